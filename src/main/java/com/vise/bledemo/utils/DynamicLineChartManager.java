/*
 * Builds the chart once in the constructor from the given entries, times and colours, installing
 * the x and y label formatters and a single data set. Later calls change the left axis range and
 * add limit lines on that same chart, redrawing it each time.
 */
package com.vise.bledemo.utils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Puts one series of readings on a LineChart. Entry x is the reading's index in times, so the x
 * labels are the reading times. The line is drawn in colours.get(1). Y labels carry the unit, ℉ or
 * ℃.
 */
public class DynamicLineChartManager {
    private LineChart lineChart;
    private YAxis leftAxis;

    public DynamicLineChartManager(LineChart lineChart, String name, List<Integer> colours, List<Entry> entries,
                                   final List<String> times, boolean fahrenheit) {
        this.lineChart = lineChart;
        leftAxis = lineChart.getAxisLeft();
        // The unit is fixed when the chart is built; switching between ℉ and ℃ needs a new
        // manager.
        final String unit = fahrenheit ? "℉" : "℃";
        lineChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The cast truncates, so x 2.7 is labelled times.get(2); an x below 0 or past the
                // last time gets an empty label.
                int index = (int) value;
                return index >= 0 && index < times.size() ? times.get(index) : "";
            }
        });
        leftAxis.setValueFormatter(new ValueFormatter() {
            // Shows at most one decimal, so 37.5 appears as 37.5℃ and 36.0 as 36℃.
            private final DecimalFormat format = new DecimalFormat("#.#");

            @Override
            public String getFormattedValue(float value) {
                return format.format(value) + unit;
            }
        });
        LineDataSet dataSet = new LineDataSet(entries, name);
        // colours needs at least two items; index 0 is not used here.
        dataSet.setColor(colours.get(1));
        lineChart.setData(new LineData(dataSet));
        lineChart.invalidate();
    }

    public void setYAxis(int max, int min, int labelCount) {
        leftAxis.setAxisMaximum(max);
        leftAxis.setAxisMinimum(min);
        leftAxis.setLabelCount(labelCount);
        lineChart.invalidate();
    }

    public void setHightLimitLine(float value, String label, int colour) {
        addLimitLine(value, label, colour);
    }

    public void setLowLimitLine(float value, String label, int colour) {
        addLimitLine(value, label, colour);
    }

    /**
     * Limit lines accumulate on the left axis: each call adds one more, and only ClearData removes
     * them.
     */
    private void addLimitLine(float value, String label, int colour) {
        LimitLine limitLine = new LimitLine(value, label);
        limitLine.setLineColor(colour);
        leftAxis.addLimitLine(limitLine);
        lineChart.invalidate();
    }

    /**
     * Removes the readings and the limit lines; the chart shows its no-data text.
     */
    public void ClearData() {
        leftAxis.removeAllLimitLines();
        lineChart.clear();
    }
}
