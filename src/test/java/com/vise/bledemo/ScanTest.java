/*
 * Drives MainActivity under Robolectric with Thermometer objects and raw advert records delivered
 * to the shadow adapter's LE scan callbacks, then checks the device list, device count, scan
 * button and collect star. Each test builds its devices before launch and sends adverts only after
 * it, because advertise() reaches only the callbacks registered at the moment it runs. The
 * Bluetooth and permission tests change shadow state before launch, then answer the screen's
 * request through its shadow activity.
 */
package com.vise.bledemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vise.bledemo.activity.MainActivity;
import com.vise.bledemo.standin.Thermometer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Scan and list, and the collect star, on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    @Before
    public void setUp() {
        Host.phone();
    }

    @Test
    public void launchListsThermometersStrongestFirst() {
        // Model 0xb1 with divisor byte 0x04 sends readings in 1/256 °C and 0xe1 with 0x05 in 1/16
        // °C, so both encodings reach the list: 25.0 goes out as raw 6400 and -12.5 as raw -200.
        Thermometer weak = new Thermometer("C1:00:00:00:00:01", "weak", 0xb1, 0x04);
        weak.rssi = -80;
        weak.temperature = 25.0;
        Thermometer strong = new Thermometer("C1:00:00:00:00:02", "strong", 0xe1, 0x05);
        strong.rssi = -40;
        strong.temperature = -12.5;
        // Launch follows the constructors, which set the device names and GATT interceptors, and
        // precedes the first advert, since an advert sent with no scan callback registered reaches
        // nothing.
        MainActivity main = Host.launchMain();
        weak.advertise();
        // interval is read from the clock between weak's first and second adverts, spanning
        // strong's advert and Host.idleFor(1000), so the expected text follows the time that
        // actually passed; strong, heard once, shows an empty interval.
        long first = SystemClock.elapsedRealtime();
        strong.advertise();
        Host.idleFor(1000);
        weak.advertise();
        long interval = SystemClock.elapsedRealtime() - first;
        Host.idle();
        // Each row lists name, MAC, RSSI, interval, temperature, battery and star; strong at -40
        // dBm is row 0 although weak was heard first.
        List<List<String>> rows = Host.rows((ListView) main.findViewById(android.R.id.list));
        assertEquals(Arrays.asList("strong", "MAC: c10000000002", "RSSI: -40dbm", "", "Temp: -12.5℃", "Battery: 3000mV", "☆"), rows.get(0));
        assertEquals(Arrays.asList("weak", "MAC: c10000000001", "RSSI: -80dbm", "Interval: " + interval + "ms", "Temp: 25.0℃", "Battery: 3000mV", "☆"), rows.get(1));
        assertEquals(2, rows.size());
        assertEquals("2 devices found", text(main, R.id.scan_device_count));
    }

    @Test
    public void alarmAndLowBatteryShowRedAndOnlyFullThermometerAdvertsAreListed() {
        // A null name is listed as "Unknown device"; 35 °C is above the default upper limit of 30,
        // so advertise() sets the above-limit status byte.
        Thermometer hot = new Thermometer("C1:00:00:00:00:01", null, 0xb1, 0x04);
        hot.temperature = 35;
        Thermometer flat = new Thermometer("C1:00:00:00:00:02", "flat", 0xb1, 0x04);
        // 2500 mV is below the default 3000 mV while 21.5 °C stays within 0 to 30, so only the
        // battery text is expected red.
        flat.batteryMv = 2500;
        MainActivity main = Host.launchMain();
        hot.advertise();
        flat.advertise();
        // Neither record may add a row: one is 31 zero bytes, the other copies a thermometer's
        // header but with length byte 0x0f in place of 0x1b and only 20 bytes in all.
        byte[] foreign = new byte[31];
        byte[] shortOne = {0x02, 0x01, 0x06, 0x0f, (byte) 0xff, (byte) 0xe0, (byte) 0xe2, 0x0a, 0x18, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        advertise("C1:00:00:00:00:08", foreign);
        advertise("C1:00:00:00:00:09", shortOne);
        Host.idle();
        ListView list = main.findViewById(android.R.id.list);
        List<List<String>> rows = Host.rows(list);
        assertEquals(2, rows.size());
        assertEquals("Unknown device", rows.get(0).get(0));
        int red = main.getColor(R.color.red);
        View hotRow = list.getAdapter().getView(0, null, list);
        View flatRow = list.getAdapter().getView(1, null, list);
        // colors gives temperature colour then battery colour; color_4d is what is expected where
        // no limit is crossed.
        assertEquals(List.of(red, main.getColor(R.color.color_4d)), colors(hotRow));
        assertEquals(List.of(main.getColor(R.color.color_4d), red), colors(flatRow));
    }

    @Test
    public void scanButtonStopsAndRestartsTheScan() {
        Thermometer t = new Thermometer("C1:00:00:00:00:01", "t", 0xb1, 0x04);
        Thermometer other = new Thermometer("C1:00:00:00:00:02", "other", 0xb1, 0x04);
        MainActivity main = Host.launchMain();
        // The right title-bar button reads ■ while scanning and ↻ while stopped.
        assertEquals("■", text(main, R.id.app_items_imageButton_right));
        t.advertise();
        Host.idle();
        ListView list = main.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        main.findViewById(R.id.app_items_imageButton_right).performClick();
        assertEquals("↻", text(main, R.id.app_items_imageButton_right));
        other.advertise();
        Host.idle();
        // With the scan stopped, other's advert adds no row.
        assertEquals(1, list.getAdapter().getCount());
        main.findViewById(R.id.app_items_imageButton_right).performClick();
        assertEquals("■", text(main, R.id.app_items_imageButton_right));
        // Restarting empties the list, so t is listed again only after a fresh advert.
        assertEquals(0, list.getAdapter().getCount());
        t.advertise();
        Host.idle();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void bluetoothOffAsksToEnableItAndCancellingClosesTheScreen() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity main = Host.launchMain();
        // Launch with Bluetooth off starts ACTION_REQUEST_ENABLE for a result; the screen stays
        // open until that result comes back cancelled.
        IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        assertFalse(main.isFinishing());
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void locationPermissionAllowedStartsTheScanAndRefusedClosesTheScreen() {
        Thermometer t = new Thermometer("C1:00:00:00:00:01", "t", 0xb1, 0x04);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity allowed = Host.launchMain();
        answer(allowed, PackageManager.PERMISSION_GRANTED);
        t.advertise();
        Host.idle();
        assertEquals(1, ((ListView) allowed.findViewById(android.R.id.list)).getAdapter().getCount());
        assertFalse(allowed.isFinishing());

        // Denied again because answer() granted the permission to the application during the first
        // launch.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity refused = Host.launchMain();
        answer(refused, PackageManager.PERMISSION_DENIED);
        assertTrue(refused.isFinishing());
    }

    @Test
    public void starMarksACollectedDeviceRedUntilTappedAgain() {
        Thermometer t = new Thermometer("C1:00:00:00:00:01", "t", 0xb1, 0x04);
        MainActivity main = Host.launchMain();
        t.advertise();
        Host.idle();
        ListView list = main.findViewById(android.R.id.list);
        // The star is checked on this view and again through Host.rows, which asks the adapter
        // anew, so the collected state must outlive this one row view.
        View row = list.getAdapter().getView(0, null, list);
        TextView star = row.findViewById(R.id.collect_icon);
        row.findViewById(R.id.collect).performClick();
        assertEquals("★", star.getText().toString());
        assertEquals(main.getColor(R.color.red), star.getCurrentTextColor());
        assertEquals("★", Host.rows(list).get(0).get(6));
        row.findViewById(R.id.collect).performClick();
        assertEquals("☆", star.getText().toString());
        assertEquals("☆", Host.rows(list).get(0).get(6));
    }

    /** The user answers the system's permission question (one answer a permission, as Android does). */
    private static void answer(Activity activity, int result) {
        // On a grant the shadow application is updated before the result is delivered, so a
        // permission check made while handling it agrees with the answer; every requested
        // permission gets the same result.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        Host.idle();
    }

    /** A nearby BLE device that is not one of the thermometers sends an advert. */
    private static void advertise(String address, byte[] record) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // The callback set is copied first, so a callback that stops or starts a scan while
        // handling this advert cannot change the collection being looped over; these adverts all
        // arrive at -30 dBm.
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            cb.onLeScan(device, -30, record);
        }
    }

    /** Colours of a row's temperature and battery texts. */
    private static List<Integer> colors(View row) {
        return List.of(((TextView) row.findViewById(R.id.device_temp)).getCurrentTextColor(),
                ((TextView) row.findViewById(R.id.device_battery_capacity)).getCurrentTextColor());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
