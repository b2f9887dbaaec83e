package com.vise.bledemo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.vise.bledemo.standin.Thermometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app under Robolectric the way a user does (README: the start command): Bluetooth on,
 * permissions allowed, the launcher screen opened, two thermometers advertising nearby; then prints
 * what the device list shows. Not one of the tests: `mvn test` does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Thermometer kitchen = new Thermometer("D4:36:39:00:00:01", "kitchen", 0xb1, 0x04);
        kitchen.temperature = 4.5;
        Thermometer oven = new Thermometer("D4:36:39:00:00:02", "oven", 0xe1, 0x05);
        oven.temperature = 182.0;
        oven.upperLimit = 150;
        oven.rssi = -45;

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        for (int i = 0; i < 3; i++) {
            kitchen.advertise();
            oven.advertise();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }

        System.out.println(((TextView) screen.findViewById(R.id.app_items_textView_title)).getText());
        for (List<String> row : Host.rows((ListView) screen.findViewById(android.R.id.list))) {
            System.out.println("  " + String.join(" | ", row));
        }
        System.out.println(((TextView) screen.findViewById(R.id.scan_device_count)).getText());
    }
}
