/*
 * Keeps two lists of activities, both fed by the application lifecycle callbacks. One holds each
 * activity from onActivityCreated until onActivityDestroyed, the other from onActivityStarted
 * until onActivityStopped. When the second list empties, isSugotoku() is true and the
 * leaving_app_for_auth preference is false, MainApplication.appFinish() is called. The first list
 * backs the methods that finish all recorded activities or all but those of one class.
 */
package jp.co.bravazo.android.zutsu.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import java.util.ArrayList;
import java.util.List;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.store.StoreKt;

public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    // 起動しているアクティビティのリスト
    private List<Activity> mActivityList = new ArrayList<Activity>();

    //起動しているフォアグラウンドのアクティビティのリスト
    private List<Activity> tmpActivityList = new ArrayList<Activity>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // リストに追加する
        mActivityList.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // 起動中のアクティビティをリスト追加
        tmpActivityList.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {
        tmpActivityList.remove(activity);
        // The check runs on every stop but fires only once no started activity remains. The
        // leaving_app_for_auth flag, read with a default of false, suppresses it.
        if (StoreKt.isSugotoku() && tmpActivityList.size() < 1 && !new PreferenceUtility().getBoolean("leaving_app_for_auth", false)) {
            MainApplication.appFinish();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // リストから削除する
        mActivityList.remove(activity);
    }

    /**
     * 記録しているすべてのアクティビティを終了する
     */
    public void finishActivityList() {
        // finish() only requests the finish. Entries leave the list later, in onActivityDestroyed,
        // so the size logged after the loop still counts them.
        int listSize = mActivityList.size();
        for (int i = 0; i < listSize; i++) {
            FootprintKt.footprint(new Object[]{"削除[" + mActivityList.get(i) + "]"}, LogPriority.DEBUG, "Footprint");
            mActivityList.get(i).finish();
        }
        FootprintKt.footprint(new Object[]{"[" + mActivityList.size() + "]"}, LogPriority.DEBUG, "Footprint");
    }

    public boolean isCheckActivity(Activity activity) {
        int listSize = mActivityList.size();
        for (int i = 0; i < listSize; i++) {
            FootprintKt.footprint(new Object[]{"[" + i + "]:", mActivityList.get(i)}, LogPriority.DEBUG, "Footprint");
        }

        return mActivityList.contains(activity);
    }

    /**
     * 任意のアクティビティ以外を削除する
     * @param className 残すアクティビティのクラス名(SimpleName)
     */
    public void removeActivityOtherThan(String className){
        int i = 0;
        // After a removal, i is stepped back so the element that shifted into slot i is checked
        // next. With [A, B, C] and B kept, A is removed, B stays at index 0, and then C is
        // removed.
        while (i < mActivityList.size()) {
            if(!className.equals(mActivityList.get(i).getClass().getSimpleName())){
                mActivityList.get(i).finish();
                mActivityList.remove(i);
                i--;
            }
            i++;
        }
    }

    /**
     * Returns the live list rather than a copy, so later callbacks and caller changes show through
     * both ways.
     */
    public List<Activity> getActivityList() {
        return mActivityList;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityPaused(Activity activity) {}

}
