/*
 * Maps each constant to a fixed lowercase string key, which get() returns.
 */
package jp.co.bravazo.android.zutsu.util

enum class KeyInApp(private val keyString: String) {
    HOUR("hour"),
    COMMENT("comment"),
    PAIN("pain"),
    DRUG("drug"),
    DRUG_NAMES("drug_names"),
    DRUG_GROUP_NAME("drug_group_name"),
    MEDICINES("medicines"),
    TENSE("tense"),
    PAIN_CHECK("pain_check")
    ;

    fun get(): String = keyString
}
