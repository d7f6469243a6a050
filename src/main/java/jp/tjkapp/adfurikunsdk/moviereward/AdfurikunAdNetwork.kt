/*
 * Enumerates ad network identifiers as constants of a nested enum that has no fields or methods.
 */
package jp.tjkapp.adfurikunsdk.moviereward

class AdfurikunAdNetwork {
    enum class AdNetwork {
        APPLOVIN,
        UNITY_ADS,
        ADCOLONY,
        MAIO,
        VUNGLE,
        FIVE,
        NEND,
        AMOAD,
        FAN,
        PANGLE,
        FIVE_CUSTOM,
        ADMOB,
        GAM,
        IRONSOURCE,
        MINTEGRAL,
        BELVEVO,
        FYBER,
        JS_TAG
    }
}
