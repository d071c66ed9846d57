package dk.privifen.mobile.unlock;

/**
 * Stores whether the first-unlock notice has already been shown to the user.
 */
public interface FirstUnlockStore {
    /**
     * @return {@code true} if the first-unlock notice has already been shown.
     */
    boolean isFirstUnlockShown();

    /**
     * Records that the first-unlock notice has been shown.
     */
    void markFirstUnlockShown();
}
