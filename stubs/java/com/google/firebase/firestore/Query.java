// Stand-in for com.google.firebase.firestore.Query of firebase-firestore (see README, "Stand-ins").
// A listener polls the stub server (FirebaseFirestore says where) on a background thread, keeps the
// documents that match every whereEqualTo filter, and delivers a snapshot on the main thread when
// the result differs from the last one: the first snapshot lists every document as ADDED, later
// ones the ADDED, MODIFIED and REMOVED documents. An unreachable server delivers nothing new (an
// empty first snapshot, or the cached one while persistence is on); an HTTP error ends the listener
// with a FirebaseFirestoreException.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Only whereEqualTo and addSnapshotListener are offered here, while Firestore's Query also has
 * get(), orderBy, limit and range and array filters.
 */
public class Query {
    private static final ScheduledExecutorService POLLER = Executors.newScheduledThreadPool(1, runnable -> {
        Thread thread = new Thread(runnable, "firestore-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    private final FirebaseFirestore firestore;
    private final String path;
    private final Map<String, Object> filters;

    Query(FirebaseFirestore firestore, String path, Map<String, Object> filters) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        if (field == null || field.isEmpty()) {
            throw new IllegalArgumentException("Invalid field path: " + field);
        }
        Map<String, Object> more = new LinkedHashMap<>(filters);
        // A second filter on the same field replaces the first here, whereas Firestore keeps both
        // and ANDs them, so two different values match nothing.
        more.put(field, value);
        return new Query(firestore, path, Collections.unmodifiableMap(more));
    }

    public ListenerRegistration addSnapshotListener(final EventListener<QuerySnapshot> listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Poll poll = new Poll(listener, main);
        poll.future = POLLER.scheduleWithFixedDelay(poll, 0, Math.max(100L, FirebaseFirestore.pollMillis()), TimeUnit.MILLISECONDS);
        return () -> {
            poll.removed = true;
            poll.future.cancel(false);
        };
    }

    private String cacheKey() {
        return path + filters;
    }

    private final class Poll implements Runnable {
        private final EventListener<QuerySnapshot> listener;
        private final Handler main;
        volatile boolean removed;
        volatile ScheduledFuture<?> future;
        /** What the listener saw last, by id; null before the first snapshot. */
        private Map<String, QueryDocumentSnapshot> shown;

        Poll(EventListener<QuerySnapshot> listener, Handler main) {
            this.listener = listener;
            this.main = main;
        }

        @Override
        public void run() {
            if (removed) return;
            List<QueryDocumentSnapshot> documents;
            try {
                documents = fetch();
            } catch (HttpError e) {
                removed = true;
                future.cancel(false);
                final FirebaseFirestoreException error = new FirebaseFirestoreException(e.getMessage(), e.code);
                main.post(() -> listener.onEvent(null, error));
                return;
            } catch (IOException | RuntimeException e) {
                if (shown != null) return;
                documents = cached();
            }
            deliver(documents);
        }

        private List<QueryDocumentSnapshot> cached() {
            synchronized (firestore.cache) {
                List<DocumentSnapshot> kept = firestore.cache.get(cacheKey());
                List<QueryDocumentSnapshot> documents = new ArrayList<>();
                if (kept != null) {
                    for (DocumentSnapshot document : kept) documents.add((QueryDocumentSnapshot) document);
                }
                return documents;
            }
        }

        private void deliver(List<QueryDocumentSnapshot> documents) {
            Map<String, QueryDocumentSnapshot> now = new TreeMap<>();
            for (QueryDocumentSnapshot document : documents) now.put(document.getId(), document);
            List<DocumentChange> changes = new ArrayList<>();
            Map<String, QueryDocumentSnapshot> before = shown == null ? Collections.<String, QueryDocumentSnapshot>emptyMap() : shown;
            for (QueryDocumentSnapshot document : now.values()) {
                QueryDocumentSnapshot old = before.get(document.getId());
                if (old == null) {
                    changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
                } else if (!old.equals(document)) {
                    changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, document));
                }
            }
            for (QueryDocumentSnapshot old : before.values()) {
                if (!now.containsKey(old.getId())) changes.add(new DocumentChange(DocumentChange.Type.REMOVED, old));
            }
            if (shown != null && changes.isEmpty()) return;
            shown = now;
            final QuerySnapshot snapshot = new QuerySnapshot(new ArrayList<>(now.values()), changes);
            main.post(() -> {
                if (!removed) listener.onEvent(snapshot, null);
            });
        }
    }

