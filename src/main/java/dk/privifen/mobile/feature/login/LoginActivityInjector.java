/*
 * Static setters that write the given dependencies into a LoginActivity's public fields; the
 * activity reads viewModel through checkSystemState, which throws until setViewModel has run.
 */
package dk.privifen.mobile.feature.login;

import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.trip.FeedbackContract;

public final class LoginActivityInjector {
  public static void setAuthManager(LoginActivity instance, AuthManager authManager) {
    instance.authManager = authManager;
  }

  public static void setViewModel(LoginActivity instance, LoginViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void setTripManager(LoginActivity instance, FeedbackContract tripManager) {
    instance.tripManager = tripManager;
  }
}
