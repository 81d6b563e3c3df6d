/*
 * Stand-in for two food servers these machines cannot reach, for tests and the README's start
 * command; own code written from the app's callers. It serves over HTTPS on localhost:
 *   USDA FoodData Central   GET /fdc/v1/foods/search?query=…&api_key=…  (search, fdc-foods.json)
 *                           GET /fdc/v1/food/{fdcId}?format=full&api_key=…  (one food, full format)
 *   Open Food Facts         GET /api/v0/product/{barcode}.json?fields=…  (off-products.json)
 * Its certificate (target/stub-server.p12, for localhost and 127.0.0.1) and the trust store the
 * test JVM reads are made at build time by tools/android-build.sh. TLS comes from the JVM's first
 * provider (Conscrypt under Robolectric): with BarcodeLookup's TLS 1.2 spec it agrees on
 * TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256. The app finds it through the
 * default shared preferences "food_api_base_url" and "product_api_base_url" (see AppStart).
 */
package foodserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the FoodData Central foods, their nutrient records and the Open Food Facts products from
 * class-path JSON once, in start, into static fields that every request handler reads. It then
 * serves them over HTTPS on the loopback address until stop clears the server. handle sends each
 * GET to the product, search or single-food builder by path. A non-GET request, a missing FoodData
 * Central api_key, a bad query or id, or an unknown path gets an error status with a JSON body. A
 * bad number in the query and a bad sortBy both surface as IllegalArgumentException and become
 * 400.
 */
public final class FoodServer {
    private static final String PASSWORD = "changeit";
    private static HttpsServer server;
    private static String baseUrl;
    private static Map<String, JSONObject> nutrients;
    private static JSONArray foods;
    private static JSONArray products;

    private FoodServer() {}

