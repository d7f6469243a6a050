/*
 * Gathers location permission checks and requests, GPS error and permission dialogs, a stored GPS
 * status value and a background server call that refreshes the home-screen widgets. The permission
 * helpers wrap PermissionChecker and ActivityCompat. Every dialog builds a MessageDialogFragment
 * with fixed Japanese text and sends button results to the caller's listener, which tells dialogs
 * apart by dialogId. getGpsStatus and setGpsStatus share the "key_gps_status" preference, and once
 * a status has been saved it takes priority over the device and auto-mode checks. registerAmazon
 * runs on its own thread, sends a record request with the stored user credentials and then updates
 * the widgets.
 */
package jp.co.bravazo.android.zutsu.gps.utility

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.FragmentActivity
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.graph.dialog.MessageDialogFragment
import jp.co.bravazo.android.zutsu.graph.dialog.MessageDialogFragment.OnMessageDialogFragmentListener
import jp.co.bravazo.android.zutsu.store.isPlayStore
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.Record
import jp.co.bravazo.android.zutsu.widget.ZutsuAppMediumWidgetUtility
import jp.co.bravazo.android.zutsu.widget.ZutsuAppWidgetUtility
import java.net.HttpURLConnection

/**
 * GPS関連のユーティリティクラス
 */
object GpsUtility {
    /**
     * 位置情報サービスから位置情報が取得できているか
     * COARSE_LOCATION か FINE_LOCATION のどちらかが許可されていればよい
     * @param context [Context]
     * @return 引数のコンテキストに対しての位置情報が取得できているか
     */
    @JvmStatic
    fun isForegroundLocationPermissionGranted(context: Context?): Boolean {
        // A null context throws NullPointerException. COARSE is checked only when FINE is not
        // granted, because the || short-circuits.
        return PermissionChecker.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * GPSパーミッションチェック
     *
     * @return true:許可済み false:未許可
     */
    @JvmStatic
    fun checkPermission(context: Context?): Boolean {
        // Only FINE counts here, so a user who granted only approximate location gets false, while
        // isForegroundLocationPermissionGranted returns true.
        val isPermission = PermissionChecker.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        footprint("isPermission = $isPermission", LogPriority.INFO)
        return isPermission
    }

    /**
     * Reads the "zutsu_pref" file by name and returns false while the key has never been written.
     */
    @JvmStatic
    fun isAutoLocationMode(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean("key_auto_location_mode", false)
    }

    /**
     * 位置情報サービスから位置情報が取得できているか
     * API28までは、フォアグラウンド取得許可済みの場合とみなす
     * API29からは、ACCESS_BACKGROUND_LOCATIONの許可を確認
     * @param context [Context]
     * @return 引数のコンテキストに対しての位置情報が取得できているか
     */
    fun isBackgroundLocationPermissionGranted(context: Context?): Boolean {
        // Background location is a separate permission from API 29 (Q). Below that, a foreground
        // grant is treated as enough.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PermissionChecker.checkSelfPermission(
                    context!!,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
        } else {
            isForegroundLocationPermissionGranted(context)
        }
    }

    /**
     * GPS取得エラーのダイアログ表示
     * @param activity FragmentActivity
     * @param dialogListener アプリ内のダイアログ表示通知
     */
    fun showGpsErrorDialog(
        activity: FragmentActivity,
        dialogId: Int,
        dialogTag: String?,
        dialogListener: OnMessageDialogFragmentListener?
    ) {
        // One button only, with the negative label null, so the user can only close the dialog.
        val dialog = MessageDialogFragment.newInstance(
                "現在地点取得エラー",
                "現在地点を取得できませんでした。\n\n端末の位置情報設定を確認し再度お試しください。",
                "閉じる",
                null,
                false,
            dialogId,
            dialogListener
        )
        dialog.show(activity.supportFragmentManager, dialogTag, false)
    }

    /**
     * GPS取得再要求ダイアログの表示を行う。
     */
    fun showGpsRetryRequestDialog(
        activity: FragmentActivity,
        dialogId: Int,
        dialogTag: String?,
        dialogListener: OnMessageDialogFragmentListener?
    ) {
        // Two buttons ("はい" and "いいえ"). The listener decides from the button and dialogId whether
        // to retry.
        val dialog = MessageDialogFragment.newInstance(
                "現在地点取得エラー",
                "正常に位置を取得できませんでした。\n再度GPSの取得を行ってください。",
                "はい",
                "いいえ",
                false,
            dialogId,
            dialogListener
        )
        dialog.show(activity.supportFragmentManager, dialogTag, false)
    }

