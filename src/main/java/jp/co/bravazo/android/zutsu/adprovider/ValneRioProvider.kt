/*
 * Wraps the BbManager singleton for beacon monitoring and push handling. init gets the instance
 * and sets a delegate, automatic beacon content notifications, the API key and foreground mode. It
 * then sets the foreground notification's icon, title and message, plus the push small icon. On
 * Android 8.0 and later it also creates a notification channel when "zutsu_area_push" does not yet
 * exist. Every other method forwards to bbManager and does nothing while it is null, that is,
 * before init.
 */
package jp.co.bravazo.android.zutsu.adprovider

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import jp.valnerio.manager.BbManager
import jp.valnerio.manager.IBbManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ValneRioProvider() {
    var bbManager: BbManager? = null
        private set

    val API_KEY: String = "YOUR_VALNERIO_API_KEY"

    /**
     * Returns this so creation and init can be chained.
     */
    public fun init(applicationContext: Context): ValneRioProvider {
        bbManager = BbManager.getInstance(applicationContext)
        bbManager?.delegate = ValneRioManagerInterface() as IBbManager
        bbManager?.isAutoNotifyBeaconContent = true
        bbManager?.initialize(API_KEY)
        bbManager?.isForeground = true

        // 独自の通知アイコンを表示するために、ForegroundServiceの通知を変更する
        val resourceId =
            applicationContext.resources.getIdentifier("icon_push","drawable", applicationContext.packageName)
        // foregroundの通知設定
        bbManager?.foregroundNotificationResId = resourceId
        bbManager?.foregroundNotificationTitle = "頭痛ーる"
        bbManager?.foregroundNotificationMessage = "位置情報取得中"
        bbManager?.foregroundNotificationGroupKey = ""

        // ビーコンプッシュの表示
        val resourceIdPush =
            applicationContext.resources.getIdentifier("icon_push","drawable", applicationContext.packageName)
        bbManager?.setNotificationSmallIconResId(resourceIdPush)

        // Android 8.0 以上の場合、通知チャネルを指定する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            var channel = manager.getNotificationChannel("zutsu_area_push")
            if (channel == null) {
                // チャネル作成
                bbManager?.createNotificationChannel("頭痛ーる エリアプッシュ")
            }
        }
        return this
    }

    // 位置情報の監視開始
    public fun startBeaconMonitoring() {
        // A null result from isMonitoring counts as not monitoring, so startMonitoring is called
        // unless monitoring is known to be on.
        if (bbManager?.isMonitoring() != true) {
            bbManager?.startMonitoring()
        }
    }

    // 位置情報の監視停止
    public fun stopBeaconMonitoring() {
        bbManager?.stopMonitoring()
    }

    // FCMトークンを送る
    public fun sendFcmToken(token: String) {
        bbManager?.registerFcmToken(token)
    }

    // アプリ固有データを送る
    public fun setExtraInfo(isPremium: Boolean, fragmentActivity: FragmentActivity) {
        // Runs on the Default dispatcher within the activity's lifecycle scope, so the work is
        // cancelled if the activity is destroyed first.
        fragmentActivity.lifecycleScope.launch(Dispatchers.Default) {
            if(isPremium) {
                bbManager?.setExtraInfo("zutool_android", "zutool_android_premium")
            } else {
                bbManager?.setExtraInfo("zutool_android", "zutool_android_free")
            }
        }
    }

    // プッシュを受け取った時に呼び出す
    public fun receivedPush(data: Map<String, String>): Boolean  {
        // Returns false for messages BbManager does not recognise, or when init has not run, so
        // the caller can handle those pushes itself.
        if (bbManager != null && bbManager?.isBBRemoteMessageData(data) == true) {
            bbManager?.onReceiveRemoteMessageData(data)
            return true
        }
        return false
    }

    // プッシュがオープンされた時に呼び出す
    public fun openPush(intent: Intent) {
        // プッシュ通知がオープンされた時に呼び出す
        bbManager?.onReceiveNotificationIntentExtras(intent.extras)
    }
}
