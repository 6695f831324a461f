/*
 * Shows a centred colour picker for the main page's buttons: a horizontally scrolling
 * BitmapColorView receives the hues array and is preselected from the "button" int in the
 * launching Intent's "data" JSON. onCreate builds and places each view absolutely, stacking every
 * row under the one above, then posts a delayed scroll to the strip's right end. Pressing done
 * returns {"button": value} as the "data" extra with RESULT_OK, where value is the hues entry at
 * the view's selected index. Cancel finishes with no result.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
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

public class ComponentMenuColors extends Activity {


    /**
     * Root AbsoluteLayout from R.layout.game; componentDialog and everything inside it hang off
     * this view.
     */
    AbsoluteLayout viewRoot;

    private Handler handler;
    private AbsoluteLayout markerHelpPlace;
    private ImageView markerHelpArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        viewRoot = (AbsoluteLayout)findViewById(R.id.view_root);
        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));
        ScreenController.init(this);
        LoadFonts.loadFont(this);



        String resultData = getIntent().getExtras().getString("data");
        // Stays -1 when the extra is not valid JSON or has no int "button", and that -1 is then
        // passed to setSelectedHue.
        int buttonColor = -1;

        try {
            JSONObject jsonObject = new JSONObject(resultData);
            buttonColor = jsonObject.getInt("button");
        } catch (JSONException e) {
            e.printStackTrace();
        }



        ///////////////////////////////
        // components dialog
        //////////////////////////////

        AbsoluteLayout componentDialog = new AbsoluteLayout(this);
        viewRoot.addView(componentDialog);
        componentDialog.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(550);
        // Width by fixed ratio: if getFullHeightInRelation(550) returns 550, width is
        // 550*1.20545... = 663, the same width the social dialog gets from 720*0.92083....
        componentDialog.getLayoutParams().width = (int)(componentDialog.getLayoutParams().height*1.2054545454545456);
        componentDialog.setX(ScreenController.screenWidth/2-componentDialog.getLayoutParams().width/2);
        componentDialog.setY(ScreenController.screenHeight/2-componentDialog.getLayoutParams().height/2);
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);


        //// HEADER

        TextView pageName = new TextView(this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        pageName.setText("رنگ بندی صفحه اصلی");
        pageName.setTypeface(LoadFonts.sansRegMain);
        componentDialog.addView(pageName);
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38*ScreenController.heightRatio);
        // The natural height from this UNSPECIFIED measure puts header1line1 50 units below the
        // title.
        pageName.measure(0,0);
        pageName.getLayoutParams().width = componentDialog.getLayoutParams().width - (int)(2*ScreenController.getFullHeightInRelation(39));
        pageName.setX(componentDialog.getLayoutParams().width/2-pageName.getLayoutParams().width/2);
        pageName.setY(ScreenController.getFullHeightInRelation(40));



        //header 1 line

        RelativeLayout header1line1 = new RelativeLayout(this);
        header1line1.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line1);
        header1line1.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line1.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(1);
        header1line1.setX(0);
        header1line1.setY(pageName.getY()+pageName.getMeasuredHeight()+ScreenController.getFullHeightInRelation(50));




        ///////////////////////////////
        // button settings
        //////////////////////////////

        // button title
        TextView buttonTitle = new TextView(this);
        buttonTitle.setTextColor(Color.parseColor("#525b62"));
        buttonTitle.setGravity(Gravity.RIGHT);
        buttonTitle.setText("دکمه ها");
        buttonTitle.setTypeface(LoadFonts.sansRegMain);
        buttonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,34*ScreenController.heightRatio);
        componentDialog.addView(buttonTitle);
        buttonTitle.measure(0,0);
        // Right-aligns the label 47 units from the dialog's right edge using its measured width: a
        // 663-wide dialog and a 120-wide label give x = 663 - 120 - 47 = 496.
        buttonTitle.setX(componentDialog.getLayoutParams().width-buttonTitle.getMeasuredWidth()-ScreenController.getFullHeightInRelation(47));
        buttonTitle.setY(header1line1.getY()+ScreenController.getFullHeightInRelation(40));


        //buttontopline
        RelativeLayout topButtonLine = new RelativeLayout(this);
        topButtonLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(topButtonLine);
        topButtonLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
        topButtonLine.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(1);
        topButtonLine.setX(0);
        topButtonLine.setY(buttonTitle.getY()+buttonTitle.getMeasuredHeight()+ScreenController.getFullHeightInRelation(20));


        // Thirteen values; done returns the entry at mainSettingView.getSelected(), so that index
        // must stay within 0..12, and reordering the array changes which value each position
        // returns.
        final float[] hues = new float[]{170, 130, 112, 80, 60, 47, 28, -55,-80,-124,-156,-180,0};

        final BitmapColorView mainSettingView = new BitmapColorView(this, R.drawable.setting_setting,(int)ScreenController.getFullHeightInRelation(150),hues);
        // The incoming value is a hues entry (or -1), not an index; done writes the entry itself,
        // so a result that is fed back in round-trips through setSelectedHue.
        mainSettingView.setSelectedHue(buttonColor);

        final HorizontalScrollView scrollView = new HorizontalScrollView(this);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        ViewUtils.setScrollbarColor(this,scrollView);
        scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        componentDialog.addView(scrollView);
        scrollView.getLayoutParams().width = componentDialog.getLayoutParams().width;
        scrollView.setX(0);
        scrollView.setY(topButtonLine.getY()+ScreenController.getFullHeightInRelation(20));
        // The strip height comes from the bitmap returned by getBg2Bitmap(), so a different
        // drawable resizes this row and shifts every view stacked below it.
        scrollView.getLayoutParams().height = mainSettingView.getBg2Bitmap().getHeight();
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
            }
        });

        // HorizontalScrollView takes a single direct child, so scrollBase is that child and holds
        // mainSettingView; clearing first keeps the child count at one.
        scrollView.removeAllViews();
        AbsoluteLayout scrollBase = new AbsoluteLayout(this);
        scrollView.addView(scrollBase);
        scrollBase.getLayoutParams().height = scrollView.getLayoutParams().height;
        scrollBase.setX(0);
        scrollBase.setY(0);
        scrollBase.addView(mainSettingView);

        // one slot per hue plus the gaps between and around them
        mainSettingView.getLayoutParams().width = mainSettingView.getHues().length*(mainSettingView.getBg2Bitmap().getWidth()+mainSettingView.getGap())+mainSettingView.getGap();
        mainSettingView.getLayoutParams().height = scrollView.getLayoutParams().height;
        mainSettingView.setX(0);
        mainSettingView.setY(0);



        //button down line
        RelativeLayout downButtonLine = new RelativeLayout(this);
        downButtonLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(downButtonLine);
        downButtonLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
        downButtonLine.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(1);
        downButtonLine.setX(0);
        // Uses the strip's layout height because the strip is never measured; the 20-unit gap
        // matches the padding above the strip.
        downButtonLine.setY(scrollView.getY()+scrollView.getLayoutParams().height+ScreenController.getFullHeightInRelation(20));



        ///////////////////////////////
        // header line 2
        //////////////////////////////

        RelativeLayout header1line2 = new RelativeLayout(this);
        header1line2.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line2);
        header1line2.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line2.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(1);
        header1line2.setX(0);
        // Marks the top of the button row, and done takes its y 50 units below it.
        header1line2.setY(downButtonLine.getY()+downButtonLine.getLayoutParams().height+ScreenController.getFullHeightInRelation(50));



        ///////////////////////////////
        // menu buttons
        //////////////////////////////

        final TextView done = new TextView(this);
        done.setTextColor(Color.parseColor("#2772b3"));
        done.setGravity(Gravity.RIGHT);
        done.setText("اعمال");
        done.setTypeface(LoadFonts.sansMed);
        componentDialog.addView(done);
        done.setTextSize(TypedValue.COMPLEX_UNIT_PX,36*ScreenController.heightRatio);
        done.setX(ScreenController.getFullHeightInRelation(51));
        done.setY(header1line2.getY()+ScreenController.getFullHeightInRelation(50));

        TextView cancel = new TextView(this);
        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        cancel.setText("انصراف");
        cancel.setTypeface(LoadFonts.sansMed);
        componentDialog.addView(cancel);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,36*ScreenController.heightRatio);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without setResult, so the caller receives RESULT_CANCELED and no "data"
                // extra.
                finish();
            }
        });
        cancel.setX(ScreenController.getFullHeightInRelation(167));
        cancel.setY(done.getY());


        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Sends the value at the selected index, cast to int, not the index itself:
                    // index 7 returns -55, and the last index returns 0.
                    jsonObject.put("button",(int)hues[mainSettingView.getSelected()]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String data = jsonObject.toString();

                Intent output = new Intent();
                output.putExtra("data",data);

                // The result has to be set before finish() so it reaches the caller's
                // onActivityResult.
                setResult(RESULT_OK,output);
                finish();
            }
        });



        // scroll to the right end once the layout has settled
        final Handler handler2 = new Handler();
        // Handler() binds to the looper of the thread running onCreate, so the scroll runs on the
        // UI thread 100 ms later.
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        },100);




        // swallow taps on the dialog itself
        componentDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }
}
