/*
 * Stand-in for the charting library (com.github.mikephil.charting): the chart legend.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    /**
     * Only LINE exists here, while MPAndroidChart's LegendForm also has NONE, EMPTY, DEFAULT,
     * SQUARE and CIRCLE.
     */
    public enum LegendForm { LINE }

    public void setForm(LegendForm form) {
    }
}
