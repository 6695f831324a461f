// Stand-in for the Tapsell ad SDK, which is an ad service and is not rebuilt here (see README).
package ir.tapsell.sdk.models.requestModels;

import java.util.List;

import ir.tapsell.sdk.models.requestModels.userExtraInfo.AppInfo;
import ir.tapsell.sdk.models.requestModels.userExtraInfo.UserExtraInfo;

/**
 * The payload of an SDK request.
 */
public class RequestInfo {
    private UserExtraInfo userExtraInfo;
    private int sourceType;
    private List<AppInfo> installedApps;
    private boolean hasChanges;
    private String appChanges;

    public void setUserExtraInfo(UserExtraInfo userExtraInfo) {
        this.userExtraInfo = userExtraInfo;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setInstalledApps(List<AppInfo> installedApps) {
        this.installedApps = installedApps;
    }

    public void setHasChanges(boolean hasChanges) {
        this.hasChanges = hasChanges;
    }

    public void setAppChanges(String appChanges) {
        this.appChanges = appChanges;
    }
}
