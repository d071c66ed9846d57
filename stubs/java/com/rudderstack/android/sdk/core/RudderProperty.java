// Stand-in for com.rudderstack.android.sdk.core.RudderProperty of RudderStack's Android SDK (see README, "Stand-ins").
package com.rudderstack.android.sdk.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** The properties of a tracked event. */
public class RudderProperty {
    final Map<String, Object> map = new LinkedHashMap<>();

    public RudderProperty putValue(String key, Object value) {
        map.put(key, value);
        return this;
    }
}
