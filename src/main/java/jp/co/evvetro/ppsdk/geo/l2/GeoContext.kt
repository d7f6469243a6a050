/*
 * Holds the geo module's shared pieces: a database accessor, a state accessor and a dedicated
 * HandlerThread that is started during construction, plus three lateinit managers that are built
 * later. Callers must run setupComponent before any getter or setupCallback, because the managers
 * are unset until then. Each manager is given this context, so it can reach its peers and the
 * shared thread. setupCallback then sets up the detect manager before the resource manager.
 */
package jp.co.evvetro.ppsdk.geo.l2

import android.os.HandlerThread

import jp.co.evvetro.ppsdk.core.interfaces.PP3CSDKContextIF
import jp.co.evvetro.ppsdk.geo.interfaces.PP3GGeoContextIF
import jp.co.evvetro.ppsdk.geo.interfaces.PP3GGeoDBAccessorIF
import jp.co.evvetro.ppsdk.geo.interfaces.PP3GGeoDetectManagerIF
import jp.co.evvetro.ppsdk.geo.interfaces.PP3GGeoLogGeneratorIF
import jp.co.evvetro.ppsdk.geo.interfaces.PP3GGeoResourceManagerIF
import jp.co.evvetro.ppsdk.geo.interfaces.PP3GGeoStateAccessorIF
import jp.co.evvetro.ppsdk.geo.l2.geodetect.GeoDetectManager
import jp.co.evvetro.ppsdk.geo.l2.geolog.GeoLogGenerator
import jp.co.evvetro.ppsdk.geo.l2.georesource.GeoResourceManager
import jp.co.evvetro.ppsdk.geo.l3.GeoStateAccessor
import jp.co.evvetro.ppsdk.geo.l3.db.GeoDBAccessor

internal class GeoContext(sdkContext: PP3CSDKContextIF) : PP3GGeoContextIF {


    /**
     * Stays unassigned until setupComponent runs, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var geoLogGenerator: PP3GGeoLogGeneratorIF
    private lateinit var geoResourceManager: PP3GGeoResourceManagerIF
    private lateinit var geoDetectManager: PP3GGeoDetectManagerIF

    private var sdkContext = sdkContext
    override val geoDBAccessor: PP3GGeoDBAccessorIF = GeoDBAccessor(sdkContext.applicationContext)
    override val geoStateAccessor: PP3GGeoStateAccessorIF = GeoStateAccessor(sdkContext)
    override val geoThread = HandlerThread("PPSDK3G:GeoController")

    init {
        // The thread is started here so that geoThread.looper is available when the controller
        // builds its Handler; an unstarted HandlerThread returns a null looper.
        geoThread.start()
    }

    /***********************************
     *    実装済みの関数
     ***********************************/
    override fun getGeoLogGenerator(): PP3GGeoLogGeneratorIF {
        // This getter and the two below it throw if setupComponent has not run yet.
        return this.geoLogGenerator
    }

    override fun getGeoResourceManager(): PP3GGeoResourceManagerIF {
        return this.geoResourceManager
    }

    override fun getGeoDetectManager(): PP3GGeoDetectManagerIF {
        return this.geoDetectManager
    }

    override fun setupComponent(){
        // The managers are assigned in this order, so while one constructor runs, the later fields
        // are still unset and it must not call their getters through this context.
        this.geoLogGenerator = GeoLogGenerator(this.sdkContext, this)
        this.geoResourceManager = GeoResourceManager(this.sdkContext, this)
        this.geoDetectManager = GeoDetectManager(this.sdkContext, this)
    }

    override fun setupCallback(){
        // This relies on setupComponent having assigned both managers; otherwise it throws.
        this.geoDetectManager.setup()
        this.geoResourceManager.setup()
    }
}
