/*
 * Renders BannerRecord entries as hamburger menu items. Each bind sets a "new" badge, starts an
 * image download and attaches a tap handler. The badge shows only when newFlag is "1" and the
 * record's id is absent from the id list saved in preferences under "read_hamburger_menu_ids".
 * Images are fetched on the IO dispatcher inside the activity's lifecycleScope, so downloads end
 * when the activity is destroyed, not when a row scrolls away. Taps are handed to HamburgerImpl
 * with the same activity.
 */
package jp.co.bravazo.android.zutsu.ui.adapter

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.morayl.footprintktx.footprint

import java.io.IOException
import java.net.URL
import java.net.URLConnection
import java.net.UnknownHostException

import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.BannerRecord
import jp.co.bravazo.android.zutsu.ui.activity.MainActivity
import jp.co.bravazo.android.zutsu.ui.others.HamburgerImpl
import jp.co.bravazo.android.zutsu.util.PreferenceUtility

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The activity provides both the coroutine scope for downloads and the object passed to
 * HamburgerImpl.
 */
class HamburgerMenuAdapter(
        private val mainActivity: MainActivity
) : ListAdapter<BannerRecord, RecyclerView.ViewHolder>(ListItemCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.hamburger_menu_item, parent, false)
        return HamburgerMenuViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder as HamburgerMenuViewHolder).bind(item)
    }

    /**
     * Declared inner so the holder can reach mainActivity from the outer adapter.
     */
    inner class HamburgerMenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: BannerRecord) {
            val preferenceUtility = PreferenceUtility()
            // The read-id list is reloaded on every bind, so an id saved elsewhere hides the badge
            // the next time this row is bound.
            val list = preferenceUtility.loadListFromPreference("read_hamburger_menu_ids")
            // For example, newFlag "1" with an id not yet read shows the badge; newFlag "0", or an
            // id already in the list, hides it.
            if (item.newFlag == "1" && !list.contains(item.id)) {
                itemView.findViewById<ImageView>(R.id.iv_badge_n).visibility = View.VISIBLE
            } else {
                // The hide branch is needed because a recycled row may still show the badge from
                // an earlier item.
                itemView.findViewById<ImageView>(R.id.iv_badge_n).visibility = View.GONE
            }
            setImage(item)
            setListener(item)
        }

        private fun setImage(item: BannerRecord) {
            val imageView = itemView.findViewById<ImageView>(R.id.iv_hamburger_menu_item)
            val url = URL(item.image)

            // Opening the connection and decoding the stream block, so they run on the IO
            // dispatcher.
            mainActivity.lifecycleScope.launch(Dispatchers.IO) {
                try {
                    // Wrapping the connection lets Firebase Performance Monitoring record the
                    // network request.
                    val instrument = FirebasePerfUrlConnection.instrument(url.openConnection()) as URLConnection
                    val response = instrument.getInputStream()
                    // decodeStream returns null when the bytes are not a decodable image.
                    val bitmap = BitmapFactory.decodeStream(response)

                    // Views may only be touched on the main thread, so the result is switched back
                    // before setting it.
                    withContext(Dispatchers.Main) {
                        // A null bitmap leaves the ImageView as it was.
                        bitmap?.let { bitmapData ->
                            imageView.setImageBitmap(bitmapData)
                        }
                    }
                } catch (e: UnknownHostException) {
                    // UnknownHostException is a subclass of IOException, so it must be caught
                    // first to get its own log entry.
                    footprint("UnknownHostException")
                } catch (e: IOException) {
                    // On other request errors the image stays unset and only a footprint log is
                    // written.
                    footprint("IOException")
                }
            }
        }

        private fun setListener(item: BannerRecord) {
            val imageView = itemView.findViewById<ImageView>(R.id.iv_hamburger_menu_item)
            // The listener is replaced on every bind, so a recycled row always acts on its current
            // item.
            imageView.setOnClickListener {
                HamburgerImpl(mainActivity).onHamburgerClick(item)
            }
        }
    }

    private class ListItemCallback : DiffUtil.ItemCallback<BannerRecord>() {
        override fun areItemsTheSame(oldItem: BannerRecord, newItem: BannerRecord): Boolean = oldItem == newItem

        override fun areContentsTheSame(oldItem: BannerRecord, newItem: BannerRecord): Boolean = oldItem == newItem
    }

}
