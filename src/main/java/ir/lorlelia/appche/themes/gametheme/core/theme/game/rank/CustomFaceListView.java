/*
 * Draws a two-column grid of purchasable faces and turns a tap on one into a purchase request.
 * Each tile shows a background, a face cut from the rank map's face sprite sheet, a count or
 * formatted price, and a name. onDraw computes every tile's position and stores its rectangle in
 * itemPositions. onTouchEvent hit-tests against those stored rectangles, so the touch handling
 * depends on at least one draw having run. A press and release on the same tile passes that face's
 * tag, diamonds, sku and price to MainRankView.buyFace.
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
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.FacePrice;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CustomFaceListView extends View {
	TotalBaseActivity mainActivity;
	private MainRankView mainRankView;
	private ArrayList<FacePrice> facesList;
	private Bitmap cutomBg;
	private Bitmap cutomMoneyBg;
	private Paint bitmapPaint;
	float baseScrollX;
	float baseScrollY;
	float baseScrollGapWidth;
	float baseScrollGapHeight;
	private final Paint dialogDescTextPaintFill;
	private final Paint dialogDescMoneyTextPaintFill;
	private final Paint itemNameTextPaintFill;
	float totalHeight;
	/**
	 * One rectangle per face, in list order, refilled on every draw; index i here matches index i
	 * in facesList.
	 */
	Rect[] itemPositions;
	/**
	 * When false, touch events are still consumed but ignored.
	 */
	boolean isTouchActive = true;
	/**
	 * Index of the tile pressed on ACTION_DOWN, or -1 when no tile is pressed.
	 */
	int itemSelectedIndex = -1;
	

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Frees the plain background's pixel memory when the view leaves its window; the money
		// background is left as is.
		if (cutomBg != null) {
			cutomBg.recycle();
			cutomBg = null;
		}

	}

	public CustomFaceListView(TotalBaseActivity mainActivity, MainRankView mainRankView,
			ArrayList<FacePrice>facesList) {
		super(mainActivity);
		this.mainActivity = mainActivity;
		this.mainRankView = mainRankView;
		this.facesList = facesList;

		Resources res = getResources();
		cutomBg = BitmapFactory.decodeResource(res, R.drawable.rank_custom_bg);
		// Each bitmap's pixel width and height are multiplied by 919/1280 in integer arithmetic,
		// then converted through ScreenController against the panel height. Both backgrounds go
		// through the same conversion; hit rectangles and row spacing use only cutomBg's size.
		cutomBg = Bitmap.createScaledBitmap(cutomBg, (int) ScreenController
				.getPanelHeightInRelation(mainActivity.panelHeight,
						cutomBg.getWidth() * 919 / 1280),
				(int) ScreenController.getPanelHeightInRelation(
						mainActivity.panelHeight, cutomBg.getHeight() * 919
								/ 1280), true);
		cutomMoneyBg = BitmapFactory.decodeResource(res, R.drawable.rank_custom_money_bg);
		cutomMoneyBg = Bitmap.createScaledBitmap(cutomMoneyBg, (int) ScreenController
				.getPanelHeightInRelation(mainActivity.panelHeight,
						cutomMoneyBg.getWidth() * 919 / 1280),
				(int) ScreenController.getPanelHeightInRelation(
						mainActivity.panelHeight, cutomMoneyBg.getHeight() * 919
								/ 1280), true);

		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);

		// Every layout offset below uses this same panel-height conversion, so spacing scales with
		// the panel.
		baseScrollX = ScreenController.getPanelHeightInRelation(
				mainActivity.panelHeight, 30);
		baseScrollY = ScreenController.getPanelHeightInRelation(
				mainActivity.panelHeight, 11);
		baseScrollGapWidth = ScreenController.getPanelHeightInRelation(
				mainActivity.panelHeight, 24);
		baseScrollGapHeight = ScreenController.getPanelHeightInRelation(
				mainActivity.panelHeight, 18);
		
		dialogDescTextPaintFill = new Paint();
		dialogDescTextPaintFill.setTypeface(LoadFonts.farNarm);
		dialogDescTextPaintFill.setColor(Color.parseColor("#ffffff"));
		dialogDescTextPaintFill
				.setTextSize((int) ScreenController.getPanelHeightInRelation(
						mainActivity.panelHeight, 19));
		
		dialogDescMoneyTextPaintFill = new Paint();
		dialogDescMoneyTextPaintFill.setTypeface(LoadFonts.araJo);
		dialogDescMoneyTextPaintFill.setColor(Color.parseColor("#ffffff"));
		dialogDescMoneyTextPaintFill
				.setTextSize((int) ScreenController.getPanelHeightInRelation(
						mainActivity.panelHeight, 19));

		itemNameTextPaintFill = new Paint();
		itemNameTextPaintFill.setTypeface(LoadFonts.araJo);
		itemNameTextPaintFill.setColor(Color.parseColor("#5c221f"));
		itemNameTextPaintFill
				.setTextSize((int) ScreenController.getPanelHeightInRelation(
						mainActivity.panelHeight, 17));
		
		// Integer division rounds the row count up. With 5 faces there are (5+1)/2 = 3 rows,
		// giving baseScrollY + 3 * (tile height + row gap).
		totalHeight = baseScrollY + (facesList.size() + 1) / 2 * (cutomBg.getHeight()+baseScrollGapHeight);
		itemPositions = new Rect[facesList.size()];
	}
	
	public float getTotalHeight(){
		return totalHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = 0; i < facesList.size(); i++) {
			// Even indices go to the left column and odd indices to the right. Index 3, for
			// example, gives column 3 % 2 = 1 and row 3 / 2 = 1.
			float currentItemX = baseScrollX + (i % 2)
					* (cutomBg.getWidth() + baseScrollGapWidth);
			float currentItemY = baseScrollY + (i / 2)
					* (cutomBg.getHeight() + baseScrollGapHeight);

			// Values of 1000 and above are drawn as a formatted money price
			if(facesList.get(i).getDimonds()<1000){
				canvas.drawBitmap(cutomBg, currentItemX, currentItemY,
						bitmapPaint);
			}
			else{
				canvas.drawBitmap(cutomMoneyBg, currentItemX, currentItemY,
						bitmapPaint);
			}
			// Recording the rectangle here during drawing is what makes the tile tappable;
			// getTouchItemPosition reads these values.
			itemPositions[i] = new Rect();
			itemPositions[i].left = (int) currentItemX;
			itemPositions[i].top = (int) currentItemY;
			itemPositions[i].right = (int) (cutomBg.getWidth() + currentItemX);
			itemPositions[i].bottom = (int) (cutomBg.getHeight() + currentItemY);

			float faceItemX = currentItemX
					+ ScreenController.getPanelHeightInRelation(
							mainActivity.panelHeight, 20);
			float faceItemY = currentItemY
					+ ScreenController.getPanelHeightInRelation(
							mainActivity.panelHeight, 29);

			// The face's tag is mapped to a marker index, and that index selects the source
			// rectangle inside the shared facesBitmap.
			Rect pinFaceRect = mainRankView.mapRankView
					.getMarkerFaceByIndex(mainRankView
							.tagToIndexConverter(facesList.get(i).getTag()));
			Rect destPinFace = new Rect();
			destPinFace.left = (int) faceItemX;
			destPinFace.top = (int) faceItemY;
			destPinFace.right = (int) (destPinFace.left + ScreenController
					.getPanelHeightInRelation(mainActivity.panelHeight, 50));
			destPinFace.bottom = (int) (destPinFace.top + ScreenController
					.getPanelHeightInRelation(mainActivity.panelHeight, 50));
			canvas.drawBitmap(mainRankView.mapRankView.facesBitmap, pinFaceRect,
					destPinFace, bitmapPaint);

			// This threshold has to match the background choice above, so that price text is drawn
			// on the money background.
			if(facesList.get(i).getDimonds()<1000){
				String descDialogText = "x "
						+ facesList.get(i).getDimonds();
				Rect descDialogTextBounds = new Rect();
				dialogDescTextPaintFill.getTextBounds(descDialogText, 0,
						descDialogText.length(), descDialogTextBounds);
				float descTitleFillX = currentItemX
						+ ScreenController.getPanelHeightInRelation(
								mainActivity.panelHeight, 119);
				// Places the baseline one and a half text heights below the tile's top offset.
				float descTitleFillY = ScreenController
						.getPanelHeightInRelation(mainActivity.panelHeight, 17)
						+ currentItemY + (descDialogTextBounds.height() * 3 / 2);
				canvas.drawText(descDialogText, descTitleFillX, descTitleFillY,
						dialogDescTextPaintFill);
			}
			else{
				// Groups thousands, for example 12500 becomes "12,500", before passing the result
				// through LoadFonts' englishNumToPersian and replaceAraJozChars.
				DecimalFormat formatter = new DecimalFormat("#,###");
				String descDialogText = LoadFonts
						.replaceAraJozChars(LoadFonts
								.englishNumToPersian((formatter.format(facesList.get(i).getDimonds()) + "")));
				Rect descDialogTextBounds = new Rect();
				dialogDescMoneyTextPaintFill.getTextBounds(descDialogText, 0,
						descDialogText.length(), descDialogTextBounds);
				float descTitleFillX = ScreenController
						.getPanelHeightInRelation(mainActivity.panelHeight, 130)
						+ currentItemX
						- (descDialogTextBounds.width() / 2);
				// Adding half the height and subtracting bounds.bottom centres the text vertically
				// on the offset. For bounds from -14 to 4 (height 18), the baseline is offset + 9
				// - 4 = offset + 5, so the glyphs span offset - 9 to offset + 9.
				float descTitleFillY = ScreenController
						.getPanelHeightInRelation(mainActivity.panelHeight, 28)
						+ currentItemY
						+ (descDialogTextBounds.height() / 2)
						- descDialogTextBounds.bottom;
				canvas.drawText(descDialogText, descTitleFillX, descTitleFillY,
						dialogDescMoneyTextPaintFill);
			}

			String itemLoadingDialogText = LoadFonts
					.replaceAraJozChars(LoadFonts
							.englishNumToPersian(facesList.get(i).getName()));
			Rect itemLoadingDialogTextBounds = new Rect();
			itemNameTextPaintFill.getTextBounds(itemLoadingDialogText, 0,
					itemLoadingDialogText.length(),
					itemLoadingDialogTextBounds);
			// Horizontally centres the name on the point 108 units in from the tile's left edge.
			float itemLoadingLoadingFillX = ScreenController
					.getPanelHeightInRelation(mainActivity.panelHeight, 108)
					+ currentItemX
					- (itemLoadingDialogTextBounds.width() / 2);
			float itemLoadingLoadingFillY = ScreenController
					.getPanelHeightInRelation(mainActivity.panelHeight, 72)
					+ currentItemY
					+ (itemLoadingDialogTextBounds.height() / 2)
					- itemLoadingDialogTextBounds.bottom;
			canvas.drawText(itemLoadingDialogText, itemLoadingLoadingFillX,
					itemLoadingLoadingFillY, itemNameTextPaintFill);

		}
		// Requesting another draw from inside onDraw keeps the view redrawing continuously.
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		if (isTouchActive) {

			switch (action) {

			// Only remembers which tile was pressed; a purchase waits until release.
			case MotionEvent.ACTION_DOWN:

				itemSelectedIndex = getTouchItemPosition(x, y);

				invalidate();

				break;
			case MotionEvent.ACTION_UP:

				// The purchase fires only when the finger lifts inside the same tile it went down
				// on. A release over another tile or over empty space clears the selection.
				if ((itemSelectedIndex == getTouchItemPosition(x, y))
						&& (itemSelectedIndex != -1)) {
					mainRankView.buyFace(
							facesList.get(itemSelectedIndex).getTag(),
							facesList.get(itemSelectedIndex).getDimonds(),
							facesList.get(itemSelectedIndex).getSku(),
							facesList.get(itemSelectedIndex).getPrice());

					invalidate();
				} else {
					itemSelectedIndex = -1;
					invalidate();
				}

				break;

			default:
				break;

			}

		}
		// Returning true consumes ACTION_DOWN, which is needed for this view to receive the
		// matching ACTION_UP.
		return true;
	}

	/**
	 * Returns the index of the first stored rectangle that contains the point, or -1 if none does.
	 * Edges are half-open, so a point on the right or bottom edge counts as outside. The column
	 * and row gaps keep tiles from overlapping, so at most one tile can match.
	 */
	public int getTouchItemPosition(float x, float y) {
		int touchItemPosition = -1;
		for (int i = 0; i < itemPositions.length; i++) {
			if ((x >= itemPositions[i].left)
					&& (x < (itemPositions[i].left + itemPositions[i].width()))) {
				if ((y >= itemPositions[i].top)
						&& (y < (itemPositions[i].top + itemPositions[i]
								.height()))) {
					touchItemPosition = i;
					break;
				}
			}
		}
		return touchItemPosition;
	}

}
