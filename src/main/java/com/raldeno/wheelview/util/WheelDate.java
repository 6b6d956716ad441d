/*
 * Loads a province, city and county hierarchy from province.json into static arrays and maps that
 * every caller shares through the singleton's getters. initCityData must run before the getters
 * return data. It prefers the copy in app file storage; when that is null or blank, it reads the
 * bundled asset and writes it to file storage for later runs. It then walks info.districtList
 * three levels deep. This fills parallel province name and id arrays, city lists keyed by province
 * name and by province id, county name lists keyed by city name, and a county name to county id
 * map.
 */
package com.raldeno.wheelview.util;

import android.content.Context;

import com.raldeno.base.file.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WheelDate {

    private static WheelDate ourInstance = new WheelDate();

    //省
    protected static String mProvinceDatas[];
    /**
     * Ids parallel to mProvinceDatas by index.
     */
    protected static String mProvinceIds[];
    //市
    protected static Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    //区
    protected static Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    //邮编
    protected static Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
    public static WheelDate getInstance() {
        return ourInstance;
    }

    private WheelDate() {
    }

    /*
     * 从 province.json 读取省、市、区数据
     */
    public static void initCityData(Context context) {

        List<HashMap<String,Object>> proviceList = new ArrayList<HashMap<String,Object>>();
        Map<String,Object> mapCityList = new HashMap<String,Object>();
        Map<String,Object> mapCountyList = new HashMap<String,Object>();

        String jsonString = FileUtil.readFileData(context, "province.json");
        if (jsonString == null || jsonString.trim().length() == 0) {
            jsonString = FileUtil.readFileFromAssets(context, "province.json");
            FileUtil.writeFileData(context, "province.json", jsonString);
        }

        // A JSONException ends parsing silently: entries already put into the maps stay, while the
        // province arrays keep their previous value.
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONObject infoObj = object.optJSONObject("info");
            if (infoObj != null && infoObj.has("districtList")) {
                JSONArray categoryArray = infoObj.getJSONArray("districtList");
                for (int i = 0; i < categoryArray.length(); i++) {
                    JSONObject categoryObj = categoryArray.getJSONObject(i);
                    //省
                    HashMap<String, Object> map1 = new HashMap<String, Object>();
                    map1.put("provincename", categoryObj.optString("name"));
                    map1.put("provinceid", categoryObj.optString("id"));
                    proviceList.add(map1);
                    //市
                    List<HashMap<String,Object>> mList2 = new ArrayList<HashMap<String,Object>>();
                    JSONArray childArray = categoryObj.optJSONArray("subDistrictList");
                    for (int j = 0; childArray != null && j < childArray.length(); j++) {
                        JSONObject childObj = childArray.getJSONObject(j);
                        HashMap<String, Object> map21 = new HashMap<String, Object>();
                        map21.put("cityname", childObj.optString("name"));
                        map21.put("cityid", childObj.optString("id"));
                        mList2.add(map21);
                        //区域
                        List<HashMap<String,Object>> mList3 = new ArrayList<HashMap<String,Object>>();
                        JSONArray countyArray = childObj.optJSONArray("subDistrictList");
                        for (int z = 0; countyArray != null && z < countyArray.length(); z++) {
                            JSONObject countyObj = countyArray.getJSONObject(z);
                            HashMap<String, Object> map31 = new HashMap<String, Object>();
                            map31.put("countyname", countyObj.optString("name"));
                            map31.put("countyid", countyObj.optString("id"));
                            mList3.add(map31);

                            // Keyed by county name, so a name repeated under another city
                            // overwrites the earlier id.
                            mZipcodeDatasMap.put(countyObj.optString("name"), countyObj.optString("id"));
                        }
                        mapCountyList.put(childObj.optString("id"), mList3);
                        // A city with no counties gets no entry, so looking it up returns null.
                        if (mList3 != null && mList3.size() > 0) {
                            String[] distrinctNameArray = new String[mList3.size()];
                            for(int z =0; z < mList3.size(); z++) {
                                distrinctNameArray[z] = mList3.get(z).get("countyname").toString();
                            }
                            // Keyed by city name; a repeated city name replaces the earlier county
                            // list.
                            mDistrictDatasMap.put(childObj.optString("name"),distrinctNameArray);
                        }
                    }
                    mapCityList.put(categoryObj.optString("id"),mList2);
                    if (mList2!=null&&mList2.size()>0) {
                        String[] cityNames = new String[mList2.size()];
                        String[] cityIds = new String[mList2.size()];
                        for(int j =0; j < mList2.size(); j++) {
                            cityIds[j] = mList2.get(j).get("cityid").toString();
                            cityNames[j] = mList2.get(j).get("cityname").toString();
                        }
                        // The same map holds two entries per province: its name maps to city names
                        // and its id maps to city ids at matching indexes.
                        mCitisDatasMap.put(categoryObj.optString("name"),cityNames);
                        mCitisDatasMap.put(categoryObj.optString("id"), cityIds);
                    }
                }

                // The province arrays are replaced only here, after the whole list is parsed; an
                // empty list leaves them as they were, which is null before any successful load.
                if (proviceList != null&&proviceList.size()>0) {
                    mProvinceDatas = new String[proviceList.size()];
                    mProvinceIds = new String[proviceList.size()];
                    for(int i =0; i < proviceList.size(); i++) {
                        mProvinceDatas[i] = proviceList.get(i).get("provincename").toString();
                        mProvinceIds[i] = proviceList.get(i).get("provinceid").toString();
                    }
                }

            }
        } catch (JSONException e) {
        }

    }

    public String[] getmProvinceDatas(){
        return mProvinceDatas;
    }
    public String[] getmProvinceIds(){
        return mProvinceIds;
    }
    /**
     * Getters hand back the static fields themselves, so a change one caller makes to a map is
     * seen by all callers. initCityData never clears the maps, so running it again adds to or
     * overwrites their entries.
     */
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
