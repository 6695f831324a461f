/*
 * Runs the settings ("about us") screen. It first picks edit, demo or release mode from the intent
 * extras, and from that mode it takes the panel size and the data path. It then builds a
 * DataRegister over that path and attaches a MainSettingView, which adds its text and markers.
 * Results from activities the view starts are passed back to that view.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AbsoluteLayout;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.PrepareDatabase;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.core.utils.DisplayUtils;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import java.io.IOException;

public class GameSettingActivity extends TotalBaseActivity {
    MainSettingView mainSettingView;
    long appId;
    Handler handler;
    int fixWidth;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);

        LoadFonts.loadFont(this);
        ScreenController.init(this);

        // Edit mode is chosen only when the caller passes the width key, and the panel size then
        // comes from the extras instead of the device screen; if the height key is absent,
        // Bundle.getInt gives 0.
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey(ScreenController.widthKey)) {
            appMode = EDIT;
            panelWidth = getIntent().getExtras().getInt(ScreenController.widthKey);
            panelHeight = getIntent().getExtras().getInt(ScreenController.heightKey);
        } else {
            // A "path" extra without the width key means demo mode, and no matching extras means
            // release mode; both of these use the full screen size.
            if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("path")) {
                appMode = DEMO;
            } else {
                appMode = RELEASE;
            }
            panelWidth = DisplayUtils.getScreenWidth(this);
            panelHeight = DisplayUtils.getScreenHeight(this);
        }


        // Release mode copies in the bundled database and uses a fixed path under the app's files
        // directory. The other branch reads extras without a null check, which holds because edit
        // and demo mode are only chosen when extras exist.
        if(appMode == RELEASE) {
            try {
                PrepareDatabase.createDataBase(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            path = getFilesDir() + "/Android/data/" + getPackageName() + "/";
        } else {
            appId = getIntent().getExtras().getLong("appId");
            path = getIntent().getExtras().getString("path");
        }
        // This must be set before MainSettingView is built, since its constructor reads the about
        // text and the four hue values from dataRegister.
        dataRegister = new DataRegister(this, path);


        viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);
        mainSettingView = new MainSettingView(this);
        viewRoot.addView(mainSettingView);
        // addText must run before addMarkers, because the text marker is placed from the title
        // view's position and measured width.
        mainSettingView.addText();
        mainSettingView.addMarkers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The view handles request codes 16 (text) and 65 (colours), so results must reach it.
        mainSettingView.onActivityResult(requestCode, resultCode, data);
    }



}
