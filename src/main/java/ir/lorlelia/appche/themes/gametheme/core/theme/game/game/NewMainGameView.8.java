package ir.lorlelia.appche.themes.gametheme.core.theme.game.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import ir.lorlelia.appche.themes.gametheme.core.build.ByteArrayWrapper;
import ir.lorlelia.appche.themes.gametheme.core.build.CipherStageFour;
import ir.lorlelia.appche.themes.gametheme.core.build.CipherStageThree;
import ir.lorlelia.appche.themes.gametheme.core.build.CodeGenerator;
import ir.lorlelia.appche.themes.gametheme.core.build.Codec;
import ir.lorlelia.appche.themes.gametheme.core.build.TextHelper;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.RequestServer;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.level.LevelObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.ServerResultListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMainGameView extends View {

    public enum AdTypes {
        BANNER, VIDEO
    }

    public enum LoadMode {
        LOADING, ERROR, DONE
    }

    int errorUsed = 0;
    boolean isHelpModeActive = false;
    boolean isOnHelp2Button = false;
    boolean isOnRetryButton = false;
    boolean isOnHelp3Button = false;
    boolean isOnHelp4Button = false;
    boolean isOnMenuButton = false;
    boolean isHelpModeRequested = false;
    LevelObject currentLevelObject;
    int level;
    ArrayList<LevelObject> levelObjects;
    ArrayList<LevelObject> onlineLevels;
    private String appOnlineId;
    int help2HoverY;
    /**
     * Step in pixels per update for the help hover animation; its sign gives the direction.
     */
    int help2HoverStep = 7;
    LoadMode loadMode;
    String errorTextString;
    JSONArray allMenuItems;
    private Bitmap gameLightBitmap;
    private Bitmap dimondHelp;
    private Bitmap emptyPlaceBitmap;
    private Bitmap emptyPlaceHelpBitmap;
    private Bitmap dashLineBitmap;
    private Bitmap keyBackgroundBitmap;
    private Bitmap keyBackgroundEnBitmap;
    private Bitmap gameMenuBitmap;
    private Bitmap retryBitmap;
    private Bitmap gameVideoCoin;
    private Bitmap help2HoverBitmap;
    private Bitmap transCircle, coinCircle, bombCircle, bulbCircle, numBgCircle, nextCircle, emptyChoiceBitmap, plusChoiceBitmap, wrongChoiceBitmap;
    private Bitmap buttonHelp1Text, buttonHelp2Text, buttonHelp3Text, buttonHelp4Text, help2Text;
    TotalBaseActivity mainActivity;
    private Bitmap appcheBanner;
    private float menuX;
    private float menuY;
    private float retryX;
    private float retryY;
    private float help2X;
    private float help2Y;
    private float help3X;
    private float help3Y;
    private float help4X;
    private float help4Y;
    private Bitmap bg1Bitmap;

    /**
     * Every change to errorUsed is persisted straight away through storeLevelStatus().
     */
    public void setErrorUsed(int errorUsed) {
        this.errorUsed = errorUsed;
        storeLevelStatus();
    }

    /**
     * Starting the hover animation from above the top edge, with a positive step, means the help
     * overlay slides in downward after loading; help2HoverBitmap must still be loaded here or this
     * throws.
     */
    public void loadingFinished() {
        if (isHelpModeActive) {
            // abs() forces downward motion even if the step was left negative by an earlier
            // animation.
            help2HoverStep = Math.abs(help2HoverStep);
            help2HoverY = -help2HoverBitmap.getHeight();
            isHelpModeRequested = true;
        }
    }

    /**
     * Releases every bitmap this view holds once it leaves the window; each field is nulled so a
     * second pass or a later null check skips it. The view must not draw after this, since its
     * bitmaps are gone.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (gameVideoCoin != null) {
            gameVideoCoin.recycle();
            gameVideoCoin = null;
        }
        if (emptyPlaceBitmap != null) {
            emptyPlaceBitmap.recycle();
            emptyPlaceBitmap = null;
        }
        if (emptyPlaceHelpBitmap != null) {
            emptyPlaceHelpBitmap.recycle();
            emptyPlaceHelpBitmap = null;
        }
        if (keyBackgroundBitmap != null) {
            keyBackgroundBitmap.recycle();
            keyBackgroundBitmap = null;
        }
        if (keyBackgroundEnBitmap != null) {
            keyBackgroundEnBitmap.recycle();
            keyBackgroundEnBitmap = null;
        }
        if (help2HoverBitmap != null) {
            help2HoverBitmap.recycle();
            help2HoverBitmap = null;
        }
        if (appcheBanner != null) {
            appcheBanner.recycle();
            appcheBanner = null;
        }
        if (dimondHelp != null) {
            dimondHelp.recycle();
            dimondHelp = null;
        }
        if (buttonHelp1Text != null) {
            buttonHelp1Text.recycle();
            buttonHelp1Text = null;
        }
        if (buttonHelp2Text != null) {
            buttonHelp2Text.recycle();
            buttonHelp2Text = null;
        }
        if (buttonHelp3Text != null) {
            buttonHelp3Text.recycle();
            buttonHelp3Text = null;
        }
        if (buttonHelp4Text != null) {
            buttonHelp4Text.recycle();
            buttonHelp4Text = null;
        }
        if (help2Text != null) {
            help2Text.recycle();
            help2Text = null;
        }
        if (gameLightBitmap != null) {
            gameLightBitmap.recycle();
            gameLightBitmap = null;
        }
        if (bg1Bitmap != null) {
            bg1Bitmap.recycle();
            bg1Bitmap = null;
        }
        // This and the keyBackgroundBitmap block below repeat checks already made above; after the
        // first pass the fields are null so these do nothing.
        if (emptyPlaceBitmap != null) {
            emptyPlaceBitmap.recycle();
            emptyPlaceBitmap = null;
        }
        if (keyBackgroundBitmap != null) {
            keyBackgroundBitmap.recycle();
            keyBackgroundBitmap = null;
        }
        if (gameMenuBitmap != null) {
            gameMenuBitmap.recycle();
            gameMenuBitmap = null;
        }
        if (dashLineBitmap != null) {
            dashLineBitmap.recycle();
            dashLineBitmap = null;
        }


        if (transCircle != null) {
            transCircle.recycle();
            transCircle = null;
        }
        if (coinCircle != null) {
            coinCircle.recycle();
            coinCircle = null;
        }
        if (bombCircle != null) {
            bombCircle.recycle();
            bombCircle = null;
        }
        if (bulbCircle != null) {
            bulbCircle.recycle();
            bulbCircle = null;
        }
        if (nextCircle != null) {
            nextCircle.recycle();
            nextCircle = null;
        }
        if (numBgCircle != null) {
            numBgCircle.recycle();
            numBgCircle = null;
        }
        if (emptyChoiceBitmap != null) {
            emptyChoiceBitmap.recycle();
            emptyChoiceBitmap = null;
        }
        if (plusChoiceBitmap != null) {
            plusChoiceBitmap.recycle();
            plusChoiceBitmap = null;
        }
        if (wrongChoiceBitmap != null) {
            wrongChoiceBitmap.recycle();
            wrongChoiceBitmap = null;
        }
    }

    /**
     * Returns false when there is no active network as well as when it exists but is not
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    // Fetches the app's online id, then requests the online levels with it
    private void requestAppId(long buildTime) {
        // The server is sent the build time, device code, version code and a freshly generated
        // code; requestGetLevels sends the same device, version and generated values with the
        // online id in place of the build time.
        loadMode = LoadMode.LOADING;
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(new Codec()
                        .decodeBase64(new TextHelper().reverse2(new CipherStageThree().transform(new CipherStageFour().unwrap(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PXQ5X2ldWk9qeF52YT4="))))))
                , buildTime + "");
        parameters.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().transform(new CipherStageFour().unwrap(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PXRWX2k6Xk9iPg=="))))))
                , CodeGenerator.getDeviceCode(mainActivity));
        parameters.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().transform(new CipherStageFour().unwrap(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg=="))))))
                , CodeGenerator.getVersionCode(mainActivity) + "");
        parameters.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().transform(new CipherStageFour().unwrap(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PT1eOmk+"))))))
                , CodeGenerator.generateCode());
        new RequestServer.ServerConnectAsync(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().transform(new CipherStageFour().unwrap(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PUVJUGl/PUtrf044aXJeT2lMQcKBa3xeT2xSXnVqeMKAdWpYQcKBa3hKYFl0cDphf0pgWX5RYGl9WXZrcFZQbHhSOlR+d0xrOFpQaT4=")))))),
                parameters, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                // DONE is set first so that any response not reporting SUCCESS or ERROR still ends
                // the loading state; an ERROR status or a parse failure then overrides it.
                loadMode = LoadMode.DONE;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("SUCCESS")) {
                        appOnlineId = jsonObject.getString(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().transform(new CipherStageFour().unwrap(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PUVZX1t/SmBhPg==")))))));
                        // The level request starts only after an id arrives, so the two calls
                        // always run in this order and loadMode goes back to LOADING in between.
                        requestGetLevels(appOnlineId);
                    }
                    if (status.equals("ERROR")) {
                        loadMode = LoadMode.ERROR;
                        // A missing code or msg field throws JSONException, so the generic CLC-20
                        // text replaces the server message in that case.
                        errorTextString = jsonObject.getString("code") + ":" + jsonObject.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadMode = LoadMode.ERROR;
                    // Error texts carry a distinct prefix per call and per failure kind (CLC-20/21
                    // here, CMC-10/11 for levels) so the displayed text tells which step failed.
                    errorTextString = "CLC-20:خطا در ارتباط با سرور";
                }
            }

            @Override
            public void onException(Exception ex) {
                ex.printStackTrace();
                loadMode = LoadMode.ERROR;
                errorTextString = "CLC-21:خطا در ارتباط با سرور";
            }
        }).execute();
    }

    // Appends the online levels and replaces this view with a new one holding them
    private void requestGetLevels(String appOnlineId) {
        loadMode = LoadMode.LOADING;
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().transform(new CipherStageFour().unwrap(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PUVZX1t/SmBhPg==")))))), appOnlineId + "");
        parameters.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().transform(new CipherStageFour().unwrap(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PXRWX2k6Xk9iPg==")))))), CodeGenerator.getDeviceCode(mainActivity));
        parameters.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().transform(new CipherStageFour().unwrap(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg=="))))))
                , CodeGenerator.getVersionCode(mainActivity) + "");
        parameters.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().transform(new CipherStageFour().unwrap(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PT1eOmk+"))))))
                , CodeGenerator.generateCode());
        new RequestServer.ServerConnectAsync(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().transform(new CipherStageFour().unwrap(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PX9wT2t9VVBqdGJgYlVaYGJQQcKBa3xeT2xSXnVqeMKAdWpYQcKBa3hKYFl0cDphf0pgWX5RYGl9WXZrcFZQbHhSOlR+d0xrOFpQaT4=")))))),
                parameters, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                loadMode = LoadMode.DONE;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("SUCCESS")) {
                        JSONArray allTreeItems = jsonObject.getJSONArray(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().transform(new CipherStageFour().unwrap(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PcKCwoBfYjpeT2o+")))))));
                        onlineLevels = new ArrayList<>();
                        // The server array is walked from last to first, so onlineLevels holds the
                        // levels in reverse of the response order before they are appended after
                        // the existing levels.
                        for (int index = allTreeItems.length() - 1; index >= 0; index--) {
                            JSONObject menuitemObj = allTreeItems.getJSONObject(index);
                            LevelObject obj = LevelObject.fromJson(menuitemObj.toString());
                            onlineLevels.add(obj);
                        }
                        // levelObjects is the same list passed to the replacement view, so online
                        // levels appended here are visible to it; calling this twice would append
                        // the same levels again.
                        levelObjects.addAll(onlineLevels);
                        allMenuItems = allTreeItems;
                        // A new view is built and installed, so this instance stops being the one
                        // on screen; its own loadMode stays DONE and it is replaced rather than
                        // redrawn. The replacement gets the merged list, the online id and the
                        // menu JSON copied in before init() runs, so init can read them.
                        mainActivity.getViewRoot().removeAllViews();
                        ((TotalBaseActivity) mainActivity).mainGameView = new NewMainGameView(mainActivity,level,levelObjects);
                        ((TotalBaseActivity) mainActivity).mainGameView.appOnlineId = appOnlineId;
                        ((TotalBaseActivity) mainActivity).mainGameView.levelObjects = levelObjects;
                        ((TotalBaseActivity) mainActivity).mainGameView.allMenuItems = allMenuItems;
                        ((TotalBaseActivity) mainActivity).mainGameView.level = level;
                        ((TotalBaseActivity) mainActivity).mainGameView.currentLevelObject = levelObjects.get(level);
                        mainActivity.getViewRoot().addView(((TotalBaseActivity) mainActivity).mainGameView);
                        ((TotalBaseActivity) mainActivity).mainGameView.init();
                        // Markers are added only in EDIT mode, and only after init() has run on
                        // the replacement view.
                        if (mainActivity.appMode == TotalBaseActivity.EDIT) {
                            ((TotalBaseActivity) mainActivity).mainGameView.addMarkers();
                        }
                    }
                    if (status.equals("ERROR")) {
                        loadMode = LoadMode.ERROR;
                        errorTextString = jsonObject.getString("code") + ":" + jsonObject.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadMode = LoadMode.ERROR;
                    errorTextString = "CMC-10:خطا در ارتباط با سرور";
                }
            }

            @Override
            public void onException(Exception ex) {
                loadMode = LoadMode.ERROR;
                ex.printStackTrace();
                loadMode = LoadMode.ERROR;
                errorTextString = "CMC-11:خطا در ارتباط با سرور";
            }
        }).execute();
    }

    /**
     * Hit tests use half-open rectangles: the left and top edges count as inside, the right and
     * bottom edges do not. With help2X 100 and a 64 px wide circle, x from 100 up to 163.99 hits.
     */
    public boolean isOnHelp2Button(float x, float y) {
        return x >= help2X && x < help2X + transCircle.getWidth() && y >= help2Y && y < help2Y + transCircle.getHeight();
    }

    public boolean isOnRetryButton(float x, float y) {
        return x >= retryX && x < retryX + retryBitmap.getWidth() && y >= retryY && y < retryY + retryBitmap.getHeight();
    }

    /**
     * Help buttons 2, 3 and 4 share the transCircle size, so their hit areas are only as large as
     * that bitmap; all of these throw if called after the view is detached, because the bitmaps
     * are then null.
     */
    public boolean isOnHelp3Button(float x, float y) {
        return x >= help3X && x < help3X + transCircle.getWidth() && y >= help3Y && y < help3Y + transCircle.getHeight();
    }

    public boolean isOnHelp4Button(float x, float y) {
        return x >= help4X && x < help4X + transCircle.getWidth() && y >= help4Y && y < help4Y + transCircle.getHeight();
    }

    public boolean isOnMenuButton(float x, float y) {
        return x >= menuX && x < menuX + gameMenuBitmap.getWidth() && y >= menuY && y < menuY + gameMenuBitmap.getHeight();
    }
}
