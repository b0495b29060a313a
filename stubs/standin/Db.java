/*
 * Part of the stand-in backend (see StandInServer): the state it keeps in memory, loaded from
 * the seed JSON file: one array of objects per collection ("users", "shops", "orders", ...).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Db {

    public static final int PAGE_SIZE = 10;

    private final File seed;
    private JSONObject root;
    /** The last id given per collection, so that an id is never given again after a delete. */
    private final Map<String, Integer> lastIds = new HashMap<>();

    Db(File seed) throws IOException {
        this.seed = seed;
        reset();
    }

    /** Back to the seed's state. */
    public synchronized void reset() throws IOException {
        try {
            root = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
            lastIds.clear();
        } catch (JSONException e) {
            throw new IOException("bad seed " + seed + ": " + e.getMessage());
        }
    }

    /** A collection, created empty when the seed has none. */
    public JSONArray list(String name) {
        JSONArray array = root.optJSONArray(name);
        if (array == null) {
            array = new JSONArray();
            put(root, name, array);
        }
        return array;
    }

    /** A single settings object of the seed, such as "version". */
    public JSONObject object(String name) {
        JSONObject object = root.optJSONObject(name);
        if (object == null) {
            object = new JSONObject();
            put(root, name, object);
        }
        return object;
    }

    public List<JSONObject> all(String name) {
        List<JSONObject> items = new ArrayList<>();
        JSONArray array = list(name);
        for (int i = 0; i < array.length(); i++) {
            items.add(array.optJSONObject(i));
        }
        return items;
    }

    /** The objects of a collection whose field holds the value (compared as text). */
    public List<JSONObject> where(String name, String field, Object value) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject item : all(name)) {
            if (item.optString(field).equals(String.valueOf(value))) {
                items.add(item);
            }
        }
        return items;
    }

    public JSONObject find(String name, Object id) {
        List<JSONObject> found = where(name, "id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    /** As find, refused with the message when there is no such object. */
    public JSONObject require(String name, Object id, String message) throws StandInServer.Fail {
        JSONObject item = find(name, id);
        if (item == null) {
            throw new StandInServer.Fail(message);
        }
        return item;
    }

    /** The node of a tree ("regions", "categories") with the id, null when there is none. */
    public static JSONObject node(JSONArray tree, String id) {
        for (int i = 0; tree != null && i < tree.length(); i++) {
            JSONObject node = tree.optJSONObject(i);
            JSONObject found = id.equals(node.optString("id")) ? node : node(node.optJSONArray("children"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Adds the object under the next free id and returns it. */
    public JSONObject add(String name, JSONObject item) {
        int next = lastIds.containsKey(name) ? lastIds.get(name) + 1 : 1;
        for (JSONObject other : all(name)) {
            next = Math.max(next, other.optInt("id") + 1);
        }
        lastIds.put(name, next);
        put(item, "id", String.valueOf(next));
        list(name).put(item);
        return item;
    }

    public boolean remove(String name, Object id) {
        JSONArray array = list(name);
        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i).optString("id").equals(String.valueOf(id))) {
                array.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Page p (from 1) of the items, PAGE_SIZE to a page. */
    public static JSONArray page(List<JSONObject> items, int p) {
        JSONArray array = new JSONArray();
        for (int i = (p - 1) * PAGE_SIZE; i < Math.min(items.size(), p * PAGE_SIZE); i++) {
            array.put(items.get(i));
        }
        return array;
    }

    /** Refuses a token that the server never issued. */
    void checkToken(String token) throws StandInServer.Fail {
        if (token.isEmpty() || where("clients", "access_token", token).isEmpty()) {
            throw new StandInServer.Fail(40001, "access_token无效");
        }
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static String seconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** JSONObject.put without the checked exception (names are never null here). */
    public static JSONObject put(JSONObject object, String name, Object value) {
        try {
            return object.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
