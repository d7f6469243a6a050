/*
 * Supplies month fragments from a fixed list to a ViewPager. Whenever a different page becomes
 * primary, it asks the CustomViewPager container to measure that page's view, and the container
 * must be that type. currPosition starts at -1, so the first primary page is always measured.
 */
package jp.co.bravazo.android.zutsu.report.calendar.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import jp.co.bravazo.android.zutsu.report.calendar.utils.CustomViewPager;

// ********************************************************************************
//ViewPager Adapter for Loading Multiple MonthViews in a ViewPager
//********************************************************************************
/**
 * VIEW PAGER ADAPTER
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

  private List<Fragment> monthViews;
  private int currPosition=-1;

  //コンストラクタ
  public ViewPagerAdapter(FragmentManager fm, List<Fragment> monthViews ) {
    super(fm);
    this.monthViews=monthViews;
  }

  //表示中のページが変わった時に、そのページのビューを計測させる
  @Override
  public void setPrimaryItem(final ViewGroup container,  int currPosition, final Object object) {
    super.setPrimaryItem(container,  currPosition, object);
    if(currPosition != this.currPosition){//現在のポジションと引数のポジションが異なる場合
      Fragment f=(Fragment)object;
      CustomViewPager pager=(CustomViewPager)container;
      // The position is recorded only once the fragment has a view, so a page whose view is not
      // created yet is measured on a later call.
      if(f!=null && f.getView()!=null){
        this.currPosition=currPosition;
        pager.measureCurrentView(f.getView());
      }
    }
  }

  @Override
  public Fragment getItem(int position) {
    return ( monthViews.get(position ) );
  }
  @Override

  public int getCount() {
    return (monthViews.size());
  }

}
