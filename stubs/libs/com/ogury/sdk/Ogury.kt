// Stand-in for the unserved ad SDK whose mediation adapter sits in the tree: its start call and configuration (the SDK does nothing once started).
package com.ogury.sdk

import android.content.Context

class OguryConfiguration private constructor(val context: Context, val assetKey: String?, val monitoringInfo: Map<String, String>) {
    class Builder(private val context: Context, private val assetKey: String?) {
        private val monitoringInfo = HashMap<String, String>()

        fun putMonitoringInfo(key: String, value: String?): Builder {
            if (value != null) monitoringInfo[key] = value
            return this
        }

        fun build(): OguryConfiguration = OguryConfiguration(context, assetKey, monitoringInfo)
    }
}

object Ogury {
    @Volatile
    private var configuration: OguryConfiguration? = null

    @JvmStatic
    fun start(configuration: OguryConfiguration) {
        this.configuration = configuration
    }

    /**
     * Always gives 0.0.0 in this stub, whereas the real SDK reports the version of its own build.
     */
    @JvmStatic
    fun getSdkVersion(): String = "0.0.0"
}
