/*
 * Requests low-power location updates from the fused location provider about once an hour, posts a
 * notification once the request is registered and passes each delivered location on to
 * RegisterNewLocationWorker. startLocationUpdates and stopLocationUpdates register and remove the
 * same callback object and share one notification ID, so stopping only works on the instance that
 * started. When a location arrives, the uniquely named "register_new_location_worker" work is
 * cancelled before onLocationChanged hands the location on.
 */
package jp.co.bravazo.android.zutsu.gps.utility

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.location.Location
import android.os.Build
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.gps.worker.RegisterNewLocationWorker
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity

/**
 * 端末の位置情報を定期的に再取得し、新しい位置情報の登録を依頼するクラス
 * 1時間に1回GPS取得を行う
 */
class LocationReassign(private val context: Context, private val mainActivity: MainActivity?) : LocationListener {
    /**
     * Kotlin initializes properties in declaration order, so this request exists before the
     * callback and client fields that use it.
     */
    private val mLocationRequest: LocationRequest = createLocationRequest()
    private val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
    /**
     * One callback instance is kept so that removeLocationUpdates can match the registration made
     * in startLocationUpdates.
     */
    private val mLocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)

            val location = locationResult.lastLocation
            // lastLocation can be null when a result holds no locations. In that case nothing is
            // cancelled or registered.
            if (location != null) {
                //位置情報が取得できたので、新規位置登録のWorkManagerを解除する
                WorkManager.getInstance(context)
                        .cancelUniqueWork("register_new_location_worker")
                // Pending unique work is cancelled first, so only the work created for the newest
                // location is left.
                onLocationChanged(location)
            }
        }

    }

    /**
     * 端末の位置情報を取得するリクエストを設定
     */
    private fun createLocationRequest(): LocationRequest {
        val request = LocationRequest.create()
        // 3600000 ms = 60 × 60 × 1000 = one hour. The fastest interval is set to the same value,
        // so updates requested by other apps are not delivered to this callback any sooner.
        request.interval = 3600000L
        request.fastestInterval = 3600000L
        // Favours battery life over accuracy.
        request.priority = LocationRequest.PRIORITY_LOW_POWER
        return request
    }

    //GPSのリクエスト開始
    fun startLocationUpdates() {
        // Passing Looper.myLooper() delivers callbacks on the calling thread's looper, so the
        // caller's thread needs a running Looper.
        val task = fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper())

        task.addOnSuccessListener {
            // On API 26 and up, sendLocalPush throws NullPointerException when mainActivity is
            // null. It is caught here, so updates stay registered but no notification is shown.
            try {
                //ステータスバーに通知を送る。
                sendLocalPush()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
    }

    fun stopLocationUpdates(){
        // Removing the callback also stops the delivery of further locations to onLocationChanged.
        fusedLocationProviderClient.removeLocationUpdates(mLocationCallback)
        cancelNotification()
    }
    /**
     * 位置情報取得中の通知を表出。
     */
    private fun sendLocalPush() {
        val title = context.resources.getString(R.string.app_name)
        // From API 26 a notification needs a channel. Creating a channel with an existing ID again
        // does not add a second channel.
        val notify = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                mainActivity?.getString(R.string.notification_channel_id_location),
                mainActivity?.getString(R.string.notification_channel_name_location),
                NotificationManager.IMPORTANCE_LOW
            )
            mainActivity?.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
            NotificationCompat.Builder(context, mainActivity!!.getString(R.string.notification_channel_id_location))
                    .setSmallIcon(R.drawable.icon_push).setTicker("お知らせ").setContentTitle(title)
                    .setContentText("位置情報を取得中です。")
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .build()
        } else {
            // Before API 26 there are no channels, so the low priority is set on the notification
            // itself.
            Notification.Builder(context).setSmallIcon(R.drawable.icon_push).setTicker("お知らせ")
                    .setContentTitle(title).setContentText("位置情報を取得中です。").setWhen(System.currentTimeMillis()).setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_LOW)
                    .build()
        }

        // Every post uses the same ID, 1001, so repeated posts replace one notification and
        // cancelNotification can remove it.
        NotificationManagerCompat.from(context).notify(GPS_NOTIFICATION_ID, notify)
    }

    /**
     * 位置情報取得中の通知をキャンセルする。
     */
    private fun cancelNotification() {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // 通知のキャンセルをリクエスト
        manager.cancel(GPS_NOTIFICATION_ID)
    }

    /**
     * Called by the callback above for each non-null location. mainActivity is passed through and
     * may be null.
     */
    override fun onLocationChanged(location: Location) {
        // 新しい位置情報を登録するWorkRequestを作成する
        RegisterNewLocationWorker.createWorkRequest(location, mainActivity)
    }

    companion object {
        private const val GPS_NOTIFICATION_ID = 1001
    }
}
