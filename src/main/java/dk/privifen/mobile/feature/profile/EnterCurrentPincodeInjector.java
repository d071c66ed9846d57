/*
 * Static setters that give an EnterCurrentPincodeActivity its AuthManager, and its
 * PincodeValidator stored in the field named validationManager, with no null checks.
 */
package dk.privifen.mobile.feature.profile;

import dk.privifen.mobile.feature.auth.AuthManager;

public final class EnterCurrentPincodeInjector {
    public static void injectAuthManager(EnterCurrentPincodeActivity enterCurrentPincodeActivity, AuthManager authManager) {
        enterCurrentPincodeActivity.authManager = authManager;
    }

    public static void injectPincodeValidator(EnterCurrentPincodeActivity enterCurrentPincodeActivity, PincodeValidator pincodeValidator) {
        enterCurrentPincodeActivity.validationManager = pincodeValidator;
    }
}
