/*
 * Shows the whole-Japan weather map, with one transparent hit image per region, and opens a
 * region's detail map fragment when a tap is released on it. afterOnActivityCreated shows the cell
 * container, makes the seven hit images transparent, hides the seven shared-element images and
 * sets this fragment as the touch listener for each hit image. Touches go first to the gesture
 * detector `ges`. Events it leaves unconsumed reach onTouchJapanHit, which on ACTION_UP maps the
 * view to an AreaName and commits a replace of the activity's map container through the parent
 * fragment's child FragmentManager. isToucheEnable blocks all region touches from the commit until
 * a lifecycle callback sees that detail fragment destroyed.
 */
package jp.co.bravazo.android.zutsu.graph.fragment;

import android.os.Bundle;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.graph.task.GetWeatherTaskResult;
import jp.co.bravazo.android.zutsu.graph.utility.AndroidUtility;
import jp.co.bravazo.android.zutsu.graph.view.area.AreaName;
import jp.co.bravazo.android.zutsu.graph.view.cel.BaseCelDrawer;
import jp.co.bravazo.android.zutsu.graph.view.cel.NationalCelDrawer;
import jp.co.bravazo.android.zutsu.util.PreferenceUtility;

public class NationalMapFragment extends BaseMapFragment {

    public static final String FRAGMENT_TAG = "FRAGMENT_TAG_NATIONAL_MAP_FRAGMENT";
    /**
     * Back stack name given to each transaction that opens a detail map, so Back pops the detail
     * and brings this map back.
     */
    public static final String STACK_NAME_NATIONAL_MAP_FRAGMENT = "STACK_NAME_NATIONAL_MAP_FRAGMENT";

    /**
     * Starts true. It is false from the commit of a detail fragment until that same fragment's
     * onFragmentDestroyed.
     */
    private boolean isToucheEnable = true;

    @Override
    public BaseMapFragment newInstance() {
        return new NationalMapFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceUtility preference = new PreferenceUtility();
        // Reads the status with a default of 0 when the key is absent, and sends the event on each
        // onCreate where the value is 2.
        if(preference.getInt("key_user_status", 0) == 2) {
            trackEvent("national_map", "showed_national_map_for_premium_open", "", 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_national_map, container, false);
    }

    @Override
    protected void afterOnActivityCreated(Bundle savedInstanceState) {
        // The cell container is shown each time the activity is created, which undoes a GONE set
        // earlier by hideCelAndHitView.
        FrameLayout frameLayout = (FrameLayout)getActivity().findViewById(R.id.fl_national_map_cel_container);
        frameLayout.setVisibility(View.VISIBLE);

        ImageView hitHokkai = (ImageView)getActivity().findViewById(R.id.img_national_map_hokkai_hit);
        ImageView hitTohoku = (ImageView)getActivity().findViewById(R.id.img_national_map_tohoku_hit);
        ImageView hitKanto = (ImageView)getActivity().findViewById(R.id.img_national_map_kanto_hit);
        ImageView hitKansai = (ImageView)getActivity().findViewById(R.id.img_national_map_kansai_hit);
        ImageView hitCyuugoku = (ImageView)getActivity().findViewById(R.id.img_national_map_cyuugoku_hit);
        ImageView hitKyusyu = (ImageView)getActivity().findViewById(R.id.img_national_map_kyusyu_hit);
        ImageView hitOkinawa = (ImageView)getActivity().findViewById(R.id.img_national_map_okinawa_hit);

        ImageView shareHokkai = (ImageView)getActivity().findViewById(R.id.img_national_map_hokkai_detail_map_shared_element);
        ImageView shareTohoku = (ImageView)getActivity().findViewById(R.id.img_national_map_tohoku_detail_map_shared_element);
        ImageView shareKanto = (ImageView)getActivity().findViewById(R.id.img_national_map_kanto_detail_map_shared_element);
        ImageView shareKansai = (ImageView)getActivity().findViewById(R.id.img_national_map_kansai_detail_map_shared_element);
        ImageView shareCyuugoku = (ImageView)getActivity().findViewById(R.id.img_national_map_cyuugoku_detail_map_shared_element);
        ImageView shareKyusyu = (ImageView)getActivity().findViewById(R.id.img_national_map_kyusyu_detail_map_shared_element);
        ImageView shareOkinawa = (ImageView)getActivity().findViewById(R.id.img_national_map_okinawa_detail_map_shared_element);

        // Alpha 0 with the views left visible keeps the hit images unseen but still able to
        // receive touches.
        hitHokkai.setAlpha(0.0f);
        hitTohoku.setAlpha(0.0f);
        hitKanto.setAlpha(0.0f);
        hitKansai.setAlpha(0.0f);
        hitCyuugoku.setAlpha(0.0f);
        hitKyusyu.setAlpha(0.0f);
        hitOkinawa.setAlpha(0.0f);

        // INVISIBLE keeps the shared-element images in the layout while hiding them.
        shareHokkai.setVisibility(View.INVISIBLE);
        shareTohoku.setVisibility(View.INVISIBLE);
        shareKanto.setVisibility(View.INVISIBLE);
        shareKansai.setVisibility(View.INVISIBLE);
        shareCyuugoku.setVisibility(View.INVISIBLE);
        shareKyusyu.setVisibility(View.INVISIBLE);
        shareOkinawa.setVisibility(View.INVISIBLE);

        hitHokkai.setOnTouchListener(this);
        hitTohoku.setOnTouchListener(this);
        hitKanto.setOnTouchListener(this);
        hitKansai.setOnTouchListener(this);
        hitCyuugoku.setOnTouchListener(this);
        hitKyusyu.setOnTouchListener(this);
        hitOkinawa.setOnTouchListener(this);

    }

    @Override
    protected BaseCelDrawer createCelDrawer() {
        GetWeatherTaskResult result = getWeatherMapFragment().getWeatherResult();
        return new NationalCelDrawer(this, result);
    }

    @Override
    public boolean isDetailMap() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_national_map;
    }

