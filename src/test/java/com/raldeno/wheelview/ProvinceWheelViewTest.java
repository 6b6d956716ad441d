/*
 * Checks that WheelDate.initCityData turns province JSON into parallel province name and id arrays
 * plus maps of cities, districts and district codes. It also checks that a ProvinceWheelView over
 * an inflated layout joins its three wheels' current entries into one string and reports the
 * current city's id. The second test writes its own province.json into the app's files first and
 * gets that content back, so initCityData reads such a file when it exists.
 */
package com.raldeno.wheelview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.raldeno.base.file.FileUtil;
import com.raldeno.mylibrary.R;
import com.raldeno.wheelview.util.WheelDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProvinceWheelViewTest {

    @Test
    public void readsProvinceJsonAndPicksCityCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelDate.initCityData(activity);
        WheelDate data = WheelDate.getInstance();
        assertEquals("山东省", data.getmProvinceDatas()[0]);
        assertEquals("370000", data.getmProvinceIds()[0]);
        assertArrayEquals(new String[]{"济南市", "青岛市"}, data.getmCitisDatasMap().get("山东省"));
        // The cities map is keyed both ways: a province name gives city names, and a province id
        // gives city ids in the same order.
        assertArrayEquals(new String[]{"370100", "370200"}, data.getmCitisDatasMap().get("370000"));
        assertEquals("历下区", data.getmDistrictDatasMap().get("济南市")[0]);
        assertEquals("370171", data.getmZipcodeDatasMap().get("高新区"));

        View parent = activity.getLayoutInflater().inflate(R.layout.activity_wheelview, null);
        ProvinceWheelView picker = new ProvinceWheelView(activity, parent);
        picker.initDatePicker(data.getmProvinceDatas(), data.getmProvinceIds(), data.getmCitisDatasMap(),
                data.getmDistrictDatasMap(), data.getmZipcodeDatasMap());
        // A fresh picker sits on item 0 of every wheel, and the result is the province, city and
        // district names joined with no separator.
        assertEquals("山东省济南市历下区", picker.getResult());
        assertEquals("370100", picker.getCityCode());

        WheelView district = (WheelView) parent.findViewById(R.id.id_district);
        // Setting the district wheel directly is enough to change getResult, while province and
        // city stay as they were.
        district.setCurrentItem(2);
        assertEquals("山东省济南市槐荫区", picker.getResult());

        // a new city resets the district to its first entry
        ((WheelView) parent.findViewById(R.id.id_city)).setCurrentItem(1);
        assertEquals("山东省青岛市市南区", picker.getResult());
        assertEquals("370200", picker.getCityCode());

        ((WheelView) parent.findViewById(R.id.id_province)).setCurrentItem(1);
        // Changing the province resets both lower wheels, giving the first city and district
        // listed under 北京市.
        assertEquals("北京市北京市东城区", picker.getResult());
        assertEquals("110100", picker.getCityCode());
        assertEquals(0, district.getCurrentItem());
    }

    @Test
    public void placesWithoutSubListsAreReadWithNone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileUtil.writeFileData(activity, "province.json", "{\"info\":{\"districtList\":["
                + "{\"name\":\"甲省\",\"id\":\"1\",\"subDistrictList\":[{\"name\":\"甲市\",\"id\":\"11\"}]},"
                + "{\"name\":\"乙省\",\"id\":\"2\"}]}}");
        try {
            WheelDate.initCityData(activity);
        } finally {
            // Deleted in finally so the written file is removed even when parsing throws.
            activity.deleteFile("province.json");
        }
        WheelDate data = WheelDate.getInstance();
        assertArrayEquals(new String[]{"甲省", "乙省"}, data.getmProvinceDatas());
        assertArrayEquals(new String[]{"甲市"}, data.getmCitisDatasMap().get("甲省"));
        // A city without subDistrictList gets no district entry, so the lookup is null rather than
        // an empty array; the next check does the same for a province with no cities.
        assertNull(data.getmDistrictDatasMap().get("甲市"));
        assertNull(data.getmCitisDatasMap().get("乙省"));
    }
}
