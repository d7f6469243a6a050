/*
 * Sealed outcome holding a link reply on Success, a nullable throwable on Error.
 */
package jp.co.bravazo.android.zutsu.datalayer.model

sealed class PetVoiceLinkResultState {
    data class Success(val data: PetVoiceLinkResult): PetVoiceLinkResultState()
    data class Error(val error: Throwable?) : PetVoiceLinkResultState()
}
