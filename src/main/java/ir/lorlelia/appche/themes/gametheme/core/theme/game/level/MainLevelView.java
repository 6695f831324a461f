/*
 * Draws and drives the level-selection screen: the background, a bobbing 4x4 grid of level tiles
 * for the current page, page dots, a back button and a top bar of counters, repainted every frame.
 * The constructor restores progress and settings from the activity's data registers and parses the
 * stored level JSON into LevelObject entries. It may also start an online fetch whose levels are
 * merged into the same list. init must run before the first draw, since it creates the fade
 * overlay that onDraw uses and the pager whose scroll callbacks set the page index. Taps arrive
 * through onMyTouchEvent, while addMarkers and onActivityResult connect editor screens.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.level;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.build.TextHelper;
import ir.lorlelia.appche.themes.gametheme.core.build.ByteArrayWrapper;
import ir.lorlelia.appche.themes.gametheme.core.build.CipherStageThree;
import ir.lorlelia.appche.themes.gametheme.core.build.CodeGenerator;
import ir.lorlelia.appche.themes.gametheme.core.build.CipherStageFour;
import ir.lorlelia.appche.themes.gametheme.core.build.Codec;
import ir.lorlelia.appche.themes.gametheme.core.data.GameConstantParams;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.RequestServer;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.game.NewMainGameView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.CacheReadyListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.MainMenuView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.ServerResultListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.BitmapColor;
import ir.lorlelia.appche.themes.gametheme.core.utils.BitmapUtils;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.gametheme.core.utils.Urichecker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Touch input is handled by the public onMyTouchEvent rather than an onTouchEvent override, so
 * whatever owns this view must forward events to it. Every hit area it tests comes from the
 * positions stored by the most recent onDraw pass.
 */
public class MainLevelView extends View {
    private AbsoluteLayout absoluteLayout;

    /**
     * Scaled once in the constructor (the two arrow bitmaps in init) and reused every frame;
     * onDetachedFromWindow recycles and nulls a subset of them.
     */
    private Bitmap bg1Bitmap, loadingImageBitmap, retryBitmap, levelItemBitmap, smallStarBitmap, levelDimondBitmap, smallStarTotalBitmap, pageDisBitmap, pageEnBitmap, goBackBitmap, goBackEnBitmap, coinsBitmap, energyBitmap, dimondsBitmap, lockBitmap, lockHardBitmap,leftArrowBitmap,rightArrowBitmap, dimondBitmap;

    /**
     * LOADING draws a spinning icon, ERROR draws the retry icon with errorTextString under it, and
     * DONE draws neither. loadMode stays null when no online fetch has been started, which also
     * draws neither.
     */
    public enum LoadMode {LOADING, ERROR, DONE}

    /**
     * Matrices are reset and rebuilt on every onDraw pass instead of allocating new ones per
     * frame.
     */
    private final Matrix bg1TransformMatrix = new Matrix();

    private final Matrix levelItemTransformMatrix = new Matrix();

    private final Matrix stars1TransformMatrix = new Matrix();
    private final Matrix dimondTransformMatrix = new Matrix();
    private final Matrix stars2TransformMatrix = new Matrix();
    private final Matrix stars3TransformMatrix = new Matrix();

    /**
     * bgBackBitmapPaint, bgItemsBitmapPaintHue and goBackBitmapPaint each carry a hue filter built
     * from levelBgHue, levelItemHue and levelBackHue. bgItemsBitmapPaint has no filter and is used
     * for stars, locks and diamonds, so among the tile images only the unlocked tile frame is
     * tinted.
     */
    private final Paint bgBitmapPaint, goBackBitmapPaint, bgItemsBitmapPaint, bgItemsBitmapPaintHue, bgBackBitmapPaint;
    /**
     * Level index under the finger at ACTION_DOWN, or -1. ACTION_UP starts a level only if the
     * release resolves to the same index, then resets this to -1.
     */
    int eachLevelClicked;
    /**
     * Alpha from 0 to 255 applied to tiles, stars and numbers; the pager callback drops it toward
     * 0 halfway through a page swipe and restores 255 when the pager rests.
     */
    private float itemsAlhpa = 255;
    /**
     * Rotation in degrees applied around each tile's centre while a swipe is in progress; 0 when
     * the pager is at rest.
     */
    private float itemsRotate = 0;

    /**
     * Logs a scroll event carrying the page number through UserDataStore, then stores the page.
     * Any failure while logging is printed and swallowed, so the page still changes. The index
     * picks which block of sixteen levels onDraw paints and which page dot is raised.
     */
    public void setIndex(int index) {
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("index", index);
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainLevelView", "scroll", eventData.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.index = index;
    }

    /**
     * Zero-based page shown; page p covers levels p*16 through p*16+15.
     */
    int index = 0;

    public void setItemsAlhpa(float itemsAlhpa) {
        this.itemsAlhpa = itemsAlhpa;
    }

    public void setItemsRotate(float itemsRotate) {
        this.itemsRotate = itemsRotate;
    }

    private Matrix loadingTransformMatrix = new Matrix();

    /**
     * Raw JSON array text read from the "levels" key at construction; onActivityResult rewrites
     * that key with the offline levels only.
     */
    String levelsJson;

    /**
     * Ids of levels whose diamond has been collected. onDraw checks it per tile to draw a diamond
     * badge and counts it for the diamonds total, both only while TotalBaseActivity.wisdomActive
     * is true.
     */
    ArrayList<String> levelsDimondsIds=new ArrayList<>();

