package jp.co.bravazo.android.zutsu.datalayer.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import jp.co.bravazo.android.zutsu.datalayer.model.room.City
import jp.co.bravazo.android.zutsu.datalayer.model.room.Prefecture
import jp.co.bravazo.android.zutsu.datalayer.model.room.PrefectureAndCity
import kotlinx.coroutines.flow.Flow

@Dao
interface PrefectureAndCityDao {
    @Query("SELECT * FROM City WHERE city_prefecture = :prefectureId ORDER BY city_name_kana")
    fun getCitiesByPrefectureSortedByNameKana(prefectureId: Int): Flow<List<City>>
    /**
     * Runs as one transaction so the rows Room reads for each result stay consistent.
     */
    @Transaction
    @Query("SELECT * FROM Prefecture ORDER BY prefecture_id")
    fun getPrefectureAndCity(): Flow<List<PrefectureAndCity>>

    @Transaction
    @Query("SELECT * FROM Prefecture where prefecture_id = :id")
    fun selectPAndC(id: Int):  Flow<List<PrefectureAndCity>>

    @Query("SELECT * FROM Prefecture where prefecture_id = :id")
    fun select(id: Int): Flow<Prefecture>

    /**
     * On a key conflict the existing prefecture row is deleted and the new one is inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertPrefecture(p: Prefecture)

    /**
     * Despite the name, a city whose key already exists is rejected with an exception, not
     * replaced.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun upsertCity(c: City?)

}
