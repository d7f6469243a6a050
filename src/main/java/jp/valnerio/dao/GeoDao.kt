/*
 * Reads and writes the on-device SQLite copy of beacon, geofence, beacon group, user group,
 * content and content send setting data, and turns rows into the Local* entities. Each public
 * method takes sqliteManager.lock, opens a writable database, runs its queries (writes inside one
 * transaction), and closes the database before releasing the lock. Each read goes through a
 * get...Instance builder, and these builders call each other. A beacon or geofence row resolves
 * its comma-separated group_ids into beacon groups. Each beacon group resolves its content ids and
 * its own user groups, and each content loads its send settings. Loading one row can therefore
 * issue many nested queries on the same open database.
 */
package jp.valnerio.dao

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import java.util.Calendar
import java.util.Date

import jp.valnerio.Define
import jp.valnerio.entities.local.LocalBeaconGroup
import jp.valnerio.entities.local.LocalContentSendSetting
import jp.valnerio.entities.local.LocalContents
import jp.valnerio.entities.local.LocalGeofenceInfo
import jp.valnerio.entities.local.LocalTargetBeaconInfo
import jp.valnerio.entities.local.LocalUserGroup
import jp.valnerio.entities.sqlite.BeaconGroupTable
import jp.valnerio.entities.sqlite.ContentSendSettingTable
import jp.valnerio.entities.sqlite.ContentsTable
import jp.valnerio.entities.sqlite.GeofenceInfoTable
import jp.valnerio.entities.sqlite.TargetBeaconInfoTable
import jp.valnerio.entities.sqlite.UserGroupTable
import jp.valnerio.enumurate.BeaconEvent
import jp.valnerio.manager.database.SQLiteManager
import jp.valnerio.utils.LibraryUtil
import jp.valnerio.utils.LogUtil
import jp.valnerio.worker.api.Content
import jp.valnerio.worker.api.ContentSetting
import jp.valnerio.worker.api.Group
import jp.valnerio.worker.api.Usergroup
import jp.valnerio.worker.api.beacon.Beacon
import jp.valnerio.worker.api.beacon.Geofence
import jp.valnerio.worker.api.wildcardbeacon.ResponseData

/**
 * BeaconBank内部のジオロケーション情報を処理するDaoクラス
 */
internal class GeoDao private constructor() {
    /**
     * Shared manager whose lock serialises every database use in this class; the private helpers
     * assume the caller already holds it and passes in the open database.
     */
    private val sqliteManager = SQLiteManager.getInstance()

    companion object {
        const val TAG = "GeoDao"
        private var instance: GeoDao? = null
        // Lazily creates the single instance; the second null check inside synchronized stops two
        // threads that both saw null from each building their own GeoDao.
        internal fun getInstance(): GeoDao {
            return instance ?: synchronized(this) {
                instance ?: GeoDao().also { instance = it }
            }
        }
    }

    /**
     * IDからビーコン情報を取得
     *
     * @param beaconId ビーコンID
     * @return ビーコン情報（存在しない場合はnull）
     */
    internal fun getBeacon(beaconId: Long): LocalTargetBeaconInfo? {
        // Holds the shared lock for the whole read so the open/query/close sequence cannot
        // interleave with another method's open or close of the same database.
        return synchronized(sqliteManager.lock) {
            // The !! makes a null database from the manager fail here with an exception, still
            // inside the lock.
            val db = sqliteManager.open().writableDatabase!!
            val c = db.rawQuery(
                "SELECT * from TargetBeaconInfo " +
                        "WHERE _id = ?",
                arrayOf(beaconId.toString())
            )
            var beacon: LocalTargetBeaconInfo? = null
            // A count of zero means no row has this _id, so null is returned; the builder below
            // needs the cursor positioned on a row, which moveToFirst provides.
            if (c.getCount() > 0) {
                c.moveToFirst()
                beacon = getLocalTargetBeaconInfoInstance(db, c)
            }
            c.close()
            db.close()
            // The synchronized block's last expression is its value, so the beacon (or null) is
            // returned after the cursor and database are closed.
            beacon
        }
    }

    /**
     * 条件からBeaconBean生成
     *
     * @param uuid       UUID
     * @param major      Major値
     * @param minor      Minor値
     * @param address    アドレス
     * @param latitude   緯度
     * @param longitude   経度
     * @return ビーコン情報
     */
    internal fun findBeacon(
        uuid: String, major: Int, minor: Int, address: String, latitude: Double, longitude: Double
    ): LocalTargetBeaconInfo? {
        // Logs every lookup with all six inputs.
        LogUtil.d(
            TAG,
            "findBeacon $uuid $major $minor $address $latitude $longitude"
        )

        return synchronized(sqliteManager.lock) {
            val db = sqliteManager.open().writableDatabase!!
            // Collects every candidate row; only when more than one survives is location used to
            // choose between them.
            val beacons: MutableList<LocalTargetBeaconInfo> = ArrayList()
            // With a known Bluetooth address the address is trusted first; otherwise only
            // uuid/major/minor identify the beacon. The uuid is compared as passed, while writes
            // store LibraryUtil.normalizeUUID output, so callers must pass the same normalised
            // form.
            if (address != Define.UNKNOWN_BDADDRESS) {
                var c = db.rawQuery(
                    "SELECT * from TargetBeaconInfo " +
                            "WHERE _id != 0 " +
                            "AND uuid = ? AND address = ?",
                    arrayOf(uuid, address)
                )
                // Rows with _id 0 are excluded by every query in this method, so such a row is
                // never returned here.
                while (c.moveToNext()) {
                    beacons.add(getLocalTargetBeaconInfoInstance(db, c))
                }
                c.close()

                // Fallback when no row carries this address: match by uuid/major/minor, but only
                // rows registered with an empty address. A row stored under a different non-empty
                // address is never picked in this branch.
                if (beacons.size == 0) {
                    // Reassigning c is safe because the previous cursor was closed just above.
                    c = db.rawQuery(
                        "SELECT * from TargetBeaconInfo " +
                                "WHERE _id != 0 " +
                                "AND uuid = ? " +
                                "AND major = ? " +
                                "AND minor = ? " +
                                "AND address = ?",
                        arrayOf(uuid, major.toString(), minor.toString(), "")
                    )
                    while (c.moveToNext()) {
                        beacons.add(getLocalTargetBeaconInfoInstance(db, c))
                    }
                    c.close()
                }
            } else {
                // Unknown address: any row with the same uuid/major/minor qualifies whatever its
                // stored address, so duplicates are likely and are settled by
                // findNearestTargetBeacon.
                val c = db.rawQuery(
                    "SELECT * from TargetBeaconInfo " +
                            "WHERE _id != 0 " +
                            "AND uuid = ? " +
                            "AND major = ? " +
                            "AND minor = ?",
                    arrayOf(uuid, major.toString(), minor.toString())
                )
                while (c.moveToNext()) {
                    beacons.add(getLocalTargetBeaconInfoInstance(db, c))
                }
                c.close()
            }

            var beacon: LocalTargetBeaconInfo?
            if (beacons.isNotEmpty()) {
                // 重複あり
                if (beacons.size > 1) {
                    // Several matches, for example one with groups and two without:
                    // findNearestTargetBeacon first narrows to rows with groups, then picks by
                    // distance or by an empty address. It can return null even though beacons is
                    // not empty.
                    beacon = findNearestTargetBeacon(beacons, latitude, longitude)
                } else {
                    // 重複なし
                    beacon = beacons[0]
                }
            } else {
                beacon = null
            }

            // Every cursor opened above has already been closed on each branch, so only the
            // database remains.
            db.close()
            beacon
        }
    }

