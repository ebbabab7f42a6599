/*
 * Stand-in for the charting library (com.github.mikephil.charting), which no registry here
 * serves: the styling members that legend, axes and description share. They only accept their
 * values; the stand-in chart draws none of these parts.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    /** Text colour. */
    public void a(int color) {
    }

    /** Enabled. */
    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }

    public void d(boolean enabled) {
    }

    public void e(boolean enabled) {
    }
}
