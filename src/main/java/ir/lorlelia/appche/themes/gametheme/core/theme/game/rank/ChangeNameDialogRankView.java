/*
 * Shows a profile-editing dialog that is drawn on a Canvas, with two EditText widgets for name and
 * description placed over it in the activity's root view. The constructor loads and scales the
 * artwork and builds the fields, and init attaches the fields. onDraw repaints every frame because
 * it calls invalidate at its end. A tap on the confirm image checks both text lengths, switches to
 * a loading state and sends the pair through RankApiMethods.ChangeName. Success writes the new
 * values into the user objects and removes the dialog, while a failure returns to the form and
 * stacks an ErrorDialogRankView that can retry; along the way several steps store an AppEvent
 * through UserDataStore.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.ChangeNameListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.ErrorDialogListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameUserObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.RankApiMethods;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import org.json.JSONObject;

/**
 * Keeps two modes, BASE and LOADING, in settingMode; both drawing and touch handling branch on it.
 */
public class ChangeNameDialogRankView extends View {
    private Bitmap                                 closeDialog;
    private Bitmap                                 loadingCircle;
    /**
     * The constructor scales every one of these except hover by the same height-relative rule;
     * hover is stretched to the full panel size.
     */
    private Bitmap                                 dialogTop, dialogFill, dialogBottom, fieldBg, confirmButton, hover;
    /**
     * Top-left of the close image, rewritten on every onDraw; it stays -1 until the first draw, so
     * a hit test before then measures from that point.
     */
    private float                                  dymondCloseButtonX = -1;
    private float                                  dymondCloseButtonY = -1;
    private Paint                                  bitmapPaint;
    private final Paint                            dialogDescTextPaintFill, dialogInfoTextPaintFill, dialogTitleFill;
    /**
     * Mode tags for settingMode: BASE shows the form and the confirm button, LOADING hides the
     * fields and spins the loading image.
     */
    int                                            BASE    = 0, LOADING = 1;
    private int                                    settingMode = BASE;
    /**
     * Gate for onTouchEvent; while it is false, every event is consumed and ignored.
     */
    boolean                                        isTouchActive = true;
    /**
     * Set on ACTION_DOWN when the press starts on the close or confirm image, so ACTION_UP acts
     * only when the press both starts and ends on the same image.
     */
    boolean                                        isOnDymondCloseButton = false;
    boolean                                        isOnConfirmButton = false;
    TotalBaseActivity                              mainActivity;
    private final EditText                         nameUserField;
    private final EditText                         descUserField;
    private final RankApiMethods                   rankApiMethods;
    private GameUserObject                         gameUserObject;
    private MainRankView                           mainRankView;
    public ErrorDialogRankView                     errorDialogRankView;
    /**
     * Inclusive upper bounds for the lengths checked on confirm; the lower bound of 3 is written
     * inline in onTouchEvent.
     */
    int                                            maxNameLenght = 15;
    int                                            maxDescLenght = 20;
    /**
     * Label above the name field, chosen again on each BASE frame in onDraw depending on whether
     * the nickname can still be changed.
     */
    String                                         nameTitleDialogText;

