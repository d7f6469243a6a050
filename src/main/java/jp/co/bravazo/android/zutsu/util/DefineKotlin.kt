/*
 * Holds an enum pairing each family account status with an integer id.
 */
package jp.co.bravazo.android.zutsu.util

class DefineKotlin {
    enum class FamilyAccountStatusEnum(val id:Int){
        UNSET(-1),
        ACTIVE(1),
        SUSPENDED(2)
    }
}
