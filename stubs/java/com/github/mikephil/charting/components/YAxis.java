// Stand-in for MPAndroidChart's YAxis: the left axis with its range, label count and limit lines.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
