/*
 * Binds the account tab layout, with a LinearLayout root, to typed fields for an icon, a name
 * label, a selection line group and several plain View spacers. Both inflate overloads end in
 * bind. bind resolves all eight IDs before the private constructor runs, and the first missing one
 * aborts with an exception naming its resource. The binding holds references only and sets no
 * visibility, sizes or text.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutNoteAccountTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Plain View fields accept a view of any class with the matching ID, so their lookups fail only
   * when the ID is absent.
   */
  @NonNull
  public final View tabAccountBottomMargin;

  @NonNull
  public final ImageView tabAccountIcon;

  @NonNull
  public final TextView tabAccountName;

  @NonNull
  public final View tabAccountSelectedLine;

  /**
   * The selected line and its two margin views are separate fields from this group. Each is found
   * under the tab root by its own ID.
   */
  @NonNull
  public final LinearLayout tabAccountSelectedLineGroup;

  @NonNull
  public final View tabAccountSelectedLineLeftMargin;

  @NonNull
  public final View tabAccountSelectedLineRightMargin;

  @NonNull
  public final View tabAccountTopMargin;

  private LayoutNoteAccountTabBinding(@NonNull LinearLayout rootView,
      @NonNull View tabAccountBottomMargin, @NonNull ImageView tabAccountIcon,
      @NonNull TextView tabAccountName, @NonNull View tabAccountSelectedLine,
      @NonNull LinearLayout tabAccountSelectedLineGroup,
      @NonNull View tabAccountSelectedLineLeftMargin,
      @NonNull View tabAccountSelectedLineRightMargin, @NonNull View tabAccountTopMargin) {
    this.rootView = rootView;
    this.tabAccountBottomMargin = tabAccountBottomMargin;
    this.tabAccountIcon = tabAccountIcon;
    this.tabAccountName = tabAccountName;
    this.tabAccountSelectedLine = tabAccountSelectedLine;
    this.tabAccountSelectedLineGroup = tabAccountSelectedLineGroup;
    this.tabAccountSelectedLineLeftMargin = tabAccountSelectedLineLeftMargin;
    this.tabAccountSelectedLineRightMargin = tabAccountSelectedLineRightMargin;
    this.tabAccountTopMargin = tabAccountTopMargin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoteAccountTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attaching left false so the call returns the tab root. The root is added by hand
   * when attachToParent is true, and that case needs a non-null parent.
   */
  @NonNull
  public static LayoutNoteAccountTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_note_account_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups are ordered by field, not by position in the tree. With tab_account_bottom_margin
   * present but tab_account_icon missing, the error names tab_account_icon and the later IDs are
   * never tried.
   */
  @NonNull
  public static LayoutNoteAccountTabBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A break from the null checks falls through to the error path, where id still holds the last
    // ID tried.
    missingId: {
      id = R.id.tab_account_bottom_margin;
      View tabAccountBottomMargin = ViewBindings.findChildViewById(rootView, id);
      if (tabAccountBottomMargin == null) {
        break missingId;
      }

      id = R.id.tab_account_icon;
      ImageView tabAccountIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabAccountIcon == null) {
        break missingId;
      }

      id = R.id.tab_account_name;
      TextView tabAccountName = ViewBindings.findChildViewById(rootView, id);
      if (tabAccountName == null) {
        break missingId;
      }

      // A typed lookup such as tabAccountIcon fails with ClassCastException on assignment if the
      // found view is of another class. The plain View lookups for the line and margins cannot
      // fail that way.
      id = R.id.tab_account_selected_line;
      View tabAccountSelectedLine = ViewBindings.findChildViewById(rootView, id);
      if (tabAccountSelectedLine == null) {
        break missingId;
      }

      id = R.id.tab_account_selected_line_group;
      LinearLayout tabAccountSelectedLineGroup = ViewBindings.findChildViewById(rootView, id);
      if (tabAccountSelectedLineGroup == null) {
        break missingId;
      }

      id = R.id.tab_account_selected_line_left_margin;
      View tabAccountSelectedLineLeftMargin = ViewBindings.findChildViewById(rootView, id);
      if (tabAccountSelectedLineLeftMargin == null) {
        break missingId;
      }

      id = R.id.tab_account_selected_line_right_margin;
      View tabAccountSelectedLineRightMargin = ViewBindings.findChildViewById(rootView, id);
      if (tabAccountSelectedLineRightMargin == null) {
        break missingId;
      }

      id = R.id.tab_account_top_margin;
      View tabAccountTopMargin = ViewBindings.findChildViewById(rootView, id);
      if (tabAccountTopMargin == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point. The root must be a LinearLayout for this cast.
      return new LayoutNoteAccountTabBinding((LinearLayout) rootView, tabAccountBottomMargin,
          tabAccountIcon, tabAccountName, tabAccountSelectedLine, tabAccountSelectedLineGroup,
          tabAccountSelectedLineLeftMargin, tabAccountSelectedLineRightMargin, tabAccountTopMargin);
    }
    // getResourceName produces the readable ID name used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
