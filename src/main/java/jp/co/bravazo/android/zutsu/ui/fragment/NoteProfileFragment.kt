/*
 * Shows the note screen's profile tab for one account: the stored profile (icon, nickname,
 * diseases), a menstrual-record WebView, the wvFitbit WebView, and an AI-report block with a
 * record-count gauge. Each onStart calls updateProfile to fill the header from AccountUtility,
 * then showContents to queue both WebView loads. It next calls setAiReportView to draw the cached
 * report, and finally updateAiReportData, which fetches a fresh report on a worker thread, saves
 * it and posts another setAiReportView through mHandler. recordCount, painType and the two
 * type-change flags are shared state: setAiReportData and the worker write them, and
 * showAiReportView, updateGauge and shouldShowTypeChange read them. Links with the native scheme
 * inside the WebViews are intercepted and turned into screen changes, dialogs or reloads instead
 * of being loaded.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.appbar.AppBarLayout
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint

import java.util.HashMap
import java.util.Locale

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.databinding.FragmentNoteProfileBinding
import jp.co.bravazo.android.zutsu.datalayer.model.Account
import jp.co.bravazo.android.zutsu.datalayer.model.AiReportResult
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility
import jp.co.bravazo.android.zutsu.store.isPlayStore
import jp.co.bravazo.android.zutsu.ui.activity.FitbitBodyInfoActivity
import jp.co.bravazo.android.zutsu.ui.activity.MenstrualPeriodRecordSettingActivity
import jp.co.bravazo.android.zutsu.ui.activity.ProfileActivity
import jp.co.bravazo.android.zutsu.ui.activity.WebViewActivity
import jp.co.bravazo.android.zutsu.ui.viewmodel.NoteProfileViewModel
import jp.co.bravazo.android.zutsu.util.AccountUtility
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.Define
import jp.co.bravazo.android.zutsu.util.DialogItem
import jp.co.bravazo.android.zutsu.util.JsonUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.StringUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.UtilityKotlin
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.Record
import jp.co.bravazo.android.zutsu.views.CustomProgressBar

/**
 * ノートのプロフィールタブ
 */
class NoteProfileFragment : ExtensionFragment() {
  /**
   * Root of the inflated binding; it is lateinit, so any method that touches it before
   * onCreateView throws.
   */
  private lateinit var mParentView: View
  /**
   * Captured from activity in onCreateView and used as the Context for intents built later.
   */
  private var mParentActivity: FragmentActivity? = null

  /**
   * Null until onCreateView reads the arguments. Checks use == true or == false, so null counts as
   * neither main nor explicitly a sub-account.
   */
  private var isMainAccount: Boolean? = null

  /**
   * Identify the account shown. newInstance sets them, and onCreateView sets them again from
   * arguments. The AI-report methods require them to be non-null through !!.
   */
  private var userId: String? = null
  private var userToken: String? = null

  /**
   * プロフィールにて保存されている性別
   */
  private var savedProfileGender = -1

  /**
   * プロフィールにて保存されている自アイコンのID
   */
  private var savedProfileIconId = 1

  /**
   * プロフィールにて保存されているニックネーム
   */
  private var savedProfileNickname = ""

  /**
   * プロフィールのカテゴリ(human/pet)
   */
  private var profileCategory =
      Define.AccountCategoryEnum.UNSET

  /**
   * プロフィールにて保存されている自分の種別
   */
  private var savedProfileType = Define.TypeEnum.UNSET.id

  /**
   * プロフィールにて保存されている自分の種別名
   */
  private var savedProfileTypeName = ""

  /**
   * プロフィールにて保存されている自分の持病
   */
  private var savedProfileDisease = ""

  // 生理記録履歴ダイアログ
  private lateinit var mMenstrualListMoreFragment: DialogFragment
  /**
   * Both WebViews are created in onCreateView; showContents, restartPage and the error-page
   * methods assume it has already run.
   */
  private lateinit var wvMenstrual: WebView
  private lateinit var wvFitbit: WebView
  /**
   * Bound to the main looper, so work posted from the AI-report worker thread touches views on the
   * UI thread.
   */
  private val mHandler = Handler(Looper.getMainLooper())

  /**
   * Shared spinner: each of the three WebView clients shows it on page start and hides it on page
   * finish. Whichever load finishes first hides it, even if another is still running.
   */
  private var mCpbNoteProfile: CustomProgressBar? = null

  /**
   * Created through NoteProfileViewModelFactoryProvider and handed to the data-binding layout in
   * onCreateView.
   */
  private val viewModel: NoteProfileViewModel by viewModels(factoryProducer = NoteProfileViewModelFactoryProvider)

  /**
   * Number of records in the AI report; it stays 0 until a cached or fetched report is read. It
   * drives the layout choice, the gauge width and the result button.
   */
  private var recordCount = 0
  /**
   * Server pain_type code. PAINTYPE_UNSET (-1) means no type yet; 0 to 3 map to PainType entries.
   */
  private var painType = PAINTYPE_UNSET
  /**
   * Taken from the latest server fetch and written on the worker thread in updateAiReportData.
   */
  private var isTypeChangeInGetPainType = false
  /**
   * Taken from the cached report loaded by setAiReportData; the type-change notification needs
   * this flag and the one above to both be true.
   */
  private var isTypeChangeInRecordPain = false

  /**
   * Application-level resources, so the scroll listener and the balloon lookup do not depend on
   * the fragment being attached.
   */
  private val appResources: Resources = MainApplication.resource

  /**
   * 痛み種別を表す列挙型
   */
  private enum class PainType(val icon: Bitmap, val typeName: String, val typeMessage: String) {
    /**
     * All four entries are built together the first time PainType is touched, so every icon bitmap
     * is decoded once at that point, not each time it is displayed.
     */
    PAIN_TYPE_0(
        BitmapFactory.decodeResource(MainApplication.resource, R.drawable.ai_report_type_icon_0),
        MainApplication.appContext.getString(R.string.pain_type_0),
        MainApplication.appContext.getString(R.string.pain_type_message_0)
    ),
    PAIN_TYPE_1(
        BitmapFactory.decodeResource(MainApplication.resource, R.drawable.ai_report_type_icon_1),
        MainApplication.appContext.getString(R.string.pain_type_1),
        MainApplication.appContext.getString(R.string.pain_type_message_1)
    ),
    PAIN_TYPE_2(
        BitmapFactory.decodeResource(MainApplication.resource, R.drawable.ai_report_type_icon_2),
        MainApplication.appContext.getString(R.string.pain_type_2),
        MainApplication.appContext.getString(R.string.pain_type_message_2)
    ),
    PAIN_TYPE_3(
        BitmapFactory.decodeResource(MainApplication.resource, R.drawable.ai_report_type_icon_3),
        MainApplication.appContext.getString(R.string.pain_type_3),
        MainApplication.appContext.getString(R.string.pain_type_message_3)
    );

