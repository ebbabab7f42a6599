/*
 * Stand-in for the charting library (com.github.mikephil.charting): the x axis.
 */
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
}
