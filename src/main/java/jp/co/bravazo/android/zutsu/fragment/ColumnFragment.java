/*
 * Shows a web column section in a WebView and decides where each navigation goes. Pages on the two
 * column hosts load in place. Share commands, social hosts, intent: links and other outside URLs
 * are passed to other apps or to the clipboard. onCreateView sets up the WebView client, chooses
 * the start URL from the arguments and the premium flag, and updates the toolbar. Each page start
 * re-reads the URL's last path segment to set a page type, and that type decides whether the
 * toolbar allows sharing and whether sharePage does anything. A loading dialog and a 40-second
 * alert timer start with each page and are cleared when the page finishes or the view is
 * destroyed.
 */
package jp.co.bravazo.android.zutsu.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import jp.co.bravazo.android.zutsu.MainActivity;
import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility;
import jp.co.bravazo.android.zutsu.graph.utility.StringUtility;
import jp.co.bravazo.android.zutsu.store.StoreKt;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.DialogItem;

/**
 * Needs a MainActivity host for toolbar updates and share dialogs; the activity reference is taken
 * in onCreateView, so most methods here rely on onCreateView having run first.
 */
public class ColumnFragment extends ExtensionFragment {

    // ===========================================================
    // Constants
    // ===========================================================

    /**
     * URLキー
     */
    public static final String ARGS_KEY_URL = "args_url";

    /**
     * The three page-type values stored in mPageType; only COLUMN_ARTICLE lets sharePage open its
     * chooser and makes parseUrl enable sharing in the toolbar.
     */
    private final String COLUMN_TOP = "column_top";

    private final String COLUMN_CATEGORY_TOP = "column_category_top";

    private final String COLUMN_ARTICLE = "column_article";

    /**
     * These are compared with URL.getHost() by exact equality in overrideUrlLoading, so a host
     * such as "mobile.twitter.com" matches none of them and goes to the generic external branch.
     */
    private static final String HOST_FACE_BOOK = "www.facebook.com";
    private static final String HOST_MOBILE_FACE_BOOK = "m.facebook.com";
    private static final String HOST_TWITTER = "twitter.com";
    private static final String HOST_HATEBU = "b.hatena.ne.jp";
    private static final String HOST_LINE = "line.me";
    private static final String HOST_ZUTOOL = "column.example";
    private static final String HOST_ZUTOOL_TEST = "stage.column.example";


    // ===========================================================
    // Fields
    // ===========================================================

    /**
     * ハンドラー
     */
    private Handler mHandler = new Handler();

    /**
     * Stays null until onCreateView assigns it; onKeyDownBack checks for null, while sharePage and
     * resetColumnTop expect the view to exist.
     */
    private WebView mWebView = null;

    /**
     * WebViewの読み込みURL
     */
    private String mLoadUrl = "https://column.example/app-column/all/";

    /**
     * 上位コンポーネント
     */
    private MainActivity mActivity;

    /**
     * Fragmentの参照
     */
    private ColumnFragment fragment = null;

    /**
     * Compared by parseUrl with the last path segment to detect the column top page.
     */
    private String mColumnTop = "all";

    /**
     * Last path segments that parseUrl treats as category top pages; any segment not listed here
     * or in mColumnTop counts as an article.
     */
    private String mCategoryTop[] = {"basic", "type", "prevention", "glossary"};

    /**
     * Starts as COLUMN_TOP, so sharePage returns at once until parseUrl has seen an article URL.
     */
    private String mPageType = COLUMN_TOP;

    // ===========================================================
    // Constructors
    // ===========================================================
    public ColumnFragment() {
    }


    // ===========================================================
    // Overriding Methods
    // ===========================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout_* attributes are not applied from a
        // container.
        View v = inflater.inflate(R.layout.fragment_column_webview, null);

        // If the host is not a MainActivity, mActivity stays null, and parseUrl and sharePage skip
        // their activity work.
        if (this.getActivity() instanceof MainActivity) {
            mActivity = (MainActivity) this.getActivity();
        }

        // Passed to DialogFragment.newInstance in alertLoadingTimer as that dialog's owner.
        fragment = this;

