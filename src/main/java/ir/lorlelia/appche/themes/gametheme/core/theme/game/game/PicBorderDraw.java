/*
 * Draws a frame around a picture whose size is taken from answerBitmap: four corner bitmaps at its
 * corners, plus top and left edges built from BitmapDrawables that tile their strip along one axis
 * between the corners. Callers pass the pieces to the constructor, then must call setAnswerBitmap
 * before setColorFilter, because the edge drawables are created there. onDraw calls invalidate on
 * every pass, so the frame redraws continuously.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.BitmapColor;

public class PicBorderDraw extends View {

	private Bitmap bg2BitmapTopLeft;
	private Bitmap bg2BitmapTopRight;
	private Bitmap bg2BitmapTop;
	private Bitmap bg2BitmapLeft;
	private Bitmap bg2BitmapBottomLeft;
	private Bitmap bg2BitmapBottomRight;

	private final Paint bgBitmapPaint;

	Bitmap answerBitmap;
	TotalBaseActivity mainActivity;

	private BitmapDrawable mDrawableTop;
	private Rect rectTop;

	private BitmapDrawable mDrawableLeft;
	private Rect rectLeft;

	public PicBorderDraw(TotalBaseActivity mainActivity,
			Bitmap bg2BitmapTopLeft, Bitmap bg2BitmapTopRight,
			Bitmap bg2BitmapTop, Bitmap bg2BitmapLeft,
			Bitmap bg2BitmapBottomLeft, Bitmap bg2BitmapBottomRight) {
		super(mainActivity);
		this.mainActivity = mainActivity;

		getResources();
		this.bg2BitmapTopLeft = bg2BitmapTopLeft;
		this.bg2BitmapTopRight = bg2BitmapTopRight;
		this.bg2BitmapTop = bg2BitmapTop;
		this.bg2BitmapLeft = bg2BitmapLeft;
		this.bg2BitmapBottomLeft = bg2BitmapBottomLeft;
		this.bg2BitmapBottomRight = bg2BitmapBottomRight;

		bgBitmapPaint = new Paint();
		bgBitmapPaint.setFilterBitmap(true);
		bgBitmapPaint.setAntiAlias(true);
		bgBitmapPaint.setDither(true);

	}

	/**
	 * Builds the edge rectangles from the picture size. For example, a width of 300 with corner
	 * widths of 20 and 20 gives a top strip from x 20 to 280, as tall as the top-left corner.
	 */
	public void setAnswerBitmap(Bitmap answerBitmap) {
		this.answerBitmap = answerBitmap;

		rectTop = new Rect(bg2BitmapTopLeft.getWidth(), 0,
				answerBitmap.getWidth() - bg2BitmapTopRight.getWidth(),
				bg2BitmapTopLeft.getHeight());
		mDrawableTop = new BitmapDrawable(mainActivity.getResources(),
				bg2BitmapTop);
		mDrawableTop.setTileModeX(Shader.TileMode.REPEAT);
		mDrawableTop
				.setBounds(rectTop);

		// The left strip runs from the bottom of the top-left corner to the top of the bottom-left
		// corner, as wide as the left piece, and repeats vertically.
		rectLeft = new Rect(0, bg2BitmapTopLeft.getHeight(),
				bg2BitmapLeft.getWidth(), answerBitmap.getHeight()
				- bg2BitmapBottomLeft.getHeight());
		mDrawableLeft = new BitmapDrawable(mainActivity.getResources(),
				bg2BitmapLeft);
		mDrawableLeft.setTileModeY(Shader.TileMode.REPEAT);
		mDrawableLeft
				.setBounds(rectLeft);

		invalidate();

	}

	/**
	 * Applies the same hue filter to the corner paint and to both edge drawables so that all
	 * pieces match; it fails if setAnswerBitmap has not yet created the drawables.
	 */
	public void setColorFilter(int hue) {
		bgBitmapPaint.setColorFilter(BitmapColor.adjustHue(hue));
		mDrawableTop.setColorFilter(BitmapColor.adjustHue(hue));
		mDrawableLeft.setColorFilter(BitmapColor.adjustHue(hue));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until setAnswerBitmap has been called. Corners are placed by
		// subtracting their own size from the picture size, so they sit flush with the right and
		// bottom edges.
		if (answerBitmap != null) {

			canvas.drawBitmap(bg2BitmapTopLeft, 0, 0, bgBitmapPaint);
			canvas.drawBitmap(bg2BitmapTopRight, answerBitmap.getWidth()
					- bg2BitmapTopRight.getWidth(), 0, bgBitmapPaint);

			canvas.drawBitmap(bg2BitmapBottomLeft, 0, answerBitmap.getHeight()
					- bg2BitmapBottomLeft.getHeight(), bgBitmapPaint);
			canvas.drawBitmap(bg2BitmapBottomRight, answerBitmap.getWidth()
					- bg2BitmapBottomRight.getWidth(), answerBitmap.getHeight()
					- bg2BitmapBottomRight.getHeight(), bgBitmapPaint);

			mDrawableTop.draw(canvas);
			mDrawableLeft.draw(canvas);
		}
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
