/*
 * Draws a ranking panel on a canvas with four tabs, a search field and a scrolling list of users,
 * and turns taps on its bitmaps into calls on the owning MainRankView. The constructor decodes and
 * scales every bitmap once, then adds this view, an EditText and a ScrollView as siblings inside
 * the rank view's scroll base. The owner moves the panel among loading, error and list states
 * through showLoadingMode, showError and showList, and onDraw paints whichever state listMode
 * holds on each frame. onDraw also records where the tabs and icons were drawn, and the touch
 * handler hit-tests against those recorded positions, so a draw must happen before taps can land.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ScrollView;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.ErrorDialogListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameUserObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;

import static ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController.getPanelHeightInRelation;

import java.util.ArrayList;

import org.json.JSONObject;

public class TopListRankView extends View {
    Paint bitmapPaint;
    TotalBaseActivity mainActivity;
    private MainRankView mainRankView;
    /**
     * Each bitmap is decoded from a drawable and rescaled in the constructor. All of them are
     * recycled and set to null in onDetachedFromWindow.
     */
    private Bitmap listBg, fieldUser, searchIcon, userStar, khabisTitle, errorRefresh, richTitle, searchTitle, pishroTitle, khabisTitleMost, loadingIcon, richTitleMost, pishroTitleMost, tab1bg, tab2bg, tab3bg, tab4bg;

    private final Paint loadingTextPaint;

    /**
     * These are the three values listMode can take. onDraw compares listMode against them to
     * choose the spinner, the error block or the empty-list message.
     */
    static int loadingMode = 0, errorMode = 1, activeMode = 2;
    /**
     * loadingWheelRotate is the spinner angle in degrees, advanced by 2 on each loading frame.
     * selectedTabIndex runs from 0 for the first tab to 3 for the fourth and starts at 2, so the
     * third tab's larger title shows before any tap. listMode starts at the int default 0, which
     * equals loadingMode.
     */
    int loadingWheelRotate, selectedTabIndex = 2, listMode;
    /**
     * The isOn flags remember which target was under the finger at ACTION_DOWN. ACTION_UP acts
     * only when that same target is still under the finger.
     */
    boolean isOnTab1Button = false, isOnTab2Button = false, isOnTab3Button = false, isOnTab4Button = false, isOnSearchIconButton = false, isOnRetryIconButton = false, isTouchActive = true;

    /**
     * These are top-left corners written by onDraw and read by the hit tests. Each stays 0 until
     * its bitmap has been drawn once: the search icon is drawn only on tab 0, and the retry icon
     * only in error mode.
     */
    private float tab1X, tab1Y, tab2X, tab2Y, tab3X, tab3Y, tab4X, tab4Y, searchIconUserX, searchIconUserY, errorRefreshX, errorRefreshY;

    EditText searchUserField;
    ScrollView userListScrollView;

    ErrorObject errorObject;
    /**
     * Set by showList. In active mode onDraw reads its size to decide whether to show the
     * empty-list message.
     */
    private ArrayList<GameUserObject> userObjects;
    /**
     * Supplied with showError and called when the retry icon is tapped in error mode.
     */
    private ErrorDialogListener errorDialogListener;

    /**
     * Needs the activity's panelHeight to be set already, since every size and position below is
     * derived from it. It also attaches three views to mainRankView.getScrollBase(), so that
     * container must exist before this runs.
     */
    public TopListRankView(TotalBaseActivity activity, MainRankView mainRankView) {
        super(activity);

        mainActivity = activity;
        this.mainRankView = mainRankView;

        Resources resources = getResources();

        listBg = BitmapFactory.decodeResource(resources, R.drawable.rank_top_bg);
        // The integer arithmetic runs first: a 200 px wide source gives 200 * 919 / 1280 = 183800
        // / 1280 = 143 after truncation. That value then goes through getPanelHeightInRelation
        // with the panel height to give the final size. Every bitmap below repeats this pattern.
        listBg = Bitmap.createScaledBitmap(listBg, (int)getPanelHeightInRelation(mainActivity.panelHeight, listBg.getWidth() * 919 / 1280) , (int)getPanelHeightInRelation(mainActivity.panelHeight, listBg.getHeight() * 919 / 1280), true);

        fieldUser = BitmapFactory.decodeResource(resources, R.drawable.rank_top_field);
        fieldUser = Bitmap.createScaledBitmap(fieldUser, (int)getPanelHeightInRelation(mainActivity.panelHeight, fieldUser.getWidth() * 919 / 1280) , (int)getPanelHeightInRelation(mainActivity.panelHeight, fieldUser.getHeight() * 919 / 1280), true);

        searchIcon = BitmapFactory.decodeResource(resources, R.drawable.rank_search_icon);
        searchIcon = Bitmap.createScaledBitmap(searchIcon, (int)getPanelHeightInRelation(mainActivity.panelHeight, searchIcon.getWidth() * 919 / 1280) , (int)getPanelHeightInRelation(mainActivity.panelHeight, searchIcon.getHeight() * 919 / 1280), true);

        userStar = BitmapFactory.decodeResource(resources, R.drawable.rank_user_star);
        userStar = Bitmap.createScaledBitmap(userStar, (int)getPanelHeightInRelation(mainActivity.panelHeight, userStar.getWidth() * 919 / 1280) , (int)getPanelHeightInRelation(mainActivity.panelHeight, userStar.getHeight() * 919 / 1280), true);

        khabisTitle = BitmapFactory.decodeResource(resources, R.drawable.rank_khabis_title);
        khabisTitle = Bitmap.createScaledBitmap(khabisTitle, (int)getPanelHeightInRelation(mainActivity.panelHeight, khabisTitle.getWidth() * 919 / 1280) , (int)getPanelHeightInRelation(mainActivity.panelHeight, khabisTitle.getHeight() * 919 / 1280), true);

        errorRefresh = BitmapFactory.decodeResource(resources, R.drawable.rank_top_refresh);
        errorRefresh = Bitmap.createScaledBitmap(errorRefresh, (int)getPanelHeightInRelation(mainActivity.panelHeight, errorRefresh.getWidth() * 919 / 1280) , (int)getPanelHeightInRelation(mainActivity.panelHeight, errorRefresh.getHeight() * 919 / 1280), true);

        richTitle = BitmapFactory.decodeResource(resources, R.drawable.rank_rich_title);
        richTitle = Bitmap.createScaledBitmap(richTitle, (int)getPanelHeightInRelation(mainActivity.panelHeight, richTitle.getWidth() * 919 / 1280) , (int)getPanelHeightInRelation(mainActivity.panelHeight, richTitle.getHeight() * 919 / 1280), true);

        searchTitle = BitmapFactory.decodeResource(resources, R.drawable.rank_search_title);
        searchTitle = Bitmap.createScaledBitmap(searchTitle, (int)getPanelHeightInRelation(mainActivity.panelHeight, searchTitle.getWidth() * 919 / 1280) , (int)getPanelHeightInRelation(mainActivity.panelHeight, searchTitle.getHeight() * 919 / 1280), true);

        pishroTitle = BitmapFactory.decodeResource(resources, R.drawable.rank_pishro_title);
        pishroTitle = Bitmap.createScaledBitmap(pishroTitle, (int)getPanelHeightInRelation(mainActivity.panelHeight, pishroTitle.getWidth() * 919 / 1280) , (int)getPanelHeightInRelation(mainActivity.panelHeight, pishroTitle.getHeight() * 919 / 1280), true);

        khabisTitleMost = BitmapFactory.decodeResource(resources, R.drawable.rank_khabis_title_most);
        khabisTitleMost = Bitmap.createScaledBitmap(khabisTitleMost, (int)getPanelHeightInRelation(mainActivity.panelHeight, khabisTitleMost.getWidth() * 919 / 1280) , (int)getPanelHeightInRelation(mainActivity.panelHeight, khabisTitleMost.getHeight() * 919 / 1280), true);

        loadingIcon = BitmapFactory.decodeResource(resources, R.drawable.rank_top_loading);
        loadingIcon = Bitmap.createScaledBitmap(loadingIcon, (int)getPanelHeightInRelation(mainActivity.panelHeight, loadingIcon.getWidth() * 919 / 1280) , (int)getPanelHeightInRelation(mainActivity.panelHeight, loadingIcon.getHeight() * 919 / 1280), true);

        richTitleMost = BitmapFactory.decodeResource(resources, R.drawable.rank_rich_title_most);
        richTitleMost = Bitmap.createScaledBitmap(richTitleMost, (int)getPanelHeightInRelation(mainActivity.panelHeight, richTitleMost.getWidth() * 919 / 1280) , (int)getPanelHeightInRelation(mainActivity.panelHeight, richTitleMost.getHeight() * 919 / 1280), true);

        pishroTitleMost = BitmapFactory.decodeResource(resources, R.drawable.rank_pishro_title_most);
        pishroTitleMost = Bitmap.createScaledBitmap(pishroTitleMost, (int)getPanelHeightInRelation(mainActivity.panelHeight, pishroTitleMost.getWidth() * 919 / 1280) , (int)getPanelHeightInRelation(mainActivity.panelHeight, pishroTitleMost.getHeight() * 919 / 1280), true);

        tab1bg = BitmapFactory.decodeResource(resources, R.drawable.rank_top_bg_1);
        tab1bg = Bitmap.createScaledBitmap(tab1bg, (int)getPanelHeightInRelation(mainActivity.panelHeight, tab1bg.getWidth() * 919 / 1280) , (int)getPanelHeightInRelation(mainActivity.panelHeight, tab1bg.getHeight() * 919 / 1280), true);

        tab2bg = BitmapFactory.decodeResource(resources, R.drawable.rank_top_bg_2);
        tab2bg = Bitmap.createScaledBitmap(tab2bg, (int)getPanelHeightInRelation(mainActivity.panelHeight, tab2bg.getWidth() * 919 / 1280) , (int)getPanelHeightInRelation(mainActivity.panelHeight, tab2bg.getHeight() * 919 / 1280), true);

        tab3bg = BitmapFactory.decodeResource(resources, R.drawable.rank_top_bg_3);
        tab3bg = Bitmap.createScaledBitmap(tab3bg, (int)getPanelHeightInRelation(mainActivity.panelHeight, tab3bg.getWidth() * 919 / 1280) , (int)getPanelHeightInRelation(mainActivity.panelHeight, tab3bg.getHeight() * 919 / 1280), true);

        tab4bg = BitmapFactory.decodeResource(resources, R.drawable.rank_top_bg_4);
        tab4bg = Bitmap.createScaledBitmap(tab4bg, (int)getPanelHeightInRelation(mainActivity.panelHeight, tab4bg.getWidth() * 919 / 1280) , (int)getPanelHeightInRelation(mainActivity.panelHeight, tab4bg.getHeight() * 919 / 1280), true);

        // Filtering, anti-aliasing and dithering smooth the rescaled bitmaps and the rotated
        // spinner.
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        // This one paint is shared by the loading text, the empty-list text and both error lines.
        loadingTextPaint = new Paint();
        loadingTextPaint.setTypeface(LoadFonts.araJo);
        loadingTextPaint.setColor(Color.parseColor("#999175"));
        loadingTextPaint.setTextSize((int) getPanelHeightInRelation(mainActivity.panelHeight, 17));

        // This view is added before the EditText and the ScrollView, so those two sit above its
        // drawing in the scroll base.
        mainRankView.getScrollBase().addView(this);

        searchUserField = new EditText(mainActivity);
        searchUserField.setBackgroundColor(Color.TRANSPARENT);
        searchUserField.setTypeface(LoadFonts.araJo);
        searchUserField.setVisibility(View.GONE);
        searchUserField.setSingleLine();
        searchUserField.setHint(LoadFonts.replaceAraJozChars("جستجو ..."));
        // Swaps the font and size as the field goes between empty and non-empty: the araJo face at
        // size 15 while only the hint shows, and the farNarm face at size 17 once text is typed.
        searchUserField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0){
                    searchUserField.setTypeface(LoadFonts.araJo);
                    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in raw pixels as
                    // returned by getPanelHeightInRelation.
                    searchUserField.setTextSize(0 , getPanelHeightInRelation(mainActivity.panelHeight, 15));
                } else {
                    searchUserField.setTypeface(LoadFonts.farNarm);
                    searchUserField.setTextSize(0 , getPanelHeightInRelation(mainActivity.panelHeight, 17));

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchUserField.setHintTextColor(Color.parseColor("#866a6a"));
        // The starting size matches the empty-text branch of the watcher, because onTextChanged
        // does not run until the text first changes.
        searchUserField.setTextSize(0 , getPanelHeightInRelation(mainActivity.panelHeight, 15));
        searchUserField.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        searchUserField.setTextColor(Color.parseColor("#b39760"));
        searchUserField.setPadding(0, 0, 0, (int)getPanelHeightInRelation(mainActivity.panelHeight, -4));

        // Added after this view, so it draws over the field frame painted at (17, 156). Its box
        // starts at (76, 152), to the right of the search icon drawn at x 45.
        mainRankView.getScrollBase().addView(searchUserField);
        searchUserField.getLayoutParams().width = (int) getPanelHeightInRelation(mainActivity.panelHeight, 236);
        searchUserField.getLayoutParams().height = (int)getPanelHeightInRelation(mainActivity.panelHeight, 43);
        searchUserField.setX(getPanelHeightInRelation(mainActivity.panelHeight, 76));
        searchUserField.setY(getPanelHeightInRelation(mainActivity.panelHeight, 152));


        // Built here so that the visibility calls in showLoadingMode, onDraw and
        // onVisibilityChanged have a view even before the first updateList, which replaces it.
        userListScrollView = new ScrollView(mainActivity);
        userListScrollView.setVerticalScrollBarEnabled(false);
        mainRankView.getScrollBase().addView(userListScrollView);
        userListScrollView.getLayoutParams().width = (int) getPanelHeightInRelation(mainActivity.panelHeight, 383);
        userListScrollView.setX(0);
        userListScrollView.setY(getPanelHeightInRelation(mainActivity.panelHeight, 207));
        // The height is the panel height minus the top offset just set, so the list runs from y
        // 207 down to the bottom of the panel.
        userListScrollView.getLayoutParams().height = (int)(mainActivity.panelHeight - userListScrollView.getY());

    }

    /**
     * Hides the list and restarts the spinner from 0 degrees. onDraw also re-hides the list on
     * every frame while this mode lasts.
     */
    public void showLoadingMode(){
        userListScrollView.setVisibility(View.GONE);
        loadingWheelRotate = 0;
        listMode = loadingMode;
    }

    /**
     * Keeps the list for the empty check in onDraw, switches to active mode and rebuilds the
     * scrolling views. The ScrollView that updateList creates starts visible, which undoes the
     * GONE set during loading or error.
     */
    public void showList(ArrayList<GameUserObject> userObjects){
        this.userObjects = userObjects;

        listMode = activeMode;
        updateList(userObjects);
    }

    /**
     * Stores the object onDraw reads for the message and code lines, and the listener the retry
     * tap calls. onDraw hides the list while this mode lasts.
     */
    public void showError(ErrorObject errorObject, ErrorDialogListener errorDialogListener){
        this.errorObject = errorObject;

        this.errorDialogListener = errorDialogListener;

        listMode = errorMode;
    }

    /**
     * Discards the current ScrollView and builds a new one with the same size and position as in
     * the constructor. It nests two AbsoluteLayouts inside it and puts a UserListRankView for the
     * given users in the innermost layout.
     */
    public void updateList(ArrayList<GameUserObject> userObjects){

        if (userListScrollView != null){
            // Removing the old view first keeps only one list in the scroll base. Without it, each
            // refresh would stack another ScrollView at the same spot.
            mainRankView.getScrollBase().removeView(userListScrollView);
        }
        userListScrollView = new ScrollView(mainActivity);
        userListScrollView.setVerticalScrollBarEnabled(false);
        mainRankView.getScrollBase().addView(userListScrollView);
        userListScrollView.getLayoutParams().width = (int) getPanelHeightInRelation(mainActivity.panelHeight, 383);
        userListScrollView.setX(0);
        userListScrollView.setY(getPanelHeightInRelation(mainActivity.panelHeight, 207));
        userListScrollView.getLayoutParams().height = (int)(mainActivity.panelHeight - userListScrollView.getY());


        // The outer layout takes the scroll view's width. The inner layout also takes its height
        // from the rows.
        AbsoluteLayout userListViewRoot = new AbsoluteLayout(mainActivity);
        userListScrollView.addView(userListViewRoot);
        userListViewRoot.getLayoutParams().width = userListScrollView.getLayoutParams().width;


        AbsoluteLayout userListScrollBase = new AbsoluteLayout(mainActivity);
        userListViewRoot.addView(userListScrollBase);
        userListScrollBase.getLayoutParams().width = userListViewRoot.getLayoutParams().width;
        userListScrollBase.setX(0);
        userListScrollBase.setY(0);


        UserListRankView userListRankView = new UserListRankView(mainActivity, mainRankView, userObjects);
        userListScrollBase.addView(userListRankView);
        // Sizing the inner layout to the total row height makes the content taller than the
        // ScrollView, which is what lets it scroll. getTotalHeight is read after the row view has
        // been built from userObjects.
        userListScrollBase.getLayoutParams().height = (int) userListRankView.getTotalHeight();
    }

    /**
     * The ScrollView is a sibling of this view in the scroll base, not a child. Without passing
     * the value on here, hiding or showing this view would not reach the list.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (userListScrollView != null){
            userListScrollView.setVisibility(visibility);
        }
    }



    /**
     * Paints from back to front on each frame. First the background, then the header for the
     * selected tab: the search frame and icon on tab 0, or two stars around the selected tab's
     * larger title. Then the four tab images with their titles, and last the block chosen by
     * listMode.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float xPosition = getPanelHeightInRelation(mainActivity.panelHeight, 0);
        float yPosition = getPanelHeightInRelation(mainActivity.panelHeight, 71);
        canvas.drawBitmap(listBg, xPosition , yPosition, bitmapPaint);

        // Tab 0 is the search tab. Its frame sits behind the EditText placed in the constructor.
        if (selectedTabIndex == 0){
            xPosition = getPanelHeightInRelation(mainActivity.panelHeight, 17);
            yPosition = getPanelHeightInRelation(mainActivity.panelHeight, 156);
            canvas.drawBitmap(fieldUser, xPosition , yPosition, bitmapPaint);

            // Stored so isOnSearchIconButton tests against where the icon was last drawn.
            searchIconUserX = getPanelHeightInRelation(mainActivity.panelHeight, 45);
            searchIconUserY = getPanelHeightInRelation(mainActivity.panelHeight, 168);
            canvas.drawBitmap(searchIcon, searchIconUserX, searchIconUserY, bitmapPaint);
        } else {
            xPosition = getPanelHeightInRelation(mainActivity.panelHeight, 282);
            yPosition = getPanelHeightInRelation(mainActivity.panelHeight, 172);
            canvas.drawBitmap(userStar, xPosition , yPosition, bitmapPaint);

            xPosition = getPanelHeightInRelation(mainActivity.panelHeight, 88);
            yPosition = getPanelHeightInRelation(mainActivity.panelHeight, 172);
            canvas.drawBitmap(userStar, xPosition , yPosition, bitmapPaint);

            // Each larger title is centred on this point by subtracting half its size, using
            // integer halves. A 120 px wide title starts at x = P(192) - 60.
            float middleXPosition = getPanelHeightInRelation(mainActivity.panelHeight, 192);
            float middleYPosition = getPanelHeightInRelation(mainActivity.panelHeight, 178);

            if (selectedTabIndex == 1){
                xPosition = middleXPosition - richTitleMost.getWidth() / 2;
                yPosition = middleYPosition - richTitleMost.getHeight() / 2;
                canvas.drawBitmap(richTitleMost, xPosition, yPosition, bitmapPaint);
            }
            if (selectedTabIndex == 2){
                xPosition = middleXPosition - pishroTitleMost.getWidth() / 2;
                yPosition = middleYPosition - pishroTitleMost.getHeight() / 2;
                canvas.drawBitmap(pishroTitleMost, xPosition, yPosition, bitmapPaint);
            }
            if (selectedTabIndex == 3){
                xPosition = middleXPosition - khabisTitleMost.getWidth() / 2;
                yPosition = middleYPosition - khabisTitleMost.getHeight() / 2;
                canvas.drawBitmap(khabisTitleMost, xPosition, yPosition, bitmapPaint);
            }
        }

        // The four tab blocks run whenever selectedTabIndex is not 6. Each one stores its tab's
        // corner for the hit tests.
        if (selectedTabIndex != 6){
            tab1X = getPanelHeightInRelation(mainActivity.panelHeight, 0);
            tab1Y = getPanelHeightInRelation(mainActivity.panelHeight, 100);
            canvas.drawBitmap(tab1bg, tab1X , tab1Y, bitmapPaint);

            xPosition = getPanelHeightInRelation(mainActivity.panelHeight, 13);
            yPosition = getPanelHeightInRelation(mainActivity.panelHeight, 111);
            canvas.drawBitmap(searchTitle, xPosition , yPosition, bitmapPaint);
        }

        if (selectedTabIndex != 6){
            tab2X = getPanelHeightInRelation(mainActivity.panelHeight, 84);
            tab2Y = getPanelHeightInRelation(mainActivity.panelHeight, 100);
            canvas.drawBitmap(tab2bg, tab2X , tab2Y, bitmapPaint);

            xPosition = getPanelHeightInRelation(mainActivity.panelHeight, 117);
            yPosition = getPanelHeightInRelation(mainActivity.panelHeight, 110);
            canvas.drawBitmap(richTitle, xPosition , yPosition, bitmapPaint);
        }

        if (selectedTabIndex != 6){
            tab3X = getPanelHeightInRelation(mainActivity.panelHeight, 196);
            tab3Y = getPanelHeightInRelation(mainActivity.panelHeight, 100);
            canvas.drawBitmap(tab3bg, tab3X , tab3Y, bitmapPaint);

            xPosition = getPanelHeightInRelation(mainActivity.panelHeight, 230);
            yPosition = getPanelHeightInRelation(mainActivity.panelHeight, 111);
            canvas.drawBitmap(pishroTitle, xPosition , yPosition, bitmapPaint);
        }

        if (selectedTabIndex != 6){
            // The fourth tab starts at y 71 rather than 100. isOnTab4Button uses that corner
            // together with the fourth tab image's own height.
            tab4X = getPanelHeightInRelation(mainActivity.panelHeight, 306);
            tab4Y = getPanelHeightInRelation(mainActivity.panelHeight, 71);
            canvas.drawBitmap(tab4bg, tab4X , tab4Y, bitmapPaint);

            xPosition = getPanelHeightInRelation(mainActivity.panelHeight, 332);
            yPosition = getPanelHeightInRelation(mainActivity.panelHeight, 115);
            canvas.drawBitmap(khabisTitle, xPosition , yPosition, bitmapPaint);
        }

        // Shows a fixed message when the list loaded but is empty. userObjects must have been set
        // by showList before active mode is drawn.
        if (listMode == activeMode && userObjects.size() == 0){
            String rankTitleFill = LoadFonts.replaceAraJozChars("\u0645\u0648\u0631\u062f\u06cc \u064a\u0627\u0641\u062a \u0646\u0634\u062f");
            Rect rankTitleFillBounds = new Rect();
            loadingTextPaint.getTextBounds(rankTitleFill, 0, rankTitleFill.length(), rankTitleFillBounds);
            // x is the centre minus half the measured text width. y adds half the text height
            // because drawText takes the baseline. With bounds 100 px wide and 20 px tall, the
            // text starts at P(199) - 50 with its baseline at P(557) + 10.
            float rankTitleFillX = getPanelHeightInRelation(mainActivity.panelHeight, 199) - rankTitleFillBounds.width() / 2;
            float rankTitleFillY = getPanelHeightInRelation(mainActivity.panelHeight, 557) + rankTitleFillBounds.height() / 2;
            canvas.drawText(rankTitleFill, rankTitleFillX, rankTitleFillY, loadingTextPaint);
        }

        if (listMode == loadingMode){
            // The list is re-hidden on every loading frame, not only once in showLoadingMode.
            userListScrollView.setVisibility(View.GONE);

            xPosition = getPanelHeightInRelation(mainActivity.panelHeight, 172);
            yPosition = getPanelHeightInRelation(mainActivity.panelHeight, 474);

            // setTranslate places the icon's corner at (x, y), and preRotate applies the turn
            // about the icon's own centre before that move. This way the icon spins in place
            // instead of orbiting its corner.
            Matrix loadingRotator = new Matrix();
            loadingRotator.setTranslate(xPosition, yPosition);
            loadingRotator.preRotate(loadingWheelRotate, loadingIcon.getWidth() / 2, loadingIcon.getHeight() / 2);
            // The angle grows by two degrees per frame. Because onDraw ends by calling invalidate,
            // frames follow one another and the spinner keeps turning.
            loadingWheelRotate = loadingWheelRotate + 2;

            canvas.drawBitmap(loadingIcon, loadingRotator, bitmapPaint);


            String rankTitleFill = LoadFonts.replaceAraJozChars("\u062f\u0631\u064a\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            Rect rankTitleFillBounds = new Rect();
            loadingTextPaint.getTextBounds(rankTitleFill, 0, rankTitleFill.length(), rankTitleFillBounds);
            float rankTitleFillX = getPanelHeightInRelation(mainActivity.panelHeight, 199) - rankTitleFillBounds.width() / 2;
            float rankTitleFillY = getPanelHeightInRelation(mainActivity.panelHeight, 557) + rankTitleFillBounds.height() / 2;
            canvas.drawText(rankTitleFill, rankTitleFillX, rankTitleFillY, loadingTextPaint);
        }

        // Draws the refresh icon and stores its corner for isOnRetryIconButton. The error message
        // and a code line are then centred beneath it, the same way as the loading text.
        // errorObject must have been set through showError first.
        if (listMode == errorMode){
            userListScrollView.setVisibility(View.GONE);

            errorRefreshX = getPanelHeightInRelation(mainActivity.panelHeight, 174);
            errorRefreshY  = getPanelHeightInRelation(mainActivity.panelHeight, 476);
            canvas.drawBitmap(errorRefresh, errorRefreshX, errorRefreshY, bitmapPaint);

            String errorMsg = LoadFonts.replaceAraJozChars(errorObject.getMsg());
            Rect errorMsgBounds = new Rect();
            loadingTextPaint.getTextBounds(errorMsg, 0, errorMsg.length(), errorMsgBounds);
            float errorMsgX = getPanelHeightInRelation(mainActivity.panelHeight, 198) - errorMsgBounds.width() / 2;
            float errorMsgY = getPanelHeightInRelation(mainActivity.panelHeight, 551) + errorMsgBounds.height() / 2;
            canvas.drawText(errorMsg, errorMsgX, errorMsgY, loadingTextPaint);

            String errorCode = LoadFonts.replaceAraJozChars("\u0643\u062f : " + errorObject.getCode());
            Rect errorCodeBounds = new Rect();
            loadingTextPaint.getTextBounds(errorCode, 0, errorCode.length(), errorCodeBounds);
            float errorCodeX = getPanelHeightInRelation(mainActivity.panelHeight, 198) - errorCodeBounds.width() / 2;
            float errorCodeY = getPanelHeightInRelation(mainActivity.panelHeight, 584) + errorCodeBounds.height() / 2;
            canvas.drawText(errorCode, errorCodeX, errorCodeY, loadingTextPaint);
        }

        // Requests another draw at once, which keeps the spinner animating and the stored hit
        // coordinates current. The view therefore redraws continuously while it is shown.
        invalidate();
    }

    /**
     * A press and a release form one tap: ACTION_DOWN records the targets under the finger, and
     * ACTION_UP fires the first one in the chain that was pressed and is still under the finger.
     * Every event returns true, even when touch is inactive, so this view keeps receiving the
     * gesture after ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        if (isTouchActive){
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isOnTab1Button = isOnTab1Button(x, y);
                    isOnTab2Button = isOnTab2Button(x, y);
                    isOnTab3Button = isOnTab3Button(x, y);
                    isOnTab4Button = isOnTab4Button(x, y);
                    isOnSearchIconButton = isOnSearchIconButton(x, y);
                    isOnRetryIconButton = isOnRetryIconButton(x, y);

                    // While a tab is pressed the outer scroll view stops scrolling, so a small
                    // drift of the finger does not turn the tap into a scroll. ACTION_UP turns
                    // scrolling back on whatever was hit.
                    if (isOnTab1Button || isOnTab2Button || isOnTab3Button || isOnTab4Button){
                        mainRankView.scrollView.setScrollingEnabled(false);
                    }

                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    mainRankView.scrollView.setScrollingEnabled(true);
                    if (isOnTab1Button && isOnTab1Button(x, y)){
                        // Selecting the search tab shows the EditText and searches at once with
                        // whatever text it already holds, which may be empty.
                        selectedTabIndex = 0;
                        searchUserField.setVisibility(View.VISIBLE);
                        mainRankView.searchList(searchUserField.getText().toString());
                        invalidate();
                    } else if (isOnTab2Button && isOnTab2Button(x, y)){
                        selectedTabIndex = 1;
                        searchUserField.setVisibility(View.GONE);
                        // Each list tab hides the search field and asks the rank view for its list
                        // by the key string passed here.
                        mainRankView.topList("rich");
                        invalidate();
                    } else if (isOnTab3Button && isOnTab3Button(x, y)){
                        selectedTabIndex = 2;
                        searchUserField.setVisibility(View.GONE);
                        mainRankView.topList("pishro");
                        invalidate();
                    } else if (isOnTab4Button && isOnTab4Button(x, y)){
                        selectedTabIndex = 3;
                        searchUserField.setVisibility(View.GONE);
                        mainRankView.topList("khabis");
                        invalidate();
                    } else if (isOnSearchIconButton && isOnSearchIconButton(x, y) && selectedTabIndex == 0){
                        mainRankView.searchList(searchUserField.getText().toString());
                        // The keyboard is hidden through whichever view currently holds focus.
                        // With no focused view, nothing is hidden.
                        View view = mainActivity.getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        invalidate();
                    } else if (isOnRetryIconButton && isOnRetryIconButton(x, y) && listMode == errorMode){
                        try {

                            JSONObject eventData = new JSONObject();
                            eventData.put("selectedTabIndex", selectedTabIndex);

                            UserDataStore userDataStore = new UserDataStore(mainActivity);
                            AppEvent appEvent = new AppEvent(mainActivity, "TopListRankView", "retry", eventData.toString());

                            userDataStore.storeEvent(appEvent);

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        errorDialogListener.onRetry();
                        invalidate();
                    } else {
                        // Releasing off every pressed target clears all the flags, which cancels
                        // the tap.
                        isOnTab1Button = false;
                        isOnTab2Button = false;
                        isOnTab3Button = false;
                        isOnTab4Button = false;
                        isOnSearchIconButton = false;
                        isOnRetryIconButton = false;
                        invalidate();
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * The hit tests treat the left and top edges as inside and the right and bottom edges as
     * outside, using the last drawn corner and the bitmap's size.
     */
    public boolean isOnTab1Button(float x, float y){
        return x >= tab1X && x < tab1X + tab1bg.getWidth() &&
                y >= tab1Y  && y < tab1Y  + tab1bg.getHeight();
    }

    public boolean isOnTab2Button(float x, float y){
        return x >= tab2X && x < tab2X + tab2bg.getWidth() &&
                y >= tab2Y  && y < tab2Y  + tab2bg.getHeight();
    }

    public boolean isOnTab3Button(float x, float y){
        return x >= tab3X && x < tab3X + tab3bg.getWidth() &&
                y >= tab3Y  && y < tab3Y  + tab3bg.getHeight();
    }

    public boolean isOnTab4Button(float x, float y){
        return x >= tab4X && x < tab4X + tab4bg.getWidth() &&
                y >= tab4Y  && y < tab4Y  + tab4bg.getHeight();
    }

    /**
     * This box is widened around the small icon: it starts half an icon left of and above the
     * drawn corner and spans twice the icon's size. For a 20 px icon drawn at x 45, it covers x
     * from 35 up to 75.
     */
    public boolean isOnSearchIconButton(float x, float y){
        return x >= searchIconUserX - searchIcon.getWidth() / 2 && x < searchIconUserX - searchIcon.getWidth() / 2 + searchIcon.getWidth() * 2 &&
                y >= searchIconUserY - searchIcon.getHeight() / 2 && y < searchIconUserY - searchIcon.getHeight() / 2 + searchIcon.getHeight() * 2;
    }

    public boolean isOnRetryIconButton(float x, float y){
        return x >= errorRefreshX && x < errorRefreshX + errorRefresh.getWidth() &&
                y >= errorRefreshY  && y < errorRefreshY  + errorRefresh.getHeight();
    }

    /**
     * Frees each bitmap's pixel memory when the view leaves the window and nulls the fields.
     * onDraw and the hit tests read these bitmaps, so a detached instance should be replaced with
     * a new one rather than attached again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(listBg != null){
            listBg.recycle();
            listBg = null;
        }
        if(fieldUser != null){
            fieldUser.recycle();
            fieldUser = null;
        }
        if(searchIcon != null){
            searchIcon.recycle();
            searchIcon = null;
        }
        if(userStar != null){
            userStar.recycle();
            userStar = null;
        }
        if(khabisTitle != null){
            khabisTitle.recycle();
            khabisTitle = null;
        }
        if(richTitle != null){
            richTitle.recycle();
            richTitle = null;
        }
        if(searchTitle != null){
            searchTitle.recycle();
            searchTitle = null;
        }
        if(richTitleMost != null){
            richTitleMost.recycle();
            richTitleMost = null;
        }
        if(khabisTitleMost != null){
            khabisTitleMost.recycle();
            khabisTitleMost = null;
        }
        if(pishroTitle != null){
            pishroTitle.recycle();
            pishroTitle = null;
        }
        if(pishroTitleMost != null){
            pishroTitleMost.recycle();
            pishroTitleMost = null;
        }
        if(errorRefresh != null){
            errorRefresh.recycle();
            errorRefresh = null;
        }
        if(loadingIcon != null){
            loadingIcon.recycle();
            loadingIcon = null;
        }
        if(tab1bg != null){
            tab1bg.recycle();
            tab1bg = null;
        }
        if(tab2bg != null){
            tab2bg.recycle();
            tab2bg = null;
        }
        if(tab3bg != null){
            tab3bg.recycle();
            tab3bg = null;
        }

        if(tab4bg != null){
            tab4bg.recycle();
            tab4bg = null;
        }
        //GarbageCollector Calling
        System.gc();
    }
}
