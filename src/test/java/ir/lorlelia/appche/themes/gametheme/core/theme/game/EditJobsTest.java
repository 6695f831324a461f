package ir.lorlelia.appche.themes.gametheme.core.theme.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.components.BitmapColorView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.end.GameEndActivity;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.game.GameGameActivity;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.level.GameLevelActivity;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.loading.GameLoadingActivity;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.ChooseBgImagesComponent;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.ChooseSocialTypeComponent;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.GameMenuActivity;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.shop.GameShopActivity;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.setting.GameSettingActivity;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.GameSplashActivity;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.start.GameDriver;
import ir.lorlelia.appche.themes.gametheme.start.JobTest;

/**
 * driver comes from JobTest; each edit() replaces it with a newly started screen.
 */
public class EditJobsTest extends JobTest {
    static final String GAME = "ir.lorlelia.appche.themes.gametheme.core.theme.game.";
    /** Each single-screen activity, the colour dialog its marker opens, and the first key it stores. */
    static final Object[][] SCREENS = {
            {GameMenuActivity.class, "menu.ComponentMenuColors", "menu_button_hue"},
            {GameLevelActivity.class, "level.ComponentLevelColors", "level_bg_hue"},
            {GameLoadingActivity.class, "loading.ComponentLoadingColors", "loading_bg_hue"},
            {GameSettingActivity.class, "setting.ComponentSettingColors", "setting_bg_hue"},
            {GameEndActivity.class, "end.ComponentEndColors", "end_bg_hue"},
            {GameShopActivity.class, "remove.shop.ComponentShopColors", "shop_bg_hue"},
            {GameGameActivity.class, "game.ComponentGameColors", "game_bg_hue"}};

    @SuppressWarnings("unchecked")
    GameDriver edit(Object activityClass) {
        // The SCREENS table holds Object, hence the unchecked cast.
        Class<? extends TotalBaseActivity> type = (Class<? extends TotalBaseActivity>) activityClass;
        // Launching in "edit" mode is what makes a screen show its editor markers.
        driver = GameDriver.start(type, GameDriver.intentFor(type, "edit"));
        // Gives posted layout work time to run, so the markers exist before they are looked up.
        driver.waitMs(1000);
        return driver;
    }

