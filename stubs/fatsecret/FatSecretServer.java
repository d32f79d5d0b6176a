// Stand-in for FatSecret's REST server: checks the OAuth signature with the placeholder secret and answers
// foods.autocomplete, recipes.search and recipe.get from data.tsv (food NAME, or recipe ID NAME DESCRIPTION
// IMAGE INGREDIENTS DIRECTIONS with | between items); images are recipe.png. Run from the project root:
// java stubs/fatsecret/FatSecretServer.java PORT
package fatsecret;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves a local HTTP endpoint that checks each request's HMAC-SHA1 OAuth signature, then answers
 * foods.autocomplete, recipes.search and recipe.get by filtering the rows of data.tsv, paging the
 * matches and building JSON by hand; every path under /images/ gets the same recipe.png.
 */
public class FatSecretServer {

    /**
     * Signatures are checked against this one fixed secret, unlike FatSecret, which checks them
     * against the secret that belongs to the calling application's key.
     */
    static final String CONSUMER_SECRET = "00000000000000000000000000000000";
    static final Path DIR = Path.of("stubs", "fatsecret");

    public static void main(String[] args) throws IOException {
        System.out.println("FatSecret stand-in at " + start(Integer.parseInt(args[0])));
    }

    /** Starts the server on port, 0 for a free one, and returns its endpoint URL. */
    public static String start(int port) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(DIR.resolve("data.tsv"))) {
            rows.add(line.split("\t"));
        }
        byte[] png = Files.readAllBytes(DIR.resolve("recipe.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/rest/server.api", exchange -> {
            try {
                reply(exchange, api(exchange, rows).getBytes(UTF_8));
            } catch (Exception e) {
                throw new IOException(e);
            }
        });
        server.createContext("/images/", exchange -> reply(exchange, png));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/rest/server.api";
    }

    static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static String api(HttpExchange exchange, List<String[]> rows) throws Exception {
        Map<String, String> params = new TreeMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            String[] nameValue = (pair + "=").split("=", 3);
            params.put(URLDecoder.decode(nameValue[0], UTF_8), URLDecoder.decode(nameValue[1], UTF_8));
        }
        String signature = params.remove("oauth_signature");
        StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            normalized.append(normalized.length() > 0 ? "&" : "").append(encode(param.getKey())).append('=').append(encode(param.getValue()));
        }
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((CONSUMER_SECRET + "&").getBytes(UTF_8), "HmacSHA1"));
        String base = "GET&" + encode(host + exchange.getRequestURI().getPath()) + "&" + encode(normalized.toString());
        // Only the signature is checked here, not the timestamp or nonce, unlike FatSecret, which
        // also rejects stale timestamps and reused nonces.
        if (!Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(UTF_8))).equals(signature)) {
            return error(8, "Invalid signature: oauth_signature '" + signature + "'");
        }

        String method = String.valueOf(params.get("method"));
        String expression = params.getOrDefault(method.equals("recipes.search") ? "search_expression" : "expression", "").toLowerCase();
        int page = Integer.parseInt(params.getOrDefault("page_number", "0"));
        int max = Integer.parseInt(params.getOrDefault("max_results", method.equals("recipes.search") ? "20" : "4"));
        List<String> found = new ArrayList<>();
        for (String[] row : rows) {
            if (row[0].equals("food")) {
                if (method.equals("foods.autocomplete") && (" " + row[1]).contains(" " + expression)) {
                    found.add(quote(row[1]));
                }
                continue;
            }
            String recipe = "{\"recipe_id\":" + quote(row[1]) + ",\"recipe_name\":" + quote(row[2]) + ",\"recipe_description\":" + quote(row[3]);
            String image = quote(host + "/images/" + row[1] + ".png");
            if (method.equals("recipes.search") && (row[2] + " " + row[3]).toLowerCase().contains(expression)) {
                found.add(recipe + (row[4].equals("yes") ? ",\"recipe_image\":" + image : "") + "}");
            } else if (method.equals("recipe.get") && row[1].equals(params.get("recipe_id"))) {
                return "{\"recipe\":" + recipe + (row[4].equals("yes") ? ",\"recipe_images\":{\"recipe_image\":" + image + "}" : "")
                        + ",\"ingredients\":{\"ingredient\":" + list(row[5], "ingredient_description")
                        + "},\"directions\":{\"direction\":" + list(row[6], "direction_description") + "}}}";
            }
        }
        List<String> shown = found.subList(Math.min(page * max, found.size()), Math.min((page + 1) * max, found.size()));
        // Replies are always JSON, whatever the format parameter says, unlike FatSecret, which
        // answers in XML unless format=json is sent.
        if (method.equals("foods.autocomplete")) {
            return "{\"suggestions\":{\"suggestion\":[" + String.join(",", shown) + "]}}";
        }
        if (method.equals("recipes.search")) {
            // FatSecret leaves out the recipe array when the page is empty.
            return "{\"recipes\":{\"max_results\":\"" + max + "\",\"page_number\":\"" + page + "\","
                    + (shown.isEmpty() ? "" : "\"recipe\":[" + String.join(",", shown) + "],") + "\"total_results\":\"" + found.size() + "\"}}";
        }
        return error(106, "Invalid ID: recipe_id '" + params.get("recipe_id") + "'");
    }

    /** The |-separated items as a JSON array of objects, each with its text under field. */
    static String list(String items, String field) {
        List<String> objects = new ArrayList<>();
        for (String item : items.split("\\|")) {
            objects.add("{\"" + field + "\":" + quote(item) + "}");
        }
        return "[" + String.join(",", objects) + "]";
    }

    static String error(int code, String message) {
        return "{\"error\":{\"code\":" + code + ",\"message\":" + quote(message) + "}}";
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** OAuth's percent-encoding (RFC 3986). */
    static String encode(String value) {
        return URLEncoder.encode(value, UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
