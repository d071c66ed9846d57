/*
 * Static setters that give a ChangeAddressActivity its view model, session and form error display
 * by writing its public fields; they build nothing and check nothing, so a null argument is stored
 * as given.
 */
package dk.privifen.mobile.feature.profile;

import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.ui.FormErrorDisplay;

public final class ChangeAddressInjector {
    public static void injectViewModel(ChangeAddressActivity changeAddressActivity, ChangeAddressViewModel changeAddressViewModel) {
        changeAddressActivity.viewModel = changeAddressViewModel;
    }

    /**
     * Writes the Session into the field named authRepository, which is not named after this
     * method.
     */
    public static void injectSessionStore(ChangeAddressActivity changeAddressActivity, Session session) {
        changeAddressActivity.authRepository = session;
    }

    public static void injectResponseErrorManager(ChangeAddressActivity changeAddressActivity, FormErrorDisplay formErrorDisplay) {
        changeAddressActivity.responseErrorManager = formErrorDisplay;
    }
}
