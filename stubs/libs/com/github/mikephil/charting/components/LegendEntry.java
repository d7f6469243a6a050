// Stand-in for the unserved MPAndroidChart library: one legend item (label, form, colour).
package com.github.mikephil.charting.components;

public class LegendEntry {
    public String label;
    public Legend.LegendForm form = Legend.LegendForm.DEFAULT;
    public int formColor;

    /**
     * The library's constructor also takes form size, line width and dash effect.
     */
    public LegendEntry(String label, Legend.LegendForm form, int formColor) {
        this.label = label;
        this.form = form;
        this.formColor = formColor;
    }
}
