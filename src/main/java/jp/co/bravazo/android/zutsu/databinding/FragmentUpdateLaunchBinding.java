/*
 * Binds the fragment_update_launch layout, whose RelativeLayout root holds two ImageViews and a
 * sub-layout wrapped in its own LayoutGpsTermsBinding. bind looks up iv_toMain,
 * rl_gps_terms_parent and tutorial_img in that order, stops at the first one that is absent, and
 * otherwise builds an instance exposing them. pageMainContents is the root itself, the same object
 * getRoot returns.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class FragmentUpdateLaunchBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivToMain;

    @NonNull
    public final RelativeLayout pageMainContents;

    /**
     * Not a view but a nested binding for a sub-layout, built in bind from the view found under
     * rl_gps_terms_parent.
     */
    @NonNull
    public final LayoutGpsTermsBinding rlGpsTermsParent;

    @NonNull
    public final ImageView tutorialImg;

    private FragmentUpdateLaunchBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView ivToMain, @NonNull RelativeLayout pageMainContents,
            @NonNull LayoutGpsTermsBinding rlGpsTermsParent, @NonNull ImageView tutorialImg) {
        this.rootView = rootView;
        this.ivToMain = ivToMain;
        this.pageMainContents = pageMainContents;
        this.rlGpsTermsParent = rlGpsTermsParent;
        this.tutorialImg = tutorialImg;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUpdateLaunchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUpdateLaunchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_update_launch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentUpdateLaunchBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first one missing is reported by its ID.
        int id;
        missingId: {
            id = R.id.iv_toMain;
            ImageView ivToMain = ViewBindings.findChildViewById(rootView, id);
            if (ivToMain == null) {
                break missingId;
            }

            // pageMainContents is the root cast, not a lookup; a root that is not a RelativeLayout
            // fails here with ClassCastException before the remaining lookups run.
            RelativeLayout pageMainContents = (RelativeLayout) rootView;

            id = R.id.rl_gps_terms_parent;
            // Fetched as a plain View because LayoutGpsTermsBinding.bind takes the view and wraps
            // it.
            View rlGpsTermsParent = ViewBindings.findChildViewById(rootView, id);
            if (rlGpsTermsParent == null) {
                break missingId;
            }
            // Runs only after the null check, so the nested bind never receives null.
            LayoutGpsTermsBinding binding_rlGpsTermsParent = LayoutGpsTermsBinding.bind(rlGpsTermsParent);

            id = R.id.tutorial_img;
            ImageView tutorialImg = ViewBindings.findChildViewById(rootView, id);
            if (tutorialImg == null) {
                break missingId;
            }

            return new FragmentUpdateLaunchBinding((RelativeLayout) rootView, ivToMain,
                    pageMainContents, binding_rlGpsTermsParent, tutorialImg);
        }
        // If tutorial_img is absent, the nested binding has already been built but is dropped, and
        // id names tutorial_img.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
