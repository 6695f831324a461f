/*
 * Shows a centred dialog over a dimmed screen where the user picks three background images, then
 * hands the choices back to the caller. onCreate reads a JSON "data" extra with keys bg1, bg2 and
 * bg3 into three string fields, builds every view by hand at absolute positions, and shows each
 * value as a thumbnail. Tapping a thumbnail starts a picker activity with request code 17, 18 or
 * 19. onActivityResult uses that code to replace the matching field and reload the matching
 * ImageView. The apply label returns the three fields as JSON with RESULT_OK, while cancel only
 * finishes.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.gametheme.core.utils.Urichecker;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseBgImagesComponent extends Activity {


    /**
     * Root of R.layout.game; it must be an AbsoluteLayout because the cast below depends on it,
     * and the dialog is added to it as a child.
     */
    AbsoluteLayout viewRoot;
    /**
     * The three bg fields hold the current value of each slot: set from the incoming JSON,
     * overwritten by onActivityResult, and written out unchanged or replaced when apply is tapped.
     */
    String bg1StoredSplash;
    String bg2StoredSplash;
    String bg3StoredSplash;
    /**
     * The thumbnails are kept as fields so onActivityResult can load a newly picked image into the
     * right view after onCreate has returned.
     */
    private ImageView topImage;
    private ImageView middleImage;
    private ImageView downImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);
        // ARGB colour with alpha 0x88, a translucent black that dims whatever lies behind the
        // dialog.
        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));
        // Runs before any sizing below, because every position and size in this method reads
        // ScreenController values or its getFullHeightInRelation.
        ScreenController.init(this);
        // Loaded before the label typefaces are read from LoadFonts further down.
        LoadFonts.loadFont(this);
        // The caller must supply a "data" extra holding a JSON object string.
        String data = getIntent().getExtras().getString("data");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // getString throws when a key is absent, so the keys are read in order: if bg2 is missing,
        // bg1 is already set while bg2 and bg3 stay null.
        try {
            bg1StoredSplash = jsonObject.getString("bg1");
            bg2StoredSplash = jsonObject.getString("bg2");
            bg3StoredSplash = jsonObject.getString("bg3");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        AbsoluteLayout componentDialog = new AbsoluteLayout(this);
        // The dialog is added before its size is set because a view gets LayoutParams only once it
        // is added to a parent; the same add-then-size order is used for every child below.
        viewRoot.addView(componentDialog);
        // Height is a design value of 1050 scaled by ScreenController, so the dialog keeps the
        // same share of the screen on any device.
        componentDialog.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1050);
        // Width follows height at a fixed ratio equal to 663/1050, so a scaled height of 1050
        // gives a width of 663.
        componentDialog.getLayoutParams().width = (int) (componentDialog.getLayoutParams().height * 0.6314285714285715);
        componentDialog.setX(ScreenController.screenWidth / 2 - componentDialog.getLayoutParams().width / 2);
        componentDialog.setY(ScreenController.screenHeight / 2 - componentDialog.getLayoutParams().height / 2);
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);

        TextView pageName = new TextView(this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        // Right gravity aligns the right-to-left label text against the right margin.
        pageName.setGravity(Gravity.RIGHT);
        pageName.setText("انتخاب تصویر پس زمینه");
        pageName.setTypeface(LoadFonts.sansRegMain);
        // Size is set in raw pixels as 38 times heightRatio, so the text scales with screen height
        // like the rest of the layout.
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * ScreenController.heightRatio);


        componentDialog.addView(pageName);
        pageName.measure(0, 0);
        pageName.getLayoutParams().width = componentDialog.getLayoutParams().width - (int) (ScreenController.getFullHeightInRelation(39) * 2);
        pageName.setX(componentDialog.getLayoutParams().width / 2 - pageName.getLayoutParams().width / 2);
        pageName.setY(ScreenController.getFullHeightInRelation(40));

        AbsoluteLayout headerLine = new AbsoluteLayout(this);
        headerLine.setBackgroundColor(Color.parseColor("#f0f0f0"));
        componentDialog.addView(headerLine);
        headerLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(2);
        headerLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
        headerLine.setX(0);
        // Divider sits a scaled 40 units below the bottom of the measured title.
        headerLine.setY(pageName.getY() + pageName.getMeasuredHeight() + ScreenController.getFullHeightInRelation(40));

        TextView typeTitle = new TextView(this);
        typeTitle.setTextColor(Color.parseColor("#18222a"));
        typeTitle.setGravity(Gravity.RIGHT);
        typeTitle.setText("برای انتخاب تصویر هر بخش روی آن قسمت کلیک کنید");
        typeTitle.setTypeface(LoadFonts.sansRegMain);
        typeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * ScreenController.heightRatio);


        componentDialog.addView(typeTitle);
        // Measured so the first thumbnail can be placed 40 units below this text's bottom edge.
        typeTitle.measure(0, 0);
        typeTitle.getLayoutParams().width = componentDialog.getLayoutParams().width - (int) (ScreenController.getFullHeightInRelation(39) * 2);
        typeTitle.setX(componentDialog.getLayoutParams().width / 2 - typeTitle.getLayoutParams().width / 2);
        typeTitle.setY(headerLine.getY() + ScreenController.getFullHeightInRelation(40));


        //image1
        topImage = new ImageView(this);
        topImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // When Urichecker.isAssetsUri accepts the stored value, a bundled thumbnail from assets is
        // shown in its place; otherwise the stored string itself is loaded as a Uri.
        if (Urichecker.isAssetsUri(bg1StoredSplash))
            Glide.with(this).load("file:///android_asset/images/bg1_thumb.jpg").into(topImage);
        else
            Glide.with(this).load(Uri.parse(bg1StoredSplash)).into(topImage);

        componentDialog.addView(topImage);
        // Fixed 263 by 223 box in scaled units; CENTER_CROP, set above, fills the box and crops
        // whatever overflows.
        topImage.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(263);
        topImage.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(223);
        topImage.setX(componentDialog.getLayoutParams().width / 2 - topImage.getLayoutParams().width / 2);
        topImage.setY(typeTitle.getY() + typeTitle.getMeasuredHeight() + ScreenController.getFullHeightInRelation(40));

        // Starts the picker through an implicit intent identified by its action string, passing a
        // JSON title and mode; request code 17 is what routes the result to bg1 in
        // onActivityResult.
        topImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "تصویر پس زمینه");
                    jsonObject.put("mode", "menugame");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.component.choose_pic.ChoosePicComponent");
                i.putExtra("data", jsonObject.toString());
                startActivityForResult(i, 17);
            }
        });

        //border1
        ImageView topRightRound1 = new ImageView(this);
        // Four 5 by 4 corner pieces cover the thumbnail's corners; each right or bottom piece is
        // aligned by subtracting its own size from the image's edge, e.g. x = image x + image
        // width − corner width.
        topRightRound1.setImageResource(R.drawable.round_right_up_corner);
        componentDialog.addView(topRightRound1);
        topRightRound1.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(5);
        topRightRound1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(4);
        topRightRound1.setX(topImage.getX() + topImage.getLayoutParams().width - topRightRound1.getLayoutParams().width);
        topRightRound1.setY(topImage.getY());

        ImageView topLeftRound1 = new ImageView(this);
        topLeftRound1.setImageResource(R.drawable.round_left_top_corner);
        componentDialog.addView(topLeftRound1);
        topLeftRound1.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(5);
        topLeftRound1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(4);
        topLeftRound1.setX(topImage.getX());
        topLeftRound1.setY(topImage.getY());


        ImageView bottomLeftRound1 = new ImageView(this);
        bottomLeftRound1.setImageResource(R.drawable.round_left_down_corner);
        componentDialog.addView(bottomLeftRound1);
        bottomLeftRound1.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(5);
        bottomLeftRound1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(4);
        bottomLeftRound1.setX(topImage.getX());
        bottomLeftRound1.setY(topImage.getY() + topImage.getLayoutParams().height - bottomLeftRound1.getLayoutParams().height);


        ImageView bottomRightRound1 = new ImageView(this);
        bottomRightRound1.setImageResource(R.drawable.round_right_down_corner);
        componentDialog.addView(bottomRightRound1);
        bottomRightRound1.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(5);
        bottomRightRound1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(4);
        bottomRightRound1.setX(topImage.getX() + topImage.getLayoutParams().width - bottomRightRound1.getLayoutParams().width);
        bottomRightRound1.setY(topImage.getY() + topImage.getLayoutParams().height - bottomRightRound1.getLayoutParams().height);

        // Marker drawn over the thumbnail's bottom-right corner, aligned with the same
        // edge-minus-own-size rule as the corner pieces.
        ImageView treeDot1 = new ImageView(this);
        treeDot1.setImageResource(R.drawable.image_picker_more);
        componentDialog.addView(treeDot1);
        treeDot1.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(47);
        treeDot1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(39);
        treeDot1.setX(topImage.getX() + topImage.getLayoutParams().width - treeDot1.getLayoutParams().width);
        treeDot1.setY(topImage.getY() + topImage.getLayoutParams().height - treeDot1.getLayoutParams().height);

        //image2
        middleImage = new ImageView(this);
        middleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (Urichecker.isAssetsUri(bg2StoredSplash))
            Glide.with(this).load("file:///android_asset/images/bg2_thumb.jpg").into(middleImage);
        else
            Glide.with(this).load(Uri.parse(bg2StoredSplash)).into(middleImage);

        componentDialog.addView(middleImage);
        middleImage.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(264);
        middleImage.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(215);
        middleImage.setX(componentDialog.getLayoutParams().width / 2 - middleImage.getLayoutParams().width / 2);
        // Placed a scaled 10 units below the bottom of the first thumbnail.
        middleImage.setY(topImage.getY() + topImage.getLayoutParams().height + ScreenController.getFullHeightInRelation(10));

        // Request code 18 routes the picker's result to bg2 and middleImage.
        middleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "تصویر پس زمینه");
                    jsonObject.put("mode", "menugame");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.component.choose_pic.ChoosePicComponent");
                i.putExtra("data", jsonObject.toString());
                startActivityForResult(i, 18);
            }
        });
        //border2
        ImageView topRightRound2 = new ImageView(this);
        // Same four corner pieces and marker as for the first thumbnail, aligned to middleImage.
        topRightRound2.setImageResource(R.drawable.round_right_up_corner);
        componentDialog.addView(topRightRound2);
        topRightRound2.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(5);
        topRightRound2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(4);
        topRightRound2.setX(middleImage.getX() + middleImage.getLayoutParams().width - topRightRound2.getLayoutParams().width);
        topRightRound2.setY(middleImage.getY());

        ImageView topLeftRound2 = new ImageView(this);
        topLeftRound2.setImageResource(R.drawable.round_left_top_corner);
        componentDialog.addView(topLeftRound2);
        topLeftRound2.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(5);
        topLeftRound2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(4);
        topLeftRound2.setX(middleImage.getX());
        topLeftRound2.setY(middleImage.getY());


        ImageView bottomLeftRound2 = new ImageView(this);
        bottomLeftRound2.setImageResource(R.drawable.round_left_down_corner);
        componentDialog.addView(bottomLeftRound2);
        bottomLeftRound2.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(5);
        bottomLeftRound2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(4);
        bottomLeftRound2.setX(middleImage.getX());
        bottomLeftRound2.setY(middleImage.getY() + middleImage.getLayoutParams().height - bottomLeftRound2.getLayoutParams().height);


        ImageView bottomRightRound2 = new ImageView(this);
        bottomRightRound2.setImageResource(R.drawable.round_right_down_corner);
        componentDialog.addView(bottomRightRound2);
        bottomRightRound2.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(5);
        bottomRightRound2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(4);
        bottomRightRound2.setX(middleImage.getX() + middleImage.getLayoutParams().width - bottomRightRound2.getLayoutParams().width);
        bottomRightRound2.setY(middleImage.getY() + middleImage.getLayoutParams().height - bottomRightRound2.getLayoutParams().height);


        ImageView treeDot2 = new ImageView(this);
        treeDot2.setImageResource(R.drawable.image_picker_more);
        componentDialog.addView(treeDot2);
        treeDot2.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(47);
        treeDot2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(39);
        treeDot2.setX(middleImage.getX() + middleImage.getLayoutParams().width - treeDot2.getLayoutParams().width);
        treeDot2.setY(middleImage.getY() + middleImage.getLayoutParams().height - treeDot2.getLayoutParams().height);

        //image3
        downImage = new ImageView(this);
        downImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (Urichecker.isAssetsUri(bg3StoredSplash))
            Glide.with(this).load("file:///android_asset/images/bg3_thumb.jpg").into(downImage);
        else
            Glide.with(this).load(Uri.parse(bg3StoredSplash)).into(downImage);

        componentDialog.addView(downImage);
        downImage.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(263);
        downImage.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(126);
        downImage.setX(componentDialog.getLayoutParams().width / 2 - downImage.getLayoutParams().width / 2);
        // bottomRightRound2 is flush with middleImage's bottom, so its y plus its height equals
        // the middle thumbnail's bottom edge; the image goes 10 units below that.
        downImage.setY(bottomRightRound2.getY() + bottomRightRound2.getLayoutParams().height + ScreenController.getFullHeightInRelation(10));


        // Request code 19 routes the picker's result to bg3 and downImage.
        downImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "تصویر پس زمینه");
                    jsonObject.put("mode", "menugame");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.component.choose_pic.ChoosePicComponent");
                i.putExtra("data", jsonObject.toString());
                startActivityForResult(i, 19);
            }
        });
        //border3
        ImageView topRightRound3 = new ImageView(this);
        // Corner pieces and marker for the third thumbnail, aligned to downImage.
        topRightRound3.setImageResource(R.drawable.round_right_up_corner);
        componentDialog.addView(topRightRound3);
        topRightRound3.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(5);
        topRightRound3.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(4);
        topRightRound3.setX(downImage.getX() + downImage.getLayoutParams().width - topRightRound3.getLayoutParams().width);
        topRightRound3.setY(downImage.getY());

        ImageView topLeftRound3 = new ImageView(this);
        topLeftRound3.setImageResource(R.drawable.round_left_top_corner);
        componentDialog.addView(topLeftRound3);
        topLeftRound3.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(5);
        topLeftRound3.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(4);
        topLeftRound3.setX(downImage.getX());
        topLeftRound3.setY(downImage.getY());


        ImageView bottomLeftRound3 = new ImageView(this);
        bottomLeftRound3.setImageResource(R.drawable.round_left_down_corner);
        componentDialog.addView(bottomLeftRound3);
        bottomLeftRound3.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(5);
        bottomLeftRound3.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(4);
        bottomLeftRound3.setX(downImage.getX());
        bottomLeftRound3.setY(downImage.getY() + downImage.getLayoutParams().height - bottomLeftRound3.getLayoutParams().height);


        ImageView bottomRightRound3 = new ImageView(this);
        bottomRightRound3.setImageResource(R.drawable.round_right_down_corner);
        componentDialog.addView(bottomRightRound3);
        bottomRightRound3.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(5);
        bottomRightRound3.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(4);
        bottomRightRound3.setX(downImage.getX() + downImage.getLayoutParams().width - bottomRightRound3.getLayoutParams().width);
        bottomRightRound3.setY(downImage.getY() + downImage.getLayoutParams().height - bottomRightRound3.getLayoutParams().height);


        ImageView treeDot3 = new ImageView(this);
        treeDot3.setImageResource(R.drawable.image_picker_more);
        componentDialog.addView(treeDot3);
        treeDot3.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(47);
        treeDot3.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(39);
        treeDot3.setX(downImage.getX() + downImage.getLayoutParams().width - treeDot3.getLayoutParams().width);
        treeDot3.setY(downImage.getY() + downImage.getLayoutParams().height - treeDot3.getLayoutParams().height);


        RelativeLayout header1line1 = new RelativeLayout(this);
        header1line1.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line1);
        header1line1.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line1.setX(0);
        // Full-width separator placed a scaled 50 units below the third thumbnail's bottom, found
        // through its flush bottom-right corner piece.
        header1line1.setY(bottomRightRound3.getY() + bottomRightRound3.getLayoutParams().height + ScreenController.getFullHeightInRelation(50));

        TextView done = new TextView(this);
        done.setTextColor(Color.parseColor("#2772b3"));
        done.setGravity(Gravity.RIGHT);
        done.setText("اعمال");
        done.setTypeface(LoadFonts.sansMed);
        // Unlike the headings, this label keeps its default wrap-content size and is never
        // measured; only its position is set.
        componentDialog.addView(done);
        done.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        // Positioned from the dialog's left edge at 51 units; the cancel label at 167 units sits
        // to its right on the same baseline.
        done.setX(ScreenController.getFullHeightInRelation(51));
        done.setY(header1line1.getY() + ScreenController.getFullHeightInRelation(50));

        TextView cancel = new TextView(this);
        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        cancel.setText("انصراف");
        cancel.setTypeface(LoadFonts.sansMed);
        componentDialog.addView(cancel);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        // Finishes without calling setResult, so the caller receives RESULT_CANCELED and no data.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                finish();
            }
        });
        cancel.setX(ScreenController.getFullHeightInRelation(167));
        cancel.setY(done.getY());

        // Writes the three current field values back under the same keys they were read from, so
        // an untouched slot returns its incoming value and a picked slot returns the picker's
        // string.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("bg1", bg1StoredSplash);
                    jsonObject.put("bg2", bg2StoredSplash);
                    jsonObject.put("bg3", bg3StoredSplash);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String data = jsonObject.toString();
                Intent output = new Intent();
                output.putExtra("data", data);
                // The result must be set before finish so the caller receives RESULT_OK together
                // with the JSON in the "data" extra.
                setResult(Activity.RESULT_OK, output);
                finish();
            }
        });


        // Consumes taps on the dialog so they do not reach the background
        componentDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick is applied; if the picker is cancelled, the slot and its
        // thumbnail keep their previous value.
        if (resultCode == RESULT_OK) {

            // The picker is expected to return its choice as a string in a "data" extra.
            String resultData = data.getExtras().getString("data");
            // The three checks are independent and match the request codes 17, 18 and 19 used by
            // the thumbnail listeners; any other code changes nothing.
            if (requestCode == 17) {
                bg1StoredSplash = resultData;

                // Unlike onCreate, there is no asset check here: the returned string is both
                // stored and loaded directly as a Uri.
                Glide.with(this).load(Uri.parse(resultData)).into(topImage);

            }
            // Same handling for the second slot, updating bg2 and middleImage.
            if (requestCode == 18) {
                bg2StoredSplash = resultData;
                Glide.with(this).load(Uri.parse(resultData)).into(middleImage);

            }
            // Same handling for the third slot, updating bg3 and downImage.
            if (requestCode == 19) {
                bg3StoredSplash = resultData;
                Glide.with(this).load(Uri.parse(resultData)).into(downImage);


            }
        }
    }


}
