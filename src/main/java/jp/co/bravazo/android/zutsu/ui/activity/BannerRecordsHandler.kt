/*
 * Fills the top and bottom menu lists from banner records grouped under the keys "top" and
 * "bottom", and opens the maintenance screen when the result reports maintenance. Each successful
 * call builds new layout managers and adapters for both lists. Error results are ignored.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.BannerRecord
import jp.co.bravazo.android.zutsu.datalayer.model.BannerResultState
import jp.co.bravazo.android.zutsu.ui.adapter.HamburgerMenuAdapter
import jp.co.bravazo.android.zutsu.util.ActivityStarter

internal class BannerRecordsHandler(private val activity: MainActivity) {

    fun handle(pair: Pair<BannerResultState, Map<String, List<BannerRecord>?>>) {

        val result = pair.first
        if (result is BannerResultState.Success) {

            val data = pair.second
            // An empty map leaves both lists exactly as they were, including any adapter attached
            // by an earlier call.
            if (data.isNotEmpty()) {
                val topRecyclerView = activity.findViewById<RecyclerView>(R.id.rv_top_hamburger_menu)
                val topLayoutManager = LinearLayoutManager(topRecyclerView.context)
                topRecyclerView.layoutManager = topLayoutManager
                val topAdapter = HamburgerMenuAdapter(activity)
                val topData = data["top"]
                // When "top" is missing or empty, an adapter is still attached, but it has never
                // received a list, so any rows shown before are replaced.
                if (!topData.isNullOrEmpty()) {
                    topAdapter.submitList(topData)
                }
                topRecyclerView.adapter = topAdapter

                val bottomRecyclerView = activity.findViewById<RecyclerView>(R.id.rv_bottom_hamburger_menu)
                val bottomLayoutManager = LinearLayoutManager(bottomRecyclerView.context)
                bottomRecyclerView.layoutManager = bottomLayoutManager

                val bottomAdapter = HamburgerMenuAdapter(activity)
                val bottomData = data["bottom"]
                // The "bottom" key follows the same rule as "top": a missing or empty entry still
                // replaces the adapter.
                if (!bottomData.isNullOrEmpty()) {
                    bottomAdapter.submitList(bottomData)
                }
                bottomRecyclerView.adapter = bottomAdapter
            }
        } else if (result is BannerResultState.Error) {
            // nothing
        } else if (result is BannerResultState.Maintenance) {
            // Maintenance leaves the menu lists untouched and only starts the maintenance
            // activity.
            ActivityStarter.startMaintenanceActivity()
        }
    }
}
