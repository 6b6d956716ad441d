/*
 * Shows the user's herbal medicine orders in a pull-to-refresh list that pages through the
 * server's order list. onResume and a pull-down reset mCurrentPage to 0 before calling
 * getOrderList, while a pull-up increments it first. getOrderList posts the token, client id,
 * page, page size and drug category type, and its callback either replaces or extends mOrderList
 * before handing it to the adapter. Tapping a row opens MedicineOrderDetailActivity with that
 * order's id. The page counter is shared between the refresh listener and the callback, which
 * steps it back when a page does not load.
 */
package com.raldeno.bainian.medicine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.medicine.adapter.MedicineOrderAdapter;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.RaldenoConfig;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.market.bean.MallOrder;
import com.raldeno.market.marketenum.CategotyTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 中药到家列表
 */
public class MedicineOrderListActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Zero-based page index sent as "page"; 0 means the list is rebuilt, higher values append to
     * it.
     */
    private int mCurrentPage;
    /**
     * Holds the rows shown; replaced on page 0 and extended on later pages, and passed back to the
     * adapter through setList after each successful response.
     */
    private ArrayList<MallOrder> mOrderList;

    private PullToRefreshListView lvOrder;
    private MedicineOrderAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_orderlist);
        initView();
        initInstance();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, and reloads from page 0.
        mCurrentPage=0;
        getOrderList();
    }

    /**
     * 初始化ui
     */
    private void initView() {
        lvOrder= (PullToRefreshListView) findViewById(R.id.lv_order);
        // BOTH enables the pull-down gesture (reload from page 0) and the pull-up gesture (next
        // page).
        lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
        lvOrder.setEmptyView(findViewById(R.id.linNodata));
        ((TextView)findViewById(R.id.vNoListData)).setText("暂无订单记录");
        mOrderList = new ArrayList<>();
        mAdapter= new MedicineOrderAdapter(context,mOrderList);
        lvOrder.setAdapter(mAdapter);
    }

    /**
     * 初始化实例
     */
    private void initInstance() {
    }

    /**
     * 初始化数据
     */
    private void initData() {
        setCommonTitle("中药到家");
        mCurrentPage=0;
    }

    /**
     * 初始化组件监听事件
     */
    private void initListener() {
        lvOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
                mCurrentPage=0;
                getOrderList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
                // Advanced before the request is sent; callAll steps it back if the page did not
                // load, so page 2 failing returns the counter to 1.
                mCurrentPage++;
                getOrderList();
            }
        });
        lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MallOrder mallOrder= (MallOrder) adapterView.getAdapter().getItem(i);
                Intent intent=new Intent(context, MedicineOrderDetailActivity.class);
                intent.putExtra("id",mallOrder.getOrderId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    private void getOrderList(){
        // A fresh inherited parameter map is built for each request so values from an earlier call
        // do not carry over.
        map=new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(context,"token"));
        map.put("clientId",SharedPreferencesUtil.get(context,"ucode"));
        map.put("page",mCurrentPage);
        map.put("pageSize",RaldenoConfig.PAGE_SIZE);
        map.put("type", CategotyTypeEnum.CLASS_DRUG.getLevel());

        httpTask.excutePosetRequest(ServerUrlEnum.ORDER_LIST, map, true, new HttpCallBack() {
            // Set only by callSuccess; tells callAll whether the requested page arrived.
            private boolean loaded;

            @Override
            public void callAll() {
                // A page that did not load is asked for again by the next pull-up.
                if (!loaded && mCurrentPage > 0) {
                    mCurrentPage--;
                }
                lvOrder.onRefreshComplete();
            }

            @Override
            public void callSuccess(String result) {
                loaded = true;
                JSONObject object= JSON.parseObject(result);
                // Page 0 replaces the list so a refresh drops earlier pages; later pages are
                // appended to what is already shown.
                if(mCurrentPage==0) {
                    mOrderList = JsonUtility.fromList(object.getString("info"), "listItems", MallOrder.class);
                }
                else
                    mOrderList.addAll(JsonUtility.fromList(object.getString("info"), "listItems", MallOrder.class));
                // setList also calls notifyDataSetChanged, which redraws the rows and lets the
                // list switch between rows and the empty view.
                mAdapter.setList(mOrderList);
            }
        });
    }
}
