/*
 * Connects to one Bluetooth LE temperature logger named in the launching intent and drives it from
 * a two-page pager holding a query fragment and a settings fragment. Every request writes a hex
 * frame and records a name in method. The next notification from the same device address is
 * decoded by that name, so a second write before the reply changes how that reply is read.
 * Historical readings become "yyyy-MM-dd HH:mm:ss,temperature" strings in Deviemessage, are
 * filtered into Browsing for the chart and for export, and are cached per device address. A
 * five-second reply timer and a thirty-second connection timer report to the main-thread handler.
 */
package com.vise.bledemo.activity;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.data.Entry;
import com.itextpdf.text.DocumentException;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.resolver.GattAttributeResolver;
import com.vise.baseble.utils.HexUtil;
import com.vise.bledemo.R;
import com.vise.bledemo.adapter.MyPagerAdapter;
import com.vise.bledemo.appBase.AppBaseActivity;
import com.vise.bledemo.common.BluetoothDeviceManager;
import com.vise.bledemo.common.ToastUtil;
import com.vise.bledemo.event.ConnectEvent;
import com.vise.bledemo.event.NotifyDataEvent;
import com.vise.bledemo.fragment.DeviceInquireFragment;
import com.vise.bledemo.fragment.DeviceSettingFragment;
import com.vise.bledemo.utils.BaseSpCache;
import com.vise.bledemo.utils.CustomDatePicker;
import com.vise.bledemo.utils.CustomScrollViewPager;
import com.vise.bledemo.utils.DeviceMeassage;
import com.vise.bledemo.utils.DevieDataInfo;
import com.vise.bledemo.utils.ExcelUtil;
import com.vise.bledemo.utils.ExportMessage;
import com.vise.bledemo.utils.PdfItextUtil;
import com.vise.bledemo.utils.ProjectBean;
import com.vise.bledemo.utils.SelectExportWayDlg;
import com.vise.bledemo.utils.fileMessage;
import com.vise.bledemo.utils.iconTextView;
import com.vise.bledemo.setting.contxt;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.event.Subscribe;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.PatternSyntaxException;

