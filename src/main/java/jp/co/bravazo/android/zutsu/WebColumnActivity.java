package jp.co.bravazo.android.zutsu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import jp.co.bravazo.android.zutsu.fragment.DialogFragment;
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility;
import jp.co.bravazo.android.zutsu.graph.utility.StringUtility;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.DialogItem;

/**
 * Shows the column site in a WebView and keeps mPageType in step with the current page so the menu
 * and back handling can follow it.
 */
public class WebColumnActivity extends ExtensionActivity {

    // Bundleのキー
    public static final String ARGS_KEY_URL = "args_url";

    // ページタイプ
    private final String COLUMN_TOP = "column_top";
    /**
     * The three page types that parseUrl assigns. The top and category types get the same menu;
     * only the article type gets the share menu.
     */
    private final String COLUMN_CATEGORY_TOP = "column_category_top";
    private final String COLUMN_ARTICLE = "column_article";

    // Android Handler(UIスレッド)
    private Handler mHandler = new Handler();

    // fields
    private WebColumnActivity mActivity;
    /**
     * Stays null until onCreate has called findViewById, which is why the back handlers check it
     * for null.
     */
    private WebView mWebView = null;
    private Toolbar mToolbar;
    /**
     * Default page, used unless the launching Intent carries ARGS_KEY_URL. parseUrl compares
     * incoming URLs against this value, so it must hold the final, slash-terminated form.
     */
    private String mLoadUrl = "https://app.example/app-column/all/";
    private String mColumnTop = "all";
    /**
     * Last path segments that mark a category index page; any other segment except mColumnTop is
     * treated as an article.
     */
    private String[] mCategoryTop = new String[]{"basic", "type", "prevention", "glossary"};
    /**
     * Starts as COLUMN_TOP, so back closes the screen and sharing is refused until the first page
     * start has been classified.
     */
    private String mPageType = COLUMN_TOP;

    /**
     * Hosts whose links are opened outside the WebView by overrideUrlLoading.
     */
    private static final String HOST_MOBILE_FACE_BOOK = "m.facebook.com";
    private static final String HOST_FACE_BOOK = "www.facebook.com";
    private static final String HOST_TWITTER = "twitter.com";
    private static final String HOST_HATEBU = "b.hatena.ne.jp";
    private static final String HOST_LINE = "line.me";

    /**
     * The only hosts that overrideUrlLoading lets load inside the WebView; every other parseable
     * URL is handed to another app.
     */
    private static final String HOST_ZUTOOL = "app.example";
    private static final String HOST_ZUTOOL_TEST = "stage.app.example";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLogger.d("start");

        setContentView(R.layout.activity_column_webview);

        // メモリ開放
        MainApplication.clearReferenceObject(this);

        // Attaches the billing repository's observer to this activity's lifecycle, so it gets this
        // screen's lifecycle events.
        getLifecycle().addObserver(MainApplication.getBillingDataRepository().getBillingLifecycleObserver());

        // Replaces the field-initialised Handler; any timer posted on the earlier instance could
        // no longer be removed by cancelLoadingTimer.
        mHandler = new Handler();

        mActivity = this;
        mWebView = (WebView) findViewById(R.id.webview_main);

        // 画面更新
        initActivity();

        // Runs after initActivity. The first load started there is asynchronous, so the toolbar is
        // already in place by the time parseUrl calls invalidateOptionsMenu.
        initToolBar();

