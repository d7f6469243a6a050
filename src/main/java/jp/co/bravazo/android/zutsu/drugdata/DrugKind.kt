/*
 * Maps the integer drug-kind codes 1 to 4 to enum constants, each carrying an icon bitmap. The
 * companion's lookups all search values() by the kind code. getIcon and fromInt fall back to NONE
 * for an unknown code.
 */
package jp.co.bravazo.android.zutsu.drugdata

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.util.EnumSet

import jp.co.bravazo.android.zutsu.MainApplication
import jp.co.bravazo.android.zutsu.R

/**
 * 薬種名の数値とアイコン画像の紐付けを行うクラス
 */
enum class DrugKind(val kind: Int, val icon : Bitmap) {
    /**
     * All four bitmaps are decoded when the enum class is first initialised, so
     * MainApplication.resource is read at that moment.
     */
    NONE(1, BitmapFactory.decodeResource(MainApplication.resource, R.drawable.inp_icon_drug_nein_3)),
    OTC(2, BitmapFactory.decodeResource(MainApplication.resource, R.drawable.inp_icon_drug_otc_3)),
    PRE(3, BitmapFactory.decodeResource(MainApplication.resource, R.drawable.inp_icon_drug_pre_3)),
    MULTI(4, BitmapFactory.decodeResource(MainApplication.resource, R.drawable.inp_icon_drug_multi));

    fun isPrescription(): Boolean = (this == PRE)

    companion object {
        private val isValid = EnumSet.of(NONE, OTC, PRE, MULTI)
        // The set holds every constant, so this is true exactly for kinds 1 to 4.
        fun isValid(kind: Int): Boolean = values().any { it.kind == kind && isValid.contains(it) }

        private val hasDrugSet = EnumSet.of(OTC, PRE, MULTI)
        // An unknown code maps to NONE through fromInt and so reports false. For example,
        // hasDrug(9) is false and hasDrug(4) is true.
        fun hasDrug(kind: Int): Boolean = hasDrugSet.contains(fromInt(kind))

        /**
         * 引数として、薬種データを渡す事で該当する薬種のアイコン画像データを取得する。
         * @return 該当する薬種のアイコン画像、ない場合はNONEのアイコン画像
         */
        fun getIcon(kind: Int): Bitmap = values().find { it.kind == kind }?.icon ?: NONE.icon

        fun fromInt(kind: Int): DrugKind = values().find{ it.kind == kind } ?: NONE
    }
}
