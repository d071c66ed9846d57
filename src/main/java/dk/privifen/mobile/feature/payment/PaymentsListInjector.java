/*
 * Assigns the given PaymentsListViewModel to a PaymentsListActivity's viewModel field.
 */
package dk.privifen.mobile.feature.payment;

public final class PaymentsListInjector {
    public static void injectViewModel(PaymentsListActivity injectViewModel, PaymentsListViewModel instance) {
        injectViewModel.viewModel = instance;
    }
}
