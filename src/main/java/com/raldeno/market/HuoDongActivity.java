/*
 * Shows one promotion's banner image and a two-column grid of its goods. The goods are fetched
 * from the server a page at a time, using the activity id from the launching intent's "id" extra.
 * onCreate builds the views, then creates the image loader, then reads the id and requests page 0,
 * and only then attaches the refresh and click listeners. Pulling down resets mCurrentPage to 0
 * and reloads the grid. Pulling up advances the page and appends to the grid. Tapping a good,
 * either on the grid or through the adapter's callback, opens GoodsDetailActivity with that good's
 * id and type.
 */
package com.raldeno.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.log.RaldenoLogger;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.RaldenoConfig;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.view.MyGridView;
import com.raldeno.main.BaseActivity;
import com.raldeno.market.adapter.GoodsAdapter;
import com.raldeno.market.bean.MallGoods;
import com.raldeno.market.callback.GoodsCallback;
import com.raldeno.mylibrary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 活动
 */
public class HuoDongActivity extends BaseActivity implements View.OnClickListener{

	private Context mContext;
	private PullToRefreshScrollView svActivity;
	private MyGridView gvGoods;
	private List<MallGoods> mGoodsList;
	private GoodsAdapter mGoodsAdapter;
	/**
	 * Zero-based page index sent as "page". Page 0 replaces the goods list, and any higher page
	 * appends to it.
	 */
	private int mCurrentPage;
	private String mActivityId;
	private ImageView ivImage;
	private String mImageUrl;
	private ImageUtility imageUtility;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong);
		mContext=this;
		
		initView();
		
		initInstance();
		
		initData();
	
		initListener();
	}

	private void initView(){
		ivImage = (ImageView) findViewById(R.id.iv_image);
		svActivity=(PullToRefreshScrollView)findViewById(R.id.sv_activity);
		// BOTH turns on pull-down to reload and pull-up to fetch the next page.
		svActivity.setMode(PullToRefreshBase.Mode.BOTH);
		gvGoods=(MyGridView)findViewById(R.id.gv_goods);
		// The no-data layout is shown while the adapter has no items.
		gvGoods.setEmptyView(findViewById(R.id.linNodata));
		TextView vNoData = (TextView)findViewById(R.id.vNoListData);
		vNoData.setText("暂无活动记录");

		mGoodsList = new ArrayList<MallGoods>();
		// The adapter starts with this empty list. Later loads hand it the new or grown list
		// through setList.
		mGoodsAdapter = new GoodsAdapter(mContext, mGoodsList, new GoodsCallback() {
			@Override
			public void buyGoods(MallGoods bean) {
				Intent intent = new Intent(mContext,GoodsDetailActivity.class);
				intent.putExtra("id", bean.getGoodsId());
				// The type goes out as a String, so type 2 is sent as "2".
				intent.putExtra("type", bean.getType()+"");
				startActivity(intent);
			}
		});
		gvGoods.setNumColumns(2);
		gvGoods.setAdapter(mGoodsAdapter);
	}
	
	private void initInstance(){
		// Created before initData sends the first request, because that request's success handler
		// draws the banner through it.
		imageUtility = new ImageUtility(R.mipmap.mr_banner);
	}
	
	private void initData(){
		setCommonTitle("活动");
		mCurrentPage=0;
		mActivityId= getIntent().getStringExtra("id");
		getActivityGoods();
	}
	
	private void initListener(){
		svActivity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Mode is set back to BOTH on each refresh so both gestures stay available.
				svActivity.setMode(PullToRefreshBase.Mode.BOTH);
				mCurrentPage=0;
				getActivityGoods();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				svActivity.setMode(PullToRefreshBase.Mode.BOTH);
				// Incremented before the request. callAll steps it back if this page does not
				// load.
				mCurrentPage++;
				getActivityGoods();
			}
		});
		
		gvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MallGoods bean = (MallGoods) parent.getAdapter().getItem(position);
				Intent intent = new Intent(mContext,GoodsDetailActivity.class);
				intent.putExtra("id", bean.getGoodsId());
				intent.putExtra("type", bean.getType()+"");
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * 获取活动商品
	 */
	private void getActivityGoods(){
		// map and httpTask are inherited from BaseActivity. map is rebuilt on every call so each
		// request carries the current page.
		map = new HashMap<String, Object>();
		map.put("activityId", mActivityId);
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
		map.put("token", SharedPreferencesUtil.get(mContext, "token"));
		map.put("pageSize", RaldenoConfig.PAGE_SIZE);
		map.put("page", mCurrentPage);
		httpTask.excutePosetRequest(ServerUrlEnum.HOMEPAGE_GET_ACTIVITY, map, true,
				new HttpCallBack() {
			// Only callSuccess sets this flag. callAll depends on it being set before callAll
			// runs, or a good page would be counted as failed.
			private boolean loaded;

			@Override
			public void callAll() {
				// A page that did not load is asked for again by the next pull-up.
				if (!loaded && mCurrentPage > 0) {
					// Example: page 2 is shown and a pull-up asks for page 3. If that request
					// fails, the counter drops back to 2, so the next pull-up asks for page 3
					// again.
					mCurrentPage--;
				}
				// Ends the pull animation whether or not the page loaded.
				svActivity.onRefreshComplete();
			}
			@Override
			public void callSuccess(String result) {
				loaded = true;
				JSONObject obj = JSON.parseObject(result);
				// The banner URL is read from "info" on every page load, so each load redraws the
				// banner.
				mImageUrl = JsonUtility.fromString(obj.getString("info"), "image");
				RaldenoLogger.e("image",mImageUrl);
				imageUtility.showImage(mImageUrl, ivImage);
				// Page 0 replaces the list reference instead of clearing it, which is why the
				// adapter is handed the list again at the end.
				if(mCurrentPage==0){
					mGoodsList = JsonUtility.fromList(obj.getString("info"), "listItems", MallGoods.class);
				}else{
					mGoodsList.addAll(JsonUtility.fromList(obj.getString("info"), "listItems", MallGoods.class));
				}
				mGoodsAdapter.setList(mGoodsList);
			}
		});
	}

}
