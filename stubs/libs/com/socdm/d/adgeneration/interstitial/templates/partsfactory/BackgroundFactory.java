// Stand-in for a missing piece of the ad-generation SDK's interstitial templates: the base of its background factories.
package com.socdm.d.adgeneration.interstitial.templates.partsfactory;

import android.content.Context;

public abstract class BackgroundFactory extends PartsFactory {
    public BackgroundFactory(Context context) {
        super(context);
    }
}
