// Stand-in for a missing piece of the reward-video SDK core (the rest is in the tree): ad network names by key.
package jp.tjkapp.adfurikunsdk.moviereward

internal object Constants {
    private val NAMES = linkedMapOf(
        "UnityAds" to listOf("6001", "6030", "6031", "6032", "6033", "6034"),
        "Five" to listOf("6008", "6018", "6070", "6071", "6072", "6073", "6074"),
        "Nend" to listOf("6009", "6080", "6081", "6082", "6083", "6084"),
        "Maio" to listOf("6004", "6100", "6101", "6102", "6103", "6104"),
        "Mintegral" to listOf("6120", "6121", "6122", "6123", "6124", "6125"),
        "AdColony" to listOf("6002"),
        "AppLovin" to listOf("6000", "6011", "6012", "6013", "6014", "6015"),
        "Fan" to listOf("6016", "6040", "6041"),
        "Vungle" to listOf("6006"),
        "AmoAd" to listOf("6010"),
        "Pangle" to listOf("6017", "6090", "6091", "6092", "6093", "6094"),
        "AdMob" to listOf("6019", "6060", "6160", "6161", "6162", "6163", "6164"),
        "IronSource" to listOf("6110", "6111", "6112", "6113", "6114", "6115"),
        "Fyber" to listOf("6140", "6141", "6142", "6143", "6144", "6145"),
        "Belvevo" to listOf("6150", "6151", "6152", "6153", "6154", "6155")
    )

    /** The network's name, or the key itself when it is not a known one. */
    fun convertAdNetworkName(adNetworkKey: String?): String =
        NAMES.entries.firstOrNull { adNetworkKey in it.value }?.key ?: (adNetworkKey ?: "")
}
