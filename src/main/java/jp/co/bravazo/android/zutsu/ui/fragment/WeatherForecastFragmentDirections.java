/*
 * Builds argument-free NavDirections for the action from the weather forecast fragment to the
 * column fragment; the class itself cannot be instantiated.
 */
package jp.co.bravazo.android.zutsu.ui.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import jp.co.bravazo.android.zutsu.R;

public class WeatherForecastFragmentDirections {
  private WeatherForecastFragmentDirections() {}

  public static NavDirections actionWeatherForecastFragmentToColumnFragment() {
    return new ActionOnlyNavDirections(R.id.action_weatherForecastFragment_to_columnFragment);
  }
}
