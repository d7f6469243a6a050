/*
 * Reports the URLs an end card's script opens as new windows, without showing those windows. When
 * page script opens a window, the chrome client creates an invisible child WebView, hands it to
 * the requesting page, and watches its navigations. The first non-empty URL goes to the listener
 * and sets the redirecting flag. A delayed task then removes the child and clears the flag. The
 * listener must be set before any such navigation happens.
 */
package net.nend.android.internal.ui.views.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.BlockingQueue;

import net.nend.android.common.ApiUrls;
import net.nend.android.common.JsBridge;

public class EndCardView extends SdkWebView {

    private EndCardClientListener endCardListener;
    private WebView webView;
    /**
     * Set from the first reported URL until the removal task runs, so later navigations in that
     * window are ignored during the delay.
     */
    private boolean redirecting = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            openNewWindow(resultMsg);
            // Returning true claims the window; openNewWindow has already sent the transport
            // message with the child attached.
            return true;
        }
    };

    private Runnable removeWebViewTask = new Runnable() {
        @Override
        public void run() {
            removeView(webView);
            redirecting = false;
        }
    };

    public EndCardView(Context context, BlockingQueue<ApiUrls> apiUrls) {
        super(context, apiUrls, ApiUrls.Type.END_CARD);
        setWebChromeClient(chromeClient);
    }

    private void handleEndCardUrl(String url) {
        if (!redirecting && !TextUtils.isEmpty(url)) {
            redirecting = true;
            endCardListener.onUrlSelected(url);
            // Removal and re-enabling of URL handling happen together, 1000 ms after the report.
            handler.postDelayed(removeWebViewTask, 1000);
        }
    }

    @Override
    protected void setJavascriptInterface(BlockingQueue<ApiUrls> apiUrls) {
        addJavascriptInterface(new JsBridge(apiUrls, viewName), "nendSDK");
        // Multiple-window support plus automatic window opening is what routes window.open calls
        // to onCreateWindow.
        getSettings().setSupportMultipleWindows(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * WebView(WebViewTransport)で開く
     */
    @SuppressWarnings("PMD")
    private void openNewWindow(Message resultMsg) {
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Alpha 0 keeps the child invisible while it still loads and navigates inside this view.
        webView.setAlpha(0);
        addView(webView);

        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(webView);
        // The transport must hold the child before the message is sent, so that the new window's
        // content loads into it.
        resultMsg.sendToTarget();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Passes the request target URL.
                // Returning false lets the load continue.
                handleEndCardUrl(url);
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                handleEndCardUrl(request.getUrl().toString());
                return false;
            }
        });
    }

    public void setEndCardClientListener(EndCardClientListener listener) {
        this.endCardListener = listener;
    }


    public interface EndCardClientListener {
        void onUrlSelected(String url);
    }

}
