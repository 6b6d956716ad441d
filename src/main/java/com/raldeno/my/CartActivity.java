/*
 * Shows the user's cart for one category type (shop goods or massage packages) and lets the user
 * select items, delete them, save edited quantities, or pass the selected goods on to order
 * confirmation. The cart is fetched from the server on every resume and after each tab switch.
 * mType, mShoppingCarList, isEdit and isSelectAll are shared state: after each change,
 * initViewData refreshes the header text and the bottom bar, while CartAdapter keeps per-row
 * selection and reports it back through CartCallback. onCreate must run initView before initData,
 * and mType must be read from the intent's "type" extra before initViewData compares it.
 */
package com.raldeno.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldeno.base.dialog.SMAleartDialog;
import com.raldeno.base.log.RaldenoLogger;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.main.BaseActivity;
import com.raldeno.market.ConfirmOrderActivity;
import com.raldeno.market.callback.CartCallback;
import com.raldeno.market.marketenum.CategotyTypeEnum;
import com.raldeno.my.adapter.CartAdapter;
import com.raldeno.my.bean.MallCart;
import com.raldeno.mylibrary.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Set to this in onCreate; used for toasts, preference reads and the adapter.
     */
    private Context mContext;
    private RadioGroup rgType;
    private RadioButton rbGood;
    private RadioButton rbMassage;
    private ListView lvCart;
    private LinearLayout llBottom;
    private LinearLayout llAll, llPrice;
    private ImageView ivAll;
    private TextView tvRight, tvAll, tvTotal, tvOk;
    private CartAdapter mAdapter;
    /**
     * Category level string sent as "type" with the cart request and compared with the
     * CategotyTypeEnum levels; it starts from the intent and is replaced on a tab switch.
     */
    private String mType;


    /**
     * Replaced by each successful getCart response, so the adapter is handed the new list through
     * setList; onItemSelected compares the selected count against this list's size.
     */
    private ArrayList<MallCart> mShoppingCarList = new ArrayList<>();

    /**
     * When true, the header button saves quantities and the bottom button deletes; when false, the
     * header button enters edit mode and the bottom button checks out (shop type only).
     */
    private boolean isEdit = false;
    /**
     * Select-all state mirrored by the ivAll icon; kept in step with per-row selection by
     * onItemSelected.
     */
    private boolean isSelectAll = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        mContext = this;

        initView();
        initInstance();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate too, so this is also the first load; refetching on every resume
        // keeps the list current after returning from another screen.
        getCart();
    }

    private void initView() {
        tvRight = (TextView) findViewById(R.id.txt_comm_head_right);
        tvRight.setText("删除");
        tvRight.setVisibility(View.VISIBLE);


        rgType = (RadioGroup) findViewById(R.id.rg_type);
        rbGood = (RadioButton) findViewById(R.id.rb_goods);
        rbMassage = (RadioButton) findViewById(R.id.rb_massage);


        lvCart = (ListView) findViewById(R.id.lv_cart);
        // Shown by the ListView whenever the adapter has no rows.
        lvCart.setEmptyView(findViewById(R.id.linNodata));
        ((TextView) findViewById(R.id.vNoListData)).setText("暂无购物记录");


        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        llAll = (LinearLayout) findViewById(R.id.ll_all);
        ivAll = (ImageView) findViewById(R.id.iv_all);
        tvAll = (TextView) findViewById(R.id.tv_all);
        llPrice = (LinearLayout) findViewById(R.id.ll_price);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvOk = (TextView) findViewById(R.id.tv_ok);


    }

    private void initInstance() {

    }

    private void initData() {
        setCommonTitle("购物车");
        isEdit = false;
        isSelectAll = false;

        mType = getIntent().getStringExtra("type");
        // If the extra matches neither level, no radio button is checked.
        if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
            rbGood.setChecked(true);
        } else if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
            rbMassage.setChecked(true);
        }

        // Expert users get no type switcher, so they stay on the type passed in the intent.
        if (UserSingleton.getInstance().getUserType().equals("expert")) {
            rgType.setVisibility(View.GONE);
        }

        // The list is still empty here, so the bottom bar starts hidden until getCart returns
        // rows.
        initViewData();

        initAdapter();
    }


    /**
     * Labels and visibility depend on isEdit, mType and list size. In edit mode the bottom bar
     * shows whenever the list is non-empty, whatever the type, with the price hidden. Outside edit
     * mode, the shop type shows bar and price only for a non-empty list, and the massage type
     * always hides the bar. Any other type outside edit mode changes nothing.
     */
    private void initViewData() {
        if (isEdit) {
            tvRight.setText("完成");
            tvOk.setText("删除");
            if (mShoppingCarList != null && mShoppingCarList.size() > 0) {
                llBottom.setVisibility(View.VISIBLE);
            } else {
                llBottom.setVisibility(View.GONE);
            }
            llPrice.setVisibility(View.GONE);
            if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
                tvAll.setText("全部商品");
            } else {
                tvAll.setText("全部套餐");
            }
        } else {
            if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
                tvRight.setText("编辑");
                tvOk.setText("去结算");
                tvAll.setText("全部商品");
                if (mShoppingCarList != null && mShoppingCarList.size() > 0) {
                    llBottom.setVisibility(View.VISIBLE);
                    llPrice.setVisibility(View.VISIBLE);
                } else {
                    llPrice.setVisibility(View.GONE);
                    llBottom.setVisibility(View.GONE);
                }


            } else if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {
                tvRight.setText("删除");
                tvAll.setText("全部套餐");
                llBottom.setVisibility(View.GONE);
            }

        }

    }

    private void initAdapter() {
        // The adapter gets this list object at creation; later lists reach it only through
        // setList.
        mAdapter = new CartAdapter(mContext, mShoppingCarList, mType, new CartCallback() {
            @Override
            public void AddCartSuccess(String modelId, BigDecimal price, int num) {

            }

            @Override
            public void onItemSelected(String price, int cartNum) {
                // Example: with 3 rows and 3 selected, the select-all icon is checked; deselecting
                // one gives 2 != 3, so it is cleared. The price string is shown as passed.
                if (cartNum == mShoppingCarList.size()) {
                    isSelectAll = true;
                    ivAll.setImageResource(R.mipmap.icon_choice_pre);
                } else {
                    isSelectAll = false;
                    ivAll.setImageResource(R.mipmap.icon_choice);
                }
                tvTotal.setText(price);
            }
        });
        lvCart.setAdapter(mAdapter);
    }

    private void initListener() {
        tvRight.setOnClickListener(this);
        // A tab switch leaves edit mode and clears select-all, resets the adapter's edit flag,
        // refreshes the labels for the new type, then reloads the cart for that type.
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                isEdit = false;
                isSelectAll = false;
                if (checkedId == R.id.rb_goods) {
                    mType = CategotyTypeEnum.CLASS_SHOP.getLevel();
                } else if (checkedId == R.id.rb_massage) {
                    mType = CategotyTypeEnum.CLASS_MASSAGE.getLevel();
                }

                if (mAdapter != null) {
                    mAdapter.setIsEdit(isEdit);
                }

                initViewData();

                getCart();
            }
        });
        llAll.setOnClickListener(this);
        tvOk.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_comm_head_right) {
            // Saving sends every row's count, not only the selected rows; edit mode ends only in
            // the success callback of changeCartGoodsNum.
            if (isEdit) {
                //完成时，修改数量
                changeCartGoodsNum(mAdapter.getList());
            } else {
                isEdit = true;
                mAdapter.setIsEdit(isEdit);
                initViewData();
            }
        } else if (v.getId() == R.id.ll_all) {
            // The toggle is applied locally and pushed to the adapter, which updates its own row
            // selection.
            isSelectAll = !isSelectAll;
            mAdapter.selectAll(isSelectAll);
            if (isSelectAll) {
                ivAll.setImageResource(R.mipmap.icon_choice_pre);
            } else {
                ivAll.setImageResource(R.mipmap.icon_choice);
            }
        } else if (v.getId() == R.id.tv_ok) {
            // In edit mode the bottom button deletes the selected entries after confirmation.
            if (isEdit) {   //编辑状态
                //删除
                final HashMap<String, MallCart> selectGoodsList = mAdapter.getSelectGoodsList();
                if (selectGoodsList != null && selectGoodsList.size() > 0) {
                    SMAleartDialog.showSMAleartDialog(context, "温馨提示", "是否删除", "确定", "取消", new SMAleartDialog.SMAleartDialogClick() {
                        @Override
                        public void rightClick() {
                        }

                        @Override
                        public void leftClick() {
                            // Only leftClick triggers deletion; rightClick does nothing here.
                            delCart(selectGoodsList);
                        }
                    });
                } else {
                    ToastUtility.showToast(mContext, "请选择商品后操作");
                }
            } else {
                //不同的类型，执行不同的操作
                if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {
                    HashMap<String, MallCart> goodsList = mAdapter.getSelectGoodsList();
                    if (goodsList != null && goodsList.size() > 0) {
                        // The map values are copied into an ArrayList to pass as an extra; their
                        // order follows HashMap iteration, not the list order.
                        ArrayList<MallCart> cartList = new ArrayList<MallCart>();
                        Set<String> keySet = goodsList.keySet();
                        for (String key : keySet) {
                            cartList.add(goodsList.get(key));
                        }
                        Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                        intent.putExtra("cartList", cartList);
                        startActivity(intent);
                    } else {
                        ToastUtility.showToast(mContext, "请选择商品后操作");
                    }
                }
            }
        }
    }


    /**
     * 获取购物车列表
     */
    private void getCart() {
        // map and httpTask come from BaseActivity; map is rebuilt for each request, with
        // credentials read from the "ucode" and "token" preferences.
        map = new HashMap<>();
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        map.put("type", mType);
        httpTask.excutePosetRequest(ServerUrlEnum.CART_LIST,
                map, true,
                new HttpCallBack() {
                    @Override
                    public void callSuccess(String result) {
                        // Parses the response's "info" array into MallCart objects. The adapter
                        // gets the current mType before the list so rows match that type;
                        // initViewData then re-evaluates the bottom bar for the new size.
                        mShoppingCarList = JsonUtility.fromList(result, "info", MallCart.class);
                        mAdapter.setmType(mType);
                        mAdapter.setList(mShoppingCarList);
                        initViewData();
                    }

                    @Override
                    public void callAll() {

                    }

                });
    }

    /**
     * The selected map is keyed by cart ID; the keys are joined with commas into one parameter.
     */
    private void delCart(HashMap<String, MallCart> selectGoodsList) {
        String shopingcarId = "";
        Set<String> keySet = selectGoodsList.keySet();
        for (String key : keySet) {
            shopingcarId += key + ",";
        }

        map = new HashMap<>();
        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        // Drops the trailing comma: keys "a" and "b" build "a,b,", which becomes "a,b".
        map.put("cartIds", shopingcarId.substring(0, shopingcarId.length() - 1));
        httpTask.excutePosetRequest(ServerUrlEnum.CART_DEL,
                map, true,
                new HttpCallBack() {
                    @Override
                    public void callSuccess(String result) {
                        ToastUtility.showToast(mContext, "删除成功");
                        // Reloads so the list and bottom bar reflect the removal; isSelectAll is
                        // not reset here.
                        getCart();
                    }

                    @Override
                    public void callAll() {
                    }
                });
    }


    /**
     * 修改购物车物品数量
     *
     * @param list
     */
    private void changeCartGoodsNum(List<MallCart> list) {
        // Builds a JSON array of {"cartId", "count"} objects, one per row, sent as a string under
        // "cartsInfo".
        try {
            // 构建JsonArray
            JSONArray cartArray = new JSONArray();
            for (MallCart cart : list) {
                RaldenoLogger.e("cartNum:",cart.getCount()+"");
                JSONObject cartObj = new JSONObject();
                cartObj.put("cartId", cart.getCartId());
                cartObj.put("count", cart.getCount());
                cartArray.put(cartObj);
            }
            map = new HashMap<>();
            map.put("token", SharedPreferencesUtil.get(mContext, "token"));
            map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
            map.put("cartsInfo", cartArray.toString());
            httpTask.excutePosetRequest(ServerUrlEnum.CART_EDIT_NUM,
                    map, true,
                    new HttpCallBack() {
                        @Override
                        public void callSuccess(String result) {
                            // Edit mode ends only once the server accepts; if the request does not
                            // succeed, the screen stays in edit mode.
                            isEdit = false;
                            mAdapter.setIsEdit(isEdit);
                            initViewData();
                        }

                        @Override
                        public void callAll() {

                        }

                    });

        } catch (Exception e) {
            // An exception while building the JSON or starting the request shows a failure toast.
            ToastUtility.showToast(mContext, "请求失败");
        }
    }

}
