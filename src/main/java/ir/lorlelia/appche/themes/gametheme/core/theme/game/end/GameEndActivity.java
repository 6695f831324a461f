/*
 * Hosts a NewMainEndLevelView on the full-screen root and chooses a mode from the launch intent:
 * EDIT when the width key is present, with the panel size taken from the extras; DEMO when a
 * "path" extra is present; otherwise RELEASE, which uses the device screen size. RELEASE prepares
 * the database and uses a data path under the app's files directory, while the other modes read
 * "appId" and "path" from the extras. The path feeds DataRegister, and results from activities
 * launched later are passed on to the end-level view.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.end;

import android.content.Intent;
import android.graphics.Color;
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

public class GameEndActivity extends TotalBaseActivity {


    long appId;

    Handler handler;
    int fixWidth;


    private NewMainEndLevelView mainEndLevelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        LoadFonts.loadFont(GameEndActivity.this);
        ScreenController.init(GameEndActivity.this);

        // The width key takes priority, so an intent that carries both it and "path" runs in EDIT
        // mode.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(ScreenController.widthKey)) {
            appMode = EDIT;
            panelWidth = getIntent().getExtras().getInt(ScreenController.widthKey);
            panelHeight = getIntent().getExtras().getInt(ScreenController.heightKey);
        } else {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("path")) {
                appMode = DEMO;
            } else {
                appMode = RELEASE;
            }
            panelWidth = DisplayUtils.getScreenWidth(GameEndActivity.this);
            panelHeight = DisplayUtils.getScreenHeight(GameEndActivity.this);
        }


        // RELEASE is compared through intValue because appMode holds a plain int.
        if (appMode == RELEASE.intValue()) {

            try {
                // A failure here is only printed; setup continues with the path below.
                PrepareDatabase.createDataBase(GameEndActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            path = (getFilesDir() + "/Android/data/" + getPackageName() + "/");

        } else {
            // Non-release modes are chosen only when extras exist, so getExtras() is non-null
            // here.
            appId = getIntent().getExtras().getLong("appId");
            path = getIntent().getExtras().getString("path");
        }

        // Built after path is set in both branches, so every mode gives DataRegister a path to
        // use.
        dataRegister = new DataRegister(this, path);

        viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);
        viewRoot.setBackgroundColor(Color.parseColor("#df6534"));


        mainEndLevelView = new NewMainEndLevelView(GameEndActivity.this, 0, "سلام", 1000, 500, true, null);
        viewRoot.addView(mainEndLevelView);
        mainEndLevelView.addMarkers();

    }

    @Override
    public AbsoluteLayout getViewRoot() {
        return viewRoot;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the end-level view, which decides what to do with each request
        // code.
        mainEndLevelView.onActivityResult(requestCode, resultCode, data);
    }



}
