/*
 * Buffers timestamped debug log lines per app id and sends them in size-limited chunks on a
 * background HandlerThread. setDebugLogEventInfo records each app's GetInfo and reads the enable
 * flag, length limit and Wi-Fi rule from its ad info, then starts or tears down the ten-second
 * repeating task. addDebugLogEvent fills debugLogMap from any caller, and sendDebugLogEvent drains
 * it into AdfurikunEventTracker. Both maps are synchronized because callers and the handler thread
 * share them.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Handler
import android.os.HandlerThread
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

internal object AdfurikunDebugLogEventManager {
    private const val SEND_PERIOD_MS = 10L * 1000L
    private const val MAX_LENGTH = 4*1024
    private const val SEND_ONLY_WIFI = 1
    /**
     * Null until an ad info has been seen; while null, addDebugLogEvent still buffers lines, but
     * sendDebugLogEvent sends only once this is true.
     */
    private var debugLogEnabled: Boolean? = null
    private var handler: Handler? = null
    private var maxLogLength = MAX_LENGTH
    private var sendOnlyWifi = SEND_ONLY_WIFI

    /**
     * Latest GetInfo per app id; buffered logs whose app id has no entry here are dropped when
     * sending.
     */
    private val getInfoMap: MutableMap<String, GetInfo> = Collections.synchronizedMap(HashMap())
    private val debugLogMap: MutableMap<String, MutableList<String>> = Collections.synchronizedMap(HashMap())

    /**
     * Sends once, then reposts itself, so it repeats every SEND_PERIOD_MS until removeCallbacks
     * stops it.
     */
    private val periodicSendTask = object : Runnable {
        override fun run() {
            sendDebugLogEvent()
            getHandler()?.postDelayed(this, SEND_PERIOD_MS)
        }
    }

    fun addDebugLogEvent(appId: String?, log: String) {
        debugLogEnabled?.let { isEnabled ->
            if (!isEnabled) return
        }
        try {
            appId?.let {
                if (it.isNotBlank()) {
                    debugLogMap.let { logMap ->
                        if (!logMap.containsKey(it)) {
                            logMap[it] = ArrayList()
                        }

                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                        val time = sdf.format(Date())

                        logMap[it]?.add("$time $log")
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Created lazily: the first call starts a thread, and later calls reuse its handler until the
     * disable path sets it back to null.
     */
    private fun getHandler(): Handler? {
        if (handler == null) {
            HandlerThread("AdfurikunDebugLogEventManager").let { handlerThread ->
                handlerThread.start()
                handler = Handler(handlerThread.looper)
            }
        }
        return handler
    }

    fun setDebugLogEventInfo(getInfo: GetInfo) {
        try {
            getInfoMap[getInfo.appId] = getInfo
            getInfo.adInfo?.apply {
                adInfoEventMap.let {
                    // Enabled only when the DEBUG event exists and its isValid() returns 1; if
                    // adInfo is null, the previous value is kept.
                    debugLogEnabled = (it.containsKey(AdInfoEvent.EventType.DEBUG.key)).let { contain ->
                        contain && adInfoEventMap[AdInfoEvent.EventType.DEBUG.key]?.isValid()?.let { isValid ->
                            isValid == 1
                        } ?: false
                    }
                }
                adInfoConfig.let {
                    maxLogLength = it.debugLogMaxLength
                    sendOnlyWifi = it.debugLogSendOnlyWifi
                }
            }
            if (debugLogEnabled == true) {
                getHandler()?.postDelayed(periodicSendTask, SEND_PERIOD_MS)
            } else {
                // Disabling stops the repeat, ends the thread's looper and drops buffered lines.
                // Nulling the handler makes a later enable start a fresh thread.
                handler?.removeCallbacks(periodicSendTask)
                handler?.looper?.quit()
                debugLogMap.clear()
                handler = null
            }

        } catch (e: Exception) {
        }
    }

    fun sendDebugLogEvent() {
        try {
            if ((debugLogMap.isNotEmpty()) &&
                (debugLogEnabled == true)) {
                val sendMaps = HashMap<String, MutableList<String>> ()

                if (sendOnlyWifi == SEND_ONLY_WIFI) {
                    val conType = Util.getConnectionState(AdfurikunSdk.connectivityManager)
                    // 1: connected over Wi-Fi
                    if (conType == 1) {
                        sendMaps.putAll(debugLogMap)
                    }
                } else {
                    sendMaps.putAll(debugLogMap)
                }

                // Cleared whether or not anything was copied, so lines buffered while the Wi-Fi
                // rule blocks sending are not kept.
                debugLogMap.clear()

                if (sendMaps.isNotEmpty()) {
                    for ((app_id, logs) in sendMaps) {
                        val getInfo = getInfoMap[app_id]
                        getInfo?.let {
                            val log = StringBuilder()
                            val line_separator = System.getProperty("line.separator")
                            // Before a non-final line is added, the code checks the bytes built so
                            // far plus that line against maxLogLength. If the limit is exceeded,
                            // the built text is sent and a new chunk starts. With limit 4096,
                            // one-byte separators and 1500-byte lines, the sizes run 1501, 3002,
                            // then 3002+1500=4502 > 4096, so two lines go out. The last line is
                            // appended unchecked and always triggers a send.
                            for ((i, l) in logs.withIndex()) {
                                if (i == logs.size -1) {
                                    log.append(l)
                                    AdfurikunEventTracker.sendDebugLog(getInfo, log.toString())
                                } else {
                                    if (maxLogLength < log.toString().toByteArray().size + l.toByteArray().size) {
                                        AdfurikunEventTracker.sendDebugLog(getInfo, log.toString())
                                        log.clear()
                                        log.append(l)
                                        log.append(line_separator)
                                    } else {
                                        log.append(l)
                                        log.append(line_separator)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
