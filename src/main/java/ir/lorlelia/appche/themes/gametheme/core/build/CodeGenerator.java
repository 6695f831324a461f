/*
 * Builds a time-based code and returns it encrypted as Base64. The current millisecond count is
 * shifted, rotated and reversed, and marker characters taken from its digits are added at both
 * ends. The key and the cipher names come from embedded Base64 strings passed through Codec,
 * KeyUnmasker, KeyShaper, KeyTransformer and TextHelper in a fixed order, and buildKey runs the
 * key chain on its own. The class also reads half of the device serial and the installed version
 * code.
 */
package ir.lorlelia.appche.themes.gametheme.core.build;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CodeGenerator {
    public static String generateCode(){
        String out ="";
        long millis = System.currentTimeMillis();

        String timeCode = millis+"";

        char[] returnedArray = timeCode.toCharArray();

        // Adding 5 to each character maps digit '0' to '5' and '9' to '>', so the string keeps its
        // length.
        for (int counter = 0; counter < returnedArray.length; counter++) {
            // modify the each element in array using
            // the array index
            returnedArray[counter] += 5;
        }

        String tempTime = new String(returnedArray);

        // The calls apply from the inside out: rotateFour first, then reversePrefix, then
        // reverseString on the result.
        tempTime = reverseString(reversePrefix(rotateFour(tempTime)));

        // fiveToEnd has the same length as timeCode, so its length can index timeCode below.
        // Worked with timeCode "1234567890123": digits 8 and 9 give 90, so parity 0 is appended,
        // followed by indexes 9 and 10 of fiveToEnd. Digit 10 is 1, which is odd, so "e" is
        // prepended. The last two digits, 23, are not above 50, which gives "n". Then indexes 2
        // and 3 of fiveToEnd go in front.
        String fiveToEnd = new String(tempTime);

        // now let add "hidden" value to 5 to the last : -- 2 position
        tempTime = tempTime +  Integer.parseInt(timeCode.substring(fiveToEnd.length()-5, timeCode.length()-3)) % 2;

        //now add the middile 2
        tempTime = tempTime +  extractMiddle(fiveToEnd);

        // now check 3 to end :  -- 1 : even or odd :
        if(Integer.parseInt(timeCode.substring(fiveToEnd.length()-3, fiveToEnd.length()-2)) % 2 == 0)
            tempTime = "q" + tempTime;
        else
            tempTime = "e" + tempTime;

        // now check  2 to end
        if( (Integer.parseInt(timeCode.substring(timeCode.length()-2, timeCode.length())) > 50 ))
            tempTime = "m" + tempTime;
        else
            tempTime = "n" + tempTime;

        // now add 3 and 4 to the beginning :
        tempTime = fiveToEnd.substring((2),(4))+ tempTime;
        //now count 4 in timeCode
        char[] ca = timeCode.toCharArray();
        // ctr counts '4' digits in the raw time string; in the example above there is one, so "1"
        // becomes the leading character.
        int ctr = 0;
        for(int i=0;i< ca.length; i++)
        {
            if (ca[i] == '4') ctr++;
        }

        // now add ctr value to the beginning :
        tempTime = ((ctr % 5) + tempTime);

        // .. lets encode val :


        //// encrypt START
        KeyTransformer teat = new KeyTransformer();
        KeyShaper rp4 = new KeyShaper();
        KeyUnmasker unmasker = new KeyUnmasker();
        Codec codec = new Codec();

        // Each step takes the previous step's output: decode, unmask, rp4, then teat. Changing the
        // order or the embedded string changes the key.
        String k1 = rp4.rp4(unmasker.unmask(codec.decodeBase64("PUVFWVFgXjhrT1ZMWXJVO1puXsKCaU5aXFk+")));
        k1 = teat.teat(k1);

        TextHelper txtH = new TextHelper();
        // A reversal and a second Base64 decode finish the key; the result equals what buildKey
        // returns.
        k1 = txtH.reverse2(k1);
        k1 =codec.decodeBase64(k1);

        //encrypt final
        out = encryptAes(tempTime, k1);


        return out;
    }
    /**
     * Moves the first four characters to the end, so "abcdefg" becomes "efgabcd". The input needs
     * at least four characters or substring throws.
     */
    public static String rotateFour(String a) {

        return a.substring(4,a.length()) + a.substring(0,4);
    }
    /**
     * The key is the raw bytes of mKeyString in the platform default charset. The algorithm name
     * and the cipher transformation are each produced by the same decode chain as the key, from
     * their own embedded strings.
     */
    public static String encryptAes(String value, String mKeyString){

        byte[] encrypted =null;
        try {
            SecretKeySpec localSecretKeySpec = new SecretKeySpec(mKeyString.getBytes(), new Codec().decodeBase64((new TextHelper().reverse2(new KeyTransformer().teat(new KeyShaper().rp4(new KeyUnmasker().unmask(new Codec().decodeBase64("PVxeXVk+")))))))); // name of the algorithm
            Cipher localCipher = Cipher.getInstance(new Codec().decodeBase64((new TextHelper().reverse2(new KeyTransformer().teat(new KeyShaper().rp4(new KeyUnmasker().unmask(new Codec().decodeBase64("PUVrdWp4Wk9icEpeVlxWOFtZQXFZTF44VFxeXVk+"))))))));
            localCipher.init(Cipher.ENCRYPT_MODE, localSecretKeySpec);
            encrypted = localCipher.doFinal(value.getBytes());
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }


        // The encrypted bytes are returned as Base64 without line breaks.
        return new String(Base64.encode(encrypted,  Base64.NO_WRAP));
    }
    /**
     * Returns the first half of Build.SERIAL, rounded down, so "ABCDEFG" gives "ABC". Any
     * exception gives "UNKNOWN" instead.
     */
    public static String getDeviceCode(Context context){




        String out="";
        try {
            String code = Build.SERIAL;
            int phalf = (int) (code.length()/2);
            out = code.substring(0,phalf);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            out = "UNKNOWN";
        }
        return out;
    }
    /**
     * Returns this app's own installed versionCode, or -1 when the package manager cannot find the
     * package.
     */
    public static int getVersionCode(Context context){

        int versionCode = -1;
        try {
            versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }
    /**
     * Runs the identical chain on the identical string as generateCode, so it returns the same key
     * generateCode encrypts with.
     */
    public static String buildKey(){

        String toret;

        KeyTransformer teat = new KeyTransformer();

        KeyShaper rp4 = new KeyShaper();
        KeyUnmasker unmasker = new KeyUnmasker();
        Codec codec = new Codec();

        toret = codec.decodeBase64(
                new TextHelper().reverse2(
                        teat.teat(rp4.rp4(unmasker.unmask(codec.decodeBase64("PUVFWVFgXjhrT1ZMWXJVO1puXsKCaU5aXFk+"))))));
        return toret;
    }
    /**
     * Reverses only the first three characters, so "abcdef" becomes "cbadef". The input needs
     * three or more characters.
     */
    public static String reversePrefix(String output) {

        String prefix = output.substring(0,3);
        StringBuilder myPrefix = new StringBuilder(prefix);

        prefix = myPrefix.reverse().toString();


        return prefix + output.substring(3,output.length());
    }
    public static String reverseString(String output) {

        StringBuilder myOutput = new StringBuilder(output);

        output = myOutput.reverse().toString();

        return output;
    }
    /**
     * Returns the two characters just before the last two; for "abcdefg" that is "de".
     */
    public static String extractMiddle(String mainString){
        return mainString.substring(mainString.length() - 4, mainString.length() - 2);
    }
}
