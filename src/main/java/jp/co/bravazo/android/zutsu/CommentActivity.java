/*
 * Lets the user record one hour of a headache log: a pain level chosen from four faces, a medicine
 * choice of none, over-the-counter or prescription with a picked drug name, a comment of up to 140
 * characters, and, for a female profile with recording enabled, the start, length or end of a
 * menstrual period. onCreate loads the hour's cached record map and replays its saved values into
 * the icons, while later taps only change fields held by the activity. Saving and clearing run
 * server requests on worker threads and post UI work back through mHandler. After a save that
 * changed the pain level, a server check decides which completion screen opens, and that screen's
 * navigation choice is passed back to this activity's caller. The menstrual section is redrawn by
 * three layout builders, which also set the flags and the period length that saveComment later
 * reads.
 */
package jp.co.bravazo.android.zutsu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.co.bravazo.android.zutsu.fragment.DialogFragment;
import jp.co.bravazo.android.zutsu.util.DetectableKeyboardEventLayout;
import jp.co.bravazo.android.zutsu.util.DialogItem;
import jp.co.bravazo.android.zutsu.util.DrugItem;
import jp.co.bravazo.android.zutsu.util.DrugListUtility;
import jp.co.bravazo.android.zutsu.util.IntegerUtility;
import jp.co.bravazo.android.zutsu.util.JsonUtility;
import jp.co.bravazo.android.zutsu.util.MenstrualRecordItem;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;
import jp.co.bravazo.android.zutsu.util.StringUtility;
import jp.co.bravazo.android.zutsu.util.Utility;
import jp.co.bravazo.android.zutsu.util.ZutsuServerException;
import jp.co.bravazo.android.zutsu.util.connect.Other;
import jp.co.bravazo.android.zutsu.util.connect.Record;
import jp.co.bravazo.android.zutsu.views.CommentDrugNameTsunoView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements TextWatcher itself, so one listener, registered only on the editing field, keeps both
 * remaining-character counters in step.
 */
public class CommentActivity extends ExtensionActivity implements TextWatcher {

    private static final String TAG = "CommentActivity";

    /**
     * Intent extra holding the record hour in epoch seconds. onCreate leaves the screen unfilled
     * when it is missing or zero.
     */
    public static final String ARGS_DATE_KEY = "args_date_key";
    public static final String ARGS_COMMENT_KEY = "args_comment_key";
    /**
     * Request code for SelectDrugActivity. Its result carries the drug_type and drug_info extras
     * that onActivityResult reads.
     */
    public static final int REQUEST_CODE_COMMENT = 12;
    /**
     * Request code for the completion screens started by checkSubmitResult. Their move_to result
     * is relayed to this activity's own caller.
     */
    public static final int REQUEST_CODE_NOTE = 13;
    /**
     * Holds the same value, 13, as REQUEST_CODE_NOTE, so results under either name arrive in the
     * same onActivityResult branch.
     */
    public static final int REQUEST_CODE_COMMENT_TO_NOTE = 13;
    /**
     * Request code for the first-time menstrual setting screen. Saving continues once it returns,
     * whatever its result.
     */
    public static final int REQUEST_CODE_COMMENT_BY_MENSTRUAL_SETTING = 14;
    public static final String ARGS_IS_INITIAL_MENSTRUAL_RECORD_KEY = "args_is_initial_menstrual_record_key";

    /**
     * These keys are shared by the server request parameters and the cached per-hour map
     * mTargetData, so a value saved here can be read back the next time the screen opens.
     */
    private static final String KEY_COMMENT_TEXT = "comment";
    private static final String KEY_COMMENT_PAIN_ICON = "pain";
    private static final String KEY_COMMENT_DRUG_ICON = "drug";
    private static final String KEY_COMMENT_DRUG_NAMES = "drug_names";
    private static final String KEY_COMMENT_PAIN_CHECK = "pain_check";
    /**
     * The hour key carries mDateLong in seconds and is sent with both the save request and the
     * delete request.
     */
    private static final String KEY_DATE_TEXT = "hour";
    /**
     * The timestamp and term keys are used only in menstrual period requests; term is a length in
     * seconds.
     */
    private static final String KEY_TIMESTAMP_TEXT = "timestamp";
    private static final String KEY_TERM_TEXT = "term";

    /**
     * Record hour in epoch seconds. Every Calendar use multiplies it by 1000 to get milliseconds.
     */
    private long mDateLong = 0;
    /**
     * Per-hour record map taken from the application's weather data cache. Saving and deleting
     * edit it and put it back under the same key.
     */
    private HashMap<String, String> mTargetData = null;
    /**
     * Pain level currently chosen, 1 to 4, parsed from the tapped face's tag.
     */
    private int mSelectPainIcon = 0;
    /**
     * Pain level stored when the screen opened. saveComment compares it with mSelectPainIcon to
     * decide whether the result check runs.
     */
    private int mSelectedPainIcon = 0;
    /**
     * Drug kind currently shown: 1 none, 2 over-the-counter, 3 prescription. It is also read from
     * the icon tags.
     */
    private int mSelectDrugIcon = 0;
    /**
     * Comment length limit. Both submit and edit-confirm refuse text longer than this.
     */
    private static final int MAX_COMMENT_COUNT = 140;
    /**
     * Raw response of the pain check request. It is also handed to one of the completion screens.
     */
    private String mPainCheckResult = "";
    private ImageView mCommentPainIcon1 = null;
    private ImageView mCommentPainIcon2 = null;
    private ImageView mCommentPainIcon3 = null;
    private ImageView mCommentPainIcon4 = null;
    private ImageView mCommentDrugIcon1 = null;
    private ImageView mCommentDrugIcon2 = null;
    private ImageView mCommentDrugIcon3 = null;
    private ImageView mCommentDrugIcon1Bg = null;
    private ImageView mCommentDrugIcon2Bg = null;
    private ImageView mCommentDrugIcon3Bg = null;
    /**
     * Editing field shown in the overlay. Its text is copied to the display view only on confirm.
     */
    private EditText editTextCommentReal;
    private DetectableKeyboardEventLayout mNowEdittingLayout;
    private InputMethodManager mInputMethodManager;
    private TextView mTextViewCommentTxt;
    private TextView mTextViewCount;
    private TextView mTextViewCommentEditCount;
    /**
     * Set when the overlay's layout reports that the keyboard was shown, so a later hidden event
     * can tell a real dismissal from one that was never preceded by a show.
     */
    private boolean mShowKeyboard = false;
    /**
     * createPainAnimation and createDrugAnimation reload these before each selection. A, B and C
     * go to icons one, two and three positions away from the chosen one.
     */
    private Animation mSetPainAnimA = null;
    private Animation mSetPainAnimB = null;
    private Animation mSetPainAnimC = null;
    private Animation mSetDrugAnimA = null;
    private Animation mSetDrugAnimB = null;
    /**
     * Last picked name for each drug kind, kept so that switching between kinds restores the
     * earlier pick without reopening the picker.
     */
    private String selectOtcName = null;
    private String selectPreName = null;
    /**
     * Containers for the pointer views under the OTC and prescription icons. Only the one matching
     * the shown name is visible.
     */
    private LinearLayout mOtcTsuno = null;
    private LinearLayout mPreTsuno = null;
    /**
     * Drug kind to restore if the picker returns without a choice.
     */
    private int tmpDrugNum = 1;
    /**
     * Drug name sent with the record. It is empty when no drug is chosen.
     */
    private String mSelectDrugName = "";
    /**
     * Created while the activity is constructed on the main thread. saveComment and the delete
     * path replace it from the main thread before starting workers that post back through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Checked with isFinishing before dialogs and drug pickers are opened.
     */
    private CommentActivity mActivity = null;

