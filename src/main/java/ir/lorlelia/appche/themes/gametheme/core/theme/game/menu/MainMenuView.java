/*
 * Draws and runs an animated main menu as a single custom View. The constructor decodes, scales
 * and masks all bitmaps once, reading image choices, button hue and sound state from the
 * activity's registers. onDraw paints the three background bands, a rotating hover image, eleven
 * small images circling on the magnifier, the button rows and a black overlay whose alpha moves by
 * da each frame. It keeps calling invalidate until a fade to black passes 255, then opens the
 * screen chosen by whichever pressed flag is still set. onTouchEvent records on ACTION_DOWN which
 * hit rectangle a press began in, and acts on ACTION_UP only if the release lands in the same
 * rectangle; several hit rectangles use coordinates that onDraw writes, so they hold real values
 * only after the first frame. addMarkers places tappable markers that launch other activities with
 * a JSON extra, and onActivityResult applies and stores what comes back, by request code.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.SettingDialogRankView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.WisdomLandInstallRankView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.RankApiMethods;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.BitmapColor;
import ir.lorlelia.appche.themes.gametheme.core.utils.BitmapUtils;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.gametheme.core.utils.Urichecker;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a fully set-up TotalBaseActivity: the constructor reads panelWidth, panelHeight, path,
 * appMode and both registers from it at once, so these must be valid before the view is built.
 * Bitmaps are scaled for the panel size read here. Only the three background bands are rebuilt
 * later, in onActivityResult.
 */
public class MainMenuView extends View {

    /**
     * Holds bitmaps for all the chars
     */
    Bitmap[] charsBitmap = new Bitmap[11];
    /**
     * Bitmaps for bg1, bg2, bg3 and their masks
     */
    private Bitmap bg1Bitmap;
    /**
     * The three masks are the default band assets, scaled to exactly the band sizes used for
     * bg1Bitmap, bg2Bitmap and bg3Bitmap. onActivityResult reuses them, so a newly chosen picture
     * is cut to the same outline without decoding the assets again.
     */
    private Bitmap mainBitmapMask1;
    private Bitmap bg2Bitmap;
    private Bitmap mainBitmapMask2;
    private Bitmap bg3Bitmap;
    private Bitmap mainBitmapMask3;
    /**
     * covers which are super imposed on the user uploaded bitmaps to have some changes on them
     */
    private Bitmap bg1BitmapCover;
    private Bitmap bg2BitmapCover;
    private Bitmap bg3BitmapCover;
    /**
     * Bitmaps for line1, line2 and hover bitmaps
     */
    private Bitmap line1Bitmap;
    private Bitmap line2Bitmap;
    /**
     * Drawn every frame, centered on the panel and rotated by hoverRotate around the panel center.
     */
    private Bitmap hoverBitmap;
    /**
     * Bitmap for the main buttons
     */
    private Bitmap startBitmap;
    /**
     * Pressed look shared by the two stacked main buttons. It is drawn with the plain paint, so
     * the hue filter applies only to the unpressed startBitmap.
     */
    private Bitmap startEnBitmap;
    /**
     * Bitmaps for setting and about
     */
    private Bitmap settingBitmap;
    /**
     * Pressed look for both the setting and about buttons, which share settingBitmap when
     * unpressed.
     */
    private Bitmap settingEnBitmap;
    private Bitmap aboutIconBitmap;
    /**
     * sound, about and shopping icon bitmaps
     */
    private Bitmap soundIconEnBitmap;
    private Bitmap soundIconDisBitmap;
    private Bitmap menuShoppingIconBitmap;
    private Bitmap menuAboutIconBitmap;
    /**
     * The text for the start and shopping button
     */
    private Bitmap startTextBitmap;
    private Bitmap storeTextBitmap;
    /**
     * Label on one of the two main buttons: the top one inside the wisdom land package, the second
     * one outside it when TotalBaseActivity.wisdomActive is true.
     */
    private Bitmap sarzaminTextBitmap;
    /**
     * Label on the top button outside the wisdom land package, and on the second button inside it.
     */
    private Bitmap soalTextBitmap;
    /**
     * Magnify and more question box bitmaps
     */
    private Bitmap magnifyBitmap;
    private Bitmap moreQuestions;
    /**
     * Menu bottom items like follow us, more game and rate us icons
     */
    private Bitmap followBitmap;
    private Bitmap moreGameBitmap;
    private Bitmap telegramBitmap;
    private Bitmap instagramBitmap;
    private Bitmap rateUsBitmap;
    private Bitmap arrowBitmap;
    /**
     * shown when the wisdom land app is not installed
     */
    WisdomLandInstallRankView wisdomLandInstallRankView;
    /**
     * Main activity reference
     */
    TotalBaseActivity mainActivity;
    /**
     * Instagram and telegram data
     */
    String instagram;
    /**
     * Social handles as last stored in the register. Request 16 in onActivityResult replaces and
     * persists them, and addMarkers passes both to the chooser.
     */
    String telegram;
    /**
     * Button hue in menu
     */
    int buttonHue;
    /**
     * The x, y and transformMatrix object for different items
     */
    private int aboutIconX;
    private float aboutIconY;
    /**
     * Matrices are allocated once and reset at the start of each use in onDraw, so no transform
     * carries over from the previous frame and no Matrix is created per frame.
     */
    private final Matrix bg1TransformMatrix = new Matrix();
    private final Matrix bg2TransformMatrix = new Matrix();
    private final Matrix bg3TransformMatrix = new Matrix();
    private final Matrix line1TransformMatrix = new Matrix();
    private final Matrix line2TransformMatrix = new Matrix();
    private final Matrix startTransformMatrix = new Matrix();
    private final Matrix shopTransformMatrix = new Matrix();
    private final Matrix settingTransformMatrix = new Matrix();
    private final Matrix aboutTransformMatrix = new Matrix();
    private final Matrix settingIconTransformMatrix = new Matrix();
    private final Matrix aboutIconTransformMatrix = new Matrix();
    private final Matrix startTextTransformMatrix = new Matrix();
    private final Matrix storeTextTransformMatrix = new Matrix();
    private final Matrix magnifyTransformMatrix = new Matrix();
    private final Matrix hoverTransformMatrix = new Matrix();
    /**
     * The menu backgrounds, magnify, etc data and state
     */
    float hoverRotate = 0f;
    boolean hasStartAnim = false;
    /**
     * The points on the magnifying glass map
     */
    int[] charXs = {158, 260, 399, 467, 146, 292, 365, 496, 198, 330, 468};
    /**
     * charXs and charYs are parallel: entry i is the point on the magnifier artwork for
     * charsBitmap[i], scaled in onDraw by 919/2560 before getPanelHeightInRelation. All four
     * per-character arrays must keep length 11 to match charsBitmap.
     */
    int[] charYs = {196, 196, 192, 199, 337, 325, 325, 299, 430, 443, 446};
    /**
     * Degrees added to angle[i] each frame, so each character circles its point at its own speed;
     * at 5 degrees a full turn takes 72 frames.
     */
    int[] charAngleD = {5, 6, 8, 5, 4, 5, 6, 7, 6, 7, 4};
    /**
     * Current orbit angle per character, in degrees, starting at 0 and reset to 0 once it passes
     * 360.
     */
    int[] angle = new int[11];
    /**
     * Orbit radius, from getPanelHeightInRelation of 3. Each character is drawn offset from its
     * point by the cosine and sine of its angle times this.
     */
    float radious;
    /**
     * Top-left of the magnifier. It sits flush with the right edge of the panel, and its bottom
     * lines up with the bottom of the top main button.
     */
    private float magnifyX;
    private float magnifyY;
    /**
     * Start and shopping location
     */
    private int startX;
    /**
     * Works out equal to getPanelHeightInRelation of 520. magnifyY adds the start height and
     * subtracts the magnifier height, and startY adds the magnifier height back and subtracts the
     * start height.
     */
    private float startY;
    /**
     * The second row sits one start-button height plus getPanelHeightInRelation of 21 below the
     * top row; settingY repeats the same gap for the third row.
     */
    private float shopY;
    /**
     * Setting and about button location
     */
    private float settingY;
    /**
     * shopX, settingX, aboutX and aboutY are written by onDraw each frame and are 0 until then.
     * The hit tests that read them are meaningful only after one frame has been drawn.
     */
    private int shopX;
    private float settingX;
    private int aboutX;
    private float aboutY;
    /**
     * MoreGame data
     */
    private int moreGameX;
    private int moreGameY;
    /**
     * Opacity of the black overlay drawn last in onDraw, from 0 to 255: 0 leaves the menu visible
     * and 255 covers it.
     */
    int alpha = 0;
    /**
     * Per-frame change of alpha: negative fades in from black, FADE_STEP fades out to black and
     * ends with a screen change in onDraw, and 0 holds the current value.
     */
    int da = 0;
    /**
     * Cleared when a fade to another screen starts, so no later touch can change the pressed flags
     * that onDraw reads when the fade completes.
     */
    boolean isTouchActive = true;
    /**
     * Pressed flags: each is set on ACTION_DOWN from its hit test and cleared at the end of
     * ACTION_UP, unless a branch that starts the fade breaks out first.
     */
    boolean isOnStartButton = false;
    boolean isOnSettingButton = false;
    boolean isOnAboutButton = false;
    boolean isOnShopButton = false;
    boolean isOnMoreGameButton = false;
    boolean isOnTelegramButton = false;
    boolean isOnInstagramButton = false;
    /**
     * The bitmap paint object for bg of the app and for buttons
     */
    private final Paint bgBitmapPaint;
    /**
     * Copy of bgBitmapPaint with a hue color filter built from buttonHue. It is used only for
     * unpressed buttons and is refiltered when request 18 returns a new hue.
     */
    private final Paint buttonsBitmapPaint;
    /**
     * Written by onDraw at the bottom-left social slot each frame and read by isOnTelegramButton.
     */
    private float telegramX;
    private float telegramY;
    /**
     * Written by onDraw only while TotalBaseActivity.wisdomActive is true; otherwise it keeps its
     * previous values, starting at 0.
     */
    private float instagramX;
    private float instagramY;
    /**
     * The path to stored images bitmap on storage
     */
    private String storedBg1Image;
    /**
     * Image references for the three bands. An assets URI means a bundled picture, while anything
     * else is resolved through the register cache. Only bands that are not assets URIs get their
     * cover drawn.
     */
    private String storedBg2Image;
    private String storedBg3Image;
    /**
     * The dialog view of settingDialogRankView
     */
    private SettingDialogRankView settingDialogRankView;

