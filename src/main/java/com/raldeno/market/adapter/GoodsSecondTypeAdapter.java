/*
 * Shows the second-level categories and marks the current row by text colour only. nowPos starts
 * at 0 and moves with setSelected. isEmpty counts a null list as empty.
 */
package com.raldeno.market.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.market.bean.MallCategory;
import com.raldeno.mylibrary.R;

import java.util.List;

/**
 * 商品分类Adapter
 */
public class GoodsSecondTypeAdapter extends BaseAdapter {

    private Context mContext;
    private List<MallCategory> list;
    private LayoutInflater inflater;
    /**
     * Index of the current category; 0 by default, so the first row shows as current.
     */
    private int nowPos = 0;

    public GoodsSecondTypeAdapter(Context mContext, List<MallCategory> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public boolean isEmpty() {
        // True for a null or zero-size list, so an AdapterView can switch to its empty view.
        return list == null || list != null && list.size() <= 0;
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
        MallCategory bean = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_goods_type, null);
            vh = new ViewHolder();
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Only the text colour changes, and it is set on every bind so recycled rows lose a stale
        // highlight.
        if (nowPos == position) {
            vh.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        } else {
            vh.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.fontGrey));
        }
        vh.tvName.setText(bean.getName());

        return convertView;
    }

    public void setSelected(int pos) {
        this.nowPos = pos;
        notifyDataSetChanged();
    }

    /**
     * nowPos is kept, so the same index stays marked in the new list, or no row is marked if the
     * new list is shorter.
     */
    public void setList(List<MallCategory> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tvName;
    }

}
