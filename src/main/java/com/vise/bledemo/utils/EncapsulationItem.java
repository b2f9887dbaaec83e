/*
 * Process-wide static list of strings that any code can append to or empty through its two
 * methods.
 */
package com.vise.bledemo.utils;

import java.util.ArrayList;
import java.util.List;

public class EncapsulationItem {

    public  static  List<String> lastBeanList  =new ArrayList<>();

    public static void addLastBeanData(String lastBeanData){
         lastBeanList.add(lastBeanData);
    }

    public static void  cleraListBeanData(){
         lastBeanList.clear();
    }

}
