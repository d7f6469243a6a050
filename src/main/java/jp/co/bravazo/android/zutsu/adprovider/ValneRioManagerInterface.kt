/*
 * Implements the IBbManager callbacks for status notifications, beacon entry and exit, and
 * location updates, all with empty bodies, so every event delivered to this instance is ignored.
 */
package jp.co.bravazo.android.zutsu.adprovider

import android.location.Location
import jp.valnerio.entities.coordination.ContentInfo
import jp.valnerio.entities.coordination.GroupInfo
import jp.valnerio.entities.coordination.UserGroupInfo
import jp.valnerio.enumurate.ResultStatusCode
import jp.valnerio.manager.IBbManager

class ValneRioManagerInterface : IBbManager {
    override fun notification(code: ResultStatusCode, message: String) {
    }

    /**
     * The RSSI, groups, contents and attributes of each found beacon are discarded here.
     */
    override fun didBeaconFound(
        beaconId: Long,
        rssi: Int,
        groups: List<GroupInfo>,
        userGroups: List<UserGroupInfo>,
        contents: List<ContentInfo>,
        attributes: MutableMap<String, String>
    ) {
    }

    override fun didBeaconExit(
        beaconId: Long,
        groups: List<GroupInfo>,
        userGroups: List<UserGroupInfo>,
        contents: List<ContentInfo>
    ) {
    }

    override fun didUpdateLocations(location: Location) {
    }
}
