/*
 * Builds one page of the premium introduction. It reads the "page_num" argument, picks the
 * matching Define.mPremiumIntroItem entry, and fills the image, title and caption, with their
 * fonts and text sizes.
 */
package jp.co.bravazo.android.zutsu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.util.Define;
import jp.co.bravazo.android.zutsu.util.PremiumIntroItem;

public class PremiumIntroFragment extends ExtensionFragment {

    public PremiumIntroFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity();
        int pageNum = 0;
        // If arguments are absent, the exception is swallowed and page 0 is shown.
        try {
            pageNum = this.getArguments().getInt("page_num", 0);
        } catch (Exception e) {

        }
        // pageNum indexes the array directly, so callers must pass a value within its length.
        PremiumIntroItem mPremiumIntroItem = Define.mPremiumIntroItem[pageNum];

        View view = inflater.inflate(R.layout.fragment_premium_service_intro, null);

        ((ImageView) view.findViewById(R.id.image)).setImageResource(mPremiumIntroItem.getImgId());
        ((TextView) view.findViewById(R.id.title)).setText(mPremiumIntroItem.getTitle());
        ((TextView) view.findViewById(R.id.title)).setTypeface(MainApplication.getFont("font/mplus-1c-medium.ttf"));
        ((TextView) view.findViewById(R.id.title)).setTextSize(17);
        ((TextView) view.findViewById(R.id.caption)).setText(mPremiumIntroItem.getCaption());
        ((TextView) view.findViewById(R.id.caption)).setTypeface(MainApplication.getFont("font/mplus-1c-regular.ttf"));
        ((TextView) view.findViewById(R.id.caption)).setTextSize(15);


        return view;
    }

}
