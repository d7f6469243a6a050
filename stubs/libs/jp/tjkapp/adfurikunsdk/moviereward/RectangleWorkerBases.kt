// Stand-in for missing pieces of the reward-video SDK core: the network banner/native workers its rectangle workers reuse, native-ad workers as the rectangle worker factory takes them (only their constructors are called; they load nothing).
package jp.tjkapp.adfurikunsdk.moviereward

open class BannerWorker_AdColony(adNetworkKey: String) : NativeAdWorker()

open class BannerWorker_Belvevo(adNetworkKey: String) : NativeAdWorker()

open class BannerWorker_Fyber(adNetworkKey: String) : NativeAdWorker()

open class BannerWorker_IronSource(adNetworkKey: String) : NativeAdWorker()

open class BannerWorker_Mintegral(adNetworkKey: String) : NativeAdWorker()

open class BannerWorker_Nend(adNetworkKey: String) : NativeAdWorker()

open class BannerWorker_Vungle(adNetworkKey: String) : NativeAdWorker()

open class NativeAdWorker_FiveCustom(adNetworkKey: String) : NativeAdWorker()
