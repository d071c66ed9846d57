/*
 * Four reasons a station can be selected; the enum carries no data.
 */
package dk.privifen.mobile.model;

public enum StationSelectionReason {
    MANUAL,
    FIND_NEAREST,
    AUTO,
    OTHER;
}
