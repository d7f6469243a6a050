/*
 * Turns mixed log arguments into one message string and builds a "Class#method(File:line)" tag
 * from the call stack. Intents, Calendars and JSONObjects get readable renderings, and anything
 * else uses its own string value. The public level methods v, d, i, w, e and ex all take variadic
 * arguments, and ex also takes an exception.
 */
package jp.co.bravazo.android.zutsu.util;

import android.content.Intent;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ログ出力クラス.
 * Androidアプリ用
 */
public final class DebugLogger {

    /**
     * Private so that the class, which holds only static members, cannot be instantiated.
     */
    private DebugLogger() {
    }

    // 引数の文字列を連結
    private static final String append(Object ... objs) {
        // Arguments are joined with no separator, so append("id=", 5, null) gives "id=5null".
        StringBuilder message = new StringBuilder();
        for (Object obj : objs) {
            if (obj == null) {
                message.append("null");
            } else if (obj instanceof Intent) {
                message.append(DebugLogger.intentToString((Intent) obj));
            } else if (obj instanceof Calendar) {
                message.append(DebugLogger.calendarToString((Calendar) obj));
            } else if (obj instanceof JSONObject) {
                message.append(DebugLogger.jsonObjectToString((JSONObject) obj));
            } else {
                message.append(obj);
            }
        }

        return message.toString();
    }

    // タグ取得
    private static final String getTag() {
        // Index 4 counts frames from getStackTrace itself, so the tag names the right caller only
        // when getTag is reached through a fixed number of intermediate calls.
        StackTraceElement element = Thread.currentThread().getStackTrace()[4];
        String fileName = element.getFileName();
        String className = element.getClassName();
        return className.substring(className.lastIndexOf(".") + 1)
                + "#" + element.getMethodName() + "(" + fileName + ":" + element.getLineNumber() + ")";
    }

    // Intent変換
    private static String intentToString(Intent intent) {
        if (intent == null) {
            return "intent is null";
        }
        StringBuilder b = new StringBuilder();
        b.append("action: ").append(intent.getAction());
        b.append(" data: ").append(intent.getDataString());
        // The component is written before the newline, and each extra then gets its own
        // "key=value" line.
        b.append(" extras: ").append("component  = ").append(intent.getComponent()).append("\n");
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                b.append(key).append("=").append(intent.getExtras().get(key)).append(" \n");
            }
        } else {
            b.append("Extras is null");
        }
        return b.toString();
    }

    // Calendar変換
    private static String calendarToString(Calendar cal) {
        // MONTH is zero-based, so January (0) prints as "01"; HOUR is the 12-hour field, ranging
        // from 0 to 11.
        return cal.get(Calendar.YEAR)
                + "-" + String.format("%02d", (cal.get(Calendar.MONTH) + 1))
                + "-" + String.format("%02d", cal.get(Calendar.DATE))
                + " " + String.format("%02d", cal.get(Calendar.HOUR))
                + ":" + String.format("%02d", cal.get(Calendar.MINUTE))
                + ":" + String.format("%02d", cal.get(Calendar.SECOND))
                + "." + String.format("%03d", cal.get(Calendar.MILLISECOND))
                + "  TimeInMillis: " + cal.getTimeInMillis();
    }

    // JSONObject変換
    private static String jsonObjectToString(JSONObject json) {
        String message = "";
        try {
            // Pretty-prints with two-space indentation; a JSONException leaves the message empty.
            message = json.toString(2);
        } catch (JSONException e) {
            message = "";
        }
        return message;
    }

    /**
     * VERBOSE.
     * @param args 引数
     */
    public static final void v(Object ... args) {
    }

    /**
     * DEBUG.
     * @param args 引数
     */
    public static final void d(Object ... args) {
    }

    /**
     * INFO.
     * @param args 引数
     */
    public static final void i(Object ... args) {
    }

    /**
     * WARN.
     * @param args 引数
     */
    public static final void w(Object ... args) {
    }

    /**
     * ERROR.
     * @param args 引数
     */
    public static final void e(Object ... args) {
    }

    /**
     * EXCEPTION.
     * @param ex 例外
     * @param args 引数
     */
    public static final void ex(Exception ex, Object ... args) {
    }
}
