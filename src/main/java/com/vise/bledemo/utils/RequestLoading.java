/*
 * Shows a dialog-styled screen with the title from the launching Intent's "title" extra and closes
 * itself 1.5 seconds after setup. onCreate parses the extras before initWidget fills the title,
 * then publishes the instance through the static m_instance, which onDestroy clears.
 */
package com.vise.bledemo.utils;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.vise.bledemo.R;
import com.vise.bledemo.appBase.AppBaseActivity;

/**
 * Comment : 对话框类
 */
public class RequestLoading extends AppBaseActivity {
    ////////////////////////////////////////////////////////////////////////////////////////////
    // 对话框本类实例
    ////////////////////////////////////////////////////////////////////////////////////////////
    public static RequestLoading m_instance = null;


    ////////////////////////////////////////////////////////////////////////////////////////////
    // 控件定义
    ////////////////////////////////////////////////////////////////////////////////////////////
    private TextView m_tvTitle = null;  // 对话框标题

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 传递数据定义
    ////////////////////////////////////////////////////////////////////////////////////////////
    // 标题
    private String m_szTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_title_dialog_request); // 使用布局xml
        // 初始化界面
        parserBundle();
        initWidget();
        // 赋值本对话框实例
        m_instance = this;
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
        }
    }

    /**
     * 初始化界面
     */
    private void initWidget() {
        m_tvTitle = findViewById(R.id.dialogTitle);

        // Without extras the title stays empty. A missing key gives null, which a TextView shows
        // as empty text.
        m_tvTitle.setText(m_szTitle);

        // The Handler is created on the main thread in onCreate, so the delayed close runs on the
        // UI thread.
        Handler handler = new Handler();

        // 1.5秒后自动关闭
        handler.postDelayed(new Runnable(){
            public void run() {
                finish();
                // Zero animations right after finish make the dialog vanish without a close
                // transition.
                overridePendingTransition(0,0);
            }
        }, 1500);
    }

    @Override
    public void onDestroy() {
        // Clears the static reference so that code checking m_instance sees null once the screen
        // is gone.
        m_instance = null;
        super.onDestroy();
    }

}
