/*
 * Hosts a WebView that shows one of many app or external pages, chosen by an integer page code in
 * the launching Intent, and turns links on those pages into native actions. onCreate maps the code
 * to a URL and a toolbar title. For the registration page it also uses a page-source string.
 * onStart installs the WebViewClient and loads that URL. The client ignores some links and hands
 * some to other apps or activities. It turns "native" links into purchase, store, column or record
 * flows, and reloads the rest in place under a loading dialog with a 10-second timeout alert. The
 * record flow may pass through a welcome overlay and the profile screen before a background fetch
 * opens the comment screen, and results from those screens come back through onActivityResult.
 */
package jp.co.bravazo.android.zutsu.ui.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.adprovider.AppsflyerManager;
import jp.co.bravazo.android.zutsu.ui.fragment.DialogFragment;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.Define;
import jp.co.bravazo.android.zutsu.util.DialogItem;
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;
import jp.co.bravazo.android.zutsu.util.StringUtility;
import jp.co.bravazo.android.zutsu.util.Utility;
import jp.co.bravazo.android.zutsu.util.connect.Record;

/**
 * Web 表示用Activity
 */
public class WebViewActivity extends ExtensionActivity {
    /** TAG */
    private static final String TAG = "WebViewActivity";

    /**
     * Intent extra key for the toolbar title, read only for PAGE_GRAPH_BANNER_LINK and page code
     * 26, which fall back to "頭痛ーる" when it is absent.
     */
    public static final String LOAD_PAGE_TITLE = "load_page_title";
    /** ロードページ識別用コード */
    public static final String ARGS_PAGE_CODE = "args_page_code";
    /** ロード先 Url */
    public static final String LOAD_URL = "load_url";
    /** ロード先 Url のクエリパラメータ */
    public static final String URL_PARAMS = "url_params";
    /**
     * Intent extra key for the toolbar title, read only for PAGE_COMMON, with an empty title as
     * the default.
     */
    public static final String HEADER_TITLE = "header_title";
    /**
     * Intent extra key whose value is one of the PAGE_SOURCE_ constants below; for
     * PAGE_INTRO_PREMIUM_REGISTRATION each value selects a different LP URL, and for every page
     * code it is appended to mSource.
     */
    public static final String ARGS_PAGE_SOURCE = "args_page_source";
    public static final String PAGE_SOURCE_NAVIGATION_PREMIUM = "navigation_premium";
    public static final String PAGE_SOURCE_CALENDAR = "calendar";
    public static final String PAGE_SOURCE_REPORT = "report";
    public static final String PAGE_SOURCE_PAIN_CHECK_RESULT = "pain_check_result";
    public static final String PAGE_SOURCE_MAP = "map";
    public static final String PAGE_SOURCE_EDIT_MY_PUSH_NOTIFICATION = "edit_my_push_notification";
    public static final String PAGE_SOURCE_WEATHER_FORECAST = "weather_forecast";
    public static final String PAGE_SOURCE_MANAGE_FAMILY_NORMAL = "manage_family_normal";
    public static final String PAGE_SOURCE_MANAGE_FAMILY_PREMIUM = "manage_family_premium";

    /**
     * Page codes passed under ARGS_PAGE_CODE; onCreate switches on them to pick the URL and title.
     * onCreate also handles literal codes 23 to 27, which have no constant here. Codes without a
     * case, such as PAGE_HELP, PAGE_INTRO_PREMIUM, PAGE_AUSP_DISCOUNT_LP and PAGE_AUSP_PUSH, reach
     * the default branch and leave mLoadUrl empty.
     */
    public static final int PAGE_COMMON = 0;
    public static final int PAGE_CHARACTER = 1;
    public static final int PAGE_HELP = 2;
    public static final int PAGE_FAQ = 3;
    public static final int PAGE_TERM = 4;
    public static final int PAGE_USEDATA = 5;
    public static final int PAGE_INTRO_PREMIUM = 6;
    public static final int PAGE_FAQ_PRE = 7;
    public static final int PAGE_TERM_PRE = 8;
    public static final int PAGE_INTRO_PREMIUM_REGISTRATION = 9;
    public static final int PAGE_EXTERNAL_SITE = 10;
    public static final int PAGE_KNOWHOW = 11;
    public static final int PAGE_SUGOTOKU_CONTENTS = 12;
    public static final int PAGE_SUGOTOKU_COLUMN = 13;
    public static final int PAGE_AUSP_DISCOUNT_LP = 14;
    public static final int PAGE_INITIAL_PREMIUM = 15;
    public static final int PAGE_UPDATE_PREMIUM = 16;
    public static final int PAGE_NOTICE = 17;
    public static final int PAGE_AUSP_PUSH = 18;
    public static final int PAGE_GRAPH_BANNER_LINK = 21;
    public static final int PAGE_ENQUETE = 22;
    public static final int PAGE_AI_REPORT_RESULT = 28;

