// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics of firebase-crashlytics (see README, "Stand-ins").
// The real one uploads reports to Firebase; this one keeps the recent log lines (64 KB, as the
// real one does) and writes each non-fatal report, with the user id and those lines, to logcat
// under the tag "FirebaseCrashlytics".
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final int MAX_LOG_CHARS = 64 * 1024;

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Deque<String> lines = new ArrayDeque<>();
    private int logChars;
    private String userId = "";

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void log(String message) {
        String line = System.currentTimeMillis() + " " + message;
        lines.addLast(line);
        logChars += line.length();
        while (logChars > MAX_LOG_CHARS && !lines.isEmpty()) {
            logChars -= lines.removeFirst().length();
        }
        Log.d(TAG, message);
    }

    public synchronized void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "A null value was passed to recordException. Ignoring.");
            return;
        }
        StringBuilder report = new StringBuilder("Non-fatal report for user '").append(userId).append("'\n");
        report.append(Log.getStackTraceString(throwable));
        report.append("Log:\n");
        for (String line : lines) {
            report.append(line).append('\n');
        }
        Log.w(TAG, report.toString());
    }

    public synchronized void setUserId(String identifier) {
        this.userId = identifier == null ? "" : identifier;
    }
}
