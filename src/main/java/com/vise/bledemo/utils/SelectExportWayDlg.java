/*
 * Dialog-styled activity that lets the user pick one of two export formats and returns the choice
 * to its caller. onCreate keeps the incoming extras, or an empty Bundle, in a field. initVal then
 * sends both radio buttons and both dialog buttons to one shared click listener. The listener
 * keeps one radio button checked. Either dialog button builds the result Intent from the stored
 * Bundle plus a "radioButton" flag, then finishes.
 */
package com.vise.bledemo.utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vise.bledemo.R;
import com.vise.bledemo.activity.DeviceTabFragmentActivity;
import com.vise.bledemo.appBase.AppBaseActivity;
import com.vise.bledemo.setting.contxt;

public class SelectExportWayDlg extends AppBaseActivity {

    private TextView leftbtn;
    private TextView rightbtn;

    private RadioButton radioButton_pdf;
    private RadioButton radioButton_xls;
    /**
     * Static handle to the latest created instance, set at the end of onCreate and not cleared in
     * this class.
     */
    public static SelectExportWayDlg m_instance = null;

    /**
     * Extras the activity was started with; dlgfinishIntent adds to this same Bundle, so the
     * caller's keys travel back in the result.
     */
    private Bundle bundle;

    private View.OnClickListener m_OnClick = new View.OnClickListener(){
        public void onClick(View v) {
            switch( v.getId() ){
                // Each radio click sets both buttons explicitly, so exactly one of them is checked
                // after any click.
                case R.id.radioButton_pdf:
                    radioButton_pdf.setChecked(true);
                    radioButton_xls.setChecked(false);
                    break;
                case R.id.radioButton_xls :
                    radioButton_pdf.setChecked(false);
                    radioButton_xls.setChecked(true);
                    break;
                case R.id.dialogLeftBtn:
                    // The left button returns from_dev_cancel and the right button from_dev_ok.
                    // Both results carry the intent, so the caller can read "radioButton" either
                    // way.
                    setResult( contxt.BundleVal.from_dev_cancel, dlgfinishIntent() );
                    finish();
                    break;
                case R.id.dialogRightBtn:
                    setResult( contxt.BundleVal.from_dev_ok, dlgfinishIntent() );
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_select_export_way_dialog);
        // parserBundle must run before any button can be pressed, since dlgfinishIntent writes
        // into the bundle field.
        parserBundle();

        initVal();
        m_instance = this;
    }

    private void initVal() {
        TextView tv = findViewById( R.id.dialogTitle );

        tv.setText(getString(R.string.dialogTitle));

        leftbtn = findViewById(R.id.dialogLeftBtn);
        rightbtn = findViewById(R.id.dialogRightBtn);
        radioButton_pdf = findViewById( R.id.radioButton_pdf);
        radioButton_xls= findViewById(R.id.radioButton_xls);
        // PDF is the default, so a result flag of false means PDF and true means XLS.
        radioButton_pdf.setChecked(true);
        radioButton_xls.setChecked(false);
        leftbtn.setText(getString(R.string.cancel_title));
        rightbtn.setText(getString(R.string.ok_title));
        leftbtn.setOnClickListener( m_OnClick );
        rightbtn.setOnClickListener(m_OnClick);
        radioButton_pdf.setOnClickListener( m_OnClick);
        radioButton_xls.setOnClickListener( m_OnClick);
    }

    private void parserBundle() {
        bundle = this.getIntent().getExtras();
        if (null == bundle) {
            bundle = new Bundle();
        }
    }

    /**
     * The "radioButton" flag is true when XLS is checked. It is stored in the shared bundle, so a
     * later call overwrites the earlier value.
     */
    private Intent dlgfinishIntent() {
        Intent intent = new Intent(SelectExportWayDlg.this, DeviceTabFragmentActivity.class);
        bundle.putBoolean( "radioButton", radioButton_xls.isChecked() );
        intent.putExtras(bundle);

        return intent;
    }

}
