/*
 * Shows the Kyushu detail weather map as a BaseMapFragment, with its cells drawn by
 * KyusyuCelDrawer from the weather result held by getWeatherMapFragment(). After the activity is
 * created, it sets the visibility of the base map, cell container, Japan map and shared element.
 * If the detail-animation flag is set, it clears the flag and runs startDetailMapAnimation once,
 * just before the next draw. A transparent hit image receives touches, and the gesture detector
 * `ges` sees each event first. A press that starts on a non-transparent pixel and is released
 * inside the image opens CyuugokuDetailMapFragment, and isTouchHitEnable carries the result of the
 * press from ACTION_DOWN to ACTION_UP.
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
import jp.co.bravazo.android.zutsu.graph.view.cel.KyusyuCelDrawer;

public class KyusyuDetailMapFragment extends BaseMapFragment {

    public static final String FRAGMENT_TAG = "FRAGMENT_TAG_KYUUSYUU_DETAIL_MAP";

    /**
     * Set on ACTION_DOWN only when the touched pixel of the hit bitmap has alpha above zero, and
     * reset to false on every ACTION_UP, so a tap counts only if it began on the drawn shape.
     */
    private boolean isTouchHitEnable;

    @Override
    public BaseMapFragment newInstance() {
        return new KyusyuDetailMapFragment();
    }

    @Override
    protected void initializeFragmentView(View rootView) {
        ImageView imgHitSub = (ImageView)rootView.findViewById(R.id.img_kyusyu_detail_map_hit_sub_a);
        // Enables the drawing cache on the hit image as soon as the root view exists, before
        // afterOnActivityCreated attaches its touch listener.
        imgHitSub.setDrawingCacheEnabled(true);
    }

    @Override
    protected void afterOnActivityCreated(Bundle savedInstanceState) {
        super.afterOnActivityCreated(savedInstanceState);

        ImageView imgHitSub = (ImageView)getActivity().findViewById(R.id.img_kyusyu_detail_map_hit_sub_a);
        imgHitSub.setVisibility(View.VISIBLE);
        // Alpha 0 with VISIBLE keeps the image unseen but still hit-testable; an INVISIBLE view
        // would not receive touch events.
        imgHitSub.setAlpha(0.0f);
        imgHitSub.setOnTouchListener(this);

        ImageView imgBase = (ImageView)getActivity().findViewById(R.id.img_kyusyu_detail_map_kyusyu);
        FrameLayout flContainer = (FrameLayout)getActivity().findViewById(R.id.fl_kyusyu_detail_map_cel_container);
        ImageView imgMapJapan = (ImageView)getActivity().findViewById(R.id.img_kyusyu_detail_map_japan);
        ImageView imgSharedElement = (ImageView)getActivity().findViewById(R.id.img_kyusyu_detail_map_shared_element);
        ImageView nationalMapHit = (ImageView)getActivity().findViewById(R.id.img_kyusyu_detail_map_national_map_kyusyu_hit);

        // The national-map hit image stays transparent here and is later handed to
        // startDetailMapAnimation as one of the animated views.
        nationalMapHit.setAlpha(0.0f);

        imgBase.setVisibility(View.VISIBLE);
        flContainer.setVisibility(View.VISIBLE);
        imgSharedElement.setVisibility(View.INVISIBLE);
        imgMapJapan.setVisibility(View.VISIBLE);

        if(isStartDetailAnimation()) {
            // The flag is cleared before scheduling, so a repeat of afterOnActivityCreated on this
            // instance does not queue the animation a second time.
            setStartDetailAnimation(false);
            // A pre-draw callback runs after layout, so view sizes and positions are known when
            // the animation starts.
            getView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                private ViewTreeObserver.OnPreDrawListener self = this;
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first so the animation starts on one frame only;
                    // returning true lets that frame draw.
                    getView().getViewTreeObserver().removeOnPreDrawListener(self);
                    startDetailMapAnimation(AreaName.KYUUSYUU, nationalMapHit, imgSharedElement, imgBase, flContainer, imgMapJapan);
                    return true;
                }
            });
        }
    }

    @Override
    protected boolean onTouchView(View view, MotionEvent motionEvent) {
        FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");

        boolean result = false;
        // Only the hit image id is handled; any other view leaves result false.
        switch (view.getId()){
            case R.id.img_kyusyu_detail_map_hit_sub_a:
                // When the gesture detector consumes the event, its true result is returned and
                // the hit-shape logic is skipped for that event.
                boolean bb = ges.onTouchEvent(motionEvent);
                if(!bb){
                    result = onTouchKyusyuHitSub((ImageView)view, motionEvent);
                }else {
                    result =bb;
                }

                break;
        }
        return result;
    }

    /**
     * Returns true for every action, so after ACTION_DOWN the view keeps receiving the rest of the
     * gesture up to ACTION_UP. Example: a press on a pixel with alpha 0 sets the flag false, and
     * the following release opens nothing.
     */
    private boolean onTouchKyusyuHitSub(ImageView imageView, MotionEvent motionEvent){
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
            ColorBean colorBean = AndroidUtility.getTouchPositionColor(motionEvent.getX(), motionEvent.getY(), bitmapDrawable.getBitmap());
            // A null colour result counts the same as a transparent pixel, as a miss.
            if(colorBean != null && colorBean.getAlpha() > 0){
                isTouchHitEnable = true;
            } else {
                isTouchHitEnable = false;
            }
        } else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
            if(isTouchHitEnable){
                // The release must still fall inside the image bounds, so dragging off the view
                // before lifting cancels the tap.
                if(AndroidUtility.containsView(imageView, motionEvent.getX(), motionEvent.getY())){
                    // Full alpha reveals the hit image as visible feedback for the accepted tap.
                    imageView.setAlpha(1.0f);
                    BaseMapFragment nextMapFragment;
                    switch (imageView.getId()){
                        case R.id.img_kyusyu_detail_map_hit_sub_a: {
                            nextMapFragment = new CyuugokuDetailMapFragment();
                            // Removing the listener stops a second tap from starting another
                            // fragment transaction while the first is in progress.
                            imageView.setOnTouchListener(null);
                            startDetailMapFragment(nextMapFragment, "FRAGMENT_TAG_CYUUGOKU_DETAIL_MAP", "STACK_NAME_KYUSYU_DETAIL_MAP_FRAGMENT");
                            break;
                        }
                    }
                }
            }
            // Reset after every release, whether or not a fragment was opened, so the next gesture
            // starts clean.
            isTouchHitEnable = false;
        }
        return true;
    }

    @Override
    protected BaseCelDrawer createCelDrawer() {
        // The drawer is built from the weather result already held by the enclosing weather map
        // fragment; this fragment fetches no data.
        GetWeatherTaskResult result = getWeatherMapFragment().getWeatherResult();
        return new KyusyuCelDrawer(this, result);
    }

    @Override
    public boolean isDetailMap() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kyusyu_detail_map;
    }

    @Override
    protected int getRootCelContainerId() {
        return R.id.fl_kyusyu_detail_map_cel_container;
    }

    /**
     * Uses GONE for both the hit image and the cell container, so neither keeps its layout space
     * nor receives touches.
     */
    @Override
    protected void hideCelAndHitView() {
        ((ImageView)getActivity().findViewById(R.id.img_kyusyu_detail_map_hit_sub_a)).setVisibility(View.GONE);
        ((FrameLayout)getActivity().findViewById(R.id.fl_kyusyu_detail_map_cel_container)).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen view on each resume, including a return from a fragment pushed on
        // top.
        trackScreenView("map_kyusyu");
    }
}
