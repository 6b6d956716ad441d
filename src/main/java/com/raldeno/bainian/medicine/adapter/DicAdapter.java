/*
 * Feeds a read-only list of Dic entries to a list view, one row per entry, with the name on the
 * left and a ￥-prefixed price on the right. The adapter keeps the caller's list reference and has
 * no setter. Rows change only if the caller edits that same list and then calls
 * notifyDataSetChanged.
 */
package com.raldeno.bainian.medicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.market.bean.Dic;

import java.util.List;

/**
 * 已选的加工方式 Adapter (read-only): name and fee.
 */
public class DicAdapter extends BaseAdapter {

    private List<Dic> list;
    private LayoutInflater inflater;

    /**
     * The list must not be null, because getCount calls list.size() with no check.
     */
    public DicAdapter(Context mContext, List<Dic> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(mContext);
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_name_value, null);
        }
        // A recycled convertView still shows the old entry's text, so both fields are set on every
        // call. A price of 12.5 appears as ￥12.5, since the value is concatenated with no number
        // formatting.
        Dic bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.tv_num)).setText("￥" + bean.getPrice());
        return convertView;
    }
}
