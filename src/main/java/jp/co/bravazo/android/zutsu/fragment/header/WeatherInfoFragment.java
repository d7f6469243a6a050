package jp.co.bravazo.android.zutsu.fragment.header;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.fragment.ExtensionFragment;
import jp.co.bravazo.android.zutsu.ui.fragment.MainGraphFragment;
import jp.co.bravazo.android.zutsu.util.Define;
import jp.co.bravazo.android.zutsu.util.PlaceData;
import jp.co.bravazo.android.zutsu.util.Utility;

/**
 * トップのヘッダーで表示するフラグメント
 *
 */
public class WeatherInfoFragment extends ExtensionFragment {
	/** このクラスのタグ */
	private static final String TAG 						= "WeatherInfoFragment";

	/** 気温のキー */
	private static final String KEY_TEMP 					= "temperature";
	/** 気圧のキー */
	private static final String KEY_PRESS 					= "pressure";
	/** 気圧差のキー */
	private static final String KEY_DELTA 					= "pressure_diff";
	/** 地点のキー */
	private static final String KEY_PLACE 					= "city_code";

	/** 親 View */
	View mParentView = null;
	/** 親フラグメント */
	MainGraphFragment mParentFragment = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mParentView = inflater.inflate(R.layout.layout_graph_header, null);
		// Null when this fragment is not nested in another; the click listener checks for that.
		mParentFragment = ((MainGraphFragment)getParentFragment());

