/*
 * Declares the Retrofit endpoints the mobile app calls on its backend: sign-in and sign-up,
 * profile changes, bookings, subscriptions and payments, trips and bike commands addressed by
 * tablet IMEI, and reports. Most methods return a Call that runs once per execute or enqueue,
 * while acceptTerms returns an RxJava Observable and so needs an RxJava call adapter on the
 * Retrofit instance that creates this service. Almost every call sends AppId as a query parameter,
 * and calls made for a signed-in user send AccessToken as a query parameter rather than as a
 * header. Paths without a leading slash resolve under the base URL's path, while the few that
 * start with a slash replace that path from the host root. The nested DefaultImpls class fills in
 * defaulted arguments by bitmask and then delegates to the interface methods.
 */
package dk.privifen.mobile.rest;

import com.google.gson.JsonObject;

import dk.privifen.common.model.rest.data.CockpitResponseData;
import dk.privifen.common.model.rest.data.GetCardUriResponseData;
import dk.privifen.common.model.rest.data.PaymentDetailsResponseData;
import dk.privifen.common.model.rest.data.ProductChangeResponseData;
import dk.privifen.common.model.rest.data.TripDetailsResponseData;
import dk.privifen.common.model.rest.data.enclosed.LocalizedObject;
import dk.privifen.common.model.rest.data.enclosed.PurchasedPackagesResponseData;
import dk.privifen.common.model.rest.data.enclosed.RecommendedBike;
import dk.privifen.common.model.rest.data.enclosed.UserFeedbackCode;
import dk.privifen.common.model.rest.request.AcceptTermsRequest;
import dk.privifen.common.model.rest.request.ApplyDiscountCodeRequest;
import dk.privifen.common.model.rest.request.ChangeEmailRequest;
import dk.privifen.common.model.rest.request.ChangeNameRequest;
import dk.privifen.common.model.rest.request.ChangePhoneRequest;
import dk.privifen.common.model.rest.request.ChangePincodeRequest;
import dk.privifen.common.model.rest.request.ChangeSubscriptionRequest;
import dk.privifen.common.model.rest.request.CreateBookingRequest;
import dk.privifen.common.model.rest.request.DeleteProfileRequest;
import dk.privifen.common.model.rest.request.GetBikesInfoRequest;
import dk.privifen.common.model.rest.request.GetCreditCardUrlRequest;
import dk.privifen.common.model.rest.request.LoginRequest;
import dk.privifen.common.model.rest.request.PurchasePackageRequest;
import dk.privifen.common.model.rest.request.ReservationRequest;
import dk.privifen.common.model.rest.request.SignUpRequest;
import dk.privifen.common.model.rest.request.SitCommandRequest;
import dk.privifen.common.model.rest.request.StudentMembershipRequest;
import dk.privifen.common.model.rest.request.TabletCommandRequest;
import dk.privifen.common.model.rest.request.UserAppSettingsRequest;
import dk.privifen.common.model.rest.request.UserPatchRequest;
import dk.privifen.common.model.rest.request.ValidatePincodeRequest;
import dk.privifen.common.model.rest.request.ValidatePossibleUserRequest;
import dk.privifen.common.model.rest.response.AcceptTermsResponse;
import dk.privifen.common.model.rest.response.ApplyDiscountCodeResponse;
import dk.privifen.common.model.rest.response.BaseDataResponse;
import dk.privifen.common.model.rest.response.BaseResponse;
import dk.privifen.common.model.rest.response.BookingInfoResponse;
import dk.privifen.common.model.rest.response.CanPauseTripResponse;
import dk.privifen.common.model.rest.response.CanResumeTripResponse;
import dk.privifen.common.model.rest.response.CanReturnBikeResponse;
import dk.privifen.common.model.rest.response.CanStartTripResponse;
import dk.privifen.common.model.rest.response.CommandResponse;
import dk.privifen.common.model.rest.response.CreditCardResponse;
import dk.privifen.common.model.rest.response.CurrentSubscriptionResponse;
import dk.privifen.common.model.rest.response.DeleteSuggestionResponse;
import dk.privifen.common.model.rest.response.GetBikesInfoResponse;
import dk.privifen.common.model.rest.response.GetUserStatusResponse;
import dk.privifen.common.model.rest.response.IssueCategoryResponse;
import dk.privifen.common.model.rest.response.LoginResponse;
import dk.privifen.common.model.rest.response.MembershipsResponse;
import dk.privifen.common.model.rest.response.PaymentsListResponse;
import dk.privifen.common.model.rest.response.PersonalizedSubscriptionsResponse;
import dk.privifen.common.model.rest.response.PingResponse;
import dk.privifen.common.model.rest.response.ReportResponse;
import dk.privifen.common.model.rest.response.ReservationListResponse;
import dk.privifen.common.model.rest.response.SignUpResponse;
import dk.privifen.common.model.rest.response.SubscriptionDetailsResponse;
import dk.privifen.common.model.rest.response.SubscriptionPackageResponse;
import dk.privifen.common.model.rest.response.TripsListResponse;
import dk.privifen.common.model.rest.response.UserResponse;
import dk.privifen.common.model.rest.response.ValidateDiscountCodeResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Takes no AppId and no AccessToken, so it needs no prior sign-in.
     */
    @GET("ping")
    Call<PingResponse> ping();

    /**
     * Sends AppId alone, with no AccessToken.
     */
    @GET("questions/user-delete")
    Call<DeleteSuggestionResponse> getDeleteSuggestion(@Query("AppId") String appId);

    /**
     * Retrofit expands the ids list into one LocalizedObjectValues query parameter per element, in
     * list order, so an empty list adds none.
     */
    @GET("system/sit/localized-values")
    Call<BaseDataResponse<List<LocalizedObject>>> getLocalizedValues(@Query("LocalizedObjectValues") List<String> ids, @Query("AppId") String appId, @Query("AccessToken") String accessToken);

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path the
     * base URL carries. The same holds for the other slash-prefixed paths in this interface.
     */
    @GET("/localized-content/user-feedbacks")
    Call<BaseDataResponse<List<UserFeedbackCode>>> getUserFeedbackCodes(@Query("AppId") String appId, @Query("AccessToken") String accessToken);


    /**
     * Credentials travel in the LoginRequest JSON body, and only AppId goes in the query, with no
     * AccessToken.
     */
    @POST("auth")
    Call<LoginResponse> login(@Body LoginRequest loginRequest, @Query("AppId") String appId);

    /**
     * Posts a DeleteProfileRequest body to a host-root path, with both the token and AppId in the
     * query.
     */
    @POST("/users/delete-mobile")
    Call<BaseResponse> deleteProfile(@Body DeleteProfileRequest deleteProfileRequest, @Query("AccessToken") String accessToken, @Query("AppId") String appId);

    /**
     * Has no body, only AppId and AccessToken. validatePhoneCode uses the same route with a code
     * added as an extra path segment.
     */
    @POST("users/phone/validate")
    Call<BaseResponse> validatePhone(@Query("AppId") String appId, @Query("AccessToken") String accessToken);

    /**
     * code becomes a path segment that Retrofit encodes, and a null code throws before any request
     * is sent.
     */
    @POST("users/phone/validate/{code}")
    Call<BaseResponse> validatePhoneCode(@Path("code") String code, @Query("AppId") String appId, @Query("AccessToken") String accessToken);

    @POST("users/email/validate")
    Call<BaseResponse> validateEmail(@Query("AppId") String appId, @Query("AccessToken") String accessToken);

    @POST("users/validate")
    Call<BaseResponse> validatePossibleUser(@Body ValidatePossibleUserRequest validatePossibleUserRequest, @Query("AppId") String appId);

    /**
     * A GET that sends Identity in the query string without any AccessToken.
     */
    @GET("users/password/restore")
    Call<BaseResponse> restorePassword(@Query("AppId") String appId, @Query("Identity") String identity);

    @POST("users")
    Call<SignUpResponse> signUp(@Body SignUpRequest signUpRequest, @Query("AppId") String appId);

    /**
     * This check and validatePincode below post the same ValidatePincodeRequest body and differ
     * only by the /current suffix on the path.
     */
    @POST("users/password/validate/current")
    Call<BaseResponse> validateCurrentPincode(@Body ValidatePincodeRequest validatePincodeRequest, @Query("AppId") String appId, @Query("AccessToken") String accessToken);

    @POST("users/password/validate")
    Call<BaseResponse> validatePincode(@Body ValidatePincodeRequest validatePincodeRequest, @Query("AppId") String appId, @Query("AccessToken") String accessToken);

    @POST("users/password/patch")
    Call<BaseResponse> changePincode(@Body ChangePincodeRequest changePincodeRequest, @Query("AppId") String appId, @Query("AccessToken") String accessToken);

    /**
     * @see UserPatchRequest
     */
    @POST("users/patch")
    Call<BaseResponse> patchUser(@Body UserPatchRequest userPatchRequest, @Query("AppId") String appId, @Query("AccessToken") String accessToken);

    /**
     * @see AcceptTermsRequest
     */
    @POST("users/patch")
    Observable<AcceptTermsResponse> acceptTerms(@Query("AccessToken") String accessToken, @Query("AppId") String appId, @Body AcceptTermsRequest acceptTermsRequest);

    /**
     * @see ChangeEmailRequest
     */
    @POST("users/email/patch")
    Call<BaseResponse> changeEmail(@Body ChangeEmailRequest changeEmailRequest, @Query("AppId") String appId, @Query("AccessToken") String accessToken);

    /**
     * @see ChangeNameRequest
     */
    @POST("users/patch")
    Call<BaseResponse> changeName(@Body ChangeNameRequest changeNameRequest, @Query("AppId") String appId, @Query("AccessToken") String accessToken);

    /**
     * @see ChangePhoneRequest
     */
    @POST("users/patch")
    Call<BaseResponse> changePhone(@Body ChangePhoneRequest changePhoneRequest, @Query("AppId") String appId, @Query("AccessToken") String accessToken);

    /**
     * The FCM token goes in the path, not the body, so it is URL-encoded by Retrofit and a null
     * value throws.
     */
    @POST("users/fcm-token/{fcmToken}")
    Call<BaseResponse> registerFcmToken(@Path("fcmToken") String token, @Query("AppId") String appId, @Query("AccessToken") String accessToken);

    /**
     * The body comes last in the signature, but Retrofit binds by annotation, so parameter order
     * affects only the order of the query parameters in the URL.
     */
    @POST("bookings/mobile")
    Call<BaseResponse> createBooking(@Query("AppId") String appId, @Query("AccessToken") String accessToken, @Body CreateBookingRequest createBookingRequest);

    /**
     * The trailing slash is part of the relative path and is sent as written.
     */
    @POST("reservations/")
    Call<BaseResponse> createReservation(@Query("AppId") String appId, @Query("AccessToken") String accessToken, @Body ReservationRequest reservationRequest);

    @GET("bookings/")
    Call<ReservationListResponse> getBookings(@Query("AppId") String appId, @Query("AccessToken") String accessToken);

    /**
     * The int id is written into the path as text, so id 42 requests bookings/42.
     */
    @GET("bookings/{bookingId}")
    Call<BookingInfoResponse> getBooking(@Path("bookingId") int bookingId, @Query("AppId") String appId, @Query("AccessToken") String accessToken);

    /**
     * Cancels with a body-less POST, so id 42 posts to bookings/cancel/42.
     */
    @POST("bookings/cancel/{bookingId}")
    Call<BaseResponse> cancelBooking(@Path("bookingId") int bookingId, @Query("AppId") String appId, @Query("AccessToken") String accessToken);

    /**
     * Needs only AppId and no AccessToken. The visual IDs go in the GetBikesInfoRequest body.
     */
    @POST("bikes/visualIDs")
    Call<GetBikesInfoResponse> getBikesInfo(@Body GetBikesInfoRequest getBikesInfoRequest, @Query("AppId") String appId);

    /**
     * This is a host-root path. dockingStationId is a primitive int, so it is always sent,
     * including 0.
     */
    @GET("/bikes/suggest")
    Call<BaseDataResponse<RecommendedBike>> getSuggestedBikes(@Query("AppId") String appId, @Query("DockingStationId") int dockingStationId);

    /**
     * Posts the same LoginRequest body as login, but to auth/userstatus, and parses a
     * GetUserStatusResponse.
     */
    @POST("auth/userstatus")
    Call<GetUserStatusResponse> getUserStatus(@Body LoginRequest loginRequest, @Query("AppId") String appId);

    /**
     * The primitive boolean is always present as IncludeUserAppSettings=true or false.
     */
    @GET("users/current")
    Call<UserResponse> getCurrentUser(@Query("AppId") String appId, @Query("AccessToken") String accessToken, @Query("IncludeUserAppSettings") boolean includeUserAppSettings);

    @POST("users/save-app-settings")
    Call<BaseResponse> saveAppSettings(@Body UserAppSettingsRequest appSettingsRequest, @Query("AppId") String appId, @Query("AccessToken") String accessToken);

    @POST("logout")
    Call<BaseResponse> logout(@Query("AppId") String appId, @Query("AccessToken") String accessToken);

    /**
     * Takes a raw Gson JsonObject body, so its fields are sent exactly as the caller built them,
     * with no typed request class.
     */
    @POST("reports/user-feedback")
    Call<ReportResponse> sendUserFeedback(@Query("AppId") String appId, @Query("AccessToken") String accessToken, @Body JsonObject userFeedbackRequest);

    /**
     * languageId travels in a lowercase lang parameter, and
     * DefaultImpls.getPersonalizedSubscriptions can substitute en for it.
     */
    @GET("subscriptions")
    Call<PersonalizedSubscriptionsResponse> getPersonalizedSubscriptions(@Query("AppId") String appId, @Query("AccessToken") String accessToken, @Query("lang") String languageId);

    @GET("memberships")
    Call<MembershipsResponse> getMemberships(@Query("AppId") String appId, @Query("AccessToken") String accessToken);

    /**
     * Sends no AccessToken. The product id goes under the lowercase subscriptionid name, whereas
     * getSubscriptionPackages uses SubscriptionId.
     */
    @GET("subscriptions/info")
    Call<SubscriptionDetailsResponse> getSubscriptionDetails(@Query("AppId") String appId, @Query("subscriptionid") int productId, @Query("lang") String languageId);

    @GET("subscription-packages")
    Call<SubscriptionPackageResponse> getSubscriptionPackages(@Query("AppId") String appId, @Query("AccessToken") String accessToken, @Query("SubscriptionId") int productId, @Query("lang") String languageId);

    @POST("subscription-packages/purchase")
    Call<BaseResponse> purchasePackage(@Body PurchasePackageRequest purchasePackageRequest, @Query("AppId") String appId, @Query("AccessToken") String accessToken);

    /**
     * A GET carrying the code in the Code query parameter, while applyDiscountCode posts its
     * request to memberships/connect.
     */
    @GET("subscriptions/validate-code")
    Call<ValidateDiscountCodeResponse> validateDiscountCode(@Query("Code") String code, @Query("AppId") String appId, @Query("AccessToken") String accessToken);

    @POST("memberships/connect")
    Call<ApplyDiscountCodeResponse> applyDiscountCode(@Body ApplyDiscountCodeRequest applyDiscountCodeRequest, @Query("AppId") String appId, @Query("AccessToken") String accessToken);

    /**
     * Shares memberships/connect and ApplyDiscountCodeResponse with applyDiscountCode, and only
     * the body type differs.
     */
    @POST("memberships/connect")
    Call<ApplyDiscountCodeResponse> applyStudentMembership(@Body StudentMembershipRequest studentMembership, @Query("AppId") String appId, @Query("AccessToken") String accessToken);

    /**
     * The whole relative URL comes from path, already encoded, so its slashes stay; a null throws.
     */
    @POST("{path}")
    Call<BaseDataResponse<GetCardUriResponseData>> getCardUri(@Path(value = "path", encoded = true) String path, @Body GetCreditCardUrlRequest getCreditCardUrlRequest, @Query("AppId") String appId, @Query("AccessToken") String accessToken);

    /**
     * Has no body and returns the same GetCardUriResponseData wrapper as getCardUri.
     */
    @POST("credit-cards/connect")
    Call<BaseDataResponse<GetCardUriResponseData>> connectCreditCard(@Query("AppId") String appId, @Query("AccessToken") String accessToken);

    /**
     * PaymentOrderId is a long, so ids beyond the int range are sent intact.
     */
    @GET("payment-orders/details")
    Call<BaseDataResponse<PaymentDetailsResponseData>> getPaymentDetails(@Query("PaymentOrderId") long id, @Query("AccessToken") String accessToken, @Query("AppId") String appId);

    @GET("credit-cards")
    Call<CreditCardResponse> getCreditCards(@Query("AppId") String appId, @Query("AccessToken") String accessToken);

    @POST("subscriptions")
    Call<BaseDataResponse<ProductChangeResponseData>> changeSubscription(@Body ChangeSubscriptionRequest changeSubscriptionRequest, @Query("AppId") String appId, @Query("AccessToken") String accessToken);


    @GET("trips/cockpit")
    Call<BaseDataResponse<CockpitResponseData>> getTripCockpit(@Query("TripId") String tripId, @Query("AccessToken") String accessToken, @Query("AppId") String appId);

    @GET("trips/details")
    Call<BaseDataResponse<TripDetailsResponseData>> getTripDetails(@Query("TripId") String tripId, @Query("AccessToken") String accessToken, @Query("AppId") String appId);

    /**
     * Page is a primitive int that is always sent, and getTrips pages the same way.
     */
    @GET("payment-orders")
    Call<PaymentsListResponse> getPaymentOrders(@Query("Page") int page, @Query("AccessToken") String accessToken, @Query("AppId") String appId);

    @GET("free-products")
    Call<BaseDataResponse<PurchasedPackagesResponseData>> getFreeProducts(@Query("AppId") String appId, @Query("AccessToken") String accessToken);

    @POST("reports")
    Call<ReportResponse> sendReport(@Query("AppId") String appId, @Query("AccessToken") String accessToken, @Body JsonObject reportRequest);

    /**
     * Coordinates are strings in lowercase latitude and longitude parameters, and Retrofit leaves
     * a null one out of the query.
     */
    @GET("trips/can-start-new")
    Call<CanStartTripResponse> canStartNewTrip(@Query("AccessToken") String accessToken, @Query("AppId") String appId, @Query("Imei") String tabletImei, @Query("latitude") String latitude, @Query("longitude") String longitude);

    /**
     * The IMEI goes in the path, while appVersion, latitude and longitude travel as query
     * parameters beside the token.
     */
    @POST("trips/sit/quick-start/{tabletImei}")
    Call<CommandResponse> quickStartBike(@Path("tabletImei") String tabletImei, @Query("latitude") String latitude, @Query("longitude") String longitude, @Query("appVersion") String appVersion, @Query("AccessToken") String accessToken, @Query("AppId") String appId);

    @POST("trips/sit/start/{tabletImei}")
    Call<CommandResponse> startTrip(@Path("tabletImei") String tabletImei, @Query("AccessToken") String accessToken, @Query("AppId") String appId);


    /**
     * pauseTrip and resumeTrip use host-root paths, unlike startTrip and returnBike.
     */
    @POST("/trips/sit/pause/{tabletImei}")
    Call<CommandResponse> pauseTrip(@Path("tabletImei") String tabletImei, @Query("AccessToken") String accessToken, @Query("AppId") String appId);

    @POST("/trips/sit/resume/{tabletImei}")
    Call<CommandResponse> resumeTrip(@Path("tabletImei") String tabletImei, @Query("AccessToken") String accessToken, @Query("AppId") String appId);


    @POST("trips/sit/quick-return/{tabletImei}")
    Call<CommandResponse> returnBike(@Path("tabletImei") String tabletImei, @Query("AccessToken") String accessToken, @Query("AppId") String appId);

    /**
     * Unlike returnBike, this check sends a SitCommandRequest body.
     */
    @POST("trips/sit/quick-can-return/{tabletImei}")
    Call<CanReturnBikeResponse> canReturnBike(@Path("tabletImei") String tabletImei, @Body SitCommandRequest sitCommandRequest, @Query("AccessToken") String accessToken, @Query("AppId") String appId);

    /**
     * The body is a plain String. DefaultImpls.canPauseTrip can supply an empty one.
     */
    @POST("trips/sit/can-pause/{tabletImei}")
    Call<CanPauseTripResponse> canPauseTrip(@Path("tabletImei") String tabletImei, @Query("AccessToken") String accessToken, @Query("AppId") String appId, @Body String body);

    /**
     * Like canPauseTrip, this takes a plain String body, and DefaultImpls.canResumeTrip can pass
     * an empty one.
     */
    @POST("trips/sit/can-resume/{tabletImei}")
    Call <CanResumeTripResponse> canResumeTrip(@Path("tabletImei") String tabletImei, @Query("AccessToken") String accessToken, @Query("AppId") String appId, @Body String body);

    @GET("trips")
    Call<TripsListResponse> getTrips(@Query("Page") int page, @Query("AccessToken") String accessToken, @Query("AppId") String appId);

    @GET("subscriptions/current/details")
    Call<CurrentSubscriptionResponse> getCurrentSubscription(@Query("AppId") String appId, @Query("AccessToken") String accessToken);

    /**
     * IssueType is a free string passed through unchanged.
     */
    @GET("system/issue-categories")
    Call<IssueCategoryResponse> getIssueCategories(@Query("AppId") String appId, @Query("AccessToken") String accessToken, @Query("IssueType") String type);

    /**
     * Posts a TabletCommandRequest body to the tablet whose IMEI is in the path.
     */
    @POST("tablet/commands/send/{tabletImei}")
    Call<BaseResponse> sendTabletCommand(@Path("tabletImei") String tabletImei, @Query("AccessToken") String accessToken, @Query("AppId") String appId, @Body TabletCommandRequest tabletCommandRequest);

    /**
     * Default-argument helpers: a set bit in the mask selects the default value for that parameter.
     */
    final class DefaultImpls {

        /**
         * Bits follow parameter position after apiService: appId is 1, productId is 2 and
         * languageId is 4. With languageId da, mask 4 sends lang=en and mask 0 sends da.
         */
        public static Call getSubscriptionDetails(ApiService apiService, String appId, int productId, String languageId, int mask, Object handler) {
            // Every helper here rejects a non-null handler, and otherwise only builds the Call
            // without executing it.
            if(handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getProductDetails");
            } else {
                return apiService.getSubscriptionDetails(appId, productId, (mask & 4) != 0?"en":languageId);
            }
        }

        /**
         * languageId is the fourth parameter here, so its bit is 8, after appId 1, accessToken 2
         * and productId 4.
         */
        public static Call getSubscriptionPackages(ApiService apiService, String appId, String accessToken, int productId, String languageId, int mask, Object handler) {
            if(handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getProductPackages");
            } else {
                return apiService.getSubscriptionPackages(appId, accessToken, productId, (mask & 8) != 0?"en":languageId);
            }
        }

        /**
         * languageId is third, so its bit is 4. Mask 6 defaults only languageId, because
         * accessToken's bit 2 is not handled and accessToken is passed as given.
         */
        public static Call getPersonalizedSubscriptions(ApiService apiService, String appId, String accessToken, String languageId, int mask, Object handler) {
            if(handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPersonalizedProductsList");
            } else {
                return apiService.getPersonalizedSubscriptions(appId, accessToken, (mask & 4) != 0?"en":languageId);
            }
        }

        /**
         * body is the fourth parameter, so its bit is 8. Mask 8 sends a new empty string, and any
         * mask without bit 8 sends body as given.
         */
        public static Call canPauseTrip(ApiService apiService, String tabletImei, String accessToken, String appId, String body, int mask, Object handler) {
            if(handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: postSitCommandCanPauseBike");
            } else {
                return apiService.canPauseTrip(tabletImei, accessToken, appId, (mask & 8) != 0? new String():body);
            }
        }

        /**
         * Applies the same rule as canPauseTrip: bit 8 swaps body for a new empty string.
         */
        public static Call canResumeTrip(ApiService apiService, String tabletImei, String accessToken, String appId, String body, int mask, Object handler) {
            if(handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: postSitCommandCanResumeBike");
            } else {
                return apiService.canResumeTrip(tabletImei, accessToken, appId, (mask & 8) != 0? new String():body);
            }
        }
    }
}
