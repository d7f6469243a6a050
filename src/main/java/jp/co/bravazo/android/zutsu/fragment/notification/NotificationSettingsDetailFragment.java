/*
 * Shows the settings for one push-notification item, chosen by its list position in
 * Define.mNotificationSettingsList, with two switches: notifications on/off and a time-limit flag.
 * onCreateView reads the saved flags from "zutsu_pref" for id 100 or 101, sets both switches, then
 * sets isPageLoaded. Later toggles go through onCheckedChanged to submitNotificationSetting, which
 * routes on the widget's tag string. Both writers update preferences, show a loading dialog, and
 * call Link.accessRecord on a new thread with mode 31 or 32. The dialog is then closed on the
 * handler's thread.
 */
package jp.co.bravazo.android.zutsu.fragment.notification;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.util.HashMap;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.fragment.ExtensionFragment;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.Define;
import jp.co.bravazo.android.zutsu.util.connect.Link;

/**
 * プッシュ通知詳細設定画面制御構造
 */
public class NotificationSettingsDetailFragment extends ExtensionFragment implements CompoundButton.OnCheckedChangeListener {

	// 親のアクティビティが渡すデータのキー群
	public static final String ARGS_NOTIFICATION_LIST_POS = "args_notification_list_pos";

	/**
	 * Must equal the string checkWidgetTagForString returns for the on/off switch, or its toggles
	 * are ignored.
	 */
	private static final String TAG_FLAG = "flag";

	/**
	 * Must equal the string returned for the time-limit switch.
	 */
	private static final String TAG_LIMIT = "limit";

	/**
	 * 識別ID
	 */
	private int id = 0;

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment. The
	 * worker threads post closeLoadingDialog through it, so the dialog is closed on that thread.
	 */
	private Handler mDetailHandler = new Handler();

	/**
	 * ページの読み込みが完了したかどうか
	 */
	private boolean isPageLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View rtn;

		//####################################
		// プッシュ通知設定用設定一覧をビュー上に挿入
		//####################################
		rtn = inflater.inflate(R.layout.fragment_notification_settings_detail, null);

		// Must be a valid index into Define.mNotificationSettingsList. An out-of-range position
		// throws here.
		int pos = getArguments().getInt(ARGS_NOTIFICATION_LIST_POS);

		id = Define.mNotificationSettingsList[pos].getId();

		SharedPreferences pref = getContext().getSharedPreferences("zutsu_pref", 0);

		String title = Define.mNotificationSettingsList[pos].getTitle();
		boolean notification_onoff = false;
		boolean notification_night_limit = false;

		// Any id other than 100 or 101 leaves both switches off and records no screen view.
		switch(id){
			// 腕輪
			case 100:
				notification_onoff = pref.getBoolean("key_bracelet_notification", false);
				notification_night_limit = pref.getBoolean("key_bracelet_notification_midnight_invalid", false);
				trackScreenView("brace_set");
				break;

			// イヤフォン
			case 101:
				notification_onoff = pref.getBoolean("key_earplug_notification", false);
				notification_night_limit = pref.getBoolean("key_earplug_notification_midnight_invalid", false);
				trackScreenView("weather_relief_set");
				break;
		}

		//########################
		// プッシュ通知初期表示設定
		//########################

		// タイトル設定
		((Switch)rtn.findViewById(R.id.sw_notification_detail_title)).setText(title);

		// リスナー設定
		((Switch)rtn.findViewById(R.id.sw_notification_detail_title)).setOnCheckedChangeListener(this);

		// フラグを設定
		((Switch)rtn.findViewById(R.id.sw_notification_detail_title)).setChecked(notification_onoff);

		// タイトル設定
		((Switch)rtn.findViewById(R.id.sw_notification_detail_limit_title)).setText("通知時間制限設定");

		// リスナー設定
		((Switch)rtn.findViewById(R.id.sw_notification_detail_limit_title)).setOnCheckedChangeListener(this);

		// フラグを設定
		((Switch)rtn.findViewById(R.id.sw_notification_detail_limit_title)).setChecked(notification_night_limit);

		// 説明テキスト
		((TextView)rtn.findViewById(R.id.tv_notification_detail_info)).setAutoLinkMask(Linkify.WEB_URLS);
		((TextView)rtn.findViewById(R.id.tv_notification_detail_info)).setText(getString(Define.mNotificationSettingsList[pos].getInfoResId()));

