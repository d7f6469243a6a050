/*
 * Holds direct references to the views of the fragment_kanto_detail_map layout. Both inflate
 * overloads inflate the layout and delegate to bind, which looks up each required child by id,
 * gives up at the first one missing, and otherwise builds the binding through the private
 * constructor. All fields are final and assigned once; getRoot exposes the root LinearLayout. A
 * missing id surfaces as a NullPointerException carrying that id's resource name.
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

public final class FragmentKantoDetailMapBinding implements ViewBinding {
  /**
   * Same object as llKantoDetailMapRootContainer: bind passes one cast of rootView for both.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each fl_kanto_detail_map_cel_*_container field is looked up in bind in the same order the
   * fields are declared, so the first absent one in this order is the one reported.
   */
  @NonNull
  public final FrameLayout flKantoDetailMapCelChibaContainer;

  /**
   * Bound to R.id.fl_kanto_detail_map_cel_container; checked second, right after the Chiba
   * container.
   */
  @NonNull
  public final FrameLayout flKantoDetailMapCelContainer;

  @NonNull
  public final FrameLayout flKantoDetailMapCelKofuContainer;

  @NonNull
  public final FrameLayout flKantoDetailMapCelMaebashiContainer;

  @NonNull
  public final FrameLayout flKantoDetailMapCelMitoContainer;

  @NonNull
  public final FrameLayout flKantoDetailMapCelNaganoContainer;

  @NonNull
  public final FrameLayout flKantoDetailMapCelNigataContainer;

  @NonNull
  public final FrameLayout flKantoDetailMapCelSaitamaContainer;

  @NonNull
  public final FrameLayout flKantoDetailMapCelTokyoContainer;

  @NonNull
  public final FrameLayout flKantoDetailMapCelUtunomiyaContainer;

  @NonNull
  public final FrameLayout flKantoDetailMapCelYokohamaContainer;

  /**
   * Looked up after all the per-name containers and before any ImageView.
   */
  @NonNull
  public final FrameLayout flKantoDetailMapRootContainer;

  /**
   * The ImageView fields are resolved last among the id lookups, so their absence is reported only
   * when every FrameLayout exists.
   */
  @NonNull
  public final ImageView imgKantoDetailMapHitSubA;

  @NonNull
  public final ImageView imgKantoDetailMapHitSubB;

  @NonNull
  public final ImageView imgKantoDetailMapJapan;

  @NonNull
  public final ImageView imgKantoDetailMapKanto;

  @NonNull
  public final ImageView imgKantoDetailMapNationalMapKantoHit;

  @NonNull
  public final ImageView imgKantoDetailMapSharedElement;

  /**
   * Filled from rootView itself rather than by an id lookup, so it always equals getRoot().
   */
  @NonNull
  public final LinearLayout llKantoDetailMapRootContainer;

  /**
   * Only bind calls this, after confirming each view is non-null; positional arguments of one
   * shared type must stay in step with the call site in bind.
   */
  private FragmentKantoDetailMapBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flKantoDetailMapCelChibaContainer,
      @NonNull FrameLayout flKantoDetailMapCelContainer,
      @NonNull FrameLayout flKantoDetailMapCelKofuContainer,
      @NonNull FrameLayout flKantoDetailMapCelMaebashiContainer,
      @NonNull FrameLayout flKantoDetailMapCelMitoContainer,
      @NonNull FrameLayout flKantoDetailMapCelNaganoContainer,
      @NonNull FrameLayout flKantoDetailMapCelNigataContainer,
      @NonNull FrameLayout flKantoDetailMapCelSaitamaContainer,
      @NonNull FrameLayout flKantoDetailMapCelTokyoContainer,
      @NonNull FrameLayout flKantoDetailMapCelUtunomiyaContainer,
      @NonNull FrameLayout flKantoDetailMapCelYokohamaContainer,
      @NonNull FrameLayout flKantoDetailMapRootContainer, @NonNull ImageView imgKantoDetailMapHitSubA,
      @NonNull ImageView imgKantoDetailMapHitSubB, @NonNull ImageView imgKantoDetailMapJapan,
      @NonNull ImageView imgKantoDetailMapKanto,
      @NonNull ImageView imgKantoDetailMapNationalMapKantoHit,
      @NonNull ImageView imgKantoDetailMapSharedElement,
      @NonNull LinearLayout llKantoDetailMapRootContainer) {
    this.rootView = rootView;
    this.flKantoDetailMapCelChibaContainer = flKantoDetailMapCelChibaContainer;
    this.flKantoDetailMapCelContainer = flKantoDetailMapCelContainer;
    this.flKantoDetailMapCelKofuContainer = flKantoDetailMapCelKofuContainer;
    this.flKantoDetailMapCelMaebashiContainer = flKantoDetailMapCelMaebashiContainer;
    this.flKantoDetailMapCelMitoContainer = flKantoDetailMapCelMitoContainer;
    this.flKantoDetailMapCelNaganoContainer = flKantoDetailMapCelNaganoContainer;
    this.flKantoDetailMapCelNigataContainer = flKantoDetailMapCelNigataContainer;
    this.flKantoDetailMapCelSaitamaContainer = flKantoDetailMapCelSaitamaContainer;
    this.flKantoDetailMapCelTokyoContainer = flKantoDetailMapCelTokyoContainer;
    this.flKantoDetailMapCelUtunomiyaContainer = flKantoDetailMapCelUtunomiyaContainer;
    this.flKantoDetailMapCelYokohamaContainer = flKantoDetailMapCelYokohamaContainer;
    this.flKantoDetailMapRootContainer = flKantoDetailMapRootContainer;
    this.imgKantoDetailMapHitSubA = imgKantoDetailMapHitSubA;
    this.imgKantoDetailMapHitSubB = imgKantoDetailMapHitSubB;
    this.imgKantoDetailMapJapan = imgKantoDetailMapJapan;
    this.imgKantoDetailMapKanto = imgKantoDetailMapKanto;
    this.imgKantoDetailMapNationalMapKantoHit = imgKantoDetailMapNationalMapKantoHit;
    this.imgKantoDetailMapSharedElement = imgKantoDetailMapSharedElement;
    this.llKantoDetailMapRootContainer = llKantoDetailMapRootContainer;
  }

  /**
   * Returns the concrete LinearLayout so callers can use it without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument overload with a null parent and no attaching.
   */
  @NonNull
  public static FragmentKantoDetailMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKantoDetailMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the return value is the inflated root, not parent;
    // parent, when given, only supplies LayoutParams for the root.
    View root = inflater.inflate(R.layout.fragment_kanto_detail_map, parent, false);
    // Requires a non-null parent when true, because addView is invoked on it directly; attaching
    // happens before bind, so the view stays in parent even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any already inflated root; a root that is not a LinearLayout passes every child lookup
   * and then fails at the cast with ClassCastException.
   */
  @NonNull
  public static FragmentKantoDetailMapBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // A failed lookup breaks out of this block to the throw, skipping construction, while id keeps
    // the value of the lookup that failed.
    missingId: {
      // id is assigned before each lookup so that, after a break, it names the missing view; for
      // example, a layout without the Tokyo container leaves id at
      // R.id.fl_kanto_detail_map_cel_tokyo_container.
      id = R.id.fl_kanto_detail_map_cel_chiba_container;
      // Searches the children of rootView and yields null if no view has this id; the declared
      // FrameLayout type is inferred for the result, so a different view class under this id
      // throws ClassCastException here.
      FrameLayout flKantoDetailMapCelChibaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKantoDetailMapCelChibaContainer == null) {
        break missingId;
      }

      id = R.id.fl_kanto_detail_map_cel_container;
      FrameLayout flKantoDetailMapCelContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKantoDetailMapCelContainer == null) {
        break missingId;
      }

      id = R.id.fl_kanto_detail_map_cel_kofu_container;
      FrameLayout flKantoDetailMapCelKofuContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKantoDetailMapCelKofuContainer == null) {
        break missingId;
      }

      id = R.id.fl_kanto_detail_map_cel_maebashi_container;
      FrameLayout flKantoDetailMapCelMaebashiContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKantoDetailMapCelMaebashiContainer == null) {
        break missingId;
      }

      id = R.id.fl_kanto_detail_map_cel_mito_container;
      FrameLayout flKantoDetailMapCelMitoContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKantoDetailMapCelMitoContainer == null) {
        break missingId;
      }

      id = R.id.fl_kanto_detail_map_cel_nagano_container;
      FrameLayout flKantoDetailMapCelNaganoContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKantoDetailMapCelNaganoContainer == null) {
        break missingId;
      }

      id = R.id.fl_kanto_detail_map_cel_nigata_container;
      FrameLayout flKantoDetailMapCelNigataContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKantoDetailMapCelNigataContainer == null) {
        break missingId;
      }

      id = R.id.fl_kanto_detail_map_cel_saitama_container;
      FrameLayout flKantoDetailMapCelSaitamaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKantoDetailMapCelSaitamaContainer == null) {
        break missingId;
      }

      id = R.id.fl_kanto_detail_map_cel_tokyo_container;
      FrameLayout flKantoDetailMapCelTokyoContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKantoDetailMapCelTokyoContainer == null) {
        break missingId;
      }

      id = R.id.fl_kanto_detail_map_cel_utunomiya_container;
      FrameLayout flKantoDetailMapCelUtunomiyaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKantoDetailMapCelUtunomiyaContainer == null) {
        break missingId;
      }

      id = R.id.fl_kanto_detail_map_cel_yokohama_container;
      FrameLayout flKantoDetailMapCelYokohamaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKantoDetailMapCelYokohamaContainer == null) {
        break missingId;
      }

      id = R.id.fl_kanto_detail_map_root_container;
      FrameLayout flKantoDetailMapRootContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKantoDetailMapRootContainer == null) {
        break missingId;
      }

      id = R.id.img_kanto_detail_map_hit_sub_a;
      ImageView imgKantoDetailMapHitSubA = ViewBindings.findChildViewById(rootView, id);
      if (imgKantoDetailMapHitSubA == null) {
        break missingId;
      }

      id = R.id.img_kanto_detail_map_hit_sub_b;
      ImageView imgKantoDetailMapHitSubB = ViewBindings.findChildViewById(rootView, id);
      if (imgKantoDetailMapHitSubB == null) {
        break missingId;
      }

      id = R.id.img_kanto_detail_map_japan;
      ImageView imgKantoDetailMapJapan = ViewBindings.findChildViewById(rootView, id);
      if (imgKantoDetailMapJapan == null) {
        break missingId;
      }

      id = R.id.img_kanto_detail_map_kanto;
      ImageView imgKantoDetailMapKanto = ViewBindings.findChildViewById(rootView, id);
      if (imgKantoDetailMapKanto == null) {
        break missingId;
      }

      id = R.id.img_kanto_detail_map_national_map_kanto_hit;
      ImageView imgKantoDetailMapNationalMapKantoHit = ViewBindings.findChildViewById(rootView, id);
      if (imgKantoDetailMapNationalMapKantoHit == null) {
        break missingId;
      }

      id = R.id.img_kanto_detail_map_shared_element;
      ImageView imgKantoDetailMapSharedElement = ViewBindings.findChildViewById(rootView, id);
      if (imgKantoDetailMapSharedElement == null) {
        break missingId;
      }

      // No id lookup: the root view is cast directly, and this is the first check of rootView's
      // own type.
      LinearLayout llKantoDetailMapRootContainer = (LinearLayout) rootView;

      // Reached only when every lookup found its view, so all constructor arguments are non-null.
      return new FragmentKantoDetailMapBinding((LinearLayout) rootView,
          flKantoDetailMapCelChibaContainer, flKantoDetailMapCelContainer,
          flKantoDetailMapCelKofuContainer, flKantoDetailMapCelMaebashiContainer,
          flKantoDetailMapCelMitoContainer, flKantoDetailMapCelNaganoContainer,
          flKantoDetailMapCelNigataContainer, flKantoDetailMapCelSaitamaContainer,
          flKantoDetailMapCelTokyoContainer, flKantoDetailMapCelUtunomiyaContainer,
          flKantoDetailMapCelYokohamaContainer, flKantoDetailMapRootContainer,
          imgKantoDetailMapHitSubA, imgKantoDetailMapHitSubB, imgKantoDetailMapJapan,
          imgKantoDetailMapKanto, imgKantoDetailMapNationalMapKantoHit,
          imgKantoDetailMapSharedElement, llKantoDetailMapRootContainer);
    }
    // Runs only after a break; getResourceName converts the numeric id into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind and both inflate overloads from ever yielding
    // a binding with an absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
