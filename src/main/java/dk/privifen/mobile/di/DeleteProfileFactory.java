/*
 * A single static helper that returns the DeleteProfileActions made by
 * PresenterFactory.createEnterCurrentPincodePresenter from the auth manager, REST client and
 * pincode validator passed in.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.profile.PincodeValidator;
import dk.privifen.mobile.feature.profile.delete.DeleteProfileActions;
import dk.privifen.mobile.rest.BikeRestClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeleteProfileFactory {
    /**
     * Arguments pass through unchanged and in the same order; a null result throws
     * NullPointerException.
     */
    public static DeleteProfileActions provideDeleteProfile(PresenterFactory presenterFactory, AuthManager authManager, BikeRestClient sessionManager, PincodeValidator pincodeValidator) {
        return Preconditions.checkNotNull(presenterFactory.createEnterCurrentPincodePresenter(authManager, sessionManager, pincodeValidator), "Cannot return null from a non-@Nullable @Provides method");
    }
}
