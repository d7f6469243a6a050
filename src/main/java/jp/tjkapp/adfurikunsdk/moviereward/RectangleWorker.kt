/*
 * Maps an ad network key to a rectangle ad worker class and builds it by reflection. createWorker
 * picks a fully qualified class name in this package, either directly for keys with certain
 * prefixes or through resolveWorkerClassName. It then loads that class with Class.forName, calls
 * its constructor that takes one String with the key, and casts the result to NativeAdWorker. A
 * null result means no class name applied, the class or constructor could not be loaded,
 * construction threw, or the instance was not a NativeAdWorker.
 */
package jp.tjkapp.adfurikunsdk.moviereward

abstract class RectangleWorker : NativeAdWorker() {

    companion object {

        fun createWorker(adNetworkKey: String): NativeAdWorker? {
            var workerName = ""
            try {
                if (adNetworkKey.startsWith("8")
                        || adNetworkKey.startsWith("1")
                        || adNetworkKey.startsWith("9")) {
                    // Keys starting with 8, 1 or 9 are served by the JS tag banner worker
                    workerName = RectangleWorker::class.java.`package`?.name + ".RectangleWorker_Banner"
                    LogUtil.debug("adfurikun", "Rectangle workerName[$workerName]")
                    val cla = Class.forName(workerName)
                    val constructor = cla.getConstructor(String::class.java)
                    // as? gives null instead of throwing when the built class is not a
                    // NativeAdWorker.
                    return constructor.newInstance(adNetworkKey) as? NativeAdWorker
                } else {
                    // An empty result means the key is unknown or its network is not enabled, so
                    // the null branch below is taken.
                    workerName = resolveWorkerClassName(adNetworkKey)
                    if (workerName.isNotBlank()) {
                        LogUtil.debug("adfurikun", "RectangleWorker_ workerName[$workerName]")
                        val cla = Class.forName(workerName)
                        val constructor = cla.getConstructor(String::class.java)
                        return constructor.newInstance(adNetworkKey) as? NativeAdWorker
                    } else {
                        LogUtil.debug_e("adfurikun", "createWorker $adNetworkKey: sdk not found.")
                        return null
                    }
                }
            } catch (e: Exception) {
                // Any reflection failure, such as a missing class, a missing String constructor or
                // an exception thrown inside the constructor, is only logged, and control falls
                // through to return null.
                LogUtil.debug_e("adfurikun", "createWorker failed. $adNetworkKey")
            }

            return null
        }

        // Returns the worker class name for the key, or an empty string when the network SDK is unavailable
        private fun resolveWorkerClassName(adNetworkKey: String): String {
            // Each branch yields a two-element array, destructured into a class-name suffix and a
            // probe class name passed to isEnable. Any unlisted key yields two empty strings, so
            // the result is always empty for it.
            val (name, cls) = when(adNetworkKey) {
                "6016", "6040", "6041" -> arrayOf("Fan", "com.facebook.ads.AdSettings")
                "6019", "6060", "6160", "6161", "6162", "6163", "6164" -> {
                    // The probe class for this key group depends on Util.isAdMobHighVersion; the
                    // suffix stays the same either way.
                    val cls = if (Util.isAdMobHighVersion) "com.google.android.gms.ads.admanager.AdManagerAdView" else "com.google.android.gms.ads.doubleclick.PublisherAdView"
                    arrayOf("AdMob", cls)
                }
                "6006" -> arrayOf("Vungle", "com.vungle.warren.Vungle")
                "6002" -> arrayOf("AdColony", "com.adcolony.sdk.AdColony")
                "6009", "6080", "6081", "6082", "6083", "6084" -> arrayOf("Nend", "net.nend.android.NendAdVideo")
                "6018" -> arrayOf("FiveCustom", "com.elvovia.ad.FiveAdNative")
                "6110", "6111", "6112", "6113", "6114", "6115" -> arrayOf("IronSource", "com.ironsource.mediationsdk.IronSource")
                "6120", "6121", "6122", "6123", "6124", "6125" -> arrayOf("Mintegral", "com.mbridge.msdk.mbbanner.view.MBBannerWebView")
                "6017", "6090", "6091", "6092", "6093", "6094" -> arrayOf("Pangle", "com.bytedance.sdk.openadsdk.api.init.PAGSdk")
                "6140", "6141", "6142", "6143", "6144", "6145" -> arrayOf("Fyber", "com.fyber.inneractive.sdk.external.InneractiveAdManager")
                "6150", "6151", "6152", "6153", "6154", "6155" ->
                    arrayOf("Belvevo", "net.belvevo.sdk.rewardedad.BelvevoRewardedAd")
                else -> arrayOf("", "")
            }
            // A name is built only when AdNetworkWorkerCommon.isEnable accepts the key and probe
            // class and the suffix is non-blank. For example, "6002" becomes this package name
            // plus ".RectangleWorker_AdColony" when enabled.
            return if (AdNetworkWorkerCommon.isEnable(adNetworkKey, cls) && name.isNotBlank()) {
                RectangleWorker::class.java.`package`?.name + ".RectangleWorker_" + name
            } else {
                ""
            }
        }
    }
}
