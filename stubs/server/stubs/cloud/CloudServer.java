// Stand-in for the JaltaDor cloud API (the servers behind RestLoginServices, RestAuthServices, RestServices and
// RestLiewenthalServices), written from this app's Retrofit interfaces, response classes and mappers. One small
// HTTP server on 127.0.0.1 serves all their relative paths, so one base URL (baseUrl()) works for all clients.
// Answers come from the requests and the state kept while it runs; see the area classes (Accounts, Pairings,
// Controllers, Catalog) for the rules. Error answers use the app's BasicJaltaDorResponse shape:
//   errorCode 4 = invalid input / wrong credentials (HTTP 422), 5 = e-mail not verified, or controller not
//   connected to the server (HTTP 403), 6 = unknown pairing, expansion, schedule, preset... (HTTP 404),
//   7 = missing or unknown bearer token (HTTP 401).
package stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudServer {

    static final String API_VERSION = "1";
    static final DateTimeFormatter SERVER_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

    // ---- state kept during the run (public records so tests can read and set them) ----

    public static class Account {
        public String id, email, password, firstName, lastName, appId;
        public boolean dummy, verified;
    }

    public static class Pairing {
        public String id, hwid, name, type, appId, pushToken, iftttCode;
        public final Set<String> userIds = new LinkedHashSet<>();
    }

    public static class Controller {
        public String hwid, cid, wifiSsid, onlineSince;
        public String firmwareVersion = "2.0", powerVoltage = "5.0", wifiSignalStrength = "-60";
        public String roomTemp = "21.0", roomHumidity = "45";
        /** The pump the controller can recognise; null makes autodetect end in "timeout". */
        public String pumpManufacturerId, pumpModelId;
        public final JsonObject config = new JsonObject();
        public final JsonObject params = new JsonObject();   // ParametersData
        public String commandMode = "parameters", presetId;
        public final Map<String, Preset> presets = new LinkedHashMap<>();
        public final Map<String, JsonObject> schedules = new LinkedHashMap<>();
        public final Map<String, Integer> autodetects = new HashMap<>();   // id -> status polls
        public final Map<String, Socket> sockets = new LinkedHashMap<>();
    }

    public static class Preset {
        public String id, description = "";
        public int polls;
        public JsonObject params;   // recorded ParametersData, null while recording
    }

    public static class Socket {
        public String hwid, state = "off", firmwareVersion = "1.0", pluggedSince;
        public double voltage = 230.0, loadCurrent;
        public final List<String> errors = new ArrayList<>();
        public final JsonObject config = new JsonObject();
        public final Map<String, JsonObject> schedules = new LinkedHashMap<>();
        /** Consumption samples: timestamp (server time format) -> Wh, as the history answers them. */
        public final Map<String, Double> history = new TreeMap<>();

        /** The socket used this many kWh in the sample at this time. */
        public void addConsumption(String timestamp, double kwh) {
            history.put(timestamp, kwh * 1000);
        }
    }

    /** A mail the server sent: kind is "verification", "password-reset" or "invitation". */
    public static class Mail {
        public final String to, kind;

        Mail(String to, String kind) {
            this.to = to;
            this.kind = kind;
        }
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();   // by id
    final Map<String, String> tokens = new HashMap<>();            // bearer token -> account id
    final Map<String, Pairing> pairings = new LinkedHashMap<>();
    final Map<String, Controller> controllers = new LinkedHashMap<>();   // by hwid
    final Map<String, String[]> socialIdentities = new HashMap<>();      // "provider:token" -> email, first, last
    final Map<String, List<String>> electricityPrices = new HashMap<>(); // "market|date" -> prices
    final List<Mail> mails = new ArrayList<>();
    private int nextId = 1;

    // ---- server ----

    final Gson gson = new GsonBuilder().serializeNulls().create();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    public CloudServer() {
        new Accounts(this).register();
        new Pairings(this).register();
        new Controllers(this).register();
        new Catalog(this).register();
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** One base URL for all the app's Retrofit clients, ending with '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // ---- test hooks ----

    /** A controller joined the network and connected to this server (the device stand-in calls this). */
    public synchronized Controller controllerOnline(String hwid, String wifiSsid) {
        Controller c = controllers.get(hwid);
        if (c == null) {
            c = new Controller();
            c.hwid = hwid;
            c.cid = "C" + newId();
            Controllers.initConfig(c);
            controllers.put(hwid, c);
        }
        c.wifiSsid = wifiSsid;
        c.onlineSince = now();
        return c;
    }

    public synchronized Controller controller(String hwid) {
        return controllers.get(hwid);
    }

    /** A smart socket plugged in near the controller; it shows in the controller's expansion list. */
    public synchronized Socket plugSocket(String controllerHwid, String socketHwid) {
        Socket s = new Socket();
        s.hwid = socketHwid;
        s.pluggedSince = now();
        for (String alarm : new String[]{"AlarmUndervoltage", "AlarmOvervoltage", "AlarmOvercurrent"}) {
            s.config.addProperty(alarm, "off");
        }
        controllers.get(controllerHwid).sockets.put(socketHwid, s);
        return s;
    }

    /** The user followed the link of the verification mail. */
    public synchronized void confirmEmail(String email) {
        accountByEmail(email).verified = true;
    }

    /** Makes a Google/Facebook token valid for the given identity (as the provider would confirm it). */
    public synchronized void addSocialIdentity(String provider, String token, String email, String firstName,
                                               String lastName) {
        socialIdentities.put(provider + ":" + token, new String[]{email, firstName, lastName});
    }

    /** Forgets all bearer tokens, so the next authenticated request gets 401. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    /** Publishes the prices (scaled by 1000, or "off") of one market day, date as yyyy-MM-dd. */
    public synchronized void putElectricityPrices(String market, String date, String... prices) {
        electricityPrices.put(market + "|" + date, Arrays.asList(prices));
    }

    public synchronized Account account(String email) {
        return accountByEmail(email);
    }

    public synchronized List<Pairing> pairings() {
        return new ArrayList<>(pairings.values());
    }

    public synchronized List<Mail> mails() {
        return new ArrayList<>(mails);
    }

    // ---- helpers for the areas ----

    String newId() {
        return String.valueOf(nextId++);
    }

    static String now() {
        return SERVER_TIME.format(Instant.now());
    }

    Account accountByEmail(String email) {
        for (Account a : accounts.values()) {
            if (a.email != null && a.email.equalsIgnoreCase(email)) return a;
        }
        return null;
    }

    Account dummyAccount(String appId) {
        for (Account a : accounts.values()) {
            if (a.dummy && appId.equals(a.appId)) return a;
        }
        return null;
    }

    /** The bearer's pairing with this id. */
    Pairing userPairing(Req r, String pairingId) {
        Pairing p = pairingId == null ? null : pairings.get(pairingId);
        if (p == null || !p.userIds.contains(r.user.id)) throw notFound("pairing");
        return p;
    }

    /** The controller of the bearer's pairing named by the X-Pairing-Id header. */
    Controller pairedController(Req r) {
        return controllers.get(userPairing(r, r.header("X-Pairing-Id")).hwid);
    }

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    /** BasicJaltaDorResponse with status "ok". */
    static Map<String, Object> ok() {
        return obj("entities", obj("list", List.of()), "misc", obj("list", List.of()), "status", "ok",
                "errors", List.of());
    }

    static class ApiError extends RuntimeException {
        final int code;
        final String slug, field;

        ApiError(int code, String slug, String message, String field) {
            super(message);
            this.code = code;
            this.slug = slug;
            this.field = field;
        }

        ApiError(int code, String slug, String message) {
            this(code, slug, message, "");
        }

        int httpStatus() {
            switch (code) {
                case 5: return 403;
                case 6: return 404;
                case 7: return 401;
                default: return 422;
            }
        }
    }

    static ApiError notFound(String what) {
        return new ApiError(6, "not_found", "Unknown " + what);
    }

    /** One request: path groups, query, headers, lenient JSON body and the bearer's account. */
    static class Req {
        Matcher path;
        Map<String, String> query = new HashMap<>();
        HttpExchange exchange;
        JsonObject body = new JsonObject();
        Account user;

        String path(int group) {
            return path.group(group);
        }

        String query(String name) {
            return query.get(name);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** First of the given body fields that holds a string (or number). */
        String str(String... names) {
            for (String n : names) {
                JsonElement e = body.get(n);
                if (e != null && e.isJsonPrimitive()) return e.getAsString();
            }
            return null;
        }

        JsonObject objectField(String name) {
            JsonElement e = body.get(name);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        }
    }

    interface Handler {
        /** Returns the JSON answer, or null for an empty 200 answer. */
        Object handle(Req r);
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final boolean auth;
        final Handler handler;

        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path);
            this.auth = auth;
            this.handler = handler;
        }
    }

    /** path is a regex over the request path without the leading '/'. */
    void route(String method, String path, boolean auth, Handler handler) {
        routes.add(new Route(method, path, auth, handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        try {
            answer = dispatch(ex);
        } catch (ApiError e) {
            status = e.httpStatus();
            answer = obj("entities", obj("list", List.of()), "misc", obj("list", List.of()), "status", "error",
                    "errors", List.of(obj("errorCode", e.code, "slug", e.slug, "message", e.getMessage(),
                            "field", e.field, "subErrorCode", 0, "errorType", "error")));
        }
        byte[] bytes = answer == null ? new byte[0] : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        if (answer != null) ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-store");   // the app's clients keep a disk cache
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Object dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!route.method.equals(ex.getRequestMethod()) || !m.matches()) continue;
            Req r = new Req();
            r.path = m;
            r.exchange = ex;
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    String[] kv = pair.split("=", 2);
                    r.query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                JsonElement parsed = JsonParser.parseString(text);
                if (parsed.isJsonObject()) r.body = parsed.getAsJsonObject();
            } catch (JsonParseException e) {
                // not JSON: read as an empty body
            }
            if (route.auth) {
                String authorization = r.header("Authorization");
                String token = authorization != null && authorization.startsWith("Bearer ")
                        ? authorization.substring(7).trim() : null;
                r.user = token == null ? null : accounts.get(tokens.get(token));
                if (r.user == null) throw new ApiError(7, "unauthenticated", "Missing or unknown token");
            }
            return route.handler.handle(r);
        }
        throw new ApiError(6, "not_found", "No endpoint " + ex.getRequestMethod() + " /" + path);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    String newToken(Account a) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, a.id);
        return token;
    }
}
