/*
 * Keeps one value per device in SpCache storage, under the key "write_data_key" followed by the
 * address, plus plain boolean flags under keys the caller chooses. The context-only constructor
 * leaves Address null, so Java string joining makes the per-device methods use
 * "write_data_keynull".
 */
package com.vise.bledemo.utils;

import android.content.Context;

import com.vise.xsnow.cache.SpCache;

import java.util.Calendar;

public class BaseSpCache extends SpCache {
    private String Address;
    public BaseSpCache(Context context,String Address) {
        super(context);
        this.Address = Address;
    }

    public BaseSpCache(Context context) {
        super(context);
    }

    /**
     * 是否存在Key
     */
    public boolean containsKey() {
        return contains("write_data_key"+Address);
    }

    /**
     * 添加数据
     */
    public void addData(Object data) {
        // Removes any old entry first, so put always writes into a free key.
        if (containsKey())
            remove("write_data_key"+Address);
        put("write_data_key"+Address, data);
    }

    /**
     * 移除该地址对应的数据
     */
    public void removeKey() {
        if (contains("write_data_key"+Address)) {
            remove("write_data_key"+Address);
        }
    }

    /**
     * Builds year-month-day_hour_min_second with no zero padding, so 9:05:03 ends in "_9_5_3".
     * Calendar.MONTH counts from 0, hence the +1.
     */
    public String formatTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        return year + "-" + month + "-" + day + "_" + hour + "_" + min + "_" + second;
    }

    /**
     * 得到data数据
     */
    public Object getData() {
        Object data;
        try {
            data = get("write_data_key"+Address);
        } catch (Exception e) {
            data = new DevieDataInfo();
        }
        return data;
    }

    /**
     * 向Preference 中添加键值
     */
    public void addBoolean(String key, Boolean state) {
        put(key, state);
    }

    /**
     * 获得Preference中 键所对应的值、
     */
    public boolean getBoolean(String key) {
        // A missing key gives false; a stored value is cast to boolean, as addBoolean writes it.
        if (contains(key)) {
            return (boolean) get(key);
        } else {
            return false;
        }
    }

}
