package jp.tjkapp.adfurikunsdk.moviereward

/**
 * Load callbacks carry no app ID. Impression, click and show-fail callbacks carry the app ID, the
 * network key and a position string.
 */
interface AdfurikunCarouselListener {
    /**
     * 画像・動画が正常にロードされたことを通知します。
     */
    fun onCarouselLoadFinish()

    /**
     * 画像・動画が何らかの理由でロードできなかったことを通知します。
     *
     * @param error エラーの種類を示すエラーコード
     */
    fun onCarouselLoadError(error: AdfurikunMovieError)

    /**
     * 広告が表示された時に広告情報を通知します。
     *
     * @param appId 再生したアプリID
     * @param adnwkey ネットワークキー
     */
    fun onCarouselImpression(appId: String, adnwkey: String, position: String)

    /**
     * 広告がクリックされたことを通知します。
     *
     * @param appId 再生したアプリID
     * @param adnwkey ネットワークキー
     */
    fun onCarouselViewClicked(appId: String, adnwkey: String, position: String)

    /**
     * 広告が何らかの理由で表示できなかったことを通知します。
     *
     * @param appId 再生したアプリID
     * @param error エラーの種類を示すエラーコード
     * @param adnwkey ネットワークキー
     */
    fun onCarouselViewShowFail(appId: String, error: AdfurikunMovieError, adnwkey: String, position: String)
}
