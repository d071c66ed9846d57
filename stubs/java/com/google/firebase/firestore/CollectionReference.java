// Stand-in for com.google.firebase.firestore.CollectionReference of firebase-firestore (see README, "Stand-ins").
package com.google.firebase.firestore;

import java.util.Collections;

/** A query for all documents of a collection. */
public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, Collections.<String, Object>emptyMap());
    }
}
