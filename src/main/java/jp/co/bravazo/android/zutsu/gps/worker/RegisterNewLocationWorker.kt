/*
 * Takes a latitude and longitude, resolves them through GpsRepository into a city name, and, when
 * that name differs from the one stored under "city_code" in the "zutsu_pref" preferences, stores
 * the new name and calls GpsUtility.registerAmazon. The companion's createWorkRequest packs a
 * Location into the input data and enqueues one uniquely named request that replaces any earlier
 * one. It then watches that request's WorkInfo so MainActivity.onLocationChanged runs only after
 * doWork succeeds. getForegroundInfo supplies the notification WorkManager needs when it runs the
 * request as expedited work.
 */
package jp.co.bravazo.android.zutsu.gps.worker

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.location.Location
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import java.util.concurrent.TimeUnit

import jp.co.bravazo.android.zutsu.GpsDataSource
import jp.co.bravazo.android.zutsu.GpsRepository
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.PlaceNameApiImpl
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.gps.utility.GpsUtility
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map

/**
 * 位置情報を受け取り、プレース名が変わった場合に登録を行うWorker
 */
class RegisterNewLocationWorker(
    val appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {

        val repository = GpsRepository(GpsDataSource(PlaceNameApiImpl()))

        // Missing keys fall back to 0.0, so absent input is caught by the guard below.
        val lat = inputData.getDouble("lat", 0.0)
        val lng = inputData.getDouble("lng", 0.0)

        try {

            // Either coordinate equal to exactly 0.0 ends the work with failure before any lookup
            // or preference write.
            if (lat == 0.0 || lng == 0.0)
                return Result.failure()

            // The flow is collected to completion, and each emitted city name goes through the
            // comparison below. catch rethrows whatever the flow or map throws, so it reaches the
            // outer catch and becomes failure.
            repository.gpsRepoFlow(lat, lng, appContext)
                .map { cityName ->
                    // ?プレース名が前回と異なるかどうかを判別
                    val sp =
                        appContext.getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE)
                    // The default "" differs from any non-empty name, so on a first run with
                    // nothing stored the first name received is saved and registered.
                    val currentCity = sp.getString("city_code", "")

                    // ?異なる場合はAmazonに登録し、SPも書き換え
                    if (currentCity != cityName) {
                        // ……設定書き換え
                        val editor = sp.edit()
                        // The new name is stored before registerAmazon runs: its request, sent
                        // from its own thread, reads the stored city_code.
                        editor.putString("city_code", cityName)
                        // apply updates the in-memory preferences at once and writes to disk
                        // later, which is why the value is already readable when registerAmazon
                        // runs.
                        editor.apply()
                        // ……Amazonに依頼する処理
                        GpsUtility.registerAmazon()
                    }
                }
                .catch { exception -> throw exception }
                .collect()

            // Success is returned only after every emitted name has been handled.
            return Result.success()
        } catch (exception: Exception) {
            // Any Exception, whether from the lookup, the preferences or registerAmazon, ends the
            // run as failure.
            return Result.failure()
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        return createForegroundInfo(appContext)
    }

    /**
     * フォアグラウンド実行用の通知を作成します。
     */
    private fun createForegroundInfo(context: Context): ForegroundInfo {
        // A fixed id means every run reuses the same notification slot.
        val notificationId = 1001
        val title = applicationContext.resources.getString(R.string.app_name)
        val text = "位置情報を取得中です。"
        val ticker = "お知らせ"

        var notification: Notification

        // 8.0以上は通知チャンネルを登録する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // チャンネルID、名前
            val channel = NotificationChannel(
                context.getString(R.string.notification_channel_id_location),
                context.getString(R.string.notification_channel_name_location),
                NotificationManager.IMPORTANCE_LOW
            )
            val service =
                context.getSystemService(NotificationManager::class.java)
            // Creating a channel whose id already exists changes nothing, so repeating this on
            // each run does no harm.
            service.createNotificationChannel(channel)

            notification = NotificationCompat.Builder(
                context,
                context.getString(R.string.notification_channel_id_location)
            )
                .setSmallIcon(R.drawable.icon_push) // ステータスバーに表示されるアイコン
                .setTicker(ticker)
                .setContentTitle(title) //  通知領域に表示される1行目
                .setContentText(text) //  通知領域に表示される2行目
                .setWhen(System.currentTimeMillis()) //  通知の表示時刻
                .setAutoCancel(true) //  通知をタップしたら自動削除
                .build()
        }
        // 8.0未満
        else {
            // 通知作成
            notification = Notification.Builder(context)
                .setSmallIcon(R.drawable.icon_push)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build()
        }

        return ForegroundInfo(notificationId, notification)
    }

    /**
     * 例外ハンドラ
     */
    val coroutineExceptionHandler: CoroutineExceptionHandler = object : CoroutineExceptionHandler,
        AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Result.failure()
        }
    }

    companion object {

        /**
         * 新しく[RegisterNewLocationWorker]をアサインする
         */
        fun createWorkRequest(location: Location, mainActivity: MainActivity?) {

            // 座標情報をInputDataに格納
            val inputData = Data.Builder().apply {
                // 位置情報をInputDataに格納
                putDouble("lat", location.latitude)
                // These keys must match the ones doWork reads, "lat" and "lng".
                putDouble("lng", location.longitude)
            }.build()

            val request =
                OneTimeWorkRequestBuilder<RegisterNewLocationWorker>().apply {
                    this.setInputData(inputData)
                    // If the app's expedited quota is used up, the request still runs, just as
                    // ordinary work.
                    this.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST) // 不足時は普通のWorkerとして実行
                    this.setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 15, TimeUnit.MINUTES) // リトライ時は、最低15分後に実行
                }.build()

            // 処理の結果をObserveする
            val workManager = WorkManager.getInstance(MainApplication.appContext)
            workManager.apply {
                // REPLACE cancels a pending or running earlier request with this name, so only the
                // latest location is processed. The cancelled request finishes as CANCELLED, so
                // its observer detaches without a callback.
                enqueueUniqueWork(
                    "register_new_location_worker", // このワーカーの一意な名前
                    ExistingWorkPolicy.REPLACE, // 旧ワーカーをキャンセルし、ワーカーを変更
                    request
                )
            }.getWorkInfoByIdLiveData(request.id)
                .let { liveData ->
                    lateinit var observer: Observer<WorkInfo>
                    // The observer is declared lateinit first so the lambda can refer to itself
                    // and remove itself.
                    observer = Observer { workInfo ->
                        if (workInfo != null && workInfo.state.isFinished)
                            // Removing the observer once the state is SUCCEEDED, FAILED or
                            // CANCELLED stops the forever-observer from outliving the work.
                            liveData.removeObserver(observer)
                        if (workInfo != null && workInfo.state == WorkInfo.State.SUCCEEDED)
                            // The callback receives the Location captured here, not any output
                            // from the worker, and is skipped when mainActivity is null.
                            mainActivity?.onLocationChanged(location) // 位置情報のコールバック
                    }
                    // LiveData requires observeForever to be called on the main thread, so
                    // createWorkRequest must be called from there.
                    liveData.observeForever(observer)
                }
        }
    }
}
