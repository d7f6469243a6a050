/*
 * Binds the fragment_category_select layout: a LinearLayout root holding two LinearLayout groups,
 * eight RadioButtons and six ImageViews whose names pair them with the tomorrow, day after
 * tomorrow, humidity, pressure, temperature and wind buttons. inflate builds the tree from the
 * layout resource and passes it to bind, which resolves all sixteen children in a fixed order
 * before constructing the holder. The holder keeps every reference in a final field set once, so
 * callers read fields directly and never repeat lookups. If any child is missing, bind throws
 * instead of returning a partial binding.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class FragmentCategorySelectBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; the root has no public field of its own.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Going by the field names, there is one lock image for each radio button except today and
   * weather.
   */
  @NonNull
  public final ImageView imgFragmentCategorySelectDayAfterTomorrowLock;

  @NonNull
  public final ImageView imgFragmentCategorySelectHumidityLock;

  @NonNull
  public final ImageView imgFragmentCategorySelectPressureLock;

  @NonNull
  public final ImageView imgFragmentCategorySelectTemperatureLock;

  @NonNull
  public final ImageView imgFragmentCategorySelectTomorrowLock;

  @NonNull
  public final ImageView imgFragmentCategorySelectWindLock;

  /**
   * These are group containers. findChildViewById searches the whole subtree below the root, so
   * these groups and the buttons are found whether nested or not.
   */
  @NonNull
  public final LinearLayout llFragmentCategorySelectDayGroup;

  @NonNull
  public final LinearLayout llFragmentCategorySelectForecastCategoryGroup;

  @NonNull
  public final RadioButton rdoFragmentCategorySelectDayAfterTomorrow;

  @NonNull
  public final RadioButton rdoFragmentCategorySelectHumidity;

  @NonNull
  public final RadioButton rdoFragmentCategorySelectPressure;

  @NonNull
  public final RadioButton rdoFragmentCategorySelectTemperature;

  @NonNull
  public final RadioButton rdoFragmentCategorySelectToday;

  @NonNull
  public final RadioButton rdoFragmentCategorySelectTomorrow;

  @NonNull
  public final RadioButton rdoFragmentCategorySelectWeather;

  @NonNull
  public final RadioButton rdoFragmentCategorySelectWind;

  /**
   * Takes sixteen children plus the root. The parameter order must match the argument order in
   * bind, since many parameters share a type and a swap would compile yet store the wrong view.
   */
  private FragmentCategorySelectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgFragmentCategorySelectDayAfterTomorrowLock,
      @NonNull ImageView imgFragmentCategorySelectHumidityLock,
      @NonNull ImageView imgFragmentCategorySelectPressureLock,
      @NonNull ImageView imgFragmentCategorySelectTemperatureLock,
      @NonNull ImageView imgFragmentCategorySelectTomorrowLock,
      @NonNull ImageView imgFragmentCategorySelectWindLock,
      @NonNull LinearLayout llFragmentCategorySelectDayGroup,
      @NonNull LinearLayout llFragmentCategorySelectForecastCategoryGroup,
      @NonNull RadioButton rdoFragmentCategorySelectDayAfterTomorrow,
      @NonNull RadioButton rdoFragmentCategorySelectHumidity,
      @NonNull RadioButton rdoFragmentCategorySelectPressure,
      @NonNull RadioButton rdoFragmentCategorySelectTemperature,
      @NonNull RadioButton rdoFragmentCategorySelectToday,
      @NonNull RadioButton rdoFragmentCategorySelectTomorrow,
      @NonNull RadioButton rdoFragmentCategorySelectWeather,
      @NonNull RadioButton rdoFragmentCategorySelectWind) {
    this.rootView = rootView;
    this.imgFragmentCategorySelectDayAfterTomorrowLock = imgFragmentCategorySelectDayAfterTomorrowLock;
    this.imgFragmentCategorySelectHumidityLock = imgFragmentCategorySelectHumidityLock;
    this.imgFragmentCategorySelectPressureLock = imgFragmentCategorySelectPressureLock;
    this.imgFragmentCategorySelectTemperatureLock = imgFragmentCategorySelectTemperatureLock;
    this.imgFragmentCategorySelectTomorrowLock = imgFragmentCategorySelectTomorrowLock;
    this.imgFragmentCategorySelectWindLock = imgFragmentCategorySelectWindLock;
    this.llFragmentCategorySelectDayGroup = llFragmentCategorySelectDayGroup;
    this.llFragmentCategorySelectForecastCategoryGroup = llFragmentCategorySelectForecastCategoryGroup;
    this.rdoFragmentCategorySelectDayAfterTomorrow = rdoFragmentCategorySelectDayAfterTomorrow;
    this.rdoFragmentCategorySelectHumidity = rdoFragmentCategorySelectHumidity;
    this.rdoFragmentCategorySelectPressure = rdoFragmentCategorySelectPressure;
    this.rdoFragmentCategorySelectTemperature = rdoFragmentCategorySelectTemperature;
    this.rdoFragmentCategorySelectToday = rdoFragmentCategorySelectToday;
    this.rdoFragmentCategorySelectTomorrow = rdoFragmentCategorySelectTomorrow;
    this.rdoFragmentCategorySelectWeather = rdoFragmentCategorySelectWeather;
    this.rdoFragmentCategorySelectWind = rdoFragmentCategorySelectWind;
  }

  /**
   * Returns the LinearLayout type rather than View, so callers get the concrete root without
   * casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategorySelectBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params from a container and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCategorySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. When attachToParent is true, the view is
    // added below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_category_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind performs every lookup on the freshly inflated tree, so a layout that drops one of these
    // ids fails here at inflation time rather than later.
    return bind(root);
  }

  /**
   * Resolves children in declaration order: six lock images, then two groups, then eight radio
   * buttons. The first null stops the search, and later ids are never checked.
   */
  @NonNull
  public static FragmentCategorySelectBinding bind(@NonNull View rootView) {
    // Breaking out of missingId leaves id naming the view that was not found.
    int id;
    missingId: {
      // For example, if the layout lacked both this image and the wind button, the break happens
      // here and the message names img_fragment_category_select_day_after_tomorrow_lock, because
      // that id is checked first.
      id = R.id.img_fragment_category_select_day_after_tomorrow_lock;
      ImageView imgFragmentCategorySelectDayAfterTomorrowLock = ViewBindings.findChildViewById(rootView, id);
      if (imgFragmentCategorySelectDayAfterTomorrowLock == null) {
        break missingId;
      }

      id = R.id.img_fragment_category_select_humidity_lock;
      ImageView imgFragmentCategorySelectHumidityLock = ViewBindings.findChildViewById(rootView, id);
      if (imgFragmentCategorySelectHumidityLock == null) {
        break missingId;
      }

      id = R.id.img_fragment_category_select_pressure_lock;
      ImageView imgFragmentCategorySelectPressureLock = ViewBindings.findChildViewById(rootView, id);
      if (imgFragmentCategorySelectPressureLock == null) {
        break missingId;
      }

      id = R.id.img_fragment_category_select_temperature_lock;
      ImageView imgFragmentCategorySelectTemperatureLock = ViewBindings.findChildViewById(rootView, id);
      if (imgFragmentCategorySelectTemperatureLock == null) {
        break missingId;
      }

      id = R.id.img_fragment_category_select_tomorrow_lock;
      ImageView imgFragmentCategorySelectTomorrowLock = ViewBindings.findChildViewById(rootView, id);
      if (imgFragmentCategorySelectTomorrowLock == null) {
        break missingId;
      }

      id = R.id.img_fragment_category_select_wind_lock;
      ImageView imgFragmentCategorySelectWindLock = ViewBindings.findChildViewById(rootView, id);
      if (imgFragmentCategorySelectWindLock == null) {
        break missingId;
      }

      // Group lookups follow the images; reaching this line means all six lock images were found.
      id = R.id.ll_fragment_category_select_day_group;
      LinearLayout llFragmentCategorySelectDayGroup = ViewBindings.findChildViewById(rootView, id);
      if (llFragmentCategorySelectDayGroup == null) {
        break missingId;
      }

      id = R.id.ll_fragment_category_select_forecast_category_group;
      LinearLayout llFragmentCategorySelectForecastCategoryGroup = ViewBindings.findChildViewById(rootView, id);
      if (llFragmentCategorySelectForecastCategoryGroup == null) {
        break missingId;
      }

      // Radio buttons are checked in alphabetical order of their field names, which fixes which
      // one is reported when several are missing.
      id = R.id.rdo_fragment_category_select_day_after_tomorrow;
      RadioButton rdoFragmentCategorySelectDayAfterTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (rdoFragmentCategorySelectDayAfterTomorrow == null) {
        break missingId;
      }

      id = R.id.rdo_fragment_category_select_humidity;
      RadioButton rdoFragmentCategorySelectHumidity = ViewBindings.findChildViewById(rootView, id);
      if (rdoFragmentCategorySelectHumidity == null) {
        break missingId;
      }

      id = R.id.rdo_fragment_category_select_pressure;
      RadioButton rdoFragmentCategorySelectPressure = ViewBindings.findChildViewById(rootView, id);
      if (rdoFragmentCategorySelectPressure == null) {
        break missingId;
      }

      id = R.id.rdo_fragment_category_select_temperature;
      RadioButton rdoFragmentCategorySelectTemperature = ViewBindings.findChildViewById(rootView, id);
      if (rdoFragmentCategorySelectTemperature == null) {
        break missingId;
      }

      // today has no matching lock image field, so only its button is resolved.
      id = R.id.rdo_fragment_category_select_today;
      RadioButton rdoFragmentCategorySelectToday = ViewBindings.findChildViewById(rootView, id);
      if (rdoFragmentCategorySelectToday == null) {
        break missingId;
      }

      // tomorrow pairs with imgFragmentCategorySelectTomorrowLock, resolved earlier; both must be
      // present for binding to succeed.
      id = R.id.rdo_fragment_category_select_tomorrow;
      RadioButton rdoFragmentCategorySelectTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (rdoFragmentCategorySelectTomorrow == null) {
        break missingId;
      }

      id = R.id.rdo_fragment_category_select_weather;
      RadioButton rdoFragmentCategorySelectWeather = ViewBindings.findChildViewById(rootView, id);
      if (rdoFragmentCategorySelectWeather == null) {
        break missingId;
      }

      // This is the last lookup; passing it means all sixteen children exist and the holder can be
      // built.
      id = R.id.rdo_fragment_category_select_wind;
      RadioButton rdoFragmentCategorySelectWind = ViewBindings.findChildViewById(rootView, id);
      if (rdoFragmentCategorySelectWind == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. The root cast throws
      // ClassCastException if the inflated root is some other ViewGroup.
      return new FragmentCategorySelectBinding((LinearLayout) rootView,
          imgFragmentCategorySelectDayAfterTomorrowLock, imgFragmentCategorySelectHumidityLock,
          imgFragmentCategorySelectPressureLock, imgFragmentCategorySelectTemperatureLock,
          imgFragmentCategorySelectTomorrowLock, imgFragmentCategorySelectWindLock,
          llFragmentCategorySelectDayGroup, llFragmentCategorySelectForecastCategoryGroup,
          rdoFragmentCategorySelectDayAfterTomorrow, rdoFragmentCategorySelectHumidity,
          rdoFragmentCategorySelectPressure, rdoFragmentCategorySelectTemperature,
          rdoFragmentCategorySelectToday, rdoFragmentCategorySelectTomorrow,
          rdoFragmentCategorySelectWeather, rdoFragmentCategorySelectWind);
    }
    // getResourceName gives the full package:id/entry name for the id left by the break, and the
    // message is wrapped in a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
