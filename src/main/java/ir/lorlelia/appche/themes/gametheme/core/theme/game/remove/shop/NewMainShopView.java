package ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.shop;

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
import android.os.Handler;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.PaymentEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.ServerAsync;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.data.GameConstantParams;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.analysis.ToskaAppEvent;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.analysis.ToskaUserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.blocks.BlockComponent;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.blocks.BlockData;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.blocks.OnSubmittedMeListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.MainMenuView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.ErrorDialogRankView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.LoadingDialogRankView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.AddSuperDimondsListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.ErrorDialogListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.interfaces.ShopInfoListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.ErrorObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.GetDeviceCode;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.RankApiMethods;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.util.IabHelper;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.util.IabResult;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.util.Inventory;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.util.Purchase;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.GameSplashActivity;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.BitmapColor;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all shop state in fields shared by the billing callbacks, the touch handler and onDraw;
 * the callbacks write shopMode, isTouchActive, coins and shopJsonData, and the next frame shows
 * the change because onDraw redraws continuously.
 */
public class NewMainShopView extends View {
    /**
     * Request code passed to launchPurchaseFlow in purchaseSku, identifying the purchase request
     * among the activity's results.
     */
    static final int RC_REQUEST = 9834456;
    public static String key = "YOUR_AES_KEY_16B";
    public static String initVector = "YOUR_INIT_VECTOR";
    /**
     * Dialog currently or most recently shown over the shop; every error path builds a fresh one,
     * and onBackPressed checks whether it still has a parent to decide between closing the dialog
     * and leaving the shop.
     */
    public ErrorDialogRankView errorDialogRankView;
    /**
     * Billing helper, created anew by each runBazaar call; every billing callback below treats a
     * null helper the same way as a failed result.
     */
    public IabHelper mHelper;
    /**
     * Coin balance in memory, loaded in the constructor from dataRegister outside RELEASE mode and
     * from dataReleaseRegister in RELEASE mode; doJob adds to it and writes it back to the same
     * store, and addCoinData shows it whenever no coin animation is running.
     */
    int coins;
    /**
     * Set by onBackPressed so that, once the exit fade in onDraw pushes alpha past 255,
     * returnToBeforeShop is called; the on-screen back button reaches the same point through
     * isOnBackButton.
     */
    private boolean isOnReturnButton = false;
    /**
     * Moment the server shop data arrived, in epoch milliseconds; offMilisToOffTimeConvert
     * subtracts the time elapsed since then from each offer's remaining milliseconds, so the
     * countdowns run down without fresh server data. It stays 0 until getShopInfo succeeds.
     */
    long timeShopInfoReceived = 0;
    /**
     * Shop state codes held in shopMode: onDraw dims the screen and draws the spinning wheel with
     * loadingText for LOADING, only dims it for ERROR, and adds nothing for SUCCESS. shopMode
     * starts at LOADING; showLoading, normalMode and the error paths move it between the three.
     */
    int LOADING = 1;
    int ERROR = 2;
    int SUCCESS = 3;
    int shopMode = LOADING;
    /**
     * The server's "skus" array, assigned only in getShopInfo's success callback; it supplies the
     * SKU list queried from the market, the owned purchases looked up at startup, and the
     * SKU-to-coins table doJob credits from.
     */
    JSONArray skuItems;
    /**
     * Market public key and market identifier, set in the constructor from dataRegister in RELEASE
     * mode and from fixed values otherwise; runBazaar hands both to the helper and getMarketName
     * maps rsaMarket to a display name.
     */
    String rsaKey;
    String rsaMarket;
    /**
     * SKU ids taken from skuItems, rebuilt on each successful setup and reused unchanged by the
     * inventory retry.
     */
    ArrayList<String> skuList = new ArrayList<>();
    /**
     * Receives the result of startSetup. A null helper or an unsuccessful result sets ERROR and,
     * only while the view is still attached, shows an E33 dialog whose retry reruns runBazaar; a
     * detached view just logs the failure with code "out". On success it rebuilds skuList from
     * skuItems and starts an inventory query that also requests SKU details, which is where the
     * prices come from.
     */
    IabHelper.OnIabSetupFinishedListener setupFinish = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {
            if (mHelper == null || !result.isSuccess()) {
                shopMode = ERROR;
                // getParent() is null once the shop view has been removed from the root, so no
                // dialog is added over a screen that is no longer shown.
                if (getParent() != null) {
                    errorDialogRankView = new ErrorDialogRankView(mainActivity);
                    mainActivity.getViewRoot().addView(errorDialogRankView);
                    // The dialog is sized to the full panel and pinned to the top-left corner so
                    // it covers the whole shop.
                    errorDialogRankView.getLayoutParams().width = mainActivity.panelWidth;
                    errorDialogRankView.getLayoutParams().height = mainActivity.panelHeight;
                    errorDialogRankView.setX(0);
                    errorDialogRankView.setY(0);
                    ErrorObject errorObject;

                    // The message names the market through getMarketName, so its wording follows
                    // rsaMarket.
                    errorObject = new ErrorObject("خطا در برقراری ارتباط با " + getMarketName() + ".", "E33", false, true, true);

                    // Logging sits in its own try block so a failure while building the event
                    // cannot stop the dialog from being shown.
                    try {
                        JSONObject eventData = new JSONObject();
                        eventData.put("result", "error");
                        eventData.put("code", errorObject.getCode());
                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "initBazaarResult", eventData.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    errorDialogRankView.setErrorObject(errorObject, new ErrorDialogListener() {
                        @Override
                        public void onRetry() {
                            // runBazaar calls showLoading before starting setup, so the loading
                            // overlay is back in place by the time the dialog is removed on the
                            // next line.
                            runBazaar();
                            mainActivity.getViewRoot().removeView(errorDialogRankView);
                        }

                        @Override
                        public void onSupport() {

                        }

                        @Override
                        public void onHome() {

                        }
                    });
                } else {
                    // Detached case: the failure is only recorded, with "out" in place of an error
                    // code, and no UI is touched.
                    try {
                        JSONObject eventData = new JSONObject();
                        eventData.put("result", "error");
                        eventData.put("code", "out");
                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "initBazaarResult", eventData.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    JSONObject eventData = new JSONObject();
                    eventData.put("result", "success");
                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "initBazaarResult", eventData.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Cleared first so a repeated setup does not append the SKUs a second time.
                    skuList.clear();
                    for (int i = 0; i < skuItems.length(); i++) {
                        skuList.add(skuItems.getJSONObject(i).getString("sku"));
                    }
                    // The true argument asks the helper for SKU details as well as owned
                    // purchases; mGotInventoryListener needs those details to fill in prices.
                    mHelper.queryInventoryAsync(true, skuList,
                            mGotInventoryListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Raw market price text per SKU for the five shop slots, filled by mGotInventoryListener; the
     * consume listener logs it and stores it as the PaymentEvent amount, and the purchase listener
     * sends it with the analytics event. A SKU outside the five slots has no entry, so get returns
     * null for it.
     */
    HashMap<String, String> skuBazaarPrice = new HashMap<>();
    /**
     * Handles the inventory query. It first copies each slot's market price into shopJsonData
     * (formatted by getProperPrice) and into skuBazaarPrice (raw); any exception while reading a
     * slot's details clears canGetSkus, and slots written before the exception keep their new
     * price. A failed query, a null helper or unreadable details show an E35 dialog; otherwise
     * every SKU in skuItems that the inventory still owns is queued in purchasesAtFirstToConsume
     * and consumption begins.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            // Emptied first so a price from an earlier query cannot carry over into this one.
            skuBazaarPrice.clear();
            // These three lines print the query result to standard output on every call, whether
            // or not the query failed.
            System.out.println("Problem setting up In-app Billing 1: " + result.isFailure());
            System.out.println("Problem setting up In-app Billing 2 : " + result.getMessage());
            System.out.println("Problem setting up In-app Billing 3 : " + result.getResponse());

            boolean canGetSkus = true;
            try {
                // Each slot entry must carry a "sku" whose details came back from the query; the
                // formatted price replaces the "--" that getShopInfo put there.
                shopJsonData.getJSONObject("topLeft").put("price", getProperPrice(inventory.getSkuDetails(shopJsonData.getJSONObject("topLeft").getString("sku")).getPrice()));
                shopJsonData.getJSONObject("topRight").put("price", getProperPrice(inventory.getSkuDetails(shopJsonData.getJSONObject("topRight").getString("sku")).getPrice()));
                shopJsonData.getJSONObject("middleLeft").put("price", getProperPrice(inventory.getSkuDetails(shopJsonData.getJSONObject("middleLeft").getString("sku")).getPrice()));
                shopJsonData.getJSONObject("middleRight").put("price", getProperPrice(inventory.getSkuDetails(shopJsonData.getJSONObject("middleRight").getString("sku")).getPrice()));
                shopJsonData.getJSONObject("super").put("price", getProperPrice(inventory.getSkuDetails(shopJsonData.getJSONObject("super").getString("sku")).getPrice()));

                skuBazaarPrice.put(shopJsonData.getJSONObject("topLeft").getString("sku"), inventory.getSkuDetails(shopJsonData.getJSONObject("topLeft").getString("sku")).getPrice());
                skuBazaarPrice.put(shopJsonData.getJSONObject("topRight").getString("sku"), inventory.getSkuDetails(shopJsonData.getJSONObject("topRight").getString("sku")).getPrice());
                skuBazaarPrice.put(shopJsonData.getJSONObject("middleLeft").getString("sku"), inventory.getSkuDetails(shopJsonData.getJSONObject("middleLeft").getString("sku")).getPrice());
                skuBazaarPrice.put(shopJsonData.getJSONObject("middleRight").getString("sku"), inventory.getSkuDetails(shopJsonData.getJSONObject("middleRight").getString("sku")).getPrice());
                skuBazaarPrice.put(shopJsonData.getJSONObject("super").getString("sku"), inventory.getSkuDetails(shopJsonData.getJSONObject("super").getString("sku")).getPrice());
            } catch (Exception e) {
                e.printStackTrace();
                canGetSkus = false;
            }

            // Any of three conditions lands here: a null helper, a failed query result, or
            // canGetSkus cleared by the price block above.
            if (mHelper == null || result.isFailure() || !canGetSkus) {
                shopMode = ERROR;
                if (getParent() != null) {
                    errorDialogRankView = new ErrorDialogRankView(mainActivity);
                    mainActivity.getViewRoot().addView(errorDialogRankView);
                    errorDialogRankView.getLayoutParams().width = mainActivity.panelWidth;
                    errorDialogRankView.getLayoutParams().height = mainActivity.panelHeight;
                    errorDialogRankView.setX(0);
                    errorDialogRankView.setY(0);
                    ErrorObject errorObject;
                    String errorDesc;
                    // The message differs by cause: when SKU details could not be read it points
                    // at the purchase id and item registration, otherwise at being signed in to
                    // the market.
                    if (!canGetSkus) {
                        errorDesc = "خطا در دریافت اطلاعات از " + getMarketName() + "، شناسه خرید و ثبت آیتم ها را بررسی کنید.";
                    } else {
                        errorDesc = "خطا در دریافت اطلاعات از " + getMarketName() + "، لاگین بودن در " + getMarketName() + " را بررسی کنید.";
                    }
                    // E35 is shared by both causes; only the description text tells them apart.
                    errorObject = new ErrorObject(errorDesc, "E35", false, true, true);
                    try {
                        JSONObject eventData = new JSONObject();
                        eventData.put("result", "error");
                        eventData.put("code", errorObject.getCode());
                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "mGotInventoryListenerResult", eventData.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    errorDialogRankView.setErrorObject(errorObject, new ErrorDialogListener() {
                        @Override
                        public void onRetry() {
                            // Retry repeats the query with the same skuList but passes false, so
                            // this query does not request SKU details.
                            mHelper.queryInventoryAsync(false, skuList,
                                    mGotInventoryListener);
                            mainActivity.getViewRoot().removeView(errorDialogRankView);
                        }

                        @Override
                        public void onSupport() {

                        }

                        @Override
                        public void onHome() {

                        }
                    });
                } else {
                    try {
                        JSONObject eventData = new JSONObject();
                        eventData.put("result", "error");
                        eventData.put("code", "out");
                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "mGotInventoryListenerResult", eventData.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Success path: any SKU from skuItems still owned in the inventory is an earlier
                // purchase that was never consumed, and it is queued so its coins are credited
                // now.
                try {
                    purchasesAtFirstToConsume.clear();
                    for (int i = 0; i < skuItems.length(); i++) {
                        Purchase itemPurchase = inventory.getPurchase(skuItems.getJSONObject(i).getString("sku"));
                        if (itemPurchase != null) {
                            purchasesAtFirstToConsume.add(itemPurchase);
                        }
                    }

                    try {
                        JSONObject eventData = new JSONObject();
                        eventData.put("result", "success");
                        // The event records how many pending purchases were found.
                        eventData.put("hasConsume", purchasesAtFirstToConsume.size());
                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "mGotInventoryListenerResult", eventData.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only the first queued purchase is consumed here; each later one is started
                    // by checkNext after the previous consume succeeds, so at most one consume is
                    // in flight. With nothing queued the startup check finishes at once and the
                    // shop opens through normalMode.
                    if (purchasesAtFirstToConsume.size() > 0) {
                        Purchase purchase = purchasesAtFirstToConsume.remove(0);
                        try {
                            JSONObject eventData = new JSONObject();
                            eventData.put("purchaseSku", purchase.getSku());
                            eventData.put("purchaseOrderId", purchase.getOrderId());
                            eventData.put("purchaseOrderTime", purchase.getPurchaseTime());
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "consumePurchase", eventData.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    } else {
                        isFirstCheckFinished = true;
                        normalMode();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * FIFO queue of purchases awaiting consumption: entries are taken from index 0, in the order
     * skuItems listed them. Filled only by mGotInventoryListener and drained by checkNext.
     */
    ArrayList<Purchase> purchasesAtFirstToConsume = new ArrayList<>();
    /**
     * Receives each consume result, both for startup leftovers and for fresh purchases. A failure
     * shows an E36 dialog whose retry consumes the same purchase again. On success doJob credits
     * the coins and checkNext moves to the next queued purchase or, with the queue empty, calls
     * normalMode, which is also what lifts a fresh purchase's loading overlay.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (mHelper == null || result.isFailure()) {
                shopMode = ERROR;
                if (getParent() != null) {
                    errorDialogRankView = new ErrorDialogRankView(mainActivity);
                    mainActivity.getViewRoot().addView(errorDialogRankView);
                    errorDialogRankView.getLayoutParams().width = mainActivity.panelWidth;
                    errorDialogRankView.getLayoutParams().height = mainActivity.panelHeight;
                    errorDialogRankView.setX(0);
                    errorDialogRankView.setY(0);
                    ErrorObject errorObject = new ErrorObject("خطا در بررسی خرید قبلی.", "E36", false, true, true);
                    try {
                        JSONObject eventData = new JSONObject();
                        eventData.put("result", "error");
                        eventData.put("code", errorObject.getCode());
                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "mConsumeFinishedListenerResult", eventData.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    errorDialogRankView.setErrorObject(errorObject, new ErrorDialogListener() {
                        @Override
                        public void onRetry() {
                            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                            mainActivity.getViewRoot().removeView(errorDialogRankView);
                        }

                        @Override
                        public void onSupport() {

                        }

                        @Override
                        public void onHome() {

                        }
                    });
                } else {
                    try {
                        JSONObject eventData = new JSONObject();
                        eventData.put("result", "error");
                        eventData.put("code", "out");
                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "mConsumeFinishedListenerResult", eventData.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // Raw price of the consumed SKU; null when the SKU is not one of the five
                    // displayed slots.
                    String priceAmount = skuBazaarPrice.get(purchase.getSku());
                    try {
                        JSONObject eventData = new JSONObject();
                        eventData.put("result", "success");
                        eventData.put("purchaseSku", purchase.getSku());
                        eventData.put("purchaseAmount", priceAmount);
                        eventData.put("purchaseOrderId", purchase.getOrderId());
                        eventData.put("purchaseOrderTime", purchase.getPurchaseTime());
                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "consumePurchaseResult", eventData.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only RELEASE mode records a PaymentEvent and syncs with the server; the
                    // other modes credit directly.
                    if (mainActivity.appMode == TotalBaseActivity.RELEASE.intValue()) {
                        PaymentEvent paymentEvent = new PaymentEvent(mainActivity);
                        paymentEvent.setOrderId(purchase.getOrderId());
                        paymentEvent.setPayload(purchase.getDeveloperPayload());
                        paymentEvent.setSku(purchase.getSku());
                        paymentEvent.setAmount(priceAmount);
                        paymentEvent.setAppVersionCode(GetDeviceCode.getVersionCode(mainActivity));
                        paymentEvent.setTime(purchase.getPurchaseTime());

                        // The payment is stored before the coins are credited.
                        new UserDataStore(mainActivity).storePayment(paymentEvent);

                        // With a device record id already present, the server sync, the credit and
                        // the next consume run immediately; otherwise the device is submitted
                        // first and the same three steps run in onSubmitted.
                        if (BlockData.getMyDbId(mainActivity) != null) {
                            new ServerAsync(mainActivity, false).execute();
                            doJob(purchase);
                            checkNext();
                        } else {
                            // doJob throws JSONException, which onSubmitted does not declare, so
                            // it is caught inside the callback; checkNext runs afterwards either
                            // way, so the queue keeps moving.
                            BlockComponent.submitMe(mainActivity, BlockData.getAppDbId(mainActivity), new OnSubmittedMeListener() {
                                @Override
                                public void onSubmitted() {
                                    new ServerAsync(mainActivity, false).execute();
                                    try {
                                        doJob(purchase);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    checkNext();
                                }
                            });
                        }
                    } else {
                        // Outside RELEASE mode no payment or server record is made; crediting and
                        // the queue continue at once.
                        doJob(purchase);
                        checkNext();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * True once the startup queue of unconsumed purchases has been emptied, set by checkNext or by
     * the inventory listener when none were found. onBackPressed reads it: before that point,
     * backing out of an error dialog leaves the shop; afterwards it returns to the working shop.
     */
    boolean isFirstCheckFinished = false;
    /**
     * Alpha of the black overlay drawn last in every frame, and the amount subtracted from it per
     * frame. Starting at 255 with a positive step fades the shop in; back handling sets alpha to 0
     * and negates the step, fading out until onDraw clamps at 255 and leaves the shop.
     */
    int alpha = 255;
    int da = MainMenuView.FADE_STEP;
    /**
     * Receives the result of launchPurchaseFlow. The purchase counts as failed when the helper is
     * null, the result failed, or the returned developer payload differs from developerPayload;
     * isFailure() is tested before the payload, so a failed result never reaches
     * getDeveloperPayload. On success the purchase is consumed and credited through
     * mConsumeFinishedListener.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
            if (mHelper == null || result.isFailure() || !developerPayload.equals(purchase.getDeveloperPayload())) {
                shopMode = ERROR;
                if (getParent() != null) {
                    errorDialogRankView = new ErrorDialogRankView(mainActivity);
                    mainActivity.getViewRoot().addView(errorDialogRankView);
                    errorDialogRankView.getLayoutParams().width = mainActivity.panelWidth;
                    errorDialogRankView.getLayoutParams().height = mainActivity.panelHeight;
                    errorDialogRankView.setX(0);
                    errorDialogRankView.setY(0);
                    // The error code gains a trailing 6 only when a purchase came back with a
                    // mismatched payload: a returned purchase whose payload is "x" is logged as
                    // E376, while a plain failed result stays E37.
                    String errorCode = "E37";
                    if (purchase != null && !developerPayload.equals(purchase.getDeveloperPayload())) {
                        errorCode += "6";
                    }

                    try {
                        JSONObject eventData = new JSONObject();
                        eventData.put("result", "error");
                        eventData.put("code", errorCode);
                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "purchaseSkuResult", eventData.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ErrorObject errorObject = new ErrorObject("خرید انجام نشد.", errorCode, false, false, true);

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
                } else {
                    try {
                        JSONObject eventData = new JSONObject();
                        eventData.put("result", "error");
                        eventData.put("sku", purchase.getSku());
                        eventData.put("code", "out");
                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "purchaseSkuResult", eventData.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Success path: the result is logged, and in RELEASE mode with an app database id
                // an extra analytics event carries the order id and the raw market price.
                try {
                    JSONObject eventData = new JSONObject();
                    eventData.put("result", "success");
                    eventData.put("sku", purchase.getSku());
                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "purchaseSkuResult", eventData.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mainActivity.appMode == TotalBaseActivity.RELEASE.intValue() && BlockData.getAppDbId(mainActivity) != null)
                    new ToskaUserDataStore(mainActivity).storeEvent(new ToskaAppEvent(mainActivity, "NewMainShop", "Purchase", new HashMap<String, String>() {{
                        put("orderId", purchase.getOrderId());
                        put("price", skuBazaarPrice.get(purchase.getSku()));
                    }}));
                // Touch stays off under the loading overlay until the consume chain ends in
                // normalMode via checkNext.
                showLoading("اعمال خرید ...");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };
    /**
     * Fixed payload sent with every purchase request and compared with the payload on the returned
     * purchase in mPurchaseFinishedListener.
     */
    String developerPayload = "asas";
    /**
     * Master touch gate read by onTouchEvent. showLoading, the start of a coin animation and the
     * exit fades turn it off; only normalMode and the end of a coin animation turn it back on.
     */
    boolean isTouchActive = true;
    /**
     * Artwork decoded and scaled once in the constructor and drawn every frame;
     * onDetachedFromWindow recycles most of it.
     */
    private Bitmap shopBgBitmap;
    private Bitmap topLeftCoinItem;
    private Bitmap topRightCoinItem;
    private Bitmap middleCoinItem;
    private Bitmap middleCoinHeaderItem;
    private Bitmap superCoinItem;
    private Bitmap dimondReward;
    private Bitmap textPlace;
    private Bitmap offBg;
    private Bitmap shopTitle;
    private Bitmap shopBackAct;
    private Bitmap shopBackDeact;
    private Bitmap offLine;
    private Bitmap numBgCircleLong;
    private Bitmap transCircle;
    private Bitmap coinCircle;
    private Bitmap loadingWheel;
    private Bitmap energyBitmap;
    private Bitmap scoreSmallCoin;
    private Bitmap coinCircleActive;
    /**
     * Screen positions of the five cards and the back button, recomputed at the start of every
     * onDraw; the hit tests in onTouchEvent read the values from the last frame drawn.
     */
    private float topLeftItemX;
    private float topLeftItemY;
    private float topRightItemX;
    private float topRightItemY;
    private float middleLeftItemX;
    private float middleLeftItemY;
    private float middleRightItemX;
    private float middleRightItemY;
    private float superItemX;
    private float superItemY;
    private float backButtonX;
    private float backButtonY;
    /**
     * HUD positions written by addCoinData each frame; coinBgX/coinBgY is also the point the
     * animated coins fly back to.
     */
    private float energyBgX;
    private float energyBgY;
    private float coinBgX;
    private float coinBgY;
    /**
     * Origin of the coin burst, set by showCoinsAnimation from the slot whose SKU was bought.
     */
    private float scoreCoinX;
    private float scoreCoinY;
    /**
     * Per-coin animation state, all sized to the coin count in showCoinsAnimation: scoreDegree is
     * the angle along the arc, scoreRadious its radius in pixels, scoreRadGap a 0.5 to 1.0 factor
     * for the diagonal offset, scoreDiff the remaining share of the return flight (1 down to 0),
     * scoreCheck 0 until the coin has landed and 1 after, scoreDir the direction of travel.
     */
    private float[] scoreDegree;
    private float[] scoreRadious;
    private float[] scoreRadGap;
    private float[] scoreDiff;
    private float[] scoreCheck;
    private boolean[] scoreDir;
    /**
     * Balance shown during the animation: it starts at the balance before the purchase and each
     * landing coin adds stepAddCoinsAnimation to it.
     */
    int tempShowCoins;
    int stepAddCoinsAnimation;
    private Paint bitmapPaint;
    /**
     * Hue shifts for the background and the idle back button, read from dataRegister in the
     * constructor and replaced by onActivityResult.
     */
    int shopBgHue;
    int buttonBgHue;
    /**
     * Template paint; the two hue paints copy its filtering flags before getting their own colour
     * filter.
     */
    private final Paint shopBgPaint;
    private final Paint bgBitmapPaintHue;
    private final Paint buttonBitmapPaintHue;
    private Paint numBitmapPaint;
    private Paint animBitmapPaint;
    private Paint textPaintDimondReward;
    private final Paint textPaintDimondRewardStroke;
    private Paint itemCoinsTextPaint;
    private final Paint itemPriceTextPaint;
    private final Paint itemOldPriceTextPaint;
    private final Paint itemOffPercentTextPaint;
    private final Paint itemOffTimeTextPaint;
    private final Paint itemHeaderTextPaint;
    private final Paint itemFreeValTextPaint;
    private final Paint itemFreeTitleTextPaint;
    private final Paint itemTitleTextPaint;
    private final Paint itemLineTextPaint;
    private final TextPaint itemDimondTextPaint;
    private final Paint itemSuperPriceTextPaint;
    private final Paint descLineTextPaint;
    private final Paint descLineWhiteTextPaint;
    private final Paint hoverPaint;
    private final Paint loadingTextPaint;
    private final Paint starBitmapPaint;
    private final Paint textPaintFillG;
    private final Paint textPaintStroke;
    private final Paint textPaintStrokeTotal;
    private final Paint coinTextPaintFillTotal;
    private final Paint coinTextPaintStrokeTotal;
    /**
     * Current shop model with the slots topLeft, topRight, middleLeft, middleRight, super and box.
     * onDraw reads it every frame; getShopInfo replaces it with the server object, the inventory
     * listener writes prices into it, and the offer code rewrites off, price and sku in place when
     * an offer expires.
     */
    JSONObject shopJsonData;
    String loadingText;
    /**
     * Progress of the diamond reward animation in steps of 10: -1 means idle, addSuperDimonds
     * starts it at 0, and onDraw stops it once it passes 693.
     */
    long rewardAnimTimer = -1;
    /**
     * Rotation of the loading wheel in degrees, advanced by 2 per loading frame.
     */
    int loadingWheelRotate = 0;
    /**
     * Frames left to show the highlighted coin icon; a landing coin sets it to 3 and each
     * animation frame decrements it, so the highlight stays for three frames after the latest
     * landing.
     */
    int scoreActiveTime = -1;
    /**
     * Which control the finger went down on; ACTION_UP fires the action only if the same control
     * is still under the finger.
     */
    boolean isOnBackButton = false;
    boolean isOnTopLeftButton = false;
    boolean isOnTopRightButton = false;
    boolean isOnMiddleLeftButton = false;
    boolean isOnMiddleRightButton = false;
    boolean isOnSuperButton = false;
    TotalBaseActivity mainActivity;
    /**
     * True from showCoinsAnimation until every coin has landed; while true onDraw runs the coin
     * animation and addCoinData shows tempShowCoins.
     */
    private boolean isAnimationActive;
    /**
     * Last arc position of each coin, kept once it leaves the arc so the return flight starts from
     * there.
     */
    float[] currentScoreCoinX;
    float[] currentScoreCoinY;
    float stepMoveReduce;
    private LoadingDialogRankView loadingDialogRankView;
    private final RankApiMethods rankApiMethods;
    /**
     * Single buffer behind textAsBitmap, recycled before each new bitmap is made.
     */
    Bitmap imageTextBitmap;

    /**
     * Sets up the market keys, balances, bitmaps and paints, logs entry, and then either shows the
     * bundled EDIT layout at once or starts the load-from-server chain. The stored coins, energy
     * and hue values must be integer strings, since Integer.parseInt throws NumberFormatException
     * otherwise.
     */
    public NewMainShopView(TotalBaseActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        Resources res = getResources();
        rankApiMethods = new RankApiMethods(mainActivity);
        // In RELEASE mode the key and market come from dataRegister entries; the other modes use
        // fixed values.
        if (mainActivity.appMode == TotalBaseActivity.RELEASE.intValue()) {
            rsaKey = mainActivity.dataRegister.giveItToMe("iapShenase");
            rsaMarket = mainActivity.dataRegister.giveItToMe("iapMarket");
        } else {
            rsaKey = "YOUR_MARKET_RSA_PUBLIC_KEY";
            rsaMarket = "BAZAAR";
        }


        // Balances come from dataRegister outside RELEASE mode and from dataReleaseRegister in it;
        // doJob writes coins back to the same store by the same rule.
        if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue()) {
            coins = Integer.parseInt(mainActivity.dataRegister.giveItToMe("coins"));
        } else {
            coins = Integer.parseInt(mainActivity.dataReleaseRegister.giveItToMe("coins"));
        }
        if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue()) {
            energy = Integer.parseInt(mainActivity.dataRegister.giveItToMe("energy"));
        } else {
            energy = Integer.parseInt(mainActivity.dataReleaseRegister.giveItToMe("energy"));
        }

        shopBgBitmap = BitmapFactory.decodeResource(res, R.drawable.remove_shop_bg);
        // The background is stretched to exactly the panel size, ignoring its aspect ratio.
        shopBgBitmap = Bitmap.createScaledBitmap(shopBgBitmap, mainActivity.panelWidth, mainActivity.panelHeight, true);

        topLeftCoinItem = BitmapFactory.decodeResource(res, R.drawable.remove_shop_item);
        // Every other image is scaled in two steps: its pixel size is multiplied by 919/1280 in
        // integer arithmetic, then passed through ScreenController.getPanelHeightInRelation for
        // the current panel height. A drawable 200 px wide gives 200 * 919 / 1280 = 143 (183800 /
        // 1280, truncated) before the panel conversion.
        topLeftCoinItem = Bitmap.createScaledBitmap(topLeftCoinItem, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, topLeftCoinItem.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, topLeftCoinItem.getHeight() * 919 / 1280), true);

        topRightCoinItem = BitmapFactory.decodeResource(res, R.drawable.remove_shop_item_2);
        topRightCoinItem = Bitmap.createScaledBitmap(topRightCoinItem, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, topRightCoinItem.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, topRightCoinItem.getHeight() * 919 / 1280), true);

        middleCoinItem = BitmapFactory.decodeResource(res, R.drawable.remove_shop_item_3);
        middleCoinItem = Bitmap.createScaledBitmap(middleCoinItem, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, middleCoinItem.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, middleCoinItem.getHeight() * 919 / 1280), true);

        middleCoinHeaderItem = BitmapFactory.decodeResource(res, R.drawable.remove_shop_item_header);
        middleCoinHeaderItem = Bitmap.createScaledBitmap(middleCoinHeaderItem, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, middleCoinHeaderItem.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, middleCoinHeaderItem.getHeight() * 919 / 1280), true);

        superCoinItem = BitmapFactory.decodeResource(res, R.drawable.remove_shop_item_last);
        superCoinItem = Bitmap.createScaledBitmap(superCoinItem, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, superCoinItem.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, superCoinItem.getHeight() * 919 / 1280), true);

