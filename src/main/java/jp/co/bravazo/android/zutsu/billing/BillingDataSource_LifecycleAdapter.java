/*
 * Forwards lifecycle events to the wrapped BillingDataSource, calling its create() on ON_CREATE
 * only; the onAny pass and all other events do nothing, and when a logger is present its
 * approveCall decides whether create runs, so a repeat call can be skipped.
 */
package jp.co.bravazo.android.zutsu.billing;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BillingDataSource_LifecycleAdapter implements GeneratedAdapter {
    final BillingDataSource mReceiver;

    BillingDataSource_LifecycleAdapter(BillingDataSource receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("create", 1)) {
                mReceiver.create();
            }
        }
    }
}
