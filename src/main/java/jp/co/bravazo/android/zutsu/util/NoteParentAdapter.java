/*
 * Pager adapter that creates a new fragment for each tab: profile, notes, calendar and graph for
 * positions 0 to 3. The page count and titles come from the Define.myDataTab array.
 */
package jp.co.bravazo.android.zutsu.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import jp.co.bravazo.android.zutsu.fragment.CalendarFragment;
import jp.co.bravazo.android.zutsu.fragment.NoteFragment;
import jp.co.bravazo.android.zutsu.fragment.ProfileFragment;
import jp.co.bravazo.android.zutsu.report.fragment.GraphFragment;

public class NoteParentAdapter extends FragmentPagerAdapter {

    public NoteParentAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public Fragment getItem(int pos){
        Fragment instance = null;

        switch (pos){
            case 0:
                instance = new ProfileFragment();
                break;
            case 1:
                instance = new NoteFragment();
                break;
            case 2:
                instance = new CalendarFragment();
                break;
            case 3:
                instance = new GraphFragment().newInstance();
                break;
        }

        return instance;
    }

    @Override
    public int getCount(){
        // Count and titles both read the same array, so getItem must handle every position this
        // count allows.
        return Define.myDataTab.length;
    }

    @Override
    public CharSequence getPageTitle(int pos){
        return Define.myDataTab[pos];
    }

    @Override
    public int getItemPosition(Object object){
        // On notifyDataSetChanged the pager treats every existing page as moved and instantiates
        // it again rather than keeping it in place.
        return POSITION_NONE;
    }

}
