/*
 * Exposes an injected repository whose operateData returns a cold Flow of JSONArray; the builder
 * block is empty, so a collector sees completion without any values.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import javax.inject.Inject

import jp.co.bravazo.android.zutsu.datalayer.datasource.IsBillingUserDataSource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import org.json.JSONArray

class IsBillingUserRepository @Inject constructor(private val isBillingUserDataSource: IsBillingUserDataSource) {

    fun operateData(
        userId: String,
        userToken: String
    ): Flow<JSONArray> {
        return flow{

        }
    }

}
