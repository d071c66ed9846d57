/*
 * Static setters that write a ProfileManager and a form error display into the public fields of a
 * ConfirmNewPincodeActivity; neither setter checks its argument for null.
 */
package dk.privifen.mobile.feature.profile;

import dk.privifen.mobile.ui.FormErrorDisplay;

public final class ConfirmNewPincodeInjector {
    public static void injectProfileManager(ConfirmNewPincodeActivity confirmNewPincodeActivity, ProfileManager profileManager) {
        confirmNewPincodeActivity.profileManager = profileManager;
    }

    public static void injectResponseErrorManager(ConfirmNewPincodeActivity confirmNewPincodeActivity, FormErrorDisplay formErrorDisplay) {
        confirmNewPincodeActivity.responseErrorManager = formErrorDisplay;
    }
}
