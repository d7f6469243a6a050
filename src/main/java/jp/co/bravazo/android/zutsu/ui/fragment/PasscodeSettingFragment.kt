/*
 * Shows a switch that reflects whether a passcode is stored, and a tap on it opens
 * PasscodeFragment to remove the passcode (release) or to set one (edit), with main as caller. The
 * switch state is read from EncryptedPreferenceUtility in onViewCreated and read again in
 * onResume, so it matches whatever PasscodeFragment stored before navigating back.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.StringUtility

/**
 * パスコード設定の画面（スイッチからPasscode画面に遷移する）
 */
class PasscodeSettingFragment : Fragment() {

    /**
     * パスコードを設定状態かの判断用
     */
    private var hasPasscode = false

    /**
     * パスコード設定状態を切り替えるボタン
     */
    private var switch: SwitchCompat? = null

    /**
     * Hides the host's ad area and bottom navigation and asks the host to rebuild its options menu
     * for this screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.findViewById<Toolbar>(R.id.header_toolbar)?.subtitle = ""

        activity?.findViewById<FrameLayout>(R.id.ad_container_parent)?.visibility = View.GONE
        activity?.findViewById<LinearLayout>(R.id.ll_bottom_navi)?.visibility = View.GONE

        activity?.invalidateOptionsMenu()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_passcode_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        switch = view.findViewById<SwitchCompat>(R.id.sw_passcode_setting)

        // A passcode counts as set when StringUtility.isNullOrEmpty rejects the stored value.
        hasPasscode = !StringUtility.isNullOrEmpty(EncryptedPreferenceUtility().getPasscode())

        if(hasPasscode) {
            switch?.isChecked = true
        }
        else{
            switch?.isChecked = false
        }

        // The switch toggles itself before this click listener runs; it is not set back here, and
        // onResume sets it again from storage after the return.
        switch?.setOnClickListener {

            // The target mode follows hasPasscode as last read, not the new switch position.
            val action: NavDirections = if(hasPasscode)
                PasscodeSettingFragmentDirections.actionPasscodeSettingFragmentToPasscodeFragment(PasscodeFragment.release, PasscodeFragment.main)
            else
                PasscodeSettingFragmentDirections.actionPasscodeSettingFragmentToPasscodeFragment(PasscodeFragment.edit, PasscodeFragment.main)

            findNavController().navigate(action)
        }

        view.findViewById<TextView>(R.id.tv_passcode_setting_title).typeface =
            MainApplication.getFont("font/mplus-1c-regular.ttf")
        view.findViewById<TextView>(R.id.tv_passcode_setting_explanation).typeface =
            MainApplication.getFont("font/mplus-1c-regular.ttf")
    }

    /**
     * Returning from PasscodeFragment resumes this fragment with its view kept, so the stored
     * value is read again here to bring the switch in line with it.
     */
    override fun onResume() {
        super.onResume()

        hasPasscode = !StringUtility.isNullOrEmpty(EncryptedPreferenceUtility().getPasscode())

        if(hasPasscode){
            switch?.isChecked = true
        }
        else{
            switch?.isChecked = false
        }
    }
}
