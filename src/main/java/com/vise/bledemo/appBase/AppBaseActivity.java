/*
 * Base activity that registers each instance with the AppContext application object, caps a large
 * system font scale and records the interface language when it is created. When the language later
 * changes, it restarts the app from its launch activity. It also offers shared helpers: leaving or
 * navigating with slide animations, one reusable loading dialog, and launchers that pack strings
 * into a Bundle and start one of several dialog-style activities, mostly for a result. m_app is
 * set in onCreate, and finish, toExit and the non-request path of toIntent all go through it, so
 * they need onCreate to have run first.
 */
package com.vise.bledemo.appBase;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;

import com.vise.bledemo.R;
import com.vise.bledemo.activity.AppContext;
import com.vise.bledemo.utils.CustomLoadingDialog;
import com.vise.bledemo.utils.EditOneLineDlg;
import com.vise.bledemo.utils.FileLoading;
import com.vise.bledemo.utils.IntervalsOneLineDlg;
import com.vise.bledemo.utils.RequestLoading;
import com.vise.bledemo.utils.SetOneLineDlg;
import com.vise.bledemo.utils.TitleOneLingDlg;
import com.vise.bledemo.utils.TitleTwoLingDlg;
import com.vise.bledemo.utils.inputOneLineDlg;
import com.vise.bledemo.setting.contxt;

import java.util.Locale;

public class AppBaseActivity  extends AppCompatActivity{
    /**
     * Shared by the three loadingDialogShow overloads and dismissed in onDestroy; it stays null
     * until a dialog is first shown.
     */
    public CustomLoadingDialog customLoadingDialog=null;
    public AppContext m_app=null;

