/*
 * Runs the startup exchange with the server on a background thread. It first registers or reloads
 * the user, and only if that left no error message does it go on. It then checks the push token
 * and fetches premium type, drug list, purchase status, notices, talk data, settings, hamburger
 * menu and campaign data, storing results mostly in preferences. Each step catches its own
 * failures and records them in two shared fields, and later steps keep running, so only the last
 * message written survives. On the UI thread, onPostExecute either shows a dialog that ends the
 * app or, for SplashActivity, calls finishTask.
 */
package jp.co.bravazo.android.zutsu.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import jp.co.bravazo.android.zutsu.ExtensionActivity;
import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.SplashActivity;
import jp.co.bravazo.android.zutsu.hamburger.HamburgerMenuInfo;
import jp.co.bravazo.android.zutsu.hamburger.ZutsuHamburgerException;
import jp.co.bravazo.android.zutsu.util.campaign.LimitedCampaign;
import jp.co.bravazo.android.zutsu.util.connect.Hamburger;
import jp.co.bravazo.android.zutsu.util.connect.Other;
import jp.co.bravazo.android.zutsu.util.connect.Record;
import jp.co.bravazo.android.zutsu.util.connect.User;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 起動時クライアント処理
 */
public class AsyncCl extends AsyncTask<String, Void, String> {

	/**
	 * Set by IO failures and by a hamburger-menu error. Every place that sets it also writes
	 * errorMessage, and onPostExecute checks it first.
	 */
	private boolean hasNetworkError = false;
	private ExtensionActivity activity;

	/**
	 * Overwritten by each failing step. A non-empty value after the user steps stops
	 * doInBackground early, and any value at the end leads to the exit dialog.
	 */
	private String errorMessage = null;

