/*
 * Shows the weather map screen. When its view is created, it sets the toolbar. When its activity
 * is created, it clears any child fragments, adds a category-select child and starts a weather
 * fetch tagged as initialization. The fetch result comes back through OnGetWeatherTaskFinish, and
 * its receptionId sends it either to the initial handler, which stores the result and three day
 * strings and shows the national map, or to the update handler, which stores the result and
 * notifies whichever map child is visible. Category changes and flings from child fragments become
 * map animations or category steps, and a failed fetch shows an error dialog whose button leads to
 * a tappable reload image. Child maps read the stored result through the getters, and onDestroy
 * frees its image info.
 */
package jp.co.bravazo.android.zutsu.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.List;

import jp.co.bravazo.android.zutsu.MainActivity;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.graph.fragment.BaseMapFragment;
import jp.co.bravazo.android.zutsu.graph.fragment.CategorySelectFragment;
import jp.co.bravazo.android.zutsu.graph.fragment.CyuugokuDetailMapFragment;
import jp.co.bravazo.android.zutsu.graph.fragment.HokkaiDetailMapFragment;
import jp.co.bravazo.android.zutsu.graph.fragment.KansaiDetailMapFragment;
import jp.co.bravazo.android.zutsu.graph.fragment.KantoDetailMapFragment;
import jp.co.bravazo.android.zutsu.graph.fragment.KyusyuDetailMapFragment;
import jp.co.bravazo.android.zutsu.graph.fragment.NationalMapFragment;
import jp.co.bravazo.android.zutsu.graph.fragment.OkinawaDetailMapFragment;
import jp.co.bravazo.android.zutsu.graph.fragment.TohokuDetailMapFragment;
import jp.co.bravazo.android.zutsu.graph.task.GetWeatherTask;
import jp.co.bravazo.android.zutsu.graph.task.GetWeatherTaskException;
import jp.co.bravazo.android.zutsu.graph.task.GetWeatherTaskResult;
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility;
import jp.co.bravazo.android.zutsu.graph.utility.DateUtility;
import jp.co.bravazo.android.zutsu.graph.utility.StringUtility;
import jp.co.bravazo.android.zutsu.graph.view.MapImageInfo;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.DialogItem;
import jp.co.bravazo.android.zutsu.util.Utility;

/**
 * 天気マップ表示Fragment
 */
