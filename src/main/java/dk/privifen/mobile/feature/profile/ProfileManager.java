/*
 * Wraps the profile calls of BikeRestClient in RxJava Singles for screens to subscribe to. Most
 * change methods chain the server call with AuthManager.fetchUser through flatMap. The subscriber
 * then receives a refetched User only after the change succeeded, and a failed change never
 * reaches the refetch. The email and pincode changes instead chain a login with the new
 * credentials, while the remaining calls hand the client's Single through unchanged. Only
 * sendRecoveryEmail picks its own threads; the rest leave subscribe and delivery threads to the
 * caller.
 */
package dk.privifen.mobile.feature.profile;

import dk.privifen.common.model.rest.data.enclosed.Gender;
import dk.privifen.common.model.rest.data.enclosed.UserAddressInfo;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.model.User;
import dk.privifen.mobile.model.UserAdditionalInfo;
import dk.privifen.mobile.rest.BikeRestClient;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.text.StringsKt;

public final class ProfileManager {

    /**
     * Performs every server call here, while AuthManager supplies the user refetch and the
     * re-login steps.
     */
    private final BikeRestClient callFactory;
    private final AuthManager authManager;

    public ProfileManager(BikeRestClient callFactory, AuthManager authManager) {
        this.callFactory = callFactory;
        this.authManager = authManager;
    }

    /**
     * Returns the client's validateEmail Single as is, with no refetch or threading added.
     */
    public Single<Object> loadSession() {
        return callFactory.validateEmail();
    }

    public Single<User> changeGender(final Gender gender) {
    // The change response itself is ignored; only its success triggers fetchUser, and that User is
    // what the caller receives.
    return callFactory.changeGender(gender)
            .flatMap(new Function<Object, SingleSource<User>>() {
                @Override
                public SingleSource<User> apply(Object o) {
                    return authManager.fetchUser();
                }
            });
    }


    public Single<User> updateUserProfile(final UserAdditionalInfo userAdditionalInfo) {
        // A null info skips the update call entirely and only refetches the current User, so the
        // caller still gets a User back.
        if (userAdditionalInfo != null) {
            return callFactory.updateUserProfile(userAdditionalInfo)
                    .flatMap(new Function<Object, SingleSource<User>>() {
                        @Override
                        public SingleSource<User> apply(Object o) {
                            return authManager.fetchUser();
                        }
                    });
        } else {
            return authManager.fetchUser();
        }
    }


    public Single<User> changeBirthDate(final String birthDate) {

        // A blank birth date such as "" or "   " skips the server call and only refetches the
        // User, so whitespace is never sent as a date.
        if (!StringsKt.isBlank((CharSequence) birthDate)) {
            return callFactory.changeBirthDate(birthDate)
                    .flatMap(new Function<Object, SingleSource<User>>() {
                        @Override
                        public SingleSource<User> apply(Object o) {
                            return authManager.fetchUser();
                        }
                    });
        } else {
            return authManager.fetchUser();
        }
    }


    public Single<Object> changeEmail(final String newEmail, final String pincode) {
        // observeOn moves the rest of the chain onto an io thread, so the login runs there, and
        // the caller gets the login result rather than the change response.
        return callFactory.changeEmail(newEmail, pincode)
                .observeOn(Schedulers.io())
                .flatMap(new Function<Object, SingleSource<?>>() {
                    @Override
                    public SingleSource<?> apply(Object o) {
                        // Second request should be done after the email is changed
                        return authManager.login(newEmail, pincode);
                    }
                });
    }

    public Single<Object> changePincode(final String oldPincode,
                                                final String newPincode,
                                                final String confirmNewPincode) {
        // The client takes the new pincode and its confirmation before the old one, so the
        // argument order here differs from this method's parameters; after the change only the new
        // pincode is used for the login.
        return callFactory.changePincode(newPincode, confirmNewPincode, oldPincode)
                .observeOn(Schedulers.io())
                .flatMap(new Function<Object, SingleSource<?>>() {
                    @Override
                    public SingleSource<?> apply(Object o) {
                        // Second request should be done after the pincode is changed
                        return authManager.loginWithPincode(newPincode);
                    }
                });
    }


    public Single<User> changeAddress(String country,
                                              String city,
                                              String districtName,
                                              String zipCode,
                                              String addressStreet,
                                              String addressStreetBuildingIdentifier
    ) {
        // The six parts are packed into one UserAddressInfo in the order its constructor takes
        // them, and the User is refetched once the change succeeds.
        return callFactory.changeAddressInfo(new UserAddressInfo(country,
                city, districtName, zipCode, addressStreet, addressStreetBuildingIdentifier))
                .flatMap(new Function<Object, SingleSource<User>>() {
                    @Override
                    public SingleSource<User> apply(Object o) {
                        return authManager.fetchUser();
                    }
                });
    }


    public Single<Object> updateConsent(boolean consentGiven) {
        // Passes only the consent value, with null in the push setting slot; updateNotifications
        // uses the same call with the slots swapped.
        return callFactory.updateUserAppSettings(null, consentGiven);
    }

    /**
     * Emits the refetched User even though the declared type is Single<Object>.
     */
    public Single<Object> requestPhoneVerification() {
        return callFactory.requestPhoneValidation()
                .flatMap(new Function<Object, SingleSource<?>>() {
                    @Override
                    public SingleSource<?> apply(Object o) {
                        return  authManager.fetchUser();
                    }
                });
    }

    public Single<Object> sendRecoveryEmail(final String email) {
        // The only call here that subscribes on an io thread and delivers on the Android main
        // thread, so a caller can subscribe from the UI without adding schedulers.
        return callFactory.sendRecoveryPincodeToEmail(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public Single<User> changeName(String firstName, String lastName) {
        return callFactory.changeName(firstName, lastName)
                .flatMap(new Function<Object, SingleSource<User>>() {
                    @Override
                    public SingleSource<User> apply(Object o) {
                        return authManager.fetchUser();
                    }
                });
    }


    public Single<Object> updateAccount(String username, String email,
                                            String firstName, String lastName,
                                            String phoneNumber,
                                            String countryCode) {
        // Only forwards the six values to validatePossibleUserData and returns that Single
        // untouched.
        return callFactory.validatePossibleUserData(username, email, firstName,
                lastName, phoneNumber, countryCode);
    }


    public Single<Object> updateNotifications(boolean allowPush) {
        // Sends only the push setting, with null in the consent slot, mirroring updateConsent.
        return callFactory.updateUserAppSettings(allowPush, null);
    }

    public Single<Object> sendPhoneValidationCode(String verificationCode) {
        // As in requestPhoneVerification, the declared Object result carries the User fetched
        // after the code was accepted.
        return callFactory.sendPhoneValidationCode(verificationCode)
                .flatMap(new Function<Object, SingleSource<?>>() {
                    @Override
                    public SingleSource<?> apply(Object o) {
                        return authManager.fetchUser();
                    }
                });
    }

    public Single<User> changePhone(String phoneNumberDigit, String countryIsoCode) {
        // Emits the User fetched after the phone change call succeeds; a failed change ends the
        // chain before the refetch.
        return callFactory.changePhone(phoneNumberDigit, countryIsoCode)
                .flatMap(new Function<Object, SingleSource<User>>() {
                    @Override
                    public SingleSource<User> apply(Object o) {
                        return authManager.fetchUser();
                    }
                });
    }
}
