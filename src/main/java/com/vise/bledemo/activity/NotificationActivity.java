/*
 * Runs an over-the-air firmware upgrade for a BLE device through the Nordic DFU library and shows
 * its progress in a dialog-style screen. onCreate registers the DFU progress listener and an
 * in-app receiver, then broadcasts "stopDisconnect"; extras, file name and views are set up only
 * when "successDisconnect" comes back. The start button builds a DfuServiceInitiator from the
 * extras and launches DfuService. Progress, completion and error callbacks then update the bar and
 * text and, on completion or error, exit through toExit.
 */
package com.vise.bledemo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vise.bledemo.R;
import com.vise.bledemo.appBase.AppBaseActivity;
import com.vise.bledemo.appService.DfuService;
import com.vise.bledemo.setting.contxt;

import java.io.IOException;
import java.io.InputStream;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * @Description: 固件空中升级
 */
public class NotificationActivity extends AppBaseActivity {
    private final static String TAG = "AirUpgradeActivity";
    private TextView airUpgrade, cancelairUpgradeTv, current_state, fileName;
    /**
     * Filled from the launch extras by BundleiVal, except filename, which initWidget derives from
     * filePath.
     */
    private String address, deviceName, ScanRecord, Version, filePath, filename;
    public LocalBroadcastManager localBroadcastManager;//App内广播管理器
    /**
     * Static copies of the address and name, rewritten by BundleiVal on every instance that gets a
     * bundle.
     */
    public static String on_address, on_deviceName;
    private ProgressBar proBar;
    private TextView schedule;

    /**
     * @Description: 实现DfuProgressListener接口, 处理升级回调结果
     */
    private final DfuProgressListener dfuProgressListener = new DfuProgressListener() {
        // Connecting and start phases have no percentage yet, so the bar only spins.
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            //正在连接设备
            proBar.setIndeterminate(true);
        }

        @Override//接口回掉, 已经建立连接通道
        public void onDeviceConnected(String deviceAddress) {
            //已经建立连接通道
            Log.i(TAG, "设备开始连接");
            current_state.setText(getString(R.string.begin_to_connect));
            proBar.setIndeterminate(true);
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            //通知设备准备开始升级
            Log.i(TAG, "设备准备开始升级");
            proBar.setIndeterminate(true);
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            //通知准备开始升级操作
            Log.i(TAG, "设备开始升级");
            current_state.setText(getString(R.string.ready_to_upgrade));
            proBar.setIndeterminate(true);
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            proBar.setIndeterminate(true);
        }

