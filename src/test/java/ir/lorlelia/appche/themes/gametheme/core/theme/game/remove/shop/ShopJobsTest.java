package ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.start.GameDriver;
import ir.lorlelia.appche.themes.gametheme.start.JobTest;

public class ShopJobsTest extends JobTest {

    @Test
    public void inTheEditorTheShopShowsItsCatalogueAndSellsNothing() {
        // In "edit" mode the shop loads its catalogue but never sets up billing.
        driver = GameDriver.start(GameShopActivity.class, GameDriver.intentFor(GameShopActivity.class, "edit"));
        NewMainShopView shop = driver.find(NewMainShopView.class);
        assertEquals(shop.SUCCESS, shop.shopMode);
        assertEquals("coins_200_1900", shop.shopJsonData.optJSONArray("skus").optJSONObject(0).optString("sku"));
        shop.purchaseSku("coins_200_1900");
        // Buying creates no billing helper and leaves the demo's 320 coins unchanged.
        assertNull(shop.mHelper);
        assertEquals("320", driver.stored("coins"));
    }

    /** In DEMO the shop asks its server two seconds after it opens, so each check stays within that. */
    @Test
    public void theGamesCoinBadgeOpensTheShop() {
        levels();
        play(1);
        // The coin badge of the game screen.
        driver.tap(45, 42);
        driver.waitMs(500);
        assertEquals(TotalBaseActivity.SHOPPINGVIEW, driver.activity.activeMode);
    }

    @Test
    public void thePauseMenuOpensTheShop() {
        levels();
        play(1);
        driver.tap(657, 59);
        driver.waitMs(1000);
        // On the pause menu, this point is the shop button.
        driver.tap(278, 694);
        driver.waitMs(500);
        assertEquals(TotalBaseActivity.SHOPPINGVIEW, driver.activity.activeMode);
    }
}
