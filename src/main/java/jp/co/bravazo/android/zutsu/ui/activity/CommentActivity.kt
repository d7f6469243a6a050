/*
 * Lets the user edit one hourly record: a pain level picked from four faces, a medicine choice, a
 * comment of up to 140 characters and, for the main account with the menstrual setting on, a
 * period start or end. onCreate reads the hour (epoch seconds) and account from the intent and
 * takes the record map for that hour from MainApplication.weatherData. It then builds the icons,
 * restores pain and drug state from the map, and loads the drug list on a worker thread that fills
 * the medicine views and closes the loading dialog. Saving hands the state to SaveCommentRunnable
 * on a new thread, sometimes after MenstrualPeriodRecordSettingActivity returns. Deleting goes
 * through confirmation dialog 4, and then checkSubmitResult opens CompletedRecordsActivity, whose
 * result decides what this activity returns before it finishes. Worker threads reach the UI only
 * through mHandler, which posts to the main looper.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint

import java.io.IOException
import java.io.Serializable
import java.net.HttpURLConnection
import java.util.Calendar
import java.util.Date
import java.util.stream.Collectors
import java.util.stream.IntStream

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.drugdata.Basket
import jp.co.bravazo.android.zutsu.drugdata.DrugKind
import jp.co.bravazo.android.zutsu.drugdata.Medicine
import jp.co.bravazo.android.zutsu.drugdata.MedicineHistory
import jp.co.bravazo.android.zutsu.ui.fragment.DialogFragment
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.DetectableKeyboardEventLayout
import jp.co.bravazo.android.zutsu.util.DialogItem
import jp.co.bravazo.android.zutsu.util.DrugItem
import jp.co.bravazo.android.zutsu.util.DrugListUtility
import jp.co.bravazo.android.zutsu.util.DrugNameItem
import jp.co.bravazo.android.zutsu.util.DrugNamesAdapter
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.IntegerUtility
import jp.co.bravazo.android.zutsu.util.JsonUtility
import jp.co.bravazo.android.zutsu.util.KeyInApp
import jp.co.bravazo.android.zutsu.util.MedicineRecordItem
import jp.co.bravazo.android.zutsu.util.MenstrualRecordItem
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.StringUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.UtilityKotlin
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.HttpBase
import jp.co.bravazo.android.zutsu.util.connect.Other
import jp.co.bravazo.android.zutsu.util.connect.Record
import jp.co.bravazo.android.zutsu.views.CommentDrugNameTsunoView

import org.json.JSONArray

/**
 * Implements TextWatcher so that both remaining-character counters follow the real editor as it
 * changes. Fields marked internal can be reached from other classes in the module; saveComment
 * passes this instance to SaveCommentRunnable.
 */
class CommentActivity : ExtensionActivity(), TextWatcher {
    /**
     * True only when the intent's user id and token both equal those in
     * EncryptedPreferenceUtility. The menstrual section is built only when this is true.
     */
    internal var mIsMainAccount = false
    private lateinit var mActivity: CommentActivity
    /**
     * Icon id for the account, set by initAccount. initSubmitBtn uses it for the family-care
     * submit button.
     */
    private var mIconId = 1
    /**
     * Scale animations given to the unselected pain faces by their distance from the selected one:
     * A for one step, B for two, C for three. createPainAnimation reloads them before each use.
     */
    private var mSetPainAnimA: Animation? = null
    private var mSetPainAnimB: Animation? = null
    private var mSetPainAnimC: Animation? = null
    /**
     * The one drug animation, shared by the unselected drug icon and its target background.
     * createDrugAnimation reloads it each time.
     */
    private var mSetDrugAnimA: Animation? = null
    private var mTextViewCount: TextView? = null
    /**
     * Read-only display of the comment. Text reaches it only from the stored record or from the
     * confirm button of the editing overlay.
     */
    internal lateinit var mTextViewCommentTxt: TextView
    private var mTextViewCommentEditCount: TextView? = null
    private var mCommentPainIcon1: ImageView? = null
    private var mCommentPainIcon2: ImageView? = null
    private var mCommentPainIcon3: ImageView? = null
    private var mCommentPainIcon4: ImageView? = null
    private var mCommentDrugIcon1: ImageView? = null
    private var mCommentDrugIcon2: ImageView? = null
    private var mCommentDrugIcon1Bg: ImageView? = null
    private var mCommentDrugIcon2Bg: ImageView? = null
    /**
     * Passed to CompletedRecordsActivity as args_is_type_change.
     */
    private var mIsTypeChange = false
    private var mInputMethodManager: InputMethodManager? = null
    /**
     * Overlay that holds the real editor. It is visible only while the comment is being edited and
     * reports keyboard show and hide events.
     */
    private var mNowEditingLayout: DetectableKeyboardEventLayout? = null
    /**
     * Set when the keyboard appears. onKeyboardHidden acts only while it is true, and every
     * explicit close path clears it first, so a close is not handled a second time when the
     * keyboard then hides.
     */
    private var mShowKeyboard = false
    /**
     * Copy of the last medicine selection. clearDrugData leaves it alone, so a tap on the drug
     * icon after choosing "none" can bring the selection back.
     */
    private var mMedicineHistoryBackup: MedicineHistory? = null

    // 牛のツノ
    private lateinit var mTsuno: LinearLayout
    /**
     * Account type taken from preferences or from AccountUtility in initAccount.
     */
    private var mType = Define.TypeEnum.UNSET.id

    /**
     * The real EditText inside the overlay. The display view and this editor hold separate copies
     * of the text, which are synced at the points where editing opens, is confirmed, or the
     * keyboard hides.
     */
    private var editTextCommentReal: EditText? = null

    /**
     * DrugKind value currently selected. It starts as NONE and is later set from the first drug
     * icon's tag and from the stored record.
     */
    internal var mSelectDrugIcon = DrugKind.NONE.kind
    /**
     * Last drug kind that had a drug. The second drug icon restores it when the current kind is
     * NONE.
     */
    private var mSelectDrugIconBackup = mSelectDrugIcon
    /**
     * Comma-joined names of the last medicine selection. While it is empty, a tap on the drug icon
     * opens SelectDrugActivity without a basket.
     */
    private var mSelectDrugName: String? = null
    /**
     * Drug kind to redraw when SelectDrugActivity returns without a basket, because
     * selectDrug(null) draws this value.
     */
    private var tmpDrugNum = DrugKind.NONE.kind
    /**
     * Names currently shown. Comparing it with mSelectDrugName tells the drug icon listener
     * whether to restore the earlier selection or open the picker.
     */
    internal var mDrugNames: String? = ""
    private var mDrugNamesListParentView: LinearLayout? = null
    private var mDrugNamesListView: ListView? = null

    /**
     * Handler on the main looper. Worker threads in this class post UI work through it.
     * saveComment and the delete path replace it with a new main-looper handler.
     */
    private var mHandler = Handler(Looper.getMainLooper())
    /**
     * Face number currently selected, 1 to 4, taken from the face view's tag.
     */
    internal var mSelectPainIcon = 0
    /**
     * Pain value stored in the record when the screen opened (it can be -1). It is sent to
     * CompletedRecordsActivity as args_pain_bf_num.
     */
    internal var mSelectedPainIcon = 0
    /**
     * The record map for this hour, taken from MainApplication.weatherData. The delete path
     * removes keys from it and puts it back under the same hour.
     */
    internal lateinit var mTargetData: HashMap<String, String>
    /**
     * Record hour in epoch seconds. Every Calendar use multiplies it by 1000.
     */
    internal var mDateLong: Long = 0
    private var mMedicineHistory: MedicineHistory? = null
    internal var mUserId = ""
    internal var mUserToken = ""

    private var mMenstrualPeriodEditFragment: DialogFragment? = null
    private lateinit var mMenstrualPeriodSelectPicker: NumberPicker
    /**
     * Start of the existing period that contains this hour. An UPDATE request sends it as the
     * timestamp.
     */
    private var menstrualPeriodStartDate: Long = 0
    /**
     * Length in seconds produced by the most recent calcDuring call. requestMenstrualPeriod sends
     * it as the term, so the duration drawn last is the one that gets sent.
     */
    private var menstrualPeriodValue: Long = 0
    /**
     * True when the hour being edited is the start of an existing recorded period.
     */
    private var isDefaultMenstrualRecordStart = false
    /**
     * True when the hour being edited is the end of an existing recorded period. In that case the
     * end mark in the during layout cannot be toggled.
     */
    private var isDefaultMenstrualRecordEnd = false
    /**
     * Whether this hour is currently marked as a period start. The menstrual start control toggles
     * it, and the submit and delete paths read it.
     */
    internal var isMenstrualRecordStart = false
    /**
     * Toggled by each tap on the end mark in the during layout. While true, the period is shown as
     * ending at this hour.
     */
    internal var isChangedMenstrualPeriod = false
    /**
     * Set when an existing start is cancelled. It is cleared again if the user marks the start
     * once more.
     */
    internal var isMenstrualRecordDelete = false
    /**
     * Read once when the activity is constructed: true when the stored profile_sex is 2.
     */
    internal val isFemale = PreferenceUtility().getInt("profile_sex", -1) == 2
    /**
     * Defaults to true when the preference has never been written.
     */
    internal val enableMenstrualSetting = PreferenceUtility().getBoolean(
        "menstrual_period_record_setting_is_active",
        true
    )
    /**
     * Period bounds, in epoch seconds, that the start and during layouts last drew. The
     * period-length picker computes the new end from the start kept here.
     */
    private var defaultMenstrualPeriodStart: Long = 0
    private var defaultMenstrualPeriodEnd: Long = 0

