/*
 * Three user statuses, each mapped to an integer code through getValue: 1, 2 and 4.
 */
package dk.privifen.mobile.model;

public enum UserStatus {
    ACTIVE(1),
    BANNED(2),
    WAITING_FOR_DELETE(4);

    private final int value;

    private UserStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
