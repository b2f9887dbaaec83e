/*
 * Runs firmware upgrades from the app's screens through the Nordic DFU library, with DfuTarget
 * objects answering as the devices being upgraded. A test writes a firmware zip to external
 * storage and hands it to the app as the picker's result through choose. It then starts the
 * upgrade from the notification screen. Because Robolectric does not run started services, runDfu
 * drives DfuService: it runs one service at a time, destroys each one when it stops and records
 * the device address of each run. Listeners call lock midway, so each upgrade also passes through
 * a pause and resume of the screen. The tests compare each DfuTarget's image with bin and read the
 * final notice through tip.
 */
package com.vise.bledemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.bledemo.activity.AllNotificationActivity;
import com.vise.bledemo.activity.DeviceTabFragmentActivity;
import com.vise.bledemo.activity.MainActivity;
import com.vise.bledemo.activity.NotificationActivity;
import com.vise.bledemo.appService.DfuService;
import com.vise.bledemo.standin.DfuTarget;
import com.vise.bledemo.standin.Thermometer;
import com.vise.bledemo.utils.AllExportMessage;
import com.vise.bledemo.utils.ExportMessage;
import com.vise.bledemo.utils.TitleOneLingDlg;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Firmware upgrades, single and batch, through the real Nordic DFU library (runs with working directory "/"). */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest {
    /**
     * One address shared by the Thermometer, its DfuTarget and the progress listener, so progress
     * events reach that listener.
     */
    private static final String MAC = "C1:00:00:00:00:16";
    /**
     * Returned by Host.phone; listeners, started services and started screens are all tracked on
     * it.
     */
    private Application app;
    private MainActivity main;
    private Thermometer thermometer;
    private DeviceTabFragmentActivity dev;
    /**
     * The application image; setUp fills it with a fixed pattern so that a short or reordered
     * transfer fails assertArrayEquals.
     */
    private final byte[] bin = new byte[1236];

    @Before
    public void setUp() {
        app = Host.phone();
        // No DFU listeners left from an earlier test's screens.
        ReflectionHelpers.setStaticField(DfuServiceListenerHelper.class, "mProgressBroadcastReceiver", null);
        ReflectionHelpers.setStaticField(DfuServiceListenerHelper.class, "mLogBroadcastReceiver", null);
        // The int is cast to a byte, which wraps mod 256: bin[0] = 7, bin[1] = 38, and bin[9] =
        // 286 − 256 = 30.
        for (int i = 0; i < bin.length; i++) bin[i] = (byte) (i * 31 + 7);
    }

    @Test
    public void upgradeFromSettingsTabRemembersFileAndClosesDevice() throws Exception {
        // The init packet carries the correct CRC16 of bin, so the target accepts and activates
        // the image.
        String path = zip("BTT01V2.zip", DfuTarget.crc16(bin));
        thermometer = new Thermometer(MAC, "EDL", 0xb1, 0x05);
        main = Host.launchMain();
        ExportMessage export = openUpgrade();
        NotificationActivity note = pick(export, path);
        assertEquals("BTT01V2.zip", text(note, R.id.file_name));

        DfuTarget target = new DfuTarget(MAC);
        // Registered for MAC only; locked limits the pause and resume to one time, once progress
        // reaches 20%.
        DfuServiceListenerHelper.registerProgressListener(app, new DfuProgressListenerAdapter() {
            private boolean locked;

            @Override
            public void onProgressChanged(String address, int percent, float speed, float avgSpeed, int part, int parts) {
                if (percent >= 20 && !locked) {
                    locked = true;
                    lock(note);
                }
            }
        }, MAC);
        note.findViewById(R.id.airUpgradeTv).performClick();
        // runDfu stops once the notification screen finishes, and exactly one service run, for
        // MAC, is expected.
        assertEquals(List.of(MAC), runDfu(note::isFinishing));
        assertArrayEquals(bin, target.image());
        assertTrue(target.activated);
        // The progress text ends at 100% and the screen's result code is 1 on success.
        assertEquals("100%", text(note, R.id.schedule));
        assertEquals("Upgrade complete", tip());
        assertEquals(1, shadowOf(note).getResultCode());

        // After leaving the notification screen, ExportMessage holds result code 5; leaving it too
        // finishes the device screen with a disconnect notice.
        Host.back(note);
        assertEquals(5, shadowOf(export).getResultCode());
        Host.back(export);
        assertTrue(dev.isFinishing());
        assertEquals("The device has disconnected", tip());

        // A new Thermometer with the same address is advertised to reach the device screen again;
        // its upgrade list then shows the first run's file name and path.
        thermometer = new Thermometer(MAC, "EDL", 0xb1, 0x05);
        ExportMessage again = openUpgrade();
        assertEquals(List.of(List.of("BTT01V2.zip", path)), Host.rows(again.findViewById(R.id.listView_export_data)));
    }

    @Test
    public void targetRefusingImageShowsUpgradeFailed() throws Exception {
        // XOR 1 flips the lowest bit of the CRC, so it no longer matches bin.
        String path = zip("bad.zip", DfuTarget.crc16(bin) ^ 1);
        thermometer = new Thermometer(MAC, "EDL", 0xb1, 0x05);
        main = Host.launchMain();
        NotificationActivity note = pick(openUpgrade(), path);

        DfuTarget target = new DfuTarget(MAC);
        note.findViewById(R.id.airUpgradeTv).performClick();
        runDfu(note::isFinishing);
        // The whole image still arrives; only activation is refused, giving the failure notice and
        // result code 3.
        assertArrayEquals(bin, target.image());
        assertFalse(target.activated);
        assertEquals("Upgrade failed", tip());
        assertEquals(3, shadowOf(note).getResultCode());
    }

    @Test
    public void allExportMessageUpgradesEachDeviceInTurn() throws Exception {
        String path = zip("all.zip", DfuTarget.crc16(bin));
        DfuTarget first = new DfuTarget("C1:00:00:00:00:01");
        DfuTarget second = new DfuTarget("C1:00:00:00:00:02");
        ArrayList<BluetoothLeDevice> devices = new ArrayList<>();
        // Each target's device is wrapped with a signal of −50 for the devList extra.
        for (DfuTarget t : List.of(first, second)) devices.add(new BluetoothLeDevice(t.device, -50, new byte[31], 0, 0));
        Intent start = new Intent(app, AllExportMessage.class).putExtra("devCarType", false)
                .putParcelableArrayListExtra("devList", devices);
        AllExportMessage export = Robolectric.buildActivity(AllExportMessage.class, start).setup().get();
        // Here the file comes through the downloads provider, whose raw: document id carries the
        // absolute path.
        choose(export, DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "raw:" + path));
        AllNotificationActivity all = Host.follow(export, AllNotificationActivity.class);
        assertEquals("all.zip", text(all, R.id.file_name));

        // lock runs once the first device completes, between the two runs.
        DfuServiceListenerHelper.registerProgressListener(app, new DfuProgressListenerAdapter() {
            @Override
            public void onDfuCompleted(String address) {
                lock(all);
            }
        }, first.address);
        all.findViewById(R.id.airUpgradeTv).performClick();
        // Two service runs are expected, in the devList order.
        assertEquals(List.of(first.address, second.address), runDfu(all::isFinishing));
        assertArrayEquals(bin, first.image());
        assertArrayEquals(bin, second.image());
        // The counter reads 2/2 and file_name1 shows the last device's address; the result intent
        // carries the zip's name and path.
        assertEquals("2/2", text(all, R.id.percentage));
        assertEquals(second.address, text(all, R.id.file_name1));
        assertEquals("Upgrade complete", tip());
        assertEquals(1, shadowOf(all).getResultCode());
        assertEquals("all.zip", shadowOf(all).getResultIntent().getStringExtra("fileName"));
        assertEquals(path, shadowOf(all).getResultIntent().getStringExtra("filePath"));
    }

    /** Device screen from the scan list, settings tab, firmware upgrade row. */
    private ExportMessage openUpgrade() {
        thermometer.advertise();
        Host.idle();
        dev = Host.openDevice(main);
        dev.findViewById(R.id.linerar_setting).performClick();
        Host.idle();
        ListView settings = dev.findViewById(R.id.ListView_setting);
        Host.rows(settings);
        // Row 4 of the settings tab is the firmware upgrade row.
        settings.performItemClick(settings.getAdapter().getView(4, null, settings), 4, 4);
        return Host.follow(dev, ExportMessage.class);
    }

    /** The zip is picked as an external-storage document. */
    private NotificationActivity pick(ExportMessage export, String path) {
        // The document id is "primary:" plus the path relative to the storage root, the +1
        // dropping the slash; e.g. with root /storage/x, /storage/x/firmware/BTT01V2.zip gives
        // primary:firmware/BTT01V2.zip.
        String id = "primary:" + path.substring(Environment.getExternalStorageDirectory().getPath().length() + 1);
        choose(export, DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", id));
        return Host.follow(export, NotificationActivity.class);
    }

    /** "Select file", then the system picker returns the document. */
    private static void choose(Activity screen, Uri doc) {
        screen.findViewById(R.id.export).performClick();
        // Screens started before the picker are skipped until the GET_CONTENT intent turns up;
        // receiveResult then returns the document as that picker's RESULT_OK answer.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        while (!Intent.ACTION_GET_CONTENT.equals(picker.getAction())) picker = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(doc));
        Host.idle();
    }

    /** The user locks the screen and unlocks it again: the screen is paused, then resumed. */
    private static void lock(Activity screen) {
        // Pause then resume, with no stop in between, as a screen lock and unlock would do.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }

    /** A firmware package on external storage: application.bin and its init packet ending in the CRC16. */
    private String zip(String name, int crc) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "firmware/" + name);
        file.getParentFile().mkdirs();
        // The packet ends with the CRC16 low byte first, then the high byte, e.g. crc 0x1234 gives
        // 0x34 then 0x12.
        byte[] init = {-1, -1, -1, -1, -1, -1, -1, -1, 1, 0, -2, -1, (byte) crc, (byte) (crc >> 8)};
        // try-with-resources closes the stream, which finishes the zip before its path is
        // returned.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("application.bin"));
            out.write(bin);
            out.putNextEntry(new ZipEntry("application.dat"));
            out.write(init);
        }
        return file.getPath();
    }

    /**
     * The system's part for DfuService, which Robolectric does not run: each started intent is run
     * (the library works on its own thread) until the service stops, then the service is destroyed.
     * Returns the addresses of the devices it was started for, in order.
     */
    private List<String> runDfu(BooleanSupplier done) throws InterruptedException {
        List<String> ran = new ArrayList<>();
        ServiceController<DfuService> service = null;
        // 20 s of real time bounds the whole loop; if it runs out, the assertion below fails.
        long end = System.currentTimeMillis() + 20_000;
        // The loop also continues while a service is live, so a finished screen alone does not end
        // it before that service is destroyed.
        while ((service != null || !done.getAsBoolean()) && System.currentTimeMillis() < end) {
            // getNextStoppedService removes what it returns, so it is read once per pass; a stop
            // seen while no service is live is dropped.
            boolean stopped = shadowOf(app).getNextStoppedService() != null; // stopService(), taken once
            if (service != null && (stopped || shadowOf(service.get()).isStoppedBySelf())) {
                service.destroy();
                service = null;
            }
            // A new start is taken only when no service is live, so runs never overlap and the
            // batch's second start waits for the first run to end.
            Intent next = service == null ? shadowOf(app).getNextStartedService() : null;
            if (next != null) {
                ran.add(next.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
                // startCommand(0, 1) passes flags 0 and start id 1; the library then transfers on
                // its own thread.
                service = Robolectric.buildService(DfuService.class, next).create().startCommand(0, 1);
            }
            // The sleep gives the library's thread time to work; Host.idle then runs whatever the
            // main looper has queued.
            Thread.sleep(5);
            Host.idle();
        }
        assertTrue("DFU did not finish", done.getAsBoolean());
        return ran;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the last message dialog started. */
    private String tip() {
        String tip = null;
        // Drains every screen started through the app and keeps the tip of the last
        // TitleOneLingDlg; later calls see only newer screens, and null means none was started.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (TitleOneLingDlg.class.getName().equals(i.getComponent().getClassName())) tip = i.getStringExtra("sztip");
        }
        return tip;
    }
}
