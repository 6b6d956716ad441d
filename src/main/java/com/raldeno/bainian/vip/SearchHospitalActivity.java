/*
 * Searches a city's hospitals by name and shows the results in a paged pull-to-refresh list. The
 * city comes from the "cityId" extra, while the appoint and rank filters are fixed to "0" and "1"
 * in initInstance. Tapping the search icon, pulling down and pulling up all lead to getHospital
 * and differ only in the page they ask for: the icon and pull-down reset mCurrentPage to 0, while
 * pull-up advances it. Page 0 replaces the results, later pages are appended, and a failed later
 * page rolls the counter back. Picking a hospital opens HospitalCategoryActivity with its id.
 */
package com.raldeno.bainian.vip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.vip.adapter.HospitalAdapter;
import com.raldeno.bainian.vip.bean.MallHospital;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.RaldenoConfig;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索医院
 */
public class SearchHospitalActivity extends BaseActivity implements View.OnClickListener {

    private EditText etSearch;
    private ImageView ivSearch;
    private PullToRefreshListView lvHospital;

    private HospitalAdapter hospitalAdapter;

    private ArrayList<MallHospital> hospitalList;

    /**
     * Zero-based page index sent as "page"; it is changed before each request, so it names the
     * page currently being requested.
     */
    private int mCurrentPage;
    private String appoint;
    private String rank;
    private String cityId;
    /**
     * Set only when the search icon is tapped, so pulling the list reuses the last searched
     * keyword; before any search it is null and no name is sent.
     */
    private String name;//搜索关键字

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_hospital);

        initView();
        initInstance();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        etSearch = (EditText) findViewById(R.id.et_search);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        lvHospital = (PullToRefreshListView) findViewById(R.id.lv_hospital);
        // Mode BOTH lets a pull-down reload from the first page and a pull-up fetch the next one.
        lvHospital.setMode(PullToRefreshBase.Mode.BOTH);
        lvHospital.setEmptyView(findViewById(R.id.linNodata));
        ((TextView) findViewById(R.id.vNoListData)).setText("暂无医院记录");

        hospitalList = new ArrayList<MallHospital>();
        hospitalAdapter = new HospitalAdapter(context, hospitalList);
        lvHospital.setAdapter(hospitalAdapter);
    }

    private void initInstance() {
        mCurrentPage = 0;
        appoint = "0";
        rank = "1";
        cityId = getIntent().getStringExtra("cityId");
    }

    private void initData() {
        setCommonTitle("搜索");
    }

    private void initListener() {
        ivSearch.setOnClickListener(this);

        lvHospital.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                lvHospital.setMode(PullToRefreshBase.Mode.BOTH);
                mCurrentPage = 0;
                getHospital();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                lvHospital.setMode(PullToRefreshBase.Mode.BOTH);
                mCurrentPage++;
                getHospital();
            }
        });

        lvHospital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MallHospital hospital = (MallHospital) parent.getAdapter().getItem(position);
                Intent intent = new Intent(context, HospitalCategoryActivity.class);
                // HospitalCategoryActivity reads the hospital id under the "id" key.
                intent.putExtra("id", hospital.getHospitalId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search://搜索
                // An empty box leaves name empty, so getHospital omits the name filter and asks
                // for hospitals by city and the fixed filters only.
                name = etSearch.getText().toString();
                mCurrentPage = 0;
                getHospital();
                break;
        }
    }

    private void getHospital() {
        map = new HashMap<String, Object>();
        map.put("pageSize", RaldenoConfig.PAGE_SIZE);
        map.put("page", mCurrentPage);
        map.put("cityId", cityId);
        // Each optional filter is added only when non-empty; since nothing changes appoint and
        // rank after initInstance, both are always sent.
        if (!TextUtils.isEmpty(appoint)) {
            map.put("appoint", appoint);//是否可预约
        }
        if (!TextUtils.isEmpty(rank)) {
            map.put("rank", rank);//级别标签
        }
        if (!TextUtils.isEmpty(name)) {
            map.put("name", name);//名称搜索
        }

        httpTask.excutePosetRequest(ServerUrlEnum.VIP_SEL_HOSPITAL, map, true,
                new HttpCallBack() {
                    // Each request gets its own callback, so this flag tracks only that request.
                    // Example: after page 2 is shown, a pull-up sets mCurrentPage to 3, and if
                    // that request does not succeed, callAll finds loaded false and sets it back
                    // to 2.
                    private boolean loaded;

                    @Override
                    public void callAll() {
                        // A page that did not load is asked for again by the next pull-up.
                        if (!loaded && mCurrentPage > 0) {
                            mCurrentPage--;
                        }
                        // Stops the refresh indicator started by the pull gesture.
                        lvHospital.onRefreshComplete();
                    }

                    @Override
                    public void callSuccess(String result) {
                        loaded = true;
                        // Here "info" is read as a JSON string, and the hospitals are taken from
                        // its "listItems" array.
                        JSONObject object = JSON.parseObject(result);
                        // Page 0 builds a fresh list and discards earlier results; any later page
                        // is appended to the current list before the list is handed back to the
                        // adapter.
                        if (mCurrentPage == 0) {
                            hospitalList = JsonUtility.fromList(object.getString("info"), "listItems", MallHospital.class);
                        } else {
                            hospitalList.addAll(JsonUtility.fromList(object.getString("info"), "listItems", MallHospital.class));
                        }
                        hospitalAdapter.setList(hospitalList);
                    }
                });
    }

}
