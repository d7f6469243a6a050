/*
 * Describes a movie-ad failure as a MovieErrorType plus an optional list of per-network errors.
 * The numeric code and message are both derived from the type. The list can only be set through
 * the internal two-argument constructor. The no-argument constructor leaves the type at
 * OTHER_ERROR.
 */
package jp.tjkapp.adfurikunsdk.moviereward

@Suppress("MemberVisibilityCanBePrivate", "unused")
class AdfurikunMovieError {

    var adNetworkErrorList: List<AdNetworkError>? = null
        private set
    var errorType = MovieErrorType.OTHER_ERROR
        internal set

    internal constructor()

    constructor(errorType: MovieErrorType) {
        this.errorType = errorType
    }

    internal constructor(errorType: MovieErrorType, adNetworkErrorList: List<AdNetworkError>?) {
        this.errorType = errorType
        this.adNetworkErrorList = adNetworkErrorList
    }

    /**
     * The code is the enum ordinal, e.g. NO_AD is 0, PLAYER_ITEM_PLAY_FAILURE is 7 and
     * PLAYBACK_FREQUENCY_INTERVAL_FAILURE is 10. Reordering or inserting constants changes the
     * codes callers see.
     */
    val errorCode: Int
        get() = errorType.ordinal

    val errorMessage: String
        get() = when (errorType) {
            MovieErrorType.NO_AD -> "no ad"
            MovieErrorType.NO_NETWORK -> "no network"
            MovieErrorType.LOADING -> "loading"
            MovieErrorType.INVALID_APP_ID -> "invalid app id"
            MovieErrorType.API_REQUEST_FAILURE -> "api request failure"
            MovieErrorType.NO_SUPPORT_API_VERSION -> "not supported api version"
            MovieErrorType.PLAYER_ITEM_LOAD_FAILURE -> "player item load failure"
            MovieErrorType.PLAYER_ITEM_PLAY_FAILURE -> "player item play failure"
            MovieErrorType.OTHER_ERROR -> "other error"
            MovieErrorType.PLAYBACK_FREQUENCY_FAILURE -> "playback frequency failure"
            MovieErrorType.PLAYBACK_FREQUENCY_INTERVAL_FAILURE -> "playback frequency interval failure"
        }

    enum class MovieErrorType {
        NO_AD,
        NO_NETWORK,
        LOADING,
        INVALID_APP_ID,
        API_REQUEST_FAILURE,
        NO_SUPPORT_API_VERSION,
        PLAYER_ITEM_LOAD_FAILURE,
        PLAYER_ITEM_PLAY_FAILURE,
        OTHER_ERROR,
        PLAYBACK_FREQUENCY_FAILURE,
        PLAYBACK_FREQUENCY_INTERVAL_FAILURE
    }

    internal enum class BannerErrorType {
        NOT_NATIVE_ID,
        SETTING_EMPTY,
        BAD_REQUEST,
        ADAPI_ERR,
        CONNECT_ERR,
        UNKNOWN_ERR,
        AD_EMPTY,
        NOT_FOUND,
        NO_SUPPORT_API,
        NO_SUPPORT_TYPE,
        NO_ERROR
    }
}
