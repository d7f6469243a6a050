package jp.co.evvetro.ppsdk.geo.location.db.helper

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * アプリ内DBヘルパークラス(抽象クラス)
 * コンストラクタでパラメータを受け取る
 * @param context コンテキスト
 * @param dbName 使用するデータベース名
 * @param factory カーソルファクトリ
 * @param version データベースバージョン
 */
abstract class AbstractDbHelper(
    context: Context,
    dbName: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) :
    SQLiteOpenHelper(
        context,
        context.filesDir.toString() + dbName,
        null,
        version
    ) {


}
