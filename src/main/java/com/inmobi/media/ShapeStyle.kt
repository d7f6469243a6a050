/*
 * Holds the position, size, offsets, border and fill styling of a drawn shape. Its init block
 * turns each pair of integer arguments into a Point and replaces an empty border or background
 * color string with a default. The two colors can only be set inside the class.
 */
package com.inmobi.media

import android.graphics.Point
import java.util.Locale

internal class ShapeStyle(
    originX: Int,
    originY: Int,
    sizeWidth: Int,
    sizeHeight: Int,
    offsetX: Int,
    offsetY: Int,
    shadowOffsetX: Int,
    shadowOffsetY: Int,
    var contentMode: String = "fill",
    var borderStrokeStyle: String,
    var borderCornerStyle: String,
    borderColor: String,
    backgroundColor: String,
    var gradient: GradientStyle?
) {
    var size: Point
    var origin: Point
    var shadowOffset: Point
    var offset: Point
    var strokeWidth = 10f
    var borderColor: String
        private set
    var backgroundColor: String
        private set
    /**
     * Recomputed on every read; Locale.US keeps the result the same whatever the device locale is.
     */
    val lowerCaseBackgroundColor: String
        get() = backgroundColor.lowercase(Locale.US)

    /**
     * Builds a shape with every coordinate zero, the "fill" content mode, no border, straight
     * corners and no gradient.
     */
    constructor() : this(
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        borderStrokeStyle = "none",
        borderCornerStyle = "straight",
        borderColor = "#ff000000",
        backgroundColor = "#00000000",
        gradient = null
    )

init {
        size = Point(sizeWidth, sizeHeight)
        origin = Point(originX, originY)
        this.shadowOffset = Point(shadowOffsetX, shadowOffsetY)
        this.offset = Point(offsetX, offsetY)
        // An empty argument is replaced, so neither color string is ever empty after construction.
        this.borderColor = borderColor.ifEmpty { "#ff000000" }
        this.backgroundColor = backgroundColor.ifEmpty { "#00000000" }
    }
}
