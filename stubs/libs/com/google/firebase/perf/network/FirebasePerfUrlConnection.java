// Stand-in for the unserved firebase-perf library: instrument() hands the connection back unchanged.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    /**
     * Returns the object unwrapped; the library wraps the connection to time its requests.
     */
    public static Object instrument(Object connection) {
        return connection;
    }
}
