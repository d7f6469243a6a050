/*
 * Keeps three local SQLite log tables (BeaconLog, ContentsLog and LocationLog) through one
 * process-wide instance. It inserts rows from typed arguments, reads rows back newest first, and
 * trims old rows. Every database access takes the shared sqliteManager.lock, opens the database,
 * runs its statements and closes it again inside that lock, so the methods of this class never
 * overlap on the connection. Reads go through the private cursor mappers at the end of the file,
 * which turn the current cursor row into a LocalBeaconLog, LocalContentsLog or LocalLocationLog.
 * The delete-by-date methods reuse the read methods to collect row ids, then delete those ids in a
 * separate locked transaction.
 */
package jp.valnerio.dao

import android.database.Cursor
import java.util.Calendar
import jp.valnerio.entities.local.LocalBeaconLog
import jp.valnerio.entities.local.LocalContentsLog
import jp.valnerio.entities.local.LocalLocationLog
import jp.valnerio.entities.sqlite.BeaconLogTable
import jp.valnerio.entities.sqlite.ContentsLogTable
import jp.valnerio.entities.sqlite.LocationLogTable
import jp.valnerio.enumurate.BeaconEvent
import jp.valnerio.enumurate.ContentLogCategory
import jp.valnerio.enumurate.TargetBeaconFlag
import jp.valnerio.manager.database.SQLiteManager

/**
 * The constructor is private, so getInstance in the companion is the only way to get a LogDao.
 */
class LogDao private constructor() {

	/**
	 * Set once in init from SQLiteManager.getInstance(); its lock is the monitor that every method
	 * here synchronizes on.
	 */
	private val sqliteManager: SQLiteManager

	companion object {
		const val TAG: String = "LogDao"

		private var instance: LogDao? = null

		internal fun getInstance(): LogDao {
            // Double-checked creation: the first check skips the monitor once an instance exists,
            // and the second check inside synchronized stops two threads that both saw null from
            // building two instances.
            return instance ?: synchronized(this) {
                instance ?: LogDao().also { instance = it }
            }
		}

	}

	init {
		sqliteManager = SQLiteManager.getInstance()
	}

	/// LocalBeaconLog
	internal fun getBeaconLogsDescending(before: Long, limit: Long): List<LocalBeaconLog> {
		// A limit of zero or less returns an empty list without opening the database, so the LIMIT
		// clause below is only ever built with a positive number.
		if (limit <= 0) {
			return ArrayList()
		}

		val beaconLogList: MutableList<LocalBeaconLog> = ArrayList<LocalBeaconLog>()
		synchronized(sqliteManager.lock) {
			val db = sqliteManager.open().writableDatabase!!
			// The before bound is inclusive and rows come back newest first, for example before =
			// 500 and limit = 2 over date_time values 300, 500 and 600 returns the rows at 500 and
			// then 300. The limit is placed into the SQL text, and only before is bound as an
			// argument.
			val cursor = db.rawQuery("SELECT * FROM BeaconLog WHERE date_time <= ? ORDER BY date_time DESC LIMIT $limit", arrayOf(before.toString()))
			while (cursor.moveToNext()) {
				beaconLogList.add(getLocalBeaconLogInstance(cursor))
			}
			cursor.close()
			// Cursor and database are both closed before the lock is released, so the next locked
			// caller opens a fresh connection.
			db.close()
		}
		return beaconLogList
	}

	/**
	 * Returns the newest limit rows at or before the cutoff and deletes every older matching row
	 * in the same pass. For example, with limit = 3 and five matching rows, the three newest are
	 * returned and the two oldest are deleted. There is no guard on limit here, so a limit of 0
	 * deletes every matching row and returns an empty list.
	 */
	internal fun getBeaconLogsDescendingAndDeleteRest(before: Long, limit: Long): List<LocalBeaconLog> {
		val beaconLogList: MutableList<LocalBeaconLog> = ArrayList<LocalBeaconLog>()
		synchronized(sqliteManager.lock) {
			val db = sqliteManager.open().writableDatabase!!
			// No LIMIT clause: every matching row has to be read so the ones past the limit can be
			// deleted.
			val cursor = db.rawQuery("SELECT * FROM BeaconLog WHERE date_time <= ? ORDER BY date_time DESC", arrayOf(before.toString()))
			var i = 0
			while (cursor.moveToNext()) {
				val beacon = getLocalBeaconLogInstance(cursor)
				// i counts rows from 0 in newest-first order, so rows 0 through limit - 1 are kept
				// and every later row is deleted.
				if (i < limit) {
					beaconLogList.add(beacon)
				} else {
					// Each delete runs on its own, outside any explicit transaction, using the id
					// taken from the mapped row.
					db.delete("BeaconLog", "_id = ?", arrayOf(beacon.id.toString()))
				}
				i++
			}
			cursor.close()
			db.close()
		}
		return beaconLogList
	}