    /**
     * Builds one LevelObject per array element. Only the exact string "true" yields true for the
     * hard and online flags, so any other value reads as false. The try wraps the whole loop: if
     * the third element lacks "id", the first two objects are returned and the rest are dropped,
     * and text that is not a JSON array gives an empty list.
     */
    private static ArrayList<LevelObject> stringToLevelObjects(String levelsJson) {
        ArrayList<LevelObject> levelObjects = new ArrayList<>();
        try {
            JSONArray levelsJsonArray = new JSONArray(levelsJson);
            for (int i = 0; i < levelsJsonArray.length(); i++) {
                JSONObject levelJson = levelsJsonArray.getJSONObject(i);
                // The defaults are written into the parsed object so the getString calls for these
                // two keys below cannot throw.
                if (!levelJson.has("hard")) {
                    levelJson.put("hard", "false");
                }
                if (!levelJson.has("online")) {
                    levelJson.put("online", "false");
                }
                LevelObject levelObject = new LevelObject(levelJson.getString("id"), levelJson.getString("qtype"), levelJson.getString("atype"), levelJson.getString("qimage"), levelJson.getString("answer"), levelJson.getString("hard").equals("true"), levelJson.getString("online").equals("true"));
                levelObjects.add(levelObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return levelObjects;
    }

    /**
     * Replaced wholesale by updateLevelsFromJson. Its size is the total level count used for
     * paging, bounds checks and the diamond total.
     */
    public ArrayList<LevelObject> levelObjects;

    TotalBaseActivity mainActivity;

    int coins;

    /**
     * Adds three square marker images to the activity's root, each 80 height-relative units a
     * side, that open editor screens through startActivityForResult. Their request codes 5334, 65
     * and 6454 are the ones onActivityResult dispatches on. It reads itemsLeftMargin and
     * itemsTopMargin, which the constructor has already computed.
     */
    public void addMarkers() {
        ImageView categoriesMarker = new ImageView(mainActivity);
        categoriesMarker.setImageResource(R.drawable.marker_top_left);
        mainActivity.getViewRoot().addView(categoriesMarker);
        categoriesMarker.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80);
        categoriesMarker.getLayoutParams().width = categoriesMarker.getLayoutParams().height;
        categoriesMarker.setX(itemsLeftMargin);
        // Places the marker so its bottom edge sits 35 units above the top of the tile grid,
        // left-aligned with the first column.
        categoriesMarker.setY(itemsTopMargin - categoriesMarker.getLayoutParams().height - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 35));
        categoriesMarker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "مراحل بازی");
                    jsonObject.put("default", "");
                    JSONArray jsonArrayOffline = new JSONArray();
                    JSONArray jsonArrayOnline = new JSONArray();
                    // Each level is serialised through LevelObject.toJson and routed to the online
                    // or offline array by isOnline, so the editor receives the two groups
                    // separately.
                    for (int i = 0; i < levelObjects.size(); i++) {
                        JSONObject jsonObject2 = new JSONObject(levelObjects.get(i).toJson());
                        if (levelObjects.get(i).isOnline()) {
                            jsonArrayOnline.put(jsonObject2);
                        } else {
                            jsonArrayOffline.put(jsonObject2);
                        }
                    }
                    jsonObject.put("levelsOffline", jsonArrayOffline);
                    jsonObject.put("levelsOnline", jsonArrayOnline);
                    // A null levelsOnlineId leaves the key out entirely, because org.json's put
                    // removes the mapping when the value is null.
                    jsonObject.put("levelsId", levelsOnlineId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The extras carry the level data, buildTime, the online flag, the online id and
                // this app's package name; the reply comes back as request 5334.
                Intent intent = new Intent();
                intent.setAction("ir.lorlelia.appche.component.choose_category.ChooseToskaLevelsComponent");
                intent.putExtra("data", jsonObject.toString());
                intent.putExtra("buildTime", buildTime);
                intent.putExtra("hasOnline", hasOnline);
                intent.putExtra("appOnlineId", appOnlineId);
                intent.putExtra("gamecheck", "");
                intent.putExtra("package", mainActivity.getPackageName());
                mainActivity.startActivityForResult(intent, 5334);
            }
        });
        ImageView categoriesMarker2 = new ImageView(mainActivity);
        categoriesMarker2.setImageResource(R.drawable.marker_top_right);
        mainActivity.getViewRoot().addView(categoriesMarker2);
        categoriesMarker2.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80);
        categoriesMarker2.getLayoutParams().width = categoriesMarker2.getLayoutParams().height;
        // The grid is horizontally centred, so subtracting itemsLeftMargin and the marker width
        // from the panel width right-aligns this marker with the last column.
        categoriesMarker2.setX(mainActivity.panelWidth - itemsLeftMargin - categoriesMarker2.getLayoutParams().width);
        categoriesMarker2.setY(categoriesMarker.getY());
        categoriesMarker2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the three current hue values under "bg", "item" and "back";
                // onActivityResult reads the reply to request 65 with the same keys.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("bg", levelBgHue);
                    jsonObject.put("item", levelItemHue);
                    jsonObject.put("back", levelBackHue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.setAction("ir.lorlelia.appche.themes.gametheme.core.theme.game.level.ComponentLevelColors");
                intent.putExtra("data", jsonObject.toString());
                mainActivity.startActivityForResult(intent, 65);
            }
        });
        ImageView categoriesMarker3 = new ImageView(mainActivity);
        categoriesMarker3.setImageResource(R.drawable.marker_bottom_right);
        mainActivity.getViewRoot().addView(categoriesMarker3);
        categoriesMarker3.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80);
        categoriesMarker3.getLayoutParams().width = categoriesMarker3.getLayoutParams().height;
        // Unlike the other two markers, this one uses fixed height-relative coordinates (143, 35)
        // instead of the grid margins.
        categoriesMarker3.setX(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 143));
        categoriesMarker3.setY(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 35));
        categoriesMarker3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a confirmation screen about the energy limit; its reply arrives as request
                // 6454, where "1" enables the limit and "0" disables it.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "محدودیت انرژی در طی مراحل");
                    jsonObject.put("desc", "آیا مایل به فعال سازی محدودیت انرژی  در بازی هستید ؟");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.setAction("ir.lorlelia.appche.component.confirm.ConfirmComponent");
                intent.putExtra("data", jsonObject.toString());
                mainActivity.startActivityForResult(intent, 6454);
            }
        });
    }

    /**
     * Only RESULT_OK replies are handled. The "data" extra is read for every request code before
     * dispatching on 6454, 5334 and 65.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String resultData = data.getExtras().getString("data");
            // "0" turns the energy limit off and "1" turns it on, each persisted as "false" or
            // "true", the strings the constructor reads back. Any other reply leaves the setting
            // unchanged.
            if (requestCode == 6454) {
                if (resultData.equals("0")) {
                    eneryBeActive = false;
                    mainActivity.dataRegister.storeItForMe("eneryBeActive", eneryBeActive + "");
                }
                if (resultData.equals("1")) {
                    eneryBeActive = true;
                    mainActivity.dataRegister.storeItForMe("eneryBeActive", eneryBeActive + "");
                }
            }
            // Rebuilds the level list from the editor's reply. The offline array is required. If
            // the reply carries hasOnline, the flag is stored and appOnlineId is adopted only when
            // none was known yet. Then either the online array from the reply is used or, when it
            // is absent, a fresh online fetch starts with the spinner shown.
            if (requestCode == 5334) {
                try {
                    JSONArray jsonArrayOffline = new JSONArray(data.getExtras().getString("levelsOffline"));
                    JSONArray jsonArrayOnline = null;
                    if (data.hasExtra("hasOnline")) {
                        hasOnline = data.getExtras().getBoolean("hasOnline");
                        mainActivity.dataRegister.storeItForMe("hasOnline", hasOnline + "");
                        if (appOnlineId == null) {
                            appOnlineId = data.getExtras().getString("appOnlineId");
                            if (appOnlineId != null) {
                                mainActivity.dataRegister.storeItForMe("appOnlineId", appOnlineId);
                            }
                        }
                        String levelsOnline = data.getExtras().getString("levelsOnline");
                        if (levelsOnline != null) {
                            jsonArrayOnline = new JSONArray(data.getExtras().getString("levelsOnline"));
                        } else {
                            loadMode = LoadMode.LOADING;
                            requestOnlineData(appOnlineId);
                        }
                    }
                    // Online levels go first and offline ones after them. levelsOnlineId is
                    // refreshed only when an online array came in the reply.
                    JSONArray all = new JSONArray();
                    if (jsonArrayOnline != null) {
                        levelsOnlineId = data.getExtras().getString("levelsOnlineId");
                        for (int i = 0; i < jsonArrayOnline.length(); i++) {
                            all.put(jsonArrayOnline.get(i));
                        }
                    }
                    for (int i = 0; i < jsonArrayOffline.length(); i++) {
                        all.put(jsonArrayOffline.get(i));
                    }
                    updateLevelsFromJson(all.toString());
                    // The merged array is parsed again here only to walk it. Each offline level
                    // whose question image is not an assets URI and has no cache entry is handed
                    // to BitmapUtils to be stored under mainActivity.path.
                    ArrayList<LevelObject> allLevelObjects = stringToLevelObjects(all.toString());
                    for (int i = 0; i < allLevelObjects.size(); i++) {
                        LevelObject currentLevelObject = allLevelObjects.get(i);
                        String stroedSplashImage = currentLevelObject.getqImage();
                        if (!currentLevelObject.isOnline()) {
                            if (!Urichecker.isAssetsUri(stroedSplashImage)) {
                                String cacheSplashImage = mainActivity.dataRegister.giveCacheToMe(stroedSplashImage);
                                if (cacheSplashImage == null) {
                                    BitmapUtils.storeItInImagesBitmapSplash(mainActivity, mainActivity.dataRegister, stroedSplashImage, mainActivity.path, new CacheReadyListener() {
                                        @Override
                                        public void onImageReady(String value) {
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                        }
                                    });
                                }
                            }
                        }

                    }
                    // Only the offline array is persisted, so online levels are not restored from
                    // storage; the constructor fetches them again when hasOnline is true.
                    mainActivity.dataRegister.storeItForMe("levels", jsonArrayOffline.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Applies the three hues from the colour editor to the same paints the constructor
            // filtered. They are persisted as decimal strings, which the constructor parses with
            // Integer.parseInt on the next construction.
            if (requestCode == 65) {
                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    levelBgHue = jsonObject.getInt("bg");
                    levelItemHue = jsonObject.getInt("item");
                    levelBackHue = jsonObject.getInt("back");
                    bgBackBitmapPaint.setColorFilter(BitmapColor.adjustHue(levelBgHue));
                    bgItemsBitmapPaintHue.setColorFilter(BitmapColor.adjustHue(levelItemHue));
                    goBackBitmapPaint.setColorFilter(BitmapColor.adjustHue(levelBackHue));
                    mainActivity.dataRegister.storeItForMe("level_bg_hue", levelBgHue + "");
                    mainActivity.dataRegister.storeItForMe("level_item_hue", levelItemHue + "");
                    mainActivity.dataRegister.storeItForMe("level_back_hue", levelBackHue + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Passed count used by drawing and hit testing: a tile at zero-based position n is unlocked
     * while n <= levelsPassed. levelPassed holds the value loaded at construction and is copied
     * here through setLevelsPassed.
     */
    int levelsPassed;

    public static int MOVE_STEP = 30;
    int hue;
    /**
     * Persisted as "true" or "false" under "hasOnline"; when true at construction, an online fetch
     * starts immediately.
     */
    boolean hasOnline;
    String appOnlineId;

    /**
     * Restores state from storage. Coins, energy, levels passed and collected diamonds come from
     * dataRegister, or from dataReleaseRegister in RELEASE mode. Hues, levels and online settings
     * always come from dataRegister. The integer keys must hold decimal strings, since
     * Integer.parseInt throws NumberFormatException on null or non-numeric text and construction
     * then fails.
     */
    public MainLevelView(TotalBaseActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        Resources res = getResources();
        appOnlineId = mainActivity.dataRegister.giveItToMe("appOnlineId");
        String hasOnlineDb = mainActivity.dataRegister.giveItToMe("hasOnline");
        // hasOnline defaults to false and becomes true only for the exact stored string "true".
        // The energy limit below defaults to true and is switched off only by "false", so a
        // missing key leaves it active.
        hasOnline = false;
        if (hasOnlineDb != null) {
            if (hasOnlineDb.equals("true")) {
                hasOnline = true;
            }
        }
        String eneryBeActiveDb = mainActivity.dataRegister.giveItToMe("eneryBeActive");
        eneryBeActive = true;
        if (eneryBeActiveDb != null) {
            if (eneryBeActiveDb.equals("false")) {
                eneryBeActive = false;
            }
        }
        // Outside RELEASE mode the launching intent must carry extras, because getExtras() is
        // dereferenced to read buildTime. The first marker later forwards buildTime to the level
        // editor.
        if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue()) {
            buildTime = mainActivity.getIntent().getExtras().getLong("buildTime");
        }
        levelsJson = mainActivity.dataRegister.giveItToMe("levels");
        if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue()) {
            coins = Integer.parseInt(mainActivity.dataRegister.giveItToMe("coins"));
        } else {
            coins = Integer.parseInt(mainActivity.dataReleaseRegister.giveItToMe("coins"));
        }
        if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue()) {
            energy = Integer.parseInt(mainActivity.dataRegister.giveItToMe("energy"));
        } else {
            energy = Integer.parseInt(mainActivity.dataReleaseRegister.giveItToMe("energy"));
        }
        levelBgHue = Integer.parseInt(mainActivity.dataRegister.giveItToMe("level_bg_hue"));
        levelItemHue = Integer.parseInt(mainActivity.dataRegister.giveItToMe("level_item_hue"));
        levelBackHue = Integer.parseInt(mainActivity.dataRegister.giveItToMe("level_back_hue"));
        // Levels are parsed before the passed count is resolved, because EDIT mode uses
        // levelObjects.size() as the passed count, which unlocks every tile.
        updateLevelsFromJson(levelsJson);
        if (mainActivity.appMode != TotalBaseActivity.EDIT.intValue()) {
            if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue()) {
                levelPassed = Integer.parseInt(mainActivity.dataRegister.giveItToMe("levels_passed"));
            } else {
                levelPassed = Integer.parseInt(mainActivity.dataReleaseRegister.giveItToMe("levels_passed"));
            }
        } else {
            levelPassed = levelObjects.size();
        }
        setLevelsPassed(levelPassed);
        // The collected-diamond list is a JSON array of id strings. If parsing throws, the stack
        // trace is printed and the list keeps its empty initial value.
        if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue()) {
            try {
                levelsDimondsIds = NewMainGameView.jsonArrayToArraylistString(new JSONArray(mainActivity.dataRegister.giveItToMe("dimonds_gotten_levels")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                levelsDimondsIds = NewMainGameView.jsonArrayToArraylistString(new JSONArray(mainActivity.dataReleaseRegister.giveItToMe("dimonds_gotten_levels")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The background is stretched to the full panel size so it can be drawn at the origin with
        // no further scaling.
        bg1Bitmap = BitmapFactory.decodeResource(res, R.drawable.level_bg);
        bg1Bitmap = Bitmap.createScaledBitmap(bg1Bitmap, mainActivity.panelWidth, mainActivity.panelHeight, true);
        loadingImageBitmap = BitmapFactory.decodeResource(res, R.drawable.game_online_loading);
        // Icons are scaled by their decoded size times 919/1280 in integer arithmetic before
        // conversion through ScreenController.getPanelHeightInRelation. A 100-pixel-wide source
        // gives 91900/1280 = 71, with the fraction dropped.
        loadingImageBitmap = Bitmap.createScaledBitmap(loadingImageBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, loadingImageBitmap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, loadingImageBitmap.getHeight() * 919 / 1280), true);
        retryBitmap = BitmapFactory.decodeResource(res, R.drawable.game_retry);
        retryBitmap = Bitmap.createScaledBitmap(retryBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, retryBitmap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, retryBitmap.getHeight() * 919 / 1280), true);
        levelItemBitmap = BitmapFactory.decodeResource(res, R.drawable.level_item);
        // Tiles get a fixed size of 98 by 105 height-relative units rather than one derived from
        // the source image; the grid margins and getTouchIndex are computed from this scaled size.
        levelItemBitmap = Bitmap.createScaledBitmap(levelItemBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 98f), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 105f), true);
        smallStarBitmap = BitmapFactory.decodeResource(res, R.drawable.level_small_star);
        smallStarBitmap = Bitmap.createScaledBitmap(smallStarBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, smallStarBitmap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, smallStarBitmap.getHeight() * 919 / 1280), true);
        levelDimondBitmap = BitmapFactory.decodeResource(res, R.drawable.level_item_dimonds);
        levelDimondBitmap = Bitmap.createScaledBitmap(levelDimondBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, levelDimondBitmap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, levelDimondBitmap.getHeight() * 919 / 1280), true);
        smallStarTotalBitmap = BitmapFactory.decodeResource(res, R.drawable.level_star_level);
        smallStarTotalBitmap = Bitmap.createScaledBitmap(smallStarTotalBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 43f), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 43f), true);
        pageDisBitmap = BitmapFactory.decodeResource(res, R.drawable.level_page_dis);
        pageDisBitmap = Bitmap.createScaledBitmap(pageDisBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, pageDisBitmap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, pageDisBitmap.getHeight() * 919 / 1280), true);
        pageEnBitmap = BitmapFactory.decodeResource(res, R.drawable.level_page_en);
        pageEnBitmap = Bitmap.createScaledBitmap(pageEnBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, pageEnBitmap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, pageEnBitmap.getHeight() * 919 / 1280), true);
        goBackBitmap = BitmapFactory.decodeResource(res, R.drawable.level_go_back);
        goBackBitmap = Bitmap.createScaledBitmap(goBackBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, goBackBitmap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, goBackBitmap.getHeight() * 919 / 1280), true);
        goBackEnBitmap = BitmapFactory.decodeResource(res, R.drawable.level_go_back_en);
        goBackEnBitmap = Bitmap.createScaledBitmap(goBackEnBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, goBackEnBitmap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, goBackEnBitmap.getHeight() * 919 / 1280), true);
        coinsBitmap = BitmapFactory.decodeResource(res, R.drawable.level_coins);
        coinsBitmap = Bitmap.createScaledBitmap(coinsBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, coinsBitmap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, coinsBitmap.getHeight() * 919 / 1280), true);
        energyBitmap = BitmapFactory.decodeResource(res, R.drawable.energy_border_icon);
        energyBitmap = Bitmap.createScaledBitmap(energyBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, energyBitmap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, energyBitmap.getHeight() * 919 / 1280), true);
        dimondsBitmap = BitmapFactory.decodeResource(res, R.drawable.level_dimonds);
        dimondsBitmap = Bitmap.createScaledBitmap(dimondsBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dimondsBitmap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dimondsBitmap.getHeight() * 919 / 1280), true);
        lockBitmap = BitmapFactory.decodeResource(res, R.drawable.level_lock);
        lockBitmap = Bitmap.createScaledBitmap(lockBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, lockBitmap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, lockBitmap.getHeight() * 919 / 1280), true);
        lockHardBitmap = BitmapFactory.decodeResource(res, R.drawable.level_lock_hard);
        lockHardBitmap = Bitmap.createScaledBitmap(lockHardBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, lockHardBitmap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, lockHardBitmap.getHeight() * 919 / 1280), true);
        // Centres a 4x4 grid by subtracting four tile widths plus three gaps from the panel width
        // and halving. With a 1280-pixel panel, 98-pixel tiles and an 8-pixel gap this is (1280 -
        // 24 - 392) / 2 = 432. The vertical margin works the same way: 720 high with 105-pixel
        // tiles and 10-pixel gaps gives 360 - 450/2 = 135.
        itemsHorizontalGap = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 8);
        itemsLeftMargin = (mainActivity.panelWidth - itemsHorizontalGap * 3 - levelItemBitmap.getWidth() * 4) / 2;
        itemsVerticalGap = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 10);
        float itemsHeight = (itemsVerticalGap * 3) + levelItemBitmap.getHeight() * 4;
        itemsTopMargin = mainActivity.panelHeight / 2 - itemsHeight / 2;

        // Filtering, anti-aliasing and dithering are set once here and inherited by every paint
        // copied from this one below, which then differ only by colour filter and alpha.
        bgBitmapPaint = new Paint();
        bgBitmapPaint.setFilterBitmap(true);
        bgBitmapPaint.setAntiAlias(true);
        bgBitmapPaint.setDither(true);

        goBackBitmapPaint = new Paint(bgBitmapPaint);

        bgItemsBitmapPaint = new Paint(bgBitmapPaint);
        bgItemsBitmapPaintHue = new Paint(bgItemsBitmapPaint);

        bgBackBitmapPaint = new Paint(bgBitmapPaint);

        bgBackBitmapPaint.setColorFilter(BitmapColor.adjustHue(levelBgHue));
        bgItemsBitmapPaintHue.setColorFilter(BitmapColor.adjustHue(levelItemHue));
        goBackBitmapPaint.setColorFilter(BitmapColor.adjustHue(levelBackHue));

        // Each piece of text is drawn twice, first with a stroke paint and then with a fill paint
        // at the same position, giving white text with a dark outline. The Total, coin and error
        // variants change only size, stroke width or colour.
        textPaintFill = new Paint();
        textPaintFill.setTypeface(LoadFonts.aDast);
        textPaintFill.setColor(Color.WHITE);
        textPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 46));
        textPaintFill.setStyle(Paint.Style.FILL);

        textPaintFillTotal = new Paint(textPaintFill);
        textPaintFillTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 52));

        textPaintStroke = new Paint();
        textPaintStroke.setTypeface(LoadFonts.aDast);
        textPaintStroke.setColor(Color.parseColor("#3c3006"));
        textPaintStroke.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 46));
        textPaintStroke.setStyle(Paint.Style.STROKE);
        textPaintStroke.setStrokeWidth((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 5));
        textPaintStroke.setColor(Color.BLACK);
        textPaintStroke.setShadowLayer(5, 0, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2), Color.parseColor("#4e2d00"));

        textPaintStrokeTotal = new Paint(textPaintStroke);
        textPaintStrokeTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 52));

        cointextPaintFillTotal = new Paint(textPaintFill);
        cointextPaintStrokeTotal = new Paint(textPaintStrokeTotal);
        cointextPaintFillTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25));
        cointextPaintStrokeTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25));
        cointextPaintStrokeTotal.setStrokeWidth((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 1));
        cointextPaintStrokeTotal.setShadowLayer(5, 0, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2), Color.parseColor("#4e2d00"));

        errortextPaintFillTotal = new Paint(textPaintFill);
        errortextPaintStrokeTotal = new Paint(textPaintStrokeTotal);
        errortextPaintFillTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25));
        errortextPaintFillTotal.setColor(Color.parseColor("#8c7402"));
        errortextPaintStrokeTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25));
        errortextPaintStrokeTotal.setStrokeWidth((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 1));
        errortextPaintStrokeTotal.setShadowLayer(5, 0, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2), Color.parseColor("#4e2d00"));

        // The grid starts at rest; onDraw then moves currentMove back and forth between 0 and
        // about 35 height-relative units.
        currentMove = 0;
        if (hasOnline) {
            loadMode = LoadMode.LOADING;
            requestOnlineData(appOnlineId);
        }
        // Logs an enter event with coins, energy, diamond count and levels passed; a failure here
        // is printed and does not stop construction.
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("coins", coins);
            eventData.put("energy", energy);
            eventData.put("dimonds", levelsDimondsIds.size());
            eventData.put("levelPassed", levelPassed);
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainLevelView", "enter", eventData.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message drawn under the retry icon in ERROR mode, filled in by the online request callbacks.
     */
    String errorTextString;

    float itemsLeftMargin, itemsTopMargin, itemsHorizontalGap, itemsVerticalGap;
    String levelsOnlineId;
    Paint textPaintFill, textPaintFillTotal,cointextPaintFillTotal, textPaintStroke, textPaintStrokeTotal,cointextPaintStrokeTotal, errortextPaintStrokeTotal,errortextPaintFillTotal;
    /**
     * fadeStep is subtracted from alpha each frame. The positive default fades the black overlay
     * out on entry. Back navigation makes it negative, so alpha climbs past 255, which triggers
     * the menu or shop change in onDraw. moveStep is the bob speed in pixels per frame.
     */
    int fadeStep = MainMenuView.FADE_STEP, moveStep = 2;
    int alpha = 255;
    /**
     * isTouchActive goes false once a back or level launch is accepted, so later touches are
     * ignored. isMenuCalled makes the navigation at the end of the fade happen on a single frame.
     */
    boolean isTouchActive = true, isMenuCalled = false;
    float currentMove, maxDiff = 0;
    /**
     * Set on ACTION_DOWN; ACTION_UP acts on a button only if the press started on it and the
     * release also falls inside it.
     */
    boolean isOnBackButton, isOnCoinButton, isOnRetryButton, isOnEnergyButton;
    LoadMode loadMode;
    /**
     * Button positions written by onDraw and read by the isOn*Button hit tests, so hit testing
     * follows the layout of the last drawn frame. retryX and retryY are updated only while
     * loadMode is ERROR.
     */
    private float goBackX, goBackY, coinsX, coinsY, retryX, retryY, loadingImageX, loadingImageY, loadingRotate,energyX, energyY,dimondsX, dimondsY;
    int levelBgHue, levelItemHue, levelBackHue, itemsCount, levelPassed;
    private long buildTime;
    boolean eneryBeActive;
    int energy;

    /**
     * Page the pager will settle on for the current drag: the next page once past the halfway
     * offset, otherwise the current one. setIndex is called only when this changes, so one scroll
     * event is logged per change.
     */
    int mNextSelectedScreen;

    /**
     * Full-panel ViewPager that init adds to the activity root; its adapter is rebuilt with
     * pageCount whenever setItemsCount runs after init.
     */
    ViewPager pager;

    int pageCount;

    /**
     * Before init the pager is null, so only the count and page total are stored; init then builds
     * the adapter from that pageCount.
     */
    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
        pageCount = countPages(itemsCount);
        if (pager != null) {
            pager.setAdapter(new LevelPager(mainActivity, pager, pageCount));
        }
    }

    /**
     * Must be called before the first onDraw, which dereferences absoluteLayout every frame.
     * Children are added to the activity root in order: the pager, the left and right arrows, and
     * then the black overlay.
     */
    public void init() {
        final ImageView imageView = new ImageView(mainActivity);
        final ImageView imageView2 = new ImageView(mainActivity);
        pager = new ViewPager(mainActivity);
        mainActivity.getViewRoot().addView(pager);
        pager.getLayoutParams().width = mainActivity.panelWidth;
        pager.getLayoutParams().height = mainActivity.panelHeight;
        pager.setX(0);
        pager.setY(0);
        pager.setAdapter(new LevelPager(mainActivity, pager, pageCount));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int currentPage, float offset, int Distance) {
                // An offset of 0 means the pager is at rest. The left arrow is hidden on the first
                // page and the right arrow on the last, and tiles return to full alpha with no
                // rotation.
                if (offset == 0) {
                    if (currentPage == 0) {
                        imageView.setVisibility(GONE);
                    } else {
                        imageView.setVisibility(VISIBLE);
                    }
                    if (currentPage == pager.getAdapter().getCount() - 1) {
                        imageView2.setVisibility(GONE);
                    } else {
                        imageView2.setVisibility(VISIBLE);
                    }
                    setItemsAlhpa(255);
                    setItemsRotate(0);
                } else {
                    // During a drag, the pixel offset becomes a fraction p of the panel width.
                    // Alpha is |p - 0.5| * 510: 255 at p = 0, about 127 at p = 0.25 and 0 at p =
                    // 0.5. Rotation is 360 * p, so 90 degrees at p = 0.25. The tiles are invisible
                    // at the midpoint, which is where the index switch below happens.
                    double pagerScrollPercent = Distance / ((double) mainActivity.panelWidth * 1d);
                    setItemsAlhpa((float) (Math.abs(pagerScrollPercent - 0.5) * 510));
                    setItemsRotate((float) (360 * pagerScrollPercent));
                    if (offset > 0.5) {
                        if (currentPage + 1 != mNextSelectedScreen) {
                            mNextSelectedScreen = currentPage + 1;
                            setIndex(mNextSelectedScreen);
                        }
                    } else {
                        if (currentPage != mNextSelectedScreen) {
                            mNextSelectedScreen = currentPage;
                            setIndex(mNextSelectedScreen);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int i) {
                // Each newly selected page restarts the activity's sound by calling stopMp3 and
                // then startMp3.
                mainActivity.stopMp3();
                mainActivity.startMp3();
            }
        });

        // Returning false leaves each event unconsumed, so the pager still performs its own
        // swiping.
        pager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });
        // The arrows sit 25 height-relative units in from each side, vertically centred. Their
        // taps move the pager by one page with animation, bounded by the first and last page.
        leftArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.level_left_arrow);
        leftArrowBitmap = Bitmap.createScaledBitmap(leftArrowBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, leftArrowBitmap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, leftArrowBitmap.getHeight() * 919 / 1280), true);
        imageView.setImageBitmap(leftArrowBitmap);
        mainActivity.getViewRoot().addView(imageView);
        imageView.setX(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25));
        imageView.setY(mainActivity.panelHeight / 2 - leftArrowBitmap.getHeight() / 2);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pager.getCurrentItem() - 1 >= 0) {
                    pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                }
            }
        });
        rightArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.level_right_arrow);
        rightArrowBitmap = Bitmap.createScaledBitmap(rightArrowBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, rightArrowBitmap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, rightArrowBitmap.getHeight() * 919 / 1280), true);
        imageView2.setImageBitmap(rightArrowBitmap);
        mainActivity.getViewRoot().addView(imageView2);
        imageView2.setX(mainActivity.panelWidth - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25) - rightArrowBitmap.getWidth());
        imageView2.setY(mainActivity.panelHeight / 2 - rightArrowBitmap.getHeight() / 2);
        imageView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pager.getCurrentItem() + 1 < pager.getAdapter().getCount()) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                }
            }
        });
        // Opaque black overlay covering the panel. onDraw shows it while alpha is above 0, hides
        // it at 0, and shows it again when a back fade raises alpha.
        absoluteLayout = new AbsoluteLayout(mainActivity);
        absoluteLayout.setBackgroundColor(Color.BLACK);
        absoluteLayout.setAlpha(1);
        mainActivity.getViewRoot().addView(absoluteLayout);
        absoluteLayout.getLayoutParams().width = mainActivity.panelWidth;
        absoluteLayout.getLayoutParams().height = mainActivity.panelHeight;
        absoluteLayout.setX(0);
        absoluteLayout.setY(0);
        System.out.println("level inited");
    }

    /**
     * Sixteen levels fit on a page. Fewer than 17 items, including 0, give one page. Otherwise
     * full blocks of 16 are counted and any remainder adds one more page: 17 gives 1 + 1 = 2, 32
     * gives 2 and 33 gives 3.
     */
    public int countPages(int itemsCount) {
        int stage = 0;
        if (itemsCount < 17) {
            stage = 1;
        } else {
            while (itemsCount >= 16) {
                itemsCount -= 16;
                stage++;
            }
            if (itemsCount > 0) {
                stage++;
            }
        }
        return stage;
    }

    /**
     * setCoins, setLevelsPassed and setEnergy only store the value. onDraw calls invalidate at its
     * end, so the next frame shows the new value without a separate redraw request.
     */
    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setLevelsPassed(int levelsPassed) {
        this.levelsPassed = levelsPassed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Reverses the bob direction at the two bounds, so currentMove oscillates between about 0
        // and 35 height-relative units, overshooting each bound by at most one step.
        if (currentMove < 0) {
            moveStep = Math.abs(moveStep);
        }
        if (currentMove > ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 35)) {
            moveStep = -Math.abs(moveStep);
        }

        currentMove += moveStep;

        //bg
        float bg1y = 0;
        bg1TransformMatrix.reset();
        bg1TransformMatrix.postTranslate(0, bg1y);
        canvas.drawBitmap(bg1Bitmap, bg1TransformMatrix, bgBackBitmapPaint);

        //points
        int levelsSize = levelObjects.size();
        // Page dots are centred horizontally: one selected dot plus pageCount - 1 unselected dots
        // and gaps. Dots after the selected one shift right by the width difference of the two
        // bitmaps, and unselected dots are drawn 5 units lower. With three pages and index 1, dot
        // 2 lands at left + 2 gaps + 2 unselected widths + that difference.
        int pageCount = countPages(levelsSize);
        float pointsGap = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 7);
        float totalPagePointWidth = pageEnBitmap.getWidth() + (pageCount - 1) * pageDisBitmap.getWidth() + (pageCount - 1) * pointsGap;
        float leftMarginPoints = mainActivity.panelWidth / 2 - totalPagePointWidth / 2;
        float topMarginPoints = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 851);
        boolean isSelectedPassed = false;
        for (int i = 0; i < pageCount; i++) {
            float x = leftMarginPoints + i * pointsGap + pageDisBitmap.getWidth() * i;
            if (isSelectedPassed) {
                x += (pageEnBitmap.getWidth() - pageDisBitmap.getWidth());
            }
            float y;
            if (index == i) {
                isSelectedPassed = true;
                y = topMarginPoints;
                canvas.drawBitmap(pageEnBitmap, x, y, bgBitmapPaint);
            } else {
                y = topMarginPoints + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 5);
                canvas.drawBitmap(pageDisBitmap, x, y, bgBitmapPaint);
            }
        }
        // Tiles on this page are the levels left after the earlier pages, capped at 16. With 20
        // levels, page 0 draws 16 and page 1 draws 4. A zero or negative count draws no tiles.
        int levelArrayCount = itemsCount - (index * 16);
        System.out.println("itemsCount : " + itemsCount);
        int count = levelArrayCount > 16 ? 16 : levelArrayCount;
        // Tile i sits in column i % 4 and row i / 4. It is shifted by currentMove so the grid
        // bobs, and rotated about its own centre by itemsRotate.
        for (int i = 0; i < count; i++) {
            levelItemTransformMatrix.reset();
            float itemX = itemsLeftMargin + (i % 4) * (levelItemBitmap.getWidth() + itemsHorizontalGap);
            float itemY = itemsTopMargin + (i / 4) * (levelItemBitmap.getHeight() + itemsVerticalGap) + currentMove;
            levelItemTransformMatrix.postTranslate(itemX, itemY);
            levelItemTransformMatrix.postRotate(itemsRotate, (levelItemBitmap.getWidth() / 2 + itemX), (levelItemBitmap.getHeight() / 2 + itemY));
            bgItemsBitmapPaint.setAlpha((int) itemsAlhpa);
            bgItemsBitmapPaintHue.setAlpha((int) itemsAlhpa);
            // A slot counts as unlocked when its zero-based position is at most levelsPassed, the
            // same test getTouchIndex uses. In EDIT mode every slot is unlocked. For example, with
            // levelsPassed = 5 on page 1, slots 1 to 6 show their number and stars and slots 7 to
            // 16 show a lock.
            if ((i + (index * 16) <= levelsPassed) || mainActivity.appMode == GameLevelActivity.EDIT.intValue()) {
                canvas.drawBitmap(levelItemBitmap, levelItemTransformMatrix, bgItemsBitmapPaintHue);
                // The number shown is one-based across pages, so slot 0 on page 1 reads 17. It is
                // centred horizontally from the text bounds, with its baseline about half the text
                // height below the tile centre, raised by 2 units. The stroke pass is drawn before
                // the fill so the fill sits on top.
                String levelNumber = (i + 1) + (index * 16) + "";
                Rect strBounds2 = new Rect();
                textPaintFill.getTextBounds(levelNumber, 0, levelNumber.length(), strBounds2);
                textPaintFill.setAlpha((int) itemsAlhpa);
                textPaintStroke.setAlpha((int) itemsAlhpa);
                canvas.drawText(levelNumber, itemX + levelItemBitmap.getWidth() / 2 - strBounds2.width() / 2, itemY + strBounds2.height() + levelItemBitmap.getHeight() / 2 - strBounds2.height() / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2), textPaintStroke);
                canvas.drawText(levelNumber, itemX + levelItemBitmap.getWidth() / 2 - strBounds2.width() / 2, itemY + strBounds2.height() + levelItemBitmap.getHeight() / 2 - strBounds2.height() / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2), textPaintFill);
                // Three stars are drawn on every unlocked tile at 43, 25 and 10 units from the
                // tile's left edge, bottom-aligned with it. Each is rotated about its own centre
                // so it turns with the tile.
                float star1X, star1Y, star2X, star2Y, star3X, star3Y;
                stars1TransformMatrix.reset();
                stars2TransformMatrix.reset();
                stars3TransformMatrix.reset();
                star1X = itemX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 43);
                star1Y = itemY + levelItemBitmap.getHeight() + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0) - smallStarBitmap.getHeight();
                star2X = itemX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25);
                star2Y = itemY + levelItemBitmap.getHeight() + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0) - smallStarBitmap.getHeight();
                star3X = itemX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 10);
                star3Y = itemY + levelItemBitmap.getHeight() + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0) - smallStarBitmap.getHeight();
                stars1TransformMatrix.postTranslate(star1X, star1Y);
                stars2TransformMatrix.postTranslate(star2X, star2Y);
                stars3TransformMatrix.postTranslate(star3X, star3Y);
                stars1TransformMatrix.postRotate(itemsRotate, (smallStarBitmap.getWidth() / 2 + star1X), (smallStarBitmap.getHeight() / 2 + star1Y));
                stars2TransformMatrix.postRotate(itemsRotate, (smallStarBitmap.getWidth() / 2 + star2X), (smallStarBitmap.getHeight() / 2 + star2Y));
                stars3TransformMatrix.postRotate(itemsRotate, (smallStarBitmap.getWidth() / 2 + star3X), (smallStarBitmap.getHeight() / 2 + star3Y));
                canvas.drawBitmap(smallStarBitmap, stars1TransformMatrix, bgItemsBitmapPaint);
                canvas.drawBitmap(smallStarBitmap, stars2TransformMatrix, bgItemsBitmapPaint);
                canvas.drawBitmap(smallStarBitmap, stars3TransformMatrix, bgItemsBitmapPaint);
                // The diamond badge is shown only while TotalBaseActivity.wisdomActive is true and
                // this level's id is in levelsDimondsIds. It sits 17 units left of the tile and 53
                // units down.
                if(TotalBaseActivity.wisdomActive && (levelsDimondsIds.contains(levelObjects.get((i + 1) + (index * 16) - 1).getId()))) {
                    dimondTransformMatrix.reset();
                    float dimond1X, dimond1Y;
                    dimond1X = itemX - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17);
                    dimond1Y = itemY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 53);
                    dimondTransformMatrix.postTranslate(dimond1X, dimond1Y);
                    dimondTransformMatrix.postRotate(itemsRotate, (levelDimondBitmap.getWidth() / 2 + dimond1X), (levelDimondBitmap.getHeight() / 2 + dimond1Y));
                    canvas.drawBitmap(levelDimondBitmap, dimondTransformMatrix, bgItemsBitmapPaint);
                }
            } else {
                // Locked tiles reuse the tile matrix, so they bob and rotate like unlocked ones.
                // They use the hard lock image when LevelObject.isHard is true.
                if(levelObjects.get((i + 1) + (index * 16) - 1).isHard()) {
                    canvas.drawBitmap(lockHardBitmap, levelItemTransformMatrix, bgItemsBitmapPaint);
                }else {
                    canvas.drawBitmap(lockBitmap, levelItemTransformMatrix, bgItemsBitmapPaint);
                }
            }
        }
        // Back button in the lower-left corner, 8 units in and 10 units up; the highlighted image
        // replaces it while a press on it is active.
        goBackX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 8);
        goBackY = mainActivity.panelHeight - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 10) - goBackBitmap.getHeight();
        if (!isOnBackButton) {
            canvas.drawBitmap(goBackBitmap, goBackX, goBackY, goBackBitmapPaint);
        } else {
            canvas.drawBitmap(goBackEnBitmap, goBackX, goBackY, bgBitmapPaint);
        }
        float totalStarX, totalStarY;
        // The passed/total counter is right-aligned 16 units from the right edge, with its star
        // icon 14 units to its left; 5 passed of 40 levels reads "5/40".
        String totalLevelsText = levelsPassed + "/" + itemsCount;
        Rect totalLevelsTextBounds = new Rect();
        textPaintFillTotal.getTextBounds(totalLevelsText, 0, totalLevelsText.length(), totalLevelsTextBounds);
        float totalLevelsTextX = mainActivity.panelWidth - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 16) - totalLevelsTextBounds.width();
        float totalLevelsTextY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 10) + totalLevelsTextBounds.height();
        canvas.drawText(totalLevelsText, totalLevelsTextX, totalLevelsTextY, textPaintStrokeTotal);
        canvas.drawText(totalLevelsText, totalLevelsTextX, totalLevelsTextY, textPaintFillTotal);
        totalStarX = totalLevelsTextX - smallStarTotalBitmap.getWidth() - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 14);
        totalStarY = totalLevelsTextY - totalLevelsTextBounds.height() + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 1);
        canvas.drawBitmap(smallStarTotalBitmap, totalStarX, totalStarY, bgBitmapPaint);
        // Top-bar icons at fixed height-relative positions; their coordinates also serve as the
        // hit areas for the coin and energy buttons.
        coinsX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 13);
        coinsY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 9);
        canvas.drawBitmap(coinsBitmap, coinsX, coinsY, bgBitmapPaint);
        energyX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 83);
        energyY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 10);
        canvas.drawBitmap(energyBitmap, energyX, energyY, bgBitmapPaint);
        if(TotalBaseActivity.wisdomActive) {
            dimondsX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 152);
            dimondsY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 10);
            canvas.drawBitmap(dimondsBitmap, dimondsX, dimondsY, bgBitmapPaint);
        }
        String coins2 = coins + "";
        Rect coinsTextBounds = new Rect();
        cointextPaintFillTotal.getTextBounds(coins2, 0, coins2.length(), coinsTextBounds);
        float coinsTextX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,46);
        float coinsTextY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,60)+ coinsTextBounds.height()/2 - coinsTextBounds.bottom;
        canvas.drawText(coins2, coinsTextX, coinsTextY, cointextPaintStrokeTotal);
        canvas.drawText(coins2, coinsTextX, coinsTextY, cointextPaintFillTotal);
        // With the energy limit off the count is replaced by an infinity sign; otherwise it shows
        // current energy over GameConstantParams.MAX_ENERGY.
        String energy2 = "";
        if(!eneryBeActive){
            energy2 = "∞";
        }else{
            energy2 = energy + "/" + GameConstantParams.MAX_ENERGY;
        }
        Rect energyTextBounds = new Rect();
        cointextPaintFillTotal.getTextBounds(energy2, 0, energy2.length(), energyTextBounds);
        float energyTextX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,112);
        float energyTextY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,60)+ energyTextBounds.height()/2 - energyTextBounds.bottom;
        canvas.drawText(energy2, energyTextX, energyTextY, cointextPaintStrokeTotal);
        canvas.drawText(energy2, energyTextX, energyTextY, cointextPaintFillTotal);
        // The spinner turns 10 degrees per frame about its centre while the online request is
        // pending.
        if (loadMode == LoadMode.LOADING) {
            loadingTransformMatrix.reset();
            loadingImageX = mainActivity.panelWidth / 2 - loadingImageBitmap.getWidth() / 2;
            loadingImageY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 122);
            loadingTransformMatrix.postTranslate(loadingImageX, loadingImageY);
            loadingTransformMatrix.postRotate(loadingRotate, (loadingImageX + loadingImageBitmap.getWidth() / 2), (loadingImageY + loadingImageBitmap.getHeight() / 2));
            loadingRotate += 10;
            canvas.drawBitmap(loadingImageBitmap, loadingTransformMatrix, bgBitmapPaint);
        }
        // The retry icon is centred horizontally with the error text below it. The retryX and
        // retryY values set here are the only source of the retry hit area.
        if (loadMode == LoadMode.ERROR) {
            retryX = mainActivity.panelWidth / 2 - retryBitmap.getWidth() / 2;
            retryY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 125);
            canvas.drawBitmap(retryBitmap, retryX, retryY, bgBitmapPaint);
            String errorText = errorTextString;
            Rect errorTextBounds = new Rect();
            errortextPaintFillTotal.getTextBounds(errorText, 0, errorText.length(), errorTextBounds);
            float errorTextX = mainActivity.panelWidth / 2 - errorTextBounds.width() / 2;
            float errorTextY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,226)+ errorTextBounds.height()/2 - errorTextBounds.bottom;
            canvas.drawText(errorText, errorTextX, errorTextY, errortextPaintFillTotal);
        }
        if(TotalBaseActivity.wisdomActive) {
            // Collected diamonds over total levels, so 3 of 40 reads "3/40"; the total includes
            // online levels once they have been merged.
            String dimonds2 = levelsDimondsIds.size() + "/" + levelObjects.size();
            Rect dimondsTextBounds = new Rect();
            cointextPaintFillTotal.getTextBounds(dimonds2, 0, dimonds2.length(), dimondsTextBounds);
            float dimondsTextX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,183);
            float dimondsTextY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,179) + dimondsTextBounds.height() / 2 - dimondsTextBounds.bottom;
            canvas.drawText(dimonds2, dimondsTextX, dimondsTextY, cointextPaintStrokeTotal);
            canvas.drawText(dimonds2, dimondsTextX, dimondsTextY, cointextPaintFillTotal);
        }
        // Alpha drops by fadeStep per frame and is clamped at 0. When a back action makes fadeStep
        // negative, alpha rises from 0. On the frame it passes 255, the main menu (after logging)
        // or the shop opens according to isOnBackButton and isOnCoinButton, and isMenuCalled stops
        // this from repeating on later frames.
        if (alpha > 0) {
            absoluteLayout.setVisibility(VISIBLE);
            absoluteLayout.setAlpha(alpha);
        } else {
            absoluteLayout.setVisibility(GONE);
        }
        alpha = alpha - fadeStep;
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 255) {
            alpha = 255;
            if (!isMenuCalled) {
                if (isOnBackButton) {
                    try {
                        JSONObject eventData = new JSONObject();
                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainLevelView", "back", eventData.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mainActivity.showMainMenuView(true);
                }
                if (isOnCoinButton) {
                    mainActivity.showShopView();
                }
            }
            isMenuCalled = true;
        }

        // Requesting another draw at the end of every frame keeps the view redrawing continuously,
        // which drives the bob, spinner and fade animations.
        invalidate();
    }

    /**
     * Starts the same fade-to-black as tapping back: alpha restarts at 0 and rises each frame, and
     * onDraw opens the main menu once it passes 255. Unlike the tap path, it neither disables
     * touch nor checks for EDIT mode.
     */
    public void onBackPressed() {
        isOnBackButton = true;
        fadeStep = -MainMenuView.FADE_STEP;
        alpha = 0;
        invalidate();
    }

    /**
     * ACTION_DOWN records which level and which buttons are under the finger, and ACTION_UP acts
     * only where the release lands on the same target. The method returns true for every event,
     * including those ignored while isTouchActive is false.
     */
    public boolean onMyTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        float x = event.getX(), y = event.getY();
        if (isTouchActive) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    eachLevelClicked = getTouchIndex(x, y);
                    isOnBackButton = isOnBackButton(x, y);
                    isOnCoinButton = isOnCoinButton(x, y);
                    isOnRetryButton = isOnRetryButton(x, y);
                    isOnEnergyButton = isOnEnergyButton(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Back and coin taps are ignored in EDIT mode. The back branch disables touch
                    // and starts the fade; the actual navigation happens later in onDraw.
                    if (isOnBackButton && isOnBackButton(x, y) && mainActivity.appMode != GameLevelActivity.EDIT.intValue()) {
                        mainActivity.stopMp3();
                        mainActivity.startMp3();
                        isTouchActive = false;
                        fadeStep = -MainMenuView.FADE_STEP;
                        alpha = 0;
                        invalidate();
                        // keep isOnBackButton set so onDraw can open the main menu once the fade completes
                        break;
                    } else if (isOnCoinButton && isOnCoinButton(x, y) && mainActivity.appMode != GameLevelActivity.EDIT.intValue()) {
                        // The shop opens at once, without the fade used by the back button.
                        mainActivity.stopMp3();
                        mainActivity.startMp3();
                        try {
                            JSONObject eventData = new JSONObject();
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainLevelView", "shopButton", eventData.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mainActivity.showShopView();
                    }
                    // Retry works only while an error is shown, and switches back to the spinner
                    // before sending the request again.
                    if (isOnRetryButton && isOnRetryButton(x, y) && loadMode == LoadMode.ERROR) {
                        loadMode = LoadMode.LOADING;
                        requestOnlineData(appOnlineId);
                    }
                    if (isOnEnergyButton && isOnEnergyButton(x, y)) {
                        mainActivity.showEnergyView();
                    }
                    // A level starts only when press and release resolve to the same index outside
                    // EDIT mode. handleEnergy runs first. If energy is then below 1 and the limit
                    // is active, the energy view opens instead of the level; otherwise
                    // showLoadingView receives the zero-based level index. Both outcomes are
                    // logged with that index.
                    if (eachLevelClicked != -1) {
                        if (eachLevelClicked == getTouchIndex(x, y) && mainActivity.appMode != GameLevelActivity.EDIT.intValue()) {
                            mainActivity.stopMp3();
                            mainActivity.startMp3();
                            isTouchActive = false;
                            mainActivity.handleEnergy();
                            if (energy < 1 && eneryBeActive) {
                                try {
                                    JSONObject eventData = new JSONObject();
                                    eventData.put("level", eachLevelClicked);

                                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainLevelView", "energyLimit", eventData.toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mainActivity.showEnergyView();
                            } else {
                                try {
                                    JSONObject eventData = new JSONObject();
                                    eventData.put("level", eachLevelClicked);
                                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainLevelView", "loadingGame", eventData.toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mainActivity.showLoadingView(eachLevelClicked);
                            }
                        }
                    }
                    // Clears the press state so the next gesture starts fresh; the back branch
                    // above has already broken out and skips this.
                    eachLevelClicked = -1;
                    isOnBackButton = false;
                    isOnCoinButton = false;
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    invalidate();
                    break;
            }
        }
        return true;
    }

    /**
     * Maps a touch to a zero-based level index, or -1. The offset from the grid origin, including
     * currentMove, is divided by the tile pitch, so each cell spans its tile plus the gap after
     * it. With a 106-pixel pitch, an x offset of 220 gives 2.07, column 2. Negatives are rejected
     * before the int casts because (int) -0.5 is 0. Tile rotation is ignored.
     */
    public int getTouchIndex(float x, float y) {
        int clickedIndex;
        float dX = x - itemsLeftMargin;
        float dY = y - itemsTopMargin - currentMove;
        float iX = dX * 1f / (itemsHorizontalGap + levelItemBitmap.getWidth());
        float iY = dY * 1f / (itemsVerticalGap + levelItemBitmap.getHeight());
        if (iX < 0) {
            clickedIndex = -1;
        } else if (iY < 0) {
            clickedIndex = -1;
        } else if ((int) iX > 3) {
            clickedIndex = -1;
        } else if ((int) iY > 3) {
            clickedIndex = -1;
        } else {
            // Page, row and column combine as index * 16 + row * 4 + column, so row 1, column 2 on
            // page 1 gives 16 + 4 + 2 = 22.
            clickedIndex = index * 16 + (int) iY * 4 + (int) iX;
            // A position up to and including levelsPassed is accepted. With levelsPassed = 3,
            // positions 0 to 3 return their index and position 4 is logged as a locked click and
            // returns -1. A position past the last level returns -1 too.
            if (clickedIndex > levelsPassed) {
                try {
                    JSONObject eventData = new JSONObject();
                    eventData.put("level", clickedIndex);

                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainLevelView", "lockLevelClick", eventData.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                clickedIndex = -1;
            }
            if (clickedIndex >= levelObjects.size()) {
                clickedIndex = -1;
            }
        }
        return clickedIndex;
    }

    /**
     * Each hit test uses a half-open rectangle from the last drawn position to that position plus
     * the bitmap size, so a point exactly on the right or bottom edge misses.
     */
    public boolean isOnBackButton(float x, float y) {
        return (x >= goBackX && x < goBackX + goBackBitmap.getWidth() && y >= goBackY && y < goBackY + goBackBitmap.getHeight());
    }

    public boolean isOnCoinButton(float x, float y) {
        return (x >= coinsX && x < coinsX + coinsBitmap.getWidth() && y >= coinsY && y < coinsY + coinsBitmap.getHeight());
    }

    public boolean isOnRetryButton(float x, float y) {
        return (x >= retryX && x < retryX + retryBitmap.getWidth() && y >= retryY && y < retryY + retryBitmap.getHeight());
    }

    public boolean isOnEnergyButton(float x, float y) {
        return (x >= energyX && x < energyX + energyBitmap.getWidth() && y >= energyY && y < energyY + energyBitmap.getHeight());
    }

    /**
     * Recycles the bitmaps listed here and nulls their fields; onDraw and the hit tests read
     * several of these fields without null checks.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lockBitmap != null) {
            lockBitmap.recycle();
            lockBitmap = null;
        }
        if (smallStarTotalBitmap != null) {
            smallStarTotalBitmap.recycle();
            smallStarTotalBitmap = null;
        }

        if (bg1Bitmap != null) {
            bg1Bitmap.recycle();
            bg1Bitmap = null;
        }

        if (levelItemBitmap != null) {
            levelItemBitmap.recycle();
            levelItemBitmap = null;
        }

        if (goBackBitmap != null) {
            goBackBitmap.recycle();
            goBackBitmap = null;
        }
        if (goBackEnBitmap != null) {
            goBackEnBitmap.recycle();
            goBackEnBitmap = null;
        }
        if (coinsBitmap != null) {
            coinsBitmap.recycle();
            coinsBitmap = null;
        }
        if (energyBitmap != null) {
            energyBitmap.recycle();
            energyBitmap = null;
        }
        if (smallStarBitmap != null) {
            smallStarBitmap.recycle();
            smallStarBitmap = null;
        }
        if (pageDisBitmap != null) {
            pageDisBitmap.recycle();
            pageDisBitmap = null;
        }
        if (pageEnBitmap != null) {
            pageEnBitmap.recycle();
            pageEnBitmap = null;
        }

    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    /**
     * Fetches this app's online levels. The four parameter names and the endpoint are each
     * computed at run time by passing a constant through Codec, ByteArrayWrapper, CipherStageFour,
     * CipherStageThree and TextHelper. The values are the online app id, CodeGenerator's device
     * code, the version code as a string, and a code from CodeGenerator.generateCode. The request
     * runs through RequestServer.ServerConnectAsync, which reports back through the listener.
     */
    private void requestOnlineData(String appOnlineId) {
        HashMap<String, String> params = new HashMap<>();
        params.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PUVZX1t/SmBhPg==")))))), appOnlineId);
        params.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PXRWX2k6Xk9iPg==")))))), CodeGenerator.getDeviceCode(mainActivity));
        params.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))), CodeGenerator.getVersionCode(mainActivity) + "");
        params.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PT1eOmk+")))))), CodeGenerator.generateCode());
        new RequestServer.ServerConnectAsync(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PX9wT2t9VVBqdGJgYlVaYGJQQcKBa3xeT2xSXnVqeMKAdWpYQcKBa3hKYFl0cDphf0pgWX5RYGl9WXZrcFZQbHhSOlR+d0xrOFpQaT4=")))))), params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    // On SUCCESS, the online array is reversed and appended after the current
                    // levelObjects, re-serialised through toJson. The merged list then replaces
                    // levelObjects and loadMode becomes DONE, with an empty online id stored as
                    // null. ERROR shows the server's msg and code, and any other status leaves
                    // loadMode as it was.
                    if (status.equals("SUCCESS")) {
                        JSONArray onlineLevelsJsonArrayBase = jsonObject.getJSONArray(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PcKCwoBfYjpeT2o+")))))));
                        levelsOnlineId = jsonObject.getString(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PUVZX2k+")))))));
                        if (levelsOnlineId.isEmpty()) {
                            levelsOnlineId = null;
                        }
                        JSONArray onlineLevelsJsonArray = new JSONArray();
                        // Reversal order: a server array [a, b, c] is appended as c, b, a.
                        for (int i = onlineLevelsJsonArrayBase.length() - 1; i >= 0; i--) {
                            onlineLevelsJsonArray.put(onlineLevelsJsonArrayBase.get(i));
                        }
                        JSONArray offlineMenusJsonArray = new JSONArray();
                        for (int i = 0; i < levelObjects.size(); i++) {
                            JSONObject jsonObject2 = new JSONObject(levelObjects.get(i).toJson());
                            offlineMenusJsonArray.put(jsonObject2);
                        }
                        JSONArray all = new JSONArray();
                        for (int i = 0; i < offlineMenusJsonArray.length(); i++) {
                            all.put(offlineMenusJsonArray.get(i));
                        }
                        for (int i = 0; i < onlineLevelsJsonArray.length(); i++) {
                            all.put(onlineLevelsJsonArray.get(i));
                        }
                        loadMode = LoadMode.DONE;
                        updateLevelsFromJson(all.toString());
                    }
                    if (status.equals("ERROR")) {
                        loadMode = LoadMode.ERROR;
                        errorTextString = jsonObject.getString("msg") + " : " + jsonObject.getString("code");
                    }
                } catch (JSONException e) {
                    // Malformed or incomplete JSON switches to ERROR with a fixed message and code
                    // BMA-12; a connection failure reported through onException uses BMA-13
                    // instead.
                    e.printStackTrace();
                    loadMode = LoadMode.ERROR;
                    errorTextString = "خطا در دریافت اطلاعات : BMA-12";
                }
            }

            @Override
            public void onException(Exception exception) {
                exception.printStackTrace();
                loadMode = LoadMode.ERROR;
                errorTextString = "خطا در برقراری ارتباط : BMA-13";
            }
        }).execute();
    }

    /**
     * Replaces levelObjects with the parsed list. setItemsCount then updates itemsCount and
     * pageCount and rebuilds the pager adapter once init has run. The page count is computed again
     * with the same rule as countPages and stored through setPageCount.
     */
    private void updateLevelsFromJson(String levelsJson) {
        levelObjects = new ArrayList<>();
        levelObjects = stringToLevelObjects(levelsJson);
        setItemsCount(levelObjects.size());
        int count = 0;
        int levelsSize = levelObjects.size();
        if (levelsSize < 17) {
            count = 1;
        } else {
            while (levelsSize >= 16) {
                levelsSize -= 16;
                count++;
            }
            if (levelsSize > 0) {
                count++;
            }
        }
        setPageCount(count);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
