package com.vise.bledemo.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.vise.bledemo.R;
import com.vise.bledemo.activity.DeviceTabFragmentActivity;
import com.vise.bledemo.utils.DynamicLineChartManager;
import com.vise.bledemo.utils.ListItemValue;
import com.vise.bledemo.utils.iconTextView;
import com.vise.bledemo.setting.contxt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives a list for one device with three kinds of row. Row 0 is a temperature line chart with
 * time-range, sync and export controls, row 4 shows device details, and every other row is an
 * expandable menu item. The chart view is inflated once in the constructor and reused for row 0,
 * and startLineChart redraws it from data the activity passes in. Queried values arrive through
 * the setters into device_inquire and appear, one row past their index, the next time the list
 * draws. Taps on the chart row's controls go to one shared listener, which calls back into the
 * activity to sync, export or pick the start and end times.
 */
public class ListViewInquireAdapter extends BaseAdapter {
    /**
     * Index 0 holds the alarm, 1 the device time, 2 the intervals and 3 the versions. Row p shows
     * entry p-1, so rows 1 to 4 show them in that order.
     */
    private String[] device_inquire = new String[4];
    private DynamicLineChartManager dynamicLineChartManager;
    /**
     * Copied from the constructor argument; entry 0 colors both limit lines, so it must not be
     * empty when startLineChart draws limits.
     */
    private List<Integer> colour = new ArrayList<>();//Color, X, Y axis
    private List<String> names = new ArrayList<String>(); //Label (right corner)
    private String start_Time = "";
    private String end_Time = "";
    private String synch = "";
    private boolean has_data=false;
    private List<ListItemValue> mListData;//mList passed into the objects of the store, listview display processing values
    private LayoutInflater mLayoutInflater;//LayoutInflater
    private DeviceTabFragmentActivity devicefragmentActivity;
    private String[]device_massage=new String[3];//Get content
    private int mExpandedMenuPos = -1;//Position of the expanded menu, -1 for none
    private OnMenuClickListenser mOnMenuClickListenser = new OnMenuClickListenser();
    /**
     * The chart row is inflated once with the list container as layout parent but not attached to
     * it; getView hands this view out for row 0.
     */
    public View convertView;
    public LineChart lineChart;
    /**
     * The first three strings of massage are copied and later shown in row 4 as address, model and
     * manufacturer, so massage needs at least three entries.
     */
    public ListViewInquireAdapter(LayoutInflater mLayoutInflater, List<ListItemValue> mList, DeviceTabFragmentActivity activity, ViewGroup container, String[]massage, List<Integer>colour) {
        this.mLayoutInflater = mLayoutInflater;
        this.mListData = mList;
        devicefragmentActivity = activity;
        convertView=this.mLayoutInflater.inflate(R.layout.istview_linechar_item, container, false);
        lineChart = convertView.findViewById(R.id.dynamic_chart);
        lineChart.setNoDataText(devicefragmentActivity.getString(R.string.no_data));
        lineChart.setNoDataTextColor(Color.BLACK);
        names.add(devicefragmentActivity.getString(R.string.temp));
        this.colour.addAll(colour);

        // This is the sync button's label until setSynch replaces it.
        synch=devicefragmentActivity.getString(R.string.synchronous);
        device_massage[0]=massage[0];
        device_massage[1]=massage[1];
        device_massage[2]=massage[2];
    }
    public String getStart_Time() {
        return start_Time;
    }

    public String getEnd_Time() {
        return end_Time;
    }

    public void setStart_Time(String start_Time) {
        this.start_Time = start_Time;
    }

    public void setEnd_Time(String end_Time) {
        this.end_Time = end_Time;
    }

    public String getSynch() {
        return synch;
    }

    public void setSynch(String synch) {
        this.synch = synch;
    }

    public void setDevicetime(String devicetime){
        device_inquire[1]=devicetime;
    }
    public void setAlarm(String alarm){
        device_inquire[0]=alarm;
    }
    public void setIntervals(String intervals){
        device_inquire[2]=intervals;
    }
    public void setVersions(String versions){
        device_inquire[3]=versions;
    }
    public String getDevicetime() {
        return device_inquire[1];
    }
    public String getAlarm() {
        return device_inquire[0];
    }
    public String getIntervals() {
        return device_inquire[2];
    }
    public String getVersions() {
        return device_inquire[3];
    }
    public int getmExpandedMenuPos() {
        return mExpandedMenuPos;
    }

