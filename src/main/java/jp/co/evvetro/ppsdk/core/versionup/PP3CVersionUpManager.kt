/*
 * Moves data left by the older SDK into the storage the current SDK reads, in one pass run by
 * migrateLegacyData. Only when the old version key is present does it carry over the UUID, user
 * segments, link and push IDs, start flags and location history, and then delete the old files.
 * The completion flag is written in every case. While location records are parsed, parseLocation
 * also fills wifiDataMap, so getLocationList and splitWifiDataIntoChunks return migrated data only
 * after migrateLegacyData has run on the same instance. The file deletion helpers and the external
 * file read are synchronized on the instance.
 */
package jp.co.evvetro.ppsdk.core.versionup

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.text.TextUtils
import jp.co.evvetro.ppsdk.core.interfaces.PP3CLocationDBEntity
import jp.co.evvetro.ppsdk.core.l3.logdb.LocationQuery
import jp.co.evvetro.ppsdk.core.l3.logdb.LogDbHelper
import jp.co.evvetro.ppsdk.core.l3.logdb.RawLogQuery
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectOutputStream
import kotlin.math.roundToLong

/**
 * ##ppsdk旧バージョンからのバージョンアップマネージャ##
 */
class PP3CVersionUpManager(private val context: Context) {

    /** 引き継ぎデータ */
    private var locationList = arrayListOf<PP3CLocationDBEntity>()
    /**
     * Keyed by bssid + "_" + time, for example "aa:bb_12". Only the first object stored under a
     * key is kept, so later duplicates from other location records are dropped.
     */
    private var wifiDataMap = hashMapOf<String, JSONObject>() // 同じbssid + データ取得時刻のwifiデータは無視

    /**
     * Reads and removes the old preference values one group at a time, writing each into the new
     * preference files. Then it gathers location history from preferences and the old database,
     * and finally deletes the old directories and preference XML files.
     */
    fun migrateLegacyData() {
        val commonPref = context.getSharedPreferences("pp_common_data", Context.MODE_PRIVATE)
        val oldVersionName = commonPref.getString("jp.evvetro.ppsdkversion", null)

        // The old version key is the only gate for migration. It is removed with a synchronous
        // commit before anything else, so if the process dies partway, a later call skips the
        // whole block and only writes the completion flag.
        if (oldVersionName != null) {
            // 旧ｖバージョンのキーを削除
            commonPref.edit().remove("jp.evvetro.ppsdkversion").commit()

            // UUID の引き継ぎ (内部ファイルと外部ファイル両方を確認)
            val encryptedUuid = context.getSharedPreferences("tccm.cfg", Context.MODE_PRIVATE)
                .getString("uuid", null)
            // The stored value keeps all but its first character. The first hex digit becomes
            // (digit - 7) and 0xF, because infix and binds looser than minus. For example, "a123"
            // gives 10-7=3, so "3123", and "2abc" gives -5 and 0xF = 11, so "babc". A non-hex
            // first digit or an empty string leaves this null.
            var decryptedUuid: String? = null
            encryptedUuid?.let {
                try {
                    decryptedUuid =
                        Integer.toHexString(it.substring(0, 1).toInt(16) - 7 and 0xF) + it.substring(
                            1
                        )
                } catch (e: NumberFormatException) {
                    // 復号できない場合は引き継がない
                } catch (e: IndexOutOfBoundsException) {
                    // 復号できない場合は引き継がない
                }
            }
            // The external copy is read only when both storage permissions are granted and
            // external storage is emulated. Otherwise it stays null.
            var externalUuid: String? = null
            if (context.packageManager.checkPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    context.packageName
                ) == PackageManager.PERMISSION_GRANTED && context.packageManager.checkPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    context.packageName
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val externalFilePath = if (Environment.isExternalStorageEmulated()) {
                    "${Environment.getExternalStorageDirectory().path}/EvveTro/"
                } else {
                    null // エミュレートされていない外部ストレージからは取得しない
                }

                externalUuid = if (TextUtils.isEmpty(externalFilePath)) {
                    null
                } else {
                    val fileName: String = "${context.packageName}_ppsdk.txt"
                    // Locks the same monitor as deleteRecursive and deleteFileIn, which are
                    // @Synchronized on this instance.
                    synchronized(this) {
                        val datasList: List<String>? = if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(
                                externalFilePath
                            )
                        ) {
                            null
                        } else {
                            val file = File(externalFilePath + fileName)
                            if (file.exists() && file.isFile) {
                                loadAllFileData(file)
                            } else {
                                null
                            }
                        }
                        // An unreadable file (null), an empty file, or an empty first line all
                        // give null. Only the first line of the file is used as the UUID.
                        if (datasList == null || datasList.isEmpty() || TextUtils.isEmpty(datasList[0])) {
                            null
                        } else {
                            datasList[0]
                        }
                    }
                }
            }
            // The internal value takes precedence. The external value is used as uuid only when no
            // internal value could be derived. In both branches the external file is deleted
            // afterwards.
            decryptedUuid?.also { uuid ->
                context.getSharedPreferences("jp.evvetro.ppsdk3.pp3c_user_data", Context.MODE_PRIVATE)
                    .edit().putString("uuid", uuid).apply()

                // 内部と外部で異なる場合、externalUuidをold_uuidに保存
                externalUuid?.let { externalId ->
                    if (uuid != externalId) {
                        // Stored only when both values exist and differ, so old_uuid is never
                        // written when they match.
                        context.getSharedPreferences("jp.evvetro.ppsdk3.pp3c_user_data", Context.MODE_PRIVATE)
                            .edit().putString("old_uuid", externalId).apply()
                    }
                }

                // The old internal key is removed only in this branch, that is, only when the
                // derived value was written.
                context.getSharedPreferences("tccm.cfg", Context.MODE_PRIVATE).edit().remove("uuid").commit()
                deleteExternalFile()
            } ?: externalUuid?.let { uuid ->
                // 内部ファイルがなく、外部のみある場合はそのまま使用
                context.getSharedPreferences("jp.evvetro.ppsdk3.pp3c_user_data", Context.MODE_PRIVATE)
                    .edit().putString("uuid", uuid).apply()
                deleteExternalFile()
            }

