/*
 * Draws a header row of buttons for a rank screen and turns taps on them into actions on the
 * shared MainRankView. The row holds a back border with a home icon, five circle borders with
 * their icons, and a rect border holding a diamond icon and the diamond count. The constructor
 * decodes and scales every bitmap once and fixes the centring offset and the move button's place.
 * Each onDraw recomputes the other border positions into fields, and the hit tests read those
 * fields. A tap fires only when the down and up events land on the same button, and the bitmaps
 * are recycled when the view is detached.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.GetDeviceCode;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.DisplayUtils;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import org.json.JSONObject;

public class HeaderRankView extends View {
	/**
	 * Supplies panelHeight, the reference every size and position in this view is converted
	 * against, plus the dialog start and stop calls.
	 */
	TotalBaseActivity mainActivity;
	/**
	 * Owner whose root layout, map view and dialog fields are changed by the button actions in
	 * onTouchEvent.
	 */
	private MainRankView mainRankView;
	private Bitmap backBorder,rectBorder,smallBomb,smallCustom
	,smallDymond,smallHome,smallLeader,smallSetting;
	private Paint bitmapPaint,dymondTextPaintFill;
    float headerShift;
	/**
	 * Border origins written by onDraw on every frame and read by the isOn* hit tests, so a hit
	 * test uses the positions of the last draw; before the first draw they are zero.
	 */
	private float backBorderX, backBorderY, rectBorderX,rectBorderY,customBorderX
			,customBorderY,bombBorderX,bombBorderY,
			leaderBorderX,leaderBorderY,settingBorderX,settingBorderY;
	/**
	 * Unlike the other borders, the move border and its icon are placed once in the constructor
	 * and never recomputed.
	 */
	float moveBorderX, moveBorderY;
	final float moveIconBorderX ,moveIconBorderY ;

	/**
	 * Cleared after a home tap, and never set again here, so every later touch is consumed without
	 * any action.
	 */
	boolean isTouchActive=true;
	/**
	 * Each flag records whether the last ACTION_DOWN hit that button; ACTION_UP acts on a button
	 * only if its flag is still set.
	 */
	boolean isOnDymondButton = false, isOnCustomButton = false , isOnMoveButton = false,
	isOnBombButton = false, isOnSettingButton = false , isOnLeaderButton = false,
	isOnHomeButton = false;
	Bitmap circleBorder;
	Bitmap smallMove;

	public BombHoverRankView bombHoverRankView;
	public HeaderRankView(TotalBaseActivity activity, MainRankView mainRankView) {
		super(activity);
		mainActivity = activity;
		this.mainRankView = mainRankView;
	    Resources resources = getResources();

	    // Each image is decoded and then rescaled: its pixel size is multiplied by 919/1280 in
	    // integer arithmetic and converted relative to panel height. For example, a 128 px width
	    // gives 128 * 919 / 1280 = 91 before conversion.
	    backBorder= BitmapFactory.decodeResource(resources, R.drawable.rank_back_border);
	    backBorder = Bitmap.createScaledBitmap(backBorder, (int)ScreenController.getPanelHeightInRelation(activity.panelHeight,
			    (backBorder.getWidth() * 919)/1280),
			    (int)ScreenController.getPanelHeightInRelation(activity.panelHeight,
					    (backBorder.getHeight() * 919)/1280), true);
	    circleBorder= BitmapFactory.decodeResource(resources, R.drawable.rank_circle_border);
		circleBorder = Bitmap.createScaledBitmap(circleBorder, (int)ScreenController.getPanelHeightInRelation(activity.panelHeight,
				(circleBorder.getWidth() * 919)/1280),
				(int)ScreenController.getPanelHeightInRelation(activity.panelHeight,
						(circleBorder.getHeight() * 919)/1280), true);
	    rectBorder= BitmapFactory.decodeResource(resources, R.drawable.rank_rect_border);
		rectBorder = Bitmap.createScaledBitmap(rectBorder, (int)ScreenController.getPanelHeightInRelation(activity.panelHeight,
				(rectBorder.getWidth() * 919)/1280),
				(int)ScreenController.getPanelHeightInRelation(activity.panelHeight,
						(rectBorder.getHeight() * 919)/1280), true);
	    smallBomb= BitmapFactory.decodeResource(resources, R.drawable.rank_small_bomb);
		smallBomb = Bitmap.createScaledBitmap(smallBomb, (int)ScreenController.getPanelHeightInRelation(activity.panelHeight,
				(smallBomb.getWidth() * 919)/1280),
				(int)ScreenController.getPanelHeightInRelation(activity.panelHeight,
						(smallBomb.getHeight() * 919)/1280), true);
		smallCustom= BitmapFactory.decodeResource(resources, R.drawable.rank_small_customization);
		smallCustom = Bitmap.createScaledBitmap(smallCustom, (int)ScreenController.getPanelHeightInRelation(activity.panelHeight,
				(smallCustom.getWidth() * 919)/1280),
				(int)ScreenController.getPanelHeightInRelation(activity.panelHeight,
						(smallCustom.getHeight() * 919)/1280), true);
		smallDymond= BitmapFactory.decodeResource(resources, R.drawable.rank_small_dymond);
		smallDymond = Bitmap.createScaledBitmap(smallDymond, (int)ScreenController.getPanelHeightInRelation(activity.panelHeight,
				(smallDymond.getWidth() * 919)/1280),
				(int)ScreenController.getPanelHeightInRelation(activity.panelHeight,
						(smallDymond.getHeight() * 919)/1280), true);
		smallHome= BitmapFactory.decodeResource(resources, R.drawable.rank_small_home);
		smallHome = Bitmap.createScaledBitmap(smallHome, (int)ScreenController.getPanelHeightInRelation(activity.panelHeight,
				(smallHome.getWidth() * 919)/1280),
				(int)ScreenController.getPanelHeightInRelation(activity.panelHeight,
						(smallHome.getHeight() * 919)/1280), true);
		smallLeader= BitmapFactory.decodeResource(resources, R.drawable.rank_small_leaderboard);
		smallLeader = Bitmap.createScaledBitmap(smallLeader, (int)ScreenController.getPanelHeightInRelation(activity.panelHeight,
				(smallLeader.getWidth() * 919)/1280),
				(int)ScreenController.getPanelHeightInRelation(activity.panelHeight,
						(smallLeader.getHeight() * 919)/1280), true);
		smallMove= BitmapFactory.decodeResource(resources, R.drawable.rank_small_move);
		smallMove = Bitmap.createScaledBitmap(smallMove, (int)ScreenController.getPanelHeightInRelation(activity.panelHeight,
				(smallMove.getWidth() * 919)/1280),
				(int)ScreenController.getPanelHeightInRelation(activity.panelHeight,
						(smallMove.getHeight() * 919)/1280), true);
		smallSetting= BitmapFactory.decodeResource(resources, R.drawable.rank_small_setting);
		smallSetting = Bitmap.createScaledBitmap(smallSetting, (int)ScreenController.getPanelHeightInRelation(activity.panelHeight,
				(smallSetting.getWidth() * 919)/1280),
				(int)ScreenController.getPanelHeightInRelation(activity.panelHeight,
						(smallSetting.getHeight() * 919)/1280), true);

		// Shared by every bitmap draw; filtering, anti-aliasing and dither smooth the scaled
		// images.
		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);
		
		// Text paint for the diamond count, with the loaded font and a size of 15 design units
		// converted against panel height.
		dymondTextPaintFill = new Paint();
		 dymondTextPaintFill.setTypeface(LoadFonts.aDast);
		 dymondTextPaintFill.setColor(Color.parseColor("#fdf0f0"));
		 dymondTextPaintFill.setTextSize((int)ScreenController.getPanelHeightInRelation(activity.panelHeight, 15));
		 
        // horizontal offset that centres the header row on the screen
        headerShift = DisplayUtils.getScreenWidth(activity) -
				       (ScreenController.getPanelHeightInRelation(activity.panelHeight,344
				    		   + 116+ 56));
		// Halving the leftover width gives the margin on each side of the header row; it is then
		// added inside the design-unit x coordinates below.
		headerShift /= 2;

        // Float arithmetic, since headerShift is a float, so 919/1280 does not truncate here as it
        // does for the bitmap sizes.
        moveBorderX = ScreenController.getPanelHeightInRelation(activity.panelHeight,
			   (230 + headerShift) * 919 /1280);
		moveBorderY = ScreenController.getPanelHeightInRelation(activity.panelHeight, 23);
		// The move icon sits 13 units right of and 12 units below its circle border.
		moveIconBorderX = ScreenController.getPanelHeightInRelation(activity.panelHeight,
				(230 + headerShift+ 13) * 919 /1280);
		moveIconBorderY = ScreenController.getPanelHeightInRelation(activity.panelHeight, 23+12);
		
		// Records an "enter" event with an empty JSON object; any exception is printed and
		// swallowed so that building the view still completes.
		try {
			JSONObject jsonGameObjectArg = new JSONObject();
			UserDataStore userDataStore = new UserDataStore(mainActivity);
			userDataStore.storeEvent(new AppEvent(activity, "HeaderRankView", "enter", jsonGameObjectArg.toString()));
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Every x here follows (116 + offset + headerShift) * 919 / 1280, and each result is
		// converted against panel height; back uses offset -75, setting 25, custom 203, leader
		// 292, bomb 381 and rect 471.
		backBorderX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
				(116 - 75 + headerShift) * 919 / 1280);
		backBorderY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 23);
		canvas.drawBitmap(backBorder, backBorderX , backBorderY, bitmapPaint);

		// Uses the move border position fixed in the constructor.
		canvas.drawBitmap(circleBorder, moveBorderX  , moveBorderY, bitmapPaint);

		settingBorderX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
				(116 + 25 + headerShift) * 919 /1280);
		settingBorderY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 23);
		canvas.drawBitmap(circleBorder, settingBorderX  , settingBorderY, bitmapPaint);
		
		customBorderX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
				(116 + 203 + headerShift) * 919 /1280);
		customBorderY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 23);
		canvas.drawBitmap(circleBorder, customBorderX  , customBorderY, bitmapPaint);
		
		leaderBorderX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
				(116 + 292 + headerShift) * 919 /1280);
		leaderBorderY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 24);
		canvas.drawBitmap(circleBorder, leaderBorderX  , leaderBorderY, bitmapPaint);
		
		
		bombBorderX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
				(116 + 381 + headerShift) * 919 /1280);
		bombBorderY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 24);
		canvas.drawBitmap(circleBorder, bombBorderX , bombBorderY, bitmapPaint);
		
		rectBorderX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
				(116 + 471 + headerShift) * 919 /1280);
		rectBorderY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25);
		canvas.drawBitmap(rectBorder, rectBorderX , rectBorderY, bitmapPaint);
		
		
		// Each icon is offset from its border to sit inside it; for example, the bomb icon is at
		// offset 394, 13 units right of the bomb border at 381.
		canvas.drawBitmap(smallBomb, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
				(116 + 394 + headerShift) * 919 /1280), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 33)
	 	, bitmapPaint);
		
		canvas.drawBitmap(smallCustom, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
				(116 + 218 + headerShift) * 919 /1280), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 38)
		, bitmapPaint);
		canvas.drawBitmap(smallDymond, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
				(116 + 483 + headerShift) * 919 /1280), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 35)
		, bitmapPaint);
		
		// Shows "-" until the rank view has a game status; after that it shows the current user's
		// diamond count.
		String dymondText;
		if(mainRankView.gameStatus == null)
			dymondText = "-";
		else
			dymondText = "" + mainRankView.gameStatus.getCurrentGameUserObject().getDiamonds();
		Rect dymondTextBounds = new Rect();
		 dymondTextPaintFill.getTextBounds(dymondText, 0, dymondText.length(), dymondTextBounds);
		// Centres the text horizontally on offset 536 by subtracting half its measured width. It
		// places the baseline at 66 units, minus half the text height.
		float dymondTextX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
				(116 + 536 + headerShift) * 919 /1280) - dymondTextBounds.width() / 2
				, dymondTextY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 50 + 16) -
				 dymondTextBounds.height() / 2;
		canvas.drawText(dymondText, dymondTextX, dymondTextY, dymondTextPaintFill);
		
		
		canvas.drawBitmap(smallHome, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
				(116 - 51 + headerShift) * 919 /1280), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 35)
		, bitmapPaint);
		canvas.drawBitmap(smallLeader, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
				(116 + 308 + headerShift) * 919 /1280), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 35)
		, bitmapPaint);
		canvas.drawBitmap(smallMove, moveIconBorderX, moveIconBorderY,
				bitmapPaint);
		canvas.drawBitmap(smallSetting, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
				(116 + 39 + headerShift) * 919 /1280), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 35)
		, bitmapPaint);
		// Requesting a redraw from inside onDraw makes the header redraw every frame, which keeps
		// the diamond count current without any other trigger.
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	  int action = event.getAction();
	  float x = event.getX();
	  float y = event.getY();

		// When touch is inactive the event is still consumed, because the method returns true
		// below.
		if (isTouchActive) {
			switch (action) {
				// Records every button the press landed on; the up handling then picks at most one
				// button, in the order of the branches below.
				case MotionEvent.ACTION_DOWN:
					isOnDymondButton = isOnDymondButton(x, y);
					isOnCustomButton = isOnCustomButton(x, y);
					isOnMoveButton = isOnMoveButton(x, y);
					isOnBombButton = isOnBombButton(x, y);
					isOnSettingButton = isOnSettingButton(x, y);
					isOnLeaderButton = isOnLeaderButton(x, y);
					isOnHomeButton = isOnHomeButton(x, y);
				   invalidate();
				   break;
				// A button fires only when both the press and the release fall inside it; a
				// release elsewhere falls through to the final branch, which clears all flags.
				case MotionEvent.ACTION_UP:

					// The dialog is added to rankRoot before its layout params are read, since
					// addView supplies them. It is then sized to the scroll base width and panel
					// height at the origin, and stopAll runs before startDialog.
					if (isOnDymondButton && isOnDymondButton(x, y)) {
						mainRankView.dimondsDialogRankView = new DimondsDialogRankView(mainActivity,mainRankView);
						mainRankView.rankRoot.addView(mainRankView.dimondsDialogRankView);
						mainRankView.dimondsDialogRankView.getLayoutParams().width =
								mainRankView.scrollBase.getLayoutParams().width;
						mainRankView.dimondsDialogRankView.getLayoutParams().height = mainActivity.panelHeight;
						mainRankView.dimondsDialogRankView.setX(0);
						mainRankView.dimondsDialogRankView.setY(0);
						mainActivity.stopAll();
						mainActivity.startDialog();
						invalidate();
					}
					else if (isOnCustomButton && isOnCustomButton(x, y)) {
						// Switches the map to marker mode before facePrices runs.
						mainRankView.mapRankView.showingMode = MapRankView.markerMode;
						mainRankView.facePrices();
						invalidate();
					}
					// in any other showing mode the touch is handled by the branches below
					else if (isOnLeaderButton && isOnLeaderButton(x, y)
							&& (mainRankView.mapRankView.showingMode == MapRankView.markerMode
							|| mainRankView.mapRankView.showingMode == MapRankView.zoneMode)) {

						// Toggles the map between marker and zone mode; a zone help overlay
						// covering the whole panel is added first only when
						// GetDeviceCode.getZoneHelp returns null.
						if (mainRankView.mapRankView.showingMode == MapRankView.markerMode)
						{
							if(GetDeviceCode.getZoneHelp(mainActivity) == null)
							{
								mainRankView.mapRankView.zoneHoverRankView = new ZoneHoverRankView(mainActivity,mainRankView);
								mainRankView.rankRoot.addView(mainRankView.mapRankView.zoneHoverRankView);
								mainRankView.mapRankView.zoneHoverRankView.getLayoutParams().width = mainActivity.panelWidth;
								mainRankView.mapRankView.zoneHoverRankView.getLayoutParams().height = mainActivity.panelHeight;
								mainRankView.mapRankView.zoneHoverRankView.setX(0);
								mainRankView.mapRankView.zoneHoverRankView.setY(0);
							}

							mainRankView.mapRankView.setShowingMode(MapRankView.zoneMode);
							invalidate();
						}
						else if (mainRankView.mapRankView.showingMode == MapRankView.zoneMode) {
							mainRankView.mapRankView.setShowingMode(MapRankView.markerMode);
							invalidate();
						}

					}
					else if (isOnMoveButton && isOnMoveButton(x, y)) {
						// Forces marker mode before moveForward runs.
						mainRankView.mapRankView.showingMode = MapRankView.markerMode;
						mainRankView.moveForward();
						invalidate();
					}
					else if (isOnSettingButton && isOnSettingButton(x, y)) {

						// init is called after the dialog has been added to rankRoot, and its size
						// and position are set the same way as for the diamonds dialog.
						mainRankView.settingDialogRankView = new SettingDialogRankView(mainActivity,
								"wisdom");
						mainRankView.rankRoot.addView(mainRankView.settingDialogRankView);
						mainRankView.settingDialogRankView.init();
						mainRankView.settingDialogRankView.getLayoutParams().width =
								mainRankView.scrollBase.getLayoutParams().width;
						mainRankView.settingDialogRankView.getLayoutParams().height = mainActivity.panelHeight;
						mainRankView.settingDialogRankView.setX(0);
						mainRankView.settingDialogRankView.setY(0);
						mainActivity.stopAll();
						mainActivity.startDialog();
						invalidate();

					}
					else if (isOnBombButton && isOnBombButton(x, y)) {

						// Bomb mode is opened only when bombMode is -1; in any other bomb mode the
						// tap only triggers a redraw.
						if (mainRankView.mapRankView.bombMode == -1) {
							mainRankView.mapRankView.showBombMode();
						}
						invalidate();
					}
					else if (isOnHomeButton && isOnHomeButton(x, y)) {
					   // Touch is disabled before goHome runs, so no later tap can start another
					   // action on this view.
					   isTouchActive = false;
					   mainRankView.goHome();
					   invalidate();
					}
					else
					{
						isOnDymondButton= false;
						isOnCustomButton= false;
						isOnLeaderButton= false;
						isOnBombButton= false;
						isOnMoveButton= false;
						isOnHomeButton= false;
						isOnSettingButton= false;
						invalidate();
					}
					break;

			}
		}

		// Every event is consumed, including moves and events ignored while touch is inactive.
		return true;
	  }

	
	/**
	 * Every hit test is a half-open box from the stored origin to origin plus bitmap size. For
	 * example, with rectBorderX 500 and a width of 91, x = 500 hits and x = 591 misses.
	 */
	public boolean isOnDymondButton(float x, float y) {
		if (x >= rectBorderX && x < rectBorderX + rectBorder.getWidth()
				&& y >= rectBorderY && y < rectBorderY + rectBorder.getHeight()) {
			return true;
		}
		return false;
	}
	public boolean isOnCustomButton(float x, float y) {
		if (x >= customBorderX && x < customBorderX + circleBorder.getWidth()
				&& y >= customBorderY && y < customBorderY + circleBorder.getHeight()) {
			return true;
		}
		return false;
		
	}
	public boolean isOnMoveButton(float x, float y) {
		if (x >= moveBorderX && x < moveBorderX + circleBorder.getWidth()
				&& y >= moveBorderY && y < moveBorderY + circleBorder.getHeight()) {
			return true;
		}
		return false;
	}
	public boolean isOnSettingButton(float x, float y) {
		if (x >= settingBorderX && x < settingBorderX + circleBorder.getWidth()
				&& y >= settingBorderY && y < settingBorderY + circleBorder.getHeight()) {
			return true;
		}
		return false;
	}
	public boolean isOnBombButton(float x, float y) {
		if (x >= bombBorderX && x < bombBorderX + circleBorder.getWidth()
				&& y >= bombBorderY && y < bombBorderY + circleBorder.getHeight()) {
			return true;
		}
		return false;
	}
	
	public boolean isOnLeaderButton(float x, float y) {
		if 	(x >= leaderBorderX && x < leaderBorderX + circleBorder.getWidth()
				&& y >= leaderBorderY && y < leaderBorderY + circleBorder.getHeight())
			{
				return true;
			}
		return false;
	}

	/**
	 * Uses the back border's own bitmap size, because the home button is not a circle border.
	 */
	public boolean isOnHomeButton(float x, float y) {
		if 	(x >= backBorderX && x < backBorderX + backBorder.getWidth()
				&& y >= backBorderY && y < backBorderY + backBorder.getHeight())
		{
		 return true;
		}
		return false;
	}
	
	/**
	 * Recycles every bitmap and clears its reference; the null checks make a repeated detach
	 * harmless. System.gc then only requests a collection.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(backBorder != null)
		{
			backBorder.recycle();
			backBorder = null;
		}
		if(circleBorder != null)
		{
			circleBorder.recycle();
			circleBorder = null;
		}
		if(rectBorder != null)
		{
			rectBorder.recycle();
			rectBorder = null;
		}
		if(smallBomb != null)
		{
			smallBomb.recycle();
			smallBomb = null;
		}
		if(smallCustom != null)
		{
			smallCustom.recycle();
			smallCustom = null;
		}
		if(smallDymond != null)
		{
			smallDymond.recycle();
			smallDymond = null;
		}
		if(smallHome != null)
		{
			smallHome.recycle();
			smallHome = null;
		}
		if(smallLeader != null)
		{
			smallLeader.recycle();
			smallLeader = null;
		}
		if(smallMove != null)
		{
			smallMove.recycle();
			smallMove = null;
		}
		if(smallSetting != null)
		{
			smallSetting.recycle();
			smallSetting = null;
		}
		System.gc();
		
	}
	
}
