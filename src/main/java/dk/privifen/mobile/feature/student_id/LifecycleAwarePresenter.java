/*
 * Marker for presenters that can be registered as Android lifecycle observers.
 */
package dk.privifen.mobile.feature.student_id;

import androidx.lifecycle.LifecycleObserver;

public interface LifecycleAwarePresenter extends LifecycleObserver {
}
