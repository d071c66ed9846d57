/*
 * Stand-in for what the real Privifen backend's operators and the bikes themselves do to its
 * state, as test controls of the stub server (127.0.0.1 only, like the whole server):
 *
 *   POST /admin/ping     body {"MaintenanceMode": "true", "MobileMaintenanceMode": "true",
 *                        "AndroidVersion": "..", "TargetAndroidAppId": ".."} (any of them):
 *                        changes what GET ping answers; answers the ping values. The system
 *                        property privifen.stub.maintenance=true|false overrides both modes.
 *   POST /admin/clock?advanceSeconds=N      lets N seconds pass for bookings, trips and tokens
 *   POST /admin/bikes/{imei}/location?latitude=..&longitude=..
 *                        the bike reports its position (a trip records it as a point)
 *   POST /admin/bikes/{imei}/dock           the rider pushes the bike on a trip into a free dock of the
 *                        station where it stands: the trip ends there and the bike pushes its status
 *   GET  /admin/users/{userName}            the user's state, including a pending SMS code, its app
 *                        settings, its active bookings (count and station ids), its active trip and
 *                        the products it was billed for
 *   GET  /admin/reports                     {"Reports": [...]}, every report received, with its body
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

final class AdminApi {

    private final StubState state;
    private final BackendApi backend;

    AdminApi(StubState state, BackendApi backend) {
        this.state = state;
        this.backend = backend;
    }

    void handle(Exchange ex) throws IOException {
        JsonObject reply;
        try {
            reply = dispatch(ex);
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e.getMessage()));
            StubServer.sendJson(ex.http, 400, StubServer.PLAIN_GSON.toJson(error));
            return;
        }
        if (reply == null) {
            StubServer.sendJson(ex.http, 404, "{\"error\":\"No admin route " + ex.method + " /" + ex.path().replace("\"", "") + "\"}");
        } else {
            StubServer.sendJson(ex.http, 200, StubServer.PLAIN_GSON.toJson(reply));
        }
    }

    private JsonObject dispatch(Exchange ex) {
        if ("POST".equals(ex.method) && ex.matches("admin/ping")) {
            JsonObject body = ex.body.length == 0 ? new JsonObject() : JsonParser.parseString(ex.bodyText()).getAsJsonObject();
            if (body.has("MaintenanceMode")) state.maintenanceMode = body.get("MaintenanceMode").getAsString();
            if (body.has("MobileMaintenanceMode")) state.mobileMaintenanceMode = body.get("MobileMaintenanceMode").getAsString();
            if (body.has("AndroidVersion")) state.androidVersion = body.get("AndroidVersion").getAsString();
            if (body.has("TargetAndroidAppId")) state.targetAndroidAppId = body.get("TargetAndroidAppId").getAsString();
            JsonObject o = new JsonObject();
            o.addProperty("MaintenanceMode", state.maintenanceMode);
            o.addProperty("MobileMaintenanceMode", state.mobileMaintenanceMode);
            o.addProperty("AndroidVersion", state.androidVersion);
            o.addProperty("TargetAndroidAppId", state.targetAndroidAppId);
            return o;
        }
        if ("POST".equals(ex.method) && ex.matches("admin/clock")) {
            String seconds = ex.param("advanceSeconds");
            state.clockOffsetMs += Long.parseLong(seconds == null ? "0" : seconds.trim()) * 1000;
            JsonObject o = new JsonObject();
            o.addProperty("now", state.nowText());
            o.addProperty("offsetSeconds", state.clockOffsetMs / 1000);
            return o;
        }
        if ("POST".equals(ex.method) && ex.matches("admin/bikes/{imei}/location")) {
            StubState.Bike b = state.bikeByImei(ex.pathParam("imei"));
            if (b == null) throw new IllegalArgumentException("Unknown bike " + ex.pathParam("imei"));
            StubState.Trip t = state.activeTripOfBike(b.id);
            if (t == null) throw new IllegalArgumentException("Bike " + b.visualId + " is docked; it moves only on a trip");
            b.latitude = Double.parseDouble(ex.param("latitude"));
            b.longitude = Double.parseDouble(ex.param("longitude"));
            t.points.add(new double[]{b.latitude, b.longitude});
            JsonObject o = new JsonObject();
            o.addProperty("TripId", t.id);
            o.addProperty("Points", t.points.size());
            o.addProperty("DistanceInMeters", state.tripDistance(t));
            return o;
        }
        if ("POST".equals(ex.method) && ex.matches("admin/bikes/{imei}/dock")) {
            StubState.Bike b = state.bikeByImei(ex.pathParam("imei"));
            if (b == null) throw new IllegalArgumentException("Unknown bike " + ex.pathParam("imei"));
            return backend.dock(b);
        }
        if ("GET".equals(ex.method) && ex.matches("admin/users/{userName}")) {
            StubState.User u = state.findByIdentity(ex.pathParam("userName"));
            if (u == null) throw new IllegalArgumentException("Unknown user " + ex.pathParam("userName"));
            JsonObject o = new JsonObject();
            o.addProperty("UserId", u.id);
            o.addProperty("UserName", u.userName);
            o.addProperty("Email", u.email);
            o.addProperty("Status", u.status);
            o.addProperty("SubscriptionId", u.subscriptionId);
            o.addProperty("PhoneCode", u.phoneCode);
            o.addProperty("EmailValidated", u.emailValidated);
            o.addProperty("PhoneValidated", u.phoneValidated);
            o.addProperty("TermsAccepted", u.termsAccepted);
            o.addProperty("FcmToken", u.fcmToken);
            o.addProperty("Cards", u.cards.size());
            o.addProperty("WarningPushNotification", u.warningPush);
            o.addProperty("ErrorPushNotification", u.errorPush);
            o.addProperty("ActiveTripId", state.activeTripOf(u.id) == null ? null : state.activeTripOf(u.id).id);
            o.addProperty("Sessions", state.sessions.values().stream().filter(s -> s.userId == u.id).count());
            o.addProperty("ActiveBookings", state.bookings.values().stream().filter(b -> b.userId == u.id && "Active".equals(b.status)).count());
            o.addProperty("BookedStationIds", state.bookings.values().stream().filter(b -> b.userId == u.id && "Active".equals(b.status))
                    .map(b -> String.valueOf(b.stationId)).collect(java.util.stream.Collectors.joining(",")));
            o.addProperty("OrderedProducts", state.orders.values().stream().filter(r -> r.userId == u.id)
                    .map(r -> r.productName).collect(java.util.stream.Collectors.joining(",")));
            return o;
        }
        if ("GET".equals(ex.method) && ex.matches("admin/reports")) {
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            for (StubState.ReportEntry r : state.reports.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("Id", r.id);
                o.addProperty("UserId", r.userId);
                o.addProperty("ReportType", r.type);
                o.addProperty("Status", r.status);
                o.addProperty("BikeId", r.bikeId);
                o.add("Body", r.body);
                list.add(o);
            }
            JsonObject all = new JsonObject();
            all.add("Reports", list);
            return all;
        }
        return null;
    }
}
