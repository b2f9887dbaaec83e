/*
 * Scans for Bluetooth LE devices through ViseBle and lists them sorted by signal strength,
 * strongest first. Only adverts that contain a fixed hex marker are kept. They can be filtered
 * further by an alarm state, by text matched against address or name, and by a minimum RSSI. The
 * filter panel writes its conditions into fields in synchronous_data, and the scan callback reads
 * those fields for each advert. Scan_bool tracks the scan button. Startup runs init, then the
 * location permission check, which starts the first scan. Tapping a device opens its tab screen,
 * and settings-dialog results lead to the about, automatic and temperature-unit screens.
 */
package com.vise.bledemo.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.scan.IScanCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;
import com.vise.baseble.utils.BleUtil;
import com.vise.baseble.utils.HexUtil;
import com.vise.bledemo.R;
import com.vise.bledemo.adapter.DeviceAdapter;
import com.vise.bledemo.appBase.AppBaseActivity;
import com.vise.bledemo.common.BluetoothDeviceManager;
import com.vise.bledemo.utils.BaseSpCache;
import com.vise.bledemo.utils.iconTextView;
import com.vise.bledemo.setting.contxt;
import com.vise.log.ViseLog;
import com.vise.log.inner.LogcatTree;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.permission.OnPermissionCallback;
import com.vise.xsnow.permission.PermissionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 设备扫描
 */
public class MainActivity extends AppBaseActivity implements TextWatcher {

