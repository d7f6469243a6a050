/*
 * Returns the stored user token, and throws NullPointerException when none is stored.
 */
package jp.co.bravazo.android.zutsu

import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility

object UserTokenProvider : () -> String {
    override fun invoke(): String = EncryptedPreferenceUtility().getUserToken()!!
}
