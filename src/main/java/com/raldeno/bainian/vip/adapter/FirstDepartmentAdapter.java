/*
 * Lists top-level HospitalDepartment names, one TextView per item_goods_type row, and marks one
 * row as selected. The selected position is held in nowPos. The matching row gets a white
 * background with primary-colored text, and every other row a dark primary background with grey
 * text. setSelected moves the mark, while setList replaces the data and moves the mark back to the
 * first row.
 */
package com.raldeno.bainian.vip.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.vip.bean.HospitalDepartment;

import java.util.List;

/**
 * 一级科室列表
 */

public class FirstDepartmentAdapter extends BaseAdapter {

    private Context mContext;
    private List<HospitalDepartment> list;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first department is highlighted before any call to setSelected.
     */
    private int nowPos = 0;

    public FirstDepartmentAdapter(Context context, List<HospitalDepartment> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final HospitalDepartment bean = list.get(i);
        ViewHolder vh = null;
        if (view == null) {
            // The item_goods_type row layout is shared with the second-level department list.
            view = inflater.inflate(R.layout.item_goods_type, null);
            vh = new ViewHolder();
            vh.tvName = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // Each branch resets both the background and the text color, since a recycled row keeps
        // whatever its last bind set.
        if (nowPos == i) {
            vh.tvName.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            vh.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        } else {
            vh.tvName.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
            vh.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.fontGrey));
        }
        vh.tvName.setText(bean.getName());

        return view;
    }

    /**
     * 设置当前选中项
     */
    public void setSelected(int pos) {
        nowPos = pos;
        // Rebinding all rows clears the previous highlight.
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tvName;
    }

    public void setList(List<HospitalDepartment> list) {
        this.list = list;
        // Reset because an index from the old list may point past the end of the new one, or to an
        // unrelated item in it.
        this.nowPos = 0;
        this.notifyDataSetChanged();
    }

}
