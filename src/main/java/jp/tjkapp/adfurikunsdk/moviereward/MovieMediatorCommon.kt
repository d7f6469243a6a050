/*
 * Opens a session and gives the mediator a handler on a newly started background HandlerThread;
 * attachMediator in MediatorCommon later copies this mHandler.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Handler
import android.os.HandlerThread

abstract class MovieMediatorCommon : BaseMediatorCommon() {
    protected fun startHandlerThread(sessionId: String?, directType: Int) {
        initSession(sessionId, directType)
        // 動画再生用のbackgroundスレッドハンドラー
        //start handler
        val name = if (15 == directType) "adfurikun_native_ad_movie" else "adfurikun_movie_reward"
        val thread = HandlerThread(name)
        thread.start()
        mHandler = Handler(thread.looper)
    }

    companion object
}
