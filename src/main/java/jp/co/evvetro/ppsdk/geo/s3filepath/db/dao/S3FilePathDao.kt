/*
 * Reads rows of the geo_s3file_path table by building SQL text on top of baseSelect() and running
 * it with rawQuery(), both from AbstractGeoDao. Each query method adds its own WHERE, ORDER BY or
 * LIMIT clause and opens a cursor. It then copies each row's _id, created, geo_s3_file_path,
 * last_update_time, geo_mesh and update_flag columns into PP3GGeoS3FilePathDBEntity objects and
 * closes the cursor in a finally block. String arguments go through DatabaseUtils.sqlEscapeString,
 * so they enter the SQL as quoted literals rather than raw text.
 */
package jp.co.evvetro.ppsdk.geo.s3filepath.db.dao

import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.provider.BaseColumns
import jp.co.evvetro.ppsdk.geo.interfaces.PP3GGeoS3FilePathDBEntity

/**
 * Passes the handle and the table name to AbstractGeoDao; every method below depends on the
 * inherited baseSelect() and rawQuery().
 */
class S3FilePathDao(db: SQLiteDatabase) :
    AbstractGeoDao(db, "geo_s3file_path") {

    interface Columns : BaseColumns {
        companion object {
            const val ZERO =
                0
        }
    }

    /**
     * Returns up to limit rows, smallest created value first; for example, limit 10 appends "
     * ORDER BY created ASC  LIMIT 10;" to the baseSelect() text.
     */
    fun selectOldest(limit: Int): java.util.ArrayList<PP3GGeoS3FilePathDBEntity>? {

        StringBuilder(baseSelect())
            .append(" ORDER BY")
            .append(" ")
            .append("created")
            .append(" ASC")
            .append(" ")
            .append(" LIMIT ")
            .append(limit)
            .append(";")
            .toString()
            .let { sql ->
                java.util.ArrayList<PP3GGeoS3FilePathDBEntity>()
                    .let { entities ->
                        rawQuery(sql)
                            .let { cursor ->
                                try {
                                    // moveToFirst() is false for an empty result. The early return
                                    // inside try still runs the finally block, so the caller gets
                                    // an empty list and the cursor is still closed.
                                    val n = if (cursor.moveToFirst())
                                        cursor.count
                                    else
                                        return entities
                                    when {
                                        n == 0 -> return null
                                        n > 0 -> {
                                            // Reads exactly count rows starting at the first; the
                                            // moveToNext() at the end of each pass positions the
                                            // cursor on the row the next pass reads.
                                            for (i in 0 until n) {
                                                entities.add(PP3GGeoS3FilePathDBEntity().apply {
                                                    // getColumnIndex gives -1 for a column missing from
                                                    // the result set, and reading that index throws, so
                                                    // the baseSelect() query must return all six columns
                                                    // named here.
                                                    id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID))
                                                    created = cursor.getString(cursor.getColumnIndex("created"))
                                                    geoS3FilePath = cursor.getString(cursor.getColumnIndex("geo_s3_file_path"))
                                                    lastUpdateTime = cursor.getString(cursor.getColumnIndex("last_update_time"))
                                                    geoMesh = cursor.getString(cursor.getColumnIndex("geo_mesh"))
                                                    // Only a stored 1 becomes true; 0 or any other
                                                    // number becomes false.
                                                    updateFlag = cursor.getInt(cursor.getColumnIndex("update_flag")) == 1
                                                })
                                                cursor.moveToNext()
                                            }
                                        }
                                    }
                                } finally {
                                    // Runs on every exit path, including the early return and any
                                    // exception thrown while reading columns.
                                    cursor.close()
                                }
                            }
                        return entities
                    }
            }
    }

    /**
     * Pages through rows by path: only rows whose geo_s3_file_path sorts strictly after path are
     * read, in ascending path order, so passing the last path of one page returns the next page.
     * For path "a/b" and limit 5 the tail is WHERE geo_s3_file_path > 'a/b' ORDER BY
     * geo_s3_file_path ASC  LIMIT 5;.
     */
    fun selectAfterPath(path: String?, limit: Int): java.util.ArrayList<PP3GGeoS3FilePathDBEntity>? {

        // A null path is escaped as an empty string literal. sqlEscapeString wraps the value in
        // single quotes and doubles any quote inside, so it's becomes 'it''s'.
        StringBuilder(baseSelect())
            .append(" WHERE ")
            .append("geo_s3_file_path")
            .append(" > ")
            .append(DatabaseUtils.sqlEscapeString(path ?: ""))
            .append(" ORDER BY")
            .append(" ")
            .append("geo_s3_file_path")
            .append(" ASC")
            .append(" ")
            .append(" LIMIT ")
            .append(limit)
            .append(";")
            .toString()
            .let { sql ->
                java.util.ArrayList<PP3GGeoS3FilePathDBEntity>()
                    .let { entities ->
                        rawQuery(sql)
                            .let { cursor ->
                                try {
                                    // Same empty-result handling and row-by-row reading as in
                                    // selectOldest.
                                    val n = if (cursor.moveToFirst())
                                        cursor.count
                                    else
                                        return entities
                                    when {
                                        n == 0 -> return null
                                        n > 0 -> {
                                            for (i in 0 until n) {
                                                entities.add(PP3GGeoS3FilePathDBEntity().apply {
                                                    id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID))
                                                    created = cursor.getString(cursor.getColumnIndex("created"))
                                                    geoS3FilePath = cursor.getString(cursor.getColumnIndex("geo_s3_file_path"))
                                                    lastUpdateTime = cursor.getString(cursor.getColumnIndex("last_update_time"))
                                                    geoMesh = cursor.getString(cursor.getColumnIndex("geo_mesh"))
                                                    updateFlag = cursor.getInt(cursor.getColumnIndex("update_flag")) == 1
                                                })
                                                cursor.moveToNext()
                                            }
                                        }
                                    }
                                } finally {
                                    cursor.close()
                                }
                            }
                        return entities
                    }
            }
    }

    /**
     * Returns every row whose update_flag equals flag and whose geo_mesh is in meshList, with no
     * ordering or limit. The return type is non-null, so an empty result gives an empty list.
     */
    fun selectByMeshes(meshList: java.util.ArrayList<String>, flag: Int): java.util.ArrayList<PP3GGeoS3FilePathDBEntity> {

        StringBuilder(baseSelect())
            .append(" WHERE ")
            .append("update_flag")
            .append(" = ")
            .append(flag)
            .append(" AND ")
            .append("geo_mesh")
            .append(" IN(")
            .toString()
            .let { sql ->
                StringBuilder()
                    .let { meshes ->

                        for (mesh in meshList) {
                            // A separator is added before each mesh except the first. For example,
                            // ["m1", "m2"] becomes 'm1', 'm2', and the final SQL ends with
                            // geo_mesh IN('m1', 'm2');.
                            if (meshes.isNotEmpty()) {
                                meshes.append(", ")
                            }
                            meshes.append(DatabaseUtils.sqlEscapeString(mesh))
                        }

                        // Joins the open IN( prefix, the quoted list and the closing parenthesis;
                        // this string is the sql that the next let receives.
                        sql + meshes + ");"

                    }
            }

            .let { sql ->
                java.util.ArrayList<PP3GGeoS3FilePathDBEntity>()
                    .let { entities ->

                        rawQuery(sql)
                            .let { cursor ->
                                try {
                                    // The do/while reads the current row before each moveToNext(),
                                    // so every row is read exactly once and the loop stops when
                                    // moveToNext() returns false.
                                    if (cursor.moveToFirst()) {
                                        do {
                                            entities.add(PP3GGeoS3FilePathDBEntity().apply {
                                                id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID))
                                                created = cursor.getString(cursor.getColumnIndex("created"))
                                                geoS3FilePath = cursor.getString(cursor.getColumnIndex("geo_s3_file_path"))
                                                lastUpdateTime = cursor.getString(cursor.getColumnIndex("last_update_time"))
                                                geoMesh = cursor.getString(cursor.getColumnIndex("geo_mesh"))
                                                updateFlag = cursor.getInt(cursor.getColumnIndex("update_flag")) == 1
                                            })
                                        } while (cursor.moveToNext())
                                    }
                                } finally {
                                    cursor.close()
                                }
                            }
                        return entities
                    }
            }
    }

    /**
     * Looks up rows whose geo_s3_file_path exactly equals the argument. One entity object is
     * filled for every matching row, so when several rows match it ends up holding the last one
     * read. With no match, the freshly constructed entity is returned with no column values copied
     * in.
     */
    fun findByPath(geoS3FilePath: String): PP3GGeoS3FilePathDBEntity? {
        StringBuilder(baseSelect())
            .append(" WHERE ")
            .append("geo_s3_file_path")
            .append(" = ")
            .append(DatabaseUtils.sqlEscapeString(geoS3FilePath))
            .append(";")
            .toString()
            .let { sql ->
                PP3GGeoS3FilePathDBEntity()
                    .let { entity ->
                        rawQuery(sql)
                            .let { cursor ->
                                try {
                                    val n = if (cursor.moveToFirst())
                                        cursor.count
                                    else
                                        return entity
                                    when {
                                        n == 0 -> return null
                                        n > 0 -> {
                                            for (i in 0 until n) {
                                                entity.apply {
                                                    id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID))
                                                    created = cursor.getString(cursor.getColumnIndex("created"))
                                                    // this. is required because the parameter
                                                    // geoS3FilePath shadows the entity property inside
                                                    // apply. Without it the assignment would target the
                                                    // read-only parameter and would not compile.
                                                    this.geoS3FilePath = cursor.getString(cursor.getColumnIndex("geo_s3_file_path"))
                                                    lastUpdateTime = cursor.getString(cursor.getColumnIndex("last_update_time"))
                                                    geoMesh = cursor.getString(cursor.getColumnIndex("geo_mesh"))
                                                    updateFlag = cursor.getInt(cursor.getColumnIndex("update_flag")) == 1
                                                }
                                                cursor.moveToNext()
                                            }
                                        }
                                    }
                                } finally {
                                    cursor.close()
                                }
                            }
                        // Reached only after at least one row has been copied into entity; the
                        // empty case has already returned inside try.
                        return entity
                    }
            }
    }
}
