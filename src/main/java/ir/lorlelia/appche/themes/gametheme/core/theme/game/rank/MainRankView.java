package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank;

import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.BuyFaceListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.ErrorDialogListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.FacePricesListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.FollowRequestListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.MoveForwardListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.TopListListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.UnfollowRequestListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.UserProfileListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.FacePrice;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameStatus;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameUserObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.PlaceData;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.RankApiMethods;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.util.IabHelper;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.util.IabResult;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.util.Purchase;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;

import static ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController.getPanelHeightInRelation;

/**
 * Controller of the rank screen. It builds the layout (viewRoot holds rankRoot, which holds the
 * horizontal scroll view with the top list and the map side by side, the header and the
 * overlays), makes the RankApiMethods calls and hands their results to the views that show them.
 */
public class MainRankView {
    /**
     * The top list type asked for on opening when isNew is false.
     */
    public static String pishro = "pishro";
    /**
     * Request code of the face purchase flow started in buyFace.
     */
    static final int RC_FACE_REQUEST = 9834457;

    TotalBaseActivity mainActivity;
    boolean isNew;
    int stepDim;
    boolean isFromMenu;

    public IabHelper mHelper;
    public GameStatus gameStatus;
    public RankScrollView scrollView;
    public MapRankView mapRankView;
    public TopListRankView topListRankView;
    HeaderRankView headerRankView;
    RootRankView rankRoot;
    AbsoluteLayout scrollBase;
    DimondsDialogRankView dimondsDialogRankView;
    SettingDialogRankView settingDialogRankView;
    HelpRankView helpRankView;
    ProfileDialogRankView profileDialogRankView;
    CustomFaceDialogRankView customFaceDialogRankView;
    AttentionBombRankView attentionBombRankView;

    public MainRankView(TotalBaseActivity mainActivity, boolean isNew, int stepDim, GameStatus gameStatus, boolean isFromMenu) {
        this.mainActivity = mainActivity;
        this.isNew = isNew;
        this.stepDim = stepDim;
        this.gameStatus = gameStatus;
        this.isFromMenu = isFromMenu;
    }

    /**
     * A horizontal scroll view whose scrolling can be switched off, and which reports its position
     * to the sound mix and its ends to the help.
     */
    public class RankScrollView extends HorizontalScrollView {
        private boolean scrollingEnabled = true;

        public RankScrollView() {
            super(mainActivity);
        }

        public void setScrollingEnabled(boolean enabled) {
            scrollingEnabled = enabled;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // While disabled, touches neither start a scroll nor get taken from the children, so
            // they reach the views inside.
            return scrollingEnabled && super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return scrollingEnabled && super.onTouchEvent(event);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            // Every position goes to the sound mix, so the sound follows the scroll.
            mainActivity.mixOceanRanking(l);
            if (helpRankView != null) {
                // 0 is the start of the top list; the map starts at mapRankView.getX(), which init
                // sets to listWidth.
                if (l == 0) {
                    helpRankView.scrollFinished();
                } else if (l == (int) mapRankView.getX()) {
                    helpRankView.onReturned();
                }
            }
        }
    }

    public void init() {
        int panelWidth = mainActivity.panelWidth, panelHeight = mainActivity.panelHeight;
        rankRoot = new RootRankView(mainActivity);
        rankRoot.setMainRankView(this);
        place(mainActivity.getViewRoot(), rankRoot, 0, panelWidth);

        // Sizes are in units of the panel height, so the layout scales with it.
        int listWidth = (int) getPanelHeightInRelation(panelHeight, 383);
        // The map's right edge is the left map piece mirrored at 1288 units (MapRankView.onDraw).
        BitmapFactory.Options leftMap = new BitmapFactory.Options();
        // Bounds only: just the piece's width is needed, and no bitmap is decoded.
        leftMap.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.rank_left_map, leftMap);
        // A left piece 1280 px wide adds 919 units, so the map spans 2207 units.
        int mapWidth = (int) getPanelHeightInRelation(panelHeight, 1288 + leftMap.outWidth * 919 / 1280);

        scrollView = new RankScrollView();
        scrollView.setHorizontalScrollBarEnabled(false);
        place(rankRoot, scrollView, 0, panelWidth);
        scrollBase = new AbsoluteLayout(mainActivity);
        scrollView.addView(scrollBase);
        // The content is the list and then the map, side by side.
        scrollBase.getLayoutParams().width = listWidth + mapWidth;
        scrollBase.getLayoutParams().height = panelHeight;

