/*
 * Native ad outcomes: loaded, no ad available, or failure; the defaults do nothing.
 */
package net.belvevo.nativead;

abstract public class NativeAdListener {

    public void onLoadAd(NativeAd nativeAd) { }

    public void onNotExistAd() { }

    public void onFailure(Exception e) { }

}
