/*
 * Load, show and platform contract shared by both interstitial wrappers.
 */
package net.belvevo.view;

import net.belvevo.internal.common.Platform;

public interface IBelvevoInterstitial {

    void load();

    void show();

    void setPlatform(Platform platform, String platformVersion, String bridgeVersion);

}
