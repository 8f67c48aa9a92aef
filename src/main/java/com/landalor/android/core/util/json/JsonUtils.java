/*
 * Reads one key from an org.json JSONObject and returns a fallback instead of throwing
 * JSONException when the key is missing or its value cannot be converted. Each helper wraps one
 * getter, and they differ only in the fallback they return: a caller-supplied default, null, or
 * -1.
 */
package com.landalor.android.core.util.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static int optIntOrDefault(JSONObject obj, String name, int def) {
        try {
            // getInt also converts numeric strings, so "12" gives 12, while "abc" or a missing key
            // gives def.
            return obj.getInt(name);
        } catch (JSONException e) {
            return def;
        }
    }

    public static String optStringOrDefault(JSONObject obj, String name, String def) {
        try {
            return obj.getString(name);
        } catch (JSONException e) {
            return def;
        }
    }

    public static boolean hasKey(JSONObject obj, String name) {
        // True even when the stored value is JSON null.
        return obj.has(name);
    }

    /**
     * Null when the key is missing or its value is not an array.
     */
    public static JSONArray optJSONArray(JSONObject jStr, String name) {
        try {
            return jStr.getJSONArray(name);
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Null when the key is missing or its value is not an object.
     */
    public static JSONObject optJSONObject(JSONObject jStr, String name) {
        try {
            return jStr.getJSONObject(name);
        } catch (JSONException e) {
        }
        return null;
    }

    public static String optStringOrNull(JSONObject jTmp, String key) {
        try {
            return jTmp.getString(key);
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Callers cannot tell a missing key from a stored -1.
     */
    public static int optIntOrNegative(JSONObject jTmp, String key) {
        try {
            return jTmp.getInt(key);
        } catch (JSONException e) {
        }
        return -1;
    }

    /**
     * Same -1 fallback as the int version; a missing key and a stored -1 look alike.
     */
    public static long optLongOrNegative(JSONObject jTmp, String key) {
        try {
            return jTmp.getLong(key);
        } catch (JSONException e) {
        }
        return -1;
    }
    
    /**
     * Returns -1.0 on failure, which a caller cannot tell apart from a real -1.0.
     */
    public static double optDoubleOrNegative(JSONObject jTmp, String key) {
        try {
            return jTmp.getDouble(key);
        } catch (JSONException e) {
        }
        return -1.0;
    }

}
