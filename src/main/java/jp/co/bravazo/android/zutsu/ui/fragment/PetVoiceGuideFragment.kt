/*
 * Shows the pet voice guide layout bound to PetVoiceGuideViewModel through data binding, and hides
 * the host activity's shared chrome. onCreate clears the toolbar subtitle and hides the ad
 * container and bottom navigation before any view exists. onCreateView then inflates the layout
 * and attaches the view model.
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
import jp.co.bravazo.android.zutsu.databinding.FragmentPetVoiceGuideBinding
import jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceGuideViewModel
import jp.co.bravazo.android.zutsu.ui.viewmodel.PetVoiceGuideViewModelFactory

class PetVoiceGuideFragment : Fragment() {
    /**
     * Scoped to this fragment; the factory lambda runs only when the ViewModel is first created.
     */
    private val viewModel by viewModels<PetVoiceGuideViewModel>{
        PetVoiceGuideViewModelFactory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ヘッダータイトルを空文字にする
        activity?.findViewById<Toolbar>(R.id.header_toolbar)?.subtitle = ""
        // 広告非表示
        activity?.findViewById<FrameLayout>(R.id.ad_container_parent)?.visibility = View.GONE
        // ナビゲーターを非表示
        activity?.findViewById<LinearLayout>(R.id.ll_bottom_navi)?.visibility = View.GONE

        // Asks the activity to rebuild its options menu for this screen.
        activity?.invalidateOptionsMenu()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        val binding = DataBindingUtil.inflate<FragmentPetVoiceGuideBinding>(
            inflater,
            R.layout.fragment_pet_voice_guide,
            container,
            false
        )
        binding.viewModel = viewModel
        // Needed so LiveData used in the layout's binding expressions is observed and refreshes
        // the views.
        binding.lifecycleOwner = this
        return binding.root
    }
}
