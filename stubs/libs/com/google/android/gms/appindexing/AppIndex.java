// Stand-in for the unserved play-services-appindexing library: AppIndex.API, an Api whose client never connects (the service is reported missing).
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public final class AppIndex {
    private static final Api.ClientKey<AppIndexClient> CLIENT_KEY = new Api.ClientKey<>();

    private static final Api.AbstractClientBuilder<AppIndexClient, Api.ApiOptions.NoOptions> CLIENT_BUILDER =
            new Api.AbstractClientBuilder<AppIndexClient, Api.ApiOptions.NoOptions>() {
                @Override
                public AppIndexClient buildClient(Context context, Looper looper, ClientSettings clientSettings,
                                                  Api.ApiOptions.NoOptions options,
                                                  GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                                  GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
                    // Settings, options and both listeners are dropped in this stub; only the
                    // looper is kept. Connection results therefore reach the caller only through
                    // the callbacks passed to connect, which always hear SERVICE_MISSING.
                    return new AppIndexClient(looper);
                }
            };

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API", CLIENT_BUILDER, CLIENT_KEY);

    private AppIndex() {
    }

    /** A client with no service behind it: connecting reports SERVICE_MISSING. */
    static final class AppIndexClient implements Api.Client {
        private final Looper looper;

        AppIndexClient(Looper looper) {
            this.looper = looper;
        }

        /** Reported on the client's own looper, as play-services requires. */
        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            new Handler(looper).post(() -> callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SERVICE_MISSING)));
        }

        @Override
        public void disconnect() {
        }

        @Override
        public void disconnect(String reason) {
        }

        @Override
        public boolean isConnected() {
            // Always false here, since connect never binds anything; a real client turns true once
            // its service is bound.
            return false;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            // No binder ever exists in this stub, so nothing can be called on a remote service
            // through this client.
            return null;
        }

        @Override
        public String getEndpointPackageName() {
            return "";
        }

        @Override
        public String getLastDisconnectMessage() {
            return null;
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }
    }
}
