/*
 * Gives typed access to the views of the fragment_tohoku_detail_map layout: eight FrameLayout
 * containers, six ImageViews and the LinearLayout root. inflate reads the layout and passes its
 * root to bind, which looks up the fourteen child views by ID in a fixed order. bind throws a
 * NullPointerException naming the first one that is missing, and otherwise builds an instance. The
 * root is exposed twice, through getRoot and through llTohokuDetailMapRootContainer, and both hold
 * the same object.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

/**
 * Instances come only from inflate or bind; every public field is final and is set once in the
 * constructor.
 */
public final class FragmentTohokuDetailMapBinding implements ViewBinding {
    /**
     * Root of the inflated tree; bind casts it to LinearLayout, so a different root type ends in
     * ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each flTohokuDetailMapCel... container is found by its own ID and only typed as FrameLayout;
     * nothing here touches its contents.
     */
    @NonNull
    public final FrameLayout flTohokuDetailMapCelAkitaContainer;

    @NonNull
    public final FrameLayout flTohokuDetailMapCelAomoriContainer;

    @NonNull
    public final FrameLayout flTohokuDetailMapCelContainer;

    @NonNull
    public final FrameLayout flTohokuDetailMapCelFukushimaContainer;

    @NonNull
    public final FrameLayout flTohokuDetailMapCelMoriokaContainer;

    @NonNull
    public final FrameLayout flTohokuDetailMapCelSendaiContainer;

    @NonNull
    public final FrameLayout flTohokuDetailMapCelYamagataContainer;

    /**
     * A child FrameLayout found by ID, which by its type is a different object from the
     * LinearLayout root despite the similar name.
     */
    @NonNull
    public final FrameLayout flTohokuDetailMapRootContainer;

    /**
     * The six image fields are each looked up by ID; a view that has the right ID but is not an
     * ImageView fails with ClassCastException at the assignment in bind.
     */
    @NonNull
    public final ImageView imgTohokuDetailMapHitSubA;

    @NonNull
    public final ImageView imgTohokuDetailMapHitSubB;

    @NonNull
    public final ImageView imgTohokuDetailMapJapan;

    @NonNull
    public final ImageView imgTohokuDetailMapNationalMapTohokuHit;

    @NonNull
    public final ImageView imgTohokuDetailMapSharedElement;

    @NonNull
    public final ImageView imgTohokuDetailMapTohoku;

    /**
     * Holds the very same object as rootView, because bind casts the root instead of searching for
     * a child.
     */
    @NonNull
    public final LinearLayout llTohokuDetailMapRootContainer;

