package ir.lorlelia.appche.themes.gametheme.core.theme.game.game;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.level.LevelObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.BitmapColor;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game view: sets up bitmaps, paints, light animation and level data
 * when a level is entered.
 */
public class NewMainGameView extends View {

    /**
     * LOADING is set while level data is being fetched. The other states are not set in this
     * method.
     */
    public enum LoadMode {
        LOADING,
        ERROR,
        DONE,
    }

    TotalBaseActivity mainActivity;
    private Paint bgBitmapPaint;
    private Paint bgHueBitmapPaint;
    Paint textPaintFill;
    private Paint textPaintStroke;
    private Bitmap appcheBanner;
    private Bitmap bg1Bitmap;
    private Bitmap keyBackgroundBitmap;
    private Bitmap keyBackgroundEnBitmap;
    private Bitmap keyBackgroundWrongBitmap;
    private Bitmap gameLightBitmap;
    private Bitmap gameMenuBitmap;
    private Bitmap coinCircle;
    private Bitmap retryBitmap;
    private Paint textPaintStrokeTotal;
    private Bitmap loadingImageBitmap;
    private Paint errortextPaintFillTotal;
    private Paint errortextPaintStrokeTotal;
    private Bitmap emptyChoiceBitmap;
    Paint cointextPaintFillTotal;
    Paint cointextPaintStrokeTotal;
    private Bitmap emptyPlaceBitmap;
    private Bitmap plusChoiceBitmap;
    private Bitmap wrongChoiceBitmap;
    private Bitmap dashLineBitmap;
    private Bitmap bombCircle;
    private Bitmap bulbCircle;
    private Bitmap nextCircle;
    private Bitmap emptyPlaceHelpBitmap;
    private Bitmap numBgCircle;
    private Bitmap numBgCircleLong;
    private Bitmap buttonHelp1Text;
    private Bitmap buttonHelp2Text;
    private Bitmap buttonHelp3Text;
    private Bitmap buttonHelp4Text;
    private Bitmap help2Text;
    private Bitmap transCircle;
    private Bitmap dimondHelp;
    private Bitmap help2HoverBitmap;
    private Bitmap gameVideoCoin;

    int coins;
    boolean hasTapsell;

    boolean isHelpModeActive = false;

    /**
     * These are per-light animation values for nine lights, filled when a level is entered.
     */
    float[] lightStartX = new float[9];
    float[] lightStartY = new float[9];
    float[] diffX = new float[9];
    float[] diffY = new float[9];

    float[] alphaLight = new float[9];
    float[] alphaLightDiff = new float[9];

    float[] scaleLight = new float[9];
    float[] scaleLightDiff = new float[9];

    long firstTime;
    private Paint keyHueBitmapPaint;
    int levelBgHue;
    int levelKeyHue;
    int level;
    int levelPassed;
    int helpLevelIndex;
    /**
     * This is a placeholder answer, replaced once a level object is found.
     */
    String answer = "سلام دنیا";
    String mainAnswer;
    Paint answerCharFill;
    Paint keysCharFill;

    LoadMode loadMode;

    private JSONObject levelHelpJson;
    String helpLevelValue;
    String emptyText;
    String levelsJson;
    private boolean hasOnline;
    private String appOnlineId;

    ArrayList<LevelObject> levelObjects;
    LevelObject currentLevelObject;

