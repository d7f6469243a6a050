/*
 * Runs as a WorkManager job that asks the server about a detected beacon and stores what the
 * server returns. doWork reads the saved settings and user status, and takes the beacon's
 * identifiers and location from inputData. It fails with a reason when the API key is empty, the
 * key is not authorized, or the user id is 0. Otherwise it posts the values as a parameter string
 * and hands the JSON reply to onPostExecute. That method stores the returned contents, groups and
 * detected beacon through GeoDao, updates the cached beacon's ID and position, and outputs the
 * beacon ID.
 */
package jp.valnerio.worker.api.wildcardbeacon

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import jp.valnerio.Define
import jp.valnerio.dao.BbSettingsDao
import jp.valnerio.dao.CachedBeaconDao
import jp.valnerio.dao.GeoDao
import jp.valnerio.dao.UserStatusDao
import jp.valnerio.manager.database.SQLiteManager
import jp.valnerio.utils.HttpUtil
import jp.valnerio.utils.LibraryUtil
import jp.valnerio.utils.LogUtil
import org.json.JSONObject

class WildcardBeaconWorker(
        private val context: Context,
        workerParameters: WorkerParameters
) : Worker(context, workerParameters) {

    companion object {
        private const val TAG = "WildcardBeaconWorker"
        /**
         * Public name that callers can use to identify this work.
         */
        const val NAME = "jp.valnerio.worker.api.apikey.WildcardBeaconWorker"
    }

    init {
        // The DAO singletons read in doWork rely on SQLiteManager, so it is initialized when the
        // worker is built.
        SQLiteManager.init(context)
    }

    override fun doWork(): Result {
        LogUtil.d(TAG, "ワイルドカードビーコン取得開始")

        val bbSettings = BbSettingsDao.instance.bbSettings
        val userStatus = UserStatusDao.instance.userStatus

        val apiKey = bbSettings.apiKey
        val userId = bbSettings.userId
        // A missing input key falls back to "" or 0 and is still sent, so the request goes out
        // with default values rather than failing.
        val uuid = inputData.getString(WildcardBeaconInputKeys.UUID.key) ?: ""
        val major = inputData.getInt(WildcardBeaconInputKeys.MAJOR.key, 0)
        val minor = inputData.getInt(WildcardBeaconInputKeys.MINOR.key, 0)
        val rssi = inputData.getInt(WildcardBeaconInputKeys.RSSI.key, 0)
        val latitude = inputData.getDouble(WildcardBeaconInputKeys.LATITUDE.key, 0.0)
        val longitude = inputData.getDouble(WildcardBeaconInputKeys.LONGITUDE.key, 0.0)
        val altitude = inputData.getDouble(WildcardBeaconInputKeys.ALTITUDE.key, 0.0)
        val address = inputData.getString(WildcardBeaconInputKeys.ADDRESS.key) ?: ""
        val accuracyHorizontal = inputData.getDouble(WildcardBeaconInputKeys.ACCURACY_HORIZONTAL.key, 0.0)
        val accuracyAltitude = inputData.getDouble(WildcardBeaconInputKeys.ACCURACY_ALTITUDE.key, 0.0)
        val timelag = inputData.getInt(WildcardBeaconInputKeys.TIMELAG.key, 0)
        val detectedDistance = inputData.getDouble(WildcardBeaconInputKeys.DETECTED_DISTANCE.key, 0.0)

        val finder = LibraryUtil.getModelName()

        // The checks run in order: API key, then authorization flag (exactly 1), then a non-zero
        // userId, and each one gives its own failure reason.
        if (apiKey.isEmpty()) {
            return Result.failure(workDataOf(WildcardBeaconOutputKeys.FAILURE_REASON.key to "Not found API Key."))
        } else {
            if (userStatus.apikey_authorized != 1) {
                return Result.failure(workDataOf(WildcardBeaconOutputKeys.FAILURE_REASON.key to "Not authrised."))
            } else {
                if (userId != 0L) {
                    // Each value is added in its toString form, for example userId 42 gives
                    // "&userdevice_id=42".
                    val parameter = "uuid=" + uuid +
                            "&major=" + major +
                            "&minor=" + minor +
                            "&rssi=" + rssi +
                            "&lat=" + latitude +
                            "&lng=" + longitude +
                            "&address=" + address +
                            "&userdevice_id=" + userId.toString() +
                            "&key=" + apiKey +
                            "&alt=" + altitude +
                            "&acch=" + accuracyHorizontal +
                            "&acca=" + accuracyAltitude +
                            "&timelag=" + timelag +
                            "&detected_distance=" + detectedDistance +
                            "&finder=" + finder
                    // doWork runs on WorkManager's background thread, so this blocking post stays
                    // off the main thread.
                    val result = HttpUtil.postParameter(Define.ATBMS_SERVER_REQUEST_GET_WILDCARD_BEACON_INFO, parameter)
                    return onPostExecute(result, uuid, major, minor, address, latitude, longitude)
                } else {
                    return Result.failure(workDataOf(WildcardBeaconOutputKeys.FAILURE_REASON.key to "Not found userId."))
                }
            }
        }
    }

    /**
     * Turns the server reply into the worker's Result, and the coordinates are used only to update
     * the cached beacon.
     */
    fun onPostExecute(
            result: JSONObject?,
            uuid: String,
            major: Int,
            minor: Int,
            address: String ,
            latitude: Double,
            longitude: Double
    ): Result {
        // A null result from fromJson is reported as "response.body is null."
        val response = ResponseBody.fromJson(result)
        if (response != null) {
            // The status check ignores case, so "OK" and "ok" both count as success.
            if (response.status.equals("ok", true)) {
                val data = response.data

                LogUtil.d(TAG, "onPostExecute data:" + data)

                if (data != null) {
                    val geoDao = GeoDao.instance
                    //GEOデータの作成
                    geoDao.createContents(data.contents)
                    //UserGroup
                    geoDao.createUserGroup(data.usergroups)
                    //BeaconGroup
                    geoDao.createBeaconGroup(data.groups)
                    //DetectedBeacon
                    geoDao.createWildcardDetectedBeacon(uuid, major, minor, address, data)

                    val cachedBeaconDao = CachedBeaconDao.instance
                    //CachedBeaconのIDと位置情報をUpdate
                    cachedBeaconDao.updateCachedBeaconId(data.beaconId, uuid, major, minor, address, latitude, longitude)

                    LogUtil.d(TAG, "ワイルドカードビーコン取得終了")
                    return Result.success(workDataOf(WildcardBeaconOutputKeys.SUCCESS_BEACON_ID.key to data.beaconId))
                } else {
                    return Result.failure(workDataOf(WildcardBeaconOutputKeys.FAILURE_REASON.key to "response.body parse error."))
                }
            } else {
                LogUtil.d(TAG, result.toString())
                // Any status other than ok passes the server's message on as the failure reason.
                return Result.failure(workDataOf(WildcardBeaconOutputKeys.FAILURE_REASON.key to response.message))
            }
        } else {
            return Result.failure(workDataOf(WildcardBeaconOutputKeys.FAILURE_REASON.key to "response.body is null."))
        }
    }
}
