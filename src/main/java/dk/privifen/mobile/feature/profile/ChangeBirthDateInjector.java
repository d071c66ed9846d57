/*
 * Static setters that place a session, a ProfileManager and a form error display into the public
 * fields of a ChangeBirthDateActivity; they build nothing and check nothing, so a null argument is
 * stored as given.
 */
package dk.privifen.mobile.feature.profile;

import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.ui.FormErrorDisplay;

public final class ChangeBirthDateInjector {
    /**
     * The Session lands in the field named authRepository, not in a field named after the method.
     */
    public static void injectSessionStore(ChangeBirthDateActivity changeBirthDateActivity, Session session) {
        changeBirthDateActivity.authRepository = session;
    }

    public static void injectProfileManager(ChangeBirthDateActivity changeBirthDateActivity, ProfileManager profileManager) {
        changeBirthDateActivity.profileManager = profileManager;
    }

    public static void injectResponseErrorManager(ChangeBirthDateActivity changeBirthDateActivity, FormErrorDisplay formErrorDisplay) {
        changeBirthDateActivity.responseErrorManager = formErrorDisplay;
    }
}