    /**
     * This method loads every setting, the level list and all bitmaps for the given level index,
     * then either prepares the level or starts loading it online. It must run after panelWidth and
     * panelHeight are known, because every scaled size depends on them. Calling it again reloads
     * the bitmaps but keeps the parsed level list and the online id.
     */
    public void doIt(TotalBaseActivity mainActivity, int level) {

        this.mainActivity = mainActivity;
        this.level = level;

        Resources res = getResources();

        char temp;

        // Reverse each 8-char block of chars in place
        for (int i = 0; i < 4; i++) {
            temp = chars[i];
            chars[i] = chars[7 - i];
            chars[7 - i] = temp;
        }

        for (int i = 0; i < 4; i++) {
            temp = chars[i + 8];
            chars[i + 8] = chars[15 - i];
            chars[15 - i] = temp;
        }

        for (int i = 0; i < 4; i++) {
            temp = chars[i + 16];
            chars[i + 16] = chars[23 - i];
            chars[23 - i] = temp;
        }

        for (int i = 0; i < 4; i++) {
            temp = chars[i + 24];
            chars[i + 24] = chars[31 - i];
            chars[31 - i] = temp;
        }

        // Outside RELEASE mode the ad flag, coins, sound and progress come from dataRegister; in
        // RELEASE mode they come from dataReleaseRegister. The online id, the online flag, the
        // level list and both hues always come from dataRegister.
        if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
            // equals is called on the stored value, so a missing "hasAdver" entry throws here. The
            // same applies to "sound" below.
            hasTapsell = mainActivity.dataRegister.giveItToMe("hasAdver").equals("true");
        } else {
            hasTapsell = mainActivity.dataReleaseRegister.giveItToMe("hasAdver").equals("true");
        }

        // The online id is read only while none is held. Once set, it persists across later calls
        // to doIt on this view.
        if (appOnlineId == null)
            appOnlineId = mainActivity.dataRegister.giveItToMe("appOnlineId");

        // Only the exact string "true" enables online mode. A missing value or any other value
        // leaves it off.
        String hasOnlineDb = mainActivity.dataRegister.giveItToMe("hasOnline");
        hasOnline = false;
        if (hasOnlineDb != null) {
            if (hasOnlineDb.equals("true")) {
                hasOnline = true;
            }
        }

        levelsJson = mainActivity.dataRegister.giveItToMe("levels");

