// Stand-in for a missing piece of the in-tree ad-server SDK: the TCF consent string its identity interface returns (nothing reads it).
package com.smartadserver.android.library.coresdkdisplay.util.tcfstring;

public class SCSTcfString {
}
