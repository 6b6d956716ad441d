/*
 * Bottom popup where the user picks a stock model for one goods item and, for the shop category, a
 * quantity, then passes spec, price and count to a CartCallback. The constructor inflates the
 * layout, initView finds the views and wires the listeners, and initData fills in the product and
 * preselects the first stock entry. The handlers share mGoodsStock (the chosen model, null until
 * one exists), mPrice (the price shown last) and the etCount text, which holds the quantity; empty
 * text is reset to "1" before it is parsed.
 */
package com.raldeno.market.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.base.view.MyGridView;
import com.raldeno.market.adapter.GoodsModelAdapter;
import com.raldeno.market.bean.MallGoods;
import com.raldeno.market.bean.MallGoodsStock;
import com.raldeno.market.callback.CartCallback;
import com.raldeno.market.marketenum.CategotyTypeEnum;
import com.raldeno.mylibrary.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SelectProductPopupWindow extends PopupWindow {
    private Context mContext;
    private View mMenuView;
    private ImageView ivClose, ivProduct, ivMinus, ivPlus;
    private TextView tvName, tvPrice, tvOk;
    private MyGridView gvType;
    private LinearLayout llNum;
    private EditText etCount;
    private String mType;
    private ArrayList<MallGoodsStock> mGoodsModelList;
    private MallGoodsStock mGoodsStock;
    private GoodsModelAdapter mAdapter;
    private MallGoods mMallGoods;
    private BigDecimal mPrice;
    private CartCallback addCartCallback;

    /**
     * initView must run before initData, because initData writes into the views that initView
     * looks up; the content view, size and focus are set only after both have run.
     */
    public SelectProductPopupWindow(Context mContext, String mType, MallGoods mallGoods, ArrayList<MallGoodsStock> mGoodsModelList,
                                    CartCallback callback) {
        super(mContext);
        this.mContext = mContext;
        this.mType = mType;
        this.mMallGoods = mallGoods;
        this.mGoodsModelList = mGoodsModelList;
        this.addCartCallback = callback;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_select_product, null);

        initView();
        initData();

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        this.setAnimationStyle(R.style.AnimBottom); // 动画效果
        // ARGB colour with alpha 0xb0, so the area around the panel is dimmed but not opaque.
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        this.setBackgroundDrawable(dw);
        // A finger lifted above the top of pop_layout, on the dimmed area, closes the popup.
        // Returning true consumes every touch on the root view.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    private void initView() {
        ivClose = (ImageView) mMenuView.findViewById(R.id.iv_close);
        ivProduct = (ImageView) mMenuView.findViewById(R.id.iv_product);
        tvName = (TextView) mMenuView.findViewById(R.id.tv_name);
        gvType = (MyGridView) mMenuView.findViewById(R.id.gv_type);

        tvPrice = (TextView) mMenuView.findViewById(R.id.tv_price);

        llNum = (LinearLayout) mMenuView.findViewById(R.id.ll_num);
        ivMinus = (ImageView) mMenuView.findViewById(R.id.iv_minus);
        ivPlus = (ImageView) mMenuView.findViewById(R.id.iv_plus);
        etCount = (EditText) mMenuView.findViewById(R.id.et_count);
        tvOk = (TextView) mMenuView.findViewById(R.id.tv_ok);
        // Matches mType against the enum's string level codes. The massage type hides the quantity
        // row; any other type leaves it as the layout defines it, apart from shop, which forces it
        // visible.
        if (mType.equals(CategotyTypeEnum.CLASS_MASSAGE.getLevel())) {//按摩
            llNum.setVisibility(View.GONE);
        } else if (mType.equals(CategotyTypeEnum.CLASS_SHOP.getLevel())) {//商铺
            llNum.setVisibility(View.VISIBLE);
        }
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Marks the tapped model in the adapter, makes it the current selection and shows its
        // price. It then checks the stock against the count, e.g. count 5 with stock 3 sets the
        // count to 3.
        gvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Gives the parseInt on the stock check below digits to read.
                if (TextUtils.isEmpty(etCount.getText().toString())) {
                    etCount.setText("1");
                }


                mAdapter.setSelected(position);
                mGoodsStock = (MallGoodsStock) parent.getAdapter().getItem(position);
                mPrice = mGoodsStock.getPrice();
                tvPrice.setText("￥" + mGoodsStock.getPrice());
                // A model with no stock makes the confirm button unclickable and gray until a
                // model in stock is chosen.
                if (mGoodsStock.getStock() <= 0) {
                    ToastUtility.showToast(mContext, "此商品已售完");
                    tvOk.setClickable(false);
                    tvOk.setBackgroundResource(R.drawable.btn_half_round_corner_gray);
                } else {
                    if (mGoodsStock.getStock() < Integer.parseInt(etCount.getText().toString())) {
                        ToastUtility.showToast(mContext, "该型号商品库存不足，自动调整数量为当前库存");
                        etCount.setText(mGoodsStock.getStock() + "");
                    }
                    tvOk.setClickable(true);
                    tvOk.setBackgroundResource(R.drawable.btn_half_round_corner_selector);
                }

            }
        });
        // Decrements the count only when a model is selected. At 1 it shows a toast and disables
        // itself; plus re-enables it. Any decrement re-enables plus.
        ivMinus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mGoodsStock != null) {
                    if (TextUtils.isEmpty(etCount.getText().toString())) {
                        etCount.setText("1");
                    }
                    int srcCount = Integer.parseInt(etCount.getText().toString());

                    if (srcCount == 1) {
                        ToastUtility.showToast(mContext, "数量不能小于1");
                        ivMinus.setClickable(false);
                    } else {
                        etCount.setText((srcCount - 1) + "");
                        ivPlus.setClickable(true);
                    }
                } else {
                    ToastUtility.showToast(mContext, "请选择类型");
                }
            }
        });
        // Increments only while the stock covers the new count, e.g. stock 3 with count 3 shows a
        // toast and leaves 3. Reaching 99 disables plus until minus is pressed.
        ivPlus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mGoodsStock != null) {

                    if (TextUtils.isEmpty(etCount.getText().toString())) {
                        etCount.setText("1");
                    }
                    int srcCount = Integer.parseInt(etCount.getText().toString());
                    if (mGoodsStock.getStock() >= (srcCount + 1)) {
                        etCount.setText((srcCount + 1) + "");
                        if (srcCount + 1 == 99) {
                            ivPlus.setClickable(false);
                        }
                        ivMinus.setClickable(true);
                    } else {
                        ToastUtility.showToast(mContext, "超过库存上限");
                    }
                } else {
                    ToastUtility.showToast(mContext, "请选择类型");
                }
            }
        });
        // Reports the spec, mPrice and parsed count to the callback, then dismisses; the popup
        // closes even when no callback was given. Without a selected model it shows a toast and
        // stays open.
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mGoodsStock != null) {
                    if (addCartCallback != null) {
                        if (TextUtils.isEmpty(etCount.getText().toString())) {
                            etCount.setText("1");
                        }
                        int num = Integer.parseInt(etCount.getText().toString());
                        addCartCallback.AddCartSuccess(mGoodsStock.getSpec(), mPrice, num);
                    }
                    dismiss();
                } else {
                    ToastUtility.showToast(mContext, "请选择类型");
                }

            }
        });
    }

    /**
     * The price shows the goods price first and is replaced by the first stock entry's price if
     * one exists. A null list becomes an empty one so the adapter always gets a list.
     */
    private void initData() {
        if (mMallGoods != null) {
            ImageUtility imageUtility = new ImageUtility(R.mipmap.mr_product);
            imageUtility.showImage(mMallGoods.getThumbnailUrl(), ivProduct);
            tvName.setText(mMallGoods.getName());
            tvPrice.setText("￥" + mMallGoods.getPrice());
            mPrice = mMallGoods.getPrice();
        }
        if (mGoodsModelList == null) {
            mGoodsModelList = new ArrayList<MallGoodsStock>();
        }
        if (mGoodsModelList != null && mGoodsModelList.size() > 0) {
            mGoodsStock = mGoodsModelList.get(0);
            tvPrice.setText("￥" + mGoodsStock.getPrice());
            mPrice = mGoodsStock.getPrice();
        }
        mAdapter = new GoodsModelAdapter(mContext, mGoodsModelList);
        gvType.setAdapter(mAdapter);
        // no stock model to preselect when the list is empty
        if (mGoodsStock != null) {
            // Runs the same stock check as a grid tap, once, for the preselected first entry.
            if (mGoodsStock.getStock() <= 0) {
                ToastUtility.showToast(mContext, "此商品已售完");
                tvOk.setClickable(false);
                tvOk.setBackgroundResource(R.drawable.btn_half_round_corner_gray);
            } else {
                if (mGoodsStock.getStock() < Integer.parseInt(etCount.getText().toString())) {
                    ToastUtility.showToast(mContext, "该型号商品库存不足，自动调整数量为当前库存");
                    etCount.setText(mGoodsStock.getStock() + "");
                }
                tvOk.setClickable(true);
                tvOk.setBackgroundResource(R.drawable.btn_half_round_corner_selector);
            }
        }
    }

}
