/*
 * Edits the profile of a single account (icon, nickname, animal type with breed or a free-text
 * type name, birthday, gender, migraine and disease history) and sends it to the server. onCreate
 * works out which account to load from the intent extras, copies its values into the savedProfile*
 * fields, and keeps a snapshot of them in the defaultProfile* fields. The init* methods then wire
 * up the views, and their listeners write every user change back into savedProfile*. The Up button
 * compares the savedProfile* fields with the snapshot and either closes or asks through
 * DialogFragment mode 10, whose answer reaches onDialogButtonClick, which saves or finishes. The
 * icon is picked in a bottom sheet that holds a temporary id until it is confirmed, while an
 * overlay and disabled parent views block the form. Disease selections are stored in the
 * DiseaseViewEnum entries, which are shared process-wide, so onDestroy clears them.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.TextAppearanceSpan
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.Objects
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.Account
import jp.co.bravazo.android.zutsu.ui.adapter.ProfileIconAdapter
import jp.co.bravazo.android.zutsu.ui.fragment.DialogFragment
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.BreedListParser
import jp.co.bravazo.android.zutsu.util.BreedListUtility
import jp.co.bravazo.android.zutsu.util.Define.AccountCategoryEnum
import jp.co.bravazo.android.zutsu.util.Define.DiseaseEnum
import jp.co.bravazo.android.zutsu.util.Define.TypeEnum
import jp.co.bravazo.android.zutsu.util.DialogItem
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.UtilityKotlin
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.HttpBase
import jp.co.bravazo.android.zutsu.util.connect.Other
import jp.co.bravazo.android.zutsu.util.connect.User

/**
 * onDialogButtonClick overrides a hook declared by ExtensionActivity. It only handles dialogId 10,
 * the unsaved-changes prompt built in onOptionsItemSelected, so the -92 error dialogs get no
 * follow-up action here.
 */
class ProfileActivity : ExtensionActivity() {

    // ツールバー
    private lateinit var mToolbar: Toolbar
    /**
     * Acts as a focus sink: dispatchTouchEvent moves focus here on every touch, and the focus
     * listener set in initType then hides the soft keyboard.
     */
    private lateinit var mMainLayout: RelativeLayout
    // Activityのコンテキスト
    private lateinit var mActivity: ProfileActivity
    // InputMethodManager
    private lateinit var mInputMethodManager: InputMethodManager
    // Handler
    private lateinit var mHandler: Handler

    // プロフィール情報（ローカル保持）
    private var account: Account? = null
    // アカウントカテゴリー
    private var accountCategory: AccountCategoryEnum? = null
    // ユーザID
    private var userId: String? = null
    // ユーザToken
    private var userToken: String? = null
    // 選択されたアイコンID
    private var savedProfileIconId: Int = 1
    // 確定前に選択されたアイコンID一時保存用
    private var savedProfileIconIdTemp: Int = 1
    // 選択された種別ID
    private var savedProfileType: Int = TypeEnum.UNSET.id
    // 選択された品種ID
    private var savedProfileBreedId: Int = 0
    // 選択された種別名称
    private var savedProfileTypeName: String? = null
    // ユーザID
    private var savedProfileUserId: String? = null
    // ユーザToken
    private var savedProfileUserToken: String? = null
    // 選択されたニックネーム
    private var savedProfileName: String? = null
    // 選択された誕生日
    private var savedProfileBirthday: String? = null
    // 選択された性別
    private var savedProfileGender: Int = -1
    // 選択されたねんてんの有無
    private var savedProfileMigraine: Int = -1
    // 選択された既往歴
    private var savedProfileDisease: String? = null

    // default 選択されたアイコンID
    private var defaultProfileIconId: Int = 1
    // default 選択されたニックネーム
    private var defaultProfileName: String? = null
    // default 選択された種別ID
    private var defaultProfileType: Int = TypeEnum.HUMAN.id
    // default 選択された品種ID
    private var defaultProfileBreedId: Int = 0
    // default 選択された種別名称
    private var defaultProfileTypeName: String? = null
    // default 選択された誕生日
    private var defaultProfileBirthday: String? = null
    // default 選択された性別
    private var defaultProfileGender: Int = -1
    // default 選択されたねんてんの有無
    private var defaultProfileMigraine: Int = -1
    // default 選択された既往歴
    private var defaultProfileDisease: String? = null

    // DatePickerからの選択データ
    private var pickerBirthdayString: String? = null
    /**
     * Nullable because initBirthDay assigns it only after the date listener has been created;
     * onDateSetListener writes to it through a safe call.
     */
    private var etBirthday: EditText? = null
    /**
     * Set by onDateSetListener when it rejects a date. The OK handler in showDatePicker reads it
     * right after calling the listener, so the picker stays open until a valid date is chosen.
     */
    private var hasBirthdayError: Boolean = false

    // アイコンセットアダプタ
    private lateinit var mProfileIconAdapter: ProfileIconAdapter
    // 遷移元判断フラグ
    private var fromActivityName: String? = ""
    // ニックネーム
    private lateinit var mEtNickname: EditText
    // ニックネーム文字数表示
    private lateinit var mInputParamsNicknameCount: TextView
    // その他（種族）文字数表示
    private lateinit var mInputParamsOtherTypeCount: TextView
    // その他（種族）入力
    private lateinit var mEtOtherType: EditText
    // 種別設定
    private lateinit var mTypeParent: View
    /**
     * Shown together with mTypeParent only in initType when the category is a pet; otherwise both
     * keep the visibility from the layout.
     */
    private lateinit var mProfileTypeTitle: View
    // 品種選択
    private lateinit var mBreedSpinner: Spinner
    /**
     * Decides where the account is loaded from, forces the HUMAN type, controls the default
     * nickname in initNickname, and is sent as profile_is_main_account_local. Opening from the
     * account category screen forces it to false.
     */
    private var isMainAccount: Boolean = false
    /**
     * Selects which User.accessUser request code saveProfile uses: 56 when true, 3 otherwise.
     */
    private var isNewFamilyAccount: Boolean = false
    // スクロールビュー
    private lateinit var mScrollView: ScrollView

    // icon選択画面
    // プロフィールIcon
    private lateinit var mProfIcon: ImageView
    /**
     * Covers the form while the icon sheet is open. It is visible only when
     * updateParentViewEnabled(false) has run, and a tap on it closes the sheet without committing
     * the pick.
     */
    private lateinit var mOverlayView: View
    /**
     * Same role as mOverlayView, but over the toolbar, so the Up button cannot be reached while
     * the sheet is open.
     */
    private lateinit var mOverlayViewHeaderToolbar: View

    // 送信ボタン
    private lateinit var mSubmitBtn: ImageButton
    // アイコン選択BS
    private lateinit var mBottomSheetBehavior: BottomSheetBehavior<View>
    // アイコン選択BS閉じる
    private lateinit var mClose: View
    // アイコン選択BS確定
    private lateinit var mBtnSelectProfIconConfirm: View

    // アイコンクリックリスナー
    private val selectProfIconClickListener =
        View.OnClickListener { view: View ->
            mProfileIconAdapter.updateSelectedPosition(savedProfileIconId)
            savedProfileIconIdTemp = savedProfileIconId
            // The grid and the pending pick are reset to the confirmed icon, so neither keeps an
            // unconfirmed pick from an earlier visit.
            updateParentViewEnabled(false)
            // Expanding the sheet also fires the STATE_EXPANDED branch of the callback in
            // setupBottomSheet, which applies the same disabled state again.
            showBottomSheet(view)
        }

    // 種別クリックリナスナー
    private val typeClickListener = View.OnClickListener { view: View ->
        toggleTypeButtonSelection(view)
    }

    // 性別クリックリナスナー
    private val genderClickListener = View.OnClickListener { view: View ->
        if (view.tag != null) {
            try {
                // The button's tag carries the gender code. A tag that is not numeric throws
                // NumberFormatException, which the catch logs, and the stored gender stays
                // unchanged.
                val genderId = view.tag.toString().toInt()
                setGenderStatus(genderId)
            } catch (e: Exception) {
                e.stacktraceFootprint()
            }
        }
    }

    // ねんてんクリックリナスナー
    private val migraineClickListener = View.OnClickListener { view: View ->
        if (view.tag != null) {
            try {
                // The tag is parsed the same way as for gender; only tags 1 and 2 change the
                // stored value in setMigraineStatus.
                val migraineId = view.tag.toString().toInt()
                setMigraineStatus(migraineId)
            } catch (e: Exception) {
                e.stacktraceFootprint()
            }
        }
    }

