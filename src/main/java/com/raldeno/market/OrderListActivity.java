/*
 * Lists the user's orders of one type, fetched a page at a time and optionally filtered by the
 * status chosen in a radio group. The type comes from the intent's "type" extra and falls back to
 * CLASS_SHOP's level when that extra is missing or empty. Every load goes through getOrderList,
 * which reads mCurrentPage, so each trigger sets the page first: onResume, a radio change, a
 * pull-down, a pull-up and a successful row action. The adapter's callback lets a row delete an
 * order (after a confirm dialog), cancel it or confirm it. Each of those requests reloads page 0
 * when it succeeds. Tapping a row opens OrderDetailActivity.
 */
package com.raldeno.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.base.dialog.SMAleartDialog;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.HttpTask;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.main.BaseActivity;
import com.raldeno.market.adapter.OrderAdapter;
import com.raldeno.market.bean.MallOrder;
import com.raldeno.market.callback.OrderCallback;
import com.raldeno.market.marketenum.CategotyTypeEnum;
import com.raldeno.market.marketenum.OrderStatusEnum;
import com.raldeno.mylibrary.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity implements
        View.OnClickListener {

    private Context mContext;
    private RadioGroup rgOrderStatus;
    private PullToRefreshListView lvOrder;
    /**
     * Replaced when page 0 loads and appended to on later pages. The adapter is given it again
     * after every load.
     */
    private ArrayList<MallOrder> mOrderList;
    private OrderAdapter mAdapter;
    /**
     * Order type sent with every list request, and also passed to the adapter and to the detail
     * screen.
     */
    private String mType;
    private int mCurrentPage;
    /**
     * Null or empty means no status filter. Otherwise it holds the chosen OrderStatusEnum code as
     * a String.
     */
    private String orderStatus;
    /**
     * Sent only together with the FINISHED status filter.
     */
    private String reviewStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        mContext = this;

        initView();

        initInstance();

        initData();

        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is loaded here, not in initData. It reloads from page 0 on every return to this
        // screen, so changes made on detail or payment pages show up.
        mCurrentPage = 0;
        // onResume also runs on first start, so the initial load happens here. initData makes no
        // request.
        getOrderList();
    }

    /**
     * 初始化View
     */
    private void initView() {
        rgOrderStatus = (RadioGroup) findViewById(R.id.rg_order_status);
        lvOrder = (PullToRefreshListView) findViewById(R.id.lv_order);
        // BOTH turns on pull-down to reload and pull-up to fetch the next page.
        lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
        // The no-data layout stands in for the list while it has no rows.
        lvOrder.setEmptyView(findViewById(R.id.linNodata));
        ((TextView) findViewById(R.id.vNoListData)).setText("暂无订单记录");
    }

    /**
     * 初始数据化实例
     */
    private void initInstance() {
    }

    /**
     * 初始化数据
     */
    private void initData() {
        setCommonTitle("我的订单");
        mCurrentPage = 0;
        reviewStatus = "0";
        mType = getIntent().getStringExtra("type");
        // A missing or empty "type" extra falls back to CLASS_SHOP's level.
        if (TextUtils.isEmpty(mType)) {
            mType = CategotyTypeEnum.CLASS_SHOP.getLevel();
        }
        // Must come after mType is set, because the adapter is built with it.
        initAdapter();
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        mOrderList = new ArrayList<MallOrder>();
        // The adapter starts with this empty list and mType. Later lists reach it through setList.
        mAdapter = new OrderAdapter(mContext, mOrderList, mType);
        mAdapter.setOrderCallback(new OrderCallback() {

            @Override
            public void delOrder(final MallOrder bean) {            	
            	// The delete request is sent only from leftClick. rightClick does nothing.
            	SMAleartDialog.showSMAleartDialog(mContext, "温馨提示", "确认删除",
            			"确定", "取消", new SMAleartDialog.SMAleartDialogClick() {
					
					@Override
					public void rightClick() {
					}
					
					@Override
					public void leftClick() {
						ServerUrlEnum serverUrlEnum;
				        // Expert users delete through EXPERT_DEL_ORDER and all others through
				        // ORDER_DEL. Both send the same three fields.
				        if (UserSingleton.getInstance().getUserType()
				                .equals("expert")) {
				        	serverUrlEnum = ServerUrlEnum.EXPERT_DEL_ORDER;
				        } else {
				        	serverUrlEnum = ServerUrlEnum.ORDER_DEL;
				        }
				        // This map is local, so it does not touch the inherited map field that
				        // getOrderList rebuilds.
				        HashMap<String, Object> map = new HashMap<String, Object>();
				        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
				        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
				        map.put("orderId", bean.getOrderId());
				        // A new HttpTask is made for this request instead of using the inherited
				        // httpTask.
				        new HttpTask(mContext).excutePosetRequest(serverUrlEnum,
				                map, true, new HttpCallBack() {
				                    @Override
				                    public void callAll() {
				                    }

				                    @Override
				                    public void callSuccess(String result) {
				                        // After a delete, cancel or confirm succeeds, the list is
				                        // fetched again from page 0 so the order's new state is shown.
				                        mCurrentPage = 0;
				                        getOrderList();
				                    }
				                });
					}
				});
            }

            @Override
            public void cancelOrder(MallOrder bean) {
                // Cancel is sent at once, with no confirm dialog, using the same token, client id
                // and order id fields as delete.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("token",
                        SharedPreferencesUtil.get(mContext, "token"));
                map.put("clientId",
                        SharedPreferencesUtil.get(mContext, "ucode"));
                map.put("orderId", bean.getOrderId());
                new HttpTask(mContext).excutePosetRequest(
                        ServerUrlEnum.ORDER_CANCEL, map, true,
                        new HttpCallBack() {
                            @Override
                            public void callAll() {
                            }

                            @Override
                            public void callSuccess(String result) {
                                // Returns to page 0 so the cancelled order's new state replaces
                                // the current list.
                                mCurrentPage = 0;
                                getOrderList();
                            }
                        });
            }

            @Override
            public void confirmOrder(MallOrder bean) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("token",
                        SharedPreferencesUtil.get(mContext, "token"));
                map.put("clientId",
                        SharedPreferencesUtil.get(mContext, "ucode"));
                map.put("orderId", bean.getOrderId());
                // Confirming an order posts to ORDER_GET_GOODS with the same fields. A success
                // reloads page 0, as delete and cancel do.
                new HttpTask(mContext).excutePosetRequest(
                        ServerUrlEnum.ORDER_GET_GOODS, map, true,
                        new HttpCallBack() {
                            @Override
                            public void callAll() {
                            }

                            @Override
                            public void callSuccess(String result) {
                                mCurrentPage = 0;
                                getOrderList();
                            }
                        });
            }
        });
        lvOrder.setAdapter(mAdapter);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        rgOrderStatus
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each option sets orderStatus and then the list restarts from page 0. An
                        // id that matches none of the four leaves orderStatus as it was but still
                        // reloads.
                        if (checkedId == R.id.rb_all) {
                            // 所有订单
                            orderStatus = "";
                        } else if (checkedId == R.id.rb_wait_pay) {
                            // 待付款
                            orderStatus = String.valueOf(OrderStatusEnum.WAITPAYMENT.getCode());
                        } else if (checkedId == R.id.rb_wait_goods) {
                            // 待收货
                            orderStatus = String.valueOf(OrderStatusEnum.WAITRECEIVED.getCode());
                        } else if (checkedId == R.id.rb_wait_comment) {
                            // 待评价
                            orderStatus = String.valueOf(OrderStatusEnum.FINISHED.getCode());
                        }
                        mCurrentPage = 0;
                        getOrderList();
                    }
                });

        lvOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Mode is set back to BOTH on each refresh so both gestures stay available.
                lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
                mCurrentPage = 0;
                getOrderList();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
                // Incremented before the request. callAll steps it back if this page does not
                // load.
                mCurrentPage++;
                getOrderList();
            }

        });

        lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The row's order id and this screen's type are passed on, so the detail screen
                // uses the same type as the list.
                MallOrder bean = (MallOrder) parent.getAdapter().getItem(position);
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("orderId", bean.getOrderId());
                intent.putExtra("type", mType);
                startActivity(intent);

            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 获取订单列表
     */
    private void getOrderList() {
        // map and httpTask are inherited from BaseActivity. map is rebuilt on each call so stale
        // fields from an earlier filter are not sent.
        map = new HashMap<String, Object>();
        map.put("token",
                SharedPreferencesUtil.get(mContext, "token"));
        map.put("clientId",
                SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("page", mCurrentPage);
        // A null or empty orderStatus, as after choosing rb_all or before any choice, sends no
        // status field, so the request has no status filter.
        if (!TextUtils.isEmpty(orderStatus)) {
            map.put("orderStatus", orderStatus);
            // 待评价
            if (orderStatus.equals(String.valueOf(OrderStatusEnum.FINISHED.getCode()))) {
                map.put("reviewStatus", reviewStatus);
            }
        }
        map.put("type", mType);
        httpTask.excutePosetRequest(ServerUrlEnum.ORDER_LIST, map, true,
                new HttpCallBack() {
                    // Only callSuccess sets this flag. callAll depends on it being set before
                    // callAll runs, or a good page would be counted as failed.
                    private boolean loaded;

                    @Override
                    public void callAll() {
                        // A page that did not load is asked for again by the next pull-up.
                        if (!loaded && mCurrentPage > 0) {
                            // Example: page 1 is shown and a pull-up asks for page 2. If that
                            // request fails, the counter returns to 1, so the next pull-up asks
                            // for page 2 again.
                            mCurrentPage--;
                        }
                        // Ends the pull animation whether or not the page loaded.
                        lvOrder.onRefreshComplete();
                    }

                    @Override
                    public void callSuccess(String result) {
                        loaded = true;
                        JSONObject obj = JSON.parseObject(result);
                        // Page 0 replaces the list reference instead of clearing it, which is why
                        // setList is called after both branches.
                        if (mCurrentPage == 0) {
                            mOrderList = JsonUtility.fromList(
                                    obj.getString("info"), "listItems",
                                    MallOrder.class);
                        } else {
                            mOrderList.addAll(JsonUtility.fromList(
                                    obj.getString("info"), "listItems",
                                    MallOrder.class));
                        }
                        mAdapter.setList(mOrderList);
                    }
                });
    }

}
