package jp.co.bravazo.android.zutsu.fragment;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.fragment.ExtensionFragment;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility;
import jp.co.bravazo.android.zutsu.util.StringUtility;
import jp.co.bravazo.android.zutsu.util.Utility;

/**
 * Noteタブ画面
 */
public class NoteFragment extends ExtensionFragment {
    @SuppressWarnings("unused")
    private final static String TAG = "NoteFragment";

    private FragmentActivity mParentActivity;
    private View mParentView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept from onCreate for later use by this fragment.
        mParentActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // container.
        mParentView = inflater.inflate(R.layout.fragment_note, null);

        WebView wvNoteList = mParentView.findViewById(R.id.wv_note_list);
        wvNoteList.getSettings().setJavaScriptEnabled(true);
        wvNoteList.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                closeLoadingDialog();
            }

            // Both overrides delegate to checkParseUri, covering both the String callback and the
            // WebResourceRequest callback that newer API levels use.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                return checkParseUri(uri);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                Uri uri = request.getUrl();
                return checkParseUri(uri);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

        });
        try {
            // An EncryptedPreferenceException from building the address is logged, and the view is
            // still returned without a loaded page.
            wvNoteList.loadUrl(Utility.getCustomWebViewUrl(3));
        } catch (EncryptedPreferenceUtility.EncryptedPreferenceException e) {
            DebugLogger.ex(e, "Error");
        }
        return mParentView;
    }

    /**
     * WebViewで解析したUriを解析する。
     * nativeだった場合画面遷移。そうでない場合、Webを表示させる。
     *
     * @param uri 解析するUri
     * @return trueならAndroidネイティブで処理済み。falseならWebViewで表示
     */
    private boolean checkParseUri(Uri uri) {
        if ("native".equals(uri.getScheme()) &&
                "openGraph".equals(uri.getHost())) {
            String graphAtStr = uri.getQueryParameter(
                    "at");
            if (!StringUtility.isNullOrEmpty(graphAtStr)) {
                try {
                    long at = Long.parseLong(graphAtStr);
                    trackEvent("note_tap",
                            "tap", "", 1);
                    getListener().showGraphTab(at);
                } catch (Throwable e) {
                    //例外発生時握りつぶす
                }
                return true;
            }
        }
        // Other schemes or hosts, and openGraph links with a missing or empty at, return false, so
        // the WebView loads them itself.
        return false;
    }
}
