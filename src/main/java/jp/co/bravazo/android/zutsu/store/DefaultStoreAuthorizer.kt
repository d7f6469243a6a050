/*
 * Implements StoreAuthorizer without any real store checks: authentication and custom-contents
 * requests report success to the listener from a GlobalScope coroutine, the agreement reports
 * acceptance, and URL-scheme launches are never handled.
 */
package jp.co.bravazo.android.zutsu.store

import android.app.Activity
import android.content.Context
import android.net.Uri
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DefaultStoreAuthorizer : StoreAuthorizer {
    override var listener: StoreAuthorizer.Listener? = null

    override fun startStoreAuthentication(context: Context) {
        GlobalScope.launch {
            listener?.onStoreAuthenticationSuccess()
        }
    }

    override fun showCustomContentsIfNeeds(activity: Activity) {
        GlobalScope.launch {
            listener?.onCustomContentsFinished()
        }
    }

    override fun showAgreementIfNeeds(activity: Activity) {
        // Unlike the other callbacks, this one runs on the caller's thread before returning.
        listener?.onAgreementFinished(true)
    }

    override fun onApplicationLaunchedByUrlScheme(uri: Uri, context: Context): Boolean = false
}
