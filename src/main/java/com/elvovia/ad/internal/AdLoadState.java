/*
 * Holds the ads of a load with their expiry map and keyed entries, and rates how much of one ad's
 * assets are cached, as a code from 1 to 4.
 */
package com.elvovia.ad.internal;

import androidx.annotation.NonNull;

import com.elvovia.ad.CreativeType;
import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.AdEntry;
import com.elvovia.ad.internal.ad.AdKey;
import com.elvovia.ad.internal.ad.Asset;
import com.elvovia.ad.internal.cache.CachedAsset;
import com.elvovia.ad.internal.storage.AssetStorage;
import com.elvovia.ad.internal.util.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AdLoadState {
    @NonNull public final List<Ad> ads;

    @NonNull public Map<AdKey, Long> expiresAt;

    @NonNull public Map<String, List<AdEntry>> adsByKey;

    /**
     * Returns 1 when any non-primary asset is uncached. Otherwise it returns 4 if the primary
     * asset is cached, and 3 for an uncached MOVIE with variant 3. For a MOVIE with variant 2 and
     * a playback requirement, it returns 3 only when the cached range reaches minDuration; for
     * example, a range of 5 with minDuration 8 gives 2. Every other case gives 2.
     */
    public static @NonNull CacheStatus getCacheStatus(@NonNull Ad ad, @NonNull AssetStorage assetStorage) {
        @NonNull CachedAsset mainAsset = assetStorage.get(ad.primaryAsset);

        ArrayList<CachedAsset> others = new ArrayList<>();
        for (Asset asset : ad.assets) {
            // Identity comparison, so only that very primary object is excluded.
            if (ad.primaryAsset != asset) {
                others.add(assetStorage.get(asset));
            }
        }

        int result;
        // With no other assets the stream is empty, anyMatch is false, and the primary asset alone
        // decides.
        if (others.stream().anyMatch(o -> !o.isCached())) {
            result = 1;
        } else {
            if (mainAsset.isCached()) {
                result = 4;
            } else if (ad.creativeType == CreativeType.MOVIE && ad.variant == 3) {
                result = 3;
            } else if (ad.creativeType != CreativeType.MOVIE
                    || ad.variant != 2
                    || ad.playbackRequirement == null) {
                result = 2;
            } else {
                // 主アセットの取得済み範囲が必要量に足りているか
                Result range = mainAsset.getRange();
                // A failed range lookup counts as too short.
                if (!range.isSuccess || ((Integer) range.value) < ad.playbackRequirement.minDuration) {
                    result = 2;
                } else {
                    result = 3;
                }
            }
        }

        return new CacheStatus(ad, result);
    }

    public AdLoadState(@NonNull ArrayList<Ad> ads, Map<AdKey, Long> expiresAt, Map<String, List<AdEntry>> adsByKey) {
        this.ads = ads;
        this.expiresAt = expiresAt;
        this.adsByKey = adsByKey;
    }
}