		mParentView.findViewById(R.id.tv_graph_header_time).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mParentFragment != null)
					mParentFragment.onClickCenterWeatherInfo();
			}
		});

		// Tablets use 30 for every header field; only phone sizes differ per field.
		float timeTextSize = isTablet() ? 30f : 40f;
		((TextView)mParentView.findViewById(R.id.tv_graph_header_time)).setTextColor(Color.rgb(76, 76, 76));
		((TextView)mParentView.findViewById(R.id.tv_graph_header_time)).setTextSize(timeTextSize);
		((TextView)mParentView.findViewById(R.id.tv_graph_header_time)).setTypeface(MainApplication.getFont("font/mplus-1c-medium.ttf"));

		float yearTextSize = isTablet() ? 30f : 15f;
		((TextView)mParentView.findViewById(R.id.tv_graph_header_year)).setTextColor(Color.rgb(76, 76, 76));
		((TextView)mParentView.findViewById(R.id.tv_graph_header_year)).setTextSize(yearTextSize);
		((TextView)mParentView.findViewById(R.id.tv_graph_header_year)).setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));

		float dayTextSize = isTablet() ? 30f : 22f;
		((TextView)mParentView.findViewById(R.id.tv_graph_header_day_and_month)).setTextColor(Color.rgb(76, 76, 76));
		((TextView)mParentView.findViewById(R.id.tv_graph_header_day_and_month)).setTextSize(dayTextSize);
		((TextView)mParentView.findViewById(R.id.tv_graph_header_day_and_month)).setTypeface(MainApplication.getFont("font/mplus-1c-medium.ttf"));
		
		float tempTextSize = isTablet() ? 30f : 18f;
		
		((TextView)mParentView.findViewById(R.id.tv_graph_header_press)).setTextSize(tempTextSize);
		((TextView)mParentView.findViewById(R.id.tv_graph_header_press)).setTypeface(MainApplication.getFont("font/mplus-1c-medium.ttf"));

		((TextView)mParentView.findViewById(R.id.tv_graph_header_temp)).setTextSize(tempTextSize);
		((TextView)mParentView.findViewById(R.id.tv_graph_header_temp)).setTypeface(MainApplication.getFont("font/mplus-1c-medium.ttf"));

		((TextView)mParentView.findViewById(R.id.tv_graph_header_delta)).setTextSize(tempTextSize);
		((TextView)mParentView.findViewById(R.id.tv_graph_header_delta)).setTypeface(MainApplication.getFont("font/mplus-1c-medium.ttf"));
		
		return mParentView;
	}
	
	/**
	 * 天気情報を更新する
	 * 
	 * @param time 中央の時刻（秒単位）
	 */
	public void updateWeatherInfo(long time) {
		// 天気情報を取得する
		HashMap<String, String> weatherData = MainApplication.getWeatherData().get(time);
		if (weatherData == null) {
			return;
		}

		// カレンダーを取得する
		Calendar calSet = Calendar.getInstance();
		// The time is in seconds and Calendar needs milliseconds, e.g. 1700000000 becomes
		// 1700000000000. Fields below are read in the device's default time zone.
		calSet.setTimeInMillis(time * 1000);

		// 時刻を表示する
        SpannableStringBuilder builder1 = new SpannableStringBuilder();
        // Each piece records its start, is appended, then gets a span over just that piece, e.g.
        // hour 7 gives "07" in the large span and "時" in the small span.
        int start = builder1.length();
        builder1.append(Utility.createFormat(calSet.get(Calendar.HOUR_OF_DAY), "%02d"));
        builder1.setSpan(Define.largeTextSpan, start, builder1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = builder1.length();
        builder1.append("時");
        builder1.setSpan(Define.smallTextSpan, start, builder1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView)mParentView.findViewById(R.id.tv_graph_header_time)).setText(builder1);

		// 年を表示する
        SpannableStringBuilder builder2 = new SpannableStringBuilder();
        start = builder2.length();
        builder2.append(Integer.toString(calSet.get(Calendar.YEAR)));
        builder2.setSpan(Define.smallTextSpan, start, builder2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView)mParentView.findViewById(R.id.tv_graph_header_year)).setText(builder2);

		// 月日曜日を表示する
        SpannableStringBuilder builder3 = new SpannableStringBuilder();
        start = builder3.length();
        // Calendar.MONTH counts from 0, so 1 is added: MONTH 2 with day 5 shows "3/5", followed by
        // the weekday in the smallest span.
        builder3.append(Integer.toString(calSet.get(Calendar.MONTH) + 1))
        		.append("/").append(Integer.toString(calSet.get(Calendar.DAY_OF_MONTH)));
        builder3.setSpan(Define.mediumTextSpan, start, builder3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = builder3.length();
        builder3.append(Utility.getWeek(calSet));
        builder3.setSpan(Define.smallestTextSpan, start, builder3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView)mParentView.findViewById(R.id.tv_graph_header_day_and_month)).setText(builder3);
		
		// 時刻の画像を表示する
		ImageView unitImage = (ImageView)mParentView.findViewById(R.id.iv_graph_header_unit);
		// Six-hour bands: 3-8, 9-14, 15-20, and 21-2. The last band wraps past midnight, so it
		// uses OR. Every hour 0-23 matches exactly one branch.
		if (3 <= calSet.get(Calendar.HOUR_OF_DAY) && calSet.get(Calendar.HOUR_OF_DAY) <= 8) {
			unitImage.setImageResource(R.drawable.info_items03_09);
		} else if (9 <= calSet.get(Calendar.HOUR_OF_DAY) && calSet.get(Calendar.HOUR_OF_DAY) <= 14) {
			unitImage.setImageResource(R.drawable.info_items09_15);
		} else if (15 <= calSet.get(Calendar.HOUR_OF_DAY) && calSet.get(Calendar.HOUR_OF_DAY) <= 20) {
			unitImage.setImageResource(R.drawable.info_items15_21);
		} else if (21 <= calSet.get(Calendar.HOUR_OF_DAY) || calSet.get(Calendar.HOUR_OF_DAY) <= 2) {
			unitImage.setImageResource(R.drawable.info_items21_03);
		}
		
		//地域名を設定する
		if (weatherData.get(KEY_PLACE).equals("04423")) {
			mParentFragment.setHeaderTitle("黒川郡富谷町");
		} else if (weatherData.get(KEY_PLACE).equals("40305")) {
			mParentFragment.setHeaderTitle("筑紫郡那珂川町");
		} else {
			mParentFragment.setHeaderTitle(PlaceData.getCityName(weatherData.get(KEY_PLACE)));
		}
		
		// 各情報を表示する
		setHeaderWeather(weatherData, KEY_TEMP);
		setHeaderWeather(weatherData, KEY_PRESS);
		setHeaderWeather(weatherData, KEY_DELTA);
	}
	
	/**
	 * ヘッダーに表示する情報を設定する
	 * 
	 * @param weatherData 取得した情報
	 * @param type 情報の種類
	 */
	private void setHeaderWeather(HashMap<String, String> weatherData, String type) {
		TextView tempText = null;
		
		switch (type) {
		case KEY_TEMP:
			tempText = (TextView)mParentView.findViewById(R.id.tv_graph_header_temp);
			break;

		case KEY_PRESS:
			tempText = (TextView)mParentView.findViewById(R.id.tv_graph_header_press);
			break;

		case KEY_DELTA:
			tempText = (TextView)mParentView.findViewById(R.id.tv_graph_header_delta);
			break;

		default:
			break;
		}
		
		// An unknown type returns without touching any view.
		if (tempText == null) {
			return;
		}

        SpannableStringBuilder builder4 = new SpannableStringBuilder();

		// データの存在チェック
		String setInfo = null;
		// A missing or non-numeric value is shown as "-".
		if (isVoidData(weatherData, type)) {
			setInfo = "-";
		} else {
			// データの整形
			if (type.equals(KEY_DELTA)) {
				setInfo = Utility.createFormat(Float.parseFloat(weatherData.get(type)), "%.1f");
				// The sign test is on the formatted text. Text with a minus sign is left as is,
				// and everything else, including zero, gets a leading "+".
				if (setInfo.contains("-")) {
					// do nothing
				} else {
					setInfo = "+" + Utility.createFormat(Float.parseFloat(weatherData.get(type)), "%.1f");
				}
			} else if (type.equals(KEY_TEMP)) {
				// Temperature is rounded to a whole number with Math.round, which rounds halves
				// up: 21.5 gives 22 and -0.5 gives 0.
				setInfo = Integer.toString(Math.round(Float.parseFloat(weatherData.get(type))));

			} else {
				setInfo = Utility.createFormat(Float.parseFloat(weatherData.get(type)), "%.1f");
			}
		}

		// 表示の色とテキストサイズを変更する
        int start = builder4.length();
        builder4.append(setInfo);
		if (type.equals(KEY_DELTA)) {
			// The "-" placeholder for a missing difference also contains a minus sign, so it takes
			// the minus span and color.
			if (setInfo.contains("-")) {
				// マイナスのデータ
		        builder4.setSpan(Define.deltaMinusTextSpan, start, builder4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        tempText.setTextColor(Color.rgb(255, 78, 0));

			} else {
				// プラスのデータ
		        builder4.setSpan(Define.deltaPlusTextSpan, start, builder4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        tempText.setTextColor(Color.rgb(0, 66, 255));
			}
			
		} else {
			builder4.setSpan(Define.smallestTextSpan, start, builder4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tempText.setTextColor(Color.rgb(76, 76, 76));
		}
		tempText.setText(setInfo);
	}

	/**
	 * データが正常か否かを判定する
	 * 
	 * @param weatherData データ郡
	 * @param key 判定するエレメントのキー値
	 * 
	 * @return データが正常な否か
	 */
	private boolean isVoidData(HashMap<String, String> weatherData, String key) {

		// Any exception counts as void, including the NullPointerException that parseFloat throws
		// on a missing key. "NaN" parses, so it counts as valid.
		try {
			Float.parseFloat(weatherData.get(key));
			return false;

		} catch (Exception e) {
			return true;
		}
	}
}
