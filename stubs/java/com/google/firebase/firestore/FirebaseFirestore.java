// Stand-in for com.google.firebase.firestore.FirebaseFirestore of firebase-firestore, which is not
// served (see README, "Stand-ins"). Collections are read from the stub server over HTTP:
//   GET {privifen.firestore.url}{collection}?{field}={value}
// answers a JSON array of documents, each an object of its fields plus "id". The base URL comes from
// the system property privifen.firestore.url (default http://localhost:8089/firestore/); listeners
// poll it every privifen.firestore.pollMillis ms (default 3000).
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    static final String DEFAULT_URL = "http://localhost:8089/firestore/";

    private static FirebaseFirestore instance;

    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();
    /** Last documents seen per query, kept while persistence is on. */
    final Map<String, List<DocumentSnapshot>> cache = new HashMap<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        if (settings == null) {
            throw new NullPointerException("Provided settings must not be null.");
        }
        synchronized (cache) {
            this.settings = settings;
            if (!settings.isPersistenceEnabled()) {
                cache.clear();
            }
        }
    }

    FirebaseFirestoreSettings getSettings() {
        return settings;
    }

    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null || collectionPath.isEmpty() || collectionPath.contains("//")) {
            throw new IllegalArgumentException("Invalid collection path: " + collectionPath);
        }
        return new CollectionReference(this, collectionPath);
    }

    static String baseUrl() {
        String url = System.getProperty("privifen.firestore.url", DEFAULT_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    static long pollMillis() {
        return Long.getLong("privifen.firestore.pollMillis", 3000L);
    }
}
