// Stand-in for the Tapsell ad SDK, which is an ad service and is not rebuilt here (see README).
package ir.tapsell.sdk.models.requestModels.userExtraInfo;

public class AppInfo {
    private final String packageName;
    private final int versionCode;
    private int status;
    private final long firstInstallTime;
    private final long lastUpdateTime;

    public AppInfo(String packageName, int versionCode, int status, long firstInstallTime, long lastUpdateTime) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.status = status;
        this.firstInstallTime = firstInstallTime;
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
