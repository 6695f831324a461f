/*
 * Draws a full-screen level-up dialog over the rank screen and animates it from one PlaceData,
 * which carries old and new percents and old and new titles for the brain and war columns. The
 * constructor decodes and scales every bitmap, builds the paints, starts the level-up sound and
 * logs an entry event. Each onDraw paints the whole dialog, advances the animation state (the two
 * percents, changeNameMode, textSize, papersScale, papersOpacity) and calls invalidate, so frames
 * keep coming while the view is attached. onTouchEvent hit-tests against the close-button position
 * that onDraw stores, and removing the view triggers onDetachedFromWindow, which stops the sounds
 * and recycles the bitmaps.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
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

import org.json.JSONObject;

public class LevelUpRankView extends View {

	/**
	 * Supplies panelWidth and panelHeight, which every size and position in this view is computed
	 * from, and the sound start and stop calls.
	 */
	TotalBaseActivity mainActivity;
	private MainRankView mainRankView = null;

	// bitmaps
	private Bitmap closeDialog, dialogTop, dialogFill, dialogBottom, hover, brainTile, warTile, progressBg, progressMask, threeDots, levelPapers;

	// paints
	private Paint bitmapPaint, bitmapPapersPaint;

	// text Paints
	private final Paint dialogDescTextPaintFill, dialogTitleFill, dialogTitleStroke, levelTitleTextPaint;
	/**
	 * Value paints for the two title texts; their text size is rewritten frame by frame while a
	 * changed title pulses, and the unchanged one keeps its constructor size.
	 */
	private final Paint levelBrainValTextPaint, levelWarValTextPaint, levelPercTextPaint;
	/**
	 * Solid fill for the two progress bars, drawn under progressMask.
	 */
	private final Paint progressValPaint;

	// dialog's positions
	private float dymondCloseButtonX = -1, dymondCloseButtonY = -1;

	/**
	 * Phase of the title pulse: 0 grows the old title, 1 shrinks it, 2 grows the new title, 3
	 * shrinks it back to base size with the papers effect, 4 holds the new title. Only the values
	 * 0 to 4 are ever assigned.
	 */
	float changeNameMode = 0;
	/**
	 * Steps of 5 from 24: phase 0 reaches 29 in one frame (29 >= 29, so phase 1); phase 1 goes 24,
	 * 19, 14, 9, 4, -1 and stops at -1 (<= 0); phase 2 climbs from -1 to 29 in six frames; phase 3
	 * drops to 24 and clamps.
	 */
	int baseValSize = 24;
	int maxValSize = 29;
	float textSize = baseValSize;

	/**
	 * The papers bitmap starts at a tenth of its size and grows 0.05 each step while papersOpacity
	 * is above zero.
	 */
	float papersScale = 0.1f;
	/**
	 * Alpha for the papers bitmap; it drops 7 per step, so 250 reaches 0 after 36 steps. Both
	 * title blocks step the same fields, so when both titles change they fade twice as fast, in 18
	 * frames.
	 */
	float papersOpacity = 250;
	
	/**
	 * Source of the old and new percents and titles; read on every frame and never changed here.
	 */
	PlaceData placeData;

	/**
	 * Percents shown on the bars, starting at the old values and moved 0.2 per frame toward the
	 * new ones in onDraw.
	 */
	float brainPercent;
	float warPercent;

	/**
	 * Makes the swap from the level-up sound to the new-level sound happen once, whichever title
	 * change reaches it first.
	 */
	boolean isWinMusicCalled = false;

	/**
	 * Gates all touch handling; while false, touches are still consumed but ignored.
	 */
	boolean isTouchActive = true;
	/**
	 * Set on ACTION_DOWN; a close needs both the down and the up inside the close hit box.
	 */
	boolean isOnDymondCloseButton = false;
	boolean isOnDymondGamesButton = false;

	/**
	 * Needs activity.panelWidth and panelHeight set and the LoadFonts typefaces loaded, since both
	 * are read here. The activity's level-up sound starts here and is stopped either when a title
	 * changes or when the view is detached.
	 */
	public LevelUpRankView(TotalBaseActivity activity, final MainRankView mainRank, final PlaceData place) {
		super(activity);

		this.mainActivity = activity;
		this.mainRankView = mainRank;

		placeData = place;

		Resources res = getResources();
		closeDialog = BitmapFactory.decodeResource(res, R.drawable.rank_close_dialog);
		// Each bitmap's own pixel size is scaled by 919/1280 in integer arithmetic before
		// ScreenController maps it to the panel, so a 100 px wide image becomes 91900 / 1280 = 71
		// (71.8 truncated) before mapping.
		closeDialog = Bitmap.createScaledBitmap(closeDialog, (int) ScreenController.getPanelHeightInRelation(activity.panelHeight, (closeDialog.getWidth() * 919) / 1280), (int) ScreenController.getPanelHeightInRelation(activity.panelHeight, (closeDialog.getHeight() * 919) / 1280), true);
		dialogTop = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_top);
		dialogTop = Bitmap.createScaledBitmap(dialogTop, (int) ScreenController.getPanelHeightInRelation(activity.panelHeight, (dialogTop.getWidth() * 919) / 1280), (int) ScreenController.getPanelHeightInRelation(activity.panelHeight, (dialogTop.getHeight() * 919) / 1280), true);
		dialogFill = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_fill);
		dialogFill = Bitmap.createScaledBitmap(dialogFill, (int) ScreenController.getPanelHeightInRelation(activity.panelHeight, (dialogFill.getWidth() * 919) / 1280), (int) ScreenController.getPanelHeightInRelation(activity.panelHeight, (dialogFill.getHeight() * 919) / 1280), true);
		dialogBottom = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_bottom);
		dialogBottom = Bitmap.createScaledBitmap(dialogBottom, (int) ScreenController.getPanelHeightInRelation(activity.panelHeight, (dialogBottom.getWidth() * 919) / 1280), (int) ScreenController.getPanelHeightInRelation(activity.panelHeight, (dialogBottom.getHeight() * 919) / 1280), true);

		hover = BitmapFactory.decodeResource(res, R.drawable.rank_hover);
		// Unlike the other bitmaps, hover is stretched to the full panel size so it covers the
		// whole screen behind the dialog.
		hover = Bitmap.createScaledBitmap(hover, activity.panelWidth, activity.panelHeight, true);

		brainTile = BitmapFactory.decodeResource(res, R.drawable.rank_level_brain);
		brainTile = Bitmap.createScaledBitmap(brainTile, (int) ScreenController.getPanelHeightInRelation(activity.panelHeight, (brainTile.getWidth() * 919) / 1280), (int) ScreenController.getPanelHeightInRelation(activity.panelHeight, (brainTile.getHeight() * 919) / 1280), true);
		warTile = BitmapFactory.decodeResource(res, R.drawable.rank_level_sword);
		warTile = Bitmap.createScaledBitmap(warTile, (int) ScreenController.getPanelHeightInRelation(activity.panelHeight, (warTile.getWidth() * 919) / 1280), (int) ScreenController.getPanelHeightInRelation(activity.panelHeight, (warTile.getHeight() * 919) / 1280), true);

		progressBg = BitmapFactory.decodeResource(res, R.drawable.rank_level_progress_bg);
		progressBg = Bitmap.createScaledBitmap(progressBg, (int) ScreenController.getPanelHeightInRelation(activity.panelHeight, (progressBg.getWidth() * 919) / 1280), (int) ScreenController.getPanelHeightInRelation(activity.panelHeight, (progressBg.getHeight() * 919) / 1280), true);
		progressMask = BitmapFactory.decodeResource(res, R.drawable.rank_level_progress_mask);
		progressMask = Bitmap.createScaledBitmap(progressMask, (int) ScreenController.getPanelHeightInRelation(activity.panelHeight, (progressMask.getWidth() * 919) / 1280), (int) ScreenController.getPanelHeightInRelation(activity.panelHeight, (progressMask.getHeight() * 919) / 1280), true);
		threeDots = BitmapFactory.decodeResource(res, R.drawable.rank_level_tpoints);
		threeDots = Bitmap.createScaledBitmap(threeDots, (int) ScreenController.getPanelHeightInRelation(activity.panelHeight, (threeDots.getWidth() * 919) / 1280), (int) ScreenController.getPanelHeightInRelation(activity.panelHeight, (threeDots.getHeight() * 919) / 1280), true);

		levelPapers = BitmapFactory.decodeResource(res, R.drawable.rank_level_papers);
		levelPapers = Bitmap.createScaledBitmap(levelPapers, (int) ScreenController.getPanelHeightInRelation(activity.panelHeight, (levelPapers.getWidth() * 919) / 1280), (int) ScreenController.getPanelHeightInRelation(activity.panelHeight, (levelPapers.getHeight() * 919) / 1280), true);

		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);

		// A separate copy, so the alpha that fades the papers does not change bitmapPaint, which
		// draws every other bitmap.
		bitmapPapersPaint = new Paint(bitmapPaint);

		// dialog's texts------------------------------------------------
		dialogDescTextPaintFill = new Paint();
		dialogDescTextPaintFill.setTypeface(LoadFonts.farNarm);
		dialogDescTextPaintFill.setColor(Color.parseColor("#f3f8f5"));
		dialogDescTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(activity.panelHeight, 19));

		dialogTitleFill = new Paint();
		dialogTitleFill.setTypeface(LoadFonts.farNarm);
		dialogTitleFill.setColor(Color.parseColor("#f3f8f5"));
		dialogTitleFill.setTextSize((int) ScreenController.getPanelHeightInRelation(activity.panelHeight, 21));
		dialogTitleFill.setStyle(Paint.Style.FILL);
		dialogTitleFill.setAntiAlias(true);
		dialogTitleFill.setDither(true);

		dialogTitleStroke = new Paint();
		dialogTitleStroke.setTypeface(LoadFonts.farNarm);
		dialogTitleStroke.setColor(Color.parseColor("#5a1811"));
		dialogTitleStroke.setTextSize((int) ScreenController.getPanelHeightInRelation(activity.panelHeight, 22));
		dialogTitleStroke.setStyle(Paint.Style.STROKE);
		dialogTitleStroke.setStrokeWidth((int) ScreenController.getPanelHeightInRelation(activity.panelHeight, 2));
		dialogTitleStroke.setAntiAlias(true);
		dialogTitleStroke.setDither(true);

		levelTitleTextPaint = new Paint();
		levelTitleTextPaint.setTypeface(LoadFonts.araJo);
		levelTitleTextPaint.setColor(Color.parseColor("#e19f15"));
		levelTitleTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(activity.panelHeight, 12));

		levelBrainValTextPaint = new Paint();
		levelBrainValTextPaint.setTypeface(LoadFonts.araJo);
		levelBrainValTextPaint.setColor(Color.parseColor("#ffffd9"));
		// Integer arithmetic: 24 * 919 / 1280 = 17 (17.23 truncated). The pulse later uses 919f,
		// so at rest that value is 17.23 rather than 17 before mapping.
		levelBrainValTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(activity.panelHeight, baseValSize * 919 / 1280));

		levelWarValTextPaint = new Paint();
		levelWarValTextPaint.setTypeface(LoadFonts.araJo);
		levelWarValTextPaint.setColor(Color.parseColor("#ffffd9"));
		levelWarValTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(activity.panelHeight, baseValSize * 919 / 1280));

		levelPercTextPaint = new Paint();
		levelPercTextPaint.setTypeface(LoadFonts.farNarm);
		levelPercTextPaint.setColor(Color.parseColor("#fffffe"));
		levelPercTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(activity.panelHeight, 12));

		progressValPaint = new Paint();
		progressValPaint.setColor(Color.parseColor("#7ac824"));

		// The bars start from the old percents, so the opening frames show the previous progress
		// before it moves.
		brainPercent = place.getOldBrainPercent();
		warPercent = place.getOldWarPercent();

		activity.startLevelup();

		// ----- عملیات لاگ --------
		try {
			// Logs the old and new titles; any exception from building or storing the event is
			// printed and swallowed, so the dialog still opens.
			JSONObject data = new JSONObject();
			data.put("oldBrain", place.getOldBrainTitle());
			data.put("newBrain", place.getNewBrainTitle());
			data.put("oldWar", place.getOldWarName());
			data.put("newWar", place.getNewWarName());

			new UserDataStore(activity).storeEvent(new AppEvent(activity, "LevelUpRankView", "enter", data.toString()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// -------------------------
	}

	/**
	 * Draws back to front: dim layer, the dialog frame built from top, tiled fill and bottom,
	 * close button, title, tiles, bars, labels and values, then three dots. State is stepped
	 * inside the draw, so the animation speed depends on the frame rate.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawBitmap(hover, 0, 0, bitmapPaint);

		// ----- draw dialog -----------
		canvas.drawBitmap(hover, 0, 0, bitmapPaint);
		// dialog background
		canvas.drawBitmap(hover, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0), bitmapPaint);

		// Top of the dialog in panel-relative units; pY2 below is where the bottom piece begins,
		// and the fill tiles span the gap.
		float pY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 333);

		// Centres dialogTop using int division of ints, so an odd width loses half a pixel.
		float pX = (mainActivity.panelWidth / 2) - (dialogTop.getWidth() / 2);
		// dialog top
		canvas.drawBitmap(dialogTop, pX, pY, bitmapPaint);

		float pY2 = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 541);
		// dialog bottom
		canvas.drawBitmap(dialogBottom, (mainActivity.panelWidth / 2) - (dialogBottom.getWidth() / 2), pY2, bitmapPaint);

		// Fill tiles stack downward from the lower edge of dialogTop until a tile would start at
		// or below pY2, so the tile count depends on the scaled fill height.
		float baseY = pY + dialogTop.getHeight();
		while (baseY < pY2) {
			// dialog middle
			canvas.drawBitmap(dialogFill, (mainActivity.panelWidth / 2) - (dialogFill.getWidth() / 2), baseY, bitmapPaint);
			baseY += dialogFill.getHeight();
		}

		// Stored for isOnDymondCloseButton; until the first frame they stay -1, so a touch before
		// then is tested against that position.
		dymondCloseButtonX = pX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17);
		dymondCloseButtonY = pY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 16);
		canvas.drawBitmap(closeDialog, dymondCloseButtonX, dymondCloseButtonY, bitmapPaint);

		// ----- dialog title -----
		String dymondDialogText = "ارتقاء سطح";

		Rect dymondDialogTextBounds = new Rect();

		dialogTitleFill.getTextBounds(dymondDialogText, 0, dymondDialogText.length(), dymondDialogTextBounds);
		// Right-aligns the title: the right edge of dialogTop, minus the measured text width,
		// minus a margin of 25 mapped units.
		float dymondTitleFillX = ((dialogTop.getWidth() + pX - dymondDialogTextBounds.width() - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25)));
		float dymondTitleFillY = pY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 35);
		canvas.drawText(dymondDialogText, dymondTitleFillX, dymondTitleFillY, dialogTitleFill);
		
		// ------ tiles --------
		canvas.drawBitmap(brainTile, (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 56), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 425), bitmapPaint);
		canvas.drawBitmap(warTile, (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -113), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 425), bitmapPaint);

		canvas.drawBitmap(progressBg, (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -107), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 483), bitmapPaint);
		canvas.drawBitmap(progressBg, (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 62), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 483), bitmapPaint);

		// Width grows linearly with percent over 54 mapped units: 50 percent gives 27 units. The
		// left edge is one unit inside progressBg (-106 against -107) so the fill stays inside the
		// frame.
		Rect myRect = new Rect();
		myRect.left = (int) ((mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -106));
		myRect.top = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 483);
		myRect.right = (int) (myRect.left + warPercent * 1f / 100f * ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 54));
		myRect.bottom = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 497);
		canvas.drawRect(myRect, progressValPaint);

		// Same bar for the brain percent, on the right-hand frame.
		Rect myRect2 = new Rect();
		myRect2.left = (int) ((mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 63));
		myRect2.top = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 483);
		myRect2.right = (int) (myRect2.left + brainPercent * 1f / 100f * ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 54));
		myRect2.bottom = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 497);
		canvas.drawRect(myRect2, progressValPaint);

		// Each frame moves the bar 0.2 toward the new percent, so one percent point takes 5 frames. The comparison truncates to
		// int, so the bar stops on the first frame whose whole part equals the new percent.
		if ((int) brainPercent < placeData.getNewBrainPercent())
			brainPercent += .2;
		else if ((int) brainPercent > placeData.getNewBrainPercent())
			brainPercent -= .2;
		// The bars were already drawn with the values before this step, while the percent texts
		// later in this frame use the stepped values, so the text can lead the bar by one frame.
		if ((int) warPercent < placeData.getNewWarPercent())
			warPercent += .2;
		else if ((int) warPercent > placeData.getNewWarPercent())
			warPercent -= .2;

		// Drawn after the fill rectangles so the mask frames and shapes the plain green bars.
		canvas.drawBitmap(progressMask, (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -107), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 483), bitmapPaint);
		canvas.drawBitmap(progressMask, (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 62), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 483), bitmapPaint);

		// Converted before measuring so the measured width matches the string that is drawn,
		// keeping the label centred at +89.
		String levelDialogText = LoadFonts.replaceAraJozChars("سطح علمی:");
		Rect levelDialogTextBounds = new Rect();
		levelTitleTextPaint.getTextBounds(levelDialogText, 0, levelDialogText.length(), levelDialogTextBounds);
		float levelTitleFillX = ((mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 89) - levelDialogTextBounds.width() / 2);
		float levelTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 519) + levelDialogTextBounds.height() / 2;
		canvas.drawText(levelDialogText, levelTitleFillX, levelTitleFillY, levelTitleTextPaint);

		String levelWarDialogText = LoadFonts.replaceAraJozChars("سطح جنگی:");
		Rect levelWarDialogTextBounds = new Rect();
		levelTitleTextPaint.getTextBounds(levelWarDialogText, 0, levelWarDialogText.length(), levelWarDialogTextBounds);
		float levelWarTitleFillX = ((mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -81) - levelWarDialogTextBounds.width() / 2);
		float levelWarTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 519) + levelWarDialogTextBounds.height() / 2;
		canvas.drawText(levelWarDialogText, levelWarTitleFillX, levelWarTitleFillY, levelTitleTextPaint);

		// Old titles show until a pulse phase switches to the new ones.
		String brainText = placeData.getOldBrainTitle(), warText = placeData.getOldWarName();
		// The pulse waits until both bars have settled, compared with the same int truncation used
		// for stepping.
		if ((int) brainPercent != placeData.getNewBrainPercent() || (int) warPercent != placeData.getNewWarPercent()) {
			// do nothing
		} else {
			if (changeNameMode == 0) {
				textSize += 5;

				// Only a column whose title differs is resized; an unchanged title keeps its
				// constructor size through every phase.
				if (!placeData.getOldBrainTitle().equals(placeData.getNewBrainTitle())) {

					// Swaps the level-up sound for the new-level sound on the first frame of the
					// pulse.
					if (!isWinMusicCalled) {
						mainActivity.stopLevelup();
						mainActivity.startLevelUpNew();

						isWinMusicCalled = true;
					}

					levelBrainValTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, textSize * 919f / 1280));
				}

				if (!placeData.getOldWarName().equals(placeData.getNewWarName())) {

					if (!isWinMusicCalled) {
						mainActivity.stopLevelup();
						mainActivity.startLevelUpNew();

						isWinMusicCalled = true;
					}

					levelWarValTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, textSize * 919f / 1280));
				}

				if ((int) textSize >= maxValSize) {
					changeNameMode = 1.0f;
				}
			} else if (changeNameMode == 1.0f) {
				// Shrinking the old title; once textSize reaches zero or below the text is
				// swapped.
				textSize -= 5;

				if (!placeData.getOldBrainTitle().equals(placeData.getNewBrainTitle()))
					levelBrainValTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, textSize * 919f / 1280));

				if (!placeData.getOldWarName().equals(placeData.getNewWarName()))
					levelWarValTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, textSize * 919f / 1280));

				if ((int) textSize <= 0) {
					changeNameMode = 2.0f;
				}
			} else if (changeNameMode == 2.0f) {
				// From here on the new title is drawn, first growing from the smallest size.
				textSize += 5;

				if (!placeData.getOldBrainTitle().equals(placeData.getNewBrainTitle())) {
					brainText = placeData.getNewBrainTitle();

					levelBrainValTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, textSize * 919f / 1280));
				}

				if (!placeData.getOldWarName().equals(placeData.getNewWarName())) {
					warText = placeData.getNewWarName();

					levelWarValTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, textSize * 919f / 1280));
				}

				if ((int) textSize >= maxValSize) {
					changeNameMode = 3.0f;
				}
			} else if (changeNameMode == 3.0f) {
				textSize -= 5;

				if (!placeData.getOldBrainTitle().equals(placeData.getNewBrainTitle())) {
					brainText = placeData.getNewBrainTitle();

					levelBrainValTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, textSize * 919f / 1280));
				}

				if (!placeData.getOldWarName().equals(placeData.getNewWarName())) {
					warText = placeData.getNewWarName();

					levelWarValTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, textSize * 919f / 1280));
				}

				// Clamps back to exactly 24 so the resting size is reproducible, then holds in
				// phase 4.
				if ((int) textSize <= baseValSize) {
					textSize = baseValSize;

					changeNameMode = 4.0f;
				}
			} else if (changeNameMode == 4.0f) {
				// Phase 4 sets both texts to the new titles without checking for a change; an
				// unchanged title is the same string anyway.
				brainText = placeData.getNewBrainTitle();
				warText = placeData.getNewWarName();
			}

			// Papers burst over a changed title during the final shrink and keep being drawn at
			// rest, though at zero alpha once the fade ends.
			if ((changeNameMode == 3.0f) || (changeNameMode == 4.0f)) {
				
				if (!placeData.getOldBrainTitle().equals(placeData.getNewBrainTitle())) {
					// ----- کاغذ ها -----
					Matrix m = new Matrix();
					// Translates so the bitmap's centre lands on the value text centre (+89, 539),
					// then scales about that centre so the papers grow outward.
					m.setTranslate((mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 89) - levelPapers.getWidth() / 2, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 539) - levelPapers.getHeight() / 2);
					m.preScale(papersScale, papersScale, levelPapers.getWidth() / 2, levelPapers.getHeight() / 2);

					bitmapPapersPaint.setAlpha((int) papersOpacity);
					canvas.drawBitmap(levelPapers, m, bitmapPapersPaint);

					// Opacity falls 7 per step and is clamped at 0; scale stops growing once it
					// hits 0.
					if (papersOpacity > 0) {
						papersScale += .05;
						papersOpacity -= 7;

						if (papersOpacity < 0)
							papersOpacity = 0;
					} else
						papersOpacity = 0;
				}

				// Same papers effect over the war title; it steps the same shared scale and
				// opacity fields as the brain block.
				if (!placeData.getOldWarName().equals(placeData.getNewWarName())) {
					// ----- کاغذ ها -----
					Matrix m = new Matrix();
					m.setTranslate((mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -81) - levelPapers.getWidth() / 2, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 539) - levelPapers.getHeight() / 2);
					m.preScale(papersScale, papersScale, levelPapers.getWidth() / 2, levelPapers.getHeight() / 2);

					bitmapPapersPaint.setAlpha((int) papersOpacity);
					canvas.drawBitmap(levelPapers, m, bitmapPapersPaint);

					if (papersOpacity > 0) {
						papersScale += .05;
						papersOpacity -= 7;

						if (papersOpacity < 0)
							papersOpacity = 0;
					} else
						papersOpacity = 0;
				}
				
			}
		}

		// Measured with the paint's current pulsing size each frame, so the value stays centred
		// while it grows and shrinks.
		String levelValDialogText = LoadFonts.replaceAraJozChars(brainText);
		Rect levelValDialogTextBounds = new Rect();
		levelBrainValTextPaint.getTextBounds(levelValDialogText, 0, levelValDialogText.length(), levelValDialogTextBounds);
		float levelValTitleFillX = ((mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 89) - levelValDialogTextBounds.width() / 2);
		float levelValTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 539) + levelValDialogTextBounds.height() / 2;
		canvas.drawText(levelValDialogText, levelValTitleFillX, levelValTitleFillY, levelBrainValTextPaint);

		String levelWarValDialogText = LoadFonts.replaceAraJozChars(warText);
		Rect levelWarValDialogTextBounds = new Rect();
		levelWarValTextPaint.getTextBounds(levelWarValDialogText, 0, levelWarValDialogText.length(), levelWarValDialogTextBounds);
		float levelWarValTitleFillX = ((mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -81) - levelWarValDialogTextBounds.width() / 2);
		float levelWarValTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 539) + levelWarValDialogTextBounds.height() / 2;
		canvas.drawText(levelWarValDialogText, levelWarValTitleFillX, levelWarValTitleFillY, levelWarValTextPaint);

		// progress fonts
		String progressWarValDialogText = "%" + (int) warPercent;
		Rect progressWarValDialogTextBounds = new Rect();
		levelPercTextPaint.getTextBounds(progressWarValDialogText, 0, progressWarValDialogText.length(), progressWarValDialogTextBounds);
		float progressWarValTitleFillX = (((mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -79) - progressWarValDialogTextBounds.width() / 2));
		float progressWarValTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 490) + progressWarValDialogTextBounds.height() / 2;
		canvas.drawText(progressWarValDialogText, progressWarValTitleFillX, progressWarValTitleFillY, levelPercTextPaint);

		String progressBrainValDialogText = "%" + (int) brainPercent;
		Rect progressBrainValDialogTextBounds = new Rect();
		levelPercTextPaint.getTextBounds(progressBrainValDialogText, 0, progressBrainValDialogText.length(), progressBrainValDialogTextBounds);
		float progressBrainValTitleFillX = ((mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 89) - progressBrainValDialogTextBounds.width() / 2);
		float progressBrainValTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 490) + progressBrainValDialogTextBounds.height() / 2;
		canvas.drawText(progressBrainValDialogText, progressBrainValTitleFillX, progressBrainValTitleFillY, levelPercTextPaint);

		canvas.drawBitmap(threeDots, (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -15), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 461), bitmapPaint);

		// Requests the next frame at once, which drives the animation; it keeps redrawing after
		// the animation ends until the view is detached.
		invalidate();
	}

	/**
	 * Returns true for every event, so the view consumes all touches and nothing beneath it
	 * receives them while it is shown.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float evX = event.getX(), evY = event.getY();

		if (isTouchActive)
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				isOnDymondCloseButton = isOnDymondCloseButton(evX, evY);

				invalidate();
				break;
			// A close needs the press to start on the button and be released there; a release
			// anywhere else clears the pressed state.
			case MotionEvent.ACTION_UP:
				if (isOnDymondCloseButton && isOnDymondCloseButton(evX, evY)) {
					// ----- عملیات لاگ --------
					try {
						// The back event carries an empty JSON object; storage failures are
						// printed and ignored so closing still happens.
						JSONObject data = new JSONObject();

						new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "LevelUpRankView", "back", data.toString()));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// -------------------------

					((AbsoluteLayout) getParent()).removeView(this);

					mainActivity.setRankOceanRankingSound();

					invalidate();
				} else {
					// Only the close flag affects behaviour; isOnDymondGamesButton is cleared here
					// but not read in this view.
					isOnDymondCloseButton = false;
					isOnDymondGamesButton = false;

					invalidate();
				}
				break;
			}

		return true;
	}

	/**
	 * The hit box reaches one button size beyond each edge, three times the button in each
	 * direction: a 40 px wide button at x 100 accepts 60 <= x < 180.
	 */
	public boolean isOnDymondCloseButton(float eX, float eY) {
		if (eX >= dymondCloseButtonX - closeDialog.getWidth() && eX < dymondCloseButtonX + (closeDialog.getWidth() * 2) && eY >= dymondCloseButtonY - closeDialog.getHeight() && eY < dymondCloseButtonY + (closeDialog.getHeight() * 2))
			return true;
		else
			return false;
	}

	/**
	 * Runs after removeView. It stops both level-up sounds and recycles and nulls every bitmap, so
	 * onDraw must not run again on this instance.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		mainActivity.stopLevelup();
		mainActivity.stopLevelUpNew();

		mainActivity.setRankOceanRankingSound();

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

		if (brainTile != null) {
			brainTile.recycle();
			brainTile = null;
		}

		if (warTile != null) {
			warTile.recycle();
			warTile = null;
		}

		if (progressBg != null) {
			progressBg.recycle();
			progressBg = null;
		}

		if (progressMask != null) {
			progressMask.recycle();
			progressMask = null;
		}

		if (threeDots != null) {
			threeDots.recycle();
			threeDots = null;
		}

		if (levelPapers != null) {
			levelPapers.recycle();
			levelPapers = null;
		}

		// Asks the runtime for a collection after releasing the bitmaps; the VM may ignore the
		// request.
		System.gc();
	}

}
