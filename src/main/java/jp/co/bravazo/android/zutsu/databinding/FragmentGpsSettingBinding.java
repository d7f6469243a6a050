/*
 * Builds a typed holder for the fragment_gps_setting layout: a LinearLayout root with a
 * SwitchCompat and two TextViews as public fields. Both inflate overloads end in bind, which looks
 * up each view by id and throws if any is absent, so a returned binding never holds a null view.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class FragmentGpsSettingBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final SwitchCompat swGpsSetting;
    public final TextView tvGpsSettingExplanation;
    public final TextView tvGpsSettingTitle;

    private FragmentGpsSettingBinding(LinearLayout rootView, SwitchCompat swGpsSetting, TextView tvGpsSettingExplanation, TextView tvGpsSettingTitle) {
        this.rootView = rootView;
        this.swGpsSetting = swGpsSetting;
        this.tvGpsSettingExplanation = tvGpsSettingExplanation;
        this.tvGpsSettingTitle = tvGpsSettingTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentGpsSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view is always inflated detached and then added by hand when attachToParent is true;
     * parent must then be non-null, or addView throws NullPointerException.
     */
    public static FragmentGpsSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_gps_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Views are looked up in field order and the search stops at the first miss; if the switch is
     * found but the explanation text is not, id stays at tv_gps_setting_explanation and the
     * exception names that resource.
     */
    public static FragmentGpsSettingBinding bind(View rootView) {
        // Leaves the block with the id of the first view that could not be found.
        int id;
        missingId: {
            id = R.id.sw_gps_setting;
            SwitchCompat swGpsSetting = ViewBindings.findChildViewById(rootView, id);
            if (swGpsSetting == null) {
                break missingId;
            }

            id = R.id.tv_gps_setting_explanation;
            TextView tvGpsSettingExplanation = ViewBindings.findChildViewById(rootView, id);
            if (tvGpsSettingExplanation == null) {
                break missingId;
            }

            id = R.id.tv_gps_setting_title;
            TextView tvGpsSettingTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvGpsSettingTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new FragmentGpsSettingBinding((LinearLayout) rootView, swGpsSetting,
                    tvGpsSettingExplanation, tvGpsSettingTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
