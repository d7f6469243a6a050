/*
 * Builds the home-screen widget's RemoteViews for the current hour and sends them to every placed
 * ZutsuAppWidget. The light or dark look is chosen on the calling thread. A worker thread then
 * reads the stored user id and token, asks Other.accessRecord for the records in a time block
 * around now, and picks the record whose hour equals the start of the current hour. That record's
 * place, time, temperature, weather icon, pressure and alert icon are written into the views, and
 * any exception switches to the error layout. The finally block pushes the views to
 * AppWidgetManager whatever the outcome.
 */
package jp.co.bravazo.android.zutsu.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.graphics.Color
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.RemoteViews
import java.io.IOException
import java.text.DecimalFormat
import java.util.Calendar
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.CityCodeUtility
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.FirebaseManager
import jp.co.bravazo.android.zutsu.util.JsonUtility
import jp.co.bravazo.android.zutsu.util.NumberUtility
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.Other
import org.json.JSONObject

/**
 * Holds no state. Each call to updateWidgetFromApp builds a fresh RemoteViews, so overlapping
 * calls each push a full update and the last one to reach updateAppWidget is what stays on screen.
 */
class ZutsuAppWidgetUtility {

    // アプリ側からのウィジェット更新用タスク
    fun updateWidgetFromApp() {
        // The application context supplies the package name, the resources used for the night-mode
        // check and the ComponentName built in finally.
        val context = MainApplication.appContext
        val widgetView: RemoteViews
        // Set once here and read inside the worker thread to pick the _2 icon variants and white
        // text. It is not changed after the thread starts.
        var isDarkMode = false
        // エラーメッセージの文字色（ダークモード時は白）
        var textColor = Color.BLACK
        // isNightModeActive exists only from API 30 (R), so older devices always take the light
        // branch, even when the system theme is dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            && (context.resources.configuration.isNightModeActive)) {
            // Both branches inflate the same layout. They differ only in the background drawable,
            // the flag and the error text colour.
            widgetView = RemoteViews(context.packageName, R.layout.zutsu_app_widget)
            widgetView.setInt(R.id.rl_widget_parent_layout, "setBackgroundResource", R.drawable.shape_rounded_corners_by_widget_for_dark)
            isDarkMode = true
            textColor = Color.WHITE
        } else {
            widgetView = RemoteViews(context.packageName, R.layout.zutsu_app_widget)
            widgetView.setInt(R.id.rl_widget_parent_layout, "setBackgroundResource", R.drawable.shape_rounded_corners_by_widget)
        }

        // 最初はエラー（メインコンテンツ非表示、エラー表示）
        widgetView.setViewVisibility(R.id.fl_small_widget_main_contents, View.GONE)
        // The views start with the error layout showing. The worker switches to the main contents
        // once the stored credentials have been read, and each failure branch switches back.
        widgetView.setViewVisibility(R.id.ll_small_widget_error_parent, View.VISIBLE)

