/*
 * Base view for the graph screens that caches the display size and the per-hour time width from
 * MainApplication when it is constructed. Subclasses use calcY to map a value to a vertical pixel
 * position and calcDateRange to build hourly timestamps across the width, starting from the
 * timestamp passed to the constructor. The footer margin comes from the height of the pen button
 * drawable.
 */
package jp.co.bravazo.android.zutsu.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.bravazo.android.zutsu.MainApplication;
import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.ui.fragment.MainGraphFragment;

public class GraphBaseView extends View {
    private int mDeviceHeight = 0;
    private int mDeviceWidth = 0;
    private int mTimeWidth = 0;

    private long mTmpDateLong = 0;
    private List<Long> mDateList = new ArrayList<Long>();

    private int mFooterMargin = 0;
    private int mCanvasHeight = 0;

    //ログ種類を表すための定数
    protected static final String KEY_PAIN  = "pain";
    protected static final String KEY_PRESS = "pressure";
    protected static final String KEY_DRUG  = "drug";

    public GraphBaseView(Context context, long timeStamp) {
        super(context);

        mDeviceWidth = MainApplication.displayData().x;
        mDeviceHeight = MainApplication.displayData().y;
        mTimeWidth = MainApplication.getTimeLength();

        setTmpDateLong(timeStamp);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding with inJustDecodeBounds only fills in the size fields, so no bitmap is
        // allocated; e.g. a drawable 100 px tall gives a margin of 70 px.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.btn_pen, options);
        setFooterMargin((options.outHeight * 7 ) / 10);
    }

    public int getDeviceHeight() {
        return mDeviceHeight;
    }

    public int getDeviceWidth() {
        return mDeviceWidth;
    }

    /**
     * baseHeight が 0 の時は端末の高さの 1/3、それ以外は baseHeight の 1/2 を基準にする
     */
    protected float calcY(float timeStamp, float baseHeight) {
        float divisor;
        if (baseHeight == 0) {
            baseHeight = getDeviceHeight();
            divisor = 3.0F;
        } else {
            divisor = 2.0F;
        }
        float base = baseHeight / divisor;
        // A timeStamp equal to the base press value times 100 maps to base, and each unit above it
        // moves the result up by base divided by the press value; e.g. base 400 and press value 10
        // give 400 at 1000 and 440 at 999.
        return base + (base - timeStamp * (base / (MainGraphFragment.Companion.getMBasePressValue() * 100.0F))) * 100.0F;
    }

    /**
     * 各時間ごとの日付の配列を生成する
     */
    public void calcDateRange() {
        mDateList.clear();
        Calendar calTmp = Calendar.getInstance();
        // mTmpDateLong is in seconds, so it is scaled to milliseconds here and each entry is
        // scaled back.
        calTmp.setTimeInMillis(mTmpDateLong * 1000);
        calTmp.add(Calendar.HOUR_OF_DAY, -MainApplication.getCenterTime());
        // Adds one entry per hour, starting getCenterTime hours before the stored time; e.g. width
        // 1080 and time width 120 give 10 entries. The time width must be non-zero for this
        // integer division.
        for(int i = 0;i < getDeviceWidth()/getTimeWidth() + 1 ;i++){
            mDateList.add(calTmp.getTimeInMillis() / 1000);
            calTmp.add(Calendar.HOUR_OF_DAY, 1);
        }
    }

    public void setCanvasHeight(int ch) {
        this.mCanvasHeight = ch;
    }

    public int getCanvasHeight() {
        return this.mCanvasHeight;
    }

    public List<Long> getDateList() {
        return mDateList;
    }

    public int getFooterMargin() {
        return mFooterMargin;
    }

    public void setFooterMargin(int footerMargin) {
        this.mFooterMargin = footerMargin;
    }

    public void setShowAd(boolean showAd) {}

    public boolean isCurrentGraph(Fragment fragment) {
        return fragment instanceof MainGraphFragment;
    }

    public long getTmpDateLong() {
        return mTmpDateLong;
    }

    public void setTmpDateLong(long mTmpDateText) {
        this.mTmpDateLong = mTmpDateText;
    }

    public int getTimeWidth() {
        return mTimeWidth;
    }
}
