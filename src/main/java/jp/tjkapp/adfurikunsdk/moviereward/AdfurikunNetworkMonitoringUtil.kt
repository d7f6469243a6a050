/*
 * Starts an optional network monitoring library by reflection, at most once per process. It is
 * gated by an enable flag, a minimum version and a sampling rate.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import java.util.Random

object AdfurikunNetworkMonitoringUtil {

	/**
	 * null means no decision yet, false means skipped by version or sampling, and true means an
	 * attempt was made. A null context or a disabled flag returns early and leaves it null, so a
	 * later call can try again.
	 */
	private var started: Boolean? = null

	fun start(context: Context?, appId: String?, adfTrackingId: String?, adfSdkVersion: String?,
			  enable: Int, minimumVersion: String, samplingRate: Int) {
		if (started != null) {
			return
		}
		if (context == null || enable != 1) {
			return
		}
		if (minimumVersion.isNotBlank() && compareVersion("3.20.0", minimumVersion) < 0) {
			started = false
			return
		}
		// With rate 30, the call proceeds only when nextInt(100) returns 0 to 29, about 30% of the
		// time. A rate of 100 or more always proceeds, and 0 or less never does.
		if (samplingRate < 100 && (samplingRate <= 0 || samplingRate <= Random().nextInt(100))) {
			started = false
			return
		}

		try {
			if (isMonitoringClassAvailable()) {
				Class.forName(NETWORK_MONITOR_CLASS_NAME).getMethod("initialize", Context::class.java,
						String::class.java, String::class.java, String::class.java
				).invoke(null, context, appId, adfTrackingId, adfSdkVersion)
			}
		} catch (e: Exception) {
		}
		started = true
	}

	const val NETWORK_MONITOR_CLASS_NAME = "jp.co.glossom.adfnetworkmonitoring.AdfNetworkMonitoring"
	/**
	 * Compares part by part between the dots, treating missing or non-numeric parts as 0. "3.20.0"
	 * against "3.9" gives 20 > 9, a positive result, and "3.20" equals "3.20.0".
	 */
	private fun compareVersion(a: String, b: String): Int {
		val x = a.split(".")
		val y = b.split(".")
		for (i in 0 until maxOf(x.size, y.size)) {
			val p = x.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
			val q = y.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
			if (p != q) return p.compareTo(q)
		}
		return 0
	}

	private fun isMonitoringClassAvailable() : Boolean {
		return try {
			Class.forName(NETWORK_MONITOR_CLASS_NAME)
			true
		} catch (e: ClassNotFoundException) {
			false
		}
	}
}
