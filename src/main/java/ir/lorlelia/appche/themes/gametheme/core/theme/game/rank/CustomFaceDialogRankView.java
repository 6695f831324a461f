/*
 * Shows a modal panel over the rank screen that either spins a loading wheel or shows a scrollable
 * list built from FacePrice items, with a drawn close button. The constructor decodes and scales
 * its bitmaps, adds a ScrollView and two gradient ImageViews to the activity's view root as
 * siblings of this view, logs an enter event and calls startPersonal. Callers switch modes with
 * showLoadingMode and showFaceList, which set the showLoading flag that onDraw reads on every
 * frame. onDetachedFromWindow undoes the constructor's setup: it removes the sibling views, calls
 * stopPersonal and recycles the bitmaps.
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
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.FacePrice;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The view draws only the dialog frame, texts and loading wheel itself; the face list lives in
 * separate views placed over it in the activity's root.
 */
public class CustomFaceDialogRankView extends View {
    TotalBaseActivity mainActivity;
    private MainRankView mainRankView;

    private Paint bitmapPaint;

    private Bitmap closeDialog;
    private Bitmap dialogTop;
    private Bitmap dialogFill;
    private Bitmap dialogBottom;
    private Bitmap hover;
    private Bitmap loadingCircle;
    private Bitmap faceGrad;

    /**
     * The value -1 means the close button has not been placed yet; only the non-loading branch of
     * onDraw sets these, and they keep their last values after a return to loading mode.
     */
    private float customCloseButtonX = -1;
    private float customCloseButtonY = -1;

    private final Paint dialogDescTextPaintFill;
    private final Paint dialogDescTextPaintFillYellow;
    private final Paint dialogTitleFill;
    private final Paint dialogTitleStroke;

    /**
     * Starts true, so the first frames show the loading wheel until showFaceList is called.
     */
    boolean showLoading = true;

    ScrollView customFaceScrollView;
    ImageView imageView1, imageView2;

    int loadingWheelRotate;

    boolean isTouchActive = true;
    /**
     * Records whether the last ACTION_DOWN hit the close button, so a release only counts if the
     * press also started there.
     */
    boolean isOnCustomCloseButton = false;

    public CustomFaceDialogRankView(TotalBaseActivity mainActivity, MainRankView mainRankView) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.mainRankView = mainRankView;
        Resources res = getResources();

