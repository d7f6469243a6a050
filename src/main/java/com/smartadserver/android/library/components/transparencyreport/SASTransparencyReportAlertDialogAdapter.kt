package com.smartadserver.android.library.components.transparencyreport

import android.app.AlertDialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.RadioButton
import com.anymind.anysdk.R
import com.smartadserver.android.library.databinding.AlertDialogTransparencyReportItemBinding

/**
 * BaseAdapter implementation for displaying the list of reasons for the alert dialog in the Transparency report.
 */
class SASTransparencyReportAlertDialogAdapter(val context: Context) : BaseAdapter() {

    /**
     * A reference to the current dialog, to treat actions on focus.
     */
    var alertDialog: AlertDialog? = null

    /**
     * List of reasons, set with translated strings.
     */
    private val contentList = arrayListOf(
        context.getString(R.string.sas_transparencyreport_reason_layout_issue),
        context.getString(R.string.sas_transparencyreport_reason_missing_ad),
        context.getString(R.string.sas_transparencyreport_reason_undesirable_ad),
        context.getString(R.string.sas_transparencyreport_reason_malicious_ad),
        context.getString(R.string.sas_transparencyreport_reason_other)
    )

    /**
     * Map of checked reasons, all of them set to false by default.
     */
    private val checkedMap: HashMap<String, Boolean> by lazy {
        // Keys are the translated labels, the same strings looked up in getView and
        // getSelectedInformation.
        HashMap<String, Boolean>().apply {
            for(content in contentList) {
                this[content] = false
            }
        }
    }

    /**
     * Reference to current radio buttons.
     */
    private val radioButtonList = ArrayList<RadioButton>()

    /**
     * Text entered by user when selecting the "Other" item.
     */
    private var otherDetails = ""

    override fun getCount(): Int {
        // count + 1 for the header item
        return contentList.size + 1
    }

    override fun getItem(index: Int): Any {
        return ""
    }

    override fun getItemId(index: Int): Long {
        return 0
    }

    override fun getView(index: Int, convertView: View?, parentView: ViewGroup?): View {

        val binding = convertView?.let {
            AlertDialogTransparencyReportItemBinding.bind(it)
        } ?: AlertDialogTransparencyReportItemBinding.inflate(LayoutInflater.from(context), parentView, false)

        if (convertView == null) {
            LayoutInflater.from(context)
                .inflate(R.layout.alert_dialog_transparency_report_item, parentView, false)
        }

        // Row 0 is the header, so it shows only the report message.
        if (index == 0) {
            binding.radioButton.visibility = View.GONE
            binding.detailsEditText.visibility = View.GONE
            binding.descriptionTextView.setText(R.string.sas_transparencyreport_dialog_report_message)
        }
        else {
            // Rows are shifted by one for the header: row 1 shows contentList[0].
            val currentItem = contentList[index - 1]
            // detach the previous listener before updating the checked state
            binding.radioButton.setOnCheckedChangeListener(null)

            // A recycled view may come from the header row, so visibility must be restored.
            binding.radioButton.visibility = View.VISIBLE
            // Non-null because checkedMap has an entry for every contentList label.
            binding.radioButton.isChecked = checkedMap[currentItem]!!
            binding.radioButton.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // Only checking reacts; unchecking the others comes from
                    // radioButtonCheckChange refreshing every row.
                    radioButtonCheckChange(currentItem)
                }
            }
            radioButtonList.add(binding.radioButton)

            // if "Other" selected, show an edit text for details
            if (currentItem == context.getString(R.string.sas_transparencyreport_reason_other)) {
                // The details field is shown only while "Other" is the checked reason.
                if (checkedMap[currentItem]!!) {
                    // With "Other" checked, the positive button is enabled only once details are
                    // entered.
                    alertDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = otherDetails.isNotEmpty()
                    binding.detailsEditText.visibility = View.VISIBLE
                    binding.detailsEditText.addTextChangedListener(
                        object : TextWatcher {
                            override fun beforeTextChanged(
                                s: CharSequence?,
                                start: Int,
                                count: Int,
                                after: Int
                            ) {
                                // nothing implemented here
                            }

                            override fun onTextChanged(
                                s: CharSequence?,
                                start: Int,
                                before: Int,
                                count: Int
                            ) {
                                alertDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled =
                                    s != null && s.isNotEmpty()
                            }

                            override fun afterTextChanged(s: Editable?) {
                                // Kept so the details survive a row refresh and end up in
                                // getSelectedInformation.
                                otherDetails = s?.toString() ?: ""
                            }
                        }
                    )

                    binding.detailsEditText.onFocusChangeListener =
                        View.OnFocusChangeListener { _, hasFocus ->
                            if (hasFocus) {
                                // Clearing both flags lets the dialog window take focus and show
                                // the soft keyboard.
                                alertDialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                                alertDialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                                alertDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                            }
                        }
                } else {
                    binding.detailsEditText.visibility = View.GONE
                }

            } else {
                binding.detailsEditText.visibility = View.GONE
            }

            binding.descriptionTextView.text = currentItem
        }

        return binding.root
    }

    /**
     * Callback for handling a reason checked in the list - check only one reason, enable the positive button,
     * and refresh the list.
     */
    private fun radioButtonCheckChange(checkedItem: String) {
        // check only one label
        contentList.forEach {
            // Resetting every entry keeps at most one reason checked at a time.
            checkedMap[it] = false
        }
        checkedMap[checkedItem] = true

        // set positive button state:
        alertDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = true

        // Redraws every row so the other buttons uncheck and the details field shows or hides.
        notifyDataSetChanged()
    }

    /**
     * Returns a String containing identifying the reason selected by user among the list, or Other (with details)
     * to be used in the Transparency Report.
     */
    fun getSelectedInformation(): String {
        for(content in contentList) {
            if (checkedMap[content]!!) {
                // The number is the 1-based position: the fourth reason gives "4 - " plus its
                // label. For "Other", the details follow in quotes.
                val reason = (contentList.indexOf(content) + 1).toString() + " - " + content
                return if (content == context.getString(R.string.sas_transparencyreport_reason_other))
                    "$reason - \"$otherDetails\""
                else
                    reason
            }
        }
        // Empty while no reason has been checked.
        return ""
    }

}
