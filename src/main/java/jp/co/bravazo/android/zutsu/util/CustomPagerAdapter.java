/*
 * Pager adapter for the tutorial and premium intro screens. The mode fixed at construction picks
 * both the page count, taken from Define arrays, and the fragment class. getItem gives each new
 * fragment a Bundle holding its page index and, on the final page, a last-page flag.
 */
package jp.co.bravazo.android.zutsu.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import jp.co.bravazo.android.zutsu.ui.fragment.PremiumIntroFragment;
import jp.co.bravazo.android.zutsu.ui.fragment.TutorialFragment;

public class CustomPagerAdapter extends FragmentStatePagerAdapter {

    public static final int MODE_NEW_USER = 1;
    public static final int MODE_UPDATE_USER = 2;
    public static final int MODE_INTRO = 3;

    private int mMode = 0;

    public CustomPagerAdapter(FragmentManager fm, int mode) {
        super(fm);

        mMode = mode;
    }

    /**
     * TutorialFragment also receives "mode" 1 or 2; an unknown mode falls back to a plain Fragment
     * with only the page arguments.
     */
    @Override
    public Fragment getItem(int position) {

        Bundle bundle = new Bundle();
        Fragment fragment = new Fragment();

        switch (mMode) {
            case MODE_NEW_USER:
                fragment = new TutorialFragment();
                bundle.putInt("mode", 1);
                break;
            case MODE_UPDATE_USER:
                fragment = new TutorialFragment();
                bundle.putInt("mode", 2);
                break;
            case MODE_INTRO:
                fragment = new PremiumIntroFragment();
                break;
        }

        createBundleArgs(bundle, position);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * An unknown mode reports 2 pages.
     */
    @Override
    public int getCount() {

        int count = 2; //default

        switch (mMode) {
            case MODE_NEW_USER:
                count = Define.mTutorialNewbie.length;
                break;
            case MODE_UPDATE_USER:
                count = Define.mTutorialUpdate.length;
                break;
            case MODE_INTRO:
                count = Define.mPremiumIntroItem.length;
                break;
        }

        return count;
    }

    /**
     * page_last is put only on the final page, so with 4 pages only position 3 gets it; on other
     * pages getBoolean's default of false applies.
     */
    private void createBundleArgs(Bundle bundle, int position) {
        bundle.putInt("page_num", position);

        if (position == getCount() -1 ) {
            bundle.putBoolean("page_last", true);
        }
    }
}
