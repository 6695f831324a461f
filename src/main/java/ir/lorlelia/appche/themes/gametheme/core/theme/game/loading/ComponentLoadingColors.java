/*
 * Shows a centred dialog where the user picks three hues (background, lines and progress), each
 * from a horizontally scrolling strip of BitmapColorView swatches. The starting selection comes
 * from a JSON string in the launching intent's "data" extra, with integer keys "bg", "line" and
 * "progress". Layout is done by hand: each view is added to an AbsoluteLayout, then sized through
 * its layout params and placed with setX/setY. Most Y positions are derived from the view above.
 * Confirming sends the chosen hues back as JSON in a result intent, and cancelling just finishes.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.loading;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.components.BitmapColorView;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.gametheme.core.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentLoadingColors extends Activity {

	private ImageView markerHelpArrow;
	private AbsoluteLayout markerHelpPlace;
	AbsoluteLayout viewRoot;

	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated layout must contain an AbsoluteLayout with id view_root, and every other
		// view is built in code below.
		setContentView(R.layout.game);
		
		viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);
		// #88000000 is black with alpha 0x88, so the root is painted semi-transparent black around
		// the dialog.
		viewRoot.setBackgroundColor(Color.parseColor("#88000000"));
		
		// Both helpers are initialised before any sizing or typeface work, because their statics
		// (screenWidth, screenHeight, heightRatio, sansRegMain, sansMed) are read from here on.
		ScreenController.init(this);
		LoadFonts.loadFont(this);


		// Precondition: the intent must carry extras with a "data" string; if getExtras() is null,
		// this line throws before any parsing.
		String resultData = getIntent().getExtras().getString("data");

		// -1 is what a strip receives for any key that was not read. Parsing stops at the first
		// failing key, so a payload with only "bg" leaves line and progress at -1.
		int selectedBgHue = -1;
		int selectedLineHue = -1;
		int selectedProgressHue = -1;
		try {
			JSONObject jsonObject = new JSONObject(resultData);
			selectedBgHue = jsonObject.getInt("bg");
			selectedLineHue = jsonObject.getInt("line");
			selectedProgressHue = jsonObject.getInt("progress");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}



		
		// The dialog height comes from ScreenController for a 1180-unit design height. The width
		// keeps a 0.5618... ratio, which is 663/1180, so a height of 1180 px gives a width of 663
		// px.
		final AbsoluteLayout componentDialog = new AbsoluteLayout(this);
		// addView must come before getLayoutParams(), because a view built in code has no layout
		// params until its parent assigns defaults; the size lines would otherwise hit null.
		viewRoot.addView(componentDialog);
		componentDialog.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1180);
		componentDialog.getLayoutParams().width = (int) (componentDialog.getLayoutParams().height * 0.561864406779661);
		// This centres the dialog on screen, e.g. screenWidth 1080 and width 663 give an X of
		// about 540 - 331 = 209.
		componentDialog.setX(ScreenController.screenWidth / 2 - componentDialog.getLayoutParams().width / 2);
		componentDialog.setY(ScreenController.screenHeight / 2 - componentDialog.getLayoutParams().height / 2);
		componentDialog.setBackgroundResource(R.drawable.dialog_view_round);

		TextView pageName = new TextView(this);
		pageName.setTextColor(Color.parseColor("#3e4447"));
		pageName.setGravity(Gravity.RIGHT);
		pageName.setText("\u0631\u0646\u06af \u0628\u0646\u062f\u06cc \u0635\u0641\u062d\u0647 \u0628\u0627\u0631\u06af\u0632\u0627\u0631\u06cc");
		pageName.setTypeface(LoadFonts.sansRegMain);
		componentDialog.addView(pageName);
		pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX,  38 * ScreenController.heightRatio);
		// measure(0, 0) asks for the natural, unconstrained size (MeasureSpec UNSPECIFIED), so
		// getMeasuredHeight() can place the divider below before any layout pass has run.
		pageName.measure(0, 0);
		// The title spans the dialog width minus a 39-unit margin on each side, and the next line
		// centres that span horizontally.
		pageName.getLayoutParams().width = componentDialog.getLayoutParams().width - (int) (2 * ScreenController.getFullHeightInRelation(39));
		pageName.setX(componentDialog.getLayoutParams().width / 2 - pageName.getLayoutParams().width / 2);
		pageName.setY(ScreenController.getFullHeightInRelation(40));
		
		
		
		RelativeLayout header1line1 = new RelativeLayout(this);
		header1line1.setBackgroundColor(Color.parseColor("#ececec"));
		componentDialog.addView(header1line1);
		header1line1.getLayoutParams().width = componentDialog.getLayoutParams().width;
		header1line1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
		header1line1.setX(0);
		// Each divider and title is placed from the Y and height of the view just above it, so
		// changing one spacing shifts everything below it.
		header1line1.setY(pageName.getY() + pageName.getMeasuredHeight() + ScreenController.getFullHeightInRelation(50));
		
		
		TextView buttonTitle = new TextView(this);
		buttonTitle.setTextColor(Color.parseColor("#525b62"));
		buttonTitle.setGravity(Gravity.RIGHT);
		buttonTitle.setText("\u067e\u0633 \u0632\u0645\u06cc\u0646\u0647");
		buttonTitle.setTypeface(LoadFonts.sansRegMain);
		buttonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,  34 * ScreenController.heightRatio);
		componentDialog.addView(buttonTitle);
		buttonTitle.measure(0, 0);
		// The section title is right-aligned with a 47-unit margin: X = dialog width - measured
		// text width - margin.
		buttonTitle.setX(componentDialog.getLayoutParams().width - buttonTitle.getMeasuredWidth() - ScreenController.getFullHeightInRelation(47));
		buttonTitle.setY(header1line1.getY() + ScreenController.getFullHeightInRelation(40));
		
		RelativeLayout topButtonLine = new RelativeLayout(this);
		topButtonLine.setBackgroundColor(Color.parseColor("#ececec"));
		componentDialog.addView(topButtonLine);
		topButtonLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
		topButtonLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
		topButtonLine.setX(0);
		topButtonLine.setY(buttonTitle.getY() + buttonTitle.getMeasuredHeight() + ScreenController.getFullHeightInRelation(20));
		
		
		
		// These are the candidate hues for the background strip. The done handler resolves the
		// strip's selected index against this same array, so the index must stay within it.
		final float[] hues = new float[]{180, 165, 150, 134, 118, 105, 90, 73, 59, 57, 32, 18, -6, -8, -21, -36, -53, -66, -84, -111, -143, -157, -164, -180, 0};
		// The swatch bitmap exposed by getBg2Bitmap() later sets the row height, and its width
		// together with getGap() sets the strip width.
		final BitmapColorView mainSettingView = new BitmapColorView(this, R.drawable.loading_clear_back, (int) ScreenController.getFullHeightInRelation(90), hues);
		// The incoming hue, which may be -1 after a failed parse, is handed to the strip as its
		// preselection.
		mainSettingView.setSelectedHue(selectedBgHue);
		final HorizontalScrollView scrollView = new HorizontalScrollView(this);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		ViewUtils.setScrollbarColor(this, scrollView);
		scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		componentDialog.addView(scrollView);
		scrollView.getLayoutParams().width = componentDialog.getLayoutParams().width;
		scrollView.setX(0);
		scrollView.setY(topButtonLine.getY() + ScreenController.getFullHeightInRelation(20));
		// The row height equals the swatch bitmap height, so the strip fits the row exactly in
		// height.
		scrollView.getLayoutParams().height = mainSettingView.getBg2Bitmap().getHeight();

		scrollView.removeAllViews();

		// HorizontalScrollView takes only one direct child, so the colour strip sits inside this
		// AbsoluteLayout wrapper.
		AbsoluteLayout scrollBase = new AbsoluteLayout(this);
		scrollView.addView(scrollBase);
		scrollBase.getLayoutParams().height = scrollView.getLayoutParams().height;
		scrollBase.setX(0);
		scrollBase.setY(0);
			
		scrollBase.addView(mainSettingView);
		// The strip width reserves one bitmap width plus gap per hue, plus one trailing gap. For
		// example, 25 hues with a 100 px bitmap and a 10 px gap give 25 * 110 + 10 = 2760 px; the
		// row scrolls whenever this exceeds the dialog width.
		mainSettingView.getLayoutParams().width = mainSettingView.getHues().length * (mainSettingView.getBg2Bitmap().getWidth() + mainSettingView.getGap()) + mainSettingView.getGap();
		mainSettingView.getLayoutParams().height = scrollView.getLayoutParams().height;
		mainSettingView.setX(0);
		mainSettingView.setY(0);
		
		RelativeLayout downButtonLine = new RelativeLayout(this);
		downButtonLine.setBackgroundColor(Color.parseColor("#ececec"));
		componentDialog.addView(downButtonLine);
		downButtonLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
		downButtonLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
		downButtonLine.setX(0);
		// The lower divider goes 20 units under the row's bottom edge. It uses the layout height
		// because the row has not been measured yet.
		downButtonLine.setY(scrollView.getY() + scrollView.getLayoutParams().height + ScreenController.getFullHeightInRelation(20));
		
		TextView levelItemTitle = new TextView(this);
		levelItemTitle.setTextColor(Color.parseColor("#525b62"));
		levelItemTitle.setGravity(Gravity.RIGHT);
		levelItemTitle.setText("\u062e\u0637\u0648\u0637");
		levelItemTitle.setTypeface(LoadFonts.sansRegMain);
		levelItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,  34 * ScreenController.heightRatio);
		componentDialog.addView(levelItemTitle);
		levelItemTitle.measure(0, 0);
		levelItemTitle.setX(componentDialog.getLayoutParams().width - levelItemTitle.getMeasuredWidth() - ScreenController.getFullHeightInRelation(47));
		levelItemTitle.setY(downButtonLine.getY() + ScreenController.getFullHeightInRelation(40));
		
		RelativeLayout toplevelItemLine = new RelativeLayout(this);
		toplevelItemLine.setBackgroundColor(Color.parseColor("#ececec"));
		componentDialog.addView(toplevelItemLine);
		toplevelItemLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
		toplevelItemLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
		toplevelItemLine.setX(0);
		toplevelItemLine.setY(levelItemTitle.getY() + levelItemTitle.getMeasuredHeight() + ScreenController.getFullHeightInRelation(20));
		
		// This is the hue list for the line strip. It is kept separate from the background list,
		// so its indices are resolved only against levelItemHues.
		final float[] levelItemHues = new float[]{180, 161, 145, 122, 98, 77, 60, 41, 22, -1, -19, -38, -60, -76, -90, -103, -120, -144, -159, -170, -180, 0};
		final BitmapColorView mainlevelItemColors = new BitmapColorView(this, R.drawable.loading_line_part, (int) ScreenController.getFullHeightInRelation(5), levelItemHues);
		// setGap runs before the width formula below reads getGap(), so the 45-unit gap feeds both
		// that width and the strip's X offset.
		mainlevelItemColors.setGap((int) ScreenController.getFullHeightInRelation(45));
		mainlevelItemColors.setSelectedHue(selectedLineHue);
		
		final HorizontalScrollView levelItemScrollView = new HorizontalScrollView(this);
		levelItemScrollView.setVerticalScrollBarEnabled(false);
		levelItemScrollView.setHorizontalScrollBarEnabled(false);
		ViewUtils.setScrollbarColor(this, levelItemScrollView);
		levelItemScrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		componentDialog.addView(levelItemScrollView);
		levelItemScrollView.getLayoutParams().width = componentDialog.getLayoutParams().width;
		levelItemScrollView.setX(0);
		levelItemScrollView.setY(toplevelItemLine.getY() + ScreenController.getFullHeightInRelation(20));
		levelItemScrollView.getLayoutParams().height = mainlevelItemColors.getBg2Bitmap().getHeight();

		levelItemScrollView.removeAllViews();

		AbsoluteLayout levelItemScrollBase = new AbsoluteLayout(this);
		levelItemScrollView.addView(levelItemScrollBase);
		levelItemScrollBase.getLayoutParams().height = levelItemScrollView.getLayoutParams().height;
		levelItemScrollBase.setX(0);
		levelItemScrollBase.setY(0);
			
		levelItemScrollBase.addView(mainlevelItemColors);
		mainlevelItemColors.getLayoutParams().width = mainlevelItemColors.getHues().length * (mainlevelItemColors.getBg2Bitmap().getWidth() + mainlevelItemColors.getGap()) + mainlevelItemColors.getGap();
		mainlevelItemColors.getLayoutParams().height = levelItemScrollView.getLayoutParams().height;
		// Unlike the other two strips, this one is shifted right by one gap inside its wrapper.
		mainlevelItemColors.setX(mainlevelItemColors.getGap());
		mainlevelItemColors.setY(0);
		
		RelativeLayout downlevelItemLine = new RelativeLayout(this);
		downlevelItemLine.setBackgroundColor(Color.parseColor("#ececec"));
		componentDialog.addView(downlevelItemLine);
		downlevelItemLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
		downlevelItemLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
		downlevelItemLine.setX(0);
		downlevelItemLine.setY(levelItemScrollView.getY() + levelItemScrollView.getLayoutParams().height + ScreenController.getFullHeightInRelation(20));
		
		TextView levelBackTitle = new TextView(this);
		levelBackTitle.setTextColor(Color.parseColor("#525b62"));
		levelBackTitle.setGravity(Gravity.RIGHT);
		levelBackTitle.setText("\u0648\u0636\u0639\u06cc\u062a");
		levelBackTitle.setTypeface(LoadFonts.sansRegMain);
		levelBackTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,  34 * ScreenController.heightRatio);
		componentDialog.addView(levelBackTitle);
		levelBackTitle.measure(0, 0);
		levelBackTitle.setX(componentDialog.getLayoutParams().width - levelBackTitle.getMeasuredWidth() - ScreenController.getFullHeightInRelation(47));
		levelBackTitle.setY(downlevelItemLine.getY() + ScreenController.getFullHeightInRelation(40));
		
		RelativeLayout toplevelBackLine = new RelativeLayout(this);
		toplevelBackLine.setBackgroundColor(Color.parseColor("#ececec"));
		componentDialog.addView(toplevelBackLine);
		toplevelBackLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
		toplevelBackLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
		toplevelBackLine.setX(0);
		toplevelBackLine.setY(levelBackTitle.getY() + levelBackTitle.getMeasuredHeight() + ScreenController.getFullHeightInRelation(20));
		
		// This is the hue list for the progress strip; the done handler maps mainlevelBackColors'
		// selection back through it.
		final float[] levelBackHues = new float[]{180, 157, 128, 91, 70, 50, 36, 25, 101, -22, -35, -52, -66, -76, -86, -90, -107, -119, -139, -153, -165, -180, 0};
		final BitmapColorView mainlevelBackColors = new BitmapColorView(this, R.drawable.loading_c2, (int) ScreenController.getFullHeightInRelation(90), levelBackHues);
		mainlevelBackColors.setSelectedHue(selectedProgressHue);
		
		final HorizontalScrollView levelBackScrollView = new HorizontalScrollView(this);
		levelBackScrollView.setVerticalScrollBarEnabled(false);
		levelBackScrollView.setHorizontalScrollBarEnabled(false);
		ViewUtils.setScrollbarColor(this, levelBackScrollView);
		levelBackScrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		componentDialog.addView(levelBackScrollView);
		levelBackScrollView.getLayoutParams().width = componentDialog.getLayoutParams().width;
		levelBackScrollView.setX(0);
		levelBackScrollView.setY(toplevelBackLine.getY() + ScreenController.getFullHeightInRelation(20));
		levelBackScrollView.getLayoutParams().height = mainlevelBackColors.getBg2Bitmap().getHeight();

		levelBackScrollView.removeAllViews();

		AbsoluteLayout levelBackScrollBase = new AbsoluteLayout(this);
		levelBackScrollView.addView(levelBackScrollBase);
		levelBackScrollBase.getLayoutParams().height = levelBackScrollView.getLayoutParams().height;
		levelBackScrollBase.setX(0);
		levelBackScrollBase.setY(0);
			
		levelBackScrollBase.addView(mainlevelBackColors);
		mainlevelBackColors.getLayoutParams().width = mainlevelBackColors.getHues().length * (mainlevelBackColors.getBg2Bitmap().getWidth() + mainlevelBackColors.getGap()) + mainlevelBackColors.getGap();
		mainlevelBackColors.getLayoutParams().height = levelBackScrollView.getLayoutParams().height;
		mainlevelBackColors.setX(0);
		mainlevelBackColors.setY(0);
		
		RelativeLayout downlevelBackLine = new RelativeLayout(this);
		downlevelBackLine.setBackgroundColor(Color.parseColor("#ececec"));
		componentDialog.addView(downlevelBackLine);
		downlevelBackLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
		downlevelBackLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
		downlevelBackLine.setX(0);
		downlevelBackLine.setY(levelBackScrollView.getY() + levelBackScrollView.getLayoutParams().height + ScreenController.getFullHeightInRelation(20));
		
		
		
		
		
		
		
		RelativeLayout header1line2 = new RelativeLayout(this);
		header1line2.setBackgroundColor(Color.parseColor("#ececec"));
		componentDialog.addView(header1line2);
		header1line2.getLayoutParams().width = componentDialog.getLayoutParams().width;
		header1line2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
		header1line2.setX(0);
		// This closing divider sits 50 units below the last row and separates the pickers from the
		// action buttons.
		header1line2.setY(downlevelBackLine.getY() + downlevelBackLine.getLayoutParams().height + ScreenController.getFullHeightInRelation(50));
		
		TextView done = new TextView(this);
		done.setTextColor(Color.parseColor("#2772b3"));
		done.setGravity(Gravity.RIGHT);
		done.setText("\u0627\u0639\u0645\u0627\u0644");
		done.setTypeface(LoadFonts.sansMed);
		componentDialog.addView(done);
		done.setTextSize(TypedValue.COMPLEX_UNIT_PX,  36 * ScreenController.heightRatio);
		// The action buttons sit at fixed left offsets of 51 and 167 units, and cancel copies
		// done's Y so both share one line.
		done.setX(ScreenController.getFullHeightInRelation(51));
		done.setY(header1line2.getY() + ScreenController.getFullHeightInRelation(50));
		
		TextView cancel = new TextView(this);
		cancel.setTextColor(Color.parseColor("#2772b3"));
		cancel.setGravity(Gravity.RIGHT);
		cancel.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
		cancel.setTypeface(LoadFonts.sansMed);
		componentDialog.addView(cancel);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,  36 * ScreenController.heightRatio);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Finishing without setResult leaves the Activity default of RESULT_CANCELED with
				// no data for the caller.
				finish();
			}
		});
		cancel.setX(ScreenController.getFullHeightInRelation(167));
		cancel.setY(done.getY());
		done.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				// The reply has the same shape as the input: each key maps its strip's selected
				// index back to a hue, cast to int (every listed hue is a whole number). Each
				// selected index must lie within its own array.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("bg", (int)hues[mainSettingView.getSelected()]);
					jsonObject.put("line", (int)levelItemHues[mainlevelItemColors.getSelected()]);
					jsonObject.put("progress", (int)levelBackHues[mainlevelBackColors.getSelected()]);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String data = jsonObject.toString();

				Intent output = new Intent();
				output.putExtra("data", data);
				// This handler is the only path that returns RESULT_OK with a "data" extra.
				setResult(RESULT_OK, output);
				finish();
			}
		});


		// fullScroll needs the strips laid out to know their scroll range, so it is posted 100 ms
		// later on the main thread's Handler instead of running inside onCreate. Each row then
		// starts scrolled to its right end.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_RIGHT);
				levelItemScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
				levelBackScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
			}
		}, 100);


		// Consume taps on the dialog so they don't reach the background
		componentDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});


	}
}
