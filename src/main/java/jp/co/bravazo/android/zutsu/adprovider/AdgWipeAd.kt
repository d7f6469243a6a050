/*
 * Wraps an AdGeneration wipe ad. loadAd builds and preloads an ADGWipe pinned to the top-right
 * corner, and shows it as soon as the receive callback fires. The instance is kept in a field so
 * stopWipeAd and showWipeAd can reach it later. Both of those do nothing until loadAd has stored
 * an instance.
 */
package jp.co.bravazo.android.zutsu.adprovider

import android.content.Context
import android.util.Log
import com.socdm.d.adgeneration.ADGConsts
import com.socdm.d.adgeneration.wipe.ADGWipe
import com.socdm.d.adgeneration.wipe.ADGWipeListener

/**
 * AdGenerationのWIPE広告を扱うクラス
 */
class AdgWipeAd {
    /**
     * WipeAdの実体。
     * 他のメソッドからもアクセスできるようにフィールドにしておきます。
     */
    private var adgWipe: ADGWipe? = null
    val TAG = "AdgWipeAd"

    /**
     * WipeAdを読み込む
     *
     * @param context Contextインスタンス
     * @param adId 管理画面で作成したWIPEの「枠」のID
     * @param marginHeight 相対高さ
     */
    fun loadAd(context: Context, adId: String, marginHeight: Int) {
        // Each call builds a fresh ADGWipe and swaps it into the field only at the end of loadAd.
        // The previously stored instance is not dismissed here.
        val adgWipe = ADGWipe(context)
        adgWipe.locationId = adId
        adgWipe.setAdListener(object : ADGWipeListener() {
            // showWipeAd reads the field rather than this local, so it relies on this callback
            // arriving after loadAd has assigned the new instance.
            override fun onReceiveAd() {
                Log.d(TAG, "FLOG#onReceiveAd")
                // すぐに show するパターン
                showWipeAd()
            }

            override fun onFailedToReceiveAd(code: ADGConsts.ADGErrorCode?) {
                Log.d(TAG, "FLOG#onFailedToReceiveAd: $code")
                // Every failure code is only logged. No branch retries or shows anything.
                when (code) {
                    ADGConsts.ADGErrorCode.EXCEED_LIMIT -> {
                        // 上限超過時
                    }
                    ADGConsts.ADGErrorCode.NEED_CONNECTION -> {
                        // ネットワーク未接続時
                    }
                    ADGConsts.ADGErrorCode.NO_AD -> {
                        // 広告なし時
                    }
                    else -> {
                    }
                }
            }

            override fun onClickAd() {
                // ADタップ時
            }

            override fun onCloseWipe() {
                Log.d(TAG, "FLOG#onCloseWipe")
            }
        })
        // WIPEの表示位置を設定します。
        adgWipe.setPosition(ADGConsts.ADGWipePosition.TOP_RIGHT)
        // WIPEの相対高さを設定します。
        adgWipe.marginHeight = marginHeight
        // WIPEを事前にロードします。
        adgWipe.preload()
        this.adgWipe = adgWipe
    }

    /**
     * WIPEを非表示にする
     */
    fun stopWipeAd() {
        adgWipe?.dismiss()
    }

    /**
     * WIPEを表示
     */
    fun showWipeAd() {
        adgWipe?.show()
    }
}
