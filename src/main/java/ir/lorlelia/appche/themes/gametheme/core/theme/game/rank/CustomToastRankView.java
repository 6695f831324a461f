/*
 * Shows a full-panel modal dialog: a stretched backdrop, a framed box with a title, a message in a
 * separate TextView placed on the activity's root, a close button and one action button chosen by
 * type. The constructor decodes and scales every bitmap, adds the hidden TextView and switches the
 * activity's activeMode. setMessage logs an event, then shows and positions the TextView. onDraw
 * works out the button positions on every frame, and onTouchEvent hit-tests against those stored
 * positions, so the buttons' positions are only set once a frame has been drawn.
 * onDetachedFromWindow removes the TextView and recycles all bitmaps.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import org.json.JSONObject;

/**
 * Creating an instance already marks the activity as being in TOASTVIEW mode and adds the message
 * view to its root, even before this view is attached.
 */
public class CustomToastRankView extends View {

	TotalBaseActivity mainActivity;

	private Bitmap closeDialog;
	private Bitmap dialogTop;
	private Bitmap dialogFill;
	private Bitmap dialogBottom;
	private Bitmap hover;
	/**
	 * Size and top of the button strip, scaled from the reference values 343x106 and 483 in the
	 * constructor; onDraw centres the action button inside this strip.
	 */
	private final float buttonPlacesWidth;
	private final float buttonPlacesHeight;
	private final float buttonPlacesXAbs ;
	private final float buttonPlacesY ;
	private Bitmap refreshButton;

	/**
	 * Top-left corners written by onDraw on every frame and read by the hit tests; they stay at -1
	 * until the first draw.
	 */
	private float dymondCloseButtonX = -1, dymondCloseButtonY = -1;
	private float refreshButtonX = -1, refreshButtonY = -1;
	/**
	 * Type codes compared in the constructor, onDraw and onTouchEvent; for any other value no
	 * action bitmap is loaded, so refreshButton stays null and is not drawn.
	 */
	public static int SIMPLEINFO = 0;
	public static int SHOWSHOP = 1;
	int type;

	/**
	 * Lives in the activity's root rather than inside this view, so it has to be positioned and
	 * removed on its own.
	 */
	TextView errorDescTextView;

	private Paint bitmapPaint;
	private final Paint dialogTitleFill;
	/**
	 * Default title, drawn unless setTitle replaces it.
	 */
	String title = "پیام";

	public CustomToastRankView(TotalBaseActivity mainActivity,int type) {
		super(mainActivity);
		this.mainActivity = mainActivity;
		Resources res = getResources();

		this.type = type;
		
		// Each size is multiplied by 919 and then divided by 1280 in integer arithmetic before
		// ScreenController scales it to the panel height, e.g. a width of 100 becomes 91900 / 1280
		// = 71, truncated.
		closeDialog = BitmapFactory.decodeResource(res,R.drawable.rank_close_dialog);
		closeDialog=Bitmap.createScaledBitmap(
				closeDialog,
				(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,closeDialog.getWidth()* 919 / 1280),
				(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,closeDialog.getHeight()* 919 / 1280), true);
		dialogTop = BitmapFactory.decodeResource(res,R.drawable.rank_dialog_top);
		dialogTop=Bitmap.createScaledBitmap(
				dialogTop,
				(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,dialogTop.getWidth()* 919 / 1280),
				(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,dialogTop.getHeight()* 919 / 1280), true);
		dialogFill = BitmapFactory.decodeResource(res,R.drawable.rank_dialog_fill);
		dialogFill=Bitmap.createScaledBitmap(
				dialogFill,
				(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,dialogFill.getWidth()* 919 / 1280),
				(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,dialogFill.getHeight()* 919 / 1280), true);
		dialogBottom = BitmapFactory.decodeResource(res,R.drawable.rank_dialog_bottom);
		dialogBottom=Bitmap.createScaledBitmap(
				dialogBottom,
				(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,dialogBottom.getWidth()* 919 / 1280),
				(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,dialogBottom.getHeight()* 919 / 1280), true);
		// The backdrop is stretched to the exact panel size rather than scaled by ratio, so it
		// covers the whole panel.
		hover = BitmapFactory.decodeResource(res,R.drawable.rank_hover);
		hover=Bitmap.createScaledBitmap(
				hover,
				mainActivity.panelWidth,
				mainActivity.panelHeight, true);
		
		// The type decides which image the single action button uses; its position and hit test
		// are the same for both.
		if(type==SIMPLEINFO){
			refreshButton = BitmapFactory.decodeResource( res, R.drawable.rank_dialog_cancel);
			refreshButton = Bitmap.createScaledBitmap(refreshButton,
					(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,refreshButton.getWidth()* 919 / 1280),
					(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,refreshButton.getHeight()* 919 / 1280), true);
		}
		if(type==SHOWSHOP){
			refreshButton = BitmapFactory.decodeResource( res, R.drawable.shop_bar_buttob);
			refreshButton = Bitmap.createScaledBitmap(refreshButton,
					(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,refreshButton.getWidth()* 919 / 1280),
					(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,refreshButton.getHeight()* 919 / 1280), true);
		}
		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);

