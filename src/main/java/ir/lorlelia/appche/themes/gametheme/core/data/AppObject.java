/*
 * A mutable record for one app entry: a database id, display name, package name, icon path,
 * version code and name, a theme id and a build time. Each field has a plain getter and setter,
 * and nothing here checks or links the fields to each other. With the no-argument constructor the
 * strings start as null and the numbers as zero, so callers must set every field they later read.
 */
package ir.lorlelia.appche.themes.gametheme.core.data;

public class AppObject {
    long dbId;
    String name;
    String packageName;
    String iconPath;
    int versionCode;
    String versionName;
    long themeId;
    long buildTime;

    public AppObject() {
    }

    /**
     * Arguments follow the field declaration order, so the int versionCode comes before the String
     * versionName.
     */
    public AppObject(long dbId, String name, String packageName, String iconPath, int versionCode, String versionName, long themeId, long buildTime) {
        this.dbId = dbId;
        this.name = name;
        this.packageName = packageName;
        this.iconPath = iconPath;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.themeId = themeId;
        this.buildTime = buildTime;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getThemeId() {
        return themeId;
    }

    public void setThemeId(long themeId) {
        this.themeId = themeId;
    }

    public long getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(long buildTime) {
        this.buildTime = buildTime;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
