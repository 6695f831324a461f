package ir.lorlelia.appche.themes.gametheme.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadFontsTest {

    @Test
    public void loadsEveryTypefaceFromThePackagedAssets() {
        // loadFont fills the static fields that are read below.
        LoadFonts.loadFont(RuntimeEnvironment.getApplication());

        Typeface[] all = {LoadFonts.araJo, LoadFonts.aDast, LoadFonts.farNarm, LoadFonts.sansBoldMain,
                LoadFonts.sansBold, LoadFonts.sansMed, LoadFonts.sansRegMain, LoadFonts.sansReg,
                LoadFonts.roboReg, LoadFonts.adobeArabic, LoadFonts.shekari, LoadFonts.sansWebReg};
        for (Typeface typeface : all) {
            assertNotNull(typeface);
        }
    }

    @Test
    public void persianDigitsConvertBothWays() {
        // The 4 comes out as the Arabic-Indic ٤, not the Persian ۴ of the next line, so the round
        // trip below checks that this form converts back too.
        assertEquals("۱۲۳٤۵۶۷۸۹۰", LoadFonts.englishNumToPersian("1234567890"));
        assertEquals("1234567890", LoadFonts.persianNumToEnglish("۱۲۳۴۵۶۷۸۹۰"));
        assertEquals("4", LoadFonts.persianNumToEnglish(LoadFonts.englishNumToPersian("4")));
    }
}
