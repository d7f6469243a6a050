/*
 * Displays the suspended-account screen by inflating fragment_suspended_account. No listeners or
 * data are bound to the view here, and newInstance builds the fragment without arguments.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.ui.viewmodel.SuspendedAccountViewModel

class SuspendedAccountFragment : Fragment() {

    /**
     * Scoped to the hosting activity, so fragments of that activity share one instance. The
     * delegate is lazy, and nothing in this class reads it.
     */
    private val viewModel: SuspendedAccountViewModel by activityViewModels()

    companion object {
        fun newInstance(): SuspendedAccountFragment {
            return SuspendedAccountFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_suspended_account, container, false)
        return view
    }
}
