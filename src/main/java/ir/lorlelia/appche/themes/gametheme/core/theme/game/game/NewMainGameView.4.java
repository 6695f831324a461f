package ir.lorlelia.appche.themes.gametheme.core.theme.game.game;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.app.GameApplication;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.analysis.ToskaAppEvent;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.analysis.ToskaUserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.blocks.BlockData;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.level.LevelObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.CacheReadyListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.MainMenuView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.BitmapReadyListener;
import ir.lorlelia.appche.themes.gametheme.core.utils.BitmapUtils;
import ir.lorlelia.appche.themes.gametheme.core.utils.DisplayUtils;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.RetrieveBitmap;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.gametheme.core.utils.Urichecker;
import ir.tapsell.sdk.bannerads.TapsellBannerType;
import ir.tapsell.sdk.bannerads.TapsellBannerView;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class NewMainGameView extends View {

    LoadMode loadMode;

    public enum LoadMode {
        LOADING, ERROR, DONE
    }

    /**
     * show if the help cash is used to remove a char or not *
     */
    boolean isRemoveHelpUsed = false;

    int level;

    ArrayList<LevelObject> levelObjects;
    private Bitmap appcheBanner;
    private boolean hasAppcheBanner = false;
    LevelObject currentLevelObject;
    TotalBaseActivity mainActivity;
    Bitmap answerImageBitmap;

    TextView[] keyTextViews = new TextView[32];
    private TextView help4LoadingText;
    private TapsellBannerView bannerMain;
    private AbsoluteLayout bannerMainClick;
    boolean hasTapsell;

    private JSONObject levelHelpJson;

    private AbsoluteLayout absoluteLayout;

    int errorUsed = 0;
    ArrayList<Integer> removedIndexs = new ArrayList<>();
    ArrayList<Integer> correctChoices = new ArrayList<>();
    ArrayList<Integer> wrongChoices = new ArrayList<>();
    String answer = "سلام دنیا";
    String errorTextString;
    int levelKeyHue;
    private int maxImageWidth;
    private int maxImageHeight;
    private int picBorderX;
    private float picBorderY;


    public void init() {
        if (currentLevelObject != null) {
            if (levelObjects.size() > 0) {
                // ansSelected, definedChars and ansTextViews are indexed with the same i, so all
                // three must be allocated with at least ansSelected.length slots before init runs.
                // '#' marks an empty answer slot and '0' a letter not revealed by help.
                for (int i = 0; i < ansSelected.length; i++) {
                    ansSelected[i] = '#';
                    definedChars[i] = '0';
                    ansTextViews[i] = new TextView(mainActivity);
                    ansTextViews[i].setTextColor(Color.parseColor("#385798"));
                    ansTextViews[i].setTypeface(LoadFonts.sansBold);
                    ansTextViews[i].setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 23)
                    );
                    ansTextViews[i].measure(0, 0);
                    ansTextViews[i].setGravity(Gravity.CENTER);
                    mainActivity.getViewRoot().addView(ansTextViews[i]);
                    // The layout params are only set after addView, because getLayoutParams
                    // returns the params the parent assigns when the view is added.
                    ansTextViews[i].getLayoutParams().width = (int) charWith;
                    ansTextViews[i].getLayoutParams().height = (int) charWith;
                }

                if (mainActivity.appMode == TotalBaseActivity.RELEASE &&
                        level == helpLevelIndex &&
                        !helpLevelValue.equals("0")
                        ) {
                    char[] storedHelpDefined = helpLevelValue.toCharArray();

                    // The stored flags are applied only when their count equals the answer length,
                    // so a value saved for a different answer is skipped. The loop is bounded by
                    // definedChars.length, so definedChars must be exactly as long as the answer,
                    // or indexing storedHelpDefined or answer can go out of range.
                    if (storedHelpDefined.length == answer.length())
                        for (int i = 0; i < definedChars.length; i++) {
                            definedChars[i] = storedHelpDefined[i];
                            // A '1' flag marks a letter revealed by help, so the correct answer
                            // letter is put back into its slot.
                            if (definedChars[i] == '1')
                                ansSelected[i] = answer.charAt(i);
                        }

                    // All three lists and errorUsed are read in one try. If a key is missing, the
                    // lists read before it keep their new values and the rest keep their defaults,
                    // since the exception only prints its stack trace.
                    try {
                        removedIndexs = jsonArrayToArraylist(levelHelpJson.getJSONArray("removes"));
                        correctChoices = jsonArrayToArraylist(levelHelpJson.getJSONArray("corrects"));
                        wrongChoices = jsonArrayToArraylist(levelHelpJson.getJSONArray("wrongs"));
                        errorUsed = levelHelpJson.getInt("errorUsed");


                        // A non-empty removes list restores the rule that the remove-letters help
                        // has already been used on this level.
                        if (removedIndexs.size() > 0) isRemoveHelpUsed = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                //noinspection ConstantConditions
                for (int i = 0; i < keyTextViews.length; i++) {

                    // All 32 key views are created on every call, whatever the answer length;
                    // keysWith must be set before this point because it fixes their square size.
                    keyTextViews[i] = new TextView(mainActivity);
                    keyTextViews[i].setTextColor(Color.parseColor("#632b13"));
                    keyTextViews[i].setTypeface(LoadFonts.sansBold);
                    keyTextViews[i].setGravity(Gravity.CENTER);
                    keyTextViews[i].setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 23)
                    );
                    keyTextViews[i].measure(0, 0);
                    mainActivity.getViewRoot().addView(keyTextViews[i]);
                    keyTextViews[i].getLayoutParams().width = (int) keysWith;
                    keyTextViews[i].getLayoutParams().height = (int) keysWith;
                }



                //initiating main image view
                ansImageView = new ImageView(mainActivity);
                ansImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mainActivity.getViewRoot().addView(ansImageView);

                borderImageView = new PicBorderView(mainActivity);
                mainActivity.getViewRoot().addView(borderImageView);

                // The question image is taken from levelObjects.get(level), not from
                // currentLevelObject, so level must be a valid index into levelObjects.
                final String storedSplashImage = levelObjects.get(level).getqImage();

                if (mainActivity.appMode == TotalBaseActivity.RELEASE) {
                    //store a toska event
                    if (BlockData.getAppDbId(mainActivity) != null) {
                        // An empty string is stored when there is no online id, so the event map
                        // never holds a null value.
                        final String appOnlineIdEvent = appOnlineId != null ? appOnlineId : "";

                        ToskaUserDataStore gameEventRegister = new ToskaUserDataStore(mainActivity);
                        gameEventRegister.storeEvent(new ToskaAppEvent(mainActivity, "NewMainGame", "Enter", new HashMap<String, String>() {{
                            put("appOnlineId", appOnlineIdEvent);
                            put("levelId", levelObjects.get(level).getId());
                        }}));
                    }
                }


                try {

                    // Outside RELEASE mode an offline image that is not an asset is read from the
                    // cache, or cached first and then decoded in a callback. In RELEASE mode the
                    // same image is instead read from the assets "images/" folder under its cache
                    // name.
                    if (mainActivity.appMode != TotalBaseActivity.RELEASE)

                    {

                        if (currentLevelObject.isOnline()) {

                            // An online image is fetched only for question type "1". For other
                            // types answerImageBitmap stays as it is; type "2" sets it from a
                            // resource a few steps further on.
                            if (levelObjects.get(level).getqType().equals("1")) {
                                new RetrieveBitmap(new BitmapReadyListener() {

                                    @Override
                                    public void onBitmapReady(Bitmap bitmap) {

                                        answerImageBitmap = bitmap;
                                        doOtherBitmapWorks(ansImageView);
                                        // doOtherBitmapWorks sets loadMode to DONE itself; setting
                                        // it again here leaves the state unchanged.
                                        loadMode = LoadMode.DONE;

                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        loadMode = LoadMode.ERROR;
                                        errorTextString = e.getMessage();
                                    }
                                }).execute(storedSplashImage);
                            }

                        } else {

                            if (Urichecker.isAssetsUri(storedSplashImage)) {
                                //noinspection ConstantConditions
                                answerImageBitmap = MainMenuView.getBitmapFromAsset
                                    (mainActivity, storedSplashImage.replace("file:///android_asset/", ""));
                            }else {//the answerImageBitmap is read from cache, or cached first
                                String cachedToMe = mainActivity.dataRegister.giveCacheToMe(storedSplashImage);
                                if (cachedToMe != null) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                    answerImageBitmap = BitmapFactory.decodeFile(mainActivity.path + "images/" + cachedToMe, options);

                                } else {
                                    // This path stores the image first and only lays out the
                                    // picture when the listener fires. Until then
                                    // answerImageBitmap stays null and loadMode is set to LOADING
                                    // below.
                                    BitmapUtils.storeItInImagesBitmapSplash
                                            (mainActivity, mainActivity.dataRegister, storedSplashImage, mainActivity.path
                                                    , new CacheReadyListener() {
                                                @Override
                                                public void onImageReady(String sdPath) {

                                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                                    answerImageBitmap = BitmapFactory.decodeFile(sdPath, options);

                                                    doOtherBitmapWorks(ansImageView);
                                                    loadMode = LoadMode.DONE;
                                                }
                                            });


                                }
                            }


                        }

                    } else {

                        if (currentLevelObject.isOnline()) {

                            if (levelObjects.get(level).getqType().equals("1")) {
                                new RetrieveBitmap(new BitmapReadyListener() {
                                    @Override
                                    public void onBitmapReady(Bitmap bitmap) {
                                        answerImageBitmap = bitmap;
                                        doOtherBitmapWorks(ansImageView);
                                        loadMode = LoadMode.DONE;

                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        loadMode = LoadMode.ERROR;
                                        errorTextString = e.getMessage();
                                    }
                                }).execute(storedSplashImage);
                            }

                        } else {

                            if (Urichecker.isAssetsUri(storedSplashImage)) {
                                //noinspection ConstantConditions
                                answerImageBitmap = MainMenuView.getBitmapFromAsset
                                    (mainActivity, storedSplashImage.replace("file:///android_asset/", ""));//sets the value of answer image bitmap from assets

                            } else {
                                answerImageBitmap = MainMenuView.getBitmapFromAsset
                                        (mainActivity, "images/" + mainActivity.dataRegister.giveCacheToMe(storedSplashImage));//sets the value of answer image bitmap from assets
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // These bounds must be set before doOtherBitmapWorks runs. It scales the bitmap to
                // fit maxImageWidth by maxImageHeight, and a callback may call it later.
                maxImageWidth = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 427);
                maxImageHeight = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 254);

                // Text questions (type "2") always replace any loaded image with the text
                // background, which the question text below is then drawn over.
                if (levelObjects.get(level).getqType().equals("2")) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    answerImageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.text_answer_bg, options);
                }


                // A null bitmap means an asynchronous load is still pending, or the load failed.
                // The layout is done later by the load callback if one arrives.
                if (answerImageBitmap == null) {
                    loadMode = LoadMode.LOADING;
                } else
                    doOtherBitmapWorks(ansImageView);


                if (levelObjects.get(level).getqType().equals("2")) {
                    TextView levelQuestion = new TextView(mainActivity);
                    levelQuestion.setTextColor(Color.parseColor("#561d04"));
                    levelQuestion.setTypeface(LoadFonts.araJo);
                    levelQuestion.setText(LoadFonts.englishNumToPersian
                            (LoadFonts.replaceAraJozChars(levelObjects.get(level).getqImage())));
                    levelQuestion.setEllipsize(TextUtils.TruncateAt.END);
                    levelQuestion.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 24)
                    );
                    levelQuestion.setGravity(Gravity.CENTER);

                    mainActivity.getViewRoot().addView(levelQuestion);

                    levelQuestion.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 358);
                    levelQuestion.measure(View.MeasureSpec.makeMeasureSpec(levelQuestion.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
                    // The question text is centred inside the picture box: for example, picBorderX
                    // 100, maxImageWidth 400 and a text width 358 give x = 100 + 200 - 179 = 121.
                    levelQuestion.setX(picBorderX + maxImageWidth / 2 - levelQuestion.getLayoutParams().width / 2);
                    levelQuestion.setY(picBorderY + maxImageHeight / 2 - levelQuestion.getMeasuredHeight() / 2);
                }




                absoluteLayout = new AbsoluteLayout(mainActivity);
                absoluteLayout.setBackgroundColor(Color.BLACK);
                absoluteLayout.setAlpha(1);
                mainActivity.getViewRoot().addView(absoluteLayout);
                absoluteLayout.getLayoutParams().width = mainActivity.panelWidth;
                absoluteLayout.getLayoutParams().height = mainActivity.panelHeight;
                absoluteLayout.setX(0);
                absoluteLayout.setY(0);



                //Tapsell part
                boolean canHaveAppche = true;


                // In RELEASE mode the "pstr" meta-data decides whether the random in-house banner
                // may appear; "pyp" turns it off. Missing meta-data throws here, and that closes
                // the activity with an "invalid version" toast and stops init.
                if (mainActivity.appMode == TotalBaseActivity.RELEASE) {
                    try {
                        ApplicationInfo ai = mainActivity.getPackageManager().getApplicationInfo
                                (mainActivity.getPackageName(), PackageManager.GET_META_DATA);
                        Bundle bundle = ai.metaData;
                        String isPurch = bundle.getString("pstr");

                        if (isPurch.equals("pyp"))
                            canHaveAppche = false;

                    } catch (Exception e) {
                        e.printStackTrace();
                        mainActivity.finish();
                        Toast.makeText(mainActivity, "نسخه نامعتبر است", Toast.LENGTH_LONG).show();
                        return;
                    }

                }

                bannerMain = new TapsellBannerView(mainActivity, TapsellBannerType.BANNER_320x50, "0");
                bannerMainClick = new AbsoluteLayout(mainActivity);
                // The transparent overlay only reports banner touches and returns false, so it
                // does not consume the touch itself.
                bannerMainClick.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (mainActivity.appMode == TotalBaseActivity.RELEASE) {
                            serverHandleAdEvent(AdTypes.BANNER);
                        }
                        return false;
                    }
                });
                mainActivity.viewRoot.addView(bannerMain);
                mainActivity.viewRoot.addView(bannerMainClick);
                bannerMain.setBackgroundColor(Color.parseColor("#88aaaaaa"));
                bannerMain.getLayoutParams().height = DisplayUtils.dpToPx(50);
                bannerMain.getLayoutParams().width = DisplayUtils.dpToPx(320);


                bannerMainClick.getLayoutParams().height = bannerMain.getLayoutParams().height;
                bannerMainClick.getLayoutParams().width = bannerMain.getLayoutParams().width;


                // The banner keeps its 320x50 dp size and is scaled by panel height over screen
                // height, so it shrinks along with the game panel.
                float scale = 1f * mainActivity.panelHeight / ScreenController.screenHeight;
                bannerMain.setScaleX(scale);
                bannerMain.setScaleY(scale);
                bannerMainClick.setScaleX(scale);
                bannerMainClick.setScaleY(scale);


                // setScale scales around the view centre, so half the lost width and height is
                // subtracted to pin the scaled banner to the bottom-right corner. For example,
                // width 640 px at scale 0.5 gives newWidth 320 and x = panelWidth - 320 - 160.
                float newWidth = DisplayUtils.dpToPx(320) - DisplayUtils.dpToPx(320) * scale;
                float newHeight = DisplayUtils.dpToPx(50) - DisplayUtils.dpToPx(50) * scale;

                bannerMain.setX(mainActivity.panelWidth - DisplayUtils.dpToPx(320) * scale - newWidth / 2);
                bannerMain.setY(mainActivity.panelHeight - DisplayUtils.dpToPx(50) * scale - newHeight / 2);


                // The click overlay copies the banner's final position and scale so the two always
                // cover the same area.
                bannerMainClick.setX(bannerMain.getX());
                bannerMainClick.setY(bannerMain.getY());


                try {
                    JSONObject storeObject = new JSONObject();

                    UserDataStore userDataStore = new UserDataStore(mainActivity);
                    userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "noBanner", storeObject.toString()));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!hasTapsell) {
                    bannerMain.setVisibility(GONE);
                    bannerMainClick.setVisibility(GONE);
                    bannerMain.hideBannerView();
                    // Without the banner the ad marker drops to the bottom edge. Its width is used
                    // as its height here, so the marker is assumed to be square.
                    if (adMarker != null)
                        adMarker.setY(mainActivity.panelHeight - adMarker.getLayoutParams().width);

                } else {
                    bannerMain.setVisibility(VISIBLE);
                    bannerMainClick.setVisibility(VISIBLE);

                    bannerMain.loadAd(mainActivity, GameApplication.getTablighgahStandard(mainActivity), TapsellBannerType.BANNER_320x50);
                    bannerMain.showBannerView();


                }


                hasAppcheBanner = false;

                // In every mode except EDIT, and unless the meta-data turned it off, the in-house
                // banner is shown on about 20% of entries. appcheBanner must already be loaded
                // here, because its size is read directly.
                if (Math.random() < .2 && canHaveAppche && mainActivity.appMode != TotalBaseActivity.EDIT) {

                    try {
                        JSONObject storeObject = new JSONObject();

                        UserDataStore userDataStore = new UserDataStore(mainActivity);
                        userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "appcheBannerClick", storeObject.toString()));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    hasAppcheBanner = true;

                    ImageView appcheBannerView = new ImageView(mainActivity);
                    appcheBannerView.setImageBitmap(appcheBanner);
                    mainActivity.getViewRoot().addView(appcheBannerView);

                    appcheBannerView.getLayoutParams().width = appcheBanner.getWidth();
                    appcheBannerView.getLayoutParams().height = appcheBanner.getHeight();

                    appcheBannerView.setX(mainActivity.panelWidth - appcheBannerView.getLayoutParams().width);
                    appcheBannerView.setY(mainActivity.panelHeight - appcheBannerView.getLayoutParams().height);
                }

                // The loading overlay and its text start hidden. They are added last so that they
                // sit above every other view when they are shown.
                loadingHover = new AbsoluteLayout(mainActivity);
                loadingHover.setBackgroundColor(Color.BLACK);
                loadingHover.setAlpha(0.7f);
                loadingHover.setVisibility(GONE);
                mainActivity.getViewRoot().addView(loadingHover);

                loadingHover.getLayoutParams().width = mainActivity.panelWidth;
                loadingHover.getLayoutParams().height = mainActivity.panelHeight;
                loadingHover.setX(0);
                loadingHover.setY(0);


                help4LoadingText = new TextView(mainActivity);
                help4LoadingText.setText("ساخت تصویر از مرحله ...");
                help4LoadingText.setTextColor(Color.parseColor("#ffffff"));
                help4LoadingText.setVisibility(GONE);
                help4LoadingText.setTypeface(LoadFonts.farNarm);
                help4LoadingText.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 28)
                );
                help4LoadingText.measure(0, 0);
                help4LoadingText.setGravity(Gravity.CENTER);
                mainActivity.getViewRoot().addView(help4LoadingText);

                help4LoadingText.setX(mainActivity.panelWidth / 2 - help4LoadingText.getMeasuredWidth() / 2);
                help4LoadingText.setY(mainActivity.panelHeight / 2 - help4LoadingText.getMeasuredHeight() / 2);



            } else {//in case level has not found
                TextView noLevel = new TextView(mainActivity);

                noLevel.setText(emptyText);

                noLevel.setTextColor(Color.parseColor("#385798"));
                noLevel.setTypeface(LoadFonts.farNarm);
                noLevel.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 23)
                );
                noLevel.measure(0, 0);
                noLevel.setGravity(Gravity.CENTER);
                mainActivity.getViewRoot().addView(noLevel);
                noLevel.setX(mainActivity.panelWidth / 2 - noLevel.getMeasuredWidth() / 2);
                noLevel.setY(mainActivity.panelHeight / 2 - noLevel.getMeasuredHeight() / 2);
            }//in case level has not found
        }
    }


    char[] ansSelected;
    char[] definedChars;
    private float charWith;
    private float keysWith;

    TextView[] ansTextViews;

    /**
     * Lays out the picture once a bitmap exists and marks the load as DONE. answerImageBitmap,
     * maxImageWidth, maxImageHeight and the two views must all be set before it is called.
     */
    private void doOtherBitmapWorks(ImageView ansImageView) {

        answerImageBitmap = MainMenuView.returnProperBitmapPortionSmaller(answerImageBitmap, maxImageWidth, maxImageHeight);

        loadMode = LoadMode.DONE;
        borderImageView.getLayoutParams().width = answerImageBitmap.getWidth();
        borderImageView.getLayoutParams().height = answerImageBitmap.getHeight();

        // The border is centred in the picture box in the same way as the question text.
        borderImageView.setX(picBorderX + maxImageWidth / 2 - borderImageView.getLayoutParams().width / 2);
        borderImageView.setY(picBorderY + maxImageHeight / 2 - borderImageView.getLayoutParams().height / 2);

        //correcting the position of the ansImageView size
        float dpGap = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 6);
        // The answer image is inset by dpGap on every side so the border frame stays visible. For
        // example, a 400x240 bitmap with a gap of 6 gives a 388x228 image placed 6 px inside the
        // border.
        ansImageView.getLayoutParams().width = (int) (answerImageBitmap.getWidth() - (2 * dpGap));
        ansImageView.getLayoutParams().height = (int) (answerImageBitmap.getHeight() - (2 * dpGap));
        ansImageView.setX(borderImageView.getX() + dpGap);
        ansImageView.setY(borderImageView.getY() + dpGap);

        ansImageView.setImageBitmap(answerImageBitmap);

        borderImageView.setAnswerBitmap(answerImageBitmap);
        borderImageView.setColorFilter(levelKeyHue);
        borderImageView.invalidate();
    }

    String helpLevelValue;
    int helpLevelIndex;

    //border image view
    private PicBorderView borderImageView;

    private ImageView ansImageView;
    private AbsoluteLayout loadingHover;


    public enum AdTypes {
        BANNER, VIDEO
    }

    private ImageView adMarker;

    String emptyText;

    private String appOnlineId;
}
