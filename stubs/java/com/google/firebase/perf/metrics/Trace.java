// Stand-in for com.google.firebase.perf.metrics.Trace of firebase-perf (see README, "Stand-ins").
// The real trace is uploaded to Firebase; this one measures the time from start() to stop() and
// writes it with its attributes to logcat under the tag "FirebasePerformance".
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Trace {
    private static final String TAG = "FirebasePerformance";
    private static final int MAX_ATTRIBUTES = 5;
    private static final int MAX_KEY = 40;
    private static final int MAX_VALUE = 100;

    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private long startNanos = -1;
    private boolean stopped;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        if (startNanos >= 0) {
            Log.e(TAG, "Trace '" + name + "' has already started, should not start again!");
            return;
        }
        startNanos = SystemClock.elapsedRealtimeNanos();
    }

    public void stop() {
        if (startNanos < 0) {
            Log.e(TAG, "Trace '" + name + "' has not been started so unable to stop!");
            return;
        }
        if (stopped) {
            Log.e(TAG, "Trace '" + name + "' has already stopped, should not stop again!");
            return;
        }
        stopped = true;
        long micros = (SystemClock.elapsedRealtimeNanos() - startNanos) / 1000;
        Log.i(TAG, "Trace '" + name + "': " + micros + " us, attributes " + attributes);
    }

    /** At most five attributes, keys up to 40 and values up to 100 characters; others are refused. */
    public void putAttribute(String attribute, String value) {
        if (attribute == null || value == null || attribute.isEmpty() || attribute.length() > MAX_KEY
                || value.length() > MAX_VALUE
                || (!attributes.containsKey(attribute) && attributes.size() == MAX_ATTRIBUTES)) {
            Log.e(TAG, "Can not set attribute '" + attribute + "' with value '" + value + "' on trace '" + name + "'");
            return;
        }
        attributes.put(attribute, value);
    }
}
