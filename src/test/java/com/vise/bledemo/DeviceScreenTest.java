/*
 * Drives the app's device screen end to end under Robolectric, using a Thermometer object that
 * advertises, answers the app and records what the app writes to it. Each test sets up the phone
 * and the main screen fresh. open then taps the thermometer's scan row and idles until the connect
 * steps have run. Assertions read state back from the Thermometer's fields and from the notice
 * screens the app starts. dialogs drains those notices from one queue, so each call sees only the
 * notices started since the last call. The settings and export tests reuse open, leave, query and
 * dialogs.
 */
package com.vise.bledemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.vise.bledemo.activity.AutomaticActivity;
import com.vise.bledemo.activity.DeviceTabFragmentActivity;
import com.vise.bledemo.activity.MainActivity;
import com.vise.bledemo.standin.Thermometer;
import com.vise.bledemo.utils.SetOneLineDlg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Device screen: connect, query tab, disconnect, reply timeout, one-click mode. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreenTest {
    /**
     * Used by every test; setUp gives it three readings, 20, 21 and 22, which later show up as
     * three history records.
     */
    private Thermometer t;
    private MainActivity main;

    @Before
    public void setUp() {
        // Order here is the phone, then the device and its readings, then the main screen; the
        // device is only advertised later, inside open.
        Host.phone();
        t = new Thermometer("C1:00:00:00:00:01", "probe", 0xb1, 0x04);
        t.measure(20, 21, 22);
        main = Host.launchMain();
    }

    @Test
    public void tappingADeviceConnectsReadsVersionAndSendsPhoneTime() {
        DeviceTabFragmentActivity dev = open(main, t);
        assertEquals("Connected", ShadowToast.getTextOfLatestToast());
        ListView q = dev.findViewById(R.id.ListView_inquire);
        // Row 4 of the query tab holds the version read on connect; Host.rows gives each row's
        // texts as a list.
        assertTrue(Host.rows(q).get(4).contains("EDLV1.0"));
        // On a short screen the user scrolls down to the device message and back up to the chart.
        q.layout(0, 0, 1080, 400);
        // 4000 px is far more than the 400 px height, so the last row comes into view; the
        // negative scroll brings the chart row back to the top.
        q.scrollListBy(4000);
        assertTrue(Host.texts(q.getChildAt(q.getChildCount() - 1)).contains("C1:00:00:00:00:01"));
        q.scrollListBy(-4000);
        assertTrue(Host.texts(q.getChildAt(0)).contains("Sync data"));
        // Connecting writes the phone's clock to the device; both sides are compared in seconds,
        // and the 5 s tolerance covers time spent idling.
        assertTrue(t.clock() + " vs phone", Math.abs(t.clock() - System.currentTimeMillis() / 1000) <= 5);
        // A normal connect starts no notice screen.
        assertEquals(List.of(), dialogs(dev));
    }

    @Test
    public void queryRowsShowTheDevicesLimitsTimeAndIntervals() {
        t.upperLimit = 35.5;
        t.lowerLimit = -5.5;
        t.collectSeconds = 20;
        t.storeSeconds = 120;
        t.broadcastMs = 2000;
        DeviceTabFragmentActivity dev = open(main, t);
        Host.idleFor(3_600_000); // the device's clock runs an hour ahead of the phone's
        assertTrue(query(dev, 1).contains("Upper limit:35.5℃\nLower limit:-5.5℃"));
        // The expected text comes from the device's clock in seconds, times 1000 for Date, so the
        // row must show device time, which differs from the phone's by the hour just idled.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t.clock() * 1000));
        assertTrue(query(dev, 2).contains(time));
        assertTrue(query(dev, 3).contains("Collect interval:20s\nStore interval:120s\nBroadcast interval:2000ms"));
        assertEquals(List.of(), dialogs(dev));
    }

    @Test
    public void cachedHistoryIsChartedAtOnceWhenTheDeviceIsOpenedAgain() {
        DeviceTabFragmentActivity dev = open(main, t);
        ListView q = dev.findViewById(R.id.ListView_inquire);
        // getView with a null convert view builds a fresh row for position 0; clicking that row's
        // sync button still reaches the activity and pulls the history.
        q.getAdapter().getView(0, null, q).findViewById(R.id.synchronous).performClick();
        Host.idle();
        leave(dev);
        // No sync is tapped on this second visit, yet row 0 must already hold the date of the
        // first record, whose timestamp history.get(0)[0] is in seconds.
        dev = open(main, t);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(t.history.get(0)[0] * 1000));
        List<String> chart = Host.rows(dev.findViewById(R.id.ListView_inquire)).get(0);
        assertTrue(chart + " " + day, chart.contains(day));
    }

    @Test
    public void backKeyDisconnectsAndClosesTheScreen() {
        DeviceTabFragmentActivity dev = open(main, t);
        leave(dev);
        // Leaving starts exactly one notice, and the screen finishes.
        assertEquals(List.of("Disconnected"), dialogs(dev));
        assertTrue(dev.isFinishing());
    }

    @Test
    public void droppedLinkAndTitleButtonAlsoEndOnTheDisconnectDialog() {
        DeviceTabFragmentActivity dev = open(main, t);
        // drop cuts the link from the device's side; the app has to react without any user input.
        t.drop();
        Host.idle();
        assertEquals(List.of("Disconnected"), dialogs(dev));
        assertTrue(dev.isFinishing());

        // The same thermometer can be opened again after a dropped link; the title bar's left
        // button then ends the same way as the back key.
        dev = open(main, t);
        dev.findViewById(R.id.app_items_imageButton_left).performClick();
        Host.idle();
        assertEquals(List.of("Disconnected"), dialogs(dev));
        assertTrue(dev.isFinishing());
    }

    @Test
    public void silentDeviceEndsOnTheTimeoutDialog() throws InterruptedException {
        // A silent device never replies, so no notice is started right after opening.
        t.silent = true;
        DeviceTabFragmentActivity dev = open(main, t);
        assertEquals(List.of(), dialogs(dev));
        // Polls for up to 8000 ms of real time until a screen is started; that screen must be the
        // reply-timeout notice.
        Host.waitFor(() -> shadowOf(dev).peekNextStartedActivity() != null, 8000);
        assertEquals(List.of("Timeout: the device did not reply"), dialogs(dev));
    }

    @Test
    public void oneClickModeRunsTheChosenStepsThenSaysAccomplished() {
        // Arguments: switch on, collect 10 s, store 20 s, broadcast 500 ms, then the intervals,
        // clear and automatic boxes all ticked.
        saveAutomatic(true, "10", "20", "500", true, true, true);
        DeviceTabFragmentActivity dev = open(main, t);
        assertEquals(10, t.collectSeconds);
        assertEquals(20, t.storeSeconds);
        assertEquals(500, t.broadcastMs);
        // Ticking clear empties the three records measured in setUp.
        assertTrue(t.history.isEmpty());
        assertTrue(t.automatic);
        assertEquals(List.of("All steps completed"), dialogs(dev));
    }

    @Test
    public void oneClickRunsOnlyTheCheckedSteps() {
        // Blank fields with only the automatic box ticked: collect stays at 30 s and the three
        // records remain.
        saveAutomatic(true, "", "", "", false, false, true);
        DeviceTabFragmentActivity dev = open(main, t);
        assertEquals(30, t.collectSeconds);
        assertEquals(3, t.history.size());
        assertTrue(t.automatic);
        assertEquals(List.of("All steps completed"), dialogs(dev));
    }

    @Test
    public void oneClickSwitchedOffOpensTheDeviceAsUsual() {
        // With the switch left off, the saved steps are ignored: nothing changes on the device and
        // no notice appears.
        saveAutomatic(false, "10", "20", "500", true, true, true);
        DeviceTabFragmentActivity dev = open(main, t);
        assertEquals(30, t.collectSeconds);
        assertEquals(3, t.history.size());
        assertFalse(t.automatic);
        assertEquals(List.of(), dialogs(dev));
    }

    @Test
    public void oneClickWithCollectLongerThanStoreWarnsAndLeavesIntervals() {
        // A 90 s collect against a 60 s store breaks the rule in the warning text, so the warning
        // is the first notice and the store interval reads 60 s afterwards.
        saveAutomatic(true, "90", "60", "500", true, false, false);
        DeviceTabFragmentActivity dev = open(main, t);
        assertEquals(60, t.storeSeconds);
        assertEquals("The collect interval must not be longer than the store interval", dialogs(dev).get(0));
    }

    /** Settings menu, five taps on its title, Automatic; fill in and save; back on the main screen. */
    private void saveAutomatic(boolean on, String collect, String store, String broadcast,
                               boolean intervals, boolean clear, boolean automatic) {
        // The title bar's left button on the main screen opens the settings menu dialog.
        main.findViewById(R.id.app_items_imageButton_left).performClick();
        SetOneLineDlg menu = Host.follow(main, SetOneLineDlg.class);
        for (int i = 0; i < 5; i++) menu.findViewById(R.id.dialogTitle).performClick();
        // After the five title taps, the tip-text tap picks Automatic; Host.back returns from the
        // menu so Host.follow can take the next started screen.
        menu.findViewById(R.id.dialogTipText).performClick();
        Host.back(menu);
        AutomaticActivity auto = Host.follow(main, AutomaticActivity.class);
        // The switch is tapped only when on is true; the switched-off test shows that nothing runs
        // when it is left untapped.
        if (on) auto.findViewById(R.id.Isswitch).performClick();
        ((EditText) auto.findViewById(R.id.gather_Edit)).setText(collect);
        ((EditText) auto.findViewById(R.id.storage_Edit)).setText(store);
        ((EditText) auto.findViewById(R.id.broadcast_Edit)).setText(broadcast);
        // Each box is toggled by a single tap when its flag is true.
        if (intervals) auto.findViewById(R.id.gather_checkbox).performClick();
        if (clear) auto.findViewById(R.id.clear_checkbox).performClick();
        if (automatic) auto.findViewById(R.id.automatic_checkbox).performClick();
        // Saving must finish the Automatic screen, which the next line checks, before Host.back
        // returns to main.
        auto.findViewById(R.id.save).performClick();
        assertTrue(auto.isFinishing());
        Host.back(auto);
    }

    /** Taps the thermometer's row on the main screen; returns the device screen once connected. */
    static DeviceTabFragmentActivity open(MainActivity main, Thermometer t) {
        // advertise puts the thermometer into the scan results; the idle lets the main list show
        // it before openDevice taps its row.
        t.advertise();
        Host.idle();
        DeviceTabFragmentActivity dev = Host.openDevice(main);
        // This idle runs the connect sequence, including the version read and the time write, so
        // callers get a connected screen.
        Host.idle();
        return dev;
    }

    /** The back key. */
    static void leave(DeviceTabFragmentActivity dev) {
        // Down then up is dispatched, as a real back key sends them; the idle lets the disconnect
        // and the finish complete.
        dev.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dev.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle();
    }

    /** Taps a row of the query tab; returns that row's texts. */
    static List<String> query(DeviceTabFragmentActivity dev, int row) {
        // The query tab is selected first so the list holds query rows; the item click is given a
        // freshly built row view.
        dev.findViewById(R.id.linerar_inquire).performClick();
        ListView q = dev.findViewById(R.id.ListView_inquire);
        q.performItemClick(q.getAdapter().getView(row, null, q), row, row);
        Host.idle();
        // Texts are read after the idle, so a row opened by the tap already shows the device's
        // reply; tapping an open row again closes it.
        return Host.rows(q).get(row);
    }

    /** What the dialogs opened since last asked say (tip, or title of a notice); Robolectric records the app's started screens in one list. */
    static List<String> dialogs(Activity a) {
        List<String> out = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue and
        // an immediate second call returns an empty list.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            Bundle b = i.getExtras();
            // A screen started without extras is named by its short class name; otherwise the
            // sztip extra is used, with the title extra as the default when sztip is absent.
            out.add(b == null ? i.getComponent().getShortClassName() : b.getString("sztip", b.getString("title")));
        }
        return out;
    }
}
