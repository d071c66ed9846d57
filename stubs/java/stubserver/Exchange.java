/*
 * Stand-in for the Privifen backend, Google Directions and the upload storage: one HTTP request
 * as the stub server's routes read it (method, decoded path segments, query parameters, body).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Exchange {
    final HttpExchange http;
    final String method;
    /** Decoded path segments without empty ones: "/bookings/" gives [bookings]; an encoded slash
     *  stays in its segment, so "payment-orders%2Fcreate-url" gives [payment-orders/create-url]. */
    final List<String> segments;
    final Map<String, List<String>> query = new LinkedHashMap<>();
    final Map<String, String> pathParams = new LinkedHashMap<>();
    final byte[] body;

    Exchange(HttpExchange http) throws IOException {
        this.http = http;
        this.method = http.getRequestMethod().toUpperCase();
        String path = http.getRequestURI().getRawPath();
        List<String> segs = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) segs.add(decode(s.replace("+", "%2B")));
        // The backend also answers under /api/ (a base such as http://127.0.0.1:8089/api/, from
        // which PaymentDetailsActivity cuts the invoice PDF's address).
        if (!segs.isEmpty() && segs.get(0).equals("api")) segs.remove(0);
        this.segments = Collections.unmodifiableList(segs);
        String raw = http.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                query.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        }
        this.body = readAll(http.getRequestBody());
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    String path() {
        return String.join("/", segments);
    }

    /** All values of a query parameter; the name as sent first, else matched ignoring case. */
    List<String> params(String name) {
        List<String> v = query.get(name);
        if (v != null) return v;
        for (Map.Entry<String, List<String>> e : query.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        }
        return Collections.emptyList();
    }

    String param(String name) {
        List<String> v = params(name);
        return v.isEmpty() ? null : v.get(0);
    }

    String pathParam(String name) {
        return pathParams.get(name);
    }

    String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    String header(String name) {
        return http.getRequestHeaders().getFirst(name);
    }

    /** This server's own root, as the client reached it, e.g. http://127.0.0.1:8089/. */
    String baseUrl() {
        String host = header("Host");
        if (host == null) host = "127.0.0.1:" + http.getLocalAddress().getPort();
        return "http://" + host + "/";
    }

    /** Matches a template such as "users/phone/validate/{code}" and fills the path parameters. */
    boolean matches(String template) {
        List<String> parts = Arrays.asList(template.split("/"));
        if (parts.size() != segments.size()) return false;
        Map<String, String> found = new LinkedHashMap<>();
        for (int i = 0; i < parts.size(); i++) {
            String p = parts.get(i);
            if (p.startsWith("{") && p.endsWith("}")) {
                found.put(p.substring(1, p.length() - 1), segments.get(i));
            } else if (!p.equals(segments.get(i))) {
                return false;
            }
        }
        pathParams.clear();
        pathParams.putAll(found);
        return true;
    }
}
