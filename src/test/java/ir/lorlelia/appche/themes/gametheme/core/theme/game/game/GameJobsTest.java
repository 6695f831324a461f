package ir.lorlelia.appche.themes.gametheme.core.theme.game.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.start.JobTest;

public class GameJobsTest extends JobTest {
    /** The helps, raised above the ad banner that every level after the first shows. */
    static final float[] HELP1 = {119, 1117}, HELP2 = {193, 1117}, HELP3 = {268, 1117}, HELP4 = {45, 1117};

    /**
     * The game view is read again on every call, because the activity may replace it.
     */
    NewMainGameView game() {
        return driver.activity.mainGameView;
    }

    /** Level 2, whose answer is برزیل. */
    void playLevel2() {
        // The help tutorial runs only on the first level. The assert makes sure it is off, so
        // letter taps reach the keys.
        levels();
        play(1);
        assertFalse(game().isHelpModeActive);
    }

    /**
     * The error count is saved inside the JSON stored under "level_help".
     */
    int errorsStored() throws Exception {
        return new JSONObject(driver.stored("level_help")).getInt("errorUsed");
    }

    @Test
    public void theFirstLevelTeachesTheHelpsBeforeTheKeysWork() {
        levels();
        play(0);
        assertTrue(game().isHelpModeActive);
        // Five taps anywhere on the screen step through the tutorial. After that the keys respond.
        for (int i = 0; i < 5; i++) {
            driver.tap(360, 640);
        }
        driver.waitMs(2000);
        assertFalse(game().isHelpModeActive);
        key('ا');
        assertEquals('ا', game().ansSelected[0]);
    }

    @Test
    public void aRightLetterFillsItsCellAndAWrongOneCountsAndIsSaved() throws Exception {
        playLevel2();
        key('ب');
        assertEquals('ب', game().ansSelected[0]);
        assertEquals(0, game().errorUsed);
        key('ا');
        assertEquals(1, game().errorUsed);
        assertEquals(1, errorsStored());
    }

    @Test
    public void atTheLimitOfFiveWrongLettersTheKeysAreBlocked() throws Exception {
        playLevel2();
        // Once five errors are used, a wrong key is neither counted nor recorded, and the stored
        // count stays at 5.
        game().setErrorUsed(5);
        key('ا');
        assertEquals(5, game().errorUsed);
        assertTrue(game().wrongChoices.isEmpty());
        assertEquals(5, errorsStored());
    }

    @Test
    public void winningTheFurthestLevelAdvancesItAndOpensTheEnd() {
        playLevel2();
        for (char letter : "برزیل".toCharArray()) {
            key(letter);
        }
        driver.waitMs(1000);
        // levels_passed starts at "1", so winning level 2 raises it to "2".
        assertEquals("2", driver.stored("levels_passed"));
        assertEquals(TotalBaseActivity.ENDLEVELVIEW, driver.activity.activeMode);
    }

    @Test
    public void winningAnEarlierLevelLeavesTheProgressAlone() {
        menu();
        // With two levels already passed, replaying level 2 must not change the stored progress.
        driver.activity.dataRegister.storeItForMe("levels_passed", "2");
        tap(MENU_QUESTIONS);
        driver.waitMs(2000);
        play(1);
        for (char letter : "برزیل".toCharArray()) {
            key(letter);
        }
        driver.waitMs(1000);
        assertEquals(TotalBaseActivity.ENDLEVELVIEW, driver.activity.activeMode);
        assertEquals("2", driver.stored("levels_passed"));
    }

    @Test
    public void help1RemovesWrongKeysFor50Coins() {
        playLevel2();
        tap(HELP1);
        driver.waitMs(3000);
        // 320 - 50 = 270.
        assertEquals("270", driver.stored("coins"));
        // Eight keys are removed, and none of them is a letter of برزیل.
        assertEquals(8, game().removedIndexs.size());
        for (int index : game().removedIndexs) {
            assertEquals(-1, "برزیل".indexOf(game().selectedChars[index]));
        }
    }

    @Test
    public void help2RevealsTheLetterOfATappedCellFor60Coins() {
        playLevel2();
        tap(HELP2);
        driver.waitMs(1500);
        // The tap lands 20 px inside the third answer cell. The revealed letter is the third
        // letter of the answer. 320 - 60 = 260.
        driver.tap(game().ansTextViews[2].getX() + 20, game().ansTextViews[2].getY() + 20);
        driver.waitMs(500);
        assertEquals("260", driver.stored("coins"));
        assertEquals('ز', game().ansSelected[2]);
    }

