package com.vise.bledemo;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.LineDataSet;
import com.vise.bledemo.activity.DeviceTabFragmentActivity;
import com.vise.bledemo.activity.MainActivity;
import com.vise.bledemo.standin.Thermometer;
import com.vise.bledemo.utils.TitleOneLingDlg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Sync history, chart, cache and date range. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * DAY is in seconds, matching the epoch-second timestamps stored in Thermometer.history.
     */
    private static final long DAY = 86400, NOON = 1583841600L; // 2020-03-10 12:00 UTC
    /**
     * JUnit builds a new instance for each test, so this starts null and is launched at most once
     * per test by open().
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Resets the app's static singletons and the event bus, so screens from an earlier test do
        // not receive this test's events.
        Host.phone();
    }

    @Test
    public void stb1SyncChartsAllRecordsWithLimitsAndTheNextVisitShowsThemFromCache() {
        Thermometer t = new Thermometer("C1:00:00:00:00:11", "stb1", 0xb1, 0x04);
        t.measure(20, 21, 35);
        DeviceTabFragmentActivity dev = open(t);
        sync(dev);
        assertEquals("Data received", ShadowToast.getTextOfLatestToast());
        assertEquals(asList(20f, 21f, 35f), values(dev));
        assertEquals(asList(30f, 0f), limits(dev));
        List<String> row = Host.texts(chartRow(dev));
        // substring(0, 10) keeps the yyyy-MM-dd part of time(), so the row must show the first
        // record's day.
        assertTrue(row.toString(), row.contains("Sync complete") && row.contains(time(t.history.get(0)[0]).substring(0, 10)));

        // Leaving and reopening the device runs no second sync, so the same values and limits can
        // only come from the screen's cache.
        dev.onBackPressed();
        Host.idle();
        assertTrue(dev.isFinishing());
        DeviceTabFragmentActivity again = open(t);
        assertEquals(asList(20f, 21f, 35f), values(again));
        assertEquals(asList(30f, 0f), limits(again));
    }

    /** Page count, then pages 1..n; V2 "02" records; a gap starts a new record; "8000" inside readings. */
    @Test
    public void pagedModelReadsEveryPageOfLongHeaderV2Records() {
        Thermometer t = new Thermometer("C1:00:00:00:00:12", "beacon", 0xe1, 0x05);
        // readingsPerPage is 3, so the seven readings need several pages and the paged read path
        // runs.
        t.format = 2;
        t.readingsPerPage = 3;
        t.lowerLimit = -10;
        long[] at = {NOON, NOON + 600, NOON + 1200, NOON + 1800, NOON + DAY, NOON + DAY + 600, NOON + DAY + 1200};
        // The raw values are celsius × 16 rounded: -5.5 → -88, 30.5 → 488, -12 → -192. The last
        // value is below the -10 lower limit.
        double[] celsius = {-5.5, 24, 10, 21, 0.5, 30.5, -12}; // 24, 10 = 0180 00a0
        for (int i = 0; i < at.length; i++) t.history.add(new long[]{at[i], Math.round(celsius[i] * 16)});
        DeviceTabFragmentActivity dev = open(t);
        sync(dev);
        assertEquals(asList(-5.5f, 24f, 10f, 21f, 0.5f, 30.5f, -12f), values(dev));
        assertEquals(asList(30f, -10f), limits(dev));
        LineChart chart = dev.findViewById(R.id.dynamic_chart);
        // The x formatter maps an entry index to its record's time, so index 3 is the fourth
        // timestamp, NOON + 1800.
        assertEquals(time(NOON + 1800), chart.getXAxis().getValueFormatter().getFormattedValue(3));
        assertEquals(time(NOON + DAY + 1200), chart.getXAxis().getValueFormatter().getFormattedValue(6));
    }

    /** V2 "01" records on a phone that writes a decimal comma; equal alarm limits mean no limit lines, the range is only padded. */
    @Test
    public void shortHeaderV2RecordsWithEqualLimitsAreChartedWithoutLimitLines() {
        // A German locale writes 22.5 as "22,5", so this checks that parsing and charting still
        // give 22.5.
        RuntimeEnvironment.setQualifiers("de-rDE");
        Thermometer t = new Thermometer("C1:00:00:00:00:13", "stb1", 0xb1, 0x04);
        t.format = 1;
        t.upperLimit = 25;
        t.lowerLimit = 25;
        t.measure(20, 22.5, 30);
        DeviceTabFragmentActivity dev = open(t);
        sync(dev);
        assertEquals(asList(20f, 22.5f, 30f), values(dev));
        assertEquals(asList(), limits(dev));
        LineChart chart = dev.findViewById(R.id.dynamic_chart);
        // The data runs 20..30 and both limits are 25. The axis is 18..32, which is 2 beyond each
        // data extreme.
        assertEquals(32f, chart.getAxisLeft().getAxisMaximum(), 0);
        assertEquals(18f, chart.getAxisLeft().getAxisMinimum(), 0);
    }

    @Test
    public void emptyDeviceSaysNoDataAndLeavesTheChartEmpty() {
        Thermometer t = new Thermometer("C1:00:00:00:00:14", "beacon", 0xe1, 0x04);
        DeviceTabFragmentActivity dev = open(t);
        sync(dev);
        assertEquals("No data", ShadowToast.getTextOfLatestToast());
        // null means the chart was never given data, not an empty data set.
        assertNull(((LineChart) dev.findViewById(R.id.dynamic_chart)).getData());
        assertTrue(Host.texts(chartRow(dev)).contains("Sync data"));
    }

    /** Over 8800 records: the newest ones from the next midnight on are charted; a range over 8800 is refused. */
    @Test
    public void moreThan8800RecordsChartTheNewestWholeDaysAndAWiderRangeIsRefused() throws Exception {
        Thermometer t = new Thermometer("C1:00:00:00:00:15", "stb1", 0xb1, 0x04);
        t.format = 1;
        // Records are one minute apart, and the raw values cycle through seven levels that start
        // at 5120 and step by 16.
        for (int k = 0; k < 8801; k++) t.history.add(new long[]{NOON + 60L * k, 5120 + 16 * (k % 7)});
        DeviceTabFragmentActivity dev = open(t);
        sync(dev);
        // 720 one-minute records take NOON to the next midnight, so 8801 − 720 = 8081 are charted.
        assertEquals(8801 - 720, values(dev).size()); // from 2020-03-11 00:00
        assertEquals(time(NOON + 720 * 60), ((LineChart) dev.findViewById(R.id.dynamic_chart)).getXAxis().getValueFormatter().getFormattedValue(0));

        // Starting on day 10 and keeping the offered end makes the range cover more than 8800
        // records, so it is refused and the chart keeps its 8081 points.
        pick(dev, R.id.start_time, 10);
        pick(dev, R.id.end_time, null);
        // The warning is started off the main thread, so this polls in real time for up to 5 s.
        Host.waitFor(() -> shadowOf(dev).peekNextStartedActivity() != null, 5000);
        assertEquals(dev.getString(R.string.title_count_max), warning(dev));
        assertEquals(8081, values(dev).size());
    }

    @Test
    public void rangeInsideTheRecordsRedrawsOnlyThatSpan() throws Exception {
        Thermometer t = threeDays();
        DeviceTabFragmentActivity dev = open(t);
        sync(dev);
        pick(dev, R.id.start_time, 11);
        pick(dev, R.id.end_time, 11);
        Host.waitFor(() -> values(dev).size() == 2, 5000);
        assertEquals(asList(21f, 22f), values(dev));
        assertEquals(asList(30f, 0f), limits(dev));
        List<String> row = Host.texts(chartRow(dev));
        // The chosen day appears twice in the row, once as the start label and once as the end
        // label.
        assertEquals(row.toString(), 2, Collections.frequency(row, "2020-03-11"));
    }

    @Test
    public void reversedOrOutsideRangeShowsItsWarning() {
        Thermometer t = threeDays();
        DeviceTabFragmentActivity dev = open(t);
        sync(dev);
        pick(dev, R.id.start_time, 12);
        pick(dev, R.id.end_time, 10);
        assertEquals(dev.getString(R.string.experiment_failure), warning(dev));

        // Removes the first day's two records. The picker's range still comes from the first sync,
        // so the first day can still be chosen and falls outside the records.
        t.history.subList(0, 2).clear(); // the device overwrote its oldest day
        sync(dev);
        pick(dev, R.id.start_time, 10); // the picker still offers the first sync's days
        pick(dev, R.id.end_time, null);
        assertEquals("Please choose dates between 2020-03-11 and 2020-03-12.", warning(dev));
        assertEquals(asList(21f, 22f, 23f, 24f), values(dev));
    }

    /** A day inside the records but without any: warning, chart kept (the app crashes instead). */
    @Test
    public void dayWithoutRecordsShowsInvalidDataWarning() throws Exception {
        Thermometer t = threeDays();
        // Removes the middle day (21, 22). The records still span days 10..12, but day 11 has
        // none.
        t.history.subList(2, 4).clear();
        DeviceTabFragmentActivity dev = open(t);
        sync(dev);
        pick(dev, R.id.start_time, 11);
        pick(dev, R.id.end_time, 11);
        // The condition never becomes true, so this waits the whole 500 ms and lets worker threads
        // post their results.
        Host.waitFor(() -> false, 500);
        assertEquals(dev.getString(R.string.invalid_device_data), warning(dev));
        assertEquals(asList(20f, 21f, 23f, 24f), values(dev));
    }

    /** Two readings a day, 10 min apart, on 2020-03-10..12: 20 21, 21 22, 23 24 °C. */
    private static Thermometer threeDays() {
        Thermometer t = new Thermometer("C1:00:00:00:00:16", "stb1", 0xb1, 0x04);
        double[] celsius = {20, 21, 21, 22, 23, 24};
        // i / 2 picks the day and i % 2 adds 600 s for the second reading. For example, i = 3
        // gives NOON + DAY + 600 with raw 22 × 256 = 5632.
        for (int i = 0; i < celsius.length; i++) t.history.add(new long[]{NOON + i / 2 * DAY + i % 2 * 600, (long) celsius[i] * 256});
        return t;
    }

    private DeviceTabFragmentActivity open(Thermometer t) {
        if (main == null) {
            main = Host.launchMain();
            // Advertising after the launch lets the running scan list the device, so openDevice
            // can tap its row.
            t.advertise();
            Host.idle();
        }
        return Host.openDevice(main);
    }

    static void sync(Activity dev) {
        // The row view is built fresh from the adapter, so its click listener acts on the current
        // activity state.
        chartRow(dev).findViewById(R.id.synchronous).performClick();
        Host.idle();
    }

    static View chartRow(Activity dev) {
        ListView q = dev.findViewById(R.id.ListView_inquire);
        return q.getAdapter().getView(0, null, q);
    }

    /** Opens the date picker, types a day into its day wheel (null: keeps the offered date), OK. */
    private static void pick(Activity dev, int id, Integer day) {
        // Drains intents started earlier, so a later warning() call sees only dialogs this pick
        // causes.
        warning(dev);
        chartRow(dev).findViewById(id).performClick();
        Host.idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        if (day != null) {
            // Takes the third NumberPicker in depth-first order as the day wheel, then its inner
            // EditText.
            EditText input = all(all(picker.getWindow().getDecorView(), NumberPicker.class).get(2), EditText.class).get(0);
            input.requestFocus();
            input.setText(String.valueOf(day));
            // Focus and then Done make the picker take the typed number, as a soft keyboard would.
            input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    private static <T extends View> List<T> all(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        // Depth first with the root included, so the order is the view tree's order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), type));
        return out;
    }

    /** Text of the last warning dialog the screen started. */
    private static String warning(Activity dev) {
        String tip = null;
        // Consumes every started intent. The result is the last dialog's sztip extra, or null if
        // no dialog was started.
        for (Intent i; (i = shadowOf(dev).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(TitleOneLingDlg.class.getName())) tip = i.getStringExtra("sztip");
        }
        return tip;
    }

    private static List<Float> values(Activity dev) {
        LineChart chart = dev.findViewById(R.id.dynamic_chart);
        List<Float> out = new ArrayList<>();
        LineDataSet set = chart.getData() == null ? null : chart.getData().getDataSets().get(0);
        // Only the first data set is read. No chart data gives an empty list.
        for (int i = 0; set != null && i < set.getEntryCount(); i++) out.add(set.getEntryForIndex(i).getY());
        return out;
    }

    private static List<Float> limits(Activity dev) {
        List<Float> out = new ArrayList<>();
        // Limit lines are listed in the order they were added, so the tests expect upper then
        // lower.
        for (LimitLine l : ((LineChart) dev.findViewById(R.id.dynamic_chart)).getAxisLeft().getLimitLines()) out.add(l.getLimit());
        return out;
    }

    private static String time(long epoch) {
        // Epoch seconds become milliseconds, formatted in the JVM's default zone with the same
        // pattern the chart formatter is compared against.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(epoch * 1000));
    }
}
