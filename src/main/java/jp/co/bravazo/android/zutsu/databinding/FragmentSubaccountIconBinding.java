/*
 * Wraps the fragment_subaccount_icon layout, whose LinearLayout root must contain an ImageView
 * with ID iv_icon. inflate reads the layout and passes its root to bind. bind finds that image,
 * checks that it exists, and stores it and the root in a new instance exposed through ivIcon and
 * getRoot.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class FragmentSubaccountIconBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivIcon;

    private FragmentSubaccountIconBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivIcon) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSubaccountIconBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSubaccountIconBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, with the parent used only for layout parameters; the root is attached
        // only when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_subaccount_icon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSubaccountIconBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first one missing is reported by its ID.
        int id;
        // There is only one lookup, so breaking out means iv_icon is absent, and the message
        // always names that ID.
        missingId: {
            id = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a LinearLayout.
            return new FragmentSubaccountIconBinding((LinearLayout) rootView, ivIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
