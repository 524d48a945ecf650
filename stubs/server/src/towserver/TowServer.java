// Stand-in for the towing company's server, which can't be had here: a small working replacement
// written from the app's calls (utils/Soap and the async tasks). It keeps its state (devices,
// logins, vehicles, bookings through their steps, invoices, toll passes, tokens) in memory,
// loaded from data/towing.json, and answers Google's geocode path from the addresses there.
// See README, "Stand-ins".
package towserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Serves a JSON API over the JDK's HttpServer and keeps all state in the JSON tree that reset
 * loads; every handler then changes that tree in place. handle gathers query and body parameters,
 * route picks a handler under the server's lock, and each reply carries its outcome in a status
 * field. A driver must first be known through ping and login, then pass authenticate on each
 * /driver/ call, and select-vehicle must come before heartbeat. A heartbeat offers a pending
 * booking; accept, the STEPS and end-service take it to completed with an invoice, then it is paid
 * and rated, while reject and withdrawOffer send it back to pending.
 */
public class TowServer {

    /**
     * Local time to the second, with no zone; now() uses it for every time stamp the server
     * writes.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Holds towing.json, which reset rereads, and the files served under /images/ and /pages/.
     */
    private final File dataDir;
    private final HttpServer server;
    /**
     * Taken from the bound address, so a requested port of 0 becomes the port actually picked;
     * setupService prefixes it to menu icons and page links.
     */
    private final String baseUrl;

    /**
     * Replaced whole by reset; handlers change its objects in place, so bookings, drivers and
     * vehicles carry their state from call to call.
     */
    private JsonObject data;
    /**
     * Keyed by the id_device string that ping issues; login only checks that the key is here.
     */
    private final Map<String, JsonObject> devices = new HashMap<>();
    /** Firebase tokens by device udid. */
    private final Map<String, String> tokens = new HashMap<>();
    /**
     * Restarts at 1 on reset, so ids handed out before a reset are issued again to new devices.
     */
    private int nextDevice;

