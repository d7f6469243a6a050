/*
 * Records uncaught exceptions by storing a trimmed stack trace and its time in the SDK's file
 * preferences. It then passes the exception on to the previously installed default handler, if
 * there was one. init must run to install the handler. getCrashDate and getCrashInfo each clear
 * their value after reading it. A separate crash log event URL is stored as well and is not
 * cleared on read.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.SharedPreferences
import java.io.PrintWriter
import java.io.StringWriter
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object AdfurikunCrashReportHandler {

    private const val packageName = "jp.tjkapp.adfurikunsdk.moviereward"
    private const val dateFormatPattern = "yyyy-MM-dd HH:mm:ssZ"
    /**
     * Stored stack traces are cut to this many bytes in UTF-8.
     */
    private const val maxCrashInfoBytes = 2048

    private const val CRASH_DATE_KEY = "CRASH_DATE"
    private const val CRASH_INFO_KEY = "CRASH_INFO"
    private const val CRASH_LOG_EVENT_URL_KEY = "CRASH_LOG_EVENT_URL"

    private var crashHandler: Thread.UncaughtExceptionHandler? = null
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    // region UncaughtExceptionHandler
    private fun installHandler(): Thread.UncaughtExceptionHandler {

        // Building the handler only once means a second init does not record this handler as the
        // previous one and end up calling itself.
        if (null == crashHandler) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

            crashHandler =
                Thread.UncaughtExceptionHandler { thread, throwable ->
                    handleUncaughtException(
                        thread,
                        throwable
                    )
                }

        }
        return crashHandler as Thread.UncaughtExceptionHandler
    }

    fun init() {
        Thread.setDefaultUncaughtExceptionHandler(installHandler())
    }

    private fun handleUncaughtException(thread: Thread, throwable: Throwable) {

        val stringWriter = StringWriter()
        throwable.printStackTrace(PrintWriter(stringWriter))
        val stacktrace = stringWriter.toString()

        AdfurikunSdk.filePreferences?.also {

            saveCrashLog(it, stacktrace)
        }

        // Chaining to the earlier handler keeps its behaviour after the crash has been saved.
        defaultHandler?.uncaughtException(thread, throwable)
    }
    // endregion

    // region crash log save/load
    private fun saveCrashLog(preferences: SharedPreferences, stacktrace: String?) {

        stacktrace ?: return
        if (stacktrace.isBlank()) return
        // Only traces that mention this SDK's package are kept; crashes from elsewhere in the app
        // are passed on without being saved.
        if (!stacktrace.contains(packageName)) return

        // The time uses the default locale and time zone, with the zone written as a numeric
        // offset by the Z pattern letter.
        val sdf = SimpleDateFormat(dateFormatPattern)
        val calendar: Calendar = Calendar.getInstance(Locale.getDefault())
        val date = sdf.format(calendar.time)

        val charset = Charset.forName("UTF-8")
        val limitedStacktrace =
            Util.cutMaxStringFromBytesSize(stacktrace, charset , maxCrashInfoBytes)

        GlossomAdsPreferencesUtil.setString(preferences, CRASH_DATE_KEY, date)
        GlossomAdsPreferencesUtil.setString(preferences, CRASH_INFO_KEY, limitedStacktrace)
    }

    internal fun getCrashDate(): String {
        val date = GlossomAdsPreferencesUtil.getString(
            AdfurikunSdk.filePreferences, CRASH_DATE_KEY, ""
        )
        clearCrashDate()
        return date
    }

    internal fun getCrashInfo(): String {
        val crashInfo = GlossomAdsPreferencesUtil.getString(
            AdfurikunSdk.filePreferences, CRASH_INFO_KEY, ""
        )
        clearCrashInfo()
        return crashInfo
    }

    internal fun getCrashLogEventUrl(): String {
        return GlossomAdsPreferencesUtil.getString(
            AdfurikunSdk.filePreferences, CRASH_LOG_EVENT_URL_KEY, ""
        )
    }

    fun saveCrashLogEventUrl(event: AdInfoEvent?) {

        val eventUrl =
            if (event != null && 1 == event.isValid()) event.getUrl() else ""
        GlossomAdsPreferencesUtil.setString(
            AdfurikunSdk.filePreferences,
            CRASH_LOG_EVENT_URL_KEY,
            eventUrl
        )
    }

    // endregion

    // region clear
    private fun clearCrashDate() {
        GlossomAdsPreferencesUtil.setString(AdfurikunSdk.filePreferences, CRASH_DATE_KEY, "")
    }

    private fun clearCrashInfo() {
        GlossomAdsPreferencesUtil.setString(AdfurikunSdk.filePreferences, CRASH_INFO_KEY, "")
    }
    // endregion
}