        // Runs the request off the calling thread. widgetView is captured and changed only here,
        // and it reaches the launcher only through updateAppWidget in the finally block.
        Thread {
            // Declared outside try so that every catch block can pass it to the exception tracker.
            // It stays null if reading the preference itself throws.
            var userId: String? = null
            try {
                userId = EncryptedPreferenceUtility().userId
                val userToken = EncryptedPreferenceUtility().userToken
                // Visibility is switched before the request, so a later failure has to reset it,
                // which the catch blocks do.
                widgetView.setViewVisibility(R.id.fl_small_widget_main_contents, View.VISIBLE)
                widgetView.setViewVisibility(R.id.ll_small_widget_error_parent, View.GONE)

                val now = Calendar.getInstance()
                val dateTime0HourAgo = Calendar.getInstance()
                // Truncates now to the top of the hour. set() leaves MILLISECOND untouched, but
                // the comparison below divides by 1000, which drops it. For example, 14:37:12.345
                // becomes 14:00:00.345 and is compared as the epoch seconds of 14:00:00.
                dateTime0HourAgo.set(dateTime0HourAgo.get(Calendar.YEAR), dateTime0HourAgo.get(Calendar.MONTH), dateTime0HourAgo.get(Calendar.DATE), dateTime0HourAgo.get(Calendar.HOUR_OF_DAY), 0, 0)
                val headers = HashMap<String, String>()

                val currentHour = now[Calendar.HOUR_OF_DAY]
                val fromCalendar = Calendar.getInstance()
                val toCalendar = Calendar.getInstance()
                // The four branches together cover every hour from 0 to 23, and the request window
                // is the whole block that contains now. For example, at 10:15 the window is 09:00
                // to 14:00 today. Like dateTime0HourAgo, these calendars keep the current
                // milliseconds, which the division by 1000 drops.
                if (currentHour >= 3 && currentHour <= 8) {// 早朝
                    fromCalendar.set(fromCalendar[Calendar.YEAR], fromCalendar[Calendar.MONTH], fromCalendar[Calendar.DATE], 3, 0, 0)
                    toCalendar.set(toCalendar[Calendar.YEAR], toCalendar[Calendar.MONTH], toCalendar[Calendar.DATE], 8, 0, 0)
                } else if (currentHour >= 9 && currentHour <= 14) {// 昼
                    fromCalendar.set(fromCalendar[Calendar.YEAR], fromCalendar[Calendar.MONTH], fromCalendar[Calendar.DATE], 9, 0, 0)
                    toCalendar.set(toCalendar[Calendar.YEAR], toCalendar[Calendar.MONTH], toCalendar[Calendar.DATE], 14, 0, 0)
                } else if (currentHour >= 15 && currentHour <= 20) {// 夕
                    fromCalendar.set(fromCalendar[Calendar.YEAR], fromCalendar[Calendar.MONTH], fromCalendar[Calendar.DATE], 15, 0, 0)
                    toCalendar.set(toCalendar[Calendar.YEAR], toCalendar[Calendar.MONTH], toCalendar[Calendar.DATE], 20, 0, 0)
                } else if (currentHour >= 21 || currentHour <= 2) {// 夜（22時時点で21時〜02時まで対応）
                    fromCalendar.set(fromCalendar[Calendar.YEAR], fromCalendar[Calendar.MONTH], fromCalendar[Calendar.DATE] - (if (currentHour <= 2) 1 else 0), 21, 0, 0)
                    // Night window runs from 21:00 to 02:00 of the next calendar day; from 00:00
                    // to 02:59 it starts at 21:00 of the previous day. The day offsets rely on
                    // Calendar's lenient rollover, so on the 31st it moves to the 1st of
                    // the next month. For example, at 22:00 the range is 21:00 today to 02:00
                    // tomorrow.
                    toCalendar.set(toCalendar[Calendar.YEAR], toCalendar[Calendar.MONTH], toCalendar[Calendar.DATE] + (if (currentHour <= 2) 0 else 1), 2, 0, 0)
                }
                // Sent as whole epoch seconds, the same unit that each record's hour field is
                // compared in below.
                headers["from"] = (fromCalendar.timeInMillis / 1000).toString()
                headers["to"] = (toCalendar.timeInMillis / 1000).toString()
                // A missing stored id or token throws NullPointerException here. It lands in the
                // general Exception branch, which shows the error layout.
                headers["user_id"] = userId!!
                headers["user_token"] = userToken!!

                // Failures from the request and from parsing its response are handled by type in
                // the catch blocks below.
                val response = Other.accessRecord(8, headers)
                val records = JsonUtility.newJSONArray(response)

                var record0HoursAgoJSONObject: JSONObject? = null
                // Scans in order and keeps the first record whose hour equals the current hour
                // start. A non-numeric hour makes toLong throw, which ends in the general error
                // branch. If no record matches, the block below is skipped and the views keep the
                // text and icons the layout already has.
                for (j in 0 until records.length()) {
                    val record = JsonUtility.getJsonObjectFromJSONArray(records, j)
                    val hour = JsonUtility.getString(record, "hour")
                    if (dateTime0HourAgo.timeInMillis / 1000 == hour.toLong()) {
                        record0HoursAgoJSONObject = record
                        break
                    }
                }

                if (record0HoursAgoJSONObject != null) {
                    val cityCode = JsonUtility.getString(record0HoursAgoJSONObject, "city_code")
                    widgetView.setTextViewText(R.id.tv_widget_place, CityCodeUtility().getCityName(cityCode))

                    val sb = SpannableStringBuilder()
                    val hour = JsonUtility.getString(record0HoursAgoJSONObject, "hour")
                    val hourCal = Calendar.getInstance()
                    hourCal.timeInMillis = hour.toLong() * 1000
                    // The hour is not zero-padded, so nine o'clock reads "9:00 現在". The " 現在"
                    // suffix is drawn at 70% size.
                    val clockTime = "" + hourCal[Calendar.HOUR_OF_DAY] + ":00"
                    sb.append(clockTime)
                    val builder = RelativeSizeSpan(0.7f)
                    var start = sb.length
                    sb.append(" 現在")
                    sb.setSpan(builder, start, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    widgetView.setTextViewText(R.id.tv_widget_time, sb)

                    val widgetTemperatureString: String
                    val sb2 = SpannableStringBuilder()
                    var temperatureOver35Degree = false
                    val temperature = JsonUtility.getString(record0HoursAgoJSONObject, "temperature")
                    // 99 is the fallback passed to parseFloatFromString, so text that does not
                    // parse shows as "-". A reading of exactly 99 also shows as "-".
                    if (NumberUtility.parseFloatFromString(temperature, 99f) == 99f) {
                        widgetTemperatureString = "-"
                    } else {
                        // The flag only changes which sunny icon is chosen below. For example,
                        // "34.6" is below 35, so the flag stays false. Math.round then gives 35,
                        // and the widget shows "35℃" with the normal sunny icon.
                        if (NumberUtility.parseFloatFromString(temperature, 99f) >= 35.0f) {// 猛暑はtemperatureOver35Degreeが真になる
                            temperatureOver35Degree = true
                        }
                        val temperatureFloatValue = temperature.toFloat()
                        widgetTemperatureString = Math.round(temperatureFloatValue).toString()
                    }

                    sb2.append(widgetTemperatureString)
                    start = sb2.length
                    sb2.append("℃")
                    // Only the "℃" suffix is shrunk, to 60%, leaving the number at full size.
                    sb2.setSpan(RelativeSizeSpan(0.6f), start, sb2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    widgetView.setTextViewText(R.id.tv_widget_temp, sb2)

                    val weatherResourceId: Int
                    val weatherCode = NumberUtility.parseIntFromString(JsonUtility.getString(record0HoursAgoJSONObject, "weather_code"), -1)
                    // Codes 1 to 4 map to an icon, using the _2 variant in dark mode. Any other
                    // value, including the -1 parse fallback, yields 0.
                    weatherResourceId = when (weatherCode) {
                        1 -> {
                            if (isDarkMode) {
                                if (!temperatureOver35Degree) R.drawable.wicon_hare_2 else R.drawable.wicon_haremax_2// 晴れアイコンの項目では猛暑判定の結果に応じて分岐
                            } else {
                                if (!temperatureOver35Degree) R.drawable.wicon_hare else R.drawable.wicon_haremax// 晴れアイコンの項目では猛暑判定の結果に応じて分岐
                            }
                        }
                        2 -> {
                            if (isDarkMode) R.drawable.wicon_kumori_2 else R.drawable.wicon_kumori
                        }
                        3 -> {
                            if (isDarkMode) R.drawable.wicon_ame_2 else R.drawable.wicon_ame
                        }
                        4 -> {
                            if (isDarkMode) R.drawable.wicon_yuki_2 else R.drawable.wicon_yuki
                        }
                        else -> {
                            0
                        }
                    }
                    // For 0 the image is not set, so the icon already in the layout stays.
                    if (weatherResourceId != 0) {
                        widgetView.setImageViewResource(R.id.iv_widget_weather_icon, weatherResourceId)
                    }

                    val pressure = JsonUtility.getString(record0HoursAgoJSONObject, "pressure")
                    val widgetPressureString: String
                    if (NumberUtility.parseDoubleFromString(pressure, 99.0) == 99.0) {
                        widgetPressureString = "-"
                    } else {
                        val targetPressure = pressure.toDouble()
                        val dp = DecimalFormat("0.#")
                        // Floors before formatting, so 1013.7 shows as "1013". The "0.#" pattern
                        // prints no decimal because the floored value is always whole.
                        widgetPressureString = dp.format(Math.floor(targetPressure))
                    }

                    val sb3 = SpannableStringBuilder()// 気圧のサイズ調整
                    sb3.append(widgetPressureString)
                    start = sb3.length
                    sb3.append(" hPa")
                    sb3.setSpan(RelativeSizeSpan(0.7f), start, sb3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    widgetView.setTextViewText(R.id.tv_widget_pressure, sb3)

                    // Levels 0 and 1 share the first icon and 6 maps to the fifth. 5, the -1 parse
                    // fallback and any other value give 0, which leaves the alert image unchanged.
                    val alertCode = NumberUtility.parseIntFromString(JsonUtility.getString(record0HoursAgoJSONObject, "pressure_level"), -1)
                    var widgetAlertIconResourceId: Int
                    widgetAlertIconResourceId = when (alertCode) {
                        0 -> R.drawable.warning_icon_widget_001
                        1 -> R.drawable.warning_icon_widget_001
                        2 -> R.drawable.warning_icon_widget_002
                        3 -> R.drawable.warning_icon_widget_003
                        4 -> R.drawable.warning_icon_widget_004
                        5 -> 0
                        6 -> R.drawable.warning_icon_widget_005
                        else -> {
                            0
                        }
                    }
                    if (widgetAlertIconResourceId != 0) {
                        widgetView.setImageViewResource(R.id.iv_widget_alert_icon, widgetAlertIconResourceId)
                    }
                }
                // Runs even when no record matched. Only these three text views are recoloured, so
                // the temperature text keeps its colour from the layout.
                if (isDarkMode) {// 地区名・時刻・気圧のテキストも白に
                    widgetView.setTextColor(R.id.tv_widget_place, Color.WHITE)
                    widgetView.setTextColor(R.id.tv_widget_time, Color.WHITE)
                    widgetView.setTextColor(R.id.tv_widget_pressure, Color.WHITE)
                } else {// 地区名・時刻・気圧のテキストを黒に
                    widgetView.setTextColor(R.id.tv_widget_place, Color.BLACK)
                    widgetView.setTextColor(R.id.tv_widget_time, Color.BLACK)
                    widgetView.setTextColor(R.id.tv_widget_pressure, Color.BLACK)
                }
            } catch (e: IOException) {
                // All three failure branches show the error layout in the mode's text colour and
                // log to FirebaseManager with a tag that names the exception type. None of them
                // rethrows, so finally always runs.
                widgetView.setViewVisibility(R.id.fl_small_widget_main_contents, View.GONE)
                widgetView.setViewVisibility(R.id.ll_small_widget_error_parent, View.VISIBLE)
                widgetView.setTextColor(R.id.tv_small_widget_error_message, textColor)
                FirebaseManager.getInstance().trackWidgetExceptionEvent("Small IOException", e.message.toString(), userId)
            } catch (e: ZutsuServerException) {
                // 503はメンテナンス画面へ
                if (e.responseCode == 503) {
                    // For 503 the error layout is not shown here. The views keep the visibility
                    // they had when the exception was thrown, and finally still pushes them.
                    ActivityStarter.startMaintenanceActivity()
                } else {
                    // 共通のエラー表示
                    widgetView.setViewVisibility(R.id.fl_small_widget_main_contents, View.GONE)
                    widgetView.setViewVisibility(R.id.ll_small_widget_error_parent, View.VISIBLE)
                    widgetView.setTextColor(R.id.tv_small_widget_error_message, textColor)
                }
                FirebaseManager.getInstance().trackWidgetExceptionEvent("Small ZutsuServerException", e.message.toString(), userId)
            } catch (e: Exception) {
                widgetView.setViewVisibility(R.id.fl_small_widget_main_contents, View.GONE)
                widgetView.setViewVisibility(R.id.ll_small_widget_error_parent, View.VISIBLE)
                widgetView.setTextColor(R.id.tv_small_widget_error_message, textColor)
                FirebaseManager.getInstance().trackWidgetExceptionEvent("Small Exception",  e.message.toString(), userId)
            } finally {
                // Runs after success and after every handled exception. updateAppWidget with a
                // ComponentName replaces the views of all placed instances of ZutsuAppWidget at
                // once.
                val thisWidget = ComponentName(context, ZutsuAppWidget::class.java)
                val manager = AppWidgetManager.getInstance(MainApplication.appContext)
                manager.updateAppWidget(thisWidget, widgetView)
            }
        }.start()
    }
}
