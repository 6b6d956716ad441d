// Stand-in for the Baidu search SDK (not served here): searches the places file (setting raldeno.places,
// default stubs/sdk/places.json) by city and keyword, 10 a page; the result is posted to the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Where Baidu searches online, this reads the file again on every call. The city must be a
 * non-empty prefix of a place's city, and an empty keyword keeps every place there. A negative or
 * too-high page gives RESULT_NOT_FOUND, and a file that cannot be read gives no places.
 */
public class PoiSearch {
    private static final int PAGE_CAPACITY = 10;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult();
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        String city = option.city == null ? "" : option.city;
        String keyword = option.keyword == null ? "" : option.keyword;
        for (Object o : places()) {
            JSONObject p = (JSONObject) o;
            String name = p.getString("name"), address = p.getString("address");
            if (city.length() > 0 && p.getString("city").startsWith(city)
                    && (name.contains(keyword) || address.contains(keyword))) {
                PoiInfo info = new PoiInfo();
                info.name = name;
                info.address = address;
                info.location = new LatLng(p.getDoubleValue("lat"), p.getDoubleValue("lng"));
                found.add(info);
            }
        }
        int from = option.pageNum * PAGE_CAPACITY;
        if (option.pageNum < 0 || from >= found.size()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.pois = new ArrayList<PoiInfo>(found.subList(from, Math.min(from + PAGE_CAPACITY, found.size())));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                OnGetPoiSearchResultListener l = listener;
                if (l != null) {
                    l.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static JSONArray places() {
        File f = new File(System.getProperty("raldeno.places", "stubs/sdk/places.json"));
        try {
            return JSON.parseArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return new JSONArray();
        }
    }
}
