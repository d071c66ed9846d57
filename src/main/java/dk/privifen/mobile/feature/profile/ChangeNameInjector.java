/*
 * Static setters that place a view model, a session and a form error display into the public
 * fields of a ChangeNameActivity; no argument is checked, so null is stored as given.
 */
package dk.privifen.mobile.feature.profile;

import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.ui.FormErrorDisplay;

public final class ChangeNameInjector {
    public static void injectViewModel(ChangeNameActivity changeNameActivity, ChangeNameViewModel changeNameViewModel) {
        changeNameActivity.viewModel = changeNameViewModel;
    }

    /**
     * The Session ends up in the field named authRepository.
     */
    public static void injectSessionStore(ChangeNameActivity changeNameActivity, Session session) {
        changeNameActivity.authRepository = session;
    }

    public static void injectResponseErrorManager(ChangeNameActivity changeNameActivity, FormErrorDisplay formErrorDisplay) {
        changeNameActivity.responseErrorManager = formErrorDisplay;
    }
}
