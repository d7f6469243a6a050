/*
 * Keeps process-wide test-mode settings: a per-app ad network order, a test-mode flag, salted
 * hashes of test device IDs and a stored FAN hash. The setters for the order, the flag and the
 * devices do nothing until AdfurikunSdk reports that it is initialized. Device IDs are hashed with
 * the salt when they are registered, and isTestDevice hashes the current advertising ID the same
 * way to look for a match. The order map holds at most one app, because each setTestAdsOrder call
 * clears it first.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.util.Log
import java.security.NoSuchAlgorithmException

object TestModeInfo {

    /**
     * Appended to every ID before SHA-256 hashing; setTestDevices and isTestDevice must use the
     * same salt or no device will match.
     */
    private val hashSalt = "HASH_SALT_PLACEHOLDER"
    /**
     * Maps an app ID to network codes from toNetworkCode; an app with no entry has no ordering
     * restriction in isTargetAdNetwork.
     */
    private var orderAdNetworks = HashMap<String, List<String>>()
    private var adNetworkTestMode = false

    private val testDevices = ArrayList<String>()
    private var fanHash: String? = null

    /**
     * Runs on first access to the object; it only warns if the SDK is not yet initialized, and it
     * starts with empty collections.
     */
    init {
        if (!AdfurikunSdk.isInitialize()) {
            Log.w("adfurikun", "Please initialize Adfurikun SDK")
        }

        testDevices.clear()

        orderAdNetworks.clear()
    }

    /**
     * Networks not listed here map to an empty string, which setTestAdsOrder drops.
     */
    private fun toNetworkCode(adNetwork: AdfurikunAdNetwork.AdNetwork): String {
        return when (adNetwork) {
            AdfurikunAdNetwork.AdNetwork.ADCOLONY -> {
                "6002"
            }
            AdfurikunAdNetwork.AdNetwork.AMOAD -> {
                "6010"
            }
            AdfurikunAdNetwork.AdNetwork.APPLOVIN -> {
                "6000"
            }
            AdfurikunAdNetwork.AdNetwork.FAN -> {
                "6016"
            }
            AdfurikunAdNetwork.AdNetwork.FIVE -> {
                "6008"
            }
            AdfurikunAdNetwork.AdNetwork.MAIO -> {
                "6004"
            }
            AdfurikunAdNetwork.AdNetwork.NEND -> {
                "6009"
            }
            AdfurikunAdNetwork.AdNetwork.UNITY_ADS -> {
                "6001"
            }
            AdfurikunAdNetwork.AdNetwork.VUNGLE -> {
                "6006"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Returns a new empty list when appId is null or has no order set.
     */
    fun getOrderAdNetworkList(appId: String?): List<String> {
        return orderAdNetworks[appId] ?: ArrayList()
    }

    fun getTestDeviceKey(): String? {
        return AdfurikunSdk.advertisingId
    }

    /**
     * Example: with the order for app A set to [6009, 6006], key 6006 gives true and 6000 gives
     * false; an app with no order accepts any non-empty key; an empty appId or key gives false.
     */
    fun isTargetAdNetwork(appId: String, adNetworkKey: String): Boolean {
        if (appId.isNotEmpty() && adNetworkKey.isNotEmpty()) {
            orderAdNetworks[appId]?.let {
                for (id in it) {
                    if (id == adNetworkKey) {
                        return true
                    }
                }

                return false
            }

            // No order set for this app: every network is a target
            return true
        }

        return false
    }

    /**
     * Returns false when there is no advertising ID; otherwise it hashes the ID with the salt and
     * looks for that hash among the registered ones.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun isTestDevice(): Boolean {
        AdfurikunSdk.advertisingId?.let {
            return testDevices.contains(HashUtils.sha256(it + hashSalt))
        }

        return false
    }

    fun setAdNetworkTestMode(isTestMode: Boolean) {
        if (AdfurikunSdk.isInitialize()) {
            adNetworkTestMode = isTestMode
        }
    }

    fun setTestAdsOrder(appId: String, vararg adsOrder: AdfurikunAdNetwork.AdNetwork) {
        if (AdfurikunSdk.isInitialize()) {
            // An empty adsOrder leaves the existing order untouched.
            if (adsOrder.isNotEmpty()) {
                // Clearing drops the orders of all other apps, so only the latest appId keeps an
                // order.
                orderAdNetworks.clear()

                val adsOrderArray = ArrayList<String>()

                adsOrder.forEach { adNetwork ->
                    toNetworkCode(adNetwork).let {
                        if (!it.isBlank()) {
                            adsOrderArray.add(it)
                        }
                    }
                }

                orderAdNetworks[appId] = adsOrderArray
            }
        }
    }

    fun setTestDevices(vararg deviceIds: String) {
        if (AdfurikunSdk.isInitialize()) {
            if (deviceIds.isEmpty()) {
                return
            }

            // Only the first call that registers at least one ID takes effect; if every ID was
            // empty, nothing was stored and a later call can still register.
            if (testDevices.size > 0) {
                Log.w("adfurikun", "[TestMode] setTestDevices Called more than once, please confirm")
                return
            }

            val deviceIdList = ArrayList<String>()
            deviceIds.forEach {
                if (it.isNotEmpty()) {
                    deviceIdList.add(it)
                }
            }

            // Only the salted hashes are kept, never the raw IDs.
            deviceIdList.forEach {
                testDevices.add(HashUtils.sha256(it + hashSalt))
            }
        }
    }

    fun getFanHash(): String? {
        return fanHash
    }

    fun isAdNetworkTestMode(): Boolean {
        return adNetworkTestMode
    }

    /**
     * Unlike the other setters, this one is not gated on SDK initialization; the last call wins.
     */
    fun setTestFANHash(hash: String) {
        fanHash = hash
    }

}