    /**
     * shouldShowRequestPermissionRationaleがtrueの時に表示するダイアログ
     * @param activity [FragmentActivity]
     * @param dialogId ダイアログのID
     * @param dialogTag Fragmentに付与するタグ
     * @param isAllowStateLoss allowStateLoss to FragmentTransaction
     * @param dialogListener アプリ内のダイアログ表示通知
     */
    @JvmStatic
    fun showRequestPermissionRationaleDialog(
        activity: FragmentActivity,
        dialogId: Int,
        dialogTag: String?,
        isAllowStateLoss: Boolean,
        dialogListener: OnMessageDialogFragmentListener?
    ) {
        // アプリに現在地取得を許可するようダイアログ表示
        val message = activity.getString(R.string.display_explanation_functions_with_location)
        // The caller's isAllowStateLoss goes to newInstance, where the other dialogs pass false.
        val dialog = MessageDialogFragment.newInstance(
                "現在位置の取得",
                message,
                "許可する",
                "許可しない",
                isAllowStateLoss,
            dialogId,
            dialogListener
            )
        dialog.show(activity.supportFragmentManager, dialogTag, false)
    }

    fun registerAmazon() {
        // A plain background thread keeps the network call off the calling thread. Nothing is
        // returned, and every failure is only logged.
        Thread {
            try {
                val user_id = EncryptedPreferenceUtility().userId
                val user_token = EncryptedPreferenceUtility().userToken

                val params = HashMap<String, String>()
                // A missing user id or token throws NullPointerException here. The generic catch
                // below catches it, so no request is sent and the widgets are not updated.
                params["user_id"] = user_id!!
                params["user_token"] = user_token!!

                val response = Record.accessRecord(13, params)

                // Reached only when accessRecord returns without throwing, so widgets are
                // refreshed only after a successful call.
                updateWidget()

                footprint(arrayOf("record response = $response"), LogPriority.INFO, "Footprint")
            } catch (e: ZutsuServerException) {
                stacktraceFootprint(e, LogPriority.ERROR, "Footprint")
                // A server error with HTTP 503 also opens the maintenance screen. Any other
                // response code is only logged.
                if (e.responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                    ActivityStarter.startMaintenanceActivity()
                }
            } catch (e: Exception) {
                stacktraceFootprint(e, LogPriority.ERROR, "Footprint")
            }
        }.start()
    }

    /**
     * GPS状態を取得する
     * 1, 有効(常時起動)
     * 2, 無効(アプリ起動時)
     * 3, GPSオフOSの端末のlocation==offの場合
     */
    fun getGpsStatus(): Int {

        // Once the key exists, the stored value is returned as is, even if device location is off.
        // For example, a stored 1 still gives 1 with location disabled.
        return if (PreferenceUtility().hasKey("key_gps_status")) {
            //key_gps_statusの値を取得
            PreferenceUtility().getInt(
                    "key_gps_status",
                    2
            )
        } else {
            // Device location is checked before auto mode, so location off with auto mode on gives
            // 3, not 1.
            if (!Utility.isLocationEnabled()) {
                //端末のlocation == offの場合
                3
            } else if (PreferenceUtility().getBoolean(
                            "key_auto_location_mode",
                            false
                    )
            ) {
                //常時起動モード
                1
            } else {
                //アプリ起動時のみモード
                2
            }
        }

    }

    /**
     * GPS状態を保存する
     */
    fun setGpsStatus(status: Int) {
        // Stores any int without a range check. After the first call, getGpsStatus no longer
        // derives the status from device settings.
        PreferenceUtility().putInt(
                "key_gps_status",
                status
        )
    }

    /**
     * 各種権限の取得をリクエストする
     */
    @JvmStatic
    fun requestPermissions(activity: Activity?, requestCode: Int) {
        // 位置情報権限を要求する
        ActivityCompat.requestPermissions(
                activity!!, arrayOf<String?>(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        ),
                requestCode)
    }

    /**
     * 各種バッググラウンド位置情報権限の取得をリクエストする
     */
    fun requestBackGroundPermissions(activity: Activity?, requestCode: Int) {
        // 未許可の場合は位置情報権限を要求する
        if (!isBackgroundLocationPermissionGranted(activity) // if not granted
        ) {
            // Runs only when the check above reports no grant. A null activity has already thrown
            // inside that check, because both of its branches use !!.
            ActivityCompat.requestPermissions(
                    activity!!,
                    arrayOf(
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ),
                    requestCode
            )
        }
    }

    /**
     * ウィジェットを更新する
     */
    private fun updateWidget() {
        // The standard widget is always refreshed. The medium widget is refreshed only in the Play
        // Store build.
        val WM = ZutsuAppWidgetUtility()
        WM.updateWidgetFromApp()

        // Play Store版のみミディアムウィジェットを最新にする
        if (isPlayStore()) {
            val MWM = ZutsuAppMediumWidgetUtility()
            MWM.updateMediumWidgetFromApp(false)
        }

    }
}