    /**
     * Request modes for requestMenstrualPeriod. The switch compares the values 1, 2 and 3 as whole
     * values, not as bit flags.
     */
    private final int REQUEST_MENSTRUAL_PERIOD_REGISTRATION = 0b0001;
    private final int REQUEST_MENSTRUAL_PERIOD_DELETE = 0b0010;
    private final int REQUEST_MENSTRUAL_PERIOD_UPDATE = 0b0011;
    /**
     * Start and end, in epoch seconds, of the period currently shown in the menstrual section.
     */
    private long defaultMenstrualPeriodStart = 0L;
    private long defaultMenstrualPeriodEnd = 0L;
    /**
     * Start of the stored period that contains the displayed hour. It is used as the timestamp of
     * an update request.
     */
    private long menstrualPeriodStartDate = 0L;
    /**
     * Period length in seconds as last computed by calcDuring. Registration and update send
     * whichever value the most recent layout build or tap produced.
     */
    private long menstrualPeriodValue = 0L;
    /**
     * Toggled by tapping the end mark inside a stored period. When on, the period should now end
     * at the displayed hour.
     */
    private boolean isChangedMenstrualPeriod = false;
    /**
     * Picker dialog for the period length. It is set to null when dismissed so that a second
     * dismiss is skipped.
     */
    private DialogFragment mMenstrualPeriodEditFragment = null;
    private NumberPicker mMenstrualPeriodSelectPicker = null;
    /**
     * Read once when the activity is constructed. A profile_sex of 2 enables the menstrual section
     * and its requests.
     */
    private boolean isFemale = PreferenceUtility.getInt("profile_sex", -1) == 2;
    /**
     * Menstrual recording switch. It is on when the preference was never written.
     */
    private boolean enableMenstrualSetting = PreferenceUtility.getBoolean("menstrual_period_record_setting_is_active", true);
    /**
     * True when the displayed hour is marked as a period start, either stored or newly chosen.
     * Saving then sends a registration, and clearing the record also deletes the period.
     */
    private boolean isMenstrualRecordStart = false;
    /**
     * Set when a stored start is cancelled, so that saving sends a delete request.
     */
    private boolean isMenstrualRecordDelete = false;
    /**
     * Whether the stored period starts, or ends, exactly at the displayed hour. These keep the
     * stored state separate from the user's toggles.
     */
    private boolean isDefaultMenstrualRecordStart = false;
    private boolean isDefaultMenstrualRecordEnd = false;

