// Stand-in for a missing piece of the reward-video SDK core (the rest is in the tree): how ad networks are picked (waterfall order or weighted random).
package jp.tjkapp.adfurikunsdk.moviereward

enum class DeliveryWeightMode(val value: Int) {
    RANDOM(1),
    WATERFALL(2),
    HYBRID(3);

    companion object {
        @JvmStatic
        fun fromInt(value: Int): DeliveryWeightMode = values().firstOrNull { it.value == value } ?: WATERFALL
    }
}
