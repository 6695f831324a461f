/*
 * Hosts the main game screen. It picks a run mode from the launch extras, sets the data path,
 * builds a DataRegister on that path and adds a NewMainGameView as the root's first child. Results
 * from activities launched by the view are passed back to that view.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.game;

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

public class GameGameActivity extends TotalBaseActivity {

    Handler handler;

    /**
     * Set from the "appId" extra, and only outside release mode.
     */
    long appId;

    /**
     * Set from the "buildTime" extra, and only outside release mode.
     */
    public long buildTime;

    int fixWidth;

    @Override
    public AbsoluteLayout getViewRoot() {
        return viewRoot;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        LoadFonts.loadFont(this);
        ScreenController.init(this);

        // A width extra means the activity runs inside an editor panel, so the panel size comes
        // from the extras. Otherwise a "path" extra selects demo mode and no path means release
        // mode, and both use the full screen size.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(ScreenController.widthKey)) {
            appMode = EDIT;
            panelWidth = getIntent().getExtras().getInt(ScreenController.widthKey);
            panelHeight = getIntent().getExtras().getInt(ScreenController.heightKey);

        } else {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("path"))
                appMode = DEMO;
            else
                appMode = RELEASE;

            panelWidth = DisplayUtils.getScreenWidth(this);
            panelHeight = DisplayUtils.getScreenHeight(this);

        }

        // Release mode copies the bundled database through PrepareDatabase and uses a fixed folder
        // under the app's files directory; an IOException is only printed and startup continues.
        // Other modes need appId, path and buildTime in the extras.
        if (appMode == RELEASE.intValue()) {
            try {
                PrepareDatabase.createDataBase(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            path = getFilesDir() + "/Android/data/" + getPackageName() + "/";
        } else {
            appId = getIntent().getExtras().getLong("appId");
            path = getIntent().getExtras().getString("path");
            buildTime = getIntent().getExtras().getLong("buildTime");

        }

        dataRegister = new DataRegister(this, path);

        activeMode = GAMEVIEW;
        appMode = EDIT;

        viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);
        viewRoot.setBackgroundColor(Color.parseColor("#df6534"));

        // The game view must be the first child added to viewRoot, because onActivityResult finds
        // it with getChildAt(0); init runs before addMarkers.
        mainGameView = new NewMainGameView(this, 0);
        viewRoot.addView(mainGameView);
        mainGameView.init();
        mainGameView.addMarkers();

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded unchanged to the game view, which handles the request codes.
        final NewMainGameView mainGameView = (NewMainGameView) getViewRoot().getChildAt(0);
        mainGameView.onActivityResult(requestCode, resultCode, data);
    }

}
