// Stand-in for MPAndroidChart's LineChart: a plain View that draws the no-data text, or the data
// set's line inside the left axis range with a few x labels, the y labels and the limit lines.
// No animation, touch, zoom, legend or description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {
    private static final int MAX_X_LABELS = 5;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.BLACK;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(10 * density);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    /**
     * Call invalidate() afterwards to redraw.
     */
    public void setData(LineData data) {
        this.data = data;
    }

    /**
     * The data set last, or null when there is none.
     */
    public LineData getData() {
        return data;
    }

    /**
     * Drops the data, so the no-data text shows again.
     */
    public void clear() {
        data = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setColor(noDataTextColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        float pad = 4 * density;
        float textHeight = textPaint.getTextSize();
        float min = axisLeft.getAxisMinimum();
        float span = axisLeft.getAxisMaximum() > min ? axisLeft.getAxisMaximum() - min : 1f;
        int yLabelCount = Math.max(2, axisLeft.getLabelCount());
        String[] yLabels = new String[yLabelCount];
        float yLabelWidth = 0;
        for (int i = 0; i < yLabelCount; i++) {
            yLabels[i] = label(axisLeft, min + span * i / (yLabelCount - 1));
            yLabelWidth = Math.max(yLabelWidth, textPaint.measureText(yLabels[i]));
        }
        float left = getPaddingLeft() + yLabelWidth + 2 * pad;
        float right = getWidth() - getPaddingRight() - pad;
        float top = getPaddingTop() + textHeight;
        float bottom = getHeight() - getPaddingBottom() - textHeight - 2 * pad;
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                xMin = Math.min(xMin, set.getEntryForIndex(i).getX());
                xMax = Math.max(xMax, set.getEntryForIndex(i).getX());
            }
        }
        float xScale = (right - left) / (xMax > xMin ? xMax - xMin : 1f);
        float yScale = (bottom - top) / span;

        // Axis lines and y labels.
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(density);
        canvas.drawLine(left, top, left, bottom, linePaint);
        canvas.drawLine(left, bottom, right, bottom, linePaint);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < yLabelCount; i++) {
            float y = bottom - (bottom - top) * i / (yLabelCount - 1);
            canvas.drawText(yLabels[i], left - pad, y + textHeight / 3, textPaint);
        }

        // A few x labels at evenly spaced entries of the first data set, as many as fit. The k-th
        // of n labels is anchored k/(n-1) of its width from its start, so the first starts at the
        // left end of the plot and the last ends at the right end. Rounding to whole entries can
        // bring two labels closer than a label's width, so one that would run into the label
        // drawn before it is left out.
        LineDataSet first = data.getDataSets().get(0);
        if (first.getEntryCount() > 0) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            float labelWidth = textPaint.measureText(label(xAxis, first.getEntryForIndex(0).getX()));
            int n = 1 + (int) ((right - left - labelWidth) / (labelWidth + 2 * pad));
            n = Math.max(1, Math.min(Math.min(n, MAX_X_LABELS), first.getEntryCount()));
            float end = -Float.MAX_VALUE;
            for (int k = 0; k < n; k++) {
                int index = n == 1 ? 0 : Math.round(k * (first.getEntryCount() - 1f) / (n - 1));
                float x = first.getEntryForIndex(index).getX();
                String text = label(xAxis, x);
                float width = textPaint.measureText(text);
                float start = left + (x - xMin) * xScale - (n == 1 ? 0 : width * k / (n - 1));
                if (start < end) continue;
                canvas.drawText(text, start, bottom + pad + textHeight, textPaint);
                end = start + width + 2 * pad;
            }
        }

        // Limit lines and the data lines, clipped to the plot area.
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = bottom - (line.getLimit() - min) * yScale;
            linePaint.setColor(line.getLineColor());
            canvas.drawLine(left, y, right, y, linePaint);
            if (line.getLabel() != null) {
                textPaint.setColor(line.getLineColor());
                canvas.drawText(line.getLabel(), right - pad, y - pad, textPaint);
            }
        }
        linePaint.setStrokeWidth(1.5f * density);
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float x = left + (set.getEntryForIndex(i).getX() - xMin) * xScale;
                float y = bottom - (set.getEntryForIndex(i).getY() - min) * yScale;
                if (i == 0) {
                    path.moveTo(x, y);
                    // A lone point has no line, so it gets a dot.
                    if (set.getEntryCount() == 1) path.addCircle(x, y, 2 * density, Path.Direction.CW);
                } else {
                    path.lineTo(x, y);
                }
            }
            linePaint.setColor(set.getColor());
            canvas.drawPath(path, linePaint);
        }
        canvas.restore();
    }

    private static String label(AxisBase axis, float value) {
        return axis.getValueFormatter() == null ? String.valueOf(value) : axis.getValueFormatter().getFormattedValue(value);
    }
}
