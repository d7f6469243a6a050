package jp.co.bravazo.android.zutsu.drugdata

import java.io.Serializable

/* 薬について、初期値は処方薬 */
data class Medicine(
    var id: String = "",
    var name: String = "",
    var nameHira: String = "",
    var makerName: String = "",
    var makerNameHira: String = "",
    var isPrescription: Boolean = true
) : Serializable
