// Stand-in for com.google.firebase.messaging.FirebaseMessaging of firebase-messaging (see README, "Stand-ins").
// The real one registers topics with FCM; this one keeps the app's topics in its shared
// preferences, and FirebaseMessagingService delivers only topic messages of subscribed topics.
// From its first use it receives messages as the device's FCM connection does: every 500 ms it
// reads GET {privifen.messaging.url}?token={the instance id's token} (default
// http://localhost:8089/fcm), a JSON array of messages {"from", "data", "notification"}, and
// starts the app's com.google.firebase.MESSAGING_EVENT service with each one's extras.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class FirebaseMessaging {
    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static final String PREFS = "com.google.firebase.messaging";
    private static final String KEY = "topics";

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
            Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "messaging-stand-in");
                thread.setDaemon(true);
                return thread;
            }).scheduleWithFixedDelay(FirebaseMessaging::receive, 0, 500, TimeUnit.MILLISECONDS);
        }
        return instance;
    }

    /** Reads the messages due for this device and starts the app's messaging service with each. */
    private static void receive() {
        try {
            Context app = FirebaseApp.getInstance().getApplicationContext();
            String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
            String url = System.getProperty("privifen.messaging.url", "http://localhost:8089/fcm") + "?token=" + URLEncoder.encode(token, "UTF-8");
            try (Reader reader = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
                for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                    JsonObject message = element.getAsJsonObject();
                    Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                            .putExtra("from", message.get("from").getAsString());
                    for (Map.Entry<String, JsonElement> pair : message.getAsJsonObject("data").entrySet()) {
                        intent.putExtra(pair.getKey(), pair.getValue().getAsString());
                    }
                    if (message.has("notification")) {
                        intent.putExtra("gcm.notification.title", message.getAsJsonObject("notification").get("title").getAsString())
                                .putExtra("gcm.notification.body", message.getAsJsonObject("notification").get("body").getAsString());
                    }
                    new Handler(Looper.getMainLooper()).post(() -> {
                        ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
                        if (service != null) {
                            app.startService(intent.setClassName(app, service.serviceInfo.name));
                        }
                    });
                }
            }
        } catch (Exception e) {
            // No application or no server yet: nothing is received this time.
        }
    }

    private static SharedPreferences prefs() {
        return FirebaseApp.getInstance().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A name with "/topics/" in front is taken without it; an invalid name throws. */
    private static String topicName(String topic) {
        String name = topic != null && topic.startsWith("/topics/") ? topic.substring("/topics/".length()) : topic;
        if (name == null || !TOPIC.matcher(name).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}");
        }
        return name;
    }

    private static synchronized Task<Void> change(String topic, boolean subscribe) {
        String name = topicName(topic);
        Set<String> topics = new HashSet<>(prefs().getStringSet(KEY, new HashSet<String>()));
        if (subscribe) topics.add(name);
        else topics.remove(name);
        prefs().edit().putStringSet(KEY, topics).apply();
        return Tasks.forResult(null);
    }

    static synchronized boolean isSubscribed(String name) {
        return prefs().getStringSet(KEY, new HashSet<String>()).contains(name);
    }

    public Task<Void> subscribeToTopic(String topic) {
        return change(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return change(topic, false);
    }
}
