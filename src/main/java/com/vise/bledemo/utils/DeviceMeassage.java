/*
 * Serializable holder of one device's settings and record summary, all kept as strings.
 * DevieDataInfo stores one of these, and its getBound parses DevTempUp and DevTempBelow as numbers
 * to check readings against them.
 */
package com.vise.bledemo.utils;

import java.io.Serializable;

public class DeviceMeassage implements Serializable {
    private String DevModel;
    private String DevAddress;
    private String DevInterval;
    /**
     * Upper temperature limit as text. getBound in DevieDataInfo treats text that is not a number
     * as "no alarm".
     */
    private String DevTempUp;
    /**
     * Lower temperature limit as text, parsed the same way as DevTempUp. When both limits are
     * equal, getBound disables the check.
     */
    private String DevTempBelow;
    private String DevRecordCount;
    private String DevEndTime;
    private String DevBeginTime ;
    private String DevHignTemp;
    private String DevLowTemp ;
    private String Max_time;
    private String Min_time;
    /**
     * Sets ten fields. Max_time and Min_time stay null here and change only through their setters.
     */
    public DeviceMeassage(String devModel,String devAddress,String devInterval,String devTempUp,String devTempBelow,
                          String devRecordCount,String devEndTime,String devBeginTime,String devHignTemp,String devLowTemp){
            super();
            this.DevModel = devModel;
            this.DevAddress = devAddress;
            this.DevInterval = devInterval;
            this.DevTempUp = devTempUp;
            this.DevTempBelow = devTempBelow;
            this.DevRecordCount = devRecordCount;
            this.DevEndTime = devEndTime;
            this.DevBeginTime = devBeginTime;
            this.DevHignTemp = devHignTemp;
            this.DevLowTemp = devLowTemp;
    }

    /**
     * Leaves every field null, so getBound fails its parse and returns false until the limits are
     * set.
     */
    public DeviceMeassage(){
        super();
    }

    public String getDevModel() {
        return DevModel;
    }

    public void setDevModel(String devModel) {
        DevModel = devModel;
    }

    public String getDevAddress() {
        return DevAddress;
    }

    public void setDevAddress(String devAddress) {
        DevAddress = devAddress;
    }

    public String getDevInterval() {
        return DevInterval;
    }

    public void setDevInterval(String devInterval) {
        DevInterval = devInterval;
    }

    public String getDevTempUp() {
        return DevTempUp;
    }

    public void setDevTempUp(String devTempUp) {
        DevTempUp = devTempUp;
    }

    public String getDevTempBelow() {
        return DevTempBelow;
    }

    public void setDevTempBelow(String devTempBelow) {
        DevTempBelow = devTempBelow;
    }

    public String getDevRecordCount() {
        return DevRecordCount;
    }

    public void setDevRecordCount(String devRecordCount) {
        DevRecordCount = devRecordCount;
    }

    public String getDevEndTime() {
        return DevEndTime;
    }

    public void setDevEndTime(String devEndTime) {
        DevEndTime = devEndTime;
    }

    public String getDevBeginTime() {
        return DevBeginTime;
    }

    public void setDevBeginTime(String devBeginTime) {
        DevBeginTime = devBeginTime;
    }

    public String getDevHignTemp() {
        return DevHignTemp;
    }

    public void setDevHignTemp(String devHignTemp) {
        DevHignTemp = devHignTemp;
    }

    public String getDevLowTemp() {
        return DevLowTemp;
    }

    public void setDevLowTemp(String devLowTemp) {
        DevLowTemp = devLowTemp;
    }

    public String getMax_time() {
        return Max_time;
    }

    public void setMax_time(String max_time) {
        Max_time = max_time;
    }

    public String getMin_time() {
        return Min_time;
    }

    public void setMin_time(String min_time) {
        Min_time = min_time;
    }
}
