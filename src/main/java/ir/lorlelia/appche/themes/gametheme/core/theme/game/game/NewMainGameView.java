/*
 * Runs one level of a letter-guessing puzzle, built on a picture or a text question, as a custom
 * View. doIt reads coins, progress, hue and ad settings from the activity's registers, decodes and
 * scales every bitmap and builds the paints. init then adds the answer-slot and key TextViews, the
 * picture, the banner and the overlay views to the activity's root layout. Until the level ends,
 * onDraw repaints the whole board and calls invalidate, so it also serves as the animation loop
 * for the help band, key removal, blinking, fade and light effects held in shared fields. Canvas
 * buttons are hit-tested in onTouchEvent, letter taps go through listeners that onDraw rebinds,
 * and storeLevelStatus saves progress as JSON that doIt and init read back; when no level object
 * exists and online levels are enabled, requestAppId and requestGetLevels fetch levels and replace
 * this view with a fresh instance.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.game;

import android.app.Activity;
import android.content.Context;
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
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.app.GameApplication;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.build.ByteArrayWrapper;
import ir.lorlelia.appche.themes.gametheme.core.build.CipherStageFour;
import ir.lorlelia.appche.themes.gametheme.core.build.CipherStageThree;
import ir.lorlelia.appche.themes.gametheme.core.build.CodeGenerator;
import ir.lorlelia.appche.themes.gametheme.core.build.Codec;
import ir.lorlelia.appche.themes.gametheme.core.build.TextHelper;
import ir.lorlelia.appche.themes.gametheme.core.data.GameConstantParams;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.analysis.ToskaAppEvent;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.analysis.ToskaUserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.blocks.BlockData;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.level.LevelObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.CacheReadyListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.MainMenuView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.CustomToastRankView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.ErrorDialogRankView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.GetDeviceCode;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.RequestServer;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.ServerResultListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.BitmapColor;
import ir.lorlelia.appche.themes.gametheme.core.utils.BitmapReadyListener;
import ir.lorlelia.appche.themes.gametheme.core.utils.BitmapUtils;
import ir.lorlelia.appche.themes.gametheme.core.utils.DisplayUtils;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.RetrieveBitmap;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.gametheme.core.utils.Urichecker;
import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellRewardListener;
import ir.tapsell.sdk.TapsellShowOptions;
import ir.tapsell.sdk.bannerads.TapsellBannerType;
import ir.tapsell.sdk.bannerads.TapsellBannerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields fall into three groups: layout coordinates that onDraw recomputes on each frame and the
 * hit tests read, bitmaps and paints built once in doIt, and per-level game state (answer arrays,
 * key index lists, help flags) that listeners, onTouchEvent and onDraw all change.
 */
public class NewMainGameView extends View {
    /**
     * Base white fill paint for text; the error and coin fill paints are copied from it in doIt,
     * so settings made on it before those copies carry over to them.
     */
    Paint textPaintFill;

    /**
     * Banner ad view created in init; addMarkers and the ad opt-in result read its Y position to
     * place adMarker just above it, so both need init to have run first.
     */
    private TapsellBannerView bannerMain;
    /**
     * Transparent layer laid over bannerMain with the same size, scale and position; its touch
     * listener returns false, so the touch is not consumed by this layer.
     */
    private AbsoluteLayout bannerMainClick;

    /**
     * Level being played; null means there is nothing to play, in which case onDraw draws only the
     * background plus the loading spinner or retry state, and init creates no child views.
     */
    LevelObject currentLevelObject;

    /**
     * Answer-slot geometry set by refresh: a slot cell is one eighth of borderWidth, split 4:1
     * into the square letter size and the gap after it.
     */
    private float charWith;
    private float gapWith;
    private float keysWith;
    private float keysGapWith;
    private float keysPlaceWidth;
    private float charPlaceWidth;
    /**
     * Button origins are written by onDraw on each frame and read by the isOn...Button hit tests,
     * so a touch arriving before the first full frame is tested against zeros.
     */
    private float menuX;
    private float menuY;
    private float picBorderY;
    private float plusX;
    private float plusY;
    /**
     * Hue applied to key backgrounds and to the picture border; read from the game_key_hue
     * register and changed through the colour chooser result, request 65.
     */
    int levelKeyHue;
    private float retryX;
    private float retryY;
    private float help1X;
    private float help1Y;
    private float help2X;
    private float help2Y;
    /**
     * Vertical offset of the help band: it starts at minus the band height and help2HoverStep is
     * added each frame, clamped at 0, until the step turns negative and the band slides back up.
     */
    int help2HoverY;
    private float help3X;
    private float help3Y;
    private float help4X;
    private float help4Y;

    private float videoBgX;
    private float videoBgY;
    private float coinBgX;
    private float coinBgY;

    private float loadingImageX;
    private float loadingImageY;

    /**
     * Matrices are reset and reused on every frame instead of being allocated inside onDraw.
     */
    private final Matrix bg1TransformMatrix = new Matrix();
    private final Matrix help2HoverTransformMatrix = new Matrix();
    private final Matrix picBorderTransformMatrix = new Matrix();
    private final Matrix help1KeyTransformMatrix = new Matrix();
    private final Matrix lightTransformMatrix = new Matrix();

    /**
     * Decoded and scaled once in doIt; most of them are recycled and nulled in
     * onDetachedFromWindow, so the view must not draw after it has been detached.
     */
    private Bitmap bg1Bitmap, keyBackgroundBitmap, keyBackgroundWrongBitmap, keyBackgroundEnBitmap, help2HoverBitmap, emptyPlaceBitmap, emptyChoiceBitmap, wrongChoiceBitmap, plusChoiceBitmap, emptyPlaceHelpBitmap, retryBitmap, bulbCircle, dimondHelp, bombCircle, coinCircle, transCircle, gameVideoCoin, gameMenuBitmap, help2Text, numBgCircleLong, numBgCircle, dashLineBitmap, buttonHelp1Text, buttonHelp2Text, buttonHelp3Text, buttonHelp4Text, loadingImageBitmap, nextCircle, appcheBanner;
    /**
     * Picture shown in the question frame; stays null while an online or cached image is still
     * loading, and doOtherBitmapWorks replaces it with the fitted version before it is shown.
     */
    Bitmap answerImageBitmap;
    /**
     * bgHueBitmapPaint tints the background with levelBgHue and keyHueBitmapPaint tints key
     * backgrounds with levelKeyHue; both copy bgBitmapPaint's filtering flags.
     */
    private Paint bgHueBitmapPaint, bgBitmapPaint, textPaintStroke, errortextPaintStrokeTotal, errortextPaintFillTotal, textPaintStrokeTotal, keyHueBitmapPaint;
    Paint cointextPaintStrokeTotal, cointextPaintFillTotal, keysCharFill, answerCharFill;

    /**
     * levelObjects is the full level list indexed by level; onlineLevels holds only the levels
     * parsed from the last server response before they are appended to it.
     */
    ArrayList<LevelObject> levelObjects, onlineLevels;
    /**
     * Index of the furthest level reached; most progress saves happen only while level equals it,
     * and a first finish raises it to level + 1.
     */
    int levelPassed;
    TotalBaseActivity mainActivity;

    /**
     * mistakes counts key presses that did not end the level and feeds the atten value at the end;
     * coins mirrors the stored balance and is written back after each purchase or reward.
     */
    int level, mistakes = 0, coins = 0, score = 0, levelBgHue;
    /**
     * Placeholder answer, replaced in doIt by the current level's answer with every آ turned into
     * ا.
     */
    String answer = "\u0633\u0644\u0627\u0645 \u062f\u0646\u06cc\u0627";
    /**
     * The 32 key letters; doIt reverses them within each block of eight and refresh copies them
     * into selectedChars, so key index i shows selectedChars[i].
     */
    public char[] chars = {'\u0627', '\u0628', '\u067e', '\u062a', '\u062b', '\u062c', '\u0686', '\u062d', '\u062e',
            '\u062f', '\u0630', '\u0631', '\u0632', '\u0698', '\u0633', '\u0634', '\u0635', '\u0636', '\u0637',
            '\u0638', '\u0639', '\u063a', '\u0641', '\u0642', '\u06a9', '\u06af', '\u0644', '\u0645', '\u0646',
            '\u0648', '\u0647', '\u06cc'};
    /**
     * Null until something sets it; onDraw draws the spinner for LOADING and the retry icon with
     * errorTextString for ERROR, and nothing extra for DONE or null.
     */
    LoadMode loadMode;

    /**
     * keyTextViews has one entry per key letter; ansTextViews is sized to the answer in refresh
     * and filled in init.
     */
    TextView[] keyTextViews = new TextView[32], ansTextViews;

    /**
     * Letter shown in each answer position, '#' for an empty one; isWin compares it with answer
     * after turning '#' into spaces.
     */
    char[] ansSelected;
    /**
     * '1' for a revealed position and '0' otherwise; stored as the string value in level_help and
     * restored from it in init.
     */
    char[] definedChars;
    /**
     * Letters on the 32 keys, filled from chars by refresh; help1, help2 and help3 search it to
     * map answer letters back to key indexes.
     */
    char[] selectedChars = new char[32];
    /**
     * Wrong key presses used on this level; once it reaches
     * GameConstantParams.MAX_WRONG_CHARACTER_CHOICE, plain key presses are refused until
     * setErrorUsed lowers it.
     */
    int errorUsed = 0;
    /**
     * Blink counter for the wrong-choice markers: a refused press sets it to 6.99 and each frame
     * subtracts 0.15, and the row is drawn only while its integer part is even. Trace: values 6.99
     * down to 6.09 draw the row, 5.94 down to 5.04 hide it, and so on until it reaches 0 after
     * about 47 frames.
     */
    float choiceAttenCount = 0;

    /**
     * State of the picture or level download that onDraw renders; server and image callbacks
     * switch it.
     */
    public enum LoadMode {
        LOADING, ERROR, DONE;
    }

    private TextView help4LoadingText;
    private ImageView adMarker, ansImageView;
    private PicBorderView borderImageView;
    /**
     * absoluteLayout is a full-panel black layer whose visibility onDraw ties to the fade value;
     * loadingHover is a 70% black layer shown with help4LoadingText while a share snapshot is
     * being made.
     */
    private AbsoluteLayout absoluteLayout, loadingHover;
    /**
     * Overlay that a wrong press reaching the limit may add; onBackPressed removes it first while
     * it is still attached.
     */
    GameHoverRankView gameHoverRankView;
    private ErrorDialogRankView errorDialogRankView;
    private PauseHoverView pauseHoverView;
    /**
     * picBorderX is the left edge of the centred picture frame; maxImageWidth and maxImageHeight
     * bound the fitted picture and are set in init before the picture is laid out.
     */
    private int picBorderX, maxImageWidth, maxImageHeight;

    /**
     * borderWidth also drives both letter grids: slot cells and key cells are each borderWidth / 8
     * wide.
     */
    int borderWidth, borderHeight, bannerHeight;

    /**
     * Counts every wrong key press; unlike errorUsed it is neither stored nor lowered.
     */
    private int errorTotalNotMatches = 0;

    /**
     * Key indexes hidden by the remove-letters help; they are skipped when drawing and their
     * TextViews are set to GONE. Filled from tempRemovedIndexs only after the bomb animation ends,
     * or restored from level_help.
     */
    ArrayList<Integer> removedIndexs = new ArrayList<Integer>();
    /**
     * Keys picked for the current bomb animation, matched to tempAllScaleIndex by list position.
     */
    ArrayList<Integer> tempRemovedIndexs = new ArrayList<Integer>();
    /**
     * Per-key frame countdowns for the bomb animation; onDraw lowers each by one per frame and
     * commits the removal when none is above zero.
     */
    ArrayList<Integer> tempAllScaleIndex = new ArrayList<Integer>();
    /**
     * Key indexes already matched to the answer; they draw with the highlighted background and
     * white text and ignore further plain presses. An index may appear more than once.
     */
    ArrayList<Integer> correctChoices = new ArrayList<Integer>();
    /**
     * Key indexes pressed without any match; they draw with the wrong background and are excluded
     * from help1's removal candidates.
     */
    ArrayList<Integer> wrongChoices = new ArrayList<Integer>();

    /**
     * isHelpModeActive runs the level-0 tutorial; isHelpModeRequested asks onDraw to start it once
     * the band is in place; isHelp4Requested and isHelp4Loading hand the share snapshot from the
     * touch handler to onDraw and then to runnableShot.
     */
    boolean isHelpModeActive = false, isHelpModeRequested = false, isHelp4Requested = false, isHelp4Loading = false;
    /**
     * helpModeIndex stays -1 until the tutorial starts, then 0 to 3 choose which button caption is
     * drawn and 4 retracts the band; blanktAnswerKeyIndex is the key help3 blinks; help2StepDelay
     * sets the length of the help2ActiveItemCounter cycle.
     */
    int helpModeIndex = -1, blanktAnswerKeyIndex = -1, help2StepDelay = 20;
    /**
     * hasAppcheBanner is true when init showed the bottom-right banner, which moves the help row
     * and keys up; hasOnline comes from the hasOnline register and allows fetching levels from the
     * server.
     */
    private boolean hasAppcheBanner = false, hasOnline;
    private Bitmap gameLightBitmap;
    private Matrix loadingTransformMatrix = new Matrix();
    private float loadingRotate;
    /**
     * emptyText is shown when no level exists, errorTextString under the retry icon, mainAnswer
     * keeps the answer with its original آ letters, helpLevelValue is the stored revealed-position
     * string, and toastText is shared by the ad callbacks.
     */
    String emptyText, errorTextString, mainAnswer, helpLevelValue, levelsJson, toastText;
    private String appOnlineId;
    /**
     * Time the view loaded its level; the end-of-level score subtracts the elapsed whole seconds
     * from 4000.
     */
    long firstTime;
    /**
     * Parsed level_help record; init reads removes, corrects, wrongs and errorUsed from it when
     * restoring.
     */
    private JSONObject levelHelpJson;
    /**
     * Nine drifting light sprites: position, per-frame velocity, alpha and scale with their steps,
     * one index per light.
     */
    float[] lightStartX = new float[9];
    float lightStartY[] = new float[9];
    float diffX[] = new float[9];
    float diffY[] = new float[9];
    float alphaLight[] = new float[9];
    float alphaLightDiff[] = new float[9];
    float scaleLight[] = new float[9];
    float scaleLightDiff[] = new float[9];

    /**
     * Level that level_help belongs to; init restores saved progress only when it equals level.
     */
    int helpLevelIndex;
    /**
     * Whether banner and video ads are shown; forced off for the level-0 tutorial and toggled by
     * the ad opt-in result.
     */
    boolean hasTapsell;
    /**
     * Level list JSON as received from the server or the level chooser; when present it is sent
     * back to the chooser instead of the local list.
     */
    JSONArray allMenuItems;
    /**
     * Top-left of the divider line under the answer; the EDIT markers and the help2 caption are
     * placed relative to it.
     */
    float dashX, dashY;

    /**
     * Set when the answer is complete; onDraw then counts finishDelay down and shows the level end
     * view when it reaches 0.
     */
    boolean finished = false;
    /**
     * Frames drawn after finishing before the end view; 4 keeps the completed board visible for
     * four more frames.
     */
    int finishDelay = 4;
    /**
     * Counter cycling from 0 up to answer.length() * help2StepDelay while any help is active;
     * refresh starts it at the top of the cycle.
     */
    int help2ActiveItemCounter = 0;
    /**
     * Pixels the help band moves per frame; positive slides it in, and setting it to minus its
     * absolute value starts the retraction.
     */
    int help2HoverStep = 7;
    /**
     * Bound to the looper of the thread that constructs the view; used to run runnableShot after
     * the current onDraw pass.
     */
    Handler handler = new Handler();
    /**
     * Answer position help3 is currently guiding toward; spaces are skipped after each correct
     * press.
     */
    int currentCharacteOfAnswer = 0;
    /**
     * Frame counter for the help3 blink; the target key toggles every 15 frames.
     */
    int help3Blanker = 0;
    /**
     * Fade value; onDraw subtracts da each frame and clamps the result to 0..255.
     */
    int alpha = 0;
    /**
     * Fade direction: positive by default so alpha settles at 0; onBackPressed negates it so alpha
     * climbs until it passes 255 and the main menu is opened.
     */
    int da = MainMenuView.FADE_STEP;
    /**
     * Makes showMainMenuView run once even though alpha stays clamped at 255 on later frames.
     */
    boolean isMenuCalled = false;
    /**
     * Set on ACTION_DOWN when the press lands on that button; ACTION_UP acts only if the press
     * also ends on it, and the flags are cleared afterwards.
     */
    boolean isOnHelp1Button = false;
    boolean isOnCoinsButton = false;
    boolean isOnVideoButton = false;
    boolean isOnHelp2Button = false;
    boolean isOnRetryButton = false;
    boolean isOnHelp3Button = false;
    boolean isOnHelp4Button = false;
    boolean isOnMenuButton = false;
    boolean isOnPlusButton = false;
    boolean isOnAppcheBannerButton = false;
    /**
     * Blocks the canvas buttons while a help band is animating; onDraw sets it back to true when
     * the band has left the screen.
     */
    boolean isTouchActive = true;
    /**
     * Which help's band is running; onDraw clears all of them together once the band has slid
     * above the screen.
     */
    boolean isHelp2Active = false;
    boolean isHelp1Active = false;
    boolean isHelp3Active = false;
    /**
     * Limits the remove-letters help to one use per level, including after saved removals are
     * restored.
     */
    boolean isRemoveHelpUsed = false;
    /**
     * Scale curve of a removed key, read from the end toward the start as its countdown falls:
     * index 11 is full size, the key swells to 1.3 at index 5 and shrinks to 0 at index 0.
     */
    float[] bombScales = {0.0F, 0.2F, 0.5F, 0.8F, 1.1F, 1.3F, 1.25F, 1.2F, 1.15F, 1.1F, 1.05F, 1.0F};
    /**
     * Frames spent on each bombScales entry; the countdown divided by it gives the curve index.
     */
    int scaleSpeed = 3;

