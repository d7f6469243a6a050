/*
 * Builds and fills the weather header shown above a graph. onCreateView inflates the header
 * layout, sets fonts and phone or tablet text sizes, and forwards taps on the hour label to the
 * parent MainGraphFragment. updateWeatherInfo takes a time in seconds and finds that entry in the
 * application's weather data map. It then writes the hour, year, month/day and weekday as styled
 * spans, a six-hour band label and the parent's city title. setHeaderWeather and getHeaderValue
 * turn the temperature, pressure and pressure-change strings into formatted, colored text. The
 * lateinit views exist only after onCreateView, so updateWeatherInfo must not run before it.
 */
package jp.co.bravazo.android.zutsu.ui.fragment.header

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import java.util.Calendar
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.ui.fragment.ExtensionFragment
import jp.co.bravazo.android.zutsu.ui.fragment.MainGraphFragment
import jp.co.bravazo.android.zutsu.util.CityCodeUtility
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.Utility
import kotlin.math.roundToInt

class WeatherInfoFragment : ExtensionFragment() {
    lateinit var mParentView:View
    /**
     * Set in onCreateView from the parent fragment; while it is null, tap forwarding and the city
     * title update do nothing.
     */
    var mParentFragment: MainGraphFragment? = null

    lateinit var mTvGraphHeaderTime: TextView
    lateinit var mTvGraphHeaderYear: TextView
    lateinit var mTvGraphHeaderDayAndMonth: TextView
    /**
     * Shows the six-hour band that contains the current hour; updateWeatherInfo rewrites it on
     * each call.
     */
    lateinit var mTimeSpan: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mParentView = inflater.inflate(R.layout.layout_graph_header, null)
        mParentFragment = this.parentFragment as MainGraphFragment?
        // fonts of the header unit labels
        val wetInfoView = mParentView.findViewById<ConstraintLayout>(R.id.ll_graph_header_unit)
        wetInfoView.findViewById<TextView>(R.id.temperature1).typeface = MainApplication.getFont("font/mplus-1c-regular.ttf")
        wetInfoView.findViewById<TextView>(R.id.temperature2).typeface = MainApplication.getFont("font/mplus-1c-regular.ttf")
        wetInfoView.findViewById<TextView>(R.id.barometricPressure1).typeface = MainApplication.getFont("font/mplus-1c-regular.ttf")
        wetInfoView.findViewById<TextView>(R.id.barometricPressure2).typeface = MainApplication.getFont("font/mplus-1c-regular.ttf")
        // A reference is kept because this label's text changes later, unlike the other unit
        // labels.
        mTimeSpan = wetInfoView.findViewById<TextView>(R.id.timeText1)
        mTimeSpan.typeface = MainApplication.getFont("font/mplus-1c-regular.ttf")
        wetInfoView.findViewById<TextView>(R.id.timeText2).typeface = MainApplication.getFont("font/mplus-1c-regular.ttf")

