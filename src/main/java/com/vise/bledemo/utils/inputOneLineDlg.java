/*
 * Runs a dialog-style activity that shows a title, two labelled buttons and a spinner of page
 * numbers built from a hex count in the launching intent's data string. onCreate reads the extras
 * first and then builds the widgets, because the spinner list and labels depend on those values.
 * Picking a spinner item stores its page text. Either button closes the activity with a result
 * intent that reports the count. m_instance points at the live activity between onCreate and
 * onDestroy.
 */
package com.vise.bledemo.utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.vise.bledemo.R;
import com.vise.bledemo.activity.DeviceTabFragmentActivity;
import com.vise.bledemo.appBase.AppBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class inputOneLineDlg extends AppBaseActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Set in onCreate and reset to null in onDestroy, so it is null whenever no dialog is alive.
     */
    public static inputOneLineDlg m_instance = null;// just only for the instance
    private View.OnClickListener m_OnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialogLeftBtn:
                    // Result code 3 marks the left button and 7 the right one; both send the same
                    // intent.
                    inputOneLineDlg.this.setResult(3, dlgfinishIntent());
                    inputOneLineDlg.this.finish();
                    break;
                case R.id.dialogRightBtn:
                    inputOneLineDlg.this.setResult(7, dlgfinishIntent());
                    inputOneLineDlg.this.finish();
                    break;
            }
        }
    };

    private TextView m_tvTitle = null;
    private TextView m_tvLeft = null;
    private TextView m_tvRight = null;
    private Spinner begin_spinner = null;
    private String m_szTitle = "";
    private String m_szLeft = "";
    private String m_szRight = "";
    private String m_szData = "";
    private String BeginValue = "";
    /**
     * Page size: each spinner entry covers this many records, and Count is rounded up to it.
     */
    private final String EndValue = "13";
    /**
     * Decimal value of the hex byte parsed in Beginanalysis; stays 0 when parsing fails.
     */
    private int Count;
    private int metric = 13;
    private String iRet = "";
    private boolean bool = false;
    private ArrayAdapter begin_adapter;
    private ArrayAdapter end_adapter;
    private List<String> begin_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_input_one_line_dialog);
        parserBundle();
        initWidget();
        m_instance = this;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A back release that was not cancelled is consumed, so back never closes the
                // dialog; a cancelled one falls through to super.
                if (!event.isCanceled()) {//是否以“正常的手势”操作
                    return true;
                }
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {// avoid dialog close,if activity no
        return true;
    }

    public void onDestroy() {

        m_instance = null;
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position,
                               long id) {
        switch (adapterView.getId()) {
            case R.id.begin_spinner:
                // Stores the page number as text, for example "2"; getBeginValue parses it back.
                BeginValue = begin_list.get(position);
                // The dropdown item layout used by the adapter is a plain TextView, so this cast
                // matches it.
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColor(R.color.blue));
                break;
            default:
                break;
        }


    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void parserBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            m_szTitle = bundle.getString("title");
            m_szLeft = bundle.getString("szleft");
            m_szRight = bundle.getString("szright");
            // Each key may be missing; getString then leaves the field null rather than "".
            m_szData = bundle.getString("m_szData");
        }
    }


    private void initWidget() {
        this.m_tvTitle = findViewById(R.id.dialogTitle);
        this.m_tvLeft = findViewById(R.id.dialogLeftBtn);
        this.m_tvRight = findViewById(R.id.dialogRightBtn);
        this.begin_spinner = findViewById(R.id.begin_spinner);
        // Fills begin_list before the adapter is built on it, so the spinner opens with every
        // page.
        Beginanalysis(m_szData);
        this.m_tvTitle.setText(m_szTitle);
        this.m_tvLeft.setText(m_szLeft);
        this.m_tvRight.setText(m_szRight);
        this.m_tvLeft.setOnClickListener(this.m_OnClick);
        this.m_tvRight.setOnClickListener(this.m_OnClick);
        begin_adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, begin_list);
        begin_spinner.setAdapter(begin_adapter);
        begin_spinner.setOnItemSelectedListener(this);
    }

    // Reads the count from the hex byte at chars 8-10 and fills the list with page numbers of 'metric' entries each
    public void Beginanalysis(String data) {
        String sz_BGdata;
        try {
            // Data shorter than ten characters, or null, throws here; bad hex throws in parseInt.
            // Either way sz_BGdata becomes "" and the list stays empty.
            sz_BGdata = data.substring(8, 10);
            Count = Integer.parseInt(sz_BGdata, 16);
        } catch (Exception e) {
            sz_BGdata = "";
        }
        if (!"" .equals(sz_BGdata) && Count > 0) {
            // Example: 0x1C gives Count 28, so pageCount is 2, plus 1 for remainder 2, giving
            // "1","2","3". A count of 5 is raised to 13 and gives one page, and End later reports
            // 13.
            if (Count < metric) {
                Count = metric;
            }
            int pageCount = Count / metric;
            if (Count % metric != 0) {
                pageCount = pageCount + 1;
            }
            for (int i = 0; i < pageCount; i++) {
                begin_list.add("" + (i + 1));
            }
        }
    }

    private Intent dlgfinishIntent() {

        Intent i = new Intent(inputOneLineDlg.this, DeviceTabFragmentActivity.class);
        Bundle bundle = new Bundle();
        // Begin is always "01"; End is Count in decimal, for example "28".
        bundle.putString("Begin", "01");
        bundle.putString("End", Count + "");
        i.putExtras(bundle);
        return i;
    }

    private String getBegin() {
        String begin = "";
        try {
            // Example with Count 28: page 1 gives 16. Page 3 gives -10, so in becomes -11, iRet
            // becomes "2", bool is set and begin is "1".
            int in = Count - (getBeginValue() * metric) + 1;
            if (in <= 0) {
                in = in - 1;
                bool = true;
                iRet = (metric + in) + "";
                in = 1;
            }
            begin = in + "";
        } catch (Exception e) {
        }
        return begin;
    }

    public int getBeginValue() {
        // Throws NumberFormatException until a spinner item has been selected.
        return Integer.parseInt(BeginValue);
    }

}
