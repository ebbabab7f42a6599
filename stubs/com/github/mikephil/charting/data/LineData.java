/*
 * Stand-in for the charting library (com.github.mikephil.charting): the data sets of a chart and
 * the bounds of their entries, which the stand-in chart draws within.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets;
    private float xMin, xMax, yMax;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
        i();
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    public ILineDataSet a(int index) {
        return dataSets.get(index);
    }

    /** Adds the entry to data set {@code index}. */
    public void a(Entry entry, int index) {
        dataSets.get(index).addEntry(entry);
    }

    /** The entry count of all data sets. */
    public int d() {
        int count = 0;
        for (ILineDataSet set : dataSets) {
            count += set.z();
        }
        return count;
    }

    /** Recomputes the bounds after a change. */
    public void i() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        // The maximum starts at 0, so an all-negative set still reports 0, and no minimum y is
        // kept. The library starts from the lowest float and also tracks the y minimum.
        yMax = 0;
        for (ILineDataSet set : dataSets) {
            for (Entry entry : set.getEntries()) {
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
                yMax = Math.max(yMax, entry.getY());
            }
        }
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMax() {
        return yMax;
    }

    /** Value text colour. */
    public void b(int color) {
    }

    /** Value drawing. */
    public void a(boolean enabled) {
    }
}
