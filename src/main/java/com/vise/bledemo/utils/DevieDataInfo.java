/*
 * Serializable bundle of one device's string records, its DeviceMeassage settings, raw bytes and a
 * status flag, with getBound to check a reading against the settings' limits.
 */
package com.vise.bledemo.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DevieDataInfo implements Serializable {
    private List<String> data = new ArrayList<>();
    private DeviceMeassage deviceMeassage;
    private byte[] bytes ;
    private boolean status = false;
    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public DeviceMeassage getDeviceMeassage() {
        return deviceMeassage;
    }

    public void setDeviceMeassage(DeviceMeassage deviceMeassage) {
        this.deviceMeassage = deviceMeassage;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Nulls the three references but leaves status unchanged. After this, getData returns null and
     * getBound always returns false.
     */
    public void clear(){
        if (bytes != null) {
            bytes = null;
        }
        if (data != null) {
            data = null;
        }
        if (deviceMeassage != null) {
            deviceMeassage = null;
        }
    }

    /**
     * Returns true only when temp lies outside the limits. With up "30" and below "-10", "35" or
     * "-12" gives true and "20" gives false. Equal limits disable the check. An unparsable value
     * or a null deviceMeassage ends in the catch, giving false.
     */
    public boolean getBound(String temp){
        boolean bound = false;
        double dev_max = 0;
        double dev_min = 0;
        double dev_temp = 0 ;
        try {
            dev_max = Double.valueOf(deviceMeassage.getDevTempUp());
            dev_min = Double.valueOf(deviceMeassage.getDevTempBelow());
            dev_temp = Double.valueOf(temp);
            if (dev_max != dev_min ) {
                if ((dev_max < dev_temp) || (dev_temp < dev_min))
                    bound = true;
            }
        }catch (Exception e){
            bound = false;
        }
        return bound;
    }
}
