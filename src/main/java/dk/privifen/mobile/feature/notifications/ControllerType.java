package dk.privifen.mobile.feature.notifications;

/**
 * Reordering these constants changes their ordinal values.
 */
public enum  ControllerType {
    BMS, MCU, GENERIC
}