public class WeatherMapFragment extends ExtensionFragment implements CategorySelectFragment.OnCategoryChangeListener,
		BaseMapFragment.OnFlingEventListener, GetWeatherTask.OnGetWeatherListener {
	//----------------------------------------
	// 定数達
	//----------------------------------------
	/** 天気情報更新Taskのタスク識別ID */
	private static final int TASK_ID_UPDATE 		= 1001;
	/** 初回の天気情報取得Taskのタスク識別ID */
	private static final int TASK_ID_INITIALIZE 	= 1000;
	/**
	 * Bundle keys that newInstance writes the initial forecast and day selections under;
	 * getDefaultForecastId and getDefaultDayid read them back.
	 */
	private static final String KEY_CATEGORY_FORECAST = "BUNDLE_KEY_FORECAST";
	private static final String KEY_CATEGORY_DAY = "KEY_CATEGORY_DAY";
	/**
	 * Back-stack name given to the national map when it is added after the first successful fetch.
	 */
	private static final String BACK_STAC_TAG_NATINAL_MAP = "BACK_STAC_TAG_NATINAL_MAP";
	
	//----------------------------------------
	// メンバ変数達
	//----------------------------------------
	/** 天気の取得結果情報 */
	public GetWeatherTaskResult weatherResult;
	/** 天気の取得日情報 */
	protected List<String> days;
	/**
	 * Set in onCreateView and given its click listener in onActivityCreated, so onActivityCreated
	 * must run after the view exists.
	 */
	private ImageView shareSubmit = null;
	
	private RelativeLayout mapParentLayout = null;
	/**
	 * Posts the creation of the reload image from the error-dialog click to this handler's thread.
	 */
	private Handler mErrorHandler = new Handler();
	/** DialogやTaskのListenerとして渡す本Fragment */
	private WeatherMapFragment mFragment = null;
	private DialogFragment mDialogFragment = null;
	
	/**
	 * 本Fragmentのインスタンスを生成し、返却.
	 * 
	 * @return 本クラスのインスタンス
	 */
	public static final WeatherMapFragment newInstance(int forecast, int day) {
		WeatherMapFragment fragment = new WeatherMapFragment();
		// The capacity of 2 matches the two ints stored below.
		Bundle args = new Bundle(2);
		args.putInt(KEY_CATEGORY_FORECAST, forecast);
		args.putInt(KEY_CATEGORY_DAY, day);
		fragment.setArguments(args);
		return fragment;
	}


	/**
	 * 画面生成時の処理.
	 * 
	 * <p>レイアウト上のViewの宣言・初期化を行う.
	 * 
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//GA
		trackScreenView("national_map");
		View view = inflater.inflate(R.layout.fragment_weather_map, null);
		/* 本Fragmentの参照を保持 */
		mFragment = this;
		// ActionBar領域初期化
		shareSubmit = (ImageView) view.findViewById(R.id.share_map_submit);
		// The reload image is later added to and removed from this layout.
		this.mapParentLayout = (RelativeLayout) view.findViewById(R.id.weather_map_fragment_parent_layout);
		
		// DateとTitle更新
		String title = "全国マップ";
		// Builds the date label from today's day of month and week text, e.g. the 5th gives "5日("
		// followed by the week text and ")".
		String datetext =Calendar.getInstance().get(Calendar.DAY_OF_MONTH)+"日("+Utility.getWeekText(Calendar.getInstance())+")";
		getListener().updateToolbar(3, title, datetext);
		getActivity().invalidateOptionsMenu();
		
		return view;
	}

	/**
	 * Fragment生成後、各Viewの初期化処理.
	 * 
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Pops and removes any children already in the child manager before adding fresh ones, so
		// each tag looked up later resolves to one new instance.
		removeFragmentTransaction();
		AndroidUtility.startFragment(this, new CategorySelectFragment(),
				R.id.fl_fragment_weather_map_category_select_container, "FRAGMENT_TAG_CATEGORY_SELECT",
				null, false);
		// The fetch reports back asynchronously with TASK_ID_INITIALIZE. Until it does,
		// weatherResult and days stay null and no map child exists.
		new GetWeatherTask(getActivity(), TASK_ID_INITIALIZE, this).execute();

		this.shareSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListener().shareDisplay(2);
			}
		});
	}
	
	/**
	 * 日カテゴリの変更Listenerメソッド.
	 * 
	 * <p>本Fragmentでは表示すべきMap画像の変更が行われる.
	 * 　　 変更のアニメーションの開始を行う.
	 *
	 */
	@Override
	public void OnDayGroupChange(int oldGroup, int newGroup) {
		// Picks the animation direction from the old and new day groups. New group 10 always plays
		// the before-day animation. New group 11 plays before-day when coming from 12 and next-day
		// from anything else. New group 12 always plays next-day. Any other new group plays
		// nothing.
		switch (newGroup) {
		case 10:
			switch (oldGroup) {
			case 11:
				getMapFragment().startBeforeDayAnimation();
				break;
			default:
				getMapFragment().startBeforeDayAnimation();
				break;
			}
			break;
		case 11:
			switch (oldGroup) {
			case 12:
				getMapFragment().startBeforeDayAnimation();
				break;
			default:
				getMapFragment().startNextDayAnimation();
				break;
			}
			break;
		case 12:
			switch (oldGroup) {
			case 10:
				getMapFragment().startNextDayAnimation();
				break;
			default:
				getMapFragment().startNextDayAnimation();
				break;
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * 予報カテゴリの変更Listenerメソッド.
	 * 
	 * <p>本Fragmentでは表示すべきMap画像の変更が行われる.
	 * 　　 変更のアニメーションの開始を行う.
	 *
	 * @see CategorySelectFragment.OnCategoryChangeListener#OnForecastGroupChange(int, int)
	 */
	@Override
	public void OnForecastGroupChange(int oldGroup, int newGroup) {
		/* マップ画像の表示変更アニメーション実行 */
		BaseMapFragment fragment = getMapFragment();
		// getMapFragment returns null when no map child is visible, for example before the first
		// fetch has finished.
		if(fragment != null) {
			fragment.startChangeCelAnimation();
		}
	}

	/**
	 * Horizontal flings step the day selection in the category selector: left-to-right goes back
	 * one day, right-to-left goes forward.
	 */
	@Override
	public void onLeftToRightFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		/* 前日のMapの表示アニメーションを開始 */
		getCategorySelectFragment().backDayGroup();
	}

	@Override
	public void onRightToLeftFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		/* 翌日のMapの表示アニメーションを開始 */
		getCategorySelectFragment().nextDayGroup();
	}

	/**
	 * Vertical flings step the forecast selection: downward goes to the next forecast, upward to
	 * the previous one.
	 */
	@Override
	public void onUpToDownFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		/* 次の予報のMapの表示アニメーションを開始 */
		getCategorySelectFragment().nextForecastGroup();
	}

	@Override
	public void onDownToUpFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		/* 前の予報のMapの表示アニメーションを開始 */
		getCategorySelectFragment().backForecastGroup();
	}

	/**
	 * 天気の取得完了時のListener.
	 * 
	 * <p>天気取得完了後、以降の処理はreceptionIdにより決定.
	 * 　　 処理中に例外が発生していた時には例外ダイアログによる通知を行う.
	 * 
	 */
	@Override
	public void OnGetWeatherTaskFinish(GetWeatherTaskResult result, int receptionId) {
		// Only the two task ids used in this class are handled; a result with any other id is
		// ignored.
		switch (receptionId) {
		case TASK_ID_UPDATE:
			onUpdateWeatherTaskFinish(result);
			break;
		case TASK_ID_INITIALIZE:
			onInitializeWeatherTaskFinish(result);
			break;
		}
	}


	/**
	 * 初回の天気の取得完了時の処理.
	 * 
	 * 取得した天気情報をメンバ変数に設定し、全国マップFragmentの生成を行う.
	 * 
	 * @param result 取得結果
	 * 
	 */
	private void onInitializeWeatherTaskFinish(GetWeatherTaskResult result) {
		/* 例外処理 */
		if(result.isError()) {
			DebugLogger.i("天気情報の取得に失敗");
			// Only the first exception is shown. weatherResult and days keep their earlier values
			// and no map child is started.
			showErrorDialog((GetWeatherTaskException) result.getExceptions().get(0));
			return;
		}
		this.weatherResult = result;
		
		// Keeps three date strings starting from the current time; the national view shows only
		// these three days.
		this.days = DateUtility.getDateStrings(System.currentTimeMillis(), 3);	//全国版では3日分だけ表示する
		/* 全国マップFragmentの生成 */
		AndroidUtility.startFragment(this, new NationalMapFragment(), R.id.fl_activity_weather_map_fragment_container, "FRAGMENT_TAG_NATIONAL_MAP_FRAGMENT", BACK_STAC_TAG_NATINAL_MAP, false);
	}
	/**
	 * Adds a fresh instance of the visible map's class to the back stack under tag "bbbb" and
	 * back-stack name "a". It needs a visible map fragment, since getMapFragment's result is
	 * dereferenced directly.
	 */
	private void startSameFragment(){
		BaseMapFragment fragment = getMapFragment().newInstance();
		AndroidUtility.startFragment(this, fragment, R.id.fl_activity_weather_map_fragment_container, "bbbb", "a", true);	
	}
	
	public void beforeScreenShot(){
		startSameFragment();
		// Runs the add at once so the new map is attached. It then asks to pop that entry, and
		// popBackStack performs the pop later, asynchronously.
		getChildFragmentManager().executePendingTransactions();
		getChildFragmentManager().popBackStack();
	}
	
	/**
	 * 天気情報の更新完了時の処理.
	 * 
	 * 取得した天気情報をメンバ変数に設定し、表示中のMapFragmentへ更新を通知する.
	 * 
	 * @param result 取得結果
	 * 
	 */
	private void onUpdateWeatherTaskFinish(GetWeatherTaskResult result) {
		DebugLogger.d("start");
		boolean error = result.isError();
		if(error) {
			DebugLogger.i("天気情報の取得に失敗");
			showErrorDialog((GetWeatherTaskException) result.getExceptions().get(0));
		} else {
			this.weatherResult = result;
			// If no map is visible, the new result is still stored and read later through the
			// getters.
			BaseMapFragment fragment = getMapFragment();
			if(fragment != null) {
				if (error){	
					//最新のデータが取れていない場合
					fragment.onUpdateWeatherResult(false);
				} else {
					/* Map画像の表示変更アニメーション実行 */
					fragment.onUpdateWeatherResult(true);
				}
			}
			
		}
		DebugLogger.d("end");
	}

	/**
	 * CommonDialogFragmentのクリックイベント処理.
	 * 
	 * @param interface1 DialogInterface
	 * 
	 */
	@Override
	public void onDialogButtonClick(DialogInterface interface1, int which, int tag) {
		DebugLogger.d("dialogInterface = ",interface1," which = ",which," dialogId = ",tag) ;
		// Tag -90 is the mode set by showErrorDialog, and tag 8 does nothing. Any other tag
		// finishes the host activity.
		switch (tag) {
			case 8:
				break;
			case -90:
				/*エラーdialog処理*/
				
				mErrorHandler.post(new Runnable(){
					@Override
					public void run() {
						// The image fills mapParentLayout and is tagged "reload_img" so that its
						// own click handler can find it and take it off the layout.
						ImageView reloadImage = new ImageView(getActivity());
						reloadImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
						reloadImage.setAdjustViewBounds(true);
						reloadImage.setTag("reload_img");
						reloadImage.setImageResource(R.drawable.data_error_img);
						reloadImage.setBackgroundResource(R.drawable.bitmap_network_error_bg);
						reloadImage.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								View imageView = WeatherMapFragment.this.mapParentLayout.findViewWithTag("reload_img");
								if (imageView != null){
									WeatherMapFragment.this.mapParentLayout.removeView(imageView);
								}
								// Retries with the initialization id, so success goes through
								// onInitializeWeatherTaskFinish and starts the national map again.
								// mFragment is this fragment, set in onCreateView.
								new GetWeatherTask(WeatherMapFragment.this.getActivity(), TASK_ID_INITIALIZE, mFragment).execute();
							}
						});
						WeatherMapFragment.this.mapParentLayout.addView(reloadImage);
					}
				});
				break;
			default:
				getActivity().finish();
				break;
		}
	}

	/**
	 * 取得済みの天気情報の取得.
	 * 
	 * @return 取得済みの天気情報
	 * 
	 */
	public GetWeatherTaskResult getWeatherResult() {
		return this.weatherResult;
	}
	
	/**
	 * 取得の天気情報(日付)の取得.
	 * 
	 * @return 天気情報（日付）
	 * 
	 */
	public List<String> getDays(){
		return this.days;
	}

	/**
	 * 予報日カテゴリ選択Fragmentの取得.
	 * 
	 * @return 予報日カテゴリ選択Fragment
	 *
	 */
	public CategorySelectFragment getCategorySelectFragment() {
		// Returns null while no child is attached under this tag. The fling handlers and
		// setCategorySelectFragmentVisibility dereference the result directly.
		return (CategorySelectFragment) getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_CATEGORY_SELECT");
	}
	
	/**
	 * 予報日カテゴリ選択Fragmentの表示状態を設定する.
	 * 
	 * @param visibility 表示状態
	 *
	 */
	public void setCategorySelectFragmentVisibility(int visibility) {
		// Needs the selector to be attached and its view to be created.
		getCategorySelectFragment().getView().setVisibility(visibility);
	}

	/**
	 * 表示Mapの情報の取得.
	 * 
	 * @return マップ情報
	 *
	 */
	public BaseMapFragment getMapFragment() {
		// Checks the national map first, then seven regional detail maps by tag in a fixed order,
		// and returns the first one that exists and is visible. If none matches, it logs a warning
		// and returns null.
		BaseMapFragment fragment;

		fragment = (NationalMapFragment) getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_NATIONAL_MAP_FRAGMENT");
		
		if(fragment != null && fragment.isVisible()) {
			return fragment;
		}
		fragment = (HokkaiDetailMapFragment) getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_HOKKAIDOU_DETAIL_FRAGMENT");
		if(fragment != null && fragment.isVisible()) {
			return fragment;
		}
		fragment = (TohokuDetailMapFragment) getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_TOHOKU_DETAIL_MAP");
		if(fragment != null && fragment.isVisible()) {
			return fragment;
		}
		fragment = (CyuugokuDetailMapFragment) getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_TYUUGOKU_DETAIL_MAP");
		if(fragment != null && fragment.isVisible()) {
			return fragment;
		}
		fragment = (KansaiDetailMapFragment) getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_KANSAI_DETAIL");
		if(fragment != null && fragment.isVisible()) {
			return fragment;
		}
		fragment = (KantoDetailMapFragment) getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_KANTOU_DETAIL_MAP");
		if(fragment != null && fragment.isVisible()) {
			return fragment;
		}
		fragment = (KyusyuDetailMapFragment) getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_KYUUSYUU_DETAIL_MAP");
		if(fragment != null && fragment.isVisible()) {
			return fragment;
		}
		fragment = (OkinawaDetailMapFragment) getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_OKINAWA_DETAIL_MAP");
		if(fragment != null && fragment.isVisible()) {
			return fragment;
		}
		
		DebugLogger.w("return fragment is null");
		return null;
	}

	/**
	 * 予報カテゴリのデフォルト選択項目の取得
	 * 
	 * <p>
	 * IntentBundleに選択項目が存在する場合には指定項目を返し,
	 * ない場合には既定値を返す
	 * 
	 * @return デフォルトの予報項目
	 *
	 */
	public int getDefaultForecastId() {
		// Falls back to 1 when there are no arguments or no key; e.g. newInstance(3, 11) gives 3
		// here.
		return getArguments() != null ? getArguments().getInt(KEY_CATEGORY_FORECAST, 1) : 1;
	}

	/**
	 * 予報日カテゴリのデフォルト選択項目の取得.
	 * 
	 * @return デフォルトの予報日カテゴリ
	 *
	 */
	public int getDefaultDayid() {
		// Falls back to 10 the same way; e.g. newInstance(3, 11) gives 11.
		return getArguments() != null ? getArguments().getInt(KEY_CATEGORY_DAY, 10) : 10;
	}

	/**
	 * 指定キーに対応するFragmentViewの取得.
	 * 
	 * @param viewId キー
	 * @return Viewオブジェクト
	 */
	public View getFragmentView(String viewId) {
		// The view cache belongs to the current result, so this needs a completed fetch; until
		// then weatherResult is null.
		return weatherResult.getFragmentViewMap().get(viewId);
	}

	/**
	 * 指定キーにFragmentViewの登録.
	 * 
	 */
	public void putFragmentView(String viewId, View v) {
		weatherResult.getFragmentViewMap().put(viewId, v);
	}

	/**
	 * イメージ情報の取得.
	 * 
	 */
	public MapImageInfo getMapImageInfo() {
		// Also needs weatherResult to be set by a finished fetch.
		return weatherResult.getImageInfo();
	}

	/**
	 * Viewの破棄処理.
	 * 
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Fragment破棄時の処理.
	 * 
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The result reference is cleared only together with destroying its image info. When the
		// image info is null, the result is kept.
		if(this.weatherResult != null) {
			if(this.weatherResult.getImageInfo() != null) {
				this.weatherResult.getImageInfo().destroy();
				this.weatherResult = null;
			}
		}
	}

	/**
	 * FragmentManagerに登録されているFragmentTransaction情報を除去.
	 * 
	 */
	private void removeFragmentTransaction() {
		DebugLogger.d("start");
		DebugLogger.i("[before remove transaction]");
		DebugLogger.i(StringUtility.fragmentManagerToString(getChildFragmentManager()));
		FragmentManager mgr = getChildFragmentManager();
		// The count is read once and one pop is requested per entry. Pops are asynchronous and run
		// with the removals in the executePendingTransactions call below, which happens only when
		// getFragments is non-null.
		int backStackCount = mgr.getBackStackEntryCount();
		for (int cnt = 0; cnt < backStackCount; cnt++) {
			/* スタックの取り出し */
			mgr.popBackStack();
		}
		if(mgr.getFragments() != null) {
			for (Fragment entry : mgr.getFragments()) {
				/* 登録済みFragmentの除去 */
				if(entry != null) {
					// Each child is removed in its own commit. Null entries in the list are
					// skipped.
					mgr.beginTransaction().remove(entry).commit();
				}
			}
			mgr.executePendingTransactions();
		}
		
		DebugLogger.d("[after remove transaction]");
		DebugLogger.i(StringUtility.fragmentManagerToString(getChildFragmentManager()));
		DebugLogger.d("end");
	}

	/**
	 * 天気の更新処理.
	 * 
	 */
	public void updateWeatherResult() {
		// The result goes to onUpdateWeatherTaskFinish, which keeps the existing children and
		// notifies the visible map.
		new GetWeatherTask(getActivity() , TASK_ID_UPDATE , this).execute();
	}

	/**
	 * 天気の強制更新処理.
	 */
	public void resetWeatherResult() {
		// Repeats the setup from onActivityCreated, apart from the share listener: clears the
		// children, re-adds the selector and refetches as an initialization, so a new national map
		// is started on success.
		removeFragmentTransaction();
		AndroidUtility.startFragment(this, new CategorySelectFragment(), R.id.fl_fragment_weather_map_category_select_container, "FRAGMENT_TAG_CATEGORY_SELECT", null, false);
		new GetWeatherTask(getActivity() , TASK_ID_INITIALIZE , this ).execute();
	}

	/**
	 * 決済誘導ダイアログを表示.
	 * 
	 *
	 */
	public void showBillingInduceDialog() {
		// Only a MainActivity host opens the premium page; any other host is only logged.
		if(getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).setLpContentsType("map_detail");
			((MainActivity) getActivity()).setPremiumIntroFrom(4);
			((MainActivity) getActivity()).openPremiumPage("map");
			return;
		} else {
			DebugLogger.i("[不明なActivity] : ", getActivity());
		}
	}
	
	/**
	 * 天気情報がうまく取得できていない場合に表示
	 */
	public void showErrorDialog(GetWeatherTaskException e) {
		
			// Puts the error code before the message, e.g. code 500 with message "x" gives
			// "[500]:x".
			String message = "["+e.getErrorCode()+"]:"+e.getMessage();
			DialogItem dialogItem = new DialogItem();
	        // Mode -90 is the tag that onDialogButtonClick matches to add the reload image after
	        // the button is pressed.
	        dialogItem.setMode(-90);
	        dialogItem.setPositiveText("はい");
	        dialogItem.setNegativeText(DialogItem.NO_TEXT);
	        dialogItem.setNeutralText(DialogItem.NO_TEXT);
	        dialogItem.setCustomLayoutId(-1);
	        dialogItem.setExtras(message);
	        dialogItem.setAllowStateLoss(false);
	        // Uses the parent's fragment manager, not the child manager, with mFragment as
	        // listener, so it must be called after onCreateView has set mFragment.
	        DialogFragment.newInstance(dialogItem, mFragment).show(getFragmentManager(), null);
	}
}
