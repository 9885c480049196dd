// Stands in for the app's backend: the HTTP side (request parsing, multipart, routing, file serving).
package stub.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** Every path answers POST and GET alike; the accessToken header names the user. */
final class Http {
    interface Route {
        Object handle(Req r);
    }

    /** Ends a request with a non-200 status and a DefaultResponse-shaped body. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        Backend.U me;

        String str(String name) {
            return params.get(name);
        }

        String text(String name) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) throw new Fail(400, "Missing " + name + ".");
            return v;
        }

        Integer num(String name) {
            String v = params.get(name);
            if (v == null || v.isEmpty() || v.equals("null")) return null;
            try {
                return Integer.valueOf(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "Bad " + name + ".");
            }
        }

        int need(String name) {
            Integer v = num(name);
            if (v == null) throw new Fail(400, "Missing " + name + ".");
            return v;
        }

        int num(String name, int dflt) {
            Integer v = num(name);
            return v == null ? dflt : v;
        }
    }

    /** Paths that need no accessToken. */
    private static final Set<String> OPEN = Set.of("v3/user/udid/validate", "user/signupNew");
    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    private final Backend b;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Route> routes = new HashMap<>();

    Http(Backend b, int port) throws IOException {
        this.b = b;
        server = HttpServer.create(new InetSocketAddress(Backend.HOST, port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        UserApi.register(this, b);
        BoardApi.register(this, b);
        RoomApi.register(this, b);
        server.start();
    }

    void on(String path, Route r) {
        routes.put(path, r);
    }

    int port() {
        return server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Route route = routes.get(path);
            if (route == null) {
                byte[] data;
                synchronized (b) {
                    data = b.files.get(path);
                }
                if (data == null) reply(ex, 404, Backend.msg("Not found.", 0).toString(), "application/json");
                else reply(ex, 200, data, path.endsWith(".png") ? "image/png" : "image/jpeg");
                return;
            }
            int status = 200;
            String body;
            try {
                Req r = parse(ex);
                synchronized (b) {
                    if (!OPEN.contains(path)) {
                        String token = ex.getRequestHeaders().getFirst("accessToken");
                        r.me = token == null ? null : b.byToken.get(token);
                        if (r.me == null) throw new Fail(401, "Please sign in again.");
                    }
                    Object out = route.handle(r);
                    body = b.gson.toJson(out == null ? Backend.msg("OK", 0) : out);
                }
            } catch (Fail f) {
                status = f.status;
                body = Backend.msg(f.getMessage(), 0).toString();
            } catch (RuntimeException e) {
                status = 500;
                body = Backend.msg(String.valueOf(e), 0).toString();
            }
            reply(ex, status, body, "application/json");
        }
    }

    private static void reply(HttpExchange ex, int status, String body, String type) throws IOException {
        reply(ex, status, body.getBytes(StandardCharsets.UTF_8), type + "; charset=utf-8");
    }

    private static void reply(HttpExchange ex, int status, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (!m.find()) throw new Fail(400, "No multipart boundary.");
            multipart(body, m.group(1), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r);
        }
        return r;
    }

    private static void form(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            r.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts go to params, parts with a filename to files. */
    static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = NAME.matcher(head), file = FILENAME.matcher(head);
            if (name.find()) {
                if (file.find()) r.files.put(name.group(1), data);
                else r.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
