/*
 * Banner playback callbacks for start, finish with a video flag, click and failure, each given the
 * app ID.
 */
package jp.tjkapp.adfurikunsdk.moviereward

interface AdfurikunBannerVideoListener {
    fun onBannerViewPlayStart(appId: String)
    fun onBannerViewPlayFinish(appId: String, isVideoAd: Boolean)
    fun onBannerViewClicked(appId: String)
    fun onBannerViewPlayFail(appId: String, error: AdfurikunMovieError)
}
