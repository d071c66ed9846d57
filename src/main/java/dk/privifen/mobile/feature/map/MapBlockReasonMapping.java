/*
 * Declares a final class with no fields or methods.
 */
package dk.privifen.mobile.feature.map;

public final class MapBlockReasonMapping {
}
