// Stand-in for the app's backend (not the real server): a small HTTP server on 127.0.0.1 that answers
// every ServerUrlEnum path under /bnytwebservice from in-memory state and the seed.
package com.raldeno.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.raldeno.base.network.ServerUrlEnum;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    public static final String CONTEXT = "/bnytwebservice";

    /** The areas; each helper adds its class here. */
    static List<Api> apis() {
        return List.of(new CoreApi(), new MarketApi(), new HealthApi(), new VipApi(), new OrderApi(), new MedicineApi(), new MyApi());
    }

    /** A JSON call: returns the "info" object, or throws Refusal. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A GET page (WebView URL): returns HTML. */
    public interface Page {
        String html(Req r) throws Exception;
    }

    private final HttpServer http;
    private final State state = new State();
    private final Map<String, Handler> posts = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    private final Map<String, byte[]> downloads = new java.util.concurrent.ConcurrentHashMap<>();
    private static byte[] png;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        for (Api api : apis()) {
            api.register(this);
        }
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String root() {
        return "http://127.0.0.1:" + port() + CONTEXT;
    }

    public void stop() {
        http.stop(0);
    }

    public State state() {
        return state;
    }

    /** The path of a ServerUrlEnum under the root. */
    public static String path(ServerUrlEnum e) {
        return e.getMethod().substring(ServerUrlEnum.TEST1.getMethod().length());
    }

    public void post(ServerUrlEnum e, Handler h) {
        post(path(e), h);
    }

    /** A call outside ServerUrlEnum (back-office actions for tries and tests). */
    public void post(String path, Handler h) {
        posts.put(path, h);
    }

    public void page(ServerUrlEnum e, Page p) {
        pages.put(path(e), p);
    }

    /** A file served as is (e.g. the update package). */
    public void download(String path, byte[] bytes) {
        downloads.put(path, bytes);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String full = ex.getRequestURI().getPath();
            String path = full.startsWith(CONTEXT) ? full.substring(CONTEXT.length()) : full;
            byte[] body = ex.getRequestBody().readAllBytes();
            Req r = new Req(this, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), body);
            Handler h = posts.get(path);
            Page p = pages.get(path);
            if (h != null) {
                reply(ex, 200, "application/json;charset=UTF-8", call(h, r).getBytes(StandardCharsets.UTF_8));
            } else if (p != null) {
                String html;
                synchronized (state) {
                    html = p.html(r);
                }
                reply(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (downloads.containsKey(path)) {
                reply(ex, 200, "application/octet-stream", downloads.get(path));
            } else if (path.toLowerCase().matches(".*\\.(png|jpe?g)")) {
                reply(ex, 200, "image/png", placeholderPng());
            } else {
                reply(ex, 404, "application/json;charset=UTF-8",
                        envelope(1, "接口不存在：" + path, null, null).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private String call(Handler h, Req r) {
        try {
            Object info;
            synchronized (state) {
                info = h.handle(r);
            }
            return envelope(0, "操作成功", info, r.top);
        } catch (Refusal e) {
            return envelope(1, e.getMessage(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return envelope(1, "服务器错误：" + e, null, null);
        }
    }

    private static String envelope(int code, String msg, Object info, JSONObject top) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        if (info != null) {
            o.put("info", info);
        }
        if (top != null) {
            o.putAll(top);
        }
        return o.toJSONString();
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** A small solid grey PNG for every image path. */
    static synchronized byte[] placeholderPng() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    img.setRGB(x, y, 0xCCCCCC);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        return png;
    }

    public static void main(String[] args) {
        String p = args.length > 0 && args[0].matches("\\d+") ? args[0] : System.getProperty("stubserver.port", "8080");
        StubServer s = start(Integer.parseInt(p));
        System.out.println("[stub-server] " + s.root());
        try {
            Thread.currentThread().join(); // serve until killed
        } catch (InterruptedException e) {
            s.stop();
        }
    }
}
