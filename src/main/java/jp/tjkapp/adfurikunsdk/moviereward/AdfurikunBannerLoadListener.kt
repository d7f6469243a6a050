/*
 * Callbacks reporting whether a banner load succeeded or failed, each with the app ID.
 */
package jp.tjkapp.adfurikunsdk.moviereward

interface AdfurikunBannerLoadListener {
    fun onBannerLoadFinish(adInfo: AdfurikunBannerAdInfo?, appId: String)
    fun onBannerLoadError(error: AdfurikunMovieError, appId: String)
}
