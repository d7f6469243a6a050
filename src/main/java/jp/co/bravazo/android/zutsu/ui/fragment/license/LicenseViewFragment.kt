/*
 * Shows a license text passed in through the fragment arguments: the layout is inflated and the
 * string stored under ARGS_LICENSE_BODY goes into the body TextView.
 */
package jp.co.bravazo.android.zutsu.ui.fragment.license

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.ui.fragment.ExtensionFragment

/**
 * ライセンス本文を表示するフラグメントクラス.
 */
class LicenseViewFragment : ExtensionFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_license_view, null)

        val bundle = arguments
        // With no arguments this is null, and with arguments lacking the key it is the empty
        // string, so the TextView shows nothing in both cases.
        val strLicenseText = bundle?.getString(ARGS_LICENSE_BODY, "")

        val textView = view.findViewById<TextView>(R.id.license_body_text)
        textView.text = strLicenseText

        return view
    }

    companion object {
        const val ARGS_LICENSE_BODY = "args_license_body"
    }
}
