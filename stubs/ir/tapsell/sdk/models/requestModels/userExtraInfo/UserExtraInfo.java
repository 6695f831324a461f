// Stand-in for the Tapsell ad SDK, which is an ad service and is not rebuilt here (see README).
package ir.tapsell.sdk.models.requestModels.userExtraInfo;

/**
 * What the SDK knows of the device, the app and the user. IMEI and advertising info are never
 * collected here, so they stay null.
 */
public class UserExtraInfo {
    private Integer screenOrientation;
    private Integer screenWidth;
    private Integer screenHeight;
    private Float screenDensity;
    private String userId;
    private String customerUserId;
    private String imei;
    private Integer networkType;
    private String deviceModel;
    private String os;
    private AdInfo adInfo;
    private String deviceManufacturer;
    private String carrier;
    private String androidId;
    private Integer appVersionCode;
    private String appVersionName;
    private Boolean dataAvailability;
    private String deviceBrand;
    private String deviceLanguage;

    public Integer getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(Integer screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public Integer getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(Integer screenWidth) {
        this.screenWidth = screenWidth;
    }

    public Integer getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(Integer screenHeight) {
        this.screenHeight = screenHeight;
    }

    public Float getScreenDensity() {
        return screenDensity;
    }

    public void setScreenDensity(Float screenDensity) {
        this.screenDensity = screenDensity;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCustomerUserId() {
        return customerUserId;
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    public String getImei() {
        return imei;
    }

    public Integer getNetworkType() {
        return networkType;
    }

    public void setNetworkType(Integer networkType) {
        this.networkType = networkType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public Integer getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public Boolean getDataAvailability() {
        return dataAvailability;
    }

    public void setDataAvailability(Boolean dataAvailability) {
        this.dataAvailability = dataAvailability;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public static class AdInfo {
        private String advertisingId;
        private Boolean limitAdTrackingEnabled;

        public String getAdvertisingId() {
            return advertisingId;
        }

        public Boolean getLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
