/*
 * Holds the views of the update-launch layout: a ViewPager, a LinearLayout named pagerMark, and
 * the RelativeLayout root, which also fills rlUpdatePagerParent. inflate inflates detached,
 * attaches to the parent only when asked, and then calls bind. bind finds pager and pagerMark by
 * id and throws with the resource name of the first id that is missing.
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

import jp.co.bravazo.android.zutsu.R;

public final class ActivityUpdateLaunchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final LinearLayout pagerMark;

  /**
   * Always the same object as rootView, because bind assigns the root to both.
   */
  @NonNull
  public final RelativeLayout rlUpdatePagerParent;

  private ActivityUpdateLaunchBinding(@NonNull RelativeLayout rootView, @NonNull ViewPager pager,
      @NonNull LinearLayout pagerMark, @NonNull RelativeLayout rlUpdatePagerParent) {
    this.rootView = rootView;
    this.pager = pager;
    this.pagerMark = pagerMark;
    this.rlUpdatePagerParent = rlUpdatePagerParent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_update_launch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateLaunchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // pager is checked first, so when both children are absent the message names pager's id.
    missingId: {
      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.pager_mark;
      LinearLayout pagerMark = ViewBindings.findChildViewById(rootView, id);
      if (pagerMark == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so it cannot fail as missing. A root of another
      // type throws ClassCastException here.
      RelativeLayout rlUpdatePagerParent = (RelativeLayout) rootView;

      return new ActivityUpdateLaunchBinding((RelativeLayout) rootView, pager, pagerMark,
          rlUpdatePagerParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
