/*
 * Holds typed references to the views of the national map layout that bind looks up, so callers
 * read fields instead of searching the view tree. Either inflate overload builds the layout from
 * R.layout.fragment_national_map and hands its root to bind, or a caller passes an already built
 * root to bind directly. bind looks up thirty-two required child views in a fixed order, stops at
 * the first one absent, and throws an exception naming its resource. Only when all are found does
 * it call the private constructor, which stores each reference once in a final field. The instance
 * keeps no other state.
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

/**
 * Implements ViewBinding so shared code can ask any binding for its root through getRoot without
 * knowing the concrete layout.
 */
public final class FragmentNationalMapBinding implements ViewBinding {
  /**
   * The view passed to bind, kept private and exposed only through getRoot; it is the same object
   * as llNationalMapRootContainer.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The fifteen FrameLayout fields, from this one through flNationalMapRootContainer, are each
   * found by an R.id lookup under the root. None can be null once a binding exists, because bind
   * throws before construction if any lookup fails.
   */
  @NonNull
  public final FrameLayout flNationalMapCelContainer;

  @NonNull
  public final FrameLayout flNationalMapCelFukuokaContainer;

  @NonNull
  public final FrameLayout flNationalMapCelHiroshimaContainer;

  @NonNull
  public final FrameLayout flNationalMapCelKanazawaContainer;

  @NonNull
  public final FrameLayout flNationalMapCelKouchiContainer;

  @NonNull
  public final FrameLayout flNationalMapCelNagoyaContainer;

  @NonNull
  public final FrameLayout flNationalMapCelNahaContainer;

  @NonNull
  public final FrameLayout flNationalMapCelNiigataContainer;

  @NonNull
  public final FrameLayout flNationalMapCelOsakaContainer;

  @NonNull
  public final FrameLayout flNationalMapCelSapporoContainer;

  @NonNull
  public final FrameLayout flNationalMapCelSendaiContainer;

  @NonNull
  public final FrameLayout flNationalMapCelTokyoContainer;

  @NonNull
  public final FrameLayout flNationalMapHitContainer;

  @NonNull
  public final FrameLayout flNationalMapJapanContainer;

  @NonNull
  public final FrameLayout flNationalMapRootContainer;

  /**
   * Seven regions each have a pair of ImageViews, one DetailMapSharedElement and one Hit. With
   * imgNationalMapDots, imgNationalMapJapan and imgNationalMapLine that makes seventeen image
   * fields, all required by bind.
   */
  @NonNull
  public final ImageView imgNationalMapCyuugokuDetailMapSharedElement;

  @NonNull
  public final ImageView imgNationalMapCyuugokuHit;

  @NonNull
  public final ImageView imgNationalMapDots;

  @NonNull
  public final ImageView imgNationalMapHokkaiDetailMapSharedElement;

  @NonNull
  public final ImageView imgNationalMapHokkaiHit;

  @NonNull
  public final ImageView imgNationalMapJapan;

  @NonNull
  public final ImageView imgNationalMapKansaiDetailMapSharedElement;

  @NonNull
  public final ImageView imgNationalMapKansaiHit;

  @NonNull
  public final ImageView imgNationalMapKantoDetailMapSharedElement;

  @NonNull
  public final ImageView imgNationalMapKantoHit;

  @NonNull
  public final ImageView imgNationalMapKyusyuDetailMapSharedElement;

  @NonNull
  public final ImageView imgNationalMapKyusyuHit;

  @NonNull
  public final ImageView imgNationalMapLine;

  @NonNull
  public final ImageView imgNationalMapOkinawaDetailMapSharedElement;

  @NonNull
  public final ImageView imgNationalMapOkinawaHit;

  @NonNull
  public final ImageView imgNationalMapTohokuDetailMapSharedElement;

  @NonNull
  public final ImageView imgNationalMapTohokuHit;

  /**
   * Not looked up by ID: bind fills it with the root view cast to LinearLayout, so it duplicates
   * rootView and getRoot().
   */
  @NonNull
  public final LinearLayout llNationalMapRootContainer;