    /**
     * Builds the screen for one hour. The record is found by date, init wires the icons and loads
     * the drug list, saved pain and drug choices are replayed, the comment editor and buttons are
     * wired, and the menstrual section is built from stored records. If the date extra is missing
     * or the cache has no entry, it returns before init and leaves the layout unwired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView. Resize mode shrinks the
        // window content, rather than panning it, when the keyboard opens.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.activity_comment);

        mActivity = this;

        // The default of 0 also serves as the missing value.
        mDateLong = getIntent().getLongExtra(ARGS_DATE_KEY, 0);
        if (mDateLong == 0) {
            return;
        }
        // The cache is keyed by the same epoch-second hour value.
        mTargetData = MainApplication.getWeatherData().get(mDateLong);
        if (mTargetData == null) {
            return;
        }

        // init must run before the saved icons are replayed below, because onClickPainIcon and
        // onClickDrugIcon use the views and animations it assigns.
        init();

        // 初回表示時にイントロ表示
        if (PreferenceUtility.getBoolean("is_first_comment", false)) {
            // The intro overlay stays up while the preference flag is true. Tapping it hides the
            // overlay and clears the flag for later visits.
            findViewById(R.id.fl_comment_intro).setVisibility(View.VISIBLE);
            findViewById(R.id.fl_comment_intro).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    findViewById(R.id.fl_comment_intro).setVisibility(View.GONE);
                    PreferenceUtility.putBoolean("is_first_comment", false);
                }
            });
        }

        mTextViewCount = (TextView)findViewById(R.id.textView_comment_count);
        // Placeholder text. The setText on the editing field further down triggers
        // afterTextChanged, which replaces it with the real remaining count.
        mTextViewCount.setText("140");

        mTextViewCommentTxt = (TextView)findViewById(R.id.editText_comment_display);
        // Tapping the display text opens the editing overlay, seeded with the current text.
        // mNowEdittingLayout, editTextCommentReal and mInputMethodManager are assigned later in
        // onCreate, before any touch can arrive.
        mTextViewCommentTxt.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommentActivity.this.trackEvent("memo", "tap", "",1);

                mNowEdittingLayout.setVisibility(View.VISIBLE);
                editTextCommentReal.setText(mTextViewCommentTxt.getText());

                // Focus and the keyboard are requested 100 ms later rather than at once, after the
                // overlay was made visible.
                editTextCommentReal.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        editTextCommentReal.requestFocus();
                        mInputMethodManager.showSoftInput(editTextCommentReal, 0);
                    }
                }, 100);
                // Puts the cursor after the existing text. It checks the stored comment, so it is
                // skipped when nothing was stored.
                if (!StringUtility.isNullOrEmpty(mTargetData.get(KEY_COMMENT_TEXT))) {
                    editTextCommentReal.setSelection(editTextCommentReal.getText().length());
                }

                // Returning false lets the view handle the touch normally as well.
                return false;
            }
        });
        mTextViewCommentTxt.setText(mTargetData.get(KEY_COMMENT_TEXT));

        findViewById(R.id.comment_cancel_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentActivity.this.trackEvent("input_quit", "tap", "",1);

                // Cancel returns RESULT_OK with an empty intent and saves nothing.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });

        // Replays saved choices. A stored pain value of -1 reaches onClickPainIcon's default
        // branch, which leaves the images as they are and sets mSelectPainIcon to 1, while
        // mSelectedPainIcon keeps -1. Any parse failure is caught and leaves the defaults from
        // init.
        try {
            String tmpPainIcon = mTargetData.get(KEY_COMMENT_PAIN_ICON);
            if (tmpPainIcon != null) {
                int temp = Integer.parseInt(tmpPainIcon);
                if (temp != -1) {
                    mSelectPainIcon = temp;
                }
                onClickPainIcon(temp);
                mSelectedPainIcon = temp;
            }

            String tmpDrugIcon = mTargetData.get(KEY_COMMENT_DRUG_ICON);
            if (tmpDrugIcon != null) {
                int temp = Integer.parseInt(tmpDrugIcon);
                // Kinds 2 and 3 restore the saved name, falling back to a fixed label when it is
                // empty. They also set tmpDrugNum, so a cancelled picker returns to the saved
                // kind. Kind 1 keeps init's none state.
                if (temp == 2) {
                    mSelectDrugName = mTargetData.get(KEY_COMMENT_DRUG_NAMES);
                    if (StringUtility.isNullOrEmpty(mSelectDrugName)) {
                        mSelectDrugName = "その他のくすり";
                    }
                    mSelectDrugIcon = temp;
                    selectOtcName = mSelectDrugName;
                    showOtcName();
                    tmpDrugNum = temp;
                    onClickDrugIcon(temp);
                } else if (temp == 3) {
                    mSelectDrugName = mTargetData.get(KEY_COMMENT_DRUG_NAMES);
                    if (StringUtility.isNullOrEmpty(mSelectDrugName)) {
                        mSelectDrugName = "その他のくすり";
                    }
                    mSelectDrugIcon = temp;
                    selectPreName = mSelectDrugName;
                    showPreName();
                    tmpDrugNum = temp;
                    onClickDrugIcon(temp);
                }
            }

        } catch (Exception e) {
        }

        // Header shows year, month, day and hour of the record in the device time zone. Calendar
        // months start at 0, hence the +1.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mDateLong * 1000);
        String strDate = calendar.get(Calendar.YEAR) + "年"
            + (calendar.get(Calendar.MONTH) + 1) + "月"
            + calendar.get(Calendar.DATE) + "日"
            + calendar.get(Calendar.HOUR_OF_DAY) + "時の記録";
        TextView date = (TextView)findViewById(R.id.today_text);
        date.setText(strDate);

        findViewById(R.id.comment_submit_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentActivity.this.trackEvent("input_done", "tap", "",1);

                // Checks the display text, which holds only confirmed edits or the stored comment.
                // Stored text over the limit therefore blocks submitting.
                if (mTextViewCommentTxt.getText().length() > MAX_COMMENT_COUNT) {
                    return;
                }

                // 初回の生理記録をする場合は登録してもらうページを介す
                if (isFemale && !PreferenceUtility.getBoolean("menstrual_period_record_setting_has_first_record", false)
                        && CommentActivity.this.enableMenstrualSetting
                        && isMenstrualRecordStart) {
                    Intent intent = new Intent(getApplicationContext(), MenstrualPeriodRecordSettingActivity.class);
                    intent.putExtra(MenstrualPeriodRecordSettingActivity.Companion.getArgsFrom(), "CommentActivity");
                    startActivityForResult(intent, CommentActivity.REQUEST_CODE_COMMENT_BY_MENSTRUAL_SETTING);
                    return;
                }

                // saveComment does its network work on a worker thread.
                saveComment();
            }
        });

        findViewById(R.id.comment_clear_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentActivity.this.trackEvent("input_delete", "tap", "",1);

                // Mode 4 identifies this confirmation in onDialogButtonClick. The fragment reports
                // back to mActivity.
                DialogItem item = new DialogItem();
                item.setMode(4);
                item.setPositiveText("はい");
                item.setNegativeText("いいえ");
                item.setNeutralText(DialogItem.NO_TEXT);
                item.setCustomLayoutId(-1);
                item.setAllowStateLoss(false);
                DialogFragment.newInstance(item, mActivity).show(getSupportFragmentManager(), null);
            }
        });

        mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        mNowEdittingLayout = (DetectableKeyboardEventLayout)findViewById(R.id.now_editting_layout);
        // Tapping outside the field closes the overlay and the keyboard without copying the draft
        // to the display text.
        mNowEdittingLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mShowKeyboard = false;
                mNowEdittingLayout.setVisibility(View.GONE);
                iconSelect(editTextCommentReal);
            }
        });

        mNowEdittingLayout.setKeyboardListener(new DetectableKeyboardEventLayout.KeyboardListener() {

            @Override
            public void onKeyboardShown() {
                mShowKeyboard = true;
            }

            @Override
            public void onKeyboardHidden() {
                // A hide that follows a real show discards the draft by resetting the field from
                // the display text. Confirm and outside-tap clear mShowKeyboard before hiding the
                // keyboard, so the hidden event that follows them does nothing here.
                if (mShowKeyboard) {
                    mShowKeyboard = false;
                    editTextCommentReal.setText(mTextViewCommentTxt.getText());
                    mNowEdittingLayout.setVisibility(View.GONE);
                    iconSelect(editTextCommentReal);
                }
            }
        });

        mTextViewCommentEditCount = (TextView)findViewById(R.id.textView_comment_edit_count);
        findViewById(R.id.tv_edit_confirm).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Over-long text keeps the overlay open, with the counter shown in red.
                if (editTextCommentReal.getText().length() > MAX_COMMENT_COUNT) {
                    return;
                }

                mShowKeyboard = false;
                mTextViewCommentTxt.setText(editTextCommentReal.getText());
                mNowEdittingLayout.setVisibility(View.GONE);
                iconSelect(editTextCommentReal);
            }
        });

        editTextCommentReal = (EditText)findViewById(R.id.editText_comment_real);
        // The watcher is added before setText, so the counters reflect the stored comment.
        // mTextViewCount and mTextViewCommentEditCount are both assigned above, because
        // afterTextChanged uses them.
        editTextCommentReal.addTextChangedListener(this);
        editTextCommentReal.setText(mTargetData.get(KEY_COMMENT_TEXT));

        // Same test as isFemale and enableMenstrualSetting, with the sex preference read again
        // here.
        if (PreferenceUtility.getInt("profile_sex", -1) == 2 && enableMenstrualSetting) {

            findViewById(R.id.include_menstrual_parent).setVisibility(View.VISIBLE);

            // 生理記録が存在するか
            boolean isExist = false;
            // The first non-predicted period containing the displayed hour decides the layout. A
            // start at this exact hour gives the start layout with its stored end; any other hour
            // inside the period gives the during layout.
            List<MenstrualRecordItem> menstrualRecordItems = MainApplication.getMenstrualRecordItems();
            for (int i = 0; i < menstrualRecordItems.size(); i++) {

                MenstrualRecordItem item = menstrualRecordItems.get(i);

                // 予測表示の生理期間は判定しない
                if (item.isExpected()) {
                    continue;
                }

                if (item.isMenstrualPeriod(mDateLong)) {

                    if (mDateLong == item.getStartDateTime()) {

                        isMenstrualRecordStart = true;
                        isDefaultMenstrualRecordStart = true;
                        createMenstrualRecordLayoutStart(item.getEndDateTime());
                    } else {

                        if (mDateLong == item.getEndDateTime()) {
                            isDefaultMenstrualRecordEnd = true;
                        }

                        menstrualPeriodStartDate = item.getStartDateTime();
                        createMenstrualRecordLayoutDuring(item.getStartDateTime(), item.getEndDateTime());
                    }

                    isExist = true;
                    break;
                }
            }

            // No stored period covers this hour, so only a new start can be marked.
            if (!isExist) {

                // 記録用のレイアウト作成
                createMenstrualRecordLayoutNothing();
            }
        } else {

            findViewById(R.id.include_menstrual_parent).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {

        super.onStart();
        trackScreenView("pain_register"); //画面遷移のトラッキング
    }

    /**
     * Routes results from the drug picker, the completion screens and the first-time menstrual
     * setting screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Drug picker: a missing result intent gives kind -1 and a null item, which selectDrug
        // treats as a cancel.
        if (requestCode == REQUEST_CODE_COMMENT) {
            DrugItem item = null;
            int kind = -1;
            if (data != null) {
                kind = data.getIntExtra("drug_type", -1);
                item = (DrugItem)data.getSerializableExtra("drug_info");
            }
            selectDrug(kind, item);
        } else if (requestCode == 200) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_CODE_NOTE) {
            if (data != null) {
                Intent intentTemp = new Intent();
                Bundle bundle = new Bundle();
                if ("note".equals(data.getStringExtra("move_to"))) {
                    bundle.putString("move_to", "note");
                    intentTemp.putExtras(bundle);
                    setResult(RESULT_OK, intentTemp);
                } else if ("graph".equals(data.getStringExtra("move_to"))) {
                    bundle.putString("move_to", "graph");
                    intentTemp.putExtras(bundle);
                    setResult(RESULT_OK, intentTemp);
                }

            }
            finish();
        } else if (requestCode == REQUEST_CODE_COMMENT_BY_MENSTRUAL_SETTING) {
            if (resultCode == RESULT_OK) {
                PreferenceUtility.putBoolean("menstrual_period_record_setting_has_first_record", true);
            }
            saveComment();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * The remaining count is 140 minus the field length; for example, 150 characters show -10 in
     * red. Both counters show the same value because only editTextCommentReal has this watcher.
     */
    @Override
    public void afterTextChanged(Editable s) {
        int lengthCount = MAX_COMMENT_COUNT - s.toString().length();
        mTextViewCount.setText("" + lengthCount);
        if (lengthCount < 0) {
            mTextViewCount.setTextColor(Color.parseColor("#ff0000"));
        } else {
            mTextViewCount.setTextColor(Color.parseColor("#000000"));
        }
        mTextViewCommentEditCount.setText("" + lengthCount);
        if (lengthCount < 0) {
            mTextViewCommentEditCount.setTextColor(Color.parseColor("#ff0000"));
        } else {
            mTextViewCommentEditCount.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Handles the clear confirmation, mode 4. On yes, a worker sends request 15 for this hour,
     * removes the text, drug and pain entries from the cached map and writes it back, deletes a
     * marked period start, then runs the result check with 0 so no review count is added. Any
     * failure finishes the activity.
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialog, int which, int mode) {
        if (mode == 4) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Recreated on the main thread, which runs this dialog callback, so the worker's
                // later posts land there.
                mHandler = new Handler();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put(KEY_DATE_TEXT, Long.toString(mDateLong));
                            Record.accessRecord(15, params);
                            mTargetData.remove(KEY_COMMENT_TEXT);
                            mTargetData.remove(KEY_COMMENT_DRUG_ICON);
                            mTargetData.remove(KEY_COMMENT_PAIN_ICON);
                            MainApplication.getWeatherData().put(mDateLong, mTargetData);

                            // 生理記録削除時
                            if (isMenstrualRecordStart) {
                                requestMenstrualPeriod(REQUEST_MENSTRUAL_PERIOD_DELETE);
                            }

                            checkSubmitResult(0);

                        } catch (Exception e) {
                            CommentActivity.this.finish();
                        }

                    }
                }).start();
            }
        }
    }

    /**
     * Shows the loading dialog, wires the pain and drug icons with their initial images, selects
     * level 1 and no drug from the first icons' tags, and adds the name pointer views. It then
     * loads the drug list on a worker: from the saved file when one exists, otherwise from the
     * druglist preference. The list is sorted with DrugComp and stored in MainApplication, and the
     * loading dialog closes through mHandler afterwards.
     */
    private void init() {
        showLoadingDialog(null);
        mCommentPainIcon1 = (ImageView)findViewById(R.id.face1);
        mCommentPainIcon2 = (ImageView)findViewById(R.id.face2);
        mCommentPainIcon3 = (ImageView)findViewById(R.id.face3);
        mCommentPainIcon4 = (ImageView)findViewById(R.id.face4);
        mCommentPainIcon1.setImageResource(R.drawable.inp_icon_pain1_4);
        mCommentPainIcon2.setImageResource(R.drawable.inp_icon_pain2_3off);
        mCommentPainIcon3.setImageResource(R.drawable.inp_icon_pain3_2off);
        mCommentPainIcon4.setImageResource(R.drawable.inp_icon_pain4_1off);

        mSetPainAnimA = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.icon_scale_anim_a);
        mSetPainAnimB = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.icon_scale_anim_b);
        mSetPainAnimC = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.icon_scale_anim_c);
        mSetDrugAnimA = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.icon_scale_anim_a);
        mSetDrugAnimB = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.icon_scale_anim_b);

        // The tracking labels level_0 to level_3 go with pain values 1 to 4.
        mCommentPainIcon1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentActivity.this.trackEvent("headache_sticker", "level_0", "",1);
                iconSelect(v);
                onClickPainIcon(1);
            }
        });
        mCommentPainIcon2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentActivity.this.trackEvent("headache_sticker", "level_1", "",1);
                iconSelect(v);
                onClickPainIcon(2);
            }
        });
        mCommentPainIcon3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentActivity.this.trackEvent("headache_sticker", "level_2", "",1);
                iconSelect(v);
                onClickPainIcon(3);
            }
        });
        mCommentPainIcon4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentActivity.this.trackEvent("headache_sticker", "level_3", "",1);
                iconSelect(v);
                onClickPainIcon(4);
            }
        });

        mCommentDrugIcon1 = (ImageView)findViewById(R.id.drug1);
        mCommentDrugIcon2 = (ImageView)findViewById(R.id.drug2);
        mCommentDrugIcon3 = (ImageView)findViewById(R.id.drug3);

        // Selected drug images are decoded from files under Utility.imgPath; unselected ones come
        // from resources.
        mCommentDrugIcon1.setImageBitmap(BitmapFactory.decodeFile(Utility.imgPath("inp_icon_drug_nein_3.png")));

        mCommentDrugIcon2.setImageResource(R.drawable.inp_icon_drug_otc_2off);
        mCommentDrugIcon3.setImageResource(R.drawable.inp_icon_drug_pre_1off);

        mCommentDrugIcon1Bg = (ImageView)findViewById(R.id.drug1_bg);
        mCommentDrugIcon2Bg = (ImageView)findViewById(R.id.drug2_bg);
        mCommentDrugIcon3Bg = (ImageView)findViewById(R.id.drug3_bg);

        mCommentDrugIcon1Bg.setImageResource(R.drawable.inp_icon_target_3);
        mCommentDrugIcon2Bg.setImageResource(R.drawable.inp_icon_target_2off);
        mCommentDrugIcon3Bg.setImageResource(R.drawable.inp_icon_target_1off);

        mCommentDrugIcon1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentActivity.this.trackEvent("medicine_sticker", "none", "",1);
                iconSelect(v);

                // Choosing none also clears the name, so the saved record gets an empty
                // drug_names.
                onClickDrugIcon(1);
                mSelectDrugName = "";
                clearDrugName();
            }
        });
        // The OTC icon has three cases: no OTC name picked yet, a different kind currently shown,
        // or OTC already shown.
        mCommentDrugIcon2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentActivity.this.trackEvent("medicine_sticker", "over_the_counter", "",1);
                iconSelect(v);

                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                // No OTC name yet: the current kind is remembered in tmpDrugNum for a cancel, OTC
                // is highlighted, and the picker opens.
                if (StringUtility.isNullOrEmpty(selectOtcName)) {
                    tmpDrugNum = mSelectDrugIcon;
                    onClickDrugIcon(2);
                    Intent intent2 = new Intent(getApplicationContext(), SelectDrugActivity.class);
                    intent2.putExtra(SelectDrugActivity.ARGS_KEY_SELECT_KIND, "otc");
                    startActivityForResult(intent2, REQUEST_CODE_COMMENT);
                    return;
                }

                // A different kind is shown: switch to the remembered OTC name without the picker.
                // OTC is already shown: open the picker to change it, returning to OTC if the
                // picker is cancelled.
                if (!mSelectDrugName.equals(selectOtcName)) {
                    onClickDrugIcon(2);
                    mSelectDrugName = selectOtcName;
                    showOtcName();
                } else {
                    tmpDrugNum = 2;
                    Intent intent2 = new Intent(getApplicationContext(), SelectDrugActivity.class);
                    intent2.putExtra(SelectDrugActivity.ARGS_KEY_SELECT_KIND, "otc");
                    startActivityForResult(intent2, REQUEST_CODE_COMMENT);
                    return;
                }
            }
        });
        // Same three cases as the OTC icon, for prescriptions, with the picker kind pre.
        mCommentDrugIcon3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentActivity.this.trackEvent("medicine_sticker", "prescription", "",1);
                iconSelect(v);

                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                if (StringUtility.isNullOrEmpty(selectPreName)) {
                    tmpDrugNum = mSelectDrugIcon;
                    onClickDrugIcon(3);
                    Intent intent2 = new Intent(getApplicationContext(), SelectDrugActivity.class);
                    intent2.putExtra(SelectDrugActivity.ARGS_KEY_SELECT_KIND, "pre");
                    startActivityForResult(intent2, REQUEST_CODE_COMMENT);
                    return;
                }

                if (!mSelectDrugName.equals(selectPreName)) {
                    onClickDrugIcon(3);
                    mSelectDrugName = selectPreName;
                    showPreName();
                } else {
                    tmpDrugNum = 3;
                    Intent intent2 = new Intent(getApplicationContext(), SelectDrugActivity.class);
                    intent2.putExtra(SelectDrugActivity.ARGS_KEY_SELECT_KIND, "pre");
                    startActivityForResult(intent2, REQUEST_CODE_COMMENT);
                    return;
                }
            }
        });

        // Tags must hold numeric strings. Icon 1 gives the initial value, and onClickPainIcon then
        // sets the images and the same value again.
        mSelectPainIcon = Integer.parseInt((String)mCommentPainIcon1
            .getTag());
        onClickPainIcon(1);

        mSelectDrugIcon = Integer.parseInt((String)mCommentDrugIcon1
            .getTag());
        onClickDrugIcon(1);
        tmpDrugNum = mSelectDrugIcon;

        // One pointer view per drug kind, each added to its container and hidden or shown by the
        // name helpers.
        CommentDrugNameTsunoView drugNameTsuno1 = new CommentDrugNameTsunoView(
            MainApplication.getAppContext());
        drugNameTsuno1.setUpSide(true);
        CommentDrugNameTsunoView drugNameTsuno2 = new CommentDrugNameTsunoView(
            MainApplication.getAppContext());
        drugNameTsuno2.setUpSide(true);
        mOtcTsuno = (LinearLayout)findViewById(R.id.ll_otc_tsuno);
        mPreTsuno = (LinearLayout)findViewById(R.id.ll_pre_tsuno);
        mOtcTsuno.addView(drugNameTsuno1);
        mPreTsuno.addView(drugNameTsuno2);

        // Loads the drug list off the main thread; an empty or absent source gives an empty list.
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONArray drugListArray;
                if (DrugListUtility.existsDrugList(getApplicationContext())) {
                    drugListArray = JsonUtility.newJSONArray(DrugListUtility.loadDrugList(getApplicationContext()));
                } else {
                    drugListArray = JsonUtility.newJSONArray(PreferenceUtility.getString("druglist", ""));
                }
                JSONObject drugJson;
                List<DrugItem> drugList = new ArrayList<DrugItem>();
                for (int i = 0; i < drugListArray.length(); i++) {
                    drugJson = JsonUtility.getObjectFromArray(drugListArray, i);
                    DrugItem item = new DrugItem(drugJson);
                    drugList.add(item);
                }
                Collections.sort(drugList, new DrugItem.DrugComp());
                MainApplication.setDrugList(drugList);

                // Closes the dialog opened at the start of init, on the thread that owns mHandler.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        closeLoadingDialog();

                    }
                });
            }
        }).start();
    }

    /**
     * Highlights one of the four pain faces and scales the others with animation A, B or C by
     * distance; for example, num 3 gives A to faces 2 and 4 and B to face 1. The value comes from
     * the chosen face's tag. Any num outside 1 to 4 changes no image and sets 1.
     */
    private void onClickPainIcon(int num) {
        String str = "";
        switch (num) {
        case 1:
            createPainAnimation();
            mCommentPainIcon1.setImageResource(R.drawable.inp_icon_pain1_4);
            mCommentPainIcon2.setImageResource(R.drawable.inp_icon_pain2_4off);
            mCommentPainIcon2.setAnimation(mSetPainAnimA);
            mCommentPainIcon3.setImageResource(R.drawable.inp_icon_pain3_4off);
            mCommentPainIcon3.setAnimation(mSetPainAnimB);
            mCommentPainIcon4.setImageResource(R.drawable.inp_icon_pain4_4off);
            mCommentPainIcon4.setAnimation(mSetPainAnimC);
            str = (String)mCommentPainIcon1.getTag();
            break;
        case 2:
            createPainAnimation();
            mCommentPainIcon1.setImageResource(R.drawable.inp_icon_pain1_4off);
            mCommentPainIcon1.setAnimation(mSetPainAnimA);
            mCommentPainIcon2.setImageResource(R.drawable.inp_icon_pain2_4);
            mCommentPainIcon3.setImageResource(R.drawable.inp_icon_pain3_4off);
            mCommentPainIcon3.setAnimation(mSetPainAnimA);
            mCommentPainIcon4.setImageResource(R.drawable.inp_icon_pain4_4off);
            mCommentPainIcon4.setAnimation(mSetPainAnimB);
            str = (String)mCommentPainIcon2.getTag();
            break;
        case 3:
            createPainAnimation();
            mCommentPainIcon1.setImageResource(R.drawable.inp_icon_pain1_4off);
            mCommentPainIcon1.setAnimation(mSetPainAnimB);
            mCommentPainIcon2.setImageResource(R.drawable.inp_icon_pain2_4off);
            mCommentPainIcon2.setAnimation(mSetPainAnimA);
            mCommentPainIcon3.setImageResource(R.drawable.inp_icon_pain3_4);
            mCommentPainIcon4.setImageResource(R.drawable.inp_icon_pain4_4off);
            mCommentPainIcon4.setAnimation(mSetPainAnimA);
            str = (String)mCommentPainIcon3.getTag();
            break;
        case 4:
            createPainAnimation();
            mCommentPainIcon1.setImageResource(R.drawable.inp_icon_pain1_4off);
            mCommentPainIcon1.setAnimation(mSetPainAnimC);
            mCommentPainIcon2.setImageResource(R.drawable.inp_icon_pain2_4off);
            mCommentPainIcon2.setAnimation(mSetPainAnimB);
            mCommentPainIcon3.setImageResource(R.drawable.inp_icon_pain3_4off);
            mCommentPainIcon3.setAnimation(mSetPainAnimA);
            mCommentPainIcon4.setImageResource(R.drawable.inp_icon_pain4_4);
            str = (String)mCommentPainIcon4.getTag();
            break;
        default:
            str = "1";
            break;
        }
        mSelectPainIcon = Integer.parseInt(str);
    }

    /**
     * Same scheme for the three drug icons and their target backgrounds. For example, num 1 gives
     * A to the OTC pair and B to the prescription pair. Any num outside 1 to 3 changes no image
     * and sets 1.
     */
    private void onClickDrugIcon(int num) {
        String str = "";
        switch (num) {
        case 1:
            createDrugAnimation();
            mCommentDrugIcon1.setImageBitmap(BitmapFactory.decodeFile(Utility.imgPath("inp_icon_drug_nein_3.png")));

            mCommentDrugIcon2.setImageResource(R.drawable.inp_icon_drug_otc_3off);
            mCommentDrugIcon2.setAnimation(mSetDrugAnimA);
            mCommentDrugIcon3.setImageResource(R.drawable.inp_icon_drug_pre_3off);
            mCommentDrugIcon3.setAnimation(mSetDrugAnimB);

            mCommentDrugIcon1Bg.setImageResource(R.drawable.inp_icon_target_3);
            mCommentDrugIcon2Bg.setImageResource(R.drawable.inp_icon_target_3off);
            mCommentDrugIcon2Bg.setAnimation(mSetDrugAnimA);
            mCommentDrugIcon3Bg.setImageResource(R.drawable.inp_icon_target_3off);
            mCommentDrugIcon3Bg.setAnimation(mSetDrugAnimB);

            str = (String)mCommentDrugIcon1.getTag();
            break;
        case 2:
            createDrugAnimation();

            mCommentDrugIcon1.setImageResource(R.drawable.inp_icon_drug_nein_3off);
            mCommentDrugIcon1.setAnimation(mSetDrugAnimA);
            mCommentDrugIcon2.setImageBitmap(BitmapFactory.decodeFile(Utility.imgPath("inp_icon_drug_otc_3.png")));
            mCommentDrugIcon3.setImageResource(R.drawable.inp_icon_drug_pre_3off);
            mCommentDrugIcon3.setAnimation(mSetDrugAnimA);

            mCommentDrugIcon1Bg.setImageResource(R.drawable.inp_icon_target_3off);
            mCommentDrugIcon1Bg.setAnimation(mSetDrugAnimA);
            mCommentDrugIcon2Bg.setImageResource(R.drawable.inp_icon_target_3);
            mCommentDrugIcon3Bg.setImageResource(R.drawable.inp_icon_target_3off);
            mCommentDrugIcon3Bg.setAnimation(mSetDrugAnimA);

            str = (String)mCommentDrugIcon2.getTag();
            break;
        case 3:
            createDrugAnimation();
            mCommentDrugIcon1.setImageResource(R.drawable.inp_icon_drug_nein_3off);
            mCommentDrugIcon1.setAnimation(mSetDrugAnimB);
            mCommentDrugIcon2.setImageResource(R.drawable.inp_icon_drug_otc_3off);
            mCommentDrugIcon2.setAnimation(mSetDrugAnimA);
            mCommentDrugIcon3.setImageBitmap(BitmapFactory.decodeFile(Utility.imgPath("inp_icon_drug_pre_3.png")));

            mCommentDrugIcon1Bg.setImageResource(R.drawable.inp_icon_target_3off);
            mCommentDrugIcon1Bg.setAnimation(mSetDrugAnimB);
            mCommentDrugIcon2Bg.setImageResource(R.drawable.inp_icon_target_3off);
            mCommentDrugIcon2Bg.setAnimation(mSetDrugAnimA);
            mCommentDrugIcon3Bg.setImageResource(R.drawable.inp_icon_target_3);
            str = (String)mCommentDrugIcon3.getTag();
            break;
        default:
            str = "1";
            break;
        }
        mSelectDrugIcon = Integer.parseInt(str);
    }

    /**
     * Applies a picker result. A kind of 2 or 3 stores the name as that kind's remembered pick,
     * shows it, and highlights the icon.
     */
    private void selectDrug(int kind, DrugItem item) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // 薬が選択されなかった場合は元のアイコンに戻す
        if (item == null) {

            // tmpDrugNum was set by the icon tap before the picker opened.
            onClickDrugIcon(tmpDrugNum);
            return;
        }
        // Kinds other than 2 and 3 set the name but leave the icons unchanged.
        mSelectDrugName = item.getDrugName();
        switch (kind) {
        case 2:
            selectOtcName = item.getDrugName();
            showOtcName();
            onClickDrugIcon(kind);
            break;
        case 3:
            selectPreName = item.getDrugName();
            showPreName();
            onClickDrugIcon(kind);
            break;
        default:
            break;
        }
    }

    /**
     * Hides the keyboard using the given view's window token; any view attached to this window
     * works.
     */
    private void iconSelect(View v) {
        mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Clears current animations on all four faces, then loads fresh instances for the next
     * setAnimation calls.
     */
    private void createPainAnimation() {
        mCommentPainIcon1.clearAnimation();
        mCommentPainIcon2.clearAnimation();
        mCommentPainIcon3.clearAnimation();
        mCommentPainIcon4.clearAnimation();

        mSetPainAnimA = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.icon_scale_anim_a);
        mSetPainAnimB = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.icon_scale_anim_b);
        mSetPainAnimC = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.icon_scale_anim_c);
    }

    /**
     * Same as createPainAnimation for the three drug icons, their backgrounds and the two drug
     * animations.
     */
    private void createDrugAnimation() {
        mCommentDrugIcon1.clearAnimation();
        mCommentDrugIcon2.clearAnimation();
        mCommentDrugIcon3.clearAnimation();
        mCommentDrugIcon1Bg.clearAnimation();
        mCommentDrugIcon2Bg.clearAnimation();
        mCommentDrugIcon3Bg.clearAnimation();

        mSetDrugAnimA = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.icon_scale_anim_a);
        mSetDrugAnimB = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.icon_scale_anim_b);
    }

    /**
     * Clears both pointers and the name, then, if a name is set, shows the OTC pointer and the
     * name centred at the bottom. The name view's parent must be a FrameLayout for the layout
     * params cast.
     */
    private void showOtcName() {
        clearDrugName();
        if (StringUtility.isNullOrEmpty(mSelectDrugName)) {
            return;
        }
        if (mOtcTsuno != null) {
            mOtcTsuno.setVisibility(View.VISIBLE);
        }
        if (mPreTsuno != null) {
            mPreTsuno.setVisibility(View.INVISIBLE);
        }
        TextView name = (TextView)findViewById(R.id.tv_drug_name);
        name.setGravity(Gravity.CENTER_HORIZONTAL);
        name.setVisibility(View.VISIBLE);
        name.setText(mSelectDrugName);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)name.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        name.setLayoutParams(params);
    }

    /**
     * Same as showOtcName, but shows the prescription pointer with the name aligned right.
     */
    private void showPreName() {
        clearDrugName();
        if (StringUtility.isNullOrEmpty(mSelectDrugName)) {
            return;
        }
        if (mOtcTsuno != null) {
            mOtcTsuno.setVisibility(View.INVISIBLE);
        }
        if (mPreTsuno != null) {
            mPreTsuno.setVisibility(View.VISIBLE);
        }
        TextView name = (TextView)findViewById(R.id.tv_drug_name);
        name.setGravity(Gravity.RIGHT);
        name.setVisibility(View.VISIBLE);
        name.setText(mSelectDrugName);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)name.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        name.setLayoutParams(params);
    }

    /**
     * Hides both pointers and the name text; both containers are null-checked because the show
     * helpers can run before init assigns them.
     */
    private void clearDrugName() {
        if (mOtcTsuno != null) {
            mOtcTsuno.setVisibility(View.INVISIBLE);
        }
        if (mPreTsuno != null) {
            mPreTsuno.setVisibility(View.INVISIBLE);
        }
        ((TextView)findViewById(R.id.tv_drug_name)).setVisibility(View.INVISIBLE);
    }

    /**
     * Adds a full-screen pain information overlay to the root layout; its close button removes it
     * again.
     */
    public void openPainInfo(View v) {

        final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_pain_info, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        // The tag lets the close button find and remove this overlay. Setting a click listener,
        // even a null one, marks the view clickable so it consumes taps.
        view.setTag("info_view");
        view.findViewById(R.id.iv_pain_info_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup)findViewById(R.id.rl_comment_parent);
                View view = parent.findViewWithTag("info_view");
                if (view != null) {
                    parent.removeView(view);
                }
            }
        });

        // 下の要素へタッチが伝わらないようにする
        view.setOnClickListener(null);

        ViewGroup parent = (ViewGroup)findViewById(R.id.rl_comment_parent);
        parent.addView(view);
    }

    /**
     * Asks the server for the pain check status and then opens a completion screen. Called with
     * the new pain level after a save, or with 0 after a delete.
     */
    private void checkSubmitResult(final int afterPainIconNum) {
        // 結果確認
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject obj = null;
                int painCheckCount = 10;
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Request 41 is sent with no parameters; its JSON text is kept in
                    // mPainCheckResult.
                    mPainCheckResult = Other.accessRecord(41, params);
                } catch (ZutsuServerException e) {
                    // 取得結果の有無は finally で判定する
                } catch (IOException e) {
                    // 取得結果の有無は finally で判定する
                } finally {
                    // Returning from finally ends the thread when nothing was received, so no
                    // preference is written and the activity stays open.
                    if (StringUtility.isNullOrEmpty(mPainCheckResult)) {
                        return;
                    }
                    obj = JsonUtility.newJSONObject(mPainCheckResult);
                    // Code 1001 stores 10, code 4000 stores the server's record_count (0 if it is
                    // unparsable), and any other code finishes the activity without navigating.
                    if ("1001".equals(JsonUtility.getString(obj, "result_code"))) {
                        painCheckCount = 10;
                    } else if ("4000".equals(JsonUtility.getString(obj, "result_code"))) {
                        painCheckCount = IntegerUtility.parseInt(JsonUtility.getString(obj, "record_count"), 0);
                    } else {
                        CommentActivity.this.finish();
                        return;
                    }

                    PreferenceUtility.putInt("key_10_pain_check_count", painCheckCount);
                    // Only a save with a pain level counts toward
                    // review_appeal_setting_record_count; the delete path passes 0.
                    if (afterPainIconNum > 0) {
                        PreferenceUtility.putInt("review_appeal_setting_record_count",
                            PreferenceUtility.getInt("review_appeal_setting_record_count", 0) + 1);
                    }

                    // 結果を表示するかの設定に応じて表示する結果画面を切り替え
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            Intent intent;
                            // When the flag is true, CompletedRecordsAfterActivity opens without
                            // the raw response. Otherwise CompletedRecordsActivity opens with it.
                            // Both receive the new and the opening pain level.
                            if (PreferenceUtility.getBoolean("is_show_pain_check_result", false)) {

                                // 痛みチェック結果を表示する
                                intent = new Intent(getApplicationContext(), CompletedRecordsAfterActivity.class);
                                intent.putExtra("args_pain_af_num", afterPainIconNum);
                                intent.putExtra("args_pain_bf_num", mSelectedPainIcon);
                            } else {

                                // 痛みチェック結果を表示しない
                                intent = new Intent(getApplicationContext(), CompletedRecordsActivity.class);
                                intent.putExtra("args_check_result", mPainCheckResult);
                                intent.putExtra("args_pain_af_num", afterPainIconNum);
                                intent.putExtra("args_pain_bf_num", mSelectedPainIcon);
                            }

                            // Its result comes back under REQUEST_CODE_NOTE, which relays move_to
                            // and finishes.
                            startActivityForResult(intent, REQUEST_CODE_NOTE);
                        }
                    });
                }
            }
        }).start();

    }

    // 生理記録のないときのレイアウト作成
    private void createMenstrualRecordLayoutNothing() {

        // Start
        TextView startHeader = (TextView) findViewById(R.id.tv_menstrual_start_header);
        // All three marks are shown off, and the start mark is the only action.
        startHeader.setText("開始");
        // Tapping start marks this hour as a new period start and switches to the start layout.
        findViewById(R.id.ll_menstrual_start_parent).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // 保存されてた生理記録の削除を取り消す
                if (isDefaultMenstrualRecordStart) {
                    // Tapping start again after cancelling a stored start undoes the pending
                    // delete.
                    isMenstrualRecordDelete = false;
                }

                isMenstrualRecordStart = true;

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(mDateLong * 1000L);

                // 設定された生理期間の日数
                int defaultMenstrualPeriod = PreferenceUtility.getInt(
                        "menstrual_period_record_setting_length", 5);

                // The end defaults to the configured length in days, 5 when unset. For example, a
                // start at 08:00 gets an end five calendar days later at 08:00, shown as 5.
                calendar.add(Calendar.DATE, defaultMenstrualPeriod);
                createMenstrualRecordLayoutStart(calendar.getTimeInMillis() / 1000);
            }
        });
        ImageView startImage = (ImageView) findViewById(R.id.iv_menstrual_start);
        startImage.setImageResource(R.drawable.comment_menstrual_off_start);
        TextView startFooter = (TextView) findViewById(R.id.tv_menstrual_start_footer);
        startFooter.setText("");

        // During
        TextView duringHeader = (TextView) findViewById(R.id.tv_menstrual_during);
        duringHeader.setText("");
        View duringOff = findViewById(R.id.iv_menstrual_during_off);
        duringOff.setVisibility(View.VISIBLE);
        View duringOn = findViewById(R.id.iv_menstrual_during_on);
        duringOn.setVisibility(View.INVISIBLE);
        View duringFooter = findViewById(R.id.tv_menstrual_during_footer);
        duringFooter.setVisibility(View.INVISIBLE);
        View menstrualDuringCycle = findViewById(R.id.tv_menstrual_during_cycle);
        menstrualDuringCycle.setVisibility(View.INVISIBLE);

        // End
        TextView endHeader = (TextView) findViewById(R.id.tv_menstrual_end_header);
        endHeader.setText("");
        ImageView endImage = (ImageView) findViewById(R.id.iv_menstrual_end);
        endImage.setImageResource(R.drawable.comment_menstrual_off_end);
        TextView endFooter = (TextView) findViewById(R.id.tv_menstrual_end_footer);
        endFooter.setText("");
    }

    // 表示日を開始日とする生理記録のレイアウト作成
    private void createMenstrualRecordLayoutStart(long endDateTime) {

        // Start layout for the displayed hour. The end passed in becomes the default end, and
        // calcDuring stores its length in menstrualPeriodValue.
        defaultMenstrualPeriodStart = mDateLong;
        defaultMenstrualPeriodEnd = endDateTime;

        // Start
        TextView startHeader = (TextView) findViewById(R.id.tv_menstrual_start_header);
        startHeader.setText("キャンセル");
        // Cancel only acts while a start is marked. It flags a stored start for deletion and
        // returns to the empty layout.
        findViewById(R.id.ll_menstrual_start_parent).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // キャンセルを押したタイミングで保存されてた生理記録を削除するフラグを立てる
                if (isMenstrualRecordStart) {

                    // 保存されてた生理記録を削除する場合
                    if (isDefaultMenstrualRecordStart) {
                        isMenstrualRecordDelete = true;
                    }

                    isMenstrualRecordStart = false;
                    createMenstrualRecordLayoutNothing();
                }
            }
        });
        ImageView startImage = (ImageView) findViewById(R.id.iv_menstrual_start);
        startImage.setImageResource(R.drawable.menstrual_mark_start);

        TextView startFooter = (TextView) findViewById(R.id.tv_menstrual_start_footer);
        startFooter.setText("今日");

        // During
        TextView duringHeader = (TextView)findViewById(R.id.tv_menstrual_during);
        duringHeader.setText("期間");
        View duringOff = findViewById(R.id.iv_menstrual_during_off);
        duringOff.setVisibility(View.INVISIBLE);
        View duringOn = findViewById(R.id.iv_menstrual_during_on);
        duringOn.setVisibility(View.VISIBLE);
        View duringFooter = findViewById(R.id.tv_menstrual_during_footer);
        duringFooter.setVisibility(View.VISIBLE);

        // calcDuring also sets menstrualPeriodValue, the term a later registration sends; for
        // example, 432000 seconds shows 5.
        long during = calcDuring(defaultMenstrualPeriodStart, endDateTime);
        String duringText = parseDuringToDay(during);
        TextView menstrualDuringCycle = (TextView)findViewById(R.id.tv_menstrual_during_cycle);
        menstrualDuringCycle.setText(duringText);
        menstrualDuringCycle.setVisibility(View.VISIBLE);

        // Tapping the length opens a picker, initialised from the number currently shown.
        menstrualDuringCycle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                View view = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.layout_comment_menstrual_period_edit, null);
                mMenstrualPeriodSelectPicker = (NumberPicker)view.findViewById(R.id.np_menstrual_period);
                // Lengths from 1 to 30 days can be picked.
                mMenstrualPeriodSelectPicker.setMinValue(1);
                mMenstrualPeriodSelectPicker.setMaxValue(30);
                mMenstrualPeriodSelectPicker.setValue(IntegerUtility.parseInt(((TextView)v).getText().toString()));
                view.findViewById(R.id.iv_back_menstrual_period).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (mMenstrualPeriodEditFragment != null) {
                            mMenstrualPeriodEditFragment.dismiss();
                            mMenstrualPeriodEditFragment = null;
                        }
                    }
                });

                view.findViewById(R.id.btn_menstrual_period_ok).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // 選択された期間をもとにStartレイアウトを再作成
                        Calendar calendar = Calendar.getInstance();
                        // OK adds the picked days to the start and rebuilds this layout, which
                        // updates the end, the texts and menstrualPeriodValue. For example, 7
                        // gives 604800 seconds when no clock change falls in between.
                        calendar.setTimeInMillis(defaultMenstrualPeriodStart * 1000L);
                        calendar.add(Calendar.DATE, mMenstrualPeriodSelectPicker.getValue());
                        createMenstrualRecordLayoutStart(calendar.getTimeInMillis() / 1000);

                        if (mMenstrualPeriodEditFragment != null) {
                            mMenstrualPeriodEditFragment.dismiss();
                            mMenstrualPeriodEditFragment = null;
                        }
                    }
                });

                DialogItem item = new DialogItem();
                // Mode 23 with every button text hidden and the custom view supplied. No listener
                // is given, so the view's own back and OK buttons close it.
                item.setMode(23);
                item.setPositiveText(DialogItem.NO_TEXT);
                item.setNegativeText(DialogItem.NO_TEXT);
                item.setNeutralText(DialogItem.NO_TEXT);
                item.setCustomLayoutId(-1);
                item.setCustomLayout(view);
                item.setAllowStateLoss(true);
                mMenstrualPeriodEditFragment = DialogFragment.newInstance(item, null);
                mMenstrualPeriodEditFragment.show(mActivity.getSupportFragmentManager(), null);
            }
        });

        // End
        TextView endHeader = (TextView)findViewById(R.id.tv_menstrual_end_header);
        endHeader.setText("");
        ImageView endImage = (ImageView)findViewById(R.id.iv_menstrual_end);
        endImage.setImageResource(R.drawable.comment_menstrual_off_end);
        TextView endFooter = (TextView)findViewById(R.id.tv_menstrual_end_footer);
        endFooter.setText(getMenstrualRecordEnd(endDateTime));
    }

    // 表示日が既存の生理期間中のときのレイアウト作成
    private void createMenstrualRecordLayoutDuring(long startDateTime, long endDateTime) {

        // During layout for a stored period. It shows the stored start and end and the stored
        // length in days.
        defaultMenstrualPeriodStart = startDateTime;
        defaultMenstrualPeriodEnd = endDateTime;

        // Start
        TextView startHeader = (TextView)findViewById(R.id.tv_menstrual_start_header);
        startHeader.setText("");
        ImageView startImage = (ImageView)findViewById(R.id.iv_menstrual_start);
        startImage.setImageResource(R.drawable.comment_menstrual_during_start);
        TextView startFooter = (TextView)findViewById(R.id.tv_menstrual_start_footer);
        startFooter.setText(getMenstrualRecordStart(startDateTime));

        // During
        TextView duringHeader = (TextView)findViewById(R.id.tv_menstrual_during);
        duringHeader.setText("期間中");
        View duringOff = findViewById(R.id.iv_menstrual_during_off);
        duringOff.setVisibility(View.INVISIBLE);
        View duringOn = findViewById(R.id.iv_menstrual_during_on);
        duringOn.setVisibility(View.VISIBLE);
        View duringFooter = findViewById(R.id.tv_menstrual_during_footer);
        duringFooter.setVisibility(View.VISIBLE);

        TextView menstrualDuringCycle = (TextView)findViewById(R.id.tv_menstrual_during_cycle);
        menstrualDuringCycle.setVisibility(View.VISIBLE);
        // calcDuring sets menstrualPeriodValue to the stored length, so an unchanged period keeps
        // its term.
        menstrualDuringCycle.setText(parseDuringToDay(calcDuring(
                defaultMenstrualPeriodStart, defaultMenstrualPeriodEnd)));

        // End
        TextView endHeader = (TextView)findViewById(R.id.tv_menstrual_end_header);
        endHeader.setText("");
        final ImageView endImage = (ImageView)findViewById(R.id.iv_menstrual_end);
        // The end mark is on only when the stored period ends at this hour.
        if (isDefaultMenstrualRecordEnd) {
            endImage.setImageResource(R.drawable.menstrual_mark_end);
        } else {
            endImage.setImageResource(R.drawable.comment_menstrual_off_end);
        }
        endImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A period that already ends at this hour cannot be toggled. Otherwise each tap
                // switches between ending at the displayed hour and the stored end, recomputing
                // the text and menstrualPeriodValue. Saving sends an update while the toggle is
                // on.
                if (isDefaultMenstrualRecordEnd) {
                    return;
                }

                isChangedMenstrualPeriod = !isChangedMenstrualPeriod;

                TextView menstrualDuringCycle = (TextView)findViewById(R.id.tv_menstrual_during_cycle);
                menstrualDuringCycle.setVisibility(View.VISIBLE);
                TextView menstrualEndFooter = (TextView)findViewById(R.id.tv_menstrual_end_footer);
                if (isChangedMenstrualPeriod) {

                    menstrualDuringCycle.setText(parseDuringToDay(calcDuring(
                            defaultMenstrualPeriodStart, mDateLong)));
                    endImage.setImageResource(R.drawable.menstrual_mark_end);
                    menstrualEndFooter.setText(getMenstrualRecordEnd(mDateLong));

                } else {

                    menstrualDuringCycle.setText(parseDuringToDay(calcDuring(
                            defaultMenstrualPeriodStart, defaultMenstrualPeriodEnd)));
                    endImage.setImageResource(R.drawable.comment_menstrual_off_end);
                    menstrualEndFooter.setText(getMenstrualRecordEnd(defaultMenstrualPeriodEnd));
                }
            }
        });
        TextView endFooter = (TextView)findViewById(R.id.tv_menstrual_end_footer);
        endFooter.setText(getMenstrualRecordEnd(endDateTime));
    }

    /**
     * Saves the record on a worker thread: first any menstrual request, then the record itself,
     * then the cache and submit counter; after that it either finishes or runs the result check.
     */
    private void saveComment() {

        // Recreated on the calling thread, the main thread in both callers, so error dialogs and
        // result screens post there.
        mHandler = new Handler();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    // At most one menstrual request is sent: start takes priority over delete, and
                    // delete over a changed end.
                    if (isFemale && CommentActivity.this.enableMenstrualSetting) {

                        if (isMenstrualRecordStart) {

                            // 生理記録開始の登録（新規）
                            requestMenstrualPeriod(REQUEST_MENSTRUAL_PERIOD_REGISTRATION);

                        } else if (isMenstrualRecordDelete) {

                            // 生理記録削除
                            requestMenstrualPeriod(REQUEST_MENSTRUAL_PERIOD_DELETE);

                        } else if (isChangedMenstrualPeriod) {

                            // 生理記録開始の登録（更新）
                            requestMenstrualPeriod(REQUEST_MENSTRUAL_PERIOD_UPDATE);
                        }

                        // This 500 ms pause happens whenever the section is active, even when no
                        // request was sent.
                        Thread.sleep(500);
                    }

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put(KEY_DATE_TEXT, Long.toString(mDateLong));
                    params.put(KEY_COMMENT_PAIN_ICON, Integer.toString(mSelectPainIcon));
                    params.put(KEY_COMMENT_DRUG_ICON, Integer.toString(mSelectDrugIcon));
                    params.put(KEY_COMMENT_TEXT, mTextViewCommentTxt.getText().toString());
                    params.put(KEY_COMMENT_DRUG_NAMES, mSelectDrugName);
                    // pain_check is sent only for levels above 1.
                    if (mSelectPainIcon > 1) {
                        params.put(KEY_COMMENT_PAIN_CHECK, "true");
                    }

                    // Request 14 saves the record. The cached map is updated only after it returns
                    // without throwing.
                    Record.accessRecord(14, params);
                    mTargetData.put(KEY_COMMENT_PAIN_ICON, Integer.toString(mSelectPainIcon));
                    mTargetData.put(KEY_COMMENT_DRUG_ICON, Integer.toString(mSelectDrugIcon));
                    mTargetData.put(KEY_COMMENT_TEXT, mTextViewCommentTxt.getText().toString());
                    mTargetData.put(KEY_COMMENT_DRUG_NAMES, mSelectDrugName);

                    // 記録回数を保存
                    SharedPreferences prefs = PreferenceUtility.getAppPreference();
                    // Counts successful saves in the app preferences.
                    int recordSubmitCnt = prefs.getInt("record_submit_cnt", 0);
                    prefs.edit().putInt("record_submit_cnt", (recordSubmitCnt += 1))
                        .apply();
                    MainApplication.getWeatherData().put(mDateLong, mTargetData);
                } catch (ZutsuServerException e) {
                    showErrorDialog(e.getMessage());
                    return;
                } catch (IOException e) {
                    showErrorDialog(e.getMessage());
                    return;
                } catch (InterruptedException e) {
                    showErrorDialog(e.getMessage());
                    return;
                }

                // Finishes directly when the pain level is unchanged, and otherwise runs the
                // result check with the new level. For example, opened with 2 and saved with 3
                // gives checkSubmitResult(3), while opened with 2 and saved with 2 finishes. With
                // no stored level (0), saving level 1 also runs the check.
                if (mSelectedPainIcon != 0 || (mSelectPainIcon >= 1 && mSelectPainIcon <= 4)) {
                    if (mSelectPainIcon == mSelectedPainIcon) {
                        finish();
                    } else {
                        checkSubmitResult(mSelectPainIcon);
                    }
                } else {
                    finish();
                }
            }
        }).start();
    }

    /**
     * Difference in seconds, also stored in menstrualPeriodValue. Callers rely on that side effect
     * for the term sent at save.
     */
    private long calcDuring(long startMills, long endMills) {
        menstrualPeriodValue = endMills - startMills;
        return menstrualPeriodValue;
    }

    private String parseDuringToDay(long during) {
        // 秒単位の期間を日数に変換（端数は切り上げ、最低1日）

        // 1日の時間
        long oneDayToHour = 24;

        // 1時間
        long oneHourToMinutes = 60;

        // 1分
        long oneMinutesToSeconds = 60;
        // Partial hours are dropped first. 5 days plus 30 minutes (433800 s) gives 120 hours and 5
        // days, while 5 days plus one hour gives 121 hours and 6. Anything under 24 hours,
        // including zero or a negative value, shows 1.
        long hour = during / oneMinutesToSeconds / oneHourToMinutes;
        long day = hour / oneDayToHour;

        if (day < 1) {
            day = 1;
        } else if (hour % oneDayToHour != 0) {
            day += 1;
        }

        return Long.toString(day);
    }

    /**
     * Formats epoch seconds as month/day, the weekday text from Utility.getWeek, then the hour
     * with a trailing range mark. For example, June 3 at 8 o'clock gives 6/3, the weekday text,
     * then 8.
     */
    private String getMenstrualRecordStart(long mills) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mills * 1000);
        String result = (calendar.get(Calendar.MONTH) + 1) + "/"
                + calendar.get(Calendar.DATE)
                + Utility.getWeek(calendar)
                + calendar.get(Calendar.HOUR_OF_DAY) + "時〜";
        return result;
    }

    /**
     * Same fields as getMenstrualRecordStart, with the range mark placed first instead of last.
     */
    private String getMenstrualRecordEnd(long mills) {
        Calendar calendar = Calendar.getInstance();
        Utility.calendarLog(calendar);
        calendar.setTimeInMillis(mills * 1000);
        String result = "〜" + (calendar.get(Calendar.MONTH) + 1) + "/"
                + calendar.get(Calendar.DATE)
                + Utility.getWeek(calendar)
                + calendar.get(Calendar.HOUR_OF_DAY) + "時";
        return result;
    }

    /**
     * Registration sends the displayed hour with the current term, and update sends the stored
     * start with the current term; both use request 45. Delete sends the displayed hour as request
     * 46. After any of these, updateMenstrualRecords is called with the displayed hour; an unknown
     * mode returns before both. It runs on the save or delete worker, and server or IO errors
     * propagate to that worker.
     */
    private void requestMenstrualPeriod(int mode) throws ZutsuServerException, IOException {

        HashMap<String, String> params = new HashMap<String, String>();

        switch (mode) {
        case REQUEST_MENSTRUAL_PERIOD_REGISTRATION:

            params.put(KEY_TIMESTAMP_TEXT, Long.toString(mDateLong));
            params.put(KEY_TERM_TEXT, Long.toString(menstrualPeriodValue));
            Record.accessRecord(45, params);
            break;
        case REQUEST_MENSTRUAL_PERIOD_UPDATE:

            params.put(KEY_TIMESTAMP_TEXT, Long.toString(menstrualPeriodStartDate));
            params.put(KEY_TERM_TEXT, Long.toString(menstrualPeriodValue));
            Record.accessRecord(45, params);
            break;
        case REQUEST_MENSTRUAL_PERIOD_DELETE:

            int defaultMenstrualPeriod = PreferenceUtility.getInt(
                    "menstrual_period_record_setting_length", 3);

            params.put(KEY_TIMESTAMP_TEXT, Long.toString(mDateLong));
            Record.accessRecord(46, params);
            break;
        default:
            return;
        }

        // 生理記録を更新
        updateMenstrualRecords(mDateLong);
    }

    /**
     * Shows a confirmation dialog with the message on the thread owning mHandler. It is skipped if
     * the activity is finishing, and its OK button only closes it.
     */
    private void showErrorDialog(final String msg) {

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("確認");
                builder.setMessage(msg);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        });
    }
}
