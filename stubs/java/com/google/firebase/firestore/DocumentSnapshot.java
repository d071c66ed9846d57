// Stand-in for com.google.firebase.firestore.DocumentSnapshot of firebase-firestore (see README, "Stand-ins").
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;

/** One document: its id and its fields as the server sent them. */
public class DocumentSnapshot {
    /** Maps fields onto a class's fields of the same name; a GeoPoint comes as {latitude, longitude}. */
    private static final Gson MAPPER = new GsonBuilder()
            .registerTypeAdapter(GeoPoint.class, (JsonDeserializer<GeoPoint>) (json, type, context) -> {
                JsonObject point = json.getAsJsonObject();
                return new GeoPoint(point.get("latitude").getAsDouble(), point.get("longitude").getAsDouble());
            })
            .create();

    private final String id;
    final JsonObject data;

    DocumentSnapshot(String id, JsonObject data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public <T> T toObject(Class<T> valueType) {
        return MAPPER.fromJson(data, valueType);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DocumentSnapshot && ((DocumentSnapshot) other).id.equals(id)
                && ((DocumentSnapshot) other).data.equals(data);
    }

    @Override
    public int hashCode() {
        return id.hashCode() * 31 + data.hashCode();
    }

    @Override
    public String toString() {
        return "DocumentSnapshot{id=" + id + ", data=" + data + "}";
    }
}
