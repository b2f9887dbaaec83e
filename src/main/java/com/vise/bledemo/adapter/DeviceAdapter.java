/*
 * Binds one scanned BLE device to each row of the scan list. A row shows the name, the address
 * without colons, a signal icon and RSSI text, and the advertising interval. When the scan record
 * is long enough, it also shows temperature and battery voltage read from fixed hex offsets. A
 * static list of addresses marks which devices are collected: the row's collect button toggles
 * membership and recolors the icon at once, and each rebind reads the same list, so the mark
 * survives view recycling. The status flag picks Fahrenheit over Celsius for the temperature text.
 */
package com.vise.bledemo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.utils.HexUtil;
import com.vise.bledemo.R;
import com.vise.bledemo.utils.iconTextView;
import com.vise.xsnow.ui.adapter.helper.HelperAdapter;
import com.vise.xsnow.ui.adapter.helper.HelperViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Device list adapter
 */
public class DeviceAdapter extends HelperAdapter<BluetoothLeDevice> {
    /**
     * Addresses of collected devices. It is static, so every adapter instance and every rebind
     * sees the same set. Adding happens only in the click handler's branch where the address is
     * absent, so an address is never entered twice.
     */
    public static List<String> list = new ArrayList<String>();
    /**
     * True makes UnitConversion show Fahrenheit, false shows Celsius.
     */
    public boolean status=false;
    private boolean alarm_swi=false;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public DeviceAdapter(Context mContext) {
        super(mContext, new int[]{R.layout.item_scan_layout});
    }
    public DeviceAdapter(Context mContext,boolean status) {
        super(mContext, new int[]{R.layout.item_scan_layout});
        this.status=status;
    }
    public void setAlarm_swi(boolean alarm_swi) {
        this.alarm_swi = alarm_swi;
    }
    public boolean isAlarm_swi() {
        return alarm_swi;
    }


