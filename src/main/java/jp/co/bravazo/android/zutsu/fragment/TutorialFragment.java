package jp.co.bravazo.android.zutsu.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.activity.TutorialActivity;
import jp.co.bravazo.android.zutsu.store.StoreKt;
import jp.co.bravazo.android.zutsu.util.Define;

public class TutorialFragment extends ExtensionFragment {
    private int mMode = 0;
    private TutorialActivity parentActivity;

    private int totalTutorialLength = 0;

    public TutorialFragment() {

    }

    private static final String TAG = "TutorialFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity baseActivity = getActivity();

        if (baseActivity instanceof TutorialActivity) {
            parentActivity = (TutorialActivity) baseActivity;
        }

        int pageNum = 0;
        try {
            pageNum = this.getArguments().getInt("page_num", 0);
        } catch (Exception e) {
            pageNum = 0;
        }

        View view = inflater.inflate(R.layout.fragment_update_launch, null);

        ImageView iv = view.findViewById(R.id.tutorial_img);

        LinearLayout termsOuterLL = view.findViewById(R.id.ll_gps_terms_parent);

        ImageView toMain = view.findViewById(R.id.iv_toMain);
        toMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // parentActivity stays null if the host is not a TutorialActivity, so the click
                // does nothing.
                if (parentActivity == null) {
                    return;
                }
                if (parentActivity.isFinishing()) {
                    return;
                }
                parentActivity.openMain();
            }
        });

        String imgPath = "";

        // Mode 1 reads the newbie list and mode 2 the update list. Any other mode leaves imgPath
        // empty and totalTutorialLength at 0, so the finish button stays hidden.
        if (this.getArguments().getInt("mode", 0) == 1) {
            imgPath = Define.mTutorialNewbie[pageNum];
            totalTutorialLength = Define.mTutorialNewbie.length;
        } else if (this.getArguments().getInt("mode", 0) == 2) {
            imgPath = Define.mTutorialUpdate[pageNum];
            totalTutorialLength = Define.mTutorialUpdate.length;
        }

        //とりま、名前無理やりで
        if ("gps_terms".equals(imgPath)) {
            termsOuterLL.setVisibility(View.VISIBLE);
            toMain.setVisibility(View.GONE);
            iv.setVisibility(View.GONE);

            //処理を設定する
            //webview
            WebView terms = termsOuterLL.findViewById(R.id.wb_gps_terms);

            terms.loadUrl("https://www.terms.example/app_android_tos.htm");
            terms.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Every link opens in an external viewer. Returning true keeps the WebView on
                    // the terms page.
                    Uri uri = Uri.parse(request.getUrl().toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    parentActivity.startActivity(intent);
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    parentActivity.startActivity(intent);
                    return true;
                }
            });

            //ボタン
            View startNow = termsOuterLL.findViewById(R.id.btn_gps_start);
            startNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (parentActivity == null) {
                        return;
                    }
                    if (parentActivity.isFinishing()) {
                        return;
                    }
                    // Play Store builds show the GPS info screen instead of requesting GPS
                    // straight away.
                    if (StoreKt.isPlayStore()) {
                        //play版の場合
                        parentActivity.showGpsInfo();
                        return;
                    }
                    parentActivity.requestGps();
                }
            });


        } else {
            //普通の処理
            termsOuterLL.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);

            // The finish button appears only on the last page. For example, a length of 4 shows it
            // on pageNum 3.
            if (pageNum + 1 == totalTutorialLength) {
                toMain.setVisibility(View.VISIBLE);
            } else {
                toMain.setVisibility(View.GONE);
            }

            int res = 0;
            if (this.getArguments().getInt("mode", 0) == 1) {
                mMode = 1;
                // getIdentifier looks up the drawable by the name in the list and returns 0 when
                // no drawable has that name.
                res = baseActivity.getResources().getIdentifier(imgPath, "drawable", baseActivity.getPackageName());
            } else if (this.getArguments().getInt("mode", 0) == 2) {
                mMode = 2;
                res = baseActivity.getResources().getIdentifier(imgPath, "drawable", baseActivity.getPackageName());
            }
            iv.setImageResource(res);

            // The tag is the page number in binary, for example page 5 becomes "101".
            iv.setTag(Integer.toBinaryString(pageNum));
        }
        return view;
    }

}
