/*
 * Passes a campaign id from a bundle to an ad object by reflection, calling loadCampaignId(Object,
 * String) on the class named packageName + ".utils.CampaignIdLoader". Nothing happens unless
 * packageName contains "ogury" and the bundle's "campaign_id" value is non-empty.
 */
package com.ogury.mobileads.internal

import android.os.Bundle
import android.text.TextUtils
import android.util.Log

internal object OguryCampaignIdLoader {
    private const val CAMPAIGN_LOADER = ".utils.CampaignIdLoader"
    private const val CAMPAIGN_ID = "campaign_id"
    private const val OGURY = "ogury"

    private fun setCampaignId(ad: Any, campaignId: String, packageName: String) {
        try {
            val clazz = Class.forName(packageName + CAMPAIGN_LOADER)
            // The method is looked up by exact parameter types, so the target must declare (Any,
            // String) and not narrower types.
            val method = clazz.getDeclaredMethod(
                "loadCampaignId",
                Any::class.java,
                String::class.java
            )
            method.isAccessible =
                true
            method.invoke(clazz, ad, campaignId)
        } catch (e: Exception) {
            Log.e("error", "error", e)
        }
    }

    fun extractAndSetCampaignId(ad: Any, bundle: Bundle, packageName: String) {
        if (!packageName.contains(OGURY)) return

        val campaignId = bundle.getString(CAMPAIGN_ID)
        if (campaignId != null && !TextUtils.isEmpty(campaignId))
            setCampaignId(ad, campaignId, packageName)
    }
}
