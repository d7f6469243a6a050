/*
 * Custom TextView row whose tapped flag makes onDraw first fill the view with black at alpha 0x33
 * (51 of 255, about 20%) and then draw the text over it.
 */
package jp.co.bravazo.android.zutsu.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 地点編集画面の一行. A row is tapped to select it for deletion (LocationSettingAdapter toggles
 * the state and redraws); a tapped row is drawn highlighted.
 */
class LocationSettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var tapped = false

    fun isTapped(): Boolean = tapped

    /**
     * Only stores the flag and does not invalidate, so the highlight changes on the next draw that
     * something else requests.
     */
    fun setTapped(tapped: Boolean) {
        this.tapped = tapped
    }

    override fun onDraw(canvas: Canvas) {
        if (tapped) {
            canvas.drawColor(Color.argb(0x33, 0, 0, 0))
        }
        super.onDraw(canvas)
    }
}
