/*
 * Binds MallCart rows for a cart screen and keeps the ticked rows in a map keyed by cartId. The
 * map survives row recycling because each row's tick icon is recomputed from it on every bind.
 * Ticks, count steps, the edit switch, select all and a new list each go through notifySelected,
 * which redraws and recomputes the total from the map. The cart type decides whether a row shows a
 * count label or a plus/minus editor. setmType changes it without a redraw, so it takes effect at
 * the next notifyDataSetChanged.
 */
package com.raldeno.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.market.callback.CartCallback;
import com.raldeno.market.marketenum.CategotyTypeEnum;
import com.raldeno.my.bean.MallCart;
import com.raldeno.mylibrary.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购物车 Adapter. Rows are ticked into selectGoodsList (keyed by cartId); every change of the
 * selection or of a count reports the total of the ticked rows through onItemSelected. In edit
 * mode the counts are changed in place; massage carts have no count, as when adding them.
 */
public class CartAdapter extends BaseAdapter {

    private ArrayList<MallCart> list;
    private String mType;
    private CartCallback cartCallback;
    private LayoutInflater inflater;
    private ImageUtility imageUtility;
    private boolean isEdit = false;
    /**
     * Keyed by cartId, so a second tap on the same row removes it, and carts that share a cartId
     * count as one entry.
     */
    private HashMap<String, MallCart> selectGoodsList = new HashMap<String, MallCart>();

    public CartAdapter(Context mContext, ArrayList<MallCart> list, String mType, CartCallback cartCallback) {
        this.list = list;
        this.mType = mType;
        this.cartCallback = cartCallback;
        inflater = LayoutInflater.from(mContext);
        imageUtility = new ImageUtility(R.mipmap.mr_product);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cart, null);
            vh = new ViewHolder();
            vh.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
            vh.ivGoods = (ImageView) convertView.findViewById(R.id.iv_goods);
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tvSpec = (TextView) convertView.findViewById(R.id.tv_spec);
            vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            vh.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            vh.llEdit = convertView.findViewById(R.id.ll_edit);
            vh.tvMinus = (TextView) convertView.findViewById(R.id.tv_minus);
            vh.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
            vh.tvPlus = (TextView) convertView.findViewById(R.id.tv_plus);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final MallCart bean = list.get(position);
        imageUtility.showImage(bean.getGoodsImg(), vh.ivGoods);
        vh.tvName.setText(bean.getGoodsName());
        vh.tvSpec.setText("类型：" + bean.getSpec());
        vh.tvPrice.setText("￥" + bean.getPrice());
        // The count shows as X2 in the read-only label and as a bare 2 in the editor; at most one
        // of them is visible.
        vh.tvCount.setText("X" + bean.getCount());
        vh.tvNum.setText(bean.getCount() + "");
        vh.ivSelect.setImageResource(selectGoodsList.containsKey(bean.getCartId()) ? R.mipmap.icon_choice_pre : R.mipmap.icon_choice);
        // Compared against the level string on every bind, so a type changed through setmType
        // applies at the next redraw.
        boolean isMassage = CategotyTypeEnum.CLASS_MASSAGE.getLevel().equals(mType);
        // Editing a non-massage cart shows the editor and hides the label; not editing shows the
        // label; a massage cart hides both in either mode.
        vh.llEdit.setVisibility(isEdit && !isMassage ? View.VISIBLE : View.GONE);
        vh.tvCount.setVisibility(isEdit || isMassage ? View.GONE : View.VISIBLE);

        vh.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the bean captured in this bind, so a recycled row acts on the cart it
                // currently shows.
                if (selectGoodsList.containsKey(bean.getCartId())) {
                    selectGoodsList.remove(bean.getCartId());
                } else {
                    selectGoodsList.put(bean.getCartId(), bean);
                }
                notifySelected();
            }
        });
        vh.tvMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 数量最少为1
                if (bean.getCount() > 1) {
                    // Changes the count on the shared bean, so a ticked row's map entry sees the
                    // new count without being put again.
                    bean.setCount(bean.getCount() - 1);
                    notifySelected();
                }
            }
        });
        vh.tvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit is checked here; the reported total changes only if this row is
                // ticked.
                bean.setCount(bean.getCount() + 1);
                notifySelected();
            }
        });
        return convertView;
    }

    /**
     * Redraws the rows and reports the total and the number of ticked rows.
     */
    private void notifySelected() {
        // Redraws even when only the total changes, since the tick icons and counts are drawn from
        // the map and the beans.
        notifyDataSetChanged();
        // Two ticked rows at 12.50 × 2 and 3.333 × 3 sum to 25.00 + 9.999 = 34.999, which is
        // rounded below to ￥35.00.
        BigDecimal total = BigDecimal.ZERO;
        for (MallCart cart : selectGoodsList.values()) {
            // A row with a null price adds nothing to the total but still counts in the number
            // reported.
            if (cart.getPrice() != null) {
                total = total.add(cart.getPrice().multiply(new BigDecimal(cart.getCount())));
            }
        }
        if (cartCallback != null) {
            // The number passed is how many rows are ticked, not the sum of their quantities.
            cartCallback.onItemSelected("￥" + total.setScale(2, BigDecimal.ROUND_HALF_UP), selectGoodsList.size());
        }
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        // Switching mode keeps the selection; the redraw swaps count labels and editors.
        notifySelected();
    }

    public void selectAll(boolean isSelectAll) {
        // Cleared first so that unselecting leaves an empty map and select all rebuilds it from
        // the current list without stale entries.
        selectGoodsList.clear();
        if (isSelectAll && list != null) {
            for (MallCart cart : list) {
                selectGoodsList.put(cart.getCartId(), cart);
            }
        }
        notifySelected();
    }

    public List<MallCart> getList() {
        // The live list; counts changed in edit mode are already in these beans.
        return list;
    }

    public HashMap<String, MallCart> getSelectGoodsList() {
        // Returns the live map, so changes made through it skip notifySelected and the total is
        // not reported again until the next change here.
        return selectGoodsList;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    /**
     * A new list drops the old selection, whose rows may be gone.
     */
    public void setList(ArrayList<MallCart> list) {
        this.list = list;
        // Clearing and notifying also reports ￥0.00 and 0 through the callback.
        selectGoodsList.clear();
        notifySelected();
    }

    class ViewHolder {
        ImageView ivSelect, ivGoods;
        TextView tvName, tvSpec, tvPrice, tvCount, tvMinus, tvNum, tvPlus;
        View llEdit;
    }
}
