/*
 * Shows the cart items being confirmed as read-only rows with image, name, spec, unit price and
 * quantity. Rows are recycled through a ViewHolder kept as the view's tag, so findViewById runs
 * only when a row is first inflated. There is no selection state, and setList swaps in new data
 * and refreshes.
 */
package com.raldeno.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.my.bean.MallCart;
import com.raldeno.mylibrary.R;

import java.util.List;

/**
 * 确认订单Adapter
 */
public class ConfirmOrderAdapter extends BaseAdapter{

    private List<MallCart> list;
    private Context mContext;
    private LayoutInflater inflater;

    public ConfirmOrderAdapter(Context mContext, List<MallCart> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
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
        MallCart bean = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_confirm_order, null);
            vh = new ViewHolder();
            vh.ivGoods = (ImageView) convertView.findViewById(R.id.iv_goods);
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tvSpec = (TextView) convertView.findViewById(R.id.tv_spec);
            vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            vh.tvNum = (TextView) convertView.findViewById(R.id.tv_num);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // A loader is built on each bind with the mr_product resource and then asked to load the
        // goods image into this row.
        ImageUtility imageUtility = new ImageUtility(R.mipmap.mr_product);
        imageUtility.showImage(bean.getGoodsImg(), vh.ivGoods);
        vh.tvName.setText(bean.getGoodsName());
        vh.tvSpec.setText("类型：" + bean.getSpec());
        // Price and count are shown as they are, with no total computed, so a price of 25 with
        // count 2 reads "￥25" and "X2".
        vh.tvPrice.setText("￥" + bean.getPrice());
        vh.tvNum.setText("X" + bean.getCount());

        return convertView;
    }

    /**
     * Keeps the passed list itself rather than a copy, so later changes to that list appear on the
     * next refresh.
     */
    public void setList(List<MallCart> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView ivGoods;
        TextView tvName, tvSpec, tvPrice, tvNum;
    }

}
