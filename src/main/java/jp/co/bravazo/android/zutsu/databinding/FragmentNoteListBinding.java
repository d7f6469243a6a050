/*
 * Binds the note list layout, whose root is a ConstraintLayout, to a CustomProgressBar, an
 * AppBarLayout and a WebView. It follows the same inflate and bind sequence as the other bindings.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import jp.co.bravazo.android.zutsu.R;
import jp.co.bravazo.android.zutsu.views.CustomProgressBar;

public final class FragmentNoteListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomProgressBar cpbNoteList;

  @NonNull
  public final AppBarLayout noteListTopSpace;

  @NonNull
  public final WebView wvNoteList;

  private FragmentNoteListBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomProgressBar cpbNoteList, @NonNull AppBarLayout noteListTopSpace,
      @NonNull WebView wvNoteList) {
    this.rootView = rootView;
    this.cpbNoteList = cpbNoteList;
    this.noteListTopSpace = noteListTopSpace;
    this.wvNoteList = wvNoteList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoteListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; the root is added by hand afterwards so that bind
    // always gets the ConstraintLayout itself.
    View root = inflater.inflate(R.layout.fragment_note_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoteListBinding bind(@NonNull View rootView) {
    int id;
    // Checks cpbNoteList, then noteListTopSpace, then wvNoteList. If, say, the first two exist and
    // the WebView does not, id is left at R.id.wv_note_list and the exception names that resource.
    missingId: {
      id = R.id.cpb_note_list;
      CustomProgressBar cpbNoteList = ViewBindings.findChildViewById(rootView, id);
      if (cpbNoteList == null) {
        break missingId;
      }

      id = R.id.note_list_top_space;
      AppBarLayout noteListTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (noteListTopSpace == null) {
        break missingId;
      }

      id = R.id.wv_note_list;
      WebView wvNoteList = ViewBindings.findChildViewById(rootView, id);
      if (wvNoteList == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here even though all three lookups succeeded.
      return new FragmentNoteListBinding((ConstraintLayout) rootView, cpbNoteList,
          noteListTopSpace, wvNoteList);
    }
    // Resolves the leftover id to its resource name so the NullPointerException below states which
    // view the layout lacked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