    public void setmExpandedMenuPos(int mExpandedMenuPos) {
        this.mExpandedMenuPos = mExpandedMenuPos;
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData == null ? 0 : mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // There is one type per layout in getView: 0 for the chart at row 0, 1 for the device
        // details at row 4, and 2 for every other row.
        return position == 0 ? 0 : position == 4 ? 1 : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is chosen by position only when a row is first inflated. The ViewHolder then
        // binds the ids for that position's layout; a recycled view comes back only to a position
        // of the same view type.
        if (convertView == null) {//listview instantiation
            if(position==0)//Curve graph
                convertView = this.convertView;
            else if(position==4)//device message
                convertView = mLayoutInflater.inflate(R.layout.item_device_message,parent,false);
            else//Menu item layout
                convertView = mLayoutInflater.inflate(R.layout.istview_menu_item,parent,false);
            convertView.setTag(new ViewHolder(convertView,position));
        }
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {//The item of listview holder,
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // These views are looked up for every layout, and each ListItemValue supplies their
            // text.
            holder.icon_one.setText(mListData.get(position).getIcon_one());
            holder.title_name.setText(mListData.get(position).getTitle_name());
            holder.title_value.setText(mListData.get(position).getTitle_value());
            if(position!=4)//If not device parameter, more parameters tab
                holder.menu.setVisibility(position == mExpandedMenuPos ? View.VISIBLE : View.GONE);
            // getIcon_two holds two icons: entry [1] is shown while this row's menu is expanded,
            // entry [0] otherwise.
            holder.icon_two.setText(position == mExpandedMenuPos ? mListData.get(position).getIcon_two()[1] : mListData.get(position).getIcon_two()[0]);
            // Row 0 is skipped, which also keeps it away from itemvalue, which is null in its
            // holder. A null entry leaves whatever text is already shown.
            if(position-1>-1){//Not the curve graph, show the queried value
                if(device_inquire[position-1]!=null){
                    // The version goes into row 4's software_version field, because only rows 1 to
                    // 3 have itemvalue.
                    if(position-1==3)
                        holder.software_version.setText(device_inquire[position-1]);
                    else
                        holder.itemvalue.setText(device_inquire[position-1]);
                }
            }
            if(position==4){
                holder.mac_address.setText(device_massage[0]);
                holder.device_model.setText(device_massage[1]);
                holder.manufacturers.setText(device_massage[2]);
            }
            if(position==0) {//If it is a curve graph, place a click event and time display information on it
                holder.synchronous.setOnClickListener(mOnMenuClickListenser);//Synchronous cache
                holder.export_data.setOnClickListener(mOnMenuClickListenser);//Export data
                holder.startTime.setOnClickListener(mOnMenuClickListenser);//start time
                holder.EndTime.setOnClickListener(mOnMenuClickListenser);//end time
                holder.startTime.setText(getStart_Time());
                holder.EndTime.setText(getEnd_Time());
                holder.synchronous.setText(getSynch());
                // The time selection row stays hidden until startLineChart has run once. Nothing
                // here sets has_data back to false.
                holder.time_select.setVisibility(has_data?View.VISIBLE : View.GONE);
                holder.dialogDivider2.setVisibility(has_data?View.VISIBLE : View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Widens the Y range so both limits fit, then adds 2 on each side. For example, max 30 and min
     * 20 with limits 35.4 and 15 become 35 and 15, then 37 and 13. Equal limits count as no
     * limits, so neither the range nor the limit lines use them. The old manager's data is cleared
     * before a new manager is built on the same chart.
     */
    public void startLineChart(List<String> time, List<Entry> entry, int max, int min, double temp_up, double temp_low, boolean status) {
        //Rebuild the line chart curve
        if (dynamicLineChartManager != null)
            dynamicLineChartManager.ClearData();
        if (lineChart != null) {
            has_data = true;
            if(temp_up!=temp_low){//upper limit
                if(max< temp_up)
                    max=(int)Math.round(temp_up);
                if(min> temp_low)
                    min=(int)Math.round(temp_low);
            }
            max=max+2;
            min=min-2;
            dynamicLineChartManager = new DynamicLineChartManager(lineChart, names.get(0), colour, entry, time,status);
            dynamicLineChartManager.setYAxis(max, min, 6);
            if(temp_up!=temp_low){//Upper limit and lower limit parameters correspond to the lower
                dynamicLineChartManager.setHightLimitLine((float) temp_up, null, colour.get(0));
                dynamicLineChartManager.setLowLimitLine((float) temp_low, null, colour.get(0));
            }
        }
    }

    /**
     * Copies the chart's drawing cache into a new bitmap and returns it PNG-encoded. The chart
     * must have been laid out and drawn first. PNG is lossless, so the quality value of 100 has no
     * effect.
     */
    public byte[] Generate_images(){
        lineChart.setDrawingCacheEnabled(true);
        lineChart.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(lineChart.getDrawingCache());
        ByteArrayOutputStream output=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }

    /**
     * Empties the chart data through the current manager; before the first startLineChart call
     * there is no manager and nothing happens.
     */
    public void clearLineChart() {
        if (dynamicLineChartManager != null)
            dynamicLineChartManager.ClearData();
    }
    /**
     * Holds the views of one row. Only the fields for the layout at the position it was created
     * for are looked up, and the rest stay null, which is why getView checks the position before
     * touching them.
     */
    private class ViewHolder {//viewholder
        public iconTextView icon_one;
        public iconTextView icon_two;
        public TextView title_value;
        public TextView title_name;
        public TextView itemvalue;//item values
        public View menu;//menu
        public View root;
        public Button synchronous;//Synchronous cache
        public Button export_data;//Export data
        public TextView startTime;//Start time
        public TextView EndTime;//end time
        private View dialogDivider2;
        public LinearLayout time_select;
        public TextView mac_address;//Get content
        public TextView device_model;//Get content
        public TextView manufacturers;//Get content
        public TextView software_version;//Get content
        public ViewHolder(View viewRoot, int position) { // The ID gets value by this;
            switch (position){
                case 0:
                    time_select = viewRoot.findViewById(R.id.time_select);
                    dialogDivider2 =  viewRoot.findViewById(R.id.dialogDivider2);
                    synchronous=viewRoot.findViewById(R.id.synchronous);
                    export_data=viewRoot.findViewById(R.id.export_data);
                    startTime=viewRoot.findViewById(R.id.start_time);
                    EndTime=viewRoot.findViewById(R.id.end_time);
                    break;
                case 4:
                    mac_address = viewRoot.findViewById(R.id.mac_address);
                    device_model = viewRoot.findViewById(R.id.device_model);
                    manufacturers = viewRoot.findViewById(R.id.manufacturers);
                    software_version = viewRoot.findViewById(R.id.software_version);
                    break;
                default:
                    itemvalue = viewRoot.findViewById(R.id.item_value); // The value of the menu
                    break;
            }
            menu = viewRoot.findViewById(R.id.listview_menu_item_menu);
            root = viewRoot;
            icon_one = viewRoot.findViewById(R.id.icon_text_one);
            icon_two = viewRoot.findViewById(R.id.icon_text_two);
            title_value = viewRoot.findViewById(R.id.title_value);
            title_name = viewRoot.findViewById(R.id.title_name);
        }
    }

// listview click event listener
    private class OnMenuClickListenser implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dispatches on the id of the tapped control in the chart row.
            int id = v.getId();
            switch (id) {
                case R.id.synchronous://Synchronous cache
                    // The old history and the drawn curve are cleared before the new query, so
                    // synced data is not mixed with the previous set; which query string is sent
                    // depends on the device type.
                    devicefragmentActivity.ClearHistoricalData();//Clear cache data
                    devicefragmentActivity.ClearCharLineData();//Reset chart curve
                    if(devicefragmentActivity.isDevicetype())//Get page data
                        devicefragmentActivity.SendInquire("Get_Page");
                    else//Gets historical data for all sections
                        devicefragmentActivity.SendInquire("Get_historical_data");
                    break;
                case R.id.start_time://Pick the start time
                    // Passes the current value and a result code, so the picker starts from that
                    // time and its result can be told apart from an end-time pick.
                    devicefragmentActivity.startCustomDatePicker(getStart_Time(), contxt.ResultCode.start_time);
                    break;
                case R.id.end_time://Pick the end time
                    devicefragmentActivity.startCustomDatePicker(getEnd_Time(), contxt.ResultCode.end_time);
                    break;
                case R.id.export_data://Export data
                    devicefragmentActivity.startDlgSelectExport();
                    break;
                default:
                    break;
            }
        }
    }
}
