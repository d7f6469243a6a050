/*
 * Holds one fetch result: ad entries grouped by string key, an expiry value per ad key, and the
 * media configuration.
 */
package com.elvovia.ad.internal;

import androidx.annotation.NonNull;

import com.elvovia.ad.internal.ad.AdEntry;
import com.elvovia.ad.internal.ad.AdKey;
import com.elvovia.ad.internal.media_config.MediaConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 取得した広告の情報
public final class AdBundle {
    @NonNull public final Map<AdKey, Long> expiresAt;
    @NonNull public final Map<String, List<AdEntry>> ads;
    @NonNull public final MediaConfig mediaConfig;

    /**
     * Stores the given maps by reference, so later changes to them show through these final
     * fields.
     */
    public AdBundle(@NonNull HashMap<AdKey, Long> expiresAt, @NonNull HashMap<String, List<AdEntry>> ads, @NonNull MediaConfig mediaConfig) {
        this.expiresAt = expiresAt;
        this.ads = ads;
        this.mediaConfig = mediaConfig;
    }
}