    // 既往歴クリックリナスナー
    private val diseaseClickListener = View.OnClickListener { view: View ->
        if (view.tag != null) {
            try {
                val diseaseId = view.tag.toString().toInt()
                // An id that matches no entry falls back to SONOTA, so an unexpected tag toggles
                // the その他 button.
                val diseaseViewEnum = DiseaseViewEnum.getDiseaseViewEnum(diseaseId)
                switchDiseaseStatus(diseaseViewEnum)
            } catch (e: Exception) {
                e.stacktraceFootprint()
            }
        }
    }

    // DatePicker OnDateSetListener
    private val onDateSetListener = DatePickerDialog.OnDateSetListener { view: DatePicker?, year: Int, month: Int, day: Int ->
        val selectedDateInt = (year.toString() + Utility.createFormat(month + 1, "%02d") + Utility.createFormat(day, "%02d")).toInt()
        val currentCal = Calendar.getInstance()
        val currentYear = currentCal.get(Calendar.YEAR)
        val currentMonth = currentCal.get(Calendar.MONTH) + 1
        val currentDay = currentCal.get(Calendar.DATE)
        // Today's date in the same yyyymmdd form, so the two dates can be compared as plain
        // integers.
        val currentDateInt = (currentYear.toString() + Utility.createFormat(currentMonth, "%02d") + Utility.createFormat(
            currentDay,
            "%02d"
        )).toInt()

        // A rejected date leaves etBirthday, pickerBirthdayString and savedProfileBirthday
        // untouched and only raises hasBirthdayError.
        if(currentDateInt < selectedDateInt) {
            // ダイアログを表示
            createProfileErrorDialog( "未来の日付は設定できません")
            hasBirthdayError = true
            return@OnDateSetListener
        }
        // Lower bound of the allowed range. 19010101 itself passes, because the test is strictly
        // less-than.
        if(selectedDateInt < 19010101) {
            // ダイアログを表示
            createProfileErrorDialog( "1901年1月以前の日付は設定できません")
            hasBirthdayError = true
            return@OnDateSetListener
        }

        // The displayed text is not zero-padded (month 3 shows as 3月), while the stored value
        // keeps the padded digits.
        val birthday: String = year.toString() + "年" + (month + 1) + "月" + day + "日"
        etBirthday?.setText(birthday)

        // pickerBirthdayString seeds the next showDatePicker call; savedProfileBirthday is the
        // value that saveProfile validates and sends.
        pickerBirthdayString = selectedDateInt.toString()
        savedProfileBirthday = selectedDateInt.toString()

        mSubmitBtn.setImageResource(R.drawable.comment_ok_animation)
        // Clearing the flag lets the OK handler in showDatePicker dismiss the dialog.
        hasBirthdayError = false

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Handles the toolbar Up button by closing at once when nothing has changed, or by asking
     * whether to save first.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
            // Collects the selected disease ids from the enum state and sorts them next to the
            // stored list, so order does not count as a change: a stored "3,1" and selections {1,
            // 3} both give ["1", "3"].
            val diseaseList = ArrayList<String>()
            for (diseaseViewEnum in DiseaseViewEnum.entries) {
                if (diseaseViewEnum.isSelected) diseaseList.add(diseaseViewEnum.id.toString())
            }
            // 現プロフィールの既往歴をソート
            diseaseList.sort()
            // デフォルトプロフィールの既往歴
            val defaultDiseaseList =
                if (savedProfileDisease?.isNotEmpty() == true) defaultProfileDisease?.split(",".toRegex())
                    ?.dropLastWhile { it.isEmpty() }?.let {
                        ArrayList(
                            it
                        )
                    } ?: ArrayList() else ArrayList()
            // デフォルト既往歴をソート
            defaultDiseaseList.sort()
            // A null birthday skips the comparison and closes straight away.
            if (savedProfileBirthday != null) {
                // Save default and current value judgement.
                if (defaultProfileIconId == savedProfileIconId && // iconId
                    defaultProfileName == savedProfileName && // name
                    defaultProfileType == savedProfileType && // type
                    defaultProfileTypeName == savedProfileTypeName && // typeName
                    defaultProfileBreedId == savedProfileBreedId && // breedId
                    defaultProfileBirthday == savedProfileBirthday && // birthday
                    defaultProfileGender == savedProfileGender && // gender
                    defaultProfileMigraine == savedProfileMigraine && // migraine
                    diseaseList == defaultDiseaseList
                ) {
                    // 何も変更がない場合はそのまま戻る
                    finish()
                } else {
                    // 変更内容を保存するかどうかを確認するダイアログを表示
                    val dialogItem = DialogItem()
                    // Mode 10 is the dialogId that onDialogButtonClick matches: the positive
                    // button calls saveProfile and the negative button calls finish.
                    dialogItem.setMode(10)
                    dialogItem.setPositiveText("はい")
                    dialogItem.setNegativeText("いいえ")
                    dialogItem.setNeutralText(DialogItem.NO_TEXT)
                    dialogItem.setCustomLayoutId(-1)
                    dialogItem.setAllowStateLoss(false)

                    val dialogFragment = DialogFragment.newInstance(dialogItem, null)
                    val fragmentManager = supportFragmentManager
                    dialogFragment.show(fragmentManager, null)
                }
                // Returning true consumes the Up event, so the superclass does not also navigate
                // back while the prompt is open.
                return true
            } else {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before the content view is set, which is why this
        // call comes before super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_setting)

        val actionbar: ActionBar

        mToolbar = findViewById<View>(R.id.header_toolbar) as Toolbar
        mToolbar.setTitle("プロフィール")
        mToolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(mToolbar)
        // Throws if no support action bar exists; setSupportActionBar has just installed one from
        // mToolbar.
        actionbar = Objects.requireNonNull<ActionBar>(supportActionBar)
        actionbar.setDisplayHomeAsUpEnabled(true) // 戻るボタン

        fromActivityName = intent.getStringExtra(ARGS_KEY_FROM)
        userId = intent.getStringExtra(ARGS_KEY_ACCOUNT_USER_ID)
        userToken = intent.getStringExtra(ARGS_KEY_ACCOUNT_USER_TOKEN)
        // When the caller passes no explicit flag, the account is treated as the main account if
        // the current account's userId equals the stored main account's userId.
        val hasMainAccountKey = intent.hasExtra(ARGS_KEY_IS_MAIN_ACCOUNT)
        // KEY_IS_MAIN_ACCOUNTが渡されていない場合は現在のアカウントがメインアカウントかどうかで判定
        isMainAccount =
            if (hasMainAccountKey) intent.getBooleanExtra(ARGS_KEY_IS_MAIN_ACCOUNT, false)
            else MainApplication.getCurrentAccount().userId == AccountUtility().loadMainAccount().userId
        isNewFamilyAccount = intent.getBooleanExtra(ARGS_KEY_IS_NEW_FAMILY_ACCOUNT, false)
        // The account category screen always edits a non-main account, whatever the extras say.
        if (fromActivityName == FROM_SELECT_ACCOUNT_CATEGORY) {
            isMainAccount = false
        }

        // メインアカウントの場合はメインアカウントの情報を、
        // userIdとuserTokenが渡されている場合はそのアカウントの情報を読み込む
        if (isMainAccount) {
            // For the main account the credentials come from encrypted preferences, not from the
            // extras.
            account = AccountUtility().loadMainAccount()
            userId = EncryptedPreferenceUtility().userId
            userToken = EncryptedPreferenceUtility().userToken
        } else if (userId != null && userToken != null) {
            // Loads the account that matches the passed credentials; these same credentials are
            // later sent by saveProfile.
            account = AccountUtility().getAccountByUserIdAndToken(userId!!, userToken!!)
        } else {
            // With no main flag and no full credentials, no account is loaded, so every
            // savedProfile* field below falls back to its default (type UNSET, icon 1, empty
            // strings, -1 codes).
            userId = EncryptedPreferenceUtility().userId
            userToken = EncryptedPreferenceUtility().userToken
        }
        // On API 33 and above the typed overload is used; older versions cast the result to a
        // nullable type, so a missing extra yields null. The category also decides the starting
        // type just below: a main account or a human category forces HUMAN, otherwise the stored
        // type or UNSET is used.
        accountCategory =
            if (Build.VERSION.SDK_INT >= 33) intent.getSerializableExtra(ARGS_KEY_ACCOUNT_CATEGORY, AccountCategoryEnum::class.java)
            else intent.getSerializableExtra(ARGS_KEY_ACCOUNT_CATEGORY) as AccountCategoryEnum?
        savedProfileType =
            if (isMainAccount) TypeEnum.HUMAN.id
            else if (accountCategory?.isHuman() == true) TypeEnum.HUMAN.id
            else (if (account?.type != null) account?.type else TypeEnum.UNSET.id)!!

        // Null fields from the account become neutral defaults: breed 0, which saveProfile treats
        // as no breed, empty strings, and icon 1.
        savedProfileBreedId = if (account?.breedId != null) account?.breedId!! else 0
        savedProfileTypeName = if (account?.typeName != null) account?.typeName else ""
        savedProfileUserId = userId ?: ""
        savedProfileUserToken = userToken ?: ""
        savedProfileName = if (account?.name != null) account?.name else ""
        savedProfileIconId = if (account?.iconId != null) account?.iconId!! else 1
        // Keeps the pending icon pick equal to the confirmed one until the sheet is used.
        savedProfileIconIdTemp = savedProfileIconId

        // Main-looper handler that saveProfile uses to post its success handling.
        mHandler = Handler(Looper.getMainLooper())
        mActivity = this@ProfileActivity
        mInputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // These lookups must run before the init* calls below, which read the lateinit fields;
        // reading one before it is assigned throws UninitializedPropertyAccessException.
        mMainLayout = findViewById(R.id.main_layout)
        mScrollView = findViewById(R.id.sv_profile_setting)
        mOverlayView = findViewById(R.id.overlay_view)
        mOverlayViewHeaderToolbar = findViewById(R.id.overlay_view_header_toolbar)
        mProfileTypeTitle = findViewById(R.id.profile_type_title)
        mInputParamsOtherTypeCount = findViewById(R.id.input_params_other_type_count)
        mBreedSpinner = findViewById(R.id.sp_breed)
        mEtOtherType = findViewById(R.id.et_other_type)
        mTypeParent = findViewById(R.id.type_parent)
        mClose = findViewById(R.id.iv_select_prof_icon_close)
        mBtnSelectProfIconConfirm = findViewById(R.id.btn_select_prof_icon_confirm)
        mSubmitBtn = findViewById(R.id.prof_submit_btn)

        // initBirthDay slices this string as yyyymmdd, so a non-empty value must be at least 8
        // characters long.
        savedProfileBirthday = if (account?.birthday != null) account?.birthday else ""
        savedProfileGender = if (account?.gender != null) account?.gender!! else -1
        savedProfileMigraine = if (account?.migraine != null) account?.migraine!! else -1
        savedProfileDisease = if (account?.disease != null) account?.disease else ""

        // デフォルトプロフィールとして値を保持
        defaultProfileIconId = savedProfileIconId
        // The snapshot is taken before initNickname and initType run. When initNickname fills in a
        // default nickname, savedProfileName differs from this snapshot, and the Up button then
        // asks about saving.
        defaultProfileName = savedProfileName
        defaultProfileType = savedProfileType
        defaultProfileBreedId = savedProfileBreedId
        defaultProfileTypeName = savedProfileTypeName
        defaultProfileBirthday = savedProfileBirthday
        defaultProfileGender = savedProfileGender
        defaultProfileMigraine = savedProfileMigraine
        defaultProfileDisease = savedProfileDisease

        // プロフィール画像選択BS
        setOverlay()
        // setOverlay only registers listeners. The mBottomSheetBehavior they use is assigned in
        // setupBottomSheet at the end of onCreate, before any click can arrive.
        setProfileIconAdapter()
        initProfIcon()
        initNickname()
        // For pet categories this also fetches the breed list over the network through
        // setBreedList().
        initType()
        initBirthDay()

        // Gender button init
        val genderButtonIdArray = intArrayOf(
            R.id.btn_gender_female,
            R.id.btn_gender_male,
            R.id.btn_gender_unanswered
        )
        // All three gender buttons share one listener and are told apart by their tags.
        for (btnId in genderButtonIdArray) {
            (findViewById<View>(btnId) as Button).setOnClickListener(genderClickListener)
        }
        setGenderButtonStatus(savedProfileGender)
        // The migraine and disease listeners, and the preselection of stored diseases, are set
        // only in the human branch. For a pet, savedProfileMigraine keeps its loaded value and the
        // disease enum stays cleared.
        if (accountCategory?.isPet() == true) {
            // ペットの場合、メス・オスの文言を変更
            (findViewById<View>(R.id.btn_gender_female) as Button).text =
                resources.getString(R.string.gender_female_animal)
            (findViewById<View>(R.id.btn_gender_male) as Button).text =
                resources.getString(R.string.gender_male_animal)
            // ペットの場合、ヒトが前提であるねんてん・既往歴の行を非表示
            (findViewById<View>(R.id.input_params_migraine_parent) as RelativeLayout).visibility =
                View.GONE
            (findViewById<View>(R.id.pain_master) as LinearLayout).visibility =
                View.GONE
        } else {
            // ヒトの場合、ペットとは異なる文言を設定
            (findViewById<View>(R.id.btn_gender_female) as Button).text =
                resources.getString(R.string.gender_female)
            (findViewById<View>(R.id.btn_gender_male) as Button).text =
                resources.getString(R.string.gender_male)

            // ヒトの場合、ヒトが前提であるねんてん・既往歴の行を表示
            (findViewById<View>(R.id.input_params_migraine_parent) as RelativeLayout).visibility =
                View.VISIBLE
            (findViewById<View>(R.id.pain_master) as LinearLayout).visibility =
                View.VISIBLE
            // Migraine button init
            val migraineButtonIdArray = intArrayOf(R.id.btn_migraine_yes, R.id.btn_migraine_no)
            for (btnId in migraineButtonIdArray) {
                (findViewById<View>(btnId) as Button).setOnClickListener(migraineClickListener)
            }
            setMigraineButtonStatus(savedProfileMigraine)

            // The four multi-line buttons get two styled parts: a first line with
            // DiseaseTextStyle1 and the remainder with DiseaseTextStyle2.
            for (diseaseViewEnum in DiseaseViewEnum.entries) {
                val diseaseBtn = findViewById<View>(diseaseViewEnum.btnViewId)
                if (diseaseViewEnum.isMultiLineTextButton) {
                    val sb = SpannableStringBuilder()
                    createStringBuilder(
                        sb,
                        resources.getString(diseaseViewEnum.tvStr1Id) + "\n",
                        R.style.DiseaseTextStyle1
                    )
                    val otherText = resources.getString(diseaseViewEnum.tvStr2Id)
                    createStringBuilder(sb, otherText, R.style.DiseaseTextStyle2)
                    (diseaseBtn as TextView).text = sb
                }
                diseaseBtn.setOnClickListener(diseaseClickListener)
            }
            // Disease selected button init
            val diseaseArray =
                if (savedProfileDisease?.isNotEmpty() == true) savedProfileDisease?.split(",".toRegex())
                    ?.dropLastWhile { it.isEmpty() }?.toTypedArray() else arrayOf("")
            // A stored "1,4," splits into ["1", "4", ""], and the trailing empty entry is dropped,
            // so ids 1 and 4 are selected. Non-numeric parts are logged and skipped, and unknown
            // ids select SONOTA.
            for (aDiseaseArray in diseaseArray!!) {
                if (aDiseaseArray != "") {
                    try {
                        val diseaseId = aDiseaseArray.toInt()
                        val diseaseViewEnum = DiseaseViewEnum.getDiseaseViewEnum(diseaseId)
                        diseaseViewEnum.isSelected = true
                        findViewById<View>(diseaseViewEnum.btnViewId).isSelected = true
                    } catch (e: NumberFormatException) {
                        e.stacktraceFootprint()
                    }
                }
            }
        }

        // 送信ボタン初期化
        initSubmitBtn()

        val activity = this
        // Opens WebViewActivity with page code 5 through the args_page_code extra.
        findViewById<View>(R.id.prof_kiyaku).setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("args_page_code", 5)
            activity.startActivity(intent)
        }

        // Runs last, so the sheet starts hidden and the overlays start invisible after every other
        // view has been set up.
        setupBottomSheet()
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so coming back from the web view reports the profile screen again.
        trackScreenView("profile")
    }

