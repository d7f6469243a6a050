/*
 * Gives typed access to the fragment_weather_map layout: two FrameLayout containers and an
 * ImageView found by ID, plus the RelativeLayout root. inflate reads the layout and hands the root
 * to bind. bind runs the three lookups in order, reports the first missing ID through a
 * NullPointerException, and otherwise constructs the binding. weatherMapFragmentParentLayout and
 * getRoot both return the root object.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class FragmentWeatherMapBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Both FrameLayout fields are only located and stored; nothing is placed in them here.
     */
    @NonNull
    public final FrameLayout flActivityWeatherMapFragmentContainer;

    @NonNull
    public final FrameLayout flFragmentWeatherMapCategorySelectContainer;

    @NonNull
    public final ImageView shareMapSubmit;

    /**
     * Same object as rootView, because bind casts the root instead of searching for it.
     */
    @NonNull
    public final RelativeLayout weatherMapFragmentParentLayout;

    private FragmentWeatherMapBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout flActivityWeatherMapFragmentContainer,
            @NonNull FrameLayout flFragmentWeatherMapCategorySelectContainer,
            @NonNull ImageView shareMapSubmit,
            @NonNull RelativeLayout weatherMapFragmentParentLayout) {
        this.rootView = rootView;
        this.flActivityWeatherMapFragmentContainer = flActivityWeatherMapFragmentContainer;
        this.flFragmentWeatherMapCategorySelectContainer = flFragmentWeatherMapCategorySelectContainer;
        this.shareMapSubmit = shareMapSubmit;
        this.weatherMapFragmentParentLayout = weatherMapFragmentParentLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWeatherMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWeatherMapBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters only; attaching happens below and needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_weather_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWeatherMapBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first one missing is reported by its ID.
        int id;
        // For example, with share_map_submit absent, both container lookups succeed, the third
        // breaks out with id equal to R.id.share_map_submit, and the exception names that ID.
        missingId: {
            id = R.id.fl_activity_weather_map_fragment_container;
            FrameLayout flActivityWeatherMapFragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (flActivityWeatherMapFragmentContainer == null) {
                break missingId;
            }

            id = R.id.fl_fragment_weather_map_category_select_container;
            FrameLayout flFragmentWeatherMapCategorySelectContainer = ViewBindings.findChildViewById(rootView, id);
            if (flFragmentWeatherMapCategorySelectContainer == null) {
                break missingId;
            }

            id = R.id.share_map_submit;
            ImageView shareMapSubmit = ViewBindings.findChildViewById(rootView, id);
            if (shareMapSubmit == null) {
                break missingId;
            }

            // Reached only after all three lookups succeed; a root that is not a RelativeLayout
            // fails this cast with ClassCastException.
            RelativeLayout weatherMapFragmentParentLayout = (RelativeLayout) rootView;

            return new FragmentWeatherMapBinding((RelativeLayout) rootView,
                    flActivityWeatherMapFragmentContainer,
                    flFragmentWeatherMapCategorySelectContainer, shareMapSubmit,
                    weatherMapFragmentParentLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
