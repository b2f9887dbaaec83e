/*
 * Shows the device-query tab as five expandable rows (temperature chart, alarm, device time,
 * intervals, device info) backed by ListViewInquireAdapter, which holds the fetched values and the
 * index of the expanded row. A row click either expands a row whose value is already cached or
 * asks the host activity to send a query. Replies come back through addDeviceMassage, which stores
 * each value and expands the matching row. updateData clears a cached value after a write so the
 * next click queries again. Chart data may arrive through setLineChartDate before the view exists;
 * it is drawn once the list is built.
 */
package com.vise.bledemo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.data.Entry;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.utils.HexUtil;
import com.vise.bledemo.R;
import com.vise.bledemo.activity.DeviceTabFragmentActivity;
import com.vise.bledemo.adapter.ListViewInquireAdapter;
import com.vise.bledemo.utils.ListItemValue;

import java.util.ArrayList;
import java.util.List;

public class DeviceInquireFragment extends Fragment {
    private DeviceTabFragmentActivity devicefragmentActivity;
    private ListViewInquireAdapter mAdapter;
    public BluetoothLeDevice fDevice;
    /**
     * Chart data cached by setLineChartDate until initListView can draw it; both lists must be
     * non-empty for it to be drawn.
     */
    private List<String> times = new ArrayList<>();
    private List<Entry> entrys = new ArrayList<>();
    private boolean status = false;
    private double temp_up, temp_low;
    private int max, min;
    /**
     * Three colours filled in initWidget and handed to the adapter.
     */
    private List<Integer> colour = new ArrayList<>();
    public static DeviceInquireFragment newInstance(Bundle bundle) {
        DeviceInquireFragment f = new DeviceInquireFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_device_inquire, container, false);

        // Order matters: parserBundle reads the device through the activity reference that
        // initWidget sets, and initListView needs both.
        initWidget();
        parserBundle();
        initListView(layoutView, inflater, container);

