/*
 * Static helpers that callers from Kotlin or Java can share: URL and Base64 string codecs, a
 * lowercase SHA-1 hex digest, Base64-to-Bitmap decoding, a network reachability check, stack-trace
 * capture, map-to-JSON conversion, quiet stream closing and display metric lookups. No state is
 * kept between calls, and each helper works only on its arguments. Many helpers turn null, blank
 * or failing input into "", null, false or an unfilled value instead of throwing, so callers must
 * read those results as "nothing".
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Base64
import android.util.DisplayMetrics
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.PrintWriter
import java.io.Reader
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import org.json.JSONObject

object GlossomAdsUtils {

    @JvmStatic
    fun encode(value: String?): String {
        // Null, empty and whitespace-only input all return "" before any encoding. Otherwise
        // form-style encoding applies, so "a b&c" becomes "a+b%26c".
        return when {
            value.isNullOrBlank() -> ""
            else -> {
                try {
                    URLEncoder.encode(value, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    ""
                }
            }
        }
    }

    @JvmStatic
    fun decode(value: String?): String {
        return when {
            // Blank input gives "". Otherwise this reverses encode, so "a+b%26c" turns back into
            // "a b&c".
            value.isNullOrBlank() -> ""
            else -> {
                try {
                    URLDecoder.decode(value, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    ""
                }
            }
        }
    }

    @SuppressLint("GetInstance")
    fun convertToSHA1(text: String): String {
        // The result stays "" if the digest cannot be built, so an empty return means failure and
        // not a hash.
        var strSha1 = ""
        try {
            val sha1: MessageDigest = MessageDigest.getInstance("SHA-1")
            // The text is hashed as UTF-8 bytes, so the same text gives the same digest whatever
            // the device's default charset is.
            sha1.update(text.toByteArray(Charset.forName("UTF-8")))
            val sha1hash: ByteArray = sha1.digest()
            // The 20-byte SHA-1 digest becomes a 40-character lowercase hex string, unlike the
            // uppercase output of HashUtils.sha1.
            strSha1 = bytesToHex(sha1hash)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return strSha1
    }

    /**
     * Each byte gives two lowercase hex digits, high nibble first.
     */
    private fun bytesToHex(bytes: ByteArray): String {//変換メソッド
        val hexString = StringBuilder()
        bytes.forEach {
            // The operators run left to right as (byte shr 4) and 0x0f. The mask drops the sign
            // bits that toInt() extends, so byte 0xAB gives 'a' here and 'b' on the next line, and
            // -1 gives "ff".
            hexString.append((it.toInt() shr 4 and 0x0f).digitToChar(16).lowercaseChar())
            hexString.append((it.toInt() and 0x0f).digitToChar(16).lowercaseChar())
        }
        return hexString.toString()
    }

    /**
     * Blank input gives null. BitmapFactory also returns null when the decoded bytes are not a
     * recognised image. The DEFAULT flag accepts Base64 that contains line breaks.
     */
    fun decodeBase64(input: String?): Bitmap? {
        return when {
            input.isNullOrBlank() -> null
            else -> {
                val decodeByte = Base64.decode(input, Base64.DEFAULT)
                val options: BitmapFactory.Options = BitmapFactory.Options()
                // A mutable bitmap lets callers draw on or change the pixels of the result.
                options.inMutable = true
                BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.size, options)
            }
        }
    }

    @JvmStatic
    fun decode64(value: String?): String {
        return when {
            // Blank input gives "". Any decoding exception is caught and also yields "". The bytes
            // become text through String(ByteArray), which uses the platform default charset.
            value.isNullOrBlank() -> ""
            else -> {
                try {
                    String(Base64.decode(value, Base64.NO_WRAP))
                } catch (e: Exception) {
                    ""
                }
            }
        }
    }

    @JvmStatic
    fun isConnected(context: Context?): Boolean {
        var isConnected = false
        if (context != null) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // On API 29 and later the check reads the transports of the active network. Older
            // versions fall back to NetworkInfo.isConnected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                connectivityManager.let { cm ->
                    // The active network is null if the device has no
                    // networks or the device is in airplane mode.
                    // isConnected is false then.
                    val network = cm.activeNetwork
                    val networkCapabilities = cm.getNetworkCapabilities(network)
                    // The device counts as connected only for Wi-Fi, cellular or VPN transports,
                    // so other transports such as Ethernet give false. Only the presence of the
                    // transport is tested, not confirmed internet access.
                    isConnected = networkCapabilities?.run {
                        // Indicates this network uses a Wi-Fi transport, or
                        // WiFi has network connectivity
                        // Indicates this network uses a Cellular transport. or
                        // Cellular has network connectivity
                        hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                || hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    } ?: false
                }
            } else {
                val activeNetwork = connectivityManager.activeNetworkInfo
                isConnected = activeNetwork?.isConnected ?: false
            }
        }

        return isConnected
    }

    @JvmStatic
    fun printStackTrace(e: Exception): String {
        // Writes the full trace, including causes, into a string for logging.
        val df = StringWriter()
        val pf = PrintWriter(df)
        e.printStackTrace(pf)
        // Flushing before toString makes sure buffered trace text is in the StringWriter.
        pf.flush()
        val ret = df.toString()
        pf.close()
        return ret
    }

    @JvmStatic
    fun getJsonString(params: HashMap<String, String>?): String {
        return when {
            // A null or empty map gives "". Otherwise each entry becomes a JSON string field, so
            // {a=1} becomes {"a":"1"}. Key order follows HashMap iteration, not insertion order.
            params.isNullOrEmpty() -> ""
            else -> {
                try {
                    val jsonObject = JSONObject()

                    for (key in params.keys) {
                        jsonObject.put(key, params[key])
                    }

                    jsonObject.toString()
                } catch (e: Exception) {
                    // Any failure while building the JSON is logged, and "" is returned.
                    LogUtil.detail_e("adfurikun", "*****error is " + e.message)
                    ""
                }
            }
        }
    }

    @JvmStatic
    fun close(inputStream: InputStream?) {
        // These close overloads ignore null and print close failures instead of rethrowing, so
        // they can run in finally blocks without masking an earlier exception.
        try {
            inputStream?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun close(reader: Reader?) {
        try {
            reader?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun close(out: FileOutputStream?) {
        try {
            out?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun close(out: OutputStream?) {
        try {
            out?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isEmptyCollection(list: Collection<*>?): Boolean {
        // Returns true for null or for a collection with zero elements.
        return list == null || list.isEmpty()
    }

    fun getScreenSize(context: Context?): DisplayMetrics {
        // Returned unfilled when the context is null or reading the resources throws. Otherwise
        // the context's own displayMetrics object is returned.
        val size = DisplayMetrics()
        if (context != null) {
            try {
                return context.resources.displayMetrics
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return size
    }

    fun convertDpToPixel(context: Context, dp: Int): Float {
        val resources: Resources = context.resources
        val metrics: DisplayMetrics = resources.displayMetrics
        // The result is not rounded: 10 dp at density 2.0 gives 20.0 px.
        return dp * metrics.density
    }
}
