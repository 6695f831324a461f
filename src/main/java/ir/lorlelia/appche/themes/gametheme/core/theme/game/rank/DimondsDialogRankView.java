/*
 * Draws a full-screen dialog over the rank screen and handles its two buttons. The constructor
 * decodes and scales the bitmaps, prepares the paints, and logs an entry event holding the user's
 * diamond count. onDraw lays out a backdrop, a three-part frame, a title, three centered text
 * lines and two buttons, and stores the button positions as it goes. onTouchEvent hit-tests
 * against those stored positions: close goes back through the activity, and the other button logs
 * an event and opens a store listing. onDetachedFromWindow recycles every bitmap.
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
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import org.json.JSONObject;

public class DimondsDialogRankView extends View {
	
	/**
	 * hover is stretched to the whole panel so it covers the screen behind the dialog; every other
	 * bitmap keeps its aspect and is resized through the same 919/1280 and
	 * getPanelHeightInRelation pattern.
	 */
	private Bitmap closeDialog, dialogTop, dialogFill, dialogBottom, hover, dymondGames;
	
	/**
	 * Top-left corner of the close button, rewritten by each onDraw and read by
	 * isOnDymondCloseButton; it holds -1 until the first draw.
	 */
	private float dymondCloseButtonX = -1, dymondCloseButtonY = -1;
	/**
	 * Top-left of the games button, also set in onDraw; X is an int because it is built from
	 * integer halves of the panel and bitmap widths.
	 */
	private int dymondGamesX;
	private float dymondGamesY;
	
	private Paint dialogDescTextPaintFill, dialogTitleFill, dialogTitleStroke,
	bitmapPaint;

	/**
	 * Supplies panelWidth and panelHeight for all sizing and placement, and receives the back
	 * press and the outgoing intent.
	 */
	TotalBaseActivity mainActivity;
	
	/**
	 * In the code shown here it is read only in the constructor, to get the current user's diamond
	 * count for the entry event.
	 */
	private MainRankView mainRankView;
	
	/**
	 * When false, touches are consumed without any action, because onTouchEvent returns true
	 * either way.
	 */
	boolean isTouchActive = true;
	
	/**
	 * Which button the last ACTION_DOWN landed on; a release fires a button only if the press also
	 * started on it.
	 */
	boolean isOnDymondCloseButton = false, isOnDymondGamesButton = false;
	
	@SuppressWarnings("deprecation")
	public DimondsDialogRankView(TotalBaseActivity mainActivity, MainRankView mainRankView) {
		super(mainActivity);
		
		this.mainActivity = mainActivity;
		this.mainRankView = mainRankView;

		Resources res = getResources();
		
		closeDialog = BitmapFactory.decodeResource(res, R.drawable.rank_close_dialog);
		// Width and height are multiplied by 919 and divided by 1280 in integer arithmetic before
		// conversion, e.g. a 200 px wide image gives 183800 / 1280 = 143.
		closeDialog = Bitmap.createScaledBitmap(closeDialog, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, ((closeDialog.getWidth() * 919) / 1280)), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, ((closeDialog.getHeight() * 919) / 1280)), true);
		
		dialogTop = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_top);
		dialogTop = Bitmap.createScaledBitmap(dialogTop, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, ((dialogTop.getWidth() * 919) / 1280)), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, ((dialogTop.getHeight() * 919) / 1280)), true);
		
		dialogFill = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_fill);
		dialogFill = Bitmap.createScaledBitmap(dialogFill, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, ((dialogFill.getWidth() * 919) / 1280)), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, ((dialogFill.getHeight() * 919) / 1280)), true);
		
		dialogBottom = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_bottom);
		dialogBottom = Bitmap.createScaledBitmap(dialogBottom, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, ((dialogBottom.getWidth() * 919) / 1280)), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, ((dialogBottom.getHeight() * 919) / 1280)), true);
		
		hover = BitmapFactory.decodeResource(res, R.drawable.rank_hover);
		hover = Bitmap.createScaledBitmap(hover, mainActivity.panelWidth, mainActivity.panelHeight, true);

		dymondGames = BitmapFactory.decodeResource(res, R.drawable.rank_dymond_games);
		dymondGames = Bitmap.createScaledBitmap(dymondGames, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, ((dymondGames.getWidth() * 919) / 1280)), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, ((dymondGames.getHeight() * 919) / 1280)), true);

		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);
		
		dialogDescTextPaintFill = new Paint();
		dialogDescTextPaintFill.setTypeface(LoadFonts.araJo);
		dialogDescTextPaintFill.setColor(Color.parseColor("#fff2c3"));
		dialogDescTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 19));
		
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
		
		// Logging sits inside try, so a failure reading the diamond count or building the JSON
		// only prints a stack trace and construction still completes.
		try{
			JSONObject data = new JSONObject();
			data.put("dimonds", mainRankView.gameStatus.getCurrentGameUserObject().getDiamonds());

			new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "DimondsDialogRankView", "enter", data.toString()));
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawBitmap(hover, 0, 0, bitmapPaint);
		canvas.drawBitmap(hover, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0), bitmapPaint);

		// The frame pieces sit at fixed vertical offsets (280 for the top, 588 for the bottom)
		// converted from panelHeight, and are centered horizontally with integer halves, e.g. a
		// 1080 panel and a 601 wide piece give 540 - 300 = 240.
		float dialogTopTop = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 280);
		float dialogTopLeft = (mainActivity.panelWidth / 2) - (dialogTop.getWidth() / 2);
		
		canvas.drawBitmap(dialogTop, dialogTopLeft, dialogTopTop, bitmapPaint);
		
		float dialogBottomTop = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 588);
		float dialogBottomLeft = (mainActivity.panelWidth / 2) - (dialogBottom.getWidth() / 2);
		
		canvas.drawBitmap(dialogBottom, dialogBottomLeft, dialogBottomTop, bitmapPaint);
		
		// Tile the fill bitmap between the top and bottom parts of the dialog
		float dialogFillLeft = (mainActivity.panelWidth / 2) - (dialogFill.getWidth() / 2);
		// Tiles start right under the top piece and continue while their top edge is above the
		// bottom piece, e.g. top ending at 330, bottom at 588 and fill height 50 draw tiles at
		// 330, 380 … 580, the last reaching 630.
		for (float dialogFillTop = dialogTopTop + dialogTop.getHeight(); dialogFillTop < dialogBottomTop; dialogFillTop += dialogFill.getHeight())
			canvas.drawBitmap(dialogFill, dialogFillLeft, dialogFillTop, bitmapPaint);
		
		// The close button is inset 17 and 16 units into the top piece; these stored values are
		// what the touch handler tests against.
		dymondCloseButtonX = dialogTopLeft + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17);
		dymondCloseButtonY = dialogTopTop + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 16);
		canvas.drawBitmap(closeDialog, dymondCloseButtonX, dymondCloseButtonY, bitmapPaint);

		String dymondDialogText = "\u0627\u0644\u0645\u0627\u0633";
		
		Rect dymondDialogTextBounds = new Rect();
		
		dialogTitleFill.getTextBounds(dymondDialogText, 0, dymondDialogText.length(), dymondDialogTextBounds); 
		
		// Right-aligns the title: its right edge sits 25 units inside the right edge of the top
		// piece, measured with the fill paint's bounds.
		float dymondTitleFillX = (dialogTopLeft + dialogTop.getWidth()) - dymondDialogTextBounds.width() - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25);
		float dymondTitleFillY = dialogTopTop + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 35);
		
		canvas.drawText(dymondDialogText, dymondTitleFillX, dymondTitleFillY, dialogTitleFill);
		
		String descDialogText = "\u0628\u0627 \u067e\u0627\u0633\u062e \u0628\u0647 \u0647\u0631 \u064a\u0643 \u0627\u0632 \u0633\u0648\u0627\u0644\u0627\u062a";
		
		Rect descDialogTextBounds = new Rect();
		
		dialogDescTextPaintFill.getTextBounds(descDialogText, 0, descDialogText.length(), descDialogTextBounds); 
		
		float descTitleFillX = (mainActivity.panelWidth / 2) - (descDialogTextBounds.width() / 2);
		// Baseline = center + height/2 - bottom puts the text's vertical middle at the 394 line,
		// e.g. bounds top -15, bottom 5 give baseline center + 5, so the glyphs span center - 10
		// to center + 10; the next two lines use the same formula at 427 and 462.
		float descTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 394) + (descDialogTextBounds.height() / 2) - descDialogTextBounds.bottom;
		
		canvas.drawText(descDialogText, descTitleFillX, descTitleFillY, dialogDescTextPaintFill);

		String descDialogText1 = "\u0627\u064a\u0646 \u0628\u0627\u0632\u06cc \u064a\u0627 \u0628\u0627\u0632\u06cc \u0647\u0627\u06cc \u0632\u064a\u0631";
		
		Rect descDialogTextBounds1 = new Rect();
		
		dialogDescTextPaintFill.getTextBounds(descDialogText1, 0, descDialogText1.length(), descDialogTextBounds1); 
		
		float descTitleFillX1 = (mainActivity.panelWidth / 2) - (descDialogTextBounds1.width() / 2);
		float descTitleFillY1 = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 427) + (descDialogTextBounds1.height() / 2) - descDialogTextBounds1.bottom;
		
		canvas.drawText(descDialogText1, descTitleFillX1, descTitleFillY1, dialogDescTextPaintFill);

		String descDialogText2 = "\u064a\u0643 \u0627\u0644\u0645\u0627\u0633 \u062f\u0631\u064a\u0627\u0641\u062a \u0643\u0646\u064a\u062f.";
		
		Rect descDialogTextBounds2 = new Rect();
		
		dialogDescTextPaintFill.getTextBounds(descDialogText2, 0, descDialogText2.length(), descDialogTextBounds2); 
		
		float descTitleFillX2 = (mainActivity.panelWidth / 2) - (descDialogTextBounds2.width() / 2);
		float descTitleFillY2 = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 462) + (descDialogTextBounds2.height() / 2) - descDialogTextBounds2.bottom;
		
		canvas.drawText(descDialogText2, descTitleFillX2, descTitleFillY2, dialogDescTextPaintFill);

		// The games button is centered horizontally at offset 506, and its position is kept for
		// isOnDymondGamesButton.
		dymondGamesX = (mainActivity.panelWidth / 2) - (dymondGames.getWidth() / 2);
		dymondGamesY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 506);
		
		canvas.drawBitmap(dymondGames, dymondGamesX, dymondGamesY, bitmapPaint);

		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		
		float x = event.getX();	float y = event.getY();
		
		if (isTouchActive)
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				isOnDymondCloseButton = isOnDymondCloseButton(x, y);
				isOnDymondGamesButton = isOnDymondGamesButton(x, y);

				invalidate();
				
				break;
				
			case MotionEvent.ACTION_UP:
				// Close is checked first: if the press started on it and the release is still
				// inside its enlarged area, the activity's back handling runs.
				if (isOnDymondCloseButton && isOnDymondCloseButton(x, y)) {
					mainActivity.onBackPressed();
					
					invalidate();
				}
				else
				if (isOnDymondGamesButton && isOnDymondGamesButton(x, y)) {
					// The click is logged with an empty JSON object; any failure only prints a
					// trace and the store link still opens.
					try{
						JSONObject data = new JSONObject();
						
						new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "DimondsDialogRankView", "moreGames", data.toString()));
					}
					catch(Exception e) {
						e.printStackTrace();
					}
					
					// The view intent is limited to a single store package; if no activity can
					// handle it, startActivity throws and the catch just prints the trace, so the
					// dialog stays open.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("bazaar://collection?slug=by_author&aid=sample_author"));
					intent.setPackage("com.farsitel.bazaar");
					try {
						mainActivity.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}

					invalidate();
				}
				else {
					// A release on neither button, or off the button that was pressed, clears both
					// press flags.
					isOnDymondCloseButton = false;
					isOnDymondGamesButton = false;

					invalidate();
				}
				
				break;
		}
		
		return true;
	}

	// The touch area extends one button size around the close button
	public boolean isOnDymondCloseButton(float x, float y) {
		// The test accepts one button size beyond each side of the button, a 3×3 box: a button at
		// X = 100 and 40 px wide accepts x from 60 up to, but not including, 180.
		if (x >= dymondCloseButtonX - closeDialog.getWidth() && x < dymondCloseButtonX + (closeDialog.getWidth() * 2) && y >= dymondCloseButtonY - closeDialog.getHeight() && y < dymondCloseButtonY + (closeDialog.getHeight() * 2))
			return true;
		else
			return false;
	}

	public boolean isOnDymondGamesButton(float x, float y) {
		// Half-open rectangle matching the bitmap bounds at the position from the last onDraw;
		// before any draw, X and Y are still 0.
		if (x >= dymondGamesX && x < dymondGamesX + dymondGames.getWidth() && y >= dymondGamesY && y < dymondGamesY + dymondGames.getHeight())
			return true;
		else
			return false;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Each bitmap is recycled and then nulled, and the null checks stop a second detach from
		// recycling it again. After this the view must not be drawn or touched, because onDraw and
		// the hit tests read these bitmaps.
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
