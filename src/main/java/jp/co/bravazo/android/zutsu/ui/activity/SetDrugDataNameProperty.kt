/*
 * Property reference to MedicineRecordItem.name, usable wherever a getter function is expected.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import jp.co.bravazo.android.zutsu.util.MedicineRecordItem

internal val SetDrugDataNameProperty = MedicineRecordItem::name
