package jp.tjkapp.adfurikunsdk.moviereward

/**
 * Called on the main thread, and only for events whose app ID matches the owning object's app ID.
 */
interface AdfurikunMovieObjectListener<T : MovieData> {
    /**
     * 動画の準備が成功した時に呼ばれます。
     * @param isManualMode マニュアルモードで動作している場合はtrue
     */
    fun onPrepareSuccess(isManualMode: Boolean)

    /**
     * 動画の準備が失敗した時に呼ばれます。
     * @param error エラー情報
     */
    fun onPrepareFailure(error: AdfurikunMovieError?)

    /**
     * 動画の再生が始まった時に呼ばれます。
     * @param data 再生開始した動画情報
     */
    fun onStartPlaying(data: T)

    /**
     * 動画の再生が失敗した時に呼ばれます。
     * @param data 再生失敗した動画情報
     * @param error エラー情報
     */
    fun onFailedPlaying(data: T, error: AdfurikunMovieError?)

    /**
     * 動画の再生が終了した時に呼ばれます。
     * @param data 再生終了した動画情報
     */
    fun onFinishedPlaying(data: T)

    /**
     * 広告が閉じられた時に呼ばれます。
     * @param data 閉じた動画情報
     */
    fun onAdClose(data: T)
}
