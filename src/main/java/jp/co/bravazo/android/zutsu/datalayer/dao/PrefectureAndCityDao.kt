package jp.co.bravazo.android.zutsu.datalayer.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import jp.co.bravazo.android.zutsu.datalayer.model.room.City
import jp.co.bravazo.android.zutsu.datalayer.model.room.Prefecture
import jp.co.bravazo.android.zutsu.datalayer.model.room.PrefectureAndCity
import kotlinx.coroutines.flow.Flow

@Dao
interface PrefectureAndCityDao {
    @Query("SELECT * FROM city WHERE p_id = :prefectureId ORDER BY name_kana ASC")
    fun getCitiesByPrefectureSortedByNameKana(prefectureId: Int): Flow<List<City>>
    /**
     * Runs as one transaction so the rows Room reads for each result stay consistent.
     */
    @Transaction
    @Query("SELECT * FROM prefecture")
    fun getPrefectureAndCity(): Flow<List<PrefectureAndCity>>

    @Query("SELECT * FROM prefecture where id = :id")
    fun selectPAndC(id: Int):  Flow<List<PrefectureAndCity>>

    @Query("SELECT * FROM prefecture where id = :id")
    fun select(id: Int): Flow<Prefecture>

    /**
     * On a key conflict the existing prefecture row is updated in place.
     */
    @Upsert
    fun upsertPrefecture(p: Prefecture)

    /**
     * A city whose key already exists is updated in place, so a rerun of the same list rewrites
     * the same rows.
     */
    @Upsert
    fun upsertCity(c: City?)

}
