/*
 * Suspending block that runs the prefecture and city table setup through a repository and opens
 * the maintenance screen when the result reports maintenance.
 */
package jp.co.bravazo.android.zutsu

import jp.co.bravazo.android.zutsu.datalayer.datasource.GetCityCodeJsonDataSource
import jp.co.bravazo.android.zutsu.datalayer.model.CityCodeJsonResultState
import jp.co.bravazo.android.zutsu.datalayer.repository.GetCityCodeJsonRepository
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

class CityCodeLoadBlock :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(lifecycleScope: CoroutineScope) {
        // A new repository and data source are built on each invocation.
        val repository = GetCityCodeJsonRepository(GetCityCodeJsonDataSource())
        repository.setPrefectureTableAndCityTable().onEach {
            when (it) {
                is CityCodeJsonResultState.Maintenance -> ActivityStarter.startMaintenanceActivity()
                else -> Unit
            }
        }.collect()
    }
}