	/// LocalContentsLog
	internal fun getContentsLogsDescending(before: Long, limit: Long): List<LocalContentsLog> {
		if (limit <= 0) {
			return ArrayList()
		}

		val contentsLogList: MutableList<LocalContentsLog> = ArrayList<LocalContentsLog>()
		synchronized(sqliteManager.lock) {
			val db = sqliteManager.open().writableDatabase!!
			val cursor = db.rawQuery("SELECT * FROM ContentsLog WHERE detected_time <= ? ORDER BY detected_time DESC LIMIT $limit", arrayOf(before.toString()))
			while (cursor.moveToNext()) {
				contentsLogList.add(getLocalContentsLogInstance(cursor))
			}
			cursor.close()
			db.close()
		}
		return contentsLogList
	}

	/**
	 * Same keep-newest, delete-the-rest pass as the BeaconLog version, applied to ContentsLog and
	 * ordered by detected_time.
	 */
	internal fun getContentsLogsDescendingAndDeleteRest(before: Long, limit: Long): List<LocalContentsLog> {
		val contentsLogList: MutableList<LocalContentsLog> = ArrayList<LocalContentsLog>()
		synchronized(sqliteManager.lock) {
			val db = sqliteManager.open().writableDatabase!!
			val cursor = db.rawQuery("SELECT * FROM ContentsLog WHERE detected_time <= ? ORDER BY detected_time DESC", arrayOf(before.toString()))
			var i = 0
			while (cursor.moveToNext()) {
				val contentsLog = getLocalContentsLogInstance(cursor)
				if (i < limit) {
					contentsLogList.add(contentsLog)
				} else {
					db.delete("ContentsLog", "_id = ?", arrayOf(contentsLog.id.toString()))
				}
				i++
			}
			cursor.close()
			db.close()
		}
		return contentsLogList
	}

	/// LocalLocationLog
	internal fun getLocationLogsDescending(before: Long, limit: Long): List<LocalLocationLog> {
		if (limit <= 0) {
			return ArrayList()
		}

		val locationLogList: MutableList<LocalLocationLog> = ArrayList<LocalLocationLog>()
		synchronized(sqliteManager.lock) {
			val db = sqliteManager.open().writableDatabase!!
			val cursor = db.rawQuery("SELECT * FROM LocationLog WHERE location_date <= ? ORDER BY location_date DESC LIMIT $limit", arrayOf(before.toString()))
			while (cursor.moveToNext()) {
				locationLogList.add(getLocalLocationLogInstance(cursor))
			}
			cursor.close()
			db.close()
		}
		return locationLogList
	}

	/**
	 * Same keep-newest, delete-the-rest pass, applied to LocationLog and ordered by location_date.
	 */
	internal fun getLocationLogsDescendingAndDeleteRest(before: Long, limit: Long): List<LocalLocationLog> {
		val locationLogList: MutableList<LocalLocationLog> = ArrayList<LocalLocationLog>()
		synchronized(sqliteManager.lock) {
			val db = sqliteManager.open().writableDatabase!!
			val cursor = db.rawQuery("SELECT * FROM LocationLog WHERE location_date <= ? ORDER BY location_date DESC", arrayOf(before.toString()))
			var i = 0
			while (cursor.moveToNext()) {
				val locationLog = getLocalLocationLogInstance(cursor)
				if (i < limit) {
					locationLogList.add(locationLog)
				} else {
					db.delete("LocationLog", "_id = ?", arrayOf(locationLog.id.toString()))
				}
				i++
			}
			cursor.close()
			db.close()
		}
		return locationLogList
	}

