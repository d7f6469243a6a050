package com.smartadserver.android.library.components.transparencyreport

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import com.anymind.anysdk.R
import com.smartadserver.android.library.coresdkdisplay.util.SCSAppUtil
import com.smartadserver.android.library.util.SASLibraryInfo
import com.smartadserver.android.library.util.SASUtil
import java.io.ByteArrayOutputStream
import kotlin.text.Charsets

/**
 * Class to handle the transparency report (asking user information to send the report, generating and trying to open the report email content etc.).
 *
 * @property context The current context.
 */
abstract class SASTransparencyReportManager(val context: Context) {

    /**
     * Returns the ad response string for the current ad view.
     *
     * @return The ad response string, or null if it is not available.
     */
    abstract val adResponse: String?

    /**
     * Returns a [Bitmap] screenshot of the ad, or null if it is not available.
     *
     * @return The [Bitmap] screenshot.
     */
    abstract val screenshotBitmap: Bitmap?

    /**
     * Displays the transparency dialog.
     *
     * @param completionBlock The block to call once the user has made its choice.
     */
    fun displayAlertDialog(completionBlock: () -> Unit) {
        // Dialogs must be built and shown on the main thread, so this is posted there whatever
        // thread the caller is on. Any error while building or showing it is swallowed.
        SASUtil.getMainLooperHandler().post {
            try {
                val adapter = SASTransparencyReportAlertDialogAdapter(context)
                AlertDialog.Builder(context)
                    .setAdapter(adapter, null)
                    .setTitle(
                        context.resources.getString(
                            R.string.sas_transparencyreport_dialog_report_title,
                            SASLibraryInfo.getSharedInstance().version
                        )
                    )
                    .setPositiveButton(context.resources.getString(R.string.sas_transparencyreport_dialog_report_button_send)) { dialog, _ ->
                        sendTransparencyReport(
                            adapter.getSelectedInformation(),
                            completionBlock
                        )
                        // sendTransparencyReport only starts a thread and returns, so this runs
                        // right away, before the report is opened. If opening fails, the error
                        // dialog calls completionBlock again.
                        completionBlock()
                        dialog.dismiss()
                    }
                    .setNegativeButton(
                        context.resources.getString(R.string.sas_transparencyreport_dialog_report_button_cancel)
                    ) { dialog, _ ->
                        completionBlock()
                        dialog.dismiss()
                    }
                    .create().apply {
                        // The adapter gets the dialog only after create(), since no dialog exists
                        // before that.
                        adapter.alertDialog = this
                        show()
                        // Send starts disabled. getButton returns null until show() has run, so
                        // this must come after it.
                        getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = false
                    }
            } catch (ignored: Throwable) {
            }
        }
    }

    /**
     * Sends a transparency report.
     *
     * @param description The description.
     * @param completionBlock Block called when the user dismisses the error dialog shown if the report cannot be opened.
     */
    private fun sendTransparencyReport(description: String, completionBlock: () -> Unit) {
        // Encoding the attachments, including JPEG compression, is kept off the main thread.
        Thread{
            val attachments: MutableList<SASTransparencyReport.Attachment> = ArrayList()

            // ad response as text attachment
            adResponse?.let { check ->
                val textBytes = check.toByteArray(Charsets.UTF_8)
                attachments.add(SASTransparencyReport.Attachment("Smart_Ad_Response.txt", textBytes))
            }

            // screenshot as jpeg attachment
            screenshotBitmap?.let { check ->
                val outputStream = ByteArrayOutputStream()
                // Quality 80 is on the 0–100 JPEG scale. The Boolean result of compress is
                // ignored, so screenshotBytes may be empty.
                check.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
                val screenshotBytes = outputStream.toByteArray()
                attachments.add(SASTransparencyReport.Attachment("Smart_Ad_Capture.jpg", screenshotBytes))
            }

            // create the transparency report object
            val report = SASTransparencyReport(
                context,
                "transparency-report@vendor.example",
                SCSAppUtil.getSharedInstance(context).appName,
                SCSAppUtil.getSharedInstance(context).packageName,
                SASLibraryInfo.getSharedInstance().version,
                description,
                attachments
            )

            // asks the report to open an email containing it
            SASUtil.getMainLooperHandler().post {
                // open() runs on the main thread. When it returns false, an error dialog is shown,
                // and failures while building that dialog are swallowed.
                val result = report.open()
                if (!result) {
                    try {
                        // if user doesn't have an email app
                        AlertDialog.Builder(context)
                            .setMessage(R.string.sas_transparencyreport_dialog_cannot_send_report_email)
                            .setNeutralButton(android.R.string.ok) { dialog, _ ->
                                completionBlock()
                                dialog.dismiss()
                            }
                            .show()
                    } catch (ignored: Throwable) {
                    }
                }
            }
        }.start()
    }
}
