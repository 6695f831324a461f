package ir.lorlelia.appche.themes.gametheme.core.theme.game.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.end.NewMainEndLevelView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.start.JobTest;

public class EndJobsTest extends JobTest {
    /**
     * These are the tap points of the end screen's next, shop and menu buttons.
     */
    static final float[] NEXT = {439, 780}, SHOP = {241, 780}, MENU = {331, 915};

    /**
     * Waits until the end screen has replaced the game view, then waits another 500 ms for the
     * mode to switch.
     */
    void winLevel2() {
        levels();
        play(1);
        for (char letter : "برزیل".toCharArray()) {
            key(letter);
        }
        assertTrue(driver.waitFor(() -> driver.find(NewMainEndLevelView.class) != null
                && driver.find(NewMainGameView.class) == null, 3000));
        driver.waitMs(500);
        assertEquals(TotalBaseActivity.ENDLEVELVIEW, driver.activity.activeMode);
    }

    @Test
    public void theEndScreenSpendsOneEnergyAndNextPlaysTheNextLevel() {
        winLevel2();
        // Energy starts at 5 in the demo, so winning the level leaves 4.
        assertEquals("4", driver.stored("energy"));
        assertNotNull(driver.find(NewMainEndLevelView.class));
        tap(NEXT);
        driver.waitMs(3000);
        assertEquals(TotalBaseActivity.GAMEVIEW, driver.activity.activeMode);
        assertEquals(2, driver.activity.mainGameView.level);
    }

    @Test
    public void withoutEnergyNextOpensTheEnergyOverlay() {
        winLevel2();
        // Both the stored energy and the end screen's own count are set to 0, so the two agree
        // before next is tapped.
        driver.activity.dataRegister.storeItForMe("energy", "0");
        driver.activity.newMainEndLevelView.setEnergy(0);
        tap(NEXT);
        driver.waitMs(500);
        assertEquals(TotalBaseActivity.ENERGYVIEW, driver.activity.activeMode);
    }

    @Test
    public void theEndScreenOpensTheShop() {
        winLevel2();
        tap(SHOP);
        driver.waitMs(500);
        assertEquals(TotalBaseActivity.SHOPPINGVIEW, driver.activity.activeMode);
    }

    @Test
    public void theEndScreenReturnsToTheMenu() {
        winLevel2();
        tap(MENU);
        driver.waitMs(3000);
        assertEquals(TotalBaseActivity.MENUVIEW, driver.activity.activeMode);
    }
}
