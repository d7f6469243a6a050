/*
 * Downloads the campaign's first image through a Firebase Performance–instrumented connection,
 * decodes it to a bitmap and shows it in the given ImageView.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.net.URL
import java.net.URLConnection
import jp.co.bravazo.android.zutsu.datalayer.model.Campaign

internal suspend fun loadPremiumCampaignImage(imageView: ImageView, campaign: Campaign) {
    // Reads image[0], so the campaign needs at least one image entry.
    val url = URL(campaign.image[0])
    val conn = FirebasePerfUrlConnection.instrument(url.openConnection()) as URLConnection
    val bmp = BitmapFactory.decodeStream(conn.getInputStream())
    imageView.setImageBitmap(bmp)
    imageView.adjustViewBounds = true
}
