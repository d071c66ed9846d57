/*
 * Tables that turn enum constants into small case numbers, so a switch can branch on the number.
 * Each array is sized to its enum's constant count and indexed by ordinal(), and any constant not
 * listed keeps Java's default 0.
 */
package dk.privifen.mobile.feature.trip;

import dk.privifen.mobile.feature.notifications.NotificationSeverity;
import dk.privifen.mobile.feature.notifications.ControllerType;

public final class NotificationSwitchMap {
    /**
     * The static block sets WARNING to 1 and ERROR to 2, so
     * table[NotificationSeverity.ERROR.ordinal()] reads 2.
     */
    public static final int[] $SwitchMap$dk$privifen$mobile$feature$notifications$NotificationSeverity = new int[NotificationSeverity.values().length];
    public static final int[] $SwitchMap$dk$privifen$mobile$feature$notifications$ControllerType;
    public static final int[] $SwitchMap$dk$privifen$mobile$feature$notifications$NotificationSeverity$;

    static {
        $SwitchMap$dk$privifen$mobile$feature$notifications$NotificationSeverity[NotificationSeverity.WARNING.ordinal()] = 1;
        $SwitchMap$dk$privifen$mobile$feature$notifications$NotificationSeverity[NotificationSeverity.ERROR.ordinal()] = 2;
        // This table is sized separately because ControllerType has its own constant count.
        $SwitchMap$dk$privifen$mobile$feature$notifications$ControllerType = new int[ControllerType.values().length];
        // BMS, MCU and GENERIC get 1, 2 and 3, following the order of these assignments rather
        // than their ordinals.
        $SwitchMap$dk$privifen$mobile$feature$notifications$ControllerType[ControllerType.BMS.ordinal()] = 1;
        $SwitchMap$dk$privifen$mobile$feature$notifications$ControllerType[ControllerType.MCU.ordinal()] = 2;
        $SwitchMap$dk$privifen$mobile$feature$notifications$ControllerType[ControllerType.GENERIC.ordinal()] = 3;
        // A second severity table with the same numbers as the first, built and filled as its own
        // array.
        $SwitchMap$dk$privifen$mobile$feature$notifications$NotificationSeverity$ = new int[NotificationSeverity.values().length];
        $SwitchMap$dk$privifen$mobile$feature$notifications$NotificationSeverity$[NotificationSeverity.WARNING.ordinal()] = 1;
        $SwitchMap$dk$privifen$mobile$feature$notifications$NotificationSeverity$[NotificationSeverity.ERROR.ordinal()] = 2;
    }
}