    /** コメント投稿へ遷移時のRequestCode  */
    private static final int REQUEST_CODE_PROFILE = 10;
    /**
     * Request code for CommentActivity; onActivityResult passes an OK result and its data to this
     * activity's caller and then finishes.
     */
    private static final int REQUEST_CODE_COMMENT = 11;

    /** Activity */
    private WebViewActivity mActivity;

    /** ローディング用タイマー */
    private Handler mTimeoutHandler;
    /** Web 表示用 */
    private WebView mWebPage;
    /**
     * Root layout that the welcome overlay is added to and removed from, found by tag.
     */
    private RelativeLayout mWebviewRoot;
    /** ロード先 url */
    private String mLoadUrl = "";
    /** 読み込みページ識別用コード */
    private int mLoadPageCode;
    /** エラーダイアログ表示用handler */
    private Handler mHandler = new Handler();
    /**
     * Value of the "from" extra; when non-empty it is reported together with the product id on a
     * purchase tap.
     */
    private String mLPFrom = null;
    /** activity */
    private String mClassname ="";

    /**
     * Read by onSuccess: when true, the activity finishes without setting RESULT_OK and its
     * extras.
     */
    private boolean isCancel = false;

    /**
     * Set in onCreate: for the registration page it becomes "registration_" plus the page source,
     * and for other pages just the page source.
     */
    private String mSource = "";

    // App Indexing 用クライアント
    private GoogleApiClient client;

