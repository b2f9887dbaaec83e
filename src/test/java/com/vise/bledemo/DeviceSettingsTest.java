/*
 * Checks that each settings-tab row changes the Thermometer's state and starts the matching
 * notice, and that refused or cancelled dialogs leave the device unchanged. thermometer builds
 * each device with a new address and a stronger signal so it tops the scan list. The tests then
 * use open, leave, query and dialogs from DeviceScreenTest. Each dialog helper taps a settings
 * row, follows the dialog screen it starts, presses a button and returns with Host.back. dialogs
 * drains the notices after each step, so every assertion sees only its own.
 */
package com.vise.bledemo;

import static com.vise.bledemo.DeviceScreenTest.dialogs;
import static com.vise.bledemo.DeviceScreenTest.leave;
import static com.vise.bledemo.DeviceScreenTest.open;
import static com.vise.bledemo.DeviceScreenTest.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.vise.bledemo.activity.AppContext;
import com.vise.bledemo.activity.DeviceTabFragmentActivity;
import com.vise.bledemo.activity.MainActivity;
import com.vise.bledemo.standin.Thermometer;
import com.vise.bledemo.utils.EditOneLineDlg;
import com.vise.bledemo.utils.IntervalsOneLineDlg;
import com.vise.bledemo.utils.TitleTwoLingDlg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Device screen, settings tab: alarm limits, time, intervals, clear. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    /**
     * The main screen is launched once per test in setUp; thermometers are advertised into its
     * scan list later, by open.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Host.phone();
        main = Host.launchMain();
    }

    @Test
    public void settingsChangeTheDevicesLimitsTimeIntervalsAndData() {
        Thermometer t = thermometer(0x04);
        DeviceTabFragmentActivity dev = open(main, t);

        // limits returns the notices seen after confirming, from both the dialog and the device
        // screen.
        assertEquals(List.of("Set alarm limits succeeded"), limits(dev, "45", "-10"));
        assertEquals(45, t.upperLimit, 0);
        assertEquals(-10, t.lowerLimit, 0);

        Host.idleFor(3_600_000); // the device's clock runs an hour ahead
        // Settings row 1 writes the phone's time to the device, taking back the hour the device
        // ran ahead.
        setting(dev, 1);
        assertTrue(t.clock() + " vs phone", Math.abs(t.clock() - System.currentTimeMillis() / 1000) <= 5);
        assertEquals(List.of("Sync device time succeeded"), dialogs(dev));

        IntervalsOneLineDlg d = intervals(dev);
        // One collect plus and two store plus taps are expected to give 40 s and 80 s; seek-bar
        // progress 19 is expected to give a 2000 ms broadcast.
        d.findViewById(R.id.collect_plus).performClick();
        d.findViewById(R.id.stores_plus).performClick();
        d.findViewById(R.id.stores_plus).performClick();
        ((SeekBar) d.findViewById(R.id.seekbar_Broadcasting)).setProgress(19);
        // The right button confirms; the device holds the new values and one success notice
        // follows.
        close(d, R.id.dialogRightBtn);
        assertEquals(40, t.collectSeconds);
        assertEquals(80, t.storeSeconds);
        assertEquals(2000, t.broadcastMs);
        assertEquals(List.of("Set intervals succeeded"), dialogs(dev));
        d = intervals(dev);
        // Reopening the dialog must show the values just written, taken from all the texts in its
        // window.
        assertTrue(Host.texts(d.getWindow().getDecorView()).containsAll(List.of("40s", "80s", "2000ms")));
        close(d, R.id.dialogLeftBtn);

        // Row 3 asks for confirmation in a two-line dialog before clearing.
        setting(dev, 3);
        TitleTwoLingDlg confirm = Host.follow(dev, TitleTwoLingDlg.class);
        close(confirm, R.id.dialogRightBtn);
        assertTrue(t.history.isEmpty());
        assertEquals(List.of("Clear device data succeeded"), dialogs(dev));
    }

    @Test
    public void alarmRangeDependsOnUnitAndDeviceType() {
        Thermometer t = thermometer(0x04);
        DeviceTabFragmentActivity dev = open(main, t);
        // Each refused entry names the range in the current unit; the first is 1 above the upper
        // end, the second 1 below the lower end.
        assertEquals(List.of("Alarm limits must be within -20 to 60 ℃"), limits(dev, "61", "0"));
        assertEquals(List.of("Alarm limits must be within -20 to 60 ℃"), limits(dev, "30", "-21"));
        // Both refusals leave the limits at 30 and 0.
        assertEquals(30, t.upperLimit, 0);
        assertEquals(0, t.lowerLimit, 0);
        // A thermometer built with 0x05 gets the wider range, and its exact bounds are accepted.
        Thermometer wide = thermometer(0x05);
        dev = switchTo(dev, wide);
        assertEquals(List.of("Alarm limits must be within -200 to 300 ℃"), limits(dev, "301", "0"));
        limits(dev, "300", "-200");
        assertEquals(300, wide.upperLimit, 0);
        assertEquals(-200, wide.lowerLimit, 0);

        ((AppContext) main.getApplication()).setTemperature_switch(true);
        Thermometer f = thermometer(0x04);
        dev = switchTo(dev, f);
        // The limits 30 ℃ and 0 ℃ show as 30×9/5+32 = 86 ℉ and 32 ℉.
        assertTrue(query(dev, 1).contains("Upper limit:86℉\nLower limit:32℉"));
        assertEquals(List.of("Alarm limits must be within -4 to 140 ℉"), limits(dev, "141", "50"));
        limits(dev, "140", "-4");
        // Entered Fahrenheit is stored as Celsius: (140−32)×5/9 = 60 and (−4−32)×5/9 = −20,
        // checked within 0.01.
        assertEquals(60, f.upperLimit, 0.01);
        assertEquals(-20, f.lowerLimit, 0.01);
        query(dev, 1); // closes the open row
        // After the closing tap, a fresh tap reads the limits again and shows the new values in ℉.
        assertTrue(query(dev, 1).contains("Upper limit:140℉\nLower limit:-4℉"));

        dev = switchTo(dev, thermometer(0x05));
        // The wider Celsius range −200 to 300 becomes −328 to 572 ℉.
        assertEquals(List.of("Alarm limits must be within -328 to 572 ℉"), limits(dev, "573", "0"));
    }

    @Test
    public void badLimitsAreRefusedAndCancelSendsNothing() {
        Thermometer t = thermometer(0x04);
        DeviceTabFragmentActivity dev = open(main, t);
        // An upper limit of 10 below a lower of 20 gets its own notice; an empty field gets the
        // generic one.
        assertEquals(List.of("The upper limit must not be below the lower limit"), limits(dev, "10", "20"));
        assertEquals(List.of("Invalid parameters"), limits(dev, "", "5"));
        setting(dev, 0);
        EditOneLineDlg d = Host.follow(dev, EditOneLineDlg.class);
        ((EditText) d.findViewById(R.id.dialogEdit_1)).setText("50");
        // Only the upper field is filled, then the left button cancels; the device keeps 30 and 0
        // and no notice appears.
        close(d, R.id.dialogLeftBtn);
        assertEquals(30, t.upperLimit, 0);
        assertEquals(0, t.lowerLimit, 0);
        assertEquals(List.of(), dialogs(dev));
    }

    @Test
    public void intervalButtonsStopAtTheEndsAndBadOrCancelledIntervalsSendNothing() {
        Thermometer t = thermometer(0x04);
        DeviceTabFragmentActivity dev = open(main, t);
        IntervalsOneLineDlg d = intervals(dev);
        // At the shortest collect interval, a minus tap changes nothing.
        d.findViewById(R.id.collect_subtract).performClick(); // 30 s is the shortest
        ((SeekBar) d.findViewById(R.id.seekbar_stores)).setProgress(357);
        d.findViewById(R.id.stores_plus).performClick(); // 3600 s the longest
        close(d, R.id.dialogRightBtn);
        assertEquals(30, t.collectSeconds);
        assertEquals(3600, t.storeSeconds);
        // Drains the success notice so the later assertions see only their own.
        dialogs(dev);

        setting(dev, 2);
        d = Host.follow(dev, IntervalsOneLineDlg.class);
        ((SeekBar) d.findViewById(R.id.seekbar_collect)).setProgress(100);
        ((SeekBar) d.findViewById(R.id.seekbar_stores)).setProgress(50);
        // Collect progress 100 against store progress 50 is expected to make collect longer than
        // store, which is refused.
        close(d, R.id.dialogRightBtn);
        assertEquals(List.of("The collect interval must not be longer than the store interval"), dialogs(dev));
        setting(dev, 2);
        d = Host.follow(dev, IntervalsOneLineDlg.class);
        d.findViewById(R.id.collect_plus).performClick();
        // A plus tap followed by cancel sends nothing, so the first dialog's values remain.
        close(d, R.id.dialogLeftBtn);
        assertEquals(30, t.collectSeconds);
        assertEquals(3600, t.storeSeconds);
        assertEquals(List.of(), dialogs(dev));
    }

    @Test
    public void clearCancelledKeepsTheDevicesData() {
        Thermometer t = thermometer(0x04);
        DeviceTabFragmentActivity dev = open(main, t);
        setting(dev, 3);
        // Cancelling the confirmation leaves all three records.
        close(Host.follow(dev, TitleTwoLingDlg.class), R.id.dialogLeftBtn);
        assertEquals(3, t.history.size());
        assertEquals(List.of(), dialogs(dev));
    }

    /**
     * Counts the thermometers made so far; JUnit builds a new instance for each test, so the count
     * restarts at 0.
     */
    private int devices;

    private Thermometer thermometer(int divisor) {
        // The pre-increment makes the first address end in 1 and the second in 2.
        Thermometer t = new Thermometer("C1:00:00:00:00:0" + ++devices, "probe", 0xb1, divisor);
        // Each newer thermometer gets a signal 1 dBm stronger, e.g. −69 then −68.
        t.rssi = -70 + devices; // the newest is listed first
        t.measure(20, 21, 22);
        return t;
    }

    /** Back to the main screen, then the other thermometer. */
    private DeviceTabFragmentActivity switchTo(DeviceTabFragmentActivity dev, Thermometer t) {
        // leave starts the "Disconnected" notice, which is drained here so the callers' assertions
        // don't see it.
        leave(dev);
        dialogs(dev);
        return open(main, t);
    }

    /** Taps a row of the settings tab. */
    private static void setting(DeviceTabFragmentActivity dev, int row) {
        dev.findViewById(R.id.linerar_setting).performClick();
        ListView s = dev.findViewById(R.id.ListView_setting);
        // As in query, the item click is given a freshly built row view.
        s.performItemClick(s.getAdapter().getView(row, null, s), row, row);
        Host.idle();
    }

    /** Enters limits in the alarm dialog and confirms; returns what the dialogs then said. */
    private static List<String> limits(DeviceTabFragmentActivity dev, String upper, String lower) {
        setting(dev, 0);
        EditOneLineDlg d = Host.follow(dev, EditOneLineDlg.class);
        ((EditText) d.findViewById(R.id.dialogEdit_1)).setText(upper);
        ((EditText) d.findViewById(R.id.dialogEdit_2)).setText(lower);
        d.findViewById(R.id.dialogRightBtn).performClick();
        // A refusing dialog may stay open and start the notice itself; only a finishing dialog is
        // backed out of, and the device screen's notices are added after that.
        List<String> said = dialogs(d);
        if (d.isFinishing()) Host.back(d);
        said.addAll(dialogs(dev));
        return said;
    }

    /** First tap on the intervals row reads the device's intervals, then opens the dialog. */
    private static IntervalsOneLineDlg intervals(DeviceTabFragmentActivity dev) {
        setting(dev, 2);
        return Host.follow(dev, IntervalsOneLineDlg.class);
    }

    private static void close(android.app.Activity dialog, int button) {
        // Host.back after the tap brings the flow back to the device screen, whichever button was
        // pressed.
        dialog.findViewById(button).performClick();
        Host.back(dialog);
    }
}