    /**
     * Setup order matters: the account comes before the submit button and the menstrual section,
     * and the icons are built before the stored pain and drug values are applied.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this runs before
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // The window resizes when the keyboard opens, so the editing overlay stays above the
        // keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.activity_comment)

        mActivity = this

        // A missing date extra reads as 0, and setup stops here with only the empty layout shown.
        mDateLong = intent.getLongExtra(ARGS_DATE_KEY, 0)
        if (mDateLong == 0L) {
            return
        }

        // The return inside let leaves onCreate. Setup also stops when weatherData itself is null,
        // so a record must already be cached for this hour.
        MainApplication.weatherData?.let {
            mTargetData = it[mDateLong] ?: return
        } ?: return

        // A missing extra becomes an empty string. Either value being empty ends the activity, and
        // only a mask of the token is logged.
        mUserId = intent.getStringExtra(ARGS_USER_ID_KEY) ?: ""
        mUserToken = intent.getStringExtra(ARGS_USER_TOKEN_KEY) ?: ""
        
        if (mUserId.isEmpty() || mUserToken.isEmpty()) {
            footprint("userId = $mUserId, userToken = ${if (mUserToken.isEmpty()) "" else "***"}")
            finish()
            return
        }

        // The worker thread started in initDrugData closes this dialog on both its success and
        // failure paths.
        showLoadingDialog(null)

        initAccount()

        initIcon()

        mTextViewCount = this.findViewById(R.id.textView_comment_count)
        mTextViewCount?.text = MAX_COMMENT_COUNT.toString()
        // This is a TextView, although its id names an edit text.
        mTextViewCommentTxt = this.findViewById(R.id.editText_comment_display)

        // Opens the editing overlay and copies the displayed comment into the real editor. Focus
        // and the keyboard are requested 100 ms later. The listener does not check the event
        // action, so it runs for every touch event the view receives. Returning false leaves the
        // event unconsumed.
        mTextViewCommentTxt.setOnTouchListener { _, _ ->
            trackEvent("memo", "tap", "", 1)
            mNowEditingLayout?.visibility = View.VISIBLE
            editTextCommentReal?.setText(mTextViewCommentTxt.text)

            editTextCommentReal?.postDelayed({
                editTextCommentReal?.requestFocus()
                mInputMethodManager?.showSoftInput(editTextCommentReal, 0)
            }, 100)

            // Only when a comment is already stored is the cursor moved to the end of the editor
            // text. The graph's cached entry is left as it is.
            if(!StringUtility.isNullOrEmpty(mTargetData["comment"])) {
                // カーソルを最後に
                editTextCommentReal?.let {
                    it.setSelection(it.text.length)
                }
            }
            false
        }
        // A null comment shows as empty text.
        mTextViewCommentTxt.text = mTargetData["comment"]

        // Cancel saves nothing. It still returns RESULT_OK, with an empty intent.
        findViewById<View>(R.id.comment_cancel_btn).setOnClickListener {
            trackEvent("input_quit", "tap", "", 1)
            setResult(RESULT_OK, Intent())
            finish()
        }

        initPainData()

        initDrugData()

        // The header reads year年month月day日hour時の記録. Calendar months start at 0, hence the +1: an
        // hour in March gives MONTH 2, shown as 3月.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = mDateLong * 1000
        val today = calendar.get(Calendar.YEAR).toString() + "年" + (calendar.get(Calendar.MONTH) + 1).toString() + "月" + calendar.get(
            Calendar.DATE
        ).toString() + "日" + calendar.get(Calendar.HOUR_OF_DAY).toString() + "時の記録"

        findViewById<TextView>(R.id.today_text).text = today

        initSubmitBtn()

        initClearBtn()

        // Until this line mInputMethodManager is null, and iconSelect does nothing. The listeners
        // that call iconSelect only run after onCreate returns.
        mInputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        val nowEditingLayout = findViewById<DetectableKeyboardEventLayout>(R.id.now_editing_layout)
        mNowEditingLayout = nowEditingLayout

        // A tap on the overlay outside the editor closes it without copying the editor text back,
        // so the displayed comment stays as it was. mShowKeyboard is cleared first, so the
        // following keyboard-hidden callback is ignored.
        nowEditingLayout.setOnClickListener {
            mShowKeyboard = false
            mNowEditingLayout?.visibility = View.GONE
            iconSelect(editTextCommentReal)
        }

        mNowEditingLayout?.setKeyboardListener( object: DetectableKeyboardEventLayout.KeyboardListener {
            override fun onKeyboardShown() {
                mShowKeyboard = true
            }
            // The keyboard was closed some other way, for example with back. Unconfirmed edits are
            // dropped by resetting the editor to the displayed text, and then the overlay closes.
            override fun onKeyboardHidden() {
                if (mShowKeyboard) {
                    mShowKeyboard = false
                    editTextCommentReal?.setText(mTextViewCommentTxt.text)
                    mNowEditingLayout?.visibility = View.GONE
                    iconSelect(editTextCommentReal)
                }
            }
        })

        mTextViewCommentEditCount = this.findViewById(R.id.textView_comment_edit_count)

        // The confirm button accepts the text only when it has at most 140 characters. Longer text
        // leaves the overlay open, with the counter in red from afterTextChanged.
        findViewById<View>(R.id.tv_edit_confirm).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // A null editor or null text counts as length 0.
                val txtLength = editTextCommentReal?.text?.run {
                    length
                } ?: 0
                if (txtLength <= MAX_COMMENT_COUNT) {
                    mShowKeyboard = false
                    mTextViewCommentTxt.text = editTextCommentReal?.text
                    mNowEditingLayout?.visibility = View.GONE
                    iconSelect(editTextCommentReal)
                }
            }
        })

        // The editor is found only now, but the lambdas above read the field when they run, so
        // they see it. The watcher is attached before setText, so the stored comment sets both
        // counters at once: a 20-character comment shows 120.
        editTextCommentReal = findViewById(R.id.et_comment_real)
        editTextCommentReal?.addTextChangedListener(this)
        editTextCommentReal?.setText(mTargetData["comment"])

        // Runs last, because it needs mDateLong and mIsMainAccount from the steps above.
        initMenstrualSetting()
    }

    override fun onStart() {
        super.onStart()
        // Logged on every start, including a return from the screens opened for a result.
        trackScreenView("pain_register")
    }

    /**
     * Only request code 200 is forwarded to the superclass. The other codes are handled here
     * alone.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val bundle: Bundle

        when (requestCode) {
            // Result from SelectDrugActivity. A returned basket becomes the new medicine history
            // and its backup, and its kind is adopted only when DrugKind.hasDrug accepts it.
            // selectDrug runs even when no data came back: with a null history it redraws
            // tmpDrugNum, otherwise it redraws the history already held.
            REQUEST_CODE_COMMENT -> {
                if (data != null) {
                    // From API 33 the typed overload is used. Older versions use the untyped call
                    // and a nullable cast.
                    val basket = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        data.getSerializableExtra("basket", Basket::class.java)
                    } else {
                        data.getSerializableExtra("basket") as Basket?
                    }

                    basket?.let {
                        mMedicineHistory = MedicineHistory(
                            it.id,
                            it.name,
                            it.kind,
                            it.usedDate,
                            it.medicines
                        )

                        mMedicineHistoryBackup = mMedicineHistory?.clone()

                        if (DrugKind.hasDrug(mMedicineHistory?.kind ?: 0)) {
                            mSelectDrugIcon = mMedicineHistory?.kind ?: 0
                        }

                        mSelectDrugIconBackup = mSelectDrugIcon
                    }

                }

                selectDrug(mMedicineHistory)
            }

            // Result from CompletedRecordsActivity. A move_to of "note" or "graph" is passed on as
            // this activity's result. Any other value, or no data, leaves the result unset. The
            // activity finishes in every case.
            REQUEST_CODE_COMMENT_TO_NOTE -> {
                if (data != null) {
                    val resultIntent = Intent()

                    bundle = Bundle()

                    if ("note" == data.getStringExtra("move_to")) {
                        bundle.putString("move_to", "note")
                        resultIntent.putExtras(bundle)
                        setResult(RESULT_OK, resultIntent)
                    } else if ("graph" == data.getStringExtra("move_to")) {
                        bundle.putString("move_to", "graph")
                        resultIntent.putExtras(bundle)
                        setResult(RESULT_OK, resultIntent)
                    }
                }
                finish()
            }

            // Menstrual
            REQUEST_CODE_COMMENT_BY_MENSTRUAL_SETTING -> {
                // The first-record flag is set only on RESULT_OK. The comment is saved whatever
                // the setting screen returned.
                if (resultCode == RESULT_OK) {
                    PreferenceUtility().putBoolean(
                        "menstrual_period_record_setting_has_first_record",
                        true
                    )
                }
                saveComment(mMedicineHistory)
            }

            // CompletedRecordsActivity
            200 -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Remaining count is 140 minus the text length, shown in both the main and the overlay
     * counter. A negative count turns both red: 145 characters shows -5 in red.
     */
    override fun afterTextChanged(editable: Editable) {
        val len = MAX_COMMENT_COUNT - editable.toString().length
        mTextViewCount?.text = Utility.createFormat("%d", len.toString())

        if (len < 0) {
            mTextViewCount?.setTextColor(Color.parseColor("#FF0000"))
        } else {
            mTextViewCount?.setTextColor(Color.parseColor("#000000"))
        }
        mTextViewCommentEditCount?.text = Utility.createFormat("%d", len.toString())

        if (len < 0) {
            mTextViewCommentEditCount?.setTextColor(Color.parseColor("#FF0000"))
        } else {
            mTextViewCommentEditCount?.setTextColor(Color.parseColor("#000000"))
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    /**
     * Dialog id 4 is the delete confirmation opened by the clear button, and only the positive
     * button acts. The worker thread asks the server to delete the pain entry for this hour, and
     * it returns silently when deletePain reports false.
     */
    override fun onDialogButtonClick(dialog: DialogInterface?, which: Int, dialogId: Int) {
        if (dialogId == 4) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                mHandler = Handler(Looper.getMainLooper())
                Thread(Runnable {
                    try {
                        val map = HashMap<String, String>()
                        map["hour"] = mDateLong.toString()
                        if (!UtilityKotlin().deletePain(mActivity, map)) {
                            return@Runnable
                        }

                        // The local copy drops the comment, drug, pain and drug group keys and is
                        // stored back under the same hour, so the cached data matches the
                        // deletion.
                        mTargetData.remove(KeyInApp.COMMENT.get())
                        mTargetData.remove(KeyInApp.DRUG.get())
                        mTargetData.remove(KeyInApp.PAIN.get())
                        mTargetData.remove(KeyInApp.DRUG_GROUP_NAME.get())

                        MainApplication.weatherData?.set(mDateLong, mTargetData)

                        // Menstrual
                        if (isMenstrualRecordStart) {
                            requestMenstrualPeriod(REQUEST_MENSTRUAL_PERIOD_DELETE)
                        }

                        // 0 as the after value means the review counter in checkSubmitResult is
                        // not increased.
                        checkSubmitResult(0)
                    } catch (e: ZutsuServerException) {
                        // HTTP 503 opens the maintenance screen. Any other failure ends this
                        // activity.
                        if (e.responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                            ActivityStarter.startMaintenanceActivity()
                        } else {
                            finish()
                        }
                    } catch (e: Exception) {
                        finish()
                    }
                })
                    .start()
            }
        }
    }

