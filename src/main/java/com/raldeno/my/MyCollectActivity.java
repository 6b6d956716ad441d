/*
 * Shows the user's collected items in a two-column pull-to-refresh grid, split by a radio group
 * into two categories, and lets the user select items and remove them from the collection.
 * onResume, category switches and pull-down load page 0 through getCollect, while pull-up asks for
 * the next page and appends it. Tapping the title-bar text first switches to a selection mode with
 * pulling disabled, and a second tap confirms and posts the removal of the selected ids, then
 * leaves selection mode and reloads page 0. mCurrentPage, mType and mGoodsList are shared between
 * the listeners and the network callbacks.
 */
package com.raldeno.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.raldeno.base.dialog.SMAleartDialog;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.RaldenoConfig;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.main.BaseActivity;
import com.raldeno.market.GoodsDetailActivity;
import com.raldeno.market.adapter.GoodsAdapter;
import com.raldeno.market.bean.MallGoods;
import com.raldeno.market.callback.GoodsCallback;
import com.raldeno.market.marketenum.CategotyTypeEnum;
import com.raldeno.market.marketenum.CollectionEnum;
import com.raldeno.mylibrary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class MyCollectActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvRight;

	private RadioGroup rgType;
	private PullToRefreshGridView lvCollect;
	private Context mContext;
	private ArrayList<MallGoods> mGoodsList = new ArrayList<MallGoods>();
	private GoodsAdapter mAdapter;
	/**
	 * Zero-based page sent as "page": 0 makes a successful load replace the list, and any higher
	 * page appends to it.
	 */
	private int mCurrentPage;
	/**
	 * Category level sent with both the list and removal requests and passed to the detail screen;
	 * set to the CLASS_SHOP level in initData.
	 */
	private String mType;
	/**
	 * True while selection is shown; it decides whether a tap on the title-bar text enters
	 * selection mode or starts the removal.
	 */
	private boolean isEdit = false;
	/**
	 * Comma-joined goods ids built in delCollect and read later by the dialog callback.
	 */
	private String mDelGoodsId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		mContext = this;
		// Views are looked up before initListener attaches to them, and initData sets mType before
		// onResume runs the first load.
		initView();
		initInstance();
		initData();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen reloads from the first page, so pages appended earlier are
		// replaced.
		mCurrentPage = 0;
		getCollect();
	}

	private void initView() {
		tvRight = getOtherTextView();
		tvRight.setText("编辑");
		rgType = (RadioGroup) findViewById(R.id.rg_type);
		lvCollect = (PullToRefreshGridView) findViewById(R.id.lv_collect);
		// BOTH enables pull-down for a fresh first page and pull-up for the next page.
		lvCollect.setMode(PullToRefreshBase.Mode.BOTH);
		lvCollect.getRefreshableView().setNumColumns(2);
		initAdapter();
	}

	private void initAdapter() {
		mGoodsList = new ArrayList<MallGoods>();
		mAdapter = new GoodsAdapter(mContext, mGoodsList, new GoodsCallback() {
			@Override
			public void buyGoods(MallGoods mallGoods) {
				Intent intent = new Intent(mContext, GoodsDetailActivity.class);
				intent.putExtra("id", mallGoods.getGoodsId());
				intent.putExtra("type", mType);
				startActivity(intent);
			}

		});
		lvCollect.setAdapter(mAdapter);
		//listview没有数据时候显示
		lvCollect.setEmptyView(findViewById(R.id.linNodata));
		((TextView)findViewById(R.id.vNoListData)).setText("暂无收藏记录");
	}

	private void initInstance() {

	}

	private void initData() {
		setCommonTitle("我的收藏");
		mCurrentPage = 0;
		mType = CategotyTypeEnum.CLASS_SHOP.getLevel();
	}

	private void initListener() {
		tvRight.setOnClickListener(this);
		rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The page is reset and the selection cleared so that the other category starts
				// from page 0 with nothing selected.
				mCurrentPage = 0;

				mAdapter.clearSelectGoodsList();
				if (checkedId == R.id.rb_goods) {
					mType = CategotyTypeEnum.CLASS_SHOP.getLevel();
					getCollect();
				} else if (checkedId == R.id.rb_massage) {
					mType = CategotyTypeEnum.CLASS_MASSAGE.getLevel();
					getCollect();
				}
			}
		});
		lvCollect.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

				lvCollect.setMode(PullToRefreshBase.Mode.BOTH);
				mCurrentPage = 0;
				getCollect();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

				lvCollect.setMode(PullToRefreshBase.Mode.BOTH);
				// The page is raised before the request; if the load fails, callAll lowers it
				// again, e.g. a failed page 2 leaves mCurrentPage at 1 so the next pull-up retries
				// 2.
				mCurrentPage++;
				getCollect();
			}
		});

		lvCollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				MallGoods mallGoods = (MallGoods) parent.getAdapter().getItem(position);
				Intent intent = new Intent(mContext, GoodsDetailActivity.class);
				intent.putExtra("id", "" + mallGoods.getGoodsId());
				intent.putExtra("type", mType);
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txt_comm_head_right) {

			if (isEdit) {
				delCollect();
			} else {

				tvRight.setText("删除");
				mAdapter.setIsShowSelect(true);
				// Pulling is switched off while items are being selected, and is switched back on
				// after a successful removal.
				lvCollect.setMode(PullToRefreshBase.Mode.DISABLED);
				isEdit = true;
			}
		}
	}

	/**
	 * 获取收藏列表
	 * 
	 */
	private void getCollect() {

		map = new HashMap<String, Object>();
		map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
		map.put("type", mType);
		map.put("token", SharedPreferencesUtil.get(mContext, "token"));
		map.put("pageSize", RaldenoConfig.PAGE_SIZE);
		map.put("page", mCurrentPage);
		httpTask.excutePosetRequest(ServerUrlEnum.GOODS_STORE_LIST, map, true, new HttpCallBack() {
			// Stays false for this request unless callSuccess ran, which is what callAll checks.
			private boolean loaded;

			@Override
			public void callAll() {
				// A page that did not load is asked for again by the next pull-up.
				if (!loaded && mCurrentPage > 0) {
					mCurrentPage--;
				}

				lvCollect.onRefreshComplete();
			}

			@Override
			public void callSuccess(String result) {
				loaded = true;

				JSONObject object = JSON.parseObject(result);
				if (object.get("info") != null) {
					if (object.getJSONObject("info").get("listItems") != null) {
						// The items are read from "info.listItems"; if either is missing, the list
						// is left unchanged but is still handed to the adapter.
						if (mCurrentPage == 0) {
							mGoodsList = JsonUtility.fromList(object.getString("info"), "listItems",
									MallGoods.class);
						} else {
							mGoodsList.addAll(JsonUtility.fromList(object.getString("info"), "listItems",
									MallGoods.class));
						}
					}
				}
				mAdapter.setList(mGoodsList);
			}
		});
	}

	private void delCollect() {

		HashMap<String, MallGoods> selectedgoods = mAdapter.getSelectGoodsList();
		// With nothing selected, only a hint toast is shown and selection mode stays on.
		if (selectedgoods != null && selectedgoods.size() > 0) {
			mDelGoodsId = "";
			Set<String> keySet = selectedgoods.keySet();
			// The selected map's keys are the goods ids, joined with a trailing comma, e.g. 7 and
			// 9 give "7,9," which is trimmed to "7,9" before sending; HashMap order is not
			// defined.
			for (String key : keySet) {
				mDelGoodsId += key + ",";
			}
			SMAleartDialog.showSMAleartDialog(context, "温馨提示", "是否删除", "确定", "取消", new SMAleartDialog.SMAleartDialogClick() {

				@Override
				public void rightClick() {

				}

				@Override
				public void leftClick() {
					map = new HashMap<String, Object>();
					map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
					// 去掉末尾的逗号
					map.put("goodsId", mDelGoodsId.substring(0, mDelGoodsId.length() - 1));
					map.put("token", SharedPreferencesUtil.get(mContext, "token"));
					// COLLECTION_NOT marks the listed goods as no longer collected.
					map.put("status", CollectionEnum.COLLECTION_NOT.getType());
					map.put("type", mType);
					httpTask.excutePosetRequest(ServerUrlEnum.GOODS_STORE, map, true, new HttpCallBack() {

						@Override
						public void callAll() {

						}

						@Override
						public void callSuccess(String result) {
							ToastUtility.showToast(mContext, "操作成功！");
							// On success the screen leaves selection mode, turns pulling back on
							// and reloads the first page of the current category.
							tvRight.setText("编辑");
							mAdapter.setIsShowSelect(false);
							lvCollect.setMode(PullToRefreshBase.Mode.BOTH);
							isEdit = false;
							mCurrentPage = 0;
							getCollect();
						}
					});
				}
			});
		} else {
			ToastUtility.showToast(mContext, "请选择你要删除的商品！");
		}

	}

}
