// Stand-in for com.google.firebase.firestore.DocumentChange of firebase-firestore (see README, "Stand-ins").
package com.google.firebase.firestore;

public class DocumentChange {
    public enum Type {
        ADDED, MODIFIED, REMOVED
    }

    private final Type type;
    private final QueryDocumentSnapshot document;

    DocumentChange(Type type, QueryDocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    public Type getType() {
        return type;
    }

    /** The document after the change, or as it last was when removed. */
    public QueryDocumentSnapshot getDocument() {
        return document;
    }

    @Override
    public String toString() {
        return type + " " + document;
    }
}
