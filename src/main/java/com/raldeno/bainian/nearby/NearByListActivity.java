/*
 * Lists stores near the device, paged and refreshed by pulling. Each onResume takes the
 * application's shared LocationService, registers mListener and starts it; onPause unregisters the
 * listener and stops the service. When a fix with a country arrives, its coordinates are stored,
 * the list is reloaded from page 0 and location is stopped. Pulls reuse the last stored
 * coordinates, and getNearby merges each reply into mallStoreList before handing it to the
 * adapter. Tapping a store opens NearByDetailActivity with its id.
 */
package com.raldeno.bainian.nearby;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.RaldenoApplication;
import com.raldeno.bainian.nearby.adapter.MallStoreAdapter;
import com.raldeno.bainian.nearby.bean.MallStore;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.RaldenoConfig;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.location.LocationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 附近店铺--列表
 */
public class NearByListActivity extends BaseActivity implements View.OnClickListener {
    private LocationService locationService;
    private MallStoreAdapter mallStoreAdapter;
    private List<MallStore> mallStoreList;
    private PullToRefreshListView lvNearBy;
    /**
     * Zero-based page index shared by the pull listeners, the location listener and getNearby. On
     * 0 the list is replaced; on a higher value it is appended to.
     */
    private int mCurrentPage;
    /**
     * Stays 0.0 until the first fix, so a pull made before then sends 0.0 for both coordinates.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_list);
        jiejue();
        initView();
        initInstance();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so coming back from the detail screen starts a new fix, which
        // reloads the list from page 0.
        locationService = ((RaldenoApplication) getApplication()).locationService;
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    @Override
    public void onPause() {
        // Location runs only while this screen is in front. The listener is removed because the
        // service object is shared through the application.
        if (locationService != null) {

            locationService.unregisterListener(mListener);
            locationService.stop();
        }
        super.onPause();
    }

    private void initView() {
        lvNearBy = (PullToRefreshListView) findViewById(R.id.lv_nearby);
        lvNearBy.setMode(PullToRefreshBase.Mode.BOTH);
        // The no-data view stands in for the list while the adapter has no rows.
        lvNearBy.setEmptyView(findViewById(R.id.linNodata));
        ((TextView) findViewById(R.id.vNoListData)).setText("暂无附近的记录");
        // The adapter starts on an empty list; getNearby later passes it the current list through
        // setList.
        mallStoreList = new ArrayList<>();
        mallStoreAdapter = new MallStoreAdapter(context, mallStoreList);
        lvNearBy.setAdapter(mallStoreAdapter);
    }

    private void initInstance() {

    }

    private void initData() {
        setCommonTitle("附近的");
        mCurrentPage = 0;
    }

    private void initListener() {
        lvNearBy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MallStore mallStore = (MallStore) parent.getAdapter().getItem(position);
                Intent mIntent = new Intent(context, NearByDetailActivity.class);
                // The detail screen reads this value as its id extra and sends it as storeId.
                mIntent.putExtra("id", mallStore.getStoreId());
                startActivity(mIntent);
            }
        });
        lvNearBy.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                lvNearBy.setMode(PullToRefreshBase.Mode.BOTH);
                // Pull-down restarts at page 0 with the last stored coordinates; it does not ask
                // for a new fix.
                mCurrentPage = 0;
                getNearby();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                lvNearBy.setMode(PullToRefreshBase.Mode.BOTH);
                // Raised before the request. If that page fails, callAll lowers it again: for
                // example, 1 becomes 2 and then 1 again.
                mCurrentPage++;
                getNearby();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
    /*****
     *
     * 定位结果回调，重写onReceiveLocation方法
     *
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A fix whose country is null is ignored and the service keeps running, so the list
            // waits for a later fix.
            if (location.getCountry() != null) {//判断国家是否为空
                if (location.getCountry() != null) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    // A new fix reloads the list from page 0.
                    mCurrentPage = 0;
                    getNearby();
                    locationService.stop(); //定位成功后停止定位服务
                } else {
                    locationService.stop();
                }
            }
        }

    };

    /**
     * 获取附近的店铺
     */
    private void getNearby() {
        map = new HashMap<>();
        // The page and coordinates are read when the request is built, so later changes do not
        // affect a request already sent.
        map.put("pageSize", RaldenoConfig.PAGE_SIZE);
        map.put("page", mCurrentPage);
        map.put("lat", latitude);
        map.put("lng", longitude);

        httpTask.excutePosetRequest(ServerUrlEnum.NEAYBY_STORE, map, true,
                new HttpCallBack() {
                    // Created anew for each request, so it only records whether this request
                    // delivered its page.
                    private boolean loaded;

                    @Override
                    public void callAll() {
                        // A page that did not load is asked for again by the next pull-up.
                        if (!loaded && mCurrentPage > 0) {
                            mCurrentPage--;
                        }
                        // Ends the pull animation so the list can be pulled again.
                        lvNearBy.onRefreshComplete();
                    }

                    @Override
                    public void callSuccess(String result) {
                        loaded = true;
                        JSONObject object = JSON.parseObject(result);
                        // The page is checked when the reply arrives. On page 0 the field is
                        // replaced with the newly parsed list; later pages append to whatever list
                        // the field then holds.
                        if (mCurrentPage == 0) {
                            mallStoreList = JsonUtility.fromList(object.getString("info"), "listItems", MallStore.class);
                        } else {
                            mallStoreList.addAll(JsonUtility.fromList(object.getString("info"), "listItems", MallStore.class));
                        }
                        // The adapter is handed the list after every reply, since on page 0 the
                        // field now points to a new list object.
                        mallStoreAdapter.setList(mallStoreList);
                    }
                });

    }
    /**
     * Asks for the call permission only on API 23 and later, and only while it is not yet granted.
     * The code 1001 ties the answer to onRequestPermissionsResult.
     */
    private void jiejue() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mPermissionList = new ArrayList<>();
            int hasCallPhone = checkSelfPermission(Manifest.permission.CALL_PHONE);
            if (hasCallPhone != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.CALL_PHONE);
            }
            if (!mPermissionList.isEmpty()) {
                // 请求尚未授予的权限
                requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            }
        }
    }

    /**
     * 响应授权
     * 这里不管user选择什么都不会apply
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,

                                           int[] grantResults) {

        // Each answer is only printed; other request codes go to the superclass.
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("Permissions --> Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        System.out.println("Permissions --> Permission Denied: " + permissions[i]);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
