/*
 * Binds the fragment_kyusyu_detail_map layout, whose root is a LinearLayout, to fourteen final
 * fields: eight FrameLayout containers, five ImageViews, and the root again as
 * llKyusyuDetailMapRootContainer. inflate builds the tree and passes the root to bind. bind looks
 * up the thirteen child views in a fixed order and throws on the first one that is absent. The
 * fourteenth field needs no lookup because it is the root itself, so getRoot and
 * llKyusyuDetailMapRootContainer return the same object.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class FragmentKyusyuDetailMapBinding implements ViewBinding {
  /**
   * This is the same reference as llKyusyuDetailMapRootContainer, since both come from the one
   * rootView passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind finds this container and the seven named FrameLayouts below by separate ID lookups. It
   * does not check how they are nested inside one another.
   */
  @NonNull
  public final FrameLayout flKyusyuDetailMapCelContainer;

  @NonNull
  public final FrameLayout flKyusyuDetailMapCelFukuokaContainer;

  @NonNull
  public final FrameLayout flKyusyuDetailMapCelKagoshimaContainer;

  @NonNull
  public final FrameLayout flKyusyuDetailMapCelKumamotoContainer;

  @NonNull
  public final FrameLayout flKyusyuDetailMapCelMiyazakiContainer;

  @NonNull
  public final FrameLayout flKyusyuDetailMapCelNagasakiContainer;

  @NonNull
  public final FrameLayout flKyusyuDetailMapCelOoitaContainer;

  @NonNull
  public final FrameLayout flKyusyuDetailMapCelSagaContainer;

  /**
   * The five ImageViews are looked up after all eight FrameLayouts, so an absent FrameLayout is
   * reported before any absent image.
   */
  @NonNull
  public final ImageView imgKyusyuDetailMapHitSubA;

  @NonNull
  public final ImageView imgKyusyuDetailMapJapan;

  @NonNull
  public final ImageView imgKyusyuDetailMapKyusyu;

  @NonNull
  public final ImageView imgKyusyuDetailMapNationalMapKyusyuHit;

  @NonNull
  public final ImageView imgKyusyuDetailMapSharedElement;

  /**
   * This is not a child view. bind fills it by casting rootView, so it is never searched for and
   * can never be reported missing.
   */
  @NonNull
  public final LinearLayout llKyusyuDetailMapRootContainer;

  /**
   * The constructor receives the root twice, as rootView and as llKyusyuDetailMapRootContainer.
   * bind passes the same object for both.
   */
  private FragmentKyusyuDetailMapBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flKyusyuDetailMapCelContainer,
      @NonNull FrameLayout flKyusyuDetailMapCelFukuokaContainer,
      @NonNull FrameLayout flKyusyuDetailMapCelKagoshimaContainer,
      @NonNull FrameLayout flKyusyuDetailMapCelKumamotoContainer,
      @NonNull FrameLayout flKyusyuDetailMapCelMiyazakiContainer,
      @NonNull FrameLayout flKyusyuDetailMapCelNagasakiContainer,
      @NonNull FrameLayout flKyusyuDetailMapCelOoitaContainer,
      @NonNull FrameLayout flKyusyuDetailMapCelSagaContainer,
      @NonNull ImageView imgKyusyuDetailMapHitSubA, @NonNull ImageView imgKyusyuDetailMapJapan,
      @NonNull ImageView imgKyusyuDetailMapKyusyu,
      @NonNull ImageView imgKyusyuDetailMapNationalMapKyusyuHit,
      @NonNull ImageView imgKyusyuDetailMapSharedElement,
      @NonNull LinearLayout llKyusyuDetailMapRootContainer) {
    this.rootView = rootView;
    this.flKyusyuDetailMapCelContainer = flKyusyuDetailMapCelContainer;
    this.flKyusyuDetailMapCelFukuokaContainer = flKyusyuDetailMapCelFukuokaContainer;
    this.flKyusyuDetailMapCelKagoshimaContainer = flKyusyuDetailMapCelKagoshimaContainer;
    this.flKyusyuDetailMapCelKumamotoContainer = flKyusyuDetailMapCelKumamotoContainer;
    this.flKyusyuDetailMapCelMiyazakiContainer = flKyusyuDetailMapCelMiyazakiContainer;
    this.flKyusyuDetailMapCelNagasakiContainer = flKyusyuDetailMapCelNagasakiContainer;
    this.flKyusyuDetailMapCelOoitaContainer = flKyusyuDetailMapCelOoitaContainer;
    this.flKyusyuDetailMapCelSagaContainer = flKyusyuDetailMapCelSagaContainer;
    this.imgKyusyuDetailMapHitSubA = imgKyusyuDetailMapHitSubA;
    this.imgKyusyuDetailMapJapan = imgKyusyuDetailMapJapan;
    this.imgKyusyuDetailMapKyusyu = imgKyusyuDetailMapKyusyu;
    this.imgKyusyuDetailMapNationalMapKyusyuHit = imgKyusyuDetailMapNationalMapKyusyuHit;
    this.imgKyusyuDetailMapSharedElement = imgKyusyuDetailMapSharedElement;
    this.llKyusyuDetailMapRootContainer = llKyusyuDetailMapRootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKyusyuDetailMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKyusyuDetailMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params during inflation. Adding to it is done
    // separately below, and it fails with a null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_kyusyu_detail_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKyusyuDetailMapBinding bind(@NonNull View rootView) {
    int id;
    // Thirteen lookups run in declaration order, and id is updated before each. A failure at
    // img_kyusyu_detail_map_japan leaves id at that ID, and the two ImageView lookups after it are
    // skipped.
    missingId: {
      id = R.id.fl_kyusyu_detail_map_cel_container;
      FrameLayout flKyusyuDetailMapCelContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKyusyuDetailMapCelContainer == null) {
        break missingId;
      }

      id = R.id.fl_kyusyu_detail_map_cel_fukuoka_container;
      FrameLayout flKyusyuDetailMapCelFukuokaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKyusyuDetailMapCelFukuokaContainer == null) {
        break missingId;
      }

      id = R.id.fl_kyusyu_detail_map_cel_kagoshima_container;
      FrameLayout flKyusyuDetailMapCelKagoshimaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKyusyuDetailMapCelKagoshimaContainer == null) {
        break missingId;
      }

      id = R.id.fl_kyusyu_detail_map_cel_kumamoto_container;
      FrameLayout flKyusyuDetailMapCelKumamotoContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKyusyuDetailMapCelKumamotoContainer == null) {
        break missingId;
      }

      id = R.id.fl_kyusyu_detail_map_cel_miyazaki_container;
      FrameLayout flKyusyuDetailMapCelMiyazakiContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKyusyuDetailMapCelMiyazakiContainer == null) {
        break missingId;
      }

      id = R.id.fl_kyusyu_detail_map_cel_nagasaki_container;
      FrameLayout flKyusyuDetailMapCelNagasakiContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKyusyuDetailMapCelNagasakiContainer == null) {
        break missingId;
      }

      id = R.id.fl_kyusyu_detail_map_cel_ooita_container;
      FrameLayout flKyusyuDetailMapCelOoitaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKyusyuDetailMapCelOoitaContainer == null) {
        break missingId;
      }

      id = R.id.fl_kyusyu_detail_map_cel_saga_container;
      FrameLayout flKyusyuDetailMapCelSagaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKyusyuDetailMapCelSagaContainer == null) {
        break missingId;
      }

      // Lookups match by ID anywhere beneath the root, not only among its direct children.
      id = R.id.img_kyusyu_detail_map_hit_sub_a;
      ImageView imgKyusyuDetailMapHitSubA = ViewBindings.findChildViewById(rootView, id);
      if (imgKyusyuDetailMapHitSubA == null) {
        break missingId;
      }

      id = R.id.img_kyusyu_detail_map_japan;
      ImageView imgKyusyuDetailMapJapan = ViewBindings.findChildViewById(rootView, id);
      if (imgKyusyuDetailMapJapan == null) {
        break missingId;
      }

      id = R.id.img_kyusyu_detail_map_kyusyu;
      ImageView imgKyusyuDetailMapKyusyu = ViewBindings.findChildViewById(rootView, id);
      if (imgKyusyuDetailMapKyusyu == null) {
        break missingId;
      }

      id = R.id.img_kyusyu_detail_map_national_map_kyusyu_hit;
      ImageView imgKyusyuDetailMapNationalMapKyusyuHit = ViewBindings.findChildViewById(rootView, id);
      if (imgKyusyuDetailMapNationalMapKyusyuHit == null) {
        break missingId;
      }

      id = R.id.img_kyusyu_detail_map_shared_element;
      ImageView imgKyusyuDetailMapSharedElement = ViewBindings.findChildViewById(rootView, id);
      if (imgKyusyuDetailMapSharedElement == null) {
        break missingId;
      }

      // If rootView is not a LinearLayout, this cast throws ClassCastException only after all
      // thirteen lookups have succeeded, rather than the missing-view NullPointerException.
      LinearLayout llKyusyuDetailMapRootContainer = (LinearLayout) rootView;

      // The same root object fills both rootView and llKyusyuDetailMapRootContainer.
      return new FragmentKyusyuDetailMapBinding((LinearLayout) rootView,
          flKyusyuDetailMapCelContainer, flKyusyuDetailMapCelFukuokaContainer,
          flKyusyuDetailMapCelKagoshimaContainer, flKyusyuDetailMapCelKumamotoContainer,
          flKyusyuDetailMapCelMiyazakiContainer, flKyusyuDetailMapCelNagasakiContainer,
          flKyusyuDetailMapCelOoitaContainer, flKyusyuDetailMapCelSagaContainer,
          imgKyusyuDetailMapHitSubA, imgKyusyuDetailMapJapan, imgKyusyuDetailMapKyusyu,
          imgKyusyuDetailMapNationalMapKyusyuHit, imgKyusyuDetailMapSharedElement,
          llKyusyuDetailMapRootContainer);
    }
    // This line is reached only by a break. The failing numeric ID becomes its resource name so
    // the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