    /**
     * Requires gameUserObject to have a non-null nickname, because onDraw calls startsWith on it;
     * mainRankView must hold a gameStatus by the time a change succeeds.
     */
    public ChangeNameDialogRankView(final TotalBaseActivity mainActivity, GameUserObject gameUserObject, MainRankView mainRankView) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.gameUserObject = gameUserObject;
        this.mainRankView = mainRankView;
        Resources res = getResources();
        this.closeDialog = BitmapFactory.decodeResource(res, R.drawable.rank_close_dialog);
        // Each image's width and height are multiplied by 919 and integer-divided by 1280 before
        // ScreenController.getPanelHeightInRelation scales them; for a 100-pixel-wide source that
        // is 91900 / 1280 = 71. The scaled copy then replaces the decoded original in the field.
        this.closeDialog = Bitmap.createScaledBitmap(closeDialog, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (closeDialog.getWidth() * (919)) / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (closeDialog.getHeight() * (919)) / 1280), true);
        this.dialogTop = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_top);
        this.dialogTop = Bitmap.createScaledBitmap(dialogTop, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (dialogTop.getWidth() * (919)) / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (dialogTop.getHeight() * (919)) / 1280), true);
        this.dialogFill = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_fill);
        this.dialogFill = Bitmap.createScaledBitmap(dialogFill, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (dialogFill.getWidth() * (919)) / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (dialogFill.getHeight() * (919)) / 1280), true);
        this.dialogBottom = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_bottom);
        this.dialogBottom = Bitmap.createScaledBitmap(dialogBottom, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (dialogBottom.getWidth() * (919)) / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (dialogBottom.getHeight() * (919)) / 1280), true);
        this.fieldBg = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_field);
        this.fieldBg = Bitmap.createScaledBitmap(fieldBg, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (fieldBg.getWidth() * (919)) / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (fieldBg.getHeight() * (919)) / 1280), true);
        this.confirmButton = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_confirm);
        this.confirmButton = Bitmap.createScaledBitmap(confirmButton, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (confirmButton.getWidth() * (919)) / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (confirmButton.getHeight() * (919)) / 1280), true);
        this.loadingCircle = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_loading);
        this.loadingCircle = Bitmap.createScaledBitmap(loadingCircle, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (loadingCircle.getWidth() * (919)) / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (loadingCircle.getHeight() * (919)) / 1280), true);
        this.hover = BitmapFactory.decodeResource(res, R.drawable.rank_hover);
        // The overlay image is stretched to the whole panel, unlike the others, and onDraw draws
        // it at the origin so it covers everything behind the dialog.
        this.hover = Bitmap.createScaledBitmap(hover, mainActivity.panelWidth, mainActivity.panelHeight, true);

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);


        // The three paints take sizes scaled from the panel height: 17 for field labels and the
        // loading text, 12 for the grey limit hints, and 21 for the dialog title.
        dialogDescTextPaintFill = new Paint();
        dialogDescTextPaintFill.setTypeface(LoadFonts.araJo);
        dialogDescTextPaintFill.setColor(Color.parseColor("#fff2c3"));
        dialogDescTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17f));
        dialogDescTextPaintFill.setAntiAlias(true);
        dialogDescTextPaintFill.setDither(true);

        dialogInfoTextPaintFill = new Paint();
        dialogInfoTextPaintFill.setTypeface(LoadFonts.araJo);
        dialogInfoTextPaintFill.setColor(Color.parseColor("#939393"));
        dialogInfoTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 12f));
        dialogInfoTextPaintFill.setAntiAlias(true);
        dialogInfoTextPaintFill.setDither(true);

        dialogTitleFill = new Paint();
        dialogTitleFill.setTypeface(LoadFonts.farNarm);
        dialogTitleFill.setColor(Color.parseColor("#f3f8f5"));
        dialogTitleFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 21f));
        dialogTitleFill.setStyle(Paint.Style.FILL);
        dialogTitleFill.setAntiAlias(true);
        dialogTitleFill.setDither(true);

        // The fields are real EditText widgets that this view does not draw; once init runs they
        // live in the activity's root view, so they must be added, hidden and removed together
        // with this view.
        nameUserField = new EditText(mainActivity);
        nameUserField.setBackgroundColor(Color.TRANSPARENT);
        nameUserField.setTypeface(LoadFonts.sansReg);
        nameUserField.setText(gameUserObject.getNickName());
        nameUserField.setSingleLine();
        nameUserField.setHint("Name ...");
        nameUserField.setHintTextColor(Color.parseColor("#939393"));
        nameUserField.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 21f));
        nameUserField.setGravity(Gravity.CENTER);
        nameUserField.setTextColor(Color.parseColor("#eeeeee"));
        nameUserField.setPadding(0, 0, 0, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -4f));

        descUserField = new EditText(mainActivity);
        descUserField.setBackgroundColor(Color.TRANSPARENT);
        descUserField.setTypeface(LoadFonts.sansReg);
        descUserField.setSingleLine();
        descUserField.setHint("Desc ...");
        descUserField.setText(gameUserObject.getMind());
        descUserField.setHintTextColor(Color.parseColor("#939393"));
        descUserField.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 21f));
        descUserField.setGravity(Gravity.CENTER);
        descUserField.setTextColor(Color.parseColor("#eeeeee"));
        descUserField.setPadding(0, 0, 0, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -4f));
        
        // One API helper serves each dialog instance, and every retry reuses it.
        rankApiMethods = new RankApiMethods(mainActivity);

        // Records an "enter" event with the starting values; a failure while building or storing
        // the event is only printed, so the dialog still opens.
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("name",gameUserObject.getNickName());
            eventData.put("mind",gameUserObject.getMind());
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"ChangeNameDialogRankView","enter",eventData.toString()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Must run after construction and before the user types. It adds both fields to the activity's
     * root view at scaled Y 348 and 451, each 251 by 43 scaled units and centered horizontally.
     * The X uses integer division: with panelWidth 721 and width 251 it is 360 - 125 = 235.
     */
    public void init() {
        mainActivity.getViewRoot().addView(nameUserField);
        nameUserField.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 251f);
        nameUserField.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 43f);
        nameUserField.setX(mainActivity.panelWidth / 2 - nameUserField.getLayoutParams().width / 2);
        nameUserField.setY(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 348f));

        mainActivity.getViewRoot().addView(descUserField);
        descUserField.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 251f);
        descUserField.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 43f);
        descUserField.setX(mainActivity.panelWidth / 2 - descUserField.getLayoutParams().width / 2);
        descUserField.setY(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 451f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Repaints the whole dialog and ends with invalidate, so the view redraws continuously.
        // That loop animates the loading image and keeps the close and confirm coordinates current
        // for the touch tests.
        super.onDraw(canvas);
        canvas.drawBitmap(hover, (float) 0, (float) 0, bitmapPaint);
        canvas.drawBitmap(hover, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0), bitmapPaint);
        // The dialog frame puts the top piece at scaled 228 and the bottom piece at scaled 568,
        // and fills the gap with dialogFill tiles.
        float topDialogY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 228f);
        float topDialogX = mainActivity.panelWidth / 2 - dialogTop.getWidth() / 2;
        canvas.drawBitmap(dialogTop, topDialogX, topDialogY, bitmapPaint);
        float dialogBottomY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 568f);
        canvas.drawBitmap(dialogBottom, mainActivity.panelWidth / 2 - dialogBottom.getWidth() / 2, dialogBottomY, bitmapPaint);
        // Tiles stack from the top piece's lower edge and advance by the tile height while the
        // start stays above dialogBottomY; a tile that starts just above it still draws at full
        // height.
        for (float baseDialogFillY = topDialogY + dialogTop.getHeight(); baseDialogFillY < dialogBottomY; baseDialogFillY = baseDialogFillY + dialogFill.getHeight()) {
            canvas.drawBitmap(dialogFill, mainActivity.panelWidth / 2 - dialogFill.getWidth() / 2, baseDialogFillY, bitmapPaint);
        }

        // The close image sits 17 and 16 scaled units in from the dialog's top-left, and its
        // position is kept in fields for isOnDymondCloseButton.
        dymondCloseButtonX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17f) + topDialogX;
        dymondCloseButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 16f) + topDialogY;
        canvas.drawBitmap(closeDialog, dymondCloseButtonX, dymondCloseButtonY, bitmapPaint);

        String dymondDialogText = "تغيير مشخصات";
        Rect dymondDialogTextBounds = new Rect();
        dialogTitleFill.getTextBounds(dymondDialogText, 0, dymondDialogText.length(), dymondDialogTextBounds);
        // The title is right-aligned: its measured width is subtracted from the dialog's right
        // edge, minus a 25-unit margin.
        float dymondTitleFillX = topDialogX + dialogTop.getWidth() - dymondDialogTextBounds.width() - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25f);
        float dymondTitleFillY = topDialogY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 35f);
        canvas.drawText(dymondDialogText, dymondTitleFillX, dymondTitleFillY, dialogTitleFill);
        if (settingMode == BASE) {
            nameTitleDialogText = "نام";
            // Auto-assigned nicknames start with "PLY_" and may still be changed
            if (gameUserObject.getNickName().startsWith("PLY_")) {
                nameTitleDialogText = "تغيير نام ( فقط يك بار )";
                String nameLimitDialogText = "بين 3 تا 20 كاراكتر";
                // The text goes through LoadFonts.replaceAraJozChars before it is measured, so the
                // bounds match the string that is actually drawn.
                nameLimitDialogText = LoadFonts.replaceAraJozChars(nameLimitDialogText);
                Rect nameLimitDialogTextBounds = new Rect();
                dialogInfoTextPaintFill.getTextBounds(nameLimitDialogText, 0, nameLimitDialogText.length(), nameLimitDialogTextBounds);
                float nameLimitTitleFillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -163f);
                float nameLimitTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 402f) + nameLimitDialogTextBounds.height() / 2;
                canvas.drawText(nameLimitDialogText, nameLimitTitleFillX, nameLimitTitleFillY, dialogInfoTextPaintFill);
            } else {
                // Otherwise the name field is disabled and greyed on every frame, so a nickname
                // that is already set cannot be edited even though the field still shows it.
                nameUserField.setEnabled(false);
                nameUserField.setTextColor(Color.parseColor("#939393"));
                String nameLimitDialogText = "( قبلا انتخاب شده )";
                nameLimitDialogText = LoadFonts.replaceAraJozChars(nameLimitDialogText);
                Rect nameLimitDialogTextBounds = new Rect();
                dialogInfoTextPaintFill.getTextBounds(nameLimitDialogText, 0, nameLimitDialogText.length(), nameLimitDialogTextBounds);
                float nameLimitTitleFillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, +58f);
                float nameLimitTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 328f) + nameLimitDialogTextBounds.height() / 2;
                canvas.drawText(nameLimitDialogText, nameLimitTitleFillX, nameLimitTitleFillY, dialogInfoTextPaintFill);
            }

            // The label picked in either branch is converted only here, then right-aligned so that
            // it ends at panelWidth / 2 + 175 scaled units.
            nameTitleDialogText = LoadFonts.replaceAraJozChars(nameTitleDialogText);
            Rect nameTitleDialogTextBounds = new Rect();
            dialogDescTextPaintFill.getTextBounds(nameTitleDialogText, 0, nameTitleDialogText.length(), nameTitleDialogTextBounds);
            float nameTitleTitleFillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 175f) - nameTitleDialogTextBounds.width();
            float nameTitleTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 325f) + nameTitleDialogTextBounds.height() / 2;
            canvas.drawText(nameTitleDialogText, nameTitleTitleFillX, nameTitleTitleFillY, dialogDescTextPaintFill);

            String descTitleDialogText = "شعار";
            descTitleDialogText = LoadFonts.replaceAraJozChars(descTitleDialogText);
            Rect descTitleDialogTextBounds = new Rect();
            dialogDescTextPaintFill.getTextBounds(descTitleDialogText, 0, descTitleDialogText.length(), descTitleDialogTextBounds);
            float descTitleTitleFillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 129f);
            float descTitleTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 430f) + descTitleDialogTextBounds.height() / 2;
            canvas.drawText(descTitleDialogText, descTitleTitleFillX, descTitleTitleFillY, dialogDescTextPaintFill);


            String descLimitDialogText = "بين 3 تا 20 كاراكتر";
            descLimitDialogText = LoadFonts.replaceAraJozChars(descLimitDialogText);
            Rect descLimitDialogTextBounds = new Rect();
            dialogInfoTextPaintFill.getTextBounds(descLimitDialogText, 0, descLimitDialogText.length(), descLimitDialogTextBounds);
            float descLimitTitleFillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -163f);
            float descLimitTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 504f) + descLimitDialogTextBounds.height() / 2;
            canvas.drawText(descLimitDialogText, descLimitTitleFillX, descLimitTitleFillY, dialogInfoTextPaintFill);

            // The field backgrounds sit 3 scaled units below the EditText tops set in init (351
            // against 348, and 454 against 451).
            canvas.drawBitmap(fieldBg, mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -179f), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 351f), bitmapPaint);
            canvas.drawBitmap(fieldBg, mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -179f), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 454f), bitmapPaint);

            // The confirm position is stored for isOnConfirmButton and updated only in BASE; in
            // LOADING the hit area keeps its last drawn place, but ACTION_UP ignores confirm
            // outside BASE anyway.
            confirmButtonX = (mainActivity.panelWidth / 2) - (confirmButton.getWidth() / 2);
            confirmButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 544f);
            canvas.drawBitmap(confirmButton, confirmButtonX, confirmButtonY, bitmapPaint);
        }

        // The matrix first translates to the wheel's top-left, then preRotate turns the image
        // about its own center, so it spins in place.
        if (settingMode == LOADING) {
            float loadingWheelX = (mainActivity.panelWidth / 2) - (loadingCircle.getWidth() / 2);
            float loadingWheelY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 378f);
            Matrix rotator = new Matrix();
            rotator.setTranslate(loadingWheelX, loadingWheelY);
            rotator.preRotate(loadingWheelRotate, loadingCircle.getWidth() / 2, loadingCircle.getHeight() / 2);
            canvas.drawBitmap(loadingCircle, rotator, bitmapPaint);
            // The angle grows by 3 degrees per frame without wrapping, so 120 frames make one full
            // turn; showLoadingEmailMode and showBase reset it to 0.
            loadingWheelRotate = loadingWheelRotate + 3;
            canvas.drawBitmap(loadingCircle, rotator, bitmapPaint);

            String loadingDialogText = "بررسی اطلاعات ...";
            loadingDialogText = LoadFonts.replaceAraJozChars(loadingDialogText);
            Rect loadingDialogTextBounds = new Rect();
            dialogDescTextPaintFill.getTextBounds(loadingDialogText, 0, loadingDialogText.length(), loadingDialogTextBounds);
            float loadingTitleFillX = mainActivity.panelWidth / 2 - loadingDialogTextBounds.width() / 2;
            float loadingTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 459f) + loadingDialogTextBounds.height() / 2;
            canvas.drawText(loadingDialogText, loadingTitleFillX, loadingTitleFillY, dialogDescTextPaintFill);
        }
        // Schedules the next frame in every mode, including BASE.
        invalidate();
    }

    /**
     * Rotation in degrees for the loading image; onDraw reads and advances it only while in
     * LOADING.
     */
    int loadingWheelRotate;

    /**
     * Enters LOADING. The fields become GONE, so they neither show nor take input over the loading
     * drawing, and the drawing switches on the next frame.
     */
    public void showLoadingEmailMode() {
        loadingWheelRotate = 0;
        nameUserField.setVisibility(View.GONE);
        descUserField.setVisibility(View.GONE);
        settingMode = LOADING;
    }

    /**
     * Returns to the form after a failed request and shows the fields again with their text still
     * in them.
     */
    public void showBase() {
        loadingWheelRotate = 0;
        nameUserField.setVisibility(View.VISIBLE);
        descUserField.setVisibility(View.VISIBLE);
        settingMode = BASE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so this view consumes every touch, including touches outside the
        // buttons, and keeps receiving the later events of a gesture after its ACTION_DOWN.
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        if (isTouchActive) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Both flags are recomputed on every press, which clears whatever a previous
                    // press left behind.
                    isOnDymondCloseButton = isOnDymondCloseButton(x,y);
                    isOnConfirmButton = isOnConfirmButton(x,y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Close is checked first and works in both modes; it hands off to the
                    // activity's onBackPressed.
                    if (isOnDymondCloseButton && isOnDymondCloseButton(x,y)) {
                        mainActivity.onBackPressed();
                    } else if (settingMode == BASE && isOnConfirmButton && isOnConfirmButton(x,y)) {
                        try {
                            // The request event is stored before validation, so inputs that are
                            // then rejected are logged too.
                            JSONObject eventData = new JSONObject();
                            eventData.put("name",nameUserField.getText().toString());
                            eventData.put("mind",descUserField.getText().toString());
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"ChangeNameDialogRankView","changeNameRequest",eventData.toString()));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // The name must be 3 to maxNameLenght (15) characters and the description
                        // 3 to maxDescLenght (20), counted as Java chars. A 2-character name, for
                        // example, fails the first check and shows its toast without the
                        // description being checked. Only when both checks pass does the view
                        // switch to loading and send the request.
                        if (nameUserField.getText().toString().length() >= 3 && nameUserField.getText().toString().length() <= maxNameLenght) {
                            if (descUserField.getText().toString().length() >= 3 && descUserField.getText().toString().length() <= maxDescLenght) {
                                showLoadingEmailMode();
                                changeName();
                            } else {
                                // Clearing the flag means a later ACTION_UP does nothing unless a
                                // fresh press starts on the button.
                                isOnConfirmButton = false;
                                Toast.makeText(mainActivity, "بین 3 تا 20 کارکتر برای شعار مجاز است", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            isOnConfirmButton = false;
                            Toast.makeText(mainActivity, "بین 3 تا 15 کارکتر برای نام مجاز است", Toast.LENGTH_LONG).show();
                        }
                        invalidate();
                    } else {
                        // A release anywhere else cancels both pending presses.
                        isOnDymondCloseButton = false;
                        isOnConfirmButton = false;
                        invalidate();
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    public void changeName() {
        // Sends the current field texts. The listener routes both server errors and exceptions to
        // handleError, so every failure ends back in BASE with an error dialog on top.
        rankApiMethods.ChangeName(nameUserField.getText().toString(), descUserField.getText().toString(), new ChangeNameListener() {
            @Override
            public void onSuccess() {
                try {
                    JSONObject eventData = new JSONObject();
                    eventData.put("result","success");
                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"ChangeNameDialogRankView","changeNameResult",eventData.toString()));
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The texts are written both into the user object passed to the constructor and
                // into the current user held by mainRankView.gameStatus. The fields were hidden
                // while loading, so their text matches what was sent.
                gameUserObject.setNickName(nameUserField.getText().toString());
                gameUserObject.setMind(descUserField.getText().toString());
                mainRankView.gameStatus.getCurrentGameUserObject().setNickName(nameUserField.getText().toString());
                mainRankView.gameStatus.getCurrentGameUserObject().setMind(descUserField.getText().toString());
                removeThisDialog();
            }

            @Override
            public void onError(ErrorObject errorObject) {
                handleError(errorObject);
            }

            @Override
            public void onException(Exception exception) {
                exception.printStackTrace();
                // An exception becomes an ErrorObject with code "E6", so it takes the same path as
                // a server error; the three boolean flags pass to ErrorObject unchanged.
                ErrorObject errorObject = new ErrorObject("خطا در برقراری ارتباط، اتصال اینترنت خود را بررسی کنید.", "E6", false, true, true);
                errorObject.setException(exception);
                handleError(errorObject);
            }

            public void handleError(ErrorObject errorObject) {
                // The form is restored first, so it is what remains once the error dialog is
                // dismissed.
                showBase();

                try {
                    JSONObject eventData = new JSONObject();
                    eventData.put("result","error");
                    eventData.put("code",errorObject.getCode());
                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"ChangeNameDialogRankView","changeNameResult",eventData.toString()));
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Each failure creates a new full-panel error view whose reference replaces
                // errorDialogRankView, and removeThisDialog later removes that view.
                errorDialogRankView = new ErrorDialogRankView(mainActivity);
                mainActivity.getViewRoot().addView(errorDialogRankView);
                errorDialogRankView.getLayoutParams().width = mainActivity.panelWidth;
                errorDialogRankView.getLayoutParams().height = mainActivity.panelHeight;
                errorDialogRankView.setX(0);
                errorDialogRankView.setY(0);
                errorDialogRankView.setErrorObject(errorObject, new ErrorDialogListener() {
                    @Override
                    public void onRetry() {
                        // Retry removes the error view and resends the current field text; the
                        // fields stay hidden during loading, so the same values go out again.
                        mainActivity.getViewRoot().removeView(errorDialogRankView);
                        showLoadingEmailMode();
                        changeName();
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

    public void removeThisDialog() {
        // Removing this view from the root triggers onDetachedFromWindow, which recycles the
        // bitmaps. Both fields and the latest error view are removed along with it.
        mainActivity.getViewRoot().removeView(this);
        mainActivity.getViewRoot().removeView(nameUserField);
        mainActivity.getViewRoot().removeView(descUserField);
        mainActivity.getViewRoot().removeView(errorDialogRankView);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Afterwards every bitmap field is recycled and null, so the view must not be attached and
        // drawn again; onDraw and the hit tests depend on those bitmaps.
        super.onDetachedFromWindow();
        if (closeDialog != null) {
            closeDialog.recycle();
            closeDialog = null;
        }
        if (loadingCircle != null) {
            loadingCircle.recycle();
            loadingCircle = null;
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
        if (fieldBg != null) {
            fieldBg.recycle();
            fieldBg = null;
        }
        if (confirmButton != null) {
            confirmButton.recycle();
            confirmButton = null;
        }
        System.gc();
    }

    public boolean isOnDymondCloseButton(float x, float y) {
        // The hit area is the close image grown by one image size on every side, three times its
        // width and height. With X at 100 and a width of 40, any x from 60 up to but not including
        // 180 counts.
        return (x >= dymondCloseButtonX - closeDialog.getWidth() && x < dymondCloseButtonX + (closeDialog.getWidth() * 2) && y >= dymondCloseButtonY - closeDialog.getHeight() && y < dymondCloseButtonY + (closeDialog.getHeight() * 2));
    }

    /**
     * Declared as int, so it keeps the integer-division result of the centered X computed in
     * onDraw.
     */
    private int confirmButtonX;
    private float confirmButtonY;

    /**
     * Exact rectangle of the confirm image at its last drawn position, inclusive at the left and
     * top and exclusive at the right and bottom.
     */
    public boolean isOnConfirmButton(float x, float y) {
        return (x >= confirmButtonX && x < confirmButtonX + confirmButton.getWidth() && y >= confirmButtonY && y < confirmButtonY + confirmButton.getHeight());
    }
}
