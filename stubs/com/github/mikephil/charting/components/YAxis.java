/*
 * Stand-in for the charting library (com.github.mikephil.charting): a y axis.
 */
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
    /**
     * Only LEFT exists here, while MPAndroidChart also has RIGHT.
     */
    public enum AxisDependency { LEFT }
}
