/*
 * Launch activity that picks its run mode from the intent. In a release run it waits for storage
 * permission and compares its signing key with manifest meta-data. It then loads the data stores,
 * the sounds and an optional once-a-day block check, and finally shows the intro or splash view.
 * onCreate sets the mode and panel size, and mainOnCreate runs either straight from there or from
 * onRequestPermissionsResult once the permission is granted. Later, onActivityResult sends results
 * to the child view named by activeMode, while onResume, onPause and onDestroy add up foreground
 * time in static fields that the exit event reports.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.splash;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.gametheme.core.data.DataReleaseRegister;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.analysis.ToskaAppEvent;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.analysis.ToskaUserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.blocks.BlockComponent;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.blocks.BlockData;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.blocks.OnBlockCheckedListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.blocks.OnSubmittedMeListener;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.GetDeviceCode;
import ir.lorlelia.appche.themes.gametheme.core.utils.DisplayUtils;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GameSplashActivity extends TotalBaseActivity {

    /**
     * Name of the preferences file that holds the one-time "dimention" flag written by
     * storeFirstCustomDimentionCall.
     */
    static String SHARE_NAME = "CustomDimention";

    private AbsoluteLayout absoluteLayout;
    private TextView desc;
    private AbsoluteLayout permButton;

    /**
     * Set from the intent extras only outside RELEASE mode, so it stays 0 in a release run.
     */
    long appId;
    int fixWidth;
    private long startAppTime;
    /**
     * Both timing fields are static, so every instance shares them; onCreate resets them to 0 at
     * each start.
     */
    public static long totalSessionDuration;
    /**
     * Holds 0 whenever no foreground segment is open, and onDestroy relies on that.
     */
    public static long partSessionStartTime;

    Handler handler;

    /**
     * When the package lookup throws NameNotFoundException, this shows an error toast, records an
     * "invalidSign" event and finishes the activity. The event's JSON carries the type, the
     * package name and the device code.
     */
    public void checkSignature(Context context) {

        Signature[] sigs = null;
        try {
            PackageInfo myPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            sigs = myPackageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "نسخه نامعتبر است", Toast.LENGTH_LONG).show();
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type","notFound");
                jsonObject.put("package",context.getPackageName());
                jsonObject.put("device", GetDeviceCode.getDeviceCode(this));

                new UserDataStore(GameSplashActivity.this).storeEvent(new AppEvent(GameSplashActivity.this, "GameSplashActivity", "invalidSign",jsonObject.toString()));
            }catch (Exception exp){
                exp.printStackTrace();
            }

            finish();

        }
    }

    // Returns the modulus of the signing certificate's RSA public key as hex
    private String getCertificateSHA1Fingerprint() {
        // Only the first signer's certificate, signatures[0], is read. BigInteger.toString(16)
        // gives lowercase hex with no leading zeros, and mainOnCreate compares the "cfier"
        // meta-data string against exactly that form.
        PackageManager pm = this.getPackageManager();
        String packageName = this.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Signature[] signatures;
        signatures = packageInfo.signatures;
        byte[] cert = signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        // The cast assumes an RSA signing key; a key of another algorithm would throw
        // ClassCastException here.
        RSAPublicKey pub = (RSAPublicKey) c.getPublicKey();
        String publicKeyModulus = pub.getModulus().toString(16);

        return publicKeyModulus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);

        // These fields are static, so without this reset they would carry time over from an
        // earlier instance in the same process.
        totalSessionDuration=0;
        partSessionStartTime=0;

        LoadFonts.loadFont(this);

        ScreenController.init(this);
        // A width extra selects EDIT, or DEMO if a "banner" extra is also present. With no width
        // extra, a "path" extra selects DEMO, and otherwise the mode is RELEASE. The panel size
        // comes from the extras in the first case and from the device screen in the second.
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey(ScreenController.widthKey)) {
            appMode = EDIT;
            panelWidth = getIntent().getExtras().getInt(ScreenController.widthKey);
            panelHeight = getIntent().getExtras().getInt(ScreenController.heightKey);

            if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("banner"))
                appMode = DEMO;
        }
        else
        {
            if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("path"))
                appMode = DEMO;
            else appMode = RELEASE;

            panelWidth =  DisplayUtils.getScreenWidth(this);
            panelHeight =  DisplayUtils.getScreenHeight(this);
        }

        // The permission is checked in every mode, but only a RELEASE run without the grant stops
        // at the permission screen. EDIT and DEMO go straight to mainOnCreate.
        int permissionWriteExternal = ContextCompat.checkSelfPermission(GameSplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        startAppTime = System.currentTimeMillis();

        if (appMode == RELEASE && permissionWriteExternal != PackageManager.PERMISSION_GRANTED) {
                absoluteLayout = (AbsoluteLayout) findViewById(R.id.view_root);
                absoluteLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                absoluteLayout.getLayoutParams().width=panelWidth;
                absoluteLayout.getLayoutParams().height=panelHeight;
                absoluteLayout.setX(0);
                absoluteLayout.setY(0);

                desc=new TextView(this);
                desc.setTextColor(Color.parseColor("#696969"));
                desc.setText("برای ذخیره مراحل طی شده و اطلاعات بازی\nدستـرسی به حافظه نیاز است");
                desc.setGravity(Gravity.CENTER);
                desc.setTypeface(LoadFonts.farNarm);
                desc.setLineSpacing(0f,1.2f);
                desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getFullHeightInRelation(38));
                // measure(0, 0) passes UNSPECIFIED specs, so the measured width and height are the
                // text's natural size before layout, which the centering below needs.
                desc.measure(0, 0);
                absoluteLayout.addView(desc);
                // X centers the text horizontally, and Y puts its bottom edge on the vertical
                // middle. Example: a height of 1920 and a measured height of 120 give y = 960 -
                // 120 = 840.
                desc.setX(((absoluteLayout.getLayoutParams().width/2)-(desc.getMeasuredWidth()/2)));
                desc.setY(((absoluteLayout.getLayoutParams().height/2)-(desc.getMeasuredHeight())));

                permButton=new AbsoluteLayout(this);
                permButton.setBackgroundResource(R.drawable.perm_button);
                absoluteLayout.addView(permButton);
                permButton.getLayoutParams().width=(int)ScreenController.getFullHeightInRelation(270);
                permButton.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(70);
                permButton.setX(((absoluteLayout.getLayoutParams().width/2)-(permButton.getLayoutParams().width/2)));
                // The button is centered horizontally and sits one button height below the middle,
                // which leaves a gap of that height under the text. Example: height 1920 and a
                // button 70 px tall give y = 960 + 70 = 1030.
                permButton.setY(((absoluteLayout.getLayoutParams().height/2)+(permButton.getLayoutParams().height)));

                TextView permText=new TextView(this);
                permText.setTextColor(Color.parseColor("#696969"));
                permText.setText("دادن دسترسی ...");
                permText.setGravity(Gravity.CENTER);
                permText.setTypeface(LoadFonts.farNarm);
                permText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getFullHeightInRelation(30));
                permButton.addView(permText);
                permText.measure(0, 0);
                permText.setX(((permButton.getLayoutParams().width/2)-(permText.getMeasuredWidth()/2)));
                // The label is centered inside the button, then raised by 5 relative height units.
                permText.setY(((permButton.getLayoutParams().height/2)-(permText.getMeasuredHeight()/2) - ScreenController.getFullHeightInRelation(5)));

                permButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // onRequestPermissionsResult matches this request code 1, so changing one
                        // means changing the other.
                        ActivityCompat.requestPermissions(GameSplashActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    }
                });

        }else{
            mainOnCreate();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Startup continues only when the first result is a grant. A denial, or an empty result
        // from an interrupted request, leaves the permission screen up so the button can be tapped
        // again.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    mainOnCreate();

                }
                return;
            }

        }
    }

    public void mainOnCreate() {
        // desc and permButton are null unless the permission screen was built, so these checks
        // cover the direct call from onCreate.
        if (desc != null) {
            desc.setVisibility(View.GONE);
        }
        if (permButton != null) {
            permButton.setVisibility(View.GONE);
        }

        if(appMode == RELEASE) {
            // A missing meta-data bundle or "cfier" key makes the lookup below throw, and the
            // catch treats that the same as a mismatch.
            String appKey = getCertificateSHA1Fingerprint();

            try {
                ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                String myApiKey = bundle.getString("cfier");

                if (!myApiKey.equals(appKey)) {
                    finish();
                    Toast.makeText(this, "نسخه نامعتبر است", Toast.LENGTH_LONG).show();
                    // The return is needed because finish() only schedules the close; without it
                    // the setup below would carry on.
                    return;
                }
            } catch (Exception exp) {
                finish();
                Toast.makeText(this, "نسخه نامعتبر است", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // The flag is written only while it is absent, so later runs see "done" and skip the
        // write.
        if(getFirstCustomDimentionCall(this) == null)
            storeFirstCustomDimentionCall(this);


        if(appMode == RELEASE) {
            try {
                // An IOException while preparing the database is printed, and startup goes on.
                PrepareDatabase.createDataBase(this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // In RELEASE the data path is built from the internal files directory.
            path = getFilesDir() + "/Android/data/" + getPackageName() + "/";
        }else {
            // getExtras() is non-null here because EDIT and DEMO are only chosen when the intent
            // carries extras.
            appId = getIntent().getExtras().getLong("appId");
            path = getIntent().getExtras().getString("path");
        }

        dataRegister = new DataRegister(this, path);

        boolean adadBeActive = true;
        if(appMode == RELEASE) {
            // The release register lives on shared external storage under AGD/<package>/. mkdirs
            // creates any missing folders and does nothing if they already exist.
            String dir = Environment.getExternalStorageDirectory() + "/AGD/" + getPackageName() + "/";

            File file = new File(dir);
            file.mkdirs();

            dataReleaseRegister = new DataReleaseRegister(this, dir);

            // adadBeActive starts as true and becomes false only when the stored "hasAdver" value
            // is exactly "false".
            if(dataReleaseRegister.giveItToMe("hasAdver").equals("false"))
                adadBeActive = false;

            String pn = dataReleaseRegister.giveItToMe("packageName");
            // If the stored package name differs from this package, an error toast is shown and
            // finish() is called.
            if (!getPackageName().equals(pn)) {
                Toast.makeText(this, "نسخه بازی معتبر نیست", Toast.LENGTH_LONG).show();
                finish();
            }
        }


        viewRoot = (AbsoluteLayout)findViewById(R.id.view_root);
        viewRoot.setBackgroundColor(Color.parseColor("#df6534"));

        // The players are created only outside EDIT. The two background tracks and the countdown
        // beep loop, while the click sound does not.
        if (appMode != EDIT) {
            totalBgSound = MediaPlayer.create(this, R.raw.bg1);
            gameBgSound = MediaPlayer.create(this, R.raw.gameplay);
            buttonClick = MediaPlayer.create(this, R.raw.click);
            counter = MediaPlayer.create(this, R.raw.beep);

            totalBgSound.setLooping(true);
            gameBgSound.setLooping(true);
            counter.setLooping(true);
        }

        if (appMode != EDIT) {
            // DEMO reads the sound setting from dataRegister and RELEASE reads it from the release
            // register. Sound is on only when the stored value equals "active".
            if (appMode != RELEASE)
                setSoundActive(dataRegister.giveItToMe("sound").equals("active"));
            else
                setSoundActive(dataReleaseRegister.giveItToMe("sound").equals("active"));
        }

        if(appMode == RELEASE) {

            try{
                ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                // The block check runs only when the "pstr" meta-data is "fmb" or "pyp". A missing
                // value throws, and the catch below then closes the activity.
                String pushInfo = bundle.getString("pstr");


                // Check the block status at most once a day
                if(pushInfo.equals("fmb") || pushInfo.equals("pyp")) {
                    // Copies "appDbId" from dataRegister into BlockData, where the check calls
                    // here and the exit event in onDestroy read it.
                    BlockData.storeAppDbId(this, dataRegister.giveItToMe("appDbId"));
                    final long nowTime = System.currentTimeMillis();
                    long lastConnectTime = BlockData.getLastConnect(this);

                    boolean ask = false;
                    // -1 marks a time that was never stored, so the first run asks at once. After
                    // that, a request happens only once more than 86,400,000 ms (24 h) have
                    // passed. Example: last connect at 10:00 yesterday and now 09:00 gives 23 h,
                    // so no request.
                    if (lastConnectTime == -1) {
                        ask = true;
                        // The time is stored before the request, so a failed or slow network call
                        // still waits a full day before the next try. The callbacks store the same
                        // nowTime again when the check completes.
                        BlockData.storeLastConnect(this, nowTime);
                    } else {
                        long d = nowTime - lastConnectTime;
                        if (d > 1000 * 60 * 60 * 24) {
                            ask = true;
                            BlockData.storeLastConnect(this, nowTime);
                        }
                    }

                    // With a stored device db id, the app checks directly. Without one, it first
                    // registers through submitMe and runs the check in that callback. The else
                    // belongs to the inner if.
                    if (ask)
                        if (BlockData.getMyDbId(this) != null)
                            BlockComponent.checkIsBlocked(this, BlockData.getAppDbId(this), null, new OnBlockCheckedListener() {
                                @Override
                                public void onBlockChecked() {
                                    BlockData.storeLastConnect(GameSplashActivity.this, nowTime);
                                }
                            });

                        else
                            BlockComponent.submitMe(this, BlockData.getAppDbId(this), new OnSubmittedMeListener() {
                                @Override
                                public void onSubmitted() {

                                    BlockComponent.checkIsBlocked(GameSplashActivity.this, BlockData.getAppDbId(GameSplashActivity.this), null, new OnBlockCheckedListener() {
                                        @Override
                                        public void onBlockChecked() {
                                            BlockData.storeLastConnect(GameSplashActivity.this, nowTime);
                                        }
                                    });
                                }
                            });
                }
            }catch(Exception exp)
            {
                // Any exception in this block, including a missing meta-data bundle, is printed,
                // and the activity finishes and returns before any view is created.
                exp.printStackTrace();
                finish();
                Toast.makeText(this, "نسخه نامعتبر است", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // A "land" extra opens the intro view directly. Otherwise the splash view is added to
        // viewRoot, and in EDIT mode editing markers are added to it.
        if (getIntent().hasExtra("land")) {
            activeMode = INTROVIEW;
            showIntroView(true);
        }
        else
        {
            activeMode = SPLASHVIEW;
            mainSplashView = new MainSplashView(this);
            viewRoot.addView(mainSplashView);

            if(appMode == EDIT)
                mainSplashView.addMarkers();
        }
    }

    public static void storeFirstCustomDimentionCall(Context context)
    {
        // Writes "done" under the key "dimention" in the SHARE_NAME file; the commit result is
        // ignored.
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARE_NAME, 0).edit();
        editor.putString("dimention", "done");
        editor.commit();

    }

    public static String getFirstCustomDimentionCall(Context context)
    {

        // Returns null until storeFirstCustomDimentionCall has run on this install.
        SharedPreferences prefs = context.getSharedPreferences(SHARE_NAME, 0);
        String dimention = prefs.getString("dimention", null);

        return dimention;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 46542 is handled first: resultCode -1 (RESULT_OK) opens the main menu, and
        // RESULT_CANCELED finishes the activity. Other codes go to the splash view in EDIT mode,
        // and otherwise to the child view that activeMode names.
        if(resultCode==-1 && requestCode==46542)
        {
            super.onActivityResult(requestCode, resultCode, data);
            showMainMenuView(false);
        } else if (resultCode == RESULT_CANCELED && requestCode==46542) {
            finish();
        } else if (appMode == EDIT) {
            super.onActivityResult(requestCode, resultCode, data);
            mainSplashView.onActivityResult(requestCode, resultCode, data);
        }
        else {
            // These checks are separate ifs, but since activeMode holds one value, at most one
            // non-null view receives the result.
            if (activeMode == GAMEVIEW && mainGameView!=null) {
                mainGameView.onActivityResult(requestCode, resultCode, data);
            }
            if (activeMode == ENERGYVIEW && mainEnergyView!=null) {
                mainEnergyView.onActivityResult(requestCode, resultCode, data);
            }
            if (activeMode == CHOICEVIEW && mainChoiceView!=null) {
                mainChoiceView.onActivityResult(requestCode, resultCode, data);
            }
            if (activeMode == SHOPPINGVIEW && mainShopView!=null) {
                // The shop's mHelper gets the first chance at the result. Only when it does not
                // handle it do the superclass and the shop view receive it.
                if (!mainShopView.mHelper.handleActivityResult(requestCode, resultCode, data))
                {
                    super.onActivityResult(requestCode, resultCode, data);
                    mainShopView.onActivityResult(requestCode, resultCode, data);
                }
                else
                {
                    Log.d("", "onActivityResult handled by IABUtil.");
                }
            }
            if (activeMode == RANKVIEW && mainRankView!=null && mainRankView.mHelper!=null) {
                // For the rank view, an unhandled result reaches only the superclass, not the view
                // itself.
                if (!mainRankView.mHelper.handleActivityResult(requestCode, resultCode, data))
                {
                    super.onActivityResult(requestCode, resultCode, data);
                }
                else
                {
                    Log.d("", "onActivityResult handled by IABUtil.");
                }
            }

        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Opens a foreground segment that onPause closes.
        partSessionStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Example: resumed at 1,000 ms and paused at 6,500 ms adds 5,500 ms. Setting the start
        // back to 0 lets onDestroy tell that this segment was already counted.
        long thisPartSessionTime = System.currentTimeMillis()-partSessionStartTime;
        totalSessionDuration += thisPartSessionTime;
        partSessionStartTime = 0;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Releases the shop's mHelper and drops the reference.
        if (mainShopView != null) {
            if (mainShopView.mHelper != null) mainShopView.mHelper.dispose();
            mainShopView.mHelper = null;
        }

        // onPause has already counted the last segment and cleared its start, so only a segment
        // that no pause ended is added here.
        long thisPartSessionTime = partSessionStartTime == 0 ? 0 : System.currentTimeMillis()-partSessionStartTime;
        totalSessionDuration += thisPartSessionTime;

        // Exit Event
        if(appMode == RELEASE && BlockData.getAppDbId(this) != null) {
            // The map is filled in the instance initializer of an anonymous HashMap subclass.
            new ToskaUserDataStore(this).storeEvent(new ToskaAppEvent(this, "GameSplash","Exit",new HashMap<String, String>(){
                {
                    put("duration",totalSessionDuration + "");
                }
            }));
        }

    }

    /**
     * Background task that scans the installed applications. Its result is the string "true" when
     * at least one package other than this one has the given name prefix, and "false" otherwise.
     * onPostExecute does nothing beyond the superclass call.
     */
    class CheckUserSingleMulti extends AsyncTask<String, Integer, String> {
        public CheckUserSingleMulti() {
        }

        @Override
        protected String doInBackground(String... strings) {
            // The scan runs in doInBackground, off the UI thread. On newer Android versions,
            // package visibility rules can shorten the returned list.
            List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            int i = 0;
            for (ApplicationInfo packageInfo : packages) {
                // This app's own package is excluded even if it has the prefix, so only other
                // installed apps count.
                if ((packageInfo.packageName.startsWith("ir.lorlelia.wisdomland")) && !packageInfo.packageName.equals(getPackageName())) {
                    i++;
                }
            }
            String res = "false";
            if (i > 0)
                res = "true";
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

}
