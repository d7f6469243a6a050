/*
 * Wraps a pet-info reply as Success, or Error with an optional throwable.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

sealed class PetVoiceInfoResultState {
    data class Success(val data: PetVoiceInfoResult): PetVoiceInfoResultState()
    data class Error(val error: Throwable?) : PetVoiceInfoResultState()
}
