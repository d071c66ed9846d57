// Stand-in for com.rudderstack.android.sdk.core.RudderMessage of RudderStack's Android SDK (see README, "Stand-ins").
package com.rudderstack.android.sdk.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** One event as the data plane takes it: type (track, screen, identify), name, ids, properties and traits. */
public final class RudderMessage {
    public final String type;
    public final String event;
    public final String userId;
    public final String anonymousId;
    public final Map<String, Object> properties;
    public final Map<String, Object> traits;
    private final Date timestamp = new Date();

    RudderMessage(String type, String event, String userId, String anonymousId, Map<String, Object> properties,
                  Map<String, Object> traits) {
        this.type = type;
        this.event = event;
        this.userId = userId;
        this.anonymousId = anonymousId;
        this.properties = properties;
        this.traits = traits;
    }

    JSONObject toJson() throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Only these fields are written. The SDK's messages also carry a messageId and a context
        // describing the app, device, OS and library.
        JSONObject json = new JSONObject();
        json.put("type", type);
        if (event != null) json.put("event", event);
        if (userId != null) json.put("userId", userId);
        json.put("anonymousId", anonymousId);
        json.put("originalTimestamp", format.format(timestamp));
        json.put("properties", new JSONObject(properties));
        json.put("context", new JSONObject().put("traits", new JSONObject(traits)));
        return json;
    }
}
