package jp.co.bravazo.android.zutsu.fragment.kisyuhen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.HashMap;

import jp.co.bravazo.android.zutsu.KisyuhenActivity;
import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.fragment.DialogFragment;
import jp.co.bravazo.android.zutsu.fragment.ExtensionFragment;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.DialogItem;
import jp.co.bravazo.android.zutsu.util.StringUtility;
import jp.co.bravazo.android.zutsu.util.Utility;
import jp.co.bravazo.android.zutsu.util.connect.User;

/**
 * Restores a user's data on this device from a customer ID and a one-time code the user types in.
 * onStart gets the input method service and wires the recovery button. A tap checks both fields,
 * shows a loading dialog and runs the server calls on a worker thread, then returns to the main
 * thread through mHandler. Success raises a mode-3 dialog whose OK ends the app. If the fragment
 * cannot show that dialog at the time, the pendingSuccessDialog flag defers it to the next
 * onStart.
 */
public class ExecFragment extends ExtensionFragment {
	/** 復元時の CustomerID */
	private String recoveryCustomerId 						= "";
	/** 復元時の 機種変コード */
	private String recoveryKisyuhenCode 					= "";
	
	/** 親 View */
	private View mParentView 								= null;
	/** 親フラグメント */
	private ExecFragment mFragment 							= null;
	/** 親Activity */
	private KisyuhenActivity mParentActivity 				= null;

	/**
	 * Set in onStart and read by closeKeyboard, which runs only from the click listener wired
	 * after it.
	 */
	private InputMethodManager inputMethodManager;

	/** ハンドラ */
	private Handler mHandler 								= null;
	
	/** 機種変更済みの通知を表示するか否か */
	private boolean showCancelDialog						= false;
	/**
	 * Records a success that arrived while the fragment was detached or its state was already
	 * saved.
	 */
	private boolean pendingSuccessDialog					= false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Analytics
		trackScreenView("transfer_action");

		// Created in onCreate on the main thread, so Runnables posted from the worker thread run
		// on that thread's looper and may touch views.
		mHandler = new Handler();
		
        mFragment = this;
        
        if (getActivity() instanceof KisyuhenActivity) {
        	mParentActivity = (KisyuhenActivity) getActivity();
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mParentView = inflater.inflate(R.layout.fragment_kisyuhen_another, null);
		return mParentView;
	}

	@Override
	public void onStart() {
		super.onStart();

		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		createRecoveryDisplay();
		// The flag is cleared before the dialog is shown, so a later onStart does not raise it
		// twice.
		if (pendingSuccessDialog) {
			pendingSuccessDialog = false;
			showAuthSuccessDialog();
		}
	}
	
	@Override
	public void onDialogButtonClick(DialogInterface dialog, int buttonKind, int mode) {
		switch(mode) {
			// Mode 3 is the value showAuthSuccessDialog puts on its dialog item, so only that
			// dialog's OK button ends the app.
			case 3:
				// 機種変用アラートでOKを押したとき
				if (buttonKind == DialogInterface.BUTTON_POSITIVE) {
	    			// アプリを終了する
					MainApplication.appFinish();
				}
				break;
		}
	}

	/**
	 * 機種変のパスワードで他機種からのデータ復元を行う
	 */
	private void createRecoveryDisplay() {
		mParentView.findViewById(R.id.kisyuhen_recovery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeKeyboard();

				mParentView.findViewById(R.id.auth_error_message).setVisibility(View.GONE);

				recoveryCustomerId = ((EditText)mParentView.findViewById(R.id.kisyuhen_another_customer_id)).getText().toString();
				recoveryKisyuhenCode  = ((EditText)mParentView.findViewById(R.id.kisyuhen_another_code)).getText().toString();
				
				// getText().toString() does not return null, so in practice these checks reject
				// only empty fields; whitespace-only input passes through to the server.
				if (recoveryCustomerId == null || recoveryCustomerId.equals("")) {
					mParentView.findViewById(R.id.auth_error_message).setVisibility(View.VISIBLE);
					return;

				} else if (recoveryKisyuhenCode == null || recoveryKisyuhenCode.equals("")) {
					mParentView.findViewById(R.id.auth_error_message).setVisibility(View.VISIBLE);
					return;
				}
				
				mParentActivity.startLoadingDialog("認証中...");
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// 機種変コードの認証を行う
							HashMap<String, String> requestData = new HashMap<String, String>();
							requestData.put("customer_id", recoveryCustomerId);
							requestData.put("one_time_password", recoveryKisyuhenCode);
							// The calls run in order and any exception skips the rest. The stored
							// code and expiry are cleared only after the mode 6 call returns
							// without throwing.
							User.accessUser(6, requestData);

							// 機種変コードをクリアする
							SharedPreferences preferences = getActivity().getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE);
							String str = "";
							preferences.edit().putString("key_kisyuhen_code", str).apply();
							
							// 有効期限をクリアする
							preferences = getActivity().getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE);
							preferences.edit().putString("key_kisyuhen_expiration_date", str).apply();

							User.accessUser(4, null);
							
							// 認証で取得した機種変通知を表示する設定がある場合は取得する
							String je = User.accessUser(7, requestData);
							// The mode 7 response is parsed as JSON. "1" sets showCancelDialog,
							// while "0", null or empty clears it; any other value, or a missing
							// key, leaves it as it was.
							HashMap<String, String> param = Utility.jsonString2HashMap(je);
							if (param.containsKey("is_device_type_changed")) {
								String s = param.get("is_device_type_changed");
								if ((s == null) || (s.equals(""))) {
									showCancelDialog = false;
								} else {
									if (s.equals("1"))showCancelDialog = true;
									else if (s.equals("0"))showCancelDialog = false;
								}
							}
							
							// C2DM登録IDをサーバに送信する
							if (!StringUtility.isNullOrEmpty(getActivity().getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE).getString("c2dm_registration_id", ""))) {
								User.accessUser(2, null);
							}

						} catch (Exception e) {
							// Reached for a failure at any step, including steps after the
							// preferences were already cleared. The user sees the error message
							// and can tap again.
							DebugLogger.ex(e, "データ復元で Error ");

							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mParentActivity.stopLoadingDialog();
									mParentView.findViewById(R.id.auth_error_message).setVisibility(View.VISIBLE);
								}
							});
							return;
						}

						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// The success dialog is shown only while the fragment is attached
								// and its state is not yet saved. Otherwise it waits for the next
								// onStart.
								mParentActivity.stopLoadingDialog();
								
								// アラート表示
								if (isAdded() && !isStateSaved()) {
									showAuthSuccessDialog();
								} else {
									pendingSuccessDialog = true;
								}
							}
						});
					}
				}).start();
			}
		});
	}
	
	/**
	 * キーボードを閉じる
	 */
	private void closeKeyboard() {
		inputMethodManager.hideSoftInputFromWindow(mParentView.getWindowToken(), 0);
	}

	/**
	 * データ復元が成功した旨をユーザに告知する。（一度終了を促す表記）
	 */
	private void showAuthSuccessDialog() {
		// アラート表示
		DialogItem dialogItem = new DialogItem() ;
		dialogItem.setMode(3);
		dialogItem.setPositiveText("OK");
		dialogItem.setNegativeText(DialogItem.NO_TEXT);
		dialogItem.setNeutralText(DialogItem.NO_TEXT);
		dialogItem.setCustomLayoutId(-1);
		dialogItem.setAllowStateLoss(false);

		// mFragment is passed as the target, so button clicks come back to onDialogButtonClick in
		// this class.
		DialogFragment.newInstance(dialogItem, mFragment).show(getFragmentManager(), null);
	}
}
