/*
 * Holds an event's error details; convertErrorMessage caps errorMessage at 100 characters, turns
 * null into an empty string, and stores the result back.
 */
package jp.tjkapp.adfurikunsdk.moviereward

data class EventErrorInfo(
        val errorType: String? = null,
        val errorCode: Int = 0,
        var errorMessage: String? = ""
) {
    fun convertErrorMessage():String? {
        var msg = ""
        try {
            if (errorMessage != null) {
                msg = errorMessage!!
                if (msg.count() > 100) {
                    msg = msg.substring(0,100)
                }
            }
            errorMessage = msg
        } catch (ex: Exception) {}
        return msg
    }
}
