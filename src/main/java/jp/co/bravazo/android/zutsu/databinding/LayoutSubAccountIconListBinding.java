/*
 * Inflates the sub-account icon list layout and resolves seven named descendants into final
 * fields, with the RelativeLayout root exposed both through getRoot() and rSubAccount. bind looks
 * the ids up in a fixed order and stops at the first one not found, turning it into a
 * NullPointerException that names that resource. inflate always inflates detached, attaches to the
 * parent only on request, and then delegates to bind, so both entry points yield a fully populated
 * binding or an exception.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutSubAccountIconListBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView ivSaCenterRing;

  public final ImageView ivSaIcon;

  public final ImageView ivSaMemoEdit;

  public final ImageView ivSaSetting;

  public final RelativeLayout rSubAccount;

  public final RecyclerView recyclerView1;

  public final TextView tvSubaccountName1;

  public final View vGradBaseLeft;

  /**
   * Only bind calls this, and only after every lookup succeeded, so no field of a constructed
   * binding is null.
   */
  private LayoutSubAccountIconListBinding(RelativeLayout rootView, ImageView ivSaCenterRing,
      ImageView ivSaIcon, ImageView ivSaMemoEdit, ImageView ivSaSetting,
      RelativeLayout rSubAccount, RecyclerView recyclerView1, TextView tvSubaccountName1,
      View vGradBaseLeft) {
    this.rootView = rootView;
    this.ivSaCenterRing = ivSaCenterRing;
    this.ivSaIcon = ivSaIcon;
    this.ivSaMemoEdit = ivSaMemoEdit;
    this.ivSaSetting = ivSaSetting;
    this.rSubAccount = rSubAccount;
    this.recyclerView1 = recyclerView1;
    this.tvSubaccountName1 = tvSubaccountName1;
    this.vGradBaseLeft = vGradBaseLeft;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static LayoutSubAccountIconListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutSubAccountIconListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The false argument keeps the parent's layout params while returning the root itself; addView
    // below then does the attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_sub_account_icon_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutSubAccountIconListBinding bind(View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each step assigns id before searching, so a break leaves id holding exactly the id that
    // failed; success returns from inside the block, so the lines after it run only on failure.
    missingId: {
      id = R.id.iv_sa_center_ring;
      ImageView ivSaCenterRing = ViewBindings.findChildViewById(rootView, id);
      if (ivSaCenterRing == null) {
        break missingId;
      }

      id = R.id.iv_sa_icon;
      ImageView ivSaIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSaIcon == null) {
        break missingId;
      }

      id = R.id.iv_sa_memo_edit;
      ImageView ivSaMemoEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivSaMemoEdit == null) {
        break missingId;
      }

      id = R.id.iv_sa_setting;
      ImageView ivSaSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSaSetting == null) {
        break missingId;
      }

      // rSubAccount is the root itself, not a lookup, so id is left unchanged; a root of another
      // type fails here with ClassCastException instead of the missing-view error.
      RelativeLayout rSubAccount = (RelativeLayout) rootView;

      // For example, if the four image views are found but recycler_view1 is absent, id is
      // R.id.recycler_view1 at the break and the message names that entry.
      id = R.id.recycler_view1;
      RecyclerView recyclerView1 = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView1 == null) {
        break missingId;
      }

      id = R.id.tv_subaccount_name1;
      TextView tvSubaccountName1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSubaccountName1 == null) {
        break missingId;
      }

      id = R.id.v_grad_base_left;
      View vGradBaseLeft = ViewBindings.findChildViewById(rootView, id);
      if (vGradBaseLeft == null) {
        break missingId;
      }

      return new LayoutSubAccountIconListBinding((RelativeLayout) rootView, ivSaCenterRing, ivSaIcon,
          ivSaMemoEdit, ivSaSetting, rSubAccount, recyclerView1, tvSubaccountName1, vGradBaseLeft);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // a readable id rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
