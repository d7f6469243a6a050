/*
 * Produces uppercase hexadecimal SHA-256, SHA-1 or SHA-512 digests of a string. All three go
 * through one private helper and differ only in the algorithm name. NoSuchAlgorithmException is
 * passed to the caller.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object HashUtils {
    @Throws(NoSuchAlgorithmException::class)
    fun sha256(input: String): String = hashString("SHA-256", input)

    @Throws(NoSuchAlgorithmException::class)
    fun sha1(input: String): String = hashString("SHA-1", input)

    @Throws(NoSuchAlgorithmException::class)
    fun sha512(input: String): String = hashString("SHA-512", input)

    // Uppercase hex digest of the input's UTF-8 bytes
    @Throws(NoSuchAlgorithmException::class)
    private fun hashString(type: String, input: String): String {
        val bytes = MessageDigest
            .getInstance(type)
            .digest(input.toByteArray())
        // "%02X" formats each signed byte as two unsigned hex digits, so -1 gives "FF". SHA-256
        // therefore yields 64 characters.
        return bytes.joinToString("") {
            "%02X".format(it)
        }
    }
}
