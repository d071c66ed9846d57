/*
 * Turns each backend call of the Retrofit ApiService into an RxJava Single or Observable that
 * sends nothing until subscribed. Most calls read the session token only at that moment. The
 * constructor builds one OkHttp client with 20-second timeouts and a Gson mapper with
 * UpperCamelCase field names, and every method shares the one ApiService proxy made from them.
 * Most methods enqueue their Call with SingleRestCallback or ObservableRestCallback. These
 * callbacks unwrap the data of a successful BaseResponse, turn a failed status into
 * ResponseStatusException, ask ConnectivityMonitor to re-check after transport failures, and
 * broadcast two token error codes through LocalBroadcastSender. acceptTerms, ping and
 * registerFcmToken take other paths and skip part of that handling.
 */
package dk.privifen.mobile.rest;

import dk.privifen.common.model.rest.data.ApplyDiscountCodeRequestData;
import dk.privifen.common.model.rest.data.ApplyDiscountCodeResponseData;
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
import dk.privifen.common.model.rest.data.StudentMembershipRequestData;
import dk.privifen.common.model.rest.data.SubscriptionDetailsData;
import dk.privifen.common.model.rest.data.SubscriptionPackageData;
import dk.privifen.common.model.rest.data.TripDetailsResponseData;
import dk.privifen.common.model.rest.data.TripsListResponseData;
import dk.privifen.common.model.rest.data.ValidateDiscountCodeResponseData;
import dk.privifen.common.model.rest.data.enclosed.Gender;
import dk.privifen.common.model.rest.data.enclosed.LocalizedObject;
import dk.privifen.common.model.rest.data.enclosed.PurchasedPackagesResponseData;
import dk.privifen.common.model.rest.data.enclosed.RecommendedBike;
import dk.privifen.common.model.rest.data.enclosed.UserAddressInfo;
import dk.privifen.common.model.rest.data.enclosed.UserFeedbackCode;
import dk.privifen.common.model.rest.data.enclosed.subscription.Subscription;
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
import dk.privifen.common.model.rest.response.BaseDataResponse;
import dk.privifen.common.model.rest.response.BaseResponse;
import dk.privifen.common.model.rest.response.PingResponse;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.config.TripStep;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.report.issue_type.IssueType;
import dk.privifen.mobile.model.StudentMembership;
import dk.privifen.mobile.model.User;
import dk.privifen.mobile.model.UserAdditionalInfo;
import dk.privifen.mobile.repository.Session;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * All fields are final and set once in the constructor. Each public method returns a cold source,
 * so each subscription sends its own new request.
 */
public final class BikeRestClient {
    /**
     * Supplies the token and the current User. Most methods read it inside their subscribe body,
     * so a Single created before login but subscribed after it sends the newer token.
     */
    private final Session authRepository;
    /**
     * Asked to re-check connectivity whenever a call fails at the transport level, both from the
     * shared callbacks and from ping.
     */
    private final ConnectivityMonitor connectivityStateManager;
    /**
     * Handed to every callback built by newSingleCallback and newObservableCallback. It receives
     * notifyInvalidToken for error code 804 and notifyExpiredToken for 850.
     */
    private final LocalBroadcastSender invalidateTokenManager;

    /**
     * Sent with every request except ping and loginForTempTokenForTablet. The latter sends
     * tabletAppId in its place.
     */
    private final String mobileAppId;
    private final String tabletAppId;
    /**
     * Read by getUser on each subscription to supply the system-message flag it sends.
     */
    private final AppConfig config;

    /**
     * The single Retrofit proxy created at the end of the constructor. Each method call on it
     * yields a fresh Call, or for acceptTerms an Observable, so no request state is shared between
     * calls.
     */
    private final ApiService restService;

    /**
     * Retrofit rejects a base URL whose path does not end in a slash: a base ending in /api makes
     * Retrofit.Builder.baseUrl throw IllegalArgumentException, while one ending in /api/ is
     * accepted.
     */
    public BikeRestClient(String baseUrl,
                          String mobileAppId,
                          String tabletAppId,
                          Session authRepository,
                          ConnectivityMonitor connectivityStateManager,
                          LocalBroadcastSender invalidateTokenManager,
                          AppConfig config) {
        this.mobileAppId = mobileAppId;
        this.tabletAppId = tabletAppId;
        this.authRepository = authRepository;
        this.connectivityStateManager = connectivityStateManager;
        this.invalidateTokenManager = invalidateTokenManager;
        this.config = config;

        // Fixed at NONE, so the interceptor block below never runs and no request or response
        // bodies are logged, including the passwords sent by signUp and login. Changing this value
        // is the one switch that turns logging on.
        final HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;

        final OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        // Connect, write and read each get their own 20-second limit. A timeout reaches the
        // callback's onFailure as an exception and triggers a connectivity check.
        okHttpBuilder.connectTimeout(20, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(20, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(20, TimeUnit.SECONDS);

        GsonBuilder mapperBuilder = new GsonBuilder();
        // UPPER_CAMEL_CASE capitalises the first letter of Java field names in both directions, so
        // a field firstName is written and read as FirstName. Fields annotated with
        // @SerializedName keep their given names.
        mapperBuilder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
        final Gson jsonMapper = mapperBuilder.create();

        // HTTP logging is only attached when a level other than NONE is chosen
        if (logLevel != HttpLoggingInterceptor.Level.NONE) {
            final HttpLoggingInterceptor httpInterceptor = new HttpLoggingInterceptor();
            httpInterceptor.setLevel(logLevel);

            okHttpBuilder.addInterceptor(httpInterceptor);
        }

        // The Gson converter writes request objects as JSON bodies and reads responses into the
        // declared types. The RxJava2 adapter lets an ApiService method such as acceptTerms return
        // an Observable, while the other methods return Call and are enqueued here by hand.
        final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(jsonMapper))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpBuilder.build())
            .build();

        // Retrofit checks each method's annotations lazily, so a badly declared ApiService method
        // fails when it is first invoked, not at this line.
        restService = retrofit.create(ApiService.class);
    }

    /**
     * Returns Retrofit's Observable as it comes, so none of the callback handling applies: a
     * failed status arrives as an ordinary AcceptTermsResponse, errors are not followed by a
     * connectivity check, and codes 804 and 850 are not broadcast. Unlike the create-based
     * methods, the token is read when acceptTerms is called, not at subscription.
     */
    public Observable<AcceptTermsResponse> acceptTerms() {
        String token = authRepository.getToken();
        // A missing token is sent as an empty string instead of failing locally, so the request
        // still goes out.
        return restService.acceptTerms(
            token == null ? "" : token,
            mobileAppId,
            new AcceptTermsRequest(true)
        );
    }

    /**
     * Each subscription reads the token again and sends a new booking request, so resubscribing,
     * for example through retry, sends the request a second time.
     */
    public Single<Object> createBooking(int productId) {
        return Single.create(emitter -> {
            String token = authRepository.getToken();
            // Single.create catches an exception thrown from its subscribe body and delivers it as
            // onError. A missing token therefore ends the Single with NullPointerException without
            // touching the network. The same guard recurs in most methods below.
            if (token == null) {
                throw new NullPointerException();
            }

            // Here mobileAppId comes before token, but other ApiService methods take them in other
            // orders. Both are Strings, so a swap compiles and fails only at the server.
            restService.createBooking(mobileAppId, token,
                    new CreateBookingRequest(productId)).enqueue(newSingleCallback(emitter, "createBooking"));
        });
    }

