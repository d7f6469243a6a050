/*
 * Keeps a day selector (today, tomorrow, day after tomorrow) and a forecast selector (pressure,
 * weather, temperature, wind, humidity) in step with the parent WeatherMapFragment. Both radio
 * groups are seeded from the parent's default category codes once the activity is created. A user
 * tap then passes through isEnableChangeCategory: if allowed, a parent that implements
 * OnCategoryChangeListener receives the old and new codes; if refused, the group is put back and
 * the billing dialog is shown. Swipes, and the set methods with isShowCategory false, change the
 * selection with the listener detached, so no permission check or notification runs for them.
 * currentDaysRadioId and currentForecastRadioId hold the last accepted choice that a refused tap
 * returns to, and the switch tables translate day codes 10 to 12 and forecast codes 1 to 5 to and
 * from radio ids, with -1 for an unknown id.
 */
package jp.co.bravazo.android.zutsu.graph.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.graph.fragment.ui.DayRadioGroup;
import jp.co.bravazo.android.zutsu.graph.fragment.ui.ForecastRadioGroup;
import jp.co.bravazo.android.zutsu.ui.fragment.WeatherMapFragment;
import jp.co.bravazo.android.zutsu.util.FirebaseManager;

/**
 * カテゴリ選択フラグメント
 * このフラグメントはWeatherMapFragmentに埋め込まれる前提で作成されています。
 * 使用できるのはWeatherMapFragmentの上だけです。
 *
 */
public class CategorySelectFragment extends Fragment implements DayRadioGroup.OnCheckedChangeListener, ForecastRadioGroup.OnCheckedChangeListener {
    /** FRAGMENT TAG */
    public static final String FRAGMENT_TAG = "FRAGMENT_TAG_CATEGORY_SELECT";

    /** 日付選択ラジオグループ */
    private DayRadioGroup dayRadioGroup;
    /** 予報カテゴリ選択ラジオグループ */
    private ForecastRadioGroup forecastRadioGroup;
    /** 選択されている日付選択のID */
    private int currentDaysRadioId;
    /** 選択されている予報カテゴリ選択のID */
    private int currentForecastRadioId;

    /**
     * Fragmentのカテゴリ変更を通知するインターフェース
     * このインターフェースはWeatherMapFragmentだけが実装してください。
     */
    public interface OnCategoryChangeListener {
        /**
         * 日付カテゴリを変更
         * @param prevDayCategory 変更前の日付カテゴリ
         * @param newDayCategory 変更後の日付カテゴリ
         */
        void OnDayGroupChange(int prevDayCategory, int newDayCategory);

        /**
         * 予報カテゴリを変更
         * @param prevForecastCategory 変更前の予報カテゴリ
         * @param forecastDayCategory 変更後の予報カテゴリ
         */
        void OnForecastGroupChange(int prevForecastCategory, int forecastDayCategory);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");

        // Later methods cast getParentFragment() to WeatherMapFragment without a check, so this
        // fragment is meant to be a child of one.
        Fragment weatherMapFragment = getParentFragment();
        if (weatherMapFragment == null ||!(weatherMapFragment instanceof WeatherMapFragment)) {
            new IllegalArgumentException("WeatherMapFragment以外にAttachされています。このフラグメントはWeatherMapFragment以外では使用できません。");
        }

        FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");

        // Inflated with no parent and attachToRoot false; the fragment framework attaches the
        // returned view, and any layout_ attributes on the layout's root are not applied during
        // inflation.
        View view = inflater.inflate(R.layout.fragment_category_select, null, false);

        FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");

        // ラジオグループの初期化
        // 選択されるラジオボタンは親Fragmentのデフォルト値から決まります。
        initForecastRadioGroup();
        // hideLockMark must come after both init calls because it calls into both groups, which
        // stay null until their init methods create them.
        initDayRadioGroup();
        hideLockMark();

        FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
    }

