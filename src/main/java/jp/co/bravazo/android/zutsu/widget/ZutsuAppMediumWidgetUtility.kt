/*
 * Builds the medium home-screen widget and pushes it to the device. A background thread checks the
 * stored user with the server. For premium users it fetches hourly records around the current hour
 * and parses them into a map keyed by epoch second. It then draws a 600x220 bitmap with shaded
 * bands, hour labels, weather and pressure-level icons, temperatures and a pressure line plotted
 * against a base pressure. Other users get a static panel, and failures show an error panel.
 * Whatever was set, the finally block hands the shared RemoteViews to AppWidgetManager; the other
 * methods here are helpers that the drawing loop calls.
 */
package jp.co.bravazo.android.zutsu.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.View
import android.widget.RemoteViews

import java.util.Calendar

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.CityCodeUtility
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.FirebaseManager
import jp.co.bravazo.android.zutsu.util.JsonUtility
import jp.co.bravazo.android.zutsu.util.NumberUtility
import jp.co.bravazo.android.zutsu.util.StringUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.Other
import jp.co.bravazo.android.zutsu.util.connect.User

import org.json.JSONException

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Holds only fixed sizes and icon tables, so the worker thread can create a fresh instance and
 * call its helpers without shared mutable state.
 */
class ZutsuAppMediumWidgetUtility {
    /**
     * Pixel width of the drawn graph bitmap; one hour column is 600 / 24 = 25 px, and column 12 (x
     * = 300) is the current hour.
     */
    internal val mediumAppWidgetWidth = (300f * 2f).toInt()
    /**
     * Pixel height of the graph bitmap (220); the shaded bands and the pressure scale in
     * calcGraphYPos are fractions of it.
     */
    internal val mediumAppWidgetHeight =  (110f * 2f).toInt()

    /**
     * All four weather icon arrays share one index order, so getWeatherIcon picks the same index
     * in each and only the array changes for past hours or dark mode.
     */
    internal val normalModeWeatherIcons = arrayOf(
        R.drawable.wicon_hare,
        R.drawable.wicon_haremax,
        R.drawable.wicon_haremoon,
        R.drawable.wicon_ame,
        R.drawable.wicon_kumori,
        R.drawable.wicon_yuki,
    )

    internal val darkModeWeatherIcons = arrayOf(
        R.drawable.wicon_hare_2,
        R.drawable.wicon_haremax_2,
        R.drawable.wicon_haremoon_2,
        R.drawable.wicon_ame_2,
        R.drawable.wicon_kumori_2,
        R.drawable.wicon_yuki_2,
    )

    /**
     * Used for columns whose time is earlier than now.
     */
    internal val normalModeWeatherIconsForOld = arrayOf(
        R.drawable.wicon_hare_old,
        R.drawable.wicon_haremax_old,
        R.drawable.wicon_haremoon_old,
        R.drawable.wicon_ame_old,
        R.drawable.wicon_kumori_old,
        R.drawable.wicon_yuki_old,
    )

    internal val darkModeWeatherIconsForOld = arrayOf(
        R.drawable.wicon_hare_old2,
        R.drawable.wicon_haremax_old2,
        R.drawable.wicon_haremoon_old2,
        R.drawable.wicon_ame_old2,
        R.drawable.wicon_kumori_old2,
        R.drawable.wicon_yuki_old2,
    )

    /**
     * Indexed by pressure level in getPressLevelIcon: levels 1 to 4 take indices 0 to 3, and level
     * 6 takes index 4.
     */
    internal val warningIconResourcesList = arrayOf(
        R.drawable.gmedium_warning001,
        R.drawable.gmedium_warning002,
        R.drawable.gmedium_warning003,
        R.drawable.gmedium_warning004,
        R.drawable.gmedium_warning005,
    )

