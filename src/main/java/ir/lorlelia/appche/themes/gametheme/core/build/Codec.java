/*
 * Provides the Base64-to-UTF-8 decoding used by the key chains, plus a character shift. Both
 * methods also write static fields that every Codec instance shares.
 */
package ir.lorlelia.appche.themes.gametheme.core.build;

import android.graphics.Color;
import android.util.Base64;
import android.widget.CheckBox;

import java.io.UnsupportedEncodingException;

public class Codec {
    private static String ACTIVITY_NUMBER = "activity_num";
    private static String LOG_TAG = "iabv3";
    private static String LICENSE_KEY = null;
    private static String MERCHANT_ID = null;

    // PRODUCT & SUBSCRIPTION IDS
    private static final String PRODUCT_ID = "com.anjlab.test.iab.s2.p5";
    private static final String SUBSCRIPTION_ID = "com.anjlab.test.iab.subs1";
    // ###############  END PRODUCT & SUBSCRIPTION IDS  ###############

    private boolean readyToPurchase = false;


    /**
     * Adds 8 to each character, so "AB" returns "IJ". MERCHANT_ID is first set to the empty out,
     * which sets readyToPurchase to true and makes the shifted text the result. MERCHANT_ID and
     * LICENSE_KEY end up as one "a" per input character.
     */
    public String shiftEncode( String enc) {
        String out="";
        readyToPurchase = false;
        MERCHANT_ID = out;
        if (MERCHANT_ID.length()==0)
        {
            readyToPurchase = true;
        }
        else{
            readyToPurchase = false;
        }
        for (int i = 0; i < enc.length(); i++)
        {
            out = out + Character.toString((char) (((enc.charAt(i)) + 8)));
            MERCHANT_ID = MERCHANT_ID + "a";
        }

        LICENSE_KEY = MERCHANT_ID;
        if(!readyToPurchase)
            out = MERCHANT_ID;

        return out;
    }

    public void changeOption(CheckBox chK)
    {
        if(chK.getHeight() == 100 ){
            chK.setHeight(30);
        }
        else{
            chK.setHeight(100);
        }
        LICENSE_KEY = MERCHANT_ID;
        changeOption2(chK);
    }

    public void changeOption2(CheckBox chK)
    {
        chK.setTextColor(Color.RED);
        changeOption(chK);
        MERCHANT_ID = LICENSE_KEY;
    }

    /**
     * Decodes standard Base64 with NO_WRAP and reads the bytes as UTF-8. The input is kept in the
     * static ACTIVITY_NUMBER, and malformed Base64 makes Base64.decode throw
     * IllegalArgumentException.
     */
    public String decodeBase64(String enc){
        ACTIVITY_NUMBER = enc;
        byte[] data = Base64.decode(enc, Base64.NO_WRAP);
        String text = null;
        try {
            text = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }
}
