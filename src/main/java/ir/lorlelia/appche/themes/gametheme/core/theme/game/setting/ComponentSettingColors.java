/*
 * Shows a modal colour-picker dialog over a dimmed screen and returns the user's choices to the
 * calling activity. It reads a JSON string from the "data" extra holding four values under "bg",
 * "cloud", "title" and "desc", and uses each value to preselect an entry in one of four
 * horizontally scrolling BitmapColorView strips. The dialog is laid out by hand: each label,
 * separator and strip gets its Y from the element above it, so the order of construction fixes the
 * vertical order. The confirm button maps each strip's selected index back to its value array and
 * returns a JSON string with the same four keys. The cancel button closes the activity without a
 * result.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.setting;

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

/**
 * Activity that hosts the colour dialog; it has no state beyond the views created in onCreate and
 * the closures its click listeners keep over them.
 */
public class ComponentSettingColors extends Activity {

    /**
     * Root AbsoluteLayout from the game layout; the dialog is added to it and positioned by
     * absolute X/Y.
     */
    AbsoluteLayout viewRoot;
    private Handler handler;
    private ImageView markerHelpArrow;
    private AbsoluteLayout markerHelpPlace;

    /**
     * Builds the whole dialog in one pass and wires the buttons; every later position depends on
     * values measured or assigned earlier in this method, so steps cannot be reordered freely.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);
        // Semi-transparent black fills the root, dimming whatever lies behind the dialog.
        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));

        // Both helpers are called here, before any ScreenController sizing value or LoadFonts
        // typeface is read below.
        ScreenController.init(this);
        LoadFonts.loadFont(this);

        // The caller passes its current choices as a JSON string under the "data" extra; the same
        // key carries the result back.
        String resultData = getIntent().getExtras().getString("data");
        // Each value defaults to -1; if parsing throws partway, keys read before the failure keep
        // their parsed values and the rest stay -1.
        int selectedBgHue = -1, selectedCloudHue = -1, selectedTitleHue = -1, selectedDescHue = -1;
        try {
            JSONObject jsonObject = new JSONObject(resultData);
            selectedBgHue = jsonObject.getInt("bg");
            selectedCloudHue = jsonObject.getInt("cloud");
            selectedTitleHue = jsonObject.getInt("title");
            selectedDescHue = jsonObject.getInt("desc");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        final AbsoluteLayout componentDialog = new AbsoluteLayout(this);
        // The dialog is added before its layout params are touched, because a view has no layout
        // params until a parent assigns defaults in addView.
        viewRoot.addView(componentDialog);
        componentDialog.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1200);
        // Width follows height at a fixed ratio; a 1000 px tall dialog is 552 px wide after the
        // int cast.
        componentDialog.getLayoutParams().width = (int) (componentDialog.getLayoutParams().height * 0.5525);
        // Centers the dialog on the screen: on a 1080 px wide screen a 552 px wide dialog gets X =
        // 540 - 276 = 264.
        componentDialog.setX(ScreenController.screenWidth / 2 - componentDialog.getLayoutParams().width / 2);
        componentDialog.setY(ScreenController.screenHeight / 2 - componentDialog.getLayoutParams().height / 2);
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);

        final TextView header1Text = new TextView(this);
        header1Text.setTextColor(Color.parseColor("#3e4447"));
        header1Text.setGravity(Gravity.RIGHT);
        header1Text.setText("\u0631\u0646\u06af \u0628\u0646\u062f\u06cc \u062f\u0631\u0628\u0627\u0631\u0647 \u0645\u0627");
        header1Text.setTypeface(LoadFonts.sansRegMain);
        componentDialog.addView(header1Text);
        // Text sizes are given in raw pixels scaled by heightRatio, so a ratio of 1.5 makes this
        // header 57 px.
        header1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * ScreenController.heightRatio);
        // measure(0, 0) passes an UNSPECIFIED spec, so the view reports its natural size; the
        // measured height is read below to place the separator under the text.
        header1Text.measure(0, 0);
        // The header spans the dialog minus a scaled 39 margin on each side, and the next line
        // centers it; with a 552 px dialog and a 39 px margin it is 474 px wide at X = 39.
        header1Text.getLayoutParams().width = componentDialog.getLayoutParams().width - (int) (2 * ScreenController.getFullHeightInRelation(39));
        header1Text.setX(componentDialog.getLayoutParams().width / 2 - header1Text.getLayoutParams().width / 2);
        header1Text.setY(ScreenController.getFullHeightInRelation(30));

        final RelativeLayout header1line1 = new RelativeLayout(this);
        header1line1.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line1);
        header1line1.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line1.setX(0);
        // One-unit separator placed 20 scaled units below the header's measured bottom edge.
        header1line1.setY(header1Text.getY() + header1Text.getMeasuredHeight() + ScreenController.getFullHeightInRelation(20));

        final TextView bgText = new TextView(this);
        bgText.setTextColor(Color.parseColor("#525b62"));
        bgText.setGravity(Gravity.RIGHT);
        bgText.setText("\u067e\u0633 \u0632\u0645\u06cc\u0646\u0647");
        bgText.setTypeface(LoadFonts.sansRegMain);
        bgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);
        componentDialog.addView(bgText);
        bgText.measure(0, 0);
        // Right-aligns the label: its X is the dialog width minus its measured width minus a
        // scaled 47 margin, the pattern every section label repeats.
        bgText.setX(componentDialog.getLayoutParams().width - bgText.getMeasuredWidth() - ScreenController.getFullHeightInRelation(47));
        bgText.setY(header1line1.getY() + ScreenController.getFullHeightInRelation(30));

        final RelativeLayout topButtonLine = new RelativeLayout(this);
        topButtonLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(topButtonLine);
        topButtonLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
        topButtonLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        topButtonLine.setX(0);
        // Separator under the label, computed from the label's Y plus its measured height, so the
        // label must be measured first.
        topButtonLine.setY(bgText.getY() + bgText.getMeasuredHeight() + ScreenController.getFullHeightInRelation(20));

        // Thirty-three values running from 180 down to -180 with 0 last; the index the strip
        // reports on confirm is looked up here and saved under "bg".
        final float[] hues = {180f, 170f, 164f, 156f, 148f, 128f, 112f, 93f, 83f, 70f, 53f, 38f, 28f, 14f, 6f, 3f, -10f, -21f, -35f, -50f, -62f, -73f, -87f, -101f, -115f, -129f, -137f, -146f, -154f, -165f, -170f, -180f, 0f};
        final BitmapColorView mainSettingView = new BitmapColorView(this, R.drawable.setting_bg, (int) ScreenController.getFullHeightInRelation(90), hues);
        // Preselection is passed as a value, while the strip reports its choice as an index into
        // the array it was built with.
        mainSettingView.setSelectedHue(selectedBgHue);

        final HorizontalScrollView scrollView = new HorizontalScrollView(this);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        // Both scrollbars are turned off above; the styling calls still run on the scroll view.
        ViewUtils.setScrollbarColor(this, scrollView);
        scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        componentDialog.addView(scrollView);

        scrollView.getLayoutParams().width = componentDialog.getLayoutParams().width;
        scrollView.setX(0);
        scrollView.setY(topButtonLine.getY() + ScreenController.getFullHeightInRelation(20));
        // The scroll view is exactly as tall as the strip's bitmap, so only horizontal scrolling
        // is possible.
        scrollView.getLayoutParams().height = mainSettingView.getBg2Bitmap().getHeight();

        scrollView.removeAllViews();
        // A HorizontalScrollView takes a single child, so an AbsoluteLayout base holds the strip
        // and lets it be placed by X/Y.
        AbsoluteLayout scrollBase = new AbsoluteLayout(this);
        scrollView.addView(scrollBase);
        scrollBase.getLayoutParams().height = scrollView.getLayoutParams().height;
        scrollBase.setX(0);
        scrollBase.setY(0);


        scrollBase.addView(mainSettingView);
        // Strip width is one bitmap plus one gap per value plus a trailing gap; with 33 values, a
        // 60 px bitmap and a 10 px gap it is 33 * 70 + 10 = 2320 px, wider than the dialog, which
        // makes it scroll.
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
        // Closing separator goes 20 scaled units below the scroll view's bottom, read from its
        // assigned layout height rather than a measurement.
        downButtonLine.setY(scrollView.getY() + scrollView.getLayoutParams().height + ScreenController.getFullHeightInRelation(20));

        final TextView cloudText = new TextView(this);
        cloudText.setTextColor(Color.parseColor("#525b62"));
        cloudText.setGravity(Gravity.RIGHT);
        cloudText.setText("\u0627\u0628\u0631\u0647\u0627");
        cloudText.setTypeface(LoadFonts.sansRegMain);
        cloudText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);
        componentDialog.addView(cloudText);
        cloudText.measure(0, 0);
        cloudText.setX(componentDialog.getLayoutParams().width - cloudText.getMeasuredWidth() - ScreenController.getFullHeightInRelation(47));
        // The section labels after the first one sit 40 scaled units below the separator above
        // them, instead of 30.
        cloudText.setY(downButtonLine.getY() + ScreenController.getFullHeightInRelation(40

        ));

        final RelativeLayout cloudsTopLine = new RelativeLayout(this);
        cloudsTopLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(cloudsTopLine);
        cloudsTopLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
        cloudsTopLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        cloudsTopLine.setX(0);
        cloudsTopLine.setY(cloudText.getY() + cloudText.getMeasuredHeight() + ScreenController.getFullHeightInRelation(20));

        // Twenty-six values from 180 down to -180 with 0 last; the selected entry is written under
        // "cloud".
        final float[] cloudsHue = {180f, 164f, 151f, 134f, 120f, 100f, 80f, 63f, 46f, 30f, 14f, 6f, -3f, -14f, -24f, -31f, -43f, -66f, -90f, -110f, -131f, -150f, -162f, -170f, -180f, 0f};
        final BitmapColorView cloudView = new BitmapColorView(this, R.drawable.setting_down_cloud, (int) ScreenController.getFullHeightInRelation(150), cloudsHue);
        cloudView.setSelectedHue(selectedCloudHue);

        final HorizontalScrollView cloudsScrollView = new HorizontalScrollView(this);
        cloudsScrollView.setVerticalScrollBarEnabled(false);
        cloudsScrollView.setHorizontalScrollBarEnabled(false);
        ViewUtils.setScrollbarColor(this, cloudsScrollView);
        cloudsScrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        componentDialog.addView(cloudsScrollView);

        cloudsScrollView.getLayoutParams().width = componentDialog.getLayoutParams().width;
        cloudsScrollView.setX(0);
        cloudsScrollView.setY(cloudsTopLine.getY() + ScreenController.getFullHeightInRelation(20));
        // Same sizing pattern as the first strip, using this view's own bitmap height.
        cloudsScrollView.getLayoutParams().height = cloudView.getBg2Bitmap().getHeight();

        cloudsScrollView.removeAllViews();
        AbsoluteLayout cloudsScrollBase = new AbsoluteLayout(this);
        cloudsScrollView.addView(cloudsScrollBase);
        cloudsScrollBase.getLayoutParams().height = cloudsScrollView.getLayoutParams().height;
        cloudsScrollBase.setX(0);
        cloudsScrollBase.setY(0);


        cloudsScrollBase.addView(cloudView);
        // With 26 values the strip width is 26 * (bitmap width + gap) + gap.
        cloudView.getLayoutParams().width = cloudView.getHues().length * (cloudView.getBg2Bitmap().getWidth() + cloudView.getGap()) + cloudView.getGap();
        cloudView.getLayoutParams().height = cloudsScrollView.getLayoutParams().height;
        cloudView.setX(0);
        cloudView.setY(0);

        final RelativeLayout cloudsDownButtonLine = new RelativeLayout(this);
        cloudsDownButtonLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(cloudsDownButtonLine);
        cloudsDownButtonLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
        cloudsDownButtonLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        cloudsDownButtonLine.setX(0);
        cloudsDownButtonLine.setY(cloudsScrollView.getY() + cloudsScrollView.getLayoutParams().height + ScreenController.getFullHeightInRelation(20));

        final TextView levelItemText = new TextView(this);
        levelItemText.setTextColor(Color.parseColor("#525b62"));
        levelItemText.setGravity(Gravity.RIGHT);
        levelItemText.setText("\u0639\u0646\u0648\u0627\u0646");
        levelItemText.setTypeface(LoadFonts.sansRegMain);
        levelItemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);
        componentDialog.addView(levelItemText);
        levelItemText.measure(0, 0);
        levelItemText.setX(componentDialog.getLayoutParams().width - levelItemText.getMeasuredWidth() - ScreenController.getFullHeightInRelation(47));
        levelItemText.setY(cloudsDownButtonLine.getY() + ScreenController.getFullHeightInRelation(40));

        final RelativeLayout toplevelItemLine = new RelativeLayout(this);
        toplevelItemLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(toplevelItemLine);
        toplevelItemLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
        toplevelItemLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        toplevelItemLine.setX(0);
        toplevelItemLine.setY(levelItemText.getY() + levelItemText.getMeasuredHeight() + ScreenController.getFullHeightInRelation(20));

        // Unlike the two arrays above, these twelve entries are packed colour ints from
        // Color.parseColor stored as floats; on confirm the chosen entry is cast to int and saved
        // under "title".
        final float[] levelItemHues = new float[]{Color.parseColor("#ff443b"), Color.parseColor("#d27498"), Color.parseColor("#864e75"), Color.parseColor("#357799"), Color.parseColor("#53b2b8"), Color.parseColor("#68ba89"), Color.parseColor("#dcd167"), Color.parseColor("#ca5f19"), Color.parseColor("#7f5c40"), Color.parseColor("#dadada"), Color.parseColor("#e6d06a"), Color.parseColor("#a0a0a0")};
        // This strip is built from a text label rather than a drawable, so its cell size comes
        // from getmWidth and getmHeight instead of a bitmap.
        final BitmapColorView mainlevelItemColors = new BitmapColorView(this, "\u0639\u0646\u0648\u0627\u0646", (int) ScreenController.getFullHeightInRelation(87), levelItemHues);
        mainlevelItemColors.setSelectedHue(selectedTitleHue);

        final HorizontalScrollView levelItemScrollView = new HorizontalScrollView(this);
        levelItemScrollView.setVerticalScrollBarEnabled(false);
        levelItemScrollView.setHorizontalScrollBarEnabled(false);
        ViewUtils.setScrollbarColor(this, levelItemScrollView);
        levelItemScrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        componentDialog.addView(levelItemScrollView);

        levelItemScrollView.getLayoutParams().width = componentDialog.getLayoutParams().width;
        levelItemScrollView.setX(0);
        levelItemScrollView.setY(toplevelItemLine.getY() + ScreenController.getFullHeightInRelation(20));
        // Scroll view height comes from the view's own height getter, since there is no bitmap to
        // read.
        levelItemScrollView.getLayoutParams().height = mainlevelItemColors.getmHeight();

        levelItemScrollView.removeAllViews();
        AbsoluteLayout levelItemScrollBase = new AbsoluteLayout(this);
        levelItemScrollView.addView(levelItemScrollBase);
        levelItemScrollBase.getLayoutParams().height = levelItemScrollView.getLayoutParams().height;
        levelItemScrollBase.setX(0);
        levelItemScrollBase.setY(0);

        levelItemScrollBase.addView(mainlevelItemColors);
        // Twelve cells: 12 * (cell width + gap) + gap.
        mainlevelItemColors.getLayoutParams().width = mainlevelItemColors.getHues().length * (mainlevelItemColors.getmWidth() + mainlevelItemColors.getGap()) + mainlevelItemColors.getGap();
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

        final TextView descText = new TextView(this);
        descText.setTextColor(Color.parseColor("#525b62"));
        descText.setGravity(Gravity.RIGHT);
        descText.setText("\u062a\u0648\u0636\u06cc\u062d\u0627\u062a");
        descText.setTypeface(LoadFonts.sansRegMain);
        descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);
        componentDialog.addView(descText);
        descText.measure(0, 0);
        descText.setX(componentDialog.getLayoutParams().width - descText.getMeasuredWidth() - ScreenController.getFullHeightInRelation(47));
        descText.setY(downlevelItemLine.getY() + ScreenController.getFullHeightInRelation(40

        ));

        final RelativeLayout descItemLine = new RelativeLayout(this);
        descItemLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(descItemLine);
        descItemLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
        descItemLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        descItemLine.setX(0);
        descItemLine.setY(descText.getY() + descText.getMeasuredHeight() + ScreenController.getFullHeightInRelation(20));

        // Same twelve colours as the title strip, kept in a separate array; the chosen entry is
        // saved under "desc".
        final float[] descHues = {Color.parseColor("#ff443b"), Color.parseColor("#d27498"), Color.parseColor("#864e75"), Color.parseColor("#357799"), Color.parseColor("#53b2b8"), Color.parseColor("#68ba89"), Color.parseColor("#dcd167"), Color.parseColor("#ca5f19"), Color.parseColor("#7f5c40"), Color.parseColor("#dadada"), Color.parseColor("#e6d06a"), Color.parseColor("#a0a0a0")};
        final BitmapColorView descItemColors = new BitmapColorView(this, "\u062a\u0648\u0636\u06cc\u062d\u0627\u062a", (int) ScreenController.getFullHeightInRelation(87), descHues);
        descItemColors.setSelectedHue(selectedDescHue);

        final HorizontalScrollView descScrollView = new HorizontalScrollView(this);
        descScrollView.setVerticalScrollBarEnabled(false);
        descScrollView.setHorizontalScrollBarEnabled(false);
        ViewUtils.setScrollbarColor(this, descScrollView);
        descScrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        componentDialog.addView(descScrollView);

        descScrollView.getLayoutParams().width = componentDialog.getLayoutParams().width;
        descScrollView.setX(0);
        descScrollView.setY(descItemLine.getY() + ScreenController.getFullHeightInRelation(20));
        // Sized by the view's own cell height, as for the title strip.
        descScrollView.getLayoutParams().height = descItemColors.getmHeight();

        descScrollView.removeAllViews();
        AbsoluteLayout descScrollBase = new AbsoluteLayout(this);
        descScrollView.addView(descScrollBase);
        descScrollBase.getLayoutParams().height = descScrollView.getLayoutParams().height;
        descScrollBase.setX(0);
        descScrollBase.setY(0);

        descScrollBase.addView(descItemColors);
        // Twelve cells wide plus gaps, as above.
        descItemColors.getLayoutParams().width = descItemColors.getHues().length * (descItemColors.getmWidth() + descItemColors.getGap()) + descItemColors.getGap();
        descItemColors.getLayoutParams().height = descScrollView.getLayoutParams().height;
        descItemColors.setX(0);
        descItemColors.setY(0);


        final RelativeLayout descItemLine2 = new RelativeLayout(this);
        descItemLine2.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(descItemLine2);
        descItemLine2.getLayoutParams().width = componentDialog.getLayoutParams().width;
        descItemLine2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        descItemLine2.setX(0);
        // Last section separator, 20 scaled units under the description strip.
        descItemLine2.setY(descScrollView.getY() + descScrollView.getLayoutParams().height + ScreenController.getFullHeightInRelation(20));


        final RelativeLayout header1line2 = new RelativeLayout(this);
        header1line2.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line2);
        header1line2.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line2.setX(0);
        // Separator above the buttons, given a larger 50-unit gap; its Y adds the 1-unit height of
        // the separator above.
        header1line2.setY(descItemLine2.getY() + descItemLine2.getLayoutParams().height + ScreenController.getFullHeightInRelation(50));

        final TextView done = new TextView(this);
        done.setTextColor(Color.parseColor("#2772b3"));
        done.setGravity(Gravity.RIGHT);
        done.setText("\u0627\u0639\u0645\u0627\u0644");
        // Both buttons use the medium typeface and are left unmeasured, since nothing is placed
        // relative to their size.
        done.setTypeface(LoadFonts.sansMed);
        componentDialog.addView(done);
        done.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        // Confirm sits near the left edge at a scaled 51; cancel goes further right at 167 and
        // copies this Y.
        done.setX(ScreenController.getFullHeightInRelation(51));
        done.setY(header1line2.getY() + ScreenController.getFullHeightInRelation(50));


        final TextView cancel = new TextView(this);
        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        cancel.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
        cancel.setTypeface(LoadFonts.sansMed);
        componentDialog.addView(cancel);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // finish without setResult, so the caller receives the default RESULT_CANCELED and
                // no data.
                finish();
            }
        });
        cancel.setX(ScreenController.getFullHeightInRelation(167));
        cancel.setY(done.getY());

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Builds the reply with the same four keys the activity read on start.
                JSONObject jsonObject = new JSONObject();
                try {
                    // Each entry is the value at the strip's selected index in the array that
                    // strip was built with, cast to int.
                    jsonObject.put("bg", (int) hues[mainSettingView.getSelected()]);
                    jsonObject.put("cloud", (int) cloudsHue[cloudView.getSelected()]);
                    jsonObject.put("title", (int) levelItemHues[mainlevelItemColors.getSelected()]);
                    jsonObject.put("desc", (int) descHues[descItemColors.getSelected()]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String data = jsonObject.toString();
                Intent output = new Intent();
                output.putExtra("data", data);
                // RESULT_OK plus the JSON string under "data" is what the caller reads back before
                // this activity closes.
                setResult(RESULT_OK, output);
                finish();
            }
        });

        // Scroll the lists to their right end once they have been laid out
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The 100 ms delay lets the first layout pass give the strips their widths, which
                // fullScroll needs; the background strip is not scrolled and stays at its start.
                cloudsScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                descScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                levelItemScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);

            }
        }, 100);

        // Consume clicks on the dialog itself
        componentDialog.setOnClickListener(new View.OnClickListener() {
            // Setting a listener makes the dialog clickable, so taps on its empty areas end here.
            @Override
            public void onClick(View arg0) {
            }
        });
    }
}
