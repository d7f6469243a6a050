// Stand-in for the unserved location/geofence SDK core (the tree holds only its geo pieces): service and geo flags only; no location is collected.
package jp.co.evvetro.ppsdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class PPSDKManager {
    public static final int RESULT_OK = 0;

    public interface ServiceStartCallback {
        void onResult(int code, String message);
    }

    private static PPSDKManager instance;

    private volatile boolean serviceFlag;
    private volatile boolean geoServiceFlag;

    private PPSDKManager() {
    }

    public static void init(Application application) {
        sharedManager(application);
    }

    public static synchronized PPSDKManager sharedManager(Context context) {
        if (instance == null) {
            instance = new PPSDKManager();
        }
        return instance;
    }

    public boolean getServiceFlag() {
        return serviceFlag;
    }

    /** Marks the service started and reports success on the main looper. */
    public void serviceStart(Activity activity, HashMap<String, String> settings, ServiceStartCallback callback) {
        serviceFlag = true;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(RESULT_OK, "started"));
        }
    }

    public void serviceStop() {
        serviceFlag = false;
    }

    public boolean getGeoServiceFlag() {
        return geoServiceFlag;
    }

    public void setGeoServiceFlag(boolean geoServiceFlag) {
        this.geoServiceFlag = geoServiceFlag;
    }
}
