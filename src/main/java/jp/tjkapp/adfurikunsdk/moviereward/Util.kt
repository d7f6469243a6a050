/*
 * Stateless helpers kept in a companion object: byte-limited string truncation, aspect-ratio
 * fitting for native ads and the movie player, language selection from locale or region, weight
 * ordering of ad entries, reflection probes, dp and pixel conversion, screen size, network state
 * and opening a browser. Most members are @JvmStatic, so Java callers reach them as Util.method().
 * The only shared inputs are global settings such as AdfurikunMovieOptions.region and
 * AdfurikunSdk.appContext. convertSameAdNetworkWeight sorts through compareByWeight, which reads
 * countryCodeFromRegion, so the region in force at sort time picks which weight entry is compared.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowInsets
import android.view.WindowManager
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.min

class Util {
    companion object {
        @Suppress("unused")
        @JvmStatic
        fun isValidText(text: String, pattern: String): Boolean {
            // The whole text must match, not just a part of it; the pattern is recompiled on each
            // call, and an invalid pattern throws PatternSyntaxException.
            return Pattern.compile(pattern).matcher(text).matches()
        }

        @JvmStatic
        fun cutMaxStringFromBytesSize(target: String, charset: Charset, maxBytes: Int): String {
            val encoded = target.toByteArray(charset)
            val byteLen = encoded.size
            // A string that already fits is returned unchanged, so a maxBytes equal to the encoded
            // length keeps everything.
            if (byteLen <= maxBytes) {
                return target
            }

            // Decoding only the first maxBytes bytes can cut a multibyte character; the decoder
            // turns the partial sequence into replacement characters, which then differ from
            // target at that position.
            val s = String(encoded, 0, maxBytes, charset)
            val cmpLength = min(target.length, s.length)
            // Walks back to the last position where the decoded prefix still agrees with target.
            // For UTF-8 "aあ" (1 + 3 bytes) and maxBytes 2, s is "a" plus a replacement character,
            // index 1 mismatches, index 0 matches, and the result is "a".
            var index = cmpLength - 1
            while (index >= 0) {
                if (s[index] == target[index]) {
                    break
                }
                index--
            }
            // Reached when maxBytes is 0 or the very first character was cut.
            if (index < 0) {
                return ""
            }
            return s.substring(0, index + 1)
        }

        @JvmStatic
        fun convertNativeAdSize16_9(width: Int, height: Int): IntArray {
            val newSize = IntArray(2)
            val aspectRatio = 16f / 9f
            val currentRatio = width.toFloat() / height.toFloat()

            // Wider than 16:9 keeps the height and sets width to height*16/9, e.g. 1920x720 gives
            // 1280x720; otherwise it keeps the width and sets height to width*9/16, e.g. 1280x1280
            // gives 1280x720. Both results are truncated by toInt.
            if (currentRatio > aspectRatio) {
                newSize[0] = (width.toFloat() / currentRatio * aspectRatio).toInt()
                newSize[1] = height
            } else {
                newSize[0] = width
                newSize[1] = (height.toFloat() / aspectRatio * currentRatio).toInt()
            }
            return newSize
        }

        @JvmStatic
        fun convertNativeAdSize9_16(width: Int, height: Int): IntArray {
            val newSize = IntArray(2)
            val aspectRatio = 9f / 16f
            val currentRatio = width.toFloat() / height.toFloat()

            // Wider than 9:16 keeps the height and narrows the width, e.g. 1080x1080 gives
            // 607x1080; otherwise it keeps the width and sets height to width*16/9, e.g. 540x1920
            // gives 540x960.
            if (currentRatio > aspectRatio) {
                newSize[0] = (height.toFloat() * aspectRatio).toInt()
                newSize[1] = height
            } else {
                newSize[0] = width
                newSize[1] = (width.toFloat() / aspectRatio).toInt()
            }
            return newSize
        }

        @JvmStatic
        fun getNativeAdRatioFromRelative(width: Int, height: Int): Float {
            val standardRatio = 16f / 9f
            // A result of 1.0 means exactly 16:9, e.g. 320x180; 320x320 gives 0.5625. Any
            // non-positive size is treated as 16:9.
            if (width > 0 &&  height > 0) {
                val currentRatio = width.toFloat() / height.toFloat()
                return currentRatio / standardRatio
            } else {
                return 1.0f
            }
        }

        @JvmStatic
        val currentCountryCode: String
            get() {
                // Only the language of the device default locale is checked: Japanese yields "ja",
                // and every other language yields "en".
                return if ("ja" == Locale.getDefault().language) {
                    "ja"
                } else {
                    "en"
                }
            }

        @JvmStatic
        val countryCodeFromRegion: String
            get() {
                // An explicit region overrides the device locale; any other region value falls
                // back to the locale.
                return when (AdfurikunMovieOptions.region) {
                    AdfurikunSdk.Region.JAPAN -> "ja"
                    AdfurikunSdk.Region.FOREIGN -> "en"
                    else -> currentCountryCode
                }
            }

        /**
         * An Int is returned unchanged, without checking it against falseValue or trueValue. A
         * numeric String equal to trueValue gives trueValue and any other number gives falseValue,
         * e.g. "5" with values 0/1 gives 0. A non-numeric String throws inside the try and yields
         * defaultValue, as does any other type.
         */
        fun convertJSONBooleanToInt(json: Any, falseValue: Int, trueValue: Int, defaultValue: Int): Int {
            try {
                when (json) {
                    is Int -> return json
                    is String -> return if (json.toInt() == trueValue) trueValue else falseValue
                    is Boolean -> return if (json) trueValue else falseValue
                }
            } catch (e: Exception) {
                // 変換できない場合はデフォルト値を返す
            }
            return defaultValue
        }

        @JvmStatic
        fun convertSameAdNetworkWeight(targetList: List<AdInfoDetail>): ArrayList<AdInfoDetail> {
            // Returns a new list and leaves targetList untouched; an empty input, or an exception
            // while sorting, yields an empty list.
            val localList = ArrayList<AdInfoDetail>()
            try {
                if (targetList.isNotEmpty()) {
                    // 広告情報をウェイトで降順ソート
                    val sameAdInfoList = targetList.sortedWith(
                        Comparator { adInfoDetailA: AdInfoDetail, adInfoDetailB: AdInfoDetail ->
                            compareByWeight(adInfoDetailA, adInfoDetailB)
                        }
                    )
                    // 地域の広告情報をセット
                    localList.addAll(sameAdInfoList)
                }
            } catch ( e: Exception) { /* ok */ }

            return localList
        }

        private fun compareByWeight(detailA: AdInfoDetail, detailB: AdInfoDetail): Int {
            // A missing weight map, or a map with no entry for the current code, counts as 0, so
            // such entries sort after every positive weight.
            val weightA = detailA.weight?.get(countryCodeFromRegion) ?: 0
            val weightB = detailB.weight?.get(countryCodeFromRegion) ?: 0
            // Higher weight sorts first. With equal weights, the smaller startImpressionTime
            // sorts first.
            return when {
                // A has the lower weight, so 1 places B first.
                weightA < weightB -> 1
                // Reached only when weightA > weightB, so -1 places A first.
                weightA != weightB -> -1
                else -> {
                    // ウェイトで比較し、ウェイトが一緒の場合のみ、impression_timeで比較 (上の条件注意)
                    detailA.startImpressionTime.compareTo(detailB.startImpressionTime)
                }
            }
        }

        /**
         * Calls a static no-argument method of a class found by name and returns its result as
         * text; "" when the class or method is absent.
         */
        @JvmStatic
        fun callStaticString(className: String, methodName: String): String =
            try {
                // invoke(null) succeeds only for a static method; an instance method throws and is
                // caught below, and a null return value also gives "".
                Class.forName(className).getMethod(methodName).invoke(null)?.toString() ?: ""
            } catch (e: Exception) {
                ""
            }

        @JvmStatic
        fun isExistLibrary(libraryName: String?): Boolean {
            // A null or empty name returns true without any lookup. Only ClassNotFoundException is
            // caught; Class.forName also initializes the class it finds, and errors raised there
            // propagate.
            return try {
                if (libraryName != null && libraryName.isNotEmpty()) {
                    Class.forName(libraryName)
                }
                true
            } catch (e: ClassNotFoundException) {
                false
            }
        }

        @JvmStatic
        fun getUNIXTime(): Int {
            // Whole seconds; integer division drops the milliseconds.
            return System.currentTimeMillis().div(1000).toInt()
        }

        // 現在の日付をyyyyMMdd形式の数値で返す
        @JvmStatic
        fun getFrequencyDate(): Int {
            // The default time zone decides the day; 0 is returned if formatting or parsing
            // throws.
            return try {
                val formatter = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                formatter.format(Date()).toInt()
            } catch (e: Exception) {
                0
            }
        }

        @JvmStatic
        val isAdMobHighVersion: Boolean
            get() {
                // The answer rests only on whether that one class can be loaded: loading it gives
                // false, and not finding it gives true.
                var highVersion = true
                try {
                    Class.forName("com.google.android.gms.ads.doubleclick.PublisherAdView")
                    highVersion = false
                } catch (e: ClassNotFoundException) {
                }
                return highVersion
            }

        @JvmStatic
        fun convertDpToPx(context: Context?, dp: Int): Int {
            return if (context != null) {
                // Truncates toward zero, e.g. 10 dp at density 2.75 gives 27 px. A null context or
                // missing resources give 0.
                context.getResources()?.displayMetrics?.let { (dp * it.density).toInt() } ?: 0
            } else {
                0
            }
        }

        @JvmStatic
        fun createViewHolder(context: Context?, width: Int, height: Int): AdfurikunViewHolder {
            var setWidth = width
            var setHeight = height

            // With a context, only non-positive sizes are replaced by 160x90 dp; without one,
            // fixed pixel sizes replace even positive inputs.
            if (context != null) {
                if (setWidth <= 0) {
                    setWidth = GlossomAdsUtils.convertDpToPixel(context, 160).toInt()
                }
                if (setHeight <= 0) {
                    setHeight = GlossomAdsUtils.convertDpToPixel(context, 90).toInt()
                }
            } else {
                setWidth = 480
                setHeight = 270
            }
            return AdfurikunViewHolder(setWidth, setHeight)
        }

        fun convertMoviePlayerSizeByScreen(displayWidth: Int, displayHeight: Int, moviePlayerWidth: Int, moviePlayerHeight: Int): Point {
            val newSize = Point()
            val displayWidthF = displayWidth.toFloat()
            val displayHeightF = displayHeight.toFloat()
            val moviePlayerWidthF = moviePlayerWidth.toFloat()
            val moviePlayerHeightF = moviePlayerHeight.toFloat()
            val widthRate = displayWidthF / moviePlayerWidthF
            val heightRate = displayHeightF / moviePlayerHeightF
            val aspectRatioDisp = displayWidthF / displayHeightF
            val aspectRatioPlayer = moviePlayerWidthF / moviePlayerHeightF

            // Scales the player uniformly to fit the display. For a 1920x1080 display and a
            // 640x480 player, widthRate 3 and heightRate 2.25 fit by height, giving 1440x1080. For
            // a 1080x1920 display and a 640x360 player, the player is fitted by width, giving
            // 1080x607.
            if (aspectRatioDisp > aspectRatioPlayer && widthRate > heightRate) {
                newSize.set((moviePlayerWidthF * heightRate).toInt(), (moviePlayerHeightF * heightRate).toInt())
            } else {
                newSize.set((moviePlayerWidthF * widthRate).toInt(), (moviePlayerHeightF * widthRate).toInt())
            }

            return newSize
        }

        fun getDisplaySize(context: Context?): Point {
            val displaySize = Point()
            // A null context leaves the point at (0, 0).
            if (context != null) {
                val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                // On R and above, the window bounds minus the navigation bar and cutout insets are
                // used; insets are taken even while hidden, so a concealed bar is still
                // subtracted. Older versions report the real display size, system bars included.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val windowMetrics = wm.getCurrentWindowMetrics()
                    val insets = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout())
                    val insetsWidth = insets.right + insets.left
                    val insetsHeight = insets.top + insets.bottom
                    val bounds = windowMetrics.getBounds()
                    displaySize.set(bounds.width() - insetsWidth,
                        bounds.height() - insetsHeight)
                } else {
                    val display = wm.getDefaultDisplay()
                    display.getRealSize(displaySize)
                }
            }
            return displaySize
        }

        fun screenWidthSize(activity: Activity): Int {
            val displaySize = getDisplaySize(activity)
            return displaySize.x
        }

        @JvmStatic
        fun convertPxToDp(context: Context, px: Int): Int {
            val scale = context.resources.displayMetrics.density
            // Adds 0.5 before truncating to round to the nearest dp, e.g. 100 px at density 3
            // gives 33 and 101 px gives 34.
            return (px / scale + 0.5).toInt()
        }

        @JvmStatic
        fun getConnectionState(connectivityManager: ConnectivityManager?): Int {
            // Returns 0 only when the active network has a cellular transport. A null manager, no
            // active network, or any other transport gives 1.
            var mobileFlag = true
            if (connectivityManager != null) {
                val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                mobileFlag = networkCapabilities?.let { capabilities ->
                    !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                } ?: true
            }
            return if (mobileFlag) 1 else 0
        }

        @JvmStatic
        fun isConnected(connectivityManager: ConnectivityManager?): Boolean {
            var isConnectedFlag = false
            connectivityManager?.let {
                // On Q and above, only Wi-Fi, cellular or VPN transports count as connected, so
                // other transports such as Ethernet report false. Older versions rely on
                // NetworkInfo.isConnected, and a null manager gives false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                    isConnectedFlag = (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false)
                            || (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false)
                            || (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ?: false)
                } else {
                    val networkInfo = connectivityManager.activeNetworkInfo
                    networkInfo?.let {
                        isConnectedFlag = networkInfo.isConnected
                    }
                }
            }
            return isConnectedFlag
        }

        @JvmStatic
        fun openExternalBrowser(url: String): Boolean {
            // Uri.parse does not validate its input, so any string reaches the Uri overload as a
            // non-null value.
            return openExternalBrowser(Uri.parse(url))
        }

        @JvmStatic
        fun openExternalBrowser(uri: Uri?): Boolean {
            if (uri != null) {
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context rather than from an Activity.
                val browserIntent = Intent(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(uri)
                // Only ActivityNotFoundException turns into false; other exceptions from
                // startActivity propagate to the caller.
                return try {
                    AdfurikunSdk.appContext?.startActivity(browserIntent)
                    true
                } catch (err: ActivityNotFoundException) {
                    LogUtil.debug_e("adfurikun", err.message.toString())
                    false
                }
            } else {
                return false
            }
        }

        @JvmStatic
        fun getBundle(context: Context): Bundle? {
            return try {
                // Reads the application's own manifest meta-data; the result is null when there is
                // none or when the lookup throws.
                context.packageManager?.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )?.metaData
            } catch (e: Exception) {
                null
            }
        }

    }
}
