/*
 * A settings screen with a single switch that turns the rise warning on or off through a server
 * call. On create it clears the host toolbar's subtitle, hides the ad container and bottom
 * navigation, and refreshes the options menu. onResume loads the stored flag into the switch. A
 * tap shows the progress bar and sends the opposite of the stored flag to
 * updateRiseWarningFlgRepository. Only a Success result changes the stored value; every other
 * result hides the progress bar and puts the switch back.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.DefaultResultState
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.EncryptedPreferenceUtility
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.views.CustomProgressBar

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class RiseWarningSettingFragment : Fragment() {

    private var switch: SwitchCompat? = null
    var progressBar: CustomProgressBar? = null

    /**
     * Holds the last confirmed state, not the switch's current look. A tap sends its opposite, so
     * true sends 0 and false sends 1. Its default of true matches the preference default read in
     * onResume.
     */
    private var isRiseWarningDisplay = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every lookup uses safe calls, so a missing activity or view is skipped without error.
        activity?.findViewById<Toolbar>(R.id.header_toolbar)?.subtitle = ""
        activity?.findViewById<FrameLayout>(R.id.ad_container_parent)?.visibility =
            View.GONE
        activity?.findViewById<LinearLayout>(R.id.ll_bottom_navi)?.visibility =
            View.GONE
        activity?.invalidateOptionsMenu()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_rise_warning_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_rise_warning_setting_title).typeface =
            MainApplication.getFont("font/mplus-1c-regular.ttf")
        view.findViewById<TextView>(R.id.tv_rise_warning_setting_explanation).typeface =
            MainApplication.getFont("font/mplus-1c-regular.ttf")
        switch =
            view.findViewById<SwitchCompat>(R.id.sw_rise_warning_setting)?.apply {
                // SwitchCompat flips its own checked state before this listener runs, so the
                // switch shows the new value while the request is pending. Each result branch
                // below sets isChecked again from isRiseWarningDisplay.
                setOnClickListener {
                    progressBar?.visibility = View.VISIBLE
                    if (isRiseWarningDisplay) {
                        updateRiseWarningFlg(0)
                    } else {
                        updateRiseWarningFlg(1)
                    }
                }
            }
        // The listener reads progressBar only at tap time, so assigning it after the listener is
        // set still works.
        progressBar = view.findViewById(R.id.progress_bar)
    }

    override fun onResume() {
        super.onResume()
        // The flag is read again on each resume, so a value saved by an earlier Success is shown
        // when the screen returns.
        isRiseWarningDisplay = PreferenceUtility().getBoolean(
            "rise_warning_flg", true
        )

        switch?.isChecked = isRiseWarningDisplay
    }

    private fun updateRiseWarningFlg(riseWarningFlg: Int) {
        // If either stored value is null, the method returns without making any request.
        val userId = EncryptedPreferenceUtility().getUserId() ?: return
        val userToken = EncryptedPreferenceUtility().getUserToken() ?: return

        // The flow is collected in lifecycleScope, so collection stops when the fragment's
        // lifecycle is destroyed.
        lifecycleScope.launch {
            MainApplication().updateRiseWarningFlgRepository.invoke(riseWarningFlg)
                .onEach {
                    when (it.first) {
                        is DefaultResultState.Success -> {
                            // The flag is saved only on Success, so the next tap and the next
                            // onResume use the server-confirmed value. 1 maps to true.
                            isRiseWarningDisplay = riseWarningFlg == 1
                            switch?.isChecked = isRiseWarningDisplay
                            PreferenceUtility().putBoolean(
                                "rise_warning_flg",
                                riseWarningFlg == 1
                            )
                            progressBar?.visibility = View.GONE
                            Toast.makeText(
                                context,
                                getString(R.string.rise_warning_setting_explanation_toast_text),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        is DefaultResultState.Maintenance -> {
                            progressBar?.visibility = View.GONE
                            // The tap already flipped the switch, so this restores the unchanged
                            // value before the maintenance screen opens.
                            switch?.isChecked = isRiseWarningDisplay
                            ActivityStarter.startMaintenanceActivity()
                        }
                        else -> {
                            // Any other result state leaves the preference untouched and only
                            // reverts the switch.
                            progressBar?.visibility = View.GONE
                            switch?.isChecked = isRiseWarningDisplay
                        }
                    }
                }.collect()
        }
    }
}
