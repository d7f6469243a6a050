/*
 * Checks, in debug builds only, whether the host app is set up for each supported ad network, and
 * logs the results. check fills a CheckerResult with AdNetworkInfo entries only when
 * LogUtil.isDebugMode() is true. It then calls run, which reads the app's declared activities and
 * requested permissions once. run passes both lists to checkAdNetwork for each entry, and
 * checkAdNetwork stores error flags on the shared AdNetworkInfo objects. Callers read those flags
 * back through CheckerResult.isCheckSuccess, so outside debug mode the map is empty and every key
 * reports false.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.content.pm.PackageManager
import com.applovin.sdk.AppLovinSdk
import com.elvovia.ad.FiveAd

class AdfurikunAdNetworkChecker {

    /**
     * Describes one network to verify: the class that must be loadable, the activities,
     * permissions and external libraries it needs, and the error flags that run fills in.
     */
    class AdNetworkInfo(
            var adNetworkKey: String,
            var adNetworkName: String) {

        /**
         * Stays empty for a key the init block does not recognise; checkAdNetwork then only logs
         * an error and leaves every flag false, so such an entry still passes isCheckSuccess.
         */
        var libraryName: String = ""
        /**
         * The init block adds nothing to this list or to externalLibraryList, so their checks
         * record no results and pass unless entries are added before check runs.
         */
        var activityNameList: MutableList<String> = mutableListOf()
        var permissionList: MutableList<String> = mutableListOf()
        var externalLibraryList: MutableList<String> = mutableListOf()

        /**
         * All four flags start false; checkAdNetwork sets the adapter, activity and permission
         * flags, and isCheckSuccess and printResult only read them.
         */
        var isAdapterError = false
        var isActivityError = false
        var isMetaDataError = false
        var isPermissionError = false

        init {
            // Maps the numeric key to the fully qualified class name whose presence checkLibrary
            // tests, and gives every known key INTERNET and ACCESS_NETWORK_STATE as required
            // permissions.
            when (adNetworkKey) {
            // AppLovin
                "6000" -> {
                    libraryName = "com.applovin.sdk.AppLovinSdk"
                    addDefaultPermissions(permissionList)
                }

                // unity ads
                "6001" -> {
                    libraryName = "com.unity3d.ads.UnityAds"
                    addDefaultPermissions(permissionList)
                }

                // adcolony
                "6002" -> {
                    libraryName = "com.adcolony.sdk.AdColony"
                    addDefaultPermissions(permissionList)
                }

                // maio
                "6004" -> {
                    libraryName = "jp.maio.sdk.android.MaioAds"
                    addDefaultPermissions(permissionList)
                }

                // vungle
                "6006" -> {
                    libraryName = "com.vungle.warren.Vungle"
                    // Adds the same two permissions that addDefaultPermissions adds, so this entry
                    // ends up with the same list as the others.
                    permissionList.add("android.permission.INTERNET")
                    permissionList.add("android.permission.ACCESS_NETWORK_STATE")
                }

                // Five
                "6008" -> {
                    libraryName = "com.elvovia.ad.FiveAd"
                    addDefaultPermissions(permissionList)
                }

                // Nend
                "6009" -> {
                    libraryName = "net.nend.android.NendAdVideo"
                    addDefaultPermissions(permissionList)
                }

                // Pangle
                "6017" -> {
                    libraryName = "com.bytedance.sdk.openadsdk.api.init.PAGSdk"
                    addDefaultPermissions(permissionList)
                }

                // AmoAd
                "6010" -> {
                    libraryName = "com.amoad.AMoAdInterstitialVideo"
                    addDefaultPermissions(permissionList)
                }

                // Fan
                "6016" -> {
                    libraryName = "com.facebook.ads.AdSettings"
                    addDefaultPermissions(permissionList)
                }

                // IronSource
                "6110" -> {
                    libraryName = "com.ironsource.mediationsdk.IronSource"
                    addDefaultPermissions(permissionList)
                }

                // Mintegral
                "6120" -> {
                    libraryName = "com.mbridge.msdk.MBridgeSDK"
                    addDefaultPermissions(permissionList)
                }

                // Fyber
                "6140" -> {
                    libraryName = "com.fyber.inneractive.sdk.external.InneractiveAdManager"
                    addDefaultPermissions(permissionList)
                }

                // Belvevo
                "6150" -> {
                    libraryName = "net.belvevo.sdk.rewardedad.BelvevoRewardedAd"
                    addDefaultPermissions(permissionList)
                }
                else -> {
                }
            }
        }

        /**
         * True only when none of the four flags is set; an entry that was never checked keeps all
         * flags false and so returns true.
         */
        fun isCheckSuccess() :Boolean {
            return  !isAdapterError &&
                    !isActivityError &&
                    !isMetaDataError &&
                    !isPermissionError

        }
    }

    class CheckerResult {
        /**
         * Keyed by adNetworkKey, so adding a second entry with the same key replaces the first.
         */
        val adNetworkInfoMap: HashMap<String, AdNetworkInfo> = hashMapOf()

        fun add(adNetworkInfo: AdNetworkInfo) {
            adNetworkInfoMap[adNetworkInfo.adNetworkKey] = adNetworkInfo
        }

        fun getAdNetworkInfo(adNetworkKey: String): AdNetworkInfo? {
            return adNetworkInfoMap[adNetworkKey]
        }

        fun isCheckSuccess(adNetworkKey: String): Boolean {
            // A key with no entry yields false rather than null, so an unchecked network counts as
            // a failure.
            return adNetworkInfoMap[adNetworkKey]?.isCheckSuccess() ?: false
        }
    }

    companion object {
        fun check(context: Context): CheckerResult {
            val checkerResult = CheckerResult()

            // Entries are registered only in debug mode; otherwise the map stays empty and run
            // below finds nothing to check.
            if (LogUtil.isDebugMode()) {
                // AppLovin
                checkerResult.add(AdNetworkInfo("6000", "AppLovin"))

                // unity ads
                checkerResult.add(AdNetworkInfo("6001", "UnityAds"))

                // adcolony
                checkerResult.add(AdNetworkInfo("6002", "AdColony"))

                // maio
                checkerResult.add(AdNetworkInfo("6004", "Maio"))

                // vungle
                checkerResult.add(AdNetworkInfo("6006", "Vungle"))

                // Five
                checkerResult.add(AdNetworkInfo("6008", "Five"))

                // Nend
                checkerResult.add(AdNetworkInfo("6009", "Nend"))

                // Fan
                checkerResult.add(AdNetworkInfo("6016", "Fan"))

                // Pangle
                checkerResult.add(AdNetworkInfo("6017", "Pangle"))

                // AmoAd
                checkerResult.add(AdNetworkInfo("6010", "AmoAd"))

                // IronSource
                checkerResult.add(AdNetworkInfo("6110", "IronSource"))

                // Mintegral
                checkerResult.add(AdNetworkInfo("6120", "Mintegral"))

                // Belvevo
                checkerResult.add(AdNetworkInfo("6150", "Belvevo"))

                // Fyber
                checkerResult.add(AdNetworkInfo("6140", "Fyber"))
            }

            // Runs even with an empty map, in which case it only logs its start and end lines.
            run(context, checkerResult)

            return checkerResult
        }

        /**
         * Collects package data once and checks every registered entry against it; a null context
         * skips all checks and only logs an error.
         */
        private fun run(context: Context?, checkerResult: CheckerResult) {
            LogUtil.debug_i("adfurikun", "************ AdfurikunAdNetworkChecker start ************")

            // Activity, Permission リスト
            val activityList = mutableListOf<String>()
            // A var because it is replaced wholesale by getRequestedPermissions rather than filled
            // in place.
            var permissionList = mutableListOf<String>()

            context?.let { contextLet ->
                val packageManager = contextLet.packageManager
                val packageName = contextLet.packageName

                try {
                    // The elvis branch also fires when getPackageInfo succeeds but activities is
                    // null, because the inner let then yields null, so the same message covers
                    // both cases.
                    packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)?.let { packageInfo ->
                        packageInfo.activities?.let { activityInfos ->
                            activityInfos.forEach { activityInfo ->
                                activityList.add(activityInfo.name)
                            }
                        }
                    } ?: LogUtil.debug_e("adfurikun", "activities is null")

                    // Reached only if the activity lookup did not throw NameNotFoundException; a
                    // missing package skips this and every per-network check.
                    permissionList = getRequestedPermissions(packageManager, packageName)

                    // Sorting the key strings fixes the log order; all keys have four digits, so
                    // string order equals numeric order, for example "6008" before "6010" before
                    // "6110".
                    checkerResult.adNetworkInfoMap.keys.toTypedArray().sortedArray().forEach { adNetworkKey ->
                        checkerResult.getAdNetworkInfo(adNetworkKey)?.let { adNetworkInfo ->
                            checkAdNetwork(permissionList, adNetworkInfo, activityList)
                        }
                    }
                }
                catch (e: PackageManager.NameNotFoundException) {
                    // The entries keep their default false flags in this case, so isCheckSuccess
                    // still returns true for them.
                    LogUtil.debug_e("adfurikun", e.message ?: "package name not fount")
                }

            } ?: LogUtil.debug_e("adfurikun", "context is null")

            LogUtil.debug_i("adfurikun", "************* AdfurikunAdNetworkChecker end *************")
        }

        private fun checkAdNetwork(permissionList: MutableList<String>, adNetworkInfo: AdNetworkInfo, activityList: MutableList<String>) {
            if (adNetworkInfo.adNetworkKey.isNotEmpty() && adNetworkInfo.libraryName.isNotEmpty()) {
                // The adapter, activity and permission flags are set in that order and then
                // printed; the external library check only writes log lines, and its return value
                // is not stored.
                LogUtil.debug_i("adfurikun", "*********** ${Constants.convertAdNetworkName(adNetworkInfo.adNetworkKey)} ***********")

                // ライブラリチェック
                adNetworkInfo.isAdapterError = !checkLibrary(adNetworkInfo)

                // 外部ライブラリチェック
                checkExternalLibraries(adNetworkInfo)

                // Activity チェック
                adNetworkInfo.isActivityError = !checkActivities(activityList, adNetworkInfo)

                // Permission チェック
                adNetworkInfo.isPermissionError = !checkPermissions(permissionList, adNetworkInfo)

                printResult(adNetworkInfo)
            }
            else {
                // Taken for an entry with no key or no library name; none of its flags are
                // changed.
                LogUtil.debug_e("adfurikun", "AdfurikunAdNetworkChecker error adNetworkKey : ${adNetworkInfo.adNetworkKey} libraryName : ${adNetworkInfo.libraryName}")
            }
        }

        /**
         * Shared by the AdNetworkInfo init block for nearly every key, so changing it changes the
         * required permissions of all those networks.
         */
        private fun addDefaultPermissions(permissionList: MutableList<String>) {
            permissionList.add("android.permission.INTERNET")
            permissionList.add("android.permission.ACCESS_NETWORK_STATE")
        }

        /**
         * Reads the permissions from a second getPackageInfo call, this time with GET_PERMISSIONS.
         */
        private fun getRequestedPermissions(manager: PackageManager, packageName: String) :MutableList<String> {
            val requestedPermissionArray = mutableListOf<String>()

            try {
                // Any failure here, or a null requestedPermissions, leaves the list empty. Every
                // required permission is then reported as MISSING.
                val packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
                packageInfo.requestedPermissions?.forEach { requestedPermission ->
                    requestedPermissionArray.add(requestedPermission)
                }
            }
            catch (e: Exception) {
            }

            return requestedPermissionArray
        }

        /**
         * Records one Boolean per required activity name, matched exactly against the declared
         * class names.
         */
        private fun checkActivities(activityList: List<String>, adNetworkInfo: AdNetworkInfo): Boolean {
            val result: MutableList<Boolean> = mutableListOf()

            try {
                // With no required names, nothing is logged or recorded and the method returns
                // true.
                if (adNetworkInfo.activityNameList.isNotEmpty()) {
                    LogUtil.debug_i("adfurikun", "*** Activities ***")
                    adNetworkInfo.activityNameList.forEach { activityName ->
                        result.add(activityList.contains(activityName).apply {
                            if (this) {
                                LogUtil.debug_i("adfurikun", "$activityName -- VERIFIED")
                            }
                            else {
                                LogUtil.debug_e("adfurikun", "$activityName -- MISSING")
                            }
                        })
                    }
                }
            }
            catch (e: Exception) {
            }

            // Fails if any required name is absent; for example, names A and B with only A
            // declared give [true, false], which returns false, and an empty list returns true.
            return if (result.any{ flag -> !flag }) false else true
        }

        /**
         * Works like checkActivities, but matches required permission strings against the app's
         * requested permissions.
         */
        private fun checkPermissions(permissionList: MutableList<String>, adNetworkInfo: AdNetworkInfo): Boolean {
            val result: MutableList<Boolean> = mutableListOf()

            try {
                // Entries built by the init block always have at least two permissions here, so
                // this branch is taken for every known key.
                if (adNetworkInfo.permissionList.isNotEmpty()) {
                    LogUtil.debug_i("adfurikun", "*** Permission ***")
                    adNetworkInfo.permissionList.forEach { permission ->
                        result.add(permissionList.contains(permission).apply {
                            if (this) {
                                LogUtil.debug_i("adfurikun", "$permission -- VERIFIED")
                            }
                            else {
                                LogUtil.debug_e("adfurikun", "$permission -- MISSING")
                            }
                        })
                    }
                }
            }
            catch (e: Exception) {
            }

            // Any single MISSING permission sets isPermissionError through the caller.
            return if (result.any{ flag -> !flag }) false else true
        }

        /**
         * Passes each listed class name to Util.isExistLibrary and logs VERIFIED or MISSING for
         * each one.
         */
        private fun checkExternalLibraries(adNetworkInfo: AdNetworkInfo): Boolean {
            val result: MutableList<Boolean> = mutableListOf()

            try {
                if (adNetworkInfo.externalLibraryList.isNotEmpty()) {
                    LogUtil.debug_i("adfurikun", "*** ExternalLibrary ***")
                    adNetworkInfo.externalLibraryList.forEach { externalLibraries ->
                        result.add(Util.isExistLibrary(externalLibraries).apply {
                            if (this) {
                                LogUtil.debug_i("adfurikun", "$externalLibraries -- VERIFIED")
                            }
                            else {
                                LogUtil.debug_e("adfurikun", "$externalLibraries -- MISSING")
                            }
                        })
                    }
                }
            }
            catch (e: Exception) {
            }

            // Returns true when the list is empty or every name was found.
            return if (result.any{ flag -> !flag }) false else true
        }

        /**
         * Returns false without calling Util.isExistLibrary when libraryName is empty;
         * checkAdNetwork only calls this after checking that the name is not empty.
         */
        private fun checkLibrary(adNetworkInfo: AdNetworkInfo): Boolean {
            var result = false

            if (adNetworkInfo.libraryName.isNotEmpty()) {
                result = Util.isExistLibrary(adNetworkInfo.libraryName)
                if (result) {
                    LogUtil.debug_i("adfurikun", "Adapter -- VERIFIED")
                }
                else {
                    LogUtil.debug_e("adfurikun", "Adapter -- MISSING")
                }
            }

            // The key and the SDK version are logged whether or not the adapter was found.
            LogUtil.debug_i("adfurikun", "AdNetwork Key : ${adNetworkInfo.adNetworkKey}")
            // Passing the result lets logSdkVersion skip any SDK calls when the adapter class is
            // absent.
            logSdkVersion(adNetworkInfo, result)

            return result
        }

        /**
         * Prints NG when a flag is true and OK when it is false, so an error flag reads as NG.
         */
        private fun printResult(adNetworkInfo: AdNetworkInfo) {
            LogUtil.debug_i("adfurikun", "*** Result ***")
            (adNetworkInfo.isAdapterError).apply {
                if (this) {
                    LogUtil.debug_e("adfurikun", "Adapter : NG")
                }
                else {
                    LogUtil.debug_i("adfurikun", "Adapter : OK")
                }
            }

            (adNetworkInfo.isActivityError).apply {
                if (this) {
                    LogUtil.debug_e("adfurikun", "Activity : NG")
                }
                else {
                    LogUtil.debug_i("adfurikun", "Activity : OK")
                }
            }
            (adNetworkInfo.isMetaDataError).apply {
                if (this) {
                    LogUtil.debug_e("adfurikun", "MetaData : NG")
                }
                else {
                    LogUtil.debug_i("adfurikun", "MetaData : OK")
                }
            }
            (adNetworkInfo.isPermissionError).apply {
                if (this) {
                    LogUtil.debug_e("adfurikun", "Permission : NG")
                }
                else {
                    LogUtil.debug_i("adfurikun", "Permission : OK")
                }
            }
        }

        /**
         * Resolves a version string per key only when the adapter check passed, and logs "unknown"
         * otherwise.
         */
        private fun logSdkVersion(adNetworkInfo: AdNetworkInfo, result: Boolean) {
            val unknownText = "unknown"
            var sdkVersion = unknownText
            if (result) {
                sdkVersion = try {
                    // Some keys read a constant or call the SDK directly, some call a static
                    // method by class and method name through Util.callStaticString, and others
                    // return a fixed string. Keys not listed, such as "6006", "6009", "6016" and
                    // "6150", fall to unknownText.
                    when (adNetworkInfo.adNetworkKey) {
                        "6000" -> {
                            AppLovinSdk.VERSION
                        }
                        "6001" -> {
                            Util.callStaticString("com.unity3d.ads.UnityAds", "getVersion")
                        }
                        "6002" -> {
                            Util.callStaticString("com.adcolony.sdk.AdColony", "getSDKVersion")
                        }
                        "6004" -> {
                            Util.callStaticString("jp.maio.sdk.android.MaioAds", "getSdkVersion")
                        }
                        "6008" -> {
                            FiveAd.getSdkVersion().toString()
                        }
                        "6010" -> {
                            "5.2.22"
                        }
                        "6017" -> {
                            // A null result becomes an empty string here, and the ifBlank at the
                            // end then logs it as unknown.
                            Util.callStaticString("com.bytedance.sdk.openadsdk.api.init.PAGSdk", "getSDKVersion") ?: ""
                        }
                        "6110" -> {
                            Util.callStaticString("com.ironsource.mediationsdk.utils.IronSourceUtils", "getSDKVersion")
                        }
                        "6120" -> {
                            "MAL_16.5.71"
                        }
                        "6140" -> {
                            Util.callStaticString("com.fyber.inneractive.sdk.external.InneractiveAdManager", "getVersion")
                        }

                        else ->{
                            unknownText
                        }
                    }
                }
                catch (e: Exception) {
                    // Any exception while reading a version is caught and logged as unknown
                    // instead of reaching the caller.
                    unknownText
                }
            }

            // A blank version, such as the empty string from the "6017" branch, is logged as
            // unknown.
            LogUtil.debug_i("adfurikun", "Sdk Version : ${sdkVersion.ifBlank { unknownText }}")
        }
    }
}
