/*
 * Updates each home-screen widget instance with the current hour's place, time, temperature,
 * weather icon, pressure and pressure-level icon, and opens the app when the widget is tapped.
 * updateAppWidget first pushes views that show the error pane and carry the tap broadcast. A
 * worker thread then reads the stored user credentials, requests records for a time window around
 * the current hour and fills the views from the record for the current hour. Any exception
 * switches the views back to the error pane and is logged through FirebaseManager. The worker
 * pushes its final state in a finally block. A tap sends the CLICK_WIDGET broadcast back to this
 * provider, whose onReceive starts SplashScreenActivity.
 */
package jp.co.bravazo.android.zutsu.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.RemoteViews

import java.io.IOException
import java.text.DecimalFormat
import java.util.Calendar
import java.util.HashMap

import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.ui.activity.SplashScreenActivity
import jp.co.bravazo.android.zutsu.util.CityCodeUtility
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.FirebaseManager
import jp.co.bravazo.android.zutsu.util.JsonUtility
import jp.co.bravazo.android.zutsu.util.NumberUtility
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.Other

import org.json.JSONObject

/**
 * 小ウィジェット。更新でその地点の現在の天気と気圧を表示し、タップでアプリを起動する。
 */
class ZutsuAppWidget : AppWidgetProvider() {

