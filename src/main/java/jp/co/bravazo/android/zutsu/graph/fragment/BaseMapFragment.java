/*
 * Base fragment for the map screens shown inside a WeatherMapFragment parent, which holds the day
 * list, the category selector, a cache of inflated views and the child back stack that this class
 * drives. onCreateView reuses a cached root view per subclass, onActivityCreated builds the cel
 * drawer and gesture detector and draws the first cel set, and touches on the root view are then
 * fed to the gesture detector. Horizontal flings slide to the previous or next day and vertical
 * flings change the category, each first reported to the parent as an OnFlingEventListener; unpaid
 * detail maps show the billing dialog instead. Animation-end callbacks redraw the cels from the
 * selector's current day and forecast, and the detail-map transition chains two animation stages
 * before it reveals the detail map.
 */
package jp.co.bravazo.android.zutsu.graph.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.fragment.DialogFragment;
import jp.co.bravazo.android.zutsu.ui.fragment.ExtensionFragment;
import jp.co.bravazo.android.zutsu.ui.fragment.WeatherMapFragment;
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility;
import jp.co.bravazo.android.zutsu.graph.utility.ViewUtility;
import jp.co.bravazo.android.zutsu.graph.view.AnimationParameterBean;
import jp.co.bravazo.android.zutsu.graph.view.ColorBean;
import jp.co.bravazo.android.zutsu.graph.view.area.AreaName;
import jp.co.bravazo.android.zutsu.graph.view.cel.BaseCelDrawer;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.PrefectireTranslateAnimation;
import jp.co.bravazo.android.zutsu.graph.view.prefecture.PrefectureOpenCloseAnimation;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.Utility;

/**
 * 地方図を表示するベースフラグメント <br>
 * <br>
 *
 */
