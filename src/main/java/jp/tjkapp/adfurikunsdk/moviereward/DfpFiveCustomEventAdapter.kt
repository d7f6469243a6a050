/*
 * Adapts a banner custom-event request to a FiveAdCustomLayout. requestBannerAd reads a slot id
 * from a nested extras bundle, builds the layout, attaches lazily created load and view-event
 * listeners, and then starts an async load. Those listeners turn layout callbacks into
 * CustomEventBannerListener calls: a load hands the layout over as the banner view, a load error
 * reports no fill, a click reports clicked, opened and left-application, and a close reports
 * closed. All state sits in nullable fields that onDestroy clears, so callbacks that arrive
 * afterwards find nulls and do nothing.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.os.Bundle
import com.elvovia.ad.FiveAdCustomLayout
import com.elvovia.ad.FiveAdErrorCode
import com.elvovia.ad.FiveAdInterface
import com.elvovia.ad.FiveAdLoadListener
import com.elvovia.ad.FiveAdViewEventListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener

internal class DfpFiveCustomEventAdapter : CustomEventBanner {

  private var slotId: String? = null
  /**
   * Kept so the load callback can pass this exact view to the banner listener and onDestroy can
   * empty it.
   */
  private var adLayout: FiveAdCustomLayout? = null
  private var loadListener: FiveAdLoadListener? = null
  private var viewEventListener: FiveAdViewEventListener? = null
  /**
   * Set before loading starts, so callbacks fired during or after loadAdAsync can report; it is
   * null after onDestroy.
   */
  private var bannerListener: CustomEventBannerListener? = null

  companion object {
    const val KEY_ADNETWORK_PARAMAS = "adnetwork_parameter"
    const val KEY_GAM = "6019"
    const val KEY_FIVE_SOLT_ID = "five_banner_slot_id"

    /**
     * Returns true only when b holds the parameter bundle, that bundle holds the KEY_GAM bundle,
     * and that holds a non-null string under KEY_FIVE_SOLT_ID. A null b or any missing level gives
     * false, while an empty string still gives true.
     */
    fun isContainsValue(b: Bundle?) : Boolean {
      var ret = false
      b?.getBundle(KEY_ADNETWORK_PARAMAS)?.let { network ->
        network.getBundle(KEY_GAM)?.let { gam ->
          gam.getString(KEY_FIVE_SOLT_ID)?.let {
            ret = true
          }
        }
      }

      return ret
    }
  }

  override fun requestBannerAd(
    context: Context,
    listener: CustomEventBannerListener,
    adUnitId: String?,
    adSize: AdSize,
    adRequest: MediationAdRequest,
    extra: Bundle?
  ) {
    LogUtil.debug("adfurikun", "DfpFiveCustomEventAdapter requestBannerAd Extra:[${extra?.toString()}]")
    bannerListener = listener
    // When any level of this lookup is missing, the method ends after storing the listener: no
    // load starts and no listener method is called.
    extra?.getBundle(KEY_ADNETWORK_PARAMAS)?.let { network ->
      network.getBundle(KEY_GAM)?.let { gam ->
        gam.getString(KEY_FIVE_SOLT_ID)?.let { slotId ->
          LogUtil.debug("adfurikun", "DfpFiveCustomEventAdapter $slotId")
          this.slotId = slotId

          // Each request builds a new layout that replaces any earlier one, while the listeners
          // are reused because the getters create them only once.
          adLayout = FiveAdCustomLayout(context, slotId)
          adLayout?.let { layout ->
            layout.setLoadListener(getLoadListener())
            layout.setViewEventListener(getViewEventListener())
            // Both listeners are attached before the load starts, so no callback fired by the load
            // is missed.
            layout.loadAdAsync()
          }
        }
      }
    }
  }

  /**
   * Creates the listener on first use and returns the same instance afterwards.
   */
  private fun getLoadListener() : FiveAdLoadListener {
    if (loadListener == null) {
      loadListener = object : FiveAdLoadListener {
        override fun onFiveAdLoad(fiveAd: FiveAdInterface) {
          LogUtil.debug("adfurikun", "DfpFiveCustomEventAdapter FiveAdLoadListener.onFiveAdLoad slotId:${fiveAd.slotId}")
          // Gated on adLayout, so a load that finishes after onDestroy reports nothing.
          adLayout?.let { layout ->
            bannerListener?.onAdLoaded(layout)
          }
        }

        override fun onFiveAdLoadError(fiveAd: FiveAdInterface, errorCode: FiveAdErrorCode) {
          LogUtil.debug("adfurikun", "DfpFiveCustomEventAdapter FiveAdLoadListener.onFiveAdLoadError slotId:${fiveAd.slotId}")
          // Every error code is reported as ERROR_CODE_NO_FILL, and errorCode itself is not passed
          // on.
          adLayout?.let {
            // not available
            bannerListener?.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
          }
        }
      }
    }
    return loadListener!!
  }

  /**
   * Created lazily as a single instance, like the load listener; only click and close reach the
   * banner listener, and the other events just log.
   */
  private fun getViewEventListener() : FiveAdViewEventListener {
    if (viewEventListener == null) {
      viewEventListener = object : FiveAdViewEventListener {
        override fun onFiveAdPause(fiveAd: FiveAdInterface) {
          LogUtil.debug("adfurikun", "DfpFiveCustomEventAdapter FiveAdViewEventListener.onFiveAdPause")
        }

        override fun onFiveAdViewThrough(fiveAd: FiveAdInterface) {
          LogUtil.debug("adfurikun", "DfpFiveCustomEventAdapter FiveAdViewEventListener.onFiveAdViewThrough")
        }

        override fun onFiveAdRecover(fiveAd: FiveAdInterface) {
          LogUtil.debug("adfurikun", "DfpFiveCustomEventAdapter FiveAdViewEventListener.onFiveAdRecover")
        }

        override fun onFiveAdResume(fiveAd: FiveAdInterface) {
          LogUtil.debug("adfurikun", "DfpFiveCustomEventAdapter FiveAdViewEventListener.onFiveAdResume")
        }

        override fun onFiveAdImpression(fiveAd: FiveAdInterface) {
          LogUtil.debug("adfurikun", "DfpFiveCustomEventAdapter FiveAdViewEventListener.onFiveAdImpressionImage")
        }

        override fun onFiveAdClick(fiveAd: FiveAdInterface) {
          LogUtil.debug("adfurikun", "DfpFiveCustomEventAdapter FiveAdViewEventListener.onFiveAdClick")
          // One click fires clicked, opened and left-application, in that order.
          bannerListener?.let { listener ->
            listener.onAdClicked()
            listener.onAdOpened()
            listener.onAdLeftApplication()
          }
        }

        override fun onFiveAdStall(fiveAd: FiveAdInterface) {
          LogUtil.debug("adfurikun", "DfpFiveCustomEventAdapter FiveAdViewEventListener.onFiveAdStall")
        }

        override fun onFiveAdReplay(fiveAd: FiveAdInterface) {
          LogUtil.debug("adfurikun", "DfpFiveCustomEventAdapter FiveAdViewEventListener.onFiveAdReplay")
        }

        override fun onFiveAdClose(fiveAd: FiveAdInterface) {
          LogUtil.debug("adfurikun", "DfpFiveCustomEventAdapter FiveAdViewEventListener.onFiveAdClose")
          bannerListener?.onAdClosed()
        }

        override fun onFiveAdStart(fiveAd: FiveAdInterface) {
          LogUtil.debug("adfurikun", "DfpFiveCustomEventAdapter FiveAdViewEventListener.onFiveAdStart: slotId:${fiveAd.slotId}")
        }

        override fun onFiveAdViewError(fiveAd: FiveAdInterface, errorCode: FiveAdErrorCode) {
          LogUtil.debug("adfurikun", "DfpFiveCustomEventAdapter FiveAdViewEventListener.onFiveAdError slotId:${fiveAd.slotId}, errorCode:${errorCode.value}")
        }
      }
    }
    return viewEventListener!!
  }

  /**
   * Drops every reference and removes the layout's child views, so later callbacks see nulls.
   */
  override fun onDestroy() {
    slotId = null
    adLayout?.let { it.removeAllViews() }
    adLayout = null
    loadListener = null
    viewEventListener = null
    bannerListener = null
  }

  /**
   * No pause or resume handling is forwarded.
   */
  override fun onPause() {
  }

  override fun onResume() {
  }
}
