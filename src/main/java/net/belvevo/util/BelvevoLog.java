/*
 * Wraps android.util.Log behind a global switch: while the shared disable flag is set, every call
 * returns 0 without logging. Instance methods prepend a per-class tag and delegate to the static
 * overloads, which return Log's result when enabled. The flag starts set, so nothing is written
 * until show is called, and hide turns output off again.
 */
package net.belvevo.util;

import android.util.Log;

public final class BelvevoLog {

    /**
     * Shared by every instance and every static call; starts true.
     */
    private static boolean disable = true;

    private final static String prefix = "BelvevoAdNetworkSDK:";
    private final String tag;

    /**
     * The tag is the prefix plus the fully qualified class name, e.g.
     * "BelvevoAdNetworkSDK:net.belvevo.util.BelvevoLog".
     */
    public BelvevoLog(Class<?> clazz) {
        tag = prefix + clazz.getName();
    }

    public int v(String msg) {
        return v(tag, msg);
    }

    public static int v(String tag, String msg) {
        // The same check opens each static method, so the switch governs tagged and untagged calls
        // alike.
        if(disable) return 0;
        return Log.v(tag, msg);
    }

    public int v(String msg, Throwable tr) {
        return v(tag, msg, tr);
    }

    public int v(String tag, String msg, Throwable tr) {
        if(disable) return 0;
        return Log.v(tag, msg, tr);
    }

    public int d(String msg) {
        return d(tag, msg);
    }

    public static int d(String tag, String msg) {
        if(disable) return 0;
        return Log.d(tag, msg);
    }

    public int d(String msg, Throwable tr) {
        return d(tag, msg, tr);
    }

    public static int d(String tag, String msg, Throwable tr) {
        if(disable) return 0;
        return Log.d(tag, msg, tr);
    }

    public int d(Throwable tr) {
        return dThrowable(tag, tr);
    }

    public static int dThrowable(String tag, Throwable tr) {
        if(disable) return 0;
        // Logs the full stack trace text as the message.
        return Log.d(tag, Log.getStackTraceString(tr));
    }

    public int i(String msg) {
        return i(tag, msg);
    }

    public static int i(String tag, String msg) {
        if(disable) return 0;
        return Log.i(tag, msg);
    }

    public int i(String msg, Throwable tr) {
        return i(tag, msg, tr);
    }

    public static int i(String tag, String msg, Throwable tr) {
        if(disable) return 0;
        return Log.i(tag, msg, tr);
    }

    public int w(String msg) {
        return w(tag, msg);
    }

    public static int w(String tag, String msg) {
        if(disable) return 0;
        return Log.w(tag, msg);
    }

    public int w(String msg, Throwable tr) {
        return w(tag, msg, tr);
    }

    public static int w(String tag, String msg, Throwable tr) {
        if(disable) return 0;
        return Log.w(tag, msg, tr);
    }

    public int w(Throwable tr) {
        return w(tag, tr);
    }

    public static int wThrowable(String tag, Throwable tr) {
        if(disable) return 0;
        return Log.w(tag, tr);
    }

    public int e(String msg) {
        return e(tag, msg);
    }

    public static int e(String tag, String msg) {
        if(disable) return 0;
        return Log.e(tag, msg);
    }

    public int e(String msg, Throwable tr) {
        return e(tag, msg, tr);
    }

    public static int e(String tag, String msg, Throwable tr) {
        if(disable) return 0;
        return Log.e(tag, msg, tr);
    }

    /**
     * Turns logging off for the whole process.
     */
    public static void hide() {
        disable = true;
    }

    /**
     * Turns logging on for the whole process.
     */
    public static void show() {
        disable = false;
    }
}
