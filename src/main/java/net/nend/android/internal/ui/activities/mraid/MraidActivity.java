/*
 * Shows a full-screen MRAID interstitial from a local content file and reports its progress
 * (shown, info click, ad click, reward, close, failure) to the caller through an action result
 * receiver. Launch parameters come from the intent on first creation and from the saved-state
 * bundle after recreation, and onSaveInstanceState writes the same keys back. The web view pushes
 * MRAID calls into a blocking queue; one background thread drains it and replays each call on the
 * UI thread, where handlers open links, close, set orientation, toggle the close button or start
 * the video player. The viewable flag, set at once for skippable ads or later by the close-button
 * controller, gates back navigation, custom-close requests and the close button's visibility.
 */
package net.nend.android.internal.ui.activities.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import net.nend.android.R;
import net.nend.android.ad.AdBase;
import net.nend.android.ad.RewardAd;
import net.nend.android.ad.VideoAd;
import net.nend.android.device.Capabilities;
import net.nend.android.execution.Execution;
import net.nend.android.execution.Execution.ExecutionType;
import net.nend.android.info.AdInfo;
import net.nend.android.internal.ui.activities.video.BaseVideoActivity;
import net.nend.android.internal.ui.views.video.MraidView;
import net.nend.android.internal.ui.views.video.SdkWebView;
import net.nend.android.mraid.ApiUrls;
import net.nend.android.mraid.CloseButtonController;
import net.nend.android.mraid.HttpResponse;
import net.nend.android.mraid.JsCallbackException;
import net.nend.android.report.ErrorReporter;
import net.nend.android.util.Browser;
import net.nend.android.util.Identifiers;
import net.nend.android.util.Log2;
import net.nend.android.util.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen MRAID activity that shows an ad as an interstitial.
 *
 * @param <MraidAd> type of the ad shown
 */
public class MraidActivity<MraidAd extends AdBase> extends Activity implements ErrorReporter.DestinationProvider {

    /**
     * Keys shared by the launch intent and the saved-state bundle; onCreate and
     * onSaveInstanceState use all seven, next to literal keys for the ad, the custom-close flag
     * and the orientation settings.
     */
    public static final String PUT_EXTRA_EXECUTION_TYPE = "execution_type";
    public static final String PUT_EXTRA_CONTENT_ROOT_DIR = "content_root_dir";
    public static final String PUT_EXTRA_CONTENT_ABSOLUTE_PATH = "content_absolute_path";
    public static final String PUT_EXTRA_CONTENT_URL_PARAMETER = "content_url_parameter";
    /**
     * The bridging receiver is handed to the MraidView, while the action receiver gets every
     * result code this activity reports.
     */
    public static final String PUT_EXTRA_BRIDGING_RESULT_RECEIVER = "mraid_bridging_receiver";
    public static final String PUT_EXTRA_ACTION_RESULT_RECEIVER = "mraid_action_receiver";
    public static final String PUT_EXTRA_KEY_SPOT_ID = "spotId";
    /**
     * Only NORMAL delays the close button; any other type makes isSkippedAdType true.
     */
    private ExecutionType executionType;
    private String contentRootDir;
    private String contentAbsolutePath;
    private ResultReceiver bridgingReceiver;
    private ResultReceiver actionReceiver;
    /**
     * Taken from the ad's error URL; it is returned by getDestination for error reports and passed
     * to both the web view and the video player.
     */
    private String sdkErrorUrl;
    private int spotId;
    /**
     * Appended to contentAbsolutePath to build the URL the web view loads, in onCreate and again
     * in onStart.
     */
    String contentUrlParameter;
    private ExecutorService executor;
    /**
     * Unbounded queue shared by the MraidView, which adds MRAID calls, and jsCallbackRunnable,
     * which takes them in FIFO order.
     */
    private BlockingQueue<ApiUrls> jsCallbackQueue = new LinkedBlockingQueue<>();
    /**
     * Null when no ad extra was given; sendCloseResult also sets it to null to mark that CLOSE was
     * already sent.
     */
    @Nullable
    MraidAd ad;
    /**
     * Created in onCreate after the content check and set to null again in onDestroy.
     */
    MraidView webView;
    Button closeButton;

