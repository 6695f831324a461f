/*
 * Shows a full-screen dialog that asks the user to install a separate game from an app store,
 * drawn entirely on a Canvas from bitmap pieces and text. The constructor decodes and scales every
 * bitmap once and logs an enter event. onDraw lays out the dialog, stores the close and games
 * button positions in fields, and requests another frame. onTouchEvent reads those stored
 * positions to check whether a press and its release landed on the same button. The close button
 * hands control to the activity's back handling, while the games button logs an event and launches
 * a store view intent; bitmaps are freed when the view leaves its window.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.RankApiMethods;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import org.json.JSONObject;

public class WisdomLandInstallRankView extends View {

	TotalBaseActivity mainActivity;

	/**
	 * Set on every onDraw; until the first draw they stay at -1, so a hit test before then uses
	 * this placeholder position.
	 */
	private float dymondCloseButtonX = -1;
	private float dymondCloseButtonY = -1;

	private Bitmap closeDialog;
	private Bitmap dialogTop;
	private Bitmap dialogFill;
	private Bitmap dialogBottom;
	private Bitmap hover;
	private Bitmap dymondGames;

	private Paint bitmapPaint;

	private final Paint dialogDescTextPaintFill;
	private final Paint dialogTitleFill;
	private final Paint dialogTitleStroke;

	/**
	 * Gates all touch handling; it starts true and nothing in this class clears it.
	 */
	boolean isTouchActive = true;
	/**
	 * Record which button the last ACTION_DOWN landed on, so ACTION_UP can require the same
	 * button.
	 */
	boolean isOnDymondCloseButton = false;
	boolean isOnDymondGamesButton = false;

	/**
	 * Top-left corner of the games button, written in onDraw and read by isOnDymondGamesButton;
	 * the X is an int because it comes from integer halving.
	 */
	private int dymondGamesX;
	private float dymondGamesY;

	public WisdomLandInstallRankView(TotalBaseActivity mainActivity) {
		super(mainActivity);

		this.mainActivity = mainActivity;


		Resources res = getResources();

		closeDialog = BitmapFactory.decodeResource(res, R.drawable.rank_close_dialog);
		// Each raw size is first reduced by 919/1280 in integer math and then passed through the
		// panel-height conversion, for example a width of 200 gives 183800/1280 = 143, with the
		// fraction dropped.
		closeDialog = Bitmap.createScaledBitmap(closeDialog,(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,(closeDialog.getWidth()*919)/1280) , (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,(closeDialog.getHeight() * 919)/1280), true);

		dialogTop = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_top);
		dialogTop = Bitmap.createScaledBitmap(dialogTop,(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,(dialogTop.getWidth()*919)/1280) , (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,(dialogTop.getHeight() * 919)/1280), true);

		dialogFill = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_fill);
		dialogFill = Bitmap.createScaledBitmap(dialogFill,(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,(dialogFill.getWidth()*919)/1280) , (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,(dialogFill.getHeight() * 919)/1280), true);

		dialogBottom = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_bottom);
		dialogBottom = Bitmap.createScaledBitmap(dialogBottom,(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,(dialogBottom.getWidth()*919)/1280) , (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,(dialogBottom.getHeight() * 919)/1280), true);

		hover = BitmapFactory.decodeResource(res, R.drawable.rank_hover);
		// The overlay is stretched to the exact panel width and height rather than scaled by the
		// ratio, so it covers the whole view whatever the aspect.
		hover = Bitmap.createScaledBitmap(hover,mainActivity.panelWidth , mainActivity.panelHeight, true);


		dymondGames = BitmapFactory.decodeResource(res, R.drawable.rank_wisdom_land_games);
		dymondGames = Bitmap.createScaledBitmap(dymondGames,(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,(dymondGames.getWidth()*919)/1280) , (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,(dymondGames.getHeight() * 919)/1280), true);


		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);


		dialogDescTextPaintFill = new Paint();
		dialogDescTextPaintFill.setTypeface(LoadFonts.farNarm);
		dialogDescTextPaintFill.setColor(Color.parseColor("#f3f8f5"));
		dialogDescTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,19f));

		dialogTitleFill = new Paint();
		dialogTitleFill.setTypeface(LoadFonts.farNarm);
		dialogTitleFill.setColor(Color.parseColor("#f3f8f5"));
		dialogTitleFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,(21f)));
		dialogTitleFill.setStyle(Paint.Style.FILL);
		dialogTitleFill.setAntiAlias(true);
		dialogTitleFill.setDither(true);

		dialogTitleStroke = new Paint();
		dialogTitleStroke.setTypeface(LoadFonts.farNarm);
		dialogTitleStroke.setColor(Color.parseColor("#5a1811"));
		dialogTitleStroke.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,(22f)));
		dialogTitleStroke.setStyle(Paint.Style.STROKE);
		dialogTitleStroke.setStrokeWidth((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,2f));
		dialogTitleStroke.setAntiAlias(true);
		dialogTitleStroke.setDither(true);

		// Logging failures are caught and printed, so a storage error cannot stop the view from
		// being built.
		try{
			JSONObject data = new JSONObject();
			AppEvent event = new AppEvent(mainActivity, "WisdomLandInstallRankView", "enter", data.toString());
			new UserDataStore(mainActivity).storeEvent(event);
		}catch (Exception e){
			e.printStackTrace();
		}


	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawBitmap(hover, 0, 0, bitmapPaint);
		canvas.drawBitmap(hover, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0), bitmapPaint);



		// render starts of dialog
		float topDialogY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 333);
		// Centering uses integer division on both halves, for example panelWidth 1081 and width
		// 400 gives 540 - 200 = 340.
		float topDialogX = mainActivity.panelWidth/2 - dialogTop.getWidth()/2;

		canvas.drawBitmap(dialogTop, topDialogX, topDialogY, bitmapPaint);

		// 541 - 333 = 208
		float dialogBottomY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 541);
		// The bottom piece is drawn before the fill tiles, so a last tile that crosses
		// dialogBottomY paints over its upper edge.
		canvas.drawBitmap(dialogBottom, mainActivity.panelWidth/2 - dialogBottom.getWidth()/2, dialogBottomY, bitmapPaint);

		// Tiles are stacked from the bottom of the top piece while their top is above
		// dialogBottomY, for example top at 300 with height 60, fill height 50 and bottom at 487
		// gives tiles at 360, 410 and 460, the last ending at 510.
		for(float baseDialogFillY = topDialogY + (float)dialogTop.getHeight(); baseDialogFillY < dialogBottomY; baseDialogFillY+=(float)dialogFill.getHeight()){
			canvas.drawBitmap(dialogFill, mainActivity.panelWidth / 2 - dialogFill.getWidth() / 2, baseDialogFillY, bitmapPaint);
		}
		// render ends of dialog

		dymondCloseButtonX = topDialogX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17);
		dymondCloseButtonY = topDialogY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 16);
		canvas.drawBitmap(closeDialog, dymondCloseButtonX, dymondCloseButtonY, bitmapPaint);


		String dymondDialogText = "سرزمین دانایی";
		Rect dymondDialogTextBounds = new Rect();
		dialogTitleFill.getTextBounds(dymondDialogText, 0, dymondDialogText.length(), dymondDialogTextBounds);

		// Right-aligns the title inside the top piece: its right edge minus the measured text
		// width minus a scaled margin.
		float dymondTitleFillX = topDialogX + dialogTop.getWidth() - dymondDialogTextBounds.width() - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25);
		float dymondTitleFillY = topDialogY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 35);
		canvas.drawText(dymondDialogText, dymondTitleFillX, dymondTitleFillY, dialogTitleFill);

		String descDialogText = "برای شرکت در سرزمین دانایی";
		Rect descDialogTextBounds = new Rect();
		dialogDescTextPaintFill.getTextBounds(descDialogText, 0, descDialogText.length(), descDialogTextBounds);

		float descTitleFillX = mainActivity.panelWidth/2 - descDialogTextBounds.width()/2;
		// drawText takes a baseline, so adding half the measured height places the line roughly
		// centered on the scaled 420 mark.
		float descTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 420) + descDialogTextBounds.height()/2;
		canvas.drawText(descDialogText, descTitleFillX, descTitleFillY, dialogDescTextPaintFill);


		descDialogText = "بازی آن را از مارکت ها نصب کنید.";
		descDialogTextBounds = new Rect();
		dialogDescTextPaintFill.getTextBounds(descDialogText, 0, descDialogText.length(), descDialogTextBounds);

		descTitleFillX = mainActivity.panelWidth/2 - descDialogTextBounds.width()/2;
		descTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 446) + descDialogTextBounds.height()/2;
		canvas.drawText(descDialogText, descTitleFillX, descTitleFillY, dialogDescTextPaintFill);


		dymondGamesX = mainActivity.panelWidth/2 - dymondGames.getWidth()/2;
		dymondGamesY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 492);
		canvas.drawBitmap(dymondGames, dymondGamesX, dymondGamesY, bitmapPaint);


		// Requesting a redraw at the end of every draw keeps the view redrawing each frame for as
		// long as it is shown.
		invalidate();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();

		float x = event.getX();
		float y = event.getY();

		if (isTouchActive) {
			switch (action) {

				case MotionEvent.ACTION_DOWN:
					// Both flags are recomputed on each press, so a new press discards whatever
					// the previous gesture left.
					isOnDymondCloseButton = isOnDymondCloseButton(x, y);
					isOnDymondGamesButton = isOnDymondGamesButton(x,y);
					invalidate();
					break;

				case MotionEvent.ACTION_MOVE:
					break;

				case MotionEvent.ACTION_UP:
					// An action fires only when the press started on a button and the release is
					// still on it, which lets the user cancel by dragging off.
					if (isOnDymondCloseButton && isOnDymondCloseButton(x, y)) {
						mainActivity.onBackPressed();
						invalidate();
					}else if(isOnDymondGamesButton && isOnDymondGamesButton(x,y)){
						try{

							JSONObject data = new JSONObject();
							AppEvent event0 = new AppEvent(mainActivity, "WisdomLandInstallRankView", "wisdomInstall", data.toString());
							new UserDataStore(mainActivity).storeEvent(event0);
						}catch (Exception e){
							e.printStackTrace();
						}

						// The store link is built from RankApiMethods.wisdomLandPackage and bound
						// to the com.farsitel.bazaar package; if that app is missing, nothing opens.
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse("bazaar://details?id="+ RankApiMethods.wisdomLandPackage));
						intent.setPackage("com.farsitel.bazaar");
						try {
							mainActivity.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						invalidate();
					}else{
						isOnDymondCloseButton = false;
						isOnDymondGamesButton = false;
						invalidate();
					}

					break;

			}
		}

		// Returning true for every event, even when touch is inactive, makes this view consume the
		// whole gesture and keeps MOVE and UP events coming to it.
		return true;
	}


	// the touch area reaches one button size beyond the close icon on every side
	public boolean isOnDymondCloseButton(float x, float y) {
		// For example, with the icon at X 100 and width 40, the accepted x range is from 60 up to
		// but not including 180.
		return (x >= dymondCloseButtonX - closeDialog.getWidth()) && (x < dymondCloseButtonX + (closeDialog.getWidth() * 2)) && (y >= dymondCloseButtonY - closeDialog.getHeight()) && (y < dymondCloseButtonY + (closeDialog.getHeight() * 2));
	}

	public boolean isOnDymondGamesButton(float x, float y) {
		// The bounds are half-open, so a touch exactly on the right or bottom edge misses the
		// button.
		return (x >= dymondGamesX) && (x < dymondGamesX + dymondGames.getWidth()) && (y >= dymondGamesY) && (y < dymondGamesY + dymondGames.getHeight());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Each bitmap is recycled and nulled here, so onDraw must not run again after detachment
		// because it dereferences these fields.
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

		if (dymondGames != null) {
			dymondGames.recycle();
			dymondGames = null;
		}

		System.gc();
	}
}
