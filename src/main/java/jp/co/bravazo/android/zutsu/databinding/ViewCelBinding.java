/*
 * Holds typed references to the children of the view_cel layout, which inflate places straight
 * into a caller-supplied parent. Unlike bindings that own a root, its root is that parent. The
 * fields fall into eight ImageViews, four containers and seven TextViews. inflate adds the
 * layout's children to parent and then binds against parent. bind performs nineteen ID lookups in
 * a fixed order and constructs the holder only if every one succeeds. The first miss ends binding
 * with a NullPointerException that names the missing resource, so every field of a returned
 * instance is non-null.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class ViewCelBinding implements ViewBinding {
  /**
   * Typed as plain View because bind does not cast it. Via inflate, it is the parent passed in,
   * not a view created from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView imgViewCelHumidityKaiteki;

  @NonNull
  public final ImageView imgViewCelTextBottom;

  @NonNull
  public final ImageView imgViewCelTextTop;

  @NonNull
  public final ImageView imgViewCelWeatherForecastIcon;

  @NonNull
  public final ImageView imgViewCelWindArrow;

  @NonNull
  public final ImageView imgViewCelWindLevel;

  @NonNull
  public final ImageView imgViewHumidityIcon;

  @NonNull
  public final ImageView imgViewPressureIcon;

  /**
   * Unlike the other three container fields, this one is a FrameLayout. The view with this ID must
   * be a FrameLayout, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout llViewCelHumidityRootContainer;

  @NonNull
  public final LinearLayout llViewCelTemperatureRootContainer;

  @NonNull
  public final LinearLayout llViewCelWeatherRootContainer;

  @NonNull
  public final LinearLayout llViewCelWindRootContainer;

  @NonNull
  public final TextView txtViewCelHumidity;

  @NonNull
  public final TextView txtViewCelTemperatureMax;

  @NonNull
  public final TextView txtViewCelTemperatureMaxUnit;

  @NonNull
  public final TextView txtViewCelTemperatureMin;

  @NonNull
  public final TextView txtViewCelTemperatureMinUnit;

  @NonNull
  public final TextView txtViewCelWeatherRainyPercent;

  @NonNull
  public final TextView txtViewCelWindSpeed;

  /**
   * Private, so bind is the only path that creates an instance, and only after all nineteen
   * lookups succeed.
   */
  private ViewCelBinding(@NonNull View rootView, @NonNull ImageView imgViewCelHumidityKaiteki,
      @NonNull ImageView imgViewCelTextBottom, @NonNull ImageView imgViewCelTextTop,
      @NonNull ImageView imgViewCelWeatherForecastIcon, @NonNull ImageView imgViewCelWindArrow,
      @NonNull ImageView imgViewCelWindLevel, @NonNull ImageView imgViewHumidityIcon,
      @NonNull ImageView imgViewPressureIcon, @NonNull FrameLayout llViewCelHumidityRootContainer,
      @NonNull LinearLayout llViewCelTemperatureRootContainer,
      @NonNull LinearLayout llViewCelWeatherRootContainer,
      @NonNull LinearLayout llViewCelWindRootContainer, @NonNull TextView txtViewCelHumidity,
      @NonNull TextView txtViewCelTemperatureMax, @NonNull TextView txtViewCelTemperatureMaxUnit,
      @NonNull TextView txtViewCelTemperatureMin, @NonNull TextView txtViewCelTemperatureMinUnit,
      @NonNull TextView txtViewCelWeatherRainyPercent, @NonNull TextView txtViewCelWindSpeed) {
    this.rootView = rootView;
    this.imgViewCelHumidityKaiteki = imgViewCelHumidityKaiteki;
    this.imgViewCelTextBottom = imgViewCelTextBottom;
    this.imgViewCelTextTop = imgViewCelTextTop;
    this.imgViewCelWeatherForecastIcon = imgViewCelWeatherForecastIcon;
    this.imgViewCelWindArrow = imgViewCelWindArrow;
    this.imgViewCelWindLevel = imgViewCelWindLevel;
    this.imgViewHumidityIcon = imgViewHumidityIcon;
    this.imgViewPressureIcon = imgViewPressureIcon;
    this.llViewCelHumidityRootContainer = llViewCelHumidityRootContainer;
    this.llViewCelTemperatureRootContainer = llViewCelTemperatureRootContainer;
    this.llViewCelWeatherRootContainer = llViewCelWeatherRootContainer;
    this.llViewCelWindRootContainer = llViewCelWindRootContainer;
    this.txtViewCelHumidity = txtViewCelHumidity;
    this.txtViewCelTemperatureMax = txtViewCelTemperatureMax;
    this.txtViewCelTemperatureMaxUnit = txtViewCelTemperatureMaxUnit;
    this.txtViewCelTemperatureMin = txtViewCelTemperatureMin;
    this.txtViewCelTemperatureMinUnit = txtViewCelTemperatureMinUnit;
    this.txtViewCelWeatherRainyPercent = txtViewCelWeatherRainyPercent;
    this.txtViewCelWindSpeed = txtViewCelWindSpeed;
  }

  /**
   * Returns whatever root was given to bind; after inflate, this is the caller's parent, which may
   * hold other views besides this layout's.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Only the two-argument form exists, because the layout's children must go into an existing
   * parent. No detached inflate and no attach flag are offered.
   */
  @NonNull
  public static ViewCelBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Enforces the @NonNull contract at runtime, since the annotation alone does not stop a null
    // argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument LayoutInflater.inflate attaches to parent, so the layout's views are added
    // to parent immediately. Calling inflate twice on the same parent adds a second set of them.
    inflater.inflate(R.layout.view_cel, parent);
    // Binds against parent rather than the inflate result, so every lookup searches beneath the
    // parent the children were just added to.
    return bind(parent);
  }

  @NonNull
  public static ViewCelBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so leaving the block early keeps the ID that failed.
    // For example, if txt_view_cel_humidity (the thirteenth lookup) is absent, the first twelve
    // succeed, id stays R.id.txt_view_cel_humidity, and the message ends with a name of the form
    // package:id/txt_view_cel_humidity.
    missingId: {
      // The first eight lookups fetch the ImageViews. A view found with the right ID but a
      // different class fails its assignment with ClassCastException rather than taking the null
      // branch.
      id = R.id.img_view_cel_humidity_kaiteki;
      ImageView imgViewCelHumidityKaiteki = ViewBindings.findChildViewById(rootView, id);
      if (imgViewCelHumidityKaiteki == null) {
        break missingId;
      }

      id = R.id.img_view_cel_text_bottom;
      ImageView imgViewCelTextBottom = ViewBindings.findChildViewById(rootView, id);
      if (imgViewCelTextBottom == null) {
        break missingId;
      }

      id = R.id.img_view_cel_text_top;
      ImageView imgViewCelTextTop = ViewBindings.findChildViewById(rootView, id);
      if (imgViewCelTextTop == null) {
        break missingId;
      }

      id = R.id.img_view_cel_weather_forecast_icon;
      ImageView imgViewCelWeatherForecastIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgViewCelWeatherForecastIcon == null) {
        break missingId;
      }

      id = R.id.img_view_cel_wind_arrow;
      ImageView imgViewCelWindArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgViewCelWindArrow == null) {
        break missingId;
      }

      id = R.id.img_view_cel_wind_level;
      ImageView imgViewCelWindLevel = ViewBindings.findChildViewById(rootView, id);
      if (imgViewCelWindLevel == null) {
        break missingId;
      }

      id = R.id.img_view_humidity_icon;
      ImageView imgViewHumidityIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgViewHumidityIcon == null) {
        break missingId;
      }

      id = R.id.img_view_pressure_icon;
      ImageView imgViewPressureIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgViewPressureIcon == null) {
        break missingId;
      }

      // The next four lookups fetch the humidity, temperature, weather and wind containers. Only
      // the humidity one is read as a FrameLayout.
      id = R.id.ll_view_cel_humidity_root_container;
      FrameLayout llViewCelHumidityRootContainer = ViewBindings.findChildViewById(rootView, id);
      if (llViewCelHumidityRootContainer == null) {
        break missingId;
      }

      id = R.id.ll_view_cel_temperature_root_container;
      LinearLayout llViewCelTemperatureRootContainer = ViewBindings.findChildViewById(rootView, id);
      if (llViewCelTemperatureRootContainer == null) {
        break missingId;
      }

      id = R.id.ll_view_cel_weather_root_container;
      LinearLayout llViewCelWeatherRootContainer = ViewBindings.findChildViewById(rootView, id);
      if (llViewCelWeatherRootContainer == null) {
        break missingId;
      }

      id = R.id.ll_view_cel_wind_root_container;
      LinearLayout llViewCelWindRootContainer = ViewBindings.findChildViewById(rootView, id);
      if (llViewCelWindRootContainer == null) {
        break missingId;
      }

      // The last seven lookups fetch the TextViews, ending with the wind speed text.
      id = R.id.txt_view_cel_humidity;
      TextView txtViewCelHumidity = ViewBindings.findChildViewById(rootView, id);
      if (txtViewCelHumidity == null) {
        break missingId;
      }

      id = R.id.txt_view_cel_temperature_max;
      TextView txtViewCelTemperatureMax = ViewBindings.findChildViewById(rootView, id);
      if (txtViewCelTemperatureMax == null) {
        break missingId;
      }

      id = R.id.txt_view_cel_temperature_max_unit;
      TextView txtViewCelTemperatureMaxUnit = ViewBindings.findChildViewById(rootView, id);
      if (txtViewCelTemperatureMaxUnit == null) {
        break missingId;
      }

      id = R.id.txt_view_cel_temperature_min;
      TextView txtViewCelTemperatureMin = ViewBindings.findChildViewById(rootView, id);
      if (txtViewCelTemperatureMin == null) {
        break missingId;
      }

      id = R.id.txt_view_cel_temperature_min_unit;
      TextView txtViewCelTemperatureMinUnit = ViewBindings.findChildViewById(rootView, id);
      if (txtViewCelTemperatureMinUnit == null) {
        break missingId;
      }

      id = R.id.txt_view_cel_weather_rainy_percent;
      TextView txtViewCelWeatherRainyPercent = ViewBindings.findChildViewById(rootView, id);
      if (txtViewCelWeatherRainyPercent == null) {
        break missingId;
      }

      id = R.id.txt_view_cel_wind_speed;
      TextView txtViewCelWindSpeed = ViewBindings.findChildViewById(rootView, id);
      if (txtViewCelWindSpeed == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups return non-null. rootView is passed as is, since
      // this binding accepts any View as its root.
      return new ViewCelBinding(rootView, imgViewCelHumidityKaiteki, imgViewCelTextBottom,
          imgViewCelTextTop, imgViewCelWeatherForecastIcon, imgViewCelWindArrow, imgViewCelWindLevel,
          imgViewHumidityIcon, imgViewPressureIcon, llViewCelHumidityRootContainer,
          llViewCelTemperatureRootContainer, llViewCelWeatherRootContainer,
          llViewCelWindRootContainer, txtViewCelHumidity, txtViewCelTemperatureMax,
          txtViewCelTemperatureMaxUnit, txtViewCelTemperatureMin, txtViewCelTemperatureMinUnit,
          txtViewCelWeatherRainyPercent, txtViewCelWindSpeed);
    }
    // getResourceName turns the failed integer ID into its package-qualified name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