    /**
     * startDate is forwarded unparsed inside ReservationRequest, so its format is whatever the
     * caller passes.
     */
    public Single<Object> createReservation(int productId, String startDate) {
        return Single.create(emitter -> {
            String token = authRepository.getToken();
            if (token == null) {
                throw new NullPointerException();
            }

            restService.createReservation(mobileAppId, token,
                    new ReservationRequest(productId, startDate)).enqueue(newSingleCallback(emitter, "createReservation"));
        });
    }

    public Single<Object> purchasePackage(int packageId, boolean recurring) {
        return Single.create(emitter -> {
            // The request takes (recurring, packageId), the reverse of this method's parameter
            // order. The body is then passed ahead of mobileAppId and token.
            PurchasePackageRequest request = new PurchasePackageRequest(recurring, packageId);
            String token = authRepository.getToken();
            if (token == null) {
                throw new NullPointerException();
            }

            restService.purchasePackage(request, mobileAppId, token).enqueue(newSingleCallback(emitter, "purchasePackage"));
        });
    }

    /**
     * The value type rests on the unchecked cast in SingleRestCallback, so it must match the data
     * type that ApiService.changeSubscription declares.
     */
    public Single<ProductChangeResponseData> changeProduct(int productId, boolean recurring, int orderId) {
        return Single.create(emitter -> {
            // The constructor order (recurring, orderId, productId) differs from this method's
            // (productId, recurring, orderId). Keep the mapping when editing either signature.
            ChangeSubscriptionRequest request = new ChangeSubscriptionRequest(recurring, orderId, productId);
            String token = authRepository.getToken();
            if (token == null) {
                throw new NullPointerException();
            }

            restService.changeSubscription(
                request,
                mobileAppId,
                token
            ).enqueue(newSingleCallback(emitter, "changeProduct"));
        });
    }

    public Single<PaymentDetailsResponseData> getPaymentDetails(long paymentId) {
        return Single.create(emitter -> {
            String token = authRepository.getToken();
            if (token == null) {
                throw new NullPointerException();
            }

            // paymentId comes first and the token precedes mobileAppId, the reverse of
            // createBooking's header order.
            restService.getPaymentDetails(paymentId, token, mobileAppId).enqueue(newSingleCallback(emitter, "getPaymentDetails"));
        });
    }

    /**
     * A JsonObject is written with its own member names, so the UpperCamelCase policy does not
     * touch this report's keys.
     */
    public Single<ReportResponseData> sendFeedbackReport(com.google.gson.JsonObject report) {
        return Single.create(emitter -> {
            String token = authRepository.getToken();

            // The token is optional here. With no session, an empty string is sent and the
            // feedback request still goes out.
            restService.sendUserFeedback(
                mobileAppId,
                token == null ? "" : token,
                report
            ).enqueue(newSingleCallback(emitter, "sendFeedbackReport"));
        });
    }

    public Single<Object> changeGender(final Gender gender) {
        return Single.create(emitter -> {
            // The slots of UserPatchRequest are (gender, birthDate, addressInfo), as
            // updateUserProfile shows. Only gender is set here. The mapper does not enable
            // serializeNulls, so the two null slots are left out of the JSON rather than sent as
            // null.
            UserPatchRequest request = new UserPatchRequest(
                gender,
                null,
                null
            );
            String token = authRepository.getToken();
            if (token == null) {
                throw new NullPointerException();
            }

            restService.patchUser(
                request,
                mobileAppId,
                token
            ).enqueue(newSingleCallback(emitter, "changeGender"));
        });
    }

    public Single<Object> changeAddressInfo(final UserAddressInfo addressInfo) {
        return Single.create(emitter -> {
            // Only the address slot is filled, so gender and birth date are absent from the patch
            // body.
            UserPatchRequest request = new UserPatchRequest(
                null,
                null,
                addressInfo
            );
            String token = authRepository.getToken();
            if (token == null) {
                throw new NullPointerException();
            }

            restService.patchUser(
                request,
                mobileAppId,
                token
            ).enqueue(newSingleCallback(emitter, "changeBirthDate"));
        });
    }

    /**
     * The body comes first, then the token (or an empty string when absent), then mobileAppId.
     */
    public Single<Object> deleteProfile(final DeleteProfileRequest request) {
        return Single.create(emitter -> {
            String token = authRepository.getToken();

            restService.deleteProfile(
                request,
                token == null ? "" : token,
                mobileAppId
            ).enqueue(newSingleCallback(emitter, "deleteProfile"));
        });
    }

    public Single<IssueCategoryResponseData> getIssueCategories(final IssueType issueType) {
        return Single.create(emitter -> {
            String token = authRepository.getToken();

            // issueType is dereferenced inside subscribe. A null issueType therefore arrives as
            // onError from Single.create instead of being thrown to the caller of
            // getIssueCategories.
            restService.getIssueCategories(mobileAppId, token == null ? "" : token, issueType.getLabel())
                .enqueue(newSingleCallback(emitter, "getIssueCategories"));
        });
    }

    public Single<ApplyDiscountCodeResponseData> requestStudentMembership(final StudentMembership studentMembership) {
        return Single.create(emitter -> {
            // Wraps the student fields under the fixed type string Student. This is the same
            // envelope shape applyDiscountCode fills with Discount, and both yield
            // ApplyDiscountCodeResponseData.
            StudentMembershipRequest request = new StudentMembershipRequest("Student",
                new StudentMembershipRequestData(
                    studentMembership.getUniversityName(),
                    studentMembership.getIdNumber(),
                    studentMembership.getExpirationDate(),
                    studentMembership.getIdFileUrl()));
            String token = authRepository.getToken();
            if (token == null) {
                throw new NullPointerException();
            }

            restService.applyStudentMembership(
                request,
                mobileAppId,
                token
            ).enqueue(newSingleCallback(emitter, "requestStudentMembership"));
        });
    }

    public Single<Object> updateUserProfile(final UserAdditionalInfo userAdditionalInfo) {
        // Computed when updateUserProfile is called, while gender and birth date are read from
        // userAdditionalInfo only at subscription. When isAddressValid is false, the null address
        // is omitted from the JSON, so no address is sent.
        final UserAddressInfo addressInfo = userAdditionalInfo.isAddressValid() ?
            new UserAddressInfo(
                userAdditionalInfo.getCountry(),
                userAdditionalInfo.getCity(),
                userAdditionalInfo.getDistrictName(),
                userAdditionalInfo.getZipCode(),
                userAdditionalInfo.getStreet(),
                userAdditionalInfo.getStreetBuildingIdentifier()
            ) : null;

        return Single.create(emitter -> {
            UserPatchRequest request = new UserPatchRequest(
                userAdditionalInfo.getGender(),
                userAdditionalInfo.getBirthDate(),
                addressInfo
            );
            String token = authRepository.getToken();
            if (token == null) {
                throw new NullPointerException();
            }

            restService.patchUser(
                request,
                mobileAppId,
                token
            ).enqueue(newSingleCallback(emitter, "changeAddress"));
        });
    }

