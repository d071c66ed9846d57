// Stand-in for com.rudderstack.android.sdk.core.RudderClient of RudderStack's Android SDK, which is
// not served (see README, "Stand-ins"). It makes a message of every call, hands it to the
// device-mode integrations of the config's factories, and sends it in the background to the data
// plane (POST {dataPlaneUrl}/v1/batch, basic auth with the write key) when one is set. With
// lifecycle tracking it tracks "Application Opened" / "Application Backgrounded"; with screen
// recording it sends a screen event for each activity started.
package com.rudderstack.android.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RudderClient {
    private static final String TAG = "RudderSDK";
    private static RudderClient instance;

    private final String writeKey;
    private final RudderConfig config;
    private final String anonymousId;
    private final List<RudderIntegration> integrations = new ArrayList<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "rudder-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private String userId;
    private final Map<String, Object> traits = new LinkedHashMap<>();

    private RudderClient(Context context, String writeKey, RudderConfig config) {
        this.writeKey = writeKey;
        this.config = config;
        SharedPreferences prefs = context.getSharedPreferences("rl_prefs", Context.MODE_PRIVATE);
        String id = prefs.getString("rl_anonymous_id_key", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("rl_anonymous_id_key", id).apply();
        }
        this.anonymousId = id;
        // Every factory's integration is created at once here. The SDK first fetches the source's
        // settings from the control plane and sets up only the device-mode destinations enabled
        // there.
        for (RudderIntegration.Factory factory : config.factories) {
            integrations.add(factory.create(this, config));
        }
        if (config.trackLifecycleEvents || config.recordScreenViews) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Lifecycle());
        }
    }

    /** The first call makes the client; later calls return it. A blank write key is refused. */
    public static synchronized RudderClient getInstance(Context context, String writeKey, RudderConfig config) {
        if (instance == null) {
            if (writeKey == null || writeKey.isEmpty()) {
                throw new IllegalArgumentException("RudderClient: getInstance: writeKey can not be null or empty");
            }
            instance = new RudderClient(context, writeKey, config != null ? config : new RudderConfig.Builder().build());
        }
        return instance;
    }

    public void track(String event, RudderProperty property) {
        send("track", event, property != null ? property.map : Collections.<String, Object>emptyMap());
    }

    public void screen(String screenName) {
        Map<String, Object> properties = new LinkedHashMap<>();
        properties.put("name", screenName);
        send("screen", screenName, properties);
    }

    public void identify(String userId, RudderTraits traits, RudderOption option) {
        synchronized (this) {
            this.userId = userId;
            if (traits != null) this.traits.putAll(traits.map);
        }
        send("identify", null, Collections.<String, Object>emptyMap());
    }

    public void identify(RudderTraits traits, RudderOption option) {
        identify(userId, traits, option);
    }

    /** Forgets the user id and traits. */
    public void reset() {
        synchronized (this) {
            userId = null;
            traits.clear();
        }
        for (RudderIntegration integration : integrations) {
            integration.reset();
        }
    }

    private void send(String type, String event, Map<String, Object> properties) {
        final RudderMessage message;
        synchronized (this) {
            message = new RudderMessage(type, event, userId, anonymousId, new LinkedHashMap<>(properties),
                    new LinkedHashMap<>(traits));
        }
        for (RudderIntegration integration : integrations) {
            integration.dump(message);
        }
        if (config.dataPlaneUrl != null && !config.dataPlaneUrl.isEmpty()) {
            // Each message is posted at once, alone in a one-element batch, and a failed post is
            // only logged. The SDK instead keeps messages in a local database, sends them in
            // batches, and retries the ones that fail.
            sender.execute(() -> post(message));
        }
    }

    private void post(RudderMessage message) {
        try {
            String base = config.dataPlaneUrl.endsWith("/") ? config.dataPlaneUrl : config.dataPlaneUrl + "/";
            byte[] body = new JSONObject().put("batch", new JSONArray().put(message.toJson()))
                    .toString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection connection = (HttpURLConnection) new URL(base + "v1/batch").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Authorization", "Basic "
                    + Base64.encodeToString((writeKey + ":").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            if (status >= 300) {
                Log.e(TAG, "Data plane refused " + message.type + " " + message.event + ": HTTP " + status);
            }
            connection.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "Sending " + message.type + " " + message.event + " failed: " + e);
        }
    }

    private final class Lifecycle implements Application.ActivityLifecycleCallbacks {
        private int started;

        @Override
        public void onActivityStarted(Activity activity) {
            // Only Opened and Backgrounded are tracked here, with no properties. The SDK also
            // tracks Application Installed and Application Updated, and adds properties such as
            // the app version to Application Opened.
            if (started++ == 0 && config.trackLifecycleEvents) {
                track("Application Opened", null);
            }
            if (config.recordScreenViews) {
                screen(activity.getClass().getSimpleName());
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--started == 0 && config.trackLifecycleEvents) {
                track("Application Backgrounded", null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
