/*
 * Binds the loading-dialog layout R.layout.layout_now_loading, giving typed references to its
 * FrameLayout root, an ad container pair, an info container, a background image, a progress bar
 * and a tips TextView. inflate creates the tree and bind resolves six children by id in a fixed
 * order. bind stops at the first missing child and throws a NullPointerException with that id's
 * resource name. The root doubles as nowLoadingDialogLayout, so the dialog layout and getRoot()
 * are the same view.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class LayoutNowLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flLoadingAdParent;

  @NonNull
  public final LinearLayout llLoadingAdParent;

  @NonNull
  public final LinearLayout llLoadingInfoParent;

  /**
   * ダイアログ背景
   */
  @NonNull
  public final ImageView nowLoadingDialogBg;

  /**
   * This is the same object as rootView, assigned in bind from the root rather than found by id.
   */
  @NonNull
  public final FrameLayout nowLoadingDialogLayout;

  @NonNull
  public final ProgressBar pbLoadingBar;

  @NonNull
  public final TextView tvTipsText;

  private LayoutNowLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flLoadingAdParent, @NonNull LinearLayout llLoadingAdParent,
      @NonNull LinearLayout llLoadingInfoParent, @NonNull ImageView nowLoadingDialogBg,
      @NonNull FrameLayout nowLoadingDialogLayout, @NonNull ProgressBar pbLoadingBar,
      @NonNull TextView tvTipsText) {
    this.rootView = rootView;
    this.flLoadingAdParent = flLoadingAdParent;
    this.llLoadingAdParent = llLoadingAdParent;
    this.llLoadingInfoParent = llLoadingInfoParent;
    this.nowLoadingDialogBg = nowLoadingDialogBg;
    this.nowLoadingDialogLayout = nowLoadingDialogLayout;
    this.pbLoadingBar = pbLoadingBar;
    this.tvTipsText = tvTipsText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNowLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNowLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. With attachToParent true it must be non-null, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.layout_now_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNowLoadingBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order written. Each one sets id first, so a break out of this block
    // leaves id naming the child that was missing.
    missingId: {
      id = R.id.fl_loading_ad_parent;
      FrameLayout flLoadingAdParent = ViewBindings.findChildViewById(rootView, id);
      if (flLoadingAdParent == null) {
        break missingId;
      }

      id = R.id.ll_loading_ad_parent;
      LinearLayout llLoadingAdParent = ViewBindings.findChildViewById(rootView, id);
      if (llLoadingAdParent == null) {
        break missingId;
      }

      id = R.id.ll_loading_info_parent;
      LinearLayout llLoadingInfoParent = ViewBindings.findChildViewById(rootView, id);
      if (llLoadingInfoParent == null) {
        break missingId;
      }

      id = R.id.now_loading_dialog_bg;
      ImageView nowLoadingDialogBg = ViewBindings.findChildViewById(rootView, id);
      if (nowLoadingDialogBg == null) {
        break missingId;
      }

      // No lookup happens here, so id still holds now_loading_dialog_bg. The cast throws
      // ClassCastException if the root is not a FrameLayout.
      FrameLayout nowLoadingDialogLayout = (FrameLayout) rootView;

      // If the progress bar is missing, the throw reports pb_loading_bar, because id was
      // reassigned just above.
      id = R.id.pb_loading_bar;
      ProgressBar pbLoadingBar = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingBar == null) {
        break missingId;
      }

      id = R.id.tv_tips_text;
      TextView tvTipsText = ViewBindings.findChildViewById(rootView, id);
      if (tvTipsText == null) {
        break missingId;
      }

      // Every child was found, so the binding is built with rootView and nowLoadingDialogLayout
      // pointing at the same FrameLayout.
      return new LayoutNowLoadingBinding((FrameLayout) rootView, flLoadingAdParent, llLoadingAdParent,
          llLoadingInfoParent, nowLoadingDialogBg, nowLoadingDialogLayout, pbLoadingBar, tvTipsText);
    }
    // The id left over from the failed lookup is turned into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
