/*
 * Wraps an OguryReward as a Google RewardItem, using the reward name as the type.
 */
package com.ogury.mobileads

import com.google.android.gms.ads.rewarded.RewardItem
import com.ogury.ed.OguryReward

/**
 * Convert an OguryReward to Google RewardedItem
 *
 * @param reward
 */
class OguryRewardAdapter(private val reward: OguryReward) : RewardItem {
    override fun getAmount(): Int {
        // If converting the value to Int throws, the amount falls back to 1.
        return try {
            reward.value.toInt()
        } catch (e: Exception) {
            1
        }
    }
    override fun getType(): String {
        return reward.name
    }
}
