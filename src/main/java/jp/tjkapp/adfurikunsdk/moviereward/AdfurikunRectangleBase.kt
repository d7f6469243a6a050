/*
 * Wraps a RectangleMediator built for one app ID, giving it the view holder and resuming it at
 * construction, then forwards load, listener, view holder and pause/resume calls to it; each call
 * does nothing if the mediator is null.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle

class AdfurikunRectangleBase(mAppId: String?, viewHolder: AdfurikunViewHolder?) {

    var mAppId: String? = ""
    var mMediator: RectangleMediator? = null

    init {
        this.mAppId = mAppId
        mMediator = RectangleMediator(mAppId).apply {
            setViewHolder(viewHolder)
            resume()
        }
    }

    /**
     * Passes custom event extras to the mediator.
     */
    fun addCustomEventExtras(params: Bundle?) {
        mMediator?.addCustomEventExtras(params)
    }

    internal val playableAdInfo: AdfurikunRectangleAdInfo?
        get() = mMediator?.playableAdInfo

    /**
     * Reports false when there is no mediator.
     */
    internal val isTestMode: Boolean
        get() = mMediator?.isTestMode ?: false

    fun load(timeout: Float = 0F) {
        mMediator?.load(timeout)
    }

    fun remove() {
        // Any exception thrown while destroying the mediator is swallowed, so remove never throws
        // from here.
        try {
            mMediator?.destroy()
        } catch (e: Exception) { }
    }

    fun setAdfurikunRectangleLoadListener(listener: AdfurikunRectangleLoadListener?) {
        mMediator?.setAdfurikunRectangleLoadListener(listener)
    }

    fun setViewHolder(viewHolder: AdfurikunViewHolder?) {
        mMediator?.setViewHolder(viewHolder)
    }

    fun pause() {
        mMediator?.pause()
    }

    fun resume() {
        mMediator?.resume()
    }
}
