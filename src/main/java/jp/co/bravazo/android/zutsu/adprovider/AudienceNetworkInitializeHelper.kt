package jp.co.bravazo.android.zutsu.adprovider

import android.content.Context
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunSdk

class AudienceNetworkInitializeHelper {

    companion object {

        /**
         * Initializing the SDK
         *
         * @param context アプリケーションコンテキスト
         */
        fun initialize(context: Context) {
            // This guard makes repeated calls harmless; the SDK is initialized at most once
            // through this path.
            if(!AdfurikunSdk.isInitialize()) {
                AdfurikunSdk.init(context)
            }
        }

        /**
         * Initializing the SDK from MainActivity
         *
         * @param context アプリケーションコンテキスト
         */
        fun initializeFromMainActivity(context: Context) {
            // Unlike initialize, this calls init even when the SDK is already initialized.
            AdfurikunSdk.init(context)
        }

    }

}