    /**
     * DBにあるビーコン数を取得
     *
     * @return　ビーコン数
     */
    internal fun getBeaconCount(): Int {
        // Counts all TargetBeaconInfo rows, including any with _id 0 or wildcard_detected set, by
        // reading the cursor's row count.
        return synchronized(sqliteManager.lock) {
            val db = sqliteManager.open().writableDatabase!!
            // An empty selectionArgs array is given because the query has no placeholders.
            val c = db.rawQuery(
                "SELECT * from TargetBeaconInfo ",
                arrayOf()
            )
            val count = c.count
            c.close()
            db.close()
            count
        }
    }

    /**
     * 個別ワイルドカード受信機検出のために、ワイルドカード対応ビーコンを取得する
     *
     * @return ワイルドカード対応ビーコン
     */
    internal fun findWildcardBeacon(uuid: String, major: Int? = null): LocalTargetBeaconInfo? {
        // Returns a row that has a non-zero wildcard_id, or null. No ORDER BY is given, so when
        // several rows match, which one is returned is up to SQLite.
        return synchronized(sqliteManager.lock) {
            val db = sqliteManager.open().writableDatabase!!
            var wildcardBeacon: LocalTargetBeaconInfo? = null
            var c: Cursor
            // With a major the match narrows to uuid and major; with the default null, only the
            // uuid is matched.
            if (major != null) {
                c = db.rawQuery(
                    "SELECT * from TargetBeaconInfo " +
                            "WHERE wildcard_id != 0 " +
                            "AND uuid = ? " +
                            "AND major = ?",
                    arrayOf(uuid, major.toString())
                )
                // Only the first row is built; the rest of the cursor is discarded when it is
                // closed.
                if (c.getCount() > 0) {
                    c.moveToFirst()
                    wildcardBeacon = getLocalTargetBeaconInfoInstance(db, c)
                }
                c.close()
            } else {
                // Minor is never used by this method; rows are picked only by uuid (and major in
                // the other branch).
                c = db.rawQuery(
                    "SELECT * from TargetBeaconInfo " +
                            "WHERE wildcard_id != 0 " +
                            "AND uuid = ?",
                    arrayOf(uuid)
                )
                if (c.getCount() > 0) {
                    c.moveToFirst()
                    wildcardBeacon = getLocalTargetBeaconInfoInstance(db, c)
                }
                c.close()
            }
            db.close()
            wildcardBeacon
        }
    }

    /**
     * ワイルドカード対応ビーコンを取得する
     *
     * @return ワイルドカード対応ビーコン
     */
    internal fun findWildcardDetectedBeacon(): List<LocalTargetBeaconInfo> {
        // The list is built outside the lock but filled and returned inside it; an empty list
        // means no wildcard-detected rows.
        val beaconInfos: MutableList<LocalTargetBeaconInfo> = ArrayList()
        return synchronized(sqliteManager.lock) {
            val db = sqliteManager.open().writableDatabase!!
            // wildcard_detected is matched as the string "1"; createWildcardDetectedBeacon sets
            // wildcardDetected true on the rows it writes.
            val c = db.rawQuery(
                "SELECT * from TargetBeaconInfo " +
                        "WHERE wildcard_detected = ?",
                arrayOf("1")
            )
            while (c.moveToNext()) {
                beaconInfos.add(getLocalTargetBeaconInfoInstance(db, c))
            }
            c.close()

            db.close()
            beaconInfos
        }
    }

    /**
     * ジオフェンスをGeofenceBeanの形で取得
     *
     * @param geofenceId ジオフェンスID
     * @return GeofenceBean
     */
    internal fun getGeofence(geofenceId: Long): LocalGeofenceInfo? {
        // Single geofence by primary key, or null when absent; used by the status read and update
        // methods below.
        return synchronized(sqliteManager.lock) {
            val db = sqliteManager.open().writableDatabase!!

            val c = db.rawQuery(
                "SELECT * from GeofenceInfo " +
                        "WHERE _id = ?",
                arrayOf(geofenceId.toString())
            )

            var geofence: LocalGeofenceInfo? = null
            // The builder also resolves the geofence's group_ids into LocalBeaconGroup objects on
            // the same database.
            if (c.getCount() > 0) {
                c.moveToFirst()
                geofence = getLocalGeofenceInfoInstance(db, c)
            }
            c.close()

            db.close()
            geofence
        }
    }

    /**
     * ローカルDB上の全てのジオフェンスをLocalGeofenceInfoの形に変換して返す
     *
     * @return geofenceInfos list of LocalGeofenceInfo
     */
    internal fun getAllGeofence(): List<LocalGeofenceInfo> {
        // Loads every geofence with its resolved groups; an empty table gives an empty list.
        return synchronized(sqliteManager.lock) {
            val db = sqliteManager.open().writableDatabase!!
            val geofenceInfos: MutableList<LocalGeofenceInfo> = ArrayList()
            // No placeholders, hence the empty argument array.
            val c =
                db.rawQuery("SELECT * from GeofenceInfo", arrayOf())
            while (c.moveToNext()) {
                geofenceInfos.add(getLocalGeofenceInfoInstance(db, c))
            }
            c.close()

            db.close()
            geofenceInfos
        }
    }

