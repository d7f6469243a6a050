/*
 * A singleton object that plugs the geo module into the SDK's library interface. initLibrary
 * stores the SDK context, records the geo version in the app settings and initializes the
 * controller singleton. updateState forwards to that controller and discards any exception. The
 * permission-dialog request does nothing.
 */
package jp.co.evvetro.ppsdk.geo.l2

import android.os.HandlerThread

import jp.co.evvetro.ppsdk.core.interfaces.PP3CLibraryIF
import jp.co.evvetro.ppsdk.core.interfaces.PP3CSDKContextIF

object PP3GGeoLibrary : PP3CLibraryIF {

    private var mSdkContext: PP3CSDKContextIF? = null
    private var mGeoController: PP3GGeoController? = null

    override fun initLibrary(sdkContext: PP3CSDKContextIF) {
        val context = sdkContext.applicationContext

        //SDKContext引継ぎ保持
        mSdkContext = sdkContext

        //アプリ設定にSDKバージョン設定
        sdkContext.appSettingAccessor?.geoVer = "3.4.0"

        //コントローラ初期化
        mGeoController = PP3GGeoController.getController()
        // This stores the controller singleton and initializes it, and a repeated initLibrary
        // re-runs init on the same controller.
        mGeoController?.init(sdkContext)
    }

    override fun requestLibraryPermissionDialog(permitList: ArrayList<String>) {
    }

    override fun updateState(sdkThread: HandlerThread) {
        try {
            // Before initLibrary runs, mGeoController is null and this call does nothing.
            mGeoController?.updateState(sdkThread)
        }
        catch (ex:Exception) {    }
    }
}
