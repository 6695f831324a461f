/*
 * Builds a picture frame around an answer image out of eight border bitmaps. The constructor
 * decodes each border resource and rescales it from the activity's panel height. setAnswerBitmap
 * then creates three child views sized from the answer bitmap, hands each one its matching border
 * pieces, and places them: one covers the whole picture, one is a strip on the right and one is a
 * strip along the bottom. setColorFilter forwards a color to whichever of those children exist, so
 * it only has an effect after setAnswerBitmap has run.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.widget.AbsoluteLayout;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

public class PicBorderView extends AbsoluteLayout {

    private Bitmap bg2BitmapTopLeft;
    private Bitmap bg2BitmapTopRight;
    private Bitmap bg2BitmapBottomLeft;
    private Bitmap bg2BitmapBottomRight;
    private Bitmap bg2BitmapTop;
    private Bitmap bg2BitmapBottom;
    private Bitmap bg2BitmapLeft;
    private Bitmap bg2BitmapRight;

    private PicBorderDraw picBorderDraw;
    private PicBorderDrawRight rightRepeatImage;
    private PicBorderDrawBottom bottomRepeatImage;

    Bitmap answerBitmap;
    private final Paint bgBitmapPaint;
    TotalBaseActivity mainActivity;

    public PicBorderView(final TotalBaseActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        Resources res = getResources();
        // Each corner is decoded and then scaled in both dimensions by 919/1280 of its own size,
        // and that result is passed with panelHeight to ScreenController.getPanelHeightInRelation.
        // The product uses integer arithmetic, so a 128-pixel side gives 128*919/1280 = 91 before
        // that call. The scaled copy replaces the decoded bitmap in the same field.
        bg2BitmapTopLeft = BitmapFactory.decodeResource(res, R.drawable.game_thumb_top_left);
        bg2BitmapTopLeft = Bitmap.createScaledBitmap(bg2BitmapTopLeft, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bg2BitmapTopLeft.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bg2BitmapTopLeft.getHeight() * 919 / 1280), true);
        bg2BitmapTopRight = BitmapFactory.decodeResource(res, R.drawable.game_thumb_top_right);
        bg2BitmapTopRight = Bitmap.createScaledBitmap(bg2BitmapTopRight, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bg2BitmapTopRight.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bg2BitmapTopRight.getHeight() * 919 / 1280), true);
        bg2BitmapBottomLeft = BitmapFactory.decodeResource(res, R.drawable.game_thumb_bottom_left);
        bg2BitmapBottomLeft = Bitmap.createScaledBitmap(bg2BitmapBottomLeft, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bg2BitmapBottomLeft.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bg2BitmapBottomLeft.getHeight() * 919 / 1280), true);
        bg2BitmapBottomRight = BitmapFactory.decodeResource(res, R.drawable.game_thumb_bottom_right);
        bg2BitmapBottomRight = Bitmap.createScaledBitmap(bg2BitmapBottomRight, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bg2BitmapBottomRight.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bg2BitmapBottomRight.getHeight() * 919 / 1280), true);

        bg2BitmapTop = BitmapFactory.decodeResource(res, R.drawable.game_thumb_top);
        // Top and bottom edges keep only their scaled height and are squeezed to one pixel wide,
        // which leaves a one-pixel column of that height.
        bg2BitmapTop = Bitmap.createScaledBitmap(bg2BitmapTop, 1, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bg2BitmapTop.getHeight() * 919 / 1280), true);

        bg2BitmapBottom = BitmapFactory.decodeResource(res, R.drawable.game_thumb_bottom);
        bg2BitmapBottom = Bitmap.createScaledBitmap(bg2BitmapBottom, 1, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bg2BitmapBottom.getHeight() * 919 / 1280), true);

        bg2BitmapLeft = BitmapFactory.decodeResource(res, R.drawable.game_thumb_left);
        // Left and right edges are squeezed to one pixel high instead. Here the factor is computed
        // in float, so a 128-pixel width yields 91.9 rather than 91 before conversion.
        bg2BitmapLeft = Bitmap.createScaledBitmap(bg2BitmapLeft, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bg2BitmapLeft.getWidth() * 919f / 1280f), 1, true);
        bg2BitmapRight = BitmapFactory.decodeResource(res, R.drawable.game_thumb_right);
        bg2BitmapRight = Bitmap.createScaledBitmap(bg2BitmapRight, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bg2BitmapRight.getWidth() * 919f / 1280f), 1, true);


        bgBitmapPaint = new Paint();
        bgBitmapPaint.setFilterBitmap(true);
        bgBitmapPaint.setAntiAlias(true);
        bgBitmapPaint.setDither(true);
    }

    /**
     * Each call builds new child views and adds them to this layout, and the answer bitmap's width
     * and height define the frame's size.
     */
    public void setAnswerBitmap(Bitmap answerBitmap){
        this.answerBitmap = answerBitmap;


        picBorderDraw = new PicBorderDraw(mainActivity,bg2BitmapTopLeft,bg2BitmapTopRight,bg2BitmapTop,bg2BitmapLeft,bg2BitmapBottomLeft,bg2BitmapBottomRight);
        // The view must be added before getLayoutParams is used, because AbsoluteLayout gives the
        // child default layout params in addView and the next lines resize those params.
        addView(picBorderDraw);
        picBorderDraw.getLayoutParams().width = answerBitmap.getWidth();
        picBorderDraw.getLayoutParams().height = answerBitmap.getHeight();
        picBorderDraw.setX(0);
        picBorderDraw.setY(0);
        picBorderDraw.setAnswerBitmap(answerBitmap);


        rightRepeatImage = new PicBorderDrawRight(mainActivity,bg2BitmapTopRight,bg2BitmapRight,bg2BitmapBottomRight);
        addView(rightRepeatImage);
        rightRepeatImage.getLayoutParams().width = bg2BitmapRight.getWidth();
        rightRepeatImage.getLayoutParams().height = answerBitmap.getHeight();
        // The right strip is pinned to the right edge. For a 400x300 answer and a 20-pixel right
        // border it sits at x = 380 and spans the full 300 height.
        rightRepeatImage.setX(answerBitmap.getWidth()-bg2BitmapRight.getWidth());
        rightRepeatImage.setY(0);
        rightRepeatImage.setAnswerBitmap(answerBitmap);


        bottomRepeatImage = new PicBorderDrawBottom(mainActivity,bg2BitmapBottomLeft,bg2BitmapBottomRight,bg2BitmapBottom);
        addView(bottomRepeatImage);
        bottomRepeatImage.getLayoutParams().width = answerBitmap.getWidth();
        bottomRepeatImage.getLayoutParams().height = bg2BitmapBottom.getHeight();
        bottomRepeatImage.setX(0);
        // The bottom strip likewise sits flush with the bottom, so a 15-pixel bottom border on a
        // 300-high answer places it at y = 285.
        bottomRepeatImage.setY(answerBitmap.getHeight()-bg2BitmapBottom.getHeight());
        bottomRepeatImage.setAnswerBitmap(answerBitmap);

        invalidate();
    }

    /**
     * The children stay null until setAnswerBitmap runs. Before that this call does nothing, and
     * the color is not kept for later.
     */
    public void setColorFilter(int color){
        if(picBorderDraw != null)
            picBorderDraw.setColorFilter(color);
        if(rightRepeatImage != null)
            rightRepeatImage.setColorFilter(color);
        if(bottomRepeatImage != null)
            bottomRepeatImage.setColorFilter(color);
    }

}
