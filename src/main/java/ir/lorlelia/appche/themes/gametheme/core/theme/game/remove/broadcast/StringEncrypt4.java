/*
 * Provides two string helpers. p4 appends a number produced by StringUtilsG.pascal. rp5 decrypts
 * text through StringUtilsG.decrypt with a 16-character key derived from the package name and the
 * static NewMainShopView.initVector.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.broadcast;

import android.content.Context;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.shop.NewMainShopView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.shop.StringUtilsG;

public class StringEncrypt4{
    String label;
    int tag;
    String prefix = "1";

    public String p4(String text){

        // substring(1) strips the one-character prefix again, so the result is text followed by
        // getPascal6(); for example "ab" gives "ab" plus pascal(6).
        return (prefix + text + getPascal6()).substring(1);
    }

    public String getPascal6() {
        return "" + StringUtilsG.pascal(get6());
    }

    public int get6() {
        int number = 4;
        int secondNumber = 6;
        // (4 * 6) + 12 = 36 and its square root is 6, so this always returns 6.
        int sum = (number * secondNumber) + 12;
        return (int) Math.sqrt(sum);
    } 

    public String rp5(Context context, String encryptedText) {
        String packageKey = "";
        char[] charsOfPackageName = context.getPackageName().toCharArray();
        // Keeps only letters and digits of the package name, so separators such as dots are
        // dropped.
        for(int i=0; i<charsOfPackageName.length; i++){
            if(Character.isLetterOrDigit(charsOfPackageName[i])){
                packageKey += charsOfPackageName[i];
            }
        }

        String secretKey2 =  null;
        String keyValue = packageKey;
        // Forces the key to exactly 16 characters: longer keys are truncated, and shorter ones are
        // padded with "x" (a 10-character key gets six "x").
        if(keyValue.length()==16) {
            secretKey2 = keyValue;
        }
        if(keyValue.length()>16){
            secretKey2 = keyValue.substring(0,16);
        }
        if(keyValue.length()<16) {
            for(;keyValue.length() < 16;){
                keyValue += "x";
            }
            secretKey2 = keyValue;
        }

        return StringUtilsG.decrypt(secretKey2 	, NewMainShopView.initVector, encryptedText);
    }

}