        if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
            // parseInt throws NumberFormatException if the stored coins value is absent or not a
            // whole number. The same holds for the hue and levels_passed values below.
            coins = Integer.parseInt(mainActivity.dataRegister.giveItToMe("coins"));
        } else {
            coins = Integer.parseInt(mainActivity.dataReleaseRegister.giveItToMe("coins"));
        }

        if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
            mainActivity.setSoundActive(mainActivity.dataRegister.giveItToMe("sound").equals("active"));
        } else {
            mainActivity.setSoundActive(mainActivity.dataReleaseRegister.giveItToMe("sound").equals("active"));
        }

        // firstTime marks when this level was entered and is reset on every call.
        firstTime = System.currentTimeMillis();
        levelBgHue = Integer.parseInt(mainActivity.dataRegister.giveItToMe("game_bg_hue"));
        levelKeyHue = Integer.parseInt(mainActivity.dataRegister.giveItToMe("game_key_hue"));

        if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
            levelPassed = Integer.parseInt(mainActivity.dataRegister.giveItToMe("levels_passed"));
        } else {
            levelPassed = Integer.parseInt(mainActivity.dataReleaseRegister.giveItToMe("levels_passed"));
        }

        String levelHelpString;

        if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
            levelHelpString = mainActivity.dataRegister.giveItToMe("level_help");
        } else {
            levelHelpString = mainActivity.dataReleaseRegister.giveItToMe("level_help");
        }
        // If the stored help string is missing or malformed, the exception is only printed.
        // helpLevelIndex and helpLevelValue then keep their previous values: 0 and null on a fresh
        // view.
        try {
            levelHelpJson = new JSONObject(levelHelpString);
            helpLevelIndex = levelHelpJson.getInt("level");
            helpLevelValue = levelHelpJson.getString("value");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The level list is parsed only once per view. Later calls to doIt reuse it, even though
        // levelsJson is read again each time. If parsing fails partway, the list keeps the levels
        // added before the failure.
        if (levelObjects == null) {
            levelObjects = new ArrayList<>();
            try {
                JSONArray levelsJsonArray = new JSONArray(levelsJson);
                for (int i = 0; i < levelsJsonArray.length(); i++) {

                    JSONObject levelJson = levelsJsonArray.getJSONObject(i);

                    // Each entry is turned back into a string and handed to LevelObject.fromJson,
                    // so LevelObject owns the field mapping.
                    LevelObject levelObject = LevelObject.fromJson(levelJson.toString());
                    levelObjects.add(levelObject);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        bg1Bitmap = BitmapFactory.decodeResource(res, R.drawable.game_back2);
        // The background is stretched to the full panel size, ignoring its own aspect ratio.
        bg1Bitmap = Bitmap.createScaledBitmap(bg1Bitmap, mainActivity.panelWidth, mainActivity.panelHeight, true);

        loadingImageBitmap = BitmapFactory.decodeResource(res, R.drawable.game_online_loading);
        // Each image is scaled by 919/1280 in integer arithmetic and then passed through
        // getPanelHeightInRelation. For example, a width of 200 gives 200 * 919 / 1280 = 143,
        // because the fraction is dropped before the call. The same rule is used for both width
        // and height, so the aspect ratio is kept up to rounding.
        loadingImageBitmap = Bitmap.createScaledBitmap(loadingImageBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, loadingImageBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, loadingImageBitmap.getHeight() * 919 / 1280), true);

        retryBitmap = BitmapFactory.decodeResource(res, R.drawable.game_retry);
        retryBitmap = Bitmap.createScaledBitmap(retryBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, retryBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, retryBitmap.getHeight() * 919 / 1280), true);

        emptyPlaceBitmap = BitmapFactory.decodeResource(res, R.drawable.game_empty_place);
        emptyPlaceBitmap = Bitmap.createScaledBitmap(emptyPlaceBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, emptyPlaceBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, emptyPlaceBitmap.getHeight() * 919 / 1280), true);

        help2HoverBitmap = BitmapFactory.decodeResource(res, R.drawable.game_help2_hover);
        // The hover image spans the full panel width, and only its height follows the
        // panel-relative rule, so its aspect ratio may change.
        help2HoverBitmap = Bitmap.createScaledBitmap(help2HoverBitmap,
                mainActivity.panelWidth,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, help2HoverBitmap.getHeight() * 919 / 1280)
                , true);

        emptyPlaceHelpBitmap = BitmapFactory.decodeResource(res, R.drawable.game_empty_place_help);
        emptyPlaceHelpBitmap = Bitmap.createScaledBitmap(emptyPlaceHelpBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, emptyPlaceHelpBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, emptyPlaceHelpBitmap.getHeight() * 919 / 1280), true);

        keyBackgroundBitmap = BitmapFactory.decodeResource(res, R.drawable.game_key_background);
        keyBackgroundBitmap = Bitmap.createScaledBitmap(keyBackgroundBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, keyBackgroundBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, keyBackgroundBitmap.getHeight() * 919 / 1280), true);

        keyBackgroundEnBitmap = BitmapFactory.decodeResource(res, R.drawable.game_key_background_en);
        keyBackgroundEnBitmap = Bitmap.createScaledBitmap(keyBackgroundEnBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, keyBackgroundEnBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, keyBackgroundEnBitmap.getHeight() * 919 / 1280), true);

        keyBackgroundWrongBitmap = BitmapFactory.decodeResource(res, R.drawable.game_key_background_wrong);
        keyBackgroundWrongBitmap = Bitmap.createScaledBitmap(keyBackgroundWrongBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, keyBackgroundWrongBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, keyBackgroundWrongBitmap.getHeight() * 919 / 1280), true);

        gameLightBitmap = BitmapFactory.decodeResource(res, R.drawable.game_light);
        gameLightBitmap = Bitmap.createScaledBitmap(gameLightBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, gameLightBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, gameLightBitmap.getHeight() * 919 / 1280), true);

        gameMenuBitmap = BitmapFactory.decodeResource(res, R.drawable.game_menu);
        gameMenuBitmap = Bitmap.createScaledBitmap(gameMenuBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, gameMenuBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, gameMenuBitmap.getHeight() * 919 / 1280), true);

        dashLineBitmap = BitmapFactory.decodeResource(res, R.drawable.game_new_line);
        dashLineBitmap = Bitmap.createScaledBitmap(dashLineBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dashLineBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dashLineBitmap.getHeight() * 919 / 1280), true);

        wrongChoiceBitmap = BitmapFactory.decodeResource(res, R.drawable.game_choice_wrong);
        wrongChoiceBitmap = Bitmap.createScaledBitmap(wrongChoiceBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, wrongChoiceBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, wrongChoiceBitmap.getHeight() * 919 / 1280), true);

        emptyChoiceBitmap = BitmapFactory.decodeResource(res, R.drawable.game_choice_blank);
        emptyChoiceBitmap = Bitmap.createScaledBitmap(emptyChoiceBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, emptyChoiceBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, emptyChoiceBitmap.getHeight() * 919 / 1280), true);

        plusChoiceBitmap = BitmapFactory.decodeResource(res, R.drawable.game_choice_plus);
        plusChoiceBitmap = Bitmap.createScaledBitmap(plusChoiceBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, plusChoiceBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, plusChoiceBitmap.getHeight() * 919 / 1280), true);

        coinCircle = BitmapFactory.decodeResource(res, R.drawable.game_coin);
        coinCircle = Bitmap.createScaledBitmap(coinCircle,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, coinCircle.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, coinCircle.getHeight() * 919 / 1280), true);

        bombCircle = BitmapFactory.decodeResource(res, R.drawable.game_bomb);
        bombCircle = Bitmap.createScaledBitmap(bombCircle,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombCircle.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bombCircle.getHeight() * 919 / 1280), true);

        bulbCircle = BitmapFactory.decodeResource(res, R.drawable.game_bulb);
        bulbCircle = Bitmap.createScaledBitmap(bulbCircle,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bulbCircle.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, bulbCircle.getHeight() * 919 / 1280), true);

        nextCircle = BitmapFactory.decodeResource(res, R.drawable.game_next);
        nextCircle = Bitmap.createScaledBitmap(nextCircle,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, nextCircle.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, nextCircle.getHeight() * 919 / 1280), true);

        numBgCircle = BitmapFactory.decodeResource(res, R.drawable.game_bg_numbers);
        numBgCircle = Bitmap.createScaledBitmap(numBgCircle,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, numBgCircle.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, numBgCircle.getHeight() * 919 / 1280), true);

        numBgCircleLong = BitmapFactory.decodeResource(res, R.drawable.game_bg_numbers_long);
        numBgCircleLong = Bitmap.createScaledBitmap(numBgCircleLong,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, numBgCircleLong.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, numBgCircleLong.getHeight() * 919 / 1280), true);

        help2Text = BitmapFactory.decodeResource(res, R.drawable.help2_text);
        help2Text = Bitmap.createScaledBitmap(help2Text,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, help2Text.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, help2Text.getHeight() * 919 / 1280), true);


        appcheBanner = BitmapFactory.decodeResource(res, R.drawable.apchb);
        appcheBanner = Bitmap.createScaledBitmap(appcheBanner,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, appcheBanner.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, appcheBanner.getHeight() * 919 / 1280), true);

        transCircle = BitmapFactory.decodeResource(res, R.drawable.game_trans_circle);
        transCircle = Bitmap.createScaledBitmap(transCircle,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, transCircle.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, transCircle.getHeight() * 919 / 1280), true);


        dimondHelp = BitmapFactory.decodeResource(res, R.drawable.game_dimond);
        dimondHelp = Bitmap.createScaledBitmap(dimondHelp,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dimondHelp.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dimondHelp.getHeight() * 919 / 1280), true);


        gameVideoCoin = BitmapFactory.decodeResource(res, R.drawable.game_video_coin);
        gameVideoCoin = Bitmap.createScaledBitmap(gameVideoCoin,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, gameVideoCoin.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, gameVideoCoin.getHeight() * 919 / 1280), true);

        // Both guards are needed. An empty list or a level index past its end leaves
        // currentLevelObject null, and the code below treats that as "no local level data".
        if (levelObjects.size() != 0 && level < levelObjects.size()) {
            currentLevelObject = levelObjects.get(level);
            mainAnswer = levelObjects.get(level).getAnswer();
            // The answer is normalised by replacing one character with another before it is stored
            // in answer. mainAnswer keeps the unmodified text, so anything that shows the answer
            // as given should read mainAnswer.
            answer = mainAnswer.replace("آ", "ا");
            // refresh() runs only when a level object was found. It sees answer and
            // currentLevelObject already set, but the paints below are not created yet.
            refresh();
        }

        // This branch runs only when no local level was found. With hasOnline false it just sets
        // an empty message. With hasOnline true it enters LOADING and starts a request: the id
        // request first if no id is stored yet, otherwise the levels request directly.
        if (currentLevelObject == null) {
            if (!hasOnline) {
                emptyText = "مرحله ای وجود ندارد";
            } else {
                emptyText = "دریافت اطلاعات مرحله ...";
                loadMode = LoadMode.LOADING;
                // The cast to GameGameActivity throws ClassCastException if doIt was given any
                // other TotalBaseActivity while online mode is on and no id is cached.
                if (appOnlineId == null)
                    requestAppId(((GameGameActivity) mainActivity).buildTime);
                else
                    requestGetLevels(appOnlineId);
            }
        }


        // This repeats the size check on its own. An out-of-range level always lands in LOADING,
        // even when hasOnline is false, and that overwrites the message set just above. In that
        // case no paints or light values are created, so drawing code must not rely on them.
        if (level >= levelObjects.size()) {
            emptyText = "دریافت اطلاعات مرحله ...";
            loadMode = LoadMode.LOADING;
        } else {

            // The paints are built only for a level that exists. The hue paints copy this base
            // paint, so filtering, anti-aliasing and dither are set once and shared.
            bgBitmapPaint = new Paint();
            bgBitmapPaint.setFilterBitmap(true);
            bgBitmapPaint.setAntiAlias(true);
            bgBitmapPaint.setDither(true);

            bgHueBitmapPaint = new Paint(bgBitmapPaint);
            bgHueBitmapPaint.setColorFilter(BitmapColor.adjustHue(levelBgHue));

            // Key tiles get their own hue, separate from the background hue. Both values are
            // parsed from stored strings earlier, so a non-numeric stored value fails before this
            // point.
            keyHueBitmapPaint = new Paint(bgBitmapPaint);
            keyHueBitmapPaint.setColorFilter(BitmapColor.adjustHue(levelKeyHue));

            answerCharFill = new Paint();
            answerCharFill.setColor(Color.BLACK);
            answerCharFill.setAlpha(150);

            keysCharFill = new Paint();
            keysCharFill.setColor(Color.BLUE);
            keysCharFill.setStrokeWidth(ScreenController.getFullWidthInRelation(5));


            textPaintFill = new Paint();
            textPaintFill.setTypeface(LoadFonts.farNarm);
            textPaintFill.setColor(Color.WHITE);
            textPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 46));
            textPaintFill.setStyle(Paint.Style.FILL);

            textPaintStroke = new Paint();
            textPaintStroke.setTypeface(LoadFonts.farNarm);
            textPaintStroke.setColor(Color.parseColor("#3c3006"));
            textPaintStroke.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 46));
            textPaintStroke.setStyle(Paint.Style.STROKE);
            textPaintStroke.setStrokeWidth((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 5));
            // This second setColor overrides the colour set a few lines up, so the stroke is drawn
            // in black.
            textPaintStroke.setColor(Color.BLACK);
            textPaintStroke.setShadowLayer(5, 0, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2), Color.parseColor("#4e2d00"));

            // The Total, error and coin paints all copy an existing paint and then change only
            // their size, colour and stroke. A change to textPaintStroke or textPaintFill also
            // reaches these copies, as long as it is made before they are copied.
            textPaintStrokeTotal = new Paint(textPaintStroke);
            textPaintStrokeTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 52));

            errortextPaintFillTotal = new Paint(textPaintFill);
            errortextPaintStrokeTotal = new Paint(textPaintStrokeTotal);

            errortextPaintFillTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25));
            errortextPaintFillTotal.setColor(Color.parseColor("#8c7402"));
            errortextPaintStrokeTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25));
            errortextPaintStrokeTotal.setStrokeWidth((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 1));
            errortextPaintStrokeTotal.setShadowLayer(5, 0, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2), Color.parseColor("#4e2d00"));

            cointextPaintFillTotal = new Paint(textPaintFill);
            cointextPaintStrokeTotal = new Paint(textPaintStrokeTotal);
            cointextPaintFillTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17));
            cointextPaintStrokeTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17));
            cointextPaintStrokeTotal.setStrokeWidth((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 1));
            cointextPaintStrokeTotal.setShadowLayer(5, 0, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2), Color.parseColor("#4e2d00"));

            // Each of the 9 light slots gets a random start position inside the panel, an alpha in
            // the range [1, 256) and a scale in [0, 1). The per-frame steps are 1 for movement and
            // alpha and 0.05 for scale. All nine arrays must keep the same length because they
            // share this index.
            for (int i = 0; i< lightStartX.length; i++) {
                lightStartX[i] = (float) (Math.random() * mainActivity.panelWidth);
                lightStartY[i] = (float) (Math.random() * mainActivity.panelHeight);
                diffX[i] = 1f;
                diffY[i] = 1f;

                alphaLight[i] = (float) ((Math.random() * 255) + 1);
                scaleLight[i] = (float) Math.random();
                alphaLightDiff[i] = 1f;
                scaleLightDiff[i] = 0.05f;
            }

            // The first level outside EDIT mode loads the four help-button images and turns help
            // mode on. It also forces hasTapsell to false, so that level never reports or uses the
            // ad flag, whatever was stored.
            if (level == 0 && mainActivity.appMode != TotalBaseActivity.EDIT) {

                buttonHelp1Text = BitmapFactory.decodeResource(res, R.drawable.help_button_1);
                buttonHelp1Text = Bitmap.createScaledBitmap(buttonHelp1Text,
                        (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, buttonHelp1Text.getWidth() * 919 / 1280),
                        (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, buttonHelp1Text.getHeight() * 919 / 1280), true);

                buttonHelp2Text = BitmapFactory.decodeResource(res, R.drawable.help_button_2);
                buttonHelp2Text = Bitmap.createScaledBitmap(buttonHelp2Text,
                        (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, buttonHelp2Text.getWidth() * 919 / 1280),
                        (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, buttonHelp2Text.getHeight() * 919 / 1280), true);

                buttonHelp3Text = BitmapFactory.decodeResource(res, R.drawable.help_button_3);
                buttonHelp3Text = Bitmap.createScaledBitmap(buttonHelp3Text,
                        (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, buttonHelp3Text.getWidth() * 919 / 1280),
                        (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, buttonHelp3Text.getHeight() * 919 / 1280), true);

                buttonHelp4Text = BitmapFactory.decodeResource(res, R.drawable.help_button_4);
                buttonHelp4Text = Bitmap.createScaledBitmap(buttonHelp4Text,
                        (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, buttonHelp4Text.getWidth() * 919 / 1280),
                        (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, buttonHelp4Text.getHeight() * 919 / 1280), true);

                isHelpModeActive = true;

                hasTapsell = false;
            }
            // The enter event is logged only for an existing level, after hasTapsell has its final
            // value. Any failure while building or storing the event is caught and printed, so
            // logging never stops the view from loading.
            try {
                JSONObject eventData = new JSONObject();
                eventData.put("level", level);
                eventData.put("coins", coins);
                eventData.put("adadBeActive", hasTapsell);
                // levelHelpJson stays null if the stored help string failed to parse. In that case
                // the key is written with a null value.
                eventData.put("levelHelpJson", levelHelpJson);

                UserDataStore userDataStore = new UserDataStore(mainActivity);
                userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "enter", eventData.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