    /**
     * Up button: on the two launch and update notice pages it first steps back through WebView
     * history; once there is no history, or on any other page, it returns RESULT_CANCELED and
     * finishes.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                if ((mLoadPageCode == PAGE_INITIAL_PREMIUM || mLoadPageCode == PAGE_UPDATE_PREMIUM) && mWebPage.canGoBack()) {
                    mWebPage.goBack();
                } else {
                    setResult(RESULT_CANCELED, null);
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Resolves mLoadUrl and the toolbar title from the Intent and sets up the toolbar, context
     * menu and App Indexing client; no page is loaded here, because onStart does that.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        mWebviewRoot = findViewById(R.id.webview_root);
        mWebPage = findViewById(R.id.webview_main);
        MainApplication.Companion.clearReferenceObject(this);

        getLifecycle().addObserver(MainApplication.Companion.getBillingDataRepository().getBillingLifecycleObserver());

        mTimeoutHandler = new Handler();

        mActivity = this;

        mClassname = getIntent().getStringExtra("classname");
        mLPFrom = getIntent().getStringExtra("from");

        // A missing page code defaults to 1, PAGE_CHARACTER, so the character introduction page
        // loads.
        mLoadPageCode = getIntent().getIntExtra(ARGS_PAGE_CODE, 1);

        String pageSource = getIntent().getStringExtra(ARGS_PAGE_SOURCE);

        String headerTitle = "頭痛ーる";

        // Each case sets mLoadUrl and usually headerTitle; for example code 4 (PAGE_TERM) loads
        // R.string.term_of_use under the title "利用規約". Cases that do not set a title keep "頭痛ーる".
        switch (mLoadPageCode) {
            case PAGE_COMMON:
                headerTitle = getIntent().getExtras().getString(HEADER_TITLE, "");
                mLoadUrl = getIntent().getExtras().getString(LOAD_URL, "");
                break;
            case PAGE_CHARACTER:
                mLoadUrl = getResources().getString(R.string.introduction_characters);
                headerTitle = "キャラクター紹介";
                break;

            case PAGE_FAQ:
            case PAGE_FAQ_PRE:
                mLoadUrl = getResources().getString(R.string.faq_url);
                // Faqは会員、非会員で出し分け
                if (MainApplication.Companion.isPremiumUser() && "bell".equals(new PreferenceUtility().getString("user_attribute_code", ""))) {
                    mLoadUrl = getResources().getString(R.string.faq_url_bell);
                }
                headerTitle = "よくある質問";
                break;

            case PAGE_TERM:
                mLoadUrl = getResources().getString(R.string.term_of_use);
                headerTitle = "利用規約";
                break;

            case PAGE_USEDATA:
                mLoadUrl = getResources().getString(R.string.use_data);
                headerTitle = "データの取り扱いについて";
                break;

            case 23:
                mLoadUrl = getResources().getString(R.string.personal_data_url);
                headerTitle = "個人情報の取り扱い";
                break;

            case PAGE_TERM_PRE:
                mLoadUrl = getResources().getString(R.string.term_of_use_premium);
                headerTitle = "利用規約";
                break;

            // billingCode and hasBillingStartData are read here but not used further in this case.
            case PAGE_INTRO_PREMIUM_REGISTRATION: {
                mSource = "registration";
                mSource += "_";
                String billingCode = new PreferenceUtility().getString("billing_code", "0");
                boolean hasBillingStartData = new PreferenceUtility().hasKey("has_billing_start_date");
                // Each known page source picks its own LP entry; any other string falls to
                // STANDARD.
                switch (pageSource) {
                    case PAGE_SOURCE_NAVIGATION_PREMIUM:
                        mLoadUrl = Utility.getLpUrl(Define.LpEnum.PREMIUM_BANNER_ON_HAMBURGER);
                        break;
                    case PAGE_SOURCE_CALENDAR:
                        mLoadUrl = Utility.getLpUrl(Define.LpEnum.PAIN_NOTE_CALENDAR);
                        break;
                    case PAGE_SOURCE_REPORT:
                        mLoadUrl = Utility.getLpUrl(Define.LpEnum.PAIN_NOTE_REPORT);
                        break;
                    case PAGE_SOURCE_PAIN_CHECK_RESULT:
                        mLoadUrl = Utility.getLpUrl(Define.LpEnum.AFTER_10RECORDS);
                        break;
                    case PAGE_SOURCE_MAP:
                        mLoadUrl = Utility.getLpUrl(Define.LpEnum.NATIONAL_MAP);
                        break;
                    case PAGE_SOURCE_EDIT_MY_PUSH_NOTIFICATION:
                        mLoadUrl = Utility.getLpUrl(Define.LpEnum.SET_NOTIFICATION_TIME_ON_HAMBURGER);
                        break;
                    case PAGE_SOURCE_WEATHER_FORECAST:
                        mLoadUrl = Utility.getLpUrl(Define.LpEnum.WEATHER_FORECAST);
                        break;
                    case PAGE_SOURCE_MANAGE_FAMILY_NORMAL:
                        mLoadUrl = Utility.getLpUrl(Define.LpEnum.MANAGE_FAMILY_ON_HAMBURGER_FOR_NORMAL);
                        break;
                    case PAGE_SOURCE_MANAGE_FAMILY_PREMIUM:
                        mLoadUrl = Utility.getLpUrl(Define.LpEnum.MANAGE_FAMILY_ON_HAMBURGER_FOR_PREMIUM);
                        break;
                    default:
                        mLoadUrl = Utility.getLpUrl(Define.LpEnum.STANDARD);
                }

                // Screen view recorded under "registration_introduction" whatever the page source
                // is.
                trackScreenView("registration_introduction");
                headerTitle = "プレミアムサービスの紹介";
                break;
            }

            case PAGE_EXTERNAL_SITE:
                mLoadUrl = getIntent().getExtras().getString(LOAD_URL, "");
                headerTitle = "";
                break;

            case PAGE_KNOWHOW:
                mLoadUrl = getIntent().getExtras().getString(LOAD_URL, "");
                headerTitle = "基礎知識";
                break;

            case PAGE_SUGOTOKU_CONTENTS:
                mLoadUrl = getString(R.string.sugotoku_contents_url_format, getIntent().getExtras().getString(URL_PARAMS, ""));
                headerTitle = "スゴ得コンテンツ";
                break;

            case PAGE_SUGOTOKU_COLUMN:
                mLoadUrl = getString(R.string.column_url);
                headerTitle = "コラム";
                break;

            // Page code 26 shares this case, so both take their title and URL from the Intent
            // extras.
            case PAGE_GRAPH_BANNER_LINK:
            case 26:
                headerTitle = getIntent().getExtras().getString(LOAD_PAGE_TITLE, "頭痛ーる");
                mLoadUrl = getIntent().getExtras().getString(LOAD_URL, "");
                break;

            case PAGE_INITIAL_PREMIUM:
                headerTitle = "おしらせ";
                mLoadUrl = Utility.getLpUrl(Define.LpEnum.LAUNCH_POPUP);
                break;

            case PAGE_UPDATE_PREMIUM:
                headerTitle = "おしらせ";
                mLoadUrl = Utility.getLpUrl(Define.LpEnum.UPDATE_LAUNCH_POPUP);
                break;

            case PAGE_NOTICE:
                // お知らせ一覧
                headerTitle = "おしらせ";
                // If the URL cannot be built, the exception is only logged and mLoadUrl keeps its
                // initial empty value, so an empty URL is loaded.
                try {
                    mLoadUrl = Utility.getCustomWebViewUrl(10);
                } catch (EncryptedPreferenceUtility.EncryptedPreferenceException e) {
                    DebugLogger.ex(e, "Error");
                }
                break;

            case PAGE_AI_REPORT_RESULT:
                // As with PAGE_NOTICE, a failure leaves mLoadUrl empty; no title is set, so the
                // default "頭痛ーる" shows.
                try {
                    mLoadUrl = Utility.getCustomWebViewUrl(9);
                } catch (EncryptedPreferenceUtility.EncryptedPreferenceException e) {
                    DebugLogger.ex(e, "Error");
                }
                break;

            // No title is set here or for codes 24 and 27, so the toolbar shows "頭痛ーる".
            case PAGE_ENQUETE:
                mLoadUrl = getString(R.string.open_enquete_url);
                break;

            case 24:
                mLoadUrl = getString(R.string.enquete_existing_premium_url);
                break;

            case 25:
                headerTitle = "おしらせ";
                // URL built by joining the host string and the path string with nothing in
                // between.
                mLoadUrl = getString(R.string.zutool_web_host) + getString(R.string.fitbit_lp);
                break;

            case 27:
                mLoadUrl = getString(R.string.cp_survey_url);
                break;

            // An unknown code gets an empty title, and mLoadUrl stays "".
            default:
                DebugLogger.w("不明な page code  = ", mLoadPageCode);
                headerTitle = "";
                break;

        }

        // Runs for every page code after the switch, so mSource ends with the page source even
        // when the switch did not set a prefix.
        mSource += pageSource;

        // Toolbar
        final Toolbar toolbar = findViewById(R.id.header_toolbar);
        toolbar.setTitle(headerTitle);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // The Up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Long presses on the WebView go to onCreateContextMenu.
        registerForContextMenu(mWebPage);

        // Connected in onStart and disconnected in onStop, matching the visible lifetime.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Adds a save item to the menu only when the long-pressed element is an image or an image
     * inside a link; other hits get no extra item.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        WebView.HitTestResult webViewHitTestResult = mWebPage.getHitTestResult();
        if (webViewHitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                || webViewHitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menu.setHeaderTitle(R.string.webview_save_image_title);
            menu.add(0, 1, 0, R.string.webview_save_image_download_title).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // 保存
                    String imgUrl = webViewHitTestResult.getExtra();
                    // getExtra holds the image URL taken when the menu was built; if it is not a
                    // valid URL, no download is queued and a failure toast shows.
                    if (URLUtil.isValidUrl(imgUrl)) {
                        // The system DownloadManager does the transfer in the background and shows
                        // a notification when it completes; the success toast means only that the
                        // download was queued.
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imgUrl));
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        dm.enqueue(request);
                        Toast.makeText(WebViewActivity.this, R.string.webview_save_image_success, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(WebViewActivity.this, R.string.webview_save_image_failure, Toast.LENGTH_LONG).show();
                    }
                    // Returning false leaves the click unconsumed, so other handlers may still
                    // process it.
                    return false;
                }
            });
        }
    }

    /**
     * Runs on every start, so the client is set again and mLoadUrl reloads each time the activity
     * becomes visible, for example after returning from another screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        client.connect();

        mWebPage.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs for iOS are swallowed: returning true stops navigation and nothing else
                // happens.
                if (existUrl(url)) {
                    return true;
                }

                // Only an exact match with the configured URL goes to an external app through
                // ACTION_VIEW.
                if (url.equals(getString(R.string.open_finc_url))) {
                    Uri goUri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, goUri);
                    startActivity(intent);
                    return true;
                }

                if(checkPurchaseLink(url)){
                    return true;
                }

                DebugLogger.d("url = " + url);
                if (url.startsWith("intent://")) {
                    Intent intent = null;
                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    } catch (URISyntaxException e) {
                        DebugLogger.ex(e, "URLのパースでエラー");
                    }
                    if (intent != null) {
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        if (fallbackUrl != null) {
                            view.loadUrl(fallbackUrl);
                            return true;
                        }
                        return false;
                    }
                }

                // UNKNOWN_TYPE means the navigation did not come from a tapped element, such as a
                // redirect, so the WebView proceeds by itself.
                if (view.getHitTestResult().getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false;
                }

                // A tapped link is loaded explicitly under a loading dialog. The result is false
                // only on the two notice pages, so the WebView also continues its own navigation
                // there.
                WebViewActivity.this.showLoadingDialog(null);
                view.loadUrl(url);
                return mLoadPageCode != PAGE_INITIAL_PREMIUM && mLoadPageCode != PAGE_UPDATE_PREMIUM;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (existUrl(url)) {
                    return true;
                }

                if (url.equals(getString(R.string.open_finc_url))) {
                    Uri goUri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, goUri);
                    startActivity(intent);
                    return true;
                }

                DebugLogger.d("url = " + url);
                if (url.startsWith("intent://")) {
                    Intent intent = null;
                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    } catch (URISyntaxException e) {
                        DebugLogger.ex(e, "URLのパースでエラー");
                    }
                    if (intent != null) {
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        if (fallbackUrl != null) {
                            view.loadUrl(fallbackUrl);
                            return true;
                        }
                        return false;
                    }
                }

                if (view.getHitTestResult().getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false;
                }

                if(checkPurchaseLink(url)){
                    return true;
                }

                WebViewActivity.this.showLoadingDialog(null);
                view.loadUrl(url);
                return mLoadPageCode != PAGE_INITIAL_PREMIUM && mLoadPageCode != PAGE_UPDATE_PREMIUM;
            }

            // iOS URLs skip the dialog and the timer, matching shouldOverrideUrlLoading, which
            // blocks them.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (existUrl(url)) {
                    return;
                }
                WebViewActivity.this.showLoadingDialog(null);
                // Each page start queues another 10000 ms timeout alert. All of them are cleared
                // together by cancelLoadingTimer when any page finishes, so a page that takes
                // longer than 10 seconds shows the alert.
                mTimeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertLoadingTimer();
                    }
                }, 10000);
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                // Closes the dialog and clears every pending timeout for each finished load,
                // including loads of iOS URLs.
                WebViewActivity.this.closeLoadingDialog();
                cancelLoadingTimer();
            }
        });


        // Set before loadUrl so that scripts run on the first page.
        mWebPage.getSettings().setJavaScriptEnabled(true);

        DebugLogger.d("mLoadUrl[" + mLoadUrl + "]");
        mWebPage.loadUrl(mLoadUrl);
    }

    /**
     * ローディングダイアログのキャンセルタイマーをキャンセルする.
     */
    private void cancelLoadingTimer() {
        // A null token removes every pending callback and message on this handler, so all queued
        // timeout alerts are dropped at once.
        mTimeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * ローディングダイアログを表示してから指定秒経ったら表示するアラートを出す
     */
    private void alertLoadingTimer() {
        // Positive-only dialog with mode -90; onDialogButtonClick matches that mode to finish the
        // activity when "はい" is pressed.
        final DialogItem item = new DialogItem();
        item.setMode(-90);
        item.setPositiveText("はい");
        item.setNegativeText(DialogItem.NO_TEXT);
        item.setNeutralText(DialogItem.NO_TEXT);
        item.setCustomLayoutId(-1);
        item.setAllowStateLoss(false);
        final DialogFragment dialogFragment = DialogFragment.newInstance(item, null);
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Unless isCancel is set, the caller gets RESULT_OK with the original classname extra and this
     * class's name as fromclass; the activity finishes in both cases.
     */
    @Override
    public void onSuccess(boolean isPromotion) {
        if (!isCancel) {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putString("classname", mClassname);
            b.putString("fromclass", WebViewActivity.class.getName());
            intent.putExtras(b);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * The dialog is built inside a Runnable posted to mHandler, which was created with this
     * activity, so it shows on that handler's thread whichever thread calls this.
     */
    @Override
    public void onFailure(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //エラーを出すダイアログ表示
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("確認");
                alert.setMessage(msg);
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                alert.create().show();


            }
        });

    }

    /**
     * Pairs with client.connect() in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        client.disconnect();
    }

    /**
     * The back key walks back through WebView history first and only leaves the activity when
     * there is no history left.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebPage.canGoBack()) {
            mWebPage.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the positive button of the timeout dialog (mode -90) closes the activity; other dialogs
     * and buttons do nothing here.
     */
    @Override
    public void onDialogButtonClick(final DialogInterface dialog, final int which, final int mode) {
        if (mode == -90 && which == AlertDialog.BUTTON_POSITIVE) {
            finish();
        }
    }

    /**
     * After the profile screen, OK opens the comment screen and any other result finishes. After
     * the comment screen, OK passes its data on, and every result finishes.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_PROFILE == requestCode) {
            if (resultCode == RESULT_OK) {
                openCommentActivity();
            } else {
                // 何もせず終了。
                finish();
            }
        } else if (REQUEST_CODE_COMMENT == requestCode) {
            if (resultCode == RESULT_OK) {
                setResult(resultCode, data);
            }
            finish();
        }
    }

    // iOS 向けのURLかどうかをチェック。
    private boolean existUrl(String url) {
        return url.contains("device=ios") || url.contains("device=iphone");
    }

    /**
     * URLからクエリパラメータを取得
     *
     * @param query URL
     * @return クエリパラメータのMap
     */
    public static Map<String, String> getQueryMap(String query) {
        // Splits on "&" and then "=", keeping only pairs with exactly two parts. For example
        // "id=abc&x=1&flag&k=&a=b=c" gives {id=abc, x=1}: "flag" and "k=" split into one part and
        // "a=b=c" into three. Values are not URL-decoded, and a repeated key keeps its last value.
        String[] params = query.split("&");
        Map<String, String> map = new HashMap<>();
        for (String param : params) {
            String[] name = param.split("=");
            if (name.length == 2) {
                map.put(name[0], name[1]);
            }
        }
        return map;
    }

    /**
     * パーチェスボタン、解約リンク押下チェック
     *
     * @param url
     * @return true:パーチェス押下 or 解約リンク押下 or 蓄積ボタン押下 false:そのほかの場合
     */
    private boolean checkPurchaseLink(String url) {
        // finish() only schedules the close, so the checks continue. The dismiss URL contains none
        // of the keywords below and returns false.
        if("native://dismiss".equals(url)){
            finish();
        }
        // Substring checks, tested in the order listed, decide the action; any URL containing
        // "native" but none of these keywords returns false.
        if (url.contains("native")) {
            if (url.contains("open_purchase")) {

                // GAのデータ取得
                trackEvent("premium_service_register", "tap", "", 0);

                // queryから情報取得
                String query = url.substring(url.indexOf("?") + 1);
                // The query is everything after the first "?". With no "?", indexOf gives -1, so
                // substring(0) passes the whole URL.
                Map<String, String> map = getQueryMap(query);

                // Without an id nothing is purchased, but true is still returned, so the WebView
                // does not navigate.
                if (map.containsKey("id")) {
                    if (!StringUtility.isNullOrEmpty(mLPFrom)) {
                        // from
                        AppsflyerManager.INSTANCE.tapPurchaseButton(MainApplication.Companion.getAppContext(), mLPFrom, map.get("id"));
                    }
                    doPurchase(mActivity, map.get("id"));
                }
                return true;
            } else if (url.contains("open_cancellation")) {
                // Opens the Play Store listing for this app's own package.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);
                return true;
            } else if (url.contains("open_column_page")) {
                Intent intent = new Intent(mActivity, WebColumnActivity.class);
                startActivity(intent);
                return true;
            } else if (url.contains("quick_record")) {
                openComment();
                return true;
            }
        }
        return false;
    }

    /**
     * データ登録画面へ遷移する.<br>
     * 生年月日が設定されていない場合はWelcome用Viewを表示する<br>
     */
    private void openComment(){
        // An empty stored birthday shows the welcome overlay first, which sends the user to the
        // profile screen; otherwise the comment screen opens directly.
        if ("".equals(new PreferenceUtility().getString("profile_birthday", ""))){
            // WelcomeRecord表示
            showWelcomeRecord();
        } else {
            // 登録処理
            openCommentActivity();
        }
    }

    /**
     * Returns without showing anything if no inflater is available.
     */
    private void showWelcomeRecord() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout welcomeRecordLayout = (LinearLayout) inflater.inflate(R.layout.layout_welcome_record, null);

        // 背面を操作できないようにする
        welcomeRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do nothing
            }
        });

        // The close icon only removes the overlay.
        welcomeRecordLayout.findViewById(R.id.iv_welcome_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWelcomeRecord();
            }
        });

        welcomeRecordLayout.findViewById(R.id.iv_welcome_start_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is removed first, and the profile screen starts only if the activity
                // is still alive. Its result returns to onActivityResult under
                // REQUEST_CODE_PROFILE.
                dismissWelcomeRecord();
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                new PreferenceUtility().putBoolean("is_first_comment", true);
                // プロフィールのIntent作成
                Intent intent = new Intent(mActivity, ProfileActivity.class);
                intent.putExtra("key_from", "from_graph_banner");
                mActivity.startActivityForResult(intent, REQUEST_CODE_PROFILE);
            }
        });
        welcomeRecordLayout.setLayoutParams(layoutParams);

        // The tag lets dismissWelcomeRecord find the overlay. Calling this twice adds two overlays
        // with the same tag, and each dismiss removes only the first one found.
        addTargetLayout(mWebviewRoot, welcomeRecordLayout, "welcome_record");
    }

    private void dismissWelcomeRecord() {
        deleteTargetLayout(mWebviewRoot, "welcome_record");
    }

    private void addTargetLayout(ViewGroup rootView, ViewGroup targetLayout, String tag) {
        targetLayout.setTag(tag);
        rootView.addView(targetLayout);
    }

    /**
     * Does nothing when no view has the tag, so dismissing twice is harmless.
     */
    private void deleteTargetLayout(ViewGroup rootView, String tag) {
        View target = rootView.findViewWithTag(tag);
        if (target != null) {
            rootView.removeView(target);
        }
    }

    /**
     * Created in openCommentActivity on the calling thread and used by the worker thread to post
     * back to it.
     */
    private Handler mUiHandler;

    /**
     * Opens the comment screen for the current time. The record lookup runs on a new thread, then
     * the UI thread starts CommentActivity for a result under REQUEST_CODE_COMMENT.
     */
    private void openCommentActivity() {
        // 現在時刻の記録を取得してコメント画面を開く処理
        mUiHandler = new Handler();
        Thread nThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Current time in seconds, used both as the "from" parameter and as the
                    // args_date_key extra, so both refer to the same instant.
                    final String parseFromLong = Long.toString(Utility.getNowSec());


                    final HashMap<String, String> map = new HashMap<String, String>();
                    // 時間
                    map.put("from", parseFromLong);
                    map.put("to", null);

                    // Called on the worker thread; the string it returns is passed unchanged to
                    // CommentActivity.
                    String jsonStr = Record.accessRecord(16, map);

                    // Starting the activity is posted back to the thread that created mUiHandler.
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), CommentActivity.class);
                            // 時間を座標としてIntentに渡す
                            intent.putExtra("args_date_key", Long.valueOf(parseFromLong));
                            intent.putExtra("args_comment_key", jsonStr);
                            intent.putExtra("key_from", "from_setting");
                            getActivity().startActivityForResult(intent, REQUEST_CODE_COMMENT);

                        }
                    });
                } catch (Exception e) {
                    // Any exception is only logged, so the comment screen does not open and the
                    // user stays on this page.
                    DebugLogger.ex(e, "Error");
                }
            }
        }); // ここまでnThread
        // Each call starts a new thread and replaces mUiHandler.
        nThread.start();
    }
}
