/*
 * Adapts an ADGInterstitial to AdMob's custom-event interstitial interface. requestInterstitialAd
 * stores the AdMob listener, turns the server parameter string into settings for a new
 * interstitial, and preloads it, with events relayed through an InterstitialListener wrapper.
 * showInterstitial and destroy then act on that stored interstitial and listener, so they rely on
 * an earlier request.
 */
package com.socdm.d.adgeneration;

import android.app.Activity;
import android.util.Log;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.socdm.d.adgeneration.interstitial.ADGInterstitial;
import com.socdm.d.adgeneration.mediation.admob.InterstitialListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Mediation Adapter for AdMob
 */
public class ADGAdMobInterstitialMediation implements CustomEventInterstitial {
    private ADGInterstitial interstitial;
    private CustomEventInterstitialListener listener;

    /**
     * Splits "name=value" pairs joined by "&" and drops any pair with an empty name or value; a
     * repeated name keeps its last value, so "locationId=10&span=&locationId=12" gives only
     * locationId=12.
     */
    private static Map parseParams(String query) {
        String[] params = query.split("&");
        Map map = new HashMap<String, String>();
        for (String param : params) {
            String[] nameAsArray = param.split("=");
            if (nameAsArray.length > 1 && nameAsArray[0].length() > 0
                    && nameAsArray[1].length() > 0) {
                map.put(nameAsArray[0], nameAsArray[1]);
            }
        }
        return map;
    }

    @Override
    public void destroy() {
        interstitial.dismiss();
    }

    @Override
    public void requestInterstitialAd(CustomEventInterstitialListener listener,
                                      Activity activity, String label, String serverParameter, MediationAdRequest mediationAdRequest, Object o) {
        this.listener = listener;
        // The interstitial is created before validation, so destroy still has one to dismiss when
        // the request fails below.
        interstitial = new ADGInterstitial(activity);

        // パラメータがない場合
        if (serverParameter == null || serverParameter.isEmpty()) {
            Log.e("ADGAdMobMediation", "Couldn't get a custom event parameter.");
            listener.onFailedToReceiveAd();
            return;
        }
        Map params = parseParams(serverParameter);
        if (!params.containsKey("locationId")) {
            Log.e("ADGAdMobMediation", "Couldn't get a location ID.");
            listener.onFailedToReceiveAd();
            return;
        }

        interstitial.setLocationId((String) params.get("locationId"));

        // The span, backgroundType and closeButtonType values go through Integer.parseInt, which
        // throws NumberFormatException on non-numeric text.
        if (params.containsKey("span")) {
            // Only the exact string "true" makes the span a percentage.
            if (params.containsKey("percentage") && params.get("percentage").equals("true")) {
                interstitial.setSpan(Integer.parseInt((String) params.get("span")), true);
            } else {
                interstitial.setSpan(Integer.parseInt((String) params.get("span")));
            }
        }
        if (params.containsKey("backgroundType")) {
            interstitial.setBackgroundType(Integer.parseInt((String) params.get("backgroundType")));
        }
        if (params.containsKey("closeButtonType")) {
            interstitial.setCloseButtonType(Integer.parseInt((String) params.get("closeButtonType")));
        }
        if (params.containsKey("preventAccident") && params.get("preventAccident").equals("true")) {
            interstitial.setPreventAccidentalClick(true);
        }
        interstitial.setAdListener(new InterstitialListener(listener));
        interstitial.preload();
    }

    @Override
    public void showInterstitial() {
        // The present callback is sent first; if show returns false, a dismiss follows at once, so
        // each present is paired with a dismiss.
        listener.onPresentScreen();
        if (!interstitial.show()) {
            listener.onDismissScreen();
        }
    }
}