    /**
     * Holds the system font scale read in fontScale, or 1.15 once that scale is 1.3 or more.
     */
    private float App_fontScale=1.0f;
    /**
     * Either zh-cn or en after onCreate, as produced by getLangVal.
     */
    private String App_language="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the Application class to be AppContext; this registration is paired
        // with removeActivity in finish.
        m_app=(AppContext)getApplication();
        m_app.addActivity(this);
        fontScale();
        // The language recorded here is the baseline that onConfigurationChanged compares against.
        setLanguage();
    }

    @Override
    protected void onDestroy() {
        // loadingDialogShow() leaves the dialog alone once finishing, so it is dismissed here.
        if (customLoadingDialog != null)
            customLoadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every exit that goes through finish unregisters the activity from the app's list.
        m_app.removeActivity(this);
        super.finish();
    }

    // 系统字体过大时限制为1.15倍
    private void fontScale(){
        Configuration config = super.getResources().getConfiguration();

        App_fontScale=config.fontScale;
        // Example: a system scale of 1.5 becomes 1.15 and is applied; at 1.2 nothing is changed,
        // so resources keep the system value.
        if(App_fontScale>=1.3f){
            App_fontScale=1.15f;
            setResources();
        }
    }
    public void toExit(int nExitCode,boolean bAnim){
        // The code reaches the caller's onActivityResult; the finish override also unregisters
        // this activity from m_app.
        setResult(nExitCode);
        finish();
        // overridePendingTransition has to follow finish to set the animation for this exit.
        if(bAnim)
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public void setResources(){
        Resources res = super.getResources();	//使应用文字大小是预期设置
        // The Configuration starts from defaults, so fontScale is the only field set on purpose;
        // every other field passed to updateConfiguration keeps its default value.
        Configuration config = new Configuration();		//恢复至FONT_SCALE
        config.setToDefaults();	//restore default
        config.fontScale = App_fontScale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    // 语言变化时重新启动应用
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Compares the value recorded in onCreate with the primary language of the new
        // configuration, mapped as getLangVal maps it. On a mismatch it relaunches the launch
        // activity and closes the activities tracked by m_app.
        if (!getLanguage().equals(getLanguage(newConfig).getLanguage().endsWith("zh") ? "zh-cn" : "en")) {
            Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
            LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(LaunchIntent);
            m_app.finishActivity();
        }
        super.onConfigurationChanged(newConfig);
    }
    // 获取当前语言
    private Locale getLanguage(Configuration newConfig) {
        // From API 24 a locale list exists and its first entry is the primary locale; older
        // versions have a single locale field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? newConfig.getLocales().get(0) : newConfig.locale;
    }

    private void setLanguage(){
        App_language=getLangVal();
    }

    private String getLanguage(){
        return App_language;
    }

    private Locale getDefaultLanguage() {
        // Reads the device default locale list on API 24 and later, otherwise the locale of this
        // activity's current resources.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? LocaleList.getDefault().get(0)
                : getResources().getConfiguration().locale;
    }

    public String getLangVal() {
        Locale locale = getDefaultLanguage();
        // Example: the language zh in any region maps to zh-cn, while fr and en both map to en, so
        // only a switch into or out of Chinese counts as a change.
        return locale.getLanguage().endsWith("zh")?"zh-cn":"en";
    }
    public void toExit(int nExitCode,Intent intent,boolean bAnim){
        // Unlike the two-argument toExit, this passes result data back along with the code.
        setResult(nExitCode,intent);
        m_app.removeActivity(this);
        finish();
        if(bAnim)
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
    public void toIntent(Intent intent,boolean bRequest,int requestCode,boolean bAnim){
        // With bRequest the current activity stays on the back stack to receive the result;
        // otherwise it is unregistered and finished before the new activity starts, so Back does
        // not return to it.
        if(bRequest){
            startActivityForResult(intent,requestCode);
            if(bAnim)
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }else{
            m_app.removeActivity(this);
            finish();
            startActivity(intent);
            if(bAnim)
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }



    /** 传递显示加载框想显示的文字 */
    public  void loadingDialogShow(String text) {

        // While the activity is finishing nothing is shown; otherwise the one dialog is reused and
        // only its text changes.
        if (!isFinishing()) {
            if (customLoadingDialog == null) {

                customLoadingDialog = new CustomLoadingDialog(
                        AppBaseActivity.this);
            }
            if (customLoadingDialog.isShowing())
                customLoadingDialog.dismiss();
            customLoadingDialog.setLoadText(text);
            // The Back key can cancel the dialog, but a touch outside it cannot.
            customLoadingDialog.setCancelable(true);
            customLoadingDialog.setCanceledOnTouchOutside(false);
            customLoadingDialog.show();

        }

    }

    public  void loadingDialogShow(String text,boolean bReset) {

        if (!isFinishing()) {

            // Any earlier dialog is cancelled and dropped, and a fresh one is built instead of
            // reusing it.
            if (customLoadingDialog != null)
                customLoadingDialog.cancel();
            customLoadingDialog=null;

            customLoadingDialog = new CustomLoadingDialog(
                    AppBaseActivity.this);
            if (customLoadingDialog.isShowing())
                customLoadingDialog.dismiss();
            customLoadingDialog.setLoadText(text);
            customLoadingDialog.setCancelable(true);
            customLoadingDialog.setCanceledOnTouchOutside(false);
            customLoadingDialog.show();

        }
    }

    /**
     * 停止加载框
     */
    public  void loadingDialogShow() {
        // Does nothing when no dialog was created or it is already hidden.
        if (customLoadingDialog!=null&&customLoadingDialog.isShowing()) {
            if (!isFinishing()) {
                customLoadingDialog.dismiss();
            }
        }
    }
    protected float pxTodp(float value){
        DisplayMetrics metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Treats value as density-independent pixels and returns pixels: at a density of 2.0, a
        // value of 10 becomes 20.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,value,metrics);
    }

    /**
     * 传递一次编辑长度一个界面
     */
    public void launchEditOneLineDlg(int requestCode, Context cxt,String szTitle,String szTip, String szHint,
                                     String szHint_1, String szDetails,String szDetails_1,   String szLeft, String szRight,boolean dev_sta){
        Intent intent = new Intent(cxt, EditOneLineDlg.class);
        // Each argument goes under its own string key, and the result comes back to
        // onActivityResult with requestCode.
        Bundle bundle = new Bundle();
        bundle.putString("title", szTitle);
        bundle.putString("sztip", szTip);

        bundle.putString("szhint", szHint);
        bundle.putString("szhint_1", szHint_1);

        bundle.putString("szdetails", szDetails);
        bundle.putString("szdetails_1", szDetails_1);

        bundle.putString("szleft",szLeft);
        bundle.putString("szright",szRight);
        bundle.putBoolean("dev_sta",dev_sta);
        intent.putExtras(bundle);
        // Any instance held in EditOneLineDlg.m_instance is finished before the new one starts;
        // every launcher below repeats this check whatever class it opens.
        if(EditOneLineDlg.m_instance!=null)
            EditOneLineDlg.m_instance.finish();
        startActivityForResult(intent, requestCode);
    }

    /***
     * 一次编辑界面广播、收集、存储
     */
    public void launchIntervalsOneLineDlg(int requestCode, Context cxt,String szTitle,String szLeft,
                                          String szRight,String m_szBroadcast,String m_szCollect, String m_szStores){
        // Carries three values under the keys m_szBroadcast, m_szCollect and m_szStores, together
        // with the title and the two button labels.
        Intent intent=new Intent(cxt,IntervalsOneLineDlg.class);
        Bundle bundle=new Bundle();
        bundle.putString("title",szTitle);
        bundle.putString("szleft",szLeft);
        bundle.putString("szright",szRight);
        bundle.putString("m_szBroadcast",m_szBroadcast);
        bundle.putString("m_szCollect",m_szCollect);
        bundle.putString("m_szStores",m_szStores);
        intent.putExtras(bundle);
        if(EditOneLineDlg.m_instance!=null)
            EditOneLineDlg.m_instance.finish();
        startActivityForResult(intent,requestCode);
    }

    public void launchInputOneLineDlg(int requestCode, Context cxt,String szTitle,String szLeft,String szRight,String m_szData){
        Intent intent=new Intent(cxt,inputOneLineDlg.class);
        Bundle bundle=new Bundle();
        bundle.putString("title",szTitle);
        bundle.putString("szleft",szLeft);
        bundle.putString("szright",szRight);
        bundle.putString("m_szData",m_szData);
        intent.putExtras(bundle);
        if(EditOneLineDlg.m_instance!=null)
            EditOneLineDlg.m_instance.finish();
        startActivityForResult(intent,requestCode);
    }

    /**
     * 提示框
     */
    public void showTitleDlg(String v){
        // Uses the request code contxt.lingDlgShow.code, the warm_title title and a single
        // ok_title button.
        showTitleOneDlg(contxt.lingDlgShow.code,this,getString(R.string.warm_title),v,getString(R.string.ok_title));
    }

    /***
     * @param szTitle  // title
     * @param szTip  //提示内容
     */
    public void showTitleOneDlg(int requestCode, Context cxt,String szTitle,String szTip,String szLeft){
        Intent intent = new Intent(cxt, TitleOneLingDlg.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", szTitle);
        bundle.putString("sztip", szTip);
        bundle.putString("szleft",szLeft);
        intent.putExtras(bundle);
        if(EditOneLineDlg.m_instance!=null)
            EditOneLineDlg.m_instance.finish();
        startActivityForResult(intent, requestCode);
    }

    /**
     * @param szTitle  //title
     * @param temp  // device temperature
     */
    public void showSetOneDlg(int requestCode,String szTitle,String szOne,String szTwo, String Three, String temp){
        // Starts from this activity rather than a passed Context; temp goes under the Temperature
        // key.
        Intent intent=new Intent(this,SetOneLineDlg.class);
        Bundle bundle=new Bundle();
        bundle.putString("actTitle",szTitle);
        bundle.putString("m_szOne",szOne);
        bundle.putString("m_szTwo",szTwo);
        bundle.putString("m_szThree",Three);
        bundle.putString("Temperature",temp);
        intent.putExtras(bundle);
        if(EditOneLineDlg.m_instance!=null)
            EditOneLineDlg.m_instance.finish();
        startActivityForResult(intent,requestCode);
    }

    /** 提示框 */
    public void showTileDlgTwo(String v){
        // Shows two buttons, cancel_title on the left and ok_title on the right, under the request
        // code contxt.lingDlgShow.tcode.
        showTitleTwoDlg(contxt.lingDlgShow.tcode,this,getString(R.string.warm_title),v,getString(R.string.cancel_title),getString(R.string.ok_title));
    }

    public void showTitleTwoDlg(int requestCode, Context cxt,String szTitle,String szTip,String szLeft,String szRight){
        Intent intent=new Intent(cxt, TitleTwoLingDlg.class);
        Bundle bundle=new Bundle();
        bundle.putString("title",szTitle);
        bundle.putString("sztip",szTip);
        bundle.putString("szleft",szLeft);
        bundle.putString("szright",szRight);
        intent.putExtras(bundle);
        if(EditOneLineDlg.m_instance!=null)
            EditOneLineDlg.m_instance.finish();
        startActivityForResult(intent,requestCode);
    }

    /** 显示请求加载的提示
     * szTitle //提示的语句
     *  */
    public void showRequestloading(String szTitle){
        Intent intent=new Intent(this,RequestLoading.class);
        Bundle bundle=new Bundle();
        bundle.putString("title",szTitle);
        intent.putExtras(bundle);
        if(EditOneLineDlg.m_instance!=null)
            EditOneLineDlg.m_instance.finish();
        // The request code is fixed at 0, so a caller can tell this result apart only by that
        // value.
        startActivityForResult(intent,0);
    }
    /** 显示文件加载的提示 */
    public void showFileloading(String szTitle,String szTitle1){
        Intent intent=new Intent(this,FileLoading.class);
        Bundle bundle=new Bundle();
        bundle.putString("title",szTitle);
        bundle.putString("title1",szTitle1);
        intent.putExtras(bundle);
        if(EditOneLineDlg.m_instance!=null)
            EditOneLineDlg.m_instance.finish();
        // Started without a request for a result, unlike the other launchers here.
        startActivity(intent);
    }

}