	/// BeaconLog
	internal fun registerBeaconLog(
		targetBeaconFlg: TargetBeaconFlag,
		beaconEvent: BeaconEvent,
		dateTime: Long,
		beaconDbId: Long,
		address: String,
		noticed: Int,
		latitude: Double?,
		longitude: Double?,
		altitude: Double?,
		accuracyHorizontal: Float?,
		accuracyVertical: Float?,
		timeLag: Long,
		rssi: Int?,
		groupIds: String,
		wildcardBeaconId: Long,
		detectedDistance: Float
	) {
		synchronized(sqliteManager.lock) {
			val db = sqliteManager.open().writableDatabase!!
			// The single insert runs inside a transaction. If insertOrThrow throws,
			// setTransactionSuccessful is skipped, so endTransaction in finally rolls the insert
			// back and the exception propagates to the caller.
			db.beginTransaction()
			try {
				// The beacon's database id goes into targetBeaconId. uuid, major, minor and debug
				// are not passed, so they keep the LocalBeaconLog constructor defaults.
				val beaconLog = LocalBeaconLog(
					logKind = targetBeaconFlg.flag,
					eventKind = beaconEvent.flag,
					dateTime = dateTime,
					noticed = noticed,
					targetBeaconId = beaconDbId,
					latitude = latitude,
					longitude = longitude,
					altitude = altitude,
					accuracyHorizontal = accuracyHorizontal,
					accuracyVertical = accuracyVertical,
					timeLag = timeLag,
					rssi = rssi,
					groupIds = groupIds,
					address = address,
					wildcardBeaconId = wildcardBeaconId,
					detectedDistance = detectedDistance
				)
				// BeaconLogTable.getContentValues decides which columns are written. Every
				// register method for BeaconLog shares this one conversion.
				db.insertOrThrow("BeaconLog", null, BeaconLogTable.getContentValues(beaconLog))
				db.setTransactionSuccessful()
			} finally {
				db.endTransaction()
			}
			db.close()
		}
	}

	/**
	 * Logs a beacon by its raw identifiers (uuid, major, minor) rather than a database id. Because
	 * of that, targetBeaconId, noticed, groupIds and wildcardBeaconId are left to the
	 * LocalBeaconLog defaults.
	 */
	internal fun registerExcludedBeaconLog(
		targetBeaconFlg: TargetBeaconFlag,
		beaconEvent: BeaconEvent,
		dateTime: Long,
		uuid: String,
		major: Int,
		minor: Int,
		address: String,
		latitude: Double?,
		longitude: Double?,
		altitude: Double?,
		accuracyHorizontal: Float?,
		accuracyVertical: Float?,
		timeLag: Long,
		rssi: Int?,
		detectedDistance: Float
	) {
		synchronized(sqliteManager.lock) {
			val db = sqliteManager.open().writableDatabase!!
			db.beginTransaction()
			try {
				val beaconLog = LocalBeaconLog(
					logKind = targetBeaconFlg.flag,
					eventKind = beaconEvent.flag,
					dateTime = dateTime,
					latitude = latitude,
					longitude = longitude,
					altitude = altitude,
					accuracyHorizontal = accuracyHorizontal,
					accuracyVertical = accuracyVertical,
					timeLag = timeLag,
					uuid = uuid,
					major = major,
					minor = minor,
					address = address,
					rssi = rssi,
					detectedDistance = detectedDistance
				)
				db.insertOrThrow("BeaconLog", null, BeaconLogTable.getContentValues(beaconLog))
				db.setTransactionSuccessful()
			} finally {
				db.endTransaction()
			}
			db.close()
		}
	}

	/**
	 * Writes a BeaconLog row that carries only kind, event, time and the error text. The message
	 * is stored in the debug field.
	 */
	internal fun registerScanErrorLog(
		targetBeaconFlg: TargetBeaconFlag,
		beaconEvent: BeaconEvent,
		dateTime: Long,
		errorMessage: String
	) {
		synchronized(sqliteManager.lock) {
			val db = sqliteManager.open().writableDatabase!!
			db.beginTransaction()
			try {
				val beaconLog = LocalBeaconLog(
					logKind = targetBeaconFlg.flag,
					eventKind = beaconEvent.flag,
					dateTime = dateTime,
					debug = errorMessage
				)
				db.insertOrThrow("BeaconLog", null, BeaconLogTable.getContentValues(beaconLog))
				db.setTransactionSuccessful()
			} finally {
				db.endTransaction()
			}
			db.close()
		}
	}

