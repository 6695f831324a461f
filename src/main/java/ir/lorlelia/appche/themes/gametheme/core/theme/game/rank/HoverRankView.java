/*
 * Covers the whole panel with a single overlay image stretched to the activity's panel width and
 * height. It redraws on every frame and releases the bitmap when detached.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;

public class HoverRankView extends View {
	TotalBaseActivity mainActivity;
	private Bitmap hover;
	private Paint bitmapPaint;

	public HoverRankView(TotalBaseActivity activity) {
		super(activity);
		mainActivity = activity;
	    Resources resources = getResources();

	    hover = BitmapFactory.decodeResource(resources, R.drawable.rank_hover);
		// Stretches the image to the exact panel size, so its aspect ratio is not kept.
		hover = Bitmap.createScaledBitmap(hover, activity.panelWidth, activity.panelHeight, true);

		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
	   canvas.drawBitmap(hover, 0, 0, bitmapPaint);

	   // Requesting a redraw from inside onDraw keeps the overlay redrawing continuously.
	   invalidate();
		
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The null check makes a repeated detach harmless.
		if(hover != null)
		{
			hover.recycle();
			hover = null;
		}
		System.gc();
		
	}
}
