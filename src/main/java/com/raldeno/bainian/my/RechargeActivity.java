/*
 * Shows the recharge options fetched from the server and starts a payment for the one the user
 * picks. onCreate builds the list adapter, then requests the options, whose response replaces the
 * adapter's list. Tapping the confirm view reads the adapter's current selection and posts a
 * pre-recharge request with the stored user credentials. When that succeeds, the returned order
 * id, name and amount are passed to PayChoiceActivity, marked as a recharge with order type "6".
 */
package com.raldeno.bainian.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.my.adapter.RechargeAdapter;
import com.raldeno.bainian.my.bean.SysDataDict;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.view.MyListView;
import com.raldeno.market.PayChoiceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类名称：RechargeActivity 类描述：充值
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	private ListView lvRecharge;
	private TextView tvOk;

	private Context mContext;
	/**
	 * Starts empty and is replaced, not appended to, by the parsed server list each time the
	 * options request succeeds.
	 */
	private List<SysDataDict> mRechargeList;

	private RechargeAdapter mRechargeAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		mContext = this;

		// initView must run before initData, because the request started in initData calls back
		// into mRechargeAdapter.
		initView();
		initInstance();
		initData();
		initListener();
	}

	private void initView() {
		lvRecharge = (MyListView) findViewById(R.id.lv_recharge);
		tvOk = (TextView) findViewById(R.id.tv_ok);

		mRechargeList = new ArrayList<SysDataDict>();
		// The adapter is bound with an empty list first, so the list view is ready before the
		// response arrives.
		mRechargeAdapter = new RechargeAdapter(mContext, mRechargeList);
		lvRecharge.setAdapter(mRechargeAdapter);
	}

	private void initInstance() {
	}

	private void initData() {
		setCommonTitle("充值");
		getRechargeList();
	}

	private void initListener() {
		tvOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ok:
			preRecharge();
			break;

		default:
			break;
		}
	}

	/**
	 * 方法描述: 充值列表
	 */
	private void getRechargeList() {
		// A fresh empty map is built, so this request sends no parameters.
		map = new HashMap<String, Object>();
		httpTask.excutePosetRequest(ServerUrlEnum.USER_GET_RECHARGES, map, true, new HttpCallBack() {

			@Override
			public void callSuccess(String result) {
				// The "info" field of the response is parsed as a list of SysDataDict, and the
				// adapter gets the new list through setList.
				mRechargeList = JsonUtility.fromList(result, "info", SysDataDict.class);
				mRechargeAdapter.setList(mRechargeList);
			}

			@Override
			public void callAll() {
			}
		});
	}

	private void preRecharge() {
		// The selection is read from the adapter at tap time, and its id is sent as rechargeId.
		SysDataDict sysdataDict = mRechargeAdapter.getSelectSysdataDict();
		map = new HashMap<String, Object>();
		// The client id, nick name and token are read from shared preferences under the keys
		// "ucode", "userName" and "token".
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
		map.put("nickName", SharedPreferencesUtil.get(mContext, "userName"));
		map.put("token", SharedPreferencesUtil.get(mContext, "token"));
		map.put("rechargeId", sysdataDict.getId());
		httpTask.excutePosetRequest(ServerUrlEnum.USER_PRE_RECHARGE, map, true, new HttpCallBack() {

			@Override
			public void callSuccess(String result) {
				JSONObject object = JSON.parseObject(result);
				// Each of the three values is looked up separately in the same "info" string and
				// kept as a string, including totalAmount.
				String orderId = JsonUtility.fromString(object.getString("info"), "orderId");
				String orderName = JsonUtility.fromString(object.getString("info"), "orderName");
				String totalAmount = JsonUtility.fromString(object.getString("info"), "totalAmount");
				Intent intent = new Intent(mContext, PayChoiceActivity.class);
				intent.putExtra("isRecharge", true);
				intent.putExtra("orderId", orderId);
				intent.putExtra("orderName", orderName);
				intent.putExtra("totalAmount", totalAmount);
				intent.putExtra("orderType", "6");
				startActivity(intent);
			}

			@Override
			public void callAll() {
			}
		});
	}
}
