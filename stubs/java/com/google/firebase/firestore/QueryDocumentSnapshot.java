// Stand-in for com.google.firebase.firestore.QueryDocumentSnapshot of firebase-firestore (see README, "Stand-ins").
package com.google.firebase.firestore;

import com.google.gson.JsonObject;

/** A document that a query returned; it always exists. */
public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(String id, JsonObject data) {
        super(id, data);
    }
}
