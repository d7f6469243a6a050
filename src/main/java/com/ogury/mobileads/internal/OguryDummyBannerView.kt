/*
 * A plain View that notifies an optional ViewAttachedCustomCallback whenever it is attached to a
 * window, after the superclass handling has run.
 */
package com.ogury.mobileads.internal

import android.content.Context
import android.util.AttributeSet
import android.view.View

internal class OguryDummyBannerView: View {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    private var viewAttachedCustomCallback: ViewAttachedCustomCallback? = null

    fun setViewAttachedCustomCallback(viewAttachedCustomCallback: ViewAttachedCustomCallback?) {
        this.viewAttachedCustomCallback = viewAttachedCustomCallback
    }

    /**
     * This runs on every attach, so re-attaching the view calls the callback again; a null
     * callback is skipped.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (viewAttachedCustomCallback != null) {
            viewAttachedCustomCallback!!.onViewAttached()
        }
    }
}