    companion object {
      /**
       * Maps a server code to an entry. Any value outside 0 to 3, including PAINTYPE_UNSET, gives
       * null, and callers then pass null to the image and text setters.
       */
      fun fromInt(value: Int): PainType? = when (value) {
        PAINTYPE_0 -> PAIN_TYPE_0
        PAINTYPE_1 -> PAIN_TYPE_1
        PAINTYPE_2 -> PAIN_TYPE_2
        PAINTYPE_3 -> PAIN_TYPE_3
        else -> null
      }

      /**
       * True only for PAINTYPE_UNSET; a code such as 7 is neither unset nor mapped by fromInt.
       */
      fun isUnset(value: Int): Boolean = value == PAINTYPE_UNSET
    }
  }

  /**
   * NoteProfileFragment生成用（コンストラクタ非推奨のため）
   */
  companion object {
    // Intentで送信するパラメータ
    const val ARGS_KEY_IS_MAIN_ACCOUNT = "key_is_main_account"
    /**
     * The same keys are reused as Intent extras when the edit button opens ProfileActivity.
     */
    const val ARGS_KEY_ACCOUNT_USER_ID = "key_account_user_id"
    const val ARGS_KEY_ACCOUNT_USER_TOKEN = "key_account_user_token"

    /**
     * Record count from which shouldShowResultButton shows the AI-report result button.
     */
    const val CHECK_POINT_1 = 10
    /**
     * Request code for opening ProfileActivity from the edit button.
     */
    const val REQUEST_CODE_EDIT_PROFILE = 300

    /**
     * Sets the fields directly for immediate use and also stores the same values in arguments. The
     * framework restores arguments when it recreates the fragment, and onCreateView always
     * re-reads them.
     */
    @JvmStatic
    fun newInstance(isMainAccount: Boolean, userId: String, userToken: String) =
        NoteProfileFragment().apply {
          this.userId = userId
          this.userToken = userToken

          arguments = Bundle().apply {
            putBoolean(ARGS_KEY_IS_MAIN_ACCOUNT, isMainAccount)
            putString(ARGS_KEY_ACCOUNT_USER_ID, userId)
            putString(ARGS_KEY_ACCOUNT_USER_TOKEN, userToken)
          }
        }
  }

  /**
   * {@inheritDoc}
   */
  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    // argumentsからパラメータを取得
    isMainAccount = arguments!!.getBoolean(ARGS_KEY_IS_MAIN_ACCOUNT, false)
    // Both values must exist in arguments; a fragment made without newInstance fails here with a
    // NullPointerException.
    userId = arguments!!.getString(ARGS_KEY_ACCOUNT_USER_ID)!!
    userToken = arguments!!.getString(ARGS_KEY_ACCOUNT_USER_TOKEN)!!

