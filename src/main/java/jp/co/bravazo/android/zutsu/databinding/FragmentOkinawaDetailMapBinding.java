/*
 * Binds the Okinawa detail map layout to typed fields: a LinearLayout root, nine FrameLayout
 * containers and four ImageViews. The inflate overloads inflate
 * R.layout.fragment_okinawa_detail_map and hand the root to bind, which is also the entry point
 * for a view inflated elsewhere. bind looks up the thirteen children in a fixed order and stops at
 * the first one that is missing, reporting its resource name in a NullPointerException. The root
 * itself is stored twice, as rootView and as llOkinawaDetailMapRootContainer, so both fields
 * always refer to the same LinearLayout.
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

public final class FragmentOkinawaDetailMapBinding implements ViewBinding {
  /**
   * Returned by getRoot. It holds the same object as llOkinawaDetailMapRootContainer, so changes
   * made through either field affect one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flOkinawaDetailMapCelContainer;

  @NonNull
  public final FrameLayout flOkinawaDetailMapCelIshigakizimaContainer;

  @NonNull
  public final FrameLayout flOkinawaDetailMapCelKumezimaContainer;

  @NonNull
  public final FrameLayout flOkinawaDetailMapCelMinamidaitoContainer;

  @NonNull
  public final FrameLayout flOkinawaDetailMapCelMiyakozimaContainer;

  @NonNull
  public final FrameLayout flOkinawaDetailMapCelNagoContainer;

  @NonNull
  public final FrameLayout flOkinawaDetailMapCelNahaContainer;

  @NonNull
  public final FrameLayout flOkinawaDetailMapCelYonaguniContainer;

  @NonNull
  public final FrameLayout flOkinawaDetailMapRootContainer;

  @NonNull
  public final ImageView imgOkinawaDetailMapJapan;

  @NonNull
  public final ImageView imgOkinawaDetailMapNationalMapOkinawaHit;

  @NonNull
  public final ImageView imgOkinawaDetailMapOkinawa;

  @NonNull
  public final ImageView imgOkinawaDetailMapSharedElement;

  /**
   * This field is not looked up by ID. bind assigns the root view itself to it after all thirteen
   * child lookups have succeeded.
   */
  @NonNull
  public final LinearLayout llOkinawaDetailMapRootContainer;

  /**
   * The constructor is private, so bind is the only way to get an instance. bind passes every
   * argument only after its null checks, so none of these fields is ever null.
   */
  private FragmentOkinawaDetailMapBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flOkinawaDetailMapCelContainer,
      @NonNull FrameLayout flOkinawaDetailMapCelIshigakizimaContainer,
      @NonNull FrameLayout flOkinawaDetailMapCelKumezimaContainer,
      @NonNull FrameLayout flOkinawaDetailMapCelMinamidaitoContainer,
      @NonNull FrameLayout flOkinawaDetailMapCelMiyakozimaContainer,
      @NonNull FrameLayout flOkinawaDetailMapCelNagoContainer,
      @NonNull FrameLayout flOkinawaDetailMapCelNahaContainer,
      @NonNull FrameLayout flOkinawaDetailMapCelYonaguniContainer,
      @NonNull FrameLayout flOkinawaDetailMapRootContainer, @NonNull ImageView imgOkinawaDetailMapJapan,
      @NonNull ImageView imgOkinawaDetailMapNationalMapOkinawaHit,
      @NonNull ImageView imgOkinawaDetailMapOkinawa,
      @NonNull ImageView imgOkinawaDetailMapSharedElement,
      @NonNull LinearLayout llOkinawaDetailMapRootContainer) {
    this.rootView = rootView;
    this.flOkinawaDetailMapCelContainer = flOkinawaDetailMapCelContainer;
    this.flOkinawaDetailMapCelIshigakizimaContainer = flOkinawaDetailMapCelIshigakizimaContainer;
    this.flOkinawaDetailMapCelKumezimaContainer = flOkinawaDetailMapCelKumezimaContainer;
    this.flOkinawaDetailMapCelMinamidaitoContainer = flOkinawaDetailMapCelMinamidaitoContainer;
    this.flOkinawaDetailMapCelMiyakozimaContainer = flOkinawaDetailMapCelMiyakozimaContainer;
    this.flOkinawaDetailMapCelNagoContainer = flOkinawaDetailMapCelNagoContainer;
    this.flOkinawaDetailMapCelNahaContainer = flOkinawaDetailMapCelNahaContainer;
    this.flOkinawaDetailMapCelYonaguniContainer = flOkinawaDetailMapCelYonaguniContainer;
    this.flOkinawaDetailMapRootContainer = flOkinawaDetailMapRootContainer;
    this.imgOkinawaDetailMapJapan = imgOkinawaDetailMapJapan;
    this.imgOkinawaDetailMapNationalMapOkinawaHit = imgOkinawaDetailMapNationalMapOkinawaHit;
    this.imgOkinawaDetailMapOkinawa = imgOkinawaDetailMapOkinawa;
    this.imgOkinawaDetailMapSharedElement = imgOkinawaDetailMapSharedElement;
    this.llOkinawaDetailMapRootContainer = llOkinawaDetailMapRootContainer;
  }

  /**
   * Returns the LinearLayout that bind received, which is the view a caller attaches to the screen
   * or returns from a fragment.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOkinawaDetailMapBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes get no container to build layout
    // parameters from. The returned root is also left unattached until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOkinawaDetailMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root, which is what bind
    // needs, and not parent. Attachment happens afterwards only when attachToParent is true. In
    // that case parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_okinawa_detail_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOkinawaDetailMapBinding bind(@NonNull View rootView) {
    // id lives outside the labeled block and is assigned just before each lookup. After a break it
    // therefore still names the view that was not found, which the code after the block relies on.
    int id;
    missingId: {
      // Lookups run in this order, and the first failure ends the block, so only the first missing
      // view in this sequence is reported. For example, with both the Nago and Naha containers
      // absent, id stops at R.id.fl_okinawa_detail_map_cel_nago_container and the Naha lookup
      // never runs.
      id = R.id.fl_okinawa_detail_map_cel_container;
      FrameLayout flOkinawaDetailMapCelContainer = ViewBindings.findChildViewById(rootView, id);
      if (flOkinawaDetailMapCelContainer == null) {
        break missingId;
      }

      id = R.id.fl_okinawa_detail_map_cel_ishigakizima_container;
      FrameLayout flOkinawaDetailMapCelIshigakizimaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flOkinawaDetailMapCelIshigakizimaContainer == null) {
        break missingId;
      }

      id = R.id.fl_okinawa_detail_map_cel_kumezima_container;
      FrameLayout flOkinawaDetailMapCelKumezimaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flOkinawaDetailMapCelKumezimaContainer == null) {
        break missingId;
      }

      id = R.id.fl_okinawa_detail_map_cel_minamidaito_container;
      FrameLayout flOkinawaDetailMapCelMinamidaitoContainer = ViewBindings.findChildViewById(rootView, id);
      if (flOkinawaDetailMapCelMinamidaitoContainer == null) {
        break missingId;
      }

      id = R.id.fl_okinawa_detail_map_cel_miyakozima_container;
      FrameLayout flOkinawaDetailMapCelMiyakozimaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flOkinawaDetailMapCelMiyakozimaContainer == null) {
        break missingId;
      }

      id = R.id.fl_okinawa_detail_map_cel_nago_container;
      FrameLayout flOkinawaDetailMapCelNagoContainer = ViewBindings.findChildViewById(rootView, id);
      if (flOkinawaDetailMapCelNagoContainer == null) {
        break missingId;
      }

      id = R.id.fl_okinawa_detail_map_cel_naha_container;
      FrameLayout flOkinawaDetailMapCelNahaContainer = ViewBindings.findChildViewById(rootView, id);
      if (flOkinawaDetailMapCelNahaContainer == null) {
        break missingId;
      }

      id = R.id.fl_okinawa_detail_map_cel_yonaguni_container;
      FrameLayout flOkinawaDetailMapCelYonaguniContainer = ViewBindings.findChildViewById(rootView, id);
      if (flOkinawaDetailMapCelYonaguniContainer == null) {
        break missingId;
      }

      id = R.id.fl_okinawa_detail_map_root_container;
      FrameLayout flOkinawaDetailMapRootContainer = ViewBindings.findChildViewById(rootView, id);
      if (flOkinawaDetailMapRootContainer == null) {
        break missingId;
      }

      // The four ImageViews are checked only after all nine containers have been found. A missing
      // image is therefore reported only when every container is present.
      id = R.id.img_okinawa_detail_map_japan;
      ImageView imgOkinawaDetailMapJapan = ViewBindings.findChildViewById(rootView, id);
      if (imgOkinawaDetailMapJapan == null) {
        break missingId;
      }

      id = R.id.img_okinawa_detail_map_national_map_okinawa_hit;
      ImageView imgOkinawaDetailMapNationalMapOkinawaHit = ViewBindings.findChildViewById(rootView, id);
      if (imgOkinawaDetailMapNationalMapOkinawaHit == null) {
        break missingId;
      }

      id = R.id.img_okinawa_detail_map_okinawa;
      ImageView imgOkinawaDetailMapOkinawa = ViewBindings.findChildViewById(rootView, id);
      if (imgOkinawaDetailMapOkinawa == null) {
        break missingId;
      }

      id = R.id.img_okinawa_detail_map_shared_element;
      ImageView imgOkinawaDetailMapSharedElement = ViewBindings.findChildViewById(rootView, id);
      if (imgOkinawaDetailMapSharedElement == null) {
        break missingId;
      }

      // The root is cast rather than searched for. A root of any other type throws
      // ClassCastException here before the binding is built, not the NullPointerException used for
      // missing children.
      LinearLayout llOkinawaDetailMapRootContainer = (LinearLayout) rootView;

      return new FragmentOkinawaDetailMapBinding((LinearLayout) rootView,
          flOkinawaDetailMapCelContainer, flOkinawaDetailMapCelIshigakizimaContainer,
          flOkinawaDetailMapCelKumezimaContainer, flOkinawaDetailMapCelMinamidaitoContainer,
          flOkinawaDetailMapCelMiyakozimaContainer, flOkinawaDetailMapCelNagoContainer,
          flOkinawaDetailMapCelNahaContainer, flOkinawaDetailMapCelYonaguniContainer,
          flOkinawaDetailMapRootContainer, imgOkinawaDetailMapJapan,
          imgOkinawaDetailMapNationalMapOkinawaHit, imgOkinawaDetailMapOkinawa,
          imgOkinawaDetailMapSharedElement, llOkinawaDetailMapRootContainer);
    }
    // This is reached only through a break. getResourceName turns the numeric id left by the
    // failed lookup into a readable resource name, and the NullPointerException carries it so the
    // missing view can be identified from the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
