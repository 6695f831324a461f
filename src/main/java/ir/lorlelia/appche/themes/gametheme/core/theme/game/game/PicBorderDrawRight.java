/*
 * Draws only the right edge of a picture frame: one bitmap tiled vertically between the heights of
 * the top-right and bottom-right corners, at the left of this view. The corners are not drawn
 * here. setAnswerBitmap supplies the height and creates the drawable, so it must come before
 * setColorFilter, and onDraw invalidates every pass to keep redrawing.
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

public class PicBorderDrawRight extends View {

	private Bitmap bg2BitmapRight;
	private Bitmap bg2BitmapTopRight;
	private Bitmap bg2BitmapBottomRight;

	private final Paint bgBitmapPaint;

	Bitmap answerBitmap;
	TotalBaseActivity mainActivity;

	private BitmapDrawable mDrawableLeft;
	private Rect rectLeft;

	public PicBorderDrawRight(TotalBaseActivity mainActivity,
			Bitmap bg2BitmapTopRight, Bitmap bg2BitmapRight,
			Bitmap bg2BitmapBottomRight) {
		super(mainActivity);
		this.mainActivity = mainActivity;

		getResources();
		this.bg2BitmapTopRight = bg2BitmapTopRight;
		this.bg2BitmapRight = bg2BitmapRight;
		this.bg2BitmapBottomRight = bg2BitmapBottomRight;

		bgBitmapPaint = new Paint();
		bgBitmapPaint.setFilterBitmap(true);
		bgBitmapPaint.setAntiAlias(true);
		bgBitmapPaint.setDither(true);

	}

	/**
	 * For a height of 400 with corner heights of 30 and 30, the strip spans y 30 to 370 and is as
	 * wide as the right piece. mDrawableLeft holds this right strip.
	 */
	public void setAnswerBitmap(Bitmap answerBitmap) {
		this.answerBitmap = answerBitmap;

		rectLeft = new Rect(0, bg2BitmapTopRight.getHeight(),
				bg2BitmapRight.getWidth(), answerBitmap.getHeight()
						- bg2BitmapBottomRight.getHeight());
		mDrawableLeft = new BitmapDrawable(mainActivity.getResources(),
				bg2BitmapRight);
		mDrawableLeft.setTileModeY(Shader.TileMode.REPEAT);
		mDrawableLeft
				.setBounds(rectLeft);

		invalidate();

	}

	/**
	 * Only the tiled strip is recoloured; it fails if setAnswerBitmap has not yet created the
	 * drawable.
	 */
	public void setColorFilter(int hue) {
		mDrawableLeft.setColorFilter(BitmapColor.adjustHue(hue));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (answerBitmap != null) {
			mDrawableLeft.draw(canvas);
		}
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
