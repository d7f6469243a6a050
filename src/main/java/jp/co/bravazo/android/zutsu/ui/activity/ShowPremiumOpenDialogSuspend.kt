/*
 * Offers a premium campaign to the user once, in a dialog that embeds the campaign image. A stored
 * preference flag gates the dialog and is cleared before it is shown. Accepting collects the
 * premium-open result flow for the campaign's promotion code and reacts to each state. Declining
 * reuses the same ImageView to show a second campaign image with a negative message. Network and
 * flow work run on the IO dispatcher, and dialogs are created on Main.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.net.URL
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.datalayer.model.Campaign
import jp.co.bravazo.android.zutsu.datalayer.model.DefaultResultState
import jp.co.bravazo.android.zutsu.util.ActivityStarter
import jp.co.bravazo.android.zutsu.util.PreferenceUtility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun showPremiumOpenDialogSuspend(activity: MainActivity, campaign: Campaign?) {
    if (campaign == null) {
        return
    }

    // The flag defaults to true, so a fresh install shows the dialog.
    val shouldShow = PreferenceUtility().getBoolean("show_premium_open", true)
    if (!shouldShow) {
        return
    }

    // The flag is cleared before the dialog appears, so the offer is shown once even if the user
    // never answers it.
    PreferenceUtility().putBoolean("show_premium_open", false)

    val promotionImage = ImageView(activity.applicationContext)

    // The image is loaded before the dialog is built, so the dialog opens with its picture.
    withContext(Dispatchers.IO) {
        loadPremiumCampaignImage(promotionImage, campaign)
    }

    //プレミアム機能を使うダイアログの処理
    val onOK = DialogInterface.OnClickListener { dialogInterface, _ ->
        dialogInterface.dismiss()

        // Collection runs on IO, so any UI work inside it must switch to Main.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val flow = MainApplication().premiumOpenSource.invoke(campaign.promotionCode)
            flow.collect { state ->
                when (state) {
                    is DefaultResultState.Success -> {
                        // The expiry is multiplied by 1000 because Date takes milliseconds. For
                        // example, 86400 becomes 86400000.
                        val expireDate = campaign.billingExpireDate * 1000

                        //機能解放が完了した旨を伝えるダイアログの処理
                        val onOK2 = DialogInterface.OnClickListener { _, _ ->
                            activity.lifecycleScope.launch {
                                // getBillingCode is a suspend call, so it runs in the activity's
                                // lifecycle scope.
                                activity.getBillingCode()
                            }
                        }

                        withContext(Dispatchers.Main) {
                            val date = Date(expireDate)
                            val expireText = SimpleDateFormat("MM/dd", Locale.JAPAN).format(date)
                            activity.createCustomAlertDialog(
                                expireText + "までプレミアム機能が使えるようになりました",
                                "プレミアム機能をお楽しみください！",
                                positiveText = "OK",
                                positiveListener = onOK2
                            )
                        }
                    }
                    is DefaultResultState.Error -> {
                    }
                    is DefaultResultState.Maintenance -> {
                        // Only Success and Maintenance cause a visible reaction; Error and any
                        // other state are ignored.
                        ActivityStarter.startMaintenanceActivity()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    //参加しない場合の処理
    val onNoThankYou = DialogInterface.OnClickListener { dialogInterface, _ ->
        dialogInterface.dismiss()

        // A View that still has a parent cannot be added to another layout, so the image is
        // detached from the first dialog before it is reused.
        if (promotionImage.parent != null) {
            (promotionImage.parent as ViewGroup).removeView(promotionImage)
        }

        activity.lifecycleScope.launch(Dispatchers.IO) {
            // Index 1 requires the campaign to have at least two images.
            val url = campaign.image[1]
            val imageUrl = URL(url)
            val conn = FirebasePerfUrlConnection.instrument(imageUrl.openConnection()) as URLConnection
            val bitmap = BitmapFactory.decodeStream(conn.inputStream)
            promotionImage.setImageBitmap(bitmap)
            promotionImage.adjustViewBounds = true
            withContext(Dispatchers.Main) {
                activity.showPremiumNegativeMessage(promotionImage)
            }
        }
    }

    //ダイアログの表示処理
    activity.createCustomAlertDialog(
        campaign.title,
        campaign.body,
        promotionImage,
        true,
        "参加する",
        "参加しない",
        onOK,
        onNoThankYou
    )
}
