/*
 * Robolectric tests of the main screen: the name, address, RSSI and warning filters, the settings
 * menu and its hidden automatic-settings entry, About, the temperature unit, and back. Three
 * thermometers set up in setUp differ in signal strength and temperature. names() makes them
 * advertise and returns the first text of each list row, so every filter check reflects a fresh
 * round of advertisements. Screens opened from the menu follow a fixed order: tap, Host.follow to
 * the started dialog, tap an item, Host.back to hand its result to main, then Host.follow again to
 * the screen that result starts.
 */
package com.vise.bledemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vise.bledemo.activity.AboutActivity;
import com.vise.bledemo.activity.AutomaticActivity;
import com.vise.bledemo.activity.MainActivity;
import com.vise.bledemo.activity.TempInitActivity;
import com.vise.bledemo.standin.Thermometer;
import com.vise.bledemo.utils.SetOneLineDlg;
import com.vise.bledemo.utils.TitleOneLingDlg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Main screen: filter, settings menu, About, unit, automatic settings, back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * These are recreated before each test. RSSI falls from alpha to gamma, so an RSSI floor drops
     * them in a predictable order.
     */
    private Thermometer alpha, beta, gamma;

    @Before
    public void setUp() {
        Host.phone();
        alpha = new Thermometer("C1:00:00:00:00:01", "alpha", 0xb1, 0x04);
        alpha.rssi = -50;
        alpha.temperature = 20;
        beta = new Thermometer("C1:00:00:00:00:02", "beta", 0xb1, 0x04);
        beta.rssi = -70;
        // The warning test shows beta alarming at this temperature while alpha at 20 is not.
        beta.temperature = 35;
        gamma = new Thermometer("C1:00:00:00:00:03", "gamma", 0xb1, 0x04);
        gamma.rssi = -90;
        gamma.temperature = 22;
    }

    @Test
    public void filterKeepsDevicesMatchingAnyNameOrMacPiece() {
        MainActivity main = Host.launchMain();
        main.findViewById(R.id.filtration_linear).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.name_input_linear).getVisibility());
        View clear = main.findViewById(R.id.clear_two);
        assertEquals(View.GONE, clear.getVisibility());
        ((EditText) main.findViewById(R.id.input)).setText("alpha,c10000000003");
        assertEquals(View.VISIBLE, clear.getVisibility());
        main.findViewById(R.id.confirm_button).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.name_input_linear).getVisibility());
        // The summary joins the filter text and the RSSI floor with ';'. -100 is the floor when
        // the seek bar is untouched.
        assertEquals("alpha,c10000000003;-100", text(main, R.id.input1));
        assertEquals(List.of("alpha", "gamma"), names(main));
        // gamma was accepted last and advertises unchanged; it passes the new filter.
        main.findViewById(R.id.arrows).performClick();
        ((EditText) main.findViewById(R.id.input)).setText("gamma");
        main.findViewById(R.id.confirm_button).performClick();
        assertEquals(List.of("gamma"), names(main));
        main.findViewById(R.id.arrows).performClick();
        ((EditText) main.findViewById(R.id.input)).setText("beta");
        main.findViewById(R.id.confirm_button).performClick();
        // A device with no name, advertising while the filter is "beta", must not appear in the
        // list.
        Thermometer unnamed = new Thermometer("C1:00:00:00:00:04", null, 0xb1, 0x04);
        unnamed.temperature = 30;
        unnamed.advertise();
        assertEquals(List.of("beta"), names(main));
        main.findViewById(R.id.arrows).performClick();
        // Clearing empties the input and hides the clear button again.
        clear.performClick();
        assertEquals("", text(main, R.id.input));
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void rssiFloorDropsWeakDevicesUntilReset() {
        MainActivity main = Host.launchMain();
        main.findViewById(R.id.filtration_linear).performClick();
        ((SeekBar) main.findViewById(R.id.seekbar_rssi)).setProgress(25);
        assertEquals("-75", text(main, R.id.signal_intensity));
        main.findViewById(R.id.confirm_button).performClick();
        assertEquals("-75", text(main, R.id.input1));
        assertEquals(List.of("alpha", "beta"), names(main));
        main.findViewById(R.id.filtration_linear).performClick();
        // Reset brings the floor back to -100 and empties the summary, so all three devices
        // return.
        main.findViewById(R.id.reset_button).performClick();
        assertEquals("-100", text(main, R.id.signal_intensity));
        assertEquals("", text(main, R.id.input1));
        assertEquals(List.of("alpha", "beta", "gamma"), names(main));
    }

    @Test
    public void warningKeepsAlarmingDevicesAndNormalTheOthers() {
        // A low battery reading is what makes gamma count as alarming in this test.
        gamma.batteryMv = 2400;
        MainActivity main = Host.launchMain();
        main.findViewById(R.id.filtration_linear).performClick();
        main.findViewById(R.id.radioButton_war).performClick();
        ((EditText) main.findViewById(R.id.input)).setText("alpha,gamma");
        // The warning filter combines with the name filter, so of alpha and gamma only the
        // alarming gamma stays.
        main.findViewById(R.id.confirm_button).performClick();
        assertEquals(List.of("gamma"), names(main));
        main.findViewById(R.id.reset_button).performClick();
        main.findViewById(R.id.radioButton_war).performClick();
        main.findViewById(R.id.confirm_button).performClick();
        assertEquals(List.of("beta", "gamma"), names(main));
        main.findViewById(R.id.filtration_linear).performClick();
        main.findViewById(R.id.radioButton_nor).performClick();
        // The two radio buttons are exclusive, so choosing normal unchecks warning and keeps only
        // the non-alarming alpha.
        assertFalse(((RadioButton) main.findViewById(R.id.radioButton_war)).isChecked());
        main.findViewById(R.id.confirm_button).performClick();
        assertEquals(List.of("alpha"), names(main));
    }

    @Test
    public void settingsMenuOffersAboutUnitAndCancel() {
        MainActivity main = Host.launchMain();
        SetOneLineDlg menu = openMenu(main);
        // texts() skips hidden views, so the still-hidden automatic-settings item is not listed.
        assertEquals(List.of("Settings", "About", "Temperature unit", "Cancel"), Host.texts(menu.getWindow().getDecorView()));
        menu.findViewById(R.id.dialogTipText3).performClick();
        // This item's result starts no screen and leaves main open.
        Host.back(menu);
        assertFalse(main.isFinishing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void automaticShowsOnlyAfterFiveQuickTapsOnTheTitle() {
        MainActivity main = Host.launchMain();
        SetOneLineDlg menu = openMenu(main);
        View title = menu.findViewById(R.id.dialogTitle);
        // Five taps 600 ms apart on the looper clock are too slow to count. Five taps with no
        // delay then unlock the hidden item.
        for (int i = 0; i < 5; i++) {
            title.performClick();
            Host.idleFor(600);
        }
        assertEquals(View.GONE, menu.findViewById(R.id.dialogTipText).getVisibility());
        for (int i = 0; i < 5; i++) title.performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.dialogTipText).getVisibility());
        assertEquals("Automatic settings", text(menu, R.id.dialogTipText));
        assertEquals("Automatic settings unlocked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsAppNameAndVersion() {
        MainActivity main = Host.launchMain();
        SetOneLineDlg menu = openMenu(main);
        menu.findViewById(R.id.dialogTipText1).performClick();
        Host.back(menu);
        AboutActivity about = Host.follow(main, AboutActivity.class);
        assertEquals("BLE Thermometer", text(about, R.id.about_app_name));
        assertEquals("V1.0", text(about, R.id.about_version));
        about.findViewById(R.id.app_items_imageButton_left).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void fahrenheitIsSavedShownAndKeptAfterRestart() {
        alpha.temperature = 25;
        // The controller is kept so the test can pause, resume and destroy main itself.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        alpha.advertise();
        Host.idle();
        // The fifth text of a row holds the temperature.
        assertEquals("Temp: 25.0℃", Host.rows(list(main)).get(0).get(4));
        // Main is paused as the menu covers it and resumed later, the way the system would.
        screen.pause();
        SetOneLineDlg menu = openMenu(main);
        menu.findViewById(R.id.dialogTipText2).performClick();
        Host.back(menu);
        TempInitActivity unit = Host.follow(main, TempInitActivity.class);
        assertTrue(((RadioButton) unit.findViewById(R.id.radioButton_degrees)).isChecked());
        unit.findViewById(R.id.radioButton_Fahrenheit).performClick();
        unit.findViewById(R.id.save).performClick();
        Host.back(unit);
        TitleOneLingDlg done = Host.follow(main, TitleOneLingDlg.class);
        assertTrue(Host.texts(done.getWindow().getDecorView()).contains("Saved successfully"));
        // 25 °C × 9/5 + 32 = 77 °F. The list refreshes as soon as the unit is saved.
        assertEquals("Temp: 77.0℉", Host.rows(list(main)).get(0).get(4));
        screen.resume();
        // After the resume the scan shows as stopped, so it must be restarted before new
        // advertisements reach the list.
        startScan(main);
        alpha.advertise();
        Host.idle();
        assertEquals("Temp: 77.0℉", Host.rows(list(main)).get(0).get(4));

        // Destroying and relaunching main checks that the unit choice is stored, not just held by
        // the old activity.
        screen.pause().stop().destroy();
        MainActivity again = Host.launchMain();
        alpha.advertise();
        Host.idle();
        assertEquals("Temp: 77.0℉", Host.rows(list(again)).get(0).get(4));
    }

    @Test
    public void automaticSettingsAreCheckedSavedAndOfferedAgain() {
        MainActivity main = Host.launchMain();
        AutomaticActivity auto = openAutomatic(main);
        // Checking gather also checks broadcast.
        auto.findViewById(R.id.gather_checkbox).performClick();
        assertTrue(((CheckBox) auto.findViewById(R.id.broadcast_checkbox)).isChecked());
        auto.findViewById(R.id.save).performClick();
        // Saving before any values are entered starts a warning and keeps the screen open.
        assertFalse(auto.isFinishing());
        TitleOneLingDlg warning = Host.follow(auto, TitleOneLingDlg.class);
        assertTrue(Host.texts(warning.getWindow().getDecorView()).contains(auto.getString(R.string.test_title)));
        ((EditText) auto.findViewById(R.id.gather_Edit)).setText("30");
        ((EditText) auto.findViewById(R.id.storage_Edit)).setText("60");
        ((EditText) auto.findViewById(R.id.broadcast_Edit)).setText("1000");
        auto.findViewById(R.id.clear_checkbox).performClick();
        auto.findViewById(R.id.Isswitch).performClick();
        auto.findViewById(R.id.save).performClick();
        // With the values filled in, the save is accepted and the screen finishes.
        assertTrue(auto.isFinishing());
        Host.back(auto);

        AutomaticActivity again = openAutomatic(main);
        assertEquals("30", text(again, R.id.gather_Edit));
        assertEquals("60", text(again, R.id.storage_Edit));
        assertEquals("1000", text(again, R.id.broadcast_Edit));
        // Storage is checked on reopening even though this test never taps it. The switch tap
        // shows up as an unchecked automatic box.
        assertTrue(((CheckBox) again.findViewById(R.id.storage_checkbox)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.clear_checkbox)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.automatic_checkbox)).isChecked());
    }

    @Test
    public void backLeavesTheApp() {
        MainActivity main = Host.launchMain();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static SetOneLineDlg openMenu(MainActivity main) {
        main.findViewById(R.id.app_items_imageButton_left).performClick();
        return Host.follow(main, SetOneLineDlg.class);
    }

    private static AutomaticActivity openAutomatic(MainActivity main) {
        SetOneLineDlg menu = openMenu(main);
        // Five taps with no delay unlock the hidden item, as in the unlock test.
        for (int i = 0; i < 5; i++) menu.findViewById(R.id.dialogTitle).performClick();
        menu.findViewById(R.id.dialogTipText).performClick();
        Host.back(menu);
        return Host.follow(main, AutomaticActivity.class);
    }

    /** The user taps the scan button once after coming back to the screen. */
    private static void startScan(MainActivity main) {
        // The arrow shows ↻ while scanning is stopped and ■ while it runs.
        assertEquals("↻", text(main, R.id.app_items_imageButton_right));
        main.findViewById(R.id.app_items_imageButton_right).performClick();
        assertEquals("■", text(main, R.id.app_items_imageButton_right));
    }

    /** The thermometers advertise; returns the names the list shows. */
    private List<String> names(MainActivity main) {
        // Each call makes all three devices advertise again, so the list reflects the filter in
        // force now.
        for (Thermometer t : new Thermometer[]{alpha, beta, gamma}) t.advertise();
        Host.idle();
        List<String> names = new ArrayList<>();
        for (List<String> row : Host.rows(list(main))) names.add(row.get(0));
        return names;
    }

    private static ListView list(MainActivity main) {
        return main.findViewById(android.R.id.list);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
