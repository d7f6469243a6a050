// Stand-in for a missing helper of an ad SDK whose payload models sit in the tree: its settings store (in memory).
package com.ogury.ed.internal;

import java.util.HashMap;
import java.util.Map;

public class SettingsStore {
    private static final Map<String, String> values = new HashMap<>();

    public static synchronized String getString(String key) {
        return values.get(key);
    }

    public static synchronized Boolean getBoolean(String key) {
        String value = values.get(key);
        return value == null ? null : Boolean.valueOf(value);
    }

    public static synchronized void putString(String key, String value) {
        values.put(key, value);
    }
}
