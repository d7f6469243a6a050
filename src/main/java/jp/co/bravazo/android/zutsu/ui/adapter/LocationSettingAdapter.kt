/*
 * Shows a reorderable, deletable list of CityModel rows in a RecyclerView, with at most one row in
 * a tapped state at a time. onBindViewHolder wires each row. A row click toggles that row's
 * LocationSettingView flag, clears the flag on the other attached rows, and then arms the delete
 * button, which calls removeItem only while the row is tapped. removeItem submits a shortened copy
 * of the list and writes that same list into the view model's items, so the adapter and the view
 * model hold the same contents. Pressing the drag handle hands the holder to the activity's
 * onItemTouch and greys the row.
 */
package jp.co.bravazo.android.zutsu.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.CityModel
import jp.co.bravazo.android.zutsu.ui.LocationSettingView
import jp.co.bravazo.android.zutsu.ui.activity.LocationSettingActivity
import jp.co.bravazo.android.zutsu.ui.viewmodel.LocationSettingViewModel

internal class LocationSettingAdapter(
    private val recyclerView: RecyclerView,
    private val activity: LocationSettingActivity,
    private val mLocationSettingViewModel: LocationSettingViewModel
) : ListAdapter<CityModel, RecyclerView.ViewHolder>(ListItemCallback()) {
    // ここで、ViewHolderをインフレートする
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing attachToRoot as false lets RecyclerView attach the row itself, while parent
        // still supplies the layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.parent_list_item, parent, false)
        return LocationViewHolder(view)
    }

    // データをバインドして、UI要素を更新する
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The cast holds because onCreateViewHolder only ever returns LocationViewHolder.
        val locationHolder = (holder as LocationViewHolder)
        locationHolder.bind(item)

        // No listener is set on the delete button here; it is set inside the row's click listener
        // below, on each click.
        val deleteButton = (holder.itemView.findViewById<TextView>(R.id.delete_button))
        // Flips this row's tapped flag. It then clears the flag on each attached child of the
        // layout manager, skipping the child that is this holder's own item view.
        val onClickListener = View.OnClickListener { view ->
            val imageView = view.findViewById<LocationSettingView>(R.id.location_setting_view)
            // Toggling alone does not repaint the custom view, so invalidate forces a redraw with
            // the new flag.
            imageView.setTapped(! imageView.isTapped())
            imageView.invalidate()
            val clickPosition = (holder as LocationViewHolder).bindingAdapterPosition
            val childCount = recyclerView.layoutManager?.childCount
            if (childCount != null) {
                for (i in 0..< childCount) {
                    // The identity check skips the row that was just toggled, so its new state is
                    // not cleared again.
                    if (recyclerView.layoutManager?.getChildAt(i) === holder.itemView) {
                        continue
                    }
                    val childView = recyclerView.layoutManager?.getChildAt(i)
                    val childImageView = childView?.findViewById<LocationSettingView>(R.id.location_setting_view)
                    // The !! expects every attached child to contain a LocationSettingView and
                    // throws if one does not.
                    childImageView!!.setTapped(false)
                    childImageView.invalidate()
                }
            }
            // The listener is replaced on each row click and reads the flag when the delete button
            // is pressed. Example: one click sets tapped to true, so delete removes the row; a
            // second click sets it to false, so delete does nothing.
            deleteButton.setOnClickListener { view ->
                if (imageView.isTapped()) removeItem(holder.bindingAdapterPosition)
            }
        }
        holder.itemView.setOnClickListener(onClickListener)
        val onLongClickListener = View.OnLongClickListener { view ->
            val childView = recyclerView.layoutManager?.getChildAt((holder as LocationViewHolder).bindingAdapterPosition)
            val imageView = childView?.findViewById<LocationSettingView>(R.id.location_setting_view)

            imageView?.setBackgroundColor(Color.LTGRAY)
            false
        }
        holder.itemView.setOnLongClickListener(onLongClickListener)
        // On ACTION_DOWN the activity gets the holder first, and then the row is greyed the same
        // way as on a long click. Returning false does not consume the touch.
        holder.itemView.findViewById<ImageView>(R.id.start_drag_btn).setOnTouchListener { view, motionEvent ->
            if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
                activity.onItemTouch(holder)
                val childView = recyclerView.layoutManager?.getChildAt((holder as LocationViewHolder).bindingAdapterPosition)
                val imageView = childView?.findViewById<LocationSettingView>(R.id.location_setting_view)

                imageView?.setBackgroundColor(Color.LTGRAY)
            }
            false
        }
    }

    private fun removeItem(position: Int) {
        // A mutable copy is needed because currentList is read-only. The local name shadows the
        // property.
        val currentList = currentList.toMutableList() // 現在のリストを取得
        currentList.removeAt(position) // 指定した位置のアイテムを削除
        // ListAdapter diffs the new list against the old one off the main thread and then applies
        // the removal.
        submitList(currentList) // 新しいリストをadapterに設定

        // Writing the same list object keeps the view model's items in step with what the adapter
        // shows.
        mLocationSettingViewModel.items.value = currentList
    }

    // ViewHolderの実装
    class LocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val regionTextView: TextView = itemView.findViewById(R.id.gps_location)
        private val deleteButton: TextView = itemView.findViewById(R.id.delete_button)


        /**
         * Runs on every bind: it sets the city name and applies the same font to the name and to
         * the delete button.
         */
        fun bind(item: CityModel) {
            regionTextView.text = item.name
            regionTextView.typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")
            deleteButton.typeface = MainApplication.getFont("font/mplus-1c-medium.ttf")
        }
    }

    // DiffUtil.ItemCallbackの実装
    private class ListItemCallback : DiffUtil.ItemCallback<CityModel>() {
        /**
         * Uses whole-object equality, just like areContentsTheSame, so an edited CityModel is
         * treated as a removal plus an insertion rather than an in-place change.
         */
        override fun areItemsTheSame(oldItem: CityModel, newItem: CityModel): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: CityModel, newItem: CityModel): Boolean {
            return oldItem == newItem
        }
    }
}
