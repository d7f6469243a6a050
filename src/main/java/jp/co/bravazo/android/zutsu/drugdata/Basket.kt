/*
 * Adds to MedicineHistory a mutable id for the medicine set currently in the basket.
 */
package jp.co.bravazo.android.zutsu.drugdata

/**
 * 現在カゴに入っている薬を管理するクラス
 */
class Basket(
    medicineSetIdInBasket: String = ""
) : MedicineHistory() {
    var medicineSetIdInBasket = medicineSetIdInBasket
}
