/*
 * Static setters that write a ProfileManager and a form error display into the public fields of a
 * ChangePhoneActivity, with no null checks.
 */
package dk.privifen.mobile.feature.profile;

import dk.privifen.mobile.ui.FormErrorDisplay;

public final class ChangePhoneInjector {
    public static void injectProfileManager(ChangePhoneActivity changePhoneActivity, ProfileManager profileManager) {
        changePhoneActivity.profileManager = profileManager;
    }

    public static void injectResponseErrorManager(ChangePhoneActivity changePhoneActivity, FormErrorDisplay formErrorDisplay) {
        changePhoneActivity.responseErrorManager = formErrorDisplay;
    }
}
