/*
 * Receives the record of the tapped banner. Implementers decide what to show for it.
 */
package jp.co.bravazo.android.zutsu.ui.others

import jp.co.bravazo.android.zutsu.datalayer.model.BannerRecord

/**
 * ハンバーガーメニューのバナーがタップされた際の処理
 */
interface OnHamburgerClickListener {
    fun onHamburgerClick(bannerRecord: BannerRecord)
}
