/*
 * Lets the user issue a device-change code and then shows it. Each onStart rebuilds the screen
 * through createPreparationDisplay, which asks isKisyuhenCodeActive whether the code and expiry
 * stored in "zutsu_pref" are still valid. If they are, it shows the customer ID, the code and the
 * expiry in selectable fields. If not, it shows an issue button: a tap calls the server on a
 * worker thread, then re-runs createPreparationDisplay through the handler so the preferences are
 * read again.
 */
package jp.co.bravazo.android.zutsu.ui.fragment.kisyuhen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import jp.co.bravazo.android.zutsu.ui.activity.KisyuhenActivity;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.fragment.ExtensionFragment;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility;
import jp.co.bravazo.android.zutsu.util.Utility;
import jp.co.bravazo.android.zutsu.util.connect.User;

/**
 * 機種変更の申請を行う画面
 *
 */

public class CreateCodeFragment extends ExtensionFragment {
	/** 親 View */
	private View mParentView 				= null;
	/** 親フラグメント */
	private CreateCodeFragment mFragment 	= null;
	/** 親Activity */
	private KisyuhenActivity mParentActivity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Analytics
		trackScreenView("transfer_preparation");

		if (getActivity() instanceof KisyuhenActivity) {
			mParentActivity = (KisyuhenActivity) getActivity();
		}
		
		mFragment = this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mParentView = inflater.inflate(R.layout.fragment_kisyuhen_preparation, null);
		return mParentView;
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, so a code that expired while the screen was hidden switches the
		// screen back to the issue view.
		createPreparationDisplay();
	}

	@Override
	public void onDialogButtonClick(DialogInterface dialog, int buttonKind, int mode) {
		super.onDialogButtonClick(dialog, buttonKind, mode);
		
	}

	/**
	 * 機種変のパスワードの発行画面の表示
	 */
	private void createPreparationDisplay(){
		// 機種変のパスワードの発行有効かどうか確認する
		if (isKisyuhenCodeActive()) {
			// 一度パスワードの発行を行ったユーザーの場合はパスワード入力画面を表示
			mParentView.findViewById(R.id.create_kisyuhen_code_parent).setVisibility(View.GONE);
			mParentView.findViewById(R.id.display_kisyuhen_code_parent).setVisibility(View.VISIBLE);

			SharedPreferences preferences = getActivity().getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE);

			EditText customere_id = (EditText)mParentView.findViewById(R.id.kisyuhen_customer_id);
			// The field is selectable so its text can be selected. The callback below removes cut
			// and paste from the selection menu and leaves its other items.
			customere_id.setTextIsSelectable(true);
			customere_id.setText(preferences.getString("customer_id", ""));
			customere_id.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
				@Override
				public void onDestroyActionMode(ActionMode mode) {}
				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					// 「編集」の「切り取る」「貼り付ける」だけを取り除く処理
					menu.removeItem(android.R.id.cut);
					menu.removeItem(android.R.id.paste);
					// Returning true lets the action mode start with the reduced menu; returning
					// false would stop the menu from appearing at all.
					return true;
				}
				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
				});

			EditText editText = (EditText)mParentView.findViewById(R.id.kisyuhen_code);
			editText.setTextIsSelectable(true);
			editText.setText(preferences.getString("key_kisyuhen_code", ""));
			editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
											@Override
											public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
											@Override
											public void onDestroyActionMode(ActionMode mode) {}
											@Override
											public boolean onCreateActionMode(ActionMode mode, Menu menu) {
												// 「編集」の「切り取る」「貼り付ける」だけを取り除く処理
												menu.removeItem(android.R.id.cut);
												menu.removeItem(android.R.id.paste);
												return true;
											}
											@Override
											public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
										});

			// setExpirationDate reads the same preferences object, so the displayed expiry matches
			// the value that passed the validity check.
			setExpirationDate(preferences);
			
		} else {
			// 機種変のパスワードの発行無効の表示
			mParentView.findViewById(R.id.create_kisyuhen_code_parent).setVisibility(View.VISIBLE);
			mParentView.findViewById(R.id.display_kisyuhen_code_parent).setVisibility(View.GONE);

			mParentView.findViewById(R.id.create_kisyuhen_code).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Analytics
					trackEvent("transfer_code_publish", "tap", "", 1);

					mParentActivity.startLoadingDialog("発行中...");
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// 機種変のパスワードを発行する
								HashMap<String, String> params = new HashMap<>();
								params.put("user_id", new EncryptedPreferenceUtility().getUserId());
								params.put("user_token", new EncryptedPreferenceUtility().getUserToken());
								// Failures are only logged. The display is rebuilt either way, and
								// if no valid code ends up stored, the issue button simply appears
								// again.
								User.accessUser(5, params);
								
							} catch (Exception e) {
								DebugLogger.ex(e, "ワンタイムパスワード発行で Error");
							}

							// stopLoadingDialog and the rebuild of the views are posted through
							// the handler rather than run on the worker thread.
							getHandler().post(new Runnable() {
								@Override
								public void run() {
									mParentActivity.stopLoadingDialog();
									 
									createPreparationDisplay();
								}
							});
						}
					}).start();
				}
			});
		}
	}
	
	/**
	 * 機種変のパスワードが有効かどうかチェックする
	 * 
	 * @return true : 有効, false : 無効 
	 */
	private boolean isKisyuhenCodeActive() {
		// SharedPreferencesの取得
		SharedPreferences preferences = getActivity().getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE);
		
		// 機種変のパスワード発行済かを判定
		String codePass = preferences.getString("key_kisyuhen_code", "");
		// Both the code and its expiry must be stored; if either is empty, there is no active
		// code.
		if (codePass.equals("")) {
			return false;
		}
		
		// 機種変のパスワードの有効期限を取得
		String expirationDate = preferences.getString("key_kisyuhen_expiration_date", "");
		if (expirationDate.equals("")) {
			return false;
		}
		
		// 現在の時間を取得
		Calendar cal = Calendar.getInstance();
		// Milliseconds are divided down to whole seconds to match the stored expiry.
		long currentTime = cal.getTimeInMillis() / 1000;			// Ｓ単位の値（long変数）を取得する
		
		// The expiry must be stored as decimal seconds, since Long.parseLong throws
		// NumberFormatException on anything else. The comparison is strict, so with a current time
		// of 1000 and an expiry of 1000 the code counts as inactive.
		long expirationTime = Long.parseLong(expirationDate);		// 有効期限（秒単位）を数値に変換
		
		// 現在の時間と保存された期限日時を照らし合わせて、有効期限内かを判定する
		return (currentTime < expirationTime);
	}
	
	/**
	 * 機種変のパスワードの有効期限を表示する
	 * 
	 * @param preferences SharedPreferences
	 */
	private void setExpirationDate(SharedPreferences preferences) {
		String expirationDate = preferences.getString("key_kisyuhen_expiration_date", "");
		// With no stored expiry, the expiry label keeps its layout text.
		if (expirationDate.equals("")) {
			return;
		}

		// The stored value is in seconds and is multiplied by 1000 because Date takes
		// milliseconds; for example, 90 seconds becomes 90000.
		long expirationTime = Long.parseLong(expirationDate);		// 取得した値（sec単位）を数値に変換
		
		SimpleDateFormat sdf = Utility.createDateFormat("yyyy/MM/dd HH:mm");
		
		((TextView)mParentView.findViewById(R.id.expiration_date)).setTextColor(Color.RED);
		((TextView)mParentView.findViewById(R.id.expiration_date)).setText("機種変更コードの有効期限\n" + sdf.format(new Date(expirationTime * 1000)));
	}
}
