/*
 * Horizontal RecyclerView layout manager that tracks a timeline position as a date index (mPoint)
 * plus a pixel offset (mOffset), and turns it into a center timestamp in seconds (mCenterDay).
 * Each horizontal scroll passes through movePosition. It tries the new offset in hasCenterTime and
 * hands the delta to the base class only when the resulting hour has weather data and passes the
 * premium and trial limits. Otherwise it reports an over-scroll to the listener and consumes
 * nothing. Callers must call setDisplayDates before scrollToPositionWithOffset. Setting the
 * long-tap, loading or recommend-future flags freezes scrolling.
 */
package jp.co.bravazo.android.zutsu.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.bravazo.android.zutsu.MainApplication;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * Pixel width of one hour: an offset divided by it gives a count of hours.
     */
    private final int mTimeWidth = MainApplication.getTimeLength();
    private long mCenterDay = 0;
    private int mPoint = -1;
    private int mOffset = 0;
    /**
     * Timestamps in milliseconds, one per position and read through mPoint; only their date
     * matters, because the hour is always overwritten before use.
     */
    private ArrayList<Long> mDisplayDates = new ArrayList<Long>();
    private OverLoadListener mListener;
    private boolean isLongTap = false;
    private boolean isOverScroll = false;
    private boolean isTouchUp = false;
    private boolean isStay = false;
    private boolean isDataLoading = false;
    private boolean isShowRecommendFuture = false;
    private boolean isShowTrialRecommend = false;
    /**
     * Starts armed, so the first scroll past the future limit sends the analytics event; it is
     * cleared after sending and re-armed once the center is back before now.
     */
    private boolean isAnalyticsSend = true;

    public CustomLinearLayoutManager(Context context, OverLoadListener listener){
        super(context, LinearLayoutManager.HORIZONTAL, false);
        this.mListener = listener;
    }

    /**
     * Stores position and offset, derives mCenterDay from that date with the hour from
     * getOffsetToTime, then scrolls; mDisplayDates must hold an entry at position, or get throws.
     */
    @Override
    public void scrollToPositionWithOffset(int position, int offset) {

        this.mPoint = position;
        this.mOffset = offset;

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mDisplayDates.get(mPoint));
        c.set(Calendar.HOUR_OF_DAY, getOffsetToTime());
        mCenterDay = c.getTimeInMillis()/1000;

        PreferenceUtility pe = new PreferenceUtility();
        int userStatus = pe.getInt("key_user_status", 0);
        // For user status 2 only, the event fires at most once each time the center moves more
        // than 129600 seconds past now.
        if (userStatus == 2){
            if (isAnalyticsSend){
                if (Calendar.getInstance().getTimeInMillis()/1000 + 129600L < mCenterDay) {
                    Utility.trackFirebaseEvent("graph_scroll", "showed_future_for_premium_open", "", 1);
                    isAnalyticsSend = false;
                }
            } else {
                if (Calendar.getInstance().getTimeInMillis()/1000 > mCenterDay) isAnalyticsSend = true;
            }
        }

        super.scrollToPositionWithOffset(position, offset);
    }

    /**
     * Every horizontal drag is filtered by movePosition, which returns either dx unchanged or 0 to
     * stop the scroll.
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollHorizontallyBy(movePosition(dx), recycler, state);
    }

    /**
     * Maps mOffset to the centered hour, clamped to 0..23: offset 0 is hour 15, and each further
     * mTimeWidth pixels is one hour earlier; with mTimeWidth 100 and mOffset 300, 15 - 3 gives 12.
     */
    private int getOffsetToTime(){
        float t = 15.0F - ((float)mOffset/mTimeWidth);

        if (Math.round(t) < 0){
            return 0;
        } else if (Math.round(t) > 23){
            return 23;
        } else {
            return Math.round(t);
        }
    }

    private int getOffsetToTime(int offset){
        float t = 15.0F - ((float)offset/mTimeWidth);
        if (Math.round(t) < 0){
            return 0;
        } else if (Math.round(t) > 23){
            return 23;
        } else {
            return Math.round(t);
        }
    }

    /**
     * Tests a candidate offset and commits it only on success. At 15 or more whole hours, the
     * point moves back a day and the offset drops by a day length; at -9 or fewer, it moves
     * forward. mOffset is set before getOffsetToTime reads it and restored on every false return;
     * on true, mPoint and mCenterDay also change.
     */
    private boolean hasCenterTime(int tmpOffset, int deltaX){

        int time = tmpOffset/mTimeWidth;
        int point = mPoint;

        if ((15 - time) <= 0){
            point -= 1;
            tmpOffset -= MainApplication.getDayLength();
        }else if ((15 - time) >= 24){
            point += 1;
            tmpOffset += MainApplication.getDayLength();
        }

        int tmp = mOffset;
        mOffset = tmpOffset;
        int t = getOffsetToTime();

        if (point >= mDisplayDates.size()){
            mOffset = tmp;
            return false;
        }

        if (mDisplayDates.get(point) == null){
            mOffset = tmp;
            return false;
        }

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mDisplayDates.get(point));
        c.set(Calendar.HOUR_OF_DAY, t);

        long time2 = c.getTimeInMillis()/1000;

        // Weather map keys are hour timestamps in seconds.
        HashMap<String, String> weatherData = MainApplication.getWeatherData().get(time2);

        // In trial recommend mode, the center may not go more than 129600 seconds past now.
        if (isShowTrialRecommend() && time2 > Calendar.getInstance().getTimeInMillis()/1000 + 129600L) {
            mOffset = tmp;
            return false;
        }

        // Users who are not premium and cannot view the future through an ad are stopped unless
        // data exists 54000 seconds after this hour.
        if (!MainApplication.Companion.isPremiumUser()  && !Utility.enabledViewFutureFromAd() && !MainApplication.getWeatherData().containsKey(time2 + 54000L)) {
            mOffset = tmp;
            return false;
        }

        // The neighbouring hour in the drag direction must carry a usable city code: one hour
        // later for deltaX >= 0, one hour earlier otherwise.
        if (!hasWeatherData(deltaX >= 0 ? time2 + 3600L : time2 - 3600L)){
            mOffset = tmp;
            return false;
        }

        if (weatherData == null) {
            mOffset = tmp;
            return false;
        }

        mPoint = point;
        mCenterDay = time2;

        return true;
    }

    private boolean hasWeatherData(long time){

        HashMap<String, String> weatherData = MainApplication.getWeatherData().get(time);

        if (weatherData == null) return false;

        return !(StringUtility.isNullOrEmpty(weatherData.get("city_code"))
                || "#".equals(weatherData.get("city_code")));
    }

    /**
     * Returns how far the list may actually move. A long tap or a data load freezes it.
     * Recommend-future mode and a failed hasCenterTime both call onOverScroll, with futureEnd true
     * for deltaX >= 0, and consume the drag.
     */
    public int movePosition(int deltaX){

        if (isLongTap || isDataLoading) return 0;

        if ( isShowRecommendFuture ) {
            if (mListener != null ) {
                if (deltaX < 0) {
                    this.isOverScroll = true;
                    mListener.onOverScroll(false, deltaX);
                } else {
                    this.isOverScroll = true;
                    mListener.onOverScroll(true, deltaX);
                }
            }
            return 0;
        }

        isOverScroll = false;

        // The offset moves opposite to the drag: deltaX -20 on offset 100 tests 120.
        int tmpOffset = getOffset();

        if (deltaX < 0){
            tmpOffset = tmpOffset + Math.abs(deltaX);
        }else{
            tmpOffset = tmpOffset - deltaX;
        }

        if (!hasCenterTime(tmpOffset, deltaX)){
            if (mListener != null) {
                if (deltaX < 0) {
                    this.isOverScroll = true;
                    mListener.onOverScroll(false, deltaX);
                } else {
                    this.isOverScroll = true;
                    mListener.onOverScroll(true, deltaX);
                }
            }
            return 0;
        }

        return deltaX;
    }

    public long getCenterDay(){
        return this.mCenterDay;
    }

    public int getOffset(){
        return mOffset;
    }

    public int getPoint(){
        return mPoint;
    }

    public boolean isOverScroll() { return this.isOverScroll; }

    public boolean isShowRecommendFuture(){
        return this.isShowRecommendFuture;
    }

    public boolean isShowTrialRecommend(){
        return isShowTrialRecommend;
    }

    public boolean isTouchUp(){
        return this.isTouchUp;
    }

    public void setCenterDay(long currentTimeStamp) {
        this.mCenterDay = currentTimeStamp;
    }

    public void setDataLoading(boolean dataLoading) {
        isDataLoading = dataLoading;
    }

    public void setDisplayDates(ArrayList<Long> displayDates) {
        this.mDisplayDates = displayDates;
    }

    public void setLongTap(boolean longTap) {
        isLongTap = longTap;
    }

    public void setOverScroll(boolean overScroll) {
        isOverScroll = overScroll;
    }

    public void setShowRecommendFuture(boolean showRecommendFuture) {
        this.isShowRecommendFuture = showRecommendFuture;
    }

    public void setShowTrialRecommend(boolean showTrialRecommend) {
        isShowTrialRecommend = showTrialRecommend;
    }

    public void setTouchUp(boolean touchUp) {
        this.isTouchUp = touchUp;
    }

    /**
     * Only the two-argument onOverScroll is called in this class.
     */
    public interface OverLoadListener {
        void onOverScroll(boolean almostEnd);
        void onOverScroll(boolean futureEnd, int move);
    }
}