    /**
     * For the main account, icon and type come from preferences, defaulting to 1 and HUMAN. Any
     * other account is looked up by the same user id and token.
     */
    private fun initAccount() {
        if (EncryptedPreferenceUtility().getUserId() == mUserId && EncryptedPreferenceUtility().getUserToken() == mUserToken) {
            mIconId = PreferenceUtility().getInt(
                "profile_icon_id",
                1
            )
            mType = PreferenceUtility().getInt("profile_type", Define.TypeEnum.HUMAN.id)
            mIsMainAccount = true
        } else {
            val accountByUserId =
                AccountUtility().getAccountByUserIdAndToken(mUserId, mUserToken)
            mIconId = accountByUserId.iconId
            mType = accountByUserId.type
            mIsMainAccount = false
        }
    }

    /**
     * Finds the face and drug views, gives them their start images, and registers their listeners.
     * It then selects face 1 and the "none" drug, which initPainData and initDrugData later
     * override from the record.
     */
    private fun initIcon() {
        mCommentPainIcon1 = this.findViewById(R.id.face1)
        mCommentPainIcon2 = this.findViewById(R.id.face2)
        mCommentPainIcon3 = this.findViewById(R.id.face3)
        mCommentPainIcon4 = this.findViewById(R.id.face4)
        mCommentPainIcon1?.setImageResource(R.drawable.inp_icon_pain1_4)
        mCommentPainIcon2?.setImageResource(R.drawable.inp_icon_pain2_3off)
        mCommentPainIcon3?.setImageResource(R.drawable.inp_icon_pain3_2off)
        mCommentPainIcon4?.setImageResource(R.drawable.inp_icon_pain4_1off)

        mSetPainAnimA = AnimationUtils.loadAnimation(applicationContext, R.anim.icon_scale_anim_a)
        mSetPainAnimB = AnimationUtils.loadAnimation(applicationContext, R.anim.icon_scale_anim_b)
        mSetPainAnimC = AnimationUtils.loadAnimation(applicationContext, R.anim.icon_scale_anim_c)
        mSetDrugAnimA = AnimationUtils.loadAnimation(applicationContext, R.anim.icon_scale_anim_a)


        // Faces 1 to 4 are tracked as levels 0 to 3. Each tap hides the keyboard and redraws the
        // faces with the tapped one selected.
        mCommentPainIcon1?.setOnClickListener {
            trackEvent("headache_sticker","level_0", "", 1)
            iconSelect(it)
            setPainIconAnimation(1)
        }
        mCommentPainIcon2?.setOnClickListener {
            trackEvent("headache_sticker", "level_1", "", 1)
            iconSelect(it)
            setPainIconAnimation(2)
        }
        mCommentPainIcon3?.setOnClickListener {
            trackEvent("headache_sticker", "level_2", "", 1)
            iconSelect(it)
            setPainIconAnimation(3)
        }
        mCommentPainIcon4?.setOnClickListener {
            trackEvent("headache_sticker","level_3", "", 1)
            iconSelect(it)
            setPainIconAnimation(4)
        }

        mCommentDrugIcon1 = this.findViewById(R.id.drug1)
        mCommentDrugIcon2 = this.findViewById(R.id.drug2)
        mCommentDrugIcon1?.setImageBitmap(
            BitmapFactory.decodeResource(
                resources,
                R.drawable.inp_icon_drug_nein_3
            )
        )
        mCommentDrugIcon2?.setImageResource(R.drawable.inp_icon_drug_otc_off)

        mCommentDrugIcon1Bg = this.findViewById(R.id.drug1_bg)
        mCommentDrugIcon2Bg = this.findViewById(R.id.drug2_bg)
        mCommentDrugIcon1Bg?.setImageResource(R.drawable.inp_icon_target_3)
        mCommentDrugIcon2Bg?.setImageResource(R.drawable.inp_icon_target_2off)

        val drugNamesParentView = this.findViewById<LinearLayout>(R.id.ll_drug_names_parent)
        mDrugNamesListParentView = drugNamesParentView

        val drugNamesListView = this.findViewById<ListView>(R.id.lv_drug_names)
        mDrugNamesListView = drugNamesListView


        // The "none" icon clears the names, the history and the kind. mSelectDrugName and both
        // backups are kept, so the other drug icon can restore them.
        mCommentDrugIcon1?.setOnClickListener {
            trackEvent("medicine_sticker", "none", "", 1)
            iconSelect(it)
            setDrugIconAnimation(DrugKind.NONE.kind)
            clearDrugData()
        }
        // Tap on the drug icon. An empty drug list shows an error. Otherwise a kind and a history
        // cleared by "none" are first restored from their backups. With no earlier selection, the
        // picker opens with only the date. When the shown names differ from the selection, for
        // example "" against "A" after "none", the selection is shown again without the picker.
        // When they match, the picker opens with the current history as its basket.
        mCommentDrugIcon2?.setOnClickListener {

            if (MainApplication.isDrugListEmpty()) {
                showErrorDialog(getString(R.string.medicine_list_get_error))
                return@setOnClickListener
            }

            if (mSelectDrugIconBackup != DrugKind.NONE.kind &&
                mSelectDrugIcon == DrugKind.NONE.kind) {

                mSelectDrugIcon = mSelectDrugIconBackup
            }

            if (mMedicineHistoryBackup != null && mMedicineHistory == null) {
                mMedicineHistory = mMedicineHistoryBackup?.clone()
            }

            when (DrugKind.fromInt(mSelectDrugIcon)) {
                DrugKind.OTC -> {
                    trackEvent("medicine_sticker", "over_the_counter", "", 1)
                }
                DrugKind.PRE -> {
                    trackEvent("medicine_sticker", "prescription", "", 1)
                }
                DrugKind.MULTI -> {
                    trackEvent("medicine_sticker", "multiple_drugs", "", 1)
                }
                else -> {
                    // NOP
                }
            }

            iconSelect(it)

            // Checked before a new activity is started or any views are changed.
            if (mActivity.isFinishing) {
                return@setOnClickListener
            }

            if (StringUtility.isNullOrEmpty(mSelectDrugName)) {
                // Remembered so that a cancelled pick redraws this kind. The icon shows OTC
                // meanwhile when nothing was chosen.
                tmpDrugNum = mSelectDrugIcon
                if (mSelectDrugIcon == DrugKind.NONE.kind) {
                    setDrugIconAnimation(DrugKind.OTC.kind)
                } else {
                    setDrugIconAnimation(mSelectDrugIcon)
                }

                val intent = Intent(
                    applicationContext,
                    SelectDrugActivity::class.java
                )

                intent.putExtra("date_long", mDateLong)
                startActivityForResult(intent, REQUEST_CODE_COMMENT)
            } else if (mDrugNames != mSelectDrugName) {
                setDrugIconAnimation(mSelectDrugIcon)
                mDrugNames = mSelectDrugName
                showDrugName()
            } else {
                tmpDrugNum = mSelectDrugIcon
                val intent = Intent(
                    applicationContext,
                    SelectDrugActivity::class.java
                )

                intent.putExtra("date_long", mDateLong)
                intent.putExtra("basket", mMedicineHistory as Serializable?)

                startActivityForResult(intent, REQUEST_CODE_COMMENT)
            }
        }

        // The tags of face1 and drug1 in the layout must hold numeric strings. The cast or toInt
        // throws otherwise.
        mSelectPainIcon = (mCommentPainIcon1?.tag as String).toInt()

        setPainIconAnimation(1)

        mSelectDrugIcon = (mCommentDrugIcon1?.tag as String).toInt()

        setDrugIconAnimation(DrugKind.NONE.kind)
        tmpDrugNum = mSelectDrugIcon
        // The connector view is built with the application context and points left.
        // clearDrugNameView and showDrugName hide and show it together with the name list.
        val tsuno = CommentDrugNameTsunoView(MainApplication.appContext)
        tsuno.setOrientation(CommentDrugNameTsunoView.Orientation.LEFT)
        mTsuno = this.findViewById(R.id.ll_tsuno)
        mTsuno.addView(tsuno)

        // mDrugNames is still empty at this point in onCreate, so the name views start hidden.
        if (StringUtility.isNullOrEmpty(mDrugNames)) {
            clearDrugNameView()
        }
    }

