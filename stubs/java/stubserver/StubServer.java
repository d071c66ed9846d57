/*
 * Stand-in for the servers the Privifen app talks to, which can't be had here: its backend REST
 * API (rest/ApiService, at https://api.example/), Google Directions (rest/GoogleDirectionsService,
 * at https://maps.googleapis.com/), the upload storage (rest/UploadService, at
 * https://storage.uploads.example/) and the Firestore collections the app listens to. One JDK
 * HttpServer on 127.0.0.1 serves all four from the root, since their paths do not overlap (the API
 * also under /api/); point the app at it with the system properties privifen.api.url (e.g.
 * http://127.0.0.1:8089/api/), privifen.upload.url and privifen.directions.url (e.g.
 * http://127.0.0.1:8089/).
 *
 * State lives in memory (StubState), seeded from stubs/data/seed.json (or the file named by
 * privifen.stub.data); every answer is computed from the request and that state.
 *
 * Start: mvn -B -q compile exec:java  (main class stubserver.StubServer; port from the first
 * argument or privifen.stub.port, default 8089; 0 picks a free port). It prints its port.
 *
 * Routes:
 *   the 64 endpoints of ApiService                  BackendApi (JSON in UPPER_CAMEL_CASE, as the
 *                                                   app's Gson; always HTTP 200, IsSuccess and
 *                                                   ResponseStatus.ErrorCode tell the outcome)
 *   GET  /maps/api/directions/json?origin=lat,lng&destination=lat,lng&key=K&mode=walking
 *                                                   DirectionsApi (Google's JSON, encoded polyline)
 *   POST /files?fileName=&fileVersion=&useBuffer=   UploadApi: multipart, answers {"FilePath":...}
 *   GET  /files/{id}/{name}                         UploadApi: the stored file
 *   GET  /firestore/{collection}?Field=value...     FirestoreApi: "docking-stations" and "bikes",
 *                                                   filtered by equal field values
 *   GET|POST /cards/attach?key=                     the card web page of credit-cards/connect and
 *                                                   payment-orders/create-url; ends at
 *                                                   /tablet/success or /tablet/error
 *   GET  /fcm?token=                                the FCM messages due for the device with
 *                                                   that token and for topics, taken off the
 *                                                   queue: [{"from", "data", "notification"}]
 *   GET  /email/confirm?key=                        the e-mail confirmation link
 *   GET  /pdf/invoice-{orderId}.pdf                 an order's invoice
 *   /admin/...                                      test controls, see AdminApi
 *
 * Error codes (ResponseStatus.ErrorCode): 800 wrong credentials, 801 unknown AppId, 804 invalid
 * token, 810 too many wrong pincodes (token revoked, new pincode sent), 850 expired token, 1001
 * field validation (Errors lists the fields), 1017 subscription expired, 1039 unpaid bills, 1052
 * binding period, 1068 wrong pincode, 1070 wrong validation code, 1116 already on a trip, 1201
 * invalid discount code, 1202 code already used, 1301 unknown plan or package, 1401 unknown
 * station, 1402 already booked, 1403 no bike available, 1404 unknown bike, 1405 booking can't be
 * cancelled, 1406 booking not found, 1501 unknown payment order, 1507 no credit card, 1515 unpaid
 * invoices, 1601 unknown tablet command, 2401 no trip with that bike, 2402 trip not paused, 2403
 * not at a station, 2404 trip not found, 2907 battery too low, 2915 user too far from the bike.
 */
package stubserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import dk.privifen.common.model.rest.response.BaseResponse;
import dk.privifen.common.model.rest.response.ResponseStatus;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;

public final class StubServer {

    /** The app's Gson for its backend and uploads (BikeRestClient, ImageUploader). */
    static final Gson API_GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
            .disableHtmlEscaping().create();
    /** MapsDirectionsClient's Gson: default naming, Google's own keys. */
    static final Gson PLAIN_GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    final StubState state;
    private final BackendApi backend;
    private final DirectionsApi directions = new DirectionsApi();
    private final UploadApi uploads;
    private final FirestoreApi firestore;
    private final PagesApi pages;
    private final AdminApi admin;

