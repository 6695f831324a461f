/*
 * Draws and runs the screen shown after a level ends. Two half-screen background panels scale in
 * from the screen edges, then the accuracy and speed scores drain one after the other into a
 * running total. For a finished level, answer coins also fly from the score area into the coin
 * counter. The constructor reads coins, energy, levels and collected diamond ids from the
 * activity's data registers and decodes and scales every bitmap once. onDraw then advances all
 * animation by one step and calls invalidate, so all timing is counted in frames. onTouchEvent
 * marks a button on ACTION_DOWN and acts on ACTION_UP only if the finger is still on it, leading
 * to the next level, the shop, the energy view, the other wisdom app, or a server answer
 * submission whose success starts the reward animation. Leaving works in one of two ways: the
 * panels close (bgMoveStep -1 until the index drops below zero), or a black overlay's alpha passes
 * 255 and onDraw hands control to the chosen view once.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.end;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.data.GameConstantParams;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.game.NewMainGameView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.level.EnergyAlarm;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.level.LevelObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.MainMenuView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.ErrorDialogRankView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.LoadingDialogRankView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.WisdomLandInstallRankView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.ErrorDialogListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.SubmitAnswerListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.GetDeviceCode;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.RankApiMethods;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.BitmapColor;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMainEndLevelView extends View {

    TotalBaseActivity mainActivity;
    /**
     * Shown coin count. When the level was really finished it starts at the stored value minus
     * LEVEL_ANSWER_COINS and gains one per coin that lands in the counter, so it climbs back to
     * the stored value. This view never writes it back to the store; setCoins replaces it.
     */
    private int coins;
    /**
     * Energy after this level's cost has been taken. The Next tap checks it before opening another
     * level, and setEnergy can replace it.
     */
    private int energy;
    /**
     * Top-left corner of the coin HUD circle, recomputed every frame in onDraw. It is also the
     * point flying coins converge on and the origin of the coin hit test.
     */
    private float coinBgX;
    private float coinBgY;
    private float energyBgX;
    private float energyBgY;
    /**
     * Button corners are assigned only inside onDraw, so the hit tests compare against zero until
     * the first frame has been drawn.
     */
    private float menuButtonX;
    private float menuButtonY;
    private float nextButtonX;
    private float nextButtonY;
    /**
     * The left-hand button. It is drawn with the shop caption, and isOnShopButton tests against
     * these coordinates.
     */
    private float replyButtonX;
    private float replyButtonY;
    /**
     * Answer text passed on to the server by submitAnswer when the diamond button is tapped.
     */
    private String answer;
    /**
     * True when the level was solved. It gates the coin deduction, the energy cost and the
     * flying-coin animation.
     */
    boolean hasReallyFinished;
    /**
     * Guards the single startMp4 call made when the score countdown (mode 2) begins.
     */
    private boolean isStartCalled;
    /**
     * Zero-based index into levelObjects. The next level is level + 1, and the server is sent
     * level + 1 as the level number.
     */
    int level;
    /**
     * Ids of levels whose diamond was already collected, held as strings. It stays null if the
     * stored JSON fails to parse.
     */
    private ArrayList<String> levelsDimondsIds;
    int totalScore;
    /**
     * Level list, either passed in by the caller or parsed from the "levels" JSON in the
     * constructor. Its size decides whether a Next button exists.
     */
    ArrayList<LevelObject> levelObjects;
    /**
     * Once true, the score texts take their alpha from the panel opening progress so they fade out
     * together with the closing panels.
     */
    boolean isExitActive;
    /**
     * Overlay views are kept in fields so onBackPressed can detect whether one is still attached
     * and remove it.
     */
    private WisdomLandInstallRankView wisdomLandInstallRankView;
    private ErrorDialogRankView errorDialogRankView;
    private LoadingDialogRankView loadingDialogRankView;
    RankApiMethods rankApiMethods;
    private final Matrix bg1TransformMatrix = new Matrix();
    /**
     * Opening progress table with 32 entries from 0 to 50. onDraw uses value*2/100 as the panel
     * scale, so index 0 is closed and index 31 is fully open. For example, index 10 gives
     * 19.3*2/100 = 0.386.
     */
    double[] bgPercents = {0,5.4,7.3,8.6,10.1,11.6,13.2,14.8,16.3,17.8,19.3,20.9,22.3,23.8,25.4,27,28.4,29.9,31.5,33,34.7,36.0,37.5,39.1,40.6,42.2,43.7,45.1,46.7,48.3,49.9,50};
    /**
     * Both values are overwritten by the constructor. They are drained by scoreStep per frame
     * while totalScore grows.
     */
    int speedScore = 2345 , attenScore = 3454;
    /**
     * +1 while the panels open, -1 after an exit starts. The index then walks back to -1, at which
     * point the view asks to be removed.
     */
    private int bgMoveStep = 1;
    /**
     * All of these bitmaps are decoded and scaled once in the constructor and recycled together by
     * releaseBitmap.
     */
    private Bitmap bg1Bitmap,
                    wisdomLeft,
                    wisdomRight,
                    wisdomText,
                    buttonsBg,
                    buttonsBgEn,nextTextBitmap,
                    nextHardBitmap,
                    dimondReward,
                    plus1,
                    plus2,
                    plus3,
                    plus4,
                    plus5,
                    shopTextBitmap,
                    returnTextBitmap,
                    lineBitmap,
                    starBitmap,
                    energyBitmap,
                    coinCircle,
                    coinCircleActive,
                    transCircle,
                    numBgCircle,
                    numBgCircleLong,
                    scoreSmallCoin,
                    scoreBigCoin,
                    dymondBgActive,
                    dymondBgDeactive,
            dymondIcon,
            dymondText;

    /**
     * Carries the background hue filter. buttonsPaint and lineBitmapPaint are built as copies of
     * it.
     */
    private final Paint bgBitmapPaint;
    private final Paint buttonsPaint;
    /**
     * Unfiltered paint used for icons and pressed buttons. Its alpha is set from the opening
     * progress each frame.
     */
    private final Paint starBitmapPaint;
    /**
     * animBitmapPaint fades the diamond reward image, and numBitmapPaint fades the floating reward
     * number. Both alphas are driven by rewardAnimTimer.
     */
    private Paint animBitmapPaint;
    private Paint numBitmapPaint;
    private final Paint lineBitmapPaint;
    Paint textPaintFill;
    private final Paint scoretitlePaint;
    private final Paint scoretitleNumPaint;
    private Paint itemLineTextPaint;
    private final Paint scorevalPaint;
    private final Paint textPaintStroke;
    private final Paint textPaintFill2;
    private final Paint textPaintStroke2;
    private final Paint textPaintStrokeTotal;
    private final Paint cointextPaintFillTotal;
    private final Paint cointextPaintStrokeTotal;

    AbsoluteLayout absoluteLayout;
    /**
     * Current position in bgPercents, moved by bgMoveStep once per frame.
     */
    int bgMoveIndex = 0;
    /**
     * Score fade alphas start at 1, not 0. If attenAlpha started at 0, the attenAlpha <= 0 check
     * in onDraw would jump straight to mode 4 on the first frame; timeAlpha would do the same for
     * mode 7.
     */
    int attenAlpha = 1;
    int attenStep = 0;
    int timeAlpha = 1;
    int timeStep = 0;
    int totalAlpha = 1;
    int totalStep = 0;
    /**
     * Points moved from the current score into totalScore on each frame of a countdown.
     */
    int scoreStep =30;
    /**
     * Score animation state. 0 waits for the panels, 1 fades accuracy in, 2 drains it, 3 fades it
     * out, 4 to 6 repeat this for speed, 7 fades in the total, and 8 holds it.
     */
    int mode = 0;
    /**
     * Ensures the overlay-driven navigation at the end of onDraw happens at most once.
     */
    boolean isMenuCalled=false;
    private Matrix wisdomLeftTransformMatrix = new Matrix();
    private Matrix wisdomRightTransformMatrix =new Matrix();
    /**
     * Per-coin arrays, one slot for each of the LEVEL_ANSWER_COINS coins in the flying animation.
     */
    private float[] scoreRadious;
    private float[] scoreDegree;
    private float[] scoreRadGap;
    private float[] scoreDiff;
    private float[] scoreCheck;
    private boolean[] scoreDir;
    /**
     * Last position of each coin on its arc. Because it is not updated during the return flight,
     * it serves as the fixed start point of that flight.
     */
    float[] currentScoreCoinX;
    float[] currentScoreCoinY;
    /**
     * Centre of the coin arcs, at design position 350,493 passed through getPanelHeightInRelation.
     */
    private float scoreCoinX;
    private float scoreCoinY;
    /**
     * -1 when idle. Otherwise it is a step counter raised by 10 per frame from 0 until it passes
     * 693, which takes about 70 frames.
     */
    long rewardAnimTimer=-1;
    /**
     * Frames left to draw the highlighted coin icon. It is decremented every frame, so it goes
     * negative while idle.
     */
    int scoreActiveTime=-1;
    /**
     * False only when the stored "eneryBeActive" value is exactly "false". Energy is then shown as
     * unlimited and no longer blocks the Next button.
     */
    boolean eneryBeActive;
    boolean isAdadRequested=false;
    String levelsJson;
    /**
     * Cleared after a successful Next tap so that no further touches are handled while the next
     * level opens.
     */
    boolean isTouchActive=true;
    /**
     * Press flags set on ACTION_DOWN and checked again on ACTION_UP. The overlay dispatch in
     * onDraw also reads them to choose a destination.
     */
    boolean isOnMenuButton=false;
    boolean isOnNextButton=false;
    boolean isOnShopButton=false;
