/*
 * Shows a paged list of health-circle articles from the server, with a category filter in a popup
 * opened from the title and a publish button that needs a login. Every article load goes through
 * getArticles, which reads the shared mCurrentPage and mCatId and posts them with the saved token
 * and ucode. onResume, pull-down and a category pick set the page to 0, and pull-up moves to the
 * next page. The callback then replaces or extends mArticleList and switches pull-up on or off by
 * comparing the list size with the server's totalCount.
 */
package com.raldeno.bainian.health;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.health.adapter.ArticleAdapter;
import com.raldeno.bainian.health.adapter.HealthCatAdapter;
import com.raldeno.bainian.health.bean.Article;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.RaldenoConfig;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.UserLoginUtility;
import com.raldeno.base.utility.WindowSizeUtil;
import com.raldeno.market.bean.MallCategory;
import com.raldeno.market.marketenum.CategotyTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 健康圈
 * 
 */
public class HealthCircleActivity extends BaseActivity implements
		View.OnClickListener {
	private List<MallCategory> catList;
	
	/**
	 * 标题、发布
	 */
	private TextView tvTitle, tvRight;

	/**
	 * pop window
	 */
	PopupWindow popupWindow;
	View view;
	ListView lvCategory;

	/**
	 * 健康圈列表
	 */
	private ArrayList<Article> mArticleList;
	private ArticleAdapter mArticleAdapter;
	private PullToRefreshListView lvHealthCircle;

	/**
	 * 分类
	 */
	private List<MallCategory> mCatList;
	private HealthCatAdapter mCatAdapter;
	private String mCatId;

	/**
	 * 当前页数
	 */
	private int mCurrentPage;

	/**
	 * Views are set up before listeners so that tvTitle, tvRight and lvHealthCircle exist when the
	 * listeners are attached. The first load is not here: onResume runs after onCreate and does
	 * it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_circle);
		initView();
		initInstance();
		initData();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen reloads from the first page, so the list is replaced rather
		// than extended.
		mCurrentPage = 0;
		getArticles();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.txt_comm_head_title);
		tvTitle.setText("全部");
		tvTitle.setVisibility(View.VISIBLE);
		Drawable myImage = ContextCompat.getDrawable(context, R.mipmap.nav_dropdown);
		// setCompoundDrawables draws only within the bounds set here, so without them the dropdown
		// arrow would not show. These bounds make a 47-pixel square.
		myImage.setBounds(1, 1, 48, 48);
		tvTitle.setCompoundDrawables(null, null, myImage, null);
		tvRight = getOtherTextView();
		tvRight.setText("发布");

		lvHealthCircle = (PullToRefreshListView) findViewById(R.id.lv_health_circle);
		// Pull-down is off until the first load. The success callback then sets BOTH, or
		// PULL_FROM_START once everything is loaded.
		lvHealthCircle.setMode(PullToRefreshBase.Mode.PULL_FROM_END);	// 设置只能上拉加载
		lvHealthCircle.setEmptyView(findViewById(R.id.linNodata));
		((TextView) findViewById(R.id.vNoListData)).setText("暂无朋友圈记录");
		initAdapter();
	}

	private void initAdapter() {
		mArticleList = new ArrayList<Article>();
		mArticleAdapter = new ArticleAdapter(context, mArticleList);
		lvHealthCircle.setAdapter(mArticleAdapter);
	}

	private void initInstance() {
		
	}

	private void initData() {

	}

	private void initListener() {
		tvTitle.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		lvHealthCircle
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Restores both directions in case the last load had turned pull-up off.
						lvHealthCircle.setMode(PullToRefreshBase.Mode.BOTH);
						mCurrentPage = 0;
						getArticles();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						lvHealthCircle.setMode(PullToRefreshBase.Mode.BOTH);
						// If this page fails to load, callAll steps the counter back again.
						mCurrentPage++;
						getArticles();
					}
				});
		lvHealthCircle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reading the item through the clicked view's adapter keeps position in the same
				// index space as the list view.
				Article article = (Article) parent.getAdapter().getItem(position);
				Intent intent = new Intent(context,
						ArticleDetailActivity.class);
				intent.putExtra("id", article.getId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_comm_head_title:
			getHealthCategoty();
			break;
		case R.id.txt_comm_head_right:
			// An empty saved ucode is treated as not logged in, so the login dialog is shown
			// instead of the publish screen.
			if (TextUtils.isEmpty(SharedPreferencesUtil.get(context, "ucode"))) {
				UserLoginUtility.showLoginDialog(this, null);
			} else {
				Intent intent = new Intent(context, PublishActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取健康圈分类
	 */
	private void getHealthCategoty() {
		map = new HashMap<String, Object>();
		// The category popup is shown only from the success callback, after each fetch of the
		// first-level health categories.
		map.put("categoryType", CategotyTypeEnum.CLASS_HEALTH.getLevel());
		httpTask.excutePosetRequest(ServerUrlEnum.CATEGORY_FIRST, map, true,
				new HttpCallBack() {
					@Override
					public void callAll() {

					}

					@Override
					public void callSuccess(String result) {
						JSONObject json = JSON.parseObject(result);
						// The "info" field is itself a JSON string, and firstCategoryList is
						// parsed out of it.
						mCatList = JsonUtility.fromList(
								json.getString("info"), "firstCategoryList",
								MallCategory.class);
						showHealthCat(tvTitle);
					}
				});

	}

	
	/**
	 * 获取文章列表
	 * 
	 */
	private void getArticles() {
		map = new HashMap<String, Object>();
		// With no category picked, the request has no categoryId, which matches the "全部" title.
		if (!TextUtils.isEmpty(mCatId)) {
			map.put("categoryId", mCatId);
		}
		map.put("pageSize", RaldenoConfig.PAGE_SIZE);
		map.put("page", mCurrentPage);
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		httpTask.excutePosetRequest(ServerUrlEnum.CIRCLE_GET_ARTICLES, map,
				true, new HttpCallBack() {
					// Each request gets its own callback, so this flag tracks only that one
					// request.
					private boolean loaded;

					@Override
					public void callAll() {
						// A page that did not load is asked for again by the next pull-up.
						if (!loaded && mCurrentPage > 0) {
							mCurrentPage--;
						}
						lvHealthCircle.onRefreshComplete();
					}

					@Override
					public void callSuccess(String result) {
						loaded = true;
						JSONObject json = JSON.parseObject(result);
						int totalCount = JsonUtility.formInteger(
								json.getString("info"), "totalCount");
						// Page 0 replaces the list and later pages append to it. Either way
						// setList hands the adapter the current list.
						if (mCurrentPage==0) {
							mArticleList = JsonUtility.fromList(
									json.getString("info"), "listItems",
									Article.class);
						} else {
							mArticleList.addAll(JsonUtility.fromList(
									json.getString("info"), "listItems",
									Article.class));
						}
						mArticleAdapter.setList(mArticleList);
						// Only exact equality turns pull-up off. For example, with totalCount 25,
						// holding 25 items leaves pull-down only, while holding 20 keeps both.
						if (mArticleList.size() == totalCount) {
							lvHealthCircle.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							lvHealthCircle.setMode(PullToRefreshBase.Mode.BOTH);
						}
					}
				});
	}

	/**
	 * 显示健康圈分类
	 * 
	 */
	private void showHealthCat(View parent) {
		// The popup and its adapter are built once and reused. The adapter stays bound to the
		// category list fetched the first time.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater
					.inflate(R.layout.dialog_health_cat, null);

			lvCategory = (ListView) view.findViewById(R.id.lv_category);

			mCatAdapter = new HealthCatAdapter(context, mCatList);
			lvCategory.setAdapter(mCatAdapter);
			lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Picking a category highlights it, stores it as the filter, shows its name as
					// the title, and reloads from page 0 before closing the popup.
					mCatAdapter.setNowPos(position);
					mCatId = ((MallCategory) parent.getAdapter().getItem(
							position)).getCategoryId();
					tvTitle.setText(((MallCategory) parent.getAdapter().getItem(
							position)).getName());
					mCurrentPage=0;
					getArticles();
					popupWindow.dismiss();
				}
			});

			popupWindow = new PopupWindow(view,
					WindowSizeUtil.getWidth(context) / 2, WindowSizeUtil.getHeight(context)/3);

			// The height is switched to wrap content, so only the half-screen width from the
			// constructor stays in effect.
			popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// With a background set, focusable and outside-touchable let a tap outside the popup close
		// it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// An x offset of a quarter screen width centres the half-width popup horizontally when
		// lay_top starts at the left edge.
		popupWindow.showAsDropDown(findViewById(R.id.lay_top), WindowSizeUtil.getWidth(context) / 4 , 0);

	}
}
