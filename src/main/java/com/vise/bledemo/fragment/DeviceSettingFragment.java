/*
 * Shows the device-settings tab as five rows and turns each tap into an action on the host
 * DeviceTabFragmentActivity. The actions are opening the temperature-alarm dialog, syncing the
 * device clock, editing sampling intervals, confirming a data clear, or starting a firmware
 * upgrade. The list adapter only displays the rows. All state, dialogs and device commands live in
 * the activity.
 */
package com.vise.bledemo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.vise.bledemo.R;
import com.vise.bledemo.activity.DeviceTabFragmentActivity;
import com.vise.bledemo.adapter.ListViewSettingAdapter;
import com.vise.bledemo.utils.ListItemValue;
import com.vise.bledemo.setting.contxt;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingFragment extends Fragment {
    private DeviceTabFragmentActivity deviceTabFragmentActivity;
    private ListViewSettingAdapter listViewSettingAdapter;


    public static DeviceSettingFragment newInstance(Bundle bundle) {
        DeviceSettingFragment f = new DeviceSettingFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_device_setting, container, false);

        initWidget();
        parserBundle();
        // initWidget must run first because the click handler uses the activity reference it
        // stores.
        initListView(layoutView, inflater);

        return layoutView;
    }

    private void initWidget() {
        deviceTabFragmentActivity = (DeviceTabFragmentActivity) getActivity();
    }

    private void parserBundle() {

    }

    //ListViewSetting
    private void initListView(View view, LayoutInflater inflater) {
        List<ListItemValue> data = new ArrayList<ListItemValue>();
        // Row order defines the positions switched on in ListViewOnItemClickSet: 0 temperature, 1
        // time sync, 2 intervals, 3 clear, 4 upgrade.
        data.add(new ListItemValue(getString(R.string.temp_set), "", getString(R.string.temoicon),
                new String[]{getString(R.string.turn_right), getString(R.string.down)}));
        data.add(new ListItemValue(getString(R.string.time_synchronization), "", getString(R.string.time_icon),
                new String[]{getString(R.string.turn_right), getString(R.string.down)}));
        data.add(new ListItemValue(getString(R.string.interval_set_all), "", getString(R.string.parameter),
                new String[]{getString(R.string.turn_right), getString(R.string.down)}));
        data.add(new ListItemValue(getString(R.string.clear_message), "", getString(R.string.clear_icon),
                new String[]{getString(R.string.turn_right), getString(R.string.down)}));
        data.add(new ListItemValue(getString(R.string.Air_upgrade), "", getString(R.string.upgrade),
                new String[]{getString(R.string.turn_right), getString(R.string.down)}));

        ListView list = view.findViewById(R.id.ListView_setting);

        listViewSettingAdapter = new ListViewSettingAdapter(inflater, data);

        list.setAdapter(listViewSettingAdapter);

        list.setOnItemClickListener(new OnListItemClickListenser());
    }

    public class OnListItemClickListenser implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Clicks go straight to ListViewOnItemClickSet, which is public, so the same actions
            // can also be started without a tap.
            ListViewOnItemClickSet(position);

        }
    }

    public void ListViewOnItemClickSet(int position) {
        switch (position) {
            case 0:
                // The dialog title depends on the unit setting and the device state, and the
                // device state is also passed to the dialog itself.
                int leimu = contxt.ResultCode.set_temp;
                deviceTabFragmentActivity.launchEditOneLineDlg(leimu, deviceTabFragmentActivity,
                        getString(R.string.temp_title),
                        GetTitle(deviceTabFragmentActivity.isUnit(), deviceTabFragmentActivity.isDev_sta()),
                        getString(R.string.hind_title), getString(R.string.hind_title_1), "", "",
                        getString(R.string.cancel_title), getString(R.string.ok_title), deviceTabFragmentActivity.isDev_sta());
                break;
            case 1:
                // Builds the same clock frame as the query tab: "7e0603", current epoch seconds in
                // hex, the CRC and "7e", sent under the "Set_Newest_Time" tag; a
                // NumberFormatException drops the command without notice.
                String str_date = Long.toHexString(System.currentTimeMillis() / 1000);
                String message;
                try {
                    message = "7e0603" + str_date + deviceTabFragmentActivity.getCRC(str_date, 9) + "7e";
                    deviceTabFragmentActivity.SendSetting(message, "Set_Newest_Time");
                } catch (NumberFormatException e) {
                }
                break;
            case 2:
                String intervals[] = deviceTabFragmentActivity.getintervals();
                // Without three cached intervals it sets the activity's intervals flag and queries
                // the device instead of opening the dialog; the dialog opens only once the values
                // are known, prefilled with the first three.
                if (intervals == null || intervals.length < 3) {
                    deviceTabFragmentActivity.setIsIntervals(true);
                    deviceTabFragmentActivity.SendInquire("Get_All_interval");
                } else {
                    int leimu2 = contxt.ResultCode.set_Sampling;
                    deviceTabFragmentActivity.launchIntervalsOneLineDlg(leimu2, deviceTabFragmentActivity,
                            getString(R.string.Set_interval_parameters), getString(R.string.cancel_title),
                            getString(R.string.ok_title), intervals[0], intervals[1], intervals[2]);
                }
                break;
            case 3:
                // Clearing only opens a confirmation dialog here.
                deviceTabFragmentActivity.showTileDlgTwo(deviceTabFragmentActivity.getString(R.string.two_title));
                break;
            case 4:
                // The upgrade itself is handled entirely by the activity.
                deviceTabFragmentActivity.ClickOnTheHandleAirUpgrade();
                break;
        }
    }

    private String GetTitle(boolean unit, boolean devSta) {
        String title;
        // Picks one of four titles: unit chooses the alarm_title wording over the hind_title_temp
        // wording, and devSta switches to the extraposition variant of either.
        if (unit) {
            if (devSta)
                title = getString(R.string.alarm_title_extraposition_temp);
            else
                title = getString(R.string.alarm_title);
        } else {
            if (devSta)
                title = getString(R.string.hind_title_extraposition_temp);
            else
                title = getString(R.string.hind_title_temp);
        }
        return title;
    }


}
