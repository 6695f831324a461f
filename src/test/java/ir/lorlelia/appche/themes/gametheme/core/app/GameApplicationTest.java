package ir.lorlelia.appche.themes.gametheme.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.tapsell.sdk.provider.DataProvider;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {

    @Test
    public void adZonesComeFromTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        // These must equal the values the test manifest supplies; changing either side breaks this
        // test.
        assertEquals("standard-zone", GameApplication.getTablighgahStandard(app));
        assertEquals("video-zone", GameApplication.getVideoTablighgahStandard(app));
    }

    @Test
    public void startHandsTheTokenToTheAdProvider() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the manifest's application and runs its onCreate before the test, so
        // the provider is already filled.
        assertTrue(app instanceof GameApplication);

        DataProvider provider = DataProvider.getInstance();
        assertEquals("tapsell-token", provider.getAppToken());
        assertEquals(app.getPackageName(), provider.getPackageName());
        // The provider keeps the width in pixels, compared here as an int.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, (int) provider.getExtraInfo().getScreenWidth());
    }
}
