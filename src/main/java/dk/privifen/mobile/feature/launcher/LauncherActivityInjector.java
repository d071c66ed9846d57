/*
 * Stores the given presenter in the activity's public field, which onCreate reads after inject.
 */
package dk.privifen.mobile.feature.launcher;

public final class LauncherActivityInjector {
    public static void injectPresenter(LauncherActivity launcherActivity, LauncherContract launcherContract) {
        launcherActivity.presenter = launcherContract;
    }
}
