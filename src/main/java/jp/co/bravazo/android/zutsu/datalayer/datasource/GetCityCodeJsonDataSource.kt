/*
 * Downloads the city code JSON only when the server reports a newer version, saves it, and emits
 * the parsed list as a CityCodeJsonResultState on the IO dispatcher. A HEAD request reads
 * Last-Modified, CityCodeUtility decides from that value whether to download, and a GET then
 * fetches, stores and parses the body. Both steps can emit, so a collector may see several states,
 * or none when the HEAD succeeds and no update is needed.
 */
package jp.co.bravazo.android.zutsu.datalayer.datasource

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.morayl.footprintktx.footprint
import com.squareup.moshi.Moshi
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.CityCodeJsonResultState
import jp.co.bravazo.android.zutsu.util.CityCodeUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import retrofit2.HttpException

class GetCityCodeJsonDataSource {

    suspend fun fetchResponseAsFlow(): Flow<CityCodeJsonResultState> {
        return flow {
            val url = URL(MainApplication.appContext.getString(R.string.zutool_city_code))
            var lastModified: String? = null

            // While the flag is unset, the stored last-modified date is removed and the flag is
            // set, so later calls keep the stored date.
            if (!PreferenceUtility().getBoolean("is_use_room_data_v257", false)) {
                PreferenceUtility().removeKey("last_modified_date")
                PreferenceUtility().putBoolean("is_use_room_data_v257", true)
            }

            (FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection?)?.apply {
                // HEAD で Last-Modified を取得する
                try {
                    // getHeaderField performs the request; lastModified stays null if the header
                    // is absent or the call throws.
                    requestMethod = "HEAD"
                    lastModified = getHeaderField("Last-Modified")
                    footprint("lastModified: $lastModified")
                } catch (e: HttpException) {
                    // Errors here emit a state but do not end the flow; the update check below
                    // still runs with whatever lastModified holds.
                    if (e.code() == 503) {
                        emit(CityCodeJsonResultState.Maintenance)
                    } else {
                        emit(CityCodeJsonResultState.Error)
                    }
                } catch (e: Exception) {
                    emit(CityCodeJsonResultState.Error)
                } finally {
                    disconnect()
                }
            }


            // 更新がある場合のみコードを取得して保存する
            if (CityCodeUtility().isUpdated(lastModified)) {
                (FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection?)?.apply {
                    try {
                        connect()
                        // Only 200 counts as success; 503 maps to Maintenance, and any other code
                        // throws ZutsuServerException, which the handlers below map to a state if
                        // it is an Exception.
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            inputStream.run {
                                val reader = BufferedReader(InputStreamReader(this))

                                val builder = StringBuilder()
                                // readLines drops line terminators, so the body is joined into one
                                // line, and that same string is both saved and parsed.
                                reader.readLines().forEach { builder.append(it) }
                                reader.close()

                                CityCodeUtility().saveCityCode(builder.toString())
                                // The Last-Modified value is converted to a long and stored only
                                // after the code text has been saved.
                                PreferenceUtility().putLong("last_modified_date", CityCodeUtility().parseDateForLastModifiedDate(lastModified!!))

                                val moshi = Moshi.Builder()
                                    .build()
                                val adapter = CustomJsonAdapter(moshi)

                                // A null result from fromJson emits nothing; null entries inside
                                // the list are dropped before Success is emitted.
                                adapter.fromJson(builder.toString())?.let { list ->
                                    emit(
                                        CityCodeJsonResultState.Success(
                                            list.filterNotNull()
                                        )
                                    )
                                }
                            }
                        } else if (responseCode == 503) {
                            emit(CityCodeJsonResultState.Maintenance)
                        } else {
                            // 通信失敗
                            throw ZutsuServerException(
                                responseCode,
                                "通信に失敗しました。[$responseCode]"
                            )
                        }
                    } catch (e: HttpException) {
                        if (e.code() == 503) {
                            emit(CityCodeJsonResultState.Maintenance)
                        } else {
                            emit(CityCodeJsonResultState.Error)
                        }
                    } catch (e: Exception) {
                        emit(CityCodeJsonResultState.Error)
                    } finally {
                        disconnect()
                    }
                }
            }
        }.flowOn(Dispatchers.IO)
    }

}
