/*
 * Stand-in for the charting library (com.github.mikephil.charting): a line's data set.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * Only three members exist here, while the library's interface declares many more for styling and
 * drawing.
 */
public interface ILineDataSet {
    /** The entry count, which the screens use as the next x. */
    int z();

    void addEntry(Entry entry);

    List<Entry> getEntries();
}
