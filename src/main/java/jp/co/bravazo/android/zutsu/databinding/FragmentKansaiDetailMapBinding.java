/*
 * Holds direct references to the views of the fragment_kansai_detail_map layout, so callers reach
 * them without repeated lookups. Either inflate overload builds the view tree and passes its root
 * to bind, which finds each required child by id, stops at the first one absent, and otherwise
 * hands them all to the private constructor. Every field is final and set once, and the root
 * LinearLayout is exposed through getRoot. A layout lacking any looked-up id produces a
 * NullPointerException naming that id instead of a half-filled binding.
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

public final class FragmentKansaiDetailMapBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; the same object is also stored in
   * llKansaiDetailMapRootContainer, so the two fields always refer to one view.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound to R.id.fl_kansai_detail_map_cel_container; like every public view field it is non-null
   * once construction succeeds, because bind refuses to construct with any lookup missing.
   */
  @NonNull
  public final FrameLayout flKansaiDetailMapCelContainer;

  /**
   * The per-name containers from here through the Wakayama field each match an
   * fl_kansai_detail_map_cel_*_container id and are checked in bind in this declaration order.
   */
  @NonNull
  public final FrameLayout flKansaiDetailMapCelFukuiContainer;

  @NonNull
  public final FrameLayout flKansaiDetailMapCelGifuContainer;

  @NonNull
  public final FrameLayout flKansaiDetailMapCelKanazawaContainer;

  @NonNull
  public final FrameLayout flKansaiDetailMapCelKobeContainer;

  @NonNull
  public final FrameLayout flKansaiDetailMapCelKyotoContainer;

  @NonNull
  public final FrameLayout flKansaiDetailMapCelNagoyaContainer;

  @NonNull
  public final FrameLayout flKansaiDetailMapCelNaraContainer;

  @NonNull
  public final FrameLayout flKansaiDetailMapCelOotsuContainer;

  @NonNull
  public final FrameLayout flKansaiDetailMapCelOsakaContainer;

  @NonNull
  public final FrameLayout flKansaiDetailMapCelShizuokaContainer;

  @NonNull
  public final FrameLayout flKansaiDetailMapCelToyamaContainer;

  @NonNull
  public final FrameLayout flKansaiDetailMapCelTsuContainer;

  @NonNull
  public final FrameLayout flKansaiDetailMapCelWakayamaContainer;

  /**
   * Bound to R.id.fl_kanto_detail_map_root_container, so this layout must contain a view with that
   * id below its root or bind fails on it.
   */
  @NonNull
  public final FrameLayout flKantoDetailMapRootContainer;

  /**
   * This and the ImageView fields below are looked up only after every FrameLayout has been found,
   * so a missing FrameLayout is reported before any missing image.
   */
  @NonNull
  public final ImageView imgKansaiDetailMapHitSubA;

  @NonNull
  public final ImageView imgKansaiDetailMapHitSubB;

  @NonNull
  public final ImageView imgKansaiDetailMapJapan;

  @NonNull
  public final ImageView imgKansaiDetailMapKansai;

  @NonNull
  public final ImageView imgKansaiDetailMapNationalMapKansaiHit;

  @NonNull
  public final ImageView imgKansaiDetailMapSharedElement;

  /**
   * Not looked up by id: bind casts the root view itself into this field, so it is the same view
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout llKansaiDetailMapRootContainer;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null; the argument order must match the call in bind exactly, since most parameters share a
   * type and a swap would still compile.
   */
  private FragmentKansaiDetailMapBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flKansaiDetailMapCelContainer,
      @NonNull FrameLayout flKansaiDetailMapCelFukuiContainer,
      @NonNull FrameLayout flKansaiDetailMapCelGifuContainer,
      @NonNull FrameLayout flKansaiDetailMapCelKanazawaContainer,
      @NonNull FrameLayout flKansaiDetailMapCelKobeContainer,
      @NonNull FrameLayout flKansaiDetailMapCelKyotoContainer,
      @NonNull FrameLayout flKansaiDetailMapCelNagoyaContainer,
      @NonNull FrameLayout flKansaiDetailMapCelNaraContainer,
      @NonNull FrameLayout flKansaiDetailMapCelOotsuContainer,
      @NonNull FrameLayout flKansaiDetailMapCelOsakaContainer,
      @NonNull FrameLayout flKansaiDetailMapCelShizuokaContainer,
      @NonNull FrameLayout flKansaiDetailMapCelToyamaContainer,
      @NonNull FrameLayout flKansaiDetailMapCelTsuContainer,
      @NonNull FrameLayout flKansaiDetailMapCelWakayamaContainer,
      @NonNull FrameLayout flKantoDetailMapRootContainer, @NonNull ImageView imgKansaiDetailMapHitSubA,
      @NonNull ImageView imgKansaiDetailMapHitSubB, @NonNull ImageView imgKansaiDetailMapJapan,
      @NonNull ImageView imgKansaiDetailMapKansai,
      @NonNull ImageView imgKansaiDetailMapNationalMapKansaiHit,
      @NonNull ImageView imgKansaiDetailMapSharedElement,
      @NonNull LinearLayout llKansaiDetailMapRootContainer) {
    this.rootView = rootView;
    this.flKansaiDetailMapCelContainer = flKansaiDetailMapCelContainer;
    this.flKansaiDetailMapCelFukuiContainer = flKansaiDetailMapCelFukuiContainer;
    this.flKansaiDetailMapCelGifuContainer = flKansaiDetailMapCelGifuContainer;
    this.flKansaiDetailMapCelKanazawaContainer = flKansaiDetailMapCelKanazawaContainer;
    this.flKansaiDetailMapCelKobeContainer = flKansaiDetailMapCelKobeContainer;
    this.flKansaiDetailMapCelKyotoContainer = flKansaiDetailMapCelKyotoContainer;
    this.flKansaiDetailMapCelNagoyaContainer = flKansaiDetailMapCelNagoyaContainer;
    this.flKansaiDetailMapCelNaraContainer = flKansaiDetailMapCelNaraContainer;
    this.flKansaiDetailMapCelOotsuContainer = flKansaiDetailMapCelOotsuContainer;
    this.flKansaiDetailMapCelOsakaContainer = flKansaiDetailMapCelOsakaContainer;
    this.flKansaiDetailMapCelShizuokaContainer = flKansaiDetailMapCelShizuokaContainer;
    this.flKansaiDetailMapCelToyamaContainer = flKansaiDetailMapCelToyamaContainer;
    this.flKansaiDetailMapCelTsuContainer = flKansaiDetailMapCelTsuContainer;
    this.flKansaiDetailMapCelWakayamaContainer = flKansaiDetailMapCelWakayamaContainer;
    this.flKantoDetailMapRootContainer = flKantoDetailMapRootContainer;
    this.imgKansaiDetailMapHitSubA = imgKansaiDetailMapHitSubA;
    this.imgKansaiDetailMapHitSubB = imgKansaiDetailMapHitSubB;
    this.imgKansaiDetailMapJapan = imgKansaiDetailMapJapan;
    this.imgKansaiDetailMapKansai = imgKansaiDetailMapKansai;
    this.imgKansaiDetailMapNationalMapKansaiHit = imgKansaiDetailMapNationalMapKansaiHit;
    this.imgKansaiDetailMapSharedElement = imgKansaiDetailMapSharedElement;
    this.llKansaiDetailMapRootContainer = llKansaiDetailMapRootContainer;
  }

  /**
   * Satisfies ViewBinding while returning the concrete LinearLayout type, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; with a null parent the inflater has no container
   * from which to build LayoutParams for the root's layout_ attributes.
   */
  @NonNull
  public static FragmentKansaiDetailMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKansaiDetailMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes attachToRoot false, even when attaching was requested, so the inflater uses
    // parent only to build the root's LayoutParams and returns the inflated root rather than
    // parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_kansai_detail_map, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly; the
    // view is added before bind runs, so a missing id still leaves it attached to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on an already inflated tree, so it can bind a view inflated elsewhere; rootView must be
   * a LinearLayout, or the casts below throw ClassCastException after all child lookups succeed.
   */
  @NonNull
  public static FragmentKansaiDetailMapBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // The labeled block lets a failed lookup jump past the constructor call to the throw, with id
    // still holding the id not found; for example, if the Gifu container is absent, id equals
    // R.id.fl_kansai_detail_map_cel_gifu_container at the break.
    missingId: {
      // Each step sets id before its lookup; keeping that order is what makes the error message
      // name the right view.
      id = R.id.fl_kansai_detail_map_cel_container;
      // findChildViewById searches the children of rootView and returns null when none has the id;
      // the result is typed by generic inference, so a view of another class under this id would
      // throw ClassCastException here.
      FrameLayout flKansaiDetailMapCelContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKansaiDetailMapCelContainer == null) {
        break missingId;
      }

      id = R.id.fl_kansai_detail_map_cel_fukui_container;
      FrameLayout flKansaiDetailMapCelFukuiContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKansaiDetailMapCelFukuiContainer == null) {
        break missingId;
      }

      id = R.id.fl_kansai_detail_map_cel_gifu_container;
      FrameLayout flKansaiDetailMapCelGifuContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKansaiDetailMapCelGifuContainer == null) {
        break missingId;
      }

      id = R.id.fl_kansai_detail_map_cel_kanazawa_container;
      FrameLayout flKansaiDetailMapCelKanazawaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKansaiDetailMapCelKanazawaContainer == null) {
        break missingId;
      }

      id = R.id.fl_kansai_detail_map_cel_kobe_container;
      FrameLayout flKansaiDetailMapCelKobeContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKansaiDetailMapCelKobeContainer == null) {
        break missingId;
      }

      id = R.id.fl_kansai_detail_map_cel_kyoto_container;
      FrameLayout flKansaiDetailMapCelKyotoContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKansaiDetailMapCelKyotoContainer == null) {
        break missingId;
      }

      id = R.id.fl_kansai_detail_map_cel_nagoya_container;
      FrameLayout flKansaiDetailMapCelNagoyaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKansaiDetailMapCelNagoyaContainer == null) {
        break missingId;
      }

      id = R.id.fl_kansai_detail_map_cel_nara_container;
      FrameLayout flKansaiDetailMapCelNaraContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKansaiDetailMapCelNaraContainer == null) {
        break missingId;
      }

      id = R.id.fl_kansai_detail_map_cel_ootsu_container;
      FrameLayout flKansaiDetailMapCelOotsuContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKansaiDetailMapCelOotsuContainer == null) {
        break missingId;
      }

      id = R.id.fl_kansai_detail_map_cel_osaka_container;
      FrameLayout flKansaiDetailMapCelOsakaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKansaiDetailMapCelOsakaContainer == null) {
        break missingId;
      }

      id = R.id.fl_kansai_detail_map_cel_shizuoka_container;
      FrameLayout flKansaiDetailMapCelShizuokaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKansaiDetailMapCelShizuokaContainer == null) {
        break missingId;
      }

      id = R.id.fl_kansai_detail_map_cel_toyama_container;
      FrameLayout flKansaiDetailMapCelToyamaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKansaiDetailMapCelToyamaContainer == null) {
        break missingId;
      }

      id = R.id.fl_kansai_detail_map_cel_tsu_container;
      FrameLayout flKansaiDetailMapCelTsuContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKansaiDetailMapCelTsuContainer == null) {
        break missingId;
      }

      id = R.id.fl_kansai_detail_map_cel_wakayama_container;
      FrameLayout flKansaiDetailMapCelWakayamaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKansaiDetailMapCelWakayamaContainer == null) {
        break missingId;
      }

      id = R.id.fl_kanto_detail_map_root_container;
      FrameLayout flKantoDetailMapRootContainer = ViewBindings.findChildViewById(rootView, id);
      if (flKantoDetailMapRootContainer == null) {
        break missingId;
      }

      id = R.id.img_kansai_detail_map_hit_sub_a;
      ImageView imgKansaiDetailMapHitSubA = ViewBindings.findChildViewById(rootView, id);
      if (imgKansaiDetailMapHitSubA == null) {
        break missingId;
      }

      id = R.id.img_kansai_detail_map_hit_sub_b;
      ImageView imgKansaiDetailMapHitSubB = ViewBindings.findChildViewById(rootView, id);
      if (imgKansaiDetailMapHitSubB == null) {
        break missingId;
      }

      id = R.id.img_kansai_detail_map_japan;
      ImageView imgKansaiDetailMapJapan = ViewBindings.findChildViewById(rootView, id);
      if (imgKansaiDetailMapJapan == null) {
        break missingId;
      }

      id = R.id.img_kansai_detail_map_kansai;
      ImageView imgKansaiDetailMapKansai = ViewBindings.findChildViewById(rootView, id);
      if (imgKansaiDetailMapKansai == null) {
        break missingId;
      }

      id = R.id.img_kansai_detail_map_national_map_kansai_hit;
      ImageView imgKansaiDetailMapNationalMapKansaiHit = ViewBindings.findChildViewById(rootView, id);
      if (imgKansaiDetailMapNationalMapKansaiHit == null) {
        break missingId;
      }

      id = R.id.img_kansai_detail_map_shared_element;
      ImageView imgKansaiDetailMapSharedElement = ViewBindings.findChildViewById(rootView, id);
      if (imgKansaiDetailMapSharedElement == null) {
        break missingId;
      }

      // The root is never searched for by id; this cast and the one in the constructor call are
      // the only type checks on rootView itself.
      LinearLayout llKansaiDetailMapRootContainer = (LinearLayout) rootView;

      return new FragmentKansaiDetailMapBinding((LinearLayout) rootView,
          flKansaiDetailMapCelContainer, flKansaiDetailMapCelFukuiContainer,
          flKansaiDetailMapCelGifuContainer, flKansaiDetailMapCelKanazawaContainer,
          flKansaiDetailMapCelKobeContainer, flKansaiDetailMapCelKyotoContainer,
          flKansaiDetailMapCelNagoyaContainer, flKansaiDetailMapCelNaraContainer,
          flKansaiDetailMapCelOotsuContainer, flKansaiDetailMapCelOsakaContainer,
          flKansaiDetailMapCelShizuokaContainer, flKansaiDetailMapCelToyamaContainer,
          flKansaiDetailMapCelTsuContainer, flKansaiDetailMapCelWakayamaContainer,
          flKantoDetailMapRootContainer, imgKansaiDetailMapHitSubA, imgKansaiDetailMapHitSubB,
          imgKansaiDetailMapJapan, imgKansaiDetailMapKansai, imgKansaiDetailMapNationalMapKansaiHit,
          imgKansaiDetailMapSharedElement, llKansaiDetailMapRootContainer);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form so the message identifies the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers of bind and inflate never receive a binding with any absent
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
