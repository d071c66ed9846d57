// Stand-in for com.google.firebase.messaging.FirebaseMessaging of firebase-messaging (see README, "Stand-ins").
// The real one registers topics with FCM; this one keeps the app's topics in its shared
// preferences, and FirebaseMessagingService delivers only topic messages of subscribed topics.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.Set;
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
        }
        return instance;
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