        DebugLogger.d("end");
    }

    /**
     * 画面更新
     */
    private void initActivity() {

        // The same native, intent and other-URL routing is kept in both shouldOverrideUrlLoading
        // overloads, because the WebView calls only one of them depending on the API level. Any
        // change has to be made in both.
        mWebView.setWebViewClient(new WebViewClient() {
            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                DebugLogger.d("start");
                // JavaScriptiで定義したスキーマのurlを処理
                if (url.startsWith("native")) {
                    String[] parseUrl = url.replace("native://", "").split("\\?");
                    // A native URL with no query is swallowed: returning true stops the WebView
                    // from trying to load it.
                    if (parseUrl.length < 2) {
                        return true;
                    }
                    String shareUrl = parseUrl[1].replace("url=", "");
                    DebugLogger.d("shareUrl[" + shareUrl + "]");
                    switch (parseUrl[0]) {
                        case "open_twitter":
                            // Twitter
                            DebugLogger.d("[twitter]");
                            // This older overload puts the link in Twitter's text parameter, while
                            // the request-based overload uses the url parameter.
                            AndroidUtility.startImplicitIntent(mActivity, "https://twitter.com/share?text=" + shareUrl);
                            break;
                        case "open_facebook":
                            // Facebook
                            DebugLogger.d("[facebook]");
                            // Tries the Facebook share helper first. A false result falls back to
                            // the web sharer page opened through an implicit intent.
                            if(!AndroidUtility.startShareLinkFaceBook(mActivity, shareUrl)){
                                AndroidUtility.startImplicitIntent(mActivity, "https://www.facebook.com/sharer/sharer.php?u=" + shareUrl);
                            }
                            break;
                        case "open_browser":
                            // ブラウザ
                            DebugLogger.d("[外部ブラウザ]");
                            AndroidUtility.startImplicitIntent(mActivity, shareUrl);
                            break;
                        case "open_clipboard":
                            // クリップボード
                            DebugLogger.d("[クリップボード]");
                            AndroidUtility.clipbordCopy(mActivity, shareUrl);
                            Toast.makeText(mActivity, "クリップボードにコピーしました。", Toast.LENGTH_LONG).show();
                            break;
                        default:
                            // Unknown native actions are consumed without doing anything.
                            return true;
                    }
                    return true;
                }

                // IntentSchemeの処理
                if ("intent".equals(Uri.parse(url).getScheme())) {
                    // IntentSchemeのURLに対する処理を記述
                    onLoadIntentSchemeUrl(url);
                    // Returns true so the WebView never tries to load the intent: URL itself.
                    return true;
                }

                // Any other URL is decided by host. A false result from overrideUrlLoading lets
                // the WebView load the page.
                boolean flag = overrideUrlLoading(view, url);
                DebugLogger.d("end");
                return flag;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // JavaScriptiで定義したスキーマのurlを処理
                String url = request.getUrl().toString();
                if (url.startsWith("native")){
                    String[] parseUrl = url.replace("native://", "").split("\\?");
                    if (parseUrl.length < 2) {
                        return true;
                    }
                    String shareUrl = parseUrl[1].replace("url=", "");
                    DebugLogger.d("shareUrl[" + shareUrl + "]");
                    switch (parseUrl[0]) {
                        // Here the Twitter share link uses the url parameter, unlike the older
                        // overload's text parameter.
                        case "open_twitter":
                            // Twitter
                            AndroidUtility.startImplicitIntent(mActivity, "https://twitter.com/share?url=" + shareUrl);
                            break;
                        case "open_facebook":
                            // Facebook
                            if(!AndroidUtility.startShareLinkFaceBook(mActivity, shareUrl)){
                                AndroidUtility.startImplicitIntent(mActivity, "https://www.facebook.com/sharer/sharer.php?u=" + shareUrl);
                            }
                            break;
                        case "open_browser":
                            // ブラウザ
                            AndroidUtility.startImplicitIntent(mActivity, shareUrl);
                            break;
                        case "open_clipboard":
                            // クリップボード
                            AndroidUtility.clipbordCopy(mActivity, shareUrl);
                            Toast.makeText(mActivity, "クリップボードにコピーしました。", Toast.LENGTH_LONG).show();
                            break;
                        default:
                            return true;
                    }
                    return true;
                }

                // IntentSchemeの処理
                if ("intent".equals(request.getUrl().getScheme())) {
                    // IntentSchemeのURLに対する処理を記述
                    onLoadIntentSchemeUrl(request.getUrl().toString());
                    return true;
                }

                // Same host-based decision as in the older overload.
                return overrideUrlLoading(webView, request.getUrl().toString());
            }

            // Classifies the page and rebuilds the menu before content arrives, then shows the
            // loading dialog and schedules the timeout alert.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // URLからページを特定しメニュ変更
                parseUrl(url);
                showLoadingDialog(null);
                // If onPageFinished or onDestroy has not cleared the handler within 40 seconds,
                // alertLoadingTimer shows a dialog. Each page start (redirects included) posts one
                // more runnable; cancelLoadingTimer clears all of them at once.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        alertLoadingTimer();
                    }
                }, 40 * 1000); // 40秒
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closing the dialog and cancelling the timer together keeps the timeout alert
                // from appearing over a page that has finished loading.
                closeLoadingDialog();
                cancelLoadingTimer();
            }

            /**
             * Webviewがエラーを受信したとき
             * @param view Webview
             * @param request request
             * @param error WebResourceError
             */
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // These error callbacks only log. The WebView shows its own error content, and no
                // dialog is raised here.
                super.onReceivedError(view, request, error);
                DebugLogger.d("view = ", view);
                DebugLogger.d("request = ", request);
                DebugLogger.d("error = ", error);
            }

            /**
             * Webviewがエラーを受信したとき
             * @param view Webview
             * @param request request
             * @param errorResponse WebResourceResponse
             */
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                DebugLogger.d("view = ", view);
                DebugLogger.d("request = ", request);
                DebugLogger.d("errorResponse = ", errorResponse);
            }

            /**
             * Webviewがエラーを受信したとき
             * @param view Webview
             * @param handler SslErrorHandler
             * @param error SslError
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base WebViewClient implementation cancels the request, so pages with
                // certificate errors do not load.
                super.onReceivedSslError(view, handler, error);
                DebugLogger.d("view = ", view);
                DebugLogger.d("handler = ", handler);
                DebugLogger.d("error = ", error);
            }

        });

        // JavaScript is required for the javascript:share(...) calls made by sharePage, and DOM
        // storage is enabled for the pages' own scripts.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        // The premium state is sent as a trailing "1" or "0" path segment, and parseUrl strips it
        // off again when classifying the page.
        String isPremium = MainApplication.isPremiumUser() ? "1" : "0";
        if (!StringUtility.isNullOrEmpty(getIntent().getStringExtra(ARGS_KEY_URL))) {
            mLoadUrl = getIntent().getStringExtra(ARGS_KEY_URL) + "/";
        }
        mWebView.loadUrl(mLoadUrl + isPremium);

    }

    /**
     * メニュ作成
     * @param menu
     * @return boolean 成功時: trues
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears the menu first because invalidateOptionsMenu runs on every page start, so items
        // from the previous page type are dropped.
        menu.clear();
        switch (mPageType){
            case COLUMN_TOP:
                getMenuInflater().inflate(R.menu.menu_column_top_category , menu);
                break;
            case COLUMN_CATEGORY_TOP:
                getMenuInflater().inflate(R.menu.menu_column_top_category , menu);
                break;
            case COLUMN_ARTICLE:
                getMenuInflater().inflate(R.menu.menu_column_article , menu);
                break;
            default:
                // Returning false means no options menu is shown for an unrecognised page type.
                return false;
        }
        return true;
    }

    /**
     * メニュの項目が選択された時
     * @param item item
     * @return boolean 成功時： true
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the toolbar items, then still defers to the superclass and returns its result.
        switch (item.getItemId()) {
            case android.R.id.home:
                // 戻るボタン
                backPage(); // 一つ前に戻る
                break;
            case R.id.btn_column_share:
                // シェアするボタン
                sharePage();
                break;
            case R.id.btn_column_close:
                // 閉じるボタン
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * toolBarの初期化
     */
    private void initToolBar() {
        // The toolbar has to be set as the support action bar before getSupportActionBar can be
        // used to enable the up arrow.
        mToolbar = (Toolbar) findViewById(R.id.header_toolbar);
        mToolbar.setTitle("頭痛ーるコラム");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        // 戻るボタンつける
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * オーバライドする
     * @param view WebView
     * @param urlString urlstring
     * @return boolean 成功時： true
     */
    private boolean overrideUrlLoading(WebView view, String urlString) {
        //FaceBook
        try {
            // Only the host is compared; scheme, path and query do not matter. Returning true
            // means the link was handed off and the WebView stays on the current page.
            URL url = new URL(urlString);
            String host = url.getHost();
            // Both Facebook hosts go through startFaceBook, which prefers the installed app.
            if (HOST_FACE_BOOK.equals(host) || HOST_MOBILE_FACE_BOOK.equals(host)) {
                startFaceBook(urlString);
                DebugLogger.d("urlString[" + urlString + "]");
                return true;
            }
            //Twitter
            if (HOST_TWITTER.equals(host)) {
                AndroidUtility.startImplicitIntent(this, urlString);
                DebugLogger.d("urlString[" + urlString + "]");
                return true;
            }
            //はてぶ
            if (HOST_HATEBU.equals(host)) {
                AndroidUtility.startImplicitIntent(this, urlString);
                DebugLogger.d("urlString[" + urlString + "]");
                return true;
            }
            // LINE
            if (HOST_LINE.equals(host)) {
                AndroidUtility.startImplicitIntent(this, urlString);
                DebugLogger.d("urlString[" + urlString + "]");
                return true;
            }

            // Column pages on either host return false, so the WebView loads them itself.
            if (HOST_ZUTOOL.equals(host) || HOST_ZUTOOL_TEST.equals(host)) {
                return false;
            }

            // その他
            AndroidUtility.startImplicitIntent(this, urlString);
            // Any other parseable URL is opened in an external app.
            return true;
        } catch (MalformedURLException e) {
            // A string that java.net.URL cannot parse is left for the WebView to handle.
            return false;
        }
    }

    /**
     * ダイアログボタンクリック時
     * @param dialog dialog
     * @param which which
     * @param mode mode
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialog, int which, int mode) {
        // Only dialog mode -90 is handled: its positive button closes the screen, and other modes
        // or buttons do nothing.
        if (mode == -90) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                finish();
            }
        }
    }

    /**
     * バックキーが押された時
     * @param keyCode keyCode
     * @param event event
     * @return boolean true: 終了 false: 継続
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always returns true and so is never passed on. On the top page it closes
        // the screen even when the WebView has history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (COLUMN_TOP.equals(mPageType)) {
                finish();
                return true;
            }
            if (mWebView == null) {
                finish();
                return true;
            }
            //戻るボタンを押したときでWebViewに戻るページがある場合
            if (mWebView.canGoBack()) {
                // Otherwise, back walks the WebView history first, and the screen closes only when
                // no history is left.
                mWebView.goBack();
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 画面破棄時
     */
    @Override
    public void onDestroy() {
        // Removes any pending timeout alert so it cannot try to show a dialog after the activity
        // is gone.
        cancelLoadingTimer();
        super.onDestroy();
    }

    /**
     * ローディングタイマーキャンセル
     */
    private void cancelLoadingTimer() {
        // Passing null removes every callback and message queued on mHandler, not just the timeout
        // runnable.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * ローディングタイマー
     */
    private void alertLoadingTimer() {
        // Builds the timeout dialog with only a positive "yes" button; the negative and neutral
        // buttons are turned off with NO_TEXT.
        DialogItem item = new DialogItem();
        // Mode -91 identifies this dialog when its buttons report back; onDialogButtonClick does
        // not act on this mode.
        item.setMode(-91);
        item.setPositiveText("はい");
        item.setNegativeText(DialogItem.NO_TEXT);
        item.setNeutralText(DialogItem.NO_TEXT);
        item.setCustomLayoutId(-1);
        item.setAllowStateLoss(true);
        // State loss is allowed, so the dialog can be shown even after the activity has saved its
        // state, for example while it is in the background.
        DialogFragment dialogFragment = DialogFragment.newInstance(item, null);
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    /**
     * ページタイプの変更
     * @param url urlstring
     */
    private void parseUrl(String url) {
        // 初回ロード時に付与したプレミアムフラグはページ判定に使わない
        if (url.equals(mLoadUrl + "0") || url.equals(mLoadUrl + "1")) {
            url = mLoadUrl;
        }
        // Example: a first load of ".../app-column/all/0" is reset to mLoadUrl, getFile gives
        // "/app-column/all/", and split drops the trailing empty string, which leaves "all" as the
        // last segment (COLUMN_TOP). ".../basic/" gives CATEGORY_TOP, and ".../basic/123" gives
        // ARTICLE.
        try {
            URL parseUrl = new URL(url);
            String[] paths = parseUrl.getFile().split("/");
            // getFile includes any query string, so "/x/basic?a=1" yields "basic?a=1", which is
            // classified as an article.
            String pageCode = paths[paths.length - 1];
            DebugLogger.d("pageCode = ", pageCode);
            if (mColumnTop.equals(pageCode)) {
                mPageType = COLUMN_TOP;
            } else if (Arrays.asList(mCategoryTop).contains(pageCode)) {
                mPageType = COLUMN_CATEGORY_TOP;
            } else {
                mPageType = COLUMN_ARTICLE;
            }

            // Makes the system call onCreateOptionsMenu again, so the menu follows the new page
            // type.
            invalidateOptionsMenu();

        } catch (MalformedURLException e) {

        }


    }

    /**
     * ページを閉じる
     * @param view view
     */
    public void closePage(View view) {
        // Public with a View parameter, the signature a layout onClick attribute expects.
        finish();
    }

    /**
     * ページを共有する
     */
    public void sharePage() {
        DebugLogger.d("start");
        DebugLogger.i("mPageType = ",mPageType);
        // Sharing is offered only on article pages; on any other page type the share button does
        // nothing.
        if (!COLUMN_ARTICLE.equals(mPageType)) {
            return;
        }

        // String配列
        final String[] item = {
                "Twitterでシェア",
                "Facebookでシェア",
                "外部ブラウザで開く",
                "URLをコピー"
        };
        // Each list index calls the page's JavaScript share function with a channel name. The
        // native actions that come back through the URL handlers then open the app, browser or
        // clipboard.
        new AlertDialog.Builder(this)
                .setTitle("シェアする方法を選択")
                .setItems(item, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case 0:
                                // "Twitterでシェア"が選択された時
                                mWebView.loadUrl("javascript:share('twitter');");
                                break;
                            case 1:
                                // "Facebookでシェア"が選択された時
                                mWebView.loadUrl("javascript:share('facebook');");
                                break;
                            case 2:
                                // "外部ブラウザで開く"が選択された時
                                mWebView.loadUrl("javascript:share('browser');");
                                break;
                            case 3:
                                // "URLをコピー"が選択された時
                                mWebView.loadUrl("javascript:share('clipboard');");
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show();
    }

    public void backPage(){
        // Toolbar up-button counterpart of the back key: it closes the screen on the top page,
        // otherwise it goes back in WebView history or closes when there is none.
        if (COLUMN_TOP.equals(mPageType)) {
            finish();
            return;
        }
        if (mWebView == null) {
            finish();
        }
        //戻るボタンを押したときでWebViewに戻るページがある場合
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * FaceBookアプリで開く
     * @param url url
     */
    private void startFaceBook(String url) {
        //FaceBookアプリがインストールされている場合
        if (AndroidUtility.isAppInstalled(this, "com.facebook.katana")) {
            // If the URL has no "u" query parameter, an empty string is passed to the share
            // helper.
            String shareUrl = "";
            Map<String,String> parameterMap = StringUtility.getGetParameterToMap(url);
            if (parameterMap.containsKey("u")) {
                shareUrl = parameterMap.get("u");
            }
            // The result of the share helper is ignored here, so a failure does not fall back to
            // the browser.
            AndroidUtility.startShareLinkFaceBook(this, shareUrl);
        } else {
            // Without the Facebook app installed, the original Facebook URL is opened through an
            // implicit intent.
            AndroidUtility.startImplicitIntent(this, url);
        }
    }

    /**
     * intent schemeのURLの処理
     * @param url url
     */
    private void onLoadIntentSchemeUrl(String url) {
        Intent intent = null;
        try {
            // A parse failure leaves intent null, and the method then returns without doing
            // anything.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
        }
        if (intent == null) {
            return;
        }
        // Adding BROWSABLE and clearing the component and selector means the intent can only match
        // activities that accept browsable links, and never a specific class named in the URL.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        DebugLogger.d("intent = ", intent);
        PackageManager packageManager = getPackageManager();
        // The intent is started only when some activity resolves it; otherwise the link is
        // silently ignored.
        if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            startActivity(intent);
        }
    }
}
