// Stand-in for a missing piece of the in-tree ad-server SDK: the GPP consent string its identity interface returns (nothing reads it).
package com.smartadserver.android.library.coresdkdisplay.util.gppstring;

public class SCSGppString {
}