	/**
	 * Reuses the BeaconLog table for geofence events, storing geofenceId in targetBeaconId. Unlike
	 * the beacon variants, the position and accuracy arguments here are non-null.
	 */
	internal fun registerGeofenceLog(
		targetBeaconFlag: TargetBeaconFlag,
		beaconEvent: BeaconEvent,
		dateTime: Long,
		geofenceId: Long,
		noticed: Int,
		latitude: Double,
		longitude: Double,
		altitude: Double,
		accuracyHorizontal: Float,
		accuracyVertical: Float,
		timeLag: Long,
		groupIds: String
	) {
		synchronized(sqliteManager.lock) {
			val db = sqliteManager.open().writableDatabase!!
			db.beginTransaction()
			try {
				val beaconLog = LocalBeaconLog(
					logKind = targetBeaconFlag.flag,
					eventKind = beaconEvent.flag,
					dateTime = dateTime,
					noticed = noticed,
					targetBeaconId = geofenceId,
					latitude = latitude,
					longitude = longitude,
					altitude = altitude,
					accuracyHorizontal = accuracyHorizontal,
					accuracyVertical = accuracyVertical,
					timeLag = timeLag,
					groupIds = groupIds
				)
				db.insertOrThrow("BeaconLog", null, BeaconLogTable.getContentValues(beaconLog))
				db.setTransactionSuccessful()
			} finally {
				db.endTransaction()
			}
			db.close()
		}
	}

	/// ContentsLog
	internal fun registerContentsLog(
			logCategory: ContentLogCategory,
			contentsId: Long,
			beaconId: Long,
			groupId: Long,
			userGroupId: Long,
			detectedTime: Long,
			latitude: Double?,
			longitude: Double?,
			altitude: Double?,
			accuracyHorizontal: Float?,
			accuracyVertical: Float?,
			timeLag: Long
	) {
		// Skip if the same log was already registered within the last minute
		val current = Calendar.getInstance()
		// The duplicate window is one minute before the current wall-clock time.
		current.add(Calendar.MINUTE, -1)
		// The cutoff is in seconds, not milliseconds. For example, a current time of 125,000 ms
		// minus 60,000 gives 65,000 ms, which becomes 65, so the check only matches if
		// detected_time is stored in seconds.
		val compareTime = (current.timeInMillis / 1000)

		synchronized(sqliteManager.lock) {
			val db = sqliteManager.open().writableDatabase!!
			// A null column list selects every column. Only the row count is used; it counts
			// earlier logs with the same contents, beacon, group, user group and category detected
			// at or after the cutoff.
			val cursor = db.query(
					"ContentsLog",
					null,
					"contents_id = ? AND beacon_id = ? AND group_id = ? AND usergroup_id = ? AND log_category = ? AND detected_time >= ?",
					arrayOf(
							contentsId.toString(),
							beaconId.toString(),
							groupId.toString(),
							userGroupId.toString(),
							logCategory.category.toString(),
							compareTime.toString()
					),
					null,
					null,
					null
			)
			val count = cursor.count
			cursor.close()
			// A matching row found within the window means nothing is inserted.
			if (count > 0) {
				return
			}
			db.close()
		}

		// The insert takes the lock again in a second block, separate from the duplicate check
		// above.
		synchronized(sqliteManager.lock) {
			val db = sqliteManager.open().writableDatabase!!
			db.beginTransaction()
			try {
				val contentsLog = LocalContentsLog(
					logCategory = logCategory.category,
					contentsId = contentsId,
					beaconId = beaconId,
					groupId = groupId,
					userGroupId = userGroupId,
					detectedTime = detectedTime,
					latitude = latitude,
					longitude = longitude,
					altitude = altitude,
					accuracyHorizontal = accuracyHorizontal,
					accuracyVertical = accuracyVertical,
					timeLag = timeLag
				)
				db.insertOrThrow("ContentsLog", null, ContentsLogTable.getContentValues(contentsLog))
				db.setTransactionSuccessful()
			} finally {
				db.endTransaction()
			}
			db.close()
		}
	}

	/// LocationLog
	internal fun registerLocationLogs(
		latitude: Double,
		longitude: Double,
		altitude: Double,
		acch: Float,
		acca: Float,
		locationDate: Long,
		localTime: Long,
		debug: String,
	) {
		synchronized(sqliteManager.lock) {
			val db = sqliteManager.open().writableDatabase!!
			db.beginTransaction()
			try {
				// eventKind is fixed at 0 for every location row written here. timezone is not
				// passed, so it keeps the LocalLocationLog default.
				val location = LocalLocationLog(
					eventKind = 0,
					latitude = latitude,
					longitude = longitude,
					altitude = altitude,
					acch = acch,
					acca = acca,
					locationDate = locationDate,
					localTime = localTime,
					debug = debug
				)
				db.insertOrThrow("LocationLog", null, LocationLogTable.getContentValues(location))
				db.setTransactionSuccessful()
			} finally {
				db.endTransaction()
			}
			db.close()
		}
	}