    /**
     * A stored pain of -1 draws no face and leaves mSelectPainIcon at 1, but still records -1 as
     * the before value. Non-numeric text is logged and the defaults stay.
     */
    private fun initPainData() {
        try {
            val pain: String? = mTargetData["pain"]

            pain?.let {
                val tmp =  it.toInt()
                if (tmp != -1) {
                    mSelectPainIcon = tmp
                }
                setPainIconAnimation(tmp)
                mSelectedPainIcon = tmp
            }
        } catch (e: Exception) {
            stacktraceFootprint(e)
        }
    }

    /**
     * onlyDrugNames is true when drug_names is empty. onlyMedicines is true when the medicines
     * text is empty between its first and last characters, so "[]" gives substring(1, 1), which is
     * empty. A kind that has a drug but both lists empty is reset to none. A missing medicines key
     * leaves onlyMedicines false, and then the kind is kept.
     */
    private fun initDrugData() {
        try {
            var onlyDrugNames = false
            var onlyMedicines = false
            val drug: String? = mTargetData["drug"]

            onlyDrugNames = StringUtility.isNullOrEmpty(mTargetData["drug_names"])

            val medicines: String? = mTargetData["medicines"]

            medicines?.let {
                if (!StringUtility.isNullOrEmpty(it) && it.length >= 2) {
                    onlyMedicines = StringUtility.isNullOrEmpty(it.substring(1, it.length - 1))
                }
            }

            drug?.let {
                mSelectDrugIcon = it.toInt()

                if (mSelectDrugIcon != DrugKind.NONE.kind && onlyDrugNames && onlyMedicines) {
                    clearDrugData()
                }

                // Set after the reset above, so a reset record backs up NONE.
                mSelectDrugIconBackup = mSelectDrugIcon
            }
        } catch (e: Exception) {
            stacktraceFootprint(e)
        }

        // Worker thread. The drug list comes from the saved file, then from the druglist
        // preference, then from the server. If all three are empty, it closes the loading dialog
        // and leaves the drug views as they are.
        Thread(Runnable {
            var drugListString: String? = if (DrugListUtility.existsDrugList(applicationContext)) {
                DrugListUtility.loadDrugList(applicationContext)
            } else {
                PreferenceUtility().getString("druglist")
            }

            if (StringUtility.isNullOrEmpty(drugListString)) {
                drugListString = getDrugList()

                if (StringUtility.isNullOrEmpty(drugListString)) {

                    mHandler.post { closeLoadingDialog() }

                    return@Runnable
                }
            }

            // The parsed items are sorted with DrugComp and published through
            // MainApplication.initDrugList.
            val drugListArray = JsonUtility.newJSONArray(drugListString)

            val drugListSrc: MutableList<DrugItem> = ArrayList()
            for (i in 0 until drugListArray.length()) {
                val `object` = JsonUtility.getJsonObjectFromJSONArray(drugListArray, i)
                val drugItem = DrugItem(`object`)

                drugListSrc.add(drugItem)
            }

            drugListSrc.sortWith(DrugItem.DrugComp())

            MainApplication.initDrugList(drugListSrc)

            // Runs on the main thread after initDrugList, because building the medicines from
            // drug_names looks names up in MainApplication.drugList.
            mHandler.post {
                val data = setTargetMedicineData()
                if (data.isNotEmpty()) {
                    setDrugData(data)
                }
                closeLoadingDialog()
            }
        })
            .start()
    }

    /**
     * Also called from initDrugData for records whose drug kind has no medicine data behind it.
     */
    private fun clearDrugData() {
        mDrugNames = ""
        mMedicineHistory = null
        mSelectDrugIcon = DrugKind.NONE.kind
        clearDrugNameView()
    }

    /**
     * Both submit buttons share one listener. Text longer than 140 characters blocks the save.
     */
    private fun initSubmitBtn() {
        val submitBtn = this.findViewById<View>(R.id.comment_submit_btn) as ImageView
        val submitAccountBtn = this.findViewById<View>(R.id.comment_submit_account_btn) as ImageView
        val accountIcon = this.findViewById<View>(R.id.iv_comment_submit_account_icon) as ImageView

        val listener = View.OnClickListener {
            // トラッキング
            trackEvent("input_done", "tap", "", 1)

            if (mTextViewCommentTxt.text.length > MAX_COMMENT_COUNT) {
                return@OnClickListener
            }

            // Menstrual
            if (isFemale &&
                !PreferenceUtility().getBoolean(
                    "menstrual_period_record_setting_has_first_record",
                    false
                ) &&
                enableMenstrualSetting &&
                isMenstrualRecordStart) {

                val intent = Intent(
                    applicationContext,
                    MenstrualPeriodRecordSettingActivity::class.java
                )

                intent.putExtra(MenstrualPeriodRecordSettingActivity.argsFrom, "CommentActivity")
                startActivityForResult(intent, REQUEST_CODE_COMMENT_BY_MENSTRUAL_SETTING)
            } else {
                saveComment(mMedicineHistory)
            }
        }

        // In family-care mode the account button with the account's icon replaces the plain submit
        // button.
        if (MainApplication.isFamilyCare()) {
            submitAccountBtn.visibility = View.VISIBLE
            submitBtn.visibility = View.GONE
            accountIcon.setImageResource(UtilityKotlin.ImageEnum.getResIdById(mIconId))
            submitAccountBtn.setOnClickListener(listener)
        } else {
            submitAccountBtn.visibility = View.GONE
            submitBtn.visibility = View.VISIBLE
            accountIcon.visibility = View.GONE
            submitBtn.setOnClickListener(listener)
        }
    }

    /**
     * Opens a yes/no confirmation with mode 4. The answer reaches onDialogButtonClick, which acts
     * on dialog id 4.
     */
    private fun initClearBtn() {
        // 削除ボタンクリック処理
        findViewById<View>(R.id.comment_clear_btn).setOnClickListener {
            // トラッキング
            trackEvent("input_delete", "tap", "", 1)

            val dialogItem = DialogItem()

            with (dialogItem) {
                mode = 4
                positiveText = "はい"
                negativeText = "いいえ"
                neutralText = DialogItem.NO_TEXT
                customLayoutId = -1
                isAllowStateLoss = false
            }

            val dialogPlus = DialogFragment.newInstance(dialogItem, mActivity)
            dialogPlus.show(supportFragmentManager, null)
        }
    }

