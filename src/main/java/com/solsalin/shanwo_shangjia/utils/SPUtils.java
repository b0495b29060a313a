/*
 * Wraps one private preferences file: a whole user profile is saved as one JSON string and read
 * back field by field, while other keys hold single values. Each write commits synchronously, and
 * clear wipes everything but the client id and access token.
 */
package com.solsalin.shanwo_shangjia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class SPUtils {



    public static final String USER_JSON_DATA = "user_json_data";
    private SharedPreferences sharedPreferences;


    public static final String TOKEN = "access_token";
    public static final String CLIEND_ID = "client_id";
    //电话
    public static final String MOBILE = "mobile";
    //用户id
    public static final String USER_ID = "id";
    public static final String SERVICE_PHONE = "service_phone";
    public static final String IS_FIRST = "is_first";

    public SPUtils(Context context) {
        sharedPreferences = context.getSharedPreferences("solsalin_knowsall",
                Context.MODE_PRIVATE);
    }

    public void putUserData(String userData) {
        sharedPreferences.edit().putString(USER_JSON_DATA, userData).commit();

    }

    /**
     * Parses the stored JSON on every call; a missing field yields Default, but a missing or
     * unparsable profile yields an empty string, not Default.
     */
    public String getUserString(String key, String Default) {
        String ret = "";
        try {
            JSONObject jObject = new JSONObject(sharedPreferences.getString(USER_JSON_DATA, ""));
            ret = jObject.optString(key, Default);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same as getUserString, except a missing or unparsable profile yields 0; optInt also converts
     * numeric strings.
     */
    public int getUserInt(String key, int Default) {
        int ret = 0;
        try {
            JSONObject jObject = new JSONObject(sharedPreferences.getString(USER_JSON_DATA, ""));
            ret = jObject.optInt(key, Default);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void putString(String key, String v) {
        sharedPreferences.edit().putString(key, v).commit();
    }

    public boolean getBooolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean v) {
        sharedPreferences.edit().putBoolean(key, v).commit();
    }

    public void clear(){
        // Read before clearing, because clear() removes them too.
        String cid = getClientId();
        String token=getString(TOKEN,"");
        sharedPreferences.edit().clear().commit();
        // Restores both values; if they were never set they come back as empty strings rather than
        // absent.
        sharedPreferences.edit().putString(CLIEND_ID, cid).commit();
        sharedPreferences.edit().putString(TOKEN, token).commit();
    }

    public String getUserid() {
        // A missing profile or id gives "0".
        int id = getUserInt(USER_ID, 0);
        return String.valueOf(id);
    }


    public String getClientId() {
        return getString(CLIEND_ID, "");
    }
}