    /**
     * Scales both axes by the same ratio into a new bitmap with filtering; e.g. a 100x80 source
     * with ratio 0.5 yields 50x40.
     */
    fun matrixBitmap(bitmap: Bitmap, ratio: Float): Bitmap {
        val matrix = Matrix()
        matrix.postScale(ratio, ratio)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Expects a JSON array of objects, each with an "hour" field holding epoch seconds as text.
     * Each object becomes a string map keyed by that number, so a later entry with the same hour
     * replaces an earlier one. An empty array gives an empty map, and a non-numeric hour makes
     * toLong throw NumberFormatException.
     */
    @Throws(JSONException::class)
    fun parseWeatherData(jsonString: String): HashMap<Long, HashMap<String, String>>{
        val jsonArray = JsonUtility.newJSONArray(jsonString)
        val weatherData = HashMap<Long, HashMap<String, String>>()
        for(i in 0 until jsonArray.length()) {
            val jsonObject = JsonUtility.newJSONObject(jsonArray.get(i).toString())

            val hourString = JsonUtility.getString(jsonObject, "hour")
            val hourLong = hourString.toLong()
            weatherData[hourLong] = Utility.jsonString2HashMap(jsonObject.toString())
        }

        return weatherData
    }

    /**
     * Maps a weather code and flags to one icon. For code "1", night wins over intense heat, and
     * the plain icon is the fallback; codes "2", "3" and "4" ignore those two flags. isPast
     * selects the past-hour arrays and isDarkMode the dark ones. A null or unknown code leaves
     * resId at 0 and returns null, so the caller draws nothing.
     */
    fun getWeatherIcon(weatherCode: String?, width: Float, isPast: Boolean, isDarkMode: Boolean, isNight: Boolean, isIntenseHeat: Boolean): Bitmap?{
        val appContext = MainApplication.getAppContext()
        var resId = 0
        when (weatherCode) {
            "1" -> {
                resId = if (isPast) {
                    if (isDarkMode) {
                        when {
                            isNight -> {
                                darkModeWeatherIconsForOld[2]
                            }
                            isIntenseHeat -> {
                                darkModeWeatherIconsForOld[1]
                            }
                            else -> {
                                darkModeWeatherIconsForOld[0]
                            }
                        }
                    } else {
                        when {
                            isNight -> {
                                normalModeWeatherIconsForOld[2]
                            }
                            isIntenseHeat -> {
                                normalModeWeatherIconsForOld[1]
                            }
                            else -> {
                                normalModeWeatherIconsForOld[0]
                            }
                        }
                    }
                } else {
                    if (isDarkMode) {
                        when {
                            isNight -> {
                                darkModeWeatherIcons[2]
                            }
                            isIntenseHeat -> {
                                darkModeWeatherIcons[1]
                            }
                            else -> {
                                darkModeWeatherIcons[0]
                            }
                        }
                    } else {
                        when {
                            isNight -> {
                                normalModeWeatherIcons[2]
                            }
                            isIntenseHeat -> {
                                normalModeWeatherIcons[1]
                            }
                            else -> {
                                normalModeWeatherIcons[0]
                            }
                        }
                    }
                }
            }
            "2" -> {
                resId = if (isPast) {
                    if (isDarkMode) {
                        darkModeWeatherIconsForOld[4]
                    } else {
                        normalModeWeatherIconsForOld[4]
                    }
                } else {
                    if (isDarkMode) {
                        darkModeWeatherIcons[4]
                    } else {
                        normalModeWeatherIcons[4]
                    }
                }
            }
            "3" -> {
                resId = if (isPast) {
                    if (isDarkMode) {
                        darkModeWeatherIconsForOld[3]
                    } else {
                        normalModeWeatherIconsForOld[3]
                    }
                } else {
                    if (isDarkMode) {
                        darkModeWeatherIcons[3]
                    } else {
                        normalModeWeatherIcons[3]
                    }
                }
            }
            "4" -> {
                resId = if (isPast) {
                    if (isDarkMode) {
                        darkModeWeatherIconsForOld[5]
                    } else {
                        normalModeWeatherIconsForOld[5]
                    }
                } else {
                    if (isDarkMode) {
                        darkModeWeatherIcons[5]
                    } else {
                        normalModeWeatherIcons[5]
                    }
                }
            }
            else -> {}
        }

        // Zero is the "no icon" marker set at the start of the method.
        if (resId == 0) {
            return null
        } else {
            val bitmapSrc = BitmapDrawable(appContext.resources, BitmapFactory.decodeResource(appContext.resources, resId)).bitmap
            // Targets two hour columns of width: with width 600 the icon becomes 600 / 24 * 2 = 50
            // px wide, so a 100 px source gets ratio 0.5 and its height shrinks by the same
            // factor.
            val ratio = width / 24f * 2f / bitmapSrc.width
            return matrixBitmap(bitmapSrc, ratio)
        }
    }

    /**
     * Levels 1 to 4 and 6 have icons; 0, 5 and any other value return null, so no warning is drawn
     * for them.
     */
    fun getPressLevelIcon(pressLevel: Int, width: Float): Bitmap? {
        val appContext = MainApplication.getAppContext()
        var resId = 0
        when (pressLevel) {
            1 -> {
                resId = warningIconResourcesList[0]
            }
            2 -> {
                resId = warningIconResourcesList[1]
            }
            3 -> {
                resId = warningIconResourcesList[2]
            }
            4 -> {
                resId = warningIconResourcesList[3]
            }
            6 -> {
                resId = warningIconResourcesList[4]
            }
        }

        if (resId == 0) {
            return null
        } else {
            val bitmapSrc = BitmapDrawable(appContext.resources, BitmapFactory.decodeResource(appContext.resources, resId)).bitmap
            // Scales the icon to a quarter of the width: 600 / 4 = 150 px, i.e. six hour columns,
            // which is the spacing between the hours that draw warnings.
            val ratio = width / 4f / bitmapSrc.width
            return matrixBitmap(bitmapSrc, ratio)
        }
    }

    /**
     * Returns 99 when there is no record or the value cannot be parsed, and callers treat 99 as
     * "no temperature". Otherwise the value is rounded to nearest, e.g. 24.5 gives 25.
     */
    fun getTemperatureFromWeatherData(weatherData: HashMap<String, String>?): Int {
        return NumberUtility.parseFloatFromString(if (weatherData != null) weatherData["temperature"].toString() else "99", 99f).roundToInt()
    }
    
    /**
     * Searches forward from baseHour in steps of 3600 s up to and including maxHour, and returns
     * the first pressure that parses to a non-zero value. The do-while checks baseHour even if it
     * is already past maxHour. A stored pressure of exactly 0 counts as missing, and a 0 result
     * means no pressure was found.
     */
    fun getBasePressure(weatherData: HashMap<Long, HashMap<String, String>>, maxHour: Long, baseHour: Long): Float {
        var basePressure = 0f
        var hour = baseHour

        // 基準時刻から1時間ずつ進め、最初に取得できた気圧を基準値とする
        do {
            val weatherMap = weatherData[hour]
            if (weatherMap != null) {
                basePressure = NumberUtility.parseFloatFromString(weatherMap["pressure"], 0f)
            }
            if (basePressure != 0f) {
                return basePressure
            }
            hour += 3600
        } while (hour <= maxHour)

        return basePressure
    }

    /**
     * Returns at once: all data work and drawing run on a new thread, and the optional app launch
     * below does not wait for it.
     */
    fun updateMediumWidgetFromApp(isOpenApp: Boolean) {
        val appContext = MainApplication.getAppContext()

        // Light background by default; dark mode is only detected on API 30+, where
        // Configuration.isNightModeActive exists.
        var layoutResourceId = R.drawable.shape_rounded_corners_by_widget
        var isDarkMode = false

        if (Build.VERSION.SDK_INT >= 30) {
            val uiModeNow = appContext.resources.configuration.isNightModeActive
            if (uiModeNow) {
                layoutResourceId = R.drawable.shape_rounded_corners_by_widget_for_dark
                isDarkMode = true
            }
        } else {
            // Build.VERSION_CODES.R より前の API
            // 現状、light mode を使う
        }

        // This RemoteViews object is captured by the worker thread, which changes it and pushes it
        // in its finally block.
        val views = RemoteViews(appContext.packageName, R.layout.zutsu_app_widget_medium)
        views.setInt(R.id.rl_widget_parent_layout, "setBackgroundResource", layoutResourceId)

        // Translucent fill shared by the horizontal bands and the vertical shaded blocks; dark
        // mode uses a light tint instead of a dark one.
        var bgHorizontalPaintByLight = Paint()
        bgHorizontalPaintByLight.color = Color.parseColor("#08000000")
        if (isDarkMode) {
            bgHorizontalPaintByLight.color = Color.parseColor("#1aFFFFFF")
        }
        bgHorizontalPaintByLight.style = Paint.Style.FILL

        val pointPaint = Paint()
        pointPaint.color = Color.parseColor("#55B1FF")

        val linePaint = Paint()
        linePaint.color = Color.parseColor("#55B1FF")
        linePaint.strokeWidth = 8f
        linePaint.style = Paint.Style.STROKE

        // Default state is the free panel; it stays this way if nothing later changes it before
        // the push.
        views.setViewVisibility(R.id.ll_main_contents_area, View.GONE)
        views.setViewVisibility(R.id.ll_widget_error_parent, View.GONE)
        views.setViewVisibility(R.id.fl_widget_free_parent, View.VISIBLE)

        // Declared outside the try so both catch blocks can log it; it is still null if reading
        // preferences failed.
        var userId: String? = null
        Thread(Runnable {
            try {
                userId = EncryptedPreferenceUtility().getUserId()

                val userToken: String? = EncryptedPreferenceUtility().getUserToken()

                val zutsuWidgetUtility = ZutsuAppMediumWidgetUtility()

                // 無料、有料ユーザーの判別
                var paramsUser: HashMap<String, String> = HashMap<String, String>()
                // A missing user id or token throws NullPointerException here, which the generic
                // catch turns into the error panel.
                paramsUser["user_id"] = userId!!
                paramsUser["user_token"] = userToken!!
                // Runs before the premium check, and a server error from it goes to the
                // ZutsuServerException handler.
                User.accessUser(4, paramsUser)
                if (MainApplication.isPremiumUser()) {

                    // 有料ver.
                    val dpWidth = mediumAppWidgetWidth
                    val dpHeight = mediumAppWidgetHeight

                    views.setViewVisibility(R.id.ll_main_contents_area, View.VISIBLE)
                    views.setViewVisibility(R.id.ll_widget_error_parent, View.GONE)
                    views.setViewVisibility(R.id.fl_widget_free_parent, View.GONE)

                    var textColor = appContext.getColor(R.color.black_gray)
                    if (isDarkMode) {
                        textColor = Color.WHITE
                    }
                    views.setTextColor(R.id.tv_place_name_for_widget, textColor)
                    views.setTextColor(R.id.tv_now_hour, textColor)
                    views.setTextColor(R.id.tv_now_hour_unit, textColor)

                    // 時間データの方を作成しておく
                    var startHourCal: java.util.Calendar = Utility.getDaysForHour(java.util.Calendar.getInstance())
                    // nowHourCal ends up 12 hours ahead and is only used as the upper bound for
                    // the base-pressure search.
                    var nowHourCal: java.util.Calendar = Utility.getDaysForHour(java.util.Calendar.getInstance())
                    var fromHourCal: java.util.Calendar = Utility.getDaysForHour(java.util.Calendar.getInstance())
                    var endHourCal: java.util.Calendar = Utility.getDaysForHour(java.util.Calendar.getInstance())

                    // startHourCal becomes the first of 25 columns, 12 hours before the current
                    // hour, and is advanced by one hour per column in the loop.
                    startHourCal.add(Calendar.HOUR_OF_DAY, -12)
                    nowHourCal.add(Calendar.HOUR_OF_DAY, 12)
                    val startHour = startHourCal.get(java.util.Calendar.HOUR_OF_DAY)
                    // The fetch covers 17 hours either side of the current hour, wider than the 12
                    // hours drawn on each side.
                    fromHourCal.add(Calendar.HOUR_OF_DAY, -17)
                    endHourCal.add(Calendar.HOUR_OF_DAY, 17)

                    // Converted to seconds because record keys are epoch seconds, as parsed by
                    // parseWeatherData.
                    val startTime: Long = fromHourCal.timeInMillis / 1000
                    val endTime: Long = endHourCal.timeInMillis / 1000

                    val paramsRecord: HashMap<String, String> = HashMap<String, String>()
                    paramsRecord["from"] = startTime.toString()
                    paramsRecord["to"] = endTime.toString()
                    paramsRecord["user_id"] = userId!!
                    paramsRecord["user_token"] = userToken
                    val jsonStringRecord: String = Other.accessRecord(8, paramsRecord)

                    // データの処理
                    val weatherData = zutsuWidgetUtility.parseWeatherData(jsonStringRecord)

                    val nowTime = java.util.Calendar.getInstance()
                    // Shows the hour of day from the unrounded current time.
                    views.setTextViewText(R.id.tv_now_hour, nowTime.get(java.util.Calendar.HOUR_OF_DAY).toString())

                    // The current hour's key; the place name changes only if a record exists for
                    // it and its city name is non-empty.
                    val nowTimeLong: Long = Utility.getDaysForHour(nowTime).timeInMillis / 1000
                    var nowWeatherMap: HashMap<String, String>? = weatherData.get(nowTimeLong)
                    if (nowWeatherMap != null) {
                        val nowCityCode = nowWeatherMap!!.get("city_code")
                        val nowCityName = CityCodeUtility().getCityName(nowCityCode)

                        if (!StringUtility.isNullOrEmpty(nowCityName)) {
                            views.setTextViewText(R.id.tv_place_name_for_widget, nowCityName)
                        }
                    }

                    // Base pressure is the first non-zero pressure from the current hour through
                    // 12 hours ahead.
                    val endTimeLong: Long = Utility.getDaysForHour(nowHourCal).timeInMillis / 1000
                    val baseTimeLong: Long = Utility.getDaysForHour(nowTime).timeInMillis / 1000
                    val basePressure: Float = zutsuWidgetUtility.getBasePressure(weatherData, endTimeLong, baseTimeLong)

                    // Without a base the graph cannot be scaled, so this goes to the generic catch
                    // and shows the error panel.
                    if (basePressure == 0f) {
                        throw Exception("データの取得に失敗しました。")
                    }

                    val bitmap = Bitmap.createBitmap(dpWidth, dpHeight, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)

                    val initialDrawHeight = 0f
                    var mainDrawPos = initialDrawHeight // 0から書いていく
                    // Draws three bands, each one fifth of the height, with one fifth between
                    // them: with height 220 they cover y 0 to 44, 88 to 132 and 176 to 220.
                    for(i in 0 until 3) {
                        canvas.drawRect(0f, mainDrawPos, dpWidth.toFloat(), mainDrawPos + dpHeight / 5f, bgHorizontalPaintByLight)
                        mainDrawPos += dpHeight / 5f * 2
                    }

                    var topPos = 0f
                    var leftPos = 0f
                    var iconTopPos = 0f
                    var warningIconTopPos = 0f
                    var warningIconAddHeight = 0f

                    val leftPosBase = 1

                    // Gets exactly one entry per column (25), with 0f for hours that have no
                    // record; the line pass below skips those.
                    var pressures = ArrayList<Float>()
                    for(i in 0 .. 24) {
                        // Same object as startHourCal, not a copy, so it advances with the add
                        // below; currentTime is read before that add.
                        val currentHourCal: java.util.Calendar = startHourCal
                        val currentTime: Long = currentHourCal.timeInMillis / 1000
                        val weatherMap: HashMap<String, String>? = weatherData?.get(currentTime)
                        if (weatherMap != null) {
                            pressures.add(NumberUtility.parseFloatFromString(weatherMap.get("pressure"), 0f))
                        } else {
                            pressures.add(0f)
                        }
                        startHourCal.add(Calendar.HOUR_OF_DAY, 1)

                        // Wraps to a clock hour: startHour 20 with i = 5 gives 25, which becomes
                        // 1.
                        var hour = (i + startHour)

                        if (hour > 23) {
                            hour -= 24
                        }

                        var clockHourText = hour.toString()
                        val clockPaint = Paint()

                        clockPaint.textSize = 20f
                        var isNormalSize = true
                        var isDrawIcon = false
                        var isDrawTempText = false
                        var isDrawWarningIcon = false

                        // Hours 0, 6, 12 and 18 get large labels, icons and temperatures. Hours 3,
                        // 9, 15 and 21 get smaller labels plus warning icons. Every other hour is
                        // shown only as a dot.
                        when (hour) {
                            0, 6, 12, 18 -> {
                                clockPaint.textSize = 25f
                                isNormalSize = false
                                isDrawIcon = true
                                isDrawTempText = true
                            }
                            3, 9, 15, 21 -> {
                                clockPaint.textSize = 18f
                                isDrawIcon = true
                                isDrawTempText = true
                                isDrawWarningIcon = true
                            }
                            else -> {
                                clockHourText = "・"
                            }
                        }

                        clockPaint.style = Paint.Style.FILL_AND_STROKE
                        clockPaint.color = textColor

                        val clockFontMetrics = clockPaint.fontMetrics
                        var clockHourFontHeight = clockFontMetrics.ascent
                        clockHourFontHeight = abs(clockHourFontHeight)

                        // The baseline sits 10 px down plus half the ascent; large labels are
                        // raised a little more by a third of their descent.
                        var firstTopPos = 10f + clockHourFontHeight / 2f
                        var nextWidth = clockPaint.measureText(clockHourText)

                        topPos = firstTopPos

                        if (!isNormalSize) {
                            topPos = firstTopPos - clockPaint.fontMetrics.descent / 3f
                        }

                        // Centres the label on the column's x: i = 12 gives 300 minus half the
                        // text width.
                        val clockLeftPos = i * (dpWidth / 24f) - ceil(nextWidth / 2f)
                        canvas.drawText(clockHourText, clockLeftPos, topPos, clockPaint)

                        // Set once to one column width (25) and used as a vertical offset for
                        // icons, temperatures and the shaded blocks.
                        if (iconTopPos == 0f) {
                            iconTopPos = dpWidth / 24f * leftPosBase
                        }

                        // The shaded blocks run from hour 9 to 15 and from 21 to 3. At 3 or 15,
                        // the block is closed from leftPos, which is 0 if the chart started inside
                        // a span. At 9 or 21, leftPos marks the start, and if fewer than six
                        // columns remain (i > 18), the block is filled to the right edge at once.
                        if (hour == 3 || hour == 15) {
                            canvas.drawRect(leftPos, iconTopPos, i * dpWidth / 24f, dpHeight.toFloat(), bgHorizontalPaintByLight)
                            leftPos = 0f
                        } else if (hour == 9 || hour == 21) {
                            if (i * dpWidth / 24f + (4 + 2) * dpWidth / 24f > dpWidth) {
                                canvas.drawRect(i * dpWidth / 24f, iconTopPos, dpWidth.toFloat(), dpHeight.toFloat(), bgHorizontalPaintByLight)
                            }
                            leftPos = i * (dpWidth / 24f)
                        }

                        val temperature = zutsuWidgetUtility.getTemperatureFromWeatherData(weatherMap)

                        if (isDrawIcon) {
                            var bm: Bitmap? = null
                            if (weatherMap != null) {
                                // Since currentHourCal has already been advanced, this compares
                                // the time one hour after currentTime with now.
                                val isPastTime = currentHourCal.timeInMillis < java.util.Calendar.getInstance().timeInMillis
                                // Night is hour 3 or earlier, or 18 or later.
                                val isNightTime = hour <= 3 || hour >= 18
                                // The 99 check is needed because the "no data" value 99 would
                                // otherwise pass the 35 threshold.
                                val isIntenseHeat = (temperature != 99) && (temperature >= 35)

                                bm = zutsuWidgetUtility.getWeatherIcon(weatherMap!!["weather_code"], dpWidth.toFloat(), isPastTime, isDarkMode, isNightTime, isIntenseHeat)
                            }
                            if (bm != null) {
                                // Centres the icon on the column with its top at 25 - 3 = 22.
                                canvas.drawBitmap(bm, (i) * dpWidth / 24f - floor(bm.width.toFloat() / 2f), dpWidth / 24f * 1 - 3f, null)
                            }
                        }

                        if (warningIconTopPos == 0f) {
                            // Set once to two column widths (50); the temperature and warning rows
                            // sit below iconTopPos plus this.
                            warningIconTopPos = dpWidth / 24f * 2
                        }

                        val p_temp = Paint()
                        p_temp.textSize = 20f
                        val tempFontMetrics = p_temp.fontMetrics
                        // Average of the ascent and descent magnitudes, used to place the
                        // temperature text.
                        var tempFontHeight = (abs(tempFontMetrics.ascent) + tempFontMetrics.descent) / 2f
                        var tempTextWidth = 0f

                        if (isDrawTempText) {
                            var tempText = "-℃"

                            if (temperature != 99) {
                                tempText = temperature.toString() + "℃"
                            }

                            // The first 12 columns, before the current hour, are grey; the current
                            // hour and later ones are orange.
                            if (i < 12) {
                                p_temp.color = Color.parseColor("#999999")
                            } else {
                                p_temp.color = if (isDarkMode) {
                                    Color.parseColor("#FF8000")
                                } else {
                                    Color.parseColor("#FF4E00")
                                }
                            }

                            p_temp.style = Paint.Style.FILL_AND_STROKE
                            tempTextWidth = p_temp.measureText(tempText)

                            canvas.drawText(tempText, i * (dpWidth / 24f) - ceil(tempTextWidth / 2f), iconTopPos + warningIconTopPos + tempFontHeight - 2, p_temp)
                        }

                        // Computed once from the 20f temperature paint and used as the extra gap
                        // above the warning icons.
                        if (warningIconAddHeight == 0f) {
                            warningIconAddHeight = abs(tempFontMetrics.ascent) - tempFontMetrics.descent
                        }

                        // Warning icons start at the column's x instead of being centred, and each
                        // spans 150 px, reaching the next warning hour. In the first six columns,
                        // the icon from six hours earlier is also drawn 150 px to the left, so its
                        // right part shows from the left edge.
                        if (isDrawWarningIcon) {
                            var warningBm: Bitmap? = null
                            if (weatherMap != null) {
                                warningBm = zutsuWidgetUtility.getPressLevelIcon(NumberUtility.parseIntFromString(weatherMap.get("pressure_level"), 0), dpWidth.toFloat())

                                // 左端付近では6時間前の警告アイコンも描画する
                                if (i * dpWidth / 24f < 6 * dpWidth / 24f) {
                                    val warningOldTime = currentTime - 6 * 60 * 60
                                    val oldWeatherMap: HashMap<String, String>? = weatherData?.get(warningOldTime)

                                    if (oldWeatherMap != null) {
                                        val warningOldBm = zutsuWidgetUtility.getPressLevelIcon(NumberUtility.parseIntFromString(oldWeatherMap.get("pressure_level"), 0), dpWidth.toFloat())

                                        if (warningOldBm != null) {
                                            canvas.drawBitmap(warningOldBm, (i) * dpWidth / 24f - (6 * dpWidth / 24f), iconTopPos + warningIconTopPos + warningIconAddHeight, null)
                                        }
                                    }
                                }
                            }
                            if (warningBm != null) {
                                canvas.drawBitmap(warningBm, (i) * dpWidth / 24f, iconTopPos + warningIconTopPos + warningIconAddHeight, null)
                            }
                        }
                    }

                    // 基準線を入れていく
                    var basePressP = Paint()
                    // Translucent red vertical line at x = 300 marking the current hour column.
                    basePressP.color = Color.argb(102, 255, 0, 0)
                    basePressP.strokeWidth = 10f
                    basePressP.style = Paint.Style.STROKE

                    canvas.drawLine(dpWidth / 2f, 0f, dpWidth / 2f, dpHeight.toFloat(), basePressP)
                    // The dot sits at mid-height, where calcGraphYPos places a pressure equal to
                    // the base.
                    canvas.drawCircle(dpWidth / 2f, dpHeight / 2f, 11f, pointPaint)

                    // Bitmapを生成し、独自で生成した描画の基準値を使ってラインを入れていく
                    for(i in 0 until pressures.size - 1) {
                        val startPress = pressures[i]
                        val endPress = pressures[i + 1]

                        val startY = zutsuWidgetUtility.calcGraphYPos(startPress, basePressure, dpHeight.toFloat())
                        val endY = zutsuWidgetUtility.calcGraphYPos(endPress, basePressure, dpHeight.toFloat())

                        if (startPress != 0f && endPress != 0f) {
                            canvas.drawLine(dpWidth / 24f * i, startY, dpWidth / 24f * (i + 1), endY, linePaint)
                        }
                    }

                    // BitmapをViewに展開
                    views.setImageViewBitmap(R.id.iv_parent, bitmap)
                } else {
                    // 無料ver.
                    views.setViewVisibility(R.id.ll_main_contents_area, View.GONE)
                    views.setViewVisibility(R.id.ll_widget_error_parent, View.GONE)
                    views.setViewVisibility(R.id.fl_widget_free_parent, View.VISIBLE)

                    // テキストの色変更
                    if (isDarkMode) {
                        views.setTextColor(R.id.tv_widget_free_text, Color.WHITE)
                        views.setImageViewResource(R.id.iv_widget_free_image, R.drawable.zutsu_widget_free_for_night)
                    } else {
                        views.setTextColor(R.id.tv_widget_free_text, Color.BLACK)
                        views.setImageViewResource(R.id.iv_widget_free_image, R.drawable.zutsu_widget_free_for_day)
                    }
                }
                // エラー発生
            } catch (e: ZutsuServerException) {
                // A 503 response opens the maintenance screen and leaves the views as they were
                // before the throw; both branches still log the event.
                if (e.getResponseCode() == 503) {
                    ActivityStarter.startMaintenanceActivity()
                } else {
                    views.setViewVisibility(R.id.ll_main_contents_area, View.GONE)
                    views.setViewVisibility(R.id.ll_widget_error_parent, View.VISIBLE)
                    views.setViewVisibility(R.id.fl_widget_free_parent, View.GONE)

                    // ダークモードで色を変える
                    if (isDarkMode) {
                        views.setTextColor(R.id.tv_widget_error_message, Color.WHITE)
                    } else {
                        views.setTextColor(R.id.tv_widget_error_message, Color.BLACK)
                    }
                }

                FirebaseManager.getInstance().trackWidgetExceptionEvent("Medium ZutsuServerException", e.message.toString(), userId)
            } catch (e: Exception) {
                views.setViewVisibility(R.id.ll_main_contents_area, View.GONE)
                views.setViewVisibility(R.id.ll_widget_error_parent, View.VISIBLE)
                views.setViewVisibility(R.id.fl_widget_free_parent, View.GONE)

                // ダークモードで色を変える
                if (isDarkMode) {
                    views.setTextColor(R.id.tv_widget_error_message, Color.WHITE)
                } else {
                    views.setTextColor(R.id.tv_widget_error_message, Color.BLACK)
                }

                FirebaseManager.getInstance().trackWidgetExceptionEvent("Medium Exception", e.message.toString(), userId)
            } finally {
                // デバイスのAppWidgetとの更新
                val currentWidget = ComponentName(appContext, ZutsuAppMediumWidget::class.java)
                val manager = AppWidgetManager.getInstance(MainApplication.getAppContext())
                manager.updateAppWidget(currentWidget, views)
            }
        }).start()

        // Runs on the calling thread right after the worker starts, whatever the result of the
        // update.
        if (isOpenApp) {
            if (appContext != null) {
                val intent = Intent(appContext, ZutsuAppMediumWidget::class.java)
                // NEW_TASK is required because the activity is started from an application context
                // instead of an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // This replaces the component given to the Intent constructor, so the splash
                // activity is what starts.
                intent.setClassName(appContext.packageName, "jp.co.bravazo.android.zutsu.ui.activity.SplashScreenActivity")
                appContext.startActivity(intent)
            }
        }
    }

    /**
     * Maps a pressure to a Y pixel, with the base pressure at mid-height and 5 pressure units
     * spanning the full height. Higher pressure is drawn higher. With height 220, base 1013 and
     * target 1014: (1013 + 2.5 - 1014) * 44 = 66. Values more than 2.5 from the base fall outside
     * the canvas.
     */
    fun calcGraphYPos(targetPress: Float, basePress: Float, baseHeight: Float): Float {
        return ((basePress + 2.5f - targetPress) * (baseHeight / 5))
    }
}
