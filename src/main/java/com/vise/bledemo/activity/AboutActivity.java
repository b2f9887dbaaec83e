/*
 * Fills the about screen's shared title bar and its name and version fields, then lets the left
 * title button close the screen.
 */
package com.vise.bledemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vise.bledemo.R;
import com.vise.bledemo.appBase.AppBaseActivity;

/**
 * Shows the app name and version; the left title button goes back.
 */
public class AboutActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        init();
    }

    private void init() {
        TextView left_return = findViewById(R.id.app_items_imageButton_left);
        TextView title = findViewById(R.id.app_items_textView_title);
        TextView appName = findViewById(R.id.about_app_name);
        TextView version = findViewById(R.id.about_version);
        title.setText(getString(R.string.menu_about));
        appName.setText(getString(R.string.app_name));
        // The version text comes from m_szVersion on the base activity's m_app, not from the
        // package info.
        version.setText(m_app.m_szVersion);
        left_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish returns to the screen that started this one; no result is set.
                finish();
            }
        });
    }
}
