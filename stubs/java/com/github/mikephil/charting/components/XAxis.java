// Stand-in for MPAndroidChart's XAxis: the horizontal axis; only its label formatter is used.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