    /**
     * The boxed Booleans allow null for either flag, and a null flag is omitted from the body. For
     * example, (true, null) sends only the notification setting.
     */
    public Single<Object> updateUserAppSettings(
        final Boolean notificationsEnabled,
        final Boolean marketingEnabled
    ) {
        return Single.create(emitter -> {
            UserAppSettingsRequest request = new UserAppSettingsRequest(
                notificationsEnabled,
                marketingEnabled
            );
            String token = authRepository.getToken();
            if (token == null) {
                throw new NullPointerException();
            }

            restService.saveAppSettings(
                request,
                mobileAppId,
                token
            ).enqueue(newSingleCallback(emitter, "updateUserAppSettings"));
        });
    }

    public Single<ApplyDiscountCodeResponseData> applyDiscountCode(final String code) {
        return Single.create(emitter -> {
            // Both a stored User and a token are required. If either is missing, the Single ends
            // with NullPointerException before any request is made.
            User user = authRepository.getUser();
            if (user == null) {
                throw new NullPointerException();
            }
            String username = user.getUserName();

            // The username is taken at subscription, so it belongs to the user stored in the
            // Session at that moment, not when applyDiscountCode was called.
            ApplyDiscountCodeRequest request = new ApplyDiscountCodeRequest("Discount", new ApplyDiscountCodeRequestData(code, username));
            String token = authRepository.getToken();
            if (token == null) {
                throw new NullPointerException();
            }

            restService.applyDiscountCode(request, mobileAppId, token).enqueue(newSingleCallback(emitter, "applyDiscountCode"));
        });
    }

    public Single<CanStartTripResponseData> canStartTrip(String tabletImei, double latitude, double longitude) {
        return Single.create(emitter -> {
            String token = authRepository.getToken();
            if (token == null) {
                throw new NullPointerException();
            }

            // Coordinates are sent as Double.toString text. 55.6761 stays 55.6761, but magnitudes
            // below 0.001 switch to scientific form, so 0.0005 is sent as 5.0E-4.
            restService.canStartNewTrip(token, mobileAppId, tabletImei,
                    String.valueOf(latitude), String.valueOf(longitude)).enqueue(newSingleCallback(emitter, "canStartTrip"));
        });
    }

    /**
     * bikeStatus is the request body. The IMEI comes first, and the token precedes mobileAppId.
     */
    public Single<CanReturnBikeResponseData> sitCanReturn(String tabletImei, SitCommandRequest bikeStatus) {
        return Single.create(emitter -> {
            String token = authRepository.getToken();
            if (token == null) {
                throw new NullPointerException();
            }

            restService.canReturnBike(tabletImei, bikeStatus, token, mobileAppId).enqueue(newSingleCallback(emitter, "sendTabletCommand / sit can return bike"));
        });
    }

    /**
     * Hits the same endpoint as sendTabletCommandObservable. This one ends with onSuccess, while
     * the Observable variant emits one item and then completes.
     */
    public Single<Object> sendTabletCommand(String tabletImei, TabletCommandRequest command) {
        return Single.create(emitter -> {
            String token = authRepository.getToken();
            if (token == null) {
                throw new NullPointerException();
            }

            restService.sendTabletCommand(tabletImei, token, mobileAppId, command).enqueue(newSingleCallback(emitter, "sendTabletCommand"));
        });
    }

    /**
     * The endpoint is chosen when sendTripCommand is called, but the token is read and the request
     * sent only at subscription. START_TRIP, PAUSE_TRIP, RESUME_TRIP and END_TRIP map to
     * startTrip, pauseTrip, resumeTrip and returnBike, so END_TRIP sends returnBike for the given
     * tabletImei.
     */
    public Single<Object> sendTripCommand(String tabletImei, TripStep action) {
        Single<Object> single;
        switch (action) {
            case START_TRIP:
                single = Single.create(new SingleOnSubscribe<Object>() {
                    @Override
                    public final void subscribe(SingleEmitter<Object> emitter) {
                        String token = authRepository.getToken();
                        if (token == null) {
                            throw new NullPointerException();
                        }

                        // Each branch passes its own label, which is the only thing that tells the
                        // four trip steps apart in SingleRestCallback's log lines.
                        restService.startTrip(tabletImei, token, mobileAppId).enqueue(BikeRestClient.this.newSingleCallback(emitter, "sendTabletCommand / sit start trip"));
                    }
                });
                break;
            case PAUSE_TRIP:
                single = Single.create(new SingleOnSubscribe<Object>() {
                    @Override
                    public final void subscribe(SingleEmitter<Object> emitter) {
                        String token = authRepository.getToken();
                        if (token == null) {
                            throw new NullPointerException();
                        }

                        restService.pauseTrip(tabletImei, token, mobileAppId).enqueue(BikeRestClient.this.newSingleCallback(emitter, "sendTabletCommand / sit pause trip"));
                    }
                });
                break;
            case RESUME_TRIP:
                single = Single.create(new SingleOnSubscribe<Object>() {
                    @Override
                    public final void subscribe(SingleEmitter<Object> emitter) {
                        String token = authRepository.getToken();
                        if (token == null) {
                            throw new NullPointerException();
                        }

                        restService.resumeTrip(tabletImei, token, mobileAppId).enqueue(BikeRestClient.this.newSingleCallback(emitter, "sendTabletCommand / sit resume trip"));
                    }
                });
                break;
            case END_TRIP:
                single = Single.create(new SingleOnSubscribe<Object>() {
                    @Override
                    public final void subscribe(SingleEmitter<Object> emitter) {
                        String token = authRepository.getToken();
                        if (token == null) {
                            throw new NullPointerException();
                        }

                        restService.returnBike(tabletImei, token, mobileAppId).enqueue(BikeRestClient.this.newSingleCallback(emitter, "sendTabletCommand / sit return bike"));
                    }
                });
                break;
            default:
                single = Single.just((Object) null);
                break;
        }
        return single;
    }

