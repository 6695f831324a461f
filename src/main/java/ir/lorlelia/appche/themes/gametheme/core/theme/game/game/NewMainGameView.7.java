package ir.lorlelia.appche.themes.gametheme.core.theme.game.game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.app.GameApplication;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.build.TextHelper;
import ir.lorlelia.appche.themes.gametheme.core.build.ByteArrayWrapper;
import ir.lorlelia.appche.themes.gametheme.core.build.CipherStageThree;
import ir.lorlelia.appche.themes.gametheme.core.build.CodeGenerator;
import ir.lorlelia.appche.themes.gametheme.core.build.CipherStageFour;
import ir.lorlelia.appche.themes.gametheme.core.build.Codec;
import ir.lorlelia.appche.themes.gametheme.core.data.GameConstantParams;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.RequestServer;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.ServerResultListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;
import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellRewardListener;
import ir.tapsell.sdk.TapsellShowOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMainGameView extends View {

    private Bitmap appcheBanner;
    private TextView help4LoadingText;
    private float plusX, plusY;
    private AbsoluteLayout loadingHover;
    private Bitmap plusChoiceBitmap;
    String toastText;
    private float coinBgX, coinBgY, help1X, help1Y, videoBgX, videoBgY;


    boolean isOnHelp1Button = false;
    boolean isOnCoinsButton = false;
    boolean isOnVideoButton = false;
    boolean isOnPlusButton = false;
    boolean isOnAppcheBannerButton = false;
    TotalBaseActivity mainActivity;
    int coins;
    private Bitmap transCircle;

    public enum AdTypes {BANNER, VIDEO}

    /**
     * Logs a "video" event with the coin balance at request time, then asks for a rewarded video.
     * A failure while logging is only printed, so the ad request still goes ahead.
     */
    private void doTapsell() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("coins", coins);
            new UserDataStore(mainActivity).storeEvent(new AppEvent(mainActivity, "NewMainGameView", "video", jsonObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        TapsellAdRequestOptions tapsellAdRequestOptions = new TapsellAdRequestOptions();
        tapsellAdRequestOptions.setCacheType(2);

        // The reward listener is registered before the request so it is in place when the ad
        // finishes. It only sets toastText and updates coins. The toast itself is shown later, in
        // onClosed, so that message depends on this callback having run first.
        Tapsell.setRewardListener(new TapsellRewardListener() {
            @Override
            public void onAdShowFinished(TapsellAd ad, boolean completed) {

                // Coins are granted only for a rewarded ad that was watched to the end. Any other
                // outcome just changes the message.
                if (ad.isRewardedAd() && completed) {
                    toastText = "شما " + GameConstantParams.VIDEO_GAME_COIN_REWARD + " سکه هدیه گرفتید :) ";
                    coins += GameConstantParams.VIDEO_GAME_COIN_REWARD;
                    // Only release mode reports the reward to the server. Non-release builds keep
                    // the coin count locally.
                    if (mainActivity.appMode == TotalBaseActivity.RELEASE) {
                        serverHandleAdEvent(AdTypes.VIDEO);
                    }
                    // The balance is written to the store that matches appMode. Release and
                    // non-release balances never share a store.
                    if (mainActivity.appMode != TotalBaseActivity.RELEASE) {
                        mainActivity.dataRegister.storeItForMe("coins", "" + coins);
                    } else {
                        mainActivity.dataReleaseRegister.storeItForMe("coins", "" + coins);
                    }
                } else {
                    toastText = "برای دریافت سکه لازم است ویدیو را کامل مشاهده کنید.";
                }

            }
        });

        // Each callback sets toastText and then posts a toast through runOnUiThread, since the
        // toast must be shown on the UI thread.
        Tapsell.requestAd(mainActivity, GameApplication.getVideoTablighgahStandard(mainActivity), tapsellAdRequestOptions
                , new TapsellAdRequestListener() {
                    @Override
                    public void onError(String s) {
                        toastText = "خطا در دریافت تبلیغ : " + s;
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast toast = Toast.makeText(mainActivity, toastText, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                                toast.show();
                            }
                        });
                    }

                    @Override
                    public void onAdAvailable(TapsellAd tapsellAd) {
                        tapsellAd.show(mainActivity, new TapsellShowOptions(), new TapsellAdShowListener() {
                            @Override
                            public void onOpened(TapsellAd ad) {

                            }

                            @Override
                            public void onClosed(TapsellAd ad) {
                                mainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast toast = Toast.makeText(mainActivity, toastText, Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                                        toast.show();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onNoAdAvailable() {
                        toastText = "در حال حاضر تبلیغی موجود نیست";
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast toast = Toast.makeText(mainActivity, toastText, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                                toast.show();
                            }
                        });
                    }

                    @Override
                    public void onNoNetwork() {
                        toastText = "دسترسی به اینترنت خود را بررسی کنید";
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast toast = Toast.makeText(mainActivity, toastText, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                                toast.show();
                            }
                        });
                    }

                    @Override
                    public void onExpiring(TapsellAd ad) {
                    }
                });
    }

    /**
     * The app id is registered with the server once. After that it is read back from
     * AdInfoPreferences, so later ad events skip the registration call.
     */
    private void serverHandleAdEvent(AdTypes adTypes) {
        String appId = AdInfoPreferences.getAdAppId(mainActivity);
        if (appId == null) {
            serverAddGetApp(adTypes);
        } else {
            serverLogAd(appId, adTypes);
        }
    }


    /**
     * Registers the app and stores the returned id. It then logs the pending ad event with that
     * id. An "ERROR" status, a JSON parse failure or a network exception leaves no id stored, so
     * the next ad event tries to register again.
     */
    private void serverAddGetApp(final AdTypes adTypes) {

        HashMap<String, String> postParams = new HashMap<>();
        postParams.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PUVFWWJ2Tjppck5Paz4=")))))), mainActivity.getPackageName());
        postParams.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PXRWX2k6Xk9iPg==")))))), CodeGenerator.getDeviceCode(mainActivity));
        postParams.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))), "" + CodeGenerator.getVersionCode(mainActivity));
        postParams.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PT1eOmk+")))))), CodeGenerator.generateCode());
        new RequestServer.ServerConnectAsync(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PX9wT2t9SVBrSlpfWX5AdWJ9dE1iSkHCgWt4SmBZdHA6YX9KYFl+UWBpfVl2a3BWUGx4UjpUfndMazhaUGk+"))))))
                , postParams
                , new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("SUCCESS")) {
                        String appId = jsonObject.getString(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PUVZX1t/SmBhPg==")))))));

                        // The id is stored before serverLogAd runs, so a repeat event in
                        // serverHandleAdEvent goes straight to logging.
                        AdInfoPreferences.storeAdAppId(mainActivity, appId);
                        serverLogAd(appId, adTypes);
                    } else if (status.equals("ERROR")) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
            }
        }
        ).execute();

    }

    /**
     * Sends one ad event, using the enum constant name as the ad type. The reply is parsed but
     * changes no state here.
     */
    private void serverLogAd(String appId, final AdTypes adTypes) {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PUVZX1t/SmBhPg==")))))), appId);
        postParams.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PXRKYG1dWl9hPg==")))))), adTypes.name());
        postParams.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PXRWX2k6Xk9iPg==")))))), CodeGenerator.getDeviceCode(mainActivity));
        postParams.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))), "" + CodeGenerator.getVersionCode(mainActivity));
        postParams.put(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PT1eOmk+")))))), CodeGenerator.generateCode());
        new RequestServer.ServerConnectAsync(new Codec().decodeBase64(new TextHelper().reverse2(new CipherStageThree().teat(new CipherStageFour().rp4(new ByteArrayWrapper().wrap(new Codec().decodeBase64("PX9wT2t9WV9ZdkFPXH5AdWJ9dE1iSkHCgWt4SmBZdHA6YX9KYFl+UWBpfVl2a3BWUGx4UjpUfndMazhaUGk+"))))))
                , postParams
                , new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("SUCCESS")) {


                    } else if (status.equals("ERROR")) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
            }
        }
        ).execute();

    }

    /**
     * The market picker panel is added to the view root before the installed markets are checked.
     * When only one path applies it is hidden again, so the panel is shown only when both markets
     * are installed.
     */
    public void openAppche() {
        final AbsoluteLayout marketsBg = new AbsoluteLayout(mainActivity);
        marketsBg.setBackgroundColor(Color.parseColor("#ffffff"));
        mainActivity.viewRoot.addView(marketsBg);
        marketsBg.getLayoutParams().width = mainActivity.panelWidth;
        marketsBg.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 150f);
        marketsBg.setX(0f);
        marketsBg.setY(mainActivity.panelHeight - marketsBg.getLayoutParams().height);

        boolean hasBazaar = isPackageInstalled(mainActivity, "com.farsitel.bazaar");
        boolean hasMyket = isPackageInstalled(mainActivity, "ir.mservices.market");

        // When Bazaar is not installed, Myket is opened without checking whether Myket itself is
        // installed.
        if (!hasBazaar) {
            openAppcheMyket();
            marketsBg.setVisibility(View.GONE);
        } else if (!hasMyket) {
            openAppcheBazaar();
            marketsBg.setVisibility(View.GONE);
        } else {
            // Both markets are installed: let the user pick one
            ImageView bazaarImage = new ImageView(mainActivity);
            Glide.with(mainActivity).load(R.drawable.game_about_bazaar).into(bazaarImage);
            marketsBg.addView(bazaarImage);
            // Sizes and offsets scale with the panel height through getPanelHeightInRelation. Both
            // icons use the same 60 size and a gap of 80 from the centre line.
            bazaarImage.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 60f);
            bazaarImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 60f);
            // Bazaar sits right of the centre line and Myket sits left of it. With a panel width
            // of 1000 and a scaled 80 of 100, Bazaar starts at x = 600. Myket starts at 500 -
            // iconWidth - 100.
            bazaarImage.setX(marketsBg.getLayoutParams().width / 2
                    + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80f));
            bazaarImage.setY(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 30f));

            TextView bazaarText = new TextView(mainActivity);
            bazaarText.setTextColor(Color.parseColor("#626778"));
            bazaarText.setText("بازار");
            bazaarText.setTypeface(LoadFonts.sansReg);
            bazaarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25f));
            marketsBg.addView(bazaarText);
            // measure(0, 0) fills in getMeasuredWidth before layout has run. The next line needs
            // that width to centre the label under its icon.
            bazaarText.measure(0, 0);
            bazaarText.setX(bazaarImage.getX() + bazaarImage.getLayoutParams().width / 2 - bazaarText.getMeasuredWidth() / 2);
            bazaarText.setY(bazaarImage.getY() + bazaarImage.getLayoutParams().height
                    + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 3f));

            ImageView myketImage = new ImageView(mainActivity);
            Glide.with(mainActivity).load(R.drawable.game_about_myket).into(myketImage);
            marketsBg.addView(myketImage);
            myketImage.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 60f);
            myketImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 60f);
            myketImage.setX(marketsBg.getLayoutParams().width / 2 - myketImage.getLayoutParams().width
                    - ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 80f));
            myketImage.setY(ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 30f));

            TextView myketText = new TextView(mainActivity);
            myketText.setTextColor(Color.parseColor("#626778"));
            myketText.setText("مایکت");
            myketText.setTypeface(LoadFonts.sansReg);
            myketText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 25f));
            marketsBg.addView(myketText);
            myketText.measure(0, 0);
            myketText.setX(myketImage.getX() + myketImage.getLayoutParams().width / 2 - myketText.getMeasuredWidth() / 2);
            myketText.setY(myketImage.getY() + myketImage.getLayoutParams().height
                    + ScreenController.getPanelHeightInRelation(mainActivity.panelHeight, 3f));

            bazaarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAppcheBazaar();
                    // Picking a market hides the panel rather than removing it from the view root.
                    marketsBg.setVisibility(View.GONE);
                }
            });
            myketImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAppcheMyket();
                    marketsBg.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The package is set on the intent so the market's own app handles the details link and no
     * chooser is shown.
     */
    public void openAppcheBazaar() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("bazaar://details?id=ir.lorlelia.appche"));
        intent.setPackage("com.farsitel.bazaar");
        mainActivity.startActivity(intent);
    }

    public void openAppcheMyket() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("myket://details?id=ir.lorlelia.appche"));
        intent.setPackage("ir.mservices.market");
        mainActivity.startActivity(intent);
    }

    /**
     * Flags of 0 request only the basic package info. A NameNotFoundException is the "not
     * installed" answer.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Uri uriFromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Draws the given layout into a PNG at fileName. The bitmap is sized to the panel, not to the
     * view.
     */
    public void storeSnapShotView(AbsoluteLayout view, String fileName) {
        // Hide the loading overlays while drawing the snapshot
        view.removeView(loadingHover);
        view.removeView(help4LoadingText);

        // The ARGB_8888 bitmap takes 4 bytes per pixel. A 1080 x 1920 panel needs about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(mainActivity.panelWidth, mainActivity.panelHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        // The stream is closed in finally even when compressing fails. A failed write is only
        // printed, and the caller gets no signal.
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // The overlays are added back after the draw. Being the last children, they are drawn on
        // top of the other children again.
        view.addView(loadingHover);
        view.addView(help4LoadingText);
    }

    /**
     * The list is shuffled as a copy, so the caller's list keeps its order. The result is a
     * subList view of that copy. An n greater than the size, or less than 0, throws
     * IndexOutOfBoundsException.
     */
    public static List<Integer> pickNRandom(List<Integer> lst, int n) {
        List<Integer> copy = new LinkedList<Integer>(lst);
        Collections.shuffle(copy);
        return copy.subList(0, n);
    }


    /**
     * The hit tests use half-open ranges: the left and top edges count as inside, the right and
     * bottom edges do not. The help, coin and video buttons share the transCircle bitmap's size as
     * their touch area.
     */
    public boolean isOnHelp1Button(float x, float y) {
        if (x >= help1X && x < help1X + transCircle.getWidth()
                && y >= help1Y && y < help1Y + transCircle.getHeight()
                ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isOnCoinsButton(float x, float y) {
        if (x >= coinBgX && x < coinBgX + transCircle.getWidth()
                && y >= coinBgY && y < coinBgY + transCircle.getHeight()
                ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The banner hit area is anchored to the bottom-right corner of the panel. It is the banner
     * bitmap's size measured back from panelWidth and panelHeight.
     */
    public boolean isOnAppcheBannerButton(float x, float y) {
        if (x >= mainActivity.panelWidth - appcheBanner.getWidth() && x < mainActivity.panelWidth
                && y >= mainActivity.panelHeight - appcheBanner.getHeight() && y < mainActivity.panelHeight
                ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isOnVideoButton(float x, float y) {
        if (x >= videoBgX && x < videoBgX + transCircle.getWidth()
                && y >= videoBgY && y < videoBgY + transCircle.getHeight()
                ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The plus button uses its own bitmap's size rather than transCircle's.
     */
    public boolean isOnPlusButton(float x, float y) {
        if (x >= plusX && x < plusX + plusChoiceBitmap.getWidth()
                && y >= plusY && y < plusY + plusChoiceBitmap.getHeight()
                ) {
            return true;
        } else {
            return false;
        }
    }
}
