/*
 * Drives three linked WheelViews for province, city and district from lookup tables passed to
 * initDatePicker, which must run before getResult or getCityCode return anything but empty
 * strings. Turning the province wheel reloads the cities and resets the city wheel, which reloads
 * the districts. Each step stores the current names and city id in fields that the getters read.
 * Missing tables or keys become the shared empty array, and every array read is bounds-checked
 * because WheelView.setCurrentItem leaves the old index in place on an empty adapter.
 */
package com.raldeno.wheelview;

import android.app.Activity;
import android.view.View;

import com.raldeno.mylibrary.R;
import com.raldeno.wheelview.adapter.ArrayWheelAdapter;

import java.util.Map;

/**
 * 省-市-区 三级滚轮，数据来自 WheelDate 的表
 */
public class ProvinceWheelView implements OnWheelChangedListener {

    /**
     * Shared zero-length array used in place of null, so the length checks below never meet a null
     * array.
     */
    private static final String[] NONE = new String[0];

    private View view;
    private Activity activity;

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;

    private String[] mProvinceDatas;
    private String[] mProvinceIds;
    // 省名 -> 市名，省 id -> 市 id
    private Map<String, String[]> mCitisDatasMap;
    // 市名 -> 区名
    private Map<String, String[]> mDistrictDatasMap;

    private String[] mCityNames = NONE;
    /**
     * Parallel to mCityNames by index, so position c in the city wheel picks both the name and the
     * id.
     */
    private String[] mCityIds = NONE;
    private String[] mDistrictNames = NONE;

    protected String mCurrentProvinceName = "";
    protected String mCurrentCityName = "";
    protected String mCurrentCityId = "";
    protected String mCurrentDistrictName = "";

    public ProvinceWheelView(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * 布局需含 id_province、id_city、id_district；数组为 null 时按空处理
     */
    public void initDatePicker(String[] provinceDatas, String[] provinceIds, Map<String, String[]> citisDatasMap,
                               Map<String, String[]> districtDatasMap, Map<String, String> zipcodeDatasMap) {
        mProvinceDatas = provinceDatas == null ? NONE : provinceDatas;
        mProvinceIds = provinceIds == null ? NONE : provinceIds;
        // The maps are kept as given and may be null; get treats a null map like a missing key.
        mCitisDatasMap = citisDatasMap;
        mDistrictDatasMap = districtDatasMap;

        mViewProvince = (WheelView) view.findViewById(R.id.id_province);
        mViewCity = (WheelView) view.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(activity, mProvinceDatas));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);

        // Fills the city and district wheels for the province wheel's current item, so all three
        // wheels show data at once.
        updateCities();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateDistricts();
        } else if (wheel == mViewDistrict) {
            // Guards against an index past the current district array and leaves the name empty in
            // that case.
            mCurrentDistrictName = newValue < mDistrictNames.length ? mDistrictNames[newValue] : "";
        }
    }

    private void updateCities() {
        int p = mViewProvince.getCurrentItem();
        if (p < mProvinceDatas.length) {
            mCurrentProvinceName = mProvinceDatas[p];
            mCityNames = get(mCitisDatasMap, mCurrentProvinceName);
            mCityIds = p < mProvinceIds.length ? get(mCitisDatasMap, mProvinceIds[p]) : NONE;
        } else {
            mCurrentProvinceName = "";
            mCityNames = mCityIds = NONE;
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(activity, mCityNames));
        // If the item is already 0, or the new list is empty, this call does nothing and fires no
        // callback, so updateDistricts is called directly next.
        mViewCity.setCurrentItem(0);
        updateDistricts();
    }

    private void updateDistricts() {
        int c = mViewCity.getCurrentItem();
        // c can be past the new city list when the wheel kept an old index, so an out-of-range c
        // gives an empty name and id.
        mCurrentCityName = c < mCityNames.length ? mCityNames[c] : "";
        mCurrentCityId = c < mCityIds.length ? mCityIds[c] : "";
        mDistrictNames = get(mDistrictDatasMap, mCurrentCityName);
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(activity, mDistrictNames));
        mViewDistrict.setCurrentItem(0);
        mCurrentDistrictName = mDistrictNames.length > 0 ? mDistrictNames[mViewDistrict.getCurrentItem()] : "";
    }

    private static String[] get(Map<String, String[]> map, String key) {
        String[] value = map == null ? null : map.get(key);
        return value == null ? NONE : value;
    }

    /** 如 "山东省济南市历下区"；城市无区时只到市 */
    public String getResult() {
        return mCurrentProvinceName + mCurrentCityName + mCurrentDistrictName;
    }

    /** 所选城市的 id（如 370100） */
    public String getCityCode() {
        return mCurrentCityId;
    }
}
