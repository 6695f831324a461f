/*
 * Shows a centred dialog over a translucent backdrop where the user picks two hues, each from a
 * horizontally scrolling BitmapColorView strip. The starting hues come from a JSON string in the
 * launching intent's "data" extra, with integer keys "bg" and "button". Confirming returns the
 * chosen hues as JSON in a "data" extra with RESULT_OK and finishes. Every view sits in an
 * AbsoluteLayout and is positioned by hand, each from the bottom of the view above, with sizes
 * scaled through ScreenController.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.shop;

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
import android.widget.ScrollView;
import android.widget.TextView;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.components.BitmapColorView;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.gametheme.core.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentShopColors extends Activity {

    private ImageView markerHelpArrow;
    private AbsoluteLayout markerHelpPlace;
    private Handler handler;

    /**
     * Root AbsoluteLayout from R.layout.game; the dialog is added to it and placed with absolute X
     * and Y.
     */
    AbsoluteLayout viewRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);

        viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);
        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));

        // Must run before anything below that reads ScreenController sizes, heightRatio or the
        // LoadFonts typefaces.
        ScreenController.init(this);
        LoadFonts.loadFont(this);

        // getExtras() must be non-null here, since the result is dereferenced directly.
        String resultData = getIntent().getExtras().getString("data");

        // -1 stays in place for any key that fails to parse and is still passed to setSelectedHue.
        // If "bg" parses but "button" is missing, only btnColor stays -1.
        int bgColor = -1;
        int btnColor = -1;

        try {
            JSONObject o = new JSONObject(resultData);
            bgColor = o.getInt("bg");
            btnColor = o.getInt("button");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final AbsoluteLayout componentDialog = new AbsoluteLayout(this);
        viewRoot.addView(componentDialog);
        // Height is 900 units on ScreenController's full-height scale, and width is
        // 0.7366666666666667 of that height (900 px gives about 663 px). The dialog is centred by
        // subtracting half its size from half the screen.
        componentDialog.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(900);
        componentDialog.getLayoutParams().width =  (int) (componentDialog.getLayoutParams().height * 0.7366666666666667);
        componentDialog.setX(ScreenController.screenWidth/2 - componentDialog.getLayoutParams().width/2);
        componentDialog.setY(ScreenController.screenHeight/2 - componentDialog.getLayoutParams().height/2);
        // Cached dialog width, reused for every divider and scroll view width below.
        final float layoutWidth = componentDialog.getLayoutParams().width;
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);


        final TextView pageName = new TextView(this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        pageName.setText("رنگ بندی صفحه فروشگاه");
        pageName.setTypeface(LoadFonts.sansRegMain);
        componentDialog.addView(pageName);
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38  * ScreenController.heightRatio);
        // Measured right after it is added because the divider below is placed from its measured
        // height; moving this later would misplace that divider.
        pageName.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Spans the dialog width minus a 39-unit margin on each side, then is centred
        // horizontally.
        pageName.getLayoutParams().width = componentDialog.getLayoutParams().width - (int) (ScreenController.getFullHeightInRelation(39)*2);
        pageName.setX(componentDialog.getLayoutParams().width/2 - pageName.getLayoutParams().width/2);
        pageName.setY(ScreenController.getFullHeightInRelation(40));

        final RelativeLayout header1line1 = new RelativeLayout(this);
        header1line1.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line1);
        header1line1.getLayoutParams().width = (int) layoutWidth;
        header1line1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line1.setX(0);
        header1line1.setY(pageName.getY() + pageName.getMeasuredHeight() + ScreenController.getFullHeightInRelation(50));

        final TextView buttonTitle = new TextView(this);
        buttonTitle.setTextColor(Color.parseColor("#525b62"));
        buttonTitle.setGravity(Gravity.RIGHT);
        buttonTitle.setText("پس زمینه");
        buttonTitle.setTypeface(LoadFonts.sansRegMain);
        buttonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34  * ScreenController.heightRatio);
        componentDialog.addView(buttonTitle);
        buttonTitle.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Right-aligned: X is the dialog width minus the measured text width minus a 47-unit
        // margin, so the measure call must come first.
        buttonTitle.setX(componentDialog.getLayoutParams().width - buttonTitle.getMeasuredWidth() - ScreenController.getFullHeightInRelation(47));
        buttonTitle.setY(header1line1.getY() + ScreenController.getFullHeightInRelation(40));


        //TOP BUTTON LINE
        final RelativeLayout topButtonLine = new RelativeLayout(this);
        topButtonLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(topButtonLine);
        topButtonLine.getLayoutParams().width = (int) layoutWidth;
        topButtonLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        topButtonLine.setX(0);
        topButtonLine.setY(buttonTitle.getY() + buttonTitle.getMeasuredHeight() + ScreenController.getFullHeightInRelation(20));

        // The strip reports its selection as an index into this array, and done maps that index
        // back to the hue. setSelectedHue receives the hue previously written under "bg", so
        // changing values or order changes what is stored.
        final float[] hues = new float[] {175f, 162f, 138f, 113f, 92f, 73f, 56f, 41f, -6f, -25f, -39f, -65f, -95f, -114f, -127f, -145f};

        final BitmapColorView mainSettingView = new BitmapColorView(this, R.drawable.remove_shop_bg,
                (int) ScreenController.getFullHeightInRelation(90), hues);
        mainSettingView.setSelectedHue(bgColor);

        final HorizontalScrollView scrollView = new HorizontalScrollView(this);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        ViewUtils.setScrollbarColor(this, scrollView);
        scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        componentDialog.addView(scrollView);
        scrollView.getLayoutParams().width = (int) layoutWidth;
        scrollView.setX(0);
        scrollView.setY(topButtonLine.getY() + ScreenController.getFullHeightInRelation(20));
        // The scroll view and its content both take the height of the strip's bitmap.
        scrollView.getLayoutParams().height = mainSettingView.getBg2Bitmap().getHeight();
        // HorizontalScrollView accepts only one direct child, so it is cleared before scrollBase
        // is added.
        scrollView.removeAllViews();

        AbsoluteLayout scrollBase = new AbsoluteLayout(this);
        scrollView.addView(scrollBase);
        scrollBase.getLayoutParams().height = scrollView.getLayoutParams().height;
        scrollBase.setX(0);
        scrollBase.setY(0);

        scrollBase.addView(mainSettingView);
        // Width fits every swatch plus gaps: n * (bitmapWidth + gap) + gap. For example, 16 hues
        // with 80 px bitmaps and a 10 px gap give 16 * 90 + 10 = 1450 px, which is wider than the
        // dialog and so scrolls.
        mainSettingView.getLayoutParams().width = mainSettingView.getHues().length * (mainSettingView.getBg2Bitmap().getWidth() + mainSettingView.getGap()) + mainSettingView.getGap();
        mainSettingView.getLayoutParams().height = scrollView.getLayoutParams().height;
        mainSettingView.setX(0);
        mainSettingView.setY(0);


        //DOWN BUTTON LINE
        final RelativeLayout downButtonLine = new RelativeLayout(this);
        downButtonLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(downButtonLine);
        downButtonLine.getLayoutParams().width = (int) layoutWidth;
        downButtonLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        downButtonLine.setX(0);
        // Uses the scroll view's assigned layout height, since that view is never measured here.
        downButtonLine.setY(scrollView.getY() + scrollView.getLayoutParams().height + ScreenController.getFullHeightInRelation(20));

        final TextView levelItemTitle = new TextView(this);
        levelItemTitle.setTextColor(Color.parseColor("#525b62"));
        levelItemTitle.setGravity(Gravity.RIGHT);
        levelItemTitle.setText("دکمه بازگشت");
        levelItemTitle.setTypeface(LoadFonts.sansRegMain);
        levelItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34  * ScreenController.heightRatio);
        componentDialog.addView(levelItemTitle);
        levelItemTitle.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        levelItemTitle.setX(componentDialog.getLayoutParams().width - levelItemTitle.getMeasuredWidth() - ScreenController.getFullHeightInRelation(47));
        levelItemTitle.setY(downButtonLine.getY() + ScreenController.getFullHeightInRelation(40));


        //TOP LEVEL ITEM LINE
        final RelativeLayout toplevelItemLine = new RelativeLayout(this);
        toplevelItemLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(toplevelItemLine);
        toplevelItemLine.getLayoutParams().width = (int) layoutWidth;
        toplevelItemLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        toplevelItemLine.setX(0);
        toplevelItemLine.setY(levelItemTitle.getY() + levelItemTitle.getMeasuredHeight() + ScreenController.getFullHeightInRelation(20));

        // Eighteen hues for the second strip. done maps the selected index back through this
        // array, and setSelectedHue receives the hue read from "button".
        final float[] levelItemHues = new float[] {180f, 157f, 139f, 112f, 72f, 51f, 36f, 20f, -27f, -51f, -66f, -82f, -102f, -122f, -142f, -166f, -180f, 0f};

        final BitmapColorView mainlevelItemColors = new BitmapColorView(this, R.drawable.level_go_back,
                (int) ScreenController.getFullHeightInRelation(90), levelItemHues);
        mainlevelItemColors.setSelectedHue(btnColor);

        final HorizontalScrollView levelItemScrollView = new HorizontalScrollView(this);
        levelItemScrollView.setVerticalScrollBarEnabled(false);
        levelItemScrollView.setHorizontalScrollBarEnabled(false);
        ViewUtils.setScrollbarColor(this, levelItemScrollView);
        levelItemScrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        componentDialog.addView(levelItemScrollView);
        levelItemScrollView.getLayoutParams().width = (int) layoutWidth;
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
        // Same width rule as the first strip, applied to 18 swatches.
        mainlevelItemColors.getLayoutParams().width = mainlevelItemColors.getHues().length * (mainlevelItemColors.getBg2Bitmap().getWidth() + mainlevelItemColors.getGap()) + mainlevelItemColors.getGap();
        mainlevelItemColors.getLayoutParams().height = levelItemScrollView.getLayoutParams().height;
        mainlevelItemColors.setX(0);
        mainlevelItemColors.setY(0);



        //DOWN LEVEL ITEM LINE
        final RelativeLayout downlevelItemLine = new RelativeLayout(this);
        downlevelItemLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(downlevelItemLine);
        downlevelItemLine.getLayoutParams().width = (int) layoutWidth;
        downlevelItemLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        downlevelItemLine.setX(0);
        downlevelItemLine.setY(levelItemScrollView.getY() + levelItemScrollView.getLayoutParams().height + ScreenController.getFullHeightInRelation(20));



        //DONE
        final RelativeLayout header1line2 = new RelativeLayout(this);
        header1line2.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line2);
        header1line2.getLayoutParams().width = (int) layoutWidth;
        header1line2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line2.setX(0);
        // A larger 50-unit gap separates the action row from the pickers.
        header1line2.setY(downlevelItemLine.getY() + downlevelItemLine.getLayoutParams().height + ScreenController.getFullHeightInRelation(50));



        final TextView done = new TextView(this);
        done.setTextColor(Color.parseColor("#2772b3"));
        done.setGravity(Gravity.RIGHT);
        done.setText("اعمال");
        done.setTypeface(LoadFonts.sansMed);
        componentDialog.addView(done);
        done.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        // Both actions are laid out from the left edge, done at 51 units and cancel at 167, with
        // cancel copying done's Y.
        done.setX(ScreenController.getFullHeightInRelation(51));
        done.setY(header1line2.getY() + ScreenController.getFullHeightInRelation(50));

        //CANCEL
        TextView cancel = new TextView(this);
        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        cancel.setText("انصراف");
        cancel.setTypeface(LoadFonts.sansMed);
        componentDialog.addView(cancel);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Finishing without setResult hands the caller RESULT_CANCELED with no data.
                finish();
            }
        });
        cancel.setX(ScreenController.getFullHeightInRelation(167));
        cancel.setY(done.getY());


        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                JSONObject o = new JSONObject();
                try {
                    // Casting the float hue to int gives the caller the same integer form that
                    // onCreate reads with getInt; (int) -6f is -6.
                    o.put("bg", (int) hues[mainSettingView.getSelected()]);
                    o.put("button", (int) levelItemHues[mainlevelItemColors.getSelected()]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String data = o.toString();
                Intent returnData = new Intent();
                returnData.putExtra("data", data);
                setResult(RESULT_OK, returnData);
                finish();
            }
        });



        // Scrolls both strips to their right end after a 100 ms delay, once the views have been
        // attached in onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_RIGHT);
                levelItemScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
            }
        }, 100);



        // An empty listener makes the dialog clickable, so taps on it are consumed there rather
        // than reaching the root behind it.
        componentDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });
    }


}
