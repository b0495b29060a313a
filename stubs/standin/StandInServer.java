/*
 * Stand-in for the app's backend (not rebuilt here): a small HTTP server on 127.0.0.1 that
 * answers the app's form POSTs with {errcode, errmsg, data} from the state it keeps in Db.
 * The start command and the tests run it in-process; its address reaches Constant.HOST_URL
 * through the "host.url" setting.
 */
package standin;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import standin.api.AccountApi;
import standin.api.AdvApi;
import standin.api.ClientApi;
import standin.api.GoodsApi;
import standin.api.HomeApi;
import standin.api.MarketingApi;
import standin.api.NeedApi;
import standin.api.OrderApi;
import standin.api.PropertyApi;
import standin.api.RecruitApi;
import standin.api.ScoreGoodsApi;
import standin.api.StoreApi;

public class StandInServer {

    public interface Handler {
        /** Returns the reply's data (JSONObject, JSONArray, String or null); throws Fail to refuse. */
        Object handle(Request request) throws Exception;
    }

    public interface Module {
        void register(StandInServer server);
    }

    /** A refused request: the reply carries this errcode and message. */
    public static class Fail extends Exception {
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }

        public Fail(String message) {
            this(1, message);
        }
    }

    private static StandInServer instance;

    public final Db db;
    public final File uploads;
    private final Context context;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private int pending;

    /** Starts the server once per class loader; the seed file is the "standin.seed" setting. */
    public static synchronized StandInServer start(Context context) throws IOException {
        if (instance == null) {
            instance = new StandInServer(context, new File(System.getProperty("standin.seed", "stubs/standin/seed.json")));
        }
        return instance;
    }

    private StandInServer(Context context, File seed) throws IOException {
        this.context = context;
        db = new Db(seed);
        uploads = Files.createTempDirectory("standin-uploads").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newSingleThreadExecutor());
        http.start();
        System.setProperty("host.url", url());
        for (Module module : new Module[]{new ClientApi(), new AccountApi(), new HomeApi(), new GoodsApi(),
                new ScoreGoodsApi(), new OrderApi(), new NeedApi(), new StoreApi(), new MarketingApi(),
                new PropertyApi(), new RecruitApi(), new AdvApi()}) {
            module.register(this);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Answers the path of this API string resource. */
    public void on(int pathRes, Handler handler) {
        on(context.getString(pathRes), handler);
    }

    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** As on(), for the paths called without an access token (obtaining one). */
    public void onOpen(int pathRes, Handler handler) {
        on(pathRes, handler);
        open.put(context.getString(pathRes), true);
    }

    public String path(int pathRes) {
        return context.getString(pathRes);
    }

    /** The handler a module registered before for this path, or null. */
    public Handler handler(int pathRes) {
        return routes.get(path(pathRes));
    }

    /** True while a request is being answered. */
    public synchronized boolean busy() {
        return pending > 0;
    }

    private synchronized void count(int delta) {
        pending += delta;
    }

    private void serve(HttpExchange exchange) throws IOException {
        count(1);
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Handler handler = routes.get(path);
            if (handler == null) {
                serveFile(exchange, path);
                return;
            }
            JSONObject reply = new JSONObject();
            try {
                Request request = new Request(exchange, db, uploads);
                Object data;
                synchronized (db) {
                    if (!open.containsKey(path)) {
                        db.checkToken(request.query("access_token"));
                    }
                    data = handler.handle(request);
                }
                reply.put("errcode", 0).put("errmsg", "操作成功").put("data", data == null ? "" : data);
            } catch (Fail fail) {
                reply.put("errcode", fail.code).put("errmsg", fail.getMessage()).put("data", "");
            } catch (Exception e) {
                e.printStackTrace();
                reply.put("errcode", 500).put("errmsg", "服务器错误：" + e).put("data", "");
            }
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
        } finally {
            count(-1);
        }
    }

    /**
     * Uploaded files, and the web pages that modules put under "mobile/"; a page route ending in
     * "/" answers every page under it.
     */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("uploads/")) {
            File file = new File(uploads, path.substring("uploads/".length()));
            if (file.isFile() && file.getParentFile().equals(uploads)) {
                send(exchange, 200, "image/jpeg", Files.readAllBytes(file.toPath()));
                return;
            }
        }
        Handler page = routes.get("page:" + path);
        if (page == null) {
            page = routes.get("page:" + path.substring(0, path.lastIndexOf('/') + 1));
        }
        if (page != null) {
            try {
                Object html = page.handle(new Request(exchange, db, uploads));
                send(exchange, 200, "text/html; charset=utf-8", String.valueOf(html).getBytes("UTF-8"));
                return;
            } catch (Exception e) {
                send(exchange, 404, "text/plain", e.toString().getBytes("UTF-8"));
                return;
            }
        }
        send(exchange, 404, "text/plain", ("no such path: " + path).getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
