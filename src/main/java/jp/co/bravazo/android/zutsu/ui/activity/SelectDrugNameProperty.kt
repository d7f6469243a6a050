/*
 * Property reference to Medicine.name, usable wherever a getter function is expected.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import jp.co.bravazo.android.zutsu.drugdata.Medicine

internal val SelectDrugNameProperty = Medicine::name
