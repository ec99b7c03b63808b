// Stand-in for Facebook's AppEventsLogger: logs each event and its params.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }
    public void logEvent(String eventName) { logEvent(eventName, null); }
    public void logEvent(String eventName, Bundle parameters) { Log.i("Facebook", "event " + eventName + " " + parameters); }
}
