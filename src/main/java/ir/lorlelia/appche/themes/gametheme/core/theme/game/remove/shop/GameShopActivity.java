/*
 * Hosts the shop screen. It picks EDIT, DEMO or RELEASE mode from the intent extras, sets the
 * panel size and data path for that mode, creates the DataRegister, then adds a NewMainShopView to
 * the root layout. Activity results are passed on to that view.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.shop;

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

public class GameShopActivity extends TotalBaseActivity {

    long appId;
    NewMainShopView newMainShopView;
    Handler handler;
    int fixWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);

        LoadFonts.loadFont(this);

        ScreenController.init(this);

        // A width extra means EDIT mode, with the panel size taken from the caller. Otherwise a
        // "path" extra means DEMO, and no such extra means RELEASE; both use the full screen size.
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey(ScreenController.widthKey)){
            appMode = EDIT;
            panelWidth = getIntent().getExtras().getInt(ScreenController.widthKey);
            panelHeight = getIntent().getExtras().getInt(ScreenController.heightKey);
        }
        else {
            if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("path")){
                appMode = DEMO;
            } else {
                appMode = RELEASE;
            }

            panelWidth = DisplayUtils.getScreenWidth(this);
            panelHeight = DisplayUtils.getScreenHeight(this);
        }

        if(appMode == RELEASE.intValue()){
            try {
                // A failed database copy is only logged, and startup continues with the RELEASE
                // path.
                PrepareDatabase.createDataBase(this);
            } catch (IOException e){
                e.printStackTrace();
            }

            path = getFilesDir() + "/Android/data/" + getPackageName() + "/";
        } else {
            // EDIT and DEMO both require extras, which the mode checks above guarantee, and take
            // appId and path from them.
            appId = getIntent().getExtras().getLong("appId");
            path = getIntent().getExtras().getString("path");
        }

        // Needs path, so it is created only after the mode branch has set it.
        dataRegister = new DataRegister(this, path);


        viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);
        newMainShopView = new NewMainShopView(this);
        viewRoot.addView(newMainShopView);
        // Called after the view is attached to viewRoot.
        newMainShopView.addMarkers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // newMainShopView is created in onCreate, so it exists by the time results arrive.
        newMainShopView.onActivityResult(requestCode, resultCode, data);
    }
}
