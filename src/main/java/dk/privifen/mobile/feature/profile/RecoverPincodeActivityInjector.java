/*
 * Static helpers that write a ProfileManager and a FormErrorDisplay straight into the fields of a
 * RecoverPincodeActivity, one field per method.
 */
package dk.privifen.mobile.feature.profile;

import dk.privifen.mobile.ui.FormErrorDisplay;

public final class RecoverPincodeActivityInjector {
    public static void injectProfileManager(RecoverPincodeActivity recoverPincodeActivity, ProfileManager profileManager) {
        recoverPincodeActivity.profileManager = profileManager;
    }

    /**
     * Sets the responseErrorManager field.
     */
    public static void injectResponseErrorManager(RecoverPincodeActivity recoverPincodeActivity, FormErrorDisplay formErrorDisplay) {
        recoverPincodeActivity.responseErrorManager = formErrorDisplay;
    }
}
