// Stand-in for com.google.android.gms.maps.model.PatternItem of play-services-maps (see README, "Stand-ins").
package com.google.android.gms.maps.model;

/** One element of a stroke pattern: a dash, a dot or a gap, with its length in pixels. */
public class PatternItem {
    private final String kind;
    private final Float length;

    PatternItem(String kind, Float length) {
        if (length != null && length < 0f) {
            throw new IllegalArgumentException("Invalid stroke pattern length: " + length);
        }
        this.kind = kind;
        this.length = length;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PatternItem)) return false;
        PatternItem that = (PatternItem) other;
        return kind.equals(that.kind) && (length == null ? that.length == null : length.equals(that.length));
    }

    @Override
    public int hashCode() {
        return kind.hashCode() * 31 + (length == null ? 0 : length.hashCode());
    }

    @Override
    public String toString() {
        return "[PatternItem: type=" + kind + " length=" + length + "]";
    }
}