    /**
     * Alpha change per frame for both fades. It is a mutable static, so a change affects every
     * instance and both directions.
     */
    public static int FADE_STEP = 40;

    /**
     * Loads everything eagerly on the calling thread. Sound state comes from dataReleaseRegister
     * in RELEASE mode and from dataRegister otherwise, and it is on only when the stored value
     * equals active. menu_button_hue must parse as an int, or Integer.parseInt throws
     * NumberFormatException and the view is not built.
     */
    public MainMenuView(TotalBaseActivity mainActivity) {
        super(mainActivity);

        //the main activity
        this.mainActivity = mainActivity;

        //main resources
        Resources res = getResources();

        //inint instagram and telegram link data
        instagram = mainActivity.dataRegister.giveItToMe("instagram");
        telegram = mainActivity.dataRegister.giveItToMe("telegram");

        //init sound state
        if (mainActivity.appMode != TotalBaseActivity.RELEASE)
            mainActivity.setSoundActive(mainActivity.dataRegister.giveItToMe("sound")
                    .equals("active"));
        else
            mainActivity.setSoundActive(mainActivity.dataReleaseRegister.giveItToMe("sound")
                    .equals("active"));

        //get hue of button from register
        buttonHue = Integer.parseInt(mainActivity.dataRegister.giveItToMe("menu_button_hue"));

        //get bg images storage path from register
        storedBg1Image = mainActivity.dataRegister.giveItToMe("menu_top_image");
        storedBg2Image = mainActivity.dataRegister.giveItToMe("menu_middle_image");
        storedBg3Image = mainActivity.dataRegister.giveItToMe("menu_down_image");

        //get bg1 bitmap from storage and if not so, will be loaded from default assets
        try {
            // Outside RELEASE mode the reference is either an assets URI, read straight from
            // assets, or a key whose cached file name lives under path plus images/. In RELEASE
            // mode the cached name is looked up in the assets images folder instead.
            if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
                // Removing the assets URI prefix leaves a path relative to the assets folder, such
                // as images/menu_bg1.png, which is the form AssetManager.open expects.
                if (Urichecker.isAssetsUri(storedBg1Image)) {
                    bg1Bitmap = MainMenuView.getBitmapFromAsset(mainActivity,
                            storedBg1Image.replace("file:///android_asset/", ""));
                } else {
                    // A null cache entry leaves bg1Bitmap null, which the fallback below handles.
                    String cachedImage = mainActivity.dataRegister.giveCacheToMe(storedBg1Image);
                    if (cachedImage != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        bg1Bitmap = BitmapFactory.decodeFile(
                                mainActivity.path + "images/" +
                                        cachedImage, options);
                    }
                }
            } else {
                // getBitmapFromAsset returns null when the named asset cannot be opened, which
                // sends control to the default below.
                bg1Bitmap = MainMenuView.getBitmapFromAsset(mainActivity,
                        "images/" + mainActivity.dataRegister
                                .giveCacheToMe(storedBg1Image));
            }
        } catch (Exception ex) {
            // Any exception here is only printed. bg1Bitmap then keeps whatever it held, normally
            // null, and the default asset is used.
            ex.printStackTrace();
        }
        // Falls back to the bundled band image, the same asset that serves as the mask, so a
        // missing user image still yields a complete band.
        if (bg1Bitmap == null) {
            bg1Bitmap = MainMenuView.getBitmapFromAsset(mainActivity, "images/menu_bg1.png");
        }
        // Scales to cover panelWidth by getPanelHeightInRelation of 438 while keeping the aspect
        // ratio. The overflow is cut off by maskBitmap, which keeps only the top-left area the
        // size of the mask.
        bg1Bitmap = returnProperBitmapPortion(bg1Bitmap, mainActivity.panelWidth,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 438));
        // The mask is decoded separately from bg1Bitmap because bg1Bitmap may be a user picture.
        // It is scaled to exactly the target size, ignoring aspect ratio, so the masked output
        // always has that size.
        mainBitmapMask1 = MainMenuView.getBitmapFromAsset(mainActivity, "images/menu_bg1.png");
        mainBitmapMask1 = Bitmap.createScaledBitmap(mainBitmapMask1, mainActivity.panelWidth,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 438),
                true);
        // From here on bg1Bitmap has the mask's size and is transparent wherever the mask is
        // transparent.
        bg1Bitmap = maskBitmap(bg1Bitmap, mainBitmapMask1);

        //get bg2 bitmap from storage and if not so, will be loaded from default assets
        try {
            // Same sequence as bg1, for the middle band.
            if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
                if (Urichecker.isAssetsUri(storedBg2Image)) {
                    bg2Bitmap = MainMenuView.getBitmapFromAsset(mainActivity,
                            storedBg2Image.replace("file:///android_asset/", ""));
                } else {
                    String cachedImage = mainActivity.dataRegister.giveCacheToMe(storedBg2Image);
                    if (cachedImage != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        bg2Bitmap = BitmapFactory.decodeFile(
                                mainActivity.path + "images/" +
                                        cachedImage, options);
                    }
                }

            } else {
                bg2Bitmap = MainMenuView.getBitmapFromAsset(mainActivity,
                        "images/" + mainActivity.dataRegister
                                .giveCacheToMe(storedBg2Image));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (bg2Bitmap == null) {
            bg2Bitmap = MainMenuView.getBitmapFromAsset(mainActivity, "images/menu_bg2.png");
        }
        // The middle band's target and mask use height 420; onDraw places it at
        // getPanelHeightInRelation of 367.
        bg2Bitmap = returnProperBitmapPortion(bg2Bitmap, mainActivity.panelWidth,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 420));
        mainBitmapMask2 = MainMenuView.getBitmapFromAsset(mainActivity, "images/menu_bg2.png");
        mainBitmapMask2 = Bitmap.createScaledBitmap(mainBitmapMask2, mainActivity.panelWidth,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 420),
                true);
        bg2Bitmap = maskBitmap(bg2Bitmap, mainBitmapMask2);


        //get bg3 bitmap from storage and if not so, will be loaded from default assets
        try {
            if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
                if (Urichecker.isAssetsUri(storedBg3Image)) {
                    bg3Bitmap = MainMenuView.getBitmapFromAsset(mainActivity,
                            storedBg3Image.replace("file:///android_asset/", ""));
                } else {
                    String cachedImage = mainActivity.dataRegister.giveCacheToMe(storedBg3Image);
                    if (cachedImage != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        bg3Bitmap = BitmapFactory.decodeFile(
                                mainActivity.path + "images/" +
                                        cachedImage, options);
                    }
                }

            } else {
                bg3Bitmap = MainMenuView.getBitmapFromAsset(mainActivity,
                        "images/" + mainActivity.dataRegister
                                .giveCacheToMe(storedBg3Image));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (bg3Bitmap == null) {
            bg3Bitmap = MainMenuView.getBitmapFromAsset(mainActivity, "images/menu_bg3.png");
        }
        // The bottom band uses height 247 and is drawn at getPanelHeightInRelation of 672.
        bg3Bitmap = returnProperBitmapPortion(bg3Bitmap, mainActivity.panelWidth,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 247));
        mainBitmapMask3 = MainMenuView.getBitmapFromAsset(mainActivity, "images/menu_bg3.png");
        mainBitmapMask3 = Bitmap.createScaledBitmap(mainBitmapMask3, mainActivity.panelWidth,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 247),
                true);
        bg3Bitmap = maskBitmap(bg3Bitmap, mainBitmapMask3);

        //the cover bitmaps for top, middle and down bg
        bg1BitmapCover = BitmapFactory.decodeResource(res, R.drawable.menu_top_cover);
        // Covers keep the panel width but take their height from their own pixel height times
        // 919/1280 in integer math, passed through getPanelHeightInRelation. A 640-pixel resource
        // gives 640*919/1280 = 459 before conversion.
        bg1BitmapCover = Bitmap.createScaledBitmap(bg1BitmapCover, mainActivity.panelWidth,
                (int) ScreenController
                        .getPanelHeightInRelation(mainActivity.panelHeight,
                                bg1BitmapCover.getHeight() * 919 / 1280), true);
        bg2BitmapCover = BitmapFactory.decodeResource(res, R.drawable.menu_middle_cover);
        bg2BitmapCover = Bitmap.createScaledBitmap(bg2BitmapCover, mainActivity.panelWidth,
                (int) ScreenController
                        .getPanelHeightInRelation(mainActivity.panelHeight,
                                bg2BitmapCover.getHeight() * 919 / 1280), true);
        bg3BitmapCover = BitmapFactory.decodeResource(res, R.drawable.menu_bottom_cover);
        bg3BitmapCover = Bitmap.createScaledBitmap(bg3BitmapCover, mainActivity.panelWidth,
                (int) ScreenController
                        .getPanelHeightInRelation(mainActivity.panelHeight,
                                bg3BitmapCover.getHeight() * 919 / 1280), true);

        //line images
        line1Bitmap = BitmapFactory.decodeResource(res, R.drawable.menu_line1);
        // Both divider lines span the full width. line1 is 76 and line2 131 units high before
        // conversion; they are drawn at 367 and 668.
        line1Bitmap = Bitmap.createScaledBitmap(line1Bitmap, mainActivity.panelWidth,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 76), true);
        line2Bitmap = BitmapFactory.decodeResource(res, R.drawable.menu_line2);
        line2Bitmap = Bitmap.createScaledBitmap(line2Bitmap, mainActivity.panelWidth,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 131), true);

        //start and more questions bitmaps
        startBitmap = BitmapFactory.decodeResource(res, R.drawable.menu_start);
        // Start and its pressed version get a fixed 359 by 70 size, both through
        // getPanelHeightInRelation, so the width also follows panel height. Row positions and the
        // main button hit boxes come from these dimensions.
        startBitmap = Bitmap.createScaledBitmap(startBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 359),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 70),
                true);
        moreQuestions = BitmapFactory.decodeResource(res, R.drawable.menu_more_questions);
        // Here and for most icons below, width and height scale by the same 919/1280 factor, which
        // keeps the aspect ratio. A 100 by 60 resource becomes 71 by 43 before conversion.
        moreQuestions = Bitmap.createScaledBitmap(moreQuestions, (int) ScreenController
                .getPanelHeightInRelation(mainActivity.panelHeight,
                        moreQuestions.getWidth() * 919 / 1280), (int) ScreenController
                .getPanelHeightInRelation(mainActivity.panelHeight,
                        moreQuestions.getHeight() * 919 / 1280), true);
        startEnBitmap = BitmapFactory.decodeResource(res, R.drawable.menu_start_enabled);
        startEnBitmap = Bitmap.createScaledBitmap(startEnBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 359),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 70),
                true);

        //setting bitmap and it pressed states
        settingBitmap = BitmapFactory.decodeResource(res, R.drawable.menu_setting);
        // The setting and about buttons share this 168 by 71 bitmap.
        settingBitmap = Bitmap.createScaledBitmap(settingBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 168),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 71),
                true);
        settingEnBitmap = BitmapFactory.decodeResource(res, R.drawable.menu_setting_en);
        settingEnBitmap = Bitmap.createScaledBitmap(settingEnBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 168),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 71),
                true);
        soundIconEnBitmap = BitmapFactory.decodeResource(res, R.drawable.menu_sound_en);
        soundIconEnBitmap = Bitmap.createScaledBitmap(soundIconEnBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        soundIconEnBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        soundIconEnBitmap.getHeight() * 919 / 1280), true);
        soundIconDisBitmap = BitmapFactory.decodeResource(res, R.drawable.menu_sound_dis);
        soundIconDisBitmap = Bitmap.createScaledBitmap(soundIconDisBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        soundIconDisBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        soundIconDisBitmap.getHeight() * 919 / 1280), true);
        menuShoppingIconBitmap = BitmapFactory.decodeResource(res, R.drawable.menu_shop_icon);
        menuShoppingIconBitmap = Bitmap.createScaledBitmap(menuShoppingIconBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        menuShoppingIconBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        menuShoppingIconBitmap.getHeight() * 919 / 1280), true);
        menuAboutIconBitmap = BitmapFactory.decodeResource(res, R.drawable.menu_about_icon);
        menuAboutIconBitmap = Bitmap.createScaledBitmap(menuAboutIconBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        menuAboutIconBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        menuAboutIconBitmap.getHeight() * 919 / 1280), true);
        aboutIconBitmap = BitmapFactory.decodeResource(res, R.drawable.menu_aboutus);
        aboutIconBitmap = Bitmap.createScaledBitmap(aboutIconBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        aboutIconBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        aboutIconBitmap.getHeight() * 919 / 1280), true);
        startTextBitmap = BitmapFactory.decodeResource(res, R.drawable.menu_start_text);
        startTextBitmap = Bitmap.createScaledBitmap(startTextBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 94),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 52),
                true);
        storeTextBitmap = BitmapFactory.decodeResource(res, R.drawable.menu_store_text);
        storeTextBitmap = Bitmap.createScaledBitmap(storeTextBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 147),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 46),
                true);
        sarzaminTextBitmap = BitmapFactory.decodeResource(res, R.drawable.sarzamin_title);
        sarzaminTextBitmap = Bitmap.createScaledBitmap(sarzaminTextBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        sarzaminTextBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        sarzaminTextBitmap.getHeight() * 919 / 1280), true);
        soalTextBitmap = BitmapFactory.decodeResource(res, R.drawable.soal_title);
        soalTextBitmap = Bitmap.createScaledBitmap(soalTextBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        soalTextBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        soalTextBitmap.getHeight() * 919 / 1280), true);

        //magnify bitmap
        magnifyBitmap = BitmapFactory.decodeResource(res, R.drawable.menu_magnify);
        // The magnifier is 301 by 281 units, and its position fixes where every orbiting character
        // is drawn.
        magnifyBitmap = Bitmap.createScaledBitmap(magnifyBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 301),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 281),
                true);

        //follow us and more game icons
        followBitmap = BitmapFactory.decodeResource(res, R.drawable.menu_follow_us);
        followBitmap = Bitmap.createScaledBitmap(followBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        followBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        followBitmap.getHeight() * 919 / 1280), true);
        moreGameBitmap = BitmapFactory.decodeResource(res, R.drawable.more_game);
        moreGameBitmap = Bitmap.createScaledBitmap(moreGameBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        moreGameBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        moreGameBitmap.getHeight() * 919 / 1280), true);

        //char bitmaps
        for (int i = 0; i < charsBitmap.length; i++) {
            // Loads images/chars/chp1.png through chp11.png, and each asset is required.
            // getBitmapFromAsset returns null for a missing one, and getWidth on null throws
            // NullPointerException.
            Bitmap charBitmap = MainMenuView.getBitmapFromAsset(mainActivity,
                    "images/" + "chars/" + "chp" + (i + 1) + ".png");
            charBitmap = Bitmap.createScaledBitmap(charBitmap,
                    (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                            charBitmap.getWidth() * 919 / 1280),
                    (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                            charBitmap.getHeight() * 919 / 1280), true);
            charsBitmap[i] = charBitmap;
        }

        //bottom icons
        telegramBitmap = BitmapFactory.decodeResource(res, R.drawable.bazar_rate);
        // The field telegramBitmap holds R.drawable.bazar_rate. It occupies the first bottom-left
        // social slot, and a tap on it logs bazaarRate and calls showRate.
        telegramBitmap = Bitmap.createScaledBitmap(telegramBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        telegramBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        telegramBitmap.getHeight() * 919 / 1280), true);
        // instagramBitmap holds R.drawable.setting_icon. It is drawn and acts only while
        // TotalBaseActivity.wisdomActive is true, and a tap opens SettingDialogRankView.
        instagramBitmap = BitmapFactory.decodeResource(res, R.drawable.setting_icon);
        instagramBitmap = Bitmap.createScaledBitmap(instagramBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        instagramBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        instagramBitmap.getHeight() * 919 / 1280), true);
        rateUsBitmap = BitmapFactory.decodeResource(res, R.drawable.rate_us);
        rateUsBitmap = Bitmap.createScaledBitmap(rateUsBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        rateUsBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        rateUsBitmap.getHeight() * 919 / 1280), true);
        arrowBitmap = BitmapFactory.decodeResource(res, R.drawable.menu_arrow);
        arrowBitmap = Bitmap.createScaledBitmap(arrowBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        arrowBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        arrowBitmap.getHeight() * 919 / 1280), true);
        hoverBitmap = BitmapFactory.decodeResource(res, R.drawable.menu_hover);
        hoverBitmap = Bitmap.createScaledBitmap(hoverBitmap,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        hoverBitmap.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                        hoverBitmap.getHeight() * 919 / 1280), true);

        //bitmapPaint initing
        bgBitmapPaint = new Paint();
        // Filtering, anti-aliasing and dithering smooth the scaled bitmaps and the hover image,
        // which is rotated each frame.
        bgBitmapPaint.setFilterBitmap(true);
        bgBitmapPaint.setAntiAlias(true);
        bgBitmapPaint.setDither(true);
        // Copied before the filter is added, so bgBitmapPaint stays free of the hue shift; it is
        // used for backgrounds and pressed images.
        buttonsBitmapPaint = new Paint(bgBitmapPaint);
        buttonsBitmapPaint.setColorFilter(BitmapColor.adjustHue(buttonHue));

        //magnify state data
        radious = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 3);
        // Layout is computed once here from bitmap sizes; the position field comments give the
        // resulting geometry.
        magnifyX = mainActivity.panelWidth - magnifyBitmap.getWidth();
        magnifyY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 520) +
                startBitmap.getHeight() - magnifyBitmap.getHeight();
        // Centered with integer halves: for panelWidth 721 and a width of 300 this is 360 - 150 =
        // 210.
        startX = mainActivity.panelWidth / 2 - startBitmap.getWidth() / 2;
        startY = magnifyY + magnifyBitmap.getHeight() - startBitmap.getHeight();
        shopY = startY + startBitmap.getHeight() +
                ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 21);
        settingY = shopY + startBitmap.getHeight() +
                ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 21);

        //in menu anyways!
        try {
            // Records an enter event each time a menu view is built. A failure to store it is
            // printed and ignored, so the menu still opens.
            JSONObject eventData = new JSONObject();
            new UserDataStore(mainActivity).storeEvent(
                    new AppEvent(mainActivity, "MainMenuView", "enter", eventData.toString()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @facility We will add components marks here
     */
    public void addMarkers() {
        // Each marker is added to the activity's root view before its layout params are touched,
        // because addView supplies the default params that getLayoutParams then returns. Every
        // marker is an 80-unit square, and this class keeps no reference to any of them.
        ImageView textMarker = new ImageView(mainActivity);
        textMarker.setImageResource(R.drawable.marker_top_right);
        // This marker starts GONE, so it is neither drawn nor clickable until made visible. It
        // sits above the first bottom social icon, just to its right.
        textMarker.setVisibility(GONE);
        mainActivity.getViewRoot().addView(textMarker);
        textMarker.getLayoutParams().height = (int) ScreenController
                .getPanelHeightInRelation(mainActivity.panelHeight, 80);
        textMarker.getLayoutParams().width = textMarker.getLayoutParams().height;
        textMarker.setX(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 10) +
                telegramBitmap.getWidth());
        textMarker.setY(mainActivity.panelHeight - telegramBitmap.getHeight() -
                ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 8) -
                textMarker.getLayoutParams().height);
        textMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Sends a fixed title together with the current instagram and telegram values. A
                // JSONException is printed, and the intent is still sent with whatever was put.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "ارتباط با ما");
                    jsonObject.put("instagram", instagram);
                    jsonObject.put("telegram", telegram);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Launched by action string with request code 16, which onActivityResult matches
                // to store the returned telegram and instagram values.
                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.ChooseSocialTypeComponent");
                i.putExtra("data", jsonObject.toString());
                mainActivity.startActivityForResult(i, 16);
            }
        });

        ImageView colorFilter = new ImageView(mainActivity);
        colorFilter.setImageResource(R.drawable.marker_top_left);
        mainActivity.getViewRoot().addView(colorFilter);
        colorFilter.getLayoutParams().height = (int) ScreenController
                .getPanelHeightInRelation(mainActivity.panelHeight, 80);
        colorFilter.getLayoutParams().width = colorFilter.getLayoutParams().height;
        // Placed at the left edge of the top main button, with its bottom 40 units above that
        // button.
        colorFilter.setX(startX);
        colorFilter.setY(startY - (int) ScreenController
                .getPanelHeightInRelation(mainActivity.panelHeight, 40) -
                colorFilter.getLayoutParams().height);
        colorFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The current hue goes out as an int under button, and request 18 brings back
                    // the chosen one.
                    jsonObject.put("button", buttonHue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.ComponentMenuColors");
                i.putExtra("data", jsonObject.toString());
                mainActivity.startActivityForResult(i, 18);
            }
        });

        ImageView backgroundMusic = new ImageView(mainActivity);
        backgroundMusic.setImageResource(R.drawable.marker_bottom_right);
        mainActivity.getViewRoot().addView(backgroundMusic);
        backgroundMusic.getLayoutParams().height = (int) ScreenController
                .getPanelHeightInRelation(mainActivity.panelHeight, 80);
        backgroundMusic.getLayoutParams().width = backgroundMusic.getLayoutParams().height;
        // Placed two marker widths from the right edge, 10 units below the third button row.
        backgroundMusic.setX(mainActivity.panelWidth - backgroundMusic.getLayoutParams().width * 2);
        backgroundMusic.setY(settingY + settingBitmap.getHeight() +
                ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 10));
        backgroundMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Passes the destination path for background music. On return, request 323
                    // only triggers a redraw.
                    jsonObject.put("storePath",
                            mainActivity.path + TotalBaseActivity.totalBgMusicRelativePath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.component.music.ChooseMusicComponent");
                i.putExtra("data", jsonObject.toString());
                mainActivity.startActivityForResult(i, 323);
            }
        });

        ImageView backgroundPics = new ImageView(mainActivity);
        backgroundPics.setImageResource(R.drawable.marker_top_left);
        mainActivity.getViewRoot().addView(backgroundPics);
        backgroundPics.getLayoutParams().height = (int) ScreenController
                .getPanelHeightInRelation(mainActivity.panelHeight, 80);
        backgroundPics.getLayoutParams().width = backgroundPics.getLayoutParams().height;
        // Offset from the top-left corner by its own width on both axes.
        backgroundPics.setX(backgroundPics.getLayoutParams().width);
        backgroundPics.setY(backgroundPics.getLayoutParams().width);
        backgroundPics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Sends the three current band references; request 64 returns their
                    // replacements.
                    jsonObject.put("bg1", storedBg1Image);
                    jsonObject.put("bg2", storedBg2Image);
                    jsonObject.put("bg3", storedBg3Image);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.ChooseBgImagesComponent");
                i.putExtra("data", jsonObject.toString());
                mainActivity.startActivityForResult(i, 64);
            }
        });
    }

    /**
     * get result of settings from stands
     *
     * @param requestCode: the type of data changed and that was set
     * @param resultCode:  the result type
     * @param data:        the data on activity that was closed
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 equals Activity.RESULT_OK, so cancelled results change nothing.
        if (resultCode == -1) {
            if (requestCode == 16) {
                // The JSON arrives as the data string extra, in the format addMarkers sent. A
                // JSONException skips the rest of the try block, but the view is still redrawn.
                String resultData = data.getExtras().getString("data");
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(resultData);
                    telegram = jsonObject.getString("telegram");
                    instagram = jsonObject.getString("instagram");
                    // Written back so the next constructor run reads the same values.
                    mainActivity.dataRegister.storeItForMe("telegram", telegram);
                    mainActivity.dataRegister.storeItForMe("instagram", instagram);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                invalidate();
            }
            if (requestCode == 18) {
                String resultData = data.getExtras().getString("data");
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(resultData);
                    // getInt accepts an int or a numeric string. The new filter takes effect on
                    // unpressed buttons from the next frame.
                    buttonHue = jsonObject.getInt("button");
                    buttonsBitmapPaint.setColorFilter(BitmapColor.adjustHue(buttonHue));
                    // Stored as a decimal string, the form Integer.parseInt in the constructor
                    // reads back.
                    mainActivity.dataRegister.storeItForMe("menu_button_hue", buttonHue + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                invalidate();
            }

            if (requestCode == 323) {
                invalidate();
            }

            if (requestCode == 64) {
                String resultData = data.getExtras().getString("data");
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(resultData);
                    // The references go into fields at once, so onDraw's cover checks and the next
                    // background request see the new values even before the images are ready.
                    storedBg1Image = jsonObject.getString("bg1");
                    storedBg2Image = jsonObject.getString("bg2");
                    storedBg3Image = jsonObject.getString("bg3");
                    mainActivity.dataRegister
                            .storeItForMe("menu_top_image", jsonObject.getString("bg1"));
                    mainActivity.dataRegister
                            .storeItForMe("menu_middle_image", jsonObject.getString("bg2"));
                    mainActivity.dataRegister
                            .storeItForMe("menu_down_image", jsonObject.getString("bg3"));
                    // Each band is handed to storeItInImagesBitmapSplash with a listener. When
                    // onImageReady supplies a file path, the band is decoded, fitted and masked as
                    // in the constructor, reusing the stored mask.
                    BitmapUtils.storeItInImagesBitmapSplash(mainActivity, mainActivity.dataRegister,
                            jsonObject.getString("bg1"), mainActivity.path,
                            new CacheReadyListener() {
                                @Override
                                public void onImageReady(String sdPath) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                    bg1Bitmap = BitmapFactory.decodeFile(sdPath,
                                            options);
                                    // decodeFile must yield a bitmap here, because
                                    // returnProperBitmapPortion reads its width and height.
                                    bg1Bitmap = returnProperBitmapPortion(bg1Bitmap,
                                            mainActivity.panelWidth,
                                            (int) ScreenController.getPanelHeightInRelation(
                                                    mainActivity.panelHeight, 438));
                                    bg1Bitmap = maskBitmap(bg1Bitmap, mainBitmapMask1);
                                }
                            });

                    BitmapUtils.storeItInImagesBitmapSplash(mainActivity, mainActivity.dataRegister,
                            jsonObject.getString("bg2"), mainActivity.path,
                            new CacheReadyListener() {
                                @Override
                                public void onImageReady(String sdPath) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                    bg2Bitmap = BitmapFactory.decodeFile(sdPath,
                                            options);
                                    bg2Bitmap = returnProperBitmapPortion(bg2Bitmap,
                                            mainActivity.panelWidth,
                                            (int) ScreenController.getPanelHeightInRelation(
                                                    mainActivity.panelHeight, 420));
                                    bg2Bitmap = maskBitmap(bg2Bitmap, mainBitmapMask2);
                                }
                            });

                    BitmapUtils.storeItInImagesBitmapSplash(mainActivity, mainActivity.dataRegister,
                            jsonObject.getString("bg3"), mainActivity.path,
                            new CacheReadyListener() {
                                @Override
                                public void onImageReady(String sdPath) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                    bg3Bitmap = BitmapFactory.decodeFile(sdPath,
                                            options);
                                    bg3Bitmap = returnProperBitmapPortion(bg3Bitmap,
                                            mainActivity.panelWidth,
                                            (int) ScreenController.getPanelHeightInRelation(
                                                    mainActivity.panelHeight, 247));
                                    bg3Bitmap = maskBitmap(bg3Bitmap, mainBitmapMask3);
                                }
                            });

                    // Redraws right away. A band whose listener has not yet run keeps showing its
                    // previous image until a later frame.
                    invalidate();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        }

    }


    /**
     * Starts the fade in from black
     */
    public void setHasStartAnim(boolean hasStartAnim) {
        // Whatever the argument, the overlay restarts fully black and fades by FADE_STEP per
        // frame: 255, 215, 175, 135, 95, 55, 15, then -25 is clamped to 0. The menu is clear after
        // seven frames, and the argument is only stored.
        da = -FADE_STEP;
        alpha = 255;
        this.hasStartAnim = hasStartAnim;
    }

    /**
     * The overriding the onDraw method for drawing custom Views
     *
     * @param canvas - the canvas used to draw
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Layers are painted back to front: bands, covers, divider lines, hover, orbiting
        // characters, magnifier, buttons and labels, icons, social icons, and finally the black
        // overlay.
        float bg1y = 0;
        bg1TransformMatrix.reset();
        bg1TransformMatrix.postTranslate(0, bg1y);
        canvas.drawBitmap(bg1Bitmap, bg1TransformMatrix, bgBitmapPaint);

        float bg2y = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 367);
        bg2TransformMatrix.reset();
        bg2TransformMatrix.postTranslate(0, bg2y);
        canvas.drawBitmap(bg2Bitmap, bg2TransformMatrix, bgBitmapPaint);

        float bg3y = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 672);
        bg3TransformMatrix.reset();
        bg3TransformMatrix.postTranslate(0, bg3y);
        canvas.drawBitmap(bg3Bitmap, bg3TransformMatrix, bgBitmapPaint);

        // Covers are drawn only over bands whose reference is not an assets URI. They reuse the
        // band matrices so they line up with their bands.
        if (!Urichecker.isAssetsUri(storedBg1Image))
            canvas.drawBitmap(bg1BitmapCover, bg1TransformMatrix, bgBitmapPaint);

        if (!Urichecker.isAssetsUri(storedBg2Image))
            canvas.drawBitmap(bg2BitmapCover, bg2TransformMatrix, bgBitmapPaint);

        if (!Urichecker.isAssetsUri(storedBg3Image))
            canvas.drawBitmap(bg3BitmapCover, bg3TransformMatrix, bgBitmapPaint);

        // line1 sits on the top edge of the middle band, and line2 four input units above the top
        // of the bottom band.
        float line1y = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 367);
        line1TransformMatrix.reset();
        line1TransformMatrix.postTranslate(0, line1y);
        canvas.drawBitmap(line1Bitmap, line1TransformMatrix, bgBitmapPaint);

        float line2y = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 668);
        line2TransformMatrix.reset();
        line2TransformMatrix.postTranslate(0, line2y);
        canvas.drawBitmap(line2Bitmap, line2TransformMatrix, bgBitmapPaint);

        hoverTransformMatrix.reset();
        // Integer halves center the hover image on the panel, and postRotate then turns it about
        // the panel center, so it spins in place.
        float hoverX = mainActivity.panelWidth / 2 - hoverBitmap.getWidth() / 2;
        float hoverY = mainActivity.panelHeight / 2 - hoverBitmap.getHeight() / 2;
        hoverTransformMatrix.postTranslate(hoverX, hoverY);
        hoverTransformMatrix.postRotate(hoverRotate, mainActivity.panelWidth / 2,
                mainActivity.panelHeight / 2);
        // At 0.1 degree per frame a full turn takes 3600 frames; the reset keeps the float from
        // growing without bound.
        hoverRotate += 0.1;
        if (hoverRotate > 360)
            hoverRotate = 0;
        canvas.drawBitmap(hoverBitmap, hoverTransformMatrix, bgBitmapPaint);

        magnifyTransformMatrix.reset();
        magnifyTransformMatrix.postTranslate(magnifyX, magnifyY);
        for (int i = 0; i < charsBitmap.length; i++) {
            // Character x is the magnifier's left edge plus the converted map x plus the cosine
            // offset. Map x 158 becomes 158*919/2560 = 56 in integer math before conversion.
            float charX = (float) (magnifyX + ScreenController
                    .getPanelHeightInRelation(mainActivity.panelHeight, charXs[i] * 919 / 2560) +
                    Math.cos(Math.toRadians(angle[i])) * radious);
            // Character y starts 3 units above the magnifier top, then adds the converted map y
            // and the sine offset. Map y 196 becomes 196*919/2560 = 70.
            float charY = (float) (magnifyY -
                    ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 3) +
                    ScreenController.getPanelHeightInRelation(mainActivity.panelHeight,
                            charYs[i] * 919 / 2560) +
                    Math.sin(Math.toRadians(angle[i])) * radious);
            canvas.drawBitmap(charsBitmap[i], charX, charY, bgBitmapPaint);
            // With a step of 7 the angles run 0, 7, ..., 357; the next value, 364, resets to 0, so
            // the last step of each turn is effectively 3 degrees.
            angle[i] += charAngleD[i];
            if (angle[i] > 360) {
                angle[i] = 0;
            }
        }
        // Drawn after the characters, so the magnifier artwork lies over them.
        canvas.drawBitmap(magnifyBitmap, magnifyTransformMatrix, bgBitmapPaint);

        startTransformMatrix.reset();
        startTransformMatrix.postTranslate(startX, startY);
        shopTransformMatrix.reset();
        // The second row shares the top row's x. settingX right-aligns the setting button with the
        // top button's right edge, and the about button left-aligns with startX, which puts two
        // buttons on the third row.
        shopX = startX;
        shopTransformMatrix.postTranslate(shopX, shopY);
        settingTransformMatrix.reset();
        settingX = startX + startBitmap.getWidth() - settingBitmap.getWidth();
        settingTransformMatrix.postTranslate(settingX, settingY);
        // The pressed image is drawn with bgBitmapPaint, so the hue filter is absent while a
        // button is pressed.
        if (!isOnSettingButton)
            canvas.drawBitmap(settingBitmap, settingTransformMatrix, buttonsBitmapPaint);
        else
            canvas.drawBitmap(settingEnBitmap, settingTransformMatrix, bgBitmapPaint);

        aboutTransformMatrix.reset();
        // About uses the same setting bitmaps, at the left end of the third row.
        aboutX = startX;
        aboutY = settingY;
        aboutTransformMatrix.postTranslate(aboutX, aboutY);
        if (!isOnAboutButton)
            canvas.drawBitmap(settingBitmap, aboutTransformMatrix, buttonsBitmapPaint);
        else
            canvas.drawBitmap(settingEnBitmap, aboutTransformMatrix, bgBitmapPaint);

        settingIconTransformMatrix.reset();
        float settingIconX = settingX + settingBitmap.getWidth() / 2 -
                soundIconEnBitmap.getWidth() / 2;
        float settingIconY = settingY + settingBitmap.getHeight() / 2 -
                soundIconEnBitmap.getHeight() / 2;
        settingIconTransformMatrix.postTranslate(settingIconX, settingIconY);
        aboutIconTransformMatrix.reset();
        aboutIconX = aboutX + settingBitmap.getWidth() / 2 - aboutIconBitmap.getWidth() / 2;
        aboutIconY = aboutY + settingBitmap.getHeight() / 2 - aboutIconBitmap.getHeight() / 2;
        aboutIconTransformMatrix.postTranslate(aboutIconX, aboutIconY);
        // Inside the wisdom land package the top button is start and shows sarzaminTextBitmap.
        // Elsewhere it answers to isOnShopButton and shows soalTextBitmap, and the hit tests swap
        // rectangles the same way.
        if (mainActivity.getPackageName().equals(RankApiMethods.wisdomLandPackage)) {
            if (!isOnStartButton)
                canvas.drawBitmap(startBitmap, startTransformMatrix, buttonsBitmapPaint);
            else
                canvas.drawBitmap(startEnBitmap, startTransformMatrix, bgBitmapPaint);
            startTextTransformMatrix.reset();
            float startTextX = startX + startBitmap.getWidth() / 2 - sarzaminTextBitmap.getWidth() /
                    2;
            float startTextY = startY + startBitmap.getHeight() / 2 - sarzaminTextBitmap
                    .getHeight() / 2;
            startTextTransformMatrix.postTranslate(startTextX, startTextY);
            canvas.drawBitmap(sarzaminTextBitmap, startTextTransformMatrix, bgBitmapPaint);
        } else {
            if (!isOnShopButton)
                canvas.drawBitmap(startBitmap, startTransformMatrix, buttonsBitmapPaint);
            else
                canvas.drawBitmap(startEnBitmap, startTransformMatrix, bgBitmapPaint);
            startTextTransformMatrix.reset();
            float startTextX = startX + startBitmap.getWidth() / 2 - soalTextBitmap.getWidth() /
                    2;
            float startTextY = startY + startBitmap.getHeight() / 2 - soalTextBitmap
                    .getHeight() / 2;
            startTextTransformMatrix.postTranslate(startTextX, startTextY);
            canvas.drawBitmap(soalTextBitmap, startTextTransformMatrix, bgBitmapPaint);
        }
        // The second row mirrors this: inside the package it is shop with soalTextBitmap. Outside
        // it is start, with sarzaminTextBitmap when wisdomActive is true and storeTextBitmap
        // otherwise.
        if (mainActivity.getPackageName().equals(RankApiMethods.wisdomLandPackage)) {
            if (!isOnShopButton)
                canvas.drawBitmap(startBitmap, shopTransformMatrix, buttonsBitmapPaint);
            else
                canvas.drawBitmap(startEnBitmap, shopTransformMatrix, bgBitmapPaint);
            storeTextTransformMatrix.reset();
            float storeTextX = shopX + startBitmap.getWidth() / 2 - soalTextBitmap.getWidth() /
                    2;
            float storeTextY = shopY + startBitmap.getHeight() / 2 - soalTextBitmap
                    .getHeight() / 2;
            storeTextTransformMatrix.postTranslate(storeTextX, storeTextY);
            canvas.drawBitmap(soalTextBitmap, storeTextTransformMatrix, bgBitmapPaint);
        } else {
            if (!isOnStartButton)
                canvas.drawBitmap(startBitmap, shopTransformMatrix, buttonsBitmapPaint);
            else
                canvas.drawBitmap(startEnBitmap, shopTransformMatrix, bgBitmapPaint);
            if (TotalBaseActivity.wisdomActive) {
                storeTextTransformMatrix.reset();
                float storeTextX = shopX + startBitmap.getWidth() / 2 - sarzaminTextBitmap
                        .getWidth() / 2;
                float storeTextY = shopY + startBitmap.getHeight() / 2 - sarzaminTextBitmap
                        .getHeight() / 2;
                storeTextTransformMatrix.postTranslate(storeTextX, storeTextY);
                canvas.drawBitmap(sarzaminTextBitmap, storeTextTransformMatrix, bgBitmapPaint);
            } else {
                storeTextTransformMatrix.reset();
                float storeTextX = shopX + startBitmap.getWidth() / 2 - storeTextBitmap
                        .getWidth() / 2;
                float storeTextY = shopY + startBitmap.getHeight() / 2 - storeTextBitmap
                        .getHeight() / 2;
                storeTextTransformMatrix.postTranslate(storeTextX, storeTextY);
                canvas.drawBitmap(storeTextBitmap, storeTextTransformMatrix, bgBitmapPaint);
            }
        }

        // With wisdomActive a shopping icon is drawn at a fixed spot. Otherwise the sound icon
        // reflects isSoundActive, centered on a point 91 units right of the panel center and 737
        // units down.
        if (TotalBaseActivity.wisdomActive) {
            canvas.drawBitmap(menuShoppingIconBitmap, mainActivity.panelWidth / 2 +
                            ScreenController
                                    .getPanelHeightInRelation(mainActivity.panelHeight, 49),
                    ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 704),
                    bgBitmapPaint);
        } else {
            if (mainActivity.isSoundActive()) {
                canvas.drawBitmap(soundIconEnBitmap, mainActivity.panelWidth / 2 +
                                ScreenController
                                        .getPanelHeightInRelation(mainActivity.panelHeight, 91) -
                                soundIconEnBitmap.getWidth() / 2,
                        ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 737) -
                                soundIconEnBitmap.getHeight() / 2,
                        bgBitmapPaint);
            } else {
                canvas.drawBitmap(soundIconDisBitmap, mainActivity.panelWidth / 2 +
                                ScreenController
                                        .getPanelHeightInRelation(mainActivity.panelHeight, 91) -
                                soundIconDisBitmap.getWidth() / 2,
                        ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 737) -
                                soundIconDisBitmap.getHeight() / 2,
                        bgBitmapPaint);
            }
        }

        // The about icon is drawn in every mode, 132 units left of the panel center.
        canvas.drawBitmap(menuAboutIconBitmap, mainActivity.panelWidth / 2 +
                        ScreenController
                                .getPanelHeightInRelation(mainActivity.panelHeight, -132),
                ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 694),
                bgBitmapPaint);

        // hasSocial counts the icons already placed, so each further icon goes socialDiffX to the
        // right: one icon width plus 6 units of spacing.
        int hasSocial = 0;
        float baseSocialPlaceX =
                ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 10);
        float baseSocialPlaceY = (mainActivity.panelHeight -
                ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 6) -
                telegramBitmap.getHeight());
        float socialDiffX = telegramBitmap.getWidth() +
                ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 6);
        telegramX = baseSocialPlaceX;
        telegramY = baseSocialPlaceY;
        canvas.drawBitmap(telegramBitmap, telegramX, telegramY, bgBitmapPaint);
        hasSocial++;

        // Instagram takes the second slot only with wisdomActive, so instagramX becomes
        // baseSocialPlaceX + socialDiffX.
        if (TotalBaseActivity.wisdomActive) {
            instagramX = baseSocialPlaceX + hasSocial * socialDiffX;
            instagramY = baseSocialPlaceY;
            canvas.drawBitmap(instagramBitmap, instagramX, instagramY, bgBitmapPaint);
            hasSocial++;
        }


        // The overlay is drawn over everything with the current alpha before alpha is stepped, so
        // the opacity shown in a frame is the value left by the previous frame.
        Paint myPaint = new Paint();
        myPaint.setColor(Color.BLACK);
        myPaint.setAlpha(alpha);
        canvas.drawRect(0, 0, mainActivity.panelWidth, mainActivity.panelHeight, myPaint);
        // A fade out from 0 with step 40 draws 0, 40, ..., 240; then 280 passes 255, and the
        // branch below runs after seven frames.
        alpha += da;
        // Clamp for the fade in. With da negative and alpha at 0 the view keeps redrawing at full
        // visibility.
        if (alpha < 0) {
            alpha = 0;
        }
        // End of a fade to black: da is zeroed, alpha is pinned at 255, and the pressed flag left
        // by onTouchEvent picks the next screen. This branch issues no invalidate, so the redraw
        // loop stops with the screen black.
        if (alpha > 255) {
            da = 0;
            alpha = 255;

            // Start leads to showIntroView(true). The flag is cleared so that a later frame cannot
            // trigger the intro again.
            if (isOnStartButton) {

                try {
                    JSONObject eventData = new JSONObject();
                    new UserDataStore(mainActivity).storeEvent(
                            new AppEvent(mainActivity, "MainMenuView", "wisdomDirectButton",
                                    eventData.toString()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                mainActivity.showIntroView(true);
                isOnStartButton = false;
            }
            // About leads to showSettingView, setting to showShopView and shop to showLevelView;
            // these flags are left set.
            if (isOnAboutButton) {

                try {
                    JSONObject eventData = new JSONObject();
                    new UserDataStore(mainActivity).storeEvent(
                            new AppEvent(mainActivity, "MainMenuView", "settingAboutButton",
                                    eventData.toString()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                mainActivity.showSettingView();
            }
            if (isOnSettingButton) {
                mainActivity.showShopView();
            }
            if (isOnShopButton) {

                try {
                    JSONObject eventData = new JSONObject();
                    new UserDataStore(mainActivity).storeEvent(
                            new AppEvent(mainActivity, "MainMenuView", "levelsButton",
                                    eventData.toString()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                mainActivity.showLevelView();
            }
        } else {
            // Every other case schedules the next frame at once, which keeps the hover rotation
            // and the character orbits moving.
            invalidate();
        }


    }

    /**
     * Returns true when the package manager knows the package. NameNotFoundException means it is
     * not installed; the exception is printed and false is returned.
     */
    private boolean appInstalled(String uri) {
        PackageManager packageManager = mainActivity.getPackageManager();
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Null, empty and whitespace-only values all count as absent.
     */
    public boolean hasTelegram() {
        return telegram != null && !telegram.trim().equals("");
    }

    public boolean hasInstagram() {
        return instagram != null && !instagram.trim().equals("");
    }

    /**
     * Returns true for every event, so this view consumes every gesture, including those ignored
     * while isTouchActive is false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        // Get the action that was done on this event.
        int action = motionEvent.getAction();
        float x = motionEvent.getX();
        float y = motionEvent.getY();

        if(isTouchActive) {/** the main view when touch */
            switch (action) {
                // Each flag records whether the press began inside that button's rectangle, and
                // the redraw shows the pressed images.
                case MotionEvent.ACTION_DOWN: {
                    isOnStartButton = isOnStartButton(x, y);
                    isOnTelegramButton = isOnTelegramButton(x, y);
                    isOnInstagramButton = isOnInstagramButton(x, y);
                    isOnSettingButton = isOnSettingButton(x, y);
                    isOnMoreGameButton = isOnMoreGameButton(x, y);
                    isOnAboutButton = isOnAboutButton(x, y);
                    isOnShopButton = isOnShopButton(x, y);
                    invalidate();
                    break;
                }
                // Moves are ignored, so dragging off a button leaves it shown as pressed;
                // ACTION_UP checks the release point again instead.
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    // these branches leave the pressed flags set, onDraw acts on them after the fade
                    if (isOnStartButton && isOnStartButton(x, y)
                            && mainActivity.appMode != GameMenuActivity.EDIT) {
                        // With wisdomActive inside the wisdom land package, start fades out to
                        // showIntroView. From another package it launches the installed wisdom
                        // land app, or lays an install view over the menu. Without wisdomActive it
                        // opens the shop view directly.
                        if (TotalBaseActivity.wisdomActive) {
                            if (mainActivity.getPackageName()
                                    .equals(RankApiMethods.wisdomLandPackage)) {
                                // stopMp3 followed by startMp3 restarts that clip for the button
                                // press.
                                mainActivity.stopMp3();
                                mainActivity.startMp3();
                                // Touch is locked and the fade out begins. isOnStartButton stays
                                // true, so onDraw can act on it when alpha passes 255.
                                isTouchActive = false;
                                da = FADE_STEP;
                                invalidate();

                            } else {
                                if (appInstalled(RankApiMethods.wisdomLandPackage)) {
                                    // Targets GameSplashActivity in the other package by explicit
                                    // component, with the land extra set to an empty string.
                                    Intent intent = new Intent();
                                    intent.setComponent(new ComponentName(RankApiMethods.wisdomLandPackage,
                                            "ir.lorlelia.appche." +
                                                    "themes.gametheme.core.theme.game.splash" +
                                                    ".GameSplashActivity"));
                                    intent.putExtra("land", "");
                                    mainActivity.startActivity(intent);
                                    isOnStartButton = false;

                                    try {
                                        JSONObject eventData = new JSONObject();
                                        new UserDataStore(mainActivity).storeEvent(
                                                new AppEvent(mainActivity, "MainMenuView",
                                                        "wisdomLaunchButton",
                                                        eventData.toString()));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                } else {

                                    try {
                                        JSONObject eventData = new JSONObject();
                                        new UserDataStore(mainActivity).storeEvent(
                                                new AppEvent(mainActivity, "MainMenuView",
                                                        "wisdomNoButton",
                                                        eventData.toString()));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // Sized to the full panel at 0,0 after being added, for the
                                    // same layout-params reason as in addMarkers; onBackPressed
                                    // removes it.
                                    wisdomLandInstallRankView = new WisdomLandInstallRankView(
                                            mainActivity);
                                    mainActivity.getViewRoot()
                                            .addView(wisdomLandInstallRankView);
                                    wisdomLandInstallRankView.getLayoutParams().width =
                                            mainActivity.panelWidth;
                                    wisdomLandInstallRankView.getLayoutParams().height =
                                            mainActivity.panelHeight;
                                    wisdomLandInstallRankView.setX(0);
                                    wisdomLandInstallRankView.setY(0);
                                    isOnStartButton = false;
                                }
                            }
                        } else {
                            // Without wisdomActive the shop view opens with no fade and touch
                            // stays enabled.
                            mainActivity.showShopView();
                            isOnStartButton = false;
                        }
                        break;
                    }
                    // Shop and about each restart the clip, lock touch and start the fade; onDraw
                    // then opens the level view or the setting view. None of the start, shop or
                    // about branches runs in EDIT mode.
                    if (isOnShopButton && isOnShopButton(x, y)
                            && mainActivity.appMode != GameMenuActivity.EDIT) {
                        mainActivity.stopMp3();
                        mainActivity.startMp3();
                        isTouchActive = false;
                        da = FADE_STEP;
                        invalidate();
                        break;
                    }
                    if (isOnAboutButton && isOnAboutButton(x, y)
                            && mainActivity.appMode != GameMenuActivity.EDIT) {
                        mainActivity.stopMp3();
                        mainActivity.startMp3();
                        isTouchActive = false;
                        da = FADE_STEP;
                        invalidate();
                        break;
                    }

                    // The telegram slot logs bazaarRate and calls showRate. It has no EDIT check
                    // and falls through to the flag reset below.
                    if (isOnTelegramButton && isOnTelegramButton(x, y)) {
                        try {
                            JSONObject eventData = new JSONObject();
                            new UserDataStore(mainActivity).storeEvent(
                                    new AppEvent(mainActivity, "MainMenuView", "bazaarRate",
                                            eventData.toString()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                        mainActivity.showRate();

                    }

                    // With wisdomActive and outside EDIT, the setting button restarts the clip and
                    // opens the shop view. Without wisdomActive it toggles sound in any mode. Both
                    // paths log shopMenuButton, even when EDIT blocks the first.
                    if (isOnSettingButton && isOnSettingButton(x, y)) {
                        if (TotalBaseActivity.wisdomActive) {
                            if (mainActivity.appMode != GameMenuActivity.EDIT) {
                                mainActivity.stopMp3();
                                mainActivity.startMp3();
                                mainActivity.showShopView();
                                invalidate();
                            }
                        } else {
                            // Music is stopped in both cases and resumed only when sound is now
                            // on.
                            mainActivity.setSoundActive(!mainActivity.isSoundActive());

                            if (mainActivity.isSoundActive()) {
                                mainActivity.stopAll();
                                mainActivity.resumeMusic();
                            } else {
                                mainActivity.stopAll();
                            }

                            // Saved as active or deactive in the same register the constructor
                            // reads for this appMode, so the choice persists to the next launch.
                            if (mainActivity.appMode != TotalBaseActivity.RELEASE)
                                mainActivity.dataRegister
                                        .storeItForMe("sound", mainActivity.isSoundActive()
                                                ? "active" : "deactive");
                            else
                                mainActivity.dataReleaseRegister
                                        .storeItForMe("sound", mainActivity.isSoundActive()
                                                ? "active" : "deactive");
                        }

                        try {
                            JSONObject eventData = new JSONObject();
                            new UserDataStore(mainActivity).storeEvent(
                                    new AppEvent(mainActivity, "MainMenuView", "shopMenuButton",
                                            eventData.toString()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Acts only with wisdomActive. Each tap builds a new SettingDialogRankView
                    // into the field, and init runs after addView.
                    if (isOnInstagramButton && isOnInstagramButton(x, y)) {
                        if (TotalBaseActivity.wisdomActive) {
                            settingDialogRankView = new SettingDialogRankView(
                                    mainActivity, "menu");
                            mainActivity.getViewRoot()
                                    .addView(settingDialogRankView);
                            settingDialogRankView.init();
                            settingDialogRankView.getLayoutParams().width =
                                    mainActivity.panelWidth;
                            settingDialogRankView.getLayoutParams().height =
                                    mainActivity.panelHeight;
                            settingDialogRankView.setX(0);
                            settingDialogRankView.setY(0);
                        }
                    }
                    // Clears every flag after any branch that did not break, so the next frame
                    // shows all buttons unpressed.
                    isOnStartButton = false;
                    isOnSettingButton = false;
                    isOnInstagramButton = false;
                    isOnTelegramButton = false;
                    isOnAboutButton = false;
                    isOnShopButton = false;
                    isOnMoreGameButton = false;
                    invalidate();
                    break;
            }
        }
        return true;
    }

    public String getSocialLink(String input, String preAddrr) {
        String telegramLink = input.trim();
        if (telegramLink.startsWith("@")) {
            telegramLink = preAddrr + telegramLink.substring(1);
        } else {
            if (!telegramLink.contains("/")) {
                telegramLink = preAddrr + telegramLink;
            }
        }
        return telegramLink;
    }

    /**
     * Half-open rectangle test: the left and top edges count as inside, the right and bottom edges
     * do not.
     */
    public boolean isOnTelegramButton(float x, float y) {
        return x >= telegramX && x < telegramX + telegramBitmap.getWidth() &&
                y >= telegramY && y < telegramY + telegramBitmap.getHeight();
    }

    public boolean isOnInstagramButton(float x, float y) {
        return x >= instagramX && x < instagramX + instagramBitmap.getWidth() &&
                y >= instagramY && y < instagramY + instagramBitmap.getHeight();
    }

    /**
     * Inside the wisdom land package start is the top row; elsewhere it is the second row,
     * matching the labels in onDraw. isOnShopButton uses the opposite rows.
     */
    public boolean isOnStartButton(float x, float y) {
        if (mainActivity.getPackageName().equals(RankApiMethods.wisdomLandPackage)) {
            return x >= startX && x < startX + startBitmap.getWidth() &&
                    y >= startY && y < startY + startBitmap.getHeight();
        } else {
            return x >= shopX && x < shopX + startBitmap.getWidth() &&
                    y >= shopY && y < shopY + startBitmap.getHeight();
        }
    }

    /**
     * Uses the start button's size at moreGameX and moreGameY.
     */
    public boolean isOnMoreGameButton(float x, float y) {
        return x >= moreGameX && x < moreGameX + startBitmap.getWidth() &&
                y >= moreGameY && y < moreGameY + startBitmap.getHeight();
    }

    public boolean isOnShopButton(float x, float y) {
        if (mainActivity.getPackageName().equals(RankApiMethods.wisdomLandPackage)) {
            return x >= shopX && x < shopX + startBitmap.getWidth() &&
                    y >= shopY && y < shopY + startBitmap.getHeight();
        } else {
            return x >= startX && x < startX + startBitmap.getWidth() &&
                    y >= startY && y < startY + startBitmap.getHeight();
        }
    }

    /**
     * Right-hand button of the third row, using the settingX written by the last onDraw.
     */
    public boolean isOnSettingButton(float x, float y) {
        return x >= settingX && x < settingX + settingBitmap.getWidth() &&
                y >= settingY && y < settingY + settingBitmap.getHeight();
    }

    /**
     * Left-hand button of the third row, the same size as the setting button.
     */
    public boolean isOnAboutButton(float x, float y) {
        return x >= aboutX && x < aboutX + settingBitmap.getWidth() &&
                y >= aboutY && y < aboutY + settingBitmap.getHeight();
    }

    /**
     * Returns null when the asset cannot be opened or decoded. The IOException is swallowed, so
     * callers must check for null themselves.
     */
    public static Bitmap getBitmapFromAsset(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
        }

        return bitmap;
    }

    /**
     * to mask a bitmap
     *
     * @param original : the original image
     * @param mask     : the mask to use
     */
    public Bitmap maskBitmap(Bitmap original, Bitmap mask) {
        Canvas mCanvas = null;
        // The result has the mask's size, so any part of original beyond the mask's width or
        // height is dropped, and areas original does not reach stay transparent.
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
                Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the original pixels already drawn and multiplies their alpha by the mask's
        // alpha. Opaque mask areas keep the picture and transparent ones erase it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // original is drawn unscaled at the origin, so callers must size it first; each call
        // within this class passes it through returnProperBitmapPortion.
        mCanvas.drawBitmap(original, 0, 0, null);
        mCanvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        return result;
    }

    /**
     * Frees the pixel memory of most loaded bitmaps when the view leaves its window and sets their
     * fields to null. onDraw reads those fields, so the view must not be drawn again afterwards.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Bitmap[] charsBitmap = new Bitmap[11];
        for (int i = 0; i < charsBitmap.length; i++) {
            if (charsBitmap[i] != null) {
                charsBitmap[i].recycle();
                charsBitmap[i] = null;
            }
        }

        if (bg1Bitmap != null) {
            bg1Bitmap.recycle();
            bg1Bitmap = null;
        }
        if (bg2Bitmap != null) {
            bg2Bitmap.recycle();
            bg2Bitmap = null;
        }
        if (bg3Bitmap != null) {
            bg3Bitmap.recycle();
            bg3Bitmap = null;
        }

        if (line1Bitmap != null) {
            line1Bitmap.recycle();
            line1Bitmap = null;
        }
        if (line2Bitmap != null) {
            line2Bitmap.recycle();
            line2Bitmap = null;
        }
        if (startBitmap != null) {
            startBitmap.recycle();
            startBitmap = null;
        }
        if (startEnBitmap != null) {
            startEnBitmap.recycle();
            startEnBitmap = null;
        }
        if (settingBitmap != null) {
            settingBitmap.recycle();
            settingBitmap = null;
        }
        if (settingEnBitmap != null) {
            settingEnBitmap.recycle();
            settingEnBitmap = null;
        }
        if (soundIconEnBitmap != null) {
            soundIconEnBitmap.recycle();
            soundIconEnBitmap = null;
        }
        if (line2Bitmap != null) {
            line2Bitmap.recycle();
            line2Bitmap = null;
        }
        if (aboutIconBitmap != null) {
            aboutIconBitmap.recycle();
            aboutIconBitmap = null;
        }
        if (startTextBitmap != null) {
            startTextBitmap.recycle();
            startTextBitmap = null;
        }
        if (storeTextBitmap != null) {
            storeTextBitmap.recycle();
            storeTextBitmap = null;
        }
        if (arrowBitmap != null) {
            arrowBitmap.recycle();
            arrowBitmap = null;
        }

        if (line2Bitmap != null) {
            line2Bitmap.recycle();
            line2Bitmap = null;
        }
        if (telegramBitmap != null) {
            telegramBitmap.recycle();
            telegramBitmap = null;
        }
        if (instagramBitmap != null) {
            instagramBitmap.recycle();
            instagramBitmap = null;
        }
        if (magnifyBitmap != null) {
            magnifyBitmap.recycle();
            magnifyBitmap = null;
        }
        if (hoverBitmap != null) {
            hoverBitmap.recycle();
            hoverBitmap = null;
        }

        // System.gc only requests a collection, and the runtime may ignore it.
        System.gc();
    }

    /**
     * Scales mainBitmap, keeping its aspect ratio, so that it covers width by height. A bitmap
     * relatively narrower than the target is fitted to the width and overflows in height;
     * otherwise it is fitted to the height. For 1000 by 500 into 720 by 400, 2.0 is not below 1.8,
     * so the result is 800 by 400.
     */
    public static Bitmap returnProperBitmapPortion(Bitmap mainBitmap, int width, int height) {
        float bitmapPortion = mainBitmap.getWidth() * 1.0f / mainBitmap.getHeight();
        float targetPortion = width * 1.0f / height;
        if (bitmapPortion < targetPortion) {
            return Bitmap.createScaledBitmap(mainBitmap, width,
                    mainBitmap.getHeight() * width / mainBitmap.getWidth(), true);
        } else {
            return Bitmap.createScaledBitmap(mainBitmap,
                    mainBitmap.getWidth() * height / mainBitmap.getHeight(), height, true);
        }
    }

    /**
     * Opposite rule to returnProperBitmapPortion: the result fits inside width by height. For 1000
     * by 500 into 720 by 400, 2.0 exceeds 1.8, so the result is 720 by 360.
     */
    public static Bitmap returnProperBitmapPortionSmaller(Bitmap mainBitmap, int width,
                                                          int height) {
        float bitmapPortion = mainBitmap.getWidth() * 1.0f / mainBitmap.getHeight();
        float targetPortion = width * 1.0f / height;
        if (bitmapPortion > targetPortion) {
            return Bitmap.createScaledBitmap(mainBitmap, width,
                    mainBitmap.getHeight() * width / mainBitmap.getWidth(), true);
        } else {
            return Bitmap.createScaledBitmap(mainBitmap,
                    mainBitmap.getWidth() * height / mainBitmap.getHeight(), height, true);
        }
    }

    /**
     * Back closes the topmost overlay first: an attached error dialog, then the setting dialog's
     * about view or the dialog itself, then the wisdom land install view. Only when none is
     * attached does it log back and finish the activity.
     */
    public void onBackPressed() {
        if (settingDialogRankView != null && settingDialogRankView.errorDialogRankView != null &&
                settingDialogRankView.errorDialogRankView.getParent() != null) {
            mainActivity.getViewRoot().removeView(settingDialogRankView.errorDialogRankView);
        } else if (settingDialogRankView != null && settingDialogRankView.getParent() != null) {
            // While the dialog is in LOADING_CONFIRM or LOADING_EMAIL mode, back does nothing and
            // the dialog stays up.
            if (settingDialogRankView.getParent() != null && (settingDialogRankView.settingMode ==
                    settingDialogRankView.LOADING_CONFIRM ||
                    settingDialogRankView.settingMode == settingDialogRankView.LOADING_EMAIL)) {
                //can't close the dialog
            } else {
                if (settingDialogRankView.aboutRankView != null &&
                        settingDialogRankView.aboutRankView.getParent() != null) {
                    try {
                        JSONObject eventData = new JSONObject();
                        new UserDataStore(mainActivity).storeEvent(
                                new AppEvent(mainActivity, "AboutRankView", "back",
                                        eventData.toString()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    mainActivity.getViewRoot().removeView(settingDialogRankView.aboutRankView);
                } else {
                    try {
                        JSONObject eventData = new JSONObject();
                        new UserDataStore(mainActivity).storeEvent(
                                new AppEvent(mainActivity, "SettingDialogRankView", "back",
                                        eventData.toString()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                    // Closing the setting dialog restarts menu music with stopAll followed by
                    // resumeMusic.
                    mainActivity.getViewRoot().removeView(settingDialogRankView);
                    mainActivity.stopAll();
                    mainActivity.resumeMusic();
                    if (settingDialogRankView.errorDialogRankView != null &&
                            settingDialogRankView.errorDialogRankView.getParent() != null) {
                        mainActivity.getViewRoot()
                                .removeView(settingDialogRankView.errorDialogRankView);
                    }
                }

            }
        } else if (wisdomLandInstallRankView != null &&
                wisdomLandInstallRankView.getParent() != null) {
            try {
                JSONObject eventData = new JSONObject();
                new UserDataStore(mainActivity).storeEvent(
                        new AppEvent(mainActivity, "WisdomLandInstallRankView", "back",
                                eventData.toString()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            mainActivity.getViewRoot().removeView(wisdomLandInstallRankView);
        } else {
            try {
                JSONObject eventData = new JSONObject();
                new UserDataStore(mainActivity).storeEvent(
                        new AppEvent(mainActivity, "MainMenuView", "back",
                                eventData.toString()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            mainActivity.finish();
        }
    }

    /**
     * Forwards resume to the setting dialog when it is attached; otherwise it calls startMp1.
     */
    public void onResume() {
        if (settingDialogRankView != null && settingDialogRankView.getParent() != null) {
            settingDialogRankView.onResume();
        } else {
            mainActivity.startMp1();
        }
    }

}
