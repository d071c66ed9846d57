/*
 * Stand-in for the Firestore collections the app listens to (repository/DockStationRepository,
 * repository/BikeRepository), read by the Firestore client stand-in in
 * stubs/java/com/google/firebase/firestore (its setting privifen.firestore.url points here):
 *
 *   GET /firestore/{collection}[?Field=value[&Field2=value2...]]
 *
 * answers a JSON array of the documents whose fields equal every given value (numbers compare by
 * value, so DockingStationId=3 matches 3; text and booleans by their text), each document an
 * object of its fields plus "id". Collections:
 *   docking-stations  fields of DockStationFirestore: Location (a GeoPoint, written as
 *                     {"latitude": .., "longitude": ..}), DockingStationId, AvailableBikes,
 *                     AmountOfBookings, Country, City, Street, StreetBuildingIdentifier, Name,
 *                     FreeDocks, IsActive
 *   bikes             fields of BikeFirestore: BikeId, VisualId, DockingStationId,
 *                     DockingPointId, BatteryRemainingCapacity (hundredths of a percent),
 *                     TabletImei, Version, UserId, IsAvaliable (sic, as the app spells it)
 * Each document is computed from the stub server's state when asked, so bookings, trips and
 * returns show at once; a client that polls tells changes by comparing documents.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

final class FirestoreApi {

    private final StubState state;

    FirestoreApi(StubState state) {
        this.state = state;
    }

    void handle(Exchange ex) throws IOException {
        if (!"GET".equals(ex.method) || ex.segments.size() != 2) {
            StubServer.sendJson(ex.http, 404, "{\"error\":\"Use GET /firestore/{collection}?Field=value\"}");
            return;
        }
        String collection = ex.segments.get(1);
        JsonArray docs = new JsonArray();
        if ("docking-stations".equals(collection)) {
            for (StubState.Station s : state.stations.values()) add(docs, String.valueOf(s.id), station(s), ex);
        } else if ("bikes".equals(collection)) {
            for (StubState.Bike b : state.bikes.values()) add(docs, String.valueOf(b.id), bike(b), ex);
        } else {
            StubServer.sendJson(ex.http, 404, "{\"error\":\"No collection " + collection.replace("\"", "") + "\"}");
            return;
        }
        StubServer.sendJson(ex.http, 200, StubServer.PLAIN_GSON.toJson(docs));
    }

    private JsonObject station(StubState.Station s) {
        JsonObject location = new JsonObject();
        location.addProperty("latitude", s.latitude);
        location.addProperty("longitude", s.longitude);
        JsonObject d = new JsonObject();
        d.add("Location", location);
        d.addProperty("DockingStationId", s.id);
        int bookings = state.activeBookings(s.id, -1);
        d.addProperty("AvailableBikes", Math.max(0, state.availableBikes(s.id) - bookings));
        d.addProperty("AmountOfBookings", bookings);
        d.addProperty("Country", s.country);
        d.addProperty("City", s.city);
        d.addProperty("Street", s.street);
        d.addProperty("StreetBuildingIdentifier", s.streetBuildingIdentifier);
        d.addProperty("Name", s.name);
        d.addProperty("FreeDocks", s.installedPoints - state.bikesAt(s.id).size());
        d.addProperty("IsActive", s.isActive);
        return d;
    }

    private JsonObject bike(StubState.Bike b) {
        JsonObject d = new JsonObject();
        d.addProperty("BikeId", b.id);
        d.addProperty("VisualId", b.visualId);
        d.addProperty("DockingStationId", b.stationId);
        d.addProperty("DockingPointId", b.dockingPointId);
        d.addProperty("BatteryRemainingCapacity", state.batteryNow(b));
        d.addProperty("TabletImei", b.tabletImei);
        d.addProperty("Version", b.version);
        d.addProperty("UserId", b.userId);
        d.addProperty("IsAvaliable", state.rideable(b));
        return d;
    }

    private static void add(JsonArray docs, String id, JsonObject data, Exchange ex) {
        for (Map.Entry<String, List<String>> filter : ex.query.entrySet()) {
            JsonElement value = data.get(filter.getKey());
            for (String wanted : filter.getValue()) {
                if (!equal(value, wanted)) return;
            }
        }
        data.addProperty("id", id);
        docs.add(data);
    }

    private static boolean equal(JsonElement value, String wanted) {
        if (value == null || !value.isJsonPrimitive()) return false;
        JsonPrimitive p = value.getAsJsonPrimitive();
        if (p.isNumber()) {
            try {
                return new BigDecimal(p.getAsString()).compareTo(new BigDecimal(wanted.trim())) == 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return p.getAsString().equals(wanted);
    }
}
