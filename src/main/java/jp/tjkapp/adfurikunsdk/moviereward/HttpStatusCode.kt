package jp.tjkapp.adfurikunsdk.moviereward

internal enum class HttpStatusCode(val value: Int) {
    /**
     * 0 is not an HTTP status code.
     */
    NONE(0),
    ACCEPTED(202),              // 202: 受け付けました(=送信成功)
    OK(200),                    // 200: 正常
    BAD_REQUEST(400),           // 400: リクエストが不正です。
    SC_REQUEST_TIMEOUT(408)    // 408: Request Timeout (タイムアウト)
}
