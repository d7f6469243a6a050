/*
 * Dims an ImageView while it is pressed by laying a translucent white SCREEN filter over it, and
 * swaps in a fully transparent filter on release or cancel. It always returns false, so normal
 * click handling still runs.
 */
package jp.co.bravazo.android.zutsu.util;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * touchlistenerを用いた、ロールオーバーの挙動
 * 
 * 
 */
public class OnTouchToRolloverListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView img = (ImageView)v;
		// Keeping the view clickable makes its own touch handling accept the down event, so the
		// later UP or CANCEL still reaches this listener. A view that is not an ImageView throws
		// ClassCastException on the cast above.
		img.setClickable(true);
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			img.setColorFilter(0x64ffffff, PorterDuff.Mode.SCREEN);
			// falseを返し、以降のイベント処理を続けさせる
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			img.setColorFilter(0xffffff, PorterDuff.Mode.SCREEN);
			return false;
		}
		return false;
	}
}