    /**
     * Only direct children of the view root count: visible ImageViews with a click listener.
     * Nested markers are not found.
     */
    List<ImageView> markers() {
        List<ImageView> markers = new ArrayList<>();
        ViewGroup root = driver.activity.getViewRoot();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ImageView && root.getChildAt(i).hasOnClickListeners()
                    && root.getChildAt(i).getVisibility() == View.VISIBLE) {
                markers.add((ImageView) root.getChildAt(i));
            }
        }
        return markers;
    }

    /** Clicks the markers until one starts the action, and returns what it started. */
    ShadowActivity.IntentForResult open(String action) {
        // Clicks that start something else are consumed and skipped; the first marker that starts
        // the given action wins.
        for (ImageView marker : markers()) {
            marker.performClick();
            ShadowActivity.IntentForResult started = shadowOf(driver.activity).getNextStartedActivityForResult();
            if (started != null && action.equals(started.intent.getAction())) {
                return started;
            }
        }
        throw new AssertionError("No marker opens " + action);
    }

    /**
     * Searches depth-first and returns the first match. A non-null text casts to TextView, so it
     * only fits TextView types.
     */
    public static <V extends View> V find(View view, Class<V> type, String text) {
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void everyEditStartShowsItsScreenWithMarkers() {
        // The splash is checked on its own because it has no row in SCREENS.
        edit(GameSplashActivity.class);
        assertFalse(markers().isEmpty());
        for (Object[] screen : SCREENS) {
            edit(screen[0]);
            // appMode must be the EDIT value the intent asked for.
            assertEquals(TotalBaseActivity.EDIT.intValue(), driver.activity.appMode);
            assertFalse(screen[0] + " shows no marker", markers().isEmpty());
        }
    }

    @Test
    public void eachColourMarkerOpensItsDialogAndTheScreenStoresThePick() throws Exception {
        for (Object[] screen : SCREENS) {
            edit(screen[0]);
            ShadowActivity.IntentForResult started = open(GAME + screen[1]);
            // The action is a class name, so the dialog is built from it by reflection. The intent
            // is copied to keep its extras.
            Activity dialog = Robolectric.buildActivity(Class.forName(started.intent.getAction()).asSubclass(Activity.class),
                    new Intent(started.intent)).setup().get();
            BitmapColorView swatches = find(dialog.getWindow().getDecorView(), BitmapColorView.class, null);
            long now = SystemClock.uptimeMillis();
            // An up event at x = gap + 2, y = 2 lands in the first swatch, which must become
            // selected index 0.
            swatches.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, swatches.getGap() + 2, 2, 0));
            assertEquals(0, swatches.getSelected());
            // The dialog's confirm button, found by its label.
            find(dialog.getWindow().getDecorView(), TextView.class, "اعمال").performClick();
            Intent result = shadowOf(dialog).getResultIntent();
            assertNotNull(screen[1] + " returned nothing", result);
            // Hands the dialog's result to the screen as if the dialog had returned.
            shadowOf(driver.activity).receiveResult(started.intent, Activity.RESULT_OK, result);
            driver.waitMs(100);
            // The screen stores the first hue's integer part as text, so 120.7 is stored as "120".
            assertEquals(screen[1] + "", "" + (int) swatches.getHues()[0], driver.stored((String) screen[2]));
        }
    }

    @Test
    public void theEditorsTextForTheSplashIsStored() {
        edit(GameSplashActivity.class);
        ShadowActivity.IntentForResult started = null;
        // Every marker is clicked, and the last one started with request code 16 is taken as the
        // splash text editor.
        for (ImageView marker : markers()) {
            marker.performClick();
            ShadowActivity.IntentForResult next = shadowOf(driver.activity).getNextStartedActivityForResult();
            if (next != null && next.requestCode == 16) {
                started = next;
            }
        }
        assertNotNull(started);
        // The text comes back in the "data" extra.
        shadowOf(driver.activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("data", "بازی تازه"));
        assertEquals("بازی تازه", driver.stored("splash_text"));
    }

    @Test
    public void theMenuImagesArePickedThroughTheEditorsPictureChooser() throws Exception {
        edit(GameMenuActivity.class);
        ShadowActivity.IntentForResult started = open(GAME + "menu.ChooseBgImagesComponent");
        // Request code 64 marks the image choice.
        assertEquals(64, started.requestCode);
        ChooseBgImagesComponent dialog = Robolectric.buildActivity(ChooseBgImagesComponent.class,
                new Intent(started.intent)).setup().get();
        // The first ImageView in the dialog is the top image slot.
        ImageView top = find(dialog.getWindow().getDecorView(), ImageView.class, null);
        top.performClick();
        ShadowActivity.IntentForResult choosePic = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals("ir.lorlelia.appche.component.choose_pic.ChoosePicComponent", choosePic.intent.getAction());
        String picked = "file:///android_asset/images/menu_bg3.png";
        // The chosen picture returns as a URI in "data"; an asset URI is used here.
        shadowOf(dialog).receiveResult(choosePic.intent, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        find(dialog.getWindow().getDecorView(), TextView.class, "اعمال").performClick();
        shadowOf(driver.activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        assertEquals(picked, driver.stored("menu_top_image"));
    }

    @Test
    public void theSocialLinksDialogReturnsBothLinksAndTheMenuStoresThem() {
        edit(GameMenuActivity.class);
        // This dialog is started directly, not through a marker, with its current links as JSON in
        // "data".
        Intent intent = new Intent(GAME + "menu.ChooseSocialTypeComponent")
                .putExtra("data", "{\"title\":\"شبکه ها\",\"telegram\":\"old\",\"instagram\":\"old\"}");
        ChooseSocialTypeComponent dialog = Robolectric.buildActivity(ChooseSocialTypeComponent.class, intent).setup().get();
        // The first EditText is the telegram field.
        android.widget.EditText telegram = find(dialog.getWindow().getDecorView(), android.widget.EditText.class, null);
        telegram.setText("mygame_channel");
        find(dialog.getWindow().getDecorView(), TextView.class, "اعمال").performClick();
        // Delivered under request code 16; a link left untouched keeps its old value.
        shadowOf(driver.activity).callOnActivityResult(16, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        assertEquals("mygame_channel", driver.stored("telegram"));
        assertEquals("old", driver.stored("instagram"));
    }

    @Test
    public void theEditorsLevelPickAndEnergySwitchAreStoredByTheLevelScreen() throws Exception {
        edit(GameLevelActivity.class);
        String levels = "[{\"id\":7,\"qtype\":2,\"atype\":1,\"qimage\":\"\",\"answer\":\"شیراز\"}]";
        // Request 5334 carries the levels JSON in levelsOffline, with data left empty.
        shadowOf(driver.activity).callOnActivityResult(5334, Activity.RESULT_OK, new Intent().putExtra("data", "").putExtra("levelsOffline", levels));
        assertEquals("شیراز", new org.json.JSONArray(driver.stored("levels")).getJSONObject(0).getString("answer"));
        // Request 6454 with "0" turns energy off, stored as "false" under eneryBeActive.
        shadowOf(driver.activity).callOnActivityResult(6454, Activity.RESULT_OK, new Intent().putExtra("data", "0"));
        assertEquals("false", driver.stored("eneryBeActive"));
    }
}
