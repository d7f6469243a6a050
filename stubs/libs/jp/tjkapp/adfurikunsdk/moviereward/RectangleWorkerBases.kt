// Stand-in for missing pieces of the reward-video SDK core: the network banner/native workers its rectangle workers reuse (only their constructors are called; they load nothing).
package jp.tjkapp.adfurikunsdk.moviereward

open class BannerWorker_AdColony(adNetworkKey: String)

open class BannerWorker_Belvevo(adNetworkKey: String)

open class BannerWorker_Fyber(adNetworkKey: String)

open class BannerWorker_IronSource(adNetworkKey: String)

open class BannerWorker_Mintegral(adNetworkKey: String)

open class BannerWorker_Nend(adNetworkKey: String)

open class BannerWorker_Vungle(adNetworkKey: String)

open class NativeAdWorker_FiveCustom(adNetworkKey: String)
