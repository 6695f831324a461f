/*
 * Shows a dimmed, full-screen activity with a centred dialog built by hand: a title, a divider, a
 * wrapped notice paragraph, a second divider and a confirm button. Each view is placed with
 * absolute X/Y values taken from ScreenController sizes. Vertical positions chain from top to
 * bottom, so each view is measured before the next one is placed under it. Both the confirm button
 * and the back key finish with RESULT_OK, but only back returns the incoming selectedPageIndex
 * extra. Typefaces are read from LoadFonts static fields, so LoadFonts.loadFont must already have
 * run.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

public class NotActiveAlertComponent extends Activity {

    AbsoluteLayout viewRoot;
    ImageView emptyPic;
    /**
     * When true, the confirm button also calls DemoAlertData.storeDemoAlert before it returns its
     * result.
     */
    boolean iap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game);
        viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);
        // Gives the root a semi-transparent black background (alpha 0x88).
        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));
        // Must run before any ScreenController size or ratio is read below.
        ScreenController.init(this);
        final AbsoluteLayout componentDialog = new AbsoluteLayout(this);
        viewRoot.addView(componentDialog);
        // The height comes from ScreenController, and the width keeps a fixed ratio to it: a
        // height of 450 px gives a width of 663 (450 × 1.47333…, cast to int).
        componentDialog.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(450);
        componentDialog.getLayoutParams().width = (int) (componentDialog.getLayoutParams().height * 1.4733333333333334);
        // Centres the dialog on screen: on a 1920-wide screen, a 663-wide dialog lands near x =
        // 960 − 331 = 629.
        componentDialog.setX(ScreenController.screenWidth / 2 - componentDialog.getLayoutParams().width / 2);
        componentDialog.setY(ScreenController.screenHeight / 2 - componentDialog.getLayoutParams().height / 2);
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);
        TextView pageName = new TextView(this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        pageName.setText("نکته");
        pageName.setTypeface(LoadFonts.sansRegMain);
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38f * ScreenController.heightRatio);
        componentDialog.addView(pageName);
        // Measuring with unspecified specs makes getMeasuredHeight nonzero before any layout pass.
        // The first divider's Y depends on that height.
        pageName.measure(0, 0);
        // The title spans the dialog width minus a 39-unit margin on each side and is then centred
        // horizontally.
        pageName.getLayoutParams().width = componentDialog.getLayoutParams().width - (int) (2 * ScreenController.getFullHeightInRelation(39));
        pageName.setX(componentDialog.getLayoutParams().width / 2 - pageName.getLayoutParams().width / 2);
        pageName.setY(ScreenController.getFullHeightInRelation(40));
        final RelativeLayout header1line1 = new RelativeLayout(this);
        header1line1.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line1);
        header1line1.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line1.setX(0);
        // Places the divider 40 units below the bottom edge of the title.
        header1line1.setY(pageName.getY() + pageName.getMeasuredHeight() + ScreenController.getFullHeightInRelation(40));
        final TextView noticText = new TextView(this);
        noticText.setTextColor(Color.parseColor("#525b62"));
        noticText.setGravity(Gravity.RIGHT);
        noticText.setText("پرداخت درون برنامه ای در حالت ساخت رایگان فعال نخواهد بود.");
        noticText.setTypeface(LoadFonts.sansWebReg);
        noticText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28f * ScreenController.heightRatio);
        componentDialog.addView(noticText);
        noticText.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - 2 * ScreenController.getFullHeightInRelation(39));
        // Measuring AT_MOST the intended width makes the measured height include wrapped lines, so
        // the second divider clears the whole paragraph.
        noticText.measure(View.MeasureSpec.makeMeasureSpec(noticText.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        noticText.setX(componentDialog.getLayoutParams().width / 2 - noticText.getLayoutParams().width / 2);
        // The paragraph starts 20 units below the first divider.
        noticText.setY(header1line1.getY() + ScreenController.getFullHeightInRelation(20));
        RelativeLayout header1line2 = new RelativeLayout(this);
        header1line2.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line2);
        header1line2.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line2.setX(0);
        // The second divider sits 50 units below the bottom of the paragraph.
        header1line2.setY(noticText.getY() + noticText.getMeasuredHeight() + ScreenController.getFullHeightInRelation(50));
        TextView done = new TextView(this);
        done.setTextColor(Color.parseColor("#2772b3"));
        done.setGravity(Gravity.RIGHT);
        done.setText("باشه");
        done.setTypeface(LoadFonts.sansMed);
        componentDialog.addView(done);
        done.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36f * ScreenController.heightRatio);
        // The confirm button is placed 51 units from the dialog's left edge and 40 units below the
        // second divider.
        done.setX(ScreenController.getFullHeightInRelation(51));
        done.setY(header1line2.getY() + ScreenController.getFullHeightInRelation(40));
        final TextView cancel = new TextView(this);
        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        cancel.setText("انصراف");
        cancel.setTypeface(LoadFonts.sansMed);
        // GONE hides the cancel button, so the confirm button is the only visible, tappable
        // action.
        cancel.setVisibility(View.GONE);
        componentDialog.addView(cancel);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36f * ScreenController.heightRatio);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        cancel.setX(ScreenController.getFullHeightInRelation(167));
        // The cancel button shares the confirm button's row.
        cancel.setY(done.getY());
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                    if(iap)
                    DemoAlertData.storeDemoAlert(NotActiveAlertComponent.this);
                    // This result intent carries no extras, unlike the one from the back key.
                    Intent output = new Intent();
                    setResult(RESULT_OK, output);
                    finish();

            }
        });
        // An empty listener makes the dialog body clickable, so taps on it are consumed there and
        // are not passed to the views behind it.
        componentDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
    }


    /**
     * Back also finishes with RESULT_OK and copies the int extra selectedPageIndex from the
     * launching intent into the result. It reads getIntent().getExtras(), so the launcher is
     * expected to supply extras.
     */
    @Override
    public void onBackPressed() {
        Intent output = new Intent();
        output.putExtra("selectedPageIndex", getIntent().getExtras().getInt("selectedPageIndex"));
        setResult(RESULT_OK, output);
        finish();
    }
}
