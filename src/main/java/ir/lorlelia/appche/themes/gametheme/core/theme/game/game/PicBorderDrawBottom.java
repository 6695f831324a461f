/*
 * Draws only the bottom edge of a picture frame: one bitmap tiled horizontally across the gap
 * between the bottom-left and bottom-right corner widths, at the top of this view. The corners are
 * not drawn here. setAnswerBitmap supplies the width and creates the drawable, so it must come
 * before setColorFilter, and onDraw invalidates every pass to keep redrawing.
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

public class PicBorderDrawBottom extends View {

	private Bitmap bg2BitmapBottom;
	private Bitmap bg2BitmapRight;
	private Bitmap bg2BitmapBottomLeft;
	private Bitmap bg2BitmapBottomRight;

	private final Paint bgBitmapPaint;

	Bitmap answerBitmap;
	TotalBaseActivity mainActivity;

	private BitmapDrawable mDrawableTop;
	private Rect rectTop;

	public PicBorderDrawBottom(TotalBaseActivity mainActivity,
			Bitmap bg2BitmapBottomLeft, Bitmap bg2BitmapBottomRight,
			Bitmap bg2BitmapBottom) {
		super(mainActivity);
		this.mainActivity = mainActivity;

		getResources();
		this.bg2BitmapBottomLeft = bg2BitmapBottomLeft;
		this.bg2BitmapBottomRight = bg2BitmapBottomRight;
		this.bg2BitmapBottom = bg2BitmapBottom;

		bgBitmapPaint = new Paint();
		bgBitmapPaint.setFilterBitmap(true);
		bgBitmapPaint.setAntiAlias(true);
		bgBitmapPaint.setDither(true);

	}

	/**
	 * For a width of 300 with corner widths of 20 and 25, the strip spans x 20 to 275 and is as
	 * tall as the bottom piece. mDrawableTop holds this bottom strip.
	 */
	public void setAnswerBitmap(Bitmap answerBitmap) {
		this.answerBitmap = answerBitmap;

		rectTop = new Rect(bg2BitmapBottomLeft.getWidth(), 0,
				answerBitmap.getWidth() - bg2BitmapBottomRight.getWidth(),
				bg2BitmapBottom.getHeight());
		mDrawableTop = new BitmapDrawable(mainActivity.getResources(),
				bg2BitmapBottom);
		mDrawableTop.setTileModeX(Shader.TileMode.REPEAT);
		mDrawableTop
				.setBounds(rectTop);

		invalidate();

	}

	/**
	 * The hue filter reaches only the tiled strip, since this view draws no corner bitmaps through
	 * bgBitmapPaint.
	 */
	public void setColorFilter(int hue) {
		mDrawableTop.setColorFilter(BitmapColor.adjustHue(hue));

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (answerBitmap != null) {
			mDrawableTop.draw(canvas);
		}
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
