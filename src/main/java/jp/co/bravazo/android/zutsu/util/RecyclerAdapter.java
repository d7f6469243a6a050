/*
 * Draws one day per RecyclerView row: a weekday label, an hourly ruler, three-hourly temperatures
 * and weather icons, pressure warning boxes and a shade over past hours. Day start times come from
 * the list given to the constructor. Weather rows are looked up in an application-wide map keyed
 * by epoch seconds, so hour h of a day is found at the day's milliseconds divided by 1000 plus
 * 3600 times h. Each ViewHolder builds its label, icon and warning views once in its constructor;
 * a bind only rewrites them, through createGraph for a real day or clearGraph when the day entry
 * is null. Every size and offset is a multiple of mDayWidth or mTimeWidth, read from
 * MainApplication at construction, so the comments below count offsets in units of mTimeWidth.
 */
package jp.co.bravazo.android.zutsu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.views.WarningBgView;

/**
 * The non-static inner ViewHolder reads this adapter's fields and calls its helpers directly, so
 * each holder is tied to the adapter instance that created it.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    /**
     * Passed as the first element of each footprint warning logged by getWeatherIconResId.
     */
    private static final String TAG = "RecyclerAdapter";

    private Context mContext = null;
    /**
     * Key of the temperature text in each hourly map. If it is missing, getWeatherTemp shows -℃
     * and getWeatherIconResId falls back to wicon_none2.
     */
    private static final String KEY_TEMP = "temperature";
    /**
     * Key of the weather code text. Its length decides isPredict, and its integer value picks the
     * icon in getWeatherIconResId.
     */
    private static final String KEY_WEATHER = "weather_code";

    /**
     * Start time in milliseconds of each displayed day, one per adapter position; a null element
     * marks a placeholder day that clearGraph draws.
     */
    private List<Long> mDayLongList;
    /**
     * Hourly weather rows keyed by epoch seconds; each value maps field names such as temperature,
     * weather_code, pressure_diff and pressure_level to strings.
     */
    private LinkedHashMap<Long, HashMap<String, String>> mWeatherMap;
    private LayoutInflater mInflater;

    /**
     * Built once in the constructor and shared by every holder, so no bind decodes bitmaps again.
     */
    private Drawable dRuler = null;
    private Drawable dHorizontalRuler = null;
    private Drawable dWeatherIcon = null;
    /**
     * Bitmap for the current-hour marker, set on each holder's todayLine view.
     */
    private Bitmap mTodayLine = null;
    private int mDeviceHeight = 0;
    /**
     * Pixel width of one whole day row; the graph parent and the full-width past-day shade use it.
     */
    private int mDayWidth = 0;
    /**
     * Pixel width of one hour unit; label widths, margins, the ruler height of 3 units and the
     * now-line offset are all derived from it.
     */
    private int mTimeWidth = 0;

    /**
     * Decodes the ruler, background, placeholder icon and now-line bitmaps once, then keeps the
     * weather map from MainApplication and the given day list by reference.
     */
    public RecyclerAdapter(Context context, ArrayList<Long> dayLongList) {
        // 各画像を引っ張ってくる
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mDeviceHeight = MainApplication.displayData().y;
        mDayWidth = MainApplication.getDayLength();
        mTimeWidth = MainApplication.getTimeLength();
        Bitmap ruler = BitmapFactory.decodeResource(context.getResources(), R.drawable.ruler);
        dRuler = new BitmapDrawable(context.getResources(), ruler);
        Bitmap horizontalRuler = BitmapFactory.decodeResource(context.getResources(), R.drawable.graph_horizontal);
        dHorizontalRuler = new BitmapDrawable(context.getResources(), horizontalRuler);
        // Every icon view starts with this placeholder sunny icon until createGraph or clearGraph
        // replaces or clears it.
        dWeatherIcon = new BitmapDrawable(context.getResources(), dummyWeatherIcon());
        mTodayLine = BitmapFactory.decodeResource(context.getResources(), R.drawable.line_now);
        // 天気のマップを保持
        mWeatherMap = MainApplication.getWeatherData();
        // 表示する日のリストを保持
        mDayLongList = dayLongList;
    }

    /**
     * Inflates the row without attaching it to parent, since RecyclerView attaches it itself;
     * viewType is handed on but the holder constructor does not read it.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_recycler_view_item, parent, false);
        return new ViewHolder(view, viewType);
    }

    /**
     * All binding goes through createWeatherLabel, which swallows exceptions, so a failing row
     * keeps whatever its recycled views last showed.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        createWeatherLabel(holder, position);
    }

    /**
     * A null day list gives zero items instead of a NullPointerException.
     */
    @Override
    public int getItemCount() {
        return mDayLongList != null ? mDayLongList.size() : 0;
    }

    /**
     * A non-null day gets a colored weekday label and createGraph; a null day gets an empty label
     * and clearGraph.
     */
    private void createWeatherLabel(ViewHolder holder, int position) {
        // Any exception is dropped here, such as an index past the list end in clearGraph or an
        // unknown tense name in isPastOrNow, and the holder stays partly updated.
        try {
            if (mDayLongList.get(position) != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(mDayLongList.get(position));
                String day = Utility.getWeek(cal);
                // Calendar.DAY_OF_WEEK is 1 for Sunday and 7 for Saturday, so Sunday is red,
                // Saturday blue and other days black. The color is set on every bind because a
                // recycled label keeps its last one.
                if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
                    holder.dayTextLabel.setTextColor(Color.RED);
                } else if (cal.get(Calendar.DAY_OF_WEEK) == 7) {
                    holder.dayTextLabel.setTextColor(Color.BLUE);
                } else {
                    holder.dayTextLabel.setTextColor(Color.BLACK);
                }
                holder.dayTextLabel.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                // For the 5th of a month the text starts with 5日, followed by whatever
                // Utility.getWeek returns for that date.
                holder.dayTextLabel.setText(cal.get(Calendar.DAY_OF_MONTH) + "日" + day);
                holder.createGraph(position);
            } else {
                holder.dayTextLabel.setText("");
                holder.clearGraph(position);
            }
        }
        catch (Exception e) {
            /* do nothing */
        }
    }

    /**
     * Gives the temperature rounded to an integer plus ℃, or -℃ when the map, key or value is
     * missing, when the text is exactly 99, or when parsing fails. For example, 23.6 gives 24℃ and
     * -0.4 gives 0℃.
     */
    private String getWeatherTemp(HashMap<String, String> target) {
        if (target == null) {
            return "-" + "\u2103";
        }
        if (!target.containsKey(KEY_TEMP)) {
            return "-" + "\u2103";
        }
        String temp = target.get(KEY_TEMP);
        if (temp == null) {
            return "-" + "\u2103";
        }
        try {
            // This is a string match, so only the exact text 99 means no data; 99.0 would parse
            // and show as 99℃.
            if (!temp.equals("99")) {
                return Integer.toString(Math.round(Float.parseFloat(temp)))
                        + "\u2103";
            }
            return "-" + "\u2103";
        } catch (Exception e) {
            return "-" + "\u2103";
        }
    }

    /**
     * No map, or a pressure_diff that WeatherUtility.checkParsePressFloat maps to 99, clears the
     * box with drawable 0; otherwise pressure_level picks the image.
     */
    private void setWeatherWarningImg(HashMap<String, String> target, WarningBgView areaView) {
        if (target == null) {
            areaView.setDrawable(0);
            return;
        }
        if (WeatherUtility.checkParsePressFloat(target.get("pressure_diff")) == 99) {
            areaView.setDrawable(0);
            return;
        }
        // IntegerUtility.parseInt's result goes straight to displayWarningImage, whose default
        // branch clears the box for any level it does not list.
        int type = IntegerUtility.parseInt(target.get("pressure_level"));
        displayWarningImage(areaView, type);
    }

    /**
     * Levels 0 to 4 and 6 pass to setDrawable unchanged. Level 5 and any other value set drawable
     * 0 and return early, which skips the alpha step.
     */
    private void displayWarningImage(WarningBgView area, int warningType
    ) {
        switch (warningType) {
            case 0:
                area.setDrawable(0);
                break;
            case 1:
                area.setDrawable(1);
                break;
            case 2:
                area.setDrawable(2);
                break;
            case 3:
                area.setDrawable(3);
                break;
            case 4:
                area.setDrawable(4);
                break;
            case 5:
                area.setDrawable(0);
                return;
            case 6:
                area.setDrawable(6);
                break;
            default:// それ以外は表示しない
                area.setDrawable(0);
                return;
        }
        // Reached only for levels 0 to 4 and 6. The early-return paths do not reset alpha, so a
        // box keeps whatever alpha it had before.
        area.setAlpha(0.99607843f);

    }

    /**
     * True only when the map has a tense entry whose Define.TenseEnum constant reports isPastNow;
     * a missing key counts as not past. Enum.valueOf throws on an unknown name, and a null map
     * throws as well, so callers pass non-null maps.
     */
    private boolean isPastOrNow(HashMap<String, String> targetMap) {

        boolean pastFlag = false;
        if (targetMap.containsKey(KeyInApp.TENSE.get())) {
            if (Define.TenseEnum.valueOf(targetMap.get(KeyInApp.TENSE.get())).isPastNow())
                pastFlag = true;
        }
        return pastFlag;
    }

    /**
     * Black for past or current rows, red otherwise. With a null map the view keeps its previous
     * color, which on a recycled holder can come from another day.
     */
    private void setTempStrColor(TextView txView, HashMap<String, String> targetMap) {
        if (targetMap == null)
            return;

        if (isPastOrNow(targetMap)) {
            txView.setTextColor(Color.BLACK);
        } else {
            txView.setTextColor(Color.RED);
        }
    }

    /**
     * Compares calendar dates by setting both times to midnight of their own day.
     */
    private Boolean isToday(long targetMillSec) {
        Calendar now = Calendar.getInstance();
        now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), 0, 0, 0);
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(targetMillSec);
        target.set(target.get(Calendar.YEAR), target.get(Calendar.MONTH), target.get(Calendar.DATE), 0, 0, 0);

        // Calendar.set with six fields does not clear MILLISECOND, so each value still holds the
        // millisecond it was read with; dividing by 1000 drops that part before the comparison.
        return (now.getTimeInMillis() / 1000 == target.getTimeInMillis() / 1000) ? true : false;
    }

    /**
     * True when Utility.parseDayFromMs gives a later time for the target than for now. createGraph
     * calls it only for days that isToday rejected, to choose between a clear day and a shaded
     * past day.
     */
    private boolean isFuture(Calendar targetDays) {
        Calendar nowDays = Utility.parseDayFromMs(Calendar.getInstance().getTimeInMillis());
        Calendar targetDaysMS = Utility.parseDayFromMs(targetDays.getTimeInMillis());

        return nowDays.getTimeInMillis() < targetDaysMS.getTimeInMillis() ? true : false;
    }

    /**
     * Picks an icon from four inputs: the weather code, whether the row is past or now, whether
     * the rounded temperature is 35 or more, and isNight. A missing map, code or temperature logs
     * a warning and returns wicon_none2.
     */
    private int getWeatherIconResId(HashMap<String, String> weatherData, boolean isNight) {
        if (weatherData == null) {
            FootprintKt.footprint(new Object[]{TAG, "weatherData is null"}, LogPriority.WARN, "Footprint");
            return R.drawable.wicon_none2;
        }
        if (!weatherData.containsKey(KEY_WEATHER)) {
            FootprintKt.footprint(new Object[]{TAG, "weather_code is null"}, LogPriority.WARN, "Footprint");
            return R.drawable.wicon_none2;
        }
        if (!weatherData.containsKey(KEY_TEMP)) {
            FootprintKt.footprint(new Object[]{TAG, "temperature is null"}, LogPriority.WARN, "Footprint");
            return R.drawable.wicon_none2;
        }
        // NumberUtility.parseIntFromString supplies -1 when the code cannot be read.
        int weather = NumberUtility.parseIntFromString(weatherData.get(KEY_WEATHER), -1);

        boolean isPastOrNow = isPastOrNow(weatherData);
        // A temperature that cannot be read defaults to 99, which isHotDay treats as unknown
        // rather than hot.
        int tempRound = Math.round(NumberUtility.parseFloatFromString(weatherData.get(KEY_TEMP), 99));
        // Math.round rounds half up, so 34.5 becomes 35 and counts as hot, while 34.4 becomes 34
        // and does not.
        boolean isHotDay = tempRound != 99 ? tempRound >= 35 : false;
        switch (weather) {
            case 1:
            // Single-digit codes 1 to 4 share branches with 100, 200, 300 and 400. Only these four
            // groups have past-or-now variants; every other code ignores isPastOrNow.
            case 100: // Clear (100）
                if (isNight) {
                    if (isPastOrNow)
                        return R.drawable.wicon_haremoon_old;
                    else
                        return R.drawable.wicon_haremoon;
                } else {
                    if (isPastOrNow)
                        return isHotDay ? R.drawable.wicon_haremax_old : R.drawable.wicon_hare_old;
                    else
                        return isHotDay ? R.drawable.wicon_haremax : R.drawable.wicon_hare;
                }

            // Codes 101 to 105 keep the hot-day sun variants; of these, only 101 also has a night
            // version.
            case 101:
                if (isNight)
                    return R.drawable.wicon_haremoon_tokidoki_kumori2;
                else
                    return isHotDay ? R.drawable.wicon_haremax_tokidoki_kumori2 :R.drawable.wicon_hare_tokidoki_kumori2;
            case 102:
            case 103:
                return isHotDay ? R.drawable.wicon_haremax_tokidoki_ame2 :R.drawable.wicon_hare_tokidoki_ame2;
            case 104:
            case 105:
                return isHotDay ? R.drawable.wicon_haremax_tokidoki_yuki2 :R.drawable.wicon_hare_tokidoki_yuki2;
            case 2:
            case 200: //Cloudy（200）
                if (isPastOrNow)
                    return R.drawable.wicon_kumori_old;
                else
                    return R.drawable.wicon_kumori;
            // The mixed codes 201, 301 and 401 switch to a moon variant at night; the other mixed
            // codes use one icon for both day and night.
            case 201:
                if (isNight)
                    return R.drawable.wicon_kumori_tokidoki_haremoon2;
                return R.drawable.wicon_kumori_tokidoki_hare2;
            case 202:
            case 203:
                return R.drawable.wicon_kumori_tokidoki_ame2;
            case 204:
            case 205:
                return R.drawable.wicon_kumori_tokidoki_yuki2;
            case 3:
            case 300://Rainy （300）
                if (isPastOrNow)
                    return R.drawable.wicon_ame_old;
                else
                    return R.drawable.wicon_ame;
            case 301:
                if (isNight)
                    return R.drawable.wicon_ame_tokidoki_haremoon2;
                return R.drawable.wicon_ame_tokidoki_hare2;
            case 302:
                return R.drawable.wicon_ame_tokidoki_kumori2;
            case 303:
                return R.drawable.wicon_ame_tokidoki_yuki2;
            case 309:
                return R.drawable.wicon_ame_tokidoki_yuki2;
            case 4:
            case 400:
                if (isPastOrNow)
                    return R.drawable.wicon_yuki_old;
                else
                    return R.drawable.wicon_yuki;
            case 401:
                if (isNight)
                    return R.drawable.wicon_yuki_tokidoki_haremoon2;
                return R.drawable.wicon_yuki_tokidoki_hare2;
            case 402:
                return R.drawable.wicon_yuki_tokidoki_kumori2;
            case 403:
            case 409:
                return R.drawable.wicon_yuki_tokidoki_ame2;
            // Any code not listed, including the -1 from a parse failure, shows wicon_none2.
            default://どれにも該当しない場合
                return R.drawable.wicon_none2;
        }
    }

    /**
     * Decodes the sunny icon through MainApplication's resources; the constructor wraps it as the
     * shared placeholder drawable.
     */
    private Bitmap dummyWeatherIcon() {
        Bitmap rawIcon = BitmapFactory.decodeResource(MainApplication.getResource(), R.drawable.wicon_hare);
        return rawIcon;
    }

    /**
     * True when the hour has a weather code longer than one character, such as 100 or 201. A
     * missing row, a missing code or a one-character code such as 1 gives false. createGraph uses
     * the result to widen or narrow the icon box.
     */
    public boolean isPredict(long timeKey) {
        HashMap<String, String> targetMap = mWeatherMap.get(timeKey);

        if (targetMap == null) {
            return false;
        }
        String weatherCode = targetMap.get(KEY_WEATHER);
        if (weatherCode == null || weatherCode.length() == 1) {
            return false;
        }

        return true;
    }

    /**
     * Holds the views built by code: temperature and icon slots, one per entry of
     * Define.rulerTimePartList, plus five warning boxes. createGraph and clearGraph only rewrite
     * these and never add or remove views.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainGraphParentLayout;
        FrameLayout dayRulerLabelLayout;
        FrameLayout dayRulerPastBg;
        TextView dayTextLabel;
        ImageView todayLine;

        LinearLayout weatherTempLabelLayout;
        LinearLayout weatherIconLabelLayout;
        LinearLayout weatherWarningLabelLayout;
        FrameLayout commentIconArea;
        LinearLayout weatherWarningIconLabelLayout;

        /**
         * Slot k shows hour 3k. createGraph fills indexes 0 to 7 from hours 0 to 21 and fills
         * index 8 from the next day's midnight.
         */
        TextView[] weatherTempParDay = new TextView[Define.rulerTimePartList.length];
        ImageView[] weatherIconParDay = new ImageView[Define.rulerTimePartList.length];
        TextView[] dayTimeTextParDay = new TextView[Define.rulerTimePartList.length];
        /**
         * The five boxes are fed from the previous day's 21:00 row and from this day's 3:00, 9:00,
         * 15:00 and 21:00 rows.
         */
        WarningBgView[] weatherWarningParDay = new WarningBgView[5];

        /**
         * Sizes the inflated layout to one day and builds every label, icon and warning view, so
         * this runs once per holder and binding never creates views.
         */
        private ViewHolder(View itemView, int viewType) {
            super(itemView);

            LinearLayout.LayoutParams layoutParams;
            //親　横一行　固定
            mainGraphParentLayout = itemView.findViewById(R.id.main_graph_parent_layout);
            // Fixing the graph parent's width to mDayWidth keeps every row the same width whatever
            // it contains.
            RelativeLayout.LayoutParams mainGraphLayoutParam = new RelativeLayout.LayoutParams(mDayWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            mainGraphParentLayout.setLayoutParams(mainGraphLayoutParam);
            itemView.findViewById(R.id.recyclerview_parent_layout).setBackground(dHorizontalRuler);
            itemView.findViewById(R.id.recyclerview_parent_layout).setAlpha(0.7058824f);

            //ruler
            layoutParams = new LinearLayout.LayoutParams(mDayWidth, mTimeWidth * 3);
            // The ruler band is 3 units tall; the past-hours shade in createGraph and clearGraph
            // uses the same height.
            dayRulerLabelLayout = (FrameLayout) itemView.findViewById(R.id.graph_ruler);
            dayRulerLabelLayout.setLayoutParams(layoutParams);
            dayRulerLabelLayout.setBackground(dRuler);
            dayRulerPastBg = (FrameLayout) itemView.findViewById(R.id.day_ruler_past_bg);
            todayLine = (ImageView)itemView.findViewById(R.id.ic_today_line);
            todayLine.setImageBitmap(mTodayLine);
            // The now-line is 1 unit wide; createGraph later moves it by changing the left margin
            // on these same params.
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(mTimeWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            todayLine.setLayoutParams(param);


            //day text label
            int dayTextLabelTextSize = 14;
            // Display type 2 gets larger text here and in the labels below.
            if (MainApplication.displayType() == 2)
                dayTextLabelTextSize = 20;
            dayTextLabel = (TextView) itemView.findViewById(R.id.day_ruler_label_text);
            dayTextLabel.setTextSize(dayTextLabelTextSize);
            // Time ruler label 2行　
            LinearLayout timeRulerLayout = new LinearLayout(mContext);
            timeRulerLayout.setOrientation(LinearLayout.VERTICAL);
            FrameLayout dayTimeRulerLabelLayout = (FrameLayout) itemView.findViewById(R.id.day_time_ruler_label_parent);
            LinearLayout dayTimeRulerLabelRow_even = new LinearLayout(mContext);
            LinearLayout dayTimeRulerLabelRow_odd = new LinearLayout(mContext);
            // Labels alternate between two horizontal rows: even entries in larger bold text, odd
            // ones smaller. Each label is 2 units wide. Even labels start at -1 and then 4 units
            // after the previous one ends, giving centers at 0, 6, 12 and 18. Odd labels start at
            // 2, giving centers at 3, 9, 15 and 21.
            for (int i = 0; i < dayTimeTextParDay.length; i++) {
                LinearLayout dayTimeRulerLabelRow = new LinearLayout(mContext);
                if (i % 2 == 0) {
                    TextView dayTimeText = new TextView(mContext);
                    layoutParams = new LinearLayout.LayoutParams(mTimeWidth * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (i == 0) {
                        layoutParams.setMargins(-mTimeWidth, 0, 0, mTimeWidth / 2);
                    } else {
                        layoutParams.setMargins(4 * mTimeWidth, 0, 0, mTimeWidth / 2);
                    }
                    dayTimeText.setLayoutParams(layoutParams);
                    dayTimeText.setText(Define.rulerTimePartList[i]);
                    if (MainApplication.displayType() == 2)
                        dayTimeText.setTextSize(18);
                    else
                        dayTimeText.setTextSize(11);
                    dayTimeText.setTypeface(Typeface.DEFAULT_BOLD);
                    dayTimeText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    dayTimeRulerLabelRow.addView(dayTimeText);
                    dayTimeRulerLabelRow_even.setGravity(Gravity.BOTTOM);
                    dayTimeRulerLabelRow_even.addView(dayTimeRulerLabelRow);
                } else {
                    TextView dayTimeText = new TextView(mContext);
                    layoutParams = new LinearLayout.LayoutParams(mTimeWidth * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (i == 1)
                        layoutParams.setMargins(2 * mTimeWidth, 0, 0, mTimeWidth / 2);
                    else
                        layoutParams.setMargins(4 * mTimeWidth, 0, 0, mTimeWidth / 2);
                    dayTimeText.setLayoutParams(layoutParams);
                    dayTimeText.setText(Define.rulerTimePartList[i]);
                    if (MainApplication.displayType() == 2)
                        dayTimeText.setTextSize(15);
                    else
                        dayTimeText.setTextSize(9);
                    dayTimeText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    dayTimeRulerLabelRow.addView(dayTimeText);
                    dayTimeRulerLabelRow_odd.setGravity(Gravity.BOTTOM);
                    dayTimeRulerLabelRow_odd.addView(dayTimeRulerLabelRow);
                }
            }
            // 偶数番目のラベルの行
            dayTimeRulerLabelLayout.addView(dayTimeRulerLabelRow_even);
            // 奇数番目のラベルの行
            dayTimeRulerLabelLayout.addView(dayTimeRulerLabelRow_odd);

            // weather temperature label
            int weatherTempTextSize = 10;
            if (MainApplication.displayType() == 2)
                weatherTempTextSize = 20;
            weatherTempLabelLayout = (LinearLayout) itemView.findViewById(R.id.weather_temp_label);
            // The loop bound is the icon array's length, which equals the temperature array's
            // because both are sized from Define.rulerTimePartList.
            for (int i = 0; i < weatherIconParDay.length; i++) {
                LinearLayout rowLayout = new LinearLayout(mContext);
                rowLayout.setOrientation(LinearLayout.VERTICAL);
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i == 0) {
                    layoutParams.setMargins(-mTimeWidth, 0, 0, 0);
                } else {
                    layoutParams.setMargins(mTimeWidth, 0, 0, 0);
                }

                weatherTempParDay[i] = new TextView(mContext);
                // Each temperature label is 2 units wide. The first starts at -1 and each later
                // one starts 1 unit after the previous end, so label k is centered at 3k along the
                // row; index 8 sits at 24, the day's right edge.
                layoutParams = new LinearLayout.LayoutParams(2 * mTimeWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i == 0) {
                    layoutParams.setMargins(-mTimeWidth, mTimeWidth / 2, 0, 0);
                } else {
                    layoutParams.setMargins(mTimeWidth, mTimeWidth / 2, 0, 0);
                }

                weatherTempParDay[i].setLayoutParams(layoutParams);
                // Placeholder text that stays until createGraph or clearGraph writes the slot.
                weatherTempParDay[i].setText("-20℃");
                weatherTempParDay[i].setGravity(Gravity.CENTER_HORIZONTAL);
                weatherTempParDay[i].setTextSize(weatherTempTextSize);
                weatherTempLabelLayout.addView(weatherTempParDay[i]);
            }

            weatherIconLabelLayout = (LinearLayout) itemView.findViewById(R.id.weather_icon_label);
            for (int i = 0; i < weatherIconParDay.length; i++) {
                weatherIconParDay[i] = new ImageView(mContext);
                layoutParams = new LinearLayout.LayoutParams(2 * mTimeWidth, 2 * mTimeWidth);
                if (i == 0) {
                    // Icons use the same 3k-unit centers as the temperatures, set 1.5 units lower.
                    // mTimeWidth / 2 is integer division, so an odd width rounds down.
                    layoutParams.setMargins(-mTimeWidth, mTimeWidth / 2 + mTimeWidth, 0, 0);
                } else {
                    layoutParams.setMargins(mTimeWidth, mTimeWidth / 2 + mTimeWidth, 0, 0);
                }
                weatherIconParDay[i].setLayoutParams(layoutParams);
                weatherIconParDay[i].setImageDrawable(dWeatherIcon);
                weatherIconLabelLayout.addView(weatherIconParDay[i]);
            }

            // weather warning label
            weatherWarningLabelLayout = (LinearLayout) itemView.findViewById(R.id.weather_warning_label);
            weatherWarningIconLabelLayout = (LinearLayout) itemView.findViewById(R.id.weather_warning_icon_label);
            // Boxes are 6 units wide and only the first is shifted, by -3, so box k spans 6k-3 to
            // 6k+3. Box 0 covers -3 to 3 around midnight, and boxes 1 to 4 start at 3, 9, 15 and
            // 21, the hours whose rows feed them.
            for (int i = 0; i < weatherWarningParDay.length; i++) {
                LinearLayout rowLayout = new LinearLayout(mContext);
                rowLayout.setOrientation(LinearLayout.VERTICAL);
                layoutParams = new LinearLayout.LayoutParams(6 * mTimeWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i == 0) {
                    layoutParams.setMargins(-3 * mTimeWidth, 0, 0, 0);
                } else {
                    layoutParams.setMargins(0, 0, 0, 0);
                }
                weatherWarningParDay[i] = new WarningBgView(mContext);
                rowLayout.setLayoutParams(layoutParams);
                rowLayout.addView(weatherWarningParDay[i]);
                weatherWarningLabelLayout.addView(rowLayout);
            }

            commentIconArea = (FrameLayout) itemView.findViewById(R.id.comment_icon_area);
        }

        /**
         * Walks the day's 24 hourly keys and, at hours 0, 3, 6, 9, 12, 15, 18, 21 and 23, writes a
         * slot either from its row or as blank. It then places the past-hours shade and the
         * now-line.
         */
        private void createGraph(int position) {
            if (mDayLongList.get(position) == null) {
                return;
            }
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(mDayLongList.get(position));
            // Weather keys are in epoch seconds, so the day's milliseconds are divided by 1000;
            // for example, 86,400,000 ms becomes key 86,400.
            long seconds = cal.getTimeInMillis() / 1000;

            // Each pass adds 3600 exactly once, in whichever branch runs, so pass i looks up the
            // key for hour i of the day.
            for (int i = 0; i < 24; i++) {
                // A missing row blanks the slot tied to this hour. The key is advanced first here
                // because no later step in this branch advances it.
                if (mWeatherMap.get(seconds) == null) {
                    seconds += 3600;
                    int tempGraphIndex = -1;
                    int weatherGraphWarningIndex = -1;

                    // Hour 0 blanks warning box 0 and hour 23 blanks slot 8, although the data
                    // branch fills those from the previous day's 21:00 and from the next midnight.
                    // Hours 6, 12, 18 and 23 have no warning box.
                    if (i == 0) {
                        tempGraphIndex = 0;
                        weatherGraphWarningIndex = 0;
                    } else if (i == 3) {
                        tempGraphIndex = 1;
                        weatherGraphWarningIndex = 1;
                    } else if (i == 6) {
                        tempGraphIndex = 2;
                        weatherGraphWarningIndex = -1;
                    } else if (i == 9) {
                        tempGraphIndex = 3;
                        weatherGraphWarningIndex = 2;
                    } else if (i == 12) {
                        tempGraphIndex = 4;
                        weatherGraphWarningIndex = -1;
                    } else if (i == 15) {
                        tempGraphIndex = 5;
                        weatherGraphWarningIndex = 3;
                    } else if (i == 18) {
                        tempGraphIndex = 6;
                        weatherGraphWarningIndex = -1;
                    } else if (i == 21) {
                        tempGraphIndex = 7;
                        weatherGraphWarningIndex = 4;
                    } else if (i == 23) {
                        tempGraphIndex = 8;
                        weatherGraphWarningIndex = -1;
                    }

                    if (tempGraphIndex != -1) {
                        weatherTempParDay[tempGraphIndex].setText("-" + "\u2103");
                    }
                    if (tempGraphIndex != -1) {
                        weatherIconParDay[tempGraphIndex].setImageDrawable(null);
                    }
                    if (weatherGraphWarningIndex != -1) {
                        weatherWarningParDay[weatherGraphWarningIndex].setDrawable(0);

                    }
                } else {
                    LinearLayout.LayoutParams layoutParams;
                    // Only hours 0, 3, 6, 9, 12, 15, 18, 21 and 23 match a case; any other hour
                    // with data just advances the key.
                    switch (i) {
                        case 0: //0時
                            weatherTempParDay[0].setText(getWeatherTemp(mWeatherMap.get(seconds)));
                            setTempStrColor(weatherTempParDay[0], mWeatherMap.get(seconds));
                            layoutParams = new LinearLayout.LayoutParams(2 * mTimeWidth, 2 * mTimeWidth);
                            layoutParams.setMargins(-mTimeWidth, mTimeWidth / 2 + mTimeWidth, 0, 0);
                            // A predicted hour widens slot 0 to 3 units and shifts it left by 1.5
                            // units, so its center stays at 0. The cast truncates toward zero, so
                            // a 30-pixel unit gives -45.
                            if (isPredict(seconds)) {
                                layoutParams = new LinearLayout.LayoutParams((3 * mTimeWidth), 2 * mTimeWidth);
                                layoutParams.setMargins((int) (-mTimeWidth * 1.5), mTimeWidth / 2 + mTimeWidth, 0, 0);
                            }
                            weatherIconParDay[0].setLayoutParams(layoutParams);
                            // Hours 0, 3, 18, 21 and the next midnight ask for night icons; hours
                            // 6, 9, 12 and 15 ask for day icons.
                            weatherIconParDay[0].setImageResource(getWeatherIconResId(mWeatherMap.get(seconds), true));
                            // 前の日の21時のwarningiconを載せる
                            if (position >= 1) {
                                // Box 0 takes the first row found from the previous day's 21:00
                                // onward. This branch runs only when this midnight has a row, so
                                // the scan stops by its fourth key at the latest. Position 0 skips
                                // the scan.
                                long preSeconds = seconds - 3600 * 3;
                                for (int j = 0; j < 6; j++) {
                                    if (mWeatherMap.get(preSeconds) == null) {
                                        preSeconds = preSeconds + 3600;
                                    } else {
                                        setWeatherWarningImg(mWeatherMap.get(preSeconds), weatherWarningParDay[0]);
                                        break;
                                    }
                                }
                            }
                            break;
                        case 3://3時
                            weatherTempParDay[1].setText(getWeatherTemp(mWeatherMap.get(seconds)));
                            setTempStrColor(weatherTempParDay[1], mWeatherMap.get(seconds));
                            layoutParams = new LinearLayout.LayoutParams(2 * mTimeWidth, 2 * mTimeWidth);
                            layoutParams.setMargins(mTimeWidth, mTimeWidth / 2 + mTimeWidth, 0, 0);
                            // Odd slots shrink to 1 unit when predicted. The left margin is 1 unit
                            // if the slot 3 hours earlier was also predicted, else 1.5 units,
                            // which is 30 or 45 pixels for a 30-pixel unit.
                            if (isPredict(seconds)) {
                                layoutParams = new LinearLayout.LayoutParams(mTimeWidth, 2 * mTimeWidth);
                                if (isPredict(seconds - 3600 * 3))
                                    layoutParams.setMargins(mTimeWidth, mTimeWidth / 2 + mTimeWidth, 0, 0);
                                else
                                    layoutParams.setMargins((int) (mTimeWidth * 1.5), mTimeWidth / 2 + mTimeWidth, 0, 0);
                            }
                            weatherIconParDay[1].setLayoutParams(layoutParams);
                            weatherIconParDay[1].setImageResource(getWeatherIconResId(mWeatherMap.get(seconds), true));
                            // The scale type is never reset, so it stays on this view for later
                            // binds as well.
                            weatherIconParDay[1].setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // Box 1 takes the 3:00 row, matching its span from 3 to 9.
                            setWeatherWarningImg(mWeatherMap.get(seconds), weatherWarningParDay[1]);
                            break;
                        case 6://6時
                            weatherTempParDay[2].setText(getWeatherTemp(mWeatherMap.get(seconds)));
                            setTempStrColor(weatherTempParDay[2], mWeatherMap.get(seconds));
                            layoutParams = new LinearLayout.LayoutParams(2 * mTimeWidth, 2 * mTimeWidth);
                            layoutParams.setMargins(mTimeWidth, mTimeWidth / 2 + mTimeWidth, 0, 0);
                            if (isPredict(seconds)) {
                                layoutParams = new LinearLayout.LayoutParams((3 * mTimeWidth), 2 * mTimeWidth);
                                layoutParams.setMargins(mTimeWidth, mTimeWidth / 2 + mTimeWidth, 0, 0);
                            }
                            weatherIconParDay[2].setLayoutParams(layoutParams);
                            weatherIconParDay[2].setImageResource(getWeatherIconResId(mWeatherMap.get(seconds), false));
                            break;
                        case 9://9時
                            weatherTempParDay[3].setText(getWeatherTemp(mWeatherMap.get(seconds)));
                            setTempStrColor(weatherTempParDay[3], mWeatherMap.get(seconds));
                            layoutParams = new LinearLayout.LayoutParams(2 * mTimeWidth, 2 * mTimeWidth);
                            layoutParams.setMargins(mTimeWidth, mTimeWidth / 2 + mTimeWidth, 0, 0);
                            if (isPredict(seconds)) {
                                layoutParams = new LinearLayout.LayoutParams(mTimeWidth, 2 * mTimeWidth);
                                if (isPredict(seconds - 3600 * 3))
                                    layoutParams.setMargins(mTimeWidth, mTimeWidth / 2 + mTimeWidth, 0, 0);
                                else
                                    layoutParams.setMargins((int) (mTimeWidth * 1.5), mTimeWidth / 2 + mTimeWidth, 0, 0);
                            }
                            weatherIconParDay[3].setLayoutParams(layoutParams);
                            weatherIconParDay[3].setImageResource(getWeatherIconResId(mWeatherMap.get(seconds), false));
                            weatherIconParDay[3].setScaleType(ImageView.ScaleType.CENTER_CROP);
                            setWeatherWarningImg(mWeatherMap.get(seconds), weatherWarningParDay[2]);
                            break;
                        case 12://12時
                            weatherTempParDay[4].setText(getWeatherTemp(mWeatherMap.get(seconds)));
                            setTempStrColor(weatherTempParDay[4], mWeatherMap.get(seconds));
                            layoutParams = new LinearLayout.LayoutParams(2 * mTimeWidth, 2 * mTimeWidth);
                            layoutParams.setMargins(mTimeWidth, mTimeWidth / 2 + mTimeWidth, 0, 0);
                            if (isPredict(seconds)) {
                                layoutParams = new LinearLayout.LayoutParams((3 * mTimeWidth), 2 * mTimeWidth);
                                layoutParams.setMargins(mTimeWidth, mTimeWidth / 2 + mTimeWidth, 0, 0);
                            }
                            weatherIconParDay[4].setLayoutParams(layoutParams);
                            weatherIconParDay[4].setImageResource(getWeatherIconResId(mWeatherMap.get(seconds), false));
                            break;
                        case 15://15時
                            weatherTempParDay[5].setText(getWeatherTemp(mWeatherMap.get(seconds)));
                            setTempStrColor(weatherTempParDay[5], mWeatherMap.get(seconds));
                            layoutParams = new LinearLayout.LayoutParams(2 * mTimeWidth, 2 * mTimeWidth);
                            layoutParams.setMargins(mTimeWidth, mTimeWidth / 2 + mTimeWidth, 0, 0);
                            if (isPredict(seconds)) {
                                layoutParams = new LinearLayout.LayoutParams(mTimeWidth, 2 * mTimeWidth);
                                if (isPredict(seconds - 3600 * 3))
                                    layoutParams.setMargins(mTimeWidth, mTimeWidth / 2 + mTimeWidth, 0, 0);
                                else
                                    layoutParams.setMargins((int) (mTimeWidth * 1.5), mTimeWidth / 2 + mTimeWidth, 0, 0);
                            }
                            weatherIconParDay[5].setLayoutParams(layoutParams);
                            weatherIconParDay[5].setImageResource(getWeatherIconResId(mWeatherMap.get(seconds), false));
                            weatherIconParDay[5].setScaleType(ImageView.ScaleType.CENTER_CROP);
                            setWeatherWarningImg(mWeatherMap.get(seconds), weatherWarningParDay[3]);
                            break;
                        case 18://18時
                            weatherTempParDay[6].setText(getWeatherTemp(mWeatherMap.get(seconds)));
                            setTempStrColor(weatherTempParDay[6], mWeatherMap.get(seconds));
                            layoutParams = new LinearLayout.LayoutParams(2 * mTimeWidth, 2 * mTimeWidth);
                            layoutParams.setMargins(mTimeWidth, mTimeWidth / 2 + mTimeWidth, 0, 0);
                            if (isPredict(seconds)) {
                                layoutParams = new LinearLayout.LayoutParams((3 * mTimeWidth), 2 * mTimeWidth);
                                layoutParams.setMargins(mTimeWidth, mTimeWidth / 2 + mTimeWidth, 0, 0);
                            }
                            weatherIconParDay[6].setLayoutParams(layoutParams);
                            weatherIconParDay[6].setImageResource(getWeatherIconResId(mWeatherMap.get(seconds), true));
                            break;
                        case 21://21時
                            weatherTempParDay[7].setText(getWeatherTemp(mWeatherMap.get(seconds)));
                            setTempStrColor(weatherTempParDay[7], mWeatherMap.get(seconds));
                            layoutParams = new LinearLayout.LayoutParams(2 * mTimeWidth, 2 * mTimeWidth);
                            layoutParams.setMargins(mTimeWidth, mTimeWidth / 2 + mTimeWidth, 0, 0);
                            if (isPredict(seconds)) {
                                layoutParams = new LinearLayout.LayoutParams(mTimeWidth, 2 * mTimeWidth);
                                if (isPredict(seconds - 3600 * 3))
                                    layoutParams.setMargins(mTimeWidth, mTimeWidth / 2 + mTimeWidth, 0, 0);
                                else
                                    layoutParams.setMargins((int) (mTimeWidth * 1.5), mTimeWidth / 2 + mTimeWidth, 0, 0);
                            }
                            weatherIconParDay[7].setLayoutParams(layoutParams);
                            weatherIconParDay[7].setImageResource(getWeatherIconResId(mWeatherMap.get(seconds), true));
                            weatherIconParDay[7].setScaleType(ImageView.ScaleType.CENTER_CROP);
                            setWeatherWarningImg(mWeatherMap.get(seconds), weatherWarningParDay[4]);
                            break;
                        // Slot 8 shows the row one hour after 23:00, the next day's midnight,
                        // reached through Calendar arithmetic. An exception ends the switch and
                        // leaves slot 8 partly updated.
                        case 23://23時
                            try {
                                Calendar nextHourCal = Calendar.getInstance();
                                // The key goes back to milliseconds here so Calendar can add the
                                // hour.
                                nextHourCal.setTimeInMillis(seconds * 1000);
                                nextHourCal.add(Calendar.HOUR_OF_DAY, 1);
                                long nextSeconds = nextHourCal.getTimeInMillis() / 1000;
                                weatherTempParDay[8].setText(getWeatherTemp(mWeatherMap.get(nextSeconds)));
                                setTempStrColor(weatherTempParDay[8], mWeatherMap.get(nextSeconds));
                                layoutParams = new LinearLayout.LayoutParams(2 * mTimeWidth, 2 * mTimeWidth);
                                layoutParams.setMargins(mTimeWidth, mTimeWidth / 2 + mTimeWidth, 0, 0);
                                if (isPredict(nextSeconds)) {
                                    layoutParams = new LinearLayout.LayoutParams((3 * mTimeWidth), 2 * mTimeWidth);
                                    layoutParams.setMargins(mTimeWidth, mTimeWidth / 2 + mTimeWidth, 0, 0);
                                }
                                weatherIconParDay[8].setLayoutParams(layoutParams);
                                weatherIconParDay[8].setImageResource(getWeatherIconResId(mWeatherMap.get(nextSeconds), true));
                            } catch (Exception e) {
                                break;
                            }
                            break;
                    }
                    // The key is advanced only after all lookups above, which use this hour's key.
                    seconds += 3600;
                }
            }

            // The now-line's existing params are edited in place, so the 1-unit width set in the
            // constructor is kept.
            FrameLayout.LayoutParams lineLayoutParams = (FrameLayout.LayoutParams) todayLine.getLayoutParams();
            FrameLayout.LayoutParams bgLayoutParams;
            // Today is shaded up to the current hour and shows the now-line; other days are shaded
            // in full if past and left clear if future.
            if(isToday(cal.getTimeInMillis())) {
                int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // For example, at 14 o'clock with a 30-pixel unit the shade is 420 pixels wide and
                // the line's left margin is 405, which centers the 30-pixel line on the 14-hour
                // mark.
                bgLayoutParams = new FrameLayout.LayoutParams(nowHour * mTimeWidth,  3 * mTimeWidth);
                // An alpha of 51 out of 255 makes the shade 20 percent black.
                dayRulerPastBg.setBackgroundColor(Color.argb(51, 0,0,0));
                lineLayoutParams.setMargins(nowHour * mTimeWidth - mTimeWidth / 2, 0, 0, 0);
                todayLine.setVisibility(View.VISIBLE);
                todayLine.setLayoutParams(lineLayoutParams);
            } else {
                if(isFuture(cal)) {
                    dayRulerPastBg.setBackgroundColor(Color.argb(0, 0,0,0));
                } else {
                    dayRulerPastBg.setBackgroundColor(Color.argb(51, 0,0,0));
                }
                // Past and future days get a full-width shade, and only its color decides whether
                // it shows.
                bgLayoutParams = new FrameLayout.LayoutParams(mDayWidth, 3 * mTimeWidth);
                todayLine.setVisibility(View.GONE);
            }
            dayRulerPastBg.setLayoutParams(bgLayoutParams);
        }

        /**
         * Fills a placeholder day at position 0 or at the last position with blanks, then takes
         * edge data from the neighbouring real day. A null day anywhere else only hides the
         * now-line and resizes the shade, so its recycled slots keep what they showed.
         */
        private void clearGraph(int position) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mDayWidth, 3 * mTimeWidth);
            todayLine.setVisibility(View.GONE);
            // A leading placeholder is shaded as past. All slots but the last, and warning boxes 0
            // to 3, are blanked because those hours come before the first real day.
            if (position == 0) {
                dayRulerPastBg.setBackgroundColor(Color.argb(51, 0, 0, 0));
                for (int i = 0; i < weatherTempParDay.length - 1; i++) {
                    weatherTempParDay[i].setText("-" + "\u2103");
                    weatherIconParDay[i].setImageDrawable(null);
                }
                // warning count 4
                for (int i = 0; i < 4; i++)
                    weatherWarningParDay[i].setDrawable(0);
                // With a one-item list get(1) throws, and createWeatherLabel's catch ends the
                // bind.
                if (mDayLongList.get(1) == null)
                    return;
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(mDayLongList.get(1));
                long seconds = cal.getTimeInMillis() / 1000;

                // The last slot and box 4 sit at this day's right edge, so they take the next
                // day's midnight row, with a night icon.
                weatherTempParDay[weatherTempParDay.length - 1].setText(getWeatherTemp(mWeatherMap.get(seconds)));
                setTempStrColor(weatherTempParDay[weatherTempParDay.length - 1], mWeatherMap.get(seconds));
                weatherIconParDay[weatherTempParDay.length - 1].setImageResource(getWeatherIconResId(mWeatherMap.get(seconds), true));
                setWeatherWarningImg(mWeatherMap.get(seconds), weatherWarningParDay[4]);
            } else if (position == mDayLongList.size() - 1) {
                dayRulerPastBg.setBackgroundColor(Color.argb(0, 0, 0, 0));
                for (int i = 0; i < weatherTempParDay.length; i++) {
                    weatherTempParDay[i].setText("-" + "\u2103");
                    weatherIconParDay[i].setImageDrawable(null);
                }
                for (int i = 0; i < 5; i++)
                    weatherWarningParDay[i].setDrawable(0);

                // Index size - 2 is the real day just before this placeholder. The lookups below
                // add fixed offsets to its start key: 21 hours for box 0 and 86400 seconds for
                // slot 0.
                if (mDayLongList.get(mDayLongList.size() - 2) == null)
                    return;
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(mDayLongList.get(mDayLongList.size() - 2));
                long seconds = cal.getTimeInMillis() / 1000;
                // 前の日の21時のwarningiconを載せる
                if (mWeatherMap.get(seconds + 3600 * 21) != null)
                    setWeatherWarningImg(mWeatherMap.get(seconds + 3600 * 21), weatherWarningParDay[0]);

                // 翌日00時のアイコンを指定する
                HashMap<String, String> weatherdata = mWeatherMap.get(seconds + 86400);
                // Slot 0 shows the midnight row at the placeholder's left edge; if that row is
                // missing, the slot stays blank.
                if (weatherdata != null) {
                    weatherTempParDay[0].setText(getWeatherTemp(weatherdata));
                    setTempStrColor(weatherTempParDay[0], weatherdata);
                    weatherIconParDay[0].setImageResource(getWeatherIconResId(weatherdata, true));
                }
            }
            // The early returns above skip this step, so in those cases the shade keeps its
            // previous size.
            dayRulerPastBg.setLayoutParams(layoutParams);
        }
    }
}
