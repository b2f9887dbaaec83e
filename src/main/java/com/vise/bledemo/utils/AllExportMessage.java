/*
 * Presents a list screen that runs in one of two modes chosen by the "devCarType" extra. In the
 * first mode it lists the "array" strings and lets the user toggle rows. Export then returns the
 * chosen positions to the caller under result code 0x02. In the other mode the export button opens
 * the system file picker. The chosen file's path goes to AllNotificationActivity, together with
 * the device address, name, scan record and device list received at start. When that screen
 * answers with accomplish, this one closes and passes the reply back to its own caller.
 */
package com.vise.bledemo.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.bledemo.R;
import com.vise.bledemo.activity.AllNotificationActivity;
import com.vise.bledemo.activity.DeviceTabFragmentActivity;
import com.vise.bledemo.adapter.ListViewExportAdapter;
import com.vise.bledemo.adapter.ListViewPathFileAdapter;
import com.vise.bledemo.setting.contxt;

import java.util.ArrayList;

public class AllExportMessage extends FragmentActivity {
    private static final int REQUEST_CHOOSEFILE = 1;

    /**
     * Static, so the mode outlives one instance: a launch without "devCarType" reuses whatever the
     * previous launch set, starting from true.
     */
    private static boolean DevCartype = true;

    private ListView listview;
    private TextView clear;
    private TextView export;
    private TextView middle;
    private ListViewExportAdapter listViewExportAdapter;
    private ListViewPathFileAdapter listViewPathFileAdapter;
    /**
     * Row labels for the first mode, taken from the "array" extra; stays null when that key is
     * absent.
     */
    private String[] times;

    /**
     * Shared by the cancel and export buttons; ExportClick tells them apart by view id.
     */
    private View.OnClickListener OnClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ExportClick(v);
        }
    };
    /**
     * Backs the file-list adapter in the second mode; nothing in this class adds to it, so that
     * list starts empty.
     */
    private ArrayList<fileMessage> fileMessageList = new ArrayList<>();
    private FileChooseUtil fileChooseUtil;
    private ArrayList<BluetoothLeDevice> bluetoothLeDeviceList = new ArrayList<>();
    private String address;
    private String deviceName;
    private String ScanRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_detail);
        // Must run before initVal and initWidget, because both read DevCartype and initVal hands
        // times to the adapter.
        parserBundle();
        initVal();
        initWidget();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initVal() {
        listview = findViewById(R.id.listView_export_data);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps only toggle selection in the first mode; in the second mode the tap
                // does nothing.
                if (DevCartype) {
                    listViewExportAdapter.update(position);
                    listViewExportAdapter.notifyDataSetChanged();
                }
            }
        });
        clear = findViewById(R.id.cancel);
        export = findViewById(R.id.export);
        middle = findViewById(R.id.middle);
        // The export button keeps its layout label in the first mode and becomes a file-select
        // prompt in the second.
        if (!DevCartype) {
            export.setText(getString(R.string.Select_the_file));
        }
        clear.setOnClickListener(OnClicklistener);
        export.setOnClickListener(OnClicklistener);
        if (DevCartype) {
            listViewExportAdapter = new ListViewExportAdapter(times, this);
            listview.setAdapter(listViewExportAdapter);
            middle.setText(getString(R.string.middle_address));
        } else {
            listViewPathFileAdapter = new ListViewPathFileAdapter(fileMessageList, this);
            listview.setAdapter(listViewPathFileAdapter);
            middle.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHOOSEFILE:
                // Any other result code, such as a cancelled picker, leaves the screen as it was.
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    // fileChooseUtil exists here because the picker is launched only in the second
                    // mode, where initWidget creates it.
                    String path = fileChooseUtil.getChooseFileResultPath(uri);
                    RequestFile(path);
                }
                break;
            // Matches the request code used in RequestFile.
            case contxt.DialogUpgrade.Notification:
                onActivityResultUpgrade(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Only result accomplish from AllNotificationActivity is acted on. This screen then closes
     * with ExportMessage_Notification, hands the returned intent on unchanged and skips the slide
     * animation.
     */
    private void onActivityResultUpgrade(int resultCode, Intent data) {
        switch (resultCode) {
            case contxt.DialogUpgrade.accomplish:
                toExit(contxt.DialogUpgrade.ExportMessage_Notification, data, false);
                break;
        }
    }

    private void ExportClick(View v) {
        switch (v.getId()) {
            // Cancel closes without calling setResult, so the caller receives Android's default
            // RESULT_CANCELED.
            case R.id.cancel:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.export:
                if (DevCartype) {
                    // Returns code 0x02 with the adapter's getClickBox list under "devList"; the
                    // result is set before finish so the caller receives it.
                    setResult(0x02, dlgfinishIntent());
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, REQUEST_CHOOSEFILE);
                }
                break;
        }
    }

    private Intent dlgfinishIntent() {
        // The class here only addresses the intent. setResult hands it to whichever activity
        // started this one; it does not launch DeviceTabFragmentActivity.
        Intent i = new Intent(this, DeviceTabFragmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("devList", listViewExportAdapter.getClickBox());
        i.putExtras(bundle);
        return i;
    }

    private void parserBundle() {
        Bundle bundle = getIntent().getExtras();
        // Each field is overwritten only when its key is present. Otherwise earlier values stay:
        // for example, bluetoothLeDeviceList stays the empty list created at construction.
        if (bundle != null) {
            if (bundle.containsKey("devCarType")) {
                DevCartype = bundle.getBoolean("devCarType");
            }
            if (bundle.containsKey("array")) {
                times = bundle.getStringArray("array");
            }
            if (bundle.containsKey("address")) {
                address = bundle.getString("address");
            }
            if (bundle.containsKey("devName")) {
                deviceName = bundle.getString("devName");
            }
            if (bundle.containsKey("ScanRecord")) {
                ScanRecord = bundle.getString("ScanRecord");
            }
            if (bundle.containsKey("devList")) {
                bluetoothLeDeviceList = bundle.getParcelableArrayList("devList");
            }
        }
    }

    private void initWidget() {
        if (!DevCartype) {
            fileChooseUtil = FileChooseUtil.getInstance(this);
        }
    }

    /**
     * Forwards the picked path with the device details saved by parserBundle; the reply comes back
     * to onActivityResult under contxt.DialogUpgrade.Notification.
     */
    public void RequestFile(String path) {
        Intent intent = new Intent(AllExportMessage.this, AllNotificationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("address", address);
        bundle.putString("devPath", path);
        bundle.putString("devName", deviceName);
        bundle.putString("ScanRecord", ScanRecord);
        bundle.putParcelableArrayList("devList", bluetoothLeDeviceList);
        intent.putExtras(bundle);
        startActivityForResult(intent, contxt.DialogUpgrade.Notification);
    }

    public void toExit(int nExitCode, Intent intent, boolean bAnim) {
        // The result must be set before finish for the caller to receive it; the slide animation
        // is applied only when bAnim is true.
        setResult(nExitCode, intent);
        finish();
        if (bAnim) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }
}
