/*
 * Shows a regional detail map whose cells are drawn by a CyuugokuCelDrawer from the parent
 * WeatherMapFragment's weather result. Two hit images lead to the neighbouring Kansai and Kyusyu
 * detail maps. After the activity is created, the hit images are made visible at alpha 0 so they
 * still take touches, and when the start-animation flag is set the entry animation runs once on
 * the next pre-draw. A touch counts only if it goes down on a non-transparent pixel of a hit image
 * and comes up inside that same image. isDetailMap returns true, which makes
 * CategorySelectFragment refuse category taps from non-premium users and skip its analytics while
 * this is the parent's current map.
 */
package jp.co.bravazo.android.zutsu.graph.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.graph.task.GetWeatherTaskResult;
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility;
import jp.co.bravazo.android.zutsu.graph.view.ColorBean;
import jp.co.bravazo.android.zutsu.graph.view.area.AreaName;
import jp.co.bravazo.android.zutsu.graph.view.cel.BaseCelDrawer;
import jp.co.bravazo.android.zutsu.graph.view.cel.CyuugokuCelDrawer;

/**
 * 中国詳細マップ
 *
 */
public class CyuugokuDetailMapFragment extends BaseMapFragment {

    /** Fragment Tag */
    public static final String FRAGMENT_TAG = "FRAGMENT_TAG_CYUUGOKU_DETAIL_MAP";

    /** タッチ判定が有効かどうか */
    private boolean isTouchHitEnable = false;

    @Override
    public BaseMapFragment newInstance() {
        return new CyuugokuDetailMapFragment();
    }

    @Override
    protected BaseCelDrawer createCelDrawer() {
        // Cells are built from the weather result already held by the parent WeatherMapFragment.
        GetWeatherTaskResult weatherResult = getWeatherMapFragment().getWeatherResult();
        final CyuugokuCelDrawer celDrawer = new CyuugokuCelDrawer(this, weatherResult);
        return celDrawer;
    }

    @Override
    protected void initializeFragmentView(View view) {
        ImageView imgCyuugokuHitSubA = (ImageView) view.findViewById(R.id.img_cyuugoku_detail_map_hit_sub_a);
        ImageView imgCyuugokuHitSubB = (ImageView) view.findViewById(R.id.img_cyuugoku_detail_map_hit_sub_b);
        imgCyuugokuHitSubA.setDrawingCacheEnabled(true);
        imgCyuugokuHitSubB.setDrawingCacheEnabled(true);
    }

