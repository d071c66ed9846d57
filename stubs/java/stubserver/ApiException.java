/*
 * Stand-in for the Privifen backend: a failed request, answered as the backend answers it, with
 * HTTP 200 and a body whose IsSuccess is false and whose ResponseStatus carries the error code the
 * app checks (BikeRestClient turns it into a ResponseStatusException; a non-2xx reply would only
 * reach the app as "Body is null"). The codes are listed in StubServer's header.
 */
package stubserver;

import dk.privifen.common.model.rest.response.enclosed.Error;

import java.util.ArrayList;
import java.util.List;

final class ApiException extends Exception {
    final int errorCode;
    final int statusCode;
    final List<Error> errors;

    ApiException(int errorCode, int statusCode, String message, List<Error> errors) {
        super(message);
        this.errorCode = errorCode;
        this.statusCode = statusCode;
        this.errors = errors;
    }

    ApiException(int errorCode, String message) {
        this(errorCode, 400, message, new ArrayList<>());
    }

    static ApiException unauthorized(int errorCode, String message) {
        return new ApiException(errorCode, 401, message, new ArrayList<>());
    }

    /** Collects per-field errors; {@link #check()} throws code 1001 when any was added. */
    static final class Fields {
        private final List<Error> errors = new ArrayList<>();

        Fields add(String field, String code, String message) {
            errors.add(new Error(field, code, message));
            return this;
        }

        Fields require(boolean ok, String field, String code, String message) {
            return ok ? this : add(field, code, message);
        }

        void check() throws ApiException {
            if (!errors.isEmpty()) {
                throw new ApiException(Codes.VALIDATION, 400, errors.get(0).getMessage(), errors);
            }
        }
    }

    /** The error codes of the stand-in; the app's code checks 800, 804, 810, 850, 1039, 1052,
     *  1068, 1405, 1507, 1515, 1017, 1116, 1403, 2907, 2915 and 2403. */
    static final class Codes {
        static final int WRONG_CREDENTIALS = 800;
        static final int UNKNOWN_APP = 801;
        static final int INVALID_TOKEN = 804;
        static final int PINCODE_LOCKED = 810;
        static final int EXPIRED_TOKEN = 850;
        static final int VALIDATION = 1001;
        static final int SUBSCRIPTION_EXPIRED = 1017;
        static final int UNPAID_BILLS = 1039;
        static final int BINDING_PERIOD = 1052;
        static final int WRONG_PINCODE = 1068;
        static final int WRONG_VALIDATION_CODE = 1070;
        static final int ALREADY_ON_TRIP = 1116;
        static final int INVALID_DISCOUNT_CODE = 1201;
        static final int DISCOUNT_CODE_USED = 1202;
        static final int UNKNOWN_PRODUCT = 1301;
        static final int UNKNOWN_STATION = 1401;
        static final int ALREADY_BOOKED = 1402;
        static final int NO_BIKE_AVAILABLE = 1403;
        static final int UNKNOWN_BIKE = 1404;
        static final int CANCEL_FAILED = 1405;
        static final int BOOKING_NOT_FOUND = 1406;
        static final int UNKNOWN_PAYMENT_ORDER = 1501;
        static final int NO_CREDIT_CARD = 1507;
        static final int UNPAID_INVOICES = 1515;
        static final int UNKNOWN_COMMAND = 1601;
        static final int NO_RUNNING_TRIP = 2401;
        static final int TRIP_NOT_PAUSED = 2402;
        static final int NOT_AT_STATION = 2403;
        static final int TRIP_NOT_FOUND = 2404;
        static final int BATTERY_TOO_LOW = 2907;
        static final int USER_TOO_FAR = 2915;

        private Codes() {
        }
    }
}