        dimondReward = BitmapFactory.decodeResource(res, R.drawable.dimond_reward_shop);
        dimondReward = Bitmap.createScaledBitmap(dimondReward, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dimondReward.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, dimondReward.getHeight() * 919 / 1280), true);

        textPlace = BitmapFactory.decodeResource(res, R.drawable.remove_shop_text_place);
        textPlace = Bitmap.createScaledBitmap(textPlace, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, textPlace.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, textPlace.getHeight() * 919 / 1280), true);

        offBg = BitmapFactory.decodeResource(res, R.drawable.remove_shop_off);
        offBg = Bitmap.createScaledBitmap(offBg, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, offBg.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, offBg.getHeight() * 919 / 1280), true);

        shopTitle = BitmapFactory.decodeResource(res, R.drawable.remove_shop_title);
        shopTitle = Bitmap.createScaledBitmap(shopTitle, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, shopTitle.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, shopTitle.getHeight() * 919 / 1280), true);

        shopBackAct = BitmapFactory.decodeResource(res, R.drawable.remove_shop_back_en);
        shopBackAct = Bitmap.createScaledBitmap(shopBackAct, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, shopBackAct.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, shopBackAct.getHeight() * 919 / 1280), true);

        shopBackDeact = BitmapFactory.decodeResource(res, R.drawable.remove_shop_back);
        shopBackDeact = Bitmap.createScaledBitmap(shopBackDeact, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, shopBackDeact.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, shopBackDeact.getHeight() * 919 / 1280), true);

        offLine = BitmapFactory.decodeResource(res, R.drawable.remove_shop_off_line);
        offLine = Bitmap.createScaledBitmap(offLine, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, offLine.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, offLine.getHeight() * 919 / 1280), true);

        numBgCircleLong = BitmapFactory.decodeResource(res, R.drawable.game_bg_numbers_long);
        numBgCircleLong = Bitmap.createScaledBitmap(numBgCircleLong, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, numBgCircleLong.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, numBgCircleLong.getHeight() * 919 / 1280), true);

        transCircle = BitmapFactory.decodeResource(res, R.drawable.game_trans_circle);
        transCircle = Bitmap.createScaledBitmap(transCircle, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, transCircle.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, transCircle.getHeight() * 919 / 1280), true);

        coinCircle = BitmapFactory.decodeResource(res, R.drawable.game_coin);
        coinCircle = Bitmap.createScaledBitmap(coinCircle, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, coinCircle.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, coinCircle.getHeight() * 919 / 1280), true);

        loadingWheel = BitmapFactory.decodeResource(res, R.drawable.rank_hover_loading3);
        loadingWheel = Bitmap.createScaledBitmap(loadingWheel, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, loadingWheel.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, loadingWheel.getHeight() * 919 / 1280), true);

        energyBitmap = BitmapFactory.decodeResource(res, R.drawable.energy_icon_end);
        energyBitmap = Bitmap.createScaledBitmap(energyBitmap, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, energyBitmap.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, energyBitmap.getHeight() * 919 / 1280), true);

        scoreSmallCoin = BitmapFactory.decodeResource(res, R.drawable.score_coin_small);
        scoreSmallCoin = Bitmap.createScaledBitmap(scoreSmallCoin, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, scoreSmallCoin.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, scoreSmallCoin.getHeight() * 919 / 1280), true);

        coinCircleActive = BitmapFactory.decodeResource(res, R.drawable.game_coin_active);
        coinCircleActive = Bitmap.createScaledBitmap(coinCircleActive, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, coinCircleActive.getWidth() * 919 / 1280), (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, coinCircleActive.getHeight() * 919 / 1280), true);

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        // Hues are read from dataRegister in every app mode, unlike coins and energy.
        shopBgHue = Integer.parseInt(mainActivity.dataRegister.giveItToMe("shop_bg_hue"));
        buttonBgHue = Integer.parseInt(mainActivity.dataRegister.giveItToMe("shop_button_hue"));

        shopBgPaint = new Paint();
        shopBgPaint.setFilterBitmap(true);
        shopBgPaint.setAntiAlias(true);
        shopBgPaint.setDither(true);
        bgBitmapPaintHue = new Paint(shopBgPaint);
        buttonBitmapPaintHue = new Paint(shopBgPaint);
        // BitmapColor.adjustHue supplies the colour filter that tints the background and the idle
        // back button.
        bgBitmapPaintHue.setColorFilter(BitmapColor.adjustHue(shopBgHue));
        buttonBitmapPaintHue.setColorFilter(BitmapColor.adjustHue(buttonBgHue));


        numBitmapPaint = new Paint();
        numBitmapPaint.setFilterBitmap(true);
        numBitmapPaint.setAntiAlias(true);
        numBitmapPaint.setDither(true);

        animBitmapPaint = new Paint();
        animBitmapPaint.setFilterBitmap(true);
        animBitmapPaint.setAntiAlias(true);
        animBitmapPaint.setDither(true);
        textPaintDimondReward = new Paint();
        textPaintDimondReward.setTypeface(LoadFonts.araJo);
        textPaintDimondReward.setColor(Color.WHITE);
        textPaintDimondReward.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25));
        textPaintDimondReward.setStyle(Paint.Style.FILL);
        // Outline twin of textPaintDimondReward with a dark stroke and shadow; textAsBitmap draws
        // it first and the white fill on top.
        textPaintDimondRewardStroke = new Paint();
        textPaintDimondRewardStroke.setTypeface(LoadFonts.araJo);
        textPaintDimondRewardStroke.setColor(Color.parseColor("#033c44"));
        textPaintDimondRewardStroke.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25));
        textPaintDimondRewardStroke.setStyle(Paint.Style.STROKE);
        textPaintDimondRewardStroke.setStrokeWidth((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 5));
        textPaintDimondRewardStroke.setShadowLayer(5, 0, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2), Color.parseColor("#88000000"));

        itemCoinsTextPaint = new Paint();
        itemCoinsTextPaint.setTypeface(LoadFonts.aDast);
        itemCoinsTextPaint.setColor(Color.parseColor("#ffffff"));
        itemCoinsTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 39));

        itemPriceTextPaint = new Paint();
        itemPriceTextPaint.setTypeface(LoadFonts.araJo);
        itemPriceTextPaint.setColor(Color.parseColor("#531801"));
        itemPriceTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 20));

        itemOldPriceTextPaint = new Paint();
        itemOldPriceTextPaint.setTypeface(LoadFonts.araJo);
        itemOldPriceTextPaint.setColor(Color.parseColor("#946a5a"));
        itemOldPriceTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 14));


        itemOffPercentTextPaint = new Paint();
        itemOffPercentTextPaint.setTypeface(LoadFonts.aDast);
        itemOffPercentTextPaint.setColor(Color.parseColor("#145f21"));
        itemOffPercentTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 28));

        itemOffTimeTextPaint = new Paint();
        itemOffTimeTextPaint.setTypeface(LoadFonts.aDast);
        itemOffTimeTextPaint.setColor(Color.parseColor("#fbf4f3"));
        itemOffTimeTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 14));

        itemHeaderTextPaint = new Paint();
        itemHeaderTextPaint.setTypeface(LoadFonts.araJo);
        itemHeaderTextPaint.setColor(Color.parseColor("#8e0c3f"));
        itemHeaderTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 15));

        itemFreeValTextPaint = new Paint();
        itemFreeValTextPaint.setTypeface(LoadFonts.aDast);
        itemFreeValTextPaint.setColor(Color.parseColor("#fde23f"));
        itemFreeValTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 27));

        itemFreeTitleTextPaint = new Paint();
        itemFreeTitleTextPaint.setTypeface(LoadFonts.farNarm);
        itemFreeTitleTextPaint.setColor(Color.parseColor("#fde23f"));
        itemFreeTitleTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 14));


        itemTitleTextPaint = new Paint();
        itemTitleTextPaint.setTypeface(LoadFonts.araJo);
        itemTitleTextPaint.setColor(Color.parseColor("#ffffff"));
        itemTitleTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 21));

        itemLineTextPaint = new Paint();
        itemLineTextPaint.setTypeface(LoadFonts.araJo);
        itemLineTextPaint.setColor(Color.parseColor("#560402"));
        itemLineTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 19));

        itemDimondTextPaint = new TextPaint();
        itemDimondTextPaint.setTypeface(LoadFonts.aDast);
        itemDimondTextPaint.setColor(Color.parseColor("#4d0001"));
        itemDimondTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17));

        itemSuperPriceTextPaint = new Paint();
        itemSuperPriceTextPaint.setTypeface(LoadFonts.araJo);
        itemSuperPriceTextPaint.setColor(Color.parseColor("#307600"));
        itemSuperPriceTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 21));

        descLineTextPaint = new Paint();
        descLineTextPaint.setTypeface(LoadFonts.araJo);
        descLineTextPaint.setColor(Color.parseColor("#27526a"));
        descLineTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17));

        descLineWhiteTextPaint = new Paint();
        descLineWhiteTextPaint.setTypeface(LoadFonts.araJo);
        descLineWhiteTextPaint.setColor(Color.parseColor("#f2f3fa"));
        descLineWhiteTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17));

        // Black at alpha 153 of 255 (60%), laid over the whole panel in LOADING and ERROR modes.
        hoverPaint = new Paint();
        hoverPaint.setColor(Color.BLACK);
        hoverPaint.setAlpha(153);

        loadingTextPaint = new Paint();
        loadingTextPaint.setTypeface(LoadFonts.araJo);
        loadingTextPaint.setColor(Color.parseColor("#ffffff"));
        loadingTextPaint.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 19));

        starBitmapPaint = new Paint();
        starBitmapPaint.setFilterBitmap(true);
        starBitmapPaint.setAntiAlias(true);
        starBitmapPaint.setDither(true);

        textPaintFillG = new Paint();
        textPaintFillG.setTypeface(LoadFonts.farNarm);
        textPaintFillG.setColor(Color.WHITE);

        textPaintFillG.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 46));
        textPaintFillG.setStyle(Paint.Style.FILL);

        textPaintStroke = new Paint();
        textPaintStroke.setTypeface(LoadFonts.farNarm);
        textPaintStroke.setColor(Color.parseColor("#3c3006"));
        textPaintStroke.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 46));
        textPaintStroke.setStyle(Paint.Style.STROKE);
        textPaintStroke.setStrokeWidth((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 5));
        textPaintStroke.setColor(Color.BLACK);
        textPaintStroke.setShadowLayer(5, 0, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2), Color.parseColor("#4e2d00"));

        // The total-sized paints copy an existing paint and then change only text size, stroke
        // width and shadow, so the copied typeface and colours carry over.
        textPaintStrokeTotal = new Paint(textPaintStroke);
        textPaintStrokeTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 52));

        coinTextPaintFillTotal = new Paint(textPaintFillG);
        coinTextPaintStrokeTotal = new Paint(textPaintStrokeTotal);

        coinTextPaintFillTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17));
        coinTextPaintStrokeTotal.setTextSize((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 17));
        coinTextPaintStrokeTotal.setStrokeWidth((int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 1));
        coinTextPaintStrokeTotal.setShadowLayer(5, 0, ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 2), Color.parseColor("#4e2d00"));


        // The entry event records the starting coins, energy and the hasAdver flag from the store
        // matching the app mode.
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("coins", coins);
            eventData.put("energy", energy);
            boolean hasAdver;
            if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue()) {
                hasAdver = mainActivity.dataRegister.giveItToMe("hasAdver").equals("true");
            } else {
                hasAdver = mainActivity.dataReleaseRegister.giveItToMe("hasAdver").equals("true");
            }
            eventData.put("hasAdver", hasAdver);
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "enter", eventData.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Layout with dashes in every field, drawn under the loading overlay until getShopInfo
            // replaces it; it has no "skus" array, and its slot SKUs are just the slot names.
            JSONObject shopJsonDataActive = new JSONObject("{\n" +
                    "    \"topLeft\":{\n" +
                    "        \"coins\":\"--\",\n" +
                    "        \"price\":\"--\",\n" +
                    "        \"off\":\"false\",\n" +
                    "        \"sku\" : \"topLeft\"\n" +
                    "    },\n" +
                    "    \"topRight\":{\n" +
                    "        \"coins\":\"--\",\n" +
                    "        \"price\":\"--\",\n" +
                    "        \"off\":\"false\",\n" +
                    "        \"sku\" : \"topRight\"\n" +
                    "    },\n" +
                    "    \"middleLeft\":{\n" +
                    "        \"coins\":\"--\",\n" +
                    "        \"price\":\"--\",\n" +
                    "        \"freeVal\":\"+--\",\n" +
                    "        \"freeTitle\":\"رایگان\",\n" +
                    "        \"off\":\"false\",\n" +
                    "        \"header\":\"true\",\n" +
                    "        \"headerText\":\"--\",\n" +
                    "        \"sku\" : \"middleLeft\"\n" +
                    "    },\n" +
                    "    \"middleRight\":{\n" +
                    "        \"coins\":\"--\",\n" +
                    "        \"price\":\"--\",\n" +
                    "        \"freeVal\":\"+--\",\n" +
                    "        \"freeTitle\":\"رایگان\",\n" +
                    "        \"off\":\"false\",\n" +
                    "        \"header\":\"false\",\n" +
                    "        \"sku\" : \"middleRight\"\n" +
                    "    },\n" +
                    "    \"super\":{\n" +
                    "        \"title\":\"--\",\n" +
                    "        \"line1\":\"--\",\n" +
                    "        \"line2\":\"--\",\n" +
                    "        \"line3\":\"--\",\n" +
                    "        \"dimonds\":\"-\",\n" +
                    "        \"price\":\"--\",\n" +
                    "        \"off\":\"false\",\n" +
                    "        \"sku\" : \"super\"\n" +
                    "    }\n" +
                    "    ,\n" +
                    "    \"box\" :{\n" +
                    "        \"line1\":\"--\",\n" +
                    "        \"line2\":\"--\",\n" +
                    "        \"line3\":\"--\"\n" +
                    "    }\n" +
                    "}");

            // Complete sample layout used only in EDIT mode: a "skus" table mapping ten SKUs to
            // coin amounts and prices, five slots pointing at five of those SKUs, and box lines
            // where the token GNIACH is later replaced by the app name in addDescData. A "coins"
            // value of "super" selects the special branch in doJob.
            JSONObject shopJsonDataEdit = new JSONObject("{\n" +
                    "  \"skus\": [\n" +
                    "    {\n" +
                    "      \"sku\": \"coins_200_1900\",\n" +
                    "      \"coins\": \"200\",\n" +
                    "      \"price\": \"1900\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"sku\": \"coins_500_4900\",\n" +
                    "      \"coins\": \"500\",\n" +
                    "      \"price\": \"4900\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"sku\": \"coins_1200_9900\",\n" +
                    "      \"coins\": \"1200\",\n" +
                    "      \"price\": \"9900\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"sku\": \"coins_2500_19900\",\n" +
                    "      \"coins\": \"2500\",\n" +
                    "      \"price\": \"19900\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"sku\": \"coins_super_99900\",\n" +
                    "      \"coins\": \"super\",\n" +
                    "      \"price\": \"99900\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"sku\": \"coins_200_4900\",\n" +
                    "      \"coins\": \"200\",\n" +
                    "      \"price\": \"4900\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"sku\": \"coins_500_9900\",\n" +
                    "      \"coins\": \"500\",\n" +
                    "      \"price\": \"9900\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"sku\": \"coins_1200_19900\",\n" +
                    "      \"coins\": \"1200\",\n" +
                    "      \"price\": \"19900\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"sku\": \"coins_2500_39900\",\n" +
                    "      \"coins\": \"2500\",\n" +
                    "      \"price\": \"29900\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"sku\": \"coins_super_199900\",\n" +
                    "      \"coins\": \"super\",\n" +
                    "      \"price\": \"29900\"\n" +
                    "    }\n" +
                    "  ],\n" +
                    "  \"topLeft\": {\n" +
                    "    \"coins\": \"200\",\n" +
                    "    \"price\": \"-- تومان\",\n" +
                    "    \"off\": \"false\",\n" +
                    "    \"sku\": \"coins_200_4900\"\n" +
                    "  },\n" +
                    "  \"topRight\": {\n" +
                    "    \"coins\": \"500\",\n" +
                    "    \"price\": \"-- تومان\",\n" +
                    "    \"off\": \"false\",\n" +
                    "    \"sku\": \"coins_500_9900\"\n" +
                    "  },\n" +
                    "  \"middleLeft\": {\n" +
                    "    \"coins\": \"1000\",\n" +
                    "    \"price\": \"-- تومان\",\n" +
                    "    \"freeVal\": \"+200\",\n" +
                    "    \"freeTitle\": \"رایگان\",\n" +
                    "    \"off\": \"false\",\n" +
                    "    \"header\": \"false\",\n" +
                    "    \"sku\": \"coins_1200_19900\"\n" +
                    "  },\n" +
                    "  \"middleRight\": {\n" +
                    "    \"coins\": \"2000\",\n" +
                    "    \"price\": \"-- تومان\",\n" +
                    "    \"freeVal\": \"+500\",\n" +
                    "    \"freeTitle\": \"رایگان\",\n" +
                    "    \"off\": \"false\",\n" +
                    "    \"header\": \"false\",\n" +
                    "    \"sku\": \"coins_2500_39900\"\n" +
                    "  },\n" +
                    "  \"super\": {\n" +
                    "    \"title\": \"بسته حرفه ای ها\",\n" +
                    "    \"line1\": \"- بی نهایت سکه و انرژی\",\n" +
                    "    \"line2\": \"- حذف تبلیغات\",\n" +
                    "    \"line3\": \"\",\n" +
                    "    \"dimonds\": \"-\",\n" +
                    "    \"price\": \"-- تومان\",\n" +
                    "    \"off\": \"false\",\n" +
                    "    \"coins\": \"super\",\n" +
                    "    \"sku\": \"coins_super_199900\"\n" +
                    "  },\n" +
                    "  \"box\": {\n" +
                    "    \"line1\": \"\u0633\u0643\u0647 \u0647\u0627\u06cc \u0634\u0645\u0627 \u062f\u0631 \u0647\u0645\u064a\u0646 \u0628\u0627\u0632\u06cc\",\n" +
                    "    \"line2\": \"GNIACH\",\n" +
                    "    \"line3\": \"قابل استفاده است.\"\n" +
                    "  }\n" +
                    "}");

            // EDIT mode shows the sample layout immediately in SUCCESS mode, with no server call
            // and no billing setup, and purchaseSku ignores taps there. Every other mode shows the
            // loading overlay and calls getShopInfo two seconds later through a Handler, which
            // posts to the looper of the thread running the constructor.
            if (mainActivity.appMode == TotalBaseActivity.EDIT.intValue()) {
                shopJsonData = shopJsonDataEdit;
                shopMode = SUCCESS;
            } else {
                shopJsonData = shopJsonDataActive;
                showLoading("\u062f\u0631\u064a\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0641\u0631\u0648\u0634\u06af\u0627\u0647 ...");
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getShopInfo();
                    }
                }, 2000);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to the loading overlay with the given text and blocks touch; normalMode or the end
     * of a coin animation is what re-enables touch.
     */
    public void showLoading(String loadingText) {
        this.loadingText = loadingText;
        shopMode = LOADING;
        isTouchActive = false;
    }

    /**
     * Logs, shows the loading overlay and builds a new IabHelper with the market key before
     * starting setup, so each retry starts from a fresh helper; the result arrives in setupFinish.
     */
    public void runBazaar() {
        try {
            JSONObject eventData = new JSONObject();
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "initBazaar", eventData.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        showLoading("\u0628\u0631\u0631\u0633\u06cc \u062e\u0631\u06cc\u062f\u0647\u0627\u06cc \u0627\u0639\u0645\u0627\u0644 \u0646\u0634\u062f\u0647 ...");
        mHelper = new IabHelper(mainActivity, rsaKey);
        mHelper.enableDebugLogging(true);
        mHelper.startSetup(setupFinish, rsaMarket);
    }

    /**
     * Maps rsaMarket to the market's display name used in error and loading texts; for an
     * identifier matching neither branch it returns null.
     */
    public String getMarketName() {
        String marketName = null;
        if (rsaMarket.equals("BAZAAR")) {
            marketName = "کافه بازار";
        }
        if (rsaMarket.equals("MYKET")) {
            marketName = "مایکت";
        }

        return marketName;
    }

    /**
     * Turns the market's price text into the shop's display form. Text containing the zero or free
     * word becomes the free label. Otherwise the number is the part before the first space with
     * Arabic and Latin thousands separators removed; a rial amount drops its last digit to become
     * toman. Digits containing a four in Latin, Extended Arabic-Indic or Arabic-Indic form are
     * shown unformatted; other amounts are parsed and grouped with commas. Trace: "19,900" plus
     * unit gives "19900", has no four, and becomes "19,900" plus the toman suffix. Text without a
     * space, or digits parseInt rejects, end in the catch and give "!".
     */
    public String getProperPrice(String bazaarPrice) {
        String priceText;
        try {
            if (bazaarPrice.contains("صفر") || bazaarPrice.contains("رایگان")) {
                priceText = "رایگان";
            } else {
                DecimalFormat df = new DecimalFormat("#,###");
                // substring stops at the first space, dropping the unit word; for "12,000" with
                // the rial unit the digits become "12000", and the step below cuts them to "1200".
                String priceAr = bazaarPrice.substring(0, bazaarPrice.indexOf(" ")).replaceAll("\u066c", "").replaceAll(",", "");
                // prices given in rial are turned into toman by dropping the last digit
                if (bazaarPrice.contains("ریال")) {
                    priceAr = priceAr.substring(0, priceAr.length() - 1);
                }

                if (priceAr.contains("4") || priceAr.contains("\u06f4") || priceAr.contains("\u0664")) {
                    priceText = priceAr + " تومان";
                } else {
                    priceText = df.format(Integer.parseInt(priceAr)) + " تومان";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            priceText = "!";
        }
        return priceText;
    }

    /**
     * Starts the consume of the next queued purchase; called after each successful consume, it
     * keeps exactly one consume in flight until the queue is empty, then marks the startup check
     * finished and opens the shop through normalMode.
     */
    public void checkNext() {
        if (purchasesAtFirstToConsume.size() > 0) {
            Purchase purchase = purchasesAtFirstToConsume.remove(0);
            try {
                JSONObject eventData = new JSONObject();
                eventData.put("purchaseSku", purchase.getSku());
                eventData.put("purchaseOrderId", purchase.getOrderId());
                eventData.put("purchaseOrderTime", purchase.getPurchaseTime());
                new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "consumePurchase", eventData.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        } else {
            isFirstCheckFinished = true;
            normalMode();
        }
    }

    /**
     * Credits a consumed purchase by scanning skuItems for entries whose "sku" equals the purchase
     * SKU; the loop does not stop at the first match, so each matching entry is credited. A
     * "super" entry adds 50000 coins and sets hasAdver to "false"; any other entry adds its
     * "coins" value. Example: 300 coins and an entry with "coins":"500" leaves 800, stores "800"
     * and animates 500. Throws JSONException when an entry lacks a key it reads.
     */
    public void doJob(Purchase purchase) throws JSONException {
        for (int i = 0; i < skuItems.length(); i++) {
            if (purchase.getSku().equals(skuItems.getJSONObject(i).getString("sku"))) {
                int eventCoins;
                if (skuItems.getJSONObject(i).getString("coins").equals("super")) {
                    // getInt requires a numeric "price" (org.json accepts numeric strings such as
                    // "1900"); the value is discarded, so a non-numeric price throws before any
                    // coins are added.
                    Integer.valueOf(skuItems.getJSONObject(i).getInt("price"));

                    coins += 50000;
                    if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue()) {
                        mainActivity.dataRegister.storeItForMe("coins", "" + coins);
                    } else {
                        mainActivity.dataReleaseRegister.storeItForMe("coins", "" + coins);
                    }
                    // The animation is told 50000 coins, and with the fixed 350 flying coins each
                    // landing adds 50000 / 350 = 142.
                    showCoinsAnimation(purchase.getSku(), 50000);

                    if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue()) {
                        mainActivity.dataRegister.storeItForMe("hasAdver", "false");
                    } else {
                        mainActivity.dataReleaseRegister.storeItForMe("hasAdver", "false");
                    }

                } else {
                    Integer.valueOf(skuItems.getJSONObject(i).getInt("price"));
                    int coinsBought = Integer.parseInt(skuItems.getJSONObject(i).getString("coins"));
                    coins += coinsBought;
                    if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue()) {
                        mainActivity.dataRegister.storeItForMe("coins", "" + coins);
                    } else {
                        mainActivity.dataReleaseRegister.storeItForMe("coins", "" + coins);
                    }
                    showCoinsAnimation(purchase.getSku(), coinsBought);
                }

                // The event re-reads the balance from the store, so it records what was persisted
                // rather than only the field.
                try {
                    if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue()) {
                        eventCoins = Integer.parseInt(mainActivity.dataRegister.giveItToMe("coins"));
                    } else {
                        eventCoins = Integer.parseInt(mainActivity.dataReleaseRegister.giveItToMe("coins"));
                    }
                    JSONObject eventData = new JSONObject();
                    eventData.put("purchase", purchase.getSku());
                    eventData.put("coins", eventCoins);

                    boolean hasAdver;
                    if (mainActivity.appMode != TotalBaseActivity.RELEASE.intValue()) {
                        hasAdver = mainActivity.dataRegister.giveItToMe("hasAdver").equals("true");
                    } else {
                        hasAdver = mainActivity.dataReleaseRegister.giveItToMe("hasAdver").equals("true");
                    }
                    eventData.put("hasAdver", hasAdver);

                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "doJob", eventData.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Prepares the flying-coin animation for a purchase. The burst starts at the card whose SKU
     * was bought, checked slot by slot, so a SKU used by two slots takes the later one's position.
     * The coin count is coinsBought's share of the four regular slots' coins times 300, fixed at
     * 350 for the super slot, and each landing coin adds coinsBought divided by that count to the
     * shown balance. Touch is blocked while onDraw runs the animation until every coin lands.
     */
    public void showCoinsAnimation(String sku, int coinsBought) {
        int thisBoughtNeededCoins;
        try {
            if (sku.equals(shopJsonData.getJSONObject("topLeft").getString("sku"))) {
                stepMoveReduce = 0.2f;
                scoreCoinX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -163);
                scoreCoinY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 212);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (sku.equals(shopJsonData.getJSONObject("topRight").getString("sku"))) {
                stepMoveReduce = 0.1f;
                scoreCoinX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 73);
                scoreCoinY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 215);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (sku.equals(shopJsonData.getJSONObject("middleLeft").getString("sku"))) {
                stepMoveReduce = 0.1f;
                scoreCoinX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -165);
                scoreCoinY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 425);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (sku.equals(shopJsonData.getJSONObject("middleRight").getString("sku"))) {
                stepMoveReduce = 0.06f;
                scoreCoinX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 77);
                scoreCoinY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 424);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (sku.equals(shopJsonData.getJSONObject("super").getString("sku"))) {
                scoreCoinX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -157);
                scoreCoinY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 647);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With the sample layout the four regular slots hold 200 + 500 + 1000 + 2000 = 3700 coins;
        // the slot values must parse as integers.
        int totalCurrentShopCoins = 0;

        try {
            totalCurrentShopCoins += Integer.parseInt(shopJsonData.getJSONObject("topLeft").getString("coins"));
            totalCurrentShopCoins += Integer.parseInt(shopJsonData.getJSONObject("topRight").getString("coins"));
            totalCurrentShopCoins += Integer.parseInt(shopJsonData.getJSONObject("middleLeft").getString("coins"));
            totalCurrentShopCoins += Integer.parseInt(shopJsonData.getJSONObject("middleRight").getString("coins"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example with that total: buying 500 gives (int)(500 / 3700 * 300) = 40 coins and
        // stepAddCoinsAnimation = 500 / 40 = 12, so the counter climbs by 480 and the full balance
        // appears when addCoinData switches back to coins after the animation.
        thisBoughtNeededCoins = (int) (coinsBought * 1.0f / totalCurrentShopCoins * 300);
        try {
            if (sku.equals(shopJsonData.getJSONObject("super").getString("sku"))) {
                thisBoughtNeededCoins = 350;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // coins already includes the purchase because doJob added it before calling here, so
        // subtracting gives the balance shown at the start; 800 - 500 = 300 in the example above.
        tempShowCoins = coins - coinsBought;
        stepAddCoinsAnimation = coinsBought / thisBoughtNeededCoins;


        isTouchActive = false;
        isAnimationActive = true;
        scoreRadious = new float[thisBoughtNeededCoins];
        scoreDegree = new float[thisBoughtNeededCoins];
        scoreRadGap = new float[thisBoughtNeededCoins];
        scoreDiff = new float[thisBoughtNeededCoins];
        scoreCheck = new float[thisBoughtNeededCoins];
        scoreDir = new boolean[thisBoughtNeededCoins];
        currentScoreCoinX = new float[thisBoughtNeededCoins];
        currentScoreCoinY = new float[thisBoughtNeededCoins];

        // startMp4 is paired with the stopMp4 call in onDraw when the last coin lands.
        mainActivity.startMp4();
        // Each coin gets a random radius of 5 to 74 units scaled by 919/1280, a random direction,
        // a start angle of 45 to 59 degrees when moving up or 211 to 225 when moving down, and an
        // offset factor from 0.5 to 1.0; scoreDiff starts at 1 for a full return flight.
        for (int i = 0; i < scoreDegree.length; i++) {
            scoreRadious[i] = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (int) (Math.random() * (75 - 5) + 5) * 919 / 1280);
            scoreDir[i] = (Math.random() < 0.5);
            if (scoreDir[i]) {
                scoreDegree[i] = ((int) (Math.random() * 15.0)) + 45;
            } else {
                scoreDegree[i] = 225 - (int) (Math.random() * 15.0);
            }
            scoreCheck[i] = 0;
            scoreDiff[i] = 1;
            scoreRadGap[i] = (float) (Math.random() * (1 - 0.5) + 0.5);
        }
    }

    /**
     * Energy shown as energy/MAX_ENERGY in the top-right HUD; read once in the constructor.
     */
    private int energy;

    /**
     * Shows the loading overlay and asks the server for the shop layout. On success the server
     * object becomes shopJsonData, its five prices are reset to "--" until the market supplies
     * real ones, the receive time is stored for the offer countdowns, skuItems is taken from
     * "skus" and billing setup starts. Server errors and exceptions (E30) go to handleError, which
     * sets ERROR and, while attached, shows a dialog whose retry calls getShopInfo again.
     */
    public void getShopInfo() {
        showLoading("\u062f\u0631\u064a\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0641\u0631\u0648\u0634\u06af\u0627\u0647 ...");
        try {
            JSONObject eventData = new JSONObject();
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "getShopInfo", eventData.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        rankApiMethods.ThemeShopInfo(new ShopInfoListener() {
            @Override
            public void onSuccess(JSONObject shopInfoData) {
                try {
                    JSONObject eventData = new JSONObject();
                    eventData.put("result", "success");
                    // The whole server response is stored in the event as a nested object.
                    eventData.put("shopInfoData", shopInfoData);
                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "getShopInfoResult", eventData.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                shopJsonData = shopInfoData;
                try {
                    shopJsonData.getJSONObject("topLeft").put("price", "--");
                    shopJsonData.getJSONObject("topRight").put("price", "--");
                    shopJsonData.getJSONObject("middleLeft").put("price", "--");
                    shopJsonData.getJSONObject("middleRight").put("price", "--");
                    shopJsonData.getJSONObject("super").put("price", "--");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Taken after the data arrived, so the offer times in the data count down from
                // this moment.
                timeShopInfoReceived = System.currentTimeMillis();
                try {
                    skuItems = shopJsonData.getJSONArray("skus");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Billing setup starts only after the server layout is in place, because
                // setupFinish builds the SKU list from skuItems.
                runBazaar();
            }

            @Override
            public void onError(ErrorObject errorObject) {
                handleError(errorObject);
            }

            @Override
            public void onException(Exception exception) {
                exception.printStackTrace();
                ErrorObject errorObject = new ErrorObject("خطا در برقراری ارتباط، اتصال اینترنت خود را بررسی کنید.", "E30", false, true, true);
                errorObject.setException(exception);
                handleError(errorObject);
            }

            public void handleError(ErrorObject errorObject) {
                try {
                    JSONObject eventData = new JSONObject();
                    eventData.put("result", "error");
                    eventData.put("code", errorObject.getCode());
                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "getShopInfoResult", eventData.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // shopMode becomes ERROR before the attachment check, so the shop is dimmed even
                // when no dialog is added.
                shopMode = ERROR;
                if (getParent() != null) {
                    errorDialogRankView = new ErrorDialogRankView(mainActivity);
                    mainActivity.getViewRoot().addView(errorDialogRankView);
                    errorDialogRankView.getLayoutParams().width = mainActivity.panelWidth;
                    errorDialogRankView.getLayoutParams().height = mainActivity.panelHeight;
                    errorDialogRankView.setX(0);
                    errorDialogRankView.setY(0);

                    errorDialogRankView.setErrorObject(errorObject, new ErrorDialogListener() {
                        @Override
                        public void onRetry() {
                            getShopInfo();
                            mainActivity.getViewRoot().removeView(errorDialogRankView);
                        }

                        @Override
                        public void onSupport() {

                        }

                        @Override
                        public void onHome() {

                        }
                    });
                } else {
                    try {
                        JSONObject eventData = new JSONObject();
                        eventData.put("result", "error");
                        eventData.put("code", "out");
                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "getShopInfoResult", eventData.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Redraws the whole shop every frame and requests the next one with invalidate() at the end.
     * Layers, bottom to top: tinted background, title, five cards and the text plate, back button,
     * per-slot texts and offer badges, coin HUD and box lines, flying coins, the LOADING or ERROR
     * dim, the fade overlay, and the diamond reward. All movement is counted in frames, so its
     * speed follows the frame rate.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Positions are offsets from the horizontal centre in panel-height units, so the layout
        // stays centred at any panel width.
        topLeftItemX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -226);
        topLeftItemY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 158);
        topRightItemX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 12);
        topRightItemY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 158);
        middleLeftItemX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -226);
        middleLeftItemY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 368);
        middleRightItemX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 12);
        middleRightItemY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 368);
        superItemX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -236);
        superItemY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 544);

        canvas.drawBitmap(shopBgBitmap, 0, 0, bgBitmapPaintHue);
        canvas.drawBitmap(shopTitle, mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -76), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 86), bitmapPaint);
        canvas.drawBitmap(topLeftCoinItem, topLeftItemX, topLeftItemY, bitmapPaint);
        canvas.drawBitmap(topRightCoinItem, topRightItemX, topRightItemY, bitmapPaint);
        canvas.drawBitmap(middleCoinItem, middleLeftItemX, middleLeftItemY, bitmapPaint);
        // Both middle slots use the same card bitmap.
        canvas.drawBitmap(middleCoinItem, middleRightItemX, middleRightItemY, bitmapPaint);
        canvas.drawBitmap(superCoinItem, superItemX, superItemY, bitmapPaint);
        canvas.drawBitmap(textPlace, mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -108), ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 801), bitmapPaint);

        backButtonX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 18);
        backButtonY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 797);
        if (isOnBackButton) {
            canvas.drawBitmap(shopBackAct, backButtonX, backButtonY, bitmapPaint);
        } else {
            // The pressed image is drawn with the plain paint; only the idle image takes the
            // button hue.
            canvas.drawBitmap(shopBackDeact, backButtonX, backButtonY, buttonBitmapPaintHue);
        }

        // A missing key throws JSONException and skips the rest of this block for the frame; the
        // animation, overlays and fade below still draw.
        try {
            JSONObject topLeftItemData = shopJsonData.getJSONObject("topLeft");
            String hasTopLeftOff = topLeftItemData.getString("off");
            if (hasTopLeftOff.equals("true")) {
                // The offer check runs before the slot text, so an expired offer has already
                // restored the pre-offer price and SKU when addDataToTopItemShop reads them.
                addOffToRegItemShop(canvas, topLeftItemX, topLeftItemY, topLeftItemData);
            }
            addDataToTopItemShop(canvas, topLeftItemX, topLeftItemY, topLeftItemData);

            JSONObject topRightItemData = shopJsonData.getJSONObject("topRight");
            String hasTopRightOff = topRightItemData.getString("off");
            if (hasTopRightOff.equals("true")) {
                addOffToRegItemShop(canvas, topRightItemX, topRightItemY, topRightItemData);
            }
            addDataToTopItemShop(canvas, topRightItemX, topRightItemY, topRightItemData);

            JSONObject middleLeftItemData = shopJsonData.getJSONObject("middleLeft");
            String hasMiddleLeftOff = middleLeftItemData.getString("off");
            if (hasMiddleLeftOff.equals("true")) {
                addOffToRegItemShop(canvas, middleLeftItemX, middleLeftItemY, middleLeftItemData);
            }
            // Only slots whose "header" is "true" get the ribbon; the middle slots must carry a
            // "header" key either way.
            if (middleLeftItemData.getString("header").equals("true")) {
                addHeaderToMiddleItemShop(canvas, middleLeftItemX, middleLeftItemY, middleLeftItemData);
            }
            addDataToMiddleItemShop(canvas, middleLeftItemX, middleLeftItemY, middleLeftItemData);


            JSONObject middleRightItemData = shopJsonData.getJSONObject("middleRight");
            String hasMiddleRightOff = middleRightItemData.getString("off");
            if (hasMiddleRightOff.equals("true")) {
                addOffToRegItemShop(canvas, middleRightItemX, middleRightItemY, middleRightItemData);
            }
            String hasMiddleRightHeader = middleRightItemData.getString("header");
            if (hasMiddleRightHeader.equals("true")) {
                addHeaderToMiddleItemShop(canvas, middleRightItemX, middleRightItemY, middleRightItemData);
            }
            addDataToMiddleItemShop(canvas, middleRightItemX, middleRightItemY, middleRightItemData);


            JSONObject superItemData = shopJsonData.getJSONObject("super");
            addDataToSuperItemShop(canvas, superItemX, superItemY, superItemData);
            // addCoinData also sets coinBgX/coinBgY, which the coin animation below uses as its
            // landing point in the same frame.
            addCoinData(canvas);
            JSONObject boxJsonObject = shopJsonData.getJSONObject("box");
            addDescData(canvas, boxJsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each coin first travels an arc around scoreCoinX/scoreCoinY while its angle lies in
        // 15..255 degrees, shifted diagonally by its radius times scoreRadGap. Once the angle
        // leaves that range it keeps moving further out, so the coin does not return to the arc;
        // it then flies in a straight line to coinBgX/coinBgY as scoreDiff drops by 0.025 per
        // frame, about 40 frames.
        if (isAnimationActive) {
            for (int i = 0; i < scoreDegree.length; i++) {

                if (scoreDegree[i] <= 255 && scoreDegree[i] >= 15) {
                    currentScoreCoinX[i] = scoreCoinX - (float) (Math.cos(Math.toRadians(scoreDegree[i])) * scoreRadious[i]);
                    currentScoreCoinY[i] = scoreCoinY + (float) (Math.sin(Math.toRadians(scoreDegree[i])) * scoreRadious[i]);

                    if (scoreDir[i]) {
                        currentScoreCoinX[i] += scoreRadious[i] * scoreRadGap[i];
                        currentScoreCoinY[i] += -scoreRadious[i] * scoreRadGap[i];
                    } else {
                        currentScoreCoinX[i] -= scoreRadious[i] * scoreRadGap[i];
                        currentScoreCoinY[i] += scoreRadious[i] * scoreRadGap[i];
                    }

                    canvas.drawBitmap(scoreSmallCoin, currentScoreCoinX[i], currentScoreCoinY[i], starBitmapPaint);
                } else {
                    // after the arc, the coin flies back toward the coin counter
                    float returnScoreCoinX = (currentScoreCoinX[i] - coinBgX) * scoreDiff[i] + coinBgX;
                    float returnScoreCoinY = (currentScoreCoinY[i] - coinBgY) * scoreDiff[i] + coinBgY;

                    // While scoreDiff is above 0 the coin is drawn on the line between its last
                    // arc point and the HUD; at 0 or below it is hidden, and scoreCheck makes sure
                    // its value is added to tempShowCoins only once.
                    if (scoreDiff[i] > 0) {
                        canvas.drawBitmap(scoreSmallCoin, returnScoreCoinX, returnScoreCoinY, starBitmapPaint);

                    } else {
                        if (scoreCheck[i] == 0) {
                            tempShowCoins += stepAddCoinsAnimation;
                            scoreActiveTime = 3;
                        }
                        scoreCheck[i] = 1;
                    }
                    scoreDiff[i] -= 0.025f;
                }

                // The angle step is (70 - radius) / 25 + 5 degrees per frame: a radius of 30 px
                // moves 6.6 degrees, so a coin starting at 45 and moving up leaves the arc after
                // about 32 frames.
                if (scoreDir[i]) {
                    scoreDegree[i] += (70 - scoreRadious[i]) / 25 + 5;
                } else {
                    scoreDegree[i] -= (70 - scoreRadious[i]) / 25 + 5;
                }
            }

            if (scoreActiveTime > 0) {
                // The highlighted coin is drawn on the same spot as the normal HUD coin, centred
                // in transCircle.
                canvas.drawBitmap(coinCircleActive, coinBgX + transCircle.getWidth() / 2 - coinCircle.getWidth() / 2, coinBgY + transCircle.getHeight() / 2 - coinCircle.getHeight() / 2, bitmapPaint);
            }

            scoreActiveTime--;

            // The animation ends only when every coin has scoreCheck 1; then touch returns and
            // addCoinData switches from tempShowCoins to the real balance.
            boolean isFinished = true;
            for (int i = 0; i < scoreCheck.length; i++) {
                if (scoreCheck[i] == 0) {
                    isFinished = false;
                }
            }
            if (isFinished) {
                mainActivity.stopMp4();

                isAnimationActive = false;
                isTouchActive = true;
            }

        }

        // Loading overlay: the wheel is translated to the panel centre and rotated about its own
        // centre, then the text is centred at 531 units.
        if (shopMode == LOADING) {
            canvas.drawRect(0, 0, mainActivity.panelWidth, mainActivity.panelHeight, hoverPaint);
            float loadingWheelX = mainActivity.panelWidth / 2 - loadingWheel.getWidth() / 2;
            float loadingWheelY = mainActivity.panelHeight / 2 - loadingWheel.getHeight() / 2;
            Matrix rotator = new Matrix();
            rotator.setTranslate(loadingWheelX, loadingWheelY);
            rotator.preRotate(loadingWheelRotate, loadingWheel.getWidth() / 2, loadingWheel.getHeight() / 2);
            canvas.drawBitmap(loadingWheel, rotator, bitmapPaint);

            String itemLoadingDialogText = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(loadingText));
            Rect itemLoadingDialogTextBounds = new Rect();
            loadingTextPaint.getTextBounds(itemLoadingDialogText, 0, itemLoadingDialogText.length(), itemLoadingDialogTextBounds);
            float itemLoadingLoadingFillX = mainActivity.panelWidth / 2 - itemLoadingDialogTextBounds.width() / 2;
            float itemLoadingLoadingFillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 531) + itemLoadingDialogTextBounds.height() / 2 - itemLoadingDialogTextBounds.bottom;
            canvas.drawText(itemLoadingDialogText, itemLoadingLoadingFillX, itemLoadingLoadingFillY, loadingTextPaint);

            loadingWheelRotate = loadingWheelRotate + 2;
        }
        if (shopMode == ERROR) {
            canvas.drawRect(0, 0, mainActivity.panelWidth, mainActivity.panelHeight, hoverPaint);
        }
        if (shopMode == SUCCESS) {
        }

        // Fade overlay: alpha moves by -da each frame and is clamped to 0..255. On the exit fade
        // alpha goes above 255, is clamped, and if back or return was requested the shop hands
        // control back through returnToBeforeShop; both flags are cleared right after, so the call
        // happens once even though the clamp repeats every following frame.
        Paint myPaint = new Paint();
        myPaint.setColor(Color.BLACK);
        myPaint.setAlpha(alpha);
        canvas.drawRect(0, 0, mainActivity.panelWidth, mainActivity.panelHeight, myPaint);
        alpha = alpha - da;
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 255) {
            alpha = 255;
            if (isOnBackButton || isOnReturnButton) {
                mainActivity.returnToBeforeShop();
            }
            isOnBackButton = false;
            isOnReturnButton = false;
        }

        // Diamond reward at 10 timer units per frame, about 70 frames. Below 400 the diamond image
        // grows from scale 1.0 to 3.1 around its centre while fading from 254 to 0. Between 165
        // and 693 the "+dimonds" number fades in over 264 units and out over the next 264 while
        // rising 56 units scaled by 919/1280. Example: at timer 297, diffTime is 132 and the
        // number's alpha is 127.
        if (rewardAnimTimer != -1) {
            if (rewardAnimTimer < 400) {
                float loadingWheelX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -189) - dimondReward.getWidth() / 2;
                float loadingWheelY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 674) - dimondReward.getHeight() / 2;
                Matrix rotator = new Matrix();
                rotator.setTranslate(loadingWheelX, loadingWheelY);
                float scaleAnim = (100 + 210 * (rewardAnimTimer / 400f)) / 100f;
                animBitmapPaint.setAlpha((int) (254 - (254 * (rewardAnimTimer / 400f))));
                rotator.preScale(scaleAnim, scaleAnim, dimondReward.getWidth() / 2, dimondReward.getHeight() / 2);
                canvas.drawBitmap(dimondReward, rotator, animBitmapPaint);
            }

            float startNumTime = 165;
            if (startNumTime < rewardAnimTimer && rewardAnimTimer < 693) {
                long diffTime = (long) (rewardAnimTimer - startNumTime);
                if (diffTime < 264) {
                    numBitmapPaint.setAlpha((int) (254.0f * (diffTime / 264.0f)));
                } else {
                    numBitmapPaint.setAlpha((int) (254.0f - (254.0f * ((diffTime - 264.0f) / 264.0f))));
                }

                String text = null;
                try {
                    // The diamond count is converted to Persian digits, then the Persian form of
                    // five is swapped for the Arabic-Indic form.
                    text = "+" + LoadFonts.englishNumToPersian(shopJsonData.getJSONObject("super").getString("dimonds")).replace("\u06f5", "\u0665");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // textAsBitmap recycles the bitmap it returned on the previous frame, so a new one
                // is built for every frame of this phase.
                Bitmap dimondNum = textAsBitmap(text);
                float loadingWheelX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -194) - dimondNum.getWidth() / 2;
                float loadingWheelY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, (929 + (-56 * (diffTime / 528.0f))) * 919 / 1280) - dimondNum.getHeight() / 2;
                canvas.drawBitmap(dimondNum, loadingWheelX, loadingWheelY, numBitmapPaint);
            }
            rewardAnimTimer = rewardAnimTimer + 10L;
            if (rewardAnimTimer > 693) {
                rewardAnimTimer = -1;
            }
        }

        invalidate();
    }

    /**
     * Renders outlined text into an offscreen bitmap twice the size of the stroke text's bounds,
     * stroke first and fill on top, both centred on the stroke bounds' width. Example: stroke
     * bounds of 40 x 20 give an 80 x 40 bitmap with the stroke text starting at x = 20. The result
     * is the shared imageTextBitmap, recycled on the next call, so callers must not hold it beyond
     * that.
     */
    public Bitmap textAsBitmap(String text) {

        Rect textBounds = new Rect();
        textPaintDimondRewardStroke.getTextBounds(text, 0, text.length(), textBounds);

        Rect textBoundsSimple = new Rect();
        textPaintDimondReward.getTextBounds(text, 0, text.length(), textBoundsSimple);

        if (imageTextBitmap != null) {
            imageTextBitmap.recycle();
            imageTextBitmap = null;
        }
        imageTextBitmap = Bitmap.createBitmap(textBounds.width() * 2, textBounds.height() * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(imageTextBitmap);
        canvas.drawText(text, textBounds.width() - (textBounds.width() / 2), textBounds.height() + (textBounds.height() / 2) - textBounds.bottom, textPaintDimondRewardStroke);
        canvas.drawText(text, textBounds.width() - (textBoundsSimple.width() / 2), textBounds.height() + (textBoundsSimple.height() / 2) - textBoundsSimple.bottom, textPaintDimondReward);

        return imageTextBitmap;
    }

    /**
     * Draws the three info-box lines centred 55 units right of the panel centre at 824, 850 and
     * 877 units, the middle one in white; the token GNIACH in any line is replaced with the app's
     * label before the LoadFonts conversions.
     */
    public void addDescData(Canvas canvas, JSONObject boxJsonObject) throws JSONException {
        String line1 = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(boxJsonObject.getString("line1").replace("GNIACH", getApplicationName(mainActivity))));
        String line2 = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(boxJsonObject.getString("line2").replace("GNIACH", getApplicationName(mainActivity))));
        String line3 = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(boxJsonObject.getString("line3").replace("GNIACH", getApplicationName(mainActivity))));

        String itemLine1DialogText = line1;
        Rect itemLine1DialogTextBounds = new Rect();
        descLineTextPaint.getTextBounds(itemLine1DialogText, 0, itemLine1DialogText.length(), itemLine1DialogTextBounds);
        float itemLine1Line1FillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 55) - itemLine1DialogTextBounds.width() / 2;
        float itemLine1Line1FillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 824) + itemLine1DialogTextBounds.height() / 2 - itemLine1DialogTextBounds.bottom;
        canvas.drawText(itemLine1DialogText, itemLine1Line1FillX, itemLine1Line1FillY, descLineTextPaint);

        String itemLine2DialogText = line2;
        Rect itemLine2DialogTextBounds = new Rect();
        descLineWhiteTextPaint.getTextBounds(itemLine2DialogText, 0, itemLine2DialogText.length(), itemLine2DialogTextBounds);
        float itemLine2Line2FillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 55) - itemLine2DialogTextBounds.width() / 2;
        float itemLine2Line2FillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 850) + itemLine2DialogTextBounds.height() / 2 - itemLine2DialogTextBounds.bottom;
        canvas.drawText(itemLine2DialogText, itemLine2Line2FillX, itemLine2Line2FillY, descLineWhiteTextPaint);

        String itemLine3DialogText = line3;
        Rect itemLine3DialogTextBounds = new Rect();
        descLineTextPaint.getTextBounds(itemLine3DialogText, 0, itemLine3DialogText.length(), itemLine3DialogTextBounds);
        float itemLine3Line3FillX = mainActivity.panelWidth / 2 + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 55) - itemLine3DialogTextBounds.width() / 2;
        float itemLine3Line3FillY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 877) + itemLine3DialogTextBounds.height() / 2 - itemLine3DialogTextBounds.bottom;
        canvas.drawText(itemLine3DialogText, itemLine3Line3FillX, itemLine3Line3FillY, descLineTextPaint);
    }

    /**
     * labelRes is 0 when the app label is not a string resource, in which case the plain
     * nonLocalizedLabel is used.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Draws the coin HUD at the top-left and the energy HUD mirrored at the top-right, each a
     * circle, a long number pill and an icon, and writes each number twice at the same point,
     * outline then fill.
     */
    public void addCoinData(Canvas canvas) {
        float numBgDiffX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 41);
        float numBgDiffY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 30);

        // These coordinates are also the landing point of the flying coins.
        coinBgX = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 11);
        coinBgY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 9);
        canvas.drawBitmap(transCircle, coinBgX, coinBgY, bitmapPaint);
        canvas.drawBitmap(numBgCircleLong, coinBgX + numBgDiffX, coinBgY + numBgDiffY, bitmapPaint);
        canvas.drawBitmap(coinCircle, coinBgX + transCircle.getWidth() / 2 - coinCircle.getWidth() / 2, coinBgY + transCircle.getHeight() / 2 - coinCircle.getHeight() / 2, bitmapPaint);

        energyBgX = mainActivity.panelWidth - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 22) - transCircle.getWidth();
        energyBgY = ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 9);
        canvas.drawBitmap(transCircle, energyBgX, energyBgY, bitmapPaint);
        // The energy pill is mirrored: it ends numBgDiffX before the circle's right edge instead
        // of starting numBgDiffX after its left edge.
        canvas.drawBitmap(numBgCircleLong, energyBgX + transCircle.getWidth() - numBgDiffX - numBgCircleLong.getWidth(), energyBgY + numBgDiffY, bitmapPaint);
        canvas.drawBitmap(energyBitmap, energyBgX + transCircle.getWidth() / 2 - energyBitmap.getWidth() / 2, energyBgY + transCircle.getHeight() / 2 - energyBitmap.getHeight() / 2, bitmapPaint);

        String coinText;
        if (isAnimationActive) {
            coinText = "" + tempShowCoins;
        } else {
            coinText = "" + coins;
        }
        Rect cointextBounds = new Rect();
        coinTextPaintFillTotal.getTextBounds(coinText, 0, coinText.length(), cointextBounds);
        float cointextX = coinBgX + numBgDiffX + numBgCircleLong.getWidth() / 2 - cointextBounds.width() / 2;
        float cointextY = coinBgY + numBgDiffY + numBgCircleLong.getHeight() / 2 + cointextBounds.height() - cointextBounds.height() / 2;
        canvas.drawText(coinText, cointextX, cointextY, coinTextPaintStrokeTotal);
        canvas.drawText(coinText, cointextX, cointextY, coinTextPaintFillTotal);

        String energyText = energy + "/" + GameConstantParams.MAX_ENERGY;
        Rect energytextBounds = new Rect();
        coinTextPaintFillTotal.getTextBounds(energyText, 0, energyText.length(), energytextBounds);
        float energytextX = energyBgX + transCircle.getWidth() - numBgDiffX - numBgCircleLong.getWidth() + numBgCircleLong.getWidth() / 2 - energytextBounds.width() / 2;
        float energytextY = energyBgY + numBgDiffY + numBgCircleLong.getHeight() / 2 + energytextBounds.height() - energytextBounds.height() / 2;
        canvas.drawText(energyText, energytextX, energytextY, coinTextPaintStrokeTotal);
        canvas.drawText(energyText, energytextX, energytextY, coinTextPaintFillTotal);
    }

    /**
     * Draws the super card's title, three right-aligned lines, diamond count and tilted price.
     * When "off" is "true" it also needs oldPrice, offPercent, offTime and oldSku: a running offer
     * adds the badge, the tilted percent and countdown, and a struck-through old price; an expired
     * one shows oldPrice and rewrites the slot to its pre-offer price and SKU, so later taps buy
     * oldSku and later frames skip the offer.
     */
    public void addDataToSuperItemShop(Canvas canvas, float baseX, float baseY, JSONObject itemJsonObject) throws JSONException {
        String itemTitle = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(itemJsonObject.getString("title")));
        String line1 = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(itemJsonObject.getString("line1")));
        String line2 = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(itemJsonObject.getString("line2")));
        String line3 = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(itemJsonObject.getString("line3")));
        String dimonds = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(itemJsonObject.getString("dimonds")));
        String price = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(itemJsonObject.getString("price")));

        String hasOff = itemJsonObject.getString("off");
        String oldPrice;
        String offPercent;
        String offTime;
        String offTimeMilis;
        if (hasOff.equals("true")) {
            oldPrice = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(itemJsonObject.getString("oldPrice")));
            offPercent = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(itemJsonObject.getString("offPercent")));
            offTimeMilis = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(itemJsonObject.getString("offTime")));
            offTime = offMilisToOffTimeConvert(offTimeMilis);

            if (!offTime.equals("finish")) {
                canvas.drawBitmap(offBg, baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 286), baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 150), bitmapPaint);

                // Each tilted text uses save, translate to its anchor, rotate about the new origin
                // and restore, so the text turns about its own centre and the canvas is left
                // unchanged afterwards.
                canvas.save();
                String itemOffPercentDialogText = offPercent;
                Rect itemOffPercentDialogTextBounds = new Rect();
                itemOffPercentTextPaint.getTextBounds(itemOffPercentDialogText, 0, itemOffPercentDialogText.length(), itemOffPercentDialogTextBounds);
                canvas.translate(baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 328), baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 178));
                canvas.rotate(-27, 0, 0);
                canvas.drawText(offPercent, -itemOffPercentDialogTextBounds.width() / 2, itemOffPercentDialogTextBounds.height() / 2 - itemOffPercentDialogTextBounds.bottom, itemOffPercentTextPaint);
                canvas.restore();

                canvas.save();
                String itemOffTimeDialogText = offTime;
                Rect itemOffTimeDialogTextBounds = new Rect();
                itemOffTimeTextPaint.getTextBounds(itemOffTimeDialogText, 0, itemOffTimeDialogText.length(), itemOffTimeDialogTextBounds);
                canvas.translate(baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 336), baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 198));
                canvas.rotate(-27, 0, 0);
                canvas.drawText(offTime, -itemOffTimeDialogTextBounds.width() / 2, itemOffTimeDialogTextBounds.height() / 2 - itemOffTimeDialogTextBounds.bottom, itemOffTimeTextPaint);
                canvas.restore();

                canvas.save();
                String itemOldPriceDialogText = oldPrice;
                Rect itemOldPriceDialogTextBounds = new Rect();
                itemOldPriceTextPaint.getTextBounds(itemOldPriceDialogText, 0, itemOldPriceDialogText.length(), itemOldPriceDialogTextBounds);
                canvas.translate(baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 244), baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 147));
                canvas.rotate(7, 0, 0);
                canvas.drawText(oldPrice, -itemOldPriceDialogTextBounds.width() / 2, itemOldPriceDialogTextBounds.height() / 2 - itemOldPriceDialogTextBounds.bottom, itemOldPriceTextPaint);
                canvas.restore();

                canvas.save();
                canvas.translate(baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 244), baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 148));
                canvas.rotate(7, 0, 0);
                canvas.drawBitmap(offLine, -offLine.getWidth() / 2, -offLine.getHeight() / 2, bitmapPaint);
                canvas.restore();
            } else {
                // Only the local price changes on this frame; the JSON is rewritten so the offer
                // is gone from the next frame onward.
                price = oldPrice;
                itemJsonObject.put("off", "false");
                itemJsonObject.put("price", itemJsonObject.getString("oldPrice"));
                itemJsonObject.put("sku", itemJsonObject.getString("oldSku"));
            }
        }

        String itemTitleDialogText = itemTitle;
        Rect itemTitleDialogTextBounds = new Rect();
        itemTitleTextPaint.getTextBounds(itemTitleDialogText, 0, itemTitleDialogText.length(), itemTitleDialogTextBounds);
        float itemTitleTitleFillX = baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 342) - itemTitleDialogTextBounds.width() / 2;
        float itemTitleTitleFillY = baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 39) + itemTitleDialogTextBounds.height() / 2 - itemTitleDialogTextBounds.bottom;
        canvas.drawText(itemTitleDialogText, itemTitleTitleFillX, itemTitleTitleFillY, itemTitleTextPaint);

        String itemLine1DialogText = line1;
        Rect itemLine1DialogTextBounds = new Rect();
        itemLineTextPaint.getTextBounds(itemLine1DialogText, 0, itemLine1DialogText.length(), itemLine1DialogTextBounds);
        // Lines are right-aligned at 441 units by subtracting the full text width, which suits
        // right-to-left text.
        float itemLine1Line1FillX = baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 441) - itemLine1DialogTextBounds.width();
        float itemLine1Line1FillY = baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 84) + itemLine1DialogTextBounds.height() / 2 - itemLine1DialogTextBounds.bottom;
        canvas.drawText(itemLine1DialogText, itemLine1Line1FillX, itemLine1Line1FillY, itemLineTextPaint);

        String itemLine2DialogText = line2;
        Rect itemLine2DialogTextBounds = new Rect();
        itemLineTextPaint.getTextBounds(itemLine2DialogText, 0, itemLine2DialogText.length(), itemLine2DialogTextBounds);
        float itemLine2Line2FillX = baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 441) - itemLine2DialogTextBounds.width();
        float itemLine2Line2FillY = baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 112) + itemLine2DialogTextBounds.height() / 2 - itemLine2DialogTextBounds.bottom;
        canvas.drawText(itemLine2DialogText, itemLine2Line2FillX, itemLine2Line2FillY, itemLineTextPaint);

        String itemLine3DialogText = line3;
        Rect itemLine3DialogTextBounds = new Rect();
        itemLineTextPaint.getTextBounds(itemLine3DialogText, 0, itemLine3DialogText.length(), itemLine3DialogTextBounds);
        float itemLine3Line3FillX = baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 441) - itemLine3DialogTextBounds.width();
        float itemLine3Line3FillY = baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 141) + itemLine3DialogTextBounds.height() / 2 - itemLine3DialogTextBounds.bottom;
        canvas.drawText(itemLine3DialogText, itemLine3Line3FillX, itemLine3Line3FillY, itemLineTextPaint);

        String itemDimondsDialogText = dimonds;
        Rect itemDimondsDialogTextBounds = new Rect();
        itemDimondTextPaint.getTextBounds(itemDimondsDialogText, 0, itemDimondsDialogText.length(), itemDimondsDialogTextBounds);
        float itemDimondsDimondsFillX = baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 28) - itemDimondsDialogTextBounds.width() / 2;
        float itemDimondsDimondsFillY = baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 146) + itemDimondsDialogTextBounds.height() / 2 - itemDimondsDialogTextBounds.bottom;
        canvas.drawText(itemDimondsDialogText, itemDimondsDimondsFillX, itemDimondsDimondsFillY, itemDimondTextPaint);

        canvas.save();
        String itemPriceDialogText = price;
        Rect itemPriceDialogTextBounds = new Rect();
        itemSuperPriceTextPaint.getTextBounds(itemPriceDialogText, 0, itemPriceDialogText.length(), itemPriceDialogTextBounds);
        canvas.translate(baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 235), baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 171));
        canvas.rotate(7, 0, 0);
        canvas.drawText(price, -itemPriceDialogTextBounds.width() / 2, itemPriceDialogTextBounds.height() / 2 - itemPriceDialogTextBounds.bottom, itemSuperPriceTextPaint);
        canvas.restore();

    }

    /**
     * Draws a regular card's coin amount centred at 168 units and its price centred at 103 units;
     * the coin baseline works out to baseY + 30 + height/2 - bottom, the same vertical centring
     * used for the other texts.
     */
    public void addDataToTopItemShop(Canvas canvas, float baseX, float baseY, JSONObject itemJsonObject) throws JSONException {
        String itemCoins = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(itemJsonObject.getString("coins")));
        String itemPrice = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(itemJsonObject.getString("price")));

        String itemCoinsDialogText = itemCoins;
        Rect itemCoinsDialogTextBounds = new Rect();
        itemCoinsTextPaint.getTextBounds(itemCoinsDialogText, 0, itemCoinsDialogText.length(), itemCoinsDialogTextBounds);
        float itemCoinsTitleFillX = baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 168) - itemCoinsDialogTextBounds.width() / 2;
        float itemCoinsTitleFillY = baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 30) - itemCoinsDialogTextBounds.height() / 2 - itemCoinsDialogTextBounds.bottom + itemCoinsDialogTextBounds.height();
        canvas.drawText(itemCoinsDialogText, itemCoinsTitleFillX, itemCoinsTitleFillY, itemCoinsTextPaint);

        String itemPriceDialogText = itemPrice;
        Rect itemPriceDialogTextBounds = new Rect();
        itemPriceTextPaint.getTextBounds(itemPriceDialogText, 0, itemPriceDialogText.length(), itemPriceDialogTextBounds);
        float itemPriceTitleFillX = baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 103) - itemPriceDialogTextBounds.width() / 2;
        float itemPriceTitleFillY = baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 123) + itemPriceDialogTextBounds.height() / 2 - itemPriceDialogTextBounds.bottom;
        canvas.drawText(itemPriceDialogText, itemPriceTitleFillX, itemPriceTitleFillY, itemPriceTextPaint);
    }

    /**
     * Middle cards add a free-bonus value left-aligned at 122 units and its label right-aligned at
     * 205 units; both middle slots must carry freeVal and freeTitle.
     */
    public void addDataToMiddleItemShop(Canvas canvas, float baseX, float baseY, JSONObject itemJsonObject) throws JSONException {
        String itemCoins = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(itemJsonObject.getString("coins")));
        String itemPrice = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(itemJsonObject.getString("price")));
        String itemFreeVal = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(itemJsonObject.getString("freeVal")));
        String itemFreeTitle = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(itemJsonObject.getString("freeTitle")));

        String itemCoinsDialogText = itemCoins;
        Rect itemCoinsDialogTextBounds = new Rect();
        itemCoinsTextPaint.getTextBounds(itemCoinsDialogText, 0, itemCoinsDialogText.length(), itemCoinsDialogTextBounds);
        float itemCoinsTitleFillX = baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 169) - itemCoinsDialogTextBounds.width() / 2;
        float itemCoinsTitleFillY = baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 30) + itemCoinsDialogTextBounds.height() / 2 - itemCoinsDialogTextBounds.bottom;
        canvas.drawText(itemCoinsDialogText, itemCoinsTitleFillX, itemCoinsTitleFillY, itemCoinsTextPaint);

        String itemFreeValDialogText = itemFreeVal;
        Rect itemFreeValDialogTextBounds = new Rect();
        itemFreeValTextPaint.getTextBounds(itemFreeValDialogText, 0, itemFreeValDialogText.length(), itemFreeValDialogTextBounds);
        float itemFreeValTitleFillX = baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 122);
        float itemFreeValTitleFillY = baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 56) + itemFreeValDialogTextBounds.height() / 2 - itemFreeValDialogTextBounds.bottom;
        canvas.drawText(itemFreeValDialogText, itemFreeValTitleFillX, itemFreeValTitleFillY, itemFreeValTextPaint);

        String itemFreeTitleDialogText = itemFreeTitle;
        Rect itemFreeTitleDialogTextBounds = new Rect();
        itemFreeTitleTextPaint.getTextBounds(itemFreeTitleDialogText, 0, itemFreeTitleDialogText.length(), itemFreeTitleDialogTextBounds);
        float itemFreeTitleTitleFillX = baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 205) - itemFreeTitleDialogTextBounds.width();
        float itemFreeTitleTitleFillY = baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 58) + itemFreeTitleDialogTextBounds.height() / 2 - itemFreeTitleDialogTextBounds.bottom;
        canvas.drawText(itemFreeTitleDialogText, itemFreeTitleTitleFillX, itemFreeTitleTitleFillY, itemFreeTitleTextPaint);

        String itemPriceDialogText = itemPrice;
        Rect itemPriceDialogTextBounds = new Rect();
        itemPriceTextPaint.getTextBounds(itemPriceDialogText, 0, itemPriceDialogText.length(), itemPriceDialogTextBounds);
        float itemPriceTitleFillX = baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 103) - itemPriceDialogTextBounds.width() / 2;
        float itemPriceTitleFillY = baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 123) - itemPriceDialogTextBounds.height() / 2 - itemPriceDialogTextBounds.bottom + itemPriceDialogTextBounds.height();
        canvas.drawText(itemPriceDialogText, itemPriceTitleFillX, itemPriceTitleFillY, itemPriceTextPaint);
    }

    /**
     * Draws the ribbon image 38 units above the card and centres headerText on it.
     */
    public void addHeaderToMiddleItemShop(Canvas canvas, float baseX, float baseY, JSONObject itemJsonObject) throws JSONException {
        String headerText = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(itemJsonObject.getString("headerText")));

        canvas.drawBitmap(middleCoinHeaderItem, baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 0), baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -38), bitmapPaint);
        String itemHeaderDialogText = headerText;
        Rect itemHeaderDialogTextBounds = new Rect();
        itemHeaderTextPaint.getTextBounds(itemHeaderDialogText, 0, itemHeaderDialogText.length(), itemHeaderDialogTextBounds);
        float itemHeaderTitleFillX = baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 83) - itemHeaderDialogTextBounds.width() / 2;
        float itemHeaderTitleFillY = baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, -9) + itemHeaderDialogTextBounds.height() / 2 - itemHeaderDialogTextBounds.bottom;
        canvas.drawText(itemHeaderDialogText, itemHeaderTitleFillX, itemHeaderTitleFillY, itemHeaderTextPaint);
    }

    /**
     * Converts an offer's remaining milliseconds, as sent by the server, to HH:MM:SS after
     * subtracting the time since the shop data arrived; a negative remainder returns "finish",
     * while exactly 0 still shows 00:00:00. Hours are not wrapped, so 100 hours prints three
     * digits. Trace: offTime 3723000 read 1000 ms after arrival leaves 3722000 ms, i.e. 3722 s:
     * seconds 2, minutes 62 % 60 = 2, hours 1, giving "01:02:02".
     */
    public String offMilisToOffTimeConvert(String offTimeMilis) {
        Long offTimeInLong = Long.parseLong(offTimeMilis);
        long timePassedMilis = System.currentTimeMillis() - timeShopInfoReceived;
        offTimeInLong = offTimeInLong - timePassedMilis;
        String offText;
        if (offTimeInLong < 0) {
            offText = "finish";
        } else {
            long seconds = (offTimeInLong / 1000) % 60;
            long minutes = ((offTimeInLong / 1000) - seconds) / 60;
            minutes = minutes % 60;
            long hours = (((offTimeInLong / 1000) - seconds) / 60 - minutes) / 60;
            offText = ((hours > 9) ? (hours + "") : ("0" + hours)) + ":" + ((minutes > 9) ? (minutes + "") : ("0" + minutes)) + ":" + ((seconds > 9) ? (seconds + "") : ("0" + seconds));
        }

        return offText;
    }

    /**
     * Adds the offer overlay to a regular card: old price with a strike line, the badge, and the
     * tilted percent and countdown. An expired offer draws nothing and rewrites the slot's off,
     * price and sku to the pre-offer values; onDraw calls this before the slot text, so the same
     * frame already shows the pre-offer price.
     */
    public void addOffToRegItemShop(Canvas canvas, float baseX, float baseY, JSONObject itemJsonObject) throws JSONException {
        String oldPrice = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(itemJsonObject.getString("oldPrice")));
        String offPercent = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(itemJsonObject.getString("offPercent")));
        String offTimeMilis = LoadFonts.replaceAraJozChars(LoadFonts.englishNumToPersian(itemJsonObject.getString("offTime")));
        String offTime = offMilisToOffTimeConvert(offTimeMilis);

        if (!offTime.equals("finish")) {
            String itemOldPriceDialogText = oldPrice;
            Rect itemOldPriceDialogTextBounds = new Rect();
            itemOldPriceTextPaint.getTextBounds(itemOldPriceDialogText, 0, itemOldPriceDialogText.length(), itemOldPriceDialogTextBounds);
            float itemOldPriceTitleFillX = baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 105) - itemOldPriceDialogTextBounds.width() / 2;
            float itemOldPriceTitleFillY = baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 102) + itemOldPriceDialogTextBounds.height() / 2 - itemOldPriceDialogTextBounds.bottom;
            canvas.drawText(itemOldPriceDialogText, itemOldPriceTitleFillX, itemOldPriceTitleFillY, itemOldPriceTextPaint);

            canvas.drawBitmap(offLine, baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 78), baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 101), bitmapPaint);
            canvas.drawBitmap(offBg, baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 152), baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 94), bitmapPaint);

            canvas.save();
            String itemOffPercentDialogText = offPercent;
            Rect itemOffPercentDialogTextBounds = new Rect();
            itemOffPercentTextPaint.getTextBounds(itemOffPercentDialogText, 0, itemOffPercentDialogText.length(), itemOffPercentDialogTextBounds);
            canvas.translate(baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 194), baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 120));
            canvas.rotate(-27, 0, 0);
            canvas.drawText(offPercent, -itemOffPercentDialogTextBounds.width() / 2, itemOffPercentDialogTextBounds.height() / 2 - itemOffPercentDialogTextBounds.bottom, itemOffPercentTextPaint);
            canvas.restore();

            canvas.save();
            String itemOffTimeDialogText = offTime;
            Rect itemOffTimeDialogTextBounds = new Rect();
            itemOffTimeTextPaint.getTextBounds(itemOffTimeDialogText, 0, itemOffTimeDialogText.length(), itemOffTimeDialogTextBounds);
            canvas.translate(baseX + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 203), baseY + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 142));
            canvas.rotate(-27, 0, 0);
            canvas.drawText(offTime, -itemOffTimeDialogTextBounds.width() / 2, itemOffTimeDialogTextBounds.height() / 2 - itemOffTimeDialogTextBounds.bottom, itemOffTimeTextPaint);
            canvas.restore();
        } else {
            itemJsonObject.put("off", "false");
            itemJsonObject.put("price", itemJsonObject.getString("oldPrice"));
            itemJsonObject.put("sku", itemJsonObject.getString("oldSku"));
        }
    }

    /**
     * Starts a market purchase for a slot's SKU; EDIT mode ignores taps. Outside EDIT, touch is
     * only turned on by normalMode or the end of a coin animation, both reached after runBazaar
     * has created mHelper, so the helper exists when a tap arrives here. The result is delivered
     * to mPurchaseFinishedListener.
     */
    public void purchaseSku(String sku) {
        if (mainActivity.appMode != GameSplashActivity.EDIT.intValue()) {
            try {
                JSONObject eventData = new JSONObject();
                eventData.put("sku", sku);
                new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "purchaseSku", eventData.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            showLoading("اتصال به " + getMarketName() + " ...");
            mHelper.launchPurchaseFlow(mainActivity, sku, RC_REQUEST, mPurchaseFinishedListener, developerPayload);
        }
    }

    /**
     * Two-phase tap: ACTION_DOWN records which control is under the finger and redraws, showing
     * the pressed back button; ACTION_UP runs at most one action, checking back first, and only if
     * the finger is still on the same control. Returns true for every event so the view keeps
     * receiving the gesture even while touch is blocked.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        if (isTouchActive) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isOnBackButton = isOnBackButton(x, y);
                    isOnTopLeftButton = isOnTopLeftButton(x, y);
                    isOnTopRightButton = isOnTopRightButton(x, y);
                    isOnMiddleLeftButton = isOnMiddleLeftButton(x, y);
                    isOnMiddleRightButton = isOnMiddleRightButton(x, y);
                    isOnSuperButton = isOnSuperButton(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    // The back flag stays set, and onDraw uses it once the exit fade reaches full
                    // black to call returnToBeforeShop; in EDIT mode the tap only redraws.
                    if (isOnBackButton && isOnBackButton(x, y)) {
                        if (mainActivity.appMode != GameSplashActivity.EDIT.intValue()) {
                            isTouchActive = false;
                            da = -MainMenuView.FADE_STEP;
                            alpha = 0;
                            try {
                                JSONObject eventData = new JSONObject();
                                new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "back", eventData.toString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        invalidate();
                    } else if (isOnTopLeftButton && isOnTopLeftButton(x, y)) {
                        try {
                            purchaseSku(shopJsonData.getJSONObject("topLeft").getString("sku"));
                            invalidate();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (isOnTopRightButton && isOnTopRightButton(x, y)) {
                        try {
                            purchaseSku(shopJsonData.getJSONObject("topRight").getString("sku"));
                            invalidate();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (isOnMiddleLeftButton && isOnMiddleLeftButton(x, y)) {
                        try {
                            purchaseSku(shopJsonData.getJSONObject("middleLeft").getString("sku"));
                            invalidate();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (isOnMiddleRightButton && isOnMiddleRightButton(x, y)) {
                        try {
                            purchaseSku(shopJsonData.getJSONObject("middleRight").getString("sku"));
                            invalidate();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (isOnSuperButton && isOnSuperButton(x, y)) {
                        try {
                            purchaseSku(shopJsonData.getJSONObject("super").getString("sku"));
                            invalidate();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Lifting the finger away from the pressed control cancels every pressed
                        // flag.
                        isOnBackButton = false;
                        isOnTopLeftButton = false;
                        isOnTopRightButton = false;
                        isOnMiddleLeftButton = false;
                        isOnMiddleRightButton = false;
                        isOnSuperButton = false;
                        invalidate();
                    }

                    break;
            }

        }
        return true;
    }

    /**
     * Opens the shop for use: SUCCESS mode hides the overlays and touch is enabled.
     */
    public void normalMode() {
        shopMode = SUCCESS;
        isTouchActive = true;

        try {
            JSONObject eventData = new JSONObject();
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "normalMode", eventData.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back key handling has three outcomes: with an error dialog showing after the startup check,
     * the dialog closes and the shop reopens; with one showing before the check finished, the
     * dialog closes and the shop fades out; with no dialog, the shop fades out. The fade-outs set
     * isOnReturnButton so onDraw calls returnToBeforeShop at full black.
     */
    public void onBackPressed() {
        if (errorDialogRankView != null && errorDialogRankView.getParent() != null) {
            if (isFirstCheckFinished) {
                normalMode();
                mainActivity.getViewRoot().removeView(errorDialogRankView);
                try {
                    JSONObject eventData = new JSONObject();
                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "dialogBackNormal", eventData.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject eventData = new JSONObject();
                    new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "dialogBackMenu", eventData.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mainActivity.getViewRoot().removeView(errorDialogRankView);
                isOnReturnButton = true;
                isTouchActive = false;
                da = -MainMenuView.FADE_STEP;
                alpha = 0;
            }
        } else {
            try {
                JSONObject eventData = new JSONObject();
                new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "backView", eventData.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            isOnReturnButton = true;
            isTouchActive = false;
            da = -MainMenuView.FADE_STEP;
            alpha = 0;
        }
    }

    /**
     * Hit tests use half-open rectangles from the last drawn position and the bitmap size, so the
     * right and bottom edges fall outside; the two middle slots share middleCoinItem's size.
     */
    public boolean isOnBackButton(float x, float y) {
        return (x >= backButtonX && x < backButtonX + shopBackAct.getWidth() && y >= backButtonY && y < backButtonY + shopBackAct.getHeight());
    }

    public boolean isOnTopLeftButton(float x, float y) {
        return (x >= topLeftItemX && x < topLeftItemX + topLeftCoinItem.getWidth() && y >= topLeftItemY && y < topLeftItemY + topLeftCoinItem.getHeight());
    }

    public boolean isOnTopRightButton(float x, float y) {
        return (x >= topRightItemX && x < topRightItemX + topRightCoinItem.getWidth() && y >= topRightItemY && y < topRightItemY + topRightCoinItem.getHeight());
    }

    public boolean isOnMiddleLeftButton(float x, float y) {
        return (x >= middleLeftItemX && x < middleLeftItemX + middleCoinItem.getWidth() && y >= middleLeftItemY && y < middleLeftItemY + middleCoinItem.getHeight());
    }

    public boolean isOnMiddleRightButton(float x, float y) {
        return (x >= middleRightItemX && x < middleRightItemX + middleCoinItem.getWidth() && y >= middleRightItemY && y < middleRightItemY + middleCoinItem.getHeight());
    }

    public boolean isOnSuperButton(float x, float y) {
        return (x >= superItemX && x < superItemX + superCoinItem.getWidth() && y >= superItemY && y < superItemY + superCoinItem.getHeight());
    }


    /**
     * Recycles the scaled bitmaps when the view leaves the window and nulls the fields, then
     * requests a garbage collection; since onDraw draws these fields, the view is not meant to be
     * drawn again afterwards.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (coinCircleActive != null) {
            coinCircleActive.recycle();
            coinCircleActive = null;
        }
        if (transCircle != null) {
            transCircle.recycle();
            transCircle = null;
        }
        if (coinCircle != null) {
            coinCircle.recycle();
            coinCircle = null;
        }
        if (numBgCircleLong != null) {
            numBgCircleLong.recycle();
            numBgCircleLong = null;
        }
        if (shopBgBitmap != null) {
            shopBgBitmap.recycle();
            shopBgBitmap = null;
        }
        if (topLeftCoinItem != null) {
            topLeftCoinItem.recycle();
            topLeftCoinItem = null;
        }
        if (topRightCoinItem != null) {
            topRightCoinItem.recycle();
            topRightCoinItem = null;
        }
        if (middleCoinItem != null) {
            middleCoinItem.recycle();
            middleCoinItem = null;
        }
        if (middleCoinHeaderItem != null) {
            middleCoinHeaderItem.recycle();
            middleCoinHeaderItem = null;
        }
        if (superCoinItem != null) {
            superCoinItem.recycle();
            superCoinItem = null;
        }

        if (textPlace != null) {
            textPlace.recycle();
            textPlace = null;
        }
        if (offBg != null) {
            offBg.recycle();
            offBg = null;
        }
        if (shopTitle != null) {
            shopTitle.recycle();
            shopTitle = null;
        }
        if (shopBackAct != null) {
            shopBackAct.recycle();
            shopBackAct = null;
        }
        if (shopBackDeact != null) {
            shopBackDeact.recycle();
            shopBackDeact = null;
        }
        if (offLine != null) {
            offLine.recycle();
            offLine = null;
        }
        if (loadingWheel != null) {
            loadingWheel.recycle();
            loadingWheel = null;
        }
        if (dimondReward != null) {
            dimondReward.recycle();
            dimondReward = null;
        }
        System.gc();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false.
     */
    private boolean appInstalled(String uri) {
        PackageManager pm = mainActivity.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installed = false;
        }
        return installed;
    }

    /**
     * Adds the super pack's diamonds through the server. It proceeds only when the package named
     * by RankApiMethods.wisdomLandPackage is installed and a user DB id exists; otherwise it shows
     * an E1 dialog. Success starts the reward animation by setting rewardAnimTimer to 0 and calls
     * startMpReward; errors, including exceptions as E2, show a dialog whose retry removes it and
     * calls this method again with the same purchase.
     */
    public void addSuperDimonds(Purchase purchase) {
        showLoading("افزودن الماس ها");

        if (appInstalled(RankApiMethods.wisdomLandPackage) && GetDeviceCode.getUserDbId(mainActivity) != null) {
            rankApiMethods.AddSuperDimonds(purchase, new AddSuperDimondsListener() {
                @Override
                public void onSuccess(int addedDimonds) {
                    mainActivity.getViewRoot().removeView(loadingDialogRankView);
                    // Setting 0 rather than -1 makes onDraw start the reward animation on the next
                    // frame.
                    rewardAnimTimer = 0;
                    mainActivity.startMpReward();

                    try {
                        JSONObject eventData = new JSONObject();
                        eventData.put("result", "success");
                        new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "AddSuperDimondsResult", eventData.toString()));
                    } catch (Exception e) {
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
                    ErrorObject errorObject = new ErrorObject("خطا در برقراری ارتباط، اتصال اینترنت خود را بررسی کنید.", "E2", false, true, false);
                    errorObject.setException(exception);
                    handleError(errorObject);
                }

                public void handleError(ErrorObject errorObject) {
                    mainActivity.getViewRoot().removeView(loadingDialogRankView);
                    if (!errorObject.getCode().equals("")) {
                        try {
                            JSONObject eventData = new JSONObject();
                            eventData.put("result", "error");
                            eventData.put("code", errorObject.getCode());
                            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "AddSuperDimondsResult", eventData.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
                            addSuperDimonds(purchase);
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
            mainActivity.getViewRoot().removeView(loadingDialogRankView);

            ErrorObject errorObject = new ErrorObject("برای دریافت الماس های اضافی باید به سرزمین دانایی سر زده باشید، با پشتیبانی تماس بگیرید تا الماس ها دستی به حساب شما اضافه شوند.", "E1", false, false, false);

            errorDialogRankView = new ErrorDialogRankView(mainActivity);
            mainActivity.getViewRoot().addView(errorDialogRankView);
            errorDialogRankView.getLayoutParams().width = mainActivity.panelWidth;
            errorDialogRankView.getLayoutParams().height = mainActivity.panelHeight;
            errorDialogRankView.setX(0);
            errorDialogRankView.setY(0);

            try {
                JSONObject eventData = new JSONObject();
                eventData.put("result", "error");
                eventData.put("code", errorObject.getCode());
                new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainShopView", "addSuperDimondsResult", eventData.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            errorDialogRankView.setErrorObject(errorObject, new ErrorDialogListener() {
                @Override
                public void onRetry() {
                    mainActivity.getViewRoot().removeView(errorDialogRankView);
                    addSuperDimonds(purchase);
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
     * Adds two tappable marker images over the shop. The top-right one opens a confirmation screen
     * with a fixed title and description; the top-left one opens the colour screen with the
     * current hues. Both use implicit intent actions and request code 65, whose result
     * onActivityResult applies.
     */
    public void addMarkers() {
        ImageView categoriesMarker = new ImageView(mainActivity);
        categoriesMarker.setImageResource(R.drawable.marker_top_right);
        mainActivity.getViewRoot().addView(categoriesMarker);
        categoriesMarker.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80);
        categoriesMarker.getLayoutParams().width = categoriesMarker.getLayoutParams().height;
        categoriesMarker.setX(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 415));
        categoriesMarker.setY(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 202));
        categoriesMarker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "قیمت بسته ها");
                    jsonObject.put("desc", "قیمت بسته ها را بعدا از طریق پنل مارکت می توانید تعیین کنید و حتی هر زمان خواستید، تغییر بدهید.");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.component.confirm.PrivacyConfirmComponent");
                i.putExtra("data", jsonObject.toString());
                mainActivity.startActivityForResult(i, 65);
            }
        });
        ImageView colorFilter = new ImageView(mainActivity);
        colorFilter.setImageResource(R.drawable.marker_top_left);
        mainActivity.getViewRoot().addView(colorFilter);
        colorFilter.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80);
        colorFilter.getLayoutParams().width = colorFilter.getLayoutParams().height;
        colorFilter.setX(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 39));
        colorFilter.setY(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 81));
        colorFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("bg", shopBgHue);
                    jsonObject.put("button", buttonBgHue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.shop.ComponentShopColors");
                i.putExtra("data", jsonObject.toString());
                mainActivity.startActivityForResult(i, 65);
            }
        });
    }

    /**
     * For RESULT_OK with request code 65, reads the returned "bg" and "button" hues, swaps the
     * colour filters so the next frame uses them, and saves both to dataRegister in every app
     * mode. A result without those integer keys throws JSONException, which is printed, and the
     * paint filters and stored values are then left unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String resultData = data.getExtras().getString("data");
            if (requestCode == 65) {
                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    shopBgHue = jsonObject.getInt("bg");
                    buttonBgHue = jsonObject.getInt("button");
                    bgBitmapPaintHue.setColorFilter(BitmapColor.adjustHue(shopBgHue));
                    buttonBitmapPaintHue.setColorFilter(BitmapColor.adjustHue(buttonBgHue));
                    mainActivity.dataRegister.storeItForMe("shop_bg_hue", "" + shopBgHue);
                    mainActivity.dataRegister.storeItForMe("shop_button_hue", "" + buttonBgHue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
