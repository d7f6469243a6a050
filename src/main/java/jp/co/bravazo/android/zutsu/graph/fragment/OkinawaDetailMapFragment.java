/*
 * Shows the Okinawa detail weather map, with cells drawn by OkinawaCelDrawer from the weather
 * result held by getWeatherMapFragment(). Unlike the Kyushu detail map, it sets up no hit images
 * or touch listeners, so it opens no further maps. afterOnActivityCreated sets the visibility of
 * the base map, cell container, Japan map and shared element. If the detail-animation flag is set,
 * it clears the flag and starts the Okinawa opening animation once before the next draw.
 */
package jp.co.bravazo.android.zutsu.graph.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.graph.task.GetWeatherTaskResult;
import jp.co.bravazo.android.zutsu.graph.view.area.AreaName;
import jp.co.bravazo.android.zutsu.graph.view.cel.BaseCelDrawer;
import jp.co.bravazo.android.zutsu.graph.view.cel.OkinawaCelDrawer;

public class OkinawaDetailMapFragment extends BaseMapFragment {

    public static final String FRAGMENT_TAG = "FRAGMENT_TAG_OKINAWA_DETAIL_MAP";

    @Override
    public BaseMapFragment newInstance() {
        return new OkinawaDetailMapFragment();
    }

    @Override
    protected void initializeFragmentView(View rootView) {
    }

    @Override
    protected void afterOnActivityCreated(Bundle savedInstanceState) {
        ImageView imgBase = (ImageView)getActivity().findViewById(R.id.img_okinawa_detail_map_okinawa);
        FrameLayout flContainer = (FrameLayout)getActivity().findViewById(R.id.fl_okinawa_detail_map_cel_container);
        ImageView imgMapJapan = (ImageView)getActivity().findViewById(R.id.img_okinawa_detail_map_japan);
        ImageView imgSharedElement = (ImageView)getActivity().findViewById(R.id.img_okinawa_detail_map_shared_element);
        ImageView nationalMapHit = (ImageView)getActivity().findViewById(R.id.img_okinawa_detail_map_national_map_okinawa_hit);

        // The national-map hit image stays transparent and is one of the views passed to
        // startDetailMapAnimation.
        nationalMapHit.setAlpha(0.0f);

        imgBase.setVisibility(View.VISIBLE);
        flContainer.setVisibility(View.VISIBLE);
        // The shared-element image starts INVISIBLE; it is handed to the opening animation with
        // the other views.
        imgSharedElement.setVisibility(View.INVISIBLE);
        imgMapJapan.setVisibility(View.VISIBLE);

        if(isStartDetailAnimation()) {
            // Clearing the flag before scheduling prevents a second animation if
            // afterOnActivityCreated runs again for this instance.
            setStartDetailAnimation(false);
            // Waiting for pre-draw means layout has finished, so view positions are known when the
            // animation starts.
            getView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                private ViewTreeObserver.OnPreDrawListener self = this;
                @Override
                public boolean onPreDraw() {
                    // Self-removal first keeps the animation to one frame's callback; returning
                    // true lets that frame draw.
                    getView().getViewTreeObserver().removeOnPreDrawListener(self);
                    startDetailMapAnimation(AreaName.OKINAWA, nationalMapHit, imgSharedElement, imgBase, flContainer, imgMapJapan);
                    return true;
                }
            });
        }
    }

    @Override
    protected BaseCelDrawer createCelDrawer() {
        GetWeatherTaskResult result = getWeatherMapFragment().getWeatherResult();
        return new OkinawaCelDrawer(this, result);
    }

    @Override
    public boolean isDetailMap() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_okinawa_detail_map;
    }

    @Override
    protected int getRootCelContainerId() {
        return R.id.fl_okinawa_detail_map_cel_container;
    }

    /**
     * Only the cell container is set GONE, since this map has no hit image of its own to hide.
     */
    @Override
    protected void hideCelAndHitView() {
        ((FrameLayout)getActivity().findViewById(R.id.fl_okinawa_detail_map_cel_container)).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen view on each resume, including after returning to this map.
        trackScreenView("map_okinawa");
    }
}
