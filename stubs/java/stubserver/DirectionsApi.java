/*
 * Stand-in for Google Directions (rest/GoogleDirectionsService.java, normally at
 * https://maps.googleapis.com/): GET /maps/api/directions/json?origin=lat,lng&destination=lat,lng
 * &key=K&mode=walking answers one route of one leg along the straight line between the two
 * points, its distance and duration computed from the coordinates and the mode's speed, and its
 * points in Google's encoded polyline format. Written with the app's GoogleMapDirectionResponse
 * classes and a default Gson, as MapsDirectionsClient reads it.
 */
package stubserver;

import com.google.gson.JsonObject;

import dk.privifen.common.model.google.response.GoogleMapDirectionResponse;
import dk.privifen.common.model.google.response.enclosed.map.Distance;
import dk.privifen.common.model.google.response.enclosed.map.Duration;
import dk.privifen.common.model.google.response.enclosed.map.Legs;
import dk.privifen.common.model.google.response.enclosed.map.Polyline;
import dk.privifen.common.model.google.response.enclosed.map.Routs;
import dk.privifen.common.model.google.response.enclosed.map.Steps;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DirectionsApi {

    /** Meters per second of each travel mode Google knows. */
    private static final Map<String, Double> SPEEDS = new LinkedHashMap<>();

    static {
        SPEEDS.put("walking", 1.4);
        SPEEDS.put("bicycling", 4.2);
        SPEEDS.put("transit", 8.3);
        SPEEDS.put("driving", 11.1);
    }

    /** Points of the drawn line are at most this many meters apart. */
    private static final double POINT_SPACING = 25;

    void handle(Exchange ex) throws IOException {
        if (!"GET".equals(ex.method) || !ex.matches("maps/api/directions/json")) {
            StubServer.sendJson(ex.http, 404, error("INVALID_REQUEST", "No such Directions route: /" + ex.path()));
            return;
        }
        String key = ex.param("key");
        String mode = ex.param("mode") == null ? "driving" : ex.param("mode").toLowerCase(Locale.ROOT);
        double[] from = parse(ex.param("origin"));
        double[] to = parse(ex.param("destination"));
        String json;
        if (key == null || key.trim().isEmpty()) {
            json = error("REQUEST_DENIED", "You must use an API key to authenticate each request.");
        } else if (ex.param("origin") == null || ex.param("destination") == null || !SPEEDS.containsKey(mode)) {
            json = error("INVALID_REQUEST", "origin, destination and a known mode are required");
        } else if (from == null || to == null) {
            json = error("NOT_FOUND", "origin and destination must be latitude,longitude pairs");
        } else {
            json = StubServer.PLAIN_GSON.toJson(route(from, to, SPEEDS.get(mode)));
        }
        StubServer.sendJson(ex.http, 200, json);
    }

    static GoogleMapDirectionResponse route(double[] from, double[] to, double speed) {
        double meters = StubState.distanceMeters(from[0], from[1], to[0], to[1]);
        int seconds = (int) Math.round(meters / speed);
        int segments = Math.max(1, (int) Math.ceil(meters / POINT_SPACING));
        List<double[]> points = new ArrayList<>();
        for (int i = 0; i <= segments; i++) {
            double f = (double) i / segments;
            points.add(new double[]{from[0] + (to[0] - from[0]) * f, from[1] + (to[1] - from[1]) * f});
        }
        Legs leg = new Legs(new Distance(distanceText(meters), (int) Math.round(meters)),
                new Duration(durationText(seconds), seconds),
                Collections.singletonList(new Steps(new Polyline(encode(points)))));
        return new GoogleMapDirectionResponse("OK", Collections.singletonList(new Routs(Collections.singletonList(leg))));
    }

    private static String error(String status, String message) {
        JsonObject o = StubServer.PLAIN_GSON.toJsonTree(new GoogleMapDirectionResponse(status, new ArrayList<>())).getAsJsonObject();
        o.addProperty("error_message", message);
        return StubServer.PLAIN_GSON.toJson(o);
    }

    /** "55.6761,12.5683" as {lat, lng}; null if it is not a valid pair. */
    static double[] parse(String s) {
        if (s == null) return null;
        String[] parts = s.split(",");
        if (parts.length != 2) return null;
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            if (Math.abs(lat) > 90 || Math.abs(lng) > 180) return null;
            return new double[]{lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String distanceText(double meters) {
        if (meters < 1000) return Math.round(meters) + " m";
        return meters < 10_000 ? String.format(Locale.ROOT, "%.1f km", meters / 1000) : Math.round(meters / 1000) + " km";
    }

    static String durationText(int seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        if (minutes < 60) return minutes + (minutes == 1 ? " min" : " mins");
        long hours = minutes / 60, rest = minutes % 60;
        String h = hours + (hours == 1 ? " hour" : " hours");
        return rest == 0 ? h : h + " " + rest + (rest == 1 ? " min" : " mins");
    }

    /**
     * Google's encoded polyline: each coordinate in units of 1e-5 degrees, as the difference from
     * the previous point, zigzag-signed, cut into 5-bit groups from the lowest, each group but the
     * last or'ed with 0x20, then 63 added to make it printable.
     */
    static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long delta, StringBuilder sb) {
        long v = delta < 0 ? ~(delta << 1) : delta << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }
}
