// Stand-in for the part of the support library that r7 (the version on Maven Central) lacks; see README.
package android.support.v4.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public class ContextCompat {
    /**
     * The framework's check from API 23 on; before that, permissions were granted at install.
     */
    public static int checkSelfPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.checkPermission(permission, Process.myPid(), Process.myUid());
        }
        // The library asks the context at every level.
        return PackageManager.PERMISSION_GRANTED;
    }
}
