/*
 * Typed JSONObject reads with a default; each forwards to the matching Util getter with its
 * arguments reordered to key, default, object.
 */
package com.caltavia.publics.util;

import org.json.JSONObject;

public class JsonUtil {
    public static String getString(JSONObject json, String key, String defaultStr) {
        return Util.getString(key, defaultStr, json);
    }

    public static int getInt(JSONObject json, String key, int defaultInt) {
        return Util.getInt(key, defaultInt, json);
    }

    public static long getLong(JSONObject json, String key, long defaultLong) {
        return Util.getLong(key, defaultLong, json);
    }

    public static boolean getBool(JSONObject json, String key, boolean defaultBool) {
        return Util.getBoolean(key, defaultBool, json);
    }
}
