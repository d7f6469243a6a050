/*
 * Groups string constants that name drawer actions and integer codes for user categories. Callers
 * must compare the strings exactly, and case and punctuation vary: "Fitbit" and "PremiumOpenCP"
 * are mixed case, and "inapp-browser" has a hyphen while "inappwebview" has none. MODE_USE_DATA
 * holds "user_data", which differs from its name.
 */
package jp.co.bravazo.android.zutsu.util

object NavigationDrawerItem {
    const val MODE_SUGOTOKU = "sugotoku"
    const val MODE_FITBIT = "Fitbit"
    const val MODE_FITBIT_LOGIN = "fitbit_login"
    const val MODE_EDIT_PROFILE = "edit_profile"
    const val MODE_EDIT_NOTIFICATION = "edit_notification"
    const val MODE_EDIT_MY_NOTIFICATION = "edit_my_notification"
    const val MODE_SUBMIT_POINT = "submit_point"
    const val MODE_SUBMIT_GPS = "submit_gps"
    const val MODE_PREMIUM = "premium"
    const val MODE_PREMIUM_OPEN_CP = "PremiumOpenCP"
    const val MODE_MENSTRUAL_PERIOD_RECORD = "menstrual_period_record"
    const val MODE_LINK = "link"
    const val MODE_INAPP_BROWSER = "inapp-browser"
    const val MODE_INAPPWEBVIEW = "inappwebview"
    const val MODE_MODEL_CHANGE = "model_change"
    const val MODE_PRIVACY = "privacy"
    const val MODE_USE_DATA = "user_data"
    const val MODE_TOU = "tou"
    const val MODE_LICENSE = "license"
    const val MODE_FAQ = "faq"
    const val MODE_CONTACT_US = "contact_us"
    const val MODE_RISE_WARNING = "rise_warning"
    const val MODE_MOVIE = "movie"
    const val MODE_PASSCODE = "pass_code"
    const val MODE_KNOWHOW = "knowhow"
    const val MODE_CHARACTER = "character"

    const val MODE_EXTERNAL_TRANSMISSION = "external_transmission"

    //利用者区分
    const val TARGET_USER_FREE = 0
    const val TARGET_USER_PREMIUM = 1
    /**
     * Category codes are not consecutive: 0, 1 and -4.
     */
    const val TARGET_USER_SUGOTOKU = -4
}
