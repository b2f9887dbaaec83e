/*
 * Runs the app under Robolectric and drives real screens. It covers the page-choice dialog's
 * spinner and returned extras, the crash handler's log and hand-off, and the base activity's font
 * cap, language relaunch and loading dialog. It also checks the file picker's Uri-to-path rules
 * and runs a sweep that opens every activity declared in the manifest. setUp takes the Application
 * from Host.phone before each test. In the sweep, screens are reached by reading the intents a
 * caller started and building each activity from its intent.
 */
package com.vise.bledemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.LocaleList;
import android.os.Process;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.utils.HexUtil;
import com.vise.bledemo.activity.AboutActivity;
import com.vise.bledemo.activity.AllNotificationActivity;
import com.vise.bledemo.activity.AutomaticActivity;
import com.vise.bledemo.activity.MainActivity;
import com.vise.bledemo.activity.NotificationActivity;
import com.vise.bledemo.activity.TempInitActivity;
import com.vise.bledemo.activity.TestActivity;
import com.vise.bledemo.standin.Thermometer;
import com.vise.bledemo.utils.AllExportMessage;
import com.vise.bledemo.utils.CrashHandler;
import com.vise.bledemo.utils.ExportMessage;
import com.vise.bledemo.utils.FileChooseUtil;
import com.vise.bledemo.utils.SelectExportWayDlg;
import com.vise.bledemo.utils.inputOneLineDlg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/** Screens started by a caller, crash log, base activity, the file picker's Uri, and every declared screen opening. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Set fresh before every test; the crash and file-path tests pass it as the context.
     */
    private Application app;

    @Before
    public void setUp() {
        app = Host.phone();
    }

    @Test
    public void pageChoiceOffersThePagesOfTheCountReplyAndReturnsBeginAndEnd() {
        // The reply string is handed to the dialog unchanged; the test pins the page count, the
        // third page's label, and the Begin and End extras that the right button returns with
        // result code 7.
        inputOneLineDlg dlg = pageChoice("7e030a001c297e");
        assertEquals("Pages", text(dlg, R.id.dialogTitle));
        Spinner pages = dlg.findViewById(R.id.begin_spinner);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("3", pages.getAdapter().getItem(2));
        dlg.findViewById(R.id.dialogRightBtn).performClick();
        assertEquals(7, shadowOf(dlg).getResultCode());
        assertEquals("01", shadowOf(dlg).getResultIntent().getStringExtra("Begin"));
        assertEquals("28", shadowOf(dlg).getResultIntent().getStringExtra("End"));
    }

    @Test
    public void pageChoiceRaisesASmallCountToOnePageAndOffersNothingForAShortReply() {
        // This reply yields a single page, and the left button returns result code 3 with End
        // "13"; a reply as short as "7e03" leaves the spinner empty instead of failing.
        inputOneLineDlg small = pageChoice("7e030a0005127e");
        assertEquals(1, ((Spinner) small.findViewById(R.id.begin_spinner)).getAdapter().getCount());
        small.findViewById(R.id.dialogLeftBtn).performClick();
        assertEquals(3, shadowOf(small).getResultCode());
        assertEquals("13", shadowOf(small).getResultIntent().getStringExtra("End"));
        inputOneLineDlg broken = pageChoice("7e03");
        assertEquals(0, ((Spinner) broken.findViewById(R.id.begin_spinner)).getAdapter().getCount());
    }

    @Test
    public void testScreenShowsItsLayout() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // TestActivity's whole content holds exactly one text, so any added view with text makes
        // this list differ.
        assertEquals(List.of("BLE Thermometer"), Host.texts(test.findViewById(android.R.id.content)));
    }

    @Test
    public void uncaughtExceptionIsLoggedThenPassedOn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The handler installed at start-up and its saved previous handler are put back in
        // finally, so later tests and the runner keep their own crash handling.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashHandler);
        Object before = ReflectionHelpers.getField(installed, "mDefaultHandler");
        List<Throwable> passedOn = new ArrayList<>();
        try {
            // The app starts again on a phone whose default handler is this one.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
            // Calling init while a foreign default handler is in place makes that handler the one
            // CrashHandler passes crashes on to, and installs CrashHandler as the default again.
            CrashHandler.getInstance().init(app);
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("sensor gone");
            });
            // join waits until the worker has died, so by the asserts the handler has written the
            // log and handed the exception to passedOn.
            worker.start();
            worker.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
            ReflectionHelpers.setField(installed, "mDefaultHandler", before);
        }
        assertEquals("sensor gone", passedOn.get(0).getMessage());
        // The log is expected in bleLog/log under external storage, as exactly one crash-*.log
        // file that holds the exception line of the stack trace.
        File[] logs = new File(Environment.getExternalStorageDirectory(), "bleLog/log").listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().matches("crash-.*\\.log"));
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("IllegalStateException: sensor gone"));
    }

    @Test
    public void largeFontScaleIsCappedAndSmallerOnesKept() {
        // A scale of 1.3 comes back as 1.15 while 1.2 is kept as it is, so the cap applies only
        // above some scale between those two.
        RuntimeEnvironment.setFontScale(1.3f);
        assertEquals(1.15f, Robolectric.buildActivity(TestActivity.class).setup().get().getResources().getConfiguration().fontScale, 0.001);
        RuntimeEnvironment.setFontScale(1.2f);
        assertEquals(1.2f, Robolectric.buildActivity(TestActivity.class).setup().get().getResources().getConfiguration().fontScale, 0.001);
    }

    @Test
    public void anotherLanguageRelaunchesTheApp() {
        ActivityController<TestActivity> screen = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity test = screen.get();
        Configuration british = new Configuration(test.getResources().getConfiguration());
        british.setLocales(new LocaleList(Locale.UK));
        // A change to British English leaves the screen alone, while a change to simplified
        // Chinese starts MainActivity, finishes this screen and kills the process.
        screen.configurationChange(british);
        assertNull(shadowOf(test).getNextStartedActivity());
        assertFalse(test.isFinishing());
        Configuration chinese = new Configuration(test.getResources().getConfiguration());
        chinese.setLocales(new LocaleList(Locale.SIMPLIFIED_CHINESE));
        screen.configurationChange(chinese);
        Intent relaunch = shadowOf(test).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(test.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Starting already in Chinese and reporting an unchanged configuration must not relaunch,
        // so a relaunch needs a language that differs from the running one.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        ActivityController<TestActivity> inChinese = Robolectric.buildActivity(TestActivity.class).setup();
        inChinese.configurationChange(new Configuration(inChinese.get().getResources().getConfiguration()));
        assertNull(shadowOf(inChinese.get()).getNextStartedActivity());
        assertFalse(inChinese.get().isFinishing());
    }

    @Test
    public void loadingDialogShowsChangesTextAndHides() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // A second call with text reuses the dialog already showing and only swaps its text; the
        // call without arguments hides it.
        test.loadingDialogShow("Connecting…");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        test.loadingDialogShow("Querying…");
        assertTrue(ShadowDialog.getLatestDialog() == loading && loading.isShowing());
        assertEquals("Querying…", ((TextView) loading.findViewById(R.id.loading_text)).getText().toString());
        test.loadingDialogShow();
        assertFalse(loading.isShowing());
    }

    @Test
    public void pickedFileUriBecomesItsPath() {
        // getInstance keeps the first instance it makes, so the static field is cleared to start
        // from this test's app.
        ReflectionHelpers.setStaticField(FileChooseUtil.class, "instance", null);
        // Picked answers any query on this authority with a _data row, which is the fallback for
        // content Uris from other providers.
        Robolectric.setupContentProvider(Picked.class, "com.example.files");
        FileChooseUtil files = FileChooseUtil.getInstance(app);
        assertEquals("/sdcard/fw/app.zip", files.getChooseFileResultPath(Uri.parse("file:///sdcard/fw/app.zip")));
        assertEquals("/storage/emulated/0/Download/app.zip", files.getChooseFileResultPath(Uri.parse("content://com.example.files/item/7")));
        // The document id primary:Download/app.zip resolves under external storage, while an id on
        // another volume, 1A2B-3C4D:app.zip, gives null.
        assertEquals(Environment.getExternalStorageDirectory() + "/Download/app.zip", files.getChooseFileResultPath(
                Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Fapp.zip")));
        assertNull(files.getChooseFileResultPath(
                Uri.parse("content://com.android.externalstorage.documents/document/1A2B-3C4D%3Aapp.zip")));
    }

    @Test
    public void everyDeclaredScreenOpensWithItsCallersExtras() throws Exception {
        // The Thermometer is advertised so that the scan list on MainActivity has a device at
        // position 0 to click.
        Thermometer t = new Thermometer("C1:00:00:00:00:01", "t", 0xe1, 0x04);
        MainActivity main = Host.launchMain();
        t.advertise();
        Host.idle();
        ListView list = main.findViewById(android.R.id.list);
        // Any screen this click starts is drained and opened in the loop below, along with the
        // explicit starts.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        BluetoothLeDevice device = (BluetoothLeDevice) list.getAdapter().getItem(0);
        ArrayList<BluetoothLeDevice> devices = new ArrayList<>(List.of(device));
        // dev holds the extras the device-based screens read: address, name, scan record as hex,
        // car type, device list and a file path.
        Bundle dev = new Bundle();
        dev.putString("address", device.getAddress());
        dev.putString("devName", device.getName());
        dev.putString("ScanRecord", HexUtil.encodeHexStr(device.getScanRecord()));
        dev.putBoolean("devCarType", false);
        dev.putParcelableArrayList("devList", devices);
        dev.putString("devPath", "/sdcard/fw/app.zip");
        Bundle auto = new Bundle();
        auto.putBoolean("isNewCmd", true);
        auto.putStringArray("editArray", new String[]{"30", "60", "1000"});
        auto.putBooleanArray("boxArray", new boolean[]{true, false, true});
        main.startActivity(new Intent(main, AutomaticActivity.class).putExtras(auto));
        main.startActivity(new Intent(main, TempInitActivity.class).putExtra("state", true));
        for (Class<?> c : List.of(NotificationActivity.class, AllNotificationActivity.class, ExportMessage.class, AllExportMessage.class)) {
            main.startActivity(new Intent(main, c).putExtras(dev));
        }
        for (Class<?> c : List.of(SelectExportWayDlg.class, TestActivity.class, AboutActivity.class)) {
            main.startActivity(new Intent(main, c));
        }
        // These open the dialog screens through MainActivity's own launcher methods rather than
        // bare intents, so each one opens with the extras those methods set.
        main.showSetOneDlg(5, "Settings", "Automatic", "About", "Cancel", "Unit");
        main.launchEditOneLineDlg(8193, main, "Alarm", "-20..60", "Upper", "Lower", "", "", "Cancel", "OK", false);
        main.launchIntervalsOneLineDlg(8192, main, "Intervals", "Cancel", "OK", "1000", "30", "60");
        main.launchInputOneLineDlg(9, main, "Pages", "Cancel", "OK", "7e030a001c297e");
        main.showTitleDlg("Notice");
        main.showTileDlgTwo("Sure?");
        main.showRequestloading("Done");
        main.showFileloading("Exported", "Saved to /sdcard");

        Set<String> opened = new TreeSet<>(List.of(MainActivity.class.getName()));
        // Each started intent is built into its activity and set up; a screen already destroyed
        // after setup and idling fails the test with its name.
        for (Intent intent; (intent = shadowOf(main).getNextStartedActivity()) != null; ) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            Host.idle();
            assertFalse(type.getSimpleName() + " failed to open", screen.get().isDestroyed());
            opened.add(type.getName());
            // Each screen is torn down before the next, so only one screen from the sweep is alive
            // at a time.
            screen.pause().stop().destroy();
        }
        Set<String> declared = new TreeSet<>();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            declared.add(info.name);
        }
        // The opened set must equal the manifest's activities exactly, so a newly declared screen
        // fails here until this test starts it. MainActivity is counted up front because it was
        // launched directly.
        assertEquals(declared, opened);
    }

    private inputOneLineDlg pageChoice(String reply) {
        TestActivity caller = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The caller launches the dialog with request code 9 and the given reply; Host.follow
        // gives back the inputOneLineDlg it started, for the tests to inspect.
        caller.launchInputOneLineDlg(9, caller, "Pages", "Cancel", "OK", reply);
        return Host.follow(caller, inputOneLineDlg.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The provider behind a file the system picker returned: it knows the file's path. */
    public static class Picked extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{"/storage/emulated/0/Download/app.zip"});
            return cursor;
        }

        // @formatter:off
        @Override public boolean onCreate() { return true; }
        /**
         * The remaining operations play no part in the path lookup and return empty answers.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        // @formatter:on
    }
}
