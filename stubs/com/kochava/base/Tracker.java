// Stand-in for Kochava's Tracker: the device id is made at configure; consent is required only when a
// test says so; events and identity links are logged.
package com.kochava.base;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public final class Tracker {
    private static String sDeviceId = "";
    private static boolean sConsentRequired, sConsentGranted;

    public static class Configuration {
        private Runnable mListener;
        public Configuration(Context context) { }
        public Configuration setAppGuid(String appGuid) { return this; }
        public Configuration setLogLevel(int logLevel) { return this; }
        public Configuration setIntelligentConsentManagement(boolean enabled) { return this; }
        public Configuration setConsentStatusChangeListener(Runnable listener) { mListener = listener; return this; }
    }

    public static class Event {
        private final String mName;
        public Event(String eventName) { mName = eventName; }
    }

    public static class IdentityLink {
        private final StringBuilder mLinks = new StringBuilder();
        public IdentityLink add(String key, String value) { mLinks.append(key).append('=').append(value); return this; }
    }

    /**
     * Makes the device id only on the first call, then runs the consent listener at once; the real
     * tracker runs it only when the consent status changes.
     */
    public static void configure(Configuration configuration) {
        if (sDeviceId.isEmpty()) {
            sDeviceId = "KA" + UUID.randomUUID().toString().replace("-", "");
        }
        configuration.mListener.run();
    }

    public static String getDeviceId() { return sDeviceId; }
    public static void setConsentRequired(boolean required) { sConsentRequired = required; }
    public static boolean isConsentRequired() { return sConsentRequired; }
    public static boolean isConsentGrantedOrNotRequired() { return !sConsentRequired || sConsentGranted; }
    public static void setConsentGranted(boolean granted) { sConsentGranted = granted; }
    public static void sendEvent(Event event) { Log.i("Kochava", "event " + event.mName); }
    public static void setIdentityLink(IdentityLink identityLink) { Log.i("Kochava", "identity link " + identityLink.mLinks); }
}
