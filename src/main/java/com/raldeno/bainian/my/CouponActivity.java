/*
 * Lists the user's coupons page by page, filtered by a status chosen with a radio group. Each
 * request sends the status and the page number. On success, page 0 replaces the list and later
 * pages are appended, and the adapter receives both the list and the current status. Pull-down
 * resets to page 0, pull-up advances one page, and switching tabs resets to page 0 with the new
 * status. callAll steps back a page number whose data did not arrive and ends the refresh
 * indicator.
 */
package com.raldeno.bainian.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.my.adapter.CouponAdapter;
import com.raldeno.bainian.my.bean.MallCoupon;
import com.raldeno.bainian.my.myenum.CouponTypeEnum;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.RaldenoConfig;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CouponActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup rgCouponType;
    private PullToRefreshListView lvCoupon;
    private ArrayList<MallCoupon> mCouponList;
    private CouponAdapter mCouponAdapter;
    private int mCurrentPage;
    /**
     * Status code taken from CouponTypeEnum; it is sent with each request and given to the
     * adapter, and it starts as CAN_USE.
     */
    private int mStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_coupon);
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        rgCouponType = (RadioGroup) findViewById(R.id.rg_coupon_type);
        lvCoupon = (PullToRefreshListView) findViewById(R.id.lv_coupon);
        lvCoupon.setEmptyView(findViewById(R.id.linNodata));
        ((TextView) findViewById(R.id.vNoListData)).setText("暂无优惠券记录");
        initAdapter();
    }

    private void initAdapter() {
        mCouponList = new ArrayList<>();
        mCouponAdapter = new CouponAdapter(context, mCouponList);
        lvCoupon.setAdapter(mCouponAdapter);
    }

    private void initInstance() {

    }

    private void initData() {
        setCommonTitle("我的优惠券");
        mCurrentPage = 0;
        mStatus = CouponTypeEnum.CAN_USE.getState();
        getCouponList();
    }

    private void initListener() {
        rgCouponType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A tab change starts over at page 0, so the reply replaces the list instead of
                // being appended to rows of the other status.
                mCurrentPage = 0;
                switch (checkedId) {
                    case R.id.rb_can_user:
                        mStatus = CouponTypeEnum.CAN_USE.getState();
                        break;
                    case R.id.rb_used:
                        mStatus = CouponTypeEnum.USED.getState();
                        break;
                }
                getCouponList();
            }
        });
        lvCoupon.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Mode BOTH keeps both pull-down and pull-up enabled on the list.
                lvCoupon.setMode(PullToRefreshBase.Mode.BOTH);
                mCurrentPage = 0;
                getCouponList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                lvCoupon.setMode(PullToRefreshBase.Mode.BOTH);
                // The page number is advanced before the request. If that page does not load,
                // callAll steps it back: for example, a failed page 2 returns the counter to 1, so
                // the next pull-up asks for 2 again.
                mCurrentPage++;
                getCouponList();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void getCouponList() {
        map = new HashMap<>();
        map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
        map.put("status", mStatus);
        map.put("token", SharedPreferencesUtil.get(context, "token"));
        map.put("pageSize", RaldenoConfig.PAGE_SIZE);
        map.put("page", mCurrentPage);
        httpTask.excutePosetRequest(ServerUrlEnum.COUPON_LIST, map, true,
                new HttpCallBack() {
                    // Each request gets its own callback, so this flag starts false per request;
                    // it is set only in callSuccess and read in callAll.
                    private boolean loaded;

                    @Override
                    public void callAll() {
                        // A page that did not load is asked for again by the next pull-up.
                        if (!loaded && mCurrentPage > 0) {
                            mCurrentPage--;
                        }
                        // Stops the pull-to-refresh indicator that a pull gesture started.
                        lvCoupon.onRefreshComplete();
                    }

                    @Override
                    public void callSuccess(String result) {
                        loaded = true;
                        JSONObject object = JSON.parseObject(result);
                        // Page 0 replaces the list, so a refresh or tab switch drops old rows.
                        // Later pages add to it: for example, page 1's items follow those of page
                        // 0.
                        if (mCurrentPage == 0) {
                            mCouponList = JsonUtility.fromList(object.getString("info"), "listItems", MallCoupon.class);
                        } else {
                            mCouponList.addAll(JsonUtility.fromList(object.getString("info"), "listItems", MallCoupon.class));
                        }
                        // The adapter is given the current status along with the list it renders.
                        mCouponAdapter.setType(mStatus);
                        mCouponAdapter.setList(mCouponList);
                    }
                });
    }
}
