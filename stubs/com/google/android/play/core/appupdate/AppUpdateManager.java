// Stand-in for Play Core's app update manager: no newer version unless a test sets one.
package com.google.android.play.core.appupdate;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {
    private static long sAvailableVersionCode;
    private final Context mContext;
    AppUpdateManager(Context context) { mContext = context; }
    public static void setAvailableVersionCode(long versionCode) { sAvailableVersionCode = versionCode; }

    /**
     * Availability comes from comparing the version code a test set with the installed one, not
     * from the Play Store; for example, set 5 with 4 installed gives UPDATE_AVAILABLE.
     */
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        try {
            long installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).getLongVersionCode();
            return new Task<>(new AppUpdateInfo(sAvailableVersionCode > installed
                    ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
