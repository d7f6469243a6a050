// Stand-in for the unserved beacon/geofence SDK core (the tree holds only its DAOs and a worker): the delegate the manager reports to.
package jp.valnerio.manager;

import android.location.Location;

import java.util.List;
import java.util.Map;

import jp.valnerio.entities.coordination.ContentInfo;
import jp.valnerio.entities.coordination.GroupInfo;
import jp.valnerio.entities.coordination.UserGroupInfo;
import jp.valnerio.enumurate.ResultStatusCode;

public interface IBbManager {
    void notification(ResultStatusCode code, String message);

    void didBeaconFound(long beaconId, int rssi, List<GroupInfo> groups, List<UserGroupInfo> userGroups,
                        List<ContentInfo> contents, Map<String, String> attributes);

    void didBeaconExit(long beaconId, List<GroupInfo> groups, List<UserGroupInfo> userGroups, List<ContentInfo> contents);

    void didUpdateLocations(Location location);
}
