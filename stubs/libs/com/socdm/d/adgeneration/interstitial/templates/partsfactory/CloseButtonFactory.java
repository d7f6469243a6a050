// Stand-in for a missing piece of the ad-generation SDK's interstitial templates: the base of its close-button factories (size in dp).
package com.socdm.d.adgeneration.interstitial.templates.partsfactory;

import android.content.Context;

public abstract class CloseButtonFactory extends PartsFactory {
    public CloseButtonFactory(Context context) {
        super(context);
    }

    public abstract int getWidth();

    public abstract int getHeight();
}
