/*
 * Forwards pincode checks to the REST client and returns the client's Single unchanged, so the
 * caller chooses threading and subscribes. Each call is logged by method name only; the pincode
 * itself never goes into the log.
 */
package dk.privifen.mobile.feature.profile;

import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.rest.BikeRestClient;

import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

public final class PincodeValidator {
    private final BikeRestClient callFactory;
    private final Logger logger = LoggerFactory.Companion.getLogger(AuthManager.class);

    public PincodeValidator(BikeRestClient bikeRestClient) {
        // A null client fails here with Kotlin's null-parameter exception, not later on first use.
        Intrinsics.checkParameterIsNotNull(bikeRestClient, "callFactory");
        this.callFactory = bikeRestClient;
    }

    /**
     * The request starts only when the caller subscribes to the returned Single.
     */
    public final Single<Object> validateCurrentPincode(String pincode) {
        Intrinsics.checkParameterIsNotNull(pincode, "pincode");
        this.logger.log("validateCurrentPincode", new Object[0]);
        return this.callFactory.validateCurrentPincode(pincode);
    }

    public final Single<Object> validatePossiblePincode(String pincode) {
        Intrinsics.checkParameterIsNotNull(pincode, "pincode");
        this.logger.log("validatePossiblePincode", new Object[0]);
        return this.callFactory.validatePossiblePincode(pincode);
    }
}
