/*
 * Callbacks for a rectangle view's playback start, finish, failure and click, each with the app
 * ID.
 */
package jp.tjkapp.adfurikunsdk.moviereward

interface AdfurikunRectangleVideoListener {
    fun onRectangleViewPlayStart(appId: String)
    fun onRectangleViewPlayFinish(appId: String, isVideoAd: Boolean)
    fun onRectangleViewPlayFail(appId: String, error: AdfurikunMovieError)
    fun onRectangleViewClicked(appId: String)
}
