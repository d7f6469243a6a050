/*
 * Loads the city-code JSON from the data source and writes it into the prefecture and city tables.
 * The result is exposed as a Flow of result states. Each Success from the data source writes four
 * fixed rows with ids 1 to 4, then one prefecture per later list entry, then one city per
 * municipality, and finally emits Success(null). Error and Maintenance are passed through without
 * touching the database. A second method reads cities for one prefecture back from the same DAO.
 */
package jp.co.bravazo.android.zutsu.datalayer.repository

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.datalayer.datasource.GetCityCodeJsonDataSource
import jp.co.bravazo.android.zutsu.datalayer.model.CityCodeJsonResultState
import jp.co.bravazo.android.zutsu.datalayer.model.room.City
import jp.co.bravazo.android.zutsu.datalayer.model.room.Prefecture
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

/**
 * The data source is the only injected dependency; the database is reached through the
 * MainApplication singleton on each call, so that instance must be initialised before the flow is
 * collected.
 */
class GetCityCodeJsonRepository(
    private val getCityCodeJsonDataSource: GetCityCodeJsonDataSource,
) {
    // prefectureテーブルとcityテーブルを設定
    suspend fun setPrefectureTableAndCityTable(): Flow<CityCodeJsonResultState> =
            flow {
                // The upstream flow is consumed inside this flow builder with onEach plus
                // collect(), so each emit below runs in the builder's own collector. Nothing
                // reaches the caller until the upstream emission has been fully processed.
                getCityCodeJsonDataSource.run {
                    // CityCodeJsonをDataSourceから取得
                    fetchResponseAsFlow()
                        // EmissionでResponse成功時の場合にcityとtownを登録していく
                        .onEach { citiCodeJsonState ->
                            when (citiCodeJsonState) {
                                is CityCodeJsonResultState.Success -> {
                                    // A null list skips both loops below, but the four fixed rows
                                    // are still written and Success(null) is still emitted.
                                    val cityCodeJsonList = citiCodeJsonState.cityCodeJsonList
                                    // 北海道
                                    val northernPrefecture = Prefecture(
                                        id = 1,
                                        prefectureName = "道北",
                                        prefectureCode = "01",
                                    )
                                    // These four rows always get ids 1 to 4 and codes "01" to
                                    // "04". Later list entries therefore start at id 5, and
                                    // repeated runs address the same ids.
                                    MainApplication.getInstance()
                                        .appDatabase
                                        .prefectureAndCityDao()
                                        .upsertPrefecture(northernPrefecture)
                                    val centralPrefecture = Prefecture(
                                        id = 2,
                                        prefectureName = "道央",
                                        prefectureCode = "02",
                                    )
                                    MainApplication.getInstance()
                                        .appDatabase
                                        .prefectureAndCityDao()
                                        .upsertPrefecture(centralPrefecture)
                                    val easternPrefecture = Prefecture(
                                        id = 3,
                                        prefectureName = "道東",
                                        prefectureCode = "03",
                                    )
                                    MainApplication.getInstance()
                                        .appDatabase
                                        .prefectureAndCityDao()
                                        .upsertPrefecture(easternPrefecture)
                                    val southernPrefecture = Prefecture(
                                        id = 4,
                                        prefectureName = "道南",
                                        prefectureCode = "04",
                                    )
                                    MainApplication.getInstance()
                                        .appDatabase
                                        .prefectureAndCityDao()
                                        .upsertPrefecture(southernPrefecture)

                                    // 本州以下
                                    var prefectureId = 5
                                    // Index 0 is skipped because its area is covered by ids 1 to
                                    // 4. Entry index i becomes prefecture id i + 4, for example
                                    // index 1 becomes id 5 and index 6 becomes id 10. A null
                                    // prefectureName throws at the !! and ends the flow with that
                                    // exception.
                                    cityCodeJsonList?.forEachIndexed { index, cityCodeJson ->
                                        if (index > 0) {
                                            // Pads the code to two digits: id 5 gives "05", while
                                            // id 10 and above are used as is, for example "10".
                                            val code = if (prefectureId < 10) {
                                                "0" + prefectureId.toString()
                                            } else {
                                                prefectureId.toString()
                                            }
                                            val prefecture = Prefecture(
                                                id = prefectureId,
                                                prefectureName = cityCodeJson.prefectureName!!,
                                                prefectureCode = code,
                                            )
                                            MainApplication.getInstance()
                                                .appDatabase
                                                .prefectureAndCityDao()
                                                .upsertPrefecture(prefecture)
                                            // The counter only advances for written entries, so
                                            // ids stay contiguous from 5 with no gaps.
                                            prefectureId++
                                        }
                                    }
                                    // Cityのidの初期値
                                    var cityId = 1
                                    // 市区町村が属する都道府県のid
                                    var prefectureIdOfMunicipal = 4
                                    var previousPrefectureIdOfMunicipal = 0
                                    // The outer loop walks the same list in the same order as the
                                    // prefecture loop. prefectureIdOfMunicipal starts at 4 and is
                                    // bumped once per entry, so entry index i defaults to id i +
                                    // 4. That matches the prefecture ids written above, and entry
                                    // 0 defaults to 4.
                                    cityCodeJsonList?.forEach { cityCodeJson ->
                                        cityCodeJson.municipals?.forEach { municipal ->
                                            if (previousPrefectureIdOfMunicipal == 0 || previousPrefectureIdOfMunicipal != prefectureIdOfMunicipal) {
                                                val citys = City(
                                                    cId = cityId,
                                                    code = "",
                                                    name = municipal.kana + "行",
                                                    nameKana = "",
                                                    isDisabled = false,
                                                    // 都道府県のid
                                                    pId = prefectureIdOfMunicipal,
                                                )
                                            }
                                            // 北海道の市区町村は道北・道央・道東・道南に振り分ける
                                            val prefectureIdOfCity = when (municipal.code) {
                                                "01204", "01212", "01214", "01220", "01221",
                                                "01229", "01452", "01453", "01454", "01455",
                                                "01456", "01457", "01458", "01459", "01460",
                                                "01461", "01462", "01463", "01464", "01465",
                                                "01468", "01469", "01470", "01471", "01481",
                                                "01482", "01483", "01484", "01485", "01486",
                                                "01487", "01488", "01511", "01512", "01513",
                                                "01514", "01516", "01517", "01518", "01519",
                                                "01520",
                                                -> {
                                                    // Municipality codes listed in the explicit branches
                                                    // are assigned to one of the fixed ids 1 to 4,
                                                    // whichever list entry they come from. A code
                                                    // matches by exact string equality, so a code with
                                                    // extra characters or different padding falls
                                                    // through to the default.
                                                    1
                                                }

                                                "01101", "01102", "01103", "01104", "01105",
                                                "01106", "01107", "01108", "01109", "01110",
                                                "01203", "01209", "01210", "01215", "01216",
                                                "01217", "01218", "01222", "01224", "01225",
                                                "01226", "01227", "01228", "01231", "01234",
                                                "01235", "01303", "01304", "01391", "01392",
                                                "01393", "01394", "01395", "01396", "01397",
                                                "01398", "01399", "01400", "01401", "01402",
                                                "01403", "01404", "01405", "01406", "01407",
                                                "01408", "01409", "01423", "01424", "01425",
                                                "01427", "01428", "01429", "01430", "01431",
                                                "01432", "01433", "01434", "01436", "01437",
                                                "01438", "01439", "01472",
                                                -> {
                                                    2
                                                }

                                                "01206", "01207", "01208", "01211", "01219",
                                                "01223", "01543", "01544", "01545", "01546",
                                                "01547", "01549", "01550", "01552", "01555",
                                                "01559", "01560", "01561", "01562", "01563",
                                                "01564", "01631", "01632", "01633", "01634",
                                                "01635", "01636", "01637", "01638", "01639",
                                                "01641", "01642", "01643", "01644", "01645",
                                                "01646", "01647", "01648", "01649", "01661",
                                                "01662", "01663", "01664", "01665", "01667",
                                                "01668", "01691", "01692", "01693", "01694",
                                                -> {
                                                    3
                                                }

                                                "01202", "01205", "01213", "01230", "01233",
                                                "01236", "01331", "01332", "01333", "01334",
                                                "01337", "01343", "01345", "01346", "01347",
                                                "01361", "01362", "01363", "01364", "01367",
                                                "01370", "01371", "01571", "01575", "01578",
                                                "01581", "01584", "01585", "01586", "01601",
                                                "01602", "01604", "01607", "01608", "01609",
                                                "01610",
                                                -> {
                                                    4
                                                }

                                                else -> {
                                                    // Any code not listed in the branches above takes
                                                    // the entry's positional id. For example, a
                                                    // municipality in entry index 3 gets pId 7.
                                                    prefectureIdOfMunicipal
                                                }
                                            }
                                            // One row is written per municipality, with cId
                                            // numbered from 1 across the whole list rather than
                                            // per prefecture. For example, if the first two
                                            // entries have 3 and 2 municipalities, the cIds run 1
                                            // to 5. Code, names and disabled flag come straight
                                            // from the JSON.
                                            val citys = City(
                                                cId = cityId,
                                                code = municipal.code,
                                                name = municipal.name,
                                                nameKana = municipal.kana,
                                                isDisabled = municipal.isDisabled,
                                                pId = prefectureIdOfCity,
                                            )
                                            MainApplication.getInstance()
                                                .appDatabase
                                                .prefectureAndCityDao()
                                                .upsertCity(c = citys)
                                            // cityId increments only for written rows, so cIds
                                            // stay contiguous and deterministic for the same input
                                            // order.
                                            cityId++
                                        }
                                        previousPrefectureIdOfMunicipal = prefectureIdOfMunicipal
                                        // Runs even when an entry has null or empty municipals,
                                        // keeping the default prefecture id aligned with the entry
                                        // index.
                                        prefectureIdOfMunicipal++
                                    }
                                    // Success carries a null list here, so it reports only that
                                    // the writes finished, not the data itself.
                                    emit(
                                        CityCodeJsonResultState.Success(null),
                                    )
                                }

                                is CityCodeJsonResultState.Error ->
                                    emit(CityCodeJsonResultState.Error)

                                is CityCodeJsonResultState.Maintenance ->
                                    emit(CityCodeJsonResultState.Maintenance)
                            }
                        } // onEach終了
                        .collect()
                } // run終了
            }

    // 都道府県を指定して市区町村全てを取得する
    fun getCitiesByPrefectureSortedByNameKana(id: Int): Flow<List<City>> {
        // Returns the DAO's Flow directly without suspending. The ordering and any re-emission on
        // table changes come from the DAO query, and id must be a prefecture id as written by the
        // method above, such as 1 to 4 for the fixed rows.
        return jp.co.bravazo.android.zutsu.MainApplication.getInstance()
            .appDatabase
            .prefectureAndCityDao()
            .getCitiesByPrefectureSortedByNameKana(
                prefectureId = id,
            )
    }
}