    @Override
    protected int getRootCelContainerId() {
        return R.id.fl_national_map_cel_container;
    }

    @Override
    protected boolean onTouchView(View view, MotionEvent event) {
        FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");
        FootprintKt.footprint(new Object[]{"event = ", event}, LogPriority.INFO, "Footprint");
        // While a detail fragment is open or being opened, every event returns false here, so
        // neither the gesture detector nor the region logic runs.
        if(!isToucheEnable) {
            return false;
        }

        boolean result = false;
        switch (view.getId()){
            case R.id.img_national_map_hokkai_hit:
            case R.id.img_national_map_tohoku_hit:
            case R.id.img_national_map_kanto_hit:
            case R.id.img_national_map_kansai_hit:
            case R.id.img_national_map_cyuugoku_hit:
            case R.id.img_national_map_kyusyu_hit:
            case R.id.img_national_map_okinawa_hit:
                // Region logic runs only for events the gesture detector does not consume.
                result = ges.onTouchEvent(event);
                if(!result){
                    result = onTouchJapanHit((ImageView)view, event);
                }
                break;
            default:
        }
        return result;
    }

    /**
     * Acts only on ACTION_UP, but returns true for every action so ACTION_DOWN is consumed and the
     * release still arrives. Unlike the Kyushu detail map, no pixel-alpha check is made, so any
     * point inside the view's bounds counts.
     */
    private boolean onTouchJapanHit(ImageView imageView, MotionEvent motionEvent) {
        FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");
        if(motionEvent.getAction() == MotionEvent.ACTION_UP){
            onTouchJapanHitMotionUp(imageView, motionEvent);
        }
        FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
        return true;
    }

    private void onTouchJapanHitMotionUp(ImageView imageView, MotionEvent motionEvent) {
        // The release must be inside the tapped image's bounds; lifting elsewhere does nothing.
        if(AndroidUtility.containsView(imageView, motionEvent.getX(), motionEvent.getY())){
            ImageView sharedElementImageView = null;
            // The tapped region is made fully visible as feedback before the fragment switch.
            imageView.setAlpha(1.0f);
            AreaName areaName = AreaName.NONE;
            switch (imageView.getId()){
                case R.id.img_national_map_hokkai_hit:{
                    areaName = AreaName.HOKKAIDOU;
                    sharedElementImageView = (ImageView)getActivity().findViewById(R.id.img_national_map_hokkai_detail_map_shared_element);
                    break;
                }
                case R.id.img_national_map_tohoku_hit:{
                    areaName = AreaName.TOUHOKU;
                    sharedElementImageView = (ImageView)getActivity().findViewById(R.id.img_national_map_tohoku_detail_map_shared_element);
                    break;
                }
                case R.id.img_national_map_kanto_hit:{
                    areaName = AreaName.KANTOU;
                    sharedElementImageView = (ImageView)getActivity().findViewById(R.id.img_national_map_kanto_detail_map_shared_element);
                    break;
                }
                case R.id.img_national_map_kansai_hit:{
                    areaName = AreaName.KANSAI;
                    sharedElementImageView = (ImageView)getActivity().findViewById(R.id.img_national_map_kansai_detail_map_shared_element);
                    break;
                }
                case R.id.img_national_map_cyuugoku_hit:{
                    areaName = AreaName.CYUUGOKU;
                    sharedElementImageView = (ImageView)getActivity().findViewById(R.id.img_national_map_cyuugoku_detail_map_shared_element);
                    break;
                }
                case R.id.img_national_map_kyusyu_hit:{
                    areaName = AreaName.KYUUSYUU;
                    sharedElementImageView = (ImageView)getActivity().findViewById(R.id.img_national_map_kyusyu_detail_map_shared_element);
                    break;
                }
                case R.id.img_national_map_okinawa_hit: {
                    areaName = AreaName.OKINAWA;
                    sharedElementImageView = (ImageView)getActivity().findViewById(R.id.img_national_map_okinawa_detail_map_shared_element);
                    break;
                }
            }
            // AreaName stays NONE only if the id is not one of the seven hit images, and then
            // nothing is opened.
            if(areaName != AreaName.NONE){
                onAreaClick(imageView, sharedElementImageView, areaName);
            }
        }
    }