        // 上部ヘッダー「時間」
        var maxFontSize = if (isTablet) 30.0f else 40.0f
        // The textSize setter takes scaled pixels, so the hour is 40sp on a phone and 30sp on a
        // tablet.
        mTvGraphHeaderTime = mParentView.findViewById(R.id.tv_graph_header_time)
        mTvGraphHeaderTime.textSize = maxFontSize
        mTvGraphHeaderTime.typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")
        // Taps are handed to the parent fragment; if there is no parent they are ignored.
        mTvGraphHeaderTime.setOnClickListener {
            mParentFragment?.let { it ->
                it.onClickCenterWeatherInfo()
            }
        }
        // 「年」
        maxFontSize = if (isTablet) 30.0f else 15.0f
        mTvGraphHeaderYear = mParentView.findViewById(R.id.tv_graph_header_year)
        mTvGraphHeaderYear.textSize = maxFontSize
        mTvGraphHeaderYear.typeface = MainApplication.getFont("font/mplus-1c-regular.ttf")
        // 「月 / 日」
        maxFontSize = if (isTablet) 30.0f else 22.0f
        mTvGraphHeaderDayAndMonth = mParentView.findViewById(R.id.tv_graph_header_day_and_month)
        mTvGraphHeaderDayAndMonth.textSize = maxFontSize
        mTvGraphHeaderDayAndMonth.typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")
        // 天気情報
        maxFontSize = if (isTablet) 30.0f else 18.0f
        // One variable is reused for the three weather views; setHeaderWeather finds them again by
        // id when it writes values.
        var headerView: TextView
        // 気圧
        headerView = mParentView.findViewById(R.id.tv_graph_header_press)
        headerView.textSize = maxFontSize
        headerView.typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")
        // 気温
        headerView = mParentView.findViewById(R.id.tv_graph_header_temp)
        headerView.textSize = maxFontSize
        headerView.typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")
        // 気圧偏差
        headerView = mParentView.findViewById(R.id.tv_graph_header_delta)
        headerView.textSize = maxFontSize
        headerView.typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")
        return mParentView
    }

    /**
     * 天気情報の見出し部分をupdateする
     */
    fun updateWeatherInfo(centerTime: Long) {
        val weatherDataMap = MainApplication.getWeatherData()
        // With no map, or no entry for this time, the method returns before touching any view, so
        // the previous header stays on screen.
        if (weatherDataMap != null) {
            val weatherData = weatherDataMap[centerTime] ?: return
            val cal = Calendar.getInstance()
            // The key is in seconds and Calendar needs milliseconds, so 1_600_000_000 becomes
            // 1_600_000_000_000; fields are read in the default time zone.
            cal.timeInMillis = centerTime * 1000
            val ssbTime = SpannableStringBuilder()
            var startIndex = ssbTime.length
            val hourOfDay = cal.get(Calendar.HOUR_OF_DAY)
            // The hour is zero-padded, so 7 shows as "07" in the large span, followed by the
            // suffix in the small span.
            ssbTime.append(Utility.createFormat(hourOfDay, "%02d"))
            ssbTime.setSpan(Define.largeTextSpan, startIndex, ssbTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            startIndex = ssbTime.length
            ssbTime.append("時")
            ssbTime.setSpan(Define.smallTextSpan, startIndex, ssbTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mTvGraphHeaderTime.text = ssbTime

            val ssbYear = SpannableStringBuilder()
            startIndex = ssbYear.length
            ssbYear.append(cal.get(Calendar.YEAR).toString())
            ssbYear.setSpan(Define.smallTextSpan, startIndex, ssbYear.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mTvGraphHeaderYear.text = ssbYear

            val ssbDaysAndMonth = SpannableStringBuilder()
            startIndex = ssbDaysAndMonth.length
            // Calendar.MONTH counts from zero, so March 5 is read as 2 and shown as "3/5".
            ssbDaysAndMonth.append((cal.get(Calendar.MONTH) + 1).toString()).append("/").append(cal.get(Calendar.DAY_OF_MONTH).toString())
            ssbDaysAndMonth.setSpan(Define.mediumTextSpan, startIndex, ssbDaysAndMonth.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            startIndex = ssbDaysAndMonth.length
            ssbDaysAndMonth.append(Utility.getWeek(cal))
            ssbDaysAndMonth.setSpan(Define.smallestTextSpan, startIndex, ssbDaysAndMonth.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mTvGraphHeaderDayAndMonth.text = ssbDaysAndMonth

            // The bands start at 3, 9, 15 and 21, so hour 14 gives " 9 -15". Hours 21 to 23 and 0
            // to 2 all fall to the last branch.
            when (hourOfDay) {
                in 3..8 -> mTimeSpan.text = " 3 - 9"
                in 9..14 -> mTimeSpan.text = " 9 -15"
                in 15..20 -> mTimeSpan.text = "15-21"
                else -> mTimeSpan.text = "21- 3"
            }

            // The city code may be missing, and it is passed to getCityName as null in that case.
            val city = weatherData[KEY_PLACE]
            mParentFragment?.let { it ->
                it.setHeaderTitle(CityCodeUtility().getCityName(city))
            }

            // Each call finds its own view by key, so the order of these three calls does not
            // change the result.
            setHeaderWeather(weatherData[KEY_TEMP], KEY_TEMP)
            setHeaderWeather(weatherData[KEY_PRESS], KEY_PRESS)
            setHeaderWeather(weatherData[KEY_DELTA], KEY_DELTA)
        }
    }

    /**
     * ヘッダーの天気部分の更新
     */
    private fun setHeaderWeather(value: String?, key: String) {
        val headerView: TextView?
        headerView = when (key) {
            // Any other key gives null, and the elvis return leaves every view unchanged.
            KEY_TEMP -> mParentView.findViewById(R.id.tv_graph_header_temp)
            KEY_PRESS -> mParentView.findViewById(R.id.tv_graph_header_press)
            KEY_DELTA -> mParentView.findViewById(R.id.tv_graph_header_delta)
            else -> null
        } ?: return

        val headerValue = getHeaderValue(value, key)
        // A missing flag counts as invalid and a missing value reads as 0, so failed parses show
        // "-".
        val isInvalid = headerValue[KEY_HEADER_IS_INVALID] as? Boolean ?: true
        val outValue = headerValue[KEY_HEADER_VALUE] as? Float ?: 0f

        // Examples: invalid input gives "-"; a delta of 1.4 gives "+1.4"; a delta of -0.5 gives
        // "-0.5" from the last branch; a delta of zero gives "0.0" with no sign; a temperature of
        // 23.6 gives "24"; a pressure of 1013.2 gives "1013.2".
        val roundValue = when {
            isInvalid -> "-"
            key == KEY_DELTA && outValue > 0 -> '+' + Utility.createFormat(outValue, "%.1f")
            key == KEY_TEMP -> outValue.roundToInt().toString()
            else -> Utility.createFormat(outValue, "%.1f")
        }

        val ssbOutput = SpannableStringBuilder()
        val start = ssbOutput.length
        ssbOutput.append(roundValue)
        // The same span is applied to all three values, not only to negative changes.
        ssbOutput.setSpan(Define.deltaMinusTextSpan, start, ssbOutput.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Only the pressure change changes color. Negative values use the minus color and positive
        // values use the plus color. Zero and invalid values, which read as 0, keep the default
        // color.
        var textColor = R.color.graphHeaderTextColor
        if (key == KEY_DELTA) {
            when {
                outValue < 0 -> {
                    textColor = R.color.graphHeaderDeltaMinusTextColor
                }
                outValue > 0 ->
                    textColor = R.color.graphHeaderDeltaPlusTextColor
            }
        }
        // When the fragment is detached the context is null and the color is left as it was, but
        // the text is still set below.
        context?.let { ctx ->
            headerView.setTextColor(ContextCompat.getColor(ctx, textColor))
        }
        headerView.text = ssbOutput
    }

    /**
     * Returns a map with the invalid flag and, only on success, the parsed float. "12.5" gives
     * false and 12.5f. Null fails the non-null assertion and "abc" fails parsing, and both are
     * caught and give true with no value entry.
     */
    private fun getHeaderValue(value: String?, key: String): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        try {
            map[KEY_HEADER_IS_INVALID] = false
            map[KEY_HEADER_VALUE] = value!!.toFloat()
        } catch (ex: Exception) {
            map[KEY_HEADER_IS_INVALID] = true
        }
        return map
    }

    /**
     * The first four keys index each weather data entry; the last two index the map built by
     * getHeaderValue.
     */
    companion object {
        private const val KEY_PLACE = "city_code"
        private const val KEY_TEMP = "temperature"
        private const val KEY_PRESS = "pressure"
        private const val KEY_DELTA = "pressure_diff"
        private const val KEY_HEADER_IS_INVALID = "isInvalid"
        private const val KEY_HEADER_VALUE = "value"
    }
}
