/*
 * Runs a firmware upgrade over Bluetooth for every device in a list passed in the intent extras,
 * one device at a time, using the same zip package for all of them. onCreate registers the DFU
 * progress listener and a local broadcast receiver, reads the extras, takes the file name from the
 * path and binds the views. A tap on the upgrade button starts the DFU service for the first
 * device. When the listener hears that a device has finished, it advances postion and sends a
 * stopForeground broadcast; each later stopOK broadcast calls To_upgrade, which starts the next
 * device or, past the end of the list, reports completion. Any DFU error shows a failure dialog
 * and exits with the cancel code.
 */
package com.vise.bledemo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.bledemo.R;
import com.vise.bledemo.appBase.AppBaseActivity;
import com.vise.bledemo.appService.DfuService;
import com.vise.bledemo.setting.contxt;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * 依次为列表中的全部设备进行空中升级
 */
public class AllNotificationActivity extends AppBaseActivity {

    private final static String TAG = "AirUpgradeActivity";

    private TextView current_state;
    private TextView airUpgrade;
    private TextView cancelairUpgradeTv;
    private ProgressBar proBar;
    private TextView schedule;
    private String address;
    private String deviceName;
    private String ScanRecord;
    private String Version;
    private String filePath;
    private String filename;
    private TextView fileName;
    private TextView percentage;
    private TextView file_name1;
    /**
     * Index into bluetoothLeDeviceList of the device being upgraded. Only onDfuCompleted moves it
     * forward, and To_upgrade reads it when stopOK arrives.
     */
    private int postion = 0;
    /**
     * Action names for the local broadcasts: stopForeground is sent after each finished device,
     * and stopOK is the one this screen waits for before starting the next device.
     */
    public static final String stopOK = "stopOK";
    public static final String stopForeground = "stopForeground";
    public LocalBroadcastManager localBroadcastManager;
    private BluetoothLeDevice mDevice;

