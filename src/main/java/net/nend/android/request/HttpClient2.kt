/*
 * Performs one blocking HTTP request with an optional JSON body and returns the status code and
 * raw body bytes as an HttpResponse. sendRequest opens a connection instrumented by Firebase
 * Performance and writes the JSON if there is any. It then reads either only the success stream
 * or, through getResponseStream, the error stream as a fallback, and StreamReader drains the
 * chosen stream into bytes. No exception escapes: failures are logged and yield a null body.
 */
package net.nend.android.request

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import net.nend.android.util.Log2
import net.nend.android.util.ResultCode
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

object HttpClient2 {

    @JvmStatic
    fun sendRequest(
        requestUrl: String?,
        method: String?,
        jsonObject: JSONObject?,
        isOnlyUseSuccessStream: Boolean
    ): HttpResponse {
        var connection: HttpURLConnection? = null
        var response: ByteArray? = null
        // Stays 500 if anything fails before the response code is read; a failure after that keeps
        // the real code with a null body.
        var statusCode = 500

        try {
            connection =
                    FirebasePerfUrlConnection.instrument(URL(requestUrl).openConnection()) as HttpURLConnection
            connection.requestMethod = method
            // Both timeouts are in milliseconds, so 10 seconds each.
            connection.readTimeout = 10000
            connection.connectTimeout = 10000
            connection.doInput = true
            connection.useCaches = false
            if (jsonObject != null) {
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("Accept", "application/json")
                connection.doOutput = true
                // The body is encoded as UTF-8, the default charset for Kotlin's toByteArray.
                connection.outputStream?.use {
                    it.write(jsonObject.toString().toByteArray())
                    it.flush()
                }
            }

            connection.connect()
            statusCode = connection.responseCode
            // When isOnlyUseSuccessStream is false, the stream is fetched through
            // getResponseStream, which can fall back to the error stream.
            val responseStream = if (isOnlyUseSuccessStream) connection.inputStream else getResponseStream(connection)
            responseStream?.use {
                response = StreamReader.readAll(it)
            }
            connection.disconnect()

        } catch (e: Throwable) {
            Log2.error(ResultCode.ERR_HTTP_REQUEST, e)
            response = null
        }

        return HttpResponse(statusCode, response)
    }

    // Falls back to the error stream when the input stream cannot be opened.
    private fun getResponseStream(connection: HttpURLConnection?): InputStream? {
        return runCatching {
            connection?.inputStream
        }.getOrElse {
            connection?.errorStream
        }
    }

    private object StreamReader {

        /**
         * Reads 1024-byte chunks until read returns -1; a null input or a read error returns null
         * instead of partial bytes.
         */
        fun readAll(input: InputStream?): ByteArray? {
            val output = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            return runCatching {
                while (true) {
                    val length = input!!.read(buffer)
                    if (length < 0) break
                    output.write(buffer, 0, length)
                }
                output.toByteArray()
            }.getOrNull()
        }
    }
}
