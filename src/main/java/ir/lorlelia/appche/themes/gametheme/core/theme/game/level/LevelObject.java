/*
 * Holds one level's question and answer data and converts it to and from a JSON string. toJson
 * writes the two flags as "true" or "false" strings, and fromJson reads them back by exact string
 * match, treating a missing flag as false.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.level;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelObject {

    String id;
    String qType;
    String aType;
    String qImage;
    String answer;
    boolean hard;
    boolean online;

    /**
     * Used by fromJson, which fills the fields through the setters; both flags start as false.
     */
    public LevelObject() {
    }

    public LevelObject(String id, String qType, String aType, String qImage, String answer, boolean hard, boolean online) {
        this.id = id;
        this.qType = qType;
        this.aType = aType;
        this.qImage = qImage;
        this.answer = answer;
        this.hard = hard;
        this.online = online;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setqType(String qType) {
        this.qType = qType;
    }

    public void setaType(String aType) {
        this.aType = aType;
    }

    public void setqImage(String qImage) {
        this.qImage = qImage;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getId() {
        return id;
    }

    public String getqType() {
        return qType;
    }

    public String getaType() {
        return aType;
    }

    public String getqImage() {
        return qImage;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isHard() {
        return hard;
    }

    public void setHard(boolean hard) {
        this.hard = hard;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String toJson() {

        // Stays null, and null is returned, if a JSONException is thrown while building the
        // object.
        String result = null;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("qtype", qType);
            // The "atype" key is always written as the constant "1", not from the aType field, so
            // a round trip through fromJson gives aType "1".
            jsonObject.put("atype", "1");
            jsonObject.put("qimage", qImage);
            jsonObject.put("answer", answer);
            // Concatenating with "" stores the flag as a string, for example "true" rather than a
            // JSON boolean.
            jsonObject.put("hard", hard + "");
            jsonObject.put("online", online + "");

            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    static public LevelObject fromJson(String obj) {

        try {
            JSONObject jsonObject = new JSONObject(obj);

            LevelObject levelObject = new LevelObject();
            // getString throws if any of these five keys is missing, and then the method prints
            // the exception and returns null instead of a partial object.
            levelObject.setId(jsonObject.getString("id"));
            levelObject.setqType(jsonObject.getString("qtype"));
            levelObject.setaType(jsonObject.getString("atype"));
            levelObject.setqImage(jsonObject.getString("qimage"));
            levelObject.setAnswer(jsonObject.getString("answer"));
            // Only the exact string "true" counts as set; a value such as "TRUE" or "yes" gives
            // false.
            if( jsonObject.has("hard") )
                levelObject.setHard(jsonObject.getString("hard").equals("true"));
            else
                levelObject.setHard(false);
            if( jsonObject.has("online") )
                levelObject.setOnline(jsonObject.getString("online").equals("true"));
            else
                levelObject.setOnline(false);

            return levelObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
