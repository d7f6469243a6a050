/*
 * Shows or hides the graph screen's mini banner from a banner fetch result, as a suspend extension
 * on MainGraphFragment. On success it reveals the banner frame and picks the last record under the
 * "minibanner" key. It then downloads and decodes that record's image on the IO dispatcher and
 * binds the bitmap and a click handler that opens WebViewActivity according to the record's
 * bannerType. "PremiumOpenCP" banners are also resized and may be hidden again based on stored
 * preferences. A maintenance result starts the maintenance screen instead, and an unknown-host
 * failure is only logged.
 */
package jp.co.bravazo.android.zutsu.ui.fragment

import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.morayl.footprintktx.footprint
import java.net.URL
import java.net.URLConnection
import java.net.UnknownHostException
import java.util.Calendar
import jp.co.bravazo.android.zutsu.R
import jp.co.bravazo.android.zutsu.datalayer.model.BannerRecord
import jp.co.bravazo.android.zutsu.datalayer.model.BannerResultState
import jp.co.bravazo.android.zutsu.ui.activity.WebViewActivity
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import jp.co.bravazo.android.zutsu.util.Utility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainGraphFragment.handleBannerRecords(
    response: Pair<BannerResultState, Map<String, List<BannerRecord>>>
) {
    // Only UnknownHostException is caught; any other exception, such as one from a malformed image
    // URL, reaches the caller.
    try {
        val state = response.first
        if (state is BannerResultState.Success) {
            var bannerImageView: ImageView? = null
            // The frame is made visible before the record checks, so each early return below must
            // hide it again; the ImageView is captured here for later binding.
            val bannerFrame =
                mParentView.findViewById<FrameLayout>(R.id.layout_graph_banner_parent)
                    .also {
                        it.visibility = View.VISIBLE
                        bannerImageView =
                            it.findViewById<ImageView>(R.id.iv_graph_banner)
                    }
            val map = response.second
            if (map.isEmpty()) {
                bannerFrame.visibility = View.GONE
                return
            }
            // Only the "minibanner" entry is used and other keys are ignored; a missing or empty
            // list hides the frame, just like an empty map.
            val bannerList = map["minibanner"]
            if (bannerList.isNullOrEmpty()) {
                bannerFrame.visibility = View.GONE
                return
            }

            // When there are several records, only the last one in the list is displayed.
            bannerList.last().also { bannerRecord ->
                val url = URL(bannerRecord.image)
                // The network read and decoding run on the IO dispatcher, and the view work that
                // follows runs back on the calling coroutine's context.
                val bitmap = withContext(Dispatchers.IO) {
                    BitmapFactory.decodeStream(
                        (FirebasePerfUrlConnection.instrument(url.openConnection()) as URLConnection).inputStream
                    )
                }
                // If decoding yields null, no image or click listener is set and the frame stays
                // visible.
                bitmap?.run {
                    bannerImageView?.setImageBitmap(bitmap)
                    bannerFrame.setOnClickListener {
                        when (bannerRecord.bannerType) {
                            "inappwebview" -> {
                                val targetUrl = bannerRecord.linkUrl
                                val intent =
                                    Intent(context, WebViewActivity::class.java)
                                intent.putExtra(
                                    "args_page_code",
                                    21
                                )
                                intent.putExtra(
                                    "load_page_title",
                                    "おしらせ"
                                )
                                intent.putExtra("load_url", targetUrl)
                                requireActivity().startActivity(intent)
                            }
                            "PremiumOpenCP" -> {
                                val targetUrl = bannerRecord.linkUrl
                                // The click only acts when the stored key_user_status is 0 (also
                                // the default when unset) or 2, and both open linkUrl with page
                                // code 26; any other status, such as 1, does nothing.
                                when (PreferenceUtility().getInt(
                                    "key_user_status",
                                    0
                                ))
                                {
                                    0 -> {

                                        val intent =
                                            Intent(context, WebViewActivity::class.java).apply {
                                                putExtra(
                                                    "args_page_code",
                                                    26
                                                )
                                                putExtra(
                                                    "load_page_title",
                                                    "おしらせ"
                                                )
                                                putExtra(
                                                    "load_url",
                                                    targetUrl
                                                )
                                            }
                                        requireActivity().startActivity(intent)
                                    }
                                    2 -> {

                                        val intent =
                                            Intent(context, WebViewActivity::class.java).apply {
                                                putExtra(
                                                    "args_page_code",
                                                    26
                                                )
                                                putExtra(
                                                    "load_page_title",
                                                    "おしらせ"
                                                )
                                                putExtra(
                                                    "load_url",
                                                    targetUrl
                                                )
                                            }
                                        requireActivity().startActivity(intent)
                                    }
                                }
                            }
                        }
                    }
                    // For "PremiumOpenCP" the image gets a fixed height, and two stored values can
                    // hide the frame again after it was shown.
                    if ("PremiumOpenCP" == bannerRecord.bannerType) {
                        bannerImageView?.layoutParams?.height = Utility.getPxFromDp(150)
                        val pref = PreferenceUtility().getLong(
                            "last_dialog_show_time",
                            0L
                        )
                        // Computes midnight at the start of the day after last_dialog_show_time,
                        // so a dialog shown at 15:30 on the 10th gives 00:00 on the 11th. The
                        // frame stays hidden until the current time passes that instant, which
                        // covers the rest of the day the dialog was last shown. With the default 0
                        // the boundary lies far in the past, so the frame stays visible.
                        val dateTime = Calendar.getInstance()
                        dateTime.timeInMillis = pref
                        dateTime.add(Calendar.DATE, 1)
                        dateTime[Calendar.HOUR_OF_DAY] = 0
                        dateTime[Calendar.MINUTE] = 0
                        dateTime[Calendar.SECOND] = 0
                        dateTime[Calendar.MILLISECOND] = 0
                        val todayCal = Calendar.getInstance()
                        if (!todayCal.after(dateTime)) {
                            bannerFrame.visibility = View.GONE
                        }
                        // A key_user_status of 1 hides the frame regardless of the date check.
                        if (PreferenceUtility().getInt(
                                "key_user_status",
                                0
                            ) == 1
                        ) {
                            bannerFrame.visibility = View.GONE
                        }
                    }
                }
            }
        } else if (state is BannerResultState.Maintenance) {
            // Maintenance takes over the screen and leaves the banner views untouched; any other
            // state does nothing.
            ActivityStarter.startMaintenanceActivity()
        }
    } catch (e: UnknownHostException) {
        footprint("UnknownHostException")
    }
}
