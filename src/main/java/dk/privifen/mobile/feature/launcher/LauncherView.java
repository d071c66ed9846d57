/*
 * Screen callbacks the presenter uses to send the launcher to its next destination.
 */
package dk.privifen.mobile.feature.launcher;

public interface LauncherView {
    void showUpdateRequired();

    void openAppStore(String str);

    void showMaintenance();

    void proceedToApp();
}