    private void onAreaClick(ImageView touchImageView, ImageView sharedElementimageView, AreaName areaName) {
        // Clearing this listener keeps repeated taps on the same region from committing a second
        // transaction.
        touchImageView.setOnTouchListener(null);
        startDetailMapFragment(touchImageView, areaName);
    }

    /**
     * Maps each of seven AreaName values to a new detail fragment and its tag, and does nothing
     * for any other value. The Cyuugoku tag matches the literal used when KyusyuDetailMapFragment
     * opens the same detail map.
     */
    private void startDetailMapFragment(ImageView hitImageView, AreaName areaName){
        FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");
        BaseMapFragment fragment = null;
        if(areaName == AreaName.HOKKAIDOU) {
            fragment = new HokkaiDetailMapFragment();
            startNationalToDetailMap(fragment, hitImageView, "FRAGMENT_TAG_HOKKAIDOU_DETAIL_FRAGMENT");
        } else if(areaName == AreaName.TOUHOKU){
            fragment = new TohokuDetailMapFragment();
            startNationalToDetailMap(fragment, hitImageView, "FRAGMENT_TAG_TOHOKU_DETAIL_MAP");
        } else if(areaName == AreaName.KYUUSYUU){
            fragment = new KyusyuDetailMapFragment();
            startNationalToDetailMap(fragment, hitImageView, KyusyuDetailMapFragment.FRAGMENT_TAG);
        } else if(areaName == AreaName.CYUUGOKU){
            fragment = new CyuugokuDetailMapFragment();
            startNationalToDetailMap(fragment, hitImageView, "FRAGMENT_TAG_CYUUGOKU_DETAIL_MAP");
        } else if (areaName == AreaName.KANSAI){
            fragment = new KansaiDetailMapFragment();
            startNationalToDetailMap(fragment, hitImageView, "FRAGMENT_TAG_KANSAI_DETAIL");
        } else if(areaName == AreaName.KANTOU) {
            fragment = new KantoDetailMapFragment();
            startNationalToDetailMap(fragment, hitImageView, "FRAGMENT_TAG_KANTOU_DETAIL_MAP");
        } else if(areaName == AreaName.OKINAWA){
            fragment = new OkinawaDetailMapFragment();
            startNationalToDetailMap(fragment, hitImageView, OkinawaDetailMapFragment.FRAGMENT_TAG);
        }
        FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
    }

    private void startNationalToDetailMap(final BaseMapFragment fragment, final ImageView hitImageView, String tag) {

        // Cleared before the transaction, so taps on other regions are ignored until the lifecycle
        // callback below re-enables them.
        isToucheEnable = false;

        FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");

        Bundle args = new Bundle();
        // Detail fragments such as KyusyuDetailMapFragment check isStartDetailAnimation() before
        // scheduling their opening animation, and this argument is set to true for the new
        // fragment.
        args.putBoolean("BUNDLE_KEY_IS_START_DETAIL_ANIMATION", true);
        fragment.setArguments(args);

        // Requires this fragment to be nested in a parent fragment; the transaction runs on the
        // parent's child manager, not on this fragment's own.
        FragmentManager fragmentManager = getParentFragment().getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Enter, exit and pop-enter animations are 0 (none); only the pop-exit animation applies,
        // when the detail map is popped off the stack.
        fragmentTransaction.setCustomAnimations(0, 0, 0, R.anim.anim_detail_map_fragment_pop);
        // Fragment.hashCode in androidx is final and identity-based, so this value picks out this
        // exact fragment instance in the callback.
        final int hash = fragment.hashCode();

        // Re-enable touches once the detail fragment opened from here is destroyed
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            // Registered with recursive false, so only fragments held directly by this manager
            // reach the callback, not their own children.
            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                super.onFragmentDestroyed(fm, f);
                if(hash == f.hashCode()) {
                    isToucheEnable = true;
                }
            }
        }, false);

        // The back stack entry lets Back reverse the replace and restore the national map in the
        // same container.
        fragmentTransaction.addToBackStack(STACK_NAME_NATIONAL_MAP_FRAGMENT);
        fragmentTransaction.replace(R.id.fl_activity_weather_map_fragment_container, fragment, tag);
        fragmentTransaction.commit();
        FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
    }

    /**
     * Each callback of the returned listener only writes start and end debug footprints.
     */
    private Transition.TransitionListener createTransitionListener(final ImageView hitImageView) {
        return new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");
                FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");
                FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
            }

            @Override
            public void onTransitionCancel(Transition transition) {
                FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");
                FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
            }

            @Override
            public void onTransitionPause(Transition transition) {
                FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");
                FootprintKt.footprint(new Object[]{"end "}, LogPriority.DEBUG, "Footprint");
            }

            @Override
            public void onTransitionResume(Transition transition) {
                FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");
                FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
            }
        };
    }

    /**
     * Only the cell container is hidden; the hit images keep their current visibility.
     */
    @Override
    protected void hideCelAndHitView() {
        ((FrameLayout)getActivity().findViewById(R.id.fl_national_map_cel_container)).setVisibility(View.GONE);
    }

    @Override
    protected void initializeFragmentView(View rootView) {
    }
}
