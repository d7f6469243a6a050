package net.nend.android.internal.ui.views.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import java.util.Locale;
import java.util.concurrent.BlockingQueue;

import net.nend.android.NendAdMraidProvider;
import net.nend.android.common.ApiUrls;
import net.nend.android.common.HttpResponse;
import net.nend.android.common.Promise;
import net.nend.android.logging.Log2;

/**
 * The View that display MraidAd.
 */
public class MraidView extends SdkWebView {

    /**
     * Names are lowercased and sent to the script by setState.
     */
    public enum ViewState {
        HIDDEN,
        LOADING,
        DEFAULT,
        EXPANDED,
        RESIZED,
    }

    public enum PlacementType {
        INTERSTITIAL
    }

    /**
     * Holds a rectangle converted from px to dp. Comparing with null is never equal, so the first
     * report always goes out.
     */
    private static final class Position {
        int width;
        int height;
        int left;
        int top;

        Position(Context context, float left, float top, float width, float height) {
            // Floats are truncated to int before conversion, so sub-pixel moves do not count as
            // changes.
            this.left = Promise.pxToDp((int) left, context);
            this.top = Promise.pxToDp((int) top, context);
            this.width = Promise.pxToDp((int) width, context);
            this.height = Promise.pxToDp((int) height, context);
        }

        boolean equalsPosition(Position o) {
            return (o != null)
                    && (left == o.left)
                    && (top == o.top)
                    && (width == o.width)
                    && (height == o.height);
        }
    }

    private ViewState state;
    private ResultReceiver resultReceiver;
    private Position currentPosition;
    private Position defaultPosition;

    private WebChromeClient consoleClient = new WebChromeClient() {

        // Display simple MRAID log
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Bundle bundle = new Bundle();
            bundle.putString("console_message_level", consoleMessage.messageLevel().toString());
            bundle.putString(NendAdMraidProvider.ResultCode.LOGGING.toString(), consoleMessage.message());
            // The result code is the enum ordinal, so reordering ResultCode changes what the
            // receiver gets.
            resultReceiver.send(NendAdMraidProvider.ResultCode.LOGGING.ordinal(), bundle);
            Log2.debug(consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }
    };

