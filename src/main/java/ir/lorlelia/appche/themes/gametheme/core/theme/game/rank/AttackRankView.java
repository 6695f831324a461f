/*
 * Shows a full-panel confirmation dialog for attacking another player in the rank game, and sends
 * the attack when the player confirms. The constructor decodes and scales the bitmaps and builds
 * the paints once. onDraw lays out the dialog, its texts and the target's row, and stores the
 * close and submit button positions that the hit tests later read, so touches only work after at
 * least one draw. onTouchEvent acts on a button only when both press and release land on it;
 * submit checks the current user's diamonds against dimondsDec before calling submitAttack.
 * submitAttack overlays a loading view and calls RankApiMethods.DoAttack, then either removes
 * itself and pushes the returned GameStatus into MainRankView, or shows an error dialog whose
 * retry repeats submitAttack.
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
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.DoAttackListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.ErrorDialogListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameStatus;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameUserObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.RankApiMethods;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import org.json.JSONObject;

public class AttackRankView extends View {
    TotalBaseActivity mainActivity;
    /**
     * Owning rank screen: supplies the current game status for the diamond check, the rankRoot
     * container this view and its overlays are added to, and the map view whose bomb is hidden
     * after a successful attack.
     */
    private MainRankView mainRankView;
    /**
     * The player being attacked; its DB id is sent to the server and its data is drawn in the user
     * row.
     */
    private GameUserObject gameUserObject;
    /**
     * Diamond amount shown in the dialog and compared against the current user's diamonds before
     * the attack is submitted.
     */
    private int dimondsDec;
    private int placesDec;
    private Bitmap closeDialog;
    private Bitmap hover;
    private Bitmap dialogTop;
    private Bitmap dialogFill;
    private Bitmap dialogBottom;
    private Bitmap submitButton;
    private Bitmap userBg;
    private Bitmap userIconBg;
    private Bitmap userItemBg;
    private Bitmap userPlaceIcon;
    private Bitmap userDiamondsIcon;
    RankApiMethods rankApiMethods;
    private Paint bitmapPaint;
    private final Paint dialogDescTextPaintFill;
    private final Paint dialogDescTextPaintFill2;
    private final Paint dialogDescTextPaintFill3;
    private final Paint dialogTitleFill, dialogTitleStroke;
    /**
     * Top-left corner of the close button, written by onDraw; until the first draw it stays at -1.
     */
    private float dymondCloseButtonX = -1, dymondCloseButtonY = -1;
    /**
     * Top-left corner of the submit button, written by onDraw and read by isOnSubmitButton.
     */
    private float submitButtonX, submitButtonY;
    /**
     * When false, onTouchEvent still consumes every event but ignores it.
     */
    boolean isTouchActive = true;
    /**
     * Set on ACTION_DOWN to remember which button the press started on, so ACTION_UP fires only if
     * the release is on that same button.
     */
    boolean isOnDymondCloseButton = false;
    boolean isOnSubmitButton = false;
    ErrorDialogRankView errorDialogRankView;
    LoadingDialogRankView loadingDialogRankView;

    public AttackRankView(final TotalBaseActivity mainActivity, MainRankView mainRankView, GameUserObject gameUserObject, int dimondsDec, final int placesDec) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.mainRankView = mainRankView;
        this.gameUserObject = gameUserObject;
        this.dimondsDec = dimondsDec;
        this.placesDec = placesDec;
        final Resources res = getResources();

        // Each bitmap below is decoded at resource size, and then each side is multiplied by
        // 919/1280 with integer math and passed through getPanelHeightInRelation; for a 100 px
        // side that is 91900/1280 = 71 before the panel-height scaling.
        rankApiMethods = new RankApiMethods(mainActivity);
        closeDialog = BitmapFactory.decodeResource(res, R.drawable.rank_close_dialog);
        closeDialog = Bitmap.createScaledBitmap(closeDialog, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, closeDialog.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, closeDialog.getHeight() * 919 / 1280), true);

        hover = BitmapFactory.decodeResource(res, R.drawable.rank_hover);
        // The backdrop is stretched to the whole panel instead of scaled by panel height, so it
        // always covers the full view.
        hover = Bitmap.createScaledBitmap(hover, mainActivity.panelWidth, mainActivity.panelHeight, true);

        dialogTop = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_top);
        dialogTop = Bitmap.createScaledBitmap(dialogTop, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogTop.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogTop.getHeight() * 919 / 1280), true);

        dialogFill = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_fill);
        dialogFill = Bitmap.createScaledBitmap(dialogFill, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogFill.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogFill.getHeight() * 919 / 1280), true);

        dialogBottom = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_bottom);
        dialogBottom = Bitmap.createScaledBitmap(dialogBottom, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogBottom.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogBottom.getHeight() * 919 / 1280), true);

        submitButton = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_confirm);
        submitButton = Bitmap.createScaledBitmap(submitButton, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, submitButton.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, submitButton.getHeight() * 919 / 1280), true);

        userIconBg = BitmapFactory.decodeResource(res, R.drawable.rank_top_user_bg);
        userIconBg = Bitmap.createScaledBitmap(userIconBg, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, userIconBg.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, userIconBg.getHeight() * 919 / 1280), true);

        userItemBg = BitmapFactory.decodeResource(res, R.drawable.rank_user_bg);
        userItemBg = Bitmap.createScaledBitmap(userItemBg, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, userItemBg.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, userItemBg.getHeight() * 919 / 1280), true);

        userPlaceIcon = BitmapFactory.decodeResource(res, R.drawable.rank_user_place_icon);
        userPlaceIcon = Bitmap.createScaledBitmap(userPlaceIcon, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, userPlaceIcon.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, userPlaceIcon.getHeight() * 919 / 1280), true);

        userDiamondsIcon = BitmapFactory.decodeResource(res, R.drawable.rank_user_diamond);
        userDiamondsIcon = Bitmap.createScaledBitmap(userDiamondsIcon, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, userDiamondsIcon.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, userDiamondsIcon.getHeight() * 919 / 1280), true);

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        dialogDescTextPaintFill = new Paint();
        dialogDescTextPaintFill.setTypeface(LoadFonts.araJo);
        dialogDescTextPaintFill.setColor(Color.parseColor("#fff2c3"));
        // Text sizes go through the same panel-height scaling as the bitmaps, so text keeps its
        // size relative to the dialog on every screen.
        dialogDescTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17));
        // The two copies keep the typeface and size of the first paint and only change color,
        // giving three colors for the body, diamond and places texts.
        dialogDescTextPaintFill2 = new Paint(dialogDescTextPaintFill);
        dialogDescTextPaintFill2.setColor(Color.parseColor("#80d8ca"));
        dialogDescTextPaintFill3 = new Paint(dialogDescTextPaintFill);
        dialogDescTextPaintFill3.setColor(Color.parseColor("#ffc95c"));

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
        dialogTitleStroke.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 22));
        dialogTitleStroke.setStyle(Paint.Style.STROKE);
        dialogTitleStroke.setStrokeWidth((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2));
        dialogTitleStroke.setAntiAlias(true);
        dialogTitleStroke.setDither(true);

        //store log 1
        try {
            JSONObject jsonObject = new JSONObject();
            UserDataStore userDataStore = new UserDataStore(mainActivity);
            userDataStore.storeEvent(new AppEvent(mainActivity, "AttackRankView", "enter", jsonObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(hover, 0, 0, bitmapPaint);
        canvas.drawBitmap(hover, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0), bitmapPaint);

        float baseDialogTopY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 229);
        // Centers the top piece horizontally using integer division before the float assignment;
        // for example a panel width of 1081 and a bitmap width of 401 give 540 - 200 = 340.
        float baseDialogTopX = mainActivity.panelWidth / 2 - dialogTop.getWidth() / 2;
        canvas.drawBitmap(dialogTop, baseDialogTopX, baseDialogTopY, bitmapPaint);

        float baseDialogBottomY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 562);
        float baseDialogBottomX = mainActivity.panelWidth / 2 - dialogBottom.getWidth() / 2;
        canvas.drawBitmap(dialogBottom, baseDialogBottomX, baseDialogBottomY, bitmapPaint);

        // Tiles the fill bitmap downward from the bottom edge of the top piece, starting a new
        // tile while y is still above the bottom piece; with the top piece ending at 269 and a 30
        // px fill, tiles start at 269, 299, 329 and so on.
        for (float y = baseDialogTopY + dialogTop.getHeight(); y < baseDialogBottomY; y += dialogFill.getHeight()) {
            canvas.drawBitmap(dialogFill, mainActivity.panelWidth / 2 - dialogFill.getWidth() / 2, y, bitmapPaint);
        }

        // The button positions are recomputed on every draw and saved in fields, because the touch
        // hit tests have no other source for them.
        dymondCloseButtonX = baseDialogTopX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17);
        dymondCloseButtonY = baseDialogTopY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 16);
        canvas.drawBitmap(closeDialog, dymondCloseButtonX, dymondCloseButtonY, bitmapPaint);

        submitButtonX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -68);
        submitButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 534);
        canvas.drawBitmap(submitButton, submitButtonX, submitButtonY, bitmapPaint);

        float userBgX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -89);
        float userBgY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 394);
        canvas.drawBitmap(submitButton, userBgX, userBgY, bitmapPaint);

        String dialogTitle = "\u062d\u0645\u0644\u0647 \u0628\u0647 \u062d\u0631\u06cc\u0641";
        Rect textBounds = new Rect();
        dialogTitleFill.getTextBounds(dialogTitle, 0, dialogTitle.length(), textBounds);
        // Right-aligns the title inside the top piece: its right edge sits 25 scaled units left of
        // the top piece's right edge, using the measured text width.
        float textX = baseDialogTopX + dialogTop.getWidth() - textBounds.width() - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25);
        float textY = baseDialogTopY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 35);
        canvas.drawText(dialogTitle, textX, textY, dialogTitleFill);


        // The body text has two long runs of spaces; the diamond and places strings below are
        // drawn at about the same height, to the right and to the left of the center.
        String body = "\u0645\u0627\u064a\u0644\u064a\u062f \u0628\u0647                        \u0628\u0627\u0632\u064a\u06a9\u0646 \u0632\u064a\u0631 \u0631\u0627                              \u0628\u0631\u0627\u0646\u064a\u062f \u061f";
        // Passes the text through the project's character replacement for the araJo font, then
        // converts digits to Persian, before measuring, so the bounds match what is drawn.
        String body2 = LoadFonts.englishNumToPersian(LoadFonts.replaceAraJozChars(body));
        Rect textBounds2 = new Rect();
        dialogDescTextPaintFill.getTextBounds(body2, 0, body2.length(), textBounds2);
        float textX2 = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 4) - textBounds2.width() / 2;
        // Centers the text vertically on the scaled height 329: half the bounds height is added
        // and the bounds bottom is subtracted to move from the glyph box to the baseline.
        float textY2 = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 329) + textBounds2.height() / 2 - textBounds2.bottom;
        canvas.drawText(body2, textX2, textY2, dialogDescTextPaintFill);


        // Built on every draw from dimondsDec, so the number shown always matches the value
        // checked on submit.
        String dimondsDecStr = "\u0627\u0632\u0627 " + dimondsDec + " \u0627\u0644\u0645\u0627\u0633";
        dimondsDecStr = LoadFonts.englishNumToPersian(LoadFonts.replaceAraJozChars(dimondsDecStr));
        Rect textBounds3 = new Rect();
        dialogDescTextPaintFill2.getTextBounds(dimondsDecStr, 0, dimondsDecStr.length(), textBounds3);
        // Centers the diamond string horizontally on a point 93 scaled units right of the panel
        // center, using its measured width.
        float textX3 = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 93) - textBounds3.width() / 2;
        float textY3 = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 329) + textBounds3.height() / 2 - textBounds3.bottom;
        canvas.drawText(dimondsDecStr, textX3, textY3, dialogDescTextPaintFill2);


        String placesDecStr = placesDec + " \u062e\u0627\u0646\u0647 \u0628\u0647 \u0639\u0642\u0628";
        placesDecStr = LoadFonts.englishNumToPersian(LoadFonts.replaceAraJozChars(placesDecStr));
        Rect textBounds4 = new Rect();
        dialogDescTextPaintFill3.getTextBounds(placesDecStr, 0, placesDecStr.length(), textBounds4);
        // Centers the places string on a point 83 scaled units left of the panel center, with the
        // same baseline math as the other body texts.
        float textX4 = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -83) - textBounds4.width() / 2;
        float textY4 = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 328) + textBounds4.height() / 2 - textBounds4.bottom;
        canvas.drawText(placesDecStr, textX4, textY4, dialogDescTextPaintFill3);

        //user item
        UserListRankView.drawUserData(mainActivity, mainRankView, canvas, gameUserObject, mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -170), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 378), bitmapPaint, userIconBg, userItemBg, userPlaceIcon, userDiamondsIcon);

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        // Always returns true below, so every touch is consumed and nothing under this full-panel
        // view receives it.
        if (isTouchActive) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Both flags are set on every press, so a press outside the buttons clears
                    // whatever an earlier press left behind.
                    isOnDymondCloseButton = isOnDymondCloseButton(x, y);
                    isOnSubmitButton = isOnSubmitButton(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    // Requires both the recorded press and the release to be inside the close
                    // area; a press on close that is dragged off and released elsewhere goes to
                    // the else branch and resets the flags.
                    if (isOnDymondCloseButton && isOnDymondCloseButton(x, y)) {
                        // Closing goes through the activity's back handling rather than removing
                        // this view directly.
                        mainActivity.onBackPressed();
                        invalidate();
                    } else if (isOnSubmitButton && isOnSubmitButton(x, y)) {
                        // Compares against the current user's diamonds from the latest game
                        // status, not against the target; for example 5 diamonds with dimondsDec
                        // 10 shows the toast and sends nothing.
                        if (mainRankView.gameStatus.getCurrentGameUserObject().getDiamonds() < dimondsDec) {
                            //user has less than dimondsDec dimonds

                            //store log 4
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("dimonds", mainRankView.gameStatus.getCurrentGameUserObject().getDiamonds());
                                jsonObject.put("dimondsDec", dimondsDec);
                                UserDataStore userDataStore = new UserDataStore(mainActivity);
                                userDataStore.storeEvent(new AppEvent(mainActivity, "AttackRankView", "lessDimonds", jsonObject.toString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Shows an info toast; the attack is not sent and the dialog stays
                            // open.
                            mainActivity.showToastView(CustomToastRankView.SIMPLEINFO, "\u062e\u0637\u0627", "\u0634\u0645\u0627 \u0627\u0644\u0645\u0627\u0633 \u06a9\u0627\u0641\u06cc \u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u06a9\u0627\u0631 \u0646\u062f\u0627\u0631\u06cc\u062f");
                        } else {
                            submitAttack();
                        }
                        invalidate();
                    } else {
                        isOnDymondCloseButton = false;
                        isOnSubmitButton = false;
                        invalidate();
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Each call builds a new loading overlay sized to the full panel, logs the attempt and starts
     * one DoAttack request; the request result decides whether this dialog closes or an error
     * dialog appears.
     */
    public void submitAttack() {
        loadingDialogRankView = new LoadingDialogRankView(mainActivity);
        loadingDialogRankView.resetLoading();
        mainRankView.rankRoot.addView(loadingDialogRankView);
        // Layout params are read only after addView, since the parent assigns default params when
        // the view is added.
        loadingDialogRankView.getLayoutParams().width = mainActivity.panelWidth;
        loadingDialogRankView.getLayoutParams().height = mainActivity.panelHeight;
        loadingDialogRankView.setX(0);
        loadingDialogRankView.setY(0);

        //store log 2
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userDbId", gameUserObject.getUserDbID());
            UserDataStore userDataStore = new UserDataStore(mainActivity);
            userDataStore.storeEvent(new AppEvent(mainActivity, "AttackRankView", "submitAttack", jsonObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The target is identified to the server only by its DB id.
        rankApiMethods.DoAttack(gameUserObject.getUserDbID(), new DoAttackListener() {
            @Override
            public void onSuccess(GameStatus gameStatus) {
                //store log 3
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", "success");
                    jsonObject.put("dimondsDec", dimondsDec);
                    UserDataStore userDataStore = new UserDataStore(mainActivity);
                    userDataStore.storeEvent(new AppEvent(mainActivity, "AttackRankView", "submitAttackResult", jsonObject.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On success, removes the loading overlay and this dialog from rankRoot and hides
                // the bomb on the map, then hands the server's new status to MainRankView.
                mainRankView.rankRoot.removeView(loadingDialogRankView);
                mainRankView.rankRoot.removeView(AttackRankView.this);
                mainRankView.mapRankView.hideBomb();

                mainRankView.setGameStatus(gameStatus);
            }

            @Override
            public void onError(ErrorObject errorObject) {
                // Server-reported errors and connection exceptions both end in handleError, so
                // both paths remove the loading overlay and show the same error dialog.
                handleError(errorObject);
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
                // Connection failures are wrapped in a local ErrorObject with code E48, and the
                // original exception is attached so the error dialog gets both.
                ErrorObject errorObject = new ErrorObject("\u062e\u0637\u0627 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637\u060c \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f.", "E48", false, true, true);
                errorObject.setException(e);

                handleError(errorObject);
            }

            // Removes the loading overlay first, logs the error code, and then adds a full-panel
            // error dialog on top of this still-visible attack dialog.
            public void handleError(ErrorObject errorObject) {
                mainRankView.rankRoot.removeView(loadingDialogRankView);

                //store log 3
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", "error");
                    jsonObject.put("code", errorObject.getCode());
                    UserDataStore userDataStore = new UserDataStore(mainActivity);
                    userDataStore.storeEvent(new AppEvent(mainActivity, "AttackRankView", "submitAttackResult", jsonObject.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                errorDialogRankView = new ErrorDialogRankView(mainActivity);
                mainRankView.rankRoot.addView(errorDialogRankView);
                errorDialogRankView.getLayoutParams().width = mainActivity.panelWidth;
                errorDialogRankView.getLayoutParams().height = mainActivity.panelHeight;
                errorDialogRankView.setX(0);
                errorDialogRankView.setY(0);
                errorDialogRankView.setErrorObject(errorObject, new ErrorDialogListener() {
                    @Override
                    public void onRetry() {
                        // Retry starts a fresh submitAttack, which adds a new loading overlay,
                        // before this error dialog is removed; the attack dialog itself stays in
                        // place throughout.
                        submitAttack();
                        mainRankView.rankRoot.removeView(errorDialogRankView);
                    }

                    @Override
                    public void onSupport() {

                    }

                    @Override
                    public void onHome() {

                    }
                });
            }
        });
    }

    /**
     * The hit area is three times the button size on each axis, reaching one button size to the
     * left and above and two to the right and below; with X 50 and width 20, x matches from 30 up
     * to but not including 90.
     */
    public boolean isOnDymondCloseButton(float x, float y) {
        return x >= dymondCloseButtonX - closeDialog.getWidth() && x < dymondCloseButtonX + closeDialog.getWidth() * 2 && y >= dymondCloseButtonY - closeDialog.getHeight() && y < dymondCloseButtonY + closeDialog.getHeight() * 2;
    }

    /**
     * Exact bitmap bounds, left and top inclusive, right and bottom exclusive; it is only
     * meaningful after onDraw has set submitButtonX and submitButtonY.
     */
    public boolean isOnSubmitButton(float x, float y) {
        return x >= submitButtonX && x < submitButtonX + submitButton.getWidth() && y >= submitButtonY && y < submitButtonY + submitButton.getHeight();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Recycles the close button and the three dialog pieces and sets them to null, so the null
        // checks skip them on a later detach; onDraw and the close hit test read these without
        // null checks, so the view must not be drawn or touched after it is detached.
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

        // Asks the runtime to collect garbage once the bitmaps are released.
        System.gc();
    }
}
