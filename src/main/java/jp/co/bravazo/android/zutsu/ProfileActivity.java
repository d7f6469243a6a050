/*
 * Lets the user edit a profile made of a birthday, a gender and a set of toggle selections, all
 * kept in the "zutsu_pref" SharedPreferences file. onCreate loads the stored values twice: once
 * into the working "saved" fields that the listeners change, and once into the "default" snapshot
 * fields. The up button compares the two sets to decide between finishing at once and asking
 * through a mode-10 dialog, whose answer comes back in onDialogButtonClick. Birthdays pass through
 * the date picker and onDateSetListener, which checks the range and sets hasBirthdayError for the
 * picker's OK handler to read. saveProfile writes all three keys, calls User.accessUser on a
 * worker thread, and then finishes through mHandler on the UI thread.
 */
package jp.co.bravazo.android.zutsu;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.Calendar;

import jp.co.bravazo.android.zutsu.fragment.DialogFragment;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.Define;
import jp.co.bravazo.android.zutsu.util.DialogItem;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;
import jp.co.bravazo.android.zutsu.util.StringUtility;
import jp.co.bravazo.android.zutsu.util.Utility;
import jp.co.bravazo.android.zutsu.util.connect.User;

/**
 * プロフィールを設定する画面
 */
public class ProfileActivity extends ExtensionActivity {

	// UIスレッドで処理を実行するためのハンドラ
	private Handler mHandler;

	/** セットされた生年月日 */
	private String pickerBirthdayString = null;
	/** 生年月日のテキストフィールド */
	private EditText etBirthday = null;
	/** アクティビティ */
	private ProfileActivity mActivity = null;

	/** 登録されている生年月日 */
	private String savedProfileBirthday = "";
	/** 登録されている性別 */
	private int savedProfileGender = 2;
	/** 登録されている疾患 */
	private String savedProfileDisease = "";
	
	/** 現在登録されている生年月日 */
	private String defaultProfileBirthday = "";
	/** 現在登録されている性別 */
	private int defaultProfileGender = 2;
	/** 現在登録されている疾患 */
	private String defaultProfileDisease = "";

	/**
	 * Holds the ARGS_KEY_FROM extra from the launching intent and may be null when the extra is
	 * absent. It is compared only through the constants' equals, so null falls through to the
	 * plain finish branch.
	 */
	private String fromActivityName = "";

	/** 疾患選択フラグ */
	private boolean[] diseaseSelectedFlg = new boolean[Define.diseaseList.length];

	/**
	 * These three values are matched against fromActivityName after a save; only FROM_GRAPH_BANNER
	 * changes the outcome, by adding RESULT_OK.
	 */
	public static final String FROM_TUTORIAL = "from_tutorial";
	public static final String FROM_SETTING = "from_setting";
	public static final String FROM_GRAPH_BANNER= "from_graph_banner";
	/**
	 * Intent extra key read in onCreate to fill fromActivityName.
	 */
	public static final String ARGS_KEY_FROM = "key_from";

	/**
	 * 痛みボタン用のリスナー
	 */
	private View.OnClickListener painClickListener = new View.OnClickListener() {
		// The view's tag is read as a 1-based selection index. switchPainStatus runs before the
		// flag is flipped, because it draws the image opposite to the current flag; after the
		// flip, image and flag agree again. Any exception, such as a non-numeric tag or an index
		// outside the flag array, is swallowed, and the tap then has no effect.
		@Override
		public void onClick(View v) {
			// 押されたボタンのタグを痛みの位置として処理
			if(v.getTag() != null) {
				try {
					// A tag of "4" gives status 4, which maps to flag index 3 and to the
					// selector_b1 case.
					int status = Integer.parseInt( v.getTag().toString() );
					
					// 更新
					switchPainStatus(status);
					
					// フラグも更新
					diseaseSelectedFlg[status - 1] = !diseaseSelectedFlg[status - 1];
					
					
				} catch (Exception e) {
				}
			}
		}
	};

	/** 生年月日のエラーフラグ */
	private boolean hasBirthdayError = false;

