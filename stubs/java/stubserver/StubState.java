/*
 * Stand-in for the Privifen backend (the fleet server behind https://api.example/), which can't be
 * had here. This class holds the stand-in's state in memory: seeded from stubs/data/seed.json
 * (stations, bikes, plans, packages, catalogs), then changed only by the requests the app sends
 * (users, tokens, bookings, trips, payment orders, reports). Every answer of the stub server is
 * computed from these objects; nothing here is a fixed reply.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import dk.privifen.common.model.rest.data.Question;
import dk.privifen.common.model.rest.data.enclosed.Gender;
import dk.privifen.common.model.rest.data.enclosed.IssueCategory;
import dk.privifen.common.model.rest.data.enclosed.LocalizedObject;
import dk.privifen.common.model.rest.data.enclosed.UserAddressInfo;
import dk.privifen.common.model.rest.data.enclosed.UserFeedbackCode;
import dk.privifen.common.model.rest.data.enclosed.subscription.Product;
import dk.privifen.common.model.rest.data.enclosed.subscription.ProductPriceDetails;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StubState {

    /** The app's server date format (AppUtils.serverDateFormat): UTC with a literal Z. */
    static final DateTimeFormatter SERVER_DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    static final int STATUS_ACTIVE = 1;
    static final int STATUS_WAITING_FOR_DELETE = 4;

    // Settings from the seed's "Settings" object
    final List<String> tabletAppIds = new ArrayList<>();
    final List<String> mobileAppIds = new ArrayList<>();
    final long tokenSeconds;
    final int bookingMinutes;
    final boolean creditCardRequired;
    final int minBatteryToStart;
    final double maxStartDistanceMeters;
    final double returnRadiusMeters;
    /** Added to the price of a trip that ends away from a station's free dock. */
    final double outsideStationFee;
    final int pincodeMinLength;
    final int pincodeMaxLength;
    final int maxWrongPincodes;
    final int pageSize;
    final int batteryDrainPerMinute;
    final double bikeRangeMeters;
    final String currency;
    final int defaultSubscriptionId;

    // Ping fields; an admin route and the property privifen.stub.maintenance change them
    String androidVersion;
    String targetAndroidAppId;
    String maintenanceMode;
    String mobileMaintenanceMode;

    /** Added to the wall clock, so a test can let time pass (POST /admin/clock). */
    long clockOffsetMs;

    final Map<Integer, Station> stations = new LinkedHashMap<>();
    final Map<Integer, Bike> bikes = new LinkedHashMap<>();
    final Map<Integer, Plan> plans = new LinkedHashMap<>();
    final Map<Integer, Pack> packs = new LinkedHashMap<>();
    final Map<String, DiscountCode> discountCodes = new LinkedHashMap<>();
    final List<IssueCategory> issueCategories;
    final List<UserFeedbackCode> feedbackCodes;
    final List<Question> deleteQuestions;
    final List<LocalizedObject> localizedValues;

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<Integer, Booking> bookings = new LinkedHashMap<>();
    final Map<Long, Trip> trips = new LinkedHashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final Map<Long, ReportEntry> reports = new LinkedHashMap<>();
    /** One-time keys of the card web page: key to user id. */
    final Map<String, CardPage> cardPages = new LinkedHashMap<>();
    /** One-time keys of the e-mail confirmation link: key to user id. */
    final Map<String, Long> emailKeys = new LinkedHashMap<>();
    /** FCM messages the backend and the bikes sent, held until the device fetches them (GET /fcm). */
    final List<JsonObject> pushes = new ArrayList<>();

    long nextUserId = 1001;
    int nextBookingId = 501;
    long nextTripId = 9001;
    long nextOrderId = 7001;
    long nextReportId = 3001;

    private final SecureRandom random = new SecureRandom();

    StubState(JsonObject seed, Gson api) {
        JsonObject s = seed.getAsJsonObject("Settings");
        for (JsonElement e : s.getAsJsonArray("MobileAppIds")) mobileAppIds.add(e.getAsString());
        for (JsonElement e : s.getAsJsonArray("TabletAppIds")) tabletAppIds.add(e.getAsString());
        tokenSeconds = Long.getLong("privifen.stub.tokenSeconds", s.get("TokenSeconds").getAsLong());
        bookingMinutes = s.get("BookingMinutes").getAsInt();
        creditCardRequired = s.get("CreditCardRequired").getAsBoolean();
        minBatteryToStart = s.get("MinBatteryToStart").getAsInt();
        maxStartDistanceMeters = s.get("MaxStartDistanceMeters").getAsDouble();
        returnRadiusMeters = s.get("ReturnRadiusMeters").getAsDouble();
        outsideStationFee = s.get("OutsideStationFee").getAsDouble();
        pincodeMinLength = s.get("PincodeMinLength").getAsInt();
        pincodeMaxLength = s.get("PincodeMaxLength").getAsInt();
        maxWrongPincodes = s.get("MaxWrongPincodes").getAsInt();
        pageSize = s.get("PageSize").getAsInt();
        batteryDrainPerMinute = s.get("BatteryDrainPerMinute").getAsInt();
        bikeRangeMeters = s.get("BikeRangeMeters").getAsDouble();
        currency = s.get("Currency").getAsString();
        defaultSubscriptionId = s.get("DefaultSubscriptionId").getAsInt();

        JsonObject ping = seed.getAsJsonObject("Ping");
        androidVersion = ping.get("AndroidVersion").getAsString();
        targetAndroidAppId = ping.get("TargetAndroidAppId").getAsString();
        maintenanceMode = ping.get("MaintenanceMode").getAsString();
        mobileMaintenanceMode = ping.get("MobileMaintenanceMode").getAsString();

        for (JsonElement e : seed.getAsJsonArray("Stations")) {
            Station st = new Station(e.getAsJsonObject());
            stations.put(st.id, st);
        }
        for (JsonElement e : seed.getAsJsonArray("Bikes")) {
            JsonObject o = e.getAsJsonObject();
            Bike b = new Bike(o);
            Station at = stations.get(b.stationId);
            // A docked bike stands at its station; one off a station needs its own position.
            b.latitude = at != null ? at.latitude : o.get("Latitude").getAsDouble();
            b.longitude = at != null ? at.longitude : o.get("Longitude").getAsDouble();
            bikes.put(b.id, b);
        }
        for (JsonElement e : seed.getAsJsonArray("Subscriptions")) {
            JsonObject o = e.getAsJsonObject();
            Plan p = new Plan(o, api);
            plans.put(p.id, p);
            for (JsonElement pe : o.getAsJsonArray("Packages")) {
                Pack k = new Pack(pe.getAsJsonObject(), p.id);
                packs.put(k.id, k);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("DiscountCodes")) {
            DiscountCode c = new DiscountCode(e.getAsJsonObject());
            discountCodes.put(c.code.toUpperCase(), c);
        }
        issueCategories = api.fromJson(seed.get("IssueCategories"), new TypeToken<List<IssueCategory>>() { }.getType());
        feedbackCodes = api.fromJson(seed.get("FeedbackCodes"), new TypeToken<List<UserFeedbackCode>>() { }.getType());
        deleteQuestions = api.fromJson(seed.get("DeleteQuestions"), new TypeToken<List<Question>>() { }.getType());
        localizedValues = api.fromJson(seed.get("LocalizedValues"), new TypeToken<List<LocalizedObject>>() { }.getType());

        if (seed.has("Users")) {
            for (JsonElement e : seed.getAsJsonArray("Users")) {
                JsonObject o = e.getAsJsonObject();
                User u = newUser(o.get("UserName").getAsString(), o.get("FirstName").getAsString(),
                        o.get("LastName").getAsString(), o.get("Email").getAsString(),
                        o.get("Phone").getAsString(), o.get("PhoneCountryCode").getAsString(),
                        o.get("Password").getAsString(), o.get("SubscriptionId").getAsInt());
                u.termsAccepted = true;
            }
        }
    }

    static StubState load(Path seedFile, Gson api) throws IOException {
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            return new StubState(api.fromJson(r, JsonObject.class), api);
        }
    }

    // ---------------------------------------------------------------- time and ids

    long now() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    static String format(long millis) {
        return SERVER_DATE.format(Instant.ofEpochMilli(millis));
    }

    String nowText() {
        return format(now());
    }

    String randomKey(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    static String sha256(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- users and sessions

    User newUser(String userName, String firstName, String lastName, String email, String phone,
                 String phoneCountryCode, String pincode, int subscriptionId) {
        User u = new User();
        u.id = nextUserId++;
        u.userName = userName;
        u.firstName = firstName;
        u.lastName = lastName;
        u.email = email;
        u.phone = phone;
        u.phoneCountryCode = phoneCountryCode;
        u.createDate = now();
        u.subscriptionId = plans.containsKey(subscriptionId) ? subscriptionId : defaultSubscriptionId;
        u.subscriptionStart = now();
        setPincode(u, pincode);
        users.put(u.id, u);
        return u;
    }

    void setPincode(User u, String pincode) {
        u.passwordSalt = randomKey(8);
        u.passwordHash = sha256(u.passwordSalt + pincode);
    }

    static boolean pincodeMatches(User u, String pincode) {
        return pincode != null && u.passwordHash.equals(sha256(u.passwordSalt + pincode));
    }

    /** The user whose user name or e-mail is the identity, case-insensitively. */
    User findByIdentity(String identity) {
        if (identity == null) return null;
        for (User u : users.values()) {
            if (u.userName.equalsIgnoreCase(identity.trim()) || u.email.equalsIgnoreCase(identity.trim())) return u;
        }
        return null;
    }

    Session newSession(User u, boolean tablet) {
        Session s = new Session();
        s.token = randomKey(24);
        s.userId = u.id;
        s.tablet = tablet;
        s.created = now();
        s.expireSeconds = tokenSeconds;
        sessions.put(s.token, s);
        return s;
    }

    void revokeSessions(User u) {
        sessions.values().removeIf(s -> s.userId == u.id);
    }

    /**
     * Queues an FCM message to a topic ("/topics/NAME") or a device's token: its data pairs and,
     * unless title is null, its notification. It is due half a second later, as a bike takes a
     * moment to answer a command.
     */
    void push(String to, JsonObject data, String title, String body) {
        JsonObject message = new JsonObject();
        message.addProperty("to", to);
        // A message to a device token gets the fixed sender "privifen-backend" in this stub,
        // unlike FCM, where a direct message's from is the sender ID of the project that sent it;
        // a topic message carries its "/topics/NAME" as from, as in FCM.
        message.addProperty("from", to.startsWith("/topics/") ? to : "privifen-backend");
        message.addProperty("due", System.currentTimeMillis() + 500);
        message.add("data", data);
        if (title != null) {
            JsonObject notification = new JsonObject();
            notification.addProperty("title", title);
            notification.addProperty("body", body);
            message.add("notification", notification);
        }
        pushes.add(message);
    }

    // ---------------------------------------------------------------- stations, bikes, bookings

    /**
     * Expires the active bookings whose time ran out, each with a push to its user's device;
     * called before bookings are read.
     */
    void expireBookings() {
        long now = now();
        for (Booking b : bookings.values()) {
            if ("Active".equals(b.status) && b.expires < now) {
                b.status = "Expired";
                b.expiredDate = b.expires;
                JsonObject data = new JsonObject();
                data.addProperty("BookingId", String.valueOf(b.id));
                String token = users.get(b.userId).fcmToken;
                if (token != null) {
                    push(token, data, "Your booking has expired", "The bike you booked at " + stations.get(b.stationId).name + " is free for others again.");
                }
            }
        }
    }

    int activeBookings(int stationId, long exceptUserId) {
        expireBookings();
        int n = 0;
        long now = now();
        for (Booking b : bookings.values()) {
            if (b.stationId == stationId && "Active".equals(b.status) && b.userId != exceptUserId && b.bookedOn <= now) n++;
        }
        return n;
    }

    Booking activeBookingOf(long userId) {
        expireBookings();
        for (Booking b : bookings.values()) {
            if (b.userId == userId && "Active".equals(b.status)) return b;
        }
        return null;
    }

    List<Bike> bikesAt(int stationId) {
        List<Bike> list = new ArrayList<>();
        for (Bike b : bikes.values()) if (b.stationId == stationId) list.add(b);
        return list;
    }

    /** Docked, in service and charged enough to be ridden. */
    boolean rideable(Bike b) {
        return b.stationId > 0 && b.inService && b.userId < 0 && b.battery >= minBatteryToStart;
    }

    int availableBikes(int stationId) {
        int n = 0;
        for (Bike b : bikesAt(stationId)) if (rideable(b)) n++;
        return n;
    }

    Bike bikeByImei(String imei) {
        for (Bike b : bikes.values()) if (b.tabletImei.equals(imei)) return b;
        return null;
    }

    /** The station nearest to the point, with its distance in meters, or null without stations. */
    Station nearestStation(double lat, double lng) {
        Station best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Station s : stations.values()) {
            if (!s.isActive) continue;
            double d = distanceMeters(lat, lng, s.latitude, s.longitude);
            if (d < bestDistance && bikesAt(s.id).size() < s.installedPoints) {
                best = s;
                bestDistance = d;
            }
        }
        return best;
    }

    /** The active station within the return radius of the bike, nearest first, free docks or not; null away from all. */
    Station stationHere(Bike b) {
        Station best = null;
        for (Station s : stations.values()) {
            double d = distanceMeters(b.latitude, b.longitude, s.latitude, s.longitude);
            if (s.isActive && d <= returnRadiusMeters
                    && (best == null || d < distanceMeters(b.latitude, b.longitude, best.latitude, best.longitude))) {
                best = s;
            }
        }
        return best;
    }

    /** The station's installed points less the bikes docked there. */
    int freeDocks(Station s) {
        return s.installedPoints - bikesAt(s.id).size();
    }

    /** Great-circle distance on a sphere of the earth's mean radius. */
    static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371008.8;
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- trips

    Trip activeTripOf(long userId) {
        for (Trip t : trips.values()) if (t.userId == userId && t.end == 0) return t;
        return null;
    }

    Trip activeTripOfBike(int bikeId) {
        for (Trip t : trips.values()) if (t.bikeId == bikeId && t.end == 0) return t;
        return null;
    }

    long tripEnd(Trip t) {
        return t.end != 0 ? t.end : now();
    }

    long pausedMillis(Trip t) {
        long sum = 0;
        long end = tripEnd(t);
        for (long[] p : t.pauses) sum += (p[1] != 0 ? p[1] : end) - p[0];
        return sum;
    }

    /** Whole started minutes between the trip's start and its end (or now, while it runs). */
    static int startedMinutes(long millis) {
        return (int) Math.max(0, (millis + 59_999) / 60_000);
    }

    double tripDistance(Trip t) {
        double d = 0;
        for (int i = 1; i < t.points.size(); i++) {
            double[] a = t.points.get(i - 1), b = t.points.get(i);
            d += distanceMeters(a[0], a[1], b[0], b[1]);
        }
        return d;
    }

    /** The bike's battery now: its battery at the start less the drain of the ridden minutes. */
    int batteryNow(Bike b) {
        Trip t = activeTripOfBike(b.id);
        if (t == null) return b.battery;
        long ridden = tripEnd(t) - t.start - pausedMillis(t);
        return Math.max(0, b.battery - (int) (ridden / 60_000) * batteryDrainPerMinute);
    }

    /**
     * Price of the given minutes under the plan's first time-dependant product: its price details
     * are tiers of ChunkCount chunks of Chunk seconds at PricePerChunk each (a ChunkCount of 0
     * covers the rest), and each started chunk is paid in full.
     */
    double price(Plan plan, int minutes) {
        Product product = null;
        for (Product p : plan.products) {
            if (p.isTimeDependant()) {
                product = p;
                break;
            }
        }
        if (product == null || minutes <= 0) return 0;
        double cost = 0;
        int left = minutes;
        for (ProductPriceDetails tier : product.getPriceDetails()) {
            if (left <= 0) break;
            int chunkMinutes = (int) Math.max(1, Math.round(tier.getChunk() / 60));
            int tierMinutes = tier.getChunkCount() > 0 ? chunkMinutes * tier.getChunkCount() : Integer.MAX_VALUE;
            int used = Math.min(left, tierMinutes);
            cost += ((used + chunkMinutes - 1) / chunkMinutes) * tier.getPricePerChunk();
            left -= used;
        }
        return Math.round(cost * 100) / 100.0;
    }

    /** Minutes left in the user's purchased packages that have not expired. */
    double packageMinutesLeft(User u) {
        double sum = 0;
        for (Purchase p : u.purchases) if (p.expires > now()) sum += p.qtyLeft;
        return sum;
    }

    // ---------------------------------------------------------------- payments

    boolean hasActiveCard(User u) {
        for (Card c : u.cards) if (c.active) return true;
        return false;
    }

    boolean hasUnpaidOrders(User u) {
        for (Order o : orders.values()) if (o.userId == u.id && !o.paid) return true;
        return false;
    }

    Order newOrder(User u, String name, String quantity, double amount) {
        Order o = new Order();
        o.id = nextOrderId++;
        o.userId = u.id;
        o.shopOrderId = "SO-" + o.id;
        o.amount = amount;
        o.created = now();
        o.productName = name;
        o.quantity = quantity;
        if (amount <= 0 || hasActiveCard(u)) {
            o.paid = true;
            o.closed = now();
        }
        orders.put(o.id, o);
        return o;
    }

    // ---------------------------------------------------------------- the state's objects

    static final class Station {
        final int id;
        final String name, country, city, street, streetBuildingIdentifier, status;
        final double latitude, longitude;
        final int installedPoints;
        final boolean isActive;

        Station(JsonObject o) {
            id = o.get("DockingStationId").getAsInt();
            name = o.get("Name").getAsString();
            country = o.get("Country").getAsString();
            city = o.get("City").getAsString();
            street = o.get("Street").getAsString();
            streetBuildingIdentifier = o.get("StreetBuildingIdentifier").getAsString();
            status = o.get("Status").getAsString();
            latitude = o.get("Latitude").getAsDouble();
            longitude = o.get("Longitude").getAsDouble();
            installedPoints = o.get("InstalledPoints").getAsInt();
            isActive = o.get("IsActive").getAsBoolean();
        }
    }

    static final class Bike {
        final int id;
        final String visualId, bluetoothName, tabletImei, version, characteristic;
        final int assistLevel;
        int stationId, dockingPointId, battery;
        boolean inService;
        long userId = -1;
        /** Where the bike is; a trip moves it (POST /admin/bikes/{imei}/location). */
        double latitude, longitude;

        Bike(JsonObject o) {
            id = o.get("BikeId").getAsInt();
            visualId = o.get("VisualId").getAsString();
            bluetoothName = o.get("BluetoothName").getAsString();
            tabletImei = o.get("TabletImei").getAsString();
            version = o.get("Version").getAsString();
            characteristic = o.get("Characteristic").getAsString();
            assistLevel = o.get("AssistLevel").getAsInt();
            stationId = o.get("DockingStationId").getAsInt();
            dockingPointId = o.get("DockingPointId").getAsInt();
            battery = o.get("BatteryRemainingCapacity").getAsInt();
            inService = o.get("InService").getAsBoolean();
        }
    }

    static final class Plan {
        final int id;
        final String name, description, feeInfo;
        final boolean withMandatoryPackage;
        final int contractDays, bindingDays;
        final List<Product> products;

        Plan(JsonObject o, Gson api) {
            id = o.get("SubscriptionId").getAsInt();
            name = o.get("Name").getAsString();
            description = o.get("Description").getAsString();
            feeInfo = o.get("SubscriptionFeeInfo").getAsString();
            withMandatoryPackage = o.get("WithMandatoryPackage").getAsBoolean();
            contractDays = o.get("ContractDays").getAsInt();
            bindingDays = o.get("BindingDays").getAsInt();
            products = Collections.unmodifiableList(
                    api.fromJson(o.get("Products"), new TypeToken<List<Product>>() { }.getType()));
        }
    }

    static final class Pack {
        final int id, planId, minutes, validDays;
        final String name, description;
        final double price;

        Pack(JsonObject o, int planId) {
            this.planId = planId;
            id = o.get("SubscriptionPackageId").getAsInt();
            name = o.get("Name").getAsString();
            description = o.get("Description").getAsString();
            price = o.get("Price").getAsDouble();
            minutes = o.get("Minutes").getAsInt();
            validDays = o.get("ValidDays").getAsInt();
        }
    }

    static final class DiscountCode {
        final String code;
        final int subscriptionId, subscriptionPackageId, validDays;
        final boolean withMandatoryPackage;

        DiscountCode(JsonObject o) {
            code = o.get("Code").getAsString();
            subscriptionId = o.get("SubscriptionId").getAsInt();
            subscriptionPackageId = o.get("SubscriptionPackageId").getAsInt();
            withMandatoryPackage = o.get("WithMandatoryPackage").getAsBoolean();
            validDays = o.get("ValidDays").getAsInt();
        }
    }

    static final class User {
        long id;
        String userName, firstName, lastName, email, phone, phoneCountryCode;
        String passwordHash, passwordSalt;
        long createDate;
        int status = STATUS_ACTIVE;
        int subscriptionId;
        long subscriptionStart;
        Gender gender;
        String birthDate;
        UserAddressInfo address;
        boolean termsAccepted, newsletter;
        boolean emailValidated, phoneValidated, emailValidationSent, phoneValidationSent;
        String phoneCode;
        boolean warningPush = true, errorPush = true;
        String fcmToken;
        int wrongPincodes;
        final List<Card> cards = new ArrayList<>();
        final List<Membership> memberships = new ArrayList<>();
        final List<Purchase> purchases = new ArrayList<>();
    }

    static final class Session {
        String token;
        long userId;
        boolean tablet;
        long created;
        long expireSeconds;
    }

    static final class Booking {
        int id;
        long userId;
        int stationId;
        long created, bookedOn, expires;
        Long expiredDate;
        String status;
    }

    static final class Trip {
        long id;
        long userId;
        int bikeId;
        int startStationId, endStationId = -1;
        long start, end;
        /** Pause intervals [from, to]; to is 0 while the pause lasts. */
        final List<long[]> pauses = new ArrayList<>();
        /** The bike's positions along the trip, [latitude, longitude]. */
        final List<double[]> points = new ArrayList<>();
        double cost;
        long orderId;
        int batteryAtEnd = -1;

        boolean paused() {
            return !pauses.isEmpty() && pauses.get(pauses.size() - 1)[1] == 0;
        }
    }

    static final class Order {
        long id, userId;
        String shopOrderId, productName, quantity;
        double amount;
        long created, closed;
        boolean paid;
    }

    static final class Card {
        String masked, type;
        boolean active;
        long created;
        String expiration;
    }

    static final class Membership {
        String type, status, validationData;
        long created;
        Long expires;
    }

    static final class Purchase {
        int packId;
        double qtyLeft;
        long expires;
        boolean autoRecharge;
    }

    static final class ReportEntry {
        long id, userId;
        String type, status;
        Long bikeId;
        JsonObject body;
    }

    static final class CardPage {
        long userId;
        long orderId;
    }
}
