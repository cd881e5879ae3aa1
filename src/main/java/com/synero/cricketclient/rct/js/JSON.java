/*
 * Wraps an org.json JSONObject with getters that log failures and return null or a default instead
 * of throwing. A JSON starts empty, is parsed from a string, is converted from a Map, or takes
 * over an existing object. put adds fields and toString serializes the result.
 */
package com.synero.cricketclient.rct.js;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: Json类<br/>
 */
public class JSON {

    private JSONObject obj = null;

    public JSON() {
        obj = new JSONObject();
    }

    public JSON(String jsonStr) {
        try {
            // Empty input and text that fails to parse both leave obj null, and the get methods
            // treat that as having no keys.
            if (StringUtil.isEmpty(jsonStr)) {
                return;
            }
            obj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            Log.e("JSON", "JSON 解析异常-->" + jsonStr, e);
        }
    }

    public JSON(Map map) {
        obj = new JSONObject(map);
    }

    public JSON(JSONObject obj) {
        this.obj = obj;
    }

    public void put(String name, Object value) {
        try {
            obj.put(name, value);
        } catch (JSONException e) {
            Log.e("JSON", e.getMessage(), e);
        }
    }

    public String toString() {
        return obj.toString();
    }

    public static JSONObject toJson(Map map) {
        return new JSONObject(map);
    }

    public JSONObject getObj() {
        return obj;
    }

    public String get(String key) {
        String result = null;
        try {
            if (obj == null) return null;
            if (!obj.has(key)) return null;
            result = obj.getString(key);
            // An empty string is reported as null, so callers cannot tell it apart from a missing
            // key.
            if ("".equals(result)) {
                return null;
            }
        } catch (JSONException e) {
            Log.e("JSON", "JSON 解析异常-->" + key, e);
        }
        return result;
    }

    public String get(String key, String defaultValue) {
        String result = defaultValue;
        try {
            if (obj == null) return defaultValue;
            if (!obj.has(key)) return defaultValue;
            // Unlike get(key), a present empty string is returned as it is rather than replaced by
            // the default.
            result = obj.getString(key);
        } catch (JSONException e) {
            Log.e("JSON", "JSON 解析异常-->" + key, e);
        }
        return result;
    }

    public Integer getInteger(String key) {
        String result = get(key);
        if (result == null) {
            return null;
        }
        // A value such as "12" gives 12, while a non-numeric string makes Integer.valueOf throw
        // NumberFormatException.
        return Integer.valueOf(result);
    }

    public JSON getJsonObj(String key) {
        JSON result = null;
        try {
            // A missing key or a value that is not an object throws JSONException, which is
            // logged, and the method returns null.
            JSONObject jobj = obj.getJSONObject(key);
            if (jobj != null) {
                result = new JSON(jobj);
            }
        } catch (JSONException e) {
            Log.e("JSON", "JSON 解析异常-->" + key, e);
        }
        return result;
    }

    public List<JSON> getJsonList(String key) {
        List<JSON> result = new ArrayList<JSON>();
        try {
            // A missing key yields an empty list. If an element is not an object, the list
            // returned holds only the elements before it.
            JSONArray array = obj.getJSONArray(key);
            if (array != null && array.length() != 0) {
                for (int i = 0; i < array.length(); i++) {
                    result.add(new JSON(array.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            Log.e("JSON", "JSON 解析异常-->" + key, e);
        }
        return result;
    }

}
