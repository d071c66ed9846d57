/*
 * Presenter side of the launcher: receives the launch intent and observes lifecycle events.
 */
package dk.privifen.mobile.feature.launcher;

import android.content.Intent;

import androidx.lifecycle.LifecycleObserver;

public interface LauncherContract extends LifecycleObserver {
    void handleIntent(Intent intent);
}
