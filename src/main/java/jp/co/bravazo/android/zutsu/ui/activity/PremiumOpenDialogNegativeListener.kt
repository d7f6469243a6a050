/*
 * Shows a custom alert dialog with a fixed message, the given image and a single OK button.
 */
package jp.co.bravazo.android.zutsu.ui.activity

import android.widget.ImageView

internal suspend fun MainActivity.showPremiumNegativeMessage(imageView: ImageView) {
    createCustomAlertDialog(
        message = "左上のメニュー内バナーからもプレミアム機能全解放キャンペーンに参加いただくことができます。",
        imageView = imageView,
        positiveText = "OK"
    )
}