        mWebView = v.findViewById(R.id.wv_column_main);
        // Both shouldOverrideUrlLoading overloads apply the same routing; the String form is the
        // one called on older Android versions and the request form on newer ones.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.startsWith("native")) {
                    String[] cmd = url.replace("native://", "").split("\\?");
                    // A native URL with no "?" is consumed with no action, so the WebView never
                    // tries to load it.
                    if (cmd.length < 2) {
                        return true;
                    }
                    String shareUrl = cmd[1].replace("url=", "");
                    DebugLogger.d("shareUrl[" + shareUrl + "]");
                    switch (cmd[0]) {
                        case "open_twitter":
                            DebugLogger.d("[twitter]");
                            // This overload passes the link as Twitter's text parameter; the
                            // request overload below uses url instead.
                            AndroidUtility.startImplicitIntent(mActivity, "https://twitter.com/share?text=" + shareUrl);
                            break;
                        case "open_facebook":
                            DebugLogger.d("[facebook]");
                            // Falls back to the web sharer page when startShareLinkFaceBook
                            // reports failure.
                            if (!AndroidUtility.startShareLinkFaceBook(mActivity, shareUrl)) {
                                AndroidUtility.startImplicitIntent(mActivity, "https://www.facebook.com/sharer/sharer.php?u=" + shareUrl);
                            }
                            break;
                        case "open_clipboard":
                            DebugLogger.d("[クリップボード]");
                            AndroidUtility.clipbordCopy(mActivity, shareUrl);
                            Toast.makeText(mActivity, "クリップボードにコピーしました。", Toast.LENGTH_LONG).show();
                            break;
                        case "open_browser":
                            DebugLogger.d("[外部ブラウザ]");
                            AndroidUtility.startImplicitIntent(mActivity, shareUrl);
                            break;
                        // Unknown commands still return true so the native URL is not loaded as a
                        // page.
                        default:
                            return true;
                    }
                    return true;
                }else if ("intent".equals(Uri.parse(url).getScheme())) {
                    onLoadIntentSchemeUrl(url);
                    return true;
                }
                // Any other URL is routed by host in overrideUrlLoading.
                return overrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {
                String urlString = request.getUrl().toString();
                if(urlString.startsWith("native")) {
                    String[] cmd = urlString.replace("native://", "").split("\\?");
                    if (cmd.length < 2) {
                        return true;
                    }
                    String shareUrl = cmd[1].replace("url=", "");
                    DebugLogger.d("shareUrl[" + shareUrl + "]");
                    switch (cmd[0]) {
                        case "open_twitter":
                            AndroidUtility.startImplicitIntent(mActivity, "https://twitter.com/share?url=" + shareUrl);
                            break;
                        case "open_facebook":
                            if (!AndroidUtility.startShareLinkFaceBook(mActivity, shareUrl)) {
                                AndroidUtility.startImplicitIntent(mActivity, "https://www.facebook.com/sharer/sharer.php?u=" + shareUrl);
                            }
                            break;
                        case "open_clipboard":
                            AndroidUtility.clipbordCopy(mActivity, shareUrl);
                            Toast.makeText(mActivity, "クリップボードにコピーしました。", Toast.LENGTH_LONG).show();
                            break;
                        case "open_browser":
                            AndroidUtility.startImplicitIntent(mActivity, shareUrl);
                            break;
                        default:
                            return true;
                    }
                    return true;
                }else if ("intent".equals(request.getUrl().getScheme())) {
                    onLoadIntentSchemeUrl(request.getUrl().toString());
                    return true;
                }

                return overrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Page type and the toolbar share state are updated as soon as navigation starts,
                // before content arrives.
                parseUrl(url);
                // ローディン中ダイアログ
                showLoadingDialog(null);
                // 40秒タイマ
                long delay = 40000;
                // Each page start posts another timer; because cancelLoadingTimer clears every
                // callback on mHandler, one onPageFinished also removes timers left by earlier
                // starts in a redirect chain.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertLoadingTimer();
                    }
                }, delay);
            }

            // Closing the dialog and cancelling the timer here stop the 40-second alert from
            // appearing after a successful load.
            @Override
            public void onPageFinished(WebView view, String url) {
                // ローディンダイアログ閉じる
                closeLoadingDialog();
                // タイマーキャンセル
                cancelLoadingTimer();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The three error callbacks keep the default handling from super and only add
                // debug logging.
                super.onReceivedError(view, request, error);
                DebugLogger.d("view = ", view);
                DebugLogger.d("request = ", request);
                DebugLogger.d("error = ", error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                DebugLogger.d("view = ", view);
                DebugLogger.d("request = ", request);
                DebugLogger.d("errorResponse = ", errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                DebugLogger.d("view = ", view);
                DebugLogger.d("handler = ", handler);
                DebugLogger.d("error = ", error);
            }
        });
        // WebViewで実行するJSを有効にする
        mWebView.getSettings().setJavaScriptEnabled(true);
        // WebViewでSessionStorageを有効にする
        mWebView.getSettings().setDomStorageEnabled(true);

        // Read once per load, so a change in premium status shows only on the next load or after
        // resetColumnTop.
        String isPremium = MainApplication.isPremiumUser() ? "1" : "0";

        if (null != getArguments()) {

            String url = getArguments().getString(ARGS_KEY_URL, "");
            if (!StringUtility.isNullOrEmpty(url)) {
                mLoadUrl = url + "/";
            }
        }

        // The isSugotoku case loads a fixed URL from resources, with no premium flag and no
        // argument URL.
        if (StoreKt.isSugotoku()) {
            mWebView.loadUrl(getString(R.string.column_url));
        } else {
            mWebView.loadUrl(mLoadUrl + isPremium);
        }

        // メインのツールバー更新
        getListener().updateToolbar(8, "コラム", "");

        // メニュー更新
        getActivity().invalidateOptionsMenu();
        return v;
    }

    /**
     * Returns true when it used the WebView history for the back press, and false when the caller
     * should handle back itself, including when no view exists yet.
     */
    public boolean onKeyDownBack() {

        if(mWebView == null) {
            return false;
        }

        if(mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int which, int mode) {
    }

    @Override
    public void onDestroyView() {
        // Cancelling before the view goes away keeps the pending timer from showing the alert
        // dialog afterwards.
        cancelLoadingTimer();
        super.onDestroyView();
    }

    /**
     * URL.getFile() includes any query string, and split drops trailing empty strings. For
     * example, "/app-column/basic/" splits to ["", "app-column", "basic"], so pgCode is "basic"
     * and the page counts as a category top.
     */
    private void parseUrl(String url) {

        try {
            URL u = new URL(url);
            String file = u.getFile();
            String strs[] = file.split("/");
            String pgCode = strs[strs.length-1];

            DebugLogger.d("pageCode = ", pgCode);

            boolean enableShare = true;

            if(mColumnTop.equals(pgCode)) {
                // コラムトップ
                enableShare = false;
                mPageType = COLUMN_TOP;
            }else if(Arrays.asList(mCategoryTop).contains(pgCode)) {
                // カテゴリトップ
                enableShare = false;
                mPageType = COLUMN_CATEGORY_TOP;
            }else {
                // コラム記事
                enableShare = true;
                mPageType = COLUMN_ARTICLE;
            }

            if(mActivity != null) {
                mActivity.updateColumnToolbar(enableShare);
            }

        } catch (MalformedURLException e) {
            DebugLogger.ex(e, "URLのパースでエラー");
        }
    }

    /**
     * Returns false only for the column hosts or a malformed URL, and in those cases the WebView
     * loads the page itself. True means the URL was given to another app.
     */
    private boolean overrideUrlLoading(WebView view, String urlString) {
        try {
            URL url = new URL(urlString);
            String host = url.getHost();
            if (HOST_FACE_BOOK.equals(host)
                    || HOST_MOBILE_FACE_BOOK.equals(host)) {
                // facebookのURLの場合、facebookが使えるようなら、クエリからのみURLを取得するようにする
                // そうじゃないならURLを変更せずにそのままでいく
                startFaceBook(urlString);
                DebugLogger.d("urlString[" + urlString + "]");
                return true;
            } else if (HOST_TWITTER.equals(host)) {
                AndroidUtility.startImplicitIntent(mActivity, urlString);
                DebugLogger.d("urlString[" + urlString + "]");
                return true;
            } else if (HOST_HATEBU.equals(host)) {
                AndroidUtility.startImplicitIntent(mActivity, urlString);
                DebugLogger.d("urlString[" + urlString + "]");
                return true;
            } else if (HOST_LINE.equals(host)) {
                AndroidUtility.startImplicitIntent(mActivity, urlString);
                DebugLogger.d("urlString[" + urlString + "]");
                return true;
            } else if (HOST_ZUTOOL.equals(host)
                    || HOST_ZUTOOL_TEST.equals(host)) {
                 // Column pages stay inside the WebView.
                 return false;
            } else {
                AndroidUtility.startImplicitIntent(mActivity, urlString);
                return true;
            }
        } catch (MalformedURLException e) {
            DebugLogger.ex(e);
        }
        return false;
    }

    /**
     * If the Facebook app package is installed, only the "u" query parameter is given to its share
     * call, and an empty string is used when "u" is absent. Otherwise the whole URL goes to an
     * external handler.
     */
    private void startFaceBook(String url) {
        if(AndroidUtility.isAppInstalled(mActivity, "com.facebook.katana")){
            Map<String, String> pairs = StringUtility.getGetParameterToMap(url);
            String shareUrl = "";
            if(pairs.containsKey("u")) shareUrl = pairs.get("u");
            AndroidUtility.startShareLinkFaceBook(mActivity, shareUrl);
        }else{
            AndroidUtility.startImplicitIntent(mActivity, url);
        }
    }


    /**
     * A URI that cannot be parsed leaves intent null, so the method logs and returns without
     * action.
     */
    private void onLoadIntentSchemeUrl(String pstrUrl) {

        Intent intent = null;
        try {
            intent = Intent.parseUri(pstrUrl, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            DebugLogger.ex(e);
        }

        if (null == intent) {
            return;
        }

        // Adding the browsable category and clearing the component and selector means the Intent
        // resolves only by implicit matching against browsable activities, not a target named in
        // the link.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);

        DebugLogger.d("intent = ", intent);

        // 起動出来るアプリがあれば起動する
        Context context = MainApplication.getAppContext();
        PackageManager packageManager = context.getPackageManager();
        // Starting only when resolveActivity finds a match avoids ActivityNotFoundException when
        // no installed app can handle the link.
        if (null != packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            startActivity(intent);
        }
    }

    private void cancelLoadingTimer() {
        // Passing null removes every runnable and message posted to mHandler; only loading timers
        // are posted to it here.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds a one-button dialog with only "はい" set and shows it through the child fragment
     * manager, so it is tied to this fragment's lifecycle.
     */
    private void alertLoadingTimer() {
        DialogItem dialogItem = new DialogItem();
        dialogItem.setMode(-91);
        dialogItem.setPositiveText("はい");
        dialogItem.setNegativeText(DialogItem.NO_TEXT);
        dialogItem.setNeutralText(DialogItem.NO_TEXT);
        dialogItem.setCustomLayoutId(-1);
        dialogItem.setAllowStateLoss(true);

        DialogFragment dialogFragment = DialogFragment.newInstance(dialogItem, fragment);
        dialogFragment.show(this.getChildFragmentManager(), null);
    }

    /**
     * Called from outside this fragment, for example from the toolbar. It does nothing unless the
     * current page is an article and the activity is still running.
     */
    public void sharePage() {

        DebugLogger.d("start");
        DebugLogger.i("mPageType = ", mPageType);

        if(!COLUMN_ARTICLE.equals(mPageType)) {
            return;
        }

        if(mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // 表示するアイテム
        String[] items = new String[] {
                "Twitterでシェア",
                "Facebookでシェア",
                "外部ブラウザで開く",
                "URLをコピー"
        };
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String code = null;
                // List positions match the items array order; any other index ends without calling
                // the page.
                switch (which) {
                    case 0:
                        // Twitter
                        code = "twitter";
                        break;
                    case 1:
                        // Facebook
                        code = "facebook";
                        break;
                    case 2:
                        // 外部ブラウザで開く
                        code = "browser";
                        break;
                    case 3:
                        // URLをコピー
                        code = "clipboard";
                        break;
                    default:
                        return;
                }
                // The chosen code is passed to the page's JavaScript share function, and code is
                // always one of the four fixed words from the switch above.
                mWebView.loadUrl("javascript:share('" + code + "');");
            }
        };

        new AlertDialog.Builder(mActivity)
                .setTitle("シェアする方法を選択")
                .setItems(items, listener)
                .show();


    }

    /**
     * Repeats the start-URL choice from onCreateView with a fresh premium flag; mWebView must
     * already exist, so this should only be called after onCreateView.
     */
    public void resetColumnTop() {

        // 遷移
        String isPremium = MainApplication.isPremiumUser() ? "1" : "0";
        if (null != getArguments()) {

            String url = getArguments().getString(ARGS_KEY_URL, "");
            if (!StringUtility.isNullOrEmpty(url)) {
                mLoadUrl = url + "/";
            }
        }
        if (StoreKt.isSugotoku()) {
            mWebView.loadUrl(getString(R.string.column_url));
        } else {
            mWebView.loadUrl(mLoadUrl + isPremium);
        }
    }
}
