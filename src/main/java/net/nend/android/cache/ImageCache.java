/*
 * Process-wide bitmap cache keyed by URL, capped at one eighth of the VM's maximum heap, evicting
 * least-recently-used entries and treating recycled bitmaps as missing.
 */
package net.nend.android.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageCache {

    private static final int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);

    /**
     * Example: a 256 MB heap gives 262144 KB, so the cap is 32768 KB.
     */
    private static final int cacheSize = maxMemoryKb / 8;

    private static LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Sizes are in KB to match the unit of the cap.
            return value.getByteCount() / 1024;
        }
    };

    public static void putBitmap(String url, Bitmap bitmap) {
        Bitmap cache = getBitmap(url);
        // A live cached bitmap is kept; the new one is stored only over a missing or recycled
        // entry.
        if (cache == null || cache.isRecycled()) {
            bitmapCache.put(url, bitmap);
        }
    }

    public static Bitmap getBitmap(String url) {
        Bitmap cache = bitmapCache.get(url);
        if (cache != null && cache.isRecycled()) {
            bitmapCache.remove(url);
            cache = null;
        }
        return cache;
    }
}
