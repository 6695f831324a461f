/*
 * Hosts the whole game on one Android activity whose AbsoluteLayout root swaps full-screen views
 * in and out, while an integer activeMode records which screen is current so that back presses,
 * pause and resume reach the right view. Most screen switches post their add and remove work to a
 * later UI pass but set activeMode at once. Overlays such as energy, choice, toast and shop are
 * stacked on top and remember the mode to return to. Each track has its own MediaPlayer field:
 * start methods create a player only when isSoundActive is set, stop methods stop, release and
 * null it, and stopAll clears the music tracks before a new one starts. Lifecycle callbacks
 * release music on pause, then on resume regenerate energy from stored timestamps and restart the
 * track that fits activeMode, reading energy from dataRegister or dataReleaseRegister depending on
 * appMode.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.gametheme.core.data.DataReleaseRegister;
import ir.lorlelia.appche.themes.gametheme.core.data.GameConstantParams;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.end.NewMainEndLevelView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.game.MainChoiceView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.game.NewMainGameView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.intro.MainIntroView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.level.EnergyAlarm;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.level.MainEnergyView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.level.MainLevelView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.loading.MainLoadingView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.MainMenuView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.CustomToastRankView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.MainRankView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameStatus;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.shop.NewMainShopView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.setting.MainSettingView;

import java.io.File;

import org.json.JSONObject;

/**
 * TotalBaseActivity
 * switches between the game's views and manages their sounds
 */

public class TotalBaseActivity extends Activity {

    // views
    public MainEnergyView mainEnergyView;
    public NewMainGameView mainGameView;
    public MainSettingView mainSettingView;
    public MainLevelView mainLevelView;
    public MainMenuView mainMenuView;
    public NewMainEndLevelView newMainEndLevelView;
    /**
     * Parent of every screen. Show methods either clear it or stack an overlay on it, so the child
     * added last is drawn on top.
     */
    public AbsoluteLayout viewRoot;
    MainChoiceView mainChoiceView;
    MainSplashView mainSplashView;
    MainLoadingView mainLoadingView;
    private MainIntroView mainIntroView;
    NewMainShopView mainShopView;
    public CustomToastRankView customToastRankView;
    public MainRankView mainRankView;


    // variables
    JSONObject jsonObjectGameData = null;
    /**
     * Values for appMode. In any mode other than RELEASE, handleEnergy uses dataRegister and
     * startMp1 may load an external music file; in RELEASE, handleEnergy uses dataReleaseRegister
     * and startMp1 always uses the bundled track.
     */
    public final static Integer EDIT = 0;
    public final static Integer DEMO = 1;
    public final static Integer RELEASE = 2;
    public int appMode;
    public static boolean wisdomActive=false;
    public int panelWidth, panelHeight;
    /**
     * Holds one of the view-id constants below. onBackPressed, resumeMusic, onPause and onResume
     * branch on it, and each show method sets it.
     */
    public int activeMode = 0;
    /**
     * Gate for every start method. When it is false, no player is created and the field keeps its
     * previous value, which is null after a stop.
     */
    boolean isSoundActive;
    /**
     * Intro video position in milliseconds, captured in onPause and sought back to in onResume.
     */
    float stopPosition;
    /**
     * Snapshot of the end-of-level screen, taken by showIntroView when the intro is not entered
     * from the menu. The no-argument showLevelEndView rebuilds that screen from these values.
     */
    int levelOld;
    String answerOld;
    /**
     * Modes to restore when an overlay closes. The shop and toast overlays share
     * beforeShopActiveMode; the energy overlay uses beforeEnergyActiveMode.
     */
    int speedScoreOld, attenScoreOld, beforeShopActiveMode, beforeEnergyActiveMode;
    boolean hasReallyFinishedOld;
    /**
     * Appended directly to path in startMp1, so path must end with a separator for the external
     * file to be found.
     */
    public static String totalBgMusicRelativePath = "musics/bg.mp3";
    public static String shopDeactiveText = "این بخش در زمان انتشار بازی توسط استودیو نمونه فعال خواهد شد";
    private Bitmap rightArrowBitmap, leftArrowBitmap;
    public String path;
    /**
     * String key-value stores accessed through giveItToMe and storeItForMe. handleEnergy picks one
     * by appMode, while showRate always reads its market key from dataRegister.
     */
    public DataRegister dataRegister;
    public DataReleaseRegister dataReleaseRegister;
    /**
     * Identifiers stored in activeMode and compared with == in every branch on the current screen.
     */
    public static int LEVELVIEW = 1;
    public static int MENUVIEW = 2;
    public static int SETTINGVIEW = 3;
    public static int GAMEVIEW = 4;
    public static int ENDLEVELVIEW = 5;
    public static int SPLASHVIEW = 6;
    public static int LOADINGVIEW = 6;
    public static int SHOPPINGVIEW = 7;
    public static int RANKVIEW = 8;
    public static int INTROVIEW = 9;
    public static int ENERGYVIEW = 10;
    public static int CHOICEVIEW = 11;
    public static int TOASTVIEW=12;


    // sounds
    public MediaPlayer zoneMusic;
    public MediaPlayer introMusic;
    public MediaPlayer loadingMusic;
    public MediaPlayer levelupMusic;
    public MediaPlayer levelupnewMusic;
    public MediaPlayer personalMusic;    
    public MediaPlayer gameBgSound;
    MediaPlayer totalBgSound;
    MediaPlayer buttonClick;
    MediaPlayer keyCorrect;
    private MediaPlayer keyBan;
    MediaPlayer keyWrong;
    MediaPlayer counter;
    /**
     * Set in onPause when the countdown beep was playing, so that onResume restarts only a beep
     * that was actually interrupted.
     */
    private boolean counterPaused;
    MediaPlayer oceanSound;
    MediaPlayer dialogSound;
    MediaPlayer profileSound;
    MediaPlayer rankingSound;
    public MediaPlayer bombMusic;
    MediaPlayer reward;
    public MediaPlayer winSoundEffect;
    public MediaPlayer aboutMusic;
    public MediaPlayer infoMusic;
    public MediaPlayer cardMusic;
    public MediaPlayer viewcardMusic;


