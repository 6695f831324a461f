package ir.tapsell.sdk.provider;

import android.content.Context;

import ir.tapsell.sdk.log.Logger;
import ir.tapsell.sdk.models.requestModels.userExtraInfo.UserExtraInfo;

import java.util.concurrent.Semaphore;

/**
 * Process-wide holder for the SDK token, the context and the collected UserExtraInfo.
 */
public class DataProvider {
    private static DataProvider instance;
    private static final Semaphore initLock = new Semaphore(1);
    private Context context;
    private String sdkToken;
    private UserExtraInfo extraInfo;

    private DataProvider(Context context, String sdkToken) {
        this.context = context;
        this.sdkToken = sdkToken;
    }

    private void checkReady() {
        
    }

    /**
     * Throws if init has not run. After init, extraInfo stays null until collectExtraInfo runs, so
     * the getters that read extraInfo throw NullPointerException before that.
     */
    public static DataProvider getInstance() {
        if (instance == null)
            throw new IllegalStateException("data provider not initialized");
        return instance;
    }

    /**
     * Only the first call creates the instance. Later calls with a different context or token are
     * ignored.
     */
    public static void init(Context context, String sdkToken) {
        try {
            // If acquire is interrupted, this goes on without the permit, and the release below
            // still adds a permit. That lets two threads in at once later.
            initLock.acquire();
        } catch (Throwable e) {
            Logger.error("DataProvider", e.getMessage(), e);
        }
        if (instance == null) {
            instance = new DataProvider(context, sdkToken);
        }
        initLock.release();
    }

    Integer getScreenOrientation() {
        return extraInfo.getScreenOrientation();
    }

    Integer getScreenWidth() {
        return extraInfo.getScreenWidth();
    }

    String getUserId() {
        return extraInfo.getUserId();
    }

    String getCustomerUserId() {
        return extraInfo.getCustomerUserId();
    }

    public String getUserAgent() {
        return DeviceInfoProvider.getUserAgent();
    }

    String getCachedId() {
        return SdkInfo.getCachedId();
    }

    /**
     * Each call replaces extraInfo with a fresh object and starts a new SdkInitializer.
     */
    public void collectExtraInfo() {
        extraInfo = new UserExtraInfo();

        // The token is set before the collectors run, in case any of them read it through SdkInfo.
        SdkInfo.setAppToken(sdkToken);
        DeviceInfoProvider.collectDeviceInfo(context, extraInfo);
        DeviceInfoProvider.collectBuildInfo(extraInfo);
        DeviceInfoProvider.collectScreenInfo(context, extraInfo);
        DeviceInfoProvider.collectConnectionInfo(context, extraInfo);
        AppDataProvider.fillAppVersion(context, extraInfo);

        SdkInfo.fillUserInfo(extraInfo);

        // This may be null when the reflective lookup fails.
        extraInfo.setDataAvailability(NetworkUtils.isMobileDataEnabled(context));

        extraInfo.setDeviceLanguage(DeviceInfoProvider.getDeviceLanguage());


        // SdkInitializer starts only after every field has been filled, so it sees complete extra
        // info.
        new SdkInitializer(context).start();
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    String getImei() {
        return extraInfo.getImei();
    }

    public String getNetworkType() {
        return String.valueOf(extraInfo.getNetworkType());
    }

    String getDataUsagePercent() {
        // The grace time passed in is the elapsed time from Clock, which getQuotaPercent compares
        // against a byte count.
        return String.valueOf(NetworkUtils.getQuotaPercent(context, NetworkUtils.getElapsedTime()));
    }

    public UserExtraInfo getExtraInfo() {
        checkReady();
        return this.extraInfo;
    }

    public String getAppToken() {
        return SdkInfo.getAppToken();
    }

    String getDeviceModel() {
        return extraInfo.getDeviceModel();
    }

    String getOs() {
        return extraInfo.getOs();
    }

    String getPlatformId() {
        return SdkInfo.getPlatformId();
    }

    String getOsName() {
        return SdkInfo.getOsName();
    }

    String getAdvertisingId() {
        // Returns an empty string rather than null when advertising info has not been collected.
        return (extraInfo.getAdInfo() == null) ? "" : extraInfo.getAdInfo().getAdvertisingId();
    }

    int getDeviceType() {
        return DeviceInfoProvider.getDeviceType();
    }

    String getDeviceManufacturer() {
        return extraInfo.getDeviceManufacturer();
    }

    String getCarrier() {
        return extraInfo.getCarrier();
    }

    String getSdkVersion() {
        return SdkInfo.getSdkVersion();
    }

    String getAndroidId() {
        return extraInfo.getAndroidId();
    }

    public Boolean getLimitAdTrackingEnabled() {
        return (extraInfo.getAdInfo() == null) ? null : extraInfo.getAdInfo().getLimitAdTrackingEnabled();
    }

    Integer getAppVersionCode() {
        return extraInfo.getAppVersionCode();
    }

    String getAppVersionName() {
        return extraInfo.getAppVersionName();
    }

    Boolean getDataAvailability() {
        return extraInfo.getDataAvailability();
    }

    String getDeviceBrand() {
        return extraInfo.getDeviceBrand();
    }

    String getDeviceLanguage() {
        return extraInfo.getDeviceLanguage();
    }

    Float getScreenDensity() {
        return extraInfo.getScreenDensity();
    }

    Integer getScreenHeight() {
        return extraInfo.getScreenHeight();
    }
}
