/*
 * Draws a full-screen error dialog on one custom View and turns taps on its buttons into listener
 * callbacks. The constructor loads and scales every bitmap and adds a separate TextView for the
 * message to the activity's root view. setErrorObject fills that TextView, counts which of the
 * retry, support and home buttons the ErrorObject enables, and sizes the text. onDraw paints the
 * backdrop, frame, title and enabled buttons, saving each button's position in fields that
 * onTouchEvent and the hit tests read. On detach it removes the TextView and frees its bitmaps; a
 * static encrypt helper stands apart from the dialog.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.ErrorDialogListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.broadcast.StringEncrypt4;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec1.StringEncrypt1;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec1.StringEncrypt3;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec2.StringEncrypt5;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.shop.StringEncrypt6;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.util.StringEncrypt2;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * setErrorObject must run before the first draw or touch, because onDraw and onTouchEvent read
 * errorObject and its flags without a null check.
 */
public class ErrorDialogRankView extends View {

    /**
     * Receives the retry, home and support callbacks fired from onTouchEvent; replaced on each
     * setErrorObject call.
     */
    ErrorDialogListener errorDialogListener;

    ErrorObject errorObject;

    private Bitmap closeDialog;

    /**
     * Top-left corner of the close bitmap, set in onDraw only while the error does not block; -1
     * until the first such draw.
     */
    private float dymondCloseButtonX=-1,dymondCloseButtonY=-1;

    private Bitmap dialogTop;
    private Bitmap dialogFill;
    private Bitmap dialogBottom;
    private Bitmap hover;
    private Bitmap refreshButton;
    private Bitmap homeButton;
    private Bitmap supportButton;
    /**
     * Button corners start at -1 and are rewritten by onDraw for each button it draws; a button
     * not drawn keeps its earlier values.
     */
    private float refreshButtonX=-1,refreshButtonY=-1;
    private float homeButtonX=-1,homeButtonY=-1;
    private float supportButtonX=-1,supportButtonY=-1;

    /**
     * How many of the support, block and retry flags are set (0 to 3); onDraw picks the button
     * layout from it.
     */
    int numButtons = 0;

    /**
     * Gates all touch handling; it starts true and nothing in this class changes it.
     */
    boolean isTouchActive=true;

    TotalBaseActivity mainActivity;

    /**
     * Press state recorded on ACTION_DOWN; a release only acts on a button whose flag was set by
     * the matching press.
     */
    boolean isOnDymondCloseButton=false;
    boolean isOnRefreshButton=false;
    boolean isOnHomeButton=false;
    boolean isOnSupportButton=false;

    private Paint bitmapPaint;
    private final Paint dialogTitleFill;

    /**
     * Message view kept outside this View, in the activity's root, so it can wrap and center
     * multi-line text.
     */
    TextView errorDescTextView;

    private final float buttonPlacesWidth;
    private final float buttonPlacesHeight;
    /**
     * Left edge of the button area in unscaled design units; it is converted only in onDraw
     * through (buttonPlacesXAbs-360)*919/1280.
     */
    private final float buttonPlacesXAbs;
    private final float buttonPlacesY;

    /**
     * Each bitmap's size is first mapped with size*919/1280 in integer math and then passed with
     * panelHeight to ScreenController.getPanelHeightInRelation. For a 200-pixel-wide image that
     * gives 183800/1280 = 143 before the panel mapping.
     */
    public ErrorDialogRankView(TotalBaseActivity mainActivity){
        super(mainActivity);

        this.mainActivity = mainActivity;

        Resources res = getResources();
        closeDialog = BitmapFactory.decodeResource(res, R.drawable.rank_close_dialog);
        closeDialog = Bitmap.createScaledBitmap(closeDialog,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, closeDialog.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, closeDialog.getHeight() * 919 / 1280),
                true);