    /**
     * ジオフェンスイベントを通知済みか取得
     *
     * @param geofenceId ジオフェンスID
     * @param event イベント
     * @return 通知済みの場合true
     */
    internal fun isNotifiedGeofenceEvent(geofenceId: Long, event: BeaconEvent): Boolean {
        // getGeofence takes and releases the lock itself, so this method needs no lock of its own.
        val geofence = getGeofence(geofenceId)
        // A missing geofence gives false for both ENTER and EXIT, and any other event value is
        // always false, so callers treat those as not yet notified.
        return when (event) {
            BeaconEvent.ENTER -> {
                geofence?.notifiedEnter ?: false
            }

            BeaconEvent.EXIT -> {
                geofence?.notifiedExit ?: false
            }

            else -> false
        }
    }

    ///// CREATE /////

    /**
     * ビーコンを登録
     *
     * @param beaconList ビーコンリスト
     */
    internal fun createBeacons(beaconList: List<Beacon>) {
        // One transaction covers the whole list. If any replaceOrThrow throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back all beacons of this
        // call; the exception then leaves the method.
        synchronized(sqliteManager.lock) {
            val db = sqliteManager.open().writableDatabase!!
            db.beginTransaction()
            try {
                for (beacon in beaconList) {
                    // Skip check: a row with the same normalised uuid, major, minor and address
                    // (and non-zero _id) means the beacon is left exactly as stored, even if its
                    // name, position or groups changed.
                    var c = db.rawQuery(
                        "SELECT * from TargetBeaconInfo " +
                                "WHERE _id != 0 " +
                                "AND uuid = ? " +
                                "AND major = ? " +
                                "AND minor = ? " +
                                "AND address = ?",
                        arrayOf(
                            LibraryUtil.normalizeUUID(beacon.uuid), beacon.major.toString(), beacon.minor.toString(), beacon.address
                        )
                    )
                    // The count is read before the cursor is closed, because a closed cursor
                    // cannot be queried.
                    val count = c.count
                    c.close()

                    // 該当DBデータ無の場合登録
                    if (count == 0) {
                        // Reached only for identities not yet stored; the API's beaconId becomes
                        // the row's primary key.
                        val beaconId = beacon.beaconId
                        LogUtil.d(TAG, "register beacon: $beaconId")

                        // Starts from a blank entity and is replaced by the stored row when this
                        // _id already exists. Any fields not assigned below, such as
                        // wildcardDetected, then keep their stored values.
                        var bean = LocalTargetBeaconInfo()

                        // Lookup by _id rather than by identity. The same id may already be stored
                        // with a different uuid/major/minor/address, and that row is then
                        // overwritten.
                        c = db.rawQuery(
                            "SELECT * from TargetBeaconInfo " +
                                    "WHERE _id = ?",
                            arrayOf(beaconId.toString())
                        )
                        if (c.getCount() > 0) {
                            c.moveToFirst()
                            bean = getLocalTargetBeaconInfoInstance(db, c)
                        }
                        c.close()

                        // Every listed field comes from the API beacon; the uuid is normalised so
                        // later lookups by the normalised uuid match.
                        bean.id = beaconId
                        bean.name = beacon.name
                        bean.uuid = LibraryUtil.normalizeUUID(beacon.uuid)
                        bean.major = beacon.major
                        bean.minor = beacon.minor
                        bean.address = beacon.address
                        bean.wildCardId = beacon.wildcardId
                        bean.priority = beacon.priority
                        bean.targetBeacon = beacon.isTargetbeacon
                        bean.longitude = beacon.longitude
                        bean.latitude = beacon.latitude
                        bean.altitude = beacon.altitude
                        bean.proximity = beacon.proximity
                        bean.contentPopupNg = beacon.isPopupNg
                        bean.attributesJson = beacon.attributesJson
                        // A freshly registered beacon starts with no detection time, so
                        // getLocalTargetBeaconInfoInstance reads it back with lastDetected null
                        // until updateBeaconLastDetected sets it.
                        bean.lastDetected = null
                        bean.groupIds = beacon.groups

                        // Replace inserts a new row, or deletes and re-inserts the row that
                        // conflicts on its key. The OrThrow variant raises on failure instead of
                        // returning -1, which triggers the rollback in finally.
                        db.replaceOrThrow(
                            "TargetBeaconInfo",
                            null,
                            TargetBeaconInfoTable.getContentValues(bean)
                        )
                    }
                }
                // Marking success only after the loop means a partial list is never committed.
                db.setTransactionSuccessful()
            } finally {
                // Ends the transaction on both paths: commits if marked successful, otherwise
                // rolls back.
                db.endTransaction()
            }
            db.close()
        }
    }

