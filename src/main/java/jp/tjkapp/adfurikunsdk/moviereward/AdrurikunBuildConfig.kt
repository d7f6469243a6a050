/*
 * Reads two boolean flags from a bundle that Util.getBundle returns for a context and caches each
 * in memory after the first successful read. It also holds a process-wide, mutable server type.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context

class AdrurikunBuildConfig {
    companion object {
        private var debugModeCache: Boolean? = null
        private var detailLogCache: Boolean? = null

        /**
         * Mutable global, so any assignment changes the value every later reader sees.
         */
        var serverType: Int = ApiAccessUtil.SERVER_TYPE_AMAZON

        fun isDebugMode(context: Context): Boolean {
            // When getBundle returns null, the cache stays null and the next call reads again.
            // Once a value is read, later calls return it even if the context differs.
            if (debugModeCache == null) {
                val packageInfo = Util.getBundle(context)
                debugModeCache = packageInfo?.getBoolean("adfurikun_test", false)
            }
            // A missing bundle or key gives false.
            return debugModeCache ?: false
        }

        fun isDetailLog(context: Context): Boolean {
            if (detailLogCache == null) {
                val packageInfo = Util.getBundle(context)
                detailLogCache = packageInfo?.getBoolean("adfurikun_detail_log", false)
            }
            return detailLogCache ?: false
        }
    }
}
