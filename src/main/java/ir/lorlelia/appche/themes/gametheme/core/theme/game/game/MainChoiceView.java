/*
 * A full-screen custom View that shows a dialog offering to clear the player's used errors by
 * paying coins, at a price of errorUsed times ONE_MORE_CHOICE_COINS. The constructor decodes and
 * scales every bitmap once, reads the coin balance and logs an "enter" event. onDraw paints the
 * background, the stacked dialog, the buttons and the texts, and it drives a reward animation
 * through rewardAnimTimer; each frame ends with invalidate(), so drawing repeats continuously.
 * onTouchEvent acts on a button only when both ACTION_DOWN and ACTION_UP land on it. A paid choice
 * deducts coins, resets the error count in newMainGameView and plays the animation, and once the
 * animation finishes the view closes through onBackPressed.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.game;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.data.GameConstantParams;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.CustomToastRankView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import org.json.JSONObject;

/**
 * The dialog's layout is expressed in reference units, which
 * ScreenController.getPanelHeightInRelation converts against the activity's panelHeight.
 * Horizontal positions are offsets from the panel's centre, so the dialog stays centred on any
 * width.
 */
public class MainChoiceView extends View {

    /**
     * Host activity that supplies the panel size, the two coin stores, appMode, onBackPressed,
     * toasts and the reward sound.
     */
    TotalBaseActivity mainActivity;
    /**
     * Game view that receives the reset error count and the new coin balance after a successful
     * purchase.
     */
    NewMainGameView newMainGameView;
    private Bitmap hover;//هاور بازی

    private Bitmap topDialog;//اولین تصویر از دالوگ سبز رنگ
    private Bitmap middleDialog;//تصویر تکرارساز بین دوتصویر دالوگ سبز رنگ ، با توجه به فاصله بین آنها تکرار کننده های زیادی ممکن است لازم باشد
    private Bitmap bottomDialog;//پایین ترین تصویر از دالوگ سبز رنگ
    private Bitmap dialogDesc;//کلمه انرژی بالای بخش پیغام دالوگ
    /**
     * Title image and divider image drawn inside the dialog, plus the two button images used for
     * drawing and for hit testing.
     */
    private Bitmap choiceTitle;
    private Bitmap choiceLine;
    private Bitmap videoButton;
    private Bitmap coinButton;

    private Bitmap closeButton;

    /**
     * Bubble images for the expanding, fading reward effect: singleEnergy is used when forVideo is
     * true, multiEnergy otherwise.
     */
    private Bitmap singleEnergy;
    private Bitmap multiEnergy;

    /**
     * "+N" images chosen by getProperBitmap(forCount) and floated upward during the second phase
     * of the reward animation.
     */
    private Bitmap plus1;
    private Bitmap plus2;
    private Bitmap plus3;
    private Bitmap plus4;
    private Bitmap plus5;

    /**
     * Paints with filtering, anti-aliasing and dithering; animBitmapPaint and numBitmapPaint have
     * their alpha rewritten every animation frame.
     */
    private final Paint bgBitmapPaint;
    private Paint animBitmapPaint;
    private Paint numBitmapPaint;
    private final Paint buttonsBitmapPaint;
    private Paint itemLineTextPaint;
    private final Paint priceCoinPaintFill;
    String aboutText;

    long energy = 0;
    long energyDate;

    /**
     * -1 means no animation is running. Any other value is a frame counter that onDraw advances by
     * 10 per frame until it passes 750.
     */
    long rewardAnimTimer=-1;
    /**
     * Selects the bubble image and the drawing positions, and whether the view closes itself when
     * the animation ends (it closes only when this is false).
     */
    boolean forVideo=false;
    /**
     * Number passed to getProperBitmap; it is set from errorUsed before errorUsed is cleared, so
     * the animation shows the count that was paid for.
     */
    int forCount;
    /**
     * Gate for every touch event; while it is false, touches are consumed and ignored.
     */
    boolean isTouchActive=true;
    /**
     * Press state recorded on ACTION_DOWN and checked again on ACTION_UP.
     */
    boolean isOnCloseButton = false;
    boolean isOnVideoButton = false;
    boolean isOnCoinButton = false;

    /**
     * Button origins are assigned in onDraw on every frame, and the hit tests read them. Until the
     * first draw, they hold 0.
     */
    private float closeButtonX;
    private float closeButtonY;

