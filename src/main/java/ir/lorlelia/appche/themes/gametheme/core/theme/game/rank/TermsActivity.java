/*
 * Shows a terms page in a full-screen WebView on an off-white root, with a centred error text that
 * takes the WebView's place when loading fails. An enter event is logged at the end of onCreate
 * and a back event in onDestroy, each with empty JSON data, and any failure is only printed.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

import org.json.JSONObject;

public class TermsActivity extends Activity{
	AbsoluteLayout viewRoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.game);
		// Must run before the screen sizes and heightRatio below are read, and before the fonts
		// are used.
		ScreenController.init(this);
		LoadFonts.loadFont(this);

		viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);
		viewRoot.setBackgroundColor(Color.parseColor("#fefefe"));


		final WebView webView = new WebView(this);
		viewRoot.addView(webView);
		webView.getLayoutParams().width = ScreenController.screenWidth;
		webView.getLayoutParams().height = ScreenController.screenHeight;
		webView.setX(0);
		webView.setY(0);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		webView.getSettings().setJavaScriptEnabled(true);
		// Skips the cache so each visit fetches the page again.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl("http://terms.example/terms/terms.htm");

		final TextView error = new TextView(this);
		error.setTextColor(Color.parseColor("#535673"));
		error.setVisibility(View.GONE);
		error.setText("خطا در برقراری ارتباط");
		error.setTypeface(LoadFonts.sansReg);
		// The size is in pixels, 35 times heightRatio, so it scales with the screen height.
		error.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * ScreenController.heightRatio);
		viewRoot.addView(error);


		// measure(0,0) passes unspecified specs, so the text reports its natural size before
		// layout and can be centred right away.
		error.measure(0,0);
		error.setX((float) (ScreenController.screenWidth / 2 - (error.getMeasuredWidth()/2)));
		error.setY((float) (ScreenController.screenHeight / 2 - (error.getMeasuredHeight()/2)));

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				// On a load error the WebView is hidden and the centred error text is shown in its
				// place.
				error.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		try {
			JSONObject eventData = new JSONObject();
			new UserDataStore(this).storeEvent(new AppEvent(this, "TermsActivity",
					"enter", eventData.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try {
			JSONObject eventData = new JSONObject();
			new UserDataStore(this).storeEvent(new AppEvent(this, "TermsActivity",
					"back", eventData.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
