/*
 * Looks up the device's advertising ID and ad-tracking limit on a pool thread and hands the result
 * to a Callback on the main thread. fetch first calls onDestroy, so a fetcher tracks only one
 * FetchTask at a time. A cancelled task does not reach its callback, because AsyncTask skips
 * onPostExecute after cancel. A lookup error, including a NullPointerException, is logged and
 * turned into AdvertisingId.getEmpty(), so the callback gets an empty ID instead of an exception.
 */
package net.belvevo.internal.util;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import net.belvevo.internal.model.AdvertisingId;
import net.belvevo.util.BelvevoLog;

public class AdvertisingIdFetcher {

    private FetchTask mTask;

    public AdvertisingIdFetcher() {
        super();
    }

    public void fetch(Context context, Callback callback) {
        onDestroy();
        mTask = new FetchTask(context, callback);
        // THREAD_POOL_EXECUTOR lets lookups run in parallel instead of queuing behind other
        // AsyncTasks on the serial default executor.
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void onDestroy() {
        if (mTask != null) {
            // The context reference is dropped before cancelling so the task no longer holds it.
            mTask.setContext(null);
            mTask.cancel(true);
            mTask = null;
        }
    }


    public interface Callback {
        void onAdvertisingIdFetched(AdvertisingId advertisingId);
    }

    private static class FetchTask extends AsyncTask<Void, Void, AdvertisingId> {

        private static final BelvevoLog BELVEVO_LOG = new BelvevoLog(FetchTask.class);


        private Context mContext;
        private Callback mCallback;


        public FetchTask(Context context, Callback callback) {
            super();
            mContext = context;
            mCallback = callback;
        }

        @Override
        protected AdvertisingId doInBackground(Void... params) {
            try {
                AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                return new AdvertisingId(idInfo.getId(), idInfo.isLimitAdTrackingEnabled());
            } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NullPointerException e) {
                BELVEVO_LOG.d(e);
                return AdvertisingId.getEmpty();
            }
        }

        @Override
        protected void onPostExecute(AdvertisingId advertisingId) {
            mCallback.onAdvertisingIdFetched(advertisingId);
        }

        public void setContext(Context context) {
            mContext = context;
        }
    }
}
