/*
 * Shows a dialog-styled screen with three sliders, seeded from number strings in the launching
 * Intent, and returns the chosen values as a result: a broadcast interval in milliseconds and two
 * intervals in seconds. onCreate copies the extras into string fields. initWidget then turns each
 * string into a slider position with toSeekStep and attaches listeners that rewrite a value label
 * and its tag. The tags are the shared state: plus and minus buttons move a slider, its listener
 * updates the tag, and dlgfinishIntent reads all three tags when a bottom button closes the
 * screen. Back presses and outside touches do not close it.
 */
package com.vise.bledemo.utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vise.bledemo.R;
import com.vise.bledemo.activity.DeviceTabFragmentActivity;
import com.vise.bledemo.appBase.AppBaseActivity;

public class IntervalsOneLineDlg extends AppBaseActivity {
    ////////////////////////////////////////////////////////////////////////////////////////////
    // 对话框本类实例
    ////////////////////////////////////////////////////////////////////////////////////////////
    public static IntervalsOneLineDlg m_instance = null;
    ////////////////////////////////////////////////////////////////////////////////////////////
    // 绑定事件
    ////////////////////////////////////////////////////////////////////////////////////////////
    private View.OnClickListener m_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Plus and minus move the matching slider by one position. SeekBar clamps the value to
            // its range, and a real change fires onProgressChanged, which refreshes the label and
            // the tag, so one press is 10 seconds.
            switch (v.getId()) {
                case R.id.collect_plus:
                    seekbar_collect.setProgress(seekbar_collect.getProgress()+1);
                    break;
                case R.id.collect_subtract:
                    seekbar_collect.setProgress(seekbar_collect.getProgress()-1);
                    break;
                case R.id.stores_plus:
                    seekbar_stores.setProgress(seekbar_stores.getProgress()+1);
                    break;
                case R.id.stores_subtract:
                    seekbar_stores.setProgress(seekbar_stores.getProgress()-1);
                    break;
                // Both buttons return the same extras and differ only in result code, 3 for the
                // left button and 7 for the right, so the caller tells them apart by that code.
                case R.id.dialogLeftBtn:
                    setResult(3,dlgfinishIntent());
                    finish();
                    break;
                case R.id.dialogRightBtn:
                    setResult(7,dlgfinishIntent());
                    finish();
                    break;
            }
        }
    };
    ////////////////////////////////////////////////////////////////////////////////////////////
    // 控件定义
    ////////////////////////////////////////////////////////////////////////////////////////////
    private TextView m_tvTitle = null;  // 对话框标题
    private TextView m_tvLeft = null;   // 对话框左侧按钮
    private TextView m_tvRight = null;  // 对话框右侧按钮
    /**
     * Position p stands for (p+1)*100 ms, so position 0 is 100 ms and position 4 is 500 ms.
     */
    private SeekBar seekbar_Broadcasting = null;
    /**
     * The collect and stores bars use position p for (p+3)*10 s, so position 0 is 30 s.
     */
    private SeekBar seekbar_collect = null;
    private SeekBar seekbar_stores = null;
    /**
     * Each value label keeps its current number in its tag. dlgfinishIntent returns that tag, not
     * the label text with its unit.
     */
    private TextView Broadcast_value = null;
    private TextView collect_value = null;
    private TextView stores_value = null;
    /**
     * Step buttons exist only for the collect and stores bars; the broadcast bar can only be
     * dragged.
     */
    private iconTextView collect_plus = null;
    private iconTextView collect_subtract = null;
    private iconTextView stores_plus = null;
    private iconTextView stores_subtract = null;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 传递数据定义
    ////////////////////////////////////////////////////////////////////////////////////////////
    // 标题
    private String m_szTitle = "";
    // 左侧按钮类容
    private String m_szLeft = "";
    // 右侧按钮内容
    private String m_szRight = "";
    private String m_szBroadcast ="";
    private String m_szCollect = "";
    private String m_szStores = "";
    private static final int time = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initWidget looks up views, or findViewById returns null.
        setContentView(R.layout.app_intervals_one_line_dialog); // 使用布局xml
        // 数据初始化
        initVal();
        // 初始化界面
        parserBundle();
        // parserBundle must run first, because initWidget seeds the sliders and labels from the
        // strings it fills. m_instance is assigned only after setup, so outside code never sees a
        // half-built dialog.
        initWidget();
        // 赋值本对话框实例
        m_instance = this;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////
    // 重载函数
    ////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) { // 当返回键按下
            if (!event.isCanceled()) { // 当返回键事件不被取消的情况下
                // Returning true for an uncancelled back release keeps super.onKeyUp from running,
                // and that is where Activity handles back, so back does not close the dialog.
                return true;
            } else {
                return super.onKeyUp(keyCode, event);
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * Skipping super also skips Activity's check for a touch outside the window, so such a touch
     * does not end the dialog.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 消费所有触摸事件
        return true;
    }
    @Override
    public void onDestroy() {
        // Clears the static reference so that code checking m_instance sees null once the dialog
        // is gone.
        m_instance = null;
        super.onDestroy();
    }
    ////////////////////////////////////////////////////////////////////////////////////////////
    // 内部函数
    ////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 数据初始化
     */
    private void initVal() {
    }

    /**
     * 解析Bundle
     */
    private void parserBundle() {
        // 提取数据
        Bundle bundle = this.getIntent().getExtras();
        // 当bundle不为空的情况下
        if (bundle != null) {
            // 取出值
            m_szTitle = bundle.getString("title");
            // A key missing from the extras yields null. toSeekStep turns null into its fallback
            // position, position 0.
            m_szLeft = bundle.getString("szleft");
            m_szRight = bundle.getString("szright");
            m_szBroadcast = bundle.getString("m_szBroadcast");
            m_szCollect = bundle.getString("m_szCollect");
            m_szStores = bundle.getString("m_szStores");
        }
    }

    /**
     * 初始化界面
     */
    private void initWidget() {
        m_tvTitle = findViewById(R.id.dialogTitle);
        m_tvLeft = findViewById(R.id.dialogLeftBtn);
        m_tvRight = findViewById(R.id.dialogRightBtn);
        Broadcast_value = findViewById(R.id.Broadcast_value);
        collect_value = findViewById(R.id.Collect_value);
        stores_value = findViewById(R.id.Stores_value);

        collect_plus = findViewById(R.id.collect_plus);
        collect_subtract = findViewById(R.id.collect_subtract);
        stores_plus = findViewById(R.id.stores_plus);
        stores_subtract = findViewById(R.id.stores_subtract);

        seekbar_Broadcasting = findViewById(R.id.seekbar_Broadcasting);
        // Example: "500" gives step 5 and position 4, which the listener shows as (4+1)*100 = 500
        // ms. setProgress runs before the listener is attached, so no callback fires here and the
        // label and tag keep the passed string. "250" gives position 1, so the label says 250
        // until the bar moves and then snaps to 200 or 300.
        seekbar_Broadcasting.setProgress(toSeekStep(m_szBroadcast, false)-1);
        Broadcast_value.setText(m_szBroadcast+"ms");
        Broadcast_value.setTag(m_szBroadcast);
        //设置滑动监听事件
        seekbar_Broadcasting.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The tag holds an Integer after the bar moves and the passed String before that.
                // dlgfinishIntent uses String.valueOf, so both forms work.
                Broadcast_value.setText(((progress+1)*100)+"ms");
                Broadcast_value.setTag((progress+1)*100);
            }
        });

        seekbar_collect = findViewById(R.id.seekbar_collect);
        // Example: "60" gives step 6 and position 3, shown as (3+3)*10 = 60 s. "20" gives position
        // -1, which SeekBar clamps to its minimum.
        seekbar_collect.setProgress(toSeekStep(m_szCollect, true)-3);
        collect_value.setText(m_szCollect+"s");
        collect_value.setTag(m_szCollect);
        //设置滑动监听事件
        seekbar_collect.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Turns position into seconds: position 0 is 30 s, and each step adds 10.
                collect_value.setText(((progress+3)*10)+"s");
                collect_value.setTag((progress+3)*10);
            }
        });

        seekbar_stores = findViewById(R.id.seekbar_stores);
        // Uses the same seconds mapping and clamping as the collect bar.
        seekbar_stores.setProgress(toSeekStep(m_szStores, true)-3);
        stores_value.setText(m_szStores+"s");
        stores_value.setTag(m_szStores);
        //设置滑动监听事件
        seekbar_stores.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                stores_value.setText(((progress+3)*10)+"s");
                stores_value.setTag((progress+3)*10);
            }
        });

        // Button and title texts come straight from the extras. If no extras were passed they stay
        // at the empty string.
        m_tvTitle.setText(m_szTitle);
        m_tvLeft.setText(m_szLeft);
        m_tvRight.setText(m_szRight);
        m_tvLeft.setOnClickListener(m_OnClick);
        m_tvRight.setOnClickListener(m_OnClick);

        collect_plus.setOnClickListener(m_OnClick);
        collect_subtract.setOnClickListener(m_OnClick);
        stores_plus.setOnClickListener(m_OnClick);
        stores_subtract.setOnClickListener(m_OnClick);
    }
    /**
     * Result extras are collect under "editOne", stores under "editTwo" and broadcast under
     * "editThree", each a number string without unit. A value that was not passed in and whose
     * bar was not moved comes back as "null", which the caller rejects like any non-number.
     */
    private Intent dlgfinishIntent(){
        // 返回Intent数据对象
        Intent i = new Intent(IntervalsOneLineDlg.this, DeviceTabFragmentActivity.class);
        Bundle bundle = new Bundle();
        // String.valueOf gives digits for an Integer tag and returns a String tag unchanged, so
        // both the seeded and the moved forms come back as bare numbers.
        bundle.putString("editOne", String.valueOf(collect_value.getTag()));
        bundle.putString("editTwo", String.valueOf(stores_value.getTag()));
        bundle.putString("editThree", String.valueOf(Broadcast_value.getTag()));
        i.putExtras(bundle);
        return i;
    }
    /**
     * Turns a value string into a one-based step: seconds divided by 10 when isScale is true,
     * otherwise milliseconds divided by 100. Integer division drops the remainder, so 250 gives 2.
     * Callers subtract their bar's offset, 3 or 1.
     */
    private int toSeekStep(String value,boolean isScale){
        try{
            int number = Integer.parseInt(value);
            if (isScale){
                return number/10;
            }
            else
            {
                return number/100;
            }
        }
        catch (Exception e){
            // Any parse failure, including null or empty text, returns the step for position 0 of
            // that bar: 3 for seconds and 1 for milliseconds.
            if (isScale){
                return 3;
            }
            else
            {
                return 1;
            }
        }

    }
}
