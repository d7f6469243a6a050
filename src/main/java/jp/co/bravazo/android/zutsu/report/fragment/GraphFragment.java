/*
 * Shows one month's headache report: pain and drug counts, vertical and horizontal bar charts for
 * each, and pie charts for pressure and weather. onCreateView inflates the layout, wires the
 * previous/next month buttons and calls getReportData, which fetches the month on a background
 * thread. That thread parses the pain and drug sections into mPainMap and mDrugMap, replaces the
 * pressure and weather maps, then posts to the main-thread Handler to set the header and run
 * showPage. showPage builds the charts in a fixed order that setCounter and setDataList depend on,
 * then hides month buttons that cannot move. Unless the stored billing code is "1", a purchase
 * prompt stays over the report; showContents removes it and reloads.
 */
package jp.co.bravazo.android.zutsu.report.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.adprovider.AppsflyerManager;
import jp.co.bravazo.android.zutsu.report.fragment.model.barchart.BarChartModel;
import jp.co.bravazo.android.zutsu.report.fragment.model.barchart.Horizontal.HorizontalBarChartModel;
import jp.co.bravazo.android.zutsu.report.fragment.model.pie.PieChartModel;
import jp.co.bravazo.android.zutsu.ui.activity.WebViewActivity;
import jp.co.bravazo.android.zutsu.ui.fragment.ExtensionFragment;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.Define;
import jp.co.bravazo.android.zutsu.util.Utility;
import jp.co.bravazo.android.zutsu.util.connect.Other;

/**
 * レポートグラフ表示画面.
 */
public class GraphFragment extends ExtensionFragment {

	private static final float AXIS_FONT_SIZE = 10.0f;

	/**
	 * 設定した項目数.
	 */
	int setCounter = 0;

	/**
	 * 円グラフの値.
	 */
	float[] pieValues;

	/**
	 * Filled by createIconImg with the first entry dropped, then handed to the horizontal bar
	 * chart model for both categories.
	 */
	List<String> imagesForPain; // 痛みのアイコン画像
	List<String> imagesForDrugs; // クスリのアイコン画像

	/**
	 * グラフのBarDataSetを保持.
	 */
	List<BarDataSet> setDataList;

	/**
	 * view.
	 */
	private View view;


	/**
	 * 対象月.
	 */
	Calendar mTargetMonth = Calendar.getInstance();
	/**
	 * 痛みMap.
	 */
	HashMap<String, String> mPainMap = new HashMap<>();

	/**
	 * クスリMap.
	 */
	HashMap<String, String> mDrugMap = new HashMap<>();

	/**
	 * 気圧Map.
	 */
	LinkedHashMap<String, String> mPressureMap = new LinkedHashMap<>();

	/**
	 * 天気Map.
	 */
	LinkedHashMap<String, String> mWeatherMap = new LinkedHashMap<>();

	/**
	 * ハンドラ.
	 */
	Handler mHandler = null;

	/**
	 * パターン.
	 */
	private final String PAIN = "pain";
	/**
	 * These strings are the keys read from the server response, the category passed to the chart
	 * models and the labels in the switch statements; final fields with literal initializers count
	 * as constants, so the switches compile.
	 */
	private final String DRUG = "drug";
	private final String WEATHER = "weather";
	private final String PRESSURE = "pressure";

	/**
	 * これのインスタンス.
	 */
	private GraphFragment mFragment = null;

	/**
	 * Loaded in onCreateView and null before it; labels and axes use light, titles and chart
	 * headers use regular.
	 */
	private Typeface light;
	private Typeface regular;

	/**
	 * コンストラクタ.
	 */
	public GraphFragment() {
	}

