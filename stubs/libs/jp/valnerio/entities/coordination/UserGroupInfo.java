// Stand-in for the unserved beacon/geofence SDK core (the tree holds only its DAOs and a worker): a user group entry (type only).
package jp.valnerio.entities.coordination;

public class UserGroupInfo {
}
