/*
 * Static helpers that each assign one injected dependency to a non-private field of a
 * SignUpStep2Activity, with no checks.
 */
package dk.privifen.mobile.feature.signup;

import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.payment.PaymentManager;
import dk.privifen.mobile.ui.FormErrorDisplay;

public final class SignUpStep2ActivityInjector {

  public static void injectPaymentManager(SignUpStep2Activity injectPaymentManager,
                                          PaymentManager paymentManager) {
    // The PaymentManager is stored in the activity's creditCardHandler field.
    injectPaymentManager.creditCardHandler = paymentManager;
  }

  public static void injectAuthManager(SignUpStep2Activity injectAuthManager,
                                       AuthManager authManager) {
    // The AuthManager is stored in the activity's analytics field.
    injectAuthManager.analytics = authManager;
  }

  public static void injectNavigator(SignUpStep2Activity injectViewModel,
                                     FormErrorDisplay navigator) {
    // The FormErrorDisplay goes into responseErrorManager.
    injectViewModel.responseErrorManager = navigator;
  }

  public static void injectViewModel(SignUpStep2Activity injectViewModel,
                                     SignUpStep2ViewModel viewModel) {
    injectViewModel.viewModel = viewModel;
  }

}
