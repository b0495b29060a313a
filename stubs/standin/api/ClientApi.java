/*
 * Part of the stand-in backend (see standin.StandInServer): client ids and access tokens,
 * picture uploads and the version check.
 */
package standin.api;

import com.solsalin.shanwo_shangjia.R;
import com.solsalin.shanwo_shangjia.http.HttpRequest;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import standin.Db;
import standin.Request;
import standin.StandInServer;
import standin.StandInServer.Fail;

public class ClientApi implements StandInServer.Module {

    @Override
    public void register(final StandInServer server) {
        final Db db = server.db;
        server.onOpen(R.string.get_clientid, r -> {
            checkSign(db, r, "code");
            JSONObject client = db.add("clients", new JSONObject()
                    .put("client_id", UUID.randomUUID().toString().replace("-", ""))
                    .put("code", r.str("code"))
                    .put("access_token", UUID.randomUUID().toString()));
            return new JSONObject().put("client_id", client.getString("client_id"))
                    .put("access_token", client.getString("access_token"));
        });
        server.onOpen(R.string.get_token, r -> {
            checkSign(db, r, "client_id");
            JSONObject client = client(db, r.str("client_id"));
            client.put("access_token", UUID.randomUUID().toString());
            return new JSONObject().put("access_token", client.getString("access_token"));
        });
        server.on(R.string.upload_img, r -> {
            File file = r.file("file_single");
            if (file == null) {
                throw new Fail("请选择上传的图片");
            }
            return new JSONObject().put("url", server.url() + "uploads/" + file.getName());
        });
        server.on(R.string.check_update, r -> new JSONObject()
                .put("version", db.object("version").optInt("version"))
                .put("url", server.url() + db.object("version").optString("apk")));
    }

    /** The client of a client id; refused with a message holding "不存在" when unknown. */
    static JSONObject client(Db db, String clientId) throws Fail {
        for (JSONObject client : db.where("clients", "client_id", clientId)) {
            return client;
        }
        throw new Fail("client_id不存在");
    }

    /** The app's credentials and the signature over the signed fields (the app's own getSign). */
    private static void checkSign(Db db, Request r, String idField) throws Fail {
        if (db.where("apps", "appid", r.str("appid")).isEmpty()
                || !db.where("apps", "appid", r.str("appid")).get(0).optString("appsecret").equals(r.str("appsecret"))) {
            throw new Fail("appid或appsecret错误");
        }
        HashMap<String, String> signed = new HashMap<>();
        for (String key : new String[]{"appid", "appsecret", idField, "user_id", "timestamp", "nonce_str"}) {
            signed.put(key, r.str(key));
        }
        if (!HttpRequest.getSign(signed).equals(r.str("sign"))) {
            throw new Fail("签名错误");
        }
    }
}
