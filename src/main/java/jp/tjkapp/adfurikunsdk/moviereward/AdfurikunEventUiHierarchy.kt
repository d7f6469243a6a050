/*
 * Reports which activities are on top around an ad playback and decides when to release the
 * playing state. The expected order is sendBeforePlaying, then setupStartPlayingInfo to capture
 * the playing activity, then sendPlaying, which reports five seconds later and checks whether the
 * ad screen has gone. sendAfterPlaying schedules a report when that activity is destroyed. Every
 * report stores its mediator and ids in the playing fields, and the delayed tasks read those
 * fields when they run, not when scheduled.
 */
package jp.tjkapp.adfurikunsdk.moviereward

object AdfurikunEventUiHierarchy {
    private var playingMediator: BaseMediatorCommon? = null
    private var playingAdNetworkKey: String? = null
    private var playingUserAdId: String? = null
    private var playingLookupId: String? = null
    var mPlayingActivityName: String? = null
    var mBeforeActivityName: String? = null
    var isClosingCallback = false

    private fun sendUiHierarchyEvent(event: String, mediator: BaseMediatorCommon?, adNetworkKey: String?, userAdId: String?, lookupId: String?) {
        try {
            setPlayingInfo(mediator, adNetworkKey, userAdId, lookupId)

            val hierarchy = AdfurikunSdk.activityHierarchy
            var currentActivityName = ""
            var beforeActivityName = ""
            // Index 0 of the reversed list is the last entry and index 1 the one before. For
            // [Main, Game, Ad], current is "Ad" and before is "Game"; missing entries stay empty
            // strings.
            if (hierarchy.isNotEmpty()) {
                hierarchy.reversed().withIndex().forEach {
                    when (it.index) {
                        0 -> {
                            currentActivityName = it.value
                        }
                        1 -> {
                            beforeActivityName = it.value
                        }
                        else -> {}
                    }
                }
            }
            AdfurikunEventTracker.sendInfoUiHierarchy(mediator, adNetworkKey, userAdId, lookupId, event, currentActivityName, beforeActivityName)
        } catch (e: Exception) {
        }
    }

    private fun reportPlaying() {
        sendUiHierarchyEvent("playing", playingMediator, playingAdNetworkKey, playingUserAdId, playingLookupId)
        releaseIfChanged()
    }

    private fun reportAfterClosing() {
        // Sent only if isClosingCallback is true when the delayed task runs; setupStartPlayingInfo
        // resets it to false.
        if (isClosingCallback) {
            sendUiHierarchyEvent("after closing", playingMediator, playingAdNetworkKey, playingUserAdId, playingLookupId)
        }
    }

    fun sendAfterPlaying(destroyedActivityName: String?) {
        if ((!destroyedActivityName.isNullOrBlank()) &&
            (destroyedActivityName == mPlayingActivityName)) {
            AdfurikunSdk.mainThreadHandler?.postDelayed(Runnable {
                reportAfterClosing()
            }, playingMediator?.mGetInfo?.adInfo?.uiHierarchyCloseTiming ?: 2000)
        }
    }

    fun sendBeforePlaying(mediator: BaseMediatorCommon?, adNetworkKey: String?, userAdId: String?, lookupId: String?) {
        sendUiHierarchyEvent("before playing", mediator, adNetworkKey, userAdId, lookupId)
        val hierarchy = AdfurikunSdk.activityHierarchy
        // Records the top activity before the ad opens and clears the playing activity until
        // setupStartPlayingInfo sets it.
        mBeforeActivityName = hierarchy.lastOrNull()
        mPlayingActivityName = null
    }

    fun sendPlaying() {
        AdfurikunSdk.mainThreadHandler?.postDelayed(Runnable {
            reportPlaying()
        }, 5000)
    }

    fun setupStartPlayingInfo(
        mediator: BaseMediatorCommon?,
        adNetworkKey: String?,
        userAdId: String?,
        lookupId: String?
    ) {
        mPlayingActivityName = AdfurikunSdk.currentActivityName
        isClosingCallback = false
        setPlayingInfo(mediator, adNetworkKey, userAdId, lookupId)
    }

    private fun releaseIfChanged() {
        try {
            // For "6008", release happens only when no playing activity was recorded. Other keys
            // release when the recorded playing activity is no longer on top. They also release
            // when none was recorded and the pre-ad activity is still on top, e.g. before "Game",
            // playing null, top "Game".
            if (("6008" == playingAdNetworkKey) &&
                (mPlayingActivityName == null)) {
                AdfurikunSdk.releaseAdPlaying()
            } else if ("6008" != playingAdNetworkKey) {
                val hierarchy = AdfurikunSdk.activityHierarchy
                val topHierarchy = hierarchy.lastOrNull()
                if (((mPlayingActivityName != null) &&
                    (mPlayingActivityName != topHierarchy)) ||
                    ((mPlayingActivityName == null) &&
                        (mBeforeActivityName == topHierarchy))) {
                    AdfurikunSdk.releaseAdPlaying()
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun setPlayingInfo(
        mediator: BaseMediatorCommon?,
        adNetworkKey: String?,
        userAdId: String?,
        lookupId: String?
    ) {
        playingMediator = mediator
        playingAdNetworkKey = adNetworkKey
        playingUserAdId = userAdId
        playingLookupId = lookupId
    }
}
