/*
 * Sets up the level screen by choosing a mode from the launching intent's extras, sizing the
 * panel, resolving a data path, building a DataRegister on that path, then attaching a
 * MainLevelView to the root layout, initializing it and adding its markers. Later activity results
 * are passed on to that view.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.level;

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

public class GameLevelActivity extends TotalBaseActivity {

    Handler handler;
    int fixWidth;
    /**
     * Read from the extras only in EDIT and DEMO modes; in RELEASE it keeps its default of 0.
     */
    long appId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);

        LoadFonts.loadFont(this);

        ScreenController.init(this);

        // A width extra selects EDIT mode, and the panel takes the size sent by the caller rather
        // than the device screen. Bundle.getInt gives 0 if the height key is absent.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(ScreenController.widthKey)) {
            appMode = EDIT;

            panelWidth = getIntent().getExtras().getInt(ScreenController.widthKey);
            panelHeight = getIntent().getExtras().getInt(ScreenController.heightKey);
        }else {
            // With no width extra, a "path" extra selects DEMO; anything else, including null
            // extras, falls back to RELEASE.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("path"))
                appMode = DEMO;
            else
                appMode = RELEASE;

            panelWidth = DisplayUtils.getScreenWidth(this);
            panelHeight = DisplayUtils.getScreenHeight(this);
        }

        if( appMode == RELEASE ) {
            try {
                // A failed database copy is only printed, and startup continues with the path
                // below.
                PrepareDatabase.createDataBase(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            path = getFilesDir() + "/Android/data/" + getPackageName() + "/";
        }else {
            // Extras are non-null here, because EDIT and DEMO are chosen only after a containsKey
            // check on them.
            appId = getIntent().getExtras().getLong("appId");
            path = getIntent().getExtras().getString("path");
        }

        // The path must already be set for every mode, since the register is built on it.
        dataRegister = new DataRegister(this, path);

        viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);
        viewRoot.setBackgroundColor(Color.parseColor("#df6534"));

        mainLevelView = new MainLevelView(this);
        viewRoot.addView(mainLevelView);

        // init runs after the view is attached to the root, and markers are added only after init.
        mainLevelView.init();

        mainLevelView.addMarkers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mainLevelView.onActivityResult(requestCode, resultCode, data);
    }
}
