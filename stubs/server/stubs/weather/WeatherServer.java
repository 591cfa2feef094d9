// Stand-in for the weather API the app calls through api/weather/* (URLs built by GetWeatherCurrentRequest,
// GetWeatherDaysForecastRequest and GetWeatherLocationsByNameRequest on top of BaseURLCRequest), written from
// those requests and the shapes api/weather/response/* and common/entity/weather/* read. It answers from a small
// table of places it keeps (tests may change a place's weather or add places):
//   GET weather?id=..          current weather of the place
//   GET forecast/daily?id=..&cnt=..   the first cnt days of the place's forecast
//   GET find?q=..&type=like&cnt=..    places whose name contains q (case-insensitive), at most cnt
// Temperatures are kept in Celsius and given in the requested units (metric, imperial, else Kelvin).
// The x-api-key header must carry the key given to the constructor, else 401; an unknown place id gets 404.
package stubs.weather;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves the weather endpoints from an in-memory map of places, seeded here with three places, on
 * the JDK HTTP server bound to a free loopback port, so start() must run before baseUrl() or
 * stop(). Each request's query string is URL-decoded into a map. Then, while holding the object's
 * lock that add() also takes, the code checks the API key and picks the handler by how the path
 * ends. A missing place or an unknown path leaves no answer and becomes a 404 body. Current
 * weather and search results share one builder, which takes temp_min and temp_max from the first
 * forecast day, or from the current temperature when a place has no forecast. Forecast entries are
 * dated at noon UTC today, plus one day for each later entry.
 */
public class WeatherServer {

    public static class Day {
        public double day, night, min, max, pressure, humidity, windSpeed;
        public String main, description, icon;

        public Day(double min, double max, String main, String description, String icon) {
            this.min = min;
            this.max = max;
            this.day = max;
            this.night = min;
            this.pressure = 1015;
            this.humidity = 70;
            this.windSpeed = 4;
            this.main = main;
            this.description = description;
            this.icon = icon;
        }
    }

    public static class Place {
        public long id;
        public String name, country;
        public double lat, lon, temp, pressure = 1015, humidity = 70;
        public String main, description, icon;
        public final List<Day> forecast = new ArrayList<>();

        public Place(long id, String name, String country, double lat, double lon, double temp, String main,
                     String description, String icon) {
            this.id = id;
            this.name = name;
            this.country = country;
            this.lat = lat;
            this.lon = lon;
            this.temp = temp;
            this.main = main;
            this.description = description;
            this.icon = icon;
        }
    }

    /** Places by id. */
    public final Map<Long, Place> places = new LinkedHashMap<>();

    private final String apiKey;
    private final Gson gson = new Gson();
    private HttpServer server;

    public WeatherServer(String apiKey) {
        this.apiKey = apiKey;
        Place tallinn = add(new Place(588409, "Tallinn", "EE", 59.437, 24.7535, 4.0, "Clouds", "overcast clouds", "04d"));
        tallinn.forecast.add(new Day(1, 5, "Clouds", "overcast clouds", "04d"));
        tallinn.forecast.add(new Day(0, 6, "Rain", "light rain", "10d"));
        tallinn.forecast.add(new Day(-2, 3, "Snow", "light snow", "13d"));
        Place tampere = add(new Place(634963, "Tampere", "FI", 61.4991, 23.7871, 2.0, "Clear", "clear sky", "01d"));
        tampere.forecast.add(new Day(-3, 3, "Clear", "clear sky", "01d"));
        tampere.forecast.add(new Day(-4, 2, "Clouds", "few clouds", "02d"));
        tampere.forecast.add(new Day(-1, 4, "Clouds", "broken clouds", "04d"));
        Place tartu = add(new Place(588335, "Tartu", "EE", 58.3806, 26.7251, 3.5, "Rain", "light rain", "10d"));
        tartu.forecast.add(new Day(1, 4, "Rain", "light rain", "10d"));
        tartu.forecast.add(new Day(0, 5, "Clouds", "scattered clouds", "03d"));
        tartu.forecast.add(new Day(-1, 2, "Snow", "snow", "13d"));
    }

    public synchronized Place add(Place place) {
        places.put(place.id, place);
        return place;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Base URL for the app's weather requests, ending with '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        String path = ex.getRequestURI().getPath();
        int status = 200;
        Object answer;
        synchronized (this) {
            if (!apiKey.equals(ex.getRequestHeaders().getFirst("x-api-key"))) {
                status = 401;
                answer = obj("cod", 401, "message", "Invalid API key");
            } else if (path.endsWith("/weather")) {
                Place p = places.get(parseId(query.get("id")));
                answer = p == null ? null : current(p, query.get("units"));
            } else if (path.endsWith("/forecast/daily")) {
                Place p = places.get(parseId(query.get("id")));
                answer = p == null ? null : forecast(p, query.get("cnt"), query.get("units"));
            } else if (path.endsWith("/find")) {
                answer = find(query.getOrDefault("q", ""), query.get("cnt"), query.get("units"));
            } else {
                answer = null;
            }
            if (answer == null && status == 200) {
                status = 404;
                answer = obj("cod", 404, "message", "city not found");
            }
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object current(Place p, String units) {
        Map<String, Object> answer = searchResult(p, units);
        answer.put("cod", 200);
        return answer;
    }

    private Map<String, Object> searchResult(Place p, String units) {
        Day today = p.forecast.isEmpty() ? null : p.forecast.get(0);
        return obj("id", p.id, "name", p.name, "dt", System.currentTimeMillis() / 1000,
                "coord", obj("lat", p.lat, "lon", p.lon),
                "main", obj("temp", temp(p.temp, units), "pressure", p.pressure, "humidity", p.humidity,
                        "temp_min", temp(today == null ? p.temp : today.min, units),
                        "temp_max", temp(today == null ? p.temp : today.max, units)),
                "weather", List.of(weather(p.main, p.description, p.icon)),
                "sys", obj("country", p.country));
    }

    private Object forecast(Place p, String cnt, String units) {
        int count = Math.min(p.forecast.size(), cnt == null ? p.forecast.size() : Integer.parseInt(cnt));
        long midday = LocalDate.now(ZoneOffset.UTC).atTime(12, 0).toEpochSecond(ZoneOffset.UTC);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Day d = p.forecast.get(i);
            list.add(obj("dt", midday + i * 86400L,
                    "temp", obj("day", temp(d.day, units), "min", temp(d.min, units), "max", temp(d.max, units),
                            "night", temp(d.night, units)),
                    "pressure", d.pressure, "humidity", d.humidity, "speed", d.windSpeed,
                    "weather", List.of(weather(d.main, d.description, d.icon))));
        }
        return obj("city", obj("id", p.id, "name", p.name, "country", p.country), "cod", 200, "cnt", count,
                "list", list);
    }

    private Object find(String q, String cnt, String units) {
        int limit = cnt == null ? Integer.MAX_VALUE : Integer.parseInt(cnt);
        List<Object> list = new ArrayList<>();
        for (Place p : places.values()) {
            if (list.size() < limit && p.name.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                list.add(searchResult(p, units));
            }
        }
        return obj("message", "like", "cod", 200, "count", list.size(), "list", list);
    }

    private static Object weather(String main, String description, String icon) {
        return obj("main", main, "description", description, "icon", icon);
    }

    private static double temp(double celsius, String units) {
        if ("metric".equals(units)) return celsius;
        if ("imperial".equals(units)) return celsius * 9 / 5 + 32;
        return celsius + 273.15;
    }

    private static long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
