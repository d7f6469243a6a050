/*
 * Keeps text at a size that ignores the user's font scale, both for the size read from the layout
 * and for sizes set later in code.
 */
package jp.co.bravazo.android.zutsu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 端末の文字サイズ設定に影響されないTextView
 * (グラフヘッダーの単位ラベル用。sp で指定されたサイズを dp として扱う)
 */
public class FixedSizeTextView extends TextView {

    public FixedSizeTextView(Context context) {
        this(context, null);
    }

    /**
     * With density 2 and font scale 1.3, a 13sp size arrives as 33.8 px and leaves as 26 px, which
     * is 13dp.
     */
    public FixedSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size read from the layout is already scaled by the user's font scale; undo it.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() / getFontScale());
    }

    @Override
    public void setTextSize(float size) {
        // Plain numbers set in code are taken as dp, so the font scale never applies to them.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    private float getFontScale() {
        float fontScale = getResources().getConfiguration().fontScale;
        // A scale of zero or less counts as 1, so the constructor never divides by zero.
        return fontScale > 0 ? fontScale : 1f;
    }
}
