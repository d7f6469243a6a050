/*
 * Builds the dialog that asks whether to finish the app and passes the OK and Cancel clicks to the
 * activity given through setActivity. On Play Store builds, when the user is not premium and ads
 * are not hidden, it inflates an exit-ad container and hands it to that activity's loadExitAd
 * before setting it as the dialog's view. setActivity has to be called before the dialog is
 * created, or no ad loads and clicks reach nobody.
 */
package jp.co.bravazo.android.zutsu.views

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.store.isPlayStore
import jp.co.bravazo.android.zutsu.ui.activity.ExtensionActivity
import jp.co.bravazo.android.zutsu.util.Utility

class ConfirmFinishAppDialogFragment : DialogFragment() {

    interface Listener {
        fun onConfirmFinishAppPositiveClicked()
        fun onConfirmFinishAppNegativeClicked()
    }

    companion object {

        fun newInstance(): ConfirmFinishAppDialogFragment {
            val fragment = ConfirmFinishAppDialogFragment()
            // Starts with an empty arguments Bundle, since the dialog needs no parameters.
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * Stays null until setActivity is called; while null, both buttons only close the dialog and
     * no ad is requested.
     */
    private var activity: ExtensionActivity? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val fragment = this
        // Each button calls back only when the stored activity also implements Listener; otherwise
        // the click just closes the dialog.
        val builder = AlertDialog.Builder(context)
            .setMessage(context.getString(R.string.confirm_finish_app))
            .setPositiveButton(R.string.dialog_button_title_ok) { di, i ->
                if (fragment.activity is Listener) (fragment.activity as? Listener)?.onConfirmFinishAppPositiveClicked()
            }
            .setNegativeButton(R.string.dialog_button_title_cancel) { di, i ->
                if (fragment.activity is Listener) (fragment.activity as? Listener)?.onConfirmFinishAppNegativeClicked()
            }

        val dialog: AlertDialog = builder.create()

        // The ad view is attached only when all three checks pass; in every other case the dialog
        // shows just the message and buttons.
        if (isPlayStore() && !MainApplication.isPremiumUser() && !Utility.isAdHidden()) {
            val dialogLayoutView: View = LayoutInflater.from(context).inflate(R.layout.layout_exit_ad_container, null)
            val exitAdContainer = dialogLayoutView.findViewById<LinearLayout>(R.id.exit_ad_container)
            activity?.loadExitAd(exitAdContainer)
            dialog.setView(dialogLayoutView)
        }

        return dialog
    }

    fun setActivity(activity: ExtensionActivity) {
        this.activity = activity
    }
}
