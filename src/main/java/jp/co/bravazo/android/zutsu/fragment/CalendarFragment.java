package jp.co.bravazo.android.zutsu.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TreeMap;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.WebViewActivity;
import jp.co.bravazo.android.zutsu.adprovider.AppsflyerManager;
import jp.co.bravazo.android.zutsu.report.calendar.listeners.DayViewtouchListener;
import jp.co.bravazo.android.zutsu.util.DebugLogger;
import jp.co.bravazo.android.zutsu.util.NoteItem;
import jp.co.bravazo.android.zutsu.util.NoteItemAdapter;
import jp.co.bravazo.android.zutsu.util.StringUtility;
import jp.co.bravazo.android.zutsu.util.Utility;

public class CalendarFragment extends ExtensionFragment {

    private Calendar mDisplayDate = null;

    private RelativeLayout calendarParent = null;

    private DayViewtouchListener listenerBlah;

    /**
     * Set in onCreate so the anonymous click listeners can pass this fragment's class name to
     * WebViewActivity.
     */
    private CalendarFragment mFragment = null;

    private NoteItemAdapter mSelectDayNoteAdapter;

    private int mSwitch = 0;

    private boolean noNextMonthData = false;

    private View mParentView;

    public static TreeMap<String, HashMap<String, NoteItem>> mAllCalendarData = new TreeMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = this;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated with no parent, and is kept so that showContents() can find its
        // children after onCreateView returns.
        mParentView = inflater.inflate(R.layout.fragment_calendar, null);

        SharedPreferences mPref = getContext().getSharedPreferences("zutsu_pref",
                Context.MODE_PRIVATE);

        ScrollView scrollView = ((ScrollView) mParentView.findViewById(R.id.no_billing_layout));
        scrollView.setClickable(true);

        // Only the exact string "1" loads the calendar. A missing key defaults to "0", so a fresh
        // install gets the prompt.
        if (mPref.getString("billing_code", "0").equals("1") ) {
            scrollView.setVisibility(View.GONE);
            // Hiding the ScrollView and dropping its children leaves only the WebView visible; the
            // same steps are repeated in showContents().
            scrollView.removeAllViews();
            loadCalendarWebView();
        } else {
            createNoBillingLayout();
        }

        return mParentView;

    }

    /**
     * Lets callers switch an already created view to the calendar. The work runs through the
     * handler's post, not inline. If the view is not yet built, mParentView is null and the
     * resulting exception is caught and logged.
     */
    public void showContents() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    ScrollView scrollView = ((ScrollView) mParentView.findViewById(R.id.no_billing_layout));
                    scrollView.setVisibility(View.GONE);
                    scrollView.removeAllViews();
                    loadCalendarWebView();
                } catch (Exception e) {
                    DebugLogger.ex(e, "Error");
                }
            }
        });

    }

    /**
     * Applies the bundled fonts to the prompt's text views and wires its two tappable areas. The
     * terms link and the purchase button open WebViewActivity with page codes 8 and 9.
     */
    private void createNoBillingLayout() {
        TextView header1 = ((TextView) mParentView.findViewById(R.id.tv_no_billing_header1));
        header1.setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
        TextView header2 = ((TextView) mParentView.findViewById(R.id.tv_no_billing_header2));
        header2.setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
        TextView detailTitle = ((TextView) mParentView.findViewById(R.id.tv_no_billing_detail_title));
        detailTitle.setTypeface(MainApplication.getFont("font/mplus-1c-medium.ttf"));
        TextView detailBody = ((TextView) mParentView.findViewById(R.id.tv_no_billing_detail_body));
        detailBody.setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
        TextView submit = ((TextView) mParentView.findViewById(R.id.tv_no_billing_premium_service_submit));
        submit.setTypeface(MainApplication.getFont("font/mplus-1c-medium.ttf"));
        TextView tos = ((TextView) mParentView.findViewById(R.id.tv_no_billing_premium_service_tos));
        tos.setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
        mParentView.findViewById(R.id.tv_no_billing_premium_service_tos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("args_page_code", 8);
                intent.putExtra("classname", mFragment.getClass().getName());
                getActivity().startActivity(intent);
            }
        });
        mParentView.findViewById(R.id.premium_service_submit_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("headache_note_pay", "tap", "", 1);
                AppsflyerManager.INSTANCE.showLP(MainApplication.getAppContext(), "note_calendar");
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("args_page_code", 9);
                intent.putExtra("args_page_source", "calendar");
                intent.putExtra("classname", mFragment.getClass().getName());
                intent.putExtra("from", "note_calendar");
                // The activity, not this fragment, starts the activity for result, so request code
                // 2000 comes back to the activity's onActivityResult.
                getActivity().startActivityForResult(intent, 2000);
            }
        });
    }

    private boolean checkParseUri(Uri uri) {
        if ("native".equals(uri.getScheme()) && "openGraph".equals(uri.getHost())) {
            final String at = uri.getQueryParameter("at");
            if (!StringUtility.isNullOrEmpty(at)) {
                try {
                    long date = Long.parseLong(at);
                    trackEvent("note_tap", "tap", "", 1);
                    getListener().showGraphTab(date);
                } catch (Throwable ignore) { }
                return true;
            }
        }
        return false;
    }

    private void loadCalendarWebView() {
        WebView webView = (WebView) mParentView.findViewById(R.id.wv_note_calendar);

        // JavaScriptを有効にする
        webView.getSettings().setJavaScriptEnabled(true);

        // The client is set before loadUrl so the first page load already triggers the loading
        // dialog.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted (view, url, favicon);
                // Each page start opens the dialog and the matching finish in onPageFinished
                // closes it.
                showLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                closeLoadingDialog();
            }

            // Both overloads send the URL to checkParseUri, so link handling is the same whichever
            // one the system calls.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                return checkParseUri(uri);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                return checkParseUri(uri);
            }
        });
        // 表示するページを指定して読み込む
        webView.loadUrl(Utility.getCustomWebViewUrl(4));
    }


}
