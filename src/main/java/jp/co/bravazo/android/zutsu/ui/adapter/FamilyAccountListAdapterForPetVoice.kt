/*
 * Shows each FamilyAccount as a row built with data binding, for a screen whose layout needs the
 * account, a SharedViewModel and a lifecycle owner. The fragment passes the view model and
 * lifecycle owner once to the constructor, and every bind hands all three to the row's binding.
 * Rows change only through submitList, where DiffUtil compares accounts by equality.
 */
package jp.co.bravazo.android.zutsu.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import jp.co.bravazo.android.zutsu.databinding.RowPetVoiceAccountBinding
import jp.co.bravazo.android.zutsu.datalayer.model.FamilyAccount
import jp.co.bravazo.android.zutsu.ui.viewmodel.SharedViewModel

/**
 * The same viewModel and viewLifecycleOwner objects are shared by every row the adapter binds.
 */
class FamilyAccountListAdapterForPetVoice(
        private val viewLifecycleOwner: LifecycleOwner,
        private val viewModel: SharedViewModel
) : ListAdapter<FamilyAccount, RecyclerView.ViewHolder>(ListItemCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            FamilyAccountViewHolder(
                    RowPetVoiceAccountBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val account = getItem(position)
        (holder as FamilyAccountViewHolder).bind(account, viewLifecycleOwner, viewModel)
    }


    class FamilyAccountViewHolder(private val binding: RowPetVoiceAccountBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: FamilyAccount, viewLifecycleOwner: LifecycleOwner, viewModel: SharedViewModel) {
            binding.let {
                it.familyAccount = item
                // Without a lifecycle owner, LiveData expressions in the row layout would not
                // observe and update.
                it.lifecycleOwner = viewLifecycleOwner
                it.viewModel = viewModel
                // Applies the new values right away, so a recycled row does not show the previous
                // account for a frame.
                it.executePendingBindings()
            }
        }
    }

    private class ListItemCallback : DiffUtil.ItemCallback<FamilyAccount>() {
        /**
         * Both checks use equals, so an account whose fields change is treated as a removed item
         * plus a new one rather than updated in place.
         */
        override fun areItemsTheSame(oldItem: FamilyAccount, newItem: FamilyAccount): Boolean = oldItem == newItem

        override fun areContentsTheSame(oldItem: FamilyAccount, newItem: FamilyAccount): Boolean = oldItem == newItem
    }

}
