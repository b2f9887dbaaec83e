/*
 * Application object that, at startup, installs the crash handler, opens the private "AppContext"
 * preferences and records the app version as "V" plus the package versionName. Activities are
 * tracked in a list through addActivity and removeActivity, and the finish helpers walk that list.
 * Typed getters and setters read and write the same preferences, and the language helpers choose a
 * Locale from a stored setting or from the system.
 */
package com.vise.bledemo.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

import com.vise.bledemo.R;
import com.vise.bledemo.utils.CrashHandler;

import java.util.ArrayList;
import java.util.Locale;

public class AppContext extends Application {

    public static final String LANGUAGE_APP = "language_app";
    public static final int LANGUAGE_AUTO = 0;
    public static final int LANGUAGE_CH = 1;
    public static final int LANGUAGE_EN = 2;
    /**
     * Entries are added only through addActivity and removed only through removeActivity; the
     * finish helpers do not remove entries.
     */
    private ArrayList<Activity> list = new ArrayList<Activity>();// Activity集合
    private boolean isNewApi = true;                //是否支持新的设置命令
    public String m_szVersion = "";                    // APP version
    public boolean m_isGmsAct = false;
    private boolean Temperature_switch = false;
    private SharedPreferences m_sharedata = null;        // shareData Object
    private final String TAG = AppContext.class.getSimpleName();
    public static boolean add_devices = false;

    /**
     * 初始化：
     */
    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);

        m_sharedata = getSharedPreferences("AppContext", MODE_PRIVATE);

        try {
            // If the package lookup fails, the stack trace is printed and m_szVersion stays empty.
            m_szVersion = "V" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the stored LANGUAGE_APP value to a Locale: 1 gives Chinese and 2 gives English, while
     * 0, a missing key or any other number falls back to the system locale.
     */
    private Locale getLanguage() {
        Locale locale;
        final int language = getIntVal4Key(LANGUAGE_APP, LANGUAGE_AUTO);
        switch (language) {
            case LANGUAGE_CH:
                //中文
                locale = Locale.CHINESE;
                break;
            case LANGUAGE_EN:
                //英语
                locale = Locale.ENGLISH;
                break;
            case LANGUAGE_AUTO:
            default:
                //系统默认语言
                locale = getDefaultLanguage();
                break;
        }
        return locale;
    }

    private Locale getDefaultLanguage() {
        Locale systemLocal;
        // From API 24 on, the first entry of the default LocaleList is the user's top choice;
        // older releases expose only the configuration's single locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemLocal = LocaleList.getDefault().get(0);
        } else {
            systemLocal = getResources().getConfiguration().locale;
        }
        return systemLocal;
    }

    /**
     * Uses the system locale, not the LANGUAGE_APP setting: a language code ending in "zh" yields
     * "zh-cn", and every other language yields "en".
     */
    public String getLangVal() {
        Locale locale = getDefaultLanguage();

        if (locale.getLanguage().endsWith("zh"))
            return "zh-cn";
        else
            return "en";
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * 从集合中移除指定Activity
     *
     * @param a
     */
    public void removeActivity(Activity a) {
        list.remove(a);// 删除指定
    }

    /**
     * 向集合中添加Activity
     */
    public void addActivity(Activity a) {
        list.add(a);// 增加
    }

    /**
     * 结束所有的Activity
     */
    public void finishActivity() {
        // Walks from the newest entry back to the oldest, finishing each activity with the slide
        // animation, then kills the process; the list itself is never cleared here.
        for (int i = list.size() - 1; i >= 0; i--) {
            Activity activity = list.get(i);
            if (activity != null) {
                activity.finish();
                activity.overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);  //上下动画
            }
        }

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 结束MAINACTIVITY 以外的所有 的Activity
     */
    public void finishActivity1() {
        // The same backwards walk, but MainActivity instances stay open and the process keeps
        // running.
        for (int i = list.size() - 1; i >= 0; i--) {
            Activity activity = list.get(i);
            if (activity != null) {
                if (!(activity instanceof MainActivity)) {
                    activity.finish();
                    activity.overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);  //上下动画
                }
            }
        }

    }

    public int getActivityCount() {

        return list.size();

    }

    public void toAppMain() {
        for (int i = 0; i < list.size(); i++) {
            Activity activity = list.get(i);
            if (!(activity instanceof MainActivity)) {
                activity.finish();
                i--;
            }
        }
    }

    /**
     * Returns true when at least one MainActivity is in the list, and false for an empty list.
     */
    public boolean isExit() {
        boolean isExit = false;
        for (Activity activity : list) {
            if (activity instanceof MainActivity) {
                isExit = true;
                break;
            }
        }
        return isExit;
    }

    /**
     * Same check as isExit, but for DeviceTabFragmentActivity.
     */
    public boolean DeviceTabFragmentActivityisExit() {
        boolean isExit = false;
        for (Activity activity : list) {
            if (activity instanceof DeviceTabFragmentActivity) {
                isExit = true;
                break;
            }
        }
        return isExit;
    }

    /**
     * Same check as isExit, but for NotificationActivity.
     */
    public boolean NotificationActivityExit() {
        boolean isExit = false;
        for (Activity activity : list) {
            if (activity instanceof NotificationActivity) {
                isExit = true;
                break;
            }
        }
        return isExit;
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Get Bool value by Key
     *
     * @param szkey
     * @return
     */
    public boolean getBoolVal4Key(String szkey, boolean devVal) {
        return m_sharedata.getBoolean(szkey, devVal);
    }

    /**
     * Set Boolean value by Key
     *
     * @param szkey
     * @param bVal
     */
    public void setBoolVal4Key(String szkey, boolean bVal) {
        // commit stores the change synchronously, so the value is persisted before the setter
        // returns. Each setter opens its own editor for a single key.
        SharedPreferences.Editor data = m_sharedata.edit();
        data.putBoolean(szkey, bVal);
        data.commit();
    }


    public void setStringVal4Key(String szKey, String sVal) {
        SharedPreferences.Editor data = m_sharedata.edit();
        data.putString(szKey, sVal);
        data.commit();
    }

    public String getStringVal4Key(String szKey, String devVal) {
        return m_sharedata.getString(szKey, devVal);
    }


    public void setIntVal4Key(String szKey, int sVal) {
        SharedPreferences.Editor data = m_sharedata.edit();
        data.putInt(szKey, sVal);
        data.commit();
    }

    public int getIntVal4Key(String szKey, int devVal) {
        return m_sharedata.getInt(szKey, devVal);
    }

    /**
     * Returns the live list itself, so callers can change what the finish helpers see.
     */
    public ArrayList<Activity> getList() {
        return list;
    }

    public boolean isNewApi() {
        return isNewApi;
    }

    public void setNewApi(boolean newApi) {
        isNewApi = newApi;
    }

    public boolean isTemperature_switch() {
        return Temperature_switch;
    }

    public void setTemperature_switch(boolean temperature_switch) {
        Temperature_switch = temperature_switch;
    }
}
