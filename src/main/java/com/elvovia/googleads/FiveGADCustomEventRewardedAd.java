/*
 * Adapts a FiveAdVideoReward rewarded video to Google's mediation rewarded API, with one object
 * acting as adapter, as the MediationRewardedAd handed back to Google, and as SDK listener.
 * loadRewardedAd requires an Activity context and a non-empty slot id, then creates the reward,
 * registers listeners, stores the load callback and starts an async load. onFiveAdLoad or
 * onFiveAdLoadError resolve that callback at most once; success yields a
 * MediationRewardedAdCallback that showAd and the view events use. showAd relies on reward, which
 * is only set once loadRewardedAd passes validation, so it must follow a load.
 */
package com.elvovia.googleads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elvovia.ad.FiveAd;
import com.elvovia.ad.FiveAdErrorCode;
import com.elvovia.ad.FiveAdInterface;
import com.elvovia.ad.FiveAdLoadListener;
import com.elvovia.ad.FiveAdState;
import com.elvovia.ad.FiveAdVideoReward;
import com.elvovia.ad.FiveAdViewEventListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.List;

public class FiveGADCustomEventRewardedAd extends Adapter implements
        MediationRewardedAd, FiveAdLoadListener, FiveAdViewEventListener {
    /**
     * Starts as the class name and gets "#" plus the slot id appended once a load is accepted, so
     * log lines identify the slot.
     */
    private String tag = getClass().getName();
    /**
     * Set just before loadAdAsync and cleared after the first load result.
     */
    private MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback;
    /**
     * Null until the load succeeds; every forwarding call below checks it first.
     */
    private MediationRewardedAdCallback callback;

    /**
     * Only assigned after context and slot checks pass; showAd and onFiveAdClose dereference it.
     */
    private FiveAdVideoReward reward;

    @Override
    public void initialize(
            Context context,
            InitializationCompleteCallback completionHandler,
            List<MediationConfiguration> list) {
        // Like the native adapter, it only verifies that FiveAd was initialized beforehand.
        if (FiveAd.isInitialized()) {
            completionHandler.onInitializationSucceeded();
        } else {
            completionHandler.onInitializationFailed("FiveSDK must be initialized before initializing Google Ads SDK");
        }
    }

    @Override
    public VersionInfo getVersionInfo() {
        return FiveGADAdapterConstants.VersionInfo;
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        return FiveSdkVersion.getSDKVersionInfo();
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration rewardConf, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        Context ctx = rewardConf.getContext();
        // FiveAdVideoReward is built from an Activity, so any other context fails with an
        // invalid-request error before the server parameter is parsed.
        if (!(ctx instanceof Activity)) {
            log("failed to load ad: Five reward requires an Activity context to load.");
            mediationAdLoadCallback.onFailure(new AdError(
                    AdRequest.ERROR_CODE_INVALID_REQUEST,
                    FiveGADAdapterConstants.ErrorDomain,
                    "failed to load ad: Five reward requires an Activity context to load."));
            return;
        }
        Activity activity = (Activity) ctx;

        String slotID = null;
        FiveGADAdapterServerParameter parameter = FiveGADAdapterServerParameter
                .parse(rewardConf.getServerParameters().getString("parameter"));
        if (parameter != null) {
            slotID = parameter.getSlotId();
        }
        // Covers both a null parse result and an empty slot id.
        if (slotID == null || slotID.length() == 0) {
            log("failed to load ad: Five slot id is not found.");
            mediationAdLoadCallback.onFailure(new AdError(
                    AdRequest.ERROR_CODE_INVALID_REQUEST,
                    FiveGADAdapterConstants.ErrorDomain,
                    "failed to load ad: Five slot id is not found."));
            return;
        }

        // Example: slot id "abc" yields a tag of the runtime class name followed by "#abc".
        tag = this.getClass().getName() + "#" + slotID;

        reward = new FiveAdVideoReward(activity, slotID);
        reward.setLoadListener(this);
        reward.setViewEventListener(this);
        // The load callback is stored before loadAdAsync so whichever result arrives can resolve
        // it.
        loadCallback = mediationAdLoadCallback;
        log("Loading Ads...");
        reward.loadAdAsync();
    }

    @Override
    public void showAd(Context ctx) {
        // A non-Activity context aborts without calling reward.show.
        if (!(ctx instanceof Activity)) {
            log("failed to load ad: Five reward requires an Activity context to load.");
            // the load callback is already consumed once the ad has loaded, so report through the ad callback
            if (callback != null) {
                callback.onAdFailedToShow(new AdError(
                        AdRequest.ERROR_CODE_INVALID_REQUEST,
                        FiveGADAdapterConstants.ErrorDomain,
                        "failed to load ad: Five reward requires an Activity context to load."));
            }
            return;
        }
        Activity activity = (Activity) ctx;

        // The boolean returned by show decides between reporting opened and failed-to-show;
        // neither is sent if callback is null.
        boolean ok = reward.show(activity);
        if (callback != null) {
            if (ok) {
                callback.onAdOpened();
            } else {
                callback.onAdFailedToShow(new AdError(
                        AdRequest.ERROR_CODE_INTERNAL_ERROR,
                        FiveGADAdapterConstants.ErrorDomain,
                        "fail to show Five reward ad."));
            }
        }
    }

    @Override
    public void onFiveAdLoad(FiveAdInterface fiveAdInterface) {
        log("onFiveAdLoad");

        if (loadCallback != null) {
            // This object itself is returned as the MediationRewardedAd, so Google later calls
            // showAd on it.
            callback = loadCallback.onSuccess(this);
            loadCallback = null;
        }
    }

    @Override
    public void onFiveAdLoadError(FiveAdInterface fiveAdInterface, FiveAdErrorCode errorCode) {
        log("onFiveAdError: " + errorCode);
        // Load errors arriving after the load was resolved are ignored.
        if (loadCallback != null) {
            loadCallback.onFailure(new AdError(
                    FiveGADAdapterErrorCode.fromFiveErrorCode(errorCode),
                    FiveGADAdapterConstants.ErrorDomain,
                    "fail to load Five ad with error code " + errorCode));
            loadCallback = null;
        }
    }

    @Override
    public void onFiveAdViewError(FiveAdInterface fiveAdInterface, FiveAdErrorCode errorCode) {
        log("onFiveAdError: " + errorCode);
        // Unlike the native adapter, view errors are reported to Google as a failed show with an
        // internal-error code.
        if (callback != null) {
            callback.onAdFailedToShow(new AdError(
                    AdRequest.ERROR_CODE_INTERNAL_ERROR,
                    FiveGADAdapterConstants.ErrorDomain,
                    "fail to show Five ad with error code " + errorCode));
        }
    }

    @Override
    public void onFiveAdClick(FiveAdInterface fiveAdInterface) {
        log("onFiveAdClick");
        if (callback != null) {
            callback.reportAdClicked();
        }
    }

    @Override
    public void onFiveAdClose(FiveAdInterface fiveAdInterface) {
        log("onFiveAdClose");
        if (callback != null) {
            // The default reward is granted on any close unless the reward's state is ERROR;
            // onAdClosed is sent in both cases.
            if (reward.getState() != FiveAdState.ERROR) {
                callback.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
            }
            callback.onAdClosed();
        }
    }

    @Override
    public void onFiveAdStart(FiveAdInterface fiveAdInterface) {
        log("onFiveAdStart");
        if (callback != null) {
            // Playback start and view-through map to Google's video start and video complete
            // events.
            callback.onVideoStart();
        }
    }

    @Override
    public void onFiveAdPause(FiveAdInterface fiveAdInterface) {
        log("onFiveAdPause");
    }

    @Override
    public void onFiveAdResume(FiveAdInterface fiveAdInterface) {
        log("onFiveAdResume");
    }

    @Override
    public void onFiveAdViewThrough(FiveAdInterface fiveAdInterface) {
        log("onFiveAdViewThrough");
        if (callback != null) {
            callback.onVideoComplete();
        }
    }

    @Override
    public void onFiveAdReplay(FiveAdInterface fiveAdInterface) {
        log("onFiveAdReplay");
    }

    @Override
    public void onFiveAdImpression(FiveAdInterface fiveAdInterface) {
        log("onFiveAdImpression");
        // No deduplication here: each SDK impression event is forwarded.
        if (callback != null) {
            callback.reportAdImpression();
        }
    }

    @Override
    public void onFiveAdStall(FiveAdInterface fiveAdInterface) {
        log("onFiveAdStall");
    }

    @Override
    public void onFiveAdRecover(FiveAdInterface fiveAdInterface) {
        log("onFiveAdRecover");
    }

    private void log(String str) {
        // Logged at debug level under the current tag, which includes the slot id once a load was
        // accepted.
        Log.d(tag, str);
    }
}
