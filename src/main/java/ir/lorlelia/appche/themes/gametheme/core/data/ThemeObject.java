package ir.lorlelia.appche.themes.gametheme.core.data;

import java.util.ArrayList;

/**
 * A theme of the editor app, as DataStore keeps it.
 */
public class ThemeObject {
    /**
     * Fields are package-private and start at Java defaults: strings and lists are null and dbId
     * is 0.
     */
    long dbId;
    String name, desc, packageName, thumbPath;
    ArrayList<String> screenShots;
    ArrayList<Action> actions;

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /**
     * The list is returned and stored as given, so changes to it show up in this object.
     */
    public ArrayList<String> getScreenShots() {
        return screenShots;
    }

    public void setScreenShots(ArrayList<String> screenShots) {
        this.screenShots = screenShots;
    }

    public ArrayList<Action> getActions() {
        return actions;
    }

    public void setActions(ArrayList<Action> actions) {
        this.actions = actions;
    }
}
