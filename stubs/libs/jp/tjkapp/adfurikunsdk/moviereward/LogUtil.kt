// Stand-in for a missing piece of the reward-video SDK core (the rest is in the tree): its logger; debug and detail lines show only when turned on, severe ones always.
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.util.Log

object LogUtil {
    private const val SEVERE_TAG = "adfurikun"
    private var debugMode = false
    private var detailLog = false

    fun initWithContext(context: Context?) {
    }

    fun isDebugMode(): Boolean = debugMode

    fun setDebugMode(isDebugMode: Boolean) {
        debugMode = isDebugMode
    }

    fun setDebugModeFromFunction(isDebugMode: Boolean) {
        debugMode = isDebugMode
    }

    fun setDetailLog(isDetailLog: Boolean) {
        detailLog = isDetailLog
    }

    fun setDetailLogFromFunction(isDetailLog: Boolean) {
        detailLog = isDetailLog
    }

    fun debug(tag: String?, message: String?) {
        if (debugMode) Log.d(tag, message.toString())
    }

    fun debug_i(tag: String?, message: String?) {
        if (debugMode) Log.i(tag, message.toString())
    }

    fun debug_w(tag: String?, message: String?) {
        if (debugMode) Log.w(tag, message.toString())
    }

    fun debug_e(tag: String?, message: String?) {
        if (debugMode) Log.e(tag, message.toString())
    }

    fun debug_e(tag: String?, t: Throwable?) {
        if (debugMode) Log.e(tag, t?.toString(), t)
    }

    fun debug_e(tag: String?, message: String?, t: Throwable?) {
        if (debugMode) Log.e(tag, message, t)
    }

    fun debug_severe(message: String?) {
        Log.e(SEVERE_TAG, message.toString())
    }

    fun detail(tag: String?, message: String?) {
        if (detailLog) Log.d(tag, message.toString())
    }

    fun detail_i(tag: String?, message: String?) {
        if (detailLog) Log.i(tag, message.toString())
    }

    fun detail_e(tag: String?, message: String?) {
        if (detailLog) Log.e(tag, message.toString())
    }

    fun detail_e(tag: String?, t: Throwable?) {
        if (detailLog) Log.e(tag, t?.toString(), t)
    }
}
