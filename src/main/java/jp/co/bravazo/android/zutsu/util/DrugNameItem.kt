package jp.co.bravazo.android.zutsu.util

/**
 * 記録画面に表示する薬名1件（処方薬かどうかと薬名）
 */
data class DrugNameItem(
    val isPrescription: Boolean,
    val name: String
)