    /** Starts the server on the port (0: any free one), once; returns its base URL https://localhost:PORT. */
    public static synchronized String start(int port) throws Exception {
        if (server != null) return baseUrl;
        JSONObject fdc = load("fdc-foods.json");
        nutrients = new HashMap<>();
        JSONArray list = fdc.getJSONArray("nutrients");
        for (int i = 0; i < list.length(); i++) nutrients.put(list.getJSONObject(i).getString("number"), list.getJSONObject(i));
        foods = fdc.getJSONArray("foods");
        products = load("off-products.json").getJSONArray("products");

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.server.keystore", "target/stub-server.p12"))) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", FoodServer::handle);
        server.start();
        baseUrl = "https://localhost:" + server.getAddress().getPort();
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        baseUrl = null;
    }

    private static JSONObject load(String name) throws IOException, JSONException {
        try (InputStream in = FoodServer.class.getResourceAsStream(name)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int status = 200;
        Object body;
        try {
            if (!exchange.getRequestMethod().equals("GET")) {
                status = 405;
                body = springError(405, "Method Not Allowed", "Request method '" + exchange.getRequestMethod() + "' not supported", path);
            } else if (path.startsWith("/api/v0/product/") && path.endsWith(".json")) {
                body = product(path.substring("/api/v0/product/".length(), path.length() - ".json".length()), query.get("fields"));
            } else if (path.startsWith("/fdc/v1/") && (query.get("api_key") == null || query.get("api_key").isEmpty())) {
                // api.data.gov, in front of FoodData Central, refuses a request without a key.
                status = 403;
                body = new JSONObject().put("error", new JSONObject().put("code", "API_KEY_MISSING")
                        .put("message", "No api_key was supplied. Get one at https://api.data.gov/signup"));
            } else if (path.equals("/fdc/v1/foods/search")) {
                String text = query.get("query");
                if (text == null || text.trim().isEmpty()) {
                    status = 400;
                    body = springError(400, "Bad Request", "query must not be blank", path);
                } else {
                    body = search(text, query);
                }
            } else if (path.startsWith("/fdc/v1/food/")) {
                String id = path.substring("/fdc/v1/food/".length());
                JSONObject food = null;
                if (!id.matches("[0-9]{1,9}")) {
                    status = 400;
                    body = springError(400, "Bad Request", "Failed to convert value of type 'java.lang.String' to required type 'int'; For input string: \"" + id + "\"", path);
                } else if ((food = findFood(Integer.parseInt(id))) == null) {
                    status = 404;
                    body = springError(404, "Not Found", "No food found with fdcId " + id, path);
                } else {
                    body = fullFood(food);
                }
            } else {
                status = 404;
                body = springError(404, "Not Found", "No message available", path);
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            body = springError(400, "Bad Request", e.getMessage(), path);
        } catch (JSONException e) {
            status = 500;
            body = springError(500, "Internal Server Error", e.getMessage(), path);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    /** The error body FoodData Central's framework answers with (it has "error", which callers check). */
    private static JSONObject springError(int status, String error, String message, String path) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("timestamp", Instant.now().toString());
        body.put("status", status);
        body.put("error", error);
        body.put("message", message);
        body.put("path", path);
        return new JSONObject(body);
    }

    // FoodData Central

    /**
     * Foods whose description holds the query's words (a word matches a description word it begins,
     * so "apple" finds "Apples"), best score first; any word suffices unless requireAllWords=true.
     * dataType (comma list), sortBy (dataType.keyword, lowercaseDescription.keyword, fdcId),
     * sortOrder, pageSize (default 50, at most 200) and pageNumber narrow and order them.
     */
    private static JSONObject search(String text, Map<String, String> query) throws JSONException {
        String[] words = text.toLowerCase(Locale.ROOT).trim().split("[^\\p{L}\\p{N}%]+");
        boolean allWords = "true".equals(query.get("requireAllWords"));
        List<String> dataTypes = query.containsKey("dataType") ? Arrays.asList(query.get("dataType").split("\\s*,\\s*")) : null;
        List<JSONObject> hits = new ArrayList<>();
        Map<JSONObject, Double> scores = new HashMap<>();
        for (int i = 0; i < foods.length(); i++) {
            JSONObject food = foods.getJSONObject(i);
            if (dataTypes != null && !dataTypes.contains(food.getString("dataType"))) continue;
            List<String> descWords = Arrays.asList(food.getString("description").toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}%]+"));
            int matched = 0;
            for (String word : words) {
                if (descWords.stream().anyMatch(d -> d.startsWith(word))) matched++;
            }
            if (matched == 0 || (allWords && matched < words.length)) continue;
            // More matched words first; among equals, the shorter description (the plainer food).
            scores.put(food, matched * 100.0 - descWords.size());
            hits.add(food);
        }
        hits.sort(Comparator.comparing(scores::get).reversed());
        String sortBy = query.get("sortBy");
        if (sortBy != null) {
            Comparator<JSONObject> order;
            if (sortBy.equals("dataType.keyword")) order = Comparator.comparing(f -> f.optString("dataType"));
            else if (sortBy.equals("lowercaseDescription.keyword")) order = Comparator.comparing(f -> f.optString("description").toLowerCase(Locale.ROOT));
            else if (sortBy.equals("fdcId")) order = Comparator.comparingInt(f -> f.optInt("fdcId"));
            else throw new IllegalArgumentException("sortBy must be one of dataType.keyword, lowercaseDescription.keyword, fdcId");
            hits.sort("desc".equals(query.get("sortOrder")) ? order.reversed() : order);
        }
        int pageSize = Math.min(200, Math.max(1, Integer.parseInt(query.getOrDefault("pageSize", "50"))));
        int pageNumber = Math.max(1, Integer.parseInt(query.getOrDefault("pageNumber", "1")));
        int totalPages = (hits.size() + pageSize - 1) / pageSize;

        JSONArray page = new JSONArray();
        for (int i = (pageNumber - 1) * pageSize; i < Math.min(hits.size(), pageNumber * pageSize); i++) {
            JSONObject food = hits.get(i);
            JSONArray abridged = new JSONArray();
            for (Iterator<String> it = food.getJSONObject("foodNutrients").keys(); it.hasNext(); ) {
                String number = it.next();
                JSONObject nutrient = nutrients.get(number);
                abridged.put(new JSONObject().put("nutrientId", nutrient.getInt("id"))
                        .put("nutrientName", nutrient.getString("name")).put("nutrientNumber", number)
                        .put("unitName", nutrient.getString("unitName").toUpperCase(Locale.ROOT))
                        .put("value", food.getJSONObject("foodNutrients").getDouble(number)));
            }
            page.put(new JSONObject().put("fdcId", food.getInt("fdcId")).put("description", food.getString("description"))
                    .put("dataType", food.getString("dataType"))
                    .put("foodCategory", food.getJSONObject("foodCategory").getString("description"))
                    .put("score", scores.get(food)).put("foodNutrients", abridged));
        }
        JSONArray pageList = new JSONArray();
        for (int p = 1; p <= totalPages; p++) pageList.put(p);
        JSONObject criteria = new JSONObject().put("query", text).put("generalSearchInput", text)
                .put("pageNumber", pageNumber).put("pageSize", pageSize).put("requireAllWords", allWords);
        if (dataTypes != null) criteria.put("dataType", new JSONArray(dataTypes));
        if (sortBy != null) criteria.put("sortBy", sortBy).put("sortOrder", query.getOrDefault("sortOrder", "asc"));
        return new JSONObject().put("totalHits", hits.size()).put("currentPage", pageNumber).put("totalPages", totalPages)
                .put("pageList", pageList).put("foodSearchCriteria", criteria).put("foods", page);
    }

    private static JSONObject findFood(int fdcId) throws JSONException {
        for (int i = 0; i < foods.length(); i++) {
            if (foods.getJSONObject(i).getInt("fdcId") == fdcId) return foods.getJSONObject(i);
        }
        return null;
    }

    /** The full format: nutrients with their nutrient record, portions with their measure unit. */
    private static JSONObject fullFood(JSONObject food) throws JSONException {
        JSONArray foodNutrients = new JSONArray();
        JSONObject amounts = food.getJSONObject("foodNutrients");
        for (Iterator<String> it = amounts.keys(); it.hasNext(); ) {
            String number = it.next();
            JSONObject nutrient = nutrients.get(number);
            foodNutrients.put(new JSONObject().put("type", "FoodNutrient")
                    .put("nutrient", new JSONObject().put("id", nutrient.getInt("id")).put("number", number)
                            .put("name", nutrient.getString("name")).put("unitName", nutrient.getString("unitName")))
                    .put("amount", amounts.getDouble(number)));
        }
        JSONArray portions = new JSONArray();
        JSONArray given = food.getJSONArray("foodPortions");
        for (int i = 0; i < given.length(); i++) {
            JSONObject portion = given.getJSONObject(i);
            String unit = portion.getString("measureUnit");
            portions.put(new JSONObject().put("sequenceNumber", i + 1).put("amount", portion.getDouble("amount"))
                    .put("measureUnit", new JSONObject().put("id", unit.equals("undetermined") ? 9999 : 1000)
                            .put("name", unit).put("abbreviation", unit))
                    .put("modifier", portion.getString("modifier")).put("gramWeight", portion.getDouble("gramWeight")));
        }
        return new JSONObject().put("fdcId", food.getInt("fdcId")).put("description", food.getString("description"))
                .put("dataType", food.getString("dataType")).put("foodClass", "FinalFood")
                .put("foodCategory", food.getJSONObject("foodCategory"))
                .put("foodNutrients", foodNutrients).put("foodPortions", portions);
    }

    // Open Food Facts

    /**
     * status 1 with the product limited to the asked fields, each nutriment as X, X_100g, X_value and
     * X_unit (energy in kJ worked out from energy-kcal, as Open Food Facts does); status 0 otherwise.
     */
    private static JSONObject product(String code, String fields) throws JSONException {
        JSONObject answer = new JSONObject().put("code", code);
        if (!code.matches("[0-9]{8,14}")) {
            return answer.put("status", 0).put("status_verbose", "no code or invalid code");
        }
        JSONObject found = null;
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("code").equals(code)) found = products.getJSONObject(i);
        }
        if (found == null) return answer.put("status", 0).put("status_verbose", "product not found");

        JSONObject product = new JSONObject();
        List<String> wanted = fields == null ? null : Arrays.asList(fields.split(","));
        for (Iterator<String> it = found.keys(); it.hasNext(); ) {
            String key = it.next();
            if (wanted != null && !wanted.contains(key)) continue;
            if (!key.equals("nutriments")) {
                product.put(key, found.get(key));
                continue;
            }
            JSONObject given = found.getJSONObject("nutriments");
            JSONObject nutriments = new JSONObject();
            if (given.has("energy-kcal") && !given.has("energy")) {
                putNutriment(nutriments, "energy", Math.round(given.getJSONArray("energy-kcal").getDouble(0) * 4.184), "kJ");
            }
            for (Iterator<String> n = given.keys(); n.hasNext(); ) {
                String name = n.next();
                putNutriment(nutriments, name, given.getJSONArray(name).getDouble(0), given.getJSONArray(name).getString(1));
            }
            product.put("nutriments", nutriments);
        }
        return answer.put("product", product).put("status", 1).put("status_verbose", "product found");
    }

    private static void putNutriment(JSONObject nutriments, String name, double value, String unit) throws JSONException {
        nutriments.put(name, value).put(name + "_100g", value).put(name + "_value", value).put(name + "_unit", unit);
    }
}
