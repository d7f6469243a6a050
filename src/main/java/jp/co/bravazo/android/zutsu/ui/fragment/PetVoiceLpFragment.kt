/*
 * Shows the landing page screen. On creation it clears the activity's toolbar subtitle, hides the
 * ad container and the bottom navigation, and has the activity rebuild its options menu. Its view
 * is a data-binding layout that reads from this screen's view model.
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
import jp.co.bravazo.android.zutsu.databinding.FragmentPetVoiceLpBinding
import jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceLpViewModel

/**
 * PetVoice連携LP画面.
 */
class PetVoiceLpFragment : Fragment() {
    private val viewModel: PetVoiceLpViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // サブタイトルを消し、広告とボトムナビを隠す
        activity?.findViewById<Toolbar>(R.id.header_toolbar)?.subtitle = ""
        activity?.findViewById<FrameLayout>(R.id.ad_container_parent)?.visibility = View.GONE
        activity?.findViewById<LinearLayout>(R.id.ll_bottom_navi)?.visibility = View.GONE
        activity?.invalidateOptionsMenu()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        val binding = DataBindingUtil.inflate<FragmentPetVoiceLpBinding>(inflater,
                R.layout.fragment_pet_voice_lp, container, false).apply {
            viewModel = this@PetVoiceLpFragment.viewModel
            // Without a lifecycle owner, data binding does not observe the view model's observable
            // values, so the layout would not refresh.
            lifecycleOwner = this@PetVoiceLpFragment
        }
        return binding.root
    }
}
