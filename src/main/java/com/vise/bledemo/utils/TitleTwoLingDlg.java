/*
 * Two-button confirmation activity whose title, message and button labels come from the extras
 * "title", "sztip", "szleft" and "szright". The left button finishes with no result set. The right
 * one finishes with result code 7 and no data, so a caller can tell the choices apart by
 * resultCode alone. Back-key releases and touches no view handles are consumed rather than passed
 * to the superclass.
 */
package com.vise.bledemo.utils;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vise.bledemo.R;
import com.vise.bledemo.appBase.AppBaseActivity;

public class TitleTwoLingDlg extends AppBaseActivity {

    private View.OnClickListener m_OnClick = new View.OnClickListener(){
        public void onClick(View v) {
            switch( v.getId() ){
                case R.id.dialogLeftBtn:
                    finish();
                    break;
                case R.id.dialogRightBtn:
                    // The literal 7 is the whole confirm signal; the data Intent is null, so
                    // nothing else is returned.
                    setResult( 7, null );
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private TextView m_tvTitle = null;
    private TextView m_tvTip = null;
    private TextView m_tvLeft = null;
    private TextView m_tvRight = null;
    private String m_szTitle = "";
    private String m_szTip = "";
    private String m_szLeft = "";
    private String m_szRight = "";
    /**
     * Static handle to the live instance, set at the end of onCreate and cleared in onDestroy.
     */
    public static TitleTwoLingDlg m_instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_title_two_line_dialog);
        initVal();
        // parserBundle must run before initWidget; missing extras leave every label as an empty
        // string.
        parserBundle();
        initWidget();
        m_instance = this;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the uncanceled back release without calling super stops the default back
        // handling from finishing the dialog.
        if( KeyEvent.KEYCODE_BACK == keyCode && !event.isCanceled()){
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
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
        if (null != bundle) {
            m_szTitle = bundle.getString( "title" );
            m_szTip = bundle.getString( "sztip" );
            m_szLeft = bundle.getString( "szleft" );
            m_szRight = bundle.getString( "szright" );
        }
    }

    private void initWidget() {
        m_tvTitle = this.findViewById( R.id.dialogTitle );
        m_tvTip = this.findViewById( R.id.dialogTipText );
        m_tvLeft = this.findViewById( R.id.dialogLeftBtn );
        m_tvRight = this.findViewById( R.id.dialogRightBtn );
        m_tvTitle.setText( m_szTitle );
        m_tvTip.setText(m_szTip);
        m_tvLeft.setText(m_szLeft);
        m_tvLeft.setOnClickListener(m_OnClick);
        m_tvRight.setText(m_szRight);
        m_tvRight.setOnClickListener(m_OnClick);
    }
}
