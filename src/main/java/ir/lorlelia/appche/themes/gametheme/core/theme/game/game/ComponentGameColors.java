/*
 * Shows a modal colour picker over a dimmed backdrop. It reads the current background and key hues
 * from the "data" JSON extra and builds two horizontally scrolling rows of hue-shifted swatches
 * (BitmapColorView). Apply returns the chosen hues as JSON under the same "data" key, and cancel
 * just finishes. Layout is done by hand in an AbsoluteLayout, and each row's Y is computed from
 * the element above it, so the order of steps in onCreate matters.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.game;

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
 * Runs as its own activity; a caller starts it for a result and receives the picked hues in the
 * "data" extra of the returned intent.
 */
public class ComponentGameColors extends Activity {



    private ImageView markerHelpArrow;

    private AbsoluteLayout markerHelpPlace;

    private Handler handler;

    AbsoluteLayout viewRoot;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);

        viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);
        // The root gets a half-transparent black fill (alpha 0x88), so whatever lies behind shows
        // through, darkened, around the dialog.
        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));

        // Both calls run before the layout code below, which reads ScreenController sizes and
        // LoadFonts typefaces.
        ScreenController.init(this);

        LoadFonts.loadFont(this);

        // The caller must supply a "data" string extra holding a JSON object with integer "bg" and
        // "key" hues; getExtras() is dereferenced directly.
        String resultData =  getIntent().getExtras().getString("data");
        // -1 is what reaches setSelectedHue when parsing fails; if "bg" parses but "key" is
        // missing, only the key hue stays -1, because getInt throws at that point.
        int selectedBgHue = -1;
        int selectedKeyHue = -1;
        try {
            JSONObject jsonObject = new JSONObject(resultData);
            selectedBgHue  = jsonObject.getInt("bg");
            selectedKeyHue = jsonObject.getInt("key");
        }
        catch (JSONException e1) {
            e1.printStackTrace();
        }

        final AbsoluteLayout componentDialog = new AbsoluteLayout(this);
        viewRoot.addView(componentDialog);
        // Dialog height is scaled from 850 and width is 78% of it, e.g. a 1000 px height gives
        // (int) 780.0 = 780 px width; the next two lines centre the dialog on the screen.
        componentDialog.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(850);
        componentDialog.getLayoutParams().width = (int) (componentDialog.getLayoutParams().height*.78);
        componentDialog.setX((ScreenController.screenWidth/2)-(componentDialog.getLayoutParams().width/2));
        componentDialog.setY((ScreenController.screenHeight/2)-(componentDialog.getLayoutParams().height/2));
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);



        TextView pageName = new TextView(this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        pageName.setText("رنگ بندی صفحه بازی");
        pageName.setTypeface(LoadFonts.sansRegMain);
        componentDialog.addView(pageName);
        // Text sizes are raw pixels multiplied by heightRatio, so they scale with screen height
        // like the rest of the layout.
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * ScreenController.heightRatio);
        // measure(0, 0) uses UNSPECIFIED specs and yields a measured height before any layout
        // pass; the separator below needs getMeasuredHeight for its Y.
        pageName.measure(0, 0);
        // The title spans the dialog minus a 39-unit margin on each side and is centred
        // horizontally; right gravity keeps the text against its right edge.
        pageName.getLayoutParams().width = componentDialog.getLayoutParams().width-(int)(ScreenController.getFullHeightInRelation(39)*2);
        pageName.setX((componentDialog.getLayoutParams().width/2)-(pageName.getLayoutParams().width/2));
        pageName.setY(ScreenController.getFullHeightInRelation(40));


        final RelativeLayout header1line1 = new RelativeLayout(this);
        header1line1.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line1);
        header1line1.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line1.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(1);
        header1line1.setX(0);
        // Rows are stacked by hand: each Y is the previous element's Y plus its height plus a
        // scaled gap, so inserting a row means shifting the Y of everything after it.
        header1line1.setY(pageName.getY()+pageName.getMeasuredHeight()+ScreenController.getFullHeightInRelation(50));

        TextView buttonTitle = new TextView(this);
        buttonTitle.setTextColor(Color.parseColor("#525b62"));
        buttonTitle.setGravity(Gravity.RIGHT);
        buttonTitle.setText("پس زمینه");
        buttonTitle.setTypeface(LoadFonts.sansRegMain);
        buttonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);
        componentDialog.addView(buttonTitle);
        buttonTitle.measure(0, 0);
        // Section labels are right-aligned: X = dialog width − measured text width − 47 scaled
        // units.
        buttonTitle.setX(componentDialog.getLayoutParams().width - buttonTitle.getMeasuredWidth() - ScreenController.getFullHeightInRelation(47));
        buttonTitle.setY(header1line1.getY() + ScreenController.getFullHeightInRelation(40));

        final RelativeLayout topButtonLine = new RelativeLayout(this);
        topButtonLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(topButtonLine);
        topButtonLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
        topButtonLine.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(1);
        topButtonLine.setX(0);
        topButtonLine.setY(buttonTitle.getY()+buttonTitle.getMeasuredHeight()+ScreenController.getFullHeightInRelation(20));

        // Hue offsets for the 19 background swatches. On Apply, the index from getSelected() is
        // looked up in this same array, so reordering it changes which value is saved for a given
        // swatch.
        final float[] hues = new float[]{180,161,136 ,106 ,84 ,63,50,34,15,5,-36,-56,-87,-111,-133,-155,-164,-171,0};

        // Swatches are built from game_back2 at a scaled height of 90, and the saved background
        // hue is handed over through setSelectedHue.
        final BitmapColorView mainSettingView = new BitmapColorView(this, R.drawable.game_back2, (int) ScreenController.getFullHeightInRelation(90), hues);
        mainSettingView.setSelectedHue(selectedBgHue);
        final HorizontalScrollView scrollView = new HorizontalScrollView(this);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        ViewUtils.setScrollbarColor(this, scrollView);
        scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        componentDialog.addView(scrollView);
        scrollView.getLayoutParams().width = componentDialog.getLayoutParams().width;
        scrollView.setX(0);
        scrollView.setY(topButtonLine.getY()+ScreenController.getFullHeightInRelation(20));
        // The scroll row is exactly one swatch bitmap tall, using the bitmap the view built.
        scrollView.getLayoutParams().height = mainSettingView.getBg2Bitmap().getHeight();

        scrollView.removeAllViews();
        // HorizontalScrollView holds a single direct child, so scrollBase wraps the swatch view
        // and carries the row height.
        AbsoluteLayout scrollBase = new AbsoluteLayout(this);
        scrollView.addView(scrollBase);
        scrollBase.getLayoutParams().height = scrollView.getLayoutParams().height;
        scrollBase.setX(0);
        scrollBase.setY(0);

        scrollBase.addView(mainSettingView);
        // The content width fits every swatch, a gap before each one and one trailing gap:
        // n·(w+g)+g. With 19 hues, w = 80 and g = 10 that is 19·90+10 = 1720 px, wider than the
        // dialog, which is what lets the row scroll.
        mainSettingView.getLayoutParams().width = (mainSettingView.getHues().length*(mainSettingView.getBg2Bitmap().getWidth()+mainSettingView.getGap()))+mainSettingView.getGap();
        mainSettingView.getLayoutParams().height = scrollView.getLayoutParams().height;
        mainSettingView.setX(0);
        mainSettingView.setY(0);

        final RelativeLayout downButtonLine = new RelativeLayout(this);
        downButtonLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(downButtonLine);
        downButtonLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
        downButtonLine.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(1);
        downButtonLine.setX(0);
        // The lower separator sits 20 units below the scroll row's bottom edge, found from its
        // layout height because the scroll view has not been measured yet.
        downButtonLine.setY(scrollView.getY()+scrollView.getLayoutParams().height+ScreenController.getFullHeightInRelation(20));



        TextView levelItemTitle = new TextView(this);
        levelItemTitle.setTextColor(Color.parseColor("#525b62"));
        levelItemTitle.setGravity(Gravity.RIGHT);
        levelItemTitle.setText("کلیدها");
        levelItemTitle.setTypeface(LoadFonts.sansRegMain);
        levelItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);
        componentDialog.addView(levelItemTitle);
        levelItemTitle.measure(0, 0);
        levelItemTitle.setX(componentDialog.getLayoutParams().width - levelItemTitle.getMeasuredWidth() - ScreenController.getFullHeightInRelation(47));
        levelItemTitle.setY(downButtonLine.getY() + ScreenController.getFullHeightInRelation(40));

        final RelativeLayout toplevelItemLine = new RelativeLayout(this);
        toplevelItemLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(toplevelItemLine);
        toplevelItemLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
        toplevelItemLine.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(1);
        toplevelItemLine.setX(0);
        toplevelItemLine.setY(levelItemTitle.getY() + levelItemTitle.getMeasuredHeight() + ScreenController.getFullHeightInRelation(20));

        // 26 hue offsets for the key swatches; as with hues, Apply reads the selected entry from
        // this array by index.
        final float[] levelItemHues = new float[]{180,161,144 ,128 ,112 ,90,76,60,42,28,15,1,-17,-28,-41,-57, -77, -92, -108,-125,-140,-150,-158,-167,-175,0};

        // Key swatches use game_key_background at a scaled height of 58, with the saved key hue
        // passed in through setSelectedHue.
        final BitmapColorView mainlevelItemColors = new BitmapColorView(this, R.drawable.game_key_background, (int) ScreenController.getFullHeightInRelation(58), levelItemHues);
        mainlevelItemColors.setSelectedHue(selectedKeyHue);
        final HorizontalScrollView levelItemScrollView = new HorizontalScrollView(this);
        levelItemScrollView.setVerticalScrollBarEnabled(false);
        levelItemScrollView.setHorizontalScrollBarEnabled(false);
        ViewUtils.setScrollbarColor(this, levelItemScrollView);
        levelItemScrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        componentDialog.addView(levelItemScrollView);
        levelItemScrollView.getLayoutParams().width = componentDialog.getLayoutParams().width;
        levelItemScrollView.setX(0);
        levelItemScrollView.setY(toplevelItemLine.getY()+ScreenController.getFullHeightInRelation(20));
        levelItemScrollView.getLayoutParams().height = mainlevelItemColors.getBg2Bitmap().getHeight();

        levelItemScrollView.removeAllViews();
        AbsoluteLayout levelItemScrollBase = new AbsoluteLayout(this);
        levelItemScrollView.addView(levelItemScrollBase);
        levelItemScrollBase.getLayoutParams().height = levelItemScrollView.getLayoutParams().height;
        levelItemScrollBase.setX(0);
        levelItemScrollBase.setY(0);

        levelItemScrollBase.addView(mainlevelItemColors);
        // Same width rule as the background row: with 26 hues it is 26·(w+g)+g.
        mainlevelItemColors.getLayoutParams().width = (mainlevelItemColors.getHues().length*(mainlevelItemColors.getBg2Bitmap().getWidth()+mainlevelItemColors.getGap()))+mainlevelItemColors.getGap();
        mainlevelItemColors.getLayoutParams().height = levelItemScrollView.getLayoutParams().height;
        mainlevelItemColors.setX(0);
        mainlevelItemColors.setY(0);

        final RelativeLayout downlevelItemLine = new RelativeLayout(this);
        downlevelItemLine.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(downlevelItemLine);
        downlevelItemLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
        downlevelItemLine.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(1);
        downlevelItemLine.setX(0);
        downlevelItemLine.setY(levelItemScrollView.getY()+levelItemScrollView.getLayoutParams().height+ScreenController.getFullHeightInRelation(20));

        final RelativeLayout header1line2 = new RelativeLayout(this);
        header1line2.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line2);
        header1line2.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line2.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(1);
        header1line2.setX(0);
        // This closing separator leaves a 50-unit gap, larger than the 20-unit gaps inside the
        // sections, before the action row.
        header1line2.setY(downlevelItemLine.getY()+downlevelItemLine.getLayoutParams().height+ScreenController.getFullHeightInRelation(50));

        TextView done = new TextView(this);
        done.setTextColor(Color.parseColor("#2772b3"));
        done.setGravity(Gravity.RIGHT);
        done.setText("اعمال");
        done.setTypeface(LoadFonts.sansMed);
        componentDialog.addView(done);
        done.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        // Apply and cancel share one baseline near the left edge, at 51 and 167 scaled units.
        done.setX(ScreenController.getFullHeightInRelation(51));
        done.setY(header1line2.getY() + ScreenController.getFullHeightInRelation(50));



        TextView cancel = new TextView(this);
        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        cancel.setText("انصراف");
        cancel.setTypeface(LoadFonts.sansMed);
        componentDialog.addView(cancel);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);

        // Cancel finishes without setResult, so the caller gets RESULT_CANCELED and no data.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                    // Each hue is read from its array at the view's selected index and cast to
                    // int, matching the getInt calls that read the values back in onCreate.
                    jsonObject.put("bg",(int)hues[mainSettingView.getSelected()]);
                    jsonObject.put("key",(int)levelItemHues[mainlevelItemColors.getSelected()]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String data = jsonObject.toString();
                Intent output = new Intent();
                output.putExtra("data", data);
                // The result goes under the same "data" key that onCreate reads, so it can be
                // passed straight back in as the next launch's input.
                setResult(RESULT_OK,output);
                finish();

            }
        });

        final Handler handler = new Handler();
        // The scroll is delayed 100 ms so it runs after the first layout, when the rows know their
        // content width; FOCUS_RIGHT shows the right end of each row first, next to the
        // right-aligned labels.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                levelItemScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        }, 100);

        // swallow clicks so taps inside the dialog do nothing
        componentDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }


}