    /**
     * Key under which the temperature-unit flag is saved in mSpCache; init reads it back and the
     * TempInitActivity result rewrites it.
     */
    private static final String TempUnit = "TempUnit";
    private ListView deviceLv;//蓝牙列表
    private DeviceAdapter adapter;
    private TextView scanCountTv;//扫描数量
    private TextView text_left;
    private iconTextView text_right;
    /**
     * alarm_filter turns the alarm test in onDeviceFound on. alarm_swi picks the side that is
     * kept: true keeps alarming devices, false keeps the others.
     */
    private boolean alarm_swi = false;
    private boolean alarm_filter = false;
    private EditText input;
    private iconTextView arrows;
    private LinearLayout filtration_linear, alarm_linear, button_linear, the_input_linear;
    private iconTextView clear_two;
    private TextView input1;
    /**
     * Whether the filter panel is open. Every isState call flips it, whichever branch runs.
     */
    private boolean state = false;
    private SeekBar seekbar_rssi;
    private TextView rssi_text, app_items_textView_title;
    private RadioButton dio_nor, dio_war;
    private LinearLayout rssi_linear;
    private ProgressBar view_right;
    private Button confirm, clear_one;
    private BaseSpCache mSpCache;
    /**
     * Automatic-mode settings returned by AutomaticActivity. They are sent back to it, and to the
     * device screen, only while ISautomatic is true.
     */
    private boolean[] booleans = new boolean[3];
    private String[] strings = new String[3];
    /**
     * Static, so all instances share it. It holds the time of the last click that was let through,
     * not of the last click made.
     */
    private static long lastClickTime;
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};


    private boolean on_off = false;//搜索框是否启动
    /**
     * Starts true because the permission path in init starts a scan right away. Each later press
     * of the scan button flips it.
     */
    private boolean Scan_bool = true;//是否扫描

    /**
     * init() runs after setContentView because it looks up views by id, and it may start a scan
     * once the device manager is set up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_scan);
        ViseLog.getLogConfig().configAllowLog(true);//输出log
        ViseLog.plant(new LogcatTree());
        BluetoothDeviceManager.getInstance().init(MainActivity.this);
        BusManager.getBus().register(this);
        init();
    }

    /**
     * Sorts the shared list in place and returns that same list, so callers can ignore the return
     * value.
     */
    private List<BluetoothLeDevice> collectionslist() {
        if (bluetoothLeDeviceList == null) {
            return null;
        }
        Collections.sort(bluetoothLeDeviceList, new Comparator<BluetoothLeDevice>() {
            @Override
            public int compare(BluetoothLeDevice o1, BluetoothLeDevice o2) {
                // Compares RSSI in descending order. For o1 = -40 and o2 = -70 it returns -1, so
                // -40 is placed first.
                return (o1.getRssi() < o2.getRssi()) ? 1 : ((o1.getRssi() == o2.getRssi()) ? 0 : -1);
            }
        });
        return this.bluetoothLeDeviceList;

    }

    /**
     * Comma-separated pieces of the filter text, set in synchronous_data; null when the text is
     * empty.
     */
    private String[] values = null;
    /**
     * Set from the AutomaticActivity result; decides whether the automatic-mode arrays are sent
     * on.
     */
    private boolean ISautomatic = false;
    private String inputValue = "";
    /**
     * Signal floor used while on_off is true. Adverts whose RSSI is below it are dropped. The
     * default of -100 matches the seekbar at zero.
     */
    private int RessValue = -100;
    /**
     * Hex of the last accepted advert. An advert identical to it is skipped. It is reset to ""
     * whenever the list restarts, so the first advert after that always gets through.
     */
    private String ScanRecord = "";
    private List<BluetoothLeDevice> bluetoothLeDeviceList = new ArrayList<>();
    /**
     * Collects the accepted devices. On each accepted advert, bluetoothLeDeviceList is refilled
     * from it and re-sorted.
     */
    private BluetoothLeDeviceStore bluetoothLeDeviceStore = new BluetoothLeDeviceStore();
    /**
     * All filtering happens here, in order: marker and length, repeat of the last record, alarm
     * state, text, then RSSI floor. Any failed test returns without touching the list.
     */
    private ScanCallback periodScanCallback = new ScanCallback(new IScanCallback() {
        @Override
        public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
            String record = HexUtil.encodeHexStr(bluetoothLeDevice.getScanRecord());
            // The record needs at least 52 hex characters (26 bytes), because substring(50, 52)
            // reads that far.
            if (record.indexOf("e0e20a18") != -1 && record.length() >= 52) {
                if(!ScanRecord.equals(record)) {
                        // alarm is the byte at offset 25. voltage is the two bytes at hex
                        // characters 30 to 33, read as one big-endian number; for example "0A0B"
                        // gives 2571.
                        int alarm = Integer.parseInt(record.substring(50, 52),16);
                        String alarmBits =  Integer.toBinaryString(alarm);
                        int voltage = Integer.parseInt(record.substring(30, 34),16);
                        if (alarm_filter) {
                            // && binds tighter than ||, so a device counts as alarming when the
                            // byte has 6 binary digits starting with 1 (value 32 to 63), or
                            // whenever voltage is below 2550. Example: byte "28" is 40, binary
                            // "101000", alarming; byte "10" is 16, binary "10000", not alarming.
                            if (alarmBits.length()==6 && alarmBits.substring(0, 1).equals("1") || voltage < 2550) {
                                // Alarming devices pass only when alarm_swi is true. The else
                                // branch passes the others only when it is false.
                                if (!alarm_swi) {
                                    return;
                                }
                            } else {
                                if (alarm_swi) {
                                    return;
                                }
                            }
                        }
                        // The text test applies only while on_off is set and the text is not
                        // empty. The address is compared with colons removed and in lower case.
                        // For example, input "a1b2" matches "00:11:A1:B2:33:44". The name must
                        // equal the lower-cased input exactly.
                        if (on_off && !inputValue.equals("") && bluetoothLeDevice.getAddress().replace(":", "").toLowerCase().indexOf(inputValue.toLowerCase()) == -1 && !inputValue.toLowerCase().equals(bluetoothLeDevice.getName())) {
                            // Reaching here with values null drops the device, since no piece can
                            // match.
                            if (values == null) {
                                return;
                            }
                            boolean bool = false;
                            for (String value : values) {
                                // Each comma piece is tested the same way as the whole input. One
                                // matching piece is enough to keep the device.
                                if (bluetoothLeDevice.getAddress().replace(":", "").toLowerCase().indexOf(value.toLowerCase()) != -1 || value.toLowerCase().equals(bluetoothLeDevice.getName())) {
                                    bool = true;
                                }
                            }
                            if (!bool) {
                                return;
                            }
                        }
                        // Example: with a floor of -70, a device at -75 is dropped and one at -65
                        // is kept.
                        if (on_off) {
                            if (bluetoothLeDevice.getRssi() < RessValue) {
                                return;
                            }
                        }

                    // Only now is the advert remembered, so a filtered-out advert does not block
                    // an identical one later.
                    ScanRecord = record;
                    bluetoothLeDeviceStore.addDevice(bluetoothLeDevice);
                    bluetoothLeDeviceList.clear();
                    bluetoothLeDeviceList.addAll(bluetoothLeDeviceStore.getDeviceList());
                    collectionslist();
                    // Views must be changed on the UI thread, so the adapter update and the count
                    // are posted through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null && bluetoothLeDeviceList != null) {
                                adapter.setListAll(bluetoothLeDeviceList);
                                updateItemCount(adapter.getCount());
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
            ViseLog.i("扫描完成");
        }

        @Override
        public void onScanTimeout() {
            ViseLog.i("扫描超时");
        }
    });

    /**
     * One listener serves every clickable view registered in init; ScanClick tells them apart by
     * view id.
     */
    private View.OnClickListener OnClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {//点击事件
            ScanClick(view);
        }
    };

    /**
     * Looks up the views, wires the listeners and creates the adapter. The permission checks come
     * last, and they may start a scan.
     */
    private void init() {
        filtration_linear = findViewById(R.id.filtration_linear);//事件过滤条件
        the_input_linear = findViewById(R.id.name_input_linear);//搜索框是否显示
        alarm_linear = findViewById(R.id.alarm_linear);//报警条件
        rssi_linear = findViewById(R.id.seekbar_linear);//信号强度
        button_linear = findViewById(R.id.button_linear);//按钮
        app_items_textView_title = findViewById(R.id.app_items_textView_title);//页面标题
        app_items_textView_title.setText(getString(R.string.device_list));
        dio_war = findViewById(R.id.radioButton_war);
        dio_nor = findViewById(R.id.radioButton_nor);
        dio_nor.setChecked(false);
        dio_war.setChecked(false);
        confirm = findViewById(R.id.confirm_button);//开启按钮
        clear_one = findViewById(R.id.reset_button);//重置按钮
        clear_two = findViewById(R.id.clear_two);//清空输入框
        arrows = findViewById(R.id.arrows);//开关列表箭头
        text_right = findViewById(R.id.app_items_imageButton_right);//扫描按钮

        text_right.setText(getString(R.string.menu_scan));
        deviceLv = findViewById(android.R.id.list);
        scanCountTv = findViewById(R.id.scan_device_count);
        text_left = findViewById(R.id.app_items_imageButton_left);
        input1 = findViewById(R.id.input1);
        rssi_text = findViewById(R.id.signal_intensity);
        // The tag holds the floor as an Integer, which synchronous_data reads. The text only
        // displays it.
        rssi_text.setTag(-100);
        text_left.setText(getString(R.string.general_settings));
        view_right = findViewById(R.id.app_items_imageButton_right_2);
        view_right.setVisibility(View.VISIBLE);
        //搜索框
        input = findViewById(R.id.input);
        input.addTextChangedListener(this);
        mSpCache = new BaseSpCache(this);
        // The saved unit is restored before the adapter is created, because the adapter takes it
        // as a constructor argument.
        m_app.setTemperature_switch(mSpCache.getBoolean(TempUnit));

        seekbar_rssi = findViewById(R.id.seekbar_rssi);
        seekbar_rssi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress i maps to a floor of -(100 - i). For example, i = 30 gives "-70" and
                // tag -70.
                rssi_text.setText("-" + (100 - i));
                rssi_text.setTag(0 - (100 - i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        adapter = new DeviceAdapter(this,m_app.isTemperature_switch());
        deviceLv.setAdapter(adapter);
        deviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps within a second of the last accepted tap are ignored, so one device is not
                // opened twice.
                if (!isFastDoubleClick()) {
                    BluetoothLeDevice device = adapter.getItem(position);
                    if (device == null) {
                        return;
                    }
                    final Intent intent = new Intent(MainActivity.this, DeviceTabFragmentActivity.class);
                    // The device screen gets the automatic-mode arrays, when they are enabled,
                    // plus the tapped device under "extra_device".
                    intent.putExtras(getBundleAllocation());
                    intent.putExtra("extra_device", device);
                    startActivity(intent);
                }
            }
        });

        confirm.setOnClickListener(OnClicklistener);//监听
        text_left.setOnClickListener(OnClicklistener);
        text_right.setOnClickListener(OnClicklistener);
        filtration_linear.setOnClickListener(OnClicklistener);
        clear_one.setOnClickListener(OnClicklistener);
        arrows.setOnClickListener(OnClicklistener);
        clear_two.setOnClickListener(OnClicklistener);
        dio_nor.setOnClickListener(OnClicklistener);
        dio_war.setOnClickListener(OnClicklistener);
        checkBluetoothPermission();
        checkstoragePermission();
    }

    /**
     * Example: after an accepted click at 4500 ms, a click at 5000 gives a gap of 500 and returns
     * true, leaving the time unchanged. A click at 5600 gives 1100, so it is recorded and returns
     * false. A gap of 0 also passes.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    /**
     * Scanning stops and both device collections are emptied. Setting Scan_bool to false makes the
     * next press of the scan button start a fresh scan.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopScan();
        Scan_bool = false;
        bluetoothLeDeviceStore.clear();
        bluetoothLeDeviceList.clear();
    }


    /**
     * Resets the count, the displayed list and ScanRecord so the new scan starts empty. A scan is
     * started only if one is not already running.
     */
    private void startScan() {
        view_right.setVisibility(View.VISIBLE);
        text_right.setText(getString(R.string.menu_stop));
        updateItemCount(0);
        ScanRecord = "";
        if (adapter != null) {
            adapter.setListAll(new ArrayList<BluetoothLeDevice>());
        }
        if (!periodScanCallback.isScanning()) {
            ViseBle.getInstance().startScan(periodScanCallback);
        }

    }

    /**
     * When Bluetooth is off, it only asks to turn it on with request code 1; bool is then ignored
     * and no scan starts.
     */
    public void OnclickMenu(boolean bool) {
        if (!BleUtil.isBleEnable(this)) {
            BleUtil.enableBluetooth(this, 1);
        } else {
            if (bool) {
                startScan();
            } else {
                stopScan();
                ViseLog.i("stopScan（）");
            }
        }
    }

    /**
     * The device collections are cleared only when a scan was running. Otherwise only the button
     * and progress bar change.
     */
    private void stopScan() {
        view_right.setVisibility(View.GONE);
        text_right.setText(getString(R.string.menu_scan));
        if (periodScanCallback.isScanning()) {
            ViseBle.getInstance().stopScan(periodScanCallback);
            bluetoothLeDeviceList.clear();
            bluetoothLeDeviceStore.clear();
        }
    }

    /**
     * 更新扫描到的信标个数
     *
     * @param count 数量
     */
    private void updateItemCount(int count) {
        scanCountTv.setText(getString(R.string.formatter_item_count, String.valueOf(count)));
    }

    /**
     * Dispatches clicks from the shared listener by view id.
     */
    private void ScanClick(View view) {
        switch (view.getId()) {
            case R.id.filtration_linear:
            case R.id.arrows://事件过滤条件标题点击事件
                // Passing the current state opens the panel when it is closed (false) and closes
                // it without applying conditions when it is open (true).
                isState(state, false);
                break;
            case R.id.app_items_imageButton_left:
                showSetOneDlg(contxt.lingDlgShow.setCode, getString(R.string.set), getString(R.string.Automatic), getString(R.string.menu_about), getString(R.string.cancel_title), getString(R.string.temp_unit));
                break;
            case R.id.confirm_button:
                //同步信息
                isState(true, true);
                break;
            case R.id.reset_button:
                //重置信息
                value_clear();
                break;
            case R.id.app_items_imageButton_right:
                // If Bluetooth is off, OnclickMenu only asks to enable it; that request pauses
                // the screen, and onPause puts Scan_bool back in step with the button.
                Scan_bool = (!Scan_bool);
                OnclickMenu(Scan_bool);
                break;
            case R.id.clear_two:
                input.setText(null);
                break;
            case R.id.radioButton_nor:
                dio_war.setChecked(false);
                dio_nor.setChecked(true);
                alarm_swi = false;
                break;
            case R.id.radioButton_war:
                dio_war.setChecked(true);
                dio_nor.setChecked(false);
                alarm_swi = true;
                break;
            default:
                break;
        }

    }

    /**
     * bool true hides the panel and the soft keyboard, and applies the conditions when type is
     * true. bool false shows the panel.
     */
    private void isState(boolean bool, boolean type) {
        if (bool) {
            arrows.setText(R.string.turn_right);
            the_input_linear.setVisibility(View.GONE);
            alarm_linear.setVisibility(View.GONE);
            rssi_linear.setVisibility(View.GONE);
            button_linear.setVisibility(View.GONE);
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            if (type) {//同步信息
                synchronous_data();
            }
        } else {
            arrows.setText(R.string.down);
            the_input_linear.setVisibility(View.VISIBLE);
            alarm_linear.setVisibility(View.VISIBLE);
            rssi_linear.setVisibility(View.VISIBLE);
            button_linear.setVisibility(View.VISIBLE);
        }
        state = !state;
    }

    /**
     * Moves the panel inputs into the fields read by the scan callback. It then empties the list
     * and restarts scanning if it was stopped, so only devices meeting the new conditions appear.
     */
    private void synchronous_data() {
        String input_text = input.getText().toString();//输入内容
        String rssi_text_s = rssi_text.getTag().toString();//信号强度
        // Both radios are never checked together through ScanClick, so equality here means no
        // alarm state was chosen.
        if (dio_nor.isChecked() == dio_war.isChecked()) {//判断是否报警
            if (input_text.equals("") && rssi_text_s.equals("-100")) {
                input1.setText("");
                on_off = false;
                return;
            }
        } else {
            // A radio is chosen: alarm filtering turns on. With no text or floor it is the only
            // filter, the list is emptied and scanning restarts if it was stopped.
            alarm_filter = true;
            if (input_text.equals("") && rssi_text_s.equals("-100")) {
                input1.setText("");
                bluetoothLeDeviceStore.clear();
                bluetoothLeDeviceList.clear();
                ScanRecord = "";
                adapter.setListAll(bluetoothLeDeviceList);
                if (!Scan_bool) {
                    Scan_bool = (!Scan_bool);
                    OnclickMenu(true);
                }
                on_off = false;
                return;
            }
        }
        // From here a text filter, a signal floor, or both are active.
        on_off = true;
        // The tag string, for example "-70", becomes the integer floor -70.
        RessValue = Integer.parseInt(rssi_text_s);
        if (!input_text.equals("")) {
            input1.setText(input_text + ";" + rssi_text_s);//事件过滤条件
            inputValue = input_text;//过滤条件
            // values holds the comma-separated pieces of this input, one when there is no comma.
            values = input_text.split(",");
        } else {
            input1.setText(rssi_text_s);//事件过滤条件
            inputValue = "";//过滤条件
            values = null;//过滤条件
        }
        // Clearing both the store and the list makes devices seen before the new conditions
        // reappear only if they pass them; the last advert is forgotten so an unchanged one counts.
        bluetoothLeDeviceStore.clear();
        bluetoothLeDeviceList.clear();
        ScanRecord = "";
        // If scanning was stopped, Scan_bool is flipped back and a scan is started so the new
        // conditions take effect.
        if (!Scan_bool) {
            Scan_bool = (!Scan_bool);
            OnclickMenu(true);
        }
        adapter.setListAll(bluetoothLeDeviceList);//刷新条件

    }

    /**
     * Resets the panel controls and every filter flag. New adverts stop being filtered at once,
     * but the current list stays as it is.
     */
    private void value_clear() {//清空过滤条件选项
        seekbar_rssi.setProgress(0);
        rssi_text.setText("-100");
        rssi_text.setTag(-100);
        input.setText("");
        input1.setText("");
        clear_two.setVisibility(View.GONE);
        on_off = false;
        alarm_swi = false;
        alarm_filter = false;
        dio_war.setChecked(false);
        dio_nor.setChecked(false);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Shows the clear button only while the search box holds text.
     */
    @Override
    public void afterTextChanged(Editable editablem) {
        if (input.getText().toString().equals("") || input.getText().equals(null)) {
            clear_two.setVisibility(View.GONE);
        } else {
            clear_two.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Releases ViseBle and leaves the event bus before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        ViseBle.getInstance().clear();
        BusManager.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        toExit(0, false);
    }


    /**
     * Routes results by request code. Results for lingDlgShow.code are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case contxt.lingDlgShow.setCode://设置对话框返回结果
                onActivityResultOne(data, resultCode);
                break;
            case contxt.lingDlgShow.code:

                break;
            case contxt.ResultCode.Automatic://AutomaticActivity 返回结果
                onActivityResultTwo(data, resultCode);
                break;
            case contxt.ResultCode.TempInitac://TempInitActivity 返回结果
                onActivityResultThree(data, resultCode);
                break;
            default:
                // Unlisted requests, including the Bluetooth enable request sent with code 1,
                // close the screen when resultCode is RESULT_CANCELED.
                if (resultCode == RESULT_CANCELED) {
                    this.finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The settings dialog reports the chosen entry through resultCode, which picks the about,
     * automatic or temperature-unit screen.
     */
    private void onActivityResultOne(Intent data, int resultCode) {
        switch (resultCode) {
            case contxt.BundleVal.about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case contxt.BundleVal.set:
                Intent Automaticintent = new Intent(this, AutomaticActivity.class);
                Bundle bundle = new Bundle();
                // "isNewCmd" carries ISautomatic, and the saved arrays go along only when it is
                // true.
                bundle.putBoolean("isNewCmd", ISautomatic);
                if (ISautomatic) {
                    bundle.putStringArray("editArray", strings);
                    bundle.putBooleanArray("boxArray", booleans);
                }
                Automaticintent.putExtras(bundle);
                startActivityForResult(Automaticintent, contxt.ResultCode.Automatic);
                break;
            case contxt.BundleVal.temp_set:
                Intent TempIntent = new Intent(this, TempInitActivity.class);
                Bundle tempBundle = new Bundle();
                tempBundle.putBoolean("state", m_app.isTemperature_switch());
                TempIntent.putExtras(tempBundle);
                startActivityForResult(TempIntent, contxt.ResultCode.TempInitac);
                break;
            default:
                break;
        }
    }

    /**
     * Only a fromautomatic result is read. Each field is replaced only when its key is present, so
     * missing keys keep the earlier values.
     */
    private void onActivityResultTwo(Intent data, int resultCode) {
        if (resultCode == contxt.BundleVal.fromautomatic) {
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("editArray")) strings = bundle.getStringArray("editArray");
            if (bundle.containsKey("boxArray")) booleans = bundle.getBooleanArray("boxArray");
            if (bundle.containsKey("isNewCmd")) ISautomatic = bundle.getBoolean("isNewCmd");
        }
    }

    /**
     * A req_temp result with "temp_status" clears the cache and saves the new unit. It then
     * updates the adapter, redraws the list and shows a confirmation.
     */
    private void onActivityResultThree(Intent data, int resultCode) {
        if (resultCode == contxt.BundleVal.req_temp) {
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("temp_status")) {
                mSpCache.clear();
                boolean bool = bundle.getBoolean("temp_status");
                m_app.setTemperature_switch(bool);
                mSpCache.addBoolean(TempUnit, bool);
                adapter.setStatus(bool);
                adapter.notifyDataSetChanged();
                showTitleDlg(getString(R.string.submit_succeed));
            }
        }
    }

    /**
     * 返回一个打包的bundle
     *
     * @return 自动模式开启时包含 boxArray 和 editArray 的 bundle
     */
    public Bundle getBundleAllocation() {
        // Used for each device opened from the list. The bundle is empty unless automatic mode is
        // on.
        Bundle bundle = new Bundle();
        if (ISautomatic) {
            bundle.putBooleanArray("boxArray", booleans);
            bundle.putStringArray("editArray", strings);
        }
        return bundle;
    }

    //=======================================================权限申请=====================================================================
    // 动态权限申请流程 步骤 1.检查权限是否获取
    //                     2.申请权限
    //                     3.获取权限
    private void checkBluetoothPermission() {
        // On Android 6 and later, BLE scans need the coarse location permission. A grant starts
        // the scan, and a refusal or "don't ask again" closes the screen. Older versions scan at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                PermissionManager.instance().with(this).request(new OnPermissionCallback() {
                    @Override
                    public void onRequestAllow(String permissiongroup) {
                        OnclickMenu(true);
                    }

                    @Override
                    public void onRequestRefuse(String permissiongroup) {
                        finish();
                    }

                    @Override
                    public void onRequestNoAsk(String permissiongroup) {
                        finish();
                    }
                }, Manifest.permission.ACCESS_COARSE_LOCATION);
            } else {
                OnclickMenu(true);
            }
        } else {
            OnclickMenu(true);
        }
    }

    //申请权限
    private void checkstoragePermission() {
        // Requests storage access only when it is missing on Android 6 and later. The answer comes
        // back in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (result != PackageManager.PERMISSION_GRANTED) {
                startRequestPermission();
            }
        }
    }

    //申请权限
    private void startRequestPermission() {
        // 321 is the request code that onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(this, permissions, 321);
    }

    //申请权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request is handled here. A denial of its first permission closes the
        // screen.
        if (requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("11", "onRequestPermissionsResult: 获取成功");
            } else {
                finish();
            }
        }
    }
    //=======================================================权限申请=====================================================================
}
