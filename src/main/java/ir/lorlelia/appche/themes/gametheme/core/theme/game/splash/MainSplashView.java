/*
 * Draws an animated splash screen as a custom View that advances one step each time onDraw runs
 * and then requests another frame. The constructor loads the splash image from assets, the
 * download cache or a drawable fallback, builds the paints, logs events and calls
 * checkShowLorlelia to choose the starting phase. onDraw is a state machine: lorleliaLogoMode 1 to
 * 3 fade the intro logo in, hold it and fade it out. Mode 0 then reveals a small copy of the
 * image, grows the full image along loadingPercents, slides the splash text in, fades out and
 * opens BlockComponent or the main menu. addMarkers and onActivityResult let a user pick new
 * splash text or a new image, and the wisdom package plays a video instead of the mode 0 content.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.data.GameConstantParams;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.analysis.ToskaAppEvent;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.analysis.ToskaUserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.blocks.BlockComponent;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.blocks.BlockData;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.CacheReadyListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.MainMenuView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.RankApiMethods;
import ir.lorlelia.appche.themes.gametheme.core.utils.BitmapUtils;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.gametheme.core.utils.Urichecker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainSplashView extends View {

    /**
     * Scales and centres logoBitmapMain during the growth phase; it is rebuilt on each growth
     * frame and again after a new image arrives.
     */
    private final Matrix bgTransformMatrix = new Matrix();
    private final Matrix logoMinTransformMatrix = new Matrix();
    private Bitmap logoBitmapMain;
    private Bitmap logoBitmapMainFill;
    /**
     * Derived from a loadingPercents entry p as (100 - 2p) / 68.2. For example, 37.4 gives about
     * 0.37, 15.9 gives exactly 1.0, and the last entry, 18.6, gives about 0.92.
     */
    float scale = 1;
    int i = 0;
    /**
     * Fraction of logoBitmapMainFill's height covered by the gray overlay, taken from
     * fillPercents[j] / 15.8.
     */
    float fill = 1;
    Paint textPaintFill;
    Paint textPaintFillCut;
    Rect textBoundsCopyRight;
    /**
     * The reveal copy is 36% of the main image's size, close to the first growth scale of about
     * 0.37.
     */
    float minScale;
    Bitmap logoPart;
    private final Paint bgBitmapPaint;
    private final Paint bgBitmapPaintGray;
    TotalBaseActivity mainActivity;
    /**
     * Read from index 0 upward, one entry per frame; its 28 entries make i end at 28.
     */
    double[] loadingPercents = {37.4, 35.2, 32.4, 30.2, 28.2, 26, 24.6, 22.6, 21.2, 20.1,
            19, 17.9, 17, 16.5, 15.9, 16, 16.1, 16.2, 16.3, 16.4,
            16.5, 16.5, 17, 17.5, 18.2, 18.4, 18.5, 18.6
    };
    /**
     * Rewritten in the constructor so each entry becomes 57.9 minus itself, then read from the
     * last index down to 0.
     */
    double[] fillPercents = {57.9, 57.4, 56.8, 55.9, 55, 54.9, 54.9, 54.9, 54.9, 54.7,
            54.7, 54.7, 54.7, 54.5, 53.6, 53.6, 53.4, 53.4, 53.4, 52.9,
            52.7, 52.7, 52.7, 52.7, 52.7, 52.7, 52.7, 52.7, 52.7, 52.7,
            52.2, 52.2, 52.2, 51.7, 51.7, 51.7, 51.7, 51.7, 51.7, 49.9,
            49.9, 49.1, 48.3, 48.1, 48.1, 48.1, 48.1, 48.1, 48.1, 47.2,
            47, 46.3, 46.1, 46.1, 46, 46, 46, 46, 46, 46,
            46, 46, 46, 46, 46, 44.8, 44.4, 44.1, 43.7, 43.5,
            43.5, 43.5, 43.5, 43.5, 43.1, 42.9, 42.9, 42.7, 42.2,
            42.2, 42.1, 42.1, 42.1, 42.1, 42.1, 42.1, 42.1, 42.1, 42.1,
            42.1, 42.1, 42.1, 42.1, 42.1, 42.1, 42.1, 42.1, 42.1, 42.1,
            42.1, 42.1, 42.1, 42.1, 42.1, 42.1, 42.1
    };
    /**
     * Counts down through fillPercents; a negative value ends the reveal phase.
     */
    int j = 0;
    /**
     * Rewritten in the constructor to 68.7 minus each entry, so the values run from 0 up to 12.4.
     */
    double[] textPercents = {68.7, 68, 66.9, 65.8, 64.9, 64, 63.1, 62.4, 61.6, 60.9,
            60.1, 59.6, 59, 58.5, 58.2, 57.8, 57.4, 57.2, 56.9, 56.7,
            56.5, 56.4, 56.3};
    float textY;
    String splashText;
    String storedSplashImage;
    String copyRight = "با الهام از سری بازی های cut the rope";
    /**
     * Starts above 255, so the image holds at full opacity while alpha drops 10 per frame. 920
     * reaches 250 after 67 frames, and only then does the fade begin.
     */
    int alpha = 920;
    private boolean isWisdom;
    private VideoView videoView;
    private Rect textBounds;

    public MainSplashView(TotalBaseActivity mainActivity) {
        super(mainActivity);

        this.mainActivity = mainActivity;
        Resources res = getResources();

        // Records the entry event only in RELEASE mode and only when an app db id is stored.
        if (mainActivity.appMode == TotalBaseActivity.RELEASE && BlockData.getAppDbId(mainActivity) != null) {
            ToskaUserDataStore toskaUserDataStore = new ToskaUserDataStore(mainActivity);
            toskaUserDataStore.storeEvent(new ToskaAppEvent(mainActivity, "MainSplash", "Enter", new HashMap<String, String>() {
            }));
        }

        // Both values come from dataRegister; onActivityResult can later replace them.
        splashText = mainActivity.dataRegister.giveItToMe("splash_text");

        storedSplashImage = mainActivity.dataRegister.giveItToMe("splash_image");

        minScale = (float) 0.36;

        ScreenController.init(mainActivity);
        LoadFonts.loadFont(mainActivity);

        // After this loop, the first entry becomes 0 and the last becomes 57.9 - 42.1 = 15.8, so
        // fill (entry / 15.8) runs from 1.0 down to 0 as j falls.
        for (int i = 0; i < fillPercents.length; i++) {
            fillPercents[i] = 57.9 - fillPercents[i];
        }

        // The first entry becomes 0 and the last becomes 68.7 - 56.3 = 12.4, so textPercents[k] /
        // 12.4 rises from 0 to 1.
        for (int i = 0; i < textPercents.length; i++) {
            textPercents[i] = -(textPercents[i] - 68.7);
        }

        LoadFonts.loadFont(mainActivity);

        // Outside RELEASE, an asset URI is read from assets with its prefix stripped, and any
        // other value is read as a cached file under path + "images/". In RELEASE, the cached name
        // is read from the assets "images/" folder. Any exception leaves the bitmap null, and the
        // drawable fallback below is used.
        try {
            if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
                if (Urichecker.isAssetsUri(storedSplashImage)) {
                    logoBitmapMain = MainMenuView.getBitmapFromAsset(mainActivity, storedSplashImage.replace("file:///android_asset/", ""));
                } else {
                    String cachedImage = mainActivity.dataRegister.giveCacheToMe(storedSplashImage);
                    if (cachedImage != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        logoBitmapMain = BitmapFactory.decodeFile(mainActivity.path + "images/" + cachedImage, options);
                    }
                }
            } else {

                String cachedImage = mainActivity.dataRegister.giveCacheToMe(storedSplashImage);

                logoBitmapMain = MainMenuView.getBitmapFromAsset(mainActivity, "images/" + cachedImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (logoBitmapMain == null) {
            logoBitmapMain = BitmapFactory.decodeResource(res, R.drawable.splash_character);
        }
        // Integer arithmetic runs left to right, and the width keeps the source aspect ratio,
        // because 982 * 919 / 2560 is about 352, the height used. For a 1000x1000 source: 1000 *
        // 982 / 1000 = 982, then 982 * 919 / 2560 = 352, so the width equals the height.
        logoBitmapMain =
                Bitmap.createScaledBitmap(
                        logoBitmapMain,
                        (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, logoBitmapMain.getWidth() * 982 / logoBitmapMain.getHeight() * 919 / 2560),
                        (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 352),
                        true
                );

        // Applies the same formulas to the already scaled bitmap; since its ratio is unchanged,
        // the reveal copy is the same shape at minScale size.
        logoBitmapMainFill =
                Bitmap.createScaledBitmap(
                        logoBitmapMain,
                        (int) (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, logoBitmapMain.getWidth() * 982 / logoBitmapMain.getHeight() * 919 / 2560) * minScale),
                        (int) (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 352) * minScale),
                        true
                );

        lorleliaLogo = BitmapFactory.decodeResource(res, R.drawable.lorlelia_intro_logo);

        // Scales the intro logo to 919/1280 of its own pixel size before the panel-relative
        // conversion.
        lorleliaLogo = Bitmap.createScaledBitmap(lorleliaLogo, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, lorleliaLogo.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, lorleliaLogo.getHeight() * 919 / 1280), true);

        bgBitmapPaint = new Paint();
        bgBitmapPaint.setFilterBitmap(true);
        bgBitmapPaint.setAntiAlias(true);
        bgBitmapPaint.setDither(true);


        // SRC_ATOP paints this colour over opaque pixels only, keeping their alpha, so a bitmap
        // drawn with this paint becomes a flat silhouette.
        bgBitmapPaintGray = new Paint(bgBitmapPaint);
        bgBitmapPaintGray.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#dae3e8"), PorterDuff.Mode.SRC_ATOP));

        // Copies the filter, antialias and dither flags; onDraw replaces its colour filter and
        // alpha on every frame.
        lorleliaLogoPaint = new Paint(bgBitmapPaint);
        textPaintFill = new Paint();
        textPaintFill.setTypeface(LoadFonts.farNarm);
        textPaintFill.setColor(Color.parseColor("#828282"));
        textPaintFill.setTextSize(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 43f));

        textPaintFillCut = new Paint();
        textPaintFillCut.setTypeface(LoadFonts.sansReg);
        textPaintFillCut.setColor(Color.parseColor("#d2d2d2"));
        textPaintFillCut.setTextSize(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 26f));

        // Starts the reveal from the last fillPercents entry, where fill is 1.0.
        j = fillPercents.length - 1;
        textBoundsCopyRight = new Rect();
        textPaintFillCut.getTextBounds(copyRight, 0, copyRight.length(), textBoundsCopyRight);

        // Logs the entry event together with the game config; any failure is only printed.
        try {
            JSONObject object = new JSONObject();
            object.put("config", GameConstantParams.getGameConfig());

            UserDataStore userDataStore = new UserDataStore(mainActivity);
            userDataStore.storeEvent(
                    new AppEvent(
                            mainActivity,
                            "MainSplashView",
                            "enter",
                            object.toString()
                    )
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        // checkShowLorlelia and onDraw both branch on this flag.
        isWisdom = mainActivity.getPackageName().equals(RankApiMethods.wisdomLandPackage);

        if (isWisdom) {
            videoView = new VideoView(mainActivity);

            // Builds an android.resource URI from the numeric id that getIdentifier finds for the
            // raw resource "logoanim".
            String path = "android.resource://" + mainActivity.getPackageName() + "/" + mainActivity.getResources().getIdentifier("logoanim", "raw", mainActivity.getPackageName());

            videoView.setVideoURI(Uri.parse(path));
            // The video stays GONE and unattached until onDraw adds it to the view root at the end
            // of phase 3.
            videoView.setVisibility(GONE);
            // When playback ends, the video is removed and the main menu is shown with true,
            // whereas the normal path passes false; a videoEnd event is then logged.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mainActivity.getViewRoot().removeView(videoView);
                    mainActivity.showMainMenuView(true);

                    try {
                        JSONObject object = new JSONObject();

                        UserDataStore userDataStore = new UserDataStore(mainActivity);
                        userDataStore.storeEvent(
                                new AppEvent(
                                        mainActivity,
                                        "MainSplashView",
                                        "videoEnd",
                                        object.toString()
                                )
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // This call must come after isWisdom is set, because checkShowLorlelia reads it.
        checkShowLorlelia();

    }

    /**
     * lorleliaLogoMode 0 skips the intro logo phases. It is skipped in every non-release mode and,
     * in release mode, when the manifest meta-data "pstr" equals "pyp". If the metadata lookup
     * throws, for example because there is no meta-data bundle, the activity is finished.
     */
    private void checkShowLorlelia() {
        if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
            lorleliaLogoMode = 0;
        }

        if (mainActivity.appMode == TotalBaseActivity.RELEASE) {
            try {
                ApplicationInfo ai = this.mainActivity.getPackageManager().getApplicationInfo(this.mainActivity.getPackageName(), PackageManager.GET_META_DATA);
                String pstr = ai.metaData.getString("pstr");

                if (pstr.equals("pyp")) {
                    lorleliaLogoMode = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                mainActivity.finish();
                Toast.makeText(mainActivity, "نسخه نامعتبر است", Toast.LENGTH_LONG).show();
            }
        }

        // With the intro skipped, this package still needs the end of phase 3 to start its video.
        if (isWisdom && lorleliaLogoMode == 0) {
            // With endFade at -200, the first phase-3 frame takes it to -207, which is at or below
            // -200, so the mode becomes 0 and the video starts at once.
            lorleliaLogoMode = 3;
            endFade = -200;
        }
    }

    /**
     * Places two square markers, 80 units on a side, on the activity root. The top-left one opens
     * a text chooser with request code 16, passing the current splashText as the default. The
     * top-right one opens a picture chooser with request code 17. These codes must match the ones
     * onActivityResult checks.
     */
    public void addMarkers() {
        ImageView textMarker = new ImageView(mainActivity);
        textMarker.setImageResource(R.drawable.marker_top_left);
        // addView gives the marker default layout params, so getLayoutParams is non-null only
        // after this call.
        mainActivity.getViewRoot().addView(textMarker);
        textMarker.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80);
        textMarker.getLayoutParams().width = textMarker.getLayoutParams().height;
        // Uses the marker's own size as its offset, so it sits one marker-width in from the left
        // edge and one marker-height down from the top.
        textMarker.setX(textMarker.getLayoutParams().width);
        textMarker.setY(textMarker.getLayoutParams().height);


        textMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "متن صفحه ورود");
                    jsonObject.put("default", splashText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent();
                String packgeName = "ir.lorlelia.appche.component.choose_text.ChooseTextComponent";
                i.setAction(packgeName);
                i.putExtra("data", jsonObject.toString());
                mainActivity.startActivityForResult(i, 16);
            }
        });

        ImageView imageMarker = new ImageView(mainActivity);
        imageMarker.setTag("textPicker");
        imageMarker.setImageResource(R.drawable.marker_top_right);
        mainActivity.getViewRoot().addView(imageMarker);
        imageMarker.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80);
        imageMarker.getLayoutParams().width = imageMarker.getLayoutParams().height;
        // Subtracting two widths leaves one marker-width of gap at the right edge, mirroring the
        // left marker.
        imageMarker.setX(mainActivity.panelWidth - imageMarker.getLayoutParams().width * 2);
        imageMarker.setY(imageMarker.getLayoutParams().height);

        imageMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "تصویر صفحه ورود");
                    jsonObject.put("mode", "game");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent();
                String packgeName = "ir.lorlelia.appche.component.choose_pic.ChoosePicComponent";
                i.setAction(packgeName);
                i.putExtra("data", jsonObject.toString());
                mainActivity.startActivityForResult(i, 17);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; the returned Intent must then carry a "data" extra.
        if (resultCode == Activity.RESULT_OK) {
            String resultData = data.getExtras().getString("data");

            if (requestCode == 16) {
                // Storing the text in dataRegister makes it survive the next construction;
                // invalidate redraws with the new string.
                splashText = resultData;
                mainActivity.dataRegister.storeItForMe("splash_text", resultData);
                invalidate();
            }

            if (requestCode == 17) {
                // Stores the image reference and its source, then lets BitmapUtils cache the
                // image; the callback runs once a file path is ready.
                mainActivity.dataRegister.storeItForMe("splash_image", resultData);
                mainActivity.dataRegister.storeItForMe("splash_source", data.getExtras().getString("source"));
                BitmapUtils.storeItInImagesBitmapSplash(mainActivity, mainActivity.dataRegister, resultData, mainActivity.path, new CacheReadyListener() {
                    @Override
                    public void onImageReady(String sdPath) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                        logoBitmapMain = BitmapFactory.decodeFile(sdPath, options);

                        // Re-applies the constructor's sizing formulas so the new image gets the
                        // same height and aspect handling.
                        logoBitmapMain =
                                Bitmap.createScaledBitmap(
                                        logoBitmapMain,
                                        (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, logoBitmapMain.getWidth() * 982 / logoBitmapMain.getHeight() * 919 / 2560),
                                        (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 352),
                                        true
                                );

                        logoBitmapMainFill =
                                Bitmap.createScaledBitmap(
                                        logoBitmapMain,
                                        (int) (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, logoBitmapMain.getWidth() * 982 / logoBitmapMain.getHeight() * 919 / 2560) * minScale),
                                        (int) (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 352) * minScale),
                                        true
                                );

                        bgTransformMatrix.reset();
                        // Jumps straight to the final growth scale, about 0.92 from 18.6, so the
                        // new image appears at its finished size and position.
                        scale = (float) ((100d - (loadingPercents[loadingPercents.length - 1] * 2)) / 68.2d);

                        bgTransformMatrix.postScale(scale, scale);
                        bgTransformMatrix.postTranslate((mainActivity.panelWidth / 2) - (logoBitmapMain.getWidth() * scale / 2), (mainActivity.panelHeight / 2) - ((logoBitmapMain.getHeight() * scale) / 2));
                    }
                });
                invalidate();
            }
        }
    }

    /**
     * k indexes textPercents. lorleliaLogoMode goes 1 (fade in) → 2 (hold) → 3 (fade out) → 0
     * (splash content).
     */
    int k;
    private Bitmap lorleliaLogo;
    int lorleliaLogoMode = 1;
    private final Paint lorleliaLogoPaint;
    int startFade = 0;
    int logoWait = 0;
    int endFade = 254;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each phase uses a separate if, so when the mode changes inside a frame, the next phase
        // also draws in that same call.
        if (lorleliaLogoMode != 0) {
            // The wisdom package shows a white logo on black; the others show a black logo on
            // white. SRC_ATOP recolours only the logo's opaque pixels.
            if (isWisdom) {
                canvas.drawColor(Color.BLACK);
                lorleliaLogoPaint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
            } else {
                canvas.drawColor(Color.WHITE);
                lorleliaLogoPaint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
            }

            if (lorleliaLogoMode == 1) {
                lorleliaLogoPaint.setAlpha(startFade);
                canvas.drawBitmap(lorleliaLogo, (mainActivity.panelWidth / 2) - (lorleliaLogo.getWidth() / 2), (mainActivity.panelHeight / 2) - (lorleliaLogo.getHeight() / 2), lorleliaLogoPaint);

                // At 7 per frame, startFade reaches 254 after 37 frames (7 * 37 = 259).
                startFade += 7;

                if (startFade >= 254) {
                    lorleliaLogoMode = 2;
                }
            }

            if (lorleliaLogoMode == 2) {
                lorleliaLogoPaint.setAlpha(254);
                canvas.drawBitmap(lorleliaLogo, (mainActivity.panelWidth / 2) - (lorleliaLogo.getWidth() / 2), (mainActivity.panelHeight / 2) - (lorleliaLogo.getHeight() / 2), lorleliaLogoPaint);

                // At 3 per frame, the hold lasts 67 frames (3 * 67 = 201).
                logoWait += 3;

                if (logoWait >= 200) {
                    lorleliaLogoMode = 3;
                }

            }

            if (lorleliaLogoMode == 3) {
                // Once endFade goes negative, alpha is held at 0, so the rest of the count down to
                // -200 is a blank pause.
                if (endFade >= 0) {
                    lorleliaLogoPaint.setAlpha(endFade);
                } else {
                    lorleliaLogoPaint.setAlpha(0);
                }
                canvas.drawBitmap(lorleliaLogo, (mainActivity.panelWidth / 2) - (lorleliaLogo.getWidth() / 2), (mainActivity.panelHeight / 2) - (lorleliaLogo.getHeight() / 2), lorleliaLogoPaint);

                endFade -= 7;

                // From 254, 65 steps of 7 bring endFade to -201. This branch logs logoEnd and, for
                // the wisdom package, starts the video.
                if (endFade <= -200) {
                    lorleliaLogoMode = 0;

                    try {
                        UserDataStore userDataStore = new UserDataStore(mainActivity);
                        userDataStore.storeEvent(
                                new AppEvent(
                                        mainActivity,
                                        "MainSplashView",
                                        "logoEnd",
                                        new JSONObject().toString()
                                )
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (isWisdom) {
                        mainActivity.getViewRoot().addView(videoView);
                        // Centres the video at a panel-relative size of 516 by 919; its layout
                        // params exist only after the addView above.
                        videoView.setX(mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 516) / 2);
                        videoView.setY(mainActivity.panelHeight / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 919) / 2);
                        videoView.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 516);
                        videoView.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 919);
                        videoView.setVisibility(View.VISIBLE);
                        videoView.start();
                    }
                }
            }

        } else {
            // In mode 0 the wisdom package only fills the background with black, and the video
            // added earlier plays over it.
            if (isWisdom) {
                canvas.drawColor(Color.BLACK);
            } else {
                canvas.drawColor(Color.WHITE);

                // Reveal phase: a gray silhouette of the top part of the small image covers the
                // full-colour copy. As fill shrinks, colour shows from the bottom row upward.
                if (j >= 0) {
                    fill = (float) (fillPercents[j] / 15.8);

                    // When fill is exactly 0, one row is added so the slice height is not zero.
                    logoPart = Bitmap.createBitmap(logoBitmapMainFill, 0, 0, logoBitmapMainFill.getWidth(), (int) (logoBitmapMainFill.getHeight() * fill) + (fill == 0 ? 1 : 0));
                    j--;

                    logoMinTransformMatrix.reset();
                    logoMinTransformMatrix.postTranslate(
                            (mainActivity.panelWidth / 2) - (logoBitmapMainFill.getWidth() / 2),
                            (mainActivity.panelHeight / 2) - ((logoBitmapMainFill.getHeight() / 2))
                    );
                    canvas.drawBitmap(logoBitmapMainFill, logoMinTransformMatrix, bgBitmapPaint);
                    canvas.drawBitmap(logoPart, logoMinTransformMatrix, bgBitmapPaintGray);

                } else {

                    // Growth phase: each frame takes the next loadingPercents entry, recomputes
                    // scale and re-centres the image. When i reaches the array length, the last
                    // matrix stays in place.
                    if (i < loadingPercents.length) {
                        scale = (float) ((100d - (loadingPercents[i] * 2)) / 68.2d);
                        i++;
                        bgTransformMatrix.reset();
                        bgTransformMatrix.postScale(scale, scale);
                        bgTransformMatrix.postTranslate(
                                (mainActivity.panelWidth / 2) - (logoBitmapMain.getWidth() * scale / 2),
                                (mainActivity.panelHeight / 2) - ((logoBitmapMain.getHeight() * scale) / 2)
                        );
                    } else {

                        // In EDIT mode this block is skipped, so the screen stays on the final
                        // frame instead of fading and moving on.
                        if (mainActivity.appMode != GameSplashActivity.EDIT) {
                            // Values above 255 only hold the image at full opacity while alpha
                            // counts down.
                            if (alpha > 255) {
                            } else if (alpha < 0) {
                                // The first negative value ends the splash: it opens
                                // BlockComponent when the stored block flag is "true", and
                                // otherwise opens the main menu. The return also skips the
                                // invalidate at the end, which stops the redraw loop.
                                alpha = 0;
                                bgBitmapPaint.setAlpha(alpha);

                                textPaintFill.setAlpha(alpha);
                                String blockData = BlockData.getBlock(mainActivity);
                                if (blockData != null && blockData.equals("true")) {
                                    Intent i = new Intent(mainActivity, BlockComponent.class);
                                    i.putExtra("appDbId", BlockData.getAppDbId(mainActivity));
                                    i.putExtra("title", "خطا");
                                    i.putExtra("desc", "برنامه در حال حاضر غیرفعال می باشد، در صورت وجود مشکل با پشتیبانی تماس بگیرید.");
                                    mainActivity.startActivityForResult(i, 46542);
                                } else {
                                    mainActivity.showMainMenuView(false);
                                }

                                return;
                            } else {
                                bgBitmapPaint.setAlpha(alpha);
                                textPaintFill.setAlpha(alpha);
                            }
                            alpha -= 10;
                        }
                    }
                    // The text appears from the fourteenth growth frame onward, partway through
                    // the growth.
                    if (i >= 14) {
                        textBounds = new Rect();
                        // The bounds are measured every frame because onActivityResult can change
                        // splashText.
                        textPaintFill.getTextBounds(splashText, 0, splashText.length(), textBounds);

                        if (k < textPercents.length) {
                            // The offset factor textPercents[k] / 12.4 rises from 0 to 1 and moves
                            // the text down by up to 89 panel-relative units from the image's
                            // bottom edge. Once k passes the end, textY keeps its last value.
                            textY = (float) ((mainActivity.panelHeight / 2) + (logoBitmapMain.getHeight() / 2) + (textPercents[k] / 12.4) * ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 89) - textBounds.height());
                            k++;
                        }

                        canvas.drawText(splashText, (mainActivity.panelWidth / 2) - (textBounds.width() / 2), textY, textPaintFill);
                    }

                    if (i > 27) {
                        if (mainActivity.appMode != TotalBaseActivity.EDIT) {
                            canvas.drawText(copyRight, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 20), mainActivity.panelHeight - textBoundsCopyRight.height(), textPaintFillCut);
                        }
                    }


                    // The image is drawn last, on top of the text, and its matrix keeps the
                    // current growth scale.
                    canvas.drawBitmap(logoBitmapMain, bgTransformMatrix, bgBitmapPaint);
                }

            }
        }

        // Requesting another draw after each frame is what drives the animation, so its speed
        // follows the display's frame rate.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Releases the two splash bitmaps and clears the fields when the view leaves the window.
        if (logoBitmapMain != null) {
            logoBitmapMain.recycle();
            logoBitmapMain = null;
        }

        if (logoBitmapMainFill != null) {
            logoBitmapMainFill.recycle();
            logoBitmapMainFill = null;
        }
    }
}
