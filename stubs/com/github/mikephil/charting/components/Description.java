/*
 * Stand-in for the charting library (com.github.mikephil.charting): the chart description.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