    /**
     * Runs on the single-thread executor and blocks on the queue. Each message is passed to the UI
     * thread, so all MRAID calls are handled on the main thread in the order they were queued. An
     * interrupt ends the loop once the activity is finishing or the executor has been shut down;
     * otherwise it goes back to waiting.
     */
    private final Runnable jsCallbackRunnable = new Runnable() {
        public void run() {
            while (true) {
                final ApiUrls message;
                try {
                    // Blocks the executor thread until the web view queues a call.
                    message = jsCallbackQueue.take();
                } catch (InterruptedException ignored) {
                    // shutdownNow in onDestroy interrupts this thread, so the loop ends there; any
                    // other interrupt goes back to waiting.
                    if (isFinishing() || executor.isShutdown()) {
                        return;
                    }
                    continue;
                }
                // Each message gets its own UI-thread post, so a slow handler never holds up the
                // thread that takes from the queue.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ApiUrls.Method method = message.getMethod();
                            Log2.d("JSCallback method:" + method);
                            // Methods without a case are logged and dropped.
                            switch (method) {
                                case MRAID_OPEN:
                                    handleOpen((String) message.getArgument());
                                    break;

                                case MRAID_CLOSE:
                                    close();
                                    break;

                                case MRAID_EXPAND:
                                    handleExpand((String) message.getArgument());
                                    break;

                                case MRAID_RESIZE:
                                    resize();
                                    break;

                                case MRAID_SET_ORIENTATION_PROPERTIES:
                                    setOrientationProperties((String) message.getArgument());
                                    break;

                                case MRAID_USE_CUSTOM_CLOSE:
                                    setUseCustomClose((String) message.getArgument());
                                    break;

                                case MRAID_PLAY_VIDEO:
                                    playVideo((String) message.getArgument());
                                    break;

                                default:
                                    break;
                            }
                        } catch (JsCallbackException e) {
                            // A handler that fails (bad JSON, unsupported resize) reports its
                            // error code and description back to the page's script instead of
                            // crashing the activity.
                            webView.notifyError(e.code, e.description);
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    /**
     * Called when the page in the MRAID view is ready.
     */
    private SdkWebView.Listener webViewListener = new SdkWebView.Listener() {
        // Pushes the viewable state, max size, INTERSTITIAL placement and tel/SMS support to the
        // page, and sends the ready event only after all of them are set.
        @Override
        public void onReady() {
            // Visibility goes in as a quoted string, e.g. notifyChangeViewable('true').
            webView.invokeMraidScript("notifyChangeViewable('" + webView.isVisible() + "')");
            webView.notifyMaxSize2(MraidActivity.this);
            webView.notifyPlacementType2(MraidView.PlacementType.INTERSTITIAL);
            webView.notifySupports2(
                    Capabilities.supportsTel(MraidActivity.this),
                    Capabilities.supportsSms(MraidActivity.this),
                    true
            );
            webView.invokeMraidScript("notifyReadyEvent()");
        }
    };
    /**
     * Set from the launch extras or mraid.useCustomClose; while true, updateCloseButton keeps the
     * button visible.
     */
    private boolean useCustomClose = false;
    /**
     * An orientation of "none" means no forced orientation; applyOrientation then falls back to
     * allowOrientationChange.
     */
    private boolean allowOrientationChange = true;
    private String forceOrientation = "none";
    private CloseButtonController closeButtonController = new CloseButtonController();
    /**
     * True once the user may close: set at once for skippable ads or by the controller's callback,
     * and cleared by reset in onStop.
     */
    boolean viewable = false;

    /**
     * Used when the ad is not a VideoAd, which includes a null ad after the close result was sent.
     */
    private int getDefaultCloseDelay() {
        return 30;
    }

    private int getCloseDelay() {
        // A VideoAd supplies its own delay; for example, closeDelay 5 is passed to the controller
        // as 5.
        if (ad instanceof VideoAd) {
            return ((VideoAd) ad).closeDelay;
        }
        return getDefaultCloseDelay();
    }

    private void setupCloseButton() {
        // Skippable ads are viewable at once and skip the controller, so the button keeps whatever
        // visibility the layout gives it.
        viewable = isSkippedAdType();
        if (viewable) {
            return;
        }
        closeButtonController.setListener(new CloseButtonController.Listener() {
            @Override
            public void onVisibilityChanged(@NonNull View closeButton, boolean visible) {
                // Any visibility callback makes the ad closable, but the button is shown only when
                // the controller reports it visible.
                viewable = true;
                if (visible) {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
        });
        closeButtonController.setup(getCloseDelay(), closeButton, true, false);
    }

    private void initViews() {
        // The web view is added to the layout after setContentView, so the action area is brought
        // to the front to keep the opt-out and close buttons drawn over the ad.
        findViewById(R.id.mraid_actions_area).bringToFront();
        final ImageView btopt = (ImageView) findViewById(R.id.video_ad_basic_action_optout);
        btopt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOptOut();
            }
        });
        closeButton = (Button) findViewById(R.id.video_ad_basic_action_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Runs last in onCreate, after executionType and ad are known, because both decide whether
        // the close delay applies.
        setupCloseButton();
    }

    // region static helper
    public static Bundle newBundle(String contentRootDir,
                                   String contentAbsolutePath,
                                   String contentUrlParameter,
                                   ResultReceiver bridgingReceiver) {
        // Packs four launch values; execution type, action receiver, ad, spot id and the
        // orientation flags are left out, so onCreate uses its defaults for any that are also
        // missing from the intent.
        Bundle args = new Bundle();
        args.putParcelable(PUT_EXTRA_BRIDGING_RESULT_RECEIVER, bridgingReceiver);
        args.putString(PUT_EXTRA_CONTENT_ROOT_DIR, contentRootDir);
        args.putString(PUT_EXTRA_CONTENT_ABSOLUTE_PATH, contentAbsolutePath);
        args.putString(PUT_EXTRA_CONTENT_URL_PARAMETER, contentUrlParameter);
        return args;
    }
    // endregion

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sends the page a new max size whenever the configuration changes, such as after a
        // rotation.
        webView.notifyMaxSize2(this);
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mraid);
        // Starts the queue consumer before the web view exists, so no queued MRAID call waits for
        // a reader.
        executor = Executors.newSingleThreadExecutor();
        executor.execute(jsCallbackRunnable);

        // onBackInvokedCallback requires API 33.
        // if no arguments, fetching arguments from Intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (savedInstanceState == null) {
                Intent intent = getIntent();
                // The stored int is an ordinal into EXECUTION_TYPES, with TRIAL's ordinal as the
                // default when the extra is absent.
                executionType = Execution.EXECUTION_TYPES.get(intent.getIntExtra(PUT_EXTRA_EXECUTION_TYPE, ExecutionType.TRIAL.ordinal()));
                contentRootDir = intent.getStringExtra(PUT_EXTRA_CONTENT_ROOT_DIR);
                contentAbsolutePath = intent.getStringExtra(PUT_EXTRA_CONTENT_ABSOLUTE_PATH);
                contentUrlParameter = intent.getStringExtra(PUT_EXTRA_CONTENT_URL_PARAMETER);
                // API 33 and later use the typed parcelable getters; the older branch below reads
                // the same keys with the untyped ones.
                bridgingReceiver = intent.getParcelableExtra(PUT_EXTRA_BRIDGING_RESULT_RECEIVER, ResultReceiver.class);
                actionReceiver = intent.getParcelableExtra(PUT_EXTRA_ACTION_RESULT_RECEIVER, ResultReceiver.class);
                // AdInfo
                ad = (MraidAd) intent.getParcelableExtra("nend2Ad", AdBase.class);
                useCustomClose = intent.getBooleanExtra("useCustomClose", false);
                allowOrientationChange = intent.getBooleanExtra("allowOrientationChange", true);
                String forceOrientation = intent.getStringExtra("forceOrientation");
                // An invalid value leaves the default "none" in place.
                if (HttpResponse.isValid(forceOrientation)) {
                    this.forceOrientation = forceOrientation;
                }
                spotId = intent.getIntExtra(PUT_EXTRA_KEY_SPOT_ID, 0);
            } else {
                executionType = Execution.EXECUTION_TYPES.get(savedInstanceState.getInt(PUT_EXTRA_EXECUTION_TYPE, ExecutionType.TRIAL.ordinal()));
                contentRootDir = savedInstanceState.getString(PUT_EXTRA_CONTENT_ROOT_DIR);
                contentAbsolutePath = savedInstanceState.getString(PUT_EXTRA_CONTENT_ABSOLUTE_PATH);
                contentUrlParameter = savedInstanceState.getString(PUT_EXTRA_CONTENT_URL_PARAMETER);
                bridgingReceiver = savedInstanceState.getParcelable(PUT_EXTRA_BRIDGING_RESULT_RECEIVER, ResultReceiver.class);
                actionReceiver = savedInstanceState.getParcelable(PUT_EXTRA_ACTION_RESULT_RECEIVER, ResultReceiver.class);
                // AdInfo
                ad = (MraidAd) savedInstanceState.getParcelable("nend2Ad", AdBase.class);
                useCustomClose = savedInstanceState.getBoolean("useCustomClose");
                allowOrientationChange = savedInstanceState.getBoolean("allowOrientationChange");
                forceOrientation = savedInstanceState.getString("forceOrientation");
                spotId = savedInstanceState.getInt(PUT_EXTRA_KEY_SPOT_ID);
            }
            // Back presses do nothing until the ad is viewable; the first accepted press
            // unregisters the callback and closes the ad.
            OnBackInvokedCallback onBackInvokedCallback = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    if (viewable) {
                        getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(this);
                        close();
                    }
                }
            };
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    onBackInvokedCallback
            );
        } else {
            // if no arguments, fetching arguments from Intent
            if (savedInstanceState == null) {
                Intent intent = getIntent();
                // Same restore as the API 33 branch with untyped getters; here back presses go to
                // onBackPressed instead of a callback.
                executionType = Execution.EXECUTION_TYPES.get(intent.getIntExtra(PUT_EXTRA_EXECUTION_TYPE, ExecutionType.TRIAL.ordinal()));
                contentRootDir = intent.getStringExtra(PUT_EXTRA_CONTENT_ROOT_DIR);
                contentAbsolutePath = intent.getStringExtra(PUT_EXTRA_CONTENT_ABSOLUTE_PATH);
                contentUrlParameter = intent.getStringExtra(PUT_EXTRA_CONTENT_URL_PARAMETER);
                bridgingReceiver = intent.getParcelableExtra(PUT_EXTRA_BRIDGING_RESULT_RECEIVER);
                actionReceiver = intent.getParcelableExtra(PUT_EXTRA_ACTION_RESULT_RECEIVER);
                // AdInfo
                ad = intent.getParcelableExtra("nend2Ad");
                useCustomClose = intent.getBooleanExtra("useCustomClose", false);
                allowOrientationChange = intent.getBooleanExtra("allowOrientationChange", true);
                String forceOrientation = intent.getStringExtra("forceOrientation");
                if (HttpResponse.isValid(forceOrientation)) {
                    this.forceOrientation = forceOrientation;
                }
                spotId = intent.getIntExtra(PUT_EXTRA_KEY_SPOT_ID, 0);
            } else {
                executionType = Execution.EXECUTION_TYPES.get(savedInstanceState.getInt(PUT_EXTRA_EXECUTION_TYPE, ExecutionType.TRIAL.ordinal()));
                contentRootDir = savedInstanceState.getString(PUT_EXTRA_CONTENT_ROOT_DIR);
                contentAbsolutePath = savedInstanceState.getString(PUT_EXTRA_CONTENT_ABSOLUTE_PATH);
                contentUrlParameter = savedInstanceState.getString(PUT_EXTRA_CONTENT_URL_PARAMETER);
                bridgingReceiver = savedInstanceState.getParcelable(PUT_EXTRA_BRIDGING_RESULT_RECEIVER);
                actionReceiver = savedInstanceState.getParcelable(PUT_EXTRA_ACTION_RESULT_RECEIVER);
                // AdInfo
                ad = savedInstanceState.getParcelable("nend2Ad");
                useCustomClose = savedInstanceState.getBoolean("useCustomClose");
                allowOrientationChange = savedInstanceState.getBoolean("allowOrientationChange");
                forceOrientation = savedInstanceState.getString("forceOrientation");
                spotId = savedInstanceState.getInt(PUT_EXTRA_KEY_SPOT_ID);
            }
        }

        // Fails fast when the content root or path is empty or the file does not exist:
        // FAILED_PLAY is sent and the activity finishes before any web view is made.
        if (!isContentReady()) {
            actionReceiver.send(BaseVideoActivity.ResultCode.FAILED_PLAY.ordinal(), null);
            finish();
            return;
        }
        if (ad != null) {
            // Orientation 2 locks to sensor landscape; any other value, e.g. 1, locks to sensor
            // portrait.
            setRequestedOrientation(ad.orientation == 2 ?
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            );
            sdkErrorUrl = ad.errorUrl;
        }
        // Configures HttpResponse with the content root before the web view loads anything from
        // it.
        HttpResponse.setup(this, contentRootDir);

        webView = new MraidView(this, jsCallbackQueue, bridgingReceiver);
        webView.setSdkErrorUrl(sdkErrorUrl);
        webView.setWebViewClientListener(webViewListener);
        FrameLayout root = (FrameLayout) findViewById(R.id.root_activity_mraid);
        root.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // For example, path "/files/ad/index.html" with parameter "?x=1" loads
        // "/files/ad/index.html?x=1".
        webView.onLoadUrl(contentAbsolutePath + contentUrlParameter);
        // SHOWN is reported only on first creation, so a rotation or other recreation does not
        // count as a second impression.
        if (savedInstanceState == null) {
            actionReceiver.send(BaseVideoActivity.ResultCode.SHOWN.ordinal(), null);
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Sends CLOSE unless close() already did; the order matters because sendCloseResult sets
        // ad to null.
        sendCloseResult();
        if (webView != null) {
            webView.release();
            webView.destroy();
            webView = null;
        }
        // Interrupts the queue thread; with the executor shut down, the loop returns instead of
        // waiting again.
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // Entering or leaving multi-window mode changes the usable area, so the max size is sent
        // again.
        webView.notifyMaxSize2(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes every key that onCreate restores, so a recreated activity resumes with the same
        // content, receivers, ad and orientation settings.
        super.onSaveInstanceState(outState);

        // for reproducing current state
        outState.putInt(PUT_EXTRA_EXECUTION_TYPE, executionType.ordinal());
        outState.putString(PUT_EXTRA_CONTENT_ROOT_DIR, contentRootDir);
        outState.putString(PUT_EXTRA_CONTENT_ABSOLUTE_PATH, contentAbsolutePath);
        outState.putString(PUT_EXTRA_CONTENT_URL_PARAMETER, contentUrlParameter);
        outState.putBoolean("useCustomClose", useCustomClose);
        outState.putBoolean("allowOrientationChange", allowOrientationChange);
        outState.putString("forceOrientation", forceOrientation);
        outState.putParcelable(PUT_EXTRA_BRIDGING_RESULT_RECEIVER, bridgingReceiver);
        outState.putParcelable(PUT_EXTRA_ACTION_RESULT_RECEIVER, actionReceiver);
        outState.putParcelable("nend2Ad", ad);
        outState.putInt(PUT_EXTRA_KEY_SPOT_ID, spotId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After onStop released the web view, a page that is not ready is reloaded and
        // close-button setup runs again, since reset cleared viewable.
        if (!webView.isReady()) {
            webView.setWebViewClientListener(webViewListener);
            webView.onLoadUrl(contentAbsolutePath + contentUrlParameter);
            setupCloseButton();
        }
    }

    @Override
    protected void onStop() {
        // Clears viewable and the controller so the close delay starts over when the activity
        // comes back.
        reset();
        webView.release();
        super.onStop();
    }

    private void openOptOut() {
        // CLICK_INFO is reported before the asynchronous lookup begins.
        actionReceiver.send(BaseVideoActivity.ResultCode.CLICK_INFO.ordinal(), null);
        Request.ServiceFactory factory = new Request.ServiceFactory(this);
        Request.create().execute(factory, new Request.Callback<String>() {
            @Override
            public void onResult(String gaid, @Nullable Exception error) {
                // The callback's error is not checked; with spotId 12 the URL ends in
                // "?uid=<uid>&spot=12&gaid=<result>".
                String optUrl = getOptOutUrl() + "?uid=" + Identifiers.getUid(getApplicationContext()) + "&spot=" + spotId + "&gaid=" + gaid;
                Browser.open(getApplicationContext(), optUrl);
            }
        });
    }

    private String getOptOutUrl() {
        AdInfo info = ad != null ? ad : null;
        // Falls back to a fixed page when ad is null, which is also the case once the close result
        // has been sent.
        return info != null ? info.optOutUrl : "https://adsphere.example/privacy/explainoptout";
    }

    private void reset() {
        viewable = false;
        closeButtonController.reset();
    }

    private void sendCloseResult() {
        // ad serves as the sent flag: the first call sends CLOSE and clears it, and later calls
        // only log, so close() followed by onDestroy reports CLOSE once.
        if (ad == null) {
            Log2.d("Already sent ResultCode.CLOSE.");
        } else {
            actionReceiver.send(BaseVideoActivity.ResultCode.CLOSE.ordinal(), null);
        }
        ad = null;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until the ad is viewable; on API 33 and later the callback registered in
        // onCreate handles back.
        if (viewable) {
            close();
        }
    }

    @Override
    protected void onPause() {
        // webView is null after onDestroy.
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    private void applyOrientation() {
        // A forced orientation wins: "portrait" gives sensor portrait, and any other value besides
        // "none" gives sensor landscape.
        if (!forceOrientation.equals("none")) {
            setRequestedOrientation(
                    (forceOrientation.equals("portrait")) ?
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            );
        } else if (allowOrientationChange) {
            // With nothing forced and changes allowed, the user's rotation setting applies.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            // With changes disallowed, the screen locks to its current orientation; for example, a
            // device held in landscape gets SCREEN_ORIENTATION_LANDSCAPE.
            setRequestedOrientation(
                    getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            );
        }
    }

    private void handleOpen(String arguments) throws JsCallbackException {
        try {
            JSONObject json = new JSONObject(arguments);
            // A missing "url" throws JSONException, which becomes a JsCallbackException for the
            // MRAID open method.
            final String url = json.getString("url");
            Handler handler = new Handler(Looper.getMainLooper());
            // The browser opens one second later through the application context, so the posted
            // runnable still works after close() has finished this activity.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Browser.open(getApplicationContext(), url);
                }
            }, 1000);
            // CLICK_AD goes out before close(), so the caller sees the click before the reward and
            // CLOSE results.
            actionReceiver.send(BaseVideoActivity.ResultCode.CLICK_AD.ordinal(), null);
            close();
        } catch (JSONException e) {
            String errorName = ApiUrls.getErrorName(ApiUrls.Method.MRAID_OPEN);
            throw new JsCallbackException(errorName, e.getMessage(), e);
        }
    }

    private void resize() throws JsCallbackException {
        // Resize is never supported here: every call logs, sends an error report with this
        // activity as the destination provider, and throws so the page gets an error.
        String errorMessage = "mraid.resize() is not supported on AdsphereSDK Fullscreen type MRAID.";
        Log2.e(errorMessage);
        ErrorReporter reporter = ErrorReporter.getInstance();
        reporter.attach(MraidActivity.this);
        reporter.report(this, reporter.build(errorMessage));
        String errorName = ApiUrls.getErrorName(ApiUrls.Method.MRAID_RESIZE);
        throw new JsCallbackException(errorName, errorMessage);
    }

    private void handleExpand(String arguments) throws JsCallbackException {
        try {
            JSONObject json = new JSONObject(arguments);
            // Expand changes nothing here; it only checks that "url" is present and logs it.
            Log2.w("Adsphere's interstitial placement always expanded. url: " + json.getString("url"));
        } catch (JSONException e) {
            String errorName = ApiUrls.getErrorName(ApiUrls.Method.MRAID_EXPAND);
            throw new JsCallbackException(errorName, e.getMessage(), e);
        }
    }

    private boolean isContentReady() {
        // Requires a non-empty content root and a non-empty path to a file that exists.
        return !TextUtils.isEmpty(contentRootDir) && !TextUtils.isEmpty(contentAbsolutePath) && new File(contentAbsolutePath).exists();
    }

    private void close() {
        // Without a web view there is no state to check, so the problem is reported and the
        // activity finishes at once.
        if (webView == null) {
            String errorMessage = "Adsphere's MRAID WebView is null...";
            Log2.e(errorMessage);
            ErrorReporter reporter = ErrorReporter.getInstance();
            reporter.attach(this);
            reporter.report(this, reporter.build(errorMessage));
            finish();
            return;
        }
        // Only LOADING and DEFAULT close the ad; in any other state the call does nothing.
        switch (webView.getState()) {
            case LOADING:
            case DEFAULT:
                // A RewardAd gets REWARDED before CLOSE, because sendCloseResult clears ad.
                if (ad instanceof RewardAd) {
                    sendRewarded((RewardAd) ad);
                }
                sendCloseResult();
                finish();
            default:
                break;
        }
    }

    private void setUseCustomClose(String arguments) throws JsCallbackException {
        // Once the ad is viewable the close button stays as it is, so later custom-close requests
        // are only logged.
        if (viewable) {
            Log2.w("AdsphereSDK's MRAID keeps showing close-button after a time specified by marketer or you.");
            return;
        }
        closeButtonController.setCloseButton(closeButton);
        try {
            JSONObject json = new JSONObject(arguments);
            // For example, {"shouldUseCustomClose":true} sent during the delay makes the button
            // visible at once through updateCloseButton.
            useCustomClose = json.getBoolean("shouldUseCustomClose");
            updateCloseButton();
            Log2.d("useCustomClose: " + useCustomClose);
        } catch (JSONException e) {
            String errorName = ApiUrls.getErrorName(ApiUrls.Method.MRAID_USE_CUSTOM_CLOSE);
            throw new JsCallbackException(errorName, e.getMessage(), e);
        }
    }

    private void updateCloseButton() {
        if (useCustomClose || viewable) {
            // The button is visible when custom close is on or the ad is already viewable;
            // otherwise it is hidden.
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    private void setOrientationProperties(String arguments) throws JsCallbackException {
        try {
            JSONObject json = new JSONObject(arguments);
            // Both keys are required; a missing one throws and leaves the current settings
            // unchanged.
            allowOrientationChange = json.getBoolean("allowOrientationChange");
            String forceOrientation = json.getString("forceOrientation");
            if (HttpResponse.isValid(forceOrientation)) {
                this.forceOrientation = forceOrientation;
            } else {
                // An invalid value resets any earlier forced orientation to "none" instead of
                // keeping it.
                this.forceOrientation = "none";
            }
            applyOrientation();
        } catch (JSONException e) {
            String errorName = ApiUrls.getErrorName(ApiUrls.Method.MRAID_SET_ORIENTATION_PROPERTIES);
            throw new JsCallbackException(errorName, e.getMessage(), e);
        }
    }

    private boolean isSkippedAdType() {
        // Skippable when the execution type is not NORMAL or a VideoAd's closeDelay is below 1;
        // for example, NORMAL with closeDelay 0 gives true.
        return executionType != ExecutionType.NORMAL
                || (ad instanceof VideoAd && ((VideoAd) ad).closeDelay < 1);
    }

    private void playVideo(String arguments) throws JsCallbackException {
        try {
            JSONObject json = new JSONObject(arguments);
            // playVideo arguments
            String uriString = json.getString("uri");
            // The extra keys match the ones MraidVideoPlayerActivity reads, and the error URL is
            // passed on so the player's reports reach the same destination.
            Intent intent = new Intent(MraidActivity.this, MraidVideoPlayerActivity.class);
            intent.putExtra("extra_video_url", uriString);
            intent.putExtra("extra_sdk_error_tracking_url", sdkErrorUrl);
            startActivity(intent);
        } catch (JSONException e) {
            String errorName = ApiUrls.getErrorName(ApiUrls.Method.MRAID_PLAY_VIDEO);
            throw new JsCallbackException(errorName, e.getMessage(), e);
        }
    }

    private void sendRewarded(RewardAd ad) {
        Bundle bundle = new Bundle();
        // The ad rides along under the same "nend2Ad" key used for the launch extras.
        bundle.putParcelable("nend2Ad", ad);
        actionReceiver.send(BaseVideoActivity.ResultCode.REWARDED.ordinal(), bundle);
    }

    @Nullable
    @Override
    public String getDestination() {
        // ErrorReporter reads this URL after attach(this), as in resize() and close().
        return sdkErrorUrl;
    }
}
