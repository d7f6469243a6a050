// Stand-in for missing internals of an ad SDK whose two model classes sit in the tree: a gradient style value, a map joiner and an error reporter (to the Android log).
package com.inmobi.media

import android.util.Log

class GradientStyle(var type: String = "linear", var colors: List<String> = emptyList())

object MapFormatter {
    fun join(map: Map<String, String>, separator: String): String =
        map.entries.joinToString(separator) { "${it.key}=${it.value}" }
}

class ExceptionEvent(val exception: Exception)

object ErrorReporter {
    fun submit(event: ExceptionEvent) {
        Log.w("ErrorReporter", event.exception)
    }
}
