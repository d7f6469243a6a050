/*
 * Lets the user restore data from another device by entering a customer ID and a one-time code,
 * then shows a success dialog. onStart wires the recovery button through createRecoveryDisplay.
 * Its click handler checks both fields on the main thread, runs a fixed sequence of
 * User.accessUser calls on a worker thread, and posts the outcome back through mHandler.
 * recoveryCustomerId and recoveryKisyuhenCode are shared between the click handler and that
 * thread. If the sequence ends while a dialog cannot be shown, pendingSuccessDialog holds the
 * success dialog back until the next onStart.
 */
package jp.co.bravazo.android.zutsu.ui.fragment.kisyuhen

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.morayl.footprintktx.footprint
import com.morayl.footprintktx.stacktraceFootprint

import java.util.HashMap

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.ui.activity.KisyuhenActivity
import jp.co.bravazo.android.zutsu.ui.fragment.DialogFragment
import jp.co.bravazo.android.zutsu.ui.fragment.ExtensionFragment
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.DialogItem
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.StringUtility
import jp.co.bravazo.android.zutsu.util.Utility
import jp.co.bravazo.android.zutsu.util.UtilityKotlin
import jp.co.bravazo.android.zutsu.util.ZutsuServerException
import jp.co.bravazo.android.zutsu.util.connect.User

class ExecFragment : ExtensionFragment() {
    /**
     * Assigned in onCreateView and read by every later view lookup, so createRecoveryDisplay and
     * closeKeyboard only work after onCreateView has run.
     */
    private lateinit var mParentView: View
    /**
     * Stays null when the host is not a KisyuhenActivity; every use goes through ?., so the
     * loading-dialog calls are then skipped.
     */
    private var mParentActivity: KisyuhenActivity? = null
    private var mHandler: Handler? = null
    private var mFragment: ExecFragment? = null
    private var inputMethodManager: InputMethodManager? = null
    private lateinit var recoveryCustomerId: String
    private lateinit var recoveryKisyuhenCode: String
    /**
     * Taken from the is_device_type_changed field of the last server reply: "1" gives true; null,
     * "0" or "" give false; any other value or a missing key leaves it unchanged.
     */
    private var showCancelDialog: Boolean = false
    /**
     * Set only when the success result arrives while the fragment is detached or its state is
     * saved; onStart consumes it once.
     */
    private var pendingSuccessDialog: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        trackScreenView("transfer_action")

        // Bound to the main looper so the worker thread can hand view and dialog changes back to
        // the UI thread.
        mHandler = Handler(Looper.getMainLooper())
        mFragment = this

        if (activity is KisyuhenActivity) {
            mParentActivity = activity as KisyuhenActivity?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        mParentView = inflater.inflate(R.layout.fragment_kisyuhen_another, null)
        return mParentView
    }

    override fun onStart() {
        super.onStart()
        inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Each onStart sets the click listener again, replacing the previous one rather than
        // adding a second.
        createRecoveryDisplay()
        if (pendingSuccessDialog) {
            // Cleared before showing, so a deferred dialog appears only once.
            pendingSuccessDialog = false
            showAuthSuccessDialog()
        }
    }

    /**
     * 決定ボタンのダイアログのコールバック
     *
     * @param dialog   DialogInterface
     * @param which    表示されたときのボタンのインデックス
     * @param dialogId ダイアログのID
     */
    override fun onDialogButtonClick(dialog: DialogInterface?, which: Int, dialogId: Int) {
        // Only the positive button of dialog id 3 ends the app; every other button and dialog id
        // is ignored.
        if (dialogId == 3 && which == DialogInterface.BUTTON_POSITIVE) {
            MainApplication.appFinish()
        }
    }