    public TowServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        // Bound to loopback only; a backlog of 0 lets the system pick its default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://localhost:" + server.getAddress().getPort();
        // One context for every path; handle separates file requests from API calls.
        server.createContext("/", this::handle);
        // The data is loaded before start can take requests; a missing or unreadable towing.json
        // makes the constructor throw.
        reset();
    }

    public static void main(String[] args) throws IOException {
        // Both arguments are optional: first the port (8080 by default), then the data folder.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        TowServer towServer = new TowServer(port, dataDir);
        towServer.start();
        System.out.println("Towing server stand-in on " + towServer.getBaseUrl());
    }

    public void start() {
        // With no executor set, HttpServer runs exchanges on the thread that start creates, so
        // requests are handled one after another.
        server.start();
    }

    public void stop() {
        // A delay of 0 closes at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getPort() {
        // Reads the bound address, so after a port of 0 it gives the real one.
        return server.getAddress().getPort();
    }

    /** Loads the data file afresh: every device, login and booking step is forgotten. */
    public synchronized void reset() throws IOException {
        // The file must hold every list the handlers read (bookings, drivers, vehicles, services,
        // toll gates, workshops, addresses, menu items and the rest); it is read as UTF-8 before
        // any booking is prepared.
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "towing.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Forgetting devices makes every earlier id_device fail at login; drivers lose their keys
        // too, since they come afresh from the file.
        devices.clear();
        tokens.clear();
        nextDevice = 1;
        // Runs only after the whole file is in place, because prepareBooking looks up vehicles and
        // services.
        for (JsonElement e : data.getAsJsonArray("bookings")) {
            prepareBooking(e.getAsJsonObject());
        }
    }

    /** The live data: what the data file gave, as the calls since have changed it. */
    public synchronized JsonObject data() {
        // The object itself is returned, not a copy, so what a caller holds changes with the next
        // request.
        return data;
    }

    /** A booking's state, as the data file holds it and as the app reads it. */
    public synchronized JsonObject booking(String idRequest) {
        // The first booking whose id_request reads as the same string; a null or unknown id gives
        // null. driver and vehicle below work the same way.
        return find("bookings", "id_request", idRequest);
    }

    public synchronized JsonObject driver(String idDriver) {
        return find("drivers", "id_driver", idDriver);
    }

    public synchronized JsonObject vehicle(String idVehicle) {
        return find("vehicles", "id_vehicle", idVehicle);
    }

    public synchronized String token(String udid) {
        // The token last saved through /auth/get-token for that udid, or null.
        return tokens.get(udid);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        // Only the path picks the handler; the query is read separately below.
        String path = exchange.getRequestURI().getPath();
        try {
            // Files are served before any parameter parsing or authentication; a .png name gets
            // image/png and any other name text/html.
            if (path.startsWith("/images/") || path.startsWith("/pages/")) {
                File file = new File(dataDir, path.substring(1));
                if (!file.isFile() || path.contains("..")) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, path.endsWith(".png") ? "image/png" : "text/html", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            // Query parameters come first, then those of a POST body, which win on a shared key:
            // ?a=1 with body a=2 gives a=2.
            Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                form.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            JsonObject reply;
            // This is the same monitor the public accessors use, so a caller reading state between
            // requests never sees a request half applied.
            synchronized (this) {
                reply = route(path, form);
            }
            // Every API reply, errors included, goes out with HTTP 200; the outcome is only in the
            // JSON status.
            send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 200, "application/json", status("500", "Internal Server Error").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(String path, Map<String, String> form) {
        // These five paths need no driver credentials; geocode answers the app's address lookups.
        switch (path) {
            case "/maps/api/geocode/json":
                return geocode(form);
            case "/auth/dynamic-data":
                return dynamicData(form);
            case "/auth/get-token":
                return firebaseToken(form);
            case "/auth/ping":
                return ping(form);
            case "/auth/login":
                return login(form);
        }
        // An unknown path outside /driver/ gets 404 here, while an unknown /driver/ path must pass
        // authentication first and otherwise gets 501.
        if (!path.startsWith("/driver/")) {
            return status("404", "Requested service not found or invalid service request");
        }
        JsonObject driver = authenticate(form);
        if (driver == null) {
            return status("501", "Failed to authenticate request");
        }
        switch (path) {
            case "/driver/select-vehicle":
                return selectVehicle(driver, form);
            case "/driver/setup-service":
                return setupService();
            case "/driver/heartbeat":
            // Both heartbeat paths take the same parameters and give the same reply.
            case "/driver/updated-heartbeat":
                return heartbeat(driver, form);
            case "/driver/status-change":
                return statusChange(driver, form);
            case "/driver/accept-request":
                return accept(driver, form);
            case "/driver/reject-request":
                return reject(driver, form);
            case "/driver/cancel-request":
                return cancel(driver, form);
            // One path serves all three trip steps; the form's status names the step, and step()
            // accepts only the next one.
            case "/driver/start-trip":
                return step(driver, form);
            case "/driver/end-service":
                return endService(driver, form);
            case "/driver/invoice":
                return invoice(driver, form);
            case "/driver/cash-payment":
                return payment(driver, form);
            case "/driver/rate-user":
                return rate(driver, form);
            case "/driver/workshop-detail":
                return workshop(form);
            case "/driver/toll-gate-passed":
                return tollPassed(driver, form);
            case "/driver/estimate":
                return estimate(form);
            case "/driver/history":
                return history(driver);
            case "/driver/logout":
                return logout(driver);
        }
        return status("404", "Requested service not found or invalid service request");
    }

    // ---------------------------------------------------------------- device, login, vehicle

    private JsonObject dynamicData(Map<String, String> form) {
        String version = form.get("version");
        // A missing version is refused like an old one. Parts compare as numbers: with
        // min_app_version 1.9, version 1.10 passes because 10 > 9.
        if (version == null || compareVersions(version, data.get("min_app_version").getAsString()) < 0) {
            return status("401", "This version of the app is no longer supported. Please update.");
        }
        JsonObject reply = status("200", "Dynamic variables");
        reply.add("dynamic_variables", data.get("dynamic_variables"));
        return reply;
    }

    private JsonObject firebaseToken(Map<String, String> form) {
        // A later token for the same udid replaces the earlier one.
        if (empty(form.get("udid")) || empty(form.get("token"))) {
            return status("504", "One or more inputs to the service has some error.");
        }
        tokens.put(form.get("udid"), form.get("token"));
        return status("200", "Token saved");
    }

    private JsonObject ping(Map<String, String> form) {
        String udid = form.get("udid");
        if (empty(udid) || empty(form.get("device_type"))) {
            return status("504", "One or more inputs to the service has some error.");
        }
        JsonObject device = null;
        // Devices are matched by udid, so a second ping from the same device returns the same id
        // and keys and only refreshes device_model.
        for (JsonObject d : devices.values()) {
            if (d.get("udid").getAsString().equals(udid)) {
                device = d;
            }
        }
        if (device == null) {
            device = new JsonObject();
            // A new device gets the next sequential id and a random key and secret.
            device.addProperty("id_device", String.valueOf(nextDevice++));
            device.addProperty("udid", udid);
            device.addProperty("device_api_key", UUID.randomUUID().toString());
            device.addProperty("device_api_secret", UUID.randomUUID().toString());
            devices.put(device.get("id_device").getAsString(), device);
        }
        device.addProperty("device_model", form.get("device_model"));
        JsonObject reply = status("200", "Device registered");
        for (String key : new String[]{"id_device", "device_api_key", "device_api_secret"}) {
            reply.add(key, device.get(key));
        }
        return reply;
    }

    private JsonObject login(Map<String, String> form) {
        // Checks run in order: a known id_device (501), then user_type partner, a known username
        // and the exact password (502).
        if (!devices.containsKey(form.get("id_device"))) {
            return status("501", "Failed to authenticate request");
        }
        JsonObject driver = find("drivers", "username", form.get("username"));
        if (!"partner".equals(form.get("user_type")) || driver == null
                || !driver.get("password").getAsString().equals(form.get("password"))) {
            return status("502", "Invalid username or password");
        }
        // Fresh keys on every login, so logging in again makes the earlier session's keys fail
        // authenticate.
        driver.addProperty("api_key", UUID.randomUUID().toString());
        driver.addProperty("api_secret", UUID.randomUUID().toString());
        driver.addProperty("id_device", form.get("id_device"));
        driver.addProperty("is_logged_in", "1");
        driver.addProperty("last_login_date", now());
        JsonObject user = publicDriver(driver);
        JsonArray vehicleList = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("vehicles")) {
            JsonObject vehicle = e.getAsJsonObject();
            // Owner ids compare as JSON values, so a string and a number with the same digits do
            // not match; every vehicle of the driver's owner is listed, held or not.
            if (vehicle.get("id_owner").equals(driver.get("id_owner"))) {
                vehicleList.add(vehicleForApp(vehicle));
            }
        }
        user.add("vehicle_list", vehicleList);
        JsonObject reply = status("200", "Login successful");
        reply.add("user", user);
        return reply;
    }

    private JsonObject publicDriver(JsonObject driver) {
        // A deep copy, so dropping the password leaves the stored driver whole.
        JsonObject user = driver.deepCopy();
        user.remove("password");
        return user;
    }

    /**
     * A vehicle a driver holds is "available" (to customers), with that driver; one nobody holds
     * is "not_available" and can be picked.
     */
    private JsonObject vehicleForApp(JsonObject vehicle) {
        JsonObject v = vehicle.deepCopy();
        // Every vehicle needs an id_driver field; an empty string means nobody holds it.
        String holder = vehicle.get("id_driver").getAsString();
        if (empty(holder)) {
            v.addProperty("availability_status", "not_available");
        } else {
            v.addProperty("availability_status", "available");
            // The holder is looked up by id, so that id must name a driver in the file.
            v.add("driver", publicDriver(driver(holder)));
        }
        return v;
    }

    private JsonObject authenticate(Map<String, String> form) {
        // A driver with no api_key (never logged in, or logged out) fails; both api_key and
        // api_secret must equal what login issued.
        JsonObject driver = find("drivers", "id_driver", form.get("id_driver"));
        if (driver == null || !driver.has("api_key") || empty(form.get("api_key"))
                || !driver.get("api_key").getAsString().equals(form.get("api_key"))
                || !driver.get("api_secret").getAsString().equals(form.get("api_secret"))) {
            return null;
        }
        return driver;
    }

    private JsonObject selectVehicle(JsonObject driver, Map<String, String> form) {
        JsonObject vehicle = vehicle(form.get("id_recovery_vehicle"));
        // Only a vehicle of the driver's own owner can be chosen.
        if (vehicle == null || !vehicle.get("id_owner").equals(driver.get("id_owner"))) {
            return status("504", "One or more inputs to the service has some error.");
        }
        String holder = vehicle.get("id_driver").getAsString();
        // Choosing again the vehicle the driver already holds passes this check.
        if (!empty(holder) && !holder.equals(id(driver))) {
            return status("504", "This vehicle is in use by another driver.");
        }
        // Releasing first keeps each driver on at most one vehicle: choosing B while holding A
        // frees A.
        releaseVehicle(driver);
        vehicle.addProperty("id_driver", id(driver));
        return status("200", "Vehicle selected");
    }

    private void releaseVehicle(JsonObject driver) {
        for (JsonElement e : data.getAsJsonArray("vehicles")) {
            // Clears every vehicle whose holder is this driver.
            if (e.getAsJsonObject().get("id_driver").getAsString().equals(id(driver))) {
                e.getAsJsonObject().addProperty("id_driver", "");
            }
        }
    }

    private JsonObject setupService() {
        JsonObject reply = status("200", "Setup service");
        reply.add("toll_gates", data.get("toll_gates"));
        reply.add("cancellation_reasons", data.get("cancellation_reasons"));
        reply.add("support_topics", data.get("support_topics"));
        JsonArray menu = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("menu_items")) {
            // Copies are changed, so the data keeps its relative paths and repeated calls never
            // prefix twice.
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("menu_icon", baseUrl + "/images/" + item.get("menu_icon").getAsString());
            if (!empty(item.get("webview_url").getAsString())) {
                item.addProperty("webview_url", baseUrl + item.get("webview_url").getAsString());
            }
            menu.add(item);
        }
        reply.add("menu_items", menu);
        return reply;
    }

    private JsonObject statusChange(JsonObject driver, Map<String, String> form) {
        String status = form.get("driver_status");
        // Only the two literal values are taken; anything else, or none, is an input error.
        if (!"online".equals(status) && !"offline".equals(status)) {
            return status("504", "One or more inputs to the service has some error.");
        }
        driver.addProperty("driver_status", status);
        // Going offline sends a booking offered to this driver back to pending; going online
        // offers nothing by itself, the next heartbeat does.
        if (status.equals("offline")) {
            withdrawOffer(driver);
        }
        return status("200", "Driver is " + status);
    }

    private JsonObject logout(JsonObject driver) {
        driver.addProperty("driver_status", "offline");
        driver.addProperty("is_logged_in", "0");
        driver.addProperty("last_logout_date", now());
        // Without keys the driver fails authenticate, so every later /driver/ call gets 501 until
        // the next login.
        driver.remove("api_key");
        driver.remove("api_secret");
        // An offered booking goes back to pending and the vehicle is freed; a booking the driver
        // has already accepted keeps him as its driver.
        withdrawOffer(driver);
        releaseVehicle(driver);
        return status("200", "Logged out");
    }

    // ---------------------------------------------------------------- heartbeat and bookings

    private JsonObject heartbeat(JsonObject driver, Map<String, String> form) {
        JsonObject vehicle = vehicle(form.get("id_recovery_vehicle"));
        // The driver must hold the named vehicle, so select-vehicle has to come first.
        if (vehicle == null || !vehicle.get("id_driver").getAsString().equals(id(driver))) {
            return status("504", "One or more inputs to the service has some error.");
        }
        // Found before the position is stored, so the new point can join the accepted booking's
        // trail.
        JsonObject accepted = acceptedBooking(driver);
        // The position is stored only when both coordinates are given; an accepted booking's trail
        // gets it as "lat,long".
        if (!empty(form.get("current_lat")) && !empty(form.get("current_long"))) {
            driver.addProperty("current_lat", form.get("current_lat"));
            driver.addProperty("current_long", form.get("current_long"));
            driver.addProperty("current_gps_strength", form.get("current_gps_strength"));
            if (accepted != null) {
                trail(accepted).add(form.get("current_lat") + "," + form.get("current_long"));
            }
        }
        if (!empty(form.get("offline_coordinates"))) {
            // A JSON array of points sent while the app was offline; malformed JSON throws and
            // ends as status 500, after the position above is already stored.
            JsonArray offline = JsonParser.parseString(form.get("offline_coordinates")).getAsJsonArray();
            if (accepted != null) {
                trail(accepted).addAll(offline);
            }
            // Offline points are counted even when no accepted booking is there to keep them.
            driver.addProperty("offline_coordinates_received",
                    (driver.has("offline_coordinates_received") ? driver.get("offline_coordinates_received").getAsInt() : 0) + offline.size());
        }
        // Counters start at 0 when absent, so the first heartbeat sets 1.
        driver.addProperty("heartbeats", (driver.has("heartbeats") ? driver.get("heartbeats").getAsInt() : 0) + 1);
        driver.addProperty("last_location_updated_on", now());

        JsonObject reply = status("200", "Heartbeat");
        JsonObject details = new JsonObject();
        details.add("driver_status", driver.get("driver_status"));
        reply.add("driver_details", details);
        JsonObject offered = null;
        // Offers go only to an online driver with no accepted booking, and offeredBooking may turn
        // a pending booking into an offer, so heartbeats are what hand out work.
        if (accepted == null && "online".equals(driver.get("driver_status").getAsString())) {
            offered = offeredBooking(driver);
        }
        // Gson stores a null value as JSON null, so the app gets the key with null rather than no
        // key.
        reply.add("active_request", offered == null ? null : bookingForApp(offered));
        reply.add("accepted_request", accepted == null ? null : bookingForApp(accepted));
        JsonArray scheduled = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("bookings")) {
            JsonObject b = e.getAsJsonObject();
            if (is(b, "request_status", "pre_scheduled") && is(b, "accepted_driver", id(driver))) {
                scheduled.add(bookingForApp(b));
            }
        }
        // An empty list is sent as null as well.
        reply.add("prescheduled_requests", scheduled.size() == 0 ? null : scheduled);
        return reply;
    }

    private JsonArray trail(JsonObject booking) {
        // Made on first use; bookingForApp strips it, so the app never receives it.
        if (!booking.has("trail")) {
            booking.add("trail", new JsonArray());
        }
        return booking.getAsJsonArray("trail");
    }

    /** The driver's booking on the way, or completed and not yet rated. */
    private JsonObject acceptedBooking(JsonObject driver) {
        // First match in file order. A completed booking stays here until it is rated, which also
        // holds back new offers to this driver meanwhile; prepareBooking marks bookings completed
        // in the file as rated so they never come back.
        for (JsonElement e : data.getAsJsonArray("bookings")) {
            JsonObject b = e.getAsJsonObject();
            if (is(b, "accepted_driver", id(driver)) && (is(b, "request_status", "on_progress")
                    || (is(b, "request_status", "completed") && !is(b, "is_rated", "1")))) {
                return b;
            }
        }
        return null;
    }

    /** The booking offered to this driver, or the first waiting one that he has not rejected. */
    private JsonObject offeredBooking(JsonObject driver) {
        for (JsonElement e : data.getAsJsonArray("bookings")) {
            JsonObject b = e.getAsJsonObject();
            // An existing offer is returned again, so repeated heartbeats show the same booking.
            if (is(b, "request_status", "offered") && is(b, "offered_to", id(driver))) {
                return b;
            }
        }
        for (JsonElement e : data.getAsJsonArray("bookings")) {
            JsonObject b = e.getAsJsonObject();
            // File order, with no distance weighed: if this driver rejected A and B is pending, he
            // is offered B and A stays pending for others.
            if (is(b, "request_status", "pending") && !b.getAsJsonArray("rejected_by").contains(driver.get("id_driver"))) {
                b.addProperty("request_status", "offered");
                b.addProperty("offered_to", id(driver));
                return b;
            }
        }
        return null;
    }

    private void withdrawOffer(JsonObject driver) {
        for (JsonElement e : data.getAsJsonArray("bookings")) {
            JsonObject b = e.getAsJsonObject();
            // Every offer to this driver is withdrawn; offered_to is emptied, not removed.
            if (is(b, "request_status", "offered") && is(b, "offered_to", id(driver))) {
                b.addProperty("request_status", "pending");
                b.addProperty("offered_to", "");
            }
        }
    }

    private JsonObject accept(JsonObject driver, Map<String, String> form) {
        JsonObject b = booking(form.get("id_request"));
        // Only the driver the booking is offered to can accept it.
        if (b == null || !is(b, "request_status", "offered") || !is(b, "offered_to", id(driver))) {
            return status("504", "This request is no longer available.");
        }
        // The vehicle id is not looked up first: an unknown one still accepts the booking, just
        // without the vehicle details below.
        JsonObject vehicle = vehicle(form.get("id_recovery_vehicle"));
        b.addProperty("request_status", "on_progress");
        b.addProperty("is_accepted", "1");
        b.addProperty("accepted_time", now());
        b.addProperty("accepted_driver", id(driver));
        b.addProperty("accepted_recovery_vehicle", form.get("id_recovery_vehicle"));
        b.addProperty("driver_starting_lat", form.get("driver_starting_lat"));
        b.addProperty("driver_starting_long", form.get("driver_starting_long"));
        if (vehicle != null) {
            for (String key : new String[]{"vehicle_model", "plate_code", "reg_number", "plate_source"}) {
                b.add(key, vehicle.get(key));
            }
        }
        return withBooking(status("200", "Request accepted"), b);
    }

    private JsonObject reject(JsonObject driver, Map<String, String> form) {
        JsonObject b = booking(form.get("id_request"));
        if (b == null || !is(b, "request_status", "offered") || !is(b, "offered_to", id(driver))) {
            return status("504", "This request is no longer available.");
        }
        b.addProperty("request_status", "pending");
        b.addProperty("offered_to", "");
        // Recorded so that offeredBooking never offers this booking to him again.
        b.getAsJsonArray("rejected_by").add(id(driver));
        return status("200", "Request rejected");
    }

    private JsonObject cancel(JsonObject driver, Map<String, String> form) {
        JsonObject b = booking(form.get("id_request"));
        // Only the accepted driver can cancel, and only while the booking is on_progress; the
        // reason is checked after that.
        if (b == null || !is(b, "accepted_driver", id(driver)) || !is(b, "request_status", "on_progress")) {
            return status("504", "This request can't be cancelled.");
        }
        if (empty(form.get("cancellation_reason"))) {
            return status("504", "Please give a cancellation reason.");
        }
        b.addProperty("request_status", "cancelled");
        b.addProperty("is_cancelled", "1");
        b.addProperty("cancelled_by", "driver");
        b.addProperty("cancellation_reason", form.get("cancellation_reason"));
        b.addProperty("cancellation_time", now());
        return status("200", "Request cancelled");
    }

    /** The steps of a trip, in order, with the flag and time each one sets. */
    private static final String[][] STEPS = {
            {"started", "is_driver_started", "driver_start_time"},
            {"arrived", "is_driver_arrived", "driver_arrival_time"},
            {"service_started", "is_service_started", "service_started_time"}};

    private JsonObject step(JsonObject driver, Map<String, String> form) {
        JsonObject b = booking(form.get("id_request"));
        if (b == null || !is(b, "accepted_driver", id(driver)) || !is(b, "request_status", "on_progress")) {
            return status("504", "One or more inputs to the service has some error.");
        }
        // The first step whose flag is unset is the only one taken. On a fresh booking, status
        // arrived gets "The next step of this request is started."; once all three are set, every
        // call gets the last error.
        for (String[] step : STEPS) {
            if (!is(b, step[1], "1")) {
                if (!step[0].equals(form.get("status"))) {
                    return status("504", "The next step of this request is " + step[0] + ".");
                }
                b.addProperty(step[1], "1");
                b.addProperty(step[2], now());
                return withBooking(status("200", "Request " + step[0]), b);
            }
        }
        return status("504", "The service has already started.");
    }

    private JsonObject endService(JsonObject driver, Map<String, String> form) {
        JsonObject b = booking(form.get("id_request"));
        // Needs the last of the STEPS done.
        if (b == null || !is(b, "accepted_driver", id(driver)) || !is(b, "request_status", "on_progress")
                || !is(b, "is_service_started", "1")) {
            return status("504", "The service has not started.");
        }
        double toCustomer, towing;
        try {
            // A missing value reaches parseDouble as null and throws like a malformed one, so both
            // give the input error.
            toCustomer = Double.parseDouble(form.get("distance_to_customer"));
            towing = Double.parseDouble(form.get("towing_distance"));
        } catch (RuntimeException e) {
            return status("504", "One or more inputs to the service has some error.");
        }
        // Stored as the text of a double, so 12 becomes "12.0"; computeInvoice below reads it
        // back, which is why it is written first.
        b.addProperty("distance_to_customer", String.valueOf(toCustomer));
        b.addProperty("towing_distance", String.valueOf(towing));
        // Kept as parsed JSON, not as text; malformed JSON ends as status 500 after the distances
        // are stored.
        if (!empty(form.get("consolidated_locations_summary"))) {
            b.add("consolidated_locations_summary", JsonParser.parseString(form.get("consolidated_locations_summary")));
        }
        b.addProperty("is_service_completed", "1");
        b.addProperty("service_completed_time", now());
        // Completed but unrated, the booking is still the driver's accepted one at each heartbeat.
        b.addProperty("request_status", "completed");
        b.addProperty("request_completed_on", now());
        computeInvoice(b);
        return withBooking(status("200", "Service completed"), b);
    }

    private JsonObject invoice(JsonObject driver, Map<String, String> form) {
        JsonObject b = booking(form.get("id_request"));
        if (b == null || !is(b, "accepted_driver", id(driver)) || !is(b, "request_status", "completed")) {
            return status("504", "No invoice for this request.");
        }
        JsonObject invoice = new JsonObject();
        invoice.add("id_request", b.get("id_request"));
        invoice.add("total_amount", b.get("service_cost"));
        // Zero until payment; the total is the service cost computed at end-service.
        invoice.addProperty("amount_paid", is(b, "is_paid", "1") ? b.get("service_cost").getAsDouble() : 0);
        invoice.add("invoice_date", b.get("service_completed_time"));
        invoice.addProperty("deductions", 0);
        invoice.addProperty("payment_status", is(b, "is_paid", "1") ? 1 : 0);
        JsonObject deductions = new JsonObject();
        deductions.addProperty("deduction", 0);
        invoice.add("deductions_breakdown", deductions);
        invoice.add("amount_breakdown", b.get("amount_breakdown"));
        JsonObject reply = status("200", "Invoice");
        reply.add("invoice", invoice);
        return reply;
    }

    private JsonObject payment(JsonObject driver, Map<String, String> form) {
        JsonObject b = booking(form.get("id_request"));
        if (b == null || !is(b, "accepted_driver", id(driver)) || !is(b, "request_status", "completed")) {
            return status("504", "The service is not completed.");
        }
        // A booking is paid only once; payment_method is stored as sent.
        if (is(b, "is_paid", "1")) {
            return status("504", "This request is already paid.");
        }
        b.addProperty("is_paid", "1");
        b.addProperty("payment_method", form.get("payment_method"));
        b.addProperty("amount_paid", b.get("service_cost").getAsString());
        return withBooking(status("200", "Payment recorded"), b);
    }

    private JsonObject rate(JsonObject driver, Map<String, String> form) {
        JsonObject b = booking(form.get("id_request"));
        // Rating needs payment first and the booking's own id_user.
        if (b == null || !is(b, "accepted_driver", id(driver)) || !is(b, "is_paid", "1") || !is(b, "id_user", form.get("id_user"))) {
            return status("504", "This request can't be rated.");
        }
        int rating;
        try {
            rating = Integer.parseInt(form.get("rating"));
        } catch (RuntimeException e) {
            // An unparsable or missing rating becomes 0, so it fails the range check below.
            rating = 0;
        }
        if (rating < 1 || rating > 5) {
            return status("504", "Please rate from 1 to 5 stars.");
        }
        b.addProperty("user_rating", String.valueOf(rating));
        b.addProperty("user_rating_notes", form.get("rating_notes"));
        // Once rated, acceptedBooking lets go of the booking and the next heartbeat may offer new
        // work.
        b.addProperty("is_rated", "1");
        return status("200", "Thank you for rating");
    }

    private JsonObject workshop(Map<String, String> form) {
        JsonObject workshop = find("workshops", "id_workshop", form.get("id_workshop"));
        if (workshop == null) {
            return status("504", "One or more inputs to the service has some error.");
        }
        JsonObject reply = status("200", "Workshop");
        // The stored workshop object goes into the reply as it is.
        reply.add("workshop", workshop);
        return reply;
    }

    private JsonObject tollPassed(JsonObject driver, Map<String, String> form) {
        JsonObject b = booking(form.get("id_request"));
        JsonObject toll = find("toll_gates", "id_toll", form.get("id_toll"));
        // A pass counts only on an on_progress booking of this driver, and needs a known toll gate
        // and a time.
        if (b == null || toll == null || !is(b, "accepted_driver", id(driver)) || !is(b, "request_status", "on_progress")
                || empty(form.get("datetime_passed"))) {
            return status("504", "One or more inputs to the service has some error.");
        }
        JsonObject pass = new JsonObject();
        pass.add("id_toll", toll.get("id_toll"));
        pass.addProperty("datetime_passed", form.get("datetime_passed"));
        // Each pass, repeats included, adds its fare as a line when end-service computes the
        // invoice.
        b.getAsJsonArray("tolls_passed").add(pass);
        return status("200", "Toll gate pass recorded");
    }

    private JsonObject estimate(Map<String, String> form) {
        double towing, toCustomer;
        try {
            // Both distances must parse; missing ones throw and give the input error.
            towing = Double.parseDouble(form.get("towing_distance"));
            toCustomer = Double.parseDouble(form.get("distance_to_customer"));
        } catch (RuntimeException e) {
            return status("504", "One or more inputs to the service has some error.");
        }
        // The booking must exist, but nothing in it is used; requested_services comes from the
        // form.
        if (booking(form.get("id_request")) == null || empty(form.get("requested_services")) || towing < 0 || toCustomer < 0) {
            return status("504", "One or more inputs to the service has some error.");
        }
        JsonObject estimate = new JsonObject();
        // Tolls are left out, as an empty list stands in their place; lines has a worked total.
        estimate.addProperty("grand_total", money(total(lines(form.get("requested_services"), towing, new JsonArray()))));
        JsonObject reply = status("200", "Estimate");
        reply.add("estimate", estimate);
        return reply;
    }

    private JsonObject history(JsonObject driver) {
        JsonObject lists = new JsonObject();
        // Offered bookings are matched by offered_to, all others by accepted_driver.
        String[][] categories = {{"completed_requests", "completed"}, {"cancelled_requests", "cancelled"},
                {"on_progress_requests", "on_progress"}, {"pre_scheduled_request", "pre_scheduled"}, {"active_request", "offered"}};
        int count = 0;
        for (String[] category : categories) {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("bookings")) {
                JsonObject b = e.getAsJsonObject();
                String holder = category[1].equals("offered") ? "offered_to" : "accepted_driver";
                if (is(b, "request_status", category[1]) && is(b, holder, id(driver))) {
                    list.add(bookingForApp(b));
                }
            }
            count += list.size();
            lists.add(category[0], list);
        }
        // 506 only when all five lists are empty; unlike heartbeat, no offer is made here.
        if (count == 0) {
            return status("506", "Empty List");
        }
        JsonObject reply = status("200", "Request history");
        reply.add("request_history", lists);
        return reply;
    }

    // ---------------------------------------------------------------- invoices

    /** Service lines (base price, then distance for per-km services), then toll gates passed. */
    private JsonArray lines(String requestedServices, double towingDistance, JsonArray tollsPassed) {
        JsonArray lines = new JsonArray();
        // Service ids are split on commas and trimmed; unknown ids add no line.
        for (String idService : requestedServices.split(",")) {
            JsonObject service = find("services", "id_service", idService.trim());
            if (service == null) {
                continue;
            }
            int basePrice = service.get("base_price").getAsInt();
            lines.add(line(service.get("service_name").getAsString(), basePrice, 1, basePrice));
            int perKm = service.get("price_per_km").getAsInt();
            // Distance is rounded to 0.1 km, and a zero rate or distance adds no line. Worked:
            // base_price 100, price_per_km 5 and 12.34 km give a 100.00 line and a 12.3 km line of
            // 61.50, total 161.50.
            if (perKm > 0 && towingDistance > 0) {
                double km = Math.round(towingDistance * 10) / 10.0;
                lines.add(line(service.get("service_name").getAsString() + " distance", perKm, km, perKm * km));
            }
        }
        for (JsonElement e : tollsPassed) {
            // The gate was checked when the pass was recorded, so this lookup finds it.
            JsonObject toll = find("toll_gates", "id_toll", e.getAsJsonObject().get("id_toll").getAsString());
            int fare = toll.get("base_fare").getAsInt();
            lines.add(line("Toll: " + toll.get("toll_gate_name").getAsString(), fare, 1, fare));
        }
        return lines;
    }

    private JsonObject line(String title, int unitPrice, double qty, double total) {
        JsonObject line = new JsonObject();
        line.addProperty("title", title);
        // The unit price goes out twice, as a number and as text.
        line.addProperty("unit_price", unitPrice);
        line.addProperty("base_price", String.valueOf(unitPrice));
        // Whole quantities show without a decimal: 1 gives "1", 12.3 gives "12.3".
        line.addProperty("qty", qty == Math.rint(qty) ? String.valueOf((int) qty) : String.valueOf(qty));
        line.addProperty("total", money(total));
        return line;
    }

    private double total(JsonArray lines) {
        double total = 0;
        for (JsonElement e : lines) {
            // Sums line totals already rounded to cents, then rounds the sum to cents again to
            // drop float error.
            total += e.getAsJsonObject().get("total").getAsDouble();
        }
        return Math.round(total * 100) / 100.0;
    }

    private void computeInvoice(JsonObject b) {
        // Reads towing_distance as a number, so a booking completed in the data file must carry
        // one; the empty default would throw.
        JsonArray lines = lines(b.get("requested_services").getAsString(), b.get("towing_distance").getAsDouble(),
                b.getAsJsonArray("tolls_passed"));
        double total = total(lines);
        JsonObject breakdown = new JsonObject();
        breakdown.addProperty("insurance_policy_no", "");
        // Math.round gives whole units: 161.50 shows as 162 in sub_total and grand_total, while
        // service_cost keeps 161.50.
        breakdown.addProperty("sub_total", Math.round(total));
        breakdown.addProperty("deductions", 0);
        breakdown.addProperty("grand_total", Math.round(total));
        breakdown.add("split_up", lines);
        b.add("amount_breakdown", breakdown);
        b.addProperty("service_cost", money(total));
        b.addProperty("total_amount", money(total));
    }

    private static String money(double amount) {
        // Locale.ROOT keeps the decimal point a dot whatever the machine's locale.
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    // ---------------------------------------------------------------- bookings as the app reads them

    /** Fills the flags a booking from the data file leaves out; past bookings get their invoice. */
    private void prepareBooking(JsonObject b) {
        // Defaults are added only where the file has no value; rejected_by and tolls_passed are
        // always reset to empty arrays.
        for (String flag : new String[]{"is_accepted", "is_driver_started", "is_driver_arrived", "is_service_started",
                "is_service_completed", "is_cancelled", "is_paid", "is_rated"}) {
            if (!b.has(flag)) {
                b.addProperty(flag, "0");
            }
        }
        for (String key : new String[]{"accepted_driver", "offered_to", "driver_starting_lat", "driver_starting_long",
                "service_started_time", "cancellation_reason", "service_cost", "towing_distance", "distance_to_customer"}) {
            if (!b.has(key)) {
                b.addProperty(key, "");
            }
        }
        b.add("rejected_by", new JsonArray());
        b.add("tolls_passed", new JsonArray());
        String status = b.get("request_status").getAsString();
        if (status.equals("completed")) {
            // is_paid and is_cancelled are left as the file gives them; is_rated 1 keeps
            // acceptedBooking from picking these bookings.
            for (String flag : new String[]{"is_accepted", "is_driver_started", "is_driver_arrived", "is_service_started",
                    "is_service_completed", "is_rated"}) {
                b.addProperty(flag, "1");
            }
            // The completion time copies service_started_time, which is empty if the file gives
            // none.
            b.addProperty("service_completed_time", b.get("service_started_time").getAsString());
            computeInvoice(b);
        } else if (status.equals("cancelled")) {
            b.addProperty("is_cancelled", "1");
        }
        // Vehicle details are copied, as accept does, when accepted_recovery_vehicle names a known
        // vehicle.
        JsonObject vehicle = b.has("accepted_recovery_vehicle") ? vehicle(b.get("accepted_recovery_vehicle").getAsString()) : null;
        if (vehicle != null) {
            for (String key : new String[]{"vehicle_model", "plate_code", "reg_number", "plate_source"}) {
                b.add(key, vehicle.get(key));
            }
        }
    }

    private JsonObject bookingForApp(JsonObject b) {
        // Works on a deep copy, so the stored booking keeps its internal fields: rejected_by,
        // offered_to and trail.
        JsonObject copy = b.deepCopy();
        copy.remove("rejected_by");
        copy.remove("offered_to");
        copy.remove("trail");
        JsonArray details = new JsonArray();
        // Each requested id known to services adds the full service object; unknown ones are
        // skipped.
        for (String idService : b.get("requested_services").getAsString().split(",")) {
            JsonObject service = find("services", "id_service", idService.trim());
            if (service != null) {
                details.add(service);
            }
        }
        copy.add("requested_service_details", details);
        return copy;
    }

    private JsonObject withBooking(JsonObject reply, JsonObject b) {
        reply.add("accepted_request", bookingForApp(b));
        return reply;
    }

    // ---------------------------------------------------------------- geocoding

    private JsonObject geocode(Map<String, String> form) {
        JsonObject reply = new JsonObject();
        JsonArray results = new JsonArray();
        // latlng must be "lat,lng"; anything else gives ZERO_RESULTS, and a part that is not a
        // number throws, ending as status 500.
        String[] latLng = form.containsKey("latlng") ? form.get("latlng").split(",") : new String[0];
        if (latLng.length == 2) {
            double lat = Double.parseDouble(latLng[0].trim()), lng = Double.parseDouble(latLng[1].trim());
            JsonObject nearest = null;
            // Plain distance in degrees, strictly under 0.01, and the nearest wins: for
            // 25.2100,55.2800 an address at 25.2150,55.2800 (0.005 away) is found, one at 25.2300
            // (0.02 away) is not.
            double best = 0.01;
            for (JsonElement e : data.getAsJsonArray("addresses")) {
                JsonObject a = e.getAsJsonObject();
                double d = Math.hypot(a.get("lat").getAsDouble() - lat, a.get("lng").getAsDouble() - lng);
                if (d < best) {
                    best = d;
                    nearest = a;
                }
            }
            if (nearest != null) {
                JsonObject result = new JsonObject();
                result.add("formatted_address", nearest.get("formatted_address"));
                results.add(result);
            }
        }
        reply.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        reply.add("results", results);
        return reply;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject find(String list, String key, String value) {
        // Compares as strings, skips entries without the key, and returns the first match.
        if (value == null) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static boolean is(JsonObject o, String key, String value) {
        // A missing key or a JSON null gives false rather than an exception.
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value);
    }

    private static String id(JsonObject driver) {
        return driver.get("id_driver").getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String now() {
        return LocalDateTime.now().format(DATE_FORMAT);
    }

    private static int compareVersions(String a, String b) {
        // Missing parts count as 0, and so do non-numeric ones: 2 equals 2.0, and 1.10 is above
        // 1.9.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseOrZero(x[i]) : 0, q = i < y.length ? parseOrZero(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parseOrZero(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject status(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        // status_text follows the code: success only for 200.
        reply.addProperty("status_text", status.equals("200") ? "success" : "error");
        reply.addProperty("status_message", message);
        return reply;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return form;
        }
        for (String pair : raw.split("&")) {
            // Split at the first =, so an = inside a value stays; a pair without one maps to "". A
            // repeated key keeps its last value, URLDecoder turns + into a space, and a bad %
            // escape throws, ending as status 500.
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                // UTF-8 is always supported, so this only wraps the checked exception.
                throw new IllegalArgumentException(e);
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads to the end of the stream, 4 KB at a time.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        // The type must be set before sendResponseHeaders, which sends the headers and fixes the
        // body length; closing the body stream then ends the exchange.
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
