package dk.privifen.mobile.feature.payment;

import androidx.lifecycle.i_2;

/**
 * Declares no members of its own; everything comes from i_2.
 */
public interface PaymentLifecycleOwner extends i_2 {
}