		mainActivity.activeMode = TotalBaseActivity.TOASTVIEW;

		dialogTitleFill = new Paint();
		dialogTitleFill.setTypeface(LoadFonts.farNarm);
		dialogTitleFill.setColor(Color.parseColor("#f3f8f5"));
		dialogTitleFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 21));
		dialogTitleFill.setStyle(Paint.Style.FILL);
		dialogTitleFill.setAntiAlias(true);
		dialogTitleFill.setDither(true);

		// Kept hidden with empty text until setMessage supplies a message.
		errorDescTextView = new TextView(mainActivity);
		errorDescTextView.setText("");
		errorDescTextView.setTextColor(Color.parseColor("#fff2c3"));
		errorDescTextView.setTypeface(LoadFonts.farNarm);
		errorDescTextView.setVisibility(View.GONE);
		errorDescTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 19));
		errorDescTextView.setGravity(Gravity.CENTER);
		errorDescTextView.setLineSpacing(0.0f, 1.3f);

		// Layout params exist only once the view has a parent, so the width and height can only be
		// set after addView.
		mainActivity.getViewRoot().addView(errorDescTextView);
		errorDescTextView.getLayoutParams().width =(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,348);
		errorDescTextView.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,185);

		buttonPlacesWidth = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 343);
		buttonPlacesHeight = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 106);
		buttonPlacesXAbs = 124;
		buttonPlacesY =  ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 483);
	}
	
	 // Reverses the first three characters and keeps the rest as is
	 public static String rev3 (String str1)
	    {
	        // Needs at least three characters or substring throws; for example "abcde" becomes
	        // "cba" + "de" = "cbade".
	        String new_s = new StringBuilder(str1.substring(0, 3)).reverse().toString() + str1.substring(3, str1.length());
	        return new_s;
	    }

	
	
	/**
	 * The event is logged as JSON holding the type and the text; any logging failure is printed
	 * and skipped, so the message is still shown.
	 */
	public void setMessage(String value){
		
		try {
	    	JSONObject object = new JSONObject();
	    	object.put("type", type);
	    	object.put("text", value);
	        UserDataStore userDataStore = new UserDataStore(mainActivity);
	        AppEvent appEvent = new AppEvent(mainActivity, "CustomToastRankView", "enter",object.toString());
	        userDataStore.storeEvent(appEvent);
		} 	        	catch (Exception e) {e.printStackTrace();}

		// Removing and adding again puts the text view last among the root's children, so it is
		// drawn above views added before it.
		mainActivity.getViewRoot().removeView(errorDescTextView);
		mainActivity.getViewRoot().addView(errorDescTextView);

		errorDescTextView.setVisibility(View.VISIBLE);
		errorDescTextView.setText(value);

		// Centres horizontally using integer division, e.g. panelWidth 1280 and width 300 give 640
		// - 150 = 490.
		errorDescTextView.setX(mainActivity.panelWidth / 2 - errorDescTextView.getLayoutParams().width / 2);
		errorDescTextView.setY(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 305));

		errorDescTextView.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,185);

		// Applies the reset height to the view that is already in the root.
		mainActivity.getViewRoot().updateViewLayout(errorDescTextView, errorDescTextView.getLayoutParams());

		invalidate();
	}
	
	/**
	 * No invalidate is needed here because onDraw keeps scheduling redraws, so the new title
	 * appears on the next frame.
	 */
	public void setTitle(String value){
		title = value;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawBitmap(hover, 0, 0, bitmapPaint);
		canvas.drawBitmap(hover, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0),
				ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0), bitmapPaint);

		// The box is centred horizontally, with its top at scaled 231 and its bottom part at
		// scaled 562.
		float y = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 231);
		float x = mainActivity.panelWidth / 2 - dialogTop.getWidth() / 2;
		canvas.drawBitmap(dialogTop, x, y, bitmapPaint);
		
		float z = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 562);
		
		canvas.drawBitmap(dialogBottom,
				mainActivity.panelWidth / 2 - dialogBottom.getWidth() / 2,
				z, bitmapPaint);
		// Tile the fill bitmap between the top and bottom parts of the dialog
		float fillY = y + dialogTop.getHeight();
		// Fill tiles are stacked from just below the top part while their top edge is above z,
		// e.g. top ending at 280 with 30-high tiles gives ten tiles from 280 to 550, and the last
		// one reaches past 562.
		while(fillY<z){
			canvas.drawBitmap(dialogFill,
					mainActivity.panelWidth / 2 - dialogFill.getWidth() / 2,
					fillY, bitmapPaint);
			fillY +=dialogFill.getHeight();
		}
		
			
		// The close button sits 17 and 16 scaled units in from the top part's left corner; the
		// stored position is what isOnDymondCloseButton tests against.
		dymondCloseButtonX = x+ ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,17);
		dymondCloseButtonY = y + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,16);
		canvas.drawBitmap(closeDialog, dymondCloseButtonX, dymondCloseButtonY, bitmapPaint);

		String d = title;
		Rect result = new Rect();
		// The text bounds give the title's width, so it can be right-aligned 25 scaled units in
		// from the top part's right edge.
		dialogTitleFill.getTextBounds(d, 0, d.length(), result);
		float x1 = x +dialogTop.getWidth() -result.width() - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,25);
		float y1 = y + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,35);
		canvas.drawText(d, x1, y1, dialogTitleFill);
		
		if(type==SIMPLEINFO){
			refreshButtonX = mainActivity.panelWidth / 2 - refreshButton.getWidth() / 2;
			// Centres the button vertically in the strip, e.g. with unscaled numbers 483 + 106 / 2
			// = 536, minus half a 60-high button gives 506.
			refreshButtonY = (buttonPlacesY + buttonPlacesHeight / 2) - refreshButton.getHeight() / 2;
			canvas.drawBitmap(refreshButton, refreshButtonX, refreshButtonY, bitmapPaint);
		}
		if(type==SHOWSHOP){
			refreshButtonX = mainActivity.panelWidth / 2 - refreshButton.getWidth() / 2;
			refreshButtonY = (buttonPlacesY + buttonPlacesHeight / 2) - refreshButton.getHeight() / 2;
			canvas.drawBitmap(refreshButton, refreshButtonX, refreshButtonY, bitmapPaint);
		}

		// Invalidating from inside onDraw schedules another frame, so the view redraws
		// continuously while it is shown.
		invalidate();
	}

	boolean isTouchActive = true;
	/**
	 * Set on ACTION_DOWN; a button acts only when both the down and the up event land on it, so a
	 * press that slides off cancels it.
	 */
	boolean isOnDymondCloseButton = false;
	boolean isOnRefreshButton = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();

		if (isTouchActive) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				isOnDymondCloseButton = isOnDymondCloseButton(x, y);
				isOnRefreshButton = isOnRefreshButton(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				if (isOnDymondCloseButton && isOnDymondCloseButton(x, y)) {
					// Closing goes through the activity's back handling instead of removing this
					// view directly.
					mainActivity.onBackPressed();
					invalidate();
					break;
				}
				if (isOnRefreshButton && isOnRefreshButton(x, y)) {
					if(type==SIMPLEINFO){
						try {
					    	JSONObject object = new JSONObject();
					        UserDataStore userDataStore = new UserDataStore(mainActivity);
					        AppEvent appEvent = new AppEvent(mainActivity, "CustomToastRankView", "close",object.toString());
					        userDataStore.storeEvent(appEvent);
						} 	        	catch (Exception e) {e.printStackTrace();}
						// The action logs a close event with an empty JSON object and then
						// dismisses the dialog, just like the close button.
						mainActivity.onBackPressed();
					}
					if(type==SHOWSHOP){
						try {
					    	JSONObject object = new JSONObject();
					        UserDataStore userDataStore = new UserDataStore(mainActivity);
					        AppEvent appEvent = new AppEvent(mainActivity, "CustomToastRankView", "shop",object.toString());
					        userDataStore.storeEvent(appEvent);
						} 	        	catch (Exception e) {e.printStackTrace();}
						// The dialog is dismissed first and the shop is opened after it.
						mainActivity.onBackPressed();
						mainActivity.showShopView();	
					}
					invalidate();
					break;
				}
				// An up event that lands on neither button clears both flags, so the next press
				// starts fresh.
				isOnDymondCloseButton = false;
				isOnRefreshButton = false;
				invalidate();
				break;
			}
		}
		// Returning true for every event consumes all touches, including those outside the box, so
		// nothing underneath receives them.
		return true;
	}

	public boolean isOnDymondCloseButton(float x, float y) {
		// The hit area reaches one bitmap size before the button and two after its origin, e.g. X
		// 100 and width 40 accept 60 up to but not including 180.
		if (x >= dymondCloseButtonX - (float) (closeDialog.getWidth()) && x < dymondCloseButtonX + (float) (closeDialog.getWidth()) * 2) {
			if (y >= dymondCloseButtonY - (float) (closeDialog.getHeight()) && y < dymondCloseButtonY + (float) (closeDialog.getHeight()) * 2) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isOnRefreshButton(float x, float y) {
		// Half-open bounds that match the drawn bitmap exactly.
		if (x >= refreshButtonX && x < refreshButtonX + refreshButton.getWidth()) {
			if (y >= refreshButtonY && y < refreshButtonY + refreshButton.getHeight()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The TextView belongs to the root, not to this view, so it would stay on screen unless it
		// is removed here.
		mainActivity.getViewRoot().removeView(errorDescTextView);

		// Each bitmap is recycled to free its pixels and then set to null, so a second detach
		// skips it.
		if (closeDialog != null) {
			closeDialog.recycle();
			closeDialog = null;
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
		if (refreshButton != null) {
			refreshButton.recycle();
			refreshButton = null;
		}

		// Only asks the runtime to collect garbage; it does not wait for or guarantee a
		// collection.
		System.gc();
	}

}
