/*
 * Builds the query string for one ad request from app, device, locale, network, screen, privacy
 * and location data, plus the settings held by this instance. Schedule IDs taken from responses
 * build up in a list that has no duplicates or empty entries, and they are sent as one
 * comma-joined value. shouldClearScheduleId tells the caller when to empty that list with
 * clearScheduleId. Option params sit in a map that setOptionParam creates on first use and
 * clearOptionParams drops. buildRequestParams returns null instead of throwing when anything
 * fails.
 */
package com.socdm.d.adgeneration;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.socdm.d.adgeneration.utils.AdIDUtils;
import com.socdm.d.adgeneration.utils.DisplayUtils;
import com.socdm.d.adgeneration.utils.GeolocationProvider;
import com.socdm.d.adgeneration.utils.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AdParams {

    public static final int scheduleCount = 1;
    /**
     * Holds the distinct, non-empty schedule IDs collected from responses, in the order they
     * arrived.
     */
    private List scheduleIds = new ArrayList();
    private Map optionParams;
    private Context context;
    private String locationId;
    /**
     * Read only by shouldClearScheduleId, which compares it with the list size: with the default
     * 2, the answer turns true once three IDs are held.
     */
    private int fillerLimit = 2;
    private Boolean mraidEnabled = true;

    public AdParams(final Context context) {
        this.context = context;
    }

    /**
     * A null response becomes "", which the isEmpty check rejects, so a null response or a
     * response without an ID adds nothing, and a repeated ID is skipped.
     */
    public void addScheduleId(ADGResponse adgResponse) {
        String scheduleId = adgResponse != null ? adgResponse.getScheduleId() : "";
        if (!scheduleIds.contains(scheduleId) && !TextUtils.isEmpty(scheduleId)) {
            scheduleIds.add(scheduleId);
        }
    }

    public void clearOptionParams() {
        optionParams = null;
    }

    /**
     * Appends each parameter through extendRequestParam in a fixed order. The app label, package
     * name and locale values are URL-encoded as UTF-8, while the others are passed as they are.
     * Any exception, including a package lookup failure, prints the stack trace and returns null,
     * so callers must handle null.
     */
    final String buildRequestParams() {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            String appName = pm.getApplicationLabel(context.getApplicationInfo()).toString();
            String packageName = context.getPackageName();
            String versionName = packageInfo.versionName;

            DisplayUtils.Size size = DisplayUtils.getScreenSize(context);
            StringBuilder builder = new StringBuilder();
            StringUtils.extendRequestParam(builder, "posall", "SSPLOC");
            StringUtils.extendRequestParam(builder, "id", this.locationId);
            StringUtils.extendRequestParam(builder, "sdktype", "1");
            StringUtils.extendRequestParam(builder, "sdkver", "2.19.0");
            StringUtils.extendRequestParam(builder, "appname", URLEncoder.encode(appName, "utf-8"));
            StringUtils.extendRequestParam(builder, "appbundle", URLEncoder.encode(packageName, "utf-8"));
            StringUtils.extendRequestParam(builder, "appver", versionName);
            StringUtils.extendRequestParam(builder, "lang", URLEncoder.encode(Locale.getDefault().getLanguage().toString(), "utf-8"));
            StringUtils.extendRequestParam(builder, "locale", URLEncoder.encode(Locale.getDefault().toString(), "utf-8"));
            StringUtils.extendRequestParam(builder, "tz", TimeZone.getDefault().getID());

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            int networkType = activeNetwork.getType();
            String networkName = "";
            // Only the mobile and wifi types get a name, so any other active network sends an
            // empty networktype value.
            switch (networkType) {
                case ConnectivityManager.TYPE_MOBILE:
                    networkName = "carrier";
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    networkName = "wifi";
                    break;
            }
            StringUtils.extendRequestParam(builder, "networktype", networkName);
            StringUtils.extendRequestParam(builder, "imark", "1");
            StringUtils.extendRequestParam(builder, "vplayer", "1");
            // The screen width and height are converted to dip before they are sent.
            StringUtils.extendRequestParam(
                builder, "dw",
                String.valueOf(DisplayUtils.getDip(context.getResources(), size.getWidth()))
            );
            StringUtils.extendRequestParam(
                builder, "dh",
                String.valueOf(DisplayUtils.getDip(context.getResources(), size.getHeight()))
            );
            if (mraidEnabled) {
                StringUtils.extendRequestParam(builder, "mraid", "2.0");
            }
            // Caller-supplied options come after the fixed parameters, and HashMap iteration gives
            // them no set order.
            if (optionParams != null) {
                for (Object e : optionParams.entrySet()) {
                    Map.Entry entry = (Map.Entry) e;
                    StringUtils.extendRequestParam(builder, (String) entry.getKey(), (String) entry.getValue());
                }
            }
            if (ADGSettings.isChildDirectedEnabled()) {
                StringUtils.extendRequestParam(builder, "child_directed", "1");
            }
            // The advertising ID goes out only when the user has not opted out, child-directed
            // mode is off, and the ID is non-empty.
            if (!AdIDUtils.getAdOptOut() && !ADGSettings.isChildDirectedEnabled()) {
                String adId = AdIDUtils.getAdID();
                if (adId.length() > 0) {
                    StringUtils.extendRequestParam(builder, "advertising_id", adId);
                }
            }
            if (scheduleIds.size() > 0) {
                // All collected IDs go out as one value, for example IDs a and b become "a,b".
                StringUtils.extendRequestParam(builder, "wo-sch-id", StringUtils.join(scheduleIds, ','));
            }
            GeolocationProvider lp = GeolocationProvider.getInstance(context);
            // Latitude and longitude are added only when the provider reports a valid location.
            if (lp.isValidLocation()) {
                StringUtils.extendRequestParam(builder, "lat", String.valueOf(lp.lastKnownLocation().getLatitude()));
                StringUtils.extendRequestParam(builder, "lon", String.valueOf(lp.lastKnownLocation().getLongitude()));
            }
            // The format marker is always the last parameter.
            StringUtils.extendRequestParam(builder, "t", "json3");
            return builder.toString();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clearScheduleId() {
        this.scheduleIds.clear();
    }

    public String getLocationId() {
        return this.locationId;
    }

    public void setFillerLimit(final int fillerLimit) {
        this.fillerLimit = fillerLimit;
    }

    public void setIsMRAIDEnabled(final Boolean isEnabled) {
        this.mraidEnabled = isEnabled;
    }

    public void setLocationId(final String locationId) {
        this.locationId = locationId;
    }

    /**
     * The map is created even when the pair is rejected afterwards. An empty key or a null value
     * is ignored, and a repeated key replaces its earlier value.
     */
    public void setOptionParam(final String key, final String value) {
        if (optionParams == null) {
            optionParams = new HashMap();
        }
        if (!TextUtils.isEmpty(key) && value != null) {
            optionParams.put(key, value);
        }
    }

    /**
     * Returns true when the response is null or has no schedule ID, or when the list holds more
     * IDs than fillerLimit. For example, with fillerLimit 2 and three stored IDs, 2 < 3 gives
     * true.
     */
    public boolean shouldClearScheduleId(ADGResponse adgResponse) {
        String scheduleId = adgResponse != null ? adgResponse.getScheduleId() : "";
        return TextUtils.isEmpty(scheduleId) || fillerLimit < scheduleIds.size();
    }
}
