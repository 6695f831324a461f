package ir.lorlelia.appche.themes.gametheme.core.theme.game.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.level.LevelObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.MainMenuView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.ErrorDialogRankView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.tapsell.sdk.bannerads.TapsellBannerView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewMainGameView extends View {
    Paint textPaintFill;

    private TapsellBannerView bannerMain;
    private AbsoluteLayout bannerMainClick;

    LevelObject currentLevelObject;

    private float charWith;
    private float gapWith;
    private float keysWith;
    private float keysGapWith;
    private float keysPlaceWidth;
    private float charPlaceWidth;
    private float menuX;
    private float menuY;
    private float picBorderY;
    private float plusX;
    private float plusY;
    int levelKeyHue;
    private float retryX;
    private float retryY;
    private float help1X;
    private float help1Y;
    private float help2X;
    private float help2Y;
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

    private final Matrix bg1TransformMatrix = new Matrix();
    private final Matrix help2HoverTransformMatrix = new Matrix();
    private final Matrix picBorderTransformMatrix = new Matrix();
    private final Matrix help1KeyTransformMatrix = new Matrix();
    private final Matrix lightTransformMatrix = new Matrix();

    private Bitmap bg1Bitmap, keyBackgroundBitmap, keyBackgroundWrongBitmap, keyBackgroundEnBitmap, help2HoverBitmap, emptyPlaceBitmap, emptyChoiceBitmap, wrongChoiceBitmap, plusChoiceBitmap, emptyPlaceHelpBitmap, retryBitmap, bulbCircle, dimondHelp, bombCircle, coinCircle, transCircle, gameVideoCoin, gameMenuBitmap, help2Text, numBgCircleLong, numBgCircle, dashLineBitmap, buttonHelp1Text, buttonHelp2Text, buttonHelp3Text, buttonHelp4Text, loadingImageBitmap, nextCircle, appcheBanner;
    Bitmap answerImageBitmap;
    private Paint bgHueBitmapPaint, bgBitmapPaint, textPaintStroke, errortextPaintStrokeTotal, errortextPaintFillTotal, textPaintStrokeTotal, keyHueBitmapPaint;
    Paint cointextPaintStrokeTotal, cointextPaintFillTotal, keysCharFill, answerCharFill;

    ArrayList<LevelObject> levelObjects, onlineLevels;
    int levelPassed;
    TotalBaseActivity mainActivity;

    int level, mistakes = 0, coins = 0, score = 0, levelBgHue;
    /**
     * Default text until a level supplies its answer; the escapes are Persian letters, so the
     * file's encoding doesn't matter.
     */
    String answer = "\u0633\u0644\u0627\u0645 \u062f\u0646\u06cc\u0627";
    /**
     * The 32 Persian letters in alphabetical order. Its length matches keyTextViews and
     * selectedChars, so adding or removing a letter means resizing both arrays.
     */
    public char[] chars = {'\u0627', '\u0628', '\u067e', '\u062a', '\u062b', '\u062c', '\u0686', '\u062d', '\u062e',
            '\u062f', '\u0630', '\u0631', '\u0632', '\u0698', '\u0633', '\u0634', '\u0635', '\u0636', '\u0637',
            '\u0638', '\u0639', '\u063a', '\u0641', '\u0642', '\u06a9', '\u06af', '\u0644', '\u0645', '\u0646',
            '\u0648', '\u0647', '\u06cc'};
    LoadMode loadMode;

    /**
     * One TextView per key; the size must stay equal to chars.length, or indexing by key position
     * runs past the end.
     */
    TextView[] keyTextViews = new TextView[32], ansTextViews;

    char[] ansSelected;
    char[] definedChars;
    /**
     * Parallel to keyTextViews: slot i holds the letter shown on key i.
     */
    char[] selectedChars = new char[32];
    int errorUsed = 0;
    float choiceAttenCount = 0;

    public enum LoadMode {
        LOADING, ERROR, DONE;
    }

    private TextView help4LoadingText;
    private ImageView adMarker, ansImageView;
    private PicBorderView borderImageView;
    private AbsoluteLayout absoluteLayout, loadingHover;
    GameHoverRankView gameHoverRankView;
    private ErrorDialogRankView errorDialogRankView;
    private PauseHoverView pauseHoverView;
    private int picBorderX, maxImageWidth, maxImageHeight;

    int borderWidth, borderHeight, bannerHeight;

    private int errorTotalNotMatches = 0;

    ArrayList<Integer> removedIndexs = new ArrayList<Integer>();
    ArrayList<Integer> tempRemovedIndexs = new ArrayList<Integer>();
    ArrayList<Integer> tempAllScaleIndex = new ArrayList<Integer>();
    ArrayList<Integer> correctChoices = new ArrayList<Integer>();
    ArrayList<Integer> wrongChoices = new ArrayList<Integer>();

    boolean isHelpModeActive = false, isHelpModeRequested = false, isHelp4Requested = false, isHelp4Loading = false;
    int helpModeIndex = -1, blanktAnswerKeyIndex = -1, help2StepDelay = 20;
    private boolean hasAppcheBanner = false, hasOnline;
    private Bitmap gameLightBitmap;
    private Matrix loadingTransformMatrix = new Matrix();
    private float loadingRotate;
    String emptyText, errorTextString, mainAnswer, helpLevelValue, levelsJson, toastText;
    private String appOnlineId;
    long firstTime;
    private JSONObject levelHelpJson;
    /**
     * Each of the nine light sprites keeps its own position, delta, alpha and scale in the same
     * index across these arrays, so all of them must keep the same length.
     */
    float[] lightStartX = new float[9];
    float lightStartY[] = new float[9];
    float diffX[] = new float[9];
    float diffY[] = new float[9];
    float alphaLight[] = new float[9];
    float alphaLightDiff[] = new float[9];
    float scaleLight[] = new float[9];
    float scaleLightDiff[] = new float[9];

    int helpLevelIndex;
    boolean hasTapsell;
    JSONArray allMenuItems;
    float dashX, dashY;

    boolean finished = false;
    int finishDelay = 4;
    int help2ActiveItemCounter = 0;
    int help2HoverStep = 7;
    Handler handler = new Handler();
    int currentCharacteOfAnswer = 0;
    int help3Blanker = 0;
    int alpha = 0;
    int da = MainMenuView.FADE_STEP;
    boolean isMenuCalled = false;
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
    boolean isTouchActive = true;
    boolean isHelp2Active = false;
    boolean isHelp1Active = false;
    boolean isHelp3Active = false;
    boolean isRemoveHelpUsed = false;
    /**
     * Keyframes for the pop-in scale: it grows from 0 past full size to 1.3, then settles back to
     * 1.0 in 0.05 steps, giving an overshoot bounce over 12 frames.
     */
    float[] bombScales = {0.0F, 0.2F, 0.5F, 0.8F, 1.1F, 1.3F, 1.25F, 1.2F, 1.15F, 1.1F, 1.05F, 1.0F};
    int scaleSpeed = 3;

    /**
     * levelObjects must hold an entry at index level, or get() throws before doIt runs.
     */
    public NewMainGameView(TotalBaseActivity mainActivity, int level, ArrayList<LevelObject> levelObjects) {
        super(mainActivity);
        this.levelObjects = levelObjects;
        // Set before doIt so the setup inside it can read the current level.
        currentLevelObject=levelObjects.get(level);
        doIt(mainActivity, level);
    }

    /**
     * Only calls super, so none of the game state is set up and the fields tied to mainActivity
     * stay null.
     */
    public NewMainGameView(Context context) {
        super(context);
    }

    /**
     * Doesn't set levelObjects or currentLevelObject, so both stay null unless doIt assigns them.
     */
    public NewMainGameView(TotalBaseActivity mainActivity, int level) {
        super(mainActivity);
        doIt(mainActivity, level);
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    // Saves a snapshot of the root view and opens a share chooser for it.
    Runnable runnableShot = new Runnable() {
        public void run() {
            // Builds the same fixed file name every time, so each shot overwrites the last one.
            String imageInSD = Environment.getExternalStorageDirectory() + "/AGD/" + mainActivity.getPackageName() + "/gameShot.png";
            File imagefile = new File(imageInSD);
            // Creates the AGD/<package> folders; if they already exist, mkdirs returns false and
            // nothing changes.
            imagefile.getParentFile().mkdirs();
            // The image must be written before the share intent is built, since the chooser target
            // reads the file through the URI.
            storeSnapShotView(mainActivity.viewRoot, imageInSD);

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            Uri uri = uriFromFile(mainActivity, new File(imageInSD));
            sharingIntent.setType("image/png");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read the URI without holding storage permission itself.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mainActivity.startActivity(Intent.createChooser(sharingIntent, "Share game level : "));
            // Cleared only after the chooser has been started, so the help-4 loading state stays
            // on the whole time the shot is being saved.
            isHelp4Loading = false;
        }
    };
}