    // Viewの生成
    val binding: FragmentNoteProfileBinding =
        DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_note_profile,
            container,
            false
        )
    binding.viewModel = viewModel
    binding.lifecycleOwner = this
    mParentView = binding.root

    // プログレスバーの設定
    mCpbNoteProfile = mParentView.findViewById(R.id.cpb_note_profile)
    // The spinner stays up until a WebView client hides it in onPageFinished.
    mCpbNoteProfile?.visibility = View.VISIBLE
    mParentView.isClickable = false

    // コンテキストのセット
    mParentActivity = activity

    /* ===========================================
     * イベントハンドラの設定
     * =========================================== */

    // プロフィール編集ボタン
    mParentView.findViewById<View>(R.id.tv_note_profile_edit)
        .setOnClickListener {
          // Activityが生きていた場合のみ
          if (activity != null && !activity!!.isFinishing) {
            // 次の画面へ遷移
            val intent =
                Intent(mParentActivity, ProfileActivity::class.java)
            // 遷移元の画面
            intent.putExtra("key_from", "from_note")
            // カテゴリ(human/pet)を保持
            intent.putExtra("key_account_category", profileCategory)
            // 他アカウントの場合に必要
            intent.putExtra(ARGS_KEY_ACCOUNT_USER_ID, userId)
            // 他アカウントの場合に必要
            intent.putExtra(ARGS_KEY_ACCOUNT_USER_TOKEN, userToken)
            // メインアカウントかどうか
            intent.putExtra(ARGS_KEY_IS_MAIN_ACCOUNT, isMainAccount)
            // Started from the activity, so REQUEST_CODE_EDIT_PROFILE is delivered to the
            // activity's onActivityResult, not this fragment's.
            activity?.startActivityForResult(intent, REQUEST_CODE_EDIT_PROFILE)
          }
        }

    mParentView.findViewById<View>(R.id.iv_note_profile_open_info)
        .setOnClickListener(object : View.OnClickListener {
          // Read once, when the listener is created during onCreateView. A parent of any other
          // type makes the tap do nothing.
          val parent: Fragment? = parentFragment

          override fun onClick(v: View) {
            // 親フラグメントに応じて痛みチェックの説明を表示
            if (parent is NoteParentFragment) {
              parent.showPainCheckIntro()
            } else if (parent is NoteProfileBaseFragment) {
              parent.callShowPainCheckIntro()
            }
          }
        })

    // 生理記録設定エリアの制御
    wvMenstrual = mParentView.findViewById(R.id.wv_menstrual)
    // JavaScript is enabled for the loaded pages; the links those pages trigger are routed through
    // checkParseUri below.
    wvMenstrual.settings.javaScriptEnabled = true
    wvMenstrual.webViewClient = object : WebViewClient() {
      override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (mCpbNoteProfile != null && mCpbNoteProfile?.visibility != View.VISIBLE) {
          mCpbNoteProfile?.visibility = View.VISIBLE
        }
        // プロフィール画面の遷移後に有効になるように再度設定
        changeMenstrualPeriodRecordSettingStatus()
      }

      override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        mCpbNoteProfile?.visibility = View.GONE
        // プロフィール画面の遷移後に有効になるように再度設定
        changeMenstrualPeriodRecordSettingStatus()
      }

      // Returning true consumes the navigation. checkParseUri returns false for anything it does
      // not handle, including non-native URLs and openGraph without an at value, and the WebView
      // then loads that URL itself.
      override fun shouldOverrideUrlLoading(
          view: WebView?,
          request: WebResourceRequest?
      ): Boolean {
        val uri: Uri? = request?.url
        return uri?.let {
          checkParseUri(uri)
        } ?: false
      }

      override fun onLoadResource(view: WebView, url: String) {
        super.onLoadResource(view, url)
        footprint("onLoadResource: ", url, LogPriority.DEBUG)
      }

      override fun onReceivedHttpError(
          view: WebView?,
          request: WebResourceRequest?,
          errorResponse: WebResourceResponse?
      ) {
        super.onReceivedHttpError(view, request, errorResponse)
        footprint("request = ", request?.url, LogPriority.DEBUG)
        footprint("errorResponse = ", errorResponse, LogPriority.DEBUG)
        // Only a main-page failure switches the whole view to the local error page.
        if (request?.isForMainFrame == true) setErrorHtmlForWvMenstrual()
      }

      // Unlike the HTTP and general error handlers, this replaces the page with the error page on
      // any SSL error, even one on a subresource. The super call keeps WebViewClient's default of
      // cancelling the load.
      override fun onReceivedSslError(
          view: WebView?,
          handler: SslErrorHandler?,
          error: SslError?
      ) {
        super.onReceivedSslError(view, handler, error)
        footprint("handler = ", handler, LogPriority.DEBUG)
        footprint("error = ", error?.url, LogPriority.DEBUG)
        setErrorHtmlForWvMenstrual()
      }

      override fun onReceivedError(
          view: WebView?,
          request: WebResourceRequest?,
          error: WebResourceError?
      ) {
        super.onReceivedError(view, request, error)
        if (request?.isForMainFrame == true) setErrorHtmlForWvMenstrual()
      }
    }

    // Fitbitエリア
    wvFitbit = mParentView.findViewById(R.id.wv_fitbit)
    // playstore版以外はFitbitエリアを削除
    // 他アカウントはFitbitエリアを削除
    if (isPlayStore()) {
      // In the store build only an explicit sub-account (false) hides the area, so null keeps it
      // visible. Outside the store build the area is always hidden, though showContents still
      // loads it.
      if (isMainAccount == false) {
        wvFitbit.visibility = View.GONE
      }
    } else {
      wvFitbit.visibility = View.GONE
    }
    wvFitbit.settings.javaScriptEnabled = true
    wvFitbit.webViewClient = object : WebViewClient() {
      override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        footprint("onPageStarted: ", url.toString(), LogPriority.DEBUG)
        if (mCpbNoteProfile != null && mCpbNoteProfile?.visibility != View.VISIBLE) {
          mCpbNoteProfile?.visibility = View.VISIBLE
        }
      }

      override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        mCpbNoteProfile?.visibility = View.GONE
      }

      // Checks run in order, and the first match consumes the navigation. This client does not
      // delegate to checkParseUri, so it handles open_reload and open_zutool_x separately.
      override fun shouldOverrideUrlLoading(
          view: WebView?,
          request: WebResourceRequest?
      ): Boolean {
        val uri: Uri? = request?.url
        uri?.let {
          footprint("shouldOverrideUrlLoading: ", uri.toString(), LogPriority.DEBUG)
          // Fitbitからstartした場合
          if ((uri.scheme.equals("native")) && (uri.host.equals("openFitbitReport"))) {
            // fitbitデータ
            // 指定された日付をFitbitBodyInfo画面に受け渡し
            val timeStamp: String? = uri.getQueryParameter("at")
            // The at parameter is read as a Long and passed as the date extra. A missing parameter
            // sends 0, while a present but non-numeric value makes toLong throw.
            val timeValue = if (null != timeStamp) {
              timeStamp.toLong()
            } else {
              0L
            }
            val intent = Intent(context, FitbitBodyInfoActivity::class.java)
            intent.putExtra("date", timeValue)
            startActivity(intent)
            footprint("shouldOverrideUrlLoading: ", timeValue, LogPriority.DEBUG)
            return true
          }
          // URLチェック Fitbitプレビュー申し込み
          if (uri.toString().contains(getString(R.string.fitbit_form))) {
            // 外部ブラウザで開く
            AndroidUtility.startWebBrowser(activity, uri.toString())
            return true
          }

          // URLチェック Fitbitのお知らせ
          if (uri.toString() == "native://openFitbitInfo") {
            // Reached only when the whole URL string matches exactly. WebViewActivity gets page
            // code 21, a title, and a URL built by joining two resource strings.
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("args_page_code", 21)
            intent.putExtra("load_page_title", "おしらせ")
            intent.putExtra(
                "load_url",
                getString(R.string.zutool_web_host) + getString(R.string.fitbit_info)
            )
            startActivity(intent)
            return true
          }

          // URLチェック 再読み込み
          if ((uri.scheme.equals("native")) && (uri.host.equals("open_reload"))) {
            // Reloads both WebViews and restores their normal size after an error page.
            restartPage(true)
            return true
          }

          // URLチェック ウェブからX呼び出し用
          if ((uri.scheme.equals("native")) && (uri.host.equals("open_zutool_x"))) {
            AndroidUtility.startWebBrowser(activity, getString(R.string.zutool_official_x))
            return true
          }
        }
        // A null request, or any URL not matched above, is loaded by the WebView itself.
        return false
      }

      override fun onLoadResource(view: WebView, url: String) {
        super.onLoadResource(view, url)
        footprint("onLoadResource: ", url, LogPriority.DEBUG)
      }

      override fun onReceivedHttpError(
          view: WebView?,
          request: WebResourceRequest?,
          errorResponse: WebResourceResponse?
      ) {
        super.onReceivedHttpError(view, request, errorResponse)
        footprint("request = ", request?.url, LogPriority.DEBUG)
        footprint("errorResponse = ", errorResponse, LogPriority.DEBUG)
        if (request?.isForMainFrame == true) setErrorHtmlForWvFitbit()
      }

      override fun onReceivedSslError(
          view: WebView?,
          handler: SslErrorHandler?,
          error: SslError?
      ) {
        super.onReceivedSslError(view, handler, error)
        footprint("handler = ", handler, LogPriority.DEBUG)
        footprint("error = ", error?.url, LogPriority.DEBUG)
        setErrorHtmlForWvFitbit()
      }

      override fun onReceivedError(
          view: WebView?,
          request: WebResourceRequest?,
          error: WebResourceError?
      ) {
        super.onReceivedError(view, request, error)
        if (request?.isForMainFrame == true) setErrorHtmlForWvFitbit()
      }
    }

    // The more-records container starts hidden; the menstrual history opens instead in the dialog
    // built in checkParseUri.
    mParentView.findViewById<View>(R.id.fl_menstrual_more_parent).visibility =
        View.GONE

    // スクロールするとプロフィール欄を小さくするためのロジック
    val scrollView = mParentView.findViewById<ScrollView>(R.id.sv_note_profile)
    val appBarLayout: AppBarLayout = mParentView.findViewById(R.id.ll_note_profile)
    val params: ViewGroup.LayoutParams = appBarLayout.layoutParams

    // Height in px is (150 - scrollY × 0.42) × density, floored at note_top_margin_size. At
    // density 2, scrollY 0 gives 300, scrollY 100 gives (150 - 42) × 2 = 216, and scrollY 300
    // gives 48, which is raised to the minimum if that dimension is larger.
    scrollView.viewTreeObserver.addOnScrollChangedListener {
      val density = appResources.displayMetrics.density
      val maxHeight = 150
      val minHeight = appResources.getDimensionPixelSize(R.dimen.note_top_margin_size)
      val scrollDepth = scrollView.scrollY
      val heightCoefficient = 0.42
      val height = ((maxHeight - (scrollDepth * heightCoefficient)) * density).toInt()
      params.height = height.coerceAtLeast(minHeight)
      // Reassigning the same params object is what makes the AppBarLayout lay out again with the
      // new height.
      appBarLayout.layoutParams = params
    }

    return mParentView
  }

  /**
   * {@inheritDoc}
   */
  override fun onStart() {
    // The order matters: the header is filled first, then the WebView loads are queued, then the
    // cached report is drawn at once, and last the server refresh is started, which redraws later.
    // All four run on every start, including a return from ProfileActivity.
    super.onStart()
    updateProfile()
    showContents()
    setAiReportView()
    updateAiReportData()
  }

  /**
   * Returns null when the fragment has no view yet or the id is not in it. Callers that cast with
   * as instead of as? still throw on null.
   */
  private fun getViewById(resId: Int): View? {
    var view: View? = null
    if (getView() != null && getView()?.findViewById<View>(resId) != null) {
      view = getView()?.findViewById(resId)
    }
    return view
  }

  /**
   * プロフィールの情報をUIに表示
   */
  fun updateProfile() {
    // サブアカウントを選択された状態で遷移した場合の対応
    val mainAccount: Account?
    if (isMainAccount == true) {
      // The main account comes from loadMainAccount, and any other account is looked up by its id
      // and token. If neither path applies, or no account is found, the header keeps its earlier
      // contents.
      mainAccount = AccountUtility().loadMainAccount()
    } else if (userId != null && userToken != null) {
      mainAccount = AccountUtility().getAccountByUserIdAndToken(
          userId!!, userToken!!
      )
    } else {
      return
    }
    if (mainAccount == null) {
      return
    }

    // 画面に渡すprofileデータ
    savedProfileGender = mainAccount.gender

    var prefUtil = PreferenceUtility()
    savedProfileIconId = prefUtil.getInt(
        "profile_icon_id",
        1
    )
    savedProfileIconId = mainAccount.iconId

    // 画面に渡すprofileデータ
    savedProfileNickname = mainAccount.name
    // 人間（または未設定）の場合のみゲージを表示
    savedProfileType = mainAccount.type
    // Unset or human types show the gauge and mark the profile as HUMAN for the edit screen; every
    // other type counts as PET.
    val isHumanView = Define.TypeEnum.isUnsetOrHuman(savedProfileType)
    mParentView.findViewById<View>(R.id.include_layout_note_profile_gauge).visibility =
        if (isHumanView) View.VISIBLE else View.GONE

    profileCategory =
        if (isHumanView) Define.AccountCategoryEnum.HUMAN else Define.AccountCategoryEnum.PET

    savedProfileTypeName = mainAccount.typeName
    savedProfileDisease = mainAccount.disease

    //端末にある画像に変更
    val ivProfileIcon = getViewById(R.id.iv_note_profile_icon) as ImageView
    // The icon resource is resolved from the stored id through UtilityKotlin.ImageEnum.
    val imageId = UtilityKotlin.ImageEnum.getResIdById(savedProfileIconId)
    ivProfileIcon.setImageResource(imageId)

    // ユーザー名が設定されていなかったら、設定を促すメッセージを表示
    if (savedProfileNickname.isEmpty()) {
      getViewById(R.id.tv_note_profile_nickname_unset)?.visibility = View.VISIBLE
      getViewById(R.id.tv_note_profile_nickname)?.visibility = View.GONE
    } else {
      getViewById(R.id.tv_note_profile_nickname_unset)?.visibility = View.GONE
      getViewById(R.id.tv_note_profile_nickname)?.visibility = View.VISIBLE
    }


    // 疾患の文字起こし
    val disease = StringBuilder()
    if (!StringUtility.isNullOrEmpty(savedProfileDisease)) {
      val diseases = savedProfileDisease.split(",")
      // Drops only trailing empty entries. "3,5,," splits into ["3","5","",""], and folding from
      // the right discards each "" while the accumulator is still empty, leaving ["3","5"]. Empty
      // entries between values survive and are skipped by the check below.
      val filteredDiseases = diseases.foldRight(emptyList<String>()) { s, acc ->
        if (acc.isEmpty() && s.isEmpty()) return@foldRight emptyList()
        listOf(s) + acc
      }

      var separator = ""
      // Each numeric id becomes its Define.DiseaseEnum name, with a full-width space between names
      // but none before the first. A non-numeric entry is logged and left out, so "3,x,5" yields
      // two names.
      for (dis in filteredDiseases) {
        if (!StringUtility.isNullOrEmpty(dis)) {
          try {
            val value = dis.toInt()
            disease.append(separator)
            disease.append(Define.DiseaseEnum.getName(value))
            separator = "　"
          } catch (e: NumberFormatException) {
            footprint("プロフィール更新でエラー")
            stacktraceFootprint(e)
          }
        }
      }
    }

    val tvNickname: TextView? = getViewById(R.id.tv_note_profile_nickname) as TextView?
    val tvDisease: TextView? = getViewById(R.id.tv_note_profile_disease) as TextView?

    if (tvNickname != null && tvDisease != null) {
      tvNickname.text = savedProfileNickname

      // The listener removes itself on its first call, so the disease view is re-laid out once,
      // after the new nickname has been measured.
      tvNickname.viewTreeObserver.addOnGlobalLayoutListener(
          object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
              // ニックネームのレイアウト確定後に疾患欄を再レイアウト
              tvNickname.viewTreeObserver.removeOnGlobalLayoutListener(this)
              tvDisease.requestLayout()
            }
          }
      )
    }

    val tvCategoryLabel: View? = getViewById(R.id.tv_note_profile_disease_label)

    // With no readable disease ids the label is hidden.
    if (!StringUtility.isNullOrEmpty(disease.toString())) {
      tvDisease?.text = disease.toString()
      tvCategoryLabel?.visibility = View.VISIBLE
    } else {
      tvCategoryLabel?.visibility = View.GONE
    }
  }

  private fun showAiReportView() {
    // Counts up to 30 use the counting layout and 31 or more use the result layout; 30 still shows
    // the counter and 31 switches. The gauge value views hidden in this branch are shown again by
    // updateGauge, which runs right after this in setAiReportView.
    if (recordCount <= 30) {
      mParentView.findViewById<View>(R.id.include_layout_note_profile_ai_report_content_30).visibility =
          View.VISIBLE
      mParentView.findViewById<View>(R.id.include_layout_note_profile_ai_report_content_31_plus).visibility =
          View.GONE
      // ゲージの値は一旦非表示
      getViewById(R.id.v_note_profile_gauge_value)?.visibility = View.GONE
      getViewById(R.id.v_note_profile_gauge_value_left)?.visibility = View.GONE
      getViewById(R.id.v_note_profile_gauge_value_right)?.visibility = View.GONE

      (getViewById(R.id.tv_note_profile_ai_report_count_for_30) as TextView).text =
          recordCount.toString()

      // PAINTYPE_UNSET shows the not-enough-data message; any other code shows the type row filled
      // from PainType.
      if (PainType.isUnset(painType)) {
        // データ不足メッセージ
        getViewById(R.id.tv_note_profile_ai_report_type_data_not_enough)?.visibility =
            View.VISIBLE
        // 種別表示
        getViewById(R.id.ll_note_profile_ai_report_type)?.visibility =
            View.GONE
      } else {
        // データ不足メッセージ
        getViewById(R.id.tv_note_profile_ai_report_type_data_not_enough)?.visibility =
            View.GONE
        // 種別表示
        getViewById(R.id.ll_note_profile_ai_report_type)?.visibility =
            View.VISIBLE
        // 種別画像
        (getViewById(R.id.iv_note_profile_ai_report_type_image_for_30) as ImageView).setImageBitmap(
            PainType.fromInt(painType)?.icon
        )
        // 種別名
        (getViewById(R.id.tv_note_profile_ai_report_type_for_30) as TextView).text =
            PainType.fromInt(painType)?.typeName
      }

    } else {
      mParentView.findViewById<View>(R.id.include_layout_note_profile_ai_report_content_30).visibility =
          View.GONE
      mParentView.findViewById<View>(R.id.include_layout_note_profile_ai_report_content_31_plus).visibility =
          View.VISIBLE
      // 31件からは種別変化通知も表示
      mParentView.findViewById<View>(R.id.ll_ai_report_type_change_notification).visibility =
          if (shouldShowTypeChange()) View.VISIBLE else View.GONE
      // When painType is unset, the 31-plus views keep whatever text and image they held before.
      if (!PainType.isUnset(painType)) {
        // 種別画像
        (getViewById(R.id.iv_note_profile_ai_report_type_image_for_31_plus) as ImageView).setImageBitmap(
            PainType.fromInt(painType)?.icon
        )
        // 種別名
        (getViewById(R.id.tv_note_profile_ai_report_type_for_31_plus) as TextView).text =
            PainType.fromInt(painType)?.typeName
        // 種別メッセージ
        (getViewById(R.id.tv_note_profile_ai_report_type_description_for_31_plus) as TextView).text =
            PainType.fromInt(painType)?.typeMessage
      }
      (getViewById(R.id.tv_note_profile_ai_report_count_for_31_plus) as TextView).text =
          recordCount.toString()
    }

    val btnAiReport = mParentView.findViewById<View>(R.id.iv_note_profile_show_ai_report_result)
    // The button appears from CHECK_POINT_1 (10) records on. A tap logs the category from
    // getTrackEventCategory, clears the cached type-change flag and opens the result page.
    if (shouldShowResultButton(recordCount)) {
      btnAiReport.visibility = View.VISIBLE
      btnAiReport.setOnClickListener {
        // イベントの送信
        trackEvent(getTrackEventCategory(recordCount), "tap", "", 1)
        // typechangeを既読に更新
        val utility = AccountUtility()
        // Only the cached copy of the flag changes. The notification hides once setAiReportData
        // reads it back, because shouldShowTypeChange needs both flags.
        utility.saveAiReportResultIsTypeChange(userId!!, userToken!!, false)
        // 種別変化通知ウェブ画面
        showAiReportResult()
      }
    } else {
      btnAiReport.visibility = View.GONE
    }
  }

  private fun updateGauge() {
    footprint("recordCount: ", recordCount, LogPriority.DEBUG)
    // Fraction of the bar to fill: 15 records gives 0.5, and on a 600 px background the fill
    // becomes 300 px.
    val gaugeValue: Float = recordCount.toFloat() / 30

    val gaugeValueBg = getViewById(R.id.v_note_profile_gauge_value_bg)

    gaugeValueBg?.post {
      // ViewがレイアウトされてからViewのサイズを取得できるようにpostを利用
      val gaugeValueView = getViewById(R.id.v_note_profile_gauge_value)
      val gaugeValueLeftView = getViewById(R.id.v_note_profile_gauge_value_left)
      val gaugeValueRightView = getViewById(R.id.v_note_profile_gauge_value_right)

      if (gaugeValueView != null) {
        // ゲージの幅を変更
        val gaugeWidth = (getViewById(R.id.v_note_profile_gauge_value_bg) as View).width.toFloat()
        val finalGaugeWidth = gaugeValue * gaugeWidth
        val gaugeValueLayoutParams = gaugeValueView.getLayoutParams()
        gaugeValueLayoutParams.width = finalGaugeWidth.toInt()

        // 記録数が0の場合はゲージの両端を表示しない
        gaugeValueLeftView?.visibility = if (recordCount == 0) View.GONE else View.VISIBLE
        gaugeValueRightView?.visibility = if (recordCount == 0) View.GONE else View.VISIBLE

        // The right cap moves to the end of the filled width.
        gaugeValueRightView?.translationX = finalGaugeWidth
        gaugeValueView.visibility = View.VISIBLE

        // Which end points and labels show depends only on the GaugeCheckPoint that fromCount
        // picks for the count.
        val point = UtilityKotlin.GaugeCheckPoint.fromCount(recordCount)

        // 到達したチェックポイントに応じて表示を切り替える
        when (point) {
          UtilityKotlin.GaugeCheckPoint.FULL -> {
            getViewById(R.id.v_note_profile_gauge_end_point1)?.visibility =
                View.VISIBLE
            getViewById(R.id.v_note_profile_gauge_end_point2)?.visibility =
                View.VISIBLE
            getViewById(R.id.v_note_profile_gauge_end_point3)?.visibility =
                View.VISIBLE
            // チェックポイントのテキストで現在値を示す
            getViewById(R.id.tv_note_profile_check_records_next1)?.visibility =
                View.INVISIBLE
            getViewById(R.id.tv_note_profile_check_records_next2)?.visibility =
                View.INVISIBLE
            getViewById(R.id.tv_note_profile_check_records_next3)?.visibility =
                View.INVISIBLE
            getViewById(R.id.tv_note_profile_check_records_max)?.visibility =
                View.VISIBLE
          }

          UtilityKotlin.GaugeCheckPoint.SECOND -> {
            getViewById(R.id.v_note_profile_gauge_end_point1)?.visibility =
                View.VISIBLE
            getViewById(R.id.v_note_profile_gauge_end_point2)?.visibility =
                View.VISIBLE
            getViewById(R.id.v_note_profile_gauge_end_point3)?.visibility =
                View.INVISIBLE
            // チェックポイントのテキストで現在値を示す
            getViewById(R.id.tv_note_profile_check_records_next1)?.visibility =
                View.INVISIBLE
            getViewById(R.id.tv_note_profile_check_records_next2)?.visibility =
                View.INVISIBLE
            getViewById(R.id.tv_note_profile_check_records_next3)?.visibility =
                View.VISIBLE
            getViewById(R.id.tv_note_profile_check_records_max)?.visibility =
                View.INVISIBLE
          }

          UtilityKotlin.GaugeCheckPoint.FIRST -> {
            getViewById(R.id.v_note_profile_gauge_end_point1)?.visibility =
                View.VISIBLE
            getViewById(R.id.v_note_profile_gauge_end_point2)?.visibility =
                View.INVISIBLE
            getViewById(R.id.v_note_profile_gauge_end_point3)?.visibility =
                View.INVISIBLE
            // チェックポイントのテキストで現在値を示す
            getViewById(R.id.tv_note_profile_check_records_next1)?.visibility =
                View.INVISIBLE
            getViewById(R.id.tv_note_profile_check_records_next2)?.visibility =
                View.VISIBLE
            getViewById(R.id.tv_note_profile_check_records_next3)?.visibility =
                View.INVISIBLE
            getViewById(R.id.tv_note_profile_check_records_max)?.visibility =
                View.VISIBLE
          }

          else -> {
            getViewById(R.id.v_note_profile_gauge_end_point1)?.visibility =
                View.INVISIBLE
            getViewById(R.id.v_note_profile_gauge_end_point2)?.visibility =
                View.INVISIBLE
            getViewById(R.id.v_note_profile_gauge_end_point3)?.visibility =
                View.INVISIBLE
            // チェックポイントのテキストで現在値を示す
            getViewById(R.id.tv_note_profile_check_records_next1)?.visibility =
                View.VISIBLE
            getViewById(R.id.tv_note_profile_check_records_next2)?.visibility =
                View.INVISIBLE
            getViewById(R.id.tv_note_profile_check_records_next3)?.visibility =
                View.INVISIBLE
            getViewById(R.id.tv_note_profile_check_records_max)?.visibility =
                View.VISIBLE
          }
        }

        // recordCount = 0の場合は吹き出しを表示しない
        if (recordCount == 0) {
          return@post
        }

        // 記録数の吹き出し画像
        val image: ImageView = getViewById(R.id.iv_note_profile_pop) as ImageView

        // The count is zero-padded to two digits to form the drawable name, so 5 gives
        // balloon_number05 and 15 gives balloon_number15. getIdentifier returns 0 when no such
        // drawable exists. The balloon then sits at the end of the fill plus 3 dp: 15 records on a
        // 600 px bar place it at 300 px plus 3 dp converted to px.
        val fileNumber = (String.format(Locale.JAPAN, "%02d", recordCount))
        val resourceName = "balloon_number$fileNumber"
        image.setImageResource(
            appResources.getIdentifier(
                resourceName,
                "drawable",
                MainApplication.appContext.packageName
            )
        )
        // 画像の位置設定
        image.setTranslationX(
            recordCount.toFloat() / 30 * gaugeWidth
                    + Utility.getPxFromDp(3).toFloat()
        )

        image.visibility = View.VISIBLE

        // レイアウトと描画を更新
        mParentView.requestLayout()
        image.invalidate()
      }
    }
  }

  // webview内リンククリック時の設定
  private fun checkParseUri(uri: Uri): Boolean {
    // Shared by wvMenstrual and the history dialog's WebView. It returns true when a native URL
    // was handled and the WebView must not load it, and false otherwise.
    if ("native" == uri.scheme) {
      // グラフを開く
      if ("openGraph" == uri.host) {
        // openGraph is consumed only when at is non-empty; without it the method returns false. A
        // non-numeric at makes toLong throw, which the catch ignores, and true is still returned.
        val timeStamp: String? = uri.getQueryParameter("at")
        if (!StringUtility.isNullOrEmpty(timeStamp)) {
          try {
            val timeValue = timeStamp?.toLong()

            // アクセス解析：メモのタップ
            trackEvent(
                "note_tap",
                "tap",
                "",
                1
            )

            if (timeValue != null) {
              // showGraphTab runs before dismiss. If the history dialog was never shown, the
              // lateinit access then throws, the catch swallows it, and the tab switch still
              // stands.
              getListener()?.showGraphTab(timeValue)
            }
            // 生理記録履歴ダイアログを閉じる
            mMenstrualListMoreFragment.dismiss()
          } catch (e: Throwable) {
            // 例外が起きた場合は何もしない
          }
          return true
        }
      } else if ("open_menstruation_setting" == uri.host) {
        // 生理記録設定呼び出し用
        if (activity == null || activity!!.isFinishing) {
          // A missing or finishing activity still consumes the URL, so nothing loads inside the
          // WebView.
          return true
        }
        // 生理記録設定画面へ遷移
        val intent =
            Intent(mParentActivity, MenstrualPeriodRecordSettingActivity::class.java)
        activity?.startActivity(intent)
        return true
      } else if ("open_menstruation_history" == uri.host) {
        // 生理記録履歴の呼び出し
        if (activity == null || activity!!.isFinishing) {
          return true
        }
        // 生理記録履歴のDialogを表示

        // ダイアログのレイアウトを設定
        val context = MainApplication.appContext
        // Inflated with the application context and no parent. The dialog's own WebView routes its
        // links back through checkParseUri, so native links inside the dialog behave like those in
        // wvMenstrual.
        val layoutInflater = LayoutInflater.from(context)
        val dialogLayout =
            layoutInflater.inflate(R.layout.layout_note_menstrual_list_more, null)

        // 閉じるボタンを設定
        val btnBack = dialogLayout.findViewById<View>(R.id.iv_back_menstrual_list_more)
        // The close button dismisses through the field, which is assigned below before the dialog
        // is shown.
        btnBack.setOnClickListener { mMenstrualListMoreFragment.dismiss() }

        val webView: WebView = dialogLayout.findViewById<WebView>(R.id.wv_menstrual_list_more)

        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
          override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // ページ遷移のたびに呼び出される
            super.onPageStarted(view, url, favicon)
            if (mCpbNoteProfile != null && mCpbNoteProfile?.visibility != View.VISIBLE) {
              mCpbNoteProfile?.visibility = View.VISIBLE
            }
          }

          override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            mCpbNoteProfile?.visibility = View.GONE
          }

          override fun shouldOverrideUrlLoading(
              view: WebView?,
              request: WebResourceRequest?
          ): Boolean {
            val uri: Uri? = request?.url
            return uri?.let {
              footprint("shouldOverrideUrlLoading", uri.toString(), LogPriority.DEBUG)
              checkParseUri(uri)
            } ?: false
          }
        }
        try {
          // Page 2 of getCustomWebViewUrl loads into the dialog WebView. The DialogItem settings
          // below give no button texts and pass dialogLayout as the custom layout.
          webView.loadUrl(Utility.getCustomWebViewUrl(2))
          // ダイアログを表示
          val dialogItem = DialogItem()
          dialogItem.mode = 23
          dialogItem.positiveText = DialogItem.NO_TEXT
          dialogItem.negativeText = DialogItem.NO_TEXT
          dialogItem.neutralText = DialogItem.NO_TEXT

          dialogItem.customLayoutId = -1
          dialogItem.customLayout = dialogLayout
          dialogItem.isAllowStateLoss = true

          // Each history request builds a new DialogFragment and replaces the field, so later
          // dismiss calls reach the newest one.
          mMenstrualListMoreFragment =
              DialogFragment.newInstance(dialogItem, null)
          if (activity != null) {
            val fm: FragmentManager = activity!!.supportFragmentManager
            mMenstrualListMoreFragment.show(fm, null)
          }
        } catch (e: Exception) {
          stacktraceFootprint(e)
          // A failure while loading or showing the dialog falls back to the app's user-information
          // error dialog.
          activity?.let { MainApplication().failedToGetUserInformationDialog(it) }
        }

        return true
      } else if ("open_reload" == uri.host) {
        restartPage(true)
        return true
      } else if ("open_zutool_x" == uri.host) {
        AndroidUtility.startWebBrowser(activity, getString(R.string.zutool_official_x))
        return true
      }
    }
    return false
  }

  /**
   * コンテンツを開く
   * グラフなど表示に時間がかかる場合、メインスレッドと切り分ける
   */
  fun showContents() {
    // Posts to the main looper, so the loads still run on the UI thread, after the current
    // message. Pages 1 and 7 of getCustomWebViewUrl feed wvMenstrual and wvFitbit, and a failure
    // shows the user-information error dialog.
    mHandler.post({
      try {
        // タイムチャートの表示
        wvMenstrual.loadUrl(Utility.getCustomWebViewUrl(1))
        wvFitbit.loadUrl(Utility.getCustomWebViewUrl(7))
      } catch (e: Exception) {
        stacktraceFootprint(e)
        activity?.let { MainApplication().failedToGetUserInformationDialog(it) }
      }
    })
  }

  /**
   * コンテンツの再読み込み用のメソッド
   * webViewにリダイレクトしている箇所で利用
   * @param isAfterError エラー後の再読み込みかどうか
   */
  fun restartPage(isAfterError: Boolean = false) {
    // タイムチャートの表示
    wvMenstrual.loadUrl(Utility.getCustomWebViewUrl(1))
    wvFitbit.loadUrl(Utility.getCustomWebViewUrl(7))
    // エラー時以外サイズを変えないように条件を追加
    if (isAfterError) {
      // With isAfterError, the sizes forced by the error-page methods are undone: wvMenstrual goes
      // back to wrap_content, and wvFitbit gets a fixed 870 dp (1740 px at density 2) with zero
      // margins.
      val wvMenstrualLayoutParams = wvMenstrual.layoutParams
      wvMenstrualLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
      wvMenstrualLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
      wvMenstrual.layoutParams = wvMenstrualLayoutParams

      val wvFitbitLayoutParams = wvFitbit.layoutParams
      wvFitbitLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
      wvFitbitLayoutParams.height = (870 * resources.displayMetrics.density).toInt()
      val lpFitbitlayoutParams = wvFitbit.layoutParams as ViewGroup.MarginLayoutParams
      lpFitbitlayoutParams.setMargins(0, 0, 0, 0)

      // wvFitbitLayoutParams and lpFitbitlayoutParams are the same object, so this single
      // assignment also applies the margins set above.
      wvFitbit.layoutParams = wvFitbitLayoutParams
    }
  }

  /**
   * 生理記録の表示だけ、エラーページを表示する
   */
  fun setErrorHtmlForWvMenstrual() {
    // isAdded guards getString and resources, which need an attached fragment; a WebView error
    // after detach is ignored.
    if (isAdded) {
      wvMenstrual.loadUrl(getString(R.string.ng_page_file_url))

      val wvMenstrualLayoutParams = wvMenstrual.layoutParams
      wvMenstrualLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
      // The error view gets a 450 dp height (1350 px at density 3) and a 30 px top margin, since
      // setMargins takes pixels.
      wvMenstrualLayoutParams.height = (450 * resources.displayMetrics.density).toInt()
      val lpMenstrualLayoutParams = wvMenstrual.layoutParams as ViewGroup.MarginLayoutParams
      lpMenstrualLayoutParams.setMargins(0, 30, 0, 0)

      wvMenstrual.layoutParams = wvMenstrualLayoutParams
      // Both variables hold the same params object, so the second assignment only requests another
      // layout pass.
      wvMenstrual.layoutParams = lpMenstrualLayoutParams
    }
  }

  /**
   * Fitbitの表示だけ、エラーページを表示する
   */
  fun setErrorHtmlForWvFitbit() {
    // Applies the same resizing as setErrorHtmlForWvMenstrual to wvFitbit; restartPage(true)
    // restores its normal height.
    if (isAdded) {
      wvFitbit.loadUrl(getString(R.string.ng_page_file_url))

      val wvFitbitLayoutParams = wvFitbit.layoutParams
      wvFitbitLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
      wvFitbitLayoutParams.height = (450 * resources.displayMetrics.density).toInt()
      val lpFitbitLayoutParams = wvFitbit.layoutParams as ViewGroup.MarginLayoutParams
      lpFitbitLayoutParams.setMargins(0, 30, 0, 0)

      wvFitbit.layoutParams = wvFitbitLayoutParams
      wvFitbit.layoutParams = lpFitbitLayoutParams
    }
  }

  /**
   * 生理記録設定の有効・無効の制御
   */
  fun changeMenstrualPeriodRecordSettingStatus() {
    // サブアカウントの場合
    if (isMainAccount != true) {
      // Non-main accounts, including a null isMainAccount, never show the area.
      wvMenstrual.visibility = View.GONE
      return
    }
    // 生理記録を表示するかしないかを制御
    if (PreferenceUtility().hasKey("menstrual_period_record_setting_is_active")) {
      val isWebViewVisible: Boolean =
          PreferenceUtility().getBoolean("menstrual_period_record_setting_is_active", false)
      if (isWebViewVisible) {
        wvMenstrual.visibility = View.VISIBLE
      } else {
        wvMenstrual.visibility = View.GONE
      }
    }
  }

  private fun showAiReportResult() {
    val intent = Intent(mParentActivity, WebViewActivity::class.java)
    // Page code 28 is the only extra WebViewActivity receives here; no URL is passed.
    intent.putExtra("args_page_code", 28)
    startActivity(intent)
  }

  private fun setAiReportData() {
    val utility = AccountUtility()
    // Reads the cached report. With no cache, the three fields keep their current values, which
    // are 0 and PAINTYPE_UNSET on first show.
    val result: AiReportResult? = utility.loadAiReportResult(userId!!, userToken!!)
    if (result != null) {
      recordCount = result.recordCount!!
      painType = result.painType
      isTypeChangeInRecordPain = result.isTypeChange
    }
  }

  /**
   * サーバーからAIレポートの情報を取得
   */
  private fun updateAiReportData() {
    // A plain thread keeps the network call off the UI thread; every view update is posted back
    // through mHandler.
    Thread {
    try {
      val params = HashMap<String, String>()
      params["user_id"] = userId!!
      params["user_token"] = userToken!!

      // Request 55 is sent with the account's id and token. record_count and is_type_change use
      // JsonUtility's defaults, and pain_type falls back to PAINTYPE_UNSET.
      val aiRecordResultJsonObject =
          JsonUtility.newJSONObject(Record.accessRecord(55, params))
      val newResult = AiReportResult(
          userId!!,
          userToken!!,
          JsonUtility.getInt(
              aiRecordResultJsonObject,
              "record_count"
          ),
          JsonUtility.getInt(
              aiRecordResultJsonObject,
              "pain_type",
              PAINTYPE_UNSET
          ),
          JsonUtility.getBoolean(
              aiRecordResultJsonObject,
              "is_type_change"
          )
      )
      isTypeChangeInGetPainType = newResult.isTypeChange
      // Saved before the redraw, because setAiReportView reads the report back from AccountUtility
      // instead of using newResult.
      AccountUtility().saveAiReportResult(newResult)
      mHandler.post {
        // The fragment may have been detached, or lost its view, while the request ran. In that
        // case the redraw is skipped and the saved report is shown on the next onStart.
        if (isAdded && view != null) {
          setAiReportView()
        }
      }
    } catch (e: ZutsuServerException) {
      footprint("aiレポート取得でエラー")
      stacktraceFootprint(e)
      // A 503 status opens the maintenance screen on the UI thread. Other errors are only logged,
      // and the cached view stays.
      if (e.responseCode == 503) {
        mHandler.post { ActivityStarter.startMaintenanceActivity() }
      }
    } catch (e: Exception) {
      footprint("aiレポート取得でエラー")
      stacktraceFootprint(e)
    }
    }.start()
  }

  /**
   * AIレポートの表示
   */
  private fun setAiReportView() {
    // The cache must be read before showAiReportView. updateGauge comes last because it re-shows
    // the gauge parts that the layout step hid.
    setAiReportData()
    showAiReportView()
    updateGauge()
  }

  // トラッキングイベントを取得
  private fun getTrackEventCategory(recordCount: Int): String? {
    // Only 10, 20, 30, 50, 100, 150 and 200 have a category; any other count passes null to
    // trackEvent.
    return when (recordCount) {
      10 -> "ai_recording_profile_10"
      20 -> "ai_recording_profile_20"
      30 -> "ai_recording_profile_30"
      50 -> "ai_recording_profile_50"
      100 -> "ai_recording_profile_100"
      150 -> "ai_recording_profile_150"
      200 -> "ai_recording_profile_200"
      else -> null
    }
  }

  // ボタンの表示制御
  private fun shouldShowResultButton(recordCount: Int): Boolean {
    return recordCount >= CHECK_POINT_1
  }

  private fun shouldShowTypeChange(): Boolean {
    // True only when the latest fetch reported a change and the cached report still records it.
    return isTypeChangeInGetPainType && isTypeChangeInRecordPain
  }

  fun getUserId(): String {
    // Returns an empty string when the value was never set.
    return userId ?: ""
  }

  fun getUserToken(): String {
    return userToken ?: ""
  }

}

/**
 * Codes of the server's pain_type field; -1 is also the default when that field is missing.
 */
private const val PAINTYPE_UNSET = -1
private const val PAINTYPE_0 = 0
private const val PAINTYPE_1 = 1
private const val PAINTYPE_2 = 2
private const val PAINTYPE_3 = 3
