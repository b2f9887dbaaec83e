/*
 * Dialog-styled menu activity that shows a title and up to four text options, each ending the
 * dialog with its own result. onCreate reads the texts from the launching extras. initWidget then
 * puts them on the views, hides the first option and routes every click through m_OnClick.
 * Back-key releases and touches no view handles are swallowed. Repeated taps on the title go to
 * nineClick, which counts quick taps and reveals the hidden option.
 */
package com.vise.bledemo.utils;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vise.bledemo.R;
import com.vise.bledemo.appBase.AppBaseActivity;
import com.vise.bledemo.setting.contxt;

public class SetOneLineDlg extends AppBaseActivity {

    private View.OnClickListener m_OnClick = new View.OnClickListener(){
        public void onClick(View v) {
            // Result codes are BundleVal.set for the hidden first option, about for the second and
            // temp_set for the temperature line. The third option closes without setting a result.
            switch( v.getId() ){
                case R.id.dialogTipText:
                    setResult( contxt.BundleVal.set, null );
                    finish();
                    break;
                case R.id.dialogTipText1:
                    setResult( contxt.BundleVal.about, null );
                    finish();
                    break;
                case R.id.dialogTipText2:
                    setResult( contxt.BundleVal.temp_set, null );
                    finish();
                    break;
                case R.id.dialogTipText3:
                    finish();
                    break;
                case R.id.dialogTitle:
                    nineClick();
                    break;
                default:
                    break;
            }
        }
    };

    private TextView m_tvOne = null;
    private TextView m_tvTwo = null;
    private TextView m_tvThree = null;
    private TextView m_tvTitle = null;
    private TextView m_tvTemp = null;
    private String m_szOne = "";
    private String m_szTwo = "";
    private String m_szThree = "";
    private String m_szTitle = "";
    private String m_szTemp = "";
    /**
     * Static handle to the live instance, set at the end of onCreate and reset to null in
     * onDestroy.
     */
    public static SetOneLineDlg m_instance = null;

    /**
     * Number of taps needed to reveal the first option, each at most CLICK_INTERVER_TIME
     * milliseconds after the previous one.
     */
    private final int CLICK_NUM = 5;
    private final int CLICK_INTERVER_TIME = 500;
    /**
     * Uptime in milliseconds of the last counted tap; 0 means no run of taps is in progress.
     */
    private long lastClickTime = 0;
    private int clickNum = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the uncanceled back release without calling super keeps the default back
        // handling from closing the dialog. A canceled release still goes to super.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_set_one_line_dialog);
        initVal();
        // parserBundle has to precede initWidget, which copies the parsed strings onto the views;
        // with no extras the fields stay empty strings.
        parserBundle();
        initWidget();
        m_instance = this;
    }

    private void initVal() {

    }

    private void parserBundle() {
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            m_szOne = bundle.getString( "m_szOne" );
            m_szTwo = bundle.getString( "m_szTwo" );
            m_szThree = bundle.getString( "m_szThree" );
            m_szTitle = bundle.getString( "actTitle" );
            m_szTemp = bundle.getString( "Temperature" );
        }
    }

    private void initWidget() {
        m_tvOne = this.findViewById( R.id.dialogTipText );
        m_tvTwo= this.findViewById( R.id.dialogTipText1 );
        // Ids pair out of numeric order: dialogTipText2 carries the temperature text and
        // dialogTipText3 the third option.
        m_tvThree = this.findViewById( R.id.dialogTipText3 );
        m_tvTitle = this.findViewById( R.id.dialogTitle );
        m_tvTemp = this.findViewById(R.id.dialogTipText2);
        m_tvOne.setText( m_szOne );
        m_tvTwo.setText(m_szTwo);
        m_tvThree.setText(m_szThree);
        m_tvTitle.setText(m_szTitle);
        m_tvTemp.setText(m_szTemp);
        // The first option starts hidden and becomes visible through nineClick.
        m_tvOne.setVisibility(View.GONE);
        m_tvOne.setOnClickListener( m_OnClick );
        m_tvTwo.setOnClickListener( m_OnClick );
        m_tvThree.setOnClickListener( m_OnClick );
        m_tvTemp.setOnClickListener(m_OnClick);
        m_tvTitle.setOnClickListener( m_OnClick );
    }

    // Reveals the hidden first option after CLICK_NUM quick taps on the title
    public void nineClick(){
        long currentClickTime= SystemClock.uptimeMillis();
        // A late tap restarts the count at 1 and clears the timer, so the next tap counts whatever
        // its delay. Example: taps at 0, 100, 200, 300 and 400 ms count 1 to 5 and reveal the
        // option. If the third tap came at 900 ms instead, the count drops to 1 and the following
        // tap makes it 2.
        if (currentClickTime-lastClickTime>CLICK_INTERVER_TIME&&lastClickTime!=0) {
            clickNum = 1;
            lastClickTime=0;
        }else {
            lastClickTime = currentClickTime;
            clickNum++;
            if (clickNum == CLICK_NUM) {
                clickNum = 0;
                lastClickTime = 0;

                m_tvOne.setVisibility(View.VISIBLE);
                Toast.makeText( SetOneLineDlg.this, getString(R.string.Automatic_start),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
