/*
 * Renders a full-screen profile dialog for one ranked player directly onto a Canvas and turns taps
 * on it into close, follow, unfollow or rename actions. The constructor decodes and scales the
 * decorative bitmaps and builds the paints once. A caller uses showLoadingMode while data is
 * pending and showUserData when it arrives, and the showLoading flag decides whether onDraw paints
 * a spinning wheel or the full profile: counts, names, face, level, a map crop or a placeholder, a
 * follow or rename control, and the rank. onDraw ends with invalidate, so the view repaints every
 * frame and shows changes made by followDone and unfollowDone. The follow and rename hit
 * rectangles are written while drawing and read by the touch handler, and onDetachedFromWindow
 * recycles the shared bitmaps.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameUserObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import org.json.JSONObject;

/**
 * Every size and position below passes a design value through
 * ScreenController.getPanelHeightInRelation with the panel height. Horizontal positions are
 * offsets from mainActivity.panelWidth / 2, so the dialog stays anchored to the screen's centre
 * column; that half-width uses integer division, so an odd width of 1081 gives 540.
 */
public class ProfileDialogRankView extends View {

    /**
     * Dialog backdrop, centred horizontally in onDraw; its left edge (topDialogX) is also the
     * origin for the map area in the profile layout.
     */
    private Bitmap dialogTem;
    private Bitmap hover;
    private Bitmap levelBg;
    private Bitmap followIcon;
    private Bitmap offlineIcon;
    private Bitmap followBar;
    private Bitmap changeNameIcon;
    private Bitmap loadingCover;
    private Bitmap loadingCircle;
    private Bitmap leftMapEffect;
    private Bitmap rightMapEffect;
    private Bitmap rankBg;
    private Bitmap mapHider;
    /**
     * Map crop for the user being shown, returned by mainRankView.mapRankView.getUserArea. This
     * view recycles it before replacing it in showUserData. It stays null when the user's place
     * falls outside the marker range, and in that case onDraw takes the placeholder branch instead
     * of reading it.
     */
    Bitmap userAreaBitmap;

    private Paint bitmapPaint;

    private Paint dimondsCountTextPaint;

    private Paint nameTextPaint;
    /**
     * Copy of nameTextPaint with the same typeface and size, used only as the measuring paint for
     * TextUtils.ellipsize so the truncation width matches the glyphs later drawn with
     * nameTextPaint.
     */
    private final TextPaint nameTextPaintText;
    private Paint descTextPaint;
    private final TextPaint descTextPaintText;

    private Paint followTextPaint;
    private final Paint descLineTextPaint;
    private final Paint sortTextPaint;
    private final Paint followButtonTextPaint;
    private final Paint dialogDescTextPaintFill;
    private final Paint dialogDescTextPaintFillYellow;

    private final Paint newLevelTextPaint;

    /**
     * Profile state filled by showUserData and read by onDraw and onTouchEvent; until showUserData
     * runs, gameUserObject, alias, brainLevel and warLevel are null and the profile branch of
     * onDraw cannot run.
     */
    private GameUserObject gameUserObject;
    private boolean imFollow;
    private boolean isMe;
    private int level;
    String brainLevel;
    String warLevel;
    private String alias;

    TotalBaseActivity mainActivity;
    ChangeNameDialogRankView changeNameRankView;
    private MainRankView mainRankView;

    public ProfileDialogRankView(TotalBaseActivity mainActivity, MainRankView mainRankView) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.mainRankView = mainRankView;
        Resources res = getResources();