        closeDialog = BitmapFactory.decodeResource(res, R.drawable.rank_close_dialog);
        // Each asset's own pixel size is multiplied by 919/1280 with integer division before going
        // through getPanelHeightInRelation, e.g. a 100 px wide bitmap gives 91900/1280 = 71 before
        // conversion; the same pattern is used for every dialog bitmap except hover.
        closeDialog = Bitmap.createScaledBitmap(closeDialog, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, closeDialog.getWidth()*919/1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, closeDialog.getHeight()*919/1280), true);

        dialogTop = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_top);
        dialogTop = Bitmap.createScaledBitmap(dialogTop, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogTop.getWidth()*919/1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogTop.getHeight()*919/1280), true);

        dialogFill = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_fill);
        dialogFill = Bitmap.createScaledBitmap(dialogFill, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogFill.getWidth()*919/1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogFill.getHeight()*919/1280), true);

        dialogBottom = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_bottom);
        dialogBottom = Bitmap.createScaledBitmap(dialogBottom, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogBottom.getWidth()*919/1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogBottom.getHeight()*919/1280), true);

        hover = BitmapFactory.decodeResource(res, R.drawable.rank_hover);
        // Scaled to the full panel size, so it covers the whole screen behind the dialog.
        hover = Bitmap.createScaledBitmap(hover, mainActivity.panelWidth, mainActivity.panelHeight, true);

        loadingCircle = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_loading);
        loadingCircle = Bitmap.createScaledBitmap(loadingCircle, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, loadingCircle.getWidth()*919/1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, loadingCircle.getHeight()*919/1280), true);

        faceGrad = BitmapFactory.decodeResource(res, R.drawable.rank_face_grad);
        faceGrad = Bitmap.createScaledBitmap(faceGrad, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, faceGrad.getWidth()*919/1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, faceGrad.getHeight()*919/1280), true);

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        dialogDescTextPaintFill = new Paint();
        dialogDescTextPaintFill.setTypeface(LoadFonts.farNarm);
        dialogDescTextPaintFill.setColor(Color.parseColor("#f3f8f5"));
        dialogDescTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 19));
        // Copies the size and typeface of the white description paint and changes only the colour,
        // so both texts keep the same metrics.
        dialogDescTextPaintFillYellow = new Paint(dialogDescTextPaintFill);
        dialogDescTextPaintFillYellow.setColor(Color.parseColor("#fff2c3"));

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

        customFaceScrollView = new ScrollView(mainActivity);
        customFaceScrollView.setVerticalScrollBarEnabled(false);
        customFaceScrollView.setVisibility(GONE);
        // Added to the activity's root rather than to this view, so it must be removed by hand in
        // onDetachedFromWindow.
        mainActivity.getViewRoot().addView(customFaceScrollView);
        customFaceScrollView.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 402);
        customFaceScrollView.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 362);
        // Centres the list horizontally, e.g. a converted width of 400 on a 1080 px wide panel
        // gives X = 540 - 200 = 340.
        customFaceScrollView.setX(mainActivity.panelWidth/2-customFaceScrollView.getLayoutParams().width/2);
        customFaceScrollView.setY(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 319));

        // fade gradient at the bottom edge of the list
        imageView1 = new ImageView(mainActivity);
        imageView1.setImageBitmap(faceGrad);
        imageView1.setVisibility(VISIBLE);
        mainActivity.getViewRoot().addView(imageView1);
        imageView1.getLayoutParams().width = faceGrad.getWidth();
        imageView1.getLayoutParams().height = faceGrad.getHeight();
        imageView1.setX(mainActivity.panelWidth/2-imageView1.getLayoutParams().width/2);
        // Aligns the gradient's bottom edge with the scroll view's bottom edge, so it overlays the
        // last visible rows.
        imageView1.setY(customFaceScrollView.getY()+customFaceScrollView.getLayoutParams().height-imageView1.getLayoutParams().height);

        // flipped fade gradient at the top edge of the list
        imageView2 = new ImageView(mainActivity);
        imageView2.setImageBitmap(faceGrad);
        imageView2.setVisibility(GONE);
        // Flipped vertically so the same bitmap fades the opposite way at the top edge.
        imageView2.setScaleY(-1);
        mainActivity.getViewRoot().addView(imageView2);
        imageView2.getLayoutParams().width = faceGrad.getWidth();
        imageView2.getLayoutParams().height = faceGrad.getHeight();
        imageView2.setX(mainActivity.panelWidth/2-imageView2.getLayoutParams().width/2);
        imageView2.setY(customFaceScrollView.getY());

        // A failure while logging the event is printed and ignored, so the dialog still opens.
        try {
            JSONObject eventData = new JSONObject();
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "CustomFaceDialogRankView", "enter", eventData.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Paired with stopPersonal in onDetachedFromWindow.
        mainActivity.startPersonal();

        customFaceScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver vto = customFaceScrollView.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= 16) {
                    // The listener removes itself after the first layout pass, so the scroll
                    // listener below is registered only once; the SDK check picks the method name
                    // that the platform version provides.
                    vto.removeOnGlobalLayoutListener(this);
                } else {
                    vto.removeGlobalOnLayoutListener(this);
                }

                // show the gradients only on edges that still have content to scroll to
                vto.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // The last child is the AbsoluteLayout that updateScrollList adds; without
                        // a child, nothing changes.
                        View view = customFaceScrollView.getChildAt(customFaceScrollView.getChildCount() - 1);
                        if (view != null) {
                            // Space still left below the visible area, e.g. a child bottom of 900,
                            // a view height of 362 and scrollY 538 give 0, which means the list is
                            // scrolled to its end.
                            int diff = view.getBottom() - (customFaceScrollView.getHeight() + customFaceScrollView.getScrollY());

                            imageView1.setVisibility(VISIBLE);
                            imageView2.setVisibility(VISIBLE);
                            // At the end of the list only the top fade stays visible; in between,
                            // both fades stay visible.
                            if (diff == 0 && customFaceScrollView.getVisibility() == VISIBLE){
                                imageView2.setVisibility(VISIBLE);
                                imageView1.setVisibility(GONE);
                            }
                            // At the top only the bottom fade is shown; this check runs second, so
                            // when the content is no taller than the view and both conditions
                            // hold, this state wins.
                            if (customFaceScrollView.getScrollY() == 0 && customFaceScrollView.getVisibility() == VISIBLE){
                                imageView1.setVisibility(VISIBLE);
                                imageView2.setVisibility(GONE);
                            }
                        }
                    }
                });
            }
        });
    }

    public void showLoadingMode(){
        loadingWheelRotate = 0;

        // Hides the list and both fades so the wheel drawn in onDraw is not covered.
        customFaceScrollView.setVisibility(GONE);
        imageView1.setVisibility(GONE);
        imageView2.setVisibility(GONE);

        showLoading = true;
    }

    public void showFaceList(ArrayList<FacePrice> faces){
        customFaceScrollView.setVisibility(VISIBLE);
        // Each new list starts at the top, which matches the gradient state set just below.
        customFaceScrollView.scrollTo(0, 0);
        imageView1.setVisibility(VISIBLE);
        imageView2.setVisibility(GONE);

        showLoading = false;

        updateScrollList(faces);
    }

    public void updateScrollList(ArrayList<FacePrice> faces) {
        // Clears the previous content so repeated calls replace the list instead of stacking
        // copies.
        customFaceScrollView.removeAllViews();

        AbsoluteLayout customFaceViewRoot = new AbsoluteLayout(mainActivity);
        customFaceScrollView.addView(customFaceViewRoot);
        customFaceViewRoot.getLayoutParams().width = customFaceScrollView.getLayoutParams().width;

        AbsoluteLayout customFaceScrollBase = new AbsoluteLayout(mainActivity);
        customFaceViewRoot.addView(customFaceScrollBase);
        customFaceScrollBase.getLayoutParams().width = customFaceViewRoot.getLayoutParams().width;
        customFaceScrollBase.setX(0);
        customFaceScrollBase.setY(0);

        CustomFaceListView customFaceListView = new CustomFaceListView(mainActivity, mainRankView, faces);
        customFaceScrollBase.addView(customFaceListView);
        // The list's total height sets the scrollable extent; the ScrollView can scroll only as
        // far as this height.
        customFaceScrollBase.getLayoutParams().height = (int) customFaceListView.getTotalHeight();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(hover, 0, 0, bitmapPaint);
        canvas.drawBitmap(hover, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0), bitmapPaint);

        float topDialogY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 188);
        // Centres the dialog horizontally; the close button and the title are placed relative to
        // this X.
        float topDialogX = mainActivity.panelWidth/2-dialogTop.getWidth()/2;
        canvas.drawBitmap(dialogTop, topDialogX, topDialogY, bitmapPaint);

        float dialogBottomY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 671);
        canvas.drawBitmap(dialogBottom, mainActivity.panelWidth/2-dialogBottom.getWidth()/2, dialogBottomY, bitmapPaint);

        // Tiles the fill bitmap from the bottom edge of the top piece until dialogBottomY, so the
        // dialog body stretches over any gap without scaling the bitmap.
        for (float y = topDialogY + dialogTop.getHeight(); y < dialogBottomY; y+=dialogFill.getHeight()) {
            canvas.drawBitmap(dialogFill, mainActivity.panelWidth/2-dialogFill.getWidth()/2, y, bitmapPaint);
        }

        String customDialogText = "شخصی سازی";
        Rect customDialogTextBounds = new Rect();
        dialogTitleFill.getTextBounds(customDialogText, 0, customDialogText.length(),customDialogTextBounds);

        // Right-aligns the title, with its right edge 25 converted units inside the right edge of
        // the top piece.
        float customTitleFillX = topDialogX+dialogTop.getWidth()-customDialogTextBounds.width()-ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25);
        float customTitleFillY = topDialogY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 35);
        canvas.drawText(customDialogText, customTitleFillX, customTitleFillY, dialogTitleFill);

        if (showLoading){
            float loadingWheelX = mainActivity.panelWidth/2-loadingCircle.getWidth()/2;
            float loadingWheelY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 450);

            Matrix rotator = new Matrix();
            rotator.setTranslate(loadingWheelX, loadingWheelY);
            // The translation is set first and the rotation is applied before it, so the wheel
            // turns about its own centre while sitting at (loadingWheelX, loadingWheelY).
            rotator.preRotate(loadingWheelRotate, loadingCircle.getWidth()/2, loadingCircle.getHeight()/2);
            canvas.drawBitmap(loadingCircle, rotator, bitmapPaint);

            // Advances the wheel 2 degrees per frame; it keeps animating only because onDraw
            // requests another frame at its end.
            loadingWheelRotate += 2;
            canvas.drawBitmap(loadingCircle, rotator, bitmapPaint);

            String loadingDialogText = "بررسی اطلاعات";
            Rect loadingDialogTextBounds = new Rect();
            dialogDescTextPaintFillYellow.getTextBounds(loadingDialogText, 0, loadingDialogText.length(),loadingDialogTextBounds);

            float loadingTitleFillX = mainActivity.panelWidth/2-loadingDialogTextBounds.width()/2;
            // Adding half the text height to the baseline roughly centres the text vertically on
            // the converted 526 line.
            float loadingTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 526) + loadingDialogTextBounds.height()/2;
            canvas.drawText(loadingDialogText, loadingTitleFillX, loadingTitleFillY, dialogDescTextPaintFillYellow);

        } else {
            // Stored so that isOnCustomCloseButton tests touches against where the button was last
            // drawn.
            customCloseButtonX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17) + topDialogX;
            customCloseButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 16) + topDialogY;
            canvas.drawBitmap(closeDialog, customCloseButtonX, customCloseButtonY, bitmapPaint);

            String descDialogText = "شخصیت خود درون بازی را انتخاب کنید";
            Rect descDialogTextBounds = new Rect();
            dialogDescTextPaintFill.getTextBounds(descDialogText, 0, descDialogText.length(),descDialogTextBounds);

            float descTitleFillX = mainActivity.panelWidth/2-descDialogTextBounds.width()/2;
            // Adding the text height to the baseline puts the top of the text near the converted
            // 268 line.
            float descTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 268)+descDialogTextBounds.height();
            canvas.drawText(descDialogText, descTitleFillX, descTitleFillY, dialogDescTextPaintFill);
        }

        // Asks for a redraw from inside onDraw, so the view redraws continuously while it is
        // attached.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getAction();
        float actionX = e.getX();
        float actionY = e.getY();

        if (isTouchActive) {
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // The hit result on press is kept so the release can require both press and
                    // release to land on the button.
                    isOnCustomCloseButton = isOnCustomCloseButton(actionX, actionY);
                    invalidate();
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    // Closing goes through the activity's back handling, and only when both the
                    // press and the release hit the button.
                    if (isOnCustomCloseButton && isOnCustomCloseButton(actionX, actionY)) {
                        mainActivity.onBackPressed();
                        invalidate();
                    } else {
                        isOnCustomCloseButton = false;
                        invalidate();
                    }
                    break;
                }
            }
        }
        // Always returns true, so this view takes every touch that reaches it, whether or not
        // isTouchActive is set.
        return true;
    }

    public boolean isOnCustomCloseButton(float x, float y){
        // The hit area reaches one button width and height past the top-left corner and two past
        // the bottom-right, a region three times the button size in each direction, e.g. X 100 and
        // width 40 accept x from 60 up to 180.
        return x >= customCloseButtonX - closeDialog.getWidth() && x < customCloseButtonX + closeDialog.getWidth()*2 &&
                y >= customCloseButtonY - closeDialog.getHeight() && y < customCloseButtonY + closeDialog.getHeight()*2;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The ImageViews show faceGrad, so they are removed before that bitmap is recycled below.
        mainActivity.getViewRoot().removeView(customFaceScrollView);
        mainActivity.getViewRoot().removeView(imageView1);
        mainActivity.getViewRoot().removeView(imageView2);

        // Undoes the constructor's startPersonal, then calls setRankOceanRankingSound.
        mainActivity.stopPersonal();
        mainActivity.setRankOceanRankingSound();

        // Each bitmap is recycled and then set to null, so the null checks make the cleanup skip
        // any bitmap already released.
        if (closeDialog != null) {
            closeDialog.recycle();
            closeDialog = null;
        }
        if (loadingCircle != null) {
            loadingCircle.recycle();
            loadingCircle = null;
        }
        if (faceGrad != null) {
            faceGrad.recycle();
            faceGrad = null;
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

        System.gc();
    }
}
