/*
 * Chooses one video file from a VAST media list for the current device and network. Files with
 * unsupported MIME types are dropped, the rest are ranked by closeness to the screen's aspect
 * ratio and then by size and MIME order, and repeated width/height pairs are removed. On Wi-Fi or
 * Ethernet the top-ranked file is returned. Otherwise it returns the lowest-ranked file that still
 * covers the screen along its long side, or the top-ranked file if none does. The network resolver
 * can be injected through the second constructor.
 */
package net.belvevo.sdk.rewardedad.internal.vast.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.belvevo.sdk.rewardedad.internal.NetworkTypeResolver;
import net.belvevo.sdk.rewardedad.internal.SupportedMime;
import net.belvevo.sdk.rewardedad.internal.vast.models.VastMediaFile;

public class VastMediaFileSelector {
    private NetworkTypeResolver resolver;

    public VastMediaFileSelector() {
        this(new NetworkTypeResolver());
    }

    public VastMediaFileSelector(NetworkTypeResolver resolver) {
        this.resolver = resolver;
    }

    public VastMediaFile selectMediaFile(Context context, List<VastMediaFile> vastMediaFiles) {
        // Pixel sizes follow the display's current orientation.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        vastMediaFiles = filterMediaFiles(vastMediaFiles);
        vastMediaFiles = sortMediaFiles(vastMediaFiles, displayMetrics.heightPixels, displayMetrics.widthPixels);
        vastMediaFiles = deleteMediaFile(vastMediaFiles);
        NetworkTypeResolver.NetworkType networkType = resolver.getNetworkType(context);
        if (networkType == NetworkTypeResolver.NetworkType.WIFI ||
                networkType == NetworkTypeResolver.NetworkType.ETHERNET) {
            // Requires at least one supported file to remain; on an empty list get(0) throws
            // IndexOutOfBoundsException.
            return vastMediaFiles.get(0);
        }

        List<VastMediaFile> sizeFilteredMediaFiles = sizeFilterMediaFiles(vastMediaFiles, displayMetrics.heightPixels, displayMetrics.widthPixels);
        if (sizeFilteredMediaFiles.size() == 0){
            return vastMediaFiles.get(0);
        }

        // Takes the last of the covering files in ranked order; among equal aspect ratios that is
        // the smallest area.
        return sizeFilteredMediaFiles.get(sizeFilteredMediaFiles.size() - 1);
    }

    List<VastMediaFile> filterMediaFiles(List<VastMediaFile> vastMediaFiles) {
        List<VastMediaFile> result = new ArrayList<>();
        for (VastMediaFile vastMediaFile : vastMediaFiles) {
            // Keeps a file only when its type string is listed in SupportedMime.
            if (SupportedMime.getAllTypes().contains(vastMediaFile.type)) {
                result.add(vastMediaFile);
            }
        }
        return result;
    }

    List<VastMediaFile> sizeFilterMediaFiles(List<VastMediaFile> vastMediaFiles, int height, int width) {
        List<VastMediaFile> result = new ArrayList<>();
        for (VastMediaFile vastMediaFile : vastMediaFiles) {
            // Portrait or square files are checked against screen height and landscape files
            // against screen width. For a 1080x1920 screen, a 720x1280 file fails because 1920 >
            // 1280.
            if (vastMediaFile.width <= vastMediaFile.height) {
                if (height <= vastMediaFile.height) {
                    result.add(vastMediaFile);
                }
            } else {
                if (vastMediaFile.height < vastMediaFile.width) {
                    if (width <= vastMediaFile.width) {
                        result.add(vastMediaFile);
                    }
                }
            }
        }
        return result;
    }

    List<VastMediaFile> sortMediaFiles(List<VastMediaFile> vastMediaFiles, int height, int width) {
        List<VastMediaFile> result = new ArrayList<>(vastMediaFiles);

        // Width over height, the same ratio form as the file ratios below.
        final float screenAspectRatio = (float) width / (float) height;
        Collections.sort(result, new Comparator<VastMediaFile>() {
            public int compare(VastMediaFile a, VastMediaFile b) {
                float aAspectRatio = a.width.floatValue() / a.height.floatValue();
                float bAspectRatio = b.width.floatValue() / b.height.floatValue();
                if (aAspectRatio != bAspectRatio) {
                    return Math.abs(screenAspectRatio - aAspectRatio) > Math.abs(screenAspectRatio - bAspectRatio) ? 1 : -1;
                }
                if (a.height.floatValue() * a.width.floatValue() != b.height.floatValue() * b.width.floatValue()) {
                    // Equal aspect ratio: the larger pixel area sorts first.
                    return a.height.floatValue() * a.width.floatValue() < b.height.floatValue() * b.width.floatValue() ? 1 : -1;
                }
                // Equal ratio and area: the MIME type listed earlier in SupportedMime sorts first.
                return SupportedMime.getAllTypes().indexOf(SupportedMime.fromType(a.type).mime) <= SupportedMime.getAllTypes().indexOf(SupportedMime.fromType(b.type).mime) ? -1 : 1;
            }
        });

        return result;
    }

    /**
     * Keeps only the first file seen for each width/height pair, so after sorting the best-ranked
     * MIME type of each size survives.
     */
    List<VastMediaFile> deleteMediaFile(List<VastMediaFile> vastMediaFiles) {
        List<VastMediaFile> result = new ArrayList<>();
        for (VastMediaFile vastMediaFile : vastMediaFiles) {
            boolean added = false;
            for (VastMediaFile addedVastMediaFile : result) {
                if (vastMediaFile.height.equals(addedVastMediaFile.height) &&
                        vastMediaFile.width.equals(addedVastMediaFile.width)) {
                    added = true;
                }
            }
            if (!added) {
                result.add(vastMediaFile);
            }
        }
        return result;
    }
}
