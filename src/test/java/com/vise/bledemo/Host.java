package com.vise.bledemo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vise.baseble.ViseBle;
import com.vise.bledemo.activity.DeviceTabFragmentActivity;
import com.vise.bledemo.activity.MainActivity;
import com.vise.bledemo.adapter.DeviceAdapter;
import com.vise.bledemo.common.BluetoothDeviceManager;
import com.vise.xsnow.event.BusManager;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of the tests: what a phone and its user do around the app (Bluetooth on,
 * permissions granted, screens started the way the system starts them), plus reading the screens.
 */
public final class Host {
    private Host() {
    }

    /** A phone with Bluetooth on and the app's permissions granted; the app's singletons fresh. */
    public static Application phone() {
        ((List<?>) ReflectionHelpers.getField(BusManager.getBus(), "subscribers")).clear();
        ReflectionHelpers.setStaticField(ViseBle.class, "instance", null);
        ReflectionHelpers.setStaticField(BluetoothDeviceManager.class, "instance", null);
        // No local broadcast receivers left from an earlier test's screens.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        DeviceAdapter.list.clear();
        // The list ignores a tap within a second of the last one (a static, real-time guard).
        ReflectionHelpers.setStaticField(MainActivity.class, "lastClickTime", 0L);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits in real time for worker threads and timers, running what they post. */
    public static void waitFor(java.util.function.BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        idle();
    }

    public static MainActivity launchMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static final java.util.Map<Activity, Object[]> STARTED = new java.util.HashMap<>();

    /** Starts the screen the activity asked for, the way the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) throw new AssertionError("no " + type.getSimpleName() + " started");
        T to = Robolectric.buildActivity(type, intent).setup().get();
        STARTED.put(to, new Object[]{from, intent});
        idle();
        return to;
    }

    /** Taps the first row of the device list, as a user opens a device, and returns the device screen. */
    public static DeviceTabFragmentActivity openDevice(MainActivity main) {
        ListView list = main.findViewById(android.R.id.list);
        rows(list);
        ReflectionHelpers.setStaticField(MainActivity.class, "lastClickTime", 0L);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return follow(main, DeviceTabFragmentActivity.class);
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public static void back(Activity to) {
        Object[] started = STARTED.remove(to);
        shadowOf((Activity) started[0]).receiveResult((Intent) started[1], shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        idle();
    }

    /** Every text shown in a view tree, depth first. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The rows a list shows, each as its texts. */
    public static List<List<String>> rows(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }
}