    override fun onDestroy() {
        // The enum entries are singletons that outlive this activity; without this reset, the next
        // ProfileActivity would start with these disease selections already set.
        DiseaseViewEnum.resetDiseaseViewEnum()

        super.onDestroy()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 他の要素にフォーカスを持たせることでキーボードを閉じる
        mMainLayout.requestFocus()
        return super.dispatchTouchEvent(ev)
    }

    override fun onDialogButtonClick(dialog: DialogInterface?, which: Int, dialogId: Int) {
        when (dialogId) {
            // 変更内容の保存確認ダイアログ
            10 -> {
                // ユーザーの選択に応じて処理を実行
                when (which) {
                    // Saving from the prompt goes through the same validation as the submit
                    // button; on failure the activity stays open with an alert.
                    DialogInterface.BUTTON_POSITIVE -> saveProfile(null)
                    DialogInterface.BUTTON_NEGATIVE -> finish()
                }
            }

            else -> {
            }
        }
    }

    /**
     * アイコン選択ボトムシートを表示する。
     */
    private fun showBottomSheet(view: View?) {
        // The view argument is not used; expanding the sheet drives the overlay through the sheet
        // callback.
        mBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * 種別選択のON/OFFを切り替える。
     *
     * @param view 押下ボタンのView。
     */
    private fun toggleTypeButtonSelection(view: View) {
        // タイプ初期化
        savedProfileType = TypeEnum.UNSET.id
        // The clicked button toggles and every other type button is cleared, so at most one type
        // is selected. Resetting to UNSET first means that deselecting the current type leaves no
        // type set.
        for (typeButtonEnum in TypeButtonEnum.entries) {
            val typeButton = findViewById<View>(typeButtonEnum.btnViewId)

            // Choosing a new type zeroes the breed and, unless the new type is OTHER, clears the
            // free-text name through clearOtherType. Switching from dog to cat therefore requires
            // a new breed.
            if (typeButtonEnum.btnViewId == view.id) {
                // クリックされたボタンのViewの場合
                typeButton.isSelected = !typeButton.isSelected

                // 選択状態になった場合
                if (typeButton.isSelected) {
                    // Update profile information
                    savedProfileType = typeButtonEnum.id
                    // 選択変更の場合は品種IDを初期化
                    savedProfileBreedId = 0

                    // その他種別名称、入力フィールドの初期化
                    clearOtherType()

                } else {
                    savedProfileType = TypeEnum.UNSET.id
                }

                // The visual update follows the clicked button's enum and is applied whether the
                // button was just selected or deselected.
                updateTypeButtonVisualState(view, typeButtonEnum)
            } else {
                typeButton.isSelected = false
            }
        }
    }

    /**
     * 選択された種別に基づいて種別選択ボタンの視覚的な状態を更新する。
     *
     * @param view 押下ボタンのView。
     * @param typeButtonEnum 押下ボタンのenum値。
     *
     */
    private fun updateTypeButtonVisualState(
        view: View,
        typeButtonEnum: TypeButtonEnum
    ) {
        // Dog and cat show the breed spinner, OTHER shows the name field and its counter, and
        // every other type hides both.
        if (typeButtonEnum.isSelectable) {
            // 犬か猫が選択された場合、品種選択を表示
            setBreedList(typeButtonEnum)

            mBreedSpinner.visibility = View.VISIBLE
            // その他種別名入力は非表示
            mInputParamsOtherTypeCount.visibility = View.GONE
            mEtOtherType.visibility = View.GONE
            mInputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        } else if (typeButtonEnum.isOther) {
            // その他が選択された場合
            // 品種選択は非表示
            mBreedSpinner.visibility = View.GONE
            // その他種別名入力を表示
            mInputParamsOtherTypeCount.visibility = View.VISIBLE
            mEtOtherType.visibility = View.VISIBLE
            // The name field gets focus and the keyboard only while it is enabled, which is false
            // while updateParentViewEnabled(false) has disabled the scroll view's children.
            if (mEtOtherType.isEnabled) {
                mEtOtherType.requestFocus()
                mInputMethodManager.showSoftInput(mEtOtherType, InputMethodManager.SHOW_IMPLICIT)
            } else {
                mInputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
            }
        } else {
            // 犬と猫以外は非表示
            mBreedSpinner.visibility = View.GONE
            mInputParamsOtherTypeCount.visibility = View.GONE
            mEtOtherType.visibility = View.GONE
            mInputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Shows a notice with a close button that does nothing else; the validation failures in
     * saveProfile use it before re-enabling the submit button.
     */
    private fun showAlertDialog(message: String) {
        // AlertDialog.Builderを使用してダイアログを作成
        val builder = AlertDialog.Builder(this)
        builder.setTitle("お知らせ")
        builder.setMessage(message)

        // ダイアログ内の「閉じる」ボタンを設定
        builder.setPositiveButton(
            "閉じる",
            null
        )

        // ダイアログを表示
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Cannot be dismissed with Back, so the user has to press OK, which finishes the activity and
     * keeps any result that saveProfile set.
     */
    private fun showProfileSavedDialog(message: String) {
        val builder = AlertDialog.Builder(this)
        val activity = this

        builder.setTitle("確認")
            .setMessage(message)
            .setPositiveButton("OK") { dialog, _ ->
                // Finish the current activity and return to the previous one
                activity.finish()
            }
            .setCancelable(false) // Prevent dialog dismissal by back button
            .show()
    }

    /**
     * 「性別」の選択状態を更新する。
     *
     * @param buttonId 選択された「性別」ボタンのID。
     */
    private fun setGenderStatus(buttonId: Int) {
        // Maps the button tag to the stored code: tag 1 stores 2, tag 2 stores 1 and tag 3 stores
        // 3. Any other tag only logs, and the buttons are redrawn for the unchanged value.
        when (buttonId) {
            1 -> savedProfileGender = 2
            2 -> savedProfileGender = 1
            3 -> savedProfileGender = 3
            else -> footprint("Gender id is not found", LogPriority.DEBUG)
        }
        setGenderButtonStatus(savedProfileGender)
    }

    /**
     * 「性別」ボタンの視覚的な状態を更新する。
     *
     * @param genderValue 選択された「性別」の値。
     */
    private fun setGenderButtonStatus(genderValue: Int) {
        // Code 2 highlights the female button and code 1 the male button. Any other code,
        // including the initial -1, leaves all three buttons unselected.
        when (genderValue) {
            1 -> {
                findViewById<View>(R.id.btn_gender_female).isSelected = false
                findViewById<View>(R.id.btn_gender_male).isSelected = true
                findViewById<View>(R.id.btn_gender_unanswered).isSelected = false
            }

            2 -> {
                findViewById<View>(R.id.btn_gender_female).isSelected = true
                findViewById<View>(R.id.btn_gender_male).isSelected = false
                findViewById<View>(R.id.btn_gender_unanswered).isSelected = false
            }

            3 -> {
                findViewById<View>(R.id.btn_gender_female).isSelected = false
                findViewById<View>(R.id.btn_gender_male).isSelected = false
                findViewById<View>(R.id.btn_gender_unanswered).isSelected = true
            }

            else -> {
                findViewById<View>(R.id.btn_gender_female).isSelected = false
                findViewById<View>(R.id.btn_gender_male).isSelected = false
                findViewById<View>(R.id.btn_gender_unanswered).isSelected = false
            }
        }
    }

    /**
     * 「ねんてん」の選択状態を更新する。
     *
     * @param buttonId 選択された「ねんてん」ボタンのID。
     */
    private fun setMigraineStatus(buttonId: Int) {
        // Tags 1 and 2 are stored as the same codes; other tags only log.
        when (buttonId) {
            1 -> savedProfileMigraine = 1
            2 -> savedProfileMigraine = 2
            else -> footprint("Migraine status is not found", LogPriority.DEBUG)
        }
        setMigraineButtonStatus(savedProfileMigraine)
    }

    /**
     * 「ねんてん」ボタンの視覚的な状態を更新する。
     *
     * @param migraineValue 選択された「ねんてん」の値。
     */
    private fun setMigraineButtonStatus(migraineValue: Int) {
        // Any value other than 1 or 2, such as the initial -1, shows both buttons unselected.
        when (migraineValue) {
            1 -> {
                findViewById<View>(R.id.btn_migraine_yes).isSelected = true
                findViewById<View>(R.id.btn_migraine_no).isSelected = false
            }

            2 -> {
                findViewById<View>(R.id.btn_migraine_yes).isSelected = false
                findViewById<View>(R.id.btn_migraine_no).isSelected = true
            }

            else -> {
                findViewById<View>(R.id.btn_migraine_yes).isSelected = false
                findViewById<View>(R.id.btn_migraine_no).isSelected = false
            }
        }
    }

    /**
     * 既往歴のSelected状態を切り替える。
     *
     * @param diseaseViewEnum 選択されたDiseaseViewEnum。
     */
    private fun switchDiseaseStatus(diseaseViewEnum: DiseaseViewEnum) {
        // The enum entry holds the selection state, and the button only mirrors it; saveProfile
        // and onOptionsItemSelected read the enum.
        diseaseViewEnum.switchSelected()
        findViewById<View>(diseaseViewEnum.btnViewId).isSelected = diseaseViewEnum.isSelected
    }

    /**
     * 指定されたSpannableStringBuilderに、指定されたテキストを指定されたスタイルで追加する。
     *
     * @param sb SpannableStringBuilder。
     * @param text 追加するテキスト。
     * @param textStyleResId テキストスタイルスタイルID。
     */
    private fun createStringBuilder(sb: SpannableStringBuilder, text: String, textStyleResId: Int){
        // The span covers only the text just appended. SPAN_EXCLUSIVE_EXCLUSIVE keeps later
        // appends out of it: after "A\n" the first span is [0, 2), and the second call starts at
        // 2.
        val start = sb.length
        sb.append(text)
        sb.setSpan(
            TextAppearanceSpan(this, textStyleResId),
            start,
            sb.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * プロフィール画面の生年月日を選択するダイアログを表示する。
     */
    private fun showDatePicker() {
        // 選択された日付をDatePickerに設定
        val year: Int
        val month: Int
        val day: Int

        // An empty or missing value, or "99999999", opens the picker at 1990 with month index 0
        // and day 1, since DatePickerDialog months are zero-based.
        if (pickerBirthdayString == null || pickerBirthdayString == "" || pickerBirthdayString == "99999999") {
            year = 1990
            month = 0
            day = 1
        } else {
            // Slices a yyyymmdd string, and the month goes back to zero-based for the picker. The
            // string must have at least 8 characters.
            year = pickerBirthdayString?.substring(0, 4)?.toInt() ?: 1990
            month = (pickerBirthdayString?.substring(4, 6)?.toInt() ?: 1) - 1
            day = pickerBirthdayString?.substring(6, 8)?.toInt() ?: 1
        }

        // DatePickerDialogを作成
        val builder = DatePickerDialog(this, onDateSetListener, year, month, day)
        (builder.datePicker.touchables[0] as View).performClick()
        // Replaces the default positive action with none. The real handler is attached after
        // show(), because AlertDialog creates its buttons only when it is shown.
        builder.setButton(
            DatePickerDialog.BUTTON_POSITIVE,
            "OK",
            null as DialogInterface.OnClickListener?
        )
        builder.show()

        // ButtonのOnClickリスナーを上書き
        val buttonOk = builder.getButton(DialogInterface.BUTTON_POSITIVE)
        // Because this handler replaces the button's own click handling, the dialog no longer
        // closes by itself on OK; it closes only through dismiss below.
        buttonOk.setOnClickListener {

            // OKボタンが押下されたとき
            // この時点のフォーカスを取得
            val focusView = builder.currentFocus
            // The simple class name of the focused view tells whether the year list is currently
            // focused.
            val currentFocus = if (focusView == null) "" else focusView.javaClass.simpleName
            val datePicker = builder.datePicker
            datePicker.clearFocus()

            if ("YearPickerView" == currentFocus) {
                // 年のスクロールの場合は一度ボタンクリックさせることで年を確定する
                (datePicker.touchables[1] as View).performClick()
                footprint("[年が選択された]", LogPriority.DEBUG)
            } else {
                // OnDateSetListenerをトリガー
                onDateSetListener.onDateSet(
                    datePicker,
                    datePicker.year,
                    datePicker.month,
                    datePicker.dayOfMonth
                )

                // Keeps the picker open after a rejected date, so the user can pick again without
                // reopening it.
                if (!hasBirthdayError) {
                    // 年・月・日が選択されダイアログを閉じる
                    builder.dismiss()
                }
            }
        }
    }

    /**
     * プロフィール画面のエラーダイアログを表示する。
     */
    private fun createProfileErrorDialog(message: String){
        // Mode -92 with the message passed as extras; onDialogButtonClick does nothing for this
        // id, so closing the dialog only dismisses it.
        val dialogItem = DialogItem()
        dialogItem.setMode(-92)
        dialogItem.setPositiveText("閉じる")
        dialogItem.setNegativeText(DialogItem.NO_TEXT)
        dialogItem.setNeutralText(DialogItem.NO_TEXT)
        dialogItem.setCustomLayoutId(-1)
        dialogItem.setExtras(message)
        dialogItem.setAllowStateLoss(false)
        val dialogFragment = DialogFragment.newInstance(dialogItem,null)
        val fragmentManager = supportFragmentManager
        dialogFragment.show(fragmentManager, null)
    }

    /**
     * 入力された値を保存する。
     *
     * @param v 押下されたボタンのView。
     */
    private fun saveProfile(v: View?) {
        // 送信ボタンの強制無効化はこの箇所でしか行わない！
        mSubmitBtn.isEnabled = false

        // ニックネームの入力チェック
        if (savedProfileName == null || savedProfileName!!.isEmpty()) {
            // The checks run in this order and stop at the first failure, each re-enabling the
            // submit button: nickname, type, dog or cat breed, OTHER name, birthday, then gender.
            // Migraine and diseases are optional.
            val message = resources.getString(R.string.nickname_empty_text)
            showAlertDialog(message)
            mSubmitBtn.isEnabled = true
            return
        }
        // Kotlin String.length counts UTF-16 units, so a character outside the Basic Multilingual
        // Plane counts as 2 toward the 28 limit.
        if(savedProfileName!!.length > MAX_NICKNAME_LENGTH) {
            val message = resources.getString(R.string.nickname_length_over_text, MAX_NICKNAME_LENGTH)
            showAlertDialog(message)
            mSubmitBtn.isEnabled = true
            return
        }

        // 種別の入力チェック
        if (savedProfileType == TypeEnum.UNSET.id) {
            val message = resources.getString(R.string.account_type_not_selected_text)
            showAlertDialog(message)
            mSubmitBtn.isEnabled = true
            return
        }
        // Breed id 0 is the value for no breed chosen, which is also what a type change sets and
        // what the spinner's first row leaves in place.
        if (savedProfileType == TypeEnum.DOG.id && savedProfileBreedId <= 0) {
            val message = resources.getString(R.string.dog_type_not_selected_text)
            showAlertDialog(message)
            mSubmitBtn.isEnabled = true
            return
        }
        if (savedProfileType == TypeEnum.CAT.id && savedProfileBreedId <= 0) {
            val message = resources.getString(R.string.cat_type_not_selected_text)
            showAlertDialog(message)
            mSubmitBtn.isEnabled = true
            return
        }
        if (savedProfileType == TypeEnum.OTHER.id) {
            // その他の場合、種別文字列の入力値チェック
            if (savedProfileTypeName == null || savedProfileTypeName!!.isEmpty()) {
                val message = resources.getString(R.string.account_other_type_empty_text)
                showAlertDialog(message)
                mSubmitBtn.isEnabled = true
                return
            }
            // Same length rule as the nickname, with a limit of 30 that matches the counter in
            // initOtherType.
            if (savedProfileTypeName!!.length > MAX_OTHER_KIND_LENGTH) {
                val message =
                    resources.getString(R.string.account_other_type_length_over_text, MAX_OTHER_KIND_LENGTH)
                showAlertDialog(message)
                mSubmitBtn.isEnabled = true
                return
            }
        }

        // 誕生日の入力チェック
        if (savedProfileBirthday == null || savedProfileBirthday!!.isEmpty()) {
            // Birthday and gender problems use the DialogFragment error dialog, while the earlier
            // checks use showAlertDialog.
            val message = resources.getString(R.string.select_birthday)
            createProfileErrorDialog(message)
            mSubmitBtn.isEnabled = true
            return
        }

        // 性別の入力チェック
        if (savedProfileGender == -1) {
            val message = resources.getString(R.string.select_gender)
            createProfileErrorDialog(message)
            mSubmitBtn.isEnabled = true
            return
        }

        // 既往歴保存用の変数を初期化
        savedProfileDisease = ""
        // Rebuilds the disease string from the enum in declaration order, without a trailing
        // comma: entries with ids 2 and 5 selected give "2,5", and no selection gives "".
        val genkiDiseaseStrings = ArrayList<String>()

        // 既往歴をリスト化
        for (diseaseViewEnum in DiseaseViewEnum.entries) {
            if (diseaseViewEnum.isSelected) genkiDiseaseStrings.add(diseaseViewEnum.id.toString())
        }
        savedProfileDisease = genkiDiseaseStrings.joinToString(",")

        // Save profile
        try {
            // userId and userToken are at least empty strings after onCreate, and the type name is
            // set from text, so the non-null assertions rely on that setup.
            val dataMap = HashMap<String, String>()
            dataMap["profile_is_main_account_local"] = isMainAccount.toString() // デフォルトアカウント
            dataMap["user_id"] = savedProfileUserId!!
            dataMap["user_token"] = savedProfileUserToken!!
            dataMap["profile_icon_id"] = savedProfileIconId.toString() // アイコンID
            dataMap["profile_name"] = savedProfileName!!
            dataMap["profile_type"] = savedProfileType.toString() // 種別ID
            dataMap["profile_breed_id"] = savedProfileBreedId.toString() // 品種ID
            dataMap["profile_type_name"] = savedProfileTypeName!!
            dataMap["birthday"] = savedProfileBirthday!!
            dataMap["profile_sex"] = savedProfileGender.toString() // 性別
            dataMap["profile_migraine"] = savedProfileMigraine.toString() // 片頭痛
            dataMap["profile_disease"] = savedProfileDisease!! // 既往歴

            // 家族アカウント追加の場合は特殊処理を行う
            if (isNewFamilyAccount) {
                User.accessUser(56, dataMap)
            } else {
                User.accessUser(3, dataMap)
            }

            // Posted to the main looper, so the submit button stays disabled until this block
            // runs. Only the graph banner, note, account category and account list sources get
            // RESULT_OK; any other source, including setting and tutorial, leaves the result
            // unset.
            mHandler.post {
                if (fromActivityName != FROM_SETTING && fromActivityName != FROM_TUTORIAL) {
                    if (fromActivityName == FROM_GRAPH_BANNER) {
                        setResult(RESULT_OK)
                    } else if (fromActivityName == FROM_NOTE) {
                        setResult(RESULT_OK)
                    } else if (fromActivityName == FROM_SELECT_ACCOUNT_CATEGORY) {
                        setResult(RESULT_OK)
                    } else if (fromActivityName == FROM_ACCOUNT_LIST) {
                        setResult(RESULT_OK)
                    }
                }

                val message = getString(R.string.profile_saved_success_message)
                showProfileSavedDialog(message)
                mSubmitBtn.isEnabled = true
            }
        } catch (e: ZutsuServerException) {
            e.stacktraceFootprint()
            // A 503 response starts the maintenance screen; any other server error shows its
            // message in a notice.
            if (e.responseCode == 503) {
                ActivityStarter.startMaintenanceActivity()
            } else {
                showAlertDialog(e.message.toString())
            }
            mSubmitBtn.isEnabled = true
        } catch (e: Exception) {
            e.stacktraceFootprint()
            // The exception message appears in a notice dialog. The screen stays open so that
            // saving can be tried again.
            showAlertDialog(e.message.toString())
            mSubmitBtn.isEnabled = true
        }
    }

    /**
     * Tapping either overlay closes the sheet without copying savedProfileIconIdTemp, so an
     * unconfirmed pick is dropped.
     */
    private fun setOverlay() {
        mOverlayView.setOnClickListener {
            updateParentViewEnabled(true)
            mBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        mOverlayViewHeaderToolbar.setOnClickListener {
            updateParentViewEnabled(true)
            mBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * The grid starts highlighted on the confirmed icon; item clicks only change the pending id
     * through ItemClickListener.
     */
    private fun setProfileIconAdapter() {
        val gridView = findViewById<View>(R.id.gv_prof_icon_list) as GridView
        gridView.adapter = ProfileIconAdapter(this, savedProfileIconId)
        mProfileIconAdapter = gridView.adapter as ProfileIconAdapter
        mProfileIconAdapter.setOnItemClickListener(ItemClickListener())
    }

    /**
     * The callback keeps the overlay and the parent views in step with every state change,
     * including the user dragging the sheet closed.
     */
    private fun setupBottomSheet() {
        mBottomSheetBehavior =
            BottomSheetBehavior.from(findViewById(R.id.select_prof_icon_bottom_sheet))
        mBottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        updateParentViewEnabled(false)
                        footprint("onStateChanged newState = $newState(EXPANDED)")
                    }

                    BottomSheetBehavior.STATE_HIDDEN -> {
                        updateParentViewEnabled(true)
                        footprint("onStateChanged newState = $newState(HIDDEN)")
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        // The sheet must be hideable before STATE_HIDDEN can be set, and it starts hidden.
        mBottomSheetBehavior.isHideable = true
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)

        // オーバレイViewは初期非表示
        mOverlayView.visibility = View.INVISIBLE
        mOverlayViewHeaderToolbar.visibility = View.INVISIBLE

        val activity = this

        // 閉じるボタンのクリックリスナーを設定
        mClose.setOnClickListener { mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN) }

        // 確定ボタンのクリックリスナーを設定
        mBtnSelectProfIconConfirm.setOnClickListener {
            // The only place where a picked icon becomes the confirmed one; setProfIcon then
            // redraws the header icon.
            activity.savedProfileIconId = activity.savedProfileIconIdTemp
            activity.setProfIcon()
            activity.mBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    private fun initProfIcon() {
        mProfIcon = findViewById(R.id.iv_prof_setting_icon)
        mProfIcon.setOnClickListener(selectProfIconClickListener)
        setProfIcon()
    }

    private fun setProfIcon() {
        // ImageEnum maps the stored icon id to a drawable resource.
        mProfIcon.setImageResource(UtilityKotlin.ImageEnum.getResIdById(savedProfileIconId))
        mProfIcon.invalidate()
    }

    /**
     * アイコン画像選択BS表示時のレイアウト更新を行う。
     *
     * @param isEnabled true:親Viewを有効にする（アイコン選択BSが閉じられた時等）
     *                  false: 親Viewを無効にする（アイコン選択BSが開かれた時等）
     */
    private fun updateParentViewEnabled(isEnabled: Boolean) {
        // A touch listener that returns true consumes the event, so the scroll view ignores
        // touches while the sheet is open. Each call replaces the listener with one that captures
        // the new flag.
        mScrollView.setOnTouchListener { v, event -> !isEnabled }

        if (isEnabled) {
            mOverlayView.visibility = View.INVISIBLE
            mOverlayViewHeaderToolbar.visibility = View.INVISIBLE
        } else {
            mOverlayView.visibility = View.VISIBLE
            mOverlayViewHeaderToolbar.visibility = View.VISIBLE
        }

        // ParentViewを有効または無効にする
        setViewGroupInteractivity(mToolbar, isEnabled)
        // Disables every descendant of the toolbar and of the scroll view. The overlays are not
        // inside these groups, so they stay clickable.
        setViewGroupInteractivity(mScrollView, isEnabled)
    }

    /**
     * View及びその子ViewのEnabled状態を切り替える。
     *
     * @param viewGroup 対象のViewGroup。
     * @param isEnabled true:Enable化する（有効にする）
     *                  false: Disable化する（無効にする）
     */
    private fun setViewGroupInteractivity(viewGroup: ViewGroup, isEnabled: Boolean) {
        // Walks the tree depth-first and changes only the children; the group passed in keeps its
        // own enabled state.
        val childCount = viewGroup.childCount
        for (i in 0 until childCount) {
            val child = viewGroup.getChildAt(i)
            child.isEnabled = isEnabled
            if (child is ViewGroup) {
                setViewGroupInteractivity(child, isEnabled)
            }
        }
    }

    /**
     * ニックネーム入力Viewの初期化を行う。
     */
    private fun initNickname() {
        // ニックネームの下の説明文を制御する
        val captionText = findViewById<TextView>(R.id.input_params_nickname_caution)
        // The human category also sets HUMAN here and shows the caption below the nickname; every
        // other category hides it.
        if (accountCategory?.isHuman() == true) {
            savedProfileType = TypeEnum.HUMAN.id
            captionText.visibility = View.VISIBLE
        } else {
            captionText.visibility = View.GONE
        }
        mInputParamsNicknameCount = findViewById(R.id.input_params_nickname_count)
        mEtNickname = findViewById(R.id.et_nickname)
        mEtNickname.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Shows how many characters remain out of 28: typing 30 characters shows -2 in
            // crimson. The name is stored on every edit, and the setText at the end of this method
            // runs this watcher once to set the initial count.
            override fun afterTextChanged(editable: Editable) {
                // 残り文字数を表示
                val length = 28 - editable.toString().length
                mInputParamsNicknameCount.text =
                    Utility.createFormat("%"+"d", length.toString())
                if(length < 0) {
                    mInputParamsNicknameCount.setTextColor(resources.getColor(R.color.crimson, null))
                } else {
                    mInputParamsNicknameCount.setTextColor(resources.getColor(R.color.dark_gray, null))
                }
                savedProfileName = editable.toString()
            }
        })
        // For the note and account list sources, an empty nickname on the main account is replaced
        // with the default nickname. From the account category screen, the nickname is always
        // replaced, with the default for a main human account and empty otherwise.
        if (fromActivityName == FROM_NOTE) {
            if (savedProfileName == null || savedProfileName!!.isEmpty()) {
                if(isMainAccount) {
                    savedProfileName =
                        resources.getString(R.string.default_main_account_nickname)
                }
            }
        } else if (fromActivityName == FROM_ACCOUNT_LIST) {
            if (savedProfileName == null || savedProfileName!!.isEmpty()) {
                if(isMainAccount) {
                    savedProfileName =
                        resources.getString(R.string.default_main_account_nickname)
                }
            }
        } else if (fromActivityName == FROM_SELECT_ACCOUNT_CATEGORY) {
            savedProfileName = if (savedProfileType == TypeEnum.HUMAN.id && isMainAccount) {
                // 本人アカウント作成の場合はデフォルト値をセット
                resources.getString(R.string.default_main_account_nickname)
            } else if (savedProfileType == TypeEnum.UNSET.id) {
                // ニックネームは空にする
                ""
            } else {
                // それ以外もニックネームは空にする
                ""
            }
        }
        // Triggers the watcher above, which updates the counter and stores savedProfileName again.
        mEtNickname.setText(savedProfileName)
    }

    /**
     * 生年月日入力Viewの初期化を行う。
     */
    private fun initBirthDay() {
        // EditTextViewを取得し、ユーザのイベントを取得する
        etBirthday = findViewById(R.id.edittext_profile_birthday)
        // The field opens the date picker on click; the picked date is written back by
        // onDateSetListener.
        etBirthday!!.setOnClickListener {
            // DatePickerDialogを表示
            showDatePicker()
        }

        // 初期表示時に保存済みの日付がある場合、日付をセット
        if (savedProfileBirthday != null && savedProfileBirthday != "") {
            // Seeds the picker with the stored date, so it opens on that date.
            pickerBirthdayString = savedProfileBirthday
            if (etBirthday != null) {
                // Unlike the picker's output, this display keeps the zero padding of the stored
                // string, so month 3 shows as 03月.
                val birthdayString =
                    savedProfileBirthday?.substring(0, 4) + "年" + savedProfileBirthday?.substring(4, 6) + "月" + savedProfileBirthday?.substring(
                        6,
                        8
                    ) + "日"

                etBirthday!!.setText(birthdayString)
            }
        }
    }

    /**
     * 選択されたプロフィール種別の初期化、設定を表示する。
     *
     * @throws EncryptedPreferenceUtility.EncryptedPreferenceException 暗号化されたデータにアクセスする際に発生する例外。
     * @throws HttpBase.NullUserInfoException Nullのユーザー情報にアクセスする際に発生する例外。
     */
    @Throws(
        EncryptedPreferenceUtility.EncryptedPreferenceException::class,
        HttpBase.NullUserInfoException::class
    )
    /**
     * Sets the starting type, fetches breeds for pets, restores the selected type button and its
     * dependent fields, and installs the keyboard-hiding focus listener on the main layout.
     */
    private fun initType() {
        if (accountCategory?.isHuman() == true) {
            // 人はHUMANタイプ
            savedProfileType = TypeEnum.HUMAN.id
        }

        if (accountCategory?.isPet() == true) {
            // The fetch stores the list through BreedListUtility, and setBreedList(typeButtonEnum)
            // later reads that stored copy when a dog or cat is shown.
            setBreedList()

            // 種別選択を表示
            mProfileTypeTitle.visibility = View.VISIBLE
            mTypeParent.visibility = View.VISIBLE
        }

        // その他入力期初期化
        initOtherType()
        // 種別選択を初期化
        for (typeButtonEnum in TypeButtonEnum.entries) {
            val typeButton = findViewById<View>(typeButtonEnum.btnViewId)
            // Restores the button for the loaded type and shows its spinner or name field; no
            // button is selected when the type is UNSET or HUMAN.
            typeButton.isSelected = typeButtonEnum.id == savedProfileType
            if (typeButton.isSelected) {
                // 種別選択ボタンの状態を初期化
                updateTypeButtonVisualState(typeButton, typeButtonEnum)
            }

            // クリックリスナーを設定
            typeButton.setOnClickListener(typeClickListener)
        }
        // 上位コンテナにフォーカスが当たった場合はキーボードをHIDEする
        mMainLayout.setOnFocusChangeListener { view, isFocus ->
            if (isFocus) {
                mInputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }

    /**
     * ユーザID・Tokenから品種を取得し、BreedListを更新する。
     *
     * @throws EncryptedPreferenceUtility.EncryptedPreferenceException 暗号化されたデータにアクセスする際に発生する例外。
     * @throws HttpBase.NullUserInfoException Nullのユーザー情報にアクセスする際に発生する例外。
     */
    @Throws(EncryptedPreferenceUtility.EncryptedPreferenceException::class, HttpBase.NullUserInfoException::class)
    private fun setBreedList() {
        // Uses the credentials stored in encrypted preferences, not the edited account's; the
        // local userId shadows the field.
        try {
            val userId = EncryptedPreferenceUtility().userId
            val userToken = EncryptedPreferenceUtility().userToken
            val dataMap = HashMap<String, String>()
            dataMap["user_id"] = userId!!
            dataMap["user_token"] = userToken!!
            // Request code 60 fetches the breeds, and the raw response is saved as it is.
            val response = Other.accessRecord(60, dataMap)
            BreedListUtility.saveBreedList(response)
        } catch (e: ZutsuServerException) {
            // On a server or I/O error the previously saved list stays in use; only a 503 leaves
            // the screen, for maintenance.
            footprint("品種取得に失敗しました。\n[${e.message}]")
            e.stacktraceFootprint()
            if (e.responseCode == 503) {
                ActivityStarter.startMaintenanceActivity()
            }
        } catch (e: IOException) {
            footprint("通信エラーが発生しました。\n[${e.message}]")
            e.stacktraceFootprint()
        }
    }

    /**
     * 種別選択ボタンの押下状況に応じて品種リスト選択Spinnerの表示を更新する。
     *
     * @param typeButtonEnum 押下された種別ボタン。
     */
    private fun setBreedList(typeButtonEnum: TypeButtonEnum) {
        // Reads the cached list that setBreedList() saved and parses it each time a dog or cat
        // button is shown.
        val jsonString: String = BreedListUtility.loadBreedList(this)
        val breedList = BreedListParser().parseBreedList(this, jsonString)

        // The same variable holds the cat list for CAT; any other type returns without touching
        // the spinner.
        val dogList = when(typeButtonEnum) {
            TypeButtonEnum.DOG -> breedList.dogList
            TypeButtonEnum.CAT -> breedList.catList
            else -> {
                // 他の動物は選択できない
                return
            }
        }

        // 品種リストのAdapter
        val adapter = BreedListAdapter(this@ProfileActivity, dogList)
        // Adapterを設定
        mBreedSpinner.adapter = adapter

        // 選択リスナーを設定
        mBreedSpinner.setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            // Position 0 is the first row of the list. Only positions above 0 write a breed id, so
            // choosing the first row keeps the current savedProfileBreedId.
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                // position = 0は先頭項目なので品種IDを更新しない
                if(position == 0) {
                    mBreedSpinner.setSelection(0)
                }else {
                    // スピナーから選択されたアイテムの品種IDを保持
                    savedProfileBreedId = dogList[position].id
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // 何も選択されなかった時の処理
            }
        })

        // ロードした品種をspinnerに反映
        val loadedBreedId = savedProfileBreedId
        // 選択項目の選択

        var selectPos = 0
        // Finds the stored breed's index: a match on the third entry gives selectPos 2, and no
        // match falls back to 0.
        var flg = false
        for (breed in dogList) {
            if(breed.id == loadedBreedId) {
                flg = true
                break
            }
            selectPos++
        }

        if(!flg) {
            mBreedSpinner.setSelection(0)
        } else {
            // Setting the selection fires onItemSelected, which writes the same breed id back for
            // any position above 0.
            mBreedSpinner.setSelection(selectPos)
        }
    }

    /**
     * その他種別選択を初期化する。
     */
    private fun initOtherType() {
        // Counts down from 30, turns crimson below zero, and stores the field text as the type
        // name on every edit.
        mEtOtherType.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(editable: Editable) {
                    // 残り文字数を表示
                    val length = 30 - editable.toString().length
                    mInputParamsOtherTypeCount.text =
                        Utility.createFormat("%"+"d", length.toString())

                    if(length < 0) {
                        mInputParamsOtherTypeCount.setTextColor(resources.getColor(R.color.crimson, null))
                    } else {
                        mInputParamsOtherTypeCount.setTextColor(resources.getColor(R.color.dark_gray, null))
                    }
                    savedProfileTypeName = mEtOtherType.text.toString()
                }
            })
        // Runs the watcher once, so the counter and savedProfileTypeName match the loaded name.
        mEtOtherType.setText(savedProfileTypeName)
    }

    /**
     * 送信ボタン初期化を行う。
     */
    private fun initSubmitBtn() {
        // Validation and the server call run in saveProfile, which disables this button until they
        // finish or fail.
        mSubmitBtn.setOnClickListener {
            saveProfile(it)
        }
    }

    /**
     * その他種別名フィールドを初期化する。
     */
    private fun clearOtherType() {
        // その他種類を設定していた可能性があるので選択値の内容をクリア
        if (savedProfileType != TypeEnum.OTHER.id) {
            // Runs after savedProfileType has been set to the new type, so choosing OTHER keeps
            // any name already typed.
            savedProfileTypeName = ""
            mEtOtherType.setText(savedProfileTypeName)
        }
    }

    private inner class ItemClickListener: ProfileIconAdapter.OnItemClickListener {
        override fun onItemClick(position: Int) {
            // Only the pending id changes; it becomes savedProfileIconId when the confirm button
            // is pressed.
            savedProfileIconIdTemp = UtilityKotlin.ImageEnum.getIdByPosition(position)
        }
    }

    /**
     * Links each type button to a TypeEnum id. The same ids are compared with savedProfileType in
     * initType and saveProfile.
     */
    enum class TypeButtonEnum(val id: Int, val btnViewId: Int) {
        DOG(TypeEnum.DOG.id, R.id.btn_type_dog),
        CAT(TypeEnum.CAT.id, R.id.btn_type_cat),
        RABBIT(TypeEnum.RABBIT.id, R.id.btn_type_rabbit),
        BIRD(TypeEnum.BIRD.id, R.id.btn_type_bird),
        HAMSTER(TypeEnum.HAMSTER.id, R.id.btn_type_hamster),
        FISH(TypeEnum.FISH.id, R.id.btn_type_fish),
        TURTLE(TypeEnum.TURTLE.id, R.id.btn_type_turtle),
        OTHER(TypeEnum.OTHER.id, R.id.btn_type_other);

        /**
         * Only dog and cat have a breed list and use the spinner.
         */
        val isSelectable: Boolean
            get() = DOG.id == id || CAT.id == id
        val isOther: Boolean
            get() = OTHER.id == id
    }

    /**
     * 疾患種別の列挙型。
     */
    enum class DiseaseViewEnum
        (val id: Int, var isSelected: Boolean, val btnViewId: Int, val tvStr1Id: Int, val tvStr2Id: Int) {
        // isSelected is a mutable var on shared enum singletons, so the selection lives outside
        // the activity until resetDiseaseViewEnum clears it. Entries with string ids of 0 use
        // plain buttons.
        ZUTSU(
            DiseaseEnum.ZUTSU.id,
            false,
            R.id.btn_disease_zutsu,
            0, 0
        ), ZENSOKU(
        DiseaseEnum.ZENSOKU.id,
        false,
        R.id.btn_disease_zensoku,
        0, 0
    ), SHINKEITSU(
        DiseaseEnum.SHINKEITSU.id,
        false,
        R.id.btn_disease_shinkeitsu,
        0, 0
    ), KANSETSUTSU(
        DiseaseEnum.KANSETSUTSU.id,
        false,
        R.id.tv_disease_kansetsutsu,
        R.string.btn_disease_kansetsutsu_text1,
        R.string.btn_disease_kansetsutsu_text2
    ), YOUTSU(
        DiseaseEnum.YOUTSU.id,
        false,
        R.id.btn_disease_youtsu,
        0, 0
    ), MENIERE(
        DiseaseEnum.MENIERE.id,
        false,
        R.id.btn_disease_meniere,
        0, 0
    ), SENNI_KINTSU_SHO(
        DiseaseEnum.SENNI_KINTSU_SHO.id,
        false,
        R.id.btn_disease_senni_kintsu_sho,
        0, 0
    ), UTSUBYO(
        DiseaseEnum.UTSUBYO.id,
        false,
        R.id.tv_disease_utsubyo,
        R.string.btn_disease_utsubyo_text1,
        R.string.btn_disease_utsubyo_text2
    ), TEIKETSUATSU(
        DiseaseEnum.TEIKETSUATSU.id,
        false,
        R.id.btn_disease_teiketsuatsu,
        0, 0
    ), JIRITSU_SHINKEI_SICCHOSHO(
        DiseaseEnum.JIRITSU_SHINKEI_SICCHOSHO.id,
        false,
        R.id.tv_disease_jiritsu_shinkei_sicchosho,
        R.string.btn_disease_jiritsu_shinkei_sicchosho_text1,
        R.string.btn_disease_jiritsu_shinkei_sicchosho_text2
    ), SHINKEKKAN_SHIKKAN(
        DiseaseEnum.SHINKEKKAN_SHIKKAN.id,
        false,
        R.id.btn_disease_shinkekkan_shikkan,
        0, 0
    ), JUTSUGOTSU(
        DiseaseEnum.JUTSUGOTSU.id,
        false,
        R.id.tv_disease_jutsugotsu,
        R.string.btn_disease_jutsugotsu_text1,
        R.string.btn_disease_jutsugotsu_text2
    ), SONOTA(
        DiseaseEnum.SONOTA.id, false, R.id.btn_disease_btn_disease_sonota,
        0, 0
    );

        // These four use TextView buttons whose two-part styled text is built in onCreate from
        // tvStr1Id and tvStr2Id.
        val isMultiLineTextButton: Boolean
            get() = KANSETSUTSU.id == id || UTSUBYO.id == id || JIRITSU_SHINKEI_SICCHOSHO.id == id
                    || JUTSUGOTSU.id == id

        fun switchSelected() {
            isSelected = !isSelected
        }

        companion object {
            /**
             * Linear search by id; any id without a match returns SONOTA.
             */
            fun getDiseaseViewEnum(id: Int): DiseaseViewEnum {
                for (diseaseViewEnum in entries) {
                    if (diseaseViewEnum.id == id) {
                        return diseaseViewEnum
                    }
                }
                return SONOTA// 「その他」IDをデフォルトとする。
            }

            /**
             * Called from onDestroy so the next screen starts with no diseases selected.
             */
            fun resetDiseaseViewEnum() {
                for (diseaseViewEnum in entries) {
                    diseaseViewEnum.isSelected = false
                }
            }
        }
    }

    companion object {
        /**
         * Values passed under ARGS_KEY_FROM. initNickname uses them to pick the default nickname,
         * and saveProfile uses them to decide whether to set RESULT_OK.
         */
        const val FROM_GRAPH_BANNER: String = "from_graph_banner"
        const val FROM_NOTE: String = "from_note"
        const val FROM_SELECT_ACCOUNT_CATEGORY: String = "from_select_account_category"
        const val FROM_ACCOUNT_LIST: String = "from_account_list"
        const val FROM_TUTORIAL: String = "from_tutorial"
        private const val FROM_SETTING = "from_setting"
        const val ARGS_KEY_FROM: String = "key_from"
        const val ARGS_KEY_ACCOUNT_USER_ID: String = "key_account_user_id"
        const val ARGS_KEY_ACCOUNT_USER_TOKEN: String = "key_account_user_token"
        const val ARGS_KEY_IS_MAIN_ACCOUNT: String = "key_is_main_account"
        const val ARGS_KEY_IS_NEW_FAMILY_ACCOUNT: String = "key_is_new_family_account"
        const val ARGS_KEY_ACCOUNT_CATEGORY: String = "key_account_category"

        /**
         * Limits enforced by saveProfile; the live counters in initNickname and initOtherType use
         * the same numbers, 28 and 30.
         */
        const val MAX_NICKNAME_LENGTH: Int = 28
        const val MAX_OTHER_KIND_LENGTH: Int = 30
    }
}
