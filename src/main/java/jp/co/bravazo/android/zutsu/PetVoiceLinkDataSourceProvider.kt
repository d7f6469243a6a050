/*
 * Function object that creates a new PetVoiceLinkDataSource on every call, so callers never share
 * an instance.
 */
package jp.co.bravazo.android.zutsu

import jp.co.bravazo.android.zutsu.datalayer.datasource.PetVoiceLinkDataSource

object PetVoiceLinkDataSourceProvider: () -> PetVoiceLinkDataSource {
    override fun invoke(): PetVoiceLinkDataSource = PetVoiceLinkDataSource()
}