    private static final class HttpError extends IOException {
        final FirebaseFirestoreException.Code code;

        HttpError(String message, FirebaseFirestoreException.Code code) {
            super(message);
            this.code = code;
        }
    }

    /** Reads the collection with the filters as query parameters, then applies the filters here too. */
    private List<QueryDocumentSnapshot> fetch() throws IOException {
        StringBuilder url = new StringBuilder(FirebaseFirestore.baseUrl()).append(path);
        char separator = '?';
        for (Map.Entry<String, Object> filter : filters.entrySet()) {
            url.append(separator).append(URLEncoder.encode(filter.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(filter.getValue()), "UTF-8"));
            separator = '&';
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try {
            int status = connection.getResponseCode();
            List<QueryDocumentSnapshot> documents = new ArrayList<>();
            if (status == 404) {
                // A collection the server doesn't know is empty, as in Firestore.
                return documents;
            }
            if (status >= 400) {
                FirebaseFirestoreException.Code code = status == 401 ? FirebaseFirestoreException.Code.UNAUTHENTICATED
                        : status == 403 ? FirebaseFirestoreException.Code.PERMISSION_DENIED
                        : status == 400 ? FirebaseFirestoreException.Code.INVALID_ARGUMENT
                        : status >= 500 ? FirebaseFirestoreException.Code.UNAVAILABLE
                        : FirebaseFirestoreException.Code.UNKNOWN;
                throw new HttpError("Listen for " + path + " failed: HTTP " + status, code);
            }
            JsonArray array;
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                array = JsonParser.parseReader(reader).getAsJsonArray();
            }
            for (JsonElement element : array) {
                JsonObject fields = element.getAsJsonObject().deepCopy();
                JsonElement id = fields.remove("id");
                if (id == null || id.isJsonNull()) {
                    throw new IOException("document without id in " + path);
                }
                if (matches(fields)) {
                    documents.add(new QueryDocumentSnapshot(id.getAsString(), fields));
                }
            }
            synchronized (firestore.cache) {
                if (firestore.getSettings().isPersistenceEnabled()) {
                    firestore.cache.put(cacheKey(), new ArrayList<DocumentSnapshot>(documents));
                }
            }
            return documents;
        } finally {
            connection.disconnect();
        }
    }

    private boolean matches(JsonObject fields) {
        for (Map.Entry<String, Object> filter : filters.entrySet()) {
            // The filter key is looked up as one top-level name, so a dotted path such as a.b
            // never reaches a nested field as it does in Firestore.
            if (!equalsValue(fields.get(filter.getKey()), filter.getValue())) return false;
        }
        return true;
    }

    private static boolean equalsValue(JsonElement field, Object value) {
        if (value == null) {
            return field == null || field.isJsonNull();
        }
        // A map or array field never matches here, though Firestore compares maps and arrays by
        // value.
        if (field == null || !field.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive primitive = field.getAsJsonPrimitive();
        if (value instanceof Number) {
            return primitive.isNumber()
                    && new BigDecimal(primitive.getAsString()).compareTo(new BigDecimal(value.toString())) == 0;
        }
        if (value instanceof Boolean) {
            return primitive.isBoolean() && primitive.getAsBoolean() == (Boolean) value;
        }
        // Any other value, a GeoPoint included, matches only a string field equal to its
        // toString(), where Firestore compares it by its type and value.
        return primitive.isString() && primitive.getAsString().equals(value.toString());
    }
}
