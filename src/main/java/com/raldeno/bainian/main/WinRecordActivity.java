/*
 * Lists the user's prize wheel wins in a pull-to-refresh list, loaded one page at a time from the
 * server. Pulling down resets the page counter to 0 and replaces the list. Pulling up increments
 * the counter, and that page's items are appended. The page counter is shared between the
 * listeners and the request callback, which steps it back when a page did not load. Every response
 * ends the refresh indicator.
 */
package com.raldeno.bainian.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.main.adapter.WinRecordAdapter;
import com.raldeno.bainian.main.bean.UserTurnplateRecord;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.RaldenoConfig;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 中奖记录
 *
 */
public class WinRecordActivity extends BaseActivity implements
        android.view.View.OnClickListener {

    private PullToRefreshListView lvWinRecord;
    private List<UserTurnplateRecord> mTurnplateRecordList;
    private WinRecordAdapter mAdapter;

    /**
     * The zero-based page number sent as "page". The value 0 means the result replaces the list
     * rather than being appended to it.
     */
    private int mCurrentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_win_record);
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        lvWinRecord = (PullToRefreshListView) findViewById(R.id.lv_win_record);
        // 设置list的刷新模式，BOTH是表示上拉到底和下拉到顶都可以
        lvWinRecord.setMode(PullToRefreshBase.Mode.BOTH);
        // The no-data view is shown whenever the adapter holds no records.
        lvWinRecord.setEmptyView(findViewById(R.id.linNodata));

        mTurnplateRecordList = new ArrayList<UserTurnplateRecord>();
        mAdapter = new WinRecordAdapter(context, mTurnplateRecordList);
        lvWinRecord.setAdapter(mAdapter);
    }

    private void initInstance() {

    }

    private void initData() {
        setCommonTitle("中奖记录");
        mCurrentPage = 0;
        getWinRecord();
    }

    private void initListener() {

        lvWinRecord
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Mode is reset to BOTH on every pull, so both directions stay available.
                        lvWinRecord.setMode(PullToRefreshBase.Mode.BOTH);
                        // 重置当前页
                        mCurrentPage = 0;
                        // 获取数据
                        getWinRecord();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        lvWinRecord.setMode(PullToRefreshBase.Mode.BOTH);
                        // 当前页码+1
                        mCurrentPage++;
                        // 获取数据
                        getWinRecord();

                    }
                });
    }

    @Override
    public void onClick(View view) {

    }

    /*
    * 获取中奖记录
    */
    private void getWinRecord() {

        // A fresh map is built for each request, carrying the stored "ucode" and "token" plus the
        // current page and the fixed page size.
        map = new HashMap<String, Object>();
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        map.put("page", mCurrentPage);
        map.put("pageSize", RaldenoConfig.PAGE_SIZE);

        httpTask.excutePosetRequest(ServerUrlEnum.TURNTABLE_WIN_RECORD,
                map, true, new HttpCallBack() {
                    // Set only by callSuccess and created per request, so callAll can tell whether
                    // this particular page arrived.
                    private boolean loaded;

                    @Override
                    public void callAll() {
                        // A page that did not load is asked for again by the next pull-up.
                        if (!loaded && mCurrentPage > 0) {
                            mCurrentPage--;
                        }
                        lvWinRecord.onRefreshComplete();
                    }

                    @Override
                    public void callSuccess(String result) {
                        loaded = true;

                        JSONObject mObject = JSON.parseObject(result);

                        // Page 0 replaces the field with a newly parsed list; later pages are
                        // added to the end of the existing list. The records sit under "listItems"
                        // inside the "info" object.
                        if (mCurrentPage == 0) {
                            mTurnplateRecordList = JsonUtility.fromList(
                                    mObject.getString("info"), "listItems",
                                    UserTurnplateRecord.class);
                        } else {
                            mTurnplateRecordList
                                    .addAll(JsonUtility
                                            .fromList(mObject.getString("info"),
                                                    "listItems",
                                                    UserTurnplateRecord.class));
                        }

                        // Passes the current field to the adapter, because after page 0 the field
                        // is a new list object that the adapter does not yet hold.
                        mAdapter.setList(mTurnplateRecordList);
                    }
                });
    }
}
