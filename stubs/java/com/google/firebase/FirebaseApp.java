// Stand-in for com.google.firebase.FirebaseApp of firebase-common (see README, "Stand-ins").
// The real default app is set up from the google-services values of a Firebase project; the
// stand-ins need no project, only the application they run in.
package com.google.firebase;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

public final class FirebaseApp {
    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * The app of the running application; throws while no application runs yet. The application is
     * read outside the lock: on the messaging stand-in's thread that read waits while an application
     * is being created, whose onCreate calls initializeApp.
     */
    public static FirebaseApp getInstance() {
        Application application = ActivityThread.currentApplication();
        if (application == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process: no application is running");
        }
        synchronized (FirebaseApp.class) {
            if (instance == null || instance.applicationContext != application) {
                instance = new FirebaseApp(application);
            }
            return instance;
        }
    }

    /** Sets up the default app for the application of the given context, and returns it. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
