package stubserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import dk.privifen.common.model.rest.data.SignUpResponseData;
import dk.privifen.common.model.rest.data.TripDetailsResponseData;
import dk.privifen.common.model.rest.data.enclosed.BookingItem;
import dk.privifen.common.model.rest.data.enclosed.SingleTripDetailsInTripList;
import dk.privifen.common.model.rest.request.CreateBookingRequest;
import dk.privifen.common.model.rest.request.LoginRequest;
import dk.privifen.common.model.rest.request.SignUpRequest;
import dk.privifen.common.model.rest.request.SitCommandRequest;
import dk.privifen.common.model.rest.response.BaseDataResponse;
import dk.privifen.common.model.rest.response.BaseResponse;
import dk.privifen.common.model.rest.response.CanReturnBikeResponse;
import dk.privifen.common.model.rest.response.CommandResponse;
import dk.privifen.common.model.rest.response.LoginResponse;
import dk.privifen.common.model.rest.response.ReservationListResponse;
import dk.privifen.common.model.rest.response.TripsListResponse;
import dk.privifen.common.model.rest.response.UserResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Drives a rider's flow against the stub server (stubs/java/stubserver) over HTTP, reading and
 * writing the app's own request and response classes with the app's Gson naming
 * (UPPER_CAMEL_CASE, as BikeRestClient). BikeRestClient and ApiService don't compile yet, so the
 * calls are made here with HttpURLConnection on the paths, methods and query parameters ApiService
 * declares; once BikeRestClient compiles this can go through it instead.
 */
public class StubServerFlowTest {

    private static final String APP_ID = "YOUR_CLIENT_ID";
    private static final String BIKE_IMEI = "356938035643801";
    private static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

    private StubServer server;

    @Before
    public void startServer() throws IOException {
        server = StubServer.start(0, Paths.get("stubs/data/seed.json"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signUpLogInBookCancelAndRide() throws Exception {
        // Sign up, then log in with that pincode, then with another one
        SignUpRequest signUp = new SignUpRequest("Tess", "Rider", "tess", "tess@example.com", "tess@example.com",
                "55512345", "+45", "2468", "2468", false, true, 1, 0, false);
        BaseDataResponse<SignUpResponseData> signedUp = call("POST", "users?AppId=" + APP_ID, signUp,
                new TypeToken<BaseDataResponse<SignUpResponseData>>() { }.getType());
        assertTrue(signedUp.isSuccess());
        long userId = signedUp.getData().getUser().getUserId();

        LoginResponse login = call("POST", "auth?AppId=" + APP_ID, new LoginRequest("tess", "2468"), LoginResponse.class);
        assertTrue(login.isSuccess());
        assertEquals(userId, login.getData().getUser().getUserId());
        String auth = "AppId=" + APP_ID + "&AccessToken=" + login.getData().getAccessToken().getToken();

        LoginResponse wrong = call("POST", "auth?AppId=" + APP_ID, new LoginRequest("tess", "1357"), LoginResponse.class);
        assertFalse(wrong.isSuccess());
        assertEquals(800, wrong.getResponseStatus().getErrorCode());

        // Book at station 2; the booking is listed until it is cancelled
        BaseResponse booked = call("POST", "bookings/mobile?" + auth, new CreateBookingRequest(2), BaseResponse.class);
        assertTrue(booked.isSuccess());
        List<BookingItem> bookings = call("GET", "bookings/?" + auth, null, ReservationListResponse.class).getData().getList();
        assertEquals(1, bookings.size());
        assertEquals(2, bookings.get(0).getDockingStation().getDockingStationId());
        assertEquals("Active", bookings.get(0).getStatus());
        int bookingId = bookings.get(0).getBookingId();
        assertTrue(call("POST", "bookings/cancel/" + bookingId + "?" + auth, null, BaseResponse.class).isSuccess());
        assertTrue(call("GET", "bookings/?" + auth, null, ReservationListResponse.class).getData().getList().isEmpty());
        assertEquals(1405, call("POST", "bookings/cancel/" + bookingId + "?" + auth, null, BaseResponse.class)
                .getResponseStatus().getErrorCode());

        // Start a trip with a bike of station 1; it is the user's active trip
        CommandResponse started = call("POST", "trips/sit/quick-start/" + BIKE_IMEI
                + "?latitude=55.6726&longitude=12.5646&appVersion=63.39.2&" + auth, null, CommandResponse.class);
        assertTrue(started.isSuccess());
        assertTrue(started.getData().isValid());
        int tripId = started.getData().getTripId();
        assertEquals(Long.valueOf(tripId), call("GET", "users/current?IncludeUserAppSettings=false&" + auth, null,
                UserResponse.class).getData().getActiveTripId());

        // 40 minutes pass; pause, resume, and return the bike where it stands
        call("POST", "admin/clock?advanceSeconds=2400", null, Object.class);
        assertTrue(call("POST", "trips/sit/pause/" + BIKE_IMEI + "?" + auth, null, CommandResponse.class).isSuccess());
        assertTrue(call("POST", "trips/sit/resume/" + BIKE_IMEI + "?" + auth, null, CommandResponse.class).isSuccess());
        CanReturnBikeResponse canReturn = call("POST", "trips/sit/quick-can-return/" + BIKE_IMEI + "?" + auth,
                new SitCommandRequest(""), CanReturnBikeResponse.class);
        assertTrue(canReturn.getData().getCanReturnBike());
        CommandResponse ended = call("POST", "trips/sit/quick-return/" + BIKE_IMEI + "?" + auth, null, CommandResponse.class);
        assertTrue(ended.isSuccess());
        assertEquals(Integer.valueOf(tripId), ended.getData().getTripId());

        // The ended trip: 40 started minutes and a bit, priced by plan 1 (30 free, then 12 per 30)
        BaseDataResponse<TripDetailsResponseData> details = call("GET", "trips/details?TripId=" + tripId + "&" + auth, null,
                new TypeToken<BaseDataResponse<TripDetailsResponseData>>() { }.getType());
        assertTrue(details.isSuccess());
        TripDetailsResponseData trip = details.getData();
        assertFalse(trip.getEndDate().isEmpty());
        long minutes = (parse(trip.getEndDate()) - parse(trip.getStartDate())) / 60_000;
        assertEquals(40, minutes);
        assertEquals(12.0, trip.getTripCost(), 0.001);
        assertEquals(1, trip.getEndDockingStation().getDockingStationId());

        List<SingleTripDetailsInTripList> trips = call("GET", "trips?Page=0&" + auth, null, TripsListResponse.class).getData().getList();
        assertEquals(1, trips.size());
        assertEquals(tripId, trips.get(0).getTripId());
        assertEquals(12.0, trips.get(0).getTripCost(), 0.001);
        assertNotNull(call("GET", "users/current?IncludeUserAppSettings=false&" + auth, null, UserResponse.class).getData());
        assertEquals(null, call("GET", "users/current?IncludeUserAppSettings=false&" + auth, null, UserResponse.class)
                .getData().getActiveTripId());
    }

    private static long parse(String serverDate) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(serverDate).getTime();
    }

    private <T> T call(String method, String path, Object body, Class<T> type) throws IOException {
        return call(method, path, body, (Type) type);
    }

    private <T> T call(String method, String path, Object body, Type type) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        if ("POST".equals(method)) {
            byte[] bytes = body == null ? new byte[0] : GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(bytes);
            }
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return GSON.fromJson(out.toString("UTF-8"), type);
        }
    }
}
