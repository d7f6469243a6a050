/*
 * Returns the stored user id, and throws NullPointerException when none is stored.
 */
package jp.co.bravazo.android.zutsu

import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility

object UserIdProvider : () -> String {
    override fun invoke(): String =  EncryptedPreferenceUtility().getUserId()!!
}
