/*
 * Callback pair for upward and downward swipes.
 */
package dk.privifen.mobile.ui.widget;

public interface VerticalSwipeCallback {
    void onSwipeUp();

    void onSwipeDown();
}