    @Override
    protected void afterOnActivityCreated(Bundle savedInstanceState) {
        // Looked up through the activity rather than the fragment's own view, so these ids must
        // resolve to this fragment's views in the activity's tree.
        final ImageView imgCyuugokuHitSubA = (ImageView) getActivity().findViewById(R.id.img_cyuugoku_detail_map_hit_sub_a);
        final ImageView imgCyuugokuHitSubB = (ImageView) getActivity().findViewById(R.id.img_cyuugoku_detail_map_hit_sub_b);
        // VISIBLE at alpha 0 rather than INVISIBLE: the images are not seen but still receive
        // touch events, which an INVISIBLE view would not.
        imgCyuugokuHitSubA.setVisibility(View.VISIBLE);
        imgCyuugokuHitSubA.setAlpha(0f);
        imgCyuugokuHitSubB.setVisibility(View.VISIBLE);
        imgCyuugokuHitSubB.setAlpha(0f);

        final ImageView imgCyuugokuMapView = (ImageView)getActivity().findViewById(R.id.img_cyuugoku_detail_map_cyuugoku);
        final FrameLayout celContainer = (FrameLayout)getActivity().findViewById(R.id.fl_cyuugoku_detail_map_cel_container);
        final ImageView imgJapanMapView = (ImageView)getActivity().findViewById(R.id.img_cyuugoku_detail_map_japan);
        final ImageView imgSharedElement = (ImageView)getActivity().findViewById(R.id.img_cyuugoku_detail_map_shared_element);
        final ImageView imgNationalCyuugokuHit = (ImageView)getActivity().findViewById(R.id.img_cyuugoku_detail_map_national_map_cyuugoku_hit);

        // アニメーション前の見た目設定
        imgNationalCyuugokuHit.setAlpha(0f);
        imgCyuugokuMapView.setVisibility(View.VISIBLE);
        celContainer.setVisibility(View.VISIBLE);
        imgSharedElement.setVisibility(View.INVISIBLE);
        imgJapanMapView.setVisibility(View.VISIBLE);

        // Both hit images report their touches to this fragment as the listener.
        imgCyuugokuHitSubA.setOnTouchListener(this);
        imgCyuugokuHitSubB.setOnTouchListener(this);

        // The flag is cleared before scheduling, so a later call of this method does not start the
        // entry animation again.
        if (isStartDetailAnimation()) {
            setStartDetailAnimation(false);

            // Waits for the next pre-draw so layout has finished before the animation starts. The
            // listener removes itself, so it fires once, and returning true lets that frame draw.
            getView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                // Keeps a reference to the anonymous listener itself so onPreDraw can remove it.
                private ViewTreeObserver.OnPreDrawListener listener = this;

                @Override
                public boolean onPreDraw() {
                    getView().getViewTreeObserver().removeOnPreDrawListener(listener);
                    startDetailMapAnimation(AreaName.CYUUGOKU, imgNationalCyuugokuHit, imgSharedElement, imgCyuugokuMapView, celContainer, imgJapanMapView);
                    return true;
                }
            });
        }
    }

    @Override
    protected boolean onTouchView(View view, MotionEvent e) {
        FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");

        boolean result = false;

        // Only the two hit images are handled; touches on any other view return false.
        switch (view.getId()) {
            case R.id.img_cyuugoku_detail_map_hit_sub_a:
            case R.id.img_cyuugoku_detail_map_hit_sub_b:
                // ジェスチャーの判定
                result = ges.onTouchEvent(e);
                // ges is given the event first, and the area hit test runs only when ges does not
                // consume it.
                if (!result) {
                    result = onTouchCyuugokuHitSub((ImageView) view, e);
                }
                break;
        }

        return result;
    }

    /**
     * 隣接エリアへの遷移用ビューのタッチ判定
     *
     * @param view タッチされたビュー
     * @param e タッチイベント
     * @return 常にtrue
     */
    private boolean onTouchCyuugokuHitSub(ImageView view, MotionEvent e) {

        // Only DOWN and UP are handled; other actions leave isTouchHitEnable unchanged until the
        // next DOWN or UP.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // タッチ位置の色を取得
            BitmapDrawable drawable = (BitmapDrawable)view.getDrawable();
            // Samples the bitmap at the touch point. A null colour or an alpha of 0, for example a
            // tap on the transparent margin around the area shape, leaves the touch unclaimed.
            ColorBean colorBean = AndroidUtility.getTouchPositionColor(e.getX(), e.getY(), drawable.getBitmap());
            // 透明以外を押下してる場合はタッチ処理を担当とする
            if (colorBean == null || colorBean.getAlpha() <= 0) {
                isTouchHitEnable = false;
            } else {
                isTouchHitEnable = true;
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            if (isTouchHitEnable) {
                // The finger must also lift inside the same image, so dragging off the image
                // before release starts no transition.
                if (AndroidUtility.containsView(view, e.getX(), e.getY())) {
                    // 選択半透明の解除
                    view.setAlpha(1f);

                    // 該当エリアマップへの遷移
                    if (view.getId() == R.id.img_cyuugoku_detail_map_hit_sub_a) {
                        // Sub A opens Kansai and sub B opens Kyusyu, both under the same
                        // back-stack name.
                        startDetailMapFragment(new KansaiDetailMapFragment(), "FRAGMENT_TAG_KANSAI_DETAIL", "STACK_NAME_CYUUGOKU_DETAIL_MAP_FRAGMENT");
                    } else if (view.getId() == R.id.img_cyuugoku_detail_map_hit_sub_b) {
                        startDetailMapFragment(new KyusyuDetailMapFragment(), "FRAGMENT_TAG_KYUUSYUU_DETAIL_MAP", "STACK_NAME_CYUUGOKU_DETAIL_MAP_FRAGMENT");
                    }
                }
            }

            // Reset on every UP so the next gesture must claim the touch again on its own DOWN.
            isTouchHitEnable = false;
        }

        // Returns true even for unclaimed touches, which keeps the view receiving the rest of the
        // gesture after DOWN, including the UP that triggers navigation.
        return true;
    }

    @Override
    protected void hideCelAndHitView() {
        final ImageView imgCyuugokuHitSubA = (ImageView) getActivity().findViewById(R.id.img_cyuugoku_detail_map_hit_sub_a);
        final ImageView imgCyuugokuHitSubB = (ImageView) getActivity().findViewById(R.id.img_cyuugoku_detail_map_hit_sub_b);
        // GONE both hides the hit images and stops them from taking touches.
        imgCyuugokuHitSubA.setVisibility(View.GONE);
        imgCyuugokuHitSubB.setVisibility(View.GONE);

        final FrameLayout celContainer = (FrameLayout)getActivity().findViewById(R.id.fl_cyuugoku_detail_map_cel_container);
        celContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean isDetailMap() {
        // true tells CategorySelectFragment to lock category taps for non-premium users and send
        // no analytics while this is the parent's current map.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen view on every resume, not only on first display.
        trackScreenView("map_cyuugoku");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cyuugoku_detail_map;
    }

    @Override
    protected int getRootCelContainerId() {
        return R.id.fl_cyuugoku_detail_map_cel_container;
    }
}
