/*
 * Immutable pair of a display string and an integer for a distance; the constructor throws if the
 * text is null.
 */
package dk.privifen.common.model.google.response.enclosed.map;

import kotlin.jvm.internal.Intrinsics;

public final class Distance {
    private final String text;
    private final int value;

    public Distance(String text, int value) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        this.text = text;
        this.value = value;
    }

    public final String getText() {
        return this.text;
    }

    public final int getValue() {
        return this.value;
    }

}
