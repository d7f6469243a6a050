package jp.co.bravazo.android.zutsu.gps.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.morayl.footprintktx.LogPriority
import com.morayl.footprintktx.footprint
import java.util.Arrays
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CompletableFuture
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.CityCodesResultState
import jp.co.bravazo.android.zutsu.datalayer.model.UserDataResultState
import jp.co.bravazo.android.zutsu.gps.client.GpsClient
import jp.co.bravazo.android.zutsu.gps.client.GpsResult
import jp.co.bravazo.android.zutsu.gps.utility.GpsUtility
import jp.co.bravazo.android.zutsu.graph.dialog.MessageDialogFragment
import jp.co.bravazo.android.zutsu.graph.dialog.ProgressDialogFragment
import jp.co.bravazo.android.zutsu.graph.utility.StringUtility
import jp.co.bravazo.android.zutsu.ui.activity.LocationInfo
import jp.co.bravazo.android.zutsu.ui.activity.LocationTool
import jp.co.bravazo.android.zutsu.ui.activity.LocationType
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.CityCodeUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

// This is to get the current location of the application and store the ID of the city if it is permissible.
class LocationActivity : FragmentActivity(),
    MessageDialogFragment.OnMessageDialogFragmentListener,
    GpsClient.OnGpsEventListener,
    ProgressDialogFragment.ProgressDialogFragmentListener {
    // This is an object that defines the standards used to get the current location to the application.
    private var mGpsManager
        : GpsClient? = null

    // This is return value of managed location.
    private var
        mGpsResult
        : GpsResult? = null

    // This is a timer that times out if the location is not obtained in the specified time.
    private var
        mTimeoutTimer
        : Timer? = null

    private var timeoutPending = false

    var
        locationInfo // This is the place of this activity to start. This is used to complete the activity that called this activity.
        : LocationInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        super.onCreate(savedInstanceState)
        locationInfo =
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                // On API 33 and later the typed getSerializable is used. Both paths yield null
                // when the extra is absent.
                intent.extras?.getSerializable("locationInfo", LocationInfo::class.java)
            } else {
                intent.extras?.get("locationInfo") as LocationInfo?
            }
        // Fill in GPS as the location tool for the callers that did not set one.
        when (locationInfo) {
            is LocationInfo.INTRO -> {
                // INTRO and TOOLBAR match by type, so their location type is reset to GRAPH
                // whatever the caller passed.
                locationInfo = LocationInfo.INTRO(LocationType.GRAPH, LocationTool.GPS)
            }

            is LocationInfo.TOOLBAR -> {
                locationInfo = LocationInfo.TOOLBAR(LocationType.GRAPH, LocationTool.GPS)
            }

            // These branches match by equals(), not by type, so only a SIDE or WV value equal to
            // one of these null-tool literals gets GPS filled in. Any other SIDE or WV value keeps
            // the tool it was given.
            LocationInfo.SIDE(LocationType.GRAPH, null) -> {
                locationInfo = LocationInfo.SIDE(LocationType.GRAPH, LocationTool.GPS)
            }

            LocationInfo.SIDE(LocationType.WEATHER, null) -> {
                locationInfo = LocationInfo.SIDE(LocationType.WEATHER, LocationTool.GPS)
            }

            LocationInfo.WV(LocationType.WEATHER, null) -> {
                locationInfo = LocationInfo.WV(LocationType.WEATHER, LocationTool.GPS)
            }

            else -> {}
        }
        // Start the process from here if you run the tutorial. First of all, ask the user about location information through a dialog.
        if (locationInfo is LocationInfo.TUTORIAL) {
            // The tutorial explains location use before any GPS client is created. Every other
            // start, including a missing extra (null), goes straight to setup.
            displayExplainFunctionsWithLocation()
        } else {
            setGpsClient()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Release the reference to GpsClient.
        if (mGpsManager != null) {
            mGpsManager = null
        }
        cancelTimeoutTimer()
    }

    // When the location settings request returns OK, run the setup again.
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        footprint("start", priority = LogPriority.DEBUG)
        footprint(
            """
    requestCode = $requestCode
    """.trimIndent(),
            priority = LogPriority.INFO,
        )
        footprint("resultCode = $resultCode", priority = LogPriority.INFO)
        footprint("intent  = " + StringUtility.intentToString(data), priority = LogPriority.INFO)
        when (requestCode) {
            REQUEST_CHECK_SETTINGS -> {
                if (resultCode == Activity.RESULT_OK) {
                    setGpsClient()
                } else {
                    // Declining the settings change finishes without setResult, so the caller sees
                    // RESULT_CANCELED.
                    dismissProgressDialog()
                    finish()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        footprint("requestCode = $requestCode", priority = LogPriority.INFO)
        footprint("permissions = " + Arrays.toString(permissions), priority = LogPriority.INFO)
        footprint("grantResults = " + Arrays.toString(grantResults), priority = LogPriority.INFO)
        when (requestCode) {
            REQUEST_PERMISSIONS_REQUEST_CODE -> {
                // Nothing happens unless exactly two results arrive, so an empty array leaves the
                // activity waiting. The error is shown only when both are denied; one grant is
                // enough to resume setup.
                if (grantResults.size == 2) {
                    // Show an error if there is no authority even after issuing a permission requirement request.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] != PackageManager.PERMISSION_GRANTED
                    ) {
                        dismissProgressDialog()
                        showErrorDialog()
                    } else {
                        // If the authority is obtained, resume the setup process.
                        setGpsClient()
                    }
                }
            }
        }
    }

    /**
     * Location updates start only after the client reports setup is done.
     */
    override fun onGpsSetupFinish() {
        // Start current location acquisition.
        startLocation()
    }

    override fun onGpsResult(
        bean: GpsResult,
        fragmentActivity: FragmentActivity,
    ) {
        // Stop the timeout before handling the result, so a timeout dialog cannot follow a
        // successful fix.
        cancelTimeoutTimer()

        mGpsResult = bean
        // Once the location is acquired, we will use the location ID of that location and display a dialog to see if you want to register it.
        val future: CompletableFuture<String> = CityCodeUtility().getCityName(bean.cityCodeBean.cityCode, fragmentActivity)

        // The registration dialog appears only once the city name lookup completes.
        future.thenAccept { cityName: String? ->

            showRegisterCityCodeDialog(cityName!!)
        }
    }

    override fun onGpsError() {
        cancelTimeoutTimer()

        dismissProgressDialog()

        // The progress dialog is removed before offering a retry, since a retry shows a new one.
        showRetryDialog()
    }

    override fun onMessageDialogButtonClick(
        dialog: DialogInterface,
        which: Int,
        dialogId: Int,
    ) {
        when (dialogId) {
            // Timeout and error dialogs only close the activity, with no result set.
            DIALOG_ID_GPS_TIMEOUT -> {
                finish()
            }

            DIALOG_ID_REGISTER_CITY_CODE -> {
                registerDialogClick(which)
            }

            DIALOG_ID_REQUEST_PERMISSION_RATIONALE -> {
                requestPermissionRationaleClick(which)
            }

            DIALOG_ID_ERROR -> {
                finish()
            }
            // The positive button retries from client setup; any other button closes.
            DIALOG_ID_RETRY -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    setGpsClient()
                } else {
                    finish()
                }
            }
        }
    }

    override fun onProgressButtonClick(
        dialogFragment: ProgressDialogFragment,
        dialogInterface: DialogInterface,
        which: Int,
        id: Int,
    ) {
        when (id) {
            DIALOG_ID_WAIT -> {
                // If the cancel button is pressed, detach the listener from GpsClient, stop the timer and terminate the process.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    if (mGpsManager != null) {
                        // Detaching the listener keeps a late fix or error from calling back into
                        // the finishing activity.
                        mGpsManager!!.setOnGpsEventListener(null)
                    }
                    cancelTimeoutTimer()
                    finish()
                }
            }
        }
    }

    // this is listener of gps acquisition timeout.
    fun interface OnTimeoutListener {
        /**
         * this method is called on the main thread when acquiring time exceeds the fixed period.
         */
        fun onTimeout()
    }

    // this class timeout timer task.
    class TimeoutTimerTask(
        private val mListener: OnTimeoutListener?,
    ) : TimerTask() {
        private val mUiHandler: Handler

        init {
            this.mUiHandler = Handler(Looper.getMainLooper())
        }

        override fun run() {
            if (mListener != null) {
                // Timer runs tasks on its own thread, so the callback is posted to the main looper
                // to touch dialogs on the UI thread. With a null listener the task does nothing.
                mUiHandler.post {
                    mListener.onTimeout()
                }
            }
        }
    }

    private fun cancelTimeoutTimer() {
        if (mTimeoutTimer != null) {
            // cancel() only stops tasks that have not run yet. A timeout already posted to the
            // main thread still runs.
            mTimeoutTimer!!.cancel()
        }

        mTimeoutTimer = null
    }

    override fun onPostResume() {
        super.onPostResume()
        if (timeoutPending) {
            timeoutPending = false
            dismissProgressDialog()
            showTimeoutDialog()
        }
    }

    private fun startTimeoutTimer() {
        cancelTimeoutTimer()

        // A daemon timer thread does not keep the process alive. Cancelling first keeps at most
        // one timeout pending.
        mTimeoutTimer = Timer(true)
        val task = TimeoutTimerTask {
            if (supportFragmentManager.isStateSaved) {
                timeoutPending = true
                return@TimeoutTimerTask
            }
            dismissProgressDialog()

            showTimeoutDialog()
        }

        mTimeoutTimer!!.schedule(task, TIMEOUT_PERIOD)
    }

    private fun dismissProgressDialog() {
        // Nothing is dismissed if the progress dialog is not showing.
        val dialogFragment =
            supportFragmentManager.findFragmentByTag(DIALOG_PROGRESS_TAG) as ProgressDialogFragment?

        if (dialogFragment != null) {
            dialogFragment.dismiss()
        }
    }

    // Request the permissions again if the user agrees, otherwise show an error.
    private fun requestPermissionRationaleClick(which: Int) {
        when (which) {
            // Refusing the rationale is treated like a final denial.
            DialogInterface.BUTTON_NEGATIVE -> {
                dismissProgressDialog()

                showErrorDialog()
            }

            DialogInterface.BUTTON_POSITIVE -> {
                // Agreeing re-issues the request, and the answer comes back in
                // onRequestPermissionsResult.
                GpsUtility.requestPermissions(this, REQUEST_PERMISSIONS_REQUEST_CODE)
            }
        }
    }

    // This process registers the place ID obtained in PreferenceUtility as the place of current location registered in the application.
    private fun registerCityCode() {
        // The stored value is null when no GPS result or city code is held.
        PreferenceUtility()
            .putString(
                "city_code",
                mGpsResult?.cityCodeBean?.cityCode,
            )

        // Register the current location point registration settings as well, if they are not set.
        if (!PreferenceUtility().appPreference.contains("point_registration")) {
            PreferenceUtility()
                .putString(
                    "point_registration",
                    "setting",
                )
        }

        // The location registration will lead to the process at the caller.
        val locationInfo1 = locationInfo
        // The tutorial caller gets RESULT_OK with no data, while INTRO and TOOLBAR callers also
        // get locationInfo back.
        if (locationInfo1 is LocationInfo.TUTORIAL) {
            GpsUtility.registerAmazon()

            // Notify the caller that the current location has been registered.
            setResult(Activity.RESULT_OK)

            finish()
        } else if (locationInfo1 is LocationInfo.INTRO || locationInfo1 is LocationInfo.TOOLBAR) {
            GpsUtility.registerAmazon()

            // Tell the caller that the current location has been registered.
            val intent = Intent()
            intent.putExtra("locationInfo", this.locationInfo)
            setResult(Activity.RESULT_OK, intent)

            finish()
        } else if (locationInfo1 == LocationInfo.SIDE(LocationType.GRAPH, LocationTool.GPS)) {
            GpsUtility.registerAmazon()

            // When registering from the side menu of the graph, tell the caller that the current location has been registered.
            val intent = Intent()
            intent.putExtra("locationInfo", this.locationInfo)
            setResult(Activity.RESULT_OK, intent)

            finish()
        } else if (locationInfo1 == LocationInfo.SIDE(LocationType.WEATHER, LocationTool.GPS)) {
            // Register current location from the weather side menu.
            mGpsResult?.cityCodeBean?.let {
                it.cityCode?.let { cityCode ->
                    sendExtraCode(
                        cityCode,
                    )
                }
            }
        } else if (locationInfo is LocationInfo.WV) {
            mGpsResult?.cityCodeBean?.let {
                it.cityCode?.let { cityCode ->
                    sendExtraCode(
                        cityCode,
                    )
                }
            }
        }

        // Log for debugging...
        footprint("プリファレンスの状態を表示", priority = LogPriority.DEBUG)
        footprint(
            "zutsu_pref = " + PreferenceUtility()
                .appPreference.all,
            priority = LogPriority.INFO,
        )
    }

    private fun sendExtraCode(cityCode: String) {
        val activity = this@LocationActivity
        // The collection is tied to this activity's lifecycle and is cancelled when it is
        // destroyed.
        lifecycleScope.launch {
            MainApplication()
                .getUserDataSource(false)
                .collect { resultState ->
                    if (resultState is UserDataResultState.Success) {
                        // ここに、複数登録を想定する
                        val extraCityCodes = resultState.userDataResult.user.extraCityCodes

                        val extraCodes = mutableListOf<String>()
                        // Entry 0 is never sent back, and the new code is dropped if it equals
                        // entry 0 or any later entry. For example, ["A","B","C"] plus "D" sends
                        // ["B","C","D"], while plus "A" or "B" it sends ["B","C"].
                        extraCityCodes?.forEachIndexed { index, element ->
                            if (index != 0) extraCodes.add(element)
                        }

                        // 重複の場合は登録しない
                        if (!extraCodes.contains(cityCode) && extraCityCodes?.getOrNull(0) != cityCode) {
                            extraCodes.add(cityCode)
                        }

                        // Success returns both the registered code and locationInfo to the caller.
                        // Maintenance opens the maintenance screen without finishing this
                        // activity.
                        MainApplication()
                            .registerExtraCityCodeDataSource
                            .invoke(extraCodes)
                            .onEach { citySate ->
                                if (citySate is CityCodesResultState.Success) {
                                    // 完了通知と登録された地点コードを返す
                                    val intent = Intent()
                                    intent.putExtra("cityCode", cityCode)
                                    intent.putExtra("locationInfo", activity.locationInfo)
                                    activity.setResult(Activity.RESULT_OK, intent)
                                    activity.finish()
                                } else if (citySate is CityCodesResultState.Maintenance) {
                                    ActivityStarter.startMaintenanceActivity()
                                }
                            }.collect()
                    } else if (resultState is UserDataResultState.Maintenance) {
                        ActivityStarter.startMaintenanceActivity()
                    }
                }
        }
    }

    // Handle the answer to the dialog that asks for registering the location ID.
    private fun registerDialogClick(which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                // Register the current location, delete the progress dialog, and terminate the process.
                registerCityCode()

                // In the weather side-menu and WV cases registerCityCode does not finish here. The
                // activity stays open until sendExtraCode gets a Success and finishes it with the
                // result.
                dismissProgressDialog()
            }

            else -> {
                // If you reject registering the current location, delete the progress dialog and end the process.
                dismissProgressDialog()

                finish()
            }
        }
    }

    // When location acquisition fails, display a retry dialog and retry the acquisition.
    private fun showRetryDialog() {
        GpsUtility
            .showGpsRetryRequestDialog(
                this,
                DIALOG_ID_RETRY,
                "DIALOG_TAG_GPS_RETRY",
                this,
            )
    }

    // When permission is definitively rejected, display a dialog and end the process.
    private fun showErrorDialog() {
        GpsUtility
            .showGpsErrorDialog(
                this,
                DIALOG_ID_ERROR,
                "DIALOG_TAG_GPS_ERROR",
                this,
            )
    }

    // After obtaining the current location, display a dialog to ask for registering the current location.
    private fun showRegisterCityCodeDialog(cityName: String) {
        val dialog: MessageDialogFragment =
            MessageDialogFragment.newInstance(
                cityName,
                "登録しますか？",
                "はい",
                "いいえ",
                true,
                DIALOG_ID_REGISTER_CITY_CODE,
                this,
            )

        dialog.show(supportFragmentManager, "DIALOG_ID_REGISTER_CITY_CODE")
    }

    // If you cannot acquire the location within the standard time, an error dialog will be presented and the process will be terminated.
    private fun showTimeoutDialog() {
        val dialog: MessageDialogFragment =
            MessageDialogFragment
                .newInstance(
                    "現在地点取得タイムアウト",
                    "時間内に現在地点を取得できませんでした。\n\n端末の位置情報設定を確認し再度お試しください。",
                    "閉じる",
                    null,
                    true,
                    DIALOG_ID_GPS_TIMEOUT,
                    this,
                )

        dialog.show(supportFragmentManager, "DIALOG_TAG_TIMEOUT")
    }

    // Location measurement.
    private fun startLocation() {
        // Execute the given timer and execute the process up to that time.
        startTimeoutTimer()

        // On position acquisition, keep the progress dialog on the screen.
        showProgressDialog()

        if (mGpsManager != null) {
            mGpsManager!!.startLocationUpdates()
        }
    }

    // At the beginning of the acquisition process, display a progress dialog for execution.
    private fun showProgressDialog() {
        val progressDialog =
            ProgressDialogFragment.newInstance(
                "取得中",
                "現在位置を取得しています",
                0,
                0,
                true,
                DIALOG_ID_WAIT,
                "キャンセル",
                this,
            )

        // Prohibit closing the dialog when a process other than the tap cancel button is executed.
        progressDialog.isCancelable = false

        val fragmentManager = supportFragmentManager

        progressDialog.show(fragmentManager, DIALOG_PROGRESS_TAG)
    }

    // The starting point of the location processing will make the client of GPS.
    private fun setGpsClient() {
        // Each call builds a fresh client that replaces the previous one. Retry and
        // permission-grant paths rely on this to restart from scratch.
        mGpsManager = GpsClient(this)

        mGpsManager!!.setOnGpsEventListener(this)

        if (mGpsManager != null) {
            mGpsManager!!.setup(
                10000L,
                2000L,
                this,
                this,
            )
        }
    }

    private fun displayExplainFunctionsWithLocation() {
        val builder = AlertDialog.Builder(this)

        builder.setTitle("現在位置の取得")

        builder.setMessage(R.string.display_explanation_functions_with_location)

        // Display a dialog to ask the user about the location information.
        builder.setPositiveButton("許可する") { dialog: DialogInterface?, id: Int ->
            // Permission of location information is given, start the position positioning process.
            setGpsClient()

            // The notice flag is recorded only when the user allows location use.
            PreferenceUtility()
                .putBoolean("is_show_gps_notice", true)
        }

        builder.setNegativeButton("許可しない") { dialog: DialogInterface?, id: Int ->
            // The use of location information is refused, so terminate the activity immediately.
            finish()
        }

        // Not cancelable, so the user must pick allow or deny.
        builder.setCancelable(false)

        builder.show()
    }

    companion object {
        /**
         * 1000 × 30 = 30 000 ms, so the fix must arrive within 30 seconds.
         */
        private const val TIMEOUT_PERIOD = (1000 * 30).toLong()

        private const val DIALOG_PROGRESS_TAG = "PROGRESS_DIALOG_TAG_WAIT"

        /**
         * Request codes are matched in onRequestPermissionsResult and onActivityResult, so each
         * must be unique.
         */
        private const val REQUEST_PERMISSIONS_REQUEST_CODE = 10000

        private const val REQUEST_CHECK_SETTINGS = 10001

        /**
         * onMessageDialogButtonClick dispatches on these IDs, so each dialog needs a distinct
         * value.
         */
        private const val DIALOG_ID_GPS_TIMEOUT = 2000

        private const val DIALOG_ID_REGISTER_CITY_CODE = 2001

        private const val DIALOG_ID_ERROR = 2002

        private const val DIALOG_ID_REQUEST_PERMISSION_RATIONALE = 2003

        private const val DIALOG_ID_WAIT = 2004

        private const val DIALOG_ID_RETRY = 2005
    }
}