    /**
     * 個別ワイルドカード受信機のビーコンを登録
     *
     * @param findUuid UUID
     * @param findMajor Major
     * @param findMinor Minor
     * @param findAddress MACアドレス
     * @param res ワイルドカード受信機から取得したレスポンスデータ
     */
    internal fun createWildcardDetectedBeacon(
        findUuid: String, findMajor: Int, findMinor: Int, findAddress: String,
        res: ResponseData
    ) {
        // Stores one beacon reported by a wildcard receiver, keyed by the response's beaconId,
        // inside its own transaction.
        synchronized(sqliteManager.lock) {
            val db = sqliteManager.open().writableDatabase!!
            db.beginTransaction()
            try {
                // Unlike createBeacons there is no identity check: the row with this id is always
                // written, overwriting any earlier values.
                val beaconId = res.beaconId

                var bean = LocalTargetBeaconInfo()

                // Loads any existing row so that fields not assigned below, such as wildcardId,
                // priority and contentPopupNg, keep their stored values.
                var c = db.rawQuery(
                    "SELECT * from TargetBeaconInfo " +
                            "WHERE _id = ?",
                    arrayOf(beaconId.toString())
                )
                if (c.getCount() > 0) {
                    c.moveToFirst()
                    bean = getLocalTargetBeaconInfoInstance(db, c)
                }
                c.close()

                bean.id = beaconId
                bean.name = res.name
                bean.uuid = LibraryUtil.normalizeUUID(findUuid)
                bean.major = findMajor
                bean.minor = findMinor
                bean.address = findAddress
                // The detection time is set to now, so deleteNonDetectedBeacon keeps this row for
                // at least one day.
                bean.lastDetected = Date()
                // A response carrying group ids marks the row as a target beacon (1); an empty one
                // marks it 0.
                bean.targetBeacon = if (res.groupIds.isNotEmpty()) 1 else 0
                bean.latitude = res.latitude
                bean.longitude = res.longitude
                bean.altitude = res.altitude
                bean.proximity = res.proximity
                bean.attributesJson = res.attributesJson
                // Sets the flag that findWildcardDetectedBeacon selects on.
                bean.wildcardDetected = true
                bean.groupIds = res.groupIds

                // Upsert by primary key; a failure throws and rolls the transaction back.
                db.replaceOrThrow(
                    "TargetBeaconInfo", null, TargetBeaconInfoTable.getContentValues(bean)
                )

                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            db.close()
        }
    }

    /**
     * ビーコングループを登録
     *
     * @param groupList ビーコングループリスト
     */
    internal fun createBeaconGroup(groupList: List<Group>) {
        // Upserts beacon groups by id in one transaction; a failure anywhere rolls back the whole
        // list.
        synchronized(sqliteManager.lock) {
            val db = sqliteManager.open().writableDatabase!!
            db.beginTransaction()
            try {
                var c: Cursor
                for (group in groupList) {
                    // Groups with an id of zero or below are skipped silently.
                    if (0 < group.groupId) {
                        // Starts blank, then takes the stored row if this id exists; every field
                        // the table writes is then reassigned from the API group.
                        var bean = LocalBeaconGroup()

                        c = db.rawQuery(
                            "SELECT * from BeaconGroup " +
                                    "WHERE _id = ?",
                            arrayOf(group.groupId.toString())
                        )
                        if (c.getCount() > 0) {
                            c.moveToFirst()
                            bean = getLocalBeaconGroupInstance(db, c)
                        }
                        c.close()

                        bean.id = group.groupId
                        bean.name = group.name
                        bean.extraInfo = group.extraInfo
                        bean.type = group.groupType.toString()
                        // The comma lists are split as plain strings: "3,7" becomes ["3","7"], and
                        // an empty string becomes [""]. getContent and getUserGroup ignore empty
                        // ids when the group is read back.
                        bean.contentIdList = group.contentIds.split(",")
                        bean.userGroupIdList = group.usergroupIds.split(",")

                        // Replaces the stored group by key, so content and user group lists are
                        // fully overwritten rather than merged.
                        db.replaceOrThrow(
                            "BeaconGroup",
                            null,
                            BeaconGroupTable.getContentValues(bean)
                        )
                    }
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            db.close()
        }
    }

    ///// UPDATE /////

    /**
     * ビーコンの最終検出日時を更新
     *
     * @param id ビーコンID
     */
    internal fun updateBeaconLastDetected(id: Long) {
        // getBeacon takes and releases the lock on its own. An unknown id returns here without
        // writing anything.
        val beacon = getBeacon(id) ?: return
        synchronized(sqliteManager.lock) {
            val db = sqliteManager.open().writableDatabase!!
            db.beginTransaction()
            try {
                // Only lastDetected changes; every other column is rewritten from the values just
                // read.
                beacon.lastDetected = Date()
                // Rewrites the whole row by key. Stored as seconds (the reader multiplies by
                // 1000), this is the value deleteNonDetectedBeacon compares against its one-day
                // cut-off.
                db.replaceOrThrow(
                    "TargetBeaconInfo",
                    null,
                    TargetBeaconInfoTable.getContentValues(beacon)
                )
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            db.close()
        }
    }

    /**
     * ジオフェンスの通知済みフラグと初回Enter/Exit時刻を更新
     *
     * @param geofenceId ジオフェンスID
     */
    internal fun updateGeofenceStatus(
        geofenceId: Long, notifiedEnter: Boolean? = null, notifiedExit: Boolean? = null,
        firstEnterTime: Long? = null, firstExitTime: Long? = null
    ) {
        // Unknown geofence id: returns without writing.
        val geofence = getGeofence(geofenceId) ?: return
        synchronized(sqliteManager.lock) {
            val db = sqliteManager.open().writableDatabase!!
            db.beginTransaction()
            try {
                // Each argument left null keeps the stored value, so a caller can set just one
                // flag, for example only notifiedEnter = true after an ENTER notification.
                notifiedEnter?.let {
                    geofence.notifiedEnter = it
                }
                notifiedExit?.let {
                    geofence.notifiedExit = it
                }
                firstEnterTime?.let {
                    geofence.firstEnterTime = it
                }
                firstExitTime?.let {
                    geofence.firstExitTime = it
                }
                // Writes the whole entity back by key inside the transaction.
                db.replaceOrThrow(
                    "GeofenceInfo",
                    null,
                    GeofenceInfoTable.getContentValues(geofence)
                )
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            db.close()
        }
    }

    /**
     * ユーザーグループを登録
     *
     * @param userGroupList ユーザーグループリスト
     */
    internal fun createUserGroup(userGroupList: List<Usergroup>) {
        // Upserts user groups in one transaction; all rows of the call commit or roll back
        // together.
        synchronized(sqliteManager.lock) {
            val db = sqliteManager.open().writableDatabase!!
            db.beginTransaction()
            try {
                var c: Cursor
                for (usergroup in userGroupList) {
                    // Both the user group id and its beacon group id must be positive, otherwise
                    // the entry is skipped.
                    if (0 < usergroup.groupId && 0 < usergroup.usergroupId) {
                        var bean = LocalUserGroup()

                        // The existing row is found by the pair of user group id and beacon group
                        // id, matching how getLocalBeaconGroupInstance reads user groups back.
                        c = db.rawQuery(
                            "SELECT * from UserGroup " +
                                    "WHERE _id = ? AND group_id = ?",
                            arrayOf(
                                usergroup.usergroupId.toString(),
                                usergroup.groupId.toString()
                            )
                        )
                        if (c.getCount() > 0) {
                            c.moveToFirst()
                            bean = getLocalUserGroupInstance(db, c)
                        }
                        c.close()

                        bean.id = usergroup.usergroupId
                        bean.name = usergroup.name
                        bean.extraInfo = usergroup.extraInfo
                        bean.groupId = usergroup.groupId
                        // Same split rule as for beacon groups: an empty contentIds string becomes
                        // [""], which getContent ignores on read.
                        bean.contentIdList = usergroup.contentIds.split(",")

                        db.replaceOrThrow(
                            "UserGroup",
                            null,
                            UserGroupTable.getContentValues(bean)
                        )
                    }
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            db.close()
        }
    }

    /**
     * コンテンツを登録
     *
     * @param contentList コンテンツリスト
     */
    internal fun createContents(contentList: List<Content>) {
        // Upserts contents and their send settings in one transaction, so a content and its
        // settings are committed or rolled back together.
        synchronized(sqliteManager.lock) {
            val db = sqliteManager.open().writableDatabase!!
            db.beginTransaction()
            try {
                var c: Cursor
                for (content in contentList) {
                    // Logs each content id before it is written.
                    LogUtil.d(TAG, "createContents contentId:${content.contentId}")

                    // A blank entity is replaced by the stored row when this id exists. Its
                    // already-loaded send settings are then part of the entity, but only the
                    // fields assigned below are taken from the API.
                    var bean = LocalContents()

                    c = db.rawQuery(
                        "SELECT * from Contents " +
                                "WHERE _id = ?",
                        arrayOf(content.contentId.toString())
                    )
                    if (c.getCount() > 0) {
                        c.moveToFirst()
                        bean = getLocalContentsInstance(db, c)
                    }
                    c.close()

                    bean.id = content.contentId
                    bean.contentUrl = content.contentUrlAndroid
                    bean.contentRichUrl = content.contentRichUrlAndroid
                    bean.contentImageUrl = content.contentImgUrlAndroid
                    bean.contentTitle = content.contentTitle
                    bean.contentMessage = content.contentMsg
                    bean.contentThumbnailRect = content.contentThumbnailRectAndroid
                    bean.contentPopupInterval = content.contentPopupInterval
                    bean.contentPopupEvent = content.contentPopupEvent
                    bean.contentPubFrom = content.contentPubFrom
                    bean.contentPubTo = content.contentPubTo

                    // Content row first, then its settings, all on the same open database and
                    // transaction.
                    db.replaceOrThrow(
                        "Contents",
                        null,
                        ContentsTable.getContentValues(bean)
                    )

                    // A null settings list leaves stored settings untouched; an empty list writes
                    // nothing.
                    content.contentSettings?.let {
                        createContentSettings(
                            db,
                            it,
                            content.contentId
                        )
                    }
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            db.close()
        }
    }

    /**
     * コンテンツ配信設定を登録
     *
     * @param db DB
     * @param contentSendSettings コンテンツ配信設定
     * @param contentId 配信設定対象のコンテンツID
     */
    private fun createContentSettings(
        db: SQLiteDatabase, contentSendSettings: List<ContentSetting>, contentId: Long
    ) {
        // Called with the caller's open database inside its transaction and under its lock, so it
        // neither opens, closes nor commits anything itself.
        for (contentSettings in contentSendSettings) {
            var bean = LocalContentSendSetting()
            // Existing settings are found by their own id, not by content id; a setting id already
            // stored under another content is moved to this content by the assignment below.
            val c = db.rawQuery(
                "SELECT * from ContentSendSetting " +
                        "WHERE _id = ?",
                arrayOf(contentSettings.contentSendSettingId.toString())
            )
            if (c.getCount() > 0) {
                c.moveToFirst()
                bean = getLocalContentSendSettingInstance(db, c)
            }
            c.close()

            bean.id = contentSettings.contentSendSettingId
            // Ties the setting to its parent content; getLocalContentsInstance later collects
            // settings through this contents_id.
            bean.contentsId = contentId
            bean.nopopNatlholiday = contentSettings.isNopopNatlholiday
            bean.nopopDate = contentSettings.nopopDate
            bean.popupDay = contentSettings.popupDay
            bean.popupStartTime = contentSettings.popupStartTime
            bean.popupEndTime = contentSettings.popupEndTime

            // Upsert by setting id; a throw here propagates to createContents and rolls back the
            // whole batch.
            db.replaceOrThrow(
                "ContentSendSetting",
                null,
                ContentSendSettingTable.getContentValues(bean)
            )
        }
    }

    /**
     * ジオフェンスを登録
     * 新規追加 or 変更(位置座標、半径)を適用する
     *
     * @param geofenceList ジオフェンスリスト
     */
    internal fun createGeofence(geofenceList: List<Geofence>) {
        // Clears some stored geofences, then upserts every geofence in the list, all in one
        // transaction.
        synchronized(sqliteManager.lock) {
            val db = sqliteManager.open().writableDatabase!!
            db.beginTransaction()
            try {

                // 登録済みジオフェンス情報取得
                val c = db.rawQuery(
                    "SELECT * from GeofenceInfo " +
                            "WHERE proximity = 0",
                    arrayOf()
                )

                // 削除すべきジオフェンス情報が存在する場合は処理
                while (c.moveToNext()) {
                    // Reads each matching row's id; all GeofenceInfo rows whose proximity column
                    // is 0 are deleted before the new list is written.
                    val deleteGeofenceId =
                        c.getLong(c.getColumnIndexOrThrow("_id"))

                    // Deleting while the query cursor is still being iterated; the cursor is
                    // closed only after the loop.
                    db.delete(
                        "GeofenceInfo",
                        "_id = ?",
                        arrayOf(deleteGeofenceId.toString())
                    )
                }
                // Closed before the insert loop opens its own cursors.
                c.close()

                // 新規追加
                var bean: LocalGeofenceInfo
                // Each geofence in the list is written whether or not it was deleted above; a
                // geofence that survived the deletion keeps its stored notified flags and first
                // Enter/Exit times.
                for (geofence in geofenceList) {
                    val geofenceId = geofence.geofenceId
                    bean = LocalGeofenceInfo()

                    // A separate name from c is used because c is a val bound to the deletion
                    // cursor.
                    val cursor = db.rawQuery(
                        "SELECT * from GeofenceInfo " +
                                "WHERE _id = ?",
                        arrayOf(geofenceId.toString())
                    )
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst()
                        bean = getLocalGeofenceInfoInstance(db, cursor)
                    }
                    cursor.close()

                    // Only identity, position, radius and groups come from the API; status fields
                    // keep whatever the loaded row held, or the entity defaults for a new one.
                    bean.id = geofenceId
                    bean.name = geofence.name
                    bean.latitude = geofence.latitude
                    bean.longitude = geofence.longitude
                    bean.altitude = geofence.altitude
                    bean.radius = geofence.radius
                    bean.groupIds = geofence.groups

                    // Upsert by primary key; a failure rolls back both the deletion and the
                    // inserts.
                    db.replaceOrThrow(
                        "GeofenceInfo",
                        null,
                        GeofenceInfoTable.getContentValues(bean)
                    )
                }

                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            db.close()
        }
    }

    ///// DELETE /////

    /**
     * 1日以上検出されていない、または未検出のビーコンを削除する
     */
    internal fun deleteNonDetectedBeacon() {
        // Removes beacons whose last detection is at least one day old, or that have never been
        // detected.
        synchronized(sqliteManager.lock) {
            val db = sqliteManager.open().writableDatabase!!
            db.beginTransaction()
            try {
                // Cut-off is now minus one calendar day in local time. For example, a cut-off of
                // 90,000,000 ms gives the argument "90000", matching the seconds the reader
                // multiplies by 1000.
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, -1)
                // Rows with NULL last_detected, such as those just registered by createBeacons,
                // are deleted too; rows at exactly the cut-off are included by <=.
                db.delete(
                    "TargetBeaconInfo",
                    "last_detected <= ? OR last_detected IS NULL",
                    arrayOf((calendar.time.time / 1000).toString()) // 1日前
                )
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            db.close()
        }
    }

    /**
     * 指定されたIDのビーコンを削除
     * @param beaconId ビーコンID
     */
    internal fun deleteBeacon(beaconId: Long) {
        // Deletes one beacon by primary key; an id with no row deletes nothing and raises no
        // error.
        synchronized(sqliteManager.lock) {
            val db = sqliteManager.open().writableDatabase!!
            db.beginTransaction()
            try {
                // Only the beacon row is removed; its groups, contents and settings stay in their
                // own tables.
                db.delete(
                    "TargetBeaconInfo",
                    "_id = ?",
                    arrayOf(beaconId.toString())
                )
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            db.close()
        }
    }

    /**
     * 緯度経度から最小の距離を持つTARGET BEACONを取得
     *
     * @param targetBeaconList TARGET BEACONリスト
     * @param latitude 現在位置:緯度
     * @param longitude 現在位置:経度
     * @return 最小の距離を持つTARGET BEACON
     */
    private fun findNearestTargetBeacon(
        targetBeaconList: List<LocalTargetBeaconInfo>,
        latitude: Double,
        longitude: Double
    ): LocalTargetBeaconInfo? {
        // Stays null if no beacon fits the chosen rule.
        var minDisBeacon: LocalTargetBeaconInfo? = null

        // TARGET BEACONをフィルタリング
        var tagetedBeacons: MutableList<LocalTargetBeaconInfo> = ArrayList()
        // Prefers beacons that resolved to at least one stored beacon group; a row whose group_ids
        // point at no stored group counts as having none.
        for (beacon in targetBeaconList) {
            if (beacon.groups.isNotEmpty()) {
                tagetedBeacons.add(beacon)
            }
        }

        // 該当するTARGET BEACONがなければ元のリストから取得
        if (tagetedBeacons.size <= 0) {
            // If none has groups, every candidate stays in play.
            tagetedBeacons = targetBeaconList.toMutableList()
        }

        // 現在地がない場合は暫定でADDRESSが空のものとする
        if (latitude <= 0 || longitude <= 0) {
            // Any latitude or longitude of zero or below counts as no location. The loop keeps the
            // last beacon with an empty address, so for three candidates with addresses "", "",
            // "A1" the second is returned; with no empty address the result is null.
            for (beacon in tagetedBeacons) {
                if (beacon.address.isEmpty()) {
                    minDisBeacon = beacon
                }
            }
        } else {
            // Starts above any real distance so the first beacon is always taken.
            var minDis = Double.MAX_VALUE
            for (beacon in tagetedBeacons) {
                val dis = LibraryUtil.getDistance(
                    latitude, longitude, beacon.latitude, beacon.longitude
                )
                // Strict comparison keeps the earlier beacon on a tie: distances 120, 80, 80
                // select the second beacon.
                if (dis < minDis) {
                    minDis = dis
                    minDisBeacon = beacon
                }
            }
        }
        // Returns the chosen beacon or null; findBeacon passes this straight to its caller.
        return minDisBeacon
    }

    ////////////////////////////////////////
    ///// 以下テーブルから取得 /////
    ////////////////////////////////////////

    /**
     * StringのBeaconGroupIdからBeaconGroupBean生成
     *
     * @param db                Database
     * @param beaconGroupId     BeaconGroupId
     * @return                  BeaconGroupBean
     */
    private fun getBeaconGroup(
        db: SQLiteDatabase, beaconGroupId: String
    ): LocalBeaconGroup? {
        // Null when the id is empty or no BeaconGroup row has it.
        var group: LocalBeaconGroup? = null

        // Empty ids come from splitting an empty group_ids string, which yields [""]; skipping
        // them avoids a query.
        if (beaconGroupId.isNotEmpty()) {
            val c = db.rawQuery(
                "SELECT * from BeaconGroup WHERE _id = ?",
                arrayOf(beaconGroupId)
            )
            if (c.getCount() > 0) {
                c.moveToFirst()
                group = getLocalBeaconGroupInstance(db, c)
            }
            c.close()
        }

        return group
    }

    /**
     * StringのUserGroupからGroupBean生成
     *
     * @param db                Database
     * @param userGroupId       UserGroupId
     * @return                  UserGroup
     */
    private fun getUserGroup(
        db: SQLiteDatabase, userGroupId: String
    ): LocalUserGroup? {
        // Null for an empty id or no match; this overload matches on _id alone, ignoring group_id.
        var group: LocalUserGroup? = null

        if (userGroupId.isNotEmpty()) {
            val c = db.rawQuery(
                "SELECT * from UserGroup WHERE _id = ?",
                arrayOf(userGroupId)
            )
            if (c.getCount() > 0) {
                c.moveToFirst()
                group = getLocalUserGroupInstance(db, c)
            }
            c.close()
        }

        return group
    }

    /**
     * StringのUserGroupからGroupBeanを取得する。
     *
     * @param db DB
     * @param userGroupId ユーザーグループID
     * @param beaconGroupId ビーコングループID
     * @return UserGroup
     */
    private fun getUserGroup(
        db: SQLiteDatabase, userGroupId: String, beaconGroupId: Long
    ): LocalUserGroup? {
        // Matches both the user group id and its owning beacon group id, so a user group id shared
        // by several beacon groups returns only this group's row.
        var group: LocalUserGroup? = null
        // An empty id, as from splitting an empty list, returns null without querying.
        if (userGroupId.isNotEmpty()) {
            val c = db.rawQuery(
                "SELECT * from UserGroup WHERE _id = ? "
                        + "AND group_id = ?",
                arrayOf(userGroupId, beaconGroupId.toString())
            )
            if (c.getCount() > 0) {
                c.moveToFirst()
                group = getLocalUserGroupInstance(db, c)
            }
            c.close()
        }

        return group
    }

    /**
     * StringのContentIdからContentInfoBean生成
     *
     * @param db DB
     * @param contentId ContentId
     * @return ContentInfoBean
     */
    private fun getContent(
        db: SQLiteDatabase, contentId: String
    ): LocalContents? {
        // Null for an empty id or an unknown content.
        var content: LocalContents? = null

        // Guards against the [""] produced when an empty content_id_list is split.
        if (contentId.isNotEmpty()) {
            val c = db.rawQuery(
                "SELECT * from Contents WHERE _id = ?",
                arrayOf(contentId)
            )
            if (c.getCount() > 0) {
                c.moveToFirst()
                content = getLocalContentsInstance(db, c)
            }
            c.close()
        }

        return content
    }

    ////////////////////////////////
    ///// 以下Bean生成処理（Cursorから） /////
    ////////////////////////////////

    /**
     * TargetBeaconを取得
     *
     * @param db DB
     * @param c Cursor
     * @return TargetBeacon
     */
    private fun getLocalTargetBeaconInfoInstance(db: SQLiteDatabase, c: Cursor): LocalTargetBeaconInfo {
        // Builds a beacon entity from the current cursor row. It opens extra cursors for groups
        // but never moves c, so the caller's iteration continues correctly.
        val beaconGroups: MutableList<LocalBeaconGroup> = ArrayList()
        val beaconGroupIds = c.getString(c.getColumnIndexOrThrow("group_ids"))
        // "4,9" resolves groups 4 and 9; an empty string yields [""], which getBeaconGroup
        // ignores, leaving the list empty.
        val beaconGroupIdAry = beaconGroupIds.split(",")
        for (beaconGroupId in beaconGroupIdAry) {
            // Ids with no stored BeaconGroup row are dropped, so beaconGroups can be shorter than
            // the id list.
            val group = getBeaconGroup(db, beaconGroupId)
            group?.let {
                beaconGroups.add(group)
            }
        }
        // Stored in seconds; a value of 0 or below, including what the cursor yields for a NULL
        // column, means never detected.
        val lastDetectedValue = c.getLong(c.getColumnIndexOrThrow("last_detected"))
        // Example: 90000 seconds becomes Date(90,000,000 ms).
        val lastDetected = if (lastDetectedValue > 0L) Date(lastDetectedValue * 1000) else null

        // Each column is found by name, so a missing column throws IllegalArgumentException rather
        // than reading the wrong field.
        val id = c.getLong(c.getColumnIndexOrThrow("_id"))
        val wildCardId = c.getLong(c.getColumnIndexOrThrow("wildcard_id"))
        val name = c.getString(c.getColumnIndexOrThrow("name"))
        val uuid = c.getString(c.getColumnIndexOrThrow("uuid"))
        val major = c.getInt(c.getColumnIndexOrThrow("major"))
        val minor = c.getInt(c.getColumnIndexOrThrow("minor"))
        val latitude = c.getDouble(c.getColumnIndexOrThrow("latitude"))
        val longitude = c.getDouble(c.getColumnIndexOrThrow("longitude"))
        val altitude = c.getDouble(c.getColumnIndexOrThrow("altitude"))
        val address = c.getString(c.getColumnIndexOrThrow("address"))
        val proximity = c.getInt(c.getColumnIndexOrThrow("proximity"))
        val priority = c.getInt(c.getColumnIndexOrThrow("priority"))
        val targetBeacon = c.getInt(c.getColumnIndexOrThrow("target_beacon"))
        val contentPopupNg = c.getInt(c.getColumnIndexOrThrow("content_popup_ng"))
        val groupIds = c.getString(c.getColumnIndexOrThrow("group_ids"))
        val attributesJson = c.getString(c.getColumnIndexOrThrow("attributes_json"))
        // Only the integer 1 counts as true; 0 and any other value read as false.
        val wildcardDetected = c.getInt(c.getColumnIndexOrThrow("wildcard_detected")) == 1

        // The raw group_ids string and the resolved group list are both passed, so the entity
        // keeps the ids even for groups that could not be loaded.
        return LocalTargetBeaconInfo(
            id, wildCardId, name, uuid, major, minor, longitude, latitude, altitude, address, proximity,
            lastDetected, priority, targetBeacon, contentPopupNg, groupIds, beaconGroups, attributesJson,
            wildcardDetected
        )
    }

    /**
     * ジオフェンスBean取得
     *
     * @param db DB
     * @param c Cursor
     * @return ジオフェンス
     */
    private fun getLocalGeofenceInfoInstance(db: SQLiteDatabase, c: Cursor): LocalGeofenceInfo {
        // Resolves the geofence's group_ids exactly as for beacons; unknown or empty ids are
        // skipped.
        val beaconGroups: MutableList<LocalBeaconGroup> = ArrayList()
        val beaconGroupIds = c.getString(c.getColumnIndexOrThrow("group_ids"))
        // Splitting an empty string yields [""], which getBeaconGroup turns into no group.
        val ary = beaconGroupIds.split(",")
        for (groupId in ary) {
            val groupInfo = getBeaconGroup(db, groupId)
            groupInfo?.let {
                beaconGroups.add(it)
            }
        }
        val id = c.getLong(c.getColumnIndexOrThrow("_id"))
        val name = c.getString(c.getColumnIndexOrThrow("name"))
        val latitude = c.getDouble(c.getColumnIndexOrThrow("latitude"))
        val longitude = c.getDouble(c.getColumnIndexOrThrow("longitude"))
        val altitude = c.getDouble(c.getColumnIndexOrThrow("altitude"))
        val radius = c.getDouble(c.getColumnIndexOrThrow("address"))
        val notifiedEnter = c.getInt(c.getColumnIndexOrThrow("proximity")) == 1
        val notifiedExit = c.getInt(c.getColumnIndexOrThrow("last_detected")) == 1
        val firstEnterTime = c.getLong(c.getColumnIndexOrThrow("priority"))
        val firstExitTime = c.getLong(c.getColumnIndexOrThrow("target_beacon"))
        // Both the raw id string and the resolved groups go into the entity.
        return LocalGeofenceInfo(
            id, name, longitude, latitude, altitude, radius, notifiedEnter, notifiedExit,
            firstEnterTime, firstExitTime, beaconGroupIds, beaconGroups
        )
    }

    /**
     * BeaconGroup Bean取得
     *
     * @param db DB
     * @param c Cursor
     * @return BeaconGroup Bean
     */
    private fun getLocalBeaconGroupInstance(db: SQLiteDatabase, c: Cursor): LocalBeaconGroup {
        // Copies the split ids into a mutable list; an empty column gives [""], which is kept in
        // contentIdList even though no content is loaded for it.
        val contentIdAry: MutableList<String> = ArrayList()
        val contentIds = c.getString(c.getColumnIndexOrThrow("content_id_list"))
        // "12,15" gives ["12","15"].
        for (contentId in contentIds.split(",")) {
            contentIdAry.add(contentId)
        }

        val userGroupIdAry: MutableList<String> = ArrayList()
        val userGroupIds = c.getString(c.getColumnIndexOrThrow("usergroup_id_list"))
        for (userGroupId in userGroupIds.split(",")) {
            userGroupIdAry.add(userGroupId)
        }

        // Each content id is loaded with its send settings; ids with no Contents row are dropped.
        val contents = contentIdAry.mapNotNull { getContent(db, it) }
        // User groups are looked up with this group's _id as group_id, so only user groups stored
        // under this beacon group are included.
        val userGroups = userGroupIdAry.mapNotNull {
            // The group's _id is re-read for every element; the nested getUserGroup queries use
            // their own cursors, so c still points at the same row.
            getUserGroup(db, it, c.getLong(c.getColumnIndexOrThrow("_id")))
        }

        // The raw id lists are kept alongside the resolved objects, so writing the entity back
        // preserves ids whose rows were missing.
        return LocalBeaconGroup(
            id = c.getLong(c.getColumnIndexOrThrow("_id")),
            name = c.getString(c.getColumnIndexOrThrow("name")),
            type = c.getString(c.getColumnIndexOrThrow("type")),
            extraInfo = c.getString(c.getColumnIndexOrThrow("extra_info")),
            contentInfoBeans = contents,
            userGroups = userGroups,
            contentIdList = contentIdAry,
            userGroupIdList = userGroupIdAry
        )
    }

    /**
     * ContentInfo Bean取得
     *
     * @param db DB
     * @param c Cursor
     * @return ContentInfo Bean
     */
    private fun getLocalContentsInstance(db: SQLiteDatabase, c: Cursor): LocalContents {

        // Settings are gathered by contents_id, so every ContentSendSetting row pointing at this
        // content is attached, in whatever order SQLite returns them.
        val contentSendSettingBeans: MutableList<LocalContentSendSetting> = ArrayList()
        val contentId = c.getLong(c.getColumnIndexOrThrow("_id"))
        // A separate cursor is used so the caller's cursor c stays on the content row read below.
        val cs = db.rawQuery(
            "SELECT * from ContentSendSetting " +
                    "WHERE contents_id = ?",
            arrayOf(contentId.toString())
        )
        while (cs.moveToNext()) {
            contentSendSettingBeans.add(getLocalContentSendSettingInstance(db, cs))
        }
        cs.close()

        // An empty settings list means no setting row refers to this content.
        return LocalContents(
            id = contentId,
            contentUrl = c.getString(c.getColumnIndexOrThrow("content_url")),
            contentRichUrl = c.getString(c.getColumnIndexOrThrow("content_rich_url")),
            contentImageUrl = c.getString(c.getColumnIndexOrThrow("content_image_url")),
            contentTitle = c.getString(c.getColumnIndexOrThrow("content_title")),
            contentMessage = c.getString(c.getColumnIndexOrThrow("content_message")),
            contentThumbnailRect = c.getString(c.getColumnIndexOrThrow("content_thumbnail_rect")),
            contentPopupInterval = c.getInt(c.getColumnIndexOrThrow("content_popup_interval")),
            contentPopupEvent = c.getInt(c.getColumnIndexOrThrow("content_popup_event")),
            contentPubFrom = c.getString(c.getColumnIndexOrThrow("content_pub_from")),
            contentPubTo = c.getString(c.getColumnIndexOrThrow("content_pub_to")),
            contentSendSettingBeans = contentSendSettingBeans
        )
    }

    /**
     * UserGroup Bean取得
     *
     * @param db DB
     * @param c Cursor
     * @return UserGroup Bean
     */
    private fun getLocalUserGroupInstance(db: SQLiteDatabase, c: Cursor): LocalUserGroup {
        // Splits content_id_list; an empty column gives [""], which is kept in contentIdList.
        val contentIdAry: MutableList<String> = ArrayList()
        val contentIds = c.getString(c.getColumnIndexOrThrow("content_id_list"))
        for (contentId in contentIds.split(",")) {
            contentIdAry.add(contentId)
        }

        // Loads each listed content with its send settings, dropping ids with no Contents row.
        val beaconGroups = contentIdAry.mapNotNull { getContent(db, it) }

        // groupId is the owning beacon group's id, the same value createUserGroup stored and
        // getUserGroup filters on.
        return LocalUserGroup(
            id = c.getLong(c.getColumnIndexOrThrow("_id")),
            name = c.getString(c.getColumnIndexOrThrow("name")),
            extraInfo = c.getString(c.getColumnIndexOrThrow("extra_info")),
            groupId = c.getLong(c.getColumnIndexOrThrow("group_id")),
            contentInfoBeans = beaconGroups,
            contentIdList = contentIdAry
        )
    }

    /**
     * LocalContentSendSetting
     *
     * @param db DB
     * @param c Cursor
     * @return LocalContentSendSetting
     */
    private fun getLocalContentSendSettingInstance(db: SQLiteDatabase, c: Cursor): LocalContentSendSetting {
        // A flat mapping of one ContentSendSetting row; no further queries are made, so the db
        // parameter is not used here.
        return LocalContentSendSetting(
            id = c.getLong(c.getColumnIndexOrThrow("_id")),
            contentsId = c.getLong(c.getColumnIndexOrThrow("contents_id")),
            popupDay = c.getString(c.getColumnIndexOrThrow("popup_day")),
            popupStartTime = c.getString(c.getColumnIndexOrThrow("popup_start_time")),
            popupEndTime = c.getString(c.getColumnIndexOrThrow("popup_end_time")),
            nopopNatlholiday = c.getInt(c.getColumnIndexOrThrow("is_nopop_natlholiday")),
            nopopDate = c.getString(c.getColumnIndexOrThrow("nopop_date")),
        )
    }
}
