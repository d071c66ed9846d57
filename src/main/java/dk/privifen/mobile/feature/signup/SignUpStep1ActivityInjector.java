/*
 * Static helpers that each assign one injected dependency (an AuthManager, a FormErrorDisplay or a
 * SignUpStep1ViewModel) to a non-private field of a SignUpStep1Activity, with no checks.
 */
package dk.privifen.mobile.feature.signup;

import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.ui.FormErrorDisplay;

public final class SignUpStep1ActivityInjector {

  public static void injectAuthManager(SignUpStep1Activity injectAuthManager,
                                       AuthManager authManager) {
    injectAuthManager.authManager = authManager;
  }

  public static void injectNavigator(SignUpStep1Activity injectViewModel,
                                     FormErrorDisplay navigator) {
    // The FormErrorDisplay is stored in responseErrorManager.
    injectViewModel.responseErrorManager = navigator;
  }

  public static void injectViewModel(SignUpStep1Activity injectViewModel,
                                     SignUpStep1ViewModel viewModel) {
    injectViewModel.viewModel = viewModel;
  }

}
