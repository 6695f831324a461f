package ir.lorlelia.appche.themes.gametheme.core.theme.game.blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.start.GameDriver;
import ir.lorlelia.appche.themes.gametheme.start.JobTest;

/**
 * Every test starts the game through the driver, and each screen is reached by tapping fixed
 * screen coordinates, so moving a button in a layout breaks the tests that tap it.
 */
public class BlockJobsTest extends JobTest {

    /** Starts the game with the block flag stored, and returns what the splash started. */
    ShadowActivity.IntentForResult blockedStart() {
        // The flag has to be stored before the game starts, because the splash reads it while it
        // starts up.
        BlockData.storeBlock(RuntimeEnvironment.getApplication(), "true");
        driver = GameDriver.start("demo");
        // This waits up to eight seconds for the splash to launch the block screen for a result.
        assertTrue(driver.waitFor(() -> shadowOf(driver.activity).peekNextStartedActivityForResult() != null, 8000));
        ShadowActivity.IntentForResult started = shadowOf(driver.activity).getNextStartedActivityForResult();
        assertEquals(BlockComponent.class.getName(), started.intent.getComponent().getClassName());
        // The result is later handed back with the same started intent, which Robolectric uses to
        // find this request code again.
        assertEquals(46542, started.requestCode);
        return started;
    }

    /**
     * Searches depth-first for the first TextView whose text matches exactly and returns null when
     * none does. The button labels below must therefore match the layout text exactly.
     */
    static TextView button(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup && button((ViewGroup) child, text) != null) {
                return button((ViewGroup) child, text);
            }
        }
        return null;
    }

    @Test
    public void theBlockScreenShowsAndOkCarriesOnToTheMenu() {
        ShadowActivity.IntentForResult started = blockedStart();
        // Robolectric does not run the activity that was started, so the test builds it from the
        // started intent and passes its result back by hand.
        BlockComponent block = Robolectric.buildActivity(BlockComponent.class, started.intent).setup().get();
        button((ViewGroup) block.getWindow().getDecorView(), "باشه").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(block).getResultCode());
        shadowOf(driver.activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        driver.waitMs(1000);
        // The one-second wait gives the menu time to open after the result arrives.
        assertEquals(TotalBaseActivity.MENUVIEW, driver.activity.activeMode);
    }

    @Test
    public void cancellingTheBlockScreenEndsTheGame() {
        ShadowActivity.IntentForResult started = blockedStart();
        BlockComponent block = Robolectric.buildActivity(BlockComponent.class, started.intent).setup().get();
        button((ViewGroup) block.getWindow().getDecorView(), "خروج").performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(block).getResultCode());
        shadowOf(driver.activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // This is checked without a wait, so the finish has to happen inside the result callback
        // itself.
        assertTrue(driver.activity.isFinishing());
    }
}
