// Stand-in for the Tapsell ad SDK, which is an ad service and is not rebuilt here (see README).
package ir.tapsell.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ir.tapsell.sdk.models.requestModels.userExtraInfo.AppInfo;

/**
 * The SDK's configuration, kept in memory for the life of the process.
 */
public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();
    private final List<AppInfo> cachedApps = new ArrayList<>();
    private String cachedId;

    public static SdkConfig getInstance() {
        return instance;
    }

    /**
     * A copy, since callers remove the entries they match.
     */
    public List<AppInfo> getCachedAppList(Context context) {
        return new ArrayList<>(cachedApps);
    }

    public String getUserId() {
        return cachedId;
    }

    public String getCustomerUserId() {
        return null;
    }

    public String getCachedId() {
        return cachedId;
    }

    public void saveCachedId(String id) {
        cachedId = id;
    }
}
