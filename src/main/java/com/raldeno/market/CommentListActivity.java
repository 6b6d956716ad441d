/*
 * Paged list of reviews for one goods item, read from the "id" extra, with pull-to-refresh at both
 * ends. The zero-based page index is shared between the two gestures. Pull-down resets it to 0 and
 * replaces the list. Pull-up increments it and appends the next page. When a pull-up page fails to
 * load, the callback steps the index back.
 */
package com.raldeno.market;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.main.BaseActivity;
import com.raldeno.market.adapter.GoodsCommentAdapter;
import com.raldeno.market.bean.MallGoodsReview;
import com.raldeno.mylibrary.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentListActivity extends BaseActivity implements View.OnClickListener {
	
	private Context mContext;
	
	private PullToRefreshListView lvComment;
	private GoodsCommentAdapter mAdapter;
	/**
	 * Handed to the adapter at start; a page-0 response replaces it with a new list, and later
	 * pages are appended to that list.
	 */
	private ArrayList<MallGoodsReview> mCommentList = new ArrayList<MallGoodsReview>();
	
	private String mGoodsId;
	/**
	 * Zero-based page index sent as "page" with each request.
	 */
	private int mCurrentpage = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentlist);
		mContext = this;
		initView();
		initInstance();
		initData();
		initListener();
	}

	private void initView() {
		lvComment = (PullToRefreshListView) findViewById(R.id.lv_comment);
		// BOTH enables pull-down to reload and pull-up to load the next page.
		lvComment.setMode(PullToRefreshBase.Mode.BOTH);
		lvComment.setEmptyView(findViewById(R.id.linNodata));
		((TextView) findViewById(R.id.vNoListData)).setText("暂无评论记录");

		mAdapter = new GoodsCommentAdapter(mContext, mCommentList);
		lvComment.setAdapter(mAdapter);
	}

	private void initInstance() {
	}

	private void initData() {
		this.setCommonTitle("评论");

		mGoodsId = this.getIntent().getStringExtra("id");

		getCommentList();
	}

	private void initListener() {
		lvComment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				lvComment.setMode(PullToRefreshBase.Mode.BOTH);
				mCurrentpage = 0;
				
				getCommentList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				lvComment.setMode(PullToRefreshBase.Mode.BOTH);
				mCurrentpage++;

				getCommentList();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	private void getCommentList() {
		map = new HashMap<String, Object>();
		map.put("goodsId", mGoodsId);
		map.put("page", mCurrentpage);

		httpTask.excutePosetRequest(ServerUrlEnum.GOODS_COMMENT, map, true, new HttpCallBack() {
			// Each request gets its own callback, so this flag starts false for every page and is
			// set only by callSuccess.
			private boolean loaded;

			@Override
			public void callAll() {
				// A page that did not load is asked for again by the next pull-up.
				if (!loaded && mCurrentpage > 0) {
					// For example, a pull-up that moved the index from 2 to 3 and got no data
					// leaves it at 2 again; index 0 is never stepped below zero.
					mCurrentpage--;
				}
				// Ends the refresh indicator whichever way the request finished.
				lvComment.onRefreshComplete();
			}

			@Override
			public void callSuccess(String result) {
				loaded = true;
				JSONObject object = JSON.parseObject(result);

				// Page 0 replaces the list, dropping pages appended earlier, so pull-down starts
				// over.
				if (mCurrentpage == 0) {
					mCommentList = JsonUtility.fromList(object.getString("info"), "listItems", MallGoodsReview.class);
				} else {
					mCommentList.addAll(JsonUtility.fromList(object.getString("info"), "listItems", MallGoodsReview.class));
				}
				mAdapter.setList(mCommentList);
			}
		});
	}
}
