/*
 * Tests of the game's main menu, each run through the shared driver: reach the menu, act with taps
 * or back presses, let the clock run, then check the top view, the activity's activeMode, stored
 * values or the next started intent.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.GameSplashActivity;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.start.JobTest;

public class MenuJobsTest extends JobTest {

    @Test
    public void demoStartReachesTheMenuWithTheDefaults() {
        menu();
        // stored reads the release register when appMode is RELEASE and the other register
        // otherwise, so these are the values a fresh start leaves.
        assertEquals("MainMenuView", driver.topView().getClass().getSimpleName());
        assertEquals("320", driver.stored("coins"));
        assertEquals("5", driver.stored("energy"));
        assertEquals("1", driver.stored("levels_passed"));
    }

    @Test
    public void questionsOpenTheLevelList() {
        levels();
    }

    @Test
    public void storeOpensTheShop() {
        menu();
        tap(MENU_STORE);
        // waitMs runs the main looper in 16 ms frames, so 500 ms is 32 frames for the screen
        // switch to take effect.
        driver.waitMs(500);
        assertEquals(TotalBaseActivity.SHOPPINGVIEW, driver.activity.activeMode);
    }

    @Test
    public void soundButtonStoresTheSetting() {
        menu();
        tap(MENU_SOUND);
        assertEquals("deactive", driver.stored("sound"));
        // The first tap turned sound off, so a second tap must bring the setting back to active.
        tap(MENU_SOUND);
        assertEquals("active", driver.stored("sound"));
    }

    @Test
    public void aboutOpensTheSettingsScreenAndBackReturns() {
        menu();
        tap(MENU_ABOUT);
        driver.waitMs(2000);
        assertEquals(TotalBaseActivity.SETTINGVIEW, driver.activity.activeMode);
        driver.back();
        driver.waitMs(2000);
        assertEquals(TotalBaseActivity.MENUVIEW, driver.activity.activeMode);
    }

    @Test
    public void rateOpensTheMarketPage() {
        menu();
        tap(MENU_RATE);
        // The rate tap's intent must target the market package with a details link naming this
        // app's own package.
        Intent intent = shadowOf(driver.activity).getNextStartedActivity();
        assertEquals("com.farsitel.bazaar", intent.getPackage());
        assertEquals("bazaar://details?id=" + driver.activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void rateWithoutTheMarketInstalledStaysOnTheMenu() {
        menu();
        // With checkActivities on, an intent that resolves to no activity fails to start, so the
        // menu must stay put.
        shadowOf(driver.activity.getApplication()).checkActivities(true);
        tap(MENU_RATE);
        driver.waitMs(500);
        assertEquals(TotalBaseActivity.MENUVIEW, driver.activity.activeMode);
    }

    @Test
    public void backOnTheMenuEndsTheGame() {
        menu();
        driver.back();
        driver.waitMs(2000);
        assertTrue(driver.activity.isFinishing());
    }

    @Test
    public void leavingTheGameCountsTheLastStretchOnTheScreenOnce() {
        menu();
        driver.waitMs(1000);
        long resumedAt = GameSplashActivity.partSessionStartTime;
        driver.back();
        driver.controller.pause().stop().destroy();
        // After a second on the menu, back and the full teardown both end the session; the total
        // can exceed the time since resume only if that stretch were added twice.
        assertTrue(GameSplashActivity.totalSessionDuration <= System.currentTimeMillis() - resumedAt);
    }
}