        topListRankView = new TopListRankView(mainActivity, this);
        // Its layout params must already exist here, because this method never adds the view.
        topListRankView.getLayoutParams().width = listWidth;
        topListRankView.getLayoutParams().height = panelHeight;
        mapRankView = new MapRankView(mainActivity, this);
        place(scrollBase, mapRankView, listWidth, mapWidth);

        headerRankView = new HeaderRankView(mainActivity, this);
        // Added after the scroll view, so the header draws on top of it.
        rankRoot.addView(headerRankView);
        headerRankView.getLayoutParams().width = panelWidth;
        headerRankView.getLayoutParams().height = (int) getPanelHeightInRelation(panelHeight, 120);

        // A new player gets the help overlay in viewRoot, above rankRoot and all it holds; other
        // players load the top list at once.
        if (isNew) {
            helpRankView = new HelpRankView(mainActivity, this, stepDim);
            place(mainActivity.getViewRoot(), helpRankView, 0, panelWidth);
        } else {
            topList(pishro);
        }
        // Added after the header, so the attacks overlay draws above it.
        showAttacks();
        // Runs once the map has its position and size.
        mapRankView.scrollToMarker();
    }

    private void place(ViewGroup parent, View view, int x, int width) {
        parent.addView(view);
        view.getLayoutParams().width = width;
        // Every placed view takes the full panel height.
        view.getLayoutParams().height = mainActivity.panelHeight;
        view.setX(x);
        view.setY(0);
    }

    private void showOverlay(View view) {
        // Overlays are added to rankRoot last, so they draw above the scroll view and the header.
        place(rankRoot, view, 0, mainActivity.panelWidth);
    }

    private void showAttacks() {
        ArrayList<?> attacks = gameStatus.getCurrentGameUserObject().getAttackObjects();
        // The overlay appears only when the current user has attacks.
        if (attacks != null && !attacks.isEmpty()) {
            attentionBombRankView = new AttentionBombRankView(mainActivity, this, gameStatus.getCurrentGameUserObject().getAttackObjects());
            showOverlay(attentionBombRankView);
        }
    }

    public AbsoluteLayout getScrollBase() {
        return scrollBase;
    }

    /**
     * Face tags end in the face's number, which is its index in the face sheet ("face7" is 7);
     * a tag without one, or past the sheet, gets the first face.
     */
    public int tagToIndexConverter(String tag) {
        // Keeps the trailing digits: "face12" gives "12". A tag without trailing digits, such as
        // "face", comes back whole and fails the check below.
        String digits = tag == null ? "" : tag.replaceAll("^.*?(\\d+)$", "$1");
        if (digits.isEmpty() || !digits.matches("\\d+")) {
            return 0;
        }
        int index = Integer.parseInt(digits);
        // The bound is exclusive: an index equal to TOTAL_FACES also gives 0.
        return index < MapRankView.TOTAL_FACES ? index : 0;
    }

    public void setGameStatus(GameStatus gameStatus) {
        this.gameStatus = gameStatus;
        // Redraws the views that read gameStatus.
        mapRankView.invalidate();
        headerRankView.invalidate();
        showAttacks();
    }

    private static boolean isShown(View view) {
        // A view counts as shown while it has a parent; null is never shown.
        return view != null && view.getParent() != null;
    }

    private static boolean close(View view) {
        // False means nothing was closed, so callers can try the next candidate.
        if (!isShown(view)) {
            return false;
        }
        ((ViewGroup) view.getParent()).removeView(view);
        return true;
    }

    private static boolean closeError(ErrorDialogRankView errorDialog) {
        // An error that should block stays open on back, and back moves on to the next layer.
        return isShown(errorDialog) && !errorDialog.errorObject.isShouldBlock() && close(errorDialog);
    }

    public void onBackPressed() {
        ChangeNameDialogRankView changeName = profileDialogRankView == null ? null : profileDialogRankView.changeNameRankView;
        BombHoverRankView bombHover = headerRankView.bombHoverRankView;
        AttackRankView attack = bombHover == null ? null : bombHover.attackRankView;
        // Errors over other dialogs close first, one per back press.
        if ((settingDialogRankView != null && closeError(settingDialogRankView.errorDialogRankView))
                || (changeName != null && closeError(changeName.errorDialogRankView))
                || (attack != null && closeError(attack.errorDialogRankView))
                || (bombHover != null && closeError(bombHover.errorDialogRankView))) {
            return;
        }
        // After that, innermost first: change name, profile or face dialog, about, settings,
        // diamonds, attack, bomb mode, zone hover, attacks, and finally home.
        if (isShown(changeName)) {
            changeName.removeThisDialog();
        } else if (close(profileDialogRankView) || close(customFaceDialogRankView)) {
            return;
        } else if (settingDialogRankView != null && close(settingDialogRankView.aboutRankView)) {
            return;
        } else if (isShown(settingDialogRankView)) {
            // Settings stays open while its email or confirm request is loading; back then does
            // nothing.
            if (settingDialogRankView.settingMode != settingDialogRankView.LOADING_EMAIL
                    && settingDialogRankView.settingMode != settingDialogRankView.LOADING_CONFIRM) {
                close(settingDialogRankView);
            }
        } else if (close(dimondsDialogRankView) || close(attack)) {
            return;
        } else if (mapRankView.bombMode != -1 && mapRankView.bombMode != MapRankView.HIDEBOMB) {
            mapRankView.hideBomb();
        } else if (close(mapRankView.zoneHoverRankView) || close(attentionBombRankView)) {
            return;
        } else {
            goHome();
        }
    }

    public void handleOnResumeMusic() {
        // While settings is open, it decides what plays on resume.
        if (isShown(settingDialogRankView)) {
            settingDialogRankView.onResume();
        } else {
            mainActivity.setRankOceanRankingSound();
        }
    }

    public void goHome() {
        // A "land" extra means back leaves the activity. Otherwise it returns to the menu or to
        // the level end, whichever opened this screen.
        if (mainActivity.getIntent().hasExtra("land")) {
            mainActivity.finish();
        } else if (isFromMenu) {
            mainActivity.showMainMenuView(true);
        } else {
            mainActivity.showLevelEndView();
        }
    }

    private void showError(ErrorObject errorObject) {
        mainActivity.showToastView(CustomToastRankView.SIMPLEINFO, "خطا", errorObject.getMsg());
    }

    private void showException(Exception e) {
        e.printStackTrace();
        mainActivity.showToastView(CustomToastRankView.SIMPLEINFO, "خطا", "ارتباط با سرور برقرار نشد.");
    }

    public void moveForward() {
        new RankApiMethods(mainActivity).MoveForward(new MoveForwardListener() {
            @Override
            public void onError(ErrorObject errorObject) {
                showError(errorObject);
            }

            @Override
            public void onException(Exception e) {
                showException(e);
            }

            @Override
            public void onSuccess(GameStatus gameStatus, PlaceData placeData) {
                // The status comes first, so the scroll uses the new marker position.
                setGameStatus(gameStatus);
                mapRankView.scrollToMarker();
                // Only special places show more than the moved marker. The type picks the view,
                // and unknown types get InfoRankView.
                if (!placeData.isSpecial()) {
                    return;
                }
                if (placeData.getType().equals("msg")) {
                    mainActivity.showToastView(CustomToastRankView.SIMPLEINFO, placeData.getTitle(), placeData.getDescription());
                } else if (placeData.getType().equals("card")) {
                    showOverlay(new CardRankView(mainActivity, gameStatus, placeData));
                } else if (placeData.getType().equals("levelup")) {
                    showOverlay(new LevelUpRankView(mainActivity, MainRankView.this, placeData));
                } else {
                    showOverlay(new InfoRankView(mainActivity, MainRankView.this, placeData));
                }
            }
        });
    }

    public void facePrices() {
        // The dialog shows loading before the request and is closed on any failure.
        customFaceDialogRankView = new CustomFaceDialogRankView(mainActivity, this);
        showOverlay(customFaceDialogRankView);
        customFaceDialogRankView.showLoadingMode();
        new RankApiMethods(mainActivity).FacePrices(new FacePricesListener() {
            @Override
            public void onError(ErrorObject errorObject) {
                close(customFaceDialogRankView);
                showError(errorObject);
            }

            @Override
            public void onException(Exception exception) {
                close(customFaceDialogRankView);
                showException(exception);
            }

            @Override
            public void onSuccess(ArrayList<FacePrice> facePrices) {
                customFaceDialogRankView.showFaceList(facePrices);
            }
        });
    }

    /**
     * The answer of a request that returns the new game status: errors are shown, a new status
     * replaces the old one and then the view that asked is told.
     */
    private class StatusListener implements BuyFaceListener, FollowRequestListener, UnfollowRequestListener {
        private final Runnable done;

        StatusListener(Runnable done) {
            this.done = done;
        }

        @Override
        public void onError(ErrorObject errorObject) {
            showError(errorObject);
        }

        @Override
        public void onException(Exception exception) {
            showException(exception);
        }

        @Override
        public void onSuccess(GameStatus gameStatus) {
            setGameStatus(gameStatus);
            done.run();
        }
    }

    /**
     * One listener serves every face purchase; on success it closes the face dialog.
     */
    private final StatusListener buyFaceListener = new StatusListener(new Runnable() {
        @Override
        public void run() {
            close(customFaceDialogRankView);
        }
    });

    /**
     * A face below 1000 diamonds is bought with diamonds. A dearer one is bought in the market
     * through mHelper, and once paid it is claimed from the server the same way.
     */
    public void buyFace(final String tag, int dimonds, final String sku, int price) {
        // 999 goes straight to the server; 1000 or more goes through the market first.
        if (dimonds < 1000) {
            new RankApiMethods(mainActivity).BuyFace(tag, buyFaceListener);
            return;
        }
        // Each dearer purchase makes a new helper, with its key and market taken from
        // dataRegister.
        mHelper = new IabHelper(mainActivity, mainActivity.dataRegister.giveItToMe("iapShenase"));
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // On setup failure only the helper's message shows and no purchase starts.
                if (result.isFailure()) {
                    mainActivity.showToastView(CustomToastRankView.SIMPLEINFO, "خطا", result.getMessage());
                    return;
                }
                // The tag goes as the purchase's extra data and again to the server once paid.
                mHelper.launchPurchaseFlow(mainActivity, sku, RC_FACE_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                        if (result.isSuccess()) {
                            new RankApiMethods(mainActivity).BuyFace(tag, buyFaceListener);
                        } else {
                            // A failed or cancelled purchase claims nothing from the server.
                            mainActivity.showToastView(CustomToastRankView.SIMPLEINFO, "خطا", "خرید انجام نشد.");
                        }
                    }
                }, tag);
            }
        }, mainActivity.dataRegister.giveItToMe("iapMarket"));
    }

    public void userProfile(String userDbId) {
        // The callbacks read this field rather than a local, so they act on whichever profile
        // dialog is current.
        profileDialogRankView = new ProfileDialogRankView(mainActivity, this);
        showOverlay(profileDialogRankView);
        profileDialogRankView.showLoadingMode();
        new RankApiMethods(mainActivity).UserProfile(userDbId, new UserProfileListener() {
            @Override
            public void onError(ErrorObject errorObject) {
                close(profileDialogRankView);
                showError(errorObject);
            }

            @Override
            public void onException(Exception e) {
                close(profileDialogRankView);
                showException(e);
            }

            @Override
            public void onSuccess(GameUserObject gameUserObject, boolean imFollow, boolean isMe, int level, String alias, String brainLevel, String warLevel) {
                profileDialogRankView.showUserData(gameUserObject, imFollow, isMe, level, alias, brainLevel, warLevel);
            }
        });
    }

    public void followRequest(String userDbId) {
        // On success profileDialogRankView must be set; followDone runs after the new status is
        // applied.
        new RankApiMethods(mainActivity).FollowRequest(userDbId, new StatusListener(new Runnable() {
            @Override
            public void run() {
                profileDialogRankView.followDone();
            }
        }));
    }

    public void unfollowRequest(String userDbId) {
        new RankApiMethods(mainActivity).UnfollowRequest(userDbId, new StatusListener(new Runnable() {
            @Override
            public void run() {
                profileDialogRankView.unfollowDone();
            }
        }));
    }

    /**
     * The list shows its loading wheel until the answer comes; an error shows with a retry of the
     * same request.
     */
    private TopListListener listListener(final Runnable retry) {
        // Loading shows when the listener is made, which is just before the request.
        topListRankView.showLoadingMode();
        return new TopListListener() {
            @Override
            public void onError(ErrorObject errorObject) {
                showListError(errorObject, retry);
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
                // A connection failure becomes an ErrorObject, so it shows with the same retry as
                // server errors.
                showListError(new ErrorObject("ارتباط با سرور برقرار نشد.", "", false, true, false), retry);
            }

            @Override
            public void onSuccess(ArrayList<GameUserObject> finalList) {
                topListRankView.showList(finalList);
            }
        };
    }

    private void showListError(ErrorObject errorObject, final Runnable retry) {
        topListRankView.showError(errorObject, new ErrorDialogListener() {
            @Override
            public void onRetry() {
                retry.run();
            }

            // Support and home do nothing from the list error.
            @Override
            public void onSupport() {
            }

            @Override
            public void onHome() {
            }
        });
    }

    public void topList(final String type) {
        // The retry repeats the same type, each time with a new request and a new listener.
        new RankApiMethods(mainActivity).TopList(type, listListener(new Runnable() {
            @Override
            public void run() {
                topList(type);
            }
        }));
    }

    public void searchList(final String text) {
        // The retry searches the same text again, with a new request and a new listener.
        new RankApiMethods(mainActivity).SearchList(text, listListener(new Runnable() {
            @Override
            public void run() {
                searchList(text);
            }
        }));
    }
}
