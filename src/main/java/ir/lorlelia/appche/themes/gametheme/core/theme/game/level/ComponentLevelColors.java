/*
 * Shows a centred dialog over a dimmed screen where the user picks three hues: one for the level
 * background, one for the level item and one for the go-back button, each from its own
 * horizontally scrolling BitmapColorView strip. onCreate reads the current choices from the "data"
 * JSON extra (keys "bg", "item", "back") and preselects them. It then builds every view in code
 * with absolute positions, placing each row below the previous one, so the order in which views
 * are created and sized matters. The apply label writes the selected hues back as JSON under the
 * same keys with RESULT_OK. The cancel label finishes without setting a result.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.level;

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

/**
 *
 * This activity is a dialog for choosing the level color hues
 *
 */

public class ComponentLevelColors extends Activity {

    /**
     * Root AbsoluteLayout from the game layout; the dialog and all its content are added under it,
     * and it carries the dimming colour behind the dialog.
     */
    AbsoluteLayout viewRoot;

    /**
     * onCreate posts its delayed scroll through a local Handler of the same name, not through this
     * field.
     */
    private Handler handler;
    private ImageView markerHelpArrow;

    private AbsoluteLayout markerHelpPlace;

    /**
     * Returns the two characters that end two places before the end of the string: for "abcdef"
     * (length 6) it is substring(2, 4) = "cd". A string shorter than four characters gives a
     * negative start index, and substring throws.
     */
    public static String sub2(String mainString) {
        return mainString.substring(mainString.length() - 4, mainString.length() - 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);
        // Alpha 0x88 out of 0xFF makes this black partly transparent, so the root paints a
        // translucent dim behind the dialog.
        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));

        // Every size, ratio and screen dimension read from ScreenController below is set up by
        // this init, so it runs before any view is built; LoadFonts likewise runs before the
        // typefaces are assigned.
        ScreenController.init(this);

        LoadFonts.loadFont(this);

        // The caller must pass a "data" string extra holding a JSON object; getExtras() is
        // dereferenced directly, so an intent with no extras fails here.
        String resultData = getIntent().getExtras().getString("data");

        // -1 is what stays for any hue that could not be read. Keys are read in order bg, item,
        // back, so a missing "item" leaves bg set and both item and back at -1; those values go to
        // setSelectedHue unchanged.
        int selectedBgHue = -1, selectedItemHue = -1, selectedBackHue = -1;
        try {
            JSONObject jsonObject = new JSONObject(resultData);
            selectedBgHue = jsonObject.getInt("bg");
            selectedItemHue = jsonObject.getInt("item");
            selectedBackHue = jsonObject.getInt("back");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // component header 1

        AbsoluteLayout componentDialog = new AbsoluteLayout(this);
        // A view created in code gets layout params only when it is added to a parent, so each
        // view here is added first and sized afterwards; reversing that order would dereference
        // null params.
        viewRoot.addView(componentDialog);
        // Height is scaled from 1150 design units, and width keeps the 663:1150 proportion: a 1150
        // px height gives 1150 × 663 / 1150 = 663 px, with the double result truncated to int.
        componentDialog.getLayoutParams().height = (int) ScreenController
                .getFullHeightInRelation(1150);
        componentDialog.getLayoutParams().width = (int) (componentDialog.getLayoutParams().height * (663.0 / 1150.0));
        // Centres the dialog: x = screenWidth/2 − width/2. With a 1080 px screen and a 663 px
        // dialog that is 540 − 331 = 209, where 663/2 truncates to 331.
        componentDialog.setX(ScreenController.screenWidth / 2
                - componentDialog.getLayoutParams().width / 2);
        componentDialog.setY(ScreenController.screenHeight / 2
                - componentDialog.getLayoutParams().height / 2);

        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);

        TextView pageName = new TextView(this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        pageName.setText("رنگ بندی مراحل");
        pageName.setTypeface(LoadFonts.sansRegMain);

        componentDialog.addView(pageName);

        // Text sizes are given in raw pixels multiplied by heightRatio, so type scales with the
        // same factor as the layout instead of following the user's font-size setting.
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                38 * ScreenController.heightRatio);
        // measure(0, 0) passes UNSPECIFIED specs, so the title reports its natural text size;
        // getMeasuredHeight() is read below to place the divider before any layout pass has run.
        pageName.measure(0, 0);
        // Title width is the dialog width minus 39 units on each side, and the next step centres
        // that width, so right gravity puts the text 39 units from the dialog's right edge.
        pageName.getLayoutParams().width = componentDialog.getLayoutParams().width
                - (int) (2 * ScreenController
                .getFullHeightInRelation(39));
        pageName.setX(componentDialog.getLayoutParams().width / 2
                - pageName.getLayoutParams().width / 2);
        pageName.setY(ScreenController
                .getFullHeightInRelation(40));

        // A full-width divider one unit high, placed 50 units below the title's measured bottom;
        // the first section is then stacked from this line's Y.
        RelativeLayout header1line1 = new RelativeLayout(this);
        header1line1.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line1);
        header1line1.getLayoutParams().width = componentDialog
                .getLayoutParams().width;
        header1line1.getLayoutParams().height = (int) ScreenController
                .getFullHeightInRelation(1);
        header1line1.setX(0);
        header1line1.setY(pageName
                .getY()
                + pageName.getMeasuredHeight()
                + ScreenController
                .getFullHeightInRelation(50));

        // all color view

        // bg

        TextView buttonTitle = new TextView(this);
        buttonTitle.setTextColor(Color.parseColor("#525b62"));
        buttonTitle.setGravity(Gravity.RIGHT);
        buttonTitle.setText("پس زمینه");
        buttonTitle.setTypeface(LoadFonts.sansRegMain);

        buttonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                34 * ScreenController.heightRatio);
        componentDialog.addView(buttonTitle);
        buttonTitle.measure(0, 0);
        // Right-aligns the section label: x = dialog width − measured text width − 47 units, so
        // the text ends 47 units from the right edge. This depends on measure() having run just
        // before.
        buttonTitle.setX(componentDialog.getLayoutParams().width
                - buttonTitle.getMeasuredWidth()
                - ScreenController
                .getFullHeightInRelation(47));
        buttonTitle.setY(header1line1.getY()
                + ScreenController.getFullHeightInRelation(40));

        RelativeLayout topButtonLine = new RelativeLayout(this);
        topButtonLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(topButtonLine);
        topButtonLine.getLayoutParams().width = componentDialog
                .getLayoutParams().width;
        topButtonLine.getLayoutParams().height = (int) ScreenController
                .getFullHeightInRelation(1);
        topButtonLine.setX(0);
        // Each section repeats one vertical pattern. The title sits 40 units below the previous
        // line, a divider 20 units below the title, the scroll row 20 units below that divider,
        // and a closing divider 20 units below the row.
        topButtonLine.setY(buttonTitle.getY() + buttonTitle.getMeasuredHeight()
                + ScreenController.getFullHeightInRelation(20));


        // Background hues in strip order. getSelected() later indexes this same array, so the
        // array's order and length are what link the highlighted cell to the value written out.
        final float[] hues = new float[]{172f, 143f, 25f, 19f, 11f, -3f,
                -14f, -36f, -48f, -58f, -73f, -118f, -167f, -178f, 0f};

        // Built from the level_bg drawable with a size scaled from 90 units. setSelectedHue is
        // given the hue value read from the JSON, not an index into the array.
        final BitmapColorView mainSettingView = new BitmapColorView(this,
                R.drawable.level_bg,
                (int) ScreenController.getFullHeightInRelation(90),
                hues);
        mainSettingView.setSelectedHue(selectedBgHue);

        final HorizontalScrollView scrollView = new HorizontalScrollView(this);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        ViewUtils.setScrollbarColor(this, scrollView);
        scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        componentDialog.addView(scrollView);

        scrollView.getLayoutParams().width = componentDialog
                .getLayoutParams().width;
        scrollView.setX(0);
        scrollView.setY(topButtonLine.getY()
                + ScreenController.getFullHeightInRelation(20));
        // Row height comes from the view's getBg2Bitmap() height. The scroll view, its base layout
        // and the colour view are all given this one height.
        scrollView.getLayoutParams().height = mainSettingView
                .getBg2Bitmap().getHeight();
        // A HorizontalScrollView may hold only one direct child, so it is cleared before
        // scrollBase is added as that child.
        scrollView.removeAllViews();

        AbsoluteLayout scrollBase = new AbsoluteLayout(this);
        scrollView.addView(scrollBase);
        scrollBase.getLayoutParams().height = scrollView
                .getLayoutParams().height;
        scrollBase.setX(0);
        scrollBase.setY(0);
        scrollBase.addView(mainSettingView);
        // Strip width is one bitmap width plus one gap per hue, plus one trailing gap. With 15
        // hues, a 100 px bitmap and a 10 px gap this gives 15 × 110 + 10 = 1660 px. The strip is
        // then wider than the dialog, which is what lets the row scroll.
        mainSettingView.getLayoutParams().width = (mainSettingView
                .getHues().length
                * (mainSettingView.getBg2Bitmap().getWidth() + mainSettingView
                .getGap()) + mainSettingView.getGap());
        mainSettingView.getLayoutParams().height = scrollView
                .getLayoutParams().height;
        mainSettingView.setX(0);
        mainSettingView.setY(0);

        RelativeLayout downButtonLine = new RelativeLayout(this);
        downButtonLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(downButtonLine);
        downButtonLine.getLayoutParams().width = componentDialog
                .getLayoutParams().width;
        downButtonLine.getLayoutParams().height = (int) ScreenController
                .getFullHeightInRelation(1);
        downButtonLine.setX(0);
        // The scroll view was never measured, so the closing divider uses its layout-params height
        // rather than a measured one.
        downButtonLine.setY(scrollView.getY()
                + scrollView.getLayoutParams().height
                + ScreenController.getFullHeightInRelation(20));


        // level item

        TextView levelItemTitle = new TextView(this);
        levelItemTitle.setTextColor(Color.parseColor("#525b62"));
        levelItemTitle.setGravity(Gravity.RIGHT);
        levelItemTitle.setText("مرحله");
        levelItemTitle.setTypeface(LoadFonts.sansRegMain);

        levelItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                34 * ScreenController.heightRatio);
        componentDialog.addView(levelItemTitle);
        levelItemTitle.measure(0, 0);
        levelItemTitle.setX(componentDialog.getLayoutParams().width
                - levelItemTitle.getMeasuredWidth()
                - ScreenController
                .getFullHeightInRelation(47));
        levelItemTitle.setY(downButtonLine.getY()
                + ScreenController.getFullHeightInRelation(40));

        RelativeLayout toplevelItemLine = new RelativeLayout(this);
        toplevelItemLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(toplevelItemLine);
        toplevelItemLine.getLayoutParams().width = componentDialog
                .getLayoutParams().width;
        toplevelItemLine.getLayoutParams().height = (int) ScreenController
                .getFullHeightInRelation(1);
        toplevelItemLine.setX(0);
        toplevelItemLine.setY(levelItemTitle.getY()
                + levelItemTitle.getMeasuredHeight()
                + ScreenController.getFullHeightInRelation(20));

        // mainlevelItemColors

        final float[] levelItemHues = new float[]
                {180f, 126f, 90f, 59f, 44f, 27f, -3f,
                        -17f, -35f, -47f, -97f, -113f, -125f, -138f, -152f, -166f,
                        -180f, 0f};

        // The item section repeats the background section with the level_item drawable, a size
        // scaled from 110 units and the 18 levelItemHues; its row height therefore follows this
        // bitmap.
        final BitmapColorView mainlevelItemColors = new BitmapColorView(this,
                R.drawable.level_item,
                (int) ScreenController.getFullHeightInRelation(110),
                levelItemHues);
        mainlevelItemColors.setSelectedHue(selectedItemHue);

        final HorizontalScrollView levelItemScrollView = new HorizontalScrollView(this);
        levelItemScrollView.setVerticalScrollBarEnabled(false);
        levelItemScrollView.setHorizontalScrollBarEnabled(false);
        ViewUtils.setScrollbarColor(this, levelItemScrollView);
        levelItemScrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        componentDialog.addView(levelItemScrollView);

        levelItemScrollView.getLayoutParams().width = componentDialog
                .getLayoutParams().width;
        levelItemScrollView.setX(0);
        levelItemScrollView.setY(toplevelItemLine.getY()
                + ScreenController.getFullHeightInRelation(20));
        levelItemScrollView.getLayoutParams().height = mainlevelItemColors
                .getBg2Bitmap().getHeight();
        levelItemScrollView.removeAllViews();

        AbsoluteLayout levelItemScrollBase = new AbsoluteLayout(this);
        levelItemScrollView.addView(levelItemScrollBase);
        levelItemScrollBase.getLayoutParams().height = levelItemScrollView
                .getLayoutParams().height;
        levelItemScrollBase.setX(0);
        levelItemScrollBase.setY(0);
        levelItemScrollBase.addView(mainlevelItemColors);
        // Same width formula as the background strip: 18 hues, each taking bitmap width plus gap,
        // plus one trailing gap.
        mainlevelItemColors.getLayoutParams().width = (mainlevelItemColors
                .getHues().length
                * (mainlevelItemColors.getBg2Bitmap().getWidth() + mainlevelItemColors
                .getGap()) + mainlevelItemColors.getGap());
        mainlevelItemColors.getLayoutParams().height = levelItemScrollView
                .getLayoutParams().height;
        mainlevelItemColors.setX(0);
        mainlevelItemColors.setY(0);

        RelativeLayout downlevelItemLine = new RelativeLayout(this);
        downlevelItemLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(downlevelItemLine);
        downlevelItemLine.getLayoutParams().width = componentDialog
                .getLayoutParams().width;
        downlevelItemLine.getLayoutParams().height = (int) ScreenController
                .getFullHeightInRelation(1);
        downlevelItemLine.setX(0);
        downlevelItemLine.setY(levelItemScrollView.getY()
                + levelItemScrollView.getLayoutParams().height
                + ScreenController.getFullHeightInRelation(20));

        // go back

        TextView levelBackTitle = new TextView(this);
        levelBackTitle.setTextColor(Color.parseColor("#525b62"));
        levelBackTitle.setGravity(Gravity.RIGHT);
        levelBackTitle.setText("دکمه بازگشت");
        levelBackTitle.setTypeface(LoadFonts.sansRegMain);

        levelBackTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                34 * ScreenController.heightRatio);
        componentDialog.addView(levelBackTitle);
        levelBackTitle.measure(0, 0);
        levelBackTitle.setX(componentDialog.getLayoutParams().width
                - levelBackTitle.getMeasuredWidth()
                - ScreenController
                .getFullHeightInRelation(47));
        levelBackTitle.setY(downlevelItemLine.getY()
                + ScreenController.getFullHeightInRelation(40));

        RelativeLayout toplevelBackLine = new RelativeLayout(this);
        toplevelBackLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(toplevelBackLine);
        toplevelBackLine.getLayoutParams().width = componentDialog
                .getLayoutParams().width;
        toplevelBackLine.getLayoutParams().height = (int) ScreenController
                .getFullHeightInRelation(1);
        toplevelBackLine.setX(0);
        toplevelBackLine.setY(levelBackTitle.getY()
                + levelBackTitle.getMeasuredHeight()
                + ScreenController.getFullHeightInRelation(20));

        // mainlevelBackColors

        final float[] levelBackHues = new float[]
                {180f, 157f, 139f, 112f, 72f, 51f, 36f, 20f,
                        -27f, -51f, -66f, -82f, -102f, -122f, -142f, -166f,
                        -180f, 0f};

        // The go-back section uses the level_go_back drawable, a 90-unit size and the 18
        // levelBackHues, and is laid out exactly like the two sections above.
        final BitmapColorView mainlevelBackColors = new BitmapColorView(this,
                R.drawable.level_go_back,
                (int) ScreenController.getFullHeightInRelation(90),
                levelBackHues);
        mainlevelBackColors.setSelectedHue(selectedBackHue);

        final HorizontalScrollView levelBackScrollView = new HorizontalScrollView(this);
        levelBackScrollView.setVerticalScrollBarEnabled(false);
        levelBackScrollView.setHorizontalScrollBarEnabled(false);
        ViewUtils.setScrollbarColor(this, levelBackScrollView);
        levelBackScrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        componentDialog.addView(levelBackScrollView);

        levelBackScrollView.getLayoutParams().width = componentDialog
                .getLayoutParams().width;
        levelBackScrollView.setX(0);
        levelBackScrollView.setY(toplevelBackLine.getY()
                + ScreenController.getFullHeightInRelation(20));
        levelBackScrollView.getLayoutParams().height = mainlevelBackColors
                .getBg2Bitmap().getHeight();
        levelBackScrollView.removeAllViews();

        AbsoluteLayout levelBackScrollBase = new AbsoluteLayout(this);
        levelBackScrollView.addView(levelBackScrollBase);
        levelBackScrollBase.getLayoutParams().height = levelBackScrollView
                .getLayoutParams().height;
        levelBackScrollBase.setX(0);
        levelBackScrollBase.setY(0);
        levelBackScrollBase.addView(mainlevelBackColors);
        mainlevelBackColors.getLayoutParams().width = (mainlevelBackColors
                .getHues().length
                * (mainlevelBackColors.getBg2Bitmap().getWidth()
                + mainlevelBackColors
                .getGap()) + mainlevelBackColors
                .getGap());
        mainlevelBackColors.getLayoutParams().height = levelBackScrollView
                .getLayoutParams().height;
        mainlevelBackColors.setX(0);
        mainlevelBackColors.setY(0);

        RelativeLayout downlevelBackLine = new RelativeLayout(this);
        downlevelBackLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(downlevelBackLine);
        downlevelBackLine.getLayoutParams().width = componentDialog
                .getLayoutParams().width;
        downlevelBackLine.getLayoutParams().height = (int) ScreenController
                .getFullHeightInRelation(1);
        downlevelBackLine.setX(0);
        downlevelBackLine.setY(levelBackScrollView.getY()
                + levelBackScrollView.getLayoutParams().height
                + ScreenController.getFullHeightInRelation(20));

        // component header 2

        RelativeLayout header1line2 = new RelativeLayout(this);
        header1line2.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line2);
        header1line2.getLayoutParams().width = componentDialog
                .getLayoutParams().width;
        header1line2.getLayoutParams().height = (int) ScreenController
                .getFullHeightInRelation(1);
        header1line2.setX(0);
        // The closing header line sits 50 units below the last section's divider plus that
        // divider's one-unit height; the two action labels are placed 50 units below it.
        header1line2.setY(downlevelBackLine.getY()
                + downlevelBackLine.getLayoutParams().height
                + ScreenController
                .getFullHeightInRelation(50));

        final TextView done = new TextView(this);
        done.setTextColor(Color.parseColor("#2772b3"));
        done.setGravity(Gravity.RIGHT);
        done.setText("اعمال");
        done.setTypeface(LoadFonts.sansMed);

        componentDialog.addView(done);

        done.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                36 * ScreenController.heightRatio);
        // The action labels are placed from the left edge, apply at 51 units and cancel at 167
        // units, on the same Y. The section titles are anchored to the right edge.
        done.setX(ScreenController.getFullHeightInRelation(51));
        done.setY(header1line2.getY()
                + ScreenController.getFullHeightInRelation(50));

        final TextView cancel = new TextView(this);
        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        cancel.setText("انصراف");
        cancel.setTypeface(LoadFonts.sansMed);

        componentDialog.addView(cancel);

        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                36 * ScreenController.heightRatio);

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Finishing without setResult leaves the activity's result at RESULT_CANCELED with
                // no data intent.
                ComponentLevelColors.this.finish();
            }
        });

        cancel.setX(ScreenController.getFullHeightInRelation(167));
        cancel.setY(done.getY());

        done.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // getSelected() indexes the same array the view was built from, mapping the
                    // highlighted cell back to its hue. The float is cast to int, and because
                    // every listed value is whole, nothing is lost. The keys match those read in
                    // onCreate, so this output has the same shape as the input.
                    jsonObject.put("bg", (int) hues[mainSettingView.getSelected()]);
                    jsonObject.put("item", (int) levelItemHues[mainlevelItemColors.getSelected()]);
                    jsonObject.put("back", (int) levelBackHues[mainlevelBackColors.getSelected()]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String data = jsonObject.toString();
                Intent output = new Intent();
                output.putExtra("data", data);
                // The caller receives the JSON string under the same "data" key it supplied.
                setResult(RESULT_OK, output);
                ComponentLevelColors.this.finish();

            }
        });

        Handler handler = new Handler();
        // During onCreate the views are not laid out yet, so the scroll range is unknown. Posting
        // 100 ms later lets fullScroll(FOCUS_RIGHT) move each strip to its right end, the side
        // where the right-aligned labels sit.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_RIGHT);
                levelItemScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
                levelBackScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
            }
        }, 100);

        // swallow clicks on the dialog body
        componentDialog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });

    }
}
