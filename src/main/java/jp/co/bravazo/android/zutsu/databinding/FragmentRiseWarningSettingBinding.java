/*
 * Holds typed references to the views of the fragment_rise_warning_setting layout, so callers need
 * neither findViewById nor casts. Either inflate overload reads the layout and hands its root to
 * bind. bind looks up seven child views by ID, stops at the first one that is absent, and
 * otherwise passes them with the root to the private constructor. Callers then reach the views
 * through the public final fields and the root through getRoot, and every reference stays fixed
 * once built.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.views.CustomProgressBar;

/**
 * Instances come only from inflate or bind, since the constructor is private, and every field is
 * non-null once an instance exists.
 */
public final class FragmentRiseWarningSettingBinding implements ViewBinding {
    /**
     * Top view of the inflated tree, returned by getRoot; bind casts it to ConstraintLayout, so a
     * layout with another root type fails there with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout llRiseWarningSetting;

    @NonNull
    public final CustomProgressBar progressBar;

    @NonNull
    public final SwitchCompat swRiseWarningSetting;

    @NonNull
    public final TextView tvRiseWarningSettingExplanation;

    @NonNull
    public final TextView tvRiseWarningSettingTitle;

    /**
     * view1 and view2 are typed only as View, so bind checks that views with these IDs exist but
     * not their concrete class.
     */
    @NonNull
    public final View view1;

    @NonNull
    public final View view2;

    /**
     * Only stores the references; every null check has already happened in bind before this runs.
     */
    private FragmentRiseWarningSettingBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout llRiseWarningSetting, @NonNull CustomProgressBar progressBar,
            @NonNull SwitchCompat swRiseWarningSetting,
            @NonNull TextView tvRiseWarningSettingExplanation,
            @NonNull TextView tvRiseWarningSettingTitle, @NonNull View view1, @NonNull View view2) {
        this.rootView = rootView;
        this.llRiseWarningSetting = llRiseWarningSetting;
        this.progressBar = progressBar;
        this.swRiseWarningSetting = swRiseWarningSetting;
        this.tvRiseWarningSettingExplanation = tvRiseWarningSettingExplanation;
        this.tvRiseWarningSettingTitle = tvRiseWarningSettingTitle;
        this.view1 = view1;
        this.view2 = view2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater has no container from which to build layout parameters for the
     * root, and the caller must attach the returned root itself.
     */
    @NonNull
    public static FragmentRiseWarningSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRiseWarningSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout parameters for the root, and
        // false keeps the root detached so that attachToParent alone decides attachment.
        View root = inflater.inflate(R.layout.fragment_rise_warning_setting, parent, false);
        // With attachToParent true the parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs on the new root whether or not it was attached.
        return bind(root);
    }

    @NonNull
    public static FragmentRiseWarningSettingBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first one missing is reported by its ID.
        int id;
        // A break out of this labeled block skips the return and leaves id holding the ID just
        // tried, so the lookup order decides which ID is named when several are absent.
        missingId: {
            id = R.id.ll_rise_warning_setting;
            LinearLayout llRiseWarningSetting = ViewBindings.findChildViewById(rootView, id);
            if (llRiseWarningSetting == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            CustomProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.sw_rise_warning_setting;
            SwitchCompat swRiseWarningSetting = ViewBindings.findChildViewById(rootView, id);
            if (swRiseWarningSetting == null) {
                break missingId;
            }

            id = R.id.tv_rise_warning_setting_explanation;
            TextView tvRiseWarningSettingExplanation = ViewBindings.findChildViewById(rootView, id);
            if (tvRiseWarningSettingExplanation == null) {
                break missingId;
            }

            id = R.id.tv_rise_warning_setting_title;
            TextView tvRiseWarningSettingTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvRiseWarningSettingTitle == null) {
                break missingId;
            }

            id = R.id.view1;
            View view1 = ViewBindings.findChildViewById(rootView, id);
            if (view1 == null) {
                break missingId;
            }

            id = R.id.view2;
            View view2 = ViewBindings.findChildViewById(rootView, id);
            if (view2 == null) {
                break missingId;
            }

            // Reached only when all seven lookups returned non-null views.
            return new FragmentRiseWarningSettingBinding((ConstraintLayout) rootView,
                    llRiseWarningSetting, progressBar, swRiseWarningSetting,
                    tvRiseWarningSettingExplanation, tvRiseWarningSettingTitle, view1, view2);
        }
        // getResourceName turns the int ID into its full resource name; if sw_rise_warning_setting
        // is absent, the two lookups before it succeed, id holds R.id.sw_rise_warning_setting, and
        // the message ends with that entry's name.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown here rather than letting a null reach a @NonNull field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
