// Stand-in for the unserved MPAndroidChart library: the chart description (this stand-in never draws it).
package com.github.mikephil.charting.components;

/**
 * Unlike the library's description, this one holds no text or position and is never drawn.
 */
public class Description extends ComponentBase {
}
