/*
 * Lists the items of a medicine order, each row showing the goods name, the quantity with its
 * unit, and a price field. Price visibility is one flag for the whole adapter. It starts off false
 * and is changed only by setIsShowPrice, which rebinds every visible row.
 */
package com.raldeno.bainian.medicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.market.bean.MallOrderItem;

import java.util.List;

/**
 * 中药订单药品 Adapter. The list is null for photo orders; prices show only after setIsShowPrice(true).
 */
public class MedicineOrderItemAdapter extends BaseAdapter {

    private List<MallOrderItem> list;
    private LayoutInflater inflater;
    private boolean isShowPrice = false;

    public MedicineOrderItemAdapter(Context mContext, List<MallOrderItem> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view never asks getView or getItem for a
        // position.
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_name_value, null);
        }
        MallOrderItem bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getGoodsName());
        ((TextView) convertView.findViewById(R.id.tv_num)).setText(bean.getQuantity() + bean.getSpec());
        TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
        // The price text is written on every bind and only its visibility depends on isShowPrice,
        // so a reused row cannot keep another item's price.
        tvPrice.setText("￥" + bean.getPrice());
        tvPrice.setVisibility(isShowPrice ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Applies to all rows at once. notifyDataSetChanged rebinds the visible rows so the change
     * shows immediately.
     */
    public void setIsShowPrice(boolean isShowPrice) {
        this.isShowPrice = isShowPrice;
        notifyDataSetChanged();
    }
}