    /**
     * Update View items
     *
     * @param helper              View holder helper
     * @param position            Position
     * @param bluetoothLeDevice   Bluetooth LE device
     */
    @Override
    public void HelpConvert(HelperViewHolder helper, int position, final BluetoothLeDevice bluetoothLeDevice) {
        TextView deviceNameTv = helper.getView(R.id.device_name);
        TextView deviceMacTv = helper.getView(R.id.device_mac);
        TextView deviceRssiTv = helper.getView(R.id.device_rssi);
        TextView deviceTempTv = helper.getView(R.id.device_temp);
        TextView deviceCapacityTv = helper.getView(R.id.device_battery_capacity);
        TextView deviceSweep_spacing = helper.getView(R.id.sweep_spacing);
        ImageView deviceRssiImage = helper.getView(R.id.rssi_image);
        iconTextView deviceSign = helper.getView(R.id.collect_icon);
        deviceRssiImage.setBackgroundResource(getRssiPercent(bluetoothLeDevice.getRssi()));
        helper.getView(R.id.collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is found inside the tapped collect view and recolored directly, without
                // rebinding the row; the list change is what later binds read.
                if (list.contains(bluetoothLeDevice.getDevice().getAddress())) {//Device was previously collected
                    ((iconTextView)v.findViewById(R.id.collect_icon)).setTextColor(mContext.getResources().getColor(R.color.black));
                    ((iconTextView)v.findViewById(R.id.collect_icon)).setText(mContext.getString(R.string.Not_to_collect));
                    list.remove(bluetoothLeDevice.getDevice().getAddress());
                } else {//The device was not collected
                    ((iconTextView)v.findViewById(R.id.collect_icon)).setTextColor(mContext.getResources().getColor(R.color.red));
                    ((iconTextView)v.findViewById(R.id.collect_icon)).setText(mContext.getString(R.string.have_already_collected));
                    list.add(bluetoothLeDevice.getDevice().getAddress());
                }
            }
        });

        // Each scan-record byte becomes two hex characters, so the substring [2n, 2n+2) is byte n.
        // A length of 52 characters means at least 26 bytes, enough for the last field read here
        // at byte 25.
        String hexval = HexUtil.encodeHexStr(bluetoothLeDevice.getScanRecord());
        boolean recordComplete = hexval != null && hexval.length() >= 52;
        String temp_status = "";
        int voltage = 0;
        String temp_str = "";
        String temp = "";
        if (recordComplete) {
            String flag=hexval.substring(26,28);
            // Byte 25 becomes a binary string without leading zeros; for example, 0x20 gives
            // "100000", which the color check further down treats as an alarm.
            int alarm = Integer.parseInt(hexval.substring(50,52), 16);
            temp_status = Integer.toBinaryString(alarm);
            // Bytes 15 and 16 are read big-endian as an unsigned voltage in mV; for example,
            // "0A28" is 2600.
            voltage=Integer.parseInt(hexval.substring(30,34),16);
            temp_str = hexval.substring(34,38);
            // The short cast reinterprets the 16 bits as signed. "FF00" is 65280, which becomes
            // -256, so -1.0℃ with divisor 256.
            double temp_double = (short) Integer.parseInt(temp_str, 16);
            // Byte 14 picks the divisor that UnitConversion uses.
            String ver=hexval.substring(28,30);
            temp=UnitConversion(temp_double,isStatus(),ver);
        }

        if(bluetoothLeDevice.getAddress().equals("DB:6B:C9:F5:91:AC"))//Debug MAC address of a test device
            Log.i("Device test,address:"+bluetoothLeDevice.getAddress(),"temp: "+temp+"temp_str:"+temp_str);
        if (bluetoothLeDevice != null && bluetoothLeDevice.getDevice() != null) {
            String name = bluetoothLeDevice.getDevice().getName();
            if (name != null && !name.isEmpty()) {
                deviceNameTv.setText(name);
            } else {
                deviceNameTv.setText(mContext.getString(R.string.unknown_device));
            }
            // The six-byte address is shown as twelve lowercase hex digits with the colons
            // removed.
            deviceMacTv.setText(mContext.getString(R.string.label_device_address) +
                    bluetoothLeDevice.getAddress().replace(":","").toLowerCase());
            deviceRssiTv.setText(mContext.getString(R.string.label_rssi) +
                    bluetoothLeDevice.getRssi() +"dbm");
            if(bluetoothLeDevice.getSweepSpacing()!=0)
                deviceSweep_spacing.setText(mContext.getString(R.string.interval) +
                        bluetoothLeDevice.getSweepSpacing() +"ms");
            if (recordComplete) {
                // Only a binary string of exactly six digits that starts with 1 turns the
                // temperature red, which means an alarm byte from 32 to 63. A value of 64 gives
                // "1000000" (seven digits), so the text keeps the normal color.
                if(temp_status.length()==6&&temp_status.substring(0,1).equals("1")){
                    deviceTempTv.setTextColor(mContext.getResources().getColor(R.color.red));
                }else {
                    deviceTempTv.setTextColor(mContext.getResources().getColor(R.color.color_4d));
                }
                deviceTempTv.setText(mContext.getString(R.string.Temp)+temp);
                // Below 2550 mV the battery text turns red; for example, 2540 is red and 2600 is
                // not.
                if(voltage<2550)
                    deviceCapacityTv.setTextColor(mContext.getResources().getColor(R.color.red));
                else
                    deviceCapacityTv.setTextColor(mContext.getResources().getColor(R.color.color_4d));
            }
            if(list.contains(bluetoothLeDevice.getDevice().getAddress())){//Device was previously collected
                deviceSign.setTextColor(mContext.getResources().getColor(R.color.red));
                deviceSign.setText(mContext.getString(R.string.have_already_collected));
            }
            else{//The device was not collected
                deviceSign.setTextColor(mContext.getResources().getColor(R.color.black));
                deviceSign.setText(mContext.getString(R.string.Not_to_collect));
            }
            if (recordComplete)
                deviceCapacityTv.setText(mContext.getString(R.string.electric_capacity)+ voltage+ "mV");
        }
    }

    /**
     * Maps RSSI to one of five signal icons by testing thresholds from weakest up: below -90 gives
     * rssi_one, -90 to -76 gives rssi_two, -75 to -51 gives rssi_three, -50 to -36 gives
     * rssi_four, and -35 or above gives rssi_five. For example, -80 gives rssi_two.
     */
    public int getRssiPercent(int rssi) {
        int index = R.mipmap.rssi_five;
        if (rssi < -90) {
            index = R.mipmap.rssi_one;
        } else if (rssi < -75) {
            index = R.mipmap.rssi_two;
        } else if (rssi < -50) {
            index = R.mipmap.rssi_three;
        } else if (rssi < -35) {
            index = R.mipmap.rssi_four;
        }
        return index;
    }
    /**
     * Converts a raw value that counts 1/256 degree. For example, 6400 gives 25.0℃, or 77.0℉ when
     * bool is true (25 × 1.8 + 32); the result always has one decimal place.
     */
    public String UnitConversion(double temp,boolean bool){//Unit temperature conversion
        double temp_df=0;
        DecimalFormat df = new DecimalFormat("0.0");
        String unit;
        if(bool){
            temp_df=temp/256* 1.8+32;
             unit = "℉";
        }else {
            temp_df=temp/256;
             unit = "℃";
        }
        return df.format(temp_df)+unit;
    }
    /**
     * Same conversion, but the divisor comes from the version byte: "05" counts 1/16 degree and
     * any other value counts 1/256. With "05", raw 400 gives 25.0℃; with another version, the same
     * 400 gives 1.6℃.
     */
    public String UnitConversion(double temp,boolean bool,String ver){//Unit temperature conversion
        double temp_df=0;
        DecimalFormat df = new DecimalFormat("0.0");
        String unit;
        int iRet = 0x00;
        if (ver.equals("05"))
        {
            iRet = 0x10;
        }
        else
        {
            iRet = 0x100;
        }
        if(bool){
            temp_df=temp/iRet* 1.8+32;
            unit = "℉";
        }else {
            temp_df=temp/iRet;
            unit = "℃";
        }
        return df.format(temp_df)+unit;
    }
}
