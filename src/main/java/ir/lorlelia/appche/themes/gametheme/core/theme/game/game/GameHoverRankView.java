/*
 * Draws a two-step tutorial overlay on top of the game panel. Each step dims the whole screen
 * except one highlighted region and adds Persian text, an arrow and a tap target. The first step
 * highlights a spot right of centre and shows a continue button; a complete tap on it switches to
 * the second step. The second step highlights a spot at the left edge and shows a close button; a
 * complete tap on that removes the view from its AbsoluteLayout parent and records through
 * GetDeviceCode that the help was shown. Button positions are computed in onDraw and read by the
 * touch handler, so hit testing depends on a prior draw.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.AttackRankView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.ErrorDialogRankView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.LoadingDialogRankView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.GetDeviceCode;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.RankApiMethods;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

/**
 * Full-panel overlay view that consumes every touch event, so nothing beneath it receives input
 * while it is attached.
 */
public class GameHoverRankView extends View {
	TotalBaseActivity mainActivity;
	/**
	 * A level of 0 shifts the second step's elements down; see helpsLevel1Gap.
	 */
	private int level;

	private RankApiMethods rankApiMethods;

	private Bitmap hover;


	private Bitmap bombHelp1Circle;
	private Bitmap bombHelp2Circle;
	private Bitmap bombHelp1Arrow;
	private Bitmap bombHelp2Arrow;

	private Bitmap bombHelpClose;
	private Bitmap bombHelpContinue;

	private Paint bitmapPaint;

	private Paint hoverPaint;


	private final Paint itemLineTextPaint;

	/**
	 * Mode values are only compared for equality, so the gap between 0 and 2 has no effect.
	 */
	int HELP1MODE = 0;
	int HELP2MODE = 2;
	int mode = HELP1MODE;

	/**
	 * When false, touches are still consumed but otherwise ignored.
	 */
	boolean isTouchActive = true;

	/**
	 * Extra vertical offset added to every second-step y position; nonzero only when level is 0.
	 */
	float helpsLevel1Gap;


	/**
	 * True when the current press went down inside the button; an ACTION_UP counts as a tap only
	 * if this is still true.
	 */
	boolean isOnDymondCloseButton = false;
	/**
	 * Top-left corner of the active button, rewritten on every draw for the current mode and read
	 * by the hit test.
	 */
	private float closeButtonX;
	private float closeButtonY;
	private float cancelX;
	private float cancelY;


	LoadingDialogRankView loadingDialogRankView;
	ErrorDialogRankView errorDialogRankView;
	AttackRankView attackRankView;

	public GameHoverRankView(TotalBaseActivity mainActivity, int level) {
		super(mainActivity);
		this.mainActivity = mainActivity;
		this.level = level;

		Resources res = getResources();
		rankApiMethods = new RankApiMethods(mainActivity);

		// Decoded and stretched to exactly the panel size regardless of aspect ratio; released in
		// onDetachedFromWindow.
		hover = BitmapFactory.decodeResource(res,
				R.drawable.rank_hover);
		hover = Bitmap.createScaledBitmap(
				hover,
				mainActivity.panelWidth,
				mainActivity.panelHeight,
				true);


		bombHelp1Circle = BitmapFactory.decodeResource(res,
				R.drawable.game_choice_help1_circle);
		// Each help bitmap's size is scaled by 919/1280 in integer arithmetic before the
		// panel-height conversion, so a 200-pixel-wide source passes 200*919/1280 = 143 (143.59
		// truncated).
		bombHelp1Circle = Bitmap.createScaledBitmap(
				bombHelp1Circle,
				(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombHelp1Circle.getWidth() * 919 / 1280),
				(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombHelp1Circle.getHeight() * 919 / 1280),
				true);
		bombHelp2Circle = BitmapFactory.decodeResource(res,
				R.drawable.game_choice_help2_circle);
		bombHelp2Circle = Bitmap.createScaledBitmap(
				bombHelp2Circle,
				(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombHelp2Circle.getWidth() * 919 / 1280),
				(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombHelp2Circle.getHeight() * 919 / 1280),
				true);
        // Both arrows load the same drawable and are scaled identically, giving two separate but
        // equal bitmaps.
        bombHelp1Arrow = BitmapFactory.decodeResource(res,
				R.drawable.rank_help2_arrow);
		bombHelp1Arrow = Bitmap.createScaledBitmap(
				bombHelp1Arrow,
				(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombHelp1Arrow.getWidth() * 919 / 1280),
				(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombHelp1Arrow.getHeight() * 919 / 1280),
				true);
		bombHelp2Arrow = BitmapFactory.decodeResource(res,
				R.drawable.rank_help2_arrow);
		bombHelp2Arrow = Bitmap.createScaledBitmap(
				bombHelp2Arrow,
				(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombHelp2Arrow.getWidth() * 919 / 1280),
				(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombHelp2Arrow.getHeight() * 919 / 1280),
				true);

		bombHelpClose = BitmapFactory.decodeResource(res,
				R.drawable.rank_bomb_close_button);
		bombHelpClose = Bitmap.createScaledBitmap(
				bombHelpClose,
				(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombHelpClose.getWidth() * 919 / 1280),
				(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombHelpClose.getHeight() * 919 / 1280),
				true);
		bombHelpContinue = BitmapFactory.decodeResource(res,
				R.drawable.rank_bomb_continue);
		bombHelpContinue = Bitmap.createScaledBitmap(
				bombHelpContinue,
				(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombHelpContinue.getWidth() * 919 / 1280),
				(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombHelpContinue.getHeight() * 919 / 1280),
				true);

		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);


