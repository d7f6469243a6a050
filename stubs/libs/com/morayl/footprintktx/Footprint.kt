// Stand-in for the unserved footprint-ktx logging library: footprint / stacktraceFootprint / LogPriority, logging through android.util.Log.
package com.morayl.footprintktx

import android.util.Log

enum class LogPriority(val level: Int) {
    VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR)
}

private const val DEFAULT_TAG = "Footprint"

/** Logs the messages (space-separated) after the caller's class, method and line. */
fun footprint(vararg messages: Any?, priority: LogPriority = LogPriority.DEBUG, tag: String = DEFAULT_TAG) {
    val text = messages.joinToString(" ") { if (it is Array<*>) it.contentToString() else it.toString() }
    Log.println(priority.level, tag, if (text.isEmpty()) callerName() else "${callerName()} $text")
}

/** Logs the stack trace of [t], or the current one when [t] is null. */
fun stacktraceFootprint(t: Throwable? = null, priority: LogPriority = LogPriority.ERROR, tag: String = DEFAULT_TAG) {
    Log.println(priority.level, tag, "${callerName()}\n${Log.getStackTraceString(t ?: Throwable())}")
}

@JvmName("throwableStacktraceFootprint")
fun Throwable.stacktraceFootprint(priority: LogPriority = LogPriority.ERROR, tag: String = DEFAULT_TAG) =
    stacktraceFootprint(this, priority, tag)

private fun callerName(): String {
    val frame = Throwable().stackTrace.firstOrNull { !it.className.startsWith("com.morayl.footprintktx.") }
        ?: return ""
    return "[${frame.className.substringAfterLast('.')}#${frame.methodName}:${frame.lineNumber}]"
}