	/**
	 * Adds no items of its own and only returns what the superclass does.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 各項目 Touch
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the toolbar's home (up) item is handled here; every other item goes to the
		// superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				// This local shadows the field of the same name, so the string built here is used
				// only for the comparison and the field stays unchanged. The encoding matches
				// saveProfile: flags at indexes 0 and 3 plus the last one give "1,4,99,".
				String savedProfileDisease = "";
				for (int i = 0; i < diseaseSelectedFlg.length; i++) {
					if (diseaseSelectedFlg[i]) {
						if (i == diseaseSelectedFlg.length - 1) {
							// 最後の配列は「その他」の答え
							savedProfileDisease += Integer.toString(99) + ",";
						} else {
							savedProfileDisease += Integer.toString(i + 1) + ",";
						}
					}
				}
				// A null birthday skips the change check and closes the screen without asking.
				if (savedProfileBirthday != null) {
					// 生年月日があり、何か変化があるかチェックする
					if (savedProfileDisease.equals(defaultProfileDisease)
							&& savedProfileBirthday.equals(defaultProfileBirthday)
							&& defaultProfileGender == savedProfileGender) {
						// 生年月日があり、変化もない
						finish();
					} else {
						// 生年月日があり、入力値に変化がある
						// ポップアップを実行
						DialogItem item0 = new DialogItem();
						// 10 is the same number onDialogButtonClick tests as requestCode, where
						// "はい" saves and "いいえ" finishes.
						item0.setMode(10);
						item0.setPositiveText("はい");
						item0.setNegativeText("いいえ");
						item0.setNeutralText(DialogItem.NO_TEXT);
						item0.setCustomLayoutId(-1);
						item0.setAllowStateLoss(false);
						// No fragment tag is given; the dialog is built only from item0.
						DialogFragment f3 = DialogFragment.newInstance(item0, null);
						f3.show(getSupportFragmentManager(), null);
					}
				} else {
					// 生年月日が存在しない
					finish();
				}
				// Returning true marks the home press as consumed, so the superclass does not also
				// handle it.
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to come before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_profile_setting);
		mActivity = this;
		Toolbar header = (Toolbar) findViewById(R.id.header_toolbar);
		header.setTitle("プロフィール情報");
		header.setTitleTextColor(Color.WHITE);
		// The toolbar becomes the action bar so that the up arrow reports android.R.id.home to
		// onOptionsItemSelected.
		this.setSupportActionBar(header);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// インテントから来た場所を判別する
		Intent intent = getIntent();
		// getStringExtra returns null when the launcher did not set ARGS_KEY_FROM.
		fromActivityName = intent.getStringExtra(ARGS_KEY_FROM);

		// UIスレッド用のハンドラの作成
		mHandler = new Handler();
		// 変数をクリアする
		savedProfileBirthday = "";
		// These resets are overwritten by the preference reads just below.
		savedProfileGender = 2;
		savedProfileDisease = "";

		// プロフィールの取得
		SharedPreferences pref = this.getSharedPreferences("zutsu_pref", MODE_PRIVATE);
		savedProfileBirthday = pref.getString("profile_birthday", "");
		// A missing key gives -1. That value selects the select_none background, and saveProfile
		// refuses to save with it.
		savedProfileGender = pref.getInt("profile_sex", -1);
		savedProfileDisease = pref.getString("profile_disease", "");
		
		// 初期値を保持
		defaultProfileBirthday = savedProfileBirthday;
		defaultProfileGender = savedProfileGender;
		defaultProfileDisease = savedProfileDisease;
		
		// フォントの変更
		TextView tMainValBirthdayTitle = (TextView) findViewById(R.id.input_params_birthday_title);
		// Each setTypeface call here loads the same asset font again through createFromAsset.
		tMainValBirthdayTitle.setTypeface(Typeface.createFromAsset(getAssets(),
				"font/mplus-1c-regular.ttf"));

		TextView tMainBirthdayParamsReq = (TextView) findViewById(R.id.input_required_params_birthday);
		tMainBirthdayParamsReq.setTypeface(Typeface.createFromAsset(getAssets(),
				"font/mplus-1c-regular.ttf"));

		// 生年月日
		etBirthday = (EditText) findViewById(R.id.edittext_profile_birthday);
		etBirthday.setTypeface(Typeface.createFromAsset(getAssets(), "font/mplus-1c-regular.ttf"));

		// Tapping the birthday field opens the date picker rather than accepting typed text.
		etBirthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker();

			}

		});

		// 保存内容があれば、テキストフィールドにセットする
		if(savedProfileBirthday != null && !savedProfileBirthday.equals("")) {
			// The stored birthday is assumed to be an eight-digit yyyyMMdd string; "19900315" is
			// shown as "1990年03月15日". A shorter non-empty value would make substring throw.
			pickerBirthdayString = savedProfileBirthday;
			etBirthday.setText(savedProfileBirthday.substring(0, 4) + "年"
					+ savedProfileBirthday.substring(4, 6) + "月"
					+ savedProfileBirthday.substring(6, 8) + "日");
		}

		// 性別フォントの変更
		TextView tMainSexTitle = (TextView) findViewById(R.id.input_params_sex_title);
		tMainSexTitle.setTypeface(Typeface.createFromAsset(getAssets(), "font/mplus-1c-regular.ttf"));

		TextView tMainSexParamsReq = (TextView) findViewById(R.id.input_required_params_sex);
		tMainSexParamsReq.setTypeface(Typeface.createFromAsset(getAssets(),
				"font/mplus-1c-regular.ttf"));

		// 性別入力領域の背景色を変更
		if (savedProfileGender == 1) {
			findViewById(R.id.profile_sex_value_main).setBackgroundResource(R.drawable.select_r);
		} else if (savedProfileGender == 2) {
			findViewById(R.id.profile_sex_value_main).setBackgroundResource(R.drawable.select_l);
		} else {
			findViewById(R.id.profile_sex_value_main).setBackgroundResource(R.drawable.select_none);
		}
		// 性別入力クリックイベント
		findViewById(R.id.profile_sex_female).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.profile_sex_value_main).setBackgroundResource(R.drawable.select_l);
				// Only the working gender changes here, so the up button sees a difference from
				// defaultProfileGender and offers the save dialog.
				savedProfileGender = 2;
			}
		});
		findViewById(R.id.profile_sex_male).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.profile_sex_value_main).setBackgroundResource(R.drawable.select_r);
				savedProfileGender = 1;
			}
		});

		// 各パーツにハンドラ登録
		findViewById(R.id.selector_a1).setOnClickListener(painClickListener);
		findViewById(R.id.selector_a2).setOnClickListener(painClickListener);
		findViewById(R.id.selector_a3).setOnClickListener(painClickListener);
		findViewById(R.id.selector_b1).setOnClickListener(painClickListener);
		findViewById(R.id.selector_b2).setOnClickListener(painClickListener);
		findViewById(R.id.selector_b3).setOnClickListener(painClickListener);
		findViewById(R.id.selector_c1).setOnClickListener(painClickListener);
		findViewById(R.id.selector_c2).setOnClickListener(painClickListener);
		findViewById(R.id.selector_c3).setOnClickListener(painClickListener);
		findViewById(R.id.selector_d1).setOnClickListener(painClickListener);
		findViewById(R.id.selector_d2).setOnClickListener(painClickListener);
		findViewById(R.id.selector_e1).setOnClickListener(painClickListener);
		findViewById(R.id.selector_e2).setOnClickListener(painClickListener);

		// 疾患の選択部分を表示する。
		String[] userDiseaseList = {""};
		if(savedProfileDisease != null) {
			userDiseaseList = savedProfileDisease.split(",");
		}
		for(String userDisease : userDiseaseList) {
			if(userDisease != null && !userDisease.equals("")) {
				if(Integer.parseInt(userDisease) == 99) {
					// 最後の配列は「その他」の答え
					diseaseSelectedFlg[diseaseSelectedFlg.length - 1] = true;
				} else {
					diseaseSelectedFlg[Integer.parseInt(userDisease) - 1] = true;
				}
			}
		}
		// データから画像を表示状態に変更する
		for(int i = 0; i < Define.diseaseList.length; i++) {
			setPainStatus(i + 1);
		}

		// 保存ボタン
		// 生年月日が入力されているかで画像を切り替える
		if(StringUtility.isNullOrEmpty(savedProfileBirthday)) {
			((ImageButton) findViewById(R.id.prof_submit_btn)).setImageResource(R.drawable.btn_inp_out);
		} else {
			((ImageButton) findViewById(R.id.prof_submit_btn)).setImageResource(R.drawable.comment_ok_animation);
		}

		// Taps are ignored until a birthday is set. After that, saveProfile runs its own gender
		// and birthday checks.
		findViewById(R.id.prof_submit_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View aV) {
				if (!StringUtility.isNullOrEmpty(savedProfileBirthday)) {
					saveProfile(aV);
				}
			}

		});
		// 利用規約
		findViewById(R.id.prof_kiyaku).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens WebViewActivity with page code 5 for the terms page behind the prof_kiyaku
				// view.
				Intent couponIntent = new Intent(ProfileActivity.this, WebViewActivity.class);
				couponIntent.putExtra("args_page_code", 5);
				ProfileActivity.this.startActivity(couponIntent);
			}

		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports a "profile" screen view each time the activity becomes visible.
		trackScreenView("profile");
	}

	@Override
	public void onDialogButtonClick(DialogInterface dialog, int which, int requestCode) {
		// Only request code 10, the unsaved-changes dialog, is handled here, so the error dialogs
		// built with mode -92 have no branch in this method. The neutral button and any other
		// value do nothing.
		if (requestCode == 10) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// 「はい」⇒以降の処理へ
				saveProfile(null);
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				finish();
			}
		}
	}

	/**
	 * 痛みの表示状態を変更する
	 * @param status 痛みステータス
	 */
	private void switchPainStatus(int status) {
		// 現在の選択状態と逆の画像を表示する。
		switch (status) {
		// In every case a set flag shows the plain image and a cleared flag shows the "on" image.
		// This is the reverse of the flag, because the caller flips the flag right after this
		// call.
		case 1:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_a1)).setImageResource(R.drawable.a1);
			}
			else{
				((ImageView)findViewById(R.id.selector_a1)).setImageResource(R.drawable.a1on);
			}
			break;
		case 2:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_a2)).setImageResource(R.drawable.a2);
			}
			else{
				((ImageView)findViewById(R.id.selector_a2)).setImageResource(R.drawable.a2on);
			}
			break;
		case 3:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_a3)).setImageResource(R.drawable.a3);
			}
			else{
				((ImageView)findViewById(R.id.selector_a3)).setImageResource(R.drawable.a3on);
			}
			break;
		case 4:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_b1)).setImageResource(R.drawable.b1);
			}
			else{
				((ImageView)findViewById(R.id.selector_b1)).setImageResource(R.drawable.b1on);
			}
			break;
		case 5:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_b2)).setImageResource(R.drawable.b2);
			}
			else{
				((ImageView)findViewById(R.id.selector_b2)).setImageResource(R.drawable.b2on);
			}
			break;
		case 6:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_b3)).setImageResource(R.drawable.b3);
			}
			else{
				((ImageView)findViewById(R.id.selector_b3)).setImageResource(R.drawable.b3on);
			}
			break;
		case 7:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_c1)).setImageResource(R.drawable.c1);
			}
			else{
				((ImageView)findViewById(R.id.selector_c1)).setImageResource(R.drawable.c1on);
			}
			break;
		case 8:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_c2)).setImageResource(R.drawable.c2);
			}
			else{
				((ImageView)findViewById(R.id.selector_c2)).setImageResource(R.drawable.c2on);
			}
			break;
		case 9:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_c3)).setImageResource(R.drawable.c3);
			}
			else{
				((ImageView)findViewById(R.id.selector_c3)).setImageResource(R.drawable.c3on);
			}
			break;
		case 10:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_d1)).setImageResource(R.drawable.d1);
			}
			else{
				((ImageView)findViewById(R.id.selector_d1)).setImageResource(R.drawable.d1on);
			}
			break;
		case 11:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_d2)).setImageResource(R.drawable.d2);
			}
			else{
				((ImageView)findViewById(R.id.selector_d2)).setImageResource(R.drawable.d2on);
			}
			break;
		case 12:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_e1)).setImageResource(R.drawable.e1);
			}
			else{
				((ImageView)findViewById(R.id.selector_e1)).setImageResource(R.drawable.e1on);
			}
			break;
		case 13:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_e2)).setImageResource(R.drawable.e2);
			}
			else{
				((ImageView)findViewById(R.id.selector_e2)).setImageResource(R.drawable.e2on);
			}
			break;
		}
	}

	/**
	 * 痛みの表示状態を選択状態に合わせる
	 * @param status 痛みステータス
	 */
	private void setPainStatus(int status) {
		// 現在の選択状態どおりの画像を表示する。
		switch (status) {
		// Unlike switchPainStatus, this draws the image that matches the current flag: "on" when
		// selected, plain otherwise. onCreate uses it to restore the saved state.
		case 1:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_a1)).setImageResource(R.drawable.a1on);
			}
			else{
				((ImageView)findViewById(R.id.selector_a1)).setImageResource(R.drawable.a1);
			}
			break;
		case 2:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_a2)).setImageResource(R.drawable.a2on);
			}
			else{
				((ImageView)findViewById(R.id.selector_a2)).setImageResource(R.drawable.a2);
			}
			break;
		case 3:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_a3)).setImageResource(R.drawable.a3on);
			}
			else{
				((ImageView)findViewById(R.id.selector_a3)).setImageResource(R.drawable.a3);
			}
			break;
		case 4:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_b1)).setImageResource(R.drawable.b1on);
			}
			else{
				((ImageView)findViewById(R.id.selector_b1)).setImageResource(R.drawable.b1);
			}
			break;
		case 5:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_b2)).setImageResource(R.drawable.b2on);
			}
			else{
				((ImageView)findViewById(R.id.selector_b2)).setImageResource(R.drawable.b2);
			}
			break;
		case 6:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_b3)).setImageResource(R.drawable.b3on);
			}
			else{
				((ImageView)findViewById(R.id.selector_b3)).setImageResource(R.drawable.b3);
			}
			break;
		case 7:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_c1)).setImageResource(R.drawable.c1on);
			}
			else{
				((ImageView)findViewById(R.id.selector_c1)).setImageResource(R.drawable.c1);
			}
			break;
		case 8:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_c2)).setImageResource(R.drawable.c2on);
			}
			else{
				((ImageView)findViewById(R.id.selector_c2)).setImageResource(R.drawable.c2);
			}
			break;
		case 9:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_c3)).setImageResource(R.drawable.c3on);
			}
			else{
				((ImageView)findViewById(R.id.selector_c3)).setImageResource(R.drawable.c3);
			}
			break;
		case 10:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_d1)).setImageResource(R.drawable.d1on);
			}
			else{
				((ImageView)findViewById(R.id.selector_d1)).setImageResource(R.drawable.d1);
			}
			break;
		case 11:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_d2)).setImageResource(R.drawable.d2on);
			}
			else{
				((ImageView)findViewById(R.id.selector_d2)).setImageResource(R.drawable.d2);
			}
			break;
		case 12:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_e1)).setImageResource(R.drawable.e1on);
			}
			else{
				((ImageView)findViewById(R.id.selector_e1)).setImageResource(R.drawable.e1);
			}
			break;
		case 13:
			if(diseaseSelectedFlg[status - 1]) {
				((ImageView)findViewById(R.id.selector_e2)).setImageResource(R.drawable.e2on);
			}
			else{
				((ImageView)findViewById(R.id.selector_e2)).setImageResource(R.drawable.e2);
			}
			break;
		}
	}


	/**
	 * 日付選択ダイアログを表示する
	 */
	private void showDatePicker() {
		// デフォルトの日付をセット
		int year = 1990;
		// DatePickerDialog months are 0-based, so 0 is January and the fallback date is 1 January
		// 1990.
		int month = 0;
		int dayOfMonth = 1;

		// 生年月日がセットされていればそこから用意する
		if (pickerBirthdayString != null && !pickerBirthdayString.equals("")
				&& !pickerBirthdayString.equals("99999999")) {
			// 既にセットされている値から表示する
			year = Integer.parseInt(pickerBirthdayString.substring(0, 4));
			// "19900315" becomes year 1990, month 3 - 1 = 2, day 15. The value "99999999" is
			// excluded above and keeps the fallback date.
			month = Integer.parseInt(pickerBirthdayString.substring(4, 6)) - 1;
			dayOfMonth = Integer.parseInt(pickerBirthdayString.substring(6, 8));
		}

		// 日付選択ダイアログの作成
		final DatePickerDialog dpd = new DatePickerDialog(mActivity, onDateSetListener, year, month,
				dayOfMonth);
		// On API 21 and above, this clicks the first touchable view inside the picker and resets
		// the positive button to a listener-less "OK". The real OK behaviour is attached after
		// show.
		if (Build.VERSION.SDK_INT >= 21) { // もし、LOLLIPOP以上の場合の対処。
			((View)dpd.getDatePicker().getTouchables().get(0)).performClick();
			dpd.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
		}
		// The dialog must be shown before getButton can return the positive button; setting a
		// View.OnClickListener on it after that replaces the dialog's automatic dismiss.
		dpd.show();
		dpd.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The simple class name of the focused view tells whether the user is still in the
				// year list ("YearPickerView") or on the calendar.
				String className = "";
				View view = dpd.getCurrentFocus();
				if (view != null) {
					className = view.getClass().getSimpleName();
				}

				// 現在のDatePickerを取得
				DatePicker datePicker = dpd.getDatePicker();
				if (datePicker != null) {
					datePicker.clearFocus();
					// While the year list has focus, OK does not commit a date. It clicks the
					// picker's second touchable view instead, and the dialog stays open.
					if ("YearPickerView".equals(className)) {
						// 年選択時の「OK」を選択
						// 月選択に切り替え
						((View) datePicker.getTouchables().get(1)).performClick();
						DebugLogger.d("[年が選択された]");
					} else {
						// 日付を反映し、エラーが無ければダイアログを閉じる
						onDateSetListener.onDateSet(datePicker,
								datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth());
						if(!hasBirthdayError) {
							dpd.dismiss();
						}
					}
				}
			}
		});
	}

	/**
	 * 日付選択ダイアログの日付選択リスナー
	 */
	private final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int aYear, int aMonthOfYear,
				int aDayOfMonth) {
			// 選択された日付をセット
			int month = aMonthOfYear + 1;
			String birthdayString = aYear + Utility.createFormat(month, "%02d")
					+ Utility.createFormat(aDayOfMonth, "%02d");
			int birthdayInteger = Integer.parseInt(birthdayString);
			Calendar today = Calendar.getInstance();
			int todayInteger = Integer.parseInt(today.get(Calendar.YEAR) + Utility.createFormat(today.get(Calendar.MONTH) + 1, "%02d")
					+ Utility.createFormat(today.get(Calendar.DATE), "%02d"));

			// 未来の日付を選択したらエラー
			if(todayInteger < birthdayInteger) {
				// The error flag is set so that the OK handler keeps the picker open.
				createProfileErrorDialog("未来の日付は設定できません");
				hasBirthdayError = true;
				return;
			}
			// 1901年以前は入力不可
			if(birthdayInteger < 19010101) {
				// 19010101 is the lowest accepted value, so 1 January 1901 itself passes.
				createProfileErrorDialog("1901年1月以前の日付は設定できません");
				hasBirthdayError = true;
				return;
			}
			// The display is not zero-padded, for example "1990年3月5日", unlike the padded form
			// onCreate builds from stored data.
			String birthdayStringAtText = aYear + "年" + month + "月" + aDayOfMonth + "日";
			etBirthday.setText(birthdayStringAtText);
			// 選択された日付データをセット
			pickerBirthdayString = Integer.toString(birthdayInteger);
			savedProfileBirthday = Integer.toString(birthdayInteger);

			((ImageView) findViewById(R.id.prof_submit_btn)).setImageResource(R.drawable.comment_ok_animation);
			// Cleared only after a date passes both checks; the OK handler reads it right after
			// this call.
			hasBirthdayError = false;
		}
	};

	/**
	 * プロフィール設定エラーを表示する
	 * @param message
	 */
	private void createProfileErrorDialog(final String message) {
		// Every profile error uses mode -92, with the message text carried in the extras.
		DialogItem item0 = new DialogItem();
		item0.setMode(-92);
		item0.setPositiveText("はい");
		item0.setNegativeText("いいえ");
		item0.setNeutralText(DialogItem.NO_TEXT);
		item0.setCustomLayoutId(-1);
		item0.setExtras(message);
		item0.setAllowStateLoss(false);
		DialogFragment f3 = DialogFragment.newInstance(item0, null);
		f3.show(getSupportFragmentManager(), null);
	}


	/**
	 * The view parameter is not read; the dialog path calls this with null.
	 */
	private void saveProfile(View curView) {


			// 生年月日が無いと保存できない
			if (savedProfileBirthday != null && !savedProfileBirthday.equals("")) {
				// 生年月日はあるが、性別が「欠損値」
				if (savedProfileGender == -1) {
					// -1 is the value stored when no gender key exists, and this check stops the
					// save before anything is written.
					createProfileErrorDialog("性別が入力されていません。\n入力を確認してください。");
					return;
				}

				// 以下、保存処理
				SharedPreferences pref = getSharedPreferences("zutsu_pref", MODE_PRIVATE);

				// 疾患リスト作成
				savedProfileDisease = "";
				// This rebuilds the same comma-terminated encoding as the up-button check, but it
				// stores the result in the field. Selections at indexes 1 and 12, where 12 is the
				// last flag of a 13-flag array, are stored as "2,99,".
				for (int i = 0; i < diseaseSelectedFlg.length; i++) {
					if (diseaseSelectedFlg[i]) {
						if (i == diseaseSelectedFlg.length - 1) {
							// 最後の配列は「その他」の答え
							savedProfileDisease += Integer.toString(99) + ",";
						} else {
							savedProfileDisease += Integer.toString(i + 1) + ",";
						}
					}
				}
				// Each key goes through its own editor and asynchronous apply. All three are
				// written before the server call, so the local save persists even if that call
				// fails.
				pref.edit().putString("profile_birthday", savedProfileBirthday).apply();
				pref.edit().putInt("profile_sex", savedProfileGender).apply();
				pref.edit().putString("profile_disease", savedProfileDisease).apply();

				if(savedProfileGender == 2) {
					// 月経記録設定の有無を確認する（結果は使用しない）
					PreferenceUtility.hasKey("menstrual_period_record_setting_is_active");
					PreferenceUtility.hasKey("menstrual_period_record_setting_length");
					PreferenceUtility.hasKey("menstrual_period_record_setting_cycle");
				}

				// サーバーにプロフィールを反映させる
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// If this throws, the catch below finishes the screen without going
							// through the fromActivityName branches, so RESULT_OK is never set.
							User.accessUser(3, null);
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									// 当アクティビティ終了
									if(FROM_SETTING.equals(fromActivityName)){
										finish();
									}
									else if(FROM_TUTORIAL.equals(fromActivityName)){
										finish();
									}
									else if(FROM_GRAPH_BANNER.equals(fromActivityName)){
										// Only a launch from the graph banner receives RESULT_OK;
										// every other origin simply finishes.
										setResult(Activity.RESULT_OK);
										finish();
									}
									else {
										finish();
									}
								}
							});
						} catch (Exception ex) {

							finish();
						}
					}
				}).start();
			}
			// 何も入力されていない場合
			else {
				// Reached when the birthday is null or empty, whether the caller is the dialog
				// path or another one.
				createProfileErrorDialog("生年月日が入力されていません。\n入力を確認してください。");
			}

	}
}
