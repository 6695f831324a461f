package ir.lorlelia.appche.themes.gametheme.core.theme.game.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONArray;
import org.junit.Test;

import ir.lorlelia.appche.themes.gametheme.start.GameDriver;
import ir.lorlelia.appche.themes.gametheme.start.JobTest;

/**
 * The game screen is opened directly in "edit" mode, without the splash or the menu.
 */
public class EditGameJobsTest extends JobTest {

    @Test
    public void theEditorsLevelChoiceAndAdSwitchAreAppliedByTheGameScreen() throws Exception {
        driver = GameDriver.start(GameGameActivity.class, GameDriver.intentFor(GameGameActivity.class, "edit"));
        // Index 1 is the second stored level, whose answer is برزیل.
        String second = new JSONArray(driver.stored("levels")).getJSONObject(1).toString();
        // The result for request code 648 carries one level, as JSON, in the "data" extra, and the
        // game switches to that level.
        shadowOf(driver.activity).callOnActivityResult(648, Activity.RESULT_OK, new Intent().putExtra("data", second));
        assertEquals(1, driver.activity.mainGameView.level);
        assertEquals("برزیل", driver.activity.mainGameView.currentLevelObject.getAnswer());
        // A "0" delivered for request code 6454 turns the ad flag off and stores it as "false".
        shadowOf(driver.activity).callOnActivityResult(6454, Activity.RESULT_OK, new Intent().putExtra("data", "0"));
        assertEquals("false", driver.stored("hasAdver"));
    }
}
