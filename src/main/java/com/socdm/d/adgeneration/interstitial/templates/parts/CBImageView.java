/*
 * An ImageView close button whose layout size comes from the given width and height, converted by
 * DisplayUtils.getPixels, and whose image is a bitmap loaded from the named asset.
 */
package com.socdm.d.adgeneration.interstitial.templates.parts;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.socdm.d.adgeneration.utils.AssetUtils;
import com.socdm.d.adgeneration.utils.DisplayUtils;

public class CBImageView extends ImageView implements CloseButton {

	public CBImageView(Context context, int width, int height, String fileName) {
		super(context);
        int pixelWidth = DisplayUtils.getPixels(getResources(), width);
        int pixelHeight = DisplayUtils.getPixels(getResources(), height);

        this.setLayoutParams(new ViewGroup.LayoutParams(pixelWidth, pixelHeight));

		Bitmap bitmap = AssetUtils.getBitmap(context, fileName);
		// If the asset can't be loaded, the view keeps its size but shows no image.
		if(bitmap != null){
			this.setImageBitmap(bitmap);
		}
	}

	/**
	 * Returning itself lets holders of a CloseButton reach the View to add it.
	 */
	@Override
	public CBImageView get(){
		return this;
	}
}
