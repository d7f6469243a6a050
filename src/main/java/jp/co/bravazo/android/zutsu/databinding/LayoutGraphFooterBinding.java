/*
 * Gives typed access to the footer views of layout_graph_footer. Either inflate method builds the
 * tree, adds it to a parent by hand if asked, and hands it to bind. bind resolves thirteen child
 * IDs one after another inside a labeled block, tracking in id the one being tried. It builds the
 * object only when every lookup succeeds; otherwise it throws, naming the first ID that failed.
 * Every public field is therefore non-null, and getRoot returns the RelativeLayout root.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutGraphFooterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Images, menu buttons and their FrameLayout containers are held as separate fields. Each needs
   * its own ID in the layout, even when one sits inside another.
   */
  @NonNull
  public final ImageView footerHiroshi;

  @NonNull
  public final Button footerHiroshiMenu;

  @NonNull
  public final FrameLayout footerHiroshiParent;

  @NonNull
  public final ImageView footerMaro;

  @NonNull
  public final Button footerMaroMenu;

  @NonNull
  public final FrameLayout footerMaroParent;

  @NonNull
  public final LinearLayout messageAreaParent;

  @NonNull
  public final ImageView moveToMap;

  @NonNull
  public final LinearLayout moveToMapLayout;

  @NonNull
  public final FrameLayout pathHiroshiMenuParent;

  @NonNull
  public final FrameLayout pathMaroMenuParent;

  @NonNull
  public final FrameLayout talkParentLayout;

  @NonNull
  public final TextView talkText;

  /**
   * Only stores references; bind is the only caller and has already checked every argument.
   */
  private LayoutGraphFooterBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView footerHiroshi, @NonNull Button footerHiroshiMenu,
      @NonNull FrameLayout footerHiroshiParent, @NonNull ImageView footerMaro,
      @NonNull Button footerMaroMenu, @NonNull FrameLayout footerMaroParent,
      @NonNull LinearLayout messageAreaParent, @NonNull ImageView moveToMap,
      @NonNull LinearLayout moveToMapLayout, @NonNull FrameLayout pathHiroshiMenuParent,
      @NonNull FrameLayout pathMaroMenuParent, @NonNull FrameLayout talkParentLayout,
      @NonNull TextView talkText) {
    this.rootView = rootView;
    this.footerHiroshi = footerHiroshi;
    this.footerHiroshiMenu = footerHiroshiMenu;
    this.footerHiroshiParent = footerHiroshiParent;
    this.footerMaro = footerMaro;
    this.footerMaroMenu = footerMaroMenu;
    this.footerMaroParent = footerMaroParent;
    this.messageAreaParent = messageAreaParent;
    this.moveToMap = moveToMap;
    this.moveToMapLayout = moveToMapLayout;
    this.pathHiroshiMenuParent = pathHiroshiMenuParent;
    this.pathMaroMenuParent = pathMaroMenuParent;
    this.talkParentLayout = talkParentLayout;
    this.talkText = talkText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGraphFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGraphFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when attachToParent is true, so the root receives
    // LayoutParams from parent without being added yet.
    View root = inflater.inflate(R.layout.layout_graph_footer, parent, false);
    // Requires a non-null parent when attachToParent is true; the one-argument inflate passes
    // false, so it never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child throws while the root is already attached to
    // parent.
    return bind(root);
  }

  @NonNull
  public static LayoutGraphFooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order, and id is updated before each one. If footer_maro_menu and
      // talk_text are both absent, the break happens at footer_maro_menu, so the message names
      // that ID.
      id = R.id.footer_hiroshi;
      // findChildViewById yields null for an unknown ID, which leads to the break. A match of the
      // wrong class fails with ClassCastException at this assignment instead.
      ImageView footerHiroshi = ViewBindings.findChildViewById(rootView, id);
      if (footerHiroshi == null) {
        break missingId;
      }

      id = R.id.footer_hiroshi_menu;
      Button footerHiroshiMenu = ViewBindings.findChildViewById(rootView, id);
      if (footerHiroshiMenu == null) {
        break missingId;
      }

      id = R.id.footer_hiroshi_parent;
      FrameLayout footerHiroshiParent = ViewBindings.findChildViewById(rootView, id);
      if (footerHiroshiParent == null) {
        break missingId;
      }

      id = R.id.footer_maro;
      ImageView footerMaro = ViewBindings.findChildViewById(rootView, id);
      if (footerMaro == null) {
        break missingId;
      }

      id = R.id.footer_maro_menu;
      Button footerMaroMenu = ViewBindings.findChildViewById(rootView, id);
      if (footerMaroMenu == null) {
        break missingId;
      }

      id = R.id.footer_maro_parent;
      FrameLayout footerMaroParent = ViewBindings.findChildViewById(rootView, id);
      if (footerMaroParent == null) {
        break missingId;
      }

      id = R.id.message_area_parent;
      LinearLayout messageAreaParent = ViewBindings.findChildViewById(rootView, id);
      if (messageAreaParent == null) {
        break missingId;
      }

      id = R.id.move_to_map;
      ImageView moveToMap = ViewBindings.findChildViewById(rootView, id);
      if (moveToMap == null) {
        break missingId;
      }

      id = R.id.move_to_map_layout;
      LinearLayout moveToMapLayout = ViewBindings.findChildViewById(rootView, id);
      if (moveToMapLayout == null) {
        break missingId;
      }

      id = R.id.path_hiroshi_menu_parent;
      FrameLayout pathHiroshiMenuParent = ViewBindings.findChildViewById(rootView, id);
      if (pathHiroshiMenuParent == null) {
        break missingId;
      }

      id = R.id.path_maro_menu_parent;
      FrameLayout pathMaroMenuParent = ViewBindings.findChildViewById(rootView, id);
      if (pathMaroMenuParent == null) {
        break missingId;
      }

      id = R.id.talk_parent_layout;
      FrameLayout talkParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (talkParentLayout == null) {
        break missingId;
      }

      id = R.id.talk_text;
      TextView talkText = ViewBindings.findChildViewById(rootView, id);
      if (talkText == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups return non-null. The root is cast to
      // RelativeLayout only at this point.
      return new LayoutGraphFooterBinding((RelativeLayout) rootView, footerHiroshi, footerHiroshiMenu,
          footerHiroshiParent, footerMaro, footerMaroMenu, footerMaroParent, messageAreaParent,
          moveToMap, moveToMapLayout, pathHiroshiMenuParent, pathMaroMenuParent, talkParentLayout,
          talkText);
    }
    // Resolves the last id set, which is the one that failed, into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no binding with a null field is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
