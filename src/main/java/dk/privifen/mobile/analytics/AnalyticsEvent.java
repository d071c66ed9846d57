/*
 * Holds an event name and an Android Bundle of parameters, both fixed at construction, with
 * equals, hashCode and toString derived from both fields.
 */
package dk.privifen.mobile.analytics;

import android.os.Bundle;

import java.util.Objects;

public final class AnalyticsEvent {
    private final String name;
    private final Bundle parameters;

    public AnalyticsEvent(String name, Bundle parameters) {
        this.name = name;
        this.parameters = parameters;
    }

    public final String getName() {
        return name;
    }

    public final Bundle getParameters() {
        return parameters;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference is equal at once; otherwise both fields must match by Objects.equals,
        // where two nulls count as a match.
        if (this != o) {
            if (o instanceof AnalyticsEvent) {
                AnalyticsEvent other = (AnalyticsEvent) o;
                if (Objects.equals(name, other.name) && Objects.equals(parameters, other.parameters)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Computes 31 * name hash + parameters hash with null as 0, so name "x" (hash 120) with
        // null parameters gives 3720.
        int result = (name != null ? name.hashCode() : 0) * 31;
        return result + (parameters != null ? parameters.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "AnalyticsEvent(name=" + name + ", parameters=" + parameters + ")";
    }
}
