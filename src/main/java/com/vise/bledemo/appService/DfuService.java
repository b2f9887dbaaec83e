/*
 * Runs the Nordic DFU firmware-update service with logging off and its notification opening
 * NotificationActivity, and lets other components stop it through the app's local broadcasts.
 * onCreate registers a receiver for the "stopForeground" action. When that action arrives, the
 * service drops its foreground notification and stops itself. onDestroy announces "stopOK" on the
 * same local channel and then unregisters the receiver.
 */
package com.vise.bledemo.appService;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vise.bledemo.activity.NotificationActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {


    /**
     * Created in onCreate, so it is null until then, and onDestroy relies on onCreate having run.
     */
    public LocalBroadcastManager localBroadcastManager;
    public final static String ACTION_SEND_PROGRESS_NOTIFICATION = "com.android.example.notificationdemo.ACTION_SEND_PROGRESS_NOTIFICATION";


    @Override
    protected boolean isDebug() {
        // Here return true if you want the service to print logs
        return false;
    }

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }


    private void initBroadcast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("stopForeground");
        localBroadcastManager.registerReceiver(myReceiver, myIntentFilter);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        initBroadcast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.sendBroadcast(new Intent("stopOK"));
        if (myReceiver != null) {
            //从localBroadcastManager移除广播myReceiver
            localBroadcastManager.unregisterReceiver(myReceiver);
            // Nulling the field makes a repeated onDestroy skip unregistering.
            myReceiver = null;
        }
    }

    /**
     * Built when the service object is constructed, so it already exists when onCreate registers
     * it.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "stopForeground":
                    // Removes the notification (true) first, then stops the service, which leads
                    // to onDestroy.
                    stopForeground();
                    stopService(new Intent(getApplicationContext(), DfuService.class));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 删除通知进度
     */
    public void stopForeground() {
        //系统服务取消通知栏
        stopForeground(true);
    }

}
