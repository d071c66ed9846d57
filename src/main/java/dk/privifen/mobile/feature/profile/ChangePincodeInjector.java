/*
 * Static setters that give a ChangePincodeActivity its PincodeValidator, stored in the field named
 * validator, and its form error display, with no null checks.
 */
package dk.privifen.mobile.feature.profile;

import dk.privifen.mobile.ui.FormErrorDisplay;

public final class ChangePincodeInjector {
    public static void injectPincodeValidator(ChangePincodeActivity changePincodeActivity, PincodeValidator pincodeValidator) {
        changePincodeActivity.validator = pincodeValidator;
    }

    public static void injectResponseErrorManager(ChangePincodeActivity changePincodeActivity, FormErrorDisplay formErrorDisplay) {
        changePincodeActivity.responseErrorManager = formErrorDisplay;
    }
}
