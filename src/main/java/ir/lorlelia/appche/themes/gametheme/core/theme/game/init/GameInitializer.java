/*
 * Seeds the game's settings store with default values. setDefaultDatas writes each setting as a
 * string under a fixed key through dataRegister.simpleQuery on the given database. The settings
 * cover splash and menu texts and asset paths, starting coin and energy counts from
 * GameConstantParams, and social handles. They also cover sound and advert flags, a JSON list of
 * three starter levels, and a hue value for each themed screen. The public static fields hold the
 * default texts and image paths and are read at call time, so changing them before the call
 * changes what gets stored.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.init;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import ir.lorlelia.appche.themes.gametheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.gametheme.core.data.GameConstantParams;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.broadcast.StringEncrypt4;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec1.StringEncrypt1;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec1.StringEncrypt3;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.sec2.StringEncrypt5;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.shop.StringEncrypt6;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.remove.util.StringEncrypt2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameInitializer {
    public static String splash_text = "پرچم کشورها";
    public static String splash_image = "file:///android_asset/images/splash_character.png";
    public static String menu_top_image = "file:///android_asset/images/menu_bg1.png";
    public static String menu_middle_image = "file:///android_asset/images/menu_bg2.png";
    public static String menu_down_image = "file:///android_asset/images/menu_bg3.png";
    public static String about_us = "این بازی با موضوع پرچم کشورها برای آشنایی بیشتر و سرگرمی طراحی شده است. ایده پردازی و ساخت این بازی توسط تیم صورت گرفته است.";
    public static String instagram = "@sample_studio";
    public static String telegram = "@sample_studio";


    /**
     * Question images for the three starter levels, referenced from the level JSON built below.
     */
    public static String level1Image = "file:///android_asset/images/game_ans_pic.png";
    public static String level2Image = "file:///android_asset/images/game_ans_pic2.png";
    public static String level3Image = "file:///android_asset/images/game_ans_pic3.png";

    public static void setDefaultDatas(Context context, DataRegister dataRegister, SQLiteDatabase database){

        new StringEncrypt1();new StringEncrypt2();new StringEncrypt3();
        new StringEncrypt4();new StringEncrypt5();new StringEncrypt6();
        dataRegister.simpleQuery(database,"splash_text",splash_text);
        dataRegister.simpleQuery(database,"splash_image",splash_image);
        dataRegister.simpleQuery(database,"menu_top_image",menu_top_image);
        dataRegister.simpleQuery(database,"menu_middle_image",menu_middle_image);
        dataRegister.simpleQuery(database,"menu_down_image",menu_down_image);
        dataRegister.simpleQuery(database,"coins", GameConstantParams.INIT_COINS+"");
        dataRegister.simpleQuery(database,"energy", GameConstantParams.INIT_ENERGY+"");
        dataRegister.simpleQuery(database,"about_us",about_us);
        dataRegister.simpleQuery(database,"instagram",instagram);
        // level_help starts as a JSON object with level and value both "0". energy_date starts at
        // "-1", and dimonds_gotten_levels starts as an empty JSON array, "[]".
        dataRegister.simpleQuery(database,"level_help","{\"level\":\"0\",\"value\":\"0\"}");
        dataRegister.simpleQuery(database,"telegram",telegram);
        dataRegister.simpleQuery(database,"sound","active");
        dataRegister.simpleQuery(database,"hasAdver","true");
        dataRegister.simpleQuery(database,"energy_date","-1");
        dataRegister.simpleQuery(database,"dimonds_gotten_levels",new JSONArray().toString());


        // Each level is an object whose fields (id, question and answer types, difficulty flag,
        // question image and answer text) are all stored as strings. The ids need not be
        // consecutive, as the third level uses 789.
        JSONArray levelsArray = new JSONArray();
        try{
            JSONObject level1Jobj = new JSONObject();
            level1Jobj.put("id","101");
            level1Jobj.put("qtype","1");
            level1Jobj.put("atype","1");
            level1Jobj.put("hard","false");
            level1Jobj.put("qimage",level1Image);
            level1Jobj.put("answer","ایران");
            levelsArray.put(level1Jobj);

            JSONObject level2Jobj = new JSONObject();
            level2Jobj.put("id","102");
            level2Jobj.put("qtype","1");
            level2Jobj.put("atype","1");
            level2Jobj.put("hard","false");
            level2Jobj.put("qimage",level2Image);
            level2Jobj.put("answer","برزیل");
            levelsArray.put(level2Jobj);

            JSONObject level3Jobj = new JSONObject();
            level3Jobj.put("id","789");
            level3Jobj.put("qtype","1");
            level3Jobj.put("atype","1");
            level3Jobj.put("hard","false");
            level3Jobj.put("qimage",level3Image);
            level3Jobj.put("answer","کامرون");
            levelsArray.put(level3Jobj);

        }catch (JSONException e){
            e.printStackTrace();
        }
        dataRegister.simpleQuery(database,"levels",levelsArray.toString());
        // levels_passed is seeded as "1", the same value GameReleaseInitializer.getDefault gives
        // for this key.
        dataRegister.simpleQuery(database,"levels_passed","1");



        // Hue entries default to "0" for each screen element. The two setting text entries instead
        // store a full packed ARGB color as a decimal string.
        dataRegister.simpleQuery(database,"menu_button_hue","0");
        dataRegister.simpleQuery(database,"level_bg_hue","0");
        dataRegister.simpleQuery(database,"level_item_hue","0");
        dataRegister.simpleQuery(database,"level_back_hue","0");
        dataRegister.simpleQuery(database,"loading_bg_hue","0");
        dataRegister.simpleQuery(database,"loading_line_hue","0");
        dataRegister.simpleQuery(database,"loading_progress_hue","0");
        dataRegister.simpleQuery(database,"setting_bg_hue","0");
        dataRegister.simpleQuery(database,"setting_cloud_hue","0");
        // Color.parseColor with a six-digit hex sets alpha to 255, so #e69d1f becomes 0xFFE69D1F.
        // As a signed int that value is stored as "-1663713".
        dataRegister.simpleQuery(database,"setting_title_hue",  Color.parseColor("#e69d1f")+"");
        dataRegister.simpleQuery(database,"setting_desc_hue",Color.parseColor("#c3620c")+"");
        dataRegister.simpleQuery(database,"end_bg_hue","0");
        dataRegister.simpleQuery(database,"end_button_hue","0");
        dataRegister.simpleQuery(database,"shop_bg_hue","0");
        dataRegister.simpleQuery(database,"shop_button_hue","0");
        dataRegister.simpleQuery(database,"game_bg_hue","0");
        dataRegister.simpleQuery(database,"game_key_hue","0");
    }
}
