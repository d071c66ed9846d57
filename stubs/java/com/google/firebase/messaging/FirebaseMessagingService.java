// Stand-in for com.google.firebase.messaging.FirebaseMessagingService of firebase-messaging (see README, "Stand-ins").
// Started with a com.google.firebase.MESSAGING_EVENT intent (what FCM sends the app), it builds a
// RemoteMessage from the intent's extras and, unless it is for a topic the app isn't subscribed
// to, hands it to onMessageReceived on a background thread, as the real service does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FirebaseMessagingService extends Service {
    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public abstract void onMessageReceived(RemoteMessage message);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        executor.execute(() -> {
            try {
                if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
                    Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
                    RemoteMessage message = new RemoteMessage(extras);
                    String from = message.getFrom();
                    if (from == null || !from.startsWith("/topics/")
                            || FirebaseMessaging.isSubscribed(from.substring("/topics/".length()))) {
                        onMessageReceived(message);
                    }
                }
            } finally {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
