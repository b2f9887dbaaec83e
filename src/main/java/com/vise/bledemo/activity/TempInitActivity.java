/*
 * Lets the user pick a temperature unit, Celsius or Fahrenheit, and returns the choice to the
 * caller. The "state" extra preselects the unit, with true meaning Fahrenheit. Save returns the
 * current radio state as "temp_status" and finishes the screen.
 */
package com.vise.bledemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vise.bledemo.R;
import com.vise.bledemo.appBase.AppBaseActivity;
import com.vise.bledemo.setting.contxt;

public class TempInitActivity extends AppBaseActivity {
    private TextView left_return;
    private RadioButton radioButton_degrees, radioButton_Fahrenheit;
    private Button submit;//提交
    /**
     * True selects Fahrenheit. It stays false, and Celsius is preselected, when the extra is
     * missing.
     */
    private boolean status = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_tempinit_activity);
        BundleiVal();
        init();
    }

    private void init() {
        left_return = findViewById(R.id.app_items_imageButton_left);
        radioButton_degrees = findViewById(R.id.radioButton_degrees);
        radioButton_Fahrenheit = findViewById(R.id.radioButton_Fahrenheit);
        TextView title = findViewById(R.id.app_items_textView_title);
        title.setText(getString(R.string.temp_unit));
        submit = findViewById(R.id.save);
        // Exactly one button starts checked, matching status.
        if (status) {
            radioButton_degrees.setChecked(false);
            radioButton_Fahrenheit.setChecked(true);
        } else {
            radioButton_degrees.setChecked(true);
            radioButton_Fahrenheit.setChecked(false);
        }
        radioButton_degrees.setOnClickListener(OnClicklistener);
        radioButton_Fahrenheit.setOnClickListener(OnClicklistener);
        left_return.setOnClickListener(OnClicklistener);//页面返回控件点击事件监听
        submit.setOnClickListener(OnClicklistener);//提交控件点击事件监听
    }
    private void BundleiVal() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("state")) {
                status = bundle.getBoolean("state");
            }
        }
    }

    /**
     * 页面控件点击事件监控
     */
    private void AutoClick(View view) {
        switch (view.getId()) {
            case R.id.app_items_imageButton_left:
                finish();
                break;
            // Each radio click sets both buttons explicitly, so exactly one stays checked.
            case R.id.radioButton_degrees:
                radioButton_degrees.setChecked(true);
                radioButton_Fahrenheit.setChecked(false);
                break;
            case R.id.radioButton_Fahrenheit:
                radioButton_degrees.setChecked(false);
                radioButton_Fahrenheit.setChecked(true);
                break;
            case R.id.save:
                // The caller must match code req_temp and read "temp_status", which is true for
                // Fahrenheit; the back control finishes with no result.
                setResult(contxt.BundleVal.req_temp, AutfinishIntent());
                finish();
                break;
        }
    }

    /*界面事件接收*/
    private View.OnClickListener OnClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AutoClick(view);
        }
    };

    private Intent AutfinishIntent() {
        // setResult only carries this intent back as result data; naming MainActivity here does
        // not start it.
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("temp_status", radioButton_Fahrenheit.isChecked());
        intent.putExtras(bundle);
        return intent;
    }
}