    private float videoButtonX;
    private float videoButtonY;

    private float coinButtonX;
    private float coinButtonY;

    /**
     * Number of errors shown in the dialog, and the multiplier for the coin price.
     */
    private int errorUsed;

    /**
     * Every bitmap except hover is scaled by taking its pixel size times 919/1280 in integer
     * arithmetic and converting that result against the panel height. For example, a
     * 200-pixel-wide image gives 200*919/1280 = 143 (truncated from 143.6) before the conversion.
     */
    public MainChoiceView(TotalBaseActivity _mainActivity,int _errorUsed,NewMainGameView _newMainGameView)
    {
        super(_mainActivity);
        mainActivity=_mainActivity;
        errorUsed=_errorUsed;
        newMainGameView=_newMainGameView;
        Resources resources=getResources();

        hover= BitmapFactory.decodeResource(resources,R.drawable.energy_bg);
        // The background is stretched to exactly the panel size, so it covers the whole view when
        // drawn at (0,0).
        hover = Bitmap.createScaledBitmap(hover,mainActivity.panelWidth,mainActivity.panelHeight, true);

        topDialog= BitmapFactory.decodeResource(resources,R.drawable.energy_dialog_top);
        topDialog = Bitmap.createScaledBitmap(topDialog, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,topDialog.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,topDialog.getHeight() * 919 / 1280), true);
        middleDialog= BitmapFactory.decodeResource(resources,R.drawable.energy_dialog_middle);
        middleDialog = Bitmap.createScaledBitmap(middleDialog, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,middleDialog.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,middleDialog.getHeight() * 919 / 1280), true);
        bottomDialog= BitmapFactory.decodeResource(resources,R.drawable.energy_dialog_botom);
        bottomDialog = Bitmap.createScaledBitmap(bottomDialog, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,bottomDialog.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,bottomDialog.getHeight() * 919 / 1280), true);
        dialogDesc= BitmapFactory.decodeResource(resources,R.drawable.energy_dialog_desc);
        dialogDesc = Bitmap.createScaledBitmap(dialogDesc, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,dialogDesc.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,dialogDesc.getHeight() * 919 / 1280), true);

        choiceTitle= BitmapFactory.decodeResource(resources,R.drawable.game_choice_title);
        choiceTitle = Bitmap.createScaledBitmap(choiceTitle, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,choiceTitle.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,choiceTitle.getHeight() * 919 / 1280), true);
        choiceLine= BitmapFactory.decodeResource(resources,R.drawable.game_choice_line);
        choiceLine = Bitmap.createScaledBitmap(choiceLine, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,choiceLine.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,choiceLine.getHeight() * 919 / 1280), true);
        videoButton= BitmapFactory.decodeResource(resources,R.drawable.game_choice_video);
        videoButton = Bitmap.createScaledBitmap(videoButton, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,videoButton.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,videoButton.getHeight() * 919 / 1280), true);
        coinButton= BitmapFactory.decodeResource(resources,R.drawable.game_choice_coin);
        coinButton = Bitmap.createScaledBitmap(coinButton, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,coinButton.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,coinButton.getHeight() * 919 / 1280), true);

        closeButton= BitmapFactory.decodeResource(resources,R.drawable.energy_dialog_close);
        closeButton = Bitmap.createScaledBitmap(closeButton, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,closeButton.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,closeButton.getHeight() * 919 / 1280), true);

        singleEnergy= BitmapFactory.decodeResource(resources,R.drawable.double_choice_reward);
        singleEnergy = Bitmap.createScaledBitmap(singleEnergy, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,singleEnergy.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,singleEnergy.getHeight() * 919 / 1280), true);
        multiEnergy= BitmapFactory.decodeResource(resources,R.drawable.multi_choice_reward);
        multiEnergy = Bitmap.createScaledBitmap(multiEnergy, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,multiEnergy.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,multiEnergy.getHeight() * 919 / 1280), true);
        plus1= BitmapFactory.decodeResource(resources,R.drawable.reward_plus_1);
        plus1 = Bitmap.createScaledBitmap(plus1, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,plus1.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,plus1.getHeight() * 919 / 1280), true);
        plus2= BitmapFactory.decodeResource(resources,R.drawable.reward_plus_2);
        plus2 = Bitmap.createScaledBitmap(plus2, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,plus2.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,plus2.getHeight() * 919 / 1280), true);
        plus3= BitmapFactory.decodeResource(resources,R.drawable.reward_plus_3);
        plus3 = Bitmap.createScaledBitmap(plus3, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,plus3.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,plus3.getHeight() * 919 / 1280), true);
        plus4= BitmapFactory.decodeResource(resources,R.drawable.reward_plus_4);
        plus4 = Bitmap.createScaledBitmap(plus4, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,plus4.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,plus4.getHeight() * 919 / 1280), true);
        plus5= BitmapFactory.decodeResource(resources,R.drawable.reward_plus_5);
        plus5 = Bitmap.createScaledBitmap(plus5, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,plus5.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,plus5.getHeight() * 919 / 1280), true);

        bgBitmapPaint=new Paint();
        bgBitmapPaint.setFilterBitmap(true);
        bgBitmapPaint.setAntiAlias(true);
        bgBitmapPaint.setDither(true);

        animBitmapPaint=new Paint();
        animBitmapPaint.setFilterBitmap(true);
        animBitmapPaint.setAntiAlias(true);
        animBitmapPaint.setDither(true);

        numBitmapPaint=new Paint();
        numBitmapPaint.setFilterBitmap(true);
        numBitmapPaint.setAntiAlias(true);
        numBitmapPaint.setDither(true);

        buttonsBitmapPaint=new Paint();
        buttonsBitmapPaint.setFilterBitmap(true);
        buttonsBitmapPaint.setAntiAlias(true);
        buttonsBitmapPaint.setDither(true);

        //فونت قیمت سکه
        priceCoinPaintFill = new Paint();
        priceCoinPaintFill.setTypeface(LoadFonts.aDast);
        priceCoinPaintFill.setColor(Color.parseColor("#000100"));
        // Text sizes use the same conversion against the panel height as the images, so the digits
        // keep their proportion to the dialog.
        priceCoinPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,28));

        //فونت تعداد خطاها
        itemLineTextPaint = new Paint();
        itemLineTextPaint.setTypeface(LoadFonts.aDast);
        itemLineTextPaint.setColor(Color.parseColor("#ffffff"));
        itemLineTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,39));

        int coins=0;

        // The coin balance comes from dataRegister unless appMode equals RELEASE, in which case it
        // comes from dataReleaseRegister. Integer.parseInt throws NumberFormatException if the
        // stored text is not an integer, and this call sits outside the try below.
        if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue())
            coins = Integer.parseInt(mainActivity.dataRegister.giveItToMe("coins"));
        else
            coins = Integer.parseInt(mainActivity.dataReleaseRegister.giveItToMe("coins"));

        // Logging is wrapped so that a failure to build the JSON or store the event is only
        // printed, and construction still completes.
        try {
            JSONObject dataJObject = new JSONObject();
            dataJObject.put("errorUsed", errorUsed);
            dataJObject.put("coins", coins);

            UserDataStore userDataStore = new UserDataStore(mainActivity);
            userDataStore.storeEvent(new AppEvent(mainActivity, "MainChoiceView", "enter", dataJObject.toString()));
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void setEnergy(long _energy)
    {
        energy=_energy;
    }

    public void setEnergyDate(long _energyDate)
    {
        energyDate=_energyDate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //رسم هاور بازی
        canvas.drawBitmap(hover,0,0,bgBitmapPaint);

        canvas.drawBitmap(hover,0,0,bgBitmapPaint);

        // The top piece of the dialog starts at 269 reference units and the bottom piece at 559;
        // the middle piece fills the gap between them.
        float topDialogY=ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,269);
        float dialogBottomY=ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,559);

        canvas.drawBitmap(topDialog,mainActivity.panelWidth/2+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,-213),topDialogY,bgBitmapPaint);
        canvas.drawBitmap(bottomDialog,mainActivity.panelWidth/2+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,-213),dialogBottomY,bgBitmapPaint);
        //پر کردن فاصله بین بالا و پایین دیالوگ با تصویر میانی
        for(float i=topDialogY+topDialog.getHeight();i<dialogBottomY;i+=(float)middleDialog.getHeight())
            canvas.drawBitmap(middleDialog,(mainActivity.panelWidth/2)-(middleDialog.getWidth()/2),i,bgBitmapPaint);

        // The close button's origin is recomputed every frame, so isOnCloseButton always tests
        // against the latest drawn position.
        closeButtonX = mainActivity.panelWidth / 2+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,171);
        closeButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,243);

        canvas.drawBitmap(closeButton,closeButtonX,closeButtonY,bgBitmapPaint);

        canvas.drawBitmap(choiceTitle,mainActivity.panelWidth/2+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,-133),ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,328),bgBitmapPaint);
        canvas.drawBitmap(choiceLine,mainActivity.panelWidth/2+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,-188),ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,381),bgBitmapPaint);
        canvas.drawBitmap(choiceLine,mainActivity.panelWidth/2+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,-188),ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,384),bgBitmapPaint);

        coinButtonX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -89);
        coinButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 410);
        canvas.drawBitmap(coinButton, coinButtonX, coinButtonY, buttonsBitmapPaint);

        // The price text is centred on (+12, 531). The x position subtracts half the text width.
        // The baseline is centre + height/2 - bounds.bottom; for bounds with top -20 and bottom 5,
        // the baseline is centre+7, so the glyphs span centre-13 to centre+12.
        String dialogText = "" + errorUsed * GameConstantParams.ONE_MORE_CHOICE_COINS;
        Rect bounds = new Rect();
        priceCoinPaintFill.getTextBounds(dialogText, 0, dialogText.length(), bounds);
        float titleFillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 12) - bounds.width() / 2;
        float titleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 531) + bounds.height() / 2 - bounds.bottom;

        canvas.drawText(dialogText, titleFillX, titleFillY, priceCoinPaintFill);


        // The error count is centred on (+45, 460) with the same bounds-based baseline calculation
        // as the price text.
        String itemLineText = "" + errorUsed;
        Rect itemLineTextBounds = new Rect();
        itemLineTextPaint.getTextBounds(itemLineText, 0, itemLineText.length(), itemLineTextBounds);
        float itemLineTextFillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 45) - itemLineTextBounds.width() / 2;
        float itemLineTextFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 460) + itemLineTextBounds.height() / 2 - itemLineTextBounds.bottom;
        canvas.drawText(itemLineText, itemLineTextFillX, itemLineTextFillY, itemLineTextPaint);

        // First phase, for timer values 0 to 399: the bubble scales from 1.0 toward 3.1 around its
        // own centre while fading out. At timer 200, the scale is (100+0.5*210)/100 = 2.05 and the
        // alpha is 254-0.5*254 = 127.
        if(rewardAnimTimer!=-1) {
            if (rewardAnimTimer< 400) {
                float plus;
                float plusxPdf=0;
                float plusyPdf=0;

                Bitmap bitmapBubble = null;
                if(forVideo==true) {
                    bitmapBubble = singleEnergy;
                    plusxPdf=mainActivity.panelWidth/2+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,63)-(singleEnergy.getWidth()/2);
                    plusyPdf=ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,478)-(singleEnergy.getHeight()/2);
                }
                else {
                    bitmapBubble = multiEnergy;
                    plusxPdf=mainActivity.panelWidth/2+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,-36)-(multiEnergy.getWidth()/2);
                    plusyPdf=ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,479)-(multiEnergy.getHeight()/2);
                }

                Matrix transformBubble = new Matrix();
                transformBubble.setTranslate(plusxPdf, plusyPdf);
                plus = ((100 + ((rewardAnimTimer/ 400.0f) * 210.0f))) / 100.0f;

                animBitmapPaint.setAlpha((int) ( 254 - (rewardAnimTimer / 400f) * 254));

                // preScale applies the scale before the translation, with its pivot at the
                // bitmap's centre. The bubble therefore grows in place around its anchor instead
                // of drifting toward the bottom-right.
                transformBubble.preScale(plus, plus, bitmapBubble.getWidth() / 2, bitmapBubble.getHeight() / 2);
                canvas.drawBitmap(bitmapBubble, transformBubble, animBitmapPaint);
            }

            // Second phase, for timer values above 165 and below 693: diffTime runs from 0 to 527,
            // and the alpha rises over the first 264 and falls over the rest. For example, timer
            // 297 gives diff 132 and alpha 127; timer 561 gives diff 396 and alpha
            // 254-(132/264)*254 = 127.
            float pdfAnimStartTime=165;
            if (pdfAnimStartTime<rewardAnimTimer && rewardAnimTimer< 693) {
                float reverseDur=528;
                long diffTime=(long)(rewardAnimTimer-pdfAnimStartTime);

                if(diffTime<(long)(reverseDur/2)) {
                    numBitmapPaint.setAlpha((int) ((diffTime / (reverseDur/2.0f)) * 254));
                }
                else {
                    numBitmapPaint.setAlpha((int) (254 - ((diffTime - ((long)(reverseDur/2))) / (reverseDur/2.0f)) * 254));
                }

                if(forVideo==true) {
                    // The y position in reference units is (diff/528*-56 + 656)*919/1280, so the
                    // number rises from about 471 to about 431. It is centred using plus1's size
                    // whatever image is chosen; the x anchor is +61 for the video case and -35
                    // otherwise.
                    canvas.drawBitmap(getProperBitmap(forCount),mainActivity.panelWidth/2+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,61)-(plus1.getWidth()/2),ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,((((float)diffTime/528.0f)*-56.0f)+842-186)*919/1280)-(plus1.getHeight()/2),numBitmapPaint);
                }
                else {
                    canvas.drawBitmap(getProperBitmap(forCount),mainActivity.panelWidth/2+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,-35)-(plus1.getWidth()/2),ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,((((float)diffTime/528.0f)*-56.0f)+842-186)*919/1280)-plus1.getHeight()/2,numBitmapPaint);
                }
            }
            // The timer advances per frame, not per elapsed time. Starting from 0, it first
            // exceeds 750 on the 76th frame (760), when the coin case closes the view and the
            // timer returns to -1.
            rewardAnimTimer+=10;
            if(rewardAnimTimer>750) {
                if(forVideo==false) {
                    mainActivity.onBackPressed();
                }
                rewardAnimTimer=-1;
            }
        }
        // Invalidating unconditionally makes the view redraw on every frame, including while no
        // animation is running.
        invalidate();
    }

    /**
     * Values 1 to 5 map to their own "+N" image, and any other value, including 0 or 6, falls back
     * to plus1.
     */
    public Bitmap getProperBitmap(int forCount) {
        switch (forCount) {
            case 1:return plus1;
            case 2:return plus2;
            case 3:return plus3;
            case 4:return plus4;
            case 5:return plus5;
        }
        return plus1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // getAction() is compared directly with ACTION_DOWN and ACTION_UP, without masking out
        // pointer-index bits.
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        if(isTouchActive==true) {
            switch (action) {
                // A press only records which buttons contain the touch point; nothing is triggered
                // until the finger is lifted.
                case MotionEvent.ACTION_DOWN:
                    isOnCloseButton = isOnCloseButton(x, y);
                    isOnVideoButton = isOnVideoButton(x, y);
                    isOnCoinButton = isOnCoinButton(x, y);

                    invalidate();
                    break;

                // A button fires only if the finger lifts inside the same button it went down on,
                // so sliding off a button before lifting cancels the action.
                case MotionEvent.ACTION_UP:
                    if(isOnCloseButton==true) {
                        if (isOnCloseButton(x, y)) {
                            mainActivity.onBackPressed();
                        }
                    }
                    if(isOnCoinButton==true) {
                        if (isOnCoinButton(x, y)) {
                            // The balance is read again from the store at tap time rather than
                            // taken from the constructor, so it reflects any change made since the
                            // dialog opened.
                            int coins=0;

                            if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue())
                                coins = Integer.parseInt(mainActivity.dataRegister.giveItToMe("coins"));
                            else
                                coins = Integer.parseInt(mainActivity.dataReleaseRegister.giveItToMe("coins"));

                            int coinsDec=errorUsed*GameConstantParams.ONE_MORE_CHOICE_COINS;
                            // The count is captured here because errorUsed is set to 0 below, and
                            // the animation must still show the number that was paid for.
                            forCount=errorUsed;

                            // The request is logged before the balance check, so a "coinRequest"
                            // event is stored even when the purchase is refused.
                            try {
                                JSONObject dataJObject = new JSONObject();
                                dataJObject.put("coins", coins);
                                dataJObject.put("coinsDec", coinsDec);

                                UserDataStore userDataStore = new UserDataStore(mainActivity);
                                userDataStore.storeEvent(new AppEvent(mainActivity, "MainChoiceView", "coinRequest", dataJObject.toString()));
                            }catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }

                            // When the balance is short, a shop toast is shown and the method
                            // returns early. That return skips the shared reset below, so only
                            // isOnCoinButton is cleared here.
                            if(coins<coinsDec) {
                                isOnCoinButton=false;
                                mainActivity.showToastView(CustomToastRankView.SHOWSHOP, "خطا", "سکه به تعداد کافی ندارید\nکمبود سکه را خرید می کنید ؟");
                                return true;
                            }
                            else {
                                // The new balance is written back as text to the same store it was
                                // read from. For example, with coins 100 and a price of 60, "40"
                                // is stored. Clearing errorUsed makes the next frame show 0 errors
                                // and a price of 0.
                                coins -= coinsDec;
                                if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue())
                                    mainActivity.dataRegister.storeItForMe("coins", coins + "");
                                else
                                    mainActivity.dataReleaseRegister.storeItForMe("coins", coins + "");

                                errorUsed=0;
                                newMainGameView.setErrorUsed(0);
                                newMainGameView.setCoins(coins);
                            }

                            // Starting the timer at 0 with forVideo false plays both animation
                            // phases and then closes the view. Touches stay active meanwhile, so
                            // another coin tap costs 0 and restarts the timer.
                            rewardAnimTimer = 0;
                            forVideo=false;

                            mainActivity.startMpReward();

                            // This event records the values after the purchase, with errorUsed
                            // already 0.
                            try {
                                JSONObject dataJObject = new JSONObject();
                                dataJObject.put("coins",coins);
                                dataJObject.put("errorUsed", errorUsed);

                                UserDataStore userDataStore = new UserDataStore(mainActivity);
                                userDataStore.storeEvent(new AppEvent(mainActivity, "MainChoiceView", "coinDone", dataJObject.toString()));
                            }catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }

                        }
                    }

                    // Every lift clears all press flags, so a later ACTION_UP without a matching
                    // ACTION_DOWN cannot fire a button.
                    isOnCloseButton=false;
                    isOnVideoButton = false;
                    isOnCoinButton = false;
                    invalidate();
                    break;
            }
        }
        // Returning true for every event keeps this view receiving the rest of the gesture, which
        // the down/up pairing depends on.
        return true;
    }

    /**
     * The hit area is half-open: the left and top edges are inside and the right and bottom edges
     * are outside. For example, a button at x 500 that is 40 wide accepts x from 500 up to but not
     * including 540.
     */
    public boolean isOnCloseButton(float x,float y) {
        if(x>=closeButtonX && x<(closeButtonX+closeButton.getWidth()) && y>=closeButtonY && y<(closeButtonY+closeButton.getHeight()))
            return true;
        else
            return false;
    }

    /**
     * Same half-open test as the other buttons, but against videoButtonX/videoButtonY and the
     * video image's size.
     */
    public boolean isOnVideoButton(float x,float y) {
        if(x>=videoButtonX && x<(videoButtonX+videoButton.getWidth()) && y>=videoButtonY && y<(videoButtonY+videoButton.getHeight()))
            return true;
        else
            return false;
    }

    public boolean isOnCoinButton(float x,float y) {
        if(x>=coinButtonX && x<(coinButtonX+coinButton.getWidth()) && y>=coinButtonY && y<(coinButtonY+coinButton.getHeight()))
            return true;
        else
            return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Recycles the background, the four dialog images and the three button images, then nulls each
     * field. onDraw dereferences these fields without null checks, so the view must not be drawn
     * after it is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(hover!=null)
        {
            hover.recycle();
            hover=null;
        }

        if(topDialog!=null)
        {
            topDialog.recycle();
            topDialog=null;
        }
        if(middleDialog!=null)
        {
            middleDialog.recycle();
            middleDialog=null;
        }
        if(bottomDialog!=null)
        {
            bottomDialog.recycle();
            bottomDialog=null;
        }

        if(dialogDesc!=null)
        {
            dialogDesc.recycle();
            dialogDesc=null;
        }

        if(videoButton!=null)
        {
            videoButton.recycle();
            videoButton=null;
        }

        if(coinButton!=null)
        {
            coinButton.recycle();
            coinButton=null;
        }

        if(closeButton!=null)
        {
            closeButton.recycle();
            closeButton=null;
        }
    }
}
