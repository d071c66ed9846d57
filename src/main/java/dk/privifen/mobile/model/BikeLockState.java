package dk.privifen.mobile.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Matching is exact and case-sensitive. Any other string, empty included, gives UNLOCKED rather
 * than UNKNOWN, because only null gives UNKNOWN.
 */
public enum BikeLockState {
    UNKNOWN,
    LOCKED,
    UNLOCKED,
    WAITING_FOR_USER_TO_LOCK;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * @param rawPcbState may be:
         * - null, which gives UNKNOWN
         * - 'BIKE_LOCKED'
         * - 'BIKE_MAKE_LOCK_3' - waiting for the user to lock the bike
         * Any other value is treated as unlocked.
         */
        public final BikeLockState fromRawPcbState(String rawPcbState) {
            if (null == rawPcbState) {
                return UNKNOWN;
            }
            switch (rawPcbState) {
                case "BIKE_LOCKED":
                    return LOCKED;
                case "BIKE_MAKE_LOCK_3":
                    return WAITING_FOR_USER_TO_LOCK;
                default:
                    return UNLOCKED;
            }
        }
    }

    private BikeLockState() {
    }

    public static final Companion Companion = new Companion(null);
}
