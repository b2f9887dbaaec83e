/*
 * Activity shown as a dialog for editing an upper and a lower temperature limit in two fields.
 * Title, tip, button labels, hints and start text come from extras. The tip text picks the unit,
 * and the entered values are checked against the range for that unit and for the device kind in
 * "dev_sta". The left button closes with 0x03 and no data. The right button closes with 0x07 and
 * the two strings under "editOne" and "editTwo", but only when they pass. The back key and outside
 * touches do not close it.
 */
package com.vise.bledemo.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vise.bledemo.R;
import com.vise.bledemo.appBase.AppBaseActivity;

public class EditOneLineDlg extends AppBaseActivity {
    private TextView m_tvTitle = null;
    private TextView m_tvTip = null;
    private TextView m_tvLeft = null;
    private TextView m_tvRight = null;
    private EditText m_ed = null;
    private EditText m_ed_1 = null;
    /**
     * Static handle to the live dialog, set at the end of onCreate and cleared in onDestroy; null
     * at other times.
     */
    public static EditOneLineDlg m_instance = null;

    private boolean isUnit = false;
    private String m_szTitle = "";
    private String m_szTip = "";
    private String m_szLeft = "";
    private String m_szRight = "";
    private String m_szHint = "";
    private String m_szHint_1 = "";
    private String m_szDetails = "";
    private String m_szDetails_1 = "";
    private String m_szUnit = "";
    /**
     * When true, isValidity applies the wider limits, 300/-200 ℃ or 572/-328 ℉.
     */
    private boolean dev_sta = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_edit_one_line_dialog);

        initVal();
        // Runs after setContentView and before initWidget, which writes the parsed strings into
        // the views.
        parserBundle();
        initWidget();

        m_instance = this;
    }

    //禁用返回键
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // An uncanceled back key-up returns true without reaching super.onKeyUp, so the back
        // handling in super never runs.
        return (KeyEvent.KEYCODE_BACK == keyCode && !event.isCanceled()) || super.onKeyUp(keyCode, event);
    }

    /**
     * Consuming every touch skips Activity's default handler, which would finish a dialog-styled
     * activity on a touch outside it.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void onDestroy() {

        m_instance = null;
        super.onDestroy();
    }


    private void initVal() {

    }

    private void parserBundle() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            m_szTitle = bundle.getString("title");
            m_szTip = bundle.getString("sztip");
            m_szLeft = bundle.getString("szleft");
            m_szRight = bundle.getString("szright");
            m_szHint = bundle.getString("szhint");
            m_szHint_1 = bundle.getString("szhint_1");
            m_szDetails = bundle.getString("szdetails");
            m_szDetails_1 = bundle.getString("szdetails_1");
            dev_sta = bundle.getBoolean("dev_sta") ;
            // Either Celsius tip text selects ℃ with isUnit false; any other tip selects ℉ with
            // isUnit true, and isValidity then applies Fahrenheit limits.
            if (m_szTip.equals(getString(R.string.hind_title_temp))||m_szTip.equals(getString(R.string.hind_title_extraposition_temp))) {
                m_szUnit = "℃";
                isUnit = false;
            } else {
                m_szUnit = "℉";
                isUnit = true;
            }
        }
    }

    private void initWidget() {
        m_tvTitle = findViewById(R.id.dialogTitle);
        m_tvTip = findViewById(R.id.dialogTipText);
        m_tvLeft = findViewById(R.id.dialogLeftBtn);
        m_tvRight = findViewById(R.id.dialogRightBtn);
        m_ed = findViewById(R.id.dialogEdit_1);
        m_ed_1 = findViewById(R.id.dialogEdit_2);
        TextView Left = findViewById(R.id.title_text);
        TextView Right = findViewById(R.id.title_text1);
        Left.setText(m_szUnit);
        Right.setText(m_szUnit);
        m_tvTitle.setText(m_szTitle);
        m_tvTip.setText(m_szTip);
        m_tvLeft.setText(m_szLeft);
        m_tvRight.setText(m_szRight);
        m_ed.setText(m_szDetails);
        m_ed.setHint(m_szHint);
        // Caps input at 16 characters. setSelection then places the cursor after the preset text.
        m_ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});//第一个参数就是输入框限制输入的最大字符数
        m_ed.setSelection(m_szDetails.length());
        m_ed_1.setText(m_szDetails_1);
        m_ed_1.setHint(m_szHint_1);
        m_ed_1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        m_ed_1.setSelection(m_szDetails_1.length());
        m_tvLeft.setOnClickListener(m_OnClick);
        m_tvRight.setOnClickListener(m_OnClick);
    }

    private View.OnClickListener m_OnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialogLeftBtn:
                    setResult(0x03, null);
                    finish();
                    break;
                case R.id.dialogRightBtn:
                    Intent intent = dlgfinishIntent();
                    // A null intent means validation failed and a message was shown, so the dialog
                    // stays open for correction.
                    if (intent != null) {
                        setResult(0x07, intent);
                        finish();
                    }
                    break;
            }
        }
    };


    private Intent dlgfinishIntent() {
        Intent i = null;
        String edOne = m_ed.getText().toString();
        String edTwo = m_ed_1.getText().toString();
        boolean validity = isValidity(edOne, edTwo, isUnit);
        if (validity) {
            i = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("editOne", m_ed.getText().toString());
            bundle.putString("editTwo", m_ed_1.getText().toString());
            i.putExtras(bundle);
        }
        return i;
    }

    /**
     * Both strings must parse as whole numbers; "25.5" or an empty field shows err_tmp_par and
     * returns false. The upper value is checked only against the maximum and the lower value only
     * against the minimum. Celsius allows 60/-20, or 300/-200 with dev_sta. Fahrenheit allows
     * 140/-4 or 572/-328, the same bounds converted. For example, Celsius without dev_sta and up
     * "70" fails and shows hind_title_temp.
     */
    private boolean isValidity(String up,String be,boolean bool){
        int upp = 0; int begin = 0 ;
        boolean validity = true;
        try {
            upp  = Integer.valueOf(up);
            begin = Integer.valueOf(be);
        }catch (NumberFormatException nfe){
            showTitleDlg(getString(R.string.err_tmp_par));
            return false;
        }
        // bool comes from isUnit, so true selects the Fahrenheit limits.
        if (bool){
            if (dev_sta){
                if ((upp > 572) || (begin < -328)){
                    validity = false;
                    showTitleDlg(getString(R.string.alarm_title_extraposition_temp));
                }
            }else{
                if ((upp > 140) || (begin < -4)){
                    validity = false;
                    showTitleDlg(getString(R.string.alarm_title));
                }
            }
        }else{
            if (dev_sta){
                if ((upp > 300) || (begin < -200)){
                    validity = false;
                    showTitleDlg(getString(R.string.hind_title_extraposition_temp));
                }
            }else{
                if ((upp > 60) || (begin < -20)){
                    validity = false;
                    showTitleDlg(getString(R.string.hind_title_temp));
                }
            }
        }
        return validity;
    }
}
