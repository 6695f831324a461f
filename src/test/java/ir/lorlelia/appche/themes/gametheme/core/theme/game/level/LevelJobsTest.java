package ir.lorlelia.appche.themes.gametheme.core.theme.game.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.loading.MainLoadingView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.start.JobTest;

public class LevelJobsTest extends JobTest {

    @Test
    public void aLevelAddedByTheEditorIsListedDecoded() throws Exception {
        menu();
        JSONArray levels = new JSONArray(driver.stored("levels"));
        // The demo has three levels, so the added one becomes the fourth entry, at index 3.
        levels.put(new JSONObject("{\"id\":4,\"qtype\":2,\"atype\":1,\"qimage\":\"پایتخت ایران؟\",\"answer\":\"تهران\",\"hard\":\"false\"}"));
        driver.activity.dataRegister.storeItForMe("levels", levels.toString());
        tap(MENU_QUESTIONS);
        driver.waitMs(2000);
        assertEquals(TotalBaseActivity.LEVELVIEW, driver.activity.activeMode);
        assertEquals(4, driver.activity.mainLevelView.itemsCount);
        // The stored answer is read back after the list has loaded and still holds the plain text.
        assertEquals("تهران", new JSONArray(driver.stored("levels")).getJSONObject(3).getString("answer"));
    }

    @Test
    public void anOpenLevelLoadsIntoTheGameAndALockedOneStaysShut() {
        levels();
        // With one level passed, cell 2 is locked and the tap keeps the list open, while cell 1
        // starts loading.
        driver.tap(LEVEL_COLUMN_X[2], LEVEL_ROW_Y);
        driver.waitMs(500);
        assertEquals(TotalBaseActivity.LEVELVIEW, driver.activity.activeMode);
        driver.tap(LEVEL_COLUMN_X[1], LEVEL_ROW_Y);
        assertNotNull(driver.find(MainLoadingView.class));
        play(1);
    }

    @Test
    public void withEveryLevelPassedTheEmptyCellAfterTheLastOpensNothing() {
        menu();
        // All three demo levels are passed, so cell 3 has no level behind it.
        driver.activity.dataRegister.storeItForMe("levels_passed", "3");
        tap(MENU_QUESTIONS);
        driver.waitMs(2000);
        driver.tap(LEVEL_COLUMN_X[3], LEVEL_ROW_Y);
        driver.waitMs(500);
        assertEquals(TotalBaseActivity.LEVELVIEW, driver.activity.activeMode);
        assertNull(driver.find(MainLoadingView.class));
    }

    @Test
    public void withoutEnergyTheOverlayOpensAndCoinsRefillIt() {
        menu();
        driver.activity.dataRegister.storeItForMe("energy", "0");
        // Stamping the time as now means no refill happens while the test runs.
        driver.activity.dataRegister.storeItForMe("energy_date", "" + SystemClock.elapsedRealtime());
        driver.activity.dataRegister.storeItForMe("coins", "500");
        tap(MENU_QUESTIONS);
        driver.waitMs(2000);
        driver.tap(LEVEL_COLUMN_X[0], LEVEL_ROW_Y);
        assertEquals(TotalBaseActivity.ENERGYVIEW, driver.activity.activeMode);
        tap(ENERGY_COINS);
        driver.waitMs(500);
        assertEquals("5", driver.stored("energy"));
        // Refilling from 0 to 5 costs 60 coins a unit: 500 - 300 = 200.
        assertEquals("" + (500 - 5 * 60), driver.stored("coins"));
    }

    @Test
    public void energyRefillsOneUnitPer45MinutesUpToFive() {
        menu();
        long now = SystemClock.elapsedRealtime();
        driver.activity.dataRegister.storeItForMe("energy", "1");
        // Two 45-minute units plus a one-second margin have passed, so energy goes from 1 to 3.
        driver.activity.dataRegister.storeItForMe("energy_date", "" + (now - 2 * 45 * 60 * 1000 - 1000));
        driver.activity.handleEnergy();
        assertEquals("3", driver.stored("energy"));
        // Ten units have passed, but energy stops at 5.
        driver.activity.dataRegister.storeItForMe("energy_date", "" + (now - 10 * 45 * 60 * 1000));
        driver.activity.handleEnergy();
        assertEquals("5", driver.stored("energy"));
    }

    @Test
    public void theLevelListsCoinsOpenTheShop() {
        levels();
        driver.tap(60, 50);
        driver.waitMs(500);
        assertEquals(TotalBaseActivity.SHOPPINGVIEW, driver.activity.activeMode);
    }

    @Test
    public void theLevelListsEnergyOpensItsOverlayAndBackLeadsToTheMenu() {
        levels();
        // This is the energy badge. Back closes its overlay and returns to the list, and (90,
        // 1220) goes back to the menu.
        driver.tap(195, 58);
        driver.waitMs(500);
        assertEquals(TotalBaseActivity.ENERGYVIEW, driver.activity.activeMode);
        driver.back();
        driver.waitMs(500);
        assertEquals(TotalBaseActivity.LEVELVIEW, driver.activity.activeMode);
        driver.tap(90, 1220);
        driver.waitMs(2000);
        assertEquals(TotalBaseActivity.MENUVIEW, driver.activity.activeMode);
    }
}
