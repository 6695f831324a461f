/*
 * Draws a full-panel loading overlay: a stretched background, a black veil, and a wheel at the
 * panel centre that spins 2 degrees per frame while it grows from one tenth of its size to full
 * size. onDraw calls invalidate every frame and advances loadingWheelZoom by loadingZoomGap until
 * it reaches 1. The overlay hides itself, resets its animation and calls setRankOceanRankingSound
 * only once the zoom drops below zero.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

public class LoadingDialogRankView extends View {
	TotalBaseActivity mainActivity;
	
	private Bitmap hover, loadingWheel;
	
	private Paint bitmapPaint;
	/**
	 * loadingWheelZoom is both the wheel scale and the veil opacity factor, and loadingZoomGap is
	 * its per-frame step.
	 */
	float loadingZoomGap, loadingWheelZoom;
	int loadingWheelRotate;
	boolean isTouchActive = true;
	private final Paint dialogTitleFill;
	private final Paint dialogTitleStroke;

	private final Paint dialogDescTextPaintFill;

	public LoadingDialogRankView(TotalBaseActivity mainActivity){
		super(mainActivity);
		
		this.mainActivity = mainActivity;
		
		Resources res = getResources();
		hover = BitmapFactory.decodeResource(res,R.drawable.rank_hover);
		hover = Bitmap.createScaledBitmap(hover, mainActivity.panelWidth, mainActivity.panelHeight, true);
		
		
		loadingWheel = BitmapFactory.decodeResource(res,R.drawable.rank_hover_loading3);
		loadingWheel = Bitmap.createScaledBitmap(
				loadingWheel,
				(int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, loadingWheel.getWidth()*919/1280),
				(int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, loadingWheel.getHeight()*919/1280),
				true);
		

		
		bitmapPaint=new Paint();
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);
		
		//----- dialogText paint
				dialogDescTextPaintFill=new Paint();
				dialogDescTextPaintFill.setTypeface(LoadFonts.farNarm);
				dialogDescTextPaintFill.setColor(Color.parseColor("#f3f8f5"));
				dialogDescTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,19));
				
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
				
				// Called last so the first frame starts at zoom 0.1 with a step of 0.03.
				resetLoading();

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawBitmap(hover, 0, 0, bitmapPaint);
		
		Paint myPaint = new Paint();
		myPaint.setColor(Color.BLACK);
		// The veil's alpha follows the zoom: 0.1 gives 12 and 1 gives 128, about half opaque.
		myPaint.setAlpha((int) (loadingWheelZoom * 128));
		canvas.drawRect(0, 0, mainActivity.panelWidth, mainActivity.panelHeight, myPaint);

		
		float loadingWheelX =  mainActivity.panelWidth/2 - loadingWheel.getWidth()/2;
		float loadingWheelY =  mainActivity.panelHeight/2 - loadingWheel.getHeight()/2;
		Matrix rotator = new Matrix();
		rotator.setTranslate(loadingWheelX, loadingWheelY);
		rotator.preRotate(loadingWheelRotate, loadingWheel.getWidth()/2, loadingWheel.getHeight()/2);
		// preScale and preRotate both act about the bitmap centre before the translation, so the
		// wheel grows and turns without drifting.
		rotator.preScale(loadingWheelZoom, loadingWheelZoom, loadingWheel.getWidth()/2, loadingWheel.getHeight()/2);
		
		canvas.drawBitmap(loadingWheel, rotator, bitmapPaint);
		
		// Starting at 0.1 with steps of 0.03, the zoom reaches about 1 after some 30 frames and
		// then stays there, because the step is added only below 1.
		if (loadingWheelZoom < 1) {
			loadingWheelZoom += loadingZoomGap;
		}

		// Only a negative loadingZoomGap can push the zoom below zero; resetLoading, the only
		// writer in this class, sets 0.03, so this branch needs the field set negative from
		// outside.
		if (loadingWheelZoom < 0){
			resetLoading();
			setVisibility(View.GONE);
			mainActivity.setRankOceanRankingSound();
			
		}
		
		loadingWheelRotate+=2;
			
			
		invalidate();
	}
	
	public void resetLoading(){
		loadingZoomGap = 0.03f;
		loadingWheelRotate = 0;
		loadingWheelZoom = 0.1f;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int action = event.getAction();
		float mX = event.getX();
		float mY = event.getY();
		
		// Every touch is consumed and only triggers a redraw, so touches that reach this overlay
		// go no further.
		if(isTouchActive){
	        switch (action) {
	            case MotionEvent.ACTION_DOWN:
				invalidate();
				break;
	            case MotionEvent.ACTION_UP: {
				invalidate();
			}
				break;
			}
		}
		return true;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		
		// Recycled and nulled, so the view must not be drawn after detach.
		if(hover != null){hover.recycle(); hover = null;}
		if(loadingWheel != null){loadingWheel.recycle(); loadingWheel = null;}
		System.gc();
	}
	
}
