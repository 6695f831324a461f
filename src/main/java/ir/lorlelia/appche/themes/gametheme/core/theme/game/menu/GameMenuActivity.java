/*
 * Sets up the game's main menu screen, choosing one of three modes from the launching intent
 * before building anything that depends on it. Mode and panel size are decided first. That fixes
 * where the data path comes from, and the path is needed to build the DataRegister. The
 * MainMenuView is then created, added to the layout root and asked to add its markers. appMode,
 * panelWidth, panelHeight, path, dataRegister and viewRoot are fields of TotalBaseActivity, which
 * other views read through the activity.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.menu;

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

public class GameMenuActivity extends TotalBaseActivity {

    /**
     * Built in onCreate. onActivityResult forwards to it, so a result arriving before onCreate
     * finishes would hit a null.
     */
    MainMenuView mainMenuView;
    long appId;
    Handler handler;
    int fixWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        LoadFonts.loadFont(this);

        ScreenController.init(this);

        // A width extra selects EDIT and takes the panel size from the extras. Otherwise a "path"
        // extra selects DEMO and no extras select RELEASE, and both of these use the screen size.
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
            panelWidth = DisplayUtils.getScreenWidth(this);
            panelHeight = DisplayUtils.getScreenHeight(this);
        }

        if (appMode == RELEASE) {
            try {
                PrepareDatabase.createDataBase(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            path = getFilesDir() + "/Android/data/" + getPackageName() + "/";
        } else {
            // Only EDIT or DEMO reach here, and both require extras, so getExtras() is non-null in
            // this branch.
            appId = getIntent().getExtras().getLong("appId");
            path = getIntent().getExtras().getString("path");
        }

        // Must come after path is set, since the register is built from it.
        dataRegister = new DataRegister(this, path);

        viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);
        viewRoot.setBackgroundColor(Color.parseColor("#df6534"));

        mainMenuView = new MainMenuView(this);
        viewRoot.addView(mainMenuView);

        mainMenuView.addMarkers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mainMenuView.onActivityResult(requestCode, resultCode, data);
    }
}
