/*
 * Static setters that write a ProfileManager and a form error display into the public fields of a
 * ChangeEmailActivity, with no null checks.
 */
package dk.privifen.mobile.feature.profile;

import dk.privifen.mobile.ui.FormErrorDisplay;

public final class ChangeEmailInjector {
    public static void injectProfileManager(ChangeEmailActivity changeEmailActivity, ProfileManager profileManager) {
        changeEmailActivity.profileManager = profileManager;
    }

    public static void injectResponseErrorManager(ChangeEmailActivity changeEmailActivity, FormErrorDisplay formErrorDisplay) {
        changeEmailActivity.responseErrorManager = formErrorDisplay;
    }
}
