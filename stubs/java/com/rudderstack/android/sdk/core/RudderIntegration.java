// Stand-in for com.rudderstack.android.sdk.core.RudderIntegration of RudderStack's Android SDK (see README, "Stand-ins").
package com.rudderstack.android.sdk.core;

/** A device-mode destination: the client hands it every message as it is made. */
public abstract class RudderIntegration {
    public interface Factory {
        RudderIntegration create(RudderClient client, RudderConfig config);

        String key();
    }

    public abstract void dump(RudderMessage message);

    public abstract void reset();
}
