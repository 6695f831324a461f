/*
 * Shows a full-screen energy-refill dialog as a custom View. It reads the player's energy and its
 * refill timestamp from one of two stores, picked by the activity's appMode. It then shows either
 * a countdown with a coin price or a dimmed full-capacity layout. A paid refill writes the new
 * coin and energy values back and pushes them to the activity's other views. It then plays a
 * reward animation counted in frames and closes through onBackPressed. onDraw saves the button
 * positions that onTouchEvent hit-tests, and it ends by invalidating itself, so the clock and the
 * animation redraw on every frame.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.level;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.data.GameConstantParams;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.CustomToastRankView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;

import org.json.JSONObject;

import static ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController.getPanelHeightInRelation;

public class MainEnergyView extends View {

    private Bitmap hover;
    private float closeButtonX;
    /**
     * energy is the current count; energyDate is compared with SystemClock.elapsedRealtime() in
     * onDraw, so it holds milliseconds on that clock. The value -1 means no countdown is running
     * and switches the dialog to its full layout.
     */
    long energy, energyDate;
    /**
     * Reward animation clock, stepped by 10 on each onDraw rather than by real milliseconds; -1
     * means idle, and 0 starts the animation.
     */
    long rewardAnimTimer = -1;
    /**
     * Picks the icon and number positions for the animation, and whether the dialog closes when it
     * ends (only when false).
     */
    boolean forVideo = false;
    /**
     * How many energy points the last purchase granted; getProperBitmap turns it into the matching
     * plus image.
     */
    int forCount;
    private float closeButtonY;
    private float videoButtonX;
    private float videoButtonY;
    private float coinButtonX;
    private float coinButtonY;
    private Bitmap topDialog;
    private Bitmap middleDialog;
    private Bitmap bottomDialog;
    private Bitmap dialogDesc;
    private Bitmap dialogDescFull;
    private Bitmap timeTitle;
    private Bitmap timeBg;
    private Bitmap videoButton;
    private Bitmap coinButton;
    private Bitmap closeButton;
    private Bitmap singleEnergy;
    private Bitmap multiEnergy;
    private Bitmap plus1;
    private Bitmap plus2;
    private Bitmap plus3;
    private Bitmap plus4;
    private Bitmap plus5;


    /*
     * start paint
     * */
    private final Paint bgBitmapPaint;
    private Paint animBitmapPaint;
    private Paint numBitmapPaint;
    private final Paint buttonsBitmapPaint;
    /*
     * end paint
     * */


    private final Paint priceCoinPaintFill;
    private final Paint timeFillPaintFill;
    private Paint itemLineTextPaint;
    private Paint timePaintStroke;
    boolean isTouchActive = true;

    /**
     * Set on ACTION_DOWN and checked again on ACTION_UP, so a button fires only when the press
     * both starts and ends inside it.
     */
    boolean isOnCloseButton = false;
    boolean isOnVideoButton = false;
    boolean isOnCoinButton = false;
    String aboutText;

    TotalBaseActivity mainActivity;

    /**
     * Every bitmap is decoded once here and scaled to fit the panel height. The paints are
     * prepared once and only have their alpha or text size changed later in onDraw.
     */
    public MainEnergyView(TotalBaseActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        Resources res = this.getResources();

        aboutText = mainActivity.dataRegister.giveItToMe("about_us");

        hover = BitmapFactory.decodeResource(res, R.drawable.energy_bg);
        // The background is stretched to exactly the panel size, so it fills the view at (0, 0)
        // with no panel-height conversion.
        hover = Bitmap.createScaledBitmap(hover, mainActivity.panelWidth, mainActivity.panelHeight, true);

        topDialog = BitmapFactory.decodeResource(res, R.drawable.energy_dialog_top);
        // The pixel sizes are multiplied by 919 and divided by 1280 in int arithmetic before
        // getPanelHeightInRelation sees them. For example, a 200-pixel width gives 183800 / 1280 =
        // 143, with the fraction dropped. The same pattern repeats for each image below.
        topDialog = Bitmap.createScaledBitmap(topDialog, (int) getPanelHeightInRelation(mainActivity.panelHeight, topDialog.getWidth() * 919 / 1280), (int) getPanelHeightInRelation(mainActivity.panelHeight, topDialog.getHeight() * 919 / 1280), true);

        middleDialog = BitmapFactory.decodeResource(res, R.drawable.energy_dialog_middle);
        middleDialog = Bitmap.createScaledBitmap(middleDialog, (int) getPanelHeightInRelation(mainActivity.panelHeight, middleDialog.getWidth() * 919 / 1280), (int) getPanelHeightInRelation(mainActivity.panelHeight, middleDialog.getHeight() * 919 / 1280), true);

        bottomDialog = BitmapFactory.decodeResource(res, R.drawable.energy_dialog_botom);
        bottomDialog = Bitmap.createScaledBitmap(bottomDialog, (int) getPanelHeightInRelation(mainActivity.panelHeight, bottomDialog.getWidth() * 919 / 1280), (int) getPanelHeightInRelation(mainActivity.panelHeight, bottomDialog.getHeight() * 919 / 1280), true);

        dialogDesc = BitmapFactory.decodeResource(res, R.drawable.energy_dialog_desc);
        dialogDesc = Bitmap.createScaledBitmap(dialogDesc, (int) getPanelHeightInRelation(mainActivity.panelHeight, dialogDesc.getWidth() * 919 / 1280), (int) getPanelHeightInRelation(mainActivity.panelHeight, dialogDesc.getHeight() * 919 / 1280), true);

        dialogDescFull = BitmapFactory.decodeResource(res, R.drawable.energy_dialog_desc_full);
        dialogDescFull = Bitmap.createScaledBitmap(dialogDescFull, (int) getPanelHeightInRelation(mainActivity.panelHeight, dialogDescFull.getWidth() * 919 / 1280), (int) getPanelHeightInRelation(mainActivity.panelHeight, dialogDescFull.getHeight() * 919 / 1280), true);

        timeTitle = BitmapFactory.decodeResource(res, R.drawable.energy_dialog_time_title);
        timeTitle = Bitmap.createScaledBitmap(timeTitle, (int) getPanelHeightInRelation(mainActivity.panelHeight, timeTitle.getWidth() * 919 / 1280), (int) getPanelHeightInRelation(mainActivity.panelHeight, timeTitle.getHeight() * 919 / 1280), true);

        timeBg = BitmapFactory.decodeResource(res, R.drawable.energy_dialog_time_bg);
        timeBg = Bitmap.createScaledBitmap(timeBg, (int) getPanelHeightInRelation(mainActivity.panelHeight, timeBg.getWidth() * 919 / 1280), (int) getPanelHeightInRelation(mainActivity.panelHeight, timeBg.getHeight() * 919 / 1280), true);

        videoButton = BitmapFactory.decodeResource(res, R.drawable.energy_video_button);
        videoButton = Bitmap.createScaledBitmap(videoButton, (int) getPanelHeightInRelation(mainActivity.panelHeight, videoButton.getWidth() * 919 / 1280), (int) getPanelHeightInRelation(mainActivity.panelHeight, videoButton.getHeight() * 919 / 1280), true);

        coinButton = BitmapFactory.decodeResource(res, R.drawable.energy_coin_button);
        coinButton = Bitmap.createScaledBitmap(coinButton, (int) getPanelHeightInRelation(mainActivity.panelHeight, coinButton.getWidth() * 919 / 1280), (int) getPanelHeightInRelation(mainActivity.panelHeight, coinButton.getHeight() * 919 / 1280), true);

        closeButton = BitmapFactory.decodeResource(res, R.drawable.energy_dialog_close);
        closeButton = Bitmap.createScaledBitmap(closeButton, (int) getPanelHeightInRelation(mainActivity.panelHeight, closeButton.getWidth() * 919 / 1280), (int) getPanelHeightInRelation(mainActivity.panelHeight, closeButton.getHeight() * 919 / 1280), true);

        singleEnergy = BitmapFactory.decodeResource(res, R.drawable.single_energy_reward);
        singleEnergy = Bitmap.createScaledBitmap(singleEnergy, (int) getPanelHeightInRelation(mainActivity.panelHeight, singleEnergy.getWidth() * 919 / 1280), (int) getPanelHeightInRelation(mainActivity.panelHeight, singleEnergy.getHeight() * 919 / 1280), true);

        multiEnergy = BitmapFactory.decodeResource(res, R.drawable.single_energy_reward);
        multiEnergy = Bitmap.createScaledBitmap(multiEnergy, (int) getPanelHeightInRelation(mainActivity.panelHeight, multiEnergy.getWidth() * 919 / 1280), (int) getPanelHeightInRelation(mainActivity.panelHeight, multiEnergy.getHeight() * 919 / 1280), true);

        plus1 = BitmapFactory.decodeResource(res, R.drawable.reward_plus_1);
        plus1 = Bitmap.createScaledBitmap(plus1, (int) getPanelHeightInRelation(mainActivity.panelHeight, plus1.getWidth() * 919 / 1280), (int) getPanelHeightInRelation(mainActivity.panelHeight, plus1.getHeight() * 919 / 1280), true);

        plus2 = BitmapFactory.decodeResource(res, R.drawable.reward_plus_2);
        plus2 = Bitmap.createScaledBitmap(plus2, (int) getPanelHeightInRelation(mainActivity.panelHeight, plus2.getWidth() * 919 / 1280), (int) getPanelHeightInRelation(mainActivity.panelHeight, plus2.getHeight() * 919 / 1280), true);

        plus3 = BitmapFactory.decodeResource(res, R.drawable.reward_plus_3);
        plus3 = Bitmap.createScaledBitmap(plus3, (int) getPanelHeightInRelation(mainActivity.panelHeight, plus3.getWidth() * 919 / 1280), (int) getPanelHeightInRelation(mainActivity.panelHeight, plus3.getHeight() * 919 / 1280), true);

        plus4 = BitmapFactory.decodeResource(res, R.drawable.reward_plus_4);
        plus4 = Bitmap.createScaledBitmap(plus4, (int) getPanelHeightInRelation(mainActivity.panelHeight, plus4.getWidth() * 919 / 1280), (int) getPanelHeightInRelation(mainActivity.panelHeight, plus4.getHeight() * 919 / 1280), true);

        plus5 = BitmapFactory.decodeResource(res, R.drawable.reward_plus_5);
        plus5 = Bitmap.createScaledBitmap(plus5, (int) getPanelHeightInRelation(mainActivity.panelHeight, plus5.getWidth() * 919 / 1280), (int) getPanelHeightInRelation(mainActivity.panelHeight, plus5.getHeight() * 919 / 1280), true);


        // Separate Paint objects are needed because onDraw changes the alpha on some of them.
        // Sharing one would leak the dimming or fading from one group of images into the others.
        bgBitmapPaint = new Paint();
        bgBitmapPaint.setFilterBitmap(true);
        bgBitmapPaint.setAntiAlias(true);
        bgBitmapPaint.setDither(true);

        animBitmapPaint = new Paint();
        animBitmapPaint.setFilterBitmap(true);
        animBitmapPaint.setAntiAlias(true);
        animBitmapPaint.setDither(true);

        numBitmapPaint = new Paint();
        numBitmapPaint.setFilterBitmap(true);
        numBitmapPaint.setAntiAlias(true);
        numBitmapPaint.setDither(true);

        buttonsBitmapPaint = new Paint();
        buttonsBitmapPaint.setFilterBitmap(true);
        buttonsBitmapPaint.setAntiAlias(true);
        buttonsBitmapPaint.setDither(true);

        priceCoinPaintFill = new Paint();
        priceCoinPaintFill.setTypeface(LoadFonts.aDast);
        priceCoinPaintFill.setColor(Color.parseColor("#000100"));
        priceCoinPaintFill.setTextSize((int) getPanelHeightInRelation(mainActivity.panelHeight, 28));


        // Paint for the countdown. Its text size is reset on each frame in onDraw, 23 while
        // counting down and 21 in the full state, so the value set here only matters until the
        // first draw.
        timeFillPaintFill = new Paint();
        timeFillPaintFill.setTypeface(Typeface.create(LoadFonts.aDast, Typeface.BOLD));
        timeFillPaintFill.setColor(Color.parseColor("#ffffff"));
        timeFillPaintFill.setTextSize((int) getPanelHeightInRelation(mainActivity.panelHeight, 23));
        timeFillPaintFill.setStyle(Paint.Style.FILL);
        // The shadow offset is scaled with the panel height like the layout, but the blur radius
        // of 5 is not scaled.
        timeFillPaintFill.setShadowLayer(5, getPanelHeightInRelation(mainActivity.panelHeight, 2), getPanelHeightInRelation(mainActivity.panelHeight, 2), Color.parseColor("#aa000000"));
        timeFillPaintFill.setFilterBitmap(true);
        timeFillPaintFill.setAntiAlias(true);
        timeFillPaintFill.setDither(true);

        itemLineTextPaint = new Paint();
        itemLineTextPaint.setTypeface(LoadFonts.aDast);
        itemLineTextPaint.setColor(Color.parseColor("#ffffff"));
        itemLineTextPaint.setTextSize((int) getPanelHeightInRelation(mainActivity.panelHeight, 39));


        // Debug and release builds keep separate stores. Each read and write of energy,
        // energy_date and coins below follows this same appMode check. A non-numeric stored value
        // makes parseLong throw, and nothing in the constructor catches it.
        if (mainActivity.appMode != TotalBaseActivity.RELEASE)
            energyDate = Long.parseLong(mainActivity.dataRegister.giveItToMe("energy_date"));
        else
            energyDate = Long.parseLong(mainActivity.dataReleaseRegister.giveItToMe("energy_date"));

        if (mainActivity.appMode != TotalBaseActivity.RELEASE)
            energy = Integer.parseInt(mainActivity.dataRegister.giveItToMe("energy"));
        else
            energy = Integer.parseInt(mainActivity.dataReleaseRegister.giveItToMe("energy"));

        // Called only after energy and energyDate have been loaded from the store.
        mainActivity.handleEnergy();

        // The analytics event is wrapped so that a JSON or storage failure only prints a stack
        // trace and does not stop the view from being built.
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("energy", energy);
            eventData.put("energyDate", energyDate);
            UserDataStore uds = new UserDataStore(mainActivity);
            uds.storeEvent(new AppEvent(mainActivity, "MainEnergyView", "enter", eventData.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Used by the coin handler through mainActivity.mainEnergyView; the new value shows up on the
     * next onDraw.
     */
    public void setEnergy(long energy) {
        this.energy = energy;
    }

    /**
     * Passing -1 switches the next frame to the full-capacity layout and disables the coin
     * purchase.
     */
    public void setEnergyDate(long energyDate) {
        this.energyDate = energyDate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Every frame repaints from the background up, so nothing from earlier frames needs
        // clearing.
        canvas.drawBitmap(hover, 0, 0, bgBitmapPaint);

        float topDialogY = getPanelHeightInRelation(mainActivity.panelHeight, 160);
        // The top and bottom caps use a fixed left offset from the centre, while the middle tiles
        // are centred by their own width.
        canvas.drawBitmap(topDialog, mainActivity.panelWidth / 2 + getPanelHeightInRelation(mainActivity.panelHeight, -213), topDialogY, bgBitmapPaint);

        float dialogBottomY = getPanelHeightInRelation(mainActivity.panelHeight, 693);
        canvas.drawBitmap(bottomDialog, mainActivity.panelWidth / 2 + getPanelHeightInRelation(mainActivity.panelHeight, -213), dialogBottomY, bgBitmapPaint);


        float baseDialogFillY = topDialogY + topDialog.getHeight();

        // Repeats the middle slice downward from under the top cap until the y position reaches
        // dialogBottomY. If the top cap already ends at or past that line, no tile is drawn.
        while (baseDialogFillY < dialogBottomY) {
            canvas.drawBitmap(middleDialog, mainActivity.panelWidth / 2 - middleDialog.getWidth() / 2, baseDialogFillY, bgBitmapPaint);

            baseDialogFillY += middleDialog.getHeight();
        }

        // The close button's position is stored in fields rather than locals because
        // isOnCloseButton tests touches against it. Before the first draw it is still 0, 0.
        closeButtonX = mainActivity.panelWidth / 2 + getPanelHeightInRelation(mainActivity.panelHeight, 170);
        closeButtonY = getPanelHeightInRelation(mainActivity.panelHeight, 134);

        canvas.drawBitmap(closeButton, closeButtonX, closeButtonY, bgBitmapPaint);


        canvas.drawBitmap(timeTitle, mainActivity.panelWidth / 2 + getPanelHeightInRelation(mainActivity.panelHeight, -73), getPanelHeightInRelation(mainActivity.panelHeight, 381), bgBitmapPaint);
        canvas.drawBitmap(timeBg, mainActivity.panelWidth / 2 + getPanelHeightInRelation(mainActivity.panelHeight, -125), getPanelHeightInRelation(mainActivity.panelHeight, 421), bgBitmapPaint);

        String text;
        if (energyDate != -1) {

            // reverseSec is the whole-second distance to the end of the refill gap. The absolute
            // value keeps it positive once the gap has passed, so the clock then counts upward.
            // For example, 475 remaining seconds give hour 0, minute 7 and second 55, shown as 00
            // : 07 : 55.
            long diffSecTime = (SystemClock.elapsedRealtime() - energyDate) / 1000;
            long reverseSec = Math.abs(diffSecTime - GameConstantParams.ENERGY_GAP_TIME_MIN * 60);

            long diffTimeHour = reverseSec / 3600;
            String hourText;
            // Each field is padded to two digits by prefixing "0" to values from 0 to 9. Hours
            // above 99 simply print more digits.
            if (diffTimeHour > 9)
                hourText = diffTimeHour + "";
            else
                hourText = "0" + diffTimeHour;

            long diffTimeMin = (reverseSec % 3600) / 60;
            String minText;
            if (diffTimeMin > 9)
                minText = diffTimeMin + "";
            else
                minText = "0" + diffTimeMin;

            long diffTimeSec = reverseSec % 60;
            String secText;
            if (diffTimeSec > 9)
                secText = diffTimeSec + "";
            else
                secText = "0" + diffTimeSec;

            text = hourText + " : " + minText + " : " + secText;

            // Fires only on frames where the whole-second difference is exactly 0, which can
            // happen on several frames within that second.
            if (reverseSec == 0) {
                mainActivity.handleEnergy();
            }
            timeFillPaintFill.setTextSize((int) getPanelHeightInRelation(mainActivity.panelHeight, 23));


            // Restores full opacity to the coin button and price, undoing the dimming from the
            // full-capacity branch.
            buttonsBitmapPaint.setAlpha(255);
            priceCoinPaintFill.setAlpha(255);
            canvas.drawBitmap(dialogDesc, mainActivity.panelWidth / 2 + getPanelHeightInRelation(mainActivity.panelHeight, -147), getPanelHeightInRelation(mainActivity.panelHeight, 238), bgBitmapPaint);
        } else {
            // A fixed label replaces the countdown. The coin button and both text lines are drawn
            // at alpha 51 out of 255, and the touch handler refuses purchases while energyDate is
            // -1.
            text = "ظرفیت تکمیل";
            timeFillPaintFill.setTextSize((int) getPanelHeightInRelation(mainActivity.panelHeight, 21));

            buttonsBitmapPaint.setAlpha(51);
            priceCoinPaintFill.setAlpha(51);
            itemLineTextPaint.setAlpha(51);
            canvas.drawBitmap(dialogDescFull, mainActivity.panelWidth / 2 + getPanelHeightInRelation(mainActivity.panelHeight, -130), getPanelHeightInRelation(mainActivity.panelHeight, 238), bgBitmapPaint);
        }

        // Saved for isOnCoinButton, like the close button position.
        coinButtonX = mainActivity.panelWidth / 2 + getPanelHeightInRelation(mainActivity.panelHeight, -89);
        coinButtonY = getPanelHeightInRelation(mainActivity.panelHeight, 570);

        canvas.drawBitmap(coinButton, coinButtonX, coinButtonY, buttonsBitmapPaint);

        Rect textBounds = new Rect();
        timeFillPaintFill.getTextBounds(text, 0, text.length(), textBounds);
        // The countdown is drawn from a fixed left x, not centred on its measured width.
        float textX = mainActivity.panelWidth / 2 + getPanelHeightInRelation(mainActivity.panelHeight, -43);
        float textY = getPanelHeightInRelation(mainActivity.panelHeight, 454);
        canvas.drawText(text, textX, textY, timeFillPaintFill);


        // The price is the missing energy times the per-point rate, truncated to int. With 3
        // points missing and a rate of 20 it shows "60". The touch handler repeats the same
        // formula to charge the player.
        String followDialogText = "" + (int) ((GameConstantParams.MAX_ENERGY - energy) * GameConstantParams.ONE_MORE_ENERGY_COINS);
        Rect followDialogTextBounds = new Rect();
        priceCoinPaintFill.getTextBounds(followDialogText, 0, followDialogText.length(), followDialogTextBounds);

        // Centring on a point: half the text width is subtracted for x. For y, the baseline is
        // centre + height / 2 - bounds.bottom. With bounds from -20 to 4 (height 24), the baseline
        // sits 8 below the centre and the glyphs span 12 above and 12 below it.
        float followTitleFillX = mainActivity.panelWidth / 2 + getPanelHeightInRelation(mainActivity.panelHeight, 12) - followDialogTextBounds.width() / 2;
        float followTitleFillY = getPanelHeightInRelation(mainActivity.panelHeight, 664) + followDialogTextBounds.height() / 2 - followDialogTextBounds.bottom;

        canvas.drawText(followDialogText, followTitleFillX, followTitleFillY, priceCoinPaintFill);


        /**
         * item line2
         * */
        String itemLine2DialogText = (GameConstantParams.MAX_ENERGY - energy) + "";
        // The count of missing energy points is centred the same way as the price, around its own
        // anchor point.
        Rect itemLine2DialogTextBounds = new Rect();
        itemLineTextPaint.getTextBounds(itemLine2DialogText, 0, itemLine2DialogText.length(), itemLine2DialogTextBounds);

        float itemLine2Line2FillX = mainActivity.panelWidth / 2 + getPanelHeightInRelation(mainActivity.panelHeight, 45) - itemLine2DialogTextBounds.width() / 2;
        float itemLine2Line2FillY = getPanelHeightInRelation(mainActivity.panelHeight, 594) + itemLine2DialogTextBounds.height() / 2 - itemLine2DialogTextBounds.bottom;

        canvas.drawText(itemLine2DialogText, itemLine2Line2FillX, itemLine2Line2FillY, itemLineTextPaint);

        /***
         * energy animation
         */
        if (rewardAnimTimer != -1) {
            // Two overlapping phases. For timer values below 400 the energy icon grows and fades.
            // Between 165 and 693 a "+N" image fades in, then out, while rising. The timer goes 0,
            // 10, ..., 690 before it passes 693, so the whole animation lasts 70 frames.
            if (rewardAnimTimer < 400) {
                Bitmap animBitmap = null;
                float tranX = 0;
                float tranY = 0;
                if (forVideo) {
                    animBitmap = singleEnergy;
                    // The icon is centred on an anchor: the video case uses the point at +63, 612,
                    // and the coin case the point at -36, 614.
                    tranX = mainActivity.panelWidth / 2 + getPanelHeightInRelation(mainActivity.panelHeight, 63) - singleEnergy.getWidth() / 2;
                    tranY = getPanelHeightInRelation(mainActivity.panelHeight, 612) - singleEnergy.getHeight() / 2;
                } else {
                    animBitmap = multiEnergy;
                    tranX = mainActivity.panelWidth / 2 + getPanelHeightInRelation(mainActivity.panelHeight, -36) - multiEnergy.getWidth() / 2;
                    tranY = getPanelHeightInRelation(mainActivity.panelHeight, 614) - multiEnergy.getHeight() / 2;
                }

                // translate bitmap to destination
                Matrix m = new Matrix();
                m.setTranslate(tranX, tranY);

                // scale transition, from small to large
                float scale = (((rewardAnimTimer / (float) 400) * (310 - 100) + 100) / 100);

                // alpha transition, from opaque to transparent
                animBitmapPaint.setAlpha((int) (254 - ((rewardAnimTimer / (float) 400) * 254)));

                // set the current scale transition
                m.preScale(scale, scale, animBitmap.getWidth() / 2, animBitmap.getHeight() / 2);

                // preScale is applied before the translation and pivots on the bitmap centre, so
                // the icon grows around its own middle. At timer 200, scale = (0.5 * 210 + 100) /
                // 100 = 2.05 and alpha = 254 - 127 = 127.
                canvas.drawBitmap(animBitmap, m, animBitmapPaint);

            }
            // diffTime counts from 165. It fades in over its first 264 units, reaching 254 at
            // timer 429, then fades back toward 0 over the next 264. At timer 690, diffTime is 525
            // and alpha is about 3.
            float numAnimTime = 165;
            if (numAnimTime < rewardAnimTimer && rewardAnimTimer < 693) {
                long diffTime = (long) (rewardAnimTimer - numAnimTime);
                if (diffTime < 264) {
                    numBitmapPaint.setAlpha((int) ((diffTime / (float) 264) * 254));
                } else {
                    numBitmapPaint.setAlpha((int) (254 - ((diffTime - 264) / (float) 264) * 254));
                }
                if (forVideo) {
                    float tranX = mainActivity.panelWidth / 2 + getPanelHeightInRelation(mainActivity.panelHeight, 61) - plus1.getWidth() / 2;
                    // The y anchor moves up by 56 design units over 528 units of diffTime. It is
                    // scaled by 919 / 1280 like the bitmaps, then converted with
                    // getPanelHeightInRelation.
                    float tranY = getPanelHeightInRelation(mainActivity.panelHeight, (842 + (diffTime / (float) 528 * -56)) * 919 / 1280) - plus1.getHeight() / 2;

                    canvas.drawBitmap(getProperBitmap(forCount), tranX, tranY, numBitmapPaint);
                } else {
                    float tranX = mainActivity.panelWidth / 2 + getPanelHeightInRelation(mainActivity.panelHeight, -35) - plus1.getWidth() / 2;
                    float tranY = getPanelHeightInRelation(mainActivity.panelHeight, (842 + (diffTime / (float) 528 * -56)) * 919 / 1280) - plus1.getHeight() / 2;

                    canvas.drawBitmap(getProperBitmap(forCount), tranX, tranY, numBitmapPaint);
                }
            }
            // The timer is stepped after drawing, so the frame that pushes it past 693 (to 700)
            // draws nothing more. The timer is then reset to -1 and, after a coin purchase, the
            // dialog is closed.
            rewardAnimTimer += 10;
            if (rewardAnimTimer > 693) {

                rewardAnimTimer = -1;
                if (!forVideo)
                    mainActivity.onBackPressed();
            }

        }

        // The unconditional invalidate keeps onDraw running every frame, which is what advances
        // both the clock text and rewardAnimTimer.
        invalidate();
    }

    /**
     * Maps 1 to 5 to the matching "+N" image. Any other count, including 0 or more than 5, falls
     * back to plus1.
     */
    public Bitmap getProperBitmap(int num) {
        if (num == 1)
            return plus1;
        else if (num == 2)
            return plus2;
        else if (num == 3)
            return plus3;
        else if (num == 4)
            return plus4;
        else if (num == 5)
            return plus5;


        return plus1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        float Xpoint = event.getX();
        float Ypoint = event.getY();

        // While touch is off, every event is consumed and ignored, and no button state changes.
        if (!isTouchActive)
            return true;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only the close and coin buttons are tracked on press; the result is compared
                // again on release.
                isOnCloseButton = isOnCloseButton(Xpoint, Ypoint);
                isOnCoinButton = isOnCoinButton(Xpoint, Ypoint);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (isOnCloseButton && isOnCloseButton(Xpoint, Ypoint))
                    mainActivity.onBackPressed();

                // A purchase needs press and release inside the coin button and a running
                // countdown. While energyDate is -1 the tap falls through to the reset below.
                if (isOnCoinButton && isOnCoinButton(Xpoint, Ypoint) && energyDate != -1) {
                    try {
                        JSONObject eventData = new JSONObject();
                        eventData.put("energy", energy);
                        eventData.put("energyDate", energyDate);
                        UserDataStore uds = new UserDataStore(mainActivity);
                        uds.storeEvent(new AppEvent(mainActivity, "MainEnergyView", "coin1", eventData.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int coins;
                    if (mainActivity.appMode != TotalBaseActivity.RELEASE)
                        coins = Integer.parseInt(mainActivity.dataRegister.giveItToMe("coins"));
                    else
                        coins = Integer.parseInt(mainActivity.dataReleaseRegister.giveItToMe("coins"));


                    // The same price formula as onDraw. forCount takes the number of missing
                    // points, so 3 missing points charge 3 times the rate and later show plus3.
                    int coinsDec = (int) ((GameConstantParams.MAX_ENERGY - energy) * GameConstantParams.ONE_MORE_ENERGY_COINS);
                    forCount = (int) (GameConstantParams.MAX_ENERGY - energy);

                    try {
                        JSONObject eventData = new JSONObject();
                        eventData.put("coins", coins);
                        eventData.put("coinsDec", coinsDec);
                        eventData.put("energy", energy);
                        eventData.put("energyDate", energyDate);
                        UserDataStore uds = new UserDataStore(mainActivity);
                        uds.storeEvent(new AppEvent(mainActivity, "MainEnergyView", "coin2", eventData.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // With too few coins a toast is shown instead. The break leaves the switch
                    // before the common reset and invalidate below, which is why isOnCoinButton is
                    // cleared here by hand.
                    if (coins < coinsDec) {
                        isOnCoinButton = false;
                        mainActivity.showToastView(CustomToastRankView.SHOWSHOP, "خطا", "سکه به تعداد کافی ندارید\n" +
                                "کمبود سکه را خرید می کنید ؟");
                        break;
                    } else {
                        // Refilling sets energy to MAX_ENERGY and the stored energy_date to -1.
                        // That is the value onDraw treats as full capacity.
                        energy = GameConstantParams.MAX_ENERGY;
                        long newTime = -1;
                        coins -= coinsDec;
                        if (mainActivity.appMode != TotalBaseActivity.RELEASE)
                            mainActivity.dataRegister.storeItForMe("coins", coins + "");
                        else
                            mainActivity.dataReleaseRegister.storeItForMe("coins", coins + "");
                        if (mainActivity.appMode != TotalBaseActivity.RELEASE)
                            mainActivity.dataRegister.storeItForMe("coins", coins + "");
                        else
                            mainActivity.dataReleaseRegister.storeItForMe("coins", coins + "");

                        // Clears any pending energy alarm before the stored energy is replaced.
                        EnergyAlarm.cancelAlarm(mainActivity);
                        if ((int) (GameConstantParams.MAX_ENERGY - energy) != 0)
                            EnergyAlarm.startCounter(mainActivity, (int) (GameConstantParams.MAX_ENERGY - energy));

                        // energy and energy_date are written to the same store as coins, chosen by
                        // appMode, so the next constructor reads the refilled state.
                        if (mainActivity.appMode != TotalBaseActivity.RELEASE)
                            mainActivity.dataRegister.storeItForMe("energy", energy + "");
                        else
                            mainActivity.dataReleaseRegister.storeItForMe("energy", energy + "");
                        if (mainActivity.appMode != TotalBaseActivity.RELEASE)
                            mainActivity.dataRegister.storeItForMe("energy_date", newTime + "");
                        else
                            mainActivity.dataReleaseRegister.storeItForMe("energy_date", newTime + "");

                        // Each view the activity currently holds gets the new values and is
                        // redrawn. A null reference means that view is not present and is skipped.
                        if (mainActivity.mainEnergyView != null) {
                            mainActivity.mainEnergyView.setEnergy(energy);
                            mainActivity.mainEnergyView.setEnergyDate(newTime);
                            mainActivity.mainEnergyView.invalidate();
                        }
                        if (mainActivity.mainLevelView != null) {
                            mainActivity.mainLevelView.setEnergy((int) energy);
                            mainActivity.mainLevelView.setCoins(coins);
                            mainActivity.mainLevelView.invalidate();
                        }

                        if (mainActivity.newMainEndLevelView != null) {
                            mainActivity.newMainEndLevelView.setEnergy((int) energy);
                            mainActivity.newMainEndLevelView.setCoins(coins);
                            mainActivity.newMainEndLevelView.invalidate();
                        }

                        // Starts the animation with forVideo false, so the dialog closes through
                        // onBackPressed once the timer runs out.
                        rewardAnimTimer = 0;
                        forVideo = false;
                        mainActivity.startMpReward();
                        try {
                            JSONObject eventData = new JSONObject();
                            eventData.put("coins", coins);
                            eventData.put("coinsDec", coinsDec);
                            eventData.put("energy", energy);
                            eventData.put("energyDate", energyDate);
                            UserDataStore uds = new UserDataStore(mainActivity);
                            uds.storeEvent(new AppEvent(mainActivity, "MainEnergyView", "coin3", eventData.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                // Every release, whether it hit a button or not, clears all press flags and
                // redraws.
                isOnVideoButton = false;
                isOnCloseButton = false;
                isOnCoinButton = false;
                invalidate();

                break;
        }
        return true;
    }

    public boolean isOnCloseButton(float x, float y) {
        // Half-open hit test against the position saved by the last onDraw: the left and top edges
        // count as inside, the right and bottom edges do not.
        return x >= closeButtonX && x < closeButtonX + closeButton.getWidth() && y >= closeButtonY && y < closeButtonY + closeButton.getHeight();
    }

    public boolean isOnVideoButton(float x, float y) {
        // Same half-open rectangle rule, applied to videoButtonX and videoButtonY and the video
        // button bitmap's size.
        return x >= videoButtonX && x < videoButtonX + videoButton.getWidth() && y >= videoButtonY && y < videoButtonY + videoButton.getHeight();
    }

    public boolean isOnCoinButton(float x, float y) {
        return x >= coinButtonX && x < coinButtonX + coinButton.getWidth() && y >= coinButtonY && y < coinButtonY + coinButton.getHeight();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * release bitmap memory
     */
    @Override
    protected void onDetachedFromWindow() {
        // recycle frees each bitmap's pixel memory, and the field is then set to null so the null
        // checks turn a repeated detach into a no-op.
        super.onDetachedFromWindow();
        if (hover != null) {
            hover.recycle();
            hover = null;
        }
        if (topDialog != null) {
            topDialog.recycle();
            topDialog = null;
        }
        if (middleDialog != null) {
            middleDialog.recycle();
            middleDialog = null;
        }
        if (bottomDialog != null) {
            bottomDialog.recycle();
            bottomDialog = null;
        }
        if (dialogDesc != null) {
            dialogDesc.recycle();
            dialogDesc = null;
        }
        if (dialogDescFull != null) {
            dialogDescFull.recycle();
            dialogDescFull = null;
        }
        if (timeTitle != null) {
            timeTitle.recycle();
            timeTitle = null;
        }
        if (timeBg != null) {
            timeBg.recycle();
            timeBg = null;
        }
        if (videoButton != null) {
            videoButton.recycle();
            videoButton = null;
        }
        if (coinButton != null) {
            coinButton.recycle();
            coinButton = null;
        }
        if (closeButton != null) {
            closeButton.recycle();
            closeButton = null;
        }
    }
}
