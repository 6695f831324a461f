/*
 * Holds string helpers backed by static fields that every instance shares and each call
 * overwrites. p6 shifts every character code up by 8. rp1 and decodeBase64 turn Base64 text into a
 * UTF-8 string.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.shop;

import android.graphics.Color;
import android.util.Base64;
import android.widget.CheckBox;

import java.io.UnsupportedEncodingException;

public class StringEncrypt6 {

    private static String LOG_TAG = "iabv3";
    private static final String PRODUCT_ID = "com.anjlab.test.iab.s2.p5";
    private static final String SUBSCRIPTION_ID = "com.anjlab.test.iab.subs1";
    private static String LICENSE_KEY = null;
    private static String MERCHANT_ID = null;
    private boolean readyToPurchase = false;
    private static String ACTIVITY_NUMBER = "activity_num";

    public String p6(String s) {

        // MERCHANT_ID is reset to an empty string, so readyToPurchase is always true here and the
        // shifted text is returned; for example "a" (97) becomes "i" (105).
        String modifiedText = "";
        readyToPurchase = false;
        MERCHANT_ID = modifiedText;

        if(MERCHANT_ID.length()==0){
            readyToPurchase = true;
        } else{
            readyToPurchase = false;
        }

        for (int i = 0; i < s.length(); i++) {
            modifiedText += Character.toString ((char) (s.charAt(i) + 8));
            // MERCHANT_ID ends as one "a" per input character, and that string is then copied to
            // LICENSE_KEY.
            MERCHANT_ID += "a";
        }
        LICENSE_KEY = MERCHANT_ID;


        if(!readyToPurchase) {
            modifiedText = MERCHANT_ID;
        }
        return modifiedText;

    }

    public void changeOption(CheckBox checkBox){
        // A height of exactly 100 becomes 30, and any other height becomes 100.
        if(checkBox.getHeight() == 100) {
            checkBox.setHeight(30);
        } else {
            checkBox.setHeight(100);
        }


        LICENSE_KEY = MERCHANT_ID;
        changeOption2(checkBox);
    }

    public void changeOption2(CheckBox checkBox){
        checkBox.setTextColor(Color.RED);

        changeOption(checkBox);

        MERCHANT_ID = LICENSE_KEY;
    }

    public String rp1(String coded){
        // Overwrites the static ACTIVITY_NUMBER with the input on every call.
        ACTIVITY_NUMBER = coded;

        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not caught
        // here. Only an unsupported-encoding failure leads to a null result.
        byte[] valueDecoded = Base64.decode(coded, Base64.NO_WRAP);

        String str = null;
        try {
            str = new String(valueDecoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    public String decodeBase64(String coded) {
        // Behaves exactly like rp1, including its overwrite of ACTIVITY_NUMBER.
        return rp1(coded);
    }
}
