/*
 * Draws a full-screen, step-by-step tutorial over the rank screen and moves it forward through
 * touches, frame counters and scroll callbacks. onDraw chooses what to paint from helpStep (1, 2,
 * 3, 4, 5, 6, 63, 65, 7, 75, 8) and every path ends by invalidating, so the view repaints each
 * frame and the timed steps 1 and 5 advance by counting frames. While drawing, it records where
 * the next and cancel buttons are, and the hit tests in onTouchEvent read those positions. Steps
 * 65 and 75 start a scroll animation on mainRankView.scrollView and wait for the owner to call
 * scrollFinished or onReturned. Each step change logs an AppEvent through UserDataStore; finishing
 * or cancelling removes the view from the activity root, and detaching recycles the bitmaps.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank;

import android.animation.ObjectAnimator;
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

/**
 * Owns its bitmaps and paints. Of mainRankView it changes only the scroll view's scrollX, through
 * animators, and the current user's place number; everything else it takes from the map and header
 * is used for drawing or hit-testing.
 */
public class HelpRankView extends View {
    /**
     * Supplies panelWidth and panelHeight for every size and position computed here, and
     * getViewRoot(), from which this view removes itself.
     */
    TotalBaseActivity mainActivity;
    private MainRankView mainRankView;
    private Bitmap helpStep1Background, helpStep1Line, helpCancel, helpNext;  //next button
    private Bitmap helpStep2Arrow, helpStep2Bg;
    private Bitmap helpStep3Path, helpStep3Arrow, helpStep4Arrow;
    private Bitmap helpStep5Bg, helpStep6Arrow, helpStep6Line;
    private Bitmap helpStep7Arrow, helpStep7Bg, helpStep8Arrow;
    private Bitmap helpEnd, helpStep8Mark, menuScreen;
    private Paint bitmapPaint;
    private Paint dialogTitleFill, dialogDescTextPaintFill, dialogTitleFillSoal, dialogTitleFillAlmas;

    /**
     * Both stay -1 until step 2 is first drawn. After that, onDraw rewrites them on every frame of
     * a step that shows the button, and the hit test reads whatever was written last.
     */
    private float nextButtonX = -1;           //position of next button x
    private float nextButtonY = -1;           //position of next button y
    /**
     * These are 0 until step 2 is drawn; every step that shows the cancel image writes the same
     * scaled position (19, 873).
     */
    private float helpCancelX, helpCancelY;
    /**
     * Appears only inside the step 6 title text.
     */
    private int stepDim;
    /**
     * The tutorial state. The values 63, 65 and 75 are intermediate states: 63 and 65 follow 6 and
     * come before 7, and 75 comes between 7 and 8. onDraw and onTouchEvent both branch on it.
     */
    int helpStep = 1;
    /**
     * A frame counter shared by steps 1 and 5 and never reset, so step 5 starts from the value
     * step 1 left behind.
     */
    long help1Delay = 0;
    /**
     * Each flag makes its animator start only once, even though onDraw runs every frame. The flags
     * also gate the scrollFinished and onReturned callbacks.
     */
    boolean isSmoothScrollRequested = false, isReturnScrollRequested = false;
    boolean isTouchActive = true;
    /**
     * These press flags are set on ACTION_DOWN and checked again on ACTION_UP, so next and move
     * act only when the finger goes down and comes up on the same control.
     */
    boolean isOnNextButton = false;
    boolean isOnMoveButton = false;
    boolean isOnCancelButton = false;

    //list send stat flag
    //APP start at : HelpRankView : enter
    //case : HelpRankView : helpStep2   (after intro delay)
    //case : HelpRankView : helpStep3   (when next button touch)
    //case : HelpRankView : helpStep4   (when next button touch)
    //case : HelpRankView : helpStep5   (when move button touch)
    //case : HelpRankView : helpStep6   (after move delay)
    //case : HelpRankView : helpStep63   (when next button touch)
    //case : HelpRankView : helpStep65   (when next button touch)
    //Case : HelpRankView : helpStep7    (when scroll to left side)
    //case : HelpRankView : helpStep75   (when next button touch)
    //case : HelpRankView : helpStep8    (when scroll to map origin)
    //case : HelpRankView : helpStepFinish   (when end button touch)
    //case : HelpRankView : helpStepCancel    (when cancel button touch)

