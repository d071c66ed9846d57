/*
 * Stand-in for the Privifen backend REST API (rest/ApiService.java, normally at
 * https://api.example/): all 64 endpoints, read and written with the app's own request and
 * response classes (dk.privifen.common.model.rest) through a Gson with UPPER_CAMEL_CASE naming,
 * as BikeRestClient does. Each answer is HTTP 200 with IsSuccess, StatusCode, ResponseStatus and
 * Data, computed from the request and StubState; failures carry the error codes listed in
 * StubServer's header. Every call but ping needs an AppId the seed knows (a mobile or a tablet
 * one); calls with a user need AccessToken, a token from POST auth (804 unknown, 850 expired).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import dk.privifen.common.model.rest.data.AcceptTermsResponseData;
import dk.privifen.common.model.rest.data.ApplyDiscountCodeResponseData;
import dk.privifen.common.model.rest.data.BluetoothResponseData;
import dk.privifen.common.model.rest.data.BookingInfoData;
import dk.privifen.common.model.rest.data.CanPauseTripResponseData;
import dk.privifen.common.model.rest.data.CanResumeTripResponseData;
import dk.privifen.common.model.rest.data.CanReturnBikeResponseData;
import dk.privifen.common.model.rest.data.CanStartTripResponseData;
import dk.privifen.common.model.rest.data.CockpitResponseData;
import dk.privifen.common.model.rest.data.CreditCardResponseData;
import dk.privifen.common.model.rest.data.CurrentSubscriptionData;
import dk.privifen.common.model.rest.data.DeleteSuggestionData;
import dk.privifen.common.model.rest.data.GetBikesInfoResponseData;
import dk.privifen.common.model.rest.data.GetCardUriResponseData;
import dk.privifen.common.model.rest.data.GetUserResponseData;
import dk.privifen.common.model.rest.data.GetUserStatusResponseData;
import dk.privifen.common.model.rest.data.IssueCategoryResponseData;
import dk.privifen.common.model.rest.data.LoginResponseData;
import dk.privifen.common.model.rest.data.MembershipsResponseData;
import dk.privifen.common.model.rest.data.PaymentDetailsResponseData;
import dk.privifen.common.model.rest.data.PaymentsListResponseData;
import dk.privifen.common.model.rest.data.ProductChangeResponseData;
import dk.privifen.common.model.rest.data.ReportResponseData;
import dk.privifen.common.model.rest.data.ReservationListResponseData;
import dk.privifen.common.model.rest.data.SignUpResponseData;
import dk.privifen.common.model.rest.data.SubscriptionDetailsData;
import dk.privifen.common.model.rest.data.SubscriptionPackageData;
import dk.privifen.common.model.rest.data.TripDetailsResponseData;
import dk.privifen.common.model.rest.data.TripsListResponseData;
import dk.privifen.common.model.rest.data.ValidateDiscountCodeResponseData;
import dk.privifen.common.model.rest.data.enclosed.AccessToken;
import dk.privifen.common.model.rest.data.enclosed.BikeInfo;
import dk.privifen.common.model.rest.data.enclosed.BikeOnTrip;
import dk.privifen.common.model.rest.data.enclosed.BluetoothCommand;
import dk.privifen.common.model.rest.data.enclosed.BookingItem;
import dk.privifen.common.model.rest.data.enclosed.ConnectedMembership;
import dk.privifen.common.model.rest.data.enclosed.CreditCard;
import dk.privifen.common.model.rest.data.enclosed.DockingStation;
import dk.privifen.common.model.rest.data.enclosed.Gender;
import dk.privifen.common.model.rest.data.enclosed.InvoiceProduct;
import dk.privifen.common.model.rest.data.enclosed.IssueCategory;
import dk.privifen.common.model.rest.data.enclosed.LocalizedObject;
import dk.privifen.common.model.rest.data.enclosed.Location;
import dk.privifen.common.model.rest.data.enclosed.LocationPoint;
import dk.privifen.common.model.rest.data.enclosed.MembershipStatus;
import dk.privifen.common.model.rest.data.enclosed.MembershipType;
import dk.privifen.common.model.rest.data.enclosed.PCBBikeState;
import dk.privifen.common.model.rest.data.enclosed.PurchasedPackage;
import dk.privifen.common.model.rest.data.enclosed.PurchasedPackageInnerProduct;
import dk.privifen.common.model.rest.data.enclosed.PurchasedPackagesResponseData;
import dk.privifen.common.model.rest.data.enclosed.RecommendedBike;
import dk.privifen.common.model.rest.data.enclosed.Report;
import dk.privifen.common.model.rest.data.enclosed.SinglePaymentListItem;
import dk.privifen.common.model.rest.data.enclosed.SingleTripDetailsInTripList;
import dk.privifen.common.model.rest.data.enclosed.User;
import dk.privifen.common.model.rest.data.enclosed.UserAddressInfo;
import dk.privifen.common.model.rest.data.enclosed.UserAppSettings;
import dk.privifen.common.model.rest.data.enclosed.subscription.PriceList;
import dk.privifen.common.model.rest.data.enclosed.subscription.Subscription;
import dk.privifen.common.model.rest.request.ChangeEmailRequest;
import dk.privifen.common.model.rest.request.ChangePincodeRequest;
import dk.privifen.common.model.rest.request.ChangeSubscriptionRequest;
import dk.privifen.common.model.rest.request.CreateBookingRequest;
import dk.privifen.common.model.rest.request.GetBikesInfoRequest;
import dk.privifen.common.model.rest.request.GetCreditCardUrlRequest;
import dk.privifen.common.model.rest.request.LoginRequest;
import dk.privifen.common.model.rest.request.PurchasePackageRequest;
import dk.privifen.common.model.rest.request.ReservationRequest;
import dk.privifen.common.model.rest.request.SignUpRequest;
import dk.privifen.common.model.rest.request.SitCommandRequest;
import dk.privifen.common.model.rest.request.TabletCommandRequest;
import dk.privifen.common.model.rest.request.UserAppSettingsRequest;
import dk.privifen.common.model.rest.request.ValidatePincodeRequest;
import dk.privifen.common.model.rest.request.ValidatePossibleUserRequest;
import dk.privifen.common.model.rest.response.BaseDataResponse;
import dk.privifen.common.model.rest.response.BaseResponse;
import dk.privifen.common.model.rest.response.PingResponse;
import dk.privifen.common.model.rest.response.ProductPackage;
import dk.privifen.common.model.rest.response.ResponseStatus;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import static stubserver.ApiException.Codes;

final class BackendApi {

    private interface Handler {
        Object handle(Exchange ex) throws ApiException, IOException;
    }

    private static final class Route {
        final String method, template;
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.template = template;
            this.handler = handler;
        }
    }

    /** A reply written as it stands, not wrapped in IsSuccess/Data (ping). */
    private static final class Raw {
        final Object body;

        Raw(Object body) {
            this.body = body;
        }
    }

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Set<String> REPORT_TYPES = new HashSet<>(java.util.Arrays.asList(
            "BikeIssue", "DockingPointIssue", "MobileAppIssue", "FoundBike", "Opinion", "UserDelete"));

    private final StubState state;
    private final List<Route> routes = new ArrayList<>();

    BackendApi(StubState state) {
        this.state = state;
        // Start-up, catalogs
        on("GET", "ping", this::ping);
        on("GET", "questions/user-delete", ex -> {
            app(ex);
            return new DeleteSuggestionData(state.deleteQuestions);
        });
        on("GET", "system/sit/localized-values", this::localizedValues);
        on("GET", "localized-content/user-feedbacks", ex -> {
            user(ex);
            return state.feedbackCodes;
        });
        on("GET", "system/issue-categories", this::issueCategories);
        // Accounts
        on("POST", "auth", this::login);
        on("POST", "auth/userstatus", this::userStatus);
        on("POST", "logout", this::logout);
        on("POST", "users", this::signUp);
        on("POST", "users/validate", this::validatePossibleUser);
        on("GET", "users/current", this::currentUser);
        on("POST", "users/patch", this::patchUser);
        on("POST", "users/email/patch", this::changeEmail);
        on("POST", "users/email/validate", this::sendEmailValidation);
        on("POST", "users/phone/validate", this::sendPhoneCode);
        on("POST", "users/phone/validate/{code}", this::validatePhoneCode);
        on("POST", "users/password/validate/current", this::validateCurrentPincode);
        on("POST", "users/password/validate", this::validateNewPincode);
        on("POST", "users/password/patch", this::changePincode);
        on("GET", "users/password/restore", this::restorePincode);
        on("POST", "users/delete-mobile", this::deleteUser);
        on("POST", "users/fcm-token/{fcmToken}", this::registerFcmToken);
        on("POST", "users/save-app-settings", this::saveAppSettings);
        // Bookings and bikes
        on("POST", "bookings/mobile", this::createBooking);
        on("POST", "reservations", this::createReservation);
        on("GET", "bookings", this::listBookings);
        on("POST", "bookings/cancel/{bookingId}", this::cancelBooking);
        on("GET", "bookings/{bookingId}", this::getBooking);
        on("POST", "bikes/visualIDs", this::bikesInfo);
        on("GET", "bikes/suggest", this::suggestBike);
        // Plans, memberships, payments
        on("GET", "subscriptions", this::personalizedSubscriptions);
        on("GET", "subscriptions/info", this::subscriptionInfo);
        on("GET", "subscriptions/current/details", this::currentSubscription);
        on("GET", "subscriptions/validate-code", this::validateDiscountCode);
        on("POST", "subscriptions", this::changeSubscription);
        on("GET", "subscription-packages", this::subscriptionPackages);
        on("POST", "subscription-packages/purchase", this::purchasePackage);
        on("GET", "memberships", this::memberships);
        on("POST", "memberships/connect", this::connectMembership);
        on("GET", "free-products", this::freeProducts);
        on("GET", "credit-cards", this::creditCards);
        on("POST", "credit-cards/connect", this::connectCreditCard);
        on("POST", "payment-orders/create-url", this::orderCardUrl);
        on("GET", "payment-orders", this::paymentOrders);
        on("GET", "payment-orders/details", this::paymentDetails);
        // Trips
        on("GET", "trips/can-start-new", this::canStartTrip);
        on("POST", "trips/sit/quick-start/{imei}", ex -> startTripCommand(ex, true));
        on("POST", "trips/sit/start/{imei}", ex -> startTripCommand(ex, false));
        on("POST", "trips/sit/pause/{imei}", this::pauseTrip);
        on("POST", "trips/sit/resume/{imei}", this::resumeTrip);
        on("POST", "trips/sit/can-pause/{imei}", this::canPause);
        on("POST", "trips/sit/can-resume/{imei}", this::canResume);
        on("POST", "trips/sit/quick-can-return/{imei}", this::canReturn);
        on("POST", "trips/sit/quick-return/{imei}", this::returnBike);
        on("GET", "trips", this::listTrips);
        on("GET", "trips/details", this::tripDetails);
        on("GET", "trips/cockpit", this::cockpit);
        on("POST", "tablet/commands/send/{imei}", this::tabletCommand);
        // Reports
        on("POST", "reports", ex -> report(ex, false));
        on("POST", "reports/user-feedback", ex -> report(ex, true));
    }

    private void on(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
    }

    void handle(Exchange ex) throws IOException {
        Route found = null;
        boolean pathKnown = false;
        for (Route r : routes) {
            if (ex.matches(r.template)) {
                pathKnown = true;
                if (r.method.equals(ex.method)) {
                    found = r;
                    break;
                }
            }
        }
        if (found == null) {
            int status = pathKnown ? 405 : 404;
            BaseResponse body = new BaseResponse(false, status, new ResponseStatus(true, status,
                    "No " + ex.method + " /" + ex.path() + " on the stand-in backend", new ArrayList<>()));
            StubServer.sendJson(ex.http, status, StubServer.API_GSON.toJson(body));
            return;
        }
        ex.matches(found.template);
        Object reply;
        try {
            Object data = found.handler.handle(ex);
            reply = data instanceof Raw ? ((Raw) data).body
                    : new BaseDataResponse<>(true, 200, new ResponseStatus(false, 0, "", new ArrayList<>()), data);
        } catch (ApiException e) {
            reply = new BaseResponse(false, e.statusCode,
                    new ResponseStatus(true, e.errorCode, e.getMessage(), e.errors));
        }
        StubServer.sendJson(ex.http, 200, StubServer.API_GSON.toJson(reply));
    }

    // ================================================================ request helpers

    /** The AppId; true for a tablet AppId. Unknown or missing ones get 801. */
    private boolean app(Exchange ex) throws ApiException {
        String appId = ex.param("AppId");
        if (appId != null && state.tabletAppIds.contains(appId)) return true;
        if (appId != null && state.mobileAppIds.contains(appId)) return false;
        throw ApiException.unauthorized(Codes.UNKNOWN_APP, "Unknown AppId " + appId);
    }

    private StubState.User user(Exchange ex) throws ApiException {
        app(ex);
        return userOfToken(ex.param("AccessToken"));
    }

    private StubState.User userOfToken(String token) throws ApiException {
        StubState.Session s = token == null ? null : state.sessions.get(token);
        if (s == null) throw ApiException.unauthorized(Codes.INVALID_TOKEN, "Invalid access token");
        if (state.now() > s.created + s.expireSeconds * 1000) {
            state.sessions.remove(token);
            throw ApiException.unauthorized(Codes.EXPIRED_TOKEN, "The access token has expired");
        }
        StubState.User u = state.users.get(s.userId);
        if (u == null || u.status != StubState.STATUS_ACTIVE) {
            throw ApiException.unauthorized(Codes.INVALID_TOKEN, "Invalid access token");
        }
        return u;
    }

    private <T> T body(Exchange ex, Class<T> type) throws ApiException {
        try {
            T value = StubServer.API_GSON.fromJson(ex.bodyText(), type);
            if (value == null) throw new ApiException(Codes.VALIDATION, "The request has no body");
            return value;
        } catch (JsonParseException e) {
            throw new ApiException(Codes.VALIDATION, "The body is not valid JSON: " + e.getMessage());
        }
    }

    private JsonObject jsonBody(Exchange ex) throws ApiException {
        try {
            JsonElement e = JsonParser.parseString(ex.bodyText());
            if (!e.isJsonObject()) throw new ApiException(Codes.VALIDATION, "The body must be a JSON object");
            return e.getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiException(Codes.VALIDATION, "The body is not valid JSON: " + e.getMessage());
        }
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int intParam(Exchange ex, String name, int fallback) throws ApiException {
        String v = ex.param(name);
        if (v == null || v.isEmpty()) return fallback;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(Codes.VALIDATION, 400, name + " must be a number", fieldError(name, "Invalid", name + " must be a number"));
        }
    }

    private static Double doubleParam(Exchange ex, String name) throws ApiException {
        String v = ex.param(name);
        if (v == null || v.isEmpty()) return null;
        try {
            return Double.valueOf(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(Codes.VALIDATION, 400, name + " must be a number", fieldError(name, "Invalid", name + " must be a number"));
        }
    }

    private static List<dk.privifen.common.model.rest.response.enclosed.Error> fieldError(String field, String code, String message) {
        List<dk.privifen.common.model.rest.response.enclosed.Error> list = new ArrayList<>();
        list.add(new dk.privifen.common.model.rest.response.enclosed.Error(field, code, message));
        return list;
    }

    private void checkPincodeFormat(ApiException.Fields f, String field, String pincode) {
        f.require(pincode != null && pincode.matches("\\d+")
                        && pincode.length() >= state.pincodeMinLength && pincode.length() <= state.pincodeMaxLength,
                field, "InvalidPincode", "The pincode must be " + state.pincodeMinLength + " to "
                        + state.pincodeMaxLength + " digits");
    }

    /** Checks the current pincode; the MaxWrongPincodes-th wrong one in a row revokes the tokens,
     *  sets a new pincode (as a reset e-mail would) and answers 810. */
    private void checkCurrentPincode(StubState.User u, String pincode) throws ApiException {
        if (StubState.pincodeMatches(u, pincode)) {
            u.wrongPincodes = 0;
            return;
        }
        u.wrongPincodes++;
        if (u.wrongPincodes >= state.maxWrongPincodes) {
            u.wrongPincodes = 0;
            String fresh = state.randomDigits(state.pincodeMinLength);
            state.setPincode(u, fresh);
            state.revokeSessions(u);
            // Like the other mails here, the reset notice with the fresh pincode is only printed
            // to standard output, not sent.
            System.out.println("[stub] e-mail to " + u.email + ": your pincode was reset to " + fresh);
            throw new ApiException(Codes.PINCODE_LOCKED, 400, "Too many wrong pincodes; a new pincode was sent to "
                    + u.email, new ArrayList<>());
        }
        throw new ApiException(Codes.WRONG_PINCODE, 400, "Wrong pincode", fieldError("CurrentPassword", "WrongPincode", "Wrong pincode"));
    }

    // ================================================================ mapping to the app's classes

    private User userDto(StubState.User u) {
        return new User(u.userName, u.firstName, u.lastName, u.email, u.phone, u.phoneCountryCode,
                u.subscriptionId, u.id, StubState.format(u.createDate), u.gender, u.birthDate, u.address,
                state.hasUnpaidOrders(u), state.hasActiveCard(u), u.emailValidated, u.phoneValidated,
                u.emailValidationSent, u.phoneValidationSent);
    }

    private DockingStation stationDto(int id) {
        StubState.Station s = state.stations.get(id);
        if (s == null) return null;
        return new DockingStation(s.id, s.name, s.status, s.installedPoints,
                new Location(s.latitude, s.longitude, s.country, s.city, s.street));
    }

    private BookingItem bookingItem(StubState.Booking b) {
        return new BookingItem(b.id, StubState.format(b.created), StubState.format(b.bookedOn),
                StubState.format(b.expires), state.nowText(), b.status, stationDto(b.stationId));
    }

    private boolean planExpired(StubState.User u) {
        StubState.Plan p = state.plans.get(u.subscriptionId);
        return p.contractDays > 0 && state.now() > u.subscriptionStart + p.contractDays * 86_400_000L;
    }

    private Subscription subscriptionDto(StubState.Plan p, StubState.User u) {
        boolean expired = u != null && u.subscriptionId == p.id && planExpired(u);
        return new Subscription(p.id, p.name, p.description, p.withMandatoryPackage, p.feeInfo, expired);
    }

    private StubState.Plan plan(int id) throws ApiException {
        StubState.Plan p = state.plans.get(id);
        if (p == null) throw new ApiException(Codes.UNKNOWN_PRODUCT, "Unknown subscription " + id);
        return p;
    }

    // ================================================================ start-up and catalogs

    private Object ping(Exchange ex) {
        String maintenance = System.getProperty("privifen.stub.maintenance");
        String mode = maintenance != null ? String.valueOf(Boolean.parseBoolean(maintenance)) : state.maintenanceMode;
        String mobileMode = maintenance != null ? mode : state.mobileMaintenanceMode;
        return new Raw(new PingResponse(state.androidVersion, state.targetAndroidAppId, mode, mobileMode, state.nowText()));
    }

    private Object localizedValues(Exchange ex) throws ApiException {
        user(ex);
        List<String> wanted = ex.params("LocalizedObjectValues");
        List<LocalizedObject> list = new ArrayList<>();
        for (LocalizedObject o : state.localizedValues) {
            if (wanted.isEmpty() || wanted.contains(o.getLocalizedValue())) list.add(o);
        }
        return list;
    }

    private Object issueCategories(Exchange ex) throws ApiException {
        app(ex);
        String type = ex.param("IssueType");
        List<IssueCategory> list = new ArrayList<>();
        for (IssueCategory c : state.issueCategories) {
            if (!c.isDeleted() && (type == null || type.equals(c.getIssueType()))) list.add(c);
        }
        return new IssueCategoryResponseData(list);
    }

    // ================================================================ accounts

    private Object login(Exchange ex) throws ApiException {
        boolean tablet = app(ex);
        LoginRequest req = body(ex, LoginRequest.class);
        StubState.User u = state.findByIdentity(req.getIdentity());
        if (u == null || u.status != StubState.STATUS_ACTIVE || !StubState.pincodeMatches(u, req.getPassword())) {
            throw new ApiException(Codes.WRONG_CREDENTIALS, 400, "Wrong user name or pincode", new ArrayList<>());
        }
        StubState.Session s = state.newSession(u, tablet);
        return new LoginResponseData(new AccessToken(s.token, StubState.format(s.created), String.valueOf(s.expireSeconds)),
                userDto(u), u.passwordHash, u.passwordSalt);
    }

    private Object userStatus(Exchange ex) throws ApiException {
        app(ex);
        LoginRequest req = body(ex, LoginRequest.class);
        StubState.User u = state.findByIdentity(req.getIdentity());
        if (u == null) throw new ApiException(Codes.WRONG_CREDENTIALS, "No user " + req.getIdentity());
        return new GetUserStatusResponseData(u.status);
    }

    private Object logout(Exchange ex) throws ApiException {
        user(ex);
        state.sessions.remove(ex.param("AccessToken"));
        return null;
    }

    private void checkNewUser(ApiException.Fields f, String userName, String email, String firstName,
                              String lastName, String phone, String phoneCountryCode) {
        f.require(!blank(userName), "UserName", "Required", "A user name is required");
        f.require(!blank(firstName), "FirstName", "Required", "A first name is required");
        f.require(!blank(lastName), "LastName", "Required", "A last name is required");
        f.require(email != null && EMAIL.matcher(email).matches(), "Email", "InvalidEmail", "The e-mail address is not valid");
        f.require(phone != null && phone.replaceAll("[\\s-]", "").matches("\\+?\\d{4,15}"), "Phone", "InvalidPhone", "The phone number is not valid");
        f.require(phoneCountryCode != null && phoneCountryCode.matches("\\+?\\d{1,4}"), "PhoneCountryCode", "InvalidPhone",
                "The country code is not valid");
        for (StubState.User other : state.users.values()) {
            if (userName != null && other.userName.equalsIgnoreCase(userName.trim())) {
                f.add("UserName", "Taken", "The user name is taken");
            }
            if (email != null && other.email.equalsIgnoreCase(email.trim())) {
                f.add("Email", "Taken", "An account with this e-mail address exists");
            }
        }
    }

    private Object validatePossibleUser(Exchange ex) throws ApiException {
        app(ex);
        ValidatePossibleUserRequest r = body(ex, ValidatePossibleUserRequest.class);
        ApiException.Fields f = new ApiException.Fields();
        checkNewUser(f, r.getUserName(), r.getEmail(), r.getFirstName(), r.getLastName(), r.getPhone(), r.getPhoneCountryCode());
        f.check();
        return null;
    }

    private Object signUp(Exchange ex) throws ApiException {
        app(ex);
        SignUpRequest r = body(ex, SignUpRequest.class);
        ApiException.Fields f = new ApiException.Fields();
        checkNewUser(f, r.getUserName(), r.getEmail(), r.getFirstName(), r.getLastName(), r.getPhone(), r.getPhoneCountryCode());
        f.require(r.getEmail() != null && r.getEmail().equalsIgnoreCase(r.getEmailRepeat()), "EmailRepeat", "NotMatching",
                "The e-mail addresses do not match");
        checkPincodeFormat(f, "Password", r.getPassword());
        f.require(r.getPassword() != null && r.getPassword().equals(r.getPasswordRepeat()), "PasswordRepeat", "NotMatching",
                "The pincodes do not match");
        int planId = r.getSubscriptionId() > 0 ? r.getSubscriptionId() : state.defaultSubscriptionId;
        f.require(state.plans.containsKey(planId), "SubscriptionId", "Unknown", "Unknown subscription " + planId);
        StubState.Pack pack = r.getPackageId() > 0 ? state.packs.get(r.getPackageId()) : null;
        f.require(r.getPackageId() <= 0 || (pack != null && pack.planId == planId), "PackageId", "Unknown",
                "Unknown package " + r.getPackageId() + " for subscription " + planId);
        f.check();
        StubState.User u = state.newUser(r.getUserName().trim(), r.getFirstName().trim(), r.getLastName().trim(),
                r.getEmail().trim(), r.getPhone().replaceAll("[\\s-]", ""), r.getPhoneCountryCode(), r.getPassword(), planId);
        u.termsAccepted = r.getTermsAccepted();
        u.newsletter = r.getSubscribeToNewsletter();
        String orderId = "";
        if (pack != null) {
            StubState.Order o = buyPackage(u, pack, r.getPackageAutoRecharge());
            orderId = String.valueOf(o.id);
        }
        return new SignUpResponseData(userDto(u), orderId);
    }

    private Object currentUser(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        boolean withSettings = Boolean.parseBoolean(ex.param("IncludeUserAppSettings"));
        StubState.Trip t = state.activeTripOf(u.id);
        return new GetUserResponseData(u.userName, u.firstName, u.id, u.lastName, u.email, u.phone, u.phoneCountryCode,
                t == null ? null : t.id, u.subscriptionId, u.gender, u.birthDate, u.address,
                state.hasUnpaidOrders(u), state.hasActiveCard(u), u.emailValidated, u.phoneValidated,
                u.emailValidationSent, u.phoneValidationSent,
                withSettings ? new UserAppSettings(u.warningPush, u.errorPush) : null);
    }

    /** users/patch carries any of Gender, BirthDate, AddressLocation, TermsAccepted, FirstName,
     *  LastName, Phone and PhoneCountryCode (patchUser, acceptTerms, changeName, changePhone). */
    private Object patchUser(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        JsonObject b = jsonBody(ex);
        ApiException.Fields f = new ApiException.Fields();
        Gender gender = null;
        if (b.has("Gender") && !b.get("Gender").isJsonNull()) {
            gender = StubServer.API_GSON.fromJson(b.get("Gender"), Gender.class);
            f.require(gender != null, "Gender", "Invalid", "Unknown gender " + b.get("Gender"));
        }
        String birthDate = text(b, "BirthDate");
        // An empty BirthDate is the sign-up form's "no date picked" (DateInputView's selectedDate): none.
        if (!blank(birthDate)) f.require(parseDate(birthDate) != null && parseDate(birthDate) < state.now(),
                "BirthDate", "InvalidDate", "The birth date is not valid");
        if (b.has("FirstName")) f.require(!blank(text(b, "FirstName")), "FirstName", "Required", "A first name is required");
        if (b.has("LastName")) f.require(!blank(text(b, "LastName")), "LastName", "Required", "A last name is required");
        String phone = text(b, "Phone");
        if (b.has("Phone")) f.require(phone != null && phone.replaceAll("[\\s-]", "").matches("\\+?\\d{4,15}"), "Phone", "InvalidPhone",
                "The phone number is not valid");
        String code = text(b, "PhoneCountryCode");
        if (b.has("PhoneCountryCode")) f.require(code != null && code.matches("\\+?\\d{1,4}"), "PhoneCountryCode",
                "InvalidPhone", "The country code is not valid");
        UserAddressInfo address = null;
        if (b.has("AddressLocation") && b.get("AddressLocation").isJsonObject()) {
            address = StubServer.API_GSON.fromJson(b.get("AddressLocation"), UserAddressInfo.class);
            f.require(!blank(address.getCountry()), "Country", "Required", "A country is required");
            f.require(!blank(address.getCity()), "City", "Required", "A city is required");
            f.require(!blank(address.getStreet()), "Street", "Required", "A street is required");
        }
        f.check();
        if (gender != null) u.gender = gender;
        if (!blank(birthDate)) u.birthDate = StubState.format(parseDate(birthDate));
        if (address != null) u.address = address;
        if (b.has("TermsAccepted")) u.termsAccepted = b.get("TermsAccepted").getAsBoolean();
        if (b.has("FirstName")) u.firstName = text(b, "FirstName").trim();
        if (b.has("LastName")) u.lastName = text(b, "LastName").trim();
        if (phone != null && !phone.replaceAll("[\\s-]", "").equals(u.phone)) {
            u.phone = phone.replaceAll("[\\s-]", "");
            u.phoneValidated = false;
            u.phoneValidationSent = false;
        }
        if (code != null) u.phoneCountryCode = code;
        return new AcceptTermsResponseData(u.termsAccepted);
    }

    private Object changeEmail(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        ChangeEmailRequest r = body(ex, ChangeEmailRequest.class);
        checkCurrentPincode(u, r.getCurrentPassword());
        ApiException.Fields f = new ApiException.Fields();
        f.require(r.getEmail() != null && EMAIL.matcher(r.getEmail()).matches(), "Email", "InvalidEmail",
                "The e-mail address is not valid");
        f.require(r.getEmail() != null && r.getEmail().equalsIgnoreCase(r.getEmailRepeat()), "EmailRepeat", "NotMatching",
                "The e-mail addresses do not match");
        for (StubState.User other : state.users.values()) {
            if (other != u && r.getEmail() != null && other.email.equalsIgnoreCase(r.getEmail().trim())) {
                f.add("Email", "Taken", "An account with this e-mail address exists");
            }
        }
        f.check();
        u.email = r.getEmail().trim();
        u.emailValidated = false;
        u.emailValidationSent = false;
        return null;
    }

    private Object sendEmailValidation(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        String key = state.randomKey(12);
        state.emailKeys.put(key, u.id);
        u.emailValidationSent = true;
        // The validation e-mail is only printed to standard output with its confirm link; nothing
        // is delivered to the address.
        System.out.println("[stub] e-mail to " + u.email + ": confirm at " + ex.baseUrl() + "email/confirm?key=" + key);
        return null;
    }

    private Object sendPhoneCode(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        u.phoneCode = state.randomDigits(4);
        u.phoneValidationSent = true;
        // The SMS is only printed to standard output; no message reaches the phone, so the code
        // has to be read from that output or from GET admin/users/{userName}.
        System.out.println("[stub] SMS to " + u.phoneCountryCode + " " + u.phone + ": code " + u.phoneCode);
        return null;
    }

    private Object validatePhoneCode(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        String code = ex.pathParam("code");
        if (u.phoneCode == null || !u.phoneCode.equals(code)) {
            throw new ApiException(Codes.WRONG_VALIDATION_CODE, 400, "Wrong validation code",
                    fieldError("Code", "WrongCode", "Wrong validation code"));
        }
        u.phoneCode = null;
        u.phoneValidated = true;
        return null;
    }

    private Object validateCurrentPincode(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        checkCurrentPincode(u, body(ex, ValidatePincodeRequest.class).getPassword());
        return null;
    }

    private Object validateNewPincode(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        String pin = body(ex, ValidatePincodeRequest.class).getPassword();
        ApiException.Fields f = new ApiException.Fields();
        checkPincodeFormat(f, "Password", pin);
        f.require(!StubState.pincodeMatches(u, pin), "Password", "SameAsCurrent", "The new pincode is the current one");
        f.check();
        return null;
    }

    private Object changePincode(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        ChangePincodeRequest r = body(ex, ChangePincodeRequest.class);
        checkCurrentPincode(u, r.getCurrentPassword());
        ApiException.Fields f = new ApiException.Fields();
        checkPincodeFormat(f, "Password", r.getPassword());
        f.require(r.getPassword() != null && r.getPassword().equals(r.getPasswordRepeat()), "PasswordRepeat", "NotMatching",
                "The pincodes do not match");
        f.check();
        state.setPincode(u, r.getPassword());
        return null;
    }

    private Object restorePincode(Exchange ex) throws ApiException {
        app(ex);
        String identity = ex.param("Identity");
        StubState.User u = state.findByIdentity(identity);
        if (u == null || u.status != StubState.STATUS_ACTIVE) {
            throw new ApiException(Codes.VALIDATION, 400, "No account with " + identity,
                    fieldError("Identity", "Unknown", "No account with this e-mail address"));
        }
        String fresh = state.randomDigits(state.pincodeMinLength);
        state.setPincode(u, fresh);
        u.wrongPincodes = 0;
        System.out.println("[stub] e-mail to " + u.email + ": your new pincode is " + fresh);
        return null;
    }

    private Object deleteUser(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        checkCurrentPincode(u, text(jsonBody(ex), "CurrentPassword"));
        if (state.hasUnpaidOrders(u)) throw new ApiException(Codes.UNPAID_BILLS, "You have unpaid bills");
        StubState.Plan p = state.plans.get(u.subscriptionId);
        if (p.bindingDays > 0 && state.now() < u.subscriptionStart + p.bindingDays * 86_400_000L) {
            throw new ApiException(Codes.BINDING_PERIOD, "Your subscription's binding period ends "
                    + StubState.format(u.subscriptionStart + p.bindingDays * 86_400_000L));
        }
        if (state.activeTripOf(u.id) != null) throw new ApiException(Codes.ALREADY_ON_TRIP, "End your trip first");
        StubState.Booking b = state.activeBookingOf(u.id);
        if (b != null) b.status = "Cancelled";
        u.status = StubState.STATUS_WAITING_FOR_DELETE;
        state.revokeSessions(u);
        return null;
    }

    private Object registerFcmToken(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        u.fcmToken = ex.pathParam("fcmToken");
        return null;
    }

    private Object saveAppSettings(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        UserAppSettingsRequest r = body(ex, UserAppSettingsRequest.class);
        if (r.getWarningPushNotification() != null) u.warningPush = r.getWarningPushNotification();
        if (r.getErrorPushNotification() != null) u.errorPush = r.getErrorPushNotification();
        return new UserAppSettings(u.warningPush, u.errorPush);
    }

    // ================================================================ bookings and bikes

    private void checkCanPay(StubState.User u) throws ApiException {
        if (state.hasUnpaidOrders(u)) throw new ApiException(Codes.UNPAID_INVOICES, "You have unpaid invoices");
        if (state.creditCardRequired && !state.hasActiveCard(u)) {
            throw new ApiException(Codes.NO_CREDIT_CARD, "Attach a credit card first");
        }
    }

    private StubState.Booking book(StubState.User u, int stationId, long bookedOn) throws ApiException {
        StubState.Station s = state.stations.get(stationId);
        if (s == null || !s.isActive) throw new ApiException(Codes.UNKNOWN_STATION, "Unknown station " + stationId);
        checkCanPay(u);
        if (state.activeTripOf(u.id) != null) throw new ApiException(Codes.ALREADY_ON_TRIP, "You are on a trip");
        if (state.activeBookingOf(u.id) != null) throw new ApiException(Codes.ALREADY_BOOKED, "You already have a booking");
        if (bookedOn <= state.now() && state.availableBikes(stationId) - state.activeBookings(stationId, u.id) <= 0) {
            throw new ApiException(Codes.NO_BIKE_AVAILABLE, "No bike is available at " + s.name);
        }
        StubState.Booking b = new StubState.Booking();
        b.id = state.nextBookingId++;
        b.userId = u.id;
        b.stationId = stationId;
        b.created = state.now();
        b.bookedOn = bookedOn;
        b.expires = bookedOn + state.bookingMinutes * 60_000L;
        b.status = "Active";
        state.bookings.put(b.id, b);
        return b;
    }

    private Object createBooking(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        CreateBookingRequest r = body(ex, CreateBookingRequest.class);
        return bookingItem(book(u, r.getDockingStationId(), state.now()));
    }

    private Object createReservation(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        ReservationRequest r = body(ex, ReservationRequest.class);
        Long start = r.getStartDate() == null ? null : parseDate(r.getStartDate());
        if (start == null) {
            throw new ApiException(Codes.VALIDATION, 400, "StartDate is not a date or time",
                    fieldError("StartDate", "InvalidDate", "StartDate is not a date or time"));
        }
        if (start < state.now() - 60_000) {
            throw new ApiException(Codes.VALIDATION, 400, "StartDate is in the past",
                    fieldError("StartDate", "InvalidDate", "StartDate is in the past"));
        }
        return bookingItem(book(u, r.getDockingStationId(), Math.max(start, state.now())));
    }

    /** Active bookings first by the time they start. */
    private Object listBookings(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        state.expireBookings();
        List<StubState.Booking> mine = new ArrayList<>();
        for (StubState.Booking b : state.bookings.values()) {
            if (b.userId == u.id && "Active".equals(b.status)) mine.add(b);
        }
        mine.sort(Comparator.comparingLong(b -> b.bookedOn));
        List<BookingItem> list = new ArrayList<>();
        for (StubState.Booking b : mine) list.add(bookingItem(b));
        return new ReservationListResponseData(list);
    }

    private StubState.Booking ownBooking(Exchange ex, StubState.User u, int notFoundCode) throws ApiException {
        int id;
        try {
            id = Integer.parseInt(ex.pathParam("bookingId"));
        } catch (NumberFormatException e) {
            throw new ApiException(notFoundCode, "No booking " + ex.pathParam("bookingId"));
        }
        state.expireBookings();
        StubState.Booking b = state.bookings.get(id);
        if (b == null || b.userId != u.id) throw new ApiException(notFoundCode, "No booking " + id);
        return b;
    }

    private Object getBooking(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        StubState.Booking b = ownBooking(ex, u, Codes.BOOKING_NOT_FOUND);
        return new BookingInfoData(b.id, StubState.format(b.created), StubState.format(b.bookedOn),
                (int) ((b.expires - b.bookedOn) / 1000), StubState.format(b.expires),
                b.expiredDate == null ? null : StubState.format(b.expiredDate), b.status, b.stationId, state.nowText());
    }

    private Object cancelBooking(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        StubState.Booking b = ownBooking(ex, u, Codes.CANCEL_FAILED);
        if (!"Active".equals(b.status)) {
            throw new ApiException(Codes.CANCEL_FAILED, "The booking is " + b.status.toLowerCase(Locale.ROOT));
        }
        b.status = "Cancelled";
        return null;
    }

    private Object bikesInfo(Exchange ex) throws ApiException {
        app(ex);
        GetBikesInfoRequest r = body(ex, GetBikesInfoRequest.class);
        List<BikeInfo> list = new ArrayList<>();
        if (r.getBLENames() != null) {
            for (String name : r.getBLENames()) {
                for (StubState.Bike b : state.bikes.values()) {
                    if (b.bluetoothName.equalsIgnoreCase(name)) list.add(new BikeInfo(b.bluetoothName, b.visualId, b.tabletImei));
                }
            }
        }
        return new GetBikesInfoResponseData(list.toArray(new BikeInfo[0]));
    }

    /** The rideable bike with the most battery at the station. */
    private Object suggestBike(Exchange ex) throws ApiException {
        app(ex);
        int stationId = intParam(ex, "DockingStationId", -1);
        if (!state.stations.containsKey(stationId)) throw new ApiException(Codes.UNKNOWN_STATION, "Unknown station " + stationId);
        StubState.Bike best = null;
        for (StubState.Bike b : state.bikesAt(stationId)) {
            if (state.rideable(b) && (best == null || b.battery > best.battery)) best = b;
        }
        if (best == null) throw new ApiException(Codes.NO_BIKE_AVAILABLE, "No bike is available at this station");
        return new RecommendedBike(best.id, best.visualId);
    }

    // ================================================================ plans, memberships, payments

    private Object personalizedSubscriptions(Exchange ex) throws ApiException {
        app(ex);
        StubState.User u = null;
        String token = ex.param("AccessToken");
        if (!blank(token)) u = userOfToken(token);
        List<Subscription> list = new ArrayList<>();
        for (StubState.Plan p : state.plans.values()) list.add(subscriptionDto(p, u));
        return list;
    }

    private Object subscriptionInfo(Exchange ex) throws ApiException {
        app(ex);
        StubState.Plan p = plan(intParam(ex, "subscriptionid", -1));
        List<PriceList> prices = new ArrayList<>();
        prices.add(new PriceList(new ArrayList<>(p.products)));
        return new SubscriptionDetailsData(subscriptionDto(p, null), prices);
    }

    private Object subscriptionPackages(Exchange ex) throws ApiException {
        app(ex);
        StubState.Plan p = plan(intParam(ex, "SubscriptionId", -1));
        List<ProductPackage> list = new ArrayList<>();
        for (StubState.Pack k : state.packs.values()) {
            if (k.planId == p.id) list.add(new ProductPackage(k.id, k.name, k.description, k.price));
        }
        return new SubscriptionPackageData(list);
    }

    private Object currentSubscription(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        StubState.Plan p = state.plans.get(u.subscriptionId);
        String contractEnd = p.contractDays > 0 ? StubState.format(u.subscriptionStart + p.contractDays * 86_400_000L) : null;
        return new CurrentSubscriptionData(p.id, null, subscriptionDto(p, u), contractEnd, planExpired(u));
    }

    private StubState.DiscountCode discountCode(StubState.User u, String code) throws ApiException {
        StubState.DiscountCode c = code == null ? null : state.discountCodes.get(code.trim().toUpperCase());
        if (c == null) throw new ApiException(Codes.INVALID_DISCOUNT_CODE, "Invalid code");
        for (StubState.Membership m : u.memberships) {
            if ("Discount".equals(m.type) && c.code.equalsIgnoreCase(m.validationData)) {
                throw new ApiException(Codes.DISCOUNT_CODE_USED, "The code is already used");
            }
        }
        return c;
    }

    private Object validateDiscountCode(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        StubState.DiscountCode c = discountCode(u, ex.param("Code"));
        return new ValidateDiscountCodeResponseData(c.subscriptionPackageId, c.subscriptionId, c.withMandatoryPackage);
    }

    private StubState.Order buyPackage(StubState.User u, StubState.Pack k, boolean autoRecharge) {
        StubState.Purchase p = new StubState.Purchase();
        p.packId = k.id;
        p.qtyLeft = k.minutes;
        p.expires = state.now() + k.validDays * 86_400_000L;
        p.autoRecharge = autoRecharge;
        u.purchases.add(p);
        return state.newOrder(u, k.name, "1", k.price);
    }

    private Object purchasePackage(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        PurchasePackageRequest r = body(ex, PurchasePackageRequest.class);
        StubState.Pack k = state.packs.get(r.getSubscriptionPackageId());
        if (k == null || k.planId != u.subscriptionId) {
            throw new ApiException(Codes.UNKNOWN_PRODUCT, "Package " + r.getSubscriptionPackageId() + " is not in your subscription");
        }
        checkCanPay(u);
        StubState.Order o = buyPackage(u, k, r.getAutoRechargePackage());
        return orderItem(o);
    }

    private Object changeSubscription(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        ChangeSubscriptionRequest r = body(ex, ChangeSubscriptionRequest.class);
        StubState.Plan p = plan(r.getSubscriptionId());
        StubState.Pack k = r.getSubscriptionPackageId() > 0 ? state.packs.get(r.getSubscriptionPackageId()) : null;
        if (r.getSubscriptionPackageId() > 0 && (k == null || k.planId != p.id)) {
            throw new ApiException(Codes.UNKNOWN_PRODUCT, "Package " + r.getSubscriptionPackageId() + " is not in " + p.name);
        }
        if (p.withMandatoryPackage && k == null) {
            return new ProductChangeResponseData(p.name + " needs a package", "PackageRequired", u.subscriptionId);
        }
        if (k != null) {
            checkCanPay(u);
            buyPackage(u, k, r.getSubscriptionPackageRecharge());
        }
        u.subscriptionId = p.id;
        u.subscriptionStart = state.now();
        return new ProductChangeResponseData("Your subscription is now " + p.name, "Success", p.id);
    }

    private Object memberships(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        List<ConnectedMembership> connected = new ArrayList<>();
        Set<MembershipType> held = new HashSet<>();
        for (StubState.Membership m : u.memberships) {
            MembershipType type = "Student".equals(m.type) ? MembershipType.STUDENT : MembershipType.DISCOUNT;
            MembershipStatus status = MembershipStatus.valueOf(m.status.toUpperCase(Locale.ROOT));
            connected.add(new ConnectedMembership(m.expires == null ? null : StubState.format(m.expires), type,
                    m.validationData, status, StubState.format(m.created)));
            if (status != MembershipStatus.REJECTED) held.add(type);
        }
        List<MembershipType> available = new ArrayList<>();
        for (MembershipType t : MembershipType.values()) {
            if (t == MembershipType.DISCOUNT || !held.contains(t)) available.add(t);
        }
        return new MembershipsResponseData(connected, available);
    }

    private Object connectMembership(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        JsonObject b = jsonBody(ex);
        String type = text(b, "MembershipType");
        JsonObject data = b.has("Data") && b.get("Data").isJsonObject() ? b.getAsJsonObject("Data") : new JsonObject();
        StubState.Membership m = new StubState.Membership();
        m.created = state.now();
        if ("Discount".equals(type)) {
            StubState.DiscountCode c = discountCode(u, text(data, "Code"));
            m.type = "Discount";
            m.status = "Confirmed";
            m.validationData = c.code;
            m.expires = c.validDays > 0 ? state.now() + c.validDays * 86_400_000L : null;
            if (state.plans.containsKey(c.subscriptionId) && c.subscriptionId != u.subscriptionId) {
                u.subscriptionId = c.subscriptionId;
                u.subscriptionStart = state.now();
            }
            StubState.Pack k = state.packs.get(c.subscriptionPackageId);
            if (k != null) {
                StubState.Purchase p = new StubState.Purchase();
                p.packId = k.id;
                p.qtyLeft = k.minutes;
                p.expires = state.now() + k.validDays * 86_400_000L;
                u.purchases.add(p);
            }
        } else if ("Student".equals(type)) {
            ApiException.Fields f = new ApiException.Fields();
            f.require(!blank(text(data, "IdNumber")), "IdNumber", "Required", "The student ID number is required");
            Long expiry = text(data, "ExpirationDate") == null ? null : parseDate(text(data, "ExpirationDate"));
            f.require(expiry != null && expiry > state.now(), "ExpirationDate", "InvalidDate", "The expiry date is not valid");
            f.require(!blank(text(data, "IdFileUrl")), "IdFileUrl", "Required", "A photo of the student ID is required");
            f.check();
            for (StubState.Membership other : u.memberships) {
                if ("Student".equals(other.type) && !"Rejected".equals(other.status)) {
                    throw new ApiException(Codes.VALIDATION, 400, "A student membership is already requested",
                            fieldError("MembershipType", "Exists", "A student membership is already requested"));
                }
            }
            m.type = "Student";
            m.status = "Unconfirmed";
            m.validationData = text(data, "IdNumber");
            m.expires = expiry;
        } else {
            throw new ApiException(Codes.VALIDATION, 400, "Unknown membership type " + type,
                    fieldError("MembershipType", "Invalid", "Unknown membership type " + type));
        }
        u.memberships.add(m);
        return new ApplyDiscountCodeResponseData(m.validationData, m.type, m.status);
    }

    private Object freeProducts(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        List<PurchasedPackage> list = new ArrayList<>();
        for (StubState.Purchase p : u.purchases) {
            if (p.expires > state.now() && p.qtyLeft > 0) {
                list.add(new PurchasedPackage(p.qtyLeft, StubState.format(p.expires),
                        new PurchasedPackageInnerProduct(state.packs.get(p.packId).name)));
            }
        }
        return new PurchasedPackagesResponseData(list);
    }

    private Object creditCards(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        List<CreditCard> list = new ArrayList<>();
        for (StubState.Card c : u.cards) {
            list.add(new CreditCard(c.masked, c.active, StubState.format(c.created), c.expiration, c.type));
        }
        return new CreditCardResponseData(state.creditCardRequired, list);
    }

    private String cardPageUrl(Exchange ex, StubState.User u, long orderId) {
        StubState.CardPage page = new StubState.CardPage();
        page.userId = u.id;
        page.orderId = orderId;
        String key = state.randomKey(12);
        state.cardPages.put(key, page);
        return ex.baseUrl() + "cards/attach?key=" + key;
    }

    private Object connectCreditCard(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        return new GetCardUriResponseData(cardPageUrl(ex, u, 0));
    }

    private Object orderCardUrl(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        GetCreditCardUrlRequest r = body(ex, GetCreditCardUrlRequest.class);
        // A sign-up that bought no package has no order: the card page then has nothing to pay.
        if (blank(r.getPaymentOrderId())) return new GetCardUriResponseData(cardPageUrl(ex, u, 0));
        StubState.Order o = null;
        try {
            o = state.orders.get(Long.parseLong(r.getPaymentOrderId().trim()));
        } catch (NumberFormatException | NullPointerException e) {
            // left null: answered below
        }
        if (o == null || o.userId != u.id) throw new ApiException(Codes.UNKNOWN_PAYMENT_ORDER, "Unknown payment order " + r.getPaymentOrderId());
        return new GetCardUriResponseData(cardPageUrl(ex, u, o.id));
    }

    private SinglePaymentListItem orderItem(StubState.Order o) {
        return new SinglePaymentListItem(o.id, o.shopOrderId, o.amount, StubState.format(o.created),
                o.closed != 0 ? "Closed" : "Open", o.paid ? "Paid" : "Unpaid");
    }

    private Object paymentOrders(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        List<StubState.Order> mine = new ArrayList<>();
        for (StubState.Order o : state.orders.values()) if (o.userId == u.id) mine.add(o);
        mine.sort((a, b) -> Long.compare(b.created, a.created));
        int page = Math.max(0, intParam(ex, "Page", 0));
        int totalPages = Math.max(1, (mine.size() + state.pageSize - 1) / state.pageSize);
        List<SinglePaymentListItem> list = new ArrayList<>();
        for (int i = page * state.pageSize; i < Math.min(mine.size(), (page + 1) * state.pageSize); i++) list.add(orderItem(mine.get(i)));
        return new PaymentsListResponseData(list, page, totalPages);
    }

    private Object paymentDetails(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        String id = ex.param("PaymentOrderId");
        StubState.Order o = null;
        try {
            o = state.orders.get(Long.parseLong(id));
        } catch (NumberFormatException | NullPointerException e) {
            // left null: answered below
        }
        if (o == null || o.userId != u.id) throw new ApiException(Codes.UNKNOWN_PAYMENT_ORDER, "Unknown payment order " + id);
        List<InvoiceProduct> products = new ArrayList<>();
        products.add(new InvoiceProduct(o.id, o.quantity, o.productName, o.amount, StubState.format(o.created)));
        return new PaymentDetailsResponseData(o.id, o.shopOrderId, o.closed != 0 ? "Closed" : "Open", o.amount,
                StubState.format(o.created), o.closed != 0 ? StubState.format(o.closed) : "",
                ex.baseUrl() + "pdf/invoice-" + o.id + ".pdf", products);
    }

    // ================================================================ trips

    private StubState.Bike bike(String imei) throws ApiException {
        StubState.Bike b = imei == null ? null : state.bikeByImei(imei);
        if (b == null) throw new ApiException(Codes.UNKNOWN_BIKE, "Unknown bike " + imei);
        return b;
    }

    /** Why the user can't start a trip with the bike now, as an ApiException; null when they can. */
    private ApiException startProblem(StubState.User u, StubState.Bike b, Double lat, Double lng) {
        try {
            checkCanPay(u);
        } catch (ApiException e) {
            return e;
        }
        if (state.activeTripOf(u.id) != null) return new ApiException(Codes.ALREADY_ON_TRIP, "You are already on a trip");
        if (planExpired(u)) return new ApiException(Codes.SUBSCRIPTION_EXPIRED, "Your subscription has expired");
        if (b.userId >= 0 || b.stationId <= 0 || !b.inService) {
            return new ApiException(Codes.NO_BIKE_AVAILABLE, "Bike " + b.visualId + " is not available");
        }
        if (b.battery < state.minBatteryToStart) {
            return new ApiException(Codes.BATTERY_TOO_LOW, "The battery of bike " + b.visualId + " is too low");
        }
        if (lat != null && lng != null && state.maxStartDistanceMeters > 0
                && StubState.distanceMeters(lat, lng, b.latitude, b.longitude) > state.maxStartDistanceMeters) {
            return new ApiException(Codes.USER_TOO_FAR, "You are too far from bike " + b.visualId);
        }
        StubState.Booking own = state.activeBookingOf(u.id);
        boolean ownHere = own != null && own.stationId == b.stationId && own.bookedOn <= state.now();
        if (!ownHere && state.availableBikes(b.stationId) - state.activeBookings(b.stationId, u.id) <= 0) {
            return new ApiException(Codes.NO_BIKE_AVAILABLE, "The bikes at this station are booked");
        }
        return null;
    }

    private StubState.Trip startTrip(StubState.User u, StubState.Bike b, Double lat, Double lng) throws ApiException {
        ApiException problem = startProblem(u, b, lat, lng);
        if (problem != null) throw problem;
        StubState.Booking own = state.activeBookingOf(u.id);
        if (own != null && own.stationId == b.stationId && own.bookedOn <= state.now()) own.status = "Completed";
        StubState.Trip t = new StubState.Trip();
        t.id = state.nextTripId++;
        t.userId = u.id;
        t.bikeId = b.id;
        t.startStationId = b.stationId;
        t.start = state.now();
        t.points.add(new double[]{b.latitude, b.longitude});
        state.trips.put(t.id, t);
        b.userId = u.id;
        b.stationId = -1;
        b.dockingPointId = -1;
        return t;
    }

    /** The user's unfinished trip with this bike; 2401 when there is none. */
    private StubState.Trip tripWith(StubState.User u, StubState.Bike b) throws ApiException {
        StubState.Trip t = state.activeTripOfBike(b.id);
        if (t == null || t.userId != u.id) throw new ApiException(Codes.NO_RUNNING_TRIP, "You have no trip with bike " + b.visualId);
        return t;
    }

    /** The station the bike can be returned to where it stands; 2403 when none is near. */
    private StubState.Station returnStation(StubState.Bike b) throws ApiException {
        StubState.Station s = state.nearestStation(b.latitude, b.longitude);
        if (s == null || StubState.distanceMeters(b.latitude, b.longitude, s.latitude, s.longitude) > state.returnRadiusMeters) {
            throw new ApiException(Codes.NOT_AT_STATION, "Bike " + b.visualId + " is not at a station with a free dock");
        }
        return s;
    }

    private void pause(StubState.Trip t) throws ApiException {
        if (t.paused()) throw new ApiException(Codes.TRIP_NOT_PAUSED, "The trip is already paused");
        t.pauses.add(new long[]{state.now(), 0});
    }

    private void resume(StubState.Trip t) throws ApiException {
        if (!t.paused()) throw new ApiException(Codes.TRIP_NOT_PAUSED, "The trip is not paused");
        t.pauses.get(t.pauses.size() - 1)[1] = state.now();
    }

    /** Ends the trip in a free dock of the station where the bike stands, or where it stands, for a fee, away from one. */
    private void endTrip(StubState.User u, StubState.Trip t, StubState.Bike b) {
        StubState.Station s = state.stationHere(b);
        endTrip(u, t, b, s != null && state.freeDocks(s) > 0 ? s : null);
    }

    private void endTrip(StubState.User u, StubState.Trip t, StubState.Bike b, StubState.Station s) {
        if (t.paused()) t.pauses.get(t.pauses.size() - 1)[1] = state.now();
        int battery = state.batteryNow(b);
        t.end = state.now();
        double[] last = t.points.get(t.points.size() - 1);
        if (s != null && (last[0] != s.latitude || last[1] != s.longitude)) t.points.add(new double[]{s.latitude, s.longitude});
        int minutes = StubState.startedMinutes(t.end - t.start);
        // Minutes of purchased packages are used first; the rest is priced by the plan.
        int billable = minutes;
        for (StubState.Purchase p : u.purchases) {
            if (billable <= 0) break;
            if (p.expires <= t.end || p.qtyLeft <= 0) continue;
            int used = (int) Math.min(billable, Math.floor(p.qtyLeft));
            p.qtyLeft -= used;
            billable -= used;
        }
        t.cost = state.price(state.plans.get(u.subscriptionId), billable) + (s == null ? state.outsideStationFee : 0);
        t.batteryAtEnd = battery;
        if (t.cost > 0) t.orderId = state.newOrder(u, "Trip " + t.id, minutes + " min", t.cost).id;
        b.battery = battery;
        b.userId = -1;
        if (s == null) return;
        t.endStationId = s.id;
        b.stationId = s.id;
        b.latitude = s.latitude;
        b.longitude = s.longitude;
        Set<Integer> used = new HashSet<>();
        for (StubState.Bike other : state.bikesAt(s.id)) if (other != b) used.add(other.dockingPointId);
        int point = 1;
        while (used.contains(point)) point++;
        b.dockingPointId = point;
    }

    /** The BLE command the app hands to the bike: the bike's characteristic and a payload naming
     *  the action, trip and time. */
    private BluetoothResponseData command(StubState.Trip t, StubState.Bike b, String action) {
        String payload = Base64.getEncoder().encodeToString((action + ";trip=" + t.id + ";bike=" + b.bluetoothName
                + ";at=" + state.now()).getBytes(StandardCharsets.UTF_8));
        return new BluetoothResponseData(new BluetoothCommand(b.characteristic, payload), b.bluetoothName, (int) t.id);
    }

    private Object canStartTrip(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        StubState.Bike b = bike(ex.param("Imei"));
        ApiException problem = startProblem(u, b, doubleParam(ex, "latitude"), doubleParam(ex, "longitude"));
        if (problem != null && (problem.errorCode == Codes.NO_CREDIT_CARD || problem.errorCode == Codes.UNPAID_INVOICES)) {
            throw problem;
        }
        return new CanStartTripResponseData(problem == null);
    }

    private Object startTripCommand(Exchange ex, boolean withLocation) throws ApiException {
        StubState.User u = user(ex);
        StubState.Bike b = bike(ex.pathParam("imei"));
        Double lat = withLocation ? doubleParam(ex, "latitude") : null;
        Double lng = withLocation ? doubleParam(ex, "longitude") : null;
        StubState.Trip t = startTrip(u, b, lat, lng);
        return command(t, b, "UNLOCK");
    }

    private Object pauseTrip(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        StubState.Bike b = bike(ex.pathParam("imei"));
        StubState.Trip t = tripWith(u, b);
        pause(t);
        return command(t, b, "LOCK");
    }

    private Object resumeTrip(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        StubState.Bike b = bike(ex.pathParam("imei"));
        StubState.Trip t = tripWith(u, b);
        resume(t);
        return command(t, b, "UNLOCK");
    }

    private Object canPause(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        StubState.Trip t = state.activeTripOfBike(bike(ex.pathParam("imei")).id);
        return new CanPauseTripResponseData(t != null && t.userId == u.id && !t.paused());
    }

    private Object canResume(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        StubState.Trip t = state.activeTripOfBike(bike(ex.pathParam("imei")).id);
        return new CanResumeTripResponseData(t != null && t.userId == u.id && t.paused());
    }

    /** True at a station with a free dock unless the bike reports it is still moving. */
    private Object canReturn(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        StubState.Bike b = bike(ex.pathParam("imei"));
        tripWith(u, b);
        SitCommandRequest r = ex.body.length == 0 ? null : body(ex, SitCommandRequest.class);
        String status = r == null ? null : r.getBikeStatus();
        returnStation(b);
        return new CanReturnBikeResponseData(!PCBBikeState.RUNNING.equals(status) && !PCBBikeState.ERROR_LOCKING.equals(status));
    }

    private Object returnBike(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        StubState.Bike b = bike(ex.pathParam("imei"));
        StubState.Trip t = tripWith(u, b);
        endTrip(u, t, b);
        return command(t, b, "END");
    }

    private StubState.Trip ownTrip(StubState.User u, String tripId) throws ApiException {
        StubState.Trip t = null;
        if (tripId != null && tripId.trim().matches("\\d+")) {
            t = state.trips.get(Long.parseLong(tripId.trim()));
        } else {
            // "null" or nothing: the app asks for its current trip
            t = state.activeTripOf(u.id);
        }
        if (t == null || t.userId != u.id) throw new ApiException(Codes.TRIP_NOT_FOUND, "No trip " + tripId);
        return t;
    }

    private double costSoFar(StubState.Trip t) {
        if (t.end != 0) return t.cost;
        StubState.User u = state.users.get(t.userId);
        int billable = (int) Math.max(0, StubState.startedMinutes(state.now() - t.start) - state.packageMinutesLeft(u));
        return state.price(state.plans.get(u.subscriptionId), billable);
    }

    private String pcbState(StubState.Trip t) {
        if (t.end != 0) return PCBBikeState.DOCKING;
        return t.paused() ? PCBBikeState.LOCKED : PCBBikeState.RUNNING;
    }

    private Object listTrips(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        List<StubState.Trip> mine = new ArrayList<>();
        for (StubState.Trip t : state.trips.values()) if (t.userId == u.id) mine.add(t);
        mine.sort((a, b) -> Long.compare(b.start, a.start));
        int page = Math.max(0, intParam(ex, "Page", 0));
        int totalPages = Math.max(1, (mine.size() + state.pageSize - 1) / state.pageSize);
        List<SingleTripDetailsInTripList> list = new ArrayList<>();
        for (int i = page * state.pageSize; i < Math.min(mine.size(), (page + 1) * state.pageSize); i++) {
            StubState.Trip t = mine.get(i);
            list.add(new SingleTripDetailsInTripList(t.id, StubState.format(t.start), t.end != 0 ? StubState.format(t.end) : "",
                    t.orderId, stationDto(t.startStationId), stationDto(t.endStationId), costSoFar(t)));
        }
        return new TripsListResponseData(list, page, totalPages);
    }

    private Object tripDetails(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        StubState.Trip t = ownTrip(u, ex.param("TripId"));
        StubState.Bike b = state.bikes.get(t.bikeId);
        List<LocationPoint> points = new ArrayList<>();
        for (double[] p : t.points) points.add(new LocationPoint(p[0], p[1]));
        int battery = t.end != 0 ? t.batteryAtEnd : state.batteryNow(b);
        BikeOnTrip bike = new BikeOnTrip(b.visualId, battery, b.version, b.id, b.tabletImei, pcbState(t));
        return new TripDetailsResponseData(t.id, StubState.format(t.start), t.end != 0 ? StubState.format(t.end) : "",
                state.nowText(), costSoFar(t), stationDto(t.startStationId), stationDto(t.endStationId), points,
                state.tripDistance(t), bike, b.bluetoothName);
    }

    private Object cockpit(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        StubState.Trip t = ownTrip(u, ex.param("TripId"));
        StubState.Bike b = state.bikes.get(t.bikeId);
        double distance = state.tripDistance(t);
        long ridden = state.tripEnd(t) - t.start - state.pausedMillis(t);
        int battery = t.end != 0 ? t.batteryAtEnd : state.batteryNow(b);
        double credit = state.packageMinutesLeft(u) - (t.end != 0 ? 0 : StubState.startedMinutes(state.now() - t.start));
        return new CockpitResponseData(distance, StubState.format(t.start), state.bikeRangeMeters * battery / 10000.0,
                ridden > 0 ? distance / (ridden / 1000.0) : 0, b.assistLevel,
                String.format(Locale.ROOT, "%d min", (long) Math.max(0, credit)), battery);
    }

    /**
     * tablet/commands/send/{imei}: CommandParam is the JSON the app builds in
     * TabletCommandRequest; its Action (or CommandType GetLiveStatusTrack) is carried out on the
     * bike. The undock actions start a trip for the user of the AccessToken inside the command (a
     * temporary tablet token), LockBike/UnlockBike pause and resume, CanReturnHere checks the
     * position and ReturnBike ends the trip (away from a free dock, for a fee). The bike then pushes
     * its status to its FCM topic (after CanReturnHere, where it stands and the return price).
     */
    private Object tabletCommand(Exchange ex) throws ApiException {
        StubState.User u = user(ex);
        StubState.Bike b = bike(ex.pathParam("imei"));
        TabletCommandRequest r = body(ex, TabletCommandRequest.class);
        JsonObject param;
        try {
            param = JsonParser.parseString(r.getCommandParam() == null ? "" : r.getCommandParam()).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiException(Codes.VALIDATION, 400, "CommandParam is not a JSON object",
                    fieldError("CommandParam", "Invalid", "CommandParam is not a JSON object"));
        }
        String action = "GetLiveStatusTrack".equals(text(param, "CommandType")) ? "GetLiveStatusTrack" : text(param, "Action");
        String innerToken = text(param, "AccessToken");
        if (innerToken != null && userOfToken(innerToken) != u) {
            throw ApiException.unauthorized(Codes.INVALID_TOKEN, "The command's token belongs to another user");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("Action", action);
        reply.addProperty("TabletImei", b.tabletImei);
        switch (action == null ? "" : action) {
            case "BlinkLights":
            case "UndockBike":
            case "GetLiveStatusTrack":
                break;
            case "Login":
                if (innerToken == null) throw ApiException.unauthorized(Codes.INVALID_TOKEN, "The command carries no token");
                break;
            case "BlinkLoginUndock":
            case "BlinkUndockLogin": {
                if (innerToken == null) throw ApiException.unauthorized(Codes.INVALID_TOKEN, "The command carries no token");
                Double lat = parseDouble(text(param, "Latitude"));
                Double lng = parseDouble(text(param, "Longitude"));
                reply.addProperty("TripId", startTrip(u, b, lat, lng).id);
                // The trip's start also goes to the user's topic.
                JsonObject started = new JsonObject();
                started.addProperty("UserId", String.valueOf(u.id));
                started.addProperty("TripId", reply.get("TripId").getAsString());
                state.push("/topics/user_" + u.id, started, null, null);
                break;
            }
            case "LockBike":
                pause(tripWith(u, b));
                break;
            case "UnlockBike":
                resume(tripWith(u, b));
                break;
            case "CanReturnHere": {
                tripWith(u, b);
                StubState.Station here = state.stationHere(b);
                if (here != null && state.freeDocks(here) > 0) reply.addProperty("DockingStationId", here.id);
                break;
            }
            case "ReturnBike": {
                StubState.Trip t = tripWith(u, b);
                endTrip(u, t, b);
                reply.addProperty("TripId", t.id);
                break;
            }
            case "InteractionWithBikeFinished":
                if (state.activeTripOfBike(b.id) != null && state.activeTripOfBike(b.id).userId != u.id) {
                    throw new ApiException(Codes.NO_BIKE_AVAILABLE, "Bike " + b.visualId + " is on another trip");
                }
                break;
            default:
                throw new ApiException(Codes.UNKNOWN_COMMAND, "Unknown tablet command " + action);
        }
        StubState.Trip on = state.activeTripOfBike(b.id);
        reply.addProperty("PcbBikeState", on == null ? PCBBikeState.DOCKING : pcbState(on));
        // The bike answers each command with its status on its topic.
        JsonObject status = bikeStatus(b, reply.get("PcbBikeState").getAsString(), on);
        if ("CanReturnHere".equals(action)) {
            StubState.Station here = state.stationHere(b);
            status.addProperty("ReturnBikeHereStatus", here == null ? "OutsideStation"
                    : state.freeDocks(here) > 0 ? "InsideStationHasFreeDocks" : "InsideStationNoFreeDocks");
            status.addProperty("ReturnBikeHerePrice", String.valueOf(costSoFar(on) + (here == null ? state.outsideStationFee : 0)));
        }
        state.push("/topics/bikes_" + b.tabletImei, status, null, null);
        return reply;
    }

    /** The status the bike pushes to its topic, bikes_{imei}: its state and battery, and its rider and trip while one is on. */
    private JsonObject bikeStatus(StubState.Bike b, String pcbBikeState, StubState.Trip on) {
        JsonObject status = new JsonObject();
        status.addProperty("TabletImei", b.tabletImei);
        status.addProperty("PcbBikeState", pcbBikeState);
        status.addProperty("BatteryPercent", String.valueOf(state.batteryNow(b) / 100));
        if (on != null) {
            status.addProperty("UserId", String.valueOf(on.userId));
            status.addProperty("TripId", String.valueOf(on.id));
        }
        return status;
    }

    /** The rider pushes the bike into a free dock of the station where it stands (POST admin/bikes/{imei}/dock):
     *  the bike reports it is docked while the trip is on, the trip ends there, and the bike reports it is free. */
    JsonObject dock(StubState.Bike b) {
        StubState.Trip t = state.activeTripOfBike(b.id);
        if (t == null) throw new IllegalArgumentException("Bike " + b.visualId + " is on no trip");
        StubState.Station s = state.stationHere(b);
        if (s == null || state.freeDocks(s) <= 0) throw new IllegalArgumentException("Bike " + b.visualId + " stands at no station with a free dock");
        JsonObject status = bikeStatus(b, PCBBikeState.DOCKING, t);
        status.addProperty("ReturnBikeHereStatus", "Docked");
        status.addProperty("ReturnBikeHerePrice", String.valueOf(costSoFar(t)));
        state.push("/topics/bikes_" + b.tabletImei, status, null, null);
        endTrip(state.users.get(t.userId), t, b, s);
        state.push("/topics/bikes_" + b.tabletImei, bikeStatus(b, PCBBikeState.DOCKING, null), null, null);
        JsonObject o = new JsonObject();
        o.addProperty("TripId", t.id);
        o.addProperty("DockingStationId", s.id);
        o.addProperty("DockingPointId", b.dockingPointId);
        o.addProperty("Cost", t.cost);
        return o;
    }

    // ================================================================ reports

    private Object report(Exchange ex, boolean feedback) throws ApiException {
        app(ex);
        String token = ex.param("AccessToken");
        StubState.User u = blank(token) ? null : userOfToken(token);
        JsonObject b = jsonBody(ex);
        String type = text(b, "ReportType");
        ApiException.Fields f = new ApiException.Fields();
        f.require(type != null && REPORT_TYPES.contains(type), "ReportType", "Invalid", "Unknown report type " + type);
        if (feedback) {
            int rating = b.has("Rating") ? b.get("Rating").getAsInt() : 0;
            f.require(rating >= 1 && rating <= 5, "Rating", "Invalid", "The rating must be 1 to 5");
            boolean said = false;
            if (b.has("Comments") && b.get("Comments").isJsonArray()) {
                for (JsonElement e : (JsonArray) b.get("Comments")) said |= !e.isJsonNull() && !blank(e.getAsString());
            }
            f.require(rating == 5 || said, "Comments", "Required", "Below 5 stars, pick a reason or write a comment");
        }
        for (String field : new String[]{"BikeIssueCategoryId", "DockingPointIssueCategoryId"}) {
            if (b.has(field) && !b.get(field).isJsonNull()) {
                int id = b.get(field).getAsInt();
                boolean known = false;
                for (IssueCategory c : state.issueCategories) known |= c.getIssueCategoryId() == id && !c.isDeleted();
                f.require(known, field, "Unknown", "Unknown issue category " + id);
            }
        }
        f.check();
        StubState.ReportEntry r = new StubState.ReportEntry();
        r.id = state.nextReportId++;
        r.userId = u == null ? -1 : u.id;
        r.type = type;
        r.status = "Received";
        r.body = b;
        String visualId = text(b, "VisualId");
        for (StubState.Bike bike : state.bikes.values()) {
            if (visualId != null && bike.visualId.equalsIgnoreCase(visualId.trim())) r.bikeId = (long) bike.id;
        }
        state.reports.put(r.id, r);
        return new ReportResponseData(new Report(r.id, r.status, r.type, r.bikeId));
    }

    // ================================================================ parsing

    private static Double parseDouble(String s) {
        try {
            return s == null ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Epoch millis of a date the app may send: the server format, ISO date-times with or
     *  without an offset (taken as UTC), a date, or a time of today (UTC); null otherwise. */
    private Long parseDate(String s) {
        String t = s.trim();
        try {
            return Instant.from(StubState.SERVER_DATE.parse(t)).toEpochMilli();
        } catch (DateTimeParseException e) {
            // try the next form
        }
        try {
            return OffsetDateTime.parse(t).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            // try the next form
        }
        try {
            return LocalDateTime.parse(t).toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (DateTimeParseException e) {
            // try the next form
        }
        try {
            return LocalDate.parse(t).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (DateTimeParseException e) {
            // try the next form
        }
        try {
            LocalDate today = Instant.ofEpochMilli(state.now()).atZone(ZoneOffset.UTC).toLocalDate();
            return LocalDateTime.of(today, LocalTime.parse(t)).toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