public class DeviceTabFragmentActivity extends AppBaseActivity {
    public static final String TAG = DeviceTabFragmentActivity.class.getSimpleName();
    /**
     * Key in the per-device cache under which a list of "fileName,filePath" strings is kept;
     * onActivityResultFour adds to it and ClickOnTheHandleAirUpgrade reads it back.
     */
    public static final String FILE_PATH_ARRAY = "file_path_array";
    /**
     * Local broadcast action; receiving it marks an air upgrade and disconnects the device.
     */
    public static final String stopDisconnect = "stopDisconnect";
    /**
     * Upper limit on the number of records shown at once: default_ratedSize keeps only the newest
     * ratedSize records, and a chosen date range with more records than this is refused.
     */
    public static final int ratedSize = 8800;
    /**
     * Local broadcast action; receiving it queries the device version once.
     */
    public static final String successfully_set = "successfully_set";
    /**
     * Sent by this screen once the device is disconnected during an air upgrade, either at once or
     * from showConnectedDevice.
     */
    public static final String successDisconnect = "successDisconnect";
    public static final String WRITE_DATA_KEY = "write_data_key";
    private static final String LIST_NAME = "NAME";
    private static final String LIST_UUID = "UUID";
    /**
     * Equals 1 only while a one-click run from the launch bundle is active; Startupdate resets it
     * to 0 when every step has finished, and acknowledgement replies then take the SettingDispose
     * path instead.
     */
    public int allocation = 0;
    /**
     * Position in integers of the automation step now running; advanced only when that step's
     * acknowledgement arrives.
     */
    public int indexall = 0;
    /**
     * Divisor that turns a raw 16-bit reading into degrees: initBundle sets it to 0x10 (16) or
     * 0x100 (256). The same value scales alarm limits up before they are sent.
     */
    public double iRet = 0x100;
    public boolean dev_sta=false;//Set device positive and negative numbers
    /**
     * Starts below any real reading and temp_Low above it, so the first record in Refresh_data
     * replaces both; the chart rounds these two outward for its y range.
     */
    public double temp_Hign = -500;
    public double temp_Low = 500;
    /**
     * Name of the request now waiting for a reply; showDeviceNotifyData switches on it, and both
     * SendInquire and SendSetting overwrite it before writing.
     */
    public String method = "";
    /**
     * Three decimal texts used by updateunderlyingparameter in the same order as the interval
     * dialog: the two limits compared with each other, then the interval.
     */
    public String[] strings = null;
    public LocalBroadcastManager localBroadcastManager;
    public String Hign_time;
    public String Low_time;
    /**
     * Marker that analysis returns for a plain acknowledgement; replies that carry data return
     * other text and are shown to the user.
     */
    private String SendCmd = "successful";
    private iconTextView inquire_icon;
    private iconTextView setting_icon;
    private iconTextView text_left;
    private TextView inquire_text;
    private TextView setting_text;
    private TextView title;
    private CustomScrollViewPager viewPager;
    /**
     * These three hold the values read by analysis_9 as decimal text. Empty means not yet read,
     * and getintervals then returns null.
     */
    private String m_szBroadcast = "";
    private String m_szCollect = "";
    private String m_szStores = "";
    /**
     * Characteristics grouped per service; index n here belongs to mGattServices index n, both
     * filled in discovery order by displayGattServices.
     */
    private List<List<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<>();
    private List<BluetoothGattService> mGattServices = new ArrayList<>();
    private CustomDatePicker customDatePicker;
    private List<Fragment> frags;
    /**
     * Indexes of the checked boxes from the launch bundle, in ascending order, which Startupdate
     * runs one after another.
     */
    private List<Integer> integers = new ArrayList<>();
    private MyPagerAdapter myPagerAdapter;
    /**
     * Every decoded record as "yyyy-MM-dd HH:mm:ss,temperature", in the order received or read
     * from the cache.
     */
    private List<String> Deviemessage = new ArrayList<>();
    /**
     * The records currently charted and exported; a subset of Deviemessage picked by
     * default_ratedSize or by a chosen date range.
     */
    private List<String> Browsing = new ArrayList<>();
    private BaseSpCache mSpCache;
    private DevieDataInfo devieDataInfo = new DevieDataInfo();
    /**
     * Running clock for the record form of analysis_10: set to a record's start time and advanced
     * by its step for each later reading.
     */
    private Calendar nowTime = Calendar.getInstance();
    private BluetoothLeDevice mDevice;
    private Bundle bundle;
    /**
     * dev_times and dev_entries carry a finished date-range chart from the worker thread to
     * message 793 on the main thread.
     */
    private List<String> dev_times;
    private List<Entry> dev_entries;
    private Timer timer;
    private TimerTask timerTask;
    private LinearLayout linear_inquire;
    private LinearLayout linear_setting;
    /**
     * Stays true for the life of the screen, so the version query on successfully_set runs only
     * once.
     */
    private boolean versionRequested = false;
    public boolean status = false;
    /**
     * When true, the next intervals reply from analysis_9 also opens item 2 of the settings
     * fragment and clears this flag.
     */
    private boolean isIntervals = false;
    private String[] cmd;
    public boolean Air_upgrade_status = false;//Set when the device is disconnected for an air upgrade
    /**
     * Four hex characters of a record header: the signed step, in seconds, between consecutive
     * readings of that record.
     */
    private String timeInvla;
    private String startDate;
    private String endDate;
    private String begintime;
    private String endtime;
    /**
     * True when the scan record byte checked in updateDeviceType differs from "b1"; getModel
     * reports the model from it.
     */
    private boolean devicetype = false;
    /**
     * Check box states from the launch bundle, dropped to null once a one-click run ends.
     */
    public boolean[] booleans = null;
    /**
     * True means readings, alarm limits and exports use Fahrenheit; read from the application at
     * start.
     */
    private boolean Unit = false;//Fahrenheit default is Celsius
    /**
     * successfully_set requests the device version only once per screen, because versionRequested
     * stays set.
     * stopDisconnect marks an air upgrade. If the device is already disconnected,
     * successDisconnect is broadcast at once instead of waiting for the connect event.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case successfully_set:
                    Log.i(TAG, "onReceive: " + versionRequested);
                    if (!versionRequested) {
                        versionRequested = true;
                        SendInquire("Get_Device_versions");
                    }
                    break;
                case stopDisconnect:
                    Air_upgrade_status = true;
                    if (BluetoothDeviceManager.getInstance().isConnected(mDevice)) {
                        BluetoothDeviceManager.getInstance().disconnect(mDevice);
                    } else {
                        localBroadcastManager.sendBroadcast(new Intent(successDisconnect));
                    }
                    break;
            }
        }
    };
    /**
     * Nothing in this class appends to it, so the V1 and record parsers return its current text;
     * ParsingCollection only checks that result against null.
     */
    private StringBuffer buffer = new StringBuffer();
    /**
     * Hex text of the most recent notification from this device.
     */
    private String output = "";
    /**
     * Two hex characters taken from the fourth byte of a history packet; EndDealDecode uses it to
     * tell which end packet closes the transfer.
     */
    private String Sign = "";
    /**
     * Raw hex of every history data packet received since the last ClearHistoricalData; parsed all
     * at once when the end packet arrives.
     */
    private List<String> HistoricalData = new ArrayList<>();
    /**
     * Counter passed to analysis and increased on every reply; the record form of analysis_10 also
     * uses this same field as its loop index.
     */
    private int i = 1;
    private Timer timer1;
    private TimerTask timerTask1;
    /**
     * upTemp and beLowTemp hold the alarm limits from the Get_Arg1 reply as display strings, and
     * Interval the stored interval from Get_Arg2; all three go into the DeviceMeassage built after
     * a history read.
     */
    private String upTemp;
    private String beLowTemp;
    private String Interval;
    /**
     * Built without a looper, so it runs on the thread that created the activity; it only receives
     * the messages 16 and 17 posted by lazy_load.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    loadingDialogShow();
                    break;
                case 17:
                    loadingDialogShow(getString(R.string.spanned_file));
                    break;
            }

        }
    };
    /**
     * Shared by both tab bars and the back arrow; TabfmentClick tells them apart by view id.
     */
    private View.OnClickListener OnClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TabfmentClick(view);
        }
    };
    /**
     * Tied to the main looper explicitly because Timer threads and worker threads send messages
     * here; handleMsg then touches views safely on the main thread.
     */
    private final Handler m_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };

    public boolean isUnit() {
        return Unit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_device_tab);
        BusManager.getBus().register(this);
        initBundle();
        initFragment();
        initWidget();
        initBroadcast();
        OnclickMenu(true);
    }

    /**
     * Position 0 must stay DeviceInquireFragment and position 1 DeviceSettingFragment, because the
     * rest of the class casts frags.get(0) and frags.get(1) to those types.
     */
    private void initFragment() {
        frags = new ArrayList<>();
        frags.add(DeviceInquireFragment.newInstance(bundle));
        frags.add(DeviceSettingFragment.newInstance(bundle));

    }

    private void initBundle(){
        //Get the passed data and initialize the beacon connection status
        bundle = getIntent().getExtras();
        // A one-click run is set up only when both the check box array and the text array are
        // present.
        if(bundle != null){
            if(bundle.containsKey("boxArray") && bundle.containsKey("editArray")) {
                booleans = bundle.getBooleanArray("boxArray");
                strings = bundle.getStringArray("editArray");
                allocation=1;
            }
        }
        if(allocation==1) StartAutomation();
        mDevice = getIntent().getParcelableExtra("extra_device");
        // Hex characters 28 to 30 are byte 14 of the scan record; when that byte is "05" the
        // device is flagged with dev_sta, which also picks the divisor on the next line.
        dev_sta = HexUtil.encodeHexStr(mDevice.getScanRecord()).substring(28,30).equals("05");//Set the flag of the device positive and negative values
        // With dev_sta set a raw reading is divided by 16, otherwise by 256; for example raw
        // 0x00A0 = 160 reads 10.0 with 16 but 0.6 with 256.
        iRet=dev_sta?0x10:0x100;
        updateDeviceType(HexUtil.encodeHexStr(mDevice.getScanRecord()));
    }

    /**
     * Listens on the app-wide local broadcast manager for stopDisconnect and successfully_set;
     * onDestroy unregisters the same receiver.
     */
    private void initBroadcast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(stopDisconnect);
        myIntentFilter.addAction(successfully_set);
        localBroadcastManager.registerReceiver(myReceiver, myIntentFilter);
    }

    public void updateDeviceType(String broadcast) {
        // Hex characters 26 to 28 are byte 13 of the scan record; any value other than "b1" sets
        // devicetype, and nothing here clears it again.
        if(!broadcast.substring(26,28).equals("b1")) {
            devicetype = true;
        }
    }

    /**
     * Turns the check box states into step indexes: {true, false, true} gives [0, 2]. A null array
     * throws inside the loop and the list is cleared, so Startupdate finds no steps and finishes
     * at once.
     */
    public void StartAutomation() {
        try {
            for (int i = 0; i < booleans.length; i++) {
                if (booleans[i]) integers.add(i);
            }
        } catch (Exception e) {
            integers.clear();
        }
    }

    // Start oneclick operation
    private void Startupdate()
    {
        // Runs the step at indexall: step 0 sends the interval settings from strings, steps 1 and
        // 2 send fixed frames. showDeviceNotifyData increases indexall on each acknowledgement and
        // calls back here, so steps run strictly one after another; if step 0 fails validation no
        // frame is written and the chain does not advance.
        if(indexall< integers.size())
        {
            switch (integers.get(indexall))
            {
                case 0:
                    updateunderlyingparameter();
                    break;
                case 1:
                    SendSetting("7e0205077e","Set_Clare_Data");
                    break;
                case 2:
                    SendSetting("7e020c0e7e","Set_Automatic");
                    break;
            }

        }else {
            // All steps done: close the dialog, report completion and reset the one-click state so
            // later acknowledgements take the normal SettingDispose path.
            loadingDialogShow();
            showTitleDlg(getString(R.string.accomplish));
            allocation=0;
            strings=null;
            booleans=null;
            indexall=0;
        }

    }

    private void initWidget() {
        Unit = m_app.isTemperature_switch();
        // Fixed query frames; SendInquire picks one by index, and the history chain writes cmd[1]
        // and then cmd[3] itself.
        cmd = new String[]{
                "7e0201037e",//0 historical data
                "7e0206087e",//1 temperature alarm
                "7e0210127e",//2 newest time
                "7e02090b7e",//3 all intervals
                "7e0207097e",//4 device versions
                "7e020a0c7e",//5 page count

        };
        // Needs frags, so initFragment must have run first.
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), frags);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(myPagerAdapter);
        linear_inquire = findViewById(R.id.linerar_inquire);
        linear_setting = findViewById(R.id.linerar_setting);
        setting_icon = findViewById(R.id.btn2);
        inquire_icon = findViewById(R.id.btn1);
        inquire_text = findViewById(R.id.inquire_text);
        setting_text = findViewById(R.id.setting_text);
        text_left = findViewById(R.id.app_items_imageButton_left);
        title = findViewById(R.id.app_items_textView_title);
        updateTabColors();
        // The cache is keyed by the device address, so each logger keeps its own stored records;
        // loadCachedData draws them before the device answers.
        mSpCache = new BaseSpCache(this, mDevice.getAddress());
        loadCachedData();
        linear_inquire.setOnClickListener(OnClicklistener);
        linear_setting.setOnClickListener(OnClicklistener);
        text_left.setOnClickListener(OnClicklistener);
        // Keeps the title and tab colours in step when the user swipes instead of tapping a tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Subscribe
    public void showDeviceNotifyData(NotifyDataEvent event) {
        // Notifications from other devices are ignored. The reply timer is stopped for every
        // method except the history read, whose packets keep arriving; SendSetting starts no timer
        // for that method either.
        if (isFromThisDevice(event)) {
            output = HexUtil.encodeHexStr(event.getData());
            if (!method.equals("Get_historical_data")) {
                stopTimer();
                Log.e("ble_okHttp", "data =" + output + ",method =" + method + ",type =Data");
            }
            switch (method) {
                // History transfer: EndDealDecode returns a positive code for an end packet, -2
                // for a data packet, and -1 for an end-sized packet with an unexpected sign, which
                // aborts with an error toast.
                case "Get_historical_data": {
                    int item = EndDealDecode(output);
                    if (item > 0) {
                        // An end packet with no data packets before it means the device has no
                        // records.
                        if (HistoricalData.size() == 0){
                            Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                            loadingDialogShow();
                            break;
                        }
                        // After a successful parse the chain continues: Get_Arg1 reads the alarm
                        // limits with cmd[1], then Get_Arg2 reads the intervals with cmd[3], and
                        // only then is the result cached and charted. method is set before each
                        // write so the reply is read as the next step.
                        if (ParsingCollection(HistoricalData, Unit,item)) {
                            method="Get_Arg1";
                            writeData(cmd[1]);
                        } else{//error
                            Toast.makeText(this, getString(R.string.ds_achieve_unfinished), Toast.LENGTH_SHORT).show();
                            loadingDialogShow();
                        }

                    } else {
                        if(item==-2){
                            // Only data packets whose third byte is "01" are kept; other packets
                            // are dropped without an error.
                            String cmdType = getCmdType(output);
                            if ("01".equals(cmdType)){
                                Sign=getCmdTypeSign(output);
                                HistoricalData.add(output);
                                Log.i(TAG, "showDeviceNotifyData:正在接收 count" + HistoricalData.size());
                            }

                        }else {
                            Toast.makeText(this, getString(R.string.ds_achieve_unfinished), Toast.LENGTH_SHORT).show();
                            loadingDialogShow();
                        }
                    }
                    break;
                }
                case "Get_Page":
                    // Page replies are handed to the query fragment unparsed.
                    Add_device_message(output, method);
                    break;
                case "Get_Arg1":
                    setTempalarm(output);
                    method="Get_Arg2";
                    writeData(cmd[3]);
                    break;
                case "Get_Arg2":
                    // Last step of the history chain: the DeviceMeassage gets the model, address,
                    // stored interval and alarm limits with its remaining fields empty, the result
                    // is cached, and startLineChart draws it.
                    setInterval(output);
                    devieDataInfo.clear();
                    devieDataInfo.setStatus(Unit);
                    devieDataInfo.setData(Deviemessage);
                    devieDataInfo.setDeviceMeassage(new DeviceMeassage(getModel(), mDevice.getAddress(), getInterval(),
                            getUpTemp(), getBeLowTemp(), "", "", "", "", ""));
                    Add_mSpCache();
                    startLineChart();
                    break;
                case "Get_Arg3": {
                    String inform;
                    try {
                        // The counter is passed and then increased; a reply that throws while
                        // being parsed falls back to its raw hex, which never equals SendCmd and
                        // so reports a failure.
                        inform = analysis(output, i++);
                    } catch (Exception e) {
                        inform = output;
                    }
                    if (!inform.equals(SendCmd)) {
                        ToastUtil.showToast(this, getString(R.string.ds_achieve_unfinished));
                    } else {
                        loadingDialogShow();
                        // In a one-click run this acknowledgement re-runs the current step without
                        // moving indexall forward.
                        if (allocation == 1) {
                            Startupdate();
                        }
                    }
                    break;
                }
                case "Get_temperature_alarm":
                case "Get_Device_versions":
                case "Get_Newest_Time":
                case "Get_All_interval":
                case "Set_temperature_alarm":
                case "Set_Newest_Time":
                case "Set_All_interval":
                case "Set_Clare_Data":
                case "Set_Automatic": {
                    String data;
                    try {
                        data = analysis(output, i++);
                    } catch (Exception e) {
                        data = output;
                    }
                    // analysis returns SendCmd only for a status byte "00" with a command type it
                    // has no decoder for; decoded data or error text instead goes to the query
                    // fragment.
                    if(data.equals(SendCmd))
                    {
                        // In a one-click run the fragment is told which setting changed and the
                        // next step starts; otherwise SettingDispose reports the result first.
                        if(allocation==1)
                        {
                            ((DeviceInquireFragment) frags.get(0)).updateData(method);
                            indexall++;
                            Startupdate();
                        }else {
                            SettingDispose(method);//Modify something about device information
                            ((DeviceInquireFragment) frags.get(0)).updateData(method);
                        }

                    }else {
                        Add_device_message(data, method);
                    }
                    break;
                }
                default:
                    // A reply arrived while method held a name this switch does not know, for
                    // example after a write from another screen.
                    showTitleDlg(getString(R.string.unknown));
                    break;
            }
            Log.i(TAG, "showDeviceNotifyData: data" + output);
        }

    }

    private boolean isFromThisDevice(NotifyDataEvent event) {
        // Events with no payload, no device, or a different address than mDevice are rejected, so
        // a second connected logger cannot feed this screen.
        return
                event != null
                        && event.getData() != null
                        && event.getBluetoothLeDevice() != null
                        && event.getBluetoothLeDevice().getAddress().equals(mDevice.getAddress());
    }

    public int EndDealDecode(String end_mark)
    {
        // Sign is taken from this packet only while empty; data packets refresh it in
        // showDeviceNotifyData, so the end packet is judged by the last data packet's sign.
        if (Sign.equals("")) {
            Sign = getCmdTypeSign(end_mark);
        }
        // A 12-character packet with sign "00" returns 1 (the V1 form) and with "01" returns 2; a
        // 16-character packet with sign "02" returns 3. Any other length returns -2 as a data
        // packet, and the remaining cases return -1.
        if (end_mark.length() == 12) {
            if (Sign.equals("00")) {
                return 1;
            } else if (Sign.equals("01")) {
                return 2;
            }

        } else if (end_mark.length() == 16) {
            if (Sign.equals("02")) {
                return 3;
            }
        }else {
            return -2;
        }
        return -1;

    }

    /**
     * A new history read should start from an empty list, because the end packet makes
     * ParsingCollection parse everything collected so far.
     */
    public void ClearHistoricalData() {
        HistoricalData.clear();
    }

    /**
     * The x value of each point is its position in the list.
     */
    public void startLineChart() {
        // Fills Browsing and the high and low values, which the chart below needs.
        default_ratedSize(Deviemessage);//Get the list of informationview
        List<String> times = new ArrayList<>();
        List<Entry> entries = new ArrayList<>();
        // Nothing to draw when Browsing is empty, for example when every record failed to parse.
        if (Browsing.size() > 0) {
            for (String tmpe : Browsing) {
                String[] splist = tmpe.split(",");
                times.add(splist[0]);
                entries.add(new Entry(entries.size(), Float.parseFloat(splist[1])));
            }
            // These bounds are written into the export by analysisCsvData; the y range rounds
            // outward, for example highs and lows of 23.4 and 18.6 give 24 and 18.
            begintime = times.get(0);
            endtime = times.get(times.size() - 1);
            ((DeviceInquireFragment) frags.get(0)).setSynch(getString(R.string.completion_synchronous));
            ((DeviceInquireFragment) frags.get(0)).startLineChart(times, entries, (int) Math.ceil(temp_Hign), (int) Math.floor(temp_Low),
                    devieDataInfo.getDeviceMeassage().getDevTempUp(),
                    devieDataInfo.getDeviceMeassage().getDevTempBelow(),Unit);
        } else {
            showTitleDlg(getString(R.string.invalid_device_data));
        }

    }

    private boolean ParsingCollection(List<String> templist, boolean bool, int end_mark) {
        // Parsed records are appended to Deviemessage, which this method does not clear. Codes 2
        // and 3 use the record form of analysis_10, code 1 uses analysis_1, and anything else
        // fails; any exception during parsing also returns false.
        Log.i(TAG, "showDeviceNotifyData:接收完成 准备解析 count: " + templist.size() );
        List<String> tempdata=arrange(templist,end_mark);
        try {
            for(int i=1;i< tempdata.size()+1;i++){
                if (end_mark > 1) {//解析V2的集合
                    // A record without the "7fff" marker returns null, which stops the parse with
                    // a format error.
                    if(analysis_10(tempdata.get(i-1),i, bool) == null) {
                        showTitleDlg(getString(R.string.Data_format_error));
                        return false;
                    }
                } else if (end_mark == 1) {//解析V1的集合
                    analysis_1(tempdata.get(i-1),i, bool);
                } else {// cmd error
                    showTileDlgTwo(getString(R.string.invalid_device_data));
                    return false;
                }
                 Log.i(TAG, "showDeviceNotifyData:正在解析 : 第"+i+"条数据");
            }
            Log.i(TAG, "showDeviceNotifyData:解析完成");
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * For codes 2 and 3 the packets are stripped of their 8-character header (12 for code 3) and
     * 4-character trailer, joined, and the first 4 characters of the result dropped. The stream is
     * then split on "8000"; a piece whose characters 12 to 16 are "7fff" and whose length is a
     * multiple of 4 starts a new record.
     */
    private List<String> arrange(List<String> templist, int end_mark) {
        List<String> arraydata=new ArrayList<>();
        if (end_mark > 1) {
            int headerLength=8;
            if(end_mark==3) headerLength+=4;
            StringBuffer stringBuffer=new StringBuffer();
            arraydata=new ArrayList<>();
            for(String str:templist){
                stringBuffer.append(str.substring(headerLength,str.length()-4));
            }
            String data=stringBuffer.toString();
            // Drops two bytes at the head of the joined stream, so later offsets count from the
            // first record header.
            data=data.substring(4,data.length());
            String begin="";
            String tempdata="";
            for(String str:data.split("8000")){
                String start="";
                if(str.length()>=16){
                    start=str.substring(12,16);
                }
                if(str.length()!=0&&str.length()%4==0&&start.equals("7fff")){
                    begin="";
                    tempdata="";
                    tempdata=str;
                    arraydata.add(tempdata);
                }else {
                    if(begin.equals("")){
                        begin=str+"8000";
                    }else {
                        begin+=str;
                        if(begin.length()%4==0){
                            arraydata.add(begin);
                            begin="";
                            tempdata="";
                        }else {
                            begin+="8000";
                        }
                    }
                }
            }

        }else {//V1
            // V1 packets are kept whole; analysis_1 strips header and trailer itself.
            arraydata.addAll(templist);
        }

        return arraydata;
    }

    private void loadCachedData() {
        // Draws the last stored result for this address, if any, before the device has been read.
        if (mSpCache.containsKey()) {
            addCacheDeviceInuireSetLineChart(mSpCache.getData());
        }
    }

    public void ClearCharLineData() {
        // Drops both the decoded records and the stored summary, but not Browsing or the chart.
        devieDataInfo.clear();
        Deviemessage.clear();
    }

    private void SettingDispose(String methed) {
       // Closes the waiting dialog, then confirms which setting succeeded.
       loadingDialogShow();
        switch (methed) {
            case "Set_temperature_alarm":
                showRequestloading(getString(R.string.temp_set) + getString(R.string.request_successful));
                break;
            case "Set_Newest_Time":
                showRequestloading(getString(R.string.time_synchronization) + getString(R.string.request_successful));
                break;
            case "Set_All_interval":
                // The saved intervals are now out of date; the next tap reads the device again.
                m_szCollect = m_szStores = m_szBroadcast = "";
                showRequestloading(getString(R.string.interval_set) + getString(R.string.request_successful));
                break;
            case "Set_Clare_Data":
                // Removes this address's cached records so loadCachedData no longer redraws them,
                // and clears the chart to match.
                mSpCache.removeKey();//Clear cache information
                ((DeviceInquireFragment) frags.get(0)).clearLineChare();
                showRequestloading(getString(R.string.clear_message) + getString(R.string.request_successful));
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        // Disconnect first, then stop both timers so no timeout message reaches the handler after
        // the screen is gone.
        if (BluetoothDeviceManager.getInstance().isConnected(mDevice)) {
            BluetoothDeviceManager.getInstance().disconnect(mDevice);
        }
        BusManager.getBus().unregister(this);
        localBroadcastManager.unregisterReceiver(myReceiver);
        stopTimer();
        stopTimer1();
        super.onDestroy();
    }

    private void addCacheDeviceInuireSetLineChart(Object spCache) {
        List<String> times = new ArrayList<>();
        List<Entry> entries = new ArrayList<>();
        // The cached object is cast straight to DevieDataInfo; any failure in the cast or while
        // parsing a record returns without drawing.
        if (spCache != null) {
            try {
                //The default display of information in the cache needs to parse the data I saved directly initialized to the view
                devieDataInfo = (DevieDataInfo) spCache;//strong conversion to model
                Deviemessage.clear();//EMPTY cache list DATA
                Deviemessage.addAll(devieDataInfo.getData());//Add data to the list
                // default_ratedSize also runs Refresh_data, so the high and low used for the chart
                // come from the records just loaded rather than the stored values.
                default_ratedSize(Deviemessage);
                for (String tmpe : Browsing) {
                    String[] splist = tmpe.split(",");
                    times.add(splist[0]);
                    entries.add(new Entry(entries.size(), Float.parseFloat(splist[1])));
                }
            } catch (Exception e) {
                return;
            }
            // Nothing is drawn when the cache held no records; the unit used for the chart is the
            // one saved with the cache, not the current setting.
            if (times.size() > 0 && entries.size() > 0) {
                begintime = times.get(0);
                endtime = times.get(times.size() - 1);
                ((DeviceInquireFragment) frags.get(0)).setLineChartDate(times, entries, (int) Math.ceil(Double.valueOf(devieDataInfo.getDeviceMeassage().getDevHignTemp())),
                        (int) Math.floor(Double.valueOf(devieDataInfo.getDeviceMeassage().getDevLowTemp())),
                        devieDataInfo.getDeviceMeassage().getDevTempUp(), devieDataInfo.getDeviceMeassage().getDevTempBelow(),
                        devieDataInfo.isStatus());

            }
        }
    }

    private boolean Refresh_data(List<String> spcache) {
        // The first record with the highest and the first with the lowest value win, since only
        // strictly greater or smaller values replace them; for 20.5, 22, 22 the high time is the
        // second record's. A malformed entry or a missing DeviceMeassage returns false.
        try {
            temp_Hign = -500;
            temp_Low = 500;
            DeviceMeassage deviceMeassage = devieDataInfo.getDeviceMeassage();
            for (String tmpe : spcache) {
                String[] splist = tmpe.split(",");
                double temp = Double.valueOf(splist[1]);
                String time = splist[0];
                if (temp > temp_Hign) {
                    Hign_time = time;
                    temp_Hign = temp;
                }
                if (temp < temp_Low) {
                    Low_time = time;
                    temp_Low = temp;
                }
            }
            Log.i(TAG, "Refresh_data bbb: Hign_time=" + Hign_time + "Low_time=" + Low_time);
            deviceMeassage.setDevHignTemp(temp_Hign + "");
            deviceMeassage.setDevLowTemp(temp_Low + "");
            deviceMeassage.setMax_time(Hign_time);
            deviceMeassage.setMin_time(Low_time);
            devieDataInfo.setDeviceMeassage(deviceMeassage);
        } catch (Exception e) {
            Log.i(TAG, "Refresh_data: Exception");
            return false;
        }
        return true;
    }
    //Take a processed array of upper limits
    public void default_ratedSize(List<String> arrays) {
        //Implement filtering of the original data here
        List<String> arraydata = new ArrayList<>();
        // Over ratedSize records, only the newest ratedSize are kept, and the range then starts at
        // midnight of the day after the first kept record so the chart begins on a whole day.
        // Example: a first kept record on day D at 14:20 gives a start of day D+1 00:00:00 and the
        // last record as the end.
        if (arrays != null && arrays.size() > 0) {
            if (arrays.size() > ratedSize) {
                Browsing.clear();
                arraydata.addAll(arrays.subList(arrays.size() - ratedSize, arrays.size()));
                //Calculate the startTime and end_times to be intervaled
                String startData = arraydata.get(0).split(",")[0];
                String endData = arraydata.get(arraydata.size() - 1).split(",")[0];
                startData = getNextDay(startData.split(" ")[0] + " 00:00:00");
                Browsing.addAll(Dynamic_ratedSize(startData, endData, arraydata));

            } else {
                Browsing.clear();
                Browsing.addAll(arrays);
            }
            // On failure the previous high and low values stay in the DeviceMeassage.
            if (!Refresh_data(Browsing)) showTitleDlg("失败了");
        }

    }

    //Dynamic filtering
    public List<String> Dynamic_ratedSize(String startTime, String endTime, List<String> deviemessage) {
        // Keeps records whose time lies between the two bounds, both ends included. Returns null
        // for an empty or null list, and also when any time fails to parse.
        if (deviemessage != null && deviemessage.size() > 0) {
            List<String> list = new ArrayList<>();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (String string : deviemessage) {
                String[] splist = string.split(",");
                try {
                    if (sdf.parse(endTime).after(sdf.parse(splist[0])) && sdf.parse(startTime).before(sdf.parse(splist[0]))) {
                        list.add(string);
                    } else if (sdf.parse(endTime).equals(sdf.parse(splist[0])) || sdf.parse(startTime).equals(sdf.parse(splist[0]))) {
                        list.add(string);
                    }

                } catch (Exception e) {
                    return null;
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Adds one calendar day in the default time zone; returns null when the text does not parse as
     * "yyyy-MM-dd HH:mm:ss".
     */
    public String getNextDay(String datatime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date data = null;
        String newdata = null;
        try {
            data = sdf.parse(datatime);
        } catch (ParseException e) {
            return newdata;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);
        int day = 1;
        calendar.add(Calendar.DATE, day);
        data = calendar.getTime();
        newdata = sdf.format(data);
        return newdata;

    }

    /**
     * Filtering runs off the main thread. The results are passed to the main thread through
     * dev_times and dev_entries, and message 793 draws them. Message 800 only closes the dialog
     * when the range exceeds ratedSize or holds no records.
     */
    private void startLineChart(String startTime, String endTime) {
        // Parsing and filtering run on a plain thread; Browsing and the high and low values are
        // changed from that thread before message 793 is handled.
        new Thread(new TimerTask() {
            @Override
            public void run() {
                Message message = m_handler.obtainMessage();
                List<String> datas = Dynamic_ratedSize(startTime, endTime, Deviemessage);
                Log.i(TAG, "run: " + (datas == null ? 0 : datas.size()));
                if (datas != null && datas.size() > 0) {
                    // A range holding more than ratedSize records is refused and Browsing keeps
                    // its previous contents.
                    if (datas.size() > ratedSize) {
                        message.what = 800;
                        message.sendToTarget();
                        showTitleDlg(getString(R.string.title_count_max));
                        return;
                    } else {
                        Browsing.clear();
                        Browsing.addAll(datas);
                        if (!Refresh_data(Browsing)) showTitleDlg("失败了");
                        List<String> times = new ArrayList<>();
                        List<Entry> entries = new ArrayList<>();
                        for (String tmpe : Browsing) {
                            String[] splist = tmpe.split(",");
                            times.add(splist[0]);
                            entries.add(new Entry(entries.size(), Float.parseFloat(splist[1])));
                        }
                        begintime = times.get(0);
                        endtime = times.get(times.size() - 1);
                        // Handed over through fields because the chart must be drawn on the main
                        // thread when message 793 arrives.
                        dev_times = times;
                        dev_entries = entries;

                    }
                } else {
                    showTitleDlg(getString(R.string.invalid_device_data));
                    message.what = 800;
                    message.sendToTarget();
                    return;
                }
                message.what = 793;
                message.sendToTarget();

            }
        }).start();
    }

    /**
     * Run on the main thread before the export thread starts, so the chart image and the begin,
     * end and record count are stored in devieDataInfo when the writer reads them. Returns null if
     * any step throws.
     */
    public List<ProjectBean> analysisCsvData() {
        try {
            List<ProjectBean> dataArray = new ArrayList<>();
            devieDataInfo.setBytes(((DeviceInquireFragment) frags.get(0)).Generate_images());
            devieDataInfo.getDeviceMeassage().setDevBeginTime(begintime);
            devieDataInfo.getDeviceMeassage().setDevEndTime(endtime);
            devieDataInfo.getDeviceMeassage().setDevRecordCount(Browsing.size() + "");
            for (String line : Browsing) {
                String[] splist = line.split(",");
                dataArray.add(new ProjectBean(splist[0], splist[1]));
            }
            return dataArray;
        } catch (Exception e) {
            return null;
        }
    }

    private void Add_mSpCache() {
        //Cache the data
        if (Deviemessage.size() > 0) {
            mSpCache.addData(devieDataInfo);//Store the data in the sp
            loadingDialogShow();
        } else {
            loadingDialogShow();
        }
        Toast.makeText(this, getString(R.string.ds_achieve), Toast.LENGTH_SHORT).show();

    }

    private List<String> ScreenTime(List<String> times) throws ParseException {
        // Lists of more than 8000 entries are copied down to their first 8000; shorter ones are
        // returned as the same list object.
        List<String> timeSub = new ArrayList<>();
        if (times.size() > 8000) {
            timeSub.addAll(times.subList(0, 8000));
        } else {
            timeSub = times;
        }
        return timeSub;
    }

    private void Add_device_message(String data, String method) {
        // The reply text goes to the query fragment under the method name, which decides where it
        // is shown.
        loadingDialogShow();//销毁加载
        ((DeviceInquireFragment) frags.get(0)).addDeviceMassage(data, method);
    }

    private String getCmdType(String str) {
        // Hex characters 4 to 6 hold the third byte; for a reply starting "7e020100" this gives
        // "01" and getCmdTypeSign gives "00".
        return str.substring(4, 6);
    }

    private String getCmdTypeSign(String str) {
        return str.substring(6, 8);
    }

    private String analysis(String str, int i) throws NumberFormatException {
        // Frames not starting with 7e, or with a fourth byte other than "00", come back as the
        // failure text plus the raw hex. Types 01, 06, 07, 09 and 10 are decoded; any other type
        // with status "00" returns SendCmd as an acknowledgement.
        if (str == null) {
            return "";
        }
        if (!str.startsWith("7E") && !str.startsWith("7e")) {
            return getString(R.string.failed_rev_data) + str;
        }
        if ("00".equals(str.substring(6, 8))) {
            //reply data dispose
            String cmdType = getCmdType(str);
            if ("01".equals(cmdType)){
                return analysis_1(str, i, false);
            }else if ("06".equals(cmdType)) {

                return analysis_6(str);//获取温度报警
            } else if ("07".equals(cmdType)) {
                return analysis_7(str);
            } else if ("09".equals(cmdType)) {
                return analysis_9(str);
            } else if ("10".equals(cmdType)) {
                return analysis_10(str);
            }

        } else {
            //error
            return getString(R.string.failed_rev_data) + str;
        }

        return SendCmd;//发送成功
    }

    private String analysis_1(String str, int idex,boolean bool) throws NumberFormatException {
        // A frame not both starting and ending with 7e shows an error and adds nothing. Otherwise
        // the 8-character header and 4-character trailer are removed and the rest read in
        // 16-character slots; a trailing partial slot is skipped.
        if (!(str.startsWith("7E") || str.startsWith("7e")) || (!(str.endsWith("7E")) && !(str.endsWith("7e")))) {
            showTitleDlg(getString(R.string.failed_rev_data) + str);
        } else {
            str = str.substring(8);
            str = str.substring(0, str.length() - 4);
            for (int i = 0; i <= str.length() - 16; i += 16) {

                String tinyData = str.substring(i, i + 16);
                // Each slot holds 8 characters of Unix seconds, 4 of a signed reading and 4 more
                // that are parsed but not stored; all-f slots are skipped.
                if (!"ffffffffffffffff".equals(tinyData)) {
                    // Multiplying by 1000L makes the product a long, so timestamps past the int
                    // range in milliseconds do not wrap; 8 hex digits above 7fffffff still throw
                    // NumberFormatException from parseInt.
                    Date date = new Date(Integer.parseInt(tinyData.substring(0, 8), 16) * 1000L);
                    //格式化为普通时间格式
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateStr = simpleDateFormat.format(date);
                    String tmp_hex = tinyData.substring(8, 12);
                    // The short cast turns 0x8000..0xFFFF into negative values, for example 0xFFF6
                    // becomes -10.
                    int tmp_dec = (short) Integer.parseInt(tmp_hex, 16);//将有符号的16进制转化为int型数据
                    double temp = UnitConversion(tmp_dec,bool);
                    String device_tmp = "" + temp;
                    String bat_hex = tinyData.substring(12, 16);//bat
                    int bat = Integer.parseInt(bat_hex, 16);
                    String device = dateStr + "," + device_tmp;
                    Deviemessage.add(device);
                }

            }
        }
        return buffer.toString();
    }

    private String analysis_10(String record, int idex,boolean bool) throws NumberFormatException {
        String sign;
        // A record is 8 characters of start time in Unix seconds, 4 of signed step in seconds, the
        // "7fff" marker and then 4-character readings. Example with iRet 256: step 003c and
        // readings "0a00", "0a80" give start time at 10.0 and start plus 60 seconds at 10.5.
        if (record.length() > 18) {
            sign = record.substring(12, 16);
        } else {
            sign = record;
        }
        if (sign.equals("7fff")) {
            timeInvla = record.substring(8, 12);
            Date date = new Date(Integer.parseInt(record.substring(0, 8), 16) * 1000L);
            //格式化为普通时间格式
            nowTime.setTime(date);
        }
        if (sign.equals("7fff")) {
            String str = record.substring(16);
            for(i=0;i <= str.length() - 4;i += 4){
                int timeinvla = (short) Integer.parseInt(timeInvla, 16);//将有符号的16进制转化为int型数据
                String tinyData = str.substring(i, i + 4);

                // The first reading keeps the start time; every later one moves nowTime forward by
                // the step, so a negative step walks backwards.
                if (i !=0 || !sign.equals("7fff")) {//不为初始时间

                    nowTime.add(Calendar.SECOND, timeinvla);
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateStr = simpleDateFormat.format(nowTime.getTime());
                int tmp_dec = (short) Integer.parseInt(tinyData, 16);//将有符号的16进制转化为int型数据
                double temp = UnitConversion(tmp_dec,bool);
                String device_tmp = "" + temp;
                String device = dateStr + "," + device_tmp;
                Deviemessage.add(device);

            }
            return buffer.toString();

        } else {
            // Records without the marker are logged and return null so ParsingCollection can stop.
            Log.i(TAG, "index="+idex+"analysis_10: " +  record);
            return null;
        }
    }

    /**
     * Raw readings are fixed-point values divided by iRet (16 or 256). Example with iRet 256:
     * 0x0A00 = 2560 gives 10.0 °C, or 50.0 °F when bool is true. 0xFF00 read as a short is -256,
     * giving -1.0 °C. DecimalFormat "#.#" keeps at most one decimal place, with a decimal point
     * whatever the phone's locale, so Double.valueOf can read it back.
     */
    public double UnitConversion(int temp, boolean bool) {
        //适配 负数
        DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
        double temp_df;
        if (bool) {
            //温度换算 【℉(°F) = [ ℃(°C) × 1.8] + 32】
            temp_df = (double) temp / iRet * 1.8 + 32;
        } else {
            temp_df = (double) temp / iRet;
        }

        // DecimalFormat rounds half to even by default, so 10.25 becomes 10.2 while 10.35 becomes
        // 10.4.
        return Double.valueOf(decimalFormat.format(temp_df));
    }
    /**
     * Chosen over the int version whenever a short is passed, as analysis_6 and setTempalarm do;
     * it returns display text instead of a number.
     */
    public String UnitConversion(short temp, boolean bool) {
        //适配 负数
        DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
        double temp_df;
        if (bool) {
            //温度换算 【℉(°F) = [ ℃(°C) × 1.8] + 32】
            temp_df = (double) temp / iRet * 1.8 + 32;
        } else {
            temp_df = (double) temp / iRet;
        }
        return decimalFormat.format(temp_df);
    }

    private String analysis_7(String str) {
        // Removes the 8-character header and 4-character trailer, then turns every hex pair of the
        // payload into one character.
        str = str.substring(8);
        str = str.substring(0, str.length() - 4);
        str = hexStr2String(str);
        return str;
    }

    private String hexStr2String(String strIn) {
        // Each two hex characters become one char code, so "3130" gives "10". An odd length throws
        // on the last pair, and showDeviceNotifyData then shows the raw hex instead.
        byte[] arrB = strIn.getBytes();
        int iLen = arrB.length;

        char[] arrOut = new char[iLen / 2];
        for (int i = 0; i < iLen; i = i + 2) {
            String strTmp = new String(arrB, i, 2);
            arrOut[i / 2] = (char) Integer.parseInt(strTmp, 16);
        }
        return String.valueOf(arrOut);
    }

    //获取温度报警
    private String analysis_6(String str) throws NumberFormatException {
        // The first 8 payload characters hold the upper and then the lower limit as signed 16-bit
        // values, shown in the current unit with its symbol.
        boolean bool = Unit;
        str = str.substring(8);
        str = str.substring(0, 8);
        short tmp_max = (short) Integer.parseInt(str.substring(0, 4), 16);//将有符号的16进制转化为int型数据
        short tmp_min = (short) Integer.parseInt(str.substring(4), 16);//将有符号的16进制转化为int型数据
        String result = getString(R.string.highest_tmp) + ":" + UnitConversion(tmp_max,bool) +(bool?"℉":"℃");
        result += "\n" + getString(R.string.lowest_tmp) + ":" + UnitConversion(tmp_min,bool) +(bool?"℉":"℃");
        return result;
    }

    private String analysis_9(String str) {
        // The payload holds three unsigned 16-bit values: the first two are shown in seconds and
        // the third in milliseconds. They are kept for getintervals and the settings fragment.
        str = str.substring(8);
        str = str.substring(0, str.length() - 4);

        m_szCollect = Integer.parseInt(str.substring(0, 4), 16) + "";
        m_szStores = Integer.parseInt(str.substring(4, 8), 16) + "";
        m_szBroadcast = Integer.parseInt(str.substring(8, 12), 16) + "";
        // Set by the settings screen before this query so the interval dialog can open with the
        // values just read.
        if (getIsIntervals()) {
            setIsIntervals(false);
            ((DeviceSettingFragment) frags.get(1)).ListViewOnItemClickSet(2);
        }
        String result = getString(R.string.hind_title_edit) + ":" + m_szCollect + getString(R.string.second);
        result += "\n" + getString(R.string.hind_title_edit_1) + ":" + m_szStores + getString(R.string.second);
        result += "\n" + getString(R.string.broadcast_interval) + ":" + m_szBroadcast + getString(R.string.millisecond);
        return result;
    }

    private String analysis_10(String str) {
        // Eight characters are the time in Unix seconds; any further characters are an offset in
        // seconds shown after the time. Example offset 00007080 is 28800 seconds, shown as 00 days
        // 08 hours 00 minutes 00 seconds.
        String data = "";
        long offsetMs = 0;
        str = str.substring(8);
        str = str.substring(0, str.length() - 4);
        if (str.length() > 8) {//Time pattern distinction
            data = str.substring(8);//utc+
            str = str.substring(0, 8);//timestamp
            offsetMs = Long.parseLong(data, 16) * 1000L;
        }

        long timeMs = Long.parseLong(str, 16) * 1000L;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (data.equals("")) {
            return simpleDateFormat.format(new Date(timeMs));
        } else {
            return simpleDateFormat.format(new Date(timeMs)) + "  " + formatTime(offsetMs);
        }
    }

    /**
     * 时间戳转字符串 timestamp to string
     *
     * @param ms 毫秒
     */
    public String formatTime(long ms) {
        // Splits a millisecond count into days, hours, minutes and seconds, each padded to two
        // digits; the millisecond part is worked out but not included in the returned text.
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;


        String strDay = day < 10 ? "0" + day : "" + day; //天
        String strHour = hour < 10 ? "0" + hour : "" + hour;//小时
        String strMinute = minute < 10 ? "0" + minute : "" + minute;//分钟
        String strSecond = second < 10 ? "0" + second : "" + second;//秒
        String strMilliSecond = milliSecond < 10 ? "0" + milliSecond : "" + milliSecond;//毫秒
        strMilliSecond = milliSecond < 100 ? "0" + strMilliSecond : "" + strMilliSecond;
        return strDay + getString(R.string.day) + strHour + getString(R.string.hour) + strMinute + getString(R.string.Minute) + strSecond + getString(R.string.second);
    }


    @Subscribe
    public void showConnectedDevice(ConnectEvent event) {
        // During an air upgrade every connect event, success or not, only reports
        // successDisconnect to the upgrade screen.
        if( Air_upgrade_status)
        {
            localBroadcastManager.sendBroadcast(new Intent(successDisconnect));
        }else {
            // Any connect result ends the thirty-second connection countdown.
            stopTimer1();
            loadingDialogShow();
            if (event != null) {
                if (event.isSuccess()) {
                    ToastUtil.showToast(this, getString(R.string.connect_success));
                    status = true;
                    if (event.getDeviceMirror() != null && event.getDeviceMirror().getBluetoothGatt() != null) {
                        // Services must be listed before the channels are bound, since
                        // showGattServicesOne picks them by position.
                        displayGattServices(event.getDeviceMirror().getBluetoothGatt().getServices());
                        showGattServicesOne();
                    }
                } else {
                    if (event.isDisconnected()) {
                        showTitleDlg(getString(R.string.disconnect));
                    } else {
                        showTitleDlg(getString(R.string.connect_failure));
                    }
                    status = false;
                    // This instance stops getting bus events before it exits after a failed or
                    // lost connection.
                    BusManager.getBus().unregister(this);
                    toExit(0, false);
                    clearUI();
                }
            }
        }
    }

    public void lazy_load(final int what) {
        // Posts to the main looper first and then to handler, so callers on any thread can show
        // the dialogs for messages 16 and 17.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Message message = new Message();
                    message.what = what;
                    handler.sendMessage(message);
                } catch (Exception e) {
                }
            }
        });
    }

    private void clearUI() {
    }

    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // Rebuilds both member lists from scratch in discovery order; the name and UUID maps are
        // filled with fallback names for unknown services and characteristics.
        if (gattServices == null) return;
        String uuid;
        String unknownServiceString = getResources().getString(R.string.unknown_service);
        String unknownCharaString = getResources().getString(R.string.unknown_characteristic);
        List<Map<String, String>> gattServiceData = new ArrayList<>();
        List<List<Map<String, String>>> gattCharacteristicData
                = new ArrayList<>();
        mGattServices = new ArrayList<>();
        mGattCharacteristics = new ArrayList<>();
        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            Map<String, String> currentServiceData = new HashMap<>();
            uuid = gattService.getUuid().toString();
            currentServiceData.put(
                    LIST_NAME, GattAttributeResolver.getAttributeName(uuid, unknownServiceString));
            currentServiceData.put(LIST_UUID, uuid);
            gattServiceData.add(currentServiceData);

            List<Map<String, String>> gattCharacteristicGroupData =
                    new ArrayList<>();
            List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();
            List<BluetoothGattCharacteristic> charas =
                    new ArrayList<>();

            // Loops through available Characteristics.
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                charas.add(gattCharacteristic);
                Map<String, String> currentCharaData = new HashMap<>();
                uuid = gattCharacteristic.getUuid().toString();
                currentCharaData.put(
                        LIST_NAME, GattAttributeResolver.getAttributeName(uuid, unknownCharaString));
                currentCharaData.put(LIST_UUID, uuid);
                gattCharacteristicGroupData.add(currentCharaData);
            }
            mGattServices.add(gattService);
            mGattCharacteristics.add(charas);
            gattCharacteristicData.add(gattCharacteristicGroupData);
        }
    }

    private void showGattServicesOne() {
        // Uses the first characteristic of the third service. With fewer than three services the
        // device is disconnected instead. It binds write or else read, then notify or else
        // indicate; only when the property mask equals exactly 12 is the second characteristic
        // bound as well.
        int groupPosition = 2;
        int childPosition = 0;
        if (mGattServices.size() < 3) {
            if (BluetoothDeviceManager.getInstance().isConnected(mDevice)) {
                BluetoothDeviceManager.getInstance().disconnect(mDevice);
            }
            return;
        }
        BluetoothGattService service = mGattServices.get(groupPosition);
        BluetoothGattCharacteristic characteristic =
                mGattCharacteristics.get(groupPosition).get(childPosition);
        final int charaProp = characteristic.getProperties();
        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
            BluetoothDeviceManager.getInstance().bindChannel(mDevice, PropertyType.PROPERTY_WRITE,
                    service.getUuid(), characteristic.getUuid(), null);
        } else if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
            BluetoothDeviceManager.getInstance().bindChannel(mDevice, PropertyType.PROPERTY_READ,
                    service.getUuid(), characteristic.getUuid(), null);
            BluetoothDeviceManager.getInstance().read(mDevice);
        }
        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            BluetoothDeviceManager.getInstance().bindChannel(mDevice, PropertyType.PROPERTY_NOTIFY,
                    service.getUuid(), characteristic.getUuid(), null);
            BluetoothDeviceManager.getInstance().registerNotify(mDevice, false);
        } else if ((charaProp & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
            BluetoothDeviceManager.getInstance().bindChannel(mDevice, PropertyType.PROPERTY_INDICATE,
                    service.getUuid(), characteristic.getUuid(), null);
            BluetoothDeviceManager.getInstance().registerNotify(mDevice, true);
        }
        if(charaProp==12){
            showGattServicesTwo();
        }
    }

    private void showGattServicesTwo() {
        // Same as showGattServicesOne for the second characteristic of the third service, except
        // that a writable characteristic also registers for notifications with true.
        int groupPosition = 2;
        int childPosition = 1;
        if (mGattServices.size() < 3) {
            if (BluetoothDeviceManager.getInstance().isConnected(mDevice)) {
                BluetoothDeviceManager.getInstance().disconnect(mDevice);
            }
            return;
        }
        BluetoothGattService service = mGattServices.get(groupPosition);
        BluetoothGattCharacteristic characteristic =
                mGattCharacteristics.get(groupPosition).get(childPosition);
        final int charaProp = characteristic.getProperties();
        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
            BluetoothDeviceManager.getInstance().bindChannel(mDevice, PropertyType.PROPERTY_WRITE,
                    service.getUuid(), characteristic.getUuid(), null);
            BluetoothDeviceManager.getInstance().registerNotify(mDevice, true);
        } else if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
            BluetoothDeviceManager.getInstance().bindChannel(mDevice, PropertyType.PROPERTY_READ,
                    service.getUuid(), characteristic.getUuid(), null);
            BluetoothDeviceManager.getInstance().read(mDevice);

        }
        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            BluetoothDeviceManager.getInstance().bindChannel(mDevice, PropertyType.PROPERTY_NOTIFY,
                    service.getUuid(), characteristic.getUuid(), null);
            BluetoothDeviceManager.getInstance().registerNotify(mDevice, false);
        } else if ((charaProp & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
            BluetoothDeviceManager.getInstance().bindChannel(mDevice, PropertyType.PROPERTY_INDICATE,
                    service.getUuid(), characteristic.getUuid(), null);
            BluetoothDeviceManager.getInstance().registerNotify(mDevice, true);
        }
    }


    public void SendInquire(String Method) {
        // method is set before the switch, so even an unknown name replaces it although nothing is
        // written. Every query except the history read starts the five-second reply timer, and
        // every query except Get_Page shows the waiting dialog.
        method = Method;
        int point;
        switch (Method) {
            case "Get_temperature_alarm":
                loadingDialogShow(getString(R.string.In_the_query));
                startTimer(790);
                point = 1;
                break;
            case "Get_Newest_Time":
                loadingDialogShow(getString(R.string.In_the_query));
                startTimer(790);
                point = 2;
                break;
            case "Get_All_interval":
                loadingDialogShow(getString(R.string.In_the_query));
                startTimer(790);
                point = 3;
                break;
            case "Get_Device_versions":
                loadingDialogShow(getString(R.string.In_the_query));
                startTimer(790);
                point = 4;
                break;
            case "Get_Page":
                startTimer(790);
                point = 5;
                break;
            case "Get_historical_data":
                loadingDialogShow(getString(R.string.In_the_query));
                point = 0;
                break;
            default:
                return;
        }
        // point indexes the fixed frames built in initWidget: 1 alarm, 2 time, 3 intervals, 4
        // version, 5 page count, 0 history.
        writeData(cmd[point]);
        Log.e("ble_okHttp", "cmd =" + cmd[point] + ",Method =" + Method + ",type =GET");
    }

    public void SendSetting(String cmd, String Method) {
        String title = getString(R.string.submit_title);
        // A history read starts no reply timer, because its packets arrive over a longer time and
        // showDeviceNotifyData does not stop a timer for it.
        if(Method.equals("Get_historical_data")) title = getString(R.string.In_the_query);
        else startTimer(790);
        // Get_Arg3 writes without a dialog; every other setting shows one titled for submitting or
        // querying.
        if(!Method.equals("Get_Arg3")) loadingDialogShow(title);
        method = Method;
        writeData(cmd);
        Log.e("ble_okHttp", "cmd =" + cmd + ",method =" + method + ",type =SET");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the request code the child screen was started with; unknown codes are
        // ignored.
        switch (requestCode) {
            case contxt.ResultCode.set_temp:
                onActivityResultOne(resultCode, data);
                break;
            case contxt.lingDlgShow.tcode:
                onActivityResultFive(resultCode, data);
                break;
            case contxt.ResultCode.ExportMessage:
                onActivityResultFour(resultCode, data);
                break;
            case contxt.ResultCode.set_Sampling:
                onActivityResultTwo(resultCode, data);
                break;
            case contxt.BundleVal.from_dev_export_way:
                onActivityResultThree(resultCode, data);
                break;

            default:
                break;
        }


    }

    private void onActivityResultSix(int resultCode, Intent data) {
        // Begin and End are decimal page numbers turned into one hex byte each. Example: 1 and 12
        // give "01" and "0c", the check byte is 1 + 12 + 5 = 18 = "12", and the frame is
        // "7e0401010c127e".
        if (resultCode == 7) {//Since yourActivity receives the result of the child Activity, it can also be judged by resultCode
            Bundle bundle = data.getExtras();
            String Begin = bundle.getString("Begin");
            String End = bundle.getString("End");
            /**Verification**/
            String sread = String.format("%02x", Integer.valueOf(Begin));
            String swrite = String.format("%02x", Integer.valueOf(End));
            try {
                String cmd = "7e0401" + sread + swrite + getCRC(sread + swrite, 5) + "7e";
                SendSetting(cmd, "Get_historical_data");
                /**Verification**/
            } catch (Exception e) {
                showTitleDlg(getString(R.string.system_error));
            }
        }
    }

    public void pageCount(String output)
    {
        int Count;
        try {
            // The page count is the fifth byte of the reply; the request then asks for pages 1 to
            // that count, so "0c" asks for pages 1 to 12.
            Count = Integer.parseInt(output.substring(8, 10),16);
        } catch (Exception e) {
            showTitleDlg(getString(R.string.system_error));
            return;
        }
        String Begin="01";
        String End=""+Count;
        String sread = String.format("%02x", Integer.valueOf(Begin));
        String swrite = String.format("%02x", Integer.valueOf(End));
        try {
            String cmd = "7e0401" + sread + swrite + getCRC(sread + swrite, 5) + "7e";
            SendSetting(cmd, "Get_historical_data");
            /**Verification**/
        } catch (Exception e) {
            showTitleDlg(getString(R.string.system_error));
        }
    }

    private void onActivityResultFive(int resultCode, Intent data) {
        // Only result 7 sends the clear-data frame; other results do nothing.
        if (resultCode == 7) {
            SendSetting("7e0205077e", "Set_Clare_Data");//清除所有数据
        }
    }

    /**
     * Result from_dev_ok from the export-way dialog starts the export. Files go to
     * BleExcel/<device address>/ on external storage, and the folder is created first if needed.
     */
    private void onActivityResultThree(int resultCode, Intent data) {
        if (resultCode == contxt.BundleVal.from_dev_ok) {
            boolean type = data.getExtras().getBoolean("radioButton");
            // A null list from a failed analysisCsvData is passed on to the writer unchanged.
            List<ProjectBean> list = analysisCsvData();
            String fileName = mSpCache.formatTime();
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BleExcel/" + mDevice.getAddress() + "/";
            Log.i(TAG, "filePath: " + filePath);
            try {
                File file = new File(filePath);
                // Creating the folder is attempted before the worker thread writes into it; a
                // failure is only printed.
                if (!file.exists()) {
                    file.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingDialogShow(getString(R.string.spanned_file));
            wreteExportFile(type, filePath, fileName, list);
        }

    }

    public void wreteExportFile(boolean type, String filePath, String fileName, List<ProjectBean> list) {
        //开启线程 exec 导出文件
        new Thread(new TimerTask() {
            @Override
            public void run() {
                Message message = m_handler.obtainMessage();
                String[] datatitle = {getString(R.string.number), getString(R.string.time),
                        getString(R.string.temp) + (devieDataInfo.isStatus() ? "℉" : "℃")};
                String[] infotitle = {getString(R.string.mac), getString(R.string.dev_model), getString(R.string.dev_interval),
                        getString(R.string.dev_record_count), getString(R.string.dev_hign_temp), getString(R.string.dev_low_temp),
                        getString(R.string.dev_temp_up), getString(R.string.dev_temp_below), getString(R.string.dev_begin_time),
                        getString(R.string.dev_end_time)};
                String suffix = type ? ".xls" : ".pdf";
                String excelFileName = fileName + suffix;
                String dev_filePath = filePath + excelFileName;
                boolean status = false;
                if (type) {
                    ExcelUtil.initExcel(dev_filePath, datatitle, mDevice.getAddress().replace(":", "").toLowerCase(), devieDataInfo.getBytes(), getString(R.string.dev_data_title));
                    status = ExcelUtil.writeObjListToExcel(list, dev_filePath, DeviceTabFragmentActivity.this, devieDataInfo, infotitle);
                } else {
                    status = writePDF(dev_filePath, list, datatitle, devieDataInfo, infotitle);
                }
                // Only a written file is announced to the media scanner.
                if (status) {
                    sysToScan(dev_filePath);
                }
                message.what = type ? 786 : 792;
                message.obj = status;
                message.sendToTarget();
            }
        }).start();
    }

    public void sysToScan(String filePath) {
        // Asks the system media scanner to index the new file so it shows up to other apps reading
        // shared storage.
        Intent intent =
                new Intent(
                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        File file = new File(filePath);

        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        getApplicationContext().sendBroadcast(intent);

    }

    private void onActivityResultTwo(int resultCode, Intent data) {
        int err = 1;
        // Result 3 returns with nothing sent.
        if (resultCode == 3) return;
        Bundle bundle = data.getExtras();
        String readText = bundle.getString("editOne");
        String writeText = bundle.getString("editTwo");
        String intervalText = bundle.getString("editThree");
        if (readText == null) {
            if (err == 1) {
                showTitleDlg(getString(R.string.err_tmp_par));
            } else if (err == 2) {
                showTitleDlg(getString(R.string.title_intervals));
            }

            return;
        }
        try {
            String[] str = new String[]{readText, writeText, intervalText};
            if (str != null) {

                if (str.length == 3) {
                    if (str != null && str.length == 3) {
                        // Both limits must be at most 65535 and the first no larger than the
                        // second. Example: 10, 60 and 1000 give "000a", "003c" and "03e8"; the
                        // check byte is 0 + 10 + 0 + 60 + 3 + 232 + 16 = 321 = 0x141, keeping
                        // "41", so the frame is "7e0808000a003c03e8417e".
                        int read = Integer.parseInt(str[0]);
                        int write = Integer.parseInt(str[1]);
                        int interval = Integer.parseInt(str[2]);

                        if (read > 65535 || write > 65535) {
                            err = 1;
                        } else if (read > write) {
                            err = 2;
                        } else {
                            err = 0;
                            /**Verification**/
                            String sread = String.format("%04x", read);
                            String swrite = String.format("%04x", write);
                            String sinterval = String.format("%04x", interval);
                            String input = "7e0808" + sread + swrite + sinterval + getCRC(sread + swrite + sinterval, 16) + "7e";
                            SendSetting(input, "Set_All_interval");
                            /**Verification**/
                        }

                    } else err = 1;
                } else err = 1;

            } else err = 1;
        } catch (PatternSyntaxException ex) {
            err = 1;
        } catch (NumberFormatException e) {
            err = 1;
        }
        // err 1 means bad or out-of-range numbers and err 2 means the first value is larger than
        // the second.
        if (err == 1) {
            showTitleDlg(getString(R.string.err_tmp_par));
        } else if (err == 2) {
            showTitleDlg(getString(R.string.title_intervals));
        }
    }

    //Adjust the automatic one-key interval parameter settings
    private void updateunderlyingparameter()
    {
        // Same validation and frame as the interval dialog, but the texts come from strings in a
        // one-click run; on any error a dialog shows and the run does not move on.
        int err = 1;

        String readText = strings[0];
        String writeText = strings[1];
        String intervalText = strings[2];
        if (readText == null) {
            if (err == 1) {
                showTitleDlg(getString(R.string.err_tmp_par));
            } else if (err == 2) {
                showTitleDlg(getString(R.string.title_intervals));
            }

            return;
        }
        try {
            String[] str = new String[]{readText, writeText, intervalText};
            if (str != null) {

                if (str.length == 3) {
                    if (str != null && str.length == 3) {
                        int read = Integer.parseInt(str[0]);
                        int write = Integer.parseInt(str[1]);
                        int interval = Integer.parseInt(str[2]);

                        if (read > 65535 || write > 65535) {
                            err = 1;
                        } else if (read > write) {
                            err = 2;
                        } else {
                            err = 0;
                            /**Verification**/
                            String sread = String.format("%04x", read);
                            String swrite = String.format("%04x", write);
                            String sinterval = String.format("%04x", interval);
                            String input = "7e0808" + sread + swrite + sinterval + getCRC(sread + swrite + sinterval, 16) + "7e";
                            SendSetting(input, "Set_All_interval");
                            /**Verification**/
                        }

                    } else err = 1;
                } else err = 1;

            } else err = 1;
        } catch (PatternSyntaxException ex) {
            err = 1;
        } catch (NumberFormatException e) {
            err = 1;
        }
        if (err == 1) {
            showTitleDlg(getString(R.string.err_tmp_par));
        } else if (err == 2) {
            showTitleDlg(getString(R.string.title_intervals));
        }
    }
    private void onActivityResultOne(int resultCode, Intent data) {
        int err = 0;
        // Result 3 returns early, and with no extras nothing is sent and no dialog is shown.
        if (resultCode == 3) return;
        if (data == null || data.getExtras() == null) {

        } else {
            Bundle bundle = data.getExtras();
            String upperText = bundle.getString("editOne");
            String lowerText = bundle.getString("editTwo");
            if (upperText == null) {
                showTitleDlg(getString(R.string.err_tmp_par));
                return;
            }
            try {
                String[] str = null;
                try {
                    str = new String[]{upperText, lowerText};
                    if (str == null || str.length != 2) {
                        //中文的逗号分隔
                        str = upperText.split("，");
                    }
                } catch (Exception e) {

                }
                // Upper must not be below lower. Fahrenheit input is first turned back into
                // Celsius, then both are multiplied by iRet and cut to short. Example with iRet
                // 256: 30 and -10 give 7680 = "1e00" and -2560 = "f600"; the check byte is 30 + 0
                // + 246 + 0 + 10 = 286 = 0x11e, keeping "1e", giving "7e06041e00f6001e7e".
                if (str != null && str.length == 2) {
                    float tempup = Float.parseFloat(str[0]);
                    float templow = Float.parseFloat(str[1]);

                    if (tempup < templow) {
                        showTitleDlg(getString(R.string.dev_temp_alarm));
                        return;
                    }else{
                        if(Unit){
                            //转换摄氏度
                            tempup=(tempup-32.0F)/1.8F;
                            templow=(templow-32.0F)/1.8F;
                        }
                        tempup*=(int)iRet;
                        templow*=(int)iRet;
                        // Scaled limits outside the signed 16-bit range are refused, since the
                        // short cast would wrap them.
                        if (Math.abs(tempup) > 32767 || Math.abs(templow) > 32767)
                            err = 1;
                        else {
                            String upper = String.format("%04x", (short) tempup);
                            String lower = String.format("%04x", (short) templow);
                            String input = "7e0604" + upper + lower + getCRC(upper + lower, 10) + "7e";

                            SendSetting(input, "Set_temperature_alarm");
                        }
                    }

                } else err = 1;

            } catch (NumberFormatException e) {
                err = 1;
            }
            if (err == 1) {
                showTitleDlg(getString(R.string.err_tmp_par));
            }
        }

    }

    /**
     * Result ExportMessage_Notification from the upgrade screen stores "fileName,filePath" in the
     * cached list without duplicates. If an air upgrade was started, the screen exits whatever the
     * result code.
     */
    private void onActivityResultFour(int resultCode, Intent data) {
        switch (resultCode) {
            case contxt.DialogUpgrade.ExportMessage_Notification:
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("fileName") && bundle.containsKey("filePath")) {
                        List<String> fileArray = new ArrayList<>();
                        String filename = bundle.getString("fileName");
                        String filePath = bundle.getString("filePath");
                        if (mSpCache.contains(FILE_PATH_ARRAY)) {
                            // The new entry is appended to the stored list and the list is
                            // deduplicated before saving, so an existing file keeps its first
                            // position.
                            fileArray = (List<String>) mSpCache.get(FILE_PATH_ARRAY);
                            fileArray.add(filename + "," + filePath);
                        } else {
                            fileArray.add(filename + "," + filePath);
                        }
                        //Remove duplicate data
                        mSpCache.put(FILE_PATH_ARRAY, ClearRepetition(fileArray));
                    }
                }
                break;
        }
        //用于接收单片机升级后的处理ACK 来进行断开连接
        if (Air_upgrade_status) {
            showTitleDlg(getString(R.string.The_line_is_disconnected));
            toExit(0, false);

        }
    }

    private List<String> ClearRepetition(List<String> list) {
        // Keeps the first copy of each entry in its original order: ["a,p", "b,q", "a,p"] gives
        // ["a,p", "b,q"].
        Set<String> set = new HashSet<>();
        List<String> newList = new ArrayList<>();
        for (String element : list) {
            if (set.add(element)) {//去除文件夹的重复值
                newList.add(element);
            }
        }
        return newList;
    }

    public String getCRC(String str, int crc) throws NumberFormatException {
        // Adds every byte of the hex text plus the seed and returns the low byte as two lowercase
        // hex characters; "0102" with seed 5 gives 1 + 2 + 5 = 8, returned as "08". A trailing odd
        // character is ignored.
        int len = str.length();
        //使用一个整型变量来记录总数据和
        int sum = 0;
        //把16进制字符串转化为int类型并且累加起来
        for (int i = 0; i < len / 2; i++) {
            sum += Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16);
        }
        sum += crc;
        //取后8位的字符串
        String sumHex = Integer.toHexString(sum);
        if (sumHex.length() == 1) return "0" + sumHex;
        else return sumHex.substring(sumHex.length() - 2, sumHex.length());
    }

    private void writeData(String data) {
        // The hex text becomes raw bytes and goes to the write channel bound in
        // showGattServicesOne.
        BluetoothDeviceManager.getInstance().write(mDevice, HexUtil.decodeHex(data.toCharArray()));
    }

    /**
     * @return true为是，false为不是
     */
    private boolean isHexData(String str) {
        // True only for a non-null, even-length string made of hex digits in either case.
        boolean flag = false;
        if (str != null) {
            char[] cChars = str.toCharArray();
            if ((cChars.length & 1) == 0) {
                for (char cChar : cChars) {
                    if ((cChar < '0' || cChar > '9') && (cChar < 'A' || cChar > 'F') && (cChar < 'a' || cChar > 'f')) {
                        return flag;
                    }
                }
                flag = true;
            }
        }
        return flag;
    }

    public void OnclickMenu(boolean bool) {
        // Connecting shows a dialog and starts the thirty-second countdown; showConnectedDevice
        // stops it when a result arrives. Disconnecting uses the no-argument disconnect of the
        // manager.
        if (bool) {
            loadingDialogShow(getString(R.string.connecting));
            startTimer1(791);
            if (!BluetoothDeviceManager.getInstance().isConnected(mDevice)) {
                BluetoothDeviceManager.getInstance().connect(mDevice);
            }
        } else {
            loadingDialogShow(getString(R.string.disconnect));
            if (BluetoothDeviceManager.getInstance().isConnected(mDevice)) {
                BluetoothDeviceManager.getInstance().disconnect();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call the superclass; it only closes the dialog and disconnects the device
        // when connected.
        loadingDialogShow();
        if (BluetoothDeviceManager.getInstance().isConnected(mDevice)) {
            BluetoothDeviceManager.getInstance().disconnect(mDevice);
        }
    }

    private void updateTabColors() {
        // The current page's icon and text get color_8f and the other tab black; the title follows
        // the page.
        switch (viewPager.getCurrentItem()) {
            case 0:
                title.setText(getString(R.string.inquire));
                inquire_icon.setTextColor(getResources().getColor(R.color.color_8f));
                inquire_text.setTextColor(getResources().getColor(R.color.color_8f));
                setting_icon.setTextColor(getResources().getColor(R.color.color_black));
                setting_text.setTextColor(getResources().getColor(R.color.color_black));
                break;
            case 1:
                title.setText(getString(R.string.set));
                inquire_icon.setTextColor(getResources().getColor(R.color.color_black));
                inquire_text.setTextColor(getResources().getColor(R.color.color_black));
                setting_icon.setTextColor(getResources().getColor(R.color.color_8f));
                setting_text.setTextColor(getResources().getColor(R.color.color_8f));
                break;
        }
    }

    public ArrayList<fileMessage> getFileName(String fileAbsolutePaht) {
        // Splits "name,path" on commas and keeps the first two parts; an entry without a comma
        // throws and returns null.
        ArrayList<fileMessage> result = new ArrayList<>();
        try {
            String[] parts = fileAbsolutePaht.split(",");
            result.add(new fileMessage(parts[0], parts[1]));
        } catch (Exception e) {
            result = null;
        }
        return result;

    }

    /**
     * Each cached entry must be "name,path". Entries that do not split into two parts are skipped.
     * Request code ResultCode.ExportMessage returns to onActivityResultFour.
     */
    public void ClickOnTheHandleAirUpgrade() {
        // Cached entries that cannot be split are skipped; the upgrade screen opens only when
        // mDevice is set and gets the scan record as hex.
        ArrayList<fileMessage> Paths = new ArrayList<>();
        List<String> filepaths = null;
        if (mSpCache.contains(FILE_PATH_ARRAY)) {
            filepaths = (List<String>) mSpCache.get(FILE_PATH_ARRAY);
            if (filepaths.size() > 0) {
                for (String string : filepaths) {
                    ArrayList<fileMessage> file = getFileName(string);
                    if (file != null && file.size() > 0) Paths.addAll(file);
                }
            }
        }
        Intent intent = new Intent(this, ExportMessage.class);
        Bundle bundle = new Bundle();
        if (mDevice != null) {
            bundle.putString("address", mDevice.getAddress());
            if (Paths.size() > 0) {
                bundle.putParcelableArrayList("devListenNum", Paths);
            }
            bundle.putBoolean("devCarType", false);
            bundle.putString("devName", mDevice.getName());
            bundle.putString("ScanRecord", HexUtil.encodeHexStr(mDevice.getScanRecord()));

            intent.putExtras(bundle);
            toIntent(intent, true, contxt.ResultCode.ExportMessage, false);
        }
    }

    private void TabfmentClick(View v) {
        // Tab taps hand the chosen fragment to the adapter before switching pages; the back arrow
        // only disconnects.
        switch (v.getId()) {
            case R.id.linerar_inquire:
                myPagerAdapter.setFragments(frags.get(0));
                viewPager.setCurrentItem(0);
                break;
            case R.id.linerar_setting:
                myPagerAdapter.setFragments(frags.get(1));
                viewPager.setCurrentItem(1);
                break;
            case R.id.app_items_imageButton_left:
                if (BluetoothDeviceManager.getInstance().isConnected(mDevice)) {
                    BluetoothDeviceManager.getInstance().disconnect(mDevice);
                }
                break;
        }
    }

    public BluetoothLeDevice getBledevice() {
        return mDevice;
    }

    public void startDlgSelectExport() {
        // Export needs charted records; the chosen way returns to onActivityResultThree.
        if (Browsing.size() == 0) {
            showTitleDlg(getString(R.string.no_data));
        } else {
            Intent intent = new Intent(this, SelectExportWayDlg.class);
            startActivityForResult(intent, contxt.BundleVal.from_dev_export_way);
        }
    }


    public void startCustomDatePicker(String time, int RequestCode) {
        // The picker is made once on first use, so its date limits come from the records present
        // at that time; an empty time is ignored.
        if (time == null || time.equals("")) return;
        if (customDatePicker == null) {
            initCustomDatePicker();
        }
        customDatePicker.show(time, RequestCode);
    }

    public void initCustomDatePicker() {

        // getBeginTime and getEndTime return whole "time,temperature" entries, which are used as
        // the picker limits when records exist.
        if (Deviemessage != null && Deviemessage.size() > 0) {
            startDate = getBeginTime();
            endDate = getEndTime();
        }
        Log.i(TAG, "initCustomDatePicker: startDate=" + startDate + "endDate=" + endDate);
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time, int Code) { // 回调接口，获得选中的时间
                customDatePicker.dismiss();
                switch (Code) {
                    case contxt.ResultCode.start_time:
                        ((DeviceInquireFragment) frags.get(0)).addDeviceMassage(time, "start_times");
                        break;
                    case contxt.ResultCode.end_time:
                        ((DeviceInquireFragment) frags.get(0)).addDeviceMassage(time, "end_times");
                        // The range is loaded only after the end date is picked and ExperimentTime
                        // accepts both dates.
                        String start_time = ((DeviceInquireFragment) frags.get(0)).getStart_Time();
                        String end_time = ((DeviceInquireFragment) frags.get(0)).getEnd_Time();
                        if (ExperimentTime(start_time, end_time)) {
                            loadingDialogShow(getString(R.string.load_the));
                            // Whole days are loaded: start D1 and end D2 give D1 00:00:00 to D2
                            // 23:59:59.
                            startLineChart(start_time + " 00:00:00", end_time + " 23:59:59");
                        }

                        break;
                }

            }
        }, startDate, endDate);
        // 不显示时和分
        customDatePicker.showSpecificTime(false);
        // 不允许循环滚动
        customDatePicker.setIsLoop(false);

    }

    public boolean ExperimentTime(String staT, String endT) {
        // Parsing with "yyyy-MM-dd" reads only the date at the front of each text, so whole record
        // entries compare by day. True only when start is not after end and both lie within the
        // first and last record days.
        boolean back = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        startDate = getBeginTime();
        endDate = getEndTime();
        try {
            if (sdf.parse(staT).after(sdf.parse(endT))) {
                showTitleDlg(getString(R.string.experiment_failure));
            } else if (sdf.parse(startDate).after(sdf.parse(staT)) || sdf.parse(endT).after(sdf.parse(endDate))) {
                showTitleDlg(getString(R.string.experimetn_title_one) + startDate.split(" ")[0] + getString(R.string.exprimentn_title_three) + endDate.split(" ")[0] + getString(R.string.exprimentn_title_two));
            } else {
                back = true;
            }
        } catch (ParseException e) {
            back = false;
        }
        return back;
    }

    public String[] getintervals() {
        String[] str;
        try {
            // Order is broadcast, then the first and second stored values; null while any of them
            // is empty.
            str = ((m_szBroadcast.equals("") || (m_szCollect.equals("")) || (m_szStores.equals(""))) ? null : new String[]{m_szBroadcast, m_szCollect, m_szStores});
        } catch (Exception e) {
            str = null;
        }
        return str;
    }

    public void setIsIntervals(boolean isIntervals) {
        this.isIntervals = isIntervals;
    }

    public boolean getIsIntervals() {
        return isIntervals;
    }


    public boolean isDevicetype() {
        return devicetype;
    }

    private String getModel() {
        // Picks between the two model strings by devicetype.
        return isDevicetype() ? "EDL BEACON" : "STB1";
    }

    private String getTempHign() {

        return temp_Hign + "";
    }

    private String getTempLow() {
        return temp_Low + "";
    }

    private String getInterval() {

        return Interval;
    }

    private String getUpTemp() {
        return upTemp;
    }

    private String getBeLowTemp() {
        return beLowTemp;
    }

    private void setInterval(String interval) {
        // After dropping the 8-character header and 4-character trailer, the second 16-bit value
        // is read; 003c gives "60" followed by the seconds text.
        interval = interval.substring(8);
        int storeSeconds = Integer.parseInt(interval.substring(0, interval.length() - 4).substring(4, 8), 16);
        this.Interval = storeSeconds + getString(R.string.second);
    }

    private void setTempalarm(String tempalarm) {
        // Same layout as analysis_6, but the two limits are kept as display strings in the current
        // unit.
        tempalarm = tempalarm.substring(8);
        tempalarm = tempalarm.substring(0, 8);
        String upperHex = tempalarm.substring(0, 4);
        String lowerHex = tempalarm.substring(4);
        short tmp_max = (short) Integer.parseInt(upperHex, 16);//将有符号的16进制转化为int型数据
        short tmp_min = (short) Integer.parseInt(lowerHex, 16);//将有符号的16进制转化为int型数据
        this.upTemp = UnitConversion(tmp_max,Unit);
        this.beLowTemp = UnitConversion(tmp_min,Unit);
    }

    private String getBeginTime() {
        // Whole first and last entries; both throw on an empty list.
        return Deviemessage.get(0);
    }

    private String getEndTime() {
        return Deviemessage.get(Deviemessage.size() - 1);
    }

    public boolean isDev_sta() {
        return dev_sta;
    }

    public boolean writePDF(String filepath, List<ProjectBean> list, String[] datatitle, DevieDataInfo devieDataInfo, String[] infotitle) {
        // Adds title, device table, a 160 by 160 centred chart image and the data table in that
        // order. The document is closed in every case; only IOException and DocumentException turn
        // into false.
        PdfItextUtil pdfItextUtil = null;
        try { // 创建一个document对象
            pdfItextUtil = new PdfItextUtil(filepath)
                    .addTitleToPdf(getString(R.string.dev_data_title))//直接将内容写入到PdF
                    .writeTableDevinfo(devieDataInfo, infotitle)//把表头信息写入PDF首页
                    .addImageToPdfCenterH(devieDataInfo, 160, 160)//放置一张居中图片
                    .writeTable(list, datatitle, devieDataInfo);//把表格信息写入PDF首页
        } catch (IOException e) {
            return false;
        } catch (DocumentException e) {
            return false;
        } finally {
            if (pdfItextUtil != null) pdfItextUtil.close();
        }
        return true;

    }

    private void handleMsg(Message msg) {
        // Codes: 786 and 792 end a spreadsheet or PDF export, 793 draws a chosen range, 800 only
        // closes the dialog, 790 is the reply countdown and 791 the connection countdown.
        switch (msg.what) {
            case 786:
                loadingDialogShow();
                if (Boolean.parseBoolean(msg.obj.toString())) {
                    //Successful loading of files
                    showFileloading(getString(R.string.succeed_excel), getString(R.string.file_title_save) + Environment.getExternalStorageDirectory().getAbsolutePath() + "/BleExcel");
                } else {
                    Toast.makeText(this, getString(R.string.Export_file_failed), Toast.LENGTH_SHORT).show();
                }

                break;
            case 792:
                loadingDialogShow();
                if (Boolean.parseBoolean(msg.obj.toString())) {
                    //Successful loading of files
                    showFileloading(getString(R.string.succeed_pdf), getString(R.string.file_title_save) + Environment.getExternalStorageDirectory().getAbsolutePath() + "/BleExcel");
                } else {
                    Toast.makeText(this, getString(R.string.Export_file_failed), Toast.LENGTH_SHORT).show();
                }

                break;
            case 793:
                ((DeviceInquireFragment) frags.get(0)).startLineChart(dev_times, dev_entries, (int) Math.ceil(temp_Hign), (int) Math.floor(temp_Low),
                        devieDataInfo.getDeviceMeassage().getDevTempUp(),
                        devieDataInfo.getDeviceMeassage().getDevTempBelow(),Unit);
                loadingDialogShow();
                break;
            case 800:
                loadingDialogShow();
                break;
            case 790:// Listen on device response timeout
                // arg1 counts 4, 3, 2, 1, 0, so the timeout fires on the fifth tick, about five
                // seconds after startTimer.
                if (msg.arg1 <= 0) {
                    loadingDialogShow();
                    stopTimer();
                    showTitleDlg(getString(R.string.timeout));
                }
                break;
            case 791:// Device connection timeout
                // arg2 counts down from 29, so the connection is dropped about thirty seconds
                // after startTimer1 if no connect event arrived.
                if (msg.arg2 <= 0) {
                    loadingDialogShow();
                    stopTimer1();
                    Log.i(TAG, "connection timeout stopTimer");
                    BluetoothDeviceManager.getInstance().disconnect(mDevice);
                }
                break;
        }
    }

    private void startTimer(final int What) {
        // Any running countdown is stopped first, so only one reply timer exists. Ticks start
        // after one second and repeat every second on the Timer thread, and each posts its count
        // to m_handler.
        stopTimer();
        this.timerTask = new TimerTask() {
            private int during = 5;

            @Override
            public void run() {
                Message message = m_handler.obtainMessage();
                message.arg1 = --during;
                message.what = What;
                message.sendToTarget();
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 1000, 1000);
    }

    private void startTimer1(final int What) {
        // Same pattern as startTimer but counts from 30 and uses arg2, so both countdowns can run
        // together without their counts mixing.
        stopTimer1();
        this.timerTask1 = new TimerTask() {
            private int during = 30;

            @Override
            public void run() {
                Message message = m_handler.obtainMessage();
                message.arg2 = --during;
                message.what = What;
                message.sendToTarget();
            }
        };
        timer1 = new Timer();
        timer1.schedule(timerTask1, 1000, 1000);
    }

    private void stopTimer() {
        // Cancels and clears both the task and the timer, so calling it again or with nothing
        // running does nothing.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void stopTimer1() {
        if (timerTask1 != null) {
            timerTask1.cancel();
            timerTask1 = null;
        }
        if (timer1 != null) {
            timer1.cancel();
            timer1 = null;
        }
    }

}
