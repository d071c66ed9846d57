// Stand-in for com.google.firebase.perf.FirebasePerformance of firebase-perf (see README, "Stand-ins").
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public final class FirebasePerformance {
    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    private FirebasePerformance() {
    }

    public static FirebasePerformance getInstance() {
        // Unlike the real class, needs no initialized FirebaseApp.
        return INSTANCE;
    }

    public Trace newTrace(String traceName) {
        return new Trace(traceName);
    }
}
