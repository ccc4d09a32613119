// Stand-in server (not the real services): the app's backend (_ah/api), Google Directions and Places autocomplete, and currency rates, on one local port.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class StandInServer {

    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, JsonObject> profiles = new HashMap<>();
    private final Map<String, Integer> codes = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();   // newest first
    private final Map<String, JsonObject> notifies = new LinkedHashMap<>();
    private final List<String> pushed = new ArrayList<>();
    private final List<String[]> places = new ArrayList<>();      // {description, lat, lng}
    private final Map<String, Double> rates = new HashMap<>();    // units per 1 USD
    private long nextTvId = 1;

    private StandInServer(int port) throws IOException {
        for (String line : readLines("/standin/places.txt")) {
            places.add(line.split("\\|"));
        }
        for (String line : readLines("/standin/rates.txt")) {
            String[] r = line.split("\\|");
            rates.put(r[0], Double.parseDouble(r[1]));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String backendRoot() {
        return "http://127.0.0.1:" + getPort() + "/_ah/api/";
    }

    public String mapsRoot() {
        return "http://127.0.0.1:" + getPort() + "/maps/api/";
    }

    public String ratesRoot() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The activation code last sent (printed) for this email, or null. */
    public synchronized Integer activationCode(String email) {
        return codes.get(email);
    }

    /** Every push sent so far, as "regId data-json". */
    public synchronized List<String> pushed() {
        return new ArrayList<>(pushed);
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend root: " + s.backendRoot());
        System.out.println("maps root:    " + s.mapsRoot());
        System.out.println("rates root:   " + s.ratesRoot());
        System.out.println("app settings: -Dbackend.root=" + s.backendRoot() + " -Dmaps.root=" + s.mapsRoot()
                + " -Drates.root=" + s.ratesRoot());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/_ah/api/")) {
                backend(ex, path.substring("/_ah/api/".length()), q);
            } else if (path.equals("/maps/api/directions/json")) {
                send(ex, 200, directions(q.get("origin"), q.get("destination")));
            } else if (path.equals("/maps/api/place/autocomplete/json")) {
                send(ex, 200, autocomplete(q.get("input")));
            } else if (path.equals("/v1/public/yql")) {
                send(ex, 200, rate(q.get("q")));
            } else {
                send(ex, 404, error(404, "Not Found"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, error(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    // ---- backend: profileEndpoint/v1, tViewEndpoint/v1, notifyApi/v1 ----

    private void backend(HttpExchange ex, String call, Map<String, String> q) throws IOException {
        JsonObject body = readBody(ex);
        JsonElement answer;
        switch (call) {
            case "profileEndpoint/v1/getProfile":
                answer = profiles.get(q.get("mainEmail"));
                break;
            case "profileEndpoint/v1/insertProfile": {
                String email = body.get("mainEmail").getAsString();
                if (profiles.containsKey(email)) {
                    send(ex, 409, error(409, "Profile already exists: " + email));
                    return;
                }
                JsonObject p = body.deepCopy();
                p.addProperty("runningPointsTotal", "0");
                p.addProperty("currentPoints", "0");
                p.addProperty("creationDate", now());
                p.add("invitedMates", new JsonArray());
                p.add("registeredMates", new JsonArray());
                JsonObject inviter = body.has("invitedBy") ? profiles.get(body.get("invitedBy").getAsString()) : null;
                if (inviter != null) {
                    inviter.getAsJsonArray("invitedMates").add(email);
                    inviter.getAsJsonArray("registeredMates").add(email);
                }
                profiles.put(email, p);
                answer = withNewCode(p);
                break;
            }
            case "profileEndpoint/v1/requestCode": {
                JsonObject p = profiles.get(q.get("mainEmail"));
                answer = p == null ? null : withNewCode(p);
                break;
            }
            case "profileEndpoint/v1/updateProfile": {
                JsonObject p = profiles.get(body.has("mainEmail") ? body.get("mainEmail").getAsString() : null);
                if (p == null) {
                    answer = null;
                    break;
                }
                switch (q.get("action")) {
                    case "verifyEmail":
                        // the first activation switches alerts on, as the app assumes at sign-up
                        if (p.get("status").getAsInt() != 1) p.addProperty("alerts", 1);
                        p.addProperty("status", 1);
                        copy(body, p, "deviceId");
                        break;
                    case "200":
                        copy(body, p, "regId");
                        copy(body, p, "deviceId");
                        p.addProperty("alerts", 1);
                        break;
                    case "300":
                        p.add("alertTowns", body.has("alertTowns") ? body.get("alertTowns") : new JsonArray());
                        break;
                    case "400":
                        copy(body, p, "alerts");
                        copy(body, p, "regId");
                        break;
                    default:
                        send(ex, 400, error(400, "Unknown action " + q.get("action")));
                        return;
                }
                answer = p;
                break;
            }
            case "profileEndpoint/v1/alertNotify": {
                String type = q.get("msgtype");
                List<String> to = new ArrayList<>();
                if (type.equals("guests") || type.equals("all")) {
                    for (JsonObject n : notifies.values()) {
                        if (n.has("regId")) to.add(n.get("regId").getAsString());
                    }
                }
                if (type.equals("registered") || type.equals("all")) {
                    for (JsonObject p : profiles.values()) {
                        if (p.has("regId") && p.get("regId").getAsString().length() > 0 && p.get("alerts").getAsInt() == 1) {
                            to.add(p.get("regId").getAsString());
                        }
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("message", q.get("msg"));
                for (String regId : to) {
                    pushed.add(regId + " " + data);
                    System.out.println("push to " + regId + ": " + data);
                }
                answer = new JsonObject();
                break;
            }
            case "tViewEndpoint/v1/insertTview": {
                JsonObject by = profiles.get(q.get("profile_Id").replace("(Anonymous)", ""));
                if (by != null && by.get("status").getAsInt() == 4) {   // a BLOCKED profile may not publish
                    body.addProperty("reportedTime", "Hard_Blocked");
                    answer = body;
                    break;
                }
                JsonObject t = body.deepCopy();
                t.addProperty("tvId", String.valueOf(nextTvId++));
                t.addProperty("loadedTime", now());
                t.addProperty("reportedTime", new SimpleDateFormat("dd MMM yyyy HH:mm:ssZ", Locale.ENGLISH).format(new Date()));
                if (!t.has("reportedBy")) t.addProperty("reportedBy", q.get("profile_Id"));
                reports.add(0, t);
                answer = t;
                break;
            }
            case "tViewEndpoint/v1/listTViewsByPoints": {
                JsonArray items = new JsonArray();
                for (JsonObject t : reports) {
                    for (JsonElement town : body.getAsJsonArray("routeTowns")) {
                        if (t.has("reportTown") && t.get("reportTown").getAsString().startsWith(town.getAsString())) {
                            items.add(t);
                            break;
                        }
                    }
                }
                answer = collection(items);
                break;
            }
            case "tViewEndpoint/v1/listWorldTViews": {
                JsonArray items = new JsonArray();
                for (int i = 0; i < reports.size() && i < 50; i++) items.add(reports.get(i));
                answer = collection(items);
                break;
            }
            case "tViewEndpoint/v1/getTView":
                answer = null;
                for (JsonObject t : reports) {
                    if (t.get("tvId").getAsString().equals(q.get("tvId"))) answer = t;
                }
                break;
            default:
                if (call.startsWith("notifyApi/v1/notify/")) {
                    String id = call.substring("notifyApi/v1/notify/".length());
                    JsonObject n = notifies.get(id);
                    if (n == null) notifies.put(id, n = new JsonObject());
                    for (Map.Entry<String, JsonElement> e : body.entrySet()) n.add(e.getKey(), e.getValue());
                    n.addProperty("deviceID", id);
                    n.addProperty("loadedTime", now());
                    answer = n;
                } else {
                    send(ex, 404, error(404, "Unknown method " + call));
                    return;
                }
        }
        if (answer == null) {
            ex.sendResponseHeaders(204, -1);
        } else {
            send(ex, 200, answer.toString());
        }
    }

    private JsonObject withNewCode(JsonObject p) {
        int code = 10000 + random.nextInt(90000);
        String email = p.get("mainEmail").getAsString();
        codes.put(email, code);
        System.out.println("activation code for " + email + ": " + code);
        JsonObject answer = p.deepCopy();
        answer.addProperty("activateCode", code);
        return answer;
    }

    private static void copy(JsonObject from, JsonObject to, String key) {
        if (from.has(key)) to.add(key, from.get(key));
    }

    private static JsonObject collection(JsonArray items) {
        JsonObject c = new JsonObject();
        c.add("items", items);
        return c;
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
    }

    private static String error(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("error", e);
        return o.toString();
    }

    // ---- Google Directions and Places autocomplete ----

    private String directions(String origin, String destination) {
        // Unlike the Google Directions API, which follows roads and returns more than one route
        // only when alternatives=true is asked for, this builds three straight-segment routes for
        // every request and reads only origin and destination, so mode, waypoints and key have no
        // effect.
        double[] from = locate(origin);
        double[] to = locate(destination);
        JsonObject answer = new JsonObject();
        JsonArray routes = new JsonArray();
        answer.add("routes", routes);
        if (from == null || to == null) {
            answer.addProperty("status", "NOT_FOUND");
            return answer.toString();
        }
        double dLat = to[0] - from[0], dLng = to[1] - from[1];
        double[] mid = {(from[0] + to[0]) / 2, (from[1] + to[1]) / 2};
        // the straight line, then detours through the midpoint pushed 20% of the span to either side
        routes.add(route("Direct", origin, destination, 60, from, to));
        for (int side = -1; side <= 1; side += 2) {
            double[] via = {mid[0] - side * 0.2 * dLng, mid[1] + side * 0.2 * dLat};
            String towards = Math.abs(via[0] - mid[0]) >= Math.abs(via[1] - mid[1])
                    ? (via[0] > mid[0] ? "north" : "south") : (via[1] > mid[1] ? "east" : "west");
            routes.add(route("Detour " + towards, origin, destination, 80, from, via, to));
        }
        answer.addProperty("status", "OK");
        return answer.toString();
    }

    private JsonObject route(String summary, String origin, String destination, double kmh, double[]... stops) {
        JsonArray steps = new JsonArray();
        List<double[]> all = new ArrayList<>();
        double meters = 0;
        for (int s = 0; s + 1 < stops.length; s++) {
            double[] a = stops[s], b = stops[s + 1];
            // a point about every 5 km, so the path follows the line closely
            int n = (int) Math.min(50, Math.max(1, Math.ceil(haversine(a, b) / 5000)));
            List<double[]> pts = new ArrayList<>();
            double stepMeters = 0;
            for (int i = 0; i <= n; i++) {
                pts.add(new double[]{a[0] + (b[0] - a[0]) * i / n, a[1] + (b[1] - a[1]) * i / n});
                if (i > 0) stepMeters += haversine(pts.get(i - 1), pts.get(i));
            }
            JsonObject step = new JsonObject();
            step.add("distance", textValue(distanceText(stepMeters), stepMeters));
            double stepSecs = stepMeters / (kmh / 3.6);
            step.add("duration", textValue(durationText(stepSecs), stepSecs));
            step.add("start_location", latLng(a));
            step.add("end_location", latLng(b));
            JsonObject poly = new JsonObject();
            poly.addProperty("points", encode(pts));
            step.add("polyline", poly);
            // Always DRIVING, whatever mode was requested, and the step has no html_instructions,
            // which steps from the real Directions API carry.
            step.addProperty("travel_mode", "DRIVING");
            steps.add(step);
            all.addAll(all.isEmpty() ? pts : pts.subList(1, pts.size()));
            meters += stepMeters;
        }
        double secs = meters / (kmh / 3.6);
        JsonObject leg = new JsonObject();
        leg.add("distance", textValue(distanceText(meters), meters));
        leg.add("duration", textValue(durationText(secs), secs));
        leg.addProperty("start_address", origin);
        leg.addProperty("end_address", destination);
        leg.add("start_location", latLng(stops[0]));
        leg.add("end_location", latLng(stops[stops.length - 1]));
        leg.add("steps", steps);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject overview = new JsonObject();
        overview.addProperty("points", encode(all));
        JsonObject route = new JsonObject();
        route.addProperty("summary", summary);
        route.add("legs", legs);
        route.add("overview_polyline", overview);
        return route;
    }

    /**
     * Only a "lat,lng" pair or a name from the local places table resolves here, where the real
     * service geocodes any address; anything else gives null and so a NOT_FOUND answer.
     */
    private double[] locate(String text) {
        if (text == null) return null;
        Matcher m = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*").matcher(text);
        if (m.matches()) return new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))};
        String t = text.trim().toLowerCase(Locale.ROOT);
        for (String[] p : places) {
            String d = p[0].toLowerCase(Locale.ROOT);
            String town = d.substring(0, d.indexOf(','));
            // the table's own text, or an address that names the town as one of its parts
            if (d.startsWith(t) || Arrays.asList(t.split("\\s*,\\s*")).contains(town)) {
                return new double[]{Double.parseDouble(p[1]), Double.parseDouble(p[2])};
            }
        }
        return null;
    }

    /**
     * Suggestions come only from the local places table and carry just a description, while the
     * Places autocomplete API also returns fields such as place_id and applies location, type and
     * key parameters, all of which are ignored here.
     */
    private String autocomplete(String input) {
        String t = input == null ? "" : input.trim().toLowerCase(Locale.ROOT);
        JsonArray predictions = new JsonArray();
        // each country of the table is a suggestion of its own, as well as each place
        Set<String> names = new LinkedHashSet<>();
        for (String[] p : places) names.add(p[0].substring(p[0].lastIndexOf(',') + 1).trim());
        for (String[] p : places) names.add(p[0]);
        for (int pass = 0; pass < 2; pass++) {
            // names that start with the text first, then names that contain it
            for (String name : names) {
                String d = name.toLowerCase(Locale.ROOT);
                if (t.length() > 0 && (pass == 0 ? d.startsWith(t) : !d.startsWith(t) && d.contains(t))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("description", name);
                    predictions.add(o);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("predictions", predictions);
        answer.addProperty("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
        return answer.toString();
    }

    private static JsonObject latLng(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    private static JsonObject textValue(String text, double value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", Math.round(value));
        return o;
    }

    private static String distanceText(double meters) {
        if (meters < 1000) return Math.round(meters) + " m";
        return meters < 100000 ? String.format(Locale.ROOT, "%.1f km", meters / 1000) : Math.round(meters / 1000) + " km";
    }

    private static String durationText(double secs) {
        long mins = Math.max(1, Math.round(secs / 60));
        String m = mins % 60 + (mins % 60 == 1 ? " min" : " mins");
        if (mins < 60) return m;
        long h = mins / 60;
        return h + (h == 1 ? " hour " : " hours ") + m;
    }

    private static double haversine(double[] a, double[] b) {
        double la1 = Math.toRadians(a[0]), la2 = Math.toRadians(b[0]);
        double dla = la2 - la1, dlo = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Google's encoded polyline: each coordinate delta in 1e-5 degrees, zigzag, 5-bit chunks + 63. */
    private static String encode(List<double[]> pts) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : pts) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    // ---- currency rates ----

    private String rate(String yql) {
        Matcher m = Pattern.compile("pair in \\(\"([A-Za-z]{3})([A-Za-z]{3})\"\\)").matcher(yql == null ? "" : yql);
        JsonObject query = new JsonObject();
        Double base = null, quote = null;
        String pair = null;
        if (m.find()) {
            pair = (m.group(1) + m.group(2)).toUpperCase(Locale.ROOT);
            base = rates.get(pair.substring(0, 3));
            quote = rates.get(pair.substring(3));
        }
        query.addProperty("created", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        query.addProperty("lang", "en-US");
        if (base == null || quote == null) {
            query.addProperty("count", 0);
            query.add("results", null);
        } else {
            JsonObject rate = new JsonObject();
            rate.addProperty("id", pair);
            rate.addProperty("Name", pair.substring(0, 3) + "/" + pair.substring(3));
            rate.addProperty("Rate", String.format(Locale.ROOT, "%.4f", quote / base));
            rate.addProperty("Date", new SimpleDateFormat("M/d/yyyy", Locale.ENGLISH).format(new Date()));
            rate.addProperty("Time", new SimpleDateFormat("h:mma", Locale.ENGLISH).format(new Date()).toLowerCase(Locale.ROOT));
            JsonObject results = new JsonObject();
            results.add("rate", rate);
            query.addProperty("count", 1);
            query.add("results", results);
        }
        JsonObject answer = new JsonObject();
        answer.add("query", query);
        return answer.toString();
    }

    // ---- plumbing ----

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String text = buf.toString("UTF-8").trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static List<String> readLines(String resource) throws IOException {
        List<String> lines = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream(resource), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) lines.add(line.trim());
            }
        }
        return lines;
    }
}
