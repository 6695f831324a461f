/*
 * Runs the game's intro screen as one custom-drawn view with three modes: a volume check with a
 * draggable cursor and a continue button, a loading screen with a spinning icon and a tip, and an
 * error screen with retry, support and return buttons. The constructor picks the first mode from
 * stored device data. A chain of server calls then runs (registration check and an optional top
 * list, or game data) and ends in CheckTimeCallRank, which hands over to the rank view no sooner
 * than six seconds after construction. onDraw redraws every frame and records the button
 * rectangles that onTouchEvent tests against, so a tap only hits a mode that has already been
 * drawn. A black overlay whose alpha moves by fadeDelta each frame covers the screen; back and
 * return reverse it, and once it passes 255 the screen leaves exactly once.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.intro;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.MainMenuView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.MainRankView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.CheckRegistrationListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.GameDataListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.TopListListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameStatus;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameUserObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.GetDeviceCode;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.RankApiMethods;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainIntroView extends View {

    private final Matrix bg1TransformMatrix = new Matrix();
    /**
     * Mode values held in introMode. onDraw and onTouchEvent compare against them to choose what
     * to draw and which buttons to hit-test. They are per-instance ints, not static constants.
     */
    int SOUND_CHECK = 0;
    int LOADING = 1;
    int CONNECTION_ERROR = 2;
    private Bitmap soundDialogDesc;
    private Bitmap soundDialogCursor;
    private Bitmap soundDialogButton;
    TotalBaseActivity mainActivity;
    int introMode = SOUND_CHECK;
    /**
     * Cursor position computed in each SOUND_CHECK frame from the current music volume.
     * isOnStartButton tests touches against it, so it reflects the volume as of the last frame
     * drawn.
     */
    private float cursorX;
    private int cursorY;
    private final Paint bgBitmapPaint;
    private final AudioManager audio;
    private final int maxVolume;
    private int currentVolume;
    /**
     * Length of the volume track. handleVolume maps a touch x along this length onto 0..maxVolume,
     * and onDraw maps the volume back onto it.
     */
    private final float lineWidth;
    private final float lineHeight;
    /**
     * Left end of the volume track, rewritten in every SOUND_CHECK and LOADING frame; handleVolume
     * measures the drag distance from here.
     */
    private float lineX;
    /**
     * Top-left of the continue button as last drawn, used by isOnContinueButton.
     */
    float buttonX;
    float buttonY;
    private boolean isFromMenu;
    /**
     * Alpha of the black overlay drawn last in each frame. It starts fully opaque, and each frame
     * subtracts fadeDelta and clamps the result to 0..255.
     */
    int alpha = 255;
    /**
     * Per-frame alpha change. Back and return replace it with its negation and reset alpha to 0,
     * which makes alpha grow toward the exit threshold in onDraw.
     */
    int fadeDelta = MainMenuView.FADE_STEP;
    /**
     * Set once alpha overflows 255, so the exit navigation in onDraw runs a single time even
     * though frames keep coming.
     */
    boolean isMenuCalled = false;
    /**
     * Cleared when the return button is released, so no further taps are handled during the
     * fade-out.
     */
    boolean isTouchActive = true;
    /**
     * These flags record which button the current gesture started on. They are set on ACTION_DOWN,
     * acted on at ACTION_UP, and cleared after every release except a release of return.
     */
    boolean isOnStartButton = false;
    boolean isOnContinueButton = false;
    boolean isOnRetryButton = false;
    boolean isOnSupportButton = false;
    boolean isOnReturnButton = false;
    /**
     * Last volume computed by handleVolume. It is only read when the continue tap is logged.
     */
    private int vol;
    /**
     * Set only when registration succeeds. Retry uses it to tell whether registration is done and
     * just the top list request needs repeating.
     */
    GameStatus gameStatusIntro;
    /**
     * Error shown in CONNECTION_ERROR mode. Every failure handler sets it before switching
     * introMode, so onDraw has a value to read in that mode.
     */
    ErrorObject errorObjectIntro;

    RankApiMethods rankApiMethods;
    private Paint textPaintFill;

    private Bitmap introLoadingIcon;
    private Bitmap introLoadingText;
    private Bitmap intro_treasure_text1;
    private Bitmap intro_treasure_text2;
    private Bitmap intro_treasure_text3;
    private Bitmap intro_treasure_text4;

    private Bitmap introErrorRetry;
    private Bitmap introErrorSupport;
    private Bitmap introErrorReturn;

    private float introErrorRetryX;
    private float introErrorRetryY;
    private float introErrorSupportX;
    private float introErrorSupportY;
    private int introErrorReturnX;
    private float introErrorReturnY;
    /**
     * Null until init runs. The continue tap and the exit logging in onDraw both read it.
     */
    private CustomVideoView videoView;
    /**
     * Black full-panel layer laid over the video; it is faded out as playback advances and then
     * removed.
     */
    AbsoluteLayout hoverVideo;
    Handler hoverHandler = new Handler();
    /**
     * Wall-clock millis at the end of construction. CheckTimeCallRank waits until 6000 ms after
     * this point.
     */
    long startTimeIntro;

    /**
     * Loads and scales every bitmap, sets up the paints and audio, and logs entry. It then picks
     * the flow: a stored user id goes straight to LOADING and gameData, a stored intro-video
     * marker goes to LOADING and checkRegistration, and otherwise the volume check is shown first.
     */
    public MainIntroView(final TotalBaseActivity mainActivity, boolean isFromMenu) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.isFromMenu = isFromMenu;

        Resources res = getResources();
        soundDialogDesc = BitmapFactory.decodeResource(res, R.drawable.sound_dialog_desc);
        // Each bitmap's own width and height are multiplied by 919 and divided by 1280 in integer
        // arithmetic before going through getPanelHeightInRelation with the panel height. For a
        // 640-pixel-wide image the value passed is 640*919/1280 = 459, with 459.5 truncated.
        soundDialogDesc = Bitmap.createScaledBitmap(soundDialogDesc,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, soundDialogDesc.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, soundDialogDesc.getHeight() * 919 / 1280), true);

        soundDialogCursor = BitmapFactory.decodeResource(res, R.drawable.sound_dialog_cursor);
        soundDialogCursor = Bitmap.createScaledBitmap(soundDialogCursor,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, soundDialogCursor.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, soundDialogCursor.getHeight() * 919 / 1280), true);

        soundDialogButton = BitmapFactory.decodeResource(res, R.drawable.sound_dialog_button);
        soundDialogButton = Bitmap.createScaledBitmap(soundDialogButton,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, soundDialogButton.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, soundDialogButton.getHeight() * 919 / 1280), true);

        introLoadingIcon = BitmapFactory.decodeResource(res, R.drawable.intro_loading_icon);
        introLoadingIcon = Bitmap.createScaledBitmap(introLoadingIcon,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, introLoadingIcon.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, introLoadingIcon.getHeight() * 919 / 1280), true);

        introLoadingText = BitmapFactory.decodeResource(res, R.drawable.intro_loading_text);
        introLoadingText = Bitmap.createScaledBitmap(introLoadingText,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, introLoadingText.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, introLoadingText.getHeight() * 919 / 1280), true);

        intro_treasure_text1 = BitmapFactory.decodeResource(res, R.drawable.intro_treasure_text);
        intro_treasure_text1 = Bitmap.createScaledBitmap(intro_treasure_text1,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, intro_treasure_text1.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, intro_treasure_text1.getHeight() * 919 / 1280), true);

        intro_treasure_text2 = BitmapFactory.decodeResource(res, R.drawable.intro_treasure_text2);
        intro_treasure_text2 = Bitmap.createScaledBitmap(intro_treasure_text2,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, intro_treasure_text2.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, intro_treasure_text2.getHeight() * 919 / 1280), true);

        intro_treasure_text3 = BitmapFactory.decodeResource(res, R.drawable.intro_treasure_text3);
        intro_treasure_text3 = Bitmap.createScaledBitmap(intro_treasure_text3,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, intro_treasure_text3.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, intro_treasure_text3.getHeight() * 919 / 1280), true);

        intro_treasure_text4 = BitmapFactory.decodeResource(res, R.drawable.intro_treasure_text4);
        intro_treasure_text4 = Bitmap.createScaledBitmap(intro_treasure_text4,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, intro_treasure_text4.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, intro_treasure_text4.getHeight() * 919 / 1280), true);

        soundDialogDesc = BitmapFactory.decodeResource(res, R.drawable.sound_dialog_desc);
        soundDialogDesc = Bitmap.createScaledBitmap(soundDialogDesc,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, soundDialogDesc.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, soundDialogDesc.getHeight() * 919 / 1280), true);

        introErrorRetry = BitmapFactory.decodeResource(res, R.drawable.intro_error_retry);
        introErrorRetry = Bitmap.createScaledBitmap(introErrorRetry,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, introErrorRetry.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, introErrorRetry.getHeight() * 919 / 1280), true);

        introErrorSupport = BitmapFactory.decodeResource(res, R.drawable.intro_error_support);
        introErrorSupport = Bitmap.createScaledBitmap(introErrorSupport,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, introErrorSupport.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, introErrorSupport.getHeight() * 919 / 1280), true);

        introErrorReturn = BitmapFactory.decodeResource(res, R.drawable.intro_error_return);
        introErrorReturn = Bitmap.createScaledBitmap(introErrorReturn,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, introErrorReturn.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, introErrorReturn.getHeight() * 919 / 1280), true);


        // Paint for the error message and error code lines; its size goes through the same
        // panel-height conversion as the bitmaps.
        textPaintFill = new Paint();
        textPaintFill.setTypeface(LoadFonts.adobeArabic);
        textPaintFill.setColor(Color.WHITE);
        textPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 23.0F));
        textPaintFill.setStyle(Paint.Style.FILL);

        // Shared by every bitmap draw; filtering smooths the scaled bitmaps and the rotated
        // loading icon.
        bgBitmapPaint = new Paint();
        bgBitmapPaint.setFilterBitmap(true);
        bgBitmapPaint.setAntiAlias(true);
        bgBitmapPaint.setDither(true);

        // Volume is read and written on the music stream only. maxVolume is cached once here and
        // used as the top of the slider range.
        audio = (AudioManager) mainActivity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        lineWidth = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 229.0F);
        lineHeight = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 1.0F);

        rankApiMethods = new RankApiMethods(mainActivity);

        // Logs entry along with whether a user id is already stored. Logging failures are only
        // printed, so they never stop the intro.
        try {
            JSONObject data = new JSONObject();
            data.put("hasId", GetDeviceCode.getUserDbId(mainActivity) != null);
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainIntroView", "enter", data.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the stored-id path calls startIntro; both other paths call stopAll instead.
        if (GetDeviceCode.getUserDbId(mainActivity) != null) {
            introMode = LOADING;
            gameData();
            mainActivity.startIntro();

        } else {
            if (GetDeviceCode.getIntroVideo(mainActivity) != null) {
                introMode = LOADING;
                checkRegistration();
            } else {
                introMode = SOUND_CHECK;
            }
            mainActivity.stopAll();
        }
        // Called on every construction, before onDraw reads getIntroTextHelp to choose which tip
        // bitmap to show.
        GetDeviceCode.addIntroTextHelp(mainActivity);

        startTimeIntro = System.currentTimeMillis();
    }

    /**
     * Returns null until init has been called.
     */
    public CustomVideoView getVideoView() {
        return videoView;
    }

    /**
     * Used when a user id is already stored. It requests game data and, on success, hands the
     * status to CheckTimeCallRank as a returning player: isNew false, stepDim -1, and no list. Any
     * error switches the screen to CONNECTION_ERROR.
     */
    public void gameData() {
        try {
            JSONObject data = new JSONObject();
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainIntroView", "gameData", data.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        rankApiMethods.GameData(new GameDataListener() {
            @Override
            public void onSuccess(final GameStatus gameStatus) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("result", "success");
                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainIntroView", "gameDataResult", data.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new CheckTimeCallRank(mainActivity, false, -1, gameStatus, null).execute();
            }

            @Override
            public void onError(ErrorObject errorObject) {
                handleError(errorObject);
            }

            // An exception is wrapped in a local ErrorObject with a fixed message and a code that
            // names this request. This lets the error screen tell gameData (E4), checkRegistration
            // (E3) and topPishroList (E5) failures apart.
            @Override
            public void onException(Exception e) {
                e.printStackTrace();
                ErrorObject errorObject = new ErrorObject("خطا در برقراری ارتباط، " + "اتصال اینترنت خود را بررسی کنید.", "E4", true, true, true);
                errorObject.setException(e);
                handleError(errorObject);
            }

            // Logs the error code, then stores the error before changing the mode, so the error
            // screen never draws without an error to show.
            public void handleError(ErrorObject errorObject) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("result", "error");
                    data.put("code", errorObject.getCode());
                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainIntroView", "gameDataResult", data.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                errorObjectIntro = errorObject;
                introMode = CONNECTION_ERROR;
            }

        });

    }

    /**
     * Used after the intro video has been seen, and on retry when no user id is stored yet. On
     * success it saves the user id and the status, then either fetches the top list for a new user
     * or goes straight to CheckTimeCallRank.
     */
    public void checkRegistration() {
        try {
            JSONObject data = new JSONObject();
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainIntroView", "checkRegistration", data.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        rankApiMethods.CheckRegistration(new CheckRegistrationListener() {
            @Override
            public void onSuccess(boolean isNew, int stepDim, final GameStatus gameStatus) {
                // Kept on the outer view because topPishroList's callback reads it later, when it
                // builds the rank hand-off.
                MainIntroView.this.stepDim = stepDim;
                // Once this id is stored, later constructions and retries take the gameData path
                // instead of registering again.
                GetDeviceCode.storeUserDbId(mainActivity, gameStatus.getCurrentGameUserObject().getUserDbID());
                try {
                    JSONObject data = new JSONObject();
                    data.put("result", "success");
                    data.put("isNew", isNew);
                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainIntroView", "checkRegistrationResult", data.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set before branching, so that a retry after a top-list failure repeats only
                // topPishroList.
                gameStatusIntro = gameStatus;
                if (isNew) {
                    topPishroList();
                } else {
                    new CheckTimeCallRank(mainActivity, false, -1, gameStatus, null).execute();
                }
            }

            @Override
            public void onError(ErrorObject errorObject) {
                handleError(errorObject);
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
                ErrorObject errorObject=new ErrorObject("خطا در برقراری ارتباط، " + "اتصال اینترنت خود را بررسی کنید.", "E3", true, true,true);
                errorObject.setException(e);
                handleError(errorObject);
            }

            public void handleError(ErrorObject errorObject) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("result", "error");
                    data.put("code", errorObject.getCode());
                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainIntroView", "checkRegistrationResult", data.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                errorObjectIntro = errorObject;
                introMode = CONNECTION_ERROR;

            }
        });
    }

    /**
     * Fetches the pishro top list for a newly registered user. It then passes isNew true, the
     * stepDim saved by checkRegistration, gameStatusIntro and the list to CheckTimeCallRank, which
     * shows the list in the rank view.
     */
    public void topPishroList() {
        try {
            JSONObject data = new JSONObject();
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainIntroView", "topPishroList", data.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        rankApiMethods.TopList(MainRankView.pishro, new TopListListener() {
            @Override
            public void onSuccess(ArrayList<GameUserObject> gameUserObjects) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("result", "success");
                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainIntroView", "topPishroListResult", data.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new CheckTimeCallRank(mainActivity, true, stepDim, gameStatusIntro, gameUserObjects).execute();
            }

            @Override
            public void onError(ErrorObject errorObject) {
                handleError(errorObject);
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
                ErrorObject errorObject= new ErrorObject("خطا در برقراری ارتباط، " + "اتصال اینترنت خود را بررسی کنید.", "E5", true, true,true);
                errorObject.setException(e);
                handleError(errorObject);

            }

            public void handleError(ErrorObject errorObject) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("result", "error");
                    data.put("code", errorObject.getCode());
                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainIntroView", "topPishroListResult", data.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                errorObjectIntro = errorObject;
                introMode = CONNECTION_ERROR;
            }

        });
    }

    /**
     * Value from the registration response, passed through to showRankView on the new-user path.
     */
    int stepDim;

    /**
     * Creates the intro video view and a black cover layer, adds both hidden to the activity's
     * root, and sizes them to the panel. It must run before the continue button is tapped or the
     * exit branch of onDraw runs, because both read videoView.
     */
    public void init() {
        videoView = new CustomVideoView(mainActivity);
        // Builds an android.resource URI from the package name and the id of the raw resource
        // named intro, looked up by name at run time.
        String uriPath = "android.resource://" + mainActivity.getPackageName() + "/" + mainActivity.getResources().getIdentifier("intro", "raw", mainActivity.getPackageName());
        Uri uri = Uri.parse(uriPath);
        videoView.setVideoURI(uri);
        mainActivity.viewRoot.addView(videoView);
        videoView.setVisibility(GONE);
        videoView.getLayoutParams().width = mainActivity.panelWidth;
        videoView.getLayoutParams().height = mainActivity.panelHeight;
        // The video is pinned to the right edge, shifted left by 720 scaled by panelHeight/1280.
        // With panelHeight 1920 the scale is 1.5, realWidth is 1080, and x is panelWidth - 1080.
        double scale = mainActivity.panelHeight / 1280.0;
        int realWidth = (int) (scale * 720);
        videoView.setX(mainActivity.panelWidth - realWidth);
        videoView.setY(0);

        hoverVideo = new AbsoluteLayout(mainActivity);
        hoverVideo.setBackgroundColor(Color.BLACK);
        mainActivity.viewRoot.addView(hoverVideo);
        hoverVideo.setVisibility(GONE);
        hoverVideo.setX(0);
        hoverVideo.setY(0);
        hoverVideo.getLayoutParams().width = mainActivity.panelWidth;
        hoverVideo.getLayoutParams().height = mainActivity.panelHeight;

        // When the video ends, the code stores the marker so later constructions skip the volume
        // check, hides both views, and starts registration under the loading screen.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                try {
                    JSONObject data = new JSONObject();
                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainIntroView", "videoCompleted", data.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GetDeviceCode.storeIntroVideo(mainActivity);
                videoView.setVisibility(GONE);
                hoverVideo.setVisibility(GONE);
                introMode = LOADING;
                checkRegistration();
            }
        });
    }

    /**
     * Paints black, then the current mode's layout, then the fade overlay, and then updates alpha.
     * It calls invalidate at the end, so it redraws continuously. The button positions stored
     * while drawing feed the hit tests in onTouchEvent.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);

        if (introMode == SOUND_CHECK) {
            // Centering mixes int division of the panel and bitmap sizes, so odd sizes round down
            // by up to a pixel.
            float bgX = mainActivity.panelWidth / 2 - soundDialogDesc.getWidth() / 2;
            float bgY = mainActivity.panelHeight / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 96.0F);
            canvas.drawBitmap(soundDialogDesc, bgX, bgY, bgBitmapPaint);

            buttonX = mainActivity.panelWidth/2 - soundDialogButton.getWidth()/2;
            buttonY = mainActivity.panelHeight/2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 44.0F);
            canvas.drawBitmap(soundDialogButton, buttonX, buttonY, bgBitmapPaint);

            // Volume is read every frame, so a change made with the hardware keys moves the cursor
            // too.
            currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The cursor's center sits currentVolume/maxVolume of the way along the track. With
            // panelWidth 1000, lineWidth 200, a cursor 20 wide, volume 5 and max 15, cursorX = 500
            // - 100 - 10 + 66.7 = 456.7, so its center is at 466.7, a third along the track.
            cursorX = mainActivity.panelWidth / 2 - lineWidth / 2 - soundDialogCursor.getWidth() / 2 + (currentVolume * lineWidth / maxVolume);
            cursorY = mainActivity.panelHeight / 2 - soundDialogCursor.getHeight() / 2;


            canvas.drawBitmap(soundDialogCursor, cursorX, cursorY, bgBitmapPaint);
            Paint paint_bar_selected = new Paint();
            paint_bar_selected.setColor(Color.WHITE);
            lineX = mainActivity.panelWidth / 2 - lineWidth / 2;
            // White bar from the track start to the cursor's left edge, and a grey bar from its
            // right edge to the track end. The cursor itself covers the gap between them.
            canvas.drawRect(lineX, mainActivity.panelHeight / 2 - lineHeight / 2, cursorX, mainActivity.panelHeight / 2 + lineHeight / 2, paint_bar_selected);
            Paint paint_bar = new Paint();
            paint_bar.setColor(Color.parseColor("#888a8d"));

            canvas.drawRect(cursorX + soundDialogCursor.getWidth(), mainActivity.panelHeight / 2 - lineHeight / 2, mainActivity.panelWidth / 2 + lineWidth / 2, mainActivity.panelHeight / 2 + lineHeight / 2, paint_bar);
            Paint myPaint = new Paint();
            myPaint.setColor(Color.BLACK);
            myPaint.setAlpha(alpha);
            canvas.drawRect(0, 0, mainActivity.panelWidth, mainActivity.panelHeight, myPaint);
        }

        if (introMode == LOADING) {
            float loadingWheelX = mainActivity.panelWidth / 2 - introLoadingIcon.getWidth() / 2;
            float loadingWheelY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 331.0F);
            Matrix matrix = new Matrix();
            matrix.setTranslate(loadingWheelX, loadingWheelY);
            // The translation places the icon, and preRotate spins it about its own center before
            // that translation, so it turns in place.
            matrix.preRotate(loadingWheelRotate, introLoadingIcon.getWidth() / 2, introLoadingIcon.getHeight() / 2);
            canvas.drawBitmap(introLoadingIcon, matrix, bgBitmapPaint);
            // Advances the spin by 2 degrees per frame; the speed therefore follows the frame
            // rate.
            loadingWheelRotate += 2;

            canvas.drawBitmap(introLoadingText, mainActivity.panelWidth / 2 - introLoadingText.getWidth() / 2, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 402.0F), bgBitmapPaint);

            // The stored counter modulo 4 picks one of four tip bitmaps, in the order text1,
            // text4, text2, text3 for remainders 0 to 3.
            if (GetDeviceCode.getIntroTextHelp(mainActivity) % 4 == 0) {
                canvas.drawBitmap(intro_treasure_text1, mainActivity.panelWidth / 2 - intro_treasure_text1.getWidth() / 2, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 491.0F), bgBitmapPaint);
            }
            if (GetDeviceCode.getIntroTextHelp(mainActivity) % 4 == 1) {
                canvas.drawBitmap(intro_treasure_text4, mainActivity.panelWidth / 2 - intro_treasure_text4.getWidth() / 2, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 491.0F), bgBitmapPaint);
            }
            if (GetDeviceCode.getIntroTextHelp(mainActivity) % 4 == 2) {
                canvas.drawBitmap(intro_treasure_text2, mainActivity.panelWidth / 2 - intro_treasure_text2.getWidth() / 2, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 491.0F), bgBitmapPaint);
            }
            if (GetDeviceCode.getIntroTextHelp(mainActivity) % 4 == 3) {
                canvas.drawBitmap(intro_treasure_text3, mainActivity.panelWidth / 2 - intro_treasure_text3.getWidth() / 2, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 491.0F), bgBitmapPaint);
            }

            Paint paint_bar_selected = new Paint();
            paint_bar_selected.setColor(Color.WHITE);
            lineX = mainActivity.panelWidth / 2 - lineWidth / 2;
            // In loading mode the whole track is drawn white at the same spot as the volume
            // slider.
            canvas.drawRect(lineX, mainActivity.panelHeight / 2 - lineHeight / 2, lineX + lineWidth, mainActivity.panelHeight / 2 + lineHeight / 2, paint_bar_selected);
        }

        if (introMode == CONNECTION_ERROR) {

            String errorTitleDialogText = errorObjectIntro.getMsg();
            Rect errorTitleDialogTextBounds = new Rect();
            textPaintFill.getTextBounds(errorTitleDialogText, 0, errorTitleDialogText.length(), errorTitleDialogTextBounds);
            // Text is centered using its measured bounds, and the baseline is pushed down by half
            // the text height below the scaled anchor.
            float errorTitleTitleFillX = mainActivity.panelWidth / 2 - errorTitleDialogTextBounds.width() / 2;
            float errorTitleTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 381.0F) + errorTitleDialogTextBounds.height() / 2;
            canvas.drawText(errorTitleDialogText, errorTitleTitleFillX, errorTitleTitleFillY, textPaintFill);

            String errorCodeDialogText = "کد خطا : " + errorObjectIntro.getCode();
            Rect errorCodeDialogTextBounds = new Rect();
            textPaintFill.getTextBounds(errorCodeDialogText, 0, errorCodeDialogText.length(), errorCodeDialogTextBounds);
            float errorCodeTitleFillX = mainActivity.panelWidth / 2 - errorCodeDialogTextBounds.width() / 2;
            float errorCodeTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 416.0F) + errorCodeDialogTextBounds.height() / 2;
            canvas.drawText(errorCodeDialogText, errorCodeTitleFillX, errorCodeTitleFillY, textPaintFill);

            // Support sits just left of center and retry just right of it, with a gap of 5 scaled
            // units to each side of center. Return is centered on the row below.
            introErrorSupportX = mainActivity.panelWidth / 2 - introErrorSupport.getWidth() - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 5.0F);
            introErrorSupportY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 466.0F);
            canvas.drawBitmap(introErrorSupport, introErrorSupportX, introErrorSupportY, bgBitmapPaint);

            introErrorRetryX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 5.0F);
            introErrorRetryY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 466.0F);
            canvas.drawBitmap(introErrorRetry, introErrorRetryX, introErrorRetryY, bgBitmapPaint);

            introErrorReturnX = mainActivity.panelWidth / 2 - introErrorReturn.getWidth() / 2;
            introErrorReturnY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 513.0F);
            canvas.drawBitmap(introErrorReturn, introErrorReturnX, introErrorReturnY, bgBitmapPaint);
        }

        Paint myPaint = new Paint();
        myPaint.setColor(Color.BLACK);
        myPaint.setAlpha(alpha);
        canvas.drawRect(0, 0, mainActivity.panelWidth, mainActivity.panelHeight, myPaint);

        // Worked example with a step of 15 after back sets fadeDelta to -15: alpha goes 0, 15, ...
        // 255, the next value 270 is clamped to 255, and the exit branch runs.
        alpha = alpha - fadeDelta;
        if (alpha < 0)
            alpha = 0;
        // Reached only when alpha exceeds 255, which a reversed fadeDelta produces. Exit logging
        // and navigation then happen once, guarded by isMenuCalled.
        if (alpha > 255) {
            alpha = 255;
            if (!isMenuCalled) {
                try {
                    JSONObject data = new JSONObject();
                    // The log records how far the video had played, or that it was not showing,
                    // when the user backed out.
                    if (videoView.getVisibility() == VISIBLE) {
                        data.put("video", "" + videoView.getCurrentPosition());
                    } else {
                        data.put("video", "notVisible");
                    }
                    data.put("land", "" + mainActivity.getIntent().hasExtra("land"));

                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainIntroView", "back", data.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (videoView.getVisibility() == VISIBLE) {
                }

                // A launch carrying the land extra simply finishes the activity. Otherwise the
                // code returns to the menu or the level-end view, depending on how this screen was
                // reached.
                if (mainActivity.getIntent().hasExtra("land")) {
                    mainActivity.finish();
                } else {
                    if (isFromMenu) {
                        mainActivity.showMainMenuView(true);
                    } else {
                        mainActivity.showLevelEndView();
                    }
                }

            }

            isMenuCalled = true;
        }

        // Keeps the frame loop running even when nothing changes, which the spinner and the fade
        // rely on.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always consumes the event, so the view keeps receiving the rest of each gesture.
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        if (isTouchActive) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // On press, only the current mode's buttons are tested, against positions from
                    // the last frame. Flags from other modes stay false because every release that
                    // is not return clears them.
                    if (introMode == SOUND_CHECK) {
                        isOnStartButton = isOnStartButton(x, y);
                        isOnContinueButton = isOnContinueButton(x, y);
                    }
                    if (introMode == CONNECTION_ERROR) {
                        isOnRetryButton = isOnRetryButton(x, y);
                        isOnSupportButton = isOnSupportButton(x, y);
                        isOnReturnButton = isOnReturnButton(x, y);
                    }
                    break;

                // Dragging changes the volume only when the press began on the cursor. invalidate
                // redraws the cursor at the new volume.
                case MotionEvent.ACTION_MOVE:
                    if (isOnStartButton) {
                        handleVolume(x);
                        invalidate();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (isOnStartButton) {
                        handleVolume(x);
                    }
                    // Logs the chosen volume, then shows the video under its black cover. Playback
                    // starts 380 ms later.
                    if (isOnContinueButton) {
                        try {
                            JSONObject data = new JSONObject();
                            data.put("volume", vol);
                            data.put("maxVolume", maxVolume);
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainIntroView", "continuePlay", data.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        videoView.setVisibility(VISIBLE);
                        hoverVideo.setVisibility(VISIBLE);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                videoView.start();
                                hoverHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Every 10 ms the cover's alpha is set to 1 minus the
                                        // playback position over 4826 ms. At 2413 ms it is 0.5.
                                        // When the position reaches 4826 the cover is made
                                        // transparent and removed from the root.
                                        if (videoView.getCurrentPosition() - 4826 < 0) {
                                            hoverVideo.setAlpha(1 - (float) videoView.getCurrentPosition() / 4826);
                                            hoverHandler.postDelayed(this, 10);
                                        } else {
                                            hoverVideo.setAlpha(0);
                                            mainActivity.getViewRoot().removeView(hoverVideo);
                                        }
                                    }
                                });
                            }
                        }, 380);
                    }
                    // Opens the support address with ACTION_VIEW in whichever app handles it; the
                    // intro stays on the error screen.
                    if (isOnSupportButton) {
                        try {
                            JSONObject data = new JSONObject();
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainIntroView", "errorSupport", data.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/example_support"));
                        mainActivity.startActivity(intent);
                    }
                    // The loading screen shows while one request is repeated. It is the top list
                    // if registration already succeeded, otherwise gameData when a user id is
                    // stored, otherwise registration.
                    if (isOnRetryButton) {
                        introMode = LOADING;

                        try {
                            JSONObject data = new JSONObject();
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "MainIntroView", "errorRetry", data.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (gameStatusIntro == null) {
                            if (GetDeviceCode.getUserDbId(mainActivity) != null) {
                                gameData();
                            } else {
                                checkRegistration();
                            }
                        } else {
                            topPishroList();
                        }
                    }
                    // Return blocks further touches and reverses the fade. onDraw then leaves once
                    // alpha overflows, and the button flags are left set because no further
                    // touches are processed.
                    if (isOnReturnButton) {
                        isTouchActive = false;
                        fadeDelta = -MainMenuView.FADE_STEP;
                        alpha = 0;
                        invalidate();
                    } else {
                        isOnStartButton = false;
                        isOnContinueButton = false;
                        isOnRetryButton = false;
                        isOnSupportButton = false;
                        isOnReturnButton = false;
                        invalidate();
                    }
                    break;

                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Maps the touch's distance from the track start onto the volume range. With maxVolume 15,
     * lineWidth 200 and diffX 100, vol is (int) 7.5 = 7.
     */
    public void handleVolume(float x) {
        float diffX = x - lineX;
        vol = (int) (maxVolume * diffX / lineWidth);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
        // Touches before the start or past the end of the track override the value just set,
        // giving 0 or maxVolume.
        if (diffX < 0) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
        if (diffX > lineWidth) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        }
    }

    /**
     * Delays the rank hand-off so the intro lasts at least six seconds. The first three
     * parameters, gameStatus and the optional top list are passed on to showRankView and the top
     * list view.
     */
    class CheckTimeCallRank extends AsyncTask<String, Integer, String> {
        private TotalBaseActivity mainActivity;
        private boolean isNew;
        private GameStatus gameStatus;
        private ArrayList<GameUserObject> gameUserObjects;
        int stepDim;

        public CheckTimeCallRank(TotalBaseActivity mainActivity, boolean isNew, int stepDim, GameStatus gameStatus, ArrayList<GameUserObject> gameUserObjects) {
            this.mainActivity = mainActivity;
            this.isNew = isNew;
            this.stepDim = stepDim;
            this.gameStatus = gameStatus;
            this.gameUserObjects = gameUserObjects;
        }

        /**
         * Sleeps off whatever remains of 6000 ms since construction. A response arriving at 2500
         * ms sleeps 3500 ms, and one arriving after 6000 ms does not sleep at all.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                if (System.currentTimeMillis() - startTimeIntro < 6000) {
                    Thread.sleep(6000 - (System.currentTimeMillis() - startTimeIntro));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Skipped when a back or return has negated fadeDelta or the activity is finishing, so a
         * pending hand-off does not override the exit. Otherwise it stops the intro, shows the
         * rank view, and fills the top list only on the new-user path.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (fadeDelta < 0 || mainActivity.isFinishing()) {
                return;
            }
            mainActivity.stopIntro();
            mainActivity.showRankView(isNew, stepDim, gameStatus, isFromMenu);
            if (gameUserObjects != null) {
                mainActivity.mainRankView.topListRankView.showList(gameUserObjects);
            }
        }
    }

    /**
     * Current spin angle of the loading icon in degrees, advanced by onDraw.
     */
    int loadingWheelRotate;

    /**
     * Recycles every scaled bitmap and nulls its field. onDraw and the hit tests dereference these
     * fields, so the view must not be drawn or touched after detaching.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (soundDialogDesc != null) {
            soundDialogDesc.recycle();
            soundDialogDesc = null;
        }
        if (soundDialogCursor != null) {
            soundDialogCursor.recycle();
            soundDialogCursor = null;
        }
        if (soundDialogButton != null) {
            soundDialogButton.recycle();
            soundDialogButton = null;
        }
        if (introLoadingIcon != null) {
            introLoadingIcon.recycle();
            introLoadingIcon = null;
        }
        if (introLoadingText != null) {
            introLoadingText.recycle();
            introLoadingText = null;
        }
        if (intro_treasure_text1 != null) {
            intro_treasure_text1.recycle();
            intro_treasure_text1 = null;
        }
        if (intro_treasure_text2 != null) {
            intro_treasure_text2.recycle();
            intro_treasure_text2 = null;
        }
        if (intro_treasure_text3 != null) {
            intro_treasure_text3.recycle();
            intro_treasure_text3 = null;
        }
        if (intro_treasure_text4 != null) {
            intro_treasure_text4.recycle();
            intro_treasure_text4 = null;
        }
        if (introErrorRetry != null) {
            introErrorRetry.recycle();
            introErrorRetry = null;
        }
        if (introErrorSupport != null) {
            introErrorSupport.recycle();
            introErrorSupport = null;
        }
        if (introErrorReturn != null) {
            introErrorReturn.recycle();
            introErrorReturn = null;
        }
    }

    /**
     * Starts the same fade-out as the return button. touch is not disabled here, and the exit
     * still runs once, when alpha overflows in onDraw.
     */
    public void onBackPressed() {
        fadeDelta = -MainMenuView.FADE_STEP;
        alpha = 0;
        invalidate();
    }

    /**
     * Tests the cursor bitmap's rectangle, so a drag must start on the cursor itself. Left and top
     * edges count as inside; right and bottom edges do not.
     */
    public boolean isOnStartButton(float x, float y) {
        return (x >= cursorX && x < cursorX + soundDialogCursor.getWidth()) && (y >= cursorY && y < cursorY + soundDialogCursor.getHeight());
    }

    public boolean isOnContinueButton(float x, float y) {
        return (x >= buttonX && x < buttonX + soundDialogButton.getWidth()) && (y >= buttonY && y < buttonY + soundDialogButton.getHeight());
    }

    public boolean isOnRetryButton(float x, float y) {
        return (x >= introErrorRetryX && x < introErrorRetryX + introErrorRetry.getWidth()) && (y >= introErrorRetryY && y < introErrorRetryY + introErrorRetry.getHeight());
    }

    public boolean isOnSupportButton(float x, float y) {
        return (x >= introErrorSupportX && x < introErrorSupportX + introErrorSupport.getWidth()) && (y >= introErrorSupportY && y < introErrorSupportY + introErrorSupport.getHeight());
    }

    public boolean isOnReturnButton(float x, float y) {
        return (x >= introErrorReturnX && x < introErrorReturnX + introErrorReturn.getWidth()) && (y >= introErrorReturnY && y < introErrorReturnY + introErrorReturn.getHeight());
    }

}
