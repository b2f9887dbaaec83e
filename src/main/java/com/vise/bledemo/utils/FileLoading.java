/*
 * Shows a two-line loading dialog whose texts come from the "title" and "title1" extras, then
 * closes itself after 1500 ms without an animation. While it is open, the running instance is
 * reachable through the static m_instance.
 */
package com.vise.bledemo.utils;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.vise.bledemo.R;
import com.vise.bledemo.appBase.AppBaseActivity;

public class FileLoading extends AppBaseActivity {
	public static FileLoading m_instance = null;
	private TextView m_tvTitle = null;
	private TextView m_tvTitle1 = null;
	private String m_szTitle = "";
	private String m_szTitle1 = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_file_loading);
		parserBundle();
		initWidget();
		// Cleared again in onDestroy, so it never keeps a finished instance.
		m_instance = this;
	}
	
	private void parserBundle(){
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Both titles stay empty strings when the activity is started with no extras.
			m_szTitle = bundle.getString("title");
			m_szTitle1 = bundle.getString("title1");
		}
	}
	
	private void initWidget(){
		m_tvTitle  = findViewById(R.id.dialogTitle);
		m_tvTitle.setText(m_szTitle);
		m_tvTitle1  = findViewById(R.id.dialogTitle1);
		m_tvTitle1.setText(m_szTitle1);
		
		// This Handler is created in onCreate, so it posts to the main thread; 1500 ms later it
		// finishes the screen with no transition animation.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				finish();
				overridePendingTransition(0, 0);
			}
		}, 1500);
	}

	@Override
	public void onDestroy() {
		// Cleared before the superclass call, so no finished screen stays reachable through the
		// field.
		m_instance = null;
		super.onDestroy();
	}

}
