/*
 * Searches goods of one type by keyword and keeps a history of keywords for each type in a cache
 * file. onCreate runs initView, initInstance, initData and initListener in that order, because
 * initData may call getGoods or showSearchHistory, which use the views, list and adapter set up in
 * initView. Each search path sets mKeyWords, the sort fields or mCurrentPage and then calls
 * getGoods. Those paths are the search icon, a history tap, a sort change and the two pulls.
 * getGoods posts the values to the shop list endpoint and, on success, swaps the history panel for
 * the result grid. mKeyWordsList is held newest-first in memory and written oldest-first to
 * history_shop.json or history_massage.json, chosen by mType.
 */
package com.raldeno.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.RaldenoConfig;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.CacheFile;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.constant.ProjectConstant;
import com.raldeno.main.BaseActivity;
import com.raldeno.market.adapter.GoodsAdapter;
import com.raldeno.market.adapter.SearchAdapter;
import com.raldeno.market.bean.MallGoods;
import com.raldeno.market.callback.GoodsCallback;
import com.raldeno.market.marketenum.CategotyTypeEnum;
import com.raldeno.market.marketenum.SortFieldsEnum;
import com.raldeno.mylibrary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;

    /**
     * Built only in showSearchHistory, and only when the history has a non-null first keyword; it
     * stays null otherwise.
     */
    private SearchAdapter mSearchAdapter;
    /**
     * Shows the goods in a two-column grid; getGoods hands it the current list through setList
     * after each reply.
     */
    private GoodsAdapter mAdapter;
    /**
     * 历史记录
     */
    private String mHistory;

    /**
     * 关键字列表
     */
    private ArrayList<String> mKeyWordsList;
    /**
     * 关键字
     */
    private String mKeyWords;

    private EditText etSearch;
    private ImageView ivSearch;
    private LinearLayout llHistory;
    private ListView lvHistory;
    private TextView tvClearHistory;

    /** 排序字段码表 */
    private String sortFields;
    /** 排序方向 */
    private String sortDirections;

    private LinearLayout llResult;
    private RadioGroup rgType;
    private PullToRefreshGridView pgvProduct;

    /**
     * Goods shown in the grid. A page 0 reply replaces it with a new list object, and any later
     * page is appended to it.
     */
    private List<MallGoods> mMallGoodsList;
    /**
     * 当前页
     */
    private int mCurrentPage = 0;
    /**
     * 商品类型
     */
    private String mType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mContext = this;
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        etSearch = (EditText) findViewById(R.id.et_search);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        llHistory = (LinearLayout) findViewById(R.id.ll_history);
        lvHistory = (ListView) findViewById(R.id.lv_history);
        tvClearHistory = (TextView) findViewById(R.id.tv_clear_history);
        llResult = (LinearLayout) findViewById(R.id.ll_result);
        rgType = (RadioGroup) findViewById(R.id.rg_type);
        pgvProduct = (PullToRefreshGridView) findViewById(R.id.pgv_product);
        // BOTH lets the grid be pulled down to reload page 0 and pulled up to load the next page.
        pgvProduct.setMode(PullToRefreshBase.Mode.BOTH);
        pgvProduct.setEmptyView(findViewById(R.id.linNodata));
        initAdapter();
    }

    private void initAdapter() {
        // The adapter starts on an empty list, so the grid stays empty until getGoods succeeds.
        mMallGoodsList = new ArrayList<MallGoods>();
        // Opens the detail screen for the chosen goods and passes mType, so the detail screen gets
        // the same type this search runs under.
        mAdapter = new GoodsAdapter(mContext, mMallGoodsList, new GoodsCallback() {
            @Override
            public void buyGoods(MallGoods mallGoods) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("id", mallGoods.getGoodsId());
                intent.putExtra("type", mType);
                startActivity(intent);
            }
        });

        pgvProduct.getRefreshableView().setNumColumns(2);
        pgvProduct.setAdapter(mAdapter);
        pgvProduct.setEmptyView(findViewById(R.id.linNodata));
        // Text shown by the empty view when the search returns nothing.
        TextView vNoListData = (TextView) (findViewById(R.id.vNoListData));
        vNoListData.setText("暂无搜索记录");
    }

    private void initInstance() {

    }

    private void initData() {
        setCommonTitle("搜索");
        mCurrentPage = 0;
        // Searching starts sorted by sales count, descending, which is the same sort the
        // rb_highest_sale branch of the sort listener sets.
        sortFields = SortFieldsEnum.SALESCNT.getLevel();
        sortDirections = "desc";
        // mType picks both the history file and the type sent with every request, so it is read
        // before the history is loaded.
        mType = getIntent().getStringExtra("type");

        // 填充历史记录
        if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
            // Each type has its own history file. Any other type leaves mHistory null, so the
            // history starts as an empty list.
            mHistory = CacheFile.readCache(mContext, "history_shop.json");
        } else if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
            mHistory = CacheFile.readCache(mContext, "history_massage.json");
        }

        if (!TextUtils.isEmpty(mHistory)) {
            // The file holds keywords oldest-first, and reversing puts the newest at index 0 for
            // display. For example, a stored [a, b, c] becomes [c, b, a].
            mKeyWordsList = (ArrayList<String>) JsonUtility.fromList(mHistory, String.class);
            Collections.reverse(mKeyWordsList);
        } else {
            mKeyWordsList = new ArrayList<String>();
        }

        // Keywords passed in by the caller skip the history panel: they are saved and searched at
        // once, with mCurrentPage still at 0.
        mKeyWords = getIntent().getStringExtra("keywords");
        if (!TextUtils.isEmpty(mKeyWords)) {
            etSearch.setText(mKeyWords);
            if (!TextUtils.isEmpty(mKeyWords)) {
                saveHistory();
            }
            getGoods();
        } else {
            // 显示历史记录
            showSearchHistory();
        }
    }

    private void initListener() {
        ivSearch.setOnClickListener(this);
        tvClearHistory.setOnClickListener(this);
        // Tapping a history entry searches it directly. It does not call saveHistory, so the entry
        // keeps its place in the history.
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mKeyWords = (String) parent.getAdapter().getItem(position);
                etSearch.setText(mKeyWords);
                getGoods();
            }
        });

        // 排序切换事件
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id that matches none of the three buttons keeps the previous sort but
                // still reloads.
                if (checkedId == R.id.rb_highest_sale) {
                    sortFields = SortFieldsEnum.SALESCNT.getLevel();
                    sortDirections = "desc";
                } else if (checkedId == R.id.rb_lowest_price) {
                    sortFields = SortFieldsEnum.PRICE.getLevel();
                    sortDirections = "asc";
                } else if (checkedId == R.id.rb_highest_price) {
                    sortFields = SortFieldsEnum.PRICE.getLevel();
                    sortDirections = "desc";
                }
                // Any sort change restarts at page 0, so the reply in the new order replaces the
                // grid instead of being appended.
                mCurrentPage = 0;
                getGoods();
            }
        });

        pgvProduct.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pulling down resets to page 0, which makes the reply replace the list.
                pgvProduct.setMode(PullToRefreshBase.Mode.BOTH);
                mCurrentPage = 0;
                getGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                pgvProduct.setMode(PullToRefreshBase.Mode.BOTH);
                // Pulling up asks for the next page. If that request fails, callAll steps
                // mCurrentPage back so the same page is asked for again.
                mCurrentPage++;
                getGoods();
            }
        });
        pgvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked goods comes from the grid's own adapter, and its id is sent as a
                // String here.
                MallGoods mallGoods = (MallGoods) parent.getAdapter().getItem(position);
                Intent intent = new Intent(SearchActivity.this, GoodsDetailActivity.class);
                intent.putExtra("id", mallGoods.getGoodsId() + "");
                intent.putExtra("type", mType);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // An empty search box still runs a search with an empty name, but the empty keyword is not
        // saved to the history.
        if (v.getId() == R.id.iv_search) {
            mKeyWords = etSearch.getText().toString();
            if (!TextUtils.isEmpty(mKeyWords)) {
                saveHistory();
            }
            mCurrentPage = 0;
            getGoods();
        } else if (v.getId() == R.id.tv_clear_history) {
            // Emptying mKeyWords makes saveHistory skip adding a keyword, so it only writes the
            // cleared list, as an empty array, to this type's file.
            mKeyWords = "";
            mKeyWordsList.clear();
            mSearchAdapter.clear();// 清除本地信息
            saveHistory();// 保存信息
            tvClearHistory.setVisibility(View.GONE);
        }
    }

    /**
     * 保存历史记录
     */
    private void saveHistory() {
        // With an empty keyword nothing is added, but the current list is still written. The
        // clear-history branch of onClick relies on this to persist an empty history.
        if (!TextUtils.isEmpty(mKeyWords)) {
            if (mKeyWordsList != null && !mKeyWordsList.isEmpty()) {
                // Flips the newest-first list to oldest-first, so index 0 is the oldest entry and
                // a new keyword goes at the end. For example, [c, b, a] becomes [a, b, c], and
                // adding d gives [a, b, c, d].
                Collections.reverse(mKeyWordsList);
                // Drops the oldest entry before a new keyword joins ten held ones, which keeps the
                // list at most ten long.
                if (mKeyWordsList.size() >= ProjectConstant.MAX_HISTORY && !mKeyWordsList.contains(mKeyWords)) {
                    mKeyWordsList.remove(0);
                }
                // A keyword already in the list is neither added again nor moved.
                if (!mKeyWordsList.contains(mKeyWords)) {
                    mKeyWordsList.add(mKeyWords);
                }
            } else {
                // An empty or absent list is replaced by a new one holding only this keyword.
                mKeyWordsList = new ArrayList<String>();
                mKeyWordsList.add(mKeyWords);
            }
        }

        // Serialized while oldest-first, the order that initData reverses on load. The reverse
        // that follows restores newest-first: [a, b, c, d] is written and the list becomes [d, c,
        // b, a].
        String content = JsonUtility.ArrayToJson(mKeyWordsList);
        Collections.reverse(mKeyWordsList);

        // Types other than shop and massage are not written to any file.
        if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
            CacheFile.writeCache(mContext, "history_shop.json", content);
        } else if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
            CacheFile.writeCache(mContext, "history_massage.json", content);
        }
    }

    /**
     * 显示搜索历史
     */
    private void showSearchHistory() {
        // The history panel and the result panel are shown one at a time.
        llHistory.setVisibility(View.VISIBLE);
        llResult.setVisibility(View.GONE);

        // The clear link is shown only when the list has a non-null first entry. In that case the
        // adapter is given mKeyWordsList itself.
        if (mKeyWordsList != null && mKeyWordsList.size() > 0 && mKeyWordsList.get(0) != null) {
            mSearchAdapter = new SearchAdapter(mContext, mKeyWordsList);
            lvHistory.setAdapter(mSearchAdapter);
            tvClearHistory.setVisibility(View.VISIBLE);
        } else {
            tvClearHistory.setVisibility(View.GONE);
        }
    }

    /**
     * 获取商品
     */
    private void getGoods() {
        // Builds a new request map on each call with the page, page size, city id from
        // SharedPreferences, current sort, mType and keyword. An empty keyword is still sent as
        // name.
        map = new HashMap<String, Object>();
        map.put("page", mCurrentPage);
        map.put("pageSize", RaldenoConfig.PAGE_SIZE);
        map.put("cityId", SharedPreferencesUtil.get(mContext, "cityId"));
        map.put("sortFields", sortFields);
        map.put("sortDirections", sortDirections);
        map.put("type", mType);
        map.put("name", mKeyWords);

        httpTask.excutePosetRequest(ServerUrlEnum.SHOP_LIST, map, true, new HttpCallBack() {
            // Set only in callSuccess; callAll reads it to tell whether this request produced a
            // page.
            private boolean loaded;

            @Override
            public void callAll() {
                // A page that did not load is asked for again by the next pull-up.
                if (!loaded && mCurrentPage > 0) {
                    mCurrentPage--;
                }
                // Ends the pull animation whether or not the request succeeded.
                pgvProduct.onRefreshComplete();
            }

            @Override
            public void callSuccess(String result) {
                loaded = true;
                JSONObject object = JSON.parseObject(result);
                // If info or info.listItems is missing, the list keeps its old contents, but it is
                // still handed to the adapter and the result panel is still shown.
                if (object.get("info") != null && object.getJSONObject("info").get("listItems") != null) {
                    // Page 0 replaces the list, so a new sort, keyword or pull-down shows fresh
                    // results. Any other page is appended; for example, page 2 adds its items
                    // after those of pages 0 and 1.
                    if (mCurrentPage == 0) {
                        mMallGoodsList = JsonUtility.fromList(object.getString("info"), "listItems", MallGoods.class);
                    } else {
                        mMallGoodsList.addAll(JsonUtility.fromList(object.getString("info"),
                                "listItems", MallGoods.class));
                    }
                }

                // setList is needed because a page 0 reply builds a new list object that the
                // adapter was not given.
                mAdapter.setList(mMallGoodsList);
                llHistory.setVisibility(View.GONE);
                llResult.setVisibility(View.VISIBLE);
            }
        });
    }
}
