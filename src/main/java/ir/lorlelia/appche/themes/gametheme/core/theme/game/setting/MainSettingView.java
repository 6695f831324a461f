/*
 * Draws the about screen: a tinted background and two drifting clouds on this view's canvas, with
 * a title and an about text as TextViews in the activity's root layout. A black overlay starts
 * opaque and fades out frame by frame; a back press fades it in again and then asks the activity
 * for the main menu. Two marker icons start outside activities to edit the text and the colours,
 * and onActivityResult applies the results and stores them through dataRegister. onDraw requests a
 * redraw every frame, so drifting and fading advance per frame. Callers must construct the view,
 * then call addText, then addMarkers.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.MainMenuView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.BitmapColor;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import org.json.JSONException;
import org.json.JSONObject;

public class MainSettingView extends View {
    TotalBaseActivity mainActivity;

    private final Matrix bg1TransformMatrix = new Matrix();
    private Bitmap bg1Bitmap;
    private Bitmap topCloudBitmap;
    private Bitmap downCloudBitmap;
    AbsoluteLayout absoluteLayout;
    /**
     * Overlay opacity in the range 0 to 255; it starts at 255 so the screen begins fully black.
     */
    int alpha = 255;
    /**
     * Amount taken from alpha each frame: positive fades the overlay out, and onBackPressed
     * negates it to fade it back in.
     */
    int da = MainMenuView.FADE_STEP;
    /**
     * Makes sure showMainMenuView is called once, even though alpha stays clamped at 255 on later
     * frames.
     */
    boolean isMenuCalled = false;
    /**
     * Horizontal drift offsets that bounce between 0 and 60, moving by their gap each frame;
     * downXbase starts at 15 so the two clouds are out of step.
     */
    float topXbase;
    float topXgap = 0.5f;
    float downXbase = 15;
    float downXgap = 0.5f;
	String aboutText;

    private TextView textView;
    private TextView textView2;

    private final Paint bgBitmapPaint;
    int settingBgHue;
    private final Paint cloudPaint;
    int settingCloudHue;
    int settingTitleHue;
    int settingDescHue;


    public MainSettingView(TotalBaseActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        Resources res = getResources();

        aboutText = mainActivity.dataRegister.giveItToMe("about_us");

        // The values are stored as strings, so a non-integer value makes parseInt throw here. Bg
        // and cloud go through BitmapColor.adjustHue, while title and desc are passed straight to
        // setTextColor as colour ints.
        settingBgHue = Integer.parseInt(mainActivity.dataRegister.giveItToMe("setting_bg_hue"));
        settingCloudHue = Integer.parseInt(mainActivity.dataRegister.giveItToMe("setting_cloud_hue"));
        settingTitleHue = Integer.parseInt(mainActivity.dataRegister.giveItToMe("setting_title_hue"));
        settingDescHue = Integer.parseInt(mainActivity.dataRegister.giveItToMe("setting_desc_hue"));

        bg1Bitmap = BitmapFactory.decodeResource(res, R.drawable.setting_bg);
        // The background is scaled to exactly the panel size, so drawing it at the origin covers
        // the whole panel.
        bg1Bitmap = Bitmap.createScaledBitmap(bg1Bitmap, mainActivity.panelWidth, mainActivity.panelHeight, true);
        topCloudBitmap = BitmapFactory.decodeResource(res, R.drawable.setting_top_cloud);
        // The native size is multiplied by 919/1280 with integer division before scaling to panel
        // height; a 1000 px wide image gives 919000/1280 = 717.
        topCloudBitmap = Bitmap.createScaledBitmap(topCloudBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, topCloudBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, topCloudBitmap.getHeight() * 919 / 1280),
                true);
        downCloudBitmap = BitmapFactory.decodeResource(res, R.drawable.setting_down_cloud);
        downCloudBitmap = Bitmap.createScaledBitmap(downCloudBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, downCloudBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, downCloudBitmap.getHeight() * 919 / 1280),
                true);
        bgBitmapPaint = new Paint();
        bgBitmapPaint.setFilterBitmap(true);
        bgBitmapPaint.setAntiAlias(true);
        bgBitmapPaint.setDither(true);
        bgBitmapPaint.setColorFilter(BitmapColor.adjustHue(settingBgHue));
        // The copy keeps the filter, antialias and dither flags of bgBitmapPaint, and only the
        // colour filter is then replaced.
        cloudPaint = new Paint(bgBitmapPaint);
        cloudPaint.setColorFilter(BitmapColor.adjustHue(settingCloudHue));



        // Logs entry to this screen; any failure is only printed, so construction still completes.
        try {
            JSONObject eventData = new JSONObject();
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainSettingView", "enter", eventData.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the centred about text, the title above it, and a full-panel black overlay. The overlay
     * is added after both text views, so it covers them until onDraw fades it out; markers added
     * later sit above it.
     */
    public void addText() {
        textView = new TextView(mainActivity);
        textView.setText(aboutText);
        textView.setTextColor(settingDescHue);
        textView.setTypeface(LoadFonts.farNarm);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 28));
        mainActivity.getViewRoot().addView(textView);
        updateTextPlace();

        textView2 = new TextView(mainActivity);
        textView2.setText("درباره ما");
        textView2.setTextColor(settingTitleHue);
        textView2.setTypeface(LoadFonts.farNarm);
        textView2.setGravity(Gravity.CENTER);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 28));
        mainActivity.getViewRoot().addView(textView2);
        // Both measure specs are 0, meaning UNSPECIFIED, so the measured size is the title's
        // natural text size.
        textView2.measure(0, 0);
        textView2.setX(mainActivity.panelWidth / 2 - textView2.getMeasuredWidth() / 2);
        // The title sits above the text by its own height plus a gap of 21 scaled to panel height.
        textView2.setY(textView.getY() - textView2.getMeasuredHeight() - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 21));



        absoluteLayout = new AbsoluteLayout(mainActivity);
        absoluteLayout.setBackgroundColor(Color.BLACK);
        absoluteLayout.setAlpha(1f);
        mainActivity.getViewRoot().addView(absoluteLayout);
        absoluteLayout.getLayoutParams().width = mainActivity.panelWidth;
        absoluteLayout.getLayoutParams().height = mainActivity.panelHeight;
        absoluteLayout.setX(0);
        absoluteLayout.setY(0);

    }

    /**
     * Places two square icons with a side of 80 scaled to panel height. The text marker goes just
     * right of the title's end and above it by one side plus a gap of 21. The colour picker is
     * offset one side from the top-left corner.
     */
    public void addMarkers() {
        ImageView textMarker = new ImageView(mainActivity);
        textMarker.setImageResource(R.drawable.marker_top_right);
        mainActivity.getViewRoot().addView(textMarker);
        textMarker.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80);
        textMarker.getLayoutParams().width = textMarker.getLayoutParams().height;
        textMarker.setX(textView2.getX() + textView2.getMeasuredWidth());
        textMarker.setY(textView2.getY() - textMarker.getLayoutParams().height - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 21));
        // Sends the current about text as the default in a JSON "data" extra by implicit action;
        // the reply comes back with request code 16.
        textMarker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "متن درباره ما");
                    jsonObject.put("default", aboutText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.component.choose_text.ChooseTextComponent");
                i.putExtra("data", jsonObject.toString());
                mainActivity.startActivityForResult(i, 16);
            }
        });

        ImageView colorPicker = new ImageView(mainActivity);
        colorPicker.setImageResource(R.drawable.marker_top_left);
        mainActivity.getViewRoot().addView(colorPicker);
        colorPicker.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80);
        colorPicker.getLayoutParams().width = colorPicker.getLayoutParams().height;
        colorPicker.setX(colorPicker.getLayoutParams().width);
        colorPicker.setY(colorPicker.getLayoutParams().width);
        // Sends the four current values so the colour screen can start from them; the reply comes
        // back with request code 65.
        colorPicker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("bg", settingBgHue);
                    jsonObject.put("cloud", settingCloudHue);
                    jsonObject.put("title", settingTitleHue);
                    jsonObject.put("desc", settingDescHue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.themes.gametheme.core.theme.game.setting.ComponentSettingColors");
                i.putExtra("data", jsonObject.toString());
                mainActivity.startActivityForResult(i, 65);
            }
        });

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are handled, and each reply is expected to carry its payload in
        // the "data" extra.
        if (resultCode == Activity.RESULT_OK) {
            String resultData = data.getExtras().getString("data");
            // New text may change the text's height, so it is re-centred before the text is saved
            // under "about_us".
            if(requestCode == 16) {
                aboutText = resultData;
                textView.setText(aboutText);
                updateTextPlace();
                mainActivity.dataRegister.storeItForMe("about_us", resultData);
                invalidate();
            }

            // getInt throws if a key is missing. Fields read before that point keep their new
            // values, but no paint, text colour or stored value is changed.
            if(requestCode == 65) {
                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    settingBgHue = jsonObject.getInt("bg");
                    settingCloudHue = jsonObject.getInt("cloud");
                    settingTitleHue = jsonObject.getInt("title");
                    settingDescHue = jsonObject.getInt("desc");
                    // The background and clouds pick up the new filters on the next frame, since
                    // onDraw keeps redrawing.
                    bgBitmapPaint.setColorFilter(BitmapColor.adjustHue(settingBgHue));
                    cloudPaint.setColorFilter(BitmapColor.adjustHue(settingCloudHue));
                    textView2.setTextColor(settingTitleHue);
                    textView.setTextColor(settingDescHue);

                    mainActivity.dataRegister.storeItForMe("setting_bg_hue", settingBgHue + "");
                    mainActivity.dataRegister.storeItForMe("setting_cloud_hue", settingCloudHue + "");
                    mainActivity.dataRegister.storeItForMe("setting_title_hue", settingTitleHue + "");
                    mainActivity.dataRegister.storeItForMe("setting_desc_hue", settingDescHue + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Limits the text width to the panel width minus two margins of 43 scaled to panel height,
     * then centres the text on the panel. For example, with a scaled margin of 40 on a 1080 px
     * panel, lines wrap at 1000 px.
     */
    public void updateTextPlace() {
        textView.getLayoutParams().width = (int) (mainActivity.panelWidth - 2 * ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 43));
        // The AT_MOST width makes long text wrap, while the height spec of 0 is UNSPECIFIED, so
        // the text may grow as tall as it needs.
        textView.measure(MeasureSpec.makeMeasureSpec(textView.getLayoutParams().width, MeasureSpec.AT_MOST), 0);
        textView.setX(mainActivity.panelWidth / 2 - textView.getMeasuredWidth() / 2);
        textView.setY(mainActivity.panelHeight / 2 - textView.getMeasuredHeight() / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        bg1TransformMatrix.reset();
        bg1TransformMatrix.postTranslate(0, 0);
        canvas.drawBitmap(bg1Bitmap, bg1TransformMatrix, bgBitmapPaint);

        // Bounce step: rising by 0.5 from 60 gives 60.5, which is reset to 59 with the step turned
        // negative; falling below 0 resets to 1 and turns it positive, keeping the offset within 0
        // to 60.
        topXbase += topXgap;
        if(topXbase > 60) {
            topXbase = 60 - 1;
            topXgap = -Math.abs(topXgap);
        }
        if(topXbase < 0) {
            topXbase = 1;
            topXgap = Math.abs(topXgap);
        }

        downXbase += downXgap;
        if(downXbase > 60) {
            downXbase = 60 - 1;
            downXgap = -Math.abs(downXgap);
        }
        if(downXbase < 0) {
            downXbase = 1;
            downXgap = Math.abs(downXgap);
        }
        // With topXbase in 0 to 60, the factor 919*(base+15)/2560 covers 15 to 75 units before
        // panel scaling; the top cloud is measured from the left edge.
        float topCloudX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 919 * (topXbase + 15) / 2560);
        float topCloudY = 0;
        canvas.drawBitmap(topCloudBitmap, topCloudX, topCloudY, cloudPaint);

        // The bottom cloud mirrors this from the right edge, so its right side sits the scaled
        // offset away from the panel edge.
        float downCloudX = mainActivity.panelWidth - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 919 * (downXbase + 15) / 2560)
                - downCloudBitmap.getWidth();
        float downCloudY = mainActivity.panelHeight - downCloudBitmap.getHeight();
        canvas.drawBitmap(downCloudBitmap, downCloudX, downCloudY, cloudPaint);
        // Applies the current alpha, then steps it. A fade-out stops and stays at 0. A fade-in
        // passes 255, is clamped, and triggers the main menu once.
        absoluteLayout.setAlpha(((float) alpha) / 255);
        alpha = alpha - da;
        if (alpha < 0)
            alpha = 0;
        if (alpha > 255) {
            alpha = 255;
            if(!isMenuCalled) {
                mainActivity.showMainMenuView(true);
            }
            isMenuCalled = true;
        }

        // Requesting a redraw from inside onDraw keeps cloud drift and fading running every frame.
        invalidate();
    }

    /**
     * Returns true for every event, so touches on this view are consumed and go no further.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int sx = (int) event.getX();
        int sy = (int) event.getY();
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(bg1Bitmap != null) {
            bg1Bitmap.recycle();
            bg1Bitmap = null;
        }
        if(topCloudBitmap != null) {
            topCloudBitmap.recycle();
            topCloudBitmap = null;
        }
        if(downCloudBitmap != null) {
            downCloudBitmap.recycle();
            downCloudBitmap = null;
        }
    }


    /**
     * Logs the back event, then restarts the overlay from fully transparent and fades it toward
     * black. When it passes full opacity, onDraw calls showMainMenuView.
     */
    public void onBackPressed() {

        try {
            JSONObject eventData = new JSONObject();
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainSettingView", "back", eventData.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        da = -MainMenuView.FADE_STEP;
        alpha = 0;
        invalidate();
    }
}
