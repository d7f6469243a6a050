/*
 * Wraps a BannerMediator built for the app ID and forwards listener, view holder, load, pause,
 * resume and destroy calls to it. The mediator is created, given the view holder and resumed
 * during construction, so a new instance is already resumed before load is called.
 */
package jp.tjkapp.adfurikunsdk.moviereward

class AdfurikunBannerBase(var mAppId: String?, viewHolder: AdfurikunViewHolder?) {

    var mMediator: BannerMediator? = null

    init {
        mMediator = BannerMediator(mAppId)
        mMediator!!.setViewHolder(viewHolder)
        mMediator!!.resume()
    }

    fun setAdfurikunBannerLoadListener(listener: AdfurikunBannerLoadListener?) {
        mMediator?.setAdfurikunBannerLoadListener(listener)
    }

    /**
     * AdfurikunViewHolderを設定します。ロード済みのBannerでViewHolderの再設定をする場合に使用します。
     * @param viewHolder AdfurikunViewの幅と高さを定義したもの
     */
    fun setViewHolder(viewHolder: AdfurikunViewHolder?) {
        mMediator?.setViewHolder(viewHolder)
    }

    fun isTestMode(): Boolean {
        return mMediator?.isTestMode() ?: false
    }

    fun remove() {
        try{
            // Any exception thrown while destroying the mediator is swallowed, so remove never
            // throws.
            mMediator?.destroy()
        }
        catch(e: Exception) {
        }
    }
    
    fun pause() {
        mMediator?.pause()
    }
    
    fun resume() {
        mMediator?.resume()
    }

    fun getPlayableAdInfo(): AdfurikunBannerAdInfo? {
        return mMediator?.getPlayableAdInfo()
    }

    fun load(timeout: Float = 0F) {
        mMediator?.load(timeout)
    }
}
