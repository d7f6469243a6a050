// Stand-in for the unserved ad SDK whose mediation adapter sits in the tree: its reward and banner-size values.
package com.ogury.ed

class OguryReward(val name: String, val value: String)

enum class OguryBannerAdSize(val width: Int, val height: Int) {
    SMALL_BANNER_320x50(320, 50),
    MPU_300x250(300, 250)
}
