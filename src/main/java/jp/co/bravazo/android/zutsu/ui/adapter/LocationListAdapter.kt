/*
 * Displays CityModel names as a plain text list, one platform simple_list_item_1 row per city,
 * each drawn with an M+ 1c Medium typeface. Items arrive through submitList and are diffed by
 * equality. The adapter sets no click handling.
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
import jp.co.bravazo.android.zutsu.datalayer.model.CityModel

class LocationListAdapter : ListAdapter<CityModel, RecyclerView.ViewHolder>(ListItemCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The platform layout's single TextView has the id android.R.id.text1, which the holder
        // looks up.
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        return LocationViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder as LocationViewHolder).bind(item)
    }

    private class ListItemCallback : DiffUtil.ItemCallback<CityModel>() {
        /**
         * Equality is used for both checks, so any change in a city's data counts as a different
         * item.
         */
        override fun areItemsTheSame(oldItem: CityModel, newItem: CityModel): Boolean = oldItem == newItem

        override fun areContentsTheSame(oldItem: CityModel, newItem: CityModel): Boolean = oldItem == newItem
    }

    class LocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once when the holder is created and reused on every bind.
         */
        private val textView: TextView = itemView.findViewById(android.R.id.text1)

        fun bind(item: CityModel) {
            textView.text = item.name
            // The typeface is set again on each bind via MainApplication.getFont with the asset
            // path.
            textView.typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")
        }
    }
}
