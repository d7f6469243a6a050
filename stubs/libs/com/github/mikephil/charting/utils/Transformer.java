// Stand-in for the unserved MPAndroidChart library: maps chart values to pixels of the content area (x along the width, or up the height for horizontal bars).
package com.github.mikephil.charting.utils;

public class Transformer {
    private final ViewPortHandler viewPortHandler;
    private float xMin;
    private float xRange = 1f;
    private float yMin;
    private float yRange = 1f;
    private boolean horizontal;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    /**
     * A zero range becomes 1 so the mappings never divide by zero; unlike the library, this stub
     * has no zoom, pan or offset matrices.
     */
    public void prepare(float xMin, float xMax, float yMin, float yMax, boolean horizontal) {
        this.xMin = xMin;
        this.xRange = xMax - xMin == 0f ? 1f : xMax - xMin;
        this.yMin = yMin;
        this.yRange = yMax - yMin == 0f ? 1f : yMax - yMin;
        this.horizontal = horizontal;
    }

    /** Pixel position of the x value: horizontal in a vertical-bar chart, vertical (bottom up) in a horizontal one. */
    public float xValueToPixel(float x) {
        float fraction = (x - xMin) / xRange;
        return horizontal
                ? viewPortHandler.contentBottom() - fraction * viewPortHandler.contentHeight()
                : viewPortHandler.contentLeft() + fraction * viewPortHandler.contentWidth();
    }

    /** Pixel position of the y value: vertical (bottom up) in a vertical-bar chart, horizontal in a horizontal one. */
    public float yValueToPixel(float y) {
        float fraction = (y - yMin) / yRange;
        return horizontal
                ? viewPortHandler.contentLeft() + fraction * viewPortHandler.contentWidth()
                : viewPortHandler.contentBottom() - fraction * viewPortHandler.contentHeight();
    }

    /** Pixel length of an x-value span. */
    public float xSpanToPixels(float span) {
        return span / xRange * (horizontal ? viewPortHandler.contentHeight() : viewPortHandler.contentWidth());
    }
}