            // セグメント の引き継ぎ
            val userSegmentPref = context.getSharedPreferences("pp_user_segments", Context.MODE_PRIVATE)
            // Every value in the old segment preferences is cast to String, and the whole map is
            // written with Java serialization as a single HashMap object.
            val segmentMap = hashMapOf<String, String>()
            for (entry in userSegmentPref.all.entries) {
                segmentMap[entry.key] = entry.value as String
            }
            val fileDir = File(context.filesDir.toString() + "/ppsdk3/")
            val file = File(fileDir, "userdata_segment.data")

            // mkdirs runs only when the directory is missing. If the directory can neither be
            // found nor created, the segment file is not written, but the old segment preferences
            // below are still cleared.
            val isFileDirExist = fileDir.exists() || fileDir.mkdirs()
            val isFileExist = if (!file.exists() && !isFileDirExist) file.createNewFile() else isFileDirExist
            if (isFileExist) {
                ObjectOutputStream(FileOutputStream(file)).apply {
                    writeObject(segmentMap)
                    flush()
                    close()
                }
            }
            userSegmentPref.edit().clear().commit()

            // リンクID の引き継ぎ
            val settingsPref = context.getSharedPreferences("pp_settings_data", Context.MODE_PRIVATE)
            // Copied only when present. The old key is removed either way.
            settingsPref.getString("PP_CUSTOM_ID", null)?.let {
                context.getSharedPreferences("jp.evvetro.ppsdk3.pp3c_user_data", Context.MODE_PRIVATE)
                    .edit().putString("log_link_id", it).apply()
            }
            settingsPref.edit().remove("PP_CUSTOM_ID").commit()

            // PPプッシュ通信用ID の引き継ぎ
            settingsPref.getString("PP_APP_VALUE", null)?.let {
                context.getSharedPreferences("jp.evvetro.ppsdk3.pp3c_user_data", Context.MODE_PRIVATE)
                    .edit().putString("push_member_id", it).apply()
            }
            settingsPref.edit().remove("PP_APP_VALUE").commit()

