// Stand-in for Play Core's app update info.
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    private final int mUpdateAvailability;
    AppUpdateInfo(int updateAvailability) { mUpdateAvailability = updateAvailability; }
    public int updateAvailability() { return mUpdateAvailability; }
}
