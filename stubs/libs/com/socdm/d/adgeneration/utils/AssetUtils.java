// Stand-in for a missing utility of the ad-generation SDK (its satellite pieces are in the tree): reads a bitmap from the app's assets (null when absent).
package com.socdm.d.adgeneration.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {
    public static Bitmap getBitmap(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            LogUtils.w("asset not found: " + fileName);
            return null;
        }
    }
}
