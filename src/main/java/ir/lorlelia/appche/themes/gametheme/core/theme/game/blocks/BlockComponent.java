package ir.lorlelia.appche.themes.gametheme.core.theme.game.blocks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.HashMap;

import ir.lorlelia.appche.themes.gametheme.R;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server.RankApiMethods;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.RequestServer;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.ServerResultListener;
import ir.lorlelia.appche.themes.gametheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.gametheme.core.utils.ScreenController;

/**
 * The "app disabled" screen, started for result with the extras appDbId, title and desc: OK
 * carries on (RESULT_OK), cancel or back ends the app (RESULT_CANCELED). Its statics are the
 * client of the block check on the game's server.
 */
public class BlockComponent extends Activity {

    /**
     * Asks the server whether this app is blocked and stores the answer. The optional view is
     * hidden when the check ends; the listener runs only when an answer came.
     */
    public static void checkIsBlocked(final Context context, String appDbId, final View loading, final OnBlockCheckedListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appDbId", appDbId);
        // Null before submitMe has stored an id, and put into the map as it is.
        params.put("myDbId", BlockData.getMyDbId(context));
        new RequestServer.ServerConnectAsync(RankApiMethods.serverRoot + "checkBlock", params, new ServerResultListener() {
            @Override
            public void onResult(String response) {
                // Hidden before parsing, so the view goes away even when the answer can't be read.
                if (loading != null) loading.setVisibility(View.GONE);
                try {
                    // The flag is stored before the listener runs, so the listener can read it
                    // from BlockData. A non-JSON answer or a missing "block" key skips both and is
                    // only logged.
                    BlockData.storeBlock(context, new JSONObject(response).getString("block"));
                    listener.onBlockChecked();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(Exception e) {
                // A failed request stores nothing and never calls the listener.
                if (loading != null) loading.setVisibility(View.GONE);
            }
        }).execute();
    }

    /**
     * Registers this device for the app, stores the id the server gives it, and then calls the
     * listener; a failure leaves the id unset.
     */
    public static void submitMe(final Context context, String appDbId, final OnSubmittedMeListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appDbId", appDbId);
        params.put("device", AppEvent.getDeviceId(context));
        new RequestServer.ServerConnectAsync(RankApiMethods.serverRoot + "submitMe", params, new ServerResultListener() {
            @Override
            public void onResult(String response) {
                try {
                    // The listener runs only after the id is stored, so a checkIsBlocked started
                    // from it can send myDbId.
                    BlockData.storeMyDbId(context, new JSONObject(response).getString("id"));
                    listener.onSubmitted();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
            }
        }).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        AbsoluteLayout viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);
        // The first byte 88 is the alpha, so the screen behind shows through dimmed.
        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));
        // Must come before any getFullHeightInRelation or screen size read below.
        ScreenController.init(this);

        AbsoluteLayout componentDialog = new AbsoluteLayout(this);
        viewRoot.addView(componentDialog);
        componentDialog.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(450);
        // Width keeps a fixed ratio to the height: 450 units tall gives about 663 units wide.
        componentDialog.getLayoutParams().width = (int) (componentDialog.getLayoutParams().height * 1.4733333333333334);
        // Centres the dialog on the screen.
        componentDialog.setX(ScreenController.screenWidth / 2 - componentDialog.getLayoutParams().width / 2);
        componentDialog.setY(ScreenController.screenHeight / 2 - componentDialog.getLayoutParams().height / 2);
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);
        // Text gets the dialog width less 39 units of margin on each side.
        int textWidth = (int) (componentDialog.getLayoutParams().width - 2 * ScreenController.getFullHeightInRelation(39));

        TextView title = text(componentDialog, getIntent().getStringExtra("title"), "#3e4447", 38f, textWidth);
        title.setY(ScreenController.getFullHeightInRelation(40));
        RelativeLayout line = new RelativeLayout(this);
        line.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(line);
        line.getLayoutParams().width = componentDialog.getLayoutParams().width;
        line.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        // Relies on text() having measured the title, so the line sits 40 units below it.
        line.setY(title.getY() + title.getMeasuredHeight() + ScreenController.getFullHeightInRelation(40));
        TextView desc = text(componentDialog, getIntent().getStringExtra("desc"), "#525b62", 28f, textWidth);
        desc.setY(line.getY() + ScreenController.getFullHeightInRelation(20));

        // A width of 0 lets the button take its own measured size.
        TextView done = text(componentDialog, "باشه", "#2772b3", 36f, 0);
        done.setX(ScreenController.getFullHeightInRelation(51));
        // Uses the measured height to keep the button's bottom 30 units above the dialog's bottom.
        done.setY(componentDialog.getLayoutParams().height - done.getMeasuredHeight() - ScreenController.getFullHeightInRelation(30));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        TextView cancel = text(componentDialog, "خروج", "#2772b3", 36f, 0);
        // Cancel sits 116 units to the right of done, on the same row.
        cancel.setX(ScreenController.getFullHeightInRelation(167));
        cancel.setY(done.getY());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so cancel and back both give RESULT_CANCELED.
                onBackPressed();
            }
        });
    }

    private TextView text(AbsoluteLayout parent, String text, String color, float size, int width) {
        TextView view = new TextView(this);
        view.setTextColor(Color.parseColor(color));
        view.setGravity(Gravity.RIGHT);
        view.setText(text);
        view.setTypeface(LoadFonts.sansRegMain);
        // Sizes are in px scaled by heightRatio, so text follows the screen height like the layout
        // does.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * ScreenController.heightRatio);
        parent.addView(view);
        if (width > 0) {
            view.getLayoutParams().width = width;
            // Measured now so callers can read getMeasuredHeight before layout. AT_MOST lets short
            // text be narrower than width, and the 0 height spec leaves height unbounded.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), 0);
            // Centres the text horizontally in the parent.
            view.setX(parent.getLayoutParams().width / 2 - width / 2);
        } else {
            // 0 is an UNSPECIFIED spec, so the view measures to fit its text.
            view.measure(0, 0);
        }
        return view;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
