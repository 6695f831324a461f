/*
 * Draws an animated loading screen in which a hue-tinted background panel slides down from above
 * the view along a fixed percentage curve. A candy rides at the panel's middle with a changing
 * inner frame, while two vertical lines and a handle follow the panel's edges. After a hold at
 * full progress the curve plays backwards and the view hands control to the game view. The
 * constructor decodes and scales every bitmap once and builds hue-filtered paints from stored
 * values, and onDraw advances one step per frame and re-invalidates itself until the animation
 * ends. addMarkers adds a tap target that opens a color editor, and onActivityResult applies and
 * stores the hues it returns.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.loading;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.BitmapColor;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import org.json.JSONException;
import org.json.JSONObject;

public class MainLoadingView extends View{

    TotalBaseActivity mainActivity;
    int levelIndex;


    private final Matrix bgTransformMatrix = new Matrix();
    private final Matrix line1TransformMatrix = new Matrix();
    private final Matrix line2TransformMatrix = new Matrix();
    private final Matrix candyTransformMatrix = new Matrix();

    private Bitmap bgBitmap;
    private Bitmap lineBitmap;
    private Bitmap textBitmap;
    private Bitmap candyBitmap;
    private Bitmap handleBitmap;
    private Bitmap candyc0Bitmap;
    private Bitmap candyc1Bitmap;
    private Bitmap candyc2Bitmap;
    private Bitmap candyc3Bitmap;
    private Bitmap candyc4Bitmap;

    /**
     * Eased progress curve in percent with 57 entries, the last being 100.0. Each frame reads the
     * entry at progressIndex and divides it by 100, and the gaps shrink from 6.1 to 0.2 so the
     * panel slows as it closes.
     */
    double[] loadingPercents = new double[]{ 0.0, 6.1, 9.4, 13.3 ,16.7, 20.3, 23.4, 26.7, 30.0, 32.8, 35.9, 39.0, 41.8, 44.6, 47.3
    		, 49.9, 52.4, 54.9, 57.4, 59.8, 61.9, 64.3, 66.3, 68.3, 70.4, 72.4, 74.1, 75.8, 77.7, 79.3, 80.7, 82.2, 83.6
    		, 84.7, 86.1, 87.2, 88.1, 89.2, 90.3, 91.1, 91.9, 92.7, 93.3, 94.1, 94.6, 95.1, 95.6, 96.1, 96.6, 97.1, 97.6
    		, 98.0, 98.6, 99.1, 99.5, 99.8, 100.0};
    double progressRatio = 1.0;
    /**
     * Starts at 1, so the first drawn frame already shows 6.1 percent rather than 0.
     */
    int progressIndex = 1;
    /**
     * Set to a negative value once the hold ends, which replays the curve backwards down to index
     * 0.
     */
    int progressStep = 1;

    String loading = "بارگزاری...";
    /**
     * Once true, onDraw draws nothing and stops invalidating, so the view stays blank.
     */
    boolean finished = false;
    /**
     * Counts the hold frames after full progress is reached, and also selects which candy frame is
     * drawn.
     */
    int loadingDelay = 80;
    
    /**
     * Hue values read from dataRegister at construction and replaced by onActivityResult.
     */
    int levelBgHue;
    int levelLineHue;
    int levelProgressHue;
    
    /**
     * bgBitmapPaint carries no color filter; the three hue paints are copies of it with a hue
     * filter added, so they share its filtering, antialias and dither flags.
     */
    final private Paint bgBitmapPaint;
    final private Paint bgHueBitmapPaint;
    final private Paint lineHueBitmapPaint;
    final private Paint progressHueBitmapPaint;

    public MainLoadingView(TotalBaseActivity mainActivity, int levelIndex) {
        super(mainActivity);

        this.mainActivity = mainActivity;
        this.levelIndex = levelIndex;


        Resources res = getResources();

        bgBitmap = BitmapFactory.decodeResource(res, R.drawable.loading_clear_back);
        // Scaled to exactly panelWidth by panelHeight, so onDraw can treat its height as
        // panelHeight: at ratio 1 its offset is 0, and at ratio 0 it sits fully above the view.
        bgBitmap = Bitmap.createScaledBitmap(bgBitmap, mainActivity.panelWidth, mainActivity.panelHeight, true);
        lineBitmap = BitmapFactory.decodeResource(res, R.drawable.loading_line);
        lineBitmap = Bitmap.createScaledBitmap(lineBitmap, (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 3), (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 919), true);
        textBitmap = BitmapFactory.decodeResource(res, R.drawable.loading_text);
        textBitmap = Bitmap.createScaledBitmap(textBitmap, (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 168), (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 44), true);
        candyBitmap = BitmapFactory.decodeResource(res, R.drawable.loading_candy);
        candyBitmap = Bitmap.createScaledBitmap(candyBitmap, (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 333), (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 332), true);
        handleBitmap = BitmapFactory.decodeResource(res, R.drawable.loading_handle);
        handleBitmap = Bitmap.createScaledBitmap(handleBitmap, mainActivity.panelWidth, (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, handleBitmap.getHeight()*919/1280), true);

        candyc0Bitmap = BitmapFactory.decodeResource(res, R.drawable.loading_c0);
        candyc0Bitmap = Bitmap.createScaledBitmap(candyc0Bitmap, (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, candyc0Bitmap.getWidth()*919/1280), (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, candyc0Bitmap.getHeight()*919/1280), true);
        candyc1Bitmap = BitmapFactory.decodeResource(res, R.drawable.loading_c1);
        candyc1Bitmap = Bitmap.createScaledBitmap(candyc1Bitmap, (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, candyc1Bitmap.getWidth()*919/1280), (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, candyc1Bitmap.getHeight()*919/1280), true);
        candyc2Bitmap = BitmapFactory.decodeResource(res, R.drawable.loading_c2);
        candyc2Bitmap = Bitmap.createScaledBitmap(candyc2Bitmap, (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, candyc2Bitmap.getWidth()*919/1280), (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, candyc2Bitmap.getHeight()*919/1280), true);
        candyc3Bitmap = BitmapFactory.decodeResource(res, R.drawable.loading_c3);
        candyc3Bitmap = Bitmap.createScaledBitmap(candyc3Bitmap, (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, candyc3Bitmap.getWidth()*919/1280), (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, candyc3Bitmap.getHeight()*919/1280), true);
        candyc4Bitmap = BitmapFactory.decodeResource(res, R.drawable.loading_c4);
        candyc4Bitmap = Bitmap.createScaledBitmap(candyc4Bitmap, (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, candyc4Bitmap.getWidth()*919/1280), (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, candyc4Bitmap.getHeight()*919/1280), true);

        
        // Integer.parseInt throws if a stored value is not a decimal integer string, which aborts
        // construction; onActivityResult writes these keys back in that form.
        levelBgHue = Integer.parseInt(mainActivity.dataRegister
                .giveItToMe("loading_bg_hue"));
        levelLineHue = Integer.parseInt(mainActivity.dataRegister
                .giveItToMe("loading_line_hue"));
        levelProgressHue = Integer.parseInt(mainActivity.dataRegister
                .giveItToMe("loading_progress_hue"));


        bgBitmapPaint = new Paint();
        bgBitmapPaint.setFilterBitmap(true);
        bgBitmapPaint.setAntiAlias(true);
        bgBitmapPaint.setDither(true);
        
        bgHueBitmapPaint = new Paint(bgBitmapPaint);
        bgHueBitmapPaint.setColorFilter(BitmapColor.adjustHue(levelBgHue));

        lineHueBitmapPaint = new Paint(bgBitmapPaint);
        lineHueBitmapPaint.setColorFilter(BitmapColor.adjustHue(levelLineHue));

        progressHueBitmapPaint = new Paint(bgBitmapPaint);
        progressHueBitmapPaint.setColorFilter(BitmapColor.adjustHue(levelProgressHue));
        
        // Logs an enter event carrying levelIndex; any failure is caught and printed so that
        // logging cannot stop the view from being built.
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("levelIndex", levelIndex);
            (new UserDataStore(mainActivity)).storeEvent(new AppEvent(mainActivity, "MainLoadingView", "enter", eventData.toString()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    public void addMarkers(){
        ImageView colorFilter = new ImageView(mainActivity);
        colorFilter.setImageResource(R.drawable.marker_top_left);
        mainActivity.getViewRoot().addView(colorFilter);
        // Sizing happens after addView because a fresh view has no layout params until a parent
        // assigns them, so getLayoutParams would return null before that call.
        colorFilter.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80);
        // The marker is square, with a side equal to the relative height of 80.
        colorFilter.getLayoutParams().width = colorFilter.getLayoutParams().height;
        colorFilter.setX(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 160));
        colorFilter.setY(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 160));
        colorFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Packs the current three hues so the editor opens with them.
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("bg", MainLoadingView.this.levelBgHue);
                    jsonObject.put("line", MainLoadingView.this.levelLineHue);
                    jsonObject.put("progress", MainLoadingView.this.levelProgressHue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.themes.gametheme.core.theme.game.loading.ComponentLoadingColors");
                i.putExtra("data", jsonObject.toString());
                // Request code 65 must match the check in onActivityResult, or the returned hues
                // are ignored.
                mainActivity.startActivityForResult(i, 65);
            }
        });
    }

    /**
     * View has no such callback, so this runs only when the host activity passes its result on.
     * Only RESULT_OK together with request code 65 changes anything.
     */
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK
        if (resultCode==-1){
            String resultData = data.getExtras().getString("data");
            if (requestCode==65){
                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    levelBgHue = jsonObject.getInt("bg");
                    levelLineHue = jsonObject.getInt("line");
                    levelProgressHue = jsonObject.getInt("progress");
                    // Replaces the filters on the existing paints, so the next onDraw draws with
                    // the new hues.
                    bgHueBitmapPaint.setColorFilter(BitmapColor.adjustHue(levelBgHue));
                    lineHueBitmapPaint.setColorFilter(BitmapColor.adjustHue(levelLineHue));
                    progressHueBitmapPaint.setColorFilter(BitmapColor.adjustHue(levelProgressHue));

                    // Persists the hues as strings so that the constructor reads them the next
                    // time the view is built.
                    mainActivity.dataRegister
                            .storeItForMe("loading_bg_hue", "" + levelBgHue);
                    mainActivity.dataRegister
                            .storeItForMe("loading_line_hue", "" + levelLineHue);
                    mainActivity.dataRegister
                            .storeItForMe("loading_progress_hue", "" + levelProgressHue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // In EDIT mode each frame pins the index past the end and the ratio at 1, keeping the
        // panel fully down; the countdown then runs to -1 and stays there, so the animation never
        // finishes.
        if (mainActivity.appMode== TotalBaseActivity.EDIT) {
            progressIndex = loadingPercents.length;
            progressRatio = 1;
        }

        if(!finished) {
            // Past the end of the curve the ratio keeps its last value, which is 1.0 after index
            // 56, for the whole hold.
            if(progressIndex < loadingPercents.length)
                progressRatio = loadingPercents[progressIndex]/100;

            // Places the panel's bottom edge at panelHeight times ratio. For example, with
            // panelHeight 1000 and ratio 0.5 this gives 500 - 1000 = -500, so half the panel is
            // visible.
            float bgMovedDistanceY = (float)(mainActivity.panelHeight*progressRatio) - bgBitmap.getHeight();
            // Centers the candy vertically on the panel's middle and, on the next line,
            // horizontally on its width.
            float candyMovedDistanceY = (float)(mainActivity.panelHeight*progressRatio) - bgBitmap.getHeight()/2 - candyBitmap.getHeight()/2;
            float candyMovedDistanceX = bgBitmap.getWidth()/2 - candyBitmap.getWidth()/2;

            // Advances after the positions are computed, so this frame still uses the old index.
            progressIndex += progressStep;

            bgTransformMatrix.reset();
            bgTransformMatrix.postTranslate(0, bgMovedDistanceY);
            canvas.drawBitmap(bgBitmap, bgTransformMatrix, bgHueBitmapPaint);
            
            candyTransformMatrix.reset();
            candyTransformMatrix.postTranslate(candyMovedDistanceX, candyMovedDistanceY);
            canvas.drawBitmap(candyBitmap, candyTransformMatrix, bgBitmapPaint);
            
            // The inner candy frame is drawn offset by a relative 101 from the candy's top-left
            // corner on both axes.
            float candyMainX = candyMovedDistanceX+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 101);
            float candyMainY = candyMovedDistanceY+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 101);

            /*Candy frame chosen by the remaining loading delay*/
            if(loadingDelay<20)
                canvas.drawBitmap(candyc4Bitmap, candyMainX, candyMainY, progressHueBitmapPaint);
            // The hold counts down from 80: values 70 to 80 draw c0, 50 to 69 draw c1, 34 to 49
            // draw c2, 20 to 33 draw c3, and anything below 20, including the -1 left during
            // playback, draws c4.
            if(loadingDelay>=20 && loadingDelay<34)
                canvas.drawBitmap(candyc3Bitmap, candyMainX, candyMainY, progressHueBitmapPaint);
            if(loadingDelay>=34 && loadingDelay<50)
                canvas.drawBitmap(candyc2Bitmap, candyMainX, candyMainY, progressHueBitmapPaint);
            if(loadingDelay>=50 && loadingDelay<70)
                canvas.drawBitmap(candyc1Bitmap, candyMainX, candyMainY, progressHueBitmapPaint);
            if(loadingDelay>=70 && loadingDelay<=80)
                canvas.drawBitmap(candyc0Bitmap, candyMainX, candyMainY, progressHueBitmapPaint);

            line1TransformMatrix.reset();
            // Left line, inset by a relative 7 and aligned with the panel's top.
            line1TransformMatrix.postTranslate((int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 7), bgMovedDistanceY);
            canvas.drawBitmap(lineBitmap, line1TransformMatrix, lineHueBitmapPaint);

            line2TransformMatrix.reset();
            // Right line, placed a relative 10 in from the right edge.
            line2TransformMatrix.postTranslate(mainActivity.panelWidth-(int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 10), bgMovedDistanceY);
            canvas.drawBitmap(lineBitmap, line2TransformMatrix, lineHueBitmapPaint);

            // Hold phase. Each frame clamps the index back to 57 and decrements the delay, from 80
            // down to -1, which is 81 frames; the next frame then triggers the handoff.
            if(progressIndex >= loadingPercents.length) {
                if (loadingDelay < 0){
                	// Outside the mode named here, the game view is shown and the step turns
                	// negative. The index is reset to 57, so after this frame's decrement it sits
                	// at 56 and playback restarts from the final 100 percent entry.
                	if(mainActivity.appMode !=GameLoadingActivity.EDIT)
                	{
	                    progressIndex = loadingPercents.length;
	                    mainActivity.showGameView(levelIndex);
	                    progressStep = -Math.abs(progressStep);
                	}
                }else {
                    progressIndex = loadingPercents.length;
                    loadingDelay--;
                }
                // The text is drawn only during the hold, centered horizontally and placed a
                // relative 35 below the candy.
                canvas.drawBitmap(textBitmap, mainActivity.panelWidth/2 - textBitmap.getWidth()/2, candyBitmap.getHeight() + candyMovedDistanceY + (int)ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 35), bgBitmapPaint);
            }

            // The handle is centered on the panel's bottom edge, whose y equals panelHeight times
            // ratio because the panel is panelHeight tall.
            canvas.drawBitmap(handleBitmap, 0, bgBitmap.getHeight() + bgMovedDistanceY - handleBitmap.getHeight()/2, bgHueBitmapPaint);

            // Playback draws index 0 at ratio 0, with the panel fully above the view, and then
            // steps to -1, which ends the animation.
            if(progressIndex < 0) {
                finished = true;

                // Notifies the game view and clears the loading pages before logging a finish
                // event with an empty payload.
                mainActivity.mainGameView.loadingFinished();

                mainActivity.clearLoadingPages();
                try {
                    JSONObject eventData = new JSONObject();
                    (new UserDataStore(mainActivity)).storeEvent(new AppEvent(mainActivity, "MainLoadingView", "finish", eventData.toString()));
                }catch (Exception e){
                    e.printStackTrace();
                }

            }else {
                // Requests the next frame; without this call onDraw would not run again, so the
                // animation speed follows the display's frame rate.
                invalidate();
            }

        }

    }
}
