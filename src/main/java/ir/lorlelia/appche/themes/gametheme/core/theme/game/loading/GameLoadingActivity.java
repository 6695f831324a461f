/*
 * Chooses how the loading screen runs from the launching intent, prepares the data path for that
 * mode, then shows a MainLoadingView. If the extras hold ScreenController.widthKey, the panel size
 * comes from the extras. Otherwise the screen size is used, and a "path" extra picks DEMO over
 * RELEASE. RELEASE creates the database and uses a folder under the app's files dir, while the
 * other modes read appId and path from the extras. Activity results are passed straight on to the
 * loading view.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.loading;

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

public class GameLoadingActivity extends TotalBaseActivity {


	Handler handler;
	int fixWidth;
	long appId;
	MainLoadingView mainLoadingView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.game);

		LoadFonts.loadFont(this);
		ScreenController.init(this);

		// appMode, panelWidth, panelHeight, path, dataRegister and viewRoot are not declared in
		// this class; they are inherited through TotalBaseActivity.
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

		if (appMode == RELEASE) {
			try {
				PrepareDatabase.createDataBase(this);
			} catch (IOException e) {
				e.printStackTrace();
			}
			path = getFilesDir() + "/Android/data/" + getPackageName() + "/";
		} else {
			// The extras are non-null here because both EDIT and DEMO require them. A missing
			// appId reads as 0, and a missing path reads as null.
			appId = getIntent().getExtras().getLong("appId");
			path = getIntent().getExtras().getString("path");
		}

		dataRegister = new DataRegister(this, path);



		// appMode is set to EDIT after the mode-specific setup, so code from here on sees EDIT in
		// every launch mode.
		appMode=EDIT;
		viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);

		mainLoadingView = new MainLoadingView(this, 0);

		viewRoot.addView(mainLoadingView);

		mainLoadingView.addMarkers();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mainLoadingView is assigned in onCreate, which runs before any result can be delivered
		// to this activity.
		mainLoadingView.onActivityResult(requestCode, resultCode, data);
	}



}