    /**
     * Uses the given level list, so doIt skips parsing the stored levels JSON; the list's entry at
     * level becomes currentLevelObject before doIt runs.
     */
    public NewMainGameView(TotalBaseActivity mainActivity, int level, ArrayList<LevelObject> levelObjects) {
        super(mainActivity);
        this.levelObjects = levelObjects;
        currentLevelObject=levelObjects.get(level);
        doIt(mainActivity, level);
    }

    /**
     * Creates the view without calling doIt, so no level, bitmaps or paints are loaded.
     */
    public NewMainGameView(Context context) {
        super(context);
    }

    /**
     * Leaves levelObjects null so doIt builds it from the stored levels JSON.
     */
    public NewMainGameView(TotalBaseActivity mainActivity, int level) {
        super(mainActivity);
        doIt(mainActivity, level);
    }

    /**
     * Changes only the displayed count; the stored balance is not written.
     */
    public void setCoins(int coins) {
        this.coins = coins;
    }

    // Saves a snapshot of the root view and opens a share chooser for it.
    Runnable runnableShot = new Runnable() {
        // Posted from onDraw after a paid share request, so it runs after the onDraw pass that
        // made the loading overlay visible.
        public void run() {
            // The file sits under the external storage root in AGD/<package>/gameShot.png and is
            // overwritten by each share.
            String imageInSD = Environment.getExternalStorageDirectory() + "/AGD/" + mainActivity.getPackageName() + "/gameShot.png";
            File imagefile = new File(imageInSD);
            // Creates missing folders so the FileOutputStream in storeSnapShotView can open the
            // file.
            imagefile.getParentFile().mkdirs();
            // Captures the whole root layout, not just this view, so the TextViews, picture and
            // banner are included.
            storeSnapShotView(mainActivity.viewRoot, imageInSD);

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            // uriFromFile returns a content URI on Android N and later, where handing a file URI
            // to another app is rejected; the read-permission flag below lets the chosen app open
            // it.
            Uri uri = uriFromFile(mainActivity, new File(imageInSD));
            sharingIntent.setType("image/png");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mainActivity.startActivity(Intent.createChooser(sharingIntent, "Share game level : "));
            // Clearing the flag makes the next onDraw hide the loading overlay again.
            isHelp4Loading = false;
        }
    };

    /**
     * Loads what a level needs and must run before init: settings, the level list, every bitmap,
     * and either the full set of paints for a valid level or only the error paint when level is
     * out of range. Coins, sound, progress, ads and level_help come from dataReleaseRegister in
     * RELEASE and from dataRegister otherwise, while hues, levels, hasOnline and appOnlineId are
     * read from dataRegister in every mode.
     */
    public void doIt(TotalBaseActivity mainActivity, int level) {

        this.mainActivity = mainActivity;
        this.level = level;

        Resources res = getResources();

        char temp;

        // Reverse each 8-char block of chars in place
        for (int i = 0; i < 4; i++) {
            // Trace for the first block: chars[0] and chars[7] swap, then 1 and 6, 2 and 5, 3 and
            // 4, mirroring the block; the other three loops do the same at offsets 8, 16 and 24.
            // chars is an instance field, so each new view starts from the unreversed order.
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

        // Ads count as enabled only when the stored hasAdver string is exactly true.
        if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
            hasTapsell = mainActivity.dataRegister.giveItToMe("hasAdver").equals("true");
        } else {
            hasTapsell = mainActivity.dataReleaseRegister.giveItToMe("hasAdver").equals("true");
        }

        // Reads the stored online id only when none has been assigned yet.
        if (appOnlineId == null)
            appOnlineId = mainActivity.dataRegister.giveItToMe("appOnlineId");

        // A missing or different hasOnline entry leaves online loading off.
        String hasOnlineDb = mainActivity.dataRegister.giveItToMe("hasOnline");
        hasOnline = false;
        if (hasOnlineDb != null) {
            if (hasOnlineDb.equals("true")) {
                hasOnline = true;
            }
        }

        // Raw JSON array of the bundled levels; parsed below only when no list was passed in.
        levelsJson = mainActivity.dataRegister.giveItToMe("levels");

        // parseInt throws on a missing or non-numeric coins entry, which aborts construction.
        if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
            coins = Integer.parseInt(mainActivity.dataRegister.giveItToMe("coins"));
        } else {
            coins = Integer.parseInt(mainActivity.dataReleaseRegister.giveItToMe("coins"));
        }

