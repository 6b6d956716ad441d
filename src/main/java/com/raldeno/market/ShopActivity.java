/*
 * Lists goods of one type, shop or massage, with sorting, paging and category filtering, and hands
 * keyword searches to SearchActivity. onCreate runs initView, initInstance, initData and
 * initListener in that order. initData sets mType (shop when the intent has none), the title and
 * category icon, builds the adapter and loads page 0. Sort changes, pulls, a new intent and a
 * category picked from the massage popup each update the sort, mCategoryId or mCurrentPage and
 * then call getGoods. getGoods posts these values to the shop list endpoint. mMallGoodsList is the
 * one list the adapter was built on, and replies either clear and refill it or append to it.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.RaldenoConfig;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.main.BaseActivity;
import com.raldeno.market.adapter.GoodsAdapter;
import com.raldeno.market.bean.MallCategory;
import com.raldeno.market.bean.MallGoods;
import com.raldeno.market.callback.GoodsCallback;
import com.raldeno.market.callback.MassageCatItemCallback;
import com.raldeno.market.dialog.MassageCatPopupWindow;
import com.raldeno.market.marketenum.CategotyTypeEnum;
import com.raldeno.market.marketenum.SortFieldsEnum;
import com.raldeno.mylibrary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商城页
 */
public class ShopActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;

    private LinearLayout llCategory;
    private ImageView ivCategory;
    private EditText etSearch;
    private ImageView ivSearch;

    private LinearLayout llResult;
    private RadioGroup rgType;
    private PullToRefreshGridView pgvProduct;

    /**
     * Created once and never reassigned. getGoods clears and refills it in place, so it stays the
     * same list the adapter was built on.
     */
    private List<MallGoods> mMallGoodsList = new ArrayList<MallGoods>();
    private GoodsAdapter mAdapter;

    /**
     * 当前页
     */
    private int mCurrentPage;
    /**
     * 排序字段
     */
    private String sortFields;
    /**
     * 排序方向
     */
    private String sortDirections;
    /**
     * 全部一级分类
     */
    private List<MallCategory> firstCatList;
    /**
     * 一级分类ID
     */
    private String mCategoryId;
    /**
     * 商品类型
     */
    private String mType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        mContext = ShopActivity.this;
        initView();
        initInstance();
        // Runs after initView because initData calls initAdapter and getGoods, which use the grid
        // found there.
        initData();
        initListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent() still returns the first intent because setIntent is not called. Only the new
        // categoryId is taken from this one, and its goods load from the first page.
        super.onNewIntent(intent);
        // 更新数据
        if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
            // Only the shop type takes a category from the new intent. The massage type keeps the
            // category last chosen in its popup.
            mCategoryId = intent.getStringExtra("categoryId");
        }

        // Restarting at page 0 makes the reply replace the grid instead of being appended to it.
        mCurrentPage = 0;
        getGoods();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        llCategory = (LinearLayout) findViewById(R.id.ll_category);
        ivCategory = (ImageView) findViewById(R.id.iv_categoty);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        llResult = (LinearLayout) findViewById(R.id.ll_result);
        rgType = (RadioGroup) findViewById(R.id.rg_type);
        pgvProduct = (PullToRefreshGridView) findViewById(R.id.pgv_product);
        // BOTH lets the grid be pulled down to reload page 0 and pulled up to load the next page.
        pgvProduct.setMode(PullToRefreshBase.Mode.BOTH);
        pgvProduct.setEmptyView(findViewById(R.id.linNodata));

        // mType is not set yet here, so the type is read from the intent
        if (CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(getIntent().getStringExtra("type"))) {
            TextView vNoListData = (TextView) (findViewById(R.id.vNoListData));
            vNoListData.setText("暂无服务记录");
        } else {
            // An absent or non-massage type gets the goods wording. This matches initData, which
            // treats a missing type as shop.
            TextView vNoListData = (TextView) (findViewById(R.id.vNoListData));
            vNoListData.setText("暂无商品记录");
        }
    }

    private void initInstance() {

    }

    private void initData() {
        mCurrentPage = 0;
        // Empty sort strings are sent until a sort button is checked, because no sort is preset
        // here.
        sortFields = "";
        sortDirections = "";

        String type = getIntent().getStringExtra("type");

        // A missing or empty type falls back to the shop type.
        if (TextUtils.isEmpty(type)) {
            mType = CategotyTypeEnum.CLASS_SHOP.getLevel();
        } else {
            mType = type;
        }

        // May be null, in which case getGoods leaves categoryId out of the request.
        mCategoryId = getIntent().getStringExtra("categoryId");

        // Types other than shop and massage get no title or category icon here.
        if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
            setCommonTitle("健康超市");
            ivCategory.setImageResource(R.mipmap.icon_category);
        } else if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
            setCommonTitle("上门推拿");
            ivCategory.setImageResource(R.mipmap.icon_massage_cat);
        }

        // The adapter must exist before getGoods, because the reply calls mAdapter.setList.
        initAdapter();
        getGoods();
    }

    private void initAdapter() {
        // Opens the detail screen for the chosen goods and passes mType along with its id.
        mAdapter = new GoodsAdapter(mContext, mMallGoodsList,
                new GoodsCallback() {
                    @Override
                    public void buyGoods(MallGoods mallGoods) {
                        Intent intent = new Intent(mContext,
                                GoodsDetailActivity.class);
                        intent.putExtra("id", mallGoods.getGoodsId());
                        intent.putExtra("type", mType);
                        startActivity(intent);
                    }
                });

        pgvProduct.getRefreshableView().setNumColumns(2);
        pgvProduct.setAdapter(mAdapter);
    }

    private void initListener() {
        llCategory.setOnClickListener(this);
        ivSearch.setOnClickListener(this);

        // 排序切换事件
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The same sort mapping as the search screen. An id that matches no branch keeps
                // the previous sort but still reloads.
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
                // A sort change restarts at page 0, so the new order replaces the grid.
                mCurrentPage = 0;
                getGoods();
            }
        });

        pgvProduct.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pulling down reloads page 0, which clears and refills the list.
                pgvProduct.setMode(PullToRefreshBase.Mode.BOTH);
                mCurrentPage = 0;
                getGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                pgvProduct.setMode(PullToRefreshBase.Mode.BOTH);
                // Pulling up asks for the next page. If that request fails, callAll steps
                // mCurrentPage back.
                mCurrentPage++;
                getGoods();
            }
        });
        pgvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked goods comes from the grid's adapter, and its id is sent as a String
                // here.
                MallGoods mallGoods = (MallGoods) parent.getAdapter().getItem(position);
                Intent intent = new Intent(ShopActivity.this, GoodsDetailActivity.class);
                intent.putExtra("id", mallGoods.getGoodsId() + "");
                intent.putExtra("type", mType);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The shop type opens CategoryActivity. The massage type fetches first-level categories
        // and shows the popup when they arrive. Any other type does nothing.
        if (v.getId() == R.id.ll_category) {
            if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
                startActivity(new Intent(ShopActivity.this, CategoryActivity.class));
            } else if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
                getFirstCategory();
            }

        } else if (v.getId() == R.id.iv_search) {
            // The search screen always gets the type but gets keywords only when the box is not
            // empty. With no keywords it opens on its history panel. The box is cleared before
            // leaving.
            String keyWords = etSearch.getText().toString();
            Intent intent = new Intent(ShopActivity.this, SearchActivity.class);
            intent.putExtra("type", mType);
            if (!TextUtils.isEmpty(keyWords)) {
                intent.putExtra("keywords", keyWords);
            }
            etSearch.setText("");
            startActivity(intent);
        }
    }

    /**
     * 获取商品
     */
    private void getGoods() {
        // Builds a new request map with the page, page size, city id, sort and type. categoryId is
        // added only when one is set.
        map = new HashMap<String, Object>();
        map.put("page", mCurrentPage);
        map.put("pageSize", RaldenoConfig.PAGE_SIZE);
        map.put("cityId", SharedPreferencesUtil.get(mContext, "cityId"));
        map.put("sortFields", sortFields);
        map.put("sortDirections", sortDirections);
        map.put("type", mType);
        if (!TextUtils.isEmpty(mCategoryId)) {
            map.put("categoryId", mCategoryId);
        }

        httpTask.excutePosetRequest(ServerUrlEnum.SHOP_LIST, map, true,
                new HttpCallBack() {
                    // Set only in callSuccess; callAll reads it to tell whether this request
                    // produced a page.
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
                        // If info or info.listItems is missing, the list keeps its old contents.
                        if (object.get("info") != null && object.getJSONObject("info").get("listItems") != null) {
                            // Page 0 clears and refills the same list object, and any later page
                            // appends to it.
                            if (mCurrentPage == 0) {
                                List<MallGoods> listResult = JsonUtility.fromList(object.getString("info"), "listItems",
                                        MallGoods.class);
                                mMallGoodsList.clear();
                                mMallGoodsList.addAll(listResult);
                            } else {
                                mMallGoodsList.addAll(JsonUtility.fromList(object.getString("info"),
                                        "listItems", MallGoods.class));
                            }
                        }
                        mAdapter.setList(mMallGoodsList);
                        // After a later page, scrolls to PAGE_SIZE × mCurrentPage + 1, which is
                        // the second item of the page just added when earlier pages are full. For
                        // example, page 1 holds positions PAGE_SIZE to 2×PAGE_SIZE−1, so the grid
                        // scrolls to PAGE_SIZE+1.
                        if (mCurrentPage != 0) {
                            ((GridView) pgvProduct.getRefreshableView()).smoothScrollToPosition(RaldenoConfig.PAGE_SIZE * mCurrentPage + 1);
                        }
                    }
                });
    }

    /**
     * 获取一级分类
     */
    private void getFirstCategory() {
        // The request carries only the category type.
        map = new HashMap<String, Object>();
        map.put("categoryType", mType);

        httpTask.excutePosetRequest(ServerUrlEnum.CATEGORY_FIRST, map, true,
                new HttpCallBack() {
                    // Nothing runs here, so when no reply succeeds, no popup is shown.
                    @Override
                    public void callAll() {
                    }

                    @Override
                    public void callSuccess(String result) {
                        JSONObject object = JSON.parseObject(result);
                        // Reads info.firstCategoryList into firstCatList, then opens the popup
                        // anchored on the category button.
                        firstCatList = JsonUtility.fromList(object.getString("info"), "firstCategoryList",
                                MallCategory.class);
                        showCat(llCategory);
                    }
                });
    }

    /**
     * 显示分类
     *
     * @param parent
     */
    private void showCat(View parent) {
        // The popup is anchored below the given view and shifted 8 pixels down. Picking a category
        // sets mCategoryId and reloads page 0 filtered by it.
        new MassageCatPopupWindow(this, firstCatList,
                new MassageCatItemCallback() {
                    @Override
                    public void OnCatItemClick(MallCategory type) {
                        mCategoryId = type.getCategoryId();
                        mCurrentPage = 0;
                        getGoods();
                    }
                }).showAsDropDown(parent, 0, 8);
    }
}