    /**
     * Starts empty so the size checks still work when the intent carries no devList extra.
     */
    private List<BluetoothLeDevice> bluetoothLeDeviceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.all_air_upgrade_activity);
        setFinishOnTouchOutside(false);
        // Registered before any upgrade can start so events for the first device reach
        // dfuProgressListener; onDestroy removes it again.
        DfuServiceListenerHelper.registerProgressListener(this, dfuProgressListener);
        initBroadcast();
        BundleiVal();
        initWidget();
        initView();
    }

    /**
     * The receiver listens only for stopOK. It is registered once from onCreate and removed in
     * onDestroy, so a stopOK that comes while the screen is paused is not lost.
     */
    private void initBroadcast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(stopOK);
        localBroadcastManager.registerReceiver(myReceiver, myIntentFilter);
    }

    /**
     * Starts DFU for the device at index postion, or ends the run once the index reaches the list
     * size. For a list of 3 with postion 1, the counter shows "2/3" and the second device's
     * address is shown and used. The initiator keeps the bond and sends the zip at filePath
     * through DfuService. If building or starting it throws, the failure dialog is shown and
     * postion is left unchanged.
     */
    private void To_upgrade(int postion) {
        // This branch is reached with postion equal to the list size after the last device
        // completes, so the completion dialog and the accomplish exit carry the file name and path
        // back through dlgfinishIntent.
        if (postion >= bluetoothLeDeviceList.size()) {
            showTitleDlg(getString(R.string.upgrade_is_complete));
            toExit(contxt.DialogUpgrade.accomplish, dlgfinishIntent(), false);
        } else {
            try {
                percentage.setText((postion + 1) + "/" + bluetoothLeDeviceList.size());
                String address = bluetoothLeDeviceList.get(postion).getAddress();
                file_name1.setText(address);
                String name = bluetoothLeDeviceList.get(postion).getName();
                final DfuServiceInitiator starter = new DfuServiceInitiator(address).setDeviceName(name).setKeepBond(true);
                starter.setZip(filePath);
                starter.start(this, DfuService.class);
            } catch (Exception e) {
                showTitleDlg(getString(R.string.upgrade_failed));
            }
        }
    }

    /**
     * 加载局部变量内容(Bundle的内容)
     */
    private void BundleiVal() {
        // Each value is read only when its key is present, so absent extras leave the field
        // defaults. address, devName and ScanRecord are stored here, but the upgrade takes the
        // address and name from each list entry instead.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("devList")) {
                bluetoothLeDeviceList = bundle.getParcelableArrayList("devList");
            }
            if (bundle.containsKey("address"))
                address = bundle.getString("address");
            if (bundle.containsKey("devName")) {
                deviceName = bundle.getString("devName");
            }
            if (bundle.containsKey("ScanRecord")) {
                ScanRecord = bundle.getString("ScanRecord");
            }
            if (bundle.containsKey("devPath")) {
                filePath = bundle.getString("devPath");
            }
        }
    }

    private void initView() {
        fileName = findViewById(R.id.file_name);
        percentage = findViewById(R.id.percentage);
        file_name1 = findViewById(R.id.file_name1);
        // Guarded so that an empty list does not throw when showing the first address.
        if (bluetoothLeDeviceList.size() > 0) {
            file_name1.setText(bluetoothLeDeviceList.get(postion).getAddress());
        }
        // filename is still null here when no devPath extra was given, because initWidget only
        // sets it for a non-null path.
        fileName.setText(filename);
        current_state = findViewById(R.id.current_state);
        airUpgrade = findViewById(R.id.airUpgradeTv);
        cancelairUpgradeTv = findViewById(R.id.cancelairUpgradeTv);
        proBar = findViewById(R.id.proBar);
        schedule = findViewById(R.id.schedule);
        airUpgrade.setOnClickListener(OnClicklistener);
        cancelairUpgradeTv.setOnClickListener(OnClicklistener);
    }

    private View.OnClickListener OnClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NotificationClick(v);
        }

    };

    /**
     * 固件升级
     *
     * @param v
     */
    private void NotificationClick(View v) {
        switch (v.getId()) {

            case R.id.airUpgradeTv:
                // With an empty list the button does nothing. This path always uses entry 0, which
                // matches postion's starting value, and shows "1/n"; the later devices are started
                // by To_upgrade.
                if (bluetoothLeDeviceList.size() > 0) {
                    try {
                        percentage.setText("1/" + bluetoothLeDeviceList.size());
                        String address = bluetoothLeDeviceList.get(0).getAddress();
                        String name = bluetoothLeDeviceList.get(0).getName();
                        final DfuServiceInitiator starter = new DfuServiceInitiator(address).setDeviceName(name).setKeepBond(true);
                        starter.setZip(filePath);
                        starter.start(this, DfuService.class);
                    } catch (Exception e) {
                        showTitleDlg(getString(R.string.upgrade_failed));
                    }
                }
                break;

            case R.id.cancelairUpgradeTv:
                // Cancel exits through toExit with the cancel code and no result intent.
                toExit(contxt.DialogUpgrade.cancel, false);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the asset named by filename and returns the byte count that available() reports right
     * after opening. The stream is closed before returning, and an asset that cannot be opened
     * surfaces as an IOException.
     */
    public int getZipLength() throws IOException {
        InputStream is = getAssets().open(filename);
        int length = is.available();
        is.close();
        return length;
    }

    /**
     * 从文件路径中取出文件名
     */
    public void initWidget() {
        if (filePath != null) {
            try {
                // Takes the last path segment, so "a/b/fw.zip" gives "fw.zip". A path made only of
                // slashes splits into an empty array; the index is then -1 and the catch sets an
                // empty name.
                String[] files = filePath.split("/");
                filename = files[files.length - 1];
            } catch (Exception e) {
                filename = "";
            }
        }
    }

    /**
     * Compares a version number taken from the file name with the Version field. The first 11
     * characters are dropped from the part before the first dot, and the rest is parsed:
     * "ABCDEFGHIJK12.zip" gives 12, so a device version of "15" returns 1 and "10" returns 0. A
     * shorter name, non-numeric text or an unparsable Version returns -1.
     */
    private int Version_checking(String FileName) {
        String[] nameParts = FileName.split("\\.");
        try {
            int fileVersion = Integer.parseInt(nameParts[0].substring(11));
            int deviceVersion = Integer.parseInt(Version);
            if (deviceVersion >= fileVersion) {
                return 1;
            }
        } catch (Exception e) {
            return -1;
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        // Both registrations made in onCreate are undone here, before super.onDestroy.
        localBroadcastManager.unregisterReceiver(myReceiver);
        DfuServiceListenerHelper.unregisterProgressListener(this, dfuProgressListener);
        super.onDestroy();
    }

    /**
     * DFU listener
     */
    private final DfuProgressListener dfuProgressListener = new DfuProgressListener() {

        // Every phase before the data transfer sets the bar to indeterminate, since no percentage
        // is known yet.
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            proBar.setIndeterminate(true);
        }

        @Override
        public void onDeviceConnected(String deviceAddress) {
            current_state.setText(getString(R.string.begin_to_connect));
            proBar.setIndeterminate(true);
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            proBar.setIndeterminate(true);
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            current_state.setText(getString(R.string.ready_to_upgrade));
            proBar.setIndeterminate(true);
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            proBar.setIndeterminate(true);
        }

        // The first progress event switches the bar to determinate, and percent drives both the
        // bar and the text.
        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            proBar.setIndeterminate(false);
            proBar.setProgress(percent);
            current_state.setText(getString(R.string.upgrade_in_progress));
            schedule.setText(percent + "%");
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {

        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
        }

        // Resets the per-device display for the next device, then advances postion before
        // broadcasting stopForeground, so the stopOK that follows starts the next index.
        @Override
        public void onDfuCompleted(String deviceAddress) {
            schedule.setText("0%");
            proBar.setIndeterminate(false);
            current_state.setText(getString(R.string.upgrade_is_complete));
            Toast.makeText(AllNotificationActivity.this, deviceAddress + getString(R.string.upgrade_is_complete), Toast.LENGTH_SHORT).show();
            postion = postion + 1;
            localBroadcastManager.sendBroadcast(new Intent(stopForeground));
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            proBar.setIndeterminate(false);
        }

        // Any error shows the failure dialog and calls toExit with the cancel code; postion is not
        // advanced.
        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            showTitleDlg(getString(R.string.upgrade_failed));
            toExit(contxt.DialogUpgrade.cancel, false);
        }
    };


    /**
     * Registered for stopOK only; each delivery starts the device at the current postion.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (stopOK.equals(action)) {
                To_upgrade(postion);
            }
        }
    };

    /**
     * Result data for the completion exit: the firmware file name and full path under "fileName"
     * and "filePath".
     */
    private Intent dlgfinishIntent() {
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("fileName", filename);
        bundle.putString("filePath", filePath);
        i.putExtras(bundle);

        return i;
    }
}
