/*
 * Part of the stand-in backend (see StandInServer): one form POST, url-encoded or multipart,
 * with the fields, files and signed-in user that the modules read.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Request {

    private final String path;
    private final Map<String, String> query = new HashMap<>();
    private final Map<String, String> fields = new HashMap<>();
    private final Map<String, File> files = new HashMap<>();
    private final Db db;

    Request(HttpExchange exchange, Db db, File uploads) throws IOException {
        this.db = db;
        path = exchange.getRequestURI().getPath();
        parse(exchange.getRequestURI().getRawQuery(), query);
        byte[] body = StandInServer.readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), uploads);
        } else {
            parse(new String(body, StandardCharsets.UTF_8), fields);
        }
    }

    private static void parse(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void multipart(byte[] body, String boundary, File uploads) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            String name = attribute(head, "name");
            if (name == null) {
                continue;
            }
            if (attribute(head, "filename") != null) {
                File file = new File(uploads, UUID.randomUUID() + ".jpg");
                Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
                files.put(name, file);
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    /** The last segment of the path, such as the id of a page. */
    public String tail() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String query(String key) {
        String value = query.get(key);
        return value == null ? "" : value;
    }

    /** A form field, "" when absent. */
    public String str(String key) {
        String value = fields.get(key);
        return value == null ? "" : value;
    }

    /** A form field that must be given; refused with the message otherwise. */
    public String need(String key, String message) throws StandInServer.Fail {
        String value = str(key).trim();
        if (value.isEmpty()) {
            throw new StandInServer.Fail(message);
        }
        return value;
    }

    public int num(String key, int fallback) {
        try {
            return Integer.parseInt(str(key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public double amount(String key) {
        try {
            return Double.parseDouble(str(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean has(String key) {
        return fields.containsKey(key);
    }

    /** The page asked for with p, from 1. */
    public int page() {
        return Math.max(1, num("p", 1));
    }

    public File file(String name) {
        return files.get(name);
    }

    /** The signed-in user named by user_id. */
    public JSONObject user() throws StandInServer.Fail {
        JSONObject user = db.find("users", str("user_id"));
        if (user == null) {
            throw new StandInServer.Fail(40002, "请先登录");
        }
        return user;
    }

    /** The item of the collection with the id, if it belongs to the signed-in user's store; refused with the message otherwise. */
    public JSONObject own(String collection, String id, String message) throws StandInServer.Fail {
        JSONObject item = db.find(collection, id);
        if (item == null || !item.optString("shop_id").equals(shop().optString("id"))) {
            throw new StandInServer.Fail(message);
        }
        return item;
    }

    /** The store of the signed-in user. */
    public JSONObject shop() throws StandInServer.Fail {
        JSONObject shop = db.find("shops", user().optString("shop_id"));
        if (shop == null) {
            throw new StandInServer.Fail("店铺不存在");
        }
        return shop;
    }
}