    @Test
    public void help3ShowsTheKeysInOrderFor160Coins() {
        playLevel2();
        tap(HELP3);
        driver.waitMs(500);
        assertEquals("160", driver.stored("coins"));
        assertTrue(game().isHelp3Active);
        // The first empty cell is cell 0, so the highlighted key must hold ب. 320 - 160 = 160.
        assertEquals('ب', game().selectedChars[game().blanktAnswerKeyIndex]);
    }

    @Test
    public void help4SharesAShotOfTheLevelFor15Coins() throws Exception {
        playLevel2();
        tap(HELP4);
        driver.waitMs(2000);
        // 320 - 15 = 305. The shot is shared through the app's ".provider" authority and must
        // decode as a PNG.
        assertEquals("305", driver.stored("coins"));
        android.content.Intent chooser = shadowOf(driver.activity).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.getAction());
        android.content.Intent share = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        android.net.Uri shot = share.getParcelableExtra(android.content.Intent.EXTRA_STREAM);
        assertEquals(driver.activity.getPackageName() + ".provider", shot.getAuthority());
        assertEquals("image/png", driver.activity.getContentResolver().getType(shot));
        try (java.io.InputStream in = driver.activity.getContentResolver().openInputStream(shot)) {
            assertNotNull(android.graphics.BitmapFactory.decodeStream(in));
        }
    }

    @Test
    public void plusBuysTheWrongPicksBackFor15CoinsEach() {
        playLevel2();
        key('ا');
        key('پ');
        // Two wrong picks come first, then this tap opens the buy-back choice and the next tap
        // confirms it.
        driver.tap(531, 742);
        driver.waitMs(1000);
        assertEquals(TotalBaseActivity.CHOICEVIEW, driver.activity.activeMode);
        driver.tap(315, 615);
        driver.waitMs(1000);
        // Two picks at 15 coins each: 320 - 30 = 290. The error count also goes back to 0.
        assertEquals("290", driver.stored("coins"));
        assertEquals(0, game().errorUsed);
        assertTrue(driver.waitFor(() -> driver.activity.activeMode == TotalBaseActivity.GAMEVIEW, 5000));
    }

    @Test
    public void thePauseMenuResumesOrTogglesTheSound() {
        playLevel2();
        // The pause button. On the pause menu, (414, 694) toggles the sound and (414, 517)
        // resumes.
        driver.tap(657, 59);
        driver.waitMs(1000);
        assertTrue(driver.topView() instanceof PauseHoverView);
        driver.tap(414, 694);
        assertEquals("deactive", driver.stored("sound"));
        driver.tap(414, 517);
        driver.waitMs(1000);
        assertFalse(driver.topView() instanceof PauseHoverView);
    }

    @Test
    public void backClosesThePauseMenuThenLeavesTheGame() {
        playLevel2();
        driver.tap(657, 59);
        driver.waitMs(1000);
        // The first back only closes the pause menu. The second one leaves the game.
        driver.back();
        assertFalse(driver.topView() instanceof PauseHoverView);
        assertEquals(TotalBaseActivity.GAMEVIEW, driver.activity.activeMode);
        driver.back();
        driver.waitMs(2000);
        assertTrue(driver.activity.activeMode != TotalBaseActivity.GAMEVIEW);
    }

    @Test
    public void theVideoAdRewards15CoinsAndTheBannerShows() {
        playLevel2();
        assertEquals(android.view.View.VISIBLE, driver.find(ir.tapsell.sdk.bannerads.TapsellBannerView.class).getVisibility());
        driver.tap(165, 42);
        driver.waitMs(500);
        // The video ad adds 15 coins: 320 + 15 = 335.
        assertEquals("335", driver.stored("coins"));
    }

    /** The in-house banner shows on a fifth of the entries at random; its tap runs openAppche. */
    @Test
    public void theInHouseBannerOpensTheEditorAppInTheInstalledMarket() {
        playLevel2();
        android.content.pm.PackageInfo bazaar = new android.content.pm.PackageInfo();
        bazaar.packageName = "com.farsitel.bazaar";
        // The market app must be installed so the intent is sent to its package.
        shadowOf(driver.activity.getPackageManager()).installPackage(bazaar);
        game().openAppche();
        android.content.Intent market = shadowOf(driver.activity).getNextStartedActivity();
        assertEquals("com.farsitel.bazaar", market.getPackage());
        assertEquals("bazaar://details?id=ir.lorlelia.appche", market.getDataString());
    }
}
