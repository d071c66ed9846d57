// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig of firebase-config (see README, "Stand-ins").
// Values come from the defaults (an XML resource of <entry><key/><value/></entry> items, as the
// real setDefaultsAsync reads) and from what fetchAndActivate takes in. The real one fetches from
// a Firebase project; this one's "server" is the system properties named
// privifen.remoteconfig.<key>, fetched no more often than the settings' minimum interval.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final String REMOTE_PREFIX = "privifen.remoteconfig.";
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private long lastFetchMillis = -1;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            // Created without touching FirebaseApp, whereas the real getInstance goes through
            // FirebaseApp.getInstance() and throws if the default app isn't initialized.
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Reads the defaults from an XML resource of the running app; fails if it can't be parsed. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> read = new HashMap<>();
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if (tag.equals("key")) key = parser.getText().trim();
                    else if (tag.equals("value")) value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("entry")) {
                        if (key != null) read.put(key, value != null ? value : "");
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (XmlPullParserException | IOException | RuntimeException e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(read);
        }
        return Tasks.forResult(null);
    }

    /**
     * Fetches (unless the last fetch is younger than the minimum interval and developer mode is off)
     * and activates; true when the active values changed.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        long now = SystemClock.elapsedRealtime();
        boolean due = fetched == null || settings.developerModeEnabled
                || now - lastFetchMillis >= settings.minimumFetchIntervalInSeconds * 1000;
        if (due) {
            Map<String, String> values = new HashMap<>();
            Properties properties = System.getProperties();
            for (String name : properties.stringPropertyNames()) {
                if (name.startsWith(REMOTE_PREFIX)) {
                    values.put(name.substring(REMOTE_PREFIX.length()), properties.getProperty(name));
                }
            }
            fetched = values;
            lastFetchMillis = now;
        }
        boolean changed = !active.equals(fetched);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    /** The active value, else the default, else null. */
    private synchronized String value(String key) {
        String value = active.get(key);
        return value != null ? value : defaults.get(key);
    }

    public boolean getBoolean(String key) {
        String value = value(key);
        if (value != null && TRUE.matcher(value).matches()) return true;
        // An active value that is not a boolean gives false here, where the real class then tries
        // the default value before giving false.
        if (value != null && !FALSE.matcher(value).matches()) {
            android.util.Log.w("FirebaseRemoteConfig", "Value of " + key + " is not a boolean: " + value);
        }
        return false;
    }

    public double getDouble(String key) {
        String value = value(key);
        try {
            // An active value that doesn't parse gives 0.0 here, where the real class then tries
            // the default value before giving 0.0.
            return value == null ? 0.0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public long getLong(String key) {
        String value = value(key);
        try {
            // An active value that doesn't parse gives 0 here, where the real class then tries the
            // default value before giving 0.
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getString(String key) {
        String value = value(key);
        return value == null ? "" : value;
    }
}