    // methods
    public AbsoluteLayout getViewRoot(){
        return viewRoot;
    }

    /**
     * Starts a fresh game for the level while keeping the end-of-level view. Music switches to the
     * gameplay track immediately. The view swap runs on a later UI pass: it replaces the level,
     * end and loading views with a new game view, then re-adds the end view above it.
     */
    public void showGameViewFromEnd(final int level){
        stopAll();
        startMp2();
        // post defers the swap until after the current UI message. The inner runOnUiThread then
        // runs at once, because by then it is already on the UI thread.
        viewRoot.post(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        viewRoot.removeView(mainLevelView);
                        viewRoot.removeView(newMainEndLevelView);
                        viewRoot.removeView(mainLoadingView);
                        mainGameView = new NewMainGameView(TotalBaseActivity.this, level);
                        viewRoot.addView(mainGameView);
                        mainGameView.init();
                        // Re-adding the end view after the game view puts it on top in the
                        // layout's drawing order. Its bitmap is not released, because the same
                        // view is shown again.
                        viewRoot.addView(newMainEndLevelView);

                    }
                });
            }
        });
        // Set synchronously, before the posted swap executes.
        activeMode = GAMEVIEW;
    }

    /**
     * Same swap as showGameViewFromEnd, except that the end-of-level view is dropped and its
     * bitmap freed. The loading view is re-added above the new game so it covers the game until
     * clearLoadingPages removes it.
     */
    public void showGameView(final int level){
        stopAll();
        startMp2();
        viewRoot.post(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewRoot.removeView(mainLevelView);
                        viewRoot.removeView(newMainEndLevelView);
                        if (newMainEndLevelView!=null)
                            newMainEndLevelView.releaseBitmap();
                        viewRoot.removeView(mainLoadingView);
                        mainGameView = new NewMainGameView(TotalBaseActivity.this, level);
                        viewRoot.addView(mainGameView);
                        mainGameView.init();
                        // Added after init so the loading view draws above the fully built game
                        // view.
                        viewRoot.addView(mainLoadingView);
                    }
                });
            }
        });
        activeMode = GAMEVIEW;
    }

    /**
     * Removal is scheduled only while the game view has a parent; once it is detached, further
     * calls do nothing. activeMode is left unchanged.
     */
    public void removeGameView(){
        if (mainGameView!=null && mainGameView.getParent()!=null)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewRoot.removeView(mainGameView);
                }
            });
    }

    /**
     * Works like removeGameView, but also frees the end view's bitmap after detaching it on the UI
     * thread.
     */
    public void removeEndLevelView(){
        if (newMainEndLevelView!=null && newMainEndLevelView.getParent()!=null)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewRoot.removeView(newMainEndLevelView);
                    if (newMainEndLevelView!=null)
                        newMainEndLevelView.releaseBitmap();
                }
            });
    }

    /**
     * Clears every child synchronously, unlike the posted switches, so it must run on the UI
     * thread. SPLASHVIEW also stops onResume from restarting any music.
     */
    public void showSplashView() {
        viewRoot.removeAllViews();
        mainSplashView = new MainSplashView(this);
        viewRoot.addView(mainSplashView);

        activeMode = SPLASHVIEW;
    }

    /**
     * Keeps the menu track when it is already playing, so returning to the menu continues it
     * without a restart. If the track is missing or stopped, all music is stopped and the menu
     * track is started fresh. hasFade is passed to the new view to choose its start animation.
     */
    public void showMainMenuView(final boolean hasFade) {
        if (totalBgSound!=null) {
            if (!totalBgSound.isPlaying()) {
                stopAll();
                startMp1();
            }
        }
        else {
            stopAll();
            startMp1();
        }

        activeMode = MENUVIEW;
        viewRoot.post(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new MainMenuView is built on each call and replaces every child.
                        viewRoot.removeAllViews();
                        mainMenuView = new MainMenuView(TotalBaseActivity.this);
                        mainMenuView.setHasStartAnim(hasFade);
                        viewRoot.addView(mainMenuView);

                    }
                });
            }
        });
    }

    /**
     * Synchronous like showSplashView. mainLevelView must exist before either showLevelEndView
     * overload runs, because both read its levelObjects.
     */
    public void showLevelView() {
        viewRoot.removeAllViews();
        mainLevelView = new MainLevelView(this);
        viewRoot.addView(mainLevelView);
        mainLevelView.init();

        activeMode = LEVELVIEW;
    }

    /**
     * When the intro is not entered from the menu, the end-of-level view must already exist. Its
     * level, answer and both scores are copied, and hasReallyFinished is recorded as false, so the
     * no-argument showLevelEndView can rebuild that screen afterwards.
     */
    public void showIntroView(boolean isFromMenu) {
        if (!isFromMenu){
            levelOld = newMainEndLevelView.getLevel();
            answerOld = newMainEndLevelView.getAnswer();
            speedScoreOld = newMainEndLevelView.getSpeedScore();
            attenScoreOld = newMainEndLevelView.getAttenScore();
            hasReallyFinishedOld = false;
        }
        viewRoot.removeAllViews();
        mainIntroView = new MainIntroView(this, isFromMenu);
        viewRoot.addView(mainIntroView);
        mainIntroView.init();
        activeMode = INTROVIEW;
    }


    /**
     * Replaces all children synchronously. addText is called only after the view is attached.
     */
    public void showSettingView() {
        viewRoot.removeAllViews();
        mainSettingView = new MainSettingView(this);
        viewRoot.addView(mainSettingView);
        mainSettingView.addText();
        activeMode = SETTINGVIEW;
    }

    /**
     * Overlays the energy view without removing the current screen and remembers the mode beneath
     * it. A back press removes the overlay and restores that mode, and handleEnergy refreshes this
     * view while the field is non-null.
     */
    public void showEnergyView(){
        beforeEnergyActiveMode = activeMode;
        activeMode=ENERGYVIEW;
        mainEnergyView=new MainEnergyView(this);
        viewRoot.addView(mainEnergyView);
    }

    /**
     * Overlays a choice view for the given game view. A back press removes it and always returns
     * to GAMEVIEW rather than to a saved mode.
     */
    public void showChoiceView(int choice, NewMainGameView view){
        activeMode=CHOICEVIEW;
        mainChoiceView=new MainChoiceView(this, choice, view);
        viewRoot.addView(mainChoiceView);
    }


    /**
     * Restarts the ocean and ranking loops, clears the root, then builds and initialises the rank
     * view. The two loops are then balanced by the view's horizontal scroll through
     * mixOceanRanking, which reads scrollView and mapRankView, so init must come first.
     */
    public void showRankView(boolean networkBased, int heightContent, GameStatus callType, boolean isRefresh) {
        stopAll();
        startOcean();
        startRanking();
        viewRoot.removeAllViews();
        mainRankView = new MainRankView(this, networkBased, heightContent, callType, isRefresh);
        mainRankView.init();

        activeMode = RANKVIEW;
        mixOceanRanking(mainRankView.scrollView.getScrollX());
    }

    /**
     * Restarts both rank loops and skips the ranking loop one second in. The seek is guarded by
     * isSoundActive because startRanking creates no player when sound is off.
     */
    public void setRankOceanRankingSound() {
        stopAll();
        startOcean();
        startRanking();
        if (isSoundActive){
            rankingSound.seekTo(1000);
        }

        mixOceanRanking(mainRankView.scrollView.getScrollX());
    }

    /**
     * Maps a volume from 0 to 99 onto a logarithmic gain, 1 - ln(100 - volume) / ln(100). For 99
     * this gives 1 - 0 = 1; for 49.5 about 1 - 0.852 = 0.148; for 1 about 0.002. The gain
     * therefore stays low until the volume nears the top of the range.
     */
    public void setOceanSoundVolume(float volume){
        float volumeControl=(float)(Math.log(100-volume)/Math.log(100));

        if (oceanSound != null)
            oceanSound.setVolume(1-volumeControl, 1 - volumeControl);


    }

    /**
     * Same curve as setOceanSoundVolume, applied to the ranking loop when it exists.
     */
    public void setRankingSoundVolume(float volume){
        float volumeControl=(float)(Math.log(100-volume)/Math.log(100));

        if (rankingSound != null)
            rankingSound.setVolume(1 - volumeControl, 1 - volumeControl);

    }

    /**
     * Rebuilds the end-of-level screen from the values saved by showIntroView, without its entry
     * animation. The gameplay track is lowered rather than restarted, to a gain of 1 -
     * ln(5)/ln(50), about 1 - 0.411 = 0.589.
     */
    public void showLevelEndView(){
        float volumeControl;
        volumeControl = (float) (Math.log(50 - 45) / Math.log(50));
        if (gameBgSound!=null){
            gameBgSound.setVolume(1 - volumeControl, 1 - volumeControl);
        }


        viewRoot.post(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // All children are cleared first, whereas the other overload stacks the
                        // end view over the current screen.
                        viewRoot.removeAllViews();


                        newMainEndLevelView = new NewMainEndLevelView(TotalBaseActivity.this, levelOld, answerOld, speedScoreOld, attenScoreOld, hasReallyFinishedOld, mainLevelView.levelObjects);
                        newMainEndLevelView.noAnimMode();
                        viewRoot.addView(newMainEndLevelView);
                    }
                });
            }
        });

        activeMode = ENDLEVELVIEW;
    }

    /**
     * Plays the win effect over a ducked gameplay track and stacks a new end-of-level view over
     * whatever is showing. While the effect plays, the gameplay gain drops to 1 - ln(38)/ln(50),
     * about 1 - 0.930 = 0.070. stopWin first releases any earlier win player.
     */
    public void showLevelEndView(final int level, final String answer, final int speedScore, final int attenScore, final boolean hasReallyFinished) {
        float volumeControl;
        stopWin();
        startWin();
        volumeControl = (float) (Math.log(50 - 12) / Math.log(50));
        if (gameBgSound!=null){
            gameBgSound.setVolume(1 - volumeControl, 1 - volumeControl);
        }
        if (winSoundEffect!=null){
            // The listener reads the gameBgSound field when the effect ends, so it raises
            // whichever gameplay player exists at that moment back to about 0.589.
            winSoundEffect.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    float volumeControl;
                    volumeControl = (float) (Math.log(50 - 45) / Math.log(50));
                    if (gameBgSound!=null){
                        gameBgSound.setVolume(1 - volumeControl, 1 - volumeControl);
                    }
                }
            });
        }


        viewRoot.post(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        newMainEndLevelView = new NewMainEndLevelView(TotalBaseActivity.this, level, answer, speedScore, attenScore, hasReallyFinished, mainLevelView.levelObjects);
                        viewRoot.addView(newMainEndLevelView);
                    }
                });
            }
        });
        activeMode = ENDLEVELVIEW;
    }

    //loading view
    public void showLoadingView(int level){
        activeMode=LOADINGVIEW;
        stopAll();
        mainLoadingView=new MainLoadingView(this, level);
        viewRoot.addView(mainLoadingView);
    }
    /**
     * Synchronous removal, so it must run on the UI thread.
     */
    public void clearLoadingPages(){
        viewRoot.removeView(mainLoadingView);
    }





    // lifecycle
    @Override
    protected void onDestroy() {
        // Releases every music track, then records a destroy event with an empty JSON payload. A
        // failure while storing the event is printed and otherwise ignored.
        super.onDestroy();
        stopAll();
        try {
            JSONObject jsonObject = new JSONObject();
            UserDataStore userDataStore = new UserDataStore(this);
            AppEvent appEvent = new AppEvent(this, "TotalBaseActivity", "destroy", jsonObject.toString());
            userDataStore.storeEvent(appEvent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Outside RELEASE mode, a file at path plus the relative music path replaces the bundled track
     * when it exists on disk. The gain uses minVolume = 3/5 of 50 = 30, giving 1 - ln(20)/ln(50),
     * about 1 - 0.766 = 0.234. Nothing happens when sound is off.
     */
    public void startMp1() {
        if (isSoundActive) {
            String externalMusicPath = path + totalBgMusicRelativePath;

            if (appMode != RELEASE) {
                File file = new File(externalMusicPath);
                if (file.exists()) {
                    totalBgSound = MediaPlayer.create(this, Uri.parse(externalMusicPath));
                } else {
                    totalBgSound = MediaPlayer.create(this, R.raw.bg1);
                }
            } else {
                totalBgSound = MediaPlayer.create(this, R.raw.bg1);
            }

            float maxVolume = 50;
            float minVolume = 3 * maxVolume / 5;
            float volumeControl = (float) (Math.log(maxVolume - minVolume) / Math.log(maxVolume));
            totalBgSound.setVolume(1 - volumeControl, 1 - volumeControl);

            totalBgSound.start();
            totalBgSound.setLooping(true);
        }
    }

    /**
     * Creates and loops the gameplay track at the same gain as the menu track, about 0.234.
     * showGameView runs stopAll first, which releases any previous gameplay player.
     */
    public void startMp2() {
        if (isSoundActive) {
            gameBgSound = MediaPlayer.create(this, R.raw.gameplay);
            float maxVolume = 50;
            float minVolume = 3 * maxVolume / 5;
            float volumeControl = (float) (Math.log(maxVolume - minVolume) / Math.log(maxVolume));
            gameBgSound.setVolume(1 - volumeControl, 1 - volumeControl);

            gameBgSound.start();
            gameBgSound.setLooping(true);
        }
    }

    /**
     * Plays the click once at a gain of 1 - ln(50 - 33.3)/ln(50), about 1 - 0.719 = 0.281. The
     * previous click player is not released here; showShopView calls stopMp3 before this.
     */
    public void startMp3() {
        if (isSoundActive) {
            buttonClick = MediaPlayer.create(this, R.raw.click);

            float maxVolume = 50;
            float minVolume = 2 * maxVolume / 3;
            float volumeControl = (float) (Math.log(maxVolume - minVolume) / Math.log(maxVolume));
            buttonClick.setVolume(1 - volumeControl, 1 - volumeControl);

            buttonClick.start();
        }
    }

    /**
     * Releases the previous correct-key player before creating a new one, so rapid key presses
     * restart the sound with at most one such player alive. The gain is about 0.281, as for the
     * click.
     */
    public void startMpKeyCorrect() {
        if (isSoundActive) {
            if (keyCorrect != null)
                keyCorrect.release();
            keyCorrect = MediaPlayer.create(this, R.raw.correct);
            float maxVolume = 50;
            float minVolume = 2 * maxVolume / 3;
            float volumeControl = (float) (Math.log(maxVolume - minVolume) / Math.log(maxVolume));
            keyCorrect.setVolume(1 - volumeControl, 1 - volumeControl);

            keyCorrect.start();
        }
    }

    /**
     * No gain is set, so the reward plays at the player's default volume. The field is overwritten
     * on each call.
     */
    public void startMpReward() {
        if (isSoundActive) {
            reward = MediaPlayer.create(this, R.raw.reward);
            reward.start();
        }
    }

    /**
     * Same release-then-create pattern as startMpKeyCorrect, at default volume.
     */
    public void startMpKeyBlock() {
        if (isSoundActive) {
            if (keyBan != null)
                keyBan.release();
            keyBan = MediaPlayer.create(this, R.raw.keyban);
            keyBan.start();
        }
    }

    /**
     * Same release-then-create pattern as startMpKeyCorrect, at the same gain of about 0.281.
     */
    public void startMpKeyWrong() {
        if (isSoundActive) {
            if (keyWrong != null)
                keyWrong.release();
            keyWrong = MediaPlayer.create(this, R.raw.wrong);

            float maxVolume = 50;
            float minVolume = 2 * maxVolume / 3;
            float volumeControl = (float) (Math.log(maxVolume - minVolume) / Math.log(maxVolume));
            keyWrong.setVolume(1 - volumeControl, 1 - volumeControl);

            keyWrong.start();
        }
    }

    /**
     * Loops the countdown beep at a gain of 1 - ln(25)/ln(50), about 1 - 0.823 = 0.177. stopAll
     * does not touch this player. In this class it is stopped by stopMp4, called from
     * removeShopView and returnToBeforeShop, and it is paused and resumed across onPause and
     * onResume.
     */
    public void startMp4() {
        if (isSoundActive) {
            counter = MediaPlayer.create(this, R.raw.beep);

            float volumeControl = (float) (Math.log(50 - 25) / Math.log(50));
            counter.setVolume(1 - volumeControl, 1 - volumeControl);


            counter.start();
            counter.setLooping(true);
        }
    }

    /**
     * Creates a new win player on each call. showLevelEndView calls stopWin before this.
     */
    public void startWin() {
        if (isSoundActive) {
            winSoundEffect = MediaPlayer.create(this, R.raw.win);
            winSoundEffect.start();
        }
    }

    /**
     * The raw resource is looked up by name at run time through getIdentifier instead of through
     * R, as in the other named-track start methods.
     */
    public void startOcean() {
        if (isSoundActive) {
            oceanSound = MediaPlayer.create(this, this.getResources().getIdentifier("ocean", "raw", this.getPackageName()));
            oceanSound.start();
            oceanSound.setLooping(true);
        }
    }

    /**
     * Loops the dialog track; stopAll stops it along with the other music.
     */
    public void startDialog() {
        if (isSoundActive) {
            dialogSound = MediaPlayer.create(this, R.raw.dialog);
            dialogSound.start();
            dialogSound.setLooping(true);
        }
    }
    public void startProfile() {
        if (isSoundActive) {
            profileSound = MediaPlayer.create(this, this.getResources().getIdentifier("profile", "raw", this.getPackageName()));
            profileSound.start();
            profileSound.setLooping(true);
        }
    }
    public void startRanking() {
        if (isSoundActive) {
            rankingSound = MediaPlayer.create(this, this.getResources().getIdentifier("ranking", "raw", this.getPackageName()));
            rankingSound.start();
            rankingSound.setLooping(true);
        }
    }

    /**
     * Cross-fades the two rank loops by scroll position. place divided by the map view's x gives a
     * fraction; values at or below 0 become 0.01, and values at or above 1 are pinned. At 0.01 the
     * ocean gets volume 0.99 (gain about 0.002) and ranking gets 98.01 (gain 1 - ln(1.99)/ln(100),
     * about 0.851). At 1 or more, the ocean plays at gain 1 and ranking at about 0.002.
     */
    public void mixOceanRanking(float place) {
        float maxPlace = mainRankView.mapRankView.getX();
        float volumePercent = place / maxPlace;

        if (volumePercent <= 0){
            volumePercent = 0.01f;
        }
        if (volumePercent >= 1){
            setOceanSoundVolume(99);
            setRankingSoundVolume(1);
        }else{
            setOceanSoundVolume(99 * volumePercent);
            setRankingSoundVolume(99 * (1-volumePercent));
        }
    }

    /**
     * Stops and releases each track that has a stop call here. The click, key, reward, win and
     * countdown players are not included, so a short effect or the beep keeps playing across
     * screen changes.
     */
    public void stopAll() {
        stopMp1();
        stopMp2();
        stopOcean();
        stopDialog();
        stopProfile();
        stopRanking();
        stopBomb();
        stopLoading();
        stopZone();
        stopAbout();
        stopCard();
        stopIntro();
        stopInfo();
        stopLevelup();
        stopPersonal();
        stopViewCard();
        stopLevelUpNew();

    }

    /**
     * Stop, release, then null. Nulling lets later checks tell a released player from a live one,
     * so repeated stop calls do nothing. Every stop method below follows this pattern.
     */
    public void stopMp1() {
        if (totalBgSound != null) {
            totalBgSound.stop();
            totalBgSound.release();
            totalBgSound = null;
        }
    }

    public void stopMp2() {
        if (gameBgSound != null) {
            gameBgSound.stop();
            gameBgSound.release();
            gameBgSound = null;
        }
    }

    public void stopOcean() {
        if (oceanSound != null) {
            oceanSound.stop();
            oceanSound.release();
            oceanSound = null;
        }
    }

    public void stopDialog() {
        if (dialogSound != null) {
            dialogSound.stop();
            dialogSound.release();
            dialogSound = null;
        }
    }

    public void stopProfile() {
        if (profileSound != null) {
            profileSound.stop();
            profileSound.release();
            profileSound = null;
        }
    }
    public void stopRanking() {
        if (rankingSound != null) {
            rankingSound.stop();
            rankingSound.release();
            rankingSound = null;
        }
    }

    public void stopMp3() {
        if (buttonClick != null) {
            buttonClick.stop();
            buttonClick.release();
            buttonClick = null;
        }
    }

    public void stopMp4() {
        if (counter != null) {
            counter.stop();
            counter.release();
            counter = null;
        }
    }

    public void stopWin(){
        if (winSoundEffect !=null){
            winSoundEffect.stop();
            winSoundEffect.release();
            winSoundEffect = null;
        }
    }

    public boolean isSoundActive() {
        return isSoundActive;
    }

    /**
     * Changes only the flag. Players that are already running keep playing until they are stopped.
     */
    public void setSoundActive(boolean isActive) {
        this.isSoundActive = isActive;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music is released on pause, and resumeMusic creates it again. The intro video keeps its
        // position so it can continue on resume. A playing counter beep is paused and continues on resume.
        stopAll();
        // Read after stopAll, which leaves the countdown player untouched.
        counterPaused = counter != null && counter.isPlaying();
        if (counterPaused)
            counter.pause();
        // mainIntroView is used only in intro mode, where showIntroView has created it.
        if (activeMode == INTROVIEW){
            if (mainIntroView.getVideoView().getVisibility() == View.VISIBLE){
                stopPosition = mainIntroView.getVideoView().getCurrentPosition();
                mainIntroView.getVideoView().pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarted before the try block, so a failure in handleEnergy cannot keep the beep from
        // resuming.
        if (counterPaused && counter != null)
            counter.start();
        // Any exception, such as an unparsable stored energy value, skips the remaining video or
        // music resume and is only printed.
        try {
            handleEnergy();
            if (activeMode == INTROVIEW) {
                if (mainIntroView.getVideoView().getVisibility() == View.VISIBLE) {
                    mainIntroView.getVideoView().seekTo((int) stopPosition);
                    mainIntroView.getVideoView().start();
                }
            }else if (activeMode != SPLASHVIEW){
                resumeMusic();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Regenerates energy from elapsed time, one unit per ENERGY_GAP_TIME_MIN minutes since
     * energy_date. energy_date holds the start of the current regeneration interval, or -1 when
     * energy is full and nothing is counting. For example, with a 10-minute gap and 25 minutes
     * elapsed, joinedTime is 2, energy rises by 2, and the new date is the old one plus 20
     * minutes, so the 5 leftover minutes count toward the next unit.
     */
    public void handleEnergy(){
        long totalDate;
        // Both keys are stored as decimal strings. A missing or non-numeric value makes the parse
        // throw, which onResume catches.
        if (appMode != RELEASE)
            totalDate = Long.parseLong(dataRegister.giveItToMe("energy_date"));
        else
            totalDate = Long.parseLong(dataReleaseRegister.giveItToMe("energy_date"));
        long totalEnergy;
        if (appMode != RELEASE)
            totalEnergy = Integer.parseInt(dataRegister.giveItToMe("energy"));
        else
            totalEnergy = Integer.parseInt(dataReleaseRegister.giveItToMe("energy"));

        if (totalDate != -1) {
            // elapsedRealtime counts from boot, so stored dates are on that clock rather than wall
            // time.
            long currentMiliSecond = SystemClock.elapsedRealtime();
            long deltaTime = currentMiliSecond - totalDate;

            // A negative delta means the stored date is later than the current boot clock, as
            // after a reboot. The whole uptime is then counted from a date of 0.
            if (deltaTime < 0){
                deltaTime = SystemClock.elapsedRealtime();
                totalDate = 0;
            }

            // Integer division keeps only whole intervals.
            long joinedTime = (int) (deltaTime / (GameConstantParams.ENERGY_GAP_TIME_MIN * 60 * 1000));

            totalEnergy += joinedTime;

            long remindedTime;

            // Advances the date only by the intervals consumed, so partial progress carries over.
            remindedTime = totalDate + GameConstantParams.ENERGY_GAP_TIME_MIN * 60 * 1000 * joinedTime;

            // At or above MAX_ENERGY, the count is capped and the date set to -1, which skips
            // regeneration on later calls.
            if (totalEnergy >= GameConstantParams.MAX_ENERGY) {
                totalEnergy = GameConstantParams.MAX_ENERGY;
                remindedTime = -1;
            }

            if (totalEnergy < 0) {
                totalEnergy = 0;
            }
            // restart the energy alarm
            EnergyAlarm.cancelAlarm(this);
            int counterAlarm = (int) (GameConstantParams.MAX_ENERGY - totalEnergy);
            if (counterAlarm != 0) {
                EnergyAlarm.startCounter(this, (int) (GameConstantParams.MAX_ENERGY - totalEnergy));
            }

            // Energy and the new date are written back to the same store they were read from.
            if (appMode != RELEASE)
                dataRegister.storeItForMe("energy", totalEnergy + "");
            else
                dataReleaseRegister.storeItForMe("energy", totalEnergy + "");
            if (appMode != RELEASE)
                dataRegister.storeItForMe("energy_date", remindedTime + "");
            else
                dataReleaseRegister.storeItForMe("energy_date", remindedTime + "");

            // Open views that display energy are refreshed in place.
            if (mainEnergyView != null) {
                mainEnergyView.setEnergy((int) totalEnergy);
                mainEnergyView.setEnergyDate(remindedTime);
                mainEnergyView.invalidate();
            }
            if (mainLevelView != null) {
                mainLevelView.setEnergy((int) totalEnergy);
                mainLevelView.invalidate();
            }
            if (newMainEndLevelView != null) {
                newMainEndLevelView.setEnergy((int) totalEnergy);
                newMainEndLevelView.invalidate();
            }
        }
    }

    /**
     * Chooses the track for the current mode. The game and end screens get the gameplay track,
     * ranking defers to the rank view's handler, the menu defers to the menu view's onResume, and
     * every other mode gets the menu track. Exceptions, such as a null view field, are printed and
     * swallowed.
     */
    public void resumeMusic(){
        try {
            if (activeMode == GAMEVIEW || activeMode== ENDLEVELVIEW) {
                startMp2();
            } else if (activeMode == RANKVIEW) {
                mainRankView.handleOnResumeMusic();

            } else if (activeMode == MENUVIEW) {
                mainMenuView.onResume();
            } else {
                startMp1();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds a store rating intent for this package. Outside RELEASE the default entity is always
     * used; in RELEASE the iapMarket key picks it, falling back to the default when the key is
     * absent. Only two entity values are recognised. For any other value the intent stays null,
     * and the exception from startActivity is printed, so nothing opens.
     */
    public void showRate(){
        Intent intent = null;

        String entity = "BAZAAR";

        if (appMode == RELEASE){
            entity = dataRegister.giveItToMe("iapMarket");
            if (entity == null){
                entity = "BAZAAR";
            }
        }


        if (entity.equals("BAZAAR")){
            intent = new Intent(Intent.ACTION_EDIT);
            intent.setData(Uri.parse("bazaar://details?id="+this.getPackageName()));
            intent.setPackage("com.farsitel.bazaar");
        }
        if (entity.equals("MYKET")){
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("myket://comment?id="+this.getPackageName()));
            intent.setPackage("ir.mservices.market");
        }

        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In RELEASE mode, isFree is consulted, and when it returns true the not-active alert activity
     * is started. Whatever that check returns, the click then plays and the shop overlay is added
     * on a posted UI pass.
     */
    public void showShopView() {
        if (appMode == RELEASE)
        if (isFree()){
            Intent i=new Intent(this, NotActiveAlertComponent.class);
            startActivity(i);
        }

        // stopMp3 releases the previous click player before startMp3 creates a new one.
        stopMp3();
        startMp3();

        viewRoot.post(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Saved inside the posted runnable, so it captures activeMode as it is
                        // when the overlay is actually added.
                        beforeShopActiveMode = activeMode;
                        mainShopView = new NewMainShopView(TotalBaseActivity.this);
                        viewRoot.addView(mainShopView);

                        activeMode = SHOPPINGVIEW;
                    }
                });
            }
        });
    }

    /**
     * Reads the application meta-data string under pstr. A match with the fixed literal starts the
     * not-active alert activity and returns true; any other value returns false. If the meta-data
     * or the key is missing, the resulting exception finishes the activity, shows a long toast and
     * leaves the result true.
     */
    public boolean isFree(){
        boolean temp=true;
        try {
            ApplicationInfo ai;
            ai = TotalBaseActivity.this.getPackageManager().getApplicationInfo(TotalBaseActivity.this.getPackageName(), PackageManager.GET_META_DATA);

            if (ai.metaData.getString("pstr").equals("nnp")){
                Intent i=new Intent(this, NotActiveAlertComponent.class);
                startActivity(i);

            }else
                temp=false;
        }catch (Exception e){
            e.printStackTrace();
            finish();
            Toast.makeText(this,"نسخه نامعتبر است",Toast.LENGTH_LONG).show();
        }

        return temp;
    }

    /**
     * Replaces any earlier toast overlay with a new one of the given type and text. The mode
     * beneath it is stored in the field shared with the shop, and the back handler restores that
     * mode.
     */
    public void showToastView(final int type, final String title, final String desc){
        viewRoot.post(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        beforeShopActiveMode = activeMode;
                        getViewRoot().removeView(customToastRankView);
                        customToastRankView=new CustomToastRankView(TotalBaseActivity.this, type);
                        getViewRoot().addView(customToastRankView);
                        customToastRankView.setMessage(desc);
                        customToastRankView.setTitle(title);
                        activeMode = TOASTVIEW;
                    }
                });
            }
        });
    }

    /**
     * Posted counterpart of returnToBeforeShop. It stops the countdown beep, removes the shop
     * overlay if one was created, and restores the saved mode.
     */
    public void removeShopView() {
        viewRoot.post(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopMp4();

                        if (mainShopView != null) {
                            viewRoot.removeView(mainShopView);
                        }
                        activeMode = beforeShopActiveMode;
                    }
                });
            }
        });
    }


    /**
     * Routes back presses by activeMode. Full screens forward to their view's own onBackPressed,
     * overlays are removed here with their saved or fixed mode restored, and splash only logs.
     * Overlay and splash branches record a back event with an empty JSON payload. The default back
     * behaviour is never invoked, so this method itself never closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (activeMode == SPLASHVIEW) {
            try {
                JSONObject jsonObject = new JSONObject();
                UserDataStore userDataStore = new UserDataStore(this);
                AppEvent appEvent = new AppEvent(this, "MainSplashView", "back", jsonObject.toString());
                userDataStore.storeEvent(appEvent);
            }catch (Exception e){
                e.printStackTrace();
            }

        } else if (activeMode == LEVELVIEW) {
            mainLevelView.onBackPressed();
        }else if (activeMode==SETTINGVIEW){
            mainSettingView.onBackPressed();
        } else if (activeMode == ENERGYVIEW){
            try {
                JSONObject jsonObject = new JSONObject();
                UserDataStore userDataStore = new UserDataStore(this);
                AppEvent appEvent = new AppEvent(this, "MainEnergyView", "back", jsonObject.toString());
                userDataStore.storeEvent(appEvent);
            }catch (Exception e){
                e.printStackTrace();
            }

            getViewRoot().removeView(mainEnergyView);
            activeMode = beforeEnergyActiveMode;
        } else if (activeMode == CHOICEVIEW){
            try {
                JSONObject jsonObject = new JSONObject();
                UserDataStore userDataStore = new UserDataStore(this);
                AppEvent appEvent = new AppEvent(this, "MainChoiceView", "back", jsonObject.toString());
                userDataStore.storeEvent(appEvent);
            }catch (Exception e){
                e.printStackTrace();
            }
            getViewRoot().removeView(mainChoiceView);
            activeMode = GAMEVIEW;
        }else if (activeMode == TOASTVIEW){
            getViewRoot().removeView(customToastRankView);
            activeMode = beforeShopActiveMode;
            try {
                JSONObject jsonObject = new JSONObject();
                UserDataStore userDataStore = new UserDataStore(this);
                AppEvent appEvent = new AppEvent(this, "CustomToastRankView", "back", jsonObject.toString());
                userDataStore.storeEvent(appEvent);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (activeMode == GAMEVIEW) {
            // The game view's back handler is wrapped so that an exception there is printed
            // instead of propagating.
            try {
                mainGameView.onBackPressed();
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (activeMode == ENDLEVELVIEW) {
            newMainEndLevelView.onBackPressed();
        } else if (activeMode == SHOPPINGVIEW) {
            mainShopView.onBackPressed();
        } else if (activeMode == INTROVIEW) {
            mainIntroView.onBackPressed();
        } else if (activeMode == RANKVIEW) {
            mainRankView.onBackPressed();
        } else if (activeMode == MENUVIEW){
            mainMenuView.onBackPressed();
        }
    }

    /**
     * Synchronous removal through the shop view's parent. mainShopView must be attached, because
     * getParent is cast and used directly.
     */
    public void returnToBeforeShop() {
        stopMp4();
        ((AbsoluteLayout) mainShopView.getParent()).removeView(mainShopView);
        activeMode = beforeShopActiveMode;
    }

    /**
     * stopAll runs first so this track plays alone, then a looping player is created if sound is
     * on. The named-track start methods below follow the same pattern.
     */
    public void startBomb(){
        stopAll();
        if (isSoundActive){
            bombMusic=MediaPlayer.create(this, this.getResources().getIdentifier("bomb_active", "raw", this.getPackageName()));
            bombMusic.setLooping(true);
            bombMusic.start();
        }
    }

    public void stopBomb(){
        if (bombMusic!=null){
            bombMusic.stop();
            bombMusic.release();
            bombMusic=null;
        }
    }

    /**
     * Started separately from showLoadingView, which only stops music.
     */
    public void startLoading(){
        stopAll();
        if (isSoundActive){
            loadingMusic=MediaPlayer.create(this, this.getResources().getIdentifier("loading_music", "raw", this.getPackageName()));
            loadingMusic.setLooping(true);
            loadingMusic.start();
        }
    }

    public void stopLoading(){
        if (loadingMusic!=null){
            loadingMusic.stop();
            loadingMusic.release();
            loadingMusic=null;
        }
    }

    public void startZone(){
        stopAll();
        if (isSoundActive){
            zoneMusic=MediaPlayer.create(this, this.getResources().getIdentifier("zone_music", "raw", this.getPackageName()));
            zoneMusic.setLooping(true);
            zoneMusic.start();
        }
    }

    public void stopZone(){
        if (zoneMusic!=null){
            zoneMusic.stop();
            zoneMusic.release();
            zoneMusic=null;
        }
    }


    public void startAbout(){
        stopAll();
        if (isSoundActive){
            aboutMusic=MediaPlayer.create(this, this.getResources().getIdentifier("about_music", "raw", this.getPackageName()));
            aboutMusic.setLooping(true);
            aboutMusic.start();
        }
    }
    public void stopAbout(){
        if (aboutMusic!=null){
            aboutMusic.stop();
            aboutMusic.release();
            aboutMusic=null;
        }
    }

    public void startCard(){
        stopAll();
        if (isSoundActive){
            cardMusic=MediaPlayer.create(this, this.getResources().getIdentifier("card_wait_music", "raw", this.getPackageName()));
            cardMusic.setLooping(true);
            cardMusic.start();
        }
    }
    public void stopCard(){
        if (cardMusic!=null){
            cardMusic.stop();
            cardMusic.release();
            cardMusic=null;
        }
    }

    public void startInfo(){
        stopAll();
        if (isSoundActive){
            infoMusic=MediaPlayer.create(this, this.getResources().getIdentifier("info_music", "raw", this.getPackageName()));
            infoMusic.setLooping(true);
            infoMusic.start();
        }
    }
    public void stopInfo(){
        if (infoMusic!=null){
            infoMusic.stop();
            infoMusic.release();
            infoMusic=null;
        }
    }

    public void startIntro(){
        stopAll();
        if (isSoundActive){
            introMusic=MediaPlayer.create(this, this.getResources().getIdentifier("intro_music", "raw", this.getPackageName()));
            introMusic.setLooping(true);
            introMusic.start();
        }
    }
    public void stopIntro(){
        if (introMusic!=null){
            introMusic.stop();
            introMusic.release();
            introMusic=null;
        }
    }

    public void startLevelup(){
        stopAll();
        if (isSoundActive){
            levelupMusic=MediaPlayer.create(this, this.getResources().getIdentifier("level_up_music", "raw", this.getPackageName()));
            levelupMusic.setLooping(true);
            levelupMusic.start();
        }
    }
    public void stopLevelup(){
        if (levelupMusic!=null){
            levelupMusic.stop();
            levelupMusic.release();
            levelupMusic=null;
        }
    }

    public void startPersonal(){
        stopAll();
        if (isSoundActive){
            personalMusic=MediaPlayer.create(this, this.getResources().getIdentifier("personal_music", "raw", this.getPackageName()));
            personalMusic.setLooping(true);
            personalMusic.start();
        }
    }
    public void stopPersonal(){
        if (personalMusic!=null){
            personalMusic.stop();
            personalMusic.release();
            personalMusic=null;
        }
    }

    /**
     * Plays once: unlike the other named tracks, no looping is set.
     */
    public void startViewCard(){
        stopAll();
        if (isSoundActive){
            viewcardMusic=MediaPlayer.create(this, this.getResources().getIdentifier("card_view_music", "raw", this.getPackageName()));
            viewcardMusic.start();
        }
    }

    public void stopViewCard(){
        if (viewcardMusic!=null){
            viewcardMusic.stop();
            viewcardMusic.release();
            viewcardMusic=null;
        }
    }

    /**
     * Level-up track under its own resource name, separate from startLevelup's. stopAll stops
     * both.
     */
    public void startLevelUpNew(){
        stopAll();
        if (isSoundActive){
            levelupnewMusic=MediaPlayer.create(this, this.getResources().getIdentifier("level_up_new_music", "raw", this.getPackageName()));
            levelupnewMusic.setLooping(true);
            levelupnewMusic.start();
        }
    }
    public void stopLevelUpNew(){
        if (levelupnewMusic!=null){
            levelupnewMusic.stop();
            levelupnewMusic.release();
            levelupnewMusic=null;
        }
    }

}
