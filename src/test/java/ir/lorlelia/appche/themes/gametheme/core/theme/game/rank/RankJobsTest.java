package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import java.util.ArrayList;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameStatus;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects.GameUserObject;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;
import ir.lorlelia.appche.themes.gametheme.start.JobTest;

/**
 * The rank screen as the intro would open it for a new player, with the status its server gave.
 */
public class RankJobsTest extends JobTest {

    /**
     * Builds the smallest status the rank screen accepts: the player at place 1 with face3, and
     * every list empty.
     */
    GameStatus status() {
        GameUserObject me = new GameUserObject(driver.activity);
        me.setFaceTag("face3");
        me.setPlaceNumber(1);
        me.setAttackObjects(new ArrayList<>());
        GameStatus status = new GameStatus();
        status.setCurrentGameUserObject(me);
        status.setPinnedUsers(new ArrayList<>());
        status.setZoneObjects(new ArrayList<>());
        status.setMessagePoints(new ArrayList<>());
        return status;
    }

    @Test
    public void theRankScreenIsLaidOutAndBackGoesHome() {
        menu();
        driver.activity.showRankView(true, 0, status(), true);
        driver.waitMs(500);
        MainRankView rank = driver.activity.mainRankView;
        assertEquals(TotalBaseActivity.RANKVIEW, driver.activity.activeMode);
        assertNotNull(rank.rankRoot.getParent());
        assertEquals(rank.scrollBase, rank.scrollView.getChildAt(0));
        // The map is laid out to start right where the top list's width ends.
        assertEquals(rank.topListRankView.getLayoutParams().width, (int) rank.mapRankView.getX());
        // The face tag face3 maps to index 3, and face40 maps to 0.
        assertEquals(3, rank.tagToIndexConverter(rank.gameStatus.getCurrentGameUserObject().getFaceTag()));
        assertEquals(0, rank.tagToIndexConverter("face40"));
        // The rank screen handles back itself and returns to the menu.
        rank.onBackPressed();
        driver.waitMs(1000);
        assertEquals(TotalBaseActivity.MENUVIEW, driver.activity.activeMode);
    }
}
