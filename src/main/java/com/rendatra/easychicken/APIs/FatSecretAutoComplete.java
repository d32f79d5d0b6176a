/*
 * Sends one signed GET request to the FatSecret REST endpoint and returns the response body as
 * text. The request method collects the fixed OAuth fields and the caller's name-value pairs in
 * one sorted map, then joins them into the query string. It signs "GET&url&query" with HMAC-SHA1
 * and appends the signature last. searchFood is a thin wrapper for autocomplete. The endpoint is
 * read from the fatsecret.url system property on every call, so it can change between requests.
 */
package com.rendatra.easychicken.APIs;

import android.util.Base64;

import com.rendatra.easychicken.util.Constants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Calls FatSecret's REST API, signed as OAuth 1.0 (HMAC-SHA1), and returns the JSON body. Blocking. */
public class FatSecretAutoComplete {

    /** foods.autocomplete has no pages, so page is not sent. */
    public String searchFood(String expression, int page) throws Exception {
        return request("foods.autocomplete", "expression", expression);
    }

    /** nameValues are the method's own parameters, name then value. */
    public String request(String method, String... nameValues) throws Exception {
        String url = System.getProperty("fatsecret.url", Constants.FATSECRET_URL);
        // A TreeMap keeps parameters sorted by name, which the signature base string needs. The
        // same map builds the sent query, so what is signed and what is sent match. A caller pair
        // that reuses a fixed name, such as format, overwrites it.
        Map<String, String> params = new TreeMap<>();
        params.put("method", method);
        params.put("format", "json");
        params.put("oauth_consumer_key", Constants.FATSECRET_CONSUMER_KEY);
        params.put("oauth_signature_method", "HMAC-SHA1");
        params.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("oauth_nonce", UUID.randomUUID().toString().replace("-", ""));
        params.put("oauth_version", "1.0");
        // nameValues must have an even length. With an odd count, the last name reads past the end
        // and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nameValues.length; i += 2) {
            params.put(nameValues[i], nameValues[i + 1]);
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.append(query.length() > 0 ? "&" : "").append(encode(param.getKey())).append('=').append(encode(param.getValue()));
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        // The key is the encoded consumer secret followed by "&" with nothing after it, because
        // these requests carry no token secret.
        mac.init(new SecretKeySpec((encode(Constants.FATSECRET_CONSUMER_SECRET) + "&").getBytes("UTF-8"), "HmacSHA1"));
        // The query is already encoded and is encoded again here. For example, a space sent as %20
        // in the query appears as %2520 in the base string.
        String base = "GET&" + encode(url) + "&" + encode(query.toString());
        String signature = Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);

        // The signature is appended after signing because it is not part of the signed base
        // string.
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "?" + query + "&oauth_signature=" + encode(signature)).openConnection();
        // For status 400 and above, getInputStream would throw, so the error stream is read
        // instead. The caller then gets FatSecret's error body as text.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter makes next() return the whole stream as one token. An empty body
            // throws NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** OAuth's percent-encoding (RFC 3986). */
    private static String encode(String value) throws Exception {
        // URLEncoder writes a space as "+", leaves "*" as is and writes "~" as %7E. The
        // replacements turn "a b*~" into "a%20b%2A~".
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