            // 起動ステータスの引き継ぎ
            context.getSharedPreferences("pp_permission_data", Context.MODE_PRIVATE).apply {
                // The contains check keeps an absent old flag from being written as its default.
                // Only flags that were actually stored are copied and then removed. The same
                // pattern repeats for each flag below.
                if (this.contains("pp_start_permissions_ppsdk_flag")) {
                    val value = this.getBoolean("pp_start_permissions_ppsdk_flag", false)
                    context.getSharedPreferences("jp.evvetro.ppsdk3.pp3c_sharepreference", Context.MODE_PRIVATE)
                        .edit().putBoolean("isSdkStart", value).apply()
                    edit().remove("pp_start_permissions_ppsdk_flag").commit()
                }
            }
            context.getSharedPreferences("pp_settings_data", Context.MODE_PRIVATE).apply {
                if (this.contains("PP_ACTIVE_NOTIFICATION")) {
                    // The notification flag defaults to true, unlike the permission flags, which
                    // default to false. The default only matters if the stored value is not read
                    // as a boolean.
                    val value = this.getBoolean("PP_ACTIVE_NOTIFICATION", true)
                    context.getSharedPreferences("jp.evvetro.ppsdk3.pp3c_sharepreference", Context.MODE_PRIVATE)
                        .edit().putBoolean("isNoticeStart", value).apply()
                    edit().remove("PP_ACTIVE_NOTIFICATION").commit()
                }
            }
            context.getSharedPreferences("pp_permission_data", Context.MODE_PRIVATE).apply {
                if (this.contains("pp_start_permissions_geoarea_flag")) {
                    val value = this.getBoolean("pp_start_permissions_geoarea_flag", false)
                    context.getSharedPreferences("jp.evvetro.ppsdk3.pp3c_sharepreference", Context.MODE_PRIVATE)
                        .edit().putBoolean("isGeoStart", value).apply()
                    edit().remove("pp_start_permissions_geoarea_flag").commit()
                }
            }
            context.getSharedPreferences("pp_permission_data", Context.MODE_PRIVATE).apply {
                if (this.contains("pp_start_permissions_beacon_flag")) {
                    val value = this.getBoolean("pp_start_permissions_beacon_flag", false)
                    context.getSharedPreferences("jp.evvetro.ppsdk3.pp3c_sharepreference", Context.MODE_PRIVATE)
                        .edit().putBoolean("isBeaconStart", value).apply()
                    edit().remove("pp_start_permissions_beacon_flag").commit()
                }
            }
            context.getSharedPreferences("pp_permission_data", Context.MODE_PRIVATE).apply {
                if (this.contains("pp_start_permissions_wifi_flag")) {
                    val value = this.getBoolean("pp_start_permissions_wifi_flag", false)
                    context.getSharedPreferences("jp.evvetro.ppsdk3.pp3c_sharepreference", Context.MODE_PRIVATE)
                        .edit().putBoolean("isWifiStart", value).apply()
                    edit().remove("pp_start_permissions_wifi_flag").commit()
                }
            }

            // ロケーションデータの引き継ぎ
            val loadHistoryList: ArrayList<PP3CLocationDBEntity> = ArrayList()
            // Any exception here stops collection from preferences and the raw log table. Records
            // already added to loadHistoryList are kept, but the old database file is deleted only
            // when both reads succeed.
            try {
                // Prefファイルに記録されている過去のログを新しい順に最大10000件取り込み(detail_to_be_location_history_key)
                context.getSharedPreferences("pp_logs_data", Context.MODE_PRIVATE).apply {
                    if (this.contains("detail_to_be_location_history_key")) {
                        val detailLog = getString("detail_to_be_location_history_key", null)
                        if (detailLog != null) {
                            val checkJsonArray = JSONArray(detailLog)
                            for (i in 0 until checkJsonArray.length()) {
                                // Walks the array from its end, so the newest entries come first,
                                // and stops after 10000. With 12000 entries, indices 11999 down to
                                // 2000 are read. Elements that are not JSON objects are skipped.
                                if (10000 == i) break
                                val obj = checkJsonArray.optJSONObject(checkJsonArray.length() - 1 - i)
                                obj?.let { loadHistoryList.add(parseLocation(it)) }
                            }
                        }
                        edit().remove("detail_to_be_location_history_key").commit()
                    }
                }

                // DB内に記録されているログデータを取得（上限10000件）
                @Suppress("UNCHECKED_CAST")
                val locationHistory = RawLogQuery(LogDbHelper(context), 10000).execute() as ArrayList<String>
                for (logData in locationHistory) {
                    // Each row is a JSON array string, and only its first element is converted.
                    // Rows whose first element is not an object are skipped.
                    val obj = JSONArray(logData).optJSONObject(0) ?: continue
                    loadHistoryList.add(parseLocation(obj))
                }
                // 旧DBファイルを削除
                deleteFileIn("location.ppdb", "${context.applicationInfo.dataDir}/files/ppsdk2/db/")
            } catch (e: Exception) {
                // 読み込めなかった分は引き継がない
            }

