// Stand-in for a missing piece of the ad-generation SDK's interstitial templates: the base of its parts factories (a list of asset names, one picked at random).
package com.socdm.d.adgeneration.interstitial.templates.partsfactory;

import android.content.Context;

import java.util.List;
import java.util.Random;

@SuppressWarnings({"rawtypes"})
public abstract class PartsFactory {
    protected final Context context;

    public PartsFactory(Context context) {
        this.context = context;
    }

    public abstract List getAvailableItems();

    public String getRandomItem() {
        List items = getAvailableItems();
        if (items == null || items.isEmpty()) {
            return null;
        }
        return String.valueOf(items.get(new Random().nextInt(items.size())));
    }
}