  /**
   * Private, so the only way to get an instance is through bind, which checks every view first.
   * Arguments are positional and many share a type. Swapping two FrameLayout or two ImageView
   * arguments, here or in the call inside bind, still compiles but wires fields to the wrong
   * views, so the parameter order must match the call order.
   */
  private FragmentNationalMapBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flNationalMapCelContainer,
      @NonNull FrameLayout flNationalMapCelFukuokaContainer,
      @NonNull FrameLayout flNationalMapCelHiroshimaContainer,
      @NonNull FrameLayout flNationalMapCelKanazawaContainer,
      @NonNull FrameLayout flNationalMapCelKouchiContainer,
      @NonNull FrameLayout flNationalMapCelNagoyaContainer,
      @NonNull FrameLayout flNationalMapCelNahaContainer,
      @NonNull FrameLayout flNationalMapCelNiigataContainer,
      @NonNull FrameLayout flNationalMapCelOsakaContainer,
      @NonNull FrameLayout flNationalMapCelSapporoContainer,
      @NonNull FrameLayout flNationalMapCelSendaiContainer,
      @NonNull FrameLayout flNationalMapCelTokyoContainer,
      @NonNull FrameLayout flNationalMapHitContainer,
      @NonNull FrameLayout flNationalMapJapanContainer,
      @NonNull FrameLayout flNationalMapRootContainer,
      @NonNull ImageView imgNationalMapCyuugokuDetailMapSharedElement,
      @NonNull ImageView imgNationalMapCyuugokuHit, @NonNull ImageView imgNationalMapDots,
      @NonNull ImageView imgNationalMapHokkaiDetailMapSharedElement,
      @NonNull ImageView imgNationalMapHokkaiHit, @NonNull ImageView imgNationalMapJapan,
      @NonNull ImageView imgNationalMapKansaiDetailMapSharedElement,
      @NonNull ImageView imgNationalMapKansaiHit,
      @NonNull ImageView imgNationalMapKantoDetailMapSharedElement,
      @NonNull ImageView imgNationalMapKantoHit,
      @NonNull ImageView imgNationalMapKyusyuDetailMapSharedElement,
      @NonNull ImageView imgNationalMapKyusyuHit, @NonNull ImageView imgNationalMapLine,
      @NonNull ImageView imgNationalMapOkinawaDetailMapSharedElement,
      @NonNull ImageView imgNationalMapOkinawaHit,
      @NonNull ImageView imgNationalMapTohokuDetailMapSharedElement,
      @NonNull ImageView imgNationalMapTohokuHit, @NonNull LinearLayout llNationalMapRootContainer) {
    this.rootView = rootView;
    this.flNationalMapCelContainer = flNationalMapCelContainer;
    this.flNationalMapCelFukuokaContainer = flNationalMapCelFukuokaContainer;
    this.flNationalMapCelHiroshimaContainer = flNationalMapCelHiroshimaContainer;
    this.flNationalMapCelKanazawaContainer = flNationalMapCelKanazawaContainer;
    this.flNationalMapCelKouchiContainer = flNationalMapCelKouchiContainer;
    this.flNationalMapCelNagoyaContainer = flNationalMapCelNagoyaContainer;
    this.flNationalMapCelNahaContainer = flNationalMapCelNahaContainer;
    this.flNationalMapCelNiigataContainer = flNationalMapCelNiigataContainer;
    this.flNationalMapCelOsakaContainer = flNationalMapCelOsakaContainer;
    this.flNationalMapCelSapporoContainer = flNationalMapCelSapporoContainer;
    this.flNationalMapCelSendaiContainer = flNationalMapCelSendaiContainer;
    this.flNationalMapCelTokyoContainer = flNationalMapCelTokyoContainer;
    this.flNationalMapHitContainer = flNationalMapHitContainer;
    this.flNationalMapJapanContainer = flNationalMapJapanContainer;
    this.flNationalMapRootContainer = flNationalMapRootContainer;
    this.imgNationalMapCyuugokuDetailMapSharedElement = imgNationalMapCyuugokuDetailMapSharedElement;
    this.imgNationalMapCyuugokuHit = imgNationalMapCyuugokuHit;
    this.imgNationalMapDots = imgNationalMapDots;
    this.imgNationalMapHokkaiDetailMapSharedElement = imgNationalMapHokkaiDetailMapSharedElement;
    this.imgNationalMapHokkaiHit = imgNationalMapHokkaiHit;
    this.imgNationalMapJapan = imgNationalMapJapan;
    this.imgNationalMapKansaiDetailMapSharedElement = imgNationalMapKansaiDetailMapSharedElement;
    this.imgNationalMapKansaiHit = imgNationalMapKansaiHit;
    this.imgNationalMapKantoDetailMapSharedElement = imgNationalMapKantoDetailMapSharedElement;
    this.imgNationalMapKantoHit = imgNationalMapKantoHit;
    this.imgNationalMapKyusyuDetailMapSharedElement = imgNationalMapKyusyuDetailMapSharedElement;
    this.imgNationalMapKyusyuHit = imgNationalMapKyusyuHit;
    this.imgNationalMapLine = imgNationalMapLine;
    this.imgNationalMapOkinawaDetailMapSharedElement = imgNationalMapOkinawaDetailMapSharedElement;
    this.imgNationalMapOkinawaHit = imgNationalMapOkinawaHit;
    this.imgNationalMapTohokuDetailMapSharedElement = imgNationalMapTohokuDetailMapSharedElement;
    this.imgNationalMapTohokuHit = imgNationalMapTohokuHit;
    this.llNationalMapRootContainer = llNationalMapRootContainer;
  }

  /**
   * Returns the exact root passed to bind, typed as LinearLayout rather than View, so callers need
   * no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent: the layout gets no parent layout params, and the returned root
   * stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentNationalMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent, the addView
   * call below fails with a NullPointerException.
   */
  @NonNull
  public static FragmentNationalMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it. Passing false for attachToRoot
    // makes inflate return the layout's own root rather than parent, which bind needs because it
    // casts that root.
    View root = inflater.inflate(R.layout.fragment_national_map, parent, false);
    // Attaching is done by hand after inflation, so the same root object is both added to parent
    // and passed on to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root whose layout has every ID but whose top view is not a LinearLayout passes all lookups,
   * yet fails the cast below with ClassCastException rather than the NullPointerException at the
   * end.
   */
  @NonNull
  public static FragmentNationalMapBinding bind(@NonNull View rootView) {
    // Holds the ID currently being checked. When a lookup returns null the block is left with id
    // still set to that ID, which is how the error message knows which view was absent.
    int id;
    // Labeled block used as a forward jump: each break skips the return and lands on the error
    // path, while reaching the end of the block returns the binding.
    missingId: {
      // Checks run in field order and stop at the first absence, so only one missing view is
      // reported per failure. For example, if the cel container exists but the fukuoka one does
      // not, the second break fires with id equal to R.id.fl_national_map_cel_fukuoka_container,
      // and nothing after it is searched.
      id = R.id.fl_national_map_cel_container;
      // The generic result is assigned straight to FrameLayout, so a view with this ID but another
      // class throws ClassCastException here instead of taking the missing-ID path.
      FrameLayout flNationalMapCelContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNationalMapCelContainer == null) {
        break missingId;
      }

      id = R.id.fl_national_map_cel_fukuoka_container;
      FrameLayout flNationalMapCelFukuokaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNationalMapCelFukuokaContainer == null) {
        break missingId;
      }

      id = R.id.fl_national_map_cel_hiroshima_container;
      FrameLayout flNationalMapCelHiroshimaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNationalMapCelHiroshimaContainer == null) {
        break missingId;
      }

      id = R.id.fl_national_map_cel_kanazawa_container;
      FrameLayout flNationalMapCelKanazawaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNationalMapCelKanazawaContainer == null) {
        break missingId;
      }

      id = R.id.fl_national_map_cel_kouchi_container;
      FrameLayout flNationalMapCelKouchiContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNationalMapCelKouchiContainer == null) {
        break missingId;
      }

      id = R.id.fl_national_map_cel_nagoya_container;
      FrameLayout flNationalMapCelNagoyaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNationalMapCelNagoyaContainer == null) {
        break missingId;
      }

      id = R.id.fl_national_map_cel_naha_container;
      FrameLayout flNationalMapCelNahaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNationalMapCelNahaContainer == null) {
        break missingId;
      }

      id = R.id.fl_national_map_cel_niigata_container;
      FrameLayout flNationalMapCelNiigataContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNationalMapCelNiigataContainer == null) {
        break missingId;
      }

      id = R.id.fl_national_map_cel_osaka_container;
      FrameLayout flNationalMapCelOsakaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNationalMapCelOsakaContainer == null) {
        break missingId;
      }

      id = R.id.fl_national_map_cel_sapporo_container;
      FrameLayout flNationalMapCelSapporoContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNationalMapCelSapporoContainer == null) {
        break missingId;
      }

      id = R.id.fl_national_map_cel_sendai_container;
      FrameLayout flNationalMapCelSendaiContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNationalMapCelSendaiContainer == null) {
        break missingId;
      }

      id = R.id.fl_national_map_cel_tokyo_container;
      FrameLayout flNationalMapCelTokyoContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNationalMapCelTokyoContainer == null) {
        break missingId;
      }

      // The hit, japan and root containers are checked after the twelve cel containers; all three
      // are required like the rest.
      id = R.id.fl_national_map_hit_container;
      FrameLayout flNationalMapHitContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNationalMapHitContainer == null) {
        break missingId;
      }

      id = R.id.fl_national_map_japan_container;
      FrameLayout flNationalMapJapanContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNationalMapJapanContainer == null) {
        break missingId;
      }

      id = R.id.fl_national_map_root_container;
      FrameLayout flNationalMapRootContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNationalMapRootContainer == null) {
        break missingId;
      }

      // Image lookups start here and run only after all fifteen FrameLayouts have been found.
      id = R.id.img_national_map_cyuugoku_detail_map_shared_element;
      ImageView imgNationalMapCyuugokuDetailMapSharedElement = ViewBindings.findChildViewById(rootView, id);
      if (imgNationalMapCyuugokuDetailMapSharedElement == null) {
        break missingId;
      }

      id = R.id.img_national_map_cyuugoku_hit;
      ImageView imgNationalMapCyuugokuHit = ViewBindings.findChildViewById(rootView, id);
      if (imgNationalMapCyuugokuHit == null) {
        break missingId;
      }

      id = R.id.img_national_map_dots;
      ImageView imgNationalMapDots = ViewBindings.findChildViewById(rootView, id);
      if (imgNationalMapDots == null) {
        break missingId;
      }

      id = R.id.img_national_map_hokkai_detail_map_shared_element;
      ImageView imgNationalMapHokkaiDetailMapSharedElement = ViewBindings.findChildViewById(rootView, id);
      if (imgNationalMapHokkaiDetailMapSharedElement == null) {
        break missingId;
      }

      id = R.id.img_national_map_hokkai_hit;
      ImageView imgNationalMapHokkaiHit = ViewBindings.findChildViewById(rootView, id);
      if (imgNationalMapHokkaiHit == null) {
        break missingId;
      }

      id = R.id.img_national_map_japan;
      ImageView imgNationalMapJapan = ViewBindings.findChildViewById(rootView, id);
      if (imgNationalMapJapan == null) {
        break missingId;
      }

      id = R.id.img_national_map_kansai_detail_map_shared_element;
      ImageView imgNationalMapKansaiDetailMapSharedElement = ViewBindings.findChildViewById(rootView, id);
      if (imgNationalMapKansaiDetailMapSharedElement == null) {
        break missingId;
      }

      id = R.id.img_national_map_kansai_hit;
      ImageView imgNationalMapKansaiHit = ViewBindings.findChildViewById(rootView, id);
      if (imgNationalMapKansaiHit == null) {
        break missingId;
      }

      id = R.id.img_national_map_kanto_detail_map_shared_element;
      ImageView imgNationalMapKantoDetailMapSharedElement = ViewBindings.findChildViewById(rootView, id);
      if (imgNationalMapKantoDetailMapSharedElement == null) {
        break missingId;
      }

      id = R.id.img_national_map_kanto_hit;
      ImageView imgNationalMapKantoHit = ViewBindings.findChildViewById(rootView, id);
      if (imgNationalMapKantoHit == null) {
        break missingId;
      }

      id = R.id.img_national_map_kyusyu_detail_map_shared_element;
      ImageView imgNationalMapKyusyuDetailMapSharedElement = ViewBindings.findChildViewById(rootView, id);
      if (imgNationalMapKyusyuDetailMapSharedElement == null) {
        break missingId;
      }

      id = R.id.img_national_map_kyusyu_hit;
      ImageView imgNationalMapKyusyuHit = ViewBindings.findChildViewById(rootView, id);
      if (imgNationalMapKyusyuHit == null) {
        break missingId;
      }

      id = R.id.img_national_map_line;
      ImageView imgNationalMapLine = ViewBindings.findChildViewById(rootView, id);
      if (imgNationalMapLine == null) {
        break missingId;
      }

      id = R.id.img_national_map_okinawa_detail_map_shared_element;
      ImageView imgNationalMapOkinawaDetailMapSharedElement = ViewBindings.findChildViewById(rootView, id);
      if (imgNationalMapOkinawaDetailMapSharedElement == null) {
        break missingId;
      }

      id = R.id.img_national_map_okinawa_hit;
      ImageView imgNationalMapOkinawaHit = ViewBindings.findChildViewById(rootView, id);
      if (imgNationalMapOkinawaHit == null) {
        break missingId;
      }

      id = R.id.img_national_map_tohoku_detail_map_shared_element;
      ImageView imgNationalMapTohokuDetailMapSharedElement = ViewBindings.findChildViewById(rootView, id);
      if (imgNationalMapTohokuDetailMapSharedElement == null) {
        break missingId;
      }

      id = R.id.img_national_map_tohoku_hit;
      ImageView imgNationalMapTohokuHit = ViewBindings.findChildViewById(rootView, id);
      if (imgNationalMapTohokuHit == null) {
        break missingId;
      }

      // The root itself is not searched by ID; it is cast directly, and the same reference is
      // passed again as the first constructor argument.
      LinearLayout llNationalMapRootContainer = (LinearLayout) rootView;

      // Reached only when all thirty-two lookups succeeded, so every argument is non-null, as the
      // constructor's annotations require.
      return new FragmentNationalMapBinding((LinearLayout) rootView, flNationalMapCelContainer,
          flNationalMapCelFukuokaContainer, flNationalMapCelHiroshimaContainer,
          flNationalMapCelKanazawaContainer, flNationalMapCelKouchiContainer,
          flNationalMapCelNagoyaContainer, flNationalMapCelNahaContainer,
          flNationalMapCelNiigataContainer, flNationalMapCelOsakaContainer,
          flNationalMapCelSapporoContainer, flNationalMapCelSendaiContainer,
          flNationalMapCelTokyoContainer, flNationalMapHitContainer, flNationalMapJapanContainer,
          flNationalMapRootContainer, imgNationalMapCyuugokuDetailMapSharedElement,
          imgNationalMapCyuugokuHit, imgNationalMapDots,
          imgNationalMapHokkaiDetailMapSharedElement, imgNationalMapHokkaiHit, imgNationalMapJapan,
          imgNationalMapKansaiDetailMapSharedElement, imgNationalMapKansaiHit,
          imgNationalMapKantoDetailMapSharedElement, imgNationalMapKantoHit,
          imgNationalMapKyusyuDetailMapSharedElement, imgNationalMapKyusyuHit, imgNationalMapLine,
          imgNationalMapOkinawaDetailMapSharedElement, imgNationalMapOkinawaHit,
          imgNationalMapTohokuDetailMapSharedElement, imgNationalMapTohokuHit,
          llNationalMapRootContainer);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message. An ID
    // with no resource entry would make this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException even though the cause is an absent view, so callers catching
    // by type must catch that class. The message ends with the resource name from above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