            // DB内に記録されているvlエリアのデータを取得（上限10000件）
            @Suppress("UNCHECKED_CAST")
            val locationHistoryList =
                LocationQuery(LogDbHelper(context), 10000).execute() as ArrayList<PP3CLocationDBEntity>

            // Order in the final list: preference entries (newest first), then raw log rows, then
            // vl area rows.
            if (locationHistoryList.size > 0) {
                loadHistoryList.addAll(locationHistoryList)
            }
            locationList = loadHistoryList

            // 旧SDKのファイルを削除
            deleteRecursive("${context.applicationInfo.dataDir}/files/db/profilepassportlogger")
            deleteRecursive("${context.applicationInfo.dataDir}/files/ppsdk2")
            val sharedPrefDataDir = context.applicationInfo.dataDir + "/shared_prefs/"
            // Deletes the old preference XML files straight from disk, including pp_common_data
            // and pp_settings_data, which were read above.
            prefFileNames.forEach {
                deleteFileIn(it, sharedPrefDataDir)
            }
        }
        // 旧SDK引き継ぎの終了フラグを設定
        context.getSharedPreferences("jp.evvetro.ppsdk.pp3_ver", Context.MODE_PRIVATE).edit()
            .putString("jp.evvetro.ppsdk3version", "3.4.0").apply()
    }

    /**
     * ファイルからテキストを読み込む関数
     * @param file テキストファイル
     * @return 読み込んだ行のリスト（読み込みエラー時はnull）
     */
    private fun loadAllFileData(file: File): ArrayList<String>? {
        // Any exception while opening, reading or closing turns the whole result into null, never
        // a partial list. An empty file gives an empty list.
        val dataList = ArrayList<String>()
        var isLoaded = true
        var inputStream: FileInputStream? = null
        try {
            inputStream = FileInputStream(file)
            val reader = inputStream.bufferedReader()
            for (line in reader.lineSequence()) {
                dataList.add(line)
            }
            reader.close()
        } catch (e: Exception) {
            isLoaded = false
        } finally {
            try {
                inputStream?.close()
            } catch (e: Exception) {
                isLoaded = false
            }
        }

        return if (isLoaded) dataList else null
    }

    /**
     * パーミッションを振って保存していた場合のファイルの削除を行う関数
     *
     * @return Boolean true:削除成功 false: 削除失敗
     */
    private fun deleteExternalFile(): Boolean {
        // Uses the same permission and emulated-storage checks as the read in migrateLegacyData,
        // so it deletes only a file that could have been read.
        if (context.packageManager.checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                context.packageName
            ) == PackageManager.PERMISSION_GRANTED && context.packageManager.checkPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                context.packageName
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val externalFilePath = if (Environment.isExternalStorageEmulated()) {
                "${Environment.getExternalStorageDirectory().path}/EvveTro/"
            } else {
                return false // エミュレートされていない外部ストレージでは削除しない
            }

            if (TextUtils.isEmpty(externalFilePath)) {
                return false
            }

            // 削除対象のFile名
            val fileName: String = "${context.packageName}_ppsdk.txt"

            return deleteFileIn(fileName, externalFilePath)
        }

        return false
    }

    /**
     * Returns false for an empty path or a path that does not exist. Otherwise deleteRecursively
     * removes what it can and returns false if any part could not be deleted.
     */
    @Synchronized
    fun deleteRecursive(file: String): Boolean {
        if (TextUtils.isEmpty(file)) {
            return false
        }

        val path = File(file)
        if (!path.exists()) {
            return false
        } else {
            return path.deleteRecursively()
        }
    }

    /**
     * ##ファイルの削除を行う関数。
     *
     * @param fileName ファイル名(指定ディレクトリ内)
     * @param dir      保存先ディレクトリ絶対パス
     * @return 削除結果: true=削除できた
     */
    @Synchronized
    fun deleteFileIn(fileName: String, dir: String): Boolean {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(dir)) {
            return false
        }
        // The path is built by plain concatenation, so dir must end with a separator. All callers
        // pass directories ending in "/".
        val file = File(dir + fileName)
        return if (file.exists()) {
            file.delete()
        } else {
            false
        }
    }

    /**
     * JSONオブジェクト(ロケーションデータ)からPP3CLocationDBEntityに変換する
     *
     * @param obj JSONオブジェクト(ロケーションデータ)
     * @return PP3CLocationDBEntity
     */
    private fun parseLocation(obj: JSONObject): PP3CLocationDBEntity {
        val entity = PP3CLocationDBEntity()

        // Rounds to 7 decimals. For example, 35.12345678 becomes 351234567.8, rounds to 351234568,
        // and gives 35.1234568. A missing key gives 0.0.
        entity.lat =  (obj.optDouble("lat", 0.0) * 10000000).roundToLong() / 10000000.toDouble()
        entity.lon = (obj.optDouble("lon", 0.0) * 10000000).roundToLong() / 10000000.toDouble()
        // Accuracy, speed, altitude and course are rounded to 2 decimals. For example, 3.456
        // becomes 345.6, rounds to 346, and gives 3.46.
        entity.horAc = (obj.optDouble("hor_ac", 0.0).toFloat() * 100).roundToLong() / 100F
        entity.spd = (obj.optDouble("spd", 0.0).toFloat() * 100).roundToLong() / 100F
        entity.alt = (obj.optDouble("alt", 0.0) * 100).roundToLong() / 100.toDouble()
        entity.course = (obj.optDouble("course", 0.0).toFloat() * 100).roundToLong() / 100F
        // The old record time is multiplied by 1000, so 12 becomes 12000. The connected wifi time
        // below is copied without this scaling.
        entity.locationTime = obj.optLong("time", 0) * 1000
        entity.source = "location"

        // Connected wifi fields are set only when the object exists. Otherwise they keep the
        // entity defaults.
        val connectedWifi = obj.optJSONObject("connected_wifi")
        connectedWifi?.let {
            entity.bssid = it.optString("bssid")
            entity.ssid = it.optString("ssid")
            entity.level = it.optInt("level")
            entity.wifiTime = it.optLong("time")
            entity.frequency = it.optInt("frequency")
            entity.supplicantState = it.optString("supplicant_state")
        }

        // Collects scanned wifi entries into the shared map rather than the entity. getJSONObject
        // throws on a non-object element, which propagates to the caller.
        val jsonArray = obj.optJSONArray("wifi")
        if (jsonArray != null) {
            for (i in 0 until jsonArray.length()) {
                val wifiData = jsonArray.getJSONObject(i)
                val bssid = wifiData.optString("bssid")
                val time = wifiData.optLong("time")
                val hashKey = bssid + "_" + time
                if (!wifiDataMap.containsKey(hashKey)) {
                    wifiDataMap[hashKey] = wifiData
                }
            }
        }

        return entity
    }

    /**
     * 引き継ぎロケーションデータのgetter
     *
     * @return locationList
     */
    fun getLocationList(): ArrayList<PP3CLocationDBEntity> {
        // Empty until migrateLegacyData has run with the old version key present.
        return locationList
    }

    /**
     * 引き継ぎwifiデータを10件ずつのJSONArrayに分割して返す
     *
     * @return wifiDataArray[]
     */
    fun splitWifiDataIntoChunks(): ArrayList<JSONArray> {
        // Splits the map into arrays of at most 10. For example, 23 entries give sizes 10, 10 and
        // 3, and an empty map gives an empty list. The order follows HashMap iteration, so it is
        // not the order the entries were stored.
        var wifiArray = ArrayList<JSONArray>()
        var wifiData = JSONArray()

        // 既にhashMapの仕様でwifi_itemが重複することがないため、軽量化のためwifi_itemの重複existsチェックはしない
        for ((_, value) in wifiDataMap) {
            wifiData.put(value)
            if (10 == wifiData.length()) {
                // 10件ごとにlistにJSONArrayを追加し、新しいJSONArrayを作成
                wifiArray.add(wifiData)
                wifiData = JSONArray()
            }
        }

        // 最後に10件未満のデータがある場合の処理
        if (wifiData.length() > 0) {
            wifiArray.add(wifiData)
        }

        return wifiArray
    }

    /**
     * prefFileNames lists the file names deleted from shared_prefs at the end of migration. Each
     * name includes the .xml extension because deleteFileIn matches the file name exactly.
     */
    companion object {

        /** 旧SDK（PPSDK2.0）で使っていたSharedPreferences */
        val prefFileNames = mutableListOf(
            "logger_debug.xml",
            "pp_app_config.xml",
            "pp_batch_pref.xml",
            "pp_common_data.xml",
            "pp_geo_data.xml",
            "pp_logs_data.xml",
            "pp_permission_data.xml",
            "pp_schedule.xml",
            "pp_settings_data.xml",
            "pp_user_segments.xml",
            "tccm.cfg.xml",
            "tccm_logs.cfg.xml",
        )
    }
}