public abstract class BaseMapFragment extends ExtensionFragment implements GestureDetector.OnGestureListener,
        View.OnTouchListener, PrefectireTranslateAnimation.OnHideAnimationEndListener,
        PrefectureOpenCloseAnimation.OnCloseAnimationEndListener, DialogFragment.OnDialogFragmentListener {

    public static final String BUNDLE_KEY_IS_NATIONAL_TO_DETAIL = "BUNDLE_KEY_IS_NATIONAL_TO_DETAIL";

    /** 詳細地図に切り替える際のアニメーションを実行するかのフラグ KEY */
    public static final String BUNDLE_KEY_IS_START_DETAIL_ANIMATION = "BUNDLE_KEY_IS_START_DETAIL_ANIMATION";

    /** 上下左右INTERFACE */
    public static interface OnFlingEventListener {
        /**
         * Called from onFling when the finger moved more than 100 px down and neither horizontal
         * test matched; the fragment then starts the cel change animation itself.
         */
        public void onUpToDownFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        /**
         * Called for an upward move of more than 100 px, after the same checks as a downward
         * fling; the fragment also restarts the cel change animation.
         */
        public void onDownToUpFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        /**
         * Called when the finger moved more than 150 px to the right, just before the previous-day
         * slide starts; the slide's end callback reads the selector's checked day, so a day change
         * made here is what gets drawn.
         */
        public void onLeftToRightFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        /**
         * Called for a leftward move of more than 150 px, just before the next-day slide, with the
         * same reliance on the selector's checked day.
         */
        public void onRightToLeftFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    /**
     * Minimum X distance in pixels between the down and up events for a horizontal fling, compared
     * strictly: a 150 px move is not enough, 151 is.
     */
    protected static final int THRESHOLD_DISTANCE_LEFT_RIGHT = 150;
    /**
     * Minimum vertical distance, tested only after both horizontal tests fail, so a diagonal move
     * of 200 px each way counts as horizontal.
     */
    protected static final int THRESHOLD_DISTANCE_UP_DOWN = 100;

    /** 国内地図か詳細地図か */
    public abstract boolean isDetailMap();

    /** フラグメントViewの初期化処理 */
    protected abstract void initializeFragmentView(View fragementView);

    /** CELとヒットViewを非表示にする */
    protected abstract void hideCelAndHitView();

    /** CelDrawerを生成して返す */
    protected abstract BaseCelDrawer createCelDrawer();

    /** layoutIdを返す */
    protected abstract int getLayoutId();

    /** Root CEL コンテナーのViewリソースID */
    protected abstract int getRootCelContainerId();

    public abstract BaseMapFragment newInstance();

    /** CEL のドロー */
    protected BaseCelDrawer celDrawer;

    /** ジェスチャー */
    protected GestureDetector ges;

    /**
     * Set true only when onCreateView reuses a cached view that was already initialized; nothing
     * in this class sets it back to false.
     */
    protected boolean isInitialize = false;

    /**
     * Only a successful update while attached and visible has any effect, and then only on a
     * detail map, where it hides the lock mark in the category selector; non-detail maps ignore
     * it.
     */
    public void onUpdateWeatherResult(boolean isSuccess) {
        if (isDetached() || getActivity() == null) {
            return;
        }

        if (!isVisible()) {
            return;
        }

        if (!isSuccess) {
            return;
        }

        if (isDetailMap()) {
            hideLockMark();
            return;
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        DebugLogger.d("start");

        if (!(getParentFragment() instanceof WeatherMapFragment)) {
            new IllegalArgumentException("WeatherMapFragment以外にAttachされています。"
                    + "このフラグメントはWeatherMapFragment以外では使用できません。");
        }

        DebugLogger.d("end");
    }

    /**
     * Looks up a root view the parent cached under the key, returning null when there is no parent
     * or nothing was stored.
     */
    private View getFragmentView(String key) {

        WeatherMapFragment parent = getWeatherMapFragment();

        if (parent != null) {
            return parent.getFragmentView(key);
        } else {
            return null;
        }

    }

    /**
     * Stores the view in the parent's cache; without a parent the view is simply not cached and
     * will be inflated again next time.
     */
    private void cacheFragmentView(String key, View view) {

        WeatherMapFragment parent = getWeatherMapFragment();

        if (parent != null) {
            parent.putFragmentView(key, view);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DebugLogger.d("start");

        // The cache key is the runtime subclass's simple name, so every instance of the same map
        // subclass shares one root view across fragment recreations.
        String quickKey = getClass().getSimpleName();

        View view = getFragmentView(quickKey);

        if (view == null) { // 作成されていなかったら作成する
            DebugLogger.d("Viewを生成します");
            // A fresh view is tagged Boolean false so that the check below initializes it; the tag
            // must stay a Boolean because it is unboxed there.
            view = inflater.inflate(getLayoutId(), null, false);
            view.setTag(false); // 未初期化
        }

        // A cached view already tagged true skips initializeFragmentView and only records
        // isInitialize, so subclass setup runs once per cached view rather than once per fragment.
        if ((Boolean) view.getTag() == false) {

            DebugLogger.d("Viewを初期化します");

            // タッチ位置の色判定のため描画キャッシュを有効にする
            view.setDrawingCacheEnabled(true);

            DebugLogger.d("start initializeFragmentView");
            initializeFragmentView(view);
            DebugLogger.d("end initializeFragmentView");

            view.setTag(true); // 初期化

            // Caching happens only after initialization, so views cached from here always carry
            // the tag true.
            cacheFragmentView(quickKey, view); // キャッシュに保存

        } else {

            isInitialize = true;

        }

        // Detail maps take focus in touch mode so that back key events reach the key listener,
        // which pops the parent's child back stack.
        if (isDetailMap()) {

            view.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return onKeyEvent(v, keyCode, event);
                }
            });

            view.setFocusableInTouchMode(true);
            view.requestFocus();

        }

        DebugLogger.d("end");
        return view;

    }

    /**
     * キーイベント処理 <br>
     *
     * @param v
     * @param keyCode
     * @param event
     */
    private boolean onKeyEvent(View v, int keyCode, KeyEvent event) {
        DebugLogger.d("start");
        DebugLogger.d("View = ", v, " keyCode = ", keyCode, " event = ", event);

        // Any back event whose action is not up pops one entry from the parent's child back stack
        // and is consumed; the up event and every other key return false so normal handling
        // continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DebugLogger.d("バックキーが押されました");

            if (event.getAction() != MotionEvent.ACTION_UP) {
                DebugLogger.d("バックキーDOWN");
                DebugLogger.d("start popBackStack");
                DebugLogger.i("getBackStackEntryCount() = ", getParentFragment().getChildFragmentManager()
                        .getBackStackEntryCount());
                getParentFragment().getChildFragmentManager().popBackStack();
                return true;

            } else {
                DebugLogger.d("バックキーUP");
            }
        }
        DebugLogger.d("end");
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DebugLogger.d("start");
        DebugLogger.d("isInitialize = ", isInitialize);

        // The drawer and detector are created once per fragment instance, and a view recreated for
        // the same instance keeps them; onTouch needs ges to be set before any touch arrives.
        if (celDrawer == null) {
            celDrawer = createCelDrawer();

            ges = new GestureDetector(getContext(), this);
        }

        // ジェスチャー判定のためタッチイベントを受け取る
        getView().setOnTouchListener(this);

        boolean isDetailMap = isDetailMap();
        // The charge status comes from ExtensionFragment and decides whether a detail map may show
        // the selector's current choice.
        boolean checkCharged = super.checkCharged();

        String day;
        int category;

        // The parent must already hold its category selector at this point, because it is
        // dereferenced without a null check.
        CategorySelectFragment categorySelectFragment = getWeatherMapFragment().getCategorySelectFragment();

        // 詳細地図は特例
        if (isDetailMap && !checkCharged) {
            // An unpaid detail map forces the selector to day group 10, which getSelectDayString
            // treats as today, and to forecast radio 2, then draws today's cel with category 2
            // whatever was selected before.
            categorySelectFragment.setDayGroup(10, false);
            categorySelectFragment.setForecastRadioId(2, false);
            day = getTodayString();
            category = 2;

        } else {
            // Paid users and non-detail maps draw whatever the selector currently has checked, and
            // the lock mark is hidden.
            day = getSelectDayString();
            category = getForecastCategory();
            categorySelectFragment.hideLockMark();
        }

        DebugLogger.d(": isVisible = ", isVisible());
        DebugLogger.d(": isHidden = ", isHidden());

        // 初回表示
        celDrawer.updateCelView(day, category, false);

        // Subclass hook, called after the first cel draw.
        afterOnActivityCreated(savedInstanceState);

        DebugLogger.d("end");
    }

    /**
     * Empty by default; override it to run extra setup once the first cel set is drawn.
     */
    protected void afterOnActivityCreated(Bundle savedInstanceState) {
    }

    /**
     * The parent's days list is indexed 0 for today, 1 for tomorrow and 2 for the day after, so it
     * needs at least three entries before getDayAfterTomorrow is used.
     */
    protected String getTodayString() {
        return getWeatherMapFragment().getDays().get(0);
    }

    protected String getTomorrowString() {
        return getWeatherMapFragment().getDays().get(1);
    }

    protected String getDayAfterTomorrow() {
        return getWeatherMapFragment().getDays().get(2);
    }

    /** 詳細地図アニメーションの状態をフラグに保存 */
    protected void setStartDetailAnimation(boolean isStart) {

        // Without an arguments bundle the flag is dropped, and isStartDetailAnimation later
        // reports false.
        if (getArguments() == null) {
            return;
        }

        getArguments().putBoolean(BUNDLE_KEY_IS_START_DETAIL_ANIMATION, isStart);
    }

    protected boolean isStartDetailAnimation() {

        // Defaults to false when there are no arguments or the key was never written;
        // startDetailMapFragment writes false explicitly.
        Bundle arg = getArguments();
        if (arg != null) {
            return arg.getBoolean(BUNDLE_KEY_IS_START_DETAIL_ANIMATION, false);
        }
        return false;
    }

    /**
     * Casts the parent: a parent of another type throws ClassCastException and no parent gives
     * null, while most callers here dereference the result directly.
     */
    protected WeatherMapFragment getWeatherMapFragment() {
        return (WeatherMapFragment) getParentFragment();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        /** フラグメントが非表示 */
        if (isVisible() == false) {
            // Touches are consumed while the fragment is hidden, so nothing behind the map reacts.
            return true;
        }

        // An up event is swallowed unless ViewUtility.isToucheUpEvent allows it, before the
        // gesture detector ever sees it.
        if (event.getAction() == MotionEvent.ACTION_UP && !ViewUtility.isToucheUpEvent()) {
            return true;
        }

        /** ジェスチャーを優先的に処理 */
        if (getView().getId() == v.getId()) {

            // フリング検知
            if (!ges.onTouchEvent(event)) {
                // フリングが検知されなかった場合の処理

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // 全国図だった場合はなにもしない
                    if (this instanceof NationalMapFragment) {

                    } else {
                        // 詳細図だった場合はタッチ位置の色で海の部分を判定して
                        // 海の場合は戻す
                        // 陸の場合はなにもしない

                        ColorBean colorBean = AndroidUtility.getTouchPositionColor(event.getX(), event.getY(), v
                                .getDrawingCache());

                        // A null result from the pixel lookup ends handling with the touch
                        // consumed and no navigation.
                        if (colorBean == null) {
                            DebugLogger.w("colorBean is null");
                            return true;
                        }

                        DebugLogger.i("color bean = ", colorBean);

                        /** 海の色の範囲、または透明部分なら戻す */
                        if (((238 <= colorBean.getBlue() && colorBean.getBlue() <= 250) && (200 <= colorBean.getGreen() && colorBean
                                .getGreen() <= 240))
                                || colorBean.getAlpha() == 0) {
                            // Example: blue 245 with green 220 lies inside both ranges, so the tap
                            // returns to the national map; blue 251 with green 220 does not,
                            // unless that pixel's alpha is 0.
                            backNationalMapFragment();
                        }

                    }

                }

            }

            // The root view always consumes its events, which keeps the gesture detector receiving
            // the full down-to-up sequence; a fling that onFling accepts makes the detector return
            // true on the up event, so the colour check above is skipped.
            return true;

        } else {

            DebugLogger.d("start onToucheView");
            // Touches on other views go to the subclass, and its return value becomes onTouch's
            // result.
            return onTouchView(v, event);

        }

    }

    /**
     * タッチ処理のViewごとの処理をこのメソッドによって実装する <br>
     *
     * @param v
     * @param event
     * @return trueのときonTouchのMotionEventの処理をスキップ
     */
    protected boolean onTouchView(View v, MotionEvent event) {
        // The default returns false, so child views routed here do not consume the event.
        return false;
    }

    /** CEL切り替えアニメーションを開始する */
    public void startChangeCelAnimation() {
        // Passes this fragment, which implements the close-animation listener whose
        // onCloseAnimationEnd switches the category.
        celDrawer.startChangeCelAnimation(this);
    }

    /** 前日へ変更のアニメーションを実行する */
    public void startBeforeDayAnimation() {
        // The container is found through the activity, so getRootCelContainerId must name a view
        // in the activity's current hierarchy.
        ViewGroup celContainer = (ViewGroup) (getActivity().findViewById(getRootCelContainerId()));
        PrefectireTranslateAnimation anim = new PrefectireTranslateAnimation();
        anim.setOnHideAnimationEndListener(this);
        // This fragment is registered as the hide-end listener, so OnHideAnimationEnd redraws the
        // cels for the selector's checked day after the slide.
        anim.startTranslateRightLeft(celContainer);

    }

    /** 翌日へ変更のアニメーションを実行する */
    public void startNextDayAnimation() {
        ViewGroup celContainer = (ViewGroup) (getActivity().findViewById(getRootCelContainerId()));
        PrefectireTranslateAnimation anim = new PrefectireTranslateAnimation();
        anim.setOnHideAnimationEndListener(this);
        // Same as the previous-day slide, but moving in the opposite direction.
        anim.startTranslateLeftRight(celContainer);

    }

    /*
     * (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
     */
    @Override
    public boolean onDown(MotionEvent event) {
        // Returning false here does not stop the detector, because onTouch feeds it every event of
        // the root view regardless.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent,
     * android.view.MotionEvent, float, float)
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        DebugLogger.d("start");

        // Flings do nothing unless the parent implements OnFlingEventListener.
        if (!(getWeatherMapFragment() instanceof OnFlingEventListener)) {
            return false;
        }

        boolean result = false;
        /*
         * 左右のフリングを上下のフリングより先に判定する
         */
        OnFlingEventListener listener = (OnFlingEventListener) getWeatherMapFragment();
        // Distances come from the down and up positions, not from velocity. Example: down at x 100
        // and up at x 300 gives 200 > 150, a left-to-right fling that shows the previous day.
        if (THRESHOLD_DISTANCE_LEFT_RIGHT < e2.getX() - e1.getX()) {
            DebugLogger.d("左から右へ");
            // On an unpaid detail map the billing dialog replaces the day change, yet the fling
            // still counts as handled.
            if (!checkCharged() && isDetailMap()) {
                // 詳細図かつ非有料はダイアログをみせる
                showBillingInduceDialog();
            } else {
                listener.onLeftToRightFling(e1, e2, velocityX, velocityY);
                startBeforeDayAnimation();
            }

            result = true;

        } else if (THRESHOLD_DISTANCE_LEFT_RIGHT < e1.getX() - e2.getX()) {
            DebugLogger.d("右から左へ");
            if (!checkCharged() && isDetailMap()) {
                // 詳細図かつ非有料はダイアログをみせる
                showBillingInduceDialog();
            } else {
                listener.onRightToLeftFling(e1, e2, velocityX, velocityY);
                startNextDayAnimation();
            }
            result = true;

        } else if (THRESHOLD_DISTANCE_UP_DOWN < e2.getY() - e1.getY()) {
            // Reached only when the horizontal move is 150 px or less in both directions; for
            // example dx 120 and dy 130 ends here as a downward fling.
            DebugLogger.d("上から下へ");
            if (!checkCharged() && isDetailMap()) {
                // 詳細図かつ非有料はダイアログをみせる
                showBillingInduceDialog();
            } else {
                listener.onUpToDownFling(e1, e2, velocityX, velocityY);
                // Vertical flings restart the cel change animation directly instead of running a
                // day slide.
                celDrawer.startChangeCelAnimation(this);
            }

            result = true;

        } else if (THRESHOLD_DISTANCE_UP_DOWN < e1.getY() - e2.getY()) {
            DebugLogger.d("下から上へ");
            if (!checkCharged() && isDetailMap()) {
                // 詳細図かつ非有料はダイアログをみせる
                showBillingInduceDialog();
            } else {
                listener.onDownToUpFling(e1, e2, velocityX, velocityY);
                celDrawer.startChangeCelAnimation(this);
            }

            result = true;

        }

        DebugLogger.d("end");
        // True for any move past a threshold and false for shorter moves, which lets onTouch go on
        // to its tap handling.
        return result;
    }

    /** 日付切り替えアニメーションが終了したときに呼ばれる */
    @Override
    public void OnHideAnimationEnd() {

        // Animation callbacks can arrive after the fragment has left the screen, so detached or
        // hidden fragments skip the redraw.
        if (isDetached() || getActivity() == null) {
            return;
        }

        if (!isVisible()) {
            return;
        }

        // ドローイングキャッシュ解放
        getView().destroyDrawingCache();

        // The cache released above is rebuilt on the next getDrawingCache, so colour checks in
        // onTouch see the new cels; day and forecast are read from the selector, which the fling
        // listener may have changed.
        int checkForecast = getWeatherMapFragment().getCategorySelectFragment().getCheckForecastCategory();
        int checkDay = getWeatherMapFragment().getCategorySelectFragment().getCheckDayCategory();

        // Day ids 10, 11 and 12 map to the first three entries of the parent's days; any other id
        // leaves the cels unchanged, unlike getSelectDayString, which falls back to today.
        switch (checkDay) {
            case 10:
                // 今日
                celDrawer.updateCelView(getTodayString(), checkForecast, false);
                break;

            case 11:
                // 明日
                celDrawer.updateCelView(getTomorrowString(), checkForecast, false);
                break;

            case 12:
                // 明後日
                celDrawer.updateCelView(getDayAfterTomorrow(), checkForecast, false);
                break;

        }

    }

    @Override
    public void onCloseAnimationEnd(View v) {
        if (isDetached() || getActivity() == null) {
            return;
        }

        // Only a visible fragment switches to the selector's forecast category after the cel close
        // animation.
        if (isVisible()) {

            // ドローイングキャッシュ解放
            getView().destroyDrawingCache();

            int checkForecast = getWeatherMapFragment().getCategorySelectFragment().getCheckForecastCategory();

            celDrawer.changeCategory(checkForecast);
        }

    }

    protected int getForecastCategory() {
        // Reads the forecast radio currently checked in the category selector.
        return getWeatherMapFragment().getCategorySelectFragment().getCheckForecastCategory();
    }

    protected String getSelectDayString() {

        // Uses the same day-id mapping as OnHideAnimationEnd, but an unknown id logs a warning and
        // yields today's string.
        int checkDay = getWeatherMapFragment().getCategorySelectFragment().getCheckDayCategory();

        String day;

        switch (checkDay) {

            case 10:
                // 今日
                day = getTodayString();
                break;

            case 11:
                // 明日
                day = getTomorrowString();
                break;

            case 12:
                // 明後日
                day = getDayAfterTomorrow();
                break;

            default:
                DebugLogger.w("不明な日付カテゴリID :" + String.valueOf(checkDay));
                day = getTodayString();
                break;

        }

        return day;
    }

    /** 未使用 */
    @Override
    public void onLongPress(MotionEvent e) {
    }

    /** 未使用 */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /** 未使用 */
    @Override
    public void onShowPress(MotionEvent e) {
    }

    /** 未使用 */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        DebugLogger.d("start");

        DebugLogger.d("end");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLogger.d("start");

        DebugLogger.d("end");
    }

    /** 課金誘導ダイアログ表示 */
    protected void showBillingInduceDialog() {
        // Delegates to the parent, which shows the dialog.
        getWeatherMapFragment().showBillingInduceDialog();
    }

    /**
     * 詳細地図へFragmentを切り替える
     *
     * @param nextMap
     * @param TAG
     * @param STACK_NAME_DETAIL_MAP_FRAGMENT
     */
    protected void startDetailMapFragment(BaseMapFragment nextMap, String TAG, String STACK_NAME_DETAIL_MAP_FRAGMENT) {

        // このフラグメントはアニメーションなし
        Bundle bundle = new Bundle();
        // A new bundle replaces any arguments already set on nextMap, with the detail animation
        // flag stored as false.
        bundle.putBoolean(BUNDLE_KEY_IS_START_DETAIL_ANIMATION, false);
        nextMap.setArguments(bundle);

        int anim = R.anim.anim_detail_map_fragment_pop;

        FragmentTransaction nextMapTrunsaction = getParentFragment().getChildFragmentManager().beginTransaction();
        // Enter and pop-enter have no animation, while exit and pop-exit both use the pop
        // animation.
        nextMapTrunsaction.setCustomAnimations(0, anim, 0, anim);
        // The entry is pushed under the given stack name, so the back key and
        // backNationalMapFragment can pop it.
        nextMapTrunsaction.addToBackStack(STACK_NAME_DETAIL_MAP_FRAGMENT);

        // The replacement goes into the parent's child container, so this fragment is removed from
        // it when the transaction runs.
        nextMapTrunsaction.replace(R.id.fl_activity_weather_map_fragment_container, nextMap, TAG);

        // commit schedules the transaction; it does not run before this method returns.
        nextMapTrunsaction.commit();
    }

    /** 上位Fragmentに戻す */
    protected void backNationalMapFragment() {
        // Pops every entry down to and including the one named STACK_NAME_NATIONAL_MAP_FRAGMENT,
        // bringing back what was shown before it; if no entry has that name, nothing is popped.
        getParentFragment().getChildFragmentManager().popBackStack(
                "STACK_NAME_NATIONAL_MAP_FRAGMENT", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * アルファ値を動かす
     *
     * @param hitImage
     * @param event
     */
    protected void onTouchHitMotionMove(ImageView hitImage, MotionEvent event) {

        Rect rect = new Rect();

        // The drawing rect is in the image's own coordinates, so the event must be relative to
        // that image for the containment test to hold.
        hitImage.getDrawingRect(rect);

        RectF r = new RectF(rect);

        if (r.contains(event.getX(), event.getY())) {

            // Fully opaque while the point is inside the image and fully transparent outside it.
            hitImage.setAlpha(1.0f);

        } else {

            hitImage.setAlpha(0.0f);

        }

    }

    /**
     * 詳細マップへのアニメーションを実行する <br>
     *
     * @param areaName
     * @param hitImageView
     * @param sharedView
     * @param imgDetailMap
     * @param celContainer
     * @param imgJapanMap
     */
    protected void startDetailMapAnimation(AreaName areaName, ImageView hitImageView, ImageView sharedView,
            ImageView imgDetailMap, ViewGroup celContainer, ImageView imgJapanMap) {

        DebugLogger.d("start");

        // The scale and rotation for the chosen area come from resources through
        // AnimationParameterBean.
        final AnimationParameterBean animBean = new AnimationParameterBean(getResources(), areaName);

        DebugLogger.i("anim param = ", animBean);

        // 非表示
        celContainer.setVisibility(View.GONE);
        // The detail map and cel container stay gone until the last fade ends.
        imgDetailMap.setVisibility(View.GONE);

        // アニメーション対象ImageView(ヒットチェック兼)
        hitImageView.setAlpha(0.0f);

        // アニメーション初期化
        hitImageView.setScaleX(animBean.scaleX);
        // The hit image gets the area's scale and rotation as view properties; the animations
        // below counter them, so the image starts at normal size with no visible rotation.
        hitImageView.setScaleY(animBean.scaleY);
        hitImageView.setRotation(animBean.rote);

        // Positions are captured after the property changes, and the slide offset is shared minus
        // hit: for example sharedX 40 and hitX 100 move the image 60 px left.
        final float hitX = hitImageView.getX();
        final float hitY = hitImageView.getY();
        final float sharedX = sharedView.getX();
        final float sharedY = sharedView.getY();
        final float toAlpha = Utility.getFloat(getResources(), R.integer.alpha_sheard_element);

        DebugLogger.i("getX = ", hitX, " getY = ", hitY);
        DebugLogger.i("sharedX = ", sharedX, " sharedY = ", sharedY);
        DebugLogger.i("toAlpha = ", toAlpha);

        final ImageView hitImage = hitImageView;
        final ImageView japanMap = imgJapanMap;
        final ImageView detailMap = imgDetailMap;
        final ViewGroup container = celContainer;

        // ------------------- 第一アニメーション

        AnimationSet firstSet = createScaleTranslateAnimationSet(animBean, sharedX, hitX, sharedY, hitY);
        // Stage one lasts 210 ms. The animation scale goes from 1/scale to 1, so with a property
        // scaleX of 2 the drawn width grows from 1x to 2x while the image slides to the shared
        // view; the constant -rote rotation cancels the property rotation throughout.
        firstSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // アニメーション対象ImageView(ヒットチェック兼)
                hitImage.setAlpha(1.0f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Stage two starts only when stage one ends: the hit image fades out over 300 ms
                // while it stays at the shared position, and the national and detail maps
                // cross-fade over the same 300 ms.
                AnimationSet secondSet = createHitImageAlphaAnimation(animBean, sharedX, hitX, sharedY, hitY, hitImage);

                AnimationSet japanMapAnim = createJapanMapAlphaAnim();
                final AnimationSet detailMapAnim = createDetailMapAlphaAnim();

                detailMapAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        /** アニメーション終了 */
                        hitImage.setAlpha(0.0f);

                        // 一応スケールも初期化
                        hitImage.setScaleX(1.0f);
                        hitImage.setScaleY(1.0f);

                        // 日本地図を非表示
                        japanMap.setVisibility(View.INVISIBLE);

                        // The end of the detail map fade finishes the transition: the hit image is
                        // reset, the national map turns INVISIBLE so layout keeps its space, and
                        // the detail map and cels appear.
                        detailMap.setVisibility(View.VISIBLE);

                        container.setVisibility(View.VISIBLE);

                        // 課金済みならロックマーク非表示
                        if (BaseMapFragment.super.checkCharged()) {
                            // The lock mark follows ExtensionFragment's charge check, called
                            // through super, so any override in a subclass is bypassed.
                            hideLockMark();
                        } else {
                            showLockMark();
                        }

                    }
                });

                // 実行
                hitImage.startAnimation(secondSet);
                japanMap.startAnimation(japanMapAnim);
                detailMap.startAnimation(detailMapAnim);

            }
        });

        // Only stage one is started here and the rest is chained from its listener, so this method
        // returns before the transition finishes.
        hitImage.startAnimation(firstSet);

        DebugLogger.d("end");
    }

    private AnimationSet createFirstAnimation(AnimationParameterBean animBean, float sharedX, float hitX,
            float sharedY, float hitY, final ImageView hitImage) {
        final float toAlpha = Utility.getFloat(getResources(), R.integer.alpha_sheard_element);

        // 透明
        AlphaAnimation hitAlphaA = new AlphaAnimation(1.0f, toAlpha);
        hitAlphaA.setDuration(200L);
        hitAlphaA.setInterpolator(new DecelerateInterpolator());

        // 拡縮
        ScaleAnimation hitScaleA = new ScaleAnimation(1.0f / animBean.scaleX, 1.0f / animBean.scaleX,
                1.0f / animBean.scaleY, 1.0f / animBean.scaleY, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        hitScaleA.setDuration(200L);
        hitScaleA.setInterpolator(new DecelerateInterpolator());

        // 回転
        RotateAnimation hitRoteA = new RotateAnimation(-animBean.rote, -animBean.rote,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        hitRoteA.setDuration(200L);
        hitRoteA.setInterpolator(new DecelerateInterpolator());

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(hitAlphaA);
        set.addAnimation(hitScaleA);
        set.addAnimation(hitRoteA);

        return set;
    }

    /** ヒットイメージのアルファ値変化 */
    private AnimationSet createHitImageAlphaAnimation(AnimationParameterBean animBean, float sharedX, float hitX,
            float sharedY, float hitY, final ImageView hitImage) {
        // 透明
        AlphaAnimation hitAlphaA = new AlphaAnimation(1.0f, 0.0f);
        hitAlphaA.setDuration(300L);
        hitAlphaA.setInterpolator(new DecelerateInterpolator());

        // 拡縮
        ScaleAnimation hitScaleA = new ScaleAnimation(1.0f / animBean.scaleX, 1.0f / animBean.scaleX,
                1.0f / animBean.scaleY, 1.0f / animBean.scaleY, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        hitScaleA.setDuration(300L);
        hitScaleA.setInterpolator(new DecelerateInterpolator());

        // 回転
        RotateAnimation hitRoteA = new RotateAnimation(-animBean.rote, -animBean.rote,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        hitRoteA.setDuration(300L);
        hitRoteA.setInterpolator(new DecelerateInterpolator());

        // 移動
        TranslateAnimation hitTranA = new TranslateAnimation(sharedX - hitX, sharedX - hitX, sharedY - hitY, sharedY
                - hitY);
        hitTranA.setDuration(300L);
        hitTranA.setInterpolator(new LinearInterpolator());

        // The set holds the fade, the constant rotation and the constant translation, so the image
        // stays at the shared position while fading; fill-after keeps it transparent there until
        // the reset in the detail-map listener.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(hitAlphaA);
        set.addAnimation(hitRoteA);
        set.addAnimation(hitTranA);

        set.setFillEnabled(true);
        set.setFillAfter(true);

        return set;
    }

    /**
     * Builds stage one. Its three parts share 210 ms and a linear interpolator so that scale,
     * slide and rotation stay in step, and fill-after holds the final offset until stage two
     * replaces the animation.
     */
    private AnimationSet createScaleTranslateAnimationSet(AnimationParameterBean animBean, float sharedX, float hitX,
            float sharedY, float hitY) {
        // 拡縮
        ScaleAnimation hitScaleA = new ScaleAnimation(1.0f / animBean.scaleX, 1.0f, 1.0f / animBean.scaleY,
                1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        hitScaleA.setDuration(210L);
        hitScaleA.setInterpolator(new LinearInterpolator());

        // 移動
        TranslateAnimation hitTranA = new TranslateAnimation(0, sharedX - hitX, 0, sharedY - hitY);
        hitTranA.setDuration(210L);
        hitTranA.setInterpolator(new LinearInterpolator());

        // 回転
        RotateAnimation hitRoteA = new RotateAnimation(-animBean.rote, -animBean.rote,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        hitRoteA.setDuration(210L);
        hitRoteA.setInterpolator(new LinearInterpolator());

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(hitScaleA);
        set.addAnimation(hitTranA);
        set.addAnimation(hitRoteA);

        set.setFillEnabled(true);
        set.setFillAfter(true);

        return set;
    }

    /**
     * Detail map fade-in over 300 ms with acceleration, so it stays faint early and becomes solid
     * at the end.
     */
    private AnimationSet createDetailMapAlphaAnim() {
        AlphaAnimation alphaA = new AlphaAnimation(0.0f, 1.0f);
        alphaA.setInterpolator(new AccelerateInterpolator());
        alphaA.setDuration(300L);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaA);
        return set;
    }

    /**
     * Mirror of the detail fade: the national map fades from opaque to transparent over the same
     * 300 ms, so both finish together.
     */
    private AnimationSet createJapanMapAlphaAnim() {
        AlphaAnimation alphaA = new AlphaAnimation(1.0f, 0.0f);
        alphaA.setInterpolator(new AccelerateInterpolator());
        alphaA.setDuration(300L);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaA);
        return set;
    }

    /**
     * Shows the lock mark only when the parent has a category selector; otherwise it logs a
     * warning.
     */
    private void showLockMark() {
        CategorySelectFragment fragment = getWeatherMapFragment().getCategorySelectFragment();

        if (fragment != null) {
            fragment.showLockMark();
        } else {
            DebugLogger.w("CategorySelectFragment is null");
        }

    }

    /**
     * Counterpart of showLockMark, with the same null guard on the selector.
     */
    private void hideLockMark() {
        CategorySelectFragment fragment = getWeatherMapFragment().getCategorySelectFragment();

        if (fragment != null) {
            fragment.hideLockMark();
        } else {
            DebugLogger.w("CategorySelectFragment is null");
        }
    }

}
