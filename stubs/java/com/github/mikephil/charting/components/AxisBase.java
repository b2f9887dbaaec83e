// Stand-in for MPAndroidChart's AxisBase: label formatter, range, label count and limit lines of an axis.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike MPAndroidChart's AxisBase, an unset range stays at zero here instead of following the
 * data, setLabelCount keeps any count without clamping, and getValueFormatter returns null when no
 * formatter was set.
 */
public abstract class AxisBase {
    private ValueFormatter valueFormatter;
    private float axisMaximum;
    private float axisMinimum;
    private int labelCount = 6;
    private final List<LimitLine> limitLines = new ArrayList<>();

    /**
     * Without a formatter, labels are the plain value.
     */
    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setAxisMaximum(float max) {
        this.axisMaximum = max;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMinimum(float min) {
        this.axisMinimum = min;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setLabelCount(int count) {
        this.labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }
}
