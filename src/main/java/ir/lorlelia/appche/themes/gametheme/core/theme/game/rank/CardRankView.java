/*
 * Shows a full-panel overlay where seven cards are dealt into a fan; the player picks one, and it
 * slides to the centre and flips to reveal a description and a value painted onto its back. The
 * constructor scales every bitmap, paints the card text onto the back bitmap through drawText and
 * stores an "enter" event. onDraw ends with invalidate, so each frame advances the counters: first
 * the deal animation, then the fan with the fade-out and move of the chosen card, then the
 * continue button. onTouchEvent picks a card by testing the touch point against the rotated card
 * rectangles. When the button is pressed, it stores a "back" event, passes the game status to the
 * activity's rank view and removes this view; onDetachedFromWindow then recycles the bitmaps.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameStatus;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.PlaceData;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.DisplayUtils;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import org.json.JSONObject;

public class CardRankView extends View {

    /**
     * Centre x of each fanned card in design units; like every position here it is multiplied by
     * 919/1280 and passed through getPanelHeightInRelation, the same scaling applied to the bitmap
     * sizes, so artwork and positions stay in proportion. cardX, cardY and cardR are indexed
     * together and must keep one length.
     */
    float[] cardX = {258, 291, 325, 362, 398, 432, 465};
    /**
     * Centre y values, symmetric about the middle card at index 3; the outer cards sit lower,
     * forming an arc.
     */
    float[] cardY = {769, 754, 744, 741, 744, 754, 769};
    /**
     * Rotation in degrees, positive clockwise as in Canvas rotation, with the middle card upright.
     * The deal animation assumes neighbours differ by 10 degrees from cardR[0], so at its last
     * frame card i ends at cardR[0] + 10i + 1.
     */
    float[] cardR = {-30, -20, -10, 0, 10, 20, 30};
    /**
     * Top-left corner offsets from each card's centre, in y-up form; callers negate the y value to
     * get screen coordinates.
     */
    float[] cardOriginXs;
    float[] cardOriginYs;

    TotalBaseActivity mainActivity;
    private Bitmap hover;
    private Bitmap couninueBut;
    private Bitmap card;
    private Bitmap cardBack;
    private Bitmap titleLine;
    private Paint bitmapPaint;
    private final Paint bitmapPaintFade;
    private final Paint sortTextPaint;
    /**
     * Horizontal offset added to every card x when drawing and subtracted from touch x before card
     * hit tests.
     */
    float headerShift;
    /**
     * Deal-animation frame counter; starting at -5 gives five blank frames before frames 0 to 20
     * draw the cards.
     */
    int stepMove = -5;
    private int buttonX;
    private float buttonY;
    float steps = 20;
    /**
     * Completed deal runs; reaching 1 ends the deal phase.
     */
    int cardsActive = 0;
    /**
     * Alpha for the unselected cards: 255 until a card is confirmed, then 30 lower per frame (15
     * after eight frames, then -15 clamped to 0), after which those cards are no longer drawn.
     */
    int fadeStep=255;
    boolean fadeActive = false;
    /**
     * Selected-card progress: moveStepsGap rises by 0.5 per frame up to moveSteps, so the move and
     * flip take 40 frames; the clamp makes the two values exactly equal, which is the condition
     * for showing the button.
     */
    float moveSteps = 20;
    float moveStepsGap = 0;
    boolean activeMove = false;

    /**
     * Gates all touch handling; onTouchEvent returns true either way.
     */
    boolean isTouchActive = true;
    private GameStatus gameStatus;
    private PlaceData placeData;
    private final Paint testPaint;
    private final Paint testPaint2;
    /**
     * Index of the pressed or chosen card, -1 for none; set on press, so the card starts sliding
     * before the finger lifts.
     */
    int isCardTouchIndex = -1;
    /**
     * True until a release confirms a card; afterwards the selection can no longer change.
     */
    boolean cardTouchActive = true;
    boolean isButtonShow = false;
    /**
     * Whether the last press landed on the button; release acts on this press state, not on the
     * release position.
     */
    boolean isOnButton = false;

    public CardRankView(TotalBaseActivity mainActivity, GameStatus gameStatus, PlaceData placeData) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.gameStatus = gameStatus;
        this.placeData = placeData;

        Resources res = getResources();

        // Leftover screen width after the panel-relative width of 516, halved, to centre the card
        // fan horizontally.
        headerShift = DisplayUtils.getScreenWidth(mainActivity) - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 516);
        headerShift /= 2;

        hover = BitmapFactory.decodeResource(res, R.drawable.rank_help1_bg);
        // The background is stretched to the whole panel and drawn at (0, 0).
        hover = Bitmap.createScaledBitmap(hover, mainActivity.panelWidth, mainActivity.panelHeight, true);

        titleLine = BitmapFactory.decodeResource(res, R.drawable.rank_title_line);
        // Each bitmap is rescaled from its own decoded pixel size with the same factor used for
        // positions.
        titleLine = Bitmap.createScaledBitmap(titleLine,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, titleLine.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, titleLine.getHeight() * 919 / 1280), true);

        card = BitmapFactory.decodeResource(res, R.drawable.rank_card);

        card = Bitmap.createScaledBitmap(card,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, card.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, card.getHeight() * 919 / 1280), true);

        cardBack = BitmapFactory.decodeResource(res, R.drawable.rank_card_back);

        cardBack = Bitmap.createScaledBitmap(cardBack,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, cardBack.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, cardBack.getHeight() * 919 / 1280), true);

        couninueBut = BitmapFactory.decodeResource(res, R.drawable.rank_card_button);

        couninueBut = Bitmap.createScaledBitmap(couninueBut,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, couninueBut.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, couninueBut.getHeight() * 919 / 1280), true);


        // Top-left corner of each card, rotated around the card's center
        cardOriginXs = new float[cardR.length];
        cardOriginYs = new float[cardR.length];
        for (int i = 0; i < cardR.length; i++) {
            // Rotates the corner vector (-w/2, h/2) by -cardR in y-up coordinates; for cardR 0
            // this gives (-w/2, h/2), so the screen corner is centre minus half the size, as
            // expected.
            cardOriginXs[i] = (float) (((-card.getWidth() / 2) * Math.cos(Math.toRadians(-cardR[i])) - (card.getHeight() / 2) * Math.sin(Math.toRadians(-cardR[i]))));
            cardOriginYs[i] = (float) (((-card.getWidth() / 2) * Math.sin(Math.toRadians(-cardR[i])) + (card.getHeight() / 2) * Math.cos(Math.toRadians(-cardR[i]))));
        }

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        // A separate paint, so alpha changes during the fade affect only the unselected cards.
        bitmapPaintFade = new Paint();
        bitmapPaintFade.setFilterBitmap(true);
        bitmapPaintFade.setAntiAlias(true);
        bitmapPaintFade.setDither(true);

        sortTextPaint = new Paint();
        sortTextPaint.setTypeface(LoadFonts.aDast);
        sortTextPaint.setColor(Color.parseColor("#ffffff"));
        sortTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25));

        testPaint = new Paint();
        testPaint.setColor(Color.RED);
        testPaint2 = new Paint();
        testPaint2.setColor(Color.BLUE);

        // Paints the text into cardBack, so it must follow the scaling of cardBack above.
        cardBack = drawText(placeData);
        mainActivity.startCard();
        // JSONObject.put throws a checked exception; any failure here is only printed, so the view
        // is still built.
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("val", placeData.getVal());
            eventData.put("valType", placeData.getValType());

            UserDataStore dbUserData = new UserDataStore(mainActivity);
            dbUserData.storeEvent(new AppEvent(mainActivity, "CardRankView", "enter", eventData.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Moves the first four characters to the end
    public static String sub4(String output) {
        // For "abcdef" this returns "efabcd"; a string of exactly four characters comes back
        // unchanged, and a shorter one makes substring throw.
        return output.substring(4, output.length()) + output.substring(0, 4);
    }

    /**
     * Lays out the description and a value line as StaticLayouts, measures matching TextViews to
     * centre them, and draws both mirrored onto cardBack, returning that same bitmap.
     */
    public Bitmap drawText(PlaceData placeData) {

        TextPaint textPaint = new TextPaint();
        textPaint.setTypeface(Typeface.create(LoadFonts.shekari, 0));
        textPaint.setColor(Color.parseColor("#571717"));
        textPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 27));
        int maxWidth = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 154);


        TextPaint textPaintVal = new TextPaint(textPaint);
        textPaintVal.setColor(Color.parseColor("#565656"));

        StaticLayout mTextLayout = new StaticLayout(placeData.getDescription(), textPaint,
                maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.25f, 0.0f, false);

        // Stays empty unless valType is "place" or "dimond" and val is non-zero.
        String valText = "";
        // The sign of val picks between the two phrases while the absolute value is printed; a
        // zero val or any other valType leaves valText empty.
        if (placeData.getValType().equals("place")) {
            if (placeData.getVal() > 0) {
                valText = "( " + Math.abs(placeData.getVal()) + " خانه به جلو برو )";
            }
            if (placeData.getVal() < 0) {
                valText = "( " + Math.abs(placeData.getVal()) + " خانه به عقب برو )";
            }
        }
        if (placeData.getValType().equals("dimond")) {
            if (placeData.getVal() > 0) {
                valText = "( " + Math.abs(placeData.getVal()) + " الماس بگیر )";
            }
            if (placeData.getVal() < 0) {
                valText = "( " + Math.abs(placeData.getVal()) + " الماس بده )";
            }
        }
        StaticLayout mTextLayoutVal = new StaticLayout(valText, textPaintVal,
                maxWidth, Layout.Alignment.ALIGN_CENTER, 1.00f, 0.0f, false);

        // These TextViews are only measured, never attached; they use the same size, font, spacing
        // and width limit as the layouts so their measured sizes match what is drawn.
        TextView textView = new TextView(mainActivity);
        textView.setText(placeData.getDescription());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 27));
        textView.setTypeface(Typeface.create(LoadFonts.shekari, 0));
        textView.setLineSpacing(0.0f, 1.25f);
        textView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.UNSPECIFIED);


        TextView textViewVal = new TextView(mainActivity);
        textViewVal.setText(valText);
        textViewVal.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 27));
        textViewVal.setTypeface(Typeface.create(LoadFonts.shekari, 0));
        textViewVal.setLineSpacing(0.0f, 1.0f);
        textViewVal.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.UNSPECIFIED);


        // The card back is drawn mirrored, so the text is flipped horizontally
        Canvas c = new Canvas(cardBack);
        c.save();
        // Puts the origin at the middle of a 173-wide, 204-high text area inset by 12 and 15,
        // moved right by half the text width; after scale(-1, 1) the text runs leftwards from
        // there, so it ends up centred.
        c.translate(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 12) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 173) / 2 + (textView.getMeasuredWidth() / 2),
                ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 15) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 204) / 2 - textView.getMeasuredHeight() / 2);
        c.scale(-1, 1);
        mTextLayout.draw(c);
        mTextLayout.draw(c);
        // This is a move in the mirrored frame; shifting by half the text width minus half
        // maxWidth puts the centre of the centre-aligned value line under the centre of the
        // description, and the y term places it below the description within a 272-high area.
        c.translate((textView.getMeasuredWidth() / 2) - maxWidth / 2,
                (textView.getMeasuredHeight()) / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 272) / 2 - textViewVal.getMeasuredHeight() / 2);
        mTextLayoutVal.draw(c);
        mTextLayoutVal.draw(c);

        c.restore();
        return cardBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        canvas.drawBitmap(hover, 0, 0, bitmapPaint);

        String sortDialogText = LoadFonts.englishNumToPersian("یکی از کارت های زیر را انتخاب کن");
        Rect sortDialogTextBounds = new Rect();
        sortTextPaint.getTextBounds(sortDialogText, 0, sortDialogText.length(), sortDialogTextBounds);
        // Centred on the panel using the measured bounds; half the text height is added because
        // drawText places the baseline.
        float sortTitleFillX = mainActivity.panelWidth / 2 - sortDialogTextBounds.width() / 2;
        float sortTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 243) + sortDialogTextBounds.height() / 2;

        canvas.drawText(sortDialogText, sortTitleFillX, sortTitleFillY, sortTextPaint);
        canvas.drawBitmap(titleLine, mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -143), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 293), bitmapPaint);

        // The fan phase runs only after the deal animation below has cleared activeAnimation.
        if(!activeAnimation) {
            // The alpha is set before it is lowered, so each frame draws with the previous step's
            // value.
            bitmapPaintFade.setAlpha(fadeStep);
            if(fadeActive&&fadeStep>0){
                fadeStep = fadeStep - 30;
                if(fadeStep<0){
                    fadeStep = 0;
                    fadeActive = false;
                    activeMove = true;
                }
            }
            // Cards are drawn in index order, so higher indices lie on top; the hit test scans in
            // reverse for that reason.
            for (int i = 0; i < cardX.length; i = i + 1) {
                if (isCardTouchIndex != i) {
                    if (fadeStep != 0) {

                        Matrix rotator3 = new Matrix();
                        rotator3.setTranslate(headerShift + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (cardX[i] * 919 / 1280)) - card.getWidth() / 2
                                , ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (cardY[i] * 919 / 1280)) - card.getHeight() / 2);
                        rotator3.preRotate(cardR[i], card.getWidth() / 2, card.getHeight() / 2);
                        canvas.drawBitmap(card, rotator3, bitmapPaintFade);
                    }
                } else {
                    // Selected card moves to the center while flipping over
                    float diffS = (1 - ((moveStepsGap * (2.0f / moveSteps))));
                    // Screen position of the selected card's rotated top-left corner in the fan.
                    float cardAbsX = cardOriginXs[i] + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, ((cardX[isCardTouchIndex] * 919 / 1280)));
                    float cardAbsY = -cardOriginYs[i] + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, ((cardY[isCardTouchIndex] * 919 / 1280)));

                    float toX = 0;
                    float toY = 0;
                    float toR = 0;
                    if (cardR[isCardTouchIndex] > 0) {
                        // Both branches move the corner the fraction gap/moveSteps of the way to
                        // the target at relative (357, 317) and turn the rotation towards 0; for
                        // cardR 30 at gap 10, toR is -15, leaving the card at 15 degrees halfway
                        // there.
                        toX = moveStepsGap * (((ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 357) - (cardAbsX)) / moveSteps));
                        toY = moveStepsGap * (((ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 317) - (cardAbsY)) / moveSteps));
                        toR = -(moveStepsGap * (cardR[isCardTouchIndex] / moveSteps));
                    } else {
                        toX = moveStepsGap * (((ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 357) - (cardAbsX)) / moveSteps));
                        toY = moveStepsGap * (((ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 317) - (cardAbsY)) / moveSteps));
                        toR = (moveStepsGap * (-cardR[isCardTouchIndex] / moveSteps));
                    }

                    Matrix rotator4 = new Matrix();
                    rotator4.setTranslate(headerShift + cardAbsX + toX, cardAbsY + toY);
                    // Rotation and the flip scale both pivot at the corner, since the translation
                    // places the corner and not the centre.
                    rotator4.preRotate(cardR[isCardTouchIndex] + toR, 0, 0);
                    rotator4.preScale(diffS, 1f);
                    if (diffS > 0)
                        canvas.drawBitmap(card, rotator4, bitmapPaint);
                    else
                        canvas.drawBitmap(cardBack, rotator4, bitmapPaint);
                    // Advances even while the card is only pressed; a release elsewhere resets it.
                    moveStepsGap = (float) (moveStepsGap + 0.5);
                        if (moveStepsGap > moveSteps) {
                            moveStepsGap = moveSteps;

                        }
                }
            }
            // Also records the button rectangle that isOnButton tests.
            if(moveSteps==moveStepsGap){
                isButtonShow = true;
                buttonX = mainActivity.panelWidth / 2 - couninueBut.getWidth() / 2;
                buttonY =ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 636);
                canvas.drawBitmap(couninueBut, buttonX , buttonY, bitmapPaint);
            }
        }

        if (activeAnimation) {
            if (stepMove >= 0) {
                for (int i = 0; i < cardY.length; i = i + 1) {

                    // Card i's extra rotation grows linearly from 0 to i*10 degrees as stepMove
                    // goes from 0 to 20.
                    float diffR = (stepMove) * ((i * 10) * 1.0f / steps);
                    // Offset of card 0's centre from a pivot at relative (259, 681), with y
                    // flipped upwards.
                    float cardAbsX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, ((cardX[0] * 919 / 1280))) - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,  259);
                    float cardAbsY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,  681) - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, ((cardY[0] * 919 / 1280)));

                    // Rotating the offset by -diffR in y-up coordinates swings it clockwise on
                    // screen, so each card sweeps out from card 0's slot around the pivot.
                    float cardOriginX = (float) ((cardAbsX) * Math.cos(Math.toRadians(-diffR)) - (cardAbsY) * Math.sin(Math.toRadians(-diffR)));
                    float cardOriginY = (float) ((cardAbsX) * Math.sin(Math.toRadians(-diffR)) + (cardAbsY) * Math.cos(Math.toRadians(-diffR)));

                    float cardNewCenterX =  cardOriginX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 259) ;
                    float cardNewCenterY = -cardOriginY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 681) ;

                    Matrix rotator3 = new Matrix();
                    rotator3.setTranslate(headerShift + cardNewCenterX - card.getWidth() / 2, cardNewCenterY - card.getHeight() / 2);
                    rotator3.preRotate(cardR[0] + diffR + 1, card.getWidth() / 2, card.getHeight() / 2);
                    canvas.drawBitmap(card, rotator3, bitmapPaint);
                }
            }
            // Counts every frame, including the blank delay frames while stepMove is negative.
            stepMove++;
            if (stepMove > steps) {
                stepMove = 0;
                cardsActive++;
                if (cardsActive == 1)
                    activeAnimation = false;
            }
        }
        // Unconditional redraw: every animation advances one step per frame, so its speed follows
        // the frame rate.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();


        // Card hit tests use panel coordinates; the button test adds the shift back because the
        // button is drawn without headerShift.
        x = x - headerShift;
        if (isTouchActive) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if(cardTouchActive)
                    isCardTouchIndex = isCardTouchIndex(x, y);
                    isOnButton = isOnButton(x + headerShift, y);
                    postInvalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // A card is confirmed only when the release hits the same card as the press,
                    // and only while selection is still open.
                    if (isCardTouchIndex == isCardTouchIndex(x, y)&&isCardTouchIndex != -1&&cardTouchActive) {
                        cardTouchActive = false;
                        mainActivity.stopCard();
                        mainActivity.startViewCard();

                        // Starts the fade of the other cards in onDraw.
                        fadeActive = true;

                        postInvalidate();
                        break;
                    }else {
                        // A release off the pressed card clears the selection and its progress, so
                        // a partly moved card snaps back to the fan.
                        if (cardTouchActive) {
                            isCardTouchIndex = -1;
                            moveStepsGap = 0;
                            isButtonShow = false;
                        }
                        // The button only counts once it is shown, because buttonX and buttonY are
                        // 0 until onDraw sets them.
                        if(isButtonShow&&isOnButton){
                            try {
                                JSONObject eventData = new JSONObject();

                                UserDataStore dbUserData = new UserDataStore(mainActivity);
                                dbUserData.storeEvent(new AppEvent(mainActivity, "CardRankView", "back", eventData.toString()));
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                            mainActivity.mainRankView.setGameStatus(gameStatus);
                            ((AbsoluteLayout) getParent()).removeView(this);

                        }
                    }

                    invalidate();
                    break;
            }

        }
        // Consuming every event keeps the later ACTION_UP coming to this view.
        return true;
    }

    // Returns the index of the topmost card under the point, or -1
    private int isCardTouchIndex(float x, float y) {

        // Scanning from the last index finds the topmost card when cards overlap; it tests fan
        // positions, not where a selected card has moved.
        for (int i = cardX.length - 1; i >= 0; i--) {
            float cardOriginX = (float) (((-card.getWidth() / 2) * Math.cos(Math.toRadians(-cardR[i])) - (card.getHeight() / 2) * Math.sin(Math.toRadians(-cardR[i]))));
            float cardOriginY = (float) (((-card.getWidth() / 2) * Math.sin(Math.toRadians(-cardR[i])) + (card.getHeight() / 2) * Math.cos(Math.toRadians(-cardR[i])))) ;

            float cardAbsX = cardOriginX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, ((cardX[i] * 919 / 1280)));
            float cardAbsY = -cardOriginY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, ((cardY[i] * 919  / 1280)));
            // The point relative to the rotated corner is turned back by -cardR into the card's
            // unrotated frame, where the test is a plain rectangle; for cardR 0, a point at corner
            // + (1, 1) gives xS = 1 and yS = 1, which is inside.
            float xB = x-cardAbsX;
            float yB = y-cardAbsY;

            float xS = (float) (xB * Math.cos(Math.toRadians(-cardR[i])) - yB * Math.sin(Math.toRadians(-cardR[i])));
            float yS = (float) (xB * Math.sin(Math.toRadians(-cardR[i])) + yB * Math.cos(Math.toRadians(-cardR[i])));
            if (xS >= 0 && yS >= 0 && xS < card.getWidth() && yS < card.getHeight()) {
                return i;
            }
        }
        return -1;
    }

    public boolean isOnButton(float x, float y) {

        // A half-open rectangle at the button's drawn position.
        if (x >= buttonX && x < buttonX + couninueBut.getWidth()&& y >= buttonY && y < buttonY + couninueBut.getHeight()) {
            return true;
        }

        return false;
    }

    /**
     * Starts true, so the deal animation runs before the fan can be touched.
     */
    private boolean activeAnimation = true;

    // Point-in-polygon test by ray casting
    public boolean contains(Point[] polygon, Point testPoint) {
        boolean result = false;
        for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
            // The division runs only when the edge straddles the test y, so the two y values
            // differ; Point uses ints, so the crossing x is truncated. An empty polygon skips the
            // loop and returns false.
            if ((polygon[i].y > testPoint.y) != (polygon[j].y > testPoint.y) &&
                    (testPoint.x < (polygon[j].x - polygon[i].x) * (testPoint.y - polygon[i].y) / (polygon[j].y - polygon[i].y) + polygon[i].x)) {
                if (result) result = false;
                else result = true;
            }
        }
        return result;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mainActivity.stopCard();
        mainActivity.stopViewCard();
        mainActivity.setRankOceanRankingSound();



        // The null checks let a repeated detach pass without error.
        if (card != null) {
            card.recycle();
            card = null;
        }

        if (cardBack != null) {
            cardBack.recycle();
            cardBack = null;
        }

        if (titleLine != null) {
            titleLine.recycle();
            titleLine = null;
        }

        if (hover != null) {
            hover.recycle();
            hover = null;
        }

        if (couninueBut != null) {
            couninueBut.recycle();
            couninueBut = null;
        }
        System.gc();
    }

}
