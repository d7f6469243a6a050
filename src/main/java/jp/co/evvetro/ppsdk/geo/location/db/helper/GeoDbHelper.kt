/*
 * Creates, upgrades and rebuilds the SQLite schema for geo data: geo records, the S3 file paths
 * they came from, tags, links from tags to geo records and to notices, and a stay state per geo
 * record. The Columns object holds every SQL string, and onCreate, onUpgrade and onDowngrade run
 * those strings in a fixed order. getInstance first makes the folder under filesDir that the
 * database file lives in, then builds the helper. AbstractDbHelper turns the name into the path
 * filesDir plus the name. On the first open, the framework compares the stored version with
 * Constants.DATABASE_VERSION, which is 2, and picks onCreate, onUpgrade or onDowngrade.
 */
package jp.co.evvetro.ppsdk.geo.location.db.helper

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.io.File

/**
 * ジオ用データベースヘルパークラス
 * @param context コンテキスト
 */
class GeoDbHelper(context: Context) :
    AbstractDbHelper(context, "/ppsdk3/db/geo.ppdb", null, Constants.DATABASE_VERSION) {

    /** {@inheritDoc} */
    override fun onCreate(db: SQLiteDatabase) {
        // Tables are made before any index because each CREATE INDEX below names a table created
        // here. None of these statements has IF NOT EXISTS, so running this method on a database
        // that still holds these tables throws. geo_s3file_path is created with update_flag
        // already in it, so a fresh version-2 database never needs the ALTER from onUpgrade.
        db.execSQL(Columns.GEO_DATA)
        db.execSQL(Columns.S3_FILE_PATH)
        db.execSQL(Columns.GEO_DATA_AND_S3FILE)
        db.execSQL(Columns.GEO_TAG_DATA)
        // No foreign keys are declared anywhere. Removing a geo_data or geo_tag_data row leaves
        // its rows in the link tables until they are deleted separately. The link tables use an
        // AUTOINCREMENT _id, so the same pair of ids can be stored more than once. geo_data and
        // geo_tag_data use their ids as primary keys, so a second insert with the same id fails
        // unless it replaces the row.
        db.execSQL(Columns.GEO_TAG_DATA_AND_GEO_DATA)
        db.execSQL(Columns.GEO_TAG_DATA_AND_NOTICE_DATA)
        // geo_state keeps one row per geo_id, its primary key. Apart from created, every state and
        // time column may be null, so a row can exist before any time is recorded.
        db.execSQL(Columns.GEO_STATE)
        // Index names must be unique in the database, and these statements have no IF NOT EXISTS.
        // A new index therefore needs a new name. It must also work when onDowngrade calls this
        // method after the drops, which removed the old indexes together with their tables.
        db.execSQL(Columns.CREATE_PERFORMANCE_INDEX_GEO_ID)
        db.execSQL(Columns.CREATE_INDEX_S3_FILE_PATH)
        // Indexes geo_mesh so rows of geo_s3file_path can be found by mesh code without scanning
        // the whole table.
        db.execSQL(Columns.CREATE_INDEX_GEO_MESH)
        db.execSQL(Columns.CREATE_INDEX_S3_FILE_PATH_ID)
        db.execSQL(Columns.CREATE_INDEX_GEO_DATA_AND_S3FILE_GEO_ID)
        db.execSQL(Columns.CREATE_PERFORMANCE_INDEX_GEO_TAG_ID)
        db.execSQL(Columns.CREATE_PERFORMANCE_TAG_DATA_AND_GEO_DATA_GEO_TAG_ID)
        db.execSQL(Columns.CREATE_PERFORMANCE_TAG_DATA_AND_GEO_DATA_GEO_ID)
        // As the SQL string shows, the index built by this constant covers inside_push_id, not
        // notice_id.
        db.execSQL(Columns.CREATE_PERFORMANCE_TAG_DATA_AND_NOTICE_DATA_GEO_TAG_ID)
        db.execSQL(Columns.CREATE_PERFORMANCE_TAG_DATA_AND_NOTICE_DATA_NOTICE_ID)
        // geo_state gets two indexes, one on created and one on geo_id. They are the last
        // statements, so every table exists by the time they run.
        db.execSQL(Columns.CREATE_INDEX_GEO_STATE_CREATED)
        db.execSQL(Columns.CREATE_INDEX_GEO_STATE_GEO_ID)
    }

    /** {@inheritDoc} */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Only the exact step from version 1 to version 2 changes anything; any other pair of
        // versions leaves the schema as it is. A version-1 database lacks update_flag. ALTER TABLE
        // adds it with DEFAULT 0 so rows already stored meet NOT NULL. A table built by onCreate
        // has no default, so inserts there must supply update_flag.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL(Columns.UPGRADE_S3_FILE_PATH_ADD_UPDATE_FLAG)
        }
    }

    /** {@inheritDoc} */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Runs when the stored version is higher than DATABASE_VERSION. Every table is dropped,
        // with IF EXISTS so a table missing from an older schema does not stop the rest. SQLite
        // removes each table's indexes along with it, and all stored geo data is lost.
        db.execSQL(Columns.DROP_GEO_DATA)
        db.execSQL(Columns.DROP_S3_FILE_PATH)
        db.execSQL(Columns.DROP_GEO_DATA_AND_S3FILE)
        db.execSQL(Columns.DROP_GEO_TAG_DATA)
        db.execSQL(Columns.DROP_GEO_TAG_DATA_AND_GEO_DATA)
        db.execSQL(Columns.DROP_GEO_TAG_DATA_AND_NOTICE_DATA)
        db.execSQL(Columns.DROP_GEO_STATE)
        // onCreate must come after the drops, because its CREATE statements would fail on any
        // table still present. The framework then records the lower version number.
        onCreate(db)
    }

    /**
     * データベース定数
     */
    object Constants {
        /** データベース名 */
        const val DATABASE_NAME = "/ppsdk3/db/geo.ppdb"

        /** データベースバージョン1 */
        const val DATABASE_VERSION_1 = 1

        /** データベースバージョン2 */
        const val DATABASE_VERSION_2 = 2

        /** データベースバージョン */
        const val DATABASE_VERSION = DATABASE_VERSION_2
    }

    /**
     * カラム定数
     */
    object Columns {
        /** テーブルジオの作成日時 */
        const val TABLE_GEO_CREATED: String = "created"

        /** テーブルジオの詳細メッシュコード */
        const val TABLE_GEO_MESH: String = "geo_mesh"

        /** ジオ更新フラグ */
        const val UPDATE_FLAG: String = "update_flag"

        /** テーブルジオS3ファイルパス作成クエリ */
        private const val TABLE_GEO_PREPARED_STATEMENT =
            "CREATE TABLE geo_s3file_path ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "$TABLE_GEO_CREATED TEXT NOT NULL, " +
                "geo_s3_file_path TEXT NOT NULL, " +
                "last_update_time TEXT NOT NULL, " +
                "$TABLE_GEO_MESH TEXT NOT NULL, " +
                "$UPDATE_FLAG INTEGER NOT NULL " +
                "); "

        /** テーブルジオデータ作成クエリ */
        private const val QUERY_CREATE_GEO_DATA_TABLE =  // ジオデータテーブルの作成
            "CREATE TABLE geo_data ( " +
                "$TABLE_GEO_CREATED TEXT NOT NULL, " +
                "geo_id INTEGER PRIMARY KEY UNIQUE NOT NULL, " +
                "geo_data TEXT NOT NULL " +
                " ); "

        /** テーブルジオデータとS3ファイルパスの対応付けテーブル作成クエリ*/
        private const val QUERY_CREATE_TABLE_GEO_S3FILE_PATH_AND_GEO_DATA =  // 地理名称ファイルパスと地理名称データとの対応付けテーブル
            "CREATE TABLE geo_data_and_s3file ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "$TABLE_GEO_CREATED TEXT NOT NULL, " +
                "geo_s3_file_path_id TEXT NOT NULL, " +
                "geo_id TEXT NOT NULL " +
                " ); "

        /** テーブルジオタグテーブル作成クエリ*/
        private const val QUERY_CREATE_TABLE_GEO_TAG_DATA =
            "CREATE TABLE geo_tag_data ( " +
                "$TABLE_GEO_CREATED TEXT NOT NULL, " +
                "geo_tag_id INTEGER PRIMARY KEY UNIQUE NOT NULL, " +
                "geo_tag_name TEXT NOT NULL " +
                " ); "

        /** テーブルジオタグとジオの対応付けテーブル作成クエリ*/
        private const val QUERY_CREATE_TABLE_GEO_TAG_DATA_AND_GEO_DATA =
            "CREATE TABLE geo_tag_data_and_geo_data ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "$TABLE_GEO_CREATED TEXT NOT NULL, " +
                "geo_tag_id INTEGER NOT NULL, " +
                "geo_id INTEGER NOT NULL " +
                " ); "

        /** テーブルジオタグと通知のイベント対応付けテーブル作成クエリ*/
        private const val QUERY_CREATE_TABLE_GEO_TAG_DATA_AND_NOTICE_DATA =
            "CREATE TABLE geo_tag_data_and_notice_data ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "$TABLE_GEO_CREATED TEXT NOT NULL, " +
                "geo_tag_id INTEGER NOT NULL, " +
                "notice_id INTEGER NOT NULL, " +
                "event TEXT NOT NULL, " +
                "inside_push_id INTEGER " +
                "); "

        /** テーブルジオ滞在状況テーブル作成クエリ*/
        private const val QUERY_CREATE_TABLE_GEO_STATE =
            "CREATE TABLE geo_state ( " +
                "$TABLE_GEO_CREATED TEXT NOT NULL, " +
                "geo_id INTEGER PRIMARY KEY NOT NULL," +
                "geo_state TEXT, " +
                "geo_at_time TEXT, " +
                "geo_left_time TEXT, " +
                "geo_inside_time TEXT, " +
                "geo_regist_time TEXT, " +
                "geo_remove_time TEXT " +
                " ); "

        /** テーブルジオデータIDのパフォーマンスIndex作成クエリ */
        private const val QUERY_CREATE_PERFORMANCE_INDEX_GEO_ID =  // ジオデータテーブルのジオIDカラムにindexを追加
            "create index geoIDindex " +
                "on geo_data ( geo_id ); "

        /** テーブルジオS3ファイルパスのファイルパスIndex作成クエリ */
        private const val QUERY_CREATE_INDEX_S3_FILE_PATH =
            "create index geoS3FilePathindex " +
                "on geo_s3file_path ( geo_s3_file_path ); "

        /** テーブルジオS3ファイルパスのメッシュコードIndex作成クエリ */
        private const val QUERY_CREATE_INDEX_GEO_MESH =
            "create index geoMeshindex " +
                "on geo_s3file_path ( $TABLE_GEO_MESH ); "

        /** テーブルジオデータとS3ファイルパスの対応付けテーブルのS3ファイルパスIDのIndex作成クエリ */
        private const val QUERY_CREATE_INDEX_S3_FILE_PATH_ID =
            "create index geoS3FilePathIDindex " +
                "on geo_data_and_s3file ( geo_s3_file_path_id ); "

        /** テーブルジオデータとS3ファイルパスの対応付けテーブルのジオIDのIndex作成クエリ */
        private const val QUERY_CREATE_INDEX_GEO_DATA_AND_S3FILE_GEO_ID =
            "create index geoDataAndS3FileGeoIDindex " +
                "on geo_data_and_s3file ( geo_id ); "

        /** テーブルジオタグのジオタグIDのパフォーマンスIndex作成クエリ */
        private const val QUERY_CREATE_PERFORMANCE_INDEX_GEO_TAG_ID =
            "create index geoTagDataGeoTagIDindex " +
                "on geo_tag_data ( geo_tag_id ); "

        /** テーブルジオタグとジオの対応付けテーブルのジオタグIDのパフォーマンスIndex作成クエリ */
        private const val QUERY_CREATE_PERFORMANCE_TAG_DATA_AND_GEO_DATA_GEO_TAG_ID =
            "create index geoTagDataAndGeoDataGeoTagIDindex " +
                "on geo_tag_data_and_geo_data ( geo_tag_id ); "

        /** テーブルジオタグとジオの対応付けテーブルのジオIDのパフォーマンスIndex作成クエリ */
        private const val QUERY_CREATE_PERFORMANCE_TAG_DATA_AND_GEO_DATA_GEO_ID =
            "create index geoTagDataAndGeoDataTagIDindex " +
                "on geo_tag_data_and_geo_data ( geo_id ); "

        /** テーブルジオタグと通知の対応付けテーブルのジオタグIDのパフォーマンスIndex作成クエリ */
        private const val QUERY_CREATE_PERFORMANCE_TAG_DATA_AND_NOTICE_DATA_GEO_TAG_ID =
            "create index geoTagDataAndNoticeDataGeoTagIDindex " +
                "on geo_tag_data_and_notice_data ( geo_tag_id ); "

        /** テーブルジオタグと通知の対応付けテーブルのinside_push_idのパフォーマンスIndex作成クエリ */
        private const val QUERY_CREATE_PERFORMANCE_TAG_DATA_AND_NOTICE_DATA_NOTICE_ID =
            "create index geoTagDataAndNoticeDataInsidePushIDindex " +
                "on geo_tag_data_and_notice_data ( inside_push_id ); "

        /** テーブルジオ滞在状況テーブルの作成記録日時のIndex作成クエリ */
        private const val QUERY_CREATE_INDEX_GEO_STATE_CREATED =
            "create index geoStateCreatedindex " +
                "on geo_state ( $TABLE_GEO_CREATED ); "

        /** テーブルジオ滞在状況テーブルのジオIDのIndex作成クエリ */
        private const val QUERY_CREATE_INDEX_GEO_STATE_GEO_ID =
            "create index geoStateGeoIDindex " +
                "on geo_state ( geo_id ); "

        /** テーブルジオS3ファイルパスへの更新フラグカラム追加クエリ */
        private const val QUERY_UPGRADE_S3_FILE_PATH_ADD_UPDATE_FLAG =
            "ALTER TABLE geo_s3file_path ADD $UPDATE_FLAG INTEGER NOT NULL DEFAULT 0"

        /** テーブルジオデータ削除クエリ*/
        private const val QUERY_DROP_GEO_DATA_TABLE =  // ジオデータテーブルの削除
            "DROP TABLE IF EXISTS geo_data"

        /** テーブルジオS3ファイルパス削除クエリ*/
        private const val QUERY_DROP_S3_FILE_PATH_TABLE =  // s3ファイルパステーブルの削除
            "DROP TABLE IF EXISTS geo_s3file_path"

        /** テーブルジオデータとS3ファイルパスの対応付けテーブル削除クエリ*/
        private const val QUERY_DROP_GEO_DATA_AND_S3FILE_TABLE =
            "DROP TABLE IF EXISTS geo_data_and_s3file"

        /** テーブルジオタグ削除クエリ*/
        private const val QUERY_DROP_GEO_TAG_DATA_TABLE =
            "DROP TABLE IF EXISTS geo_tag_data"

        /** テーブルジオタグとジオの対応付けテーブル削除クエリ*/
        private const val QUERY_DROP_GEO_TAG_DATA_AND_GEO_DATA_TABLE =
            "DROP TABLE IF EXISTS geo_tag_data_and_geo_data"

        /** テーブルジオタグと通知のイベント対応付けテーブル削除クエリ*/
        private const val QUERY_DROP_GEO_TAG_DATA_AND_NOTICE_DATA_TABLE =
            "DROP TABLE IF EXISTS geo_tag_data_and_notice_data"

        /** テーブルジオ滞在状況テーブル削除クエリ*/
        private const val QUERY_DROP_TABLE_GEO_STATE =
            "DROP TABLE IF EXISTS geo_state"

        /** テーブルジオデータテーブル作成クエリ */
        val GEO_DATA: String = QUERY_CREATE_GEO_DATA_TABLE

        /** テーブルジオS3ファイルパス作成クエリ*/
        val S3_FILE_PATH: String = TABLE_GEO_PREPARED_STATEMENT

        /** テーブルジオデータとS3ファイルパスの対応付けテーブル作成クエリ*/
        val GEO_DATA_AND_S3FILE: String = QUERY_CREATE_TABLE_GEO_S3FILE_PATH_AND_GEO_DATA

        /** テーブルジオタグテーブル作成クエリ*/
        val GEO_TAG_DATA: String = QUERY_CREATE_TABLE_GEO_TAG_DATA

        /** テーブルジオタグとジオの対応付けテーブル作成クエリ*/
        val GEO_TAG_DATA_AND_GEO_DATA: String = QUERY_CREATE_TABLE_GEO_TAG_DATA_AND_GEO_DATA

        /** テーブルジオタグと通知のイベント対応付けテーブル作成クエリ*/
        val GEO_TAG_DATA_AND_NOTICE_DATA: String = QUERY_CREATE_TABLE_GEO_TAG_DATA_AND_NOTICE_DATA

        /** テーブルジオ滞在状況テーブル作成クエリ*/
        val GEO_STATE: String = QUERY_CREATE_TABLE_GEO_STATE

        /** テーブルジオデータIDのパフォーマンスIndex作成クエリ */
        val CREATE_PERFORMANCE_INDEX_GEO_ID: String = QUERY_CREATE_PERFORMANCE_INDEX_GEO_ID

        /** テーブルジオS3ファイルパスのファイルパスIndex作成クエリ */
        val CREATE_INDEX_S3_FILE_PATH: String = QUERY_CREATE_INDEX_S3_FILE_PATH

        /** テーブルジオS3ファイルパスのメッシュコードIndex作成クエリ */
        val CREATE_INDEX_GEO_MESH: String = QUERY_CREATE_INDEX_GEO_MESH

        /** テーブルジオデータとS3ファイルパスの対応付けテーブルのS3ファイルパスIDのIndex作成クエリ */
        val CREATE_INDEX_S3_FILE_PATH_ID: String = QUERY_CREATE_INDEX_S3_FILE_PATH_ID

        /** テーブルジオデータとS3ファイルパスの対応付けテーブルのジオIDのIndex作成クエリ */
        val CREATE_INDEX_GEO_DATA_AND_S3FILE_GEO_ID: String =
            QUERY_CREATE_INDEX_GEO_DATA_AND_S3FILE_GEO_ID

        /** テーブルジオタグのIDのパフォーマンスIndex作成クエリ */
        val CREATE_PERFORMANCE_INDEX_GEO_TAG_ID: String =
            QUERY_CREATE_PERFORMANCE_INDEX_GEO_TAG_ID

        /** テーブルジオタグとジオの対応付けテーブルのジオタグIDのパフォーマンスIndex作成クエリ */
        val CREATE_PERFORMANCE_TAG_DATA_AND_GEO_DATA_GEO_TAG_ID: String =
            QUERY_CREATE_PERFORMANCE_TAG_DATA_AND_GEO_DATA_GEO_TAG_ID

        /** テーブルジオタグとジオの対応付けテーブルのジオIDのパフォーマンスIndex作成クエリ */
        val CREATE_PERFORMANCE_TAG_DATA_AND_GEO_DATA_GEO_ID: String =
            QUERY_CREATE_PERFORMANCE_TAG_DATA_AND_GEO_DATA_GEO_ID

        /** テーブルジオタグと通知の対応付けテーブルのジオタグIDのパフォーマンスIndex作成クエリ */
        val CREATE_PERFORMANCE_TAG_DATA_AND_NOTICE_DATA_GEO_TAG_ID: String =
            QUERY_CREATE_PERFORMANCE_TAG_DATA_AND_NOTICE_DATA_GEO_TAG_ID

        /** テーブルジオタグと通知の対応付けテーブルのinside_push_idのパフォーマンスIndex作成クエリ */
        val CREATE_PERFORMANCE_TAG_DATA_AND_NOTICE_DATA_NOTICE_ID: String =
            QUERY_CREATE_PERFORMANCE_TAG_DATA_AND_NOTICE_DATA_NOTICE_ID

        /** テーブルジオ滞在状況テーブルの作成記録日時のIndex作成クエリ */
        val CREATE_INDEX_GEO_STATE_CREATED: String =
            QUERY_CREATE_INDEX_GEO_STATE_CREATED

        /** テーブルジオ滞在状況テーブルのジオIDのIndex作成クエリ */
        val CREATE_INDEX_GEO_STATE_GEO_ID: String =
            QUERY_CREATE_INDEX_GEO_STATE_GEO_ID

        /** テーブルジオS3ファイルパスへの更新フラグカラム追加クエリ */
        val UPGRADE_S3_FILE_PATH_ADD_UPDATE_FLAG: String =
            QUERY_UPGRADE_S3_FILE_PATH_ADD_UPDATE_FLAG

        /** テーブルジオデータ削除クエリ */
        val DROP_GEO_DATA: String = QUERY_DROP_GEO_DATA_TABLE

        /** テーブルジオS3ファイルパス削除クエリ */
        val DROP_S3_FILE_PATH: String = QUERY_DROP_S3_FILE_PATH_TABLE

        /** テーブルジオデータと地理名称ファイルパスとの対応付けテーブル削除クエリ */
        val DROP_GEO_DATA_AND_S3FILE: String = QUERY_DROP_GEO_DATA_AND_S3FILE_TABLE

        /** テーブルジオタグデータ削除クエリ */
        val DROP_GEO_TAG_DATA: String = QUERY_DROP_GEO_TAG_DATA_TABLE

        /** テーブルジオタグとジオの対応付けテーブル削除クエリ */
        val DROP_GEO_TAG_DATA_AND_GEO_DATA: String = QUERY_DROP_GEO_TAG_DATA_AND_GEO_DATA_TABLE

        /** テーブルジオタグと通知のイベント対応付けテーブル削除クエリ */
        val DROP_GEO_TAG_DATA_AND_NOTICE_DATA: String = QUERY_DROP_GEO_TAG_DATA_AND_NOTICE_DATA_TABLE

        /** テーブルジオ滞在状況テーブル削除クエリ*/
        val DROP_GEO_STATE: String = QUERY_DROP_TABLE_GEO_STATE

    }

    /**
     * getInstance is synchronized on the companion, so two threads cannot run the folder check and
     * creation at the same time. Each call returns a new GeoDbHelper; nothing is kept between
     * calls.
     */
    companion object {
        /**
         * ジオDBヘルパー生成
         * DBファイルのディレクトリを作成できない場合はnullを返す
         */
        @Synchronized
        fun getInstance(context: Context): GeoDbHelper? {
            // ディレクトリがない場合は作成する
            val filePath: File = File(context.filesDir.toString() + Constants.DATABASE_NAME)
            // The path is built the same way AbstractDbHelper builds the database name, so the
            // folder made here is the one the file will go in. With filesDir /x/files, the file is
            // /x/files/ppsdk3/db/geo.ppdb and fileDir is /x/files/ppsdk3/db. DATABASE_NAME
            // contains slashes, so parentFile is not null here. DATABASE_NAME and the literal
            // passed to the superclass must stay equal.
            val fileDir: File = filePath.parentFile!!
            if (!fileDir.exists()) {
                // SQLite does not create missing parent folders, so opening the database fails
                // unless the folder exists. mkdirs creates every missing level, both ppsdk3 and
                // db, in one call.
                if (!fileDir.mkdirs()) {
                    // A false result from mkdirs makes the method return null, and callers must
                    // not open the database. mkdirs also returns false if another process created
                    // the folder in between, so that case returns null too.
                    return null
                }
            }
            // Building the helper does not open the file. The tables appear only when a caller
            // first asks for a readable or writable database.
            return GeoDbHelper(context)
        }
    }
}
