/*
 * Callbacks that AdfurikunObject posts on the main thread for prepare results and for showing,
 * playing, finish, close, click and play failure events.
 */
package jp.tjkapp.adfurikunsdk.moviereward

interface AdfurikunObjectListener<T: MovieData> {
	fun onPrepareSuccess(isManualMode: Boolean)
	fun onPrepareFailure(error: AdfurikunMovieError?)
	fun onStartShowing(data: T)
	fun onStartPlaying(data: T)
	fun onFinishedPlaying(data: T)
	fun onAdClose(data: T)
	fun onClick(data: T)
	fun onFailedPlaying(data: T, error: AdfurikunMovieError?)
}