        @Override//升级过程数据接收接口回调
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            // The bar leaves indeterminate mode only here. For example, percent 42 sets the bar to
            // 42 and the label to "42%".
            proBar.setIndeterminate(false);
            proBar.setProgress(percent);
            //percent是指百分比，speed是升级数据发给设备时的速度， avgSpeed是平均速度
            Log.i(TAG, "升级中");
            current_state.setText(getString(R.string.upgrade_in_progress));
            schedule.setText(percent + "%");
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            //升级数据校验
            Log.i(TAG, "固件验证");
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            //正在断开设备
            Log.i(TAG, "设备正在断开");
        }

        @Override//接口回掉, 已经断开连接通道
        public void onDeviceDisconnected(String deviceAddress) {
            //已经断开连接通道
            Log.i(TAG, "设备已经断开");
        }

        @Override//升级完成处理
        public void onDfuCompleted(String deviceAddress) {
            //处理升级成功
            Log.i(TAG, "升级完成");
            //展示升级成功状态
            proBar.setIndeterminate(false);
            current_state.setText(getString(R.string.upgrade_is_complete));
            showTitleDlg(getString(R.string.upgrade_is_complete));
            // Success exits with accomplish and hands back the file name and path; error and cancel
            // both use cancel.
            toExit(contxt.DialogUpgrade.accomplish, dlgfinishIntent(), false);
        }

        // An abort only stops the spinner; unlike error and completion, it shows no dialog and
        // does not exit.
        @Override
        public void onDfuAborted(String deviceAddress) {
            //处理升级中止
            proBar.setIndeterminate(false);
        }

        @Override//升级失败处理
        public void onError(String deviceAddress, int error, int errorType, String message) {
            //处理升级失败
            Log.i(TAG, "升级失败");
            showTitleDlg(getString(R.string.upgrade_failed));
            // This exit passes no intent, so the caller gets no file name or path on failure.
            toExit(contxt.DialogUpgrade.cancel, false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_upgrade_activity);
        setFinishOnTouchOutside(false);//阻止dialog之外的区域关闭升级Activity
        // Registered here and removed in onDestroy, so progress that comes while the screen is
        // paused still reaches it.
        DfuServiceListenerHelper.registerProgressListener(this, dfuProgressListener);//注册升级回调接口
        initBroadcast();
    }

    /**
     * The receiver is registered before "stopDisconnect" is sent, so a "successDisconnect" reply
     * to it cannot arrive unheard.
     */
    private void initBroadcast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());  //初始化APP内部广播
        IntentFilter myIntentFilter = new IntentFilter();   //注册广播
        myIntentFilter.addAction("successDisconnect");
        localBroadcastManager.registerReceiver(myReceiver, myIntentFilter);
        localBroadcastManager.sendBroadcast(new Intent("stopDisconnect"));//App内广播-停止断开无法连接的设备
    }

    /**
     * Each key is read only if present, so a missing key leaves its field as it was, null on a
     * fresh instance. The static copies are updated whenever a bundle exists, even with those keys
     * absent.
     */
    private void BundleiVal() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("address"))
                address = bundle.getString("address");
            if (bundle.containsKey("devName"))
                deviceName = bundle.getString("devName");
            if (bundle.containsKey("ScanRecord"))
                ScanRecord = bundle.getString("ScanRecord");
            if (bundle.containsKey("devPath")) {
                filePath = bundle.getString("devPath");//获取文件路径
            }
            on_address = address;
            on_deviceName = deviceName;
        }
    }

    /**
     * Needs filename from initWidget first. Version takes the two characters at indexes 28 and 29
     * of ScanRecord, so a non-null ScanRecord must have at least 30 characters. The buttons get
     * their listener only here, so they do nothing before the broadcast.
     */
    private void initView() {
        fileName = findViewById(R.id.file_name);
        fileName.setText(filename);
        current_state = findViewById(R.id.current_state);
        airUpgrade = findViewById(R.id.airUpgradeTv);//开始升级
        cancelairUpgradeTv = findViewById(R.id.cancelairUpgradeTv);//取消升级
        proBar = findViewById(R.id.proBar);
        schedule = findViewById(R.id.schedule);
        if (ScanRecord != null) {
            Version = ScanRecord.substring(28, 30);//截取广播数据中版本号数据
        }
        airUpgrade.setOnClickListener(OnClicklistener);
        cancelairUpgradeTv.setOnClickListener(OnClicklistener);
    }

    /**
     * @Description 启动后台升级服务
     */
    private void startDUFService() {
        // The button is re-enabled only in the catch block, so after a successful start it stays
        // disabled for this instance.
        airUpgrade.setClickable(false);//升级过程禁止点击开始升级
        airUpgrade.setTextColor(getResources().getColor(R.color.color_4d));
        Log.i(TAG, "升级启动");
        // Results of the started service come back through the listener registered in onCreate,
        // not through this call.
        try {
            //DFU初始器
            final DfuServiceInitiator starter = new DfuServiceInitiator(address)
                    .setDeviceName(deviceName)
                    .setKeepBond(true);
            /* 设置升级固件包路径 */
            starter.setZip(filePath);
            /*调用开始启动DFUService服务*/
            starter.start(getBaseContext(), DfuService.class);
            /*调用开启通知窗口*/
            startNotifucationChannel();
        } catch (Exception ex) {
            // Restores the button's state and colour so the user can try again.
            airUpgrade.setClickable(true);
            airUpgrade.setTextColor(getResources().getColor(R.color.dialog_blue));
            showTitleDlg(getString(R.string.upgrade_failed));
        }
    }

    /**
     * @Description: 发送广播
     */
    private void sendBroadcast() {
        Intent intent = new Intent("com.android.peter.notificationdemo.ACTION_SEND_PROGRESS_NOTIFICATION");
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * @Description: 页面点击监听事件-分发器
     */
    private void NotificationClick(View v) {
        switch (v.getId()) {
            case R.id.airUpgradeTv:
                /*开始升级*/
                startDUFService();
                break;
            case R.id.cancelairUpgradeTv:
                /*取消升级*/
                toExit(contxt.DialogUpgrade.cancel, false);
                break;
        }
    }

    private void startNotifucationChannel() {
        proBar.setIndeterminate(true);
        /*Android 8.0 及以上需要创建升级通知渠道*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android 8.0, API 26, so older versions skip
            // this.
            DfuServiceInitiator.createDfuNotificationChannel(getBaseContext());
        }
    }

    /**
     * @Description: 获取升级固件文件大小
     */
    public int getZipLength() throws IOException {
        InputStream is = getAssets().open(filename);
        int length = is.available();
        is.close();
        return length;
    }

    /**
     * Keeps the last "/"-separated part of the path: "/sdcard/fw/app.zip" gives "app.zip". A lone
     * "/" splits to an empty array, so the index -1 throws and the catch sets "". If filePath is
     * null, filename stays null.
     */
    public void initWidget() {
        if (filePath != null) {
            try {
                String[] files = filePath.split("/");
                filename = files[files.length - 1];
            } catch (Exception ex) {
                filename = "";
            }
        }
    }

    /*检验安装包版本*/
    private int Version_checking(String FileName) {
        int i = 0;
        String[] nameParts = FileName.split("\\.");
        try {
            int fileVersion = Integer.parseInt(nameParts[0].substring(11));
            int deviceVersion = Integer.parseInt(Version);
            if (deviceVersion >= fileVersion) {
                i = 1;
            }
        } catch (Exception ex) {
            i = -1;
        }
        return i;
    }

    //App内广播接收器，用于当前界面接收事件回调
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        // Each "successDisconnect" reruns setup in this order, because initWidget reads filePath
        // from BundleiVal and initView reads the filename that initWidget sets.
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "successDisconnect":
                    BundleiVal();//界面参数初始化
                    initWidget();//解析文件名
                    initView();
                    break;
            }
        }
    };

    /*事件监听*/
    private View.OnClickListener OnClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NotificationClick(view);
        }
    };

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate before the base class tears down.
        localBroadcastManager.unregisterReceiver(myReceiver);//注销广播
        DfuServiceListenerHelper.unregisterProgressListener(this, dfuProgressListener);//注销升级回调接口
        super.onDestroy();
    }

    /**
     * filename here may be null or "" depending on how initWidget handled filePath.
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
