/*
 * Shows CityDisplay items in a RecyclerView, with header items drawn as region rows and the rest
 * as selectable prefecture rows. getItemViewType turns each item's isHeader flag into a view type.
 * onCreateViewHolder inflates the matching layout, and one holder class sets the name and font in
 * both. A tap on a non-header row passes that row's name and code to the listener given in the
 * constructor.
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
import jp.co.bravazo.android.zutsu.ui.activity.CityItemTouchListener

class SelectStateAdapter(private val cityItemTouchListener: CityItemTouchListener) :
    ListAdapter<CityDisplay, SelectStateAdapter.ItemViewHolder>(ListItemCallback()) {

    /**
     * The returned value is the key onCreateViewHolder switches on. For example, an item with
     * isHeader true gives 0 and gets the sticky header layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position).isHeader) {
            TYPE_REGION
        } else {
            TYPE_PREFECTURE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return when (viewType) {
            TYPE_REGION -> { // 地方名のみのview
                val view = LayoutInflater.from(parent.context).inflate(R.layout.sticky_header_container, parent, false)
                ItemViewHolder(view)
            }
            TYPE_PREFECTURE -> { // 都道府県名のみのview
                val view = LayoutInflater.from(parent.context).inflate(R.layout.simple_container, parent, false)
                ItemViewHolder(view)
            }
            else -> {
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)

        holder.bind(item)

        // 都道府県をタップ
        if (!item.isHeader) {
            holder.itemView.setOnClickListener { cityItemTouchListener.onItemTouch(item.name, item.code) }
        }
    }

    private class ListItemCallback : DiffUtil.ItemCallback<CityDisplay>() {
        /**
         * Because this is full equality rather than a key match, changing any field of an item
         * makes the diff remove the old row and insert a new one instead of rebinding it in place.
         */
        override fun areItemsTheSame(oldItem: CityDisplay, newItem: CityDisplay): Boolean {
            return oldItem == newItem
        }
        override fun areContentsTheSame(oldItem: CityDisplay, newItem: CityDisplay): Boolean {
            return oldItem == newItem
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The same id must exist in both layouts; otherwise holder creation fails for whichever
         * layout lacks it.
         */
        private val nameTextView: TextView = itemView.findViewById(R.id.gps_location)

        fun bind(itemModel: CityDisplay) {
            nameTextView.text = itemModel.name
            nameTextView.typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")
        }
    }

    // model を取り出す
    fun getItemModel(position: Int): CityDisplay {
        // Reads from the list last given to submitList. A position outside that list throws.
        return getItem(position)
    }

    companion object {
        private const val TYPE_REGION = 0
        private const val TYPE_PREFECTURE = 1
    }
}
