/*
 * Singleton with the same static province and city fields as WheelDate, but initTimeData has an
 * empty body, so nothing here fills them. The array getters return null and the map getters return
 * the empty maps created at class load, unless code in this package or a subclass assigns the
 * protected static fields.
 */
package com.raldeno.wheelview.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

//日期数据

public class WheelTimeDate {

    private static WheelTimeDate ourInstance = new WheelTimeDate();

    protected static String mProvinceDatas[];
    protected static String mProvinceIds[];
    protected static Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    protected static Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    protected static Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

    public static WheelTimeDate getInstance() {
        return ourInstance;
    }

    private WheelTimeDate() {
    }

    public static void initTimeData(Context context) {
    }

    public String[] getmProvinceDatas(){
        return mProvinceDatas;
    }
    public String[] getmProvinceIds(){
        return mProvinceIds;
    }
    public Map<String, String[]> getmCitisDatasMap(){
        return mCitisDatasMap;
    }
    public Map<String, String[]> getmDistrictDatasMap() {
        return mDistrictDatasMap;
    }
    public Map<String, String> getmZipcodeDatasMap() {

        return mZipcodeDatasMap;

    }
}
