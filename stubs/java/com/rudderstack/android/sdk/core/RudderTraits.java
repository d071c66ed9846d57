// Stand-in for com.rudderstack.android.sdk.core.RudderTraits of RudderStack's Android SDK (see README, "Stand-ins").
package com.rudderstack.android.sdk.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** The traits of the identified user. */
public class RudderTraits {
    final Map<String, Object> map = new LinkedHashMap<>();

    public RudderTraits put(String key, Object value) {
        map.put(key, value);
        return this;
    }
}
