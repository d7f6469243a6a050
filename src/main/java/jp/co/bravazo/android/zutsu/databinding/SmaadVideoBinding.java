/*
 * Holds typed references to the views of the smaad_video layout under a RelativeLayout root: a
 * VideoView and its container, a WebView and its container, and two ImageViews. inflate builds the
 * tree from the layout and delegates to bind. bind looks the six children up one by one and
 * constructs the holder only if all are present. The first missing child stops the process with a
 * NullPointerException carrying its resource name, so every public field of a returned instance is
 * non-null.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class SmaadVideoBinding implements ViewBinding {
  /**
   * Returned by getRoot and not exposed as a separate field.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView smaadVideoClose;

  @NonNull
  public final WebView smaadVideoEndcard;

  @NonNull
  public final RelativeLayout smaadVideoEndcardLayout;

  @NonNull
  public final ImageView smaadVideoReplay;

  @NonNull
  public final VideoView smaadVideoView;

  @NonNull
  public final RelativeLayout smaadVideoViewLayout;

  private SmaadVideoBinding(@NonNull RelativeLayout rootView, @NonNull ImageView smaadVideoClose,
      @NonNull WebView smaadVideoEndcard, @NonNull RelativeLayout smaadVideoEndcardLayout,
      @NonNull ImageView smaadVideoReplay, @NonNull VideoView smaadVideoView,
      @NonNull RelativeLayout smaadVideoViewLayout) {
    this.rootView = rootView;
    this.smaadVideoClose = smaadVideoClose;
    this.smaadVideoEndcard = smaadVideoEndcard;
    this.smaadVideoEndcardLayout = smaadVideoEndcardLayout;
    this.smaadVideoReplay = smaadVideoReplay;
    this.smaadVideoView = smaadVideoView;
    this.smaadVideoViewLayout = smaadVideoViewLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmaadVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmaadVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root, then attaches it
    // manually when asked. With attachToParent true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.smaad_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmaadVideoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order: close, endcard, endcard layout, replay, video view, video view
    // layout. If smaad_video_replay is absent, the first three succeed, the block is left with id
    // equal to R.id.smaad_video_replay, and the last two are never looked up.
    missingId: {
      id = R.id.smaad_video_close;
      ImageView smaadVideoClose = ViewBindings.findChildViewById(rootView, id);
      if (smaadVideoClose == null) {
        break missingId;
      }

      id = R.id.smaad_video_endcard;
      WebView smaadVideoEndcard = ViewBindings.findChildViewById(rootView, id);
      if (smaadVideoEndcard == null) {
        break missingId;
      }

      id = R.id.smaad_video_endcard_layout;
      RelativeLayout smaadVideoEndcardLayout = ViewBindings.findChildViewById(rootView, id);
      if (smaadVideoEndcardLayout == null) {
        break missingId;
      }

      id = R.id.smaad_video_replay;
      ImageView smaadVideoReplay = ViewBindings.findChildViewById(rootView, id);
      if (smaadVideoReplay == null) {
        break missingId;
      }

      id = R.id.smaad_video_view;
      VideoView smaadVideoView = ViewBindings.findChildViewById(rootView, id);
      if (smaadVideoView == null) {
        break missingId;
      }

      id = R.id.smaad_video_view_layout;
      RelativeLayout smaadVideoViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (smaadVideoViewLayout == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the root must be a RelativeLayout or this cast
      // throws ClassCastException.
      return new SmaadVideoBinding((RelativeLayout) rootView, smaadVideoClose, smaadVideoEndcard,
          smaadVideoEndcardLayout, smaadVideoReplay, smaadVideoView, smaadVideoViewLayout);
    }
    // Turns the failing ID into its full resource name so the message identifies the missing view
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
