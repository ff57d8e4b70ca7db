// Stands in for Firebase's com.google.firebase.remoteconfig.FirebaseRemoteConfig: defaults from the
// app's XML resource; there is no server, so a fetch brings nothing and only a test's
// setValueForTesting gives an active remote value.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activeValues = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /**
     * Not in the real class: this puts a value ahead of the defaults, as an activated fetched
     * value would be.
     */
    public static void setValueForTesting(String key, String value) {
        synchronized (instance) {
            instance.activeValues.put(key, value);
        }
    }

    private static <T> Task<T> completed(T result, Exception error) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) source.setResult(result);
            else source.setException(error);
        });
        return source.getTask();
    }

    // <defaultsMap><entry><key>K</key><value>V</value></entry>...</defaultsMap>
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> read = new HashMap<>();
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                    if ("entry".equals(parser.getName()) && key != null) read.put(key, value == null ? "" : value);
                    if ("entry".equals(parser.getName())) key = value = null;
                }
            }
        } catch (Exception e) {
            return completed(null, e);
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(read);
        }
        return completed(null, null);
    }

    /**
     * The settings are stored but never read here, while the real client uses the minimum fetch
     * interval to throttle fetches.
     */
    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return completed(null, null);
    }

    // Nothing new comes from a server, so nothing new is activated
    public Task<Boolean> fetchAndActivate() {
        return completed(false, null);
    }

    public synchronized String getString(String key) {
        String value = activeValues.containsKey(key) ? activeValues.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }
}
