// Stand-in for the unserved location/geofence SDK core: the base of its geo DAOs, with the members the S3 file-path DAO calls (its table's select prefix and a query on its database).
package jp.co.evvetro.ppsdk.geo.s3filepath.db.dao

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

abstract class AbstractGeoDao(private val db: SQLiteDatabase, private val tableName: String) {
    protected fun baseSelect(): String = "SELECT * FROM $tableName"

    protected fun rawQuery(sql: String): Cursor = db.rawQuery(sql, null)
}