        dialogTem = BitmapFactory.decodeResource(res, R.drawable.rank_user_profile);
        // Each decoded bitmap is first scaled by 919/1280 in integer arithmetic and then converted
        // with getPanelHeightInRelation. For a 100-pixel-wide source, 100 * 919 / 1280 = 91900 /
        // 1280 = 71 after truncation, and 71 is the value converted. Reassigning the field to the
        // scaled copy drops the reference to the decoded original.
        dialogTem = Bitmap.createScaledBitmap(dialogTem, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogTem.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogTem.getHeight() * 919 / 1280), true);

        hover = BitmapFactory.decodeResource(res, R.drawable.rank_hover);
        // The hover layer is stretched to exactly the panel width and height, ignoring the
        // source's aspect ratio, so it covers the whole view when drawn at the origin.
        hover = Bitmap.createScaledBitmap(hover, mainActivity.panelWidth, mainActivity.panelHeight, true);

        levelBg = BitmapFactory.decodeResource(res, R.drawable.rank_profile_level);
        levelBg = Bitmap.createScaledBitmap(levelBg, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, levelBg.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, levelBg.getHeight() * 919 / 1280), true);

        followIcon = BitmapFactory.decodeResource(res, R.drawable.rank_follow_icon);
        followIcon = Bitmap.createScaledBitmap(followIcon, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, followIcon.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, followIcon.getHeight() * 919 / 1280), true);

        offlineIcon = BitmapFactory.decodeResource(res, R.drawable.rank_profile_offline);
        offlineIcon = Bitmap.createScaledBitmap(offlineIcon, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, offlineIcon.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, offlineIcon.getHeight() * 919 / 1280), true);

        followBar = BitmapFactory.decodeResource(res, R.drawable.rank_follow_bar);
        followBar = Bitmap.createScaledBitmap(followBar, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, followBar.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, followBar.getHeight() * 919 / 1280), true);

        changeNameIcon = BitmapFactory.decodeResource(res, R.drawable.rank_follow_name_bar);
        changeNameIcon = Bitmap.createScaledBitmap(changeNameIcon, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, changeNameIcon.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, changeNameIcon.getHeight() * 919 / 1280), true);

        loadingCover = BitmapFactory.decodeResource(res, R.drawable.rank_profile_loading_bg);
        loadingCover = Bitmap.createScaledBitmap(loadingCover, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, loadingCover.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, loadingCover.getHeight() * 919 / 1280), true);

        loadingCircle = BitmapFactory.decodeResource(res, R.drawable.rank_dialog_loading);
        loadingCircle = Bitmap.createScaledBitmap(loadingCircle, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, loadingCircle.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, loadingCircle.getHeight() * 919 / 1280), true);

        leftMapEffect = BitmapFactory.decodeResource(res, R.drawable.rank_left_map_profile_effect);
        leftMapEffect = Bitmap.createScaledBitmap(leftMapEffect, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, leftMapEffect.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, leftMapEffect.getHeight() * 919 / 1280), true);

        rightMapEffect = BitmapFactory.decodeResource(res, R.drawable.rank_right_map_profile_effect);
        rightMapEffect = Bitmap.createScaledBitmap(rightMapEffect, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, rightMapEffect.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, rightMapEffect.getHeight() * 919 / 1280), true);

        rankBg = BitmapFactory.decodeResource(res, R.drawable.rank_profile_sort_bg);
        rankBg = Bitmap.createScaledBitmap(rankBg, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, rankBg.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, rankBg.getHeight() * 919 / 1280), true);

        mapHider = BitmapFactory.decodeResource(res, R.drawable.rank_profile_no_map);
        mapHider = Bitmap.createScaledBitmap(mapHider, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, mapHider.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, mapHider.getHeight() * 919 / 1280), true);

        // Filtering, anti-aliasing and dithering smooth scaled bitmaps when drawn, including the
        // facesBitmap regions that are stretched into rectangles of a different size.
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        // Also used for the bombs count and the alias text in onDraw, not only for diamonds.
        dimondsCountTextPaint = new Paint();
        dimondsCountTextPaint.setTypeface(Typeface.create(LoadFonts.araJo, Typeface.BOLD));
        dimondsCountTextPaint.setColor(Color.parseColor("#410d06"));
        dimondsCountTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 12));

        nameTextPaint = new Paint();
        nameTextPaint.setTypeface(Typeface.create(LoadFonts.araJo, Typeface.BOLD));
        nameTextPaint.setColor(Color.parseColor("#410d06"));
        nameTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17));
        // Copy used only to measure ellipsized names; its right alignment never reaches the drawn
        // text, which onDraw positions with nameTextPaint by subtracting the measured width
        // instead.
        nameTextPaintText = new TextPaint(nameTextPaint);
        nameTextPaintText.setTextAlign(Paint.Align.RIGHT);
        nameTextPaintText.setLinearText(true);
        nameTextPaintText.setStyle(Paint.Style.FILL);
        nameTextPaintText.setAntiAlias(true);

        descTextPaint = new Paint();
        descTextPaint.setTypeface(Typeface.create(LoadFonts.araJo, Typeface.BOLD));
        descTextPaint.setColor(Color.parseColor("#410d06"));
        descTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 12));
        descTextPaintText = new TextPaint(descTextPaint);
        descTextPaintText.setTextAlign(Paint.Align.RIGHT);
        descTextPaintText.setLinearText(true);
        descTextPaintText.setStyle(Paint.Style.FILL);
        descTextPaintText.setAntiAlias(true);

        followTextPaint = new Paint();
        followTextPaint.setTypeface(Typeface.create(LoadFonts.araJo, Typeface.BOLD));
        followTextPaint.setColor(Color.parseColor("#ffffff"));
        followTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 10));

        descLineTextPaint = new Paint();
        descLineTextPaint.setTypeface(LoadFonts.araJo);
        descLineTextPaint.setColor(Color.parseColor("#fbe0ab"));
        descLineTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 15));

        sortTextPaint = new Paint();
        sortTextPaint.setTypeface(LoadFonts.araJo);
        sortTextPaint.setColor(Color.parseColor("#ffffcb"));
        sortTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 14));

        // Starts as a copy of followTextPaint, so it keeps that typeface and white colour and
        // differs only in the larger size used for the follow button label.
        followButtonTextPaint = new Paint(followTextPaint);
        followButtonTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 11));

        dialogDescTextPaintFill = new Paint();
        dialogDescTextPaintFill.setTypeface(LoadFonts.farNarm);
        dialogDescTextPaintFill.setColor(Color.parseColor("#f3f8f5"));
        dialogDescTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 19));

        // Copy of dialogDescTextPaintFill with only the colour changed; it draws the title shown
        // in the loading state.
        dialogDescTextPaintFillYellow = new Paint(dialogDescTextPaintFill);
        dialogDescTextPaintFillYellow.setColor(Color.parseColor("#fff2c3"));

        // Fixed hit area for closing: a converted 217 left of centre, a converted 239 down, and 28
        // by 28 converted units. No bitmap is drawn for it in this class, and it is the only hit
        // area not recomputed in onDraw.
        closeButtonX = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 217);
        closeButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 239);
        closeButtonWidth = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 28);
        closeButtonHeight = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 28);

        newLevelTextPaint = new Paint();
        newLevelTextPaint.setTypeface(Typeface.create(LoadFonts.araJo, Typeface.BOLD));
        newLevelTextPaint.setColor(Color.parseColor("#0f4d74"));
        newLevelTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 15));

        // Logs an "enter" event with an empty JSON payload through UserDataStore; any exception is
        // printed and swallowed so a logging failure cannot abort construction of the view.
        try {
            JSONObject jsonData = new JSONObject();
            UserDataStore userDataStore = new UserDataStore(mainActivity);
            AppEvent appEvent = new AppEvent(mainActivity, "ProfileDialogRankView", "enter", jsonData.toString());
            userDataStore.storeEvent(appEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets the wheel angle to 0 and switches onDraw to the loading layout; the change appears on
     * the next frame because onDraw keeps invalidating itself.
     */
    public void showLoadingMode() {
        loadingWheelRotate = 0;
        showLoading = true;
    }

    /**
     * Starts false, so onDraw takes the profile branch at once; either showLoadingMode or
     * showUserData must run before the first draw, since that branch dereferences gameUserObject.
     * While true, taps on the follow and rename controls are ignored.
     */
    boolean showLoading;

    /**
     * Stores the profile to show and leaves the loading state. The user's place number decides
     * whether a map crop is fetched, and an analytics event carrying the profile numbers is
     * recorded; onDraw and the touch handler read the fields set here afterwards.
     */
    public void showUserData(GameUserObject gameUserObject, boolean imFollow, boolean isMe, int level, String alias, String brainLevel, String warLevel) {
        this.gameUserObject = gameUserObject;
        this.imFollow = imFollow;
        this.isMe = isMe;
        this.level = level;
        this.alias = alias;
        // The conversion happens once here rather than every frame, which is why onDraw draws
        // brainLevel and warLevel as they are; alias is stored raw and converted in onDraw
        // instead.
        this.brainLevel = LoadFonts.replaceAraJozChars(brainLevel);
        this.warLevel = LoadFonts.replaceAraJozChars(warLevel);

        showLoading = false;

        // The previous user's crop is recycled and cleared first, so a repeated call neither keeps
        // the old pixels alive nor leaves a stale crop when the new user has no map.
        if (userAreaBitmap != null) {
            userAreaBitmap.recycle();
            userAreaBitmap = null;
        }
        // Place numbers are 1-based against the 0-based markerXs array. With 10 markers, place 10
        // gives 9 < 10 and loads a crop, while place 11 gives 10 < 10, which is false, so
        // userAreaBitmap stays null. onDraw repeats this exact test, so the two agree only while
        // markerXs keeps its length.
        if (gameUserObject.getPlaceNumber() - 1 < mainRankView.mapRankView.markerXs.length) {
            userAreaBitmap = mainRankView.mapRankView.getUserArea(gameUserObject);
        }

        // The "following" entry is the size of mainRankView.gameStatus's pinned users rather than
        // a field of the shown user; failures while building or storing the event are printed and
        // ignored.
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("imFollow", imFollow);
            jsonData.put("dimonds", gameUserObject.getDiamonds());
            jsonData.put("bombs", gameUserObject.getBombs());
            jsonData.put("following", mainRankView.gameStatus.getPinnedUsers().size());
            jsonData.put("followers", gameUserObject.getFollowers());
            jsonData.put("isMe", isMe);
            jsonData.put("level", level);
            jsonData.put("place", gameUserObject.getPlaceNumber());
            jsonData.put("rank", gameUserObject.getRank());
            UserDataStore userDataStore = new UserDataStore(mainActivity);
            AppEvent appEvent = new AppEvent(mainActivity, "ProfileDialogRankView", "showUserData", jsonData.toString());
            userDataStore.storeEvent(appEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the shown user as followed and adds one to the local follower count, which the next
     * frame draws; calling it twice adds two.
     */
    public void followDone() {
        imFollow = true;
        gameUserObject.setFollowers(gameUserObject.getFollowers() + 1);
    }

    /**
     * Mirror of followDone: clears the follow flag and subtracts one from the local follower count
     * shown on the next frame.
     */
    public void unfollowDone() {
        imFollow = false;
        gameUserObject.setFollowers(gameUserObject.getFollowers() - 1);
    }

    /**
     * Current spinner angle in degrees; onDraw adds 2 per loading frame, and showLoadingMode
     * resets it to 0.
     */
    int loadingWheelRotate;
    float closeButtonX, closeButtonY;
    float closeButtonWidth, closeButtonHeight;

    /**
     * Positions of the follow and rename controls, assigned inside onDraw's profile branch and
     * read by the hit tests. They keep their last drawn values, or 0 if that branch has not yet
     * drawn the control.
     */
    private float followIconX, followIconY;
    private float followBarX, followBarY;
    private float changeNameIconX, changeNameIconY;

    /**
     * Paints back to front: the hover layer, the centred dialog, then either the loading layout or
     * the profile layout, and finally requests another frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(hover, 0, 0, bitmapPaint);
        canvas.drawBitmap(hover, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0), bitmapPaint);
        float topDialogY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 201);
        // Centres the dialog on the panel; both halves use integer division, so a 1081-pixel panel
        // and a 661-pixel dialog give 540 - 330 = 210.
        float topDialogX = (mainActivity.panelWidth / 2) - (dialogTem.getWidth() / 2);
        canvas.drawBitmap(dialogTem, topDialogX, topDialogY, bitmapPaint);

        // Loading layout: a cover panel, a spinning wheel and a fixed title. No profile field is
        // read here, so this branch can run before showUserData.
        if (showLoading) {
            canvas.drawBitmap(loadingCover, (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (-188)), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 281), bitmapPaint);

            float tX = (mainActivity.panelWidth / 2) - (loadingCircle.getWidth() / 2);
            float tY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 434);
            // setTranslate places the wheel's top-left corner, and preRotate applies the rotation
            // first, in the bitmap's own coordinates about its centre, so the wheel spins in place
            // rather than orbiting the translated point.
            Matrix the = new Matrix();
            the.setTranslate(tX, tY);
            the.preRotate(loadingWheelRotate, loadingCircle.getWidth() / 2, loadingCircle.getHeight() / 2);
            // Advancing the angle by 2 each draw, together with the invalidate at the end of
            // onDraw, produces the animation: 180 frames make one full turn.
            loadingWheelRotate += 2;
            canvas.drawBitmap(loadingCircle, the, bitmapPaint);

            // Fixed title for the loading state, measured with the yellow paint and centred on the
            // panel's middle column.
            String dialogTiTle = "\u0628\u0631\u0631\u0633\u06cc \u0627\u0637\u0644\u0627\u0639\u0627\u062a";

            Rect stringFootprint = new Rect();
            dialogDescTextPaintFillYellow.getTextBounds(dialogTiTle, 0, dialogTiTle.length(), stringFootprint);

            float dialogTiTleFillX = mainActivity.panelWidth / 2 - stringFootprint.width() / 2;
            // The baseline is the anchor plus half the text height, which centres the glyph box on
            // the anchor when the text has no descent below the baseline.
            float dialogTiTleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 519) + stringFootprint.height() / 2;
            canvas.drawText(dialogTiTle, dialogTiTleFillX, dialogTiTleFillY, dialogDescTextPaintFillYellow);

        } else {

            // Diamond count, converted to its display string before measuring so the measured
            // width is that of the glyphs actually drawn.
            String dialogTiTle = LoadFonts.englishNumToPersian(LoadFonts.replaceAraJozChars(gameUserObject.getDiamonds() + ""));

            Rect stringFootprint = new Rect();
            dimondsCountTextPaint.getTextBounds(dialogTiTle, 0, dialogTiTle.length(), stringFootprint);

            // Centres the text on an anchor a converted 157 left of centre: X is the anchor minus
            // half the measured width, so a 30-pixel-wide count starts 15 pixels left of the
            // anchor. The bombs count below repeats this with an anchor 83 left of centre.
            float dialogTiTleFillX = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 157) - stringFootprint.width() / 2;
            float dialogTiTleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 315) + stringFootprint.height() / 2;
            canvas.drawText(dialogTiTle, dialogTiTleFillX, dialogTiTleFillY, dimondsCountTextPaint);

            dialogTiTle = LoadFonts.englishNumToPersian(LoadFonts.replaceAraJozChars(gameUserObject.getBombs() + ""));

            stringFootprint = new Rect();
            dimondsCountTextPaint.getTextBounds(dialogTiTle, 0, dialogTiTle.length(), stringFootprint);

            dialogTiTleFillX = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 83) - stringFootprint.width() / 2;
            dialogTiTleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 314) + stringFootprint.height() / 2;
            canvas.drawText(dialogTiTle, dialogTiTleFillX, dialogTiTleFillY, dimondsCountTextPaint);

            // Alias, converted at draw time and centred a converted 68 right of centre with the
            // small count paint.
            dialogTiTle = LoadFonts.replaceAraJozChars(alias);

            stringFootprint = new Rect();
            dimondsCountTextPaint.getTextBounds(dialogTiTle, 0, dialogTiTle.length(), stringFootprint);

            dialogTiTleFillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 68) - stringFootprint.width() / 2;
            dialogTiTleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 301) + stringFootprint.height() / 2;
            canvas.drawText(dialogTiTle, dialogTiTleFillX, dialogTiTleFillY, dimondsCountTextPaint);

            // The offline icon is drawn whenever the raw alias does not begin with the
            // two-character prefix in this literal; the check uses the stored, unconverted alias.
            if (!alias.startsWith("\u0622\u0646")) {
                canvas.drawBitmap(offlineIcon, (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 93), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 295), bitmapPaint);
            }

            // The nickname is converted and then cut with a trailing ellipsis to a converted width
            // of 118, so a long name stays inside its area; the + "" turns a null nickname into
            // the text "null" rather than failing.
            dialogTiTle = LoadFonts.replaceAraJozChars(gameUserObject.getNickName() + "");
            dialogTiTle = TextUtils.ellipsize(dialogTiTle, nameTextPaintText, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 118), TextUtils.TruncateAt.END).toString();

            stringFootprint = new Rect();
            nameTextPaint.getTextBounds(dialogTiTle, 0, dialogTiTle.length(), stringFootprint);

            // Right-aligns the text: subtracting the whole measured width from the anchor 96 right
            // of centre makes the text end at that anchor whatever its length.
            dialogTiTleFillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 96) - stringFootprint.width();
            dialogTiTleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 346) + stringFootprint.height() / 2;
            canvas.drawText(dialogTiTle, dialogTiTleFillX, dialogTiTleFillY, nameTextPaint);

            // An empty mind text is shown as "-" so the line is never blank; it is then cut to the
            // same converted 118 width as the name and right-aligned at the same anchor.
            dialogTiTle = LoadFonts.replaceAraJozChars(gameUserObject.getMind().equals("") ? "-" : gameUserObject.getMind());
            dialogTiTle = TextUtils.ellipsize(dialogTiTle, descTextPaintText, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 118), TextUtils.TruncateAt.END).toString();

            stringFootprint = new Rect();
            descTextPaint.getTextBounds(dialogTiTle, 0, dialogTiTle.length(), stringFootprint);

            dialogTiTleFillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 96) - stringFootprint.width();
            dialogTiTleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 371) + stringFootprint.height() / 2;
            canvas.drawText(dialogTiTle, dialogTiTleFillX, dialogTiTleFillY, descTextPaint);

            // mainRankView maps the face tag to an index, and mapRankView returns the source
            // rectangle for that index within the shared facesBitmap; that region is stretched
            // into a 71 by 71 converted square right of centre.
            Rect faceRect = mainRankView.mapRankView.getProfileFaceByIndex(mainRankView.tagToIndexConverter(gameUserObject.getFaceTag()));
            Rect drawingSecFreq = new Rect();

            drawingSecFreq.left = (int) ((mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 122));
            drawingSecFreq.top = (int) (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 305));
            drawingSecFreq.right = (int) (drawingSecFreq.left + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 71));
            drawingSecFreq.bottom = (int) (drawingSecFreq.top + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 71));

            canvas.drawBitmap(mainRankView.mapRankView.facesBitmap, faceRect, drawingSecFreq, bitmapPaint);

            // Level badge background, with the level number centred on it 120 right of centre in
            // the white follow paint.
            canvas.drawBitmap(levelBg, (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (106)), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 353), bitmapPaint);

            dialogTiTle = LoadFonts.englishNumToPersian(LoadFonts.replaceAraJozChars(level + ""));

            stringFootprint = new Rect();
            followTextPaint.getTextBounds(dialogTiTle, 0, dialogTiTle.length(), stringFootprint);

            dialogTiTleFillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 120) - stringFootprint.width() / 2;
            dialogTiTleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 366) + stringFootprint.height() / 2;
            canvas.drawText(dialogTiTle, dialogTiTleFillX, dialogTiTleFillY, followTextPaint);

            // Same place-number test as in showUserData, so userAreaBitmap is non-null in this
            // branch; a user beyond the marker range gets the placeholder branch instead.
            if (gameUserObject.getPlaceNumber() - 1 < mainRankView.mapRankView.markerXs.length) {
                float mapX = topDialogX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 67);
                float mapY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 486);
                // The map frame height comes from MapRankView.profileMapHeight scaled by the same
                // 919/1280 factor as the bitmaps; the coloured rectangle behind the crop takes the
                // crop's width and this height.
                float mapHeight = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, MapRankView.profileMapHeight * 919 / 1280);

                Paint backgroundPaint = new Paint();
                backgroundPaint.setColor(Color.parseColor("#01a5bb"));

                Rect rect = new Rect();
                rect.left = (int) mapX;
                rect.top = (int) mapY;
                rect.right = rect.left + userAreaBitmap.getWidth();
                rect.bottom = (int) (rect.top + mapHeight);
                canvas.drawRect(rect, backgroundPaint);

                // Bottom-aligns the crop in the frame at y = mapY + mapHeight - cropHeight, so a
                // crop shorter than the frame leaves the coloured background showing above it.
                canvas.drawBitmap(userAreaBitmap, mapX, mapHeight - userAreaBitmap.getHeight() + mapY, bitmapPaint);

                Bitmap markerIcon = mainRankView.mapRankView.getMarkerIcon();
                // Centres the marker icon half of a converted 366 across from mapX and half the
                // frame height down, so its place does not depend on the crop's actual size.
                float markerX = (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 366) / 2) + mapX - markerIcon.getWidth() / 2;
                float markerY = (mapHeight / 2) + mapY - markerIcon.getHeight() / 2;
                canvas.drawBitmap(markerIcon, markerX, markerY, bitmapPaint);

                Rect faceInPinRect = mainRankView.mapRankView.getMarkerFaceByIndex(mainRankView.tagToIndexConverter(gameUserObject.getFaceTag()));
                Rect drawingFaceInPinRect = new Rect();

                // The user's face is drawn inside the pin, inset 2 converted units from the
                // marker's top-left and sized 26 by 26, using the marker-specific source rectangle
                // for the same face index.
                drawingFaceInPinRect.left = (int) (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2) + markerX);
                drawingFaceInPinRect.top = (int) (ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2) + markerY);
                drawingFaceInPinRect.right = (int) (drawingFaceInPinRect.left + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 26));
                drawingFaceInPinRect.bottom = (int) (drawingFaceInPinRect.top + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 26));
                canvas.drawBitmap(mainRankView.mapRankView.facesBitmap, faceInPinRect, drawingFaceInPinRect, bitmapPaint);

                // Decorative effects over the left and right edges of the map; subtracting -179
                // puts the right effect 179 converted units right of centre.
                canvas.drawBitmap(leftMapEffect, (mainActivity.panelWidth / 2) - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 183), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 557), bitmapPaint);
                canvas.drawBitmap(rightMapEffect, (mainActivity.panelWidth / 2) - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -179), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 635), bitmapPaint);

            } else {
                // Placeholder when the user's place has no marker: a cover image and two fixed
                // lines of text centred on the middle column.
                canvas.drawBitmap(mapHider, (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (-186)), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 486), bitmapPaint);


                dialogTiTle = "\u0627\u0645\u0643\u0627\u0646 \u0645\u0634\u0627\u0647\u062f\u0647 \u0645\u0643\u0627\u0646 \u0628\u0627\u0632\u064a\u0643\u0646\u0627\u0646\u06cc \u0643\u0647";

                stringFootprint = new Rect();
                descLineTextPaint.getTextBounds(dialogTiTle, 0, dialogTiTle.length(), stringFootprint);

                dialogTiTleFillX = (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -1) - stringFootprint.width() / 2;
                // Subtracting stringFootprint.bottom centres the actual glyph box on the anchor
                // rather than assuming no descent. With bounds top -20 and bottom 6, the height is
                // 26 and the baseline lands 13 - 6 = 7 below the anchor, so the glyphs span from
                // 13 above it to 13 below it.
                dialogTiTleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 573) + (stringFootprint.height() / 2) - stringFootprint.bottom;
                canvas.drawText(dialogTiTle, dialogTiTleFillX, dialogTiTleFillY, descLineTextPaint);

                dialogTiTle = "\u062f\u0631 \u0646\u0642\u0634\u0647 \u0647\u0627\u06cc \u0628\u0639\u062f\u06cc \u0647\u0633\u062a\u0646\u062f \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f";

                stringFootprint = new Rect();
                descLineTextPaint.getTextBounds(dialogTiTle, 0, dialogTiTle.length(), stringFootprint);

                dialogTiTleFillX = (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -1) - stringFootprint.width() / 2;
                dialogTiTleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 595) + (stringFootprint.height() / 2) - stringFootprint.bottom;
                canvas.drawText(dialogTiTle, dialogTiTleFillX, dialogTiTleFillY, descLineTextPaint);

            }

            // The follow icon position is kept in fields because isOnFollowButton reads
            // followIconY for the vertical span of its tap area.
            followIconX = (mainActivity.panelWidth / 2) - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 66);
            followIconY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 344);
            canvas.drawBitmap(followIcon, followIconX, followIconY, bitmapPaint);

            // Follower count, which shows the adjustments made by followDone and unfollowDone on
            // the next frame.
            dialogTiTle = LoadFonts.englishNumToPersian(LoadFonts.replaceAraJozChars(gameUserObject.getFollowers() + ""));

            stringFootprint = new Rect();
            followTextPaint.getTextBounds(dialogTiTle, 0, dialogTiTle.length(), stringFootprint);

            dialogTiTleFillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (-45)) - stringFootprint.width() / 2;
            dialogTiTleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 383) + stringFootprint.height() / 2;
            canvas.drawText(dialogTiTle, dialogTiTleFillX, dialogTiTleFillY, followTextPaint);

            Rect brainLevelStringFootprint = new Rect();
            // Both level strings are right-aligned on the same converted 452 row, brain 86 right
            // of centre and war 93 left of it, using the strings as already converted in
            // showUserData.
            newLevelTextPaint.getTextBounds(brainLevel, 0, brainLevel.length(), brainLevelStringFootprint);

            float brainfollowButtonTitleFillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 86) - brainLevelStringFootprint.width();
            float brainfollowButtonTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 452) + brainLevelStringFootprint.height() / 2;
            canvas.drawText(brainLevel, brainfollowButtonTitleFillX, brainfollowButtonTitleFillY, newLevelTextPaint);

            Rect warLevelStringFootprint = new Rect();
            newLevelTextPaint.getTextBounds(warLevel, 0, warLevel.length(), warLevelStringFootprint);

            float warfollowButtonTitleFillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (-93)) - warLevelStringFootprint.width();
            float warfollowButtonTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 452) + warLevelStringFootprint.height() / 2;
            canvas.drawText(warLevel, warfollowButtonTitleFillX, warfollowButtonTitleFillY, newLevelTextPaint);

            // Other players' profiles get the follow bar, with a label chosen by imFollow; the
            // viewer's own profile gets the rename control instead. Each frame updates the
            // position of only one of the two.
            if (!isMe) {
                String followButtonTitle;

                if (imFollow) {
                    followButtonTitle = "\u0644\u063a\u0648 \u062f\u0646\u0628\u0627\u0644 \u0643\u0631\u062f\u0646 \u0628\u0627\u0632\u064a\u0643\u0646";
                } else {
                    followButtonTitle = "\u062f\u0646\u0628\u0627\u0644 \u0643\u0631\u062f\u0646 \u0631\u0648\u06cc \u0646\u0642\u0634\u0647";
                }

                // The hit test takes its left edge from followBarX and its top from followIconY,
                // so moving either drawing moves the tap area.
                followBarX = (mainActivity.panelWidth / 2) - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 172);
                followBarY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 353);
                canvas.drawBitmap(followBar, followBarX, followBarY, bitmapPaint);

                Rect stringFtPrnt = new Rect();
                followButtonTextPaint.getTextBounds(followButtonTitle, 0, followButtonTitle.length(), stringFtPrnt);

                float followButtonTitleFillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (-115)) - stringFtPrnt.width() / 2;
                float followButtonTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 366) + stringFtPrnt.height() / 2;
                canvas.drawText(followButtonTitle, followButtonTitleFillX, followButtonTitleFillY, followButtonTextPaint);
            } else {
                // Stored for isOnChangeNameButton, whose tap area is exactly this bitmap's
                // rectangle at this position.
                changeNameIconX = (mainActivity.panelWidth / 2) - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 175);
                changeNameIconY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 350);
                canvas.drawBitmap(changeNameIcon, changeNameIconX, changeNameIconY, bitmapPaint);
            }

            // Rank badge, with the rank number centred on it 132 right of centre.
            canvas.drawBitmap(rankBg, (mainActivity.panelWidth / 2) + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 101), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 484), bitmapPaint);

            dialogTiTle = LoadFonts.englishNumToPersian(LoadFonts.replaceAraJozChars(gameUserObject.getRank() + ""));

            stringFootprint = new Rect();
            sortTextPaint.getTextBounds(dialogTiTle, 0, dialogTiTle.length(), stringFootprint);

            dialogTiTleFillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 132) - stringFootprint.width() / 2;
            dialogTiTleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 498) + stringFootprint.height() / 2;
            canvas.drawText(dialogTiTle, dialogTiTleFillX, dialogTiTleFillY, sortTextPaint);

        }

        // Requests another draw every frame. This keeps the spinner turning and shows state
        // changes such as follower counts without callers having to invalidate the view.
        invalidate();

    }

    /**
     * Touch state: isTouchActive gates all handling, and the three isOn flags record which control
     * the finger went down on, so an action fires only when the press starts and ends on the same
     * control.
     */
    boolean isTouchActive = true;
    boolean isOnDymondCloseButton = false;
    boolean isOnFollowButton = false;
    boolean isOnChangeNameButton = false;

    /**
     * Handles only down and up; moves and any other actions leave the recorded flags as they are
     * until the next down or up.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float touchX = event.getX();
        float touchY = event.getY();

        if (isTouchActive) {
            switch (action) {
                case MotionEvent.ACTION_DOWN: {

                    // Each hit test uses the positions from the last drawn frame, so a tap is
                    // judged against where the controls were last painted.
                    isOnDymondCloseButton = isOnDymondCloseButton(touchX, touchY);
                    isOnFollowButton = isOnFollowButton(touchX, touchY);
                    isOnChangeNameButton = isOnChangeNameButton(touchX, touchY);

                    invalidate();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Close is checked first and fires when the press starts and ends inside its
                    // fixed area; it hands control to the activity's back handling.
                    if (isOnDymondCloseButton && isOnDymondCloseButton(touchX, touchY)) {
                        mainActivity.onBackPressed();
                        invalidate();
                    } else if (isOnFollowButton && isOnFollowButton(touchX, touchY) && !isMe && !showLoading) {
                        // The request goes to mainRankView with the user's database id; this
                        // view's follow flag and count change only when followDone or unfollowDone
                        // is called.
                        if (imFollow) {
                            mainRankView.unfollowRequest(gameUserObject.getUserDbID());
                        } else {
                            mainRankView.followRequest(gameUserObject.getUserDbID());
                        }
                        invalidate();
                    } else if (isOnChangeNameButton && isOnChangeNameButton(touchX, touchY) && isMe && !showLoading) {
                        // Rename is offered only on the viewer's own profile and not while
                        // loading; each such tap creates a new ChangeNameDialogRankView.
                        changeNameRankView = new ChangeNameDialogRankView(mainActivity, gameUserObject, mainRankView);
                        // The view is added to the root before its layout parameters are read,
                        // because a view only receives layout parameters when it is added and
                        // getLayoutParams returns null before that. Width and height are then set
                        // to the full panel and the view is placed at the origin before init.
                        mainActivity.getViewRoot().addView(changeNameRankView);
                        changeNameRankView.getLayoutParams().width = mainActivity.panelWidth;
                        changeNameRankView.getLayoutParams().height = mainActivity.panelHeight;
                        changeNameRankView.setX(0);
                        changeNameRankView.setY(0);
                        changeNameRankView.init();
                        invalidate();
                    } else {
                        // A release that does not complete a valid action clears all three flags,
                        // so a later release cannot act on an old press.
                        isOnDymondCloseButton = false;
                        isOnFollowButton = false;
                        isOnChangeNameButton = false;
                        invalidate();
                    }
                }

                break;
            }
        }
        // Returns true even when isTouchActive is false, so touches on this full-screen view are
        // not passed on to views beneath it.
        return true;
    }

    /**
     * Half-open rectangle test: the left and top edges count as inside, the right and bottom edges
     * do not.
     */
    public boolean isOnDymondCloseButton(float x, float y) {
        if (x < closeButtonX ||
                x >= (closeButtonX + closeButtonWidth) ||
                y < closeButtonY ||
                y >= (closeButtonY + closeButtonHeight)
                ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The tap area starts at the follow bar's left edge and spans the bar's width plus the icon's
     * width, and vertically the icon's height from followIconY. followBarX is set only when the
     * bar is drawn, so it stays 0 until another player's profile has been drawn.
     */
    public boolean isOnFollowButton(float x, float y) {
        if (x < followBarX ||
                x >= (followBarX + followBar.getWidth() + followIcon.getWidth()) ||
                y < followIconY ||
                y >= (followIconY + followIcon.getHeight())
                ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The tap area is exactly the rename icon's bitmap rectangle at its last drawn position.
     */
    public boolean isOnChangeNameButton(float x, float y) {
        if (x < changeNameIconX ||
                x >= (changeNameIconX + changeNameIcon.getWidth()) ||
                y < changeNameIconY ||
                y >= (changeNameIconY + changeNameIcon.getHeight())
                ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Recycles the constructor's bitmaps and nulls the fields to release their pixel memory;
     * onDraw reads these bitmaps without null checks, so drawing after detachment would throw.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (dialogTem != null) {
            dialogTem.recycle();
            dialogTem = null;
        }

        if (hover != null) {
            hover.recycle();
            hover = null;
        }

        if (levelBg != null) {
            levelBg.recycle();
            levelBg = null;
        }

        if (followIcon != null) {
            followIcon.recycle();
            followIcon = null;
        }

        if (followBar != null) {
            followBar.recycle();
            followBar = null;
        }

        if (loadingCover != null) {
            loadingCover.recycle();
            loadingCover = null;
        }

        if (leftMapEffect != null) {
            leftMapEffect.recycle();
            leftMapEffect = null;
        }

        if (rightMapEffect != null) {
            rightMapEffect.recycle();
            rightMapEffect = null;
        }

        if (rankBg != null) {
            rankBg.recycle();
            rankBg = null;
        }

        if (changeNameIcon != null) {
            changeNameIcon.recycle();
            changeNameIcon = null;
        }

        if (loadingCircle != null) {
            loadingCircle.recycle();
            loadingCircle = null;
        }

        // Requests a garbage collection once the references are dropped; the runtime treats this
        // only as a hint.
        System.gc();

    }

}
