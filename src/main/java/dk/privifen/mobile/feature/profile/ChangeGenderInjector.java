/*
 * Static setters that give a ChangeGenderActivity its session, ProfileManager and form error
 * display by writing its public fields; they build nothing and check nothing, so a null argument
 * is stored as is.
 */
package dk.privifen.mobile.feature.profile;

import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.ui.FormErrorDisplay;

public final class ChangeGenderInjector {
    /**
     * The Session is written to the field named authRepository.
     */
    public static void injectSessionStore(ChangeGenderActivity changeGenderActivity, Session session) {
        changeGenderActivity.authRepository = session;
    }

    public static void injectProfileManager(ChangeGenderActivity changeGenderActivity, ProfileManager profileManager) {
        changeGenderActivity.profileManager = profileManager;
    }

    public static void injectResponseErrorManager(ChangeGenderActivity changeGenderActivity, FormErrorDisplay formErrorDisplay) {
        changeGenderActivity.responseErrorManager = formErrorDisplay;
    }
}