        return layoutView;
    }

    private void initWidget() {
        devicefragmentActivity = (DeviceTabFragmentActivity) getActivity();
        colour.add(getResources().getColor(R.color.tomato));
        colour.add(getResources().getColor(R.color.dialog_blue));
        colour.add(getResources().getColor(R.color.red));
    }

    private void parserBundle() {
        fDevice = devicefragmentActivity.getBledevice();
    }

    //ListViewInquire
    private void initListView(View view, LayoutInflater inflater, ViewGroup container) {
        List<ListItemValue> data = new ArrayList<ListItemValue>();
        // Row order fixes the positions used by listViewItemClick and addDeviceMassage: 0
        // temperature, 1 alarm, 2 device time, 3 intervals, 4 device info.
        data.add(new ListItemValue(getString(R.string.temp_select), "", getString(R.string.temoicon),
                new String[]{getString(R.string.turn_right), getString(R.string.down)}));
        data.add(new ListItemValue(getString(R.string.call_the_police_select), "", getString(R.string.call_icon),
                new String[]{getString(R.string.turn_right), getString(R.string.down)}));
        data.add(new ListItemValue(getString(R.string.device_time), "", getString(R.string.time_icon),
                new String[]{getString(R.string.turn_right), getString(R.string.down)}));
        data.add(new ListItemValue(getString(R.string.interval_select), "", getString(R.string.parameter),
                new String[]{getString(R.string.turn_right), getString(R.string.down)}));
        // The info row gets empty arrow icons, matching the click handler doing nothing for
        // position 4.
        data.add(new ListItemValue(getString(R.string.device_message), "", getString(R.string.versions),
                new String[]{"", ""}));
        ListView list = view.findViewById(R.id.ListView_inquire);

        mAdapter = new ListViewInquireAdapter(inflater, data, devicefragmentActivity, container,
                new String[]{fDevice.getAddress(), DeviceModel(HexUtil.encodeHexStr(fDevice.getScanRecord())),
                        "MARATHON PRODUCTS, INC"}, colour);
        list.setAdapter(mAdapter);

        list.setOnItemClickListener(new OnListItemClickListenser(mAdapter));
        // Expands the temperature row at start through the default branch.
        listViewItemClick(0);
        if (times.size() > 0 && entrys.size() > 0){
            // split(" ")[0] keeps the text before the first space, e.g. "A B" gives "A".
            mAdapter.setStart_Time(times.get(0).split(" ")[0]);
            mAdapter.setEnd_Time(times.get(times.size() - 1).split(" ")[0]);
            mAdapter.notifyDataSetChanged();
            mAdapter.startLineChart(times, entrys, max, min, temp_up, temp_low, status);
        }
    }

    public class OnListItemClickListenser implements AdapterView.OnItemClickListener {
        ListViewInquireAdapter mAdapter;

        public OnListItemClickListenser(ListViewInquireAdapter Adapter) {
            mAdapter = Adapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Clicking the row that is already open collapses it by setting the index to -1 and
            // skips any query.
            if (position == mAdapter.getmExpandedMenuPos()) {
                mAdapter.setmExpandedMenuPos(-1);
                mAdapter.notifyDataSetChanged();
                return;
            }
            listViewItemClick(position);

        }

    }

    public void clearLineChare(){
        if (mAdapter != null)
            mAdapter.clearLineChart();
    }


    /**
     * Uses the adapter, so it only works after onCreateView.
     */
    public byte[] Generate_images() {
        return mAdapter.Generate_images();
    }

    public void startLineChart(final List<String> time, List<Entry> entries,
                               int max, int min, String temp_up, String temp_low, boolean bool) {
        // Date labels change only when both lists have items, but the chart call below always
        // runs; the threshold strings must parse as doubles or Double.valueOf throws
        // NumberFormatException.
        if (time.size() > 0 && entries.size() > 0){
            mAdapter.setStart_Time(time.get(0).split(" ")[0]);
            mAdapter.setEnd_Time(time.get(time.size() - 1).split(" ")[0]);
            mAdapter.notifyDataSetChanged();
        }
        mAdapter.startLineChart(time, entries, max, min, Double.valueOf(temp_up), Double.valueOf(temp_low), bool);

    }

    public void setSynch(String time) {
        mAdapter.setSynch(time);
    }

    public void setLineChartDate(List<String> times, List<Entry> entrys, int max,
                                 int min, String temp_up, String temp_low, boolean status) {
        // Only stores the values for the next initListView run; the thresholds are parsed here, so
        // a non-numeric string throws at this point.
        this.times = times;
        this.entrys = entrys;
        this.max = max;
        this.min = min;
        this.temp_up = Double.valueOf(temp_up);
        this.temp_low = Double.valueOf(temp_low);
        this.status = status;
    }

    public void updateData(String methed) {
        if (mAdapter != null) {
            // Nulling the cached alarm or intervals makes the next click on row 1 or 3 send a
            // fresh query instead of showing the old value.
            switch (methed) {
                case "Set_temperature_alarm":
                    mAdapter.setAlarm(null);
                    break;
                case "Set_Newest_Time":
                    mAdapter.setDevicetime(null);
                    break;
                case "Set_All_interval":
                    mAdapter.setIntervals(null);
                    break;
                default:
                    break;
            }
        }
    }

    public void addDeviceMassage(String values, String method) {
        // Each reply is stored and its row expanded; unknown methods fall through to the final
        // notify.
        switch (method) {
            case "Get_temperature_alarm":
                mAdapter.setAlarm(values);
                mAdapter.setmExpandedMenuPos(1);
                break;
            case "Get_Newest_Time":
                mAdapter.setDevicetime(values);
                mAdapter.setmExpandedMenuPos(2);
                break;
            case "Get_All_interval":
                mAdapter.setIntervals(values);
                mAdapter.setmExpandedMenuPos(3);
                break;
            case "Get_Device_versions":
                // The versions reply also triggers sending the phone's time to the device.
                mAdapter.setVersions(toDisplayVersion(values));
                sendPhoneTime();
                break;
            case "Get_Page":
                devicefragmentActivity.pageCount(values);
                break;
            case "start_times":
                mAdapter.setStart_Time(values);
                mAdapter.setmExpandedMenuPos(0);
                break;
            case "end_times":
                mAdapter.setEnd_Time(values);
                mAdapter.setmExpandedMenuPos(0);
                break;
        }
        mAdapter.notifyDataSetChanged();
    }

    private String toDisplayVersion(String str) {
        // Replaces every occurrence of "BTT01" with "EDL" for display.
        return str.replace("BTT01", "EDL");

    }

    public String getEnd_Time() {
        return (mAdapter != null) ? mAdapter.getEnd_Time() : null;
    }

    public String getStart_Time() {
        return (mAdapter != null) ? mAdapter.getStart_Time() : null;
    }

    private void sendPhoneTime() {
        // Seconds since the epoch as lowercase hex without leading zeros, e.g. 4096 seconds gives
        // "1000".
        String str_date = Long.toHexString(System.currentTimeMillis() / 1000);
        String message;
        try {
            // The frame is "7e0603", the hex seconds, the CRC from the activity and a closing
            // "7e"; if building it throws NumberFormatException, nothing is sent.
            message = "7e0603" + str_date + devicefragmentActivity.getCRC(str_date, 9) + "7e";
            devicefragmentActivity.SendSetting(message, "Get_Arg3");
        } catch (NumberFormatException e) {
        }
    }

    private void listViewItemClick(int position) {
        switch (position) {
            // Alarm and intervals are queried only when not yet cached, while device time is
            // queried on every click.
            case 1:
                if (mAdapter.getAlarm() == null) {
                    devicefragmentActivity.SendInquire("Get_temperature_alarm");
                } else {
                    mAdapter.setmExpandedMenuPos(position);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                devicefragmentActivity.SendInquire("Get_Newest_Time");
                break;
            case 3:
                if (mAdapter.getIntervals() == null)
                    devicefragmentActivity.SendInquire("Get_All_interval");
                else {
                    mAdapter.setmExpandedMenuPos(position);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 4:
                break;
            // Position 0 and any position not listed here only expand the row.
            default:
                mAdapter.setmExpandedMenuPos(position);
                mAdapter.notifyDataSetChanged();
        }

    }


    /**
     * 解析广播
     **/
    public String DeviceModel(String advertisingData) {
        String str = "EDL BEACON";
        // Hex characters 26 and 27 are byte 13 of the scan record; "b1" there gives STB1, and
        // anything else gives EDL BEACON. A hex string shorter than 28 characters throws
        // StringIndexOutOfBoundsException.
        if (advertisingData.substring(26, 28).equals("b1")) {
            str = "STB1";
        }
        return str;
    }


}
