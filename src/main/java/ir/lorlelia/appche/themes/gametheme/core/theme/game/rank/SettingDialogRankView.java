/*
 * Draws a full-panel settings dialog on a canvas and turns taps on its drawn regions into actions:
 * a sound toggle, email linking, Instagram and Telegram join rewards, rules, about, more games and
 * log sharing. onDraw paints the frame plus one content block chosen by settingMode, and stores
 * each button's position in fields that the isOn hit tests read, so taps are judged against the
 * last drawn layout. A tap acts only when press and release land on the same region.
 * RankApiMethods callbacks move settingMode through the email and social flows. Call init after
 * construction; detaching removes the shared EditText and recycles the bitmaps.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.Toast;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.data.GameConstantParams;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.ErrorDialogListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.SocialSubmitListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.SubmitConfirmListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.SubmitEmailListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.GetDeviceCode;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.RankApiMethods;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * A View that does its own layout math: every position is computed in onDraw from the host
 * activity's panelWidth and panelHeight rather than from child views. The only real widget is an
 * EditText that it adds to the activity's view root. The parent must be an AbsoluteLayout, because
 * the error handlers cast getParent() to that type when they remove this view.
 */
public class SettingDialogRankView extends View {
    /**
     * Caller-supplied tag that is logged with the "enter" event and passed on to AboutRankView
     * when the about button is tapped.
     */
    private String source;
    /**
     * Decoded and scaled once in the constructor. hover is stretched to the whole panel, and the
     * rest use the same 919/1280 factor. The bitmaps recycled in onDetachedFromWindow are also
     * nulled, so nothing may draw them after the view detaches.
     */
    private Bitmap closeDialog, dialogTop, dialogFill, dialogBottom,
            hover, musicActive, musicDeactive, chooseEmail, moreGames, instagram,
            telegram, aboutUs, rules, line, socialHover, errorReport, versionBg, rankDialogField, rankDialogConfirm, loadingCircle;
    /**
     * Shared by every drawBitmap call; filtering, anti-aliasing and dither smooth the scaled
     * bitmaps.
     */
    private Paint bitmapPaint;
    /**
     * Text paints for the labels, device code, version, reward badge and error-report caption.
     * Their sizes go through the same ScreenController call as the bitmap sizes, so text and art
     * are sized from one source.
     */
    private final Paint dialogDescTextPaintFill, dialogTitleFill, dialogTitleStroke, dialogDescTextPaintFill2, pvalDescTextPaintFill
            , vValDescTextPaintFill, socialRewardDescTextPaintFill, errorReportDescTextPaintFill, dialogDescTextPaintFillYellow;
    /**
     * One EditText serves both the email and the confirm code. The email request's onSuccess
     * clears it and swaps its hint instead of creating a second field.
     */
    private final EditText emailUserField;
    /**
     * Host activity that supplies panel size, view root, sound state and the registers. Every
     * layout value in this class is derived from its panelWidth and panelHeight.
     */
    TotalBaseActivity mainActivity;
    /**
     * Set only when the about button is tapped; it refers to the overlay added on top of this
     * view.
     */
    public AboutRankView aboutRankView;
    /**
     * Holds the most recent error overlay; each error path replaces it with a new instance.
     */
    public ErrorDialogRankView errorDialogRankView;

    /**
     * Loads all the art, builds the paints and the hidden EditText, creates the API helper, logs
     * an "enter" event carrying the source, and reads the app's version name. It does not attach
     * the EditText; init does that.
     */
    public SettingDialogRankView(TotalBaseActivity context, String source) {
        super(context);
        mainActivity = context;
        this.source = source;
        Resources res = getResources();

        closeDialog = BitmapFactory.decodeResource(res,
                R.drawable.rank_close_dialog);
        // Each asset is scaled in two steps. First its pixel size is multiplied by 919/1280 in
        // integer arithmetic, then the result goes through
        // ScreenController.getPanelHeightInRelation with the panel height. For a 100-pixel-wide
        // image the first step gives 91900 / 1280 = 71, because the fraction is dropped. The
        // decoded bitmap is replaced by the scaled one.
        closeDialog = Bitmap.createScaledBitmap(closeDialog,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, closeDialog.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, closeDialog.getHeight() * 919 / 1280), true);

