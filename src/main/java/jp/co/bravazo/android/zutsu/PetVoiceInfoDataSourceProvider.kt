/*
 * Function object that creates a new PetVoiceInfoDataSource on every call, so callers never share
 * an instance.
 */
package jp.co.bravazo.android.zutsu

import jp.co.bravazo.android.zutsu.datalayer.datasource.PetVoiceInfoDataSource

object PetVoiceInfoDataSourceProvider: () -> PetVoiceInfoDataSource {
    override fun invoke(): PetVoiceInfoDataSource = PetVoiceInfoDataSource()
}
