/*
 * Builds and refreshes the medium home-screen widget, which shows a 24-hour pressure graph centred
 * on the current hour, with weather icons, temperatures and pressure-level icons.
 * updateMediumAppWidget first pushes a placeholder RemoteViews with the click handler attached. It
 * then hands the same RemoteViews to a worker thread. That thread runs updateMediumWidgetContents,
 * which calls drawMediumWidget to fetch data, fill the views and render one bitmap. Any exception
 * during drawing switches the views to the error panel, and the views are pushed to the widget
 * again in every case. Tapping the widget sends the UPDATE_MEDIUM_WIDGET broadcast back to the
 * provider.
 */
package jp.co.bravazo.android.zutsu.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.util.CityCodeUtility
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.FirebaseManager
import jp.co.bravazo.android.zutsu.util.NumberUtility
import jp.co.bravazo.android.zutsu.util.StringUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.Other
import jp.co.bravazo.android.zutsu.util.connect.User
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

/**
 * Mediumウィジェット。更新で前後12時間の気圧グラフを描き、タップ（UPDATE_MEDIUM_WIDGET）で最新にしてアプリを起動する。
 */
class ZutsuAppMediumWidget : AppWidgetProvider() {

    /**
     * Each id is refreshed independently, and each one starts its own worker thread.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateMediumAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * The base class handles the standard widget broadcasts first, so the update and delete
     * callbacks still fire. Only the custom tap action is handled here.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == "UPDATE_MEDIUM_WIDGET") {
            ZutsuAppMediumWidgetUtility().updateMediumWidgetFromApp(true)
        }
    }
}

/**
 * 頭痛アプリのMediumウィジェットを更新します。
 *
 * @param context コンテキスト
 * @param appWidgetManager ウィジェットマネージャー
 * @param appWidgetId ウィジェットID
 */
fun updateMediumAppWidget(
    context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int
) {
    val intent: Intent
    val views = RemoteViews(context.packageName, R.layout.zutsu_app_widget_medium)
    var isDarkMode = false
    var textColor = Color.BLACK
    // Night mode is only checked from API 30 onward, because isNightModeActive does not exist
    // below that. Older devices always get the light background and black text.
    val bgRes = if (Build.VERSION.SDK_INT >= 30) {
        if (context.resources.configuration.isNightModeActive) {
            isDarkMode = true
            textColor = Color.WHITE
            R.drawable.shape_rounded_corners_by_widget_for_dark
        } else {
            R.drawable.shape_rounded_corners_by_widget
        }
    } else {
        R.drawable.shape_rounded_corners_by_widget
    }
    views.setInt(R.id.rl_medium_widget_parent_layout, "setBackgroundResource", bgRes)

    // The paints are built here and passed down to the worker, so light and dark styling is fixed
    // before any drawing starts.
    val graphBgHorizontalPaint = Paint()
    graphBgHorizontalPaint.color = Color.parseColor("#08000000")
    if (isDarkMode) {
        graphBgHorizontalPaint.color = Color.parseColor("#1aFFFFFF")
    }
    graphBgHorizontalPaint.style = Paint.Style.FILL

    val graphPointPaint = Paint()
    graphPointPaint.color = Color.parseColor("#55B1FF")

    val graphLinePaint = Paint()
    graphLinePaint.color = Color.parseColor("#55B1FF")
    graphLinePaint.strokeWidth = 8F
    graphLinePaint.style = Paint.Style.STROKE

    // Until the worker finishes, the first push shows the free-user panel, not the graph or the
    // error panel.
    views.setViewVisibility(R.id.ll_main_contents_area, View.GONE)
    views.setViewVisibility(R.id.ll_widget_error_parent, View.GONE)
    views.setViewVisibility(R.id.fl_widget_free_parent, View.VISIBLE)

    // 通信系の処理を別スレッドで処理する。
    val workerThread = Thread {
        updateMediumWidgetContents(
            context,
            views,
            appWidgetManager,
            appWidgetId,
            isDarkMode,
            textColor,
            graphBgHorizontalPaint,
            graphPointPaint,
            graphLinePaint
        )
    }

    intent = Intent(context, ZutsuAppMediumWidget::class.java).apply {
        action = "UPDATE_MEDIUM_WIDGET"
    }
    val flag = PendingIntent.FLAG_IMMUTABLE
    // Using appWidgetId as the request code gives each widget instance its own PendingIntent
    // instead of one shared across all widgets.
    val pendingIntent = PendingIntent.getBroadcast(
        context, appWidgetId, intent, flag
    )
    views.setOnClickPendingIntent(R.id.rl_medium_widget_parent_layout, pendingIntent)

    appWidgetManager.updateAppWidget(appWidgetId, views)
    // The views are shared with the worker, so it starts only once this thread is done with them.
    workerThread.start()
}

/**
 * Runs on the worker thread. Whatever happens, the views end up showing either the drawn content,
 * the free panel or the error panel.
 */
private fun updateMediumWidgetContents(
    context: Context, views: RemoteViews, appWidgetManager: AppWidgetManager,
    appWidgetId: Int, isDarkMode: Boolean, textColor: Int, graphBgHorizontalPaint: Paint,
    graphPointPaint: Paint, graphLinePaint: Paint
) {
    var userId: String? = null
    // userId is read inside the try, so a failure while reading it still reaches the error
    // handling. In that case the tracking event receives null.
    try {
        userId = EncryptedPreferenceUtility().userId
        drawMediumWidget(
            context, views, userId, isDarkMode, textColor, graphBgHorizontalPaint,
            graphPointPaint, graphLinePaint
        )
    } catch (e: ZutsuServerException) {
        // Both handlers produce the same error layout and differ only in the event name sent to
        // tracking.
        views.setViewVisibility(R.id.ll_main_contents_area, View.GONE)
        views.setViewVisibility(R.id.ll_widget_error_parent, View.VISIBLE)
        views.setViewVisibility(R.id.fl_widget_free_parent, View.GONE)
        views.setTextColor(R.id.tv_widget_error_message, textColor)
        FirebaseManager.getInstance()
            .trackWidgetExceptionEvent("Medium ZutsuServerException", e.message.toString(), userId)
    } catch (e: Exception) {
        views.setViewVisibility(R.id.ll_main_contents_area, View.GONE)
        views.setViewVisibility(R.id.ll_widget_error_parent, View.VISIBLE)
        views.setViewVisibility(R.id.fl_widget_free_parent, View.GONE)
        views.setTextColor(R.id.tv_widget_error_message, textColor)
        FirebaseManager.getInstance()
            .trackWidgetExceptionEvent("Medium Exception", e.message.toString(), userId)
    } finally {
        // This runs even after the free-user early return or an error, so every path pushes its
        // final layout.
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }
}

/**
 * All failures are thrown to the caller, including a missing base pressure.
 */
@Throws(Exception::class)
private fun drawMediumWidget(
    context: Context, views: RemoteViews, userId: String?, isDarkMode: Boolean, textColor: Int,
    graphBgHorizontalPaint: Paint, graphPointPaint: Paint, graphLinePaint: Paint
) {
    val userToken = EncryptedPreferenceUtility().userToken

    val util = ZutsuAppMediumWidgetUtility()

    val accessUserParam = HashMap<String, String>()
    // A null user id or token fails here via !!, which the caller's generic Exception handler
    // turns into the error panel.
    accessUserParam["user_id"] = userId!!
    accessUserParam["user_token"] = userToken!!
    // The call's return value is unused. If it throws, drawing stops and the error panel is shown.
    User.accessUser(4, accessUserParam)

    // The user call above runs before the premium check, so non-premium users also make it. They
    // then get the free panel and no data request.
    if (!MainApplication.isPremiumUser()) {
        views.setViewVisibility(R.id.ll_main_contents_area, View.GONE)
        views.setViewVisibility(R.id.ll_widget_error_parent, View.GONE)
        views.setViewVisibility(R.id.fl_widget_free_parent, View.VISIBLE)
        views.setTextColor(R.id.tv_widget_free_text, textColor)
        if (isDarkMode) {
            views.setImageViewResource(
                R.id.iv_widget_free_image,
                R.drawable.zutsu_widget_free_for_night
            )
        } else {
            views.setImageViewResource(
                R.id.iv_widget_free_image,
                R.drawable.zutsu_widget_free_for_day
            )
        }
        return
    }

    views.setViewVisibility(R.id.ll_main_contents_area, View.VISIBLE)
    views.setViewVisibility(R.id.ll_widget_error_parent, View.GONE)
    views.setViewVisibility(R.id.fl_widget_free_parent, View.GONE)

    // Dark mode overrides the themed gray with white for the place name and current hour texts.
    var defaultTextColor = context.getColor(R.color.black_gray)
    if (isDarkMode) {
        defaultTextColor = Color.WHITE
    }
    views.setTextColor(R.id.tv_place_name_for_widget, defaultTextColor)
    views.setTextColor(R.id.tv_now_hour, defaultTextColor)
    views.setTextColor(R.id.tv_now_hour_unit, defaultTextColor)

    // Four separate Calendar objects are created because each is shifted by a different amount,
    // and add() changes a Calendar in place.
    val pressureBaseTimeEnd = Utility.getDaysForHour(Calendar.getInstance())
    val pressureBaseTimeStart = Utility.getDaysForHour(Calendar.getInstance())
    val weatherTimeStartCal = Utility.getDaysForHour(Calendar.getInstance())
    val weatherTimeEndCal = Utility.getDaysForHour(Calendar.getInstance())
    // Despite their names, pressureBaseTimeEnd becomes the graph's first hour (12 hours back) and
    // pressureBaseTimeStart becomes 12 hours ahead.
    pressureBaseTimeEnd.add(Calendar.HOUR_OF_DAY, -12)
    pressureBaseTimeStart.add(Calendar.HOUR_OF_DAY, 12)
    // The label of the first graph column. For example, at 14 o'clock this is 2, so column i shows
    // hour (2 + i) mod 24.
    val weatherSearchStartHour: Int = pressureBaseTimeEnd.get(Calendar.HOUR_OF_DAY)
    // The weather query spans 17 hours each way, wider than the ±12 hour graph. This also covers
    // the six-hours-earlier pressure icon looked up below.
    weatherTimeStartCal.add(Calendar.HOUR_OF_DAY, -17)
    weatherTimeEndCal.add(Calendar.HOUR_OF_DAY, 17)

    // 気圧やグラフを描くために必要な時間帯の、直近の天気概況と気圧のデータを取得する。
    val weatherApiParam = HashMap<String, String>()
    // The API takes epoch seconds, and weatherDataMap is keyed the same way, so every lookup below
    // divides milliseconds by 1000.
    weatherApiParam["from"] =
        (weatherTimeStartCal.timeInMillis / 1000).toString()
    weatherApiParam["to"] =
        (weatherTimeEndCal.timeInMillis / 1000).toString()
    weatherApiParam["user_id"] = userId
    weatherApiParam["user_token"] = userToken
    val weatherDataMap = util.parseWeatherData(
        Other.accessRecord(
            8,
            weatherApiParam
        )
    )
    val now = Calendar.getInstance()
    val nowHour = now.get(Calendar.HOUR_OF_DAY).toString()
    views.setTextViewText(R.id.tv_now_hour, nowHour)

    var cityName = ""
    // The place name comes only from the record at the current hour. If that record or its city
    // name is missing, the text view keeps its layout value.
    val weatherDataMapAtNow = weatherDataMap[Utility.getDaysForHour(now).timeInMillis / 1000]
    if (weatherDataMapAtNow != null) {
        val cc = CityCodeUtility()
        val ccVal = weatherDataMapAtNow["city_code"]
        cityName = cc.getCityName(ccVal)
        if (!StringUtility.isNullOrEmpty(cityName)) {
            views.setTextViewText(R.id.tv_place_name_for_widget, cityName)
        }
    }

    // グラフ描画のための気圧基準値を取得する
    val baseValue = util.getBasePressure(
        weatherDataMap,
        Utility.getDaysForHour(pressureBaseTimeStart).timeInMillis / 1000,
        Utility.getDaysForHour(now).timeInMillis / 1000
    )

    // A base pressure of 0.0 is treated as no usable data. The thrown exception makes the caller
    // show the error panel.
    if (baseValue == 0.0f) {
        throw Exception("データの取得に失敗しました。")
    }
    // Bitmap dimensions come from the utility, so all coordinates below are in bitmap pixels, not
    // view pixels.
    val appWidgetCanvasWidth = util.mediumAppWidgetWidth.toFloat()
    val appWidgetCanvasHeight = util.mediumAppWidgetHeight.toFloat()

    // ウィジェットへのグラフ描画
    val bitmap = Bitmap.createBitmap(
        util.mediumAppWidgetWidth, util.mediumAppWidgetHeight, Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)

    val n = 2
    var yHeight = 0F
    // Draws three horizontal bands, each one fifth of the height, at y = 0, 2H/5 and 4H/5. This
    // leaves alternating unshaded stripes between them.
    for (i in 0..2) {
        // グラフの背景の水平線の描画
        canvas.drawRect(0f, yHeight, appWidgetCanvasWidth, yHeight + (appWidgetCanvasHeight / 5F), graphBgHorizontalPaint)
        yHeight += (appWidgetCanvasHeight / 5F) * n
    }

    // 気圧のグラフの座標計算用
    var pressureListForXY: ArrayList<Float> = ArrayList()

    // グラフ背景の描画位置格納用変数
    var graphBgRectX = 0F
    var graphBgRectY = 0F

    // 天気アイコンの領域の高さ
    var weatherIconAreaHeight = 0F
    // 気温の文字の高さ
    var weatherTempTextHeight = 0F

    // There are 25 iterations, one per hour from −12 to +12 inclusive. Column i sits at x =
    // i·width/24, so i = 12 falls exactly on the centre line drawn after the loop.
    for (i in 0..24) {
        val iconSpace = appWidgetCanvasWidth / 24

        // 1時間毎の気圧を取得して、座標計算用の値とする
        val timeInMillis = pressureBaseTimeEnd.timeInMillis
        // Pressure is sampled before the calendar is advanced, so entry i of pressureListForXY
        // belongs to hour −12 + i. Missing hours are stored as 0, and no segment is drawn to or
        // from them.
        val dataMap = weatherDataMap.get(timeInMillis / 1000)
        if (dataMap == null) {
            pressureListForXY.add(0F)
        } else {
            val pressure = NumberUtility.parseFloatFromString(dataMap["pressure"], 0F)
            pressureListForXY.add(pressure)
        }
        // 次の時刻に移動
        pressureBaseTimeEnd.add(Calendar.HOUR_OF_DAY, 1)

        // 表示する時刻を計算する
        var displayHour = weatherSearchStartHour + i
        // A single subtraction is enough because displayHour never exceeds 23 + 24.
        if (displayHour > 23) {
            // 24時を超えてしまう場合は0始まりとする
            displayHour -= 24
        }

        val hourTextPaint = Paint()
        var hourText = displayHour.toString()
        var isMoveDownHourText = false
        var isNeedWeatherApi = false
        var isNeedWeatherTempApi = false
        var isNeedPressureIcon = false
        // Hours 0, 6, 12 and 18 get large labels plus weather and temperature. Hours 3, 9, 15 and
        // 21 get small labels plus weather, temperature and a pressure icon. All other hours show
        // only a dot.
        if (displayHour == 0 || displayHour == 6 || displayHour == 12 || displayHour == 18) {
            hourTextPaint.textSize = 25F
            isMoveDownHourText = true
            isNeedWeatherApi = true
            isNeedWeatherTempApi = true
        } else if (displayHour == 3 || displayHour == 9 || displayHour == 15 || displayHour == 21) {
            hourTextPaint.textSize = 18F
            isNeedWeatherApi = true
            isNeedWeatherTempApi = true
            isNeedPressureIcon = true
        } else {
            hourTextPaint.textSize = 20F
            hourText = "・"
        }
        hourTextPaint.style = Paint.Style.FILL_AND_STROKE
        hourTextPaint.color = defaultTextColor
        val hourTextFm = hourTextPaint.fontMetrics
        val hourTextWidth = hourTextPaint.measureText(hourText)
        val hourTextLeftPadding = ceil(hourTextWidth / 2F)
        // Labels are centred on their column, so the first label at x = 0 is half cut off at the
        // left edge.
        val xLeftHourText = iconSpace * i - hourTextLeftPadding
        var yHourText =
            abs(hourTextFm.ascent) / 2F + 10F
        // For the large labels, y is reduced by a third of the descent, which raises them
        // slightly.
        if (isMoveDownHourText) {
            yHourText =
                abs(hourTextFm.ascent) / 2F + 10F - (hourTextFm.descent / 3F)
        }
        canvas.drawText(hourText, xLeftHourText, yHourText, hourTextPaint)

        // グラフ背景横の描画始点Y位置
        if (graphBgRectY == 0F) {
            // Set only once, on the first pass, to one column width. It is the top of every shaded
            // column and the base for the temperature and icon rows.
            graphBgRectY = iconSpace * 1
        }

        // Shaded columns run from hour 9 to 15 and from 21 to 3. The start x is remembered here
        // and the rectangle is drawn when the closing hour arrives.
        if (displayHour == 9 || displayHour == 21) {
            // グラフ背景四角の描画始点X位置
            graphBgRectX = iconSpace * i
            // If the six-hour span would run past the right edge, the rest of the width is shaded
            // at once, since its closing hour is never reached. If the loop begins inside a span,
            // the stored x is still 0, so the closing hour shades from the left edge.
            if (graphBgRectX + (iconSpace * 6) > appWidgetCanvasWidth) {
                // 描画範囲を超えてしまう場合は残った描画範囲を背景にする。
                canvas.drawRect(graphBgRectX, graphBgRectY, appWidgetCanvasWidth, appWidgetCanvasHeight, graphBgHorizontalPaint)
            }

        } else if (displayHour == 3 || displayHour == 15) {
            // グラフ背景四角を描画
            canvas.drawRect(graphBgRectX, graphBgRectY, iconSpace * i, appWidgetCanvasHeight, graphBgHorizontalPaint)

            // initialize
            graphBgRectX = 0F
        }

        // A value of 99 is treated as no temperature, both for the icon's heat flag and for the
        // text.
        val currentTemp = util.getTemperatureFromWeatherData(dataMap)
        if (isNeedWeatherApi) {
            var icon: Bitmap? = null
            if (dataMap != null) {
                // pressureBaseTimeEnd has already been moved forward by one hour. So this compares
                // the hour after the sampled one with the current time.
                val isPast = pressureBaseTimeEnd.timeInMillis < Calendar.getInstance().timeInMillis
                // Hours up to 3 and from 18 onward count as night. With the labelled hours, that
                // means 0, 3, 18 and 21.
                val isNight = (displayHour <= 3 || displayHour >= 18)
                val hasTemperatureData = currentTemp != 99
                val hasHighTemperature = hasTemperatureData && currentTemp >= 35

                icon = util.getWeatherIcon(
                    dataMap["weather_code"],
                    util.mediumAppWidgetWidth.toFloat(),
                    isPast,
                    isDarkMode,
                    isNight,
                    hasHighTemperature
                )
            }
            if (icon != null) {
                // Weather icons are centred horizontally on their column and placed just above the
                // shaded area's top edge.
                val iconTopPadding = (iconSpace * 1) - 3F
                val floatWeatherIcon = icon.width.toFloat() / 2F
                val iconLeftPadding = floor(floatWeatherIcon)
                canvas.drawBitmap(icon, iconSpace * i - iconLeftPadding, iconTopPadding, null)
            }
        }

        // 気温の表示文字列
        var weatherStr = ""
        if (weatherIconAreaHeight == 0F) {
            // The icon row is assumed to be two column widths tall. The temperature text is placed
            // below it.
            weatherIconAreaHeight = iconSpace * 2
        }

        val weatherTempPaint = Paint()
        weatherTempPaint.textSize = 20F
        val weatherTempFontMetrics = weatherTempPaint.fontMetrics

        var pressureIconBitmap: Bitmap? = null
        if (isNeedWeatherTempApi) {
            if (currentTemp == 99) {
                weatherStr = "-℃"
            } else {
                weatherStr = currentTemp.toString() + "℃"
            }

            // 現在をまたぐ時刻の場合の書式調整
            if (i < 12) {
                // The first twelve columns are the past half of the graph and get gray text.
                // Columns 12 and later use an accent colour that changes with dark mode.
                weatherTempPaint.color = Color.parseColor("#999999")
            } else {
                var tColor = "#FF4E00"
                if (isDarkMode) {
                    tColor = "#FF8000"
                }
                weatherTempPaint.color = Color.parseColor(tColor)
            }
            weatherTempPaint.style = Paint.Style.FILL_AND_STROKE
            val weatherStrWidth = weatherTempPaint.measureText(weatherStr)
            val strLeftPadding = ceil(weatherStrWidth / 2F)
            // The text is drawn with its vertical centre near the bottom of the icon row, with a
            // 2-pixel upward nudge.
            val height = abs(weatherTempFontMetrics.ascent) + weatherTempFontMetrics.descent
            canvas.drawText(
                weatherStr, iconSpace * i - strLeftPadding,
                graphBgRectY + weatherIconAreaHeight + height / 2F - 2F, weatherTempPaint
            )
        }
        if (weatherTempTextHeight == 0F) {
            // Computed once from the 20px paint, this offset is used as the top of the
            // pressure-icon row.
            weatherTempTextHeight = abs(weatherTempFontMetrics.ascent) - weatherTempFontMetrics.descent
        }
        // 気圧アイコンを描画
        if (isNeedPressureIcon) {
            if (dataMap != null) {
                val pressureLevel: Int =
                    NumberUtility.parseIntFromString(dataMap["pressure_level"], 0)
                pressureIconBitmap =
                    util.getPressLevelIcon(pressureLevel, util.mediumAppWidgetWidth.toFloat())

                // This is true only for i < 6, meaning the first pressure hour falls in the
                // graph's leftmost six columns. The icon for six hours earlier is then drawn at x
                // = (i − 6)·iconSpace, which is partly off the left edge. For example, i = 3 gives
                // x = −3 columns.
                if (iconSpace * i < iconSpace * 6) {
                    // 描画位置が6時間分より左であれば、6時間前の気圧アイコンも描画する。
                    val sixHoursAgo = timeInMillis - (6 * 60 * 60 * 1000)
                    // timeInMillis was captured before the calendar advanced, so this key is
                    // exactly six hours before the current column's sample.
                    val pastDataMap = weatherDataMap.get(sixHoursAgo / 1000)
                    if (pastDataMap != null) {
                        val pastPressureLevel: Int =
                            NumberUtility.parseIntFromString(pastDataMap["pressure_level"], 0)
                        val sixHourAgoBitmap =
                            util.getPressLevelIcon(pastPressureLevel, util.mediumAppWidgetWidth.toFloat())
                        if (sixHourAgoBitmap != null) {
                            canvas.drawBitmap(
                                sixHourAgoBitmap,
                                (iconSpace * i) - (iconSpace * 6F),
                                graphBgRectY + weatherIconAreaHeight + weatherTempTextHeight, null
                            )
                        }
                    }
                }
            }
        }
        if (pressureIconBitmap != null) {
            // Pressure icons are left-aligned at their column, unlike the centred weather icons
            // and text.
            canvas.drawBitmap(
                pressureIconBitmap,
                iconSpace * i, graphBgRectY + weatherIconAreaHeight + weatherTempTextHeight, null
            )
        }
    }

    var centerLine = Paint()
    // A translucent red vertical line and a dot at the bitmap's centre mark the current hour,
    // which is column 12.
    centerLine.color = Color.argb(102, 255, 0, 0)
    centerLine.strokeWidth = 10F
    centerLine.style = Paint.Style.STROKE
    canvas.drawLine(
        appWidgetCanvasWidth / 2F, 0F,
        appWidgetCanvasWidth / 2F, appWidgetCanvasHeight, centerLine
    )
    canvas.drawCircle(
        appWidgetCanvasWidth / 2F,
        appWidgetCanvasHeight / 2F,
        11F,
        graphPointPaint
    )

    // ウィジェットへの気圧グラフ描画
    val graphDataWidth = appWidgetCanvasWidth / 24F
    var graphStartX: Float
    var graphStartY: Float
    var graphEndX: Float
    var graphEndY: Float
    // There are 25 samples, giving 24 line segments, each one column wide. The y positions come
    // from calcGraphYPos, which scales each pressure against baseValue.
    for (i in 0 until pressureListForXY.size - 1) {
        // グラフ線を画像上に記入する
        graphStartX = graphDataWidth * i
        graphEndX = graphDataWidth * (i + 1)
        val startGraphPressure = pressureListForXY[i]
        val endGraphPressure = pressureListForXY[i + 1]
        graphStartY =
            util.calcGraphYPos(startGraphPressure, baseValue, util.mediumAppWidgetHeight.toFloat())
        graphEndY =
            util.calcGraphYPos(endGraphPressure, baseValue, util.mediumAppWidgetHeight.toFloat())
        // A gap in the data breaks the line: both segments that touch a missing hour are skipped.
        // The other segments are still drawn.
        if(startGraphPressure == 0f || endGraphPressure == 0f) {
            continue
        }
        // Once the segments are drawn, the finished bitmap is handed to the views. The caller's
        // finally block then pushes those views to the widget.
        canvas.drawLine(
            graphStartX, graphStartY, graphEndX, graphEndY, graphLinePaint
        )
    }

    // 画像をビューに適用する
    views.setImageViewBitmap(R.id.iv_parent, bitmap)
}
