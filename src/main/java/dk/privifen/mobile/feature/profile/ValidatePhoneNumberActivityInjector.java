/*
 * Static helpers that assign an AuthManager, a ProfileManager and a FormErrorDisplay directly into
 * fields of a ValidatePhoneNumberActivity, each method setting exactly one field.
 */
package dk.privifen.mobile.feature.profile;

import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.ui.FormErrorDisplay;

public final class ValidatePhoneNumberActivityInjector {
    /**
     * The AuthManager is stored in the field named tracker, so code reading that field gets this
     * AuthManager.
     */
    public static void injectAuthManager(ValidatePhoneNumberActivity validatePhoneNumberActivity, AuthManager authManager) {
        validatePhoneNumberActivity.tracker = authManager;
    }
    public static void injectProfileManager(ValidatePhoneNumberActivity validatePhoneNumberActivity, ProfileManager profileManager) {
        validatePhoneNumberActivity.profileManager = profileManager;
    }

    /**
     * Sets the responseErrorManager field to the given
     * FormErrorDisplay.
     */
    public static void injectResponseErrorManager(ValidatePhoneNumberActivity validatePhoneNumberActivity, FormErrorDisplay formErrorDisplay) {
        validatePhoneNumberActivity.responseErrorManager = formErrorDisplay;
    }
}
