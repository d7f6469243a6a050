/*
 * Header fragment that passes the weather data for one moment into a PainsView. Both update
 * methods do nothing when MainApplication holds no entry for that time, and both need onCreateView
 * to have run first.
 */
package jp.co.bravazo.android.zutsu.ui.fragment.header;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.fragment.ExtensionFragment;
import jp.co.bravazo.android.zutsu.views.PainsView;

/**
 * トップのヘッダーで表示するフラグメント
 *
 */
public class PainInfoFragment extends ExtensionFragment {
	/** このクラスのタグ */
	private static final String TAG 						= "PainInfoFragment";

	/** 親 View */
	View mParentView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mParentView = inflater.inflate(R.layout.layout_header_pain_info, null);
		return mParentView;
	}
	
	/**
	 * 痛み情報を更新する
	 */
	public void updatePainInfo(long time) {
		// 天気情報を取得する
		HashMap<String, String> weatherData = MainApplication.getWeatherData().get(time);
		// A missing entry leaves the previous values and the title font unchanged.
		if (weatherData == null) {
			return;
		}

		((TextView)mParentView.findViewById(R.id.tv_header_pain_info_title)).setTypeface(MainApplication.getFont("font/mplus-1c-medium.ttf"));
		((PainsView)mParentView.findViewById(R.id.pv_values)).setPainInfo(weatherData);
	}

	/**
	 * Does the same lookup as updatePainInfo, then starts the view's input animation once the
	 * values are set. It does not set the title font.
	 */
	public void inputComment(long time) {
		// 天気情報を取得する
		HashMap<String, String> weatherData = MainApplication.getWeatherData().get(time);
		if (weatherData == null) {
			return;
		}

		PainsView painsView = ((PainsView)mParentView.findViewById(R.id.pv_values));
		painsView.setPainInfo(weatherData);
		painsView.setInputAnimation();
	}
}
