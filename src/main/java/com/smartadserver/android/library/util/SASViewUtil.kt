package com.smartadserver.android.library.util

import android.view.View
import android.view.ViewGroup

object SASViewUtil {

    /**
     * Get the rectangle of a view in the screen's referential. That is, its absolute position.
     *
     * @param view the view.
     * @param topPadding the top visible spot on the screen. 0 means the screen's top. If you have a top nav bar, you may want to inset the visible top.
     * @return the rectangle (x, y, width, height) relative to the visible screen's window.
     */
    @JvmStatic
    fun getRectRelativeToVisibleRect(view: View, topPadding: Int): IntArray = with(view) {
        val rect = IntArray(4)

        // get the absolute position
        val tmpLocation = IntArray(2)
        getLocationInWindow(tmpLocation)

        // assign to returned rect, shifting Y by the top padding
        rect[0] = tmpLocation[0]
        // For example, a window y of 250 with topPadding 50 gives 200. The result is negative when
        // the view lies above the inset.
        rect[1] = tmpLocation[1] - topPadding
        rect[2] = width
        rect[3] = height

        return rect
    }

    /**
     * Get the rectangle of a view, relative to another view. Here, otherView must be the parent of view
     *
     * @param view the view.
     * @param  otherView the reference view, to which you want rectangle's view to be relatively positioned.
     * @return the rectangle (x, y, width, height) relative to otherView.
     */
    @JvmStatic
    fun getRectRelativeToOtherView(view: View, otherView: View): IntArray {
        val rect = IntArray(4)

        // get the absolute position
        val tmpLocation = IntArray(2)
        view.getLocationInWindow(tmpLocation)

        val otherViewLocation = IntArray(2)
        otherView.getLocationInWindow(otherViewLocation)

        // assign to returned rect, as the offset from otherView's position
        rect[0] = tmpLocation[0] - otherViewLocation[0]
        // Both positions are window coordinates, so the difference is an offset. For example, a
        // view at (120, 300) and otherView at (20, 100) give (100, 200).
        rect[1] = tmpLocation[1] - otherViewLocation[1]
        rect[2] = view.width
        rect[3] = view.height

        return rect
    }

    /**
     * Find the first sub view of a given class in a view hierarchy
     *
     * @param view the root of the searched view hierarchy.
     * @param ofClass the searched for class.
     * @return the first matching view, or null if none was found.
     */
    @JvmStatic
    fun <V : View> findSubViewOfClass(view: View, ofClass: Class<V>): V? {
        // check if the view is an instance of the searched for class.
        if (ofClass.isAssignableFrom(view::class.java)) {
            // The root view itself is tested first, so it is returned when it already matches.
            return ofClass.cast(view)
        }

        // if not, look for the searched for view in the subviews if the given view is a ViewGroup
        if (view is ViewGroup) {
            val childNumber = view.childCount
            for (child in 0 until childNumber) {
                val childView = view.getChildAt(child)
                // Depth-first and pre-order: the first child whose subtree holds a match is
                // returned, so a deep match in an early child wins over a shallower one in a later
                // child. A null result moves on to the next child.
                return findSubViewOfClass(childView, ofClass) ?: continue
            }
        }
        return null
    }

    /**
     * Get the index of the given view in its parent.
     * @param view the view.
     * @return the index of the view in its parent, or -1 if the parent is not a ViewGroup.
     */
    @JvmStatic
    fun getViewIndexInParent(view: View): Int =
        with(view.parent) {
            // A null parent (detached view) also yields -1.
            if (this is ViewGroup) {
                indexOfChild(view)
            } else {
                -1
            }
        }
}
