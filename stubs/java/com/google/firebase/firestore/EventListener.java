// Stand-in for com.google.firebase.firestore.EventListener of firebase-firestore (see README, "Stand-ins").
package com.google.firebase.firestore;

public interface EventListener<T> {
    /** Either value or error is null. */
    void onEvent(T value, FirebaseFirestoreException error);
}
