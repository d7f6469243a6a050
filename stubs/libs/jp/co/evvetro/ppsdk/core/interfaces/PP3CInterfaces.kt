// Stand-in for the unserved location/geofence SDK core: the SDK-context and library interfaces its geo pieces (in the tree) are built on.
package jp.co.evvetro.ppsdk.core.interfaces

import android.content.Context
import android.os.HandlerThread
import jp.co.evvetro.ppsdk.geo.interfaces.PP3GGeoContextIF

interface PP3CSDKContextIF {
    val applicationContext: Context
    val appSettingAccessor: PP3CAppSettingAccessorIF?
    val debugLogGenerator: PP3CDebugLogGeneratorIF?
    var geoContext: PP3GGeoContextIF?
}

interface PP3CAppSettingAccessorIF {
    var geoVer: String?
}

interface PP3CDebugLogGeneratorIF {
    fun generateDebugLog(category: String, message: String, extra: Any?)
    fun storeErrorLog(ex: Exception)
}

interface PP3CLibraryIF {
    fun initLibrary(sdkContext: PP3CSDKContextIF)
    fun requestLibraryPermissionDialog(permitList: ArrayList<String>)
    fun updateState(sdkThread: HandlerThread)
}