        dialogTop = BitmapFactory.decodeResource(res,
                R.drawable.rank_dialog_top);
        dialogTop = Bitmap.createScaledBitmap(dialogTop,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogTop.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogTop.getHeight() * 919 / 1280), true);

        dialogFill = BitmapFactory.decodeResource(res,
                R.drawable.rank_dialog_fill);
        dialogFill = Bitmap.createScaledBitmap(dialogFill,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogFill.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogFill.getHeight() * 919 / 1280), true);

        dialogBottom = BitmapFactory.decodeResource(res,
                R.drawable.rank_dialog_bottom);
        dialogBottom = Bitmap.createScaledBitmap(dialogBottom,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogBottom.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dialogBottom.getHeight() * 919 / 1280), true);

        hover = BitmapFactory.decodeResource(res,
                R.drawable.rank_hover);
        // Stretched to exactly panelWidth by panelHeight so it covers the whole panel behind the
        // dialog, whatever its own aspect ratio.
        hover = Bitmap.createScaledBitmap(hover, mainActivity.panelWidth, mainActivity.panelHeight, true);

        musicActive = BitmapFactory.decodeResource(res,
                R.drawable.rank_setting_active_music);
        musicActive = Bitmap.createScaledBitmap(musicActive,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, musicActive.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, musicActive.getHeight() * 919 / 1280), true);

        musicDeactive = BitmapFactory.decodeResource(res,
                R.drawable.rank_setting_deactive_music);
        musicDeactive = Bitmap.createScaledBitmap(musicDeactive,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, musicDeactive.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, musicDeactive.getHeight() * 919 / 1280), true);

        chooseEmail = BitmapFactory.decodeResource(res,
                R.drawable.rank_setting_email);
        chooseEmail = Bitmap.createScaledBitmap(chooseEmail,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, chooseEmail.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, chooseEmail.getHeight() * 919 / 1280), true);

        moreGames = BitmapFactory.decodeResource(res,
                R.drawable.rank_setting_moregames);
        moreGames = Bitmap.createScaledBitmap(moreGames,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, moreGames.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, moreGames.getHeight() * 919 / 1280), true);

        instagram = BitmapFactory.decodeResource(res,
                R.drawable.rank_setting_instagram);
        instagram = Bitmap.createScaledBitmap(instagram,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, instagram.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, instagram.getHeight() * 919 / 1280), true);

        telegram = BitmapFactory.decodeResource(res,
                R.drawable.rank_setting_telegram);
        telegram = Bitmap.createScaledBitmap(telegram,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, telegram.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, telegram.getHeight() * 919 / 1280), true);

        aboutUs = BitmapFactory.decodeResource(res,
                R.drawable.rank_setting_about);
        aboutUs = Bitmap.createScaledBitmap(aboutUs,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, aboutUs.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, aboutUs.getHeight() * 919 / 1280), true);

        rules = BitmapFactory.decodeResource(res,
                R.drawable.rank_setting_rules);
        rules = Bitmap.createScaledBitmap(rules,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, rules.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, rules.getHeight() * 919 / 1280), true);

        line = BitmapFactory.decodeResource(res,
                R.drawable.rank_setting_line);
        line = Bitmap.createScaledBitmap(line,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, line.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, line.getHeight() * 919 / 1280), true);


        socialHover = BitmapFactory.decodeResource(res,
                R.drawable.rank_social_hover);
        socialHover = Bitmap.createScaledBitmap(socialHover,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, socialHover.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, socialHover.getHeight() * 919 / 1280), true);

        errorReport = BitmapFactory.decodeResource(res,
                R.drawable.rank_error_report);
        errorReport = Bitmap.createScaledBitmap(errorReport,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, errorReport.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, errorReport.getHeight() * 919 / 1280), true);

        versionBg = BitmapFactory.decodeResource(res,
                R.drawable.rank_version_bg);
        versionBg = Bitmap.createScaledBitmap(versionBg,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, versionBg.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, versionBg.getHeight() * 919 / 1280), true);

        rankDialogField = BitmapFactory.decodeResource(res,
                R.drawable.rank_dialog_field);
        rankDialogField = Bitmap.createScaledBitmap(rankDialogField,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, rankDialogField.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, rankDialogField.getHeight() * 919 / 1280), true);

        rankDialogConfirm = BitmapFactory.decodeResource(res,
                R.drawable.rank_dialog_confirm);
        rankDialogConfirm = Bitmap.createScaledBitmap(rankDialogConfirm,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, rankDialogConfirm.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, rankDialogConfirm.getHeight() * 919 / 1280), true);

        loadingCircle = BitmapFactory.decodeResource(res,
                R.drawable.rank_dialog_loading);
        loadingCircle = Bitmap.createScaledBitmap(loadingCircle,
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, loadingCircle.getWidth() * 919 / 1280),
                (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, loadingCircle.getHeight() * 919 / 1280), true);


        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);


        // The design size 17 goes through the same ScreenController call as the bitmaps and is
        // truncated to int before setTextSize.
        dialogDescTextPaintFill = new Paint();
        dialogDescTextPaintFill.setTypeface(LoadFonts.araJo);
        dialogDescTextPaintFill.setColor(Color.parseColor("#fff2c3"));
        dialogDescTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17));


        dialogTitleFill = new Paint();
        dialogTitleFill.setTypeface(LoadFonts.farNarm);
        dialogTitleFill.setColor(Color.parseColor("#f3f8f5"));
        dialogTitleFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 21));
        dialogTitleFill.setStyle(Paint.Style.FILL);
        dialogTitleFill.setAntiAlias(true);
        dialogTitleFill.setDither(true);

        // Outline paint for the title, one size unit larger than dialogTitleFill, with a stroke
        // width of 2 units.
        dialogTitleStroke = new Paint();
        dialogTitleStroke.setTypeface(LoadFonts.farNarm);
        dialogTitleStroke.setColor(Color.parseColor("#5a1811"));
        dialogTitleStroke.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 22));
        dialogTitleStroke.setStyle(Paint.Style.STROKE);
        dialogTitleStroke.setStrokeWidth((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2));
        dialogTitleStroke.setAntiAlias(true);
        dialogTitleStroke.setDither(true);

        // Starts GONE and unattached. It lives in the activity's view root, not inside this View,
        // so every mode change must set its visibility explicitly or it stays on screen over the
        // other modes.
        emailUserField = new EditText(mainActivity);
        emailUserField.setBackgroundColor(Color.TRANSPARENT);
        emailUserField.setTypeface(LoadFonts.sansReg);
        emailUserField.setVisibility(View.GONE);
        emailUserField.setSingleLine();
        emailUserField.setHint("Email ...");
        emailUserField.setHintTextColor(Color.parseColor("#939393"));
        // COMPLEX_UNIT_PX makes the EditText treat the computed size as raw pixels, the same unit
        // the Paint sizes use, instead of sp.
        emailUserField.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 21));
        emailUserField.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        emailUserField.setTextColor(Color.parseColor("#eeeeee"));
        // A bottom padding of -4 units lets the content area reach below the field's lower edge,
        // which moves the vertically centered text slightly down.
        emailUserField.setPadding(0, 0, 0, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -4));

        dialogDescTextPaintFill2 = new Paint();
        dialogDescTextPaintFill2.setTypeface(LoadFonts.farNarm);
        dialogDescTextPaintFill2.setColor(Color.parseColor("#f3f8f5"));
        dialogDescTextPaintFill2.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 19));

        pvalDescTextPaintFill = new Paint();
        pvalDescTextPaintFill.setTypeface(LoadFonts.roboReg);
        pvalDescTextPaintFill.setColor(Color.parseColor("#d5a874"));
        pvalDescTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17));

        vValDescTextPaintFill = new Paint();
        vValDescTextPaintFill.setTypeface(LoadFonts.roboReg);
        vValDescTextPaintFill.setColor(Color.parseColor("#c7b592"));
        vValDescTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 15));

        socialRewardDescTextPaintFill = new Paint();
        socialRewardDescTextPaintFill.setTypeface(LoadFonts.farNarm);
        socialRewardDescTextPaintFill.setColor(Color.parseColor("#fff2c3"));
        socialRewardDescTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 12));

        errorReportDescTextPaintFill = new Paint();
        errorReportDescTextPaintFill.setTypeface(LoadFonts.araJo);
        errorReportDescTextPaintFill.setColor(Color.parseColor("#b9a182"));
        errorReportDescTextPaintFill.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17));

        // The copy constructor takes over dialogDescTextPaintFill2's typeface and size; only the
        // color is changed afterwards.
        dialogDescTextPaintFillYellow = new Paint(dialogDescTextPaintFill2);
        dialogDescTextPaintFillYellow.setColor(Color.parseColor("#fff2c3"));

        // Created once and reused for the email, confirm and social requests.
        rankApiMethods = new RankApiMethods(mainActivity);
        if (GetDeviceCode.getInstagramFollow(context) == null) {
        }
        if (GetDeviceCode.getTelegramFollow(context) == null) {
        }
        // Event logging is best effort: any failure while building the JSON or storing the event
        // is printed and ignored, so construction continues. Every logged event below follows the
        // same pattern.
        try {
            JSONObject jso = new JSONObject();
            jso.put("source", source);
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "enter", jso.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Flag 0 asks for no extra package data, since only versionName is read. If the lookup
        // throws, versionName stays null.
        try {
            PackageInfo pInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * MD5 hex returned by the email request. The code typed in CONFIRM_CODE must hash to this
     * value before the confirm request is sent.
     */
    String hashValue;
    RankApiMethods rankApiMethods;
    /**
     * Drawn as "Ver. " followed by this value in BASE mode.
     */
    String versionName;

    /**
     * Adds the EditText to the activity's view root and sizes it to 251 by 43 units, centered
     * horizontally. Run it after construction and before any email mode, because the constructor
     * only creates the field. The field can have only one parent, so ViewGroup.addView rejects a
     * second call while it is still attached.
     */
    public void init() {
        mainActivity.getViewRoot().addView(emailUserField);
        emailUserField.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 251);
        emailUserField.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 43);
        // Centering reads back the width just stored in the layout params, using integer division.
        // For example, panelWidth 720 and width 300 give 360 - 150 = 210.
        emailUserField.setX(mainActivity.panelWidth / 2 - emailUserField.getLayoutParams().width / 2);
        // Places the field near the rankDialogField art that onDraw draws at design y 571. With
        // contentGap 55 this is (566 - 55) * 919 / 1280 = 511 * 919 / 1280 ≈ 366.88, computed in
        // float because contentGap is a float, before ScreenController converts it.
        emailUserField.setY(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (566 - contentGap) * 919 / 1280));
    }

    /**
     * Rotation of the loading wheel in degrees. It is reset to 0 on entering a loading mode and
     * grows by 3 with every frame drawn in either loading mode.
     */
    int loadingWheelRotate;
    /**
     * Caption drawn under the wheel in LOADING_CONFIRM, set by showLoadingConfirmMode.
     */
    String confirmLoadingText;

    /**
     * Switches to the spinner that shows the typed email. The EditText is hidden because it would
     * otherwise float over the spinner. Its text is left in place, because the LOADING_EMAIL block
     * in onDraw reads the email from it.
     */
    public void showLoadingEmailMode() {
        loadingWheelRotate = 0;
        emailUserField.setVisibility(View.GONE);
        settingMode = LOADING_EMAIL;
    }

    /**
     * Works like showLoadingEmailMode, but the caption comes from the argument, which onDraw
     * passes through replaceAraJozChars on every frame.
     */
    public void showLoadingConfirmMode(String confirmLoadingText) {
        this.confirmLoadingText = confirmLoadingText;
        loadingWheelRotate = 0;
        emailUserField.setVisibility(View.GONE);
        settingMode = LOADING_CONFIRM;
    }

    /**
     * Design-space offset subtracted from every content y before the 919/1280 scaling, so it
     * shifts all mode blocks up together. Changing it moves the content but not the frame, the
     * close button or the title.
     */
    float contentGap = 55;

    /**
     * Redraws the whole dialog every frame: background, frame, close button and title, then one
     * content block for the current settingMode. ERROR has no block of its own. Button positions
     * are recomputed here and written into the fields that the hit tests read. The invalidate() at
     * the end schedules the next frame, and this repeated drawing is what animates the loading
     * wheel.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //back
        canvas.drawBitmap(hover, 0, 0, bitmapPaint);
        //base items
        canvas.drawBitmap(hover, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0), bitmapPaint);
        // The frame top and bottom sit at fixed design y values 189 and 666; only the fill between
        // them is repeated.
        float yTop = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 189);
        // panelWidth / 2 and getWidth() / 2 are integer divisions. For example, 721 and 501 give
        // 360 - 250 = 110.
        float xTop = mainActivity.panelWidth / 2 - dialogTop.getWidth() / 2;
        canvas.drawBitmap(dialogTop, xTop, yTop, bitmapPaint);
        float yBottom = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 666);
        canvas.drawBitmap(dialogBottom, mainActivity.panelWidth / 2 - dialogBottom.getWidth() / 2, yBottom, bitmapPaint);
        // Fill tiles start right under the top piece and repeat until a start reaches yBottom.
        // With yTop 200, a top height of 40 and a fill height of 50, tiles start at 240, 290, 340
        // and so on.
        float y = yTop + dialogTop.getHeight();
        while (y < yBottom) {
            canvas.drawBitmap(dialogFill, mainActivity.panelWidth / 2 - dialogFill.getWidth() / 2, y, bitmapPaint);
            y += dialogFill.getHeight();
        }
        // The close button's position is recomputed each frame from xTop and yTop, and
        // isOnDymondCloseButton reads it. Before the first draw it stays at -1.
        dymondCloseButtonX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17) + xTop;
        dymondCloseButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 16) + yTop;
        canvas.drawBitmap(closeDialog, dymondCloseButtonX, dymondCloseButtonY, bitmapPaint);
        // The escaped title is right-aligned inside the frame: its x is the frame's right edge,
        // minus the measured text width, minus 25 units. With xTop 110, a frame width of 500, a
        // text width of 120 and an offset of 25, x = 110 + 500 - 120 - 25 = 465.
        String sText = "\u062a\u0646\u0638\u06cc\u0645\u0627\u062a";
        Rect rektSComplete = new Rect();
        dialogTitleFill.getTextBounds(sText, 0, sText.length(), rektSComplete);
        float tempX1 = xTop + dialogTop.getWidth() - rektSComplete.width() - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25);
        float tempY1 = yTop + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 35);
        canvas.drawText(sText, tempX1, tempY1, dialogTitleFill);
        //------------------------------------------------------------------------------------base
        if (settingMode == BASE) {
            // Only BASE draws the main buttons and updates their positions. In other modes those
            // fields keep the values from the last BASE frame, which is why onTouchEvent checks
            // settingMode before acting on these buttons.
            musicButtonX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 81);
            // Example: (467 - 55) * 919 / 1280 = 412 * 919 / 1280 = 378628 / 1280 ≈ 295.80 design
            // units, before ScreenController converts the value.
            musicButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (467 - contentGap) * 919 / 1280);
            // The icon is chosen from the current sound state on every frame, so the music toggle
            // in onTouchEvent only needs to invalidate.
            if (mainActivity.isSoundActive())
                canvas.drawBitmap(musicActive, musicButtonX, musicButtonY, bitmapPaint);
            else
                canvas.drawBitmap(musicDeactive, musicButtonX, musicButtonY, bitmapPaint);

            // Positioned 33 units left of the panel center. isOnSubmitEmail uses its right edge
            // and its vertical span as the tap area.
            emailButtonX = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 33);
            emailButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (466 - contentGap) * 919 / 1280);
            canvas.drawBitmap(chooseEmail, emailButtonX, emailButtonY, bitmapPaint);

            gamesButtonX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 72);
            gamesButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (583 - contentGap) * 919 / 1280);
            canvas.drawBitmap(moreGames, gamesButtonX, gamesButtonY, bitmapPaint);

            instagramButtonX = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 132);
            instagramButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (579 - contentGap) * 919 / 1280);
            canvas.drawBitmap(instagram, instagramButtonX, instagramButtonY, bitmapPaint);
            // The socialHover badge and the INSTAGRAM_JOIN_DIMONDS count are drawn only while
            // getInstagramFollow returns null.
            if (GetDeviceCode.getInstagramFollow(mainActivity) == null) {
                canvas.drawBitmap(socialHover, mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 133),
                        ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (594 - contentGap) * 919 / 1280),
                        bitmapPaint);
                // The number goes through englishNumToPersian and then replaceAraJozChars before
                // it is measured, so the bounds fit the text that is actually drawn.
                String kText = LoadFonts.englishNumToPersian("" + GameConstantParams.INSTAGRAM_JOIN_DIMONDS);
                kText = LoadFonts.replaceAraJozChars(kText);
                Rect kDRect = new Rect();
                socialRewardDescTextPaintFill.getTextBounds(kText, 0, kText.length(), kDRect);
                // Centers the text on a point 109 units left of the panel center. Vertically the
                // baseline is centerY + height / 2 - bottom. For bounds with top -12 and bottom 3
                // (height 15), that is centerY + 7 - 3 = centerY + 4, because 15 / 2 is truncated
                // to 7.
                float kDX = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 109) - kDRect.width() / 2;
                float kDY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (628 - contentGap) * 919 / 1280) + kDRect.height() / 2 - kDRect.bottom;
                canvas.drawText(kText, kDX, kDY, socialRewardDescTextPaintFill);
            }

            // Telegram sits 59 units to the right of the Instagram icon, on the same design row
            // 579.
            telegramButtonX = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 73);
            telegramButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (579 - contentGap) * 919 / 1280);
            canvas.drawBitmap(telegram, telegramButtonX, telegramButtonY, bitmapPaint);
            // Same badge logic as for Instagram, keyed on getTelegramFollow and centered 48 units
            // left of the panel center.
            if (GetDeviceCode.getTelegramFollow(mainActivity) == null) {
                canvas.drawBitmap(socialHover, mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 73),
                        ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (594 - contentGap) * 919 / 1280),
                        bitmapPaint);
                String kText = LoadFonts.englishNumToPersian("" + GameConstantParams.TELEGRAM_JOIN_DIMONDS);
                kText = LoadFonts.replaceAraJozChars(kText);
                Rect kDRect = new Rect();
                socialRewardDescTextPaintFill.getTextBounds(kText, 0, kText.length(), kDRect);
                float kDX = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 48) - kDRect.width() / 2;
                float kDY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (628 - contentGap) * 919 / 1280) + kDRect.height() / 2 - kDRect.bottom;
                canvas.drawText(kText, kDX, kDY, socialRewardDescTextPaintFill);
            }

            // The about and rules buttons share a row near design y 707 to 709, to the right and
            // left of center.
            aboutButtonX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 29);
            aboutButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (709 - contentGap) * 919 / 1280);
            canvas.drawBitmap(aboutUs, aboutButtonX, aboutButtonY, bitmapPaint);

            // The errorReport bitmap's position is stored here, but the tap test for error
            // reporting uses the caption's text bounds set further down.
            errorSubmitButtonX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 55);
            errorSubmitButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (990 - contentGap) * 919 / 1280);
            canvas.drawBitmap(errorReport, errorSubmitButtonX, errorSubmitButtonY, bitmapPaint);

            // versionBg is decorative only; no tap test refers to it.
            float vBgX = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 101);
            float vBgY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (961 - contentGap) * 919 / 1280);
            canvas.drawBitmap(versionBg, vBgX, vBgY, bitmapPaint);

            // Drawn 135 units left of the panel center; its stored position feeds isOnRulesButton.
            rulesButtonX = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 135);
            rulesButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (707 - contentGap) * 919 / 1280);
            canvas.drawBitmap(rules, rulesButtonX, rulesButtonY, bitmapPaint);

            // Four divider lines at design y 545, 672, 804 and 926, each centered horizontally.
            canvas.drawBitmap(line, mainActivity.panelWidth / 2 - line.getWidth() / 2, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (545 - contentGap) * 919 / 1280), bitmapPaint);
            canvas.drawBitmap(line, mainActivity.panelWidth / 2 - line.getWidth() / 2, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (672 - contentGap) * 919 / 1280), bitmapPaint);
            canvas.drawBitmap(line, mainActivity.panelWidth / 2 - line.getWidth() / 2, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (804 - contentGap) * 919 / 1280), bitmapPaint);
            canvas.drawBitmap(line, mainActivity.panelWidth / 2 - line.getWidth() / 2, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (926 - contentGap) * 919 / 1280), bitmapPaint);

            //label
            String customDialogText = LoadFonts.replaceAraJozChars("\u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0627\u064a\u0645\u064a\u0644");
            // The email label is drawn from a point 136 units left of center. That x is also kept
            // in customTitleFillX so that isOnSubmitEmail treats the label and the icon as one tap
            // target.
            Rect customDialogTextRect = new Rect();
            dialogDescTextPaintFill.getTextBounds(customDialogText, 0, customDialogText.length(), customDialogTextRect);
            customTitleFillX = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 136);
            // Adding the text height to the top y turns a top position into a baseline, because
            // drawText places text on its baseline.
            float customTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (473 - contentGap) * 919 / 1280) + customDialogTextRect.height();
            canvas.drawText(customDialogText, customTitleFillX, customTitleFillY, dialogDescTextPaintFill);

            String pidDialogText = LoadFonts.replaceAraJozChars("\u0634\u0646\u0627\u0633\u0647 \u0628\u0627\u0632\u064a\u0643\u0646 :");
            Rect pidDialogTextRect = new Rect();
            dialogDescTextPaintFill.getTextBounds(pidDialogText, 0, pidDialogText.length(), pidDialogTextRect);
            // The offset of -42 places this label right of the panel center.
            float pidDialogTextX = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -42);
            float pidDialogTextY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (846 - contentGap) * 919 / 1280) + pidDialogTextRect.height();
            canvas.drawText(pidDialogText, pidDialogTextX, pidDialogTextY, dialogDescTextPaintFill);

            // The device code from GetDeviceCode is fetched and drawn as returned on every frame.
            String pvalDialogText = GetDeviceCode.getDeviceCode(mainActivity);
            Rect pvalDialogTextRect = new Rect();
            pvalDescTextPaintFill.getTextBounds(pvalDialogText, 0, pvalDialogText.length(), pvalDialogTextRect);
            float pvalDialogTextX = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 134);
            float pvalDialogTextY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (851 - contentGap) * 919 / 1280) + pvalDialogTextRect.height();
            canvas.drawText(pvalDialogText, pvalDialogTextX, pvalDialogTextY, pvalDescTextPaintFill);

            String vValDialogText = "Ver. " + versionName;
            Rect vValDialogTextRect = new Rect();
            vValDescTextPaintFill.getTextBounds(vValDialogText, 0, vValDialogText.length(), vValDialogTextRect);
            // Centered 71 units left of center over the versionBg art, using the same baseline
            // formula as the reward badges.
            float vValDialogTextX = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 71) - vValDialogTextRect.width() / 2;
            float vValDialogTextY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (980 - contentGap) * 919 / 1280) + vValDialogTextRect.height() / 2 - vValDialogTextRect.bottom;
            canvas.drawText(vValDialogText, vValDialogTextX, vValDialogTextY, vValDescTextPaintFill);

            String errorSubmitDialogText = "\u06af\u0632\u0627\u0631\u0634 \u062e\u0637\u0627";
            errorSubmitDialogTextBounds = new Rect();
            errorReportDescTextPaintFill.getTextBounds(errorSubmitDialogText, 0, errorSubmitDialogText.length(), errorSubmitDialogTextBounds);
            // The caption's x and y, together with the bounds measured just above, are stored in
            // fields because isOnErrorSubmitButton uses them as its tap area.
            errorSubmitTitleFillX = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -92) - errorSubmitDialogTextBounds.width() / 2;
            errorSubmitTitleFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (980 - contentGap) * 919 / 1280) + errorSubmitDialogTextBounds.height() / 2 - errorSubmitDialogTextBounds.bottom;
            canvas.drawText(errorSubmitDialogText, errorSubmitTitleFillX, errorSubmitTitleFillY, errorReportDescTextPaintFill);

        }
        //------------------------------------------------------------------------------------submit email
        if (settingMode == SUBMIT_EMAIL) {
            // Draws the input frame and a centered confirm button. The EditText itself is a
            // separate view that onTouchEvent made visible.
            float rDfX = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 179);
            float rDfY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (571 - contentGap) * 919 / 1280);
            canvas.drawBitmap(rankDialogField, rDfX, rDfY, bitmapPaint);

            String rankDialogText = LoadFonts.replaceAraJozChars("\u0627\u064a\u0645\u064a\u0644 :");
            Rect rankDialogTextRect = new Rect();
            dialogDescTextPaintFill.getTextBounds(rankDialogText, 0, rankDialogText.length(), rankDialogTextRect);
            // The label is centered 152 units right of the panel center, so it sits beside the
            // input frame.
            float rankDialogTextX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 152) - rankDialogTextRect.width() / 2;
            float rankDialogTextY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (528 - contentGap) * 919 / 1280) + rankDialogTextRect.height() / 2;
            canvas.drawText(rankDialogText, rankDialogTextX, rankDialogTextY, dialogDescTextPaintFill);

            // Computed entirely in int arithmetic and stored in an int field. isOnSendConfirmEmail
            // tests against this same value.
            confirmButtonX = mainActivity.panelWidth / 2 - rankDialogConfirm.getWidth() / 2;
            confirmButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (692 - contentGap) * 919 / 1280);
            canvas.drawBitmap(rankDialogConfirm, confirmButtonX, confirmButtonY, bitmapPaint);
        }
        //------------------------------------------------------------------------------------loading email
        if (settingMode == LOADING_EMAIL) {
            // The wheel is centered horizontally at a fixed design y of 527.
            float loadingCircleX = mainActivity.panelWidth / 2 - loadingCircle.getWidth() / 2;
            float loadingCircleY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (527 - contentGap) * 919 / 1280);
            // setTranslate followed by preRotate applies the rotation first, around the bitmap's
            // own center, and then moves the bitmap into place, so the wheel spins on the spot. At
            // 3 degrees per frame it turns once every 120 frames.
            Matrix matrix = new Matrix();
            matrix.setTranslate(loadingCircleX, loadingCircleY);
            matrix.preRotate(loadingWheelRotate, loadingCircle.getWidth() / 2, loadingCircle.getHeight() / 2);
            canvas.drawBitmap(loadingCircle, matrix, bitmapPaint);
            loadingWheelRotate += 3;
            canvas.drawBitmap(loadingCircle, matrix, bitmapPaint);
            String loadingDialogText = LoadFonts.replaceAraJozChars("\u0627\u0631\u0633\u0627\u0644 \u0627\u064a\u0645\u064a\u0644 \u062a\u0627\u064a\u064a\u062f \u0628\u0647 :");
            Rect loadingDialogTextRect = new Rect();
            dialogDescTextPaintFill.getTextBounds(loadingDialogText, 0, loadingDialogText.length(), loadingDialogTextRect);
            float loadingDialogTextX, loadingDialogTextY;
            loadingDialogTextX = mainActivity.panelWidth / 2 - loadingDialogTextRect.width() / 2;
            loadingDialogTextY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (640 - contentGap) * 919 / 1280) + loadingDialogTextRect.height() / 2;
            canvas.drawText(loadingDialogText, loadingDialogTextX, loadingDialogTextY, dialogDescTextPaintFill);

            // Reads the email still held in the EditText. This works because the field is cleared
            // only when the request succeeds and the mode changes.
            String loadingDialogEmail = LoadFonts.replaceAraJozChars(emailUserField.getText().toString().trim());
            Rect loadingDialogEmailRect = new Rect();
            dialogDescTextPaintFill.getTextBounds(loadingDialogEmail, 0, loadingDialogEmail.length(), loadingDialogEmailRect);
            float loadingDialogEmailX, loadingDialogEmailY;
            loadingDialogEmailX = mainActivity.panelWidth / 2 - loadingDialogEmailRect.width() / 2;
            loadingDialogEmailY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (695 - contentGap) * 919 / 1280) + loadingDialogEmailRect.height() / 2;
            canvas.drawText(loadingDialogEmail, loadingDialogEmailX, loadingDialogEmailY, dialogDescTextPaintFill);

        }
        //------------------------------------------------------------------------------------loading confirm
        if (settingMode == LOADING_CONFIRM) {
            // Same wheel placement as LOADING_EMAIL; only the caption below it differs.
            float loadingCircleX = mainActivity.panelWidth / 2 - loadingCircle.getWidth() / 2;
            float loadingCircleY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (527 - contentGap) * 919 / 1280);
            Matrix matrix = new Matrix();
            matrix.setTranslate(loadingCircleX, loadingCircleY);
            matrix.preRotate(loadingWheelRotate, loadingCircle.getWidth() / 2, loadingCircle.getHeight() / 2);
            canvas.drawBitmap(loadingCircle, matrix, bitmapPaint);
            loadingWheelRotate += 3;
            canvas.drawBitmap(loadingCircle, matrix, bitmapPaint);

            // confirmLoadingText must be set by showLoadingConfirmMode before this mode is
            // entered.
            String loadingDialogText = LoadFonts.replaceAraJozChars(confirmLoadingText);
            Rect loadingDialogTextRect = new Rect();
            dialogDescTextPaintFill.getTextBounds(loadingDialogText, 0, loadingDialogText.length(), loadingDialogTextRect);
            float loadingDialogTextX, loadingDialogTextY;
            loadingDialogTextX = mainActivity.panelWidth / 2 - loadingDialogTextRect.width() / 2;
            loadingDialogTextY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (640 - contentGap) * 919 / 1280) + loadingDialogTextRect.height() / 2;
            canvas.drawText(loadingDialogText, loadingDialogTextX, loadingDialogTextY, dialogDescTextPaintFill);
        }
        //------------------------------------------------------------------------------------confirm email
        if (settingMode == CONFIRM_CODE) {
            // Mirrors SUBMIT_EMAIL with a different label. The confirm button sits in the same
            // spot, so one hit test serves both modes.
            float rDfX = mainActivity.panelWidth / 2 - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 179);
            float rDfY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (571 - contentGap) * 919 / 1280);
            canvas.drawBitmap(rankDialogField, rDfX, rDfY, bitmapPaint);

            String rankDialogText = LoadFonts.replaceAraJozChars("\u0643\u062f \u062a\u0627\u064a\u064a\u062f :");
            Rect rankDialogTextRect = new Rect();
            dialogDescTextPaintFill.getTextBounds(rankDialogText, 0, rankDialogText.length(), rankDialogTextRect);
            // The label is centered 110 units right of center, not 152 as in SUBMIT_EMAIL.
            float rankDialogTextX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 110) - rankDialogTextRect.width() / 2;
            float rankDialogTextY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (528 - contentGap) * 919 / 1280) + rankDialogTextRect.height() / 2;
            canvas.drawText(rankDialogText, rankDialogTextX, rankDialogTextY, dialogDescTextPaintFill);

            confirmButtonX = mainActivity.panelWidth / 2 - rankDialogConfirm.getWidth() / 2;
            confirmButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (692 - contentGap) * 919 / 1280);
            canvas.drawBitmap(rankDialogConfirm, confirmButtonX, confirmButtonY, bitmapPaint);
        }
        //------------------------------------------------------------------------------------email done
        if (settingMode == EMAIL_DONE) {
            // Only a centered message is drawn here. The close button is the only tap this mode
            // handles.
            String rankDialogText = LoadFonts.replaceAraJozChars("\u0627\u064a\u0645\u064a\u0644 \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u064a\u062a \u062b\u0628\u062a \u0634\u062f");
            Rect rankDialogTextRect = new Rect();
            dialogDescTextPaintFill.getTextBounds(rankDialogText, 0, rankDialogText.length(), rankDialogTextRect);
            float rankDialogTextX = mainActivity.panelWidth / 2 - rankDialogTextRect.width() / 2;
            float rankDialogTextY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (624 - contentGap) * 919 / 1280) + rankDialogTextRect.height() / 2;
            canvas.drawText(rankDialogText, rankDialogTextX, rankDialogTextY, dialogDescTextPaintFill);
        }

        //------------------------------------------------------------------------------------social done
        if (settingMode == SOCIAL_DONE) {
            // The follow flag for the network named in socialDone is stored on every frame while
            // this mode lasts, not just once. If socialDone matches neither name, the empty text
            // is measured and drawn.
            String rankDialogText = "";
            if ("instagram".equals(socialDone)) {
                rankDialogText = LoadFonts.replaceAraJozChars("\u0627\u0644\u0645\u0627\u0633 \u0639\u0636\u0648\u06cc\u062a \u062f\u0631 \u0627\u06cc\u0646\u0633\u062a\u0627\u06af\u0631\u0627\u0645 \u062f\u0631\u06cc\u0627\u0641\u062a \u0634\u062f.");
                GetDeviceCode.storeInstagramFollow(mainActivity);
            }
            if ("telegram".equals(socialDone)) {
                rankDialogText = LoadFonts.replaceAraJozChars("\u0627\u0644\u0645\u0627\u0633 \u0639\u0636\u0648\u06cc\u062a \u062f\u0631 \u062a\u0644\u06af\u0631\u0627\u0645 \u062f\u0631\u06cc\u0627\u0641\u062a \u0634\u062f.");
                GetDeviceCode.storeTelegramFollow(mainActivity);
            }
            Rect rankDialogTextRect = new Rect();
            dialogDescTextPaintFill.getTextBounds(rankDialogText, 0, rankDialogText.length(), rankDialogTextRect);
            float rankDialogTextX = mainActivity.panelWidth / 2 - rankDialogTextRect.width() / 2;
            float rankDialogTextY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (624 - contentGap) * 919 / 1280) + rankDialogTextRect.height() / 2;
            canvas.drawText(rankDialogText, rankDialogTextX, rankDialogTextY, dialogDescTextPaintFill);
        }
        // Requests another frame unconditionally, so the view keeps redrawing while it is
        // attached.
        invalidate();
    }

    /**
     * Mode values are held in instance fields; settingMode selects both the drawn block and which
     * tap handlers run.
     */
    int BASE = 0, SUBMIT_EMAIL = 1, CONFIRM_CODE = 2;
    /**
     * Public so code outside this class can compare settingMode against the loading states.
     */
    public int LOADING_EMAIL = 3, LOADING_CONFIRM = 4;
    int EMAIL_DONE = 5, SOCIAL_DONE = 6, ERROR = 7;
    public int settingMode = BASE;
    /**
     * Set just before Instagram or Telegram is opened. onResume checks these flags to start the
     * reward request and then clears them.
     */
    boolean isOnInstagramClicked = false;
    boolean isOnTelegramClicked = false;

    /**
     * When false, every event is ignored but still reported as consumed.
     */
    boolean isTouchActive = true;

    /**
     * Press flags captured on ACTION_DOWN. On ACTION_UP an action fires only if its flag is set
     * and the release point still hits the same region.
     */
    boolean isOnDymondCloseButton = false;
    boolean isOnSubmitEmail = false;
    boolean isOnSendConfirmEmail = false;

    boolean isOnMusicButton = false;
    boolean isOnTelegramButton = false;
    boolean isOnInstagramButton = false;
    boolean isOnRulesButton = false;
    boolean isOnAboutButton = false;
    boolean isOnGameButton = false;
    boolean isOnErrorSubmitButton = false;

    /**
     * Starts at -1 and is overwritten by the first draw.
     */
    private float dymondCloseButtonX = -1, dymondCloseButtonY = -1;
    private float customTitleFillX;
    private float errorSubmitTitleFillX, errorSubmitTitleFillY;
    /**
     * Declared int, unlike the other coordinates, because its value is computed in integer
     * arithmetic.
     */
    private int confirmButtonX;
    private float confirmButtonY;
    private float musicButtonX, musicButtonY;
    private float emailButtonX, emailButtonY;
    private float gamesButtonX, gamesButtonY;
    private float instagramButtonX, instagramButtonY;
    private float telegramButtonX, telegramButtonY;
    private float aboutButtonX, aboutButtonY;
    private float errorSubmitButtonX, errorSubmitButtonY;
    private float rulesButtonX, rulesButtonY;
    /**
     * Created while drawing BASE; the error-report hit test reads it.
     */
    private Rect errorSubmitDialogTextBounds;

    /**
     * Returns true for every event, so touches never reach views beneath this one. On release the
     * close button is checked first, in every mode; otherwise handlers run according to the mode.
     * A BASE handler that fires breaks out of the switch at once. A mode it has just set is
     * therefore not acted on by the same release, and the press flags are left for the next
     * ACTION_DOWN to overwrite.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        if (isTouchActive) {
            switch (action) {
                // Every region is tested whatever the mode; the mode filter is applied only on
                // release.
                case MotionEvent.ACTION_DOWN:
                    isOnDymondCloseButton = isOnDymondCloseButton(x, y);
                    isOnMusicButton = isOnMusicButton(x, y);
                    isOnTelegramButton = isOnTelegramButton(x, y);
                    isOnSubmitEmail = isOnSubmitEmail(x, y);
                    isOnSendConfirmEmail = isOnSendConfirmEmail(x, y);
                    isOnInstagramButton = isOnInstagramButton(x, y);
                    isOnRulesButton = isOnRulesButton(x, y);
                    isOnErrorSubmitButton = isOnErrorSubmitButton(x, y);
                    isOnAboutButton = isOnAboutButton(x, y);
                    isOnGameButton = isOnGameButton(x, y);
                    invalidate();
                    break;
                // Movement is ignored; only where the finger lands and where it lifts matter.
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    // Close is handled by the host's onBackPressed rather than by this view
                    // removing itself, so the host decides how the dialog is dismissed.
                    if (isOnDymondCloseButton && isOnDymondCloseButton(x, y)) {
                        mainActivity.onBackPressed();
                        invalidate();
                    } else {
                        if (settingMode == BASE) {
                            if (isOnSubmitEmail && isOnSubmitEmail(x, y)) {
                                // Email linking needs the package named by
                                // RankApiMethods.wisdomLandPackage to be installed and a stored
                                // user id from GetDeviceCode. Otherwise an error overlay with code
                                // "E284" is added on top of this view and the mode stays BASE.
                                if (appInstalled(RankApiMethods.wisdomLandPackage) && GetDeviceCode.getUserDbId(mainActivity) != null) {
                                    // The EditText is shown here because it lives outside this
                                    // View; onDraw only draws the frame around it.
                                    settingMode = SUBMIT_EMAIL;
                                    emailUserField.setVisibility(View.VISIBLE);
                                    try {
                                        JSONObject jso = new JSONObject();
                                        jso.put("result", "success");
                                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "submitEmailMode", jso.toString()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ErrorObject errorObject = new ErrorObject("\u0634\u0645\u0627 \u0628\u0627\u06cc\u062f \u06cc\u06a9 \u0628\u0627\u0631 \u0628\u0647 \u0633\u0631\u0632\u0645\u06cc\u0646 \u062f\u0627\u0646\u0627\u06cc\u06cc \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f \u062a\u0627 \u0627\u0644\u0645\u0627\u0633 \u0647\u0627 \u0627\u0636\u0627\u0641\u0647 \u0634\u0648\u062f.", "E284", false, false, false);
                                    errorDialogRankView = new ErrorDialogRankView(mainActivity);
                                    mainActivity.getViewRoot().addView(errorDialogRankView);
                                    errorDialogRankView.getLayoutParams().width = mainActivity.panelWidth;
                                    errorDialogRankView.getLayoutParams().height = mainActivity.panelHeight;
                                    errorDialogRankView.setX(0);
                                    errorDialogRankView.setY(0);
                                    // All three listener callbacks are empty, so the overlay's own
                                    // buttons cause no action in this view.
                                    errorDialogRankView.setErrorObject(errorObject, new ErrorDialogListener() {
                                        @Override
                                        public void onRetry() {

                                        }

                                        @Override
                                        public void onSupport() {

                                        }

                                        @Override
                                        public void onHome() {

                                        }
                                    });
                                    try {
                                        JSONObject jso = new JSONObject();
                                        jso.put("result", "fail");
                                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "submitEmailMode", jso.toString()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                invalidate();
                                break;
                            } else if (isOnMusicButton && isOnMusicButton(x, y)) {
                                // Toggles sound and then reads the new state back. When sound
                                // turns on, all sounds are stopped and the dialog sound is
                                // started; when it turns off, the sounds are only stopped.
                                mainActivity.setSoundActive(!mainActivity.isSoundActive());
                                if (mainActivity.isSoundActive()) {
                                    mainActivity.stopAll();
                                    mainActivity.startDialog();
                                } else
                                    mainActivity.stopAll();
                                try {
                                    JSONObject jso = new JSONObject();
                                    jso.put("value", mainActivity.isSoundActive());
                                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "setSound", jso.toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Saves the new state as "active" or "deactive" under the key
                                // "sound": into dataReleaseRegister when appMode is RELEASE, and
                                // into dataRegister otherwise.
                                if (mainActivity.appMode != TotalBaseActivity.RELEASE)
                                    mainActivity.dataRegister.storeItForMe("sound", mainActivity.isSoundActive() ? "active" : "deactive");
                                else
                                    mainActivity.dataReleaseRegister.storeItForMe("sound", mainActivity.isSoundActive() ? "active" : "deactive");

                                invalidate();
                                break;
                            } else if (isOnRulesButton && isOnRulesButton(x, y)) {
                                try {
                                    JSONObject jso = new JSONObject();
                                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "lorleliaRule", jso.toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Opens TermsActivity; the dialog stays in BASE underneath.
                                Intent i = new Intent(mainActivity, TermsActivity.class);
                                mainActivity.startActivity(i);
                                invalidate();
                                break;
                            } else if (isOnErrorSubmitButton && isOnErrorSubmitButton(x, y)) {
                                try {
                                    JSONObject jso = new JSONObject();
                                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "submitError", jso.toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // extractLogToFile can throw IOException. The same catch covers a
                                // failed share, so a failed export only prints the trace and
                                // nothing is shared.
                                try {
                                    extractLogToFile();
                                    // The URI points at the path extractLogToFile writes, built
                                    // from the external storage directory plus "/AGD/app.log".
                                    // Both places must be changed together.
                                    final Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/AGD" + "/app.log");
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    shareIntent.setType("application/vnd.android.package-archive");
                                    mainActivity.startActivity(Intent.createChooser(shareIntent, "Share :"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                invalidate();
                                break;
                            } else if (isOnAboutButton && isOnAboutButton(x, y)) {
                                try {
                                    JSONObject jso = new JSONObject();
                                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "lorleliaAbout", jso.toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Each tap creates a new AboutRankView, sizes it to the full panel
                                // and adds it to the view root on top of this view. The field
                                // keeps only the latest one.
                                aboutRankView = new AboutRankView(mainActivity, source);
                                mainActivity.getViewRoot().addView(aboutRankView);
                                aboutRankView.getLayoutParams().width = mainActivity.panelWidth;
                                aboutRankView.getLayoutParams().height = mainActivity.panelHeight;
                                aboutRankView.setX(0);
                                aboutRankView.setY(0);
                                invalidate();
                                break;
                            } else if (isOnGameButton && isOnGameButton(x, y)) {
                                try {
                                    JSONObject jso = new JSONObject();
                                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "moreGames", jso.toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // setPackage limits the intent to one store app. If that app is
                                // missing, startActivity throws and the catch only prints the
                                // trace.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("bazaar://collection?slug=by_author&aid=YOUR_DEVELOPER_ID"));
                                intent.setPackage("com.farsitel.bazaar");
                                try {
                                    mainActivity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                invalidate();
                                break;
                            } else if (isOnTelegramButton && isOnTelegramButton(x, y)) {
                                try {
                                    JSONObject jso = new JSONObject();
                                    // canDimond records whether getTelegramFollow still returned
                                    // null, that is, whether the reward badge was showing.
                                    jso.put("canDimond", GetDeviceCode.getTelegramFollow(mainActivity) == null);
                                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "telegramJoin", jso.toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Set before leaving for the external app, so that the next
                                // onResume call knows a membership check is due.
                                isOnTelegramClicked = true;
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=demo_studio"));
                                mainActivity.startActivity(intent);
                                invalidate();
                                break;
                            } else if (isOnInstagramButton && isOnInstagramButton(x, y)) {
                                try {
                                    JSONObject jso = new JSONObject();
                                    // Same canDimond logging as for Telegram, based on
                                    // getInstagramFollow.
                                    jso.put("canDimond", GetDeviceCode.getInstagramFollow(mainActivity) == null);
                                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "instagramJoin", jso.toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                isOnInstagramClicked = true;
                                final String likeUrl, pageName;
                                pageName = "demo_studio";
                                likeUrl = "http://instagram.com/_u/" + pageName;
                                final Uri uri = Uri.parse(likeUrl);
                                // setPackage restricts the intent to the Instagram app. If that
                                // app is not installed, ActivityNotFoundException triggers the
                                // fallback to a plain web URL for the same page.
                                final Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                                likeIng.setPackage("com.instagram.android");
                                try {
                                    mainActivity.startActivity(likeIng);
                                } catch (ActivityNotFoundException e) {
                                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://instagram.com/" + pageName)));
                                }
                                invalidate();
                                break;
                            }
                        }
                        // This is not an else branch of the BASE block. When a BASE handler fires,
                        // its break skips this block; a BASE release that hit no handler reaches
                        // here, where the mode check stops it.
                        if (settingMode == SUBMIT_EMAIL) {
                            if (isOnSendConfirmEmail && isOnSendConfirmEmail(x, y)) {
                                // The trimmed text is validated. An invalid address shows a toast
                                // and leaves the mode unchanged, so the user can edit it.
                                if (validEmail(emailUserField.getText().toString().trim())) {
                                    try {
                                        JSONObject jso = new JSONObject();
                                        jso.put("email", emailUserField.getText().toString());
                                        jso.put("valid", "true");
                                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "emailSubmit", jso.toString()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The request is started first and showLoadingEmailMode runs
                                    // right after it, so the spinner replaces the input while the
                                    // request is pending. The listener then moves the dialog to
                                    // CONFIRM_CODE or to an error overlay.
                                    rankApiMethods.SubmitEmail(emailUserField.getText().toString().trim(), new SubmitEmailListener() {
                                        @Override
                                        public void onSuccess(String hashConfirm) {
                                            // mainEmailValue keeps the accepted address. It is
                                            // read here, before the field is cleared below for
                                            // code entry.
                                            mainEmailValue = emailUserField.getText().toString().trim();
                                            try {
                                                JSONObject jso = new JSONObject();
                                                jso.put("result", "success");
                                                new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "emailSubmitResult", jso.toString()));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // The same EditText is shown again, emptied and given
                                            // a new hint, so it now collects the confirm code.
                                            settingMode = CONFIRM_CODE;
                                            emailUserField.setVisibility(View.VISIBLE);
                                            emailUserField.setText("");
                                            emailUserField.setHint("Code ...");
                                            // Kept for the local hash check in CONFIRM_CODE.
                                            hashValue = hashConfirm;
                                            invalidate();
                                        }

                                        @Override
                                        public void onError(ErrorObject errorObject) {
                                            try {
                                                JSONObject jso = new JSONObject();
                                                jso.put("result", "error");
                                                jso.put("code", errorObject.getCode());
                                                new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "emailSubmitResult", jso.toString()));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            handleError(errorObject);
                                        }

                                        @Override
                                        public void onException(Exception e) {
                                            e.printStackTrace();
                                            // Exceptions from the request are wrapped in an
                                            // ErrorObject with code "E15" and the escaped message,
                                            // then passed to the same handleError as server
                                            // errors.
                                            ErrorObject errorObject = new ErrorObject("\u062e\u0637\u0627 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637\u060c \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f.", "E15", false, false, false);
                                            errorObject.setException(e);
                                            try {
                                                JSONObject jso = new JSONObject();
                                                jso.put("result", "error");
                                                jso.put("code", errorObject.getCode());
                                                new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "emailSubmitResult", jso.toString()));
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            handleError(errorObject);
                                        }

                                        // Tears this dialog down and replaces it with a full-panel
                                        // error overlay. It removes the EditText from the view
                                        // root, removes this view from its parent, logs a "back"
                                        // event, sets ERROR and adds the overlay. getParent() must
                                        // still be an AbsoluteLayout at this point. Removal
                                        // detaches the view, so onDetachedFromWindow recycles its
                                        // bitmaps.
                                        public void handleError(ErrorObject errorObject) {
                                            mainActivity.getViewRoot().removeView(emailUserField);
                                            ((AbsoluteLayout) getParent()).removeView(SettingDialogRankView.this);
                                            try {
                                                JSONObject jso = new JSONObject();
                                                new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "back", jso.toString()));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            settingMode = ERROR;
                                            errorDialogRankView = new ErrorDialogRankView(mainActivity);
                                            mainActivity.getViewRoot().addView(errorDialogRankView);
                                            errorDialogRankView.getLayoutParams().width = mainActivity.panelWidth;
                                            errorDialogRankView.getLayoutParams().height = mainActivity.panelHeight;
                                            errorDialogRankView.setX(0);
                                            errorDialogRankView.setY(0);
                                            errorDialogRankView.setErrorObject(errorObject, new ErrorDialogListener() {
                                                @Override
                                                public void onRetry() {

                                                }

                                                @Override
                                                public void onSupport() {

                                                }

                                                @Override
                                                public void onHome() {

                                                }
                                            });

                                        }
                                    });
                                    showLoadingEmailMode();
                                    invalidate();
                                    break;
                                } else {
                                    try {
                                        JSONObject jso = new JSONObject();
                                        jso.put("result", "error");
                                        jso.put("valid", false);
                                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "emailSubmit", jso.toString()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Shown for an address rejected by validEmail; the dialog
                                    // stays in SUBMIT_EMAIL.
                                    Toast.makeText(mainActivity, "\u0622\u062f\u0631\u0633 \u0627\u06cc\u0645\u06cc\u0644 \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        // In SUBMIT_EMAIL the mode changes only when the request callback runs,
                        // and that branch breaks first. So this block handles only releases made
                        // while CONFIRM_CODE is already current.
                        if (settingMode == CONFIRM_CODE) {
                            // Shares its position and hit test with the SUBMIT_EMAIL confirm
                            // button.
                            if (isOnSendConfirmEmail && isOnSendConfirmEmail(x, y)) {
                                try {
                                    JSONObject jso = new JSONObject();
                                    jso.put("userEmail", emailUserField.getText().toString().trim());
                                    jso.put("hash", hashValue);
                                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "submitConfirm", jso.toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // the entered code is checked against the MD5 hash returned by the email submit call
                                if (md5(emailUserField.getText().toString().trim()).equals(hashValue)) {

                                    // Sends the field's current text, which in this mode is the
                                    // code, not the email. Success ends the flow in EMAIL_DONE
                                    // with the field hidden. A hash mismatch shows a toast and
                                    // keeps CONFIRM_CODE.
                                    rankApiMethods.SubmitConfirm(emailUserField.getText().toString().trim(), new SubmitConfirmListener() {
                                        @Override
                                        public void onSuccess() {
                                            settingMode = EMAIL_DONE;
                                            emailUserField.setVisibility(View.GONE);
                                            try {
                                                JSONObject jso = new JSONObject();
                                                jso.put("result", "success");
                                                new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "submitConfirmResult", jso.toString()));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            invalidate();
                                        }

                                        @Override
                                        public void onError(ErrorObject errorObject) {
                                            try {
                                                JSONObject jso = new JSONObject();
                                                jso.put("result", "error");
                                                jso.put("code", errorObject.getCode());
                                                new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "submitConfirmResult", jso.toString()));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            handleError(errorObject);
                                        }

                                        @Override
                                        public void onException(Exception e) {
                                            e.printStackTrace();
                                            // Same wrapping as in the email request, with code
                                            // "E16".
                                            ErrorObject errorObject = new ErrorObject("\u062e\u0637\u0627 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637\u060c \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f.", "E16", false, false, false);
                                            errorObject.setException(e);
                                            try {
                                                JSONObject jso = new JSONObject();
                                                jso.put("result", "error");
                                                jso.put("code", errorObject.getCode());
                                                new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "submitConfirmResult", jso.toString()));
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            handleError(errorObject);
                                        }

                                        // Same teardown as the email request's handleError:
                                        // removes the field and this view, logs "back", sets ERROR
                                        // and adds the overlay.
                                        public void handleError(ErrorObject errorObject) {
                                            mainActivity.getViewRoot().removeView(emailUserField);
                                            ((AbsoluteLayout) getParent()).removeView(SettingDialogRankView.this);
                                            try {
                                                JSONObject jso = new JSONObject();
                                                new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "back", jso.toString()));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            settingMode = ERROR;
                                            errorDialogRankView = new ErrorDialogRankView(mainActivity);
                                            mainActivity.getViewRoot().addView(errorDialogRankView);
                                            errorDialogRankView.getLayoutParams().width = mainActivity.panelWidth;
                                            errorDialogRankView.getLayoutParams().height = mainActivity.panelHeight;
                                            errorDialogRankView.setX(0);
                                            errorDialogRankView.setY(0);
                                            errorDialogRankView.setErrorObject(errorObject, new ErrorDialogListener() {
                                                @Override
                                                public void onRetry() {

                                                }

                                                @Override
                                                public void onSupport() {

                                                }

                                                @Override
                                                public void onHome() {

                                                }
                                            });

                                        }
                                    });
                                    // The spinner caption is an escaped string. As in the email
                                    // step, the spinner is set right after the request starts.
                                    showLoadingConfirmMode("\u062b\u0628\u062a \u0646\u0647\u0627\u06cc\u06cc \u0627\u06cc\u0645\u06cc\u0644 \u0634\u0645\u0627 ...");
                                    invalidate();
                                    break;
                                } else
                                    Toast.makeText(mainActivity, "\u06a9\u062f \u062a\u0627\u06cc\u06cc\u062f \u062f\u0631\u0633\u062a \u0646\u06cc\u0633\u062a", Toast.LENGTH_LONG).show();
                            }
                        }
                        // Reached only when no handler broke out. It clears the press flags so
                        // that a later release without a fresh press cannot trigger an action.
                        isOnDymondCloseButton = false;
                        isOnMusicButton = false;
                        isOnTelegramButton = false;
                        isOnSubmitEmail = false;
                        isOnSendConfirmEmail = false;
                        isOnInstagramButton = false;
                        isOnRulesButton = false;
                        isOnAboutButton = false;
                        isOnGameButton = false;
                        invalidate();
                    }
                    break;

            }
        }
        // Consuming every event, even while isTouchActive is false, keeps touches from passing
        // through the full-panel dialog.
        return true;
    }

    /**
     * The hit area is three times the button size in each direction. It starts one width left of
     * and one height above the drawn bitmap, and ends one width right of and one height below it.
     * With the button at x 100 and a width of 30, any x from 70 up to, but not including, 160
     * counts.
     */
    public boolean isOnDymondCloseButton(float x, float y) {
        return x >= dymondCloseButtonX - closeDialog.getWidth() &&
                x < dymondCloseButtonX + 2 * closeDialog.getWidth() &&
                y >= dymondCloseButtonY - closeDialog.getHeight() &&
                y < dymondCloseButtonY + 2 * closeDialog.getHeight();
    }

    /**
     * The tap area runs from the email label's left edge to the right edge of the chooseEmail
     * icon, using the icon's top and height, so the label and icon act as one button.
     */
    public boolean isOnSubmitEmail(float x, float y) {
        return x >= customTitleFillX && x < emailButtonX + chooseEmail.getWidth() &&
                y >= emailButtonY && y < emailButtonY + chooseEmail.getHeight();
    }

    /**
     * Uses the positions from whichever of SUBMIT_EMAIL or CONFIRM_CODE was drawn last; both modes
     * store the same values.
     */
    public boolean isOnSendConfirmEmail(float x, float y) {
        return x >= confirmButtonX && x < confirmButtonX + rankDialogConfirm.getWidth() &&
                y >= confirmButtonY && y < confirmButtonY + rankDialogConfirm.getHeight();
    }

    /**
     * Uses musicActive's size for either icon. As in the other tests, the range includes the left
     * and top edges and excludes the right and bottom edges.
     */
    public boolean isOnMusicButton(float x, float y) {
        return x >= musicButtonX && x < musicButtonX + musicActive.getWidth() &&
                y >= musicButtonY && y < musicButtonY + musicActive.getHeight();
    }

    public boolean isOnTelegramButton(float x, float y) {
        return x >= telegramButtonX && x < telegramButtonX + telegram.getWidth() &&
                y >= telegramButtonY && y < telegramButtonY + telegram.getHeight();
    }

    public boolean isOnInstagramButton(float x, float y) {
        return x >= instagramButtonX && x < instagramButtonX + instagram.getWidth() &&
                y >= instagramButtonY && y < instagramButtonY + instagram.getHeight();
    }

    /**
     * Uses the error-report caption's stored x and y with its measured width and height, rather
     * than the errorReport bitmap.
     */
    public boolean isOnErrorSubmitButton(float x, float y) {
        return x >= errorSubmitTitleFillX && x < errorSubmitTitleFillX + errorSubmitDialogTextBounds.width() &&
                y >= errorSubmitTitleFillY && y < errorSubmitTitleFillY + errorSubmitDialogTextBounds.height();
    }


    public boolean isOnGameButton(float x, float y) {
        return x >= gamesButtonX && x < gamesButtonX + moreGames.getWidth() &&
                y >= gamesButtonY && y < gamesButtonY + moreGames.getHeight();
    }

    public boolean isOnRulesButton(float x, float y) {
        return x >= rulesButtonX && x < rulesButtonX + rules.getWidth() &&
                y >= rulesButtonY && y < rulesButtonY + rules.getHeight();
    }

    public boolean isOnAboutButton(float x, float y) {
        return x >= aboutButtonX && x < aboutButtonX + aboutUs.getWidth() &&
                y >= aboutButtonY && y < aboutButtonY + aboutUs.getHeight();
    }

    /**
     * Hashes the string's bytes, in the platform default charset, with MD5 and returns lowercase
     * hex: two characters per byte, 32 in all. A byte of 10 becomes "a", which is padded to "0a".
     * If MD5 is unavailable, it prints the trace and returns an empty string.
     */
    public static final String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF maps the signed byte into 0 to 255. Without the mask,
                // Integer.toHexString(-1) would give "ffffffff"; with it, -1 becomes 255, which is
                // "ff".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Rejects blank input and input longer than 100 characters after trimming, then requires a
     * full match of Patterns.EMAIL_ADDRESS on the string as given. A 101-character address is
     * rejected before the pattern runs.
     */
    private boolean validEmail(String email) {
        if (email.trim().length() == 0)
            return false;
        else if (email.trim().length() > 100)
            return false;
        else {
            Pattern pattern = Patterns.EMAIL_ADDRESS;
            if (!pattern.matcher(email).matches()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs when the view leaves the window, including after handleError removes it. It takes the
     * EditText out of the view root, recycles and nulls the bitmaps listed, and asks the runtime
     * for a garbage collection. The view must not be drawn after this.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mainActivity.getViewRoot().removeView(emailUserField);
        if (closeDialog != null) {
            closeDialog.recycle();
            closeDialog = null;
        }
        if (dialogTop != null) {
            dialogTop.recycle();
            dialogTop = null;
        }
        if (dialogFill != null) {
            dialogFill.recycle();
            dialogFill = null;
        }
        if (dialogBottom != null) {
            dialogBottom.recycle();
            dialogBottom = null;
        }
        if (hover != null) {
            hover.recycle();
            hover = null;
        }

        if (musicActive != null) {
            musicActive.recycle();
            musicActive = null;
        }
        if (musicDeactive != null) {
            musicDeactive.recycle();
            musicDeactive = null;
        }

        if (chooseEmail != null) {
            chooseEmail.recycle();
            chooseEmail = null;
        }
        if (moreGames != null) {
            moreGames.recycle();
            moreGames = null;
        }
        if (instagram != null) {
            instagram.recycle();
            instagram = null;
        }
        if (telegram != null) {
            telegram.recycle();
            telegram = null;
        }
        if (aboutUs != null) {
            aboutUs.recycle();
            aboutUs = null;
        }
        if (rules != null) {
            rules.recycle();
            rules = null;
        }
        if (line != null) {
            line.recycle();
            line = null;
        }
        if (rankDialogField != null) {
            rankDialogField.recycle();
            rankDialogField = null;
        }

        if (rankDialogConfirm != null) {
            rankDialogConfirm.recycle();
            rankDialogConfirm = null;
        }
        if (loadingCircle != null) {
            loadingCircle.recycle();
            loadingCircle = null;
        }
        System.gc();
    }

    /**
     * Returns true when the package manager knows the given package name. A NameNotFoundException
     * counts as not installed: the trace is printed and false is returned.
     */
    private boolean appInstalled(String uri) {
        PackageManager pm = mainActivity.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * The address accepted by a successful email request, written in that callback.
     */
    String mainEmailValue;
    /**
     * "instagram" or "telegram" after a successful social request. In SOCIAL_DONE, onDraw uses it
     * to pick the message and the follow flag to store.
     */
    String socialDone;

    /**
     * Does nothing unless a social button was tapped since the last check. Otherwise it logs the
     * check and shows the checking spinner. If the same package and user-id conditions as email
     * linking hold, it sends SocialSubmit for that network. If not, it tears the dialog down and
     * shows an error overlay with code "E17".
     */
    public void onResume() {

        if (isOnInstagramClicked || isOnTelegramClicked) {
            try {
                JSONObject jso = new JSONObject();
                jso.put("isInstagram", isOnInstagramClicked);
                jso.put("hasDbId", GetDeviceCode.getUserDbId(mainActivity) != null);
                new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "socialCheck", jso.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This switch to LOADING_EMAIL is overridden at once by showLoadingConfirmMode below,
            // so the view ends up in LOADING_CONFIRM with the checking caption.
            showLoadingEmailMode();
            // Instagram wins if both flags were set. Both flags are cleared before the request, so
            // a second onResume does not send it again.
            final String social = isOnInstagramClicked ? "instagram" : "telegram";
            isOnInstagramClicked = false;
            isOnTelegramClicked = false;
            showLoadingConfirmMode("\u0628\u0631\u0631\u0633\u06cc \u0639\u0636\u0648\u06cc\u062a \u0634\u0645\u0627 ...");
            if (appInstalled(RankApiMethods.wisdomLandPackage) && GetDeviceCode.getUserDbId(mainActivity) != null) {
                rankApiMethods.SocialSubmit(social, new SocialSubmitListener() {
                    @Override
                    public void onSuccess(int dimonds) {
                        // socialDone must be set before the switch to SOCIAL_DONE, because onDraw
                        // reads it in that mode.
                        socialDone = social;
                        settingMode = SOCIAL_DONE;
                        try {
                            JSONObject jso = new JSONObject();
                            jso.put("result", "success");
                            jso.put("dimondsIns", GameConstantParams.INSTAGRAM_JOIN_DIMONDS);
                            jso.put("dimondsTele", GameConstantParams.TELEGRAM_JOIN_DIMONDS);
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "socialCheckResult", jso.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The returned diamond count is applied to the current game user only if
                        // mainRankView exists. The mode and message change either way.
                        if (mainActivity.mainRankView != null) {
                            mainActivity.mainRankView.gameStatus.getCurrentGameUserObject().setDiamonds(dimonds);
                            emailUserField.setVisibility(View.GONE);
                        }
                        invalidate();
                    }

                    @Override
                    public void onError(ErrorObject errorObject) {
                        handleError(errorObject);
                    }

                    @Override
                    public void onException(Exception e) {
                        e.printStackTrace();
                        ErrorObject errorObject = new ErrorObject("\u062e\u0637\u0627 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637\u060c \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f.", "E17", false, false, false);
                        errorObject.setException(e);
                        handleError(errorObject);
                    }

                    // Logs the result, sets ERROR, and removes the EditText and this view before
                    // showing the overlay. Codes "SST10" and "SST11" also store the Instagram or
                    // Telegram follow flag, the same calls that a successful check makes from
                    // onDraw.
                    public void handleError(ErrorObject errorObject) {
                        try {
                            JSONObject jso = new JSONObject();
                            jso.put("result", "error");
                            jso.put("code", errorObject.getCode());
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "socialCheckResult", jso.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        settingMode = ERROR;
                        mainActivity.getViewRoot().removeView(emailUserField);
                        ((AbsoluteLayout) getParent()).removeView(SettingDialogRankView.this);
                        try {
                            JSONObject jso = new JSONObject();
                            jso.put("result", "error");
                            jso.put("code", errorObject.getCode());
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "back", jso.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (errorObject.getCode().equals("SST10"))
                            GetDeviceCode.storeInstagramFollow(mainActivity);
                        if (errorObject.getCode().equals("SST11"))
                            GetDeviceCode.storeTelegramFollow(mainActivity);
                        errorDialogRankView = new ErrorDialogRankView(mainActivity);
                        mainActivity.getViewRoot().addView(errorDialogRankView);
                        errorDialogRankView.getLayoutParams().width = mainActivity.panelWidth;
                        errorDialogRankView.getLayoutParams().height = mainActivity.panelHeight;
                        errorDialogRankView.setX(0);
                        errorDialogRankView.setY(0);
                        errorDialogRankView.setErrorObject(errorObject, new ErrorDialogListener() {
                            @Override
                            public void onRetry() {

                            }

                            @Override
                            public void onSupport() {

                            }

                            @Override
                            public void onHome() {

                            }
                        });

                    }
                });
            } else {
                // Reuses code "E17", the same code as the social request's exception path, with a
                // different escaped message.
                ErrorObject errorObject = new ErrorObject("\u0634\u0645\u0627 \u0628\u0627\u06cc\u062f \u06cc\u06a9 \u0628\u0627\u0631 \u0628\u0647 \u0633\u0631\u0632\u0645\u06cc\u0646 \u062f\u0627\u0646\u0627\u06cc\u06cc \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f \u062a\u0627 \u0627\u0644\u0645\u0627\u0633 \u0647\u0627 \u0627\u0636\u0627\u0641\u0647 \u0634\u0648\u062f.", "E17", false, false, false);
                // The same teardown as the request's handleError, done inline because no request
                // was sent.
                settingMode = ERROR;
                mainActivity.getViewRoot().removeView(emailUserField);
                ((AbsoluteLayout) getParent()).removeView(SettingDialogRankView.this);
                try {
                    JSONObject jso = new JSONObject();
                    jso.put("result", "error");
                    jso.put("code", errorObject.getCode());
                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "socialCheckResult", jso.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jso = new JSONObject();
                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "SettingDialogRankView", "back", jso.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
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
    }

    /**
     * Rewrites app.log under external storage "/AGD" with a dump of the log buffer and returns the
     * file. Any existing file is deleted first. "logcat -d" prints the current buffer and exits,
     * so the read loop ends when the process output closes. Each line is appended with a newline.
     * Failures in exec, reading or writing propagate as IOException.
     */
    public static File extractLogToFile() throws IOException {
        String fullName = "app.log";
        File f = new File(Environment.getExternalStorageDirectory() + "/AGD", fullName);
        if (f.exists())
            f.delete();

        android.os.Process.myPid();
        String command = String.format("logcat -d ");
        // Runtime.exec splits the command on whitespace, so the trailing space leaves just
        // "logcat" and "-d".
        Process process = Runtime.getRuntime().exec(command);
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

        StringBuilder log = new StringBuilder();
        String line = "";
        while ((line = reader.readLine()) != null) {
            if (line != null) {
                log.append((line));
                log.append("\n");
            }
        }
        // Extract to file.
        FileWriter out = new FileWriter(f);
        out.write(log.toString());
        out.close();
        // Returns the same File that the share intent's URI points at.
        return f;
    }

}
