/*
 * Callbacks for five user actions: unlock, lock, report issue, call support and end trip.
 */
package dk.privifen.mobile.ui.widget;

public interface LifecycleListener {

    void onUnlockClicked();

    void onReportIssueClicked();

    void onLockClicked();

    void onCallSupportClicked();

    void onEndTripClicked();
}
