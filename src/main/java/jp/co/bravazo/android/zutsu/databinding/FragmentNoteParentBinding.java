/*
 * Holds typed references to the views of the fragment_note_parent layout, so callers reach the ad
 * area, the pager and its tab strip without repeated lookups. Both inflate overloads inflate the
 * layout detached, add it to the parent only when asked, and hand the root to bind. bind looks up
 * each required child in turn and builds the holder, or throws naming the first missing ID.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import jp.co.bravazo.android.zutsu.R;

public final class FragmentNoteParentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout adgArea;

  @NonNull
  public final ViewPager myDataPager;

  @NonNull
  public final TabLayout myDataTab;

  @NonNull
  public final RelativeLayout rlNoteParent;

  private FragmentNoteParentBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout adgArea,
      @NonNull ViewPager myDataPager, @NonNull TabLayout myDataTab,
      @NonNull RelativeLayout rlNoteParent) {
    this.rootView = rootView;
    this.adgArea = adgArea;
    this.myDataPager = myDataPager;
    this.myDataTab = myDataTab;
    this.rlNoteParent = rlNoteParent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoteParentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoteParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still uses the parent's layout params but returns the
    // layout's own root, so bind always receives the inflated root; attaching is done by hand
    // afterwards.
    View root = inflater.inflate(R.layout.fragment_note_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoteParentBinding bind(@NonNull View rootView) {
    // id records which lookup is in progress, so after a break the error message names exactly the
    // view that was missing.
    int id;
    missingId: {
      id = R.id.adg_area;
      LinearLayout adgArea = ViewBindings.findChildViewById(rootView, id);
      if (adgArea == null) {
        break missingId;
      }

      id = R.id.my_data_pager;
      ViewPager myDataPager = ViewBindings.findChildViewById(rootView, id);
      if (myDataPager == null) {
        break missingId;
      }

      id = R.id.my_data_tab;
      TabLayout myDataTab = ViewBindings.findChildViewById(rootView, id);
      if (myDataTab == null) {
        break missingId;
      }

      // The root view doubles as rlNoteParent, so this field and getRoot return the same object;
      // the cast throws ClassCastException if the layout's root is not a RelativeLayout.
      RelativeLayout rlNoteParent = (RelativeLayout) rootView;

      return new FragmentNoteParentBinding((RelativeLayout) rootView, adgArea, myDataPager,
          myDataTab, rlNoteParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