	/// BeaconLog
	internal fun deleteBeaconLog(before: Long) {
		// Deletion is capped by the read limit: at most 100000 of the newest rows at or before the
		// cutoff are removed per call. Any older rows beyond that count stay until a later call.
		val result: List<LocalBeaconLog> = getBeaconLogsDescending(before, 100000)
		synchronized(sqliteManager.lock) {
			val db = sqliteManager.open().writableDatabase!!
			// All deletes share one transaction, so either every collected id is removed or, if a
			// delete throws, none are.
			db.beginTransaction()
			try {
				for (log in result) {
					db.delete("BeaconLog", "_id = ?", arrayOf(log.id.toString()))
				}
				db.setTransactionSuccessful()
			} finally {
				db.endTransaction()
			}
			db.close()
		}
	}

	/// ContentsLog
	internal fun deleteContentsLog(before: Long) {
		// Same collect-then-delete sequence and 100000-row cap as deleteBeaconLog, applied to
		// ContentsLog by detected_time.
		val result: List<LocalContentsLog> = getContentsLogsDescending(before, 100000)
		synchronized(sqliteManager.lock) {
			val db = sqliteManager.open().writableDatabase!!
			db.beginTransaction()
			try {
				for (log in result) {
					db.delete("ContentsLog", "_id = ?", arrayOf(log.id.toString()))
				}
				db.setTransactionSuccessful()
			} finally {
				db.endTransaction()
			}
			db.close()
		}
	}

	/// LocationLog
	internal fun deleteLocationLog(before: Long) {
		// Same collect-then-delete sequence and 100000-row cap, applied to LocationLog by
		// location_date.
		val result: List<LocalLocationLog> = getLocationLogsDescending(before, 100000)
		synchronized(sqliteManager.lock) {
			val db = sqliteManager.open().writableDatabase!!
			db.beginTransaction()
			try {
				for (log in result) {
					db.delete("LocationLog", "_id = ?", arrayOf(log.id.toString()))
				}
				db.setTransactionSuccessful()
			} finally {
				db.endTransaction()
			}
			db.close()
		}
	}

	/**
	 * Reads the row the cursor currently points at, so the caller must have positioned it, for
	 * example with moveToNext. getColumnIndexOrThrow throws if a column is missing, which is why
	 * the callers select all columns.
	 */
	private fun getLocalBeaconLogInstance(cursor: Cursor): LocalBeaconLog {
		val id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
		val logKind = cursor.getInt(cursor.getColumnIndexOrThrow("log_kind"))
		val eventKind = cursor.getInt(cursor.getColumnIndexOrThrow("event_kind"))
		val dateTime = cursor.getLong(cursor.getColumnIndexOrThrow("date_time"))
		val targetBeaconId = cursor.getLong(cursor.getColumnIndexOrThrow("beacon_id"))
		val noticed = cursor.getInt(cursor.getColumnIndexOrThrow("noticed"))
		val latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"))
		val longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"))
		val accuracyHorizontal = cursor.getFloat(cursor.getColumnIndexOrThrow("accuracy_horizontal"))
		val accuracyVertical = cursor.getFloat(cursor.getColumnIndexOrThrow("accuracy_vertical"))
		val timeLag = cursor.getLong(cursor.getColumnIndexOrThrow("timelag"))
		// getString is used for the text columns, so uuid, address, timezone, groupIds and debug
		// come through as Strings rather than numbers.
		val uuid = cursor.getString(cursor.getColumnIndexOrThrow("uuid"))
		val major = cursor.getInt(cursor.getColumnIndexOrThrow("major"))
		val minor = cursor.getInt(cursor.getColumnIndexOrThrow("minor"))
		val address = cursor.getString(cursor.getColumnIndexOrThrow("address"))
		val altitude = cursor.getDouble(cursor.getColumnIndexOrThrow("altitude"))
		val timezone = cursor.getString(cursor.getColumnIndexOrThrow("timezone"))
		val rssi = cursor.getInt(cursor.getColumnIndexOrThrow("rssi"))
		val groupIds = cursor.getString(cursor.getColumnIndexOrThrow("group_ids"))
		val debug = cursor.getString(cursor.getColumnIndexOrThrow("debug"))
		val wildcardBeaconId = cursor.getLong(cursor.getColumnIndexOrThrow("wildcard_beacon_id"))
		val detectedDistance = cursor.getFloat(cursor.getColumnIndexOrThrow("detected_distance"))

		return LocalBeaconLog(
			id = id,
			logKind = logKind,
			eventKind = eventKind,
			dateTime = dateTime,
			targetBeaconId = targetBeaconId,
			noticed = noticed,
			latitude = latitude,
			longitude = longitude,
			accuracyHorizontal = accuracyHorizontal,
			accuracyVertical = accuracyVertical,
			timeLag = timeLag,
			uuid = uuid,
			major = major,
			minor = minor,
			address = address,
			altitude = altitude,
			timezone = timezone,
			rssi = rssi,
			groupIds = groupIds,
			debug = debug,
			wildcardBeaconId = wildcardBeaconId,
			detectedDistance = detectedDistance
		)
	}