boolean isOnCoinButton=false;
boolean isOnWisdomButton=false;
    boolean isOnEnergyButton=false;
    /**
     * Hue values for the background and button colour filters. They can be changed through the
     * colour picker reached from addMarkers.
     */
    int endBgHue;
    int endButtonsBgHue;
    /**
     * alpha is the black overlay's opacity and is reduced by fadeStep each frame. Negating
     * fadeStep turns the overlay into an exit fade.
     */
    int alpha=0, fadeStep=MainMenuView.FADE_STEP;

    public NewMainEndLevelView(TotalBaseActivity mainActivity, int level, String answer, int speedScore,
                               int attenScore, boolean hasReallyFinished, ArrayList<LevelObject> levelObjectsLevel) {
        // Preconditions: "end_bg_hue", "end_button_hue", "coins", "energy" and, for a finished
        // level, "energy_date" must hold numeric strings. Otherwise parseInt or parseLong throws
        // out of the constructor.
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.answer = answer;
        Resources res = getResources();
        this.hasReallyFinished=hasReallyFinished;
        this.level=level;
        this.speedScore=speedScore;
        this.attenScore=attenScore;
        rankApiMethods=new RankApiMethods(mainActivity);
        endBgHue=Integer.parseInt(mainActivity.dataRegister.giveItToMe("end_bg_hue"));
        endButtonsBgHue=Integer.parseInt(mainActivity.dataRegister.giveItToMe("end_button_hue"));

        // In RELEASE mode the player values come from dataReleaseRegister; every other mode uses
        // dataRegister. The hues, the energy flag and the level list are always read from
        // dataRegister.
        if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue())
            coins = Integer.parseInt(mainActivity.dataRegister.giveItToMe("coins"));
        else
            coins = Integer.parseInt(mainActivity.dataReleaseRegister.giveItToMe("coins"));
        if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue())
            energy = Integer.parseInt(mainActivity.dataRegister.giveItToMe("energy"));
        else
            energy = Integer.parseInt(mainActivity.dataReleaseRegister.giveItToMe("energy"));
        String eneryBeActiveDb=mainActivity.dataRegister.giveItToMe("eneryBeActive");
        eneryBeActive=true;
        if(eneryBeActiveDb!=null && eneryBeActiveDb.equals("false"))
            eneryBeActive=false;

        // The display deduction here is undone coin by coin as the flying coins land in onDraw.
        if (hasReallyFinished)
            coins = coins - GameConstantParams.LEVEL_ANSWER_COINS;

        // A finished level costs one energy. The refill alarm is restarted for the new shortfall,
        // e.g. with MAX_ENERGY 5 and energy dropping to 4, startCounter receives 1. If energy is
        // still at the maximum, no counter starts.
        if (hasReallyFinished) {
            energy--;
            EnergyAlarm.cancelAlarm(mainActivity);
            int diffEnergy = GameConstantParams.MAX_ENERGY - energy;
            if (diffEnergy != 0)
                EnergyAlarm.startCounter(mainActivity, GameConstantParams.MAX_ENERGY - energy);
            if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue())
                mainActivity.dataRegister.storeItForMe("energy", energy + "");
            else
                mainActivity.dataReleaseRegister.storeItForMe("energy", energy + "");
            // An energy_date of -1 means no refill start time is recorded yet. The current
            // elapsedRealtime (milliseconds since boot) is stored so the refill can be measured
            // from now.
            long energyDate;
            if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue())
                energyDate = Long.parseLong(mainActivity.dataRegister.giveItToMe("energy_date"));
            else
                energyDate = Long.parseLong(mainActivity.dataReleaseRegister.giveItToMe("energy_date"));
            if (energyDate == -1) {
                if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue())
                    mainActivity.dataRegister.storeItForMe("energy_date", SystemClock.elapsedRealtime() + "");
                else
                    mainActivity.dataReleaseRegister.storeItForMe("energy_date", SystemClock.elapsedRealtime() + "");
            }
        }
        levelsJson=mainActivity.dataRegister.giveItToMe("levels");
        // A caller-supplied list is used as is. Otherwise each JSON entry becomes a LevelObject,
        // with "hard" and "online" true only for the exact string "true". A parse error stops the
        // loop and keeps the entries read so far.
        if(levelObjectsLevel==null){
            levelObjects=new ArrayList<LevelObject>();
            try {
                JSONArray levelsJsonArray=new JSONArray(levelsJson);
                for(int i=0;i<levelsJsonArray.length();i++){
                    JSONObject levelJson=levelsJsonArray.getJSONObject(i);
                    LevelObject levelObject = new LevelObject(levelJson.getString("id"), levelJson.getString("qtype"), levelJson.getString("atype"), levelJson.getString("qimage"), levelJson.getString("answer"), levelJson.getString("hard").equals("true"), levelJson.getString("online").equals("true"));
                    levelObjects.add(levelObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            this.levelObjects=levelObjectsLevel;
        }
        // Collected diamond ids come from the register that matches the app mode, the same one
        // submitAnswer later writes back to.
        if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue()) {
            try {
                levelsDimondsIds = NewMainGameView.jsonArrayToArraylistString(new JSONArray(mainActivity.dataRegister.giveItToMe("dimonds_gotten_levels")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            try {
                levelsDimondsIds = NewMainGameView.jsonArrayToArraylistString(new JSONArray(mainActivity.dataReleaseRegister.giveItToMe("dimonds_gotten_levels")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        bg1Bitmap = BitmapFactory.decodeResource(res, R.drawable.new_end_left_bg);
        // Background panel fitted to exactly half the panel width and the full panel height, so
        // two copies cover the screen.
        bg1Bitmap = Bitmap.createScaledBitmap(bg1Bitmap, mainActivity.panelWidth / 2, mainActivity.panelHeight, true);

        wisdomLeft = BitmapFactory.decodeResource(res, R.drawable.end_wisdom_left);
        // Width is half the panel. Height is the source height times 919/1280 in integer
        // arithmetic, passed through getPanelHeightInRelation.
        wisdomLeft = Bitmap.createScaledBitmap(wisdomLeft, mainActivity.panelWidth / 2, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (wisdomLeft.getHeight() * 919 / 1280)), true);

        wisdomRight = BitmapFactory.decodeResource(res, R.drawable.end_wisdom_right);
        wisdomRight = Bitmap.createScaledBitmap(wisdomRight, mainActivity.panelWidth / 2, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (wisdomRight.getHeight() * 919 / 1280)), true);

        wisdomText = BitmapFactory.decodeResource(res, R.drawable.end_wisdom_text);
        // Each remaining bitmap is scaled the same way: source size times 919/1280 with integer
        // division, then getPanelHeightInRelation. For example, a 200-pixel source width gives
        // 183800/1280 = 143 before the panel conversion.
        wisdomText = Bitmap.createScaledBitmap(wisdomText, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, wisdomText.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (wisdomText.getHeight() * 919 / 1280)), true);

        buttonsBg = BitmapFactory.decodeResource(res, R.drawable.new_end_button);
        buttonsBg = Bitmap.createScaledBitmap(buttonsBg, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, buttonsBg.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (buttonsBg.getHeight() * 919 / 1280)), true);

        buttonsBgEn = BitmapFactory.decodeResource(res, R.drawable.new_end_button_en);
        buttonsBgEn = Bitmap.createScaledBitmap(buttonsBgEn, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, buttonsBgEn.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (buttonsBgEn.getHeight() * 919 / 1280)), true);
        nextTextBitmap = BitmapFactory.decodeResource(res, R.drawable.new_end_next_text);
        nextTextBitmap = Bitmap.createScaledBitmap(nextTextBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, nextTextBitmap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (nextTextBitmap.getHeight() * 919 / 1280)), true);
        nextHardBitmap = BitmapFactory.decodeResource(res, R.drawable.end_game_hard_level);
        nextHardBitmap = Bitmap.createScaledBitmap(nextHardBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, nextHardBitmap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (nextHardBitmap.getHeight() * 919 / 1280)), true);
        dimondReward = BitmapFactory.decodeResource(res, R.drawable.dimond_reward);
        dimondReward = Bitmap.createScaledBitmap(dimondReward, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dimondReward.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (dimondReward.getHeight() * 919 / 1280)), true);
        plus1 = BitmapFactory.decodeResource(res, R.drawable.reward_plus_1);
        plus1 = Bitmap.createScaledBitmap(plus1, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, plus1.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (plus1.getHeight() * 919 / 1280)), true);

        plus2 = BitmapFactory.decodeResource(res, R.drawable.reward_plus_2);
        plus2 = Bitmap.createScaledBitmap(plus2, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, plus2.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (plus2.getHeight() * 919 / 1280)), true);

        plus3 = BitmapFactory.decodeResource(res, R.drawable.reward_plus_3);
        plus3 = Bitmap.createScaledBitmap(plus3, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, plus3.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (plus3.getHeight() * 919 / 1280)), true);

        plus4 = BitmapFactory.decodeResource(res, R.drawable.reward_plus_4);
        plus4 = Bitmap.createScaledBitmap(plus4, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, plus4.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (plus4.getHeight() * 919 / 1280)), true);

        plus5 = BitmapFactory.decodeResource(res, R.drawable.reward_plus_5);
        plus5 = Bitmap.createScaledBitmap(plus5, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, plus5.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (plus5.getHeight() * 919 / 1280)), true);
        shopTextBitmap = BitmapFactory.decodeResource(res, R.drawable.new_end_shop_text);
        shopTextBitmap = Bitmap.createScaledBitmap(shopTextBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, shopTextBitmap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (shopTextBitmap.getHeight() * 919 / 1280)), true);

        returnTextBitmap = BitmapFactory.decodeResource(res, R.drawable.new_end_return_text);
        returnTextBitmap = Bitmap.createScaledBitmap(returnTextBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, returnTextBitmap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (returnTextBitmap.getHeight() * 919 / 1280)), true);

        lineBitmap = BitmapFactory.decodeResource(res, R.drawable.new_end_dot_line);
        lineBitmap = Bitmap.createScaledBitmap(lineBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, lineBitmap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (lineBitmap.getHeight() * 919 / 1280)), true);

        starBitmap = BitmapFactory.decodeResource(res, R.drawable.new_end_star);
        starBitmap = Bitmap.createScaledBitmap(starBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, starBitmap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (starBitmap.getHeight() * 919 / 1280)), true);
        energyBitmap = BitmapFactory.decodeResource(res, R.drawable.energy_icon_end);
        energyBitmap = Bitmap.createScaledBitmap(energyBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, energyBitmap.getWidth()*919/1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (energyBitmap.getHeight() * 919 / 1280)), true);

        coinCircle = BitmapFactory.decodeResource(res, R.drawable.game_coin);
        coinCircle = Bitmap.createScaledBitmap(coinCircle, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, coinCircle.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (coinCircle.getHeight() * 919 / 1280)), true);

        coinCircleActive = BitmapFactory.decodeResource(res, R.drawable.game_coin_active);
        coinCircleActive = Bitmap.createScaledBitmap(coinCircleActive, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, coinCircleActive.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (coinCircleActive.getHeight() * 919 / 1280)), true);

        transCircle = BitmapFactory.decodeResource(res, R.drawable.game_trans_circle);
        transCircle = Bitmap.createScaledBitmap(transCircle, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, transCircle.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (transCircle.getHeight() * 919 / 1280)), true);

        numBgCircle = BitmapFactory.decodeResource(res, R.drawable.game_bg_numbers);
        numBgCircle = Bitmap.createScaledBitmap(numBgCircle, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, numBgCircle.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (numBgCircle.getHeight() * 919 / 1280)), true);

        numBgCircleLong = BitmapFactory.decodeResource(res, R.drawable.game_bg_numbers_long);
        numBgCircleLong = Bitmap.createScaledBitmap(numBgCircleLong, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, numBgCircleLong.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (numBgCircleLong.getHeight() * 919 / 1280)), true);

        scoreSmallCoin = BitmapFactory.decodeResource(res, R.drawable.score_coin_small);
        scoreSmallCoin = Bitmap.createScaledBitmap(scoreSmallCoin, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, scoreSmallCoin.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (scoreSmallCoin.getHeight() * 919 / 1280)), true);

        scoreBigCoin = BitmapFactory.decodeResource(res, R.drawable.score_coin_big);
        scoreBigCoin = Bitmap.createScaledBitmap(scoreBigCoin, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, scoreBigCoin.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (scoreBigCoin.getHeight() * 919 / 1280)), true);

        dymondBgActive = BitmapFactory.decodeResource(res, R.drawable.dymonds_end_bg);
        dymondBgActive = Bitmap.createScaledBitmap(dymondBgActive, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dymondBgActive.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (dymondBgActive.getHeight() * 919 / 1280)), true);

        dymondBgDeactive = BitmapFactory.decodeResource(res, R.drawable.dymonds_end_bg_deact);
        dymondBgDeactive = Bitmap.createScaledBitmap(dymondBgDeactive, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dymondBgDeactive.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (dymondBgDeactive.getHeight() * 919 / 1280)), true);
        dymondIcon=BitmapFactory.decodeResource(res, R.drawable.eng_game_dymond_icon);
        dymondIcon = Bitmap.createScaledBitmap(dymondIcon, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dymondIcon.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (dymondIcon.getHeight() * 919 / 1280)), true);

        dymondText=BitmapFactory.decodeResource(res, R.drawable.end_dymond_text);
        dymondText = Bitmap.createScaledBitmap(dymondText, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dymondText.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (dymondText.getHeight() * 919 / 1280)), true);

        // Filtering, anti-aliasing and dithering smooth the scaled bitmaps, and the colour filter
        // tints the background by endBgHue.
        bgBitmapPaint = new Paint();
        bgBitmapPaint.setFilterBitmap(true);
        bgBitmapPaint.setAntiAlias(true);
        bgBitmapPaint.setDither(true);
        bgBitmapPaint.setColorFilter(BitmapColor.adjustHue(endBgHue));
        // The copy keeps the smoothing flags of bgBitmapPaint; only the colour filter is then
        // swapped for the button hue.
        buttonsPaint = new Paint(bgBitmapPaint);
        buttonsPaint.setColorFilter(BitmapColor.adjustHue(endButtonsBgHue));
        starBitmapPaint = new Paint();
        starBitmapPaint.setFilterBitmap(true);
        starBitmapPaint.setAntiAlias(true);
        starBitmapPaint.setDither(true);
        animBitmapPaint=new Paint();
        animBitmapPaint.setFilterBitmap(true);
        animBitmapPaint.setAntiAlias(true);
        animBitmapPaint.setDither(true);
        numBitmapPaint=new Paint();
        numBitmapPaint.setFilterBitmap(true);
        numBitmapPaint.setAntiAlias(true);
        numBitmapPaint.setDither(true);
        lineBitmapPaint = new Paint(bgBitmapPaint);

        textPaintFill = new Paint();
        textPaintFill.setTypeface(LoadFonts.aDast);
        textPaintFill.setColor(Color.WHITE);
        // Text sizes are given in design units and converted by getPanelHeightInRelation, like the
        // bitmap sizes.
        textPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 46));
        textPaintFill.setStyle(Paint.Style.FILL);

        scoretitlePaint = new Paint();
        scoretitlePaint.setTypeface(LoadFonts.araJo);
        scoretitlePaint.setColor(Color.parseColor("#2c2900"));
        scoretitlePaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 27));
        scoretitlePaint.setStyle(Paint.Style.FILL);

        scoretitleNumPaint = new Paint();
        scoretitleNumPaint.setTypeface(LoadFonts.farNarm);
        scoretitleNumPaint.setColor(Color.parseColor("#2c2900"));
        scoretitleNumPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 27));
        scoretitleNumPaint.setStyle(Paint.Style.FILL);

        itemLineTextPaint = new Paint();
        itemLineTextPaint.setTypeface(LoadFonts.farNarm);
        itemLineTextPaint.setColor(Color.parseColor("#762515"));
        itemLineTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 19));

        scorevalPaint = new Paint();
        scorevalPaint.setTypeface(LoadFonts.farNarm);
        scorevalPaint.setColor(Color.parseColor("#2c2900"));
        scorevalPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 43));
        scorevalPaint.setStyle(Paint.Style.FILL);

        // Stroke paints are drawn first and the matching fill paints on top, which gives each text
        // an outline and a drop shadow.
        textPaintStroke = new Paint();
        textPaintStroke.setTypeface(LoadFonts.aDast);
        textPaintStroke.setColor(Color.parseColor("#3c3006"));
        textPaintStroke.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 46));
        textPaintStroke.setStyle(Paint.Style.STROKE);
        textPaintStroke.setStrokeWidth((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 5));
        textPaintStroke.setColor(Color.BLACK);
        textPaintStroke.setShadowLayer(5.0f, 0.0f, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2), Color.parseColor("#4e2d00"));

        textPaintFill2 = new Paint();
        textPaintFill2.setTypeface(LoadFonts.farNarm);
        textPaintFill2.setColor(Color.WHITE);
        textPaintFill2.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 46));
        textPaintFill2.setStyle(Paint.Style.FILL);

        textPaintStroke2 = new Paint();
        textPaintStroke2.setTypeface(LoadFonts.farNarm);
        textPaintStroke2.setColor(Color.parseColor("#3c3006"));
        textPaintStroke2.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 46));
        textPaintStroke2.setStyle(Paint.Style.STROKE);
        textPaintStroke2.setStrokeWidth((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 5));
        textPaintStroke2.setColor(Color.BLACK);
        textPaintStroke2.setShadowLayer(5.0f, 0.0f, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2), Color.parseColor("#4e2d00"));

        // Copy of the second stroke paint with a larger size. It is used only as the base for
        // cointextPaintStrokeTotal below.
        textPaintStrokeTotal = new Paint(textPaintStroke2);
        textPaintStrokeTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 52));

        // Small HUD number paints for the coin and energy counters, with a thinner stroke for the
        // outline.
        cointextPaintFillTotal = new Paint(textPaintFill2);
        cointextPaintStrokeTotal = new Paint(textPaintStrokeTotal);
        cointextPaintFillTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17));
        cointextPaintStrokeTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17));
        cointextPaintStrokeTotal.setStrokeWidth((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 1));
        cointextPaintStrokeTotal.setShadowLayer(5.0f, 0.0f, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2), Color.parseColor("#4e2d00"));


        // In EDIT mode the panels start fully open and the score sequence starts at once.
        if (mainActivity.appMode == TotalBaseActivity.EDIT.intValue()) {
            noAnimMode();
        }

        scoreCoinX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 350);
        scoreCoinY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 493);
        // Arrays are sized by LEVEL_ANSWER_COINS, so the number of coins drawn matches the number
        // of coins deducted above.
        scoreRadious = new float[GameConstantParams.LEVEL_ANSWER_COINS];
        scoreDegree = new float[GameConstantParams.LEVEL_ANSWER_COINS];
        scoreRadGap = new float[GameConstantParams.LEVEL_ANSWER_COINS];
        scoreDiff = new float[GameConstantParams.LEVEL_ANSWER_COINS];
        scoreCheck = new float[GameConstantParams.LEVEL_ANSWER_COINS];
        scoreDir = new boolean[GameConstantParams.LEVEL_ANSWER_COINS];
        currentScoreCoinX=new float[GameConstantParams.LEVEL_ANSWER_COINS];
        currentScoreCoinY=new float[GameConstantParams.LEVEL_ANSWER_COINS];
        for (int i = 0; i < scoreDegree.length; i++) {
            // Arc radius in design units from 20 to 69, scaled by 919/1280 with integer division.
            // For example, 45 gives 41355/1280 = 32 before the panel conversion.
            scoreRadious[i] = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (int) (20 + (Math.random() * 50)) * 919 / 1280);
            // A coin that runs with increasing degrees starts between 45 and 59. One with
            // decreasing degrees starts between 211 and 225, so the two groups sweep in opposite
            // directions.
            scoreDir[i] = Math.random() < 0.5;
            if (scoreDir[i])
                scoreDegree[i] = 45 + (int) (Math.random() * 15); // left means increase degrees
            else
                scoreDegree[i] = 225 - (int) (Math.random() * 15);// right means decrease degrees
            scoreCheck[i] = 0;
            scoreDiff[i] = 1;
            // Fraction of the radius, from 0.5 to 1, used in onDraw to shift the coin's arc centre
            // diagonally.
            scoreRadGap[i] = (float) (0.5 + (Math.random() * 0.5));
        }
        // Logs entry to this screen with the state just computed. A failure while storing the
        // event is only printed.
        try{
            JSONObject eventData=new JSONObject();
            eventData.put("coins",coins);
            eventData.put("level",level);
            eventData.put("speedScore",speedScore);
            eventData.put("attenScore",attenScore);
            eventData.put("hasReallyFinished",hasReallyFinished);
            eventData.put("energy",energy);
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"NewMainEndLevelView","enter",eventData.toString()));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public int getLevel() {
        return level;
    }

    public String getAnswer() {
        return answer;
    }

    public int getAttenScore() {
        return attenScore;
    }

    public int getSpeedScore() {
        return speedScore;
    }

    public boolean isHasReallyFinished() {
        return hasReallyFinished;
    }

    /**
     * Skips the opening: the index jumps to the last table entry, and mode moves to 1 only if the
     * sequence had not started.
     */
    public void noAnimMode() {
        if (mode == 0)
            mode = 1;
        bgMoveIndex = bgPercents.length - 1;
    }

    /**
     * Adds a marker image at 80 design units square, placed one marker width in from the top-left
     * corner. Tapping it starts an activity by action name, passing the current hues as JSON under
     * "data", with request code 65.
     */
    public void addMarkers() {

        ImageView colorPicker = new ImageView(mainActivity);
        colorPicker.setImageResource(R.drawable.marker_top_left);
        mainActivity.getViewRoot().addView(colorPicker);
        colorPicker.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80);
        colorPicker.getLayoutParams().width = colorPicker.getLayoutParams().height;
        colorPicker.setX(colorPicker.getLayoutParams().width);
        colorPicker.setY(colorPicker.getLayoutParams().width);
        colorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("bg", endBgHue);
                    jsonObject.put("button", endButtonsBgHue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.themes.gametheme.core.theme.game.end.ComponentEndColors");
                i.putExtra("data", jsonObject.toString());
                mainActivity.startActivityForResult(i, 65);
            }
        });
    }

    /**
     * Receives the hue pair chosen in the activity started by addMarkers. It applies the pair to
     * both paints immediately and stores it for later screens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; any other result leaves the hues unchanged.
        if (resultCode == -1) {
            String resultData = data.getExtras().getString("data");
            if (requestCode == 65) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(resultData);
                    endBgHue = jsonObject.getInt("bg");
                    endButtonsBgHue = jsonObject.getInt("button");
                    bgBitmapPaint.setColorFilter(BitmapColor.adjustHue(endBgHue));
                    buttonsPaint.setColorFilter(BitmapColor.adjustHue(endButtonsBgHue));
                    mainActivity.dataRegister.storeItForMe("end_bg_hue", endBgHue + "");
                    mainActivity.dataRegister.storeItForMe("end_button_hue", endButtonsBgHue + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            //background
            bg1TransformMatrix.reset();
            bg1TransformMatrix.postTranslate(0, 0);
            bg1TransformMatrix.postScale((float) (bgPercents[bgMoveIndex] * 2 / 100), 1, 0, 0);
            canvas.drawBitmap(bg1Bitmap, bg1TransformMatrix, bgBitmapPaint);
            // Right panel: shifted into the right half, turned 180 degrees about that half's
            // centre, then scaled about the right screen edge so it grows leftward. At index 15
            // each panel covers 29.6 percent of its half.
            bg1TransformMatrix.reset();
            bg1TransformMatrix.postTranslate(mainActivity.panelWidth / 2, 0);
            bg1TransformMatrix.postRotate(180, mainActivity.panelWidth * 3 / 4, mainActivity.panelHeight / 2);

            bg1TransformMatrix.postScale((float) (bgPercents[bgMoveIndex] * 2 / 100), 1, mainActivity.panelWidth, 0);
            canvas.drawBitmap(bg1Bitmap, bg1TransformMatrix, bgBitmapPaint);

            if (TotalBaseActivity.wisdomActive) {
                wisdomLeftTransformMatrix.reset();
                // The left wisdom strip sits on the bottom edge and scales from x = 0 like the
                // background panel.
                wisdomLeftTransformMatrix.postTranslate(0, mainActivity.panelHeight - wisdomLeft.getHeight());
                wisdomLeftTransformMatrix.postScale((float) (bgPercents[bgMoveIndex] * 2 / 100), 1, 0, 0);
                canvas.drawBitmap(wisdomLeft, wisdomLeftTransformMatrix, bgBitmapPaint);

                wisdomRightTransformMatrix.reset();
                // Translating to W - s*W/2 (W panel width, s scale) and scaling about that same
                // point keeps the strip's right edge on the screen edge as it grows.
                wisdomRightTransformMatrix.postTranslate(mainActivity.panelWidth / 2 + (float) (mainActivity.panelWidth / 2) * (float) ((100 - bgPercents[bgMoveIndex] * 2) / 100), mainActivity.panelHeight - wisdomRight.getHeight());
                wisdomRightTransformMatrix.postScale((float) (bgPercents[bgMoveIndex] * 2 / 100), 1, mainActivity.panelWidth / 2 + (float) (mainActivity.panelWidth / 2) * (float) ((100 - bgPercents[bgMoveIndex] * 2) / 100), 0);
                canvas.drawBitmap(wisdomRight, wisdomRightTransformMatrix, bgBitmapPaint);
            }


            //darkening on open
            Paint myPaint2;
            // Overlay alpha follows the opening progress, but its maximum is 50*2*50/100 = 50 at
            // full opening.
            myPaint2 = new Paint();
            myPaint2.setColor(Color.BLACK);
            myPaint2.setAlpha((int) (bgPercents[bgMoveIndex] * 2 *50 / 100));
            if (myPaint2.getAlpha() >= 255) {
                canvas.drawRect(0, 0, mainActivity.panelWidth, mainActivity.panelHeight, myPaint2);
            }

            //top buttons
            coinBgX =ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 11);
            coinBgY=ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 9);
            energyBgX=ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 117);
            energyBgY=ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 9);
            float numBgDiffX=ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 41);
            float numBgDiffY=ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 30);

            canvas.drawBitmap(transCircle, coinBgX, coinBgY, bgBitmapPaint);
            canvas.drawBitmap(numBgCircleLong, coinBgX + numBgDiffX, coinBgY+numBgDiffY, bgBitmapPaint);
            // The icon is centred in the translucent circle by offsetting half the difference in
            // widths and heights.
            canvas.drawBitmap(coinCircle, coinBgX+transCircle.getWidth()/2-coinCircle.getWidth()/2, coinBgY+transCircle.getHeight()/2-coinCircle.getHeight()/2, starBitmapPaint);

            canvas.drawBitmap(transCircle,energyBgX,energyBgY, bgBitmapPaint);
            canvas.drawBitmap(numBgCircleLong, energyBgX + numBgDiffX, energyBgY+numBgDiffY, bgBitmapPaint);
            canvas.drawBitmap(energyBitmap,energyBgX+transCircle.getWidth()/2-energyBitmap.getWidth()/2,energyBgY+transCircle.getHeight()/2-energyBitmap.getHeight()/2, starBitmapPaint);

            // Centres the number on the long background: x subtracts half the text width, and y
            // adds height minus half height so the baseline sits below the centre line.
            String coinText = coins + "";
            Rect cointextBounds = new Rect();
            cointextPaintFillTotal.getTextBounds(coinText, 0, coinText.length(), cointextBounds);
            float cointextX = coinBgX + numBgDiffX + numBgCircleLong.getWidth() / 2 - cointextBounds.width() / 2;
            float cointextY = coinBgY + numBgDiffY + numBgCircleLong.getHeight() / 2 + cointextBounds.height() - cointextBounds.height() / 2;
            canvas.drawText(coinText, cointextX, cointextY, cointextPaintStrokeTotal);
            canvas.drawText(coinText, cointextX, cointextY, cointextPaintFillTotal);

            // With energy disabled the counter shows an infinity sign instead of "energy/max".
            String energyText;
            if(!eneryBeActive)
                energyText="∞";
            else
                energyText = energy + "/" + GameConstantParams.MAX_ENERGY;
            Rect energytextBounds = new Rect();
            cointextPaintFillTotal.getTextBounds(energyText, 0, energyText.length(), energytextBounds);
            float energytextX = energyBgX + numBgDiffX + numBgCircleLong.getWidth() / 2 - energytextBounds.width() / 2;
            float energytextY = energyBgY + numBgDiffY + numBgCircleLong.getHeight() / 2 + energytextBounds.height() - energytextBounds.height() / 2;
            canvas.drawText(energyText, energytextX, energytextY, cointextPaintStrokeTotal);
            canvas.drawText(energyText, energytextX, energytextY, cointextPaintFillTotal);
            //Buttons
            buttonsPaint.setAlpha((int) (bgPercents[bgMoveIndex] * 2*255/ 100));
            nextButtonX=mainActivity.panelWidth/2+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,21);
            nextButtonY=ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,531);
            float nextTextButtonX=nextButtonX+buttonsBg.getWidth()/2-nextTextBitmap.getWidth()/2;
            float nextTextButtonY=nextButtonY+buttonsBg.getHeight()/2-nextTextBitmap.getHeight()/2;
            // The Next button is drawn only when another level exists. Its pressed state uses the
            // unfiltered alternate background.
            if (this.level + 1 < levelObjects.size()) {
                if(isOnNextButton)
                    canvas.drawBitmap(buttonsBgEn,nextButtonX,nextButtonY,starBitmapPaint);
                else
                    canvas.drawBitmap(buttonsBg,nextButtonX,nextButtonY,buttonsPaint);
                canvas.drawBitmap(nextTextBitmap,nextTextButtonX,nextTextButtonY,buttonsPaint);
                // Adds a badge when the following level is flagged hard.
                if (this.levelObjects.get(this.level + 1).isHard())
                    canvas.drawBitmap(nextHardBitmap,mainActivity.panelWidth/2+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,48) ,ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,587),buttonsPaint);
            }
            // The left button ends 8 design units short of the centre line, and the Next button
            // starts 21 units past it.
            replyButtonX=mainActivity.panelWidth/2 - buttonsBg.getWidth()-ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,8);
            replyButtonY=nextButtonY;
            if(isOnShopButton)
                canvas.drawBitmap(buttonsBgEn,replyButtonX,replyButtonY,starBitmapPaint);
            else
                canvas.drawBitmap(buttonsBg,replyButtonX,replyButtonY,buttonsPaint);
            float replyTextButtonX= replyButtonX + buttonsBg.getWidth() / 2 - shopTextBitmap.getWidth() / 2;
            float replyTextButtonY= replyButtonY + buttonsBg.getHeight() / 2 - shopTextBitmap.getHeight() / 2;
            canvas.drawBitmap(shopTextBitmap, replyTextButtonX, replyTextButtonY, buttonsPaint);
            // With wisdom active, the lower button uses the diamond background and caption plus a
            // reward icon. Otherwise it is a plain return button built from the normal background.
            if(TotalBaseActivity.wisdomActive) {
                menuButtonX = mainActivity.panelWidth / 2 - dymondBgActive.getWidth() / 2;
                menuButtonY = nextButtonY + buttonsBg.getHeight() +ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 33);
                if (isOnMenuButton)
                    canvas.drawBitmap(dymondBgDeactive, menuButtonX, menuButtonY, starBitmapPaint);
                else
                    canvas.drawBitmap(dymondBgActive, menuButtonX, menuButtonY, buttonsPaint);
                float menuTextButtonX = menuButtonX + dymondBgActive.getWidth() / 2 - dymondText.getWidth() / 2;
                float menuTextButtonY = menuButtonY + dymondBgActive.getHeight() / 2 - dymondText.getHeight() / 2;
                canvas.drawBitmap(dymondText, menuTextButtonX, menuTextButtonY, buttonsPaint);

                float dymondIconX = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 68);
                float dymondIconY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 700);
                canvas.drawBitmap(dymondIcon, dymondIconX, dymondIconY, buttonsPaint);
                // Shows LEVEL_ANSWER_REWARD as text beside the diamond icon, centred on a point
                // offset 44 and 20 design units from the icon's corner.
                String vValDialogText = GameConstantParams.LEVEL_ANSWER_REWARD + "";
                Rect vValDialogTextBounds = new Rect();
                itemLineTextPaint.getTextBounds(vValDialogText, 0, vValDialogText.length(), vValDialogTextBounds);
                float vValTitleFillX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 44) + dymondIconX - vValDialogTextBounds.width() / 2;
                float vValTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 20) + dymondIconY + vValDialogTextBounds.height() / 2 - vValDialogTextBounds.bottom;
                canvas.drawText(vValDialogText, vValTitleFillX, vValTitleFillY, itemLineTextPaint);
            }
            else{
                menuButtonX = mainActivity.panelWidth / 2 - buttonsBg.getWidth() / 2;
                menuButtonY = nextButtonY + buttonsBg.getHeight() +ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 33);
                if (isOnMenuButton)
                    canvas.drawBitmap(buttonsBgEn, menuButtonX, menuButtonY, starBitmapPaint);
                else
                    canvas.drawBitmap(buttonsBg, menuButtonX, menuButtonY, buttonsPaint);
                float menuTextButtonX = menuButtonX + buttonsBg.getWidth() / 2 - returnTextBitmap.getWidth() / 2;
                float menuTextButtonY = menuButtonY + buttonsBgEn.getHeight() / 2 - returnTextBitmap.getHeight() / 2;
                canvas.drawBitmap(returnTextBitmap, menuTextButtonX, menuTextButtonY, buttonsPaint);
            }
            // The headline is drawn twice at the same spot, stroke then fill, both faded in with
            // the panels.
            String text = "عالی !";
            Rect textBounds = new Rect();
            textPaintFill.getTextBounds(text, 0, text.length(), textBounds);
            textPaintFill.setAlpha((int) (bgPercents[bgMoveIndex] * 2*255 / 100));
            textPaintStroke.setAlpha((int) (bgPercents[bgMoveIndex] * 2*255 / 100));
            canvas.drawText(text, mainActivity.panelWidth / 2 - textBounds.width() / 2, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 243), textPaintStroke);
            canvas.drawText(text, mainActivity.panelWidth / 2 - textBounds.width() / 2, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 243), textPaintFill);

            //stars
            starBitmapPaint.setAlpha((int) (bgPercents[bgMoveIndex] * 2*255 / 100));
            // Three stars: one centred, and one each side, 57 design units from the centre one's
            // edges.
            canvas.drawBitmap(starBitmap,  mainActivity.panelWidth/2-starBitmap.getWidth()/2 , ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 290), starBitmapPaint);
            canvas.drawBitmap(starBitmap,  mainActivity.panelWidth/2+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 57) , ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,290), starBitmapPaint);
            canvas.drawBitmap(starBitmap,  mainActivity.panelWidth/2-starBitmap.getWidth()-ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 57) , ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 290), starBitmapPaint);
            if (TotalBaseActivity.wisdomActive)
                canvas.drawBitmap(wisdomText, mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -13), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 862), starBitmapPaint);

            // Applies the current alpha steps first. The clamps below then switch mode, and the
            // mode blocks set the steps used on the next frame.
            attenAlpha += attenStep;
            timeAlpha += timeStep;
            totalAlpha += totalStep;
            if (timeAlpha >= 255) {
                timeAlpha = 255;
                mode = 5;
                timeStep = 0;
            }
            if (totalAlpha >= 255) {
                totalAlpha = 255;
                mode = 8;
                totalStep = 0;
            }
            // Fade-out end: accuracy reaching zero alpha moves to the speed fade-in. Resetting to
            // 1 keeps this check from firing again.
            if (attenAlpha <= 0) {
                attenAlpha = 1;
                mode = 4;
            }
            if (timeAlpha <= 0) {
                timeAlpha = 1;
                mode = 7;
            }
            if (attenAlpha >= 255) {
                attenAlpha = 255;
                mode = 2;
                attenStep = 0;
            }
            if (mode == 0) {
                attenStep = 0;
                timeStep = 0;
                totalStep = 0;
            }
            if (mode == 1) {
                attenStep = 20;
                timeStep = 0;
                totalStep = 0;
            }
            // Each frame moves scoreStep points to the total. The full step is added even on the
            // last frame, so an accuracy of 100 gives 70, 40, 10, then -20 clamped to 0 while the
            // total reaches 120.
            if (mode == 2) {
                if (!isStartCalled) {
                    mainActivity.startMp4();
                    isStartCalled = true;
                }
                attenScore -= scoreStep;
                totalScore += scoreStep;
                if (attenScore <= 0) {
                    attenScore = 0;
                    mode = 3;
                    attenStep = -20;
                }
            }
            if (mode == 4) {
                attenStep = 0;
                timeStep = 20;
                totalStep = 0;
            }
            // Same drain for speed. Reaching zero also stops the sound started in mode 2.
            if (mode == 5) {
                speedScore -= scoreStep;
                totalScore += scoreStep;
                if (speedScore <= 0) {
                    mainActivity.stopMp4();
                    speedScore = 0;
                    mode = 6;
                    timeStep = -20;
                }
            }
            if (mode == 7) {
                attenStep = 0;
                timeStep = 0;
                totalStep = 20;
            }

            String text2 = "";
            String text4 = "";
            boolean isTotal = false;
            // Picks the label, value and alpha for the current phase. The total phase shows only
            // the label, since totalScore is drawn below every phase.
            if (mode == 1 || mode == 2 || mode == 3) {
                text2 = "دقت";
                text4 = attenScore + "";
                scoretitlePaint.setAlpha(attenAlpha);
                scoretitleNumPaint.setAlpha(attenAlpha);
            }
            if (mode == 4 || mode == 5 || mode == 6) {
                text2 = "سرعت";
                text4 = speedScore + "";
                scoretitlePaint.setAlpha(timeAlpha);
                scoretitleNumPaint.setAlpha(timeAlpha);
            }
            if (mode == 7 || mode == 8) {
                isTotal = true;
                text2 = "مجموع امتيازات";
                scoretitlePaint.setAlpha(totalAlpha);
            }
            // The label is passed through the font's character replacement before it is measured,
            // so the bounds match the drawn glyphs.
            text2 = LoadFonts.replaceAraJozChars(text2);
            if (mode > 0) {
                // During exit, the panel progress overrides the phase alphas so the scores vanish
                // with the panels.
                if (isExitActive) {
                    scoretitlePaint.setAlpha((int) (bgPercents[bgMoveIndex] * 2 *255/ 100));
                    scorevalPaint.setAlpha((int) (bgPercents[bgMoveIndex] * 2*255 / 100));
                    scoretitleNumPaint.setAlpha((int) (bgPercents[bgMoveIndex] * 2*255 / 100));
                }
                float scoretitleY;
                if (isTotal) {
                    Rect textBounds2 = new Rect();
                    scoretitlePaint.getTextBounds(text2, 0, text2.length(), textBounds2);
                    scoretitleY=ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,434);
                    canvas.drawText(text2, mainActivity.panelWidth / 2 - textBounds2.width() / 2, scoretitleY, scoretitlePaint);
                } else {
                    Rect textBounds2 = new Rect();
                    scoretitlePaint.getTextBounds(text2, 0, text2.length(), textBounds2);
                    scoretitleY=ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,434);
                    canvas.drawText(text2, mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 75), scoretitleY, scoretitlePaint);

                    Rect textBounds4 = new Rect();
                    scoretitleNumPaint.getTextBounds(text4, 0, text4.length(), textBounds4);
                    float scoretitleY4 = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 434);
                    canvas.drawText(text4, mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 107), scoretitleY4, scoretitleNumPaint);
                }
                // The total sits 25 then 21 design units below the label baseline, plus its own
                // text height.
                float lineY=scoretitleY+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25);

                String text3 = totalScore + "";
                Rect textBounds3 = new Rect();
                scorevalPaint.getTextBounds(text3, 0, text3.length(), textBounds3);
                float scorevalY=lineY+ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 21);

                canvas.drawText(text3, mainActivity.panelWidth / 2 - textBounds3.width() / 2, scorevalY+textBounds3.height(), scorevalPaint);
            }
            // Advancing here, after drawing, means the next frame uses the new index.
            bgMoveIndex += bgMoveStep;

            // Past the last entry: the opening is complete, so the game view is removed, the score
            // sequence starts, and the index is pinned to the last entry. Because the index is
            // bumped again each frame, this block runs on every later frame too.
            if (bgMoveIndex >= bgPercents.length) {
                mainActivity.removeGameView();
                if (mode == 0)
                    mode = 1;
                if (Math.random() < 0.4 && !isAdadRequested) {
                    isAdadRequested = true;
                }
                bgMoveIndex = bgPercents.length - 1;
            }
            // After an exit has walked the index below zero, the activity is asked to remove this
            // view.
            if (bgMoveIndex < 0) {
                mainActivity.removeEndLevelView();
            }
            if (hasReallyFinished) {
                for (int i = 0; i < scoreDegree.length; i++) {
                    // While its degree stays within 15..255 a coin moves along its arc. Its arc
                    // centre is offset up-right or down-left by radius times gap, depending on
                    // direction.
                    if (scoreDegree[i] <= 255 && scoreDegree[i] >= 15) {
                        currentScoreCoinX[i] = scoreCoinX - (float) (Math.cos(Math.toRadians(scoreDegree[i])) * scoreRadious[i]);
                        currentScoreCoinY[i] = scoreCoinY + (float) (Math.sin(Math.toRadians(scoreDegree[i])) * scoreRadious[i]);
                        if (scoreDir[i]) {
                            currentScoreCoinX[i] += scoreRadious[i] * scoreRadGap[i];
                            currentScoreCoinY[i] += -1 * scoreRadious[i] * scoreRadGap[i];
                        } else {
                            currentScoreCoinX[i] -= scoreRadious[i] * scoreRadGap[i];
                            currentScoreCoinY[i] += scoreRadious[i] * scoreRadGap[i];
                        }
                        canvas.drawBitmap(scoreSmallCoin, currentScoreCoinX[i], currentScoreCoinY[i], starBitmapPaint);
                    } else {

                        // Once off the arc, the coin moves in a straight line from its last arc
                        // point toward the coin HUD. scoreDiff goes from 1 to 0 by 0.025 per
                        // frame, about 40 frames; at 0.5 it is halfway.
                        float returnScoreCoinX = (currentScoreCoinX[i] - coinBgX) * scoreDiff[i] + coinBgX;
                        float returnScoreCoinY = (currentScoreCoinY[i] - coinBgY) * scoreDiff[i] + coinBgY;
                        if (scoreDiff[i] > 0) {
                            canvas.drawBitmap(scoreSmallCoin, returnScoreCoinX, returnScoreCoinY, starBitmapPaint);
                        } else {
                            // scoreCheck makes each coin add to the counter exactly once, and the
                            // highlight is shown for three frames.
                            if (scoreCheck[i] == 0) {
                                coins++;
                                scoreActiveTime=3;
                            }
                            scoreCheck[i] = 1;
                        }
                        scoreDiff[i] -= 0.025f;
                    }
                    // Angular speed per frame is (70 - radius)/25 + 5 degrees. A radius of 32
                    // gives 6.52, so a coin starting at 50 leaves the arc after about 32 frames.
                    if (scoreDir[i])
                        scoreDegree[i] += ((70 - scoreRadious[i]) / 25 + 5);
                    else
                        scoreDegree[i] -= ((70 - scoreRadious[i]) / 25 + 5);
                }
            }
            if(scoreActiveTime>0)
                canvas.drawBitmap(coinCircleActive,coinBgX+transCircle.getWidth()/2-coinCircle.getWidth()/2,coinBgY+transCircle.getHeight()/2-coinCircle.getHeight()/2,bgBitmapPaint);
            scoreActiveTime--;
            // Reward sequence after a successful submission. The diamond image grows and fades
            // over the first 400 steps, and the number appears from step 165 to 693.
            if(rewardAnimTimer!=-1) {
                if (rewardAnimTimer< 400) {
                    float loadingWheelX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -48) - dimondReward.getWidth() / 2;
                    float loadingWheelY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 716) - dimondReward.getHeight() / 2;
                    Matrix rotator = new Matrix();
                    rotator.setTranslate(loadingWheelX, loadingWheelY);
                    // The scale grows from 1.0 to 3.1 as alpha drops from 254 to 0. At step 200
                    // the scale is 2.05 and alpha 127.
                    float scaleAnim=100+((float)rewardAnimTimer/400)*210;
                    scaleAnim=scaleAnim/100;
                    animBitmapPaint.setAlpha((int)(254-((float)rewardAnimTimer/400)*254));
                    rotator.preScale(scaleAnim, scaleAnim, dimondReward.getWidth()/2, dimondReward.getHeight()/2);
                    canvas.drawBitmap(dimondReward, rotator, animBitmapPaint);
                }
                // diffTime runs 0..528: alpha rises over the first 264 steps, then falls over the
                // next 264.
                if(165<rewardAnimTimer && rewardAnimTimer<693){
                    long diffTime=rewardAnimTimer-165;
                    if(diffTime<264){
                        int alphaTime=(int)(((float)diffTime/264)*254);
                        numBitmapPaint.setAlpha(alphaTime);
                    }else{
                        int alphaTime=(int)(254-((float)(diffTime-264)/264)*254);
                        numBitmapPaint.setAlpha(alphaTime);
                    }
                    float loadingWheelX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -50) - plus1.getWidth() / 2;
                    // The number rises from design y 987 to 931 over its 528 steps, scaled by
                    // 919/1280 before the panel conversion.
                    float loadingWheelY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (((float)diffTime/528)*-56+987)*919/1280) - plus1.getHeight() / 2;
                    Bitmap imageBitmapNum;
                    imageBitmapNum=getProperBitmap(GameConstantParams.LEVEL_ANSWER_REWARD);

                    canvas.drawBitmap(imageBitmapNum,loadingWheelX,loadingWheelY,numBitmapPaint);
                }
                rewardAnimTimer+=10;
                if(rewardAnimTimer>693)
                    rewardAnimTimer=-1;
            }
            // Full-screen black overlay. With a positive fadeStep it settles at 0 and is
            // invisible.
            Paint myPaint;
            myPaint = new Paint();
            myPaint.setColor(Color.BLACK);
            myPaint.setAlpha(alpha);
            canvas.drawRect(0, 0, mainActivity.panelWidth, mainActivity.panelHeight, myPaint);
            alpha-=fadeStep;
            if (alpha < 0)
                alpha = 0;
            // When the overlay passes 255 it is clamped, and the press flags still set choose the
            // destination. isOnWisdomButton survives ACTION_UP, so the wisdom fade ends in the
            // intro view; with no flag set it ends in the main menu.
            if(alpha>255) {
                alpha = 255;
                if(!isMenuCalled){
                    if(isOnMenuButton){
                        try{
                            JSONObject eventData=new JSONObject();
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"NewMainEndLevelView","menuBack",eventData.toString()));
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        mainActivity.showMainMenuView(true);
                    } else if(isOnNextButton){
                        try{
                            JSONObject eventData=new JSONObject();
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"NewMainEndLevelView","nextLevel",eventData.toString()));
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        isExitActive = true;
                        bgMoveStep = -1;
                        mainActivity.showGameViewFromEnd(this.level + 1);
                    }else if(isOnWisdomButton){
                        mainActivity.showIntroView(false);
                        isOnWisdomButton = false;
                    }else{
                        try{
                            JSONObject eventData=new JSONObject();
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"NewMainEndLevelView","mainMenu",eventData.toString()));
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        mainActivity.showMainMenuView(true);
                    }
                }
                isMenuCalled=true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        invalidate();
    }
    /**
     * Maps a reward of 1 to 5 to its number image; any other value uses the image for 1.
     */
    public Bitmap getProperBitmap(int num){
        return num==1?plus1:num==2?plus2:num==3?plus3:num==4?plus4:num==5?plus5:plus1;
    }

    /**
     * Every event is consumed. Actions run only when the finger is released on the same button it
     * went down on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        // While disabled, touches are swallowed but still reported as handled.
        if(!isTouchActive)
            return true;
        switch (action) {
            // Records every button under the finger, then redraws so pressed backgrounds appear.
            case MotionEvent.ACTION_DOWN:
                isOnMenuButton=isOnMenuButton(x,y);
                isOnNextButton=isOnNextButton(x,y);
                isOnShopButton=isOnShopButton(x,y);
                isOnWisdomButton=isOnWisdomButton(x,y);
                isOnCoinButton=isOnCoinButton(x,y);
                isOnEnergyButton=isOnEnergyButton(x,y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // The diamond/return button is ignored in EDIT mode. With wisdom active it submits
                // the answer for level + 1; otherwise it defers to the activity's back handling.
                if(isOnMenuButton && isOnMenuButton(x,y) && mainActivity.appMode != GameEndActivity.EDIT.intValue()) {
                    try{
                        JSONObject eventData=new JSONObject();
                        eventData.put("level",level+1);
                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"NewMainEndLevelView","submitAnswer",eventData.toString()));
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    mainActivity.stopMp4();
                    if (TotalBaseActivity.wisdomActive){
                        submitAnswer(level+1,answer);
                    }
                    else
                        mainActivity.onBackPressed();
                }
                // Next does nothing in EDIT mode or on the last level. handleEnergy runs first,
                // then this view's energy field decides between opening the level and the energy
                // view.
                if(isOnNextButton && isOnNextButton(x,y)) {
                    mainActivity.stopMp4();
                    if (mainActivity.appMode != GameEndActivity.EDIT.intValue() && this.level + 1 < levelObjects.size()) {
                        mainActivity.handleEnergy();
                        if(energy>0 || !eneryBeActive) {
                            mainActivity.stopMp3();
                            mainActivity.startMp3();
                            // Touch is shut off and the panels reverse while the activity builds
                            // the next level. The break skips the flag reset below.
                            isTouchActive = false;
                            isExitActive = true;
                            bgMoveStep = -1;
                            mainActivity.showGameViewFromEnd(this.level + 1);
                            try{
                                JSONObject eventData=new JSONObject();
                                new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"NewMainEndLevelView","successNext",eventData.toString()));
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            // leaves the button state as it is while the next level opens
                            break;
                        }else{
                            try{
                                JSONObject eventData=new JSONObject();
                                new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"NewMainEndLevelView","noEnergy",eventData.toString()));
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            mainActivity.showEnergyView();
                        }
                    }
                }
                // The left button opens the shop, except in EDIT mode.
                if(isOnShopButton && isOnShopButton(x,y)&& mainActivity.appMode != GameEndActivity.EDIT.intValue()){
                    mainActivity.stopMp4();
                    try{
                        JSONObject eventData=new JSONObject();
                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"NewMainEndLevelView","shopButton",eventData.toString()));
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    mainActivity.showShopView();
                }
                // The bottom wisdom strip reacts only when wisdom is active, and takes one of
                // three paths depending on which app is running and what is installed.
                if(isOnWisdomButton && isOnWisdomButton(x,y) && TotalBaseActivity.wisdomActive){
                    mainActivity.stopMp4();
                    // Inside the wisdom app itself, the music restarts and a reversed overlay fade
                    // begins. onDraw then opens the intro view once the overlay is opaque.
                    if(mainActivity.getPackageName().equals(RankApiMethods.wisdomLandPackage)){
                        mainActivity.stopMp3();
                        mainActivity.startMp3();
                        fadeStep=-MainMenuView.FADE_STEP;
                        alpha=0;
                        invalidate();
                        try{
                            JSONObject eventData=new JSONObject();
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"NewMainEndLevelView","wisdomButtonSelf",eventData.toString()));
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    else if (appInstalled(RankApiMethods.wisdomLandPackage)){
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(RankApiMethods.wisdomLandPackage,
                                "ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.GameSplashActivity"));
                        intent.putExtra("land","");
                        mainActivity.startActivity(intent);
                        try{
                            JSONObject eventData=new JSONObject();
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"NewMainEndLevelView","wisdomButtonInstalled",eventData.toString()));
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        // Otherwise a full-screen install prompt is added; onBackPressed can
                        // remove it.
                        wisdomLandInstallRankView=new WisdomLandInstallRankView(mainActivity);
                        mainActivity.getViewRoot().addView(wisdomLandInstallRankView);
                        wisdomLandInstallRankView.getLayoutParams().width=mainActivity.panelWidth;
                        wisdomLandInstallRankView.getLayoutParams().height=mainActivity.panelHeight;
                        wisdomLandInstallRankView.setX(0);
                        wisdomLandInstallRankView.setY(0);
                        try{
                            JSONObject eventData=new JSONObject();
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"NewMainEndLevelView","wisdomButtonNotInstalled",eventData.toString()));
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                // Both top HUD circles are tappable: coins open the shop, and energy opens the
                // energy view.
                if(isOnCoinButton && isOnCoinButton(x,y)) {
                    mainActivity.stopMp4();
                    try{
                        JSONObject eventData=new JSONObject();
                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"NewMainEndLevelView","shopCoin",eventData.toString()));
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    mainActivity.showShopView();
                }
                if(isOnEnergyButton && isOnEnergyButton(x,y)){
                    mainActivity.stopMp4();
                    try{
                        JSONObject eventData=new JSONObject();
                        eventData.put("energy",energy);
                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"NewMainEndLevelView","energyButton",eventData.toString()));
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    mainActivity.showEnergyView();
                }
                // isOnWisdomButton is left set here, and the wisdom fade dispatch in onDraw reads
                // it.
                isOnNextButton=false;
                isOnMenuButton=false;
                isOnShopButton=false;
                isOnCoinButton=false;
                isOnEnergyButton=false;
                invalidate();
                break;
            default:
                break;
        }

        return true;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    /**
     * Recycles each bitmap decoded in the constructor and nulls the field. onDraw and the hit
     * tests read these bitmaps, so call this only once the view no longer draws or takes touches.
     */
    public void releaseBitmap() {
        if (wisdomText != null) {
            wisdomText.recycle();
            wisdomText = null;
        }
        if (wisdomLeft != null) {
            wisdomLeft.recycle();
            wisdomLeft = null;
        }
        if (wisdomRight != null) {
            wisdomRight.recycle();
            wisdomRight = null;
        }
        if (scoreSmallCoin != null) {
            scoreSmallCoin.recycle();
            scoreSmallCoin = null;
        }
        if(scoreBigCoin!=null){
            scoreBigCoin.recycle();
            scoreBigCoin=null;
        }
        if(coinCircle!=null){
            coinCircle.recycle();
            coinCircle=null;
        }
        if(transCircle!=null){
            transCircle.recycle();
            transCircle=null;
        }
        if(numBgCircle!=null){
            numBgCircle.recycle();
            numBgCircle=null;
        }
        if(numBgCircleLong!=null){
            numBgCircleLong.recycle();
            numBgCircleLong=null;
        }
        if(bg1Bitmap!=null){
            bg1Bitmap.recycle();
            bg1Bitmap=null;
        }
        if(buttonsBg!=null){
            buttonsBg.recycle();
            buttonsBg=null;
        }
        if(buttonsBgEn!=null){
            buttonsBgEn.recycle();
            buttonsBgEn=null;
        }
        if(nextTextBitmap!=null){
            nextTextBitmap.recycle();
            nextTextBitmap=null;
        }
        if(shopTextBitmap!=null){
            shopTextBitmap.recycle();
            shopTextBitmap=null;
        }
        if(returnTextBitmap!=null){
            returnTextBitmap.recycle();
            returnTextBitmap=null;
        }
        if(lineBitmap!=null){
            lineBitmap.recycle();
            lineBitmap=null;
        }
        if(starBitmap!=null){
            starBitmap.recycle();
            starBitmap=null;
        }
        if(coinCircleActive!=null){
            coinCircleActive.recycle();
            coinCircleActive=null;
        }
        if(dymondBgActive!=null){
            dymondBgActive.recycle();
            dymondBgActive=null;
        }
        if(dymondBgDeactive!=null){
            dymondBgDeactive.recycle();
            dymondBgDeactive=null;
        }
        if(dymondText!=null){
            dymondText.recycle();
            dymondText=null;
        }
        if(dymondIcon!=null){
            dymondIcon.recycle();
            dymondIcon=null;
        }
        if(nextHardBitmap!=null){
            nextHardBitmap.recycle();
            nextHardBitmap=null;
        }
        if(energyBitmap!=null){
            energyBitmap.recycle();
            energyBitmap=null;
        }
        if(dimondReward!=null){
            dimondReward.recycle();
            dimondReward=null;
        }
        if(plus1!=null){
            plus1.recycle();
            plus1=null;
        }
        if(plus2!=null){
            plus2.recycle();
            plus2=null;
        }
        if(plus3!=null){
            plus3.recycle();
            plus3=null;
        }
        if(plus4!=null){
            plus4.recycle();
            plus4=null;
        }
        if(plus5!=null){
            plus5.recycle();
            plus5=null;
        }
    }
    /**
     * True when the package manager finds the package. NameNotFoundException is printed and
     * reported as false.
     */
    private boolean appInstalled(String uri){
        PackageManager pm = mainActivity.getPackageManager();
        boolean app_installed;
        try{

            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            app_installed = false;
        }

        return app_installed;
    }
    /**
     * Shows a loading overlay, then submits the answer only if the wisdom app is installed and a
     * user id exists. Otherwise it shows an error dialog with code E1. The retry handlers remove
     * their dialog and call this method again, so every attempt adds a fresh loading overlay.
     */
    public void submitAnswer(final int levelNumber, final String levelAnswer) {
        loadingDialogRankView=new LoadingDialogRankView(mainActivity);
        loadingDialogRankView.resetLoading();
        mainActivity.getViewRoot().addView(loadingDialogRankView);
        loadingDialogRankView.getLayoutParams().width = mainActivity.panelWidth;
        loadingDialogRankView.getLayoutParams().height = mainActivity.panelHeight;
        loadingDialogRankView.setX(0);
        loadingDialogRankView.setY(0);
        if(appInstalled(RankApiMethods.wisdomLandPackage) && GetDeviceCode.getUserDbId(mainActivity)!=null) {
            rankApiMethods.SubmitAnswer(levelNumber, levelAnswer, new SubmitAnswerListener() {
                @Override
                public void onSuccess() {
                    // levelNumber is one-based, so index levelNumber - 1 is this level. The id is
                    // added only if missing, so repeated successes keep the list free of
                    // duplicates.
                    if (!levelsDimondsIds.contains(levelObjects.get(levelNumber - 1).getId())) {
                        levelsDimondsIds.add(levelObjects.get(levelNumber - 1).getId());
                    }
                    // Persists the updated id list to the same register it was loaded from.
                    if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue())
                        mainActivity.dataRegister.storeItForMe("dimonds_gotten_levels", "" + NewMainGameView.arrayListTojsonArrayString(levelsDimondsIds));
                    else
                        mainActivity.dataReleaseRegister.storeItForMe("dimonds_gotten_levels", "" + NewMainGameView.arrayListTojsonArrayString(levelsDimondsIds));

                    mainActivity.getViewRoot().removeView(loadingDialogRankView);

                    // Zeroing the timer starts the reward animation in onDraw, alongside the
                    // reward sound.
                    rewardAnimTimer=0;
                    mainActivity.startMpReward();
                    try{
                        JSONObject eventData=new JSONObject();
                        eventData.put("result","success");
                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"NewMainEndLevelView","submitAnswerResult",eventData.toString()));
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ErrorObject errorObject) {
                    handleError(errorObject);

                }

                @Override
                public void onException(Exception exception) {
                    exception.printStackTrace();
                    // A network failure becomes an ErrorObject with code E2, so it follows the
                    // same dialog path as a server error.
                    ErrorObject errorObject = new ErrorObject("خطا در برقراری ارتباط، اتصال اینترنت خود را بررسی کنید.", "E2", false, true, false);
                    errorObject.setException(exception);
                    handleError(errorObject);
                }
                // Shared by server errors and exceptions: the loading overlay goes, the result is
                // logged when a code exists, and an error dialog with a retry option is added.
                public void handleError(ErrorObject errorObject){
                    mainActivity.getViewRoot().removeView(loadingDialogRankView);
                    if(!errorObject.getCode().equals("")) {
                        try {
                            JSONObject eventData = new JSONObject();
                            eventData.put("result", "error");
                            eventData.put("code", errorObject.getCode());
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainEndLevelView", "submitAnswerResult", eventData.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Code SAR13 records this level's diamond as collected, exactly as onSuccess
                    // does, before the dialog is shown.
                    if(errorObject.getCode().equals("SAR13")){
                        if (!levelsDimondsIds.contains(levelObjects.get(levelNumber - 1).getId())) {
                            levelsDimondsIds.add(levelObjects.get(levelNumber - 1).getId());
                        }
                        if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue())
                            mainActivity.dataRegister.storeItForMe("dimonds_gotten_levels", "" + NewMainGameView.arrayListTojsonArrayString(levelsDimondsIds));
                        else
                            mainActivity.dataReleaseRegister.storeItForMe("dimonds_gotten_levels", "" + NewMainGameView.arrayListTojsonArrayString(levelsDimondsIds));

                    }
                    errorDialogRankView = new ErrorDialogRankView(mainActivity);
                    mainActivity.getViewRoot().addView(errorDialogRankView);
                    errorDialogRankView.getLayoutParams().width = mainActivity.panelWidth;
                    errorDialogRankView.getLayoutParams().height = mainActivity.panelHeight;
                    errorDialogRankView.setX(0);
                    errorDialogRankView.setY(0);
                    errorDialogRankView.setErrorObject(errorObject, new ErrorDialogListener() {
                        @Override
                        public void onRetry() {
                            mainActivity.getViewRoot().removeView(errorDialogRankView);
                            submitAnswer(levelNumber, levelAnswer);
                        }

                        @Override
                        public void onSupport () {

                        }

                        @Override
                        public void onHome() {

                        }
                    });
                }
            });
        }else{ // wisdom app not installed or no user id
            // Without the app or a user id no request is made; the loading overlay is removed
            // right away.
            mainActivity.getViewRoot().removeView(loadingDialogRankView);
            ErrorObject errorObject = new ErrorObject("برای دریافت الماس این مرحله باید به سرزمین دانایی یک بار سر زده باشید.",
                    "E1", false, false, false);
            errorDialogRankView = new ErrorDialogRankView(mainActivity);
            mainActivity.getViewRoot().addView(errorDialogRankView);
            errorDialogRankView.getLayoutParams().width = mainActivity.panelWidth;
            errorDialogRankView.getLayoutParams().height = mainActivity.panelHeight;
            errorDialogRankView.setX(0);
            errorDialogRankView.setY(0);
            try{
                JSONObject eventData=new JSONObject();
                eventData.put("result","error");
                eventData.put("code",errorObject.getCode());
                new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity,"NewMainEndLevelView","submitAnswerResult",eventData.toString()));
            }catch(Exception e){
                e.printStackTrace();
            }
            errorDialogRankView.setErrorObject(errorObject, new ErrorDialogListener() {
                @Override
                public void onRetry() {
                    mainActivity.getViewRoot().removeView(errorDialogRankView);
                    submitAnswer(levelNumber, levelAnswer);
                }

                @Override
                public void onSupport() {

                }

                @Override
                public void onHome() {

                }
            });
        }
    }

    /**
     * Stops both sounds when the view leaves the window, whichever exit path removed it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mainActivity.stopMp4();
        mainActivity.stopWin();
    }
    /**
     * Half-open rectangle tests, left and top inclusive. This one uses the diamond background's
     * size even when the plain return button is drawn.
     */
    public boolean isOnMenuButton(float x,float y){
        return x>=menuButtonX && x<menuButtonX+dymondBgActive.getWidth() && y>=menuButtonY && y<menuButtonY+dymondBgActive.getHeight();
    }
    public boolean isOnNextButton(float x,float y){
        return x>=nextButtonX && x<nextButtonX+buttonsBg.getWidth() && y>=nextButtonY && y<nextButtonY+buttonsBg.getHeight();
    }
    public boolean isOnShopButton(float x,float y){
        return x>=replyButtonX && x<replyButtonX+buttonsBg.getWidth() && y>=replyButtonY && y<replyButtonY+buttonsBg.getHeight();
    }
    public boolean isOnCoinButton(float x,float y){
        return x>=coinBgX && x<coinBgX + transCircle.getWidth() && y>=coinBgY && y<coinBgY + transCircle.getHeight();
    }
    public boolean isOnEnergyButton(float x,float y){
        return x>=energyBgX && x<energyBgX + transCircle.getWidth() && y>=energyBgY && y<energyBgY + transCircle.getHeight();
    }
    /**
     * The wisdom area is the full-width bottom strip as tall as wisdomRight.
     */
    public boolean isOnWisdomButton(float x,float y){
        return x>=0 && x<(mainActivity.panelWidth+0) && y>=mainActivity.panelHeight-wisdomRight.getHeight() && y < mainActivity.panelHeight;
    }
    /**
     * Back closes an attached error dialog first, then the install prompt, restarting the menu
     * music. Only when neither is showing does it start the exit fade, which ends in the view
     * chosen at the bottom of onDraw.
     */
    public void onBackPressed(){
            if(errorDialogRankView!=null && errorDialogRankView.getParent()!=null) {
                mainActivity.getViewRoot().removeView(errorDialogRankView);
                mainActivity.stopAll();
                mainActivity.startMp2();
            }else if(wisdomLandInstallRankView!=null && wisdomLandInstallRankView.getParent()!=null) {
                mainActivity.getViewRoot().removeView(wisdomLandInstallRankView);
                mainActivity.stopAll();
                mainActivity.startMp2();
            }else{
                fadeStep=-MainMenuView.FADE_STEP;
                alpha=0;
                invalidate();
            }
    }

    /**
     * Lets the activity refresh the energy that the Next tap checks, for example after the energy
     * view changes it.
     */
    public void setEnergy(int energy) {
        this.energy = energy;
    }
}
