/*
 * Shows the user's balance screen: a total passed in by the launching Intent, and a list of
 * balance records fetched from the server. onCreate first builds the views and an adapter over an
 * empty list. initData then sets the title and the total, and starts one POST request for page 0.
 * On success, the parsed "listItems" array is handed to the adapter, and the list's empty view
 * shows while it has no rows.
 */
package com.raldeno.bainian.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.my.adapter.IntegralAdapter;
import com.raldeno.bainian.my.bean.SysUserScore;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.RaldenoConfig;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的余额
 */
public class BalanceActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView lvRich;
    private Double totalRich;
    private int mCurrentPage;
    private ArrayList<SysUserScore> mScoreList;
    private IntegralAdapter mRichAdapter;
    private TextView tvTotal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_balance);
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        tvTotal = (TextView) findViewById(R.id.tv_total);
        lvRich = (PullToRefreshListView) findViewById(R.id.lv_rich);
        // The empty view comes from the layout, and its message is set here for this screen's
        // records.
        lvRich.setEmptyView(findViewById(R.id.linNodata));
        ((TextView) findViewById(R.id.vNoListData)).setText("暂无余额记录");
        mScoreList = new ArrayList<>();
        mRichAdapter = new IntegralAdapter(context, mScoreList);
        lvRich.setAdapter(mRichAdapter);
    }

    private void initInstance() {

    }

    private void initData() {
        setCommonTitle("我的余额");
        mCurrentPage = 0;
        // Falls back to 0.0 when the Intent has no "totalRich" extra, so the label then reads
        // "余额共计：0.0".
        totalRich = getIntent().getDoubleExtra("totalRich", 0d);
        tvTotal.setText("余额共计：" + totalRich);
        getRichList();
    }

    private void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    private void getRichList() {
        // A new map for each request, so the inherited map field holds only the keys put in below.
        map = new HashMap<>();
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        map.put("pageSize", RaldenoConfig.PAGE_SIZE);
        map.put("page", mCurrentPage);
        map.put("userType", 1);
        httpTask.excutePosetRequest(ServerUrlEnum.USER_GET_RICHLIST, map, true,
                new HttpCallBack() {
                    @Override
                    public void callAll() {
                    }

                    @Override
                    public void callSuccess(String result) {
                        JSONObject object = JSON.parseObject(result);
                        // mScoreList now points to the freshly parsed list rather than the one
                        // given to the adapter in initView, so it must reach the adapter through
                        // setList.
                        mScoreList = JsonUtility.fromList(object.getString("info"), "listItems", SysUserScore.class);
                        mRichAdapter.setList(mScoreList);
                    }
                });

    }
}
