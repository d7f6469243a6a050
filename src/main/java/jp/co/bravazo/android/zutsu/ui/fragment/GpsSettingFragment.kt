/*
 * Shows a settings screen with one GPS switch and hides the host activity's ad container and
 * bottom navigation while it is open. The switch mirrors a status number kept by GpsUtility. A
 * click first runs the shared view model's execute and then re-reads that number, and onResume
 * re-reads it as well. Each read writes the same number back to GpsUtility and to the
 * activity-scoped view model.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.gps.utility.GpsUtility
import jp.co.bravazo.android.zutsu.ui.viewmodel.HamburgerMenuViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.HamburgerMenuViewModelFactory

class GpsSettingFragment : Fragment() {

    /**
     * Stays null until onViewCreated finds the view, so every use goes through a null-safe call.
     */
    private var switch: SwitchCompat ?= null

    /**
     * Scoped to the host activity, so other fragments of that activity share this instance and the
     * status pushed into it.
     */
    private val mHamburgerMenuViewModel: HamburgerMenuViewModel by activityViewModels {
        HamburgerMenuViewModelFactory(
            MainApplication().appNoticeRepository,
            MainApplication().bannerRepository
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These views belong to the activity, not to this fragment, and any one that is not found
        // is skipped.
        activity?.findViewById<Toolbar>(R.id.header_toolbar)?.subtitle = ""
        activity?.findViewById<FrameLayout>(R.id.ad_container_parent)?.visibility = View.GONE
        activity?.findViewById<LinearLayout>(R.id.ll_bottom_navi)?.visibility = View.GONE
        activity?.invalidateOptionsMenu()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_gps_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        switch = view.findViewById(R.id.sw_gps_setting)
        // Execute runs before the status is read, so the switch ends up showing the stored status
        // rather than the position that was tapped.
        switch?.setOnClickListener {
            mHamburgerMenuViewModel.execute()
            setGpsStatus()
        }
    }

    override fun onResume() {
        super.onResume()
        setGpsStatus()
    }

    // Syncs the switch and view model with the stored GPS status (1: on, 2 and 3: off)
    private fun setGpsStatus() {
        // A value other than 1, 2 or 3 matches no branch, so the switch and view model keep their
        // current state.
        when(GpsUtility.getGpsStatus()) {
            1 -> {
                switch?.isChecked = true
                GpsUtility.setGpsStatus(1)
                mHamburgerMenuViewModel.setGpsStatus(1)
            }
            2 -> {
                switch?.isChecked = false
                GpsUtility.setGpsStatus(2)
                mHamburgerMenuViewModel.setGpsStatus(2)
            }
            3 -> {
                switch?.isChecked = false
                GpsUtility.setGpsStatus(3)
                mHamburgerMenuViewModel.setGpsStatus(3)
            }
        }
    }

}
