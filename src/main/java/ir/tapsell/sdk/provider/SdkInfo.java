package ir.tapsell.sdk.provider;

import ir.tapsell.sdk.SdkConfig;
import ir.tapsell.sdk.models.requestModels.userExtraInfo.UserExtraInfo;

public class SdkInfo {

    /**
     * Static state, set from DataProvider.collectExtraInfo.
     */
    private static String appToken;

    public static String getAppToken() {
        return appToken;
    }

    static void fillUserInfo(UserExtraInfo userExtraInfo) {
        userExtraInfo.setUserId(SdkConfig.getInstance().getUserId());
        userExtraInfo.setCustomerUserId(SdkConfig.getInstance().getCustomerUserId());
    }

    public static void setAppToken(String appToken) {
        SdkInfo.appToken = appToken;
    }

    private static String cachedId;

    /**
     * An empty or null cached id is reloaded from SdkConfig on each call until a non-empty value
     * is stored.
     */
    static String getCachedId() {
        if (cachedId == null || cachedId.isEmpty()) {
            loadCachedId();
        }
        return cachedId;
    }

    /**
     * Updates memory and persistent storage together, so later loads return the same id.
     */
    public static void setCachedId(String cachedId) {
        SdkInfo.cachedId = cachedId;
        persistCachedId(cachedId);
    }

    public static String getPlatformId() {
        return "1";
    }

    private static void persistCachedId(String id) {
        SdkConfig.getInstance().saveCachedId(id);
    }

    static String getSdkVersion() {
        return "4.1.7";
    }

    static String getOsName() {
        return "Android";
    }

    private static void loadCachedId() {
        cachedId = SdkConfig.getInstance().getCachedId();
    }

}
