// Stand-in for a missing piece of the in-tree ad-server SDK: the remote-log media node a display exception may carry (nothing reads it).
package com.smartadserver.android.library.components.remotelogger.node;

public class SASLogMediaNode {
}
