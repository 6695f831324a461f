/*
 * Shows a centred dialog over a dimmed backdrop for editing two social handles, prefilled from the
 * JSON string in the launching Intent's "data" extra, whose "title" key becomes the header text.
 * onCreate builds every view in code and places each one at an absolute x and y. Each block takes
 * its y from the view above it, so the blocks must be built top to bottom. Pressing done packs
 * both field texts into a new JSON object under "telegram" and "instagram", returns it as the
 * "data" extra with RESULT_OK, and finishes. Cancel finishes without a result, so the caller gets
 * RESULT_CANCELED.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseSocialTypeComponent extends Activity {
    /**
     * Root AbsoluteLayout from R.layout.game; the whole dialog hangs off it through
     * componentDialog.
     */
    AbsoluteLayout viewRoot;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        viewRoot = (AbsoluteLayout)findViewById(R.id.view_root);
        // Alpha 0x88 (136 of 255) makes the backdrop half-transparent black, so the launching
        // screen stays dimly visible behind the dialog.
        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));
        // Both are set up before any view is built, because every size below reads
        // ScreenController values and every label takes a LoadFonts typeface.
        ScreenController.init(this);
        LoadFonts.loadFont(this);


        //getting data
        String data = getIntent().getExtras().getString("data");

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        ///////////////////////////////
        // components dialog
        //////////////////////////////

        AbsoluteLayout componentDialog = new AbsoluteLayout(this);
        // The view is added before its params are touched, because addView gives it AbsoluteLayout
        // params and the lines below size whatever getLayoutParams() returns.
        viewRoot.addView(componentDialog);
        componentDialog.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(720);
        // Width follows height by a fixed ratio: if getFullHeightInRelation(720) returns 720,
        // width is (int)(720*0.92083...) = 663.
        componentDialog.getLayoutParams().width = (int)(componentDialog.getLayoutParams().height*0.9208333333333333);
        // Centres with integer halves: a 1080-wide screen and a 663-wide dialog give x = 540 - 331
        // = 209.
        componentDialog.setX(ScreenController.screenWidth/2-componentDialog.getLayoutParams().width/2);
        componentDialog.setY(ScreenController.screenHeight/2-componentDialog.getLayoutParams().height/2);
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);


        //// HEADER

        TextView pageName = new TextView(this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        try {
            pageName.setText(jsonObject.getString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pageName.setTypeface(LoadFonts.sansRegMain);
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38*ScreenController.heightRatio);
        componentDialog.addView(pageName);
        // measure(0,0) passes UNSPECIFIED specs, so getMeasuredHeight() holds the title's natural
        // height before any layout pass; headerLine uses it to sit under the title.
        pageName.measure(0,0);
        // The label spans the dialog less a 39-unit margin on each side, and the centring x below
        // combines with right gravity to align the text at the right margin.
        pageName.getLayoutParams().width = componentDialog.getLayoutParams().width - (int)(2*ScreenController.getFullHeightInRelation(39));
        pageName.setX(componentDialog.getLayoutParams().width/2-pageName.getLayoutParams().width/2);
        pageName.setY(ScreenController.getFullHeightInRelation(40));



        //header 1 line

        AbsoluteLayout headerLine = new AbsoluteLayout(this);
        headerLine.setBackgroundColor(Color.parseColor("#f0f0f0"));
        componentDialog.addView(headerLine);
        headerLine.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(2);
        headerLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
        headerLine.setX(0);
        // Sits 40 units under the title's measured bottom; later blocks take their y from the view
        // above in the same way, so moving one block shifts everything after it.
        headerLine.setY(pageName.getY()+pageName.getMeasuredHeight()+ScreenController.getFullHeightInRelation(40));





        // telegram title
        final TextView typeTitle = new TextView(this);
        typeTitle.setTextColor(Color.parseColor("#18222a"));
        typeTitle.setGravity(Gravity.RIGHT);
        typeTitle.setText("تلگرام : ");
        typeTitle.setTypeface(LoadFonts.sansRegMain);
        typeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,34*ScreenController.heightRatio);
        componentDialog.addView(typeTitle);
        typeTitle.measure(0,0);
        typeTitle.getLayoutParams().width = componentDialog.getLayoutParams().width - (int)(2*ScreenController.getFullHeightInRelation(39));
        typeTitle.setX(componentDialog.getLayoutParams().width/2-typeTitle.getLayoutParams().width/2);
        // Offset is counted from the line's top, so the 2-unit line height falls inside the
        // 40-unit gap.
        typeTitle.setY(headerLine.getY()+ ScreenController.getFullHeightInRelation(40));




        //////////
        // telegram field
        /////////
        final AbsoluteLayout textFieldPlace = new AbsoluteLayout(this);
        componentDialog.addView(textFieldPlace);
        textFieldPlace.getLayoutParams().height =(int) ScreenController.getFullHeightInRelation(80);
        // The frame's width is tied to its height by ratio: an 80-unit height gives
        // (int)(80*7.2976...) = 583.
        textFieldPlace.getLayoutParams().width = (int)(textFieldPlace.getLayoutParams().height*7.2976190476190474);
        textFieldPlace.setX(componentDialog.getLayoutParams().width/2- textFieldPlace.getLayoutParams().width/2);
        // Reads typeTitle's measured height from the measure(0,0) call above, so that call has to
        // stay ahead of this line.
        textFieldPlace.setY(typeTitle.getY()+typeTitle.getMeasuredHeight()+ScreenController.getFullHeightInRelation(23));
        // Starts with the active drawable; the focus listener below swaps it whenever focus
        // changes.
        textFieldPlace.setBackgroundResource(R.drawable.gallery_edit_round_active);



        final EditText textField = new EditText(this);
        textField.setHint("@ ...");
        textField.setTextColor(Color.parseColor("#545b65"));
        textField.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        textField.setSingleLine(true);
        textField.setHintTextColor(Color.parseColor("#999ea4"));
        try {
            // Prefills the field with the incoming "telegram" value, so the caller's current
            // handle appears for editing.
            textField.setText(jsonObject.getString("telegram"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        textField.setTypeface(LoadFonts.sansMed);
        // Added to the frame rather than the dialog, so the x and y below are relative to
        // textFieldPlace.
        textFieldPlace.addView(textField);
        textField.setTextSize(TypedValue.COMPLEX_UNIT_PX,35*ScreenController.heightRatio);
        // Insets the text 21 units from each frame edge, so 583 - 2*21 = 541 with the numbers
        // above; the height equals the frame's, so the y below works out to 0.
        textField.getLayoutParams().width = textFieldPlace.getLayoutParams().width - (int)(2*ScreenController.getFullHeightInRelation(21));
        textField.getLayoutParams().height = textFieldPlace.getLayoutParams().height;
        textField.setX(textFieldPlace.getLayoutParams().width/2- textField.getLayoutParams().width/2);
        textField.setY(textFieldPlace.getLayoutParams().height/2- textField.getLayoutParams().height/2);
        // A transparent background lets the frame's rounded drawable show through as the field's
        // border.
        textField.setBackgroundColor(Color.TRANSPARENT);
        textField.requestFocus();

        // Only the frame drawable depends on focus; both branches set the text colour to #545b65.
        textField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    textFieldPlace.setBackgroundResource(R.drawable.gallery_edit_round_active);
                    textField.setTextColor(Color.parseColor("#545b65"));
                }else{

                    textFieldPlace.setBackgroundResource(R.drawable.text_edit_round_deactive);
                    textField.setTextColor(Color.parseColor("#545b65"));
                }
            }
        });








        //instagram title
        final TextView typeTitle2 = new TextView(this);
        typeTitle2.setTextColor(Color.parseColor("#18222a"));
        typeTitle2.setGravity(Gravity.RIGHT);
        typeTitle2.setText("اینستاگرام : ");
        typeTitle2.setTypeface(LoadFonts.sansRegMain);
        typeTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX,34*ScreenController.heightRatio);
        componentDialog.addView(typeTitle2);
        typeTitle2.measure(0,0);
        typeTitle2.getLayoutParams().width = componentDialog.getLayoutParams().width - (int)(2*ScreenController.getFullHeightInRelation(39));
        typeTitle2.setX(componentDialog.getLayoutParams().width/2-typeTitle2.getLayoutParams().width/2);
        // Placed 40 units under the telegram frame's bottom, using the frame's layout height
        // because the frame is never measured.
        typeTitle2.setY(textFieldPlace.getY()+textFieldPlace.getLayoutParams().height+ScreenController.getFullHeightInRelation(40));




        //////////
        // instagram field
        /////////
        final AbsoluteLayout textFieldPlace2 = new AbsoluteLayout(this);
        componentDialog.addView(textFieldPlace2);
        textFieldPlace2.getLayoutParams().height =(int) ScreenController.getFullHeightInRelation(80);
        textFieldPlace2.getLayoutParams().width = (int)(textFieldPlace2.getLayoutParams().height*7.2976190476190474);
        textFieldPlace2.setX(componentDialog.getLayoutParams().width/2- textFieldPlace2.getLayoutParams().width/2);
        textFieldPlace2.setY(typeTitle2.getY()+typeTitle2.getMeasuredHeight()+ScreenController.getFullHeightInRelation(23));
        textFieldPlace2.setBackgroundResource(R.drawable.gallery_edit_round_active);



        // Mirrors textField but reads the "instagram" key; done returns its text under
        // "instagram".
        final EditText textField2 = new EditText(this);
        textField2.setHint("@ ...");
        textField2.setTextColor(Color.parseColor("#545b65"));
        textField2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        textField2.setSingleLine(true);
        textField2.setHintTextColor(Color.parseColor("#999ea4"));
        try {
            textField2.setText(jsonObject.getString("instagram"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        textField2.setTypeface(LoadFonts.sansMed);
        textFieldPlace2.addView(textField2);
        textField2.setTextSize(TypedValue.COMPLEX_UNIT_PX,35*ScreenController.heightRatio);
        textField2.getLayoutParams().width = textFieldPlace2.getLayoutParams().width - (int)(2*ScreenController.getFullHeightInRelation(21));
        textField2.getLayoutParams().height = textFieldPlace2.getLayoutParams().height;
        textField2.setX(textFieldPlace2.getLayoutParams().width/2- textField2.getLayoutParams().width/2);
        textField2.setY(textFieldPlace2.getLayoutParams().height/2- textField2.getLayoutParams().height/2);
        textField2.setBackgroundColor(Color.TRANSPARENT);
        textField2.requestFocus();

        textField2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    textFieldPlace2.setBackgroundResource(R.drawable.gallery_edit_round_active);
                    textField2.setTextColor(Color.parseColor("#545b65"));
                }else {
                    textFieldPlace2.setBackgroundResource(R.drawable.text_edit_round_deactive);
                    textField2.setTextColor(Color.parseColor("#545b65"));
                }
            }
        });





        ///////////////////////////////
        // header line 1
        //////////////////////////////

        RelativeLayout header1line1 = new RelativeLayout(this);
        header1line1.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line1);
        header1line1.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line1.getLayoutParams().height = (int)ScreenController.getFullHeightInRelation(1);
        header1line1.setX(0);
        // This separator marks the top of the button row, and done and cancel take their y from
        // it.
        header1line1.setY(textFieldPlace2.getY()+textFieldPlace2.getLayoutParams().height+ScreenController.getFullHeightInRelation(50));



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
        // The buttons sit at fixed offsets from the dialog's left edge (51 and 167 units) rather
        // than centred; cancel copies done's y so the two share a row.
        done.setX(ScreenController.getFullHeightInRelation(51));
        done.setY(header1line1.getY()+ScreenController.getFullHeightInRelation(50));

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
                // A fresh object holding only the two handle keys; the incoming "title" is not
                // sent back.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("telegram",textField.getText().toString());
                    jsonObject.put("instagram",textField2.getText().toString());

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



        // swallow taps on the dialog itself
        componentDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }
}