    /**
     * カテゴリを変更できるかどうかの判定
     *
     * @return　true: 変更できる, false: 変更できない
     */
    private boolean isEnableChangeCategory() {
        // プレミアムユーザーの場合は変更できる
        if (MainApplication.Companion.isPremiumUser()) {
            // Premium users may always change. For others the result is the negation of the
            // current map's isDetailMap: a free user on a detail map gets false and the tap is
            // reverted, while a free user on a non-detail map gets true.
            return true;
        }

        // 詳細マップでなければ変更できる
        return !((WeatherMapFragment)getParentFragment()).getMapFragment().isDetailMap();
    }

    /**
     * 日付選択ラジオグループ初期化
     */
    private void initDayRadioGroup() {
        // Maps the parent's day code to a radio id: 10 today, 11 tomorrow, 12 day after tomorrow.
        // Any other code falls to today.
        int dayCategory = getDefaultDayId();
        int radioId;
        switch (dayCategory) {
            case 10:
                // 本日
                radioId = R.id.rdo_fragment_category_select_today;
                break;
            case 11:
                // 明日
                radioId = R.id.rdo_fragment_category_select_tomorrow;
                break;
            case 12:
                // 明後日
                radioId = R.id.rdo_fragment_category_select_day_after_tomorrow;
                break;
            default:
                radioId = R.id.rdo_fragment_category_select_today;
                break;
        }

        // The listener is attached only after check and currentDaysRadioId are set. This keeps the
        // initial selection out of onDayGroupCheckedChanged, so it neither runs the permission
        // check nor notifies the parent.
        dayRadioGroup = new DayRadioGroup(this);
        dayRadioGroup.check(radioId);
        currentDaysRadioId = radioId;
        dayRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * デフォルトの日付カテゴリを取得
     *
     * @return カテゴリ
     */
    private int getDefaultDayId() {
        // Falls back to 10 (today) when the parent is not a WeatherMapFragment, unlike
        // getDefaultForecastId, which casts without checking.
        return getParentFragment() instanceof WeatherMapFragment ?
                ((WeatherMapFragment)getParentFragment()).getDefaultDayId() : 10;
    }

    /**
     * 予報カテゴリ選択ラジオグループの初期化
     */
    private void initForecastRadioGroup() {
        // Code 1 and any unknown code select pressure; for example, 4 selects wind and 7 selects
        // pressure.
        int cel = getDefaultForecastId();
        int radioId;

        switch (cel) {
            case 2:
                radioId = R.id.rdo_fragment_category_select_weather;
                break;
            case 3:
                radioId = R.id.rdo_fragment_category_select_temperature;
                break;
            case 4:
                radioId = R.id.rdo_fragment_category_select_wind;
                break;
            case 5:
                radioId = R.id.rdo_fragment_category_select_humidity;
                break;
            case 1:
            default:
                radioId = R.id.rdo_fragment_category_select_pressure;
                break;
        }

        // As with the day group, the listener comes last so the initial check neither notifies the
        // parent nor triggers the billing dialog.
        forecastRadioGroup = new ForecastRadioGroup(this);
        forecastRadioGroup.check(radioId);
        currentForecastRadioId = radioId;
        forecastRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 予報カテゴリのデフォルトを取得
     *
     * @return 予報カテゴリ
     */
    private int getDefaultForecastId() {
        // The direct cast requires the parent to be a WeatherMapFragment.
        return ((WeatherMapFragment)getParentFragment()).getDefaultForecastId();
    }

    /**
     * 横スワイプ分の日付カテゴリを変更する
     */
    public void backDayGroup() {
        // Detaching the listener stops a swipe from running onDayGroupCheckedChanged. No premium
        // check and no parent notification, but currentDaysRadioId follows the swipe.
        dayRadioGroup.setOnCheckedChangeListener(null);

        // Steps back one day and wraps: tomorrow goes to today, and today goes to the day after
        // tomorrow. An unlisted id leaves the selection unchanged.
        int id = dayRadioGroup.getCheckedRadioButtonId();
        switch (id) {
            case R.id.rdo_fragment_category_select_today:
                dayRadioGroup.check(R.id.rdo_fragment_category_select_day_after_tomorrow);
                break;
            case R.id.rdo_fragment_category_select_tomorrow:
                dayRadioGroup.check(R.id.rdo_fragment_category_select_today);
                break;
            case R.id.rdo_fragment_category_select_day_after_tomorrow:
                dayRadioGroup.check(R.id.rdo_fragment_category_select_tomorrow);
                break;
            default:
                break;
        }
        // Read back from the group after the check, so in the unchanged default case
        // currentDaysRadioId still equals whatever is checked.
        currentDaysRadioId = dayRadioGroup.getCheckedRadioButtonId();
        // Runs after the check, so the analytics label names the newly selected day.
        sendAnalytics("swipe_l");
        dayRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 横スワイプ分の日付カテゴリを変更する
     */
    public void nextDayGroup() {
        // The same silent update as backDayGroup: with the listener detached, no permission check,
        // billing dialog or parent notification runs.
        dayRadioGroup.setOnCheckedChangeListener(null);

        // Steps forward and wraps: today goes to tomorrow, tomorrow to the day after, and the day
        // after back to today.
        int id = dayRadioGroup.getCheckedRadioButtonId();
        switch (id) {
            case R.id.rdo_fragment_category_select_today:
                dayRadioGroup.check(R.id.rdo_fragment_category_select_tomorrow);
                break;
            case R.id.rdo_fragment_category_select_tomorrow:
                dayRadioGroup.check(R.id.rdo_fragment_category_select_day_after_tomorrow);
                break;
            case R.id.rdo_fragment_category_select_day_after_tomorrow:
                dayRadioGroup.check(R.id.rdo_fragment_category_select_today);
                break;
            default:
                break;
        }
        // Keeps the stored id equal to the swiped selection, so a later refused tap reverts to
        // this day.
        currentDaysRadioId = dayRadioGroup.getCheckedRadioButtonId();
        sendAnalytics("swipe_d");
        dayRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 縦スワイプ分の予報カテゴリを変更する
     */
    public void nextForecastGroup() {
        // As with day swipes, the listener is detached, so no check or notification runs, and
        // currentForecastRadioId follows the swipe.
        forecastRadioGroup.setOnCheckedChangeListener(null);

        // Cycles forward pressure → weather → temperature → wind → humidity → pressure; an
        // unlisted id changes nothing.
        int id = forecastRadioGroup.getCheckedRadioButtonId();
        switch (id) {
            case R.id.rdo_fragment_category_select_pressure:
                forecastRadioGroup.check(R.id.rdo_fragment_category_select_weather);
                break;
            case R.id.rdo_fragment_category_select_weather:
                forecastRadioGroup.check(R.id.rdo_fragment_category_select_temperature);
                break;
            case R.id.rdo_fragment_category_select_temperature:
                forecastRadioGroup.check(R.id.rdo_fragment_category_select_wind);
                break;
            case R.id.rdo_fragment_category_select_wind:
                forecastRadioGroup.check(R.id.rdo_fragment_category_select_humidity);
                break;
            case R.id.rdo_fragment_category_select_humidity:
                forecastRadioGroup.check(R.id.rdo_fragment_category_select_pressure);
                break;
            default:
                break;
        }
        // Records the swiped forecast as the one a refused tap would return to.
        currentForecastRadioId = forecastRadioGroup.getCheckedRadioButtonId();
        sendAnalytics("swipe_d");
        forecastRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 縦スワイプ分の予報カテゴリを変更する
     */
    public void backForecastGroup() {
        forecastRadioGroup.setOnCheckedChangeListener(null);

        // Cycles backward: pressure goes to humidity, and each other category goes to the one
        // before it in the forward order.
        int id = forecastRadioGroup.getCheckedRadioButtonId();
        switch (id) {
            case R.id.rdo_fragment_category_select_pressure:
                forecastRadioGroup.check(R.id.rdo_fragment_category_select_humidity);
                break;
            case R.id.rdo_fragment_category_select_weather:
                forecastRadioGroup.check(R.id.rdo_fragment_category_select_pressure);
                break;
            case R.id.rdo_fragment_category_select_temperature:
                forecastRadioGroup.check(R.id.rdo_fragment_category_select_weather);
                break;
            case R.id.rdo_fragment_category_select_wind:
                forecastRadioGroup.check(R.id.rdo_fragment_category_select_temperature);
                break;
            case R.id.rdo_fragment_category_select_humidity:
                forecastRadioGroup.check(R.id.rdo_fragment_category_select_wind);
                break;
            default:
                break;
        }
        currentForecastRadioId = forecastRadioGroup.getCheckedRadioButtonId();
        // The label is built after the check, so it names the new forecast category.
        sendAnalytics("swipe_u");
        forecastRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 予報カテゴリを変更
     *
     * @param newForecast 予報カテゴリ
     * @param isShowCategory falseの場合はリスナを外して変更し、選択中のIDも更新する
     */
    public void setForecastRadioId(int newForecast, boolean isShowCategory) {
        // 0 marks a code with no matching button, for example 0, 6 or -1, and the method then
        // returns without touching the group.
        int radioId = 0;
        switch (newForecast) {
            case 1:
                radioId = R.id.rdo_fragment_category_select_pressure;
                break;
            case 2:
                radioId = R.id.rdo_fragment_category_select_weather;
                break;
            case 3:
                radioId = R.id.rdo_fragment_category_select_temperature;
                break;
            case 4:
                radioId = R.id.rdo_fragment_category_select_wind;
                break;
            case 5:
                radioId = R.id.rdo_fragment_category_select_humidity;
                break;
            default:
                break;
        }

        // 該当するラジオボタンがない場合は無視する
        if (radioId == 0) {
            return;
        }

        // onCheckedChangedが呼ばれないよう、リスナを外してから変更する
        if (!isShowCategory) {
            forecastRadioGroup.setOnCheckedChangeListener(null);
            forecastRadioGroup.check(radioId);
            currentForecastRadioId = radioId;
            forecastRadioGroup.setOnCheckedChangeListener(this);
        } else {
            // With the listener attached, this check goes through onForecastGroupCheckedChanged.
            // That handler can refuse and revert the change, or notify a listening parent and
            // record the new id.
            forecastRadioGroup.check(radioId);
        }
    }

    /**
     * 日付カテゴリを変更
     *
     * @param newDay 日付カテゴリ
     * @param isShowCategory falseの場合はリスナを外して変更し、選択中のIDも更新する
     */
    public void setDayGroup(int newDay, boolean isShowCategory) {
        // Same table as initDayRadioGroup, but an unknown code selects nothing instead of
        // defaulting to today.
        int dayRadioId = 0;
        switch (newDay) {
            case 10:
                dayRadioId = R.id.rdo_fragment_category_select_today;
                break;
            case 11:
                dayRadioId = R.id.rdo_fragment_category_select_tomorrow;
                break;
            case 12:
                dayRadioId = R.id.rdo_fragment_category_select_day_after_tomorrow;
                break;
            default:
                break;
        }

        // 該当するラジオボタンがない場合は無視する
        if (dayRadioId == 0) {
            return;
        }

        // onCheckedChangedが呼ばれないよう、リスナを外してから変更する
        if (!isShowCategory) {
            dayRadioGroup.setOnCheckedChangeListener(null);
            dayRadioGroup.check(dayRadioId);
            currentDaysRadioId = dayRadioId;
            dayRadioGroup.setOnCheckedChangeListener(this);
        } else {
            // Routed through onDayGroupCheckedChanged, so a non-premium user on a detail map gets
            // the billing dialog and the previous day is re-checked.
            dayRadioGroup.check(dayRadioId);
        }
    }

    /**
     * 現在選択されている予報カテゴリを取得
     *
     * @return 予報カテゴリ、該当なしの場合は-1
     */
    public int getCheckForecastCategory() {
        // Reads the group's current checked id; for example, the wind button gives 4. If no listed
        // button is checked, the result is -1.
        switch (forecastRadioGroup.getCheckedRadioButtonId()) {
            case R.id.rdo_fragment_category_select_weather:
                return 2;
            case R.id.rdo_fragment_category_select_temperature:
                return 3;
            case R.id.rdo_fragment_category_select_pressure:
                return 1;
            case R.id.rdo_fragment_category_select_wind:
                return 4;
            case R.id.rdo_fragment_category_select_humidity:
                return 5;
            default:
                break;
        }
        return -1;
    }

    /**
     * 現在選択されている日付カテゴリを取得
     *
     * @return 日付カテゴリ、該当なしの場合は-1
     */
    public int getCheckDayCategory() {
        // Inverse of the day table: for example, the tomorrow button gives 11, and any other id
        // gives -1.
        switch (dayRadioGroup.getCheckedRadioButtonId()) {
            case R.id.rdo_fragment_category_select_today:
                return 10;
            case R.id.rdo_fragment_category_select_tomorrow:
                return 11;
            case R.id.rdo_fragment_category_select_day_after_tomorrow:
                return 12;
            default:
                break;
        }
        return -1;
    }

    @Override
    public void onDayGroupCheckedChanged(DayRadioGroup group, int checkedId) {

        // Runs for each checked change while the listener is attached, which covers user taps and
        // setDayGroup with isShowCategory true. Example: stored id on tomorrow and a tap on today.
        // If allowed, a listening parent gets OnDayGroupChange(11, 10) and the stored id becomes
        // today; if refused, tomorrow is checked again. If the parent does not implement
        // OnCategoryChangeListener, the stored id is not updated.
        if (!isEnableChangeCategory()) {
            // カテゴリの変更ができない場合

            // リスナーを除去して、選択をもとに戻す（リスナーがあると除去しないと再度このロジックが発動されてしまう）
            int radioId = currentDaysRadioId;
            group.setOnCheckedChangeListener(null);
            group.check(radioId);

            // カテゴリが選択できないことを通知
            ((WeatherMapFragment)getParentFragment()).showBillingInduceDialog();

            group.setOnCheckedChangeListener(this);
        } else {
            // カテゴリの変更ができる場合

            // カテゴリが変更されたと通知
            if (getParentFragment() instanceof OnCategoryChangeListener) {
                ((OnCategoryChangeListener)getParentFragment()).OnDayGroupChange(getCheckDayCategory(currentDaysRadioId), getCheckDayCategory(checkedId));
                // このタイミングでRadioのIDを退避する。
                currentDaysRadioId = checkedId;
            }
        }
        // Runs in both branches. A refusal only happens for a non-premium user on a detail map,
        // though, and sendAnalytics returns early on a detail map, so only accepted taps produce
        // an event.
        sendAnalytics("tap");
    }

    @Override
    public void onForecastGroupCheckedChanged(ForecastRadioGroup group, int checkedId) {
        // Example: stored id on pressure and a tap on wind. If allowed, the parent gets
        // OnForecastGroupChange(1, 4) and wind is stored; if refused, pressure is checked again
        // with the listener detached, so this handler does not run a second time.
        if (!isEnableChangeCategory()) {
            // カテゴリの変更ができない場合

            // リスナーを除去して、選択をもとに戻す（リスナーがあると除去しないと再度このロジックが発動されてしまう）
            int radioId = currentForecastRadioId;
            group.setOnCheckedChangeListener(null);
            group.check(radioId);

            // カテゴリが選択できないことを通知
            ((WeatherMapFragment)getParentFragment()).showBillingInduceDialog();

            group.setOnCheckedChangeListener(this);
        } else {
            // カテゴリの変更ができる場合

            // カテゴリが変更されたと通知
            if (getParentFragment() instanceof OnCategoryChangeListener) {
                ((OnCategoryChangeListener)getParentFragment()).OnForecastGroupChange(getCheckForecastCategory(currentForecastRadioId), getCheckForecastCategory(checkedId));
                // このタイミングでRadioのIDを退避する。
                currentForecastRadioId = checkedId;
            }
        }
        // As in the day handler, the early return on detail maps means refused taps send no event.
        sendAnalytics("tap");
    }

    /**
     * ラジオグループのロックマークを表示する
     */
    public void showLockMark() {
        // Needs both groups to exist, which they do only after onActivityCreated.
        dayRadioGroup.showLockMark();
        forecastRadioGroup.showLockMark();
    }

    /**
     * ラジオグループのロックマークを非表示にする
     */
    public void hideLockMark() {
        // Called at the end of onActivityCreated, so both groups start without the lock mark.
        dayRadioGroup.hideLockMark();
        forecastRadioGroup.hideLockMark();
    }

    /**
     * No event is sent while the parent's current map is a detail map.
     */
    private void sendAnalytics(String action) {
        if (((WeatherMapFragment)getParentFragment()).getMapFragment().isDetailMap()) {
            return;
        }

        // calc label for firebase event
        String label = "";
        // Label is day, underscore, forecast: for example, tomorrow with wind gives
        // "tomorrow_wind". If a group has no listed button checked, its part is empty, for example
        // "_wind".
        switch (dayRadioGroup.getCheckedRadioButtonId()) {
            case R.id.rdo_fragment_category_select_today:
                label += "today";
                break;
            case R.id.rdo_fragment_category_select_tomorrow:
                label += "tomorrow";
                break;
            case R.id.rdo_fragment_category_select_day_after_tomorrow:
                label += "after_tomorrow";
                break;
        }
        label += "_";
        switch (forecastRadioGroup.getCheckedRadioButtonId()) {
            case R.id.rdo_fragment_category_select_weather:
                label += "weather";
                break;
            case R.id.rdo_fragment_category_select_temperature:
                label += "temperature";
                break;
            case R.id.rdo_fragment_category_select_pressure:
                label += "pressure";
                break;
            case R.id.rdo_fragment_category_select_wind:
                label += "wind";
                break;
            case R.id.rdo_fragment_category_select_humidity:
                label += "humidity";
                break;
            default:
                break;
        }

        // インスタンスを取得します
        FirebaseManager firebaseManager = FirebaseManager.getInstance();

        // 発火するイベント
        firebaseManager.trackEvent(label, action, "", 1);
    }

    /**
     * 引数のRadioGroup IDから、日付カテゴリの定数に変換する
     * @param radioGroupId ラジオボタンのID
     * @return 日付カテゴリ、該当なしの場合は-1
     */
    private int getCheckDayCategory(int radioGroupId) {
        // Used by the listeners with the stored id before it is updated. The previous code comes
        // from currentDaysRadioId, because by then the group already shows the new selection.
        switch (radioGroupId) {
            case R.id.rdo_fragment_category_select_today:
                return 10;
            case R.id.rdo_fragment_category_select_tomorrow:
                return 11;
            case R.id.rdo_fragment_category_select_day_after_tomorrow:
                return 12;
        }
        return -1;
    }

    /**
     * 引数のRadioGroup IDから、予報カテゴリの定数に変換する
     * @param radioGroupId ラジオボタンのID
     * @return 予報カテゴリ、該当なしの場合は-1
     */
    private int getCheckForecastCategory(int radioGroupId) {
        // Same role for forecasts: the stored id gives the previous code and checkedId the new
        // one; for example, the humidity id gives 5.
        switch (radioGroupId) {
            case R.id.rdo_fragment_category_select_pressure:
                return 1;
            case R.id.rdo_fragment_category_select_weather:
                return 2;
            case R.id.rdo_fragment_category_select_temperature:
                return 3;
            case R.id.rdo_fragment_category_select_wind:
                return 4;
            case R.id.rdo_fragment_category_select_humidity:
                return 5;
        }
        return -1;
    }

}
