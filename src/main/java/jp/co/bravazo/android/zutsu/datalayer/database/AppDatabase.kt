/*
 * Provides one process-wide Room database holding the city and prefecture tables, reached through
 * the PrefectureAndCityDao that Room generates. getDatabase builds it lazily under a lock and
 * caches it in INSTANCE.
 */
package jp.co.bravazo.android.zutsu.datalayer.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import jp.co.bravazo.android.zutsu.datalayer.dao.PrefectureAndCityDao
import jp.co.bravazo.android.zutsu.datalayer.model.room.City
import jp.co.bravazo.android.zutsu.datalayer.model.room.Prefecture

/**
 * With exportSchema false, Room writes no schema file for this version.
 */
@Database(entities = [City::class, Prefecture::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun prefectureAndCityDao(): PrefectureAndCityDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // fallbackToDestructiveMigration drops and recreates the tables, losing their rows,
            // when the version changes with no migration.
            return INSTANCE ?: synchronized(this) {
                // Create Database here
                 Room.databaseBuilder(
                    context,
                    AppDatabase::class.java,
                    "app_database"
                  ).fallbackToDestructiveMigration()
                  .build()
                    .also {
                        // Cached so that later calls return this instance without taking the lock.
                        INSTANCE = it
                    }
            }
        }
    }

}
