// Stand-in for MPAndroidChart's LineDataSet: the entries of one line and the colour it is drawn in.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet {
    private final List<Entry> values;
    private int color = Color.BLUE;

    /**
     * The label names the line in a legend, which this chart does not draw.
     */
    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public int getEntryCount() {
        return values == null ? 0 : values.size();
    }

    public Entry getEntryForIndex(int index) {
        return values.get(index);
    }
}
