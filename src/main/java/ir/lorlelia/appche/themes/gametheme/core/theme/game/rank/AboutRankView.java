/*
 * Draws a full-screen about dialog over an overlay and closes it when the close button is tapped.
 * The constructor decodes the drawables, sizes them from the host activity's panel dimensions,
 * builds the text paints and logs an entry event. onDraw lays out the dialog frame, logo, divider
 * and text lines, and records where it placed the close button. onTouchEvent hit-tests against
 * those recorded coordinates, which stay -1 until the first draw. onDetachedFromWindow recycles
 * the frame, overlay and close bitmaps when the view leaves the window.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import org.json.JSONObject;

public class AboutRankView extends View {

    /**
     * Supplies panelWidth and panelHeight for every size and position here, and receives
     * onBackPressed when the dialog is closed.
     */
    TotalBaseActivity mainActivity;
    private Bitmap dialogTop, dialogFill, dialogBottom, hover, closeDialog, logo, line;
    private Paint bitmapPaint, lorleliaTextPaintFill, descTextPaintFill, titleTextPaintFill, valTextPaintFill, dialogTitleFill, dialogTitleStroke;
    /**
     * Top-left corner of the close button as placed by the last onDraw; isOnDymondCloseButton
     * measures its hit area from these.
     */
    private float dymondCloseButtonX = -1, dymondCloseButtonY = -1;
    /**
     * When false, onTouchEvent still consumes events but ignores them.
     */
    boolean isTouchActive = true;
    /**
     * Set on ACTION_DOWN when the press starts inside the close button's hit area; ACTION_UP
     * closes the dialog only if it is still set.
     */
    boolean isOnDymondCloseButton = false;
    private String source;

    /**
     * Every bitmap is sized here once, so later panel size changes are not reflected until a new
     * view is built.
     */
    public AboutRankView(TotalBaseActivity context, String source) {
        super(context);
        this.mainActivity = context;
        this.source = source;

        Resources res = getResources();

        // load bitmaps
        closeDialog = BitmapFactory.decodeResource(res, R.drawable.rank_close_dialog);
        // The width and height are ints, so width*919/1280 truncates before ScreenController sees
        // it. A 200 px wide image becomes 183800/1280 = 143 before being related to panelHeight.
        closeDialog = Bitmap.createScaledBitmap(closeDialog, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (closeDialog.getWidth() * 919 / 1280)), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (closeDialog.getHeight() * 919 / 1280)), true);

        dialogTop = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_top);
        dialogTop = Bitmap.createScaledBitmap(dialogTop, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (dialogTop.getWidth() * 919 / 1280)), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (dialogTop.getHeight() * 919 / 1280)), true);
        dialogFill = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_fill);
        dialogFill = Bitmap.createScaledBitmap(dialogFill, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (dialogFill.getWidth() * 919 / 1280)), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (dialogFill.getHeight() * 919 / 1280)), true);
        dialogBottom = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_bottom);
        dialogBottom = Bitmap.createScaledBitmap(dialogBottom, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (dialogBottom.getWidth() * 919 / 1280)), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (dialogBottom.getHeight() * 919 / 1280)), true);

        hover = BitmapFactory.decodeResource(res, R.drawable.rank_hover);
        // Stretched to exactly the panel size, so drawing it at 0,0 covers the whole view behind
        // the dialog.
        hover = Bitmap.createScaledBitmap(hover, mainActivity.panelWidth, mainActivity.panelHeight, true);

        logo = BitmapFactory.decodeResource(res, R.drawable.rank_about_logo);
        logo = Bitmap.createScaledBitmap(logo, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (logo.getWidth() * 919 / 1280)), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (logo.getHeight() * 919 / 1280)), true);
        line = BitmapFactory.decodeResource(res, R.drawable.rank_setting_line);
        line = Bitmap.createScaledBitmap(line, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (line.getWidth() * 919 / 1280)), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (line.getHeight() * 919 / 1280)), true);

        // paint objects
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        lorleliaTextPaintFill = new Paint();
        lorleliaTextPaintFill.setTypeface(LoadFonts.araJo);
        lorleliaTextPaintFill.setColor(Color.parseColor("#f8f6cd"));
        // Text sizes go through the same panelHeight relation as the bitmaps, so text and frame
        // scale together.
        lorleliaTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17));

        descTextPaintFill = new Paint();
        descTextPaintFill.setTypeface(LoadFonts.araJo);
        descTextPaintFill.setColor(Color.parseColor("#f8f6cd"));
        descTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 12));

        titleTextPaintFill = new Paint();
        titleTextPaintFill.setTypeface(LoadFonts.araJo);
        titleTextPaintFill.setColor(Color.parseColor("#e19f15"));
        titleTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 14));

        valTextPaintFill = new Paint();
        valTextPaintFill.setTypeface(LoadFonts.araJo);
        valTextPaintFill.setColor(Color.parseColor("#c6630e"));
        valTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 14));

        dialogTitleFill = new Paint();
        dialogTitleFill.setTypeface(LoadFonts.farNarm);
        dialogTitleFill.setColor(Color.parseColor("#f3f8f5"));
        dialogTitleFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 21));
        dialogTitleFill.setStyle(Paint.Style.FILL);
        dialogTitleFill.setAntiAlias(true);
        dialogTitleFill.setDither(true);

        dialogTitleStroke = new Paint();
        dialogTitleStroke.setTypeface(LoadFonts.farNarm);
        dialogTitleStroke.setColor(Color.parseColor("#5a1811"));
        // The stroke paint gets size 22 against the fill's 21, and its stroke width also scales
        // with panelHeight.
        dialogTitleStroke.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 22));
        dialogTitleStroke.setStyle(Paint.Style.STROKE);
        dialogTitleStroke.setStrokeWidth((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2));
        dialogTitleStroke.setAntiAlias(true);
        dialogTitleStroke.setDither(true);

        // Logging is wrapped so that any failure in building or storing the event is printed and
        // swallowed, and the view is still constructed.
        try {
            JSONObject json = new JSONObject();
            // The JSON object is empty, so the event carries "{}" as its payload.
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "AboutRankView", "enter", json.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        canvas.drawBitmap(hover, 0, 0, bitmapPaint);
        canvas.drawBitmap(hover, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0), bitmapPaint);

        // ySpace is the dialog's top edge. Every other y position in onDraw is a fixed design
        // value passed through the same panelHeight relation.
        float ySpace = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 156);
        // The frame is centred horizontally. Both halves are int divisions: with panelWidth 1080
        // and a 700 px top piece, xSpace is 540 - 350 = 190.
        float xSpace = mainActivity.panelWidth / 2 - dialogTop.getWidth() / 2;
        canvas.drawBitmap(dialogTop, xSpace, ySpace, bitmapPaint);

        float fillerYEnd = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 706);
        // The bottom piece sits at a fixed height rather than following the fill, so the dialog
        // height does not depend on the content.
        canvas.drawBitmap(dialogBottom, mainActivity.panelWidth / 2 - dialogBottom.getWidth() / 2, fillerYEnd, bitmapPaint);

        // tile the fill bitmap between the top and bottom parts of the dialog
        float y = ySpace + dialogTop.getHeight();
        // Tiles are drawn while their start is above fillerYEnd. With the fill starting at 200, a
        // tile height of 50 and an end at 706, tiles begin at 200, 250, …, 700, which is 11 tiles.
        while (y < fillerYEnd) {
            canvas.drawBitmap(dialogFill, mainActivity.panelWidth / 2 - dialogFill.getWidth() / 2, y, bitmapPaint);
            y += dialogFill.getHeight();
        }

        // Offsets are taken from the dialog's top-left corner and saved in fields, so the touch
        // hit test follows wherever the frame was drawn.
        dymondCloseButtonX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17) + xSpace;
        dymondCloseButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 16) + ySpace;
        canvas.drawBitmap(closeDialog, dymondCloseButtonX, dymondCloseButtonY, bitmapPaint);

        // The logo's left edge is placed the scaled equivalent of 42 units left of the panel
        // centre.
        canvas.drawBitmap(logo, (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -42), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 249), bitmapPaint);
        canvas.drawBitmap(line, mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -188), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 432), bitmapPaint);

        String text = "درباره ما";
        Rect dialogTextBounds = new Rect();
        dialogTitleFill.getTextBounds(text, 0, text.length(), dialogTextBounds);
        // The title is right-aligned inside the frame: its right edge sits the scaled 25 units in
        // from the top piece's right side, measured with the fill paint's bounds.
        float dialogTextXFill = xSpace + dialogTop.getWidth() - dialogTextBounds.width() - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25);
        float dialogTextYFill = ySpace + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 35);
        canvas.drawText(text, dialogTextXFill, dialogTextYFill, dialogTitleFill);

        // Each string is converted by the two LoadFonts helpers before measuring. The bounds
        // therefore describe exactly the text that is drawn, and measuring the raw string would
        // misplace it.
        text = LoadFonts.englishNumToPersian(LoadFonts.replaceAraJozChars("\u0627\u0633\u062a\u0648\u062f\u06cc\u0648 \u0646\u0645\u0648\u0646\u0647"));
        Rect lorleliaBounds = new Rect();
        lorleliaTextPaintFill.getTextBounds(text, 0, text.length(), lorleliaBounds);
        // Subtracting a negative offset moves the text right. With a centre of 540, a scaled
        // offset of 3 and a text width of 101, x is 540 + 3 - 50 = 493 (the int halving drops the
        // .5).
        float lorleliaTextXFill = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -3) - (lorleliaBounds.width() / 2);
        // Adding half the text height to the baseline puts the text's vertical middle roughly on
        // the design position.
        float lorleliaTextYFill = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 369) + (lorleliaBounds.height() / 2);
        canvas.drawText(text, lorleliaTextXFill, lorleliaTextYFill, lorleliaTextPaintFill);


        text = LoadFonts.englishNumToPersian(LoadFonts.replaceAraJozChars("\u0647\u0646\u0631 \u0628\u0647 \u0631\u0648\u0632 \u062f\u0646\u064a\u0627\u06cc \u062f\u064a\u062c\u064a\u062a\u0627\u0644"));
        Rect descTextBounds = new Rect();
        descTextPaintFill.getTextBounds(text, 0, text.length(), descTextBounds);
        float descTextXFill = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -2) - (descTextBounds.width() / 2);
        float descTextYFill = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 393) + (descTextBounds.height() / 2);
        canvas.drawText(text, descTextXFill, descTextYFill, descTextPaintFill);


        // From here the lines come in pairs: a label in titleTextPaintFill, then its value in
        // valTextPaintFill about 17 to 20 design units lower, each centred the same way.
        text = LoadFonts.englishNumToPersian(LoadFonts.replaceAraJozChars("\u0627\u064a\u0645\u064a\u0644"));
        Rect emailTextBounds = new Rect();
        titleTextPaintFill.getTextBounds(text, 0, text.length(), emailTextBounds);
        float emailTextXFill = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -5) - (emailTextBounds.width() / 2);
        float emailTextYFill = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 476) + (emailTextBounds.height() / 2);
        canvas.drawText(text, emailTextXFill, emailTextYFill, titleTextPaintFill);

        // Passing Latin text through the helpers keeps every line on the same conversion path.
        text = LoadFonts.englishNumToPersian(LoadFonts.replaceAraJozChars("info@studio.example"));
        Rect emailTextBounds2 = new Rect();
        valTextPaintFill.getTextBounds(text, 0, text.length(), emailTextBounds2);
        float emailTextXFill2 = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -5) - (emailTextBounds2.width() / 2);
        float emailTextYFill2 = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 496) + (emailTextBounds2.height() / 2);
        canvas.drawText(text, emailTextXFill2, emailTextYFill2, valTextPaintFill);


        text = LoadFonts.englishNumToPersian(LoadFonts.replaceAraJozChars("\u062a\u0644\u06af\u0631\u0627\u0645 \u067e\u0634\u062a\u064a\u0628\u0627\u0646\u06cc"));
        Rect telegramTextBounds = new Rect();
        titleTextPaintFill.getTextBounds(text, 0, text.length(), telegramTextBounds);
        float telegramTextXFill = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -4) - (telegramTextBounds.width() / 2);
        float telegramTextYFill = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 541) + (telegramTextBounds.height() / 2);
        canvas.drawText(text, telegramTextXFill, telegramTextYFill, titleTextPaintFill);

        text = LoadFonts.englishNumToPersian(LoadFonts.replaceAraJozChars("@example_support"));
        Rect telegramTextBounds2 = new Rect();
        valTextPaintFill.getTextBounds(text, 0, text.length(), telegramTextBounds2);
        float telegramTextXFill2 = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -4) - (telegramTextBounds2.width() / 2);
        float telegramTextYFill2 = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 558) + (telegramTextBounds2.height() / 2);
        canvas.drawText(text, telegramTextXFill2, telegramTextYFill2, valTextPaintFill);


        text = LoadFonts.englishNumToPersian(LoadFonts.replaceAraJozChars("\u062f\u0641\u062a\u0631 \u062a\u062c\u0627\u0631\u06cc"));
        Rect bussinessTextBounds = new Rect();
        titleTextPaintFill.getTextBounds(text, 0, text.length(), bussinessTextBounds);
        float bussinessTextXFill = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -5) - (bussinessTextBounds.width() / 2);
        float bussinessTextYFill = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 605) + (bussinessTextBounds.height() / 2);
        canvas.drawText(text, bussinessTextXFill, bussinessTextYFill, titleTextPaintFill);

        text = LoadFonts.englishNumToPersian(LoadFonts.replaceAraJozChars("\u062e\u06cc\u0627\u0628\u0627\u0646 \u0646\u0645\u0648\u0646\u0647\u060c \u067e\u0644\u0627\u0643 1"));
        Rect bussinessTextBounds2 = new Rect();
        valTextPaintFill.getTextBounds(text, 0, text.length(), bussinessTextBounds2);
        float bussinessTextXFill2 = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -6) - (bussinessTextBounds2.width() / 2);
        float bussinessTextYFill2 = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 625) + (bussinessTextBounds2.height() / 2);
        canvas.drawText(text, bussinessTextXFill2, bussinessTextYFill2, valTextPaintFill);

        text = LoadFonts.englishNumToPersian(LoadFonts.replaceAraJozChars("\u0645\u0631\u0643\u0632 \u0646\u0648\u0622\u0648\u0631\u06cc"));
        Rect innovationTextBounds = new Rect();
        titleTextPaintFill.getTextBounds(text, 0, text.length(), innovationTextBounds);
        float innovationTextXFill = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -5) - (innovationTextBounds.width() / 2);
        float innovationTextYFill = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 671) + (innovationTextBounds.height() / 2);
        canvas.drawText(text, innovationTextXFill, innovationTextYFill, titleTextPaintFill);

        text = LoadFonts.englishNumToPersian(LoadFonts.replaceAraJozChars("\u0645\u0631\u0643\u0632 \u0646\u0648\u0622\u0648\u0631\u06cc \u0646\u0645\u0648\u0646\u0647"));
        Rect innovationTextBounds2 = new Rect();
        valTextPaintFill.getTextBounds(text, 0, text.length(), innovationTextBounds2);
        float innovationTextXFill2 = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -6) - (innovationTextBounds2.width() / 2);
        float innovationTextYFill2 = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 690) + (innovationTextBounds2.height() / 2);
        canvas.drawText(text, innovationTextXFill2, innovationTextYFill2, valTextPaintFill);

        // Requesting a redraw from inside onDraw keeps the view redrawing every frame, not only
        // after a touch.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        float ex = event.getX();
        float ey = event.getY();

        // Only DOWN and UP matter. MOVE is ignored, so dragging out of the button and back in
        // before lifting still closes the dialog.
        if (isTouchActive) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Records where the gesture began, so a press that starts elsewhere cannot
                    // close the dialog by being released over the button.
                    if (isOnDymondCloseButton(ex, ey)) {
                        isOnDymondCloseButton = true;
                    } else {
                        isOnDymondCloseButton = false;
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    // Closing needs both the press and the release inside the hit area. Any other
                    // release clears the flag.
                    if (isOnDymondCloseButton) {
                        if (isOnDymondCloseButton(ex, ey)) {
                            // The host activity's back handling closes the dialog; this view does
                            // not remove itself.
                            mainActivity.onBackPressed();
                        } else {
                            isOnDymondCloseButton = false;
                        }
                    } else {
                        isOnDymondCloseButton = false;
                    }
                    invalidate();
                    break;
            }
        }
        // Returning true for every event, including ACTION_DOWN and the inactive case, keeps the
        // rest of the gesture coming to this view and stops touches reaching views beneath it.
        return true;
    }

    /**
     * The hit box is three times the button's size in each direction, starting one button-size
     * before its drawn corner. For a 40 px wide button drawn at x 100, touches from 60 up to, but
     * not including, 180 count.
     */
    public boolean isOnDymondCloseButton(float x, float y) {
        return (x >= (dymondCloseButtonX - closeDialog.getWidth()) && x < (dymondCloseButtonX + (closeDialog.getWidth() * 2)) && y >= (dymondCloseButtonY - closeDialog.getHeight()) && y < (dymondCloseButtonY + (closeDialog.getHeight() * 2)));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Each bitmap is recycled and nulled. The null checks mean a second detach does nothing
        // for that bitmap.
        if (closeDialog != null) {
            closeDialog.recycle();
            closeDialog = null;
        }

        if (dialogTop != null) {
            dialogTop.recycle();
            dialogTop = null;
        }

        if (dialogFill != null) {
            dialogFill.recycle();
            dialogFill = null;
        }

        if (dialogBottom != null) {
            dialogBottom.recycle();
            dialogBottom = null;
        }

        if (hover != null) {
            hover.recycle();
            hover = null;
        }

        // System.gc only asks the runtime to collect; it may not run at once or at all.
        System.gc();
    }
}
