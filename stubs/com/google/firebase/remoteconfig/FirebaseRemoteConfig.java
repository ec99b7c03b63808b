// Stand-in for Firebase Remote Config: holds no values but those a test publishes.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.Set;
import java.util.TreeMap;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final TreeMap<String, String> sValues = new TreeMap<>();
    public static FirebaseRemoteConfig getInstance() { return INSTANCE; }
    public static void publish(String key, String value) { sValues.put(key, value); }
    /**
     * Fetches nothing and always reports that values were activated; the real call fetches from
     * the server first.
     */
    public Task<Boolean> fetchAndActivate() { return new Task<>(true, true); }
    public Set<String> getKeysByPrefix(String prefix) { return sValues.subMap(prefix, prefix + Character.MAX_VALUE).keySet(); }
    public String getString(String key) { return sValues.getOrDefault(key, ""); }
}
