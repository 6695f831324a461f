/*
 * Shows a centered dialog over a translucent backdrop where the user picks one hue for a
 * background image and one for a button image, each from a horizontally scrolling swatch strip
 * built by BitmapColorView from a drawable and a hue array. The "data" extra is a JSON object with
 * integer "bg" and "button" hues that preselect a swatch in each strip. The apply label returns
 * the chosen hues in the same JSON shape with RESULT_OK, and the cancel label finishes with no
 * result set. Every view is placed absolutely in ScreenController units, each one below the
 * previous by reading that view's Y plus its measured or layout height.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.end;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.components.BitmapColorView;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.gametheme.core.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentEndColors extends Activity {

    private Handler handler;
    private ImageView markerHelpArrow;
    private AbsoluteLayout markerHelpPlace;


    /**
     * Full-screen root from the shared game layout; the dialog and everything in it are added here
     * by absolute position.
     */
    AbsoluteLayout viewRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);

        viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);
        // The 0x88 alpha makes the backdrop half-transparent black, so whatever is underneath
        // stays dimly visible around the dialog.
        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));

        // Runs before any getFullHeightInRelation, heightRatio or screen size lookups below, all
        // of which the layout math depends on.
        ScreenController.init(this);
        LoadFonts.loadFont(ComponentEndColors.this);

        // The activity expects to be launched with extras holding a "data" string.
        String resultData = getIntent().getExtras().getString("data");

        // The -1 defaults stay if parsing fails; since the keys are read in order, a missing
        // "button" still keeps a "bg" value that was already parsed.
        int selectedBgHue = -1;
        int selectedButtonHue = -1;
        try {
            JSONObject jsonObject = new JSONObject(resultData);
            selectedBgHue = jsonObject.getInt("bg");
            selectedButtonHue = jsonObject.getInt("button");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        final AbsoluteLayout componentDialog = new AbsoluteLayout(this);
        viewRoot.addView(componentDialog);
        // The dialog is 990 relative units tall, and the width keeps a fixed aspect ratio:
        // 0.66969... equals 663/990, so the width is 663 units when the height is 990.
        componentDialog.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(990);
        componentDialog.getLayoutParams().width = (int) (componentDialog.getLayoutParams().height * 0.6696969696969697);
        // Centers the dialog on the screen by subtracting half its own size from the screen
        // midpoint, using integer division.
        componentDialog.setX(ScreenController.screenWidth / 2 - componentDialog.getLayoutParams().width / 2);
        componentDialog.setY(ScreenController.screenHeight / 2 - componentDialog.getLayoutParams().height / 2);
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);


        // Header 1
        final TextView pageName = new TextView(this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        pageName.setText("رنگ بندی صفحه اتمام مرحله");
        pageName.setTypeface(LoadFonts.sansRegMain);
        componentDialog.addView(pageName);
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * ScreenController.heightRatio);
        // Measuring with UNSPECIFIED supplies getMeasuredHeight, which the separator below needs
        // before a layout pass has run.
        pageName.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The title spans the dialog minus a 39-unit margin on each side, so its right-gravity
        // text ends 39 units from the right edge.
        pageName.getLayoutParams().width = componentDialog.getLayoutParams().width - ((int) (ScreenController.getFullHeightInRelation(39) * 2));
        pageName.setX(componentDialog.getLayoutParams().width / 2 - pageName.getLayoutParams().width / 2);
        pageName.setY(ScreenController.getFullHeightInRelation(40));


        final RelativeLayout header1line1 = new RelativeLayout(this);
        header1line1.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line1);
        header1line1.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line1.setX(0);
        // The first separator spans the full dialog width and sits 50 units below the bottom of
        // the title.
        header1line1.setY(pageName.getY() + pageName.getMeasuredHeight() + ScreenController.getFullHeightInRelation(50));

        final TextView buttonTitle = new TextView(this);
        buttonTitle.setTextColor(Color.parseColor("#525b62"));
        buttonTitle.setGravity(Gravity.RIGHT);
        buttonTitle.setText("پس زمینه");
        buttonTitle.setTypeface(LoadFonts.sansRegMain);
        buttonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);
        componentDialog.addView(buttonTitle);
        buttonTitle.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Places the label at the right, 47 units in from the dialog edge, by subtracting its
        // measured width from the dialog width.
        buttonTitle.setX(componentDialog.getLayoutParams().width - buttonTitle.getMeasuredWidth() - ScreenController.getFullHeightInRelation(47));
        buttonTitle.setY(header1line1.getY() + ScreenController.getFullHeightInRelation(40));


        final RelativeLayout topButtonLine = new RelativeLayout(this);
        topButtonLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(topButtonLine);
        topButtonLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
        topButtonLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        topButtonLine.setX(0);
        topButtonLine.setY(buttonTitle.getY() + buttonTitle.getMeasuredHeight() + ScreenController.getFullHeightInRelation(20));

        // There are 18 background hues; the strip's selected index is looked up in this same array
        // when the result is built, so the order here is the order of the swatches.
        final float[] hues = new float[]{180f, 167f, 159f, 144f, 130f, 115f, 102f, 89f, 76f, 55f, 38f, 26f, 14f, 1f, -148f, -157f, -165f, 0};
        final BitmapColorView mainSettingView = new BitmapColorView(this, R.drawable.new_end_left_bg, (int) ScreenController.getFullHeightInRelation(90), hues);
        mainSettingView.setSelectedHue(selectedBgHue);
        final HorizontalScrollView scrollView = new HorizontalScrollView(this);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        ViewUtils.setScrollbarColor(ComponentEndColors.this, scrollView);
        scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        componentDialog.addView(scrollView);
        scrollView.getLayoutParams().width = componentDialog.getLayoutParams().width;
        scrollView.setX(0);
        scrollView.setY(topButtonLine.getY() + ScreenController.getFullHeightInRelation(20));
        // Each strip is exactly as tall as one swatch bitmap, so it scrolls only horizontally.
        scrollView.getLayoutParams().height = mainSettingView.getBg2Bitmap().getHeight();
        scrollView.removeAllViews();
        final AbsoluteLayout scrollBase = new AbsoluteLayout(this);
        scrollView.addView(scrollBase);
        scrollBase.getLayoutParams().height = scrollView.getLayoutParams().height;
        scrollBase.setX(0);
        scrollBase.setY(0);
        scrollBase.addView(mainSettingView);
        // The strip is as wide as all its swatches plus the gaps between them and at both ends,
        // for example 18 hues × (60 px + 10 px gap) + 10 = 1270 px, which is wider than the
        // dialog, so the scroll view can pan across it.
        mainSettingView.getLayoutParams().width = mainSettingView.getHues().length * (mainSettingView.getBg2Bitmap().getWidth() + mainSettingView.getGap()) + mainSettingView.getGap();
        mainSettingView.getLayoutParams().height = scrollView.getLayoutParams().height;
        mainSettingView.setX(0);
        mainSettingView.setY(0);

        final RelativeLayout downButtonLine = new RelativeLayout(this);
        downButtonLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(downButtonLine);
        downButtonLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
        downButtonLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        downButtonLine.setX(0);
        // Separator 20 units below the bottom of the background strip, found from the scroll
        // view's Y plus its layout height.
        downButtonLine.setY(scrollView.getY() + scrollView.getLayoutParams().height + ScreenController.getFullHeightInRelation(20));

        final TextView levelItemTitle = new TextView(this);
        levelItemTitle.setTextColor(Color.parseColor("#525b62"));
        levelItemTitle.setGravity(Gravity.RIGHT);
        levelItemTitle.setText("دکمه ها");
        levelItemTitle.setTypeface(LoadFonts.sansRegMain);
        levelItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);
        componentDialog.addView(levelItemTitle);
        levelItemTitle.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        levelItemTitle.setX(componentDialog.getLayoutParams().width - levelItemTitle.getMeasuredWidth() - ScreenController.getFullHeightInRelation(47));
        levelItemTitle.setY(downButtonLine.getY() + ScreenController.getFullHeightInRelation(40));

        final RelativeLayout toplevelItemLine = new RelativeLayout(this);
        toplevelItemLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(toplevelItemLine);
        toplevelItemLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
        toplevelItemLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        toplevelItemLine.setX(0);
        toplevelItemLine.setY(levelItemTitle.getY() + levelItemTitle.getMeasuredHeight() + ScreenController.getFullHeightInRelation(20));

        // There are 13 button hues; the selected index from this strip is looked up in this array
        // in the apply handler.
        final float[] levelItemHues = new float[]{170f, 130f, 112f, 80f, 60f, 47f, 28f, -55f, -80f, -124f, -156f, -180f, 0};
        // The button strip uses a 130-unit size instead of the 90 units used for the background
        // strip.
        final BitmapColorView mainlevelItemColors = new BitmapColorView(this, R.drawable.new_end_button, (int) ScreenController.getFullHeightInRelation(130), levelItemHues);
        mainlevelItemColors.setSelectedHue(selectedButtonHue);
        final HorizontalScrollView levelItemScrollView = new HorizontalScrollView(this);
        levelItemScrollView.setVerticalScrollBarEnabled(false);
        levelItemScrollView.setHorizontalScrollBarEnabled(false);
        ViewUtils.setScrollbarColor(ComponentEndColors.this, levelItemScrollView);
        levelItemScrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        componentDialog.addView(levelItemScrollView);
        levelItemScrollView.getLayoutParams().width = componentDialog.getLayoutParams().width;
        levelItemScrollView.setX(0);
        levelItemScrollView.setY(toplevelItemLine.getY() + ScreenController.getFullHeightInRelation(20));
        levelItemScrollView.getLayoutParams().height = mainlevelItemColors.getBg2Bitmap().getHeight();
        levelItemScrollView.removeAllViews();
        final AbsoluteLayout levelItemScrollBase = new AbsoluteLayout(this);
        levelItemScrollView.addView(levelItemScrollBase);
        levelItemScrollBase.getLayoutParams().height = levelItemScrollView.getLayoutParams().height;
        levelItemScrollBase.setX(0);
        levelItemScrollBase.setY(0);
        levelItemScrollBase.addView(mainlevelItemColors);
        // Same width formula as the background strip: hue count × (bitmap width + gap) + gap.
        mainlevelItemColors.getLayoutParams().width = mainlevelItemColors.getHues().length * (mainlevelItemColors.getBg2Bitmap().getWidth() + mainlevelItemColors.getGap()) + mainlevelItemColors.getGap();
        mainlevelItemColors.getLayoutParams().height = levelItemScrollView.getLayoutParams().height;
        mainlevelItemColors.setX(0);
        mainlevelItemColors.setY(0);

        final RelativeLayout downlevelItemLine = new RelativeLayout(this);
        downlevelItemLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(downlevelItemLine);
        downlevelItemLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
        downlevelItemLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        downlevelItemLine.setX(0);
        downlevelItemLine.setY(levelItemScrollView.getY() + levelItemScrollView.getLayoutParams().height + ScreenController.getFullHeightInRelation(20));


        // Header 2
        final RelativeLayout header1line2 = new RelativeLayout(this);
        header1line2.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line2);
        header1line2.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line2.setX(0);
        // The bottom separator sits 50 units below the last strip line; the action labels are
        // placed below it.
        header1line2.setY(downlevelItemLine.getY() + downlevelItemLine.getLayoutParams().height + ScreenController.getFullHeightInRelation(50));

        final TextView done = new TextView(this);
        done.setTextColor(Color.parseColor("#2772b3"));
        done.setGravity(Gravity.RIGHT);
        done.setText("اعمال");
        done.setTypeface(LoadFonts.sansMed);
        componentDialog.addView(done);
        done.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        // The apply label sits 51 units from the left edge and the cancel label 167 units, on the
        // same row, so both actions are on the left of this right-aligned dialog.
        done.setX(ScreenController.getFullHeightInRelation(51));
        done.setY(header1line2.getY() + ScreenController.getFullHeightInRelation(50));

        final TextView cancel = new TextView(this);
        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        cancel.setText("انصراف");
        cancel.setTypeface(LoadFonts.sansMed);
        componentDialog.addView(cancel);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller gets the default canceled result and
                // no data.
                finish();
            }
        });
        cancel.setX(ScreenController.getFullHeightInRelation(167));
        cancel.setY(done.getY());
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject jsonObject = new JSONObject();
                try {
                    // Each selected index is converted back to its hue from the same array and
                    // cast to int, which gives the same integer form that is read from "bg" and
                    // "button" when the dialog opens.
                    jsonObject.put("bg", (int) hues[mainSettingView.getSelected()]);
                    jsonObject.put("button", (int) levelItemHues[mainlevelItemColors.getSelected()]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String data = jsonObject.toString();
                Intent output = new Intent();
                output.putExtra("data", data);
                // The result is set before finish so the launching activity receives it in
                // onActivityResult.
                setResult(RESULT_OK, output);
                finish();
            }
        });

        // The 100 ms delay gives the first layout pass time to size the strips;
        // fullScroll(FOCUS_RIGHT) then moves each strip to its right end, where the right-aligned
        // content starts.
        new Handler().postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          scrollView.fullScroll(View.FOCUS_RIGHT);
                                          levelItemScrollView.fullScroll(View.FOCUS_RIGHT);
                                      }
                                  },
                100);

        // Consume taps on the dialog itself
        componentDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

}
