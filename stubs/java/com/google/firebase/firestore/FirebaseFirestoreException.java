// Stand-in for com.google.firebase.firestore.FirebaseFirestoreException of firebase-firestore (see README, "Stand-ins").
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    /**
     * Firestore's enum also has OK, CANCELLED and more.
     */
    public enum Code {
        UNKNOWN, INVALID_ARGUMENT, NOT_FOUND, PERMISSION_DENIED, UNAVAILABLE, UNAUTHENTICATED, INTERNAL
    }

    private final Code code;

    public FirebaseFirestoreException(String message, Code code) {
        super(message);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