	public AsyncCl(ExtensionActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		// With no stored user_id the user is registered with mode 1; otherwise the user is fetched
		// with is_launch set.
		if(!PreferenceUtility.hasKey("user_id")) {
			registrationUser();
		} else {
			getUser();
		}

		// Runs on both branches with an empty parameter map, so its failure also ends the sequence
		// at the check below.
		getUserWithoutIsLaunchFlag();

		// Only the user steps can cut the task short; errors in later steps are recorded but the
		// remaining requests still run.
		if(!StringUtility.isNullOrEmpty(errorMessage)) {
			return null;
		}

		// 端末トークンチェック
		checkFcmtoken();

		// AppsFlyer IDの送信(プレミアムユーザーのみ)
		if (MainApplication.isPremiumUser()) {
			this.sendAppsflyerId();
		}

		// プレミアムタイプ取得
		getPremiumType();

		// お薬リスト取得
		getDrugList();

		// 購入ステータス取得
		getPurchaseStatus();

		// お知らせ取得
		getNoticeInfo();

		TalkUtility.getTalkData();

		// 現在地修正
		updateCityCode();

		// その他設定取得
		getOtherSetting();

		// ハンバーガーメニューの設定パラメータ保存
		saveHamburger();

		// 期間限定キャンペーン情報取得
		LimitedCampaign campaign = new LimitedCampaign();
		campaign.getLimitedCampaignInfo();

		// point_registrationが未保存の場合のみ実行
		if (!PreferenceUtility.hasKey("point_registration")) {
			// 初回プレミアム付与の起動回数取得
			this.checkInitialPremiumData();
			// 急上昇アラート設定
			this.setRiseAlert();
		}

		// onPostExecute decides from the two fields, not from this return value.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// Checked before errorMessage so IO failures take this branch. It returns when the
		// activity is gone or finishing, since a dialog needs a live window.
		if (hasNetworkError) {
			if (activity == null || activity.isFinishing()) { return; }
			new AlertDialog.Builder(this.activity)
					.setTitle("確認")
					.setMessage(errorMessage + "\nアプリを終了します。")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MainApplication.appFinish();
						}
					})
					.show();
			return;
		}

		// Failures that set only errorMessage arrive here. In both error branches finishTask is
		// not called, so OK is the way out.
		if(!StringUtility.isNullOrEmpty(errorMessage)){
			if(activity != null && !activity.isFinishing()){
				new AlertDialog.Builder(this.activity)
						.setTitle("確認")
						.setMessage(errorMessage + "\nアプリを終了します。")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MainApplication.appFinish();
							}
						})
						.show();
			}
			return;
		}

		boolean updateResult = Utility.versionCheckResult;
		// SplashActivityの場合のみ終了処理を行う
		if (activity instanceof SplashActivity) {
			((SplashActivity) activity).finishTask();
		}
	}

	/**
	 * コネクトユーザー登録
	 */
	private void registrationUser(){
		// Server errors set only errorMessage, and IO errors also set hasNetworkError. The fetch
		// helpers below follow the same split.
		try {
			User.accessUser(1, null);

		} catch (ZutsuServerException zse) {
			errorMessage = "ユーザー登録に失敗しました。\n[" + zse.getMessage() + "]";
			DebugLogger.ex(zse, errorMessage);
		} catch (IOException ioe) {
			hasNetworkError = true;
			errorMessage = "通信エラーが発生しました。\n[" + ioe.getMessage() + "]";
			DebugLogger.ex(ioe, errorMessage);
		}
	}


	/**
	 * コネクトユーザー情報取得
	 */
	private void getUser() {
        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("is_launch", "1"); // 引数設定:is_launch 1をセット
            User.accessUser(4, param);
        } catch (ZutsuServerException zse) {
            errorMessage = "ユーザー情報取得に失敗しました。\n[" + zse.getMessage() + "]";
            DebugLogger.ex(zse, errorMessage);
        } catch (IOException ioe) {
            hasNetworkError = true;
            errorMessage = "通信エラーが発生しました。\n[" + ioe.getMessage() + "]";
            DebugLogger.ex(ioe, errorMessage);
        }
	}

    /**
     * コネクトユーザー情報取得(isLaunchフラグなし)
     */
    private void getUserWithoutIsLaunchFlag() {
        try {
            HashMap<String, String> param = new HashMap<>();
            User.accessUser(4, param);
        } catch (ZutsuServerException zse) {
            errorMessage = "ユーザー情報取得に失敗しました。\n[" + zse.getMessage() + "]";
            DebugLogger.ex(zse, errorMessage);
        } catch (IOException ioe) {
            hasNetworkError = true;
            errorMessage = "通信エラーが発生しました。\n[" + ioe.getMessage() + "]";
            DebugLogger.ex(ioe, errorMessage);
        }
    }

	/**
	 * 購入ステータスの取得
	 */
	private void getPurchaseStatus() {
		try {
			User.accessUser(22, null);

		} catch (ZutsuServerException zse) {
			errorMessage = "ユーザーの購入ステータス確認に失敗しました。\n[" + zse.getMessage() + "]";
			DebugLogger.ex(zse, errorMessage);
		} catch (IOException ioe) {
			hasNetworkError = true;
			errorMessage = "通信エラーが発生しました。\n[" + ioe.getMessage() + "]";
			DebugLogger.ex(ioe, errorMessage);
		}
	}

	/**
	 * お知らせ情報の取得
	 */
	private void getNoticeInfo() {
		try {
			String responseJson = Other.accessRecord(10, null);
			SystemConfig.setNoticeList(Utility.jsonString2TreeMap4JsonArray(responseJson));

		} catch (ZutsuServerException zse) {
			errorMessage = "お知らせの取得に失敗しました。\n[" + zse.getMessage() + "]";
			DebugLogger.ex(zse, errorMessage);
		} catch (IOException ioe) {
			hasNetworkError = true;
			errorMessage = "通信エラーが発生しました。\n[" + ioe.getMessage() + "]";
			DebugLogger.ex(ioe, errorMessage);
		}
	}

	/**
	 * 現在地情報を修正
	 */
	private void updateCityCode() {
		try {
			if(PreferenceUtility.hasKey("city_code")){
				// 旧市区町村コードを置き換えてから送信
				this.checkChangePlaceData();
				Record.accessRecord(13, null);
			}
		} catch (ZutsuServerException zse) {
			// サーバーエラーは無視する
		} catch (IOException ioe) {
			// Server errors here are ignored, but a network failure still ends the app through
			// onPostExecute, with no log written.
			hasNetworkError = true;
			errorMessage = "通信エラーが発生しました。\n[" + ioe.getMessage() + "]";
		}
	}

	/**
	 * その他の設定情報を取得
	 */
	private void getOtherSetting() {
		try {
			String response =  Other.accessRecord(36, null);
			JSONArray jsonArray = JsonUtility.newJSONArray(response);

			// Each returned object's value_id is matched against every name in
			// Define.mSettingValues, and its value is stored under that name. Unknown ids are
			// ignored, and a repeated id leaves the last value.
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject object = JsonUtility.getObjectFromArray(jsonArray, i);
				for(int j = 0; j < Define.mSettingValues.length; j++){
					if(Define.mSettingValues[j].equals(JsonUtility.getString(object, "value_id"))){
						String value = JsonUtility.getString(object, "value");
						PreferenceUtility.putString(Define.mSettingValues[j], value);
					}
				}
			}

		} catch (ZutsuServerException zse) {
			errorMessage = "その他設定情報取得に失敗しました。\n[" + zse.getMessage() + "]";
			DebugLogger.ex(zse, errorMessage);
		} catch (IOException ioe) {
			hasNetworkError = true;
			errorMessage = "通信エラーが発生しました。\n[" + ioe.getMessage() + "]";
			DebugLogger.ex(ioe, errorMessage);
		}
	}

	/**
	 * AppsFlyer IDを送信
	 */
	private void sendAppsflyerId() {
		try {
			HashMap<String, String> param = new HashMap<>();
			User.accessUser(23, param);
		} catch(ZutsuServerException zse) {
			// A server failure is only logged and errorMessage is left as it was, so it does not
			// end the app.
			DebugLogger.ex(zse, errorMessage);
		} catch(IOException ioe) {
			hasNetworkError = true;
			errorMessage = "通信エラーが発生しました。\n[" + ioe.getMessage() + "]";
			DebugLogger.ex(ioe, errorMessage);
		}
	}

	/**
	 * お薬リストを取得し、変更があれば保存
	 */
	private void getDrugList() {
		String response = null;
		try {
			HashMap<String, String> param = new HashMap<>();
			response = Other.accessRecord(39, param);
		} catch (ZutsuServerException zse) {
			DebugLogger.ex(zse, errorMessage);
			// The server failure does not set errorMessage. The response becomes "" so the save
			// branch below still runs.
			response = "";
		} catch (IOException ioe) {
			hasNetworkError = true;
			errorMessage = "通信エラーが発生しました。\n[" + ioe.getMessage() + "]";
			DebugLogger.ex(ioe, errorMessage);
			response = "";
		}

		// Only the exact reply "1002" skips saving. Any other reply, including "" after a failure,
		// goes to saveDrugList, and the version is stored only when that returns true.
		if (response != null && response.equals("1002")) {
			// 変更なし
			DebugLogger.d("お薬リスト変更なし");
		} else {
			// 変更を保存するメソッド
			if (DrugListUtility.saveDrugList(response)) {
				// 保存が成功した場合、バージョンを保存
				PreferenceUtility.putString("druglist_version", Other.getDrugListVersion());
				// druglistキーが残っている場合は削除
				if (PreferenceUtility.hasKey("druglist")) {
					PreferenceUtility.removeKey("druglist");
				}
			}
		}
    }

	/**
	 * 市区町村コード40305を40231に置き換える
	 */
	private void checkChangePlaceData() {
		// Only that exact stored value is rewritten; any other value, or none, is left unchanged.
		if(PreferenceUtility.getString("city_code", "").equals("40305")){
			PreferenceUtility.putString("city_code", "40231");
		}
	}

	/**
	 * トークンを取得し、保存してサーバーに送信
	 */
	private void checkFcmtoken() {
		// Returns at once, and doInBackground does not wait. The listener runs later on the main
		// thread, bound to the activity, so it is dropped once the activity stops.
		FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(activity, new OnSuccessListener<InstanceIdResult>() {
			@Override
			public void onSuccess(final InstanceIdResult instanceIdResult) {
				DebugLogger.d("instanceIdResult["+ instanceIdResult + "]");
				if (instanceIdResult == null) {
					return;
				}

				// The stored token is read only for the debug log. The new token is stored and
				// sent whether or not it differs.
				String storedToken =  PreferenceUtility.getAppPreference().getString("c2dm_registration_id", null);
				String fcmtoken = instanceIdResult.getToken();
				DebugLogger.d("savedPushToken["+ storedToken + "]");
				DebugLogger.d("token[" + fcmtoken + "]");

				if (!StringUtility.isNullOrEmpty(fcmtoken)) {
					// ローカルでもトークンを更新
					PreferenceUtility.putString("c2dm_registration_id", fcmtoken);

					// 非同期でサーバー側のトークンも更新
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								User.accessUser(2, null);
							} catch(ZutsuServerException | IOException e) {
								// 失敗は無視する
							}
						}
					});
					thread.start();
				}
			}
		});
	}

	/**
	 * 急上昇アラートを設定する
	 */
	private void setRiseAlert(){
		try{
			HashMap<String, String> param = new HashMap<>();
			param.put("rise_warning_flg", "1"); // 引数設定:急上昇
			User.accessUser(42, param);

			// The local flag is set only after the server call returns normally; on failure it
			// stays unset.
			PreferenceUtility.putBoolean("rise_warning_flg", true);

		} catch(ZutsuServerException | IOException ignore) {
			// 失敗は無視する
		}
	}

	/**
	 * 初回プレミアム付与の起動回数を取得
	 */
	private void checkInitialPremiumData() {

		try {
			// サーバ通信部
			URL url = new URL("https://storage.example/app/launch_count.json");
			HttpURLConnection con = (HttpURLConnection)url.openConnection();
			con.setRequestMethod("GET");
			con.connect();
			int result = con.getResponseCode();

			// Any status other than 200 becomes a ZutsuServerException, so it lands in the same
			// ignored catch as IO errors.
			if(result != 200) {
				throw new ZutsuServerException("通信に失敗しました。[" + con.getResponseCode() + "]");
			}

			// JSONデータを取得
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			String line;
			String response = "";
			while ((line = reader.readLine()) != null) {
				response += line;
			}
			con.disconnect();

			// JSONをHashMapに直す
			HashMap<String, String> map = Utility.jsonString2HashMap(response);

			if(map.containsKey("trigger_launch_count")) {
				int premiumCount = IntegerUtility.parseInt(map.get("trigger_launch_count"), -1);
				// An unparsable count gives -1 and is skipped. An existing
				// app_initial_premium_count is never overwritten. Example: "5" stores 5 only on
				// the first successful read.
				if(premiumCount != -1 && !PreferenceUtility.hasKey("app_initial_premium_count")) {
					PreferenceUtility.putInt("app_initial_premium_count", premiumCount);
				}
			}
			return;

		} catch(IOException | ZutsuServerException ignore) {
			// エラーは無視する
		}

	}

	/**
	 * 拡張：ハンバーガーメニューの設定結果を取得し、保存する
	 */
	private void saveHamburger() {
		// 取得済みの場合は何もしない
		if (PreferenceUtility.getBoolean("is_get_hamburger_splash", false)) { return; }

		try {
			JSONObject response = Hamburger.accessHamburger(37, null);
			HamburgerMenuInfo.saveHamburgerJson(activity, response.toString());

		} catch (ZutsuHamburgerException zhe) {
			// A hamburger-specific error counts as a network error and ends the app. IO and server
			// errors in this step are ignored.
			hasNetworkError = true;
			errorMessage = "ハンバーガーメニューの取得でエラーが発生しました。\n[" + zhe.getMessage() + "]";
		} catch (IOException | ZutsuServerException ignore) {
			// その他のエラーは無視する
		}
	}

	/**
	 * プレミアムタイプを取得
	 */
	private void getPremiumType(){
		try{
			HashMap<String, String> param = new HashMap<>();
			// A server failure here overwrites errorMessage and ends the app in onPostExecute,
			// though the remaining steps still run first.
			User.accessUser(44, param);
		} catch (ZutsuServerException zse) {
			errorMessage = "プレミアムタイプの取得に失敗しました。\n[" + zse.getMessage() + "]";
			DebugLogger.ex(zse, errorMessage);
		} catch (IOException ioe) {
			hasNetworkError = true;
			errorMessage = "通信エラーが発生しました。\n[" + ioe.getMessage() + "]";
			DebugLogger.ex(ioe, errorMessage);
		}
	}
}
