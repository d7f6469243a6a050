/*
 * Callback contract for preparing and playing movie ads, contravariant in its MovieData type so a
 * listener for a supertype accepts subtypes.
 */
package jp.tjkapp.adfurikunsdk.moviereward

interface AdfurikunListener<in T : MovieData> {
    fun onPrepareSuccess(appId: String?, isManualMode : Boolean)
    fun onPrepareSuccess(appId: String?)
    fun onPrepareFailure(appId: String?, error: AdfurikunMovieError?)
    fun onStartPlaying(data : T)
    fun onFinishedPlaying(data : T)
    fun onFailedPlaying(data: T, error: AdfurikunMovieError?)
    fun onAdClose(data : T)
    fun onClick(data : T)
}
