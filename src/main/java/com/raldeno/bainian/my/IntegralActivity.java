/*
 * Shows the user's point total and point history, and opens a rules page from the header's
 * right-hand text. onCreate binds the list to an empty adapter and then calls getIntegralList,
 * which posts the saved client id and token. On success, its callback reads totalScore and
 * listItems from the response's "info" field, writes the total into tvTotal and passes the list to
 * the adapter. Views and the adapter must exist before that callback runs.
 */
package com.raldeno.bainian.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.main.WebViewActivity;
import com.raldeno.bainian.my.adapter.IntegralAdapter;
import com.raldeno.bainian.my.bean.SysUserScore;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class IntegralActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvRight,tvTotal;
	private ListView lvIntegral;
	private ArrayList<SysUserScore> mUserScoreList;
	private IntegralAdapter mIntegralAdapter;
	private String mScoreTotal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);  
		
		initView();
		initInstance();
		// Runs after initView because the request's success callback writes into tvTotal and
		// mIntegralAdapter.
		initData();
		initListener();
	}
	
	/**
	 * 初始化View
	 */
	private void initView() {  
		tvRight = getOtherTextView();
		tvRight.setText("积分规则");
		tvTotal = (TextView) findViewById(R.id.tv_total);
		lvIntegral = (ListView) findViewById(R.id.lv_integral);
		// The no-data view shows whenever the adapter holds no rows, for example before the
		// request returns or when listItems is empty.
		lvIntegral.setEmptyView(findViewById(R.id.linNodata));
		((TextView) findViewById(R.id.vNoListData)).setText("暂无积分记录");
		initAdapter();
	}
	/**
	 * 初始化adapter
	 */
	private void initAdapter() {
		// Starts with an empty list so the adapter and ListView are usable before any data
		// arrives.
		mUserScoreList = new ArrayList<SysUserScore>();
		mIntegralAdapter = new IntegralAdapter(context, mUserScoreList);
		lvIntegral.setAdapter(mIntegralAdapter);
	}

	/**
	 * 取参数和实例化
	 */
	private void initInstance() {
		
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		setCommonTitle("我的积分");
		getIntegralList();
	}

	/**
	 * 设置监听
	 */
	private void initListener() {
		tvRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only this id is handled, so clicks on any other view do nothing.
		case R.id.txt_comm_head_right:// 积分规则
			Intent intent = new Intent(IntegralActivity.this, WebViewActivity.class);
			intent.putExtra("title", "积分规则");
			intent.putExtra("url", ServerUrlEnum.JIFEN_RULE.getMethod());
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 获取积分记录
	 */
	private void getIntegralList(){
		// map is an inherited field and gets a fresh instance for this request.
		map = new HashMap<String, Object>();
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		httpTask.excutePosetRequest(ServerUrlEnum.USER_GET_INTEGRALS, map, true, new HttpCallBack() {

			@Override
			public void callSuccess(String result) {
				// Both the total and the list come from the same nested "info" string.
				JSONObject object = JSON.parseObject(result);
				mScoreTotal = JsonUtility.fromString(object.getString("info"), "totalScore");
				// This replaces the list reference the adapter was built with, so setList below is
				// what gives the adapter the new rows.
				mUserScoreList = JsonUtility.fromList(object.getString("info"), "listItems", SysUserScore.class);
				// For example, a totalScore of 120 shows as "积分共计：120".
				tvTotal.setText("积分共计："+mScoreTotal);
				mIntegralAdapter.setList(mUserScoreList);
			}

			@Override
			public void callAll() {
				
			}
		});
	}
}
