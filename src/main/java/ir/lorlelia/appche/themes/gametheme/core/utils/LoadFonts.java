/*
 * Holds app-wide typefaces in static fields and offers string helpers that convert digits between
 * Latin and Eastern Arabic forms or swap two letter forms. loadFont must run before any field is
 * read; until then every field is null. Each helper uses String.replaceAll, but none of the
 * replaced characters has a special regex meaning.
 */
package ir.lorlelia.appche.themes.gametheme.core.utils;

import android.content.Context;
import android.graphics.Typeface;

public class LoadFonts {
	public static Typeface araJo,aDast,farNarm,
    sansBoldMain,sansBold,sansMed,sansRegMain,sansReg,roboReg,adobeArabic,shekari,sansWebReg;
    public static void loadFont(Context context) {
        araJo = Typeface.createFromAsset(context.getAssets(), "font/AraJozoor-Regular.otf");
        aDast = Typeface.createFromAsset(context.getAssets(), "font/ADastNevis.ttf");
        farNarm = Typeface.createFromAsset(context.getAssets(), "font/Far_Narm.ttf");
        sansBoldMain = Typeface.createFromAsset(context.getAssets(), "font/IRANSANSBOLD.TTF");
        sansBold = Typeface.createFromAsset(context.getAssets(),"font/Bahij_Myriad_Arabic-Bold.ttf");
        sansMed=Typeface.createFromAsset(context.getAssets(), "font/IRANSans(Small)_Medium.ttf");
        sansRegMain = Typeface.createFromAsset(context.getAssets(), "font/IRANSANS.TTF");
         sansReg = Typeface.createFromAsset(context.getAssets(), "font/Bahij_Myriad_Arabic-Regular.ttf");
        roboReg = Typeface.createFromAsset(context.getAssets(), "font/roboto-regular.ttf");
        adobeArabic = Typeface.createFromAsset(context.getAssets(), "font/ADOBEARABIC-REGULAR_0.OTF");
        shekari = Typeface.createFromAsset(context.getAssets(), "font/AShekari.ttf");
        sansWebReg= Typeface.createFromAsset(context.getAssets(), "font/IRANSansWeb_game.ttf");
    }

    /**
     * Replaces two Persian letters with their Arabic counterpart code points.
     */
    public static String replaceAraJozChars(String string) {

        return string.replaceAll("ی", "ي").replaceAll("ک", "ك");
    }

    /**
     * Maps ASCII digits to Eastern Arabic digits. Four becomes the Arabic-Indic form, and any
     * Persian four already in the text is converted to it as well, e.g. "2024" becomes "۲۰۲٤".
     */
    public static String englishNumToPersian(String s) {
        return s.replaceAll("1", "۱").replaceAll("2", "۲")
                .replaceAll("3", "۳").replaceAll("4", "٤").replaceAll("۴", "٤")
                .replaceAll("5", "۵").replaceAll("6", "۶").replaceAll("7", "۷")
                .replaceAll("8", "۸").replaceAll("9", "۹").replaceAll("0", "۰");
    }




    /**
     * The reverse mapping, in which both forms of four become "4", e.g. "۱۴۰۲" becomes "1402".
     */
    public static String persianNumToEnglish(String s) {
        return s.replaceAll("۱", "1").replaceAll("۲", "2")
                .replaceAll("۳", "3").replaceAll("٤", "4").replaceAll("۴", "4")
                .replaceAll("۵", "5").replaceAll("۶", "6").replaceAll("۷", "7")
                .replaceAll("۸", "8").replaceAll("۹", "9").replaceAll("۰", "0");
    }
}
