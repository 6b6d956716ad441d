/*
 * Shows a paged list of VIP orders with pull-to-refresh in both directions. Every onResume and
 * every pull-down reload page 0, and a pull-up asks for the next page. getOrderList posts the
 * stored token and client id with the page number and page size. Its callback replaces the list
 * for page 0 or appends for later pages, and it steps the page back when a request fails.
 * mCurrentPage is shared by the listeners and the callbacks, and tapping an order opens its detail
 * screen.
 */
package com.raldeno.bainian.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.my.adapter.VipOrderAdapter;
import com.raldeno.bainian.vip.VipOrderDetailActivity;
import com.raldeno.bainian.vip.bean.Doctor;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.RaldenoConfig;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类名称：VipOrderListActivity 类描述：VIP订单列表
 */
public class VipOrderListActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView lvOrder;

	private VipOrderAdapter mAdapter;

	private ArrayList<Doctor> mOrderList;

	/**
	 * Zero-based page index, sent as "page". Starting from 0, two pull-ups make it 2, and a failed
	 * load steps it back by one.
	 */
	private int mCurrentPage;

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
		// The first load happens here, because onResume follows onCreate. Coming back from the
		// detail screen also reloads from page 0, so edits made there show up.
		mCurrentPage = 0;
		getOrderList();
	}

	private void initView() {

		lvOrder = (PullToRefreshListView) findViewById(R.id.lv_order);
		// BOTH enables pull-down (reload) and pull-up (next page). The empty view is shown while
		// the adapter has no items.
		lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
		lvOrder.setEmptyView(findViewById(R.id.linNodata));
		((TextView) findViewById(R.id.vNoListData)).setText("暂无订单记录");

		mOrderList = new ArrayList<Doctor>();
		mAdapter = new VipOrderAdapter(context, mOrderList);
		lvOrder.setAdapter(mAdapter);
	}

	private void initInstance() {
	}

	private void initData() {
		setCommonTitle("找专家");
		mCurrentPage = 0;
	}

	private void initListener() {
		lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The order is read through the adapter view's own adapter at the clicked
				// position, and its orderId and orderSn are passed to the detail screen.
				Doctor order = (Doctor) adapterView.getAdapter().getItem(position);
				Intent intent = new Intent(context, VipOrderDetailActivity.class);
				intent.putExtra("orderId", order.getOrderId());
				intent.putExtra("orderSn", order.getOrderSn());
				startActivity(intent);
			}
		});
		lvOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The mode is set back to BOTH on every pull, so both directions stay available.
				lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
				mCurrentPage = 0;
				getOrderList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
				// The page is raised before the request is sent. If no response is parsed, callAll
				// lowers it again.
				mCurrentPage++;
				getOrderList();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 方法描述:订单列表
	 */
	private void getOrderList() {
		map = new HashMap<String, Object>();
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		map.put("page", mCurrentPage);
		// Page size comes from RaldenoConfig.PAGE_SIZE. Appending depends on the server returning
		// consecutive pages of that size.
		map.put("pagesize", RaldenoConfig.PAGE_SIZE);
		httpTask.excutePosetRequest(ServerUrlEnum.VIP_SEL_ORDER_DETAIL, map, true,
				new HttpCallBack() {
					// Each request gets its own callback object, so this flag starts false. Only
					// callSuccess sets it, which lets callAll tell a parsed response from a failed
					// one.
					private boolean loaded;

					@Override
					public void callSuccess(String result) {
						loaded = true;
						JSON.parseObject(result);
						// mCurrentPage is read when the response arrives, not when the request was
						// sent. Page 0 replaces the list, which clears old rows on reload.
						if (mCurrentPage == 0) {
							mOrderList = JsonUtility.fromList(result, "info", Doctor.class);
						} else {
							// Later pages are added to the end. If page 0 gave 10 orders and page
							// 1 gives 10 more, the list holds 20.
							mOrderList.addAll(JsonUtility
									.fromList(result, "info", Doctor.class));
						}
						mAdapter.setList(mOrderList);
					}

					@Override
					public void callAll() {
						// A page that did not load is asked for again by the next pull-up.
						if (!loaded && mCurrentPage > 0) {
							mCurrentPage--;
						}
						// Runs on success and on failure, so the pull indicator is always
						// dismissed.
						lvOrder.onRefreshComplete();
					}
				});
	}
}