        dialogTop = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_top);
        dialogTop = Bitmap.createScaledBitmap(dialogTop,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogTop.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogTop.getHeight() * 919 / 1280),
                true);
        dialogFill = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_fill);
        dialogFill = Bitmap.createScaledBitmap(dialogFill,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogFill.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogFill.getHeight() * 919 / 1280),
                true);
        dialogBottom = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_bottom);
        dialogBottom = Bitmap.createScaledBitmap(dialogBottom,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogBottom.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogBottom.getHeight() * 919 / 1280),
                true);
        // The backdrop is stretched to the full panel size instead of the relative scaling used
        // for the other pieces.
        hover = BitmapFactory.decodeResource(res, R.drawable.rank_hover);
        hover = Bitmap.createScaledBitmap(hover,
                mainActivity.panelWidth,
                mainActivity.panelHeight,
                true);

        refreshButton = BitmapFactory.decodeResource(res, R.drawable.rank_error_refresh);
        refreshButton = Bitmap.createScaledBitmap(refreshButton,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, refreshButton.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, refreshButton.getHeight() * 919 / 1280),
                true);
        homeButton = BitmapFactory.decodeResource(res, R.drawable.rank_error_home);
        homeButton = Bitmap.createScaledBitmap(homeButton,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, homeButton.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, homeButton.getHeight() * 919 / 1280),
                true);
        supportButton = BitmapFactory.decodeResource(res, R.drawable.rank_error_support);
        supportButton = Bitmap.createScaledBitmap(supportButton,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, supportButton.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, supportButton.getHeight() * 919 / 1280),
                true);

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        dialogTitleFill = new Paint();
        dialogTitleFill.setTypeface(LoadFonts.farNarm);
        dialogTitleFill.setColor(Color.parseColor("#f3f8f5"));
        dialogTitleFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 21));
        dialogTitleFill.setStyle(Paint.Style.FILL);
        dialogTitleFill.setAntiAlias(true);
        dialogTitleFill.setDither(true);

        // The message view starts empty and GONE; setErrorObject fills it and makes it visible.
        errorDescTextView = new TextView(mainActivity);
        errorDescTextView.setText("");
        errorDescTextView.setTextColor(Color.parseColor("#fff2c3"));
        errorDescTextView.setTypeface(LoadFonts.farNarm);
        errorDescTextView.setVisibility(View.GONE);
        errorDescTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 19));
        errorDescTextView.setGravity(Gravity.CENTER);
        errorDescTextView.setLineSpacing(0, 1.3f);

        mainActivity.getViewRoot().addView(errorDescTextView);

        // A child gets layout params from addView, so the size can only be set after the view has
        // been added.
        errorDescTextView.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 348);
        errorDescTextView.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 185);

        // Bounds of the box the buttons are laid out in; onDraw places buttons at its edges or
        // centers them inside it.
        buttonPlacesWidth = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 343);
        buttonPlacesHeight = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 106);
        buttonPlacesXAbs = 124;
        buttonPlacesY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 483);
    }


    /**
     * Shared instances used by encrypt, alongside fresh instances built inside the call.
     */
    static StringEncrypt1 stringEncrypt1 = new StringEncrypt1();
    static StringEncrypt2 stringEncrypt2 = new StringEncrypt2();
    static StringEncrypt3 stringEncrypt3 = new StringEncrypt3();
    static StringEncrypt4 stringEncrypt4 = new StringEncrypt4();
    static StringEncrypt5 stringEncrypt5 = new StringEncrypt5();
    static StringEncrypt6 stringEncrypt6 = new StringEncrypt6();

    /**
     * Builds a key from Key's bytes, creates a Cipher by a name produced through a chain of
     * StringEncrypt calls, encrypts Data's bytes and returns them Base64-encoded without line
     * breaks. Both strings go through getBytes() with the default charset. Any exception during
     * key setup or encryption is caught and printed, leaving crypted null.
     */
    public static String encrypt(String Data,String Key) {
        byte[] crypted = null;

        try{
            SecretKeySpec skey = new SecretKeySpec(Key.getBytes(),new StringEncrypt6().rp1(stringEncrypt1.rp2(stringEncrypt2.rp3(stringEncrypt3.rp4(new StringEncrypt5().rp6(stringEncrypt6.rp1("PVxeXVk+")))))));
            Cipher cipher = Cipher.getInstance(new StringEncrypt6().rp1(stringEncrypt1.rp2(stringEncrypt2.rp3(stringEncrypt3.rp4(new StringEncrypt5().rp6(stringEncrypt6.rp1("PUVrdWp4Wk9icEpeVlxWOFtZQXFZTF44VFxeXVk+")))))));
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            crypted = cipher.doFinal(Data.getBytes());
        }catch(Exception e){
            e.printStackTrace();
        }

        return new String(Base64.encode(crypted, Base64.NO_WRAP));
    }



    /**
     * Prepares the dialog for one error and must be called again for each new one, since it resets
     * numButtons and replaces the listener.
     */
    public void setErrorObject(ErrorObject errorObject,ErrorDialogListener errorDialogListener){
        numButtons = 0;
        // Removing and re-adding puts the message view last among the root's children, so it is
        // drawn above views added after the constructor ran.
        mainActivity.getViewRoot().removeView(errorDescTextView);
        mainActivity.getViewRoot().addView(errorDescTextView);
        errorDescTextView.setVisibility(View.VISIBLE);
        this.errorDialogListener = errorDialogListener;
        this.errorObject = errorObject;
        // A non-empty code is appended on a new line after a fixed label; an empty code shows the
        // message alone.
        if(!errorObject.getCode().equals(""))
            errorDescTextView.setText(errorObject.getMsg()+"\nکد خطا :"+errorObject.getCode());
        else
            errorDescTextView.setText(errorObject.getMsg());
        // Centers the text view horizontally; with a panel width of 1080 and a view width of 300
        // its left edge is 540 - 150 = 390.
        errorDescTextView.setX(mainActivity.panelWidth /2-errorDescTextView.getLayoutParams().width/2);
        errorDescTextView.setY(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 305));
        // The height is reset to 185 every time because an earlier call with no buttons may have
        // left it at 290.
        errorDescTextView.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 185);


        // Each flag adds one button: support, block (home) and retry, so the count runs from 0 to
        // 3.
        if(errorObject.isSupport()) numButtons++;
        if (errorObject.isShouldBlock()) numButtons++;
        if (errorObject.isRetry()) numButtons++;

        // Without buttons the text takes the taller 290 height, using the space the button row
        // would fill.
        if(numButtons==0){
            errorDescTextView.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 290);
        }

        // Pushes the changed params to the root so the new height and size take effect.
        mainActivity.getViewRoot().updateViewLayout(errorDescTextView, errorDescTextView.getLayoutParams());

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layers are drawn back to front: backdrop, dialog frame, close button, title, then
        // buttons.
        super.onDraw(canvas);

        // Full-panel backdrop drawn at the top-left corner beneath the dialog.
        canvas.drawBitmap(hover,
                0,
                0,
                bitmapPaint);


        canvas.drawBitmap(hover,
                ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0),
                ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0),
                bitmapPaint);

        // The frame has three pieces: a top at design y 231, a bottom at 562, and fill tiles
        // stacked between them.
        float topDialogY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 231);
        float topDialogX = mainActivity.panelWidth / 2 - dialogTop.getWidth() / 2;
        canvas.drawBitmap(dialogTop,
                topDialogX,
                topDialogY,
                bitmapPaint);
        float dialogBottomY =  ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 562);
        canvas.drawBitmap(dialogBottom,
                mainActivity.panelWidth / 2 - dialogBottom.getWidth()/2,
                dialogBottomY,
                bitmapPaint);
        float baseDialogFillY = topDialogY+dialogTop.getHeight();
        // Tiles repeat until a new tile would start at or below dialogBottomY. With the top ending
        // at 300, tiles 20 high and the bottom at 562, tiles start at 300, 320 and so on up to
        // 560, fourteen tiles in all.
        while(baseDialogFillY< dialogBottomY) {
            canvas.drawBitmap(dialogFill,
                    mainActivity.panelWidth / 2 - dialogFill.getWidth()/2,
                    baseDialogFillY,
                    bitmapPaint);
            baseDialogFillY += dialogFill.getHeight();
        }

        // A blocking error has no close button; its position fields are not updated then, so
        // onTouchEvent checks isShouldBlock again before closing.
        if(!errorObject.isShouldBlock()){
            dymondCloseButtonX = topDialogX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17);
            dymondCloseButtonY = topDialogY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 16);
            canvas.drawBitmap(closeDialog,
                    dymondCloseButtonX,
                    dymondCloseButtonY,
                    bitmapPaint);
        }

        String dymondDialogText = "خطا";
        Rect dymondDialogTextBounds = new Rect();
        dialogTitleFill.getTextBounds(dymondDialogText, 0, dymondDialogText.length(), dymondDialogTextBounds);
        // Right-aligns the title inside the top piece: its x is the top's right edge minus the
        // text width minus a 25-unit margin, and y is the baseline 35 units below the top.
        float dymondTitleFillX = topDialogX+dialogTop.getWidth() -
                dymondDialogTextBounds.width()-
                ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25);
        float dymondTitleFillY = topDialogY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 35);
        canvas.drawText(dymondDialogText, dymondTitleFillX, dymondTitleFillY, dialogTitleFill);

        // With three buttons, refresh sits at the right edge of the button area and support at the
        // left, both aligned to its top. Home is centered horizontally and aligned to its bottom.
        if(numButtons==3){
            // The area's left edge is panelWidth/2 plus the scaled (124-360)*919/1280, about
            // -169.4 design units; adding buttonPlacesWidth and subtracting the bitmap width puts
            // refresh flush with the right edge.
            refreshButtonX = mainActivity.panelWidth/2+ ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (buttonPlacesXAbs-360)*919f/1280f)+buttonPlacesWidth-refreshButton.getWidth();
            refreshButtonY = buttonPlacesY;
            canvas.drawBitmap(refreshButton,
                    refreshButtonX,
                    refreshButtonY,
                    bitmapPaint);
            supportButtonX = mainActivity.panelWidth/2+ ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (buttonPlacesXAbs-360)*919f/1280f);
            supportButtonY = buttonPlacesY;
            canvas.drawBitmap(supportButton,
                    supportButtonX,
                    supportButtonY,
                    bitmapPaint);

            homeButtonX = mainActivity.panelWidth/2- homeButton.getWidth()/2;
            homeButtonY = buttonPlacesY+buttonPlacesHeight-homeButton.getHeight();
            canvas.drawBitmap(homeButton,
                    homeButtonX,
                    homeButtonY,
                    bitmapPaint);
        }

        // Two buttons give three cases. Retry with support puts refresh right and support left,
        // both centered vertically. Retry with block puts refresh right and home left. Support
        // with block stacks support centered at the top and home centered at the bottom.
        if (numButtons == 2) {
            // These record which branch placed the first button, so the second one can be placed
            // beside it or below it.
            boolean firstAddedRefresh = false;
            boolean firstAddedSupport = false;
            if(errorObject.isRetry()){
                firstAddedRefresh = true;
                refreshButtonX = mainActivity.panelWidth/2+ ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (buttonPlacesXAbs-360)*919f/1280f)+buttonPlacesWidth-refreshButton.getWidth();
                refreshButtonY = buttonPlacesY+buttonPlacesHeight/2f-refreshButton.getHeight()/2;
                canvas.drawBitmap(refreshButton,
                        refreshButtonX,
                        refreshButtonY,
                        bitmapPaint);
            }
            if(errorObject.isSupport()) {
                if(firstAddedRefresh){
                    supportButtonX = mainActivity.panelWidth/2+ ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (buttonPlacesXAbs-360)*919f/1280f);
                    supportButtonY = buttonPlacesY+buttonPlacesHeight/2f-supportButton.getHeight()/2;
                    canvas.drawBitmap(supportButton,
                            supportButtonX,
                            supportButtonY,
                            bitmapPaint);
                }else{
                    firstAddedSupport = true;
                    supportButtonX = mainActivity.panelWidth/2- supportButton.getWidth()/2;
                    supportButtonY = buttonPlacesY;
                    canvas.drawBitmap(supportButton,
                            supportButtonX,
                            supportButtonY,
                            bitmapPaint);
                }
            }
            if (errorObject.isShouldBlock()) {
                if(firstAddedRefresh){
                    homeButtonX = mainActivity.panelWidth/2+ ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (buttonPlacesXAbs-360)*919f/1280f);
                    homeButtonY = buttonPlacesY+buttonPlacesHeight/2f-homeButton.getHeight()/2;
                    canvas.drawBitmap(homeButton,
                            homeButtonX,
                            homeButtonY,
                            bitmapPaint);
                }
                if(firstAddedSupport){
                    homeButtonX = mainActivity.panelWidth/2- homeButton.getWidth()/2;
                    homeButtonY = buttonPlacesY+buttonPlacesHeight-homeButton.getHeight();
                    canvas.drawBitmap(homeButton,
                            homeButtonX,
                            homeButtonY,
                            bitmapPaint);
                }
            }
        }
        // A single button is centered both horizontally and vertically in the button area.
        if(numButtons==1){
            if(errorObject.isRetry()){
                refreshButtonX = mainActivity.panelWidth/2-refreshButton.getWidth()/2;
                refreshButtonY = buttonPlacesY+buttonPlacesHeight/2f-refreshButton.getHeight()/2;
                canvas.drawBitmap(refreshButton,
                        refreshButtonX,
                        refreshButtonY,
                        bitmapPaint);
            }
            if(errorObject.isSupport()) {
                supportButtonX = mainActivity.panelWidth/2- supportButton.getWidth()/2;
                supportButtonY = buttonPlacesY+buttonPlacesHeight/2f-supportButton.getHeight()/2;
                canvas.drawBitmap(supportButton,
                        supportButtonX,
                        supportButtonY,
                        bitmapPaint);
            }
            if(errorObject.isShouldBlock()){
                homeButtonX = mainActivity.panelWidth/2- homeButton.getWidth()/2;
                homeButtonY = buttonPlacesY+buttonPlacesHeight/2f-homeButton.getHeight()/2;
                canvas.drawBitmap(homeButton,
                        homeButtonX,
                        homeButtonY,
                        bitmapPaint);
            }
        }

        // Invalidating from onDraw asks for another frame each time, so the view keeps redrawing
        // while shown.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        if (isTouchActive) {

            // A tap counts only when both press and release land on the same button. On release
            // the checks run in the order close, refresh, home, support; the first one whose
            // ErrorObject flag is set acts and breaks out.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isOnDymondCloseButton = isOnDymondCloseButton(x, y);
                    isOnRefreshButton = isOnRefreshButton(x, y);
                    isOnHomeButton = isOnHomeButton(x, y);
                    isOnSupportButton = isOnSupportButton(x, y);

                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:

                    // A hit whose flag is off does not break, so the release falls through to the
                    // next button's check.
                    if (isOnDymondCloseButton && isOnDymondCloseButton(x, y)) {
                        if(!errorObject.isShouldBlock()) {
                            // Closing goes through the activity's back handling rather than
                            // removing this view directly.
                            mainActivity.onBackPressed();
                            invalidate();
                            break;
                        }
                    }
                    if (isOnRefreshButton && isOnRefreshButton(x, y)) {
                        if(errorObject.isRetry()){
                            errorDialogListener.onRetry();
                            invalidate();
                            break;
                        }
                    }
                    if (isOnHomeButton && isOnHomeButton(x, y)) {
                        if(errorObject.isShouldBlock()){
                            errorDialogListener.onHome();
                            invalidate();
                            break;
                        }
                    }
                    if (isOnSupportButton && isOnSupportButton(x, y)) {
                        if(errorObject.isSupport()){
                            errorDialogListener.onSupport();
                            openTelegramSupport(errorObject);
                            invalidate();
                            break;
                        }
                    }
                    // Reached only when no button acted; after a handled release the press flags
                    // stay set until the next ACTION_DOWN overwrites them.
                    isOnDymondCloseButton = false;
                    isOnRefreshButton = false;
                    isOnHomeButton = false;
                    isOnSupportButton = false;
                    invalidate();
                    break;

            }
        }

        // Returning true for every event, even while touch is inactive, keeps this view as the
        // target for the rest of each gesture.
        return true;
    }

    /**
     * The close target is three times the bitmap in each direction, centered on it. With x at 100
     * and a width of 40, the bitmap spans 100 to 140, but taps from 60 up to 180 count.
     */
    public boolean isOnDymondCloseButton(float x,float y){
        if(x>= dymondCloseButtonX - closeDialog.getWidth()*1f
                && x< dymondCloseButtonX + closeDialog.getWidth()*2f){
            if(y>= dymondCloseButtonY - closeDialog.getHeight()*1f
                    && y< dymondCloseButtonY + closeDialog.getHeight()*2f){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Half-open test against the bitmap bounds saved by the last draw: the left and top edges
     * count, the right and bottom edges do not.
     */
    public boolean isOnRefreshButton(float x,float y){
        if(x>= refreshButtonX
                && x< refreshButtonX+refreshButton.getWidth()){
            if(y>= refreshButtonY
                    && y< refreshButtonY+refreshButton.getHeight()){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    public boolean isOnHomeButton(float x,float y){
        if(x>= homeButtonX
                && x< homeButtonX+homeButton.getWidth()){
            if(y>= homeButtonY
                    && y< homeButtonY+homeButton.getHeight()){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    public boolean isOnSupportButton(float x,float y){
        if(x>= supportButtonX
                && x< supportButtonX+supportButton.getWidth()){
            if(y>= supportButtonY
                    && y< supportButtonY+supportButton.getHeight()){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Opens a fixed support address with ACTION_VIEW, letting the system choose a handler;
     * startActivity throws ActivityNotFoundException when nothing can handle it.
     */
    public void openTelegramSupport(ErrorObject errorObject){
        Intent telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/example_helpdesk"));
        mainActivity.startActivity(telegram);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The message view lives in the activity's root, not inside this View, so it must be
        // removed here or it stays on screen.
        mainActivity.getViewRoot().removeView(errorDescTextView);
        // Each bitmap is recycled and nulled, so a detached instance cannot draw again; onDraw
        // would dereference the nulls. Showing the dialog again needs a new instance.
        if(closeDialog != null){
            closeDialog.recycle();
            closeDialog = null;
        }
        if(dialogTop != null){
            dialogTop.recycle();
            dialogTop = null;
        }
        if(dialogFill != null){
            dialogFill.recycle();
            dialogFill = null;
        }
        if(dialogBottom != null){
            dialogBottom.recycle();
            dialogBottom = null;
        }
        if(hover != null){
            hover.recycle();
            hover = null;
        }
        if(refreshButton != null) {
            refreshButton.recycle();
            refreshButton = null;
        }
        if(homeButton != null) {
            homeButton.recycle();
            homeButton = null;
        }
        if(supportButton != null) {
            supportButton.recycle();
            supportButton = null;
        }
        // Asks the runtime for a garbage collection after releasing the bitmaps; the runtime may
        // ignore the request.
        System.gc();
    }
}