    /**
     * The parameter order must match the argument order in bind; many adjacent parameters share a
     * type, so swapped arguments would still compile and bind the wrong view.
     */
    private FragmentTohokuDetailMapBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout flTohokuDetailMapCelAkitaContainer,
            @NonNull FrameLayout flTohokuDetailMapCelAomoriContainer,
            @NonNull FrameLayout flTohokuDetailMapCelContainer,
            @NonNull FrameLayout flTohokuDetailMapCelFukushimaContainer,
            @NonNull FrameLayout flTohokuDetailMapCelMoriokaContainer,
            @NonNull FrameLayout flTohokuDetailMapCelSendaiContainer,
            @NonNull FrameLayout flTohokuDetailMapCelYamagataContainer,
            @NonNull FrameLayout flTohokuDetailMapRootContainer,
            @NonNull ImageView imgTohokuDetailMapHitSubA,
            @NonNull ImageView imgTohokuDetailMapHitSubB, @NonNull ImageView imgTohokuDetailMapJapan,
            @NonNull ImageView imgTohokuDetailMapNationalMapTohokuHit,
            @NonNull ImageView imgTohokuDetailMapSharedElement,
            @NonNull ImageView imgTohokuDetailMapTohoku,
            @NonNull LinearLayout llTohokuDetailMapRootContainer) {
        this.rootView = rootView;
        this.flTohokuDetailMapCelAkitaContainer = flTohokuDetailMapCelAkitaContainer;
        this.flTohokuDetailMapCelAomoriContainer = flTohokuDetailMapCelAomoriContainer;
        this.flTohokuDetailMapCelContainer = flTohokuDetailMapCelContainer;
        this.flTohokuDetailMapCelFukushimaContainer = flTohokuDetailMapCelFukushimaContainer;
        this.flTohokuDetailMapCelMoriokaContainer = flTohokuDetailMapCelMoriokaContainer;
        this.flTohokuDetailMapCelSendaiContainer = flTohokuDetailMapCelSendaiContainer;
        this.flTohokuDetailMapCelYamagataContainer = flTohokuDetailMapCelYamagataContainer;
        this.flTohokuDetailMapRootContainer = flTohokuDetailMapRootContainer;
        this.imgTohokuDetailMapHitSubA = imgTohokuDetailMapHitSubA;
        this.imgTohokuDetailMapHitSubB = imgTohokuDetailMapHitSubB;
        this.imgTohokuDetailMapJapan = imgTohokuDetailMapJapan;
        this.imgTohokuDetailMapNationalMapTohokuHit = imgTohokuDetailMapNationalMapTohokuHit;
        this.imgTohokuDetailMapSharedElement = imgTohokuDetailMapSharedElement;
        this.imgTohokuDetailMapTohoku = imgTohokuDetailMapTohoku;
        this.llTohokuDetailMapRootContainer = llTohokuDetailMapRootContainer;
    }

    /**
     * Returns the same LinearLayout as llTohokuDetailMapRootContainer.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, leaving the caller to place the root.
     */
    @NonNull
    public static FragmentTohokuDetailMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTohokuDetailMapBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets the inflater build layout parameters for the root; attachment is
        // left to the check below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_tohoku_detail_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTohokuDetailMapBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first one missing is reported by its ID.
        int id;
        // Each break leaves id at the ID that failed; for example, if
        // fl_tohoku_detail_map_cel_container is missing, the Akita and Aomori lookups have already
        // succeeded, id is R.id.fl_tohoku_detail_map_cel_container, and that name appears in the
        // exception.
        missingId: {
            id = R.id.fl_tohoku_detail_map_cel_akita_container;
            FrameLayout flTohokuDetailMapCelAkitaContainer = ViewBindings.findChildViewById(rootView, id);
            if (flTohokuDetailMapCelAkitaContainer == null) {
                break missingId;
            }

            id = R.id.fl_tohoku_detail_map_cel_aomori_container;
            FrameLayout flTohokuDetailMapCelAomoriContainer = ViewBindings.findChildViewById(rootView, id);
            if (flTohokuDetailMapCelAomoriContainer == null) {
                break missingId;
            }

            id = R.id.fl_tohoku_detail_map_cel_container;
            FrameLayout flTohokuDetailMapCelContainer = ViewBindings.findChildViewById(rootView, id);
            if (flTohokuDetailMapCelContainer == null) {
                break missingId;
            }

            id = R.id.fl_tohoku_detail_map_cel_fukushima_container;
            FrameLayout flTohokuDetailMapCelFukushimaContainer = ViewBindings.findChildViewById(rootView, id);
            if (flTohokuDetailMapCelFukushimaContainer == null) {
                break missingId;
            }

            id = R.id.fl_tohoku_detail_map_cel_morioka_container;
            FrameLayout flTohokuDetailMapCelMoriokaContainer = ViewBindings.findChildViewById(rootView, id);
            if (flTohokuDetailMapCelMoriokaContainer == null) {
                break missingId;
            }

            id = R.id.fl_tohoku_detail_map_cel_sendai_container;
            FrameLayout flTohokuDetailMapCelSendaiContainer = ViewBindings.findChildViewById(rootView, id);
            if (flTohokuDetailMapCelSendaiContainer == null) {
                break missingId;
            }

            id = R.id.fl_tohoku_detail_map_cel_yamagata_container;
            FrameLayout flTohokuDetailMapCelYamagataContainer = ViewBindings.findChildViewById(rootView, id);
            if (flTohokuDetailMapCelYamagataContainer == null) {
                break missingId;
            }

            // ViewBindings.findChildViewById searches below the root and skips the root itself, so
            // this ID cannot resolve to the root.
            id = R.id.fl_tohoku_detail_map_root_container;
            FrameLayout flTohokuDetailMapRootContainer = ViewBindings.findChildViewById(rootView, id);
            if (flTohokuDetailMapRootContainer == null) {
                break missingId;
            }

            id = R.id.img_tohoku_detail_map_hit_sub_a;
            ImageView imgTohokuDetailMapHitSubA = ViewBindings.findChildViewById(rootView, id);
            if (imgTohokuDetailMapHitSubA == null) {
                break missingId;
            }

            id = R.id.img_tohoku_detail_map_hit_sub_b;
            ImageView imgTohokuDetailMapHitSubB = ViewBindings.findChildViewById(rootView, id);
            if (imgTohokuDetailMapHitSubB == null) {
                break missingId;
            }

            id = R.id.img_tohoku_detail_map_japan;
            ImageView imgTohokuDetailMapJapan = ViewBindings.findChildViewById(rootView, id);
            if (imgTohokuDetailMapJapan == null) {
                break missingId;
            }

            id = R.id.img_tohoku_detail_map_national_map_tohoku_hit;
            ImageView imgTohokuDetailMapNationalMapTohokuHit = ViewBindings.findChildViewById(rootView, id);
            if (imgTohokuDetailMapNationalMapTohokuHit == null) {
                break missingId;
            }

            id = R.id.img_tohoku_detail_map_shared_element;
            ImageView imgTohokuDetailMapSharedElement = ViewBindings.findChildViewById(rootView, id);
            if (imgTohokuDetailMapSharedElement == null) {
                break missingId;
            }

            id = R.id.img_tohoku_detail_map_tohoku;
            ImageView imgTohokuDetailMapTohoku = ViewBindings.findChildViewById(rootView, id);
            if (imgTohokuDetailMapTohoku == null) {
                break missingId;
            }

            // This field needs no lookup because the root is reused; the cast fails with
            // ClassCastException before construction if the root is not a LinearLayout.
            LinearLayout llTohokuDetailMapRootContainer = (LinearLayout) rootView;

            // Reached only after all fourteen lookups returned non-null views.
            return new FragmentTohokuDetailMapBinding((LinearLayout) rootView,
                    flTohokuDetailMapCelAkitaContainer, flTohokuDetailMapCelAomoriContainer,
                    flTohokuDetailMapCelContainer, flTohokuDetailMapCelFukushimaContainer,
                    flTohokuDetailMapCelMoriokaContainer, flTohokuDetailMapCelSendaiContainer,
                    flTohokuDetailMapCelYamagataContainer, flTohokuDetailMapRootContainer,
                    imgTohokuDetailMapHitSubA, imgTohokuDetailMapHitSubB, imgTohokuDetailMapJapan,
                    imgTohokuDetailMapNationalMapTohokuHit, imgTohokuDetailMapSharedElement,
                    imgTohokuDetailMapTohoku, llTohokuDetailMapRootContainer);
        }
        // The resource name is resolved only on this failure path, so a successful bind never
        // reads it from Resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
