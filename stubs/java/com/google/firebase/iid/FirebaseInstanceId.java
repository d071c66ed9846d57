// Stand-in for com.google.firebase.iid.FirebaseInstanceId of firebase-iid (see README, "Stand-ins").
// The real one gets its id and push token from FCM; this one makes them once from random bytes and
// keeps them in the app's shared preferences, so they stay the same until the app's data is cleared.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final String PREFS = "com.google.android.gms.appid";
    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    private static String random(int bytes) {
        byte[] value = new byte[bytes];
        new SecureRandom().nextBytes(value);
        return Base64.encodeToString(value, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** The application is read outside the lock (see FirebaseApp.getInstance). */
    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences prefs;
        try {
            prefs = FirebaseApp.getInstance().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
        return idOf(prefs);
    }

    private synchronized Task<InstanceIdResult> idOf(SharedPreferences prefs) {
        String id = prefs.getString("id", null);
        String token = prefs.getString("token", null);
        if (id == null || token == null) {
            id = random(8);
            token = id + ":" + random(105);
            prefs.edit().putString("id", id).putString("token", token).apply();
        }
        final String resultId = id;
        final String resultToken = token;
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return resultId;
            }

            @Override
            public String getToken() {
                return resultToken;
            }
        });
    }
}
