/*
 * Gathers string constants that name bike states, used as plain String values rather than an enum;
 * the Companion instance declares no members of its own.
 */
package dk.privifen.common.model.rest.data.enclosed;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PCBBikeState {
    public static final String LOCKED = "BIKE_LOCKED";
    /**
     * The docked and undocked lock-enabled values share the base "BIKE_MAKE_LOCK", and the docked
     * one adds "_3", so match whole strings; a startsWith check would match both.
     */
    public static final String LOCK_ENABLED_DOCKED = "BIKE_MAKE_LOCK_3";
    public static final String LOCK_ENABLED_UNDOCKED = "BIKE_MAKE_LOCK";
    public static final String UNLOCK = "BIKE_UNLOCK";
    public static final String DOCKING = "BIKE_DOCKING";
    public static final String CHARGING = "BIKE_CHARGING";
    public static final String ERROR_LOCKING = "BIKE_ERROR_LOCKING";
    public static final String RUNNING = "BIKE_RUNNING";
    public static final String STANDING = "BIKE_STANDING";
    public static final PCBBikeState.Companion Companion = new PCBBikeState.Companion((DefaultConstructorMarker)null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
