/*
 * Stand-in for the charting library (com.github.mikephil.charting): the entries of one line.
 * Mode, axis and the styling members only accept their values.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    public enum Mode { CUBIC_BEZIER }

    private final List<Entry> entries;

    /**
     * The label is dropped here, while the library's data set keeps it for the legend to show.
     */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    @Override
    public int z() {
        return entries.size();
    }

    @Override
    public void addEntry(Entry entry) {
        entries.add(entry);
    }

    @Override
    public List<Entry> getEntries() {
        return entries;
    }

    public void setMode(Mode mode) {
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }

    public void b(float width) {
    }

    public void c(float intensity) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }

    public void f(int color) {
    }

    public void g(int color) {
    }

    public void h(int color) {
    }

    public void i(int color) {
    }
}
