/*
 * Shows the Tohoku detail map and turns taps on two overlay hit images into navigation to the
 * neighbouring detail maps. When the activity is ready, afterOnActivityCreated sets up view
 * visibility. It leaves the hit images laid out but fully transparent, registers this fragment as
 * their touch listener and, when the start flag is set, waits for the first pre-draw pass before
 * calling startDetailMapAnimation. Touches arrive in onTouchView, which lets the inherited ges
 * handler try first and otherwise runs a press-and-release pixel test in onTouchTohokuHitSub. The
 * isTouchHitEnable field carries that test's result from ACTION_DOWN to the matching ACTION_UP.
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
import jp.co.bravazo.android.zutsu.graph.view.cel.TohokuCelDrawer;

public class TohokuDetailMapFragment extends BaseMapFragment {
    public static final String FRAGMENT_TAG = "FRAGMENT_TAG_TOHOKU_DETAIL_MAP";

    /**
     * Set on ACTION_DOWN from the alpha of the pressed pixel, then read and cleared on ACTION_UP;
     * it is the only state shared between those two events.
     */
    private boolean isTouchHitEnable = false;

    @Override
    public BaseMapFragment newInstance() {
        return new TohokuDetailMapFragment();
    }

    @Override
    protected void initializeFragmentView(View fragmentView) {
        ImageView imgHitSubA = (ImageView) fragmentView.findViewById(R.id.img_tohoku_detail_map_hit_sub_a);
        ImageView imgHitSubB = (ImageView) fragmentView.findViewById(R.id.img_tohoku_detail_map_hit_sub_b);
        imgHitSubA.setDrawingCacheEnabled(true);
        imgHitSubB.setDrawingCacheEnabled(true);
    }

    @Override
    protected void afterOnActivityCreated(Bundle savedInstanceState) {
        // Views are looked up through the activity, so this must run after the fragment's layout
        // is attached; a missing id yields null and the setters below throw.
        final ImageView imgHitSubA = (ImageView) getActivity().findViewById(R.id.img_tohoku_detail_map_hit_sub_a);
        final ImageView imgHitSubB = (ImageView) getActivity().findViewById(R.id.img_tohoku_detail_map_hit_sub_b);
        imgHitSubA.setVisibility(View.VISIBLE);//アニメーションの待機中は透明にする
        imgHitSubA.setAlpha(0f);
        imgHitSubB.setVisibility(View.VISIBLE);
        imgHitSubB.setAlpha(0f);
        final ImageView imgTohoku = (ImageView) getActivity().findViewById(R.id.img_tohoku_detail_map_tohoku);
        final FrameLayout flCel = (FrameLayout) getActivity().findViewById(R.id.fl_tohoku_detail_map_cel_container);
        final ImageView imgMapJapan = (ImageView) getActivity().findViewById(R.id.img_tohoku_detail_map_japan);
        final ImageView imgSharedElement = (ImageView) getActivity().findViewById(R.id.img_tohoku_detail_map_shared_element);
        final ImageView imgNationalHit = (ImageView) getActivity().findViewById(R.id.img_tohoku_detail_map_national_map_tohoku_hit);

        // These five views are the ones handed to startDetailMapAnimation; the shared element
        // starts hidden while the regional map, cel container and Japan map are shown.
        imgNationalHit.setAlpha(0f);
        imgTohoku.setVisibility(View.VISIBLE);
        flCel.setVisibility(View.VISIBLE);
        imgSharedElement.setVisibility(View.INVISIBLE);
        imgMapJapan.setVisibility(View.VISIBLE);

        //タッチイベントを有効化
        imgHitSubA.setOnTouchListener(this);
        imgHitSubB.setOnTouchListener(this);

        //アニメーション開始
        if (isStartDetailAnimation()) {
            // Clearing the flag before registering the listener means a later call, such as when
            // the view is rebuilt, skips the animation unless the flag is set again.
            setStartDetailAnimation(false);
            // 幅、高さが取れるまで待機する
            getView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                // Keeps this listener instance so onPreDraw can unregister exactly the one that
                // was added.
                private ViewTreeObserver.OnPreDrawListener self = this;

                @Override
                public boolean onPreDraw() {
                    getView().getViewTreeObserver().removeOnPreDrawListener(self);//すでに幅がとれているので移動についての再描画は見ない
                    startDetailMapAnimation(
                            AreaName.TOUHOKU,
                            imgNationalHit, imgSharedElement, imgTohoku, flCel, imgMapJapan);//全てのViewの位置が確定したのでアニメーションを開始
                    return true;
                }
            });
        }
    }

    @Override
    protected BaseCelDrawer createCelDrawer() {
        // The cel drawer gets the weather result held by the weather map fragment, so that
        // fragment must be reachable when this is called.
        GetWeatherTaskResult weatherResult = getWeatherMapFragment().getWeatherResult();
        return new TohokuCelDrawer(this, weatherResult);
    }

    @Override
    protected boolean onTouchView(View view, MotionEvent event) {
        FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");
        boolean result = false;
        // Only the two hit images are handled; any other view returns false and the event is not
        // consumed here.
        switch (view.getId()) {
            case R.id.img_tohoku_detail_map_hit_sub_a:
            case R.id.img_tohoku_detail_map_hit_sub_b:
                // The inherited ges handler sees each event first; the pixel test runs only for
                // events it leaves unconsumed, so a consumed ACTION_DOWN or ACTION_UP never
                // reaches the flag logic.
                result = ges.onTouchEvent(event);
                if (!result) {
                    result = onTouchTohokuHitSub((ImageView) view, event);
                }
                break;
        }
        return result;
    }

    /**
     * Example: ACTION_DOWN on a pixel with alpha 0 sets the flag false, so the next ACTION_UP does
     * nothing. ACTION_DOWN on a visible pixel sets it true, but lifting the finger outside the
     * view fails containsView and nothing happens. ACTION_MOVE and ACTION_CANCEL leave the flag
     * unchanged, and the next ACTION_DOWN recomputes it. Every action returns true.
     */
    private boolean onTouchTohokuHitSub(ImageView view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Assumes the image holds a BitmapDrawable; the view-relative touch point is matched
            // against its bitmap, and the returned color may be null.
            BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
            ColorBean color = AndroidUtility.getTouchPositionColor(event.getX(), event.getY(), drawable.getBitmap());

            if (color != null && color.getAlpha() > 0) {//タッチされたところのピクセルが透明ではない→なんらかの情報が入っていればタッチイベントを可能にする
                isTouchHitEnable = true;
            } else {
                isTouchHitEnable = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isTouchHitEnable) {//アップされた時に有効タッチだった
                if (AndroidUtility.containsView(view, event.getX(), event.getY())) {//View自体の上にあるのでタッチアクション実行
                    // The tapped region is drawn at full opacity. The listener is removed from
                    // this view only, so tapping it again cannot start a second transition, while
                    // the other hit image keeps its listener.
                    view.setAlpha(1.0f);
                    if (view.getId() == R.id.img_tohoku_detail_map_hit_sub_a) {//北海道
                        HokkaiDetailMapFragment detailMapFragment = new HokkaiDetailMapFragment();
                        view.setOnTouchListener(null);//タッチ制限する
                        // Both targets are pushed under the same back-stack name.
                        startDetailMapFragment(detailMapFragment, "FRAGMENT_TAG_HOKKAIDOU_DETAIL_FRAGMENT",
                                "STACK_NAME_TOHOKU_DETAIL_MAP_FRAGMENT");
                    } else if (view.getId() == R.id.img_tohoku_detail_map_hit_sub_b) {//関東
                        KantoDetailMapFragment detailMapFragment = new KantoDetailMapFragment();
                        view.setOnTouchListener(null);//タッチ制限する
                        startDetailMapFragment(detailMapFragment, "FRAGMENT_TAG_KANTOU_DETAIL_MAP",
                                "STACK_NAME_TOHOKU_DETAIL_MAP_FRAGMENT");
                    }
                }
            }
            isTouchHitEnable = false;//タッチ状態を解除
        }

        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tohoku_detail_map;
    }

    @Override
    protected int getRootCelContainerId() {
        return R.id.fl_tohoku_detail_map_cel_container;
    }

    @Override
    protected void hideCelAndHitView() {
        // GONE, unlike the zero alpha set at startup, takes the hit images out of layout and touch
        // handling; the cel container is hidden the same way.
        ImageView imgHitSubA = (ImageView) getActivity().findViewById(R.id.img_tohoku_detail_map_hit_sub_a);
        ImageView imgHitSubB = (ImageView) getActivity().findViewById(R.id.img_tohoku_detail_map_hit_sub_b);
        imgHitSubA.setVisibility(View.GONE);
        imgHitSubB.setVisibility(View.GONE);

        FrameLayout flCel = (FrameLayout) getActivity().findViewById(R.id.fl_tohoku_detail_map_cel_container);
        flCel.setVisibility(View.GONE);
    }

    @Override
    public boolean isDetailMap() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the screen view is recorded again each time the fragment comes
        // back to the foreground.
        trackScreenView("map_tohoku");
    }
}
