/*
 * Function object that returns the app database, obtained from AppDatabase using the application
 * context.
 */
package jp.co.bravazo.android.zutsu

import jp.co.bravazo.android.zutsu.datalayer.database.AppDatabase

object AppDatabaseProvider: () -> AppDatabase {
    override fun invoke(): AppDatabase =  AppDatabase.getDatabase(MainApplication.appContext)
}
