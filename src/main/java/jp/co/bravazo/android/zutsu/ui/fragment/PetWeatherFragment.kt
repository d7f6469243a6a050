/*
 * Shows the pet weather screen inside the host activity by reshaping that activity's shared
 * chrome. On creation it clears the header toolbar's title, sets its logo, hides the ad banner
 * container and the bottom navigation, and has the activity rebuild its options menu. The layout
 * is inflated through data binding and bound to the ViewModel, so the views follow its LiveData.
 * When the view is destroyed, only the logo is removed again; the banner and navigation stay
 * hidden as far as this code goes.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.databinding.FragmentPetWeatherBinding
import jp.co.bravazo.android.zutsu.ui.viewmodel.PetWeatherViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.PetWeatherViewModelFactory

class PetWeatherFragment : Fragment() {
    /**
     * ViewModel.
     */
    private val viewModel: PetWeatherViewModel by viewModels { PetWeatherViewModelFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each toolbar change is skipped quietly if the fragment has no activity or the activity
        // has no header_toolbar view.
        activity?.let {
            it.findViewById<Toolbar>(R.id.header_toolbar)?.apply {
                setTitle("")
            }
        }

        activity?.let {
            it.findViewById<Toolbar>(R.id.header_toolbar)?.apply {
                setLogo(R.drawable.pet_weather_logo)
            }
        }

        // バナーと下部メニューを非表示にする
        activity?.findViewById<FrameLayout>(R.id.ad_container_parent)?.visibility = View.GONE
        // GONE rather than INVISIBLE, so these views also stop taking layout space.
        activity?.findViewById<LinearLayout>(R.id.ll_bottom_navi)?.visibility = View.GONE

        // Optionメニューを更新する
        activity?.invalidateOptionsMenu()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = DataBindingUtil.inflate<FragmentPetWeatherBinding>(inflater, R.layout.fragment_pet_weather, container, false).apply {
            // ViewModelを割り当てる
            viewModel = this@PetWeatherFragment.viewModel
            // LiveDataを監視させる
            lifecycleOwner = this@PetWeatherFragment
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        activity?.let {
            it.findViewById<Toolbar>(R.id.header_toolbar)?.apply {
                // Undoes only the setLogo call from onCreate.
                setLogo(null)
            }
        }
    }
}
