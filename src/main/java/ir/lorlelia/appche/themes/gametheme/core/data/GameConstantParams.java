/*
 * Holds the numeric tuning values for the game economy and serializes them into one JSON config
 * string in getGameConfig. The fields are public static and not final, so a value changed at
 * runtime is the one the next getGameConfig call reports.
 */
package ir.lorlelia.appche.themes.gametheme.core.data;

import org.json.JSONException;
import org.json.JSONObject;

public class GameConstantParams {

    public static int TELEGRAM_JOIN_DIMONDS = 15;
    public static int INSTAGRAM_JOIN_DIMONDS = 15;

    public static int INIT_COINS = 320;
    public static int INIT_ENERGY = 5;
    public static int MAX_ENERGY = 5;
    public static int ENERGY_GAP_TIME_MIN = 45;

    //Video Game
    public static int VIDEO_ENERGY_REWARD = 1;
    public static int ONE_MORE_ENERGY_COINS = 60;

    //Game Helps
    public static int VIDEO_GAME_COIN_REWARD = 15;
    public static int MAX_WRONG_CHARACTER_CHOICE = 5;

    public static int SHARE_LEVEL_HELP_COINS = 15;
    public static int CHARS_REMOVE_HELP_COINS = 50;
    public static int ONE_CHAR_HELP_COINS = 60;
    public static int LEVEL_ANSWER_HELP_COINS = 160;

    public static int VIDEO_MORE_CHOICE_REWARD = 2;
    public static int ONE_MORE_CHOICE_COINS = 15;

    public static int LEVEL_ANSWER_REWARD = 1;
    public static int LEVEL_ANSWER_COINS = 25;

    /**
     * Writes each field under a short key; for example, INIT_COINS becomes "InitCoin":320. If any
     * put throws, "{}" is returned instead, so the result is always a JSON object string.
     */
    public static String getGameConfig() {
        String gc;
        try {
            JSONObject obj = new JSONObject();
            obj.put("TelDim", TELEGRAM_JOIN_DIMONDS);
            obj.put("InsDim", INSTAGRAM_JOIN_DIMONDS);
            obj.put("InitCoin", INIT_COINS);
            obj.put("InitEnergy", INIT_ENERGY);
            obj.put("MaxEnergy", MAX_ENERGY);
            obj.put("GapTimeEnerg", ENERGY_GAP_TIME_MIN);

            obj.put("VideoEngRew", VIDEO_ENERGY_REWARD);
            obj.put("OneMorEngCoin", ONE_MORE_ENERGY_COINS);
            obj.put("VidGamCoRew", VIDEO_GAME_COIN_REWARD);
            obj.put("MaxWronCharChoi", MAX_WRONG_CHARACTER_CHOICE);
            obj.put("SharHelpCoin", SHARE_LEVEL_HELP_COINS);
            obj.put("RemHelpCoin", CHARS_REMOVE_HELP_COINS);
            obj.put("OneCharHelpCoin", ONE_CHAR_HELP_COINS);
            obj.put("AnsHelpCoin", LEVEL_ANSWER_HELP_COINS);
            obj.put("VidMorChoi", VIDEO_MORE_CHOICE_REWARD);
            obj.put("OneMorChoCoin", ONE_MORE_CHOICE_COINS);
            obj.put("LevAnsRew", LEVEL_ANSWER_REWARD);
            obj.put("LevAnsCoin", LEVEL_ANSWER_COINS);

            gc = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            gc = new JSONObject().toString();
        }
        return gc;
    }
}
