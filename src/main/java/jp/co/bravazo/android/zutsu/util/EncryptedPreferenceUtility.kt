/*
 * Reads and writes user values in an encrypted SharedPreferences store, keyed by the names of the
 * EnumKey constants. getEncryptedPreference builds that store, while every other method reaches it
 * through MainApplication.getEncryptedSharedPreferences(). The typed getters first check
 * hasEncryptedKey and return null for an absent key. The user ID, token, birthday and passcode
 * getters fall back to the plain PreferenceUtility store under older key names and report each
 * fallback to FirebaseManager. The save methods write to both stores.
 */
package jp.co.bravazo.android.zutsu.util

import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import jp.co.bravazo.android.zutsu.MainApplication
import java.io.IOException
import java.security.GeneralSecurityException

// 暗号化したSharedPreferencesへの読み書きを行うユーティリティクラス
class EncryptedPreferenceUtility {
    /**
     * Defaults passed to the getters. They apply only after contains() has reported the key, so an
     * absent key still yields null.
     */
    companion object {
        private const val NO_STRING_VALUE = ""
        private const val NO_INT_VALUE = -1
        private const val NO_BOOLEAN_VALUE = false
        private const val NO_LONG_VALUE = 0L
    }

    /**
     * Builds a new EncryptedSharedPreferences over the file "encrypted_zutsu_pref" on each call.
     * Key names are encrypted with AES256-SIV, which is deterministic, so contains() and lookups
     * by name work; values use AES256-GCM. The master key is created in the Android keystore on
     * first use and reused after that. Keystore or crypto failures surface as the declared
     * exceptions.
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    fun getEncryptedPreference(): SharedPreferences {
        footprint("FLOG#getEncryptedPreference called", LogPriority.VERBOSE)
        return EncryptedSharedPreferences.create(
            "encrypted_zutsu_pref",
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            MainApplication.getAppContext(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * The stored name is the enum constant's name, e.g. EnumKey.USER_ID is looked up as "USER_ID".
     */
    @Throws(EncryptedPreferenceException::class)
    fun hasEncryptedKey(key: EnumKey): Boolean {
        val encryptedPreference = MainApplication.getEncryptedSharedPreferences()
        return encryptedPreference.contains(key.toString())
    }

    /**
     * The contains() check comes first, so a key that was never saved returns null rather than
     * defaultValue. A saved key returns its stored string.
     */
    @Throws(EncryptedPreferenceException::class)
    fun getEncryptedString(key: EnumKey, defaultValue: String): String? {
        val encryptedPreference = MainApplication.getEncryptedSharedPreferences()
        return when(hasEncryptedKey(key)) {
            true -> {
                encryptedPreference.getString(key.toString(), defaultValue)
            }
            else -> {
                null
            }
        }
    }

    @Throws(EncryptedPreferenceException::class)
    fun getEncryptedInt(key: EnumKey, defaultValue: Int): Int? {
        val encryptedPreference = MainApplication.getEncryptedSharedPreferences()
        return when(hasEncryptedKey(key)) {
            true -> {
                encryptedPreference.getInt(key.toString(), defaultValue)
            }
            else -> {
                null
            }
        }
    }

    @JvmOverloads
    @Throws(EncryptedPreferenceException::class)
    fun getEncryptedBoolean(key: EnumKey, defaultValue: Boolean = NO_BOOLEAN_VALUE): Boolean? {
        val encryptedPreference = MainApplication.getEncryptedSharedPreferences()
        return when(hasEncryptedKey(key)) {
            true -> {
                encryptedPreference.getBoolean(key.toString(), defaultValue)
            }
            else -> {
                null
            }
        }
    }