    // Menstrual
    private fun initMenstrualSetting() {
        // Repeats the isFemale and enableMenstrualSetting test, reading profile_sex again, and
        // then requires the main account.
        if (PreferenceUtility().getInt(
                "profile_sex",
                -1
            ) == 2 && enableMenstrualSetting
        ) {
            if (mIsMainAccount) {
                this.findViewById<View>(R.id.include_menstrual_parent).visibility = View.VISIBLE

                var menstrualPeriodRecordItem: MenstrualRecordItem? = null

                // Takes the first record item that is not an expected one and contains this hour.
                run loop@ {
                    for (item in MainApplication.getMenstrualRecordItems()) {
                        // 予測盤は表示しない
                        if (item.isExpected) {
                            continue
                        }

                        if (!item.isMenstrualPeriod(mDateLong)) {
                            continue
                        }

                        menstrualPeriodRecordItem = item
                        return@loop
                    }
                }

                // No period gives the layout with a start option. This hour equal to the start
                // gives the start layout with the stored end. Any other hour in the period gives
                // the during layout, and the end flag is set when this hour is the stored end.
                if (menstrualPeriodRecordItem == null) {
                    createMenstrualRecordLayoutNothing()
                } else if (mDateLong == menstrualPeriodRecordItem?.startDateTime) {
                    isMenstrualRecordStart = true
                    isDefaultMenstrualRecordStart = true
                    createMenstrualRecordLayoutStart(menstrualPeriodRecordItem?.endDateTime ?: 0)
                } else {
                    if (mDateLong == menstrualPeriodRecordItem?.endDateTime) {
                        isDefaultMenstrualRecordEnd = true
                    }
                    menstrualPeriodStartDate = menstrualPeriodRecordItem?.startDateTime ?: 0
                    createMenstrualRecordLayoutDuring(
                        menstrualPeriodRecordItem?.startDateTime ?: 0,
                        menstrualPeriodRecordItem?.endDateTime ?: 0
                    )
                }

            } else {
                this.findViewById<View>(R.id.include_menstrual_parent).visibility = View.GONE
            }

        } else {
            this.findViewById<View>(R.id.include_menstrual_parent).visibility = View.GONE
        }
    }

    /**
     * Builds the medicine items for this hour from mTargetData.
     */
    private fun setTargetMedicineData(): List<MedicineRecordItem> {
        return getMedicineData(mTargetData)
    }

    /**
     * Does nothing unless the current kind has a drug. The history name prefers the stored drug
     * group name, then the name of a single medicine. Every item becomes a Medicine, and the
     * history is also cloned into the backup.
     */
    private fun setDrugData(targetMedicineData: List<MedicineRecordItem>?) {

        if (DrugKind.hasDrug(mSelectDrugIcon)) {
            mMedicineHistory = MedicineHistory()
            val drugGroupName = mTargetData[KeyInApp.DRUG_GROUP_NAME.get()]

            if (!drugGroupName.isNullOrEmpty()) {
                mMedicineHistory?.name = drugGroupName
            } else if (targetMedicineData?.size == 1 &&
                targetMedicineData?.get(0)?.name?.length ?: -1 > 0) {

                mMedicineHistory?.name = targetMedicineData[0].name
            }

            mMedicineHistory?.kind = mSelectDrugIcon
            mMedicineHistory?.usedDate = Date(mDateLong)

            val medicines = mutableListOf<Medicine>()

            if (targetMedicineData == null) {
                return
            }

            for (item in targetMedicineData) {
                val medicine = Medicine()

                with (medicine) {
                    id = item.id
                    name = item.name
                    nameHira = item.nameHira
                    makerName = item.makerName
                    makerNameHira = item.makerNameHira
                    isPrescription = Define.DrugKindEnum.getDrugKindEnum(item.prescriptionFlag).isPrescription
                }

                medicines.add(medicine)
            }

            mMedicineHistory?.medicines = medicines

            mMedicineHistoryBackup = mMedicineHistory?.clone()

            // Each name is cut to the first part returned by splitDrugName, or kept whole when
            // that is null, and then comma-joined. An empty result shows "その他のくすり".
            mDrugNames = targetMedicineData.map {
                Utility.splitDrugName(it.name)?.first ?: it.name
            }.joinToString(",")

            if (StringUtility.isNullOrEmpty(mDrugNames)) {
                mDrugNames = "その他のくすり"
            }

            mSelectDrugName = mDrugNames

            showDrugName()

            tmpDrugNum = mSelectDrugIcon

            setDrugIconAnimation(tmpDrugNum)
        }
    }

    /**
     * The selected face gets its plain image and no animation. The others get their off image and
     * animation A, B or C for a distance of 1, 2 or 3. With num 2, faces 1 and 3 get A and face 4
     * gets B. A value outside 1 to 4 changes no image and sets the selection to 1.
     */
    private fun setPainIconAnimation(num: Int) {
        var icon = "1"
        when (num) {
            1 -> {
                icon = mCommentPainIcon1?.tag as String
                createPainAnimation()
                mCommentPainIcon1?.setImageResource(R.drawable.inp_icon_pain1_4)
                mCommentPainIcon2?.setImageResource(R.drawable.inp_icon_pain2_4off)
                mCommentPainIcon2?.animation = mSetPainAnimA
                mCommentPainIcon3?.setImageResource(R.drawable.inp_icon_pain3_4off)
                mCommentPainIcon3?.animation = mSetPainAnimB
                mCommentPainIcon4?.setImageResource(R.drawable.inp_icon_pain4_4off)
                mCommentPainIcon4?.animation = mSetPainAnimC
            }
            2 -> {
                icon = mCommentPainIcon2?.tag as String
                createPainAnimation()
                mCommentPainIcon1?.setImageResource(R.drawable.inp_icon_pain1_4off)
                mCommentPainIcon1?.animation = mSetPainAnimA
                mCommentPainIcon2?.setImageResource(R.drawable.inp_icon_pain2_4)
                mCommentPainIcon3?.setImageResource(R.drawable.inp_icon_pain3_4off)
                mCommentPainIcon3?.animation = mSetPainAnimA
                mCommentPainIcon4?.setImageResource(R.drawable.inp_icon_pain4_4off)
                mCommentPainIcon4?.animation = mSetPainAnimB
            }
            3 -> {
                icon = mCommentPainIcon3?.tag as String
                createPainAnimation()
                mCommentPainIcon1?.setImageResource(R.drawable.inp_icon_pain1_4off)
                mCommentPainIcon1?.animation = mSetPainAnimB
                mCommentPainIcon2?.setImageResource(R.drawable.inp_icon_pain2_4off)
                mCommentPainIcon2?.animation = mSetPainAnimA
                mCommentPainIcon3?.setImageResource(R.drawable.inp_icon_pain3_4)
                mCommentPainIcon4?.setImageResource(R.drawable.inp_icon_pain4_4off)
                mCommentPainIcon4?.animation = mSetPainAnimA
            }
            4 -> {
                icon = mCommentPainIcon4?.tag as String
                createPainAnimation()
                mCommentPainIcon1?.setImageResource(R.drawable.inp_icon_pain1_4off)
                mCommentPainIcon1?.animation = mSetPainAnimC
                mCommentPainIcon2?.setImageResource(R.drawable.inp_icon_pain2_4off)
                mCommentPainIcon2?.animation = mSetPainAnimB
                mCommentPainIcon3?.setImageResource(R.drawable.inp_icon_pain3_4off)
                mCommentPainIcon3?.animation = mSetPainAnimA
                mCommentPainIcon4?.setImageResource(R.drawable.inp_icon_pain4_4)
            }
        }
        // The selection is taken from the chosen face's tag, not from num itself.
        mSelectPainIcon = icon.toInt()
    }