    /**
     * Add JavascriptInterface for MRAID.
     *
     * @param context Context to make VideoView
     * @param apiUrls Saved Urls while loading VAST.
     * @param receiver ResultReceiver that receives console logs
     */
    public MraidView(Context context, BlockingQueue<ApiUrls> apiUrls, ResultReceiver receiver) {
        super(context, apiUrls, ApiUrls.Type.MRAID);
        // Starts as LOADING, which suppresses every layout and position report until the state
        // changes.
        this.state = ViewState.LOADING;
        this.resultReceiver = receiver;
        setWebChromeClient(consoleClient);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Enable to auto play video.
     */
    @Override
    public void enableAutoplay() {
        super.enableAutoplay();
        // Must be false for MRAID
        getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * Invokes MRAID javascript.
     *
     * @param script The script to invoke
     */
    public void invokeMraidScript(String script) {
        // Scripts invoked before the page has loaded are dropped, not queued.
        if (isPageLoaded()) {
            Log2.debug("Invoke: " + script);
            executeJavascript("nendsdkmraid." + script);
        }
    }

    /**
     * Check whether View is shown or not.
     *
     * @return  View is "shown" or not shown.
     */
    public boolean isVisible() {
        return (getVisibility() == View.VISIBLE);
    }

    /**
     * Set current position if size or position is changed.
     */
    void reportPosition() {
        Position position = new Position(getContext(), getX(), getY(), getWidth(), getHeight());
        // Only changes are reported, and never while LOADING. The stored position is updated
        // first, so each change is sent once.
        if (!position.equalsPosition(currentPosition) && state != ViewState.LOADING) {
            currentPosition = position;
            invokeMraidScript("notifyCurrentPosition(" + currentPosition.left + "," + currentPosition.top + "," +
                    currentPosition.width + "," + currentPosition.height + ")");
            invokeMraidScript("notifySizeChangeEvent(" + currentPosition.width + "," + currentPosition.height + ")");
        }
    }

    /**
     * Set default position if size or position is changed.
     */
    void reportDefaultPosition() {
        Position position = new Position(getContext(), getX(), getY(), getWidth(), getHeight());
        if (!position.equalsPosition(defaultPosition) && state != ViewState.LOADING) {
            defaultPosition = position;
            invokeMraidScript("notifyDefaultPosition(" + defaultPosition.left + "," + defaultPosition.top + "," +
                    defaultPosition.width + "," + defaultPosition.height + ")");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs on every draw. Position reports are deduplicated, but max and screen sizes are
        // re-sent each time.
        notifyLayout(getContext());
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Always false, so the view never over-scrolls.
        return false;
    }

    @Override
    protected void setJavascriptInterface(BlockingQueue<ApiUrls> apiUrls) {
        addJavascriptInterface(new HttpResponse(apiUrls, ApiUrls.Type.MRAID.toString()), "nendSDK");
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any visibility change resets the state to DEFAULT or HIDDEN, replacing EXPANDED or
        // RESIZED. INVISIBLE and GONE both give HIDDEN.
        setState(isVisible() ? ViewState.DEFAULT : ViewState.HIDDEN);
    }

    /**
     * Notify error events.
     *
     * @param message Message of error events.
     * @param action Executed action in error events.
     */
    public void notifyError(String message, String action) {
        invokeMraidScript("notifyErrorEvent('" + message + "', '" + action + "')");
    }

    /**
     * Set nendAd state.
     *
     * @param state Define state as follows:
     *   HIDDEN, LOADING, DEFAULT, EXPANDED, RESIZED
     */
    void setState(ViewState state) {
        this.state = state;
        // Locale.ROOT keeps "EXPANDED" as "expanded" on every device locale.
        invokeMraidScript("notifyState('" + state.toString().toLowerCase(Locale.ROOT) + "')");
    }

    /**
     * By setting the value of object "supports", the value of:
     * tel: Phone link/ sms: SMS link/ storePicture/ inlineVideo is defined.
     *
     * @param sms Define smsScheme is supported or not supported.
     * @param tel Define telScheme is supported or not supported.
     * @param inlineVideo Define inlineVideo is supported or not supported.
     */
    public void notifySupports2(boolean sms, boolean tel, boolean inlineVideo) {
        // The script takes five flags. The third and fourth are always false, and sms comes before
        // tel.
        invokeMraidScript("notifySupports(" + sms + ", " + tel+ ", " + false + ", " + false + ", "
                + inlineVideo + ")");
    }

    @Override
    public void onLoadUrl(String url) {
        // Set before loading, so layout reports stay off for the new page.
        setState(ViewState.LOADING);
        super.onLoadUrl(url);
    }

    /**
     * Set PlacementType
     *
     * @param placementType Define PlacementType
     */
    public void notifyPlacementType2(PlacementType placementType) {
        invokeMraidScript("notifyPlacementType('" + placementType.toString().toLowerCase(Locale.ROOT)
                + "')");
    }

    /**
     * Set current position, default position or size in non-expanded state.
     *
     * @param context Context of nendAd.
     */
    public void notifyLayout(Context context) {
        if (state == ViewState.LOADING) {
            return;
        }
        // Max and screen sizes need an Activity; with any other context only positions are
        // reported.
        if (context instanceof android.app.Activity) {
            Activity activity = (Activity) context;
            notifyMaxSize2(activity);
            notifyScreenSize2(activity);
        }
        // The default position is sent before the current one.
        reportDefaultPosition();
        reportPosition();
    }

    /**
     * Set screen size to JavaScript.
     *
     * @param activity The Activity of nendAd.
     */
    void notifyScreenSize2(Activity activity) {
        Point size = Promise.getScreenSize(activity);
        invokeMraidScript("notifyScreenSize(" + Promise.pxToDp(size.x, activity) + "," +
                Promise.pxToDp(size.y, activity) + ")");
    }

    /**
     * Set max size to JavaScript.
     *
     * @param activity The Activity of NendAd.
     */
    void notifyMaxSize2(Activity activity) {
        Point size = Promise.getMaxSize(activity);
        invokeMraidScript("notifyMaxSize(" + Promise.pxToDp(size.x, activity) + "," +
                Promise.pxToDp(size.y, activity) + ")");
    }

    public ViewState getState() {
        return state;
    }
}
