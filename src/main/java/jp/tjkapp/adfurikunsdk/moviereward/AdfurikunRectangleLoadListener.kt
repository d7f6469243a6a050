/*
 * Callbacks for a rectangle ad load's success or error, each given the app ID.
 */
package jp.tjkapp.adfurikunsdk.moviereward

interface AdfurikunRectangleLoadListener {
    fun onRectangleLoadFinish(adInfo: AdfurikunRectangleAdInfo, appId: String)
    fun onRectangleLoadError(error: AdfurikunMovieError, appId: String)
}