    /**
     * NONE highlights the "none" icon and its target, and animates the other icon and its target.
     * Any other kind shows DrugKind.getIcon(kind) on the second icon and animates the "none" icon
     * and its target.
     */
    private fun setDrugIconAnimation(kind: Int) {
        createDrugAnimation()

        if (DrugKind.fromInt(kind) == DrugKind.NONE) {
            mCommentDrugIcon1?.setImageBitmap(
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.inp_icon_drug_nein_3
                )
            )
            mCommentDrugIcon2?.setImageResource(R.drawable.inp_icon_drug_otc_3off)
            mCommentDrugIcon2?.animation = mSetDrugAnimA
            mCommentDrugIcon1Bg?.setImageResource(R.drawable.inp_icon_target_3)
            mCommentDrugIcon2Bg?.setImageResource(R.drawable.inp_icon_target_3off)
            mCommentDrugIcon2Bg?.animation = mSetDrugAnimA
        } else {
            mCommentDrugIcon1?.setImageResource(R.drawable.inp_icon_drug_nein_3off)
            mCommentDrugIcon1?.animation = mSetDrugAnimA

            mCommentDrugIcon2?.setImageBitmap(DrugKind.getIcon(kind))
            mCommentDrugIcon1Bg?.setImageResource(R.drawable.inp_icon_target_3off)
            mCommentDrugIcon1Bg?.animation = mSetDrugAnimA
            mCommentDrugIcon2Bg?.setImageResource(R.drawable.inp_icon_target_3)
        }
    }

    /**
     * Applies a returned selection. Nothing happens while finishing. A null history redraws
     * tmpDrugNum, and a kind without a drug changes nothing. Otherwise the names are joined as in
     * setDrugData, shown, and the kind's icon is drawn.
     */
    private fun selectDrug(medicineHistory: MedicineHistory?) {
        if (mActivity.isFinishing) {
            return
        }

        if (medicineHistory == null) {
            setDrugIconAnimation(tmpDrugNum)
            return
        }

        if (!DrugKind.hasDrug(medicineHistory.kind)) {
            return
        }

        mDrugNames = medicineHistory.medicines.map {
            Utility.splitDrugName(it.name)?.first ?: it.name
        }.joinToString(",")

        mSelectDrugName = mDrugNames

        showDrugName()

        setDrugIconAnimation(medicineHistory.kind)
    }

    /**
     * Only hides the soft keyboard for the given view's window. A null view gives a null token.
     */
    private fun iconSelect(v: View?) {
        mInputMethodManager?.hideSoftInputFromWindow(v?.windowToken, 0)
    }

    /**
     * Clears any running animation on the faces and loads new instances before they are
     * reassigned.
     */
    private fun createPainAnimation() {
        mCommentPainIcon1?.clearAnimation()
        mCommentPainIcon2?.clearAnimation()
        mCommentPainIcon3?.clearAnimation()
        mCommentPainIcon4?.clearAnimation()
        mSetPainAnimA = AnimationUtils.loadAnimation(applicationContext, R.anim.icon_scale_anim_a)
        mSetPainAnimB = AnimationUtils.loadAnimation(applicationContext, R.anim.icon_scale_anim_b)
        mSetPainAnimC = AnimationUtils.loadAnimation(applicationContext, R.anim.icon_scale_anim_c)
    }

    private fun createDrugAnimation() {
        mCommentDrugIcon1?.clearAnimation()
        mCommentDrugIcon2?.clearAnimation()
        mCommentDrugIcon1Bg?.clearAnimation()
        mCommentDrugIcon2Bg?.clearAnimation()
        mSetDrugAnimA = AnimationUtils.loadAnimation(applicationContext, R.anim.icon_scale_anim_a)
    }

    /**
     * Always hides the views first. They stay hidden when there is no history or when the medicine
     * list is empty. Otherwise each medicine becomes a row marked prescription or not, and the
     * list is sized to at most four rows.
     */
    private fun showDrugName() {
        clearDrugNameView()
        mMedicineHistory?.let {
            if (it.medicines?.isEmpty() == true) {
                return
            }

            mTsuno.visibility = View.VISIBLE

            mDrugNamesListParentView?.visibility = View.VISIBLE
            mDrugNamesListView?.visibility = View.VISIBLE

            val drugNameItems = mutableListOf<DrugNameItem>()

            it.medicines?.let {
                for (medicine in it) {
                    val drugNameItem = DrugNameItem(medicine.isPrescription, medicine.name)
                    drugNameItems.add(drugNameItem)
                }

                val adapter = DrugNamesAdapter(this, drugNameItems, R.layout.layout_drug_name_item)
                mDrugNamesListView?.adapter = adapter
                mDrugNamesListView?.divider = null
                mDrugNamesListView?.dividerHeight = 0
                setListViewHeightBasedOnChildren(mDrugNamesListView)
            }
        }
    }

    private fun clearDrugNameView() {
        mTsuno.visibility = View.GONE
        mDrugNamesListParentView?.visibility = View.GONE
        mDrugNamesListView?.visibility = View.GONE
    }

    /**
     * Adds the pain info panel on top of the screen. setOnClickListener, even with null, makes the
     * panel clickable, so taps on it do not reach the views underneath. The close button finds the
     * panel by its tag and removes it.
     */
    fun openPainInfo(v: View) {
        val view: View =
            LayoutInflater.from(applicationContext)
                .inflate(R.layout.layout_pain_info, null)

        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        view.tag = "info_view"
        view.findViewById<View>(R.id.iv_pain_info_cancel)
            .setOnClickListener {
                val parent =
                    this@CommentActivity.findViewById<ViewGroup>(R.id.rl_comment_parent)
                val infoView = parent.findViewWithTag<View>("info_view")

                if (infoView != null) {
                    parent.removeView(infoView)
                }
            }
        view.setOnClickListener(null)
        this.findViewById<ViewGroup>(R.id.rl_comment_parent).addView(view)
    }

    /**
     * On a worker thread, a positive after value increases review_appeal_setting_record_count by
     * one. Then, on the main thread, CompletedRecordsActivity opens with the after value, the
     * before value and the type-change flag. Its result is handled as
     * REQUEST_CODE_COMMENT_TO_NOTE.
     */
    internal fun checkSubmitResult(afterPainIconNum: Int) {
        Thread(Runnable {
            if (afterPainIconNum > 0) {
                val submitCount =
                    PreferenceUtility().getInt(
                        "review_appeal_setting_record_count",
                        0
                    ) + 1

                PreferenceUtility().putInt(
                    "review_appeal_setting_record_count",
                    submitCount
                )
            }

            mHandler.post {
                val intent =
                    Intent(
                        applicationContext,
                        CompletedRecordsActivity::class.java
                    )

                intent.putExtra("args_pain_af_num", afterPainIconNum)
                intent.putExtra("args_pain_bf_num", mSelectedPainIcon)
                intent.putExtra("args_is_type_change", mIsTypeChange)
                startActivityForResult(intent, REQUEST_CODE_COMMENT_TO_NOTE)
            }
        })
            .start()
    }

    // Menstrual
    private fun createMenstrualRecordLayoutNothing() {
        this.findViewById<TextView>(R.id.tv_menstrual_start_header).text = "開始"
        this.findViewById<View>(R.id.ll_menstrual_start_parent).setOnClickListener {
            if (isDefaultMenstrualRecordStart) {
                isMenstrualRecordDelete = false
            }
            isMenstrualRecordStart = true

            val defaultEnd = Calendar.getInstance()
            defaultEnd.timeInMillis = mDateLong * 1000
            defaultEnd.add(
                Calendar.DAY_OF_MONTH,
                PreferenceUtility().getInt(
                    "menstrual_period_record_setting_length",
                    5
                )
            )
            createMenstrualRecordLayoutStart(defaultEnd.timeInMillis / 1000)
        }
        this.findViewById<ImageView>(R.id.iv_menstrual_start)
            .setImageResource(R.drawable.comment_menstrual_off_start)
        this.findViewById<TextView>(R.id.tv_menstrual_start_footer).text = ""
        this.findViewById<TextView>(R.id.tv_menstrual_during).text = ""
        this.findViewById<View>(R.id.iv_menstrual_during_off).visibility = View.VISIBLE
        this.findViewById<View>(R.id.iv_menstrual_during_on).visibility = View.INVISIBLE
        this.findViewById<View>(R.id.tv_menstrual_during_footer).visibility = View.INVISIBLE
        this.findViewById<View>(R.id.tv_menstrual_during_cycle).visibility = View.INVISIBLE
        this.findViewById<ImageView>(R.id.iv_menstrual_end)
            .setImageResource(R.drawable.comment_menstrual_off_end)
        this.findViewById<TextView>(R.id.tv_menstrual_end_footer).text = ""
    }

    /**
     * Draws this hour as a start with the given end. Tapping the header cancels the start, setting
     * the delete flag when the start existed before, and redraws the empty section.
     */
    private fun createMenstrualRecordLayoutStart(defaultEndDate: Long) {
        defaultMenstrualPeriodStart = mDateLong
        defaultMenstrualPeriodEnd = defaultEndDate
        this.findViewById<TextView>(R.id.tv_menstrual_start_header).text = "キャンセル"
        this.findViewById<View>(R.id.ll_menstrual_start_parent).setOnClickListener {
            if (isMenstrualRecordStart) {
                if (isDefaultMenstrualRecordStart) {
                    isMenstrualRecordDelete = true
                }
                isMenstrualRecordStart = false
                createMenstrualRecordLayoutNothing()
            }
        }
        this.findViewById<ImageView>(R.id.iv_menstrual_start)
            .setImageResource(R.drawable.menstrual_mark_start)
        this.findViewById<TextView>(R.id.tv_menstrual_start_footer).text = "今日"
        this.findViewById<TextView>(R.id.tv_menstrual_during).text = "期間"
        this.findViewById<View>(R.id.iv_menstrual_during_off).visibility = View.INVISIBLE
        this.findViewById<View>(R.id.iv_menstrual_during_on).visibility = View.VISIBLE
        this.findViewById<View>(R.id.tv_menstrual_during_footer).visibility = View.VISIBLE
        // calcDuring also stores the seconds in menstrualPeriodValue, so the length shown here is
        // the term a later request sends.
        val duringCycle = parseDuringToDay(
            calcDuring(
                defaultMenstrualPeriodStart,
                defaultMenstrualPeriodEnd
            )
        )
        this.findViewById<TextView>(R.id.tv_menstrual_during_cycle).text = duringCycle
        this.findViewById<TextView>(R.id.tv_menstrual_during_cycle).visibility = View.VISIBLE
        // Tapping the day count opens a 1 to 30 picker set to the number shown. OK sets the end to
        // the kept start plus that many days and redraws this layout, which registers its
        // listeners again.
        this@CommentActivity.findViewById<TextView>(R.id.tv_menstrual_during_cycle)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (mActivity.isFinishing) {
                        return
                    }

                    val editLayout = LayoutInflater.from(MainApplication.appContext)
                        .inflate(R.layout.layout_comment_menstrual_period_edit, null)
                    mMenstrualPeriodSelectPicker =
                        editLayout.findViewById(R.id.np_menstrual_period) as NumberPicker
                    mMenstrualPeriodSelectPicker.run {
                        minValue = 1
                        maxValue = 30
                        value = IntegerUtility.parseInt((v as TextView).text.toString())
                    }

                    editLayout.findViewById<View>(R.id.iv_back_menstrual_period)
                        .setOnClickListener {
                            if (mMenstrualPeriodEditFragment != null) {
                                mMenstrualPeriodEditFragment?.dismiss()
                                mMenstrualPeriodEditFragment = null
                            }
                        }

                    editLayout.findViewById<View>(R.id.btn_menstrual_period_ok)
                        .setOnClickListener {
                            val editDate = Calendar.getInstance()
                            editDate.timeInMillis = defaultMenstrualPeriodStart * 1000
                            editDate.add(
                                Calendar.DAY_OF_MONTH,
                                mMenstrualPeriodSelectPicker.value
                            )
                            createMenstrualRecordLayoutStart(editDate.timeInMillis / 1000)
                            if (mMenstrualPeriodEditFragment != null) {
                                mMenstrualPeriodEditFragment?.dismiss()
                                mMenstrualPeriodEditFragment = null
                            }
                        }

                    // Mode 23 dialog with the custom layout and no buttons, so it closes only
                    // through the layout's own back and OK buttons.
                    val dialogItem = DialogItem()
                    with(dialogItem) {
                        mode = 23
                        positiveText = DialogItem.NO_TEXT
                        negativeText = DialogItem.NO_TEXT
                        neutralText = DialogItem.NO_TEXT
                        customLayoutId = -1
                        customLayout = editLayout
                        isAllowStateLoss = true
                    }

                    mMenstrualPeriodEditFragment = DialogFragment.newInstance(dialogItem, null)
                    mMenstrualPeriodEditFragment?.show(
                        mActivity.supportFragmentManager, null
                    )
                }
            })
        this.findViewById<ImageView>(R.id.iv_menstrual_end)
            .setImageResource(R.drawable.comment_menstrual_off_end)
        this.findViewById<TextView>(R.id.tv_menstrual_end_footer).text =
            getMenstrualRecordEnd(defaultEndDate)
    }

    /**
     * Draws an hour inside an existing period: the stored start, the length, and the end mark. The
     * mark is highlighted and ignores taps when this hour is the stored end.
     */
    private fun createMenstrualRecordLayoutDuring(start: Long, end: Long) {
        defaultMenstrualPeriodStart = start
        defaultMenstrualPeriodEnd = end
        this.findViewById<TextView>(R.id.tv_menstrual_start_header).text = ""
        this.findViewById<ImageView>(R.id.iv_menstrual_start)
            .setImageResource(R.drawable.comment_menstrual_during_start)
        this.findViewById<TextView>(R.id.tv_menstrual_start_footer).text =
            getMenstrualRecordStart(start)
        this.findViewById<TextView>(R.id.tv_menstrual_during).text = "期間中"
        this.findViewById<View>(R.id.iv_menstrual_during_off).visibility = View.INVISIBLE
        this.findViewById<View>(R.id.iv_menstrual_during_on).visibility = View.VISIBLE
        this.findViewById<View>(R.id.tv_menstrual_during_footer).visibility = View.VISIBLE
        this.findViewById<TextView>(R.id.tv_menstrual_during_cycle).visibility = View.VISIBLE
        this.findViewById<TextView>(R.id.tv_menstrual_during_cycle).text =
            parseDuringToDay(calcDuring(defaultMenstrualPeriodStart, defaultMenstrualPeriodEnd))

        val ivMenstrualEnd =
            this@CommentActivity.findViewById<ImageView>(R.id.iv_menstrual_end)

        if (isDefaultMenstrualRecordEnd) {
            ivMenstrualEnd.setImageResource(R.drawable.menstrual_mark_end)
        } else {
            ivMenstrualEnd.setImageResource(R.drawable.comment_menstrual_off_end)
        }

        // Each tap toggles whether the period ends at this hour. On, the length and end footer are
        // computed from this hour. Off, they return to the stored end. Both redraw through
        // calcDuring, so menstrualPeriodValue follows the last tap.
        ivMenstrualEnd.setOnClickListener (object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isDefaultMenstrualRecordEnd) {
                    return
                }

                isChangedMenstrualPeriod = !isChangedMenstrualPeriod
                val tvMenstrualDuringCycle =
                    this@CommentActivity.findViewById<TextView>(R.id.tv_menstrual_during_cycle)
                tvMenstrualDuringCycle.visibility = View.VISIBLE

                val tvMenstrualEndFooter =
                    this@CommentActivity.findViewById<TextView>(R.id.tv_menstrual_end_footer)

                if (isChangedMenstrualPeriod) {
                    tvMenstrualDuringCycle.text = parseDuringToDay(calcDuring(defaultMenstrualPeriodStart, mDateLong))
                    ivMenstrualEnd.setImageResource(R.drawable.menstrual_mark_end)
                    tvMenstrualEndFooter.text = getMenstrualRecordEnd(mDateLong)
                } else {
                    tvMenstrualDuringCycle.text = parseDuringToDay(calcDuring(defaultMenstrualPeriodStart, defaultMenstrualPeriodEnd))
                    ivMenstrualEnd.setImageResource(R.drawable.comment_menstrual_off_end)
                    tvMenstrualEndFooter.text = getMenstrualRecordEnd(defaultMenstrualPeriodEnd)
                }
            }
        })

        this.findViewById<TextView>(R.id.tv_menstrual_end_footer).text = getMenstrualRecordEnd(end)
    }

    /**
     * Adds the user id to first_check_finished_list once, then runs SaveCommentRunnable on a new
     * thread with the medicine history and this activity.
     */
    private fun saveComment(medicineHistory: MedicineHistory?) {
        val checkedUserList =
            PreferenceUtility().loadListFromPreference("first_check_finished_list")

        if (!checkedUserList.contains(mUserId)) {
            checkedUserList.add(mUserId)
            PreferenceUtility().saveListToPreference("first_check_finished_list", checkedUserList)
        }

        mHandler = Handler(Looper.getMainLooper())

        Thread(
            SaveCommentRunnable(
                medicineHistory,
                this
            )
        ).start()
    }

    /**
     * Seconds to a day count. Any whole hours left over round the count up, and anything under a
     * day shows as 1. 432000 gives 5, five days and 3 hours gives 6, and five days and 30 minutes
     * gives 5 because minutes are ignored.
     */
    private fun parseDuringToDay(during: Long): String {
        var duringToDay = during / 60 / 60 / 24

        if (duringToDay < 1) {
            duringToDay = 1
        } else if (during / 60 / 60 % 24 != 0L) {
            duringToDay += 1
        }

        return duringToDay.toString()
    }

    /**
     * Formats as month/day, then Utility.getWeek's text, then the hour and 時〜. March 4 at 9 gives
     * "3/4", the week text and "9時〜".
     */
    private fun getMenstrualRecordStart(startDateTime: Long): String {
        val calMenstrualRecordStart = Calendar.getInstance()
        calMenstrualRecordStart.timeInMillis = startDateTime * 1000

        return ((calMenstrualRecordStart.get(Calendar.MONTH) + 1).toString()) + "/" +
                calMenstrualRecordStart.get(Calendar.DAY_OF_MONTH).toString() + Utility.getWeek(
            calMenstrualRecordStart
        ) +
                calMenstrualRecordStart.get(Calendar.HOUR_OF_DAY).toString() + "時〜"
    }

    /**
     * The same format, with a leading 〜 and a closing 時. calendarLog receives the calendar before
     * its time is set.
     */
    private fun getMenstrualRecordEnd(endDateTime: Long): String {
        val calMenstrualRecordEnd = Calendar.getInstance()
        Utility.calendarLog(calMenstrualRecordEnd)
        calMenstrualRecordEnd.timeInMillis = endDateTime * 1000

        return "〜" + (calMenstrualRecordEnd.get(Calendar.MONTH) + 1).toString() + "/" +
                calMenstrualRecordEnd.get(Calendar.DAY_OF_MONTH).toString() + Utility.getWeek(
            calMenstrualRecordEnd
        ) +
                calMenstrualRecordEnd.get(Calendar.HOUR_OF_DAY).toString() + "時"
    }

    @Throws(
        ZutsuServerException::class,
        IOException::class,
        EncryptedPreferenceUtility.EncryptedPreferenceException::class,
        HttpBase.NullUserInfoException::class
    )
    /**
     * Registration and update both send code 45 with a term. Registration uses this hour as the
     * timestamp, and update uses the start of the existing period. Delete sends code 46 with this
     * hour only. An unknown mode returns without refreshing. Otherwise updateMenstrualRecords runs
     * for this hour. In this class it is called from the delete worker thread.
     */
    internal fun requestMenstrualPeriod(mode: Int) {
        val build = HashMap<String, String>()

        when (mode) {
            REQUEST_MENSTRUAL_PERIOD_REGISTRATION -> {
                with(build) {
                    put(KEY_TIMESTAMP_TEXT, mDateLong.toString())
                    put(KEY_TERM_TEXT, menstrualPeriodValue.toString())
                    put("user_id", mUserId)
                    put("user_token", mUserToken)
                }
                Record.accessRecord(45, build)
            }

            REQUEST_MENSTRUAL_PERIOD_DELETE -> {
                with(build) {
                    put(KEY_TIMESTAMP_TEXT, mDateLong.toString())
                    put("user_id", mUserId)
                    put("user_token", mUserToken)
                }
                Record.accessRecord(46, build)
            }

            REQUEST_MENSTRUAL_PERIOD_UPDATE -> {
                with(build) {
                    put(KEY_TIMESTAMP_TEXT, menstrualPeriodStartDate.toString())
                    put(KEY_TERM_TEXT, menstrualPeriodValue.toString())
                    put("user_id", mUserId)
                    put("user_token", mUserToken)
                }
                Record.accessRecord(45, build)
            }

            else -> return
        }

        updateMenstrualRecords(mDateLong)
    }

    /**
     * Can be called from any thread, because the dialog is built on the main thread through
     * mHandler. It is skipped while the activity is finishing.
     */
    internal fun showErrorDialog(msg: String?) {
        mHandler.post {
            if (!mActivity.isFinishing) {
                val dialog = AlertDialog.Builder(this@CommentActivity).run {
                    setTitle("確認")
                    setMessage(msg)
                    setPositiveButton("OK", DialogInterface.OnClickListener { _, _ ->
                        // DO NOTHING
                    })

                    create()
                }

                dialog.show()
            }
        }
    }

    /**
     * Requests the drug list with code 39. Any failure is logged and gives "", which initDrugData
     * treats as no list. A 503 also opens the maintenance screen.
     */
    private fun getDrugList(): String {
        try {
            val map = HashMap<String, String>()
            map["user_id"] = mUserId
            map["user_token"] = mUserToken
            return Other.accessRecord(39, map)
        } catch (e: ZutsuServerException) {
            footprint("ユーザー情報の取得に失敗しました。\n" + e.message)
            stacktraceFootprint(e)

            if (e.responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                ActivityStarter.startMaintenanceActivity()
            }
        } catch (e: Exception) {
            footprint("ユーザー情報の取得に失敗しました。\n" + e.message)
            stacktraceFootprint(e)
        }

        return ""
    }

    /**
     * Sets the list height to the measured height of up to four rows, plus 2 dp. At four or more
     * rows the scrollbar stays visible so the rest can be reached. Six rows of 40 px give 160 px
     * plus 2 dp.
     */
    private fun setListViewHeightBasedOnChildren(listView: ListView?) {
        val listAdapter = listView?.run {
            adapter
        } ?: return

        val desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.width, View.MeasureSpec.AT_MOST)
        var totalHeight = 0

        // 最大4件分の高さまで表示する
        var childrenCount = listAdapter.count
        if (childrenCount >= 4) {
            listView.isScrollbarFadingEnabled = false
            childrenCount = 4
        } else {
            listView.isScrollbarFadingEnabled = true
        }

        for (i in 0 until childrenCount) {
            val view = listAdapter.getView(i, null, listView)
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED)
            totalHeight += view.measuredHeight
        }

        val params = listView.layoutParams
        params.height = totalHeight + Utility.getPxFromDp(2)

        listView.layoutParams = params
    }

    /**
     * A non-empty medicines array is read item by item. An empty array falls back to the first
     * entry of drug_names. A missing medicines key, or an empty array with no drug_names, gives an
     * empty list.
     */
    private fun getMedicineData(target: HashMap<String, String>): List<MedicineRecordItem> {
        return target[KeyInApp.MEDICINES.get()]?.run {
            val medicinesArray = JsonUtility.newJSONArray(this)
            if (medicinesArray.length() == 0) {
                target[KeyInApp.DRUG_NAMES.get()]?.run {
                    return getMedicineDataFromDrugNames(this)
                }
            } else {
                return getMedicineDataFromMedicines(medicinesArray)
            }
        } ?: listOf()
    }

    /**
     * Only the first comma-separated name is used, with trailing empty pieces dropped. A real name
     * must match a drugName in MainApplication.drugList exactly, or the result is empty. "その他のくすり"
     * becomes a placeholder item whose id and flag follow the current OTC or PRE kind. Other kinds
     * add the item with only its text fields blanked.
     */
    private fun getMedicineDataFromDrugNames(drugNamesStr: String): List<MedicineRecordItem> {
        val result = mutableListOf<MedicineRecordItem>()
        val drugNames = drugNamesStr.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val name = drugNames.firstOrNull() ?: ""

        if (StringUtility.isNullOrEmpty(name)) {
            return result
        }

        if (name != "その他のくすり") {
            val drugItem = MainApplication.drugList.firstOrNull { it.drugName == name } ?: return result

            val item = MedicineRecordItem()
            with (item) {
                id = drugItem.id
                this.name = drugItem.drugName
                nameHira = drugItem.drugNameHira
                makerName = drugItem.makerName
                makerNameHira = drugItem.makerNameHira
                prescriptionFlag =
                    (if (drugItem.isPrescriptionFlag) Define.DrugKindEnum.PRE else Define.DrugKindEnum.OTC).kind
            }
            result.add(item)
        } else {
            val item = MedicineRecordItem()
            when (DrugKind.fromInt(mSelectDrugIcon)) {
                DrugKind.OTC -> {
                    item.id = DrugItem.OtherDrugId.getId(DrugKind.OTC)
                    item.name = "その他のくすり"
                    item.prescriptionFlag = Define.DrugKindEnum.OTC.kind
                }
                DrugKind.PRE -> {
                    item.id = DrugItem.OtherDrugId.getId(DrugKind.PRE)
                    item.name = "その他のくすり"
                    item.prescriptionFlag = Define.DrugKindEnum.PRE.kind
                }
                else -> { }
            }

            item.nameHira = ""
            item.makerName = ""
            item.makerNameHira = ""
            result.add(item)
        }

        return result
    }

    /**
     * Converts every element with JsonToMedicineRecordItem, keeping the array order.
     */
    private fun getMedicineDataFromMedicines(medicinesArray: JSONArray): List<MedicineRecordItem> {
        return IntStream
            .range(0, medicinesArray.length())
            .mapToObj { JsonUtility.getJsonObjectFromJSONArray(medicinesArray, it) }
            .map { JsonToMedicineRecordItem(it) }
            .collect(Collectors.toList())
    }

    /**
     * Returns end minus start in seconds and stores the same value in menstrualPeriodValue as a
     * side effect.
     */
    private fun calcDuring(menstrualPeriodStart: Long, menstrualPeriodEnd: Long): Long {
        menstrualPeriodValue = (menstrualPeriodEnd - menstrualPeriodStart)
        return menstrualPeriodValue
    }

    companion object {
        const val ARGS_DATE_KEY = "args_date_key"
        const val ARGS_USER_ID_KEY = "args_user_id_key"
        const val ARGS_USER_TOKEN_KEY = "args_user_token_key"
        private const val KEY_TERM_TEXT = "term"
        private const val KEY_TIMESTAMP_TEXT = "timestamp"
        private const val MAX_COMMENT_LINE_COUNT = 4
        /**
         * The limit used by both counters, the confirm button and the submit check.
         */
        private const val MAX_COMMENT_COUNT = 140
        /**
         * Modes for requestMenstrualPeriod. The request codes below are kept distinct so that
         * onActivityResult can tell the child screens apart.
         */
        private const val REQUEST_MENSTRUAL_PERIOD_REGISTRATION = 1
        private const val REQUEST_MENSTRUAL_PERIOD_DELETE = 2
        private const val REQUEST_MENSTRUAL_PERIOD_UPDATE = 3
        private const val REQUEST_CODE_COMMENT = 12

        private const val REQUEST_CODE_COMMENT_TO_NOTE = 13

        private const val REQUEST_CODE_COMMENT_BY_MENSTRUAL_SETTING = 14
    }
}
