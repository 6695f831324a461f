// Stand-in for the part of the support library that r7 (the version on Maven Central) lacks; see README.
// It stands before r7's class of the same name on the classpath.
package android.support.v4.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class ActivityCompat {
    /**
     * The framework's request from API 23 on; before that, every permission is reported granted.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            // The library posts the answer later; here it comes at once.
            activity.requestPermissions(permissions, requestCode);
        } else {
            int[] granted = new int[permissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(requestCode, permissions, granted);
        }
    }
}
