/*
 * Shows city section labels in a RecyclerView. Clicking a label asks the ScrollToPositionInterface
 * to scroll to that item's id. When a new list is submitted, items are diffed by full equality.
 */
package jp.co.bravazo.android.zutsu.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.CityDisplay
import jp.co.bravazo.android.zutsu.ui.activity.ScrollToPositionInterface

internal class SectionAdapter(private val scrollToPositionInterface: ScrollToPositionInterface) : ListAdapter<CityDisplay, SectionAdapter.SectionViewHolder>(ListItemCallback()) {
    // ここで、ViewHolderをインフレートする
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        // Passing attachToRoot as false lets RecyclerView add the view itself, while parent still
        // supplies the layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.simple_section_box, parent, false)
        return SectionViewHolder(view)
    }

    // データをバインドして、UI要素を更新する
    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)

        // The listener captures the bound item, so it is set again on every bind to follow
        // recycled rows. It passes item.id, not the adapter position.
        holder.itemView.setOnClickListener {
            scrollToPositionInterface.scrollToPosition(item.id)
        }
    }

    // ViewHolderの実装
    class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameTextView: TextView = itemView.findViewById(R.id.box_text)

        fun bind(itemModel: CityDisplay) {
            nameTextView.text = itemModel.name
            // The font is fetched and applied again on every bind.
            nameTextView.typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")
        }
    }

    // DiffUtil.ItemCallbackの実装
    private class ListItemCallback : DiffUtil.ItemCallback<CityDisplay>() {
        /**
         * Uses whole-object equality, just like areContentsTheSame, so a changed label is treated
         * as a removal plus an insertion rather than an in-place update.
         */
        override fun areItemsTheSame(oldItem: CityDisplay, newItem: CityDisplay): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: CityDisplay, newItem: CityDisplay): Boolean {
            return oldItem == newItem
        }
    }
}
