/*
 * Builds a typed holder for the fragment_hokkai_detail_map layout, exposing ten FrameLayout
 * containers, five ImageViews and the LinearLayout root as public final fields. inflate creates
 * the view tree and passes it to bind, which resolves each id under the root in a fixed order and
 * stops at the first miss with a NullPointerException naming that id. Any binding that is returned
 * therefore has every field non-null, and the fields are never reassigned after construction.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class FragmentHokkaiDetailMapBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final FrameLayout flHokkaiDetailMapCelAbashiriContainer;
    public final FrameLayout flHokkaiDetailMapCelAsahikawaContainer;
    public final FrameLayout flHokkaiDetailMapCelContainer;
    public final FrameLayout flHokkaiDetailMapCelHakodateContainer;
    public final FrameLayout flHokkaiDetailMapCelKushiroContainer;
    public final FrameLayout flHokkaiDetailMapCelMuroranContainer;
    public final FrameLayout flHokkaiDetailMapCelSapporoContainer;
    public final FrameLayout flHokkaiDetailMapCelWakkanaiContainer;
    public final FrameLayout flHokkaiDetailMapJapanContainer;
    /**
     * This is a FrameLayout found inside the root by id, not the root itself; the root is
     * llHokkaiDetailMapRootContainer.
     */
    public final FrameLayout flHokkaiDetailMapRootContainer;
    public final ImageView imgHokkaiDetailMapHitSubA;
    public final ImageView imgHokkaiDetailMapHokkai;
    public final ImageView imgHokkaiDetailMapJapan;
    public final ImageView imgHokkaiDetailMapNationalMapHokkaiHit;
    public final ImageView imgHokkaiDetailMapSharedElement;
    /**
     * Holds the same object as rootView, because bind fills it by casting the root rather than by
     * a lookup.
     */
    public final LinearLayout llHokkaiDetailMapRootContainer;

    /**
     * Private, so instances come only from bind, which has already checked every view argument for
     * null; adding a view to the layout binding means adding a field, a parameter here and a
     * matching argument in bind.
     */
    private FragmentHokkaiDetailMapBinding(LinearLayout rootView, FrameLayout flHokkaiDetailMapCelAbashiriContainer, FrameLayout flHokkaiDetailMapCelAsahikawaContainer, FrameLayout flHokkaiDetailMapCelContainer, FrameLayout flHokkaiDetailMapCelHakodateContainer, FrameLayout flHokkaiDetailMapCelKushiroContainer, FrameLayout flHokkaiDetailMapCelMuroranContainer, FrameLayout flHokkaiDetailMapCelSapporoContainer, FrameLayout flHokkaiDetailMapCelWakkanaiContainer, FrameLayout flHokkaiDetailMapJapanContainer, FrameLayout flHokkaiDetailMapRootContainer, ImageView imgHokkaiDetailMapHitSubA, ImageView imgHokkaiDetailMapHokkai, ImageView imgHokkaiDetailMapJapan, ImageView imgHokkaiDetailMapNationalMapHokkaiHit, ImageView imgHokkaiDetailMapSharedElement, LinearLayout llHokkaiDetailMapRootContainer) {
        this.rootView = rootView;
        this.flHokkaiDetailMapCelAbashiriContainer = flHokkaiDetailMapCelAbashiriContainer;
        this.flHokkaiDetailMapCelAsahikawaContainer = flHokkaiDetailMapCelAsahikawaContainer;
        this.flHokkaiDetailMapCelContainer = flHokkaiDetailMapCelContainer;
        this.flHokkaiDetailMapCelHakodateContainer = flHokkaiDetailMapCelHakodateContainer;
        this.flHokkaiDetailMapCelKushiroContainer = flHokkaiDetailMapCelKushiroContainer;
        this.flHokkaiDetailMapCelMuroranContainer = flHokkaiDetailMapCelMuroranContainer;
        this.flHokkaiDetailMapCelSapporoContainer = flHokkaiDetailMapCelSapporoContainer;
        this.flHokkaiDetailMapCelWakkanaiContainer = flHokkaiDetailMapCelWakkanaiContainer;
        this.flHokkaiDetailMapJapanContainer = flHokkaiDetailMapJapanContainer;
        this.flHokkaiDetailMapRootContainer = flHokkaiDetailMapRootContainer;
        this.imgHokkaiDetailMapHitSubA = imgHokkaiDetailMapHitSubA;
        this.imgHokkaiDetailMapHokkai = imgHokkaiDetailMapHokkai;
        this.imgHokkaiDetailMapJapan = imgHokkaiDetailMapJapan;
        this.imgHokkaiDetailMapNationalMapHokkaiHit = imgHokkaiDetailMapNationalMapHokkaiHit;
        this.imgHokkaiDetailMapSharedElement = imgHokkaiDetailMapSharedElement;
        this.llHokkaiDetailMapRootContainer = llHokkaiDetailMapRootContainer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so no container layout params apply to the root and nothing is
     * attached.
     */
    public static FragmentHokkaiDetailMapBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentHokkaiDetailMapBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is not passed on, because with true LayoutInflater returns parent instead
        // of the layout root, and bind would then search the wrong tree and cast parent to
        // LinearLayout.
        View root = inflater.inflate(R.layout.fragment_hokkai_detail_map, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup uses ViewBindings.findChildViewById, which searches the descendants of rootView
     * but not rootView itself, so an id carried by the root would count as missing.
     */
    public static FragmentHokkaiDetailMapBinding bind(View rootView) {
        // Leaves the block with the id of the first view that could not be found.
        int id;
        missingId: {
            // Lookups follow the field order; if Abashiri and Asahikawa are found but
            // fl_hokkai_detail_map_cel_container is not, id is left at that value and the
            // remaining twelve views are never searched.
            id = R.id.fl_hokkai_detail_map_cel_abashiri_container;
            FrameLayout flHokkaiDetailMapCelAbashiriContainer = ViewBindings.findChildViewById(rootView, id);
            if (flHokkaiDetailMapCelAbashiriContainer == null) {
                break missingId;
            }

            id = R.id.fl_hokkai_detail_map_cel_asahikawa_container;
            FrameLayout flHokkaiDetailMapCelAsahikawaContainer = ViewBindings.findChildViewById(rootView, id);
            if (flHokkaiDetailMapCelAsahikawaContainer == null) {
                break missingId;
            }

            id = R.id.fl_hokkai_detail_map_cel_container;
            FrameLayout flHokkaiDetailMapCelContainer = ViewBindings.findChildViewById(rootView, id);
            if (flHokkaiDetailMapCelContainer == null) {
                break missingId;
            }

            id = R.id.fl_hokkai_detail_map_cel_hakodate_container;
            FrameLayout flHokkaiDetailMapCelHakodateContainer = ViewBindings.findChildViewById(rootView, id);
            if (flHokkaiDetailMapCelHakodateContainer == null) {
                break missingId;
            }

            id = R.id.fl_hokkai_detail_map_cel_kushiro_container;
            FrameLayout flHokkaiDetailMapCelKushiroContainer = ViewBindings.findChildViewById(rootView, id);
            if (flHokkaiDetailMapCelKushiroContainer == null) {
                break missingId;
            }

            id = R.id.fl_hokkai_detail_map_cel_muroran_container;
            FrameLayout flHokkaiDetailMapCelMuroranContainer = ViewBindings.findChildViewById(rootView, id);
            if (flHokkaiDetailMapCelMuroranContainer == null) {
                break missingId;
            }

            id = R.id.fl_hokkai_detail_map_cel_sapporo_container;
            FrameLayout flHokkaiDetailMapCelSapporoContainer = ViewBindings.findChildViewById(rootView, id);
            if (flHokkaiDetailMapCelSapporoContainer == null) {
                break missingId;
            }

            id = R.id.fl_hokkai_detail_map_cel_wakkanai_container;
            FrameLayout flHokkaiDetailMapCelWakkanaiContainer = ViewBindings.findChildViewById(rootView, id);
            if (flHokkaiDetailMapCelWakkanaiContainer == null) {
                break missingId;
            }

            id = R.id.fl_hokkai_detail_map_japan_container;
            FrameLayout flHokkaiDetailMapJapanContainer = ViewBindings.findChildViewById(rootView, id);
            if (flHokkaiDetailMapJapanContainer == null) {
                break missingId;
            }

            id = R.id.fl_hokkai_detail_map_root_container;
            FrameLayout flHokkaiDetailMapRootContainer = ViewBindings.findChildViewById(rootView, id);
            if (flHokkaiDetailMapRootContainer == null) {
                break missingId;
            }

            id = R.id.img_hokkai_detail_map_hit_sub_a;
            ImageView imgHokkaiDetailMapHitSubA = ViewBindings.findChildViewById(rootView, id);
            if (imgHokkaiDetailMapHitSubA == null) {
                break missingId;
            }

            id = R.id.img_hokkai_detail_map_hokkai;
            ImageView imgHokkaiDetailMapHokkai = ViewBindings.findChildViewById(rootView, id);
            if (imgHokkaiDetailMapHokkai == null) {
                break missingId;
            }

            id = R.id.img_hokkai_detail_map_japan;
            ImageView imgHokkaiDetailMapJapan = ViewBindings.findChildViewById(rootView, id);
            if (imgHokkaiDetailMapJapan == null) {
                break missingId;
            }

            id = R.id.img_hokkai_detail_map_national_map_hokkai_hit;
            ImageView imgHokkaiDetailMapNationalMapHokkaiHit = ViewBindings.findChildViewById(rootView, id);
            if (imgHokkaiDetailMapNationalMapHokkaiHit == null) {
                break missingId;
            }

            id = R.id.img_hokkai_detail_map_shared_element;
            ImageView imgHokkaiDetailMapSharedElement = ViewBindings.findChildViewById(rootView, id);
            if (imgHokkaiDetailMapSharedElement == null) {
                break missingId;
            }

            // The root is taken by cast, not by id, because findChildViewById skips the view it is
            // given; this cast and the one below throw ClassCastException if the layout root is
            // not a LinearLayout.
            LinearLayout llHokkaiDetailMapRootContainer = (LinearLayout) rootView;

            return new FragmentHokkaiDetailMapBinding((LinearLayout) rootView,
                    flHokkaiDetailMapCelAbashiriContainer, flHokkaiDetailMapCelAsahikawaContainer,
                    flHokkaiDetailMapCelContainer, flHokkaiDetailMapCelHakodateContainer,
                    flHokkaiDetailMapCelKushiroContainer, flHokkaiDetailMapCelMuroranContainer,
                    flHokkaiDetailMapCelSapporoContainer, flHokkaiDetailMapCelWakkanaiContainer,
                    flHokkaiDetailMapJapanContainer, flHokkaiDetailMapRootContainer,
                    imgHokkaiDetailMapHitSubA, imgHokkaiDetailMapHokkai, imgHokkaiDetailMapJapan,
                    imgHokkaiDetailMapNationalMapHokkaiHit, imgHokkaiDetailMapSharedElement,
                    llHokkaiDetailMapRootContainer);
        }
        // Reached only through a break; getResourceName turns the numeric id into its
        // package-qualified resource name, so if the Japan image is absent the message ends in
        // id/img_hokkai_detail_map_japan.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
