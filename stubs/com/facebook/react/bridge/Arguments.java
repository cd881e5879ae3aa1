// Stand-in for React Native's Arguments: its maps are plain Java maps that print their entries.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

public class Arguments {

    public static WritableMap createMap() {
        // A Java LinkedHashMap, not a native map.
        return new Entries();
    }

    private static class Entries extends LinkedHashMap<String, Object> implements WritableMap {
        @Override
        public void putString(String key, String value) {
            put(key, value);
        }
    }
}
