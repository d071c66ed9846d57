// Stand-in for com.google.firebase.firestore.ListenerRegistration of firebase-firestore (see README, "Stand-ins").
package com.google.firebase.firestore;

public interface ListenerRegistration {
    /** Stops the listener; no event reaches it afterwards. */
    void remove();
}
