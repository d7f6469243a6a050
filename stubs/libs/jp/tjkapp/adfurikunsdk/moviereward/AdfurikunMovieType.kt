// Stand-in for a missing piece of the reward-video SDK core (the rest is in the tree): the ad types an app id is registered for.
package jp.tjkapp.adfurikunsdk.moviereward

class AdfurikunMovieType {
    enum class AdType {
        REWARD,
        INTERSTITIAL,
        BANNER,
        RECTANGLE,
        NATIVE_AD,
        BANNER_NATIVE_PANEL,
        BANNER_INTERSTITIAL,
        APP_OPEN_AD
    }
}
