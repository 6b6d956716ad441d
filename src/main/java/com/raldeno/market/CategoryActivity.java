/*
 * Two-pane category browser: the left list shows first-level categories, the right list shows the
 * children of the chosen one. Each onResume fetches the first level again and then loads the
 * children of its first entry. A tap on a first-level entry with a non-empty id loads its
 * children. A tap on an entry with an empty id, or on any second-level entry, launches the
 * caller's activity named in "fromClass" with "fromValue" passed back, or ShopActivity when none
 * was given, carrying the chosen categoryId. Both requests build the inherited map field and send
 * it through httpTask.
 */
package com.raldeno.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.main.BaseActivity;
import com.raldeno.market.adapter.GoodsFirstTypeAdapter;
import com.raldeno.market.adapter.GoodsSecondTypeAdapter;
import com.raldeno.market.bean.MallCategory;
import com.raldeno.market.marketenum.CategotyTypeEnum;
import com.raldeno.mylibrary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {

	private ListView lvFirst;
	/**
	 * The adapter starts on this empty list; the fetch replaces the field and hands the new list
	 * over with setList.
	 */
	private List<MallCategory> firstCatList;
	private GoodsFirstTypeAdapter mGoodsFirstTypeAdapter;

	private ListView lvSecond;
	private List<MallCategory> secondCatList;
	private GoodsSecondTypeAdapter mGoodsSecondTypeAdapter;

	private Context mContext;

	/**
	 * Optional target activity supplied by the caller; when set, a chosen category is sent there
	 * instead of to ShopActivity.
	 */
	private Class<?> fromClass;
	private String fromValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		mContext = this;
		initView();
		initInstance();
		initData();
		initListener();
	}

	private void initView() {
		this.setCommonTitle("分类");
		lvFirst = (ListView) findViewById(R.id.lv_first);
		lvSecond = (ListView) findViewById(R.id.lv_second);

		// 一级分类
		firstCatList = new ArrayList<MallCategory>();
		mGoodsFirstTypeAdapter = new GoodsFirstTypeAdapter(mContext, firstCatList);
		lvFirst.setAdapter(mGoodsFirstTypeAdapter);
		// 二级分类
		secondCatList = new ArrayList<MallCategory>();
		mGoodsSecondTypeAdapter = new GoodsSecondTypeAdapter(mContext, secondCatList);
		lvSecond.setAdapter(mGoodsSecondTypeAdapter);
	}

	private void initInstance() {
	}

	private void initData() {
		// A Class object is Serializable, so the caller can pass it as an extra; when it is
		// absent, both listeners fall back to ShopActivity.
		fromClass = (Class<?>) getIntent().getSerializableExtra("fromClass");
		fromValue = getIntent().getStringExtra("fromValue");
	}

	private void initListener() {
		lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MallCategory cat = (MallCategory) parent.getAdapter().getItem(position);

				// Only an entry with a category id can be asked for children; an entry without one
				// is treated as a final choice.
				if (!TextUtils.isEmpty(cat.getCategoryId())) {
					mGoodsFirstTypeAdapter.setSelected(position);
					getSecondCategory(cat.getCategoryId());
				} else {
					Intent intent = null;
					if (fromClass != null) {
						intent = new Intent(CategoryActivity.this, fromClass);
						intent.putExtra("fromValue", fromValue);
					} else {
						intent = new Intent(CategoryActivity.this, ShopActivity.class);
					}
					// In this branch the id is empty or null and is passed on unchanged.
					intent.putExtra("categoryId", cat.getCategoryId());
					startActivity(intent);
				}
			}
		});

		lvSecond.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is marked selected before the next screen starts, so the highlight is
				// still there on return.
				mGoodsSecondTypeAdapter.setSelected(position);

				MallCategory category = (MallCategory) parent.getAdapter().getItem(position);

				Intent intent = null;
				if (fromClass != null) {
					intent = new Intent(CategoryActivity.this, fromClass);
					intent.putExtra("fromValue", fromValue);
				} else {
					intent = new Intent(CategoryActivity.this, ShopActivity.class);
				}
				intent.putExtra("categoryId", category.getCategoryId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here instead of in onCreate reloads both panes each time the screen comes back
		// into view.
		getFirstCategory();
	}

	/** 获取一级商品分类 */
	private void getFirstCategory() {
		map = new HashMap<String, Object>();
		// The first-level request is always made for the shop category type.
		map.put("categoryType", CategotyTypeEnum.CLASS_SHOP.getLevel());

		httpTask.excutePosetRequest(ServerUrlEnum.CATEGORY_FIRST, map, true, new HttpCallBack() {

			@Override
			public void callAll() {
			}

			@Override
			public void callSuccess(String result) {
				JSONObject object = JSON.parseObject(result);
				// The "info" field is itself a JSON string; the list sits under its
				// "firstCategoryList" key.
				firstCatList = JsonUtility.fromList(object.getString("info"), "firstCategoryList", MallCategory.class);
				mGoodsFirstTypeAdapter.setList(firstCatList);

				if (firstCatList.size() > 0) {
					// A non-empty first level immediately fills the right pane with the children
					// of the first entry.
					getSecondCategory(firstCatList.get(0).getCategoryId());
				}
			}
		});
	}

	/** 获取二级商品分类 */
	private void getSecondCategory(String categoryId) {
		map = new HashMap<String, Object>();
		// The server receives the category id as the parent of the level to fetch.
		map.put("parentId", categoryId);

		httpTask.excutePosetRequest(ServerUrlEnum.CATEGORY_SECOND, map, true, new HttpCallBack() {

			@Override
			public void callAll() {
			}

			@Override
			public void callSuccess(String result) {
				JSONObject object = JSON.parseObject(result);
				secondCatList = JsonUtility.fromList(object.getString("info"), "secondCategoryList", MallCategory.class);
				// Only this result is guarded: a missing second-level list becomes empty, so the
				// right pane is cleared instead of given null.
				if (secondCatList == null) {
					secondCatList = new ArrayList<MallCategory>();
				}
				mGoodsSecondTypeAdapter.setList(secondCatList);
			}
		});
	}

}
