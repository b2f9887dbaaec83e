/*
 * Shows the activity_test layout and adds nothing else to the base activity.
 */
package com.vise.bledemo.activity;

import android.os.Bundle;

import com.vise.bledemo.R;
import com.vise.bledemo.appBase.AppBaseActivity;

public class TestActivity extends AppBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
