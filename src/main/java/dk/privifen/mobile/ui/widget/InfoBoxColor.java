/*
 * Color choices for an info box; InfoBoxDetails parcels them by constant name.
 */
package dk.privifen.mobile.ui.widget;

public enum InfoBoxColor {
    RED,
    GREEN,
    BLACK;

}
