/*
 * Downscales a bitmap to fit within a maximum width and height while keeping its aspect ratio.
 * When a new bitmap is created the source is recycled, so callers must switch to the returned
 * bitmap.
 */
package jp.co.bravazo.android.zutsu.graph.utility;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.morayl.footprintktx.FootprintKt;
import com.morayl.footprintktx.LogPriority;

/**
 * Bitmapを扱うUtilityClass
 */
public class BitmapUtility {
    /**
     * コンストラクタ.
     */
    private BitmapUtility() {
    }

    /**
     * Bitmapサイズを変更する.
     *
     * <p>指定のサイズに対して大きい場合のみ処理を行う</p>
     *
     * @param src       変換対象のbitmap
     * @param maxWidth  変換後に最大の幅(pixel)
     * @param maxHeight 変換後に最大の高さ(pixel)
     * @return リサイズしたbitmap。リサイズ不要の場合は引数のbitmap
     */
    public static Bitmap resize(Bitmap src, int maxWidth, int maxHeight) {
        FootprintKt.footprint(new Object[]{"start"}, LogPriority.DEBUG, "Footprint");

        Bitmap bitmap = src;

        if (bitmap == null) {
            FootprintKt.footprint(new Object[]{"bitmap is null"}, LogPriority.WARN, "Footprint");
            return null;
        }

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        // bitmapが変換先のサイズより小さかったら何もしない
        if (width < maxWidth && height < maxHeight) {
            // The scaling is skipped only when both sides are strictly smaller than their limits;
            // a side exactly equal to its limit still goes through scaling.
            return bitmap;
        }

        // width,height両方を基準に大きいほうを基準にする
        float scaleWidth = ((float) maxWidth) / width;
        float scaleHeight = ((float) maxHeight) / height;
        // The smaller ratio satisfies both limits and keeps the aspect ratio. At least one side
        // reached its limit, so the factor is at most 1 and the image is never enlarged. For
        // example, 2000x1000 into 1000x1000 gives ratios 0.5 and 1.0, factor 0.5, and a 1000x500
        // result.
        float scaleFactor = Math.min(scaleWidth, scaleHeight);


        FootprintKt.footprint(new Object[]{"scaleWidth = ", scaleWidth, " scaleHeight = ", scaleHeight, " scaleFactor = ", scaleFactor}, LogPriority.INFO, "Footprint");

        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // 等倍の場合は元のbitmapがそのまま返るので解放しない
        if (bitmap != src) {
            // After this, src must not be drawn or read; only the returned bitmap is valid.
            src.recycle();
        }

        FootprintKt.footprint(new Object[]{"end"}, LogPriority.DEBUG, "Footprint");
        return bitmap;

    }


}
