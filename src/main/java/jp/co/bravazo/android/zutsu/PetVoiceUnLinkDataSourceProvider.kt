/*
 * Function object that creates a new PetVoiceUnLinkDataSource on every call, so callers never
 * share an instance.
 */
package jp.co.bravazo.android.zutsu

import jp.co.bravazo.android.zutsu.datalayer.datasource.PetVoiceUnLinkDataSource

object PetVoiceUnLinkDataSourceProvider: () -> PetVoiceUnLinkDataSource {
    override fun invoke(): PetVoiceUnLinkDataSource = PetVoiceUnLinkDataSource()
}
