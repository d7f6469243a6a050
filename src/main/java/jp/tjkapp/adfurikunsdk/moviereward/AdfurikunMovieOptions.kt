/*
 * Process-wide settings singleton with mutable fields that the SDK reads. The nullable consent and
 * policy flags keep null to mean "not set", which is distinct from false. The startup-cache
 * exemption set is synchronized so that several threads can add and query ids.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import java.util.Collections

object AdfurikunMovieOptions {
    /**
     * ユーザー同意の有無の設定。
     */
    var hasUserConsent: Boolean? = null

    /**
     * Googleのファミリーポリシーのtrue/falseを設定することができます。
     */
    var isGoogleFamiliesPolicy: Boolean? = null

    /**
     * 子供向けコンテンツかどうかのtrue/falseを設定することができます。
     */
    var isChildDirected: Boolean? = null

    /**
     * サウンドの設定。
     */
    var soundStatus = AdfurikunSdk.Sound.OTHER

    /**
     * 複数一括ロードの同時ロードの数。
     */
    var nativeLoadingConcurrentCount: Int = 0

    /**
     * 複数一括ロード時のロード待機設定。
     */
    var isNativeLoadingConcurrentWait = false

    /**
     * 複数一括ロード時のロード待機中チェックインターバル設定。
     */
    var nativeLoadingConcurrentWaitInterval: Long = 500


    /**
     * 起動時キャッシュ機能の設定。
     */
    var isEnableStartupCache: Boolean = false

    /**
     * [isEnableStartupCache]機能で有効期限切れを無視するadfurikunアプリIDのリスト。
     */
    val startupCacheRegardlessOfExpiringList: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    /**
     * 広告ネットワーク情報をダウンロードするAPIのキャッシュを無効にします。
     */
    var disableAdNetworkInfoCache: Boolean = false

    /**
     * リージョンごとの広告配信を設定できます。
     */
    var region = AdfurikunSdk.Region.DEVICE

    /**
     * startupCacheRegardlessOfExpiringListに含まれるか否かのヘルパー関数
     */
    fun isStartupCacheRegardlessOfExpiring(appId: String?): Boolean {
        // Null or blank ids return false without consulting the set.
        val clone = appId ?: return false
        if (clone.isBlank()) return false
        return startupCacheRegardlessOfExpiringList.contains(appId)
    }

    /**
     * 一括ロードの設定をまとめて行います。
     * @param count 並列ロード数[nativeLoadingConcurrentCount]（未設定の場合のみ反映）
     * @param wait ロード待機有効[isNativeLoadingConcurrentWait]
     * @param interval ロード待機のインターバル[nativeLoadingConcurrentWaitInterval]
     */
    fun setNativeLoadingConcurrent(count: Int, wait: Boolean, interval: Long) {
        // The count is applied only while it is still 0, so the first non-zero value sticks. For
        // example, calls with 3 and then 5 leave it at 3. The wait flag and interval are always
        // overwritten.
        if (nativeLoadingConcurrentCount == 0) nativeLoadingConcurrentCount = count
        isNativeLoadingConcurrentWait = wait
        nativeLoadingConcurrentWaitInterval = interval
    }
}
