/*
 * Provides the device, version and marker data for the rank and server code. Three groups of
 * methods: a time-based code encrypted with keyPart(); JSON marker files under a shared folder on
 * external storage; and "done" flags and small values in one SharedPreferences file. Marker values
 * go through StringEncrypt call chains: p-methods on write and rp-methods on read. Constant names
 * and keys are decoded from literals once, when the class loads, and every preference method
 * shares MY_PREFS_NAME.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import ir.lorlelia.appche.themes.gametheme.core.broadcast.ConnectivityDetect;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.level.ComponentLevelColors;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.CardRankView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.CustomToastRankView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.ErrorDialogRankView;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.broadcast.StringEncrypt4;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec1.StringEncrypt1;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec1.StringEncrypt3;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec2.StringEncrypt5;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.shop.StringEncrypt6;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.util.StringEncrypt2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONObject;

public class GetDeviceCode {

    /**
     * Shared StringEncrypt instances that the decode and encode chains below reuse. Only the outer
     * StringEncrypt5 and StringEncrypt6 steps create new objects on each call.
     */
    static StringEncrypt1 stringEncrypt1=new StringEncrypt1();
    static StringEncrypt2 stringEncrypt2=new StringEncrypt2();
    static StringEncrypt3 stringEncrypt3=new StringEncrypt3();
    static StringEncrypt4 stringEncrypt4=new StringEncrypt4();
    static StringEncrypt5 stringEncrypt5=new StringEncrypt5();
    static StringEncrypt6 stringEncrypt6=new StringEncrypt6();

    /**
     * Runs once during static initialisation through the same rp chain as keyPart() and the marker
     * readers. It names the preference file that every getter and setter below opens.
     */
    public static String MY_PREFS_NAME = new StringEncrypt6().rp1(stringEncrypt1.rp2(stringEncrypt2.rp3(stringEncrypt3.rp4(new StringEncrypt5().rp6(stringEncrypt6.rp1("PUVFSVtdXl5ZPg==")))))) ;
    public static String SHARE_NAME = new StringEncrypt6().rp1(stringEncrypt1.rp2(stringEncrypt2.rp3(stringEncrypt3.rp4(new StringEncrypt5().rp6(stringEncrypt6.rp1("PVVOTV5NXnNdSnA4XT4=")))))) ;
    /**
     * Returns the first half of Build.SERIAL, rounding down, so a 9-character serial yields its
     * first 4 characters.
     */
    public static String getDeviceCode(Context context){
        String serialNum = Build.SERIAL;
        int midSerial= serialNum.length()/2;
        String firstSerial= serialNum.substring(0,midSerial);

        return firstSerial;

    }

    // Builds a code from the current time and encrypts it with keyPart()
    public static String checkIt(){
        // Every part of the code comes from this one millisecond value, so two calls in the same
        // millisecond give the same plain text before encryption.
        long ts=System.currentTimeMillis();
        String tolo3=""+ts;


        // Shifts each digit character up by 5 before the external transforms, so '0' becomes '5'
        // and '4' becomes '9'.
        char[] inputchars3 = tolo3.toCharArray();
        for (int i = 0; i < inputchars3.length; i++)
            inputchars3[i] = (char) (inputchars3[i]+5);
        String encoded3 = new String(inputchars3);

        String newEncoded3= ConnectivityDetect.rev(CustomToastRankView.rev3(CardRankView.sub4(encoded3)));

        String newXaleQ=new String(newEncoded3);
        // Appends 0 or 1, the parity of the number formed by a run of ts digits. The start index
        // comes from the length of newEncoded3, so it depends on what the transforms return.
        newXaleQ=newXaleQ+ (Integer.parseInt(tolo3.substring(newEncoded3.length()-5,tolo3.length()-3))%2);
        newXaleQ=newXaleQ+ (ComponentLevelColors.sub2(newEncoded3));

        // Prepends "q" when the chosen digit is even and "e" when it is odd. The index again comes
        // from the length of newEncoded3.
        if (Integer.parseInt(tolo3.substring(newEncoded3.length()-3,newEncoded3.length()-2))% 2==0)
            newXaleQ="q"+newXaleQ;
        else
            newXaleQ="e"+newXaleQ;

        // The last two digits of ts decide the letter: "23" gives "n" and "87" gives "m". Exactly
        // 50 also gives "n".
        if (Integer.parseInt(tolo3.substring(tolo3.length()-2,tolo3.length()))>50)
            newXaleQ="m"+newXaleQ;
        else
            newXaleQ="n"+newXaleQ;


        // Needs newEncoded3 to have at least 4 characters, or substring throws.
        newXaleQ=newEncoded3.substring(2,4)+newXaleQ;


        // Counts the '4' digits in the raw timestamp. Three of them prepend "3", and five prepend
        // "0" because of the modulo.
        char[] inputchars4 = tolo3.toCharArray();
        int count4=0;
        for (int i = 0; i < inputchars4.length; i++)
            if (inputchars4[i]=='4')
                count4++;

        newXaleQ=count4%5+newXaleQ;

        String keyCode=keyPart();
        // The final layout before encryption is: count digit, two transformed characters, m/n,
        // q/e, newEncoded3, parity digit, then the sub2 output.
        newXaleQ=ErrorDialogRankView.encrypt(newXaleQ,keyCode);

        return newXaleQ;
    }

    /**
     * Decodes the key literal on every call through the same chain as the static names.
     */
    public static String keyPart(){
        return new StringEncrypt6().rp1(stringEncrypt1.rp2(stringEncrypt2.rp3(stringEncrypt3.rp4(new StringEncrypt5().rp6(stringEncrypt6.rp1("PUVFWVFgXjhrT1ZMWXJVO1puXsKCaU5aXFk+")))))) ;
    }

    /**
     * Returns -1 when the package manager cannot find this app's own package name.
     */
    public static int getVersionCode(Context context){
        int verCode=-1;

        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return verCode;
    }

    /**
     * FileWriter replaces any existing content. IO errors are printed and the method returns
     * normally, so callers can't tell whether the write took place.
     */
    public static void writeToFile(Context context,String filePath,String info) {
        try {

            File file = new File(filePath);
            FileWriter out = new FileWriter(file);
            out.write(info);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the lines with no separators. A missing or unreadable file gives an empty string, or
     * whatever was read before the error.
     */
    public static String readFromFile(Context context,String filePath)  {
        StringBuilder stringBuilder=new StringBuilder();

        String line = null;
        try {
            File file = new File(filePath);
            BufferedReader in = new BufferedReader(new FileReader(file));
            while ((line = in.readLine()) != null) stringBuilder.append(line);
        }catch (FileNotFoundException e){
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }

    /**
     * Every marker file lives under /AGD/<wisdomLandPackage>/ on external storage. Any app that
     * builds the same path reads the same files.
     */
    public static String getInfoPath(String fileName){
        return Environment.getExternalStorageDirectory()+"/AGD/"+ RankApiMethods.wisdomLandPackage+"/"+fileName;
    }

    /**
     * Returns null when the file is missing, is not valid JSON, or lacks the key. Any exception in
     * reading or decoding is caught the same way.
     */
    public static String getUserDbId(Context context){

        // Must match the file name in storeUserDbId, and the key literal must match too, or the
        // stored id is never found.
        String fileName="PUVZUG04PcKBanU9X2k.txt";
        String filePath=getInfoPath(fileName);

        File fin=new File(filePath);
        if (fin.exists()){
            try {
                String jsonString =readFromFile(context,filePath);
                JSONObject jsonObject=new JSONObject(jsonString);
                String dbIdKey="PXN0c2FNdGBqPg==";
                String encDbId=jsonObject.getString(dbIdKey);
                // Decodes with the rp chain. storeUserDbId encodes with a separate chain of
                // p-methods.
                return new StringEncrypt6().rp1(stringEncrypt1.rp2(stringEncrypt2.rp3(stringEncrypt3.rp4(new StringEncrypt5().rp6(stringEncrypt6.rp1(encDbId)))))) ;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Replaces the whole file with a one-key JSON object, so any other keys in it are lost.
     * Failures are printed and not reported to the caller.
     */
    public static void storeUserDbId(Context context,String myDbId){
        String fileName="PUVZUG04PcKBanU9X2k.txt";
        String filePath=getInfoPath(fileName);

        try {
            JSONObject jsonObject=new JSONObject();
            String dbIdKey="PXN0c2FNdGBqPg==";
            // The id passes through p1, p2, p3, p4, p6 and p1 again, innermost first.
            jsonObject.put(dbIdKey,stringEncrypt1.p1(stringEncrypt6.p6(stringEncrypt4.p4(stringEncrypt3.p3(stringEncrypt2.p2(stringEncrypt1.p1(myDbId)))))));
            writeToFile(context,filePath,jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns non-null only after storeInstagramFollow has written the file and the stored literal
     * decodes without error. Callers can use a null check as the "not yet done" test.
     */
    public static String getInstagramFollow(Context context){

        String fileName="PXxOdWt2Tk9swoI9X2k.txt";
        String filePath=getInfoPath(fileName);

        File fin=new File(filePath);
        if (fin.exists()){
            try {
                String jsonString =readFromFile(context,filePath);
                JSONObject jsonObject=new JSONObject(jsonString);
                String dbIdKey="PXxOdWt2Tk9swoI9X2k+";
                String encDbId=jsonObject.getString(dbIdKey);
                return new StringEncrypt6().rp1(stringEncrypt1.rp2(stringEncrypt2.rp3(stringEncrypt3.rp4(new StringEncrypt5().rp6(stringEncrypt6.rp1(encDbId)))))) ;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;

    }

    /**
     * Always stores the same fixed literal. The file's presence matters here, not any user data.
     */
    public static void storeInstagramFollow(Context context){
        String fileName="PXxOdWt2Tk9swoI9X2k.txt";
        String filePath=getInfoPath(fileName);

        try {
            JSONObject jsonObject=new JSONObject();
            String dbIdKey="PXxOdWt2Tk9swoI9X2k+";
            // The getter runs this literal through the rp chain, so it must stay in a form that
            // chain accepts.
            jsonObject.put(dbIdKey,"PUVFWWJ9QU9iPg==");
            writeToFile(context,filePath,jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mirrors getInstagramFollow with its own file name and key, and returns null until
     * storeTelegramFollow has run.
     */
    public static String getTelegramFollow(Context context){

        String fileName="PUU4X2HCgWxfYnteT2w.txt";
        String filePath=getInfoPath(fileName);

        File fin=new File(filePath);
        if (fin.exists()){
            try {
                String jsonString =readFromFile(context,filePath);
                JSONObject jsonObject=new JSONObject(jsonString);
                String dbIdKey="PUU4X2HCgWxfYnteT2w+";
                String encDbId=jsonObject.getString(dbIdKey);
                return new StringEncrypt6().rp1(stringEncrypt1.rp2(stringEncrypt2.rp3(stringEncrypt3.rp4(new StringEncrypt5().rp6(stringEncrypt6.rp1(encDbId)))))) ;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;

    }

    /**
     * Writes the same fixed literal as storeInstagramFollow, but under the Telegram file name and
     * key.
     */
    public static void storeTelegramFollow(Context context){
        String fileName="PUU4X2HCgWxfYnteT2w.txt";
        String filePath=getInfoPath(fileName);

        try {
            JSONObject jsonObject=new JSONObject();
            String dbIdKey="PUU4X2HCgWxfYnteT2w+";
            jsonObject.put(dbIdKey,"PUVFWWJ9QU9iPg==");
            writeToFile(context,filePath,jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a Context for the package in RankApiMethods.wisdomLandPackage, or null when that
     * package is not installed.
     */
    public static Context getWisdomContext(Context context,int mode){
        try {
            return context.createPackageContext(RankApiMethods.wisdomLandPackage,mode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null until storeBombHelp has run, then "done". The other String flags below follow
     * the same pattern.
     */
    public static String getBombHelp(Context context){
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString("bomb", null);
    }

    public static void storeBombHelp(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("bomb", "done");
        // commit() writes synchronously, so a getter called right after sees the new value.
        editor.commit();
    }

    public static String getIntroVideo(Context context){
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString("introVideo", null);
    }

    public static void storeIntroVideo(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("introVideo", "done");
        editor.commit();
    }

    public static String getZoneHelp(Context context){
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString("zone", null);
    }

    public static void storeZoneHelp(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("zone", "done");
        editor.commit();
    }

    public static String getOneSignal(Context context){
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString("oneSignal", null);
    }

    /**
     * Unlike the other setters this stores the caller's value. A null userId makes the getter
     * return null again.
     */
    public static void storeOneSignal(Context context,String userId){
        SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("oneSignal", userId);
        editor.commit();
    }

    public static int getIntroTextHelp(Context context){
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // -1 means no intro text step has been recorded yet.
        return prefs.getInt("introText", -1);
    }

    /**
     * Read-then-write increment: the first call stores 0 and the next stores 1. Two concurrent
     * callers can both read the same value.
     */
    public static void addIntroTextHelp(Context context){
        int preIndex=getIntroTextHelp(context);

        SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt("introText", preIndex+1);
        editor.commit();
    }

    public static String getGameChoiceHelp(Context context){
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString("gameChoice", null);
    }

    /**
     * Sets the "gameChoice" flag to "done", after which getGameChoiceHelp no longer returns null.
     */
    public static void storeGameChoiceHelp(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("gameChoice", "done");
        editor.commit();
    }

}