        // Sound is on only when the stored value is active.
        if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
            mainActivity.setSoundActive(mainActivity.dataRegister.giveItToMe("sound").equals("active"));
        } else {
            mainActivity.setSoundActive(mainActivity.dataReleaseRegister.giveItToMe("sound").equals("active"));
        }

        // The score clock starts at construction, not at the first draw.
        firstTime = System.currentTimeMillis();
        // Hue values are rewritten in dataRegister by the colour chooser result.
        levelBgHue = Integer.parseInt(mainActivity.dataRegister.giveItToMe("game_bg_hue"));
        levelKeyHue = Integer.parseInt(mainActivity.dataRegister.giveItToMe("game_key_hue"));

        // Frontier level for progress saving; compared with level before storeLevelStatus calls.
        if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
            levelPassed = Integer.parseInt(mainActivity.dataRegister.giveItToMe("levels_passed"));
        } else {
            levelPassed = Integer.parseInt(mainActivity.dataReleaseRegister.giveItToMe("levels_passed"));
        }

        String levelHelpString;

        // level_help holds the in-progress state of one level as JSON with level, value, removes,
        // corrects, wrongs and errorUsed.
        if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
            levelHelpString = mainActivity.dataRegister.giveItToMe("level_help");
        } else {
            levelHelpString = mainActivity.dataReleaseRegister.giveItToMe("level_help");
        }
        // On a parse failure helpLevelIndex keeps 0 and helpLevelValue stays null. getInt also
        // accepts the quoted level written when a level is finished.
        try {
            levelHelpJson = new JSONObject(levelHelpString);
            helpLevelIndex = levelHelpJson.getInt("level");
            helpLevelValue = levelHelpJson.getString("value");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Each array element is passed through LevelObject.fromJson; a JSONException stops the
        // loop but keeps the levels added before it.
        if (levelObjects == null) {
            levelObjects = new ArrayList<>();
            try {
                JSONArray levelsJsonArray = new JSONArray(levelsJson);
                for (int i = 0; i < levelsJsonArray.length(); i++) {

                    JSONObject levelJson = levelsJsonArray.getJSONObject(i);

                    LevelObject levelObject = LevelObject.fromJson(levelJson.toString());
                    levelObjects.add(levelObject);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The background is stretched to exactly the panel size, so it is always drawn at the
        // origin.
        bg1Bitmap = BitmapFactory.decodeResource(res, R.drawable.game_back2);
        bg1Bitmap = Bitmap.createScaledBitmap(bg1Bitmap, mainActivity.panelWidth, mainActivity.panelHeight, true);

        // Each asset bitmap is sized by multiplying its pixel width and height by 919 and dividing
        // by 1280 in integer arithmetic, then passing the result with the panel height to
        // ScreenController.getPanelHeightInRelation. Trace: a 100 px wide resource gives 91900 /
        // 1280 = 71 before that call.
        loadingImageBitmap = BitmapFactory.decodeResource(res, R.drawable.game_online_loading);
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
        // The help band spans the full panel width; only its height follows the scaling rule.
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


        // Bottom-right banner bitmap; isOnAppcheBannerButton tests its size against the panel's
        // bottom-right corner.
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

        // A level object is taken only when level indexes into a non-empty list; otherwise
        // currentLevelObject stays as the constructor left it.
        if (levelObjects.size() != 0 && level < levelObjects.size()) {
            currentLevelObject = levelObjects.get(level);
            mainAnswer = levelObjects.get(level).getAnswer();
            // The key letters contain plain alef but not alef with madda, so the working answer
            // maps آ to ا to keep every letter pressable; onDraw shows آ again wherever mainAnswer
            // has it.
            answer = mainAnswer.replace("آ", "ا");
            // Sizes the answer arrays and layout from the new answer, so it must follow the answer
            // assignment.
            refresh();
        }

        // With no level, offline mode shows a fixed message, while online mode starts the server
        // fetch, asking for the id first when it is unknown.
        if (currentLevelObject == null) {
            if (!hasOnline) {
                emptyText = "مرحله ای وجود ندارد";
            } else {
                emptyText = "دریافت اطلاعات مرحله ...";
                loadMode = LoadMode.LOADING;
                // buildTime is read by casting mainActivity to GameGameActivity, so this path
                // needs that activity type.
                if (appOnlineId == null)
                    requestAppId(((GameGameActivity) mainActivity).buildTime);
                else
                    requestGetLevels(appOnlineId);
            }
        }


        // This repeats the size check on its own. An out-of-range level always lands in LOADING,
        // even when hasOnline is false, and that overwrites the message set just above. In that
        // case only the error text paint is created, and no other paints or light values exist.
        if (level >= levelObjects.size()) {
            emptyText = "دریافت اطلاعات مرحله ...";
            loadMode = LoadMode.LOADING;
            errortextPaintFillTotal = new Paint();
            errortextPaintFillTotal.setTypeface(LoadFonts.farNarm);
            errortextPaintFillTotal.setColor(Color.parseColor("#8c7402"));
            errortextPaintFillTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25));
            errortextPaintFillTotal.setStyle(Paint.Style.FILL);
        } else {

            // Paints for a playable level; the filter, antialias and dither flags of bgBitmapPaint
            // are copied into the two hue paints below.
            bgBitmapPaint = new Paint();
            bgBitmapPaint.setFilterBitmap(true);
            bgBitmapPaint.setAntiAlias(true);
            bgBitmapPaint.setDither(true);

            // Copying the flags and then adding a colour filter tints only the background, leaving
            // bgBitmapPaint untinted for icons.
            bgHueBitmapPaint = new Paint(bgBitmapPaint);
            bgHueBitmapPaint.setColorFilter(BitmapColor.adjustHue(levelBgHue));

            keyHueBitmapPaint = new Paint(bgBitmapPaint);
            keyHueBitmapPaint.setColorFilter(BitmapColor.adjustHue(levelKeyHue));

            answerCharFill = new Paint();
            answerCharFill.setColor(Color.BLACK);
            answerCharFill.setAlpha(150);

            keysCharFill = new Paint();
            keysCharFill.setColor(Color.BLUE);
            keysCharFill.setStrokeWidth(ScreenController.getFullWidthInRelation(5));


            // Text sizes are given in design units and converted with the panel height, as for the
            // bitmaps.
            textPaintFill = new Paint();
            textPaintFill.setTypeface(LoadFonts.farNarm);
            textPaintFill.setColor(Color.WHITE);
            textPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 46));
            textPaintFill.setStyle(Paint.Style.FILL);

            // Stroke paint with a drop shadow; the later setColor(Color.BLACK) is the colour that
            // takes effect, and the total and coin stroke paints inherit it.
            textPaintStroke = new Paint();
            textPaintStroke.setTypeface(LoadFonts.farNarm);
            textPaintStroke.setColor(Color.parseColor("#3c3006"));
            textPaintStroke.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 46));
            textPaintStroke.setStyle(Paint.Style.STROKE);
            textPaintStroke.setStrokeWidth((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 5));
            textPaintStroke.setColor(Color.BLACK);
            textPaintStroke.setShadowLayer(5, 0, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2), Color.parseColor("#4e2d00"));

            // Larger copy of the stroke paint, used as the base for the error and coin stroke
            // paints.
            textPaintStrokeTotal = new Paint(textPaintStroke);
            textPaintStrokeTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 52));

            // Error text paints; onDraw draws the error message with the fill paint alone.
            errortextPaintFillTotal = new Paint(textPaintFill);
            errortextPaintStrokeTotal = new Paint(textPaintStrokeTotal);

            errortextPaintFillTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25));
            errortextPaintFillTotal.setColor(Color.parseColor("#8c7402"));
            errortextPaintStrokeTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25));
            errortextPaintStrokeTotal.setStrokeWidth((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 1));
            errortextPaintStrokeTotal.setShadowLayer(5, 0, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2), Color.parseColor("#4e2d00"));

            // Small paints for the numbers on the coin, video and help buttons; each number is
            // drawn with the stroke paint and then with the fill paint at the same point, giving
            // an outline.
            cointextPaintFillTotal = new Paint(textPaintFill);
            cointextPaintStrokeTotal = new Paint(textPaintStrokeTotal);
            cointextPaintFillTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17));
            cointextPaintStrokeTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17));
            cointextPaintStrokeTotal.setStrokeWidth((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 1));
            cointextPaintStrokeTotal.setShadowLayer(5, 0, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2), Color.parseColor("#4e2d00"));

            // Each light starts at a random point on the panel and moves one pixel per frame on
            // both axes.
            for (int i = 0; i< lightStartX.length; i++) {
                lightStartX[i] = (float) (Math.random() * mainActivity.panelWidth);
                lightStartY[i] = (float) (Math.random() * mainActivity.panelHeight);
                diffX[i] = 1f;
                diffY[i] = 1f;

                // Start alpha is uniform in 1 to 256 and start scale in 0 to 1; both then bounce
                // between their limits in onDraw.
                alphaLight[i] = (float) ((Math.random() * 255) + 1);
                scaleLight[i] = (float) Math.random();
                alphaLightDiff[i] = 1f;
                scaleLightDiff[i] = 0.05f;
            }

            // Level 0 outside EDIT mode is the tutorial: the four button captions are loaded only
            // here, help mode is switched on and ads are turned off for this level.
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

                // With hasTapsell off, the video button and banner stay hidden and the help row
                // keeps its lower position during the tutorial.
                hasTapsell = false;
            }
            // Analytics entry for entering the level; failures while recording are logged and
            // ignored.
            try {
                JSONObject eventData = new JSONObject();
                eventData.put("level", level);
                eventData.put("coins", coins);
                eventData.put("adadBeActive", hasTapsell);
                eventData.put("levelHelpJson", levelHelpJson);

                UserDataStore userDataStore = new UserDataStore(mainActivity);
                userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "enter", eventData.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies a JSON array of integers into a list; entries that are not numbers are logged and
     * skipped, so the result can be shorter than the input.
     */
    public static ArrayList<Integer> jsonArrayToArraylist(JSONArray jsonArray) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                arrayList.add(jsonArray.getInt(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * Inverse of jsonArrayToArraylist, used by storeLevelStatus for the key index lists.
     */
    public static JSONArray arrayListTojsonArray(ArrayList<Integer> arrayList) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < arrayList.size(); i++) {
            jsonArray.put(arrayList.get(i));
        }
        return jsonArray;
    }

    /**
     * String version of jsonArrayToArraylist; entries getString rejects are logged and skipped.
     */
    public static ArrayList<String> jsonArrayToArraylistString(JSONArray jsonArray) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                arrayList.add(jsonArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * Counterpart of jsonArrayToArraylistString.
     */
    public static JSONArray arrayListTojsonArrayString(ArrayList<String> arrayList) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < arrayList.size(); i++) {
            jsonArray.put(arrayList.get(i));
        }
        return jsonArray;
    }

    /**
     * Resets the key letters and sizes the answer arrays and grid geometry for the current answer;
     * init relies on the arrays it allocates and onDraw on the widths.
     */
    public void refresh() {
        for (int i = 0; i < selectedChars.length; i++) {
            selectedChars[i] = chars[i];
        }
        // Arrays are allocated here but filled in init, which sets each position to '#' and '0'.
        ansSelected = new char[answer.length()];
        definedChars = new char[answer.length()];
        ansTextViews = new TextView[answer.length()];
        // borderWidth is an int, so the divisions by 8 below drop any remainder. Trace: a
        // converted width of 429 gives a 53 px cell, a 42.4 px letter box and a 10.6 px gap.
        borderWidth =(int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 429);
        borderHeight = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 219);
        // Centres the frame horizontally.
        picBorderX = mainActivity.panelWidth / 2 - borderWidth / 2;
        picBorderY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 93);

        // The divider line starts 198 design units left of the panel centre.
        dashX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -198);
        dashY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 504);
        //Keys
        keysPlaceWidth = borderWidth / 8;
        // Keys and answer slots share the same cell size, so the two grids line up column by
        // column.
        keysWith = keysPlaceWidth * 4f / 5f;
        keysGapWith = keysPlaceWidth * 1f / 5f;
        //Chars
        charPlaceWidth = borderWidth / 8;
        charWith = charPlaceWidth * 4f / 5f;
        gapWith = charPlaceWidth * 1f / 5f;
        // Starts the counter at the end of its cycle.
        help2ActiveItemCounter = answer.length() * help2StepDelay;
        // Reserved height of a standard banner, in pixels.
        bannerHeight = DisplayUtils.dpToPx(48);
    }

    /**
     * EDIT-mode helpers on the root layout: a colour marker, a level chooser marker and an ad
     * marker, each starting another activity with its own request code that onActivityResult
     * handles. Call it after init, because the ad marker reads bannerMain's position.
     */
    public void addMarkers() {
        //Color Marker
        ImageView colorFilter = new ImageView(mainActivity);
        colorFilter.setImageResource(R.drawable.marker_top_right);
        mainActivity.getViewRoot().addView(colorFilter);
        // Marker size is 80 design units converted by the panel height, with the width made equal
        // to it.
        colorFilter.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80);
        colorFilter.getLayoutParams().width = colorFilter.getLayoutParams().height;
        // Right-aligned with the end of the divider line and lifted above it by its own height
        // plus a quarter.
        colorFilter.setX(dashX + dashLineBitmap.getWidth() - colorFilter.getLayoutParams().width);
        colorFilter.setY(dashY - colorFilter.getLayoutParams().height / 4 - colorFilter.getLayoutParams().height);
        // Sends the current hues as JSON so the colour chooser can start from them; the result
        // comes back as request 65.
        colorFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                JSONObject jsonObject = new JSONObject();
                try {

                    jsonObject.put("bg", levelBgHue);
                    jsonObject.put("key", levelKeyHue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The target activity is chosen by action string alone.
                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.themes.gametheme.core.theme.game.game.ComponentGameColors");
                i.putExtra("data", jsonObject.toString());
                mainActivity.startActivityForResult(i, 65);
            }
        });
        //Level Marker
        ImageView levelMarker = new ImageView(mainActivity);
        levelMarker.setImageResource(R.drawable.marker_page);
        mainActivity.getViewRoot().addView(levelMarker);
        levelMarker.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80);
        levelMarker.getLayoutParams().width = levelMarker.getLayoutParams().height;
        levelMarker.setX(dashX);
        levelMarker.setY(dashY - levelMarker.getLayoutParams().height / 4 - levelMarker.getLayoutParams().height);
        // Opens the level chooser with the current level marked; the result comes back as request
        // 648.
        levelMarker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < levelObjects.size(); i++) {
                        LevelObject levelObject = levelObjects.get(i);
                        jsonArray.put(levelObject.toJson());
                    }
                    jsonObject.put("title", "انتخاب مرحله");
                    jsonObject.put("default", "متن");
                    jsonObject.put("selected", level);
                    // When the list came from the server, the raw server JSON is sent and
                    // levelsOnline tells the chooser so.
                    if (allMenuItems != null) {
                        jsonObject.put("levels", allMenuItems);
                        jsonObject.put("levelsOnline", true);
                    } else {
                        jsonObject.put("levels", jsonArray);
                        jsonObject.put("levelsOnline", false);
                    }

                    Intent i = new Intent();
                    i.setAction("ir.lorlelia.appche.component.choose_list.ChooseToskaListComponent");
                    i.putExtra("package", mainActivity.getPackageName());
                    i.putExtra("buildTime", ((GameGameActivity) mainActivity).buildTime);
                    i.putExtra("appOnlineId", appOnlineId);
                    i.putExtra("hasOnline", hasOnline);
                    i.putExtra("data", jsonObject.toString());
                    mainActivity.startActivityForResult(i, 648);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //Ad Marker
        adMarker = new ImageView(mainActivity);
        adMarker.setImageResource(R.drawable.marker_top_right);
        mainActivity.getViewRoot().addView(adMarker);
        adMarker.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80);
        adMarker.getLayoutParams().width = adMarker.getLayoutParams().height;
        // Sits 40 design units left of where the colour marker sits.
        adMarker.setX(dashX + dashLineBitmap.getWidth() - colorFilter.getLayoutParams().width - (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 40));
        // With no levels the ad marker is hidden; otherwise it sits just above the banner when ads
        // are on, or at the panel bottom when they are off.
        if (levelObjects.size() == 0) {
            adMarker.setVisibility(View.GONE);
        } else {
            if (hasTapsell) {
                adMarker.setY(bannerMain.getY() - adMarker.getLayoutParams().width);
            } else {
                adMarker.setY(mainActivity.panelHeight - adMarker.getLayoutParams().width);
            }
        }
        // Asks whether to enable ads; the answer comes back as request 6454 holding 0 or 1.
        adMarker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "تبلیغات بنری و تبلیغات ویدیویی تپسل");
                    jsonObject.put("desc", "آیا مایل به درآمدزایی با استفاده از تبلیغات بنری و تبلیغات ویدیو جایزه ای تپسل هستید ؟");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.component.confirm.ConfirmComponent");
                i.putExtra("data", jsonObject.toString());
                mainActivity.startActivityForResult(i, 6454);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // A RESULT_OK reply must carry extras, since getExtras is dereferenced directly.
            String resultData = data.getExtras().getString("data");
            // Colour result: applies both hues to the paints and the border, saves them and
            // redraws.
            if (requestCode == 65) {
                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    levelBgHue = jsonObject.getInt("bg");
                    levelKeyHue = jsonObject.getInt("key");
                    bgHueBitmapPaint.setColorFilter(BitmapColor.adjustHue(levelBgHue));
                    keyHueBitmapPaint.setColorFilter(BitmapColor.adjustHue(levelKeyHue));
                    borderImageView.setColorFilter(levelKeyHue);
                    borderImageView.invalidate();
                    // Saved to dataRegister even in RELEASE, matching where doIt reads them.
                    mainActivity.dataRegister.storeItForMe("game_bg_hue", levelBgHue + "");
                    mainActivity.dataRegister.storeItForMe("game_key_hue", levelKeyHue + "");
                    invalidate();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Level chooser result: optionally replaces the level list with the chooser's, finds
            // the chosen level by id, and rebuilds the whole game view at that level.
            if (requestCode == 648) {
                LevelObject selectedLevel = LevelObject.fromJson(resultData);
                // A levels extra means the chooser loaded a new list; levelObjects is cleared and
                // refilled from it and allMenuItems keeps the raw JSON.
                String menusExtra = data.getExtras().getString("levels");
                if (menusExtra != null) {
                    try {
                        allMenuItems = new JSONArray(menusExtra);
                        levelObjects.clear();
                        for (int i = 0; i < allMenuItems.length(); i++) {
                            levelObjects.add(LevelObject.fromJson(allMenuItems.getJSONObject(i).toString()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A returned online id replaces the current one for the rebuilt view.
                String appOnlineIdExtra = data.getExtras().getString("appOnlineId");
                if (appOnlineIdExtra != null)
                    appOnlineId = appOnlineIdExtra;

                // Only an id match changes level; with no match the view is rebuilt at the old
                // index.
                for (int i = 0; i < levelObjects.size(); i++) {
                    if (selectedLevel.getId().equals(levelObjects.get(i).getId())) {
                        currentLevelObject = selectedLevel;
                        level = i;
                        break;
                    }
                }
                // Clearing the root removes this view and every child it added; the new view's
                // fields are overwritten afterwards because its constructor already ran doIt
                // without them.
                mainActivity.getViewRoot().removeAllViews();
                mainActivity.mainGameView = new NewMainGameView(mainActivity, level, levelObjects);
                mainActivity.mainGameView.appOnlineId = appOnlineId;
                mainActivity.mainGameView.levelObjects = levelObjects;
                mainActivity.mainGameView.allMenuItems = allMenuItems;
                mainActivity.mainGameView.level = level;
                mainActivity.mainGameView.currentLevelObject = currentLevelObject;
                mainActivity.getViewRoot().addView(mainActivity.mainGameView);
                // init must follow addView so the child views it adds stack above the new game
                // view.
                mainActivity.mainGameView.init();
                if (mainActivity.appMode == TotalBaseActivity.EDIT)
                    mainActivity.mainGameView.addMarkers();
            }
            // Ad opt-in result: 0 hides the banner and saves hasAdver as false; 1 loads and shows
            // the banner and saves true. The ad marker follows the banner's state.
            if (requestCode == 6454) {
                if (resultData.equals("0")) {
                    bannerMain.hideBannerView();
                    if (mainActivity.appMode != TotalBaseActivity.RELEASE)
                        mainActivity.dataRegister.storeItForMe("hasAdver", "false");
                    else
                        mainActivity.dataReleaseRegister.storeItForMe("hasAdver", "false");
                    bannerMain.setVisibility(View.GONE);
                    bannerMainClick.setVisibility(View.GONE);
                    adMarker.setY(mainActivity.panelHeight - adMarker.getLayoutParams().width);
                    hasTapsell = false;
                }
                if (resultData.equals("1")) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(mainActivity, "تبلیغ ویدیو جایزه ای و تبلیغ بنری فعال شد", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                    bannerMain.setVisibility(View.VISIBLE);
                    bannerMainClick.setVisibility(View.VISIBLE);
                    // The banner is loaded with the zone id returned by
                    // GameApplication.getTablighgahStandard.
                    bannerMain.loadAd(mainActivity, GameApplication.getTablighgahStandard(mainActivity), TapsellBannerType.BANNER_320x50);
                    bannerMain.showBannerView();

                    if (mainActivity.appMode != TotalBaseActivity.RELEASE)
                        mainActivity.dataRegister.storeItForMe("hasAdver", "true");
                    else
                        mainActivity.dataReleaseRegister.storeItForMe("hasAdver", "true");
                    bannerMain.setVisibility(View.VISIBLE);
                    bannerMainClick.setVisibility(View.VISIBLE);
                    adMarker.setY(bannerMain.getY() - adMarker.getLayoutParams().width);
                    hasTapsell = true;
                }
            }
        }
    }

    /**
     * Returns a random permutation of the input: each step removes a uniformly chosen remaining
     * character and appends it. Trace for abc: index 1 gives b, then from [a, c] index 0 gives a,
     * then c, so bac.
     */
    public String shuffle(String input) {
        List<Character> characters = new ArrayList<>();
        for (char c : input.toCharArray()) {
            characters.add(c);
        }
        StringBuilder output = new StringBuilder(input.length());
        while (characters.size() != 0) {
            int randPicker = (int) (Math.random() * characters.size());
            output.append(characters.remove(randPicker));
        }
        return output.toString();
    }


    /**
     * Creates this level's child views on the activity root and loads the picture; call it after
     * the view itself has been added to the root, since each addView here stacks above what came
     * before. With a level object but an empty list it only shows emptyText.
     */
    public void init() {
        if (currentLevelObject != null) {
            if (levelObjects.size() > 0) {
                // Every position starts empty and unrevealed before any saved progress is applied.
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
                    // Measured with unspecified specs; the final size comes from the layout params
                    // below.
                    ansTextViews[i].measure(0, 0);
                    ansTextViews[i].setGravity(Gravity.CENTER);
                    mainActivity.getViewRoot().addView(ansTextViews[i]);
                    // Slot views are square at the letter box size, and onDraw positions them on
                    // each frame.
                    ansTextViews[i].getLayoutParams().width = (int) charWith;
                    ansTextViews[i].getLayoutParams().height = (int) charWith;
                }

                // Saved progress is restored only in RELEASE, for the level it was saved for, and
                // only when the stored value is not the reset value 0.
                if (mainActivity.appMode == TotalBaseActivity.RELEASE &&
                        level == helpLevelIndex &&
                        !helpLevelValue.equals("0")
                        ) {
                    char[] storedHelpDefined = helpLevelValue.toCharArray();

                    // The revealed string is applied only when its length matches the answer.
                    // Trace: answer length 5 and value 10010 reveal positions 0 and 3 and put
                    // their letters into ansSelected.
                    if (storedHelpDefined.length == answer.length())
                        for (int i = 0; i < definedChars.length; i++) {
                            definedChars[i] = storedHelpDefined[i];
                            if (definedChars[i] == '1')
                                ansSelected[i] = answer.charAt(i);
                        }

                    try {
                        // The key lists and error count are restored even when the revealed string
                        // was skipped; a missing entry stops the remaining reads.
                        removedIndexs = jsonArrayToArraylist(levelHelpJson.getJSONArray("removes"));
                        correctChoices = jsonArrayToArraylist(levelHelpJson.getJSONArray("corrects"));
                        wrongChoices = jsonArrayToArraylist(levelHelpJson.getJSONArray("wrongs"));
                        errorUsed = levelHelpJson.getInt("errorUsed");


                        // Saved removals mean the remove-letters help was already bought for this
                        // level.
                        if (removedIndexs.size() > 0) isRemoveHelpUsed = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                //noinspection ConstantConditions
                for (int i = 0; i < keyTextViews.length; i++) {

                    // All 32 key views are created up front; onDraw sets their letter, position
                    // and visibility on each frame.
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
                // The picture fills its box and is cropped at the edges.
                ansImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mainActivity.getViewRoot().addView(ansImageView);

                // Border view drawn over the picture; it receives the fitted bitmap and the key
                // hue in doOtherBitmapWorks.
                borderImageView = new PicBorderView(mainActivity);
                mainActivity.getViewRoot().addView(borderImageView);

                // For type 1 levels this is the picture location; for type 2 levels the same field
                // is shown as the question text below.
                final String storedSplashImage = levelObjects.get(level).getqImage();

                // The entry event is recorded only when BlockData.getAppDbId returns a value.
                if (mainActivity.appMode == TotalBaseActivity.RELEASE) {
                    //store a toska event
                    if (BlockData.getAppDbId(mainActivity) != null) {
                        // An unknown online id is sent as an empty string.
                        final String appOnlineIdEvent = appOnlineId != null ? appOnlineId : "";

                        ToskaUserDataStore gameEventRegister = new ToskaUserDataStore(mainActivity);
                        // The map is an anonymous HashMap subclass filled in its own initializer.
                        gameEventRegister.storeEvent(new ToskaAppEvent(mainActivity, "NewMainGame", "Enter", new HashMap<String, String>() {{
                            put("appOnlineId", appOnlineIdEvent);
                            put("levelId", levelObjects.get(level).getId());
                        }}));
                    }
                }


                try {

                    // Outside RELEASE: online type 1 pictures are downloaded, asset pictures are
                    // read directly, and other pictures come from the image cache, being stored
                    // into it first on a miss.
                    if (mainActivity.appMode != TotalBaseActivity.RELEASE)

                    {

                        // Online levels of other types load no picture here.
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
                                        // The failure text becomes the retry screen's message.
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
                                // The returned name is looked up under mainActivity.path +
                                // images/; a null name takes the download path below.
                                String cachedToMe = mainActivity.dataRegister.giveCacheToMe(storedSplashImage);
                                if (cachedToMe != null) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                    answerImageBitmap = BitmapFactory.decodeFile(mainActivity.path + "images/" + cachedToMe, options);

                                } else {
                                    // Until the listener decodes the stored file,
                                    // answerImageBitmap is null and the spinner shows.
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

                        // RELEASE: offline pictures that are not asset URIs are read from assets
                        // under images/ using the cached name, not from the cache folder.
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
                    // Any failure leaves answerImageBitmap null, which puts the view into LOADING
                    // below.
                    e.printStackTrace();
                }

                // Box the fitted picture must stay within, in design units converted by the panel
                // height.
                maxImageWidth = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 427);
                maxImageHeight = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 254);

                // Type 2 levels show a fixed background picture, replacing anything loaded above.
                if (levelObjects.get(level).getqType().equals("2")) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    answerImageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.text_answer_bg, options);
                }


                // A null picture means a download is pending or loading failed; the callbacks
                // finish the layout when a bitmap arrives.
                if (answerImageBitmap == null) {
                    loadMode = LoadMode.LOADING;
                } else
                    doOtherBitmapWorks(ansImageView);


                // The type 2 question text is centred in the picture box and cut with an ellipsis
                // when too long.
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

                    // Measuring at most 358 units wide gives the wrapped height that the vertical
                    // centring below uses.
                    levelQuestion.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 358);
                    levelQuestion.measure(View.MeasureSpec.makeMeasureSpec(levelQuestion.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
                    levelQuestion.setX(picBorderX + maxImageWidth / 2 - levelQuestion.getLayoutParams().width / 2);
                    levelQuestion.setY(picBorderY + maxImageHeight / 2 - levelQuestion.getMeasuredHeight() / 2);
                }




                // Black full-panel layer used for the fade to the menu; onDraw shows it only while
                // alpha is above 0.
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


                // RELEASE builds read the pstr manifest meta-data, and pyp turns off the
                // bottom-right banner. A missing bundle or entry throws, which closes the activity
                // and stops init before any banner view is made.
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

                // The banner view is created in every mode and hidden below when ads are off.
                bannerMain = new TapsellBannerView(mainActivity, TapsellBannerType.BANNER_320x50, "0");
                bannerMainClick = new AbsoluteLayout(mainActivity);
                // Only RELEASE builds report banner touches to the server.
                bannerMainClick.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (mainActivity.appMode == TotalBaseActivity.RELEASE) {
                            serverHandleAdEvent(AdTypes.BANNER);
                        }
                        return false;
                    }
                });
                // The click layer is added after the banner so it sits on top of it.
                mainActivity.viewRoot.addView(bannerMain);
                mainActivity.viewRoot.addView(bannerMainClick);
                bannerMain.setBackgroundColor(Color.parseColor("#88aaaaaa"));
                // Layout size is the banner's 320x50 dp; the scale below shrinks it visually.
                bannerMain.getLayoutParams().height = DisplayUtils.dpToPx(50);
                bannerMain.getLayoutParams().width = DisplayUtils.dpToPx(320);


                bannerMainClick.getLayoutParams().height = bannerMain.getLayoutParams().height;
                bannerMainClick.getLayoutParams().width = bannerMain.getLayoutParams().width;


                // Scale is the panel height over the screen height, so the banner shrinks with the
                // panel.
                float scale = 1f * mainActivity.panelHeight / ScreenController.screenHeight;
                bannerMain.setScaleX(scale);
                bannerMain.setScaleY(scale);
                bannerMainClick.setScaleX(scale);
                bannerMainClick.setScaleY(scale);


                // setScale shrinks around the view centre, so newWidth and newHeight are the space
                // freed by scaling; subtracting half of it aligns the visible banner with the
                // panel's bottom-right corner. Trace: 960 px width at scale 0.5 gives x =
                // panelWidth - 480 - 240, so the visible part spans panelWidth - 480 to
                // panelWidth.
                float newWidth = DisplayUtils.dpToPx(320) - DisplayUtils.dpToPx(320) * scale;
                float newHeight = DisplayUtils.dpToPx(50) - DisplayUtils.dpToPx(50) * scale;

                bannerMain.setX(mainActivity.panelWidth - DisplayUtils.dpToPx(320) * scale - newWidth / 2);
                bannerMain.setY(mainActivity.panelHeight - DisplayUtils.dpToPx(50) * scale - newHeight / 2);


                // The click layer copies the banner's unscaled position and has the same scale, so
                // their visible areas coincide.
                bannerMainClick.setX(bannerMain.getX());
                bannerMainClick.setY(bannerMain.getY());


                // An empty noBanner event is recorded on each init.
                try {
                    JSONObject storeObject = new JSONObject();

                    UserDataStore userDataStore = new UserDataStore(mainActivity);
                    userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "noBanner", storeObject.toString()));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With ads off, an ad marker from an earlier addMarkers call is moved to the panel
                // bottom.
                if (!hasTapsell) {
                    bannerMain.setVisibility(GONE);
                    bannerMainClick.setVisibility(GONE);
                    bannerMain.hideBannerView();
                    if (adMarker != null)
                        adMarker.setY(mainActivity.panelHeight - adMarker.getLayoutParams().width);

                } else {
                    bannerMain.setVisibility(VISIBLE);
                    bannerMainClick.setVisibility(VISIBLE);

                    bannerMain.loadAd(mainActivity, GameApplication.getTablighgahStandard(mainActivity), TapsellBannerType.BANNER_320x50);
                    bannerMain.showBannerView();


                }


                // hasAppcheBanner is decided again on each init.
                hasAppcheBanner = false;

                // Shown on about one init in five when allowed and outside EDIT mode; onDraw then
                // raises the help row and keys.
                if (Math.random() < .2 && canHaveAppche && mainActivity.appMode != TotalBaseActivity.EDIT) {

                    try {
                        JSONObject storeObject = new JSONObject();

                        UserDataStore userDataStore = new UserDataStore(mainActivity);
                        // The event is recorded when the banner is shown.
                        userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "appcheBannerClick", storeObject.toString()));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    hasAppcheBanner = true;

                    ImageView appcheBannerView = new ImageView(mainActivity);
                    appcheBannerView.setImageBitmap(appcheBanner);
                    mainActivity.getViewRoot().addView(appcheBannerView);

                    // The view takes the bitmap's size and is pinned to the bottom-right corner,
                    // matching the rectangle isOnAppcheBannerButton tests.
                    appcheBannerView.getLayoutParams().width = appcheBanner.getWidth();
                    appcheBannerView.getLayoutParams().height = appcheBanner.getHeight();

                    appcheBannerView.setX(mainActivity.panelWidth - appcheBannerView.getLayoutParams().width);
                    appcheBannerView.setY(mainActivity.panelHeight - appcheBannerView.getLayoutParams().height);
                }

                // Hidden overlay for the share snapshot; onDraw shows it while isHelp4Loading is
                // set, and storeSnapShotView takes it off while drawing.
                loadingHover = new AbsoluteLayout(mainActivity);
                loadingHover.setBackgroundColor(Color.BLACK);
                loadingHover.setAlpha(0.7f);
                loadingHover.setVisibility(GONE);
                mainActivity.getViewRoot().addView(loadingHover);

                loadingHover.getLayoutParams().width = mainActivity.panelWidth;
                loadingHover.getLayoutParams().height = mainActivity.panelHeight;
                loadingHover.setX(0);
                loadingHover.setY(0);


                // Status text for the share snapshot, centred on the panel using its measured size
                // and hidden until needed.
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
                // Message view for the case where a level object exists but the list is empty.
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

    /**
     * Fits the loaded picture to the box and lays out the border and picture views around it, and
     * marks loading as done. Needs init to have created both views and set the box size.
     */
    private void doOtherBitmapWorks(ImageView ansImageView) {

        // returnProperBitmapPortionSmaller is given the box size; the border and picture views are
        // then sized from whatever bitmap it returns.
        answerImageBitmap = MainMenuView.returnProperBitmapPortionSmaller(answerImageBitmap, maxImageWidth, maxImageHeight);

        loadMode = LoadMode.DONE;
        // The border is sized to the bitmap and centred in the box.
        borderImageView.getLayoutParams().width = answerImageBitmap.getWidth();
        borderImageView.getLayoutParams().height = answerImageBitmap.getHeight();

        borderImageView.setX(picBorderX + maxImageWidth / 2 - borderImageView.getLayoutParams().width / 2);
        borderImageView.setY(picBorderY + maxImageHeight / 2 - borderImageView.getLayoutParams().height / 2);

        //correcting the position of the ansImageView size
        float dpGap = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 6);
        // Trace: a 400x250 bitmap with a 6 px gap gives a 388x238 picture placed at the border
        // origin plus 6 on each axis.
        ansImageView.getLayoutParams().width = (int) (answerImageBitmap.getWidth() - (2 * dpGap));
        ansImageView.getLayoutParams().height = (int) (answerImageBitmap.getHeight() - (2 * dpGap));
        ansImageView.setX(borderImageView.getX() + dpGap);
        ansImageView.setY(borderImageView.getY() + dpGap);

        ansImageView.setImageBitmap(answerImageBitmap);

        // The border view keeps the bitmap and the key hue and redraws with them.
        borderImageView.setAnswerBitmap(answerImageBitmap);
        borderImageView.setColorFilter(levelKeyHue);
        borderImageView.invalidate();
    }


    /**
     * Reported to the server by name through serverHandleAdEvent.
     */
    public enum AdTypes {
        BANNER, VIDEO
    }

    /**
     * Draws the background, the loading or error state and, for a playable level, the whole board,
     * then advances every animation and calls invalidate, so the method runs again on the next
     * frame. Layer order: top buttons, help row, divider and markers, help band, tutorial
     * captions, answer slots, keys, then the lights.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bg1TransformMatrix.reset();
        bg1TransformMatrix.postTranslate(0, 0);
        // bgHueBitmapPaint is null when level was out of range; drawBitmap accepts a null paint.
        canvas.drawBitmap(bg1Bitmap, bg1TransformMatrix, bgHueBitmapPaint);

        // Spinner: rotates about its own centre, 10 degrees more on each frame.
        if (loadMode == LoadMode.LOADING) {
            loadingTransformMatrix.reset();
            loadingImageX = mainActivity.panelWidth / 2 - loadingImageBitmap.getWidth() / 2;
            loadingImageY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 179);
            loadingTransformMatrix.postTranslate(loadingImageX, loadingImageY);
            loadingTransformMatrix.postRotate(loadingRotate, loadingImageX + loadingImageBitmap.getWidth() / 2, loadingImageY + loadingImageBitmap.getHeight() / 2);
            loadingRotate += 10;
            canvas.drawBitmap(loadingImageBitmap, loadingTransformMatrix, bgBitmapPaint);
        }
        // Retry screen: the message is centred under the retry icon using its text bounds.
        if (loadMode == LoadMode.ERROR) {
            retryX = mainActivity.panelWidth / 2 - retryBitmap.getWidth() / 2;
            retryY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 161);
            canvas.drawBitmap(retryBitmap, retryX, retryY, bgBitmapPaint);
            String errorText = errorTextString;
            Rect errorTextBounds = new Rect();
            errortextPaintFillTotal.getTextBounds(errorText, 0, errorText.length(), errorTextBounds);
            float errorTextX = mainActivity.panelWidth / 2 - errorTextBounds.width() / 2;
            // The baseline is the 262-unit line plus half the text height minus the bounds'
            // bottom, which centres the glyphs on that line.
            float errorTextY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 262) + errorTextBounds.height() / 2 - errorTextBounds.bottom;
            canvas.drawText(errorText, errorTextX, errorTextY, errortextPaintFillTotal);
        }

        // Everything below needs the paints and views created for a playable level.
        if (currentLevelObject != null) {
            // Menu button at the top right, 11 units from the edge.
            menuX = mainActivity.panelWidth-ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 11)-gameMenuBitmap.getWidth();
            menuY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 9);
            canvas.drawBitmap(gameMenuBitmap, menuX, menuY, bgBitmapPaint);

            float numBgDiffX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 41),
                    numBgDiffY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 30);
            // Coin balance button at the top left; its count sits on the long badge to the right
            // of the circle.
            coinBgX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 11);
            coinBgY = menuY;
            canvas.drawBitmap(transCircle, coinBgX, coinBgY, bgBitmapPaint);
            canvas.drawBitmap(numBgCircleLong, coinBgX + numBgDiffX, coinBgY + numBgDiffY, bgBitmapPaint);
            canvas.drawBitmap(coinCircle, coinBgX + transCircle.getWidth() / 2 - coinCircle.getWidth() / 2, coinBgY + transCircle.getHeight() / 2 - coinCircle.getHeight() / 2, bgBitmapPaint);
            String coinText = "" + coins;
            Rect cointextBounds = new Rect();
            cointextPaintFillTotal.getTextBounds(coinText, 0, coinText.length(), cointextBounds);
            // Badge text centring: x is the badge centre minus half the text width, and the
            // baseline is the badge centre plus half the text height. Trace: a badge 40 px high at
            // y 100 with text 12 px high puts the baseline at 100 + 20 + 12 - 6 = 126.
            float cointextX = coinBgX + numBgDiffX + numBgCircleLong.getWidth() / 2 - cointextBounds.width() / 2;
            float cointextY = coinBgY + numBgDiffY + numBgCircleLong.getHeight() / 2 + cointextBounds.height() - cointextBounds.height() / 2;
            canvas.drawText(coinText, cointextX, cointextY, cointextPaintStrokeTotal);
            canvas.drawText(coinText, cointextX, cointextY, cointextPaintFillTotal);


            // Video reward button, shown only with ads on, placed after the coin button.
            if (hasTapsell) {
                videoBgX = coinBgX * 5 + transCircle.getWidth();
                videoBgY = menuY;
                canvas.drawBitmap(transCircle, videoBgX, videoBgY, bgBitmapPaint);
                canvas.drawBitmap(numBgCircle, videoBgX + numBgDiffX, videoBgY + numBgDiffY, bgBitmapPaint);
                canvas.drawBitmap(gameVideoCoin, videoBgX + transCircle.getWidth() / 2 - gameVideoCoin.getWidth() / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2), videoBgY + transCircle.getHeight() / 2 - gameVideoCoin.getHeight() / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2), bgBitmapPaint);
                String videoText = "+" + GameConstantParams.VIDEO_GAME_COIN_REWARD;
                Rect videotextBounds = new Rect();
                cointextPaintFillTotal.getTextBounds(videoText, 0, videoText.length(), videotextBounds);
                float videotextX = videoBgX + numBgDiffX + numBgCircle.getWidth() / 2 - videotextBounds.width() / 2;
                float videotextY = videoBgY + numBgDiffY + numBgCircle.getHeight() / 2 + videotextBounds.height() - videotextBounds.height() / 2;
                canvas.drawText(videoText, videotextX, videotextY, cointextPaintStrokeTotal);
                canvas.drawText(videoText, videotextX, videotextY, cointextPaintFillTotal);
            }

            // Bottom help row, left to right: share (help4), remove letters (help1), reveal letter
            // (help2), full answer (help3), spaced by coinBgX. Trace with coinBgX 11 and circle
            // width 80: x is 11, 102, 193 and 284.
            help1X = coinBgX * 2 + transCircle.getWidth();
            // Without a bottom banner the row sits menuY above the bottom edge.
            help1Y = mainActivity.panelHeight - menuY - transCircle.getHeight();
            float f = mainActivity.panelHeight * 1.0f / ScreenController.screenHeight;
            // The row moves up to a fixed 781-unit position when a bottom banner is shown.
            if (hasTapsell || hasAppcheBanner) {
                help1Y = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 781);
            }
            canvas.drawBitmap(transCircle, help1X, help1Y, bgBitmapPaint);
            canvas.drawBitmap(numBgCircle, help1X + numBgDiffX, help1Y + numBgDiffY, bgBitmapPaint);
            canvas.drawBitmap(bombCircle, help1X + transCircle.getWidth() / 2 - bombCircle.getWidth() / 2, help1Y + transCircle.getHeight() / 2 - bombCircle.getHeight() / 2, bgBitmapPaint);
            // Each help badge shows its coin price as a negative number.
            String bombText = "-" + GameConstantParams.CHARS_REMOVE_HELP_COINS;
            Rect bombtextBounds = new Rect();
            cointextPaintFillTotal.getTextBounds(bombText, 0, bombText.length(), bombtextBounds);
            float bombtextX = help1X + numBgDiffX + numBgCircle.getWidth() / 2 - bombtextBounds.width() / 2;
            float bombtextY = help1Y + numBgDiffY + numBgCircle.getHeight() / 2 + bombtextBounds.height() - bombtextBounds.height() / 2;
            canvas.drawText(bombText, bombtextX, bombtextY, cointextPaintStrokeTotal);
            canvas.drawText(bombText, bombtextX, bombtextY, cointextPaintFillTotal);

            help2X = coinBgX * 3 + transCircle.getWidth() * 2;
            help2Y = help1Y;
            canvas.drawBitmap(transCircle, help2X, help2Y, bgBitmapPaint);
            canvas.drawBitmap(numBgCircle, help2X + numBgDiffX, help2Y + numBgDiffY, bgBitmapPaint);
            canvas.drawBitmap(bulbCircle, help2X + transCircle.getWidth() / 2 - bulbCircle.getWidth() / 2, help2Y + transCircle.getHeight() / 2 - bulbCircle.getHeight() / 2, bgBitmapPaint);
            String bulbText = "-" + GameConstantParams.ONE_CHAR_HELP_COINS;
            Rect bulbtextBounds = new Rect();
            cointextPaintFillTotal.getTextBounds(bulbText, 0, bulbText.length(), bulbtextBounds);
            float bulbtextX = help2X + numBgDiffX + numBgCircle.getWidth() / 2 - bulbtextBounds.width() / 2;
            float bulbtextY = help2Y + numBgDiffY + numBgCircle.getHeight() / 2 + bulbtextBounds.height() - bulbtextBounds.height() / 2;
            canvas.drawText(bulbText, bulbtextX, bulbtextY, cointextPaintStrokeTotal);
            canvas.drawText(bulbText, bulbtextX, bulbtextY, cointextPaintFillTotal);

            help3X = coinBgX * 4 + transCircle.getWidth() * 3;
            help3Y = help2Y;
            canvas.drawBitmap(transCircle, help3X, help3Y, bgBitmapPaint);
            canvas.drawBitmap(numBgCircle, help3X + numBgDiffX, help3Y + numBgDiffY, bgBitmapPaint);
            canvas.drawBitmap(dimondHelp, help3X + transCircle.getWidth() / 2 - dimondHelp.getWidth() / 2,
                    help3Y + transCircle.getHeight() / 2 - dimondHelp.getHeight() / 2, bgBitmapPaint);
            String nextText = "-" + GameConstantParams.LEVEL_ANSWER_HELP_COINS;
            Rect nexttextBounds = new Rect();
            cointextPaintFillTotal.getTextBounds(nextText, 0, nextText.length(), nexttextBounds);
            float nexttextX = help3X + numBgDiffX + numBgCircle.getWidth() / 2 - nexttextBounds.width() / 2;
            float nexttextY = help3Y + numBgDiffY + numBgCircle.getHeight() / 2 + nexttextBounds.height() - nexttextBounds.height() / 2;
            canvas.drawText(nextText, nexttextX, nexttextY, cointextPaintStrokeTotal);
            canvas.drawText(nextText, nexttextX, nexttextY, cointextPaintFillTotal);

            // help4 takes the leftmost slot, at the coin button's x.
            help4X = coinBgX;
            help4Y = help2Y;
            canvas.drawBitmap(transCircle, help4X, help4Y, bgBitmapPaint);
            canvas.drawBitmap(numBgCircle, help4X + numBgDiffX, help4Y + numBgDiffY, bgBitmapPaint);
            canvas.drawBitmap(nextCircle, help4X + transCircle.getWidth() / 2 - nextCircle.getWidth() / 2,
                    help4Y + transCircle.getHeight() / 2 - nextCircle.getHeight() / 2, bgBitmapPaint);
            String friendText = "-" + GameConstantParams.SHARE_LEVEL_HELP_COINS;
            Rect friendtextBounds = new Rect();
            cointextPaintFillTotal.getTextBounds(friendText, 0, friendText.length(), friendtextBounds);
            float friendtextX = help4X + numBgDiffX + numBgCircle.getWidth() / 2 - friendtextBounds.width() / 2;
            float friendtextY = help4Y + numBgDiffY + numBgCircle.getHeight() / 2 + friendtextBounds.height() - friendtextBounds.height() / 2;
            canvas.drawText(friendText, friendtextX, friendtextY, cointextPaintStrokeTotal);
            canvas.drawText(friendText, friendtextX, friendtextY, cointextPaintFillTotal);

            // Divider line between the answer and the markers.
            canvas.drawBitmap(dashLineBitmap, dashX, dashY, bgBitmapPaint);

            // Marker row: one marker per allowed wrong choice, 37 units apart, with the first
            // errorUsed markers shown as used.
            float choicesLeftX = (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -105);
            float choicesY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 491);
            // blinks the wrong-choice markers while choiceAttenCount counts down
            if ((int) choiceAttenCount % 2 == 0) {
                for (int i = 0; i < GameConstantParams.MAX_WRONG_CHARACTER_CHOICE; i++) {
                    if (i < errorUsed)
                        canvas.drawBitmap(wrongChoiceBitmap, i * ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 37) + choicesLeftX, choicesY, bgBitmapPaint);
                    else
                        canvas.drawBitmap(emptyChoiceBitmap, i * ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 37) + choicesLeftX, choicesY, bgBitmapPaint);
                }
            }
            // The plus button to the right of the markers opens the choice view.
            plusX = (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 84);
            plusY = choicesY;
            canvas.drawBitmap(plusChoiceBitmap, plusX, plusY, bgBitmapPaint);
            // Counts the blink down and holds it at 0 once done.
            if (choiceAttenCount > 0) choiceAttenCount -= 0.15;
            else choiceAttenCount = 0;


            // Answers shorter than 8 letters are shifted left by half the empty columns. Trace:
            // length 5 with a 53 px cell uses columns 7 down to 3 and shifts them by 3 * 53 / 2 =
            // 79.5 px, centring them.
            int answerLenght = this.answer.length();
            float marginLeftAns = 0;
            if (answerLenght < 8) {
                marginLeftAns = ((8 - answerLenght) * (charWith + gapWith)) / 2.0f;
            }
            // Bomb countdowns fall by one per frame and stop at 0.
            if (isHelp1Active) {
                for (int i = 0; i < tempAllScaleIndex.size(); i++) {
                    if (tempAllScaleIndex.get(i) - 1 >= 0)
                        tempAllScaleIndex.set(i, tempAllScaleIndex.get(i) - 1);
                }
            }
            // Help band animation, shared by all helps and the tutorial.
            if (isHelp2Active||isHelp3Active||isHelp1Active||isHelpModeActive) {
                help2ActiveItemCounter++;
                // help2ActiveItemCounter wraps back to 0 after answer.length() * help2StepDelay
                // frames.
                if (help2ActiveItemCounter >= answer.length() * help2StepDelay)
                    help2ActiveItemCounter = 0;
                // Moves the band by the signed step; once it reaches 0 it is clamped there while
                // the step stays positive.
                help2HoverY += help2HoverStep;
                if (help2HoverY > 0) {
                    help2HoverY = 0;
                    // The help2 caption is drawn above the divider only while the band is fully
                    // in.
                    if (isHelp2Active)
                        canvas.drawBitmap(help2Text, dashX + dashLineBitmap.getWidth() / 2 - help2Text.getWidth() / 2, dashY - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 10) - help2Text.getHeight(), bgBitmapPaint);
                    // The tutorial starts on the first frame the band is fully in.
                    if (isHelpModeRequested) {
                        helpModeIndex = 0;
                        isHelpModeRequested = false;
                    }

                }
                // Once the band has slid fully above the screen, every help ends together and the
                // canvas buttons work again.
                if (help2HoverY < -help2HoverBitmap.getHeight()) {
                    isHelp3Active = false;
                    isHelp2Active = false;
                    isHelp1Active = false;
                    isHelpModeActive = false;
                    isTouchActive = true;
                }
                if (isHelp2Active || isHelp3Active || isHelp1Active || isHelpModeActive) {
                    // Top band at its offset, plus a copy rotated by 180 degrees that mirrors it
                    // at the bottom.
                    canvas.drawBitmap(help2HoverBitmap, 0, help2HoverY, bgBitmapPaint);
                    help2HoverTransformMatrix.reset();
                    // Rotating about this point maps the bitmap's rows 0..height onto
                    // downHoverY..downHoverY + height, so the bottom copy slides up from the panel
                    // edge while the top one slides down.
                    float downHoverX = 0, downHoverY = mainActivity.panelHeight - help2HoverY - help2HoverBitmap.getHeight();
                    help2HoverTransformMatrix.postRotate(180, (downHoverX + help2HoverBitmap.getWidth()) / 2, (downHoverY + help2HoverBitmap.getHeight()) / 2);
                    // The tutorial shows only the top band, leaving the help row uncovered.
                    if (!isHelpModeActive)
                        canvas.drawBitmap(help2HoverBitmap, help2HoverTransformMatrix, bgBitmapPaint);
                }
            }
            // Tutorial captions point at one button per step; helpModeIndex advances on each tap
            // on the canvas, a key or an unrevealed slot.
            if (isHelpModeActive) {
                // Step 0 points at the share button, 1 at remove letters, 2 at reveal letter and 3
                // at full answer, each caption drawn above the row.
                if (helpModeIndex == 0) {
                    canvas.drawBitmap(buttonHelp1Text, help4X + transCircle.getWidth() / 2,
                            help1Y - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 7) - buttonHelp1Text.getHeight(), bgBitmapPaint);
                }
                if (helpModeIndex == 1) {
                    canvas.drawBitmap(buttonHelp2Text, help1X + transCircle.getWidth() / 2,
                            help1Y - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 7) - buttonHelp2Text.getHeight(), bgBitmapPaint);
                }
                if (helpModeIndex == 2) {
                    canvas.drawBitmap(buttonHelp3Text, help2X + transCircle.getWidth() / 2,
                            help1Y - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 7) - buttonHelp3Text.getHeight(), bgBitmapPaint);
                }
                if (helpModeIndex == 3) {
                    canvas.drawBitmap(buttonHelp4Text, help3X + transCircle.getWidth() / 2,
                            help1Y - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 7) - buttonHelp4Text.getHeight(), bgBitmapPaint);
                }
                // Step 4 retracts the band, which ends the tutorial once it has left the screen.
                if (helpModeIndex == 4) {
                    help2HoverStep = -Math.abs(help2HoverStep);
                }
            }
            // Answer slots: positions fill right to left, eight per row, and each unrevealed slot
            // gets a fresh click listener on every frame.
            for (int i = 0; i < answerLenght; i++) {
                // getPersianIndex mirrors the column, so position 0 sits in the rightmost column
                // and position 8 starts the second row on the right.
                int pI = getPersianIndex(i);
                // x uses the mirrored column and the centring shift; y grows by one cell per row
                // of eight.
                float itemLeft = picBorderX + (pI % 8) * (charWith + gapWith) + gapWith - marginLeftAns;
                float itemTop = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 365)
                        + (i / 8) * (charWith + gapWith);
                float itemRight = itemLeft + charWith;
                float itemBottom = itemTop + charWith;

                float prBo = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 7);
                RectF rect = new RectF(itemLeft, itemTop, itemRight, itemBottom);
                TextView textView = ansTextViews[i];
                // Spaces get no slot background, leaving a visible gap between words.
                if (answer.charAt(i) != ' ') {
                    // During help2, unrevealed slots use the highlighted background to show which
                    // can be tapped.
                    if (isHelp2Active && definedChars[i] == '0') {
                        canvas.drawBitmap(emptyPlaceHelpBitmap, itemLeft + charWith / 2.0f - emptyPlaceBitmap.getWidth() / 2, itemTop + charWith / 2.0f - emptyPlaceBitmap.getHeight() / 2, bgBitmapPaint);
                    } else {
                        canvas.drawBitmap(emptyPlaceBitmap, itemLeft + charWith / 2.0f - emptyPlaceBitmap.getWidth() / 2, itemTop + charWith / 2.0f - emptyPlaceBitmap.getHeight() / 2, bgBitmapPaint);
                    }
                }
                textView.setX(itemLeft);
                textView.setY(itemTop);
                textView.setText("");
                // Shows a letter entered by the player; mainAnswer restores آ where the working
                // answer holds ا.
                if (answer.charAt(i) != ' ' && ansSelected[i] != '#') {
                    textView.setText("" + ansSelected[i]);
                    if (mainAnswer.charAt(i) == 'آ')
                        textView.setText("آ");
                }
                // Revealed positions are drawn green; only unrevealed ones get the tap listener
                // below.
                if (definedChars[i] == '1') {
                    textView.setText("" + answer.charAt(i));
                    if (mainAnswer.charAt(i) == 'آ')
                        textView.setText("آ");
                    textView.setTextColor(Color.parseColor("#669922"));
                } else {
                    textView.setTextColor(Color.parseColor("#385798"));
                    // The anonymous listener stores its slot through init(i), because the changing
                    // loop variable cannot be captured directly.
                    textView.setOnClickListener(new View.OnClickListener() {
                        int index;

                        @Override
                        public void onClick(View v) {
                            // In the tutorial any tap just advances the step.
                            if (isHelpModeActive) {
                                helpModeIndex++;
                            } else {

                                // Taps count only while help2's band is coming in or resting, not
                                // while it retracts, so one purchase reveals one letter.
                                if (isHelp2Active && help2HoverStep > 0) {

                                    // Proceeds only for an empty slot; space and already revealed
                                    // slots just redraw.
                                    if (!(answer.charAt(index) != ' ' && ansSelected[index] != '#')) {
                                        if (answer.charAt(index) == ' ') {
                                            invalidate();
                                            return;
                                        }
                                        if (definedChars[index] == '1') {
                                            invalidate();
                                            return;
                                        }
                                        try {
                                            JSONObject eventData = new JSONObject();
                                            eventData.put("char", "" + answer.charAt(index));
                                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainGameView", "help2", eventData.toString()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Reveals the tapped letter at every position holding it.
                                        ansSelected[index] = answer.charAt(index);
                                        definedChars[index] = '1';
                                        for (int i = 0; i < definedChars.length; i++) {
                                            if (answer.charAt(i) != ' ' && answer.charAt(i) == answer.charAt(index)) {
                                                ansSelected[i] = answer.charAt(index);
                                                definedChars[i] = '1';
                                            }
                                        }
                                        // Every key carrying that letter counts as used.
                                        for (int i = 0; i < selectedChars.length; i++) {
                                            if (selectedChars[i] == answer.charAt(index)) {
                                                correctChoices.add(i);
                                            }
                                        }
                                        mainActivity.startMpKeyCorrect();
                                        // Starting the retraction ends help2 after this one
                                        // reveal.
                                        help2HoverStep = -Math.abs(help2HoverStep);
                                        // A completed answer ends the level outside EDIT;
                                        // otherwise RELEASE progress is saved when this is the
                                        // frontier level.
                                        if (isWin() && mainActivity.appMode != TotalBaseActivity.EDIT) {
                                            finished = true;
                                        } else if (mainActivity.appMode == TotalBaseActivity.RELEASE && level == levelPassed) {
                                            storeLevelStatus();
                                        }
                                    }
                                }
                                invalidate();
                            }
                        }

                        // Stores the slot index and returns this listener so it can be passed
                        // straight to setOnClickListener.
                        public View.OnClickListener init(int index) {
                            this.index = index;
                            return this;
                        }
                    }.init(i));
                }
            }

            // Keys: four rows of eight, left to right, below the answer.
            boolean hasItemsToModeDown = false;
            for (int i = 0; i < 32; i++) {
                float itemLeft = keysGapWith + picBorderX + (i % 8) * (keysWith + keysGapWith);
                float itemTop = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 577)
                        + (i / 8) * (keysWith + keysGapWith);
                // The keys move up to a fixed 549-unit top when a bottom banner is shown.
                if (hasTapsell || hasAppcheBanner) {
                    itemTop = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 549)
                            + (i / 8) * (keysWith + keysGapWith);
                }
                float itemRight = itemLeft + keysWith;
                float itemBottom = itemTop + keysWith;
                // The key background is centred on its cell.
                float floatKeyBgX = keysWith / 2.0f + itemLeft - keyBackgroundBitmap.getWidth() / 2;
                float floatKeyBgY = keysWith / 2.0f + itemTop - keyBackgroundBitmap.getHeight() / 2;
                TextView textView = keyTextViews[i];
                // Keys already used show white text on their coloured background.
                if (wrongChoices.contains(i) || correctChoices.contains(i)) {
                    textView.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    textView.setTextColor(Color.parseColor("#632b13"));
                }
                // Removed keys draw no background, and their views are hidden below.
                if (!removedIndexs.contains(i)) {
                    if (isHelp3Active) {
                        // The guided key alternates between the highlighted and normal background
                        // every 15 frames. Trace: help3Blanker 0 to 14 draws highlighted, 15 to 29
                        // normal.
                        if (i == blanktAnswerKeyIndex) {
                            // blink the key holding the next answer character
                            if (help3Blanker / 15 % 2 == 0) {
                                textView.setTextColor(Color.parseColor("#ffffff"));
                                canvas.drawBitmap(keyBackgroundEnBitmap, floatKeyBgX, floatKeyBgY, bgBitmapPaint);
                            } else {
                                textView.setTextColor(Color.parseColor("#632b13"));
                                canvas.drawBitmap(keyBackgroundBitmap, floatKeyBgX, floatKeyBgY, keyHueBitmapPaint);
                            }
                            help3Blanker++;
                        } else {
                            // A key in both lists gets the correct background, because that check
                            // comes last.
                            Bitmap normalBitmapKeyBg = keyBackgroundBitmap;
                            Paint normalPaint = keyHueBitmapPaint;
                            if (wrongChoices.contains(i)) {
                                normalBitmapKeyBg = keyBackgroundWrongBitmap;
                                normalPaint = bgBitmapPaint;
                            }
                            if (correctChoices.contains(i)) {
                                normalBitmapKeyBg = keyBackgroundEnBitmap;
                                normalPaint = bgBitmapPaint;
                            }

                            canvas.drawBitmap(normalBitmapKeyBg, floatKeyBgX, floatKeyBgY, normalPaint);
                        }
                    } else if (isHelp1Active) {
                        // Keys being removed scale about their cell centre along bombScales; the
                        // background and the letter view both take the scale.
                        help1KeyTransformMatrix.reset();
                        help1KeyTransformMatrix.postTranslate(floatKeyBgX, floatKeyBgY);
                        // A key starts scaling only once its countdown divided by scaleSpeed falls
                        // below the curve length; earlier frames draw it normally. The last scale
                        // reached is 0, so the key vanishes before it is committed as removed.
                        if (tempRemovedIndexs.contains(i) && tempAllScaleIndex.get(tempRemovedIndexs.indexOf(i)) / scaleSpeed < bombScales.length) {
                            int scaleIndex = tempAllScaleIndex.get(tempRemovedIndexs.indexOf(i)) / scaleSpeed;
                            help1KeyTransformMatrix.postScale(bombScales[scaleIndex], bombScales[scaleIndex], keysWith / 2.0f + itemLeft, keysWith / 2.0f + itemTop);
                            canvas.drawBitmap(keyBackgroundBitmap, help1KeyTransformMatrix, keyHueBitmapPaint);
                            textView.setScaleX(bombScales[scaleIndex]);
                            textView.setScaleY(bombScales[scaleIndex]);
                        } else {
                            Bitmap normalBitmapKeyBg = keyBackgroundBitmap;
                            Paint normalPaint = keyHueBitmapPaint;
                            if (wrongChoices.contains(i)) {
                                normalBitmapKeyBg = keyBackgroundWrongBitmap;
                                normalPaint = bgBitmapPaint;
                            }
                            if (correctChoices.contains(i)) {
                                normalBitmapKeyBg = keyBackgroundEnBitmap;
                                normalPaint = bgBitmapPaint;
                            }
                            canvas.drawBitmap(normalBitmapKeyBg, floatKeyBgX, floatKeyBgY, normalPaint);
                        }
                    } else {
                        // Normal drawing picks the wrong or correct background, with correct
                        // taking precedence.
                        Bitmap normalBitmapKeyBg = keyBackgroundBitmap;
                        Paint normalPaint = keyHueBitmapPaint;
                        if (wrongChoices.contains(i)) {
                            normalBitmapKeyBg = keyBackgroundWrongBitmap;
                            normalPaint = bgBitmapPaint;
                        }
                        if (correctChoices.contains(i)) {
                            normalBitmapKeyBg = keyBackgroundEnBitmap;
                            normalPaint = bgBitmapPaint;
                        }
                        canvas.drawBitmap(normalBitmapKeyBg, floatKeyBgX, floatKeyBgY, normalPaint);
                    }
                }
                // Letter, position and visibility of the key view are refreshed on each frame.
                String text = "" + selectedChars[i];
                textView.setText(text);
                textView.setX(itemLeft);
                textView.setY(itemTop);
                // A GONE letter view takes no taps, so removed keys cannot be pressed.
                if (removedIndexs.contains(i)) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }
                // Key tap listener, rebound each frame with its index through init.
                textView.setOnClickListener(new View.OnClickListener() {
                    int index;

                    @Override
                    public void onClick(View v) {
                        // Tutorial taps only advance the step.
                        if (isHelpModeActive) {
                            helpModeIndex++;
                        } else {
                            // Plain press, outside help2 and help3.
                            if (!isHelp2Active && !isHelp3Active)
                                doIt(false);
                            // Help3 accepts only the blinking key: it fills that letter, moves to
                            // the next non-space position and blinks the first unremoved key
                            // carrying the next letter. Other keys do nothing during help3.
                            if (isHelp3Active) {
                                if (index == blanktAnswerKeyIndex) {
                                    // When the next letter is the same key again, doIt returns
                                    // early because that key is already correct; its positions
                                    // were all filled on the first press.
                                    currentCharacteOfAnswer++;
                                    doIt(true);
                                    // Spaces are skipped so the next blinking key carries a
                                    // letter.
                                    while (currentCharacteOfAnswer < answer.length() && answer.charAt(currentCharacteOfAnswer) == ' ') {
                                        currentCharacteOfAnswer++;
                                    }

                                    if (currentCharacteOfAnswer < answer.length()) {
                                        for (int i = 0; i < selectedChars.length; i++) {
                                            if (selectedChars[i] == answer.charAt(currentCharacteOfAnswer) && !removedIndexs.contains(i)) {
                                                blanktAnswerKeyIndex = i;
                                                break;
                                            }
                                        }
                                    } else {
                                        // Past the end the guide stays on the last position.
                                        currentCharacteOfAnswer = answer.length() - 1;
                                    }
                                    // Completion ends the level outside EDIT; the return skips the
                                    // mistakes count.
                                    if (isWin() && mainActivity.appMode != TotalBaseActivity.EDIT) {
                                        finished = true;
                                        return;
                                    }
                                    // Each guided press that does not finish counts toward
                                    // mistakes.
                                    mistakes++;
                                }
                            }
                        }
                    }

                    // Applies one key press: fills every answer position holding the key's letter,
                    // or records a wrong choice. isFromHelp lets help3 presses through even when
                    // the wrong-choice limit is reached.
                    public void doIt(boolean isFromHelp) {
                        // A key already used, right or wrong, is ignored.
                        if (wrongChoices.contains(index) || correctChoices.contains(index)) {
                            return;
                        }
                        try {
                            JSONObject eventData = new JSONObject();
                            eventData.put("char", "" + selectedChars[index]);
                            eventData.put("errorUsed", errorUsed);
                            eventData.put("isFromHelp", isFromHelp);
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainGameView", "charClick", eventData.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // At the limit a plain press is refused: the markers blink and the block
                        // sound plays.
                        if (!isFromHelp && errorUsed >= GameConstantParams.MAX_WRONG_CHARACTER_CHOICE) {
                            choiceAttenCount = 6.99f;
                            mainActivity.startMpKeyBlock();
                        } else {
                            boolean hasAny = false;
                            // The index is added once per matching position, so the list can hold
                            // duplicates, and the correct sound plays once per match.
                            for (int i = 0; i < ansSelected.length; i++) {
                                if (answer.charAt(i) == selectedChars[index]) {
                                    hasAny = true;
                                    definedChars[i] = '1';
                                    ansSelected[i] = answer.charAt(i);
                                    correctChoices.add(index);
                                    mainActivity.startMpKeyCorrect();
                                }
                            }
                            // A miss uses up one wrong choice; reaching the limit opens
                            // GameHoverRankView when GetDeviceCode.getGameChoiceHelp returns null.
                            if (!hasAny) {
                                wrongChoices.add(index);
                                errorUsed++;
                                errorTotalNotMatches++;
                                if (errorUsed >= GameConstantParams.MAX_WRONG_CHARACTER_CHOICE) {
                                    if (GetDeviceCode.getGameChoiceHelp(mainActivity) == null) {
                                        gameHoverRankView = new GameHoverRankView(mainActivity, level);
                                        mainActivity.getViewRoot().addView(gameHoverRankView);
                                        gameHoverRankView.getLayoutParams().width = mainActivity.panelWidth;
                                        gameHoverRankView.getLayoutParams().height = mainActivity.panelHeight;
                                        gameHoverRankView.setX(0);
                                        gameHoverRankView.setY(0);
                                    }
                                }
                                mainActivity.startMpKeyWrong();
                            }
                            try {
                                JSONObject eventData = new JSONObject();
                                eventData.put("hasAny", hasAny);
                                eventData.put("errorUsed", errorUsed);
                                new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainGameView", "charCheck", eventData.toString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Progress is saved after each press on the frontier level, in any
                            // mode.
                            if (level == levelPassed) {
                                storeLevelStatus();
                            }

                            // EDIT never finishes a level; the completing press counts as a
                            // mistake there.
                            if (isWin()) {
                                if (mainActivity.appMode == TotalBaseActivity.EDIT) {
                                    mistakes++;
                                } else
                                    finished = true;
                            } else {
                                mistakes++;
                            }
                            invalidate();
                        }
                    }

                    public View.OnClickListener init(int index) {
                        this.index = index;
                        return this;
                    }
                }.init(i));
            }
            // The bomb animation is done when no countdown is above 0; with no keys picked it is
            // done at once.
            for (int i = 0; i < tempAllScaleIndex.size(); i++) {
                if (tempAllScaleIndex.get(i) > 0) {
                    hasItemsToModeDown = true;
                    break;
                }
            }
            // Commits the picked keys as removed and retracts the band; this repeats on each frame
            // until the band is gone and isHelp1Active clears, saving the same data each time on
            // the frontier level.
            if (!hasItemsToModeDown && isHelp1Active) {
                help2HoverStep = -Math.abs(help2HoverStep);
                removedIndexs.clear();
                for (int i = 0; i < tempRemovedIndexs.size(); i++) {
                    removedIndexs.add(tempRemovedIndexs.get(i));
                }
                if (level == levelPassed) {
                    storeLevelStatus();
                }
            }

            // End of level after finishDelay more frames.
            if (finished) {
                if (finishDelay == 0) {
                    boolean hasReallyFinished = false;
                    // Only the first finish of the frontier level raises levels_passed, handles
                    // the reward and resets level_help; replays skip this and report
                    // hasReallyFinished as false.
                    if (level + 1 > levelPassed) {
                        if (mainActivity.appMode != TotalBaseActivity.RELEASE)
                            mainActivity.dataRegister.storeItForMe("levels_passed", "" + (level + 1));
                        else
                            mainActivity.dataReleaseRegister.storeItForMe("levels_passed", "" + (level + 1));
                        // In RELEASE the pstr meta-data decides the reward: any value other than
                        // nnp adds LEVEL_ANSWER_COINS to the stored balance, nnp shows a notice
                        // instead, and a missing value closes the activity.
                        if (mainActivity.appMode == TotalBaseActivity.RELEASE)
                            try {
                                Bundle bundle = mainActivity.getPackageManager().getApplicationInfo(
                                        mainActivity.getPackageName(), PackageManager.GET_META_DATA).metaData;
                                String isPurch = bundle.getString("pstr");
                                if (!isPurch.equals("nnp")) {
                                    coins += GameConstantParams.LEVEL_ANSWER_COINS;
                                    if (mainActivity.appMode != TotalBaseActivity.RELEASE)
                                        mainActivity.dataRegister.storeItForMe("coins", "" + coins);
                                    else
                                        mainActivity.dataReleaseRegister.storeItForMe("coins", "" + coins);
                                } else {
                                    Toast.makeText(mainActivity, "افزایش سکه غیرفعال است", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mainActivity.finish();
                                Toast.makeText(mainActivity, "نسخه نامعتبر است", Toast.LENGTH_LONG).show();
                                return;
                            }
                        coins -= GameConstantParams.LEVEL_ANSWER_COINS;
                        hasReallyFinished = true;
                        // Resets level_help to level 0 with value 0, which init treats as nothing
                        // to restore.
                        if (mainActivity.appMode != TotalBaseActivity.RELEASE)
                            mainActivity.dataRegister.storeItForMe("level_help", "{\"level\":\"" + "" + "0" + "\",\"value\":\"" + 0 + "\"}");
                        else
                            mainActivity.dataReleaseRegister.storeItForMe("level_help", "{\"level\":\"" + "" + "0" + "\",\"value\":\"" + 0 + "\"}");
                    }
                    long lastTime = System.currentTimeMillis();
                    long diFFSecond = (lastTime - firstTime) / 1000;
                    // Score is 4000 minus the elapsed seconds since construction, with 10 used
                    // when that is not positive. Trace: 125 s gives 3875.
                    int score = (int) (4000 - diFFSecond);
                    if (score <= 0) score = 10;
                    // atten is 2000 minus mistakes, kept at 10 or more. Trace: 12 mistakes give
                    // 1988.
                    int atten = 2000-mistakes;
                    if (atten < 10) atten = 10;
                    try {
                        JSONObject eventData = new JSONObject();
                        eventData.put("coins", coins);
                        eventData.put("hasReallyFinished", hasReallyFinished);
                        eventData.put("score", score);
                        eventData.put("atten", atten);
                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainGameView", "levelFinish", eventData.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning here skips the final invalidate, so this view stops redrawing once
                    // the end view is requested.
                    mainActivity.showLevelEndView(level, mainAnswer, score, atten, hasReallyFinished);
                    return;
                }
                finishDelay--;
            }
            // The fade layer is shown only while alpha is positive.
            if (alpha > 0) {
                absoluteLayout.setVisibility(View.VISIBLE);
                absoluteLayout.setAlpha(alpha);
            } else {
                absoluteLayout.setVisibility(View.GONE);
            }
            // After a back press alpha grows by FADE_STEP per frame; passing 255 opens the main
            // menu once.
            alpha -= da;
            if (alpha < 0) alpha = 0;
            if (alpha > 255) {
                alpha = 255;
                if (!isMenuCalled) {
                    mainActivity.showMainMenuView(true);
                    try {
                        JSONObject eventData = new JSONObject();
                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainGameView", "mainMenu", eventData.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isMenuCalled = true;
            }

            // Lights drift and bounce off the panel edges while their alpha bounces between its
            // limits; a direction flips only after the value crosses a bound, so it can overshoot
            // by one step.
            for (int i = 0; i < lightStartY.length; i++) {
                // A paint is created for each light on each frame to carry its alpha.
                Paint lightPaint = new Paint();
                lightPaint.setFilterBitmap(true);
                lightPaint.setAntiAlias(true);
                lightPaint.setDither(true);
                lightPaint.setAlpha((int) alphaLight[i]);
                lightTransformMatrix.reset();
                lightTransformMatrix.postTranslate(lightStartX[i], lightStartY[i]);
                alphaLight[i] += alphaLightDiff[i];
                if (alphaLight[i] > 255 || alphaLight[i] < 0) {
                    alphaLightDiff[i] = -alphaLightDiff[i];
                }
                scaleLight[i] += scaleLightDiff[i];
                if (scaleLight[i] > 1 || scaleLight[i] < 0) {
                    scaleLightDiff[i] = -scaleLightDiff[i];
                }
                canvas.drawBitmap(gameLightBitmap, lightTransformMatrix, lightPaint);
                // Position moves by the velocity, and the velocity flips when the sprite crosses
                // an edge.
                lightStartX[i] += diffX[i];
                lightStartY[i] += diffY[i];
                if (lightStartX[i] + gameLightBitmap.getWidth() > mainActivity.panelWidth || lightStartX[i] < 0)
                    diffX[i] = -diffX[i];
                if (lightStartY[i] + gameLightBitmap.getHeight() > mainActivity.panelHeight || lightStartY[i] < 0)
                    diffY[i] = -diffY[i];
            }

            // A paid share request turns into a snapshot here: the overlay becomes visible on this
            // frame and runnableShot is queued to run afterwards.
            if (isHelp4Requested) {
                isHelp4Requested = false;
                isHelp4Loading = true;
                handler.post(runnableShot);
            }
            // The overlay stays up until runnableShot clears isHelp4Loading.
            if (isHelp4Loading) {
                loadingHover.setVisibility(VISIBLE);
                help4LoadingText.setVisibility(VISIBLE);
            } else {
                loadingHover.setVisibility(GONE);
                help4LoadingText.setVisibility(GONE);
            }

            // Keeps the frame loop running.
            invalidate();
        } else {
            // Redraws continuously even with no level, so the spinner turns and the retry screen
            // appears when a callback changes loadMode.
            invalidate();
        }
    }

    /**
     * Writes the level's progress to level_help in the mode's register, in the format doIt and
     * init read: level, value from definedChars, the three key index lists and errorUsed.
     */
    public void storeLevelStatus() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("level", level);
            jsonObject.put("value", new String(definedChars));
            jsonObject.put("removes", arrayListTojsonArray(removedIndexs));
            jsonObject.put("corrects", arrayListTojsonArray(correctChoices));
            jsonObject.put("wrongs", arrayListTojsonArray(wrongChoices));
            jsonObject.put("errorUsed", errorUsed);
            if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
                mainActivity.dataRegister.storeItForMe("level_help", jsonObject.toString());
            }else {
                mainActivity.dataReleaseRegister.storeItForMe("level_help", jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isWin() {
        // Unfilled positions become spaces so the answer's space positions match. Trace: answer ab
        // c with ansSelected ab#c becomes ab c and wins.
        String result = new String(ansSelected).replaceAll("#", " ");
        return result.equals(answer);
    }

    /**
     * Mirrors a position's column within its row of eight, giving 7 - index % 8. Trace: index 9
     * gives column 6.
     */
    public int getPersianIndex(int enIndex) {
        int pIndex = 0;
        switch (enIndex % 8) {
            case 0:
                pIndex = 7;
                break;
            case 1:
                pIndex = 6;
                break;
            case 2:
                pIndex = 5;
                break;
            case 3:
                pIndex = 4;
                break;
            case 4:
                pIndex = 3;
                break;
            case 5:
                pIndex = 2;
                break;
            case 6:
                pIndex = 1;
                break;
            case 7:
                pIndex = 0;
                break;
        }
        return pIndex;
    }

    /**
     * Back handling in order: close the rank overlay, else close the pause overlay, else start the
     * fade to the main menu.
     */
    public void onBackPressed() {
        if (gameHoverRankView != null && gameHoverRankView.getParent() != null) {
            mainActivity.getViewRoot().removeView(gameHoverRankView);
        } else if (pauseHoverView != null && pauseHoverView.getParent() != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                UserDataStore userDataStore = new UserDataStore(mainActivity);
                userDataStore.storeEvent(new AppEvent(mainActivity, "PauseHoverView", "backToGame", jsonObject.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mainActivity.getViewRoot().removeView(pauseHoverView);
        } else {
            // Reversing da makes onDraw raise alpha until the menu is shown.
            da = -MainMenuView.FADE_STEP;
            alpha = 0;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // In the tutorial each release advances the step and the buttons stay disabled.
        if (isHelpModeActive) {
            switch (action) {
                case MotionEvent.ACTION_UP:
                    helpModeIndex++;
                    break;
            }
            isTouchActive = false;
            invalidate();
        } else {
            // Outside the tutorial the buttons also wait for any help band to finish.
            if (isTouchActive) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // The retry button is tested even without levels, since the retry screen
                        // can show before any level is loaded.
                        isOnRetryButton = isOnRetryButton(x, y);
                        // The other buttons respond only when levels exist.
                        if (levelObjects.size() != 0) {
                            isOnHelp1Button = isOnHelp1Button(x, y);
                            isOnCoinsButton = isOnCoinsButton(x, y);
                            // The video button is live only when ads are on.
                            if (hasTapsell) {
                                isOnVideoButton = isOnVideoButton(x, y);
                            }
                            isOnHelp2Button = isOnHelp2Button(x, y);
                            isOnHelp3Button = isOnHelp3Button(x, y);
                            isOnHelp4Button = isOnHelp4Button(x, y);
                            isOnMenuButton = isOnMenuButton(x, y);
                            isOnPlusButton = isOnPlusButton(x, y);
                            isOnAppcheBannerButton = isOnAppcheBannerButton(x, y);
                        }
                        invalidate();
                        break;
                    // Each action needs the press to have started on the same button.
                    case MotionEvent.ACTION_UP:
                        // Retry: without a level it restarts the server requests; with one it
                        // reloads the level's picture.
                        if (isOnRetryButton && isOnRetryButton(x, y) && loadMode == LoadMode.ERROR) {
                            if (currentLevelObject == null) {
                                if (appOnlineId == null) {
                                    requestAppId(((GameGameActivity) mainActivity).buildTime);
                                } else {
                                    requestGetLevels(appOnlineId);
                                }
                            } else {
                                // LOADING swaps the retry icon for the spinner while the picture
                                // is fetched again.
                                loadMode = LoadMode.LOADING;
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
                                }).execute(new String[]{currentLevelObject.getqImage()});
                            }
                        }
                        // Remove letters: once per level, priced at CHARS_REMOVE_HELP_COINS. Keys
                        // qualify when not already wrong and their letter is not in the answer, up
                        // to 8 are picked at random, and they are removed when the animation in
                        // onDraw ends.
                        if (isOnHelp1Button && isOnHelp1Button(x, y)) {
                            if (!isRemoveHelpUsed) {
                                if (coins < GameConstantParams.CHARS_REMOVE_HELP_COINS) {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("result", "error");
                                        jsonObject.put("coins", coins);
                                        jsonObject.put("require", GameConstantParams.CHARS_REMOVE_HELP_COINS);
                                        UserDataStore userDataStore = new UserDataStore(mainActivity);
                                        userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "help1", jsonObject.toString()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    mainActivity.showToastView(CustomToastRankView.SHOWSHOP, "خطا", "سکه ناکافی است.\nکمبود سکه را خرید می کنید ؟");
                                } else {
                                    int removeCount = 0;
                                    ArrayList<Integer> canBeRemove = new ArrayList<>();
                                    // answer.contains checks the working answer, so any key whose
                                    // letter appears in it is kept.
                                    for (int i = 0; i < selectedChars.length; i++) {
                                        if (!wrongChoices.contains(i) && !answer.contains("" + selectedChars[i])) {
                                            canBeRemove.add(i);
                                        }
                                    }
                                    // Both branches pick removeCount keys, which is never more
                                    // than the candidate count, as pickNRandom needs.
                                    if (canBeRemove.size() > 8) {
                                        removeCount = 8;
                                        List<Integer> removedIndexsList = pickNRandom(canBeRemove, removeCount);
                                        tempRemovedIndexs = new ArrayList<>(removedIndexsList.size());
                                        tempRemovedIndexs.addAll(removedIndexsList);
                                    } else {
                                        removeCount = canBeRemove.size();
                                        List<Integer> removedIndexsList = pickNRandom(canBeRemove, removeCount);
                                        tempRemovedIndexs = new ArrayList<>(removedIndexsList.size());
                                        tempRemovedIndexs.addAll(removedIndexsList);
                                    }
                                    // Countdowns are rebuilt to stay matched with
                                    // tempRemovedIndexs.
                                    tempAllScaleIndex.clear();
                                    for (int i = 0; i < tempRemovedIndexs.size(); i++) {
                                        // Each key gets a countdown of (12 + random 0..14 + 9) *
                                        // 3, so 63 to 105 frames, which staggers the keys; scaling
                                        // begins once it drops below 36.
                                        tempAllScaleIndex.add((bombScales.length + (int) (15 * Math.random()) + 9) * scaleSpeed);
                                    }
                                    // Marked as used at purchase, before the removal is committed.
                                    isRemoveHelpUsed = true;
                                    // Starts the band sliding in from above and locks the buttons
                                    // until it leaves.
                                    help2HoverStep = Math.abs(help2HoverStep);
                                    help2HoverY = -help2HoverBitmap.getHeight();
                                    help2ActiveItemCounter = 0;
                                    isTouchActive = false;
                                    isHelp1Active = true;
                                    // The balance is saved to the mode's register at once.
                                    coins -= GameConstantParams.CHARS_REMOVE_HELP_COINS;
                                    if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
                                        mainActivity.dataRegister.storeItForMe("coins", coins + "");
                                    } else {
                                        mainActivity.dataReleaseRegister.storeItForMe("coins", coins + "");
                                    }
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("result", "success");
                                        jsonObject.put("coins", coins);
                                        jsonObject.put("require", GameConstantParams.CHARS_REMOVE_HELP_COINS);
                                        jsonObject.put("removeCount", removeCount);
                                        UserDataStore userDataStore = new UserDataStore(mainActivity);
                                        userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "help1", jsonObject.toString()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("result", "error");
                                    jsonObject.put("already", true);
                                    UserDataStore userDataStore = new UserDataStore(mainActivity);
                                    userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "help1", jsonObject.toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mainActivity.showToastView(CustomToastRankView.SIMPLEINFO, "خطا", "قبلا استفاده شده است.");
                            }
                        }
                        // Full answer: clears every entered and revealed letter and the correct
                        // list, then guides the player key by key from currentCharacteOfAnswer.
                        // Wrong choices and removed keys stay.
                        if (isOnHelp3Button && isOnHelp3Button(x, y) && !isHelp3Active) {
                            if (coins >= GameConstantParams.LEVEL_ANSWER_HELP_COINS) {
                                for (int i = 0; i < definedChars.length; i++) {
                                    ansSelected[i] = '#';
                                    definedChars[i] = '0';
                                }
                                isHelp3Active = true;
                                // Clearing the correct list lets those keys be pressed again
                                // during the guide.
                                correctChoices.clear();
                                // The first unremoved key with the letter is chosen to blink.
                                for (int i = 0; i < selectedChars.length; i++) {
                                    if (selectedChars[i] == answer.charAt(currentCharacteOfAnswer) && !removedIndexs.contains(i)) {
                                        blanktAnswerKeyIndex = i;
                                        break;
                                    }
                                }
                                help2HoverStep = Math.abs(help2HoverStep);
                                help2HoverY = -help2HoverBitmap.getHeight();
                                help2ActiveItemCounter = 0;
                                isTouchActive = false;
                                coins -= GameConstantParams.LEVEL_ANSWER_HELP_COINS;
                                if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
                                    mainActivity.dataRegister.storeItForMe("coins", coins + "");
                                } else {
                                    mainActivity.dataReleaseRegister.storeItForMe("coins", coins + "");
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("result", "success");
                                    jsonObject.put("require", GameConstantParams.LEVEL_ANSWER_HELP_COINS);
                                    jsonObject.put("coins", coins);
                                    UserDataStore userDataStore = new UserDataStore(mainActivity);
                                    userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "help3", jsonObject.toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("result", "error");
                                    jsonObject.put("coins", coins);
                                    jsonObject.put("require", GameConstantParams.LEVEL_ANSWER_HELP_COINS);
                                    UserDataStore userDataStore = new UserDataStore(mainActivity);
                                    userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "help3", jsonObject.toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mainActivity.showToastView(CustomToastRankView.SHOWSHOP, "خطا", "سکه ناکافی است.\nکمبود سکه را خرید می کنید ؟");

                            }
                        }

                        // Reveal letter: needs at least one unrevealed position; the band comes in
                        // and the next tap on an empty slot reveals its letter.
                        if (isOnHelp2Button && isOnHelp2Button(x, y)) {
                            if (coins < GameConstantParams.ONE_CHAR_HELP_COINS) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("result", "error");
                                    jsonObject.put("coins", coins);
                                    jsonObject.put("require", GameConstantParams.ONE_CHAR_HELP_COINS);
                                    UserDataStore userDataStore = new UserDataStore(mainActivity);
                                    userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "help2", jsonObject.toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mainActivity.showToastView(CustomToastRankView.SHOWSHOP, "خطا", "سکه ناکافی است.\nکمبود سکه را خرید می کنید ؟");
                            } else {
                                boolean hasUnknown = false;
                                for (int i = 0; i < definedChars.length; i++) {
                                    if (definedChars[i] == '0') {
                                        hasUnknown = true;
                                        break;
                                    }
                                }
                                if (hasUnknown) {
                                    help2HoverStep = Math.abs(help2HoverStep);
                                    help2HoverY = -help2HoverBitmap.getHeight();
                                    help2ActiveItemCounter = 0;
                                    coins -= GameConstantParams.ONE_CHAR_HELP_COINS;
                                    if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
                                        mainActivity.dataRegister.storeItForMe("coins", coins + "");
                                    } else {
                                        mainActivity.dataReleaseRegister.storeItForMe("coins", coins + "");
                                    }
                                    isTouchActive = false;
                                    isHelp2Active = true;
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("result", "success");
                                        jsonObject.put("coins", coins);
                                        jsonObject.put("require", GameConstantParams.ONE_CHAR_HELP_COINS);
                                        UserDataStore userDataStore = new UserDataStore(mainActivity);
                                        userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "help2", jsonObject.toString()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    invalidate();
                                    // Returns before the flag reset below; the next ACTION_DOWN
                                    // overwrites the flags.
                                    return true;
                                } else {
                                    // With every position revealed, no coins are taken.
                                    mainActivity.showToastView(CustomToastRankView.SIMPLEINFO, "خطا", "همه کارکترها مشخص شده است");
                                }
                            }
                        }

                        // Share: deducts the price and leaves the snapshot to onDraw through
                        // isHelp4Requested.
                        if (isOnHelp4Button && isOnHelp4Button(x, y)) {
                            if (coins < GameConstantParams.SHARE_LEVEL_HELP_COINS) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("result", "error");
                                    jsonObject.put("coins", coins);
                                    jsonObject.put("require", GameConstantParams.SHARE_LEVEL_HELP_COINS);
                                    UserDataStore userDataStore = new UserDataStore(mainActivity);
                                    userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "help4", jsonObject.toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mainActivity.showToastView(CustomToastRankView.SHOWSHOP, "خطا", "سکه ناکافی است.\nکمبود سکه را خرید می کنید ؟");
                            } else {
                                coins -= GameConstantParams.SHARE_LEVEL_HELP_COINS;
                                if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
                                    mainActivity.dataRegister.storeItForMe("coins", coins + "");
                                } else {
                                    mainActivity.dataReleaseRegister.storeItForMe("coins", coins + "");
                                }
                                isHelp4Requested = true;
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("result", "success");
                                    jsonObject.put("coins", coins);
                                    jsonObject.put("require", GameConstantParams.SHARE_LEVEL_HELP_COINS);
                                    UserDataStore userDataStore = new UserDataStore(mainActivity);
                                    userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "help4", jsonObject.toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The coins button opens the shop.
                        if (isOnCoinsButton && isOnCoinsButton(x, y)) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("coins", coins);
                                UserDataStore userDataStore = new UserDataStore(mainActivity);
                                userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "shop", jsonObject.toString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mainActivity.showShopView();
                        }
                        // isOnVideoButton is set only by a press while ads are on.
                        if (isOnVideoButton && isOnVideoButton(x, y)) {
                            doTapsell();
                        }
                        // Menu: restarts the music and shows the pause overlay, which
                        // onBackPressed can close.
                        if (isOnMenuButton && isOnMenuButton(x, y)) {
                            mainActivity.stopMp3();
                            mainActivity.startMp3();
                            pauseHoverView = new PauseHoverView(mainActivity);
                            mainActivity.getViewRoot().addView(pauseHoverView);
                            invalidate();
                        }
                        // Acts only when the banner is shown, since its hit rectangle is tested
                        // either way.
                        if (isOnAppcheBannerButton && isOnAppcheBannerButton(x, y) && hasAppcheBanner) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                UserDataStore userDataStore = new UserDataStore(mainActivity);
                                userDataStore.storeEvent(new AppEvent(mainActivity, "NewMainGameView", "appcheBanner", jsonObject.toString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            openAppche();
                            invalidate();
                            return true;
                        }
                        // Passes this view so the choice view can report a new error count.
                        if (isOnPlusButton && isOnPlusButton(x, y)) {
                            mainActivity.showChoiceView(errorUsed,this);
                            invalidate();
                            return true;
                        }
                        // Clears all press flags after a release that did not return early.
                        isOnPlusButton = false;
                        isOnMenuButton = false;
                        isOnHelp1Button = false;
                        isOnCoinsButton = false;
                        isOnVideoButton = false;
                        isOnHelp2Button = false;
                        isOnHelp3Button = false;
                        isOnHelp4Button = false;
                        isOnAppcheBannerButton = false;
                        invalidate();
                        break;
                }
            }
        }
        // The event is always reported as handled.
        return true;
    }

    /**
     * Requests and shows a rewarded video. The reward listener grants VIDEO_GAME_COIN_REWARD only
     * for a completed rewarded ad and sets toastText; the close callback shows whatever toastText
     * holds at that moment.
     */
    private void doTapsell() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("coins", coins);
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainGameView", "video", jsonObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        TapsellAdRequestOptions tapsellAdRequestOptions = new TapsellAdRequestOptions();
        tapsellAdRequestOptions.setCacheType(2);

        // The reward listener is registered through Tapsell before each request.
        Tapsell.setRewardListener(new TapsellRewardListener() {
            @Override
            public void onAdShowFinished(TapsellAd ad, boolean completed) {

                // Incomplete or non-rewarded shows only set a message.
                if (ad.isRewardedAd() && completed) {
                    toastText = "شما " + GameConstantParams.VIDEO_GAME_COIN_REWARD + " سکه هدیه گرفتید :) ";
                    coins += GameConstantParams.VIDEO_GAME_COIN_REWARD;
                    if (mainActivity.appMode == TotalBaseActivity.RELEASE) {
                        // RELEASE builds also report the video to the server.
                        serverHandleAdEvent(AdTypes.VIDEO);
                    }
                    if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
                        mainActivity.dataRegister.storeItForMe("coins", "" + coins);
                    } else {
                        mainActivity.dataReleaseRegister.storeItForMe("coins", "" + coins);
                    }
                } else {
                    toastText = "برای دریافت سکه لازم است ویدیو را کامل مشاهده کنید.";
                }

            }
        });

        // Load errors, no ad and no network each set a message and show it on the UI thread.
        Tapsell.requestAd(mainActivity, GameApplication.getVideoTablighgahStandard(mainActivity), tapsellAdRequestOptions
                , new TapsellAdRequestListener() {
                    @Override
                    public void onError(String s) {
                        toastText = "خطا در دریافت تبلیغ : " + s;
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast toast = Toast.makeText(mainActivity, toastText, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                                toast.show();
                            }
                        });
                    }

                    @Override
                    public void onAdAvailable(TapsellAd tapsellAd) {
                        // An available ad is shown at once; the message appears after it is
                        // closed.
                        tapsellAd.show(mainActivity, new TapsellShowOptions(), new TapsellAdShowListener() {
                            @Override
                            public void onOpened(TapsellAd ad) {

                            }

                            @Override
                            public void onClosed(TapsellAd ad) {
                                mainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast toast = Toast.makeText(mainActivity, toastText, Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.show();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onNoAdAvailable() {
                        toastText = "در حال حاضر تبلیغی موجود نیست";
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast toast = Toast.makeText(mainActivity, toastText, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                                toast.show();
                            }
                        });
                    }

                    @Override
                    public void onNoNetwork() {
                        toastText = "دسترسی به اینترنت خود را بررسی کنید";
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast toast = Toast.makeText(mainActivity, toastText, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                                toast.show();
                            }
                        });
                    }

                    @Override
                    public void onExpiring(TapsellAd ad) {
                    }
                });
    }

    /**
     * Reports an ad event, registering first to get an app id when none is stored.
     */
    private void serverHandleAdEvent(AdTypes adTypes) {
        String appId = AdInfoPreferences.getAdAppId(mainActivity);
        if (appId == null) {
            serverAddGetApp(adTypes);
        } else {
            serverLogAd(appId, adTypes);
        }
    }


    /**
     * Registers the app with the server and, on SUCCESS, stores the returned app id and logs the
     * ad event. Each post key and the URL are computed at runtime by passing a fixed Base64 string
     * through the Codec, ByteArrayWrapper, CipherStageFour, CipherStageThree and TextHelper chain;
     * the values are the package name, device code, version code and a generated code.
     */
    private void serverAddGetApp(final AdTypes adTypes) {

        HashMap<String, String> postParams = new HashMap<>();
        postParams.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PUVFWWJ2Tjppck5Paz4=")))))), mainActivity.getPackageName());
        postParams.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PXRWX2k6Xk9iPg==")))))), CodeGenerator.getDeviceCode(mainActivity));
        postParams.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))), "" + CodeGenerator.getVersionCode(mainActivity));
        postParams.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PT1eOmk+")))))), CodeGenerator.generateCode());
        new RequestServer.ServerConnectAsync(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PX9wT2t9SVBrSlpfWX5AdWJ9dE1iSkHCgWt4SmBZdHA6YX9KYFl+UWBpfVl2a3BWUGx4UjpUfndMazhaUGk+"))))))
                , postParams
                , new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    // An ERROR status is left without action.
                    if (status.equals("SUCCESS")) {
                        String appId = jsonObject.getString(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PUVZX1t/SmBhPg==")))))));

                        // Stored so later events go straight to serverLogAd.
                        AdInfoPreferences.storeAdAppId(mainActivity, appId);
                        serverLogAd(appId, adTypes);
                    } else if (status.equals("ERROR")) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
            }
        }
        ).execute();

    }

    /**
     * Logs one ad event with the app id, the ad type name, device code, version code and a
     * generated code, using the same key chain; the response is parsed but not acted on.
     */
    private void serverLogAd(String appId, final AdTypes adTypes) {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PUVZX1t/SmBhPg==")))))), appId);
        postParams.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PXRKYG1dWl9hPg==")))))), adTypes.name());
        postParams.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PXRWX2k6Xk9iPg==")))))), CodeGenerator.getDeviceCode(mainActivity));
        postParams.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))), "" + CodeGenerator.getVersionCode(mainActivity));
        postParams.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PT1eOmk+")))))), CodeGenerator.generateCode());
        new RequestServer.ServerConnectAsync(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PX9wT2t9WV9ZdkFPXH5AdWJ9dE1iSkHCgWt4SmBZdHA6YX9KYFl+UWBpfVl2a3BWUGx4UjpUfndMazhaUGk+"))))))
                , postParams
                , new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("SUCCESS")) {


                    } else if (status.equals("ERROR")) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
            }
        }
        ).execute();

    }

    /**
     * Opens the app's store page: when the first market package checked below is missing it opens
     * the second directly, when only the second is missing it opens the first, and with both
     * present it shows a picker strip. The strip is hidden, not removed, after a choice.
     */
    public void openAppche() {
        final AbsoluteLayout marketsBg = new AbsoluteLayout(mainActivity);
        marketsBg.setBackgroundColor(Color.parseColor("#ffffff"));
        mainActivity.viewRoot.addView(marketsBg);
        marketsBg.getLayoutParams().width = mainActivity.panelWidth;
        marketsBg.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 150f);
        marketsBg.setX(0f);
        // The strip is 150 units high across the full width at the panel bottom.
        marketsBg.setY(mainActivity.panelHeight - marketsBg.getLayoutParams().height);

        // Presence is checked by package name.
        boolean hasBazaar = isPackageInstalled(mainActivity, "com.farsitel.bazaar");
        boolean hasMyket = isPackageInstalled(mainActivity, "ir.mservices.market");

        // With neither market installed, the second market's intent is tried and its failure is
        // only logged.
        if (!hasBazaar) {
            openAppcheMyket();
            marketsBg.setVisibility(View.GONE);
        } else if (!hasMyket) {
            openAppcheBazaar();
            marketsBg.setVisibility(View.GONE);
        } else {
            // Both markets are installed: let the user pick one
            ImageView bazaarImage = new ImageView(mainActivity);
            // Icons are loaded with Glide; the first market's icon sits 80 units right of centre
            // and the second's 80 units left of it, each with a label underneath.
            Glide.with(mainActivity).load(R.drawable.game_about_bazaar).into(bazaarImage);
            marketsBg.addView(bazaarImage);
            bazaarImage.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 60f);
            bazaarImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 60f);
            bazaarImage.setX(marketsBg.getLayoutParams().width / 2
                    + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80f));
            bazaarImage.setY(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 30f));

            TextView bazaarText = new TextView(mainActivity);
            bazaarText.setTextColor(Color.parseColor("#626778"));
            bazaarText.setText("بازار");
            bazaarText.setTypeface(LoadFonts.sansReg);
            bazaarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25f));
            marketsBg.addView(bazaarText);
            bazaarText.measure(0, 0);
            bazaarText.setX(bazaarImage.getX() + bazaarImage.getLayoutParams().width / 2 - bazaarText.getMeasuredWidth() / 2);
            bazaarText.setY(bazaarImage.getY() + bazaarImage.getLayoutParams().height
                    + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 3f));

            ImageView myketImage = new ImageView(mainActivity);
            Glide.with(mainActivity).load(R.drawable.game_about_myket).into(myketImage);
            marketsBg.addView(myketImage);
            myketImage.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 60f);
            myketImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 60f);
            myketImage.setX(marketsBg.getLayoutParams().width / 2 - myketImage.getLayoutParams().width
                    - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80f));
            myketImage.setY(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 30f));

            TextView myketText = new TextView(mainActivity);
            myketText.setTextColor(Color.parseColor("#626778"));
            myketText.setText("مایکت");
            myketText.setTypeface(LoadFonts.sansReg);
            myketText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25f));
            marketsBg.addView(myketText);
            myketText.measure(0, 0);
            myketText.setX(myketImage.getX() + myketImage.getLayoutParams().width / 2 - myketText.getMeasuredWidth() / 2);
            myketText.setY(myketImage.getY() + myketImage.getLayoutParams().height
                    + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 3f));

            // Either icon opens its market and hides the strip.
            bazaarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAppcheBazaar();
                    marketsBg.setVisibility(View.GONE);
                }
            });
            myketImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAppcheMyket();
                    marketsBg.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Opens the app's details page in one market; setPackage restricts the intent to that market's
     * app, and a failure to start it is only logged.
     */
    public void openAppcheBazaar() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("bazaar://details?id=ir.lorlelia.appche"));
        intent.setPackage("com.farsitel.bazaar");
        try {
            mainActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openAppcheMyket() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("myket://details?id=ir.lorlelia.appche"));
        intent.setPackage("ir.mservices.market");
        try {
            mainActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the package manager knows the package; NameNotFoundException means it is not
     * installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Android N and later get a FileProvider content URI under the authority <package>.provider,
     * which must match a provider declared in the manifest; older versions get a plain file URI.
     */
    public static Uri uriFromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Draws the root layout into a panel-sized bitmap and saves it as PNG. Re-adding the overlays
     * at the end places them above every other child.
     */
    public void storeSnapShotView(AbsoluteLayout view, String fileName) {
        // Hide the loading overlays while drawing the snapshot
        view.removeView(loadingHover);
        view.removeView(help4LoadingText);

        Bitmap bitmap = Bitmap.createBitmap(mainActivity.panelWidth, mainActivity.panelHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw renders the layout and its children into the bitmap without touching the screen.
        view.draw(canvas);
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(fileName);
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // The stream is closed even when compression fails.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        view.addView(loadingHover);
        view.addView(help4LoadingText);
    }

    /**
     * Returns n distinct random elements: the list is copied, shuffled, and the first n taken as a
     * subList view of the copy. n larger than the list throws IndexOutOfBoundsException.
     */
    public static List<Integer> pickNRandom(List<Integer> lst, int n) {
        List<Integer> copy = new LinkedList<Integer>(lst);
        Collections.shuffle(copy);
        return copy.subList(0, n);
    }


    /**
     * Hit test against the button circle's bounding box, inclusive at the top-left and exclusive
     * at the bottom-right; the other isOn methods follow the same rule.
     */
    public boolean isOnHelp1Button(float x, float y) {
        if (x >= help1X && x < help1X + transCircle.getWidth()
                && y >= help1Y && y < help1Y + transCircle.getHeight()
                ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The coin button uses the same circle size as the help buttons.
     */
    public boolean isOnCoinsButton(float x, float y) {
        if (x >= coinBgX && x < coinBgX + transCircle.getWidth()
                && y >= coinBgY && y < coinBgY + transCircle.getHeight()
                ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the banner bitmap's rectangle at the bottom-right corner whether or not the banner is
     * shown.
     */
    public boolean isOnAppcheBannerButton(float x, float y) {
        if (x >= mainActivity.panelWidth - appcheBanner.getWidth() && x < mainActivity.panelWidth
                && y >= mainActivity.panelHeight - appcheBanner.getHeight() && y < mainActivity.panelHeight
                ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bounding box of the video reward circle.
     */
    public boolean isOnVideoButton(float x, float y) {
        if (x >= videoBgX && x < videoBgX + transCircle.getWidth()
                && y >= videoBgY && y < videoBgY + transCircle.getHeight()
                ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bounding box of the plus bitmap.
     */
    public boolean isOnPlusButton(float x, float y) {
        if (x >= plusX && x < plusX + plusChoiceBitmap.getWidth()
                && y >= plusY && y < plusY + plusChoiceBitmap.getHeight()
                ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces the wrong-choice count and saves progress at once.
     */
    public void setErrorUsed(int errorUsed) {
        this.errorUsed = errorUsed;
        storeLevelStatus();
    }

    /**
     * In the tutorial, slides the band in and asks onDraw to start the captions once it is fully
     * in.
     */
    public void loadingFinished() {
        if (isHelpModeActive) {
            help2HoverStep = Math.abs(help2HoverStep);
            help2HoverY = -help2HoverBitmap.getHeight();
            isHelpModeRequested = true;
        }
    }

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
     * True only when an active network exists and is connected.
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
        // Shows the spinner while waiting. The post keys and URL come from the Codec,
        // ByteArrayWrapper, CipherStageFour, CipherStageThree and TextHelper chain, and the values
        // are the build time, device code, version code and a generated code. ERROR shows the
        // server's code and message; parse and connection failures show fixed codes.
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
                // DONE is set first; the branches below switch it to ERROR or, through
                // requestGetLevels, back to LOADING.
                loadMode = LoadMode.DONE;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("SUCCESS")) {
                        appOnlineId = jsonObject.getString(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().transform(new CipherStageFour().unwrap(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PUVZX1t/SmBhPg==")))))));
                        requestGetLevels(appOnlineId);
                    }
                    if (status.equals("ERROR")) {
                        loadMode = LoadMode.ERROR;
                        errorTextString = jsonObject.getString("code") + ":" + jsonObject.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadMode = LoadMode.ERROR;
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
        // The old instance's state is discarded on SUCCESS, and level must index into the enlarged
        // list for the new view to be built.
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
                // DONE first, as in requestAppId.
                loadMode = LoadMode.DONE;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("SUCCESS")) {
                        // The level array is read under a key from the same decode chain.
                        JSONArray allTreeItems = jsonObject.getJSONArray(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().transform(new CipherStageFour().unwrap(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PcKCwoBfYjpeT2o+")))))));
                        onlineLevels = new ArrayList<>();
                        // Items are read from last to first, so online levels are appended in
                        // reverse of the server order.
                        for (int index = allTreeItems.length() - 1; index >= 0; index--) {
                            JSONObject menuitemObj = allTreeItems.getJSONObject(index);
                            LevelObject obj = LevelObject.fromJson(menuitemObj.toString());
                            onlineLevels.add(obj);
                        }
                        // Online levels come after the local ones, so local indexes keep their
                        // meaning.
                        levelObjects.addAll(onlineLevels);
                        allMenuItems = allTreeItems;
                        // Same rebuild sequence as the level chooser result: clear the root,
                        // construct, copy fields, add, init, and markers in EDIT.
                        mainActivity.getViewRoot().removeAllViews();
                        mainActivity.mainGameView = new NewMainGameView(mainActivity,level,levelObjects);
                        mainActivity.mainGameView.appOnlineId = appOnlineId;
                        mainActivity.mainGameView.levelObjects = levelObjects;
                        mainActivity.mainGameView.allMenuItems = allMenuItems;
                        mainActivity.mainGameView.level = level;
                        // The new view gets the level object from the enlarged list at the same
                        // index.
                        mainActivity.mainGameView.currentLevelObject = levelObjects.get(level);
                        mainActivity.getViewRoot().addView(mainActivity.mainGameView);
                        mainActivity.mainGameView.init();
                        if (mainActivity.appMode == TotalBaseActivity.EDIT) {
                            mainActivity.mainGameView.addMarkers();
                        }
                    }
                    // A server ERROR replaces the spinner with the retry screen showing its code
                    // and message.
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
     * Bounding box of the reveal-letter circle.
     */
    public boolean isOnHelp2Button(float x, float y) {
        return x >= help2X && x < help2X + transCircle.getWidth() && y >= help2Y && y < help2Y + transCircle.getHeight();
    }

    /**
     * Bounding box of the retry icon drawn on the error screen.
     */
    public boolean isOnRetryButton(float x, float y) {
        return x >= retryX && x < retryX + retryBitmap.getWidth() && y >= retryY && y < retryY + retryBitmap.getHeight();
    }

    /**
     * Bounding box of the full-answer circle.
     */
    public boolean isOnHelp3Button(float x, float y) {
        return x >= help3X && x < help3X + transCircle.getWidth() && y >= help3Y && y < help3Y + transCircle.getHeight();
    }

    /**
     * Bounding box of the share circle.
     */
    public boolean isOnHelp4Button(float x, float y) {
        return x >= help4X && x < help4X + transCircle.getWidth() && y >= help4Y && y < help4Y + transCircle.getHeight();
    }

    /**
     * Bounding box of the menu bitmap at the top right.
     */
    public boolean isOnMenuButton(float x, float y) {
        return x >= menuX && x < menuX + gameMenuBitmap.getWidth() && y >= menuY && y < menuY + gameMenuBitmap.getHeight();
    }
}
