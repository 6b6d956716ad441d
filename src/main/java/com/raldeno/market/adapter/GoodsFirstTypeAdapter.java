/*
 * Shows the first-level categories with one row highlighted as current. The highlighted index is
 * nowPos, which starts at 0, so the first category is current by default. The host moves the
 * highlight with setSelected, and setList resets it to 0. No getter exposes the index.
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
public class GoodsFirstTypeAdapter extends BaseAdapter {

    private Context mContext;
    private List<MallCategory> list;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted category; 0 at the start, so the first row is marked before any
     * tap.
     */
    private int nowPos = 0;

    public GoodsFirstTypeAdapter(Context mContext, List<MallCategory> list) {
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
        MallCategory bean = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_goods_type, null);
            vh = new ViewHolder();
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Both colours are set on every bind so a recycled row does not keep a previous row's
        // highlight.
        if (nowPos == position) {
            vh.tvName.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            vh.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        } else {
            vh.tvName.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
            vh.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.fontGrey));
        }
        vh.tvName.setText(bean.getName());

        return convertView;
    }

    /**
     * Takes any int unchecked; an index outside the list matches no position, so no row is
     * highlighted.
     */
    public void setSelected(int pos) {
        this.nowPos = pos;
        notifyDataSetChanged();
    }

    public void setList(List<MallCategory> list) {
        this.list = list;
        // Moves the highlight back to the first row of the new list.
        this.nowPos = 0;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tvName;
    }

}
