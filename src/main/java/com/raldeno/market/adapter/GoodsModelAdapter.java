/*
 * Lists a product's stock variants as spec chips and marks one of them as current. nowPos starts
 * at 0, and setSelected moves it and redraws. getNowSelected returns the stock entry at that
 * index, so the host reads the chosen variant from it.
 */
package com.raldeno.market.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.market.bean.MallGoodsStock;
import com.raldeno.mylibrary.R;

import java.util.List;

/**
 * 商品类型Adapter
 */
public class GoodsModelAdapter extends BaseAdapter {

    private Context mContext;
    private List<MallGoodsStock> list;
    private LayoutInflater inflater;
    /**
     * Index of the chosen variant; 0 until setSelected is called.
     */
    private int nowPos = 0;

    public GoodsModelAdapter(Context mContext, List<MallGoodsStock> list) {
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
        MallGoodsStock bean = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_goods_model, null);
            vh = new ViewHolder();
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The chosen chip gets the focus background with white text, and the others get the plain
        // border with primary-coloured text. Both are set on every bind because rows are recycled.
        if (nowPos == position) {
            vh.tvName.setBackgroundResource(R.drawable.bg_border_half_corner_focus);
            vh.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
        } else {
            vh.tvName.setBackgroundResource(R.drawable.bg_border_half_corner);
            vh.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        }
        // A spec longer than six characters is cut to its first six, so a nine-character spec
        // shows only six characters.
        vh.tvName.setText((bean.getSpec().length()>6?bean.getSpec().substring(0, 6):bean.getSpec()));

        return convertView;
    }

    public void setSelected(int pos) {
        this.nowPos = pos;
        notifyDataSetChanged();
    }

    /**
     * Reads list at nowPos without checking, so the list must be non-empty and nowPos inside it;
     * with the default of 0 it returns the first variant.
     */
    public MallGoodsStock getNowSelected() {
        return list.get(nowPos);
    }

    class ViewHolder {
        TextView tvName;
    }

}