    public HelpRankView(TotalBaseActivity activity, MainRankView _mainRankView, int _stepDim) {
        // The caller supplies three things: the activity whose panel size scales every image and
        // text, the MainRankView whose map, header, scroll view and game status the later steps
        // use, and the number shown in step 6. All images are loaded and scaled here, so onDraw
        // only paints.
        super(activity);
        mainActivity = activity;
        mainRankView = _mainRankView;
        stepDim = _stepDim;

        Resources res = getResources();
        helpStep1Background = BitmapFactory.decodeResource(res, R.drawable.rank_help1_bg);
        // The backgrounds for steps 1, 2, 5 and 7 are stretched to exactly panelWidth by
        // panelHeight. That is why they are drawn at (0, 0) and cover the whole view.
        helpStep1Background = Bitmap.createScaledBitmap(helpStep1Background, activity.panelWidth, activity.panelHeight, true);
        helpStep1Line = BitmapFactory.decodeResource(res, R.drawable.rank_help1_line);
        // Each dimension is first reduced in integer arithmetic. A 200-pixel source width gives
        // 200 * 919 / 1280 = 143 (143.59 truncated). That value then goes through
        // ScreenController.getPanelHeightInRelation with the panel height and is cast to int.
        // Every non-background image below uses this same pattern.
        helpStep1Line = Bitmap.createScaledBitmap(helpStep1Line, (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpStep1Line.getWidth() * 919 / 1280)), (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpStep1Line.getHeight() * 919 / 1280)), true);
        helpCancel = BitmapFactory.decodeResource(res, R.drawable.rank_help_cancel);
        helpCancel = Bitmap.createScaledBitmap(helpCancel, (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpCancel.getWidth() * 919 / 1280)), (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpCancel.getHeight() * 919 / 1280)), true);
        helpNext = BitmapFactory.decodeResource(res, R.drawable.rank_help_next);
        helpNext = Bitmap.createScaledBitmap(helpNext, (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpNext.getWidth() * 919 / 1280)), (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpNext.getHeight() * 919 / 1280)), true);
        helpStep2Arrow = BitmapFactory.decodeResource(res, R.drawable.rank_help2_arrow);
        helpStep2Arrow = Bitmap.createScaledBitmap(helpStep2Arrow, (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpStep2Arrow.getWidth() * 919 / 1280)), (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpStep2Arrow.getHeight() * 919 / 1280)), true);
        helpStep2Bg = BitmapFactory.decodeResource(res, R.drawable.rank_help2_bg);
        helpStep2Bg = Bitmap.createScaledBitmap(helpStep2Bg, activity.panelWidth, activity.panelHeight, true);
        helpStep3Path = BitmapFactory.decodeResource(res, R.drawable.rank_help3_path);
        helpStep3Path = Bitmap.createScaledBitmap(helpStep3Path, (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpStep3Path.getWidth() * 919 / 1280)), (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpStep3Path.getHeight() * 919 / 1280)), true);
        helpStep3Arrow = BitmapFactory.decodeResource(res, R.drawable.rank_help3_arrow);
        helpStep3Arrow = Bitmap.createScaledBitmap(helpStep3Arrow, (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpStep3Arrow.getWidth() * 919 / 1280)), (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpStep3Arrow.getHeight() * 919 / 1280)), true);
        helpStep4Arrow = BitmapFactory.decodeResource(res, R.drawable.rank_help4_arrow);
        helpStep4Arrow = Bitmap.createScaledBitmap(helpStep4Arrow, (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpStep4Arrow.getWidth() * 919 / 1280)), (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpStep4Arrow.getHeight() * 919 / 1280)), true);
        helpStep5Bg = BitmapFactory.decodeResource(res, R.drawable.rank_help5_bg);
        helpStep5Bg = Bitmap.createScaledBitmap(helpStep5Bg, activity.panelWidth, activity.panelHeight, true);
        helpStep6Arrow = BitmapFactory.decodeResource(res, R.drawable.rank_help6_arrow);
        helpStep6Arrow = Bitmap.createScaledBitmap(helpStep6Arrow, (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpStep6Arrow.getWidth() * 919 / 1280)), (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpStep6Arrow.getHeight() * 919 / 1280)), true);
        helpStep6Line = BitmapFactory.decodeResource(res, R.drawable.rank_help6_line);
        helpStep6Line = Bitmap.createScaledBitmap(helpStep6Line, (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpStep6Line.getWidth() * 919 / 1280)), (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpStep6Line.getHeight() * 919 / 1280)), true);
        helpStep7Arrow = BitmapFactory.decodeResource(res, R.drawable.rank_help7_arrow);
        helpStep7Arrow = Bitmap.createScaledBitmap(helpStep7Arrow, (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpStep7Arrow.getWidth() * 919 / 1280)), (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpStep7Arrow.getHeight() * 919 / 1280)), true);
        helpStep7Bg = BitmapFactory.decodeResource(res, R.drawable.rank_help7_bg);
        helpStep7Bg = Bitmap.createScaledBitmap(helpStep7Bg, activity.panelWidth, activity.panelHeight, true);
        helpStep8Arrow = BitmapFactory.decodeResource(res, R.drawable.rank_help8_arrow);
        helpStep8Arrow = Bitmap.createScaledBitmap(helpStep8Arrow, (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpStep8Arrow.getWidth() * 919 / 1280)), (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpStep8Arrow.getHeight() * 919 / 1280)), true);
        helpEnd = BitmapFactory.decodeResource(res, R.drawable.rank_help_end);
        helpEnd = Bitmap.createScaledBitmap(helpEnd, (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpEnd.getWidth() * 919 / 1280)), (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpEnd.getHeight() * 919 / 1280)), true);
        helpStep8Mark = BitmapFactory.decodeResource(res, R.drawable.rank_help8_marker);
        helpStep8Mark = Bitmap.createScaledBitmap(helpStep8Mark, (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpStep8Mark.getWidth() * 919 / 1280)), (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (helpStep8Mark.getHeight() * 919 / 1280)), true);
        menuScreen = BitmapFactory.decodeResource(res, R.drawable.menu_screen);
        menuScreen = Bitmap.createScaledBitmap(menuScreen, (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (menuScreen.getWidth() * 919 / 1280)), (int) ScreenController.getPanelHeightInRelation
                (activity.panelHeight, (menuScreen.getHeight() * 919 / 1280)), true);
        // One shared paint draws every bitmap, with filtering, anti-aliasing and dither on, so the
        // scaled images are smoothed.
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        // Text sizes go through the same panel-height relation as the images: 17 for the smaller
        // hint lines and 25 for titles.
        dialogDescTextPaintFill = new Paint();
        dialogDescTextPaintFill.setTypeface(LoadFonts.aDast);
        dialogDescTextPaintFill.setColor(Color.parseColor("#ffffff"));
        dialogDescTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(activity.panelHeight, 17));
        dialogDescTextPaintFill.setStyle(Paint.Style.FILL);
        dialogDescTextPaintFill.setAntiAlias(true);
        dialogDescTextPaintFill.setDither(true);

        dialogTitleFill = new Paint();
        dialogTitleFill.setTypeface(LoadFonts.aDast);
        dialogTitleFill.setColor(Color.parseColor("#ffffff"));
        dialogTitleFill.setTextSize((int) ScreenController.getPanelHeightInRelation(activity.panelHeight, 25));
        dialogTitleFill.setStyle(Paint.Style.FILL);
        dialogTitleFill.setAntiAlias(true);
        dialogTitleFill.setDither(true);

        // These two coloured paints set only typeface, colour and size. Step 63 uses them for the
        // single phrases it draws in colour among the white lines.
        dialogTitleFillSoal = new Paint();
        dialogTitleFillSoal.setTypeface(LoadFonts.aDast);
        dialogTitleFillSoal.setColor(Color.parseColor("#41c65d"));
        dialogTitleFillSoal.setTextSize((int) ScreenController.getPanelHeightInRelation(activity.panelHeight, 25));

        dialogTitleFillAlmas = new Paint();
        dialogTitleFillAlmas.setTypeface(LoadFonts.aDast);
        dialogTitleFillAlmas.setColor(Color.parseColor("#1ac5bf"));
        dialogTitleFillAlmas.setTextSize((int) ScreenController.getPanelHeightInRelation(activity.panelHeight, 25));

        // The enter event carries an empty JSON object. Any exception from building or storing it
        // is printed and swallowed, so a logging failure does not stop the view from being
        // created.
        try {
            JSONObject object = new JSONObject();
            UserDataStore controller = new UserDataStore(activity);
            controller.storeEvent(new AppEvent(activity, "HelpRankView", "enter", object.toString()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each frame paints the block for the current helpStep and then requests another frame. The
     * blocks are separate ifs, not else-ifs. Steps 1 and 5 return right after changing helpStep,
     * so the newly chosen step is painted only from the next frame on.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Step 1 paints its background, a line image centred horizontally and a centred title for
        // a fixed number of frames, then moves to step 2 without any input.
        if (helpStep == 1) {
            canvas.drawBitmap(helpStep1Background, 0, 0, bitmapPaint);
            canvas.drawBitmap(helpStep1Line, mainActivity.panelWidth / 2 - helpStep1Line.getWidth() / 2,
                    ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 486), bitmapPaint);
            String rankTitle = "راهنمای بازی سرزمین دانایی";
            Rect b1 = new Rect();
            dialogTitleFill.getTextBounds(rankTitle, 0, rankTitle.length(), b1);
            // The x value centres the text using integer halves. For example, a panel width of 720
            // and a text width of 301 give 360 - 150 = 210. The y value adds half the text height
            // to the scaled 440.
            float rankTitlefillX = mainActivity.panelWidth / 2 - b1.width() / 2;
            float rankTitlefillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 440)
                    + b1.height() / 2;
            canvas.drawText(rankTitle, rankTitlefillX, rankTitlefillY, dialogTitleFill);
            // The counter grows by 15 per frame, not by elapsed time. The first value above 1000
            // is 15 × 67 = 1005, so step 2 starts on the 67th draw and help1Delay is left at 1005.
            help1Delay += 15;
            if (help1Delay > 1000) {
                helpStep = 2;
                try {
                    JSONObject object = new JSONObject();
                    UserDataStore controller = new UserDataStore(mainActivity);
                    controller.storeEvent(new AppEvent(mainActivity, "HelpRankView", "helpStep2", object.toString()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Returning here skips the later blocks and the final invalidate in this frame.
                // The invalidate just above still schedules the first step 2 frame.
                invalidate();
                return;
            }
        }

        // Step 2 shows its own background, an arrow, the next and cancel buttons and a title.
        if (helpStep == 2) {
            canvas.drawBitmap(helpStep2Bg, 0, 0, bitmapPaint);
            canvas.drawBitmap(helpStep2Arrow, mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 97),
                    ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 617), bitmapPaint);
            // The button position is stored while drawing because onTouchEvent hit-tests against
            // the last values written. The next button sits at a different spot in steps 3, 6, 63,
            // 7 and 8.
            nextButtonX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -18);
            nextButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 727);
            canvas.drawBitmap(helpNext, nextButtonX, nextButtonY, bitmapPaint);
            helpCancelX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 19);
            helpCancelY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 873);
            canvas.drawBitmap(helpCancel, helpCancelX, helpCancelY, bitmapPaint);

            String rankTitle = "این تویی در جستجوی این گنج بزرگ";
            Rect b1 = new Rect();
            dialogTitleFill.getTextBounds(rankTitle, 0, rankTitle.length(), b1);
            // This x is a fixed offset left of centre with no width correction. Under the paint's
            // default left alignment, the text starts at that point and extends rightwards by its
            // own length.
            float rankTitlefillX = mainActivity.panelWidth / 2
                    + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -190);
            float rankTitlefillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 674)
                    + b1.height() / 2;
            canvas.drawText(rankTitle, rankTitlefillX, rankTitlefillY, dialogTitleFill);

        }

        // Step 3 reuses the step 1 background and adds an arrow, a path image, the buttons, the
        // player's face and a title.
        if (helpStep == 3) {
            canvas.drawBitmap(helpStep1Background, 0, 0, bitmapPaint);
            canvas.drawBitmap(helpStep3Arrow, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 293),
                    ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 266), bitmapPaint);
            canvas.drawBitmap(helpStep3Path, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 256),
                    ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 300), bitmapPaint);
            nextButtonX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -131);
            nextButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 297);
            canvas.drawBitmap(helpNext, nextButtonX, nextButtonY, bitmapPaint);
            helpCancelX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 19);
            helpCancelY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 873);
            canvas.drawBitmap(helpCancel, helpCancelX, helpCancelY, bitmapPaint);
            // Copies the player's face out of the map's facesBitmap, from source rect myFaceRect
            // into destMyFace, on top of this overlay so it stays visible. Step 8 repeats the same
            // draw.
            canvas.drawBitmap(mainRankView.mapRankView.facesBitmap, mainRankView.mapRankView.myFaceRect, mainRankView.mapRankView.destMyFace, bitmapPaint);
            String rankTitle = "و این مسیر  پرحادثه  رسیدن به گنج";
            Rect b1 = new Rect();
            dialogTitleFill.getTextBounds(rankTitle, 0, rankTitle.length(), b1);
            float rankTitlefillX = mainActivity.panelWidth / 2
                    + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -236);
            float rankTitlefillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 239)
                    + b1.height() / 2;
            canvas.drawText(rankTitle, rankTitlefillX, rankTitlefillY, dialogTitleFill);
        }

        // Step 4 draws no next button. The only ways out are the header's move button, which is
        // repainted here above the overlay at the header's own coordinates, and cancel.
        if (helpStep == 4) {
            canvas.drawBitmap(helpStep1Background, 0, 0, bitmapPaint);
            canvas.drawBitmap(helpStep4Arrow, mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -79),
                    ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 82), bitmapPaint);
            canvas.drawBitmap(mainRankView.headerRankView.circleBorder, mainRankView.headerRankView.moveBorderX,
                    mainRankView.headerRankView.moveBorderY, bitmapPaint);
            canvas.drawBitmap(mainRankView.headerRankView.smallMove, mainRankView.headerRankView.moveIconBorderX,
                    mainRankView.headerRankView.moveIconBorderY, bitmapPaint);
            helpCancelX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 19);
            helpCancelY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 873);
            canvas.drawBitmap(helpCancel, helpCancelX, helpCancelY, bitmapPaint);
            String rankTitle = "یک خانه حرکت به  سوی گنج";
            Rect b1 = new Rect();
            dialogTitleFill.getTextBounds(rankTitle, 0, rankTitle.length(), b1);
            float rankTitlefillX = mainActivity.panelWidth / 2
                    + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 100) - b1.width() / 2;
            // Subtracting bottom centres the glyph box on the target y rather than the baseline.
            // With bounds 20 high and a bottom 4 below the baseline, the baseline lands at y + 10
            // - 4 = y + 6, so the ink spans y - 10 to y + 10. Subtracting half the width likewise
            // centres it horizontally on its offset.
            float rankTitlefillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 134)
                    + b1.height() / 2 - b1.bottom;
            canvas.drawText(rankTitle, rankTitlefillX, rankTitlefillY, dialogTitleFill);

            String helpButton = "کلیک کن";
            Rect b2 = new Rect();
            dialogDescTextPaintFill.getTextBounds(helpButton, 0, helpButton.length(), b2);
            float helpButtonFillX = mainActivity.panelWidth / 2
                    + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 187) - b2.width() / 2;
            float helpButtonFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 168)
                    + b2.height() / 2 - b2.bottom;
            canvas.drawText(helpButton, helpButtonFillX, helpButtonFillY, dialogDescTextPaintFill);
        }

        // Step 5 shows only its background and the cancel button. The counter runs, the player's
        // place number is changed, and the view then moves to step 6 without any input.
        if (helpStep == 5) {
            canvas.drawBitmap(helpStep5Bg, 0, 0, bitmapPaint);
            helpCancelX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 19);
            helpCancelY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 873);
            canvas.drawBitmap(helpCancel, helpCancelX, helpCancelY, bitmapPaint);
            // The counter enters step 5 at 1005. On frame k (from 0) this check sees 1005 + 5k, so
            // setPlaceNumber(2) runs on every frame from k = 20 (1105) onward. After frame 59 the
            // increment reaches 1305, so step 5 lasts 60 frames. Changing step 1's increment or
            // threshold shifts both of these points.
            if (help1Delay > 1100) {
                // Calls setPlaceNumber(2) on the current game user object of
                // mainRankView.gameStatus on each qualifying frame.
                mainRankView.gameStatus.getCurrentGameUserObject().setPlaceNumber(2);
            }
            help1Delay += 5;
            if (help1Delay > 1300) {
                helpStep = 6;
                try {
                    JSONObject object = new JSONObject();
                    UserDataStore controller = new UserDataStore(mainActivity);
                    controller.storeEvent(new AppEvent(mainActivity, "HelpRankView", "helpStep6", object.toString()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                invalidate();
                return;
            }
        }

        // Step 6 reuses the step 1 background with its own arrow, a line image, the buttons and a
        // title that contains stepDim.
        if (helpStep == 6) {
            canvas.drawBitmap(helpStep1Background, 0, 0, bitmapPaint);
            canvas.drawBitmap(helpStep6Arrow, mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 201),
                    ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 91), bitmapPaint);
            canvas.drawBitmap(helpStep6Line, mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -35),
                    ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 174), bitmapPaint);
            nextButtonX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -30);
            nextButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 202);
            canvas.drawBitmap(helpNext, nextButtonX, nextButtonY, bitmapPaint);
            helpCancelX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 19);
            helpCancelY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 873);
            canvas.drawBitmap(helpCancel, helpCancelX, helpCancelY, bitmapPaint);

            // The number is concatenated between the two text parts. With stepDim 5, for example,
            // the digit 5 appears between them.
            String rankTitle = "هر حرکت به جلو  " + stepDim + " الماس  نیاز دارد";
            Rect b1 = new Rect();
            dialogTitleFill.getTextBounds(rankTitle, 0, rankTitle.length(), b1);
            float rankTitlefillX = mainActivity.panelWidth / 2
                    + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -91);
            float rankTitlefillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 138)
                    + b1.height() / 2;
            canvas.drawText(rankTitle, rankTitlefillX, rankTitlefillY, dialogTitleFill);
        }

        // Step 63 keeps the step 6 arrow and adds the menu screen image, a next button lower down
        // and five text pieces drawn with three paints.
        if (helpStep == 63) {
            canvas.drawBitmap(helpStep1Background, 0, 0, bitmapPaint);
            canvas.drawBitmap(helpStep6Arrow, mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 201),
                    ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 91), bitmapPaint);
            nextButtonX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -22);
            nextButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 687);
            canvas.drawBitmap(helpNext, nextButtonX, nextButtonY, bitmapPaint);
            //draw menu screen
            canvas.drawBitmap(menuScreen, mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -72),
                    ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 318), bitmapPaint);

            helpCancelX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 19);
            helpCancelY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 873);
            canvas.drawBitmap(helpCancel, helpCancelX, helpCancelY, bitmapPaint);
            // The wide run of spaces leaves a gap. The next string, in its own colour, is centred
            // at almost the same point (offsets 63, 173 against 67, 174), so it fills that gap.
            String rankTitle = "با پاسخ به                  از بخش";
            Rect b1 = new Rect();
            dialogTitleFill.getTextBounds(rankTitle, 0, rankTitle.length(), b1);
            float rankTitlefillX = mainActivity.panelWidth / 2
                    + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 67) - b1.width() / 2;
            float rankTitlefillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 174)
                    + b1.height() / 2 - b1.bottom;
            canvas.drawText(rankTitle, rankTitlefillX, rankTitlefillY, dialogTitleFill);

            String rankTitleSoal = "هر سوال";
            Rect b2 = new Rect();
            dialogTitleFillSoal.getTextBounds(rankTitleSoal, 0, rankTitleSoal.length(), b2);
            float rankTitlefillXSoal = mainActivity.panelWidth / 2
                    + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 63) - b2.width() / 2;
            float rankTitlefillYSoal = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 173)
                    + b2.height() / 2 - b2.bottom;
            canvas.drawText(rankTitleSoal, rankTitlefillXSoal, rankTitlefillYSoal, dialogTitleFillSoal);

            String rankTitleLine1 = "سوالات همین بازی یا سوالات بیشتر";
            Rect b3 = new Rect();
            dialogTitleFill.getTextBounds(rankTitleLine1, 0, rankTitleLine1.length(), b3);
            float rankTitlefillXLine1 = mainActivity.panelWidth / 2
                    + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 32) - b3.width() / 2;
            float rankTitlefillYLine1 = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 222)
                    + b3.height() / 2 - b3.bottom;
            canvas.drawText(rankTitleLine1, rankTitlefillXLine1, rankTitlefillYLine1, dialogTitleFill);

            // This phrase and the line after it sit at nearly the same height (272 and 270) with
            // different x offsets, so together they form one line in two colours.
            String rankTitleLine2 = "الماسش";
            Rect b4 = new Rect();
            dialogTitleFillAlmas.getTextBounds(rankTitleLine2, 0, rankTitleLine2.length(), b4);
            float rankTitlefillXLine2 = mainActivity.panelWidth / 2
                    + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 150) - b4.width() / 2;
            float rankTitlefillYLine2 = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 272)
                    + b4.height() / 2 - b4.bottom;
            canvas.drawText(rankTitleLine2, rankTitlefillXLine2, rankTitlefillYLine2, dialogTitleFillAlmas);

            String rankTitleLine3 = "را دریافت کن";
            Rect b5 = new Rect();
            dialogTitleFill.getTextBounds(rankTitleLine3, 0, rankTitleLine3.length(), b5);
            float rankTitlefillXLine3 = mainActivity.panelWidth / 2
                    + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 44) - b5.width() / 2;
            float rankTitlefillYLine3 = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 270)
                    + b5.height() / 2 - b5.bottom;
            canvas.drawText(rankTitleLine3, rankTitlefillXLine3, rankTitlefillYLine3, dialogTitleFill);
        }

        // Step 65 paints only the background while the map scrolls. No buttons are drawn, and no
        // next branch exists for this step.
        if (helpStep == 65) {
            canvas.drawBitmap(helpStep1Background, 0, 0, bitmapPaint);
            // The flag is set before starting, so later frames in this step skip the animator.
            // scrollFinished also reads this flag to decide whether to move to step 7.
            if (!isSmoothScrollRequested) {
                isSmoothScrollRequested = true;
                // ObjectAnimator.ofInt with one value animates the scroll view's scrollX property
                // from its current value to 0 over 1000 ms. Step 7 begins only when scrollFinished
                // is called from outside.
                ObjectAnimator animator = ObjectAnimator.ofInt(mainRankView.scrollView, "scrollX", 0);
                animator.setDuration(1000);
                animator.start();
            }
        }

        // Step 7 shows its own background, an arrow, the buttons, a title and a four-line hint.
        if (helpStep == 7) {
            canvas.drawBitmap(helpStep7Bg, 0, 0, bitmapPaint);
            canvas.drawBitmap(helpStep7Arrow, mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -97),
                    ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 52), bitmapPaint);
            nextButtonX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 111);
            nextButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 84);
            canvas.drawBitmap(helpNext, nextButtonX, nextButtonY, bitmapPaint);
            helpCancelX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 19);
            helpCancelY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 873);
            canvas.drawBitmap(helpCancel, helpCancelX, helpCancelY, bitmapPaint);
            String rankTitle = "فقط تو نیستی که دنبال گنجی";
            Rect b1 = new Rect();
            dialogTitleFill.getTextBounds(rankTitle, 0, rankTitle.length(), b1);
            float rankTitlefillX = mainActivity.panelWidth / 2
                    + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -33);
            float rankTitlefillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 34)
                    + b1.height() / 2;
            canvas.drawText(rankTitle, rankTitlefillX, rankTitlefillY, dialogTitleFill);

            // The hint is split into four strings drawn about 30 units apart (212, 241, 273, 303)
            // to form separate lines. They are left-anchored at slightly different x offsets, not
            // centred.
            String helpButton = "روی هر کدام";
            Rect b2 = new Rect();
            dialogDescTextPaintFill.getTextBounds(helpButton, 0, helpButton.length(), b2);
            float helpButtonFillX = mainActivity.panelWidth / 2
                    + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 138);
            float helpButtonFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 212)
                    + b2.height() / 2;
            canvas.drawText(helpButton, helpButtonFillX, helpButtonFillY, dialogDescTextPaintFill);

            String helpButton2 = "کلیک کنی";
            Rect b3 = new Rect();
            dialogDescTextPaintFill.getTextBounds(helpButton2, 0, helpButton2.length(), b3);
            float helpButtonFillX2 = mainActivity.panelWidth / 2
                    + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 151);
            float helpButtonFillY2 = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 241)
                    + b3.height() / 2;
            canvas.drawText(helpButton2, helpButtonFillX2, helpButtonFillY2, dialogDescTextPaintFill);

            String helpButton3 = "پروفایلش را";
            Rect b4 = new Rect();
            dialogDescTextPaintFill.getTextBounds(helpButton3, 0, helpButton3.length(), b4);
            float helpButtonFillX3 = mainActivity.panelWidth / 2
                    + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 147);
            float helpButtonFillY3 = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 273)
                    + b4.height() / 2;
            canvas.drawText(helpButton3, helpButtonFillX3, helpButtonFillY3, dialogDescTextPaintFill);

            String helpButton4 = "خواهی دید";
            Rect b5 = new Rect();
            dialogDescTextPaintFill.getTextBounds(helpButton4, 0, helpButton4.length(), b5);
            float helpButtonFillX4 = mainActivity.panelWidth / 2
                    + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 149);
            float helpButtonFillY4 = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 303)
                    + b5.height() / 2;
            canvas.drawText(helpButton4, helpButtonFillX4, helpButtonFillY4, dialogDescTextPaintFill);
        }

        // Step 75 mirrors step 65. It paints only the background while the scroll returns, and
        // waits for onReturned.
        if (helpStep == 75) {
            canvas.drawBitmap(helpStep1Background, 0, 0, bitmapPaint);
            if (!isReturnScrollRequested) {
                isReturnScrollRequested = true;
                // Scrolls back to the map view's x position, truncated to int, over 1000 ms. The
                // flag keeps this to a single start.
                ObjectAnimator animator = ObjectAnimator.ofInt(mainRankView.scrollView, "scrollX", (int) mainRankView.mapRankView.getX());
                animator.setDuration(1000);
                animator.start();
            }
        }

        // Step 8 highlights the player's own marker and face and offers the end button.
        if (helpStep == 8) {
            canvas.drawBitmap(helpStep1Background, 0, 0, bitmapPaint);
            canvas.drawBitmap(helpStep8Arrow, mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 112),
                    ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 526), bitmapPaint);
            // Centres the highlight on the player's map marker. For example, with myMarkerX 300, a
            // marker icon 40 wide and a highlight 100 wide, x = 300 + 20 - 50 = 270. y is computed
            // the same way from the heights.
            canvas.drawBitmap(helpStep8Mark, mainRankView.mapRankView.myMarkerX + mainRankView.mapRankView.markerIcon.getWidth() / 2 - helpStep8Mark.getWidth() / 2,
                    mainRankView.mapRankView.myMarkerY + mainRankView.mapRankView.markerIcon.getHeight() / 2 - helpStep8Mark.getHeight() / 2, bitmapPaint);
            // The end image reuses the next-button coordinates, so a release there is handled by
            // the step 8 branch of onTouchEvent, which finishes the tutorial.
            nextButtonX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -81);
            nextButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 555);
            canvas.drawBitmap(helpEnd, nextButtonX, nextButtonY, bitmapPaint);
            canvas.drawBitmap(mainRankView.mapRankView.facesBitmap, mainRankView.mapRankView.myFaceRect, mainRankView.mapRankView.destMyFace, bitmapPaint);
            String rankTitle = "مشاهده پروفایل خودت";
            Rect b1 = new Rect();
            dialogTitleFill.getTextBounds(rankTitle, 0, rankTitle.length(), b1);
            float rankTitlefillX = mainActivity.panelWidth / 2
                    + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -80);
            float rankTitlefillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 502)
                    + b1.height() / 2;
            canvas.drawText(rankTitle, rankTitlefillX, rankTitlefillY, dialogTitleFill);
        }

        // Requesting a new frame at the end of every draw keeps the counters in steps 1 and 5
        // moving. It also shows step changes made by the move button or the scroll callbacks,
        // which do not invalidate themselves.
        invalidate();
    }

    /**
     * Called by the owner when a scroll ends. Before step 65 has started its animation, the call
     * does nothing. After that, isSmoothScrollRequested stays true, so each call sets step 7 and
     * logs helpStep7.
     */
    public void scrollFinished() {
        if (isSmoothScrollRequested) {
            helpStep = 7;
            try {
                JSONObject object = new JSONObject();
                UserDataStore controller = new UserDataStore(mainActivity);
                controller.storeEvent(new AppEvent(mainActivity, "HelpRankView", "helpStep7", object.toString()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Called by the owner when the return scroll ends. It has effect only after step 75 has
     * started its animator, and from then on each call sets step 8 and logs helpStep8.
     */
    public void onReturned() {
        if (isReturnScrollRequested) {
            helpStep = 8;
            try {
                JSONObject object = new JSONObject();
                UserDataStore controller = new UserDataStore(mainActivity);
                controller.storeEvent(new AppEvent(mainActivity, "HelpRankView", "helpStep8", object.toString()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * ACTION_DOWN records which of the next, cancel and move controls the finger is on, and
     * ACTION_UP acts on them in that order. When a next press is handled for the current step,
     * break leaves the switch and the move and cancel checks are skipped; otherwise control falls
     * through to them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        if (isTouchActive) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isOnNextButton = isOnNextButton(x, y);
                    isOnCancelButton = isOnCancelButton(x, y);
                    // The touch coordinates are passed unchanged to the header's own hit test,
                    // even though this is a separate overlay view.
                    isOnMoveButton = mainRankView.headerRankView.isOnMoveButton(x, y);
                    invalidate(); //对视图重绘
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    if (isOnNextButton && isOnNextButton(x, y)) { //判断是否点击下一步
                        // Next is handled only in steps 2, 3, 6, 63, 7 and 8. In the other steps,
                        // a release on the last recorded next area falls through to the move and
                        // cancel checks.
                        if (helpStep == 2) {
                            // Each branch logs the name of the step it is entering before it
                            // changes helpStep, so the event order matches the state order.
                            try {
                                JSONObject object = new JSONObject();
                                UserDataStore controller = new UserDataStore(mainActivity);
                                controller.storeEvent(new AppEvent(mainActivity, "HelpRankView", "helpStep3", object.toString()));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            helpStep = 3;
                            isOnNextButton = false;
                            invalidate();
                            break;
                        } else if (helpStep == 3) {
                            try {
                                JSONObject object = new JSONObject();
                                UserDataStore controller = new UserDataStore(mainActivity);
                                controller.storeEvent(new AppEvent(mainActivity, "HelpRankView", "helpStep4", object.toString()));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            helpStep = 4;
                            isOnNextButton = false;
                            invalidate();
                            break;
                        } else if (helpStep == 6) {
                            try {
                                JSONObject object = new JSONObject();
                                UserDataStore controller = new UserDataStore(mainActivity);
                                controller.storeEvent(new AppEvent(mainActivity, "HelpRankView", "helpStep63", object.toString()));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            helpStep = 63;
                            isOnNextButton = false;
                            invalidate();
                            break;
                        } else if (helpStep == 63) {
                            try {
                                JSONObject object = new JSONObject();
                                UserDataStore controller = new UserDataStore(mainActivity);
                                controller.storeEvent(new AppEvent(mainActivity, "HelpRankView", "helpStep65", object.toString()));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            helpStep = 65;
                            isOnNextButton = false;
                            invalidate();
                            break;
                        } else if (helpStep == 7) {
                            try {
                                JSONObject object = new JSONObject();
                                UserDataStore controller = new UserDataStore(mainActivity);
                                controller.storeEvent(new AppEvent(mainActivity, "HelpRankView", "helpStep75", object.toString()));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            helpStep = 75;
                            isOnNextButton = false;
                            invalidate();
                            break;
                        } else if (helpStep == 8) {
                            try {
                                JSONObject object = new JSONObject();
                                UserDataStore controller = new UserDataStore(mainActivity);
                                controller.storeEvent(new AppEvent(mainActivity, "HelpRankView", "helpStepFinish", object.toString()));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Removing this view from the activity root leads to
                            // onDetachedFromWindow, which recycles the bitmaps. There is no step
                            // after 8.
                            mainActivity.getViewRoot().removeView(this);
                            isOnNextButton = false;
                            invalidate();
                            break;
                        }
                    }

                    // The move button advances the tutorial only from step 4. There is no
                    // invalidate because onDraw already redraws every frame, and step 5 starts its
                    // counter on its first frame.
                    if (isOnMoveButton && mainRankView.headerRankView.isOnMoveButton(x, y)) { //判断是否点击移动按钮
                        if (helpStep == 4) {
                            try {
                                JSONObject object = new JSONObject();
                                UserDataStore controller = new UserDataStore(mainActivity);
                                controller.storeEvent(new AppEvent(mainActivity, "HelpRankView", "helpStep5", object.toString()));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            helpStep = 5;
                        }
                    }

                    // The cancel branch does not look at helpStep. It logs helpStepCancel and
                    // removes the view from whichever step is showing.
                    if (isOnCancelButton) {
                        try {
                            JSONObject object = new JSONObject();
                            UserDataStore controller = new UserDataStore(mainActivity);
                            controller.storeEvent(new AppEvent(mainActivity, "HelpRankView", "helpStepCancel", object.toString()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        mainActivity.getViewRoot().removeView(this);
                        isOnCancelButton = false;
                        invalidate();
                    } else {
                        isOnNextButton = false;
                        isOnMoveButton = false;
                        invalidate();
                    }
                    break;
                default:
                    break;
            }
        }
        // Returning true for every event, including when isTouchActive is false, consumes the
        // whole gesture in this view.
        return true;
    }

    /**
     * Bounds are half-open. A button at x 100 with width 50 accepts 100 up to, but not including,
     * 150. Before step 2 is drawn, the origin is still (-1, -1).
     */
    public boolean isOnNextButton(float x, float y) {
        return x >= nextButtonX &&
                x < nextButtonX + helpNext.getWidth() &&
                y >= nextButtonY &&
                y < nextButtonY + helpNext.getHeight();
    }

    /**
     * Uses the same half-open test against the cancel origin last recorded by onDraw.
     */
    public boolean isOnCancelButton(float x, float y) {
        return x >= helpCancelX &&
                x < helpCancelX + helpCancel.getWidth() &&
                y >= helpCancelY &&
                y < helpCancelY + helpCancel.getHeight();
    }

    /**
     * Once the view leaves the window, this recycles the loaded bitmaps and nulls each field. The
     * null checks make a second detach skip what was already freed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (helpStep1Background != null) {
            helpStep1Background.recycle();
            helpStep1Background = null;
        }
        if (helpStep1Line != null) {
            helpStep1Line.recycle();
            helpStep1Line = null;
        }
        if (helpCancel != null) {
            helpCancel.recycle();
            helpCancel = null;
        }
        if (helpNext != null) {
            helpNext.recycle();
            helpNext = null;
        }
        if (helpStep2Arrow != null) {
            helpStep2Arrow.recycle();
            helpStep2Arrow = null;
        }
        if (helpStep2Bg != null) {
            helpStep2Bg.recycle();
            helpStep2Bg = null;
        }
        if (helpStep3Path != null) {
            helpStep3Path.recycle();
            helpStep3Path = null;
        }
        if (helpStep3Arrow != null) {
            helpStep3Arrow.recycle();
            helpStep3Arrow = null;
        }
        if (helpStep4Arrow != null) {
            helpStep4Arrow.recycle();
            helpStep4Arrow = null;
        }
        if (helpStep5Bg != null) {
            helpStep5Bg.recycle();
            helpStep5Bg = null;
        }
        if (helpStep6Arrow != null) {
            helpStep6Arrow.recycle();
            helpStep6Arrow = null;
        }
        if (helpStep6Line != null) {
            helpStep6Line.recycle();
            helpStep6Line = null;
        }
        if (helpStep7Arrow != null) {
            helpStep7Arrow.recycle();
            helpStep7Arrow = null;
        }
        if (helpStep7Bg != null) {
            helpStep7Bg.recycle();
            helpStep7Bg = null;
        }
        if (helpStep8Arrow != null) {
            helpStep8Arrow.recycle();
            helpStep8Arrow = null;
        }
        if (helpEnd != null) {
            helpEnd.recycle();
            helpEnd = null;
        }
        if (helpStep8Mark != null) {
            helpStep8Mark.recycle();
            helpStep8Mark = null;
        }
        // This only asks the runtime for a collection; nothing here waits for it.
        System.gc();
    }
}
