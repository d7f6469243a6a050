// Stand-in for a missing piece of the in-tree ad-server SDK: the video element a mediated native ad may return (nothing reads it).
package com.smartadserver.android.library.model;

public class SASNativeVideoAdElement {
}
