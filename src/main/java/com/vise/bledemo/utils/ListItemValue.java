/*
 * Holds the data for one list row: display text, a value text, and two icon fields, one a single
 * string and the other a string array. The constructor sets all four, and setters may replace them
 * later. The getters return the stored references, including the array object itself.
 */
package com.vise.bledemo.utils;

/**
 * Comment : ListView中的item的内容：包括显示内容、对应的属性说明和值
 */
public class ListItemValue {

    private String title_name;  //显示内容

    private String title_value; //显示的属性值

    private String icon_one;

    private String[] icon_two;

    public ListItemValue(String name, String value, String icon_one, String[] icon_two){
        this.title_name = name;
        this.title_value = value;
        this.icon_one = icon_one;
        this.icon_two = icon_two;
    }

    public void setTitle_Name(String name){
        this.title_name = name;
    }

    public void setTitle_Value(String value){
        this.title_value = value;
    }

    public void setIcon_One(String iconOne){
        this.icon_one = iconOne;
    }

    public void setIcon_Two(String[] iconTwo){
        this.icon_two = iconTwo;
    }

    public String getTitle_name(){
        return title_name;
    }

    public String getIcon_one() {
        return icon_one;
    }

    public String getTitle_value(){
        return title_value;
    }

    public String[] getIcon_two() {
        return icon_two;
    }
}