    @JvmOverloads
    @Throws(EncryptedPreferenceException::class)
    fun getEncryptedLong(key: EnumKey, defaultValue: Long = NO_LONG_VALUE): Long? {
        val encryptedPreference = MainApplication.getEncryptedSharedPreferences()
        return when(hasEncryptedKey(key)) {
            true -> {
                encryptedPreference.getLong(key.toString(), defaultValue)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Passing null has the same effect as removing the key, by the SharedPreferences editor
     * contract. apply() updates memory at once and writes to disk in the background.
     */
    @Throws(EncryptedPreferenceException::class)
    fun putString(key: EnumKey, value: String?) {
        MainApplication.getEncryptedSharedPreferences()
            .edit().putString(key.toString(), value).apply()
    }

    @Throws(EncryptedPreferenceException::class)
    fun putInt(key: EnumKey, value: Int) {
        MainApplication.getEncryptedSharedPreferences()
            .edit().putInt(key.toString(), value).apply()
    }

    @Throws(EncryptedPreferenceException::class)
    fun putBoolean(key: EnumKey, value: Boolean) {
        MainApplication.getEncryptedSharedPreferences()
            .edit().putBoolean(key.toString(), value).apply()
    }

    @Throws(EncryptedPreferenceException::class)
    fun putLong(key: EnumKey, value: Long) {
        MainApplication.getEncryptedSharedPreferences()
            .edit().putLong(key.toString(), value).apply()
    }

    /**
     * Returns early when the key is absent, so removing a missing key writes nothing.
     */
    @Throws(EncryptedPreferenceException::class)
    fun removeKey(key: EnumKey) {
        val encryptedPreference = MainApplication.getEncryptedSharedPreferences()
        if(!hasEncryptedKey(key)) return
        encryptedPreference.edit().remove(key.toString()).apply()
    }

    /**
     * Trace: if the encrypted USER_ID is null or "", the plain "user_id" is read. If that is also
     * empty, its null or "" is returned. Otherwise the plain value is returned and
     * encryptedPreferenceCheck("user_id") is called. The plain value is not copied into the
     * encrypted store here, so the fallback repeats on every call until saveUserId runs.
     */
    @Throws(EncryptedPreferenceException::class)
    fun getUserId(): String? {
        var savedUserId = getEncryptedString(EnumKey.USER_ID, NO_STRING_VALUE)
        // 取得できなかった場合はsharedPreferenceから取得する
        if(StringUtility.isNullOrEmpty(savedUserId)) {
            savedUserId = PreferenceUtility().getString("user_id", NO_STRING_VALUE)
            if(StringUtility.isNullOrEmpty(savedUserId)) return savedUserId
            FirebaseManager.getInstance().encryptedPreferenceCheck("user_id")
        }

        return savedUserId
    }

    @Throws(EncryptedPreferenceException::class)
    fun getUserToken(): String? {
        var savedUserToken = getEncryptedString(EnumKey.USER_TOKEN, NO_STRING_VALUE)
        // 取得できなかった場合はsharedPreferenceから取得する
        if(StringUtility.isNullOrEmpty(savedUserToken)) {
            savedUserToken = PreferenceUtility().getString("user_token", NO_STRING_VALUE)
            if(StringUtility.isNullOrEmpty(savedUserToken)) return savedUserToken
            FirebaseManager.getInstance().encryptedPreferenceCheck("user_token")
        }

        return savedUserToken
    }

    @Throws(EncryptedPreferenceException::class)
    fun getBirthday(): String? {
        var savedBirthDay = getEncryptedString(EnumKey.BIRTHDAY, NO_STRING_VALUE)
        // 取得できなかった場合はsharedPreferenceから取得する
        if(StringUtility.isNullOrEmpty(savedBirthDay)) {
            savedBirthDay = PreferenceUtility().getString("profile_birthday", NO_STRING_VALUE)
            if(StringUtility.isNullOrEmpty(savedBirthDay)) return savedBirthDay
            FirebaseManager.getInstance().encryptedPreferenceCheck("profile_birthday")
        }

        return savedBirthDay
    }

    /**
     * Has no plain-store fallback, unlike the user ID, token, birthday and passcode getters.
     */
    @Throws(EncryptedPreferenceException::class)
    fun getAccountList(): String? = getEncryptedString(EnumKey.ACCOUNT_LIST, NO_STRING_VALUE)

    @Throws(EncryptedPreferenceException::class)
    fun getFamilyAccountList(): String? = getEncryptedString(EnumKey.FAMILY_ACCOUNT_LIST, NO_STRING_VALUE)

    // Kotlin callers also read these in property form (preference.userId). The getters keep
    // other JVM names so the get*() functions above stay as they are.
    @get:JvmName("userIdValue") val userId: String? get() = getUserId()
    @get:JvmName("userTokenValue") val userToken: String? get() = getUserToken()
    @get:JvmName("birthdayValue") val birthday: String? get() = getBirthday()
    @get:JvmName("accountListValue") val accountList: String? get() = getAccountList()
    @get:JvmName("familyAccountListValue") val familyAccountList: String? get() = getFamilyAccountList()

    /**
     * Uses the same fallback pattern as getUserId, with the plain key "input_passcode_value".
     */
    @Throws(EncryptedPreferenceException::class)
    fun getPasscode(): String? {
        var passcode = getEncryptedString(EnumKey.PASSCODE, NO_STRING_VALUE)
        // 取得できなかった場合はsharedPreferenceから取得する
        if(StringUtility.isNullOrEmpty(passcode)) {
            passcode = PreferenceUtility().getString("input_passcode_value", NO_STRING_VALUE)
            if(StringUtility.isNullOrEmpty(passcode)) return passcode
            FirebaseManager.getInstance().encryptedPreferenceCheck("input_passcode_value")
        }

        return passcode
    }

    // 暗号化したpreferenceと通常のsharedPreferenceの両方に保存する
    @Throws(EncryptedPreferenceException::class)
    fun saveUserId(userId: String) {
        this.putString(EnumKey.USER_ID, userId)
        PreferenceUtility().putString("user_id", userId)
    }

    /**
     * The plain "user_token" copy is set to "" rather than to the value. A later getUserToken that
     * finds the encrypted entry empty therefore returns "".
     */
    @Throws(EncryptedPreferenceException::class)
    fun saveUserToken(userId: String) {
        this.putString(EnumKey.USER_TOKEN, userId)
        PreferenceUtility().putString("user_token", NO_STRING_VALUE)
    }

    /**
     * Unlike saveUserToken and savePasscode, this writes the real value to the plain
     * "profile_birthday" key as well.
     */
    @Throws(EncryptedPreferenceException::class)
    fun saveBirthday(userId: String) {
        this.putString(EnumKey.BIRTHDAY, userId)
        PreferenceUtility().putString("profile_birthday", userId)
    }

    @Throws(EncryptedPreferenceException::class)
    fun savePasscode(userId: String) {
        this.putString(EnumKey.PASSCODE, userId)
        // The plain passcode entry is set to "", so only the encrypted store keeps the passcode.
        PreferenceUtility().putString("input_passcode_value", NO_STRING_VALUE)
    }

    /**
     * Constant names are the stored key strings, so renaming a constant leaves values saved under
     * the old name unreachable.
     */
    enum class EnumKey {
        USER_ID,
        USER_TOKEN,
        BIRTHDAY,
        PASSCODE,
        ACCOUNT_LIST,
        FAMILY_ACCOUNT_LIST;
    }

    class EncryptedPreferenceException(message: String): Exception(message)
}
