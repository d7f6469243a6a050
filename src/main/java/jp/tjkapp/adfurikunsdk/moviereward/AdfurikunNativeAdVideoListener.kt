/*
 * Callbacks for native ad playback start, finish, failure and clicks, each given the app ID.
 */
package jp.tjkapp.adfurikunsdk.moviereward

interface AdfurikunNativeAdVideoListener {

	fun onNativeAdViewPlayStart(appId: String?)
	fun onNativeAdViewPlayFinish(appId: String?, isVideoAd: Boolean)
	fun onNativeAdViewPlayFail(appId: String?, error: AdfurikunMovieError?)
	fun onNativeAdViewClicked(appId: String?)

}
