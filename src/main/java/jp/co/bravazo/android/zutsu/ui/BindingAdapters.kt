/*
 * Data-binding adapters that let layouts set a TextView's typeface and attach a TextWatcher to an
 * EditText through the app:setTextTypeface and app:setTextWatcher attributes.
 */
package jp.co.bravazo.android.zutsu.ui

import android.graphics.Typeface
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.BindingAdapter
import kotlin.jvm.JvmStatic

object BindingAdapters {

    @BindingAdapter("app:setTextTypeface")
    @JvmStatic
    fun setTextTypeface(view: TextView, typeface: Typeface) {
        view.typeface = typeface
    }

    @BindingAdapter("app:setTextWatcher")
    @JvmStatic
    fun setTextWatcher(view: EditText, watcher: TextWatcher) {
        view.addTextChangedListener(watcher)
    }
}