		// Copies the filtering flags and keeps Paint's default black colour; alpha 177 of 255
		// gives roughly 69% opaque black for the dimming rectangles.
		hoverPaint = new Paint(bitmapPaint);
		hoverPaint.setAlpha(177);

		itemLineTextPaint = new Paint();
		itemLineTextPaint.setTypeface(LoadFonts.aDast);
		itemLineTextPaint.setColor(Color.parseColor("#ffffff"));
		// Text size goes through the same panel-height conversion as the images, so text and
		// bitmaps scale together.
		itemLineTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25));

		if (level==0)
			helpsLevel1Gap = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80);
		else
			helpsLevel1Gap = 0;


	}

	/**
	 * Draws only the current mode's elements, then invalidates itself so the view keeps redrawing.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);


		if (mode == HELP1MODE) {
			float circleHelpX = (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 60);
			float circleHelpY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 467);

			canvas.drawBitmap(bombHelp1Circle, circleHelpX, circleHelpY, bitmapPaint);

			// Four rectangles dim the areas above, left of, below and right of the highlighted
			// bitmap, leaving only its bounding box undimmed; a single full-screen rectangle would
			// darken the highlight too.
			canvas.drawRect(0, 0, mainActivity.panelWidth, circleHelpY, hoverPaint);
			canvas.drawRect(0, circleHelpY, circleHelpX, circleHelpY + bombHelp1Circle.getHeight(), hoverPaint);
			canvas.drawRect(0, circleHelpY + bombHelp1Circle.getHeight(), mainActivity.panelWidth, mainActivity.panelHeight, hoverPaint);
			canvas.drawRect(circleHelpX + bombHelp1Circle.getWidth(), circleHelpY, mainActivity.panelWidth, circleHelpY + bombHelp1Circle.getHeight(), hoverPaint);


			String itemTitleDialogText = "محدودیت 5 انتخاب غلط شما به پایان رسیده";
			Rect itemTitleDialogTextBounds = new Rect();
			itemLineTextPaint.getTextBounds(itemTitleDialogText, 0, itemTitleDialogText.length(), itemTitleDialogTextBounds);
			// Centres the text horizontally on the target x by subtracting half its measured
			// width.
			float itemTitleTitleFillX = (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -10) - itemTitleDialogTextBounds.width() / 2;
			// Adding half the height and subtracting bounds.bottom puts the text's vertical centre
			// on the target y; for bounds top -20 and bottom 5 (height 25), the baseline lands at
			// y + 12 - 5 = y + 7, so the glyphs span y - 13 to y + 12.
			float itemTitleTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 586) + itemTitleDialogTextBounds.height() / 2 - itemTitleDialogTextBounds.bottom;
			canvas.drawText(itemTitleDialogText, itemTitleTitleFillX, itemTitleTitleFillY, itemLineTextPaint);


			String itemHelp1DescDialogText = "از اینجا شانس مجدد دریافت کنید";
			Rect itemHelp1DescDialogTextBounds = new Rect();
			itemLineTextPaint.getTextBounds(itemHelp1DescDialogText, 0, itemHelp1DescDialogText.length(), itemHelp1DescDialogTextBounds);
			float itemHelp1DescHelp1DescFillX = (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 28) - itemHelp1DescDialogTextBounds.width() / 2;
			float itemHelp1DescHelp1DescFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 633) + itemHelp1DescDialogTextBounds.height() / 2 - itemHelp1DescDialogTextBounds.bottom;
			canvas.drawText(itemHelp1DescDialogText, itemHelp1DescHelp1DescFillX, itemHelp1DescHelp1DescFillY, itemLineTextPaint);

			canvas.drawBitmap(bombHelp1Arrow, (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 146), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 526), bitmapPaint);

			// The continue button's position is stored in the shared button fields, so in this
			// mode the touch handler tests against it.
			closeButtonX = (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -21);
			closeButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 668);
			canvas.drawBitmap(bombHelpContinue, closeButtonX, closeButtonY, bitmapPaint);
		}
		if (mode == HELP2MODE) {
			// A zero offset puts the highlight at the left edge, so the left-of-highlight
			// rectangle below has zero width.
			float circleHelpX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0);
			float circleHelpY = helpsLevel1Gap + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 730);

			canvas.drawBitmap(bombHelp2Circle, circleHelpX, circleHelpY, bitmapPaint);

			canvas.drawRect(0, 0, mainActivity.panelWidth, circleHelpY, hoverPaint);
			canvas.drawRect(0, circleHelpY, circleHelpX, circleHelpY + bombHelp2Circle.getHeight(), hoverPaint);
			canvas.drawRect(0, circleHelpY + bombHelp2Circle.getHeight(), mainActivity.panelWidth, mainActivity.panelHeight, hoverPaint);
			canvas.drawRect(circleHelpX + bombHelp2Circle.getWidth(), circleHelpY, mainActivity.panelWidth, circleHelpY + bombHelp2Circle.getHeight(), hoverPaint);


			String itemTitleDialogText = "و یا از راهنما استفاده کن ...";
			Rect itemTitleDialogTextBounds = new Rect();
			itemLineTextPaint.getTextBounds(itemTitleDialogText, 0, itemTitleDialogText.length(), itemTitleDialogTextBounds);
			float itemTitleTitleFillX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 215) - itemTitleDialogTextBounds.width() / 2;
			float itemTitleTitleFillY = helpsLevel1Gap + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 653) + itemTitleDialogTextBounds.height() / 2 - itemTitleDialogTextBounds.bottom;
			canvas.drawText(itemTitleDialogText, itemTitleTitleFillX, itemTitleTitleFillY, itemLineTextPaint);


			canvas.drawBitmap(bombHelp2Arrow, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 320), helpsLevel1Gap + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 690), bitmapPaint);

			closeButtonX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 101);
			// Same y as the arrow, shifted by helpsLevel1Gap like every other second-step element.
			closeButtonY = helpsLevel1Gap + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 690);
			canvas.drawBitmap(bombHelpClose, closeButtonX, closeButtonY, bitmapPaint);
		}
		// Schedules the next draw, so the view redraws continuously while attached.
		invalidate();
	}

     /* touch handler*/

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();


		// A press records whether it started on the button; a release acts only if both press and
		// release fell inside it, so sliding onto the button and lifting does nothing.
		if (isTouchActive)
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					isOnDymondCloseButton = isOnDymondCloseButton(x, y);
					invalidate();
					break;
				case MotionEvent.ACTION_UP:


					// In the first step a complete tap advances to the second step instead of
					// closing.
					if (isOnDymondCloseButton && isOnDymondCloseButton(x, y) && mode == HELP1MODE) {
						mode = HELP2MODE;
						invalidate();
					} else if (isOnDymondCloseButton && isOnDymondCloseButton(x, y) && mode == HELP2MODE) {
						((AbsoluteLayout) this.getParent()).removeView(this);
						// Runs after the view is taken out of its parent, which must be an
						// AbsoluteLayout or the cast throws, and records that the help has been
						// seen.
						GetDeviceCode.storeGameChoiceHelp(mainActivity);
						invalidate();
					} else {
						// Any other release cancels the pending press.
						isOnDymondCloseButton = false;
						invalidate();
					}
					break;
			}


		// Returning true for every event, even when touch is inactive, keeps touches from reaching
		// the views underneath.
		return true;
	}

	/**
	 * The hit box uses the close bitmap's width and height in both modes, with inclusive left and
	 * top edges and exclusive right and bottom edges; before the first draw the corner fields are
	 * 0, so the box sits at the origin.
	 */
	public boolean isOnDymondCloseButton(float x, float y) {
		return x >= closeButtonX && x < closeButtonX + bombHelpClose.getWidth() && y >= closeButtonY && y < closeButtonY + bombHelpClose.getHeight();
	}


	/**
	 * Runs once the view leaves the window, such as after the close tap removes it. It recycles
	 * the stretched overlay bitmap and nulls the field so it is not recycled twice, then requests
	 * a garbage collection, which the runtime treats only as a hint.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (hover != null) {
			hover.recycle();
			hover = null;
		}
		System.gc();
	}

}
