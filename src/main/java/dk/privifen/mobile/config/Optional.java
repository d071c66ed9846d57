package dk.privifen.mobile.config;

import java.util.NoSuchElementException;

/**
 * Minimal null-safe wrapper for a possibly absent value.
 *
 * @param <T> the type of the held value
 */
public final class Optional<T> {
    /** The nullable value held by this instance. */
    private final T value;

    /**
     * Retrieves the held value.
     *
     * @return the non-null value
     * @throws NoSuchElementException if no value is present
     */
    public final T get() {
        T value = this.value;
        // A held null and an absent value are the same here, so get() should only follow a true
        // isPresent().
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    /**
     * @return {@code true} if a non-null value is held
     */
    public final boolean isPresent() {
        return this.value != null;
    }

    /**
     * Creates an Optional holding the given value.
     *
     * @param value the value to hold, may be null
     */
    public Optional(T value) {
        this.value = value;
    }

    /**
     * Empty instance. The simple name matches java.util.Optional, so imports decide which one is
     * used.
     */
    public Optional() {
        this(null);
    }
}
