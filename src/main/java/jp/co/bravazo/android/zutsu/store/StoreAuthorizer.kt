/*
 * Contract for store-specific start-up steps. Their outcomes come back only through the nullable
 * listener and never as return values, except for onApplicationLaunchedByUrlScheme, which answers
 * directly.
 */
package jp.co.bravazo.android.zutsu.store

import android.app.Activity
import android.content.Context
import android.net.Uri

/**
 * Store-specific steps run by the splash screen before the app starts: agreement, store
 * authentication and custom contents. Each step reports its end through the listener.
 */
interface StoreAuthorizer {
    var listener: Listener?

    fun startStoreAuthentication(context: Context)

    fun showCustomContentsIfNeeds(activity: Activity)

    fun showAgreementIfNeeds(activity: Activity)

    /**
     * @return true when the store handled the URL scheme launch itself
     */
    fun onApplicationLaunchedByUrlScheme(uri: Uri, context: Context): Boolean

    interface Listener {
        fun onStoreAuthenticationSuccess()

        /**
         * A failure passes a message string, while success passes nothing.
         */
        fun onStoreAuthenticationFailure(message: String)

        fun onCustomContentsFinished()

        fun onAgreementFinished(isAgreed: Boolean)
    }
}