	/**
	 * フラグメントを生成.
	 */
	public GraphFragment newInstance() {
		// Builds a separate fragment instead of returning this one; the empty Bundle only makes
		// getArguments non-null on it.
		GraphFragment fragment = new GraphFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 異なる月のレコードに変更可能かどうかの判定.
	 *
	 * @param target 月設定用カレンダー
	 * @param move   prev または next
	 * @return true:変更可能
	 */
	private boolean isMoveOtherMonth(Calendar target, String move) {

		// Works on a copy so the caller's calendar is never changed.
		Calendar cal = (Calendar) target.clone();
		Calendar now = Calendar.getInstance();
		switch (move) {
			case "next":
				// Compares full instants, not just months. mTargetMonth keeps the time of day from
				// onCreateView, so from the current month the candidate is one month ahead of now
				// and is refused; from the previous month the candidate equals the creation
				// instant, which is earlier than now, so it is allowed.
				if (cal.compareTo(now) >= 0) {
					return false;
				}
				return true;
			case "prev":
				// Calendar months are zero-based, so 4 is May; a candidate in April 2016 or
				// earlier is refused.
				now.set(2016, 4, 1, 0, 0, 0);
				if (cal.compareTo(now) <= 0) {
					return false;
				}
				return true;
			default:
		}
		return false;
	}

	/**
	 * フラグメント生成時に呼び出され、画面を構築してレポートデータを取得する.
	 *
	 * @param i         インフレータ.
	 * @param container コンテナ
	 * @param b         b
	 * @return ビュービュー
	 */
	@Override public View onCreateView(final LayoutInflater i, final ViewGroup container, final Bundle b) {
		// The list and counter start together at empty and zero because setUpBarChart and
		// setUpHorizontalBarChart read back setDataList.get(setCounter).
		setDataList = new ArrayList<BarDataSet>();
		setCounter = 0;
		createIconImg();

		// fragmentのレイアウトを指定
		view = i.inflate(R.layout.fragment_report, null);

		regular = MainApplication.getFont("font/mplus-1c-regular.ttf");
		light = MainApplication.getFont("font/mplus-1c-light.ttf");

		// A no-argument Handler binds to the calling thread's Looper, here the main thread, so
		// results posted from the fetch thread run on the UI thread.
		mHandler = new Handler();

		view.findViewById(R.id.report_date_prev_month).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Moves a copy so mTargetMonth is untouched when the move is refused.
				Calendar cal = (Calendar) mTargetMonth.clone();
				cal.add(Calendar.MONTH, -1);
				// 前月に移動可能かどうかの判定
				if (!isMoveOtherMonth((Calendar) cal.clone(), "prev")) {
					return;
				}
				mTargetMonth = (Calendar) cal.clone();
				// Cleared before refetching because showPage appends four new data sets each time;
				// leftovers would desync the list from the counter.
				setCounter = 0;
				setDataList.clear();
				showLoadingDialog();
				getReportData();
				return;
			}
		});

		view.findViewById(R.id.report_date_next_month).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Calendar cal = (Calendar) mTargetMonth.clone();
				cal.add(Calendar.MONTH, 1);
				// 次月に移動可能かどうかの判定
				if (!isMoveOtherMonth((Calendar) cal.clone(), "next")) {
					return;
				}
				// Same reset and reload as the previous-month handler, one month forward.
				mTargetMonth = (Calendar) cal.clone();
				setCounter = 0;
				setDataList.clear();
				showLoadingDialog();
				getReportData();
				return;
			}
		});

		// 現在月取得
		mTargetMonth = (Calendar) Calendar.getInstance().clone();
		// A billing_code of "1" means purchased; a missing value defaults to "0" and is treated as
		// not purchased.
		SharedPreferences preferences = getContext().getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE);

		ScrollView layout_main = (ScrollView) view.findViewById(R.id.no_billing_layout);
		// Makes the prompt layout consume taps itself.
		layout_main.setClickable(true);

		// Paid users get a loading dialog and the prompt is hidden and emptied; otherwise data
		// still loads behind the prompt without a dialog, and the prompt's fonts and listeners are
		// set.
		if (preferences.getString("billing_code", "0").equals("1")) {
			showLoadingDialog();
			layout_main.setVisibility(View.GONE);
			layout_main.removeAllViews();

			getReportData();
		} else {
			getReportData();
			createNoBillingLayout();
		}
		return view;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the click listeners can report this fragment's class name to WebViewActivity.
		mFragment = this;

	}

	/**
	 * 各種アイコン画像をListに格納する.
	 */
	private void createIconImg() {
		// Copied into a LinkedList because the fixed-size list from Arrays.asList would throw
		// UnsupportedOperationException on remove(0).
		imagesForPain = new LinkedList<String>(Arrays.asList(Define.commentLargeIconResIdList));
		imagesForPain.remove(0); // 最初のアイコンは消去する

		imagesForDrugs = new LinkedList<String>(Arrays.asList(Define.drugLargeIconResIdList));
		imagesForDrugs.remove(0); // 最初のアイコンは消去する
	}

	/**
	 * 痛み回数・クスリ回数を取得して各セットする.
	 *
	 * @param category パターン
	 */
	private void setUpCnt(String category) {
		// グラフ項目
		HashMap<String, String> creactionMap = new HashMap<String, String>();
		RelativeLayout rl;
		// Any category other than PAIN or DRUG returns before any view is looked up.
		switch (category) {
			case PAIN:
				rl = (RelativeLayout) view.findViewById(R.id.hurtCounter);
				creactionMap = mPainMap;
				setUpTitleText(rl, "痛み回数");
				break;

			case DRUG:
				rl = (RelativeLayout) view.findViewById(R.id.drugUsageText);
				creactionMap = mDrugMap;
				setUpTitleText(rl, "クスリ回数");
				break;
			default:
				return;
		}
		// Shows the total that parseData copied from the response.
		setUpLabelText(rl, creactionMap.get("total"));
	}

	/**
	 * ラベルのTextViewに値をセットする.
	 * @param rl 対象View
	 * @param labelValue 設定値
	 */
	private void setUpLabelText(RelativeLayout rl, String labelValue) {
		DebugLogger.d("label = ", labelValue);
		TextView labelText = (TextView)rl.findViewById(R.id.detailForText);
		labelText.setTypeface(light);
		labelText.setText(labelValue);
	}

	/**
	 * タイトルのTextViewに値をセットする.
	 *
	 * @param s  タイトル文字列
	 * @param rl 対象View
	 */
	private void setUpTitleText(RelativeLayout rl, String s) {

		DebugLogger.d("title = ", s);
		TextView titleText = (TextView)rl.findViewById(R.id.headerTitle);
		titleText.setTypeface(regular);
		titleText.setText(s);
	}

	/**
	 * 痛み・クスリ棒グラフをセットする.
	 *
	 * @param str 設定文字列
	 * @param values 設定値
	 */
	private void setUpBarChart(String str, HashMap<String, String> values) {
		BarChartModel barChartModel = new BarChartModel();
		BarChart barChartView = barChartModel.createBarChartView(this, str, regular);
		BarDataSet barDataSet = barChartModel.setBarCharData(barChartView, values);
		// Adds then reads back at setCounter; this returns the new set only while setCounter
		// equals the list size before the add. showBarChart calls in the order pain bar, drug bar,
		// pain horizontal, drug horizontal, giving indices 0 to 3.
		setDataList.add(barDataSet);
		barChartModel.setUpBarChartAxis(barChartView, setDataList.get(setCounter), light);
		setCounter++;
		barChartModel.addBarChart(barChartView);
	}

	/**
	 * 痛み・クスリ横棒グラフをセットする.
	 *
	 * @param str 設定文字列
	 * @param values 設定値
	 */
	private void setUpHorizontalBarChart(String str, HashMap<String, String> values) {
		HorizontalBarChartModel horizontalBarChartModel = new HorizontalBarChartModel();
		HorizontalBarChart horizontalBarChartView = horizontalBarChartModel.createHorizontalBarChartView(this, str, regular, imagesForPain, imagesForDrugs);
		BarDataSet barDataSet = horizontalBarChartModel.setHorizontalBarCharData(horizontalBarChartView, values);
		setDataList.add(barDataSet);
		// Relies on the same counter and list pairing as setUpBarChart, so these calls must follow
		// the two vertical charts.
		horizontalBarChartModel.setUpHorizonalBarChartAxisAndLegend(getActivity(), horizontalBarChartView, setDataList.get(setCounter));
		setCounter++;
		horizontalBarChartModel.addHolizontaiBarChart(horizontalBarChartView);
	}

	/**
	 * 気圧・天気チャートをセットする.
	 *
	 * @param str 設定文字列
	 * @param values 設定値
	 */
	private void setUpPieChart(String str, HashMap<String, String> values) {
		PieChartModel pieChartModel = new PieChartModel();
		// The pie model gets the whole map for the category; no filtering is done here.
		pieChartModel.addPieChart(pieChartModel.createPieChartView(this, str, regular, values, light, light));
	}

	/**
	 * HashMapの値を条件に応じて絞り込み.
	 *
	 * @param pattern パターン
	 * @param value   設定値
	 */
	private void parseData(String pattern, String value) {
		DebugLogger.d("start");

		HashMap<String, String> retData = new HashMap<String, String>();
		// value is the JSON text of one section of the response; by_level and by_hour inside it
		// are nested JSON objects.
		retData = Utility.jsonString2HashMap(value);

		HashMap<String, String> setMap = new HashMap<String, String>();
		switch (pattern) {
			case PAIN:
				setMap = mPainMap;
				break;

			case DRUG:
				setMap = mDrugMap;
				break;

			default:
				return;
		}

		// The existing map is cleared and refilled, so mPainMap and mDrugMap keep their identity
		// while the pressure and weather maps are replaced.
		setMap.clear();

		// total
		setMap.put("total", retData.get("total"));

		// by_level
		HashMap<String, String> dataMap = Utility.jsonString2HashMap(retData.get("by_level"));
		// Level "1" is skipped for both categories. For by_level {"1":"3","2":"4","3":"1"} the map
		// gets by_level_2=4, by_level_3=1 and by_level_range=5; no by_level_1 is stored. A
		// non-numeric count throws NumberFormatException, which ends the fetch in getReportData's
		// catch.
		int levelRange = 0;
		for (Map.Entry<String, String> entry : dataMap.entrySet()) {

			String key = entry.getKey();
			String vl = entry.getValue();
			switch (pattern) {
				case DRUG:
					// 薬の場合はlevel1を除外
					if (key.equals("1")) {
						continue;
					}
					break;

				case PAIN:
					// 痛みの場合はlevel1を除外
					if (key.equals("1")) {
						continue;
					}
					break;

				default:
					break;

			}

			// 薬・痛みのいずれの場合もlevel1を除く総和を取る
			levelRange += Integer.parseInt(vl);

			// grpah置換用map
			setMap.put("by_level_" + key, vl);
		}

		// 総和を挿入
		setMap.put("by_level_range", Integer.toString(levelRange));

		// by_hour
		dataMap = Utility.jsonString2HashMap(retData.get("by_hour"));
		// Unlike levels, every hour key is kept. For by_hour {"0":"2","6":"5"} the map gets
		// by_hour_0=2, by_hour_6=5 and by_hour_range=7.
		int hourRange = 0;
		for (Map.Entry<String, String> entry : dataMap.entrySet()) {

			DebugLogger.d("key = ", entry.getKey());
			DebugLogger.d("value = ", entry.getValue());
			String key = entry.getKey();
			String hour = entry.getValue();

			setMap.put("by_hour_" + key, hour);

			hourRange += Integer.parseInt(hour);
		}
		// 痛み・クスリの「時間帯別」の総和を取得
		setMap.put("by_hour_range", Integer.toString(hourRange));

		DebugLogger.d("end");
	}

	/**
	 * ページを表示する.
	 */
	public void showPage() {

		// 痛み回数テキスト設定
		setUpCnt(PAIN);

		// クスリ回数テキスト設定
		setUpCnt(DRUG);

		// 痛み・クスリの棒グラフの設定
		showBarChart();

		// 気圧の円グラフの設定
		setUpPieChart(PRESSURE, mPressureMap);

		// 天気の円グラフの設定
		setUpPieChart(WEATHER, mWeatherMap);

		// Closed only after all charts are built so the dialog covers the rebuild.
		closeLoadingDialog();

		// 移動できない月のボタンを非表示にする
		Calendar cal = (Calendar) mTargetMonth.clone();
		// Uses the same checks as the click handlers, so a hidden button matches a click that
		// would be refused.
		cal.add(Calendar.MONTH, -1);
		if (!isMoveOtherMonth((Calendar) cal.clone(), "prev")) {
			view.findViewById(R.id.report_date_prev_month).setVisibility(View.INVISIBLE);
		} else {
			view.findViewById(R.id.report_date_prev_month).setVisibility(View.VISIBLE);
		}

		cal = (Calendar) mTargetMonth.clone();
		cal.add(Calendar.MONTH, 1);
		if (!isMoveOtherMonth((Calendar) cal.clone(), "next")) {
			view.findViewById(R.id.report_date_next_month).setVisibility(View.INVISIBLE);
		} else {
			view.findViewById(R.id.report_date_next_month).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 痛み・クスリの棒グラフと横型棒グラフを設定する.
	 */
	private void showBarChart() {
		// 痛み棒グラフ
		setUpBarChart(PAIN, mPainMap);

		// クスリ棒グラフ
		setUpBarChart(DRUG, mDrugMap);

		// 痛み横型棒グラフ
		setUpHorizontalBarChart(PAIN, mPainMap);

		// クスリ横型グラフ
		setUpHorizontalBarChart(DRUG, mDrugMap);

	}

	/**
	 * グラフ表示データ取得(サーバリクエスト).
	 */
	public void getReportData() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// The month is sent as epoch seconds of mTargetMonth's full instant, time of
					// day included; 1,700,000,000,123 ms becomes "1700000000".
					long l = mTargetMonth.getTimeInMillis() / 1000;
					String monthsec = Long.toString(l);
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("month", monthsec);
					String reportData = Other.accessRecord(12, hashMap);

					// 例外ではないので表示を試行
					final LinkedHashMap<String, String> reportDataMap = new LinkedHashMap<String, String>(Utility.jsonString2HashMap(reportData));

					// Both sections are parsed on this thread before anything is posted, so
					// showPage finds the maps already filled.
					parseData(PAIN, reportDataMap.get(PAIN));

					parseData(DRUG, reportDataMap.get(DRUG));

					// Pressure and weather are replaced with new LinkedHashMap instances rather
					// than refilled.
					mPressureMap = new LinkedHashMap<String, String>(Utility.jsonString2HashMap(reportDataMap.get(PRESSURE)));

					mWeatherMap = new LinkedHashMap<String, String>(Utility.jsonString2HashMap(reportDataMap.get(WEATHER)));

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The response can arrive after the fragment leaves its activity;
							// drawing is skipped then.
							if (!isDetached() && getActivity() != null) {
								// 月表示
								setHeaderMonthText();
								showPage();
							}
						}
					});
				} catch (Exception e) {
					DebugLogger.ex(e, "レポート取得でエラー");
					// Any failure in the request or parsing, including NumberFormatException from
					// parseData, is logged and only the dialog is closed; no charts are drawn.
					closeLoadingDialog();
				}
			}
		}).start();
	}

	/**
	 * 月表示を作成する.
	 */
	private void setHeaderMonthText() {

		// MONTH is zero-based, so index 2 is shown as 3月.
		String dispMonth = mTargetMonth.get(Calendar.YEAR) + "年" + (mTargetMonth.get(Calendar.MONTH) + 1) + "月";
		((TextView) view.findViewById(R.id.report_date_str_month)).setText(dispMonth);
		((TextView) view.findViewById(R.id.report_date_str_month)).setTextColor(Color.argb(200, 0, 0, 0));
		((TextView) view.findViewById(R.id.report_date_str_month))
				.setTypeface(MainApplication.getFont("font/mplus-1c-medium.ttf"));

	}

	/**
	 * 購入フラグが1の場合に表示.
	 */
	public void showContents() {
		// Posting lets this be called from any thread; it repeats the paid branch of onCreateView
		// and needs onCreateView to have run so mHandler and view exist.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					ScrollView layout_main = (ScrollView) view.findViewById(R.id.no_billing_layout);
					layout_main.setVisibility(View.GONE);
					layout_main.removeAllViews();
					showLoadingDialog();
					getReportData();

				} catch (Exception e) {
					DebugLogger.ex(e, "購入ページ表示でエラー");
					closeLoadingDialog();
				}
			}
		});
	}

	/**
	 * pieValues is never assigned here, so Arrays.toString prints "null" for it; fonts and
	 * mFragment are not included.
	 */
	@Override public String toString() {
		return "GraphFragment{" +
				"setCounter=" + setCounter +
				", pieValues=" + Arrays.toString(pieValues) +
				", imagesForPain=" + imagesForPain +
				", imagesForDrugs=" + imagesForDrugs +
				", setDataList=" + setDataList +
				", view=" + view +
				", mTargetMonth=" + mTargetMonth +
				", mPainMap=" + mPainMap +
				", mDrugMap=" + mDrugMap +
				", mPressureMap=" + mPressureMap +
				", mWeatherMap=" + mWeatherMap +
				", mHandler=" + mHandler +
				", PAIN='" + PAIN + '\'' +
				", DRUG='" + DRUG + '\'' +
				", WEATHER='" + WEATHER + '\'' +
				", PRESSURE='" + PRESSURE + '\'' +
				'}';
	}

	/**
	 * 課金が完了していない場合のレイアウト.
	 */
	private void createNoBillingLayout() {
		((TextView) view.findViewById(R.id.tv_no_billing_header1))
				.setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
		((TextView) view.findViewById(R.id.tv_no_billing_header2))
				.setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
		((TextView) view.findViewById(R.id.tv_no_billing_detail_title))
				.setTypeface(MainApplication.getFont("font/mplus-1c-medium.ttf"));
		((TextView) view.findViewById(R.id.tv_no_billing_detail_body))
				.setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
		((TextView) view.findViewById(R.id.tv_no_billing_premium_service_submit))
				.setTypeface(MainApplication.getFont("font/mplus-1c-medium.ttf"));
		((TextView) view.findViewById(R.id.tv_no_billing_premium_service_tos))
				.setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));

		// 利用規約
		((View) view.findViewById(R.id.tv_no_billing_premium_service_tos)).setOnClickListener(new View.OnClickListener() {

			// Opens WebViewActivity on page code 8 for the terms of service.
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), WebViewActivity.class);
				// 利用規約画面へ
				intent.putExtra("args_page_code", 8);
				intent.putExtra("args_page_source", 8);
				intent.putExtra("classname", mFragment.getClass().getName());
				getActivity().startActivity(intent);
			}
		});

		// 購入画面へ
		((View) view.findViewById(R.id.premium_service_submit_parent)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records a tap event, asks AppsflyerManager to show the landing page, then opens
				// WebViewActivity on page code 9. It is started through the activity with request
				// code 2000, so the result goes to the activity's onActivityResult, not to this
				// fragment.
				trackEvent("premium_dialog_pay", "tap", "", 1);
				AppsflyerManager.INSTANCE.showLP(requireContext(), "note_report");
				Intent intent = new Intent(getContext(), WebViewActivity.class);
				intent.putExtra("args_page_code", 9);
				intent.putExtra("args_page_source", "report");
				intent.putExtra("classname", mFragment.getClass().getName());
				intent.putExtra("from", "note_report");
				getActivity().startActivityForResult(intent, 2000);
			}
		});
	}

}