		// Set only after the setChecked calls above. Those calls fire onCheckedChanged because the
		// listener is already attached, and the flag keeps those initial values from being
		// submitted.
		isPageLoaded= true;

		return rtn;
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b){
		// チェックはページロード後のみ
		if(isPageLoaded) submitNotificationSetting(checkWidgetTagForString(compoundButton), b);
	}

	/**
	 * プッシュ通知設定切り替え
	 * @param key
	 * @param flag
	 */
	private void submitNotificationSetting(String key, boolean flag){
		// A tag matching neither constant is ignored.
		if(TAG_FLAG.equals(key)){
			submitNotificationFlag(flag);
		}else if(TAG_LIMIT.equals(key)){
			submitNotificationLimit(flag);
		}
	}

	/**
	 * プッシュ通知フラグ
	 * @param flag
	 */
	private void submitNotificationFlag(boolean flag){
		// リクエストパラメータ
		final int mode;

		switch(id){
			// 腕輪
			case 100:
				getPreferences().edit().putBoolean("key_bracelet_notification", flag).apply();
				// Turning an item on also turns the global c2dm_enable flag on. Turning it off
				// leaves that flag unchanged.
				if(flag) getPreferences().edit().putBoolean("c2dm_enable", true).apply();

				// Seeds the time-limit key with false the first time the item is saved, so both
				// keys exist afterwards.
				if(!getPreferences().contains("key_bracelet_notification_midnight_invalid"))
					getPreferences().edit().putBoolean("key_bracelet_notification_midnight_invalid", false).apply();

				// Mode 31 for id 100. Both the on/off and time-limit changes send the same mode.
				mode = 31;
				break;

			// イヤフォン
			case 101:
				getPreferences().edit().putBoolean("key_earplug_notification", flag).apply();
				if(flag) getPreferences().edit().putBoolean("c2dm_enable", true).apply();

				if(!getPreferences().contains("key_earplug_notification_midnight_invalid"))
					getPreferences().edit().putBoolean("key_earplug_notification_midnight_invalid", false).apply();

				mode = 32;
				break;

			// An unknown id writes nothing, but the dialog is still shown and accessRecord is
			// still called with -1.
			default:
				mode = -1;
				break;
		}

		showCustomLoadingDialog("登録中・・・");

		new Thread(new Runnable() {
			@Override
			public void run(){
				try{
					// Only the mode is sent, with an empty parameter map. The flag values are not
					// passed in it.
					Link.accessRecord(mode, new HashMap<>());
				}catch(Exception e){
					// Failures are only logged. The saved preference is not rolled back and the
					// user sees no error.
					DebugLogger.ex(e, "外部ツール連携時(ON/OFF)にエラー");
				}finally{
					// Runs in finally so the loading dialog closes whether the request succeeds or
					// throws.
					mDetailHandler.post(new Runnable() {
						@Override
						public void run(){
							closeLoadingDialog();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 深夜制限フラグ
	 * @param flag
	 */
	private void submitNotificationLimit(boolean flag){
		// リクエストパラメータ
		final int mode;

		switch(id){
			// 腕輪
			case 100:
				// Only the time-limit key changes. The on/off key and c2dm_enable are untouched.
				getPreferences().edit().putBoolean("key_bracelet_notification_midnight_invalid", flag).apply();

				mode = 31;
				break;

			// イヤフォン
			case 101:
				getPreferences().edit().putBoolean("key_earplug_notification_midnight_invalid", flag).apply();

				// Mode 32 for id 101, the same as the on/off switch for this item.
				mode = 32;
				break;

			default:
				mode = -1;
				break;
		}

		showCustomLoadingDialog("登録中・・・");

		new Thread(new Runnable() {
			@Override
			public void run(){
				try{
					// Same empty-map request as the on/off path.
					Link.accessRecord(mode, new HashMap<>());
				}catch(Exception e){
					DebugLogger.ex(e, "外部ツール連携時(制限)にエラー");
				}finally{
					// Closes the dialog on the handler's thread after success or failure.
					mDetailHandler.post(new Runnable() {
						@Override
						public void run(){
							closeLoadingDialog();
						}
					});
				}
			}
		}).start();
	}
}
