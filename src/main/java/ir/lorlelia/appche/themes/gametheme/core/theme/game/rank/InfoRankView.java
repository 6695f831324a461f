/*
 * Shows a full-panel overlay that downloads one image for a PlaceData entry and displays it with a
 * continue button. The constructor scales all artwork to the panel height, logs an enter event,
 * calls startInfo on the activity and then calls loadList. A worker task fetches the image and
 * moves infoMode from LOADING to IMAGE or RETRY. onDraw repaints every frame, picks its layout by
 * infoMode and stores the button and retry positions that onTouchEvent hit-tests. Tapping continue
 * removes the view from its parent, and onDetachedFromWindow then calls stopInfo and recycles the
 * bitmaps.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.PlaceData;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class InfoRankView extends View {
	TotalBaseActivity mainActivity;
	/**
	 * Values of infoMode: LOADING draws the spinning wheel, RETRY the refresh icon and error text,
	 * and IMAGE the downloaded picture and continue button.
	 */
	static int LOADING =0, RETRY = 1, IMAGE = 2;
	/**
	 * Written by ServerConnectAsync on a worker thread and read by onDraw on the UI thread, so
	 * volatile lets the next frame see each new mode.
	 */
	volatile int infoMode = LOADING;

	private Bitmap hover, couninueBut, loadingWheel, retryIcon, titleLine;
	private Paint bitmapPaint, loadingPaint;
	
	int loadingWheelRotate = 0;
	private MainRankView mainRankView;
	private PlaceData placeData;
	/**
	 * When false, touches are still consumed by onTouchEvent but do nothing.
	 */
	boolean isTouchActive = true;
	boolean isOnButton = false;
	private boolean isOnRetry = false;
	private volatile Bitmap infoBitmap;

	/**
	 * Set by onDraw only while the matching mode is drawn, and read by isOnButton and isOnRetry,
	 * so hit tests use the last drawn position and see 0 before the first such frame.
	 */
	private int buttonX;
	private float buttonY;
	private float retryX, retryY;
	
	private final Paint sortTextPaint, retryTextPaint;
	public InfoRankView(final TotalBaseActivity mainActivity,
			final MainRankView mainRankView, PlaceData placeData){
		super(mainActivity);
		
		this.mainActivity = mainActivity;
		this.mainRankView = mainRankView;
		this.placeData = placeData;
		
		Resources res = getResources();
		hover = BitmapFactory.decodeResource(res,R.drawable.rank_help1_bg);
		// Stretched to the exact panel size, so its aspect ratio is not kept.
		hover = Bitmap.createScaledBitmap(hover, mainActivity.panelWidth, mainActivity.panelHeight, true);
		
		titleLine = BitmapFactory.decodeResource(res, R.drawable.rank_title_line);
		// Each artwork size is multiplied by 919 and then divided by 1280 in int arithmetic before
		// getPanelHeightInRelation; a 200 px wide source gives 183800 / 1280 = 143, with the
		// fraction dropped.
		titleLine = Bitmap.createScaledBitmap(
				titleLine,
				(int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, titleLine.getWidth()*919/1280),
				(int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, titleLine.getHeight()*919/1280),
				true);

		couninueBut = BitmapFactory.decodeResource(res, R.drawable.rank_card_button);
		couninueBut = Bitmap.createScaledBitmap(
				couninueBut,
				(int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, couninueBut.getWidth()*919/1280),
				(int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, couninueBut.getHeight()*919/1280),
				true);
		
		loadingWheel = BitmapFactory.decodeResource(res,R.drawable.rank_top_loading);
		loadingWheel = Bitmap.createScaledBitmap(
				loadingWheel,
				(int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, loadingWheel.getWidth()*919/1280),
				(int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, loadingWheel.getHeight()*919/1280),
				true);
		
		retryIcon = BitmapFactory.decodeResource(res,R.drawable.rank_info_refresh);
		retryIcon = Bitmap.createScaledBitmap(
				retryIcon,
				(int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, retryIcon.getWidth()*919/1280),
				(int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, retryIcon.getHeight()*919/1280),
				true);

		
		bitmapPaint=new Paint();
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);
		
		// Copies the filter, anti-alias and dither flags of bitmapPaint, so the wheel and retry
		// icon are smoothed the same way.
		loadingPaint = new Paint(bitmapPaint);
		// SRC_ATOP with opaque white paints every visible pixel white but keeps the bitmap's own
		// alpha, so the icons keep their shape.
		loadingPaint.setColorFilter(new PorterDuffColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP));
		
		sortTextPaint=new Paint();
		sortTextPaint.setTypeface(LoadFonts.aDast);
		sortTextPaint.setColor(Color.parseColor("#ffffff"));
		sortTextPaint.setTextSize((int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25));
		
		retryTextPaint=new Paint();
		retryTextPaint.setTypeface(LoadFonts.aDast);
		retryTextPaint.setColor(Color.parseColor("#ffffff"));
		retryTextPaint.setTextSize((int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 19));

		// Event logging is wrapped so that any failure is only printed and the view is still
		// built.
		try {
			JSONObject eventData = new JSONObject();
			eventData.put("imageUrl", placeData.getImageUrl());
			new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "InfoRankView", "enter",
					eventData.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Paired with stopInfo in onDetachedFromWindow.
		mainActivity.startInfo();
		
		loadList();
		
	}
	
	public void loadList(){
		// Set before the task starts so the next frame shows the wheel; each call, including a
		// retry, starts a new download task.
		infoMode = LOADING;
		new ServerConnectAsync().execute();
	}

	/**
	 * Runs on a worker thread and writes infoBitmap and infoMode there. onDraw reads them on the
	 * UI thread through volatile fields. The per-frame invalidate picks up the change on a later
	 * frame.
	 */
	class ServerConnectAsync extends AsyncTask<String, Integer, String> {

	    protected String doInBackground(String... vars) {
	    	
	    	// A null result, whether from a network error or undecodable data, leads to RETRY.
	    	Bitmap loadedBitmap = getBitmapFromURL(placeData.getImageUrl());
	    	if (loadedBitmap != null) {
	    		try {
					JSONObject eventData = new JSONObject();
					new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "InfoRankView", "successLoad",
							eventData.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Scaled with the same 919/1280 rule as the bundled artwork.
				infoBitmap = Bitmap.createScaledBitmap(
						loadedBitmap,
						(int) ScreenController.getPanelHeightInRelation(
								mainActivity.panelHeight,
								loadedBitmap.getWidth() * 919 / 1280),
						(int) ScreenController.getPanelHeightInRelation(
								mainActivity.panelHeight,
								loadedBitmap.getHeight() * 919 / 1280), true);
				// Set after infoBitmap, so once onDraw reads IMAGE through the volatile field the
				// bitmap is already assigned.
				infoMode = IMAGE;
	    	}
	    	else {
				try {
					JSONObject eventData = new JSONObject();
					new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "InfoRankView", "errorLoad",
							eventData.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				infoMode = RETRY;
	    	}

			// The result is unused; the outcome reaches the UI only through infoBitmap and
			// infoMode.
			return null;
	    }
	}
	
	/**
	 * Opens an HTTP connection to src and decodes the response body. It returns null on any
	 * IOException, including a malformed URL, and also when BitmapFactory cannot decode the
	 * stream. It blocks the calling thread, so it is called from doInBackground.
	 */
	public static Bitmap getBitmapFromURL(String src) {
	    try {
	        URL url = new URL(src);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap myBitmap = BitmapFactory.decodeStream(input);
	        return myBitmap;
	    } catch (IOException e) {
	        e.printStackTrace();
	        return null;
	    }
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawBitmap(hover, 0, 0, bitmapPaint);
		
		// Draw title
		String sortDialogText = LoadFonts.englishNumToPersian("راهنمای مسیر");
		Rect sortDialogTextBounds=new Rect();
		sortTextPaint.getTextBounds(sortDialogText, 0, sortDialogText.length(), sortDialogTextBounds);
		float sortTitleFillX =  mainActivity.panelWidth /2 - sortDialogTextBounds.width()/2;
		// Works out to the scaled 208 minus half the text height; with 208 scaling to 200 px and a
		// 20 px tall title, the baseline lands at 190.
		float sortTitleFillY =  ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 208) + sortDialogTextBounds.height()/2 - sortDialogTextBounds.height();
		canvas.drawText(sortDialogText, sortTitleFillX, sortTitleFillY, sortTextPaint);
		
		// Offset left of centre by the scaled 143 and drawn under the title.
		canvas.drawBitmap(titleLine,
				mainActivity.panelWidth/ 2 +ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -143),
				ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 236),
				bitmapPaint);
		
		// LOADING
		if (infoMode == LOADING) {
			
			float loadingWheelX =  mainActivity.panelWidth/2 - loadingWheel.getWidth()/2;
			float loadingWheelY =  ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 486);
			Matrix rotator = new Matrix();
			// setTranslate followed by preRotate turns the wheel about its own centre first and
			// then moves it into place, so it spins in place.
			rotator.setTranslate(loadingWheelX, loadingWheelY);
			rotator.preRotate(loadingWheelRotate, loadingWheel.getWidth()/2, loadingWheel.getHeight()/2);
			canvas.drawBitmap(loadingWheel, rotator, loadingPaint);
			// Advances 2 degrees per drawn frame while loading.
			loadingWheelRotate+=2;
		
		}
		
		// RETRY MODE
		if (infoMode == RETRY) {
			
			// Stored here for isOnRetry, which therefore only matches where the icon was last
			// drawn.
			retryX =  mainActivity.panelWidth/2 - retryIcon.getWidth()/2;
			retryY =  ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 485);
			canvas.drawBitmap(retryIcon, retryX, retryY, loadingPaint);
			
			String retryDialogText = ("خطا در برقراری ارتباط");
			Rect retryDialogTextBounds=new Rect();
			retryTextPaint.getTextBounds(retryDialogText, 0, retryDialogText.length(), retryDialogTextBounds);
			float retryTitleFillX =  mainActivity.panelWidth /2 - retryDialogTextBounds.width()/2;
			float retryTitleFillY =  ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 577) + retryDialogTextBounds.height()/2;
			canvas.drawText(retryDialogText, retryTitleFillX, retryTitleFillY, retryTextPaint);
		
		}
		
		// show Image
		if(infoMode == IMAGE){
			// Centred horizontally with its top at the scaled 272.
			canvas.drawBitmap(infoBitmap,
					mainActivity.panelWidth/2 - infoBitmap.getWidth()/2,
					ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 272),
					bitmapPaint);
	
			// Stored for isOnButton.
			buttonX =  mainActivity.panelWidth/2 - couninueBut.getWidth()/2;
			buttonY =  ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 748);
			canvas.drawBitmap(couninueBut, buttonX, buttonY, bitmapPaint);
		}
		
		// Requests another frame on every draw, which drives the wheel animation and picks up mode
		// changes from the worker thread.
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int action = event.getAction();
		float mX = event.getX();
		float mY = event.getY();
		
		if(isTouchActive){
	        switch (action) {
	            case MotionEvent.ACTION_DOWN: {
	        		// Records whether the press began on each target; ACTION_UP checks this again
	        		// so a tap must start and end on the same target.
	        		isOnButton = isOnButton(mX, mY);
		    		isOnRetry = isOnRetry(mX,mY);
		    		postInvalidate();
				}
				break;
	            // Other actions such as move or cancel are ignored, and a press that slides off
	            // its target before release does nothing.
	            case MotionEvent.ACTION_UP: {
	            	// CONTINUE BUTTON
	            	if(infoMode == IMAGE && isOnButton && isOnButton(mX, mY)){
		    			((AbsoluteLayout)getParent()).removeView(this);
		    			// Removal has already run onDetachedFromWindow, which stopped the info
		    			// state and recycled the bitmaps, before this back event is logged.
		    			try {
							JSONObject eventData = new JSONObject();
							new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "InfoRankView", "back",
									eventData.toString()));
						} catch (Exception e) {
							e.printStackTrace();
						}
	            	}
	            	// RETRY
	        		if(infoMode == RETRY && isOnRetry == true && isOnRetry(mX,mY)){
	    				try {
							JSONObject eventData = new JSONObject();
							new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "InfoRankView", "retry",
									eventData.toString()));
						} catch (Exception e) {
							e.printStackTrace();
						}
	    				// Returns to LOADING and starts a fresh download.
	    				loadList();
	        		}
					
					invalidate();
				}
				break;
			}
		}
		// Always true, so this view consumes every touch that reaches it.
		return true;
	}
	
	public boolean isOnButton(float x, float y){
		// Half-open bounds: with buttonX 100 and a 50 px wide button, x from 100 up to but not
		// including 150 hits.
		return x >= buttonX && x < buttonX + couninueBut.getWidth() && y >= buttonY && y < buttonY + couninueBut.getHeight(); 
	}

	public boolean isOnRetry(float x, float y){
		return x >= retryX && x < retryX + retryIcon.getWidth() && y >= retryY && y < retryY + retryIcon.getHeight(); 
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		

		// Matches the startInfo call in the constructor and then sets the ranking sound.
		mainActivity.stopInfo();
		mainActivity.setRankOceanRankingSound();
		// Each bitmap is recycled and nulled, so onDraw must not run after detach.
		if(titleLine != null){titleLine.recycle(); titleLine = null;}
		if(hover != null){hover.recycle(); hover = null;}
		if(infoBitmap != null){infoBitmap.recycle(); infoBitmap = null;}
		if(retryIcon != null){retryIcon.recycle(); retryIcon = null;}
		if(couninueBut != null){couninueBut.recycle(); couninueBut = null;}
		if(loadingWheel != null){loadingWheel.recycle(); loadingWheel = null;}
		
		System.gc();
	}
	
	
}