    public Single<Object> changeEmail(final String newEmail, final String pincode) {
        return Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public final void subscribe(SingleEmitter<Object> emitter) {
                // newEmail fills both of the first two request fields, so the two values sent are
                // always equal. pincode goes in the third field.
                ChangeEmailRequest request = new ChangeEmailRequest(newEmail, newEmail, pincode);
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                restService.changeEmail(request,
                        mobileAppId, token).enqueue(newSingleCallback(emitter, "changeEmail"));
            }
        });
    }

    public Single<Object> changePincode(final String newPincode, final String confirmNewPincode,
                                        final String oldPincode) {
        return Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public final void subscribe(SingleEmitter<Object> emitter) {
                // Both new values are passed through unchanged. This method does not itself
                // compare newPincode with confirmNewPincode.
                ChangePincodeRequest request = new ChangePincodeRequest(newPincode, confirmNewPincode,
                        oldPincode);
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                restService.changePincode(request, mobileAppId, token).enqueue(newSingleCallback(emitter, "changePincode"));
            }
        });
    }

    /**
     * Sends no token, only mobileAppId with the body, so it can be subscribed with an empty
     * Session.
     */
    public Single<Object> validatePossibleUserData(final String username, final String email, final String firstName,
                                         final String lastName, final String phone,
                                         final String phoneCountryCode) {
        return Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public final void subscribe(SingleEmitter<Object> emitter) {

                restService.validatePossibleUser(
                        new ValidatePossibleUserRequest(
                                username,
                                email,
                                firstName,
                                lastName,
                                phone,
                                phoneCountryCode
                        ),
                        mobileAppId
                ).enqueue(newSingleCallback(emitter, "validatePossibleUserData"));
            }
        });
    }

    /**
     * All fourteen values go into one SignUpRequest in parameter order, including both password
     * copies. No token is sent, and the result is the SignUpResponseData unwrapped by the shared
     * callback.
     */
    public Single<SignUpResponseData> signUp(final String firstName,
                               final String lastName,
                               final String username,
                               final String email,
                               final String emailRepeat,
                               final String phone,
                               final String phoneCountryCode,
                               final String password,
                               final String passwordRepeat,
                               final boolean acceptTerms,
                               final boolean acceptMarketing,
                               final int marketingChannel,
                               final int referralSource,
                               final boolean verified) {
        Single<SignUpResponseData> single = Single.create(new SingleOnSubscribe<SignUpResponseData>() {
            @Override
            public final void subscribe(SingleEmitter<SignUpResponseData> emitter) {
                restService.signUp(
                    new SignUpRequest(
                                firstName,
                                lastName,
                                username,
                                email,
                                emailRepeat,
                                phone,
                                phoneCountryCode,
                                password,
                                passwordRepeat,
                                acceptTerms,
                                acceptMarketing,
                                marketingChannel,
                                referralSource,
                                verified
                        ),
                        mobileAppId
                ).enqueue(newSingleCallback(emitter, "signup"));
            }
        });
        return single;
    }

    /**
     * Uses its own Callback instead of the shared ones. No token or app id is sent, the body is
     * emitted without checking isSuccess, and error codes are not broadcast.
     */
    public Observable<PingResponse> ping() {
        Observable<PingResponse> observable = Observable.create(new ObservableOnSubscribe<PingResponse>() {
            @Override
            public final void subscribe(ObservableEmitter<PingResponse> emitter) {
                restService.ping().enqueue(new Callback<PingResponse>() {
                    @Override
                    public void onFailure(Call<PingResponse> call, Throwable t) {
                        // Connectivity is re-checked before the disposal test, so it runs even
                        // when no subscriber is left.
                        connectivityStateManager.checkConnectivity();
                        // In RxJava 2, an onError after disposal goes to RxJavaPlugins.onError as
                        // an undeliverable error. The isDisposed guard drops it instead.
                        if (!emitter.isDisposed()) {
                            emitter.onError(t);
                        }
                    }

                    @Override
                    public void onResponse(Call<PingResponse> call, Response<PingResponse> response) {
                        PingResponse body = response.body();
                        // Retrofit returns a null body for non-2xx HTTP statuses, so an HTTP error
                        // reply ends here as Body is null and the server's message is not read.
                        if (body == null) {
                            if (!emitter.isDisposed()) {
                                emitter.onError(new RuntimeException("Body is null"));
                            }
                        } else {
                            emitter.onNext(body);
                        }
                    }
                });
            }
        });
        return observable;
    }

    /**
     * ObservableRestCallback emits one item and then onComplete, so this source fits operators
     * that wait for completion.
     */
    public Observable<Object> sendTabletCommandObservable(String tabletImei, TabletCommandRequest command) {
        Observable<Object> observable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public final void subscribe(ObservableEmitter<Object> emitter) {
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                restService.sendTabletCommand(tabletImei, token, mobileAppId, command).enqueue(BikeRestClient.this.newObservableCallback(emitter, "sendTabletCommand"));
            }
        });
        return observable;
    }

    public Single<Object> deleteBooking(final int bookingId) {
        return Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public final void subscribe(SingleEmitter<Object> emitter) {
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                // Cancels by id through cancelBooking. bookingId comes first, then mobileAppId,
                // then the token.
                restService.cancelBooking(
                        bookingId,
                        mobileAppId,
                        token
                ).enqueue(newSingleCallback(emitter, "deleteBooking"));
            }
        });
    }

    /**
     * Works like sendFeedbackReport but posts to sendReport. The JsonObject keeps its own key
     * names, and an absent token becomes an empty string.
     */
    public Single<ReportResponseData> sendIssueReport(final com.google.gson.JsonObject report) {
        return Single.create(new SingleOnSubscribe<ReportResponseData>() {
            @Override
            public final void subscribe(SingleEmitter<ReportResponseData> emitter) {
                // These locals only alias the fields. The call behaves the same as using
                // restService and mobileAppId directly.
                ApiService apiService = restService;
                String str = mobileAppId;
                String token = authRepository.getToken();
                if (token == null) {
                    token = "";
                }
                apiService.sendReport(
                        str,
                        token,
                        report
                ).enqueue(newSingleCallback(emitter, "sendIssueReport"));
            }
        });
    }

    /**
     * birthDate is sent as given in the middle slot of the patch. This method does not check its
     * format.
     */
    public Single<Object> changeBirthDate(final String birthDate) {
        return Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public final void subscribe(SingleEmitter<Object> emitter) {
                UserPatchRequest request = new UserPatchRequest(
                        null,
                        birthDate,
                        null
                );
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                restService.patchUser(
                        request,
                        mobileAppId,
                        token
                ).enqueue(newSingleCallback(emitter, "changeBirthDate"));
            }
        });
    }

    public Single<Object> sitQuickStartTrip(String tabletImei, final double latitude, final double longitude) {
        return Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public final void subscribe(SingleEmitter<Object> emitter) {
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                // Latitude and longitude become text through String.valueOf, as in canStartTrip.
                // The fixed string literal in the fourth position is sent unchanged on every quick
                // start.
                restService.quickStartBike(
                        tabletImei,
                        String.valueOf(latitude),
                        String.valueOf(longitude),
                        "63.39.2",
                        token,
                        mobileAppId
                ).enqueue(newSingleCallback(emitter, "sitQuickStartTrip"));
            }
        });
    }

    /**
     * A null first or last name is passed along and, with this Gson setup, left out of the JSON.
     */
    public Single<Object> changeName(final String firstName, final String lastName) {
        return Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public final void subscribe(SingleEmitter<Object> emitter) {
                ChangeNameRequest request = new ChangeNameRequest(
                        firstName,
                        lastName
                );
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                restService.changeName(
                        request,
                        mobileAppId,
                        token
                ).enqueue(newSingleCallback(emitter, "changeName"));
            }
        });
    }

    /**
     * Sends no request body, and an absent token becomes an empty string. The card URL comes back
     * as the unwrapped GetCardUriResponseData.
     */
    public Single<GetCardUriResponseData> getAttachCreditCardUrl() {
        return Single.create(new SingleOnSubscribe<GetCardUriResponseData>() {
            @Override
            public final void subscribe(SingleEmitter<GetCardUriResponseData> emitter) {
                String token = authRepository.getToken();

                restService.connectCreditCard(
                        mobileAppId,
                        token == null ? "" : token
                ).enqueue(newSingleCallback(emitter, "getAttachCreditCardUrl"));
            }
        });
    }

    /**
     * bookingId comes first, then mobileAppId, then the token. A missing token fails the Single
     * before the request is sent.
     */
    public Single<BookingInfoData> getBookingById(final int bookingId) {
        return Single.create(new SingleOnSubscribe<BookingInfoData>() {
            @Override
            public final void subscribe(SingleEmitter<BookingInfoData> emitter) {
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                restService.getBooking(
                    bookingId,
                    mobileAppId,
                    token
                ).enqueue(newSingleCallback(emitter, "getBookingById"));
            }
        });
    }

    public Single<GetCardUriResponseData> getCreditCardUrlForOrder(final String orderId) {
        return Single.create(new SingleOnSubscribe<GetCardUriResponseData>() {
            @Override
            public final void subscribe(SingleEmitter<GetCardUriResponseData> emitter) {
                ApiService apiService = restService;
                GetCreditCardUrlRequest request = new GetCreditCardUrlRequest(orderId);
                String str = mobileAppId;
                String token = authRepository.getToken();
                // The path literal is passed as the first getCardUri argument, with the order id
                // wrapped in GetCreditCardUrlRequest. Its log label is the same as
                // getAttachCreditCardUrl's.
                apiService.getCardUri(
                    "payment-orders/create-url",
                    request,
                    str,
                    token == null ? "" : token
                ).enqueue(newSingleCallback(emitter, "getAttachCreditCardUrl"));
            }
        });
    }

    /**
     * phone and phoneCountryCode travel as separate fields of ChangePhoneRequest and are not
     * combined here.
     */
    public Single<Object> changePhone(final String phone, final String phoneCountryCode) {
        return Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public final void subscribe(SingleEmitter<Object> emitter) {
                ChangePhoneRequest request = new ChangePhoneRequest(
                        phone,
                        phoneCountryCode
                );
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                restService.changePhone(
                        request,
                        mobileAppId,
                        token
                ).enqueue(newSingleCallback(emitter, "changePhone"));
            }
        });
    }

    /**
     * Like getAttachCreditCardUrl, this treats the token as optional and substitutes an empty
     * string.
     */
    public Single<CreditCardResponseData> getAttachedCreditCards() {
        return Single.create(new SingleOnSubscribe<CreditCardResponseData>() {
            @Override
            public final void subscribe(SingleEmitter<CreditCardResponseData> emitter) {
                ApiService apiService = restService;
                String str = mobileAppId;
                String token = authRepository.getToken();
                if (token == null) {
                    token = "";
                }
                apiService.getCreditCards(
                        str,
                        token
                ).enqueue(newSingleCallback(emitter, "getAttachedCreditCards"));
            }
        });
    }

    /**
     * id goes first, then the token, then mobileAppId.
     */
    public Single<PaymentsListResponseData> getPayments(final int id) {
        return Single.create(new SingleOnSubscribe<PaymentsListResponseData>() {
            @Override
            public final void subscribe(SingleEmitter<PaymentsListResponseData> emitter) {
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                restService.getPaymentOrders(
                    id,
                    token,
                    mobileAppId
                ).enqueue(newSingleCallback(emitter, "getPayments"));
            }
        });
    }

    /**
     * Wraps the one Bluetooth name in a one-element array, because GetBikesInfoRequest takes a
     * String array. No token is sent, so this works before login.
     */
    public Single<GetBikesInfoResponseData> getBikesInfo(final String bluetoothName) {
        final Single<GetBikesInfoResponseData> single = Single.create(emitter -> {
            restService.getBikesInfo(
                    new GetBikesInfoRequest(new String[]{bluetoothName}),
                    mobileAppId
            ).enqueue(newSingleCallback(emitter, "getBikesInfo"));
        });

        return single;
    }

    /**
     * Posts the same LoginRequest as loginCall but to getUserStatus, with mobileAppId and no
     * token.
     */
    public Single<GetUserStatusResponseData> getUserStatus(final String identity, final String password) {
        final Single<GetUserStatusResponseData> single = Single.create(new SingleOnSubscribe<GetUserStatusResponseData>() {
            @Override
            public final void subscribe(SingleEmitter<GetUserStatusResponseData> emitter) {
                restService.getUserStatus(new LoginRequest(identity, password), mobileAppId).enqueue(newSingleCallback(emitter, "getUserStatus"));
            }
        });

        return single;
    }

    /**
     * The token is required. The list comes back as ReservationListResponseData, unwrapped from
     * the response data.
     */
    public Single<ReservationListResponseData> getBookings() {
        final Single<ReservationListResponseData> single = Single.create(new SingleOnSubscribe<ReservationListResponseData>() {
            @Override
            public final void subscribe(SingleEmitter<ReservationListResponseData> emitter) {
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                restService.getBookings(mobileAppId, token).enqueue(newSingleCallback(emitter, "getBookings"));
            }
        });

        return single;
    }

    /**
     * Calls the static helper ApiService.DefaultImpls.getSubscriptionDetails with the service
     * itself as the first argument. The trailing null, 4 and null are passed through unchanged,
     * and no token is sent.
     */
    public Single<SubscriptionDetailsData> getProductDetails(final int productId) {
        final Single<SubscriptionDetailsData> single = Single.create(new SingleOnSubscribe<SubscriptionDetailsData>() {
            @Override
            public final void subscribe(SingleEmitter<SubscriptionDetailsData> emitter) {
                ApiService.DefaultImpls.getSubscriptionDetails(restService, mobileAppId, productId, null, 4, null)
                        .enqueue(newSingleCallback(emitter, "getProductDetails"));
            }
        });

        return single;
    }

    /**
     * tripId is a String here as in getTripDetails. The token precedes mobileAppId.
     */
    public Single<CockpitResponseData> getCockpit(final String tripId) {
        final Single<CockpitResponseData> single = Single.create(new SingleOnSubscribe<CockpitResponseData>() {
            @Override
            public final void subscribe(SingleEmitter<CockpitResponseData> emitter) {
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                restService.getTripCockpit(tripId, token, mobileAppId).enqueue(newSingleCallback(emitter, "cockpit"));
            }
        });

        return single;
    }

    /**
     * Sends credentials with mobileAppId and no token. Nothing here stores the returned
     * LoginResponseData, so the methods that need a token work only after the caller has put one
     * into the Session.
     */
    public Single<LoginResponseData> loginCall(final String identity, final String password) {
        final Single<LoginResponseData> single = Single.create(new SingleOnSubscribe<LoginResponseData>() {
            @Override
            public final void subscribe(SingleEmitter<LoginResponseData> emitter) {
                restService.login(new LoginRequest(identity, password), mobileAppId).enqueue(newSingleCallback(emitter, "login"));
            }
        });

        return single;
    }

    /**
     * A missing token fails the Single before the request is sent. The current subscription comes
     * back as CurrentSubscriptionData.
     */
    public Single<CurrentSubscriptionData> getCurrentProductInfo() {
        final Single<CurrentSubscriptionData> single = Single.create(new SingleOnSubscribe<CurrentSubscriptionData>() {
            @Override
            public final void subscribe(SingleEmitter<CurrentSubscriptionData> emitter) {
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                restService.getCurrentSubscription(mobileAppId, token)
                        .enqueue(newSingleCallback(emitter, "getCurrentProductInfo"));
            }
        });

        return single;
    }

    public Single<SubscriptionPackageData> getProductPackages(final int productId) {
        final Single<SubscriptionPackageData> single = Single.create(new SingleOnSubscribe<SubscriptionPackageData>() {
            @Override
            public final void subscribe(SingleEmitter<SubscriptionPackageData> emitter) {
                String token = authRepository.getToken();

                // The token is optional here. The empty-string fallback lets packages be fetched
                // without a session, unlike getProductDetails, which sends no token at all.
                ApiService.DefaultImpls.getSubscriptionPackages(restService, mobileAppId, token == null ? "" : token,
                        productId, null, 8, null).enqueue(newSingleCallback(emitter, "getProductPackages"));
            }
        });

        return single;
    }

    /**
     * A missing token fails the Single before the request is sent. Here, as in getCockpit, the
     * token precedes mobileAppId.
     */
    public Single<TripDetailsResponseData> getTripDetails(final String tripId) {
        return Single.create(new SingleOnSubscribe<TripDetailsResponseData>() {
            @Override
            public final void subscribe(SingleEmitter<TripDetailsResponseData> emitter) {
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                restService.getTripDetails(tripId, token, mobileAppId).enqueue(newSingleCallback(emitter, "tripDetails"));
            }
        });
    }

    /**
     * This is the only method that sends tabletAppId. The credentials and endpoint are the same as
     * loginCall's, so the two differ only by the app id.
     */
    public Single<LoginResponseData> loginForTempTokenForTablet(final String identity, final String password) {
        return Single.create(new SingleOnSubscribe<LoginResponseData>() {
            @Override
            public final void subscribe(SingleEmitter<LoginResponseData> emitter) {
                restService.login(
                    new LoginRequest(identity, password),
                    tabletAppId
                ).enqueue(newSingleCallback(emitter, "loginForTempTokenForTablet"));
            }
        });
    }

    /**
     * Takes only mobileAppId and sends no token.
     */
    public Single<DeleteSuggestionData> getDeleteProfileSuggestions() {
        final Single<DeleteSuggestionData> single = Single.create(new SingleOnSubscribe<DeleteSuggestionData>() {
            @Override
            public final void subscribe(SingleEmitter<DeleteSuggestionData> emitter) {
                restService.getDeleteSuggestion(mobileAppId).enqueue(newSingleCallback(emitter, "getDeleteProfileSuggestions"));
            }
        });

        return single;
    }

    /**
     * Sends productId with mobileAppId and no token. The result is cast to RecommendedBike by the
     * shared callback.
     */
    public Single<RecommendedBike> getRecommendedBike(final int productId) {
        final Single<RecommendedBike> single = Single.create(new SingleOnSubscribe<RecommendedBike>() {
            @Override
            public final void subscribe(SingleEmitter<RecommendedBike> emitter) {
                restService.getSuggestedBikes(mobileAppId, productId).enqueue(newSingleCallback(emitter, "getRecommendedBike"));
            }
        });

        return single;
    }

    /**
     * Sends the code entered by the user to validatePhoneCode. requestPhoneValidation further down is
     * the method that calls the endpoint named validatePhone.
     */
    public Single<Object> sendPhoneValidationCode(final String code) {
        return Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public final void subscribe(SingleEmitter<Object> emitter) {
                ApiService apiService = restService;
                String str = code;
                String str2 = mobileAppId;
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }
                // The label validatePhone is also the one requestPhoneValidation uses, so log
                // lines from the two share it.
                apiService.validatePhoneCode(str, str2, token).enqueue(newSingleCallback(emitter, "validatePhone"));
            }
        });
    }

    public Single<List<LocalizedObject>> getLocalizedSettings() {
        return Single.create(new SingleOnSubscribe<List<LocalizedObject>>() {
            @Override
            public final void subscribe(SingleEmitter<List<LocalizedObject>> emitter) {
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                // Asks for a single key, AssistLevel, through a one-element list. Requesting more
                // localized values means extending this list.
                restService.getLocalizedValues(
                    kotlin.collections.CollectionsKt.listOf(new String[]{"AssistLevel"}),
                    mobileAppId,
                    token
                ).enqueue(newSingleCallback(emitter, "localizedSettings"));
            }
        });
    }

    /**
     * id goes first, then the token, then mobileAppId, matching getPayments.
     */
    public Single<TripsListResponseData> getTrips(final int id) {
        return Single.create(new SingleOnSubscribe<TripsListResponseData>() {
            @Override
            public final void subscribe(SingleEmitter<TripsListResponseData> emitter) {
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                restService.getTrips(id, token, mobileAppId).enqueue(newSingleCallback(emitter, "getTrips"));
            }
        });
    }

    /**
     * Needs no session. The email is passed as a plain argument after mobileAppId.
     */
    public Single<Object> sendRecoveryPincodeToEmail(final String email) {
        return Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public final void subscribe(SingleEmitter<Object> emitter) {
                restService.restorePassword(mobileAppId, email).enqueue(newSingleCallback(emitter, "sendRecoveryPincode to email"));
            }
        });
    }

    /**
     * A missing token fails the Single before the request is sent.
     */
    public Single<MembershipsResponseData> getMemberships() {
        return Single.create(new SingleOnSubscribe<MembershipsResponseData>() {
            @Override
            public final void subscribe(SingleEmitter<MembershipsResponseData> emitter) {
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                restService.getMemberships(mobileAppId, token).enqueue(newSingleCallback(emitter, "getMemberships"));
            }
        });
    }

    /**
     * Calls the same DefaultImpls helper style as getProductDetails, passing restService first.
     * The trailing null, 8 and null are handed through unchanged.
     */
    public Single<CanPauseTripResponseData> sitCanPause(String tabletImei) {
        return Single.create(new SingleOnSubscribe<CanPauseTripResponseData>() {
            @Override
            public final void subscribe(SingleEmitter<CanPauseTripResponseData> emitter) {
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                ApiService.DefaultImpls.canPauseTrip(
                        restService,
                        tabletImei,
                        token,
                        mobileAppId,
                        null,
                        8,
                        null
                ).enqueue(newSingleCallback(emitter, "sendTabletCommand / sit can pause trip"));
            }
        });
    }

    /**
     * The token is optional here, with an empty string sent when absent. The result is a List of
     * Subscription, taken from the response data by the shared callback.
     */
    public Single<List<Subscription>> getPersonalizedSubscriptionPlans() {
        return Single.create(new SingleOnSubscribe<List<Subscription>>() {
            @Override
            public final void subscribe(SingleEmitter<List<Subscription>> emitter) {
                ApiService apiService = restService;
                String str = mobileAppId;
                String token = authRepository.getToken();
                if (token == null) {
                    token = "";
                }
                ApiService.DefaultImpls.getPersonalizedSubscriptions(
                        apiService,
                        str,
                        token,
                        null,
                        4,
                        null
                ).enqueue(newSingleCallback(emitter, "getPersonalizedSubscriptionPlans"));
            }
        });
    }

    /**
     * Mirrors sitCanPause with the canResumeTrip helper and the same trailing arguments.
     */
    public Single<CanResumeTripResponseData> sitCanResume(String tabletImei) {
        return Single.create(new SingleOnSubscribe<CanResumeTripResponseData>() {
            @Override
            public final void subscribe(SingleEmitter<CanResumeTripResponseData> emitter) {
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                ApiService.DefaultImpls.canResumeTrip(
                    restService,
                    tabletImei,
                    token,
                    mobileAppId,
                    null,
                    8,
                    null
                ).enqueue(newSingleCallback(emitter, "sendTabletCommand / sit can resume trip"));
            }
        });
    }

    /**
     * Backed by the getFreeProducts endpoint. The unwrapped data is cast to
     * PurchasedPackagesResponseData.
     */
    public Single<PurchasedPackagesResponseData> getPurchasedPackages() {
        return Single.create(new SingleOnSubscribe<PurchasedPackagesResponseData>() {
            @Override
            public final void subscribe(SingleEmitter<PurchasedPackagesResponseData> emitter) {
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                restService.getFreeProducts(mobileAppId, token).enqueue(newSingleCallback(emitter, "getPurchasedPackages"));
            }
        });
    }

    public Single<Boolean> registerFcmToken(final String fcmToken) {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public final void subscribe(SingleEmitter<Boolean> emitter) {
                ApiService apiService = restService;
                String str = fcmToken;
                String str2 = mobileAppId;
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                // BooleanResponseCallback replaces SingleRestCallback here. A failed status
                // therefore arrives as onSuccess(false) rather than an error, and neither codes
                // 804 and 850 nor connectivity checks are handled.
                apiService.registerFcmToken(str, str2, token).enqueue(new BooleanResponseCallback(emitter));
            }
        });
    }

    public Single<GetUserResponseData> getUser() {
        return Single.create(new SingleOnSubscribe<GetUserResponseData>() {
            @Override
            public final void subscribe(SingleEmitter<GetUserResponseData> emitter) {
                String token = authRepository.getToken();

                // The AppConfig flag is read on each subscription, so a changed setting applies to
                // the next getUser without rebuilding the client. An absent token becomes an empty
                // string.
                restService.getCurrentUser(
                        mobileAppId,
                        token == null ? "" : token,
                        config.isSystemMessageNotificationEnabled()
                ).enqueue(newSingleCallback(emitter, "getUser"));
            }
        });
    }

    /**
     * Both this method and validatePossiblePincode wrap the pincode in ValidatePincodeRequest, but
     * they call different endpoints: validateCurrentPincode here, validatePincode there.
     */
    public Single<Object> validateCurrentPincode(String pincode) {
        return Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public final void subscribe(SingleEmitter<Object> emitter) {
                ApiService apiService = restService;
                ValidatePincodeRequest request = new ValidatePincodeRequest(pincode);
                String str = mobileAppId;
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }
                apiService.validateCurrentPincode(request, str, token).enqueue(newSingleCallback(emitter, "validateCurrentPincode"));
            }
        });
    }

    /**
     * A missing token fails the Single before the request is sent. The codes come back as a List
     * of UserFeedbackCode.
     */
    public Single<List<UserFeedbackCode>> getUserFeedbackCodes() {
        return Single.create(new SingleOnSubscribe<List<UserFeedbackCode>>() {
            @Override
            public final void subscribe(SingleEmitter<List<UserFeedbackCode>> emitter) {
                ApiService apiService = restService;
                String str = mobileAppId;
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }
                apiService.getUserFeedbackCodes(
                        str,
                        token
                ).enqueue(newSingleCallback(emitter, "getUserFeedbackCodes"));
            }
        });
    }

    public Single<ValidateDiscountCodeResponseData> validateDiscountCode(final String code) {
        return Single.create(new SingleOnSubscribe<ValidateDiscountCodeResponseData>() {
            @Override
            public final void subscribe(SingleEmitter<ValidateDiscountCodeResponseData> emitter) {
                // A stored User and a token are both required. If either is missing, the Single
                // ends with NullPointerException. The request itself carries only the code,
                // mobileAppId and the token.
                User user = authRepository.getUser();
                if (user == null) {
                    throw new NullPointerException();
                }
                user.getUserName();

                ApiService apiService = restService;
                String str = code;
                String str2 = mobileAppId;
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                apiService.validateDiscountCode(
                        str,
                        str2,
                        token
                ).enqueue(newSingleCallback(emitter, "validateDiscountCode"));
            }
        });
    }

    /**
     * Uses the Observable callback, so one item is followed by completion. Nothing here clears the
     * Session, so removing the stored token is left to the caller.
     */
    public Observable<Object> logoutCall() {
        final Observable<Object> observable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public final void subscribe(ObservableEmitter<Object> emitter) {
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }

                restService.logout(
                        mobileAppId,
                        token
                ).enqueue(newObservableCallback(emitter, "logout"));
            }
        });

        return observable;
    }

    public Single<Object> validatePossiblePincode(final String pincode) {
        return Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public final void subscribe(SingleEmitter<Object> emitter) {
                ApiService apiService = restService;
                ValidatePincodeRequest request = new ValidatePincodeRequest(pincode);
                String str = mobileAppId;
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }
                apiService.validatePincode(request, str, token).enqueue(newSingleCallback(emitter, "validatePossiblePincode"));
            }
        });
    }

    /**
     * Sends only mobileAppId and the token, with no address in the call.
     */
    public Single<Object> validateEmail() {
        return Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public final void subscribe(SingleEmitter<Object> emitter) {
                ApiService apiService = restService;
                String str = mobileAppId;
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }
                apiService.validateEmail(str, token).enqueue(newSingleCallback(emitter, "validateEmail"));
            }
        });
    }

    /**
     * Takes no code; it calls the endpoint named validatePhone, unlike sendPhoneValidationCode above.
     */
    public Single<Object> requestPhoneValidation() {
        return Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public final void subscribe(SingleEmitter<Object> emitter) {
                ApiService apiService = restService;
                String str = mobileAppId;
                String token = authRepository.getToken();
                if (token == null) {
                    throw new NullPointerException();
                }
                // Unlike sendPhoneValidationCode, this passes no code, only mobileAppId and the
                // token.
                apiService.validatePhone(str, token).enqueue(newSingleCallback(emitter, "validatePhone"));
            }
        });
    }

    /**
     * R is the raw response type and E the emitted type, inferred from the emitter. The callback
     * casts the response data to E without a check, so E must agree with the data type ApiService
     * declares.
     */
    private <R extends BaseResponse, E> SingleRestCallback<R, E> newSingleCallback(SingleEmitter<E> emitter, String label) {
        return new SingleRestCallback<>(emitter, label, connectivityStateManager, invalidateTokenManager);
    }

    /**
     * The same wiring for Observable emitters. It is used by sendTabletCommandObservable and
     * logoutCall.
     */
    private <R extends BaseResponse, E> ObservableRestCallback<R, E> newObservableCallback(ObservableEmitter<E> emitter, String label) {
        return new ObservableRestCallback<>(emitter, label, connectivityStateManager, invalidateTokenManager);
    }

    /**
     * Adapts a Retrofit Callback to an ObservableEmitter. Success emits one item and then
     * onComplete. A missing body, a failed status or a transport failure emits onError.
     */
    public static final class ObservableRestCallback<R extends BaseResponse, E> implements Callback<R> {
        private final ObservableEmitter<E> emitter;
        private final String label;
        private final ConnectivityMonitor connectivityStateManager;
        private final LocalBroadcastSender invalidateTokenManager;
        private final Logger logger;

        public ObservableRestCallback(ObservableEmitter<E> emitter, String label, ConnectivityMonitor connectivityStateManager,
                                      LocalBroadcastSender invalidateTokenManager) {
            super();

            this.emitter = emitter;
            this.label = label;
            this.connectivityStateManager = connectivityStateManager;
            this.invalidateTokenManager = invalidateTokenManager;

            logger = LoggerFactory.Companion.getLogger(BikeRestClient.ObservableRestCallback.class);
        }

        /**
         * Only two codes lead to a broadcast: 804 to notifyInvalidToken and 850 to
         * notifyExpiredToken. Any other code sends nothing.
         */
        private void handleErrorCode(int errorCode) {
            switch(errorCode) {
                case 804:
                    invalidateTokenManager.notifyInvalidToken();
                    break;
                case 850:
                    invalidateTokenManager.notifyExpiredToken();
                    break;
            }

        }

        /**
         * Retrofit calls this for transport problems such as timeouts and for exceptions while
         * converting the response. A malformed JSON body therefore lands here too and still
         * triggers a connectivity check.
         */
        public void onFailure(Call<R> call, Throwable throwable) {
            // Runs before the disposal check, so connectivity is re-evaluated even when nobody is
            // listening.
            connectivityStateManager.checkConnectivity();

            if (throwable != null) {
                logger.error("{} - failure", throwable, new Object[] {label});
            } else {
                logger.warn("{} - failure", label);
            }

            // After disposal, RxJava 2 would pass a further onError to RxJavaPlugins.onError as
            // undeliverable. The error is dropped instead, having already been logged above.
            if (emitter.isDisposed()) {
                return;
            }

            if (throwable != null) {
                emitter.onError(throwable);
            } else {
                // The fallback keeps the error passed to onError non-null even when Retrofit
                // supplied no throwable.
                emitter.onError(new RuntimeException("Unexpected failure"));
            }
        }

        @Override
        public void onResponse(Call<R> call, Response<R> response) {
            logger.debug("{} - success", label);

            // response.body() is null for non-2xx statuses, so a 500 reply, for example, is
            // reported as Body is null and its error body is never read.
            R body = response != null ? response.body() : null;

            if (body == null) {
                logger.debug("RestCallback. error. body == null");

                if (!emitter.isDisposed()) {
                    emitter.onError(new RuntimeException("Body is null"));
                }
            } else {
                if (body.isSuccess()) {
                    // Data is unwrapped only from a BaseDataResponse with non-null data. Any other
                    // successful body, including a plain BaseResponse, emits a placeholder Object,
                    // whereas SingleRestCallback passes a plain BaseResponse through.
                    if (body instanceof BaseDataResponse && ((BaseDataResponse) body).getData() != null) {
                        emitter.onNext((E) ((BaseDataResponse) body).getData());
                    } else {
                        emitter.onNext((E) new Object());
                    }

                    // Completion follows the single item, so each call acts as a one-shot result.
                    emitter.onComplete();
                } else {
                    if (!emitter.isDisposed()) {
                        // The exception carries the server's status object, so subscribers can
                        // read the error code themselves.
                        emitter.onError(new ResponseStatusException(body.getResponseStatus()));
                    }

                    // Runs after onError and whether or not the emitter is disposed, so a token
                    // problem is broadcast even when the caller is gone. With code 850, for
                    // example, the subscriber fails first and then notifyExpiredToken fires.
                    handleErrorCode(body.getResponseStatus().getErrorCode());
                }
            }
        }
    }

    /**
     * The Single counterpart used by most methods of BikeRestClient. A Single allows one terminal
     * event, matching one HTTP call.
     */
    public static final class SingleRestCallback<R extends BaseResponse, E> implements Callback<R> {
        private final SingleEmitter<E> emitter;
        private final String label;
        private final ConnectivityMonitor connectivityStateManager;
        private final LocalBroadcastSender invalidateTokenManager;
        private final Logger logger;

        public SingleRestCallback(SingleEmitter<E> emitter, String label, ConnectivityMonitor connectivityStateManager,
                                  LocalBroadcastSender invalidateTokenManager) {
            super();

            this.emitter = emitter;
            this.label = label;
            this.connectivityStateManager = connectivityStateManager;
            this.invalidateTokenManager = invalidateTokenManager;

            logger = LoggerFactory.Companion.getLogger(BikeRestClient.ObservableRestCallback.class);
        }

        /**
         * The same two-code mapping as ObservableRestCallback.handleErrorCode. Codes added to one
         * should be added to the other.
         */
        private void handleErrorCode(int errorCode) {
            switch(errorCode) {
                case 804:
                    invalidateTokenManager.notifyInvalidToken();
                    break;
                case 850:
                    invalidateTokenManager.notifyExpiredToken();
                    break;

            }

        }

        @Override
        public void onFailure(Call<R> call, Throwable throwable) {
            // Handles transport and conversion failures exactly as the Observable variant does: a
            // connectivity check, a log line, then onError unless disposed.
            connectivityStateManager.checkConnectivity();

            if (throwable != null) {
                logger.error("{} - failure", throwable, new Object[]{label});
            } else {
                logger.warn("{} - failure", label);
            }

            // Skipping onError after disposal prevents RxJava 2 from reporting it as
            // undeliverable.
            if (emitter.isDisposed()) {
                return;
            }

            if (throwable != null) {
                emitter.onError(throwable);
            } else {
                emitter.onError(new RuntimeException("Unexpected failure"));
            }
        }

        @Override
        public void onResponse(Call<R> call, Response<R> response) {
            logger.debug("{} - success", label);

            // A null response or a null body, including every non-2xx reply, takes the Body is
            // null branch.
            R body = response != null ? response.body() : null;

            if (body == null) {
                logger.debug("SingleRestCallback. error. body == null");

                if (!emitter.isDisposed()) {
                    emitter.onError(new RuntimeException("Body is null"));
                }
            } else if (body.isSuccess()) {
                // A successful body yields one of three values: the data of a BaseDataResponse, a
                // placeholder Object when that data is null, or the BaseResponse itself. A caller
                // typed Single<Object>, such as changeEmail's, receives whichever applies.
                if (body instanceof BaseDataResponse) {
                    BaseDataResponse dataBody = (BaseDataResponse) body;
                    if (dataBody.getData() != null) {
                        emitter.onSuccess((E) dataBody.getData());
                    } else {
                        // The placeholder keeps onSuccess non-null, because RxJava 2 turns a null
                        // success value into a NullPointerException error.
                        emitter.onSuccess((E) new Object());
                    }
                } else if (body instanceof BaseResponse) {
                    emitter.onSuccess((E) body);
                } else {
                    emitter.onSuccess((E) new Object());
                }
            } else {
                // Built once and used twice: logged at debug level with an empty message, then
                // delivered to the subscriber.
                ResponseStatusException exception = new ResponseStatusException(body.getResponseStatus());
                logger.debug("", exception);

                if (!emitter.isDisposed()) {
                    emitter.onError(exception);
                }

                // The broadcast comes after the subscriber's error and runs even if the emitter
                // was disposed, so codes 804 and 850 are always reported.
                handleErrorCode(body.getResponseStatus().getErrorCode());
            }
        }
    }
}
