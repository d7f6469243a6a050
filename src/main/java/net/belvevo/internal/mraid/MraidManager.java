package net.belvevo.internal.mraid;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

import net.belvevo.internal.util.SystemInfoUtil;
import net.belvevo.util.BelvevoLog;

public class MraidManager {
    private static final BelvevoLog BELVEVO_LOG = new BelvevoLog(MraidManager.class);
    /**
     * Optional; stays null until setCallback is called, and is checked before each use.
     */
    private Callback mCallback;

    public boolean isMraidCommand(String url) {
        return url.startsWith("mraid://open");
    }

    public void executeMraidCommand(WebView webView, String url) {
        Uri uri = Uri.parse(url);

        // getHost() returns null for a URL with no host part, and switching on a null String
        // throws NullPointerException.
        String command = uri.getHost();

        switch (command) {
            case "open":
                mraidOpen(webView, uri.getQueryParameter("openUrl"));
                break;
            default:
                bridgeCallback(webView, command, false, "Unsupported MRAID Command Called. Commmand:" + command);
                BELVEVO_LOG.d("Unsupported MRAID Command Called. Commmand:" + command);
        }
    }

    private void mraidOpen(WebView webView, String url) {
        // Reached when the openUrl query parameter is absent.
        if (url == null) {
            bridgeCallback(webView, "open", false, "Invalid Parameter. url is necessary for MRAID Open.");
            BELVEVO_LOG.d("Invalid Parameter. url is necessary for MRAID Open.");
            return;
        }

        try {
            // The query parameter arrives already decoded with '+' turned into a space, so any '+'
            // left over came from %2B and is then written as %20. For example, "a%2Bb" becomes "a%20b".
            String decodedUrl = url.replace("+", "%20");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(decodedUrl));
            // Lets startActivity work when the WebView's context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only if some activity can handle the intent are the page and the callback told of
            // success and the activity started; otherwise only a failure is reported.
            if (SystemInfoUtil.isIntentAvailable(webView.getContext(), intent)) {
                bridgeCallback(webView, "open", true, null);
                if (mCallback != null) {
                    mCallback.onCompleteCommand("open");
                }
                BELVEVO_LOG.d("MRAID Open. url:" + decodedUrl);
                webView.getContext().startActivity(intent);
            } else {
                bridgeCallback(webView, "open", false, "This intent is not available. URL=" + url);
                BELVEVO_LOG.d("This intent is not available. URL=" + url);
            }
        } catch (IllegalArgumentException e) {
            bridgeCallback(webView, "open", false, e.getMessage() + " URL=" + url);
            BELVEVO_LOG.d(e.getMessage() + " URL=" + url);
        }
    }

    private void bridgeCallback(WebView webView, String command, Boolean result, String message) {
        // Runs only if the page defines window.mraidbridge. A null message still arrives as a
        // string: ("open", true, null) becomes nativeCallback("open", true, "null").
        webView.loadUrl("javascript:if(window.mraidbridge){window.mraidbridge.nativeCallback(" + toJsString(command) + ", "
                + result.toString() + ", " + toJsString(message) + ");}");
    }

    private static String toJsString(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        /**
         * 何かしらのコマンドを実行した際に呼び出される処理
         */
        void onCompleteCommand(String command);
    }
}