	/**
	 * Same column-by-name mapping for ContentsLog rows. The caller's query must include every
	 * column read here, including timezone.
	 */
	private fun getLocalContentsLogInstance(cursor: Cursor): LocalContentsLog {
		val id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
		val logCategory = cursor.getInt(cursor.getColumnIndexOrThrow("log_category"))
		val contentsId = cursor.getLong(cursor.getColumnIndexOrThrow("contents_id"))
		val beaconId = cursor.getLong(cursor.getColumnIndexOrThrow("beacon_id"))
		val groupId = cursor.getLong(cursor.getColumnIndexOrThrow("group_id"))
		val userGroupId = cursor.getLong(cursor.getColumnIndexOrThrow("usergroup_id"))
		val detectedTime = cursor.getLong(cursor.getColumnIndexOrThrow("detected_time"))
		val timezone = cursor.getString(cursor.getColumnIndexOrThrow("timezone"))
		val latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"))
		val longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"))
		val altitude = cursor.getDouble(cursor.getColumnIndexOrThrow("altitude"))
		val accuracyHorizontal = cursor.getFloat(cursor.getColumnIndexOrThrow("accuracy_horizontal"))
		val accuracyVertical = cursor.getFloat(cursor.getColumnIndexOrThrow("accuracy_vertical"))
		val timeLag = cursor.getLong(cursor.getColumnIndexOrThrow("timelag"))

		return LocalContentsLog(
			id = id,
			logCategory = logCategory,
			contentsId = contentsId,
			beaconId = beaconId,
			groupId = groupId,
			userGroupId = userGroupId,
			detectedTime = detectedTime,
			timezone = timezone,
			latitude = latitude,
			longitude = longitude,
			altitude = altitude,
			accuracyHorizontal = accuracyHorizontal,
			accuracyVertical = accuracyVertical,
			timeLag = timeLag
		)
	}

	/**
	 * Maps a LocationLog row and also reads back timezone, which registerLocationLogs never sets,
	 * so its value comes from whatever the table stores.
	 */
	private fun getLocalLocationLogInstance(cursor: Cursor): LocalLocationLog {
		val id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
		val eventKind = cursor.getInt(cursor.getColumnIndexOrThrow("event_kind"))
		val latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"))
		val longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"))
		val altitude = cursor.getDouble(cursor.getColumnIndexOrThrow("altitude"))
		val acch = cursor.getFloat(cursor.getColumnIndexOrThrow("acch"))
		val acca = cursor.getFloat(cursor.getColumnIndexOrThrow("acca"))
		val locationDate = cursor.getLong(cursor.getColumnIndexOrThrow("location_date"))
		val localTime = cursor.getLong(cursor.getColumnIndexOrThrow("local_time"))
		val timezone = cursor.getString(cursor.getColumnIndexOrThrow("timezone"))
		val debug = cursor.getString(cursor.getColumnIndexOrThrow("debug"))

		return LocalLocationLog(
			id = id,
			eventKind = eventKind,
			latitude = latitude,
			longitude = longitude,
			altitude = altitude,
			acch = acch,
			acca = acca,
			locationDate = locationDate,
			localTime = localTime,
			timezone = timezone,
			debug = debug
		)
	}

}
