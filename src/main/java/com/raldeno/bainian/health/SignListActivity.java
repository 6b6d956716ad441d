/*
 * Shows the paged list of sign-ups for one article, taking the article id and publisher id from
 * the intent. Page 0 loads on open, pulling down reloads from page 0, and pulling up asks for the
 * next page. Page 0 replaces the list while later pages are appended, and after each response the
 * adapter is given the list again.
 */
package com.raldeno.bainian.health;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.health.adapter.SignAdapter;
import com.raldeno.bainian.health.bean.Sign;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.RaldenoConfig;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 报名列表
 */
public class SignListActivity extends BaseActivity implements View.OnClickListener{
    private PullToRefreshListView lvSign;
    private SignAdapter mSignAdapter;

    private String mArticleId;
    private int mCurrentPage;
    private String mPublishUserId;
    private ArrayList<Sign> mSignList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_signlist);
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        lvSign = (PullToRefreshListView) findViewById(R.id.lv_sign);
        // BOTH enables pull-down refresh and pull-up paging; each refresh sets it again.
        lvSign.setMode(PullToRefreshBase.Mode.BOTH);
        lvSign.setEmptyView(findViewById(R.id.linNodata));
        ((TextView)findViewById(R.id.vNoListData)).setText("暂无签到记录");

    }

    private void initInstance() {

    }

    private void initData() {
        setCommonTitle("报名列表");
        mArticleId = getIntent().getStringExtra("id");
        mPublishUserId = getIntent().getStringExtra("userId");
        mSignList = new ArrayList<Sign>();
        // The publisher's id is handed to the adapter together with the list.
        mSignAdapter = new SignAdapter(context,mSignList,mPublishUserId);
        lvSign.setAdapter(mSignAdapter);

        mCurrentPage = 0;
        getSignList();
    }

    private void initListener() {
        lvSign.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                lvSign.setMode(PullToRefreshBase.Mode.BOTH);
                mCurrentPage = 0;
                getSignList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                lvSign.setMode(PullToRefreshBase.Mode.BOTH);
                // The page number advances before the request is sent; callAll may roll it back.
                mCurrentPage++;
                getSignList();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void getSignList(){
        map = new HashMap<String, Object>();
        map.put("token", SharedPreferencesUtil.get(context,"token"));
        map.put("clientId", SharedPreferencesUtil.get(context,"ucode"));
        map.put("articleId",mArticleId);
        // Pages count from 0, and the page size comes from RaldenoConfig.PAGE_SIZE.
        map.put("page",mCurrentPage);
        map.put("pageSize", RaldenoConfig.PAGE_SIZE);
        httpTask.excutePosetRequest(ServerUrlEnum.CIRCLE_SIGN_LIST, map, true, new HttpCallBack() {
            // A new callback is made for each request, so each request has its own flag, set only
            // in callSuccess.
            private boolean loaded;

            @Override
            public void callAll() {
                // A page that did not load is asked for again by the next pull-up.
                if (!loaded && mCurrentPage > 0) {
                    // Example: on page 2 a pull-up raises the page to 3; if that request does not
                    // succeed it goes back to 2, and the next pull-up asks for 3 again. Page 0 is
                    // never decremented.
                    mCurrentPage--;
                }
                // The pull indicator is ended in callAll for both values of loaded.
                lvSign.onRefreshComplete();
            }

            @Override
            public void callSuccess(String result) {
                loaded = true;
                JSONObject object = JSON.parseObject(result);
                if (mCurrentPage == 0) {
                    // On page 0 the list object is replaced rather than cleared; setList below
                    // passes the new object to the adapter.
                    mSignList = JsonUtility.fromList(object.getString("info"), "listItems", Sign.class);
                } else {
                    mSignList.addAll(JsonUtility.fromList(object.getString("info"), "listItems", Sign.class));
                }
                mSignAdapter.setList(mSignList);
            }
        });
    }
}
