// Stand-in for com.rudderstack.android.sdk.core.RudderConfig of RudderStack's Android SDK (see README, "Stand-ins").
package com.rudderstack.android.sdk.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RudderConfig {
    final String dataPlaneUrl;
    final boolean trackLifecycleEvents;
    final boolean recordScreenViews;
    final List<RudderIntegration.Factory> factories;

    private RudderConfig(Builder builder) {
        this.dataPlaneUrl = builder.dataPlaneUrl;
        this.trackLifecycleEvents = builder.trackLifecycleEvents;
        this.recordScreenViews = builder.recordScreenViews;
        this.factories = Collections.unmodifiableList(new ArrayList<>(builder.factories));
    }

    public static class Builder {
        /**
         * There is no URL by default, so without withDataPlaneUrl nothing is sent. The SDK's
         * builder starts with its own hosted data plane URL.
         */
        private String dataPlaneUrl;
        private boolean trackLifecycleEvents = true;
        private boolean recordScreenViews;
        private final List<RudderIntegration.Factory> factories = new ArrayList<>();

        public Builder withDataPlaneUrl(String url) {
            this.dataPlaneUrl = url;
            return this;
        }

        public Builder withTrackLifecycleEvents(boolean track) {
            this.trackLifecycleEvents = track;
            return this;
        }

        public Builder withRecordScreenViews(boolean record) {
            this.recordScreenViews = record;
            return this;
        }

        public Builder withFactory(RudderIntegration.Factory factory) {
            if (factory != null) {
                factories.add(factory);
            }
            return this;
        }

        public RudderConfig build() {
            return new RudderConfig(this);
        }
    }
}
