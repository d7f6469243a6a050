/*
 * Wraps one app-wide SharedPreferences store named "zutsu_pref", reached through the application
 * instance, with typed getters, setters, key removal and a JSON-array list codec. Every getter
 * first checks hasKey and returns either the caller's default or a per-type fallback constant when
 * the key is absent. The single-value setters use apply, which writes asynchronously and reports
 * nothing, while saveListToPreference uses commit and returns whether the write succeeded. A list
 * is stored as one JSON array string under a single key and is read back by
 * loadListFromPreference.
 */
package jp.co.bravazo.android.zutsu.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import jp.co.bravazo.android.zutsu.MainApplication;

import org.json.JSONArray;

public class PreferenceUtility {
    /**
     * Fallbacks returned by the one-argument getters for a missing key: null, 0, -1 and false. A
     * stored -1 int or 0 long therefore cannot be told apart from a missing key unless hasKey is
     * checked first.
     */
    private static final String NO_STRING_VALUE = null;
    private static final long NO_LONG_VALUE = 0L;
    private static final int NO_INT_VALUE = -1;
    private static final boolean NO_BOOLEAN_VALUE = false;

    @SuppressWarnings("unused")
    private static final String TAG = "PreferenceUtility";

    /**
     * Every other method goes through here, so each call depends on MainApplication.getInstance()
     * returning a usable Context.
     */
    public static SharedPreferences getAppPreference() {
        final Context appContext = MainApplication.getInstance();
        return appContext.getSharedPreferences("zutsu_pref",
                Context.MODE_PRIVATE);
    }

    public static boolean hasKey(final String key) {
        final SharedPreferences key_store = getAppPreference();
        return key_store.contains(key);
    }

    // ///////////////////////////////////////////////// getter

    public static String getString(final String key) {
        // A missing key returns null straight away, so the store's own getter is only reached for
        // keys that exist.
        if (!hasKey(key)) {
            return NO_STRING_VALUE;
        }
        final SharedPreferences key_store = getAppPreference();
        return key_store.getString(key, NO_STRING_VALUE);
    }

    public static String getString(final String key, final String def_value) {
        if (!hasKey(key)) {
            return def_value;
        }
        final SharedPreferences key_store = getAppPreference();
        return key_store.getString(key, def_value);
    }

    /**
     * Without a caller default, a missing key yields -1, not 0.
     */
    public static int getInt(final String key) {
        if (!hasKey(key)) {
            return NO_INT_VALUE;
        }
        final SharedPreferences key_store = getAppPreference();
        return key_store.getInt(key, NO_INT_VALUE);
    }

    public static int getInt(final String key, final int def_value) {
        if (!hasKey(key)) {
            return def_value;
        }
        final SharedPreferences key_store = getAppPreference();
        return key_store.getInt(key, def_value);
    }

    public static long getLong(final String key) {
        if (!hasKey(key)) {
            return NO_LONG_VALUE;
        }
        final SharedPreferences key_store = getAppPreference();
        return key_store.getLong(key, NO_LONG_VALUE);
    }

    public static long getLong(final String key, final long def_value) {
        if (!hasKey(key)) {
            return def_value;
        }
        final SharedPreferences key_store = getAppPreference();
        return key_store.getLong(key, def_value);
    }

    public static boolean getBoolean(final String key) {
        if (!hasKey(key)) {
            return NO_BOOLEAN_VALUE;
        }
        final SharedPreferences key_store = getAppPreference();
        return key_store.getBoolean(key, NO_BOOLEAN_VALUE);
    }

    public static boolean getBoolean(final String key, final boolean def_value) {
        if (!hasKey(key)) {
            return def_value;
        }
        final SharedPreferences key_store = getAppPreference();
        return key_store.getBoolean(key, def_value);
    }

    /**
     * Returns an empty list when the key is missing or its value is null or empty, so callers
     * never receive null. For example, a stored value of ["a","b"] yields a list holding "a" and
     * "b".
     */
    public static ArrayList<String> loadListFromPreference(final String key) {
        final ArrayList<String> retList = new ArrayList<String>();
        final String jsonString = getString(key, null);
        if (StringUtility.isNullOrEmpty(jsonString)) {
            return retList;
        }

        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); ++i) {
                retList.add(jsonArray.getString(i));
            }
        } catch (final Exception e) {
            // On a parse or element error, the strings added before the failure are still
            // returned, so the list may be partial.
            DebugLogger.ex(e);
            return retList;
        }

        return retList;
    }

    // ///////////////////////////////////////////////// setter

    public static void putString(final String key, final String value) {
        // apply updates the in-memory store at once and writes to disk in the background, so a
        // later getter in the same process sees the new value.
        final SharedPreferences key_store = getAppPreference();
        key_store.edit().putString(key, value).apply();
    }

    public static void putInt(final String key, final int value) {
        final SharedPreferences key_store = getAppPreference();
        key_store.edit().putInt(key, value).apply();
    }

    public static void putBoolean(final String key, final boolean value) {
        final SharedPreferences key_store = getAppPreference();
        key_store.edit().putBoolean(key, value).apply();
    }

    public static void putLong(final String key, final long value) {
        final SharedPreferences key_store = getAppPreference();
        key_store.edit().putLong(key, value).apply();
    }

    // ///////////////////////////////////////////////// remove

    public static void removeKey(final String key) {
        // An absent key returns without opening an editor, so no write is queued.
        if (!hasKey(key)) {
            return;
        }
        final SharedPreferences key_store = getAppPreference();
        key_store.edit().remove(key).apply();
    }

    /**
     * The list must be non-null. An empty list is stored as "[]", which loadListFromPreference
     * reads back as an empty list. The string is written with commit, which blocks until the write
     * finishes and returns false if it fails.
     */
    public static boolean saveListToPreference(final String key,
            final ArrayList<String> list) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); ++i) {
            jsonArray.put(list.get(i));
        }

        SharedPreferences.Editor editor = getAppPreference().edit();
        editor.putString(key, jsonArray.toString());
        return editor.commit();
    }
}
