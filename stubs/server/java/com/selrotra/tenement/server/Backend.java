package com.selrotra.tenement.server;

import com.selrotra.tenement.server.api.CommonApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (the PHP server behind utils/Urls, "http://api.example/mobile/index.php?").
 * A small HTTP server on 127.0.0.1 that answers the act/op requests the app sends from in-memory
 * {@link State}, seeded from the class path resources listed in seed/index.txt (stubs/server/data).
 *
 * <ul>
 * <li>{@code /mobile/index.php?act=A&op=O} goes to the {@link Api} routed under "A/O" (op absent: "A/").
 *     Unknown pairs get HTTP 404 with {"code":400,"datas":{"error":"unknown act/op"}}.</li>
 * <li>{@code /img/NAME} serves an uploaded image kept in memory, else the class path resource img/NAME.</li>
 * <li>{@code /page/X} and {@code /shop} serve the linked web pages as plain HTML ({@link Pages}).</li>
 * </ul>
 *
 * Adding an area: write {@code com.selrotra.tenement.server.api.XxxApi} with
 * {@code public static void register(Backend b)} that calls {@link #route} for each endpoint, add ONE line
 * to {@link #APIS}, put the area's seed tables in stubs/server/data/seed/xxx.json and add its name as ONE
 * line to stubs/server/data/seed/index.txt.
 *
 * Conventions: rows are JSONObjects whose scalar values are Strings (the app reads them with optString);
 * a table's id key is "&lt;table&gt;_id" ("house" → house_id), numbered 1, 2, ... by {@link State#insert}.
 * Image fields in the state hold a name under img/ ("house_a.png") or an address from
 * {@link #storeImage}; replies pass them through {@link #image}.
 */
public class Backend {

    /** Area handler classes, each with a static register(Backend). One line per area. */
    private static final Class<?>[] APIS = {
            CommonApi.class,
            com.selrotra.tenement.server.api.HomeApi.class,
            com.selrotra.tenement.server.api.SearchApi.class,
            com.selrotra.tenement.server.api.AccountApi.class,
            com.selrotra.tenement.server.api.OrderApi.class,
            com.selrotra.tenement.server.api.ChatApi.class,
            com.selrotra.tenement.server.api.HouseApi.class,
            com.selrotra.tenement.server.api.ReleaseApi.class,
            com.selrotra.tenement.server.api.IncomeApi.class,
            com.selrotra.tenement.server.api.TripApi.class,
            com.selrotra.tenement.server.api.PriceApi.class,
            com.selrotra.tenement.server.api.LandlordApi.class,
            com.selrotra.tenement.server.api.LandlordOrderApi.class,
            com.selrotra.tenement.server.api.MeApi.class,
    };

    private static Backend instance;

    private final HttpServer server;
    private final State state = new State();
    private final Map<String, Api> routes = new HashMap<String, Api>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private int uploadCount;

    /** Starts the one server of this class loader (first call) and returns it. */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                instance = new Backend();
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return instance;
    }

    private Backend() throws IOException {
        for (Class<?> c : APIS) {
            try {
                c.getMethod("register", Backend.class).invoke(null, this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot register " + c.getName(), e);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mobile/index.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                api(ex);
            }
        });
        server.createContext("/img/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                img(ex);
            }
        });
        server.createContext("/page/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Request r = new Request(Backend.this, ex);
                String html;
                synchronized (state) {
                    html = Pages.page(state, ex.getRequestURI().getPath(), r);
                }
                page(ex, html);
            }
        });
        server.createContext("/shop", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                page(ex, Pages.shop());
            }
        });
        // requests are answered side by side, so that one slow client does not hold up the others
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Routes act/op (op null or "" for requests without op) to api. A pair can be routed once. */
    public synchronized void route(String act, String op, Api api) {
        String key = act + "/" + (op == null ? "" : op);
        if (routes.containsKey(key)) {
            throw new IllegalStateException("act/op routed twice: " + key);
        }
        routes.put(key, api);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public String apiUrl() {
        return base() + "/mobile/index.php?";
    }

    /** The address of an image: a name under img/ becomes an address on this server; an address stays. */
    public String image(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        if (name.startsWith("http://") || name.startsWith("https://")) {
            return name;
        }
        return base() + "/img/" + name;
    }

    /** Keeps an uploaded image in memory and returns its address. ext: "jpg", "png", ... */
    public synchronized String storeImage(byte[] data, String ext) {
        String name = "upload" + (++uploadCount) + "." + (ext.startsWith(".") ? ext.substring(1) : ext);
        uploads.put(name, data);
        return image(name);
    }

    public State state() {
        return state;
    }

    /** Puts the state back to the seed and forgets uploaded images. */
    public void reset() {
        synchronized (state) {
            state.load();
        }
        synchronized (this) {
            uploads.clear();
        }
    }

    private void api(HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject reply;
        try {
            Request r = new Request(this, ex);
            String key = r.get("act", "") + "/" + r.get("op", "");
            Api api;
            synchronized (this) {
                api = routes.get(key);
            }
            if (api == null) {
                System.err.println("backend stand-in: no handler for " + key + " (" + ex.getRequestURI() + ")");
                status = 404;
                reply = Reply.error("unknown act/op");
            } else {
                synchronized (state) {
                    reply = api.handle(r, state);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = Reply.error(String.valueOf(e));
        }
        send(ex, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void img(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/img/".length());
        byte[] data;
        synchronized (this) {
            data = uploads.get(name);
        }
        if (data == null) {
            data = resource("img/" + name);
        }
        if (data == null) {
            send(ex, 404, "application/json; charset=utf-8",
                    Reply.error("no image " + name).toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
        send(ex, 200, type, data);
    }

    private static void page(HttpExchange ex, String html) throws IOException {
        send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                (html == null ? "<!DOCTYPE html><html><body>404</body></html>" : html).getBytes(StandardCharsets.UTF_8));
    }

    /** A class path resource as bytes, or null when there is none. */
    static byte[] resource(String path) throws IOException {
        InputStream in = Backend.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
        ex.close();
    }
}
