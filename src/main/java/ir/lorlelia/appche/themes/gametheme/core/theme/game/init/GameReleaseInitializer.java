/*
 * Provides default values for the player's progress and account settings and writes them out.
 * setDefaultDatas stores ten keys through dataRegister.simpleQuery, taking each value from
 * getDefault. It then records an "init" AppEvent carrying the starting coins and energy through
 * UserDataStore.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.init;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import ir.lorlelia.appche.themes.gametheme.core.broadcast.AppEvent;
import ir.lorlelia.appche.themes.gametheme.core.broadcast.UserDataStore;
import ir.lorlelia.appche.themes.gametheme.core.data.DataReleaseRegister;
import ir.lorlelia.appche.themes.gametheme.core.data.GameConstantParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameReleaseInitializer  {

    public static void setDefaultDatas(Context context, DataReleaseRegister dataRegister, SQLiteDatabase database){
        dataRegister.simpleQuery(database,"coins", getDefault(context,"coins"));
        dataRegister.simpleQuery(database,"energy", getDefault(context,"energy"));
        dataRegister.simpleQuery(database,"sound",getDefault(context,"sound"));
        dataRegister.simpleQuery(database,"levels_passed",getDefault(context,"levels_passed"));
        dataRegister.simpleQuery(database,"level_help",getDefault(context,"level_help"));
        dataRegister.simpleQuery(database,"daily_reward_time",getDefault(context,"daily_reward_time"));
        dataRegister.simpleQuery(database,"packageName",getDefault(context,"packageName"));
        dataRegister.simpleQuery(database,"hasAdver",getDefault(context,"hasAdver"));
        dataRegister.simpleQuery(database,"energy_date",getDefault(context,"energy_date"));
        dataRegister.simpleQuery(database,"dimonds_gotten_levels",getDefault(context,"dimonds_gotten_levels"));

        // Event logging runs after all database writes. Any failure in building or storing the
        // event is only printed, so the defaults stay written.
        try{
            JSONObject obj = new JSONObject();
            // coins and energy are looked up again rather than reused. getDefault returns the same
            // constants each time, so the event matches what was stored.
            obj.put("coins", getDefault(context,"coins"));
            obj.put("energy",getDefault(context,"energy"));
            UserDataStore userDataStore = new UserDataStore(context);
            userDataStore.storeEvent(new AppEvent(context,"GameReleaseInitializer","init",obj.toString()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps a key to its default string through a chain of exact, case-sensitive equals checks. An
     * unknown key falls through and returns null, and a null key throws NullPointerException. Some
     * keys it answers, such as iapMarket and the shop hue entries, are not written by
     * setDefaultDatas.
     */
    public static String getDefault(Context context, String variableName){
        String value = null;
        if(variableName.equals("coins"))
            value = GameConstantParams.INIT_COINS + "";
        else if(variableName.equals("iapShenase"))
            value = "";
        else if(variableName.equals("iapMarket"))
            value = "BAZAAR";
        else if(variableName.equals("dimonds_gotten_levels"))
            value = new JSONArray().toString();
        else if(variableName.equals("energy_date"))
            value = "-1";
        else if(variableName.equals("energy"))
            value = GameConstantParams.INIT_ENERGY + "";
        else if(variableName.equals("shop_bg_hue"))
            value = "0";
        else if(variableName.equals("shop_button_hue"))
            value = "0";
        else if(variableName.equals("sound"))
            value = "active";
        else if(variableName.equals("levels_passed"))
            value = "1";
        else if(variableName.equals("level_help"))
            value = "{\"level\":\"0\",\"value\":\"0\"}";
        else if(variableName.equals("daily_reward_time"))
            value = SystemClock.elapsedRealtime() + "";
        else if(variableName.equals("packageName"))
            value = context.getPackageName();
        else if(variableName.equals("hasAdver"))
            value = "true";

        // daily_reward_time is the only time-dependent value, since SystemClock.elapsedRealtime
        // gives milliseconds since device boot at the moment of the call. packageName comes from
        // the passed context.
        return value;
    }

}
