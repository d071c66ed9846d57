/*
 * Maps each supported input kind to an Android input-type integer, which getInputFlags returns.
 * Three constants use raw numbers and the rest use android.text.InputType values; NONE maps to
 * TYPE_NULL.
 */
package dk.privifen.mobile.ui.widget;

/**
 * Supported input types
 */
public enum InputType {

    PINCODE(16),
    TEXT_EMAIL(android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS),
    TEXT_NAME(16384),
    NUMBER(android.text.InputType.TYPE_CLASS_NUMBER),
    DISCOUNT_CODE(129),
    DATE(android.text.InputType.TYPE_CLASS_DATETIME),
    NONE(android.text.InputType.TYPE_NULL);

    private final int inputFlags;

    InputType(final int inputFlags) {
        this.inputFlags = inputFlags;
    }

    public final int getInputFlags() {
        return inputFlags;
    }
}
