/*
 * Feeds a RecyclerView AreaModel items, showing header items as region rows and all others as
 * tappable prefecture rows. Each item's isHeader flag picks the view type, the view type picks the
 * layout, and one holder class fills the name text in either layout. Taps on prefecture rows go to
 * the listener given in the constructor, and the host can read items back by position through
 * getItemModel.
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
import jp.co.bravazo.android.zutsu.datalayer.model.AreaModel
import jp.co.bravazo.android.zutsu.ui.activity.CityItemTouchListener

class SelectAreaAdapter(private val cityItemTouchListener: CityItemTouchListener) :
    ListAdapter<AreaModel, SelectAreaAdapter.ItemViewHolder>(ListItemCallback()) {

    /**
     * Header items map to TYPE_REGION and all other items to TYPE_PREFECTURE. onCreateViewHolder
     * must accept every value returned here, or it throws.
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
            holder.itemView.setOnClickListener {
                cityItemTouchListener.onItemTouch(item.name, "", item.id) }
        }
    }

    private class ListItemCallback : DiffUtil.ItemCallback<AreaModel>() {
        /**
         * Both checks use full equality. An item whose fields change is therefore diffed as one
         * removal plus one insertion. areContentsTheSame only runs after this has returned true,
         * so at that point it always returns true too.
         */
        override fun areItemsTheSame(oldItem: AreaModel, newItem: AreaModel): Boolean {
            return oldItem == newItem
        }
        override fun areContentsTheSame(oldItem: AreaModel, newItem: AreaModel): Boolean {
            return oldItem == newItem
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both inflated layouts must contain a TextView with this id, because this one holder
         * class serves both view types.
         */
        private val nameTextView: TextView = itemView.findViewById(R.id.gps_location)

        fun bind(areaModel: AreaModel) {
            nameTextView.text = areaModel.name
            nameTextView.typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")
        }
    }

    // model を取り出す
    fun getItemModel(position: Int): AreaModel {
        return getItem(position)
    }

    companion object {
        private const val TYPE_REGION = 0
        private const val TYPE_PREFECTURE = 1
    }
}
