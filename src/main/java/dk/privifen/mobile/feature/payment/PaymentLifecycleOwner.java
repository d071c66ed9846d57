package dk.privifen.mobile.feature.payment;

import androidx.lifecycle.LifecycleObserver;

/**
 * Declares no members of its own; everything comes from LifecycleObserver.
 */
public interface PaymentLifecycleOwner extends LifecycleObserver {
}
