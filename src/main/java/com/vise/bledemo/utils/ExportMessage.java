/*
 * Screen with two modes, chosen by the static DevCartype flag read from the launch extras. In
 * selection mode (true) the list shows the times array; tapping toggles items, and export returns
 * the checked positions to the caller with result code 2. In file mode (false) the list shows file
 * entries, and tapping one, or picking a file through the system chooser, starts
 * NotificationActivity with the device details and the path. When that activity reports
 * accomplish, this screen closes with ExportMessage_Notification and passes its data on.
 */
package com.vise.bledemo.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vise.bledemo.R;
import com.vise.bledemo.activity.DeviceTabFragmentActivity;
import com.vise.bledemo.activity.NotificationActivity;
import com.vise.bledemo.adapter.ListViewExportAdapter;
import com.vise.bledemo.adapter.ListViewPathFileAdapter;
import com.vise.bledemo.setting.contxt;

import java.util.ArrayList;

public class ExportMessage extends FragmentActivity {
	
	private TextView clear;
	private TextView export;
	private TextView middle;
	private ListView listview;
	private String[] times;
	private String address;
	private String deviceName;
	private String ScanRecord;
    /**
     * Static, so the value carries over between instances: a launch whose extras lack devCarType
     * reuses the previous mode.
     */
    private static boolean DevCartype = true;
    /**
     * Replaced by the parcelable list from the extras whenever the "devListenNum" key is present.
     */
    private ArrayList<fileMessage> fileMessageList = new ArrayList<fileMessage>(); 
	private ListViewExportAdapter listViewExportAdapter;
	private FileChooseUtil fileChooseUtil;
    /**
     * Matched in onActivityResult to handle the chooser result.
     */
    private static final int REQUEST_CHOOSEFILE = 0x01;
	private ListViewPathFileAdapter listViewPathFileAdapter;
	private View.OnClickListener OnClicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ExportClick(v);
		}
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_detail);
		// Must come before initVal, which reads DevCartype, times and fileMessageList to pick and
		// fill the adapter.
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selection mode toggles the tapped position in the adapter and redraws; file mode
				// sends the tapped entry's path.
				if(DevCartype){
					listViewExportAdapter.update(position);
					listViewExportAdapter.notifyDataSetChanged();
				}else{
					RequestFile(fileMessageList.get(position).getFilePath());
				}
			}
		});
		clear = findViewById(R.id.cancel);
		export = findViewById(R.id.export);
		middle = findViewById(R.id.middle);
		if(!DevCartype){
			// With zero width, the layout weights (2 for middle, 2.5 for export) decide how the
			// row is shared in file mode.
			LinearLayout.LayoutParams middleParams = new LinearLayout.LayoutParams(0,  
	                LinearLayout.LayoutParams.MATCH_PARENT, 2f);
			middle.setLayoutParams(middleParams);
			LinearLayout.LayoutParams exportParams = new LinearLayout.LayoutParams(0,  
					LinearLayout.LayoutParams.MATCH_PARENT, 2.5f);
			export.setLayoutParams(exportParams);
			export.setText(getString(R.string.Select_the_file));
		}
		clear.setOnClickListener(OnClicklistener);
		export.setOnClickListener(OnClicklistener);
		
		if(DevCartype){
			/**
			 * listView 适配器
			 */
			listViewExportAdapter = new ListViewExportAdapter(times, this);
			listview.setAdapter(listViewExportAdapter); 
			middle.setText(getString(R.string.middle_address));
		}else{
			/**
			 * listView 适配器
			 */
			listViewPathFileAdapter = new ListViewPathFileAdapter(fileMessageList, this);
			listview.setAdapter(listViewPathFileAdapter); 
			middle.setText("");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

			// Only reachable in file mode, because only there is the chooser started and
			// fileChooseUtil created.
			case REQUEST_CHOOSEFILE:{
				// 当调用者定义的请求码
				// 当结果为ok的时候，说明返回数据是我们想要的数据。
				if (resultCode == RESULT_OK) {
					// uri就是返回来的文件的一个路径的封装
					Uri uri = data.getData();
					
					String path = fileChooseUtil.getChooseFileResultPath(uri);
					
					RequestFile(path);
					
				}

			} 
			break;
		
		case contxt.DialogUpgrade.Notification:
			onActivityResultUpgrade(resultCode, data);
			break;
			
			default:
				break;	
			}
	}
	/**
	 * 
	* @Description: Activity回调
	* @param resultCode
	* @param data  
	 */
	private void onActivityResultUpgrade(int resultCode , Intent data){
		switch (resultCode) {
		case contxt.DialogUpgrade.accomplish:
			// NotificationActivity result accomplish closes this screen with
			// ExportMessage_Notification, passes its data on, and plays no animation.
			toExit(contxt.DialogUpgrade.ExportMessage_Notification, data, false);
			break;
		default:
			break;
		}
	}
	
	private void ExportClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.export:
			if(DevCartype){
				// Result code 2 carries the checked positions back to the caller.
				setResult(2, dlgfinishIntent());
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}else{
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);    
				intent.setType("*/*");     //设置文件的类型，*/*表示所有类型      
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(intent, REQUEST_CHOOSEFILE);   
			}
			break;
		default:
			break;
		}
	}
	
	private Intent dlgfinishIntent(){
		Intent i = new Intent(this, DeviceTabFragmentActivity.class);
		Bundle bundle = new Bundle();
		// The adapter's checked positions are stored under "devList".
		bundle.putIntegerArrayList("devList", listViewExportAdapter.getClickBox());
		i.putExtras(bundle);
		return i;
	}
	
	private void parserBundle() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("devCarType")) {
				DevCartype = bundle.getBoolean("devCarType");
			}
			if (bundle.containsKey("devListenNum")) {
				fileMessageList = bundle.getParcelableArrayList("devListenNum");
			}
			if (bundle.containsKey("array")) {
				times = bundle.getStringArray("array");
			}
			if(bundle.containsKey("address")){
				address = bundle.getString("address");
			}
			if(bundle.containsKey("devName")){
				deviceName = bundle.getString("devName");
			}
			if(bundle.containsKey("ScanRecord")){
				ScanRecord = bundle.getString("ScanRecord");
			}
		}	
		
	}
	
	private void initWidget() {
		// The chooser helper is needed only in file mode.
		if(!DevCartype)
			fileChooseUtil = FileChooseUtil.getInstance(this);
	}
	/**
	 * 方法名称：RequestFile
	 * 功能描述：请求文件传输
	 */
	public void RequestFile(String path){
		// The result comes back under contxt.DialogUpgrade.Notification, where
		// onActivityResultUpgrade handles it.
		Intent intent = new Intent(this, NotificationActivity.class);
		Bundle bundle = new Bundle();
    	bundle.putString("address", address);
    	bundle.putString("devPath",path);
    	bundle.putString("devName",deviceName);
    	bundle.putString("ScanRecord", ScanRecord);
		intent.putExtras(bundle);
		startActivityForResult(intent, contxt.DialogUpgrade.Notification);
	}
	
	public void toExit(int nExitCode, Intent intent, boolean bAnim){
		// The result is set before finish(), so the caller receives it.
		setResult(nExitCode, intent);
		finish();
		if(bAnim)
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
