/*
 * Holds a GetMapWeathersDataSource and exposes operateData, a cold flow of EnumMap values that map
 * PrefectureName to CelDrawerInfo.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import java.util.EnumMap
import jp.co.bravazo.android.zutsu.datalayer.datasource.GetMapWeathersDataSource
import jp.co.bravazo.android.zutsu.graph.view.cel.CelDrawerInfo
import jp.co.bravazo.android.zutsu.graph.view.prefecture.PrefectureName
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetMapWeathersRepository(
    private val getMapWeathersDataSource: GetMapWeathersDataSource
) {
    /**
     * An EnumMap iterates its keys in PrefectureName declaration order.
     */
    fun operateData(): Flow<EnumMap<PrefectureName, CelDrawerInfo>> = flow { }
}
