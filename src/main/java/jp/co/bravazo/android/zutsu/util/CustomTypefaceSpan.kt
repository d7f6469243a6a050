/*
 * Draws text in a given typeface, scaled by a factor. It also builds the terms agreement sentence,
 * with its link, styled by this span.
 */
package jp.co.bravazo.android.zutsu.util

import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.text.style.URLSpan

/**
 * 指定のフォントと文字の倍率で文字列を表示するSpan。
 * 利用規約への同意文(利用規約へのリンク付き)をこのSpanで組み立てる。
 */
class CustomTypefaceSpan(private val typeface: Typeface, private val fontScale: Float) : MetricAffectingSpan() {

    override fun updateDrawState(ds: TextPaint) {
        // The same change is applied to both drawing and measuring, so line layout matches the
        // drawn size. For example, a scale of 1.2 turns 14px text into 16.8px.
        apply(ds)
    }

    override fun updateMeasureState(paint: TextPaint) {
        apply(paint)
    }

    private fun apply(paint: Paint) {
        paint.typeface = typeface
        paint.textSize = paint.textSize * fontScale
    }

    /**
     * 「利用規約」の部分は利用規約ページへのリンクになる
     */
    val termSpannableStringBuilder: SpannableStringBuilder
        get() {
            // A new builder is made on every read.
            val ssb = SpannableStringBuilder()
            val link = "利用規約"
            ssb.append(link)
            // The link covers indices 0 to 4, the length of the link word.
            ssb.setSpan(URLSpan(TERMS_URL), 0, link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.append("に同意の上、ご利用ください。")
            // The span is applied last and covers the whole sentence, link included.
            ssb.setSpan(this, 0, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return ssb
        }

    companion object {
        private const val TERMS_URL = "https://www.vendor.example/app_android_tos.htm"
    }
}
