/*
 * Static helper that writes the given DeleteProfileActions into the fragment's presenter field.
 */
package dk.privifen.mobile.feature.profile.delete;

public final class DeleteProfileFragmentInjector {
    public static void injectPresenter(EnterCurrentPincodeFragment fragment, DeleteProfileActions presenter) {
        fragment.presenter = presenter;
    }
}
