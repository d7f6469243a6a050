package net.nend.android.internal.ui.views.video;

import android.content.Context;

import java.util.concurrent.BlockingQueue;

import net.nend.android.common.ApiUrls;
import net.nend.android.common.HtmlJsBridge;

/**
 * Display the HTML shown while the video is playing.
 */
public class HtmlOnPlayingView extends SdkWebView {

    /**
     * Add JavascriptInterface for html.
     *
     * @param context Context to make VideoView
     * @param apiUrls Saved Urls while loading vast.
     */
    public HtmlOnPlayingView(Context context, BlockingQueue<ApiUrls> apiUrls) {
        super(context, apiUrls, ApiUrls.Type.HTML_ON_PLAYING);
    }

    @Override
    protected void setJavascriptInterface(BlockingQueue<ApiUrls> apiUrls) {
        // Page scripts reach this bridge as "nendSDK", the same name the other views use for their
        // own bridges.
        addJavascriptInterface(new HtmlJsBridge(apiUrls, viewName), "nendSDK");
    }
}
