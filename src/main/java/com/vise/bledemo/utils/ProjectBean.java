/*
 * Holds one reading as a time string and a temperature string, which writeTable turns into one
 * numbered table row. The constructor takes time first, then temperature.
 */
package com.vise.bledemo.utils;

public class ProjectBean {
    private String temp;
    private String time;

    public ProjectBean(String mTime,String mTemp){
        temp = mTemp;
        time = mTime;
    }
    public String getTemp() {
        return temp;
    }

    public String getTime() {
        return time;
    }
}
