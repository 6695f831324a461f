package ir.tapsell.sdk.provider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import ir.tapsell.sdk.SdkConfig;
import ir.tapsell.sdk.log.Logger;
import ir.tapsell.sdk.models.requestModels.RequestInfo;
import ir.tapsell.sdk.models.requestModels.userExtraInfo.AppInfo;
import ir.tapsell.sdk.models.requestModels.userExtraInfo.UserExtraInfo;
import ir.tapsell.sdk.utils.GsonHelper;
import ir.tapsell.sdk.utils.StringEncoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the request payload describing the host app and the user-installed packages, including
 * the changes since the cached app list.
 */
public class AppDataProvider {

    /**
     * Returns 1 when there is no cached app list to compare against, and 2 when a cached list
     * exists.
     */
    private static int getSourceType(List<AppInfo> cachedApps) {
        if (cachedApps == null || cachedApps.size() == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    private static PackageInfo getPackageInfo(Context context, PackageManager packageManager) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(context.getPackageName(), 0);
    }

    public static RequestInfo createRequestInfo(Context context) {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setUserExtraInfo(DataProvider.getInstance().getExtraInfo());

        // The cached list is read before the scan because findChangedApps removes matched entries
        // from it.
        List<AppInfo> cachedApps = SdkConfig.getInstance().getCachedAppList(context);
        requestInfo.setSourceType(AppDataProvider.getSourceType(cachedApps));
        List<AppInfo> currentApps = AppDataProvider.getAppInfos(context.getPackageManager());
        requestInfo.setInstalledApps(currentApps);

        // Only the added, removed and version-changed entries go into the delta, so an unchanged
        // device sends an empty list and hasChanges is false.
        ArrayList<AppInfo> deltaList = findChangedApps(cachedApps, currentApps);

        requestInfo.setHasChanges(deltaList.size() > 0);
        // The delta is serialized to JSON and then passed through StringEncoder; an empty delta
        // still yields the encoding of an empty JSON array.
        requestInfo.setAppChanges(StringEncoder.encode(GsonHelper.getCustomGson().toJson(deltaList)));

        return requestInfo;
    }

    /**
     * On NameNotFoundException, for example when a package is removed between the listing and the
     * lookup, this returns a placeholder with status -1 and zero version and times.
     */
    private static AppInfo getAppInfo(PackageManager packageManager, String packageName) {
        AppInfo info;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            info = new AppInfo(packageName, packageInfo.versionCode, 0, packageInfo.firstInstallTime, packageInfo.lastUpdateTime);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("AppDataProvider", e);
            info = new AppInfo(packageName, 0, -1, 0, 0);
        }
        return info;
    }

    // Status codes: 1 = not in the cached list, 2 = no longer installed, 3 = version changed
    private static ArrayList<AppInfo> findChangedApps(List<AppInfo> cached, List<AppInfo> snapshot) {
        ArrayList<AppInfo> list = new ArrayList<>();

        for (AppInfo current : snapshot) {
            boolean found = false;
            // The scan is quadratic in the number of packages. Removing an entry inside the loop
            // is allowed only because the loop breaks right after it.
            for (AppInfo last : cached) {
                if (current.getPackageName().equals(last.getPackageName())) {
                    found = true;

                    if (current.getVersionCode() != last.getVersionCode()) {
                        current.setStatus(3);
                        list.add(current);
                    }

                    cached.remove(last);
                    break;
                }
            }

            if (!found) {
                current.setStatus(1);
                list.add(current);
            }
        }

        // Duplicate package names in cached would survive here and be reported as removed.
        if (cached.size() > 0) {
            for (AppInfo toBeRemoved : cached) {
                toBeRemoved.setStatus(2);
                list.add(toBeRemoved);
            }
        }
        return list;
    }

    /**
     * If the package query fails, this returns an empty list. In that case every cached app is
     * reported as removed.
     */
    private static List<AppInfo> getAppInfos(PackageManager packageManager) {
        List<AppInfo> isAppInstalled = new ArrayList<>();
        List<ApplicationInfo> packages = getInstalledApplications(packageManager);
        if (packages == null) {
            return isAppInstalled;
        }
        return collectAppInfos(packageManager, packages);
    }

    private static List<AppInfo> collectAppInfos(PackageManager packageManager, List<ApplicationInfo> packages) {
        List<AppInfo> isAppInstalled = new ArrayList<>();
        for (ApplicationInfo packageInfo : packages) {
            if (isUserInstalled(packageInfo)) {
                isAppInstalled.add(getAppInfo(packageManager, packageInfo.packageName));
            }
        }
        return isAppInstalled;
    }

    static void fillAppVersion(Context context, UserExtraInfo userExtraInfo) {
        try {
            PackageManager manager = getManager(context);
            PackageInfo pInfo = getPackageInfo(context, manager);
            userExtraInfo.setAppVersionName(pInfo.versionName);
            userExtraInfo.setAppVersionCode(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("AppDataProvider", e.getMessage(), e);
        }
    }

    /**
     * Both flags are checked so that preinstalled apps that were later updated are also excluded.
     */
    private static boolean isUserInstalled(ApplicationInfo packageInfo) {
        return ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0);
    }

    private static PackageManager getManager(Context context) {
        return context.getPackageManager();
    }

    private static List<ApplicationInfo> getInstalledApplications(PackageManager packageManager) {
        List<ApplicationInfo> packages = null;
        try {
            // Any exception from the package query is swallowed and null is returned, which
            // getAppInfos treats as no packages.
            packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        } catch (Exception ignored) {
        }
        return packages;
    }
}