    /**
     * 復元のための項目の表示を行う
     */
    private fun createRecoveryDisplay() {
        mParentView.findViewById<View>(R.id.kisyuhen_recovery).setOnClickListener {
            closeKeyboard()
            // Hides any earlier error before the fields are checked again.
            mParentView.findViewById<View>(R.id.auth_error_message).visibility = View.GONE
            recoveryCustomerId = (mParentView.findViewById<View>(R.id.kisyuhen_another_customer_id) as EditText).text.toString()
            recoveryKisyuhenCode = (mParentView.findViewById<View>(R.id.kisyuhen_another_code) as EditText).text.toString()
            // An empty customer ID or code shows the error and stops before the loading dialog or
            // any server call.
            if (recoveryCustomerId == "") {
                mParentView.findViewById<View>(R.id.auth_error_message).visibility = View.VISIBLE
                return@setOnClickListener
            }
            if (recoveryKisyuhenCode == "") {
                mParentView.findViewById<View>(R.id.auth_error_message).visibility = View.VISIBLE
                return@setOnClickListener
            }
            // Stays up until a block posted to the main thread stops it.
            mParentActivity?.startLoadingDialog("認証中...")
            Thread {
                try {
                    val request = HashMap<String, String>()
                    request["customer_id"] = recoveryCustomerId
                    request["one_time_password"] = recoveryKisyuhenCode
                    // The calls run in order (6, 4, 7, then 2 when a registration id exists); any
                    // exception jumps to a catch block and skips every remaining step.
                    User.accessUser(6, request)

                    // The stored code and its expiration are blanked only after call 6 has
                    // succeeded.
                    activity?.getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE)?.edit()
                            ?.putString("key_kisyuhen_code", "")?.apply()
                    activity?.getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE)?.edit()
                            ?.putString("key_kisyuhen_expiration_date", "")?.apply()

                    val userId = EncryptedPreferenceUtility().userId
                    val userToken = EncryptedPreferenceUtility().userToken
                    val params = HashMap<String, String>()
                    // The credentials are read after call 6; if either is null, !! throws and the
                    // generic catch shows the auth error.
                    params["user_id"] = userId!!
                    params["user_token"] = userToken!!
                    User.accessUser(4, params)

                    val params2 = HashMap<String, String>()
                    params2["customer_id"] = recoveryCustomerId
                    params2["one_time_password"] = recoveryKisyuhenCode
                    val result = User.accessUser(7, params2)
                    val data = Utility.jsonString2HashMap(result)
                    // A missing key leaves showCancelDialog as it was.
                    if (data.containsKey("is_device_type_changed")) {
                        when (data["is_device_type_changed"]) {
                            null, "0", "" -> showCancelDialog = false
                            "1" -> showCancelDialog = true
                        }
                    }

                    // プッシュ通知受信登録
                    val registId = activity?.getSharedPreferences("zutsu_pref", Context.MODE_PRIVATE)?.getString("c2dm_registration_id", "")
                    // Call 2 runs only when a registration id is stored; null or empty skips it.
                    if (!StringUtility.isNullOrEmpty(registId)) {
                        val userId = EncryptedPreferenceUtility().userId
                        val userToken = EncryptedPreferenceUtility().userToken
                        val param = HashMap<String, String>()
                        param["user_id"] = userId!!
                        param["user_token"] = userToken!!
                        User.accessUser(2, param)
                    }
                    // Reached only when every server call above succeeded.
                    UtilityKotlin().resetLocalData()
                } catch (e: ZutsuServerException) {
                    footprint("データ復元で Error ")
                    e.stacktraceFootprint()
                    // 503 opens the maintenance screen. Other server codes (a refused code) show the
                    // auth error.
                    if (e.responseCode == 503) {
                        ActivityStarter.startMaintenanceActivity()
                    } else {
                        mHandler?.post {
                            mParentActivity?.stopLoadingDialog()
                            mParentView.findViewById<View>(R.id.auth_error_message).visibility = View.VISIBLE
                        }
                    }
                    // Returning here skips the success post below.
                    return@Thread
                } catch (e: Exception) {
                    footprint("データ復元で Error ")
                    e.stacktraceFootprint()
                    mHandler?.post {
                        mParentActivity?.stopLoadingDialog()
                        mParentView.findViewById<View>(R.id.auth_error_message).visibility = View.VISIBLE
                    }
                    return@Thread
                }

                mHandler?.post {
                    mParentActivity?.stopLoadingDialog()
                    // Committing a fragment transaction after state is saved throws
                    // IllegalStateException, and this dialog disallows state loss, so it is
                    // deferred to onStart instead.
                    if (isAdded && !isStateSaved) {
                        showAuthSuccessDialog()
                    } else {
                        pendingSuccessDialog = true
                    }
                }
            }.start()
        }
    }


    /**
     * ソフトキーボードを閉じる
     */
    private fun closeKeyboard() {
        // Flag 0 requests no extra hide conditions.
        inputMethodManager?.hideSoftInputFromWindow(mParentView.windowToken, 0)
    }


    /**
     * 認証成功ダイアログを表示する
     */
    private fun showAuthSuccessDialog() {
        // Builds a dialog with only an OK button; negative and neutral texts are NO_TEXT.
        val item = DialogItem()
        item.setMode(3)
        item.setPositiveText("OK")
        item.setNegativeText(DialogItem.NO_TEXT)
        item.setNeutralText(DialogItem.NO_TEXT)
        item.setCustomLayoutId(-1)
        item.setAllowStateLoss(false)

        // Passes this fragment as the listener, so button presses come back to
        // onDialogButtonClick.
        val dialogFragment = DialogFragment.newInstance(item, mFragment as DialogFragment.OnDialogFragmentListener?)
        dialogFragment.show(fragmentManager!!, null)
    }

}
