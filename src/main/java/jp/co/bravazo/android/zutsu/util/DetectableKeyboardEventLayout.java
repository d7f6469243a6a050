/*
 * LinearLayout that infers keyboard visibility from changes in its own height. While a listener is
 * set, each measure pass compares the new height spec with the current height. It keeps the height
 * seen at the first change as the reference, then posts a check that compares the latest spec
 * against that reference.
 */
package jp.co.bravazo.android.zutsu.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/*
キーボードの表示非表示イベントを取得するためのカスタムレイアウト
 */

public class DetectableKeyboardEventLayout extends LinearLayout {

    private int mHeightMeasureSpec = 0;
    /**
     * Set once, at the first height change, and never reset afterwards.
     */
    private int mActualHeight = 0;

    private KeyboardListener keyboardListener;
    private static final int MIN_KEYBOARD_HEIGHT = 100;

    public DetectableKeyboardEventLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectableKeyboardEventLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (keyboardListener == null) {
            return;
        }

        int heightMeasureResult = View.MeasureSpec.getSize(heightMeasureSpec);
        int currentLayoutHeight = getHeight();
        int heightDiff = currentLayoutHeight - heightMeasureResult;

        // An unchanged height means there is nothing to report.
        if (heightDiff == 0) return;
        if (mActualHeight == 0) mActualHeight = currentLayoutHeight;
        mHeightMeasureSpec = View.MeasureSpec.getSize(heightMeasureSpec);

        // The check runs after posting, so it reads whatever mHeightMeasureSpec holds by then.
        // With reference 1000, a spec of 600 gives ratio 0.6 and onKeyboardShown; 1000 gives 1 and
        // onKeyboardHidden; below 0.5 nothing fires.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mHeightMeasureSpec == 0) return;
                float mesureRatio = (float)mHeightMeasureSpec / (float)mActualHeight;
                if (mesureRatio >= 1) {
                    keyboardListener.onKeyboardHidden();
                } else if (mesureRatio >= 0.5) {
                    keyboardListener.onKeyboardShown();
                }
            }
        });
    }

    public interface KeyboardListener {
        void onKeyboardShown();
        void onKeyboardHidden();
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }
}
