// Stand-in for the unserved beacon/geofence SDK core (the tree holds only its DAOs and a worker): the status codes the manager reports to its delegate.
package jp.valnerio.enumurate;

public enum ResultStatusCode {
    SUCCESS,
    FAILURE
}