    /**
     * Each widget instance is handled on its own, so every id starts its own worker thread and
     * network request.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The super call keeps the normal AppWidgetProvider dispatch, including onUpdate; the tap
        // action is checked only afterwards.
        super.onReceive(context, intent)
        // ウィジェットのタップでアプリを起動する
        if (intent.action == "CLICK_WIDGET") {
            val launchIntent = Intent(context, SplashScreenActivity::class.java)
            // A broadcast receiver is not an activity context, so the launch needs
            // FLAG_ACTIVITY_NEW_TASK.
            launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(launchIntent)
        }
    }
}

/**
 * Synchronously pushes a themed placeholder with the tap handler, then fills the same RemoteViews
 * on a background thread and pushes them a second time.
 */
internal fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
) {
    // ウィジェットの背景とテキスト色を変更する
    var textColor: Int = Color.BLACK
    var background: Int = R.drawable.shape_rounded_corners_by_widget
    var isNightMode = false

    // Configuration.isNightModeActive exists only from API 30, so older devices always get the
    // light background and black text.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        if (context.resources.configuration.isNightModeActive) {
            //ダークモードの時
            textColor = Color.WHITE
            background = R.drawable.shape_rounded_corners_by_widget_for_dark
            isNightMode = true
        }
    }

    val smallWidgetRV = android.widget.RemoteViews(context.packageName, R.layout.zutsu_app_widget)
    smallWidgetRV.setInt(R.id.rl_widget_parent_layout, "setBackgroundResource", background)
    // Until the worker succeeds, the widget shows the error pane rather than empty content fields.
    smallWidgetRV.setViewVisibility(R.id.fl_small_widget_main_contents, View.GONE)
    smallWidgetRV.setViewVisibility(R.id.ll_small_widget_error_parent, View.VISIBLE)
    // Declared outside the worker so the catch blocks can report it; it is still null if the
    // failure happens before it is read.
    var userId: String? = null

    val workerThread = Thread {
        try {
            userId = EncryptedPreferenceUtility().userId
            val userToken = EncryptedPreferenceUtility().userToken
            // The content pane is made visible before any data is fetched; each catch block below
            // hides it again.
            smallWidgetRV.setViewVisibility(R.id.fl_small_widget_main_contents, View.VISIBLE)
            smallWidgetRV.setViewVisibility(R.id.ll_small_widget_error_parent, View.GONE)
            val currentCalendar = Calendar.getInstance()
            // Indexed assignment calls Calendar.set(year, month, date, hour, minute, second),
            // which zeroes the minutes and seconds but not the milliseconds. For example,
            // 14:37:22.512 becomes 14:00:00.512, and the division by 1000 later drops the
            // remaining milliseconds.
            currentCalendar[
                    currentCalendar[Calendar.YEAR], currentCalendar[Calendar.MONTH], currentCalendar[Calendar.DATE], currentCalendar[Calendar.HOUR_OF_DAY], 0] =
                    0

            val params = HashMap<String, String>()
            val currentHour = currentCalendar[Calendar.HOUR_OF_DAY]
            val fromCalendar = Calendar.getInstance()
            val toCalendar = Calendar.getInstance()
            // Picks the six-hour window that contains the current hour: 3–8, 9–14, 15–20, or 21
            // until 2 the next morning. At 23:xx the window is today 21:00 to tomorrow 02:00; at
            // 01:xx it is yesterday 21:00 to today 02:00. A lenient Calendar rolls DATE+1 and
            // DATE-1 across month ends.
            when {
                currentHour in 3..8 -> {
                    fromCalendar[fromCalendar[Calendar.YEAR], fromCalendar[Calendar.MONTH], fromCalendar[Calendar.DATE], 3, 0] =
                            0
                    toCalendar[toCalendar[Calendar.YEAR], toCalendar[Calendar.MONTH], toCalendar[Calendar.DATE], 8, 0] =
                            0
                }
                currentHour in 9..14 -> {
                    fromCalendar[fromCalendar[Calendar.YEAR], fromCalendar[Calendar.MONTH], fromCalendar[Calendar.DATE], 9, 0] =
                            0
                    toCalendar[toCalendar[Calendar.YEAR], toCalendar[Calendar.MONTH], toCalendar[Calendar.DATE], 14, 0] =
                            0
                }
                currentHour in 15..20 -> {
                    fromCalendar[fromCalendar[Calendar.YEAR], fromCalendar[Calendar.MONTH], fromCalendar[Calendar.DATE], 15, 0] =
                            0
                    toCalendar[toCalendar[Calendar.YEAR], toCalendar[Calendar.MONTH], toCalendar[Calendar.DATE], 20, 0] =
                            0
                }
                currentHour >= 21 -> {
                    fromCalendar[fromCalendar[Calendar.YEAR], fromCalendar[Calendar.MONTH], fromCalendar[Calendar.DATE], 21, 0] =
                            0
                    toCalendar[toCalendar[Calendar.YEAR], toCalendar[Calendar.MONTH], toCalendar[Calendar.DATE] + 1, 2, 0] =
                            0
                }
                currentHour <= 2 -> {
                    // 0〜2時は前日21時からの枠に含める
                    fromCalendar[fromCalendar[Calendar.YEAR], fromCalendar[Calendar.MONTH], fromCalendar[Calendar.DATE] - 1, 21, 0] =
                            0
                    toCalendar[toCalendar[Calendar.YEAR], toCalendar[Calendar.MONTH], toCalendar[Calendar.DATE], 2, 0] =
                            0
                }
            }

            // The server takes the window bounds as epoch seconds.
            params["from"] = (fromCalendar.timeInMillis / 1000L).toString()
            params["to"] = (toCalendar.timeInMillis / 1000L).toString()
            // If no credentials are stored, the !! throws here and the generic catch shows the
            // error pane.
            params["user_id"] = userId!!
            params["user_token"] = userToken!!
            val recordJsonString = Other.accessRecord(8, params)
            // The response is read as an array of hourly records; only the one whose "hour" equals
            // the current top-of-hour in epoch seconds is used.
            val jsonArray = JsonUtility.newJSONArray(recordJsonString)
            var currentInfo: JSONObject? = null
            for (i in 0 until jsonArray.length()) {
                val tempJsonObject = JsonUtility.getJsonObjectFromJSONArray(jsonArray, i)
                val tempHour: String = JsonUtility.getString(tempJsonObject, "hour")
                if (currentCalendar.timeInMillis / 1000L == tempHour.toLong()) {
                    currentInfo = tempJsonObject
                    break
                }
            }
            // When no record matches, this block is skipped, so the content pane stays visible
            // with whatever text the layout already holds.
            currentInfo?.let {
                val cityCode: String = JsonUtility.getString(it, "city_code")
                val placeName: String = CityCodeUtility().getCityName(cityCode)
                smallWidgetRV.setTextViewText(R.id.tv_widget_place, placeName)
                val dateTime: String = JsonUtility.getString(it, "hour")
                val calender = Calendar.getInstance()
                calender.timeInMillis = dateTime.toLong() * 1000L
                // The hour is not zero-padded, so 9 o'clock shows as "9:00".
                var time = calender[Calendar.HOUR_OF_DAY].toString()
                time += ":00"

                val timeSpannableStringBuilder = SpannableStringBuilder()
                timeSpannableStringBuilder.append(time)
                // Only the " 現在" suffix is scaled to 70%. For "14:00", the span covers characters
                // 5 to 8.
                var startIndex = timeSpannableStringBuilder.length
                timeSpannableStringBuilder.append(" 現在")
                var endIndex = timeSpannableStringBuilder.length
                timeSpannableStringBuilder.setSpan(
                        RelativeSizeSpan(0.7f),
                        startIndex,
                        endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                smallWidgetRV.setTextViewText(R.id.tv_widget_time, timeSpannableStringBuilder)

                val temperature: String = JsonUtility.getString(it, "temperature")
                var highTemp = false
                val displaySmallTemperature: String
                // parseFloatFromString returns 99.0f when the text does not parse, and that value
                // is shown as "-".
                val parsedTemperature = NumberUtility.parseFloatFromString(temperature, 99.0f)
                if (parsedTemperature == 99.0f) {
                    displaySmallTemperature = "-"
                } else {
                    // A temperature of 35 or above switches clear weather to the haremax icons.
                    // For example, 35.2 shows "35" with the hot icon.
                    highTemp = parsedTemperature >= 35.0f
                    // Math.round on a Float gives an Int, so 24.5 shows as "25".
                    displaySmallTemperature = Math.round(temperature.toFloat()).toString()
                }

                val temperatureSpannableStringBuilder = SpannableStringBuilder()
                temperatureSpannableStringBuilder.append(displaySmallTemperature)
                startIndex = temperatureSpannableStringBuilder.length
                temperatureSpannableStringBuilder.append("℃")
                endIndex = temperatureSpannableStringBuilder.length
                temperatureSpannableStringBuilder.setSpan(
                        RelativeSizeSpan(0.6f),
                        startIndex,
                        endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                smallWidgetRV.setTextViewText(R.id.tv_widget_temp, temperatureSpannableStringBuilder)

                val weatherCode: String = JsonUtility.getString(it, "weather_code")
                val weatherCodeInt = NumberUtility.parseIntFromString(weatherCode, -1)

                // Weather codes 1 to 4 map to clear, cloudy, rain and snow icons, each with a
                // dark-mode variant. Any other code, including a parse failure (-1), leaves the
                // icon as the layout has it.
                val weatherDrawableId = when (weatherCodeInt) {
                    1 -> {
                        if (isNightMode) {
                            if (highTemp) R.drawable.wicon_haremax_2 else R.drawable.wicon_hare_2
                        } else {
                            if (highTemp) R.drawable.wicon_haremax else R.drawable.wicon_hare
                        }
                    }
                    2 -> {
                        if (isNightMode) R.drawable.wicon_kumori_2 else R.drawable.wicon_kumori
                    }
                    3 -> {
                        if (isNightMode) R.drawable.wicon_ame_2 else R.drawable.wicon_ame
                    }
                    4 -> {
                        if (isNightMode) R.drawable.wicon_yuki_2 else R.drawable.wicon_yuki
                    }
                    else -> {
                        0
                    }
                }

                if (weatherDrawableId != 0) {
                    smallWidgetRV.setImageViewResource(R.id.iv_widget_weather_icon, weatherDrawableId)
                }

                val pressure: String = JsonUtility.getString(it, "pressure")
                val displayPressure: String =
                        if (NumberUtility.parseDoubleFromString(pressure, 99.0) == 99.0) {
                            "-"
                        } else {
                            // The pressure is floored before formatting, so 1013.8 shows as "1013"
                            // and "0.#" never prints a decimal.
                            DecimalFormat("0.#").format(Math.floor(pressure.toDouble()))
                        }

                val pressureSpannableStringBuilder = SpannableStringBuilder()
                pressureSpannableStringBuilder.append(displayPressure)
                startIndex = pressureSpannableStringBuilder.length
                pressureSpannableStringBuilder.append(" hPa")
                endIndex = pressureSpannableStringBuilder.length
                pressureSpannableStringBuilder.setSpan(
                        RelativeSizeSpan(0.7f),
                        startIndex,
                        endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                smallWidgetRV.setTextViewText(R.id.tv_widget_pressure, pressureSpannableStringBuilder)

                val pressureLevel: String = JsonUtility.getString(it, "pressure_level")
                val pressureLevelInt = NumberUtility.parseIntFromString(pressureLevel, -1)

                // Levels 0 and 1 share the first warning icon. Any level not listed, or a parse
                // failure, gives 0, and the icon is left unchanged.
                val pressureDrawableId: Int = when (pressureLevelInt) {
                    0, 1 -> R.drawable.warning_icon_widget_001
                    2 -> R.drawable.warning_icon_widget_002
                    3 -> R.drawable.warning_icon_widget_003
                    4 -> R.drawable.warning_icon_widget_004
                    6 -> R.drawable.warning_icon_widget_005
                    else -> 0
                }

                if (pressureDrawableId != 0) {
                    smallWidgetRV.setImageViewResource(R.id.iv_widget_alert_icon, pressureDrawableId)
                }
            }

            // These colours are applied whether or not a matching record was found. The error
            // message's colour is set only in the catch blocks.
            if (isNightMode) {
                smallWidgetRV.setTextColor(R.id.tv_widget_place, Color.WHITE)
                smallWidgetRV.setTextColor(R.id.tv_widget_time, Color.WHITE)
                smallWidgetRV.setTextColor(R.id.tv_widget_pressure, Color.WHITE)
            } else {
                smallWidgetRV.setTextColor(R.id.tv_widget_place, Color.BLACK)
                smallWidgetRV.setTextColor(R.id.tv_widget_time, Color.BLACK)
                smallWidgetRV.setTextColor(R.id.tv_widget_pressure, Color.BLACK)
            }
        } catch (e: IOException) {
            smallWidgetRV.setViewVisibility(R.id.fl_small_widget_main_contents, View.GONE)
            smallWidgetRV.setViewVisibility(R.id.ll_small_widget_error_parent, View.VISIBLE)
            smallWidgetRV.setTextColor(R.id.tv_small_widget_error_message, textColor)
            FirebaseManager.getInstance().
                    trackWidgetExceptionEvent("Small IOException",
                            e.message.toString(),userId)

        } catch (e: ZutsuServerException) {
            smallWidgetRV.setViewVisibility(R.id.fl_small_widget_main_contents, View.GONE)
            smallWidgetRV.setViewVisibility(R.id.ll_small_widget_error_parent, View.VISIBLE)
            smallWidgetRV.setTextColor(R.id.tv_small_widget_error_message, textColor)
            FirebaseManager.getInstance().
                    trackWidgetExceptionEvent("Small ZutsuServerException",
                            e.message.toString(),userId)
        }

        catch (e: Exception) {
            smallWidgetRV.setViewVisibility(R.id.fl_small_widget_main_contents, View.GONE)
            smallWidgetRV.setViewVisibility(R.id.ll_small_widget_error_parent, View.VISIBLE)
            smallWidgetRV.setTextColor(R.id.tv_small_widget_error_message, textColor)
            FirebaseManager.getInstance().
                    trackWidgetExceptionEvent("Small Exception",
                            e.message.toString(),userId)
        }finally {
            // Pushes the views in whatever state the try or catch left them, so the widget always
            // receives the worker's result.
            appWidgetManager.updateAppWidget(appWidgetId, smallWidgetRV)
        }
    }
    // ウィジェットのタップをブロードキャストで受け取る
    val intent = Intent(context, ZutsuAppWidget::class.java)
    intent.action = "CLICK_WIDGET"
    // Using appWidgetId as the request code keeps a separate PendingIntent for each widget
    // instance. The broadcast goes back to ZutsuAppWidget.onReceive.
    val pending = PendingIntent.getBroadcast(
            context,
            appWidgetId,
            intent,
            PendingIntent.FLAG_IMMUTABLE
    )
    // The click handler is set before the worker starts, so the worker's later push in finally
    // carries it too.
    smallWidgetRV.setOnClickPendingIntent(R.id.rl_widget_parent_layout, pending)
    // The first push happens at once, before any network work, so the widget shows the themed
    // error pane and reacts to taps while loading.
    appWidgetManager.updateAppWidget(appWidgetId, smallWidgetRV)
    // The views are shared with the worker, so it starts only once this thread is done with them.
    workerThread.start()
}
