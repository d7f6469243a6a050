/*
 * Wraps the fragment_weather_forecast layout, a FrameLayout root containing a WebView with ID
 * wv_weather_forecast. inflate reads the layout and passes the root to bind, which finds the
 * WebView. bind throws a NullPointerException naming the ID when the WebView is absent, and
 * otherwise stores both views.
 */
package jp.co.bravazo.android.zutsu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.bravazo.android.zutsu.R;

public final class FragmentWeatherForecastBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Only looked up and stored here; no WebView settings or content are applied.
     */
    @NonNull
    public final WebView wvWeatherForecast;

    private FragmentWeatherForecastBinding(@NonNull FrameLayout rootView,
            @NonNull WebView wvWeatherForecast) {
        this.rootView = rootView;
        this.wvWeatherForecast = wvWeatherForecast;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWeatherForecastBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWeatherForecastBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, with the parent used for layout parameters; attachToParent true needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.fragment_weather_forecast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWeatherForecastBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first one missing is reported by its ID.
        int id;
        missingId: {
            id = R.id.wv_weather_forecast;
            WebView wvWeatherForecast = ViewBindings.findChildViewById(rootView, id);
            if (wvWeatherForecast == null) {
                break missingId;
            }

            // The root cast throws ClassCastException unless the layout root is a FrameLayout.
            return new FragmentWeatherForecastBinding((FrameLayout) rootView, wvWeatherForecast);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
