// Stand-in for a missing utility of the ad-generation SDK's video player: sets an ImageView's image from an asset file (throws when the asset is absent).
package com.socdm.d.adgeneration.video.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class Views {
    public static void setImageFromAssets(Context context, ImageView view, String fileName) throws IOException {
        try (InputStream in = context.getAssets().open(fileName)) {
            view.setImageBitmap(BitmapFactory.decodeStream(in));
        }
    }
}