    private StubServer(HttpServer http, StubState state, Path uploadDir) {
        this.http = http;
        this.state = state;
        this.backend = new BackendApi(state);
        this.uploads = new UploadApi(uploadDir);
        this.firestore = new FirestoreApi(state);
        this.pages = new PagesApi(state);
        this.admin = new AdminApi(state, backend);
    }

    /**
     * Starts a server on 127.0.0.1:port (0 for a free port) with the state seeded from seedFile;
     * uploads go to a new temporary folder unless privifen.stub.uploadDir names one.
     */
    public static StubServer start(int port, Path seedFile) throws IOException {
        StubState state = StubState.load(seedFile, API_GSON);
        String dir = System.getProperty("privifen.stub.uploadDir");
        Path uploadDir = dir != null ? Paths.get(dir) : java.nio.file.Files.createTempDirectory("privifen-uploads");
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer server = new StubServer(http, state, uploadDir);
        // No executor: one thread handles the requests one after the other, so the state needs
        // no locking.
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public static StubServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("privifen.stub.data", "stubs/data/seed.json")));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The root URL to give the three privifen.*.url settings. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("privifen.stub.port", 8089);
        StubServer server = start(port);
        System.out.println("Privifen stub server (stand-in backend, Directions, uploads, Firestore) on port "
                + server.port() + ": " + server.url());
        System.out.println("Point the app at it with -Dprivifen.api.url=" + server.url() + "api/"
                + " -Dprivifen.upload.url=" + server.url() + " -Dprivifen.directions.url=" + server.url());
        System.out.flush();
        Thread.currentThread().join();
    }

    private void handle(HttpExchange http) throws IOException {
        try {
            Exchange ex = new Exchange(http);
            String first = ex.segments.isEmpty() ? "" : ex.segments.get(0);
            switch (first) {
                case "firestore":
                    firestore.handle(ex);
                    break;
                case "maps":
                    directions.handle(ex);
                    break;
                case "files":
                    uploads.handle(ex);
                    break;
                case "tablet":
                    // tablet/success and tablet/error are pages; tablet/commands/... is the API
                    if (ex.segments.size() == 2 && !"commands".equals(ex.segments.get(1))) {
                        pages.handle(ex);
                    } else {
                        backend.handle(ex);
                    }
                    break;
                case "cards":
                case "email":
                case "pdf":
                    pages.handle(ex);
                    break;
                case "admin":
                    admin.handle(ex);
                    break;
                case "fcm":
                    fcm(ex);
                    break;
                default:
                    backend.handle(ex);
                    break;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            BaseResponse body = new BaseResponse(false, 500,
                    new ResponseStatus(true, 500, String.valueOf(e), new ArrayList<>()));
            try {
                sendJson(http, 500, API_GSON.toJson(body));
            } catch (IOException | RuntimeException ignored) {
                // the reply had begun already; closing the exchange below ends it
            }
        } finally {
            http.close();
        }
    }

    /** GET /fcm?token=T: the due messages to topics and to token T, taken off the queue. */
    private void fcm(Exchange ex) throws IOException {
        state.expireBookings();
        JsonArray due = new JsonArray();
        for (Iterator<JsonObject> it = state.pushes.iterator(); it.hasNext(); ) {
            JsonObject message = it.next();
            String to = message.get("to").getAsString();
            if (message.get("due").getAsLong() <= System.currentTimeMillis() && (to.startsWith("/topics/") || to.equals(ex.param("token")))) {
                due.add(message);
                it.remove();
            }
        }
        sendJson(ex.http, 200, PLAIN_GSON.toJson(due));
    }

    static void sendJson(HttpExchange http, int status, String json) throws IOException {
        send(http, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange http, int status, String contentType, byte[] bytes) throws IOException {
        http.getResponseHeaders().set("Content-Type", contentType);
        http.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = http.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static void redirect(HttpExchange http, String location) throws IOException {
        http.getResponseHeaders().set("Location", location);
        http.sendResponseHeaders(302, -1);
    }
}
