/*
 * Single callback that receives a String value.
 */
package dk.privifen.mobile.ui.widget;

public interface StringListener {
    void onValue(String value);
}
