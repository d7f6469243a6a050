/*
 * Shows the Fitbit guide screen, backed by a FitbitGuideViewModel. When created, it clears the
 * host toolbar's subtitle, hides the ad container and bottom navigation, and refreshes the options
 * menu. Its layout is then inflated through data binding. The binding gets the view model and this
 * fragment as lifecycle owner, so LiveData in the layout can update while the fragment is active.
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
import jp.co.bravazo.android.zutsu.databinding.FragmentFitbitGuideBinding
import jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitGuideViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.FitbitGuideViewModelFactory

class FitbitGuideFragment : Fragment() {
    /**
     * The viewModels delegate creates the view model on first access, builds it with
     * FitbitGuideViewModelFactory and scopes it to this fragment.
     */
    private val viewModel: FitbitGuideViewModel by viewModels {
        FitbitGuideViewModelFactory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // サブタイトルを消し、広告とボトムナビを隠す
        activity?.findViewById<Toolbar>(R.id.header_toolbar)?.subtitle = ""
        activity?.findViewById<FrameLayout>(R.id.ad_container_parent)?.visibility = View.GONE
        activity?.findViewById<LinearLayout>(R.id.ll_bottom_navi)?.visibility = View.GONE
        // Asks the activity to rebuild its options menu for this screen.
        activity?.invalidateOptionsMenu()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passes false for attachToRoot because the fragment manager adds the returned root view
        // to the container itself.
        val binding = DataBindingUtil.inflate<FragmentFitbitGuideBinding>(inflater,
                R.layout.fragment_fitbit_guide, container, false).apply {
            viewModel = this@FitbitGuideFragment.viewModel
            lifecycleOwner = this@FitbitGuideFragment
        }
        return binding.root
    }
}
