/*
 * Shows a confirmation dialog with a message plus OK and Cancel buttons, and reports each click to
 * the hosting activity. Callers obtain it through newInstance, which attaches an empty arguments
 * bundle. onCreateDialog then builds the AlertDialog from the attached context.
 */
package jp.co.bravazo.android.zutsu.views

import android.app.Dialog
import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import jp.co.bravazo.android.zutsu.R

class ConfirmFinishAppForReDownloadImageDialogFragment : DialogFragment() {
    /**
     * The host activity must implement this, or neither click is reported.
     */
    interface Listener {
        fun onConfirmFinishAppForReDownloadImagePositiveClicked()
        fun onConfirmFinishAppForReDownloadImageNegativeClicked()
    }

    companion object {
        fun newInstance(): ConfirmFinishAppForReDownloadImageDialogFragment {
            val fragment = ConfirmFinishAppForReDownloadImageDialogFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * requireContext throws unless the fragment is attached; clicks re-check the activity's type
     * each time, so a null or non-Listener activity gets nothing.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context: Context = requireContext()
        val dialog = AlertDialog.Builder(context) // 表示テキスト指定
            .setMessage(context.getString(R.string.confirm_finish_app_for_re_download_image_message)).setPositiveButton(
                R.string.dialog_button_title_ok
            ) { di, i ->
                if (activity is Listener) {
                    (activity as Listener).onConfirmFinishAppForReDownloadImagePositiveClicked()
                }
            }.setNegativeButton(R.string.dialog_button_title_cancel) { di, i ->
                if (activity is Listener) {
                    (activity as Listener).onConfirmFinishAppForReDownloadImageNegativeClicked()
                }
            }.create()
        return dialog
    }
}
