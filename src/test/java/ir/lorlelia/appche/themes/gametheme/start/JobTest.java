package ir.lorlelia.appche.themes.gametheme.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.game.NewMainGameView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.loading.MainLoadingView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;

/**
 * Jobs run from the start, as a user would: taps at the window pixels where the screens draw
 * their buttons on the 720x1280 phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class JobTest {
    /**
     * Window pixels on the 720x1280 phone, which is 360x640 dp at 2 px per dp.
     */
    public static final float[] MENU_QUESTIONS = {360, 770}, MENU_STORE = {360, 900},
            MENU_SOUND = {490, 1025}, MENU_ABOUT = {225, 1025}, MENU_RATE = {90, 1225};
    /** Row 1 of the level grid; the cells bob up to 49 px, and this point stays inside them. */
    public static final float LEVEL_ROW_Y = 470;
    /**
     * The columns lie 147 px apart.
     */
    public static final float[] LEVEL_COLUMN_X = {139, 286, 433, 580};
    public static final float[] ENERGY_COINS = {315, 838};

    protected GameDriver driver;

    protected GameDriver menu() {
        driver = GameDriver.start("demo");
        // In demo mode the menu is reached through the splash; this waits up to 8000 ms for it.
        assertTrue(driver.waitFor(() -> driver.activity.activeMode == TotalBaseActivity.MENUVIEW, 8000));
        driver.waitMs(500);
        return driver;
    }

    protected void tap(float[] point) {
        driver.tap(point[0], point[1]);
    }

    protected void levels() {
        menu();
        tap(MENU_QUESTIONS);
        // Allows 2000 ms for the switch to the level screen.
        driver.waitMs(2000);
        assertEquals(TotalBaseActivity.LEVELVIEW, driver.activity.activeMode);
    }

    /**
     * Opens the level at the given index of the first row and lets loading run into the game.
     */
    protected void play(int index) {
        driver.tap(LEVEL_COLUMN_X[index], LEVEL_ROW_Y);
        // Both must hold, so a frame where loading has ended but the game view is not yet added
        // does not pass.
        assertTrue(driver.waitFor(() -> driver.find(MainLoadingView.class) == null
                && driver.find(NewMainGameView.class) != null, 10000));
        driver.waitMs(500);
    }

    /**
     * Taps the key of the game's keyboard that shows the letter.
     */
    protected void key(char letter) {
        View root = driver.activity.getViewRoot();
        // Only direct children of the root are searched; a key inside a nested group is not found.
        for (int i = 0; i < driver.activity.getViewRoot().getChildCount(); i++) {
            View child = driver.activity.getViewRoot().getChildAt(i);
            // Only views below y 750 px count, so the same letter shown higher up is not tapped.
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE && child.getY() > 750
                    && ((TextView) child).getText().toString().equals("" + letter)) {
                // Child coordinates are taken as window pixels, which holds while the root layout
                // sits at the window's top-left.
                driver.tap(child.getX() + child.getWidth() / 2f, child.getY() + child.getHeight() / 2f);
                return;
            }
        }
        throw new AssertionError("No key " + letter + " on " + root);
    }
}
