package ir.lorlelia.appche.themes.gametheme.core.theme.game.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.EditJobsTest;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.TermsActivity;
import ir.lorlelia.appche.themes.gametheme.start.GameDriver;
import ir.lorlelia.appche.themes.gametheme.start.JobTest;

public class OtherStartsJobsTest extends JobTest {

    /**
     * A release start has no path or appId extras, so the storage request comes first; the signing
     * check runs only after the grant.
     */
    @Test
    public void aReleaseStartAsksForStorageThenTheSigningCheckRefusesTheCopy() {
        driver = GameDriver.start("release");
        GameSplashActivity splash = (GameSplashActivity) driver.activity;
        assertNotNull(EditJobsTest.find(splash.getWindow().getDecorView(), TextView.class,
                "برای ذخیره مراحل طی شده و اطلاعات بازی\nدستـرسی به حافظه نیاز است"));
        // Taps the storage prompt's button at its window pixel on the 720x1280 phone.
        driver.tap(360, 745);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Granted before the result is delivered, so a permission check made while handling it
        // already sees the grant.
        shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric records the request but never answers it, so the result is delivered here by
        // hand.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The copy is signed with GameDriver.SIGNER, which the release check refuses: the activity
        // finishes and shows a toast.
        assertTrue(splash.isFinishing());
        assertEquals("نسخه نامعتبر است", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTermsOpenInAWebView() {
        // Built directly rather than through GameDriver, so no signature or media info is set up.
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
        WebView web = EditJobsTest.find(
                terms.getWindow().getDecorView(), WebView.class, null);
        assertEquals("http://terms.example/terms/terms.htm", shadowOf(web).getLastLoadedUrl());
    }
}
